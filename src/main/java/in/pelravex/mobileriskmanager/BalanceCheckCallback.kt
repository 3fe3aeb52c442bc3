/*
 * Sends a balance check for one user credential and passes the outcome to the supplied callback.
 * checkBalance builds and encodes the request, then starts an ApiRequestTask with this object as
 * its listener, and onSuccess forwards whatever response that task delivers.
 */
package `in`.pelravex.mobileriskmanager

import com.payu.base.models.ErrorResponse

class BalanceCheckCallback(
    payuBizParams: PayuBizParams,
    val callback: Function1<PayuResponse?, Unit>,
    val userCredential: String
) :
    BaseApiRequest(payuBizParams), ResponseListener {
    override fun onSuccess(payuResponse: PayuResponse?) {
        callback(payuResponse)
    }

    override fun checkBalance(mHashMap: HashMap<String, String>) {
        val apiRequestBuilder = ApiRequestBuilder()
        apiRequestBuilder.setKey(payuBizParams.key)
        apiRequestBuilder.setCommand("check_balance")
        apiRequestBuilder.setUserCredentials(userCredential)
        // The hash is looked up under the "check_balance" key, so a map without that key passes
        // null to setHash.
        apiRequestBuilder.setHash(mHashMap["check_balance"])
        val apiRequestExecutor = ApiRequestExecutor(apiRequestBuilder)
        val response = apiRequestExecutor.getResponse()
        // Code 0 means the builder produced post data; any other code puts a message in result,
        // and the callback then receives null.
        if (response.code == 0) {
            apiRequest.setPostData(response.result)
            apiRequest.setTimeout(8000)
            ApiRequestTask(this).start(apiRequest)
        } else {
            val errorResponse = ErrorResponse()
            errorResponse.setErrorMessage(response.result)
            callback(null)
        }
    }

    override fun getRequestType(): String {
        return "check_balance"
    }
}
