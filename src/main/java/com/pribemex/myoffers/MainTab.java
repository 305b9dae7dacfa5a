/*
 * Runs the app's main screen: it picks a column count from the screen width, sets up banner and
 * native ads, requests the category list over HTTP and shows offers in a RecyclerView. onCreate
 * must run first, because the other methods rely on the layout it inflates, on recyclerView, on
 * columnCount and on the static instance it sets. Category text goes through setupCategories,
 * whose spinner selection sends an offers request through offersHandler. Offer text goes through
 * loadOffers, which fills the shared AppSettings.mainOffers list and binds it to a new adapter.
 * The menu bar, the share icons and the overflow menu send the user to other activities, to store
 * pages or to share targets.
 */
package com.pribemex.myoffers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.messaging.FirebaseMessaging;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pribemex.myoffers.adapters.MainOffersAdapter;
import com.pribemex.myoffers.cache.LabeledValue;
import com.pribemex.myoffers.cache.Offer;
import com.pribemex.myoffers.net.AppSettings;
import com.pribemex.myoffers.net.HttpTask;
import com.pribemex.myoffers.net.ResponseHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MainTab extends Activity implements View.OnClickListener {

    /**
     * Static, so it holds whatever value the latest onCreate assigned; onCreate sets it to the
     * sans-serif face before applying it to two labels.
     */
    public static Typeface typeface;
    /**
     * Set only by initImageLoader, and only when the singleton's init call does not throw.
     */
    public static ImageLoader imageLoader;

    /**
     * Assigned in onCreate before setupBannerAd runs, because that method reads columnCount
     * through it; the update dialog's "No" button also finishes the screen through it.
     */
    public static MainTab instance;
    public static boolean loaded = false;

    /**
     * Created only by setupBannerAd, so it stays null unless nativeAdsEnabled is true when
     * onCreate runs.
     */
    public NativeExpressAdView bannerAd;
    public NativeExpressAdView bannerAdBackup;

    /**
     * Receives offer replies from both the spinner listener and fetchOffersByCategory; it is built
     * with the main looper, and its tag differs from the categories handler's.
     */
    ResponseHandler offersHandler = new ResponseHandler(this, "MainTab", Looper.getMainLooper());
    ResponseHandler categoriesHandler = new ResponseHandler(this, "MainTab_cats", Looper.getMainLooper());

    /**
     * Fixed once in onCreate; when true, loadAds loads no banner at all.
     */
    public boolean isLandscape = false;

    /**
     * Computed in onCreate and read by setupBannerAd, loadOffers and the spacing decoration, so
     * all three see the same number of columns.
     */
    public int columnCount = 1;

    /**
     * Converts density-independent pixels with the display metrics and rounds. For example 10dp at
     * density 2.0 gives 20px, which is the spacing the item decoration uses.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Called only when AppSettings.showExit is true; it creates the interstitial and starts
     * loading it, keeping the ad and its request in the two fields declared below.
     */
    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AppSettings.exitInterstitialId);
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Looks up every activity that accepts a plain-text ACTION_SEND and targets the first whose
     * lowercased package or activity name contains keyword. Because only the names are lowercased,
     * keyword must be given in lower case, as onClick does with "what", "plus", "twi" and "face".
     * It returns false when no activity handles the intent or none matches, and the caller then
     * shows a toast.
     */
    private boolean shareToApp(String keyword) {
        String appName = getPackageName();
        boolean installed = false;

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");

        String shareBody = "http://play.google.com/store/apps/details?id=" + appName;

        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);

        if (!matches.isEmpty()) {
            for (final ResolveInfo info : matches) {
                // Logs each candidate's activity and package name so the keyword matching can be
                // checked.
                Log.i("resInfo", info.activityInfo.name.toLowerCase() + "Pack= " + info.activityInfo.packageName.toLowerCase());
                if (info.activityInfo.packageName.toLowerCase().contains(keyword) || info.activityInfo.name.toLowerCase().contains(keyword)) {

                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
                    intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_body) + " " + shareBody);
                    // Pinning the package keeps the send on the matched app; the chooser below is
                    // still built around this intent.
                    intent.setPackage(info.activityInfo.packageName);
                    installed = true;
                    break;
                }
            }

            if (!installed) {
                return false;
            } else {
                startActivity(Intent.createChooser(intent, "Select"));
                return true;
            }
        } else {
            return false;
        }

    }

    /**
     * Builds a square native ad whose side follows one column's width in dp, as worked out below.
     * It needs instance to be set already, because it reads columnCount through that field.
     */
    private void setupBannerAd() {
        int myWidth = 1200;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The ad width is the dp width of one column less 20. For example 411dp with one column
        // gives 391. The cap below keeps it at 1200 at most.
        myWidth = (int) (metrics.widthPixels / metrics.density / ((float) (instance.columnCount))) - 20;
        if (myWidth > 1200) {
            myWidth = 1200;
        }
        // The view starts out hidden, and the listener below shows it only after an ad loads.
        bannerAd = new NativeExpressAdView(this);

        bannerAd.setVisibility(View.GONE);

        bannerAd.setAdUnitId(AppSettings.adNativeId);

        Log.d("Admob", "ad width= " + myWidth);
        try {
            bannerAd.setAdSize(new com.google.android.gms.ads.AdSize(myWidth, myWidth));
        } catch (Exception mx) {
            // If the computed size is rejected with an exception, a fixed 280 by 280 size is used
            // instead.
            bannerAd.setAdSize(new com.google.android.gms.ads.AdSize(280, 280));
        }
        AdRequest adRequestBanner = new AdRequest.Builder().addTestDevice("D463FE471DCAE875D4C3B808A2F8D633").build();

        // Visibility follows the load outcome: hidden on failure and shown on success.
        com.google.android.gms.ads.AdListener adListen = new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                bannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                bannerAd.setVisibility(View.VISIBLE);
            }

        };

        bannerAd.setAdListener(adListen);

        bannerAd.loadAd(adRequestBanner);

    }

    InterstitialAd interstitialAd;
    AdRequest adRequest;

    /**
     * Tries the store app's market: URI first, and if no activity can open it, falls back to the
     * web page for the same package.
     */
    private void openPlayStore() {
        final String appName = getPackageName();
        Uri uri = Uri.parse("market://details?id=" + appName);
        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(rateAppIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + appName)));
        }
    }

    /**
     * Builds a default configuration from the application context and initializes the library's
     * singleton. Any exception is printed, and imageLoader keeps its earlier value.
     */
    private void initImageLoader() {
        try {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                    .build();

            ImageLoader.getInstance().init(config);

            imageLoader = ImageLoader.getInstance();
        } catch (Exception mx) {
            mx.printStackTrace();
        }
    }

    /**
     * Compares the two version strings for exact equality, so any difference, whether the running
     * version is older or not, shows the dialog. The dialog cannot be cancelled, so the user has
     * to pick one of the two buttons.
     */
    private void showUpdateDialog() {

        if (!AppSettings.appVersion.equals(AppSettings.latestVersion)) {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                    this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.Main_update));
            alertDialogBuilder.setMessage(getResources().getString(R.string.Main_newVer))
                    .setCancelable(false)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        // Uses the same market-URI-then-web fallback as openPlayStore.
                        public void onClick(DialogInterface dialog, int id) {

                            final String appName = getPackageName();
                            Uri uri = Uri.parse("market://details?id=" + appName);
                            Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

                            try {
                                startActivity(rateAppIntent);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id="
                                                + appName)));
                            }

                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            // Declining closes this screen only when updateOptional is false;
                            // otherwise the dialog just closes.
                            if (!AppSettings.updateOptional) {
                                instance.finish();

                            }
                        }
                    });

            final AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();

        }
    }

    private com.facebook.ads.AdView facebookAdView;
    private com.google.android.gms.ads.AdView adMobView;

    /**
     * Returns at once in landscape or on small screens. Otherwise it puts a Facebook banner in
     * adViewContainer, 90 high when the isTablet resource is true and 50 high when it is not, and
     * switches to the AdMob banner when loading fails.
     */
    private void setupFacebookBanner() {

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                || (this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            return;
        }

        final LinearLayout container = ((LinearLayout) findViewById(R.id.adViewContainer));
        if (getResources().getBoolean(R.bool.isTablet)) {
            facebookAdView = new com.facebook.ads.AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
        } else {
            facebookAdView = new com.facebook.ads.AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        }

        // Clearing the container first keeps only one banner view in it, including when the
        // fallback later replaces this one.
        container.removeAllViews();
        container.addView(facebookAdView);

        facebookAdView.loadAd();

        facebookAdView.setAdListener(new AdListener() {

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The container is shown only once an ad has arrived.
                container.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                container.setVisibility(View.GONE);
                // On any load error the container is hidden and the AdMob banner takes its place
                // in the same container.
                setupAdMobBanner();
            }

        });

    }

    /**
     * Hides the container, fills it with a fresh AdMob view and shows it again only in onAdLoaded.
     * Any exception during setup is swallowed, which leaves the container hidden.
     */
    private void setupAdMobBanner() {
        try {
            final LinearLayout container = ((LinearLayout) findViewById(R.id.adViewContainer));
            container.setVisibility(View.GONE);
            adMobView = new com.google.android.gms.ads.AdView(this);

            adMobView.setAdSize(com.google.android.gms.ads.AdSize.g);
            adMobView.setAdUnitId(AppSettings.adAppId);
            AdRequest adRequestAd = new AdRequest.Builder().build();
            // Register for AdMob banner view listener

            com.google.android.gms.ads.AdListener adListener = new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    container.setVisibility(View.VISIBLE);
                }

            };
            adMobView.setAdListener(adListener);
            container.removeAllViews();
            container.addView(adMobView);
            adMobView.loadAd(adRequestAd);

        } catch (Exception ax) {

        }
    }

    /**
     * Portrait only. An exception from the Facebook setup is caught here and not passed on to
     * AdMob, so the AdMob fallback happens only through the Facebook error callback.
     */
    private void loadAds() {
        if (!isLandscape) {
            // mainFacebookBannerEnabled picks the Facebook banner and mainAdMobBannerEnabled the
            // AdMob banner. When both are off, no banner is loaded.
            if (AppSettings.mainFacebookBannerEnabled) {
                try {
                    setupFacebookBanner();

                } catch (Exception mx) {

                }
            } else if (AppSettings.mainAdMobBannerEnabled) {
                setupAdMobBanner();
            }
        }

    }

    /**
     * Anchors a popup menu on the "our programs" bar item. The reflection step reads the popup's
     * private mPopup field and calls setForceShowIcon(true) on it. If either the field or the
     * method is missing, the exception is printed and the menu still opens, just without icons.
     */
    private void showOverflowMenu() {
        LinearLayout rlParent = (LinearLayout) findViewById(R.id.layout_main_bar_ourprog);
        PopupMenu popup = new PopupMenu(this, rlParent);
        // Force the popup menu to show item icons
        try {
            Field mFieldPopup = Class.forName(popup.getClass().getName()).getDeclaredField("mPopup");
            mFieldPopup.setAccessible(true);
            Object menuPopupHelper = mFieldPopup.get(popup);
            Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
            Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
            setForceIcons.invoke(menuPopupHelper, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        popup.getMenuInflater().inflate(R.menu.fragment_main, popup.getMenu());
        // Each menu id maps to one action, and the listener returns true for every item, including
        // ids it does not handle.
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.menu_share) {
                    shareApp();
                } else if (item.getItemId() == R.id.menu_apps) {
                    openDeveloperApps();
                } else if (item.getItemId() == R.id.menu_rate) {
                    openPlayStore();
                } else if (item.getItemId() == R.id.menu_about) {
                    Intent intent = new Intent(MainTab.this, AdWithUsActivity.class);
                    startActivity(intent);
                } else if (item.getItemId() == R.id.menu_settings) {
                    Intent intent = new Intent(MainTab.this, SettingsActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Opens a market search for the publisher's apps. If no activity handles market: URIs, it
     * opens this app's own web store page instead.
     */
    public void openDeveloperApps() {
        final String appName = getPackageName();
        Uri uri = Uri.parse("market://search?q=pub:ExamplePublisher");
        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW, uri);

        try {
            startActivity(rateAppIntent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + appName)));
        }
    }

    /**
     * Kept from onCreate so that restartActivity can relaunch the screen with the same intent.
     */
    public Intent launchIntent;

    /**
     * Index 0 is always the "all categories" entry with value "-1", and spinner positions index
     * straight into this list.
     */
    public List<LabeledValue> categories;
    private Spinner categorySpinner;

    /**
     * Reads the text after the first '#' as pairs of value, then label. For example
     * "x#3#Food#7#Toys" gives All(-1), Food(3) and Toys(7). An odd number of fields after the
     * first makes catsparts[i + 1] go past the end, and this method does not catch that.
     */
    public void setupCategories(String cats) {
        String[] catsparts = cats.split("#");
        categories = new ArrayList<LabeledValue>();
        categories.add(new LabeledValue(getResources().getString(R.string.Main_allCats), "-1"));
        for (int i = 1; i < catsparts.length; i += 2) {
            categories.add(new LabeledValue(catsparts[i + 1], catsparts[i]));
        }
        this.categorySpinner = ((Spinner) findViewById(R.id.cats_spinner));
        ArrayAdapter<LabeledValue> spinnerArrayAdapter = new ArrayAdapter<LabeledValue>(this, android.R.layout.simple_spinner_item, categories);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        this.categorySpinner.setAdapter(spinnerArrayAdapter);
        // A Spinner normally reports its initial selection as well, so attaching this adapter also
        // sends a first request, for the "all" entry with c=-1.
        this.categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((View) instance.findViewById(R.id.progress_main)).setVisibility(View.VISIBLE);
                String cat = categories.get(position).value;

                // Each selection sends a new GET whose reply goes to offersHandler, which ends in
                // loadOffers.
                new HttpTask(offersHandler).get(getResources().getString(R.string.url) + "/andr/main_offers.php?app=" + getString(R.string.gcm_app_Name) + "&c=" + cat);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        // The spinner is made visible only when the text holds at least one '#'. Text with no '#'
        // adds no category, and the spinner keeps the visibility the layout gives it.
        if (catsparts.length >= 2) {
            ((View) findViewById(R.id.cats_spinner)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike shareToApp, no target package is set, so the chooser lists every app that can take
     * plain text.
     */
    public void shareApp() {
        String shareBody = "http://play.google.com/store/apps/details?id=" + getPackageName();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");

        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.share_body) + " " + shareBody);
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_title2)));
    }

    /**
     * Parses '#'-separated offer records into the shared list and always rebuilds the adapter in
     * the finally block, so even a failed parse replaces what the list showed before.
     */
    public void loadOffers(String data) {
        try {
            // AppSettings.mainOffers is the shared list behind the adapter. It is cleared before
            // parsing, so a reply that fails early leaves it partly filled or empty.
            AppSettings.mainOffers.clear();
            ((View) findViewById(R.id.progress_main)).setVisibility(View.GONE);
            // Each offer is made of ten '#'-separated fields
            String[] parts = data.split("#");
            // Records start at index 1, so whatever precedes the first '#' is skipped, and each
            // offer takes ten fields. For example "x#12#Title#img#2#text#link#5#Co#start#end"
            // yields one offer with id "12" and page count 2. An incomplete last record throws past the
            // end of the array; the catch swallows it, and the offers before it are still shown.
            for (int i = 1; i < parts.length; i += 10) {
                Offer offer = new Offer();
                offer.id = parts[i];
                offer.title = parts[i + 1];
                offer.imageUrl = parts[i + 2];
                try {
                    offer.pageCount = Integer.parseInt(parts[i + 3]);
                } catch (NumberFormatException nfx) {
                    // A page count that is not an integer falls back to 1 instead of dropping
                    // the offer.
                    offer.pageCount = 1;
                }
                offer.description = parts[i + 4];
                offer.imagesPath = parts[i + 5];
                offer.marketId = parts[i + 6];
                offer.marketName = parts[i + 7];
                offer.startDate = parts[i + 8];
                offer.validTill = parts[i + 9];
                AppSettings.mainOffers.add(offer);
            }
        } catch (Exception ex) {
        } finally {
            // A new adapter is created on every call; the single-column horizontal layout manager
            // set in onCreate is kept as it is.
            offersAdapter = new MainOffersAdapter(AppSettings.mainOffers);
            if (columnCount > 1) {
                // In multi-column mode the staggered layout manager is rebuilt with the same
                // settings as in onCreate before the new adapter is attached.
                staggeredLayoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
                staggeredLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
                recyclerView.setHasFixedSize(false);
                recyclerView.setLayoutManager(staggeredLayoutManager);
            }
            recyclerView.setAdapter(offersAdapter);
        }
    }

    /**
     * Finishing first and then starting the saved intent brings the screen back through a fresh
     * onCreate, which re-derives columns, ads and categories.
     */
    public void restartActivity() {
        finish();
        startActivity(launchIntent);
    }

    public void fetchOffersByCategory(String category) {
        // The shared list is emptied before the request, and the list is told so. The reply goes
        // to offersHandler, the same handler used for category selection.
        AppSettings.mainOffers.clear();
        // The adapter exists only after loadOffers has run once, hence the null check.
        if (offersAdapter != null)
            offersAdapter.notifyDataSetChanged();
        new HttpTask(offersHandler).get(getResources().getString(R.string.url) + "/andr/ar2/main_offers.php?t=long&v=2&en=" + AppSettings.language);

    }

    StaggeredGridLayoutManager staggeredLayoutManager;

    /**
     * Assigned in onCreate right after setContentView; loadOffers uses it without a null check, so
     * offer replies must not arrive before onCreate has run.
     */
    RecyclerView recyclerView;
    MainOffersAdapter offersAdapter;

    /**
     * super is not called, so Back never closes this screen itself; it always opens ExitActivity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ExitActivity.class));
    }

    /**
     * Sends each bar item and share icon to its action. Each app-specific share icon shows a toast
     * when shareToApp finds no matching app.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_main_bar_catgories:
                startActivity(new Intent(this, CompaniesActivity.class));
                break;
            case R.id.layout_main_bar_ourprog:
                showOverflowMenu();
                break;
            case R.id.img_mainshare_all:
                shareApp();
                break;
            case R.id.img_mainshare_whats:
                if (!shareToApp("what")) {
                    Toast.makeText(this, "To use this feature you need to install whats app app first", Toast.LENGTH_LONG).show();

                }
                break;
            case R.id.img_mainshare_gplus:
                if (!shareToApp("plus")) {
                    Toast.makeText(this, "To use this feature you need to install google plus app first", Toast.LENGTH_LONG).show();

                }
                break;
            case R.id.img_mainshare_twit:
                if (!shareToApp("twi")) {
                    Toast.makeText(this, "To use this feature you need to install twitter app first", Toast.LENGTH_LONG).show();

                }
                break;
            case R.id.img_mainshare_face:
                if (!shareToApp("face")) {
                    Toast.makeText(this, "To use this feature you need to install facebook app first", Toast.LENGTH_LONG).show();

                }
                break;
        }

    }

    /**
     * The order matters. The language is applied before any resources are loaded, instance is set
     * before setupBannerAd, setContentView comes before loadAds and every findViewById, and the
     * categories request is sent only after the RecyclerView is configured.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSettings.applyLanguage(this);

        try {
            // A failure to get the tracker or to send the screen view is printed, and setup
            // carries on.
            OffersApplication application = (OffersApplication) getApplication();
            tracker = application.getTracker();
            tracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        instance = this;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        // Saved before anything else can replace it, so restartActivity relaunches with the
        // original intent.
        launchIntent = getIntent();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Width in dp, less a 20dp margin, over 290dp per column. For example 360dp gives
        // (360-20)/290 = 1, and 800dp gives 780/290 = 2. Widths under 310dp also get one column.
        columnCount = (int) (metrics.widthPixels / metrics.density);
        columnCount = Math.max(1, (columnCount - 20) / 290);

        // This forces a second column only on one-column screens, and only when Facebook native
        // ads are on and AdMob native ads are off.
        if (AppSettings.facebookNativeAdsEnabled && !AppSettings.nativeAdsEnabled && columnCount == 1) {
            columnCount = 2;
        }

        if (AppSettings.nativeAdsEnabled) {
            // This can run before setContentView because it only reads the window metrics and
            // builds the view in code.
            setupBannerAd();
        }

        if (AppSettings.notificationsEnabled) {
            // Subscribes to the "global" messaging topic only when notifications are enabled in
            // AppSettings.
            FirebaseMessaging.getInstance().subscribeToTopic("global");
        }

        // Has to come before loadAds, because both banner setups look up adViewContainer in this
        // layout.
        setContentView(R.layout.fragment_main);

        loadAds();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        if (columnCount == 1) {
            // With one column the offers scroll horizontally; with more columns the vertical
            // staggered grid below is used instead.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setHasFixedSize(false);
            recyclerView.setLayoutManager(mLayoutManager);
        }

        if (columnCount > 1) {
            staggeredLayoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
            staggeredLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);
            recyclerView.setHasFixedSize(false);
            recyclerView.setLayoutManager(staggeredLayoutManager);
        }
        // One span a column: outer edges get the full spacing, inner gaps half each, and the first
        // row gets top spacing.
        recyclerView.addItemDecoration(new SpacingItemDecoration(columnCount, dpToPx(10), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The category list is requested first. Offers are then requested through the spinner's
        // selection, not directly from here.
        new HttpTask(categoriesHandler).get(getResources().getString(R.string.url) + "/andr/cats.php?app=" + getString(R.string.gcm_app_Name) + "&lang=" + AppSettings.language);
        initImageLoader();

        typeface = Typeface.SANS_SERIF;
        TextView txtMain = (TextView) findViewById(R.id.txt_lbl1);
        txtMain.setTypeface(typeface);

        txtMain = (TextView) findViewById(R.id.txt_menu_main);
        txtMain.setTypeface(typeface);

        ((View) findViewById(R.id.layout_home)).setOnClickListener(this);
        ((View) findViewById(R.id.layout_main_bar_catgories)).setOnClickListener(this);
        ((View) findViewById(R.id.layout_main_bar_ourprog)).setOnClickListener(this);

        ((View) findViewById(R.id.img_mainshare_face)).setOnClickListener(this);
        ((View) findViewById(R.id.img_mainshare_whats)).setOnClickListener(this);
        ((View) findViewById(R.id.img_mainshare_twit)).setOnClickListener(this);
        ((View) findViewById(R.id.img_mainshare_gplus)).setOnClickListener(this);
        ((View) findViewById(R.id.img_mainshare_all)).setOnClickListener(this);

        // Runs at the end of setup, so the dialog opens over a screen that is already built.
        showUpdateDialog();

        // Closes the splash screen if it is still alive, so going back cannot return to it.
        if (SplashActivity.instance != null) {
            SplashActivity.instance.finish();
        }

        // The exit interstitial is preloaded here only when the exit screen is enabled.
        if (AppSettings.showExit) {
            setupInterstitialAd();
        }
    }

    /**
     * Releases the Facebook banner when one was created, before the rest of the teardown.
     */
    protected void onDestroy() {
        if (this.facebookAdView != null) {
            this.facebookAdView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    public Tracker tracker;

    @Override
    protected void onStart() {
        // Paired with reportActivityStop in onStop, so analytics counts the time this screen is
        // visible.
        super.onStart();

        // Get an instance of the Google Analytics tracker and report
        // this Activity.
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Stop the analytics tracking
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Spaces grid items evenly by splitting the spacing across spans. With spanCount 2, spacing 20
     * and includeEdge true, column 0 gets left 20 and right 10, and column 1 gets left 10 and
     * right 20, so every gap comes to 20. Items in the first row get a top of 20, and every item
     * gets a bottom of 20.
     */
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view); // item position
            // The column comes from the adapter position alone, which matches the real column only
            // when each item takes one span in order.
            int column = position % spanCount; // item column

            if (includeEdge) {
                // With one span, as in the horizontal single-column list, left and right are both
                // the full spacing, and only position 0 gets the top spacing.
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, column 0 of 2 with spacing 20 gets left 0 and right 10, and
                // column 1 gets left 10 and right 0. From the second row on, every item gets a top
                // of 20 instead of a bottom.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }

    }

}
