/*
 * PatchDownloadListener is shared by all downloads of one patch set: each call to b marks the
 * patch whose version equals task.b() as downloaded, and once every patch in the list is marked it
 * starts unpacking into the folder. The two a callbacks do nothing. It works on the same Patch
 * objects the caller passed in, so the isDownloaded flags it sets are visible on that list.
 */
package com.zallarix.ccplayer.servicemodules.gamedatabase;

import com.zallarix.ccplayer.servicemodules.gamedatabase.models.Patch;
import com.lzy.okserver.b.a;
import com.lzy.okserver.download.c;

import java.util.List;

final class PatchDownloadListener extends a {

    final List patches;
    final String folderName;

    PatchDownloadListener(List patches, String folderName) {
        this.patches = patches;
        this.folderName = folderName;
    }

    @Override
    public void a(c task) {

    }

    @Override
    public void a(c task, String url, Exception e) {

    }

    @Override
    public void b(c task) {

        // 标记当前补丁文件已经下载完成
        for (Object o : patches) {
            Patch patch = (Patch) o;
            if (patch.version.equals(task.b())) {
                if (patch.isDownloaded) {
                    // A second b call for an already marked version returns here, so a repeated
                    // report cannot start unpacking twice.
                    return;
                }
                patch.isDownloaded = true;
                break;
            }
        }

        // 所有补丁文件都下载完成，触发解压步骤
        boolean ready = true;
        for (Object o : patches) {
            Patch patch = (Patch) o;
            if (!patch.isDownloaded) {
                ready = false;
                break;
            }
        }
        if (ready) {
            GameDbUpdater.unpackPatches(folderName, patches);
        }
    }
}
