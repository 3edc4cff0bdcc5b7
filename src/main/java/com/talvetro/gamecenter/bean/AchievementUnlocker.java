package com.talvetro.gamecenter.bean;

import com.talvetro.lib.internal.RequestCallback;

public final class AchievementUnlocker {
	public interface Callback extends RequestCallback {
		void onUnlocked();
	}

	public static void unlock(String achievementId, float progress, Callback callback) {
		throw new UnsupportedOperationException("issue 5");
	}
}
