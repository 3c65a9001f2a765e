/*
 * Timeout listener for one Protocol. When its timer notifies, it calls onTimeout only if no
 * response has arrived since the last send.
 */
package com.zallarix.ccplayer.socket.core;

import com.zallarix.util.ResultCallback;

class TimeoutCallback implements ResultCallback
{
	final Protocol protocol;

	TimeoutCallback(Protocol protocol)
	{
		this.protocol = protocol;
	}

	@Override
	public void onResult(int callbackID, int flag, Object data)
	{
		if (!protocol.responded)
		{
			protocol.onTimeout();
		}

	}
}
