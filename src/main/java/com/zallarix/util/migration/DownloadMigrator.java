/*
 * Moves one user's records from the old download table into DownloadDBManager and copies their
 * files into the new download folder, either through migrate or as a Runnable. migrate sets
 * downloadDir first. migrateDatabase then loads and converts the records into the shared downloads
 * and tasks lists, which migrateFiles walks by index, so these calls must run in that order. Each
 * stage stores a per-user success flag in AppSettings and skips itself once that flag is true.
 */
package com.zallarix.util.migration;

import com.zallarix.ccplayer.cache.AppSettings;
import com.zallarix.ccplayer.servicemodules.dao.DownloadTaskDao;
import com.zallarix.ccplayer.servicemodules.me.models.MyDownload;
import com.zallarix.lib.storage.FileUtil;
import com.zallarix.lib.storage.StoragePaths;
import com.zallarix.util.AppLogger;
import com.lzy.okgo.OkGo;
import com.lzy.okserver.download.c;
import com.lzy.okserver.download.d;
import com.lzy.okserver.download.db.DownloadDBManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadMigrator implements Runnable {
    private final String tag = getClass().getSimpleName();
    /**
     * The constructor prefixes each key with the user id and an underscore, so a user id of 7
     * gives "7_downloadDataMigrated" and each user is tracked separately.
     */
    private String dataMigratedKey = "downloadDataMigrated";
    private String databaseMigratedKey = "downloadDatabaseMigrated";
    private String fileMigratedKey = "downloadFileMigrated";
    private int userId;
    private String downloadDir;

    /**
     * Filled by migrateDatabase in the same order, so tasks.get(i) is the converted form of
     * downloads.get(i); tasks stays null when the old table is empty.
     */
    private List<MyDownload> downloads;
    private List<c> tasks;
    /**
     * True only when this run wrote the records through replaceAll, not when the flag showed that
     * was done earlier.
     */
    private boolean databaseMigrated = false;

    public DownloadMigrator(int userId) {
        this.userId = userId;
        this.dataMigratedKey = userId + "_" + dataMigratedKey;
        this.databaseMigratedKey = userId + "_" + databaseMigratedKey;
        this.fileMigratedKey = userId + "_" + fileMigratedKey;
    }

    /**
     * Relies on downloadDir, which migrate sets; the new id joins user id and old id, so user 7
     * and old id "abc" give "7_abc", while the file keeps the old id as its name.
     */
    private c convertTask(MyDownload download) {
        c task = new c();
        String id = download.id;
        task.a(userId + "_" + id);
        task.b(download.url);
        task.d(downloadDir); // downloadFolder
        task.e(id); // downloadFileName
        task.c(new File(downloadDir, id).getAbsolutePath()); // downloadFilePath

        // map the old download state to the new task state
        int state;
        // Old states 0, 1 and 2 become 2, 3 and 4; any other value becomes 5.
        switch (download.state) {
            case 0:
                state = 2;
                break;
            case 1:
                state = 3;
                break;
            case 2:
                state = 4;
                break;
            default:
                state = 5;
                break;
        }
        task.b(state);

        long totalSize = download.totalSize;
        task.a(totalSize);
        // State 4 records 1.0 and the total size; otherwise it records the ratio
        // downloadSize/totalSize and downloadSize itself, so 250 of 1000 bytes gives 0.25.
        if (state == 4) {
            task.a(1.0f);
            task.b(totalSize);
        } else {
            long downloadSize = download.downloadSize;
            task.a(downloadSize * 1.0f / totalSize);
            task.b(downloadSize);
        }

        task.c(download.speed); // networkSpeed
        task.c(0);
        task.d(download.finishTime); // finishDate
        task.a(false);
        task.d(userId);
        task.a(OkGo.get(download.url));

        return task;
    }

    /**
     * Returns true when the old table is empty, when the flag shows an earlier success, or when
     * replaceAll returns anything but -1; an exception gives false.
     */
    private boolean migrateDatabase() {
        boolean result = false;

        try {
            downloads = DownloadTaskDao.getAll();
            if (downloads.isEmpty()) {
                if (AppLogger.isDebugEnabled())
                    AppLogger.logInfo(tag, "Downloadtask table is empty, no old data before.");
                result = true;
                return result;
            }

            // Records are converted even when the database step was done before, because
            // migrateFiles needs the tasks list.
            tasks = new ArrayList<c>(downloads.size());
            for (MyDownload download : downloads) {
                tasks.add(convertTask(download));
            }

            boolean databaseMigrated = AppSettings.getBooleanOrDefault(databaseMigratedKey, false);
            if (!databaseMigrated) {
                long replaced = DownloadDBManager.INSTANCE.replaceAll(tasks);
                result = replaced == -1 ? false : true;
                this.databaseMigrated = result;
            } else {
                if (AppLogger.isDebugEnabled())
                    AppLogger.logInfo(tag, "Database has been migrated successfully before");
                result = true;
            }

        } catch (Exception e) {
            result = false;
            AppLogger.logWarnWithStack(tag, e);
        } finally {
            // Runs on the early return and after exceptions too, so a failure writes false and the
            // next run retries.
            AppSettings.setBooleanSetting(databaseMigratedKey, result);
            if (AppLogger.isDebugEnabled())
                AppLogger.logInfo(tag, "Database migrated " + (result ? "success" : "failed"));
        }

        return result;
    }

    private boolean migrateFiles() {
        boolean result = true;

        boolean fileMigrated = AppSettings.getBooleanOrDefault(fileMigratedKey, false);
        if (!fileMigrated) {
            for (int i = 0; i < downloads.size(); i++) {
                MyDownload download = downloads.get(i);
                c task = tasks.get(i);
                String from, to;
                // State 4 copies the finished file named by the old id; other states copy its
                // "temp_" partial file to a destination ending in ".download".
                if (task.k() == 4) {
                    File file = new File(StoragePaths.getDownloadDir(), download.id);
                    if (file.exists()) {
                        from = file.getAbsolutePath();
                        to = task.d();
                    } else {
                        // A missing source file skips this entry; later entries are still copied and
                        // result is left as it was.
                        continue;
                    }
                } else {
                    File file = new File(StoragePaths.getDownloadDir(), "temp_" + download.id);
                    if (file.exists()) {
                        from = file.getAbsolutePath();
                        to = task.d()  + ".download";
                    } else {
                        continue;
                    }
                }

                boolean copySuccess = FileUtil.copyFile(from, to);
                // One failed copy makes the whole step false without stopping the loop, so the
                // flag stays false and a later run copies every entry again.
                if (!copySuccess)
                    result = false;

                if (AppLogger.isDebugEnabled())
                    AppLogger.logInfo(tag, "Copy " + (copySuccess ? "success" : "failed") + " ,OldPath: " + from + " ,newPath: " + to);
            }
            AppSettings.setBooleanSetting(fileMigratedKey, result);
            if (AppLogger.isDebugEnabled())
                AppLogger.logInfo(tag, "All files are copied: " + result);
        } else {
            if (AppLogger.isDebugEnabled())
                AppLogger.logInfo(tag, "Files have been migrated successfully before");
        }

        return result;
    }

    private void deleteOldTasks() {
        DownloadTaskDao.deleteAll();
    }

    public void migrate() {
        boolean result = true;

        // Must be set before migrateDatabase, since convertTask builds every path from it.
        downloadDir = d.a().e();

        try {
            boolean dataMigrated = AppSettings.getBooleanOrDefault(dataMigratedKey, false);
            if (!dataMigrated) {
                boolean databaseOk = migrateDatabase();
                boolean fileOk;
                if (databaseOk) {
                    fileOk = migrateFiles();
                    if (fileOk) {
                        // The old table is cleared only after both steps succeed, so a failed run
                        // keeps the source records for the retry.
                        deleteOldTasks();
                        if (AppLogger.isDebugEnabled())
                            AppLogger.logInfo(tag, "All data in downloadtask table are deleted successfully");
                        if (databaseMigrated)
                            d.a().c();
                    }
                } else {
                    fileOk = false;
                }

                result = databaseOk && fileOk;
            } else {
                if (AppLogger.isDebugEnabled())
                    AppLogger.logInfo(tag, "Data has been migrated successfully before");
            }

        } catch (Exception e) {
            result = false;
            AppLogger.logWarnWithStack(tag, e);
        } finally {
            // Written even after an exception, so later runs are skipped only after a fully
            // successful run or one that found the flag already set.
            AppSettings.setBooleanSetting(dataMigratedKey, result);
            if (AppLogger.isDebugEnabled())
                AppLogger.logInfo(tag, "Data migrated " + (result ? "success" : "failed"));
        }
    }

    @Override
    public void run() {
        migrate();
    }

}
