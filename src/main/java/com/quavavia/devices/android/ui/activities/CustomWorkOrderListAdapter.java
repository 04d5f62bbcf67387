/*
 * Binds work orders to list rows for a ListView. It inflates custom_wo_list_item only when no
 * recycled view is offered and caches its four TextViews in a WorkOrderViewHolder stored as the
 * view's tag. Each row shows the display number with a shortened service type, an optional
 * activity line, the shortened title and the status text. Orders with status 3 get a highlighted
 * background.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomWorkOrderListAdapter extends BaseListAdapter<ParcelableWorkOrder> {
    private Integer[] statusImages;
    private Map<Character, Integer> alphaColorIndex;

    public CustomWorkOrderListAdapter(List<ParcelableWorkOrder> items, Context context) {
        super(items, context);
        statusImages = new Integer[] {
                R.drawable.alarm_new_30x28_over,
                R.drawable.alarm_new_30x28_over,
                R.drawable.status_assigned_30x28_over,
                R.drawable.status_completed_30x28_over
            };

        alphaColorIndex = new HashMap<Character, Integer>();
    }

    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent) {
        WorkOrderViewHolder holder;

        View v = convertView;

        // A null convertView means no row can be reused, so the layout is inflated and its views
        // are looked up once; later calls take the holder from the tag instead of calling
        // findViewById again.
        if (v == null) {
            v = inflater.inflate(R.layout.custom_wo_list_item, null);
            holder = new WorkOrderViewHolder();

            holder.workOrderStatusText = (TextView) v.findViewById(R.id.cwo_status_text);
            holder.workOrderTimeText = (TextView) v.findViewById(R.id.cwo_time_text);
            holder.workOrderIdText = (TextView) v.findViewById(R.id.cwo_id_text);
            holder.workOrderDescText = (TextView) v.findViewById(R.id.cwo_desc_text);

            v.setTag(holder);
        } else {
            holder = (WorkOrderViewHolder) v.getTag();
        }

        ParcelableWorkOrder workOrder = getItem(position);

        // setText replaces whatever a recycled row showed before, so the append below only adds to
        // this order's number and never to an earlier order's text.
        holder.workOrderIdText.setText(workOrder.getDisplayNumber());

        String serviceType = workOrder.getWorkOrderServiceTypeListString();

        if (serviceType != null && serviceType.length() > 0) {
            // The separator and service type are added only when the service type is non-empty, so
            // an order without one shows just its display number.
            holder.workOrderIdText.append(" : " + StringUtil.shortenString(serviceType, 35));
        }

        String activityText = workOrder.getActivityText(context);
        // Both branches set the visibility because a reused row may have been hidden for an
        // earlier order with no activity text; GONE also lets the row collapse rather than leave a
        // blank gap.
        if (activityText != null && activityText.length() > 0) {
            holder.workOrderTimeText.setVisibility(View.VISIBLE);
            holder.workOrderTimeText.setText(activityText);
        } else {
            holder.workOrderTimeText.setVisibility(View.GONE);
        }

        if(workOrder.getWorkOrderStatus() == 3){
             // completed work order

            // mark row as completed
            v.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.action_menu_bg_selected_selector));

        }else {

            // not completed
            // remove any background effect just incase it was previously completed
            v.setBackgroundResource(0);
        }

        String decription = StringUtil.shortenString(workOrder.getTitle(), 400);

        holder.workOrderDescText.setText(decription);
        holder.workOrderStatusText.setText(workOrder.getWorkOrderStatusText(context));

        return v;
    }

    class WorkOrderViewHolder {
        TextView workOrderIdText;
        TextView workOrderDescText;
        TextView workOrderStatusText;
        TextView workOrderTimeText;
    }
}
