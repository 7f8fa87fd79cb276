/*
 * Account as Gson parses it from a login answer, with setters to stamp type, pr_info and nickname.
 */
package com.obsalio.bean;

import com.obsalio.data.Account;

public class LoginBean extends Account {

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public void setPrinfo(String prInfo) {
		this.prInfo = prInfo;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
