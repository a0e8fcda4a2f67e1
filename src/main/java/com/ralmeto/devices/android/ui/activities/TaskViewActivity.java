/*
 * Shows one task's details and offers actions on it, with all server work sent as BaseAsyncTask
 * requests whose replies arrive in updateFields(BaseQueryResultsDTO). createUI reads the task and
 * the task lists from the intent extras, then at once requests a fresh copy of the task by id.
 * When that reply arrives, the returned task replaces the task field, its list name is resolved,
 * updateFields() fills the views and the action menu is rebuilt. Start, stop, edit and delete
 * requests return to the same dispatcher, which re-fetches the task, redraws or leaves for the
 * list screen. listOfTaskList is used for name lookup and is forwarded to the edit screen.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskComment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingTransaction;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.util.ArrayList;
import java.util.List;

public class TaskViewActivity extends BaseActivity {

    /**
     * These views are looked up again on every updateFields() call and are read only inside that
     * method.
     */
    private TextView taskListText;
    private TextView taskUserText;
    private TextView taskCategoryText;
    private TextView taskStatusText;
    private TextView expDuration;

    /**
     * The task being shown. It starts as the copy from the intent and is replaced by each
     * QUERY_GET_TASK reply. Every menu listener reads it at click time, so they act on the most
     * recently fetched version.
     */
    private ParcelableTask task = null;
    /**
     * Task lists handed in by the caller. They turn a task-list id into a name and are passed
     * unchanged to TaskActivity on edit. getTaskListName copes with this being null.
     */
    private ArrayList<ParcelableTaskList> listOfTaskList;

    @Override
    protected void createUI() {
        layoutId = R.layout.task_view;
        setContentView(layoutId);

        Bundle extras = getIntent().getExtras();
        listOfTaskList = extras.getParcelableArrayList("listOfTaskList");
        if (extras.containsKey("task"))
            task = (ParcelableTask) (extras.getParcelable("task"));
        // The title uses the id from the extras copy. The full task is fetched right after, so the
        // views keep their layout defaults until the QUERY_GET_TASK reply calls updateFields().
        title = getResources().getString(R.string.task_title) + ":" + task.getTaskId();
        getTask(task.getTaskId());
        // With an alarmId extra, acknowledgeAlarm reports that alarm back alongside the task
        // fetch.
        if (extras != null && extras.containsKey("alarmId")) {
            acknowledgeAlarm(extras.getLong("alarmId"));
        }
    }

    /**
     * Sends QUERY_EDIT_ALARM with a new alarm object that carries only the id and status type 2;
     * its other fields keep their defaults. The reply falls to the last else branch of
     * updateFields(BaseQueryResultsDTO), which only redraws.
     */
    protected void acknowledgeAlarm(final long alarmId) {
        ParcelableAlarm alarm = new ParcelableAlarm();
        alarm.setAlarmId(alarmId);
        alarm.setAlarmStatusTypeId(2);

        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_ALARM);
        queryDTO.addAttribute("alarm", alarm);
        (new BaseAsyncTask(this)).execute(queryDTO);
    }

    /**
     * Requests the task by id. The QUERY_GET_TASK branch handles the reply by replacing the task
     * field and redrawing, and several other replies call this again to refresh after a change.
     */
    protected void getTask(final long taskId) {
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TASK);
        queryDTO.addAttribute("objId", taskId);
        (new BaseAsyncTask(this)).execute(queryDTO);
    }

    /**
     * This only sends the delete request. Leaving the screen happens in updateDeleteTask once the
     * QUERY_DELETE_TASK reply arrives.
     */
    protected void deleteTask(final long taskId) {
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_TASK);
        queryDTO.addAttribute("objId", taskId);
        (new BaseAsyncTask(this)).execute(queryDTO);
    }

    /**
     * Opens the list screen for the deleted task's list, using the task field still held in
     * memory, because a deleted task is not fetched again.
     */
    protected void updateDeleteTask() {
        Intent taskListIntent = new Intent(this, TaskListActivity.class);
        taskListIntent.putExtra("taskListId", task.getTaskListId());
        startActivity(taskListIntent);
    }

    /**
     * Maps the numeric status to a localized label; for example, status 2 yields the
     * task_status_completed string. Any value outside 1 to 5 gives an empty string instead of
     * failing.
     */
    private String getStatusText(int status) {
        switch (status) {
            case 1:
                return getResources().getString(R.string.task_status_open);
            case 2:
                return getResources().getString(R.string.task_status_completed);
            case 3:
                return getResources().getString(R.string.task_status_acknowledged);
            case 4:
                return getResources().getString(R.string.task_status_inprogress);
            case 5:
                return getResources().getString(R.string.task_status_resolved);
        }
        return "";
    }

    /**
     * Adds one single-cell row to the table. The cell has zero width and weight 1.0, so it
     * stretches across the row. header applies the header text style, and phone passes the view to
     * the inherited linkifyPhone.
     */
    private void createRow(String name, TableLayout table, boolean header, boolean phone) {

        TableRow tableRow = new TableRow(this);
        TableLayout.LayoutParams tableParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        tableParams.setMargins(2, 2, 10, 2);
        tableRow.setLayoutParams(tableParams);

        TextView nameText = new TextView(this);
        TableRow.LayoutParams params = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
        nameText.setLayoutParams(params);
        nameText.setText(name);
        if (header) nameText.setTextAppearance(this, R.style.propertyHeaderAppearance);
        if (phone) {
            linkifyPhone(nameText);
        }
        tableRow.addView(nameText);
        table.addView(tableRow);
    }

    /**
     * Sends the whole task as QUERY_EDIT_TASK. The complete action calls this after changing the
     * status in place, and the reply lands in the final else branch, which redraws from the
     * locally changed task without fetching it again.
     */
    protected void editTask(final ParcelableTask task) {
        BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_TASK);
        queryDTO.addAttribute("task", task);
        (new BaseAsyncTask(this)).execute(queryDTO);
    }

    /**
     * Fills the views from the task field. When task is null it does nothing, and the action menu
     * is not built either.
     */
    public void updateFields() {

        taskListText = (TextView) findViewById(R.id.task_view_list_id);
        taskUserText = (TextView) findViewById(R.id.task_view_assigned_id);
        taskCategoryText = (TextView) findViewById(R.id.task_view_category_id);
        taskStatusText = (TextView) findViewById(R.id.task_view_status);
        expDuration = (TextView) findViewById(R.id.task_view_edur);

        TableLayout notesTable = (TableLayout) findViewById(R.id.task_view_notes_table);
        TextView createdByText = (TextView) findViewById(R.id.task_view_created_by);
        TextView expDate = (TextView) findViewById(R.id.task_view_expected_date);
        TextView descText = (TextView) findViewById(R.id.task_view_description);
        TextView addressText = (TextView) findViewById(R.id.task_view_location);

        if (task != null) {

            String taskListName;
            // A name already set on the task wins. Otherwise the name is looked up in
            // listOfTaskList, which gives an empty string when nothing matches.
            if (task.getTaskListName() == null)
                taskListName = getTaskListName(task.getTaskListId());
            else
                taskListName = task.getTaskListName();

            // A date of zero or less means there is no expected date, so the view keeps whatever
            // text it already had.
            if (task.getExpectedDate() > 0) expDate.setText(
                    SimpleDateUtil.formatShortDate(this, task.getExpectedDate()));
            if (task.getCreatedBy() != null) createdByText.setText(task.getCreatedBy());
            if (task.getAddress() != null) addressText.setText(task.getAddress().getAddress());
            descText.setText(task.getDescription());
            expDuration.setText(SimpleDateUtil.creationDurationString(task.getExpectedDuration(), this, false, false));

            // The table is cleared first because this method runs after every refresh; without
            // that, the notes would be added again each time.
            List<ParcelableTaskComment> comments = task.getComments();
            //clear table existing data
            notesTable.removeAllViews();

            // Each comment adds two rows. The first is a header row with the commenter's name and
            // a short time, pushed down by the leading newline; the second is the comment text
            // with its phone numbers linked.
            if (comments != null && comments.size() > 0) {
                for (ParcelableTaskComment comment : comments) {

                    createRow("\n" + comment.getCommentatorName() + "    "
                            + SimpleDateUtil.formatShorterDateAndTime(this, comment.getTime()), notesTable, true, false);
                    createRow(comment.getComment(), notesTable, false, true);
                }
            } else {
                // A null or empty comment list shows a single header-styled no-notes row.
                createRow(getResources().getString(R.string.no_notes), notesTable, true, false);
            }
            taskListText.setText(taskListName);
            taskUserText.setText(task.getAssignedToName());
            taskCategoryText.setText(task.getCategoryName());
            taskStatusText.setText(getStatusText(task.getStatus()));

            // The menu is rebuilt here so its items match the fetched task. For example,
            // directions appears only when the task has an address, and start or stop follows
            // isCurrentJob.
            createActionMenu();
        }
    }

    @Override
    public void createActionMenu() {

        // The array has room for 15 items, and 9 to 11 get filled: five fixed items, an optional
        // directions item, documents, image and activities, then one or two time-tracking items.
        // The entries after the last filled index stay null.
        actionMenuItems = new ActionMenuItem[15];

        final RalmeToAndroidApplication mApp = ((RalmeToAndroidApplication) getApplication());

        // Each item pairs the drawable id from getDrawableId, a PrivateLabelConstantsBO name, a
        // caption string and a click listener.
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
                new View.OnClickListener() {
                    public void onClick(
                            View v) {
                        // Refresh only fetches the task again; the reply redraws the views and
                        // rebuilds this menu.
                        getTask(task.getTaskId());
                    }
                });

        actionMenuItems[1] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit,
                new View.OnClickListener() {
                    public void onClick(
                            View v) {
                        // The edit screen gets the current task and the task lists, so its list
                        // choices match the ones used here for name lookup.
                        Intent taskActivityIntent = new Intent(TaskViewActivity.this, TaskActivity.class);
                        taskActivityIntent.putExtra("task", task);
                        taskActivityIntent.putParcelableArrayListExtra("listOfTaskList", listOfTaskList);
                        startActivity(taskActivityIntent);
                    }
                });

        actionMenuItems[2] = new ActionMenuItem(getDrawableId("close", R.drawable.close), PrivateLabelConstantsBO.CLOSE.getName(), R.string.icon_text_complete,
                new View.OnClickListener() {
                    public void onClick(
                            View v) {
                        /*
                         * Close the task.
                         */
                        if (task.getStatus() == 1)
                            task.setStatus(2);
                        // Only an open task with status 1 is switched to status 2 before saving.
                        // Any other status is sent back unchanged, so the button still sends an
                        // edit request.
                        editTask(task);
                    }
                });

        actionMenuItems[3] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_comment,
                new View.OnClickListener() {
                    public void onClick(
                            View v) {
                        Intent addCommentIntent = new Intent(TaskViewActivity.this, AddTaskCommentActivity.class);
                        addCommentIntent.putExtra("task", task);
                        startActivity(addCommentIntent);
                    }
                });

        actionMenuItems[4] = new ActionMenuItem(getDrawableId("delete", R.drawable.delete), PrivateLabelConstantsBO.DELETE.getName(), R.string.icon_text_delete,
                new View.OnClickListener() {
                    public void onClick(View v) {
                        //hide the soft keyboard if open
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden only when some view has focus, because the window
                        // token is taken from that focused view.
                        if (getCurrentFocus() != null)
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

                        // Deletion needs confirmation. Only the positive button calls deleteTask;
                        // the negative button has no listener and just closes the dialog.
                        new AlertDialog.Builder(TaskViewActivity.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle(R.string.confirm_delete_task)
                                .setMessage(R.string.confirm_delete_task_message)
                                .setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        deleteTask(task.getTaskId());
                                    }
                                })
                                .setNegativeButton(R.string.general_no, null)
                                .show();
                    }
                }
        );

        // From here on, items go in at a running index because the directions item is optional and
        // moves everything after it. For example, documents lands at index 5 without an address
        // and at index 6 with one.
        int menuItemIndx = 5;

        // address is read once to decide whether to offer directions, but the listener reads
        // task.getAddress() again at click time, so it uses the task as it is then.
        final ParcelableAddress address = task.getAddress();
        if (address != null) {
            actionMenuItems[menuItemIndx++] = new ActionMenuItem(getDrawableId("directions", R.drawable.directions), PrivateLabelConstantsBO.DIRECTIONS.getName(), R.string.icon_text_directions,
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // Coordinates of (0,0) count as unknown, so the URI-encoded address
                            // text becomes the destination. Otherwise the destination is latitude
                            // and longitude joined by a comma; latitude 40.5 and longitude -3.7
                            // give "40.5,-3.7".
                            String addressId = ((task.getAddress().getLongitude() == 0 && task.getAddress().getLatitude() == 0) ? Uri.encode(task.getAddress().getAddress()) : (task.getAddress().getLatitude() + "," + task.getAddress().getLongitude()));
                            // ACTION_VIEW hands the directions URI to whichever installed app
                            // handles it.
                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + addressId));
                            startActivity(intent);
                        }
                    }
            );
        }

        // The documents, image capture and activities screens each get the current task as the
        // "task" extra.
        actionMenuItems[menuItemIndx++] = new ActionMenuItem(getDrawableId("doc_generic_over", R.drawable.documents), PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_documents,
                new View.OnClickListener() {
                    public void onClick(
                            View v) {
                        Intent taskDocumentListIntent = new Intent(TaskViewActivity.this, DocumentListActivity.class);
                        taskDocumentListIntent.putExtra("task", task);
                        startActivity(taskDocumentListIntent);
                    }
                }
        );
        actionMenuItems[menuItemIndx++] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.image), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_image,
                new View.OnClickListener() {
                    public void onClick(
                            View v) {
                        Intent imageCaptureActivity = new Intent(TaskViewActivity.this, ImageCaptureActivity.class);
                        imageCaptureActivity.putExtra("task", task);
                        startActivity(imageCaptureActivity);
                    }
                }
        );

        actionMenuItems[menuItemIndx++] = new ActionMenuItem(getDrawableId("activity2_over", R.drawable.activity), PrivateLabelConstantsBO.ACTIVITY.getName(), R.string.icon_text_activities,
                new View.OnClickListener() {
                    public void onClick(
                            View v) {
                        Intent taskActivityListIntent = new Intent(TaskViewActivity.this, ActivityListActivity.class);
                        taskActivityListIntent.putExtra("task", task);
                        startActivity(taskActivityListIntent);
                    }
                }
        );
        // An application setting chooses between two time-tracking schemes. The first sends
        // transactions for the logged-in user and always shows both start and stop. The second
        // starts or stops a task activity and shows only one of the two, depending on
        // isCurrentJob.
        if (mApp.isUseNewTimeTracking()) {
            actionMenuItems[menuItemIndx++] = new ActionMenuItem(getDrawableId("start", R.drawable.start), PrivateLabelConstantsBO.START.getName(), R.string.icon_text_start_time_tracking,
                    new View.OnClickListener() {
                        public void onClick(
                                View v) {
                            final BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_START_ACTIVITY);

                            // The start and stop handlers build the same transaction for this task
                            // and the logged-in user, and differ only in the type. A single
                            // timestamp fills both the start time and the time stamp.
                            ParcelableTimeTrackingTransaction timeTrackingTransaction = new ParcelableTimeTrackingTransaction();
                            // 1 = start transaction
                            timeTrackingTransaction.setTimeTrackingTransactionType(1);
                            final long now = System.currentTimeMillis();
                            timeTrackingTransaction.setStartTime(now);
                            timeTrackingTransaction.setTimeStamp(now);
                            timeTrackingTransaction.setEntityTypeId(EntityType.TASK.getId());
                            timeTrackingTransaction.setEntityId(task.getTaskId());
                            ParcelableIdName user = new ParcelableIdName();
                            user.setId(mApp.getLoggedInUserId());
                            user.setName(mApp.getUserName());
                            List<ParcelableIdName> subjects = new ArrayList<ParcelableIdName>();
                            subjects.add(user);
                            timeTrackingTransaction.setUserIdList(subjects);

                            startNewTimeTracking(timeTrackingTransaction);
                        }
                    }
            );
            actionMenuItems[menuItemIndx++] = new ActionMenuItem(getDrawableId("stop", R.drawable.stop), PrivateLabelConstantsBO.STOP.getName(), R.string.icon_text_stop_time_tracking,
                    new View.OnClickListener() {
                        public void onClick(
                                View v) {
                            ParcelableTimeTrackingTransaction timeTrackingTransaction = new ParcelableTimeTrackingTransaction();
                            // 2 = stop transaction
                            timeTrackingTransaction.setTimeTrackingTransactionType(2);
                            // Stop also writes the current time into the start-time field, so only
                            // the transaction type tells the two requests apart.
                            final long now = System.currentTimeMillis();
                            timeTrackingTransaction.setStartTime(now);
                            timeTrackingTransaction.setTimeStamp(now);
                            timeTrackingTransaction.setEntityTypeId(EntityType.TASK.getId());
                            timeTrackingTransaction.setEntityId(task.getTaskId());
                            ParcelableIdName user = new ParcelableIdName();
                            user.setId(mApp.getLoggedInUserId());
                            user.setName(mApp.getUserName());
                            List<ParcelableIdName> subjects = new ArrayList<ParcelableIdName>();
                            subjects.add(user);
                            timeTrackingTransaction.setUserIdList(subjects);

                            startNewTimeTracking(timeTrackingTransaction);
                        }
                    }
            );
        } else {
            // isCurrentJob comes from the fetched task. A start or stop reply leads to a re-fetch,
            // and the rebuilt menu then swaps this button.
            if (task.isCurrentJob()) {
                actionMenuItems[menuItemIndx++] = new ActionMenuItem(getDrawableId("stop", R.drawable.stop), PrivateLabelConstantsBO.STOP.getName(), R.string.icon_text_stop,
                        new View.OnClickListener() {
                            public void onClick(
                                    View v) {
                                final BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_STOP_ACTIVITY);

                                // Stopping sends the id of the activity currently running on the
                                // task, not the task id.
                                query.addAttribute("objId", task.getCurrentActivityId());

                                (new BaseAsyncTask(TaskViewActivity.this)).execute(query);
                            }
                        }
                );
            } else {
                actionMenuItems[menuItemIndx++] = new ActionMenuItem(getDrawableId("start", R.drawable.start), PrivateLabelConstantsBO.START.getName(), R.string.icon_text_start,
                        new View.OnClickListener() {
                            public void onClick(
                                    View v) {
                                final BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_START_ACTIVITY);
                                ParcelableActivity tempParcelableActivity = new ParcelableActivity();
                                // 2 = task activity type
                                tempParcelableActivity.setActivityTypeId(2);
                                tempParcelableActivity.setStartTime(System.currentTimeMillis());
                                // The planned end is the start time plus the task's expected
                                // duration. When that duration is 0 it falls back to 60*60*1000 =
                                // 3,600,000 ms; a task expected to take 30 minutes and started at
                                // time t gets an end of t + 1,800,000 ms.
                                long duration = task.getExpectedDuration();
                                if (duration == 0)
                                    duration = 60 * 60 * 1000;
                                tempParcelableActivity.setEndTime(System.currentTimeMillis() + duration);
                                query.addAttribute("activity", tempParcelableActivity);
                                tempParcelableActivity.setTaskId(task.getTaskId());
                                (new BaseAsyncTask(TaskViewActivity.this)).execute(query);
                            }
                        }
                );
            }
        }

        // The base implementation runs last, once the array is fully filled.
        super.createActionMenu();
    }

    /**
     * Handles each finished request according to its query type. After a start, edit or stop of an
     * activity the task is fetched again, so the views and the menu show the server state.
     * QUERY_GET_TASK installs the new task, and delete leaves the screen. Time-tracking updates
     * and every other type, such as task and alarm edits, only redraw from the task held in
     * memory.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO results) {

        if (results.getQueryType() == QueryTypeEnum.QUERY_DELETE_TASK) {
            updateDeleteTask();
        } else if (results.getQueryType() == QueryTypeEnum.QUERY_GET_TASK) {
            // The fetched object replaces the task completely. A non-empty name from
            // listOfTaskList overrides the list name the task came with; otherwise that name is
            // kept.
            task = (ParcelableTask) ((ObjectQueryResultsDTO) results).getObj();
            String taskListName = getTaskListName(task.getTaskListId());
            if (taskListName != null && taskListName.length() > 0) task.setTaskListName(taskListName);
            updateFields();
        } else if (results.getQueryType() == QueryTypeEnum.QUERY_START_ACTIVITY) {
            getTask(task.getTaskId());
        } else if (results.getQueryType() == QueryTypeEnum.QUERY_UPDATE_TIMETRACKING) {
            updateFields();
        } else if (results.getQueryType() == QueryTypeEnum.QUERY_EDIT_ACTIVITY) {
            getTask(task.getTaskId());
        } else if (results.getQueryType() == QueryTypeEnum.QUERY_STOP_ACTIVITY) {
            getTask(task.getTaskId());
        } else {
            updateFields();
        }
    }

    /**
     * Searches listOfTaskList one item at a time for the id and returns the first match's name. It
     * returns an empty string when the list is null or no id matches.
     */
    String getTaskListName(long taskListId) {
        if (listOfTaskList != null) {
            for (ParcelableTaskList list : listOfTaskList) {
                if (list.getTaskListId() == taskListId) {
                    return list.getName();
                }
            }
        }
        return "";
    }

    /**
     * Sends the transaction as QUERY_UPDATE_TIMETRACKING with a progress dialog and error
     * processing turned on, which the other requests here don't set. The reply only redraws and
     * does not fetch the task again. Inside this method the local variable task hides the field.
     */
    private void startNewTimeTracking(ParcelableTimeTrackingTransaction timeTrackingTransaction) {
        final BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TIMETRACKING);

        query.addAttribute("timeTrackingTransaction", timeTrackingTransaction);
        final BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(true);
        task.setProcessError(true);
        task.execute(query);
    }
}
