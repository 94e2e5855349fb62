/*
 * A base for screens shown in R.id.frame. On each resume it takes the host activity through
 * BaseActivityInterface, along with its FragmentManager, and applies abTitle if a subclass has set
 * it. startFragment replaces the frame's content with slide animations, by default on the back
 * stack, so back or popBackFragment returns to the previous fragment.
 */
package com.belrotor.wordcuplite;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belrotor.worldcuplite.R;

public class BaseFragment extends Fragment
{
	protected BaseActivityInterface activity;
	protected FragmentManager fm;
	protected String abTitle = null;
	
	@Override
	public void onResume()
	{
		
		super.onResume();
		// fm is only set here, so startFragment and popBackFragment need the first onResume to
		// have run; the host must implement BaseActivityInterface or this cast throws.
		activity = (BaseActivityInterface) getActivity();
		fm = activity.getFM();
		
		if(abTitle != null)
		{
			setActionBarTitle(abTitle);
		}
		
	}
	
	protected void setActionBarTitle(String title) 
	{
		ActionBar actionbar = getActivity().getActionBar();
		
		if(actionbar != null)
		{
			actionbar.setTitle(title);
		}
	}
	
	protected void startFragment(Fragment newFragment)
	{
		startFragment(newFragment, null, true);
	}
	
	protected void startFragment(Fragment newFragment, Bundle bundle)
	{
		startFragment(newFragment, bundle, true);
	}
	
	protected void startFragment(Fragment newFragment, Bundle bundle, boolean addToBackStack)
	{
		if(bundle != null)
		{
			newFragment.setArguments(bundle);
		}
		
		FragmentTransaction ft = fm.beginTransaction();
		
		// The order is enter, exit, pop enter, pop exit, so popping plays the reverse slide.
		ft.setCustomAnimations(R.anim.slide_left,
				R.anim.hide_slide_left,
				R.anim.pop_slide_right,
				R.anim.slide_right);
		
		ft.replace(R.id.frame, newFragment);
		
		if(addToBackStack)
		{
			ft.addToBackStack(null);
		}
		
		ft.commit();
		
		// Runs the commit at once, so the new fragment is in place when this returns.
		fm.executePendingTransactions();
	}
	
	protected void popBackFragment()
	{
		fm.popBackStack();
	}
}
