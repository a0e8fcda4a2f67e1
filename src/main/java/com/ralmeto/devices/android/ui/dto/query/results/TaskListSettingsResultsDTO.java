/*
 * Holds the result of a query returning a list of task lists plus a settings object. Status and
 * error fields come from the event through the base constructor, and the payload is attached later
 * through the setters, staying null until then.
 */
package com.ralmeto.devices.android.ui.dto.query.results;

import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;

import java.util.List;

@SuppressWarnings("serial")
public class TaskListSettingsResultsDTO extends BaseQueryResultsDTO {

	public TaskListSettingsResultsDTO(QueryTypeEnum queryType,	ParcelableEvent event) {
		super(queryType, event);
	}	

	private List<ParcelableTaskList> taskList = null;
	private ParcelableSettings settings = null;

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
