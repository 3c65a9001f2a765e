package com.zallarix.ccplayer.socket.core;

/**
 * A protocol registered on the connection after it is up (SocketConnectManager.addListener), so
 * that replies to its cmd id reach it.
 */
public abstract class ProtocolIdListener extends Protocol
{
	public ProtocolIdListener(int cmdId)
	{
		super(cmdId);
	}
}
