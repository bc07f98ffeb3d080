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

import java.util.Map;

/**
 * Keeps each loaded ad in the inherited loadedAds map, keyed by ad unit id, so one unit holds at
 * most one ready ad.
 */
public class MediationAdapter extends BaseAdapter {
    public AdapterFactory factory;

    public MediationAdapter(AdContext adContext) {
        super(adContext);
        factory = new AdapterFactory();
        config = new AdConfig(factory);
    }

    /**
     * Both cache getters return the same loadedAds map, so interstitials and rewarded ads share a
     * single key space by unit id.
     */
    public static Map getInterstitialCache(MediationAdapter adapter) {
        return adapter.loadedAds;
    }

    public static Map getRewardedCache(MediationAdapter adapter) {
        return adapter.loadedAds;
    }

    /** {@inheritDoc} */
    @Override
    public void loadInterstitial(final Context context, final AdRequest request, LoadCallback callback) {
        // The loader is built on the calling thread; only the network load runs on the executor.
        final Logger adLogger = new Logger(context, factory.createAdUnit(request.getUnitId()),
                request, adContext, callback);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                // The ad enters the cache only after onAdLoaded fires. If the load fails, nothing
                // is stored and any earlier entry for this unit stays.
                adLogger.load(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Runs on whatever thread the listener is called from. A later load for
                        // the same unit id replaces the earlier entry.
                        getInterstitialCache(MediationAdapter.this)
                                .put(request.getUnitId(), adLogger);
                    }
                });
            }
        });
    }

    /** {@inheritDoc} */
    @Override
    public void loadRewarded(final Context context, final AdRequest request, ShowCallback callback) {
        // Same flow as loadInterstitial, but with a RewardedAd that takes the ShowCallback.
        final RewardedAd rewardedAd = new RewardedAd(context, factory.createAdUnit(request.getUnitId()),
                request, adContext, callback);
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                rewardedAd.load(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // A rewarded ad with the same unit id as an interstitial replaces it,
                        // because the two share one map.
                        getRewardedCache(MediationAdapter.this)
                                .put(request.getUnitId(), rewardedAd);
                    }
                });
            }
        });
    }
}
