/*
 * Shows the leaderboard fragment in this activity on a two-color gradient background, and turns on
 * the action bar's up arrow so the user can go back.
 */
package com.belrotor.wordcuplite;

import android.os.Bundle;

import com.belrotor.wordcuplite.fragments.LeaderboardFragment;

public class LeaderboardActivity extends BaseActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The up arrow leads to MenuActivity through BaseActivity.onOptionsItemSelected.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setGradient(0xffd15291, 0xff15baec);
		
		addFragment(new LeaderboardFragment());
	}
}
