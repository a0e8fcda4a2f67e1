package com.ralmeto.devices.android.widget;

/**
 * Callbacks of {@link SlideMenu}.
 */
public interface SlideMenuInterface {

	public interface OnSlideMenuItemClickListener {

		/**
		 * An item with neither a generic entity option nor a type was clicked.
		 */
		public void onSlideMenuItemClick(int itemId);

		/**
		 * An item carrying a generic entity option id was clicked.
		 */
		public void onSlideGenericMenuItemClick(int itemId, long genericEntityOptionId);

		/**
		 * An item carrying a type was clicked; the plural name is the item's label.
		 */
		public void onSlideTypeMenuItemClick(int itemId, long typeId, String typePluralName, String typeSingularName);
	}

}
