package com.talvetro.gamecenter.core;

import android.os.Process;

final class ErrorExitRunnable implements Runnable {
	ErrorExitRunnable(BillingViewCallback paramBillingViewCallback) {
		this.bar = paramBillingViewCallback;
	}

	private BillingViewCallback bar;

	@Override
	public final void run() {
		Process.killProcess(Process.myPid());
	}
}
