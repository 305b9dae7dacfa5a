/*
 * Shows an offer's pages in a swipeable pager with arrows, a page indicator, a floating share
 * menu, and interstitial and banner ads. onCreate reads the Offer and the starting page from
 * intent extras. It preloads an interstitial when the close count is due, reports a view to the
 * server and starts the timer that hides the menu. Image shares go through downloadAndShare, which
 * may first ask for storage permission and then fetches the current page's JPEG;
 * onShareBitmapReady turns the target into an app key for shareToApp, which picks shareImage or
 * shareText. Back press shows a due interstitial and increments the static
 * AppSettings.catalogCloseCount.
 */
package com.pribemex.myoffers;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.pribemex.myoffers.adapters.ZoomPagerAdapter;
import com.pribemex.myoffers.cache.Offer;
import com.pribemex.myoffers.net.AppSettings;
import com.pribemex.myoffers.net.HttpTask;
import com.pribemex.myoffers.net.ResponseHandler;

import java.io.OutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CatalogActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener, 
InterstitialAdListener {
	/**
	 * Set in onCreate so another screen can finish this activity; each new instance overwrites it.
	 */
	public static CatalogActivity currentInstance;
	ViewPager pager;

	/**
	 * Zero-based page the pager opens on, read from the curPageIndex extra.
	 */
	public int pageIndex;
	public FloatingActionMenu fabMenu;
	private Offer offer;
	/**
	 * Last downloaded page, set by onShareBitmapReady; while it is null, shareToApp falls back to
	 * text sharing.
	 */
	public Bitmap shareBitmap;
	public boolean firstPageLoaded = false;
	private com.google.android.gms.ads.InterstitialAd interstitialAd;
	private Tracker tracker;
	AdRequest adRequest;
	private ProgressDialog progressDialog;
	private AdView adView;
	/**
	 * Keeps the share target across the permission request so onRequestPermissionsResult can
	 * resume the same share.
	 */
	String pendingShareTarget = "";
	Timer timer;
	TimerTask timerTask;
	final Handler handler = new Handler();
	private InterstitialAd facebookInterstitial;

	private void downloadAndShare(String shareTarget){
		// The permission is checked because shareImage writes the bitmap into the shared
		// MediaStore images collection.
		if(ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
			progressDialog = ProgressDialog.show(this, "",
					this.getResources().getString(R.string.wait), true);	
			progressDialog.setCancelable(true);
			progressDialog.show();
			// Pager items are zero-based and file names one-based, padded to five digits: item 0
			// loads imagesPath + "/00001.jpg".
			String path = offer.imagesPath+"/"+formatPageNumber(pager.getCurrentItem() + 1)+".jpg";
			// The handler receives this activity, the share target and the main looper;
			// onShareBitmapReady dismisses the dialog shown above.
			HttpTask imageLoader = new HttpTask(new ResponseHandler(this, shareTarget ,Looper.getMainLooper()));
			imageLoader.loadBitmap(path);
		} else {
			pendingShareTarget = shareTarget;
			// Request code 1000 is the one onRequestPermissionsResult matches.
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
		}
	}
	
	/**
	 * Finds the first activity accepting an image/jpeg ACTION_SEND whose lowercased package or
	 * activity name contains package2, and aims the intent at that package. For the keys what,
	 * twi, mail, plus and inst it shares the page image when shareBitmap is set; any other key, or
	 * a missing bitmap, shares text. It returns true once a match is used and false when nothing
	 * matches or nothing accepts the intent. Example: "twi" sends target 3 to shareImage.
	 */
	private boolean shareToApp(String package2) {
		// Analytics failures are printed and ignored so they do not block the share.
		try {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Action")  
		.setAction("Share_Offer_"+package2)  
		.setLabel(offer.id+" "+offer.marketName)   
		.build());  
		} catch(Exception e){
			e.printStackTrace();
		}
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("image/jpeg");
		// The lookup uses the image MIME type even for text shares, so only apps accepting JPEG
		// can be matched.
		List<ResolveInfo> resInfos = getPackageManager().queryIntentActivities(sendIntent, 0);
		if (!resInfos.isEmpty()) {
        	boolean share = false;
			for (ResolveInfo resInfo : resInfos) {
				Log.i("resInfo", resInfo.activityInfo.name.toLowerCase() + "Pack= "+resInfo.activityInfo.packageName.toLowerCase());
				if (resInfo.activityInfo.packageName.toLowerCase().contains(package2) 
					||	resInfo.activityInfo.name.toLowerCase().contains(package2)) {
					if(package2.equals("what") || package2.equals("twi") || package2.equals("mail") 
							 || package2.equals("plus") || package2.equals("inst")){
						sendIntent.setPackage(resInfo.activityInfo.packageName);
						if (shareBitmap != null) {
								if(package2.equals("twi")){
									shareImage(sendIntent, 3);
								} else if(package2.equals("what")){
									shareImage(sendIntent, 2);
								} else{
									shareImage(sendIntent, 1);
								}
						} else{
							shareText(sendIntent);
						}
					} else{	
						sendIntent.setPackage(resInfo.activityInfo.packageName);
						shareText(sendIntent);
					}
					share = true;
					// Stops at the first match, so the order returned by queryIntentActivities
					// decides which app wins when several names contain the key.
					break;
				}
			}
			return share;
		}
		return false;
	}
	
	/**
	 * Shows an interstitial only when catalogCloseCount is a multiple of interstitialInterval. The
	 * parity of interstitialTurn picks the network: odd tries the Facebook ad, even the AdMob ad.
	 */
	private void showInterstitialIfDue() {
		try {
			if(AppSettings.catalogCloseCount % AppSettings.interstitialInterval == 0) {
					if(AppSettings.facebookInterstitialsEnabled && (AppSettings.interstitialTurn % 2) == 1){
						if(facebookInterstitial.isAdLoaded()){
							facebookInterstitial.show();
						} else{
							// Resetting to 0 makes interstitialTurn even, so the AdMob check just below
							// also runs in this same call.
							AppSettings.interstitialTurn = 0;
						}
					}  
					if(AppSettings.adMobInterstitialsEnabled && (AppSettings.interstitialTurn % 2) == 0){
						if (interstitialAd.isLoaded()) {
							interstitialAd.show();
						} else {
							// Without a loaded ad, a fresh load starts with the adRequest field,
							// and the listener set below shows the ad once it arrives.
							interstitialAd.loadAd(adRequest);
							interstitialAd.setAdListener(new AdListener() {
				                @Override
				                public void onAdLoaded() {
				                    interstitialAd.show();
				                }
				            });
						}
					}
				}
		} catch(Exception e){
			// Exceptions are printed and swallowed, so the back press continues even if ad
			// handling throws.
			e.printStackTrace();
		} finally {
			// The turn only advances when both networks are enabled, which makes them alternate:
			// turn 1 shows Facebook and moves to 2, and the next due close tries AdMob and moves
			// to 3. With a single network enabled, the turn stays where it is.
			if(AppSettings.facebookInterstitialsEnabled && AppSettings.adMobInterstitialsEnabled){
				AppSettings.interstitialTurn ++;
			}
		}
	}
	
	private void loadBannerAd() {
		try {
			// Masks out the screen-size bits; no banner is built on small screens.
			int screenSize = getResources().getConfiguration().screenLayout &
					Configuration.SCREENLAYOUT_SIZE_MASK;
			if(screenSize != Configuration.SCREENLAYOUT_SIZE_SMALL) {
				final LinearLayout container = (LinearLayout) findViewById(R.id.adMobViewContainer);
				// The container stays hidden until onAdLoaded, so no empty strip shows while no ad
				// has loaded.
				container.setVisibility(View.GONE);
				adView = new AdView(this);
				adView.setAdSize(AdSize.g);
				adView.setAdUnitId(AppSettings.adBannerId);
				adView.setAdListener(new AdListener() {
		            @Override
		            public void onAdLoaded() {
		                super.onAdLoaded();
		                container.setVisibility(View.VISIBLE);
		            }
		        });
				container.addView(adView);
				// A local request, separate from the adRequest field that the interstitial uses.
				AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice("YOUR_TEST_DEVICE_ID").build();
				adView.loadAd(adRequest);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	

	@Override
	public void onPageSelected(int pos) {
		updatePageArrows(pos);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Runs on every scroll frame with the leftmost visible page, so arrows and indicator
		// update mid-swipe; position 2 of a 12-page offer shows "3", the offerDetails_of text,
		// then "12".
		updatePageArrows(position);
		((TextView) findViewById(R.id.txt_indicator)).setText(
				(position + 1) + " "	+ getResources().getString(R.string.offerDetails_of) 
				+ " " + offer.pageCount);
	}

	@Override
	public void onPageScrollStateChanged(int value) {

	}

	public void nextPage(View view) {
		if (pager.getCurrentItem() < offer.pageCount)
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);
	}
	
	public void onShareBitmapReady(Bitmap result, String shareTarget) {
		// Dismisses the dialog shown by downloadAndShare or onRequestPermissionsResult, and
		// replaces any earlier shareBitmap with the new result.
		progressDialog.dismiss();
		shareBitmap = result;
		// Maps the button's target string to the key shareToApp searches for, and shows a toast
		// when no matching app is found; "share_face" does nothing here because the Facebook
		// button calls shareToApp directly.
		if(shareTarget.equals("share_plus")){ 
			if(!shareToApp("plus")){
				Toast.makeText(this, this.getResources().getString(R.string.share_gplus_nf), Toast.LENGTH_LONG).show();
			}
		} else if(shareTarget.equals("share_whats")){ 
			if(!shareToApp("what")){
				Toast.makeText(this, this.getResources().getString(R.string.share_whats_nf), Toast.LENGTH_LONG).show();
			}
		} else if(shareTarget.equals("share_twi")){ 
			if(!shareToApp("twi")){
				Toast.makeText(this, this.getResources().getString(R.string.share_twit_nf), Toast.LENGTH_LONG).show();
			}
		} else if(shareTarget.equals("share_face")){ 
		}
	}

	/**
	 * Writes shareBitmap as a new JPEG at quality 100 into the external MediaStore images
	 * collection and attaches its content URI as EXTRA_STREAM. target picks the caption: 2 uses
	 * share_body2, 3 uses share_body3, and any other value starts with the market name and the
	 * offers text. Every caption ends with the store link. An exception while writing is printed,
	 * and the intent is still sent with the inserted URI.
	 */
	public void shareImage(Intent sendIntent, int target) {
		String appUrl = "http://play.google.com/store/apps/details?id="+getPackageName();
		sendIntent.setType("image/jpeg");
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		Uri uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values);
		try (OutputStream output = this.getContentResolver().openOutputStream(
					uri)) {
			shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
		} catch (Exception e) {
			System.err.println(e.toString());
		}							
		sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
		if(target == 2){
			sendIntent.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(R.string.share_body2)
								+ " \n  " + appUrl);
		} else if(target == 3){
			sendIntent.putExtra(Intent.EXTRA_TEXT, this.getResources().getString(R.string.share_body3)
					+ " \n  " + appUrl);
		} else {
			sendIntent.putExtra(Intent.EXTRA_TEXT, offer.marketName + " " + this.getResources().getString(R.string.offers) 
										+ "   \n " + this.getResources().getString(R.string.share_body2)
										+ " \n  " + appUrl);
		}
		startActivity(Intent.createChooser(sendIntent, getString(R.string.share_title)));
	}
	/**
	 * Fills a plain-text share with the market name, the share_body text and the store link, then
	 * opens a chooser. Any package set earlier by shareToApp stays on the intent.
	 */
	public void shareText(Intent sendIntent) {
		try {
		tracker.send(new HitBuilders.EventBuilder()
		.setCategory("Action")  
		.setAction("Share_Offer")  
		.setLabel(offer.id+" "+offer.marketName)   
		.build()); 
		} catch(Exception e){
			e.printStackTrace();
		}
		String appUrl = "http://play.google.com/store/apps/details?id="+getPackageName();
		sendIntent.setType("text/plain");
		sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, 
				offer.marketName + " " + this.getResources().getString(R.string.offers));
		sendIntent.putExtra(Intent.EXTRA_TEXT, offer.marketName + " " + this.getResources().getString(R.string.offers) + "  "
				+ this.getResources().getString(R.string.share_body) + " \n " + appUrl);
		startActivity(Intent.createChooser(sendIntent, getString(R.string.share_title2)));
	}

	/**
	 * The TimerTask runs on the timer thread, so the UI change is posted through handler, which
	 * was created on the main thread. While fabMenu.isOpened() returns true, hiding is pushed back by
	 * another scheduleFabHide().
	 */
	public void createHideTask() {
		timerTask = new TimerTask() {
			@Override
			public void run() {

				handler.post(new Runnable() {
					@Override
					public void run() {
						if(!fabMenu.isOpened()){
						fabMenu.setVisibility(View.GONE);
						} else{
							scheduleFabHide();
						}
					}
				});
			}
		};
	}
	
	/**
	 * Hides the left arrow on the first page and the right arrow on the last page, so a one-page
	 * offer shows neither.
	 */
	private void updatePageArrows(int pos){
		if(pos == 0)
			findViewById(R.id.img_cat_left).setVisibility(View.GONE);
		else 
			findViewById(R.id.img_cat_left).setVisibility(View.VISIBLE);
		if(pos == offer.pageCount -1)
			findViewById(R.id.img_cat_right).setVisibility(View.GONE);
		else 
			findViewById(R.id.img_cat_right).setVisibility(View.VISIBLE);
	}
	
	/**
	 * Left-pads with zeros to five characters to match the page file names: 7 gives "00007" and
	 * 123 gives "00123"; numbers of five or more digits come back unchanged.
	 */
	public String formatPageNumber(int pageNumber){
		String page = pageNumber + "";
		String padding = "";
		for(int i = page.length(); i < 5; i++){
			padding += "0";
		}
		return padding + page;
	}
	
	/**
	 * This activity is the listener, so onError resets interstitialTurn to 0. Creation exceptions are
	 * ignored.
	 */
	private void loadFacebookInterstitial(){
		try {
			facebookInterstitial = new InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
			facebookInterstitial.setAdListener(this);
			// Initiate loading interstitial ad
			if(!facebookInterstitial.isAdLoaded()){
				facebookInterstitial.loadAd();
				
			}
		} catch(Exception e){
			
		}
	}

	public void scheduleFabHide() {
		// Cancelling the old Timer drops its pending hide; a cancelled Timer cannot schedule
		// again, so a new one is made.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		// A fresh TimerTask is needed as well, because a task that was already scheduled cannot be
		// scheduled again.
		createHideTask();
		// The menu hides 2500 ms after the last schedule; each call replaces the previous Timer.
		timer.schedule(timerTask, 2500);
	}
	
	// Event callbacks

	@Override
	public void	onAdClicked(Ad ad) {
	}
	
	@Override
	public void	onAdLoaded(Ad ad) {
	}
	
	@Override
	public void onBackPressed() {
		// While fabMenu.isOpened() is true, back only calls fabMenu.close(true) and the activity stays open.
		if(fabMenu.isOpened()) {
			fabMenu.close(true);
		} else{
			// The ad check runs before catalogCloseCount is incremented, so it sees the same count
			// onCreate used to preload.
			showInterstitialIfDue();
			AppSettings.catalogCloseCount ++;
			
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		// The menu_btn_gplus, menu_btn_whats and menu_btn_twitter buttons download the page image
		// first. menu_btn_face shares right away, and menu_btn_shall sends text through a chooser
		// with no target app.
		switch (v.getId()) {
		case R.id.img_cat_left:
			prevPage(v);
			break;
		case R.id.img_cat_right:
			nextPage(v);
			break;
		case R.id.img_touch_zoom:
			// The zoom hint hides on its first tap; nothing in this activity shows it again.
			findViewById(R.id.img_touch_zoom).setVisibility(View.GONE);
			break;
		case R.id.menu_btn_thumbs:
			// The grid gets the same Offer; picking a page there finishes this activity through
			// currentInstance and starts a new one.
			Intent gridIntent = new Intent(this, CatalogGridActivity.class);
			gridIntent.putExtra("selected_offer", offer);
			startActivity(gridIntent);
			break;
		case R.id.menu_btn_markets:
			Intent i = new Intent(this, CompOffersActivity.class);
			i.putExtra("market_id", offer.marketId);
			i.putExtra("market_name", offer.marketName);
			startActivity(i);
			break;
		case R.id.menu_btn_shall:
			Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareText(sendIntent);
			break;
		case R.id.menu_btn_gplus:
				downloadAndShare("share_plus");
			break;
		case R.id.menu_btn_whats: 
				downloadAndShare("share_whats");
			break;
		case R.id.menu_btn_twitter:
				downloadAndShare("share_twi");
				break;
		case R.id.menu_btn_face:{
			if(!shareToApp("face")){
				Toast.makeText(this, this.getResources().getString(R.string.share_face_nf), Toast.LENGTH_LONG).show();
			}
			break;
		}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_catalog);
		CatalogActivity.currentInstance = this;
		// Tracker failures are printed and ignored so the screen still opens.
		try {
		// Get tracker.
	    tracker = ((OffersApplication) getApplication()).getTracker();
	    tracker.setScreenName("Catalog Screen");
	    tracker.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
		//  Request ads
		if(AppSettings.catalogCloseCount % AppSettings.interstitialInterval == 0) {
			if(AppSettings.adMobInterstitialsEnabled){
				try {
					interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
					interstitialAd.setAdUnitId(AppSettings.adInterstitialId);
					adRequest = new AdRequest.Builder().build();		
					interstitialAd.loadAd(adRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Facebook loads only on odd turns, the same parity that showInterstitialIfDue checks.
			if(AppSettings.facebookInterstitialsEnabled && (AppSettings.interstitialTurn % 2) == 1){
				loadFacebookInterstitial();
			}
		}
		Intent i = getIntent();
		// Defaults to the first page when the extra is missing.
		pageIndex = i.getIntExtra("curPageIndex", 0);
		offer = (Offer)i.getSerializableExtra("selected_offer");
		findViewById(R.id.img_cat_left).setOnClickListener(this);
		findViewById(R.id.img_cat_right).setOnClickListener(this);
		findViewById(R.id.img_touch_zoom).setOnClickListener(this);
		findViewById(R.id.menu_btn_thumbs).setOnClickListener(this);
		findViewById(R.id.menu_btn_markets).setOnClickListener(this);
		findViewById(R.id.menu_btn_gplus).setOnClickListener(this);
		findViewById(R.id.menu_btn_twitter).setOnClickListener(this);
		findViewById(R.id.menu_btn_face).setOnClickListener(this);
		findViewById(R.id.menu_btn_whats).setOnClickListener(this);
		findViewById(R.id.menu_btn_shall).setOnClickListener(this);
		findViewById(R.id.offerViewPager).setOnClickListener(this);
		findViewById(R.id.offerViewPager).setOnTouchListener(this);
		// For Arabic the offers text comes before the market name; for other languages it follows
		// it.
		if(AppSettings.language.equals("ar"))
			((FloatingActionButton) findViewById(R.id.menu_btn_markets)).setLabelText(getString(R.string.offers)
					+" " + offer.marketName );
		else
			((FloatingActionButton) findViewById(R.id.menu_btn_markets)).setLabelText(offer.marketName
				+" " + getString(R.string.offers));
		((TextView) findViewById(R.id.txt_indicator)).setTypeface(MainTab.typeface);		
		ZoomPagerAdapter adapter = new ZoomPagerAdapter(this, offer.pageCount,
				offer.id, offer.imagesPath);
		pager = (ViewPager) findViewById(R.id.offerViewPager);
		pager.addOnPageChangeListener(this);
		pager.setAdapter(adapter);
		pager.setCurrentItem(pageIndex);
		// A single-page offer hides the grid button.
		if(offer.pageCount == 1)
			findViewById(R.id.img_cat_grid).setVisibility(View.GONE);
		if(AppSettings.bannersEnabled)
			loadBannerAd();
		//-- Setup floating menu..
		fabMenu = (FloatingActionMenu)findViewById(R.id.menu_yellow);
		fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
		    @Override
		    public void onMenuToggle(boolean opened) {
		    	if(opened)
		    		findViewById(R.id.lay_cat_shadow).setVisibility(View.VISIBLE);
		    	else
		    		findViewById(R.id.lay_cat_shadow).setVisibility(View.GONE);
		     }
		});
		//  Increment offer views. 
		HttpTask viewCounter = new HttpTask(new ResponseHandler(Looper.getMainLooper()));
		// Reports one view of this offer id to the server each time the screen is created,
		// including when the grid reopens it.
		viewCounter.get(getResources().getString(R.string.url) + "/andr/offviews.php?app="
				+ getString(R.string.gcm_app_Name)	+ "&d="
				+ offer.id);
		//  Begin fab timer. 
		scheduleFabHide();
	}
	
	@Override
	protected void onDestroy() {
		if(facebookInterstitial!=null) {
			facebookInterstitial.destroy();
		}
		// onCreate ends with scheduleFabHide, which sets timer.
		timer.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onError(Ad ad, AdError error) {
		// A Facebook error resets the turn to 0, so the next due close tries AdMob.
		AppSettings.interstitialTurn = 0;
	}
	
	@Override
	public void onInterstitialDismissed(Ad ad) {
	}
	
	@Override
	public void onInterstitialDisplayed(Ad ad) {
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode){
		case 1000:
			// An empty grantResults array, which the platform sends when the request is
			// interrupted, is treated like a denial.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				progressDialog = ProgressDialog.show(this, "",
						"Please Wait..", true);	
				progressDialog.setCancelable(true);
				progressDialog.show();
				// The same page path as in downloadAndShare: item 2 gives "00003.jpg".
				String path = offer.imagesPath+"/"+formatPageNumber(pager.getCurrentItem() + 1)+".jpg";
				HttpTask imageLoader = new HttpTask(new ResponseHandler(this, pendingShareTarget ,Looper.getMainLooper()));
				imageLoader.loadBitmap(path);
			} else{
				// On denial the share falls back to text through a chooser with no target app.
				Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareText(sendIntent);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart(); 
		// Activity visible to user.
	    GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		//-----restore the floating menu.-----
		if(fabMenu.getVisibility() == View.GONE){
			fabMenu.setVisibility(View.VISIBLE);
			scheduleFabHide();
		}
		// Returning false leaves the touch unconsumed, so the pager still swipes.
		return false;
	}

	public void prevPage(View v) {
		// Index 0 is the first page, so there is nothing before it.
		if (pager.getCurrentItem() > 0)
			pager.setCurrentItem(pager.getCurrentItem() - 1, true);
	}
}
