/*
 * Shows the main offers in a RecyclerView as image cards with a valid-till line, and can place one
 * native ad row in the list. Each position is its own view type, so onCreateViewHolder learns the
 * row index and builds an AdMob or Facebook ad holder for the row at AppSettings.counterLimit when
 * either ad flag is on, and an offer card for every other row. onBindViewHolder then shifts the
 * rows after the ad down by one to reach the right offer. A tap on a card opens CatalogActivity
 * with the matching entry of AppSettings.mainOffers at its first page. Card images load through
 * MainTab.imageLoader with the holder as listener, which hides the card's spinner when loading
 * ends.
 */
package com.pribemex.myoffers.adapters;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.pribemex.myoffers.CatalogActivity;
import com.pribemex.myoffers.MainTab;
import com.pribemex.myoffers.R;
import com.pribemex.myoffers.cache.Offer;
import com.pribemex.myoffers.net.AppSettings;

import java.util.Vector;

/**
 * Main offer cards. When either kind of native ad is on and the list reaches counterLimit, one ad row
 * sits at index counterLimit.
 */
public class MainOffersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * The constructor rejects null and keeps this reference rather than a copy, so changes to the
	 * Vector show once the RecyclerView is notified.
	 */
	Vector<Offer> offers;
	private DisplayImageOptions displayOptions;

	public MainOffersAdapter(Vector<Offer> data)
	{
		if (data == null)
			throw new IllegalArgumentException("modelData must not be null");
		this.offers = data;
		// Offers with no image URL show ic_empty and failed loads show ic_error; images are cached
		// both in memory and on disk.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	@Override
	public int getItemCount()
	{
		// The ad row is added only once the list reaches counterLimit: with counterLimit 4 and ads
		// on, 10 offers give 11 rows, while 3 offers give 3 rows and no ad.
		if (offers.size() >= AppSettings.counterLimit && (AppSettings.nativeAdsEnabled || AppSettings.facebookNativeAdsEnabled))
			return offers.size() + 1;
		return offers.size();
	}

	@Override
	public int getItemViewType(int position)
	{
		// Returning the position makes every row a distinct view type, which is how
		// onCreateViewHolder learns the index and how onBindViewHolder tells the ad row apart;
		// holders are then reused only for the same index.
		return position;

	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position)
	{
		boolean presentOffer = true;

		if (holder.getItemViewType() <AppSettings.counterLimit)
		{
			presentOffer = true;
		} else
		{
			// Rows before counterLimit map straight to offers. From counterLimit on, with ads on,
			// the index is lowered by one: with counterLimit 4, row 4 is the ad and is not bound,
			// and row 5 shows offer 4.
			if (AppSettings.nativeAdsEnabled || AppSettings.facebookNativeAdsEnabled) // Adding ads to the list is enabled
				position--;
			if (holder.getItemViewType() == AppSettings.counterLimit && (AppSettings.nativeAdsEnabled || AppSettings.facebookNativeAdsEnabled))
			{
				presentOffer = false;
			}
		}
		if (presentOffer)
		{

			final MainOfferHolder itemHolder = (MainOfferHolder) holder;
			// Clearing the image first keeps a reused card from showing its previous picture while
			// the new one loads.
			itemHolder.offerImage.setImageResource(R.drawable.emp);

			itemHolder.validToView.setText(MainTab.instance.getResources().getString(R.string.Main_validTill) + " " + offers.get(position).validTill);

			String url = offers.get(position).imageUrl;

			try
			{
				MainTab.imageLoader.displayImage(url, itemHolder.offerImage, displayOptions, itemHolder);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			itemHolder.setClickListener(new OnItemClickListener()
			{
				@Override
				public void onItemClick(View view, int pos, boolean isLongClick)
				{
					Intent intent = new Intent(MainTab.instance, CatalogActivity.class);
					// pos is the adapter position, so past the ad row it is one beyond its offer,
					// hence pos - 1; the lookup goes to AppSettings.mainOffers, not to the offers
					// field.
					if (!AppSettings.nativeAdsEnabled && !AppSettings.facebookNativeAdsEnabled || holder.getItemViewType() <=AppSettings.counterLimit)
						intent.putExtra("selected_offer", AppSettings.mainOffers.get(pos));
					else
						intent.putExtra("selected_offer", AppSettings.mainOffers.get(pos - 1));
					intent.putExtra("curPageIndex", 0);
					MainTab.instance.startActivity(intent);
				}
			});

			itemHolder.offerImage.requestLayout();
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parentView, int position)
	{
		RecyclerView.ViewHolder holder = null;

		LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
		// With both ad flags off, the counterLimit row gets an ordinary offer card. When both
		// flags are on, AdMob is chosen.
		if (position ==AppSettings.counterLimit)
			if (!AppSettings.nativeAdsEnabled && !AppSettings.facebookNativeAdsEnabled)
			{
				View itemView = inflater.inflate(R.layout.main_offer_view, parentView, false);
				holder = new MainOfferHolder(itemView);
			} else
			{
				if (AppSettings.nativeAdsEnabled)
				{
					View gridView = inflater.inflate(R.layout.ad_admob_unit, parentView, false);
					holder = new AdmobHolder(gridView);
				} else
					if (AppSettings.facebookNativeAdsEnabled)
					{
						View gridView = inflater.inflate(R.layout.ad_fb_native_main, parentView, false);
						holder = new FbAdHolder(gridView);
					}
			}
		else
		{
			View itemView = inflater.inflate(R.layout.main_offer_view, parentView, false);
			holder = new MainOfferHolder(itemView);
		}
		return holder;
	}

	/**
	 * Holds a card's views. As the image loader's listener it hides the spinner however loading
	 * ends, but reveals the zoom icon only after a successful load.
	 */
	public static final class MainOfferHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ImageLoadingListener
	{
		TextView validToView;
		ImageView offerImage;
		ImageView zoomIcon;
		ProgressBar progressBar;
		private OnItemClickListener clickListener;
		CardView cardView;

		public MainOfferHolder(View itemView)
		{
			super(itemView);
			this.offerImage = (ImageView) itemView.findViewById(R.id.img_mainoffer);
			this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
			this.zoomIcon = (ImageView) itemView.findViewById(R.id.img_mview_zoom);
			this.validToView = (TextView) itemView.findViewById(R.id.txt_main_offer_validto);
			this.cardView = (CardView) itemView.findViewById(R.id.card_view);
			validToView.setTypeface(MainTab.typeface);
			itemView.setOnClickListener(this);
			if (MainTab.instance.columnCount == 1 && !MainTab.instance.isLandscape)
			{
				DisplayMetrics dm = new DisplayMetrics();
				MainTab.instance.getWindowManager().getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				// In one-column portrait mode the card is three quarters of the screen width, e.g.
				// 1080 px gives 810, with integer division dropping any fraction.
				width = (width * 3) / 4;
				cardView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
			}
		}

		public void setClickListener(OnItemClickListener itemClickListener)
		{
			this.clickListener = itemClickListener;
		}

		@Override
		public void onClick(View v)
		{
			// While the list is being updated the holder has no position, and the tap is dropped.
			if (getAdapterPosition() != RecyclerView.NO_POSITION)
				clickListener.onItemClick(v, getAdapterPosition(), false);
		}

		@Override
		public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage)
		{
			progressBar.setVisibility(View.GONE);
			zoomIcon.setVisibility(View.VISIBLE);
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

	/**
	 * Shows the single banner owned by MainTab. A view can have only one parent, so the banner's
	 * current parent is emptied first; if the banner has no parent yet, getParent returns null and
	 * the resulting exception is ignored.
	 */
	public static class AdmobHolder extends RecyclerView.ViewHolder
	{
		RelativeLayout adContainer;

		public AdmobHolder(View view)
		{
			super(view);
			adContainer = (RelativeLayout) view.findViewById(R.id.adparent);
			try
			{
				adContainer.removeAllViews();
				try
				{
					((ViewGroup) MainTab.instance.bannerAd.getParent()).removeAllViews();
				} catch (Exception ex)
				{
				}
				adContainer.addView(MainTab.instance.bannerAd);
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Each holder creates and loads its own Facebook NativeAd. Its progress bar shows until the ad
	 * arrives, and onError changes nothing.
	 */
	public static class FbAdHolder extends RecyclerView.ViewHolder
	{
		private LinearLayout nativeAdContainer;
		private LinearLayout fbNativeLayout;
		private LinearLayout adChoicesContainer;
		TextView adTitle;
		MediaView adMedia;
		Button adCallToAction;
		private ProgressBar adProgress;
		private NativeAd nativeAd;

		public FbAdHolder(View view)
		{
			super(view);
			nativeAdContainer = (LinearLayout) view.findViewById(R.id.nativeAdContainer);
			fbNativeLayout = (LinearLayout) view.findViewById(R.id.FBNativeLayout);
			adChoicesContainer = (LinearLayout) view.findViewById(R.id.layout_fbad_choice);
			adTitle = (TextView) view.findViewById(R.id.nativeAdTitle);
			adMedia = (MediaView) view.findViewById(R.id.nativeAdMedia);
			adCallToAction = (Button) view.findViewById(R.id.nativeAdCallToAction);
			adProgress = (ProgressBar) view.findViewById(R.id.progressBar_FbNative);
			adProgress.setVisibility(View.VISIBLE);
			nativeAd = new NativeAd(MainTab.instance, "YOUR_FB_PLACEMENT_ID");
			nativeAd.setAdListener(new AdListener()
			{

				@Override
				public void onError(Ad arg0, AdError arg1)
				{
				}

				@Override
				public void onAdLoaded(Ad arg0)
				{
					// The views are filled only when the loaded ad is this holder's own and is
					// ready; the AdChoices icon goes first in its container, and the whole ad
					// container is registered for interaction.
					if (nativeAd != null && nativeAd == arg0)
						if (nativeAd != null && nativeAd.isAdLoaded())
						{
							// Set the Text.
							adCallToAction.setText(nativeAd.getAdCallToAction());
							adCallToAction.setVisibility(View.VISIBLE);
							adTitle.setTypeface(MainTab.typeface);
							adTitle.setText(nativeAd.getAdTitle());
							adMedia.setNativeAd(nativeAd);

							adProgress.setVisibility(View.GONE);

							// Add the AdChoices icon
							AdChoicesView adChoicesView = new AdChoicesView(view.getContext(), nativeAd);
							adChoicesContainer.addView(adChoicesView, 0);

							nativeAd.registerViewForInteraction(nativeAdContainer);
							nativeAdContainer.setVisibility(View.VISIBLE);
							fbNativeLayout.setVisibility(View.VISIBLE);
						}
				}

				@Override
				public void onAdClicked(Ad arg0)
				{

				}
			});
			// Loading starts at construction, and MediaCacheFlag.ALL asks the SDK to pre-cache all
			// of the ad's media.
			nativeAd.loadAd(NativeAd.MediaCacheFlag.ALL);
		}
	}

}
