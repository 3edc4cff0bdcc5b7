/*
 * Receives the ad request's answer and, for a non-null ad, shows it over the activity that
 * DGCInternal holds.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.ui.AdDialog;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

/**
 * The ad after login: shown in an AdDialog whose button is an AdClickListener.
 */
final class AdCallback implements RequestCallback {
	private final DGCInternal internal;

	AdCallback(DGCInternal internal) {
		this.internal = internal;
	}

	@Override
	public final void onSuccess(Object result) {
		Ad ad = (Ad) result;
		// A null result means there is no ad, and nothing is shown.
		if (ad == null)
			return;
		AdDialog dialog = new AdDialog(internal.getActivity(), ad);
		dialog.setButtonListener(new AdClickListener(internal, ad, dialog));
		dialog.show();
	}

	@Override
	public final void onFail(RequestError error) {
		// Failures are only logged, and only when debug is on.
		DGCLogger.debug("DGCInternal", "ad fail " + error.message);
	}
}
