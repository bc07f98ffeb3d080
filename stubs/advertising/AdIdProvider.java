// Stand-in for Play services' advertising id client (the sign-in and ad services are not rebuilt here).
package advertising;

import android.content.Context;

import java.util.UUID;

public class AdIdProvider {
    public static AdIdInfo info = null;

    /** The same id for the whole process, made on first use. */
    public static AdIdInfo getAdIdInfo(Context context) {
        if (info == null) {
            info = new AdIdInfo(UUID.randomUUID().toString());
        }
        return info;
    }

    public static class AdIdInfo {
        public String id;

        public AdIdInfo(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * Always false here; Play services reports the user's setting.
         */
        public boolean isLimitAdTrackingEnabled() {
            return false;
        }
    }
}
