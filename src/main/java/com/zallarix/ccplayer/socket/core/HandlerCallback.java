/*
 * Adapter that, on any result from its callback source, dispatches one queued packet on the given
 * handler and ignores the arguments.
 */
package com.zallarix.ccplayer.socket.core;

import com.zallarix.util.ResultCallback;

class HandlerCallback implements ResultCallback
{

	final ProtocolHandler handler;

	HandlerCallback(ProtocolHandler handler)
	{
		this.handler = handler;
	}

	@Override
	public void onResult(int callbackID, int flag, Object data)
	{
		handler.dispatchPackets();
	}
}
