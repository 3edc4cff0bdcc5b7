/*
 * Uploads payment entries queued in the local database, one blocking request per entry, so its
 * thread waits on each call. Each row's type, price, quantity, method and product_id become the
 * payments/create parameters, along with the channel id. A failed upload is only logged and the
 * row stays queued. A successful one deletes the row by its "_id" and, only if that delete
 * succeeds, marks the payment record for the returned order id with status "1".
 */
package com.talvetro.gamecenter.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.talvetro.gamecenter.bean.PaymentResult;
import com.talvetro.gamecenter.config.GameCenterConfig;
import com.talvetro.gc.db.LocalDatabase;
import com.talvetro.gc.db.PaymentRecords;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestExecutor;
import com.talvetro.lib.internal.RequestFactory;
import com.talvetro.lib.net.HttpRequest;
import com.talvetro.lib.util.DeviceUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class UploadPayProductsRunnable implements Runnable {
	UploadPayProductsRunnable(DGCInternal internal, Context context) {
		this.internal = internal;
		this.context = context;
	}

	private final Context context;
	private DGCInternal internal;

	@Override
	public final void run() {
		ArrayList<HashMap<String, String>> products = LocalDatabase.getInstance(this.internal.getContext())
				.getPendingPayProducts();
		// A null or empty queue means there is nothing to send.
		if ((products != null) && (products.size() > 0)) {
			for (HashMap<String, String> product : products) {
				// Stop uploading as soon as the network is gone.
				if (!DeviceUtils.isNetworkAvailable(this.context))
					return;
				if (GameCenterConfig.debug)
					Log.d("test", "PayProduct:" + product.toString());
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("type", product.get("type"));
				// The stored price is sent under the name "recharge", and the method under
				// "paymethod".
				params.put("recharge", product.get("price"));
				params.put("quantity", product.get("quantity"));
				params.put("channel_id", DGCInternal.getInstance().getChannelId());
				params.put("paymethod", product.get("method"));
				params.put("product_id", product.get("product_id"));
				HttpRequest request = RequestFactory.createRequest("POST", "payments/create", params,
						4353);
				// Synchronous call; the result is either a RequestError or the parsed reply, which
				// the success branch casts to PaymentResult.
				Object result = new RequestExecutor(request).execute(121);
				if ((result instanceof RequestError))
					DGCLogger
							.debug("DGCInternal",
									"updatePayProduct fail "
											+ ((RequestError) result).message + " "
											+ ((RequestError) result).code);
				else {
					// Rows without an "_id" are never deleted, so they are uploaded again on the
					// next run.
					if ((!TextUtils.isEmpty(product
							.get("_id")))
							&& (LocalDatabase
									.getInstance(this.context)
									.deletePayProduct(product.get("_id")))) {
						PaymentRecords.setStatus(((PaymentResult) result).orderId,
								"1");
					}
				}
			}
		}
	}
}
