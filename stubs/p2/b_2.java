// Stand-in for AdMob's reward item (the ad service is not rebuilt here).
package p2;

public class b_2 {
}
