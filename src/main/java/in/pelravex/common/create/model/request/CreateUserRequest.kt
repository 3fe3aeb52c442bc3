package `in`.pelravex.common.create.model.request

import androidx.annotation.Keep
import `in`.pelravex.mobileriskmanager.FieldKey

@Keep
data class CreateUserRequest (

    @FieldKey("key")
    var apiKey: String,

    @FieldKey("customer_id")
    var customerId: String,

    @FieldKey("android_id")
    var userHash: String,

    @FieldKey("mobile_model")
    var mobileModel: String,

    @FieldKey("brand")
    var brand: String,

    @FieldKey("sms_permission")
    var smsPermission: Boolean,

    @FieldKey("calls_permission")
    var callsPermission: Boolean,

    @FieldKey("contacts_permission")
    var contactsPermission: Boolean,

    @FieldKey("location_permission")
    var locationPermission: Boolean,

    @FieldKey("phone_state_permission")
    var phoneStatePermission: Boolean,

    @FieldKey("storage_permission")
    var storagePermission: Boolean,

    @FieldKey("salt")
    var salt: String,

    @FieldKey("sdkVersionName")
    var sdkVersionName: String
)
