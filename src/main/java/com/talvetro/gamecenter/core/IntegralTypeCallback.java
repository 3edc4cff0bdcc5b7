package com.talvetro.gamecenter.core;

import android.util.Log;

import com.talvetro.gamecenter.bean.IntegralTypeInfo;
import com.talvetro.gamecenter.config.GameCenterConfig;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

final class IntegralTypeCallback implements RequestCallback {
	IntegralTypeCallback(LoginListener paramLoginListener) {
		this.bar = paramLoginListener;
	}

	private LoginListener bar;

	@Override
	public final void onSuccess(Object paramObject) {
		this.bar.gameCenter.integralType = ((IntegralTypeInfo) paramObject).type;
		if (GameCenterConfig.debug) {
			Log.i("DGCInternal", "Integral type = " + this.bar.gameCenter.integralType);
			return;
		}
	}

	@Override
	public final void onFail(RequestError paramError) {
	}
}
