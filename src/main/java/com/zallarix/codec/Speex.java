/*
 * A JNI wrapper for a native Speex codec. init loads the "speex" library and calls open only after
 * a successful load. The encode, decode and length methods are implemented natively.
 */
package com.zallarix.codec;

import com.zallarix.util.AppLogger;

public class Speex {
    private boolean loaded;

    /**
     * A load failure is only logged, and init then skips open.
     */
    private void loadNativeLibrary() {
        try {
            System.loadLibrary("speex");
            loaded = true;
        } catch (Throwable e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity", e);
            }
        }
    }

    public void init() {
        loadNativeLibrary();
        if (loaded) {
            open(4);
        }
    }

    /**
     * These native methods do not consult loaded; if the library did not load, calling them throws
     * UnsatisfiedLinkError.
     */
    public native int open(int quality);

    public native int speexDecodeLength(byte[] input, int inputLength);

    public native int speexEncodeLength(int inputLength, int mode);

    public native int speexDecode(byte[] input, int inputLength, byte[] output, int outputLength);

    public native int speexEncode(byte[] input, int inputLength, byte[] output, int outputLength, int sampleRate, int channels, int bitsPerSample, int quality, int complexity);
}
