package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for JsBridge (lzyzsd), not the real library, written from its callers: a WebView whose
 * pages call the Java handlers registered by name. When a page finishes loading, the
 * BridgeWebViewClient injects the page-side object
 * <pre>WebViewJavascriptBridge.callHandler(name, data, function(reply) {...})</pre>
 * (data: a string, or an object sent as its JSON text; the callback is optional; a
 * "WebViewJavascriptBridgeReady" event is fired on document when it is in place). The call goes
 * through the Java object added as window.{@value #INTERFACE} ({@link Js#call}), reaches the
 * handler registered under that name on the main thread with the data, and the handler's
 * CallBackFunction reply is passed to the page's callback. Unknown names are dropped.
 */
public class BridgeWebView extends WebView {
    public static final String INTERFACE = "AndroidJsBridge";

    private static final String SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;var n=0,cbs={};"
            + "window.WebViewJavascriptBridge={callHandler:function(name,data,cb){var id='';"
            + "if(cb){id='cb'+(++n);cbs[id]=cb;}"
            + "if(data!=null&&typeof data!=='string')data=JSON.stringify(data);"
            + "window." + INTERFACE + ".call(name,data==null?null:data,id);},"
            + "init:function(){},"
            + "_reply:function(id,data){var cb=cbs[id];delete cbs[id];if(cb)cb(data);}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> mHandlers = new HashMap<String, BridgeHandler>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Js(), INTERFACE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        mHandlers.put(handlerName, handler);
    }

    void injectBridge() {
        evaluateJavascript(SCRIPT, null);
    }

    /** The Java side of the page's WebViewJavascriptBridge. */
    public class Js {
        /** Called by the page (on the web view's JS thread); callbackId "" when the page wants no reply. */
        @JavascriptInterface
        public void call(final String handlerName, final String data, final String callbackId) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = mHandlers.get(handlerName);
                    if (handler != null) {
                        handler.handler(data, new CallBackFunction() {
                            @Override
                            public void onCallBack(String reply) {
                                if (callbackId != null && !callbackId.isEmpty()) {
                                    evaluateJavascript("WebViewJavascriptBridge._reply(" + JSONObject.quote(callbackId)
                                            + "," + (reply == null ? "null" : JSONObject.quote(reply)) + ");", null);
                                }
                            }
                        });
                    }
                }
            });
        }
    }
}
