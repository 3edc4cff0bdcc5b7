/*
 * Checks the smallest path: with GameCenterServer running, the activity builds, shows version 1.0
 * and has a runGame button.
 */
package com.talvetro.linefollow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.talvetro.stub.GameCenterServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LineFollowerStartTest {
	@Before
	public void startServer() throws Exception {
		GameCenterServer.start();
	}

	@After
	public void stopServer() {
		GameCenterServer.stop();
	}

	@Test
	public void startsWithMenuAndVersion() {
		LineFollower activity = Robolectric.buildActivity(LineFollower.class).setup().get();
		// The version string is also asserted in LineFollowerGameTest, so both must change
		// together.
		assertEquals("1.0", ((TextView) activity.findViewById(R.id.app_version)).getText().toString());
		assertNotNull(activity.findViewById(R.id.runGame));
	}
}
