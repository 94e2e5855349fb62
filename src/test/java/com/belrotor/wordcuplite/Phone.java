package com.belrotor.wordcuplite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.belrotor.wordcuplite.fragments.GameFragment;
import com.belrotor.wordcuplite.models.GameData;
import com.belrotor.worldcuplite.R;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: does what a phone and its user do with the app. */
public class Phone {

	/** Starts the app's launcher activity, as a phone that has Play services would. */
	public static MenuActivity startMenu() {
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
		// GameData is static and outlives the process that a restart ends: load it anew
		GameData.setMD5(null);
		GameData.loadData(RuntimeEnvironment.getApplication());
		GameData.updateScore();
		return Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	/** Taps a view and lets the main thread catch up. */
	public static void tap(Activity activity, int viewId) {
		tap(activity.findViewById(viewId));
	}

	public static void tap(View view) {
		view.performClick();
		idle();
	}

	/** Starts the activity that the given one asked for, as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		T next = Robolectric.buildActivity(expected, intent).setup().get();
		idle();
		return next;
	}

	/** Opens the first bundle from the bundle list. */
	public static GridView openBundle(Activity app) {
		ListView list = app.findViewById(R.id.list);
		list.performItemClick(list.getChildAt(0), 0, 0);
		idle();
		return app.findViewById(R.id.grid);
	}

	public static void openLevel(FragmentActivity app, int index) {
		tap(openBundle(app).getChildAt(index).findViewById(R.id.title));
		assertTrue(shown(app) instanceof GameFragment);
	}

	public static Fragment shown(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets background tasks finish and post their results, for up to ten seconds. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
	}
}
