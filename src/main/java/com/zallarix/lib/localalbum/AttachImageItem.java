/*
 * Holds one image from the device's media store. createImageItem copies id, path, modification
 * date and size from the cursor's current row; other fields are set later by callers or computed
 * on demand. Width and height are read from the file header on first access, updateImageType
 * detects the format, and getCacheUrl builds and keeps a cache key from path, size and date
 * through ImageLoader. Two items are equal when their media ids match.
 */
package com.zallarix.lib.localalbum;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.zallarix.lib.imageloader.ImageLoader;
import com.zallarix.lib.showlargeimage.showimage.ScreenUtil;
import com.zallarix.lib.showlargeimage.util.ImageDecodeUtil;

import java.io.Serializable;

public class AttachImageItem implements Serializable{

	private static final long serialVersionUID = -4509437138706481069L;
	private String id;
	private String imagePath;
	private long dateModified;
	private long fileSize;
	private int isOrigin;
	private int isSelected;
	private int position;

	/**
	 * -1 means not yet detected; createImageItem leaves it so until updateImageType runs.
	 */
	private int imageType = -1;
    private String cacheUrl;
        
	private int width,height;

	// Jpeg：0  png：1  webp：2  gif：3
	public static final int JPEG = 0;
	private static final int PNG = 1;
	private static final int WEBP = 2;
	static final int GIF = 3;

    /**
     * Projection for media store queries; createImageItem reads indices 0, 1, 3 and 4, and the
     * path comes from index 1.
     */
    static final String[] STORE_IMAGES = {
		MediaStore.Images.Media._ID,
		MediaStore.Images.Media.DATA,
		MediaStore.Images.Media.DATA,
		MediaStore.Images.Media.DATE_MODIFIED,
		MediaStore.Images.Media.SIZE,
		MediaStore.Images.Media.DISPLAY_NAME,
	};

	public static AttachImageItem createImageItem(Cursor cursor){
		AttachImageItem imageItem = new AttachImageItem();
		imageItem.setPosition(cursor.getPosition());
		// The id uses getColumnIndex, while date and size use getColumnIndexOrThrow, which throws
		// IllegalArgumentException when the column is absent.
		imageItem.setId(cursor.getString(cursor.getColumnIndex(STORE_IMAGES[0])));
		imageItem.setImagePath(AttachImageItem.getUrl(cursor));
		imageItem.setDateModified(cursor.getLong(cursor.getColumnIndexOrThrow(STORE_IMAGES[3])));
		imageItem.setFileSize(cursor.getLong(cursor.getColumnIndexOrThrow(STORE_IMAGES[4])));
        return imageItem;
	}

	static long getDateModified(Cursor cursor){
		// A null or closed cursor yields 0 here, and the other cursor getters return 0 or "" the
		// same way.
		if(cursor == null || cursor.isClosed()){
			return 0;
		}
		return cursor.getLong(cursor.getColumnIndexOrThrow(STORE_IMAGES[3]));
	}
	
	public static long getFileSize(Cursor cursor) {
		if (cursor == null || cursor.isClosed()) {
			return 0;
		}
		return cursor.getLong(cursor.getColumnIndexOrThrow(STORE_IMAGES[4]));
	}
	
	public static String getId(Cursor cursor){
		if(cursor == null || cursor.isClosed()){
			return "";
		}
		return cursor.getString(cursor.getColumnIndex(STORE_IMAGES[0]));
	}
	
	public static int getImageType(String path) {
		// Reads only the header: outMimeType "image/png" gives PNG. If the header cannot be read,
		// the path's extension is used instead, so "photo.webp" gives "webp" and WEBP. Anything
		// unmatched, such as "bmp", stays JPEG.
		int type = JPEG;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);

		String mime = opts.outMimeType;
        if (mime == null) {
            mime = MimeTypeMap.getFileExtensionFromUrl(path);
        }
        mime = mime.toLowerCase();
        if (mime.contains("jpeg") || mime.contains("jpg")) {
			type = JPEG;
		} else if (mime.contains("png")) {
			type = PNG;
		} else if (mime.contains("webp")) {
			type = WEBP;
		} else if (mime.contains("gif")) {
			type = GIF;
		}
		return type;
	}

	static float getScaleToScreenSize(int width, int height) {
		float scale = 1.0f;
		if (width != 0 && height != 0) {
			int minWidthHeight = ScreenUtil.getMinScreenSize();
			int maxWidthHeight = ScreenUtil.getMaxScreenSize();
			// Portrait images scale their width to the shorter screen side and others scale their
			// height to the longer side; 540x960 with a 1080 shorter side gives 1080 / 540 = 2.0.
			// A zero dimension gives 1.0.
			if (width < height) {
				scale = minWidthHeight * 1.0f / width;
			} else {
				scale = maxWidthHeight * 1.0f / height;
			}
		}
		return scale;
	}
	
	public static String getUrl(Cursor cursor) {
        if(cursor == null || cursor.isClosed()){
            return "";
        }
        return cursor.getString(cursor.getColumnIndex(STORE_IMAGES[1]));
	}

	public static boolean isGif(int imageType){
		if(imageType == GIF){
			return true;
		}

		return false;
	}

	private void setDateModified(long dateModified) {
		this.dateModified = dateModified;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || o.getClass() != this.getClass()) {
			return false;
		}
		// Compares media ids only, so items built from different rows with the same id are equal.
		return ((AttachImageItem) o).getId().equals(getId());
	}

	String getCacheUrl(int width, int height) {
		// Once set, the key ignores later width and height arguments until initCacheUrl clears it;
		// TextUtils.isEmpty treats both null and "" as unset.
		if(TextUtils.isEmpty(cacheUrl)){
			cacheUrl = ImageLoader.buildCacheKey(getImagePath(), width, height, getDateModified());
		}
		return cacheUrl;
	}

	public long getDateModified() {
		return dateModified;
	}
	public long getFileSize() {
		return fileSize;
	}
	
	public int getHeight() {
		// Dimensions are read from the file header when either one is still 0 and kept for later
		// calls; getWidth does the same.
		if(width == 0 || height == 0){
			BitmapFactory.Options options = ImageDecodeUtil.decodeBounds(getImagePath());
	        width = options.outWidth;
			height = options.outHeight;
		}
		
		return height;
	}
	public String getId() {
		return id;
	}
	public String getImagePath() {
		return imagePath;
	}
	public int getImageType() {
		return imageType;
	}
	public int getIsOrigin() {
		return isOrigin;
	}
	public int getIsSelected() {
		return isSelected;
	}
	public int getPosition() {
		return position;
	}
	public int getWidth() {
		if(width == 0 || height == 0){
			BitmapFactory.Options options = ImageDecodeUtil.decodeBounds(getImagePath());
	        width = options.outWidth;
			height = options.outHeight;
		}
		
		return width;
	}

	void initCacheUrl() {
		// Setting "" makes the next getCacheUrl rebuild the key.
		cacheUrl = "";
	}

	public boolean isGif(){
		if(imageType == GIF){
			return true;
		}

		return false;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public void setIsOrigin(int isOrigin) {
		this.isOrigin = isOrigin;
	}
	public void setIsSelected(int isSelected) {
		this.isSelected = isSelected;
	}
	public void setPosition(int position) {
		this.position = position;
	}

	public int updateImageType(){
		try {
            // Any Throwable leaves imageType at its earlier value; the finally block then falls
            // back to a case-insensitive ".gif" suffix only while the type is still -1.
            imageType = getImageType(getImagePath());
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
            if(imageType == -1){
                if(getImagePath() != null && getImagePath().toLowerCase().endsWith(".gif")){
                    imageType = GIF;
                }
            }
		}
		// GIF items are always marked as original.
		if (isGif()) {
			setIsOrigin(1);
		}
		return imageType;
	}
}
