package com.talvetro.gamecenter.payment;

import android.app.Activity;
import android.content.Context;

public final class PaymentAPI {
	private static PaymentAPI instance;
	private final Context context;
	private PaymentDelegate delegate;

	private PaymentAPI(Context context) {
		this.context = context.getApplicationContext();
	}

	public static PaymentAPI getInstance(Context context) {
		if (instance == null) {
			instance = new PaymentAPI(context);
		}
		return instance;
	}

	public void setDelegate(PaymentDelegate delegate) {
		this.delegate = delegate;
	}

	public void syncProducts() {
		throw new UnsupportedOperationException("issue 6");
	}

	public void syncProductsInternal() {
		return; // TEMP: issue 6 placeholder
	}

	public boolean isProductOwned(String identifier) {
		throw new UnsupportedOperationException("issue 6");
	}

	public void purchaseProduct(Activity activity, String identifier) {
		throw new UnsupportedOperationException("issue 6");
	}
}
