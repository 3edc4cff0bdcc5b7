/*
 * A single static hook; DGCInternal's saveTime keeps the time and getSavedTime reads it back.
 */
package com.talvetro.gamecenter.service;

import com.talvetro.gamecenter.core.DGCInternal;

public final class AccountService {
	/** Records the login time that LoginStatistics reports. */
	public static void onUserLoggedIn() {
		DGCInternal.getInstance().saveTime("login_time");
	}
}
