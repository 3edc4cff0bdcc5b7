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
		throw new UnsupportedOperationException("issue 4");
	}

	@Override
	public final void onFail(RequestError paramError) {
		throw new UnsupportedOperationException("issue 4");
	}
}
