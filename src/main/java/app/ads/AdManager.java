/*
 * Runs interstitial and rewarded ads across two networks, Admob and Unity Ads, as one process-wide
 * singleton. initAds starts both SDKs, and their callbacks begin the first loads. Each show call
 * walks a priority array of network type codes and falls through to the next entry whenever a
 * network has nothing ready. Loaded Admob ads are kept in fields. Unity load failures are kept as
 * pending flags, which checkReloadInterstitial and checkReloadReward read to retry. Every
 * placement id comes from GameConfig and is compared with HttpManager's none value to switch a
 * network off.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.MobileAds;
import com.lanriren.gun.GameActivity;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import framework.Logger;

import java.util.Arrays;

import p2.c_2;
import p2.d_2;

import y1.j_2;
import y1.k_2;
import y1.o_2;

public class AdManager {
    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    public static AdManager instance = null;

    /**
     * Codes matched against the entries of the order arrays; a code with no branch in the show
     * methods leaves success false, so it is skipped.
     */
    public int typeNone = 0;
    public int typeAdmob = 1;
    public int typeReserved = 2;
    public int typeOther = 3;
    public int typeUnity = 4;


    /**
     * Tried first to last; setInterstitialOrder and setRewardOrder swap in the caller's array,
     * which the show methods copy from but never modify.
     */
    public int[] interstitialOrder = new int[]{typeAdmob, typeUnity};
    public int[] rewardOrder = new int[]{typeAdmob, typeUnity};



    /**
     * Set by unityLoadListener when a Unity load fails and cleared when a load succeeds, so the
     * check methods retry Unity only after a failure.
     */
    public boolean interstitialReloadPending = false;
    public boolean rewardReloadPending = false;

    /**
     * Hold the currently loaded Admob ads; they are null while a request is in flight or after it
     * failed, and the show methods read null as "not ready".
     */
    public i2.a_2 admobInterstitial = null;
    public c_2 admobReward = null;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void checkReloadInterstitial() {
        Logger.d("FuckADS", "checkReloadInterstitialAds");
        if (interstitialReloadPending) {
            loadUnityInterstitial();
        }

        // Admob is retried whenever no ad is held, while Unity is retried only when the pending
        // flag is set.
        if (admobInterstitial == null) {
            loadAdmobInterstitial();
        }
    }

    public void checkReloadReward() {
        Logger.d("FuckADS", "checkReloadRewardAds");
        if (admobReward == null) {
            loadAdmobReward();
        }

        if (rewardReloadPending) {
            loadUnityReward();
        }
    }

    public void initMobileAds(final Context context) {
        // The first Admob loads run inside the initialization callback, so no request is made
        // before the SDK reports back.
        MobileAds.a(context, new d2.c_2() {
            @Override
            public void a(d2.b_2 status) {
                loadAdmobInterstitial();
                loadAdmobReward();
            }
        });
        MobileAds.b(0.6f);
    }

    public void initAds(final Context context) {
        initMobileAds(context);
        initUnityAds();
    }

    //Unity
    public final void initUnityAds() {
        // With the none value as game id, Unity is never initialized, so isInitialized stays false
        // and both Unity show methods return false.
        if(GameConfig.getInstance().getUnityGameId().equals(HttpManager.getInstance().getNoneValue())){
            Logger.d("FuckADS", "unity appId is none");
            return;
        }

        UnityAds.initialize(GameActivity.getInstance().getApplicationContext(), GameConfig.getInstance().getUnityGameId(), false, unityInitListener);
    }

    public void loadAdmobInterstitial() {
        Logger.d("FuckADS", "loadAdmobInterstitialAd");
        String unitId = GameConfig.getInstance().getAdmobInterstitialId();
        if (unitId.equals(HttpManager.getInstance().getNoneValue())) {
            return;
        }
        // Cleared before the request so a previous ad cannot be shown again while the new one
        // loads; only the success callback fills it back in.
        admobInterstitial = null;
        y1.f_2 adRequest = new y1.f_2.a_2().c();
        i2.a_2.b(GameActivity.getInstance(), unitId, adRequest,
                new i2.b_2() {
                    @Override
                    public void a(k_2 error) {
                        admobInterstitial = null;
                    }

                    @Override
                    public void b(i2.a_2 ad) {
                        admobInterstitial = ad;
                    }
                });
    }

    public void loadAdmobReward() {
        Logger.d("FuckADS", "loadAdmobRewardAd");
        String unitId = GameConfig.getInstance().getAdmobRewardId();
        if (unitId.equals(HttpManager.getInstance().getNoneValue())) {
            return;
        }
        admobReward = null;
        y1.f_2 adRequest = new y1.f_2.a_2().c();

        c_2.b(GameActivity.getInstance(), unitId, adRequest, new d_2() {
            @Override
            public void a(k_2 error) {
                admobReward = null;
            }

            @Override
            public void b(c_2 ad) {
                admobReward = ad;
            }
        });
    }

    public final void loadUnityInterstitial() {
        Logger.d("FuckADS", "loadUnityInterAD");
        // Both Unity placements share unityLoadListener, which tells them apart by comparing the
        // placement id with the interstitial id.
        UnityAds.load(GameConfig.getInstance().getUnityInterstitialId(), unityLoadListener);
    }

    public final void loadUnityReward() {
        Logger.d("FuckADS", "loadUnityRewardAD");
        UnityAds.load(GameConfig.getInstance().getUnityRewardId(), unityLoadListener);
    }

    public void setInterstitialOrder(int[] orders){
        interstitialOrder = orders;
    }

    public void setRewardOrder(int[] orders){
        rewardOrder = orders;
    }

    public boolean showAdmobInterstitial() {
        Logger.d("FuckADS", "showAdmobInterstitialAd");
        // Returning false after starting a load lets showInterstitialInOrder move on to the next
        // network for this call.
        if (admobInterstitial == null) {
            loadAdmobInterstitial();
            return false;
        }

        admobInterstitial.c(new j_2() {
            @Override
            public void b() {
            }

            // An ad that failed to show is dropped and a fresh one requested, so later calls
            // fall back to the next network until it loads.
            @Override
            public void c(y1.a_2 error) {
                loadAdmobInterstitial();
            }

            @Override
            public void e() {
                loadAdmobInterstitial();
            }
        });
        admobInterstitial.e(GameActivity.getInstance());

        // True means a show was requested; a later display failure arrives only through the
        // callback above.
        return true;
    }

    public boolean showAdmobReward() {
        if (admobReward == null) {
            loadAdmobReward();
            return false;
        }

        // Callbacks b and c both request the next rewarded ad, and the reward itself is granted
        // only through the callback passed to d.
        admobReward.c(new j_2() {
            @Override
            public void b() {
                loadAdmobReward();
            }



            @Override
            public void c(y1.a_2 error) {
                loadAdmobReward();
            }

            @Override
            public void e() {
            }
        });
        admobReward.d(GameActivity.getInstance(), new o_2() {
            @Override
            public void a(p2.b_2 rewardItem) {
                GameUtils.getInstance().onRewardVideoDone();
            }
        });
        return true;
    }

    public void showInterstitial() {
        Logger.d("FuckADS", "showInterAd");
        // Success reports the ad as shown to GameUtils; failure of every network sends the failure
        // event and the failed callback instead.
        if(showInterstitialInOrder(interstitialOrder)){
            GameUtils.getInstance().onInterstitialAdShown();
        }else{
            Logger.d("FuckADS","showInterstitialAD failed");
            GameUtils.getInstance().sendEvent(HttpManager.getInstance().getInterstitialFailedKey());
            GameUtils.getInstance().onShowInterstitialAdFailed();
        }
    }

    /**
     * Tries orders[0], and on failure recurses on a copy without that element, until one succeeds
     * or the array is empty. Example with the default order {typeAdmob, typeUnity}:
     * admobInterstitial is null, so a load starts and false is returned; the call recurses on
     * {typeUnity}, and if Unity is initialized it returns true. An empty array returns false.
     */
    public boolean showInterstitialInOrder(int[] orders){
        if(orders.length <= 0){
            return false;
        }

        boolean success = false;
        int type = orders[0];

        if(type == typeAdmob){
            success = showAdmobInterstitial();
        }else if(type == typeReserved){

        }else if(type == typeUnity){
            success = showUnityInterstitial();
        }else if(type == typeOther){
            success = tryOtherInterstitial();
        }

        if(success){
            return true;
        }

        return showInterstitialInOrder(Arrays.copyOfRange(orders,1,orders.length));
    }

    public boolean tryOtherInterstitial(){
        return false;
    }

    public final boolean tryOtherReward(){
        return false;
    }

    /**
     * Works like showInterstitialInOrder, trying the rewarded show methods in the given order.
     */
    public boolean showRewardInOrder(int[] orders){
        if(orders.length <= 0){
            return false;
        }

        boolean success = false;
        int type = orders[0];

        if(type == typeAdmob){
            success = showAdmobReward();
        }else if(type == typeReserved){

        }else if(type == typeUnity){
            success = showUnityReward();
        }else if(type == typeOther){
            success = tryOtherReward();
        }

        if(success){
            return true;
        }

        return showRewardInOrder(Arrays.copyOfRange(orders,1,orders.length));
    }

    public void showReward() {
        Logger.d("FuckADS", "showRewardAd");
        // The result is discarded, so a reward request that no network can serve gives the game no
        // callback.
        showRewardInOrder(rewardOrder);
    }

    public final boolean showUnityInterstitial() {
        Logger.d("FuckADS", "showUnityInterstitial");
        if(!UnityAds.isInitialized()){
            return false;
        }

        if(GameConfig.getInstance().getUnityGameId().equals(HttpManager.getInstance().getNoneValue())){
            return false;
        }

        String interstitialId = GameConfig.getInstance().getUnityInterstitialId();
        // The return value reports only that Unity accepted the request; a failure to show comes
        // back later through unityShowListener.
        UnityAds.show(GameActivity.getInstance(), interstitialId, new UnityAdsShowOptions(), unityShowListener);
        return true;
    }

    public final boolean showUnityReward() {
        Logger.d("FuckADS", "showUnityRewardAD");
        if(!UnityAds.isInitialized()){
            return false;
        }
        String adID = GameConfig.getInstance().getUnityRewardId();
        UnityAds.show(GameActivity.getInstance(), adID, new UnityAdsShowOptions(), unityShowListener);
        return true;
    }

    /**
     * The placement is identified by comparing its id with the config ids. Each comparison calls
     * getUnityInterstitialId, which also adds 2 to GameConfig.requestCount.
     */
    public IUnityAdsShowListener unityShowListener = new IUnityAdsShowListener() {
        @Override
        public void onUnityAdsShowFailure(String p,UnityAds.UnityAdsShowError e,String msg) {
            Logger.d("FuckADS", "Unity Ads failed to show ad for " + p + " with error: [" + e + "] " + msg);

            if(p.equals(GameConfig.getInstance().getUnityInterstitialId())){
                // showInterstitial has already reported this ad as shown, so after a Unity display
                // failure the game receives both the shown and the failed callback.
                GameUtils.getInstance().onShowInterstitialAdFailed();
                loadUnityInterstitial();
            }else{
                loadUnityReward();
            }
        }

        @Override
        public void onUnityAdsShowStart(String p) {

        }

        @Override
        public void onUnityAdsShowClick(String p) {

        }

        @Override
        public void onUnityAdsShowComplete(String p,UnityAds.UnityAdsShowCompletionState e) {
            Logger.d("FuckADS","onUnityAdsFinish:"+p);
            // The reward is granted only when the state is COMPLETED, but the reward placement is
            // reloaded whatever the state, and onHookEvent runs after every completion.
            if(p.equals(GameConfig.getInstance().getUnityRewardId())){
                if(e == UnityAds.UnityAdsShowCompletionState.COMPLETED){
                    GameUtils.getInstance().onRewardVideoDone();
                }
                loadUnityReward();
            }else{
                loadUnityInterstitial();
            }
            GameUtils.getInstance().onHookEvent();
        }
    };

    public IUnityAdsInitializationListener unityInitListener = new IUnityAdsInitializationListener() {
        @Override
        public void onInitializationComplete() {
            // The first Unity loads of both placements start only once initialization succeeds.
            loadUnityInterstitial();
            loadUnityReward();
        }

        @Override
        public void onInitializationFailed(final UnityAds.UnityAdsInitializationError e, String msg) {
            Logger.d("FuckADS", "Unity Ads initialization failed with error: [" + e + "] " + msg);
        }
    };

    public IUnityAdsLoadListener unityLoadListener = new IUnityAdsLoadListener() {
        @Override
        public void onUnityAdsAdLoaded(String p) {
            Logger.d("FuckADS", "onUnityAdsAdLoaded");
            // Any placement id other than the interstitial id is treated as the reward placement.
            if(p.equals(GameConfig.getInstance().getUnityInterstitialId())){
                interstitialReloadPending = false;
            }else{
                rewardReloadPending = false;
            }
        }

        @Override
        public void onUnityAdsFailedToLoad(String p,UnityAds.UnityAdsLoadError e,String msg) {
            Logger.d("FuckADS", "Unity Ads failed to load ad for " + p + " with error: [" + e + "] " + msg);
            if(p.equals(GameConfig.getInstance().getUnityInterstitialId())){
                interstitialReloadPending = true;
            }else{
                rewardReloadPending = true;
            }
        }
    };
}
