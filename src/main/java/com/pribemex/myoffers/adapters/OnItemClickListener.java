package com.pribemex.myoffers.adapters;

import android.view.View;

public interface OnItemClickListener
{
	/**
	 * position is the adapter position. Both holders in this package always pass false for
	 * isLongClick.
	 */
	public void onItemClick(View view, int position, boolean isLongClick);
}
