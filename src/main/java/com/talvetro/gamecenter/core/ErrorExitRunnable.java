/*
 * Kills the app's own process; posted two seconds after a billing error.
 */
package com.talvetro.gamecenter.core;

import android.os.Process;

final class ErrorExitRunnable implements Runnable {
	ErrorExitRunnable(BillingViewCallback parent) {
		this.parent = parent;
	}

	private BillingViewCallback parent;

	@Override
	public final void run() {
		Process.killProcess(Process.myPid());
	}
}
