/*
 * Base for image list activities: each instance owns a DrawableManager, and subclasses set and
 * read a busy-scrolling flag through its accessors.
 */
package com.ralmeto.devices.android.ui.activities;

import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;

public abstract class ImageListBaseActivity extends BaseActivity {
	
	protected boolean busyScrolling;
	
	protected DrawableManager drawableManager = new DrawableManager();
	
	public boolean isBusyScrolling() {
		return busyScrolling;
	}
	
	public void setBusyScrolling(boolean busyScrolling) {
		this.busyScrolling = busyScrolling;
	}
	
}
