/*
 * Renders installed products with a thumbnail, name and model, plus either the customer name with
 * a due date or the serial number. getView inflates a fresh row and holder for every position,
 * then asks DrawableManager to fetch the product image from the server by its image id. It passes
 * the holder along with the id so the fetch can be matched to the row through getImageId. When the
 * context is a scroll listener, images are requested only while the activity is not busy
 * scrolling.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.DrawableManager;

import java.util.List;

public class SearchImageEquipmentListAdapter extends BaseListAdapter<ParcelableInstalledProduct> {

    private DrawableManager drawableManager;
    /**
     * Session token appended to each image URL as the tokenId query parameter.
     */
    private String tokenId;

    public SearchImageEquipmentListAdapter(List<ParcelableInstalledProduct> list, Context context, DrawableManager drawableManager, String tokenId) {
        super(list, context);
        this.tokenId = tokenId;
        this.drawableManager = drawableManager;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ParcelableInstalledProduct item = getItem(position);

        InstalledProductViewHolder holder = null;

        // convertView is overwritten unconditionally, so every call builds a new row even when a
        // recycled one is offered.
        convertView = inflater.inflate(R.layout.installed_product_list_img_item, null);
        holder = new InstalledProductViewHolder();
        holder.nameAndCategory = (TextView) convertView.findViewById(R.id.ip_name_text);
        holder.model = (TextView) convertView.findViewById(R.id.ip_model_text);
        holder.serialNumber = (TextView) convertView.findViewById(R.id.ip_serial_number_text);
        holder.imageView = (ImageView) convertView.findViewById(R.id.asset_list_image);
        holder.customerLayout = (LinearLayout) convertView.findViewById(R.id.ip_customer_layout);
        holder.serialNumLayout = (LinearLayout) convertView.findViewById(R.id.ip_serial_layout);
        holder.customerText = (TextView) convertView.findViewById(R.id.ip_customer_text);
        holder.dueDateText = (TextView) convertView.findViewById(R.id.ip_duedate_text);

        convertView.setTag(holder);

        if (position % 2 == 0) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        String productName = item.getName();
        holder.nameAndCategory.setText("" + productName);
        if (item.getModelNumber() != null && !item.getModelNumber().isEmpty()) {
            holder.model.setText(convertView.getResources().getString(R.string.ip_model_text) + ":" + item.getModelNumber());
        }

        // Only a positive image id triggers a download; zero or a negative id shows the no_image
        // drawable directly.
        if (item.getImgId() >0) {
            // Stored on the holder so the image loader can tell which image this row expects.
            holder.imageId = item.getImgId();

            // A context that implements OnScrollListener is treated as a FormEditBaseActivity to
            // ask whether scrolling is in progress; while it is, no image is requested and the
            // image view is left as inflated.
            if (context instanceof AbsListView.OnScrollListener) {
                if (!((FormEditBaseActivity) context).isBusyScrolling()) {
                    // Cleared first, so the view shows nothing until the fetch sets either the
                    // downloaded image or the no_image fallback passed as the last argument.
                    holder.imageView.setImageDrawable(null);
                    holder.imageView.setVisibility(View.VISIBLE);
                    String serverSiteUrl = drawableManager.getHttpProtocol() + drawableManager.getServerIp();
                    // For image id 42 the URL is the protocol plus the server IP, followed by
                    // /api/device/document/42/view.html?tokenId= and the token.
                    String imageUrlStr = serverSiteUrl + "/api/device/document/" + item.getImgId() + "/view.html?tokenId=" + tokenId;

                    drawableManager.fetchDrawableOnThreadNoRepeat(holder, item.getImgId(), imageUrlStr, holder.imageView, context.getResources().getDrawable(R.drawable.no_image));
                }
            } else {
                // Contexts that are not scroll listeners never defer loading and make the same
                // request immediately.
                holder.imageView.setImageDrawable(null);
                holder.imageView.setVisibility(View.VISIBLE);
                String serverSiteUrl = drawableManager.getHttpProtocol() + drawableManager.getServerIp();
                String imageUrlStr = serverSiteUrl + "/api/device/document/" + item.getImgId() + "/view.html?tokenId=" + tokenId;

                drawableManager.fetchDrawableOnThreadNoRepeat(holder, item.getImgId(), imageUrlStr, holder.imageView, context.getResources().getDrawable(R.drawable.no_image));
            }
        } else {
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.no_image));
        }

        if (item.getSerialNumber() != null && !item.getSerialNumber().isEmpty()) {
            // Unlike the model, the serial number is shown without a label.
            holder.serialNumber.setText(item.getSerialNumber());
        }

        // The customer block replaces the serial-number block only when the item has a positive
        // customer id and a non-empty customer name.
        if(item.getCustomerId() > 0 && item.getCustomerName() != null && item.getCustomerName().length() > 0) {

            holder.customerLayout.setVisibility(View.VISIBLE);
            holder.serialNumLayout.setVisibility(View.GONE);
            holder.customerText.setText(item.getCustomerName());

            // The due date is shown only when it is positive, formatted as a short date.
            if(item.getDueDate() > 0) {
                holder.dueDateText.setText(SimpleDateUtil.formatShortDate(context, item.getDueDate()));
            }

        } else {
            holder.serialNumLayout.setVisibility(View.VISIBLE);
            holder.customerLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Public, with a public getImageId, because this holder is the object handed to
     * fetchDrawableOnThreadNoRepeat together with the image id the row was built for.
     */
    public class InstalledProductViewHolder {
        ImageView imageView;
        TextView nameAndCategory;
        TextView model;
        TextView serialNumber;
        TextView customerText;
        TextView dueDateText;
        LinearLayout customerLayout;
        LinearLayout serialNumLayout;
        long imageId;

        public long getImageId() {
            return imageId;
        }
    }
}
