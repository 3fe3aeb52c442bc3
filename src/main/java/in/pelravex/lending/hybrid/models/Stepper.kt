package `in`.pelravex.lending.hybrid.models

import androidx.annotation.Keep
import `in`.pelravex.mobileriskmanager.FieldKey

@Keep
data class Stepper (
    @FieldKey("description")
    val description: String,
    @FieldKey("state")
    val state: String,
    @FieldKey("title")
    val title: String,
    @FieldKey("moduleName")
    val moduleName: String,
    @FieldKey("moduleType")
    val moduleType: String
){
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore it.
     */
    var amount = -1.0
}
