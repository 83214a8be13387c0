/*
 * Reads code and countPoints from a server JSON reply; a missing code becomes -1 and a missing
 * countPoints becomes 0.
 */
package com.dormerel.highteach.bean;

import org.json.JSONObject;

/**
 * The logged-in account's point balance.
 */
public class QueryPointBean {
	private int code;
	private int countPoints;

	public QueryPointBean(JSONObject json) {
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
