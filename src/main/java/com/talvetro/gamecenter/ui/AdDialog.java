package com.talvetro.gamecenter.ui;

import android.app.Dialog;
import android.content.Context;

public final class AdDialog extends Dialog {
    public AdDialog(Context context) {
        super(context);
        throw new UnsupportedOperationException("issue 8");
    }
}
