// Stand-in for AdMob's load error (the ad service is not rebuilt here).
package y1;

public class k_2 extends a_2 {
    public k_2(String message) {
        super(message);
    }
}
