/*
 * Checks the app's first screen in two setups. With the Play services package installed,
 * MenuActivity shows MenuFragment and its three buttons, and no dialog opens. Without it, only an
 * update dialog shows, whose confirm button opens the Play services store page and finishes the
 * activity.
 */
package com.belrotor.wordcuplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;

import com.belrotor.wordcuplite.fragments.MenuFragment;
import com.belrotor.worldcuplite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The app's start: the README's start command runs this class. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsOnTheMenuWhenPlayServicesAreInstalled() {
		MenuActivity menu = Phone.startMenu();

		assertTrue(Phone.shown(menu) instanceof MenuFragment);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		for (int id : new int[] {R.id.play, R.id.tutorial, R.id.leaderboard}) {
			Button button = menu.findViewById(id);
			assertTrue(button.isShown());
			System.out.println("Menu shows the button: " + button.getText());
		}
	}

	@Test
	public void withoutPlayServicesTheUpdateDialogOpensTheirStorePageAndCloses() {
		// Built directly rather than through Phone.startMenu, so the Play services package is
		// never installed and GooglePlayServicesUtil reports it missing.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

		assertNull(Phone.shown(menu));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		Phone.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));

		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.google.android.gms", store.getDataString());
		assertTrue(menu.isFinishing());
	}
}
