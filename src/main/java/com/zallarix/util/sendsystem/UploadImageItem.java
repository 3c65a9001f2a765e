/*
 * Holds what one image needs for upload: its list position, local path, later the server URL,
 * size, dimensions, type and original flag. Items are built from a path, from a path with size and
 * time, or from an album AttachImageItem. checkFileValidate and initCacheKey fill gaps from the
 * file on disk. A cache key built from path, dimensions, time and flag feeds getCompressPath and
 * getSuffix, so it must exist before those calls. After upload, parseJson replaces imagePath with
 * the returned URL, and urlToJsonObject and the list helpers serialize items to JSON.
 */
package com.zallarix.util.sendsystem;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zallarix.lib.localalbum.AttachImageItem;
import com.zallarix.lib.storage.FileUtil;
import com.zallarix.lib.storage.StoragePaths;
import com.zallarix.lib.showlargeimage.util.ImageDecodeUtil;
import com.zallarix.util.AppLogger;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装图片上传时需要的数据
 */
public class UploadImageItem implements Serializable {

	private static final long serialVersionUID = -3994329942910729281L;
	/**
	 * 图片在列表中的顺序
	 */
	private int position;
	/**
	 * 图片的web地址或者上传错误的路径
	 */
	private String imagePath;
	/**
	 * 图片原始路径,或从attachInfo起截取的路径
	 */
	private final String filePath;
	/**
	 * -1 until set from an album item, setImageType or updateImageType.
	 */
	private int imageType = -1;
	
	/**
	 * 图片的宽
	 */
	private int width;
	/**
	 * 图片的高
	 */
	private int height;
	/**
	 * 图片对应的h5中的插入图片的key
	 */
	private int htmlKey;

	private int orientation = 0;

	/**
	 * 文件大小
	 */
	private long fileSize;
	
	private long dateModified;
	
	/**
	 * 是否原图
	 */
	private int isOrigin;
	
	/**
	 * 由图片路径、宽高、修改时间和是否原图拼接的key
	 */
	private String cacheKey;
	
	private static final String FIRST_SPLIT_STR = "attachInfo";
	private static final String SPLIT_STR = "_";
	
	private static final String KEY_URL = "url";
	private static final String KEY_ORIGIN = "isOrigin";
	private static final String KEY_WIDTH = "width";
	private static final String KEY_HEIGHT = "height";
	private static final String KEY_IMAGE_TYPE = "type";
	
	private static final String KEY_FILE_SIZE = "filesize";
	private static final String KEY_FILE_SIZE_SERVICE = "size";
	
	public UploadImageItem(int position, long fileSize, long dateModified, String imageAbsolutePath){
		this.position = position;
		setFileSize(fileSize);
		setDateModified(dateModified);
		this.imagePath = imageAbsolutePath;
		this.filePath = imageAbsolutePath;
	}
	
	public UploadImageItem(int position, String filePath){
		this.position = position;
		// An empty or null path is stored as is and leaves cacheKey null, so getCompressPath and
		// getSuffix cannot be used on such an item.
		if(TextUtils.isEmpty(filePath)){
			this.filePath = filePath;
			this.imagePath = filePath;
		}else{
			// A path holding the marker is cut at its last occurrence: "/a/attachInfo_1.jpg" keeps
			// "attachInfo_1.jpg" for both paths, while cacheKey keeps the full input.
			int firstSplitIndex = filePath.lastIndexOf(FIRST_SPLIT_STR);
			if(firstSplitIndex != -1){
				this.filePath = filePath.substring(firstSplitIndex);
				this.imagePath = this.filePath;
			}else{
				this.filePath = filePath;
				this.imagePath = filePath;
			}
			cacheKey = filePath;
		}
	}
	
	public UploadImageItem(AttachImageItem attachImageItem){
		position = attachImageItem.getPosition();
		setFileSize(attachImageItem.getFileSize());
		setDateModified(attachImageItem.getDateModified());
		imagePath = attachImageItem.getImagePath();
		filePath = imagePath;
		imageType = attachImageItem.getImageType();
		isOrigin = attachImageItem.getIsOrigin();
		width = attachImageItem.getWidth();
		height = attachImageItem.getHeight();
		// Builds the cache key now from the copied path, dimensions, date and flag.
		getCacheKey();
	}
	
	private void setDateModified(long lastModified) {
		dateModified = lastModified;
	}

	/**
	 * 检测文件大小和宽高是否有效,文件大小为0时从本地文件读取
	 */
	boolean checkFileValidate() {
		// Returns false when the size is known but width or height is zero, or when the size is
		// zero and the file is missing or empty. A zero size with a file present is filled from
		// disk and returns true even if the dimensions are zero: size 0, width 0 and a 2048-byte
		// file give size 2048 and true.
		boolean isNeedUpload = true;
		if (getFileSize() == 0 || width == 0 || height == 0) {
			if (getFileSize() == 0) {
				File tmp = new File(filePath);
				if (tmp.exists() && tmp.length() > 0) {
					setFileSize(tmp.length());
				} else {
					isNeedUpload = false;
				}
			}else
				isNeedUpload = false;
		}
		return isNeedUpload;
	}

	public static JSONArray urlsToJsonArray(List<UploadImageItem> imageItems) {
		JSONArray mJSONArray = null;
		// A null list gives null here but an empty string from urlsToJsonString; an empty list
		// gives an empty array in both.
		if (imageItems == null) {
			mJSONArray = null;
		} else {
			mJSONArray = new JSONArray();
			for (UploadImageItem image : imageItems) {
				mJSONArray.put(image.urlToJsonObject());
			}
		}
		return mJSONArray;
	}

	static String urlsToJsonString(List<UploadImageItem> imageItems) {
		String urlString = "";
		if (imageItems == null) {
			urlString = "";
		} else {
			JSONArray mJSONArray = new JSONArray();
			for (UploadImageItem image : imageItems) {
				mJSONArray.put(image.urlToJsonObject());
			}
			urlString = mJSONArray.toString();
		}
		return urlString;
	}

	public String getCacheKey() {
		// Built only once; a non-empty key, including one set by the path constructor, is not
		// rebuilt when dimensions or dates change later.
		if(!TextUtils.isEmpty(cacheKey)) return cacheKey;
		// Path /s/p.jpg, 800x600, modified 1000 and isOrigin 0 give
		// /s/p.jpg_attachInfo800_600_1000_0.
		cacheKey = filePath + SPLIT_STR + FIRST_SPLIT_STR + width + SPLIT_STR + height + SPLIT_STR + getDateModified() + SPLIT_STR + isOrigin;
		return cacheKey;
	}
	
	String getCompressPath() {
		String tmp = cacheKey;
		// Keeps the key after the last separator, so the example key maps to the compress
		// directory plus p.jpg_attachInfo800_600_1000_0. A null cacheKey throws
		// NullPointerException.
		int lastSplitIndex = tmp.lastIndexOf(File.separator);
		tmp = tmp.substring(lastSplitIndex + 1);
		return StoragePaths.getCompressDir() + tmp;
	}

	public long getDateModified() {
		return dateModified;
	}
	
	public String getFileName(){
		String name = "";
		if(TextUtils.isEmpty(imagePath)) return name;
		// Empty when imagePath has no separator.
		int last = imagePath.lastIndexOf(File.separator);
		if(last != -1){
			name = imagePath.substring(last + 1);
		}
		return name;
	}
	
	/**
	 * 得到文件地址
	 */
	public String getFilePath() {
		return filePath;
	}

	public long getFileSize() {
		return fileSize;
	}
	
	/**
	 * 得到上传图片时表单中的图片参数
	 */
	String getFormName(){
		// Position 3 gives image3.
		return "image" + position;
	}
	
	public int getHeight() {
		return height;
	}
	
	int getHtmlKey() {
		return htmlKey;
	}
	
	/**
	 * 得到图片路径,可能只是本地地址,也可能最终返回的web端地址
	 */
	public String getImagePath() {
		return imagePath;
	}
	
	public int getIsOrigin(){
		return isOrigin;
	}

	public int getOrientation() {
		return orientation;
	}
	public String getSuffix(){
		// Returns the text from the last dot up to the next marker, or empty when either is
		// missing. The example key gives .jpg_ with its separator. A null cacheKey throws
		// NullPointerException.
		String tmp = cacheKey;
		String suffix = "";
		int last = tmp.lastIndexOf(".");
		if(last == -1) return suffix;
		int first = tmp.indexOf(FIRST_SPLIT_STR, last);
		if(first == -1) return suffix;
		suffix = tmp.substring(last,first);
		return suffix;
	}
	
	String getUpdateHeaderInfo() {
		// A JSONException is logged and the partly filled object is still returned.
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put(KEY_WIDTH, width);
			mJsonObject.put(KEY_HEIGHT, height);
			mJsonObject.put(KEY_FILE_SIZE, getFileSize());
		} catch (JSONException e) {
			if(AppLogger.isLogEnabled()){
				AppLogger.logWarnWithTrace("HomeActivity",e);
			}
		}
		return mJsonObject.toString();
	}
	
	public int getWidth() {
		return width;
	}
	
	public void initCacheKey(){
		// Acts only on a local file that exists and is non-empty. Dimensions always come from the
		// decoded header, while size and date are filled only when still zero.
		if(FileUtil.isLocalFile(imagePath)){
			File file = new File(imagePath);
			if(file.exists()&&file.length()>0){
				BitmapFactory.Options options=ImageDecodeUtil.getImageOptions(imagePath);
				width = options.outWidth;
				height = options.outHeight;
				if(getFileSize() == 0) {
					setFileSize(file.length());
				}
				if(getDateModified() == 0){
					setDateModified(file.lastModified());
				}
				getCacheKey();
			}
			
		}
	}
	
	/**
	 * 图片是否Gif
	 */
	public boolean isGif(){
		return AttachImageItem.isGif(imageType);
	}
	/**
	 * 图片是否本地文件
	 */
	public boolean isLocalPath() {
		return FileUtil.isLocalFile(imagePath);
	}
	
	boolean parseJson(String imageBody) {
		boolean result = true;
		try {
			// A url replaces imagePath when present. For an original image, getLong throws if size
			// is missing; the catch logs it, and imagePath keeps any url already set.
			JSONObject jsonImageObject = new JSONObject(imageBody);
			if (jsonImageObject.has(KEY_URL)) {
				this.imagePath = jsonImageObject.optString(KEY_URL);
			}
			
			if(isOrigin == 1){
				setFileSize(jsonImageObject.getLong(KEY_FILE_SIZE_SERVICE));
			}
			
		} catch (JSONException e) {
			if(AppLogger.isLogEnabled()){
				AppLogger.logWarnWithTrace("HomeActivity",e);
			}
		}
        // Succeeds only when the result is a non-empty, non-local path, so unparsable input or a
        // missing url leaves a local path and returns false.
        if (TextUtils.isEmpty(this.imagePath) || FileUtil.isLocalFile(imagePath)) {
            result = false;
        }
		return result;
	}
	
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	
	public void setHtmlKey(int htmlKey) {
		this.htmlKey = htmlKey;
	}
	
	void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	
	public void setImageType(int imageType) {
		this.imageType = imageType;
	}
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	
	public void setOrigin(int isOrigin) {
		this.isOrigin = isOrigin;
		
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	/**
	 * 更新图片类型
	 */
	public int updateImageType(String imagePath) {
		// Gif images are always marked as original.
		imageType = AttachImageItem.getImageType(imagePath);
		if(isGif()){
			setOrigin(1);
		}
		return imageType;
	}
	
	public JSONObject urlToJsonObject() {
		JSONObject mJsonObject = new JSONObject();
		try {
			mJsonObject.put(KEY_URL, getImagePath());
			mJsonObject.put(KEY_ORIGIN, isOrigin);
			mJsonObject.put(KEY_WIDTH, width);
			mJsonObject.put(KEY_HEIGHT, height);
			mJsonObject.put(KEY_FILE_SIZE, getFileSize());
			mJsonObject.put(KEY_IMAGE_TYPE, imageType);
			// Orientation is sent under the key rotation.
			mJsonObject.put("rotation",getOrientation());
		} catch (JSONException e) {
			if(AppLogger.isLogEnabled()){
				AppLogger.logWarnWithTrace("HomeActivity",e);
			}
		}
		return mJsonObject;
	}
}
