package com.ralmeto.devices.android.widget;

/**
 * Only the refresh callback of the pull-to-refresh list is used by the screens.
 */
public class PullToRefreshView {

	public interface OnRefreshListener {

		public void onRefresh();
	}

}
