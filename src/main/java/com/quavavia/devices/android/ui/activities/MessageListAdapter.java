/*
 * Turns each ParcelableMessage into a list row with a status icon, a shortened subject with phone
 * links, the date and time on two lines, and a shortened sender. Rows follow the view-holder
 * pattern: each row is inflated once and its child views are cached in its tag, so recycled rows
 * skip inflation and lookups.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;

import java.util.List;

/**
 * Adapter for displaying a list of messages
 * 
 */
public class MessageListAdapter extends BaseListAdapter<ParcelableMessage> {
	/**
	 * Indexed directly by message status: 0 and 1 both show the new icon, 2 the read icon and 3
	 * the replied icon. A status outside 0 to 3 throws ArrayIndexOutOfBoundsException.
	 */
	private Integer[] statusImages = {R.drawable.email_new,R.drawable.email_new,
			R.drawable.email_read,R.drawable.email_replied};
	
	public MessageListAdapter(List<ParcelableMessage> theList,Context context) {
        super(theList,context);
    }
	
	class MessageViewHolder {
		TextView messageDate;
		ImageView messageStatus;
		TextView messageText;
		TextView messageUser;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		MessageViewHolder holder;

		// General ListView optimization code.
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.message_list_item, null);	
			holder = new MessageViewHolder();
			holder.messageStatus = (ImageView)convertView.findViewById(R.id.message_item_status);
			holder.messageDate = (TextView) convertView.findViewById(R.id.message_item_date);
			holder.messageText = (TextView) convertView.findViewById(R.id.message_item_text);
			holder.messageUser = (TextView) convertView.findViewById(R.id.message_item_user);
			// The holder stored as the tag is what the else branch reads back when the row is
			// recycled.
			convertView.setTag(holder);
		} else {
			// get holder back...much faster than inflate
			holder = (MessageViewHolder) convertView.getTag();
		}
		
		ParcelableMessage message = getItem(position);
		holder.messageStatus.setImageDrawable(this.context.getResources().getDrawable(statusImages[message.getStatus()]));
		// The subject is cut with a limit of 40, and the sender below with 12.
		holder.messageText.setText(StringUtil.shortenString(message.getSubject(), 40));
		Linkify.addLinks(holder.messageText, Linkify.PHONE_NUMBERS);
		// Linkify can make the text view take focus and clicks; turning focus off keeps row taps
		// going to the list's item click listener.
		holder.messageText.setFocusable(false);
		// The shorter date and the time are joined by a newline, so the date column shows two
		// lines.
		holder.messageDate.setText(SimpleDateUtil.formatShorterDate(context,message.getMessageDate()) + "\n" + SimpleDateUtil.formatTime(context,message.getMessageDate()));
		holder.messageUser.setText(StringUtil.shortenString(message.getSender(), 12));

		return convertView;
	}

}
