package `in`.pelravex.common.create.model.response

import androidx.annotation.Keep
import `in`.pelravex.common.model.response.StatusMessageResponse
import `in`.pelravex.mobileriskmanager.FieldKey

/**
 * Only username and userHash lack defaults, so both must be supplied; every other field falls back
 * to null or false.
 */
@Keep
data class CreateUserResponse(

	@FieldKey("access_token")
	var accessToken: String? = null,

	@FieldKey("data_reset")
	var isDataReset: Boolean = false,

	@FieldKey("username")
	var username: String,

	@FieldKey("user_hash")
	var userHash: String,

	@FieldKey("flow_data")
	var flowData: FlowData? = null,

	@FieldKey("cancel_sync")
	var isCancelSync: Boolean = false

): StatusMessageResponse()
