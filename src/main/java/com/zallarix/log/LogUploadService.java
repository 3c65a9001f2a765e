/*
 * An IntentService that handles two actions on its worker thread: uploading crash logs and
 * uploading one day's operation log. A crash upload zips each day folder under the crash
 * directory, adds the same day's operation log folder when it has files, and posts the zip with
 * the text of one crash file. An operation upload zips the day's log folder and sends a one-line
 * summary with it. Both uploads run only on Wi-Fi, and after either action the log directory is
 * trimmed to about 50 MiB, oldest first. A crash folder is deleted only after its upload succeeds.
 */
package com.zallarix.log;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zallarix.ccplayer.api.ApiRequests;
import com.zallarix.ccplayer.api.ApiResult;
import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.cache.AppConstants;
import com.zallarix.ccplayer.servicemodules.login.models.Account;
import com.zallarix.lib.network.api.NetworkUtils;
import com.zallarix.lib.storage.FileUtil;
import com.zallarix.lib.storage.StoragePaths;
import com.zallarix.util.AppInfoUtil;
import com.zallarix.util.AppLogger;
import com.zallarix.util.PasswordHasher;
import com.zallarix.util.ZipUtil;
import com.zallarix.util.http.UploadFile;
import com.cyrovel.kxzd.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** * 日志上传 */
public class LogUploadService extends IntentService {
    private static final String TAG = LogUploadService.class.getSimpleName();

    private static Map<String, String> buildUploadParams(String logType, String content, String fileName) {
        final Map<String, String> params = new HashMap<>();
        params.put("platform", "Android"); // 平台
        params.put("systemver", Build.VERSION.RELEASE); // 系统版本号
        params.put("phonemodel", Build.MODEL); // 手机型号
        final String clientVer = AppInfoUtil.getString(R.string.app_ver_name);
        params.put("clientver", clientVer); // 客户端版本号
        // The project value is a fixed string, not read from the running app.
        final String project = "com.cyrovel.youxin";
        params.put("project", project); // 项目类型

        params.put("logtype", logType); // 日志类型
		params.put("filename", fileName); // 日志文件名

		// logcode is the MD5 hex of project, client version, log type, file name and the current
		// millis, so two uploads of the same file get different codes.
		final String logcode = PasswordHasher.md5Hex(project + clientVer + logType + fileName + System.currentTimeMillis());
        params.put("logcode", logcode); // 日志的唯一标识码
		params.put("passport", AppConstants.appKey); // Passport

        params.put("logcontent", content); // 日志内容
        params.put("appid", String.valueOf(AppContext.getAppId())); // 应用id

        return params;
    }

    public LogUploadService() {
        super("LogUploadService");
    }

    private void uploadCrashLogs() {
        final String crashDir = StoragePaths.getCrashDir();
        final File crashFile = new File(crashDir);
        final File[] crashSubDirs = crashFile.listFiles(new CrashDirFilter(this));
        // listFiles returns null for a missing or unreadable directory, and that is handled like
        // an empty one. Only entries accepted by CrashDirFilter are processed.
        if (crashSubDirs == null || crashSubDirs.length == 0) {
            return;
        }

        for (File sub : crashSubDirs) {
            processCrashDir(sub);
        }
    }

    public static void startCrashUpload(Context context) {
        Intent intent = new Intent(context, LogUploadService.class);
        intent.setAction(ACTION_UPLOAD_CRASH_LOG);
        context.startService(intent);
    }

    public static void startOperationUpload(Context context, Date date) {
        Intent intent = new Intent(context, LogUploadService.class);
        intent.setAction(ACTION_UPLOAD_OPERATION_LOG);
        // The date is formatted as yyyy-MM-dd, which must match the names of the per-day folders
        // under the log directory for the lookup to find anything.
        String operationDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        intent.putExtra(EXTRA_OPERATION_DATE, operationDate);
        context.startService(intent);
    }

    private void processCrashDir(File crashSubDir) {
        File[] files = crashSubDir.listFiles();

        // An empty day folder is removed without any upload.
        if (files == null || files.length == 0) {
            deleteFile(crashSubDir);
            return;
        }

        // The folder name serves as the date. It is used in the zip name and in the log folder
        // lookup: for date D and user 7 the zip is crash_D_7.zip, and with no account the user id
        // is -1.
        final String date = crashSubDir.getName();

        final Account account = AppContext.getInstance().getAccount();
        final int userId = account == null ? -1 : account.getUid();
        File zip = new File(crashSubDir.getParent(), "crash_" + date + "_" + userId + ".zip");

        final String logDirPath = StoragePaths.getLogDir() + date;
        final File logDir = new File(logDirPath);
        final boolean hasContent;

        if (!logDir.exists()) {
            AppLogger.logInfo(TAG,
                    "Crash子目录：" + date + "对应的Log子目录不存在，没有可上传的操作日志"
            );
            hasContent = false;
        } else if (logDir.listFiles() != null && logDir.listFiles().length != 0) {
            hasContent = true;
        } else {
            AppLogger.logInfo(TAG,
                    "Crash子目录：" + date + "对应的Log子目录为空，没有可上传的操作日志"
            );
            hasContent = false;
        }

        try {
            if (hasContent) {
                // With content, the day's operation log folder is packed into the same zip as the
                // crash folder.
                ZipUtil.zip(zip, crashSubDir, logDir);
            } else {
                ZipUtil.zip(zip, crashSubDir);
            }

            AppLogger.logInfo(TAG, "压缩成功 " + crashSubDir.getPath());

            // The upload text comes only from the first listed crash file. listFiles gives no
            // fixed order, so with several crashes any one of them may be sent.
            boolean success = uploadLog("collapse", FileUtil.readText(files[0]), zip);
            // On failure the day folder stays and is retried on the next crash upload. The zip is
            // removed by uploadLog either way and rebuilt each time.
            if (success) {
                deleteFile(crashSubDir);
                AppLogger.logInfo(TAG, "崩溃日志[" + crashSubDir.getPath() + "]删除成功");
            }
        } catch (IOException e) {
            AppLogger.logWarnWithTrace(TAG, e);
        }
    }

    private void uploadOperationLog(String date) {
        final String logDirPath = StoragePaths.getLogDir() + date;
        final File logDir = new File(logDirPath);
        if (!logDir.exists()) {
            AppLogger.logInfo(TAG,
                    "日期为" + date + "的log不存在"
            );
            return;
        }

        final File[] files = logDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }

        final Account account = AppContext.getInstance().getAccount();
        final int userId = account == null ? -1 : account.getUid();

        // This zip sits directly in the log directory, where trimLogCache deletes any .zip left
        // behind.
        File zip = new File(StoragePaths.getLogDir() + "log_" + date + "_" + userId + ".zip");
        try {
            ZipUtil.zip(zip, logDir);
            AppLogger.logInfo(TAG, "压缩成功 " + date);

            String nick = account == null ? "" : account.getNickname();
            String wjacct = account == null ? "" : account.getWjacct();
            // The content is a summary line with uid, nickname, account and date; the log files
            // themselves travel only in the zip.
            String content = String.format(Locale.getDefault(),
                    "用户:%d (%s,%s) 上传了%s的操作日志，请及时查看",
                    userId,
                    nick,wjacct,
                    date
            );
            // The result is not checked: the log folder is kept whether or not the upload
            // succeeds, and only the zip is removed.
            uploadLog("OperationLog", content, zip);
        } catch (IOException e) {
            AppLogger.logWarnWithTrace(TAG, e);
        }
    }

    private boolean isUploadSuccess(ApiResult apiResult) {
        // The server signals success with code 1; any other code, or a null result, counts as
        // failure.
        return apiResult != null && apiResult.getCode() == 1;
    }

    /**
     * Posts the zip as the only file together with the form fields, and returns true only on
     * success. The zip is deleted after success, after failure and after OutOfMemoryError, so
     * every retry has to zip again.
     */
    private boolean uploadLog(String logType, String content, File zipFile) {
        boolean uploadSuccess = false;
        Map<String, String> params = buildUploadParams(logType, content, zipFile.getName());
        UploadFile uploadFile = new UploadFile(zipFile.getPath(), zipFile.getName());
        List<UploadFile> files = new ArrayList<>();
        files.add(uploadFile);
        try {
            ApiResult apiResult = ApiRequests.uploadFiles(params, files);

            if (isUploadSuccess(apiResult)) {
                AppLogger.logInfo(TAG, "日志文件[" + zipFile.getName() + "]上传成功");
                uploadSuccess = true;
                deleteFile(zipFile);
            } else {
                if (apiResult == null) {
                    AppLogger.logWarn(TAG, "日志文件上传失败: 服务端无响应");
                } else {
                    AppLogger.logWarn(TAG, "日志文件上传失败: " + apiResult.getMessage());
                }
                deleteFile(zipFile);
            }
        } catch (OutOfMemoryError e) {
            // On running out of memory the error is logged, a garbage collection is requested, and
            // false is returned.
            AppLogger.logWarnWithTrace(TAG, e);
            System.gc();
            deleteFile(zipFile);
        }

        return uploadSuccess;

    }

    private void trimLogCache() {
        final String logDirPath = StoragePaths.getLogDir();
        File logDir = new File(logDirPath);
        final File[] files = logDir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        long cacheSize = 0;
        boolean needDelete = false;

        // newest first, so the oldest logs are the ones removed
        Arrays.sort(files, Collections.reverseOrder());

        // The walk goes from newest to oldest. Every .zip is deleted; other entries add their size
        // until the total passes 52428800 bytes (50 MiB), and every entry after that point is
        // deleted. With sizes 30, 15, 10 and 5 MiB, the total reaches 55 at the third entry, so
        // the third is kept and only the fourth is deleted.
        for (File file : files) {
            if (needDelete) {
                deleteFile(file);
            } else if (file.getName().endsWith(".zip")) {
                deleteFile(file);
            } else {
                cacheSize += FileUtil.getSize(file);
                if (cacheSize > 52428800L) {
                    AppLogger.logInfo(TAG, "日志缓存空间超出,开始删除多余日志文件");
                    needDelete = true;
                }
            }
        }
    }

    /**
     * Null or missing files are ignored. Renaming to the same path with the current millis
     * appended makes the original path disappear as soon as the rename succeeds; anything
     * FileUtil.delete leaves behind stays under the new name. If the rename fails, the file is
     * deleted in place.
     */
    private void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File fileToDelete = new File(file.getAbsolutePath() + System.currentTimeMillis());
        if (file.renameTo(fileToDelete)) {
            FileUtil.delete(fileToDelete);
        } else {
            FileUtil.delete(file);
        }
    }

    /**
     * These action strings select the work in onHandleIntent; each of the two start methods sets
     * one of them.
     */
    private static final String ACTION_UPLOAD_CRASH_LOG = "com.zallarix.lib.action.UPLOAD_CRASH_LOG"; // UPLOAD CRASH LOG
    private static final String ACTION_UPLOAD_OPERATION_LOG = "com.zallarix.lib.action.UPLOAD_OPERATION_LOG"; // UPLOAD OPERATION LOG

    /**
     * Carries the yyyy-MM-dd date string for an operation upload.
     */
    private static final String EXTRA_OPERATION_DATE = "com.zallarix.lib.log.extra.OPERATION_DATE";

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or an unknown action does nothing.
        if (intent == null) {
            return;
        }

        final String action = intent.getAction();

        if (ACTION_UPLOAD_CRASH_LOG.equals(action)) {
            // Off Wi-Fi, nothing is uploaded and the logs wait for a later run. The cache is
            // trimmed in both cases, so old operation logs can be deleted before they are ever
            // uploaded.
            if (NetworkUtils.isWifi()) {
                uploadCrashLogs();
            }
            trimLogCache();
        } else if (ACTION_UPLOAD_OPERATION_LOG.equals(action)) {
            if (NetworkUtils.isWifi()) {
                String date = intent.getStringExtra(EXTRA_OPERATION_DATE);
                uploadOperationLog(date);
            }
            trimLogCache();
        }
    }
}
