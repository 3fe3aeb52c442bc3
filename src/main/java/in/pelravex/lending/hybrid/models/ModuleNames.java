/*
 * Lists the named modules as constants, each holding a string equal to its own constant name,
 * which getValue returns; @Keep stops code shrinking from stripping or renaming the enum.
 */
package in.pelravex.lending.hybrid.models;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public enum ModuleNames {
    PRELOAN("PRELOAN"),
    CURRENT_ADDRESS("CURRENT_ADDRESS"),
    BUSINESS_ADDRESS("BUSINESS_ADDRESS"),
    BUSINESS_INFO("BUSINESS_INFO"),
    GST("GST"),
    WAIT("WAIT"),
    KYC("KYC"),
    WEBVIEW("WEBVIEW"),
    BANKCONNECT("BANKCONNECT"),
    PENNYDROP("PENNYDROP"),
    LOAN_OFFER("LOAN_OFFER"),
    ESIGN("ESIGN"),
    ENACH("ENACH"),
    COMPLETE("COMPLETE"),
    DISBURSAL("DISBURSAL"),
    REPAYMENT("REPAYMENT"),
    CREDITLINE("CREDITLINE"),
    INCOME_VERIFY("INCOME_VERIFY");

    @NotNull
    private final String value;

    /**
     * The value is passed in explicitly, so renaming a constant leaves its string unchanged.
     */
    ModuleNames(String value) {
        this.value = value;
    }

    @NotNull
    public final String getValue() {
        return value;
    }
}
