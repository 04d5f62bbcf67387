/*
 * Builds the rows of the estimate list. Each row shows the entity id, customer name, formatted
 * total, optional custom status and name, over a background that alternates by position. Row views
 * are recycled through a holder stored as the view's tag, so layout lookups run only when a new
 * row is inflated.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EstimateListAdapter 
	extends BaseListAdapter<ParcelableBaseEntity> {
    
    private Map<Character,Integer> alphaColorIndex = new HashMap<Character, Integer>();
     
    private int currencyFraction;
 
    private String currencySymbol;
    
    /**
     * Holds the row's text views so a recycled row skips findViewById.
     */
    class JobCostingViewHolder {
   	 	TextView estimateIdText;
        TextView estimateCustomerText;
        TextView estimateAmountText;
        TextView estimateStatusText;
        TextView estimateDescText;
    }

    /**
     * Symbol and fraction digits are kept for formatting every row's total.
     */
    public EstimateListAdapter(
    		List<ParcelableBaseEntity> entityList,
    		Context context,
    		String currencySymbol,
    		int currencyFraction) {
        super(entityList, context);
        this.currencySymbol = currencySymbol;
        this.currencyFraction = currencyFraction;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
         
    JobCostingViewHolder jobCostingViewHolder; 
    
    if (convertView == null) {
	    convertView = inflater.inflate(R.layout.estimate_list_item,null);
 
	    // set the textviews
	    jobCostingViewHolder = new JobCostingViewHolder();
	    jobCostingViewHolder.estimateIdText = (TextView) convertView.findViewById(R.id.estimate_id);
	    jobCostingViewHolder.estimateCustomerText = (TextView) convertView.findViewById(R.id.estimate_customer);
	    jobCostingViewHolder.estimateAmountText = (TextView) convertView.findViewById(R.id.estimate_amount);
	    jobCostingViewHolder.estimateStatusText = (TextView) convertView.findViewById(R.id.estimate_status);
	    jobCostingViewHolder.estimateDescText = (TextView) convertView.findViewById(R.id.estimate_desc);
	    
	    convertView.setTag(jobCostingViewHolder);

    }else {
        // A recycled view already carries the holder it was given when first inflated.
        jobCostingViewHolder = (JobCostingViewHolder) convertView.getTag();
    }
    
    // Even positions use the action item color and odd ones white, so rows 0 and 2 are tinted and
    // row 1 is white.
    if(position % 2 == 0) {
        convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
    }else {
        convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
    }
    
    // Every list item must be a ParcelableEstimate, or this cast throws.
    ParcelableEstimate estimate = 
    	(ParcelableEstimate) getItem(position);
    
    // Ids of zero or below show as blank; setting empty text clears whatever a recycled row showed
    // before.
    if(estimate.getEntityId() > 0){
	    long incidentId = estimate.getEntityId();
	    jobCostingViewHolder.estimateIdText.setText(incidentId + "");
    }else{
    	jobCostingViewHolder.estimateIdText.setText("");
    }
    
    if(estimate.getCustomer() != null){
    	jobCostingViewHolder.estimateCustomerText.setText(estimate.getCustomer().getCustomerName(false));
    }else{
    	jobCostingViewHolder.estimateCustomerText.setText("");
    }

    // Formatting is left to StringUtil, using the adapter's symbol and fraction digits.
    String formattedAmount = StringUtil.getFormattedCurrencyString(currencySymbol, estimate.getTotalAmount(), currencyFraction);
    
    jobCostingViewHolder.estimateAmountText.setText(formattedAmount);
    
    // The status line is hidden when the custom status is null or empty, and shown again when a
    // recycled row gets one.
    if(estimate.getCustomStatus() != null && !estimate.getCustomStatus().isEmpty()){
    	jobCostingViewHolder.estimateStatusText.setVisibility(View.VISIBLE);
    	jobCostingViewHolder.estimateStatusText.setText(estimate.getCustomStatus());
    }else{
    	jobCostingViewHolder.estimateStatusText.setVisibility(View.GONE);
    }
    
    if(estimate.getName() != null && !estimate.getName().isEmpty()){
    	jobCostingViewHolder.estimateDescText.setVisibility(View.VISIBLE);
        jobCostingViewHolder.estimateDescText.setText(estimate.getName());
    }else{
    	jobCostingViewHolder.estimateDescText.setText(estimate.getName());
    }
    
        return convertView;
    }
    
}
