/*
 * Prints a launched activity's visible view tree as text, depth first in child order: one line per
 * shown text view (buttons marked), per clickable view with an id, and per other leaf view.
 */
package com.talvetro.linefollow;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvetro.stub.GameCenterServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command of Line Follower (README): runs the app under Robolectric against the
 * game-center server stand-in and prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LineFollowerStart {
	@Test
	public void start() throws Exception {
		GameCenterServer.start();
		print(Robolectric.buildActivity(LineFollower.class).setup().get());
		GameCenterServer.stop();
	}

	public static void print(Activity activity) {
		// If dgc.server is not set, the header shows null.
		System.out.println("== " + activity.getClass().getSimpleName() + " on " + System.getProperty("dgc.server"));
		print(activity.getWindow().getDecorView(), activity);
	}

	private static void print(View view, Activity activity) {
		// A view that is not visible is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView) {
			System.out.println((view instanceof Button ? "[button] " : "") + ((TextView) view).getText());
		} else if (view.isClickable() && view.getId() != View.NO_ID) {
			System.out.println("[image button] " + activity.getResources().getResourceEntryName(view.getId()));
		} else if (!(view instanceof ViewGroup)) {
			System.out.println("[" + view.getClass().getSimpleName() + "]");
		}
		// Groups print nothing of their own unless clickable with an id; their children are always
		// walked.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), activity);
		}
	}
}
