// Stand-in for AdMob's user-earned-reward listener (the ad service is not rebuilt here).
package y1;

public interface o_2 {
    void a(p2.b_2 rewardItem);
}
