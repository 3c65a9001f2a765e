/*
 * Hands a stored exception and error code to the server listener's onDisconnected, and does
 * nothing when no listener is set.
 */
package com.zallarix.ccplayer.socket.core;

class ErrorNotifyTask implements Runnable
{
	final NodeServer server;
	final Exception error;
	final int errorCode;

	ErrorNotifyTask(NodeServer server, Exception e, int errorCode)
	{
		this.server = server;
		this.error = e;
		this.errorCode = errorCode;
	}

	@Override
	public void run()
	{
		if (server.listener != null)
			server.listener.onDisconnected(error, errorCode);
	}
}
