package com.dormerel.highteach.bean;

import org.json.JSONObject;

/**
 * A login answer: the account's username, points and bound phone (null when none is bound), or
 * the server's message when the login is refused.
 */
public class UserBean {
	private int code;
	private String username;
	private int points;
	private String phone;
	private String msg;

	public UserBean(JSONObject json) {
		code = json.optInt("code", -1);
		username = json.optString("username", null);
		points = json.optInt("points");
		phone = json.optString("phone", null);
		msg = json.optString("msg");
	}

	public int getCode() {
		return code;
	}

	public String getUsername() {
		return username;
	}

	public int getPoints() {
		return points;
	}

	public String getPhone() {
		return phone;
	}

	public String getMsg() {
		return msg;
	}
}
