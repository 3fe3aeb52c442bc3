// Stand-in for the payment vendor's smaller base-module models (com.payu.base.models): plain data written from their callers.
package com.payu.base.models

import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class DiscountDetailsOfOffers(var discount: Double? = null, var discountedAmount: Double? = null) : Serializable

class OfferSku(var skuId: String? = null) : Serializable

class OfferInfo : Parcelable, Serializable {
    var offerKey: String? = null
    var offerType: String? = null
    var title: String? = null
    var description: String? = null
    var isSkuOffer: Boolean = false
    var isNoCostEmi: Boolean = false
    var discountDetailsOfOffers: DiscountDetailsOfOffers? = null
    var sku: OfferSku? = null
    /** Payment types ("CARD", "NB", ...) the offer applies to; empty means every type. */
    var paymentTypes: ArrayList<String> = ArrayList()

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeSerializable(this)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OfferInfo> {
            override fun createFromParcel(source: Parcel) = source.readSerializable() as OfferInfo
            override fun newArray(size: Int) = arrayOfNulls<OfferInfo>(size)
        }
    }
}

class SelectedOfferInfo(
    var amount: Double?,
    var totalCashbackDiscount: Double?,
    var totalInstantDiscount: Double?,
    var totalDiscountedAmount: Double?,
    var isSkuOffer: Boolean,
    var isAutoApply: Boolean,
    var isNoCostEmi: Boolean,
    var isValidated: Boolean,
    var isValid: Boolean,
    var offerMap: HashMap<String, OfferInfo>?,
    var failureReason: String?
)

class FetchOfferDetails(var offers: ArrayList<OfferInfo> = ArrayList())

class UserAccountInfo(
    var bankName: String? = null,
    var accountNo: String? = null,
    var imageUrl: String? = null,
    var ifscCode: String? = null
)

class PaymentOptionOfferinfo(
    var offerKey: String?,
    var paymentMode: String?,
    var bankCode: String?,
    var cardType: String?
)

class OrderDetails(var key: String, var value: String)

class CustomNote(var custom_note: String?, var custom_note_category: ArrayList<PaymentType>?)

class SKU(
    var skuId: String,
    var skuName: String,
    var skuAmount: String,
    var quantity: Int,
    var offerKeys: List<String>? = null
)

class SkuDetails(var skus: List<SKU>)

class ApiResponse {
    var status: Boolean? = null
    var successMessage: String? = null
    var errorMessage: String = ""
    var paymentOptionList: ArrayList<PaymentOption>? = null
}

class ImageDetails(val type: DrawableType, val drawable: Drawable)

class ImageParam(val paymentOption: PaymentOption?, val isSvg: Boolean, val defaultDrawable: Int)

data class GoogleAdIdInfo(val adId: String? = null, val isSuccessful: Boolean = false, val errorMsg: String? = null)

/** A held API response and the one-shot listener waiting for it; the listener is handed on as one that takes a missing response too. */
class PayUApiResponse<T>(listener: ((T) -> Unit)?, var inProgress: Boolean, var response: T?) {
    @Suppress("UNCHECKED_CAST")
    var listener: ((T?) -> Unit)? = listener as ((T?) -> Unit)?
}
