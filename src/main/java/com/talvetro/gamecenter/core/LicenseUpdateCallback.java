/*
 * Records a successful license update by setting "license_actived" to true in the default shared
 * preferences. A failure only logs the error message and code, leaving the flag as it was.
 */
package com.talvetro.gamecenter.core;

import android.preference.PreferenceManager;

import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

final class LicenseUpdateCallback implements RequestCallback {
	LicenseUpdateCallback(DGCInternal paramDGCInternal) {
		this.internal = paramDGCInternal;
	}

	private DGCInternal internal;

	@Override
	public final void onSuccess(Object paramObject) {
		DGCLogger.info("test", "udpate license success");
		// commit() writes synchronously on the calling thread.
		PreferenceManager.getDefaultSharedPreferences(this.internal
				.getContext()).edit().putBoolean("license_actived", true)
				.commit();
	}

	@Override
	public final void onFail(RequestError paramError) {
		DGCLogger.info("test", "update license fail " + paramError.message
				+ paramError.code);
	}
}
