/*
 * Robolectric tests for DGCPaymentActivity's result codes. Each test starts the activity with an
 * intent from intent() and checks the result code and finishing. Any invalid extra, is_active
 * true, or unusable order params give 102 at once. Otherwise a billing dialog is shown: completing
 * payment gives 110 with the order data, and either of its first two buttons gives 102.
 */
package com.talvetro.gamecenter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import cn.emagsoftware.gamebilling.view.BillingView;

import com.talvetro.lib.util.ParamCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DGCPaymentActivityTest {
	/**
	 * Single-quoted JSON template whose %s sets is_active; "false" is the passing case.
	 */
	static final String PARAMS = "{'game_name':'LF','code':'000','is_active':'%s','delay_time':0,'price':'2'}";

	/**
	 * All extras hold valid values, so each bad case changes exactly one thing.
	 */
	static Intent intent(String params) {
		return new Intent().putExtra("method", 26).putExtra("type", 1).putExtra("price", 2f).putExtra("quantity", 1f)
				.putExtra("name", "n").putExtra("desc", "d").putExtra("order.id", "o1").putExtra("product.id", "p1")
				.putExtra("order.extra", new ParamCodec("skynet_p").encode(params));
	}

	static DGCPaymentActivity start(Intent intent) {
		return Robolectric.buildActivity(DGCPaymentActivity.class, intent).setup().get();
	}

	static BillingView billingView(DGCPaymentActivity a) {
		assertTrue(a.billingDialog.isShowing());
		// The billing view is taken as the first child of the dialog's content frame; this fails
		// if the dialog is not showing.
		return (BillingView) ((ViewGroup) a.billingDialog.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void badExtrasOrParamsGiveErrorResult() {
		String ok = String.format(PARAMS, "false");
		// The six cases are method -1, type -1, quantity 0, null desc, is_active true, and empty
		// params; each must give 102.
		Intent[] bad = { intent(ok).putExtra("method", -1), intent(ok).putExtra("type", -1),
				intent(ok).putExtra("quantity", 0f), intent(ok).putExtra("desc", (String) null),
				intent(String.format(PARAMS, "true")), intent("") };
		for (Intent i : bad) {
			DGCPaymentActivity a = start(i);
			assertEquals(102, shadowOf(a).getResultCode());
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void paidBillGivesResult110WithOrder() {
		DGCPaymentActivity a = start(intent(String.format(PARAMS, "false")));
		billingView(a).completePayment();
		assertFalse(a.billingDialog.isShowing());
		assertEquals(110, shadowOf(a).getResultCode());
		Intent result = shadowOf(a).getResultIntent();
		assertEquals(26, result.getIntExtra("method", 0));
		assertEquals("o1", result.getStringExtra("order.id"));
		assertEquals("p1", result.getStringExtra("product.id"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void payOrCancelPressAbortsWithErrorResult() {
		// Child 0 and child 1 of the billing view each abort the payment the same way.
		for (int button = 0; button < 2; button++) {
			DGCPaymentActivity a = start(intent(String.format(PARAMS, "false")));
			billingView(a).getChildAt(button).performClick();
			assertFalse(a.billingDialog.isShowing());
			assertEquals(102, shadowOf(a).getResultCode());
			assertTrue(a.isFinishing());
		}
	}
}
