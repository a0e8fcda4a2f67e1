package com.ralmeto.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;

/**
 * Utility class for creating a view for the action menu drop down.
 */
public class ActionMenuListViewUtil {

	/**
	 * Creates a new View object for an item on the menu drop down.  This view will include a text value underneath the
	 * image for the menu item.
	 * @param menuItem
	 * @param parent
	 * @param context
	 * @param dialog
	 */
	public static void createMenuListItemView(final ActionMenuItem menuItem, ViewGroup parent, Context context, final Dialog dialog){
		
		// Each call appends the item view and then a divider to the parent, so every item,
		// including the last one, is followed by a divider.
		LayoutInflater factory = (LayoutInflater) context.getSystemService
	    (Context.LAYOUT_INFLATER_SERVICE);
		// The parent is passed only so its layout params apply. The view is attached explicitly
		// further down, once its listener is set.
		View view = factory.inflate(R.layout.action_menu_item, parent, false);
		
		TextView actionMenuItemText = (TextView)view.findViewById(R.id.actionMenuItem_text);
		ImageView actionMenuItemIcon = (ImageView)view.findViewById(R.id.actionMenuItem_icon);
		
		actionMenuItemText.setText(menuItem.getIconTextId());
		actionMenuItemIcon.setBackgroundDrawable(context.getResources().getDrawable(menuItem.getIconDrwableId()));
		view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.action_menu_bg_selected_selector));
		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The item's own listener runs first, and the dialog is dismissed afterwards, so
				// any menu choice closes the drop down.
				menuItem.getOnClickListener().onClick(v);
				dialog.dismiss();
			}});
		parent.addView(view);
		
		// Add the menu divider image to the parent view
		factory.inflate(R.layout.menu_divider, parent);
	}
}
