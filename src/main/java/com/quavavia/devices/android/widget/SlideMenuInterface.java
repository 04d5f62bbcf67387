package com.quavavia.devices.android.widget;

/**
 * Callbacks of the navigation slide menu.
 */
public interface SlideMenuInterface {

	interface OnSlideMenuItemClickListener {
		/** A feature row was tapped. */
		void onSlideMenuItemClick(int itemId);

		/** A generic entity row was tapped. */
		void onSlideGenericMenuItemClick(int featureTypeId, long genericEntityOptionId);

		/** An asset, user or customer type row was tapped. */
		void onSlideTypeMenuItemClick(int featureTypeId, long typeId, String typePlural, String typeSingular);
	}
}
