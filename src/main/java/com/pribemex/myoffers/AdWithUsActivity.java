/*
 * Sets MainTab.typeface on the screen's texts and turns two layouts into buttons. One opens this
 * app's store listing; the other hands off to MainTab.instance.openDeveloperApps(). Both share
 * this activity as their click listener, and onClick tells them apart by view id.
 */
package com.pribemex.myoffers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

public class AdWithUsActivity extends Activity implements View.OnClickListener{

    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_with_us);
		
		((TextView) findViewById(R.id.txt_toad_title)).setTypeface(MainTab.typeface);
		((TextView) findViewById(R.id.txt_toad_0)).setTypeface(MainTab.typeface);
		((TextView) findViewById(R.id.txt_adwith_1)).setTypeface(MainTab.typeface);
		((TextView) findViewById(R.id.txt_adwith_2)).setTypeface(MainTab.typeface);
		((TextView) findViewById(R.id.txt_adwith_3)).setTypeface(MainTab.typeface);
		((TextView) findViewById(R.id.txt_adwith_5)).setTypeface(MainTab.typeface);
		((TextView) findViewById(R.id.txt_adwith_7)).setTypeface(MainTab.typeface);
		((TextView) findViewById(R.id.txt_adwith_8)).setTypeface(MainTab.typeface);
		((TextView) findViewById(R.id.txt_adwith_ourprogs)).setTypeface(MainTab.typeface);
		((TextView) findViewById(R.id.txt_adwith_rate)).setTypeface(MainTab.typeface);

		// Only these two layouts get the listener, so onClick only sees their ids and any other id
		// falls through the switch.
		findViewById(R.id.layout_adwith_rate).setOnClickListener(this);
		findViewById(R.id.layout_adwith_ourProgs).setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_ad_with_us, menu);
		return true;
	}
	
	private void openPlayStoreListing() {
		String packageName = getPackageName();
		Uri uri = Uri.parse("market://details?id="+packageName);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch(ActivityNotFoundException e) {
			// When no activity resolves the market: URI, startActivity throws
			// ActivityNotFoundException and the same listing opens as a web URL instead.
			startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("http://play.google.com/store/apps/details?id="+packageName)));
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){		
		case R.id.layout_adwith_rate:
			openPlayStoreListing();
			break;
		case R.id.layout_adwith_ourProgs:
			MainTab.instance.openDeveloperApps();
			break;
		}
		
	}

}
