package `in`.pelravex.mobileriskmanager

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.payu.base.listeners.OnDeleteSavedOptionListener
import com.payu.base.models.ErrorResponse
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentType
import com.payu.base.models.SavedCardOption
import kotlin.math.roundToInt

/**
 * Requires mParam to hold an ArrayList under "PayUSavedCards"; a missing key or another type makes
 * construction throw.
 */
class SavedCardsViewModel(val app: Application, mParam: Map<String, Any?>) : BaseViewModel(app), OnDeleteSavedOptionListener {
    var maxVisibleCards: Int? = null
    var isCardListTruncated = MutableLiveData<Boolean>()
    var statusText = MutableLiveData<String>()
    var viewMoreText = MutableLiveData<String>()
    var isExpanded = MutableLiveData<Boolean>()
    var cardsAvailable = MutableLiveData<Boolean>()
    var isDeleteEnabled = MutableLiveData<Boolean>()
    var isOptionsVisible = MutableLiveData<Boolean>()
    var isSelectionMode = MutableLiveData<Boolean>()
    var cardDeleted = MutableLiveData<Boolean>()
    var noSavedCards = MutableLiveData<Boolean>()
    var listChanged = MutableLiveData<Boolean>()
    var showViewMoreButton = MutableLiveData<Boolean>()
    var isRefreshing = MutableLiveData<Boolean>()
    var messageText = MutableLiveData<String>()
    var selectedCard: SavedCardOption? = null
    /**
     * The cast does not copy, so removals in onDeletedSuccessfully also change the list held in
     * mParam.
     */
    var savedCards = mParam["PayUSavedCards"] as ArrayList<PaymentMode>
    var deletedCardToken: String? = null
    var cardsPerPage: Int? = null
    val displayedCards = MutableLiveData<ArrayList<PaymentMode>>()
    var visibleCards = ArrayList<PaymentMode>()
    private var pagedUiState = ""

    val titleText = MutableLiveData<String>()

    // The same values under the names the saved-cards screen (SavedCardsFragment) uses.
    var currentTokenId: String?
        get() = deletedCardToken
        set(value) { deletedCardToken = value }
    var selectedSavedCard: SavedCardOption?
        get() = selectedCard
        set(value) { selectedCard = value }
    val savedCardsListUpdated get() = displayedCards
    val showViewMore get() = showViewMoreButton
    val viewMoreTextUpdated get() = viewMoreText
    val updateSavedCardsList get() = listChanged
    val error get() = errorResponseLiveData
    val showProgressDialog get() = progressDialogVisible
    val loaderStateChanged get() = showProgressBar
    val showChangeOfferViewEvent get() = offerAppliedEvent
    val showOfferException get() = offerFailureEvent
    val addNewCardTitle = MutableLiveData<String>()
    val savedCardHeaderSet = MutableLiveData<Boolean>()
    var savedCardHeight: Int? = null
    var manageSavedCards: ArrayList<PaymentMode>? = null
    val isManageTextVisible = MutableLiveData<Boolean>()
    val isManageGroupVisible = MutableLiveData<Boolean>()
    val hideAddCardHeader = MutableLiveData<Boolean>()
    val hideSavedCardText = MutableLiveData<Boolean>()
    val deleteIconVisible = MutableLiveData<Boolean>()
    val handleCardNavigation = MutableLiveData<Boolean>()
    val customNote = MutableLiveData<String?>()
    val dismissBottomSheet = MutableLiveData<Boolean>()
    val shouldAddLayoutListener = MutableLiveData<Boolean>()
    val savedCardTextUpdated = MutableLiveData<String>()

    fun onViewMoreClick(text: String?) = toggleViewMore(text)
    fun getSavedCardHeader(height: Int?, initiatedFrom: String?) = updatePagedCards(height ?: 0, initiatedFrom ?: "")
    fun shouldValidateOffer(): Boolean = isReady()
    fun getOfferValidationKey(): String? = getRequestHash()

    /** Manage mode lists the saved cards without Sodexo ones, each with a delete icon. */
    fun onManageClick() {
        manageSavedCards = savedCards.filterTo(ArrayList()) { it.type != PaymentType.SODEXO }
    }

    /**
     * Limits the number of displayed cards based on the specified maximum
     * count and current UI state.
     *
     * This method filters the available cards to show only a subset
     * when the total number exceeds the given limit, and updates the
     * truncation state accordingly.
     *
     * @param maxCards The maximum number of cards to display
     * @param cards The full list of payment cards available
     * @param currentUiState The current UI state (used to adjust filtering)
     * @return A filtered list containing up to [maxCards] cards
     */
    fun limitCards(
        maxCards: Int,
        cards: ArrayList<PaymentMode>,
        currentUiState: String
    ): ArrayList<PaymentMode> {
        // Rebuilds visibleCards from savedCards first, so the branch below never reads a stale
        // copy.
        refreshVisibleCards()
        val cardsToDisplay: ArrayList<PaymentMode>
        // After a deletion or in the "Cards" state the list without a leading Sodexo entry is
        // used; otherwise the full list is used.
        val sourceCards = if (cardDeleted.value == true || currentUiState == "Cards") {
            visibleCards
        } else {
            cards
        }
        // maxCards of 0 gives an empty list, marked truncated if any card exists; a negative
        // maxCards makes take throw.
        if (sourceCards.size > maxCards) {
            isCardListTruncated.value = true
            cardsToDisplay = ArrayList(sourceCards.take(maxCards))
        } else {
            isCardListTruncated.value = false
            cardsToDisplay = ArrayList(sourceCards)
        }
        return cardsToDisplay
    }

    /**
     * Shows the "View More" button when the given value is positive and
     * exceeds the payu_dimen_7dp dimension, remembering it in [maxVisibleCards],
     * and resets the button text.
     *
     * @param visibleCount The value compared against the dimension
     */
    fun updateViewMoreState(visibleCount: Int) {
        // The dimension is in pixels and is truncated to Int before the comparison.
        if (visibleCount > 0 && visibleCount > app.resources.getDimension(R.dimen.payu_dimen_7dp).toInt()) {
            maxVisibleCards = visibleCount
            showViewMoreButton.value = true
        } else {
            showViewMoreButton.value = false
        }

        viewMoreText.value = app.getString(R.string.payu_view_more_cards)
    }

    /**
     * Computes how many cards fit into the given height and publishes
     * that many cards.
     */
    fun updatePagedCards(pageHeight: Int, currentState: String) {

        // Example: with xdpi 320 a 14px card is 7dp; a 700px page is 350dp, so 350 / 7 gives 50
        // cards. Integer division drops partial cards, and a card height of 0dp throws
        // ArithmeticException.
        val cardHeight = pxToDp(app.resources.getDimension(R.dimen.payu_dimen_7dp).toInt())
        val pageHeightDp = pxToDp(pageHeight)
        val maxCardsPerPage = pageHeightDp / cardHeight
        cardsPerPage = maxCardsPerPage
        pagedUiState = currentState

        displayedCards.value = limitCards(
            maxCards = maxCardsPerPage,
            cards = savedCards,
            currentUiState = currentState
        )
    }

    /**
     * Expands to all saved cards when the button shows the "view more" text,
     * otherwise collapses.
     */
    fun toggleViewMore(text: String?) {
        // Matches against the localized label; a null text takes the collapse branch. Collapsing
        // restores the paged subset when a page size is known.
        if (text.equals(app.getString(R.string.payu_view_more_cards))) {
            viewMoreText.value = app.getString(R.string.payu_view_less_cards)
            isExpanded.value = true
            // Publishes the savedCards object itself, so later removals show up here without a new
            // value being posted.
            displayedCards.value = savedCards
        } else {
            isExpanded.value = false
            viewMoreText.value = app.getString(R.string.payu_view_more_cards)
            cardsPerPage?.let { displayedCards.value = limitCards(it, savedCards, pagedUiState) }
        }
    }

    public fun pxToDp(px: Int): Int {
        val displayMetrics = app.resources.displayMetrics
        val xDpi = displayMetrics.xdpi
        // Uses the horizontal physical dpi against the 160 dpi baseline. Example: 480px at xdpi
        // 480 gives 160dp.
        val dp = (px / (xDpi / 160)).roundToInt()
        return dp.toInt()
    }

    /** Copies the saved cards, leaving out a leading Sodexo card. */
    fun  refreshVisibleCards() {
        // Empties the previous list object before replacing it, so anyone still holding the old
        // reference sees it emptied.
        visibleCards.clear()
        visibleCards = ArrayList(savedCards)
        // Only the first entry is checked; a Sodexo card elsewhere in the list stays.
        if (savedCards.isNotEmpty() && savedCards[0].type == PaymentType.SODEXO) {
            visibleCards.removeAt(0)
        }
    }

    override fun onDeletedSuccessfully() {
        // noSavedCards is set only when the list was already empty on entry; removing the last
        // card takes this branch instead.
        if (savedCards.isNotEmpty()) {
            for (cards in savedCards) {
                val card: SavedCardOption
                if (cards.type != PaymentType.SODEXO) {
                    // Assumes the first option detail of a non-Sodexo entry is a SavedCardOption.
                    card = cards.getOptionDetail()[0] as SavedCardOption
                    if (card.cardToken == deletedCardToken) {
                        savedCards.remove(cards)
                        // Leaving the loop right after removal avoids a
                        // ConcurrentModificationException; only the first matching token is
                        // removed.
                        break
                    }
                }
            }

            // A size mismatch means the shown list differs from the data.
            if ((displayedCards.value == null) || (displayedCards.value != null && displayedCards.value!!.size != savedCards.size)) {
                listChanged.value = true
            } else {
                val cardSize = savedCards.size
                // When the remaining cards exactly fill one page, nothing is hidden.
                if (cardsPerPage != null && cardSize == cardsPerPage) {
                    isCardListTruncated.value = false
                }
            }
            displayedCards.value  = savedCards
            // Runs after the removal so visibleCards excludes the deleted card; cardDeleted then
            // makes limitCards use it.
            refreshVisibleCards()
            cardDeleted.value = true
        } else {
            noSavedCards.value = true
        }
    }

    override fun showProgressDialog(showDialog: Boolean) {
        progressDialogVisible.value = showDialog
    }
    override fun onError(errorResponse: ErrorResponse) {
        errorResponseLiveData.value = errorResponse
    }
}
