// Stand-in for androidx.navigation.Navigation.findNavController(View) (renamed): a().
package in.pelravex.mobileriskmanager;

import android.view.View;

import androidx.navigation.Navigation;

public final class in8 {
    private in8() {
    }

    public static oy4 a(View view) {
        return new oy4(Navigation.findNavController(view));
    }
}
