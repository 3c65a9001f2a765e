/*
 * PatchUnzipTask runs through AppContext.executeTask once every patch in a set is downloaded: it
 * unzips each patch archive into the download folder, copies the unpacked data into the game data
 * folder named by folderName, and posts a DownloadResultEvent with the copy result and the path of
 * that folder's index.html. The Patch list is the same one the download listener marked.
 */
package com.zallarix.ccplayer.servicemodules.gamedatabase;

import com.zallarix.ccplayer.servicemodules.gamedatabase.event.DownloadResultEvent;
import com.zallarix.ccplayer.servicemodules.gamedatabase.models.Patch;
import com.zallarix.lib.storage.FileUtil;
import com.zallarix.lib.storage.StoragePaths;
import com.zallarix.util.ZipUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

final class PatchUnzipTask implements Runnable {

    final List patches;
    final String folderName;

    PatchUnzipTask(List patches, String folderName) {
        this.patches = patches;
        this.folderName = folderName;
    }

    @Override
    public void run() {

        try {
            // An interrupt during this one-second wait lands in the catch below and ends the task
            // without unzipping or posting any event.
            Thread.sleep(1000);

            // the folder the download manager saved the patches in (GameDbUpdater.downloadPatches)
            String downloadPath = com.lzy.okserver.download.d.a().e() + File.separator;

            // Only the value from the last unzip survives the loop; it is appended to the download
            // path below to form the source folder of the copy.
            String unzipPath = "";
            for (Object o : patches) {
                Patch patch = (Patch) o;
                // The archive name is folderName plus version plus .zip, matching the name given
                // when the download was queued.
                unzipPath = ZipUtil.unzip(
                        downloadPath + folderName + patch.version + ".zip",
                        downloadPath);
                com.lzy.okserver.download.d.a().a(patch.version, true);
            }

            downloadPath += unzipPath;

            // Only the first patch's rm flag is read; rm 1 deletes the existing game folder before
            // copying, any other value copies over what is already there.
            Patch patch = (Patch) patches.get(0);
            if (patch.rm == 1) {
                // 遇到旧数据删除标记，删除旧数据
                FileUtil.delete(StoragePaths.getGameDataDir() + folderName);
            }

            // success reflects only the copy; the index path is built and posted whether or not
            // the copy succeeded.
            boolean success = FileUtil.copy(downloadPath,
                    StoragePaths.getGameDataDir() + folderName);

            String indexURL = StoragePaths.getGameDataDir() + folderName + "/index.html";

            EventBus.getDefault().post(DownloadResultEvent.create(success, indexURL));

        } catch (InterruptedException e) {

            e.printStackTrace();
        }
    }
}
