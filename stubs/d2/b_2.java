// Stand-in for AdMob's initialization status (the ad service is not rebuilt here).
package d2;

public class b_2 {
}
