/*
 * Binds each package to a row showing its description, external id, category name and quantity.
 * getView inflates package_list_item only when no row is passed in to reuse, caching the four
 * TextViews in a PackageViewHolder kept as the view's tag.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelablePackage;

import java.util.List;

public class PackageListAdapter extends BaseListAdapter<ParcelablePackage>
{
  public PackageListAdapter(List<ParcelablePackage> alarms, Context context)
  {
    super(alarms, context);
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    View vi = convertView;
    PackageViewHolder holder;
    if (convertView == null)
    {
      // No row to reuse, so one is inflated and its views are stored in the tag.
      vi = inflater.inflate(R.layout.package_list_item, null);
      holder = new PackageViewHolder();
      holder.desc = (TextView) vi.findViewById(R.id.package_desc_text);
      holder.externalId = (TextView) vi.findViewById(R.id.package_id_text);
      holder.catgName = (TextView) vi.findViewById(R.id.package_catg_name_text);
      holder.qty = (TextView) vi.findViewById(R.id.package_catg_qty_text);
      vi.setTag(holder);
    }
    else
    {
      holder = (PackageViewHolder) vi.getTag();
    }

    ParcelablePackage pPackage = getItem(position);
    holder.desc.setText(pPackage.getDesc());
    holder.catgName.setText(pPackage.getCategoryName());
    holder.externalId.setText(pPackage.getExternalId());
    // Quantity is turned into text first; setText reads a bare int as a string resource id.
    holder.qty.setText("" + pPackage.getQuantity());
      // Set on every bind, so reused rows also end up white.
      vi.setBackgroundColor(Color.WHITE);

    return vi;
  }

  class PackageViewHolder
  {
    TextView  desc;
    TextView  externalId;
    TextView  catgName;
    TextView  qty;
  }

}
