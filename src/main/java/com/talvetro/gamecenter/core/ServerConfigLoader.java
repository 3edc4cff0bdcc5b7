/*
 * Fetches, stores and reloads the server's init config, and uses it to initialize
 * GameCenterConfig. fetchInitConfig posts the app key and the signature from DeviceUtils.
 * persistServerConfig can show a forced-update dialog and always rewrites server_config.data as
 * encoded JSON. loadConfig reads that file back later, and every path through it ends in a
 * GameCenterConfig.init call, with -1 and false as the fallback.
 */
package com.talvetro.gamecenter.core;

import android.app.AlertDialog;
import android.view.WindowManager;

import com.talvetro.gamecenter.bean.InitConfig;
import com.talvetro.gamecenter.config.GameCenterConfig;
import com.talvetro.gamecenter.ui.WebCacheManager;
import com.talvetro.lib.internal.RequestFactory;
import com.talvetro.lib.parser.ResponseParser;
import com.talvetro.lib.util.DeviceUtils;
import com.talvetro.lib.util.FileUtils;
import com.talvetro.lib.util.ParamCodec;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public final class ServerConfigLoader {
	private static final String CONFIG_FILE = "config.data";
	private static final String SERVER_CONFIG_FILE = "server_config.data";
	/**
	 * Encodes the stored file on write and decodes it on read, so both sides go through this one
	 * codec.
	 */
	static ParamCodec configCipher = new ParamCodec(
			"initconfig");

	public static void fetchInitConfig() {
		DGCInternal internal = DGCInternal.getInstance();
		HashMap params = new HashMap();
		params.put("appkey", internal.getAppKey());
		params.put("sign",
				DeviceUtils.getSignature(internal.getContext()));
		RequestFactory.sendRequest("POST", GameCenterConfig.feed + "app/init",
				params, 4352, 207, new InitConfigCallback());
	}

	static void persistServerConfig(InitConfig config) {
		DGCInternal internal = DGCInternal.getInstance();
		// The dialog cannot be cancelled, so the user must pick download or exit.
		// BadTokenException is ignored when the activity window is gone, and the file is written
		// either way.
		if (config.forceUpdate) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					internal.getActivity());
			builder.setMessage(internal
					.getLocalizedString("dialog_initconfig_msg"));
			builder.setCancelable(false);
			builder.setPositiveButton(DGCInternal.getInstance()
					.getLocalizedString("DOWNLOAD"), new UpdateClickListener(internal,
					config.update));
			builder.setNegativeButton(DGCInternal
					.getInstance().getLocalizedString("EXIT"), new FinishActivitiesClickListener(internal));
			try {
				builder.show();
			} catch (WindowManager.BadTokenException e) {
			}
		}
		File file = new File(WebCacheManager.getCachePath(),
				SERVER_CONFIG_FILE);
		try {
			if (file.exists()) {
				// The previous copy is deleted before encoding, so a failure after this point does
				// not leave it in place.
				file.delete();
			}
			String json = config.generate().toString();
			FileUtils.writeFile(file, configCipher.encode(json).getBytes());
		} catch (Exception e) {
			if (GameCenterConfig.debug) {
				e.printStackTrace();
			}
		}
	}

	public static void loadConfig() {
		DGCInternal internal = DGCInternal.getInstance();
		File file = new File(WebCacheManager.getCachePath(),
				SERVER_CONFIG_FILE);
		try {
			// A missing stored file gives pf -1 and debug false.
			if (!file.exists())
				GameCenterConfig.init(internal.getContext(),
						-1, false);
			else {
				String encoded = FileUtils.readFile(file);
				if ((encoded != null) && (!"".equals(encoded))) {
					String decoded = configCipher.decode(encoded);
					// Parsed with response type 207, the same one fetchInitConfig requests, so the
					// saved JSON must suit that parser.
					InitConfig savedConfig = (InitConfig)
							ResponseParser.parse(207, decoded).getResult();
					// With useLocalConfig set, config.data in the cache overrides pf and debug
					// when present. Its JSON needs "pf" as an int and "debug" as a boolean, or the
					// catch falls back to -1 and false.
					if (savedConfig.useLocalConfig) {
						File localConfigFile = new File(
								WebCacheManager.getCachePath(),
								CONFIG_FILE);
						if (localConfigFile.exists()) {
							String localConfigText = FileUtils
									.readFile(localConfigFile);
							JSONObject json = new JSONObject(
									localConfigText);
							GameCenterConfig.init(internal
									.getContext(),
									json.getInt("pf"),
									json
											.getBoolean("debug"));
						} else {
							GameCenterConfig.init(internal
									.getContext(), savedConfig.pf, savedConfig.debug);
						}
					} else {
						GameCenterConfig.init(internal
								.getContext(), savedConfig.pf, savedConfig.debug);
					}
				} else {
					GameCenterConfig.init(internal
							.getContext(), -1, false);
				}
			}
		} catch (Exception e) {
			// Any failure, including a decode, parse or JSON error, initializes with pf -1 and
			// debug false.
			GameCenterConfig.init(internal.getContext(), -1, false);
			if (GameCenterConfig.debug) {
				e.printStackTrace();
			}
		}
	}
}
