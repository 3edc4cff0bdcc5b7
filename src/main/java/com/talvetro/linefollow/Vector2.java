/*
 * Immutable 2D float vector whose operations build new instances and leave both operands
 * unchanged.
 */
package com.talvetro.linefollow;

public class Vector2
{
    public final float x;
    public final float y;

    public Vector2(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public Vector2 div(float d)
    {
        // Dividing by zero follows float rules and gives infinity or NaN rather than throwing.
        return new Vector2(x / d, y / d);
    }

    public Vector2 add(Vector2 v)
    {
        return new Vector2(x + v.x, y + v.y);
    }
}
