/*
 * Turns a finished level's scores into a new running total and returns it to the activity that
 * started this one. onCreate reads the level, time and previous total from the starting intent,
 * sums them once, and fills three labels. onClick only sends back the value onCreate stored.
 */
package com.talvetro.linefollow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** Shows the finished level's points, its time and the new total; its button returns the total. */
public class Next extends Activity implements View.OnClickListener
{
    /**
     * Set only in onCreate, so onClick relies on onCreate having run first.
     */
    private int points;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.next);
        Intent i = getIntent();
        int levelPoints = i.getIntExtra("levelPoints", 0);
        double timePoints = i.getDoubleExtra("timePoints", 0);
        // Missing extras count as 0, and the cast drops the fraction of the time points. For
        // example, totalPoints 100, levelPoints 50 and timePoints 12.9 give 162, while the time
        // label still shows 12.9.
        points = i.getIntExtra("totalPoints", 0) + levelPoints + (int) timePoints;

        ((TextView) findViewById(R.id.levelPoints)).setText(getString(R.string.score) + ": " + levelPoints);
        ((TextView) findViewById(R.id.timePoints)).setText(getString(R.string.time) + ": " + timePoints);
        ((TextView) findViewById(R.id.totalPoints)).setText(getString(R.string.total_score) + ": " + points);
        findViewById(R.id.next).setOnClickListener(this);
    }

    public void onClick(View v)
    {
        setResult(RESULT_OK, new Intent().putExtra("points", points));
        finish();
    }
}
