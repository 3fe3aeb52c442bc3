/*
 * Drives the chat module's view model against a loopback chat server and prints the answers. It
 * makes two token checks, one with a token the server issued for the bot and one with a token it
 * never issued. It then queries session expiry while a session is open, and again after the server
 * stops. Token checks arrive asynchronously through the repository's LiveData, while expiry
 * queries return their answer directly.
 */
package com.example.easychatwebviewsdkmodule;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.easychatwebviewsdkmodule.Params.SdkParams;
import com.example.easychatwebviewsdkmodule.ViewModal.ChatViewModel;
import com.example.easychatwebviewsdkmodule.modal.Request.AccessTokenRequest;
import com.example.easychatwebviewsdkmodule.modal.Request.LiveChatSessionExpiryRequest;
import com.example.easychatwebviewsdkmodule.rest.ChatRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.chatserver.ChatServer;

/**
 * Example of the chat module as a host uses it, against the loopback chat-server stand-in.
 * Run: mvn -B test -Dtest=ChatExample
 */
@RunWith(RobolectricTestRunner.class)
public class ChatExample {

    @Test
    public void run() throws Exception {
        ChatServer server = new ChatServer();
        SdkParams.setTitle(server.baseUrl());           // the module's base URL
        ChatViewModel viewModel = new ChatViewModel();
        viewModel.init();

        String token = server.issueToken("demo-bot");
        // observeForever prints every value the repository publishes, for both token checks.
        ChatRepository.getInstance().getAccessTokenData()
                .observeForever(answer -> System.out.println("verify-access-token -> " + answer));
        viewModel.sendSearchRequest(new AccessTokenRequest(token, "demo-bot"));
        waitForAnswer();
        viewModel.sendSearchRequest(new AccessTokenRequest("not-issued", "demo-bot"));
        waitForAnswer();

        server.openSession("demo-session", 60_000);
        System.out.println("get-livechat-session-expire -> "
                + viewModel.sendSecondaryRequest(new LiveChatSessionExpiryRequest("demo-session")));
        server.stop();
        System.out.println("server stopped, get-livechat-session-expire -> "
                + viewModel.sendSecondaryRequest(new LiveChatSessionExpiryRequest("demo-session")));
    }

    /**
     * Polls up to 200 rounds of 25 ms, about five seconds, until the LiveData holds a different
     * object than before. Each round idles the main looper so posted values are delivered. On
     * timeout it returns without complaint.
     */
    private static void waitForAnswer() throws InterruptedException {
        Object before = ChatRepository.getInstance().getAccessTokenData().getValue();
        for (int i = 0; i < 200 && ChatRepository.getInstance().getAccessTokenData().getValue() == before; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
