/*
 * Builds and creates the app's directory paths from three roots. The first is basePath, which init
 * sets to the external files dir or to a subdirectory of the internal files dir. The second is a
 * cache root that is worked out afresh on every call. The third is a pair of external-storage
 * paths, Pictures and a package-named folder, fixed when the class loads. Most getters append a
 * named subdirectory with a trailing separator, create it when missing and return it, while the
 * three getExternal* getters only build a string. getBaseDir runs init with the package name if
 * basePath is still empty, so init need not come first.
 */
package com.zallarix.lib.storage;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.util.AppLogger;

import java.io.File;

public class StoragePaths {
    private static String basePath;
    private static String packageDirPath;
    /**图片保存到该目录*/
    private static String picturesDir;



    static {
        // Runs once, when the class is first used, and reads AppContext.getInstance(), which must
        // already be available at that point. These two paths never change afterwards.
        picturesDir =  Environment.getExternalStorageDirectory().toString() + "/Pictures";
        packageDirPath =  Environment.getExternalStorageDirectory().toString() + "/"+ AppContext.getInstance().getPackageName();

    }

    private static boolean isSdCardMounted() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }

    public static String getPublishPicDir(){
        // Example: with an external cache dir of "/a/cache" this yields "/a/cache/publish_pic/". A
        // failed mkdirs is only logged, and the path is returned either way.
        StringBuilder sb = newStringBuilder();
        sb.append(getCacheRootDir());
        sb.append(File.separator).append("publish_pic").append(File.separator);
        String _dir = sb.toString();
        ensureDirExists(_dir);
        return _dir;
    }

    /**
     * When mounted, basePath becomes the external files dir and the basePath argument is ignored.
     * If that dir is null, the old value stays, or the unmounted path is used when there is none.
     * When unmounted, it is files dir + "/" + basePath,
     * e.g. "<files>/pkg".
     */
    public static void init(Application app, String basePath) {
        StringBuilder sb = newStringBuilder();
        // 是否挂载SD卡
        boolean mounted = isSdCardMounted();
        File externalFilesDir = mounted ? app.getExternalFilesDir(null) : null;
        if (externalFilesDir != null) {
            StoragePaths.basePath = externalFilesDir.getAbsolutePath();
        } else if (!mounted || TextUtils.isEmpty(StoragePaths.basePath)) {
            // 未挂载SD卡，使用手机存储
            sb.append(app.getApplicationContext().getFilesDir().toString()).append(File.separator).append(basePath);
            StoragePaths.basePath = sb.toString();
        }
        ensureBasePath();
    }

    private static void ensureDirExists(String dirPath) {
        File dir = new File(dirPath);
        boolean isSuccess = true;
        // exists() is also true for a plain file with that name; in that case nothing is created,
        // and the caller still returns the path.
        if (!dir.exists()) {
            isSuccess = dir.mkdirs();
            if (isSuccess) {
                if(AppLogger.isLogEnabled()){
                    AppLogger.logInfo(StoragePaths.class.getSimpleName(), "base path = " + basePath + " 目录创建成功");
                }
            } else {
                if(AppLogger.isLogEnabled()){
                    AppLogger.logInfo(StoragePaths.class.getSimpleName(), "base path = "+basePath+" 目录创建失败");
                }
            }
        }
    }

    public static String getLocalPicCacheDir() {
        StringBuilder sb = newStringBuilder();
        sb.append(getCacheRootDir());
        sb.append(File.separator).append("local_pic_cache").append(File.separator);
        String _dir = sb.toString();
        ensureDirExists(_dir);
        return _dir;
    }

    /**
     * This is "pic_cache" under the cache root. getExternalPicCacheDir names a different folder
     * that has the same last segment.
     */
    public static String getPicCacheDir(){
        StringBuilder sb = newStringBuilder();
        sb.append(getCacheRootDir());
        sb.append(File.separator).append("pic_cache").append(File.separator);
        String _dir = sb.toString();
        ensureDirExists(_dir);
        return _dir;
    }

    /**
     * Lives under the shared external Pictures folder, not under the app's own directories.
     */
    public static String getYouxinDir() {
        StringBuilder sb = newStringBuilder();
        sb.append(getPicturesDir());
        sb.append(File.separator).append("Youxin").append(File.separator);
        String dir = sb.toString();
        ensureDirExists(dir);
        return dir;
    }

    /**
     * This getter and the others that use getBaseDir lie under basePath, for example
     * "<basePath>/cut/", and may trigger init on first use.
     */
    public static String getCutDir(){
        StringBuilder sb = newStringBuilder();
        sb.append(getBaseDir());
        sb.append(File.separator).append("cut").append(File.separator);
        String _dir = sb.toString();
        ensureDirExists(_dir);
        return _dir;
    }


    public static String getDownloadDir(){
        StringBuilder sb = newStringBuilder();
        sb.append(getBaseDir());
        sb.append(File.separator).append("download").append(File.separator);
        String _dir = sb.toString();
        ensureDirExists(_dir);
        return _dir;
    }

    /**
     * The crash and log dirs sit under the cache root, so files written while the external cache
     * was available are not found here after storage is unmounted.
     */
    public static String getCrashDir(){
        StringBuilder sb = newStringBuilder();
        sb.append(getCacheRootDir());
        sb.append(File.separator).append("crash").append(File.separator);
        String _dir = sb.toString();
        ensureDirExists(_dir);
        return _dir;
    }

    public static String getLogDir(){
        StringBuilder sb = newStringBuilder();
        sb.append(getCacheRootDir());
        sb.append(File.separator).append("log").append(File.separator);
        String _dir = sb.toString();
        ensureDirExists(_dir);
        return _dir;
    }

    public static String getTempDir(){
        StringBuilder sb = newStringBuilder();
        sb.append(getBaseDir());
        sb.append(File.separator).append("temp").append(File.separator);
        String _dir = sb.toString();
        ensureDirExists(_dir);
        return _dir;
    }

    public static String getCompressDir(){
        StringBuilder sb = newStringBuilder();
        sb.append(getBaseDir());
        sb.append(File.separator).append("compress").append(File.separator);
        String _dir = sb.toString();
        ensureDirExists(_dir);
        return _dir;
    }

    public static String getMediaDir(){
        StringBuilder sb = newStringBuilder();
        sb.append(getBaseDir());
        sb.append(File.separator).append("media").append(File.separator);
        String _dir = sb.toString();
        ensureDirExists(_dir);
        return _dir;
    }

    public static String getAccountTempDir(){
        StringBuilder sb = newStringBuilder();
        sb.append(getBaseDir());
        sb.append(File.separator).append("account_temp").append(File.separator);
        String _dir = sb.toString();
        ensureDirExists(_dir);
        return _dir;
    }

    public static String getGameDataDir(){
        StringBuilder sb = newStringBuilder();
        sb.append(getBaseDir());
        // The single string holds a nested path, and mkdirs creates both download and gamedata
        // when they are missing.
        sb.append(File.separator).append("download/gamedata").append(File.separator);
        String _dir = sb.toString();
        ensureDirExists(_dir);
        return _dir;
    }

    public static String getPhotoDir(){
        StringBuilder sb = newStringBuilder();
        sb.append(getBaseDir());
        sb.append(File.separator).append("photo").append(File.separator);
        String _dir = sb.toString();
        ensureDirExists(_dir);
        return _dir;
    }

    public static String getGifDir(){
        StringBuilder sb = newStringBuilder();
        sb.append(getBaseDir());
        sb.append(File.separator).append("gif").append(File.separator);
        String _dir = sb.toString();
        ensureDirExists(_dir);
        return _dir;
    }

    public static String getDeviceIdDir(){
        StringBuilder sb = newStringBuilder();
        // Lies under the package-named folder on external storage that was fixed at class load,
        // not under basePath or the cache root.
        sb.append(getPackageDirPath());
        sb.append(File.separator).append("deviceId").append(File.separator);
        String _dir = sb.toString();
        ensureDirExists(_dir);
        return _dir;
    }

    public static String getExternalPicCacheDir(){
        // Unlike the cache-root getters with similar names, these three neither create the
        // directory nor end in a separator, for example "<external>/<package>/pic_cache".
        return getPackageDirPath() + File.separator + "pic_cache";
    }

    public static String getExternalLocalPicCacheDir(){
        return getPackageDirPath() + File.separator + "local_pic_cache";
    }

    public static String getExternalPublishPicDir(){
        return getPackageDirPath() + File.separator + "publish_pic";
    }


    /**
     * 清除压缩目录与本地图片缓存目录
     */
    public static void clearCaches(){
        // Going through the getters creates each directory first if it is missing.
        FileUtil.clearDir(new File(StoragePaths.getCompressDir()));
        FileUtil.clearDir(new File(StoragePaths.getLocalPicCacheDir()));
    }


    private static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }

    private static void ensureBasePath() {
        if (!TextUtils.isEmpty(basePath)) {
            ensureDirExists(basePath);
        }
    }

    private static String getBaseDir() {
        // Example: with basePath empty and storage unmounted, this calls init(app, packageName),
        // so basePath becomes "<files>/<packageName>".
        if(TextUtils.isEmpty(basePath) ){
            init(AppContext.getInstance(), AppContext.getInstance().getPackageName());
        }
        return basePath;
    }

    private static String getPicturesDir() {
        return picturesDir;
    }

    /**
     * 缓存根目录: 挂载SD卡时优先使用外部缓存目录, 否则使用内部存储
     * @return
     */
    private static String getCacheRootDir(){
        Application app = AppContext.getInstance();
        StringBuilder sb = newStringBuilder();
        // Resolved on every call, so the root follows the current mount state. With no usable
        // external cache dir the root is "<files>/<packageName>", the same folder that init picks
        // when storage is unmounted.
        if (isSdCardMounted()) {
            File externalCacheDir = app.getExternalCacheDir();
            if (externalCacheDir != null) {
                return externalCacheDir.getAbsolutePath();
            }
        }
            sb.append(app.getApplicationContext().getFilesDir().toString()).append(File.separator).append(app.getPackageName());
        return sb.toString();
    }


    /** 外部存储根目录下以包名命名的文件夹
     *
     * @return
     */
    private static String getPackageDirPath(){
        return packageDirPath;
    }
}
