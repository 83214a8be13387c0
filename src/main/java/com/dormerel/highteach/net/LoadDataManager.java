/*
 * Wraps the app's HTTP API. Each public method passes an endpoint name and parameter pairs to the
 * static request helper, then wraps the returned JSON in a result bean, or returns null when
 * request returned null. Calls that act on the current account read the stored username and
 * password from PrefUtil, so they depend on a login having saved them first. The single instance
 * holds only the application context, so keeping it in a static field does not hold on to an
 * activity.
 */
package com.dormerel.highteach.net;

import android.content.Context;

import com.dormerel.highteach.bean.ChangePointBean;
import com.dormerel.highteach.bean.JsonResultBean;
import com.dormerel.highteach.bean.QueryPointBean;
import com.dormerel.highteach.bean.TongjiValueBean;
import com.dormerel.highteach.bean.UserBean;
import com.dormerel.highteach.bean.VerifyPicResultBean;
import com.dormerel.highteach.common.Constant;
import com.dormerel.highteach.common.PrefUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The app's server calls: accounts, points, statistics. Each call blocks (run it on a worker
 * thread) and returns null when the server can't be reached or its answer can't be read.
 */
public class LoadDataManager {
	/**
	 * Endpoint names are appended directly after this path; for example, login becomes URL_IP +
	 * /englishhighteach/api/login.
	 */
	public static final String API_PATH = "/englishhighteach/api/";

	private static LoadDataManager instance;
	private Context mContext;

	private LoadDataManager(Context context) {
		// Keeps the application context rather than the caller's, because the instance lives in a
		// static field.
		mContext = context.getApplicationContext();
	}

	/**
	 * Synchronized so that two threads can't create separate instances; every call after the first
	 * ignores its context argument.
	 */
	public static synchronized LoadDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new LoadDataManager(context);
		}
		return instance;
	}

	public QueryPointBean getQueryPointBean() {
		JSONObject json = request("points", "username", PrefUtil.getUsername(mContext), "password", PrefUtil.getPassword(mContext));
		return json == null ? null : new QueryPointBean(json);
	}

	public UserBean getLoginBean(String username, String password) {
		JSONObject json = request("login", "username", username, "password", password);
		return json == null ? null : new UserBean(json);
	}

	public TongjiValueBean getTongjiValueBean(String key) {
		JSONObject json = request("tongji_value", "key", key);
		return json == null ? null : new TongjiValueBean(json);
	}

	public JsonResultBean getTongjiBean(String key, int value) {
		JSONObject json = request("tongji", "key", key, "value", String.valueOf(value));
		return json == null ? null : new JsonResultBean(json);
	}

	public VerifyPicResultBean getVerifyPicBean() {
		JSONObject json = request("verify_pic");
		return json == null ? null : new VerifyPicResultBean(json);
	}

	public JsonResultBean getPhoneSendBean(String phone, String business) {
		JSONObject json = request("sms_send", "phone", phone, "business", business);
		return json == null ? null : new JsonResultBean(json);
	}

	/**
	 * Same endpoint as getPhoneSendBean, with an extra answer parameter.
	 */
	public JsonResultBean getPhoneSendBean_verify(String phone, String business, String answer) {
		JSONObject json = request("sms_send", "phone", phone, "business", business, "answer", answer);
		return json == null ? null : new JsonResultBean(json);
	}

	// 完善信息：给当前帐号绑定手机号
	public JsonResultBean getWanshanBean(String phone, String code) {
		JSONObject json = request("bind_phone", "username", PrefUtil.getUsername(mContext),
				"password", PrefUtil.getPassword(mContext), "phone", phone, "code", code);
		return json == null ? null : new JsonResultBean(json);
	}

	public JsonResultBean getRegisterBean_verify(String phone, String password, String code) {
		JSONObject json = request("register", "phone", phone, "password", password, "code", code);
		return json == null ? null : new JsonResultBean(json);
	}

	public ChangePointBean getSpendPointBean(int points) {
		JSONObject json = request("spend", "username", PrefUtil.getUsername(mContext),
				"password", PrefUtil.getPassword(mContext), "points", String.valueOf(points));
		return json == null ? null : new ChangePointBean(json);
	}

	/**
	 * GET Constant.URL_IP + API_PATH + name with the given name/value pairs as parameters; null
	 * values are left out.
	 */
	public static JSONObject request(String name, String... params) {
		HttpURLConnection con = null;
		try {
			StringBuilder url = new StringBuilder(Constant.URL_IP + API_PATH + name);
			// Params are read as key, value pairs, and an odd trailing key has no value, so the i
			// + 1 bound skips it. For example, ("login", "username", "a b", "password", null)
			// gives login?username=a+b.
			for (int i = 0; i + 1 < params.length; i += 2) {
				if (params[i + 1] != null) {
					// The first kept pair starts with ? and later ones with &, so a skipped null
					// never leaves a stray separator.
					url.append(url.indexOf("?") == -1 ? "?" : "&").append(params[i]).append("=")
							.append(URLEncoder.encode(params[i + 1], "utf-8"));
				}
			}
			con = (HttpURLConnection) new URL(url.toString()).openConnection();
			// Connect and read are each limited to twenty seconds; a timeout throws and ends in
			// the null return.
			con.setConnectTimeout(20 * 1000);
			con.setReadTimeout(20 * 1000);
			InputStream is = con.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			// The body is decoded as UTF-8 only after it has been read in full; a body that isn't
			// JSON throws and returns null.
			return new JSONObject(bos.toString("utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (con != null) {
				// The connection is released on every path, failures included.
				con.disconnect();
			}
		}
	}
}
