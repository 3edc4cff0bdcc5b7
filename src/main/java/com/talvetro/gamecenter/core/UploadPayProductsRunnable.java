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
import java.util.Iterator;

final class UploadPayProductsRunnable implements Runnable {
	UploadPayProductsRunnable(DGCInternal paramDGCInternal, Context paramContext) {
		this.internal = paramDGCInternal;
		this.context = paramContext;
	}

	private final Context context;
	private DGCInternal internal;

	@Override
	public final void run() {
		ArrayList localArrayList = LocalDatabase.getInstance(this.internal.getContext())
				.getPendingPayProducts();
		if ((localArrayList != null) && (localArrayList.size() > 0)) {
			Iterator localIterator = localArrayList.iterator();
			while (true) {
				if (!localIterator.hasNext())
					return;
				HashMap localHashMap = (HashMap) localIterator.next();
				// Stop uploading as soon as the network is gone.
				if (!DeviceUtils.isNetworkAvailable(this.context))
					return;
				if (GameCenterConfig.debug)
					Log.d("test", "PayProduct:" + localHashMap.toString());
				HashMap localMap = new HashMap();
				localMap.put("type", (String) localHashMap.get("type"));
				localMap.put("recharge", (String) localHashMap.get("price"));
				localMap.put("quantity", (String) localHashMap.get("quantity"));
				localMap.put("channel_id", DGCInternal.getInstance().getChannelId());
				localMap.put("paymethod", (String) localHashMap.get("method"));
				localMap.put("product_id", (String) localHashMap.get("product_id"));
				HttpRequest localRequest = RequestFactory.createRequest("POST", "payments/create", localMap,
						4353);
				Object localObject = new RequestExecutor(localRequest).execute(121);
				if ((localObject instanceof RequestError))
					DGCLogger
							.debug("DGCInternal",
									"updatePayProduct fail "
											+ ((RequestError) localObject).message + " "
											+ ((RequestError) localObject).code);
				else {
					if ((!TextUtils.isEmpty((CharSequence) localHashMap
							.get("_id")))
							&& (LocalDatabase
									.getInstance(this.context)
									.deletePayProduct((String) localHashMap.get("_id")))) {
						PaymentRecords.setStatus(((PaymentResult) localObject).orderId,
								"1");
					}
				}
			}
		}
	}
}
