package com.dormerel.highteach.bean;

import org.json.JSONObject;

/**
 * The value of one statistic counter on the server.
 */
public class TongjiValueBean {
	private int count;

	public TongjiValueBean(JSONObject json) {
		count = json.optInt("count");
	}

	public int getCount() {
		return count;
	}
}
