package com.zallarix.lib.storage;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import com.zallarix.util.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * File helpers on the app's storage folders. Paths may carry a "file://" prefix. Failures are
 * logged and reported through the return value.
 */
public class FileUtil {

    /**
     * Log tag for the warnings written when an I/O step fails.
     */
    private static final String TAG = "FileUtil";

    private static File toFile(String path) {
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        return new File(path);
    }

    /**
     * True only for a read-write mount; a read-only mount reports MEDIA_MOUNTED_READ_ONLY and
     * gives false.
     */
    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && toFile(path).exists();
    }

    /**
     * Unlike exists, a folder gives false here; only a regular file counts.
     */
    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && toFile(path).isFile();
    }

    /** A path of a file on this device that is there; web addresses are not local. */
    public static boolean isLocalFile(String path) {
        // Web addresses are rejected by prefix before any disk lookup; anything else counts only
        // if it names an existing regular file.
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return false;
        }
        return toFile(path).isFile();
    }

    public static boolean isLocalFileExists(String path) {
        return isLocalFile(path);
    }

    /** The last segment of a path or address, without a query: ".../a/b.jpg?x=1" gives "b.jpg". */
    public static String getFileName(String url) {
        if (url == null) {
            return null;
        }
        // The query is cut first so that a slash inside it, as in "a/b.jpg?u=c/d", is not taken as
        // the last separator. With no slash, lastIndexOf gives -1 and the whole string is
        // returned; a trailing slash gives an empty name.
        int q = url.indexOf('?');
        if (q >= 0) {
            url = url.substring(0, q);
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** The file name without its extension: "/x/-1234.jpg" gives "-1234". */
    public static String getFileKey(String path) {
        String name = getFileName(path);
        if (name == null) {
            return null;
        }
        // dot > 0 keeps a name that starts with its only dot, such as ".nomedia", whole instead of
        // returning an empty key. Only the last extension goes, so "a.tar.gz" gives "a.tar".
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static Bitmap.CompressFormat getCompressFormat(String suffix) {
        // The match is on the end of the lower-cased text, so ".PNG", "png" and "image/png" all
        // give PNG. Null, empty or any other suffix falls back to JPEG.
        String s = suffix == null ? "" : suffix.toLowerCase(Locale.US);
        if (s.endsWith("png")) {
            return Bitmap.CompressFormat.PNG;
        }
        if (s.endsWith("webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /** Size of a file, or of everything under a folder; missing gives 0. */
    public static long getSize(File file) {
        // Folders are summed by recursing into each child. listFiles gives null for a folder that
        // cannot be listed, and such a folder then counts as 0.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += getSize(child);
            }
        }
        return total;
    }

    /** e.g. 1536 gives "1.5K", 3,145,728 gives "3.0M". */
    public static String formatSize(long size) {
        // Negative sizes print as "0B". From 1024 up, the value is divided by 1024 once per unit
        // step: 1536 divides once to 1.5 with unit 0, giving "1.5K". The loop stops at "T", so
        // twice 1024 to the fifth power stays at "2048.0T".
        if (size < 1024) {
            return Math.max(size, 0) + "B";
        }
        String[] units = {"K", "M", "G", "T"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    /** Like formatSize with a byte unit: "1.5KB", "3.0MB". */
    public static String formatFileSize(long size) {
        String s = formatSize(size);
        // formatSize ends in "B" only below 1024, as in "512B", so that case is not turned into
        // "512BB".
        return s.endsWith("B") ? s : s + "B";
    }

    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && delete(toFile(path));
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // File.delete fails on a non-empty folder, so the children go first. The result only
        // reports whether this top entry went, so any child left behind shows up as false here.
        if (file.isDirectory()) {
            clearDir(file);
        }
        return file.delete();
    }

    /** Deletes what a folder holds and keeps the folder. */
    public static void clearDir(File dir) {
        // A null folder, or one that cannot be listed, is left as it is; each child goes through
        // delete, which recurses into subfolders.
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
    }

    /** Copies a file, or a folder with all it holds, to dest (parents are made). */
    public static boolean copy(String src, String dest) {
        File from = toFile(src);
        File to = toFile(dest);
        // The target folder is made first, then the children are copied one by one. The copy stops
        // with false at the first failure, and entries already copied stay. An empty source folder
        // yields just the created target.
        if (from.isDirectory()) {
            if (!to.isDirectory() && !to.mkdirs()) {
                return false;
            }
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!copy(child.getPath(), new File(to, child.getName()).getPath())) {
                        return false;
                    }
                }
            }
            return true;
        }
        // Anything that is not a folder, including a missing source, goes to copyFile, which
        // returns false when the source is not a regular file.
        return copyFile(src, dest);
    }

    public static boolean copyFile(String src, String dest) {
        File from = toFile(src);
        if (!from.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(from)) {
            // try-with-resources closes the input here, because copyStreamToFile leaves the stream
            // it is given open.
            return copyStreamToFile(in, dest);
        } catch (IOException e) {
            AppLogger.logWarnWithTrace(TAG, e);
            return false;
        }
    }

    /** Writes the stream to the file (parents are made); the stream is left open. */
    public static boolean copyStreamToFile(InputStream in, String dest) {
        File to = toFile(dest);
        File parent = to.getParentFile();
        if (parent != null) {
            // The mkdirs result is not checked; if the folder is still missing, opening the output
            // throws FileNotFoundException, an IOException, and the method returns false.
            parent.mkdirs();
        }
        // An existing dest is overwritten from the start, not appended to.
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            AppLogger.logWarnWithTrace(TAG, e);
            return false;
        }
    }

    public static byte[] readBytes(String path) {
        File file = toFile(path);
        try (InputStream in = new FileInputStream(file)) {
            // The buffer starts at the file length, at least 32 bytes, so a whole file normally
            // fits at once; it still grows if the file turns out longer. A missing file throws
            // FileNotFoundException and gives null.
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(file.length(), 32));
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            AppLogger.logWarnWithTrace(TAG, e);
            return null;
        }
    }

    /**
     * Unlike the other writers, a failure reaches the caller as an IOException; an existing file
     * is replaced.
     */
    public static void writeBytes(byte[] bytes, String path) throws IOException {
        File to = toFile(path);
        File parent = to.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(to)) {
            out.write(bytes);
        }
    }

    /**
     * Bytes are decoded as UTF-8; a folder, a missing file or a read failure gives null.
     */
    public static String readText(File file) {
        if (file == null || !file.isFile()) {
            return null;
        }
        byte[] bytes = readBytes(file.getPath());
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    /** The object serialized at path, or null when missing or unreadable. */
    public static Object readObject(String path) {
        if (path == null || !toFile(path).isFile()) {
            return null;
        }
        // Only one object is read. ClassNotFoundException arises when the stored class is not in
        // this app, and it gives null like a read error.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(toFile(path)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            AppLogger.logWarnWithTrace(TAG, e);
            return null;
        }
    }

    /**
     * Any existing file is replaced. An object that is not Serializable raises
     * NotSerializableException, which is an IOException, so the result is false.
     */
    public static boolean writeObject(String path, Object object) {
        File to = toFile(path);
        File parent = to.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(to))) {
            out.writeObject(object);
            return true;
        } catch (IOException e) {
            AppLogger.logWarnWithTrace(TAG, e);
            return false;
        }
    }
}
