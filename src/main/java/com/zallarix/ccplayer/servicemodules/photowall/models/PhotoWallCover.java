/*
 * Holds an image's size, type and URL from JSON, plus a display size for a half-screen column. The
 * display width defaults to half of the smaller screen side minus 25dp. The display height is
 * derived from that width and the image's aspect ratio.
 */
package com.zallarix.ccplayer.servicemodules.photowall.models;

import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PhotoWallCover implements Serializable{

	private static final long serialVersionUID = 5940807124351601437L;
	
	/**
	 * 图片宽
	 */
	@SerializedName("width")
	private int mWidth;
	/**
	 * 图片高
	 */
	@SerializedName("height")
	private int mHeight;
	/**
	 * 图片类型
	 */
	@SerializedName("type")
	private int mType;
	/**
	 * 图片地址url
	 */
	@SerializedName("url")
	private String mUrl;
	/**
	 * 图片真实高，用于展示
	 */
	private int mRealHeight;
	/**
	 * 图片真实宽，默认为(屏幕宽 - 25dp)的一半
	 */
	private int mRealWidth = (ScreenUtil.getMinScreenSize() - ScreenUtil.dipToPx(25.0F))/2;

	/**
	 * 是否原图
	 */
	@SerializedName("isOrigin")
	private int mIsOrigin;
	
	
	@SerializedName("filesize")
	private int mFileSize;
	
	@SerializedName("quality")
	private double mQuality;
	

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public int getType() {
		return mType;
	}

	public String getUrl() {
		return mUrl;
	}

	/**
	 * Computed once and kept while it is non-zero. With a display width of 502 and a 600x900
	 * image, 502*900/600 gives 753. A zero width makes the display height equal the display width.
	 */
	public int getRealHeight() {
		if(mRealHeight!=0){
			return mRealHeight;
		}
		if (mWidth > 0) {
			mRealHeight = mRealWidth * mHeight / mWidth;
		} else {
			mRealHeight = mRealWidth;
		}

		return mRealHeight;
	}

	public int getRealWidth() {
		return mRealWidth;
	}
	
	public int getIsOrigin(){
		return mIsOrigin;
	}
	
	public int getFileSize(){
		return mFileSize;
	}
	
	public double getQuality(){
		return mQuality;
	}

	public void setWidth(int width) {
		mWidth = width;
	}


	/**
	 * Recomputes the display height immediately from the current width and display width. A width
	 * set afterwards is not reflected.
	 */
	public void setHeight(int height) {
		mHeight = height;
		if (mWidth > 0) {
			mRealHeight = mRealWidth * mHeight / mWidth;
		} else {
			mRealHeight = mRealWidth;
		}
	}

	public void setType(int type) {
		mType = type;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public void setRealHeight(int realHeight) {
		mRealHeight = realHeight;
	}

	/**
	 * Changes only the width; an already computed display height stays as it was.
	 */
	public void setRealWidth(int realWidth) {
		mRealWidth = realWidth;
	}
	
	public void setIsOrigin(int isOrigin){
		mIsOrigin = isOrigin;
	}
	
	public void setFileSize(int fileSize){
		mFileSize = fileSize;
	}
	
	public void setQuality(double quality){
		mQuality = quality;
	}
	
	
}
