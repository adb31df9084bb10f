package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for JsBridge (lzyzsd), not the real library: a handler's reply, delivered to the
 * page's callback (see BridgeWebView).
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
