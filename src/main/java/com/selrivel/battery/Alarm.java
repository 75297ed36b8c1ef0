/*
 * Plays an alarm sound when it opens and lets the user stop it; ChargingOnReceiver starts it on
 * power disconnect when the saved alarm setting is "1". onCreate reads the first charge_configue
 * row whose active is '1', sets the music volume from it and plays either the saved sound or the
 * default alarm tone. It then sets active to '0' on every row, so the active='1' queries in the
 * receivers match nothing until MainActivity's onCreate sets it back. The stop button halts
 * whatever player mp still holds and opens MainActivity.
 */
package com.selrivel.battery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Alarm extends Activity {
	private Button stopit;
	public MediaPlayer mp;
	private Uri notification;
	private MediaPlayer player;
	private SQLiteDatabase mydb;
	private InterstitialAd interstitial;
	 private AdRequest adRequest;
	 private String activated = "0";

	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.alarm);
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	    AdView mAdView = (AdView) findViewById(R.id.adView);
	    adRequest =  new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    interstitial.loadAd(adRequest);
	    
	    // The interstitial is shown from onAdLoaded, so it appears over the alarm screen as soon
	    // as loading finishes.
	    interstitial.setAdListener(new AdListener() {
	        @Override
	        public void onAdLoaded() {
	            interstitial.show();
	        }

			
	    });
	    stopit = (Button)findViewById(R.id.button1);
	   
	    // The charge_configue table must already exist here, because rawQuery throws on a missing
	    // table and only MainActivity creates it.
	    mydb = openOrCreateDatabase("chargeur", Context.MODE_PRIVATE, null);
	    AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	    // With LIMIT 1 the do-while body runs at most once; with no active row, nothing plays and
	    // the volume is left unchanged.
	    Cursor cc4 = mydb.rawQuery("SELECT * FROM charge_configue  WHERE active='1'  LIMIT 1 ", null);
		if (cc4.moveToFirst()) {
			do {
				// The volume column holds the seek bar progress as text, e.g. "7", which getInt
				// reads as 7; flag 0 sets it without showing the volume panel.
				am.setStreamVolume(AudioManager.STREAM_MUSIC, cc4.getInt(cc4.getColumnIndex("volume")), 0);
				// A custom sound needs ringtone "1" and a urls value that opens. Anything else falls
				// back to the default alarm tone.
				if(cc4.getString(cc4.getColumnIndex("ringtone")).equals("1") && cc4.getString(cc4.getColumnIndex("urls")) != null ){
				Uri uri = Uri.parse(cc4.getString(cc4.getColumnIndex("urls")));
				// MediaPlayer.create returns null when the URI cannot be opened and prepared, and
				// that null is what sends it to the default alarm tone below.
				mp = MediaPlayer.create(this, uri);
				if(mp == null){
					mp = MediaPlayer.create(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
				}
				mp.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
				        // Frees the custom player after one play, and drops it so that stop skips it.
				        mp.reset();
						mp.release();
						Alarm.this.mp = null;
						
					}
				});
				
				mp.start();
				
				
				activated = "1";
				}else{
					activated = "0";
					Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
					 // This player gets no completion listener, so it stays in mp after it ends
					 // and the stop button still calls stop on it.
					 mp = MediaPlayer.create(getApplicationContext(), notification);
					 mp.start();
				}
			

			} while (cc4.moveToNext());
		}
		cc4.close();
	    
		mydb.execSQL("UPDATE charge_configue SET active='0' ");
		mydb.close();
	    	 stopit.setOnClickListener(new OnClickListener(){

				 @Override
				 public void onClick(View v) {
					 // mp is null once a custom sound has played through, because its completion
					 // listener cleared the field.
					 if(mp != null){
						 mp.stop();
					 }
					 Intent intent = new Intent( getBaseContext(), MainActivity.class);
						startActivity(intent);
					 
				 }
			
	        	 
	         });
	    }
		 
		

	
}
