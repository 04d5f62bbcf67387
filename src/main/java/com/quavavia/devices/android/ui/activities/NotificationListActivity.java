/*
 * Lists notifications in the order given by ParcelableNotificationComparator and opens the
 * matching screen when one is tapped. createUI sets the layout and title, then starts a
 * QUERY_GET_NOTIFICATION_LIST query on a BaseAsyncTask. updateFields keeps the list from a list
 * result, sets a NotificationListAdapter and click listener on the ListView, and builds a
 * three-item action menu. The notifications field outlives each call, so a result of another type
 * redraws the list loaded last. The menu's refresh item sends the same query again.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNotification;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableNotificationComparator;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.quavavia.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.Collections;
import java.util.List;

public class NotificationListActivity extends BaseActivity
{

  /**
   * Set only from a notification-list result; it stays null until the first one.
   */
  private List<ParcelableNotification> notifications     = null;
  private ListView                   listView  = null;

  public void createUI()
  {
    //Set Layout Id
       layoutId = R.layout.notification_list;
       title = getResources().getString(R.string.notification_list_title);

       //Set the UI
       setContentView(layoutId);
     
       getNotificationList();
   }
 
 /**
  * Used both on creation and by the refresh action; each call starts a new BaseAsyncTask.
  */
 public void getNotificationList()
 {
   BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_NOTIFICATION_LIST);
   new BaseAsyncTask(this).execute(dto);
 }

 /**
  * Adds nothing to the base title handling.
  */
 public void createTitle()
 {
   super.createTitle();
 }
 
  @SuppressWarnings("unchecked")
  public void updateFields(BaseQueryResultsDTO queryResult)
  {
    // Only a notification-list result replaces the stored list; any other result still rebuilds
    // the view and menu below.
    if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_NOTIFICATION_LIST)
    {
      this.queryResult = queryResult;
      notifications = ((ListQueryResultsDTO<ParcelableNotification>)queryResult).getList();
      // Collections.sort reorders the result's own list in place, so the list held by queryResult
      // ends up in the same order.
      Collections.sort(notifications, new ParcelableNotificationComparator());

    }

    listView = (ListView) findViewById(R.id.notification_list);

    // Before the first list result arrives no adapter or listener is set, but the action menu is
    // still built.
    if (notifications != null)
    {
      final ListAdapter adapter = new NotificationListAdapter(notifications, this);

      listView.setAdapter(adapter);
      listView.setTextFilterEnabled(true);
      // react to user clicks on item
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
      {
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
        {
          // Open the activity for the selected notification
          ParcelableNotification pNotification = (ParcelableNotification)adapter.getItem(position);
          // type 1 is an alarm, anything else a message
          if(pNotification.getType() == 1) {
            ParcelableAlarm alarm = (ParcelableAlarm)pNotification.getObject();
            
            // The alarm's link type picks the screen: 1 opens the linked work order, 2 the linked
            // task, and any other value shows the alarm itself.
            if(alarm.getLinkTypeId() == 1) {
              Intent iWO = new Intent(NotificationListActivity.this, WorkOrderActivity.class);
              // Only the id is set on a new work order. The flag "workOrderDirty" and the alarm id
              // go along as extras for WorkOrderActivity.
              ParcelableWorkOrder wo = new ParcelableWorkOrder();
              wo.setWorkOrderId(alarm.getLinkId());
              iWO.putExtra("workOrder", wo);
              iWO.putExtra("workOrderDirty", true);
              iWO.putExtra("alarmId", alarm.getAlarmId());
              startActivity(iWO);             
            } else if(alarm.getLinkTypeId() == 2) {
              Intent iTask = new Intent(NotificationListActivity.this, TaskViewActivity.class);
              // As with work orders, only the task id is filled in, plus the alarm id extra.
              ParcelableTask task = new ParcelableTask();
              task.setTaskId(alarm.getLinkId());
              iTask.putExtra("task", task);
              iTask.putExtra("alarmId", alarm.getAlarmId());
              startActivity(iTask);
            } else {              
              //Handle non-WO alarm in the summary area
              Intent alarmIntent = new Intent(getApplicationContext(), AlarmActivity.class);
              alarmIntent.putExtra("alarm", (ParcelableAlarm)pNotification.getObject());
              startActivity(alarmIntent);
            }           
          } else {
            Intent messageIntent = new Intent(getApplicationContext(), MessageActivity.class);
            messageIntent.putExtra("message", (ParcelableMessage)pNotification.getObject());
            startActivity(messageIntent);
          }
        }
      });

      // Registered each time the list is rebuilt, with the same ListView.
      registerForContextMenu(listView);

    }
    createActionMenu();
  }

  public void createActionMenu()
  {
    // Three fixed entries in this order: refresh, alarms, messages.
    actionMenuItems = new ActionMenuItem[3];
    actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh_overr", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
               new View.OnClickListener(){
                 public void onClick(View v)
                 {
                   // Refresh reissues the list query rather than re-sorting the data already
                   // shown.
                   getNotificationList();
                 }});
    actionMenuItems[1] = new ActionMenuItem(getDrawableId("alarms", R.drawable.alarms), PrivateLabelConstantsBO.ALARMS.getName(), R.string.icon_text_alarms,
               OnClickListenerUtil.createViewOnClickListener(new Intent(this, AlarmListActivity.class), this));
    actionMenuItems[2] = new ActionMenuItem(getDrawableId("messages", R.drawable.messages), PrivateLabelConstantsBO.MESSAGES.getName(), R.string.icon_text_messages,
               OnClickListenerUtil.createViewOnClickListener(new Intent(this, MessageListActivity.class), this));  

    // The base createActionMenu is called only once actionMenuItems holds all three entries.
    super.createActionMenu();
  }

}
