/*
 * Checks a parameter map and keeps the first failure message; callers run validate() and then read
 * isValid() and getErrorMessage().
 */
package `in`.pelravex.mobileriskmanager

/** Checks a custom-browser parameter map: key and transaction_id are required, cb_config must be a map when given. */
class ConfigValidator(private val params: Map<String, Any?>) {
    private var errorMessage: String? = null

    fun validate(): ConfigValidator {
        // Checks run in order and only the first failing one is kept, so a map lacking both ids
        // reports only the missing key.
        errorMessage = when {
            ParamUtils.asString(params["key"]).isNullOrEmpty() -> "Mandatory param key is missing"
            ParamUtils.asString(params["transaction_id"]).isNullOrEmpty() -> "Mandatory param transaction_id is missing"
            params["cb_config"] != null && params["cb_config"] !is Map<*, *> -> "cb_config must be a map"
            else -> null
        }
        return this
    }

    fun isValid(): Boolean = errorMessage == null

    fun getErrorMessage(): String? = errorMessage
}
