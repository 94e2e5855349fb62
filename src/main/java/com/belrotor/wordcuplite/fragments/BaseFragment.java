/*
 * Base class for the game's screens. It routes fragment navigation, the action bar title and the
 * background gradient through the host activity. That activity must implement
 * BaseActivityInterface, and must be a BaseActivity for the gradient. Subclasses set abTitle while
 * building their view, and onResume then pushes it to the activity, so the title comes back each
 * time the screen resumes, including after a back press.
 */
package com.belrotor.wordcuplite.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.belrotor.wordcuplite.BaseActivity;
import com.belrotor.wordcuplite.BaseActivityInterface;
import com.belrotor.worldcuplite.R;

public class BaseFragment extends Fragment {
	
	protected String abTitle = null;
	protected BaseActivityInterface activity;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
    }    
    
    protected FragmentManager getFM() {        
        return ((BaseActivityInterface)getActivity()).getFM();
    }

    @Override
    public void onResume() {
        super.onResume();        
       // Null means the subclass never set a title, so the activity's current title is left as it
       // is.
       if(abTitle != null) setActionBarTitle(abTitle);
    }

    protected void setActionBarTitle(String title) {
    	((BaseActivityInterface)getActivity()).setGameTitle(title);
    }
   
    protected void startFragment(Fragment fragmentIn) {
    	startFragment(fragmentIn,null,true); 
        
    }
    
    protected void startFragment(Fragment fragmentIn, Bundle args) {
    	startFragment(fragmentIn,args,true);
    }
    
    /**
     * Puts the given fragment into the frame container in place of whatever is there and hides
     * this fragment. The transaction runs at once, so the new fragment is in place before this
     * method returns.
     */
    protected void startFragment(Fragment fragmentIn,Bundle args,boolean addToStack) {
    	if(args != null) fragmentIn.setArguments(args);
    	
    	FragmentTransaction ft = getFM().beginTransaction(); 	

	     		
	    ft.setCustomAnimations(R.anim.slide_left, R.anim.hide_slide_left, R.anim.pop_slide_right, R.anim.slide_right);
	    ft.replace(R.id.frame,fragmentIn);   
	    if(addToStack) {
	    	ft.addToBackStack(null);   
	    } 	    
	    ft.hide(this);
	    ft.commit();      
	    
	    // Forces the committed transaction to execute now rather than later on the main thread's
	    // queue.
	    getFM().executePendingTransactions();
    }
    
    protected void popBackFragment() {
    	getFM().popBackStack();
    }
    
	protected void setActivityGradient(int gradientFrom, int gradientTo) {
		((BaseActivity)getActivity()).setGradient(gradientFrom, gradientTo);
		
	}   
}
