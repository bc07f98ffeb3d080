// Stand-in for the consent SDK's manager (the consent service is not rebuilt here): the status update reports no error.
package consent;

import android.app.Activity;

public class ConsentManager {
    public static ConsentForm getConsentForm(Activity activity) {
        return new ConsentForm();
    }

    public static void updateConsentStatus(Activity activity, ConsentErrorListener listener) {
        listener.onConsentError(null);
    }
}
