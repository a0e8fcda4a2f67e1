/*
 * Describes one footer or drawer slot for FooterUtil: drawable id, label as a resource id or
 * literal text, click listener, plus a slider-handle flag and a disabled flag.
 */
package com.ralmeto.devices.android.ui.dto.footer;

import android.view.View;

public class FooterItem {
	private int iconDrwableId;
	private int iconTextId;
	private View.OnClickListener onClickListener;
	
	/**
	 * When true, createSliderFooter ignores this item's listener and makes its icon open the
	 * drawer in the footer row, or close it when the item sits inside the drawer.
	 */
	private boolean isSliderHandle = false;
	
	private String iconName;
	
	/**
	 * A non-null value is shown in place of the string looked up from iconTextId.
	 */
	private String iconText;
	
	/**
	 * Stored and exposed only; none of the FooterUtil methods reads it.
	 */
	private boolean disabled = false;
	
	public boolean isSliderHandle() {
		return isSliderHandle;
	}
	
	public void setSliderHandle(boolean isSlider) {
		this.isSliderHandle = isSlider;
	}

	/**
	 * iconName and iconText stay null, so FooterUtil resolves the label from iconTextId, which
	 * must then name a string resource.
	 */
	public FooterItem(int iconDrwableId, int iconTextId, View.OnClickListener onClickListener) {
		this.iconDrwableId = iconDrwableId;
		this.iconTextId = iconTextId;
		this.onClickListener = onClickListener;
	}
	
	public FooterItem(int iconDrwableId, String iconName, int iconTextId, View.OnClickListener onClickListener) {
		this.iconDrwableId = iconDrwableId;
		this.iconTextId = iconTextId;
		this.onClickListener = onClickListener;
		this.iconName = iconName;
	}
	
	public FooterItem(int iconDrwableId, String iconName, int iconTextId, String iconText, View.OnClickListener onClickListener) {
		this.iconDrwableId = iconDrwableId;
		this.iconTextId = iconTextId;
		this.onClickListener = onClickListener;
		this.iconName = iconName;
		this.iconText = iconText;
	}
	
	public FooterItem(int iconDrwableId, String iconName, int iconTextId, String iconText, View.OnClickListener onClickListener, boolean disabled) {
		this.iconDrwableId = iconDrwableId;
		this.iconTextId = iconTextId;
		this.onClickListener = onClickListener;
		this.iconName = iconName;
		this.iconText = iconText;
		this.disabled = disabled;
	}

	public int getIconDrwableId() {
		return iconDrwableId;
	}

	public int getIconTextId() {
		return iconTextId;
	}

	public View.OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setIconDrwableId(int iconDrwableId) {
		this.iconDrwableId = iconDrwableId;
	}

	public void setIconTextId(int iconTextId) {
		this.iconTextId = iconTextId;
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getIconText() {
		return iconText;
	}

	public void setIconText(String iconText) {
		this.iconText = iconText;
	}

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
	
	

}
