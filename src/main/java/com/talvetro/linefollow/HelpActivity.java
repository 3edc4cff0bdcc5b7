/*
 * Shows the static help layout and has no behaviour of its own.
 */
package com.talvetro.linefollow;

import android.app.Activity;
import android.os.Bundle;

public class HelpActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
    }
}
