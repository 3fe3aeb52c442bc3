// Stand-in for the Material library's R (com.google.android.material.R): the ids MaterialAlertDialogBuilder reads.
package in.pelravex.mobileriskmanager;

public final class MaterialR {
    public static final class style {
        public static final int MaterialAlertDialog_MaterialComponents =
                com.google.android.material.R.style.MaterialAlertDialog_MaterialComponents;
    }

    public static final class attr {
        public static final int materialAlertDialogTheme = com.google.android.material.R.attr.materialAlertDialogTheme;
        public static final int alertDialogStyle = com.google.android.material.R.attr.alertDialogStyle;
        public static final int colorSurface = com.google.android.material.R.attr.colorSurface;
    }
}
