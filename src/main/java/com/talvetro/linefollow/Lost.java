/*
 * Screen shown after a loss: it reads the "level" and "points" extras from its starting intent,
 * defaulting to 1 and 0 when they are missing, and shows each after its localized label. The back
 * button sets RESULT_OK with an empty intent and closes the screen, which returns the user to
 * whatever started it.
 */
package com.talvetro.linefollow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** Shows the level reached and the points; its button leads back to the menu. */
public class Lost extends Activity implements View.OnClickListener
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lost);
        Intent i = getIntent();
        ((TextView) findViewById(R.id.level)).setText(getString(R.string.level) + ": " + i.getIntExtra("level", 1));
        ((TextView) findViewById(R.id.points)).setText(getString(R.string.score) + ": " + i.getIntExtra("points", 0));
        findViewById(R.id.back).setOnClickListener(this);
    }

    public void onClick(View v)
    {
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
