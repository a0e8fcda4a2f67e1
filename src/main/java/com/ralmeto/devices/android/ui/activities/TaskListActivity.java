/*
 * Shows the tasks of one task list in a drag-to-reorder list, with a spinner to switch lists, a
 * search dialog, footer and action-menu shortcuts, and long-press status actions. Every data
 * access is a BaseQueryRequestDTO run by a BaseAsyncTask, and the results come back through
 * updateFields, which branches on the query type. On startup, createUI calls
 * getTaskListAndSettings. Its result stores the settings and all lists, picks selectedTaskListId
 * and fills the spinner. The spinner selection leads to updateTaskList, then searchTasks, then the
 * search result, then updateTasks, which binds the adapter. The callbacks share mutable fields:
 * selectedTaskListId, taskList, settings, listOfTaskList and the updateTaskList, prioritiesChanged
 * and exit flags.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSettings;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskList;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTaskSearch;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterUtil;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.AddTaskQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.TaskListSettingsResultsDTO;
import com.ralmeto.devices.android.widget.TouchListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the createUI and updateFields hooks of BaseActivity; updateFields receives the
 * results of every query this class starts.
 */
public class TaskListActivity extends BaseActivity {
    
    /**
     * Id passed to showDialog when the add-task data arrives, and matched in onCreateDialog to
     * build the search dialog.
     */
    private static final int SEARCH_DIALOG_ID = 5;
    
    private Button addButton;
    /**
     * Zero or less means no list chosen yet; updateTaskList then falls back to the id saved in
     * settings or to the first list.
     */
    private long selectedTaskListId = 0;
    private TouchListView listView;
    /**
     * The list currently shown, with its tasks; replaced by each QUERY_SEARCH_TASK or
     * QUERY_GET_TASKLIST result and null until the first one arrives.
     */
    private ParcelableTaskList taskList = null;
    private TaskListAdapter adapter = null;
    /**
     * When true, tapping a task asks whether to save or discard the new order instead of opening
     * the task; cleared after a save completes or when the user picks No.
     */
    private boolean prioritiesChanged = false;
    /**
     * Remembered by checkForPrioritiesChanged so that processTaskListSave, which runs only after
     * the async save returns, knows whether to close the screen.
     */
    private boolean exit = false;
    private ParcelableSettings settings = null;
    /**
     * Replaced as a whole on each QUERY_GET_TASKLIST_AND_SETTINGS result and handed to child
     * activities as a parcelable extra.
     */
    ArrayList<ParcelableTaskList> listOfTaskList = null;

    /**
     * Filled with categoryList by the QUERY_GET_ADD_TASK_DATA result just before the search dialog
     * is shown; while null, the dialog uses the current list's own users and categories.
     */
    private List<ParcelableRecipient> recipientList = null;
    private List<ParcelableIdName> categoryList = null;
    /**
     * When true, updateTaskList runs a fresh search instead of rebuilding rows from the cached
     * taskList. It is set in three places and nothing here resets it, so once set, every later
     * call searches.
     */
    private boolean updateTaskList = false;

    @Override
    public void createUI() {
        // layoutId and title are inherited fields, assigned before the content view is set.
        layoutId = R.layout.tasks;
        title = getResources().getString(R.string.tasks_title);
        setContentView(layoutId);
        
        // Get parameters from parent activity.
        Bundle bundle = this.getIntent().getExtras();
        // The extra is optional; without it selectedTaskListId stays 0 until the settings result
        // arrives. A positive last-list id in the settings later overrides this value.
        if ((bundle != null) && bundle.containsKey("taskListId")) {
            selectedTaskListId = bundle.getLong("taskListId");
        }
        
        // The screen stays empty until the async result reaches updateFields.
        getTaskListAndSettings();
            
    }

    /**
     * Loads all task lists plus the user's saved settings; the result is handled in the
     * QUERY_GET_TASKLIST_AND_SETTINGS branch of updateFields. The Refresh menu item also calls
     * this to reload everything.
     */
    public void getTaskListAndSettings() {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TASKLIST_AND_SETTINGS);
        requestDTO.addAttribute("taskDetails", false);
        asyncTask.execute(requestDTO);
    }
    
    /**
     * Closes the screen only after any unsaved reordering is resolved. If there is a pending
     * change, Yes starts an async save, and the finish happens later in processTaskListSave. No
     * drops the change and finishes at once if asked. With nothing pending it just finishes when
     * exitOnComplete is true.
     */
    private void checkForPrioritiesChanged(final boolean exitOnComplete) {
        // Save off state of exit.
        exit = exitOnComplete;
        if (prioritiesChanged) {
            AlertDialog alertDialog = new AlertDialog.Builder(TaskListActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.save_changes)
                    .setMessage(R.string.save_changes_message).setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateTaskPriorities(taskList);
                        }
                    }).setNegativeButton(R.string.general_no, new DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Discard the priority changes.
                            prioritiesChanged = false;
                            // Exit 
                            if (exitOnComplete) {
                                finish();
                            }
                        }
                    }).show();
        } else {
            if (exitOnComplete) {
                finish();
            }
        }
    }

    /**
     * Recomputes priorities after a drag from one row position to another. For example, with
     * priorities 1 to 5 at positions 0 to 4, a drag from 1 to 3 gives the dragged task 4 and moves
     * positions 2 and 3 down to 2 and 3. The adapter is then re-sorted and the whole list is saved
     * straight away.
     */
    private TouchListView.DropListener onDrop = new TouchListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // Both tasks are read before any change, because the dragged task takes over the
            // priority of the task currently at the target row.
            final ParcelableTask taskFrom = (ParcelableTask) adapter.getItem(from);
            final ParcelableTask taskTo = (ParcelableTask) adapter.getItem(to);
            // Set task dropped to new priority.
            taskFrom.setPriority(taskTo.getPriority());
            // Adjust priorities for other tasks.
            if (from < to) {
                // Only the rows after the dragged one, up to and including the target, shift up by
                // one; the dragged row already holds its new value.
                for (int i = from + 1; i <= to; i++) {
                    ParcelableTask t = (ParcelableTask) adapter.getItem(i);
                    t.setPriority(t.getPriority() - 1);
                }
            }
            // Dragging upward, for example from 3 to 1 with priorities 1 to 5, gives the dragged
            // task 2 and raises positions 1 and 2 from 2 and 3 to 3 and 4. When from equals to, no
            // row shifts, but the list is still saved.
            if (from > to) {
                for (int i = to; i < from; i++) {
                    ParcelableTask t = (ParcelableTask) adapter.getItem(i);
                    t.setPriority(t.getPriority() + 1);
                }
            }
            adapter.sort();
            adapter.notifyDataSetChanged();

            // Sends the whole list to be saved; the result goes to processTaskListSave, which
            // finishes only if exit was last set to true.
            updateTaskPriorities(taskList);
        }
    };
    
    private TouchListView.RemoveListener onRemove = new TouchListView.RemoveListener() {
        @Override
        public void remove(int which) {
        }
    };


    /**
     * Picks which list to show, then searches for its tasks or redraws them from the cache. It
     * always rewires the add button and the footer, even when there are no lists.
     */
    private void updateTaskList(long selectedTaskListId) {
        // The parameter shadows the field, so this fallback changes only the local value used for
        // the search below.
        if (selectedTaskListId <= 0 && settings != null) {
            selectedTaskListId = settings.getLastTaskListId();
        }
        
        // With no lists nothing is loaded, but the button and footer wiring below still runs.
        if (listOfTaskList != null && listOfTaskList.size() > 0) {
            if (selectedTaskListId <= 0) {
                taskList = listOfTaskList.get(0);
                this.selectedTaskListId = taskList.getTaskListId();                
            }

            // Compares the field, not the parameter: a missing cached list or a different id
            // forces a fresh search.
            if (taskList == null || this.selectedTaskListId != taskList.getTaskListId()) {
                updateTaskList = true;
            }
            
            if (updateTaskList) {
                // Get the criteria from the last user performed search, to perform search with new list.
                ParcelableTaskSearch taskSearch = null;
                if (settings != null && settings.getTaskSearch() != null) {
                    taskSearch = settings.getTaskSearch();
                } else { // Have no criteria for existing search. Must create one.
                    // Default criteria: status 1, which the search dialog lists as Open, and 10
                    // rows.
                    taskSearch = new ParcelableTaskSearch();
                    taskSearch.setStatusId(1);
                    taskSearch.setRowCount(10);
                }
                // Set list newly selected list, before searching.
                taskSearch.setTaskListId(selectedTaskListId);
                // The search result then overwrites taskList and the selectedTaskListId field in
                // updateFields.
                searchTasks(taskSearch);
            } else {
                // Reuses the cached taskList without a server round trip.
                updateTasks();                
            }
        }
        
        // The layout may not contain this button, hence the null check.
        addButton = (Button) findViewById(R.id.add_new_button);
        // Add Task button.
        if (addButton != null) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TaskListActivity.this, TaskActivity.class);
                    intent.putExtra("newTask", true);
                    // Reads the field when clicked, so it follows whatever list is selected at
                    // that moment; the saved settings prefill assignee, category and status.
                    intent.putExtra("taskListId", TaskListActivity.this.selectedTaskListId);
                    if (settings != null) {
                        intent.putExtra("assignedTo", settings.getLastTaskAssignedTo());
                        intent.putExtra("categoryId", settings.getLastTaskCategoryId());
                        intent.putExtra("statusId", settings.getLastTaskStatus());
                    }
                    intent.putParcelableArrayListExtra("listOfTaskList", listOfTaskList);
                    startActivity(intent);
                }
            });
        }
        
     // Add Action Menu.
        addFooter(listOfTaskList);
        
        // footerItems is allocated only in the QUERY_GET_TASKLIST_AND_SETTINGS branch, so the
        // slider footer is skipped before that result.
        if (footerItems != null) {
            // Captured now, so the slider button keeps opening TaskActivity for the list resolved
            // in this call, unlike the add button above, which reads the field at click time.
            final long newTaskListId = selectedTaskListId;
         // UI Slider footer.
            FooterUtil.resetSliderFooter(TaskListActivity.this, 0, getDrawableId("add_selector", R.drawable.add_selector), R.string.add_task, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TaskListActivity.this, TaskActivity.class);
                    intent.putExtra("newTask", true);
                    intent.putExtra("taskListId", newTaskListId);
                    intent.putParcelableArrayListExtra("listOfTaskList", listOfTaskList);
                    // Passes the whole settings object rather than the three separate defaults the
                    // other add paths send.
                    intent.putExtra("settings", settings);
                    startActivity(intent);
                }
            }); 
        }
    }
    
    /**
     * Runs the search again for the selected list, using the saved criteria or the same status-1,
     * 10-row defaults as updateTaskList. It is called after a delete or edit completes.
     */
    public void refreshTaskList() {
        ParcelableTaskSearch taskSearch = null;
        if (settings != null && settings.getTaskSearch() != null) {
            taskSearch = settings.getTaskSearch();
        } else { // Have no criteria for existing search. Must create one.
            taskSearch = new ParcelableTaskSearch();
            taskSearch.setStatusId(1);
            taskSearch.setRowCount(10);
        }
        // Set list newly selected list, before searching.
        taskSearch.setTaskListId(selectedTaskListId);
        searchTasks(taskSearch);
    }

    /**
     * Rebuilds the rows from taskList, or from an empty list when none is loaded, with a new
     * adapter that replaces the old one. listView is assigned only in the
     * QUERY_GET_TASKLIST_AND_SETTINGS branch, so that result must have been handled before this
     * runs.
     */
    private void updateTasks() {
        List<ParcelableTask> tasks = new ArrayList<ParcelableTask>();
        if (taskList != null) {
            tasks = taskList.getTasks();
        }
        adapter = new TaskListAdapter(tasks, TaskListActivity.this);
        listView.setAdapter(adapter);
        // Sorted after binding, so the first layout already shows the adapter's ordering.
        adapter.sort();
        listView.setTextFilterEnabled(true);
        listView.setDropListener(onDrop);
        listView.setRemoveListener(onRemove);
        
        // Click event used to go to the task details screen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Positions refer to the adapter built in this call.
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // If priorities are changed, either save, or cancel priorities (only then can we view a task).
                if (prioritiesChanged) {
                    checkForPrioritiesChanged(false);
                } else {
                    ParcelableTask task = (ParcelableTask) adapter.getItem(position);
                    Intent intent = new Intent(getApplicationContext(), TaskViewActivity.class);
                    intent.putExtra("task", task);
                    intent.putParcelableArrayListExtra("listOfTaskList", listOfTaskList);
                    startActivity(intent);
                }         
            }
        });
        // A long press opens the tl_task_menu actions, handled in onContextItemSelected.
        registerForContextMenu(listView);
        
        // Saves the last shown list only when it changed, so the next launch reopens it without a
        // settings write on every refresh. This mutates the shared settings object that later
        // defaults read.
        if (settings != null && settings.getLastTaskListId() != selectedTaskListId) {
            settings.setLastTaskListId(selectedTaskListId);
            saveSettings(settings);        
        }
    }
    
    /**
     * Fire-and-forget: updateFields ignores QUERY_SET_SETTINGS results.
     */
    private void saveSettings(final ParcelableSettings settings) {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SET_SETTINGS);
        requestDTO.addAttribute("settings", settings);
        new BaseAsyncTask(this).execute(new BaseQueryRequestDTO[] { requestDTO });        
    }

    /**
     * The parameter shadows the field; callers in this class pass the field itself.
     */
    public void updateTaskPriorities(final ParcelableTaskList taskList) {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SAVE_TASK_LIST_PRIORITIES);
        requestDTO.addAttribute("taskList", taskList);
        new BaseAsyncTask(this).execute(new BaseQueryRequestDTO[] { requestDTO });
    }

    /**
     * The result is handled in the QUERY_GET_TASKLIST branch, which replaces taskList and redraws
     * the rows.
     */
    public void getSelectedTaskList(final long taskListId) {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TASKLIST);
        requestDTO.addAttribute("objId", taskListId);
        new BaseAsyncTask(this).execute(new BaseQueryRequestDTO[] { requestDTO });

    }

    /**
     * Runs when the priority save completes, and closes the screen only if the last
     * checkForPrioritiesChanged call asked for it.
     */
    public void processTaskListSave(final BaseQueryResultsDTO responseDTO) {
        prioritiesChanged = false;
        if (exit) {
            finish();
        }
    }
    
    /**
     * Fills the list spinner in listOfTaskList order and preselects the list whose id matches the
     * last list saved in settings, or the first entry if none matches. Android reports the initial
     * selection through onItemSelected once the spinner is laid out, and that callback is what
     * starts the first search after loading.
     */
    public void updateTaskListSpinner() {
        if (listOfTaskList != null) {
            Spinner spinner = (Spinner) findViewById(R.id.task_list_spinner);
            final ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            int i = 0;
            int selectedIndex = 0;
            long taskListId = 0;
            if (settings != null) {
                taskListId = settings.getLastTaskListId();
            }
            if (listOfTaskList.size() > 0) {
                for (ParcelableTaskList taskList : listOfTaskList) {
                    if (taskListId == taskList.getTaskListId()) {
                        selectedIndex = i;
                    }
                    adapter.add(new AdapterItem(taskList.getTaskListId(), taskList.getName()));
                    i++;
                }
            }
            spinner.setAdapter(adapter);
            // selectedIndex is at most size minus 1 for a non-empty list; for an empty list the
            // test is 0 < 0, so no selection is made.
            if (selectedIndex < listOfTaskList.size()) {
                spinner.setSelection(selectedIndex);
            }
            spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                    // The adapter item holds only id and name, so the full list object is looked
                    // up again by id; an unknown id gives null and the selection is ignored.
                    AdapterItem selectedItem = (AdapterItem) adapter.getItem(position);
                    ParcelableTaskList taskList =  getTaskList(selectedItem.getId());
                    if (taskList != null) {
                        updateTaskList(taskList.getTaskListId());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }
    }
    
    /**
     * Linear scan returning the first list with a matching id, or null when the collection is null
     * or has no match.
     */
    private ParcelableTaskList getTaskList(long taskListId) {
        ParcelableTaskList result = null;
        if (listOfTaskList != null) {
            for (ParcelableTaskList taskList : listOfTaskList) {
                if (taskList.getTaskListId() == taskListId) {
                    result = taskList;
                    break;
                }
            }
        }
        return result;
    }
    

    @Override
    public void updateFields(BaseQueryResultsDTO queryResponseDTO) {
        if (queryResponseDTO.getQueryType() != QueryTypeEnum.QUERY_SET_SETTINGS) {
            
            if (queryResponseDTO.getQueryType() == QueryTypeEnum.QUERY_SAVE_TASK_LIST_PRIORITIES) {
                processTaskListSave(queryResponseDTO);
            } else if (queryResponseDTO.getQueryType() == QueryTypeEnum.QUERY_DELETE_TASK || 
                       queryResponseDTO.getQueryType() == QueryTypeEnum.QUERY_EDIT_TASK) {
                refreshTaskList();
            } else if (queryResponseDTO.getQueryType() == QueryTypeEnum.QUERY_GET_TASKLIST_AND_SETTINGS) {
                // queryResult is an inherited field.
                queryResult = queryResponseDTO;
                TaskListSettingsResultsDTO taskListSettingsDTO = (TaskListSettingsResultsDTO) queryResponseDTO; 
                // Copied into a fresh ArrayList, the type that putParcelableArrayListExtra needs.
                ArrayList<ParcelableTaskList> listOfTaskList = new ArrayList<ParcelableTaskList>();
                listOfTaskList.addAll(taskListSettingsDTO.getTaskList());                
                // Get users last used settings.
                ParcelableSettings settings = taskListSettingsDTO.getSettings();
                
                this.settings = settings;
                this.listOfTaskList = listOfTaskList;
                
                if (settings != null) {
                    // A positive saved id takes precedence over the taskListId extra read in
                    // createUI.
                    if (settings.getLastTaskListId() > 0) {
                        selectedTaskListId = settings.getLastTaskListId();    
                    }
                }
                
                listView = (TouchListView) findViewById(R.id.tasks_list);
                // Allocating the footer array here is what enables the slider-footer branch in
                // updateTaskList.
                footerItems = new FooterItem[3];
                
                // Checks that the chosen id still exists. For example, with a saved id of 7 and
                // lists with ids 3 and 5, the selection falls back to 3. With no lists the id is
                // left unchanged.
                boolean found = false;
                if (listOfTaskList.size() > 0) {
                    for (ParcelableTaskList tl : listOfTaskList) {
                        if (selectedTaskListId == tl.getTaskListId()) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        ParcelableTaskList tl = listOfTaskList.get(0);
                        selectedTaskListId = tl.getTaskListId();
                    }
                }
                // Forces the coming updateTaskList call to search rather than reuse a stale cached
                // list.
                updateTaskList = true;
                updateTaskListSpinner();
                
            } else if (queryResponseDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_TASK) {
                // The search result is a list object holding the matching tasks; the selection
                // follows the list id it carries.
                taskList = (ParcelableTaskList) ((ObjectQueryResultsDTO) queryResponseDTO).getObj();
                
                selectedTaskListId = taskList.getTaskListId();
                updateTasks();
                updateTaskList = true;
            } else if (queryResponseDTO.getQueryType() == QueryTypeEnum.QUERY_GET_TASKLIST) {
                taskList = (ParcelableTaskList) ((ObjectQueryResultsDTO) queryResponseDTO).getObj();
                
                selectedTaskListId = taskList.getTaskListId();
                updateTasks();
            } else if (queryResponseDTO.getQueryType() == QueryTypeEnum.QUERY_GET_ADD_TASK_DATA) {
                AddTaskQueryResultsDTO taskResponseDTO = (AddTaskQueryResultsDTO) queryResponseDTO;
                recipientList = taskResponseDTO.getRecipients();
                categoryList = taskResponseDTO.getCategories();
                // Android builds the managed dialog through onCreateDialog on the first showDialog
                // for this id and reuses that instance afterwards.
                showDialog(SEARCH_DIALOG_ID);
            } 
        }
    }
    
    private void addFooter(final ArrayList<ParcelableTaskList> listOfTaskList) {
        // Fifteen slots are allocated, but only indices 0 to 4 are filled here before the base
        // class builds the menu.
        actionMenuItems = new ActionMenuItem[15];
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.add_task,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(TaskListActivity.this, TaskActivity.class);
                        intent.putExtra("newTask", true);
                        // Reads the field at click time, whereas the list passed below is the one
                        // captured when the footer was built.
                        intent.putExtra("taskListId", selectedTaskListId);
                        if (settings != null) {
                            intent.putExtra("assignedTo", settings.getLastTaskAssignedTo());
                            intent.putExtra("categoryId", settings.getLastTaskCategoryId());
                            intent.putExtra("statusId", settings.getLastTaskStatus());
                        }
                        intent.putParcelableArrayListExtra("listOfTaskList", listOfTaskList);
                        startActivity(intent);
                    }
                });
       
        Intent intent = new Intent(this, EditTaskListActivity.class);
        intent.putExtra("taskList", taskList);
        
        actionMenuItems[1] = new ActionMenuItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search,
                new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fetches categories and recipients first; the dialog is opened only when that
                // result arrives in updateFields.
                getCategoryRecipientData();
            }
        });
                
        actionMenuItems[2] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
                new View.OnClickListener() {
            @Override
                public void onClick(View view) {
                    // Reloads settings and all lists, which leads back through the spinner to a
                    // new search.
                    getTaskListAndSettings();
                }
        });
                
        actionMenuItems[3] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_tasklist,
                new View.OnClickListener() {
            @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TaskListActivity.this, NewTaskListActivity.class);
                    startActivity(intent);
                }
        });
                
        actionMenuItems[4] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_edit_tasklist,
                new View.OnClickListener() {
            @Override
                public void onClick(View view) {
                    Intent intent = new Intent(TaskListActivity.this, EditTaskListActivity.class);
                    // Sends whatever list is loaded at click time, which may be null before the
                    // first search result.
                    intent.putExtra("taskList", taskList);
                    startActivity(intent);
                }
        });
        super.createActionMenu();
    }
    
    /**
     * The result is handled in the QUERY_SEARCH_TASK branch, which replaces taskList and redraws
     * the rows.
     */
    public void searchTasks(final ParcelableTaskSearch taskSearch) {
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_TASK);
        requestDTO.addAttribute("taskSearch", taskSearch);
        asyncTask.execute(requestDTO);
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case SEARCH_DIALOG_ID:
                final Dialog searchDialog = new Dialog(this, R.style.searchDlgTheme);
                searchDialog.setContentView(R.layout.task_search_dialog);
                DisplayMetrics metrics = new DisplayMetrics();
                this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                WindowManager.LayoutParams lp = this.getWindow().getAttributes();
                lp.height = metrics.heightPixels * 0;
                lp.width = metrics.widthPixels * 0;
                final Spinner categorySearchSpinner = (Spinner) searchDialog.findViewById(R.id.task_search_category);
                final Spinner assignedToSearchSpinner = (Spinner) searchDialog.findViewById(R.id.task_search_assignedto);
                final Spinner statusSearchSpinner = (Spinner) searchDialog.findViewById(R.id.task_search_status);
                final EditText descSearhText = (EditText) searchDialog.findViewById(R.id.task_search_description);
                
                // Without saved criteria the dialog starts at status 1 and at the All entry (id 0)
                // for category and assignee.
                long statusId = 1;
                long assignedToId = 0;
                long categoryId = 0;
                if (settings != null && settings.getTaskSearch() != null) {
                    categoryId = settings.getTaskSearch().getCategoryId();
                    assignedToId = settings.getTaskSearch().getAssignedTo();
                    statusId = settings.getTaskSearch().getStatusId();
                }
                
                int i = 0;
                int selectedIndex = 0;
                
                ArrayAdapter<AdapterItem> categorySpinnerAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
                categorySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Two fixed leading entries, All (0) and None (-1), which is why list entries
                // start counting at index 2.
                categorySpinnerAdapter.add(new AdapterItem((long) 0, getResources().getString(R.string.general_all)));
                categorySpinnerAdapter.add(new AdapterItem((long) -1, getResources().getString(R.string.general_none)));
                
                if (categoryList != null) {
                    i = 2;
                    for (ParcelableIdName category : categoryList) {
                        categorySpinnerAdapter.add(new AdapterItem(category.getId(), category.getName()));
                        // For example, if the saved category matches the third category in the
                        // list, the preselected index is 2 + 2 = 4.
                        if (category.getId() == categoryId) {
                            selectedIndex = i;
                        }
                        i++;
                    }
                } else {
                    // The fallback adds the current list's categories without preselecting any of
                    // them; it reads taskList, which must be loaded by then.
                    List<ParcelableIdName> categories = taskList.getCategoryList();
                    if (categories != null) {
                        for (ParcelableIdName category : categories) {
                            categorySpinnerAdapter.add(new AdapterItem(category.getId(), category.getName()));
                        }                        
                    }
                }
                categorySearchSpinner.setAdapter(categorySpinnerAdapter);
                categorySearchSpinner.setSelection(selectedIndex > 0 ? selectedIndex : 0);

                
                ArrayAdapter<AdapterItem> assignedToSpinnerAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
                assignedToSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                assignedToSpinnerAdapter.add(new AdapterItem((long) 0, getResources().getString(R.string.general_all)));
                assignedToSpinnerAdapter.add(new AdapterItem((long) -1, getResources().getString(R.string.general_none)));
                // Reset so a category match is not reused as the assignee index.
                selectedIndex = 0;
                
                // i advances only for recipients that are actually added, so the saved assignee's
                // index matches its adapter position.
                if (recipientList != null && recipientList.size() > 0) {
                    i = 2;
                    for (ParcelableRecipient recipient : recipientList) {
                        // Only user recipients can be assigned.
                        if (recipient.getType() == 1) {
                            assignedToSpinnerAdapter.add(new AdapterItem(recipient.getId(), recipient.getName()));
                            if (recipient.getId() == assignedToId) {
                                selectedIndex = i;
                            }
                            i++;
                        }
                    }
                } else {
                    List<ParcelableIdName> users = taskList.getUserList();
                    if (users != null && users.size() > 0) {
                        for (ParcelableIdName user : users) {
                            assignedToSpinnerAdapter.add(new AdapterItem(user.getId(), user.getName()));
                        }
                    }
                }        
                assignedToSearchSpinner.setAdapter(assignedToSpinnerAdapter);
                assignedToSearchSpinner.setSelection(selectedIndex > 0 ? selectedIndex : 0);

                
                // Display order differs from id order: ids 0, 1, 3, 4, 5, 2 sit at positions 0 to
                // 5, so the saved status is looked up by id rather than used as an index.
                ArrayAdapter<AdapterItem> statusSpinnerAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
                statusSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                statusSpinnerAdapter.add(new AdapterItem((long) 0, getResources().getString(R.string.general_all)));
                statusSpinnerAdapter.add(new AdapterItem((long) 1, getResources().getString(R.string.task_search_status_open)));
                statusSpinnerAdapter.add(new AdapterItem((long) 3, getResources().getString(R.string.task_search_status_acknowledged)));
                statusSpinnerAdapter.add(new AdapterItem((long) 4, getResources().getString(R.string.task_search_status_inprogress)));
                statusSpinnerAdapter.add(new AdapterItem((long) 5, getResources().getString(R.string.task_search_status_resolved)));
                statusSpinnerAdapter.add(new AdapterItem((long) 2, getResources().getString(R.string.task_search_status_closed)));
                statusSearchSpinner.setAdapter(statusSpinnerAdapter);

                // Set status selection.
                if (statusId > 5 || statusId < 0) {
                    statusId = 1;
                }
                int statusIndex = 1;
                // For example, status 2 resolves to index 5 and status 5 to index 4; the last
                // match wins.
                for (int s = 0; s < statusSpinnerAdapter.getCount(); s++) {
                    if (statusSpinnerAdapter.getItem(s).getId() == statusId) {
                        statusIndex = s;
                    }
                }
                statusSearchSpinner.setSelection(statusIndex);
                
                // Results row count.
                final Spinner rowCount = (Spinner) searchDialog.findViewById(R.id.search_row_count);
                ArrayAdapter<AdapterItem> rowCountAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
                rowCountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Row-count choices of 10, 20 and 50, plus an entry with id -1 labelled all.
                rowCountAdapter.add(new AdapterItem((long) 10, getResources().getString(R.string.ten)));
                rowCountAdapter.add(new AdapterItem((long) 20, getResources().getString(R.string.twenty)));
                rowCountAdapter.add(new AdapterItem((long) 50, getResources().getString(R.string.fifty)));
                rowCountAdapter.add(new AdapterItem((long) -1, getResources().getString(R.string.all)));
                rowCount.setAdapter(rowCountAdapter);
                
                
                Button cancelButton = (Button) searchDialog.findViewById(R.id.task_search_cancel);
                Button searchButton = (Button) searchDialog.findViewById(R.id.task_search_search);
                
                // Builds new criteria from the widgets, using taskList's id rather than
                // selectedTaskListId, and does not store them in settings.
                searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long categoryId = ((AdapterItem) categorySearchSpinner.getSelectedItem()).getId();
                        long assignedTo = ((AdapterItem) assignedToSearchSpinner.getSelectedItem()).getId();
                        long statusId = ((AdapterItem) statusSearchSpinner.getSelectedItem()).getId();
                        String description = descSearhText.getText().toString();
                        ParcelableTaskSearch taskSearch = new ParcelableTaskSearch();
                        taskSearch.setAssignedTo(assignedTo);
                        taskSearch.setTaskListId(taskList.getTaskListId());
                        taskSearch.setCategoryId(categoryId);
                        taskSearch.setStatusId(statusId);
                        taskSearch.setText(description);
                        AdapterItem row = (AdapterItem) rowCount.getSelectedItem();
                        // With no selection the row count is left at whatever ParcelableTaskSearch
                        // defaults to.
                        if (row != null) {
                            taskSearch.setRowCount((int) row.getId());
                        }
                        searchTasks(taskSearch);
                        searchDialog.dismiss();
                    }
                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchDialog.dismiss();
                    }
                });
                dialog = searchDialog;
                break;
            default:
                // Other ids are left to the base Activity.
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
     // Get all the categories and recipients.
    protected void getCategoryRecipientData() {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ADD_TASK_DATA);
        BaseAsyncTask asyncTask = new BaseAsyncTask(this);
        asyncTask.execute(requestDTO);
    }
    
    /**
     * Treats the clicked value as an index into the list it was given, and switches the screen to
     * that list.
     */
    private class DialogButtonClickHandler implements DialogInterface.OnClickListener {
        private final ArrayList<ParcelableTaskList> listOfTaskList;
        
        public DialogButtonClickHandler(ArrayList<ParcelableTaskList> tasklists) {
            this.listOfTaskList = tasklists;
            
        }

        public void onClick(DialogInterface dialog, int clicked) {
            // DialogInterface button constants are negative, so button presses are ignored and
            // only item indices select a list.
            if (clicked >= 0) {
                if (listOfTaskList != null && listOfTaskList.size() > 0) {
                    TaskListActivity.this.updateTaskList(listOfTaskList.get(clicked).getTaskListId());
                }
            }
        }
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      MenuInflater inflater = getMenuInflater();
      // Inflated fresh on each long press.
      inflater.inflate(R.menu.tl_task_menu, menu);
    }
    /**
     * The completed delete triggers refreshTaskList in updateFields.
     */
    protected void deleteTask(final long taskId) {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_TASK);
        requestDTO.addAttribute("objId", taskId);
        new BaseAsyncTask(this).execute(new BaseQueryRequestDTO[] {requestDTO});
    }
    
    /**
     * Sends the task object as modified by the caller; the completed edit triggers
     * refreshTaskList.
     */
    protected void editTask(final ParcelableTask task) {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EDIT_TASK);
        requestDTO.addAttribute("task", task);
        new BaseAsyncTask(this).execute(new BaseQueryRequestDTO[] {requestDTO});
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

      AdapterView.AdapterContextMenuInfo info;
      ParcelableTask task = null;
      switch (item.getItemId()) {
      case R.id.tl_task_view:
        info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (listView != null) {
            task = (ParcelableTask) listView.getAdapter().getItem(info.position);
            task.setTaskId(task.getTaskId());
            
            Intent intent = new Intent(this, TaskViewActivity.class);
            intent.putExtra("task", task);
            intent.putParcelableArrayListExtra("listOfTaskList", listOfTaskList);
            startActivity(intent);
        }
        return true;
      case R.id.tl_task_edit:
        info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        
        if (listView != null) {
            task = (ParcelableTask) listView.getAdapter().getItem(info.position);
            Intent intent = new Intent(this, TaskActivity.class);
            intent.putExtra("task", task);
            intent.putParcelableArrayListExtra("listOfTaskList", listOfTaskList);
            startActivity(intent);
        }
        return true;
        
      case R.id.tl_task_delete:
        info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if (listView != null) {
            task = (ParcelableTask) listView.getAdapter().getItem(info.position);
            deleteTask(task.getTaskId());
        }
        return true;
      case R.id.tl_task_acknowledge:
        info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        
        if (listView != null) {
            task = (ParcelableTask) listView.getAdapter().getItem(info.position);
            // Acknowledge applies only to a task with status 1; any other status leaves it
            // unchanged and sends nothing.
            if (task.getStatus() == 1) {
                task.setStatus(3); // Acknowledged.
                editTask(task);                
            }
        }
        return true;
      case R.id.tl_task_inprogress:
          info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
          
          if (listView != null) {
              task = (ParcelableTask) listView.getAdapter().getItem(info.position);
              // No status check, so this always sends an edit, even when the task is already in
              // that status.
              task.setStatus(4); // In Progress.
              editTask(task);
          }
          return true;
      case R.id.tl_task_resolve:
          info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
          
          if (listView != null) {
              task = (ParcelableTask) listView.getAdapter().getItem(info.position);
              // Like the in-progress case, this sends an edit whatever the current status is.
              task.setStatus(5); // Resolved.
              editTask(task);
          }
          return true;
          
      case R.id.tl_task_close:
          info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
          if (listView != null) {
              task = (ParcelableTask) listView.getAdapter().getItem(info.position);
              // Skipped when the task already has status 2, so no redundant edit is sent.
              if (task.getStatus() != 2) {
                  task.setStatus(2); // Closed.
                  editTask(task);
              }
          }

          return true;
        
      default:
        return true;
      }
    }
}
