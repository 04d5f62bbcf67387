package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWoAssign;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

/**
 * The adapter used to populate the available work order list.
 *
 */
public class AvailableWorkOrderListAdapter extends BaseListAdapter<ParcelableWorkOrder>
{
  private String  currencyCode;
  private int     currencyFraction;
  private long    userId;

  /**
   * Create an adapater which binds the WorkOrder list to the UI list.
   * @param workOrders       The list of work orders
   * @param context          The context used for inflating and formatting
   * @param currencyCode     ISO currency code
   * @param userId           The current user id
   * @param currencyFraction The number of currency decimal places
   */
  public AvailableWorkOrderListAdapter(List<ParcelableWorkOrder> workOrders, Context context, String currencyCode, final long userId, final int currencyFraction)
  {
    super(workOrders, context);
    this.currencyCode     = currencyCode;
    this.currencyFraction = currencyFraction;
    this.userId           = userId;
  }

  /**
   * This formats an individual entry in the list.
   *
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // Rows are recycled, so every branch below must set visibility, text and background
    // explicitly. Otherwise the row keeps what a previous work order left.
    WorkOrderViewHolder holder = null;

    if (convertView == null)
    {
      // Inflated only for a new row. The holder caches the child views so findViewById is not
      // repeated on reuse.
      convertView = inflater.inflate(R.layout.available_wo_list_item, null);

      holder = new WorkOrderViewHolder();
      holder.workOrderStatusText    = (TextView)convertView.findViewById(R.id.wo_status_text);
      holder.workOrderLocText       = (TextView)convertView.findViewById(R.id.wo_customer_loc_text);
      holder.workOrderIdText        = (TextView)convertView.findViewById(R.id.wo_id_text);
      holder.workOrderDescText      = (TextView)convertView.findViewById(R.id.wo_desc_text);
      holder.workOrderPriceText     = (TextView)convertView.findViewById(R.id.wo_price_text);
      holder.workOrderDateText      = (TextView)convertView.findViewById(R.id.wo_date_text);
      convertView.setTag(holder);
    }
    else
    {
      holder = (WorkOrderViewHolder)convertView.getTag();
    }

    ParcelableWorkOrder workOrder = getItem(position);

    holder.workOrderIdText.setText(workOrder.getDisplayNumber());
    String workOrderTitle = workOrder.getWorkOrderServiceTypeListString();
    if (workOrderTitle != null && workOrderTitle.length() > 0)
    {
      // The service type list is appended after the display number and cut to 35 characters.
      holder.workOrderIdText.append(" : " + StringUtil.shortenString(workOrderTitle,35));
    }

    // The created date is the default. The accept and assign branches below may replace or hide
    // it.
    String dateText = workOrder.getCreatedDateText(context);
    if (null != dateText && dateText.length() > 0)
    {
      holder.workOrderDateText.setVisibility(View.VISIBLE);
      holder.workOrderDateText.setText(dateText);
    }
    else
    {
      holder.workOrderDateText.setVisibility(View.GONE);
    }

    if (workOrder.getAvailableWorkOrder() != null)      // It has a bid status
    {
      // Highlight awarded bids (status type 7)
      if (workOrder.getAvailableWorkOrder().getBidStatusTypeId() == 7)
      {
        convertView.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.action_menu_bg_selected_selector));
      }
      else
      {
        // Resource 0 removes any highlight a recycled row may still carry.
        convertView.setBackgroundResource(0);
      }

      holder.workOrderStatusText.setText(workOrder.getWorkOrderBidStatusText(context));

      // Set the price
      double amount = workOrder.getBidPriceText(context);

      holder.workOrderPriceText.setVisibility(View.VISIBLE);
      // A zero or negative amount leaves the price field visible but empty.
      if (amount > 0)
      {
        holder.workOrderPriceText.setText("" + StringUtil.getFormattedCurrencyString(currencyCode, amount, currencyFraction));
      }
      else
      {
        holder.workOrderPriceText.setText("");
      }
    }
    else      // It does not have a bid status
    {
      convertView.setBackgroundResource(0);
      holder.workOrderStatusText.setText("");
      holder.workOrderPriceText.setVisibility(View.GONE);

      // If this is a work order accept
      if (workOrder.getAcceptRequest() != null)
      {
        workOrder.getAcceptRequest();

        // retrieve the status using the status type id from the accept request.
        holder.workOrderStatusText.setText(workOrder.getWorkOrderAcceptStatusText(context));

        // Display the created date of the accept request.
        long dispDate = 0;
        // A created date of 0 or less counts as missing and hides the date field.
        if (workOrder.getAcceptRequest().getCreatedDate() > 0 )
        {
          dispDate = workOrder.getAcceptRequest().getCreatedDate();
        }

        if (dispDate > 0)
        {
          holder.workOrderDateText.setVisibility(View.VISIBLE);
          holder.workOrderDateText.setText(SimpleDateUtil.formatShorterDate(context, dispDate));
        }
        else
        {
          holder.workOrderDateText.setVisibility(View.GONE);
        }

        holder.workOrderPriceText.setVisibility(View.GONE);
      }

      // If this is a work order assign
      if (workOrder.getAssign() != null)
      {
        // Assign is checked after accept, so when both exist the assign date is the one shown.
        ParcelableWoAssign woAssign  = workOrder.getAssign();

        // Display the assign date.
        long dispDate = 0;
        if (woAssign.getAssignDate() > 0)
        {
          dispDate = woAssign.getAssignDate();
        }

        if (dispDate > 0)
        {
          holder.workOrderDateText.setVisibility(View.VISIBLE);
          holder.workOrderDateText.setText(SimpleDateUtil.formatShorterDate(context,dispDate));
        }
        else
        {
          holder.workOrderDateText.setVisibility(View.GONE);
        }

        holder.workOrderPriceText.setVisibility(View.GONE);
      }
    }

    // Shorten the description to the first 400 characters
    String desc = workOrder.getTitle();
    desc = StringUtil.shortenString(desc, 400);

    holder.workOrderDescText.setText(desc);
    holder.workOrderLocText.setText(workOrder.getBidWorkOrderLocation(context));

    return convertView;
  }

  /**
   * The holder class is used to hold references to the items in a work order entry
   */
  class WorkOrderViewHolder
  {
    TextView workOrderStatusText;
    TextView workOrderDateText;
    TextView workOrderLocText;
    TextView workOrderIdText;
    TextView workOrderDescText;
    TextView workOrderPriceText;
  }
}
