/*
 * Declares what the large-image viewer reads from each image: id, sizes, rotation, the thumbnail,
 * original and compressed URLs, a cache key, and flags for GIF, top-left scaling and the
 * view-original option. It extends Serializable, so implementations go through Java serialization
 * and need serializable fields. Callers can also write back the real size, the compression percent
 * and its formatted text.
 */
package com.zallarix.lib.showlargeimage.showimage;

import java.io.Serializable;

public interface OnImageInfo extends Serializable {

    /**
     * 获取图片ID
     */
    int getId();

    long getDateModified();

    long getFileSize();

    int getHeight();

    /**
     * 返回原图显示的img_url
     */
    String getOriginalImageUrl();

    /**
     * 返回压缩图显示的img_url
     */
    String getCompressImageUrl();

    int getRealHeight();

    int getRealWidth();

    int getRotation();

    public String getCacheUrlKey();

    /**
     * 返回小图的路径
     *
     * @return 缩略图的路径
     */
    String getThumbUrl();

    int getWidth();

    void setRealHeight(int realHeight);

    void setRealWidth(int realWidth);

    /**
     * 是否需要将大图从左上角显示
     *
     * @return 是否需要
     */
    boolean isScaleToTopLeft();

    /**
     * 获取压缩信息
     *
     * @return 压缩比例
     */
    int getPercent();

    /**
     * 设置压缩信息
     */
    void setPercent(int percent);

    /**
     * 获取格式化压缩信息
     *
     * @return 格式化压缩比例
     */
    String getPercentStr();

    /**
     * 设置格式化压缩信息
     */
    void setPercentStr(String percentStr);

    /**
     * 当前图片是否为GIF
     *
     * @return GIF为true, 否则false
     */
    boolean isGif();

    /**
     * 是否显示查看原图功能
     */
    boolean isShowOriginalView();

    /**
     * 显示查看原图功能
     */
    void setIsShowOriginalView(boolean isShowOriginalView);
}
