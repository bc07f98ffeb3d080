// Stand-in for AdMob's interstitial ad (the ad service is not rebuilt here): it loads and shows at once.
package i2;

import android.app.Activity;
import android.content.Context;

import y1.f_2;
import y1.j_2;
import y1.k_2;

public class a_2 {
    public j_2 callback = null;

    /** Loads an ad for the unit id; an empty id fails. */
    public static void b(Context context, String unitId, f_2 request, b_2 loadCallback) {
        if (unitId.isEmpty()) {
            loadCallback.a(new k_2("no ad unit id"));
        } else {
            loadCallback.b(new a_2());
        }
    }

    public void c(j_2 callback) {
        this.callback = callback;
    }

    /** Shows the ad, then it is dismissed. */
    public void e(Activity activity) {
        callback.e();
        callback.b();
    }
}
