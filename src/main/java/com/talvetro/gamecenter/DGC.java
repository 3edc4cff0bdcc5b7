/*
 * Static entry points for the game, each forwarding to the DGCInternal singleton. initialize must
 * come first, because the later calls rely on the settings, delegate and activity it stores.
 * Scores and achievements are stored locally before any send. The player counts as authenticated
 * only while DGCInternal holds a current player.
 */
package com.talvetro.gamecenter;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.resource.Player;

/**
 * The game center's public facade.
 */
public final class DGC {
	private static boolean flurryEnabled;

	public static void initialize(Activity activity, DGCSettings settings, DGCDelegate delegate) {
		DGCInternal.getInstance().initialize(activity, settings, delegate);
	}

	/**
	 * Starts false and must be set before onStartFlurrySession, which does nothing while this is
	 * false.
	 */
	public static void setFlurryEnabled(boolean enabled) {
		flurryEnabled = enabled;
	}

	public static void onStartFlurrySession(Context context, String apiKey) {
		if (flurryEnabled) {
			FlurryAgent.onStartSession(context, apiKey);
		}
	}

	public static void showOnlineDashboard() {
		DGCInternal.getInstance().showDashboard(0);
	}

	public static void showMall() {
		DGCInternal.getInstance().showDashboard(2);
	}

	public static boolean isPlayerAuthenticated() {
		return DGCInternal.getInstance().getCurrentPlayer() != null;
	}

	/**
	 * The delegate hears the outcome: onSinaStatusUpdated on success, with the success text
	 * dropped, or onSinaStatusUpdateFailed with the server's message or the localized
	 * unknown-error text.
	 */
	public static void updateSinaStatus(String msg) {
		final DGCInternal internal = DGCInternal.getInstance();
		internal.updateSinaStatus(msg, new DGCInternal.ResultListener() {
			@Override
			public void onResultSuccess(String detail) {
				internal.getDelegate().onSinaStatusUpdated();
			}

			@Override
			public void onResultFailure(String detail) {
				internal.getDelegate().onSinaStatusUpdateFailed(detail);
			}
		});
	}

	public static void setCurrentActivity(Activity activity) {
		DGCInternal.getInstance().setCurrentActivity(activity);
	}

	public static void reportScore(long score, String identifier) {
		DGCInternal.getInstance().reportScore(score, identifier);
	}

	public static void updateAchievement(float progress, String identifier) {
		DGCInternal.getInstance().updateAchievement(progress, identifier);
	}

	public static void showExitGameAlert() {
		DGCInternal.getInstance().showExitGameAlert();
	}

	public static Player getCurrentPlayer() {
		return DGCInternal.getInstance().getCurrentPlayer();
	}
}
