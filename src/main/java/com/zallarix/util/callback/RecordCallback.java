package com.zallarix.util.callback;

/**
 * Told on the UI thread when a recording ends. {@link #result} holds what the recorder produced
 * (the voice message first, then its wav data).
 */
public abstract class RecordCallback {

    public Object[] result;

    public abstract void onRecordSuccess();

    public abstract void onRecordTooShort();
}
