/*
 * Shows the levels of the chosen bundle in a grid and opens GameFragment for a playable level. A
 * level can be blocked in two ways. A password lock is cleared by typing the level's password into
 * a dialog, while a plain lock only brings up a notice. Unlock state is kept on the level objects
 * from GameData, so each unlock is saved with GameData.saveData and the grid is told to redraw.
 * Lite builds also load a banner ad.
 */
package com.belrotor.wordcuplite.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;

import com.belrotor.wordcuplite.adapters.LevelsGridAdapter;
import com.belrotor.wordcuplite.models.GameBundle;
import com.belrotor.wordcuplite.models.GameData;
import com.belrotor.wordcuplite.models.GameLevel;
import com.belrotor.worldcuplite.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class LevelPickFragment extends BaseFragment {
	GridView gvLevels;
	GameLevel[] levels;
	GameBundle bundle;
	LevelsGridAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_levels, container, false);
		gvLevels = (GridView)v.findViewById(R.id.grid);
		// prepareAdapter fills the bundle field, so this call has to stay ahead of the two lines
		// that read it.
		gvLevels.setAdapter(prepareAdapter());
		
		setActivityGradient(bundle.gradientFromColor, bundle.gradientToColor);
		abTitle = bundle.title;
		
		if(getActivity().getResources().getBoolean(R.bool.is_lite)) {
			AdView adView = (AdView)v.findViewById(R.id.adView);
	        AdRequest adRequest = new AdRequest.Builder().build();        
	        adView.loadAd(adRequest);
			    
			}
		
		return v;
	}
	
	/**
	 * When an activity started from here returns, this rechecks whether every unlocked level of
	 * the bundle is solved. If so it unlocks the rest and saves; either way it then refreshes the
	 * grid.
	 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
				
    	GameBundle bundle = GameData.getBundleAt(getArguments().getInt("bundle"));   
    	
    	if(bundle.areAllUnlockedSolved()) {
    		bundle.unlockAll();
    		GameData.saveData(getActivity());
    	}
		
    	((LevelsGridAdapter)gvLevels.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Takes a grid position, which is also the level index GameFragment receives. The password
     * check comes first, so a level that is both password-locked and locked asks for the password.
     */
    public void onLevelPicked(int pos) {
    	GameLevel level = ((LevelsGridAdapter)gvLevels.getAdapter()).getItem(pos);
    	
    	if(level.isPasswordLocked()) {
			showPasswordDialog(level);
		} else if(level.isLocked()) {
			showBonusLevelsDialog();
		} else {
			Bundle bundle = new Bundle();
			bundle.putInt("bundle", getArguments().getInt("bundle"));
			bundle.putInt("level", pos);
			
			startFragment(new GameFragment(),bundle); 
		}
    	
    }

	private void showPasswordDialog(final GameLevel level) {
		View layout = getActivity().getLayoutInflater().inflate(R.layout.password_box,null);
		final EditText input = (EditText) layout.findViewById(R.id.edit);
		
		// Masks the typed characters as dots.
		input.setTransformationMethod(PasswordTransformationMethod.getInstance());
		
        // Not cancelable, so the dialog closes only through Ok, which tries the password, or
        // Cancel.
        new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle(getString(R.string.table_locked))        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				tryUnlock(level, input.getText().toString());
				
			}       })
        	.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}       })
        	.setView(layout)
        	.setMessage(getString(R.string.password_required)).show(); 
        
        
        // Focus the password field and bring up the keyboard once the dialog is shown
        input.post(new Runnable() { 
            @Override 
            public void run() {
                input.requestFocusFromTouch(); 
                InputMethodManager lManager = (InputMethodManager) LevelPickFragment.this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                lManager.showSoftInput(input, 0); 
            }
        }); 
	}
	
	private void showBonusLevelsDialog() {
        new AlertDialog.Builder(getActivity()).setCancelable(false).setTitle(getString(R.string.table_locked))        
        	.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}       })       
        	.setMessage(getString(R.string.bonus_level_locked)).show();        		
	}
	
	private LevelsGridAdapter prepareAdapter() {
        bundle = GameData.getBundleAt(getArguments().getInt("bundle"));     
        levels = bundle.getLevels();

        // Besides the levels, the adapter also gets the bundle index and this fragment.
        adapter = new LevelsGridAdapter(getActivity(),R.layout.level_gridview_item,levels, getArguments().getInt("bundle"), this);
                
        return adapter;
	}

	private boolean tryUnlock(GameLevel level, String password) {
		// Needs an exact, case-sensitive match. A level with no password never unlocks here and
		// shows the wrong-password alert instead.
		if(password != null && level.password != null && level.password.equals(password)) {
			// Both flags are cleared so that onLevelPicked lets the level through on either check.
			level.setPasswordLocked(false);
			level.locked = false; 
			adapter.notifyDataSetChanged();
			
			// Saved right away so the unlock outlasts this screen.
			GameData.saveData(getActivity());
			return true;
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
			alert
				.setTitle(getString(R.string.error)).setMessage(getString(R.string.wrong_password))
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}		});

			alert.show();
			return false;
		}
	}
}
