/*
 * Builds rows of the sent message list. Each row shows the subject cut to 40 characters by
 * StringUtil.shortenString, and the send date and time on two lines via SimpleDateUtil. Row views
 * are recycled through a MessageViewHolder kept as the view's tag.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSentMessage;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

public class SentMessageListAdapter extends BaseListAdapter<ParcelableSentMessage> {

	public SentMessageListAdapter(List<ParcelableSentMessage> list, Context context){
		super(list, context);
	}
	
	 public View getView(int position, View convertView, ViewGroup parent) {
         MessageViewHolder holder;
         // Inflation and lookups happen only for a new row; reused rows take their holder back
         // from the tag.
         if(convertView == null) {
             convertView = inflater.inflate(R.layout.sent_message_list_item, null);
             holder = new MessageViewHolder();
             holder.messageDate = (TextView)convertView.findViewById(R.id.message_item_date);
             holder.messageText = (TextView)convertView.findViewById(R.id.message_item_text);
             convertView.setTag(holder);
         } 
         else {
             holder = (MessageViewHolder)convertView.getTag();
         }
         ParcelableSentMessage item = getItem(position);
         holder.messageText.setText(StringUtil.shortenString(item.getSubject(), 40));
         // The short date and the time come from the same timestamp and are joined by a newline,
         // so the date sits above the time.
         holder.messageDate.setText(SimpleDateUtil.formatShorterDate(context, item.getMessageDate()) + "\n" + SimpleDateUtil.formatTime(context, item.getMessageDate()));
         return convertView;
	 }
	 
	 class MessageViewHolder {
	     TextView messageDate;
	     TextView messageText;
	 }

}
