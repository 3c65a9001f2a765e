/*
 * Writes one crash report when run as a Runnable, to a file named by timestamp inside a folder for
 * the current day under the crash directory. The report holds the app version, package, APK type,
 * server time, the signed-in user if there is one, and the exception text. It is appended to the
 * file and also logged as an error. Any exception is logged as a warning and the report is then
 * lost.
 */
package com.zallarix.log;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.app.AppManager;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.lib.storage.StoragePaths;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.TimeUtil;
import com.cyrovel.kxzd.R;

import java.io.File;
import java.io.FileOutputStream;

/** * 离线存储CrashMessage */
public class CrashLogSaver implements Runnable {
    private final String tag = getClass().getSimpleName();

    private String exceptionMessage;

    public CrashLogSaver(String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    private void saveCrashLog() {
        final String logCacheDir = StoragePaths.getCrashDir();
        long now = System.currentTimeMillis();
        String date = TimeUtil.formatDate(now);
        String logName = "crash_" + TimeUtil.formatFileTimestamp(now) + ".log";

        // No separator is inserted before the date, so getCrashDir has to end with one.
        // LogUploadService later zips and uploads these day folders.
        File file = new File(logCacheDir + date + "/" + logName);

        try {
            if (!file.exists()) {
                // mkdir creates only the day folder, so the crash directory itself must already
                // exist. mkdir returns false when the folder is already there, which is why
                // isDirectory is checked as well.
                boolean mkdir = file.getParentFile().mkdir();
                boolean mkdirSuccess = file.getParentFile().isDirectory();
                if (!mkdir && !mkdirSuccess) {
                    // 创建目录失败就跳过！
                    return;
                }

                // createNewFile returns false if the file appeared in the meantime, and the report
                // is then skipped rather than appended.
                if (!file.createNewFile()) {
                    return;
                }
            }

            // 写入崩溃详细日志内容
            StringBuilder logBuilder = new StringBuilder();

            logBuilder.append("Version: ")
                    .append(AppInfoUtil.getString(R.string.app_ver_name))
                    .append("\n");

            logBuilder.append("Package: ")
                    .append(AppConstants.getAppPackageName())
                    .append("\n");

			logBuilder.append("APK_TYPE: ").append(AppManager.getApkType()).append("\n");

            // The time comes from TimeUtil.getServerMillis, a different source from the now used
            // for the folder and file names, so the two can differ.
            logBuilder.append("Time: ")
                    .append(TimeUtil.formatDateTime(TimeUtil.getServerMillis()))
                    .append("\n");

            Account account = AppContext.getInstance().getAccount();
            // Without an account the User line is left out.
            if (account != null) {
                logBuilder.append(String.format("User: (%s,%s)\n",
                        account.getNickname(),
						account.getWjacct()
                ));
            }

            logBuilder.append("Exception: ").append(exceptionMessage).append("\n");

            final String content = logBuilder.toString();

            // Append mode adds the report after any existing content. Closing in finally releases
            // the stream even if the write fails.
            FileOutputStream outputStream = new FileOutputStream(file, true);
            try {
                outputStream.write(content.getBytes());
                outputStream.flush();
            } finally {
                outputStream.close();
            }
            AppLogger.logError(tag, "\n" + content);
            AppLogger.logInfo(tag, "Save crash log[" + logName + "] success!");
        } catch (Exception e) {
            AppLogger.logWarnWithTrace(tag, e);
        }
    }

    @Override
    public void run() {
        saveCrashLog();
    }
}
