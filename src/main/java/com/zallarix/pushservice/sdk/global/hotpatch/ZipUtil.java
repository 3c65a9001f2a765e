package com.zallarix.pushservice.sdk.global.hotpatch;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipUtil {

    /**
     * Maps an entry name under baseDir and creates the parent directories. For example,
     * "a/b/c.txt" creates baseDir/a/b and returns baseDir/a/b/c.txt. Each segment keeps the name
     * as already decoded by ZipFile.
     */
    public static File getRealFileName(String baseDir, String absFileName) {
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                ret = new File(ret, dirs[i]);
            }
            if (!ret.exists())
                ret.mkdirs();
            ret = new File(ret, dirs[dirs.length - 1]);
            return ret;
        } else if (dirs.length == 1) {
            ret = new File(ret, absFileName);
            return ret;
        } else {

            return ret;
        }
    }

    public static int upZipFile(final File zipFile, final String folderPath) throws IOException {
        ZipFile zfile = new ZipFile(zipFile);
        try {
        Enumeration zList = zfile.entries();
        ZipEntry ze;
        byte[] buf = new byte[1024];
        // The separator is appended so a sibling folder sharing the prefix, such as "out2" next to
        // "out", fails the startsWith checks below.
        String basePath = new File(folderPath).getCanonicalPath() + File.separator;

        while (zList.hasMoreElements()) {
            ze = (ZipEntry) zList.nextElement();

            if (ze.isDirectory()) {
                // folderPath is joined without a separator, and the name is kept as already
                // decoded by ZipFile.
                String dirName = folderPath + ze.getName();
                File folder = new File(dirName);
                // skip entries that would land outside the target folder
                if (!folder.getCanonicalPath().startsWith(basePath)) continue;
                if (folder.exists() && folder.isDirectory()) continue;
                else folder.mkdir();
            } else {
                File target = getRealFileName(folderPath, ze.getName());
                // skip entries that would land outside the target folder
                if (!target.getCanonicalPath().startsWith(basePath)) continue;
                OutputStream os = new BufferedOutputStream(new FileOutputStream(target));
                try {
                    InputStream is = new BufferedInputStream(zfile.getInputStream(ze));
                    try {
                        int readLen = 0;
                        while ((readLen = is.read(buf, 0, 1024)) != -1) {
                            os.write(buf, 0, readLen);
                        }
                    } finally {
                        is.close();
                    }
                } finally {
                    os.close();
                }
            }
        }
        } finally {
            zfile.close();
        }
        // Always returns 0. Errors surface only as IOException.
        return 0;
    }


}
