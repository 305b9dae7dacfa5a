package com.pribemex.myoffers.adapters;

import android.view.View;

public interface OnItemClickListener
{
	/**
	 * position is the adapter position. isLongClick is true for a long press, which only the
	 * holders of OffersListAdapter report.
	 */
	public void onItemClick(View view, int position, boolean isLongClick);
}
