/*
 * Callbacks a game subclasses to learn the outcome of product syncs, purchases, consumption,
 * redemption, points and virtual money. Each success method has a matching failure method.
 * Failures carry either a PaymentError or a plain detail string.
 */
package com.talvetro.gamecenter.payment;

import java.util.List;

/**
 * What the game hears about its products.
 */
public abstract class PaymentDelegate {
	/**
	 * Called after an explicit syncProducts, with the list that now backs purchases and with each
	 * product's owned flag already filled in from local records.
	 */
	public abstract void onProductsSynced(List<PayableProduct> payableProducts);

	/**
	 * Only for notified syncs; a sync started by a purchase reports through
	 * onProductPurchaseFailed instead.
	 */
	public abstract void onProductsSyncFailed(PaymentError error);

	/**
	 * Called after the product has been marked owned locally and recorded as a pay product.
	 */
	public abstract void onProductPurchased(PayableProduct payableProduct);

	/**
	 * payableProduct is null when the identifier was not in the list or the list could not be
	 * fetched.
	 */
	public abstract void onProductPurchaseFailed(PayableProduct payableProduct, PaymentError error);

	public abstract void onProductConsumed(PayableProduct payableProduct);

	public abstract void onProductConsumeFailed(PayableProduct payableProduct, PaymentError error);

	public abstract void onCustomProductBought(String productId);

	public abstract void onCustomProductBoughtFailed(String productID, String errorDetail);

	public abstract void onCustomProductRedeemed(String productId);

	public abstract void onCustomProductRedeemedFailed(String productId, String errorDetail);

	public abstract void onProductRedeemed(PayableProduct payableProduct);

	public abstract void onProductRedeemedFailed(PayableProduct payableProduct, String errorDetail);

	public abstract void onOffersPointsGot(int points);

	public abstract void onOffersPointsGotFailed();

	public abstract void onPointsSpentOnCustomProduct(String productID);

	public abstract void onPointsSpentOnCustomProductFailed(String productID);

	public abstract void onPointsSpent(PayableProduct payableProduct);

	public abstract void onPointsSpentFailed(PayableProduct payableProduct);

	public abstract void onVirtualMoneyBought(String productID);

	public abstract void onVirtualMoneyBoughtFailed(String productID, String errorDetail);
}
