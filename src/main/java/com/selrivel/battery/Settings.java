/*
 * Works as a pass-through screen: onCreate opens the system ringtone picker, and onActivityResult
 * saves any chosen URI into the chargeur database and then always closes the screen, so the user
 * lands back where they came from.
 */
package com.selrivel.battery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

/**
 * Picks the custom sound with Android's ringtone picker and stores its URI in urls, which the
 * alert screens play when ringtone is "1".
 */
public class Settings extends Activity {
	private SQLiteDatabase mydb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This check means a recreated screen, for example after rotation, does not open a second
		// picker.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(RingtoneManager.ACTION_RINGTONE_PICKER), 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			if (uri != null) {
				mydb = openOrCreateDatabase("chargeur", Context.MODE_PRIVATE, null);
				// No WHERE, as in MainActivity's save: every row gets the sound.
				mydb.execSQL("UPDATE charge_configue SET urls=? ", new String[]{uri.toString()});
				mydb.close();
			}
		}
		// This also runs on a cancel or a null pick, so urls keeps its earlier value.
		finish();
	}
}
