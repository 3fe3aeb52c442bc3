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

import androidx.annotation.NonNull;

/**
 * Alert dialog builder that gives the created dialog a surface-colored shape background with insets.
 */
public class MaterialAlertDialogBuilder extends androidx.appcompat.app.d.a {
    /**
     * Inset sizes shared by the setInset* methods and a(); each a() call uses the values set up to
     * that point.
     */
    @NonNull @Dimension private final Rect insets;
    @Nullable private Drawable background;

    @StyleRes private static final int materialAlertDialogStyleRes = MaterialR.style.MaterialAlertDialog_MaterialComponents;
    @AttrRes private static final int materialAlertDialogThemeAttr = MaterialR.attr.materialAlertDialogTheme;
    /**
     * The same style attribute and fallback style feed both the insets and the shape background,
     * so their values come from one source.
     */
    @AttrRes private static final int alertDialogStyleAttr = MaterialR.attr.alertDialogStyle;

    /**
     * Creates a builder that uses the theme resolved from the context.
     *
     * @param context the parent context
     */
    public MaterialAlertDialogBuilder(@NonNull Context context) {
        // 0 means no override, so the theme comes from materialAlertDialogTheme in the context's
        // theme.
        this(context, 0);
    }

    /**
     * Creates a builder that uses the given theme, or the theme resolved from the context when it is 0.
     *
     * @param context the parent context
     * @param overrideThemeResId the theme to use, or 0
     */
    public MaterialAlertDialogBuilder(@NonNull Context context, int overrideThemeResId) {
        // Nothing can run before super, so the wrapped context and theme id are computed by static
        // helpers.
        super(createThemedContext(context), resolveThemeResId(context, overrideThemeResId));
        Context dialogContext = b();
        Resources.Theme theme = dialogContext.getTheme();
        // Insets come from alertDialogStyle, falling back to the MaterialAlertDialog style when
        // the theme does not set one.
        insets = DialogBackgroundFactory.getBackgroundInsets(dialogContext, alertDialogStyleAttr, materialAlertDialogStyleRes);
        int surfaceColor = SurfaceColorResolver.getColor(dialogContext, MaterialR.attr.colorSurface, getClass().getCanonicalName());
        MaterialShapeBackground materialShapeBackground =
                new MaterialShapeBackground(dialogContext, null, alertDialogStyleAttr, materialAlertDialogStyleRes);
        // Only the overlay is set up here; the elevation itself is applied in a() from the decor
        // view.
        materialShapeBackground.initializeElevationOverlay(dialogContext);
        materialShapeBackground.setFillColor(ColorStateList.valueOf(surfaceColor));
        if (Build.VERSION.SDK_INT >= 28) {
            // On API 28+ use the dialogCornerRadius theme attribute, when it is a dimension, as the corner size.
            TypedValue value = new TypedValue();
            // If the attribute is unset, the value keeps TypedValue's initial TYPE_NULL, and the
            // check below leaves the style's corner size alone.
            theme.resolveAttribute(android.R.attr.dialogCornerRadius, value, true);
            float dialogCornerRadius = value.getDimension(b().getResources().getDisplayMetrics());
            // The radius is applied only for a real dimension that is not negative, e.g. 28dp; any
            // other type keeps the corner size from the style.
            if (value.type == TypedValue.TYPE_DIMENSION && dialogCornerRadius >= 0) {
                materialShapeBackground.setCornerSize(dialogCornerRadius);
            }
        }
        // This is the default background; setBackground may replace it or set it to null before
        // a() runs.
        background = materialShapeBackground;
    }

    /**
     * Wraps the context with the alert dialog style. The material dialog theme is layered on top
     * only when it resolved to a nonzero id.
     */
    private static Context createThemedContext(@NonNull Context context) {
        int materialThemeResId = resolveMaterialThemeResId(context);
        Context contextThemeWrapper = ThemedContextFactory.wrap(
                context, null, alertDialogStyleAttr, materialAlertDialogStyleRes);
        return materialThemeResId == 0 ? contextThemeWrapper : new ThemedContextWrapper(contextThemeWrapper, materialThemeResId);
    }

    private static int resolveMaterialThemeResId(@NonNull Context context) {
        TypedValue materialAlertDialogTheme = ThemeAttributeResolver.resolve(context, materialAlertDialogThemeAttr);
        // A null result means the attribute is not in the theme, and 0 then stands for "no
        // material dialog theme".
        return materialAlertDialogTheme == null ? 0 : materialAlertDialogTheme.data;
    }

    private static int resolveThemeResId(@NonNull Context context, int overrideThemeResId) {
        // A nonzero override always wins; otherwise the material dialog theme id is used, which
        // can itself be 0.
        return overrideThemeResId == 0 ? resolveMaterialThemeResId(context) : overrideThemeResId;
    }

    /**
     * This and every other override below only calls super and narrows the return type. Chained
     * calls then keep access to setBackground and the setInset* methods.
     */
    @Override
    @NonNull
    public MaterialAlertDialogBuilder G(
            @Nullable Cursor cursor,
            int whichButton,
            @NonNull String labelColumn,
            @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.G(cursor, whichButton, labelColumn, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder H(
            @Nullable ListAdapter adapter, int checkedItem, @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.H(adapter, checkedItem, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder I(
            @Nullable CharSequence[] items,
            int checkedItem,
            @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.I(items, checkedItem, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder J(@StringRes int titleId) {
        return (MaterialAlertDialogBuilder) super.J(titleId);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder K(@Nullable CharSequence title) {
        return (MaterialAlertDialogBuilder) super.K(title);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder L(int iconAttrId) {
        return (MaterialAlertDialogBuilder) super.L(iconAttrId);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder M(@Nullable View view) {
        return (MaterialAlertDialogBuilder) super.M(view);
    }

    /**
     * Get the AlertDialog's background. By default a shape background filled with the {@code colorSurface}
     * color, or the one set via {@link #setBackground(Drawable)}.
     */
    @Nullable
    public Drawable getBackground() {
        // Can be null after setBackground(null).
        return background;
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder c(
            @Nullable ListAdapter adapter, @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.c(adapter, listener);
    }

    /**
     * Sets the AlertDialog's background, which is drawn inside the insets.
     */
    @NonNull
    public MaterialAlertDialogBuilder setBackground(@Nullable Drawable background) {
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
        insets.bottom = insetBottom;
        return this;
    }

    /**
     * Sets the inset on the right side in left-to-right layouts and on the left side in right-to-left
     * layouts, which reveals part of the window's background.
     *
     * <p>Set to 0 to disable.
     */
    @NonNull
    public MaterialAlertDialogBuilder setInsetStart(@DimenRes int insetStart) {
        // Layout direction is read when this is called, not when the dialog is built. Below API
        // 17, or in left-to-right layouts, start goes to insets.right; only right-to-left on API
        // 17+ uses insets.left.
        if (Build.VERSION.SDK_INT >= 17
                && b().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            insets.left = insetStart;
        } else {
            insets.right = insetStart;
        }

        return this;
    }

    /**
     * Sets the inset on the left side in left-to-right layouts and on the right side in right-to-left
     * layouts, which reveals part of the window's background.
     *
     * <p>Set to 0 to disable.
     */
    @NonNull
    public MaterialAlertDialogBuilder setInsetEnd(@DimenRes int insetEnd) {
        // Mirror of setInsetStart: end goes to insets.left unless the configuration is
        // right-to-left on API 17+.
        if (Build.VERSION.SDK_INT >= 17
                && b().getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            insets.right = insetEnd;
        } else {
            insets.left = insetEnd;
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
        insets.top = insetTop;
        return this;
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder d(boolean cancelable) {
        return (MaterialAlertDialogBuilder) super.d(cancelable);
    }

    @Override
    @NonNull
    public androidx.appcompat.app.d a() {
        // The window and decor view are used only after super has built the dialog.
        androidx.appcompat.app.d alertDialog = super.a();
        Window window = alertDialog.getWindow();
        View decorView = window.getDecorView();
        // Only the default shape background takes the decor view's elevation; a drawable passed to
        // setBackground is used as given.
        if (background instanceof MaterialShapeBackground) {
            ((MaterialShapeBackground) background).setElevation(ViewCompatHelper.getElevation(decorView));
        }
        // The window background is replaced by the background wrapped in the insets.
        Drawable dialogBackground = DialogBackgroundFactory.createInsetDrawable(background, insets);
        window.setBackgroundDrawable(dialogBackground);
        // The touch listener gets the same insets instance as the drawable.
        decorView.setOnTouchListener(new DialogTouchListener(alertDialog, insets));
        return alertDialog;
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder e(
            @Nullable Cursor cursor,
            @Nullable DialogInterface.OnClickListener listener,
            @NonNull String labelColumn) {
        return (MaterialAlertDialogBuilder) super.e(cursor, listener, labelColumn);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder f(@Nullable View view) {
        return (MaterialAlertDialogBuilder) super.f(view);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder g(@DrawableRes int iconId) {
        return (MaterialAlertDialogBuilder) super.g(iconId);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder h(@Nullable Drawable icon) {
        return (MaterialAlertDialogBuilder) super.h(icon);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder i(@AttrRes int attrId) {
        return (MaterialAlertDialogBuilder) super.i(attrId);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder k(@ResourceId int itemsId, @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.k(itemsId, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder l(
            @Nullable CharSequence[] items,
            @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.l(items, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder m(@StringRes int messageId) {
        return (MaterialAlertDialogBuilder) super.m(messageId);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder n(@Nullable CharSequence message) {
        return (MaterialAlertDialogBuilder) super.n(message);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder o(
            @ResourceId int itemsId,
            @Nullable boolean[] checkedItems,
            @Nullable DialogInterface.OnMultiChoiceClickListener listener) {
        return (MaterialAlertDialogBuilder) super.o(itemsId, checkedItems, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder p(
            @Nullable Cursor cursor,
            @NonNull String isCheckedColumn,
            @NonNull String labelColumn,
            @Nullable DialogInterface.OnMultiChoiceClickListener listener) {
        return (MaterialAlertDialogBuilder) super.p(cursor, isCheckedColumn, labelColumn, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder q(
            @Nullable CharSequence[] items,
            @Nullable boolean[] checkedItems,
            @Nullable DialogInterface.OnMultiChoiceClickListener listener) {
        return (MaterialAlertDialogBuilder) super.q(items, checkedItems, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder r(@StringRes int negativeButtonTextId, @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.r(negativeButtonTextId, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder s(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.s(text, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder t(@Nullable Drawable icon) {
        return (MaterialAlertDialogBuilder) super.t(icon);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder u(
            @StringRes int neutralButtonTextId, @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.u(neutralButtonTextId, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder v(@Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.v(text, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder w(@Nullable Drawable icon) {
        return (MaterialAlertDialogBuilder) super.w(icon);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder x(@Nullable DialogInterface.OnCancelListener listener) {
        return (MaterialAlertDialogBuilder) super.x(listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder y(@Nullable DialogInterface.OnDismissListener listener) {
        return (MaterialAlertDialogBuilder) super.y(listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder z(@Nullable AdapterView.OnItemSelectedListener listener) {
        return (MaterialAlertDialogBuilder) super.z(listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder A(
            @Nullable DialogInterface.OnKeyListener listener) {
        return (MaterialAlertDialogBuilder) super.A(listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder B(
            @StringRes int positiveButtonTextId, @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.B(positiveButtonTextId, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder C(
            @Nullable CharSequence text, @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.C(text, listener);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder D(@Nullable Drawable icon) {
        return (MaterialAlertDialogBuilder) super.D(icon);
    }

    @Override
    @NonNull
    public MaterialAlertDialogBuilder F(
            @ResourceId int itemsId, int checkedItem, @Nullable DialogInterface.OnClickListener listener) {
        return (MaterialAlertDialogBuilder) super.F(itemsId, checkedItem, listener);
    }
}
