package com.ralmeto.devices.android.ui.activities;

import com.ralmeto.devices.android.R;

/**
 * Edits the name and private flag of the task list of the "taskList" extra.
 */
public class EditTaskListActivity extends NewTaskListActivity {

    @Override
    public void createUI() {
        layoutId = R.layout.task_list_edit;
        setContentView(layoutId);
        taskList = getIntent().getExtras().getParcelable("taskList");
        title = getResources().getString(R.string.edit_task_list_title);
        updateFields();
    }
}
