/*
 * Keeps one process-wide wrapper over the private preferences file gzdg, whose setters store the
 * login user's details under fixed keys that getString reads back.
 */
package com.soltafen.gzdg.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置：登录用户的信息
 */
public class PreferenceUtil {

	private static PreferenceUtil INSTANCE;

	private SharedPreferences mPreferences;

	private PreferenceUtil(Context context) {
		// The application context keeps the singleton from holding an activity.
		mPreferences = context.getApplicationContext().getSharedPreferences("gzdg", Context.MODE_PRIVATE);
	}

	/**
	 * synchronized keeps two threads from creating two instances.
	 */
	public static synchronized PreferenceUtil getInstance(Context context) {
		if (INSTANCE == null)
			INSTANCE = new PreferenceUtil(context);
		return INSTANCE;
	}

	public String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	private void putString(String key, String value) {
		// commit writes synchronously on the calling thread.
		mPreferences.edit().putString(key, value).commit();
	}

	public void setUser(String user) {
		putString("user", user);
	}

	public void setUsername(String username) {
		putString("username", username);
	}

	public void setAddress(String address) {
		putString("address", address);
	}

	public void setPassword(String password) {
		putString("password", password);
	}
}
