/*
 * One syllable string with a state of NORMAL, ADDED or REMOVED and an optional button. Only the
 * string and state are written to a Parcel, in the order the Parcel constructor reads them, so
 * view is null after unparcelling.
 */
package com.belrotor.wordcuplite.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.Button;

public class GameSyllable implements Parcelable {
    public static final int NORMAL = 0;
    public static final int ADDED = 1;
    public static final int REMOVED = 2;

    public String syllable;
    public int state;
    public Button view;

    public GameSyllable(String syllable) {
        this.syllable = syllable;
        this.state = NORMAL;
    }

    public GameSyllable(Parcel in) {
        syllable = in.readString();
        state = in.readInt();
    }

    @Override
    public String toString() {
        return syllable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(syllable);
        dest.writeInt(state);
    }
}
