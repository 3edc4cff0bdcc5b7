/*
 * Immutable pair of a player name and an integer score, fixed in the constructor and read through
 * two getters.
 */
package com.talvetro.linefollow;

public class Score
{
    private final String name;
    private final int score;

    public Score(String name, int score)
    {
        this.name = name;
        this.score = score;
    }

    public String getName()
    {
        return name;
    }

    public int getScore()
    {
        return score;
    }
}
