/*
 * Fills the activity's footer slots from arrays of FooterItem. There are three kinds of slot: a
 * plain footer with three slots, a slider footer bar with three slots, and a sliding drawer with
 * nine slots. Each slot's views are found through parallel id arrays in FooterConstants, indexed
 * by slot position. A slot with no matching item is set to View.GONE, and a null or empty item
 * array hides the plain footer or the slider bar as a whole. createSliderFooter also registers one
 * SlidingDrawerListener for both drawer events. setVisibility, the reset methods and closeFooter
 * change the footer after it has been built.
 */
package com.quavavia.devices.android.ui.dto.footer;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.ui.listeners.SlidingDrawerListener;

public class FooterUtil {

	/**
	 * Fills the three plain footer slots in order from footerItems. Filled slots are not set back
	 * to VISIBLE here, so a slot hidden by an earlier call stays hidden until setVisibility shows
	 * it.
	 */
	public static void createFooter(Activity activity, FooterItem[] footerItems) {
		LinearLayout ll = (LinearLayout)activity.findViewById(R.id.footer);
		
		if (footerItems != null && footerItems.length > 0){
			
			ll.setVisibility(View.VISIBLE);
			
			FooterItem footerItem = null;
			
			// Always visits three slots, so each FooterConstants footer id array needs at least
			// three entries. For example, with two items, slots 0 and 1 are filled and slot 2 is
			// hidden.
			for (int i =0; i < 3; i++){
				footerItem = null;
				
				if (i < footerItems.length) {
					
					footerItem = footerItems[i];
				}
				
				// Any of these lookups returns null if the current layout lacks that view, which
				// is why every use below is null-checked.
				RelativeLayout relativeLayout = (RelativeLayout)activity.findViewById(FooterConstants.footerRArray[i]);
				ImageView iconImageView = (ImageView)activity.findViewById(FooterConstants.footerIconArray[i]);
				TextView iconTextView = (TextView)activity.findViewById(FooterConstants.footerIconTextArray[i]);
				
				if (footerItem != null){
					if (iconImageView != null){
						iconImageView.setImageDrawable(activity.getResources().getDrawable(footerItem.getIconDrwableId()));
						iconImageView.setOnClickListener(footerItem.getOnClickListener());
					}
			
					if (iconTextView != null){
						
						// Literal text from getIconText takes precedence, and the string resource
						// id is only resolved when that text is null.
						iconTextView.setText(
								footerItem.getIconText() != null ? 
										footerItem.getIconText() : 
											activity.getResources().getString(footerItem.getIconTextId()));
					}
				} else {
					// A slot beyond the item array is removed from layout with GONE rather than
					// INVISIBLE, so it takes no space.
					if (relativeLayout != null) 
						relativeLayout.setVisibility(View.GONE);
					if (iconImageView != null) 
						iconImageView.setVisibility(View.GONE);
					if (iconTextView != null)
						iconTextView.setVisibility(View.GONE);
				}
				
			}
			
		
		} else if (ll != null) {
			ll.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Does nothing when the current layout has no sliding drawer.
	 */
	public static void closeFooter(Activity activity){
		SlidingDrawer slidingDrawer = (SlidingDrawer)activity.findViewById(R.id.slidingDrawer);
		
		if (slidingDrawer != null){
			slidingDrawer.animateClose();
		}
	}
	
/**
 * footerSliderItems fill the three slots of the slider footer bar, and sliderItems fill the nine
 * slots inside the drawer. If the layout has no sliding drawer, neither set of slots is touched.
 */
public static void createSliderFooter(final Activity activity, FooterItem[] footerSliderItems, final FooterItem[] sliderItems) {
		
		// The screen metrics are filled from the default display and handed to the listener along
		// with the layouts.
		DisplayMetrics dm = new DisplayMetrics();
		 
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		final LinearLayout commonFooterLayout = (LinearLayout)activity.findViewById(R.id.footer_common);
		
		final LinearLayout contentLayout = (LinearLayout)activity.findViewById(R.id.contentLayout);
		final ImageView drawerHandle = (ImageView)activity.findViewById(R.id.drawerHandle);
		
		final SlidingDrawer slidingDrawer = (SlidingDrawer)activity.findViewById(R.id.slidingDrawer);
		
		RelativeLayout slidingDrawerLayout = (RelativeLayout)activity.findViewById(R.id.slidingDrawerLayout);
		
		RelativeLayout sliderFooterLayout = (RelativeLayout)activity.findViewById(R.id.footer_slider);
		
		// The number of drawer items goes to the listener. A null array counts as 0.
		int slidersNum = sliderItems == null ? 0 : sliderItems.length;

		// A single listener object receives every layout involved and is registered for both the
		// open and the close event.
		SlidingDrawerListener slidingDrawerListener = new SlidingDrawerListener(commonFooterLayout, contentLayout, drawerHandle, slidingDrawer, slidingDrawerLayout, sliderFooterLayout, dm, slidersNum);				

		
		if (slidingDrawer != null){
			slidingDrawer.setOnDrawerOpenListener(slidingDrawerListener);
			
			slidingDrawer.setOnDrawerCloseListener(slidingDrawerListener);
			
			if (footerSliderItems != null && footerSliderItems.length > 0){
				sliderFooterLayout.setVisibility(View.VISIBLE);

				// Three slider-bar slots, filled the same way as in createFooter. For example, one
				// item fills slot 0 and hides slots 1 and 2.
				for (int i =0; i < 3; i++){
					FooterItem footerItem = null;
					if (i < footerSliderItems.length) {
						footerItem = footerSliderItems[i];
					}
					
					RelativeLayout relativeLayout = (RelativeLayout)activity.findViewById(FooterConstants.footerSliderRArray[i]);
					ImageView iconImageView = (ImageView)activity.findViewById(FooterConstants.footerSliderIconArray[i]);
					TextView iconTextView = (TextView)activity.findViewById(FooterConstants.footerSliderIconTextArray[i]);
					
					if (footerItem != null){
						if (iconImageView != null){
							iconImageView.setImageDrawable(activity.getResources().getDrawable(footerItem.getIconDrwableId()));
							
							// A handle item ignores its own listener; tapping it opens the drawer.
							if (footerItem.isSliderHandle()){
								iconImageView.setOnClickListener(new View.OnClickListener() {

									public void onClick(View v) {
										slidingDrawer.animateOpen();
									}
								});
							} else {
								iconImageView.setOnClickListener(footerItem.getOnClickListener());
							}
						}
				
						if (iconTextView != null){
							
							iconTextView.setText(
									footerItem.getIconText() != null ? 
											footerItem.getIconText() : 
												activity.getResources().getString(footerItem.getIconTextId()));
						}
					} else {
						if (relativeLayout != null) 
							relativeLayout.setVisibility(View.GONE);
						if (iconImageView != null) 
							iconImageView.setVisibility(View.GONE);
						if (iconTextView != null)
							iconTextView.setVisibility(View.GONE);
					}
					
				}
			} else if (sliderFooterLayout != null) {
				sliderFooterLayout.setVisibility(View.GONE);
			}
			
			if (sliderItems != null && sliderItems.length > 0){

				// Nine drawer slots. For example, four items fill slots 0 to 3 and hide slots 4 to
				// 8.
				for (int i =0; i < 9; i++){
					FooterItem sliderItem = null;
					
					if (i < sliderItems.length) {
						
						sliderItem = sliderItems[i];
					}
					
					RelativeLayout footerRelativeLayout = (RelativeLayout)activity.findViewById(FooterConstants.sliderRArray[i]);
					ImageView footerIconImageView = (ImageView)activity.findViewById(FooterConstants.sliderIconArray[i]);
					TextView footerIconTextView = (TextView)activity.findViewById(FooterConstants.sliderIconTextArray[i]);
					
					if (sliderItem != null){
						if (footerIconImageView != null){
							footerIconImageView.setImageDrawable(activity.getResources().getDrawable(sliderItem.getIconDrwableId()));

							// Inside the drawer, a handle item closes the drawer instead of
							// opening it.
							if (sliderItem.isSliderHandle()){
								footerIconImageView.setOnClickListener(new View.OnClickListener() {

									public void onClick(View v) {
										slidingDrawer.animateClose();
									}
								});
							} else {
								footerIconImageView.setOnClickListener(sliderItem.getOnClickListener());
							}
						}
				
						if (footerIconTextView != null){
							
							// the text is resolved but not shown on the slider icons
							String sliderText =
									sliderItem.getIconText() != null ? 
											sliderItem.getIconText() : 
												activity.getResources().getString(sliderItem.getIconTextId());
						}
					} else {
						// Unused drawer slots are hidden the same way as unused footer slots.
						if (footerRelativeLayout != null) 
							footerRelativeLayout.setVisibility(View.GONE);
						if (footerIconImageView != null) 
							footerIconImageView.setVisibility(View.GONE);
						if (footerIconTextView != null)
							footerIconTextView.setVisibility(View.GONE);
					}
					
				}
			}
		}
	}

	/**
	 * Applies one visibility value to the container, icon and text of plain footer slot iconIndx.
	 * An index outside the FooterConstants arrays throws ArrayIndexOutOfBoundsException.
	 */
	public static void setVisibility(Activity act, int iconIndx, int visibility){
		RelativeLayout relativeLayout = (RelativeLayout)act.findViewById(FooterConstants.footerRArray[iconIndx]);
		ImageView iconImageView = (ImageView)act.findViewById(FooterConstants.footerIconArray[iconIndx]);
		TextView iconTextView = (TextView)act.findViewById(FooterConstants.footerIconTextArray[iconIndx]);
		
		if (relativeLayout != null) 
			relativeLayout.setVisibility(visibility);
		if (iconImageView != null) 
			iconImageView.setVisibility(visibility);
		if (iconTextView != null)
			iconTextView.setVisibility(visibility);
	}
	
	/**
	 * Replaces the icon, click listener and text of one plain footer slot without changing its
	 * visibility.
	 */
	public static void resetFooter(Activity activity, int footerIndx, int drawableId, int textId, View.OnClickListener listener){
		
		ImageView iconImageView = (ImageView)activity.findViewById(FooterConstants.footerIconArray[footerIndx]);
		
		TextView iconTextView = (TextView)activity.findViewById(FooterConstants.footerIconTextArray[footerIndx]);
		
		if (iconImageView != null){
			iconImageView.setImageDrawable(activity.getResources().getDrawable(drawableId));
			iconImageView.setOnClickListener(listener);
		}
	
		if (iconTextView != null){
			// setText with an int resolves the id as a string resource, so textId must be a
			// resource id and not a literal.
			iconTextView.setText(textId);
		}
	}
	
	/**
	 * Same as setVisibility, but uses the slider bar's id arrays.
	 */
	public static void setVisibilitySlider(Activity act, int iconIndx, int visibility){
		RelativeLayout relativeLayout = (RelativeLayout)act.findViewById(FooterConstants.footerSliderRArray[iconIndx]);
		ImageView iconImageView = (ImageView)act.findViewById(FooterConstants.footerSliderIconArray[iconIndx]);
		TextView iconTextView = (TextView)act.findViewById(FooterConstants.footerSliderIconTextArray[iconIndx]);
		
		if (relativeLayout != null) 
			relativeLayout.setVisibility(visibility);
		if (iconImageView != null) 
			iconImageView.setVisibility(visibility);
		if (iconTextView != null)
			iconTextView.setVisibility(visibility);
	}
	
	/**
	 * Same as resetFooter, but for a slider bar slot. Because it sets the given listener directly,
	 * a slot set up as the drawer handle loses its open-drawer action.
	 */
	public static void resetSliderFooter(Activity activity, int footerIndx, int drawableId, int textId, View.OnClickListener listener){
		
		ImageView iconImageView = (ImageView)activity.findViewById(FooterConstants.footerSliderIconArray[footerIndx]);
		
		TextView iconTextView = (TextView)activity.findViewById(FooterConstants.footerSliderIconTextArray[footerIndx]);
	
		if (iconTextView != null){
			iconTextView.setText(textId);
		}
		
		if (iconImageView != null){
			iconImageView.setOnClickListener(listener);
			iconImageView.setImageDrawable(activity.getResources().getDrawable(drawableId));
		}
	}
}
