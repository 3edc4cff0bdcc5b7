/*
 * Kills the current app process when run, with no cleanup beforehand.
 */
package com.talvetro.gamecenter.core;

import android.os.Process;

final class ForceExitRunnable implements Runnable {
	ForceExitRunnable(DGCInternal paramDGCInternal) {}

	@Override
	public final void run() {
		Process.killProcess(Process.myPid());
	}
}
