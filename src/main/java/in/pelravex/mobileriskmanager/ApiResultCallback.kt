/*
 * Reports an API result as either any response object, or an error code plus message.
 */
package `in`.pelravex.mobileriskmanager

interface ApiResultCallback {

    fun onSuccess(response: Any)

    fun onError(errorCode: Int, errorMessage: String)

}
