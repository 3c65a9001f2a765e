/*
 * Reports the free bytes on mounted external storage, or -1 when it is not mounted. Also formats a
 * byte count as megabytes cut to two decimals.
 */
package com.zallarix.lib.storage;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageSpace {
    /**获取可用存储空间大小 单位:字节*/
    public static long getAvailableSize(){
        long availableSize = -1;
        if (isSdCardMounted()) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            // Both counts are held as long before they are multiplied, so large volumes do not
            // overflow int.
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
             availableSize = blockSize * availCount;
        }
        return availableSize;
    }

    public static String formatSize(long usedSize) {
        double dwTotalDiskSpace = usedSize / 1024.0 / 1024.0;
        // Truncates rather than rounds: 1000000 bytes is 0.9536 MB, 95 after scaling, giving
        // "0.95M"; 1572864 bytes gives "1.5M".
        int dwValue = (int) (dwTotalDiskSpace * 100);
        String result = dwValue / 100.0 + "M";
        return result;
    }
    private static boolean isSdCardMounted() {
        return Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
    }
}
