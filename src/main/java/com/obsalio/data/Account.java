/*
 * Logged-in account, Serializable so it can travel in Intent extras, and mapped field by field to
 * JSON by Gson.
 */
package com.obsalio.data;

import java.io.Serializable;

public class Account implements Serializable {

	protected String uid, username, accessToken, prInfo, nickname;
	protected int accountType;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getPrInfo() {
		return prInfo;
	}

	public String getNickname() {
		return nickname;
	}

	public int getAccountType() {
		return accountType;
	}

	/**
	 * Type 2 is the one LoginHandler saves as the tourist.
	 */
	public boolean isTourist() {
		return accountType == 2;
	}
}
