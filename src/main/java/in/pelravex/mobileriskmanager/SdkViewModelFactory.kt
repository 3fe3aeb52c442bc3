/*
 * Builds the SDK's view models for ViewModelProvider, giving every one the Application and some of
 * them the mParam map as well. Branches are tried from top to bottom, and the first class that
 * modelClass is assignable from wins. An unmatched class throws IllegalArgumentException.
 */
package `in`.pelravex.mobileriskmanager

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SdkViewModelFactory(
    @JvmField val mApplication: Application,
    @JvmField val mParam: Map<String, Any?>,
) : ViewModelProvider.AndroidViewModelFactory(mApplication) {

    /**
     * The cast to T holds at runtime because each branch only builds a class that modelClass is
     * assignable from.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when the requested class is the model's own class or a
        // supertype of it, so order matters. Asking for ViewModel::class.java matches the first
        // branch and returns a CheckoutViewModel.
        return when {
            modelClass.isAssignableFrom(CheckoutViewModel::class.java) ->
                CheckoutViewModel(mApplication) as T

            // Each view model that takes mParam receives the same map instance that was given to
            // this factory.
            modelClass.isAssignableFrom(SavedCardsViewModel::class.java) ->
                SavedCardsViewModel(mApplication, mParam) as T

            modelClass.isAssignableFrom(PaymentVerifyViewModel::class.java) ->
                PaymentVerifyViewModel(mApplication, mParam) as T

            modelClass.isAssignableFrom(PaymentOptionsViewModel::class.java) ->
                PaymentOptionsViewModel(mApplication, mParam) as T

            modelClass.isAssignableFrom(CardInputViewModel::class.java) ->
                CardInputViewModel(mApplication) as T

            modelClass.isAssignableFrom(NetBankingViewModel::class.java) ->
                NetBankingViewModel(mApplication, mParam) as T

            modelClass.isAssignableFrom(EmiCardViewModel::class.java) ->
                EmiCardViewModel(mApplication, mParam) as T

            modelClass.isAssignableFrom(OfferViewModel::class.java) ->
                OfferViewModel(mApplication) as T

            modelClass.isAssignableFrom(ResultViewModel::class.java) ->
                ResultViewModel(mApplication) as T

            modelClass.isAssignableFrom(EmiListViewModel::class.java) ->
                EmiListViewModel(mApplication, mParam) as T

            modelClass.isAssignableFrom(NetBankingDetailsViewModel::class.java) ->
                NetBankingDetailsViewModel(mApplication, mParam) as T

            modelClass.isAssignableFrom(QuickPayViewModel::class.java) ->
                QuickPayViewModel(mApplication) as T

            modelClass.isAssignableFrom(QuickPaySheetViewModel::class.java) ->
                QuickPaySheetViewModel(mApplication) as T

            modelClass.isAssignableFrom(SavedOptionsViewModel::class.java) ->
                SavedOptionsViewModel(mApplication, mParam) as T

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
