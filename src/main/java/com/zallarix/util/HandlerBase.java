/*
 * Gives subclasses a Handler whose messages arrive in their onMessage, plus a way to drop
 * everything still queued on it.
 */
package com.zallarix.util;

import android.os.Handler;
import android.os.Message;

public abstract class HandlerBase {
	/**
	 * The no-argument Handler constructor binds to the current thread's Looper, so a subclass must
	 * be created on a thread that has one.
	 */
	private Handler handler = new ForwardingHandler(this);

	public abstract void onMessage(Message paramMessage);

	public void clearMessages() {
		this.handler.removeCallbacksAndMessages(null);
	}

	public Handler getHandler() {
		return this.handler;
	}
}
