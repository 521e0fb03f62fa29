/*
 * Tests MainActivity under Robolectric, building a fresh resumed activity before each test in
 * launch. Each test drives it through buttons found by their label, touch events on the video
 * view, and lifecycle calls on the controller. It then checks the info text, the VideoView's URI
 * and play state, the background MediaPlayer, the started intents, and log lines that count
 * interstitial loads. The once-a-minute ad behaviour is tested by advancing the main looper's
 * clock rather than waiting.
 */
package com.ralnevex.zct01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Lifecycle steps go through this controller, so the activity sees the same callback order as
	 * on a device.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private VideoView vv1;

	@Before
	public void launch() {
		// Robolectric's MediaPlayer knows no media by itself; an hour is longer than any test runs
		// the looper, so the looping music never reaches its end.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
		// setup() runs create, start and resume, so every test begins with the video and music
		// already playing.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		vv1 = activity.findViewById(R.id.vv1);
	}

	private String info() {
		return ((TextView) activity.findViewById(R.id.tvInfo)).getText().toString();
	}

	/**
	 * findViewsWithText matches views whose text contains the word, ignoring case, so the size
	 * check fails if a label is missing or shared. performClick returns true only when a click
	 * listener is attached.
	 */
	private void press(String word) {
		ArrayList<View> found = new ArrayList<>();
		activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, found.size());
		assertTrue(found.get(0).performClick());
	}

	/**
	 * The raw resource ids m01 to m15 must be consecutive: movie(5) uses R.raw.m01 + 4, which the
	 * Fire test checks resolves to m05.
	 */
	private String movie(int n) {
		return "android.resource://com.ralnevex.zct01/" + (R.raw.m01 + n - 1);
	}

	/**
	 * Counts only log lines under tag KWY whose message is exactly onAdLoaded().
	 */
	private long adsLoaded() {
		return ShadowLog.getLogsForTag("KWY").stream().filter(l -> l.msg.equals("onAdLoaded()")).count();
	}

	@Test
	public void startShowsMovieOneAndPlaysTheMusic() {
		assertEquals("Simulation #1/15:\nZombie Intro\n", info());
		assertFalse(activity.getActionBar().isShowing());
		assertEquals(movie(1), shadowOf(vv1).getVideoURIString());
		assertTrue(vv1.isPlaying());
		// The prepared listener is called by hand with a fresh player to check that it turns
		// looping on.
		MediaPlayer prepared = new MediaPlayer();
		shadowOf(vv1).getOnPreparedListener().onPrepared(prepared);
		assertTrue(prepared.isLooping());

		MediaPlayer music = activity.mpBackground;
		assertEquals(R.raw.audio_bk, shadowOf(music).getSourceResId());
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		assertEquals(0.6f, shadowOf(music).getLeftVolume(), 0.001f);
	}

	@Test
	public void prevAndNextStepWithinOneToFifteen() {
		// Prev stops at 1 (from 3, three presses give 2, 1, 1) and Next stops at 15 (fifteen
		// presses from 1 give 15, not 16).
		press("Next");
		press("Next");
		assertEquals("Simulation #3/15:\nSide Slider\n", info());

		press("Prev");
		press("Prev");
		press("Prev");
		assertEquals("Simulation #1/15:\nZombie Intro\n", info());

		for (int i = 0; i < 15; i++) {
			press("Next");
		}
		assertEquals("Simulation #15/15:\nDroid cam\n", info());
	}

	@Test
	public void fireLoadsTheChosenMovieOrRestartsTheLoadedOne() {
		for (int i = 0; i < 4; i++) {
			press("Next");
		}
		// The video is paused first, so isPlaying afterwards proves that Fire started it.
		vv1.pause();
		press("Fire");
		assertEquals("m05", activity.getResources().getResourceEntryName(R.raw.m01 + 4));
		assertEquals(movie(5), shadowOf(vv1).getVideoURIString());
		assertTrue(vv1.isPlaying());

		// When the chosen movie is already loaded, Fire keeps the same URI and only rewinds from
		// 4000 to 0.
		vv1.seekTo(4000);
		vv1.pause();
		press("Fire");
		assertEquals(movie(5), shadowOf(vv1).getVideoURIString());
		assertEquals(0, vv1.getCurrentPosition());
		assertTrue(vv1.isPlaying());
	}

	@Test
	public void touchRemembersThePositionOrStartsTheVideo() {
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0);
		vv1.seekTo(2500);
		activity.chooseMovie = 2;
		// A touch records the current position in curPos, shows the info for chooseMovie and
		// plays. The same down event is sent again below to show that a paused video resumes.
		vv1.dispatchTouchEvent(down);
		assertEquals(2500, activity.curPos);
		assertTrue(vv1.isPlaying());
		assertEquals("Simulation #2/15:\nFront Impact\n", info());

		vv1.pause();
		vv1.dispatchTouchEvent(down);
		assertTrue(vv1.isPlaying());
	}

	@Test
	public void storeAndPolicyButtonsOpenTheirPages() {
		press("Store");
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.example.app", store.getDataString());

		press("Policy");
		Intent policy = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, policy.getAction());
		assertEquals("https://policy.example/privacy_policy.html", policy.getDataString());
	}

	@Test
	public void bannerIsGivenAnAdRequest() {
		// AdView.loadAd adds one placeholder child, so a child count of 1 shows the banner was
		// given a request.
		assertEquals(1, activity.av1.getChildCount());
	}

	@Test
	public void interstitialShowsEveryMinuteWhileResumed() {
		// One load at launch; at 59 seconds nothing is shown yet. At 60 seconds
		// InterstitialAd.show() calls onAdClosed at once, and the reload that follows gives the
		// count of 2.
		assertEquals(1, adsLoaded());
		ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
		assertEquals(1, adsLoaded());
		// shown, closed at once by the stand-in, and the next one loaded
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(2, adsLoaded());
		assertTrue(activity.inters.isLoaded());

		// While paused for three minutes no ad is shown, so the count stays at 2.
		controller.pause();
		ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
		assertEquals(2, adsLoaded());

		// a second resume must not stack a second timer
		controller.resume();
		// With a stacked timer the 60 seconds below would show twice and give 4 instead of 3.
		activity.onResume();
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals(3, adsLoaded());
	}

	@Test
	public void pauseStopsVideoAndMusicAndResumeStartsThem() {
		controller.pause();
		assertFalse(vv1.isPlaying());
		assertFalse(activity.mpBackground.isPlaying());

		// chooseMovie is changed while paused, so the info text proves that resume reads it.
		activity.chooseMovie = 4;
		controller.resume();
		assertTrue(vv1.isPlaying());
		assertTrue(activity.mpBackground.isPlaying());
		assertEquals("Simulation #4/15:\nBarrel Wall\n", info());
	}

	@Test
	public void destroyStopsTheVideoAndReleasesTheMusic() {
		MediaPlayer music = activity.mpBackground;
		controller.pause().stop().destroy();
		assertEquals(ShadowVideoView.STOP, shadowOf(vv1).getCurrentVideoState());
		// END is the MediaPlayer state after release().
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}
}
