/*
 * Fills the footer views of an Activity from FooterItem arrays, looking up each slot's layout,
 * icon and label by the ids in FooterConstants. createFooter fills the plain footer row;
 * createSliderFooter wires a SlidingDrawerListener to the drawer and fills both the row shown with
 * the drawer and the nine drawer slots. Slots without an item are set GONE, and the visibility and
 * reset methods later change a single slot by index. No state is kept between calls; every method
 * reads its views straight from the Activity.
 */
package com.ralmeto.devices.android.ui.dto.footer;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.ui.listeners.SlidingDrawerListener;

public class FooterUtil {

	
	/**
	 * Fills up to MAX_FOOTER_SIZE slots in order; with a null or empty array the whole footer is
	 * hidden instead.
	 */
	public static void createFooter(Activity activity,
			FooterItem[] footerItems) {

		LinearLayout footerLayout = (LinearLayout) activity
				.findViewById(R.id.footer);
		
		if (footerItems != null && footerItems.length > 0) {
			footerLayout.setVisibility(View.VISIBLE);
			
			FooterItem footerItem = null;
			RelativeLayout footerIconLayout = null;
			ImageView footerIcon = null;
			TextView footerIconText = null;
			// The loop runs over all slots, not over the items, so that unused slots get hidden:
			// with two items slots 0 and 1 are filled and slot 2 is set GONE, while items past the
			// third are ignored.
			for (int i = 0; i < FooterConstants.MAX_FOOTER_SIZE; i++) {
				if (i < footerItems.length) {
					footerItem = footerItems[i];	
				} else {
					footerItem = null;
				}

				// A layout without one of these ids yields null, so each view is checked before
				// use.
				footerIconLayout = (RelativeLayout) activity
						.findViewById(FooterConstants.footerRArray[i]);
				footerIcon = (ImageView) activity
						.findViewById(FooterConstants.footerIconArray[i]);
				footerIconText = (TextView) activity
						.findViewById(FooterConstants.footerIconTextArray[i]);

				// Filled slots are not set VISIBLE here, so a slot hidden by an earlier call stays
				// hidden until setVisibility restores it.
				if (footerItem != null) {

					if (footerIcon != null) {
						footerIcon.setImageDrawable(activity
								.getResources().getDrawable(
										footerItem.getIconDrwableId()));
						footerIcon.setOnClickListener(footerItem
								.getOnClickListener());
					}

					if (footerIconText != null) {
						// Literal text wins; otherwise iconTextId is resolved as a string
						// resource.
						footerIconText.setText(footerItem.getIconText() != null ? footerItem.getIconText() : activity.getResources().getString(
								footerItem.getIconTextId()));
					}

				} else {
					if (footerIconLayout != null) {
						footerIconLayout.setVisibility(View.GONE);
					}
					if (footerIcon != null) {
						footerIcon.setVisibility(View.GONE);
					}
					if (footerIconText != null) {
						footerIconText.setVisibility(View.GONE);
					}
				}

			}
		} else {
			if (footerLayout != null) {
				footerLayout.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Animates the drawer shut if the layout has one; does nothing otherwise.
	 */
	public static void closeFooter(Activity activity) {
		SlidingDrawer slidingDrawer = (SlidingDrawer) activity.findViewById(R.id.slidingDrawer);

		if (slidingDrawer != null) {
			slidingDrawer.animateClose();
		}
	}
	
	/**
	 * Works only when the layout has a slidingDrawer; without it no listener is set and no slot is
	 * touched.
	 */
	public static void createSliderFooter(final Activity activity,
			FooterItem[] footerItems, FooterItem[] sliderItems) {

		// Screen metrics are read now so they can be handed to SlidingDrawerListener together with
		// the views it receives.
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		
		LinearLayout footerCommon = (LinearLayout) activity
				.findViewById(R.id.footer_common);

		
				
		final LinearLayout contentLayout = (LinearLayout) activity
				.findViewById(R.id.contentLayout);

		ImageView drawerHandleIcon = (ImageView) activity
				.findViewById(R.id.drawerHandle);

		final SlidingDrawer slidingDrawer = (SlidingDrawer) activity
				.findViewById(R.id.slidingDrawer);
		RelativeLayout slidingDrawerLayout = (RelativeLayout) activity
				.findViewById(R.id.slidingDrawerLayout);
		RelativeLayout footerSlider = (RelativeLayout) activity
				.findViewById(R.id.footer_slider);

		// A null sliderItems counts as zero items for the listener.
		int sliderSize = sliderItems == null ? 0 : sliderItems.length;
		final SlidingDrawerListener listener = new SlidingDrawerListener(footerCommon, contentLayout,
				drawerHandleIcon, slidingDrawer, slidingDrawerLayout, footerSlider, metrics, sliderSize);

		if (slidingDrawer != null) {

			// One listener object handles both the open and the close event.
			slidingDrawer.setOnDrawerOpenListener(listener);
			slidingDrawer.setOnDrawerCloseListener(listener);

			// Same slot loop as createFooter, but over the row shown with the drawer.
			if (footerItems != null && footerItems.length > 0) {
				
				footerSlider.setVisibility(View.VISIBLE);
				FooterItem footerItem = null;
				RelativeLayout footerIconLayout = null;
				ImageView footerIcon = null;
				TextView footerIconText = null;
				for (int i = 0; i < FooterConstants.MAX_FOOTER_SIZE; i++) {
					if (i < footerItems.length) {
						footerItem = footerItems[i];

					} else {
						footerItem = null;
					}

					footerIconLayout = (RelativeLayout) activity
							.findViewById(FooterConstants.footerSliderRArray[i]);
					footerIcon = (ImageView) activity
							.findViewById(FooterConstants.footerSliderIconArray[i]);
					footerIconText = (TextView) activity
							.findViewById(FooterConstants.footerSliderIconTextArray[i]);

					if (footerItem != null) {

						if (footerIcon != null) {
							footerIcon.setImageDrawable(activity
									.getResources().getDrawable(
											footerItem.getIconDrwableId()));

							// A handle item gets a listener that opens the drawer; its own
							// listener is not used.
							if (footerItem.isSliderHandle()) {
								footerIcon
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												slidingDrawer.animateOpen();

											}
										});
							} else {
								footerIcon.setOnClickListener(footerItem
										.getOnClickListener());
							}

						}

						if (footerIconText != null) {
							footerIconText.setText(footerItem.getIconText() != null ? footerItem.getIconText() : activity.getResources()
									.getString(footerItem.getIconTextId()));
						}

					} else {
						if (footerIconLayout != null) {
							footerIconLayout.setVisibility(View.GONE);
						}
						if (footerIcon != null) {
							footerIcon.setVisibility(View.GONE);
						}
						if (footerIconText != null) {
							footerIconText.setVisibility(View.GONE);
						}
					}

				}
			} else {
				
				if (footerSlider != null) {
					footerSlider.setVisibility(View.GONE);
				}
			}

			// Drawer slots are only filled when sliderItems has entries; with none, the nine
			// drawer slots keep whatever the layout or an earlier call gave them.
			if (sliderItems != null && sliderItems.length > 0) {
				FooterItem sliderItem = null;
				RelativeLayout sliderIconLayout = null;
				ImageView sliderIcon = null;
				TextView sliderIconText = null;

				// Up to nine slots: four items, for example, fill slots 0 to 3 and hide slots 4 to
				// 8.
				for (int i = 0; i < FooterConstants.MAX_SLIDER_SIZE; i++) {
					if (i < sliderItems.length) {
						sliderItem = sliderItems[i];
					} else {
						sliderItem = null;
					}

					sliderIconLayout = (RelativeLayout) activity
							.findViewById(FooterConstants.sliderRArray[i]);
					sliderIcon = (ImageView) activity
							.findViewById(FooterConstants.sliderIconArray[i]);
					sliderIconText = (TextView) activity
							.findViewById(FooterConstants.sliderIconTextArray[i]);



					if (sliderItem != null) {

						if (sliderIcon != null) {
							sliderIcon.setImageDrawable(activity.getResources()
									.getDrawable(sliderItem.getIconDrwableId()));

							// Inside the drawer a handle item closes it instead of opening it.
							if (sliderItem.isSliderHandle()) {
								sliderIcon
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												slidingDrawer.animateClose();

											}
										});
							} else {
								sliderIcon.setOnClickListener(sliderItem
										.getOnClickListener());
							}

						}

						if (sliderIconText != null) {
							sliderIconText.setText(sliderItem.getIconText() != null ? sliderItem.getIconText() : activity.getResources()
									.getString(sliderItem.getIconTextId()));
						}

					} else {
						if (sliderIconLayout != null) {
							sliderIconLayout.setVisibility(View.GONE);
						}
						if (sliderIcon != null) {
							sliderIcon.setVisibility(View.GONE);
						}
						if (sliderIconText != null) {
							sliderIconText.setVisibility(View.GONE);
						}
					}

				}
			}
		}
	}
	
	/**
	 * Shows or hides footer slot iconIndex, which must be 0 to 2 or the table lookup throws
	 * ArrayIndexOutOfBoundsException; visible takes View.VISIBLE, View.INVISIBLE or View.GONE and
	 * is applied to the layout, icon and label alike.
	 */
	public static void setVisibility(Activity activity, int iconIndex, int visible) {
		
		RelativeLayout footerIconLayout = (RelativeLayout) activity.findViewById(FooterConstants.footerRArray[iconIndex]);
		ImageView footerIcon = (ImageView) activity.findViewById(FooterConstants.footerIconArray[iconIndex]);
		TextView footerIconText = (TextView) activity.findViewById(FooterConstants.footerIconTextArray[iconIndex]);
		
		if (footerIconLayout != null) {
			footerIconLayout.setVisibility(visible);
		}
		
		if (footerIcon != null) {
			footerIcon.setVisibility(visible);
		}
		
		if (footerIconText != null) {
			footerIconText.setVisibility(visible);
		}
	}
	
	/**
	 * Replaces the drawable, listener and label of one plain footer slot; iconTxtId must be a
	 * string resource id, and the slot's visibility is left as it was.
	 */
	public static void resetFooter(Activity activity, int iconIndex, int resId, int iconTxtId, View.OnClickListener clickListener) {
		
		ImageView footerIcon = (ImageView) activity
				.findViewById(FooterConstants.footerIconArray[iconIndex]);
		TextView footerIconText = (TextView) activity
				.findViewById(FooterConstants.footerIconTextArray[iconIndex]);

		if (footerIcon != null) {
			footerIcon.setImageDrawable(activity
					.getResources().getDrawable(
							resId));
			
			footerIcon
			.setOnClickListener(clickListener);
			
		}

		if (footerIconText != null) {
			footerIconText.setText(iconTxtId);
		}
		
	}
	
	/**
	 * Same as setVisibility, applied to the row shown with the drawer.
	 */
	public static void setVisibilitySlider(Activity activity, int iconIndex, int visible) {
		
		RelativeLayout footerIconLayout = (RelativeLayout) activity.findViewById(FooterConstants.footerSliderRArray[iconIndex]);
		ImageView footerIcon = (ImageView) activity.findViewById(FooterConstants.footerSliderIconArray[iconIndex]);
		TextView footerIconText = (TextView) activity.findViewById(FooterConstants.footerSliderIconTextArray[iconIndex]);
		
		if (footerIconLayout != null) {
			footerIconLayout.setVisibility(visible);
		}
		
		if (footerIcon != null) {
			footerIcon.setVisibility(visible);
		}
		
		if (footerIconText != null) {
			footerIconText.setVisibility(visible);
		}
	}	
	
	/**
	 * Same as resetFooter for the row shown with the drawer, with the same 0 to 2 index range.
	 */
	public static void resetSliderFooter(Activity activity, int iconIndex, int resId, int iconTxtId, View.OnClickListener clickListener) {
		
		ImageView footerIcon = (ImageView) activity
				.findViewById(FooterConstants.footerSliderIconArray[iconIndex]);
		TextView footerIconText = (TextView) activity
				.findViewById(FooterConstants.footerSliderIconTextArray[iconIndex]);

		
		if (footerIconText != null) {
			footerIconText.setText(iconTxtId);
		}
		
		if (footerIcon != null) {

			footerIcon
			.setOnClickListener(clickListener);
			
			footerIcon.setImageDrawable(activity
					.getResources().getDrawable(
							resId));
			
		}

		
	}
}
