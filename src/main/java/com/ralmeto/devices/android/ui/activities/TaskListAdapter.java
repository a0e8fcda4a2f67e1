package com.ralmeto.devices.android.ui.activities;

import android.content.Context;

import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;

import java.util.List;

/**
 * Adapter for the task list screen. Its rows and priority order are those of the time-tracking
 * task list.
 */
public class TaskListAdapter extends TimeTrackingTaskListAdapter {

	public TaskListAdapter(List<ParcelableTask> objects, Context context) {
		super(objects, context);
	}

}
