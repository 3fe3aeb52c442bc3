package `in`.pelravex.common.create.model.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from removing or renaming these members. Every flag defaults to false,
 * so any flag not given when building an instance stays off.
 */
@Keep
data class FlowData(
	@SerializedName("flow_sms")
	var isFlowSms: Boolean = false,
	@SerializedName("flow_incoming_sms")
	var isFlowIncomingSms: Boolean = false,
	@SerializedName("flow_contacts")
	var isFlowContacts: Boolean = false,
	@SerializedName("flow_call_logs")
	var isFlowCall: Boolean = false,
	@SerializedName("flow_location")
	var isFlowLocation: Boolean = false,
	@SerializedName("flow_device")
	var isFlowDevice: Boolean = false,
	@SerializedName("flow_app_list")
	var isFlowAppsList: Boolean = false,
	@SerializedName("flow_permissions")
	var isFlowPermissions: Boolean = false,
	@SerializedName("flow_notification")
	var isFlowNotification: Boolean = false,
	@SerializedName("flow_device_match")
	var isFlowDeviceMatch: Boolean = false,
	@SerializedName("flow_logs")
	var isFlowLogs: Boolean = false
)
