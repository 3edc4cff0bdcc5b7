/*
 * Drives the LineFollower activity through Robolectric. Each test starts GameCenterServer, builds
 * the activity and starts a round with the runGame button. It then moves the game forward by hand:
 * by idling the main looper so timed ticks run, by feeding orientation events and touches, or by
 * placing the ball and calling step once. Next, Lost and HelpActivity are built from the intent
 * the activity started. Their result goes back through receiveResult, so each test keeps the real
 * order of start, finish and result.
 */
package com.talvetro.linefollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetro.stub.GameCenterServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class LineFollowerGameTest {
	/**
	 * The activity under test, rebuilt before every test; its display field holds the running
	 * GameDisplay.
	 */
	private LineFollower a;

	@Before
	public void start() throws Exception {
		// The server is started first so it is already running when setup() takes the activity
		// through create, start and resume.
		GameCenterServer.start();
		a = Robolectric.buildActivity(LineFollower.class).setup().get();
	}

	@After
	public void stop() {
		GameCenterServer.stop();
	}

	private GameDisplay play() {
		// The click makes a new GameDisplay each time, as the tests show with assertNotSame after
		// a second click.
		a.findViewById(R.id.runGame).performClick();
		return a.display;
	}

	/** One tick with the ball at the line's end or off the line; returns the screen it starts. */
	private Intent end(GameDisplay d, boolean atEnd) {
		// Puts the ball on the line's last point to reach its end, or at the origin, which these
		// tests treat as off the line; one step then decides the round.
		d.mPlayer.position = atEnd ? d.line[d.line.length - 1] : new Vector2(0, 0);
		d.step();
		// getNextStartedActivityForResult takes the intent off the shadow's queue, so a later call
		// sees only later starts.
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	private static String text(Activity s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	private void idle(int ms) {
		// Advances the main looper's clock by ms and runs what falls due in that span, which is
		// how the game's timed ticks run here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private void tap() {
		// A lone ACTION_UP at (0,0); the tests rely on each such touch toggling pause.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	@Test
	public void tiltMovesBallTapPausesAndLineEarnsPoints() {
		GameDisplay d = play();
		assertSame(d, ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
		// 30 is the thickness without the bought product; PaymentTest expects 50 once it is
		// unlocked.
		assertEquals(30, d.thickness);
		// TYPE_ORIENTATION values are azimuth, pitch and roll; pitch -5 and roll 10 must come out
		// as a movement of (-2, 1).
		a.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION))
				.setValues(new float[] {0, -5, 10}).build());
		assertEquals(-2f, d.mPlayer.getMovement().x, 0);
		assertEquals(1f, d.mPlayer.getMovement().y, 0);
		Vector2 from = d.mPlayer.position;
		idle(200);
		// 200 ms of idling gives time 200 and 4 points, that is one point per 50 ms tick while on
		// the line.
		assertEquals(200, d.time);
		assertEquals(4, d.points);
		assertTrue(d.mPlayer.position.x < from.x && d.mPlayer.position.y > from.y);

		tap();
		// While paused, 200 ms change neither time nor points; after the second tap 50 ms add
		// exactly one tick.
		idle(200);
		assertEquals(200, d.time);
		assertEquals(4, d.points);
		tap();
		idle(50);
		assertEquals(250, d.time);
	}

	@Test
	public void tiltIsHeardOnlyWhileResumed() {
		// Built step by step so a shadow orientation sensor exists before resume; the listener
		// must be added on each resume and dropped on pause.
		ActivityController<LineFollower> c = Robolectric.buildActivity(LineFollower.class).create();
		SensorManager m = c.get().getSystemService(SensorManager.class);
		shadowOf(m).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		c.start().resume();
		assertTrue(shadowOf(m).hasListener(c.get()));
		c.pause();
		assertFalse(shadowOf(m).hasListener(c.get()));
		c.resume();
		assertTrue(shadowOf(m).hasListener(c.get()));
	}

	@Test
	public void endOfLineShowsNextAndNextLevelStartsWithTotal() {
		GameDisplay d = play();
		idle(3000);
		Intent next = end(d, true);
		assertEquals(Next.class.getName(), next.getComponent().getClassName());
		Next n = Robolectric.buildActivity(Next.class, next).setup().get();
		assertEquals("Score: 60", text(n, R.id.levelPoints));
		// 3.05 is the 3000 ms idled plus the one 50 ms tick that end runs, while the score stays
		// at 60, one point per tick over 3000 ms.
		assertEquals("Time: 3.05", text(n, R.id.timePoints));
		assertEquals("Total score: 63", text(n, R.id.totalPoints));
		n.findViewById(R.id.next).performClick();
		assertTrue(n.isFinishing());
		// Hands Next's result back as if Next had finished; the activity then takes the total,
		// moves to level 1 and builds a new display.
		shadowOf(a).receiveResult(next, Activity.RESULT_OK, shadowOf(n).getResultIntent());
		assertEquals(63, a.tPoints);
		assertEquals(1, a.level);
		assertNotSame(d, a.display);
		assertEquals(4, a.display.line.length);
		assertTrue(a.playing);
	}

	@Test
	public void leavingLineShowsLostAndMenuComesBack() {
		GameDisplay d = play();
		Intent lost = end(d, false);
		// Losing detaches the display at once, before Lost returns anything.
		assertNull(d.getParent());
		Lost l = Robolectric.buildActivity(Lost.class, lost).setup().get();
		// The shown level is one more than a.level: the first round is level 0, and after one win
		// the Lost intent carries 2.
		assertEquals("Level: 1", text(l, R.id.level));
		assertEquals("Score: 0", text(l, R.id.points));
		l.findViewById(R.id.back).performClick();
		shadowOf(a).receiveResult(lost, Activity.RESULT_OK, shadowOf(l).getResultIntent());
		assertFalse(a.playing);
		assertEquals("1.0", text(a, R.id.app_version));
		// Back on the menu, the buy, more-games and settings buttons must all use the activity
		// itself as click listener.
		for (int id : new int[] { R.id.purchaseProduct, R.id.showMoreGames, R.id.ShowGameSetting })
			assertSame(a, shadowOf((View) a.findViewById(id)).getOnClickListener());
		a.findViewById(R.id.showExit).performClick();
		assertEquals("Exit the game?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Runs that test's hint check again, now with the menu back in place.
		backHidesVisibleHint();
		a.findViewById(R.id.runGame).performClick();
		assertNotSame(d, a.display);
		assertTrue(a.playing);
	}

	@Test
	public void lostPointsNeverNegative() {
		Intent next = end(play(), true);
		// An empty result intent leaves tPoints at -1, so the next loss must report 0 rather than
		// a negative score.
		shadowOf(a).receiveResult(next, Activity.RESULT_OK, new Intent());
		assertEquals(-1, a.tPoints);
		idle(100);
		Intent lost = end(a.display, false);
		assertEquals(2, lost.getIntExtra("level", 0));
		assertEquals(0, lost.getIntExtra("points", -1));
		assertEquals(0, a.display.points);
	}

	@Test
	public void highScoresSavedLoadedInOrderAndListed() {
		// mScores is static, so this test needs it empty when it starts.
		assertTrue(LineFollower.mScores.isEmpty());
		LineFollower.mScores.add(new Score("b", 5));
		LineFollower.mScores.add(new Score("a", 9));
		// Saving and loading keeps the list's order, not score order: b with 5 stays ahead of a
		// with 9.
		a.saveScores();
		a.loadScores();
		assertEquals(2, LineFollower.mScores.size());
		assertEquals("b", LineFollower.mScores.get(0).getName());
		assertEquals(9, LineFollower.mScores.get(1).getScore());
		a.findViewById(R.id.runHighScore).performClick();
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(R.string.highscore), shadowOf(shown).getTitle());
		// Each list row is the name, two spaces, then the score.
		assertEquals("a  9", shown.getListView().getAdapter().getItem(1));
	}

	@Test
	public void helpShowsHelpText() {
		a.findViewById(R.id.runHelp).performClick();
		HelpActivity h = Robolectric.buildActivity(HelpActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals(h.getString(R.string.help_text), text(h, R.id.help_text_view));
	}

	@Test
	public void backHidesVisibleHint() {
		ViewGroup root = a.findViewById(R.id.wholescreen);
		// The hint is taken to be the last child of wholescreen.
		View hint = root.getChildAt(root.getChildCount() - 1);
		hint.setVisibility(View.VISIBLE);
		// Returning true tells Android the Back key was handled.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(View.GONE, hint.getVisibility());
	}
}
