/*
 * Stand-in for Google's ads banner, which can't be had here: a plain banner-sized view (the layouts
 * make it 50dp high) whose loadAd loads nothing. No ad service is reached.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Does nothing here, unlike Google's AdView, which fetches and shows an ad.
	 */
	public void loadAd(AdRequest adRequest)
	{
	}
}
