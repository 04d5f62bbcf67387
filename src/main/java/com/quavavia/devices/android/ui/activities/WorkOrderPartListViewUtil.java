/*
 * Builds part rows by hand into a parent ViewGroup instead of through an adapter.
 * createPartListView walks the list and passes each part to createPartView with a running index
 * from 0 and selectable set to false. If the list is null or empty, it adds one padded TextView
 * with no text instead. createPartView inflates a part_list_item row and fills in the index, name,
 * a category and serial summary, the recommended quantity and a status icon. The same click
 * listener is attached to every row, so the listener must work out the part from the clicked view.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

import java.util.List;

public class WorkOrderPartListViewUtil {
	
	private static final String LOG_TAG = WorkOrderPartListViewUtil.class.getName();

    private static final LogService Log = AndroidLogFactory.getLogService();

    public static void createPartListView(List<ParcelableWorkOrderPart> partList, ViewGroup parentView, Context context, View.OnClickListener onClickListener) {

        Log.debug(LOG_TAG, "starting sales order list view");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        // A null list and an empty list both take the placeholder branch.
        if (partList != null && partList.size() > 0) {
        	// The index starts at 0, so the first row shows "0".
        	int i = 0;
            for (ParcelableWorkOrderPart partBO : partList) {
            	createPartView(partBO, parentView, context, onClickListener, false, i);
            	i++;
            }
        } else {
            TextView noItemsTextView = new TextView(context);
            // The placeholder fills the parent's width and is 60 pixels tall.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 60);
            noItemsTextView.setLayoutParams(params);
            noItemsTextView.setPadding(7, 7, 7, 7);
            parentView.addView(noItemsTextView);
        }
        Log.debug(LOG_TAG, "end item list view");

    }

    public static void createPartView(ParcelableWorkOrderPart part, ViewGroup parentView, Context context, View.OnClickListener onClickListener, boolean selectable, int position) {
        Log.debug(LOG_TAG, "starting sales order list view");
        LayoutInflater inflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the row takes its layout params from the parent but is
        // attached only once, by the addView at the end.
        View view = inflater.inflate(R.layout.part_list_item, parentView, false);
        TextView positionTextView = (TextView) view.findViewById(R.id.part_index);
        TextView nameTextView = (TextView) view.findViewById(R.id.part_name_view);
        TextView qtyTextView = (TextView) view.findViewById(R.id.part_qty_view);
        ImageView statusImageView = (ImageView) view.findViewById(R.id.part_status_view);
        TextView categoryNameTextView = (TextView) view.findViewById(R.id.part_category_view);
        // A null part is only logged: the row is still added, with its template text, and still
        // gets the click listener.
        if (part == null) {
            Log.error(LOG_TAG, "part is null");
        } else {

            positionTextView.setText("" + position);
            // String concatenation shows a null name as the text "null".
            nameTextView.setText("" + part.getName());

            StringBuilder categories = new StringBuilder();
            // The subcategory is added only after a non-blank category, joined by "--", e.g.
            // category "Pumps" with subcategory "Seals" gives "Pumps--Seals".
            if (part.getCategoryName() != null && part.getCategoryName().trim().length() > 0) {
                categories.append(part.getCategoryName());
                if (part.getSubCategoryName() != null && part.getSubCategoryName().trim().length() > 0) {
                    categories.append("--");
                    categories.append(part.getSubCategoryName());
                }
            }
            // Serial numbers are added even with no category, in parentheses with a space on each
            // side and passed through StringUtil.shortenString with a limit of 15, e.g. "Pumps
            // (SN-1) ".
            if (part.getSerialNumbers() != null && part.getSerialNumbers().trim().length() > 0) {
                categories.append(" (" + StringUtil.shortenString(part.getSerialNumbers(), 15) + ") ");
            }
            if (categories.toString().length() > 0) {
                categoryNameTextView.setVisibility(View.VISIBLE);
                categoryNameTextView.setText(categories.toString());
            } else {
                // GONE, unlike INVISIBLE, frees the line's space in the row when there is nothing
                // to show.
                categoryNameTextView.setVisibility(View.GONE);
            }

            qtyTextView.setText("" + part.getQuantityRecomended());

            // Status 3 shows delivery_yes, 2 shows delivery_partial, and any other value shows
            // delivery_no.
            if (part.getWorkOrderPartStatusTypeId() == 3) {
                statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_yes));
            } else if (part.getWorkOrderPartStatusTypeId() == 2) {
                statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_partial));
            } else {
                statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_no));
            }
        }
        view.setOnClickListener(onClickListener);
        parentView.addView(view);
    }
}
