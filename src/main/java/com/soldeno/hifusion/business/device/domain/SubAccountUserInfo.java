/*
 * Plain holder for a sub-account's phone number and nickname. ListSubAccountAdapter shows both and
 * passes the phone to its listener.
 */
package com.soldeno.hifusion.business.device.domain;

/**
 * 子账号：手机号和昵称
 */
public class SubAccountUserInfo {
	private String phone;
	private String nickName;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	@Override
	public String toString() {
		return "SubAccountUserInfo [phone=" + phone + ", nickName=" + nickName + "]";
	}
}
