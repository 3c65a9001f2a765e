package com.zallarix.duoyipushsdk;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
