/*
 * The entry menu. It hides the action bar, paints the gradient and shows MenuFragment only when
 * Google Play services reports SUCCESS. Any other result shows a dialog instead and leaves the
 * frame empty. The dialog either opens the services' Play Store page and finishes, or just
 * finishes.
 */
package com.belrotor.wordcuplite;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.belrotor.wordcuplite.fragments.MenuFragment;
import com.belrotor.worldcuplite.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class MenuActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		getActionBar().hide();
		setGradient(0xffd15291, 0xff15baec);
			
		int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getBaseContext());
		
		// Missing, outdated or disabled services all give a result other than SUCCESS and take the
		// dialog path.
		if(isAvailable == ConnectionResult.SUCCESS)
		{
			addFragment(new MenuFragment());
		}
		else
		{
			// The dialog cannot be cancelled, so back or a tap outside won't dismiss it; both
			// buttons finish the activity, so it never stays open without MenuFragment.
			new AlertDialog.Builder(this)
			.setCancelable(false)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle(R.string.gms_update_title)
			.setMessage(R.string.gms_update_text)
			.setPositiveButton(R.string.gms_update_ok, new DialogInterface.OnClickListener() {
			    @Override
			    public void onClick(DialogInterface dialog, int which) 
			    { 
			    	Intent intent = new Intent(Intent.ACTION_VIEW);
			    	intent.setData(Uri.parse("market://details?id=com.google.android.gms"));
			    	startActivity(intent);
			    	finish();
			    }
			})
			.setNegativeButton(R.string.gms_update_cancel, new DialogInterface.OnClickListener() 
			{
			    @Override
			    public void onClick(DialogInterface dialog, int which) 
			    { 
		    		finish();
			    }
			})
			.create().show();
		}
	}
}
