/*
 * Wraps android.util.Log: d and info always write, while debug and trace write only when
 * GameCenterConfig.debug is on.
 */
package com.talvetro.gamecenter.core;

import android.util.Log;

import com.talvetro.gamecenter.config.GameCenterConfig;

public final class DGCLogger {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (GameCenterConfig.debug)
			Log.d(tag, msg);
	}

	public static void trace(String tag, String msg) {
		if (GameCenterConfig.debug)
			Log.v(tag, msg);
	}
}
