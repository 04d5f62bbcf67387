/*
 * Shows one alarm passed in the "alarm" extra and lets the user move it to another status.
 * createUI sets the title with the alarm id and fills in the status, creation date and message.
 * createActionMenu picks the buttons from the alarm's current status. Each button calls
 * updateAlarmStatus, which sends an edit request holding only the id and the new status; when the
 * edit result returns, updateEdit opens the alarm list.
 */
package com.quavavia.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavavia.devices.android.R;
import com.quavavia.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.quavavia.devices.android.services.model.services.util.SimpleDateUtil;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class AlarmActivity  extends BaseActivity
{
	private TextView statusView;
	private TextView dateView;
	private TextView messageView;

	Button ackButton = null;
	Button closeButton = null;

	private ParcelableAlarm alarm = null;

	@Override
	public void createUI()
	{
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			if(extras.containsKey("alarm"))
				alarm = (ParcelableAlarm)extras.getParcelable("alarm");
		}

		title = getResources().getString(R.string.alarm_title);
		// Without an alarm the title has no id, and updateFields() leaves the views and the action
		// menu unset.
		if(alarm != null)
			title += " ("+ alarm.getAlarmId() + ")";

		layoutId = R.layout.alarm_view;
		setContentView(layoutId);

		updateFields(queryResult);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO pQueryResult)
	{
		// Only QUERY_NONE and QUERY_EDIT_ALARM are handled; results of other types are ignored.
		if(pQueryResult.getQueryType() == QueryTypeEnum.QUERY_NONE)
			updateFields();
		else if(pQueryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_ALARM)
		{
			updateEdit(pQueryResult);
		}
	}

	public void updateEdit(BaseQueryResultsDTO pQueryResult)
	{
		// Opens the alarm list for any edit result; the result's status is not read here.
		Intent detailIntent = new Intent(this, AlarmListActivity.class);
		startActivity(detailIntent);
	}

	private void updateFields()
	{
		statusView = (TextView)findViewById(R.id.alarm_view_status);
		dateView = (TextView)findViewById(R.id.alarm_view_date);
		messageView = (TextView)findViewById(R.id.alarm_view_message);

		if(alarm != null)
		{
			createActionMenu();

			statusView.setText(getResources().getString(alarm.getStatusResourceId()));

			dateView.setText(SimpleDateUtil.formatMediumDateAndTime(this, alarm.getCreatedDate()));

			messageView.setText(alarm.getAlarmMessage());
			linkifyPhone(messageView);
		}
	}

	@Override
	public void createActionMenu()
	{
		// Three slots; slots that no case fills stay null.
		actionMenuItems = new ActionMenuItem[3];

		if(alarm != null)
		{
			// Status 2 offers only close, status 3 leaves no menu items, and every other status
			// offers both acknowledge (to 2) and close (to 3); e.g. an alarm in status 1 shows two
			// buttons.
			switch(alarm.getAlarmStatusTypeId())
			{
			default:
				actionMenuItems[0] = new ActionMenuItem(getDrawableId("acknowledge", R.drawable.acknowledge), PrivateLabelConstantsBO.ACKNOWLEDGE.getName(), R.string.button_alarm_view_ack, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						updateAlarmStatus(2);
					}
				});

				actionMenuItems[1] = new ActionMenuItem(getDrawableId("close", R.drawable.close), PrivateLabelConstantsBO.CLOSE.getName(), R.string.button_alarm_view_close, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						updateAlarmStatus(3);
					}
				});
				break;
			case 2:
				actionMenuItems[0] = new ActionMenuItem(getDrawableId("close", R.drawable.close), PrivateLabelConstantsBO.CLOSE.getName(), R.string.button_alarm_view_close, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						updateAlarmStatus(3);
					}
				});
				break;
			case 3:
				// The array itself is set to null rather than emptied, so super.createActionMenu
				// receives no items.
				actionMenuItems = null;
				break;
			}
		}

		super.createActionMenu();
	}

	protected void updateAlarmStatus(int statusId)
	{
		// The request carries a new alarm holding only the id and the new status, not the whole
		// alarm.
		ParcelableAlarm newAlarm = new ParcelableAlarm();
		newAlarm.setAlarmId(alarm.getAlarmId());
		newAlarm.setAlarmStatusTypeId(statusId);

		// The local alarm's status is changed before the request is sent, so this object already
		// holds the new status while the request is in flight.
		alarm.setAlarmStatusTypeId(statusId);

		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_ALARM);
		requestDTO.addAttribute("alarm", newAlarm);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(requestDTO);
	}
}
