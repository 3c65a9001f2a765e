/*
 * Extracts zip archives into a directory and builds archives from files and folders. unzip reads
 * the entries in order, checks each target path with resolveEntry, skips entries that would land
 * outside the target directory, and copies file data in 1024-byte chunks. zip delegates to Zipper,
 * which walks folders recursively and names each entry by its path relative to a root folder.
 * unzip logs and swallows failures. zip lets every failure except the final close reach the
 * caller.
 */
package com.zallarix.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil
{
    // Extracts the archive into the target directory and returns the name of its first entry.
    public static String unzip(String zipPath, final String targetDir) {
        ZipInputStream zipInputStream = null;
        FileInputStream fileInputStream = null;
        String firstEntryName = null;
        try {
            fileInputStream = new FileInputStream(zipPath);
            zipInputStream = new ZipInputStream(fileInputStream);
            int n = 0;
            while (true) {
                final ZipEntry nextEntry = zipInputStream.getNextEntry();
                if (nextEntry == null) {
                    break;
                }
                // Only the first entry's name is kept, whether it is a file or a folder. It is set
                // before anything is written, so it is still returned if extraction fails later.
                if (n == 0) {
                    firstEntryName = nextEntry.getName();
                    n++;
                }
                String name = nextEntry.getName();
                if (!nextEntry.isDirectory()) {
                    // An entry resolving outside targetDir is skipped without writing anything.
                    final File file = resolveEntry(targetDir, name);
                    if (file == null) {
                        continue;
                    }
                    // createNewFile needs the parent folder to exist already. If it throws, the
                    // outer catch ends the whole extraction, and files already written stay.
                    file.createNewFile();
                    final FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                    final byte[] array = new byte[1024];
                    while (true) {
                        final int read = zipInputStream.read(array);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(array, 0, read);
                        fileOutputStream.flush();
                    }
                    }
                    finally {
                        fileOutputStream.close();
                    }
                }
                else {
                    // Directory entries end with a separator; drop it before creating the folder.
                    if (!TextUtils.isEmpty(name)) {
                        name = name.substring(0, name.length() - 1);
                    }
                    final File dir = resolveEntry(targetDir, name);
                    if (dir != null) {
                        dir.mkdirs();
                    }
                }
            }
        }
        catch (Exception ex) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace(ZipUtil.class.getSimpleName(), ex);
            }
        }
        finally {
            // Both streams are closed even if one close fails. Close failures are only logged.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                }
                catch (IOException ex) {
                    if (AppLogger.isLogEnabled()) {
                        AppLogger.logWarnWithTrace(ZipUtil.class.getSimpleName(), ex);
                    }
                }
            }
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                }
                catch (IOException ex) {
                    if (AppLogger.isLogEnabled()) {
                        AppLogger.logWarnWithTrace(ZipUtil.class.getSimpleName(), ex);
                    }
                }
            }
        }
        return firstEntryName;
    }
    
    // Returns the file for an entry name, or null if it would lie outside the target directory.
    private static File resolveEntry(final String targetDir, final String name) throws IOException {
        final String basePath = new File(targetDir + File.separator).getCanonicalPath();
        final File file = new File(targetDir + File.separator + name);
        final String filePath = file.getCanonicalPath();
        // The trailing separator keeps a sibling such as /data/x2 from passing as inside /data/x.
        // Canonical paths resolve .. segments and symbolic links first. With targetDir /data/x,
        // the name a/b.txt gives /data/x/a/b.txt and is kept, while ../y gives /data/y and returns
        // null.
        final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // A name resolving to the directory itself, such as an empty name, is accepted too.
        if (filePath.equals(basePath) || filePath.startsWith(prefix)) {
            return file;
        }
        return null;
    }
    
    /**
     * The first argument is the archive to write. Each later one is added: a folder by its
     * contents, a single file under its own name.
     */
    public static void zip(final File file, final File... array) throws IOException {
        new Zipper().zipFiles(file, array);
    }
    
    public static class Zipper
    {
        /**
         * Size of the copy buffer used by addFile, set to 4096 in the static block.
         */
        private static int bufferSize = 0;
        
        static {
            Zipper.bufferSize = 4096;
        }
        
        /**
         * root is the folder whose path is cut from entry names; folders get no entries of their
         * own, so empty ones are not stored.
         */
        private void addDirectory(final File file, final File root, final ZipOutputStream zipOutputStream) throws IOException {
            final File[] listFiles = file.listFiles();
            for (int length = listFiles.length, i = 0; i < length; ++i) {
                final File child = listFiles[i];
                if (child.isDirectory()) {
                    this.addDirectory(child, root, zipOutputStream);
                }
                else {
                    this.addFile(child, root, zipOutputStream);
                }
            }
        }
        
        private void addFile(final File file, final File root, final ZipOutputStream zipOutputStream) throws IOException {
            final FileInputStream fileInputStream = new FileInputStream(file);
            try {
            // The entry name is the file's path with root's path and one separator removed. For
            // root /sdcard/logs and file /sdcard/logs/a/b.txt it is a/b.txt, so root must be a
            // path prefix of file. A name already written makes putNextEntry throw a ZipException.
            zipOutputStream.putNextEntry(new ZipEntry(file.getPath().substring(root.getPath().length() + 1)));
            final byte[] array = new byte[Zipper.bufferSize];
            while (true) {
                final int read = fileInputStream.read(array);
                if (read == -1) {
                    break;
                }
                zipOutputStream.write(array, 0, read);
            }
            zipOutputStream.flush();
            }
            finally {
                // The input file is closed even when the copy fails, and the exception still
                // reaches the caller.
                fileInputStream.close();
            }
        }
        
        /**
         * The archive is opened before any input is read, so a failure partway leaves a partial
         * file. A folder input is rooted at itself, so its own name does not appear in entry
         * names. A file input is rooted at its parent.
         */
        public void zipFiles(File file, final File... array) throws IOException {
            ZipOutputStream zipOutputStream = null;
            try {
                zipOutputStream = new ZipOutputStream(new FileOutputStream(file));
                for (int length = array.length, i = 0; i < length; ++i) {
                    file = array[i];
                    if (file.isDirectory()) {
                        this.addDirectory(file, file, zipOutputStream);
                    }
                    else {
                        this.addFile(file, file.getParentFile(), zipOutputStream);
                    }
                }
            }
            finally {
                // Closing finishes the archive. A failure here is only logged, so the caller is
                // not told of it.
                if (zipOutputStream != null) {
                    try {
                        zipOutputStream.close();
                    }
                    catch (IOException ex) {
                        if (AppLogger.isLogEnabled()) {
                            AppLogger.logWarnWithTrace("HomeActivity", ex);
                        }
                    }
                }
            }
        }
    }
}
