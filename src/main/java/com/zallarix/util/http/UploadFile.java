package com.zallarix.util.http;

/** A local file to send in a multipart upload, under the given file name. */
public class UploadFile {

    private final String path;
    private final String name;

    public UploadFile(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
