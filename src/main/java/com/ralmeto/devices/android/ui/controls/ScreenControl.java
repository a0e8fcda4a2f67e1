/*
 * Sorts the display into small, normal or large from its pixel size, and uses that to choose a
 * theme.
 */
package com.ralmeto.devices.android.ui.controls;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.ralmeto.devices.android.R;

public class ScreenControl {

	public static final int SMALL_SCREEN	= 1;
	public static final int NORMAL_SCREEN 	= 2;
	public static final int LARGE_SCREEN 	= 3;
	
	@SuppressWarnings("deprecation")
	public static int getScreenSize(Activity activity) {
		
		int screenSize = NORMAL_SCREEN;
		
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;
		
		// Sizes are taken as reported, so orientation matters. 240x320 is small and 480x800 stays
		// normal. 720x1280 is large, but in landscape (1280x720) it is normal because 720 is not
		// above 854.
		if (screenWidth <= 240 && screenHeight <= 320)
			screenSize = SMALL_SCREEN;
		else if (screenWidth > 480 && screenHeight > 854)
			screenSize = LARGE_SCREEN;
		
		return screenSize;
	}

	public static void applyScreenTheme(Activity activity) {
		// Apply the small screen theme unless the screen is large
		if (getScreenSize(activity) < LARGE_SCREEN)
			activity.setTheme(R.style.ralmetoSmallScreenTheme);
	}	
}
