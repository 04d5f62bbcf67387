package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;

import java.util.List;

/**
 * Rows of the assets found by their beacon tags: image, name, model and serial number. The holder
 * keeps the image id so an image arriving late for a reused row is dropped.
 */
public class BeaconAssetListAdapter extends BaseListAdapter<ParcelableInstalledProduct> {

	private final DrawableManager drawableManager;
	private final String tokenId;

	public BeaconAssetListAdapter(List<ParcelableInstalledProduct> list, Context context, DrawableManager drawableManager, String tokenId) {
		super(list, context);
		this.drawableManager = drawableManager;
		this.tokenId = tokenId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InstalledProductViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.installed_product_list_img_item, null);
			holder = new InstalledProductViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.asset_list_image);
			holder.nameAndCategory = (TextView) convertView.findViewById(R.id.ip_name_text);
			holder.model = (TextView) convertView.findViewById(R.id.ip_model_text);
			holder.serialNumber = (TextView) convertView.findViewById(R.id.ip_serial_number_text);
			((LinearLayout) convertView.findViewById(R.id.ip_customer_layout)).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (InstalledProductViewHolder) convertView.getTag();
		}
		ParcelableInstalledProduct item = getItem(position);
		holder.nameAndCategory.setText(item.getName());
		holder.model.setText(item.getModelNumber() != null ? item.getModelNumber() : "");
		holder.serialNumber.setText(item.getSerialNumber() != null ? item.getSerialNumber() : "");
		holder.imageId = item.getImgId();
		if (item.getImgId() > 0) {
			String url = drawableManager.getHttpProtocol() + drawableManager.getServerIp()
					+ "/api/device/document/" + item.getImgId() + "/view.html?tokenId=" + tokenId;
			drawableManager.fetchDrawableOnThreadNoRepeatBeacon(holder, item.getImgId(), url, holder.imageView,
					context.getResources().getDrawable(R.drawable.no_image));
		} else {
			holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.no_image));
		}
		return convertView;
	}

	public class InstalledProductViewHolder {
		ImageView imageView;
		TextView nameAndCategory;
		TextView model;
		TextView serialNumber;
		long imageId;

		public long getImageId() {
			return imageId;
		}
	}
}
