/*
 * Converts between WAV files and Speex data through one Speex native instance that is created and
 * initialised lazily. wavToSpeex reads the whole WAV file, asks for the encoded size, encodes into
 * a buffer of that size and writes the bytes actually produced to a new file. speexToWav reads a
 * Speex file, asks for the decoded size and decodes into memory as WavData. Both return null for a
 * null path or an IOException, and wavToSpeex also returns null when the size is not positive.
 */
package com.zallarix.util.voice.record;

import com.zallarix.codec.Speex;
import com.zallarix.util.AppLogger;
import com.zallarix.util.SignatureUtil;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Speex与Wav之间的使用
 */

public class SpeexCodec {
    public static int getSpeexLength(int wavLength) {
        // 44 is the standard WAV header size, so only the sample body is measured; for example, a
        // 16044-byte file gives 16000 bytes, one second at the recorder's 8000 Hz 16-bit mono.
        return getSpeexInstance().speexEncodeLength(wavLength - 44, 5);
    }


    public static int getWavLength(byte[] speexBytes, int speexLen) {
        return getSpeexInstance().speexDecodeLength(speexBytes, speexLen);
    }

    public static int encodeSpeex(byte[] wavBytes, int wavLen, byte[] speexBytes, int speexLen) {
        // 44 skips the WAV header; 8000, 16 and 1 equal the recorder's sample rate, sample bits
        // and channel count, with the same 5 as getSpeexLength. The caller treats the return value
        // as the number of bytes to write.
        return getSpeexInstance().speexEncode(wavBytes, wavLen, speexBytes, speexLen, 44, 5, 8000, 16, 1);
    }

    private static Speex instance = null;

    /**
     * Created and initialised on first use, then reused for every later call.
     */
    public static Speex getSpeexInstance() {
        if (instance == null) {
            instance = new Speex();
            instance.init();
        }
        return instance;
    }

    /**
     * 完成wav到speex的转换，内部根据wavLen计算speex字节长度
     */
    public static String wavToSpeex(String wavPath) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("Codecs", "------------------> wav2Speex");
        }

        String speexPath = null;
        if (wavPath != null) {
            // Example: /x/record.wav becomes /x/record followed by the md5 of the current
            // milliseconds and .speex, so each conversion gets a new name.
            String targetPath = wavPath.replace(".wav", SignatureUtil.md5(System.currentTimeMillis() + "") + ".speex");
            byte[] wavBytes;
            byte[] speexBytes;
            int speexLen;
            int wavLen = -1;
            FileInputStream fin = null;
            FileOutputStream fos = null;

            try {
                fin = new FileInputStream(wavPath);

                // The size comes from the channel and is cast to int, and the whole file is read
                // into one array.
                wavLen = (int) fin.getChannel().size();

                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logInfo("Codecs", "wavLen=" + wavLen);
                }

                wavBytes = new byte[wavLen];
                DataInputStream dis = new DataInputStream(fin);
                dis.read(wavBytes);
                dis.close();

                logWavBytes(wavBytes, wavLen);

                speexLen = getSpeexLength(wavLen);

                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logInfo("Codecs", "after getWav2SpeexLength speexLen=" + speexLen);
                }

                // A non-positive size skips encoding and leaves the result null.
                if (speexLen <= 0) {
                    AppLogger.logInfo("Codecs", "speexLen < 0 return null");
                } else {
                    speexBytes = new byte[speexLen];
                    // Replaced by the actual encoded length, which may be below the buffer size;
                    // only that many bytes are written.
                    speexLen = encodeSpeex(wavBytes, wavLen, speexBytes, speexLen);

                    if (AppLogger.isDebugEnabled()) {
                        AppLogger.logInfo("Codecs", "after wav2Speex speexLen=" + speexLen);
                    }

                    fos = new FileOutputStream(targetPath);
                    fos.write(speexBytes, 0, speexLen);
                    fos.flush();
                    fos.close();
                    speexPath = targetPath;
                }

            } catch (IOException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity",e);
                }
            } finally {
                // These calls cover the paths where an exception skipped the explicit close calls.
                closeQuietly(fin);
                closeQuietly(fos);
            }
        }

        return speexPath;
    }

    public static int decodeSpeex(byte[] speexBytes, int speexLen, byte[] wavBytes, int wavLen) {
        return getSpeexInstance().speexDecode(speexBytes, speexLen, wavBytes, wavLen);
    }

    /**
     * 完成speex到wav的转换，返回WavData对象
     */
    public static WavData speexToWav(String speexPath) {
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("Codecs", "------------------> speex2Wav");
        }

        WavData wavData = null;
        if (speexPath != null) {
            byte[] wavBytes;
            byte[] speexBytes;
            int speexLen;
            int wavLen;
            FileInputStream fin = null;

            try {
                fin = new FileInputStream(speexPath);

                speexLen = (int) fin.getChannel().size();

                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logInfo("Codecs", "speexLen:" + String.valueOf(speexLen));
                }

                speexBytes = new byte[speexLen];
                fin.read(speexBytes);
                fin.close();

                // The native call reports the decoded size so the output buffer can be allocated
                // before decoding.
                wavLen = getWavLength(speexBytes, speexLen);

                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logInfo("Codecs", "after getSpeex2WavLength wavLen=" + wavLen);
                }

                wavBytes = new byte[wavLen];
                // Replaced by the actual decoded length, which WavData receives together with the
                // array.
                wavLen = decodeSpeex(speexBytes, speexLen, wavBytes, wavLen);

                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logInfo("Codecs", "after speex2Wav wavLen=" + wavLen);
                }

                logWavBytes(wavBytes, wavLen);

                wavData = new WavData(wavBytes, wavLen);

            } catch (IOException e) {
                if (AppLogger.isLogEnabled()) {
                    AppLogger.logWarnWithTrace("HomeActivity",e);
                }
            } finally {
                closeQuietly(fin);
            }
        }
        return wavData;
    }

    /**
     * Ignores null and close errors so that the finally blocks always complete.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Copies at most the first 100 bytes and logs them as a String only when debug logging is on;
     * for example, wavLen 16044 logs bytes 0 to 99.
     */
    public static void logWavBytes(byte[] wavBytes, int wavLen) {
        byte[] _wavBytes;
        if (wavLen >= 100) {
            _wavBytes = new byte[100];
            System.arraycopy(wavBytes, 0, _wavBytes, 0, 100);
        } else {
            _wavBytes = wavBytes;
        }

        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo("Codecs", "wavLen=" + wavLen);
            AppLogger.logInfo("Codecs", "wavBytes String=" + new String(_wavBytes));
        }
    }


}
