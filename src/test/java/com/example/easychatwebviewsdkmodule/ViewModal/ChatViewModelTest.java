/*
 * Tests the chat view model against a fresh loopback chat server for each test. Token verification
 * answers asynchronously through LiveData. The session-expiry check answers synchronously with a
 * status code, and 500 covers both a rejected request and an unreachable server. Before each test,
 * the module is pointed at the server's URL and the shared result is cleared.
 */
package com.example.easychatwebviewsdkmodule.ViewModal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import com.example.easychatwebviewsdkmodule.Params.SdkParams;
import com.example.easychatwebviewsdkmodule.modal.Request.AccessTokenRequest;
import com.example.easychatwebviewsdkmodule.modal.Request.LiveChatSessionExpiryRequest;
import com.example.easychatwebviewsdkmodule.modal.Response.AccessTokenResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.chatserver.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class ChatViewModelTest {

    private ChatServer server;
    private ChatViewModel viewModel;

    @Before
    public void startServer() throws Exception {
        server = new ChatServer();
        SdkParams.setTitle(server.baseUrl());
        viewModel = new ChatViewModel();
        viewModel.init();
        viewModel.clearPrimaryResult(); // the repository is a process-wide singleton
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Waits for the first non-null value, polling up to 200 times every 25 ms while idling the
     * main looper. After about five seconds it returns null, and the test then fails with a
     * NullPointerException on getStatus.
     */
    private static <T> T await(LiveData<T> data) throws InterruptedException {
        for (int i = 0; i < 200 && data.getValue() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return data.getValue();
    }

    @Test
    public void issuedTokenIsVerifiedThroughLiveData() throws Exception {
        String token = server.issueToken("bot-7");
        LiveData<AccessTokenResponse> answer = viewModel.sendSearchRequest(new AccessTokenRequest(token, "bot-7"));
        assertEquals(200, await(answer).getStatus());
        // Clearing the primary result empties the same LiveData the request returned, as the null
        // read right after shows.
        viewModel.clearPrimaryResult();
        assertNull(answer.getValue());
    }

    @Test
    public void tokenIssuedToAnotherBotIsRefused() throws Exception {
        String token = server.issueToken("bot-7");
        // The token was issued for bot-7, so presenting it for bot-8 must give 401.
        assertEquals(401, await(viewModel.sendSearchRequest(new AccessTokenRequest(token, "bot-8"))).getStatus());
    }

    @Test
    public void liveSessionExpiryIsAnsweredBlocking() {
        server.openSession("session-1", 60_000);
        assertEquals(200, viewModel.sendSecondaryRequest(new LiveChatSessionExpiryRequest("session-1")).getStatus());
    }

    @Test
    public void failedExpiryCheckGives500() {
        // the server rejects a request without a session id (no body to read), then it is gone (I/O error)
        assertEquals(500, viewModel.sendSecondaryRequest(new LiveChatSessionExpiryRequest()).getStatus());
        server.stop();
        assertEquals(500, viewModel.sendSecondaryRequest(new LiveChatSessionExpiryRequest("session-1")).getStatus());
    }
}
