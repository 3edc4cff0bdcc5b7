package cn.emagsoftware.gamebilling.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Stand-in for the billing SDK's billing view: not the real SDK.
 */
public class BillingView extends LinearLayout {
	public BillingView(Context context) {
		super(context);
	}
}
