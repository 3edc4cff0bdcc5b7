package com.talvetro.gamecenter.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.linefollow.LineFollower;
import com.talvetro.linefollow.R;
import com.talvetro.stub.GameCenterServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DGCWebNavTest {
	GameCenterServer server;
	LineFollower game;

	@Before
	public void start() throws Exception {
		server = GameCenterServer.start();
		game = Robolectric.buildActivity(LineFollower.class).setup().get();
	}

	@After
	public void stop() {
		GameCenterServer.stop();
	}

	ActivityController<DGCWebNav> open(int mode) {
		DGCInternal.getInstance().showDashboard(mode);
		return Robolectric.buildActivity(DGCWebNav.class, shadowOf(game).getNextStartedActivity()).setup();
	}

	static void act(DGCWebNav nav, String json) {
		((NativeObject) shadowOf(nav.mWebView).getJavascriptInterface("DGCNative")).action(json);
	}

	static String js(WebView view) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(view).getLastLoadedUrl();
	}

	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void ledouOpensDashboardAndReturnGameCloses() {
		game.findViewById(R.id.ledou).performClick();
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(0, intent.getIntExtra("entryMode", -1));
		ActivityController<DGCWebNav> c = Robolectric.buildActivity(DGCWebNav.class, intent).setup();
		DGCWebNav nav = c.get();
		assertEquals("file:///android_asset/skynet/index.html#dashboard", js(nav.mWebView));
		act(nav, "{\"actionName\":\"returnGame\"}");
		assertTrue(nav.isFinishing());
		c.destroy();
		System.out.println(ShadowLog.getLogsForTag("LineFollower"));
	}
}
