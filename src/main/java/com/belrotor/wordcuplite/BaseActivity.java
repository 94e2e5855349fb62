/*
 * A portrait-only base activity for the game's screens. onCreate sets the layout, keeps the
 * support FragmentManager in fm, and loads the shared game data if GameData has none; onResume
 * checks that again. Fragments go into R.id.frame through the addFragment overloads, which all
 * lead to the four-argument form. Back pops the fragment back stack and finishes the activity once
 * the stack is empty. Home returns to MenuActivity, and setGradient paints the content background.
 */
package com.belrotor.wordcuplite;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.belrotor.wordcuplite.models.GameData;
import com.belrotor.worldcuplite.R;

public class BaseActivity extends FragmentActivity implements BaseActivityInterface {
	
	public boolean isInGame = false;
	/**
	 * Set in onCreate and handed to fragments by getFM; it stays null until onCreate runs.
	 */
	FragmentManager fm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		setContentView(R.layout.activity_base);
		fm = getSupportFragmentManager();
		
		// Load the game data if it isn't loaded yet
		tryLoadData();
	}
	
	/**
	 * Loads only when GameData.getBundles() returns null, so later calls from onCreate and
	 * onResume do nothing once data is loaded.
	 */
	public void tryLoadData()
	{
		if(GameData.getBundles() == null)
		{
			GameData.loadData(getBaseContext());
		}
	}
	
	@Override
	public void onResume()
	{
		// Checked before super.onResume, so any reload finishes before the activity's own resume
		// work.
		tryLoadData();
		super.onResume();
	}
	

	public FragmentManager getFM()
	{
		return fm;
	}
	
	@Override
	public void onBackPressed() 
	{
		// Fragments added by addFragment never go on the back stack, so an empty stack means the
		// base screen is showing, and back closes the activity instead of emptying the frame.
		if(fm.getBackStackEntryCount() == 0)
		{
			this.finish();
		}
		else
		{
			fm.popBackStack();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean handled = false;
	    if (item.getItemId() == android.R.id.home) {
	    	
	    	// Pressing home from any item goes back to the menuActivity
	    	
	        Intent i = new Intent(this, MenuActivity.class);
	        // CLEAR_TOP reuses an existing MenuActivity and drops the activities above it instead
	        // of stacking a new menu.
	        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivity(i);
	        this.finish();
	        handled = true;
	    } 
	    
	    if (!handled) {
	        handled = super.onOptionsItemSelected(item);
	    }
	    return handled;
	}
	
	public void addFragment(Fragment fragment)
	{
		addFragment(R.id.frame, fragment);
	}
	
	public void addFragment(int frame_id, Fragment fragment)
	{
		addFragment(frame_id, fragment, null);
	}
	
	public void addFragment(Fragment fragment, Bundle args)
	{
		addFragment(R.id.frame, fragment, args);
	}

	/**
	 * Arguments are attached before the add. executePendingTransactions runs the commit at once,
	 * so the fragment is attached when this returns; the add is not put on the back stack.
	 */
	public void addFragment(int frame_id, Fragment fragment, Bundle args)
	{
		if(args != null)
		{
			fragment.setArguments(args);
		}
		
		FragmentTransaction trans = fm.beginTransaction();
		
		trans.add(frame_id, fragment).commit();
		
		fm.executePendingTransactions();
	}
	
	public void setGameTitle(String title)
	{
		getActionBar().setTitle(title);
	}
	
	@SuppressLint("NewApi")
	public void setGradient(int from, int to)
	{
		GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR, new int[] {from, to});
        gd.setCornerRadius(0f);
        
        // setBackground only exists from Jelly Bean on, so older versions use
        // setBackgroundDrawable; that is why NewApi is suppressed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
		{
			findViewById(android.R.id.content).setBackground(gd);
		}
		else 
		{
			findViewById(android.R.id.content).setBackgroundDrawable(gd);
		}
	}
}
