/*
 * Lists one company's offers in a RecyclerView with page count, valid-till line and cover image,
 * and may place one AdMob banner row at AppSettings.counterLimit while listAdEnabled is on. As in
 * the main list, every position is its own view type, so onCreateViewHolder picks the layout by
 * index and onBindViewHolder shifts later rows back by one offer. A tap opens CatalogActivity with
 * the matching entry of the activity's offers list at its first page. A long press instead passes
 * the position to the activity's onItemClick. Cover images load through MainTab.imageLoader with
 * each holder as listener, which hides the row's spinner when loading ends.
 */
package com.pribemex.myoffers.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.pribemex.myoffers.CatalogActivity;
import com.pribemex.myoffers.CompOffersActivity;
import com.pribemex.myoffers.MainTab;
import com.pribemex.myoffers.R;
import com.pribemex.myoffers.cache.Offer;
import com.pribemex.myoffers.net.AppSettings;

import java.util.Vector;

/**
 * Lists one company's offers. When listAdEnabled is on and the list is long enough, one extra ad row
 * sits at index counterLimit.
 */
public class OffersListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	Vector<Offer> offers;
	private DisplayImageOptions displayOptions;
	private CompOffersActivity activity;

	public OffersListAdapter(CompOffersActivity activity, Vector<Offer> offers, DisplayImageOptions options)
	{
		this.activity = activity;
		displayOptions = options;
		this.offers = offers;
	}

	@Override
	public int getItemCount()
	{
		// With counterLimit 4, 10 offers give 11 rows with the ad at index 4, while 3 offers give
		// 3 rows and no ad.
		if (AppSettings.listAdEnabled && offers.size() >= AppSettings.counterLimit)
			return offers.size() + 1;
		return offers.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		return position;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
	{
		boolean presentOffer = true;

		if (holder.getItemViewType() < AppSettings.counterLimit)
		{
			presentOffer = true;
		} else
		{
			// From counterLimit on, with the ad enabled, the index is lowered by one, so row 5
			// shows offer 4 and row 4 itself is left unbound.
			if (AppSettings.listAdEnabled) // Adding ads to the list is enabled
				position--;
			if (holder.getItemViewType() == AppSettings.counterLimit && AppSettings.listAdEnabled)
			{
				presentOffer = false;
			}
		}
		if (presentOffer)
		{
			final OfferHolder itemHolder = (OfferHolder) holder;
			// Only exactly one page takes the singular label; 0 and 2 or more take the plural.
			if (offers.get(position).pageCount == 1)
				itemHolder.pagesView.setText(offers.get(position).pageCount + " " + MainTab.instance.getResources().getString(R.string.src_page));
			else
				itemHolder.pagesView.setText(offers.get(position).pageCount + " " + MainTab.instance.getResources().getString(R.string.src_pages));
			itemHolder.titleView.setText(MainTab.instance.getResources().getString(R.string.Main_validTill) + " " + offers.get(position).validTill);

			String url = offers.get(position).imageUrl;

			try
			{
				MainTab.imageLoader.displayImage(url, itemHolder.imageView, displayOptions, itemHolder);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			itemHolder.setClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(View view, int pos, boolean isLongClick)
				{
					// A long press opens the offer's details instead of its catalog.
					if (isLongClick)
					{
						// The position handed over here is the raw adapter position, without the
						// one-row shift for the ad.
						activity.onItemClick(null, view, pos, 0);
						return;
					}
					Intent intent = new Intent(MainTab.instance, CatalogActivity.class);
					// Rows past the ad are one beyond their offer, hence pos - 1.
					if (!AppSettings.listAdEnabled || holder.getItemViewType() <=AppSettings.counterLimit)
						intent.putExtra("selected_offer", activity.offers.get(pos));
					else
						intent.putExtra("selected_offer", activity.offers.get(pos - 1));
					intent.putExtra("curPageIndex", 0);
					activity.startActivity(intent);
				}
			});
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView, int position)
	{
		RecyclerView.ViewHolder holder = null;

		LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
		// The ad layout is used only while MainTab.loaded is false; otherwise the ad index gets an
		// offer layout that onBindViewHolder leaves empty.
		if (position ==AppSettings.counterLimit && AppSettings.listAdEnabled && !MainTab.loaded)
		{
			View gridView = inflater.inflate(R.layout.ad_admob_list, parentView, false);
			holder = new AdHolder(gridView);
		} else
		{
			View itemView = inflater.inflate(R.layout.img_text_list_rimg, parentView, false);
			holder = new OfferHolder(itemView);
		}

		return holder;
	}

	public static final class OfferHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ImageLoadingListener
	{
		TextView titleView;
		TextView pagesView;
		ImageView imageView;
		ProgressBar progressBar;
		private OnItemClickListener clickListener;

		public OfferHolder(View itemView)
		{
			super(itemView);
			this.titleView = (TextView) itemView.findViewById(R.id.textView_title);
			titleView.setTypeface(MainTab.typeface);
			pagesView = (TextView) itemView.findViewById(R.id.offlist_txt_pages);
			pagesView.setTypeface(MainTab.typeface);
			this.imageView = (ImageView) itemView.findViewById(R.id.grid_item_image);
			progressBar = (ProgressBar) itemView.findViewById(R.id.progress_offers_list);
			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
		}

		public void setClickListener(OnItemClickListener itemClickListener)
		{
			this.clickListener = itemClickListener;
		}

		@Override
		public void onClick(View v)
		{
			// onBindViewHolder sets the listener on every row that shows an offer. The ad slot may
			// get an offer holder without one, and a tap there does nothing.
			if (clickListener != null)
				clickListener.onItemClick(v, getAdapterPosition(), false);
		}

		@Override
		public boolean onLongClick(View v)
		{
			if (clickListener != null)
				clickListener.onItemClick(v, getAdapterPosition(), true);
			// Returning true consumes the long press, so no click follows it.
			return true;
		}

		@Override
		public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage)
		{
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingFailed(String imageUri, android.view.View view, FailReason arg2)
		{
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingCancelled(String arg0, android.view.View arg1)
		{
			progressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingStarted(String arg0, android.view.View arg1)
		{

		}
	}

	public static class AdHolder extends RecyclerView.ViewHolder
	{
		RelativeLayout adContainer;

		public AdHolder(View view)
		{
			super(view);
			try
			{
				adContainer = (RelativeLayout) view.findViewById(R.id.adListparent);
				// Adds MainTab's backup banner to the slot. Any exception, such as the banner
				// already having a parent, is ignored and leaves the slot as inflated.
				adContainer.addView(MainTab.instance.bannerAdBackup);
			} catch (Exception ex)
			{
			}
		}
	}

}
