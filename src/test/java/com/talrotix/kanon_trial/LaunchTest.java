/*
 * Resolves the app's launcher activity, starts it, and idles the main looper to just before and
 * then exactly at 4000 ms, checking that it hands over to MainActivity only at that mark;
 * giveTracksDurations is shared with MainActivityTest.
 */
package com.talrotix.kanon_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * The app's start: does the phone's part, as a launcher would, and prints which screen shows.
 * Doubles as the launch job's test.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	// The device decodes the tracks; its shadow only needs a duration for each of them.
	static void giveTracksDurations() {
		// Every data source reports a 3000 ms duration and zero preparation delay, so preparing
		// finishes at once and MainActivityTest can move to the next track by idling 3000 ms.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@Test
	public void splashOpensMainActivityAfterFourSeconds() throws Exception {
		giveTracksDurations();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first activity registered for MAIN/LAUNCHER in this package; get(0) throws an
		// index error if none is registered.
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0).activityInfo;
		launch.setClassName(info.packageName, info.name);
		Activity splash = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), launch).setup().get();
		System.out.println("Screen: " + splash.getClass().getSimpleName());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		assertFalse(splash.isFinishing());

		// 3900 plus 100 reaches 4000 ms, so the handover must fall due at that point and not
		// before it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertTrue(splash.isFinishing());
		// The next screen is built from the started intent's own component, as the system would.
		Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("Screen: " + shown.getClass().getSimpleName());
		assertEquals(MainActivity.class, shown.getClass());
		assertFalse(shown.isFinishing());
	}
}
