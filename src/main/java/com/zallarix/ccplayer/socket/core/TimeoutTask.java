/*
 * Delayed task for one Protocol that, if the protocol is still unanswered, makes its timer notify
 * its callbacks.
 */
package com.zallarix.ccplayer.socket.core;

class TimeoutTask implements Runnable
{
	final Protocol protocol;

	TimeoutTask(Protocol protocol)
	{
		this.protocol = protocol;
	}

	@Override
	public void run()
	{
		if (!protocol.responded)
			protocol.timer.notifyCallbacks();

	}
}
