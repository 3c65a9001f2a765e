/*
 * Round-trips a synthetic WAV through SpeexCodec. sineWav builds 8 kHz mono 16-bit PCM behind a
 * WavData header, the codec compresses and expands it, and rms compares loudness before and after.
 * A second test calls speexEncode with a 16000 Hz rate and expects -1.
 */
package com.zallarix.util.voice.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Round trip through the JNI codec (stubs/speex over libspeex), in the same sandbox as the recorder test. */
@RunWith(RobolectricTestRunner.class)
public class SpeexCodecTest {

    static byte[] sineWav(int samples) {
        byte[] wav = new byte[WavData.HEADER_SIZE + samples * 2];
        System.arraycopy(WavData.header(samples * 2, 8000), 0, wav, 0, WavData.HEADER_SIZE);
        for (int i = 0; i < samples; i++) {
            // A 440 Hz tone of amplitude 8000 at 8000 samples per second. Each sample is stored
            // little-endian, low byte first.
            short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
            wav[WavData.HEADER_SIZE + 2 * i] = (byte) s;
            wav[WavData.HEADER_SIZE + 2 * i + 1] = (byte) (s >> 8);
        }
        return wav;
    }

    static double rms(byte[] wav, int from, int to) {
        double sum = 0;
        for (int i = from; i < to; i += 2) {
            // Rebuilds a signed sample: the low byte is masked to 0..255 and the high byte keeps
            // its sign. The mean divides by the sample count, (to - from) / 2.
            short s = (short) ((wav[i] & 0xff) | (wav[i + 1] << 8));
            sum += s * (double) s;
        }
        return Math.sqrt(sum / ((to - from) / 2));
    }

    @Test
    public void voiceSurvivesEncodeAndDecode() {
        byte[] wav = sineWav(8000); // one second, 50 frames
        byte[] speex = new byte[SpeexCodec.getSpeexLength(wav.length)];
        int speexLen = SpeexCodec.encodeSpeex(wav, wav.length, speex, speex.length);
        // Requires better than 8:1 compression of the 16000 PCM bytes plus header.
        assertTrue("compressed " + speexLen, speexLen > 0 && speexLen < wav.length / 8);

        int wavLen = SpeexCodec.getWavLength(speex, speexLen);
        assertEquals(WavData.HEADER_SIZE + 8000 * 2, wavLen);
        byte[] out = new byte[wavLen];
        assertEquals(wavLen, SpeexCodec.decodeSpeex(speex, speexLen, out, wavLen));
        WavData decoded = new WavData(out, wavLen);
        assertEquals(8000, decoded.getSampleRate());
        assertEquals(1000, decoded.getDurationMillis());
        double in = rms(wav, WavData.HEADER_SIZE, wav.length);
        // The output is measured after its first 1600 bytes (800 samples, 100 ms at 8 kHz), and
        // must be within 50% of the input's level.
        double back = rms(out, WavData.HEADER_SIZE + 1600, wavLen);
        assertTrue("rms " + in + " -> " + back, back > in * 0.5 && back < in * 1.5);
    }

    @Test
    public void onlyEightKilohertzSixteenBitMonoIsEncoded() {
        byte[] wav = sineWav(160);
        byte[] speex = new byte[200];
        assertEquals(-1, SpeexCodec.getSpeexInstance().speexEncode(wav, wav.length, speex, speex.length, 44, 5, 16000, 16, 1));
    }
}
