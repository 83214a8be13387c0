package com.dormerel.highteach.bean;

import org.json.JSONObject;

/**
 * The balance left after the server deducted points.
 */
public class ChangePointBean {
	private int code;
	private int countPoints;

	public ChangePointBean(JSONObject json) {
		code = json.optInt("code", -1);
		countPoints = json.optInt("countPoints");
	}

	public int getCode() {
		return code;
	}

	public int getCountPoints() {
		return countPoints;
	}
}
