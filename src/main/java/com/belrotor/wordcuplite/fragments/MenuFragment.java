/*
 * Main menu with three buttons, each starting a separate activity: level selection, the tutorial
 * and the leaderboard. It sets no action bar title or gradient and performs no fragment
 * transactions.
 */
package com.belrotor.wordcuplite.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belrotor.wordcuplite.LeaderboardActivity;
import com.belrotor.wordcuplite.SelectionActivity;
import com.belrotor.wordcuplite.TutorialActivity;
import com.belrotor.worldcuplite.R;

/**
 * abTitle stays null, so onResume in BaseFragment leaves the action bar title as it is.
 */
public class MenuFragment extends BaseFragment {
	
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_menu, container, false);

		Button btPlay = (Button) v.findViewById(R.id.play);
		btPlay.setOnClickListener(new PlayClick());
		
		Button btTutorial = (Button) v.findViewById(R.id.tutorial);
		btTutorial.setOnClickListener(new InstructionsClick());
		
		Button btLeaderboard = (Button) v.findViewById(R.id.leaderboard);
		btLeaderboard.setOnClickListener(new LeaderboardClick());
		
        return v;
    }

    private class PlayClick implements View.OnClickListener {
    	@Override
    	public void onClick(View v) {
    		// Each listener builds an explicit intent from the host activity to its target class,
    		// with no extras passed along.
    		Intent intent = new Intent(getActivity(), SelectionActivity.class);
    		startActivity(intent);    		
    	}
 	} 	
    
    private class InstructionsClick implements View.OnClickListener {
    	@Override
    	public void onClick(View v) {
    		Intent intent = new Intent(getActivity(), TutorialActivity.class);
    		startActivity(intent);    		
    	}
 	} 	
    
    private class LeaderboardClick implements View.OnClickListener {
    	@Override
    	public void onClick(View v) {
    		Intent intent = new Intent(getActivity(), LeaderboardActivity.class);
    		startActivity(intent);    		
    	}
 	} 	
}
