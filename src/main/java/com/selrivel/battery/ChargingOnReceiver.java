/*
 * Reacts to power connection changes using the settings stored in the chargeur database. On
 * connect it opens MainActivity once for each row whose active is '1'. On disconnect, for each
 * active row, it starts Alarm when the alarm column is "1" and vibrates for one second when
 * vibrate is "1". The database is opened and closed again within each onReceive call.
 */
package com.selrivel.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Vibrator;

public class ChargingOnReceiver extends BroadcastReceiver {
	
	private SQLiteDatabase mydb;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		
		
		
		if (Intent.ACTION_POWER_CONNECTED.equals(action)) {


			  mydb = context.openOrCreateDatabase("chargeur", Context.MODE_PRIVATE, null);
			  // There is no LIMIT here, so each active row launches MainActivity once;
			  // MainActivity only ever inserts the row with id 1, so this normally runs once.
			  Cursor cm1 = mydb.rawQuery("SELECT * FROM charge_configue  WHERE active='1' ", null);
				if (cm1.moveToFirst()) {
					do {
						Intent i = new Intent();
				        i.setClassName("com.selrivel.battery", "com.selrivel.battery.MainActivity");
				        // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's Context is not an
				        // Activity and cannot start one into an existing task.
				        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
		                context.startActivity(i);

					} while (cm1.moveToNext());
				}
				cm1.close();
				mydb.close();
         } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
			 mydb = context.openOrCreateDatabase("chargeur", Context.MODE_PRIVATE, null);
			  Cursor cm2 = mydb.rawQuery("SELECT * FROM charge_configue  WHERE active='1' ", null);
				if (cm2.moveToFirst()) {
					do {
						if(cm2.getString(cm2.getColumnIndex("alarm")).equals("1")){
							// A failed launch is printed and swallowed, so the vibrate check below
							// still runs for the same row.
							try{
								Intent i = new Intent();
						        i.setClassName("com.selrivel.battery", "com.selrivel.battery.Alarm");
						        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK) ;
				                context.startActivity(i);
							}catch(Exception e){
								e.printStackTrace();
							}
						}
						if(cm2.getString(cm2.getColumnIndex("vibrate")).equals("1")){
							try
							{
							    // Vibrate for 1000 milliseconds
							    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
							    // Needs the VIBRATE permission; a SecurityException from a missing
							    // permission is caught below like any other failure.
							    v.vibrate(1000);
							} catch (Exception e) {
							    e.printStackTrace();
							}
						}
						

					} while (cm2.moveToNext());
				}
				cm2.close();
				mydb.close();


        }
	}

}
