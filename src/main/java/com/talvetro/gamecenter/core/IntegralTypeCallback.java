/*
 * Request callback that stores the server's integral type on the game center object reached
 * through the LoginListener, and logs it in debug builds. A failed request is ignored, so
 * integralType keeps whatever value it held before.
 */
package com.talvetro.gamecenter.core;

import android.util.Log;

import com.talvetro.gamecenter.bean.IntegralTypeInfo;
import com.talvetro.gamecenter.config.GameCenterConfig;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

final class IntegralTypeCallback implements RequestCallback {
	IntegralTypeCallback(LoginListener loginListener) {
		this.loginListener = loginListener;
	}

	private LoginListener loginListener;

	@Override
	public final void onSuccess(Object result) {
		// result is cast directly to IntegralTypeInfo, so the request must be one whose parser
		// yields that type.
		this.loginListener.gameCenter.integralType = ((IntegralTypeInfo) result).type;
		if (GameCenterConfig.debug) {
			Log.i("DGCInternal", "Integral type = " + this.loginListener.gameCenter.integralType);
			return;
		}
	}

	@Override
	public final void onFail(RequestError error) {
	}
}
