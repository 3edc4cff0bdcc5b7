/*
 * Represents a created order and posts new ones to the server.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestFactory;

import java.util.Map;

public final class Order {
	public String id;
	public String extra;

	public interface Callback extends RequestCallback {
		void onOrderCreated(Order order);
	}

	/** Posts the purchase params to "orders"; the created order goes to onOrderCreated. */
	public static void create(Map<String, String> params, final Callback callback) {
		// On success the result is cast to Order and goes only to onOrderCreated; the callback's
		// own onSuccess is never called here. Failures reach onFail.
		RequestFactory.sendRequest("POST", "orders", params, 4353, 122, new RequestCallback() {
			@Override
			public void onSuccess(Object result) {
				callback.onOrderCreated((Order) result);
			}

			@Override
			public void onFail(RequestError error) {
				callback.onFail(error);
			}
		});
	}
}
