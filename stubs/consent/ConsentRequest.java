// Stand-in for the consent SDK's request (the consent service is not rebuilt here).
package consent;

public class ConsentRequest {
    public boolean debugMode;

    public static class ConsentRequestBuilder {
        public boolean debugMode = false;

        public ConsentRequestBuilder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public ConsentRequest build() {
            ConsentRequest request = new ConsentRequest();
            request.debugMode = debugMode;
            return request;
        }
    }
}
