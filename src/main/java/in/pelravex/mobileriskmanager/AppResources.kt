/*
 * Groups resource ids under nested objects, so callers can write AppResources.layout.x or
 * AppResources.StringIds.y instead of importing R. Each entry is a plain Int val read from R when
 * its nested object is first used. It holds an id, never the resource itself, and renaming or
 * removing the R entry breaks compilation here. Each nested object is a separate singleton, so
 * reading one ColorIds entry doesn't load StringIds. Many resources can be reached under several
 * objects, such as changeOfferOption in ViewIds and id, and every copy holds the same id.
 */
package `in`.pelravex.mobileriskmanager

/** The checkout resources under the names some checkout files use for them; each entry forwards to R. */
object AppResources {
    /**
     * These are color ids, not color values; turn one into an int color with
     * ContextCompat.getColor or Context.getColor before applying it.
     */
    object ColorIds {
        val one_payu_colorPrimary = R.color.one_payu_colorPrimary
        val payu_color_0065ff = R.color.payu_color_0065ff
        val payu_color_338f9dbd = R.color.payu_color_338f9dbd
        val payu_color_de350b = R.color.payu_color_de350b
    }
    /**
     * Also color ids, needing the same getColor call before use. The first three entries repeat
     * ColorIds with identical values.
     */
    object Colors {
        val one_payu_colorPrimary = R.color.one_payu_colorPrimary
        val payu_color_338f9dbd = R.color.payu_color_338f9dbd
        val payu_color_de350b = R.color.payu_color_de350b
        val payu_color_ffffff = R.color.payu_color_ffffff
    }
    /**
     * A drawable id: load it with ContextCompat.getDrawable, or pass it to an ImageView's
     * setImageResource.
     */
    object DrawableIds {
        val payu_no_internet = R.drawable.payu_no_internet
    }
    /**
     * View ids for findViewById on the layouts that contain them; an id missing from the inflated
     * layout makes findViewById return null. From Java, these and all other entries are read
     * through INSTANCE and a getter, because they are val rather than const val.
     */
    object Ids {
        val btnProceedToPay = R.id.btnProceedToPay
        val clEditAndView = R.id.clEditAndView
        val clPhoneAndUPIEditView = R.id.clPhoneAndUPIEditView
        val clPhoneAndUPIView = R.id.clPhoneAndUPIView
        val clUPISuccessView = R.id.clUPISuccessView
        val etPhoneAndUPI = R.id.etPhoneAndUPI
        val ivBnpl = R.id.ivBnpl
        val ivEditPhoneAndUPI = R.id.ivEditPhoneAndUPI
        val ivToolTipPhoneAndUPI = R.id.ivToolTipPhoneAndUPI
        val pbPhoneAndUPI = R.id.pbPhoneAndUPI
        val rlSwitchSaveCard = R.id.rlSwitchSaveCard
        val switchSaveCard = R.id.switchSaveCard
        val tvBnplTitle = R.id.tvBnplTitle
        val tvCancel = R.id.tvCancel
        val tvErrorPhoneNumber = R.id.tvErrorPhoneNumber
        val tvMessage = R.id.tvMessage
        val tvNumberLabel = R.id.tvNumberLabel
        val tvOfferView = R.id.tvOfferView
        val tvPhoneAndUPI = R.id.tvPhoneAndUPI
        val tvUpiName = R.id.tvUpiName
        val tvVerifyBtn = R.id.tvVerifyBtn
        val viewGreenTickPhone = R.id.viewGreenTickPhone
    }
    object Integers {
        val payu_no_internet = R.drawable.payu_no_internet
    }
    /**
     * Layout ids to pass to LayoutInflater.inflate or setContentView.
     */
    object LayoutIds {
        val account_type_bottom_sheet_layout = R.layout.account_type_bottom_sheet_layout
        val add_net_banking_details_layout = R.layout.add_net_banking_details_layout
        val mode_of_verification_type_bottom_sheet_layout = R.layout.mode_of_verification_type_bottom_sheet_layout
    }
    /**
     * Another layout id, used the same way as LayoutIds.
     */
    object Layouts {
        val bnpl_bottom_sheet_layout = R.layout.bnpl_bottom_sheet_layout
    }
    /**
     * String ids: resolve them with getString, which also fills in format arguments for strings
     * that contain placeholders.
     */
    object StringIds {
        val payu_all_banks = R.string.payu_all_banks
        val payu_all_wallets = R.string.payu_all_wallets
        val payu_available_currencies = R.string.payu_available_currencies
        val payu_available_offers = R.string.payu_available_offers
        val payu_cardless_emi_options = R.string.payu_cardless_emi_options
        val payu_choose_currency_to_pay = R.string.payu_choose_currency_to_pay
        val payu_emi_options = R.string.payu_emi_options
        val payu_equivalent_to_amount = R.string.payu_equivalent_to_amount
        val payu_invalid_ifsc_code = R.string.payu_invalid_ifsc_code
        val payu_net_banking = R.string.payu_net_banking
        val payu_no_internet_connection = R.string.payu_no_internet_connection
        val payu_offer_applied_text = R.string.payu_offer_applied_text
        val payu_offer_not_applicable_on_this = R.string.payu_offer_not_applicable_on_this
        val payu_or_phone_number = R.string.payu_or_phone_number
        val payu_pay_by_upi_id = R.string.payu_pay_by_upi_id
        val payu_pay_later_options = R.string.payu_pay_later_options
        val payu_please_try_another_payment = R.string.payu_please_try_another_payment
        val payu_registered_mobile_number = R.string.payu_registered_mobile_number
        val payu_rewards_consent_message = R.string.payu_rewards_consent_message
        val payu_tpv_info_summary = R.string.payu_tpv_info_summary
        val payu_upi_apps = R.string.payu_upi_apps
        val payu_upi_id = R.string.payu_upi_id
    }
    /**
     * More view ids; several of them also appear in id below and resolve to the same value.
     */
    object ViewIds {
        val btnPay = R.id.btnPay
        val changeOfferOption = R.id.changeOfferOption
        val etIfsc = R.id.etIfsc
        val et_account_holder_name = R.id.et_account_holder_name
        val et_account_number = R.id.et_account_number
        val et_account_type = R.id.et_account_type
        val et_verification_mode = R.id.et_verification_mode
        val ivCloseIcon = R.id.ivCloseIcon
        val iv_bank_image = R.id.iv_bank_image
        val llVerificationMode = R.id.llVerificationMode
        val pbfetchIfsc = R.id.pbfetchIfsc
        val rb_debit_card = R.id.rb_debit_card
        val rb_net_banking = R.id.rb_net_banking
        val recommendedOption = R.id.recommendedOption
        val rg_account_type = R.id.rg_account_type
        val rlAccountHolderName = R.id.rlAccountHolderName
        val rlAccountNumber = R.id.rlAccountNumber
        val rlAccountType = R.id.rlAccountType
        val rlIfsc = R.id.rlIfsc
        val rlVerificationMode = R.id.rlVerificationMode
        val rvrecommendedoptions = R.id.rvrecommendedoptions
        val tpvAccountOptions = R.id.tpvAccountOptions
        val tvAccountNumberLabel = R.id.tvAccountNumberLabel
        val tvAccountNumberMinLengthError = R.id.tvAccountNumberMinLengthError
        val tvIfscError = R.id.tvIfscError
        val tvOfferDetails = R.id.tvOfferDetails
        val tvOfferDisc = R.id.tvOfferDisc
        val tvOfferTitle = R.id.tvOfferTitle
        val tvRemoveOfferButton = R.id.tvRemoveOfferButton
        val tvTpvInfo = R.id.tvTpvInfo
        val tv_consent_text = R.id.tv_consent_text
        val tv_si_summary_title = R.id.tv_si_summary_title
        val tv_si_summary_title_layout = R.id.tv_si_summary_title_layout
    }
    /**
     * The lower-case object names mirror R's nested classes, so AppResources.color.x reads like
     * R.color.x; these are color ids, like ColorIds.
     */
    object color {
        val one_payu_colorPrimary = R.color.one_payu_colorPrimary
        val payu_color_338f9dbd = R.color.payu_color_338f9dbd
        val payu_color_36b37e = R.color.payu_color_36b37e
        val payu_color_808080 = R.color.payu_color_808080
        val payu_color_FCE9E9 = R.color.payu_color_FCE9E9
        val payu_color_de350b = R.color.payu_color_de350b
    }
    /**
     * Drawable ids, loaded the same way as DrawableIds, whose one entry is repeated here.
     */
    object drawable {
        val payu_all_currencies = R.drawable.payu_all_currencies
        val payu_cards = R.drawable.payu_cards
        val payu_cards_placeholder = R.drawable.payu_cards_placeholder
        val payu_error = R.drawable.payu_error
        val payu_netbanking = R.drawable.payu_netbanking
        val payu_no_internet = R.drawable.payu_no_internet
        val payu_rounded_corner_image_for_edittext = R.drawable.payu_rounded_corner_image_for_edittext
        val payu_tt_amex_cvv = R.drawable.payu_tt_amex_cvv
        val payu_tt_cvv = R.drawable.payu_tt_cvv
        val payu_upi = R.drawable.payu_upi
        val payu_wallet = R.drawable.payu_wallet
        val verification = R.drawable.verification
    }
    /**
     * View ids in R.id style; the ones shared with ViewIds hold the same ints, so either name
     * finds the same view.
     */
    object id {
        val btnNo = R.id.btnNo
        val changeOfferOption = R.id.changeOfferOption
        val clOtherOption = R.id.clOtherOption
        val ivBankDownClose = R.id.ivBankDownClose
        val ivCardIssuerIcon = R.id.ivCardIssuerIcon
        val nbRecyclerView = R.id.nbRecyclerView
        val rcvSavedCards = R.id.rcvSavedCards
        val rcvSavedOptions = R.id.rcvSavedOptions
        val rlHeaderAddNewCard = R.id.rlHeaderAddNewCard
        val rlManageSavedOptions = R.id.rlManageSavedOptions
        val rvTransparent = R.id.rvTransparent
        val search_src_text = R.id.search_src_text
        val tvAccessSavedOption = R.id.tvAccessSavedOption
        val tvBankName = R.id.tvBankName
        val tvCardNumber = R.id.tvCardNumber
        val tvCardScheme = R.id.tvCardScheme
        val tvManage = R.id.tvManage
        val tvOfferDetails = R.id.tvOfferDetails
        val tvOfferDisc = R.id.tvOfferDisc
        val tvOfferTitle = R.id.tvOfferTitle
        val tvRemoveOfferButton = R.id.tvRemoveOfferButton
        val tvSavedCardTxt = R.id.tvSavedCardTxt
        val tvYes = R.id.tvYes
        val tv_si_summary_title = R.id.tv_si_summary_title
        val tv_si_summary_title_layout = R.id.tv_si_summary_title_layout
        val viewMoreCards = R.id.viewMoreCards
        val viewMoreCardsText = R.id.viewMoreCardsText
    }
    /**
     * Layout ids in R.layout style, inflated in the same way as LayoutIds.
     */
    object layout {
        val bank_down_bottom_sheet = R.layout.bank_down_bottom_sheet
        val bottomsheet_quick_pay = R.layout.bottomsheet_quick_pay
        val fragment_card = R.layout.fragment_card
        val fragment_net_banking = R.layout.fragment_net_banking
        val layout_delete_saved_option = R.layout.layout_delete_saved_option
        val layout_saved_options = R.layout.layout_saved_options
        val save_card_nudge_bottomsheet = R.layout.save_card_nudge_bottomsheet
    }
    /**
     * String ids in R.string style; some repeat StringIds entries with identical values.
     */
    object string {
        val pay_using_wallet_text = R.string.pay_using_wallet_text
        val payu_add_new_card_small = R.string.payu_add_new_card_small
        val payu_add_new_sodexo_card_small = R.string.payu_add_new_sodexo_card_small
        val payu_applicable_interest_rupees = R.string.payu_applicable_interest_rupees
        val payu_card_expiry = R.string.payu_card_expiry
        val payu_card_not_supported_for_emi_payments = R.string.payu_card_not_supported_for_emi_payments
        val payu_card_number_error = R.string.payu_card_number_error
        val payu_cashback_info_text = R.string.payu_cashback_info_text
        val payu_credit_card_expiry = R.string.payu_credit_card_expiry
        val payu_cvv_error = R.string.payu_cvv_error
        val payu_emi_fee_summary = R.string.payu_emi_fee_summary
        val payu_emi_summary = R.string.payu_emi_summary
        val payu_invalid_expiry = R.string.payu_invalid_expiry
        val payu_invalid_mobile_number = R.string.payu_invalid_mobile_number
        val payu_invalid_pan_number = R.string.payu_invalid_pan_number
        val payu_netbanking = R.string.payu_netbanking
        val payu_no_interest_charged = R.string.payu_no_interest_charged
        val payu_no_internet_connection = R.string.payu_no_internet_connection
        val payu_offer_applied = R.string.payu_offer_applied
        val payu_offer_applied_text = R.string.payu_offer_applied_text
        val payu_offer_not_applicable_on_this = R.string.payu_offer_not_applicable_on_this
        val payu_pay_emi_amount = R.string.payu_pay_emi_amount
        val payu_pay_using_nb_text = R.string.payu_pay_using_nb_text
        val payu_saved_card = R.string.payu_saved_card
        val payu_saved_option = R.string.payu_saved_option
        val payu_the_card_security_code = R.string.payu_the_card_security_code
        val payu_the_card_verification_value = R.string.payu_the_card_verification_value
        val payu_view_more_cards = R.string.payu_view_more_cards
        val payu_wallet = R.string.payu_wallet
        val payu_what_is_csc = R.string.payu_what_is_csc
        val payu_what_is_cvv = R.string.payu_what_is_cvv
    }
}
