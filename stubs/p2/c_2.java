// Stand-in for AdMob's rewarded ad (the ad service is not rebuilt here): it loads, shows and rewards at once.
package p2;

import android.app.Activity;
import android.content.Context;

import y1.f_2;
import y1.j_2;
import y1.k_2;
import y1.o_2;

public class c_2 {
    public j_2 callback = null;

    /** Loads an ad for the unit id; an empty id fails. */
    public static void b(Context context, String unitId, f_2 request, d_2 loadCallback) {
        if (unitId.isEmpty()) {
            loadCallback.a(new k_2("no ad unit id"));
        } else {
            loadCallback.b(new c_2());
        }
    }

    public void c(j_2 callback) {
        this.callback = callback;
    }

    /** Shows the ad, earns the reward, then it is dismissed. */
    public void d(Activity activity, o_2 rewardListener) {
        callback.e();
        rewardListener.a(new b_2());
        callback.b();
    }
}
