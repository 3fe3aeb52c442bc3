/*
 * Contract for objects that consume a JsonPayload and may throw JSONException while parsing.
 */
package `in`.pelravex.mobileriskmanager

import org.json.JSONException

interface JsonCallback {
    @Throws(JSONException::class)
    fun parse(json: JsonPayload)
}
