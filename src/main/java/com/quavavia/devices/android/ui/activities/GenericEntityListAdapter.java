/*
 * Binds each ParcelableGenericEntity to a list row that shows its name, an optional status and
 * category, and an optional image fetched from the server. Rows are recycled through a
 * GenericEntityViewHolder kept as the view's tag, so each bind sets or hides every widget it uses.
 * The image URL comes from the DrawableManager's protocol and server address plus the tokenId the
 * activity passes in.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntityOption;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericEntityListAdapter extends BaseListAdapter<ParcelableGenericEntity> {

	DrawableManager drawableManager;
	String tokenId;
	
	private Map<Character, Integer> alphaColorIndex = new HashMap<Character, Integer>();
	private ParcelableGenericEntityOption genericEntityOption;

	public GenericEntityListAdapter(List<ParcelableGenericEntity> list,
			Context context, ParcelableGenericEntityOption genericEntityOption, DrawableManager drawableManager, String tokenId) {
		super(list, context);
		this.genericEntityOption = genericEntityOption;
		this.drawableManager = drawableManager;
		this.tokenId = tokenId;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		GenericEntityViewHolder holder;
		// A row is inflated and its widgets looked up only when no recycled view is offered. Later
		// binds reuse the holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.generic_entity_list_item,
					null);

			holder = new GenericEntityViewHolder();
			holder.geNameText = (TextView) convertView
					.findViewById(R.id.ge_name_text);
			holder.geStatusText = (TextView) convertView
					.findViewById(R.id.ge_status_text);
			holder.geCategoryText = (TextView) convertView
					.findViewById(R.id.ge_category_text);
			holder.geImage = (ImageView) convertView
					.findViewById(R.id.ge_image);

			convertView.setTag(holder);
		} else {
			holder = (GenericEntityViewHolder) convertView.getTag();
		}

		ParcelableGenericEntity ge = getItem(position);
		// Images appear only when the option's image type is positive. Otherwise the image view is
		// removed from the row layout.
		if(genericEntityOption != null && genericEntityOption.getImageType() > 0) {
			holder.geImage.setVisibility(View.VISIBLE);
			if(ge.getImageId() > 0) {
				// Clearing the drawable first keeps a recycled row from showing the previous
				// entity's image while the new one loads.
				holder.geImage.setImageDrawable(null);
				// For image id 42 this gives the protocol and server address followed by
				// "/api/device/document/42/view.html?tokenId=" and the token.
				String imageUrl = drawableManager.getHttpProtocol() + drawableManager.getServerIp() + "/api/device/document/" + ge.getImageId()
						+ "/view.html?tokenId=" + tokenId;
				drawableManager.fetchDrawableOnThread(imageUrl, holder.geImage, context.getResources().getDrawable(R.drawable.no_image));
			} else {
				holder.geImage.setImageDrawable(context.getResources().getDrawable(R.drawable.no_image));
			}
		} else {
			holder.geImage.setVisibility(View.GONE);
		}
		holder.geNameText.setText(ge.getName());
		// Null status or category fields are hidden, so recycled rows never keep text from an
		// earlier entity.
		if (ge.getCustomStatus() != null) {
			holder.geStatusText.setText(ge.getCustomStatus());
			holder.geStatusText.setVisibility(View.VISIBLE);
		} else {
			holder.geStatusText.setVisibility(View.GONE);
		}
		
		if (ge.getCategoryName() != null) {
			holder.geCategoryText.setText(ge.getCategoryName());
			holder.geCategoryText.setVisibility(View.VISIBLE);
		} else {
			holder.geCategoryText.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class GenericEntityViewHolder {
		TextView geNameText;
		TextView geStatusText;
		TextView geCategoryText;
		ImageView geImage;
	}

}
