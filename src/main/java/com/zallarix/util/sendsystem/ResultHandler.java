/*
 * Turns an UploadTask's Messages into UploadCallback calls. A what of 0 calls onSuccess with the
 * task's target, items and msg.obj, and any other what calls onFailure with arg1 as the index. A
 * null listener drops the message, and exceptions thrown by the callback are logged.
 */
package com.zallarix.util.sendsystem;

import android.os.Handler;
import android.os.Message;

import com.zallarix.util.AppLogger;

@SuppressWarnings("rawtypes")
class ResultHandler extends Handler {
  final UploadTask owner;
  
  @SuppressWarnings("unchecked")
ResultHandler(UploadTask owner) {
    this.owner = owner;
  }

  @SuppressWarnings("unchecked")
@Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    if (owner.listener != null) {
      try {
        if (msg.what == 0) {
          owner.listener.onSuccess(owner.target, owner.items, (String) msg.obj);
        } else {
          owner.listener.onFailure(msg.arg1, owner.target, (String) msg.obj);
        }
        
      } catch(Throwable e) {
        if (AppLogger.isLogEnabled()) {
          AppLogger.logWarnWithTrace("BaseSendToServerTask", e);
        }
      }
    }
  }
}
