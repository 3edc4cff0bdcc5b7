/*
 * Launches LandaPandaActivity once with GameCenterServer running and prints its visible screen
 * through LineFollowerStart.print, so both games share one printing routine.
 */
package com.velsavio.pandaskynet;

import com.talvetro.linefollow.LineFollowerStart;
import com.talvetro.stub.GameCenterServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command of Panda Skynet (README): runs the game under Robolectric against the
 * game-center server stand-in and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PandaSkynetStart {
	@Test
	public void start() throws Exception {
		GameCenterServer.start();
		LineFollowerStart.print(Robolectric.buildActivity(LandaPandaActivity.class).setup().get());
		GameCenterServer.stop();
	}
}
