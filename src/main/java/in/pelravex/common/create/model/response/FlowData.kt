package `in`.pelravex.common.create.model.response

import androidx.annotation.Keep
import `in`.pelravex.mobileriskmanager.FieldKey

/**
 * Keep stops code shrinking from removing or renaming these members. Every flag defaults to false,
 * so any flag not given when building an instance stays off.
 */
@Keep
data class FlowData(
	@FieldKey("flow_sms")
	var isFlowSms: Boolean = false,
	@FieldKey("flow_incoming_sms")
	var isFlowIncomingSms: Boolean = false,
	@FieldKey("flow_contacts")
	var isFlowContacts: Boolean = false,
	@FieldKey("flow_call_logs")
	var isFlowCall: Boolean = false,
	@FieldKey("flow_location")
	var isFlowLocation: Boolean = false,
	@FieldKey("flow_device")
	var isFlowDevice: Boolean = false,
	@FieldKey("flow_app_list")
	var isFlowAppsList: Boolean = false,
	@FieldKey("flow_permissions")
	var isFlowPermissions: Boolean = false,
	@FieldKey("flow_notification")
	var isFlowNotification: Boolean = false,
	@FieldKey("flow_device_match")
	var isFlowDeviceMatch: Boolean = false,
	@FieldKey("flow_logs")
	var isFlowLogs: Boolean = false
)
