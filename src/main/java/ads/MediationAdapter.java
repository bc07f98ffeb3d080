/*
 * Builds interstitial and rewarded ad objects for a request and records each one once it has
 * loaded. The constructor creates one AdapterFactory and hands the same instance to the inherited
 * config. Both load methods use that factory to turn the request's unit id into an ad unit and
 * build the ad object on the caller's thread. They then run its load through ThreadUtils.execute.
 * Only the onAdLoaded callback stores the object in the inherited loadedAds, keyed by that same
 * unit id, so a load that never reports success stores nothing.
 */
package ads;

import android.content.Context;

import core.AdContext;
import core.BaseAdapter;
import core.LoadCallback;
import core.ShowCallback;
import core.ThreadUtils;

import factories.AdConfig;
import factories.AdapterFactory;

import loaders.Logger;
import loaders.RewardedAd;

import model.AdListener;
import model.AdRequest;

public class MediationAdapter extends BaseAdapter {
    public AdapterFactory factory;

    public MediationAdapter(AdContext adContext) {
        super(adContext);
        factory = new AdapterFactory();
        // config and both load methods share this one factory instance.
        config = new AdConfig(factory);
    }

    /** {@inheritDoc} */
    @Override
    public void loadInterstitial(final Context context, final AdRequest request, LoadCallback callback) {
        final Logger interstitialAd = new Logger(context, factory.createAdUnit(request.getUnitId()),
                request, adContext, callback);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                interstitialAd.load(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        loadedAds.put(request.getUnitId(), interstitialAd);
                    }
                });
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public void loadRewarded(final Context context, final AdRequest request, ShowCallback callback) {
        final RewardedAd rewardedAd = new RewardedAd(context, factory.createAdUnit(request.getUnitId()),
                request, adContext, callback);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                rewardedAd.load(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        loadedAds.put(request.getUnitId(), rewardedAd);
                    }
                });
            }
        });
    }
}
