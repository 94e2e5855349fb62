package com.belrotor.wordcuplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belrotor.wordcuplite.fragments.GameFragment;
import com.belrotor.wordcuplite.fragments.SubmitScoreFragment;
import com.belrotor.wordcuplite.models.GameData;
import com.belrotor.wordcuplite.models.GameLevel;
import com.belrotor.wordcuplite.models.GameRiddle;
import com.belrotor.wordcuplite.network.ApiConsumer;
import com.belrotor.worldcuplite.R;

import java.net.ServerSocket;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import scoreserver.ScoreServer;

/** Submitting the score and the leaderboard, against the score server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {
	private static ScoreServer server;
	private MenuActivity menu;
	private SelectionActivity app;

	/** Started from the first test, not before the class, to take up the test's TLS providers. */
	private static void pointTheAppAtTheStandIn() throws Exception {
		// A run against a stand-in started by hand gives these settings itself
		if (server == null && System.getProperty("https.proxyPort") == null) {
			server = new ScoreServer(0, Paths.get("stubs/server/scoreserver/players.txt"));
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", String.valueOf(server.port()));
			System.setProperty("javax.net.ssl.trustStore", ScoreServer.KEYSTORE.toString());
			System.setProperty("javax.net.ssl.trustStorePassword", ScoreServer.KEYSTORE_PASSWORD);
		}
	}

	@AfterClass
	public static void stopTheStandIn() throws Exception {
		if (server != null) {
			server.stop();
			// Only the proxy settings are cleared; the trust-store settings stay as they were set.
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}

	@Before
	public void clearTheFirstLevelAndTapItsImage() throws Exception {
		pointTheAppAtTheStandIn();
		menu = Phone.startMenu();
		GameLevel level = GameData.getBundleAt(0).getLevelAt(0);
		for (GameRiddle riddle : level.getRiddles()) {
			riddle.solved = true;
		}
		level.setSolved();
		// updateScore runs after setSolved so the score shown on the submit screen counts this
		// level, giving 1.
		GameData.updateScore();

		Phone.tap(menu, R.id.play);
		app = Phone.follow(menu, SelectionActivity.class);
		Phone.openLevel(app, 0);
		Phone.tap(app, R.id.level_cleared);
		assertTrue(Phone.shown(app) instanceof SubmitScoreFragment);
	}

	@Test
	public void submittingWithoutAPasswordDoesNothing() {
		// With the password field empty, no request or dialog follows and the screen stays put.
		Phone.tap(app, R.id.success_button);
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(Phone.shown(app) instanceof SubmitScoreFragment);
	}

	@Test
	public void withoutANetworkTheSubmitSaysSo() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, HttpUtil.isConnected returns false, so the submit stops before
		// any request.
		shadowOf(cm).setActiveNetworkInfo(null);
		submit("goal");
		assertEquals(app.getString(R.string.no_network_connection), message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void aWrongPasswordGivesTheLoginError() throws Exception {
		submit("offside");
		AlertDialog error = answer();
		assertEquals(app.getString(R.string.invalid_auth), message(error));
		assertFalse(GameData.hasMD5());

		// The confirm button on the error retries, which logs in again and produces a fresh dialog
		// rather than the same one.
		Phone.tap(error.getButton(AlertDialog.BUTTON_POSITIVE));
		Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != error);
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame("a retry logs in again", error, again);
		assertEquals(app.getString(R.string.invalid_auth), message(again));
	}

	@Test
	public void theRightPasswordPostsTheScoreKeepsTheHashAndGoesBackThenTheLeaderboardShowsIt() throws Exception {
		submit("goal");
		Phone.waitFor(() -> Phone.shown(app) instanceof GameFragment);
		assertTrue(Phone.shown(app) instanceof GameFragment);
		assertEquals(GameData.createMD5("goal"), GameData.getMD5());

		Phone.tap(app, R.id.level_cleared);
		assertEquals("the saved hash hides the password", View.GONE, app.findViewById(R.id.et_pass).getVisibility());

		// The leaderboard loads on a background task, so the test waits until the list has an
		// adapter.
		LeaderboardActivity leaderboard = openLeaderboard();
		ListView list = leaderboard.findViewById(R.id.list);
		Phone.waitFor(() -> list.getAdapter() != null);
		assertEquals("1", scoreOf(list, "Ada Lovelace"));
	}

	@Test
	public void theLeaderboardListsWhatTheServerHoldsOrSaysThereIsNone() throws Exception {
		// Posts straight through ApiConsumer, without going through the submit screen.
		assertTrue(ApiConsumer.postScore(GameData.createMD5("striker"), "7"));
		LeaderboardActivity leaderboard = openLeaderboard();
		ListView list = leaderboard.findViewById(R.id.list);
		Phone.waitFor(() -> list.getAdapter() != null);
		assertEquals("7", scoreOf(list, "Alan Turing"));
		assertEquals("Leaderboard", leaderboard.getActionBar().getTitle());

		String port = System.getProperty("https.proxyPort");
		// Binding a free port and closing it right away leaves a port that refuses connections.
		// The leaderboard fetch then fails and shows the description view.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		try {
			View none = openLeaderboard().findViewById(R.id.description);
			Phone.waitFor(() -> none.isShown());
			assertTrue(none.isShown());
		} finally {
			System.setProperty("https.proxyPort", port);
		}
	}

	private void submit(String password) {
		((EditText) app.findViewById(R.id.et_pass)).setText(password);
		Phone.tap(app, R.id.success_button);
	}

	/** The alert that follows the progress dialog, once the task has ended. */
	private static AlertDialog answer() throws InterruptedException {
		Phone.waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	private LeaderboardActivity openLeaderboard() {
		Phone.tap(menu, R.id.leaderboard);
		return Phone.follow(menu, LeaderboardActivity.class);
	}

	/**
	 * Reads only the rows currently laid out, and fails the test if the name is not among them.
	 */
	private static String scoreOf(ListView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(name)) {
				return ((TextView) row.findViewById(R.id.score)).getText().toString();
			}
		}
		throw new AssertionError(name + " is not on the leaderboard");
	}
}
