package com.zallarix.util;

/**
 * Dumps hprof data in a background thread.
 */
public class HprofDumper {
  /**
   * Whether {@link #dumpIfEnabled()} dumps data.hprof.
   */
  public static boolean dumpEnabled = false;

  public static void dumpHprof() {
    HprofDumpThread thread = new HprofDumpThread("try2DumpHprofData");
    thread.start();
  }

  public static void dumpIfEnabled() {
    if (dumpEnabled) {
      dumpHprof();
    }
  }
}
