/*
 * Holds the outcome of one query as the base class reads it from a service event, plus a task list
 * and a settings object that the caller sets after construction. Neither value comes from the
 * event, so both are null until their setters run.
 */
package com.quavavia.devices.android.ui.dto.query.results;

import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.quavavia.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.quavavia.devices.android.ui.dto.query.request.QueryTypeEnum;

import java.util.List;

public class TaskListSettingsResultsDTO extends BaseQueryResultsDTO {
	
	private List<ParcelableTaskList> taskList = null;
	
	private ParcelableSettings settings = null;

	public TaskListSettingsResultsDTO(QueryTypeEnum queryType, ParcelableEvent parcelableEvent) {
		super(queryType, parcelableEvent);
	}

	public List<ParcelableTaskList> getTaskList() {
		return taskList;
	}

	public ParcelableSettings getSettings() {
		return settings;
	}

	public void setTaskList(List<ParcelableTaskList> taskList) {
		this.taskList = taskList;
	}

	public void setSettings(ParcelableSettings settings) {
		this.settings = settings;
	}

	 
}
