package cn.emagsoftware.gamebilling.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.emagsoftware.gamebilling.api.GameInterface;

/**
 * Stand-in for the billing SDK's billing view: not the real SDK. It has no payment backend, so
 * Pay always ends unpaid (network error 7); Cancel cancels. Only completePayment, which a test
 * calls, pays.
 */
public class BillingView extends LinearLayout {
	private final GameInterface.BillingViewCallBack callback;

	public BillingView(Context context, GameInterface.BillingViewCallBack callback) {
		super(context);
		this.callback = callback;
		setBackgroundColor(Color.WHITE);
		addButton("Pay", Color.rgb(0, 110, 40)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BillingView.this.callback.onUserOperError(7);
				BillingView.this.callback.onBillingFinish();
			}
		});
		addButton("Cancel", Color.rgb(150, 20, 20)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BillingView.this.callback.onUserOperCancel();
				BillingView.this.callback.onBillingFinish();
			}
		});
	}

	private Button addButton(String text, int color) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(color);
		addView(button);
		return button;
	}

	/** What a paid bill would report; no code of the program calls it. */
	public void completePayment() {
		callback.onBillingSuccess();
		callback.onBillingFinish();
	}
}
