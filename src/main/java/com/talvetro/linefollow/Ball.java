/*
 * Holds the ball's position and its per-tick movement; the movement starts at zero, so a new ball
 * stays put until a movement is set.
 */
package com.talvetro.linefollow;

/** The player: a ball at a position given in fractions of the view, moved by pixels per tick. */
public class Ball
{
    Vector2 position;
    private Vector2 movement = new Vector2(0, 0);

    public Ball(Vector2 position)
    {
        this.position = position;
    }

    public Vector2 getMovement()
    {
        return movement;
    }

    public void setMovement(Vector2 movement)
    {
        this.movement = movement;
    }
}
