/*
 * Runs one socket session on its own thread. It connects to the given host, then calls the
 * server's processIO in a loop with a 50 ms sleep between passes, until the shared connectedFlag
 * is cleared by this loop or by other code. A failure while connecting or while polling ends the
 * thread after it calls disconnect on the server with an exception and a code.
 */
package com.zallarix.ccplayer.socket.core;

import android.os.SystemClock;

import com.zallarix.util.AppLogger;

import java.io.IOException;

class ConnectThread extends Thread
{
	final NodeServer server;
	final String host;

	ConnectThread(NodeServer server, String host)
	{
		this.server = server;
		this.host = host;
	}

	@Override
	public void run()
	{
		if (AppLogger.isLogEnabled())
		{
			AppLogger.logDebug("HomeActivity", "NodeServer start connecting 开始连接时间 ：" + NodeServer.lastConnectTime);
		}
		try
		{
			server.connect(host);

			if (AppLogger.isDebugEnabled())
			{
				AppLogger.logDebug("HomeActivity", "NodeServer connected");
			}
		} catch (IOException e)
		{
			if (AppLogger.isLogEnabled())
			{
				AppLogger.logWarnWithTrace("HomeActivity", e);
			}
			// The underlying IOException is replaced by a generic network error before it reaches
			// disconnect, with code 0.
			server.setState(NodeServer.State.DROPPED);
			// 底层网络异常
			server.disconnect(new Exception("网络错误"), 0);
			return;
		} catch (Exception e2)
		{
			if (AppLogger.isLogEnabled())
			{
				AppLogger.logWarnWithTrace("HomeActivity", e2);
			}
			// Like the IOException branch, this returns, so the poll loop is never entered.
			server.setState(NodeServer.State.DROPPED);
			server.disconnect(e2, 0);
			return;
		}
		{
			// These fields are set only after connect returns normally, and connectedFlag is what
			// keeps the loop below running.
			server.lastKeepAliveTime = System.currentTimeMillis();
			server.connectedFlag = true;
			server.sendPending = true;

			while (server.connectedFlag)
			{
				try
				{
					server.processIO();

				} catch (IOException e3)
				{
					if (AppLogger.isLogEnabled())
					{
						AppLogger.logWarnWithTrace("HomeActivity", e3);
					}
					server.connectedFlag = false;
					// 底层网络异常
					server.disconnect(new Exception("网络错误"), 0);
					break;
				} catch (Exception e4)
				{
					if (AppLogger.isLogEnabled())
					{
						AppLogger.logWarnWithTrace("HomeActivity", e4);
					}
					// Failures other than I/O use code 1 and leave connectedFlag as it is, but the
					// break still ends the loop.
					server.disconnect(e4, 1);
					break;
				}
				SystemClock.sleep(50);
			}
		}
	}
}
