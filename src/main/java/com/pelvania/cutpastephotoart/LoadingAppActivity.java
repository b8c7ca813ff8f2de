/*
 * Splash screen that requests an interstitial ad and waits five seconds before moving on to
 * MainActivity. When the timer finishes, the ad is shown if it has loaded, and the main screen
 * opens when the ad is closed. If the ad has not loaded, the main screen opens at once.
 */
package com.pelvania.cutpastephotoart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import com.pelvania.cutpastephotoart.Utils.Log;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class LoadingAppActivity extends Activity {

	private InterstitialAd mInterstitialAd;
	private CountDownTimer mCountDownTimer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apploading);
		Log.i("LOAD", "onCreate");
		mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId(getString(R.string.admob_inter));
	    AdRequest adRequest = new AdRequest.Builder().build(); 	             
	    mInterstitialAd.loadAd(adRequest);
	    mInterstitialAd.setAdListener(new AdListener() {
	        @Override
	        public void onAdClosed() {
	        	Log.i("LOAD", "onAdClosed");
	        	startApp();
	        }
	    });
	    // Fixed five-second wait. It ticks every 50 ms, and the ticks only log.
	    createTimer(5000);
	}
	private void showInterstitial() {
		Log.i("LOAD", "onShowInter");
		// Cancelling here stops a running timer from calling back again after the app has moved
		// on.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
			Log.i("LOAD", "if show");
		} else {
			Log.i("LOAD", "else show");
			startApp();
		}
    }
	protected void startApp() {
		Log.i("LOAD", "onStart");
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes the splash from the back stack, so Back from the main screen does not
		// return here.
		finish();
	}
	private void createTimer(long milliseconds) {
		Log.i("LOAD", "createTimer");
		// Only one timer runs at a time, because any earlier one is stopped before a new one
		// replaces it.
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		mCountDownTimer = new CountDownTimer(milliseconds, 50) {
		    @Override
		    public void onTick(long millisUnitFinished) {
		    	Log.i("LOAD", "onTick " + millisUnitFinished);
		    }

		    @Override
		    public void onFinish() {
		    	Log.i("LOAD", "onFinish");
		    	showInterstitial();
		    }
		};
		mCountDownTimer.start();
	}

	@Override
	protected void onDestroy() {
		// The timer is created in onCreate, so it is non-null here. Cancelling keeps onFinish from
		// firing after the activity is gone.
		mCountDownTimer.cancel();
		super.onDestroy();
	}

	
}
