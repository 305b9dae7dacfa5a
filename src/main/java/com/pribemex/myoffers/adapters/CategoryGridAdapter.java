/*
 * Fills a grid with one cell per entry in AppSettings.companies, each showing the entry's value as
 * a label and an image fetched from the comps_url string followed by the entry's key and ".jpg".
 * The adapter passes itself to MainTab.imageLoader as the listener, so whichever image first
 * finishes, fails or is cancelled hides the activity's shared progress_comps_grid spinner. That
 * lookup needs the context to be the hosting Activity; if it is not, the cast fails inside the try
 * and the spinner stays as it was.
 */
package com.pribemex.myoffers.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pribemex.myoffers.MainTab;
import com.pribemex.myoffers.R;
import com.pribemex.myoffers.net.AppSettings;

public class CategoryGridAdapter extends BaseAdapter implements ImageLoadingListener
{
	DisplayImageOptions displayOptions;
	private Context context;

	public CategoryGridAdapter(Context context, DisplayImageOptions dispOptions)
	{
		this.context = context;
		displayOptions = dispOptions;
	}

	@Override
	public int getCount()
	{
		// The count is read from the shared list at call time, so a change to
		// AppSettings.companies shows only after the grid asks for the count again.
		return AppSettings.companies.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		return null;
	}

	@Override
	public long getItemId(int arg0)
	{

		return 0;
	}

	@Override
	public android.view.View getView(int pos, android.view.View arg1, ViewGroup arg2)
	{
		// A new cell is inflated on every call and arg1 is never reused, so each call also starts
		// a fresh image request.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView = inflater.inflate(R.layout.categories_grid_item, null);
		ImageView imageView = (ImageView) gridView.findViewById(R.id.grid_item_image);
		try
		{
			TextView tview = (TextView) gridView.findViewById(R.id.txt_category);
			tview.setTypeface(MainTab.typeface);
			tview.setText(AppSettings.companies.get(pos).value);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		// For a company whose key is 12, the URL is the comps_url value followed by 12.jpg.
		String imgUrl = context.getResources().getString(R.string.comps_url) + AppSettings.companies.get(pos).key + ".jpg";
		try
		{
			MainTab.imageLoader.displayImage(imgUrl, imageView, displayOptions, this);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return gridView;
	}

	@Override
	public void onLoadingStarted(String imageUri, android.view.View view)
	{

	}

	@Override
	public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage)
	{
		try
		{
			((Activity) context).findViewById(R.id.progress_comps_grid).setVisibility(View.GONE);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadingFailed(String imageUri, android.view.View view, FailReason arg2)
	{
		try
		{
			((Activity) context).findViewById(R.id.progress_comps_grid).setVisibility(View.GONE);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onLoadingCancelled(String arg0, android.view.View arg1)
	{
		try
		{
			((Activity) context).findViewById(R.id.progress_comps_grid).setVisibility(View.GONE);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
