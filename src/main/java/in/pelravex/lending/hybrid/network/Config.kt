/*
 * Gson-mapped config whose deviceConnect value is "disable" when no argument is given.
 */
package `in`.pelravex.lending.hybrid.network

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

data class Config(
    @SerializedName("deviceConnect")
    @Expose
    val deviceConnect: String = "disable"
)
