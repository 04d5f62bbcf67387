/*
 * Builds the rows of a delivery item list inside a caller-supplied ViewGroup, one inflated row per
 * item. createDeliveryItemListView walks the list with a running index and hands each item to
 * createDeliveryItemView, which fills the name, quantity and status icon and appends the row. The
 * index drives the alternating background, and every row gets the same click listener. A null or
 * empty list produces a single placeholder TextView instead of rows.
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
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

import java.util.List;

public class WorkOrderDeliveryItemListViewUtil
{
    private static final String LOG_TAG = WorkOrderDeliveryItemListViewUtil.class.getCanonicalName();
    private static final LogService Log = AndroidLogFactory.getLogService();

    /**
     * Rows are appended to itemLayout and existing children are never removed, so calling this
     * twice on the same layout shows every item twice unless the caller clears it first.
     */
    public static void createDeliveryItemListView(List<ParcelableDeliveryItem> deliveryItemList, ViewGroup itemLayout, final Context context, View.OnClickListener clickListener)
    {
        Log.debug(LOG_TAG, "starting sales order list view");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (deliveryItemList != null && deliveryItemList.size() > 0)
        {
            // Counting starts at 0, so the first row gets the even background and shows 0 as its
            // index.
            int index = 0;
            for (ParcelableDeliveryItem item : deliveryItemList)
            {

                // isPickup is always false from here, so these rows take their icon from
                // getStatusId() and not from the pickup status.
                createDeliveryItemView(item, itemLayout, context, clickListener, false, index);

                index++;
            }
        }
        else
        {
            // Placeholder for a null or empty list: a TextView with full width, a height of 60
            // pixels and 7 pixels of padding on each side; no text is set on it.
            TextView itemNoData = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 60);
            itemNoData.setLayoutParams(layoutParams);
            itemNoData.setPadding(7, 7, 7, 7);
            itemLayout.addView(itemNoData);

        }

        Log.debug(LOG_TAG, "end item list view");
    }

    /**
     * Inflates one row and appends it to itemView. The index sets both the hidden number and the
     * background. Even indexes such as 0 and 2 use action_item_background, and odd ones use white.
     * A null item still gets a row with its background and click listener, but its texts and icon
     * keep whatever the layout sets.
     */
    public static void createDeliveryItemView(ParcelableDeliveryItem item, ViewGroup itemView, final Context context, View.OnClickListener clickListener, boolean isPickup, int index)
    {

        Log.debug(LOG_TAG, "starting sales order list view");

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing itemView as parent with attachToRoot false lets the layout params match the
        // parent type, while the row itself is only added at the end of this method.
        View view = inflater.inflate(R.layout.delivery_list_item, itemView, false);

        TextView deliveryItemIndex = (TextView) view.findViewById(R.id.delivery_item_index);
        TextView deliveryItemName = (TextView) view.findViewById(R.id.delivery_item_name_view);
        TextView deliveryItemQty = (TextView) view.findViewById(R.id.delivery_item_qty_view);
        ImageView deliveryItemStatus = (ImageView) view.findViewById(R.id.delivery_item_status_view);

        if (index % 2 == 0)
        {
            view.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        }
        else
        {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        if (item == null)
        {
            Log.error(LOG_TAG, "DeliveryItem is null");
        }
        else
        {

            deliveryItemIndex.setText("" + index);

            // A positive GE id selects the GE naming: the short text wins, otherwise the GE name,
            // and if both are null or empty the name starts as an empty string.
            if (item.getGeId() > 0)
            {
                StringBuilder displayText = new StringBuilder();

                if (item.getShortText() != null && item.getShortText().length() > 0)
                {
                    displayText.append(item.getShortText());
                }
                else if (item.getGeName() != null && item.getGeName().length() > 0)
                {
                    displayText.append(item.getGeName());
                }

                deliveryItemName.setText(displayText.toString());

                if (item.getGeCategoryName() != null && item.getGeCategoryName().length() > 0)
                {
                    // The category goes on a new line that starts with a space, e.g. "Pump\n Spare
                    // parts".
                    deliveryItemName.append("\n " + item.getGeCategoryName());
                }
            }
            else
            {
                // Items without a positive GE id show their own name; by string concatenation a
                // null name appears as the text "null".
                deliveryItemName.setText("" + item.getName());

                if (item.getGeCategoryName() != null && item.getGeCategoryName().length() > 0)
                {
                    deliveryItemName.append("\n " + item.getGeCategoryName());
                }

                // Whitespace-only serial numbers are skipped; any other value is passed to
                // shortenString with a limit of 15 and appended in parentheses, with a space on
                // both sides.
                if (item.getSerialNumbersTotal() != null && item.getSerialNumbersTotal().trim().length() > 0)
                {
                    deliveryItemName.append(" (" + StringUtil.shortenString(item.getSerialNumbersTotal(), 15) + ") ");
                }

            }

            deliveryItemQty.setText("" + item.getQuantity());

            // The two status codes map the other way round: pickup 3 is yes and 2 is partial,
            // while delivery 2 is yes and 3 is partial; any other value shows delivery_no.
            if (isPickup)
            {
                if (item.getPickupStatusId() == 3)
                {
                    deliveryItemStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_yes));
                }
                else if (item.getPickupStatusId() == 2)
                {
                    deliveryItemStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_partial));
                }
                else
                {
                    deliveryItemStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_no));
                }
            }
            else
            {
                if (item.getStatusId() == 2)
                {
                    deliveryItemStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_yes));
                }
                else if (item.getStatusId() ==3)
                {
                    deliveryItemStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_partial));
                }
                else
                {
                    deliveryItemStatus.setImageDrawable(context.getResources().getDrawable(R.drawable.delivery_no));
                }

            }
        }

        // The listener and the add below also run for a null item, so a null entry still takes up
        // a clickable row.
        view.setOnClickListener(clickListener);

        itemView.addView(view);

    }
}
