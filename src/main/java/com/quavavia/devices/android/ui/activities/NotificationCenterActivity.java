/*
 * Shows a menu with reminders, alarms and messages entries, each with an unread-count label and a
 * click handler that opens the matching list screen. createUI sets the title and layout and starts
 * a QUERY_GET_NOTIFICATION_INFO query on a BaseAsyncTask. It then draws the menu at once from the
 * counts held on the application object. updateFields(BaseQueryResultsDTO) ignores its argument
 * and redraws from those same application counts.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.quavavia.device.common.dto.NotificationInfoDTO;
import com.quavavia.devices.android.MobiWorkAndroidApplication;
import com.quavavia.devices.android.R;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class NotificationCenterActivity extends BaseActivity
{
  public void createUI()
  {
    title = getResources().getString(R.string.notification_center_title);
    layoutId = R.layout.entity_menu;

    //Set the UI
    setContentView(layoutId);

    getNotificationInfo();
    // Runs right after the query is started, so this first draw uses whatever counts the
    // application object holds at that moment.
    updateFields(queryResult);
  }

  public void getNotificationInfo()
  {
    BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_NOTIFICATION_INFO);
    new BaseAsyncTask(this).execute(dto);
  }

  public void updateFields(BaseQueryResultsDTO queryResult)
  {
    // The result object is not read; the counts come from the application object inside
    // updateFields().
    updateFields();
  }

  public void updateFields()
  {
    String unreadReminders = "";
    String unreadAlarms = "";
    String unreadMessages = "";

    //Get the linear layout for the activity menu
    LinearLayout listLayout = (LinearLayout) findViewById(R.id.entity_menu_list);
    // The old entries are removed first, so each redraw leaves exactly three entries and does not
    // add more.
    listLayout.removeAllViews();
    MobiWorkAndroidApplication mobiWorkApp = (MobiWorkAndroidApplication) getApplication();
    NotificationInfoDTO notificationInfo = mobiWorkApp.getNotificaitonInfo();
    // With no notification info, all three labels stay empty strings.
    if (notificationInfo != null)
    {
      int alarmCount = notificationInfo.getAlarmCount();
      // A count of 0 or less leaves the label empty. Counts 1 to 9 get a leading zero (7 becomes
      // "07"), and 10 or more are shown as is (12 stays "12").
      if (alarmCount > 0)
        unreadAlarms = ((alarmCount) < 10 ? "0" : "") + alarmCount;
      int reminderCount = notificationInfo.getReminderCount();
      if (reminderCount > 0)
        unreadReminders = ((reminderCount) < 10 ? "0" : "") + reminderCount;
      int messageCount = notificationInfo.getMessageCount();
      if (messageCount > 0)
        unreadMessages = ((messageCount) < 10 ? "0" : "") + messageCount;
    }

    // Each call adds one entry to listLayout, with a label string, a listener that starts the list
    // activity, and the unread text.
    String menuText = getResources().getString(R.string.icon_text_reminders);
    EntityMenuItemListViewUtil.createEntityMenuItem(menuText, listLayout, this,
        new View.OnClickListener()
        {
          public void onClick(View v)
          {
            Intent launchIntent = new Intent(NotificationCenterActivity.this, ReminderListActivity.class);
            startActivity(launchIntent);
          }
        }, unreadReminders);

    menuText = getResources().getString(R.string.icon_text_alarms);
    EntityMenuItemListViewUtil.createEntityMenuItem(menuText, listLayout, this,
        new View.OnClickListener()
        {
          public void onClick(View v)
          {
            Intent launchIntent = new Intent(NotificationCenterActivity.this, AlarmListActivity.class);
            startActivity(launchIntent);
          }
        }, unreadAlarms);

    menuText = getResources().getString(R.string.icon_text_messages);
    EntityMenuItemListViewUtil.createEntityMenuItem(menuText, listLayout, this,
        new View.OnClickListener()
        {
          public void onClick(View v)
          {
            Intent launchIntent = new Intent(NotificationCenterActivity.this, MessageListActivity.class);
            startActivity(launchIntent);
          }
        }, unreadMessages);

  }
};
