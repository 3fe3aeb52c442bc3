// Stand-in for appcompat's AlertDialog (shrunk name d) and its Builder (d.a), as the Material dialog builder copy uses them.
package androidx.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/** Holds the AlertDialog that the builder created. */
public class d {
    public final AlertDialog dialog;

    d(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public Window getWindow() {
        return dialog.getWindow();
    }

    public void show() {
        dialog.show();
    }

    /** AlertDialog.Builder with its shrunk member names; a() = create(), b() = getContext(). */
    public static class a extends AlertDialog.Builder {
        public a(Context context, int themeResId) {
            super(context, themeResId);
        }

        public d a() {
            return new d(create());
        }

        public Context b() {
            return getContext();
        }

        /** Shows the dialog a() builds, so a subclass's a() is the one used, as create() is for show(). */
        @Override
        public AlertDialog show() {
            d created = a();
            created.show();
            return created.dialog;
        }

        public a c(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            setAdapter(adapter, listener);
            return this;
        }

        public a d(boolean cancelable) {
            setCancelable(cancelable);
            return this;
        }

        public a e(Cursor cursor, DialogInterface.OnClickListener listener, String labelColumn) {
            setCursor(cursor, listener, labelColumn);
            return this;
        }

        public a f(View customTitleView) {
            setCustomTitle(customTitleView);
            return this;
        }

        public a g(int iconId) {
            setIcon(iconId);
            return this;
        }

        public a h(Drawable icon) {
            setIcon(icon);
            return this;
        }

        public a i(int attrId) {
            setIconAttribute(attrId);
            return this;
        }

        public a k(int itemsId, DialogInterface.OnClickListener listener) {
            setItems(itemsId, listener);
            return this;
        }

        public a l(CharSequence[] items, DialogInterface.OnClickListener listener) {
            setItems(items, listener);
            return this;
        }

        public a m(int messageId) {
            setMessage(messageId);
            return this;
        }

        public a n(CharSequence message) {
            setMessage(message);
            return this;
        }

        public a o(int itemsId, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            setMultiChoiceItems(itemsId, checkedItems, listener);
            return this;
        }

        public a p(Cursor cursor, String isCheckedColumn, String labelColumn,
                   DialogInterface.OnMultiChoiceClickListener listener) {
            setMultiChoiceItems(cursor, isCheckedColumn, labelColumn, listener);
            return this;
        }

        public a q(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            setMultiChoiceItems(items, checkedItems, listener);
            return this;
        }

        public a r(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(textId, listener);
            return this;
        }

        public a s(CharSequence text, DialogInterface.OnClickListener listener) {
            setNegativeButton(text, listener);
            return this;
        }

        public a t(Drawable icon) {
            setNegativeButtonIcon(icon);
            return this;
        }

        public a u(int textId, DialogInterface.OnClickListener listener) {
            setNeutralButton(textId, listener);
            return this;
        }

        public a v(CharSequence text, DialogInterface.OnClickListener listener) {
            setNeutralButton(text, listener);
            return this;
        }

        public a w(Drawable icon) {
            setNeutralButtonIcon(icon);
            return this;
        }

        public a x(DialogInterface.OnCancelListener listener) {
            setOnCancelListener(listener);
            return this;
        }

        public a y(DialogInterface.OnDismissListener listener) {
            setOnDismissListener(listener);
            return this;
        }

        public a z(AdapterView.OnItemSelectedListener listener) {
            setOnItemSelectedListener(listener);
            return this;
        }

        public a A(DialogInterface.OnKeyListener listener) {
            setOnKeyListener(listener);
            return this;
        }

        public a B(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            return this;
        }

        public a C(CharSequence text, DialogInterface.OnClickListener listener) {
            setPositiveButton(text, listener);
            return this;
        }

        public a D(Drawable icon) {
            setPositiveButtonIcon(icon);
            return this;
        }

        public a F(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
            setSingleChoiceItems(itemsId, checkedItem, listener);
            return this;
        }

        public a G(Cursor cursor, int checkedItem, String labelColumn, DialogInterface.OnClickListener listener) {
            setSingleChoiceItems(cursor, checkedItem, labelColumn, listener);
            return this;
        }

        public a H(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
            setSingleChoiceItems(adapter, checkedItem, listener);
            return this;
        }

        public a I(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            setSingleChoiceItems(items, checkedItem, listener);
            return this;
        }

        public a J(int titleId) {
            setTitle(titleId);
            return this;
        }

        public a K(CharSequence title) {
            setTitle(title);
            return this;
        }

        public a L(int layoutResId) {
            setView(layoutResId);
            return this;
        }

        public a M(View view) {
            setView(view);
            return this;
        }
    }
}
