/*
 * Drives one account through its server lifecycle under Robolectric: create a user, send an FCM
 * token, then delete the user. Each step checks both the parsed response and what Servers.auth
 * recorded. All three calls share one provider from UserRetrofitProvider.getInstance(). They
 * depend on AccountPref state written between them: the API key before creation and the access
 * token before the token call. The order is fixed, since the token and forget steps use the
 * username and user hash from the creation response.
 */
package `in`.pelravex.mobileriskmanager.common.network

import `in`.pelravex.common.create.model.request.CreateUserRequest
import `in`.pelravex.common.create.model.request.FcmRequest
import `in`.pelravex.common.delete.model.ForgetUserRequest
import `in`.pelravex.common.pref.AccountPref
import `in`.pelravex.mobileriskmanager.Servers
import `in`.pelravex.mobileriskmanager.appContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserRetrofitProviderTest {

    /**
     * server.users is keyed by access token, and server.requests is read with last() to get the
     * latest request, as the checks below do.
     */
    private val server = Servers.auth

    @Test
    fun createUserThenSendTheFcmTokenThenForgetTheUser() {
        val context = appContext()
        AccountPref(context).saveApiKey("key-1")
        val provider = UserRetrofitProvider.getInstance()!!

        val created = provider.createApiService.createUser(CreateUserRequest("key-1", "customer-1", "hash-1", "Pixel", "Google",
            true, false, false, true, false, false, "salt", "2.6.0")).execute().body()!!

        val user = server.users.getValue(created.accessToken!!)
        assertEquals(user.username, created.username)
        assertTrue(created.flowData!!.isFlowLogs)
        // On the wire: gzip, the common headers, and an encrypted body.
        val sent = server.requests.last { it.path == "token_generator" }
        assertEquals("gzip", sent.headers["content-encoding"])
        assertEquals("key-1", sent.headers["x-api-key"])
        assertEquals("2.6.0", sent.headers["sdkversionname"])
        // The body is checked both ways: it must contain "ciphertext" and must not contain
        // "customer-1", the plain customer id passed to CreateUserRequest.
        assertTrue(String(sent.body).contains("ciphertext") && !String(sent.body).contains("customer-1"))

        // Saved before sendTokenData runs. The user record read by access token above is the one
        // whose fcmToken must become "fcm-1".
        AccountPref(context).saveAccessToken(created.accessToken!!)
        val token = provider.tokenApiService.sendTokenData(FcmRequest("id", created.username, created.userHash, "2.6.0", "fcm-1")).execute()
        assertEquals("success", token.body()!!.status)
        assertEquals("fcm-1", user.fcmToken)
        // Only a non-empty hash header on the latest request is required; its value is not
        // checked.
        assertTrue(server.requests.last().headers["hash"]!!.isNotEmpty())

        val forget = provider.forgetApiService.deleteData(ForgetUserRequest(created.username, created.userHash, "2.6.0")).execute()
        assertEquals("success", forget.body()!!.status)
        // Deletion is confirmed on the server side: the entry keyed by the created access token is
        // gone.
        assertFalse(server.users.containsKey(created.accessToken))
    }
}
