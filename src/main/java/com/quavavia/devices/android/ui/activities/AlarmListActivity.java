/*
 * Shows the alarm list: createUI sets the layout and title, then getAlarmList starts a
 * BaseAsyncTask query of type QUERY_GET_ALARM_LIST. updateFields takes a query result, keeps an
 * alarm-list result sorted, and binds it to the list view through AlarmListAdapter. Tapping a row
 * opens AlarmActivity for that alarm. The action menu's refresh item runs the same query again.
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
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableAlarmComparator;
import com.quavavia.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.quavavia.devices.android.ui.dto.footer.ActionMenuItem;
import com.quavavia.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.quavavia.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.quavavia.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.Collections;
import java.util.List;

public class AlarmListActivity extends BaseActivity {
	/**
	 * Null until a QUERY_GET_ALARM_LIST result arrives; while it is null, updateFields leaves the
	 * list view without an adapter.
	 */
	private List<ParcelableAlarm> alarms = null;
	private ListView listView = null;
	
	@Override
	public void createUI() {
		layoutId = R.layout.alarms;
		title = getResources().getString(R.string.alarms_title);
		
		setContentView(layoutId);
		getAlarmList();
	}
	
	public void getAlarmList() {
		new BaseAsyncTask(this).execute(new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ALARM_LIST));
	}
	
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ALARM_LIST) {
			// Only an alarm-list result replaces the stored result and list; other query types
			// keep the previous alarms, which are bound again below.
			this.queryResult = queryResult;
			alarms = ((ListQueryResultsDTO<ParcelableAlarm>)queryResult).getList();
			// Sorts the list returned by the result in place, so the adapter and row positions
			// follow ParcelableAlarmComparator order.
			Collections.sort(alarms, new ParcelableAlarmComparator());
		}
		
		listView = (ListView)findViewById(R.id.alarms_list);
		if (alarms != null) {
			final ListAdapter adapter = new AlarmListAdapter(alarms, this);
			listView.setAdapter(adapter);
			listView.setTextFilterEnabled(true);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The adapter holds the sorted list, so the position maps straight to its
					// alarm, which is passed to AlarmActivity under the key "alarm".
					ParcelableAlarm alarm = (ParcelableAlarm) adapter.getItem(position);
					Intent alarmIntent = new Intent(getApplicationContext(), AlarmActivity.class);
					alarmIntent.putExtra("alarm", alarm);
					startActivity(alarmIntent);
				}
			});
			registerForContextMenu(listView);
		}
		// The action menu is rebuilt for every result, whether or not alarms were bound.
		createActionMenu();
	}
	
	@Override
	public void createActionMenu() {
		// Only slot 0 is filled here; its refresh button re-runs getAlarmList, and that result
		// passes through updateFields again.
		actionMenuItems = new ActionMenuItem[3];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
	        public void onClick(View v) {
	            getAlarmList();
	        }
	    });
		super.createActionMenu();
	}
	
}
