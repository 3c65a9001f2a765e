/*
 * Describes one image for display and storage: its remote URL, an optional local file path,
 * dimensions, file size, type, rotation and an "is original" flag. Instances are filled from a
 * JSON string or object by init, from album items by createPicUrls, or by Gson through the field
 * annotations, and toJsonObject writes most fields back under the same keys. The display helpers
 * pick a local file when it exists, otherwise build a sized remote URL, and cache that URL in
 * mSmallUrl. The getCacheKey overloads cache the first key they compute in mCacheKey, and
 * setCacheKeyEmpty clears it.
 */
package com.zallarix.ccplayer.servicemodules;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.lib.showlargeimage.util.ImageDecodeUtil;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.storage.FileUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.ImageUrlBuilder;
import com.google.gson.annotations.SerializedName;
import com.nostra13.universalimageloader.b.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片Url
 */
public class PicUrl implements Serializable {

    private static final long serialVersionUID = -7988655842173886867L;

    private static final String KEY_URL = "url";

    /**
     * Used as a key by both init and toJsonObject, so a saved object reads back its origin flag.
     */
    public static final String KEY_IS_ORIGIN = "isOrigin";

    public static final String KEY_LOCAL_PATH = "localImagePath";

    private static final String KEY_WIDTH = "width";

    private static final String KEY_HEIGHT = "height";

    private static final String KEY_IMAGE_TYPE = "type";

    private static final String KEY_FILE_SIZE = "fileSize";

    /**
     * Lower-case variant of the file-size key; init reads it only while the size is still zero.
     */
    private static final String KEY_FILE_SIZE2 = "filesize";

    /**
     * 是否原图, 1：原图 0：缩略图
     */
    @SerializedName("isOrigin")
    private int mIsOrigin;
    /**
     * 图片地址
     */
    @SerializedName("url")
    private String mUrl;
    /**
     * 图片本地地址
     */
    private String mLocalImagePath;
    /**
     * 图片宽度
     */
    @SerializedName("width")
    private int mWidth;
    /**
     * 图片高度
     */
    @SerializedName("height")
    private int mHeight;
    /**
     * 图片文件大小
     */
    @SerializedName(value = KEY_FILE_SIZE, alternate = {KEY_FILE_SIZE2, "size"})
    private long mFileSize;
    @SerializedName("type")
    private int mImageType;
    /**
     * 图片方向
     */
    @SerializedName("rotation")
    private int mRotation;

    /**
     * Not annotated, so Gson maps it by field name; init and toJsonObject use the key "htmlKey".
     */
    private int mHtmlKey;

    /**
     * 修改时间
     */
    private long mDateModified;
    /**
     * 是否默认查看缩略图
     */
    private boolean isLoadSmallUrl = true;

    /**
     * 缓存Key
     */
    private String mCacheKey;

    /**
     * 图片缩略图地址
     */
    private String mSmallUrl;

    public PicUrl() {
    }

    /**
     * The same string is stored as URL and local path; getUrlByScreenSize later clears the local
     * path if no such file exists.
     */
    public PicUrl(String originUrl) {
        setUrl(originUrl);
        setLocalImagePath(originUrl);
    }

    /**
     * Copies only the path, origin flag and modified date of each item; sizes and type stay at
     * their defaults.
     */
    public static List<PicUrl> createPicUrls(List<AttachImageItem> imageItems) {
        int size = imageItems.size();
        List<PicUrl> imageUrls = new ArrayList<PicUrl>();
        for (int i = 0; i < size; i++) {
            PicUrl picUrl = new PicUrl(imageItems.get(i).getImagePath());
            picUrl.setIsOrigin(imageItems.get(i).getIsOrigin());
            picUrl.setDateModified(imageItems.get(i).getDateModified());
            imageUrls.add(picUrl);
        }
        return imageUrls;
    }

    /**
     * Inserts "_SxS" before the file extension, so "a/pic.jpg" with 200 becomes
     * "a/pic_200x200.jpg". Empty, drawable and fixed-host URLs come back unchanged.
     */
    public static String getUrlBySize(String url, int size) {
        if (TextUtils.isEmpty(url) || url.startsWith("drawable://") || url.contains("photo.pichost.example")
            || url.contains("http://dl.filehost.example/i/") || url.contains("http://dl.filehost.example/a/")) {
            return url;
        }
        StringBuilder sb = new StringBuilder();
        int dot = url.lastIndexOf('.');
        // A dot at or before the last slash belongs to a directory name, or there is no dot, so
        // the suffix goes at the end: "a.b/pic" becomes "a.b/pic_200x200".
        if (dot <= url.lastIndexOf('/')) {
            dot = url.length();
        }
        sb.append(url.substring(0, dot));
        sb.append("_");
        sb.append(size);
        sb.append("x");
        sb.append(size);
        sb.append(url.substring(dot, url.length()));
        url = sb.toString();
        return url;
    }

    public static PicUrl newPicUrl(String url) {
        return new PicUrl(url);
    }

    public String getCacheKey() {
        return mCacheKey;
    }

    /**
     * Once a key is cached, later calls return it whatever URI, crop mode or width they pass,
     * until setCacheKeyEmpty. Drawable URIs are their own key and are never cached; a null URI
     * goes to key building.
     */
    public String getCacheKey(String imageUri, int cropMode, int width) {
        if (imageUri == null || !imageUri.startsWith("drawable://")) {
            if (!TextUtils.isEmpty(mCacheKey)) {
                return mCacheKey;
            }
            mCacheKey = StringUtil.cacheKey(imageUri, false, cropMode, width);
            return mCacheKey;
        } else {
            return imageUri;
        }
    }

    /**
     * Same caching as the overload above, with quality also passed to the key builder.
     */
    public String getCacheKey(String imageUri, int cropMode, int width, int quality) {
        if (imageUri == null || !imageUri.startsWith("drawable://")) {
            if (!TextUtils.isEmpty(mCacheKey)) {
                return mCacheKey;
            }
            mCacheKey = StringUtil.cacheKey(imageUri, false, cropMode, width, quality);
            return mCacheKey;
        } else {
            return imageUri;
        }
    }

    /**
     * Same caching again; the rotate flag reaches the key builder as 1 or 0.
     */
    public String getCacheKey(String imageUri, int cropMode, int width, boolean autoRotate) {
        if (imageUri == null || !imageUri.startsWith("drawable://")) {
            if (!TextUtils.isEmpty(mCacheKey)) {
                return mCacheKey;
            }
            mCacheKey = StringUtil.cacheKey(imageUri, cropMode, width, autoRotate ? 1 : 0);
            return mCacheKey;
        } else {
            return imageUri;
        }
    }

    public long getDateModified() {
        return mDateModified;
    }

    public long getFileSize() {
        return mFileSize;
    }

    /**
     * A zero height becomes 75dp and is stored, as getWidth does for width.
     */
    public int getHeight() {
        if (mHeight == 0) {
            mHeight = ScreenUtil.dipToPx(75.0F);
        }
        return mHeight;
    }

    public int getHtmlKey() {
        return mHtmlKey;
    }

    public int getImageType() {
        return mImageType;
    }

    /**
     * 是否是原图
     */
    public int getIsOrigin() {
        return mIsOrigin;
    }

    public String getLocalImagePath() {
        return mLocalImagePath;
    }

    public int getRotation() {
        return mRotation;
    }

    public String getSmallUrl() {
        return mSmallUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Order of choice: an existing local file, then the cached small URL when a small one is asked
     * for, then the raw URL for empty, drawable or fixed-host values, else a sized URL.
     */
    public String getUrlByScreenSize(boolean isHeader, boolean isSmallUrl) {
        String displayUrl;
        if (FileUtil.exists(getLocalImagePath())) {
            displayUrl = getLocalImagePath();
        } else {
            // The stored local path pointed at no file, so it is dropped and later calls skip the
            // existence check result.
            setLocalImagePath(null);
            if (TextUtils.isEmpty(getSmallUrl()) || !isSmallUrl) {
                if (getUrl() == null || getUrl().isEmpty()) {
                    displayUrl = getUrl();
                } else if (getUrl().startsWith("drawable://")) {
                    displayUrl = getUrl();
                } else if (getUrl().contains("photo.pichost.example")) {
                    displayUrl = getUrl();
                } else if (getUrl().contains("http://dl.filehost.example/i/") || getUrl().contains("http://dl.filehost.example/a/")) {
                    displayUrl = getUrl();
                } else {
                    // Small requests use 450 for headers and 160 otherwise; full-size requests use
                    // 1242, square in both cases.
                    int screenWidth = isSmallUrl ? (isHeader ? 450 : 160) : 1242;
                    int screenHeight = isSmallUrl ? (isHeader ? 450 : 160) : 1242;
                    displayUrl = ImageUrlBuilder.buildSizedUrl(getUrl(), screenWidth, screenHeight);
                    // Only small URLs are cached; a full-size URL is rebuilt on each call.
                    if (isSmallUrl) {
                        setSmallUrl(displayUrl);
                    }
                }
            } else {
                displayUrl = getSmallUrl();
            }
        }
        return displayUrl;
    }

    /**
     * The small URL is shared with getUrlByScreenSize, so once either method sets it, the size
     * passed here is ignored. Unlike that method, a missing local file is not cleared here.
     */
    public String getUrlBySize(int size, ImageUrlBuilder.PicType picType) {
        String url;
        if (getUrl() != null && getUrl().startsWith("drawable://")) {
            url = getUrl();
        } else if (FileUtil.exists(getLocalImagePath())) {
            url = getLocalImagePath();
        } else {
            if (TextUtils.isEmpty(getSmallUrl())) {
                if (TextUtils.isEmpty(getUrl())) {
                    // No cached small URL and no URL to build one from, so there is nothing to
                    // show.
                    return null;
                } else {
                    setSmallUrl(ImageUrlBuilder.buildTypedSquareUrl(getUrl(), size, picType));
                }
            }

            url = getSmallUrl();
        }
        return url;
    }

    public int getWidth() {
        // A zero width is replaced by 75dp and stored, so later reads and toJsonObject see that
        // default instead of zero.
        if (mWidth == 0) {
            mWidth = ScreenUtil.dipToPx(75.0F);
        }
        return mWidth;
    }

    /**
     * Text that is not valid JSON is logged and leaves the fields as they were.
     */
    public void init(String picUrl) {
        try {
            JSONObject json = new JSONObject(picUrl);
            init(json);
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }

    /**
     * "url" is required and getString throws without it; an exception thrown by any later getter
     * leaves the fields set so far in place.
     */
    public void init(JSONObject json) throws JSONException {
        setUrl(json.getString(KEY_URL));
        if (json.has(KEY_WIDTH)) {
            setWidth(json.getInt(KEY_WIDTH));
        }
        if (json.has(KEY_HEIGHT)) {
            setHeight(json.getInt(KEY_HEIGHT));
        }
        if (json.has(KEY_FILE_SIZE)) {
            setFileSize(json.getLong(KEY_FILE_SIZE));
        }
        // Checks the current size, so on a reused object a nonzero earlier size also blocks this
        // key.
        if (getFileSize() == 0 && json.has(KEY_FILE_SIZE2)) {
            setFileSize(json.getLong(KEY_FILE_SIZE2));
        }
        // "size" wins over both other size keys when present.
        if (json.has("size")) {
            setFileSize(json.getLong("size"));
        }

        if (json.has(KEY_IS_ORIGIN)) {
            try {
                setIsOrigin(json.getInt(KEY_IS_ORIGIN));
            } catch (JSONException isOrigon) {
                //isOrigin可能为true, false
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logDebug("HomeActivity", (Object) isOrigon);
                }
                // The value was not an int, so it is read as a boolean: true gives 1, false gives
                // 0.
                setIsOrigin(json.getBoolean(KEY_IS_ORIGIN) ? 1 : 0);
            }
        }
        // "source" and then "isOriginal" override isOrigin in that order, so the last one present
        // wins.
        if (json.has("source")) {
            setIsOrigin(json.getBoolean("source") ? 1 : 0);
        }

        if (json.has("isOriginal")) {
            setIsOrigin(json.getBoolean("isOriginal") ? 1 : 0);
        }

        if (json.has(KEY_LOCAL_PATH)) {
            setLocalImagePath(json.getString(KEY_LOCAL_PATH));
        } else if (FileUtil.isLocalFile(getUrl())) {
            setLocalImagePath(getUrl());
        }

        // Reads the fields, not the getters, so the 75dp default does not block the decode. If
        // either side is zero both are replaced: width 300 with no height takes both values from
        // the file.
        if (FileUtil.isLocalFile(getLocalImagePath()) && (mWidth == 0 || mHeight == 0)) {
            BitmapFactory.Options opts = ImageDecodeUtil.decodeBounds(this.getLocalImagePath());
            setWidth(opts.outWidth);
            setHeight(opts.outHeight);
        }
        if (json.has(KEY_IMAGE_TYPE)) {
            // optInt yields 0 for a non-numeric type instead of throwing, unlike rotation and
            // htmlKey below.
            setImageType(json.optInt(KEY_IMAGE_TYPE));
        }
        if (json.has("rotation")) {
            setRotation(json.getInt("rotation"));
        }
        if (json.has("htmlKey")) {
            setHtmlKey(json.getInt("htmlKey"));
        }
    }

    /**
     * True for a GIF image type or a URL ending in ".gif" in any case.
     */
    public boolean isGif() {
        return AttachImageItem.isGif(getImageType())
            || getUrl() != null && getUrl().toLowerCase().endsWith(".gif");
    }

    public boolean isLoadSmallUrl() {
        return isLoadSmallUrl;
    }

    public void setCacheKey(String cacheKey) {
        mCacheKey = cacheKey;
    }

    /**
     * Needed before getCacheKey will compute a key for a different URI.
     */
    public void setCacheKeyEmpty() {
        mCacheKey = null;
    }

    public void setDateModified(long dateModified) {
        mDateModified = dateModified;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public void setHeight(int fileHeight) {
        mHeight = fileHeight;
    }

    public void setHtmlKey(int htmlKey) {
        mHtmlKey = htmlKey;
    }

    public void setImageType(int imageType) {
        mImageType = imageType;
    }

    public void setIsOrigin(int isOrigin) {
        this.mIsOrigin = isOrigin;
    }

    public void setLoadSmallUrl(boolean isLoadSmallUrl) {
        this.isLoadSmallUrl = isLoadSmallUrl;
    }

    public void setLocalImagePath(String localImagePath) {
        mLocalImagePath = localImagePath;
    }

    public void setRotation(int rotation) {
        mRotation = rotation;
    }

    public void setSmallUrl(String smallUrl) {
        this.mSmallUrl = smallUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setWidth(int fileWidth) {
        this.mWidth = fileWidth;
    }

    /**
     * Size is written only as "fileSize". A null local path removes that key, so init falls back
     * to checking whether the URL is a local file. Date modified, small URL, cache key and the
     * small-URL flag are not written.
     */
    public JSONObject toJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_URL, getUrl());
            json.put(KEY_IS_ORIGIN, getIsOrigin());
            json.put(KEY_LOCAL_PATH, getLocalImagePath());
            // The getters turn a zero size into 75dp, so that default is saved and reloaded as a
            // real size.
            json.put(KEY_WIDTH, getWidth());
            json.put(KEY_HEIGHT, getHeight());
            json.put(KEY_FILE_SIZE, getFileSize());
            json.put(KEY_IMAGE_TYPE, getImageType());
            json.put("htmlKey", getHtmlKey());
            json.put("rotation", getRotation());
        } catch (JSONException e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
        return json;
    }

}
