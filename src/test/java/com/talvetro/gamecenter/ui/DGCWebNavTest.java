/*
 * Robolectric tests for DGCWebNav, the web dashboard activity, and WebCacheManager. Tests open the
 * activity from the intent that showDashboard or a game button starts, then act as the page would
 * by calling the DGCNative JavaScript interface. js reads the last URL or script loaded into the
 * page, and told checks it for an expected answer. Login, purchase, prefetch and send tests wait
 * on the test server with until, which fails after about 5 s. The DGCInternal instance is not
 * reset between tests here, so tests clear or set sessionToken themselves.
 */
package com.talvetro.gamecenter.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.config.GameCenterConfig;
import com.talvetro.gamecenter.core.ApiRegistry;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.lib.util.ParamCodec;
import com.talvetro.linefollow.LineFollower;
import com.talvetro.linefollow.R;
import com.talvetro.stub.GameCenterServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DGCWebNavTest {
	GameCenterServer server;
	LineFollower game;
	/**
	 * Captured when the test object is created, before start builds the game; the tests rely on
	 * getInstance returning this same object later.
	 */
	DGCInternal internal = DGCInternal.getInstance();

	@Before
	public void start() throws Exception {
		server = GameCenterServer.start();
		game = Robolectric.buildActivity(LineFollower.class).setup().get();
	}

	@After
	public void stop() {
		GameCenterServer.stop();
	}

	/**
	 * Mode 0 opens the dashboard and mode 2 the mall, as the asserted URL fragments show; the
	 * activity is built from the intent the game started.
	 */
	DGCWebNav open(int mode) {
		internal.showDashboard(mode);
		return Robolectric.buildActivity(DGCWebNav.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	/** Sends an action as the page does; ' stands for ". */
	static void act(DGCWebNav nav, String action, String params) {
		((NativeObject) shadowOf(nav.mWebView).getJavascriptInterface("DGCNative"))
				.action(("{'actionName':'" + action + "'" + params + "}").replace('\'', '"'));
	}

	/** The last script or URL the page got. */
	static String js(DGCWebNav nav) {
		// Idles first so any script posted to the main looper has been loaded before it is read.
		idle();
		return shadowOf(nav.mWebView).getLastLoadedUrl();
	}

	static boolean told(DGCWebNav nav, String text) {
		// Accepts ' for " like act, so expected JSON can be written without escapes.
		return js(nav).contains(text.replace('\'', '"'));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String toast() {
		idle();
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Unlike the silent loops elsewhere, this fails the test after 100 tries of 50 ms, about 5 s.
	 */
	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; !done.getAsBoolean(); i++) {
			assertTrue(i < 100);
			Thread.sleep(50);
			idle();
		}
	}

	void login(String name) throws InterruptedException {
		// Cleared first, so the wait ends only when this account's new token arrives.
		internal.sessionToken = null;
		internal.createAccount(name, "pw", null);
		until(() -> internal.sessionToken != null);
	}

	@Test
	public void ledouOpensDashboardAndMallOpensAtItsEntry() {
		game.findViewById(R.id.ledou).performClick();
		ActivityController<DGCWebNav> c = Robolectric.buildActivity(DGCWebNav.class,
				shadowOf(game).getNextStartedActivity()).setup();
		DGCWebNav nav = c.get();
		assertEquals("file:///android_asset/skynet/index.html#dashboard", js(nav));
		act(nav, "returnGame", "");
		assertTrue(nav.isFinishing());
		c.destroy();
		// The second log under the game's tag is the disappear notice, sent once the activity is
		// destroyed.
		assertEquals("onDashboardDisappear", ShadowLog.getLogsForTag("LineFollower").get(1).msg);
		DGC.showMall();
		assertEquals(2, shadowOf(game).getNextStartedActivity().getIntExtra("entryMode", -1));
	}

	@Test
	public void pageActionsAndApiActionsOnlyAfterLogin() throws Exception {
		// Cleared so earlier tests' registered names do not affect this one.
		ApiRegistry.getInstance().names.clear();
		DGCWebNav mall = open(2);
		assertTrue(js(mall).endsWith("#mall"));
		// Page-only actions work before login: log, alert and dismiss take effect, and an unknown
		// action is ignored.
		act(mall, "log", ",'message':'hello'");
		assertEquals("hello", ShadowLog.getLogsForTag("WEBUI").get(0).msg);
		act(mall, "alert", ",'title':'T','message':'M'");
		assertEquals("M", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		act(mall, "dismiss", "");
		act(mall, "noSuchAction", "");
		act(mall, "postMessage", ",'params':{'to':'1','message':'hi'}");
		// Gives any stray postMessage request time to arrive before checking that the server got
		// none and the page stayed on the mall.
		Thread.sleep(300);
		assertTrue(js(mall).endsWith("#mall"));
		assertTrue(server.messages.isEmpty());

		login("ann");
		DGCWebNav nav = open(0);
		act(nav, "postMessage", ",'params':{'to':'1','message':'hi'}");
		until(() -> told(nav, "onResult({'success':true})"));
		assertEquals("hi", server.messages.get(0).getString("message"));
		act(nav, "updateUserInfo", ",'params':{}");
		until(() -> told(nav, "'errorDetail':'nickname is missing'"));
		act(nav, "shareSina", ",'message':'s','msgID':3");
		until(() -> told(nav, "onEventResult("));
		// The greedy regex keeps the text inside the last call's parentheses, e.g.
		// javascript:X.onEventResult({...}) becomes {...}, which is then parsed as JSON.
		JSONObject shared = new JSONObject(js(nav).replaceAll(".*\\((.*)\\)", "$1"));
		assertEquals("shareSina 3 true Shared.", shared.get("actionName") + " " + shared.get("msgID") + " "
				+ shared.get("success") + " " + shared.get("detail"));
	}

	static NetworkInfo net(int type, String name) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
		// newInstance takes no type name, so it is set by reflection for code that reads the name.
		ReflectionHelpers.setField(info, "mTypeName", name);
		return info;
	}

	@Test
	public void urlsAreRouted() {
		DGCWebNav nav = open(0);
		WebViewClient client = shadowOf(nav.mWebView).getWebViewClient();
		// The scheme prefix is matched in either case: DGC: and dgc: both route the encoded JSON
		// action, here changing the title.
		client.shouldOverrideUrlLoading(nav.mWebView, "DGC:" + Uri.encode("{\"actionName\":\"changeTitle\",\"title\":\"X\"}"));
		assertEquals("X", ((TextView) nav.findViewById(R.id.dgc_id_top_title)).getText().toString());
		client.shouldOverrideUrlLoading(nav.mWebView, "dgc:" + Uri.encode("{\"actionName\":\"changeTitle\",\"title\":\"Y\"}"));
		assertEquals("Y", ((TextView) nav.findViewById(R.id.dgc_id_top_title)).getText().toString());
		assertFalse(nav.mWebView.getSettings().getSavePassword());
		ShadowConnectivityManager cm = shadowOf(nav.getSystemService(ConnectivityManager.class));
		ShadowEnvironment.setExternalStorageState("mounted");
		// On Wi-Fi an APK link opens at once; on mobile data a confirmation comes first, and with
		// the SD card removed only a toast appears.
		cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_WIFI, "WIFI"));
		client.shouldOverrideUrlLoading(nav.mWebView, "http://h/a.apk");
		assertEquals("http://h/a.apk", shadowOf(nav).getNextStartedActivity().getDataString());
		cm.setActiveNetworkInfo(net(ConnectivityManager.TYPE_MOBILE, "MOBILE"));
		client.shouldOverrideUrlLoading(nav.mWebView, "http://h/b.apk");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("http://h/b.apk", shadowOf(nav).getNextStartedActivity().getDataString());
		ShadowEnvironment.setExternalStorageState("removed");
		client.shouldOverrideUrlLoading(nav.mWebView, "http://h/c.apk");
		assertTrue(toast().startsWith("The SD card is not available."));
		// Plain pages open through ACTION_VIEW, tel links open directly, and mailto goes through a
		// chooser.
		client.shouldOverrideUrlLoading(nav.mWebView, "http://h/page");
		assertEquals(Intent.ACTION_VIEW, shadowOf(nav).getNextStartedActivity().getAction());
		client.shouldOverrideUrlLoading(nav.mWebView, "tel:123");
		assertEquals("tel:123", shadowOf(nav).getNextStartedActivity().getDataString());
		client.shouldOverrideUrlLoading(nav.mWebView, "mailto:a@b.c");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(nav).getNextStartedActivity().getAction());
	}

	@Test
	public void backButtonStepsThroughSurfaceWebViewThenPage() {
		DGCWebNav nav = open(0);
		nav.createSurfaceWebView();
		WebView surface = nav.webView;
		// The back button first steps back inside the surface web view while it can go back.
		shadowOf(surface).setCanGoBack(true);
		nav.findViewById(R.id.dgc_id_top_back).performClick();
		assertEquals(1, shadowOf(surface).getGoBackInvocations());
		shadowOf(surface).setCanGoBack(false);
		nav.findViewById(R.id.dgc_id_top_back).performClick();
		// Once the surface web view cannot go back, back removes it and tells the page; a further
		// back asks the page to go back.
		assertNull(surface.getParent());
		assertEquals("javascript:DGC.Application.notifyWebViewClosed()", js(nav));
		nav.findViewById(R.id.dgc_id_top_back).performClick();
		assertEquals("javascript:DGC.Application.goBack()", js(nav));
	}

	@Test
	public void loginPopupReportsEmptyFieldsThenLogsInAndReopensDashboard() throws Exception {
		login("bob");
		DGCWebNav nav = open(0);
		act(nav, "ready", "");
		act(nav, "showLogin", "");
		// Child 0 of the login popup's form is the name field, child 1 the password and child 2
		// the submit button.
		ViewGroup fields = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
				.getChildAt(0);
		fields.getChildAt(2).performClick();
		// An empty name is reported to the page as a failed relogin with the error text.
		assertTrue(told(nav, "'errorDetail':'Please enter a user name.'") && told(nav, "notifyAccountReLogin("));
		((EditText) fields.getChildAt(0)).setText("bob");
		fields.getChildAt(2).performClick();
		assertTrue(told(nav, "'errorDetail':'Please enter a password.'"));
		((EditText) fields.getChildAt(1)).setText("pw");
		fields.getChildAt(2).performClick();
		// After a successful login the dashboard is finished and restarted from the game in mode
		// 0.
		until(() -> shadowOf(game).peekNextStartedActivity() != null);
		assertEquals("javascript:DGC.Application.notifyAccountReLogin({\"success\":true})", js(nav));
		assertTrue(nav.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, shadowOf(game).getNextStartedActivity().getIntExtra("entryMode", -1));
	}

	@Test
	public void pageCreatesAccountAndLogsInThenTakesApiActions() throws Exception {
		ApiRegistry.getInstance().names.clear();
		DGCWebNav nav = open(0);
		act(nav, "ready", "");
		act(nav, "createAccount", ",'userName':'cid','password':'pw'");
		until(() -> "Account created.".equals(toast()));
		act(nav, "login", ",'userName':'cid','password':'pw'");
		until(() -> told(nav, "onLogin("));
		assertTrue(told(nav, "'nickname':'cid'"));
		act(nav, "postMessage", ",'params':{'to':'1','message':'hi'}");
		until(() -> told(nav, "onResult({'success':true})"));
	}

	static IntentForResult payment(DGCWebNav nav) throws InterruptedException {
		IntentForResult[] r = new IntentForResult[1];
		// Skips started activities with other request codes, keeping only the one for request code
		// 1001; the assignment inside the condition stores each candidate.
		until(() -> (r[0] = shadowOf(nav).getNextStartedActivityForResult()) != null && r[0].requestCode == 1001);
		return r[0];
	}

	static void buy(DGCWebNav nav, int method) {
		act(nav, "purchase", ",'name':'Gem','desc':'A gem','params':{'method':" + method
				+ ",'type':1,'price':2,'quantity':1,'product_id':'p1','code':'007'}");
	}

	@Test
	public void inAppPurchaseStoresAndUploadsPayProduct() throws Exception {
		login("dan");
		DGCWebNav nav = open(2);
		buy(nav, 26);
		IntentForResult started = payment(nav);
		assertEquals(DGCPaymentActivity.class.getName(), started.intent.getComponent().getClassName());
		assertTrue(new ParamCodec("skynet_p").decode(started.intent.getStringExtra("order.extra"))
				.contains("\"code\":\"007\""));
		// The result copies the request and adds the paid amount and quantity, which the upload
		// report includes.
		Intent paid = new Intent(started.intent).putExtra("wapMoney", 2f).putExtra("quantity", 1f);
		shadowOf(nav).receiveResult(started.intent, 110, paid);
		until(() -> server.players.reports("payments").size() == 1);
		// The report ends with product id, price, quantity, method and type, here p1 2.0 1.0 26 1.
		assertTrue(server.players.reports("payments").get(0).endsWith(" p1 2.0 1.0 26 1"));
		assertEquals("javascript:DGC.Application.onResult({\"success\":true})", js(nav));
		// A 102 result tells the page the purchase failed.
		shadowOf(nav).receiveResult(started.intent, 102, paid);
		assertTrue(told(nav, "'success':false"));
	}

	@Test
	public void libraryPurchaseChecksLibraryAndOrderFailureToasts() throws Exception {
		login("eve");
		DGCWebNav nav = open(2);
		buy(nav, 1);
		// Method 1 needs the payment library; while it is absent the alert's positive button opens
		// its download URL.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		until(() -> shadowOf(nav).peekNextStartedActivity() != null);
		assertTrue(shadowOf(nav).getNextStartedActivity().getDataString().endsWith("/download/paymentlibrary.apk"));
		PackageInfo library = new PackageInfo();
		library.packageName = DGCWebNav.PAYMENT_LIBRARY;
		shadowOf(nav.getPackageManager()).installPackage(library);
		buy(nav, 1);
		// Once the library package is installed, the purchase intent is sent to that package.
		assertEquals(DGCWebNav.PAYMENT_LIBRARY, payment(nav).intent.getPackage());
		// Without a session the order request fails and a session-ended toast is shown.
		internal.sessionToken = null;
		buy(nav, 26);
		until(() -> toast().startsWith("The session has ended"));
	}

	@Test
	public void prefetchKeepsFreshCopyAndFetchesStaleOne() throws Exception {
		DGCWebNav nav = open(0);
		String base = System.getProperty("dgc.server");
		File fresh = new File(WebCacheManager.getCachePath(), "api/fresh");
		File stale = new File(WebCacheManager.getCachePath(), "api/stale");
		for (File f : new File[] { fresh, stale }) {
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), "old".getBytes());
		}
		// 120 s old against a 60 s expiration makes this copy stale, while the one just written
		// stays within 60 s.
		stale.setLastModified(System.currentTimeMillis() - 120000);
		act(nav, "prefetch", ",'callback':'done','urls':[{'url':'" + base + "fresh','expiration':60},{'url':'" + base
				+ "stale','expiration':60}]");
		until(() -> told(nav, "'loaded':2"));
		assertTrue(js(nav).startsWith("javascript:done({"));
		assertEquals("old", new String(Files.readAllBytes(fresh.toPath())));
		// Only the stale file is fetched again, and the server answers with not_found content for
		// this path.
		assertTrue(new String(Files.readAllBytes(stale.toPath())).contains("not_found"));
	}

	@Test
	public void selectAndSendRequestAnswers() throws Exception {
		DGCWebNav nav = open(0);
		act(nav, "select", ",'msgID':5,'title':'Pick','items':[{'text':'A','value':'a'},{'text':'B','value':'b'}]");
		// Index 1 is B, so the callback must carry B's text and value.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertTrue(told(nav, "selectCallback(") && told(nav, "'selectItem':{'text':'B','value':'b'}"));
		String send = ",'url':'web/send','requestType':4,'params':";
		act(nav, "sendRequest", send + "{'message':'hi'}");
		until(() -> "Sent.".equals(toast()));
		// A blank message makes the send fail with a toast.
		act(nav, "sendRequest", send + "{'message':' '}");
		until(() -> "Sending failed.".equals(toast()));
		// A link parameter opens in a surface web view instead of showing a toast.
		act(nav, "sendRequest", send + "{'link':'http://h/invite'}");
		until(() -> nav.webView != null);
		assertEquals("http://h/invite", shadowOf(nav.webView).getLastLoadedUrl());
	}

	@Test
	public void webCacheIsExternalWhenEnabledAndMountedElseInternal() throws Exception {
		GameCenterConfig.externalStorage = true;
		ShadowEnvironment.setExternalStorageState("mounted");
		WebCacheManager.initCacheDirectory();
		// External storage is used only while the config allows it and the card is mounted.
		assertEquals(Environment.getExternalStorageDirectory() + "/.skynet/", WebCacheManager.getCachePath());
		idle();
		WebCacheManager.initCacheDirectory();
		assertFalse(shadowOf(Looper.getMainLooper()).isIdle()); // the ready message
		ShadowEnvironment.setExternalStorageState("removed");
		WebCacheManager.initCacheDirectory();
		// With the card removed the cache moves under the app's files directory, and external
		// space reads as -1.
		assertTrue(WebCacheManager.getCachePath().endsWith("/files/.skynet/"));
		assertEquals(-1, WebCacheManager.getAvailableExternalSpace());
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("a b", "c&d");
		// Keys and values are URL-encoded: the space becomes + and & becomes %26.
		assertEquals("{a+b=c%26d}", WebCacheManager.encodeParams(params).toString());
		assertEquals("[1,\"x\"]", WebCacheManager.toJsonArray(Arrays.asList(1, "x")).toString());
		File f = File.createTempFile("obj", null);
		WebCacheManager.writeObject(new FileOutputStream(f), "saved");
		// An object written by writeObject must read back equal from the same file.
		assertEquals("saved", WebCacheManager.readObject(new FileInputStream(f)));
	}
}
