package cn.emagsoftware.gamebilling.api;

import android.app.Activity;
import android.content.Context;

import cn.emagsoftware.gamebilling.view.BillingView;

/**
 * Stand-in for China Mobile's game billing SDK: not the real SDK, billing is not rebuilt. Only the
 * members this project calls.
 */
public final class GameInterface {
	private static boolean musicEnabled = true;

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
		throw new UnsupportedOperationException("issue 6");
	}

	public static BillingView getBillingView(Context context, int type, BillingViewCallBack callback,
			String itemCode) {
		throw new UnsupportedOperationException("issue 6");
	}

	public static void setActivateFlag(String itemCode, boolean activated) {
		throw new UnsupportedOperationException("issue 6");
	}
}
