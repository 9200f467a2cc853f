// Stand-in for the library's preference helper: reads and writes the context's default SharedPreferences.
package com.mivanor.library.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesUtil {

	private static SharedPreferences preferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getPrefString(String key, String defaultValue, Context context) {
		return preferences(context).getString(key, defaultValue);
	}

	public static void setPrefString(String key, String value, Context context) {
		preferences(context).edit().putString(key, value).commit();
	}

	public static boolean getPrefBoolean(String key, boolean defaultValue, Context context) {
		return preferences(context).getBoolean(key, defaultValue);
	}

	public static void setPrefBoolean(String key, boolean value, Context context) {
		preferences(context).edit().putBoolean(key, value).commit();
	}

	public static int getPrefInt(String key, int defaultValue, Context context) {
		return preferences(context).getInt(key, defaultValue);
	}

	public static void setPrefInt(String key, int value, Context context) {
		preferences(context).edit().putInt(key, value).commit();
	}
}
