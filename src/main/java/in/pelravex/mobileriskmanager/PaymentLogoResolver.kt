/*
 * Maps payment type names to logo drawable resource ids and turns a drawable id into a bitmap.
 * resolveLogoRes compares an already lower-cased name against the lower-cased name of each
 * PaymentTypes constant, plus two string literals, and falls back to the caller's id when nothing
 * matches. loadBitmap takes any drawable id, such as one returned by resolveLogoRes, fetches it
 * through ResourceUtils and converts it with the AndroidX toBitmap extension. toLowerCaseName
 * builds the key both sides are meant to share. Nothing is stored between calls, so the functions
 * can be called in any order.
 */
package `in`.pelravex.mobileriskmanager

import android.content.Context
import android.graphics.Bitmap
import androidx.core.graphics.drawable.toBitmap
import com.payu.assetprovider.PaymentTypes
import java.util.Locale

/**
 * A stateless Kotlin object: every function works only on its arguments and the default locale, so
 * there is nothing to initialise or reset.
 */
object PaymentLogoResolver {

    // Maps a lower-cased payment type name to its logo drawable; unknown names keep defaultResId.
    fun resolveLogoRes(name: String, defaultResId: Int): Int {
        // The when checks its branches top to bottom and returns the first match, calling
        // toLowerCaseName for each enum branch it reaches. A name near the end, or an unknown one,
        // therefore lowercases all 230 enum names and makes 232 string comparisons. The match is
        // exact and case-sensitive, so the caller must pass a lower-cased name: "hdfb" matches,
        // but "HDFB" or " hdfb" falls through to defaultResId. If two branches ever produced the
        // same key, the earlier branch would decide.
        return when (name) {
            // The enum branches compare against paymentType.name, which is the constant's declared
            // identifier, so PaymentTypes.ALLB gives the key "allb". Renaming a constant in the
            // library changes its key.
            toLowerCaseName(PaymentTypes.ALLB) -> R.drawable.payu_allahabadbank
            toLowerCaseName(PaymentTypes.ADBB) -> R.drawable.payu_andhrabank
            toLowerCaseName(PaymentTypes.ANDBENCC) -> R.drawable.payu_andhrabank
            toLowerCaseName(PaymentTypes.ABNBTPV) -> R.drawable.payu_andhrabank
            toLowerCaseName(PaymentTypes.ABIRLA) -> R.drawable.payu_aditya_birla_payments
            // Many codes share one drawable; the six branches from here down all resolve to
            // payu_axisbank. Changing a logo for one code means editing only its own branch, and
            // changing it for a whole group means editing each branch.
            toLowerCaseName(PaymentTypes.AXISCNB) -> R.drawable.payu_axisbank
            toLowerCaseName(PaymentTypes.AXIS) -> R.drawable.payu_axisbank
            toLowerCaseName(PaymentTypes.AXIB) -> R.drawable.payu_axisbank
            toLowerCaseName(PaymentTypes.UTIBENCC) -> R.drawable.payu_axisbank
            toLowerCaseName(PaymentTypes.AXNBTPV) -> R.drawable.payu_axisbank
            toLowerCaseName(PaymentTypes.AXISD) -> R.drawable.payu_axisbank
            toLowerCaseName(PaymentTypes.AIRNB) -> R.drawable.payu_airtel
            toLowerCaseName(PaymentTypes.AMON) -> R.drawable.payu_airtel
            toLowerCaseName(PaymentTypes.BBRB) -> R.drawable.payu_bank_of_baroda
            toLowerCaseName(PaymentTypes.BOB) -> R.drawable.payu_bank_of_baroda
            toLowerCaseName(PaymentTypes.BBCB) -> R.drawable.payu_bank_of_baroda
            toLowerCaseName(PaymentTypes.BARBENCC) -> R.drawable.payu_bank_of_baroda
            toLowerCaseName(PaymentTypes.BOBD) -> R.drawable.payu_bank_of_baroda
            toLowerCaseName(PaymentTypes.BBKB) -> R.drawable.payu_bankofbahrainkuwait
            toLowerCaseName(PaymentTypes.BHNB) -> R.drawable.payu_the_bharat_co_op_bank_ltd
            // BMNN shares payu_payzapp with PAYZ and ZIPCASH much further down, so a search for
            // the drawable name is needed to find every code that uses it.
            toLowerCaseName(PaymentTypes.BMNN) -> R.drawable.payu_payzapp
            toLowerCaseName(PaymentTypes.BOIB) -> R.drawable.payu_bank_of_india
            toLowerCaseName(PaymentTypes.BKIDENCC) -> R.drawable.payu_bank_of_india
            toLowerCaseName(PaymentTypes.BOMB) -> R.drawable.payu_bank_of_maharastra
            toLowerCaseName(PaymentTypes.MAHBENCC) -> R.drawable.payu_bank_of_maharastra
            toLowerCaseName(PaymentTypes.CABB) -> R.drawable.payu_canara_bank
            toLowerCaseName(PaymentTypes.CNRBENCC) -> R.drawable.payu_canara_bank
            toLowerCaseName(PaymentTypes.CBNBTPV) -> R.drawable.payu_canara_bank
            toLowerCaseName(PaymentTypes.CBIB) -> R.drawable.payu_central_bank_of_india
            toLowerCaseName(PaymentTypes.CBINENCC) -> R.drawable.payu_central_bank_of_india
            // These three codes resolve to payu_citi, and CPMC and CITIENCC near the end of the
            // list do the same; the order of the branches does not group drawables together.
            toLowerCaseName(PaymentTypes.CITNB) -> R.drawable.payu_citi
            toLowerCaseName(PaymentTypes.CITIRDR) -> R.drawable.payu_citi
            toLowerCaseName(PaymentTypes.CITI) -> R.drawable.payu_citi
            toLowerCaseName(PaymentTypes.CORP) -> R.drawable.payu_corporation_bank
            toLowerCaseName(PaymentTypes.CRPB) -> R.drawable.payu_corporation_bank
            toLowerCaseName(PaymentTypes.CRBP) -> R.drawable.payu_corporation_bank
            toLowerCaseName(PaymentTypes.CSBN) -> R.drawable.payu_catholic_syrianbank
            toLowerCaseName(PaymentTypes.CSBNBTPV) -> R.drawable.payu_catholic_syrianbank
            toLowerCaseName(PaymentTypes.CSMSNB) -> R.drawable.payu_cosmos_bank
            toLowerCaseName(PaymentTypes.COSBENCC) -> R.drawable.payu_cosmos_bank
            toLowerCaseName(PaymentTypes.CUBB) -> R.drawable.payu_city_union_bank
            toLowerCaseName(PaymentTypes.CIUBENCC) -> R.drawable.payu_city_union_bank
            toLowerCaseName(PaymentTypes.DBSB) -> R.drawable.payu_dbs_bank
            toLowerCaseName(PaymentTypes.DBSSENCC) -> R.drawable.payu_dbs_bank
            toLowerCaseName(PaymentTypes.DCBB) -> R.drawable.payu_dcb
            toLowerCaseName(PaymentTypes.DCBLENCC) -> R.drawable.payu_dcb
            toLowerCaseName(PaymentTypes.DCBCORP) -> R.drawable.payu_dcb
            toLowerCaseName(PaymentTypes.DENN) -> R.drawable.payu_dena_bank
            toLowerCaseName(PaymentTypes.DLSB) -> R.drawable.payu_dhanlaxmi_bank
            toLowerCaseName(PaymentTypes.DLXBENCC) -> R.drawable.payu_dhanlaxmi_bank
            toLowerCaseName(PaymentTypes.DLSBCORP) -> R.drawable.payu_dhanlaxmi_bank
            toLowerCaseName(PaymentTypes.DLSNBTPV) -> R.drawable.payu_dhanlaxmi_bank
            toLowerCaseName(PaymentTypes.DSHB) -> R.drawable.payu_deutsche_bank
            toLowerCaseName(PaymentTypes.DEUTENCC) -> R.drawable.payu_deutsche_bank
            toLowerCaseName(PaymentTypes.FEDB) -> R.drawable.payu_federal_bank
            toLowerCaseName(PaymentTypes.FDRLENCC) -> R.drawable.payu_federal_bank
            toLowerCaseName(PaymentTypes.FEDERAL) -> R.drawable.payu_federal_bank
            toLowerCaseName(PaymentTypes.FEDED) -> R.drawable.payu_federal_bank
            // Worked example: resolveLogoRes("hdfc", 0) fails every branch above, fails HDFB and
            // HDFCENCC and HDFCCONB, then matches toLowerCaseName(PaymentTypes.HDFC) = "hdfc" and
            // returns R.drawable.payu_hdfc_bank. The default of 0 is never used.
            toLowerCaseName(PaymentTypes.HDFB) -> R.drawable.payu_hdfc_bank
            toLowerCaseName(PaymentTypes.HDFCENCC) -> R.drawable.payu_hdfc_bank
            toLowerCaseName(PaymentTypes.HDFCCONB) -> R.drawable.payu_hdfc_bank
            toLowerCaseName(PaymentTypes.HDFC) -> R.drawable.payu_hdfc_bank
            toLowerCaseName(PaymentTypes.HDFCD) -> R.drawable.payu_hdfc_bank
            toLowerCaseName(PaymentTypes.HDFNBTPV) -> R.drawable.payu_hdfc_bank
            // Seven codes from here to ICINBTPV all return payu_icici_bank.
            toLowerCaseName(PaymentTypes.ICIB) -> R.drawable.payu_icici_bank
            toLowerCaseName(PaymentTypes.ICICB) -> R.drawable.payu_icici_bank
            toLowerCaseName(PaymentTypes.ICICENCC) -> R.drawable.payu_icici_bank
            toLowerCaseName(PaymentTypes.ICICICNB) -> R.drawable.payu_icici_bank
            toLowerCaseName(PaymentTypes.ICICI) -> R.drawable.payu_icici_bank
            toLowerCaseName(PaymentTypes.ICICID) -> R.drawable.payu_icici_bank
            toLowerCaseName(PaymentTypes.ICINBTPV) -> R.drawable.payu_icici_bank
            toLowerCaseName(PaymentTypes.IDBB) -> R.drawable.payu_idbi
            toLowerCaseName(PaymentTypes.IBKLENCC) -> R.drawable.payu_idbi
            toLowerCaseName(PaymentTypes.IDBC) -> R.drawable.payu_idbi
            toLowerCaseName(PaymentTypes.IDFCNB) -> R.drawable.payu_idfc_bank
            toLowerCaseName(PaymentTypes.IDFBENCC) -> R.drawable.payu_idfc_bank
            toLowerCaseName(PaymentTypes.IDFNBTPV) -> R.drawable.payu_idfc_bank
            toLowerCaseName(PaymentTypes.INDB) -> R.drawable.payu_indian_bank
            toLowerCaseName(PaymentTypes.INGB) -> R.drawable.payu_ing_vysya_bank
            toLowerCaseName(PaymentTypes.INIB) -> R.drawable.payu_indus_ind_bank
            toLowerCaseName(PaymentTypes.INDUS) -> R.drawable.payu_indus_ind_bank
            toLowerCaseName(PaymentTypes.INDBENCC) -> R.drawable.payu_indus_ind_bank
            toLowerCaseName(PaymentTypes.INOB) -> R.drawable.payu_indian_overseas_bank
            toLowerCaseName(PaymentTypes.IOBAENCC) -> R.drawable.payu_indian_overseas_bank
            toLowerCaseName(PaymentTypes.IOB) -> R.drawable.payu_indian_overseas_bank
            toLowerCaseName(PaymentTypes.IOBNBTPV) -> R.drawable.payu_indian_overseas_bank
            toLowerCaseName(PaymentTypes.JAKB) -> R.drawable.payu_j_k_bank
            toLowerCaseName(PaymentTypes.JSBNB) -> R.drawable.payu_janata_sahakari_bank_pune
            toLowerCaseName(PaymentTypes.KRKB) -> R.drawable.payu_karnataka_bank
            toLowerCaseName(PaymentTypes.KARBENCC) -> R.drawable.payu_karnataka_bank
            toLowerCaseName(PaymentTypes.KRVB) -> R.drawable.payu_karur_vysya_bank
            toLowerCaseName(PaymentTypes.KVBLENCC) -> R.drawable.payu_karur_vysya_bank
            toLowerCaseName(PaymentTypes.KRVBC) -> R.drawable.payu_karur_vysya_bank
            toLowerCaseName(PaymentTypes.KVBNBTPV) -> R.drawable.payu_karur_vysya_bank
            toLowerCaseName(PaymentTypes.LAZYPAY) -> R.drawable.payu_emi_lazy_pay
            toLowerCaseName(PaymentTypes.LVBD) -> R.drawable.payu_laxmi_vilas_bank
            toLowerCaseName(PaymentTypes.LVRB) -> R.drawable.payu_laxmi_vilas_bank
            toLowerCaseName(PaymentTypes.LVBNBTPV) -> R.drawable.payu_laxmi_vilas_bank
            toLowerCaseName(PaymentTypes.LVCB) -> R.drawable.payu_laxmi_vilas_bank
            toLowerCaseName(PaymentTypes.OBCB) -> R.drawable.payu_oriental_bank_of_commerce
            toLowerCaseName(PaymentTypes.ORBCENCC) -> R.drawable.payu_oriental_bank_of_commerce
            toLowerCaseName(PaymentTypes.OBCNBTPV) -> R.drawable.payu_oriental_bank_of_commerce
            toLowerCaseName(PaymentTypes.PMNB) -> R.drawable.payu_punjab_maharashtra_co_operative_bank_limited
            toLowerCaseName(PaymentTypes.PNBB) -> R.drawable.payu_punjab_national_bank
            toLowerCaseName(PaymentTypes.PUNBENCC) -> R.drawable.payu_punjab_national_bank
            toLowerCaseName(PaymentTypes.PNBNBTPV) -> R.drawable.payu_punjab_national_bank
            toLowerCaseName(PaymentTypes.CPNB) -> R.drawable.payu_punjab_national_bank
            toLowerCaseName(PaymentTypes.PSBNB) -> R.drawable.payu_punjab_sind_bank
            toLowerCaseName(PaymentTypes.PSIBENCC) -> R.drawable.payu_punjab_sind_bank
            toLowerCaseName(PaymentTypes.RBL) -> R.drawable.payu_rbl
            toLowerCaseName(PaymentTypes.RATNENCC) -> R.drawable.payu_rbl
            toLowerCaseName(PaymentTypes.RTN) -> R.drawable.payu_rbl
            toLowerCaseName(PaymentTypes.RYBS) -> R.drawable.payu_royal_bank_of_scotland
            // The ten codes from SBBJB through SBHB all resolve to the same
            // payu_state_bank_of_india_corporate drawable.
            toLowerCaseName(PaymentTypes.SBBJB) -> R.drawable.payu_state_bank_of_india_corporate
            toLowerCaseName(PaymentTypes.SBNCORP) -> R.drawable.payu_state_bank_of_india_corporate
            toLowerCaseName(PaymentTypes.SBTB) -> R.drawable.payu_state_bank_of_india_corporate
            toLowerCaseName(PaymentTypes.SBI) -> R.drawable.payu_state_bank_of_india_corporate
            toLowerCaseName(PaymentTypes.SBPB) -> R.drawable.payu_state_bank_of_india_corporate
            toLowerCaseName(PaymentTypes.SBINBTPV) -> R.drawable.payu_state_bank_of_india_corporate
            toLowerCaseName(PaymentTypes.SBMB) -> R.drawable.payu_state_bank_of_india_corporate
            toLowerCaseName(PaymentTypes.SBIB) -> R.drawable.payu_state_bank_of_india_corporate
            toLowerCaseName(PaymentTypes.SBINENCC) -> R.drawable.payu_state_bank_of_india_corporate
            toLowerCaseName(PaymentTypes.SBHB) -> R.drawable.payu_state_bank_of_india_corporate
            toLowerCaseName(PaymentTypes.SCBNB) -> R.drawable.payu_standard_chartered_bank
            toLowerCaseName(PaymentTypes.SDCB) -> R.drawable.payu_standard_chartered_bank
            toLowerCaseName(PaymentTypes.SCB) -> R.drawable.payu_standard_chartered_bank
            toLowerCaseName(PaymentTypes.SCBLENCC) -> R.drawable.payu_standard_chartered_bank
            toLowerCaseName(PaymentTypes.SCBNBTPV) -> R.drawable.payu_standard_chartered_bank
            toLowerCaseName(PaymentTypes.SOIB) -> R.drawable.payu_south_india_bank
            toLowerCaseName(PaymentTypes.SIBLENCC) -> R.drawable.payu_south_india_bank
            toLowerCaseName(PaymentTypes.SRSWT) -> R.drawable.payu_saraswat_bank
            toLowerCaseName(PaymentTypes.SVCB) -> R.drawable.payu_shamrao_vithal
            toLowerCaseName(PaymentTypes.SVCNB) -> R.drawable.payu_shamrao_vithal
            toLowerCaseName(PaymentTypes.SYDB) -> R.drawable.payu_syndicate_bank
            toLowerCaseName(PaymentTypes.SYNBENCC) -> R.drawable.payu_syndicate_bank
            toLowerCaseName(PaymentTypes.SYNDB) -> R.drawable.payu_syndicate_bank
            toLowerCaseName(PaymentTypes.TBON) -> R.drawable.payu_the_nainital_bank
            toLowerCaseName(PaymentTypes.TMBB) -> R.drawable.payu_tamilnad_mercantile_bank
            toLowerCaseName(PaymentTypes.TMBLENCC) -> R.drawable.payu_tamilnad_mercantile_bank
            toLowerCaseName(PaymentTypes.UBIB) -> R.drawable.payu_union_bankof_india
            toLowerCaseName(PaymentTypes.UBINENCC) -> R.drawable.payu_union_bankof_india
            toLowerCaseName(PaymentTypes.UBIBC) -> R.drawable.payu_union_bankof_india
            toLowerCaseName(PaymentTypes.UCOB) -> R.drawable.payu_uco_bank
            toLowerCaseName(PaymentTypes.UCBAENCC) -> R.drawable.payu_uco_bank
            toLowerCaseName(PaymentTypes.UNIB) -> R.drawable.payu_united_bank_of_india
            toLowerCaseName(PaymentTypes.UTBIENCC) -> R.drawable.payu_united_bank_of_india
            toLowerCaseName(PaymentTypes.VJYB) -> R.drawable.payu_vijaya_bank
            toLowerCaseName(PaymentTypes.YESB) -> R.drawable.payu_yes_bank
            toLowerCaseName(PaymentTypes.YES) -> R.drawable.payu_yes_bank
            toLowerCaseName(PaymentTypes.YESBENCC) -> R.drawable.payu_yes_bank
            toLowerCaseName(PaymentTypes.YESNBTPV) -> R.drawable.payu_yes_bank
            // From here on the entries are no longer in name order; wallet, card, currency and
            // lender codes follow the bank codes.
            toLowerCaseName(PaymentTypes.HSBC) -> R.drawable.payu_hsbc
            toLowerCaseName(PaymentTypes.ONEC) -> R.drawable.payu_one_card
            // AUSF and AUBLENCC, further down, both return payu_au_bank.
            toLowerCaseName(PaymentTypes.AUSF) -> R.drawable.payu_au_bank
            toLowerCaseName(PaymentTypes.AMZPAY) -> R.drawable.payu_amazon
            toLowerCaseName(PaymentTypes.BKASH) -> R.drawable.payu_bkash
            toLowerCaseName(PaymentTypes.CPMC) -> R.drawable.payu_citi
            toLowerCaseName(PaymentTypes.CITIENCC) -> R.drawable.payu_citi
            toLowerCaseName(PaymentTypes.DONE) -> R.drawable.payu_done_card
            toLowerCaseName(PaymentTypes.FREC) -> R.drawable.payu_freecharge
            toLowerCaseName(PaymentTypes.ICASH) -> R.drawable.payu_icash
            toLowerCaseName(PaymentTypes.IDM) -> R.drawable.payu_icash
            toLowerCaseName(PaymentTypes.ITZC) -> R.drawable.payu_itzcash
            toLowerCaseName(PaymentTypes.JIOM) -> R.drawable.payu_jio_money
            toLowerCaseName(PaymentTypes.OLAM) -> R.drawable.payu_ola_money
            toLowerCaseName(PaymentTypes.OXICASH) -> R.drawable.payu_oxigen
            toLowerCaseName(PaymentTypes.PAYCASH) -> R.drawable.payu_paycash
            toLowerCaseName(PaymentTypes.PAYTM) -> R.drawable.payu_paytm
            toLowerCaseName(PaymentTypes.PYTMENCC) -> R.drawable.payu_paytm
            // PAYZ and ZIPCASH return the same drawable as BMNN near the top of the list.
            toLowerCaseName(PaymentTypes.PAYZ) -> R.drawable.payu_payzapp
            toLowerCaseName(PaymentTypes.ZIPCASH) -> R.drawable.payu_payzapp
            // All four codes in this block resolve to payu_phonepe.
            toLowerCaseName(PaymentTypes.PHONEPE) -> R.drawable.payu_phonepe
            toLowerCaseName(PaymentTypes.PPINAPP) -> R.drawable.payu_phonepe
            toLowerCaseName(PaymentTypes.PPINTENT) -> R.drawable.payu_phonepe
            toLowerCaseName(PaymentTypes.PPSDKLES) -> R.drawable.payu_phonepe
            // TEZ and the literal on the next line lead to the same payu_google_pay drawable.
            toLowerCaseName(PaymentTypes.TEZ) -> R.drawable.payu_google_pay
            "google_pay" -> R.drawable.payu_google_pay
            toLowerCaseName(PaymentTypes.YESW) -> R.drawable.payu_yespay
            "162b" -> R.drawable.payu_kotak
            toLowerCaseName(PaymentTypes.KOTAK) -> R.drawable.payu_kotak
            toLowerCaseName(PaymentTypes.KKBKENCC) -> R.drawable.payu_kotak
            toLowerCaseName(PaymentTypes.KOTAKD) -> R.drawable.payu_kotak
            // Card network codes; MAES and SMAE share payu_maestro, and RUPAY and RUPAYCC share
            // payu_rupay.
            toLowerCaseName(PaymentTypes.VISA) -> R.drawable.payu_visa
            toLowerCaseName(PaymentTypes.DISCOVER) -> R.drawable.payu_discover
            toLowerCaseName(PaymentTypes.MAST) -> R.drawable.payu_master_card
            toLowerCaseName(PaymentTypes.MAES) -> R.drawable.payu_maestro
            toLowerCaseName(PaymentTypes.SMAE) -> R.drawable.payu_maestro
            toLowerCaseName(PaymentTypes.JCB) -> R.drawable.payu_jcb
            toLowerCaseName(PaymentTypes.RUPAY) -> R.drawable.payu_rupay
            toLowerCaseName(PaymentTypes.RUPAYCC) -> R.drawable.payu_rupay
            toLowerCaseName(PaymentTypes.AMEX) -> R.drawable.payu_amex
            toLowerCaseName(PaymentTypes.DINR) -> R.drawable.payu_dinersclub
            toLowerCaseName(PaymentTypes.USFBENCC) -> R.drawable.payu_ujjivan_bank
            toLowerCaseName(PaymentTypes.AUBLENCC) -> R.drawable.payu_au_bank
            toLowerCaseName(PaymentTypes.ESFBENCC) -> R.drawable.payu_equitas_bank
            toLowerCaseName(PaymentTypes.JSFBENCC) -> R.drawable.payu_jana_bank
            toLowerCaseName(PaymentTypes.JANANB) -> R.drawable.payu_jana_bank
            // Each of the currency codes from USD through INR has its own drawable, one per
            // branch.
            toLowerCaseName(PaymentTypes.USD) -> R.drawable.payu_usd
            toLowerCaseName(PaymentTypes.EUR) -> R.drawable.payu_eur
            toLowerCaseName(PaymentTypes.JPY) -> R.drawable.payu_jpy
            toLowerCaseName(PaymentTypes.GBP) -> R.drawable.payu_gbp
            toLowerCaseName(PaymentTypes.CHF) -> R.drawable.payu_chf
            toLowerCaseName(PaymentTypes.SEK) -> R.drawable.payu_sek
            toLowerCaseName(PaymentTypes.DKK) -> R.drawable.payu_dkk
            toLowerCaseName(PaymentTypes.NOK) -> R.drawable.payu_nok
            toLowerCaseName(PaymentTypes.SGD) -> R.drawable.payu_sgd
            toLowerCaseName(PaymentTypes.AUD) -> R.drawable.payu_aud
            toLowerCaseName(PaymentTypes.CAD) -> R.drawable.payu_cad
            toLowerCaseName(PaymentTypes.AED) -> R.drawable.payu_aed
            toLowerCaseName(PaymentTypes.HKD) -> R.drawable.payu_hkd
            toLowerCaseName(PaymentTypes.QAR) -> R.drawable.payu_qar
            toLowerCaseName(PaymentTypes.SAR) -> R.drawable.payu_sar
            toLowerCaseName(PaymentTypes.OMR) -> R.drawable.payu_omr
            toLowerCaseName(PaymentTypes.ZAR) -> R.drawable.payu_zar
            toLowerCaseName(PaymentTypes.MYR) -> R.drawable.payu_myr
            toLowerCaseName(PaymentTypes.KWD) -> R.drawable.payu_kwd
            toLowerCaseName(PaymentTypes.MUR) -> R.drawable.payu_mur
            toLowerCaseName(PaymentTypes.LKR) -> R.drawable.payu_lkr
            toLowerCaseName(PaymentTypes.KES) -> R.drawable.payu_kes
            toLowerCaseName(PaymentTypes.NZD) -> R.drawable.payu_nzd
            toLowerCaseName(PaymentTypes.THB) -> R.drawable.payu_thb
            toLowerCaseName(PaymentTypes.BDT) -> R.drawable.payu_bdt
            toLowerCaseName(PaymentTypes.CNY) -> R.drawable.payu_cny
            toLowerCaseName(PaymentTypes.NPR) -> R.drawable.payu_npr
            toLowerCaseName(PaymentTypes.BHD) -> R.drawable.payu_bhd
            toLowerCaseName(PaymentTypes.INR) -> R.drawable.payu_inr
            toLowerCaseName(PaymentTypes.BAJFIN) -> R.drawable.payu_emi_bajaj_finserv
            toLowerCaseName(PaymentTypes.TWID) -> R.drawable.payu_rewards_twid
            toLowerCaseName(PaymentTypes.BDBLENCC) -> R.drawable.payu_bandhan_bank
            toLowerCaseName(PaymentTypes.SODEXO) -> R.drawable.payu_sodexo
            toLowerCaseName(PaymentTypes.ZESTMONEY) -> R.drawable.payu_emi_zest_money
            // SIMPL is the last entry; a name that gets past it has been compared against every
            // key in the list.
            toLowerCaseName(PaymentTypes.SIMPL) -> R.drawable.payu_simpl
            else -> defaultResId
        }
    }

    /**
     * Returns null when no drawable is obtained for resId; otherwise it returns the bitmap from
     * toBitmap with that extension's default size and config. It needs a Context only to reach the
     * resources, and it does not check that resId came from resolveLogoRes.
     */
    fun loadBitmap(context: Context, resId: Int): Bitmap? {
        // The early return skips the conversion entirely, so toBitmap is
        // only called with a non-null drawable.
        val drawable = ResourceUtils.getDrawable(context, resId) ?: return null
        // Whatever toBitmap returns is passed straight back; this function adds no
        // caching, so each call converts the drawable again.
        return drawable.toBitmap()
    }

    /**
     * Lowercases with the device's default locale, so the keys in resolveLogoRes depend on it. A
     * caller's name must be lowercased under that same locale to match. The function is public, so
     * callers can build their key with it and match the enum branches by construction.
     */
    fun toLowerCaseName(paymentType: PaymentTypes) =
        paymentType.name.lowercase(Locale.getDefault())
}
