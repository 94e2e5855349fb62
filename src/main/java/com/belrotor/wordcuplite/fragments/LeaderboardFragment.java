/*
 * Fetches the leaderboard through ApiConsumer on a background thread each time the view is built.
 * It then either fills the list through LeaderboardListAdapter or reveals the description view.
 * Both view fields are set in onCreateView before the task starts, and onPostExecute reads them
 * back on the main thread.
 */
package com.belrotor.wordcuplite.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.belrotor.wordcuplite.adapters.LeaderboardListAdapter;
import com.belrotor.wordcuplite.models.PlayerScore;
import com.belrotor.wordcuplite.network.ApiConsumer;
import com.belrotor.worldcuplite.R;

/**
 * Lists the players' scores from the score server; says so when none come back.
 */
public class LeaderboardFragment extends BaseFragment {
    ListView lvScores;
    View tvNoScore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_leaderboard, container, false);

        lvScores = (ListView) v.findViewById(R.id.list);
        tvNoScore = v.findViewById(R.id.description);
        abTitle = getString(R.string.leaderboard);

        // The task runs after the view fields are set, because its result is written into them.
        new GetLeaderboardTask().execute();

        return v;
    }

    private class GetLeaderboardTask extends AsyncTask<Void, Void, PlayerScore[]> {
        @Override
        protected PlayerScore[] doInBackground(Void... params) {
            try {
                // Any exception, from the network or from parsing, becomes null, so a failure
                // reaches the screen as an empty leaderboard instead of ending the task with an
                // error.
                return ApiConsumer.getLeaderboard();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(PlayerScore[] scores) {
            // A failure and an empty list look the same to the user: the description shows and the
            // list gets no adapter, which is what ScoreTest waits on.
            if (scores == null || scores.length == 0) {
                tvNoScore.setVisibility(View.VISIBLE);
            } else {
                lvScores.setAdapter(new LeaderboardListAdapter(getActivity(), R.layout.leaderboard_listview_item, scores));
            }
        }
    }
}
