/*
 * Holds one photo entry that Gson fills from the JSON keys height, id, url, pvs, title and width,
 * and sizes it for a two-column grid. The display width is fixed from the screen when the object
 * is built. The display height is derived from that width and the server's aspect ratio on first
 * request, and the PicUrl wrapper is built from the URL on first request.
 */
package com.zallarix.ccplayer.servicemodules.photowall.models;

import com.zallarix.ccplayer.servicemodules.PicUrl;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class YellowPhotoSet implements Serializable {
   private static final long serialVersionUID = -7279269303044917515L;
   @SerializedName("height")
   private int mHeight;
   @SerializedName("id")
   private int mId;
   @SerializedName("url")
   private String mUrl;
   @SerializedName("pvs")
   private int mReadNum;
   @SerializedName("title")
   private String mTitle;
   @SerializedName("width")
   private int mWidth;
   /**
    * Cached display height; 0 means it has not been worked out yet.
    */
   private int realHeight;
   /**
    * Column width is the shorter screen side less 25dp of spacing, halved: with 25dp as 75px,
    * (1080 - 75) / 2 = 502.
    */
   private int realWidth = (ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(25.0F)) / 2;
   private PicUrl picUrl;

   public int getHeight() {
      return this.mHeight;
   }

   public int getId() {
      return this.mId;
   }

   public String getImgurl() {
      return this.mUrl;
   }

   /**
    * The wrapper is built once and reused, so any URL change must go through setImgurl to keep the
    * two in step.
    */
   public PicUrl getPicUrl() {
      if (this.picUrl == null) {
         this.picUrl = PicUrl.newPicUrl(this.mUrl);
      }

      return this.picUrl;
   }

   public int getReadNum() {
      return this.mReadNum;
   }

   public int getRealHeight() {
      // Scales the server size to the column width, e.g. 502 * 600 / 800 = 376; a width of 0 gives
      // a square. A result of 0 is not cached and is worked out again on each call.
      if (this.realHeight <= 0) {
         this.realHeight = this.mWidth > 0 ? this.realWidth * this.mHeight / this.mWidth : this.realWidth;
      }

      return this.realHeight;
   }

   public int getRealWidth() {
      return this.realWidth;
   }

   public String getTitle() {
      return this.mTitle;
   }

   public int getWidth() {
      return this.mWidth;
   }

   /**
    * Rebuilds the wrapper at once so getPicUrl never hands out one made from the old URL.
    */
   public void setImgurl(String url) {
      this.mUrl = url;
      this.picUrl = PicUrl.newPicUrl(url);
   }

   public void setTitle(String title) {
      this.mTitle = title;
   }
}
