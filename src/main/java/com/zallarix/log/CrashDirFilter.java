package com.zallarix.log;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks the dated crash folders (CrashLogSaver writes one per day) and skips the zips made beside
 * them.
 */
class CrashDirFilter implements FileFilter {
    final LogUploadService service;

    CrashDirFilter(LogUploadService service) {
        this.service = service;
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
