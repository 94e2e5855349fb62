/*
 * A question, its solution and a solved flag, plus an optional view whose text setText changes.
 * Only the three data fields travel through a Parcel, in the same order that the Parcel
 * constructor reads them back. setText casts view to TextView, so view must be set to a TextView
 * first; a null text is ignored.
 */
package com.belrotor.wordcuplite.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

public class GameRiddle implements Parcelable {
    public String question;
    public String solution;
    public boolean solved;
    public View view;

    public GameRiddle(String question, String solution) {
        this.question = question;
        this.solution = solution;
        this.solved = false;
        this.view = null;
    }

    public GameRiddle(Parcel in) {
        question = in.readString();
        solution = in.readString();
        solved = in.readByte() != 0;
    }

    public void setText(String text) {
        if (text != null) {
            ((TextView) view).setText(text);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(question);
        dest.writeString(solution);
        dest.writeByte((byte) (solved ? 1 : 0));
    }
}
