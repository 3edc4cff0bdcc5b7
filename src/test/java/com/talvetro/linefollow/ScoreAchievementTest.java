/*
 * Checks how the game's scores and achievements reach the game-center server. A loss reports the
 * total to the highscore board and unlocks achievements by threshold. Records made before signing
 * in wait in pending tables until the account is set up. Repeated unlocks stay silent while other
 * failures show a toast. Identifiers are turned into server ids through DevSettingsSynchronizer
 * before the server's stored values are read.
 */
package com.talvetro.linefollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.core.DevSettingsSynchronizer;
import com.talvetro.gamecenter.core.GameCenterTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ScoreAchievementTest extends GameCenterTestBase {
	private static final String BOARD = "com.talvetro.linefollower.highscore";
	private static final String ACHIEVEMENT = "com.talvetro.linefollower.achievement.";

	/**
	 * Looked up for the current player by server id, so the result is null until something was
	 * recorded.
	 */
	private Float progress(int achievement) {
		return server.players.progress(DGC.getCurrentPlayer().id,
				DevSettingsSynchronizer.getAchievementIdentifier(ACHIEVEMENT + achievement));
	}

	private Long best() {
		return server.players.score(DGC.getCurrentPlayer().id, DevSettingsSynchronizer.getLeaderboardIdentifier(BOARD));
	}

	@Test
	public void losingReportsTheTotalAndTheAchievementsOfItsThresholds() throws Exception {
		account(true, "pw");
		game.level = 4;
		game.tPoints = 2500;
		game.lose();
		// Reports are sent without blocking, so this waits until both pending tables are empty and
		// a best score exists.
		await(() -> count("pending_scores") + count("pending_achievements") == 0 && best() != null);
		assertEquals(2500L, (long) best());
		for (int i = 1; i <= 5; i++)
			assertEquals(i == 3 || i == 5 ? null : 1f, progress(i));
		assertEquals("Achievement unlocked!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordsMadeOfflineAreSentAfterTheSettingsSync() throws Exception {
		DGC.reportScore(300, BOARD);
		DGC.updateAchievement(1f, ACHIEVEMENT + 3);
		assertEquals(2, count("pending_scores") + count("pending_achievements"));
		account(true, "pw");
		await(() -> count("pending_scores") + count("pending_achievements") == 0);
		assertEquals(300L, (long) best());
		assertEquals(1f, progress(3), 0f);
	}

	@Test
	public void unlockingTwiceShowsNoToastButOtherFailuresDo() throws Exception {
		account(true, "pw");
		DGC.updateAchievement(1f, ACHIEVEMENT + 1);
		await(() -> count("pending_achievements") == 0);
		ShadowToast.reset();
		DGC.updateAchievement(1f, ACHIEVEMENT + 1);
		// A token the server does not know makes the next unlock fail with invalid_token; the
		// repeat of achievement 1, refused as has_got_before, must add no toast.
		internal.sessionToken = "gone";
		DGC.updateAchievement(1f, ACHIEVEMENT + 2);
		await(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("The session has ended; please log in again.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aZeroTotalReportsNoScore() throws Exception {
		account(true, "pw");
		// tPoints keeps its start value here, and the test expects that total to queue no score.
		game.lose();
		assertEquals(0, count("pending_scores"));
		assertNull(best());
	}
}
