/*
 * Watches connectivity broadcasts and tracks which kind of network is connected: ethernet, wifi,
 * mobile or none. Each broadcast goes through onReceive, then updateNetworkState, then
 * detectNetworkType, and the fields keep their values from one broadcast to the next. The first
 * broadcast only records the type. Later broadcasts compare it with the previous type and report a
 * switch to the change listener.
 */
package com.zallarix.ccplayer.socket.core;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zallarix.util.AppLogger;

/**
 * 网络状态变化接收器
 */
public class NetWorkStateMgr extends BroadcastReceiver {

	private Service service = null;
	private ConnectivityManager cm = null;

	/** 当前网络状态 **/
	private NetworkInfo wifiInfo = null;
	private NetworkInfo mobileInfo = null;
	private NetworkInfo ethernetInfo = null;

	/**
	 * -2 means "not detected yet". detectNetworkType only assigns -1, 0, 1 or 2, so this value
	 * lasts only until the first broadcast.
	 */
	private int currentType = -2;
	private boolean netChange = false;
	private boolean isConnected = false;

	private String connecteTypeName = "None";

	private NetworkChangeListener reConnListener = null;

	/**
	 * 更新当前网络状态
	 */
	private void updateNetworkState() {

		// The previous type is saved here because detectNetworkType overwrites currentType.
		int cur = currentType;
		detectNetworkType();
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logInfo("", "network type " + connecteTypeName);
		}

		isConnected = currentType != -1;
		if (!isConnected && AppLogger.isDebugEnabled()) {
			AppLogger.logInfo("", "network down");
		}
		// This guard skips the first detection, when cur is -2. For example, going from wifi (0)
		// to mobile (1) calls onNetworkChanged(0, 1), while wifi to wifi reports nothing.
		if (cur != -2 && currentType != -2 && cur != currentType) {
			if(AppLogger.isDebugEnabled()){
				AppLogger.logInfo("", "发送变化消息1");
			}
			if (reConnListener != null) {
				if(AppLogger.isDebugEnabled()){
					AppLogger.logInfo("", "发送变化消息2");
				}
				reConnListener.onNetworkChanged(cur, currentType);
			}
			// The flag is set even when no listener is attached.
			netChange = true;
			
			if (AppLogger.isDebugEnabled()) {
				AppLogger.logDebug("", "network change to " + connecteTypeName);
			}
		}
	}

	// currentType: -1 无网络, 0 WIFI, 1 MOBILE, 2 ETHERNET
	private void detectNetworkType() {
		NetworkInfo[] networkInfos = cm.getAllNetworkInfo();

		if (networkInfos == null) {
			connecteTypeName = "None";
			currentType = -1;
			return;
		}
		if (networkInfos.length == 0) {
			connecteTypeName = "None";
			currentType = -1;
			return;
		}

		// The cached infos are cleared so that a type missing from this list does not keep a stale
		// entry from an earlier call.
		mobileInfo = null;
		wifiInfo = null;
		ethernetInfo = null;
		for (NetworkInfo info : networkInfos) {
			if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				mobileInfo = info;
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				wifiInfo = info;
			} else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
				ethernetInfo = info;
			}
		}

		// The priority is ethernet, then wifi, then mobile. If wifi and mobile are both connected,
		// the result is WIFI with type 0.
		if (ethernetInfo != null && ethernetInfo.isConnected()) {
			connecteTypeName = "ETHERNET";
			currentType = 2;
		} else if (wifiInfo != null && wifiInfo.isConnected()) {
			connecteTypeName = "WIFI";
			currentType = 0;
		} else if (mobileInfo != null && mobileInfo.isConnected()) {
			connecteTypeName = "MOBILE";
			currentType = 1;
		} else {
			connecteTypeName = "None";
			currentType = -1;
		}
	}

	@Override
	public void onReceive(Context context, Intent inent) {
		if (AppLogger.isDebugEnabled()) {
			AppLogger.logInfo("", "网络变化通知接收");
		}
		// The manager is fetched from the receiving context on the first broadcast.
		// detectNetworkType needs it to be non-null, so it must be set before updateNetworkState
		// runs.
		if (cm == null) {
			cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
		updateNetworkState();
	}
}
