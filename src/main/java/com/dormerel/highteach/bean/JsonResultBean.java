package com.dormerel.highteach.bean;

import org.json.JSONObject;

/**
 * The server's plain answer: code 0 means success, otherwise msg says why.
 */
public class JsonResultBean {
	private int code;
	private String msg;

	public JsonResultBean(JSONObject json) {
		code = json.optInt("code", -1);
		msg = json.optString("msg");
	}

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
