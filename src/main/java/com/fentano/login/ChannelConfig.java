/*
 * Holds channel settings read from the asset file cha.pro in one shared Properties object. load
 * must run before lookups; until it does, or if it fails, getValue returns null.
 */
package com.fentano.login;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class ChannelConfig {
	private static Properties properties = new Properties();

	public static String getValue(String key) {
		return properties.getProperty(key);
	}

	public static String getValueOrDefault(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	public static void load(Context context) {
		try {
			InputStream in = context.getAssets().open("cha.pro");
			properties.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
