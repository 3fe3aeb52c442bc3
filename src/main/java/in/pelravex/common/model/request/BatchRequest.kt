package `in`.pelravex.common.model.request

import androidx.annotation.Keep
import `in`.pelravex.mobileriskmanager.FieldKey

@Keep
data class BatchRequest<T>(

    @FieldKey("data")
    var batchArray: List<T>
) : CommonRequest() {

    /**
     * Declared in the body, so it is left out of equals, hashCode, toString and copy, and stays
     * null until assigned.
     */
    @FieldKey("batchCount")
    var batchCount: Int? = null

    @FieldKey("batchNumber")
    var batchNumber: Int? = null

}
