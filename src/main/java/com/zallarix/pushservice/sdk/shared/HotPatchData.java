/*
 * Holds the settings for a hot-patch update check and builds the HTTP request that asks a platform
 * server for patch information. getRequestForHotPatchInfo posts a form with the package name and
 * two version numbers to a fixed API path under the host it is given. That host can be taken from
 * PLATFORM_URLS.
 */
package com.zallarix.pushservice.sdk.shared;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 热更新数据
 *
 */
public class HotPatchData {
    public static final boolean HOT_PATCH_ON = false;
    public static final int HOT_PATCH_CHECK_TIME = 3600;
    public static final String HOT_PATCH_PATH = "dycache";
    public static final String HOT_PATCH_FILE_NAME = "hotPatch.file";
    public static final String HOT_PATCH_CONFIG_FILENAME = "config.dy";
    
    public static final String [] PLATFORM_URLS = new String []{
      "http://203.0.113.10:8091"
    };

    public static final int HOT_PATCH_RETRY_CHECK_TIME = 300; 
    //检查更新失败重试次数
    public static final int HOT_PATCH_CHECK_RETRY_TIMES = 3;    
    //下载资源失败重试次数
    public static final int HOT_PATCH_DOWNLOAD_RETRY_TIMES = 2;  
    public static final String HOT_PATCH_UNZIP_TMP_DIR_PATH = "tmpUnZip";
    
    
    
    /**
     * 构造查询热更新信息的url
     */
    private static final String createQueryHotPatchInfoUrl(String patchHost) {
        // The host is joined to the path as given, so a host that ends in "/" produces a doubled
        // slash before "api".
        return patchHost + "/api/interface.html?equip=2";
    }
    
    /**
     *
     * @param systemVer 系统版本
     * @param appVer 应用版本
     */
    public static final Request getRequestForHotPatchInfo(String patchHost, String pkgName, String manufacture, int systemVer, int appVer) {
        // systemVer is sent as the sourceappver field and appVer as appver, both as decimal text.
        // The request is only built here and is never executed.
        FormBody.Builder builder = new FormBody.Builder();
        
        builder.add("act", "androidupdateinfo");
        builder.add("packageName", pkgName);
        builder.add("sourceappver", "" + systemVer);
        builder.add("appver", "" + appVer);
        Request req = new Request.Builder()
                .url(createQueryHotPatchInfoUrl(patchHost))
                .post(builder.build())
                .build();
        return req;
    }
}
