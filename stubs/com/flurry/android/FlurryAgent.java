package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics agent: not the real agent, nothing is sent anywhere. It records
 * the session that the game center starts.
 */
public final class FlurryAgent {
	private static String sessionKey;

	public static void onStartSession(Context context, String apiKey) {
		sessionKey = apiKey;
	}

	/** The API key of the started session, or null when none was started. */
	public static String getSessionKey() {
		return sessionKey;
	}
}
