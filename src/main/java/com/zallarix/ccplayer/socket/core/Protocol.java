/*
 * Base class for one command. send builds a SendBuffer that carries the command header and the
 * encrypt flag, and lets the subclass fill it. It then stamps the length, queues the buffer on the
 * registered ProtocolHandler and, when a timeout is set, arms a timer. A reply reaches
 * handleResponse, which cancels the timer, lets the subclass parse the reply and marks the command
 * responded. If no reply comes first, TimeoutTask and TimeoutCallback lead to onTimeout.
 */
package com.zallarix.ccplayer.socket.core;

import com.zallarix.util.AppLogger;
import com.zallarix.util.CallbackHandler;

public abstract class Protocol
{
	public Protocol(int cmdID)
	{
		this.cmdId = cmdID;
	}

	private void cancelTimer()
	{
		if (timer != null)
		{
			timer.clearMessages();
		}
	}

	int getCmdId()
	{
		return cmdId;
	}

	protected void setTimeout(int time)
	{
		this.timeout = time;
	}

	/**
	 * handler must already be set through registerProtocol, because enqueue is called on it.
	 */
	protected void afterSend(SendBuffer buffer)
	{
		buffer.flushHeader();
		handler.enqueue(buffer);
		// Cleared on every send, so only a reply to this send stops the timeout path.
		responded = false;
		if (AppLogger.isDebugEnabled())
		{
			AppLogger.logInfo("HomeActivity", "BaseProtocol afterSend timeout = " + timeout);
		}
		if (timeout > 0)
		{
			if (timer == null)
			{
				timer = new CallbackHandler();
			}
			timer.registerCallback(new TimeoutCallback(this));
			timer.postDelayed(new TimeoutTask(this), timeout);
		}

	}

	void setHandler(ProtocolHandler newHandler)
	{
		this.handler = newHandler;
	}

	void handleResponse(ReceiveBuffer buffer)
	{
		if (timer != null)
		{
			timer.unregisterCallback();
		}
		// Both steps remove the pending timeout before parsing, so a slow parse cannot lead to
		// onTimeout.
		cancelTimer();
		parseResponse(buffer);
		responded = true;
	}

	public abstract void parseResponse(ReceiveBuffer buffer);

	public abstract boolean fillBuffer(SendBuffer buffer);

	// 是否加密发送
	protected void setEncrypt(boolean flag)
	{
		this.encrypt = flag;
	}

	protected SendBuffer beforeSend()
	{
		if (AppLogger.isDebugEnabled())
		{
			AppLogger.logInfo("sendBuffer", "------------ beforeSend");
		}

		SendBuffer buffer = new SendBuffer();
		if (AppLogger.isDebugEnabled())
		{
			AppLogger.logInfo("sendBuffer", "------------ 是否需要加密" + encrypt);
		}
		// 是否加密
		buffer.setEncrypt(encrypt);
		buffer.writeCmd(cmdId);
		return buffer;
	}

	public void onTimeout()
	{
		if (AppLogger.isDebugEnabled())
		{
			AppLogger.logDebug("HomeActivity", "BaseProtocol onRespondTimeOut m_cmdID = " + Integer.toHexString(cmdId));
		}
	}

	boolean responded = false;

	protected int cmdId = -1;
	private int timeout = 0;
	protected CallbackHandler timer = null;
	private boolean encrypt = true;
	private ProtocolHandler handler = null;


	public boolean send()
	{
		// Every command except the listed ids asks SocketConnectManager to reconnect before the
		// buffer is built.
		if (cmdId != 512 && cmdId != 1035 && cmdId != 513 && cmdId != 561 && cmdId != 1029 && cmdId != 1584 && cmdId != 1064)
		SocketConnectManager.getInstance().reconnect();
		SendBuffer buffer = beforeSend();
		// When fillBuffer returns false, nothing is queued and no timer is armed.
		boolean ret = fillBuffer(buffer);
		if (ret)
		{
			afterSend(buffer);
		}
		return ret;
	}
}
