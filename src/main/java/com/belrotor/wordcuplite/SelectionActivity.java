/*
 * Shows BundlePickFragment under an up-enabled action bar and the gradient, passing the launch
 * intent's extras as its arguments, or none when there are no extras.
 */
package com.belrotor.wordcuplite;

import android.os.Bundle;

import com.belrotor.wordcuplite.fragments.BundlePickFragment;

public class SelectionActivity extends BaseActivity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setGradient(0xffd15291, 0xff15baec);
		
		addFragment(new BundlePickFragment(), getIntent().getExtras());
	}
}
