/*
 * Binds a list of forms to list rows that show each form's name on alternating backgrounds,
 * reusing recycled row views through a holder kept in the view tag.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;

import java.util.List;

public class FormListAdapter extends BaseListAdapter<ParcelableMobiForm> {

    public FormListAdapter(List<ParcelableMobiForm> items, Context context) {
        super(items, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FormViewHolder  formViewHolder;

        // A new row is inflated only when there is no view to recycle; its text view is looked up
        // once and stored in the tag.
        if (convertView == null) {
            convertView     =   inflater.inflate(R.layout.form_list_item, null);

            formViewHolder     =   new FormViewHolder();

            formViewHolder.formNameText           =   (TextView)convertView.findViewById(R.id.form_name_text);
            convertView.setTag(formViewHolder);
        }
        else {
            formViewHolder     =   (FormViewHolder)convertView.getTag();
        }
        // The background is set on every call because a recycled view may carry the other stripe's
        // colour; even positions get the action-item colour.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        ParcelableMobiForm mobiForm     =   getItem(position);

        formViewHolder.formNameText.setText(mobiForm.getName());

        return convertView;
    }

    /**
     * Caches the row's name view so getView avoids repeated findViewById calls.
     */
    class FormViewHolder {
        TextView formNameText;
    }
}
