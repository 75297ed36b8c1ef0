/*
 * Runs Charged, Uncharged and Alarm through the same scenarios, each set up by saving a row with
 * MainActivity's own buttons and then writing urls straight into the table. Every screen is
 * expected to do four things: set the music stream volume from the saved value, play the stored
 * sound or fall back to the default alarm tone, write 0 to active, and open MainActivity from its
 * stop button. The stop button must still work after the sound has ended and on a recreated
 * screen. The helpers imported from MainActivityTest supply the launching, clicking and database
 * access.
 */
package com.selrivel.battery;

import static com.selrivel.battery.MainActivityTest.click;
import static com.selrivel.battery.MainActivityTest.db;
import static com.selrivel.battery.MainActivityTest.launch;
import static com.selrivel.battery.MainActivityTest.nextStarted;
import static com.selrivel.battery.MainActivityTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AlertScreensTest {
	private static final Uri SOUND = Uri.parse("content://media/internal/audio/media/12");

	/**
	 * Each entry pairs a screen class with the id of its stop button; Alarm's stop button has a
	 * different id.
	 */
	private static final Object[][] SCREENS = {{Charged.class, R.id.on}, {Uncharged.class, R.id.on}, {Alarm.class, R.id.button1}};

	/** Saves an active row through MainActivity, with the given ringtone flag, sound and volume 6, then opens the screen. */
	@SuppressWarnings("unchecked")
	private static Activity open(Object screen, boolean ringtone, Uri sound) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		for (Uri uri : new Uri[] {SOUND, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)}) {
			// MediaInfo(5000, 0) declares a 5-second track with no preparation delay, which the
			// stop test later idles past.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), new ShadowMediaPlayer.MediaInfo(5000, 0));
		}
		// Deleting the database first makes every call start from defaults, so a row saved in one
		// loop pass does not carry into the next.
		context.deleteDatabase("chargeur");
		Activity main = launch();
		((SeekBar) main.findViewById(R.id.seekBar1)).setProgress(6);
		if (ringtone) {
			// button4 turns the ringtone flag from its default off to on.
			click(main, R.id.button4);
		}
		// On the fresh database this save inserts row 1 with active set to 1.
		click(main, R.id.button1);
		// This writes the sound directly, bypassing Settings and its picker.
		db().execSQL("UPDATE charge_configue SET urls=?", new String[] {sound.toString()});
		return Robolectric.buildActivity((Class<? extends Activity>) screen).setup().get();
	}

	private static MediaPlayer player(Activity screen) {
		// Uncharged goes through the Charged cast because it extends Charged.
		return screen instanceof Alarm ? ((Alarm) screen).mp : ((Charged) screen).mp;
	}

	@Test
	public void eachScreenPlaysTheStoredSoundClearsActiveAndStops() throws Exception {
		for (Object[] screen : SCREENS) {
			Activity activity = open(screen[0], true, SOUND);
			MediaPlayer mp = player(activity);
			AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
			// The 6 here is the seek bar value saved in open.
			assertEquals(6, am.getStreamVolume(AudioManager.STREAM_MUSIC));
			assertEquals(DataSource.toDataSource(activity, SOUND), shadowOf(mp).getDataSource());
			assertTrue(mp.isPlaying());
			// Opening the screen alone has already written 0 to active.
			assertEquals("0", stored("active"));

			click(activity, (Integer) screen[1]);
			assertFalse(mp.isPlaying());
			assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
	}

	@Test
	public void ringtoneOffOrAMissingSoundPlaysTheDefaultAlarmTone() throws Exception {
		Uri tone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
		for (Object[] screen : SCREENS) {
			// With the ringtone flag off, the default alarm tone is expected even though urls
			// holds a registered sound.
			Activity activity = open(screen[0], false, SOUND);
			assertEquals(DataSource.toDataSource(activity, tone), shadowOf(player(activity)).getDataSource());
			assertTrue(player(activity).isPlaying());

			// The 404 URI is never registered with addMediaInfo, so ShadowMediaPlayer refuses it
			// and the screen must fall back to the default alarm tone.
			activity = open(screen[0], true, Uri.parse("content://media/internal/audio/media/404"));
			assertEquals(DataSource.toDataSource(activity, tone), shadowOf(player(activity)).getDataSource());
		}
	}

	@Test
	@SuppressWarnings("unchecked")
	public void stopOpensMainAfterTheSoundEndedAndOnARecreatedScreen() throws Exception {
		for (Object[] screen : SCREENS) {
			Activity activity = open(screen[0], true, SOUND);
			// EMULATE makes calls in a state the player does not allow behave as on a device,
			// instead of being silently ignored, so stopping after completion is really exercised.
			shadowOf(player(activity)).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
			// Idling 5 seconds plays the 5000 ms track to its end.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			click(activity, (Integer) screen[1]);
			assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

			// recreate() rebuilds the screen from its saved state, and its stop button must still
			// lead back to MainActivity.
			activity = Robolectric.buildActivity((Class<? extends Activity>) screen[0]).setup().recreate().get();
			click(activity, (Integer) screen[1]);
			assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
	}
}
