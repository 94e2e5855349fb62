/*
 * Robolectric tests that play the game through its screens. They cover the bundle list, the level
 * grid with its flags and password lock, building guesses from syllable buttons, clearing a level,
 * back navigation, and saving progress. Each test starts a fresh menu through Phone.startMenu,
 * which reloads GameData, then taps Play to reach SelectionActivity. The expected words, counts
 * and passwords come from the game data that GameData.loadData reads.
 */
package com.belrotor.wordcuplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrotor.wordcuplite.fragments.BundlePickFragment;
import com.belrotor.wordcuplite.fragments.GameFragment;
import com.belrotor.wordcuplite.fragments.LevelPickFragment;
import com.belrotor.wordcuplite.fragments.SubmitScoreFragment;
import com.belrotor.wordcuplite.models.GameData;
import com.belrotor.wordcuplite.models.GameLevel;
import com.belrotor.worldcuplite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	/**
	 * The SelectionActivity reached from the menu; every helper below looks its views up here.
	 */
	private SelectionActivity app;

	@Before
	public void openTheBundles() {
		MenuActivity menu = Phone.startMenu();
		Phone.tap(menu, R.id.play);
		// follow asserts that the started intent names SelectionActivity before it builds that
		// activity.
		app = Phone.follow(menu, SelectionActivity.class);
	}

	@Test
	public void bundlesComeFromThePlistAndTheLiteBuildSellsAllButTheFirst() {
		ListView list = app.findViewById(R.id.list);
		// The data holds two bundles, and only the first is free in this build, so tapping the
		// second asks the user to buy.
		assertEquals(2, list.getCount());
		assertEquals("Group stage", text(list.getChildAt(0), R.id.title));
		assertEquals("Knockout stage", text(list.getChildAt(1), R.id.title));

		// Tapping the second bundle opens the buy dialog, whose confirm button starts a market
		// link while the bundle list stays shown.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Phone.idle();
		AlertDialog buy = ShadowAlertDialog.getLatestAlertDialog();
		Phone.tap(buy.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("market://details?id=com.example.worldcup", shadowOf(app).getNextStartedActivity().getDataString());
		assertTrue(Phone.shown(app) instanceof BundlePickFragment);
	}

	@Test
	public void levelGridShowsARowFlagAndUnlocksAPasswordLevelOnlyWithItsPassword() {
		GridView grid = Phone.openBundle(app);
		// The first bundle holds five levels; cell 4 is the flagged, password-locked level used
		// below.
		assertEquals(5, grid.getCount());
		assertEquals(R.drawable.cro, shadowOf(((ImageView) grid.getChildAt(4).findViewById(R.id.iv_flag)).getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.iv_flag).getVisibility());
		// The view already bound for position 0 is reused for position 1. Position 1's binding
		// must then hide the flag, whatever position 0 left behind.
		View recycled = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
		assertEquals("a recycled first cell hides its flag", View.INVISIBLE, recycled.findViewById(R.id.iv_flag).getVisibility());
		assertEquals(R.drawable.level_password_locked, shadowOf(grid.getChildAt(4).findViewById(R.id.item_layout).getBackground()).getCreatedFromResId());

		// A wrong password shows an error dialog and leaves the lock in place.
		enterPassword(grid, "penalty");
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Wrong password.", shadowOf(error).getMessage().toString());
		assertTrue(GameData.getBundleAt(0).getLevelAt(4).isPasswordLocked());

		enterPassword(grid, "kickoff");
		assertFalse(GameData.getBundleAt(0).getLevelAt(4).isPasswordLocked());
		// startMenu reloads GameData from storage, so the lock stays off only if the unlock was
		// saved when it happened.
		Phone.startMenu();
		assertFalse("unlock is saved", GameData.getBundleAt(0).getLevelAt(4).isPasswordLocked());
	}

	@Test
	public void playingALevelToTheEndLeadsToTheScoreAndBackPopsEachScreen() {
		Phone.openLevel(app, 0);
		EditText guess = app.findViewById(R.id.et_guess);
		// Each tap appends its syllable to the guess. The partial word GOALKEE is then checked as
		// wrong, which clears the field.
		tapSyllables("GOAL", "KEE");
		assertEquals("GOALKEE", guess.getText().toString());
		Phone.tap(app, R.id.bt_guess);
		assertEquals("", guess.getText().toString());
		assertTrue("a wrong guess gives the syllables back", syllable("GOAL").isShown() && syllable("KEE").isClickable());

		// A solved riddle uses up its syllables and fills in its row, but the score stays 0 until
		// the whole level is solved.
		solve("GOAL", "KEE", "PER");
		ListView riddles = app.findViewById(R.id.lv_riddles);
		assertEquals("GOALKEEPER", text(riddles.getChildAt(1), R.id.item_solution));
		assertFalse(syllable("GOAL").isShown());
		assertEquals(0, GameData.getScore().intValue());

		// The third word solves the level, which raises the score to 1, hides the guess row and
		// shows the cleared view.
		solve("FOOT", "BALL");
		solve("RE", "FE", "REE");
		assertTrue(GameData.getBundleAt(0).getLevelAt(0).isSolved());
		assertEquals(1, GameData.getScore().intValue());
		assertTrue(app.findViewById(R.id.level_cleared).isShown());
		assertFalse(app.findViewById(R.id.ll_guess).isShown());

		// From here, each back press pops one screen: SubmitScore, then Game, LevelPick and
		// BundlePick, and the last press finishes the activity.
		Phone.tap(app, R.id.level_cleared);
		assertTrue(Phone.shown(app) instanceof SubmitScoreFragment);
		assertEquals("1", text(app.findViewById(android.R.id.content), R.id.score));
		back();
		assertTrue(Phone.shown(app) instanceof GameFragment);
		assertTrue("a solved level reopens cleared", app.findViewById(R.id.level_cleared).isShown());
		back();
		assertTrue(Phone.shown(app) instanceof LevelPickFragment);
		// The solved level's cell now uses the solved background.
		View solvedCell = ((GridView) app.findViewById(R.id.grid)).getChildAt(0);
		assertEquals(R.drawable.level_solved, shadowOf(solvedCell.findViewById(R.id.item_layout).getBackground()).getCreatedFromResId());
		back();
		assertTrue(Phone.shown(app) instanceof BundlePickFragment);
		back();
		assertTrue(app.isFinishing());
	}

	@Test
	public void aRecycledSyllableButtonShowsTheSyllableItNowHolds() {
		Phone.openLevel(app, 0);
		solve("GOAL", "KEE", "PER");
		// FOOT moves into the guess, so its button stays in the grid but is no longer shown.
		Phone.tap(syllable("FOOT"));
		Button foot = syllable("FOOT");
		Button goal = syllable("GOAL");
		// The grid reuses FOOT's row (in the guess) for GOAL (used up), and GOAL's for BALL (unused)
		recycle(foot, "GOAL");
		recycle(goal, "BALL");
		assertTrue("an unused syllable shows on a hidden row", goal.getVisibility() == View.VISIBLE && goal.isClickable());

		Phone.tap(app, R.id.bt_guess);
		// After recycling, foot's view holds GOAL, which is used up. Redrawing the syllables that
		// the wrong guess gives back must leave it hidden.
		assertEquals("a wrong guess gives FOOT back, not its old button", View.INVISIBLE, foot.getVisibility());
	}

	@Test
	public void progressSurvivesARestart() {
		Phone.openLevel(app, 0);
		solve("FOOT", "BALL");
		// A hash is set so the save also carries it, which the restart below checks.
		GameData.setMD5("0123456789abcdef0123456789abcdef");
		GameData.saveData(app);

		// Running the setup again restarts the app and reloads GameData from what was just saved.
		openTheBundles();
		GameLevel level = GameData.getBundleAt(0).getLevelAt(0);
		assertTrue(level.getRiddleAt(1).solved);
		assertFalse(level.getRiddleAt(0).solved);
		assertEquals("0123456789abcdef0123456789abcdef", GameData.getMD5());
		// Level 4 was never unlocked in this test, so its lock comes back from storage unchanged.
		assertTrue("a password lock is kept", GameData.getBundleAt(0).getLevelAt(4).isPasswordLocked());

		Phone.openLevel(app, 0);
		ListView riddles = app.findViewById(R.id.lv_riddles);
		// FOOTBALL stays solved in row 2, while the riddle in row 1 comes back unsolved with an
		// empty solution.
		assertEquals("FOOTBALL", text(riddles.getChildAt(2), R.id.item_solution));
		assertEquals("", text(riddles.getChildAt(1), R.id.item_solution));
		assertFalse(syllable("FOOT").isShown());
		assertTrue(syllable("GOAL").isShown());
	}

	/**
	 * Taps the title of the locked cell, types into the dialog's edit field and confirms.
	 */
	private void enterPassword(GridView grid, String password) {
		Phone.tap(grid.getChildAt(4).findViewById(R.id.title));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edit)).setText(password);
		Phone.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	private void solve(String... syllables) {
		tapSyllables(syllables);
		Phone.tap(app, R.id.bt_guess);
	}

	private void tapSyllables(String... syllables) {
		for (String s : syllables) {
			Phone.tap(syllable(s));
		}
	}

	/**
	 * Searches only the grid's visible children and returns the first button whose text matches;
	 * it fails the test if none does.
	 */
	private Button syllable(String text) {
		GridView grid = app.findViewById(R.id.gv_syllables);
		for (int i = 0; i < grid.getChildCount(); i++) {
			Button button = grid.getChildAt(i).findViewById(R.id.syllable);
			if (button.getText().toString().equals(text)) {
				return button;
			}
		}
		throw new AssertionError("no syllable " + text);
	}

	/**
	 * Calls getView with row as convertView for every position whose item matches. The returned
	 * view is ignored, so this relies on the adapter binding into the row it is given.
	 */
	private void recycle(Button row, String syllable) {
		GridView grid = app.findViewById(R.id.gv_syllables);
		for (int i = 0; i < grid.getCount(); i++) {
			if (grid.getAdapter().getItem(i).toString().equals(syllable)) {
				grid.getAdapter().getView(i, row, grid);
			}
		}
	}

	/**
	 * idle lets the fragment transactions started by the back press run before the next assertion.
	 */
	private void back() {
		app.onBackPressed();
		Phone.idle();
	}

	/**
	 * Throws ClassCastException if the found view is not a TextView.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
