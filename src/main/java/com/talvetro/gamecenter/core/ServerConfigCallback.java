package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.bean.InitConfig;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

final class ServerConfigCallback implements RequestCallback {
	ServerConfigCallback(LoginListener paramLoginListener) {
		this.bar = paramLoginListener;
	}

	private LoginListener bar;

	@Override
	public final void onSuccess(Object paramObject) {
		ServerConfigLoader.persistServerConfig((InitConfig) paramObject);
		this.bar.gameCenter.saveTime("key_post_config");
	}

	@Override
	public final void onFail(RequestError paramError) {
		DGCLogger.debug("DGCInternal", "get config fail " + paramError.message);
	}
}
