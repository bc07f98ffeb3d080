// Stand-in for the consent SDK's form (the consent service is not rebuilt here): it loads at once.
package consent;

import android.app.Activity;

public class ConsentForm {
    public void load(Activity activity, ConsentRequest request, Runnable onLoaded, ConsentErrorListener onFailed) {
        onLoaded.run();
    }
}
