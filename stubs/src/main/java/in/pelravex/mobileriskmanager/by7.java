// Stand-in for androidx.core.widget.TextViewCompat (renamed): D()=setTextAppearance.
package in.pelravex.mobileriskmanager;

import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

public final class by7 {
    private by7() {
    }

    public static void D(TextView textView, int resId) {
        TextViewCompat.setTextAppearance(textView, resId);
    }
}
