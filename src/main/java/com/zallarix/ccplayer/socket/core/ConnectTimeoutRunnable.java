package com.zallarix.ccplayer.socket.core;

import com.zallarix.ccplayer.app.AppContext;
import com.zallarix.ccplayer.servicemodules.login.models.Account;

/**
 * Posted by scheduleConnectTimeout: a connection still not up when it fires is dropped with an
 * error.
 */
class ConnectTimeoutRunnable implements Runnable
{
	final SocketConnectManager outer;

	ConnectTimeoutRunnable(SocketConnectManager socketConnectManager)
	{
		this.outer = socketConnectManager;
	}

	@Override
	public void run()
	{
		Account account = AppContext.getInstance().getAccount();
		if (account != null && account.getState() == Account.State.CONNECTING)
		{
			outer.disconnectWithError();
		}
	}
}
