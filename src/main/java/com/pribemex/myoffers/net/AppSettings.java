/*
 * Holds the app's process-wide settings in static fields: ad switches and ad unit IDs read from a
 * server reply, values kept in the private SharedPreferences file "TR_Offers", the chosen
 * language, and shared offer and company lists. init reads or creates the stored values and bumps
 * the launch counter in the file. applyLanguage then turns language into the default Locale, so it
 * reflects the stored choice only once init has run. parseConfig reads the comma-separated reply
 * by position, derives the starting ad state and then hands control back to the splash activity.
 */
package com.pribemex.myoffers.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.pribemex.myoffers.R;
import com.pribemex.myoffers.SplashActivity;
import com.pribemex.myoffers.cache.KeyValueText;
import com.pribemex.myoffers.cache.Offer;

import java.util.Locale;
import java.util.Vector;

public class AppSettings {
    public static boolean adMobInterstitialsEnabled = true;
    public static boolean bannersEnabled = true;
    public static boolean mainAdMobBannerEnabled = true;
    public static boolean facebookInterstitialsEnabled = false;
    public static boolean exitFacebookAdEnabled = false;
    public static boolean mainFacebookBannerEnabled = true;
    public static boolean facebookBannersEnabled = false;
    public static boolean nativeAdsEnabled = true;
    public static boolean facebookNativeAdsEnabled = true;
    /**
     * Only parseConfig writes it, first from token 9 and then from token 17 of the server reply.
     */
    public static int interstitialInterval = 1;
    public static boolean updateOptional = true;
    public static SharedPreferences prefs;
    public static boolean notificationsEnabled = true;
    public static String latestVersion = "1.2";
    public static String adAppId = "";
    public static String adBannerId = "";
    public static String adInterstitialId = "";
    public static String adNativeId = "";
    public static boolean useAdPrefix = true;
    public static int counterLimit = 2;
    public static String secondaryId = "";
    public static String exitFacebookPlacementId = "";
    public static String listNativeAdId = "";
    public static boolean listAdEnabled = true;
    public static boolean showExit = true;
    public static String exitInterstitialId = "";
    /**
     * Holds the count read at launch, while init stores that count plus one in the file, so the
     * field lags the file by one. Traced: on the first launch the field stays 0 and the file ends
     * at 1; on the next launch the field reads 1 and the file gets 2.
     */
    public static int openCounter = 0;
    /**
     * Stays true only on the first launch; init sets it false when the stored firstRun flag was
     * already cleared.
     */
    public static boolean firstRun = true;
    public static String appVersion = "1.2";

    /**
     * parseConfig sets it to 1 when only the Facebook interstitial switch is on; nothing in this
     * class sets it back to 0.
     */
    public static int interstitialTurn = 0;
    /**
     * Takes only 0 or 1 in this class. parseConfig sets 1 when facebookBannersEnabled is true and
     * bannersEnabled is false, and toggleState moves it after that.
     */
    public static int adState = 0;
    public static int catalogCloseCount = 0;

    public static String language = "en";


    public static Vector<Offer> mainOffers = new Vector<>();
    public static Vector<KeyValueText> companies = new Vector<>();

    /**
     * Moves adState between 0 and 1 only when the target state is allowed. Going to 1 needs
     * facebookBannersEnabled and going back to 0 needs bannersEnabled. Otherwise adState stays.
     */
    public static void toggleState() {
        if (adState == 0) {
            if (AppSettings.facebookBannersEnabled) {
                adState = 1;
            }
        } else if (adState == 1) {
            if (AppSettings.bannersEnabled) {
                adState = 0;
            }
        }
    }

    /**
     * Within this class it is the only place prefs is assigned, so it must run before anything
     * reads prefs. On a first run it writes defaults to the file and leaves notificationsEnabled
     * and language at their initial values, which match the stored true and "en".
     */
    public static void init(Context context) {
        prefs = context.getSharedPreferences("TR_Offers", Context.MODE_PRIVATE);
        if (prefs.getBoolean("firstRun", true)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("firstRun", false);
            editor.putBoolean("notification", true);
            editor.putInt("openCounter", 1);
            editor.putString("lang", "en");
            editor.commit();
        } else {
            notificationsEnabled = prefs.getBoolean("notification", true);
            openCounter = prefs.getInt("openCounter", 1);
            language = prefs.getString("lang", "en");
            firstRun = false;
        }
        // Runs on every launch and writes the field value plus one. On a first run this overwrites
        // the 1 written above with 0 + 1, which is the same value.
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("openCounter", openCounter + 1);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // -1 stands for a missing key, so nextExitNetwork is set to 0 only once and any stored
        // value is kept.
        if( prefs.getInt("nextExitNetwork",-1) == -1){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("nextExitNetwork", 0);
            editor.commit();
        }
    }

    public static void applyLanguage(Context context) {
        // en-US is the fallback: only "tr" and "ar" select another locale, so a stored "de" still
        // gives en-US.
        Locale locale1 = new Locale("en", "US");
        if (language.equals("tr")) {
            locale1 = new Locale("tr");
        } else if (language.equals("ar")) {
            locale1 = new Locale("ar");
        }
        // Changes the JVM default Locale as well, so default-locale formatting follows the same
        // language.
        Locale.setDefault(locale1);
        Configuration config1 = new Configuration();
        config1.locale = locale1;
        // The change is made on the application context's resources, so it applies beyond the
        // passed context. A null DisplayMetrics leaves the metrics as they are.
        context.getApplicationContext().getResources().updateConfiguration(config1, null);
    }

    // Parses the comma-separated settings string received from the server
    public boolean parseConfig(String str, SplashActivity activity) {
        //Primary Settings
        try {
            // String.split drops trailing empty tokens, so "1,0,," yields two tokens and every
            // later setting keeps its current value. Because tokens are positional, a skipped
            // middle value must still be sent as an empty field.
            String[] tokens = str.split(",");
            // Each switch changes only on a trimmed "0" or "1". Anything else, such as "yes" or an
            // empty field, leaves the current value. For example, " 0" sets
            // adMobInterstitialsEnabled false.
            if(tokens.length > 0 && tokens[0] != null && tokens[0].trim().equals("0")) {
                adMobInterstitialsEnabled = false;
            } else if(tokens.length > 0 && tokens[0] != null && tokens[0].trim().equals("1")) {
                adMobInterstitialsEnabled = true;
            }
            if(tokens.length > 1 && tokens[1] != null && tokens[1].trim().equals("0")) {
                bannersEnabled = false;
            } else if(tokens.length > 1 && tokens[1] != null && tokens[1].trim().equals("1")) {
                bannersEnabled = true;
            }
            if(tokens.length > 2 && tokens[2] != null && tokens[2].trim().equals("0")) {
                mainAdMobBannerEnabled = false;
            } else if(tokens.length > 2 && tokens[2] != null && tokens[2].trim().equals("1")) {
                mainAdMobBannerEnabled = true;
            }
            if(tokens.length > 3 && tokens[3] != null && tokens[3].trim().equals("0")) {
                facebookInterstitialsEnabled = false;
            } else if(tokens.length > 3 && tokens[3] != null && tokens[3].trim().equals("1")) {
                facebookInterstitialsEnabled = true;
            }
            if(tokens.length > 4 && tokens[4] != null && tokens[4].trim().equals("0")) {
                exitFacebookAdEnabled = false;
            } else if(tokens.length > 4 && tokens[4] != null && tokens[4].trim().equals("1")) {
                exitFacebookAdEnabled = true;
            }
            if(tokens.length > 5 && tokens[5] != null && tokens[5].trim().equals("0")) {
                mainFacebookBannerEnabled = false;
            } else if(tokens.length > 5 && tokens[5] != null && tokens[5].trim().equals("1")) {
                mainFacebookBannerEnabled = true;
            }
            if(tokens.length > 6 && tokens[6] != null && tokens[6].trim().equals("0")) {
                facebookBannersEnabled = false;
            } else if(tokens.length > 6 && tokens[6] != null && tokens[6].trim().equals("1")) {
                facebookBannersEnabled = true;
            }
            if(tokens.length > 7 && tokens[7] != null && tokens[7].trim().equals("0")) {
                nativeAdsEnabled = false;
            } else if(tokens.length > 7 && tokens[7] != null && tokens[7].trim().equals("1")) {
                nativeAdsEnabled = true;
            }
            if(tokens.length > 8  && tokens[8] != null && tokens[8].trim().equals("0")) {
                facebookNativeAdsEnabled = false;
            } else if(tokens.length > 8 && tokens[8] != null && tokens[8].trim().equals("1")) {
                facebookNativeAdsEnabled = true;
            }
            if(tokens.length > 9 && tokens[9] != null) {
                try {
                    // A non-numeric value resets interstitialInterval to 1, not to the previous
                    // value.
                    interstitialInterval = Integer.parseInt(tokens[9].trim());
                } catch(Exception e) {
                    interstitialInterval = 1;
                }
            }
            if(tokens.length > 10 && tokens[10] != null && tokens[10].trim().equals("0")) {
                updateOptional = false;
            } else if(tokens.length > 10 && tokens[10] != null && tokens[10].trim().equals("1")) {
                updateOptional = true;
            }
            if(tokens.length > 11 && tokens[11] != null) {
                // Unlike the ID tokens below, the version is trimmed.
                latestVersion = tokens[11].trim();
            }

            //Secondary Settings
            if(tokens.length > 12 && tokens[12] != null) {
                // ID tokens are stored untrimmed, so a space after a comma stays part of the ID.
                adAppId = tokens[12];
            }
            if(tokens.length > 13 && tokens[13] != null) {
                adBannerId = tokens[13];
            }
            if(tokens.length > 14 && tokens[14] != null) {
                adInterstitialId = tokens[14];
            }
            if(tokens.length > 15 && tokens[15] != null) {
                adNativeId = tokens[15];
            }
            if(tokens.length > 16 && tokens[16] != null && tokens[16].trim().equals("0")) {
                useAdPrefix = false;
            } else if(tokens.length > 16 && tokens[16] != null && tokens[16].trim().equals("1")) {
                useAdPrefix = true;
            }
            if(tokens.length > 17 && tokens[17] != null) {
                try {
                    // Token 17 also sets interstitialInterval, and when present it overrides token 9.
                    interstitialInterval = Integer.parseInt(tokens[17].trim());
                } catch(Exception e) {
                    interstitialInterval = 1;
                }
            }
            if(tokens.length > 18 && tokens[18] != null) {
                secondaryId = tokens[18];
            }
            if(tokens.length > 19 && tokens[19] != null) {
                exitFacebookPlacementId = tokens[19];
            }
            if(tokens.length > 20 && tokens[20] != null) {
                listNativeAdId = tokens[20];
            }
            if(tokens.length > 21 && tokens[21] != null && tokens[21].trim().equals("0")) {
                listAdEnabled = false;
            } else if(tokens.length > 21 && tokens[21] != null && tokens[21].trim().equals("1")) {
                listAdEnabled = true;
            }
            if(tokens.length > 22 && tokens[22] != null && tokens[22].trim().equals("0")) {
                showExit = false;
            } else if(tokens.length > 22 && tokens[22] != null && tokens[22].trim().equals("1")) {
                showExit = true;
            }
            if(tokens.length > 23 && tokens[23] != null) {
                exitInterstitialId = tokens[23];
            }

            // Prefixing happens after all tokens are read, so it also covers IDs that a short
            // reply left unchanged, and an ID that is still empty becomes just "ca-app-pub-".
            // secondaryId and exitFacebookPlacementId are not prefixed.
            if(useAdPrefix) {
                adAppId = "ca-app-pub-" + adAppId;
                adBannerId = "ca-app-pub-" + adBannerId;
                adInterstitialId = "ca-app-pub-" + adInterstitialId;
                adNativeId = "ca-app-pub-" + adNativeId;
                listNativeAdId = "ca-app-pub-" + listNativeAdId;
                exitInterstitialId = "ca-app-pub-" + exitInterstitialId;
            }

            if(facebookInterstitialsEnabled && !adMobInterstitialsEnabled) {
                interstitialTurn = 1;
            }
            if(facebookBannersEnabled && !bannersEnabled) {
                adState = 1;
            }
            // Reached only if nothing above threw, so the next screen opens only after every
            // setting in the reply has been applied.
            activity.openNextScreen();
            return true;
        } catch(Exception e) {
            // Any exception, such as a null str failing at split, keeps the settings already read,
            // shows the connection error instead of moving on, and makes the method return false.
            activity.setStatusText(activity.getResources().getString(R.string.con_error));
            e.printStackTrace();
        }
        return false;
    }
}
