package com.ralmeto.devices.android.widget;

/**
 * Callbacks of {@link ActionSlideMenu}.
 */
public interface ActionSlideMenuInterface {

	public interface OnActionSlideMenuItemClickListener {

		public void onActionSlideMenuItemClick(int itemId);
	}

}
