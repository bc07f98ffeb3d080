// Stand-in for the consent SDK's error listener (the consent service is not rebuilt here); null means no error.
package consent;

public interface ConsentErrorListener {
    void onConsentError(ConsentError error);
}
