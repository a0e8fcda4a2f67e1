package com.ralmeto.devices.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralmeto.devices.android.widget.SlideMenuInterface.OnSlideMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation menu that slides in from the left over the screen. It is hidden until show() is
 * called. Its rows are built from the added items each time it is shown, so the activity can
 * release its drawables and refill the items at any time. A click hides the menu and reports the
 * item to the listener given to init.
 */
public class SlideMenu extends LinearLayout {

	public static class SlideMenuItem {
		public int id;
		public Drawable icon;
		public String label;
		public String iconName;
		public long genericEntityOptionId;
		public long typeId;
		public String typeNameSingular;
	}

	private OnSlideMenuItemClickListener callback;
	private int slideDuration;
	private List<SlideMenuItem> menuItemList = new ArrayList<SlideMenuItem>();
	private boolean menuIsShown = false;

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
	}

	public SlideMenu(Activity act, int menuResource, OnSlideMenuItemClickListener cb, int slideDuration) {
		super(act);
		init(act, menuResource, cb, slideDuration);
	}

	/**
	 * The items come from addMenuItem, not from the menu resource.
	 */
	public void init(Activity act, int menuResource, OnSlideMenuItemClickListener cb, int slideDuration) {
		this.callback = cb;
		this.slideDuration = slideDuration;
		setVisibility(View.GONE);
	}

	public void addMenuItem(SlideMenuItem item) {
		menuItemList.add(item);
	}

	public void clearMenuItems() {
		menuItemList.clear();
	}

	public boolean isMenuIsShown() {
		return menuIsShown;
	}

	public void show() {
		removeAllViews();
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.rgb(34, 34, 34));
		LinearLayout rows = new LinearLayout(getContext());
		rows.setOrientation(LinearLayout.VERTICAL);
		for (final SlideMenuItem item : menuItemList) {
			View row = createRow(getContext(), item.icon, item.label);
			// id 0 is the blank spacer entry
			if (item.id != 0) {
				row.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						hide();
						if (callback == null) {
							return;
						}
						if (item.genericEntityOptionId != 0) {
							callback.onSlideGenericMenuItemClick(item.id, item.genericEntityOptionId);
						} else if (item.typeId != 0) {
							callback.onSlideTypeMenuItemClick(item.id, item.typeId, item.label, item.typeNameSingular);
						} else {
							callback.onSlideMenuItemClick(item.id);
						}
					}
				});
			}
			rows.addView(row);
		}
		ScrollView scrollView = new ScrollView(getContext());
		scrollView.addView(rows);
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		setVisibility(View.VISIBLE);
		menuIsShown = true;
		if (slideDuration > 0) {
			TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f,
					Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
			animation.setDuration(slideDuration);
			startAnimation(animation);
		}
	}

	public void hide() {
		menuIsShown = false;
		clearAnimation();
		setVisibility(View.GONE);
	}

	/**
	 * One menu row: the icon, if any, and the label.
	 */
	static View createRow(Context context, Drawable icon, String label) {
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(padding, padding, padding, padding);
		row.setMinimumHeight(padding * 4);
		if (icon != null) {
			ImageView iconView = new ImageView(context);
			iconView.setImageDrawable(icon);
			iconView.setPadding(0, 0, padding, 0);
			row.addView(iconView, new LayoutParams(padding * 3, padding * 3));
		}
		TextView labelView = new TextView(context);
		labelView.setText(label);
		labelView.setTextColor(Color.WHITE);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		row.addView(labelView);
		return row;
	}

}
