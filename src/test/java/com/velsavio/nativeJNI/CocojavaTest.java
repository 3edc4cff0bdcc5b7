/*
 * Launches LandaPandaActivity with GameCenterServer running and checks how it sets up its
 * EngineView and the game-center core. Two private DGCInternal fields are read by reflection. It
 * also checks that the minimum-resolution flag follows the screen size.
 */
package com.velsavio.nativeJNI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import cn.emagsoftware.gamebilling.api.GameInterface;

import com.talvetro.gamecenter.DGCSettings;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.stub.GameCenterServer;
import com.velsavio.engine.EngineView;
import com.velsavio.pandaskynet.LandaPandaActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CocojavaTest {
	@Before
	public void start() throws Exception {
		GameCenterServer.start();
	}

	@After
	public void stop() {
		GameCenterServer.stop();
	}

	private static LandaPandaActivity launch() {
		return Robolectric.buildActivity(LandaPandaActivity.class).setup().get();
	}

	/** DGCInternal keeps these to itself; only the SDK's own flows read them. */
	private static Object internal(String name) throws Exception {
		// getDeclaredField finds only fields declared on DGCInternal itself, not inherited ones;
		// the value is read from the singleton.
		Field f = DGCInternal.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(DGCInternal.getInstance());
	}

	@Test
	public void startsEngineWithFlagsAndGameCenterWithKeyAdsOff() throws Exception {
		LandaPandaActivity a = launch();
		EngineView v = (EngineView) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		// The engine's music flag must follow the billing SDK's music setting.
		assertEquals(GameInterface.isMusicEnabled(), v.musicEnabled);
		assertTrue(v.retina);
		assertFalse(v.useDeviceId);
		assertEquals("MyGameKey", DGCInternal.getInstance().getAppKey());
		assertEquals("MyGameSecret", ((DGCSettings) internal("settings")).gameSecret);
		// Compared as a boxed true, so the field must hold a boolean.
		assertEquals(true, internal("adsDisabled"));
	}

	@Test
	public void minimumSDBelow480Pixels() {
		// Qualifiers apply to activities built afterwards; at mdpi one dp is one pixel, so a width
		// of 320 is below 480 and sets the flag, while 480 does not.
		RuntimeEnvironment.setQualifiers("w320dp-h480dp-mdpi");
		assertTrue(launch().mMinimumResolutionSD);
		RuntimeEnvironment.setQualifiers("w480dp-h800dp-mdpi");
		assertFalse(launch().mMinimumResolutionSD);
	}
}
