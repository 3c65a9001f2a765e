/*
 * Named thread that runs the given Runnable while holding a reference to the recorder.
 */
package com.zallarix.util.voice.record;

class RecordThread extends Thread {
    final VoiceRecorder recorder;

    RecordThread(VoiceRecorder voiceRecorder, Runnable runnable, String s) {
        super(runnable, s);
        recorder = voiceRecorder;
    }
}
