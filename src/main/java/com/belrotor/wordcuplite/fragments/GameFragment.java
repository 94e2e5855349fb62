/*
 * Runs one level: riddles in a disabled list with a header row, a syllable grid, a text field and
 * a guess button. The bundle and level indices in the arguments pick the data out of GameData. The
 * level's riddle and syllable arrays are handed to the adapters and are also changed here. A
 * correct guess fills in the riddle's row and uses up the selected syllables, while a wrong one
 * gives them back. Once every riddle is solved, the level is marked solved, the bundle may unlock
 * all its levels and progress is saved. A tap on the cleared image then leads to score submission.
 */
package com.belrotor.wordcuplite.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belrotor.wordcuplite.adapters.RiddlesListAdapter;
import com.belrotor.wordcuplite.adapters.SyllablesGridAdapter;
import com.belrotor.wordcuplite.models.GameBundle;
import com.belrotor.wordcuplite.models.GameData;
import com.belrotor.wordcuplite.models.GameLevel;
import com.belrotor.wordcuplite.models.GameRiddle;
import com.belrotor.wordcuplite.models.GameSyllable;
import com.belrotor.wordcuplite.network.ApiConsumer;
import com.belrotor.worldcuplite.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;

public class GameFragment extends BaseFragment {
	private ListView lvRiddles;
	private GridView gvSyllables;
	private LinearLayout llGuess;
	private LinearLayout llLevelCleared;
	private ImageView ivLevelCleared;
	private EditText etGuess;
	     
	
	private GameLevel level;
	private GameBundle bundle;

	/**
	 * Filled by prepareSyllablesAdapter; setUsedSyllablesState walks it to settle the syllables a
	 * guess used.
	 */
	private GameSyllable[] syllables;
	
	ProgressDialog progressDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_game, container, false);
		
		etGuess = (EditText) v.findViewById(R.id.et_guess);
		llGuess = (LinearLayout) v.findViewById(R.id.ll_guess);
		llLevelCleared = (LinearLayout) v.findViewById(R.id.level_cleared_layout);
		ivLevelCleared = (ImageView) v.findViewById(R.id.level_cleared);
		// A tap on the level-cleared image leads to submitting the score
		ivLevelCleared.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startSubmitFragment();
			}
		});
				
		// Must run before the adapters, the cleared check and the title, all of which read bundle
		// and level.
		prepareData();
		
		lvRiddles = (ListView)v.findViewById(R.id.lv_riddles);
		View header = inflater.inflate(R.layout.riddles_listview_header, lvRiddles, false);
		lvRiddles.addHeaderView(header);
		lvRiddles.setAdapter(prepareRiddlesAdapter());
		lvRiddles.setEnabled(false);
		
		gvSyllables = (GridView)v.findViewById(R.id.gv_syllables);
		gvSyllables.setAdapter(prepareSyllablesAdapter());
		
		
		
		Button btGuess = (Button)v.findViewById(R.id.bt_guess);
		btGuess.setOnClickListener(new GuessButtonClickListener());
		
		// Covers reopening a level solved earlier, whose guessing controls are hidden straight
		// away.
		if(isLevelCleared()) {
			showLevelClearedImage();
		}
		
		// For example, a bundle titled "Group A" and a level named "3" give "Group A - 3".
		abTitle = bundle.title + " - " + level.name;
		
		setActivityGradient(bundle.gradientFromColor, bundle.gradientToColor);
		
		if(getActivity().getResources().getBoolean(R.bool.is_lite)) {
			AdView adView = (AdView)v.findViewById(R.id.adView);
	        AdRequest adRequest = new AdRequest.Builder().build();        

	        // Start loading the ad in the background.
	        adView.loadAd(adRequest);
	        }
	
		return v;
	}
	
	
	private void startSubmitFragment() {
		Bundle bundle = new Bundle();
		bundle.putInt("bundle", getArguments().getInt("bundle"));
		// Sends the current level index plus one, so level index 4 arrives as 5.
		bundle.putInt("level", getArguments().getInt("level") + 1);

		startFragment(new SubmitScoreFragment(), bundle, true);

	}
	
	private void showLevelClearedImage() {
		llGuess.setVisibility(View.GONE);
		gvSyllables.setVisibility(View.GONE);
		
		Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);

		// Levels numbered above 13 keep whatever image the view already shows; only lower numbers
		// load the play_submit_ok drawable, which is looked up by name.
		if(level.number <= 13) {
			int imageId = getActivity().getResources().getIdentifier("play_submit_ok", "drawable", getActivity().getPackageName());
			ivLevelCleared.setImageResource(imageId);
		}
		
		ivLevelCleared.startAnimation(fadeInAnimation);
		
		llLevelCleared.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Returns the first unsolved riddle whose trimmed solution equals the guess, ignoring case, or
	 * null when nothing matches. Solved riddles are skipped, so a repeated answer is not accepted
	 * twice. For example, the guess "goal" matches the solution " Goal " because both become
	 * "GOAL".
	 */
	private GameRiddle hasRiddleMatch(String guess) {
		GameRiddle[] riddles = level.getRiddles();
		
		for(GameRiddle riddle : riddles) {
			if(riddle.solved) continue;
			
			if(riddle.solution.trim().toUpperCase().equals(guess.toUpperCase())) {			
				return riddle;
			}
		}
		
		return null;
	}
	
	/**
	 * True only when every riddle is solved; an empty riddle array counts as cleared.
	 */
	private boolean isLevelCleared() {
		for(GameRiddle riddle:level.getRiddles()) {
			if(!riddle.solved) return false;
		}
		
		return true;
	}
	
	private class GuessButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Trimmed and lowercased here, then uppercased again in hasRiddleMatch. The field is
			// cleared before the check, so the typed text is gone whatever the outcome.
			String guess = etGuess.getText().toString().trim().toLowerCase();
			etGuess.setText("");
			
			GameRiddle riddleMatch = hasRiddleMatch(guess);

			if(riddleMatch == null) {
				discardGuess();	
			} else {
				acceptGuess(riddleMatch);
				
				// An unfinished level just saves progress. The riddle that completes the level
				// also marks it solved, may unlock the whole bundle, saves, shows the cleared
				// image and updates the score.
				if(!isLevelCleared()) {					
					GameData.saveData(getActivity());
				} else {					
					level.setSolved();
					
					if(bundle.areAllUnlockedSolved()) {						
						bundle.unlockAll();						
					}
					
					GameData.saveData(getActivity());
					showLevelClearedImage();
					GameData.updateScore();
				}			
			}
		}
	}
	
	private class SendScoreTask extends AsyncTask<Void,Void,Void> {
		String md5hash;
		boolean login_success = false;
		boolean submit_success = false;
		
		@Override
		protected Void doInBackground(Void... params) {
			 
			 try {
				md5hash = GameData.getMD5();				
				
				login_success = ApiConsumer.login(md5hash);
				if(login_success) {
					submit_success = ApiConsumer.postScore(md5hash, GameData.getScore().toString());	
				}
				
			} catch (JSONException e) {			
				e.printStackTrace();
			} catch (Exception e) {			
				e.printStackTrace();
			}
			  return null;
		 }
		
		 @Override
		 protected void onPostExecute(Void unused) {
			progressDialog.dismiss();
			showLevelClearedDialog();		
		 }
	}
	
	private void acceptGuess(GameRiddle riddle) {
		riddle.solved = true;
		HeaderViewListAdapter hAdapter = (HeaderViewListAdapter)lvRiddles.getAdapter(); 
		ListAdapter adapter = hAdapter.getWrappedAdapter();
		
		// Adds the header rows to the adapter position, since the header sits first among the
		// list's children that getChildAt indexes.
		int listViewPosition = ((RiddlesListAdapter)adapter).getPosition(riddle) + lvRiddles.getHeaderViewsCount();

		View container = lvRiddles.getChildAt(listViewPosition);
		TextView tvSolution = (TextView)container.findViewById(R.id.item_solution);

		tvSolution.setText(riddle.solution.toUpperCase());
		// REMOVED keeps the syllables of a correct guess used up.
		setUsedSyllablesState(GameSyllable.REMOVED);
	}
	
	private void discardGuess() {
		// NORMAL returns the syllables of a wrong guess to the grid.
		setUsedSyllablesState(GameSyllable.NORMAL);
	}
	
	// Moves the syllables in use (ADDED) to the given state; NORMAL makes them selectable again
	private void setUsedSyllablesState(int state) {
		for(GameSyllable syllable : syllables) {
			if (syllable.state == GameSyllable.ADDED) {
				syllable.state = state;
				// Only syllables reset to NORMAL are shown and made clickable again, on a button
				// that still shows them. Syllables moved to REMOVED keep their current view state.
				if(syllable.state == GameSyllable.NORMAL && syllable.view.getTag() == syllable) {
					syllable.view.setVisibility(View.VISIBLE);
					syllable.view.setClickable(true);
				}				
			}			
		}
	}
	
	/**
	 * Reads both indices from the fragment arguments; GameData and the bundle turn them into
	 * objects.
	 */
	private void prepareData() {
		bundle = GameData.getBundleAt(getArguments().getInt("bundle"));
		level = bundle.getLevelAt(getArguments().getInt("level"));
		
	}
	
    private SyllablesGridAdapter prepareSyllablesAdapter() {
        syllables = level.getSyllables();
        
        SyllablesGridAdapter adapter = new SyllablesGridAdapter(getActivity(),R.layout.syllable_gridview_item,syllables);
        
        return adapter;
    }
	
    private RiddlesListAdapter prepareRiddlesAdapter() {
        RiddlesListAdapter adapter = new RiddlesListAdapter(getActivity(),R.layout.riddles_listview_item,level.getRiddles());
        
        return adapter;
    }
    
	/**
	 * Reads the current score from GameData and shows it in a dialog whose only button closes it.
	 */
	public void showLevelClearedDialog() {
		
		int new_score = GameData.getScore();		
		String newScoreString = getString(R.string.your_new_score_is) + " " + new_score;
	    new AlertDialog.Builder(getActivity())
	        .setTitle(getString(R.string.congratulations))
	        .setMessage(newScoreString)
	        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) { 
	                dialog.dismiss();
	            }
	         })
	        .setIcon(android.R.drawable.ic_dialog_info)
	         .show();
	     
	}
}
