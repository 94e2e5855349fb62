/*
 * A level holds its riddles and syllables together with completion, lock and password-lock flags.
 * The constructor sets password_locked when the password is non-empty and always leaves locked
 * false, so locked becomes true only through a direct field write, as GameData.loadData does.
 * unlock clears only locked and leaves the password lock to setPasswordLocked.
 */
package com.belrotor.wordcuplite.models;

public class GameLevel {
    public int number;
    public String name;
    public String label;
    public int image;
    public boolean complete;
    public boolean locked;
    private boolean password_locked;
    public String password;
    public GameRiddle[] riddles;
    public GameSyllable[] syllables;

    public GameLevel(int number, String name, String label, int image, boolean complete, String password,
                     GameRiddle[] riddles, GameSyllable[] syllables) {
        this.number = number;
        this.name = name;
        this.label = label;
        this.image = image;
        this.complete = complete;
        this.password = password;
        if (password != null && !password.equals("")) {
            this.password_locked = true;
            this.locked = false;
        } else {
            this.password_locked = false;
            this.locked = false;
        }
        this.riddles = riddles;
        this.syllables = syllables;
    }

    public GameRiddle getRiddleAt(int index) {
        return riddles[index];
    }

    public GameRiddle[] getRiddles() {
        return riddles;
    }

    public GameSyllable getSyllableAt(int index) {
        return syllables[index];
    }

    public GameSyllable[] getSyllables() {
        return syllables;
    }

    public boolean isSolved() {
        return complete;
    }

    public void setSolved() {
        this.complete = true;
    }

    public boolean isLocked() {
        return locked;
    }

    public void unlock() {
        this.locked = false;
    }

    public boolean isPasswordLocked() {
        return password_locked;
    }

    public void setPasswordLocked(boolean locked) {
        this.password_locked = locked;
    }
}
