package com.zallarix.util.callback;

import java.lang.ref.WeakReference;

/**
 * A recording callback that holds its owner weakly: once the owner is gone, results are dropped.
 * args holds the recorder's result when onComplete runs.
 */
public abstract class WeakCallback<T> extends RecordCallback {

    private final WeakReference<T> ref;
    protected Object[] args;

    public WeakCallback(T owner) {
        ref = new WeakReference<>(owner);
    }

    public T getRef() {
        return ref.get();
    }

    public abstract void onComplete();

    public abstract void onError();

    @Override
    public void onRecordSuccess() {
        args = result;
        if (getRef() != null) {
            onComplete();
        }
    }

    @Override
    public void onRecordTooShort() {
        if (getRef() != null) {
            onError();
        }
    }
}
