/*
 * Drives MainActivity's player screen through Robolectric by tapping its buttons, sending the back
 * key, reading the play button's icon and idling the main looper. setUp gives every track a 3000
 * ms length, names each asset by its package offset and keeps the shadow of the latest
 * MediaPlayer, so each check compares the current player with one track's file.
 */
package com.talrotix.kanon_trial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Replaced by the create listener whenever a MediaPlayer is created, so it refers to the
	 * latest one, the one the asserts must check.
	 */
	private ShadowMediaPlayer player;
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void setUp() {
		LaunchTest.giveTracksDurations();
		// Names each opened asset by its offset in the package, so that a track can be told apart.
		DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> player = shadow);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
	}

	/**
	 * Relies on the offset naming from setUp: for num 2 it opens 2.mp3 and turns its start offset
	 * into the same string the player's data source received.
	 */
	private void assertTrack(int num, boolean playing) throws IOException {
		try (AssetFileDescriptor afd = main.getAssets().openFd(num + ".mp3")) {
			assertEquals(DataSource.toDataSource(String.valueOf(afd.getStartOffset())), player.getDataSource());
		}
		assertEquals(playing, player.isReallyPlaying());
	}

	private void tap(int id) {
		main.findViewById(id).performClick();
	}

	private void pressBack() {
		// Calls onKeyDown directly, so only the activity's own back handling is exercised.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private int playIcon() {
		// Reads which drawable resource the play button's current image was created from, to tell
		// the play icon from the stop icon.
		return shadowOf(((ImageButton) main.findViewById(R.id.imgbtn_play)).getDrawable()).getCreatedFromResId();
	}

	private static void pass(long ms) {
		// Runs every main-looper task due within ms, which also advances the shadow player's
		// playback clock.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void opensWithTrackOneLoadedStoppedAndTheAd() throws IOException {
		assertTrack(1, false);
		assertEquals(ShadowMediaPlayer.State.PREPARED, player.getState());
		assertEquals("AD", ((AdView) main.findViewById(R.id.adView)).getText().toString());
	}

	@Test
	public void playPausesAndResumesWhereItPaused() {
		tap(R.id.imgbtn_play);
		assertTrue(player.isReallyPlaying());
		assertEquals(R.drawable.btn_stop, playIcon());
		pass(1000);
		tap(R.id.imgbtn_play);
		assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
		assertEquals(R.drawable.btn_play, playIcon());
		// Time spent paused must not move the position, so resuming at 1000 ms shows playback
		// continued from the pause point.
		pass(1000);
		tap(R.id.imgbtn_play);
		assertTrue(player.isReallyPlaying());
		assertEquals(1000, player.getCurrentPositionRaw());
		assertEquals(R.drawable.btn_stop, playIcon());
	}

	@Test
	public void nextLoadsTheNextTrackWrapsAndPlaysAtOnceWhilePlaying() throws IOException {
		tap(R.id.imgbtn_next);
		assertTrack(2, false);
		tap(R.id.imgbtn_play);
		// While playing, next starts the new track at once; from track 3 it wraps to track 1.
		tap(R.id.imgbtn_next);
		assertTrack(3, true);
		tap(R.id.imgbtn_next);
		assertTrack(1, true);
	}

	@Test
	public void trackEndPlaysTheNextTrackAndStopsAfterTheLast() throws IOException {
		tap(R.id.imgbtn_play);
		// Each track lasts 3000 ms, so each pass ends one track; after track 3 the player stays on
		// it, completed and not playing.
		pass(3000);
		assertTrack(2, true);
		pass(3000);
		assertTrack(3, true);
		pass(3000);
		assertTrack(3, false);
		assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, player.getState());
		assertEquals(R.drawable.btn_play, playIcon());
		pressBack();
		assertTrue(main.isFinishing());
	}

	@Test
	public void backClosesWhenNotPlaying() {
		pressBack();
		assertTrue(main.isFinishing());
	}

	@Test
	public void backWhilePlayingAsksToCloseOrPlayOn() {
		tap(R.id.imgbtn_play);
		pressBack();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertFalse(main.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// pass(0) runs the work the dialog button posted before the outcome is checked.
		pass(0);
		assertFalse(main.isFinishing());
		assertTrue(player.isReallyPlaying());

		pressBack();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pass(0);
		assertTrue(main.isFinishing());
	}

	@Test
	public void tickStopsOnPauseRestartsOnStartAndDestroyReleases() throws Exception {
		tap(R.id.imgbtn_play);
		// The private handler field is read by reflection so the test can ask whether the activity
		// itself is still posted as a callback.
		Field field = MainActivity.class.getDeclaredField("handler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(main);
		controller.pause().stop();
		assertFalse(handler.hasCallbacks(main));
		controller.start();
		assertTrue(handler.hasCallbacks(main));
		controller.resume().pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, player.getState());
	}

	@Test
	public void infoButtonOpensTheExplanation() {
		tap(R.id.imgbtn_info);
		Intent intent = shadowOf(main).getNextStartedActivity();
		InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
		assertEquals(main.getString(R.string.info_text), ((TextView) info.findViewById(R.id.info_text)).getText().toString());
	}

	@Test
	public void aTrackThatCannotBeOpenedGivesAToastAndCloses() {
		// Every asset maps to the same name, and that name throws IOException on setDataSource, so
		// loading any track fails during setup.
		DataSource.setFileDescriptorTransform((fd, offset) -> "any track");
		ShadowMediaPlayer.addException(DataSource.toDataSource("any track"), new IOException());
		MainActivity failing = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("mp3ファイルの読込に失敗しました", ShadowToast.getTextOfLatestToast());
		assertTrue(failing.isFinishing());
	}
}
