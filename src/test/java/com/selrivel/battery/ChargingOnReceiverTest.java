/*
 * Tests the plug and unplug receiver with real broadcasts. Plugging in reopens MainActivity only
 * once a row is active. Unplugging opens Alarm and vibrates only after the alarm and vibrate
 * toggles have been switched on and saved.
 */
package com.selrivel.battery;

import static com.selrivel.battery.MainActivityTest.click;
import static com.selrivel.battery.MainActivityTest.launch;
import static com.selrivel.battery.MainActivityTest.nextStarted;
import static com.selrivel.battery.MainActivityTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargingOnReceiverTest {

	private static Vibrator vibrator() {
		return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
	}

	@Test
	public void pluggingInOpensMainActivityOnlyForAnActiveRow() throws Exception {
		Activity main = launch();
		send(new Intent(Intent.ACTION_POWER_CONNECTED));
		// With no saved row, the receiver starts nothing.
		assertNull(nextStarted());

		click(main, R.id.button1);
		send(new Intent(Intent.ACTION_POWER_CONNECTED));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void unpluggingOpensAlarmAndVibratesAsTheFlagsSay() throws Exception {
		Activity main = launch();
		click(main, R.id.button1);
		send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		// Active alone, with alarm and vibrate still at their defaults, starts no Alarm and no
		// vibration.
		assertNull(nextStarted());
		assertFalse(shadowOf(vibrator()).isVibrating());

		click(main, R.id.button5);
		click(main, R.id.button6);
		// button1 toggles active, so the first click saves the row as off and the second saves it
		// as on again with the new flags.
		click(main, R.id.button1);
		click(main, R.id.button1);
		send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
		assertEquals(Alarm.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(shadowOf(vibrator()).isVibrating());
		assertEquals(1000, shadowOf(vibrator()).getMilliseconds());
	}
}
