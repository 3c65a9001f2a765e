/*
 * Records from Robolectric's shadow AudioRecord through VoiceRecorder and checks the result. The
 * first test feeds a tone in real time and expects a non-empty .speex file. It then plays that
 * file with VoicePlayer and counts the bytes written to the shadow AudioTrack. The second test
 * feeds short reads and one failed read, and checks that only bytes actually returned are kept.
 * tearDown clears the audio source and the byte counter so they do not carry into the next test.
 */
package com.zallarix.util.voice.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.util.callback.RecordCallback;
import com.zallarix.util.voice.audio.VoicePlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class VoiceRecorderTest {

    private final AtomicInteger played = new AtomicInteger();
    /**
     * Adds the length of each buffer written to a shadow AudioTrack, so played counts the PCM
     * bytes played back.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener counter = (track, data, format) -> played.addAndGet(data.length);

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        ShadowAudioTrack.removeAudioDataListener(counter);
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 s), idling the main looper each round. It
     * returns without asserting and leaves the check to the caller.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Records from the shadow microphone for the given time; returns the recorder's result. */
    private static Object[] record(Handler handler, long millis) throws InterruptedException {
        // A one-element holder lets the callback hand back the recorder's result, read from the
        // RecordCallback's own result field. Element 0 is a Whisper.VoiceMsg and element 1 is a
        // WavData.
        final Object[][] recorded = new Object[1][];
        VoiceRecorder recorder = new VoiceRecorder(handler);
        recorder.needSpeex = true;
        // Speex output is turned on and the minimum set to 200 ms. A recording ending in
        // onRecordTooShort leaves the holder empty and fails assertNotNull.
        recorder.minDuration = 200;
        recorder.startRecord(new RecordCallback() {
            @Override
            public void onRecordSuccess() {
                recorded[0] = result;
            }

            @Override
            public void onRecordTooShort() {
            }
        });
        // The recording length is real time: the test thread sleeps while the recorder reads, then
        // stops it.
        Thread.sleep(millis);
        recorder.stopRecord(false);
        idleUntil(() -> recorded[0] != null);
        assertNotNull("no recording", recorded[0]);
        return recorded[0];
    }

    @Test
    public void heldVoiceIsRecordedAsSpeexAndPlaysBack() throws InterruptedException {
        // the microphone hears a 440 Hz tone, delivered in real time
        final int[] sample = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean blocking) {
                // Writes whole 16-bit samples only (i + 1 < size), and carries the tone's position
                // across calls in sample[0].
                for (int i = 0; i + 1 < size; i += 2, sample[0]++) {
                    short s = (short) (6000 * Math.sin(2 * Math.PI * 440 * sample[0] / 8000.0));
                    audioData[offset + i] = (byte) s;
                    audioData[offset + i + 1] = (byte) (s >> 8);
                }
                try {
                    // Sleeping size / 16 ms delivers audio at real speed: 8000 samples a second at
                    // 2 bytes each is 16 bytes per millisecond.
                    Thread.sleep(size / 16);
                } catch (InterruptedException ignored) {
                }
                return size;
            }
        });
        // No handler is passed here, while the second test passes one on the main looper.
        Object[] recorded = record(null, 700);
        String path = ((Whisper.VoiceMsg) recorded[0]).getVoicePath();
        assertTrue(path, path.endsWith(".speex") && new File(path).length() > 0);
        int recordedPcm = ((WavData) recorded[1]).getPcmLength();

        ShadowAudioTrack.addAudioDataListener(counter);
        final String[] ends = {""};
        VoicePlayer player = new VoicePlayer();
        player.setPlayerListener(new VoicePlayer.PlayerListener() {
            @Override
            public void onReset() {
            }

            @Override
            public void onInputStateChanged(boolean finished) {
                ends[0] += finished ? "finished" : "stopped";
            }

            @Override
            public void onOpenStateChanged(boolean isOpen) {
            }
        });
        player.setLocalPath(path);
        player.play();
        idleUntil(() -> !ends[0].isEmpty());

        // The player must report its input finished, not stopped. Playback may exceed the recorded
        // PCM by under 320 bytes, which is 160 samples, one 20 ms frame at 8 kHz.
        assertEquals("finished", ends[0]);
        // speex rounds up to whole 20 ms frames
        assertTrue(played.get() + " of " + recordedPcm, played.get() >= recordedPcm && played.get() < recordedPcm + 320);
    }

    @Test
    public void shortAndFailedReadsKeepOnlyTheSamplesRead() throws InterruptedException {
        // the microphone delivers half a buffer at a time, and one read fails
        final AtomicInteger reads = new AtomicInteger();
        final AtomicInteger heard = new AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException ignored) {
                }
                // The third read returns ERROR_INVALID_OPERATION and adds nothing to heard, so the
                // recording must leave it out.
                if (reads.incrementAndGet() == 3) {
                    return AudioRecord.ERROR_INVALID_OPERATION;
                }
                // Division binds before &, so this is half the requested size rounded down to an
                // even byte count; size 641 gives 320.
                int n = size / 2 & ~1;
                for (int i = 0; i < n; i++) {
                    audioData[offset + i] = (byte) (i * 7);
                }
                heard.addAndGet(n);
                return n;
            }
        });
        Object[] recorded = record(new Handler(Looper.getMainLooper()), 500);
        // The recorded PCM length must equal exactly the bytes handed out by the successful reads.
        assertEquals(heard.get(), ((WavData) recorded[1]).getPcmLength());
    }
}
