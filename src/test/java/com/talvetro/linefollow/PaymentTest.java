/*
 * Exercises the purchase of the line-thickness product through the game's purchase button. The
 * click makes the game-center core show a progress dialog holding a BillingView. Each test presses
 * one of its buttons or completes payment, then checks the dialog, logs, process state, ownership
 * flags and stored settings. Work that finishes off the main thread is waited for with await,
 * which sleeps and drains the main looper in turn.
 */
package com.talvetro.linefollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ViewGroup;

import cn.emagsoftware.gamebilling.api.GameInterface;
import cn.emagsoftware.gamebilling.view.BillingView;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gc.db.LocalDatabase;
import com.talvetro.stub.GameCenterServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	static final String PRODUCT = "com.talvetro.linefollower.product";
	/**
	 * The running server; tests change its answers through fields such as productsFailure.
	 */
	GameCenterServer server;
	LineFollower game;

	@Before
	public void launch() throws Exception {
		server = GameCenterServer.start();
		game = Robolectric.buildActivity(LineFollower.class).setup().get();
	}

	@After
	public void stopServer() {
		GameCenterServer.stop();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Tries up to 250 times, 20 ms apart (about 5 s), draining the main looper between tries
		// so posted callbacks run; the final assert fails the test if the condition never held.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	BillingView openBilling() throws InterruptedException {
		game.findViewById(R.id.purchaseProduct).performClick();
		await(() -> DGCInternal.getInstance().progressDialog.isShowing());
		// The BillingView is expected as the first child of the dialog's content view.
		ViewGroup content = DGCInternal.getInstance().progressDialog.findViewById(android.R.id.content);
		return (BillingView) content.getChildAt(0);
	}

	@Test
	public void syncsProductsOrReportsServerFailure() throws Exception {
		PaymentAPI.getInstance(game).syncProducts();
		await(() -> "sync products success!".equals(ShadowToast.getTextOfLatestToast()));
		// Setting productsFailure turns the second sync into the failure path, so the same call
		// now ends in the fail toast.
		server.productsFailure = "down";
		PaymentAPI.getInstance(game).syncProducts();
		await(() -> "sync products fail!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void payAndCancelPressesEndUnpaidAndExit() throws Exception {
		// Button 0 is Pay and 1 is Cancel, in BillingView's order; the second pass relaunches
		// because the first leaves the game finishing.
		for (int button = 0; button < 2; button++) {
			if (button == 1)
				launch();
			// Logs and the killed-process record are cleared so each pass checks only its own.
			ShadowLog.clear();
			ShadowProcess.reset();
			openBilling().getChildAt(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(DGCInternal.getInstance().progressDialog.isShowing());
			assertTrue(game.isFinishing());
			assertTrue(ShadowLog.getLogsForTag("LineFollower").stream()
					.anyMatch(l -> l.type == Log.ERROR && l.msg.equals("onProductPurchaseFailed")));
			// The kill is checked only after 2 s of looper time, so a delayed kill has fallen due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
			assertFalse(PaymentAPI.getInstance(game).isProductOwned(PRODUCT));
		}
		// Checked once, after both passes, against the latest toast.
		assertEquals("联网购买失败，请检查网络", ShadowToast.getTextOfLatestToast().toString());
	}

	@Test
	public void paidBillUnlocksThickLine() throws Exception {
		openBilling().completePayment();
		assertFalse(DGCInternal.getInstance().progressDialog.isShowing());
		// A completed bill must set every ownership record together: the activate flag for item
		// 000, PaymentAPI ownership, the cmbase_licensed preference, the license id, a pending pay
		// record for product 1 and the game's hasUnlocked setting.
		assertTrue(GameInterface.getActivateFlag("000"));
		assertTrue(PaymentAPI.getInstance(game).isProductOwned(PRODUCT));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(game).getBoolean("cmbase_licensed", false));
		assertEquals("000", DGCInternal.licenseId);
		assertEquals("1", LocalDatabase.getInstance(game).getPendingPayProducts().get(0).get("product_id"));
		assertTrue(game.getSharedPreferences("settings", 0).getBoolean("hasUnlocked", false));
		game.findViewById(R.id.runGame).performClick();
		// With hasUnlocked set, the next round uses thickness 50 instead of the default 30.
		assertEquals(50, game.display.thickness);
	}
}
