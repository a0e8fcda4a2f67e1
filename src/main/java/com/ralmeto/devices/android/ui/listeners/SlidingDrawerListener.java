/*
 * Resizes a set of layouts when a sliding drawer opens or closes. Opening hides the common footer
 * and the handle, and enlarges the footer and drawer layouts to a computed share of the screen
 * height. Closing restores the footer, shows the handle and collapses the drawer layout to a
 * single pixel. All sizes are in pixels taken from the DisplayMetrics passed to the constructor.
 */
package com.ralmeto.devices.android.ui.listeners;

import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;

public class SlidingDrawerListener implements OnDrawerOpenListener, OnDrawerCloseListener{
	LinearLayout commonFooter;
	LinearLayout sliderContentLayout;
	ImageView sliderHandle;
	SlidingDrawer slidingDrawer;
	RelativeLayout slidingDrawerLayout;
	RelativeLayout footerLayout;
	DisplayMetrics displayMetrics;
	/**
	 * This default is replaced by the constructor argument; it only decides whether the open
	 * height is capped at 400 pixels.
	 */
	int itemCount = 6;

	public SlidingDrawerListener(LinearLayout commonFooter,
			LinearLayout sliderContentLayout, ImageView sliderHandle,
			SlidingDrawer slidingDrawer, RelativeLayout slidingDrawerLayout,
			RelativeLayout footerLayout, DisplayMetrics displayMetrics, int itemCount) {
		super();
		this.commonFooter = commonFooter;
		this.sliderContentLayout = sliderContentLayout;
		this.sliderHandle = sliderHandle;
		this.slidingDrawer = slidingDrawer;
		this.slidingDrawerLayout = slidingDrawerLayout;
		this.footerLayout = footerLayout;
		this.displayMetrics = displayMetrics;
		this.itemCount = itemCount;
	}

	@Override
	public void onDrawerOpened() {
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		commonFooter.setVisibility(View.GONE);
		// Height is two thirds of the screen, or three quarters on screens no larger than 240x320,
		// then capped at 400 px when there are at most six items: 480x800 gives 533, capped to
		// 400, and 240x320 gives 240.
		int fixedHeight = (2 * height) / 3;
		if (width <= 240 && height <= 320) {
			fixedHeight = (3 * height) / 4;
		}
		if (itemCount <= 6 && fixedHeight > 400) {
			fixedHeight = 400;
		}
		LayoutParams params = new LayoutParams(width, fixedHeight);

		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footerLayout.setLayoutParams(params);
		LayoutParams contentLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);

		sliderContentLayout.setLayoutParams(contentLayoutParams);

		LayoutParams slidingDrawerLayoutParams = new LayoutParams(width,
				fixedHeight);

		slidingDrawerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		slidingDrawerLayout.setLayoutParams(slidingDrawerLayoutParams);
		sliderHandle.setVisibility(View.GONE);
	}
	@Override
	public void onDrawerClosed() {
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		// 100dp fixed height
		commonFooter.setVisibility(View.VISIBLE);
		// Converts 100 dp to pixels by density and truncates, so a density of 1.5 gives 150 px.
		int fixedHeight = (int) (100 * displayMetrics.density);

		LayoutParams params = new LayoutParams(width, fixedHeight);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		footerLayout.setLayoutParams(params);
		// A 1x1 layout pinned to the right keeps the drawer layout practically invisible while
		// closed.
		LayoutParams slidingDrawerLayoutParams = new LayoutParams(1, 1);
		slidingDrawerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		slidingDrawerLayout.setLayoutParams(slidingDrawerLayoutParams);
		sliderHandle.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		sliderContentLayout.setLayoutParams(linearLayoutParams);
	
	}

}
