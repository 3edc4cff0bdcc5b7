/*
 * Receives the billing SDK's outcome for one purchase of chargeCode and relays it to the game's
 * PurchaseCallback. Success shows a toast, hides the progress dialog and marks the charge code
 * activated. Error and cancel both report failure, post a runnable that hides the dialog and
 * finishes the activity, then kill the process two seconds later.
 */
package com.talvetro.gamecenter.core;

import android.app.Activity;
import android.util.Log;

import cn.emagsoftware.gamebilling.api.GameInterface;

final class BillingViewCallback implements GameInterface.BillingViewCallBack {
	BillingViewCallback(DGCInternal paramDGCInternal, String paramString, DGCInternal.PurchaseCallback paramCallback, Activity paramActivity) {
		this.internal = paramDGCInternal;
		this.chargeCode = paramString;
		this.success = paramCallback;
		this.act = paramActivity;
	}

	DGCInternal internal;

	@Override
	public final void onUserOperError(int paramInt) {
		// Codes 6 and 7 get a toast (SMS purchase failure and network purchase failure); any other
		// code only goes to the failure callback.
		switch (paramInt) {
		case 6:
			this.internal.makeToast("短信购买失败，请检查SIM卡");
			Log.d("DGCInternal", "短信购买失败，请检查SIM卡");
			break;
		case 7:
			this.internal.makeToast("联网购买失败，请检查网络");
			Log.d("DGCInternal", "联网购买失败，请检查网络");
			break;
		default:
			break;
		}
		this.success.onPurchaseFailed("onUserOperError " + paramInt);
		this.internal.post(new ErrorBillingDismissRunnable(this, this.act));
		// Posted after the dismiss runnable, so the activity finish runs first and the process
		// exit follows 2000 ms later.
		this.internal.postDelayed(new ErrorExitRunnable(this), 2000L);
	}

	private final Activity act;

	@Override
	public final void onBillingFinish() {
		if (this.internal.progressDialog.isShowing()) {
			this.internal.progressDialog.dismiss();
		}
	}

	private final DGCInternal.PurchaseCallback success;

	@Override
	public final void onBillingSuccess() {
		this.internal.makeToast("购买成功");
		if (this.internal.progressDialog.isShowing()) {
			this.internal.progressDialog.dismiss();
		}
		// The activation flag is set before onPurchased is called.
		GameInterface.setActivateFlag(this.chargeCode, true);
		this.success.onPurchased();
	}

	private final String chargeCode;

	@Override
	public final void onUserOperCancel() {
		DGCLogger.info("DGCInternal", "onUserOperCancel");
		this.success.onPurchaseFailed("onUserOperCancel");
		this.internal.post(new CancelBillingDismissRunnable(this, this.act));
		this.internal.postDelayed(new CancelExitRunnable(this), 2000L);
	}
}
