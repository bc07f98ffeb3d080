// Stand-in for AdMob's ad request and its builder (the ad service is not rebuilt here).
package y1;

public class f_2 {
    public static class a_2 {
        /** Builds the request. */
        public f_2 c() {
            return new f_2();
        }
    }
}
