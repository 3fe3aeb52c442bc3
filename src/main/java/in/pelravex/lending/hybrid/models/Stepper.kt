/*
 * Gson model of one step, with five strings mapped from matching JSON keys.
 */
package `in`.pelravex.lending.hybrid.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Stepper (
    @SerializedName("description")
    val description: String,
    @SerializedName("state")
    val state: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("moduleName")
    val moduleName: String,
    @SerializedName("moduleType")
    val moduleType: String
){
    /**
     * Being mutable and outside the constructor, amount is ignored by equals, hashCode and
     * toString; it starts at -1.0.
     */
    var amount = -1.0
}
