/*
 * WTDiscoverOpt holds one discovery option: a name and a second name, app, zone and gid numbers,
 * an ignoreversion value, a community status and a config string, each exposed through a getter.
 * Only communityStatus has a setter; the public fields can also be written directly.
 */
package com.zallarix.ccplayer.servicemodules.discovery.models;

import java.io.Serializable;

public class WTDiscoverOpt implements Serializable {
	private static final long serialVersionUID = 8654995464527792870L;
	public String name;
	public String gName;
	public int appid;
	public int zoneId;
	public int gid;
	public int ignoreversion;
	public int getAppid() {
		return appid;
	}
	public int getZoneId() {
		return zoneId;
	}
	public int getGid() {
		return gid;
	}
	public int getIgnoreversion() {
		return ignoreversion;
	}
	public String getName() {
		return name;
	}
	public String getgName() {
		return gName;
	}

	private int communityStatus;
	private String config;

	/**
	 * 论坛是否显示.
	 */
	public boolean isShowCommunity(){
		// Only status 1 returns true; 0, 2 or any other value returns false.
		return communityStatus==1;
	}

	public void setCommunityStatus(int communityStatus) {
		this.communityStatus = communityStatus;
	}

	public int getCommunityStatus() {
		return communityStatus;
	}

	public String getConfig() {
		return config;
	}
}
