package com.ralmeto.devices.android.ui.activities;

import android.text.format.Time;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

/**
 * Base of the calendar screens. A subclass sets the day shown (mSelectedDay), fills the view
 * switcher with its calendar views and looks up the progress bar, which stays visible until the
 * non-availability query it starts has answered.
 */
public abstract class CalendarActivity extends BaseActivity {

	protected Time mSelectedDay;
	protected ViewSwitcher mViewSwitcher;
	protected ProgressBar mProgressBar;

	/**
	 * Subclasses call this first and then set their own content view; the base has no views of
	 * its own to build.
	 */
	@Override
	public void createUI() {
	}

	/**
	 * Asks for the time off of the default date range, as NonAvailabilityListActivity does.
	 */
	public void getNonAvailability() {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_NON_AVAILABILITY_LIST);
		Long epoch = 0L;
		requestDTO.addAttribute("fromDate", epoch);
		requestDTO.addAttribute("toDate", epoch);
		requestDTO.addAttribute("defaultDateRange", true);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(new BaseQueryRequestDTO[]{requestDTO});
	}

	@Override
	public void updateFields(BaseQueryResultsDTO result) {
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.GONE);
		}
	}

}
