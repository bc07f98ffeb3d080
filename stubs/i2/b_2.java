// Stand-in for AdMob's interstitial load callback (the ad service is not rebuilt here).
package i2;

import y1.k_2;

public abstract class b_2 {
    public abstract void a(k_2 error);

    public abstract void b(a_2 ad);
}
