// Stand-in for Play services' availability check (the Play services are not rebuilt here): they are always available.
package services;

import android.content.Context;

public class PlayServicesChecker {
    public static PlayServicesChecker instance = null;

    public static PlayServicesChecker getInstance() {
        if (instance == null) {
            instance = new PlayServicesChecker();
        }
        return instance;
    }

    /** 0 means available. */
    public int checkAvailability(Context context) {
        return 0;
    }
}
