/*
 * Entry point for product payments. It fetches the game's product list and keeps it in memory,
 * checks ownership in a private preferences file, and starts purchases through DGCInternal. Sync
 * answers go to ProductSyncCallback and purchase answers to ProductPurchaseCallback, and both
 * report to the delegate. So setDelegate must be called before any sync or purchase.
 */
package com.talvetro.gamecenter.payment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.internal.RequestFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class PaymentAPI {
	private static PaymentAPI instance;
	final Context context;
	PaymentDelegate delegate;
	List<PayableProduct> products = new ArrayList<PayableProduct>();

	private PaymentAPI(Context context) {
		this.context = context.getApplicationContext();
	}

	public static PaymentAPI getInstance(Context context) {
		// The singleton is rebuilt when the caller's application context differs from the one
		// held, which drops the cached products and the delegate.
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PaymentAPI(context);
		}
		return instance;
	}

	public void setDelegate(PaymentDelegate delegate) {
		this.delegate = delegate;
	}

	public void syncProducts() {
		requestProducts(new ProductSyncCallback(this, true, null, null));
	}

	/**
	 * Sends the same request as syncProducts, but the delegate is not told the outcome.
	 */
	public void syncProductsInternal() {
		requestProducts(new ProductSyncCallback(this, false, null, null));
	}

	public boolean isProductOwned(String identifier) {
		return ownership().getBoolean(identifier, false);
	}

	public void purchaseProduct(Activity activity, String identifier) {
		// With no list yet, the purchase waits for a sync, and the callback then calls purchase
		// with the same activity and identifier.
		if (products.isEmpty()) {
			requestProducts(new ProductSyncCallback(this, false, activity, identifier));
		} else {
			purchase(activity, identifier);
		}
	}

	void purchase(Activity activity, String identifier) {
		for (PayableProduct product : products) {
			// Products are matched by identifier, but billing uses chargeCode.
			if (product.identifier.equals(identifier)) {
				DGCInternal.getInstance().purchase(product.chargeCode, new ProductPurchaseCallback(this, product),
						activity);
				return;
			}
		}
		// An identifier not in the list is reported as a failure with a null product.
		delegate.onProductPurchaseFailed(null, new PaymentError("no such product: " + identifier));
	}

	SharedPreferences ownership() {
		// The same file ProductPurchaseCallback writes to; keys are product identifiers.
		return context.getSharedPreferences("dgc_products", Context.MODE_PRIVATE);
	}

	private void requestProducts(ProductSyncCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("game_id", DGCInternal.getInstance().getGameInfo().gameId);
		RequestFactory.sendRequest("GET", "products", params, 257, 120, callback);
	}
}
