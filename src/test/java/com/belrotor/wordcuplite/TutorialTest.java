/*
 * Goes from the menu into TutorialActivity and checks its title. It then checks that tapping the
 * link starts an https view intent for the link's own text, and that the up item returns to
 * MenuActivity.
 */
package com.belrotor.wordcuplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.belrotor.worldcuplite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	@Test
	public void tutorialOpensItsLinkAndUpReturnsToTheMenu() {
		MenuActivity menu = Phone.startMenu();
		Phone.tap(menu, R.id.tutorial);
		TutorialActivity tutorial = Phone.follow(menu, TutorialActivity.class);

		assertEquals("Tutorial", tutorial.getActionBar().getTitle());
		TextView link = tutorial.findViewById(R.id.tutorial_link);
		Phone.tap(link);
		Intent view = shadowOf(tutorial).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(link.getText().toString(), view.getDataString());
		assertTrue(view.getDataString().startsWith("https://"));

		// Calls onOptionsItemSelected with the home id, as a tap on the up arrow would. The
		// expected intent clears the stack above MenuActivity, and the tutorial finishes.
		tutorial.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		Intent up = shadowOf(tutorial).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(tutorial.isFinishing());
	}
}
