/*
 * Pairs a login token with an account, built through one of three factories because the
 * constructor is private. create sets only the token and account, createWithName adds a name, and
 * createWithType adds a type and an extra string. Fields a factory does not set stay null or 0;
 * type has no getter.
 */
package com.zallarix.ccplayer.servicemodules.login.result;

import com.zallarix.ccplayer.servicemodules.login.models.Account;

public class LoginInfo {
	private String token;
	private String name;
	private Account account;
	private int type;
	private String extra;

	/**
	 * Already stores the token, so the setToken calls in the factories write the same value again.
	 */
	private LoginInfo(String token) {
		this.setToken(token);
	}

	public static LoginInfo create(String token, Account account) {
		LoginInfo info = new LoginInfo(token);
		info.setAccount(account);
		info.setToken(token);

		return info;
	}

	public static LoginInfo createWithType(String token, Account account, int type, String extra) {
		LoginInfo info = new LoginInfo(token);
		info.setAccount(account);
		info.setToken(token);
		info.type = type;
		info.extra = extra;
		return info;
	}

	public static LoginInfo createWithName(String token, Account account, String name) {
		LoginInfo info = new LoginInfo(token);
		info.setToken(token);
		info.setAccount(account);
		info.setName(name);

		return info;
	}

	private void setName(String nickName) {
		this.name = nickName;
	}

	public String getExtra() {
		return extra;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public String getName() {
		return name;
	}

	public Account getAccount() {
		return account;
	}
}
