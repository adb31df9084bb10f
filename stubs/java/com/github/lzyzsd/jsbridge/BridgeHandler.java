package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for JsBridge (lzyzsd), not the real library: a Java handler the page calls by name
 * (see BridgeWebView).
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
