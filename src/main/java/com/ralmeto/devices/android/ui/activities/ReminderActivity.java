/*
 * Shows one reminder passed in the launching intent under the "reminder" extra. createUI reads it,
 * builds a title with the reminder id appended, sets the reminder layout and fills the views
 * through updateFields. Both updateFields overloads end in the private one, which ignores any
 * query result and uses only the stored reminder.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableReminder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class ReminderActivity extends BaseActivity {

    private ParcelableReminder reminder = null;
    private TextView dateView;
    private TextView messageView;

    @Override
    public void createUI() {
        reminder = (ParcelableReminder) getIntent().getExtras().getParcelable("reminder");
        title = getResources().getString(R.string.reminder_title);
        if (reminder != null) {
            // For example, a reminder id of 42 adds " (42)" to the localized title.
            title += " (" + reminder.getReminderId() + ")";
        }
        layoutId = R.layout.reminder_view;
        setContentView(layoutId);
        // Whatever result is passed here, the private overload reads only the reminder taken from
        // the intent.
        updateFields(queryResult);
    }

    @Override
    public void updateFields(BaseQueryResultsDTO dto) {
        updateFields();
    }

    /**
     * The query result is ignored; this only opens AlarmListActivity.
     */
    public void updateEdit(BaseQueryResultsDTO dto) {
        Intent intent = new Intent(this, AlarmListActivity.class);
        startActivity(intent);
    }

    /**
     * Views are looked up again on each call. With no reminder, the fields keep their layout
     * defaults and no action menu is built.
     */
    private void updateFields() {
        dateView = (TextView) findViewById(R.id.reminder_view_date);
        messageView = (TextView) findViewById(R.id.reminder_view_description);
        if (reminder != null) {
            createActionMenu();
            // The reminder time is handed to SimpleDateUtil, which formats it as a medium date
            // with time for this context.
            dateView.setText(SimpleDateUtil.formatMediumDateAndTime(this, reminder.getReminderTime()));
            messageView.setText(reminder.getDescription());
            linkifyPhone(messageView);
        }
    }

    @Override
    public void createActionMenu() {
        actionMenuItems = new ActionMenuItem[3];
        super.createActionMenu();
    }
}
