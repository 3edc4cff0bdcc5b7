/*
 * Stand-in for the native engine and renderer behind com.velsavio.nativeJNI.cocojava: not the real
 * engine, which is not rebuilt. A plain view that takes the engine's flags and draws a placeholder.
 */
package com.velsavio.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class EngineView extends View
{
	public final boolean musicEnabled;
	public final boolean retina;
	public final boolean useDeviceId;

	public EngineView(Context context, boolean musicEnabled, boolean retina, boolean useDeviceId)
	{
		super(context);
		this.musicEnabled = musicEnabled;
		this.retina = retina;
		this.useDeviceId = useDeviceId;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.drawColor(Color.BLACK);
	}
}
