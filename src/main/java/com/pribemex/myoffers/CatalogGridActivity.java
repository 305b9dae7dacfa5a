/*
 * Shows every page of an offer as rounded thumbnails in a grid, and opens a chosen page by
 * restarting CatalogActivity at that position. Banner ads are set up only when MainTab.loaded is
 * false. setupAds picks a Facebook or an AdMob banner by AppSettings.adState, then calls
 * AppSettings.toggleState(). The lifecycle methods pause, resume and destroy whichever ad views
 * were created.
 */
package com.pribemex.myoffers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.pribemex.myoffers.adapters.PhotoGridAdapter;
import com.pribemex.myoffers.cache.Offer;
import com.pribemex.myoffers.net.AppSettings;

public class CatalogGridActivity extends Activity {
	/**
	 * Each ad field stays null when its banner is not created, hence the null checks in the
	 * lifecycle methods.
	 */
	private AdView facebookAdView;
	GridView gridView;
	private Offer offer;
	private com.google.android.gms.ads.AdView adView;
	
	/**
	 * A Facebook banner is shown when adState is 1 and Facebook banners are on; on error the banner is
	 * hidden and adState is set to 0. That error arrives asynchronously, after the AdMob check
	 * below, so it runs this setup again for the AdMob banner.
	 */
	private void setupAds(){
		final LinearLayout container = (LinearLayout)findViewById(R.id.layout_all_photos_grid);
		try {
			if(AppSettings.adState == 1 && AppSettings.facebookBannersEnabled) {	
				final RelativeLayout fbContainer = (RelativeLayout) findViewById(R.id.FBADContainer2);
				// Tablets, per the isTablet resource, get a 90 dp banner and phones a 50 dp one.
				if(this.getResources().getBoolean(R.bool.isTablet)){
					facebookAdView = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID",
							AdSize.BANNER_HEIGHT_90);
				} else {
					facebookAdView = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID",
							AdSize.BANNER_HEIGHT_50);
				} 
				fbContainer.addView(facebookAdView);
				facebookAdView.loadAd();
				facebookAdView.setAdListener(new AdListener() {

			        @Override
			        public void	onAdClicked(Ad ad) {
			        }

			        @Override
			        public void	onAdLoaded(Ad ad) {
			            fbContainer.setVisibility(View.VISIBLE);

			        }

			        @Override
			        public void	onError(Ad ad, AdError error) {
			            fbContainer.setVisibility(View.GONE);
			            AppSettings.adState = 0;
			            setupAds();
			        }
			    });
				} 
				// Runs when adState is 0 from the start, or in the nested call after the Facebook
				// error has reset it.
				if(AppSettings.adState == 0 && AppSettings.bannersEnabled) {
					adView = new com.google.android.gms.ads.AdView(this);
					adView.setAdSize(com.google.android.gms.ads.AdSize.g);
					adView.setAdUnitId(AppSettings.adAppId);
					container.addView(adView);
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
				}
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			// Runs after every pass, including the nested one that onError starts.
			AppSettings.toggleState();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catalog_grid);
		if(!MainTab.loaded){
			setupAds();
		}
		offer = (Offer)getIntent().getSerializableExtra("selected_offer");
		// Thumbnails are cached in memory and on disk and drawn with 20-pixel rounded corners,
		// with placeholder drawables for an empty URI or a failed load.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
		.showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new RoundedBitmapDisplayer(20))
		.build();
		((TextView) findViewById(R.id.txt_photos_grid_title)).setTypeface(MainTab.typeface);	
		gridView = (GridView) findViewById(R.id.gridView1);
		gridView.setAdapter(new PhotoGridAdapter(this, offer.id, offer.imagesPath, offer.pageCount, options));
		// On click event for single gridview item
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Both this grid and the running catalog, reached through its static
				// currentInstance, are finished, so the new catalog at the tapped page replaces
				// them rather than stacking on top.
				finish();
				CatalogActivity.currentInstance.finish();
				Intent intent = new Intent(CatalogGridActivity.this, CatalogActivity.class);
				// Grid positions are zero-based, the same as CatalogActivity's pageIndex.
				intent.putExtra("curPageIndex", position);
				intent.putExtra("selected_offer", offer);
				startActivity(intent);
				
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_catalog_grid, menu);
		return true;
	}

	@Override
	public void onPause() {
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
	protected void onDestroy() {
		if (facebookAdView != null)
			facebookAdView.destroy();
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

}
