// Stand-in for androidx.navigation.Navigator (renamed); u05.a = Navigator.Extras.
package in.pelravex.mobileriskmanager;

import androidx.navigation.Navigator;

public abstract class u05 {
    public interface a extends Navigator.Extras {
    }
}
