/*
 * Runs one screen that plays one of fifteen bundled looping videos over looping background music,
 * with an info text, a banner ad and timed full-screen ads. The prev and next handlers move
 * chooseMovie within 1..15 and refresh the text, while clickRun loads that choice into the video
 * view, so the shown selection and the loaded video (playingMovie) can differ until run is
 * pressed. Lifecycle methods pair up: onResume starts the video, the music and the ad timer,
 * onPause pauses all three, and onDestroy releases the players. The interstitial is preloaded in
 * onCreate, and the handler shows it only once it has loaded.
 */
package com.ralnevex.zct01;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends Activity {

	VideoView vv1=null;
	Uri uriMovie=null;
	TextView tvInfo=null;

	/**
	 * Both start at 1 because onCreate loads m01, so pressing run before any prev or next restarts
	 * the current video instead of reloading it.
	 */
	int playingMovie=1, // currently loaded
		chooseMovie=1; // Info shows this
	String infoText="";

	MediaPlayer mpBackground=null;
	int curPos=0;

	// Google stuffs
	AdRequest adRequest=null;
	public AdView av1=null;
	public InterstitialAd inters=null;

	public static final int MSG_INTERS=0; // delayed message "show interstitial" message id
	/**
	 * Milliseconds, so there is at most one interstitial attempt per minute of foreground time.
	 */
	public static final int INTERS_INTERVAL=60000; // delay between ads


	// Interstitial delay
	public final Handler mHandler=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==MSG_INTERS) {
				// Rescheduling before showing keeps the timer chain going whether or not an ad is
				// ready; onPause removes the pending message to break the chain.
				mHandler.sendEmptyMessageDelayed(MSG_INTERS, INTERS_INTERVAL);
				maybeInters(); // can presence test internally
			}
		}
	};

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_main);
	// Any exception, such as a theme without an action bar making getActionBar return null, is
	// swallowed so the screen still opens.
	try { getActionBar().hide(); }
	catch(Exception e) {
	}

	// Looping background music
	mpBackground = MediaPlayer.create(this, R.raw.audio_bk);
	mpBackground.setVolume(0.6f, 0.6f);
	mpBackground.setLooping(true);

	// URI
	vv1 = findViewById(R.id.vv1);
	uriMovie = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.m01);
	vv1.setVideoURI(uriMovie);

	vv1.setOnPreparedListener(
		new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The prepared listener runs for each newly set URI, so looping also applies to
				// every movie loaded later by clickRun.
				mp.setLooping(true);
			} }
	);
	// Touch: remember position while playing, otherwise start the video
	vv1.setOnTouchListener(
		new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN) {
					if(vv1.isPlaying()) {
						curPos=vv1.getCurrentPosition();
					} else {
						vv1.start();
					}
				}
				// This runs for every touch action, not only down, and returning true consumes the
				// whole gesture.
				updateInfo();
				return(true);
			} }
	);

	// Google stuffs
	MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
	adRequest = new AdRequest.Builder().build();

	av1=findViewById(R.id.av1);
	av1.loadAd(adRequest);

	// Google Play feature stuff
	inters=new InterstitialAd(this);
	inters.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
	inters.setAdListener(
		new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.d("KWY", "onAdLoaded()");
			}
			@Override
			public void onAdClosed() {
				// Reload for next time
				inters.loadAd(new AdRequest.Builder().build());
			}
		});
	inters.loadAd(adRequest); // preload at launch, show later


}
@Override
public void onPause() {
	super.onPause();
	mHandler.removeMessages(MSG_INTERS);

	// Video stop
	vv1.pause();

	// Music stop
	if(mpBackground!=null) {
		mpBackground.pause();
	}
}
@Override
public void onResume() {
	super.onResume();
	// Clearing first means only a single delayed message is ever queued at a time.
	mHandler.removeMessages(MSG_INTERS);
	mHandler.sendEmptyMessageDelayed(MSG_INTERS, INTERS_INTERVAL); // restart ad timer

	updateInfo();

	// video resume
	vv1.start();

	// Music start
	if(mpBackground!=null) {
		mpBackground.start();
	}


}
@Override
	public void onDestroy() {
		super.onDestroy();

		// Video
		vv1.stopPlayback();

		// Music
		mpBackground.stop();
		mpBackground.release();
		vv1=null;
	}
public void clickAd(View v) {
	Intent browserIntent = new Intent(Intent.ACTION_VIEW,
		Uri.parse("https://play.google.com/store/apps/details?id=com.example.app"));
	startActivity(browserIntent);
}

// user invokes Internet to view html page of policy, being public.
public void clickPolicy (View v) {

	Intent browserIntent = new Intent(Intent.ACTION_VIEW,
		Uri.parse("https://policy.example/privacy_policy.html"));
	startActivity(browserIntent);
}

public void clickPrev(View v) {
	// The bounds 1 and 15 match the m01..m15 raw ids; at a bound the tap changes nothing and the
	// text is not refreshed.
	if(chooseMovie>1) {
		--chooseMovie;
		updateInfo();
	}
}

public void clickNext(View v) {
	if(chooseMovie<15) {
		++chooseMovie;
		updateInfo();
	}
}

// Play the chosen movie, restarting it if it is already loaded
public void clickRun(View v) {
	if(chooseMovie==playingMovie) {
		vv1 = findViewById(R.id.vv1);
		vv1.seekTo(0);
		vv1.start();
	} else { // new selection
		playingMovie=chooseMovie;
		// Example: chooseMovie 3 gives 0x7f0a0004+3-1 = 0x7f0a0006, which is the id of m03.
		uriMovie = Uri.parse(
			"android.resource://" + getPackageName() + "/" +
			(chooseMovie+R.raw.m01-1 )); // raw ids are consecutive from m01
		vv1.setVideoURI(uriMovie);
		vv1.start();

	}

}

// Shows only a little ads
public void maybeInters() {
	// If no ad has loaded yet, this tick does nothing and the handler tries again one interval
	// later.
	if(inters.isLoaded()) {
		inters.show(); // ad happens
	}
}

public void updateInfo() {
	tvInfo = findViewById(R.id.tvInfo);
	// Example: chooseMovie 10 yields "Simulation #10/15:\nBig Jump\nKart-cam\n"; a value outside
	// 1..15 would keep only the header line.
	infoText="Simulation #"+chooseMovie+"/15:\n";
	if(chooseMovie==1) infoText+="Zombie Intro\n";
	if(chooseMovie==2) infoText+="Front Impact\n";
	if(chooseMovie==3) infoText+="Side Slider\n";
	if(chooseMovie==4) infoText+="Barrel Wall\n";
	if(chooseMovie==5) infoText+="Camera Impact\n";

	if(chooseMovie==6) infoText+="Intersection A\n";
	if(chooseMovie==7) infoText+="Intersection B\n";
	if(chooseMovie==8) infoText+="Intersection C\n";

	if(chooseMovie==9) infoText+="Big Jump A\n";
	if(chooseMovie==10) infoText+="Big Jump\nKart-cam\n";

	if(chooseMovie==11) infoText+="High Altitude\nJump\n";
	if(chooseMovie==12) infoText+="Big crash\nin reverse\n";
	if(chooseMovie==13) infoText+="Brick wall\n";

	if(chooseMovie==14) infoText+="Sky Cam\n";
	if(chooseMovie==15) infoText+="Droid cam\n";


	tvInfo.setText(infoText);
}

}
