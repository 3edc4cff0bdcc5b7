/*
 * Receives the init config answer: a success goes to ServerConfigLoader to be persisted, and a
 * failure is only logged, in debug.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.bean.InitConfig;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

final class InitConfigCallback implements RequestCallback {
	@Override
	public final void onSuccess(Object paramObject) {
		ServerConfigLoader.persistServerConfig((InitConfig) paramObject);
	}

	@Override
	public final void onFail(RequestError paramError) {
		DGCLogger.debug("ServerConfigLoader", "init config fail " + paramError.message);
	}
}
