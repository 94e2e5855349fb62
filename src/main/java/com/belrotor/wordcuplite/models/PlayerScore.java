/*
 * A player's name paired with an integer score.
 */
package com.belrotor.wordcuplite.models;

public class PlayerScore {
    public String name;
    public int score;

    public PlayerScore(String name, int score) {
        this.name = name;
        this.score = score;
    }
}
