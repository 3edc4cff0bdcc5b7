/*
 * Handles the answer to PaymentAPI's products request. It is built with a notify flag and, for a
 * purchase that waited, an activity and identifier; syncProducts sets only notify, and
 * purchaseProduct sets only the pending purchase.
 */
package com.talvetro.gamecenter.payment;

import android.app.Activity;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

import java.util.List;

/**
 * Keeps the synced products; tells the delegate when asked to, and goes on with a purchase that
 * waited for the list.
 */
final class ProductSyncCallback implements RequestCallback {
	private final PaymentAPI api;
	private final boolean notify;
	private final Activity activity;
	private final String identifier;

	ProductSyncCallback(PaymentAPI api, boolean notify, Activity activity, String identifier) {
		this.api = api;
		this.notify = notify;
		this.activity = activity;
		this.identifier = identifier;
	}

	@Override
	public final void onSuccess(Object result) {
		List<PayableProduct> products = (List<PayableProduct>) result;
		// Ownership comes from local preferences, not from the server, so a purchase recorded on
		// this device stays owned after each sync.
		for (PayableProduct product : products) {
			product.owned = api.isProductOwned(product.identifier);
		}
		// Replaces the whole list that purchase searches.
		api.products = products;
		if (notify) {
			api.delegate.onProductsSynced(products);
		}
		// If the identifier is still not in the new list, purchase reports a failure with a null
		// product.
		if (activity != null) {
			api.purchase(activity, identifier);
		}
	}

	@Override
	public final void onFail(RequestError error) {
		// The message comes from DGCInternal's error mapping and serves both kinds of report.
		PaymentError paymentError = new PaymentError(DGCInternal.getInstance().getErrorMessage(error));
		if (notify) {
			api.delegate.onProductsSyncFailed(paymentError);
		}
		if (activity != null) {
			api.delegate.onProductPurchaseFailed(null, paymentError);
		}
	}
}
