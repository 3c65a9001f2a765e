/*
 * Holds one enabled flag, which can only be set through create because the constructor is private.
 */
package com.zallarix.ccplayer.servicemodules.login.result;

public class LoginFlag {
	private boolean enabled;
	
	private LoginFlag() {
		
	}

	public static LoginFlag create(boolean enabled) {
		LoginFlag instance = new LoginFlag();
		instance.enabled = enabled;

		return instance;
	}
}
