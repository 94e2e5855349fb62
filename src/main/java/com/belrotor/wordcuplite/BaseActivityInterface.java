/*
 * Lets fragments reach the host's FragmentManager and set its title.
 */
package com.belrotor.wordcuplite;

import android.support.v4.app.FragmentManager;

public interface BaseActivityInterface 
{
	FragmentManager getFM();
	void setGameTitle(String title);
}
