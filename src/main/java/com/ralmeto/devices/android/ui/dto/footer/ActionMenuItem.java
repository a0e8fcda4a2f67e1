/*
 * Holds the icon drawable id, label resource id, optional literal label, name and click listener
 * for one menu action, built either directly or by copying a FooterItem.
 */
package com.ralmeto.devices.android.ui.dto.footer;

import android.view.View;

public class ActionMenuItem {
	private int iconDrwableId;
	private int iconTextId;
	private View.OnClickListener onClickListener;
	
	/**
	 * Free-form name for the action, stored and returned as given.
	 */
	private String iconName;
	
	/**
	 * Literal label text; it stays null unless set by the five-argument constructor, the copy
	 * constructor or setIconText.
	 */
	private String iconText;
	
	/**
	 * Copies the five matching fields from footerItem; its slider-handle and disabled flags are
	 * not carried over, and a null footerItem throws NullPointerException.
	 */
	public ActionMenuItem(FooterItem footerItem) {
		this.iconDrwableId = footerItem.getIconDrwableId();
		this.iconTextId = footerItem.getIconTextId();
		this.onClickListener = footerItem.getOnClickListener();
		this.iconName = footerItem.getIconName();
		this.iconText = footerItem.getIconText();
	}
	
	/**
	 * iconText stays null here, so only iconTextId carries the label.
	 */
	public ActionMenuItem(int iconDrwableId, String iconName, int iconTextId, View.OnClickListener onClickListener) {
		this.iconDrwableId = iconDrwableId;
		this.iconTextId = iconTextId;
		this.onClickListener = onClickListener;
		this.iconName = iconName;
	}
	
	public ActionMenuItem(int iconDrwableId, String iconName, int iconTextId, String iconText, View.OnClickListener onClickListener) {
		this.iconDrwableId = iconDrwableId;
		this.iconTextId = iconTextId;
		this.onClickListener = onClickListener;
		this.iconName = iconName;
		this.iconText = iconText;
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
	
	

}
