/*
 * Holds one file to upload, as its local path and a file name, both fixed at construction.
 */
package com.zallarix.util.http;

/**
 * 要上传的一个文件：本地路径和文件名。
 */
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
