package com.zallarix.log;

import ch.qos.logback.core.PropertyDefinerBase;

import com.zallarix.lib.storage.StoragePaths;

/**
 * LOG_DIR of assets/logback.xml: the log folder LogUploadService reads the dated operation logs
 * from.
 */
public class LogDirDefiner extends PropertyDefinerBase {
    @Override
    public String getPropertyValue() {
        return StoragePaths.getLogDir();
    }
}
