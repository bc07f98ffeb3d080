// Stand-in for the consent SDK's error (the consent service is not rebuilt here).
package consent;

public class ConsentError {
    public int errorCode;
    public String message;

    public ConsentError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
