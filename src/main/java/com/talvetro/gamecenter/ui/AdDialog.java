/*
 * Builds its content in code: one button with the localized DOWNLOAD text is the whole content
 * view, and the caller attaches its action with setButtonListener.
 */
package com.talvetro.gamecenter.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.resource.Ad;

/**
 * The ad dialog: the ad's name as its title and one button.
 */
public final class AdDialog extends Dialog {
    private final Button button;

    public AdDialog(Context context, Ad ad) {
        super(context);
        setTitle(ad.adName);
        button = new Button(context);
        // With the platform's button1 id, findViewById(android.R.id.button1) on the dialog returns
        // this button.
        button.setId(android.R.id.button1);
        button.setText(DGCInternal.getInstance().getLocalizedString("DOWNLOAD"));
        setContentView(button);
    }

    public void setButtonListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }
}
