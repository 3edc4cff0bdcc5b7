package cn.emagsoftware.gamebilling.api;

import android.app.Activity;
import android.content.Context;

import cn.emagsoftware.gamebilling.view.BillingView;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for China Mobile's game billing SDK: not the real SDK, billing is not rebuilt. Only the
 * members this project calls.
 */
public final class GameInterface {
	private static boolean musicEnabled = true;
	private static final Set<String> activated = new HashSet<String>();

	public interface BillingViewCallBack {
		void onBillingFinish();

		void onBillingSuccess();

		void onUserOperCancel();

		void onUserOperError(int errCode);
	}

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}

	public static void initializeApp(Activity activity, String gameName, String company, String phone) {
		// the real SDK registers the game; the stand-in has nothing to register with
	}

	/**
	 * Here the type and item code are ignored and every bill gets the same two-button view,
	 * whereas the billing SDK builds its view for the item it is given.
	 */
	public static BillingView getBillingView(Context context, int type, BillingViewCallBack callback,
			String itemCode) {
		return new BillingView(context, callback);
	}

	public static void setActivateFlag(String itemCode, boolean activated) {
		if (activated) {
			GameInterface.activated.add(itemCode);
		} else {
			GameInterface.activated.remove(itemCode);
		}
	}

	public static boolean getActivateFlag(String itemCode) {
		return activated.contains(itemCode);
	}
}
