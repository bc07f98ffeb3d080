// Stand-in for AdMob's ad error (the ad service is not rebuilt here).
package y1;

public class a_2 {
    public String message;

    public a_2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
