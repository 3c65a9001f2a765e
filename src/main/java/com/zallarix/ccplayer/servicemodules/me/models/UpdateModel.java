/*
 * Describes an app update offered by the server. After Gson fills it, initSomeFields must run to
 * set a fallback forceVersion, the apk file name and versionType. Until then versionType is
 * NO_UPDATE and getApkName returns null. Versions are compared through the nested Version class,
 * which accepts three or four numeric parts.
 */
package com.zallarix.ccplayer.servicemodules.me.models;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.util.AppInfoUtil;
import com.google.gson.annotations.SerializedName;
import com.cyrovel.kxzd.R;

import java.io.Serializable;

/**
 * App更新模型类，每删除一个变量需要观察更新代码下载是否有影响
 */
public class UpdateModel implements Serializable {
    public static final int NO_UPDATE = 0;          //无更新
    public static final int OPTIONAL_UPDATE = 1;    //可选更新
    public static final int FORCED_UPDATE = 2;      //强制更新

    private static final long serialVersionUID = -8499230861074128074L;
    public String title;
    public String desc;

    @SerializedName("appver")
    public String version;
    @SerializedName("forcever")
    public String forceVersion;
    @SerializedName("url")
    public String downLoadUrl;

    public long size;
    private String apkName;

    @VersionType
    public int versionType = NO_UPDATE;

    @IntDef({NO_UPDATE, OPTIONAL_UPDATE, FORCED_UPDATE})
    public @interface VersionType {

    }

    public String getApkName() {
        return apkName;
    }

    @VersionType
    public int getVersionType() {
        return versionType;
    }

    public boolean hasNewVersion(){
        // True for both OPTIONAL_UPDATE and FORCED_UPDATE.
        return versionType != NO_UPDATE;
    }

    /**
     * 初始化一些字段
     */
    public void initSomeFields() {
        // When no forced version is given, it falls back to the installed version. An update newer
        // than the installed version is then also newer than forceVersion, so checkVersion reports
        // OPTIONAL_UPDATE, never FORCED_UPDATE.
        if (TextUtils.isEmpty(forceVersion))
            this.forceVersion = AppInfoUtil.getString(R.string.app_ver_name);

        String pkgName = AppContext.getInstance().getPackageName();
        // Keeps the last package segment. For example, package "x.y.app" with version "2.1.0"
        // gives "app2.1.0.apk"; a package with no dot is used whole.
        int pos = pkgName.lastIndexOf(".");
        if (pos >= 0) pkgName = pkgName.substring(pos + 1);
        this.apkName = String.format(pkgName + "%s.apk", version);

        // Must run after forceVersion is set above, because checkVersion parses it.
        this.versionType = checkVersion();
    }

    private static class Version implements Comparable<Version> {
        private int first, second, third, fourth;

        private Version(int first, int second, int third, int fourth) {
            this.first = first;
            this.second = second;
            this.third = third;
            this.fourth = fourth;
        }

        static Version parseVersion(String ver) {
            // Returns null for any string that fails validateVersion. A missing fourth part
            // becomes 0, so "1.2.3" parses as 1,2,3,0. A part too long for an int makes
            // Integer.valueOf throw NumberFormatException.
            if (!validateVersion(ver))
                return null;

            int first, second, third, fourth;
            String[] vers = ver.split("\\.");
            first = Integer.valueOf(vers[0]);
            second = vers.length > 1 ? Integer.valueOf(vers[1]) : 0;
            third = vers.length > 2 ? Integer.valueOf(vers[2]) : 0;
            fourth = vers.length > 3 ? Integer.valueOf(vers[3]) : 0;

            return new Version(first, second, third, fourth);
        }

        static boolean validateVersion(String ver) {
            return !TextUtils.isEmpty(ver) && ver.matches("\\d+\\.\\d+\\.\\d+(\\.\\d+)?");
        }

        @Override
        public int compareTo(@NonNull Version version) {
            // Compares part by part and returns the difference of the first parts that differ. For
            // example, 1.10.0 against 1.9.5 gives 10 - 9 = 1, so 1.10.0 is newer.
            return first != version.first ? first - version.first : second != version.second ?
                    second - version.second : third != version.third ? third - version.third :
                    fourth - version.fourth;
        }
    }

    @VersionType
    private int checkVersion() {
        @VersionType
        int result = NO_UPDATE;
        //检查版本更新
        Version updateVersion = Version.parseVersion(this.version);
        Version forceVersion = Version.parseVersion(this.forceVersion);
        if (updateVersion != null && forceVersion != null) {
            Version currentVersion = Version.parseVersion(AppInfoUtil.getString(R.string.app_ver_name));
            if (currentVersion != null && updateVersion.compareTo(currentVersion) > 0) {
                result = updateVersion.compareTo(forceVersion) > 0 ? OPTIONAL_UPDATE : FORCED_UPDATE;
            }
        }

        return result;
    }
}
