/*
 * Java sends go through send and queueMessage, which hold them in startupQueue from page start
 * until onPageFinished injects the script; after that, dispatchMessage turns each one into a
 * _handleMessageFromJava call posted to the main thread. Page messages are signalled by an
 * intercepted navigation, and flushMessageQueue runs _fetchQueue. dispatchInitialMessages splits a
 * fetched JSON array into handleMessage calls, and each call either completes a pending Java
 * callback by responseId or invokes a handler. Before KitKat, script values return through
 * WVJBInterface under a numbered id, not through evaluateJavascript.
 */
package com.zallarix.util;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Messages between Java and the page's JavaScript. On each finished page the bridge script (an
 * asset) is injected; it defines window.WebViewJavascriptBridge with send, registerHandler and
 * callHandler. The page queues its messages and signals through a wvjbscheme:// navigation;
 * Java then fetches the queue and hands each message to the handler registered under its name
 * (or the default handler), with a callback that sends the response back. Java messages sent
 * before the script is in place wait and go out once it is. ImageWebViewBridge serves the
 * system WebView through it.
 */
public class WebViewBridge extends WebViewClient {

    private static final String TAG = "WVJB";
    /**
     * A navigation to this scheme is a signal and is never loaded as a page; only one that
     * contains QUEUE_HAS_MESSAGE starts a fetch.
     */
    private static final String SCHEME = "wvjbscheme";
    private static final String QUEUE_HAS_MESSAGE = "__WVJB_QUEUE_MESSAGE__";

    public interface ResponseCallback {
        void callback(Object data);
    }

    public interface RequestHandler {
        void request(Object data, ResponseCallback callback);
    }

    public interface StringCallback {
        void onResult(String result);
    }

    /** One message; unset fields are left out of its JSON. */
    public class BridgeMessage {
        public Object data;
        public String callbackId;
        public String handlerName;
        public String responseId;
        public Object responseData;

        JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.putOpt("data", data);
            json.putOpt("callbackId", callbackId);
            json.putOpt("handlerName", handlerName);
            json.putOpt("responseId", responseId);
            json.putOpt("responseData", responseData);
            return json;
        }
    }

    /**
     * This is always the system WebView: the SDK constructor unwraps its view with getView, so
     * scripts and evaluation run on that.
     */
    final android.webkit.WebView webView;
    /**
     * Last id issued for pre-KitKat results; ids start at 1, and the increment happens only under
     * the resultCallbacks lock.
     */
    int resultCallbackId;

    private final RequestHandler defaultHandler;
    private final String scriptAsset;
    /**
     * Every script run is posted here, because WebView methods must be called on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, RequestHandler> handlers = new HashMap<>();
    /**
     * Keyed by the callbackId sent with the message and removed when the page answers with that id
     * as responseId, so each callback fires at most once.
     */
    private final Map<String, ResponseCallback> responseCallbacks = new HashMap<>();
    /**
     * Used both by callers and by onResultForScript, which runs on a JavaScript interface thread;
     * hence the synchronized blocks.
     */
    private final Map<Integer, StringCallback> resultCallbacks = new HashMap<>();
    /**
     * Non-null means the script is not in place yet and sends wait here; null means they dispatch
     * at once. It starts non-null, is renewed by onPageStarted and is cleared by onPageFinished.
     */
    private List<BridgeMessage> startupQueue = new ArrayList<>();
    /**
     * Goes up once for each send that has a callback, giving java_cb_1, java_cb_2 and so on,
     * unique within this bridge.
     */
    private long uniqueId;

    public WebViewBridge(WebView webView, RequestHandler defaultHandler, String scriptAsset) {
        this((android.webkit.WebView) webView.getView(), defaultHandler, scriptAsset);
    }

    /** On a system WebView, whose client calls onPageFinished and shouldOverrideUrlLoading here. */
    public WebViewBridge(android.webkit.WebView webView, RequestHandler defaultHandler, String scriptAsset) {
        this.webView = webView;
        this.defaultHandler = defaultHandler;
        this.scriptAsset = scriptAsset;
        // Both the injected script and the javascript: calls need JavaScript to be enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposed to page scripts as the global WVJBInterface.
        webView.addJavascriptInterface(new WVJBInterface(), "WVJBInterface");
    }

    public void registerHandler(String name, RequestHandler handler) {
        // Null names or handlers are ignored; registering a name again replaces the earlier
        // handler.
        if (name != null && handler != null) {
            handlers.put(name, handler);
        }
    }

    public void callHandler(String name, Object data, ResponseCallback callback) {
        send(name, data, callback);
    }

    public void send(Object data) {
        send(null, data, null);
    }

    public void send(Object data, ResponseCallback callback) {
        send(null, data, callback);
    }

    /** Forgets the registered handlers and the responses still awaited. */
    public void reset() {
        // The startup queue, pending script results and the default handler are kept.
        handlers.clear();
        responseCallbacks.clear();
    }

    private void send(String handlerName, Object data, ResponseCallback callback) {
        BridgeMessage message = new BridgeMessage();
        message.data = data;
        message.handlerName = handlerName;
        // Without a callback no id is made and nothing is stored.
        if (callback != null) {
            String callbackId = "java_cb_" + (++uniqueId);
            responseCallbacks.put(callbackId, callback);
            message.callbackId = callbackId;
        }
        queueMessage(message);
    }

    void queueMessage(BridgeMessage message) {
        if (startupQueue != null) {
            startupQueue.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(BridgeMessage message) {
        try {
            // The message JSON is quoted again as a JavaScript string literal, so it goes in as
            // one string argument, with quotes and backslashes in the data escaped.
            String json = JSONObject.quote(message.toJson().toString());
            runScript("WebViewJavascriptBridge._handleMessageFromJava(" + json + ");");
        } catch (JSONException e) {
            AppLogger.logWarnWithTrace(TAG, e);
        }
    }

    private void runScript(String script) {
        mainHandler.post(new ScriptRunnable(this, script));
    }

    /** Runs a script and hands its string value to callback. */
    void executeJavascript(String script, StringCallback callback) {
        // From KitKat on, evaluateJavascript hands the value to the wrapper callback. Earlier
        // versions store the callback under a new id and post a runnable instead, and the value
        // arrives through WVJBInterface.onResultForScript with that id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, new UnquotingValueCallback(this, callback));
        } else {
            synchronized (resultCallbacks) {
                resultCallbacks.put(++resultCallbackId, callback);
            }
            mainHandler.post(new ResultScriptRunnable(this, script));
        }
    }

    private void flushMessageQueue() {
        executeJavascript("WebViewJavascriptBridge._fetchQueue();", new StringForwarder(this));
    }

    /** Handles a JSON array of messages fetched from the page. */
    void dispatchInitialMessages(String messagesJson) {
        try {
            JSONArray messages = new JSONArray(messagesJson);
            for (int i = 0; i < messages.length(); i++) {
                handleMessage(messages.getJSONObject(i));
            }
        } catch (JSONException e) {
            AppLogger.logWarnWithTrace(TAG, e);
        }
    }

    private void handleMessage(JSONObject json) {
        // The null default gives null when the key is absent, and that is what tells a response
        // from a request.
        String responseId = json.optString("responseId", null);
        if (responseId != null) {
            // Removing the callback means a second response with the same id is dropped; an
            // unknown id is ignored without a log.
            ResponseCallback callback = responseCallbacks.remove(responseId);
            if (callback != null) {
                callback.callback(json.opt("responseData"));
            }
            return;
        }
        String callbackId = json.optString("callbackId", null);
        // A request with a callbackId gets a forwarder bound to that id; others get NO_RESPONSE,
        // so a handler can always call back without a null check.
        ResponseCallback callback = callbackId != null ? new ResponseForwarder(this, callbackId) : NO_RESPONSE;
        String handlerName = json.optString("handlerName", null);
        // A named message uses only that name's handler and never falls back; only unnamed
        // messages reach defaultHandler.
        RequestHandler handler = handlerName != null ? handlers.get(handlerName) : defaultHandler;
        if (handler == null) {
            AppLogger.logWarn(TAG, "no handler for message " + json);
            return;
        }
        handler.request(json.opt("data"), callback);
    }

    private static final ResponseCallback NO_RESPONSE = new ResponseCallback() {
        @Override
        public void callback(Object data) {
        }
    };

    private void injectScript() {
        try (InputStream in = webView.getContext().getAssets().open(scriptAsset)) {
            // The buffer is sized by available(); the loop stops at end of stream or a full
            // buffer, and only the bytes read are decoded as UTF-8.
            byte[] buf = new byte[in.available()];
            int off = 0;
            int n;
            while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                off += n;
            }
            webView.loadUrl("javascript:" + new String(buf, 0, off, "UTF-8"));
        } catch (IOException e) {
            AppLogger.logWarnWithTrace(TAG, e);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // A new page needs the script again, so sends wait until onPageFinished. An existing queue
        // is kept, so messages already waiting are not lost.
        if (startupQueue == null) {
            startupQueue = new ArrayList<>();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Injection comes first, so the queued _handleMessageFromJava calls, each posted to the
        // main thread, run after the script's loadUrl has been issued.
        injectScript();
        List<BridgeMessage> queued = startupQueue;
        // Cleared before dispatching, so sends made from here on go out directly.
        startupQueue = null;
        if (queued != null) {
            for (BridgeMessage message : queued) {
                dispatchMessage(message);
            }
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Signal URLs are always consumed, returning true so the WebView never navigates; other
        // URLs go to the default client.
        if (url != null && url.startsWith(SCHEME + "://")) {
            if (url.contains(QUEUE_HAS_MESSAGE)) {
                flushMessageQueue();
            }
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /** Called from the page's script. */
    class WVJBInterface {
        @JavascriptInterface
        public void onResultForScript(int id, final String result) {
            StringCallback callback;
            synchronized (resultCallbacks) {
                // The callback is removed under the lock, so each id fires at most once. A null or
                // empty result drops it without a call; otherwise the result is posted back to the
                // main thread.
                callback = resultCallbacks.remove(id);
            }
            if (callback != null && result != null && result.length() > 0) {
                final StringCallback target = callback;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        target.onResult(result);
                    }
                });
            }
        }
    }
}
