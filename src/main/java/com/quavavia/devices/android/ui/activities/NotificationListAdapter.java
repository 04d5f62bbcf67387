/*
 * Binds each notification to a row with a type icon, an id and a shortened message. getView reuses
 * a passed-in row through the NotificationViewHolder in its tag and inflates
 * notification_list_item only when none is given. The notification's type picks how its payload
 * object is cast and which id and icon are shown.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavia.device.common.util.StringUtil;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNotification;

import java.util.List;

public class NotificationListAdapter extends BaseListAdapter<ParcelableNotification>
{
  public NotificationListAdapter(List<ParcelableNotification> alarms, Context context)
  {
    super(alarms, context);
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    View vi = convertView;
    NotificationViewHolder holder;
    // No row to reuse, so one is inflated and its three views are cached in the tag.
    if (convertView == null)
    {
      vi = inflater.inflate(R.layout.notification_list_item, null);
      holder = new NotificationViewHolder();
      holder.notificationText = (TextView) vi.findViewById(R.id.notification_item_message);
      holder.idText = (TextView) vi.findViewById(R.id.notification_item_id);
      holder.typeImage = (ImageView) vi.findViewById(R.id.notification_item_type);

      vi.setTag(holder);
    }
    else
    {
      holder = (NotificationViewHolder) vi.getTag();
    }

    ParcelableNotification pNotification = getItem(position);
    // Type 1 is read as an alarm and type 2 as a message. Other types set neither the id nor the
    // icon.
    if(pNotification.getType() == 1) {
      ParcelableAlarm alarm = (ParcelableAlarm)pNotification.getObject();
      // The id is turned into a String first, since setText takes text and reads a bare int as a
      // string resource id.
      holder.idText.setText("" + alarm.getAlarmId());
      holder.typeImage.setImageDrawable( context.getResources().getDrawable(R.drawable.alarms_selector)); // alarms
    } else if(pNotification.getType() == 2) {
      ParcelableMessage message = (ParcelableMessage)pNotification.getObject();
      holder.idText.setText("" + message.getMessageId());
      holder.typeImage.setImageDrawable( context.getResources().getDrawable( R.drawable.messages_selector)); // message
    }    
    // The message is set for every type and passed to StringUtil.shortenString with a limit of 40.
    holder.notificationText.setText(StringUtil.shortenString(pNotification.getMessage(), 40));    

    return vi;
  }

  class NotificationViewHolder
  {
    TextView  notificationText;
    TextView  idText;
    ImageView typeImage;
  }

}
