/*
 * Lists the companies of a category chosen from a spinner and opens their offers. The spinner is
 * backed by MainTab.instance.categories. Each selection shows the progress bar and sends a GET to
 * companies.php with that category's value, through a ResponseHandler tagged "companies".
 * parseCompanies refills the shared AppSettings.companies list from a ','-separated reply and
 * rebuilds the grid adapter. A grid tap passes that company's key and value to CompOffersActivity.
 * Banners follow an FB-then-AdMob fallback driven by AppSettings.adState, which is toggled after
 * every setup.
 */
package com.pribemex.myoffers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.pribemex.myoffers.adapters.CategoryGridAdapter;
import com.pribemex.myoffers.cache.KeyValueText;
import com.pribemex.myoffers.net.AppSettings;
import com.pribemex.myoffers.net.HttpTask;
import com.pribemex.myoffers.net.ResponseHandler;

public class CompaniesActivity extends Activity implements View.OnClickListener {

	GridView categoriesGrid;
	ResponseHandler handler = new ResponseHandler(this, "companies",
			Looper.getMainLooper());
	DisplayImageOptions displayOptions;
	ProgressBar progressBar;
	private AdView bannerAdView;
	private com.google.android.gms.ads.AdView adView;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_categories_grid);

		TextView t = (TextView) findViewById(R.id.txt_comp_alloff);
		t.setTypeface(MainTab.typeface);

		t = (TextView) findViewById(R.id.txt_comp_home);
		t.setTypeface(MainTab.typeface);
		
		 progressBar = (ProgressBar) findViewById(R.id.progress_companies);

		findViewById(R.id.layout_home2).setOnClickListener(this);

		categoriesGrid = (GridView) findViewById(R.id.gridView_categories);

		categoriesGrid
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {

						// position indexes AppSettings.companies directly, so the grid must show
						// companies in list order. The key becomes market_id and the value becomes
						// market_name.
						Intent in = new Intent(CompaniesActivity.this,
								CompOffersActivity.class);
						in.putExtra("market_id",
								AppSettings.companies.get(position).key);
						in.putExtra("market_name",
								AppSettings.companies.get(position).value);
						startActivity(in);
						return;
					}
				});

		// A Spinner also reports its initial selection, so the first company request goes out
		// without a tap.
		setupCategorySpinner();

		displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true).build();
		
		if (!MainTab.loaded)
			setupBannerAd();
	}

	private void setupCategorySpinner() {

		// spinner Drop down elements
		Spinner spinner = (Spinner) findViewById(R.id.stores_cats_spinner);

		// The raw ArrayAdapter shows each category by its toString(), while the request sends the
		// category's value.
		ArrayAdapter dataAdapter = new ArrayAdapter<>(
				this, android.R.layout.simple_spinner_item,
				MainTab.instance.categories);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				String category = MainTab.instance.categories.get(position).value;
				// Each new request shows the progress bar again; parseCompanies hides it.
				progressBar.setVisibility(View.VISIBLE);

				HttpTask task = new HttpTask(handler);

				task.get(getResources().getString(R.string.url) + "/andr/"
						+ "companies.php?" + "app="
						+ getString(R.string.gcm_app_Name) + "&c=" + category);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	
	public void setupBannerAd()
	{
	try
	{
		final LinearLayout l = (LinearLayout)findViewById(R.id.FBADContainer3);
		
		// The shared container starts hidden and is only shown by an onAdLoaded callback from
		// either network.
		l.setVisibility(View.GONE);
		
		if (AppSettings.adState == 1 && AppSettings.facebookBannersEnabled)
			{
			
				
				if (getResources().getBoolean(R.bool.isTablet)) {
					bannerAdView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
				} 
				else
				{
					bannerAdView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
				}
				
				l.addView(bannerAdView);
				
				bannerAdView.loadAd();
				
				bannerAdView.setAdListener(new AdListener() {

					@Override
					public void onError(Ad arg0, AdError arg1) {
						 l.setVisibility(View.GONE);
						 // The error arrives after this setup ran, so it runs again with adState 0,
						 // the value the AdMob branch tests.
						 AppSettings.adState = 0;
						 setupBannerAd();
					}

					@Override
					public void onAdLoaded(Ad arg0) {
					    l.setVisibility(View.VISIBLE);
					}

					@Override
					public void onAdClicked(Ad arg0) {
					}
				});
				
		}
		
		// Reached in the same call only when adState was already 0, or on the retry after an FB
		// error. Only the loaded case is handled, so a failed AdMob ad leaves the container
		// hidden.
		if (AppSettings.adState == 0 && AppSettings.bannersEnabled)
		{
			
			adView = new com.google.android.gms.ads.AdView(this);
			adView.setAdSize(com.google.android.gms.ads.AdSize.g);
			adView.setAdUnitId(AppSettings.adAppId);
			
			adView.setAdListener(new com.google.android.gms.ads.AdListener(){
				@Override
				public void onAdLoaded()
				{
						super.onAdLoaded();				 		
				 		l.setVisibility(View.VISIBLE);
				}
			});
			
			l.addView(adView);

			 AdRequest adRequest = new AdRequest.Builder().
						build();

			 adView.loadAd(adRequest);
			 
			 
		}
	} catch(Exception e)
	{
		e.printStackTrace();
	}
	finally
	{
	  // Runs after each call, including the retry, so adState changes every time.
	  AppSettings.toggleState();	
	}
			
}
	

	/**
	 * Expects ','-separated fields. data[0] is skipped, then key and value alternate; "h,12,Store"
	 * yields one company with key 12. An odd tail throws after the earlier pairs were added, and
	 * the grid still shows those.
	 */
	public void parseCompanies(String reply) {
		try {
			// Clearing first makes a new category replace the old list. The list is emptied even
			// when the new reply fails to parse.
			AppSettings.companies.clear();
			findViewById(R.id.progress_companies).setVisibility(View.GONE);
			String[] data = reply.split(",");
			int s = 1;
			KeyValueText c;
			// now parse the data
			while (s < data.length) {
				c = new KeyValueText();
				c.key = data[s++];
				c.value = data[s++];
				AppSettings.companies.add(c);
			}

		} catch (Exception e) {
		} finally {
			// The adapter is built without a list argument and is recreated for every reply,
			// whether parsing succeeded or not.
			categoriesGrid.setAdapter(new CategoryGridAdapter(this, displayOptions));
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.layout_home2:
			// finish() returns to the screen that started this one.
			finish();
			break;

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_categories_grid, menu);
		return true;
	}

	@Override
	public void onPause() {

		// Only the AdMob view is paused and resumed; the FB banner is only destroyed in onDestroy.
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (adView != null)
			adView.resume();
	}

	@Override
	public void onDestroy()
	{
		 if (adView!= null)
		    	adView.destroy();
		 if (bannerAdView != null)
			 bannerAdView.destroy();
		
		super.onDestroy();
	}
}
