package com.zallarix.ccplayer.app;

import android.database.Cursor;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.zallarix.lib.localalbum.AttachImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shared image state: the image loader's memory and disk caches, and the local album's cursor and
 * current selection (one album session at a time).
 */
public class NetworkManager {
    private static final NetworkManager sInstance = new NetworkManager();

    private final ArrayList<AttachImageItem> selectedImages = new ArrayList<>();
    private Cursor systemAlbumCursor;

    private NetworkManager() {
    }

    public static NetworkManager getInstance() {
        return sInstance;
    }

    private MemoryCache memoryCache() {
        return ImageLoader.getInstance().getMemoryCache();
    }

    public Bitmap getBitmap(String key) {
        return key == null ? null : memoryCache().get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memoryCache().put(key, bitmap);
        }
    }

    public File getFileFromDiskCache(String url) {
        return DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
    }

    /**
     * Empties the disk cache, and the memory cache too when clearMemory is set.
     */
    public void clearDiskCache(boolean clearMemory) {
        ImageLoader.getInstance().clearDiskCache();
        if (clearMemory) {
            ImageLoader.getInstance().clearMemoryCache();
        }
    }

    public int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * Leaving the album drops the local pictures it cached, except the ones picked.
     */
    public void clearSystemAlbumMemoryCacheWhenOut(List<String> keepPaths) {
        MemoryCache cache = memoryCache();
        for (String key : new ArrayList<>(cache.keys())) {
            if (!key.startsWith("file://") && !key.startsWith("/")) {
                continue;
            }
            boolean keep = false;
            if (keepPaths != null) {
                for (String path : keepPaths) {
                    if (path != null && key.contains(path)) {
                        keep = true;
                        break;
                    }
                }
            }
            if (!keep) {
                cache.remove(key);
            }
        }
    }

    public Cursor getSystemAlbumGridViewCursor() {
        return systemAlbumCursor;
    }

    public void setSystemAlbumGridViewCursor(Cursor cursor) {
        systemAlbumCursor = cursor;
    }

    public int getImagesCountOfFolder() {
        return systemAlbumCursor == null || systemAlbumCursor.isClosed() ? 0 : systemAlbumCursor.getCount();
    }

    /**
     * The id of the album image at this cursor row, or null without such a row.
     */
    public String getImageId(int index) {
        if (systemAlbumCursor != null && !systemAlbumCursor.isClosed() && systemAlbumCursor.moveToPosition(index)) {
            return AttachImageItem.getId(systemAlbumCursor);
        }
        return null;
    }

    public ArrayList<AttachImageItem> getSelectedImages() {
        return selectedImages;
    }

    public AttachImageItem getAttachImageItem(int index) {
        return getAttachImageItem(getImageId(index));
    }

    public AttachImageItem getAttachImageItem(String id) {
        if (id != null) {
            for (AttachImageItem item : selectedImages) {
                if (id.equals(item.getId())) {
                    return item;
                }
            }
        }
        return null;
    }

    public void addSelectedImage(AttachImageItem item) {
        if (getAttachImageItem(item.getId()) == null) {
            selectedImages.add(item);
        }
    }

    /**
     * Selects the album image at this cursor row; returns the selected item, or null without the
     * row.
     */
    public AttachImageItem addSelectedImage(int index) {
        AttachImageItem item = getAttachImageItem(index);
        if (item == null && getImageId(index) != null) {
            item = AttachImageItem.createImageItem(systemAlbumCursor);
            selectedImages.add(item);
        }
        return item;
    }

    public AttachImageItem removeSelectedImage(int index) {
        return removeSelectedImage(getImageId(index));
    }

    public AttachImageItem removeSelectedImage(String id) {
        AttachImageItem item = getAttachImageItem(id);
        if (item != null) {
            selectedImages.remove(item);
        }
        return item;
    }

    /**
     * The "original" switch applies to the whole selection.
     */
    public void updateSelectedImages(boolean isOrigin, int currentIndex) {
        for (AttachImageItem item : selectedImages) {
            item.setIsOrigin(isOrigin ? 1 : 0);
        }
    }

    public void clearSelectedImages() {
        selectedImages.clear();
    }

    /**
     * Total size of the selection, e.g. "1.25M"; "" when nothing is selected.
     */
    public String getFileSize() {
        if (selectedImages.isEmpty()) {
            return "";
        }
        long size = 0;
        for (AttachImageItem item : selectedImages) {
            size += item.getFileSize();
        }
        return String.format(Locale.getDefault(), "%.2f", size / 1024 / 1024.0) + "M";
    }
}
