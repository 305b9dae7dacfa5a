/*
 * Pages through a catalog with one WebView per page, showing the page image at full width with
 * built-in pinch zoom. Each page's HTML points at imageFolder plus the activity's formatted page
 * number and .jpg, for positions 0 to count - 1. The activity's shared progress bar follows each
 * WebView's loading, and the first finished page reveals the zoom hint and the floating menu.
 * Touching any page hides the hint and closes the menu if it is open.
 */
package com.pribemex.myoffers.adapters;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.pribemex.myoffers.CatalogActivity;
import com.pribemex.myoffers.R;

public class ZoomPagerAdapter extends PagerAdapter implements View.OnTouchListener
{
	int count;
	String imageFolder;
	String label;
	CatalogActivity activity;
	private ProgressBar progressBar;
	private ImageView touchZoomIcon;
	/**
	 * imageName and position hold the most recently instantiated page, which need not be the page
	 * on screen, since the pager also builds neighbouring pages.
	 */
	String imageName;
	int position;

	public ZoomPagerAdapter(CatalogActivity activity, int count, String label, String imgFolder)
	{
		this.count = count;
		this.label = label;
		imageFolder = imgFolder;
		this.activity = activity;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public int getCount()
	{
		return count;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		this.position = position;

		WebView mWebView = new WebView(activity);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setOnTouchListener(this);
		// Overview mode with a wide viewport lets the page open zoomed out, with the image fitted
		// to the screen width.
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);

		// position is 0-based, so position 0 asks for page number 1.
		imageName = activity.formatPageNumber(position + 1);
		String img = imageFolder + "/" + imageName + ".jpg";
		String szHTML = "<html><head>" + "<meta name=\"viewport\"" + " content=\"width=" +

		"100%" + ", initial-scale=0.0 \" />" + "</head>";
		szHTML += "" +

		"<body><center><img width=\"100%\" src=\"" + img +

		"\" /></center></body></html>";

		mWebView.loadData(szHTML, "text/html", null);

		// Both views belong to the activity and are shared by all pages. Looking them up here sets
		// them before the progress callback or onTouch can use them.
		progressBar = (ProgressBar) activity.findViewById(R.id.progressBar1);
		touchZoomIcon = (ImageView) activity.findViewById(R.id.img_touch_zoom);
		progressBar.setMax(100);

		container.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				// Several pages may load at once and share the one bar, so it shows whichever
				// progress was reported last.
				if (progress < 100 && progressBar.getVisibility() == ProgressBar.GONE)
					progressBar.setVisibility(ProgressBar.VISIBLE);
				progressBar.setProgress(progress);
				if (progress == 100)
				{
					progressBar.setVisibility(View.GONE);
					// firstPageLoaded makes the zoom hint and menu appear only after the first page finishes
					// loading, since nothing in this class resets it.
					if (!activity.firstPageLoaded)
					{
						touchZoomIcon.setVisibility(View.VISIBLE);
						activity.fabMenu.setVisibility(View.VISIBLE);
						activity.firstPageLoaded = true;
					}
				}
			}
		});

		return mWebView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		touchZoomIcon.setVisibility(View.GONE);
		if (activity.fabMenu.isOpened()) // If the buttons are visible
		{
			activity.fabMenu.close(true); // Hide the buttons
			// Returning false in both cases leaves the touch to the WebView, so zooming and
			// scrolling still work.
			return false;
		}
		return false;
	}
	@Override
	public Parcelable saveState()
	{
		// Returning null means the adapter keeps no state of its own across a restore.
		return null;
	}

}
