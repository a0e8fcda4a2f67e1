package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

/**
 * Creates a task list from a name and a private flag. Once saved, the task lists open on it.
 * EditTaskListActivity edits an existing list with the same screen: a list with an id is sent as
 * an edit, one without as an add.
 */
public class NewTaskListActivity extends BaseActivity {

    protected ParcelableTaskList taskList;
    private EditText nameText;
    private CheckBox privateCheckBox;

    @Override
    public void createUI() {
        layoutId = R.layout.task_list_edit;
        setContentView(layoutId);
        taskList = new ParcelableTaskList();
        title = getResources().getString(R.string.new_task_list_title);
        updateFields();
    }

    @Override
    public void updateFields(BaseQueryResultsDTO queryResults) {
        if (queryResults.getQueryType() == QueryTypeEnum.QUERY_ADD_TASKLIST) {
            ParcelableTaskList added = (ParcelableTaskList) ((ObjectQueryResultsDTO) queryResults).getObj();
            if (added != null) {
                taskList = added;
            }
            showTaskList();
        } else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_EDIT_TASKLIST) {
            showTaskList();
        } else {
            updateFields();
        }
    }

    private void showTaskList() {
        Intent intent = new Intent(this, TaskListActivity.class);
        intent.putExtra("taskListId", taskList.getTaskListId());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void updateFields() {
        nameText = (EditText) findViewById(R.id.task_list_name);
        privateCheckBox = (CheckBox) findViewById(R.id.task_list_private);
        if (taskList.getName() != null) {
            nameText.setText(taskList.getName());
        }
        privateCheckBox.setChecked(taskList.isPrivateFlag());

        footerItems = new FooterItem[2];
        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        footerItems[1] = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, new View.OnClickListener() {
            public void onClick(View v) {
                String name = nameText.getText().toString().trim();
                if (name.length() == 0) {
                    Toast.makeText(NewTaskListActivity.this, R.string.required_field_missing, Toast.LENGTH_SHORT).show();
                } else {
                    taskList.setName(name);
                    taskList.setPrivateFlag(privateCheckBox.isChecked());
                    saveTaskList();
                }
            }
        });
        createFooter();
    }

    private void saveTaskList() {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(taskList.getTaskListId() > 0
                ? QueryTypeEnum.QUERY_EDIT_TASKLIST : QueryTypeEnum.QUERY_ADD_TASKLIST);
        requestDTO.addAttribute("taskList", taskList);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setShowProgressDialog(true);
        baseAsyncTask.execute(requestDTO);
    }
}
