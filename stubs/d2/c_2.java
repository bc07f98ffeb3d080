// Stand-in for AdMob's initialization-complete listener (the ad service is not rebuilt here).
package d2;

public interface c_2 {
    void a(b_2 status);
}
