// Stand-in for androidx.navigation.Navigator (renamed); only its Extras type (a) is used.
package in.pelravex.mobileriskmanager;

public final class u05 {
    private u05() {
    }

    public interface a extends androidx.navigation.Navigator.Extras {
    }
}
