/*
 * Checks ad and consent rules on the hosted game: how empty or "none" ids behave, how the ad order
 * walk treats network codes it can't show, and how consent errors are logged.
 */
package com.lanriren.gun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.unity3d.ads.UnityAds;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import app.ads.AdManager;
import app.ads.GameConfig;
import consent.ConsentError;

public class RulesTest extends HostedGame {
    @Test
    public void emptyIdsFailTheConfigButTheUnityRewardOne() {
        GameConfig config = GameConfig.getInstance();
        // With an empty map, the Unity reward id comes back "" and leaves loadFailed false, while
        // the AdMob reward id also returns "" but sets loadFailed. That is why loadFailed is
        // checked after each getter.
        config.config = new HashMap<>();
        assertEquals("", config.getUnityRewardId());
        assertFalse(config.loadFailed);
        assertEquals("", config.getAdmobRewardId());
        assertTrue(config.loadFailed);
    }

    @Test
    public void idsOfNoneLoadNoAds() {
        GameConfig.getInstance().config.put("AAPI", "none");
        GameConfig.getInstance().config.put("UG", "none");
        AdManager ads = AdManager.getInstance();
        // Cleared first, so the null afterwards shows that loading with "none" assigned nothing.
        ads.admobInterstitial = null;
        ads.loadAdmobInterstitial();
        assertNull(ads.admobInterstitial);
        // The stub initializes for any non-empty id, so staying false shows initUnityAds skipped
        // the call for "none".
        UnityAds.initialized = false;
        ads.initUnityAds();
        assertFalse(UnityAds.isInitialized());
    }

    @Test
    public void orderWalkSkipsUnknownNetworks() {
        AdManager ads = AdManager.getInstance();
        // {} and {2, 3, 9} show nothing, yet {9, 2, 1} shows, so the walk goes past 9 and past 2
        // to reach 1.
        assertFalse(ads.showInterstitialInOrder(new int[]{}));
        assertFalse(ads.showInterstitialInOrder(new int[]{2, 3, 9}));
        assertTrue(ads.showInterstitialInOrder(new int[]{9, 2, 1}));
        assertFalse(ads.showRewardInOrder(new int[]{0, 3}));
    }

    @Test
    public void consentErrorsAreLoggedWhenThereAreAny() {
        // After two frames no GDPR line is expected, because the consent stub reports a null
        // error.
        frames(2);
        assertTrue(ShadowLog.getLogsForTag("GDPR").isEmpty());
        GameActivity.logConsentError(new ConsentError(3, "no network"));
        // Errors are logged as "code: message", here "3: no network".
        assertEquals("3: no network", ShadowLog.getLogsForTag("GDPR").get(0).msg);
        assertThrows(NullPointerException.class, () -> GameActivity.logConsentResult(null));
    }
}
