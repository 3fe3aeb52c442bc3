/*
 * Gson model returned by fetchModuleData, holding the current module, loan and module types, a
 * help flag, a platform name and a Stepper list, all declared non-null.
 */
package `in`.pelravex.lending.hybrid.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CurrentModuleInfo(
        @SerializedName("currentModule")
        val currentModule: CurrentModule,
        @SerializedName("loanType")
        val loanType: String,
        @SerializedName("moduleType")
        val moduleType: String,
        @SerializedName("showHelp")
        val showHelp: Boolean,
        @SerializedName("platformName")
        val platformName: String,
        @SerializedName("stepper")
        val stepper: List<Stepper>
)
