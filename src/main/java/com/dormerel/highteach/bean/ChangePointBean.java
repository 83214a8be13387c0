package com.dormerel.highteach.bean;

import org.json.JSONObject;

/**
 * The balance left after the server deducted points; it reads like a balance query.
 */
public class ChangePointBean extends QueryPointBean {

	public ChangePointBean(JSONObject json) {
		super(json);
	}
}
