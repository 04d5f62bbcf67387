/*
 * Builds one clickable row of an action-menu dialog from an ActionMenuItem and appends it,
 * followed by a divider, to the given parent; clicking the row runs the item's own listener and
 * then dismisses the dialog.
 */
package com.quavavia.devices.android.ui.activities;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;

public class ActionMenuListViewUtil {


	
	public static void createMenuListItemView(final ActionMenuItem menuItem, ViewGroup parent, Context context,
			final Dialog actionMenu) {
        LayoutInflater mInflater = (LayoutInflater) context
        		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Inflated with attachToRoot false so the parent's layout params apply, while the row
        // itself is added explicitly below once its listener is set.
        View menuItemLayout = mInflater.inflate(R.layout.action_menu_item, parent, false);

        TextView text = (TextView) menuItemLayout.findViewById(R.id.actionMenuItem_text);
        ImageView img = (ImageView) menuItemLayout.findViewById(R.id.actionMenuItem_icon);
        text.setText(menuItem.getIconTextId());
        img.setBackgroundDrawable(context.getResources().getDrawable(menuItem.getIconDrwableId()));

        menuItemLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.action_menu_bg_selected_selector));
        menuItemLayout.setClickable(true);
        menuItemLayout.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			menuItem.getOnClickListener().onClick(v);
    			actionMenu.dismiss();
    		}
        });
        parent.addView(menuItemLayout);
        // With a parent passed and no attach flag, inflate attaches the divider directly, so every
        // row is followed by one divider, the last row included.
        mInflater.inflate(R.layout.menu_divider, parent);
	}


}
