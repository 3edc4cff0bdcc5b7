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
	static ParamCodec configCipher = new ParamCodec(
			"initconfig");

	public static void fetchInitConfig() {
		DGCInternal localDGCInternal = DGCInternal.getInstance();
		HashMap localHashMap = new HashMap();
		localHashMap.put("appkey", localDGCInternal.getAppKey());
		localHashMap.put("sign",
				DeviceUtils.getSignature(localDGCInternal.getContext()));
		RequestFactory.sendRequest("POST", GameCenterConfig.feed + "app/init",
				localHashMap, 4352, 207, new InitConfigCallback());
	}

	static void persistServerConfig(InitConfig paramConfig) {
		DGCInternal localDGCInternal = DGCInternal.getInstance();
		if (paramConfig.forceUpdate) {
			AlertDialog.Builder localBuilder = new AlertDialog.Builder(
					localDGCInternal.getActivity());
			localBuilder.setMessage(localDGCInternal
					.getLocalizedString("dialog_initconfig_msg"));
			localBuilder.setCancelable(false);
			localBuilder.setPositiveButton(DGCInternal.getInstance()
					.getLocalizedString("DOWNLOAD"), new UpdateClickListener(localDGCInternal,
					paramConfig.update));
			localBuilder.setNegativeButton(DGCInternal
					.getInstance().getLocalizedString("EXIT"), new FinishActivitiesClickListener(localDGCInternal));
			try {
				localBuilder.show();
			} catch (WindowManager.BadTokenException localBadTokenException) {
			}
		}
		File localFile = new File(WebCacheManager.getCachePath(),
				SERVER_CONFIG_FILE);
		try {
			if (localFile.exists()) {
				localFile.delete();
			}
			String str = paramConfig.generate().toString();
			FileUtils.writeFile(localFile, configCipher.encode(str).getBytes());
		} catch (Exception e) {
			if (GameCenterConfig.debug) {
				e.printStackTrace();
			}
		}
	}

	public static void loadConfig() {
		DGCInternal localDGCInternal = DGCInternal.getInstance();
		File localFile = new File(WebCacheManager.getCachePath(),
				SERVER_CONFIG_FILE);
		try {
			if (!localFile.exists())
				GameCenterConfig.init(localDGCInternal.getContext(),
						-1, false);
			else {
				String str1 = FileUtils.readFile(localFile);
				if ((str1 != null) && (!"".equals(str1))) {
					String str2 = configCipher.decode(str1);
					InitConfig localConfig = (InitConfig)
							ResponseParser.parse(207, str2).getResult();
					if (localConfig.useLocalConfig) {
						File localFile2 = new File(
								WebCacheManager.getCachePath(),
								CONFIG_FILE);
						if (localFile2.exists()) {
							String str3 = FileUtils
									.readFile(localFile2);
							JSONObject localJSONObject = new JSONObject(
									str3);
							GameCenterConfig.init(localDGCInternal
									.getContext(),
									localJSONObject.getInt("pf"),
									localJSONObject
											.getBoolean("debug"));
						} else {
							GameCenterConfig.init(localDGCInternal
									.getContext(), localConfig.pf, localConfig.debug);
						}
					} else {
						GameCenterConfig.init(localDGCInternal
								.getContext(), localConfig.pf, localConfig.debug);
					}
				} else {
					GameCenterConfig.init(localDGCInternal
							.getContext(), -1, false);
				}
			}
		} catch (Exception e) {
			GameCenterConfig.init(localDGCInternal.getContext(), -1, false);
			if (GameCenterConfig.debug) {
				e.printStackTrace();
			}
		}
	}
}
