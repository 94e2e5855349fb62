/*
 * A named group of levels with two gradient colours and simple checks over those levels.
 */
package com.belrotor.wordcuplite.models;

public class GameBundle {
    GameLevel[] levels;
    public String title;
    public String description;
    public int gradientFromColor;
    public int gradientToColor;

    public GameBundle(String title, String description, int fromColor, int toColor, GameLevel[] levels) {
        this.title = title;
        this.description = description;
        this.gradientFromColor = fromColor;
        this.gradientToColor = toColor;
        this.levels = levels;
    }

    public GameLevel getLevelAt(int index) {
        return levels[index];
    }

    public GameLevel[] getLevels() {
        return levels;
    }

    /**
     * Returns true for an empty level array, because the loop never finds an unsolved level.
     */
    public boolean isSolved() {
        for (GameLevel level : levels) {
            if (!level.isSolved()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Locked levels are skipped, so a bundle whose only unsolved levels are locked still counts as
     * done.
     */
    public boolean areAllUnlockedSolved() {
        for (GameLevel level : levels) {
            if (!level.isLocked() && !level.isSolved()) {
                return false;
            }
        }

        return true;
    }

    public void unlockAll() {
        for (GameLevel level : levels) {
            if (level.isLocked()) {
                level.unlock();
            }
        }
    }
}
