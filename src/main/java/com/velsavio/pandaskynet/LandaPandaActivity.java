package com.velsavio.pandaskynet;

import android.os.Bundle;
import android.util.DisplayMetrics;

import cn.emagsoftware.gamebilling.api.GameInterface;

import com.velsavio.nativeJNI.cocojava;

public class LandaPandaActivity extends cocojava
{
	static final String gameKey = "MyGameKey"; // Replace MyGameKey with right key here
    static final String gameSecret = "MyGameSecret"; // Replace MyGameSecret with right secret here

	@Override
	protected String getAppKey() {
		return gameKey;
	}
	@Override
	protected String getAppSecret() {
		return gameSecret;
	}
	

	/** Called when the activity is first created. */
	@Override	
    public void onCreate(Bundle savedInstanceState) 
    {		
		// These flags are assigned before super.onCreate, so they already hold these values when
		// the base class's onCreate runs; music follows GameInterface's setting.
		super.backgroundMusicEnabled = GameInterface.isMusicEnabled();
		super.mUSE_ADS         = false;

		super.mHAS_RETINA = true;

	    mUSE_DEVICEID = false;

	    super.onCreate(savedInstanceState);
	    // Runs after base setup and disables ads, in addition to mUSE_ADS being false.
	    this.setAdsDisabled(1);
	    
	    System.out.printf("Teste ---------------------------6\n");
		DisplayMetrics metrics = getResources().getDisplayMetrics();
	    // screens narrower than 480 pixels use the minimum SD resolution
	    if ((metrics.widthPixels < 480)) mMinimumResolutionSD = true;
	    System.out.printf("Teste ---------------------------7\n");
	}

}
