package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableExpense;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds expenses to list rows that show the id with a short description, the category, and the
 * amount in the given currency.
 */
public class ExpenseListAdapter extends BaseListAdapter<ParcelableExpense> {

	private Map<Character, Integer> alphaColorIndex;

	private String currencySymbol;
	private int currencyFraction;

	public ExpenseListAdapter(List<ParcelableExpense> listItems,
			Context context, String currencySymbol, int currencyFraction) {
		super(listItems, context);
		alphaColorIndex = new HashMap<Character, Integer>();
		this.currencySymbol = currencySymbol;
		this.currencyFraction = currencyFraction;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Get a handle for the ListItemStructure for this item from the view
		JobCostingViewHolder holder;
		// A new row is inflated only when there is none to recycle. Its TextViews are found once
		// and kept in the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.job_costings_list_item, null);
			holder = new JobCostingViewHolder();
			// store the items from our view in the holder
			holder.jobCostingIdText = (TextView) view.findViewById(R.id.job_costing_id);
			holder.jobCostingCategoryText = (TextView) view.findViewById(R.id.job_costing_category);
			holder.jobCostingAmountText = (TextView) view.findViewById(R.id.job_costing_amount);
			view.setTag(holder);
		} else {
			// get a handle to the existing one
			holder = (JobCostingViewHolder) view.getTag();
		}

		// alternate the background colors
		if ((position % 2) == 0) {
			view.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		} else {
			view.setBackgroundColor(context.getResources().getColor(R.color.white));
		}


		// update this entire view (and any of the sub views) from the list item data
		ParcelableExpense jobCosting = getItem(position);

		// print the id and a shortened description
		if(jobCosting.getExpenseId() > 0){
			StringBuilder idText = new StringBuilder();
			idText.append(" (" + jobCosting.getExpenseId() + ")");
			if(jobCosting.getDescription() != null && jobCosting.getDescription().length() > 0) {
				// The description is passed to the shortener with a limit of 20.
				idText.append(" " + StringUtil.shortenString(jobCosting.getDescription(), 20));
			}

			holder.jobCostingIdText.setText(idText.toString());
		} else {
			holder.jobCostingIdText.setText("");
		}

		// print the service/Category
		holder.jobCostingCategoryText.setText(jobCosting.getCategoryName());

		// print the item amount
		holder.jobCostingAmountText.setText(StringUtil.getFormattedCurrencyString(
				currencySymbol, jobCosting.getAmount(), currencyFraction));

		return view;
	}

	/************************************************************************
	 * A Structure to hold the handles to our items in the view. This is a
	 * structure to store the items that make up this view so we can just get them
	 * once and use them repeatedly for a small speed performance boost.
	 */
	class JobCostingViewHolder {
		TextView jobCostingIdText;
		TextView jobCostingCategoryText;
		TextView jobCostingAmountText;
	}
}
