/*
 * Start, finish and cancel notifications. The With variants also carry ids: one id for start, and
 * uid and vid for finish and cancel.
 */
package com.zallarix.ccplayer.servicemodules.session.callbacks;

public interface MessageStatusCallback
{
	public void onStart();
	public void onStartWithId(String id);
	public void onFinish();
	public void onFinishWith(String uid, String vid);
	public void onCancel();
	public void onCancelWith(String uid, String vid);
}
