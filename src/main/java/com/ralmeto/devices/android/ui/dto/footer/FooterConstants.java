/*
 * Fixed slot counts and parallel tables of view ids for the plain footer row, the footer row shown
 * with the sliding drawer, and the nine drawer slots; FooterUtil walks these tables by slot index.
 */
package com.ralmeto.devices.android.ui.dto.footer;

import com.ralmeto.devices.android.R;

public class FooterConstants {
	
	/**
	 * Loops in FooterUtil run i from 0 up to this value and index the three-entry footer tables
	 * with i, so it must not exceed their length.
	 */
	public static final int MAX_FOOTER_SIZE = 3;
	
	/**
	 * Same bound for the nine-entry drawer tables.
	 */
	public static final int MAX_SLIDER_SIZE = 9;

	/**
	 * Entry i here, in footerIconArray and in footerIconTextArray names the layout, icon and label
	 * of the same slot, so the three tables must keep the same order.
	 */
	public static final int[] footerRArray = {
			R.id.footerIconLayout1,
			R.id.footerIconLayout2,
			R.id.footerIconLayout3
	};
	
	public static final int[] footerIconArray = {
		R.id.footerIcon1,
		R.id.footerIcon2,
		R.id.footerIcon3
		
	};
	public static final int[] footerIconTextArray = {
		R.id.footerIconText1,
		R.id.footerIconText2,
		R.id.footerIconText3
		
	};
	
	/**
	 * Slots of the row shown with the sliding drawer, filled by createSliderFooter and changed by
	 * the slider reset and visibility methods.
	 */
	public static final int[] footerSliderRArray = {
		R.id.footerSliderLayout1,
		R.id.footerSliderLayout2,
		R.id.footerSliderLayout3
		
	};
	
	public static final int[] footerSliderIconArray = {
		R.id.footerSliderIcon1,
		R.id.footerSliderIcon2,
		R.id.footerSliderIcon3
		
	};
	
	public static final int[] footerSliderIconTextArray = {
		R.id.footerSliderIconText1,
		R.id.footerSliderIconText2,
		R.id.footerSliderIconText3
		
	};
	
	public static final int[] sliderRArray = {
		R.id.sliderIconLayout1,
		R.id.sliderIconLayout2,
		R.id.sliderIconLayout3,
		R.id.sliderIconLayout4,
		R.id.sliderIconLayout5,
		R.id.sliderIconLayout6,
		R.id.sliderIconLayout7,
		R.id.sliderIconLayout8,
		R.id.sliderIconLayout9
	};
	
	public static final int[] sliderIconArray = {
		R.id.slidingDrawerIcon1,
		R.id.slidingDrawerIcon2,
		R.id.slidingDrawerIcon3,
		R.id.slidingDrawerIcon4,
		R.id.slidingDrawerIcon5,
		R.id.slidingDrawerIcon6,
		R.id.slidingDrawerIcon7,
		R.id.slidingDrawerIcon8,
		R.id.slidingDrawerIcon9
		
	};
	
	public static final int[] sliderIconTextArray = {
		R.id.slidingDrawerIconText1,
		R.id.slidingDrawerIconText2,
		R.id.slidingDrawerIconText3,
		R.id.slidingDrawerIconText4,
		R.id.slidingDrawerIconText5,
		R.id.slidingDrawerIconText6,
		R.id.slidingDrawerIconText7,
		R.id.slidingDrawerIconText8,
		R.id.slidingDrawerIconText9
		
	};
	
	
	
	
}
