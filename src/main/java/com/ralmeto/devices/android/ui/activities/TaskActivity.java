package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.AddTaskQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.List;

/**
 * Adds a task, or edits the task of the "task" extra (TaskViewActivity shows one). A new task
 * takes its task list from "taskListId" and its defaults from "assignedTo", "categoryId" and
 * "statusId", or from the last values kept in a "settings" extra. The task lists come from
 * "listOfTaskList" or are fetched. Once saved, the task list opens on the task's list, unless
 * "startTaskActivity" is set: then the screen closes back to the activity screen that opened it.
 */
public class TaskActivity extends BaseActivity {

    private ParcelableTask task;
    private boolean newTask = true;
    private boolean startTaskActivity = false;
    private List<ParcelableTaskList> listOfTaskList;

    private Spinner taskListSpinner;
    private EditText descriptionText;
    private Spinner assignedToSpinner;
    private Spinner categorySpinner;
    private Spinner statusSpinner;

    @Override
    protected void createUI() {
        layoutId = R.layout.task_edit;
        setContentView(layoutId);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("task")) {
            task = extras.getParcelable("task");
            newTask = false;
        } else {
            task = new ParcelableTask();
            task.setStatus(1);
            if (extras != null) {
                task.setTaskListId(extras.getLong("taskListId"));
                if (extras.containsKey("settings")) {
                    ParcelableSettings settings = extras.getParcelable("settings");
                    task.setAssignedTo(settings.getLastTaskAssignedTo());
                    task.setCategoryId(settings.getLastTaskCategoryId());
                    if (settings.getLastTaskStatus() > 0) task.setStatus(settings.getLastTaskStatus());
                } else {
                    task.setAssignedTo(extras.getLong("assignedTo"));
                    task.setCategoryId(extras.getLong("categoryId"));
                    if (extras.getInt("statusId") > 0) task.setStatus(extras.getInt("statusId"));
                }
            }
        }
        if (extras != null) {
            startTaskActivity = extras.getBoolean("startTaskActivity");
            listOfTaskList = extras.getParcelableArrayList("listOfTaskList");
        }

        if (newTask) {
            title = getResources().getString(R.string.add_task);
        } else {
            title = getResources().getString(R.string.edit_task_title) + ":" + task.getTaskId();
        }
        useNaturalOrientation = true;

        updateFields();
        if (listOfTaskList == null) {
            getTaskLists();
        } else {
            setTaskListSpinner();
        }
        getAddTaskData();
    }

    private void getTaskLists() {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TASKLIST_LIST);
        requestDTO.addAttribute("taskDetails", false);
        new BaseAsyncTask(this).execute(requestDTO);
    }

    /**
     * Recipients and task categories for the spinners.
     */
    private void getAddTaskData() {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ADD_TASK_DATA);
        new BaseAsyncTask(this).execute(requestDTO);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO results) {
        if (results.getQueryType() == QueryTypeEnum.QUERY_GET_TASKLIST_LIST) {
            listOfTaskList = ((ListQueryResultsDTO) results).getList();
            setTaskListSpinner();
        } else if (results.getQueryType() == QueryTypeEnum.QUERY_GET_ADD_TASK_DATA) {
            setAssignedToSpinner(((AddTaskQueryResultsDTO) results).getRecipients());
            setCategorySpinner(((AddTaskQueryResultsDTO) results).getCategories());
        } else if (results.getQueryType() == QueryTypeEnum.QUERY_ADD_TASK
                || results.getQueryType() == QueryTypeEnum.QUERY_EDIT_TASK) {
            if (!startTaskActivity) {
                Intent intent = new Intent(this, TaskListActivity.class);
                intent.putExtra("taskListId", task.getTaskListId());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * Looks up the views, shows the task's description and status, and builds the footer. The
     * other spinners are filled as their data arrives, each selecting the task's value.
     */
    public void updateFields() {
        taskListSpinner = (Spinner) findViewById(R.id.task_edit_task_list);
        descriptionText = (EditText) findViewById(R.id.task_edit_description);
        assignedToSpinner = (Spinner) findViewById(R.id.task_edit_assigned_to);
        categorySpinner = (Spinner) findViewById(R.id.task_edit_category);
        statusSpinner = (Spinner) findViewById(R.id.task_edit_status);

        if (task.getDescription() != null) {
            descriptionText.setText(task.getDescription());
        }

        ArrayAdapter<AdapterItem> adapter = createAdapter();
        adapter.add(new AdapterItem(1, getResources().getString(R.string.task_status_open)));
        adapter.add(new AdapterItem(2, getResources().getString(R.string.task_status_completed)));
        adapter.add(new AdapterItem(3, getResources().getString(R.string.task_status_acknowledged)));
        adapter.add(new AdapterItem(4, getResources().getString(R.string.task_status_inprogress)));
        adapter.add(new AdapterItem(5, getResources().getString(R.string.task_status_resolved)));
        setSpinner(statusSpinner, adapter, task.getStatus());

        footerItems = new FooterItem[2];
        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        footerItems[1] = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, new View.OnClickListener() {
            public void onClick(View v) {
                saveTask();
            }
        });
        createFooter();
    }

    private void setTaskListSpinner() {
        ArrayAdapter<AdapterItem> adapter = createAdapter();
        if (listOfTaskList != null) {
            for (ParcelableTaskList taskList : listOfTaskList) {
                adapter.add(new AdapterItem(taskList.getTaskListId(), taskList.getName()));
            }
        }
        setSpinner(taskListSpinner, adapter, task.getTaskListId());
    }

    private void setAssignedToSpinner(List<ParcelableRecipient> recipients) {
        ArrayAdapter<AdapterItem> adapter = createAdapter();
        adapter.add(new AdapterItem(0, getResources().getString(R.string.not_assigned)));
        if (recipients != null) {
            for (ParcelableRecipient recipient : recipients) {
                adapter.add(new AdapterItem(recipient.getId(), recipient.getName()));
            }
        }
        setSpinner(assignedToSpinner, adapter, task.getAssignedTo());
    }

    private void setCategorySpinner(List<ParcelableIdName> categories) {
        ArrayAdapter<AdapterItem> adapter = createAdapter();
        adapter.add(new AdapterItem(0, ""));
        if (categories != null) {
            for (ParcelableIdName category : categories) {
                adapter.add(new AdapterItem(category.getId(), category.getName()));
            }
        }
        setSpinner(categorySpinner, adapter, task.getCategoryId());
    }

    private ArrayAdapter<AdapterItem> createAdapter() {
        ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    private void setSpinner(Spinner spinner, ArrayAdapter<AdapterItem> adapter, long selectedId) {
        spinner.setAdapter(adapter);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getId() == selectedId) {
                spinner.setSelection(i);
                break;
            }
        }
    }

    /**
     * A task needs a task list and a description.
     */
    private void saveTask() {
        String description = descriptionText.getText().toString().trim();
        AdapterItem taskListItem = (AdapterItem) taskListSpinner.getSelectedItem();
        if (description.length() == 0 || taskListItem == null) {
            Toast.makeText(this, R.string.required_field_missing, Toast.LENGTH_SHORT).show();
            return;
        }
        AdapterItem assignedToItem = (AdapterItem) assignedToSpinner.getSelectedItem();
        AdapterItem categoryItem = (AdapterItem) categorySpinner.getSelectedItem();

        task.setDescription(description);
        task.setTaskListId(taskListItem.getId());
        task.setTaskListName(taskListItem.getName());
        // Until the recipients and categories have arrived, the task keeps its own values.
        if (assignedToItem != null) {
            task.setAssignedTo(assignedToItem.getId());
            task.setAssignedToName(assignedToItem.getId() > 0 ? assignedToItem.getName() : null);
        }
        if (categoryItem != null) {
            task.setCategoryId(categoryItem.getId());
            task.setCategoryName(categoryItem.getId() > 0 ? categoryItem.getName() : null);
        }
        task.setStatus((int) ((AdapterItem) statusSpinner.getSelectedItem()).getId());

        BaseQueryRequestDTO requestDTO;
        if (newTask) {
            boolean privateFlag = false;
            for (ParcelableTaskList taskList : listOfTaskList) {
                if (taskList.getTaskListId() == taskListItem.getId()) {
                    privateFlag = taskList.isPrivateFlag();
                }
            }
            requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_TASK);
            requestDTO.addAttribute("task", task);
            requestDTO.addAttribute("taskListName", taskListItem.getName());
            requestDTO.addAttribute("privateFlag", privateFlag);
        } else {
            requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_TASK);
            requestDTO.addAttribute("task", task);
        }
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setShowProgressDialog(true);
        baseAsyncTask.execute(requestDTO);
    }
}
