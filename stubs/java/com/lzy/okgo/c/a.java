// Stand-in for OkGo's Converter (com.lzy.okgo.c.a, not served): turns a response into the result.
package com.lzy.okgo.c;

import okhttp3.Response;

public interface a<T> {
    T convertSuccess(Response value) throws Exception;
}
