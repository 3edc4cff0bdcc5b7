/*
 * Kills the current app process when run; the constructor argument is not kept.
 */
package com.talvetro.gamecenter.core;

import android.os.Process;

final class ExitProcessRunnable implements Runnable {
	ExitProcessRunnable(DGCInternal paramDGCInternal) {}

	@Override
	public final void run() {
		Process.killProcess(Process.myPid());
	}
}
