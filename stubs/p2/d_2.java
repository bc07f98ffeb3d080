// Stand-in for AdMob's rewarded ad load callback (the ad service is not rebuilt here).
package p2;

import y1.k_2;

public abstract class d_2 {
    public abstract void a(k_2 error);

    public abstract void b(c_2 ad);
}
