/*
 * Fills a grid with count images named by their 1-based, zero-padded index inside folderPath, for
 * example folderPath/00001.jpg for the first cell. Each cell's image loads through
 * MainTab.imageLoader with the adapter as listener. The first load that completes, fails or is
 * cancelled hides the activity's progress_cats_grid spinner.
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

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pribemex.myoffers.MainTab;
import com.pribemex.myoffers.R;

public class PhotoGridAdapter extends BaseAdapter implements ImageLoadingListener
{
	private DisplayImageOptions displayOptions;
	private String folderPath;
	private Context context;
	private String albumName;
	private int count;

	public PhotoGridAdapter(Context context, String albumName, String folderPath, int count, DisplayImageOptions displayOptions)
	{
		this.context = context;
		this.count = count;
		this.albumName = albumName;
		this.displayOptions = displayOptions;
		this.folderPath = folderPath;
	}

	@Override
	public int getCount()
	{
		return count;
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
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View gridView = new View(context);
		// pos is 0-based, so cell 0 loads image 00001 and cell 41 loads 00042.
		String imageNumber = padIndex(pos + 1);
		String imgUrl = folderPath + "/" + imageNumber + ".jpg";

		// A new cell is inflated on every call; arg1 is not reused.
		gridView = inflater.inflate(R.layout.img_list_catgrid, null);
		ImageView imageView = (ImageView) gridView.findViewById(R.id.grid_image_allphotos);
		try
		{
			MainTab.imageLoader.displayImage(imgUrl, imageView, displayOptions, this);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return gridView;
	}

	// Left-pads the index with zeros to five digits
	private String padIndex(int ind)
	{
		// Numbers of five or more digits come back unchanged: the loop does not run, so 123456
		// stays 123456.
		String imgNum = "" + ind;
		String pad = "";
		for (int l = imgNum.length(); l < 5; l++)
			pad += "0";
		pad += imgNum;
		return pad;
	}

	@Override
	public void onLoadingStarted(String imageUri, android.view.View view)
	{

	}

	/**
	 * context must be an Activity. Unlike in CategoryGridAdapter, the cast in these callbacks is
	 * not inside a try.
	 */
	@Override
	public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage)
	{
		((Activity) context).findViewById(R.id.progress_cats_grid).setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(String imageUri, android.view.View view, FailReason arg2)
	{
		((Activity) context).findViewById(R.id.progress_cats_grid).setVisibility(View.GONE);
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1)
	{
		((Activity) context).findViewById(R.id.progress_cats_grid).setVisibility(View.GONE);
	}
}
