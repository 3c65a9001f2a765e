/*
 * Holds one album folder's summary: name, cover image path, image count, last-modified time and a
 * display suffix. It is a serializable value with plain getters and setters.
 */
package com.zallarix.lib.localalbum;

import java.io.Serializable;

class AlbumBucketInfo implements Serializable {
    private String coverPath;
    private long dateModified;
    private String bucketName;
    private long imageCount;
    /**
     * Starts empty, so getDisplayName prints "()" rather than "(null)" when no suffix was set.
     */
    private String suffix = "";

    AlbumBucketInfo() {
    }

    /**
     * A bucket name "Camera" with suffix "12" gives "Camera(12)"; an unset name appears as "null".
     */
    String getDisplayName() {
        return getBucketName() + "(" + getSuffix() + ")";
    }

    void setImageCount(long imageCount) {
        this.imageCount = imageCount;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public long getImageCount() {
        return imageCount;
    }

    long getDateModified() {
        return dateModified;
    }

    public String getBucketName() {
        return bucketName;
    }

    String getSuffix() {
        return suffix;
    }

    public String getCoverPath() {
        return coverPath;
    }
}
