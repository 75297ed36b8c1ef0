/*
 * Drives MainActivity through its own widgets and checks what it saved in the chargeur database
 * and what it started through the shadowed application. Its static helpers are reused by the other
 * test classes. Battery and power events are faked as broadcasts, which are delivered by idling
 * the main looper. Robolectric gives every test a fresh application, so a launch on an empty
 * database shows the built-in defaults.
 */
package com.selrivel.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the activity that the manifest names for the launcher, as a phone's launcher does. */
	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent is resolved from the manifest, so changing the launcher activity
		// affects every test that calls this helper.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, resume and visible, so the views are laid out before any
		// assertion.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static SQLiteDatabase db() {
		// This uses the same database name and mode as the app, so it reads and writes the app's
		// own table.
		return RuntimeEnvironment.getApplication().openOrCreateDatabase("chargeur", Context.MODE_PRIVATE, null);
	}

	static String stored(String column) {
		// This helper always reads row 1 and puts column straight into the SQL, so pass only known
		// column names; it returns null before the first save creates the row.
		Cursor c = db().rawQuery("SELECT " + column + " FROM charge_configue WHERE id=1", null);
		return c.moveToFirst() ? c.getString(0) : null;
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Sends a broadcast as the phone does and lets the main looper deliver it. */
	static void send(Intent intent) {
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void battery(int level) {
		// With scale 100, the level is already a percentage.
		send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100));
	}

	static Intent nextStarted() {
		// Returns the oldest queued start or null when there is none; each call consumes one, so
		// tests call it once per expected start.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int colour(Activity activity, int id) {
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void opensWithTheDefaultsThenTheStoredRow() throws Exception {
		Activity activity = launch();
		assertTrue(activity instanceof MainActivity);
		// The defaults are a 100% full-charge target and a 5% low target.
		assertEquals("100%", text(activity, R.id.editText1));
		assertEquals("5%", text(activity, R.id.editText2));
		assertEquals(Color.GRAY, colour(activity, R.id.button4));
		assertEquals(Color.GRAY, colour(activity, R.id.button6));

		// The row is inserted with active 0, yet it reads back as 1 after launch, so opening
		// MainActivity with a stored row marks it active.
		db().execSQL("INSERT INTO charge_configue (id,alarm,ringtone,vibrate,fullcharge,volume,active,low) VALUES (1,'0','1','1','80%','7','0','10%')");
		activity = launch();
		assertEquals("80%", text(activity, R.id.editText1));
		assertEquals(7, ((SeekBar) activity.findViewById(R.id.seekBar1)).getProgress());
		assertEquals(Color.GREEN, colour(activity, R.id.button4));
		assertEquals(Color.GREEN, colour(activity, R.id.button5));
		assertEquals(Color.WHITE, colour(activity, R.id.button6));
		assertEquals(Color.GREEN, colour(activity, R.id.button1));
		assertEquals("1", stored("active"));
	}

	@Test
	public void batteryBroadcastShowsTheBandPictureAndTheTime() throws Exception {
		Activity activity = launch();
		battery(50);
		assertEquals("03:25:00", text(activity, R.id.textView3));
		ImageView image = (ImageView) activity.findViewById(R.id.imageView1);
		assertEquals(R.drawable.v45v, shadowOf(image.getDrawable()).getCreatedFromResId());
		battery(4);
		assertEquals(R.drawable.v0v, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void fullChargeTargetStepsByFiveBetweenFiveAndHundred() throws Exception {
		Activity activity = launch();
		// At the 100% ceiling, adds leaves the value unchanged.
		click(activity, R.id.adds);
		assertEquals("100%", text(activity, R.id.editText1));
		click(activity, R.id.mains);
		assertEquals("95%", text(activity, R.id.editText1));
		((EditText) activity.findViewById(R.id.editText1)).setText("10%");
		// 10% minus 5 reaches the 5% floor.
		click(activity, R.id.mains);
		assertEquals("5%", text(activity, R.id.editText1));
		((EditText) activity.findViewById(R.id.editText1)).setText("");
		// An empty field is left empty rather than read as a number.
		click(activity, R.id.mains);
		assertEquals("", text(activity, R.id.editText1));
	}

	@Test
	public void lowBatteryTargetStepsByFiveBetweenFiveAndHundred() throws Exception {
		Activity activity = launch();
		// At the 5% default, mains2 stays at 5%.
		click(activity, R.id.mains2);
		assertEquals("5%", text(activity, R.id.editText2));
		click(activity, R.id.adds2);
		assertEquals("10%", text(activity, R.id.editText2));
		((EditText) activity.findViewById(R.id.editText2)).setText("97%");
		// 97% plus 5 would be 102%, so it is clamped to 100%.
		click(activity, R.id.adds2);
		assertEquals("100%", text(activity, R.id.editText2));
	}

	@Test
	public void volumeBarShowsHidesAndIsSaved() throws Exception {
		Activity activity = launch();
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar1);
		// The bar starts hidden, and button2 toggles it.
		assertEquals(View.GONE, seekBar.getVisibility());
		click(activity, R.id.button2);
		assertEquals(View.VISIBLE, seekBar.getVisibility());
		seekBar.setProgress(9);
		click(activity, R.id.button2);
		assertEquals(View.GONE, seekBar.getVisibility());
		// Hiding the bar keeps its value, so the save stores 9.
		click(activity, R.id.button1);
		assertEquals("9", stored("volume"));
	}

	@Test
	public void togglesFlipTheirFlagAndColourAndAreSaved() throws Exception {
		Activity activity = launch();
		for (int id : new int[] {R.id.button4, R.id.button5, R.id.button6}) {
			click(activity, id);
			assertEquals(Color.GREEN, colour(activity, id));
		}
		// A second click turns vibrate back off. Since button4 is ringtone, button5 vibrate and
		// button6 alarm, the save stores ringtone 1, vibrate 0 and alarm 1.
		click(activity, R.id.button5);
		assertEquals(Color.GRAY, colour(activity, R.id.button5));
		click(activity, R.id.button1);
		assertEquals("1", stored("ringtone"));
		assertEquals("0", stored("vibrate"));
		assertEquals("1", stored("alarm"));
	}

	@Test
	public void saveSwitchesOnByInsertingRowOneThenOffByUpdating() throws Exception {
		Activity activity = launch();
		((EditText) activity.findViewById(R.id.editText2)).setText("20%");
		// The first save on an empty database inserts row 1.
		click(activity, R.id.button1);
		assertEquals("App's is Active", ShadowToast.getTextOfLatestToast());
		// The button shows R.string.start while active and R.string.stop once disabled.
		assertEquals(activity.getString(R.string.start), text(activity, R.id.button1));
		assertEquals("1", stored("active"));
		assertEquals("20%", stored("low"));

		click(activity, R.id.button1);
		assertEquals("App's is Disabled", ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getString(R.string.stop), text(activity, R.id.button1));
		assertEquals("0", stored("active"));
		Cursor rows = db().rawQuery("SELECT * FROM charge_configue", null);
		// Switching off updates row 1 in place instead of adding a second row.
		assertEquals(1, rows.getCount());
	}

	@Test
	public void soundButtonStoresThePickedSoundAndACancelKeepsIt() throws Exception {
		Activity activity = launch();
		click(activity, R.id.button1);
		click(activity, R.id.button3);
		Intent opened = nextStarted();
		assertEquals(Settings.class.getName(), opened.getComponent().getClassName());

		Uri sound = Uri.parse("content://media/internal/audio/media/12");
		// Settings is built with the same intent MainActivity sent, as the system would deliver
		// it.
		Activity settings = Robolectric.buildActivity(Settings.class, opened).setup().get();
		Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
		assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
		// receiveResult hands the picker's reply to Settings' onActivityResult.
		shadowOf(settings).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, sound));
		assertEquals(sound.toString(), stored("urls"));
		assertTrue(settings.isFinishing());

		settings = Robolectric.buildActivity(Settings.class, opened).setup().get();
		picker = shadowOf(settings).getNextStartedActivityForResult().intent;
		// A cancel comes with no data intent and must leave the earlier sound in urls.
		shadowOf(settings).receiveResult(picker, Activity.RESULT_CANCELED, null);
		assertEquals(sound.toString(), stored("urls"));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void fullChargeLevelOpensChargedOnlyWhileActive() throws Exception {
		Activity activity = launch();
		battery(100);
		// Before any save, even a full level starts nothing.
		assertNull(nextStarted());
		click(activity, R.id.button1);
		battery(100);
		assertEquals(Charged.class.getName(), nextStarted().getComponent().getClassName());
		battery(99);
		// 99 is below the 100% target.
		assertNull(nextStarted());
		((EditText) activity.findViewById(R.id.editText1)).setText("");
		// An empty target turns the full-charge alert off.
		battery(100);
		assertNull(nextStarted());
	}

	@Test
	public void lowLevelOpensUncharged() throws Exception {
		Activity activity = launch();
		click(activity, R.id.button1);
		// 5 meets the default 5% low target.
		battery(5);
		assertEquals(Uncharged.class.getName(), nextStarted().getComponent().getClassName());
	}
}
