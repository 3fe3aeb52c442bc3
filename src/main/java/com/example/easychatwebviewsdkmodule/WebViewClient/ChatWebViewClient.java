/*
 * Keeps link navigation inside the same WebView: each requested URL is loaded there, and returning
 * true stops default handling.
 */
package com.example.easychatwebviewsdkmodule.WebViewClient;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ChatWebViewClient extends WebViewClient {
  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    view.loadUrl(url);
    return true;
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    System.out.println("on finish");
  }

}
