/*
 * Dialog button handler that acts only when the update is forced. It then finishes the main
 * activity and, if a different activity is current, that one as well. For an optional update the
 * click does nothing beyond the dialog's own dismissal.
 */
package com.talvetro.gamecenter.core;

import android.app.Activity;
import android.content.DialogInterface;

import com.talvetro.gamecenter.resource.UpdateInfo;

final class ConditionalFinishClickListener implements DialogInterface.OnClickListener {
	ConditionalFinishClickListener(DGCInternal internal, UpdateInfo update) {
		this.internal = internal;
		this.update = update;
	}

	private DGCInternal internal;

	private final UpdateInfo update;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.update.forced) {
			this.internal.getActivity().finish();
			Activity current = this.internal.getCurrentActivity();
			// The identity check keeps the main activity from being finished twice when it is also
			// the current one.
			if ((current != null) && (current != this.internal.getActivity())) {
				current.finish();
			}
		}
	}
}
