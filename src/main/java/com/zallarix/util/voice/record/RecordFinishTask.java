/*
 * Runs on the UI thread after a recording and calls the recorder's callback, choosing
 * onRecordTooShort or onRecordSuccess from the recorder's tooShort flag as it stands when this
 * runs.
 */
package com.zallarix.util.voice.record;

class RecordFinishTask implements Runnable {
    final VoiceRecorder recorder;

    RecordFinishTask(VoiceRecorder voiceRecorder) {
        recorder = voiceRecorder;
    }

    public void run() {
        if (recorder.tooShort) {
            recorder.callback.onRecordTooShort();
        } else {
            recorder.callback.onRecordSuccess();
        }
    }
}
