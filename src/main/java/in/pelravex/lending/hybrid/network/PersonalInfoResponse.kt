package `in`.pelravex.lending.hybrid.network

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only gender, mobile, allowPANEdit and allowThirdGender are non-null; all other fields may be
 * null.
 */
data class PersonalInfoResponse(
    @Expose @SerializedName("bureauConsentText") val bureauConsentText: String?,
    @Expose @SerializedName("dob") val dob: String?,
    @Expose @SerializedName("email") val email: String?,
    @Expose @SerializedName("gender") val gender: Int,
    @Expose @SerializedName("mobile") val mobile: String,
    @Expose @SerializedName("name") val name: String?,
    @Expose @SerializedName("pan") val pan: String?,
    @Expose @SerializedName("pincode") val pincode: String?,
    @Expose @SerializedName("uniqueID") val uniqueID: String?,
    @Expose @SerializedName("allowPANEdit") val allowPANEdit: Boolean,
    @Expose @SerializedName("allowThirdGender") val allowThirdGender: Boolean
)
