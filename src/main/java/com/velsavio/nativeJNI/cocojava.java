/*
 * Connects a game's activity to the engine view and the game center SDK. The subclass's flag
 * fields and its key and secret are read only inside onCreate. Changing a flag after onCreate
 * therefore leaves the view and the ad setting made there as they were, except through
 * setAdsDisabled.
 */
package com.velsavio.nativeJNI;

import android.app.Activity;
import android.os.Bundle;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.DGCSettings;
import com.talvetro.gamecenter.core.DGCInternal;
import com.velsavio.engine.EngineView;

/**
 * The engine activity a game extends. The game sets the flags before calling onCreate, which hands
 * them to the engine's view and starts the game center with the game's key and secret.
 */
public abstract class cocojava extends Activity
{
	protected boolean backgroundMusicEnabled = true;
	/**
	 * Inverted in onCreate: the default true leaves ads enabled.
	 */
	protected boolean mUSE_ADS = true;
	protected boolean mHAS_RETINA;
	protected boolean mUSE_DEVICEID = true;
	protected boolean mMinimumResolutionSD;

	protected abstract String getAppKey();

	protected abstract String getAppSecret();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(new EngineView(this, backgroundMusicEnabled, mHAS_RETINA, mUSE_DEVICEID));
		// Runs before DGC.initialize, so the ad setting is already made when initialization
		// starts.
		DGCInternal.getInstance().setAdsDisabled(!mUSE_ADS);
		DGC.initialize(this, new DGCSettings(getAppKey(), getAppSecret()), null);
	}

	/** 1 keeps the game center's ads off for this game, 0 lets them show. */
	public void setAdsDisabled(int disabled)
	{
		// Any nonzero value disables ads, so -1 behaves like 1.
		DGCInternal.getInstance().setAdsDisabled(disabled != 0);
	}
}
