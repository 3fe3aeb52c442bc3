/*
 * Checks that the chat WebView client keeps navigation inside the view. shouldOverrideUrlLoading
 * returns true, claiming the URL, and the same WebView is then asked to load it, as Robolectric's
 * record of the last loaded URL shows.
 */
package com.example.easychatwebviewsdkmodule.WebViewClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatWebViewClientTest {

    @Test
    public void linksOpenInTheSameWebView() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        ChatWebViewClient client = new ChatWebViewClient();
        webView.setWebViewClient(client);
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://127.0.0.1/chat/next"));
        assertEquals("http://127.0.0.1/chat/next", shadowOf(webView).getLastLoadedUrl());
    }
}
