// Stand-in for OkGo's BaseRequest (com.lzy.okgo.e.b, not served): url, tag, headers, params,
// cache mode and key; execute() sends it at once, execute(callback) through the cache call.
package com.lzy.okgo.e;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class b<T, R extends b<T, R>> {
    protected final String url;
    protected Object tag;
    protected CacheMode cacheMode = CacheMode.NO_CACHE;
    protected String cacheKey;
    protected long timeoutMillis;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected final LinkedHashMap<String, List<Object>> params = new LinkedHashMap<>();

    protected b(String url) {
        this.url = url;
        headers.put("User-Agent", HttpHeaders.getUserAgent());
    }

    public String getUrl() {
        return url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public Object getTag() {
        return tag;
    }

    public R cacheMode(CacheMode mode) {
        this.cacheMode = mode;
        return (R) this;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public R cacheKey(String key) {
        this.cacheKey = key;
        return (R) this;
    }

    /** The key the result is cached under: the one given, else the url with its params. */
    public String getCacheKey() {
        if (cacheKey != null) return cacheKey;
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, List<Object>> e : params.entrySet()) {
            for (Object v : e.getValue()) sb.append('&').append(e.getKey()).append('=').append(v);
        }
        return sb.toString();
    }

    /** A whole-call time limit in milliseconds; 0 keeps the client's own limits. */
    public R timeout(long millis) {
        this.timeoutMillis = millis;
        return (R) this;
    }

    public R headers(String key, String value) {
        if (key != null && value != null) headers.put(key, value);
        return (R) this;
    }

    /** Adds a parameter; a null value is left out. A File value is sent as a multipart file. */
    public R params(String key, Object value) {
        if (key != null && value != null) {
            params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
        return (R) this;
    }

    /** The first value given for key, as text, or null. */
    public String getParam(String key) {
        List<Object> values = params.get(key);
        return values == null || values.isEmpty() ? null : String.valueOf(values.get(0));
    }

    protected Headers buildHeaders() {
        return Headers.of(headers);
    }

    protected HttpUrl.Builder urlBuilder() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) throw new IllegalArgumentException("bad url: " + url);
        return parsed.newBuilder();
    }

    /** The okhttp request this one sends. */
    public abstract Request generateRequest();

    public Call getCall() {
        okhttp3.OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        if (timeoutMillis > 0) {
            client = client.newBuilder().callTimeout(timeoutMillis, java.util.concurrent.TimeUnit.MILLISECONDS).build();
        }
        return client.newCall(generateRequest());
    }

    /** Sends the request on this thread. */
    public Response execute() throws IOException {
        return getCall().execute();
    }

    /** Sends the request in the background; the callback hears back on the main thread. */
    @SuppressWarnings("rawtypes")
    public void execute(com.lzy.okgo.b.a callback) {
        new com.lzy.okgo.a.a(this).execute(callback);
    }
}
