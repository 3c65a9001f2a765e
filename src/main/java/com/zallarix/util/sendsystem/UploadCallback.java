/*
 * Receives an upload task's outcome on the thread that created the task.
 */
package com.zallarix.util.sendsystem;

import java.util.List;

public interface UploadCallback<T> {
    void onFailure(int failedIndex, T target, String message);
    void onSuccess(T target, List<UploadImageItem> items, String result);
}
