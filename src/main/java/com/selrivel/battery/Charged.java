/*
 * Screen shown when the battery reaches the full-charge target: MainActivity's battery receiver
 * starts it when the level equals that field. onCreate takes the first charge_configue row with
 * active '1', sets the music volume from its volume column and plays the saved sound when ringtone
 * is "1", or else the default alarm tone. It then writes active '0' to every row, so later battery
 * broadcasts at the same level find no active row and do not start this screen again until
 * MainActivity's onCreate resets it. The button with id on stops playback and returns to
 * MainActivity.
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

public class Charged extends Activity {
	private Button stopit;
	public MediaPlayer mp;
	private Uri notification;
	private MediaPlayer player;
	private SQLiteDatabase mydb;
	private InterstitialAd interstitial;
	 private AdRequest adRequest;

	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.charge);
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
	    stopit = (Button)findViewById(R.id.on);
	   
	    // Opens the same database that MainActivity creates charge_configue in; without that table
	    // the query below throws.
	    mydb = openOrCreateDatabase("chargeur", Context.MODE_PRIVATE, null);
	    AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	    Cursor cc4 = mydb.rawQuery("SELECT * FROM charge_configue  WHERE active='1'  LIMIT 1  ", null);
		if (cc4.moveToFirst()) {
			do {
				// The volume text saved by MainActivity, e.g. "7", is read as the int 7 and
				// applied with flag 0, so no volume panel is shown.
				am.setStreamVolume(AudioManager.STREAM_MUSIC, cc4.getInt(cc4.getColumnIndex("volume")), 0);
				
				// The custom sound plays only when ringtone is "1" and urls opens. Otherwise
				// the default alarm tone plays.
				if(cc4.getString(cc4.getColumnIndex("ringtone")).equals("1") && cc4.getString(cc4.getColumnIndex("urls")) != null){
					Uri uri = Uri.parse(cc4.getString(cc4.getColumnIndex("urls")));
					// A null result means the saved URI could not be opened, and the default alarm
					// tone is used in its place.
					mp = MediaPlayer.create(this, uri);
					if(mp == null){
						mp = MediaPlayer.create(getApplicationContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
					}
					mp.setOnCompletionListener(new OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
					        // Releases the custom player once it has played through, and drops it so that stop skips it.
					        mp.reset();
							mp.release();
							Charged.this.mp = null;
							
						}
					});
					mp.start();}else{
						Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
						 // With no completion listener, this player stays referenced in mp after
						 // it ends, so the stop button can still reach it.
						 mp = MediaPlayer.create(getApplicationContext(), notification);
						 mp.start();
					}
			

			} while (cc4.moveToNext());
		}
		cc4.close();
	    // Runs whether or not a row matched, leaving every row inactive until MainActivity's
	    // onCreate writes '1' again.
	    mydb.execSQL("UPDATE charge_configue SET active='0' ");
		mydb.close();
	    	 stopit.setOnClickListener(new OnClickListener(){

				 @Override
				 public void onClick(View v) {
					 // mp is null only after a custom sound has finished and released itself.
					 if(mp != null){
						 mp.stop();
					 }
					 Intent intent = new Intent( getBaseContext(), MainActivity.class);
						startActivity(intent);
					 
				 }
			
	        	 
	         });
	    }
		 
		

	
}
