/*
 * Gives a game category an id and a display name.
 */
package com.zallarix.ccplayer.servicemodules.home.models;

public interface OnGameCategory {
	public int getId();
	public String getName();
}
