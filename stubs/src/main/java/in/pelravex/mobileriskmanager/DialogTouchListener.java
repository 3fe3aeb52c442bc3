// Stand-in for com.google.android.material.dialog.InsetDialogOnTouchListener, taking the renamed dialog type.
package in.pelravex.mobileriskmanager;

import android.graphics.Rect;

import com.google.android.material.dialog.InsetDialogOnTouchListener;

public class DialogTouchListener extends InsetDialogOnTouchListener {
    public DialogTouchListener(androidx.appcompat.app.d dialog, Rect insets) {
        super(dialog.dialog, insets);
    }
}
