/*
 * Turns a list of ParcelableRecipient objects into rows that show each recipient's name, inflating
 * call_contact_list_item only when no recycled row is given. A CallContactViewHolder stored in the
 * row's tag keeps the name TextView, so reused rows skip the view lookup.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallContactListAdapter extends BaseListAdapter<ParcelableRecipient> {

    private Integer statusImages[] = { R.drawable.alarm_new_30x28_over,
                                    R.drawable.alarm_new_30x28_over,
                                    R.drawable.status_assigned_30x28_over,
                                    R.drawable.status_completed_30x28_over };

        private Map<Character,Integer> alphaColorIndex;

        public CallContactListAdapter(List<ParcelableRecipient> list, Context context) {
            super(list, context);
            alphaColorIndex = new HashMap<Character, Integer>();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CallContactViewHolder callContactViewHolder;

            // A null convertView means there is no row to recycle, so one is inflated, its text
            // view is found once and kept in the tag; otherwise the holder comes back from the
            // tag, which works only for rows built by this method.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.call_contact_list_item, null);
                callContactViewHolder = new CallContactViewHolder();

               callContactViewHolder.contactNameText = (TextView) convertView.findViewById(R.id.contact_name_text);

                convertView.setTag(callContactViewHolder);

            } else {
                callContactViewHolder = (CallContactViewHolder) convertView.getTag();
            }
            ParcelableRecipient recipient = getItem(position);
            callContactViewHolder.contactNameText.setText(recipient.getName());
            return convertView;
        }

        /**
         * Keeps a row's name view between uses of the same row.
         */
        class CallContactViewHolder {
            TextView contactNameText;
        }
}
