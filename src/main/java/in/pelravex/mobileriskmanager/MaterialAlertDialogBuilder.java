/*
 * Builds AppCompat alert dialogs whose window background is a Material shape drawable filled with
 * the theme's surface color and drawn inside insets. The constructor works out a themed context
 * through static helpers before the superclass constructor runs. It then reads insets, fill color
 * and, on API 28+, corner size from the builder's context. setBackground and the setInset* methods
 * change the background and insets fields, which create() reads only after the superclass has
 * built the dialog. Every other overridden setter just passes its arguments up and narrows the
 * return type so chains keep this class.
 */
package in.pelravex.mobileriskmanager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import androidx.annotation.ArrayRes;
import androidx.annotation.AttrRes;
import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.view.ViewCompat;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.InsetDialogOnTouchListener;
import com.google.android.material.dialog.MaterialDialogs;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

/**
 * Alert dialog builder that gives the created dialog a surface-colored shape background with insets.
 */
public class MaterialAlertDialogBuilder extends AlertDialog.Builder {
    /**
     * Inset sizes shared by the setInset* methods and create(); each create() call uses the values set up to
     * that point.
     */
    @NonNull @Dimension private final Rect insets;
    /**
     * Starts as the shape drawable built in the constructor; may hold any Drawable or null, and
     * create() passes whatever is here to the inset wrapper unchanged.
     */
    @Nullable private Drawable background;

    /**
     * Default dialog style, used for the insets, the shape drawable and the theme overlay, so all
     * three read the same style values.
     */
    @StyleRes private static final int materialAlertDialogStyleRes = R.style.MaterialAlertDialog_MaterialComponents;
    /**
     * Theme attribute whose resolved value becomes the dialog theme when no override is given; see
     * resolveMaterialThemeResId.
     */
    @AttrRes private static final int materialAlertDialogThemeAttr = R.attr.materialAlertDialogTheme;
    /**
     * Style attribute looked up first, with materialAlertDialogStyleRes as the fallback, wherever
     * the two are passed together.
     */
    @AttrRes private static final int alertDialogStyleAttr = R.attr.alertDialogStyle;

    /**
     * Creates a builder that uses the theme resolved from the context.
     *
     * @param context the parent context
     */
    public MaterialAlertDialogBuilder(@NonNull Context context) {
        // 0 means no override, so resolveThemeResId falls back to the materialAlertDialogTheme
        // attribute of this context.
        this(context, 0);
    }

    /**
     * Creates a builder that uses the given theme, or the theme resolved from the context when it is 0.
     *
     * @param context the parent context
     * @param overrideThemeResId the theme to use, or 0
     */
    public MaterialAlertDialogBuilder(@NonNull Context context, int overrideThemeResId) {
        // Both arguments come from static helpers because nothing can run on this object before
        // the superclass constructor; each helper resolves the theme attribute against the
        // caller's original context.
        super(createThemedContext(context), resolveThemeResId(context, overrideThemeResId));
        // Attributes below are read from the builder's own context, which carries the overlay and
        // dialog theme, not from the raw context argument.
        Context dialogContext = getContext();
        Resources.Theme theme = dialogContext.getTheme();
        // Inset sizes come from the dialog style, so a theme can set them without code; the
        // setInset* methods later overwrite single sides of this Rect.
        insets = MaterialDialogs.getDialogBackgroundInsets(dialogContext, alertDialogStyleAttr, materialAlertDialogStyleRes);
        // The class name is the label used in the error MaterialColors raises when colorSurface
        // cannot be resolved in the theme.
        int surfaceColor = MaterialColors.getColor(dialogContext, R.attr.colorSurface, getClass().getCanonicalName());
        // Built from the same style attribute and fallback style as the insets, so shape
        // appearance and insets follow one style.
        MaterialShapeDrawable materialShapeBackground =
                new MaterialShapeDrawable(dialogContext, null, alertDialogStyleAttr, materialAlertDialogStyleRes);
        // Only the overlay is set up here; the elevation itself is applied in create() from the decor
        // view.
        materialShapeBackground.initializeElevationOverlay(dialogContext);
        // A single-color state list: the fill is the surface color in every state.
        materialShapeBackground.setFillColor(ColorStateList.valueOf(surfaceColor));
        if (Build.VERSION.SDK_INT >= 28) {
            // On API 28+ use the dialogCornerRadius theme attribute, when it is a dimension, as the corner size.
            TypedValue value = new TypedValue();
            // Passing true resolves references, so an attribute that points at a dimen resource
            // yields the dimension itself.
            theme.resolveAttribute(android.R.attr.dialogCornerRadius, value, true);
            // The conversion runs before the type check; the result is used only when the check
            // below passes. Example: 8dp on a screen with density 2.0 gives 16f pixels.
            float dialogCornerRadius = value.getDimension(getContext().getResources().getDisplayMetrics());
            // A non-dimension value, or a negative size, leaves the corner size from the style
            // untouched.
            if (value.type == TypedValue.TYPE_DIMENSION && dialogCornerRadius >= 0) {
                materialShapeBackground.setCornerSize(dialogCornerRadius);
            }
        }
        // This is the default background; setBackground may replace it or set it to null before
        // create() runs.
        background = materialShapeBackground;
    }

    /**
     * Wraps the context in two layers: first the Material theme overlay taken from the dialog
     * style, then the materialAlertDialogTheme theme when the attribute resolves.
     */
    private static Context createThemedContext(@NonNull Context context) {
        int materialThemeResId = resolveMaterialThemeResId(context);
        Context contextThemeWrapper = MaterialThemeOverlay.wrap(
                context, null, alertDialogStyleAttr, materialAlertDialogStyleRes);
        // Example: with materialAlertDialogTheme unset, resolveMaterialThemeResId returns 0 and
        // only the overlay wrapper is returned; otherwise the overlay is wrapped once more in that
        // theme.
        return materialThemeResId == 0 ? contextThemeWrapper : new ContextThemeWrapper(contextThemeWrapper, materialThemeResId);
    }

    /**
     * Returns the resource id held in the attribute's data, or 0 when the attribute cannot be
     * resolved in the context's theme.
     */
    private static int resolveMaterialThemeResId(@NonNull Context context) {
        TypedValue materialAlertDialogTheme = MaterialAttributes.resolve(context, materialAlertDialogThemeAttr);
        return materialAlertDialogTheme == null ? 0 : materialAlertDialogTheme.data;
    }

    /**
     * A nonzero override always wins; with 0 the result may still be 0 when the theme attribute is
     * absent too.
     */
    private static int resolveThemeResId(@NonNull Context context, int overrideThemeResId) {
        return overrideThemeResId == 0 ? resolveMaterialThemeResId(context) : overrideThemeResId;
    }

    /**
     * AlertDialog.Builder setters return the builder itself, so each cast in these overrides
     * holds, and chains such as setTitle(...).setInsetTop(...) keep access to this class's
     * methods.
     */
    @Override
    @NonNull
    public MaterialAlertDialogBuilder setSingleChoiceItems(
            @Nullable Cursor cursor,
            int whichButton,
            @NonNull String labelColumn,
            @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.setSingleChoiceItems(cursor, whichButton, labelColumn, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setSingleChoiceItems(
            @Nullable ListAdapter adapter, int checkedItem, @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.setSingleChoiceItems(adapter, checkedItem, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setSingleChoiceItems(
            @Nullable CharSequence[] items,
            int checkedItem,
            @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.setSingleChoiceItems(items, checkedItem, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setTitle(@StringRes int titleId) {
        return (MaterialAlertDialogBuilder) super.setTitle(titleId);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setTitle(@Nullable CharSequence title) {
        return (MaterialAlertDialogBuilder) super.setTitle(title);
    }

    /**
     * Layout-id form; the view is inflated by the superclass when the dialog is created, unlike
     * setView(View) which takes a built view.
     */
    @Override
    @NonNull
    public MaterialAlertDialogBuilder setView(int layoutResId) {
        return (MaterialAlertDialogBuilder) super.setView(layoutResId);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setView(@Nullable View view) {
        return (MaterialAlertDialogBuilder) super.setView(view);
    }

    /**
     * Get the AlertDialog's background. By default a shape background filled with the {@code colorSurface}
     * color, or the one set via {@link #setBackground(Drawable)}.
     */
    @Nullable
    public Drawable getBackground() {
        // Reflects the latest setBackground call, including null, or the constructor's shape
        // drawable if none was made.
        return background;
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setAdapter(
            @Nullable ListAdapter adapter, @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.setAdapter(adapter, listener);
    }

    /**
     * Sets the AlertDialog's background, which is drawn inside the insets.
     */
    @NonNull
    public MaterialAlertDialogBuilder setBackground(@Nullable Drawable background) {
        // Stored only; nothing changes on any dialog until create() is called. Elevation is copied
        // in create() only when this is a MaterialShapeDrawable.
        this.background = background;
        return this;
    }

    /**
     * Sets the AlertDialog's bottom inset, which reveals part of the window's background.
     *
     * <p>Set to 0 to disable.
     */
    @NonNull
    public MaterialAlertDialogBuilder setInsetBottom(@DimenRes int insetBottom) {
        // The value is written as is into the shared Rect and used by the next create() call.
        insets.bottom = insetBottom;
        return this;
    }

    /**
     * Sets the inset on the left side in left-to-right layouts and on the right side in right-to-left
     * layouts, which reveals part of the window's background.
     *
     * <p>Set to 0 to disable.
     */
    @NonNull
    public MaterialAlertDialogBuilder setInsetStart(@DimenRes int insetStart) {
        // Layout direction is read when this is called, not when the dialog is built. Below API
        // 17, or in left-to-right layouts, start goes to insets.left; only right-to-left on API
        // 17+ uses insets.right.
        if (Build.VERSION.SDK_INT >= 17
                && getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // Example: in a right-to-left configuration on API 17+, setInsetStart(24) stores 24 in
            // insets.right, the visual start side.
            insets.right = insetStart;
        } else {
            // Left-to-right, or any configuration below API 17, maps start to the left side.
            insets.left = insetStart;
        }

        return this;
    }

    /**
     * Sets the inset on the right side in left-to-right layouts and on the left side in right-to-left
     * layouts, which reveals part of the window's background.
     *
     * <p>Set to 0 to disable.
     */
    @NonNull
    public MaterialAlertDialogBuilder setInsetEnd(@DimenRes int insetEnd) {
        // Mirror of setInsetStart: end goes to insets.right unless the configuration is
        // right-to-left on API 17+.
        if (Build.VERSION.SDK_INT >= 17
                && getContext().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            // Right-to-left on API 17+: the end side is the visual left.
            insets.left = insetEnd;
        } else {
            // Left-to-right, or below API 17: end is the right side.
            insets.right = insetEnd;
        }

        return this;
    }

    /**
     * Sets the AlertDialog's top inset, which reveals part of the window's background.
     *
     * <p>Set to 0 to disable.
     */
    @NonNull
    public MaterialAlertDialogBuilder setInsetTop(@DimenRes int insetTop) {
        // Written straight into the shared Rect; 0 removes the top gap in the next create() call.
        insets.top = insetTop;
        return this;
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setCancelable(boolean cancelable) {
        // Passed through; the narrowed return type keeps chained calls on this builder.
        return (MaterialAlertDialogBuilder) super.setCancelable(cancelable);
    }

    @Override
    @NonNull
    public AlertDialog create() {
        // The superclass builds the dialog first; the window and decor view used below exist only
        // after this.
        AlertDialog alertDialog = super.create();
        Window window = alertDialog.getWindow();
        View decorView = window.getDecorView();
        // Only a MaterialShapeDrawable takes the decor view's elevation; any other background, or
        // null, is used without it.
        if (background instanceof MaterialShapeDrawable) {
            ((MaterialShapeDrawable) background).setElevation(ViewCompat.getElevation(decorView));
        }
        // The background, possibly null, is wrapped with the current insets, so setInset* calls
        // made before create() all take effect here.
        Drawable dialogBackground = MaterialDialogs.insetDrawable(background, insets);
        window.setBackgroundDrawable(dialogBackground);
        // The touch listener gets the same dialog and insets as the background, so it works with
        // the inset area drawn above.
        decorView.setOnTouchListener(new InsetDialogOnTouchListener(alertDialog, insets));
        return alertDialog;
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setCursor(
            @Nullable Cursor cursor,
            @Nullable DialogInterface.OnClickListener listener,
            @NonNull String labelColumn) {
        // The cursor form takes labels from labelColumn; all arguments pass straight to the
        // superclass.
        return (MaterialAlertDialogBuilder) super.setCursor(cursor, listener, labelColumn);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setCustomTitle(@Nullable View view) {
        return (MaterialAlertDialogBuilder) super.setCustomTitle(view);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setIcon(@DrawableRes int iconId) {
        return (MaterialAlertDialogBuilder) super.setIcon(iconId);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setIcon(@Nullable Drawable icon) {
        // Drawable form of setIcon; the int overload above takes a drawable resource id instead.
        return (MaterialAlertDialogBuilder) super.setIcon(icon);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setIconAttribute(@AttrRes int attrId) {
        // Icon given as a theme attribute, resolved by the superclass against the builder's themed
        // context.
        return (MaterialAlertDialogBuilder) super.setIconAttribute(attrId);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setItems(@ArrayRes int itemsId, @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.setItems(itemsId, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setItems(
            @Nullable CharSequence[] items,
            @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.setItems(items, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setMessage(@StringRes int messageId) {
        return (MaterialAlertDialogBuilder) super.setMessage(messageId);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setMessage(@Nullable CharSequence message) {
        return (MaterialAlertDialogBuilder) super.setMessage(message);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setMultiChoiceItems(
            @ArrayRes int itemsId,
            @Nullable boolean[] checkedItems,
            @Nullable DialogInterface.OnMultiChoiceClickListener listener) {
        // Checked states are given as a boolean array matching the items; the cursor overload
        // below reads them from isCheckedColumn instead.
        return (MaterialAlertDialogBuilder) super.setMultiChoiceItems(itemsId, checkedItems, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setMultiChoiceItems(
            @Nullable Cursor cursor,
            @NonNull String isCheckedColumn,
            @NonNull String labelColumn,
            @Nullable DialogInterface.OnMultiChoiceClickListener listener) {
        return (MaterialAlertDialogBuilder) super.setMultiChoiceItems(cursor, isCheckedColumn, labelColumn, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setMultiChoiceItems(
            @Nullable CharSequence[] items,
            @Nullable boolean[] checkedItems,
            @Nullable DialogInterface.OnMultiChoiceClickListener listener) {
        return (MaterialAlertDialogBuilder) super.setMultiChoiceItems(items, checkedItems, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setNegativeButton(@StringRes int negativeButtonTextId, @Nullable DialogInterface.OnClickListener listener) {
        // Button setters store text and listener in the superclass; the Material background and
        // insets are not touched until create().
        return (MaterialAlertDialogBuilder) super.setNegativeButton(negativeButtonTextId, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setNegativeButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.setNegativeButton(text, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setNegativeButtonIcon(@Nullable Drawable icon) {
        return (MaterialAlertDialogBuilder) super.setNegativeButtonIcon(icon);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setNeutralButton(
            @StringRes int neutralButtonTextId, @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.setNeutralButton(neutralButtonTextId, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setNeutralButton(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.setNeutralButton(text, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setNeutralButtonIcon(@Nullable Drawable icon) {
        return (MaterialAlertDialogBuilder) super.setNeutralButtonIcon(icon);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        return (MaterialAlertDialogBuilder) super.setOnCancelListener(listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        return (MaterialAlertDialogBuilder) super.setOnDismissListener(listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setOnItemSelectedListener(@Nullable AdapterView.OnItemSelectedListener listener) {
        return (MaterialAlertDialogBuilder) super.setOnItemSelectedListener(listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setOnKeyListener(
            @Nullable DialogInterface.OnKeyListener listener) {
        return (MaterialAlertDialogBuilder) super.setOnKeyListener(listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setPositiveButton(
            @StringRes int positiveButtonTextId, @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.setPositiveButton(positiveButtonTextId, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setPositiveButton(
            @Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.setPositiveButton(text, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setPositiveButtonIcon(@Nullable Drawable icon) {
        return (MaterialAlertDialogBuilder) super.setPositiveButtonIcon(icon);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder setSingleChoiceItems(
            @ArrayRes int itemsId, int checkedItem, @Nullable DialogInterface.OnClickListener listener) {
        // Array-resource form of single choice; checkedItem marks the item selected at first, and
        // the other overloads take a cursor, adapter or array.
        return (MaterialAlertDialogBuilder) super.setSingleChoiceItems(itemsId, checkedItem, listener);
    }
}
