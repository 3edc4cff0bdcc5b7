/*
 * Keeps the SDK's configuration in static fields that the rest of the code reads directly.
 * loadSettings fills the server, channel and flag values once a context is available, and init
 * sets pf and debug.
 */
package com.talvetro.gamecenter.config;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings: assets/dgc.properties, each URL overridden by the system property dgc.server
 * or dgc.feed; pf and debug come from the init config.
 */
public final class GameCenterConfig {
	public static boolean debug;
	/**
	 * Stays -1 until init runs.
	 */
	public static int pf = -1;
	public static String server;
	public static String feed;
	public static String channelId;
	public static boolean externalStorage;
	public static boolean topOffering;
	public static boolean offlinePkgManaged;

	public static void init(Context context, int pf, boolean debug) {
		GameCenterConfig.pf = pf;
		GameCenterConfig.debug = debug;
	}

	public static void loadSettings(Context context) throws Exception {
		Properties p = new Properties();
		InputStream in = context.getAssets().open("dgc.properties");
		p.load(in);
		in.close();
		// System.getProperty returns the asset's value whenever the system property is unset.
		server = System.getProperty("dgc.server", p.getProperty("server"));
		feed = System.getProperty("dgc.feed", p.getProperty("feed"));
		channelId = p.getProperty("channel_id");
		// parseBoolean yields true only for "true" in any letter case, and a missing key gives
		// false.
		externalStorage = Boolean.parseBoolean(p.getProperty("external_storage"));
		topOffering = Boolean.parseBoolean(p.getProperty("top_offering"));
		offlinePkgManaged = Boolean.parseBoolean(p.getProperty("offline_pkg_managed"));
	}
}
