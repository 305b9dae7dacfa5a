/*
 * Asks the user to confirm leaving the app and offers rating and developer-app links. On "yes" it
 * tries to show an interstitial, either MainTab's shared one once it has this screen's close
 * listener, or its own FB interstitial. The app then exits from the ad's close callback, or at
 * once if no ad is loaded. The rate and our-apps buttons log an "Exit" analytics event, launch
 * their target, and exit. exitApp ends the app by stopping MainTab's image loader and finishing
 * both MainTab and this screen.
 */
package com.pribemex.myoffers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pribemex.myoffers.net.AppSettings;

public class ExitActivity extends Activity implements View.OnClickListener, InterstitialAdListener {

	/**
	 * Created only by loadInterstitial, on the branch where MainTab's ad is not reused.
	 */
	private InterstitialAd interstitialAd;
	private FirebaseAnalytics analytics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exit);
		
		analytics = FirebaseAnalytics.getInstance(this);

		// From five opens with showExit, MainTab's interstitial is reused and the app exits when
		// it closes or the user leaves. Otherwise this screen loads its own interstitial if
		// exitFacebookAdEnabled.
		if (AppSettings.showExit && AppSettings.openCounter >= 5)
			try {
				MainTab.instance.interstitialAd
						.setAdListener(new AdListener() {
							@Override
							public void onAdClosed() {
								super.onAdClosed();
								exitApp(true);
							}

							@Override
							public void onAdLeftApplication() {
								super.onAdLeftApplication();
								exitApp(true);
							}
						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		else if (AppSettings.exitFacebookAdEnabled)
			loadInterstitial();

		TextView t = (TextView) findViewById(R.id.txt_adwith_7);
		t.setTypeface(MainTab.typeface);

		t = (TextView) findViewById(R.id.txt_exit_yes);
		t.setTypeface(MainTab.typeface);

		t = (TextView) findViewById(R.id.txt_exit_no);
		t.setTypeface(MainTab.typeface);

		t = (TextView) findViewById(R.id.txt_exit_ourapps);
		t.setTypeface(MainTab.typeface);

		t = (TextView) findViewById(R.id.txt_exit_rate);
		t.setTypeface(MainTab.typeface);

		findViewById(R.id.layout_exit_no).setOnClickListener(this);
		findViewById(R.id.layout_exit_yes).setOnClickListener(this);
		findViewById(R.id.layout_exit_rate).setOnClickListener(this);
		findViewById(R.id.layout_exit_ourapps).setOnClickListener(this);

		// The rate option is made visible only from the fifth open; otherwise it keeps its layout
		// visibility.
		if (AppSettings.openCounter >= 5)
			findViewById(R.id.layout_exit_rate).setVisibility(View.VISIBLE);
	}

	/**
	 * instant is true only from ad callbacks, where it sleeps 500 ms on the calling thread before
	 * finishing. Button paths pass false and finish at once. Any exception is swallowed.
	 */
	private void exitApp(boolean instant) {
		try {
			if (MainTab.imageLoader != null)
				MainTab.imageLoader.stop();
			if (instant)
				Thread.sleep(500);

			if (MainTab.instance != null)
				MainTab.instance.finish();
			finish();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (interstitialAd != null)
			interstitialAd.destroy();

	}

	/**
	 * MainTab's ad takes priority, once onCreate gave it the exit listener. true means an ad is now
	 * showing and its close callback ends the app. false tells the caller to exit at once.
	 */
	private boolean tryShowAd() {
		if (AppSettings.showExit && AppSettings.openCounter >= 5 && MainTab.instance.interstitialAd.isLoaded()) {
			MainTab.instance.interstitialAd.show();

			return true;
		}

		if (AppSettings.exitFacebookAdEnabled && interstitialAd.isAdLoaded()) {
			interstitialAd.show();

			return true;
		}

		return false;
		// else finish
	}

	private void rateApp() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id="
							+ getPackageName())));
		}
	}

	@Override
	public void onClick(View view) {
		// One bundle serves the whole click. Its "Code" holds either the button name or, in the
		// catch block, the exception text.
		Bundle params = new Bundle();
		try {
			switch (view.getId()) {
			case R.id.layout_exit_no:
				onBackPressed();
				break;
			case R.id.layout_exit_yes:
				// If no ad is loaded, the app exits immediately; otherwise the ad's close callback
				// ends it.
				if (!tryShowAd())
					exitApp(false);

				break;
			case R.id.layout_exit_rate:
				params.putString("Code", "Rate");
				analytics.logEvent("Exit", params);
				// The steps run in order: go back, launch the store, then finish MainTab and this
				// screen.
				onBackPressed();
				rateApp();
				exitApp(false);
				break;
			case R.id.layout_exit_ourapps:
				params.putString("Code", "OurApps");
				analytics.logEvent("Exit", params);
				onBackPressed();
				MainTab.instance.openDeveloperApps();
				exitApp(false);
				break;
			}
		} catch (Exception e) {
			// Any failure is still logged as an "Exit" event, and the app exits anyway.
			params.putString("Code", e.toString());
			analytics.logEvent("Exit", params);

			exitApp(false);
		}
	}

	private void loadInterstitial() {
		try {
			interstitialAd = new InterstitialAd(this, AppSettings.exitFacebookPlacementId);
			// Set the listener to use the callbacks below
			interstitialAd.setAdListener(this);
			// Load the ad
			if (!interstitialAd.isAdLoaded())
				interstitialAd.loadAd();
		} catch (Exception e) {
		}
	}

	/**
	 * Load, error and click callbacks do nothing; only dismissal acts.
	 */
	@Override
	public void onAdLoaded(Ad arg0) {

	}

	@Override
	public void onError(Ad arg0, AdError arg1) {

	}

	@Override
	public void onAdClicked(Ad arg0) {

	}

	@Override
	public void onInterstitialDisplayed(Ad arg0) {

	}

	/**
	 * Closing this screen's own interstitial ends the app the way exitApp does, but without the
	 * delay.
	 */
	@Override
	public void onInterstitialDismissed(Ad arg0) {

		MainTab.imageLoader.stop();

		MainTab.instance.finish();

		finish();
	}

}
