/*
 * The nested object named style lets callers write
 * ThemeResources.style.PayU_BottomSheetDialogTheme as they would an R reference.
 */
package `in`.pelravex.mobileriskmanager

/** The checkout theme resources under the name LayoutBottomSheetFragment uses; each entry forwards to R. */
object ThemeResources {
    object style {
        val PayU_BottomSheetDialogTheme = R.style.PayU_BottomSheetDialogTheme
    }
}
