// Stand-in for AndroidX's PackageInfo helper, which Maven Central doesn't serve.
package b0;

import android.content.pm.PackageInfo;
import android.os.Build;

public class PackageUtils {
    public static long getLongVersionCode(PackageInfo info) {
        if (Build.VERSION.SDK_INT >= 28) {
            return info.getLongVersionCode();
        }
        return info.versionCode;
    }
}
