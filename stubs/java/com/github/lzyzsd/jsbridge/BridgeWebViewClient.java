package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for JsBridge (lzyzsd), not the real library: the client that gives each loaded page
 * its WebViewJavascriptBridge object (see BridgeWebView). A web view given another client keeps
 * its handlers but its pages get no bridge object.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView mWebView;

    public BridgeWebViewClient(BridgeWebView webView) {
        mWebView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mWebView.injectBridge();
    }
}
