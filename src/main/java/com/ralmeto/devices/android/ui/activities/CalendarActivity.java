package com.ralmeto.devices.android.ui.activities;

import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimesheet;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.widget.CalendarView;
import com.ralmeto.devices.android.widget.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the calendar screens. A subclass sets the day shown (mSelectedDay), fills the view
 * switcher with its calendar views and looks up the progress bar, which stays visible until the
 * non-availability query it starts has answered. The current calendar view gets the activities of
 * the days it shows, fetched as the schedule list fetches them.
 */
public abstract class CalendarActivity extends BaseActivity {

	protected Time mSelectedDay;
	protected ViewSwitcher mViewSwitcher;
	protected ProgressBar mProgressBar;

	/** The action menu's Previous entry: the current calendar view goes a page back. */
	protected ActionMenuItem previousItem() {
		return new ActionMenuItem(getDrawableId("back",
				R.drawable.back), PrivateLabelConstantsBO.PREVIOUS.getName(),
				R.string.icon_text_prev, new View.OnClickListener() {
					public void onClick(View view) {
						CalendarView view2 = ((CalendarView) mViewSwitcher
								.getCurrentView());
						view2.goPrevious();
						mSelectedDay = view2.getSelectedDay();
					}
				});
	}

	/** The action menu's Next entry: the current calendar view goes a page on. */
	protected ActionMenuItem nextItem() {
		return new ActionMenuItem(getDrawableId("next",
				R.drawable.next), PrivateLabelConstantsBO.NEXT.getName(),
				R.string.icon_text_next, new View.OnClickListener() {
					public void onClick(View view) {
						CalendarView view2 = ((CalendarView) mViewSwitcher
								.getCurrentView());
						view2.goNext();
						mSelectedDay = view2.getSelectedDay();
					}
				});
	}

	/**
	 * Subclasses call this first and then set their own content view; the base has no views of
	 * its own to build.
	 */
	@Override
	public void createUI() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((CalendarView) mViewSwitcher.getCurrentView()).go();
	}

	/**
	 * Asks for the activities of the days the view shows, as ScheduleListActivity does for one
	 * day.
	 */
	public void getEvents(CalendarView view) {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ACTIVITY_LIST);
		request.addAttribute("date", view.getFirstDay().toMillis(true) + "");
		request.addAttribute("asFlag", false);
		request.addAttribute("days", view.getNumDays());
		new BaseAsyncTask(this).execute(request);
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
		if (result.getQueryType() == QueryTypeEnum.QUERY_GET_ACTIVITY_LIST
				|| result.getQueryType() == QueryTypeEnum.QUERY_GET_TIMESHEET_LIST) {
			List<Event> events = new ArrayList<Event>();
			for (Object item : ((ListQueryResultsDTO<?>) result).getList()) {
				if (item instanceof ParcelableTimesheet) {
					events.add(((ParcelableTimesheet) item).convertToEvent(this));
				} else {
					events.add(((ParcelableActivity) item).convertToEvent(this));
				}
			}
			((CalendarView) mViewSwitcher.getCurrentView()).setEvents(events);
		}
	}

}
