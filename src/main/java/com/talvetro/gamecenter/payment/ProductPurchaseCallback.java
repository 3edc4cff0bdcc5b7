/*
 * Receives DGCInternal.purchase's outcome for the one product of PaymentAPI it was built with.
 */
package com.talvetro.gamecenter.payment;

import android.preference.PreferenceManager;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gc.db.LocalDatabase;

/**
 * The end of a product's billing: a paid product becomes owned, is stored as a pay product to
 * upload and licenses the game; either way the delegate hears of it.
 */
final class ProductPurchaseCallback implements DGCInternal.PurchaseCallback {
	/** The payment method of the billing view, as DGCPaymentActivity knows it. */
	private static final String METHOD_CMBASE = "26";

	private final PaymentAPI api;
	private final PayableProduct product;

	ProductPurchaseCallback(PaymentAPI api, PayableProduct product) {
		this.api = api;
		this.product = product;
	}

	@Override
	public final void onPurchased() {
		product.owned = true;
		// Committed synchronously, so isProductOwned and the next sync see the product as owned at
		// once.
		api.ownership().edit().putBoolean(product.identifier, true).commit();
		// Arguments follow the order DGCWebNav uses: type, money, quantity, method and product id,
		// here with type "1" and quantity "1".
		LocalDatabase.getInstance(api.context).addPayProduct("1", String.valueOf(product.price), "1",
				METHOD_CMBASE, product.id);
		PreferenceManager.getDefaultSharedPreferences(api.context).edit().putBoolean("cmbase_licensed", true)
				.commit();
		// The charge code the product was billed with becomes the license id.
		DGCInternal.licenseId = product.chargeCode;
		api.delegate.onProductPurchased(product);
	}

	@Override
	public final void onPurchaseFailed(String message) {
		// The product is passed so the game knows which purchase failed.
		api.delegate.onProductPurchaseFailed(product, new PaymentError(message));
	}
}
