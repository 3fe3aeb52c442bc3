/*
 * Generic request wrapper that puts a list of items under data; batchCount and batchNumber stay
 * null until set.
 */
package `in`.pelravex.common.model.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class BatchRequest<T>(

    @SerializedName("data")
    var batchArray: List<T>
) : CommonRequest() {

    /**
     * Left null unless the caller sets it, and default Gson settings then omit the key from the
     * JSON.
     */
    @SerializedName("batchCount")
    var batchCount: Int? = null

    @SerializedName("batchNumber")
    var batchNumber: Int? = null

}
