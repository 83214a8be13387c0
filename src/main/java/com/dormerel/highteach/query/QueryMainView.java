package com.dormerel.highteach.query;

import android.app.Activity;
import android.view.View;

public class QueryMainView {
	private View rootView;

	public QueryMainView(Activity activity) {
		rootView = new View(activity);
	}

	public View getView() {
		return rootView;
	}
}
