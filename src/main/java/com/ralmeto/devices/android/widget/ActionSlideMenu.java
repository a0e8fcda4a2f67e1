package com.ralmeto.devices.android.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralmeto.devices.android.widget.ActionSlideMenuInterface.OnActionSlideMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen's action menu, sliding in from the right like {@link SlideMenu} does from the left.
 * A click hides the menu and reports the item id to the listener given to init.
 */
public class ActionSlideMenu extends LinearLayout {

	public static class ActionSlideMenuItem {
		public int id;
		public Drawable icon;
		public String label;
		public String iconName;
	}

	private OnActionSlideMenuItemClickListener callback;
	private int slideDuration;
	private List<ActionSlideMenuItem> menuItemList = new ArrayList<ActionSlideMenuItem>();
	private boolean menuIsShown = false;

	public ActionSlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(View.GONE);
	}

	public ActionSlideMenu(Activity act, int menuResource, OnActionSlideMenuItemClickListener cb, int slideDuration) {
		super(act);
		init(act, menuResource, cb, slideDuration);
	}

	/**
	 * The items come from addMenuItem, not from the menu resource.
	 */
	public void init(Activity act, int menuResource, OnActionSlideMenuItemClickListener cb, int slideDuration) {
		this.callback = cb;
		this.slideDuration = slideDuration;
		setVisibility(View.GONE);
	}

	public void addMenuItem(ActionSlideMenuItem item) {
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
		for (final ActionSlideMenuItem item : menuItemList) {
			View row = SlideMenu.createRow(getContext(), item.icon, item.label);
			// id 0 is the blank spacer entry
			if (item.id != 0) {
				row.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						hide();
						if (callback != null) {
							callback.onActionSlideMenuItemClick(item.id);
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
			TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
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

}
