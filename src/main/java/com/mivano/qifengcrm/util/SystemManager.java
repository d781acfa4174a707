/*
 * Reports device brand, maker, model with Android release, radio version and screen size as
 * strings, mostly straight from android.os.Build.
 */
package com.mivano.qifengcrm.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

public class SystemManager {
	private Context context;
	private static SystemManager sm;
	private SystemManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Only the first call's context is kept; contexts passed to later calls are ignored.
	 */
	public static SystemManager getInstance(Context context){
		if(sm==null){
			sm = new SystemManager(context);
		}
		return sm;
	}

	/**
	 * 获取手机名称
	 */
	public String getPhoneName() {
		return android.os.Build.BRAND;
	}

	/**
	 * 获取手机型号（HP ELITE5 Android 2.3）
	 */
	public String getPhoneModelName() {
		// MODEL "X1" with release "9" gives "X1 Android 9".
		StringBuilder sb = new StringBuilder();
		sb.append(android.os.Build.MODEL);
		sb.append(" Android ");
		sb.append(getPhoneSystemVersion());
		return sb.toString();
	}

	/**
	 * 获取手机系统版本
	 */
	public String getPhoneSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取手机厂商
	 */
	public String getPhoneMaker() {
		return android.os.Build.MANUFACTURER;
	}

	/**
	 * 获取手机分辨率
	 */
	public String getResolution(){
		// The stored context must be an Activity, or the cast throws ClassCastException. The
		// result is width*height in pixels, for example "1080*1920".
		DisplayMetrics dm = new DisplayMetrics();
		System.out.println(((Activity) context).getWindowManager());
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		StringBuilder sb = new StringBuilder();
		sb.append(dm.widthPixels);
		sb.append("*");
		sb.append(dm.heightPixels);
		return sb.toString();
	}

	/**
	 * 获取手机基带版本
	 */
	public String getPhoneSystemBasebandVersion() {
		String radioVersion  = android.os.Build.RADIO;
		return radioVersion;
	}
}
