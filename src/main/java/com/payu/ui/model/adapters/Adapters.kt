/*
 * Recycler adapters for the checkout lists, all built on one base that renders each row as a plain
 * TextView. Each subclass supplies only the row count, the row text and what a click does, and
 * reports clicks to the listener interfaces or callbacks it was given. The bank-list adapter
 * flattens its sections, offers, top banks and banks into one row list on every query, and tracks
 * which option is selected so it can insert a Pay row under it. Its Pay row hands a payment model
 * to the shared API layer in SdkUiInitializer.
 */
package com.payu.ui.model.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.payu.base.models.CardOption
import com.payu.base.models.OfferInfo
import com.payu.base.models.PaymentMode
import com.payu.base.models.PaymentOption
import com.payu.base.models.PaymentState
import com.payu.base.models.SavedCardOption
import com.payu.base.models.SodexoCardOption
import com.payu.ui.model.listeners.BottomSheetValidateApiListener
import com.payu.ui.model.listeners.OfferApplyListener
import com.payu.ui.model.listeners.OnBankAdapterListener
import com.payu.ui.model.listeners.OnNetBankingAdapterListener
import com.payu.ui.model.listeners.OnOfferDetailsListener
import com.payu.ui.model.listeners.OnOtherPaymentOptionsAdapterListener
import com.payu.ui.model.models.AdapterViewSections
import com.payu.ui.model.models.TilesData
import com.payu.ui.SdkUiInitializer
import com.payu.ui.model.utils.Utils
import com.payu.ui.model.utils.ViewUtils

/** A list of one-line text rows; a click hands the row's position to [onRowClick]. */
abstract class TextRowAdapter : RecyclerView.Adapter<TextRowAdapter.Row>() {
    /**
     * The holder's whole view is the TextView, so binding only sets its text.
     */
    class Row(val text: TextView) : RecyclerView.ViewHolder(text)

    abstract fun rowText(position: Int): String
    open fun onRowClick(view: View, position: Int) {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Row =
        Row(TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // setPadding takes raw pixels, so the padding looks different on screens of different
            // density.
            setPadding(24, 24, 24, 24)
            textSize = 16f
        })

    override fun onBindViewHolder(holder: Row, position: Int) {
        holder.text.text = rowText(position)
        // The position is read at click time, not bound time, so it stays right after items move;
        // it can be -1 (no position), which the subclasses' getOrNull lookups turn into an ignored
        // click.
        holder.text.setOnClickListener { onRowClick(it, holder.bindingAdapterPosition) }
    }
}

/** The payment modes below the saved options on the checkout screen. */
class OtherPaymentOptionsAdapter(
    private val listener: OnOtherPaymentOptionsAdapterListener,
    private val offerApplyListener: OfferApplyListener,
    private val modes: ArrayList<PaymentMode>,
    private val fragmentManager: FragmentManager,
    private val validateApiListener: BottomSheetValidateApiListener
) : TextRowAdapter() {
    override fun getItemCount() = modes.size
    /**
     * Uses the mode name, falling back to the type's enum name and then to an empty string; "
     * (offer)" is added when isOfferValid is set.
     */
    override fun rowText(position: Int) = modes[position].let { (it.name ?: it.type?.name ?: "") + if (it.isOfferValid) " (offer)" else "" }
    override fun onRowClick(view: View, position: Int) {
        val mode = modes.getOrNull(position) ?: return
        // The mode is set as selected before otherOptionSelected is called with it.
        listener.setSelectedPaymentMode(mode)
        listener.otherOptionSelected(mode)
    }
}

/** Saved ("quick") options. */
class QuickOptionsAdapter(private var modes: ArrayList<PaymentMode>, private val listener: OnQuickOptionAdapterListener) :
    TextRowAdapter() {
    interface OnQuickOptionAdapterListener {
        fun onItemClick(paymentMode: PaymentMode)
    }

    fun setQuickOptionList(list: ArrayList<PaymentMode>) {
        // Keeps the given list itself rather than a copy and redraws every row.
        modes = list
        notifyDataSetChanged()
    }

    override fun getItemCount() = modes.size
    override fun rowText(position: Int): String {
        val mode = modes[position]
        val option = mode.optionDetail?.firstOrNull()
        // Nulls are dropped and duplicates merged, so a mode named "Wallet A" whose first option's
        // bank is also "Wallet A" and holds a balance of 50 shows "Wallet A - balance 50".
        return listOfNotNull(mode.name ?: mode.type?.name, option?.bankName, balanceText(option)).distinct().joinToString(" - ")
    }
    override fun onRowClick(view: View, position: Int) {
        modes.getOrNull(position)?.let { listener.onItemClick(it) }
    }
}

/** A Sodexo card's or closed-loop wallet's fetched balance, as its row shows it. */
private fun balanceText(option: PaymentOption?) = (option as? SodexoCardOption)?.balance?.let { "balance $it" }

/** Recommended tiles (and the unlock tile). */
class RecommendedOptionAdapter(private val modes: ArrayList<PaymentMode>) : TextRowAdapter() {
    /**
     * Clicks are ignored until setOnItemClickListener is called.
     */
    private var onItemClick: ((View, PaymentMode, Int) -> Unit)? = null

    fun setOnItemClickListener(listener: (View, PaymentMode, Int) -> Unit) {
        onItemClick = listener
    }

    // Tiles sit side by side in the horizontal list, each as wide as its text.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        super.onCreateViewHolder(parent, viewType).apply { text.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT }

    override fun getItemCount() = modes.size
    /**
     * Name and subtext go on separate lines; a missing subtext leaves just the name.
     */
    override fun rowText(position: Int) = listOfNotNull(modes[position].name, modes[position].l1OptionSubText).joinToString("\n")
    override fun onRowClick(view: View, position: Int) {
        modes.getOrNull(position)?.let { onItemClick?.invoke(view, it, position) }
    }
}

/** Account tiles (TPV). */
class HorizontalTilesAdapter(private val tiles: ArrayList<TilesData>) : TextRowAdapter() {
    override fun getItemCount() = tiles.size
    /**
     * There is no click override, so tapping a tile does nothing.
     */
    override fun rowText(position: Int) = listOfNotNull(tiles[position].title, tiles[position].subTitle).joinToString(" ")
}

/** Suggestion chips (e.g. VPA handles). */
class HorizontalAdapter(private val items: ArrayList<String>, private val onSelect: (String) -> Unit) : TextRowAdapter() {
    override fun getItemCount() = items.size
    override fun rowText(position: Int) = items[position]
    override fun onRowClick(view: View, position: Int) {
        items.getOrNull(position)?.let(onSelect)
    }
}

/** Saved cards (and Sodexo cards, with their balance); in manage mode a click asks to delete the card. */
class SavedCardsListAdapter(private val listener: SavedOptionsListener, cards: ArrayList<Any?>) :
    TextRowAdapter() {
    interface SavedOptionsListener {
        fun onDeleteClicked(deleteIndex: Int, savedCardOption: SavedCardOption)
        fun quickOptionSelected(paymentMode: PaymentMode)
        fun fetchSodexoBalance()
        fun validateOffer(paymentOption: PaymentOption)
        fun showBottomSheet(type: com.payu.base.models.PaymentType?, paymentOption: PaymentOption?)
    }

    /**
     * Switches clicks between deleting and selecting a card, and adds the "[delete]" marker to
     * each row.
     */
    private var showDeleteIcon = false
    private var modes: List<PaymentMode> = toModes(cards)
    /**
     * Rebuilt from modes on every read: one entry per mode, null when the mode's first option is
     * not a CardOption, so a row for such a mode shows only its balance, if any, and ignores
     * clicks.
     */
    private val cards: List<CardOption?> get() = modes.map { it.optionDetail?.firstOrNull() as? CardOption }

    /** Entries may be saved-card modes or the cards themselves. */
    private fun toModes(list: ArrayList<*>?): List<PaymentMode> = list?.mapNotNull {
        // A card is wrapped in a new mode of its own payment type holding just that card; any
        // other kind of entry is dropped, and a null list gives no rows.
        when (it) {
            is PaymentMode -> it
            is CardOption -> PaymentMode(it.paymentType).apply { optionDetail = arrayListOf(it) }
            else -> null
        }
    } ?: emptyList()

    fun setSavedCardsList(list: ArrayList<*>?) {
        modes = toModes(list)
    }

    fun setShowDeleteIcon(show: Boolean) {
        showDeleteIcon = show
    }

    override fun getItemCount() = modes.size
    /**
     * Bank name, card number and balance, dropping whichever are null.
     */
    override fun rowText(position: Int) = listOfNotNull(cards[position]?.bankName, cards[position]?.cardNumber, balanceText(cards[position])).joinToString(" ") +
        if (showDeleteIcon) "  [delete]" else ""
    override fun onRowClick(view: View, position: Int) {
        val card = cards.getOrNull(position) ?: return
        // In delete mode only SavedCardOption rows react; other card rows are ignored.
        if (showDeleteIcon) (card as? SavedCardOption)?.let { listener.onDeleteClicked(position, it) }
        else {
            // Three calls in this order: mark the card's mode as the quick option, validate offers
            // for the card, then open the sheet for its payment type.
            listener.quickOptionSelected(modes[position])
            listener.validateOffer(card)
            listener.showBottomSheet(card.paymentType, card)
        }
    }
}

/** Saved options of the vault; a click asks to delete the option. */
class SavedOptionsListAdapter(private val modes: ArrayList<PaymentMode>, private val listener: SavedOptionsListener) :
    TextRowAdapter() {
    interface SavedOptionsListener {
        fun onDeleteClicked(deleteIndex: Int, savedCardOption: PaymentOption)
    }

    override fun getItemCount() = modes.size
    override fun rowText(position: Int) = (modes[position].name ?: modes[position].type?.name ?: "") + "  [delete]"
    override fun onRowClick(view: View, position: Int) {
        // Passes the mode's first option with its index; a mode without options ignores the click.
        modes.getOrNull(position)?.optionDetail?.firstOrNull()?.let { listener.onDeleteClicked(position, it) }
    }
}

/** The list of one payment type (banks, wallets, UPI apps, EMI plans...) with its sections. */
class NetBankingAdapter(
    private val paymentState: PaymentState?,
    private val bankListener: OnBankAdapterListener,
    private val offerDetailsListener: OnOfferDetailsListener,
    private val netBankingListener: OnNetBankingAdapterListener
) : TextRowAdapter() {
    /**
     * Compared by identity when removed, since the section classes do not override equals, so
     * removeSections needs the instance that was added.
     */
    private val sections = ArrayList<AdapterViewSections>()
    private var banks = ArrayList<PaymentOption>()
    private var offers = ArrayList<OfferInfo>()
    private var allBanksText: String? = null
    private var topBanks: AdapterViewSections.TopBanks? = null
    /**
     * Top banks are listed unless setDisplayTopBanks was given an explicit false.
     */
    private var displayTopBanks = true

    private sealed class Item {
        class Section(val section: AdapterViewSections) : Item()
        class Header(val text: String) : Item()
        class Bank(val option: PaymentOption, val top: Boolean) : Item()
        class OfferRow(val offer: OfferInfo) : Item()
        class Pay(val option: PaymentOption) : Item()
    }

    /**
     * Matched with === against list entries, so only the exact object picked (not an equal copy)
     * gets the marker and the Pay row.
     */
    private var selectedOption: PaymentOption? = null

    /**
     * Rebuilt on every count, text and click query. Order: sections other than AddNewCard, offers,
     * top banks, the header (only if set and banks is not empty), banks with a Pay row right after
     * the selected one, then AddNewCard sections. Example: a Summary, one offer, two top banks, a
     * header, three banks with the second selected, and an AddNewCard give ten rows. The Pay row
     * appears only under a bank of the full list, never under a top bank.
     */
    private fun items(): List<Item> {
        val list = ArrayList<Item>()
        sections.filter { it !is AdapterViewSections.AddNewCard }.forEach { list.add(Item.Section(it)) }
        offers.forEach { list.add(Item.OfferRow(it)) }
        if (displayTopBanks) topBanks?.banks?.forEach { list.add(Item.Bank(it, true)) }
        allBanksText?.let { if (banks.isNotEmpty()) list.add(Item.Header(it)) }
        banks.forEach {
            list.add(Item.Bank(it, false))
            if (it === selectedOption) list.add(Item.Pay(it))
        }
        sections.filterIsInstance<AdapterViewSections.AddNewCard>().forEach { list.add(Item.Section(it)) }
        return list
    }

    fun setResetBankSelection() {
        selectedOption = null
        notifyDataSetChanged()
    }

    fun removeSections(section: AdapterViewSections) {
        sections.remove(section)
        notifyDataSetChanged()
    }

    fun addSection(section: AdapterViewSections) {
        sections.add(section)
        notifyDataSetChanged()
    }

    fun setBankListData(list: ArrayList<PaymentOption>?) {
        // A null list clears the banks.
        banks = list ?: ArrayList()
        notifyDataSetChanged()
    }

    fun updateTopBanks(section: AdapterViewSections.TopBanks) {
        topBanks = section
        notifyDataSetChanged()
    }

    fun setAllBanksText(text: String) {
        allBanksText = text
        notifyDataSetChanged()
    }

    fun setOfferListData(list: ArrayList<*>) {
        // Keeps only the OfferInfo entries; anything else in the list is dropped.
        offers = list.filterIsInstanceTo(ArrayList())
        notifyDataSetChanged()
    }

    fun setSkuOfferListData(list: ArrayList<*>) = setOfferListData(list)
    fun setHideSearchView(hidden: Boolean?) {}
    fun setClearBankAdapter() = setResetBankSelection()
    fun setOfferUpdated(updated: Boolean) = notifyDataSetChanged()

    fun setDisplayTopBanks(display: Boolean?) {
        displayTopBanks = display != false
        notifyDataSetChanged()
    }

    fun setTpvAccountInfoView(view: AdapterViewSections.TpvAccountView, isUpi: Boolean, showUpi: Boolean) {
        // Replaces any earlier account view, so at most one is shown.
        sections.removeAll { it is AdapterViewSections.TpvAccountView }
        sections.add(view)
        notifyDataSetChanged()
    }

    fun setShowTezOmniView(show: Boolean?) {}
    fun setShowOfferViewInUPICollect(show: Boolean?) {}

    override fun getItemCount() = items().size

    override fun rowText(position: Int): String = when (val item = items()[position]) {
        is Item.Header -> item.text
        is Item.Bank -> (if (item.option === selectedOption) "> " else "") + (item.option.bankName ?: "")
        is Item.Pay -> "Pay"
        is Item.OfferRow -> item.offer.title ?: item.offer.offerKey ?: ""
        is Item.Section -> when (val s = item.section) {
            is AdapterViewSections.AddNewCard -> listOfNotNull(s.title, s.description).joinToString("\n")
            is AdapterViewSections.Summary -> s.text
            is AdapterViewSections.TpvAccountView -> s.tiles.joinToString { it.title ?: "" }
            is AdapterViewSections.SearchSection -> "Search"
            else -> ""
        }
    }

    override fun onRowClick(view: View, position: Int) {
        when (val item = items().getOrNull(position)) {
            is Item.Bank -> {
                // Tapping the selected bank again clears the selection; the listener is told
                // whether the row was a top bank.
                if (selectedOption === item.option) {
                    selectedOption = null
                    bankListener.itemUnSelected(item.top)
                } else {
                    selectedOption = item.option
                    val option = item.option
                    // EMI options go to emiSelected with isForcedPayment false; every other type
                    // goes to itemSelected with isOfferValid true.
                    if (option.paymentType == com.payu.base.models.PaymentType.EMI) bankListener.emiSelected(option, false)
                    else bankListener.itemSelected(option, true, item.top)
                }
                notifyDataSetChanged()
            }
            is Item.Pay -> SdkUiInitializer.apiLayer?.updatePaymentState(
                Utils.getPaymentModel(item.option, null), ViewUtils.getToolbar(view.context, item.option.additionalCharge)
            )
            is Item.Section -> if (item.section is AdapterViewSections.AddNewCard) netBankingListener.addNewCard()
            else -> {}
        }
    }
}
