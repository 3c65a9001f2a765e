/*
 * Tells the server's listener that the socket is connected. When debug logging is on, it first
 * records the time elapsed since NodeServer.lastConnectTime in PerfStats and restarts that clock.
 */
package com.zallarix.ccplayer.socket.core;

import com.zallarix.util.AppLogger;
import com.zallarix.util.stats.PerfStats;

class ConnectedTask implements Runnable
{
	final NodeServer server;

	ConnectedTask(NodeServer server)
	{
		this.server = server;
	}

	@Override
	public void run()
	{
		// When no listener is set, nothing is timed or reported.
		if (server.listener != null)
		{
			if (AppLogger.isDebugEnabled
					())
			{
				long currentTime = System.currentTimeMillis();
				final long timeCostMillis = (currentTime - NodeServer.lastConnectTime);
				if (AppLogger.isLogEnabled())
				{
					AppLogger.logInfo("HomeActivity", "NodeServer 已经连接上socket 耗时 ：" + timeCostMillis);
				}
				NodeServer.lastConnectTime = System.currentTimeMillis();
				PerfStats.getInstance().record(
						10,
						timeCostMillis);
				NodeServer.lastConnectTime = System.currentTimeMillis();
			}

			server.listener.onConnected(true);
		}

	}
}
