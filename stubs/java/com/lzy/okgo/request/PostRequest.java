// Stand-in for OkGo's PostRequest (com.lzy.okgo.request.PostRequest, not served): params as a
// form body, or multipart when a File or byte[] part is among them.
package com.lzy.okgo.request;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest<T> extends com.lzy.okgo.e.b<T, PostRequest<T>> {
    /**
     * Every file part is sent as application/octet-stream in this stub, while OkGo guesses each
     * file's type from its name.
     */
    private static final MediaType OCTET = MediaType.parse("application/octet-stream");

    public PostRequest(String url) {
        super(url);
    }

    private boolean isMultipart() {
        for (List<Object> values : params.values()) {
            for (Object v : values) if (v instanceof File || v instanceof FilePart) return true;
        }
        return false;
    }

    /** Adds bytes sent as a multipart file part. */
    public PostRequest<T> params(String key, byte[] bytes, String fileName) {
        return params(key, new FilePart(fileName, bytes));
    }

    @Override
    public Request generateRequest() {
        RequestBody body;
        if (isMultipart()) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<Object>> e : params.entrySet()) {
                for (Object v : e.getValue()) {
                    if (v instanceof File) {
                        File file = (File) v;
                        mb.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(OCTET, file));
                    } else if (v instanceof FilePart) {
                        FilePart part = (FilePart) v;
                        mb.addFormDataPart(e.getKey(), part.name, RequestBody.create(OCTET, part.bytes));
                    } else {
                        mb.addFormDataPart(e.getKey(), String.valueOf(v));
                    }
                }
            }
            body = mb.build();
        } else {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, List<Object>> e : params.entrySet()) {
                for (Object v : e.getValue()) fb.add(e.getKey(), String.valueOf(v));
            }
            body = fb.build();
        }
        return new Request.Builder().url(urlBuilder().build()).headers(buildHeaders()).tag(tag)
                .post(body).build();
    }

    private static final class FilePart {
        final String name;
        final byte[] bytes;

        FilePart(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }
}
