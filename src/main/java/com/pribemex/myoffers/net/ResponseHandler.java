/*
 * Receives HttpTask's status messages on the thread of the Looper it is given and routes each one
 * by tag to the activity that asked. Code 0 only updates the splash status for "Settings", code 1
 * goes to handleError and code 2 goes to dispatchResult, which casts the activity and the payload
 * to the types each tag expects.
 */
package com.pribemex.myoffers.net;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pribemex.myoffers.CatalogActivity;
import com.pribemex.myoffers.CompOffersActivity;
import com.pribemex.myoffers.CompaniesActivity;
import com.pribemex.myoffers.MainTab;
import com.pribemex.myoffers.R;
import com.pribemex.myoffers.SplashActivity;

public class ResponseHandler extends Handler {
    Activity activity;
    String tag = "";

    public ResponseHandler(Activity _activity, String _tag, Looper looper) {
        super(looper);
        activity = _activity;
        tag = _tag;
    }
    /**
     * Leaves activity null and tag empty, so no tag branch matches: results are dropped and errors
     * are only printed.
     */
    public ResponseHandler(Looper looper) {
        super(looper);
    }
    /**
     * Tags must match exactly, except any tag starting with "share", which expects a Bitmap
     * payload and passes the tag on. Every other tag expects the response String.
     */
    public void dispatchResult(Message msg) {
        if(tag.equals("Settings")) {
            AppSettings settings = new AppSettings();
            settings.parseConfig((String)msg.obj, (SplashActivity)activity);
        } else if(tag.equals("MainTab")) {
            ((MainTab)activity).loadOffers((String)msg.obj);
        } else if(tag.equals("MainTab_cats")) {
            ((MainTab)activity).setupCategories((String)msg.obj);
        } else if(tag.equals("companies")) {
            ((CompaniesActivity)activity).parseCompanies((String)msg.obj);
        } else if(tag.equals("comp_offers")) {
            ((CompOffersActivity)activity).parseOffers((String)msg.obj);
        } else if(tag != null && tag.startsWith("share")) {
            ((CatalogActivity)activity).onShareBitmapReady((Bitmap) msg.obj, tag);
        }
}
    /**
     * Only "Settings" and "MainTab" react. For "MainTab" the exception's message, which may be
     * null, is passed on.
     */
    public void handleError(Message msg) {
        Exception error = (Exception)msg.obj;

        if(tag.equals("Settings")) {
            String message = activity.getResources().getString(R.string.con_error);
            ((SplashActivity)activity).setStatusText(message);
        }
        if(tag.equals("MainTab")) {
            ((MainTab)activity).fetchOffersByCategory(error.getMessage());
        }
        error.printStackTrace();
    }
    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 0:
                //Waiting response from server
                if(tag.equals("Settings")) {
                    String msgText = activity.getResources().getString(R.string.con_connecting);
                    ((SplashActivity)activity).setStatusText(msgText);
                }
                break;
            case 1:
                //On network error
                handleError(msg);
                break;
            case 2:
                //When operation completed
                dispatchResult(msg);
                break;
        }
    }
}
