/*
 * Bundles a bottom sheet built from the bank-down layout with the fragment manager and tag it is
 * passed along with. The nested listener builds that sheet, registers itself as the sheet's
 * listener, and wires the close icon to dismiss the sheet once its view is inflated.
 */
package `in`.pelravex.mobileriskmanager

import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentManager
import com.payu.ui.model.widgets.RoundedCornerBottomSheet

class BankDownSheetHolder(
    val fragmentManager: FragmentManager,
    val tag:String,
    val bottomSheet:RoundedCornerBottomSheet,
) {
    class BankDownSheetListener(
        val fragmentManager: FragmentManager,
        val tag:String
    ):RoundedCornerBottomSheet.OnBottomSheetListener {
        /**
         * Only getInflatedView sets this, so reading it before the sheet's view is inflated throws
         * for an uninitialized lateinit property.
         */
        lateinit var closeButton: ImageView
        override fun handleBottomSheetClose() {

        }

        override fun getInflatedView(view: View, bottomSheet: RoundedCornerBottomSheet) {
            closeButton = view.findViewById(AppResources.id.ivBankDownClose)
            closeButton.setOnClickListener { bottomSheet.dismiss() }
        }

        override fun bottomSheetAttach() {

        }

        override fun bottomSheetDetach() {

        }
        fun createSheet():BankDownSheetHolder{
            return BankDownSheetHolder(
                fragmentManager,
                tag,
                RoundedCornerBottomSheet.newInstance(
                    AppResources.layout.bank_down_bottom_sheet
                ).apply {
                    setListener(this@BankDownSheetListener)
                })
        }
    }
}
