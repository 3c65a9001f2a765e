/*
 * Records microphone audio on its own thread and turns it into a WAV file and, optionally, a Speex
 * file. startRecord sets state to 1 and starts a RecordThread running this object. recordLoop
 * reads PCM into record.pcm in the media directory until stopRecord sets state back to 0, posting
 * a volume level to the handler after every read. run then drops a cancelled result, reports a
 * too-short recording with message 2, or converts to record.wav, optionally encodes Speex, stores
 * the result on the callback and posts RecordFinishTask to the UI thread. Fixed file names mean
 * each recording overwrites the previous files.
 */
package com.zallarix.util.voice.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

import com.zallarix.ccplayer.app.TaskManager;
import com.zallarix.ccplayer.servicemodules.session.models.Whisper;
import com.zallarix.lib.storage.StoragePaths;
import com.zallarix.util.AppLogger;
import com.zallarix.util.callback.RecordCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * android 录音
 *
 */
public class VoiceRecorder implements Runnable{
    public static final String TAG = VoiceRecorder.class.getSimpleName();
    public String wavPath;
    public String speexPath = StoragePaths.getMediaDir() + "record.speex";
    public String pcmPath;
    public static int sampleRate = 8000;///录制频率,可以为8000hz或11025hz等,不同的频率生成的效果不太一样
    public static int channelConfig = AudioFormat.CHANNEL_IN_MONO;///录制通道,可以为AudioFormat.CHANNEL_IN_MONO和AudioFormat.CHANNEL_IN_STEREO
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;///录制编码格式,可以为AudioFormat.ENCODING_16BIT和8BIT,其中16BIT的仿真性比8BIT好,但是需要消耗更多的电量和存储空间
    private static int bufferSize = 640;///录制缓存大小
    /**
     * 0 means idle and 1 means recording; written by the caller's thread and read by the recording
     * loop, hence volatile.
     */
    volatile int state = 0;
    boolean needSpeex = false;
    private Handler handler;
    private AudioRecord audioRecord;
    /**
     * True only while run() executes on the recording thread.
     */
    public volatile boolean running = false;

    public long minDuration = 1000;

    public VoiceRecorder(Handler handler){
        this.handler = handler;
    }

    /**
     * 把DB级别转换成声强系数
     * @param db 分贝
     * @return 声强系数
     */
    private int levelFromDb(double db) {
        // Maps volume to a ClipDrawable level from 0 to 10000 in steps; for example, 65 dB gives
        // 6000, and anything below 30 dB, including negative infinity for silence, gives 0.
        int level = 0;
        if (db >= 80) {
            level = 10000;
        } else if (db >= 70 && db < 80) {
            level = 7500;
        } else if (db >= 60 && db < 70) {
            level = 6000;
        } else if (db >= 50 && db < 60) {
            level = 4500;
        } else if (db >= 45 && db < 50) {
            level = 3500;
        } else if (db >= 40 && db < 45) {
            level =  2000;
        } else if (db >= 30 && db < 40) {
            level = 1000;
        }
        return level;
    }

    private void recordLoop() throws IOException {
        // If AudioRecord cannot be initialised, stopRecord(true) marks the run as cancelled, so
        // run() skips all output.
        if (!initAudioRecord()) {//初始化录音
            AppLogger.logDebug(TAG, "newAudioRecord failed!!!");
            stopRecord(true);
            return;
        }
        if (AppLogger.isDebugEnabled()) {
            AppLogger.logInfo(TAG, "zq-- 开始录制声音 " + startTime);
            AppLogger.logInfo(TAG, "bufferSize=" + bufferSize);
        }

        audioRecord.startRecording();
        FileOutputStream fos = null;
        try {
        //createFile
        pcmPath = StoragePaths.getMediaDir() + "record.pcm";
        File file = new File(pcmPath);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        fos = new FileOutputStream(file);// 建立一个可存取字节的文件

        byte[] buffer = new byte[bufferSize];
        while (state == 1) {
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo(TAG, "recording");
            }
            // The read blocks until data arrives, so stopRecord takes effect only after the
            // current read returns. At 8000 Hz 16-bit mono, 16000 bytes make one second, so a
            // 640-byte read is 40 ms.
            int read = audioRecord.read(buffer, 0, bufferSize);
            if (read == AudioRecord.ERROR_INVALID_OPERATION) {
                if (AppLogger.isDebugEnabled()) {
                    AppLogger.logWarn(TAG, "read error");
                }
            }

            // One level message is sent per read, so the microphone image updates at the read
            // rate.
            if (handler != null) {
                // 计算分贝值
                double db = computeDb(buffer, read);
                // 转换音量大小
                int d = levelFromDb(db);

                Message message = handler.obtainMessage(1, d, 0);
                handler.sendMessage(message);
            }
            // Negative error codes and zero-length reads write nothing; computeDb likewise returns
            // 0 for them.
            if (read > 0) {
                fos.write(buffer, 0, read);
            }
        }

        fos.flush();// 将缓存区的字节数据完全写入目标文件
        } finally {
            try {
                if (fos != null) {
                    fos.close();// 关闭输出数据流
                }
            } finally {
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        }
        // The loop exits only once state is no longer 1, so this only confirms idle after a normal
        // finish.
        state = 0;
    }

    private short[] toShortArray(byte[] buffer, int bufferReadResult) {
        // Each sample is two little-endian bytes and an odd trailing byte is dropped; for example,
        // bytes 0x34, 0x12 give 0x1234 = 4660, and bytes 0x00, 0xFF give -256.
        int shortArraySize = bufferReadResult >> 1;// byte转short数组大小
        short[] shorts = new short[shortArraySize];
        for (int i = 0; i < shorts.length; i++) {
            shorts[i] = (short) (buffer[2 * i] & 0x00ff | ((buffer[2 * i + 1] << 8) & 0x00ff00));
        }
        return shorts;
    }


    /**
     *  将data（原始的PCM信号）转换成分贝值
     * @param buffer
     * @param bufferReadResult
     * @return 分贝值
     */
    private double computeDb(byte[] buffer, int bufferReadResult) {
        if (bufferReadResult <= 0) {
            return 0;
        }
        short[] shorts = toShortArray(buffer, bufferReadResult);

        double sumVolumn = 0.0D;
        double avgVolumn = 0.0D;
        double volumn = 0.0D;
        for (int v : shorts) {
            sumVolumn += (v * v);
        }

        avgVolumn = sumVolumn / shorts.length;
        // Mean-square power in dB: samples all at 100 give a mean of 10000 and 40 dB (level 2000),
        // and all zeros give log10(0), negative infinity. Each v*v is at most 2^30, so it fits in
        // an int.
        volumn = 10 * Math.log10(avgVolumn);
        AppLogger.logDebug(TAG, "当前音量大小：" + volumn + "dB, buffer byte size: " + bufferReadResult);
        return volumn;
    }

    /**
     * 初始化AudioRecord
     * @return
     */
    private boolean initAudioRecord() {
        // The static bufferSize is replaced by the platform minimum, which also sets the read size
        // in recordLoop.
        bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufferSize);
        // A failed first construction is released and retried once with the same parameters.
        if (audioRecord.getState() == AudioRecord.STATE_UNINITIALIZED) {//未初始化
            audioRecord.release();
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig, audioFormat, bufferSize);
        }
        return audioRecord.getState() != AudioRecord.STATE_UNINITIALIZED;
    }

    /**
     * 开始录音
     * @param callback 录音结束后的回调
     */
    public void startRecord(RecordCallback callback){
        // Ignored while a run is active; a non-idle state is logged and refused.
        if (!running) {
            if (state != 0) {
                AppLogger.logWarn(TAG, "voicetool 非0 状态开始了录制");
                return;
            }
            state = 1;
            // Cleared before the thread starts so that a cancel from an earlier stop does not
            // discard this recording.
            canceled = false;
            this.callback = callback;
            new RecordThread(this, this, "startRecord").start();
        }
    }

    /**
     * 停止录音
     * @param cancel 是否取消
     */
    public void stopRecord(boolean cancel){
        // This only flags the loop to end; the output or discard happens later on the recording
        // thread.
        state = 0;
        canceled = cancel;
    }

    volatile boolean canceled;
    RecordCallback callback;
    long startTime;
    @Override
    public void run() {
        running = true;
        startTime = System.currentTimeMillis();
        try {
            recordLoop();
            // These throws only route to the catch, so a cancelled or too-short run produces no
            // result; the finally block resets the flags either way.
            if (canceled) {
                String str = "canceled";
                throw new Exception(str);
            }
            if (AppLogger.isDebugEnabled()) {
                AppLogger.logInfo("record", "zq-- 录制声音结束 " + System.currentTimeMillis());
            }
            // Wall-clock time from the start of run(), including AudioRecord setup; for example,
            // with minDuration 1000, a run of 800 ms counts as too short.
            long duration = System.currentTimeMillis() - startTime;
            if (duration < minDuration) {
                tooShort = true;
                if (handler != null) {
                    handler.sendEmptyMessage(2);
                }
                canceled = true;
                throw new Exception("canceled");
            }
            tooShort = false;

            wavPath = StoragePaths.getMediaDir() + "record.wav";

            // The WAV is built from the PCM file at the same sample rate used for recording.
            WavData wavData = WavData.pcmToWav(pcmPath, wavPath, sampleRate);
            String speexPath = null;
            // speexPath stays null when Speex is not requested, and also when conversion returns
            // null.
            if (needSpeex) {//生成speex文件
                speexPath = SpeexCodec.wavToSpeex(wavPath);
            }

            if (callback != null) {
                Whisper.VoiceMsg voiceMsg = Whisper.VoiceMsg.newInstance(speexPath, duration);
                // result holds the voice message and then the WAV data, and it is set before
                // RecordFinishTask is posted.
                callback.result = new Object[]{voiceMsg, wavData};
                TaskManager.runUI(new RecordFinishTask(this));
            }
        } catch (Throwable e) {
            if (AppLogger.isLogEnabled()) {
                AppLogger.logWarnWithTrace("HomeActivity",e);
            }
        } finally {
            // Resetting running lets the next startRecord start a new thread.
            tooShort = false;
            canceled = false;
            running = false;
        }
    }

    boolean tooShort = false;
}
