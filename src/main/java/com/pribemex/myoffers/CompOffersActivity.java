/*
 * Shows the offers of one market, chosen by the market_id extra, in a single-column RecyclerView.
 * onCreate reads the extras, optionally builds a native list ad and a banner, then sends one GET
 * request through a ResponseHandler tagged "comp_offers". parseOffers turns a '#'-separated reply
 * into Offer objects and always installs a fresh adapter. Ad setup shares static state with
 * MainTab (instance.bannerAdBackup, loaded, typeface) and with AppSettings, whose adState is
 * toggled after every banner setup. Item clicks open OfferActivity, skipping the native ad slot at
 * AppSettings.counterLimit when list ads are on.
 */
package com.pribemex.myoffers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.pribemex.myoffers.adapters.OffersListAdapter;
import com.pribemex.myoffers.cache.Offer;
import com.pribemex.myoffers.net.AppSettings;
import com.pribemex.myoffers.net.HttpTask;
import com.pribemex.myoffers.net.ResponseHandler;

import java.util.Vector;

public class CompOffersActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	DisplayImageOptions displayOptions;
	RecyclerView offersList;
	String marketName, marketId;
	/**
	 * Filled by parseOffers and indexed directly by onItemClick, so list positions must map onto
	 * this order.
	 */
	public Vector<Offer> offers = new Vector<>();
	ResponseHandler handler = new ResponseHandler(this, "comp_offers", Looper.getMainLooper());
	private AdView bannerAdView;
	private com.google.android.gms.ads.AdView adView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comp_offers);

		// Any exception from the native ad setup is swallowed, including a null MainTab.instance,
		// so an ad problem never stops the offers from loading.
		try
		{
			if (AppSettings.listAdEnabled)
			{
				setupNativeAd();
			}
		}catch(Exception e){}

		Intent in = getIntent();
		marketId = in.getStringExtra("market_id");
		marketName = in.getStringExtra("market_name");

		TextView t = (TextView) findViewById(R.id.txt_comp_offers);
		t.setTypeface(MainTab.typeface);

		findViewById(R.id.layout_selc_stores).setOnClickListener(this);

		offersList = (RecyclerView)findViewById(R.id.recyclerView_offersList);

		// A span count of 1 lays the offers out as one column.
		GridLayoutManager llm = new GridLayoutManager(this, 1);
		llm.scrollToPosition(0);
		offersList.setLayoutManager(llm);
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(20))
				.build();

		// Banners are only set up while MainTab.loaded is false.
		if (!MainTab.loaded)
			setupBannerAd();

		HttpTask task = new HttpTask(handler);

		// The query is plain concatenation, for example base +
		// "/andr/comp_offers.php?app=<name>&md=<marketId>&en=<language>", with no encoding of the
		// values.
		task.get(getResources().getString(R.string.url) + "/andr/" + "comp_offers.php?"+
				"app="+getString(R.string.gcm_app_Name) +
				"&md="+marketId +
					"&en="+AppSettings.language);
	}

	/**
	 * The width in dp is widthPixels / density, for example 1080 / 3.0 = 360. The height comes
	 * from the nativeListH resource, and if that size cannot be built the ad falls back to 400 x
	 * 100. The view stays GONE until onAdLoaded and is hidden again on failure.
	 */
	private void setupNativeAd()
	{
		DisplayMetrics dm = new DisplayMetrics();
     	getWindowManager().getDefaultDisplay().getMetrics(dm);
     	int screenWidth = (int) (dm.widthPixels / dm.density);

		// The view is kept on MainTab.instance rather than on this screen, so it can be reached
		// from outside; onDestroy drops it again when its context is this activity.
		MainTab.instance.bannerAdBackup = new NativeExpressAdView(this);
		MainTab.instance.bannerAdBackup.setAdUnitId(AppSettings.listNativeAdId);
     	MainTab.instance.bannerAdBackup.setVisibility(View.GONE);
     	try
     	{
     		MainTab.instance.bannerAdBackup.setAdSize(new com.google.android.gms.ads.AdSize(screenWidth ,MainTab.instance.getResources().getInteger(R.integer.nativeListH)));
     	}
     	catch(Exception e){ MainTab.instance.bannerAdBackup.setAdSize(new com.google.android.gms.ads.AdSize(400,100));}
     	
     	
     	AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();

     	MainTab.instance.bannerAdBackup.setAdListener(new com.google.android.gms.ads.AdListener(){
     		@Override
     	    public void onAdFailedToLoad(int errorCode) {
     	      super.onAdFailedToLoad(errorCode);
     	      	Log.d("Admob", "Native List Failed Err code" + errorCode);
     	      	MainTab.instance.bannerAdBackup.setVisibility(View.GONE);
     	    }
     		
     		@Override
     		public void onAdLoaded()
     		{
     				super.onAdLoaded();
     				MainTab.instance.bannerAdBackup.setVisibility(View.VISIBLE);
     		}
     		
     	});
     	MainTab.instance.bannerAdBackup.loadAd(adRequest);
	}
	
	/**
	 * At most one network is tried per call, because the FB branch leaves adState at 1 and the
	 * AdMob branch needs 0. When an FB banner fails, its listener sets adState to 0 and calls this
	 * method again, so that the AdMob banner is added to layout_comp_off_list instead.
	 */
	void setupBannerAd()
	{
		final LinearLayout l = (LinearLayout)findViewById(R.id.layout_comp_off_list);	
				
		try
		{
			
					if (AppSettings.adState == 1 && AppSettings.facebookBannersEnabled)
					{
					
						final RelativeLayout adContainer = (RelativeLayout)findViewById(R.id.FBADContainer1);
						
						// Tablets get the 90-pixel-high FB banner; other devices get the 50-pixel
						// one.
						if (getResources().getBoolean(R.bool.isTablet)) {
							bannerAdView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
						} 
						else
						{
							bannerAdView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
						}
						
						adContainer.addView(bannerAdView);
						
						bannerAdView.loadAd();
						
						bannerAdView.setAdListener(new AdListener() {

							@Override
							public void onError(Ad arg0, AdError arg1) {
								 adContainer.setVisibility(View.GONE);
								 // This must be set before the recursive call, or the retry would
								 // take the FB branch again.
								 AppSettings.adState = 0;
								 setupBannerAd();
							}

							@Override
							public void onAdLoaded(Ad arg0) {
							    adContainer.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAdClicked(Ad arg0) {
							}
						});
			
				}
				
			
			if (AppSettings.adState == 0 && AppSettings.bannersEnabled)
			{
				
				adView = new com.google.android.gms.ads.AdView(this);
				adView.setAdSize(com.google.android.gms.ads.AdSize.g);
				adView.setAdUnitId(AppSettings.adAppId);
				
				
				l.addView(adView);
				
				

				AdRequest adRequest = new AdRequest.Builder().build();

				 adView.loadAd(adRequest);
				 
			}
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
		  // Runs after every call, including the retry made after an FB error, so adState changes
		  // each time a banner is set up.
		  AppSettings.toggleState();	
		}
				
	}
	
	/**
	 * Expects '#'-separated fields. data[0] is skipped, then each offer takes nine fields in this
	 * order. A trailing short record throws, and the offers before it are still listed.
	 */
	public void parseOffers(String reply) {
		try {
			// The progress bar is hidden before parsing, so it disappears even when the reply is
			// malformed.
			findViewById(R.id.progress_comp_offers).setVisibility(View.GONE);
			String[] data = reply.split("#");
			// Index 0 is skipped. An empty reply splits to [""], the loop never runs, and the list
			// is shown empty. A null reply throws here, and the finally block still sets an
			// adapter.
			int s = 1;
			Offer c;
			// The offers are not cleared first, so a second reply is appended to the entries
			// already there.
			while (s < data.length) {
				c = new Offer();
				c.id = data[s++];
				c.title = data[s++];
				c.thumbName = data[s++];
				try
				{
				 // s is advanced before parseInt runs, so a bad page count such as "x" gives 1 and
				 // the following fields stay aligned.
				 c.pageCount = Integer.parseInt(data[s++]);
				}
				catch(NumberFormatException e) {c.pageCount=1;}
				c.marketId = data[s++];
				c.imageUrl = data[s++];
				c.validTill = data[s++];
				c.imagesPath = data[s++];
				c.marketName= data[s++];

				offers.add(c);
			}
			
		} catch (Exception e) {
		} finally {
			// This runs on success and on failure alike, replacing the adapter with one over
			// everything parsed so far.
			OffersListAdapter adapter = new OffersListAdapter(this, offers, displayOptions);
			offersList.setAdapter(adapter);
		}
	}

	@Override
	public void onPause() {

		// Only the AdMob view is paused and resumed; the FB banner is only destroyed.
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.layout_selc_stores:
			// super.onBackPressed returns to the previous screen.
			super.onBackPressed();
			break;

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_comp_offers, menu);
		return true;
	}
	
	@Override
	public void onDestroy()
	{
		 if (adView!= null)
		    	adView.destroy();
		 if (bannerAdView != null)
			 bannerAdView.destroy();
		 // The list's ad view was built on this screen; MainTab lets it go with the screen.
		 if (MainTab.instance != null && MainTab.instance.bannerAdBackup != null && MainTab.instance.bannerAdBackup.getContext() == this)
			 MainTab.instance.bannerAdBackup = null;
		super.onDestroy();
		
	}

	@Override
	public void onResume() {

		super.onResume();

		if (adView != null)
			adView.resume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
		// Without a native ad in the list, each position is the offer's own index.
		if (!AppSettings.listAdEnabled || MainTab.loaded)
		{
			Intent i = new Intent(this, OfferActivity.class);
			i.putExtra("selected_offer", offers.get(position));
			startActivity(i);
			return;
		}
		
		// position counterLimit holds the native ad; items after it are shifted by one
		if (position == AppSettings.counterLimit)
			return;
		
		// Example: with counterLimit 2, position 4 opens offers[3].
		if (position > AppSettings.counterLimit)
			position--;
		
		Intent i = new Intent(this, OfferActivity.class);
		i.putExtra("selected_offer", offers.get(position));
		startActivity(i);
		
	}

	

}
