/*
 * Mutable holder for response metadata fields such as message, reference, status code and
 * transaction id.
 */
package `in`.pelravex.mobileriskmanager

data class ResponseMetaData(
    var message: String?,
    var referenceId: String?,
    var statusCode: String?,
    var resendOtp: ResendOtpFlag?,
    var txnId: String?,
    var unmappedStatus : String?
) {
    /**
     * Replaces the generated toString, so the output starts with MetaData2( rather than the class
     * name.
     */
    override fun toString(): String {
        return "MetaData2(message=$message, referenceId=$referenceId, statusCode=$statusCode, resendOtp=$resendOtp, txnId=$txnId, unmappedStatus=$unmappedStatus)"
    }
}
