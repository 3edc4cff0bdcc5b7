/*
 * Handles the result of unlocking one achievement at a given progress. On unlock it toasts only
 * for full progress, removes the achievement from the current player's pending queue and clears
 * the library callback. On failure it toasts the error text when toasts are enabled, except for
 * the "has_got_before" code.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.bean.AchievementUnlocker;
import com.talvetro.gc.db.LocalDatabase;
import com.talvetro.lib.internal.RequestError;

final class UnlockAchievementCallback implements AchievementUnlocker.Callback {
	UnlockAchievementCallback(DGCInternal paramDGCInternal, float paramFloat, String paramString) {
		this.internal = paramDGCInternal;
		this.progress = paramFloat;
		this.achievementId = paramString;
	}

	private final float progress;

	private DGCInternal internal;

	private final String achievementId;

	@Override
	public final void onUnlocked() {
		// Progress 0.5 gives no toast; 1.0 or above does.
		if (progress >= 1.0F) {
			internal.makeToast(this.internal.getLocalizedString("UNLOCK_ACHIVEMENT_SUC"));
		}
		// Runs for partial progress too, so the pending row is removed whenever an unlock is
		// reported.
		LocalDatabase.getInstance(this.internal.getContext()).removePendingAchievement(DGC.getCurrentPlayer().id, achievementId);
		this.internal.setLibraryCallback(null);
	}

	@Override
	public final void onSuccess(Object o) {
	}

	@Override
	public final void onFail(RequestError error) {
		if (internal.isToastEnabled()) {
			if (!"has_got_before".equals(error.code)) {
				internal.makeToast(this.internal.getErrorMessage(error));
			}
		}
	}
}
