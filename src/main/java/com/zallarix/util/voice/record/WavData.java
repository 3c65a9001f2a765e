package com.zallarix.util.voice.record;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A wav image in memory: a 44-byte RIFF header followed by 16-bit little-endian mono samples.
 * bytes may be longer than length; only the first length bytes count.
 */
public class WavData {

    public static final int HEADER_SIZE = 44;

    public final byte[] bytes;
    public final int length;

    public WavData(byte[] bytes, int length) {
        this.bytes = bytes;
        this.length = length;
    }

    /** Sample rate read from the header. */
    public int getSampleRate() {
        return (bytes[24] & 0xff) | (bytes[25] & 0xff) << 8 | (bytes[26] & 0xff) << 16 | (bytes[27] & 0xff) << 24;
    }

    public int getPcmOffset() {
        return HEADER_SIZE;
    }

    public int getPcmLength() {
        return Math.max(0, length - HEADER_SIZE);
    }

    /** Playing time of the samples at 16-bit mono. */
    public long getDurationMillis() {
        int rate = getSampleRate();
        return rate <= 0 ? 0 : getPcmLength() / 2 * 1000L / rate;
    }

    /** Header of a 16-bit mono wav holding pcmLength bytes of samples. */
    public static byte[] header(int pcmLength, int sampleRate) {
        int byteRate = sampleRate * 2;
        byte[] h = new byte[HEADER_SIZE];
        writeAscii(h, 0, "RIFF");
        writeInt(h, 4, 36 + pcmLength);
        writeAscii(h, 8, "WAVE");
        writeAscii(h, 12, "fmt ");
        writeInt(h, 16, 16);
        h[20] = 1; // PCM
        h[22] = 1; // mono
        writeInt(h, 24, sampleRate);
        writeInt(h, 28, byteRate);
        h[32] = 2; // block align
        h[34] = 16; // bits per sample
        writeAscii(h, 36, "data");
        writeInt(h, 40, pcmLength);
        return h;
    }

    /** Writes the raw samples of pcmPath as a wav file at wavPath and returns it. */
    public static WavData pcmToWav(String pcmPath, String wavPath, int sampleRate) throws IOException {
        File pcm = new File(pcmPath);
        int pcmLength = (int) pcm.length();
        byte[] data = new byte[HEADER_SIZE + pcmLength];
        System.arraycopy(header(pcmLength, sampleRate), 0, data, 0, HEADER_SIZE);
        try (InputStream in = new FileInputStream(pcm)) {
            int off = HEADER_SIZE;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
        }
        try (OutputStream out = new FileOutputStream(wavPath)) {
            out.write(data);
        }
        return new WavData(data, data.length);
    }

    private static void writeAscii(byte[] b, int off, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[off + i] = (byte) s.charAt(i);
        }
    }

    private static void writeInt(byte[] b, int off, int v) {
        b[off] = (byte) v;
        b[off + 1] = (byte) (v >> 8);
        b[off + 2] = (byte) (v >> 16);
        b[off + 3] = (byte) (v >> 24);
    }
}
