package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskComment;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

/**
 * Adds a comment to the task of the "task" extra. Once saved, the task's view opens again so it
 * shows the new comment.
 */
public class AddTaskCommentActivity extends BaseActivity {

    private ParcelableTask task;
    private EditText comments;

    public void createUI() {
        layoutId = R.layout.invoice_edit_comments;
        setContentView(layoutId);
        Bundle extras = getIntent().getExtras();
        task = extras.getParcelable("task");
        title = getResources().getString(R.string.task_title) + ":" + task.getTaskId();
        updateFields();
    }

    public void updateFields(BaseQueryResultsDTO baseQueryResultsDTO) {
        if (baseQueryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_TASK_COMMENT) {
            Intent intent = new Intent(this, TaskViewActivity.class);
            intent.putExtra("task", task);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            updateFields();
        }
    }

    public void updateFields() {
        comments = (EditText) findViewById(R.id.edit_comments);

        footerItems = new FooterItem[2];
        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, new View.OnClickListener() {
            public void onClick(View v) {
                AddTaskCommentActivity.this.finish();
            }
        });
        footerItems[1] = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, new View.OnClickListener() {
            public void onClick(View v) {
                String comment = comments.getText().toString().trim();
                if (comment.length() == 0) {
                    Toast.makeText(AddTaskCommentActivity.this, R.string.required_field_missing, Toast.LENGTH_SHORT).show();
                } else {
                    addComment(comment);
                }
            }
        });
        createFooter();
    }

    private void addComment(String comment) {
        RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
        ParcelableTaskComment taskComment = new ParcelableTaskComment();
        taskComment.setComment(comment);
        taskComment.setTime(System.currentTimeMillis());
        taskComment.setCommentatorName(mApp.getUserName());

        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_TASK_COMMENT);
        requestDTO.addAttribute("taskId", task.getTaskId());
        requestDTO.addAttribute("taskComment", taskComment);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setShowProgressDialog(true);
        baseAsyncTask.execute(requestDTO);
    }
}
