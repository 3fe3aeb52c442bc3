package `in`.pelravex.lending.hybrid.network

import `in`.pelravex.mobileriskmanager.Exposed
import `in`.pelravex.mobileriskmanager.FieldKey

/**
 * Only gender, mobile, allowPANEdit and allowThirdGender are non-null; all other fields may be
 * null.
 */
data class PersonalInfoResponse(
    @Exposed @FieldKey("bureauConsentText") val bureauConsentText: String?,
    @Exposed @FieldKey("dob") val dob: String?,
    @Exposed @FieldKey("email") val email: String?,
    @Exposed @FieldKey("gender") val gender: Int,
    @Exposed @FieldKey("mobile") val mobile: String,
    @Exposed @FieldKey("name") val name: String?,
    @Exposed @FieldKey("pan") val pan: String?,
    @Exposed @FieldKey("pincode") val pincode: String?,
    @Exposed @FieldKey("uniqueID") val uniqueID: String?,
    @Exposed @FieldKey("allowPANEdit") val allowPANEdit: Boolean,
    @Exposed @FieldKey("allowThirdGender") val allowThirdGender: Boolean
)
