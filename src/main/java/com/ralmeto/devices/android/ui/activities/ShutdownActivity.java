/*
 * Shuts the application down: on creation it shows the init layout, logs the call, starts an
 * asynchronous QUERY_SHUTDOWN request and then sends the user to the home screen.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

public class ShutdownActivity extends BaseActivity {
    private static final String LOG_TAG = ShutdownActivity.class.getName();
    private static final LogService logService = AndroidLogFactory.getLogService();

    public void createUI() {
        layoutId = R.layout.init;
        setContentView(layoutId);
        shutdown();
    }

    protected void shutdown() {
        logService.info(LOG_TAG, "shutdown()");
        BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SHUTDOWN);
        new BaseAsyncTask(this).execute(request);
        // Called straight after execute without waiting for the task, so the home screen is
        // launched at once. The argument is the inherited queryResult field.
        updateFields(queryResult);
    }

    public void onStop() {
        super.onStop();
    }

    /**
     * Ignores its argument. Every call starts the launcher home activity in a new task.
     */
    public void updateFields(BaseQueryResultsDTO queryResult) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
