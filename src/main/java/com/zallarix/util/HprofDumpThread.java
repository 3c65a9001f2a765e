/*
 * Runs on its own thread and writes a heap dump to data.hprof in the temp directory. It logs
 * before trying, and again if the dump throws anything, which is caught so the thread simply ends.
 */
package com.zallarix.util;

import android.os.Debug;

import com.zallarix.lib.storage.StoragePaths;

final class HprofDumpThread extends Thread {

  HprofDumpThread(String name) {
    super(name);
  }

  @Override public void run() {
    if (AppLogger.isLogEnabled()) {
      AppLogger.logWarn("dump hprof", "try to dump hprof");
    }
    try {
      Debug.dumpHprofData(StoragePaths.getTempDir() + "/data.hprof");
    } catch (Throwable e) {
      if (AppLogger.isLogEnabled()) {
        AppLogger.logWarn("dump hprof", "couldn\u2019t dump hprof");
      }
    }
  }
}
