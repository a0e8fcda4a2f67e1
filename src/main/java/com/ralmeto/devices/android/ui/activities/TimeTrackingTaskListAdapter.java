/*
 * Shows a list of tasks, with each row holding a task's description, shortened to 80 characters,
 * and its numeric id. Rows are built from the tt_task_list_item layout, and recycled rows reuse
 * their cached views. sort() reorders the inherited listItems in place using
 * ParcelableTaskComparator.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskComparator;

import java.util.Collections;
import java.util.List;

public class TimeTrackingTaskListAdapter extends BaseListAdapter<ParcelableTask> {

	private Integer[] statusImages = { R.drawable.alarm_new, R.drawable.alarm_new, R.drawable.alarm_acknowledged };

	public TimeTrackingTaskListAdapter(List<ParcelableTask> objects, Context context) {
		super(objects, context);
	}

	@Override
	public void sort() {
		// Sorting changes the order of listItems itself, so getItem(position) follows the new
		// order from then on.
		ParcelableTaskComparator taskComaparator = new ParcelableTaskComparator();
		Collections.sort(listItems, taskComaparator);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskViewHolder taskViewHolder = null;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// two TextViews are cached in a holder on the row's tag. A recycled row reads that holder
		// back instead of calling findViewById again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tt_task_list_item, null);
			taskViewHolder = new TaskViewHolder();
			taskViewHolder.taskDesc = (TextView) convertView.findViewById(R.id.task_item_desc);
			taskViewHolder.taskId = (TextView) convertView.findViewById(R.id.task_item_id);
			taskViewHolder.taskDesc.setFocusable(false);
			convertView.setTag(taskViewHolder);
		} else {
			taskViewHolder = (TaskViewHolder) convertView.getTag();
		}

		ParcelableTask task = getItem(position);
		// For example, a 120-character description is passed through StringUtil.shortenString with
		// a limit of 80.
		taskViewHolder.taskDesc.setText(StringUtil
				.shortenString(task.getDescription(), 80));
		taskViewHolder.taskDesc.setFocusable(false);
		// The id is turned into a string by concatenation, because setText with an int would be
		// read as a resource id.
		taskViewHolder.taskId.setText(task.getTaskId() + "");

		return convertView;
	}

	class TaskViewHolder {
		TextView taskDesc;
		TextView taskId;
	}

}
