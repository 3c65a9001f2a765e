// Stand-in for the native library behind com.zallarixCC2.jni.CCJNI (not available): a keyed
// symmetric stream transform (RC4-style keystream XOR), one stream direction per instance.
package com.zallarixCC2.jni;

public class CCJNI {
    private final int[] s = new int[256];
    private int x, y;
    private boolean keyed;

    /** Resets the stream; until a key is set, bytes pass unchanged. */
    public synchronized void a(int mode) {
        keyed = false;
        x = y = 0;
    }

    /** Sets the key and restarts the keystream. */
    public synchronized void a(byte[] key) {
        x = y = 0;
        keyed = key != null && key.length > 0;
        if (!keyed) return;
        for (int k = 0; k < 256; k++) s[k] = k;
        for (int k = 0, j = 0; k < 256; k++) {
            j = (j + s[k] + (key[k % key.length] & 0xff)) & 0xff;
            int t = s[k]; s[k] = s[j]; s[j] = t;
        }
    }

    /** Transforms len bytes at off in place (outgoing side). */
    public synchronized void a(byte[] data, int off, int len) {
        if (!keyed) return;
        for (int k = off; k < off + len; k++) {
            x = (x + 1) & 0xff;
            y = (y + s[x]) & 0xff;
            int t = s[x]; s[x] = s[y]; s[y] = t;
            data[k] ^= (byte) s[(s[x] + s[y]) & 0xff];
        }
    }

    /** Transforms len bytes at off in place (incoming side); the same transform as a(). */
    public void b(byte[] data, int off, int len) {
        a(data, off, len);
    }
}
