/*
 * Handles the answer to a server config request: a successful InitConfig goes to
 * ServerConfigLoader to be persisted, and the time is then saved under key_post_config through the
 * listener's game center; a failure is only logged.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.bean.InitConfig;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

final class ServerConfigCallback implements RequestCallback {
	ServerConfigCallback(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	private LoginListener loginListener;

	@Override
	public final void onSuccess(Object result) {
		ServerConfigLoader.persistServerConfig((InitConfig) result);
		this.loginListener.gameCenter.saveTime("key_post_config");
	}

	@Override
	public final void onFail(RequestError error) {
		DGCLogger.debug("DGCInternal", "get config fail " + error.message);
	}
}
