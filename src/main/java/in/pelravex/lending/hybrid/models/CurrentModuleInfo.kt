package `in`.pelravex.lending.hybrid.models

import androidx.annotation.Keep
import `in`.pelravex.mobileriskmanager.FieldKey

/**
 * All fields are declared non-null. So currentModule must be present, and stepper is a list that
 * may be empty.
 */
@Keep
data class CurrentModuleInfo(
        @FieldKey("currentModule")
        val currentModule: CurrentModule,
        @FieldKey("loanType")
        val loanType: String,
        @FieldKey("moduleType")
        val moduleType: String,
        @FieldKey("showHelp")
        val showHelp: Boolean,
        @FieldKey("platformName")
        val platformName: String,
        @FieldKey("stepper")
        val stepper: List<Stepper>
)
