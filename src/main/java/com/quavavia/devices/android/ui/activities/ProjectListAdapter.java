/*
 * Binds each ParcelableProject to a row that shows only its name, reusing inflated rows by keeping
 * a holder with the name TextView in the view's tag.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableProject;

import java.util.List;

public class ProjectListAdapter extends BaseListAdapter<ParcelableProject> {

    private boolean custLastFirst = false;

    public ProjectListAdapter(List<ParcelableProject> data, Context context) {
        super(data, context);

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        CustomerViewHolder holder;

        // A null view means no row to recycle: inflate one and attach a new holder; a recycled row
        // brings its holder in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.project_list_item, null);
            holder = new CustomerViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.project_name_text);
            view.setTag(holder);
        }
        else {
            holder = (CustomerViewHolder) view.getTag();
        }

        ParcelableProject project = getItem(position);
        // Only the name is shown, and it is rebound on every call because recycled rows carry an
        // older item's text.
        holder.nameText.setText(project.getName());

        return view;
    }

    class CustomerViewHolder {

        TextView nameText;
    }
}
