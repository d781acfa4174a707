/*
 * Builds Volley string requests on the shared application queue and signs the form fields of POSTs
 * when Volley asks for them. Each POST variant's getParams adds the current Unix time in seconds
 * and drops any old sign. It then hashes the time, the stored session key and the sorted key=value
 * string through sign and map2string, and writes the result back into the caller's map. GET
 * requests replace earlier ones with the same tag, while POSTs are only added, and responses reach
 * the VolleyInterface listeners.
 */
package com.mivano.qifengcrm.volleyhttp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.mivano.qifengcrm.util.CommomUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * About:网络请求类
 */
public class VolleyRequest {
	private static Context context;

	/**
	 * volley的get请求
	 */

	public static void stringRequestGet(Context mContext, String url,
			String tag, VolleyInterface vif) {

		RequestQueue mQueue = App.getRequestQueue();
		// Cancels any still-queued request with the same tag, so repeated GETs under one tag leave
		// only the newest.
		mQueue.cancelAll(tag);
		StringRequest stringRequest = new StringRequest(url,
				vif.getMyListener(), vif.getMyErrorListener());
		stringRequest.setTag(tag);
		mQueue.add(stringRequest);

		mQueue.start();

	}

	/**
	 * volley的post请求
	 */

	public static void stringRequestPost(Context mContext, String url,
			String tag, VolleyInterface vif, final Map<String, String> map) {

		// Being offline only triggers a toast; the request is still queued below, and the cast
		// assumes an Activity context.
		if (!CommomUtil.isNetworkAvailable(mContext)) {
			CommomUtil.showToast((Activity) mContext, "请检查网络是否连接", 500);
		}
		RequestQueue mQueue = null;
		if (mQueue == null) {
			mQueue = App.getRequestQueue();
		}

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, vif.getMyListener(), vif.getMyErrorListener()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				SharedPreferences userinfoPreferences = mContext
						.getSharedPreferences("loading",
								Context.MODE_PRIVATE);
				String session_key = userinfoPreferences.getString("session_key", "");
				long requestTime = System.currentTimeMillis() / 1000;
				map.put("time", String.valueOf(requestTime));
				// The caller's map is changed in place; removing the previous sign first keeps it
				// out of the signed string when the same map is signed again.
				map.remove("sign");
				String sign = sign(map, requestTime,session_key);

				map.put("sign", sign);
				return map;
			}
		};
		// 40-second timeout, one retry, backoff multiplier 1.0.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
		stringRequest.setTag(tag);
		mQueue.add(stringRequest);
	}

	public static String sign(Map<String, String> map, long requestTime,
			String session_key) {
		String mapstring = map2string(map);

		// Example: map {b=2, a=1, time=100} with session key k hashes "100" + "k" +
		// "a=1&b=2&time=100".
		String sign = Md5Encrypt
				.md5(String.valueOf(requestTime) + session_key + mapstring);

		return sign;
	}

	public static String map2string(Map<String, String> map) {
		StringBuffer content = new StringBuffer();
		// 生成key集合并依据key排序
		List<String> keys = new ArrayList<String>(map.keySet());
		// Keys are sorted in natural String order, so the signed string does not depend on the
		// map's iteration order; a null value throws NullPointerException at toString.
		Collections.sort(keys);
		// 循环获取key的值并放置到content中
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = map.get(key).toString();
			// The first pair gets no leading ampersand, and an empty map yields an empty string.
			content.append((i == 0 ? "" : "&") + key + "=" + value);
		}
		return content.toString();
	}

	/**
	 * volley的post请求
	 */

	public static void stringRequestPost(Context mContext, String url,
			String tag, VolleyInterface vif, final Map<String, String> map,
			int flag) {
		// With a null context only the toast call runs and nothing is queued.
		if (mContext == null) {
			CommomUtil.showToast((Activity) mContext, "请检查网络是否连接", 500);
		} else {
			if (!CommomUtil.isNetworkAvailable(mContext)) {
				CommomUtil.showToast(mContext instanceof Activity ? (Activity) mContext : null, "请检查网络是否连接", 500);
			}
			RequestQueue mQueue = null;
			if (mQueue == null) {
				mQueue = App.getRequestQueue();
			}

			StringRequest stringRequest = new StringRequest(
					Request.Method.POST, url, vif.getMyListener(),
					vif.getMyErrorListener()) {
				@Override
				protected Map<String, String> getParams()
						throws AuthFailureError {
					// Reads the session key through the application context rather than mContext.
					String session_key = App
							.getContext()
							.getSharedPreferences("loading",
									Context.MODE_PRIVATE)
							.getString("session_key", "");
					long requestTime = System.currentTimeMillis() / 1000;
					map.put("time", String.valueOf(requestTime));
					map.remove("sign");
					String sign = sign(map, requestTime,session_key);
					map.put("sign", sign);
					return map;
				}
			};
			// Flag 1 prints the map as JSON now, before getParams has run, so it shows only the
			// caller's fields plus any time or sign left by an earlier signing.
			if (flag == 1) {
				String msg = getJsonData(map);
				System.out.println(msg);
			}
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
			stringRequest.setTag(tag);
			mQueue.add(stringRequest);
		}
	}

	/**
	 * Same flow as the flagged overload, but without its null-context check.
	 */
	public static void stringRequestPostHasDebug(Context mContext, String url,
			String tag, VolleyInterface vif, final Map<String, String> map,
			int flag) {

		if (!CommomUtil.isNetworkAvailable(mContext)) {
			CommomUtil.showToast((Activity) mContext, "请检查网络是否连接", 500);
		}
		RequestQueue mQueue = null;
		if (mQueue == null) {
			mQueue = App.getRequestQueue();
		}

		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				url, vif.getMyListener(), vif.getMyErrorListener()) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				String session_key = App
						.getContext()
						.getSharedPreferences("loading",
								Context.MODE_PRIVATE)
						.getString("session_key", "");
				
				long requestTime = System.currentTimeMillis() / 1000;
				map.put("time", String.valueOf(requestTime));
				map.remove("sign");
				String sign = sign(map, requestTime,session_key);
				map.put("sign", sign);
				return map;
			}
		};
		if (flag == 1) {
			String msg = getJsonData(map);
			System.out.println(msg);
		}
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(40000, 1, 1.0f));
		stringRequest.setTag(tag);
		mQueue.add(stringRequest);
	}

	public static String getJsonData(Map<String, String> map) {
		Gson gs = new Gson();
		String jsonstring = gs.toJson(map);
		return jsonstring;
	}

}
