package com.zallarix.ccplayer.socket.core;

/**
 * Told by NetWorkStateMgr when the network type changes (-1 none, 0 WIFI, 1 MOBILE, 2 ETHERNET).
 */
public interface NetworkChangeListener
{
	void onNetworkChanged(int oldType, int newType);
}
