package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

/**
 * Builds entity menu buttons, each with an optional badge, into a given parent.
 */
public class EntityMenuItemListViewUtil {


	private static final String LOG_TAG = EntityMenuItemListViewUtil.class.getName();
	private static final LogService Log = AndroidLogFactory.getLogService();

	/**
	 * Use this method to create an entity menu item view inside the passed in ViewGroup
	 * 
	 * @param text
	 * @param parent
	 * @param context
	 * @param clickListener
	 * @param badgeText
	 */
	public static void createEntityMenuItem(String text,
			ViewGroup parent, Context context,
			View.OnClickListener clickListener, String badgeText)
	{
	    // The context must be able to supply a layout inflater.
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // inflate with the parent's layout params but don't attach yet; it is added below
        View itemView = inflater.inflate(R.layout.entity_menu_list_item, parent, false);
        
        Button entityMenuButton = (Button)itemView.findViewById(R.id.entity_menu_list_item_image);
        entityMenuButton.setText(text);
        
        TextView badgeTextView = (TextView)itemView.findViewById(R.id.entity_menu_list_item_badge_text);
        // The badge shows only for non-empty text. Otherwise it is GONE, so it takes no space.
        if (badgeText != null && !badgeText.isEmpty()) {
        	badgeTextView.setText(badgeText);
        	badgeTextView.setVisibility(View.VISIBLE);
        }
        else {
        	badgeTextView.setVisibility(View.GONE);
        }
        
        // Clicks are caught by the button only, not by the whole item view.
        entityMenuButton.setOnClickListener(clickListener);
        // Each call appends one more item at the end of the parent.
        parent.addView(itemView);

	}
}
