/*
 * Robolectric tests for the SriLaxmi player screen, the background service, the noisy-audio stop
 * and the menu actions. Each test registers the track's length and collects every MediaPlayer in
 * the order it is created, so index 0 is the screen's player and index 1 the service's. Tests act
 * through clicks and touch events, then run or advance the main looper so that ticks and seeks
 * complete. Results are read from views, toasts, player shadows and the intents the shadows record
 * as started or stopped.
 */
package com.valtenix.vaishnavjantotenekahiye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SriLaxmiTest {

	/**
	 * 185400 ms is 185 s, which the screen shows as 03:05; it is also the seek bar's expected
	 * maximum.
	 */
	private static final int TRACK_MS = 185400;
	/**
	 * JUnit makes a new test instance for each test method, so this list starts empty in every
	 * test.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	private Application app;

	@Before
	public void registerTrack() {
		// Robolectric decodes no audio: the host tells it how long the bundled track is.
		app = RuntimeEnvironment.getApplication();
		// The key is the resource URI of the bundled track, and MediaInfo gives its duration with
		// a preparation delay of 0, so preparing finishes at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName()
				+ "/" + R.raw.vaishnav), new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
		// Appends each player as it is created, which fixes the indexes the tests use.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	private ActivityController<SriLaxmi> start() {
		// setup() drives the activity through create, start and resume, so its player exists
		// before the next line reads index 0.
		ActivityController<SriLaxmi> controller = Robolectric.buildActivity(SriLaxmi.class).setup();
		// From here a call in a wrong state sends the player to its error state, as on a device.
		shadowOf(players.get(0)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		return controller;
	}

	private SriLaxmi open() {
		return start().get();
	}

	/**
	 * Reads any TextView's text as a String, for comparing labels.
	 */
	private static String text(SriLaxmi activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Gives the drawable resource id the background was inflated from, so tests compare it with
	 * R.drawable ids.
	 */
	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * Makes ActivityManager report this service as running; the test that uses it calls it before
	 * open(), so the screen sees the service from the start.
	 */
	private void backgroundServiceRunning() {
		RunningServiceInfo info = new RunningServiceInfo();
		info.service = new ComponentName(app, MyMediaPlayerService.class);
		shadowOf(app.getSystemService(ActivityManager.class))
				.setServices(Collections.singletonList(info));
	}

	@Test
	public void opensThePlayerScreen() {
		SriLaxmi activity = open();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		RelativeLayout root = activity.findViewById(R.id.relativelayout);
		// The banner is expected as the root layout's last child, aligned to the top of its
		// parent.
		View banner = root.getChildAt(root.getChildCount() - 1);
		assertTrue(banner instanceof AdView);
		assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams())
				.getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
		assertTrue(((AnimationDrawable) activity.findViewById(R.id.ImageView02).getBackground()).isRunning());
		assertTrue(players.get(0).isLooping());
		assertEquals(TRACK_MS, ((SeekBar) activity.findViewById(R.id.SeekBar01)).getMax());
		assertEquals("Count: 0", text(activity, R.id.count));
		// Traced from TRACK_MS, 185400 ms is 185 s, which is 3 min 5 s, so the duration reads
		// 00:00/03:05 before any play.
		assertEquals("00:00/03:05", text(activity, R.id.duration));
		assertEquals("00:00/03:05", text(activity, R.id.duraionseek));
		assertEquals("double tap on screen for next screen", ShadowToast.getTextOfLatestToast());
		assertFalse(((ToggleButton) activity.findViewById(R.id.toggleButton1)).isChecked());
	}

	@Test
	public void playAndPauseSwitchTheButtonAndThePlayer() {
		SriLaxmi activity = open();
		Button button = activity.findViewById(R.id.ButtonPlayStop);
		button.performClick();
		assertEquals(activity.getString(R.string.pause_str), button.getText());
		assertEquals(R.drawable.pause, background(button));
		assertTrue(players.get(0).isPlaying());
		button.performClick();
		assertEquals(activity.getString(R.string.play_str), button.getText());
		assertEquals(R.drawable.play, background(button));
		assertFalse(players.get(0).isPlaying());
	}

	@Test
	public void whileTheBackgroundServiceRunsToggleIsOnAndPlayIsHeld() {
		backgroundServiceRunning();
		SriLaxmi activity = open();
		assertTrue(((ToggleButton) activity.findViewById(R.id.toggleButton1)).isChecked());
		Button button = activity.findViewById(R.id.ButtonPlayStop);
		button.performClick();
		assertEquals("background play is active , please press ON/OFF button", ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getString(R.string.play_str), button.getText());
		assertFalse(players.get(0).isPlaying());
	}

	@Test
	public void progressFollowsThePlayerAndCountsEachLoop() {
		SriLaxmi activity = open();
		activity.findViewById(R.id.ButtonPlayStop).performClick();
		// Repeat off and on while playing keeps one tick a second, so each loop counts once.
		activity.findViewById(R.id.repeat).performClick();
		activity.findViewById(R.id.repeat).performClick();
		// Moves the clock 1 s, which runs any tick due in that second and moves the playing player
		// on by 1000 ms, the progress asserted next.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1000, ((SeekBar) activity.findViewById(R.id.SeekBar01)).getProgress());
		assertEquals("00:01/03:05", text(activity, R.id.duration));
		assertEquals("00:01/03:05", text(activity, R.id.duraionseek));
		assertEquals("Count: 0", text(activity, R.id.count));

		// 183500 is 1.9 s before the 185400 ms end.
		players.get(0).seekTo(183500);
		// The first idle completes the pending seek, and the timed idle after it runs one more
		// tick.
		ShadowLooper.idleMainLooper();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// This label is expected as "Count:1" with no space, unlike the opening "Count: 0".
		assertEquals("Count:1", text(activity, R.id.count));
		assertEquals(R.drawable.pause, background(activity.findViewById(R.id.ButtonPlayStop)));
	}

	@Test
	public void draggingTheSeekBarSeeksThePlayer() {
		SriLaxmi activity = open();
		SeekBar seekBar = activity.findViewById(R.id.SeekBar01);
		// The point on the bar for 60.5 s; Robolectric completes each seek when the looper runs.
		int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
		// Aiming at 60.5 s leaves half a second on each side, so a progress rounded to a pixel
		// still reads 01:00.
		float x = seekBar.getPaddingLeft() + track * 60500f / TRACK_MS;
		long at = SystemClock.uptimeMillis();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			// obtain(downTime, eventTime, action, x, y, metaState): the three events share one
			// time, at y = 1, and the looper runs after each one.
			seekBar.dispatchTouchEvent(MotionEvent.obtain(at, at, action, x, 1, 0));
			ShadowLooper.idleMainLooper();
		}
		// The player's position equals the bar's progress, which shows that the drag reached the
		// player.
		assertEquals(seekBar.getProgress(), players.get(0).getCurrentPosition());
		assertEquals("01:00/03:05", text(activity, R.id.duration));
		assertEquals("01:00/03:05", text(activity, R.id.duraionseek));
	}

	@Test
	public void repeatSwitchesThePlayersLooping() {
		// Repeat flips the player's looping, the button label, the background and the toast on
		// each click.
		SriLaxmi activity = open();
		Button repeat = activity.findViewById(R.id.repeat);
		repeat.performClick();
		assertEquals(activity.getString(R.string.repeat_off), repeat.getText());
		assertEquals(R.drawable.repeatpressed, background(repeat));
		assertEquals("repeat mode off", ShadowToast.getTextOfLatestToast());
		assertFalse(players.get(0).isLooping());
		repeat.performClick();
		assertEquals(activity.getString(R.string.repeat_On), repeat.getText());
		assertEquals(R.drawable.repeatnormal, background(repeat));
		assertEquals("repeat mode on", ShadowToast.getTextOfLatestToast());
		assertTrue(players.get(0).isLooping());
		// Repeat switched back on before the first play leaves the player able to start.
		activity.findViewById(R.id.ButtonPlayStop).performClick();
		assertTrue(players.get(0).isPlaying());
	}

	private static void touch(SriLaxmi activity, long at, int action, float x) {
		// Sends the event through the activity itself at y = 200, with a down time of 0.
		activity.dispatchTouchEvent(MotionEvent.obtain(0, at, action, x, 200, 0));
	}

	/**
	 * Down, two moves and up within 50 ms, all at one y. From 300 to 50 the move is 250 px
	 * sideways with none vertical, above SimpleGestureFilter's 100 px minimum, so it reads as a
	 * swipe to the left.
	 */
	private static void swipe(SriLaxmi activity, float fromX, float toX) {
		long at = SystemClock.uptimeMillis();
		touch(activity, at, MotionEvent.ACTION_DOWN, fromX);
		touch(activity, at + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2);
		touch(activity, at + 40, MotionEvent.ACTION_MOVE, toX);
		touch(activity, at + 50, MotionEvent.ACTION_UP, toX);
	}

	@Test
	public void doubleTapShowsTheKannadaLyrics() {
		SriLaxmi activity = open();
		long at = SystemClock.uptimeMillis();
		touch(activity, at, MotionEvent.ACTION_DOWN, 100);
		touch(activity, at + 50, MotionEvent.ACTION_UP, 100);
		touch(activity, at + 150, MotionEvent.ACTION_DOWN, 100);
		touch(activity, at + 200, MotionEvent.ACTION_UP, 100);
		assertEquals(1, ((ViewFlipper) activity.findViewById(R.id.ViewFlipper01)).getDisplayedChild());
		TextView kannada = activity.findViewById(R.id.kannada);
		assertEquals(activity.getString(R.string.kannada), kannada.getText().toString());
		// The Kannada text must use a typeface other than the default and must scroll.
		assertNotEquals(Typeface.DEFAULT, kannada.getTypeface());
		assertTrue(kannada.getMovementMethod() instanceof ScrollingMovementMethod);
	}

	@Test
	public void swipesTurnTheLyricPages() {
		SriLaxmi activity = open();
		ViewFlipper flipper = activity.findViewById(R.id.ViewFlipper01);
		swipe(activity, 300, 50);
		assertEquals(1, flipper.getDisplayedChild());
		swipe(activity, 300, 50);
		assertEquals(2, flipper.getDisplayedChild());
		assertEquals(activity.getString(R.string.english), text(activity, R.id.english));
		players.get(0).seekTo(65000);
		ShadowLooper.idleMainLooper();
		swipe(activity, 300, 50);
		assertEquals(3, flipper.getDisplayedChild());
		assertEquals("01:05/03:05", text(activity, R.id.duration));
		swipe(activity, 50, 300);
		assertEquals(2, flipper.getDisplayedChild());
	}

	@Test
	public void backgroundPlayStartsAndStopsTheService() {
		SriLaxmi activity = open();
		ToggleButton toggle = activity.findViewById(R.id.toggleButton1);
		toggle.performClick();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(MyMediaPlayerService.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra(MyMediaPlayerService.START_PLAY, false));

		ServiceController<MyMediaPlayerService> service = Robolectric.buildService(MyMediaPlayerService.class, started)
				.create().startCommand(0, 1);
		MediaPlayer background = players.get(1);
		assertTrue(background.isPlaying());
		assertTrue(background.isLooping());

		// The second click records a stop, and destroying the service releases its player, which
		// leaves it in the END state.
		toggle.performClick();
		assertEquals(MyMediaPlayerService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(background).getState());
	}

	@Test
	public void backgroundPlayIsRefusedWhilePlaying() {
		SriLaxmi activity = open();
		activity.findViewById(R.id.ButtonPlayStop).performClick();
		ToggleButton toggle = activity.findViewById(R.id.toggleButton1);
		toggle.performClick();
		assertFalse(toggle.isChecked());
		assertEquals("background play cannot be activated, please pause the song", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void noisyAudioStopsTheService() {
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		ShadowLooper.idleMainLooper();
		assertEquals(MyMediaPlayerService.class.getName(),
				shadowOf(app).getNextStoppedService().getComponent().getClassName());
		new MyIntentReceiver().onReceive(app, new Intent(AudioManager.ACTION_HEADSET_PLUG));
		assertNull(shadowOf(app).getNextStoppedService());
	}

	@Test
	public void moreAppsOpensTheStoreOrTheWeb() {
		SriLaxmi activity = open();
		shadowOf(activity).clickMenuItem(R.id.More);
		assertEquals("https://play.google.com/store/search?q=examplepublisher&c=apps",
				shadowOf(activity).getNextStartedActivity().getDataString());
		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		shadowOf(app.getPackageManager()).installPackage(store);
		shadowOf(activity).clickMenuItem(R.id.More);
		Intent market = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=ExamplePublisher", market.getDataString());
	}

	@Test
	public void requestAnAppSendsAnEmail() {
		SriLaxmi activity = open();
		shadowOf(activity).clickMenuItem(R.id.request);
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("I Need New App", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		shadowOf(app).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.request);
		assertEquals("There are no email clients installed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheStoreLink() {
		SriLaxmi activity = open();
		shadowOf(activity).clickMenuItem(R.id.Share);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=com.valtenix.vaishnavjantotenekahiye",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void leavingTheScreenFinishesItAndStopsThePlayer() {
		ActivityController<SriLaxmi> controller = start();
		controller.get().findViewById(R.id.ButtonPlayStop).performClick();
		controller.pause();
		assertTrue(controller.get().isFinishing());
		controller.stop();
		// No tick is left to touch the stopped player.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(players.get(0)).getState());
	}
}
