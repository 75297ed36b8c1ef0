/*
 * Main settings screen and the place the charge_configue table lives. onCreate creates the table
 * in the chargeur database, marks every row active, loads the saved values into the fields and
 * toggle buttons, and registers two ACTION_BATTERY_CHANGED receivers: one redraws the battery
 * image and time text, the other starts Charged or Uncharged when the level equals the full or low
 * target. The toggle buttons change only in-memory "0"/"1" strings; button1 is the one handler
 * that writes them, with both target fields and the seek bar, to the database. onDestroy
 * unregisters both receivers before closing the database they use.
 */
package com.selrivel.battery;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity {
	 private Button button1;
	 private Button button2;
	 private Button button3;
	 private Button button4;
	 private Button button5;
	 private Button button6;
	 private EditText editText1; 
	 private EditText editText2; 
	 private Button mains;
	 private Button adds;
	 private Button mains2;
	 private Button adds2;
	 private ImageView imageview;
	 private TextView textView3;
	 private Button  connects;
	 private SeekBar seekBar;
	 private SQLiteDatabase mydb;
	 /**
	  * These "0"/"1" strings mirror the varchar columns of the same names and reach the database
	  * only through button1's handler.
	  */
	 private String volume = "0"; 
	 private String ringtone = "0"; 
	 private String vibrate = "0";
	 private String alarm = "0"; 
	 private String active = "0"; 
	 private InterstitialAd interstitial;
	 private AdRequest adRequest;

	 private MediaPlayer player;
	 private Uri notification;
	 private NotificationManager mNotificationManager;
	 private Notification notif;
	 private NotificationCompat.Builder builder;
	 /**
	  * Held in a field so onDestroy can unregister it.
	  */
	 private BroadcastReceiver receiver;
	
	
	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_main);
	        interstitial = new InterstitialAd(this);
	        interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	        AdView mAdView = (AdView) findViewById(R.id.adView);
	        adRequest =  new AdRequest.Builder().build();
	        mAdView.loadAd(adRequest);
	        interstitial.loadAd(adRequest);
	        
	        interstitial.setAdListener(new AdListener() {
	            @Override
	            public void onAdLoaded() {
	                interstitial.show();
	            }

				
	        });
	        
	        // mBatInfoReceiver is registered before mydb is opened, but onReceive runs on the main
	        // thread and so cannot fire until onCreate returns, by which time mydb and both text
	        // fields are set; since the battery broadcast is sticky, the current state arrives
	        // right after registration.
	        registerReceiver(mBatInfoReceiver,
	                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	        mydb = openOrCreateDatabase("chargeur", Context.MODE_PRIVATE, null);
			// Every column is varchar, so levels, volume and flags are all stored and compared as
			// text.
			mydb.execSQL("CREATE TABLE IF NOT EXISTS charge_configue (id INTEGER PRIMARY KEY AUTOINCREMENT,alarm varchar,ringtone varchar, vibrate varchar, fullcharge varchar, volume varchar, active varchar, low varchar, urls varchar);");
			button1 = (Button)findViewById(R.id.button1);
			button2 = (Button)findViewById(R.id.button2);
			button3 = (Button)findViewById(R.id.button3);
			button4 = (Button)findViewById(R.id.button4);
			button5 = (Button)findViewById(R.id.button5);
			button6 = (Button)findViewById(R.id.button6);
			mains = (Button)findViewById(R.id.mains);
			adds = (Button)findViewById(R.id.adds);
			mains2 = (Button)findViewById(R.id.mains2);
			adds2 = (Button)findViewById(R.id.adds2);
			seekBar = (SeekBar)findViewById(R.id.seekBar1);
			editText1 = (EditText)findViewById(R.id.editText1);
			editText2 = (EditText)findViewById(R.id.editText2);
			imageview = (ImageView)findViewById(R.id.imageView1);
			textView3 = (TextView)findViewById(R.id.textView3);
			// These defaults remain when the table has no row; the loop below overwrites only the
			// full-charge field, so the low field starts at 5% each time.
			editText1.setText("100%");
			editText2.setText("5%");
			
			
			// Hidden until button2 toggles it; its progress is still saved as the volume even
			// while hidden.
			seekBar.setVisibility(View.GONE);
			
			

				
				receiver = new BroadcastReceiver() {
					// -1 marks a value not yet received; each broadcast overwrites all four.
					int scale = -1;
					int level = -1;
					int voltage = -1;
					int temp = -1;
		        
		        @Override
		        public void onReceive(Context context, Intent intent) {
		            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		            scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		            temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
		            voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
		            final float percentage = (float) level / (float) scale;
		           
		            // rough time estimate: 246 seconds per battery percent
		     		int s = level*246;
		        	// Worked example: level 80 gives s = 19680, so hours 5, minutes (1680 / 60) =
		        	// 28, seconds 0, shown as "05:28:00".
		        	int hours  = s / 3600;
		        	int minutes = (s % 3600) / 60;
		        	int seconds = s % 60;
		        	
		      	
		          // The raw level is treated as a percent, which matches only when EXTRA_SCALE is
		          // 100; levels 5 to 29 share one image, and a level outside 0 to 100 leaves the
		          // previous image in place.
		          if((level <= 100 ) && (level >= 90 )){
		      	 imageview.setImageResource(R.drawable.v100v);}
		      	 if((level < 90 ) && (level >= 60 )){
		      	 imageview.setImageResource(R.drawable.v60v);}
		          if((level < 60 ) && (level >= 40 )){
		      	 imageview.setImageResource(R.drawable.v45v);}	
		          if((level < 40 ) && (level >= 30 )){
		      	 imageview.setImageResource(R.drawable.v30v);}
		          if((level < 30 ) && (level >= 15 )){
		      	 imageview.setImageResource(R.drawable.v15v);}	
		          if((level < 15 ) && (level >= 5 )){
		      	 imageview.setImageResource(R.drawable.v15v);}	
		          if((level < 5 ) && (level >= 0 )){
		      	 imageview.setImageResource(R.drawable.v0v);}
		     	
		     	
		     	textView3.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
		        }
		    };
        IntentFilter filter=new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// A second receiver for the same broadcast, kept apart from mBatInfoReceiver; both are
		// removed in onDestroy.
		registerReceiver(receiver, filter);
		     	button1.setBackgroundColor(Color.GRAY);
				button2.setBackgroundColor(Color.GRAY);
				button3.setBackgroundColor(Color.GRAY);
				button4.setBackgroundColor(Color.GRAY);
				button5.setBackgroundColor(Color.GRAY);
				button6.setBackgroundColor(Color.GRAY);
				// Re-arms every row on each creation, undoing the active='0' that Alarm and
				// Charged write, so the battery and power receivers can fire again.
				mydb.execSQL("UPDATE charge_configue SET active='1' ");
				button1.setBackgroundColor(Color.GREEN);
				 
				// All rows are read, so with more than one row the last row's values win; with
				// none, the defaults above stay.
				Cursor cc3 = mydb.rawQuery("SELECT * FROM charge_configue ", null);
				if (cc3.moveToFirst()) {
					do {
						editText1.setText(cc3.getString(cc3.getColumnIndex("fullcharge")));
						// The volume text is read back as an int, e.g. "7" sets progress 7.
						seekBar.setProgress(cc3.getInt(cc3.getColumnIndex("volume")));
						if(cc3.getString(cc3.getColumnIndex("ringtone")).equals("1")){
							ringtone = "1";
							button4.setBackgroundColor(Color.GREEN);
				        }else{
	        			    ringtone = "0";
				            button4.setBackgroundColor(Color.GRAY);
				        }
						// The update above has just set every row to '1', so this branch always
						// takes the first case and button1 shows green.
						if(cc3.getString(cc3.getColumnIndex("active")).equals("1")){
							active = "1";
							button1.setBackgroundColor(Color.GREEN);
				        }else{
				        	active = "0";
				            button1.setBackgroundColor(Color.GRAY);
				        }
						if(cc3.getString(cc3.getColumnIndex("alarm")).equals("1")){
							alarm = "1";
							button6.setBackgroundColor(Color.GREEN);
				        }else{
	        			    alarm = "0";
				            button6.setBackgroundColor(Color.WHITE);
				        }
						if(cc3.getString(cc3.getColumnIndex("vibrate")).equals("1")){
							vibrate = "1";
							button5.setBackgroundColor(Color.GREEN);
				        }else{
	        			    vibrate = "0";
				            button5.setBackgroundColor(Color.GRAY);
				        }
						
						

					} while (cc3.moveToNext());
				}
				cc3.close();
		   
		  		        
			 button2.setOnClickListener(new OnClickListener(){

		    		 @Override
		    		 public void onClick(View v) {
		    			 // Only toggles visibility; the progress is written to the database later
		    			 // by button1.
		    			 if(seekBar.getVisibility() == View.GONE) {
		    				 seekBar.setVisibility(View.VISIBLE);
		    			 } else 
		    			    seekBar.setVisibility(View.GONE);
		    			 
		    		 }
		    	
		           	 
		            });
			 mains.setOnClickListener(new OnClickListener(){

		    		 @Override
		    		 public void onClick(View v) {
		    			 // Text that is not digits with an optional "%" is left as it is. Steps
		    			 // of 5, floored at 5: for example, 12% becomes 7%, and 10% becomes 5%.
		    			 if(percent(editText1) < 0) return;
		    			 int target = percent(editText1)- 5;
		    			 if(target <= 5){
		    				 
		    				 editText1.setText("5%");
		    			 }else{
		    				 editText1.setText(target+"%");
		    			 }

		    			 
		    		 }
		    	
		           	 
		            });
			 adds.setOnClickListener(new OnClickListener(){

		    		 @Override
		    		 public void onClick(View v) {
		    			 // Steps of 5, capped at 100: 90% becomes 95%, and 97% becomes 100%.
		    			 if(percent(editText1) < 0) return;
		    			 int target = percent(editText1)+ 5;
		    			 if(target >= 100){
		    				 
		    				 editText1.setText("100%");
		    			 }else{
		    				 editText1.setText(target+"%");
		    			 }

		    			 
		    		 }
		    	
		           	 
		            });
			 mains2.setOnClickListener(new OnClickListener(){

		    		 @Override
		    		 public void onClick(View v) {
		    			 // The same stepping as the full-charge field, applied to the low target:
		    			 // 12% becomes 7%, anything at or below 10% becomes 5%.
		    			 if(percent(editText2) < 0) return;
		    			 int target = percent(editText2)- 5;
		    			 if(target <= 5){
		    				 
		    				 editText2.setText("5%");
		    			 }else{
		    				 editText2.setText(target+"%");
		    			 }

		    			 
		    		 }
		    	
		           	 
		            });
			 adds2.setOnClickListener(new OnClickListener(){

		    		 @Override
		    		 public void onClick(View v) {
		    			 // Raises the low target by 5, capped at 100%: 40% becomes 45%, and 98%
		    			 // becomes 100%.
		    			 if(percent(editText2) < 0) return;
		    			 int target = percent(editText2)+ 5;
		    			 if(target >= 100){
		    				 
		    				 editText2.setText("100%");
		    			 }else{
		    				 editText2.setText(target+"%");
		    			 }

		    			 
		    		 }
		    	
		           	 
		            });
			 // Changes only the in-memory flag and colour; the choice is lost unless button1 is
			 // pressed afterwards.
			 button4.setOnClickListener(new OnClickListener(){

		    		 @Override
		    		 public void onClick(View v) {
		    			 if(ringtone.equalsIgnoreCase("0")){
		    				 
		    				 ringtone = "1";
		    				 button4.setBackgroundColor(Color.GREEN);
                             
		    			 }else{
		    				 
		    				 ringtone = "0";
		    				 button4.setBackgroundColor(Color.GRAY);
		    			 }

		    			 
		    		 }
		    	
		           	 
		            });
			 
			 button3.setOnClickListener(new OnClickListener(){

		    		 @Override
		    		 public void onClick(View v) {
		    			 Intent intent = new Intent( getBaseContext(), Settings.class);
		    			 startActivity(intent);

		    			 
		    		 }
		    	
		           	 
		            });
			 // Flips active and then saves every current setting at once, so it is also the save
			 // action for the other toggles.
			 button1.setOnClickListener(new OnClickListener(){

		    		 @Override
		    		 public void onClick(View v) {
		    			 
		    			if(active.equals("1")){
		    				active = "0";
		    				Toast.makeText(getApplicationContext(), "App's is Disabled", Toast.LENGTH_LONG).show();
		    				button1.setBackgroundColor(Color.GRAY);
		    				button1.setText(getResources().getString(R.string.stop));
		    			}else{
		    				active = "1";
		    				Toast.makeText(getApplicationContext(), "App's is Active", Toast.LENGTH_LONG).show();
		    				button1.setBackgroundColor(Color.GREEN);
		    				button1.setText(getResources().getString(R.string.start));
		    			}
		    			
		    			// With rows present, the UPDATE has no WHERE clause and rewrites every
		    			// row, once for each row, with identical values; with an empty table it
		    			// inserts the single row with id 1.
		    			Cursor cc2 = mydb.rawQuery("SELECT * FROM charge_configue ", null);
		    			if (cc2.moveToFirst()) {
		    				do {
		    					// The progress is saved as text, e.g. 7 becomes "7", which Alarm
		    					// and Charged read back with getInt; urls is not written here, so
		    					// an inserted row has null urls and those screens play the default
		    					// tone even when ringtone is "1".
		    					mydb.execSQL( "UPDATE charge_configue SET alarm=? ,ringtone=? , vibrate=? , fullcharge=? , volume=? , active=?,low=? ", new String[]{alarm, ringtone, vibrate, editText1.getText().toString(), seekBar.getProgress()+"", active, editText2.getText().toString()});
		    	
		    				} while (cc2.moveToNext());
		    			}else{
		    				mydb.execSQL("insert into charge_configue (id,alarm ,ringtone , vibrate , fullcharge , volume , active,low) values(?,?,?,?,?,?,?,?);", new String[]{"1",alarm,ringtone,vibrate,editText1.getText().toString(),seekBar.getProgress()+"",active,editText2.getText().toString()});
		    			}
		    			cc2.close();

		    			 
		    		 }
		    	
		           	 
		            });
			 button5.setOnClickListener(new OnClickListener(){

		    		 @Override
		    		 public void onClick(View v) {
		    			 if(vibrate.equalsIgnoreCase("0")){
		    				 
		    				 vibrate = "1";
		    				 button5.setBackgroundColor(Color.GREEN);
		    			 }else{
		    				 
		    				 vibrate = "0";
		    				 button5.setBackgroundColor(Color.GRAY);
		    			 }
		    			 
		    	 
		     
		    			 
		    		 }
		    	
		           	 
		            });
			 button6.setOnClickListener(new OnClickListener(){

		    		 @Override
		    		 public void onClick(View v) {
		    			 if(alarm.equalsIgnoreCase("0")){
		    				 
		    				 alarm = "1";
		    				 button6.setBackgroundColor(Color.GREEN);
		    				
		    			 }else{
		    				
		    				 alarm = "0";
		    				 button6.setBackgroundColor(Color.GRAY);
		    			 }
		    			 
		     
		    			 
		    			 
		    		 }
		    	
		           	 
		            });
	 }
	 
	 /**
	  * Starts Charged when the level equals the full-charge field and Uncharged when it equals the
	  * low field, but only while an active row exists. Charged writes active '0' on start, so
	  * later broadcasts at the same level do not reopen it until this activity is created again.
	  */
	 private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
		 
	        @Override
	        public void onReceive(Context ctxt, Intent intent) {
	            // A missing extra gives 0, which matches only a target that reads 0.
	            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
	           
	           
	    	Cursor cc = mydb.rawQuery("SELECT * FROM charge_configue  WHERE active='1'  LIMIT 1 ", null);
		if (cc.moveToFirst()) {
			do {
				// An exact match is needed: with "80%" in the field, a jump from 79 to 81 never
				// starts Charged; a field that fails to parse gives -1 and never matches.
				if(level == percent(editText1)){
					
					Intent chargedIntent = new Intent( getBaseContext(), Charged.class);
					startActivity(chargedIntent);
					
				}
				
				if(level == percent(editText2)){
					Intent intent2 = new Intent( getBaseContext(), Uncharged.class);
					startActivity(intent2);
	                 
				}
				
	            
	        	

			} while (cc.moveToNext());
		}
		cc.close();
		   
	      
	            
	           
	            
	        }
	    };
	   
	 /** The number in a percentage field such as "80%", or -1 when its text is not a number, which no level matches. */
	 private static int percent(EditText field) {
		 try {
			 // Only '%' is stripped, so "80%" gives 80 while " 80%" throws because parseInt does
			 // not trim spaces, and the result is -1.
			 return Integer.parseInt(field.getText().toString().replace("%",""));
		 } catch (NumberFormatException e) {
			 return -1;
		 }
	 }

	 @Override
	 protected void onDestroy() {
		 // Both receivers are removed before mydb is closed, since mBatInfoReceiver queries it on
		 // each broadcast.
		 unregisterReceiver(mBatInfoReceiver);
		 unregisterReceiver(receiver);
		 mydb.close();
		 super.onDestroy();
	 }
}
