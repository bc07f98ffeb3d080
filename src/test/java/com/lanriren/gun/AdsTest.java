/*
 * Tests which ad source AdManager uses for interstitial and reward commands. Each test drives
 * system commands through HostedGame.command and checks the recorded native calls, the AdManager
 * fields and the Unity placements that completed. Before each test, the Unity show listener is
 * wrapped so that each completion is noted and then passed on to AdManager's own listener. The ad
 * fields, pending flags and UnityAds.initialized are set by hand to pick each path.
 */
package com.lanriren.gun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import app.ads.AdManager;

public class AdsTest extends HostedGame {
    AdManager ads;
    /**
     * Placement ids, in the order their completions arrived.
     */
    final List<String> unityShown = new ArrayList<>();

    /** Notes each Unity ad that completes, then lets AdManager's own listener handle it. */
    @Before
    public void watchUnity() {
        // JUnit runs the superclass's @Before first, so this wraps the listener of the AdManager
        // that startGame just rebuilt.
        ads = AdManager.getInstance();
        // The original listener is kept so that AdManager's own reward and reload handling still
        // runs.
        final IUnityAdsShowListener listener = ads.unityShowListener;
        ads.unityShowListener = new IUnityAdsShowListener() {
            public void onUnityAdsShowFailure(String p, UnityAds.UnityAdsShowError e, String msg) {
                listener.onUnityAdsShowFailure(p, e, msg);
            }

            // Start and click events are dropped, not forwarded.
            public void onUnityAdsShowStart(String p) {
            }

            public void onUnityAdsShowClick(String p) {
            }

            public void onUnityAdsShowComplete(String p, UnityAds.UnityAdsShowCompletionState state) {
                unityShown.add(p);
                listener.onUnityAdsShowComplete(p, state);
            }
        };
    }

    @Test
    public void interstitialShowsAdmobFirst() throws Exception {
        // Kept so the test can check that the object is replaced after the command.
        i2.a_2 shown = ads.admobInterstitial;
        // Command 1 returns true, and native then receives csc 18 with empty arguments.
        assertTrue(command(1, ""));
        assertTrue(called("csc[18, ]"));
        // A different object now sits in the field, so a new one was loaded after the show.
        assertNotSame(shown, ads.admobInterstitial);
        // Unity is not used while the admob field holds an object.
        assertTrue(unityShown.isEmpty());
    }

    @Test
    public void interstitialThatFailsToShowIsReplaced() throws Exception {
        // The override of e calls the inherited callback's c with a y1.a_2; the test expects
        // AdManager to put a new object in the field afterwards.
        i2.a_2 failing = new i2.a_2() {
            @Override
            public void e(Activity activity) {
                callback.c(new y1.a_2("not shown"));
            }
        };
        ads.admobInterstitial = failing;
        command(1, "");
        assertNotSame(failing, ads.admobInterstitial);
    }

    @Test
    public void interstitialFallsBackToUnityThenToNative6() throws Exception {
        // With the admob field empty, the Interstitial_Android placement is shown and csc 18 still
        // reaches native.
        ads.admobInterstitial = null;
        command(1, "");
        assertEquals("[Interstitial_Android]", unityShown.toString());
        assertTrue(called("csc[18, ]"));
        NativeShadows.calls.clear();
        ads.admobInterstitial = null;
        // With Unity also unavailable, the only native call left is csc 6.
        UnityAds.initialized = false;
        command(1, "");
        assertEquals("[csc[6, ]]", NativeShadows.calls.toString());
    }

    @Test
    public void noInterstitialWhenAdsAreDisabled() throws Exception {
        i2.a_2 ad = ads.admobInterstitial;
        // With ads disabled, the command reaches neither native nor the ad field.
        game.disableAds();
        command(1, "");
        assertTrue(NativeShadows.calls.isEmpty());
        assertSame(ad, ads.admobInterstitial);
    }

    @Test
    public void rewardReachesNativeOnlyWhenEarned() throws Exception {
        // Command 2 with an admob reward present sends csc 7 without using Unity.
        command(2, "");
        assertTrue(called("csc[7, ]"));
        assertTrue(unityShown.isEmpty());
        NativeShadows.calls.clear();
        // Without admob, the Rewarded_Android placement completes and also sends csc 7.
        ads.admobReward = null;
        command(2, "");
        assertEquals("[Rewarded_Android]", unityShown.toString());
        assertTrue(called("csc[7, ]"));
        NativeShadows.calls.clear();
        // A SKIPPED completion sends nothing; settle gives any queued native call time to arrive
        // before the empty check.
        ads.unityShowListener.onUnityAdsShowComplete("Rewarded_Android", UnityAds.UnityAdsShowCompletionState.SKIPPED);
        settle();
        assertTrue(NativeShadows.calls.isEmpty());
    }

    @Test
    public void rewardReadiness() throws Exception {
        // Command 23 is true with admob or Unity ready, and false when a reward reload is pending
        // or Unity is not initialized.
        assertTrue(command(23, ""));
        ads.admobReward = null;
        assertTrue(command(23, ""));
        ads.rewardReloadPending = true;
        assertFalse(command(23, ""));
        ads.rewardReloadPending = false;
        UnityAds.initialized = false;
        assertFalse(command(23, ""));
    }

    @Test
    public void reloadChecksLoadWhatIsMissing() throws Exception {
        // Command 12 loads the missing interstitial, clears its pending flag and returns false;
        // command 13 does the same for the reward and returns true.
        ads.admobInterstitial = null;
        ads.interstitialReloadPending = true;
        assertFalse(command(12, ""));
        assertNotNull(ads.admobInterstitial);
        assertFalse(ads.interstitialReloadPending);
        ads.admobReward = null;
        ads.rewardReloadPending = true;
        assertTrue(command(13, ""));
        assertNotNull(ads.admobReward);
        assertFalse(ads.rewardReloadPending);
    }

    @Test
    public void unityFailuresMarkReloadsPending() throws Exception {
        // With Unity not initialized, the reload commands leave both pending flags set.
        UnityAds.initialized = false;
        ads.interstitialReloadPending = true;
        ads.rewardReloadPending = true;
        command(12, "");
        command(13, "");
        assertTrue(ads.interstitialReloadPending);
        assertTrue(ads.rewardReloadPending);
        ads.rewardReloadPending = false;
        // A rewarded show failure sets the pending flag and sends no native call; the interstitial
        // failure below also sends csc 6.
        ads.unityShowListener.onUnityAdsShowFailure("Rewarded_Android", UnityAds.UnityAdsShowError.NOT_INITIALIZED, "");
        settle();
        assertTrue(ads.rewardReloadPending);
        assertTrue(NativeShadows.calls.isEmpty());
        ads.interstitialReloadPending = false;
        ads.unityShowListener.onUnityAdsShowFailure("Interstitial_Android", UnityAds.UnityAdsShowError.NOT_INITIALIZED, "");
        settle();
        assertTrue(ads.interstitialReloadPending);
        assertEquals("[csc[6, ]]", NativeShadows.calls.toString());
    }
}
