/*
 * Binds ParcelableSalesRank entries into recycled rows of the sales_rank_list_item layout, caching
 * the row views in a holder stored as the row's tag. Each row shows the rank number, the user name
 * passed to shortenString with a limit of 50, the user attributes and the completion percent
 * followed by "%".
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSalesRank;

import java.util.List;

public class SalesRankListAdapter extends BaseListAdapter<ParcelableSalesRank> {

	/**
	 * Caches the row's child views so a recycled row skips findViewById; it is stored with setTag
	 * when the row is inflated.
	 */
	class SalesRankViewHolder{
		TextView salesRankIdText;
		TextView salesRankNameText;
		TextView salesRankPercent;
		ImageView salesRankImage;
		TextView salesRankAttributes;
	}
	
	public SalesRankListAdapter(List<ParcelableSalesRank> _list, Context _context, String currencySymbol) {
		super(_list, _context);		
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		SalesRankViewHolder holder;		
		// A null convertView means no row is available for reuse, so inflate one and look up its
		// views once; otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sales_rank_list_item, null);
			holder = new SalesRankViewHolder();
			holder.salesRankIdText = (TextView)convertView.findViewById(R.id.sales_rank_number);
			holder.salesRankNameText = (TextView)convertView.findViewById(R.id.sales_rank_name);
			holder.salesRankPercent = (TextView)convertView.findViewById(R.id.sales_rank_percent);
			holder.salesRankImage = (ImageView)convertView.findViewById(R.id.sales_rank_image);
			holder.salesRankAttributes = (TextView)convertView.findViewById(R.id.sales_rank_attributes);
			convertView.setTag(holder);
		}
		else {
			holder = (SalesRankViewHolder) convertView.getTag();
		}
				
		ParcelableSalesRank item = getItem(position);
		
		// In SalesRankActivity the rank comes from updateList's numbering after sorting, so rows
		// there show 1 to 3 in descending percent.
		holder.salesRankIdText.setText("" + item.getRankId());
		holder.salesRankNameText.setText(StringUtil.shortenString(item.getUserName(), 50));
		holder.salesRankAttributes.setText(item.getUserAttributes());		
		holder.salesRankPercent.setText("" + item.getPercentCompletion() + "%");
		
		
		
		return convertView;
	}

}
