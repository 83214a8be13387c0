package com.dormerel.highteach.bean;

import org.json.JSONObject;

/**
 * The captcha the server asks before it sends an SMS code.
 */
public class VerifyPicResultBean {
	private String verifyCode;

	public VerifyPicResultBean(JSONObject json) {
		verifyCode = json.optString("verifyCode");
	}

	public String getVerifyCode() {
		return verifyCode;
	}
}
