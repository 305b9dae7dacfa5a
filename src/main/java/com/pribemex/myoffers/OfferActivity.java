/*
 * Shows one offer passed in the launching intent. It reports a view to the server, loads the
 * offer's thumbnail with rounded corners, labels the store and page count, and may add banner ads.
 * onCreate must run first, because every click handler and loader reads the offer it extracts. The
 * activity is both the click listener for every tappable view and the image loading listener.
 * onClick routes by view id to sharing, the store list, the store's offers or the catalog, while
 * the loading callbacks switch the progress and zoom views.
 */
package com.pribemex.myoffers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.pribemex.myoffers.net.AppSettings;
import com.pribemex.myoffers.net.HttpTask;
import com.pribemex.myoffers.net.ResponseHandler;
import com.pribemex.myoffers.cache.Offer;

import java.util.List;

public class OfferActivity extends Activity implements View.OnClickListener, ImageLoadingListener {
    /**
     * Built once in onCreate and reused by every thumbnail load, including the retry from
     * onResume.
     */
    DisplayImageOptions displayOptions;
    private Offer offer;
    /**
     * Receives the reply to the view-count request sent in onCreate, on the main thread's looper.
     */
    ResponseHandler statsHandler = new ResponseHandler(this, "OfferViews", Looper.getMainLooper());
    /**
     * Kept as fields so onDestroy can release whichever banner loadAds created; each stays null
     * when its branch never ran.
     */
    private com.google.android.gms.ads.AdView adMobView;
    private AdView fbAdView;

    /**
     * Returns true only when an installed app that accepts plain-text sends has a package or
     * activity name containing appType. Only the app side is lowercased, so appType must be
     * lowercase, as every caller passes it. The first match wins and the chooser is started for
     * it. If nothing matches, or there are no send targets at all, it returns false and starts
     * nothing.
     */
    private boolean shareViaApp(String appType) {
        boolean matched = false;
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        String sharedLink = "http://offers-host.example/share/yabalash_en.php?r=" + offer.id + "&pid=ae";
        PackageManager pm = getPackageManager();
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                Log.i("resInfo", resolveInfo.activityInfo.name.toLowerCase() + "Pack= "
                        + resolveInfo.activityInfo.packageName.toLowerCase());
                // This is a substring test: for example "twi" matches any package whose lowercased
                // name contains those three letters.
                if (resolveInfo.activityInfo.packageName.toLowerCase().contains(appType)
                        || resolveInfo.activityInfo.name.toLowerCase().contains(appType)) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT,
                            "I highly recommend UAE Offers android application to you , Check this offer  " + sharedLink);
                    // Pinning the package limits the chooser to this one app instead of every
                    // share target.
                    sendIntent.setPackage(resolveInfo.activityInfo.packageName);
                    matched = true;
                    break;
                }
            }
            if (!matched)
                return false;
            startActivity(Intent.createChooser(sendIntent, "Select"));
        } else {
            return false;
        }
        return true;
    }

    private void loadThumbnail() {
        // The address is the configured thumbs base string followed directly by the offer's
        // thumbName, with no separator added.
        String imgUrl = getResources().getString(R.string.thumbs_url) + offer.thumbName;
        final ImageView cover = (ImageView) this.findViewById(R.id.img_offerd_thumb);
        try {
            // This activity is passed as the listener, so the loading callbacks below run for this
            // load.
            MainTab.imageLoader.displayImage(imgUrl, cover, displayOptions, this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks a banner by AppSettings.adState and puts it in the FBADContainer4 layout. A value of 1
     * selects the Facebook banner when facebookBannersEnabled is set, and 0 selects the AdMob
     * banner when bannersEnabled is set. Any other value adds nothing. Exceptions are only logged,
     * and AppSettings.toggleState runs in finally whether a branch ran, failed or was skipped.
     */
    private void loadAds() {
        final RelativeLayout container = (RelativeLayout) findViewById(R.id.FBADContainer4);
        try {
            if (AppSettings.adState == 1 && AppSettings.facebookBannersEnabled) {
                // Instantiate an AdView view
                if (getResources().getBoolean(R.bool.isTablet))
                    fbAdView = new AdView(this, "YOUR_FB_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
                else
                    fbAdView = new AdView(this, "YOUR_FB_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
                container.addView(fbAdView);
                // Request an ad
                fbAdView.loadAd();
                fbAdView.setAdListener(new AdListener() {
                    @Override
                    public void onError(Ad ad, AdError error) {
                        // The error arrives after this setup ran, so it runs again with adState 0
                        // for the second branch.
                        AppSettings.adState = 0;
                        loadAds();
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // The container is made visible only once a Facebook ad actually arrives.
                        container.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }
                });
            }
            if (AppSettings.adState == 0 && AppSettings.bannersEnabled) {
                // The AdMob banner uses AppSettings.adAppId as its unit id and loads with a
                // default request built with no extra options.
                adMobView = new com.google.android.gms.ads.AdView(this);
                adMobView.setAdSize(com.google.android.gms.ads.AdSize.g);
                adMobView.setAdUnitId(AppSettings.adAppId);
                container.addView(adMobView);
                AdRequest adRequest = new AdRequest.Builder().build();
                adMobView.loadAd(adRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            AppSettings.toggleState();
        }
    }

    /**
     * Opens the system chooser over every app that accepts plain text, with the same message and
     * offer link that shareViaApp sends to a single app.
     */
    public void shareOffer() {
        String sharedLink = "http://offers-host.example/share/yabalash_en.php?r=" + offer.id + "&pid=ae";
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "I highly recommend UAE Offers android application to you , Check this offer  " + sharedLink);
        startActivity(Intent.createChooser(sendIntent, "Offer Sharing"));
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    /**
     * Only a successful load reveals the zoom button; failure and cancellation below just hide the
     * progress indicator.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        findViewById(R.id.progress_offer_details).setVisibility(View.GONE);
        findViewById(R.id.img_offer_zoom).setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        findViewById(R.id.progress_offer_details).setVisibility(View.GONE);

    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        findViewById(R.id.progress_offer_details).setVisibility(View.GONE);
    }

    /**
     * Every view registered in onCreate lands here, told apart by id. share_layout and
     * img_offshare_all share one case, as do the pages label, the zoom button and the thumbnail.
     */
    @Override
    public void onClick(View v) {
        Intent i = null;
        switch (v.getId()) {
            case R.id.offact_back:
                onBackPressed();
                break;
            case R.id.share_layout:
            case R.id.img_offshare_all:
                shareOffer();
                break;
            case R.id.img_offshare_face:
                // Each targeted share shows a toast asking the user to install the app when
                // shareViaApp finds no matching target.
                if (!shareViaApp("face"))
                    Toast
                            .makeText(OfferActivity.this, "To use this option you need to download the facebook app", Toast.LENGTH_LONG)
                            .show();
                break;
            case R.id.img_offshare_gplus:
                if (!shareViaApp("plus"))
                    Toast.makeText(OfferActivity.this, "To use this option you need to download the google plus app", Toast.LENGTH_LONG)
                            .show();
                break;
            case R.id.img_offshare_twit:
                if (!shareViaApp("twi"))
                    Toast.makeText(OfferActivity.this, "To use this option you need to download the twitter app", Toast.LENGTH_LONG).show();
                break;
            case R.id.img_offshare_whats:
                if (!shareViaApp("what"))
                    Toast.makeText(OfferActivity.this, "To use this option you need to download the whatsapp app", Toast.LENGTH_LONG).show();
                break;
            case R.id.layout_allstores:
                i = new Intent(this, CompaniesActivity.class);
                startActivity(i);
                break;
            case R.id.offact_lay_store_offers:
                i = new Intent(this, CompOffersActivity.class);
                // The store screen gets its market id and name from the current offer.
                i.putExtra("market_id", offer.marketId);
                i.putExtra("market_name", offer.marketName);
                startActivity(i);
                break;
            case R.id.offact_lay_pages:
            case R.id.img_offer_zoom:
            case R.id.img_offerd_thumb:
                i = new Intent(this, CatalogActivity.class);
                // The catalog receives the whole offer, its page count and a start index of 0, so
                // it opens on the first page.
                i.putExtra("selected_offer", offer);
                i.putExtra("noOfPics", offer.pageCount);
                i.putExtra("curPageIndex", 0);
                startActivity(i);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        // Requires the launching intent to carry a serializable Offer under "selected_offer",
        // since every later step dereferences it.
        offer = (Offer) getIntent().getSerializableExtra("selected_offer");
        // Sends the offer id to the view-count address; the reply goes to statsHandler.
        new HttpTask(statsHandler).get(getResources().getString(R.string.url) + "/andr/offviews.php?d=" + offer.id);
        // Rounded corners with radius 20, memory and disk caching, EXIF orientation honoured, and
        // fixed drawables for an empty address or a failed load.
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.ic_error).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20)).build();
        loadThumbnail();
        // A failure while applying the shared typeface is only logged, and setup continues with
        // the texts below.
        try {
            ((TextView) findViewById(R.id.txt_comp_offers)).setTypeface(MainTab.typeface);
            ((TextView) findViewById(R.id.txt_watch)).setTypeface(MainTab.typeface);
            ((TextView) findViewById(R.id.txt_share)).setTypeface(MainTab.typeface);
            ((TextView) findViewById(R.id.txt_title)).setTypeface(MainTab.typeface);
            ((TextView) findViewById(R.id.txt_offer_d_title)).setTypeface(MainTab.typeface);
            ((TextView) findViewById(R.id.offact_txt_main)).setTypeface(MainTab.typeface);
            ((TextView) findViewById(R.id.offact_txt_pages)).setTypeface(MainTab.typeface);
            ((TextView) findViewById(R.id.txt_offer_act_share)).setTypeface(MainTab.typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.txt_comp_offers)).setText(offer.marketName + "\nOffers");
        // The word follows the count: pageCount 3 gives "3 \nPages", while 1 gives "1 \nPage" and
        // 0 gives "0 \nPage".
        if (offer.pageCount > 1)
            ((TextView) findViewById(R.id.offact_txt_pages)).setText(offer.pageCount + " \nPages");
        else
            ((TextView) findViewById(R.id.offact_txt_pages)).setText(offer.pageCount + " \nPage");
        findViewById(R.id.img_offerd_thumb).setOnClickListener(this);
        findViewById(R.id.offact_back).setOnClickListener(this);
        findViewById(R.id.layout_allstores).setOnClickListener(this);
        findViewById(R.id.offact_lay_pages).setOnClickListener(this);
        findViewById(R.id.share_layout).setOnClickListener(this);
        findViewById(R.id.img_offshare_face).setOnClickListener(this);
        findViewById(R.id.img_offshare_whats).setOnClickListener(this);
        findViewById(R.id.img_offshare_twit).setOnClickListener(this);
        findViewById(R.id.img_offshare_gplus).setOnClickListener(this);
        findViewById(R.id.img_offshare_all).setOnClickListener(this);
        findViewById(R.id.offact_lay_store_offers).setOnClickListener(this);
        findViewById(R.id.img_offer_zoom).setOnClickListener(this);
        // Ads load here only while MainTab.loaded is false.
        if (!MainTab.loaded)
            loadAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_offer, menu);
        return true;
    }

    /**
     * Retries the thumbnail on return only when the view still holds no drawable, so an image that
     * is already shown is not fetched again.
     */
    @Override
    public void onResume() {
        super.onResume();
        ImageView img = (ImageView) findViewById(R.id.img_offerd_thumb);
        if (img.getDrawable() == null) {
            loadThumbnail();
        }
    }

    @Override
    protected void onDestroy() {
        // Each banner is destroyed only if loadAds created it, and this happens before the
        // superclass teardown.
        if (fbAdView != null)
            fbAdView.destroy();
        if (adMobView != null)
            adMobView.destroy();
        super.onDestroy();
    }

}
