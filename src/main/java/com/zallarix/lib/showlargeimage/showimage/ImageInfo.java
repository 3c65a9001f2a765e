/*
 * Holds one image's data for the large-image viewer and answers the viewer through OnImageInfo.
 * Its URL getters choose among three sources: the thumbnail path (mSmallUrl), the original URL
 * (mUrl) and a compressed-image path. mIsOrigin decides which one the compressed getter returns,
 * and a compressed file found on disk takes the place of the original. Zero in the real-size and
 * date fields means unknown, so their getters fall back to the display size, or read the thumbnail
 * file's time on first call. Offering to view the original depends on a flag, on mIsOrigin being
 * 1, and on the disk cache not yet holding that original.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.text.TextUtils;

import com.zallarix.ccplayer.app.NetworkManager;
import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.lib.showlargeimage.util.ImageDecodeUtil;
import com.zallarix.lib.storage.FileUtil;
import com.zallarix.util.AppLogger;
import com.nostra13.universalimageloader.b.StringUtil;

import java.io.File;

public class ImageInfo implements OnImageInfo {

    /**
     * Pins the serialization id, since OnImageInfo is Serializable; changing it makes instances
     * serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 8016851038154108933L;

    private boolean mSelected = false;
    public int mTop;
    private int mImageType;
    private int mRotation;
    private int mLeft;
    private int mWidth;
    private int mHeight;
    private int mRealWidth; //原图的宽度
    private int mRealHeight; //原图的高度
    private long mFileSize;
    /**
     * 0 means not read yet; getDateModified fills it from the thumbnail file on first use.
     */
    private long mDateModified;
    private int mPercent;
    private String mPercentStr;
    /**
     * getCompressImageUrl treats 0 as compressed and any other value as original;
     * isShowOriginalView offers the original only when it is exactly 1.
     */
    private int mIsOrigin; //控制获取原图还是压缩图
    private String mSmallUrl; //缓存缩略图路径
    private String mUrl; //原图URL
    private String mCompressImageUrl; //压缩图URL
    private String mCacheUrl; // 用来组成cacheKey的url
    private boolean mIsShowOriginalView = false; // 是否显示查看原图属性
    private int mObjId;


    public ImageInfo() {

    }

    /**
     * Copies through the setters, so the copy gets the same URLs, sizes, flags and percent values;
     * rotation, left, top and the cached date keep their defaults.
     */
    public ImageInfo(ImageInfo imageInfo) {

        setSmallUrl(imageInfo.getSmallUrl());
        setUrl(imageInfo.getUrl());
        setSelected(imageInfo.isSelected());
        setCacheUrl(imageInfo.getCacheUrl());
        setObjId(imageInfo.getObjId());
        setWidth(imageInfo.getWidth());
        setHeight(imageInfo.getHeight());
        setIsOrigin(imageInfo.getIsOrigin());
        setFileSize(imageInfo.getFileSize());
        setCompressImageUrl(imageInfo.getCompressImageUrl());
        setRealWidth(imageInfo.getRealWidth());
        setRealHeight(imageInfo.getRealHeight());
        setShowOriginalView(imageInfo.isShowOriginalView());
        setPercent(imageInfo.getPercent());
        mPercentStr = imageInfo.mPercentStr;
        setImageType(imageInfo.getImageType());
    }

    private int getObjId() {
        return mObjId;
    }

    private String getSmallUrl() {
        return mSmallUrl;
    }

    /** 是否需要将大图从左上角显示
     * @param originalWidth
     * @param originalHeight
     * @return 是否需要
     */
    public static boolean isScaleToTopLeft(int originalWidth, int originalHeight) {
        return ImageDecodeUtil.isScaleToTopLeft(originalWidth, originalHeight);
    }

    public String getCacheUrl() {
        return mCacheUrl;
    }

    @Override
    public long getDateModified() {
        // If the thumbnail file is missing the field stays 0, so the file is checked again on the
        // next call.
        if (mDateModified == 0) {
            File file = new File(getSmallUrl());
            if (file.exists()) {
                mDateModified = file.lastModified();
            }
        }
        return mDateModified;
    }

    @Override
    public String getOriginalImageUrl() {
        // A compressed file that FileUtil.isFileExists accepts is returned in place of the
        // original URL; otherwise mUrl is returned.
        if (FileUtil.isFileExists(mCompressImageUrl)) {
            return mCompressImageUrl;
        } else {
            return getUrl();
        }
    }

    @Override
    public int getRealHeight() {
        // An unset real height falls back to the display height: with mRealHeight 0 and mHeight
        // 800 the result is 800.
        return mRealHeight == 0 ? getHeight() : mRealHeight;
    }

    @Override
    public int getRealWidth() {
        return mRealWidth == 0 ? getWidth() : mRealWidth;
    }

    @Override
    public int getRotation() {
        return mRotation;
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    /**
     * 当前图片是否为GIF
     * @return GIF返回true,否则返回false
     */
    @Override
    public boolean isGif() {
        // True when the image type marks a GIF or the URL ends in .gif in any letter case, e.g.
        // "a/B.GIF".
        return AttachImageItem.isGif(getImageType())
                || (getUrl() != null && getUrl().toLowerCase().endsWith(".gif"));
    }

    @Override
    public boolean isScaleToTopLeft() {
        // The guard keeps the log string from being built when debug logging is off.
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logDebug("", "ImageInfo isScaleToTopLeft w = " + getRealWidth() + " h = " + getRealHeight());
        }
        return isScaleToTopLeft(getRealWidth(), getRealHeight());
    }

    public boolean isSelected() {
        return mSelected;
    }

    @Override
    public boolean isShowOriginalView() {
        // Needs both the flag and mIsOrigin == 1; the option is then hidden once the loader's disk
        // cache has a file for mUrl, and shown when the lookup returns null or a missing file.
        if (mIsShowOriginalView && getIsOrigin() == 1) {

            // 原图已在磁盘缓存中时不再显示查看原图
            File cacheFile = NetworkManager.getInstance().getFileFromDiskCache(getUrl());
            if (cacheFile != null && cacheFile.exists()) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    public void setCacheUrl(String cacheUrl) {
        this.mCacheUrl = cacheUrl;
    }

    public void setCompressImageUrl(String compressImageUrl) {
        this.mCompressImageUrl = compressImageUrl;
    }

    public void setFileSize(long fileSize) {
        this.mFileSize = fileSize;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public void setImageType(int imageType) {
        this.mImageType = imageType;
    }

    public void setIsOrigin(int isOrigin) {
        this.mIsOrigin = isOrigin;
    }

    @Override
    public void setIsShowOriginalView(boolean isShowOriginalView) {
        setShowOriginalView(isShowOriginalView);
    }

    public void setLeft(int left) {
        this.mLeft = left;
    }

    public void setObjId(int objId) {
        this.mObjId = objId;
    }

    @Override
    public void setPercent(int percent) {
        this.mPercent = percent;
    }

    @Override
    public void setPercentStr(String percentStr) {
        this.mPercentStr = percentStr;
    }

    @Override
    public void setRealHeight(int realHeight) {
        this.mRealHeight = realHeight;
    }

    @Override
    public void setRealWidth(int realWidth) {
        this.mRealWidth = realWidth;
    }

    public void setRotation(int rotation) {
        this.mRotation = rotation;
    }

    public void setSelected(boolean selected) {
        this.mSelected = selected;
    }


    public void setShowOriginalView(boolean showOriginalView) {
        this.mIsShowOriginalView = showOriginalView;
    }


    public void setSmallUrl(String smallUrl) {
        this.mSmallUrl = smallUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    @Override
    public String getCacheUrlKey() {
        // Derives the key from mCacheUrl with flag 0, the same flag
        // ImageDisplayHelper.displayImageWithFlag passes to StringUtil.toLoadableUrl.
        return StringUtil.toLoadableUrl(getCacheUrl(), 0);
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    public int getId() {
        return getObjId();
    }

    @Override
    public int getPercent() {
        return mPercent;
    }

    public int getLeft() {
        return mLeft;
    }

    public int getImageType() {
        return mImageType;
    }

    @Override
    public String getThumbUrl() {
        return getSmallUrl();
    }

    @Override
    public long getFileSize() {
        return mFileSize;
    }

    @Override
    public String getCompressImageUrl() {
        // mIsOrigin 0 returns the compressed URL, or mUrl when that is empty; any other value goes
        // to getOriginalImageUrl, which still returns the compressed path if that file exists on
        // disk.
        if (getIsOrigin() == 0) {
            if (TextUtils.isEmpty(mCompressImageUrl)) {
                return getUrl();
            }
            return mCompressImageUrl;
        } else {
            return getOriginalImageUrl();
        }
    }

    public int getIsOrigin() {
        return mIsOrigin;
    }

    @Override
    public String getPercentStr() {
        return mPercentStr;
    }
}
