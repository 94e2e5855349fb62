/*
 * Inflates the tutorial layout and makes its link view open a URL. The view's text is replaced
 * with HTML from a string resource, and LinkMovementMethod makes the anchors in that text
 * tappable. The click listener reads the view's text only when a tap happens, so it parses
 * whatever text the view holds at that moment as the URI.
 */
package com.belrotor.wordcuplite.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrotor.worldcuplite.R;

/**
 * Tutorial screen
 */
public class TutorialFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tutorial_base, container, false);

		v.findViewById(R.id.tutorial_link).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent fb = new Intent(Intent.ACTION_VIEW);
                fb.setData(Uri.parse(((TextView) v).getText().toString()));
                startActivity(fb);
            }
        });

        TextView link = v.findViewById(R.id.tutorial_link);
        link.setText(Html.fromHtml(getString(R.string.tutorial_8)));
        link.setMovementMethod(LinkMovementMethod.getInstance());

        abTitle = getString(R.string.tutorial);
        return v;
    }
}
