/*
 * Draws each POI row with its category name, address text and a distance run through MathUtil into
 * miles or kilometres. The distance type id given at construction picks the unit: 4 gives
 * kilometres and any other value miles. Row views are reused through a PoiViewHolder stored as the
 * view's tag.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePoi;
import com.quavavia.devices.android.services.model.util.MathUtil;

import java.util.List;

public class PoiListAdapter extends BaseListAdapter<ParcelablePoi> {

	
	// 2 means miles
	private int distanceTypeId = 2;
	/**
	 * distanceTypeId comes from the list screen's client settings, or 2 when none have loaded.
	 */
	public PoiListAdapter(List<ParcelablePoi> objs, Context context, int distanceTypeId) {
		super(objs, context);
		this.distanceTypeId = distanceTypeId;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PoiViewHolder viewHolder = null;
		// Views are looked up once per inflated row; a recycled row gets its holder back from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.poi_list_item, null);
			viewHolder = new PoiViewHolder();
			viewHolder.nameText = (TextView)convertView.findViewById(R.id.poi_name_text);
			viewHolder.locText = (TextView)convertView.findViewById(R.id.poi_address_text);
			viewHolder.distText = (TextView)convertView.findViewById(R.id.poi_dist_text);
			viewHolder.distTypeText = (TextView)convertView.findViewById(R.id.poi_dist_type_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PoiViewHolder)convertView.getTag();
		}
		ParcelablePoi rs = getItem(position);
		// The category name, not the POI name, fills the name view; otherwise empty text is set so
		// a recycled row keeps no old value.
		if (rs.getCategoryName() != null && rs.getCategoryName().length() > 0)
			viewHolder.nameText.setText(rs.getCategoryName());
		else
			viewHolder.nameText.setText("");
		if (rs.getAddress() != null) {
			viewHolder.locText.setText(rs.getAddress().getAddress());
		} else {
			viewHolder.locText.setText("");
		}
		// The stored distance (meters) is converted to miles, or to kilometres for distance type 4.
		// A zero miles value hides both distance views.
		double dist = MathUtil.convertToMiles(rs.getDistance());
		// Visibility is set in both branches because a recycled row may arrive hidden by an
		// earlier zero-distance POI.
		if (dist == 0) {
			viewHolder.distText.setVisibility(View.GONE);
			viewHolder.distTypeText.setVisibility(View.GONE);
		} else {
			// 4 means kilometers
			if (distanceTypeId == 4) {
				dist = MathUtil.convertToKms(rs.getDistance());
				viewHolder.distTypeText.setText(context.getResources().getString(R.string.general_km));
			} else {
				viewHolder.distTypeText.setText(context.getResources().getString(R.string.general_miles));
			}
			viewHolder.distText.setVisibility(View.VISIBLE);
			viewHolder.distTypeText.setVisibility(View.VISIBLE);
			// The double is shown through string concatenation, with no rounding here.
			viewHolder.distText.setText(dist + "");
		}
		return convertView;
	}

	class PoiViewHolder {
		TextView nameText;
		TextView locText;
		TextView distText;
		TextView distTypeText;
	}
}
