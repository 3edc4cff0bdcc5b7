/*
 * Runs the game loop on the view's own message queue: attaching the view schedules a tick every
 * TICK ms, detaching removes it, and each tick calls step. step moves the ball, measures its pixel
 * distance to the nearest segment of the line, and then ends the game through lose, ends the level
 * through nextLevel, or scores a point and redraws. The line and the ball are stored as fractions
 * of the view and turned into pixels by onScreen when needed. paused skips the work of step while
 * the ticks keep running.
 */
package com.talvetro.linefollow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The game view: a zigzag line down the screen and the ball that must follow it. The line and the
 * ball's position are kept in fractions of the view; the ball moves by its movement in pixels on
 * each tick.
 */
public class GameDisplay extends View
{
    /**
     * Milliseconds between ticks; time also grows by this much on each tick.
     */
    static final long TICK = 50;
    // Used while the view has no size yet.
    private static final int DEFAULT_WIDTH = 320;
    private static final int DEFAULT_HEIGHT = 480;

    Ball mPlayer;
    /**
     * points counts the ticks spent on the line, and time the game time in ms.
     */
    int points;
    long time;
    boolean paused;

    /**
     * Corners of the zigzag in view fractions, from top to bottom.
     */
    final Vector2[] line;
    final int thickness;
    private final LineFollower game;
    private final Paint paint = new Paint();
    /**
     * Set once the game or the level ends; it stops both step and the rescheduling.
     */
    private boolean over;

    private final Runnable tick = new Runnable() {
        public void run() {
            step();
            // Reschedules itself until over is set; while paused it keeps ticking without doing
            // anything.
            if (!over) postDelayed(this, TICK);
        }
    };

    public GameDisplay(LineFollower game, int level, int thickness)
    {
        super(game);
        this.game = game;
        this.thickness = thickness;
        // Each level adds a turn, so the segments get shorter and the turns sharper.
        line = new Vector2[level + 2];
        for (int i = 0; i < line.length; i++) {
            // Example: level 2 gives 4 corners, with x 0.5, 0.3, 0.7, 0.3 and y 0.1, 0.367, 0.633,
            // 0.9, so the line always starts at the centre and ends at y 0.9.
            float x = i == 0 ? 0.5f : (i % 2 == 1 ? 0.3f : 0.7f);
            line[i] = new Vector2(x, 0.1f + 0.8f * i / (level + 1));
        }
        // The ball starts on the first corner of the line.
        mPlayer = new Ball(line[0]);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        postDelayed(tick, TICK);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    /** One tick: move the ball, count time, then earn a point on the line, or end the level or the game. */
    void step()
    {
        if (paused || over) return;
        Vector2 m = mPlayer.getMovement();
        // Movement is in pixels, so it is divided by the view size to stay in fractions; moving 16
        // px across a 320 px view adds 0.05 to x.
        mPlayer.position = mPlayer.position.add(new Vector2(m.x / width(), m.y / height()));
        time += TICK;

        Vector2 p = onScreen(mPlayer.position);
        float offLine = Float.MAX_VALUE;
        for (int i = 1; i < line.length; i++) {
            offLine = Math.min(offLine, distance(p, onScreen(line[i - 1]), onScreen(line[i])));
        }
        Vector2 end = onScreen(line[line.length - 1]);
        // The ball counts as on the line while it is within half the drawn thickness of a segment;
        // thickness 20 allows 10 px.
        if (offLine > thickness / 2f) {
            over = true;
            game.lose();
        } else if (Math.hypot(p.x - end.x, p.y - end.y) <= thickness / 2f) {
            over = true;
            game.nextLevel();
        } else {
            points++;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawColor(Color.BLACK);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(thickness);
        for (int i = 1; i < line.length; i++) {
            Vector2 a = onScreen(line[i - 1]);
            Vector2 b = onScreen(line[i]);
            canvas.drawLine(a.x, a.y, b.x, b.y, paint);
        }
        Vector2 p = onScreen(mPlayer.position);
        paint.setColor(Color.RED);
        // The ball's radius is a third of the line thickness, so the ball fits inside the drawn
        // line.
        canvas.drawCircle(p.x, p.y, thickness / 3f, paint);
    }

    private float width()
    {
        // getWidth is 0 before layout; the default keeps the divisions in step away from zero.
        return getWidth() > 0 ? getWidth() : DEFAULT_WIDTH;
    }

    private float height()
    {
        return getHeight() > 0 ? getHeight() : DEFAULT_HEIGHT;
    }

    private Vector2 onScreen(Vector2 v)
    {
        return new Vector2(v.x * width(), v.y * height());
    }

    /** Distance from p to the segment a-b, in pixels. */
    private static float distance(Vector2 p, Vector2 a, Vector2 b)
    {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        // t is where p projects onto a-b, as a fraction of its length, clamped to 0..1 so the
        // nearest point stays on the segment; a=(0,0), b=(10,0), p=(15,3) gives t 1.5, clamped to
        // 1, and a distance of hypot(5,3), about 5.83.
        float t = ((p.x - a.x) * dx + (p.y - a.y) * dy) / (dx * dx + dy * dy);
        t = Math.max(0, Math.min(1, t));
        return (float) Math.hypot(p.x - a.x - t * dx, p.y - a.y - t * dy);
    }
}
