package com.ralmeto.devices.android.ui.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesAchievement;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.Calendar;
import java.util.List;

/**
 * Shows the current user's sales achievements against the targets of the month chosen in the
 * term spinner, one row per KPI.
 */
public class SalesAchievementActivity extends BaseActivity {

	private Spinner termType;
	private ListView listView;
	private List<ParcelableSalesAchievement> salesAchievementList;

	@Override
	public void createUI() {
		title = getResources().getString(R.string.sales_achievement_title);
		layoutId = R.layout.sales_achievement;
		setContentView(layoutId);

		termType = (Spinner) findViewById(R.id.sales_achievement_term);
		listView = (ListView) findViewById(R.id.sales_achievement_list);

		ArrayAdapter<AdapterItem> spinnerArrayAdapter = new ArrayAdapter<AdapterItem>(
				this, android.R.layout.simple_spinner_item);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Calendar c = Calendar.getInstance();
		setMonthAdapterItems(spinnerArrayAdapter, c.get(Calendar.YEAR), -1);
		termType.setAdapter(spinnerArrayAdapter);
		termType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// As in SalesRankActivity: positions 0 to 2 are months 10 to 12 of the previous
				// year, later positions month position - 2 of this year.
				Calendar c = Calendar.getInstance();
				if (position < 3) {
					getSalesAchievementList(c.get(Calendar.YEAR) - 1, position + 10);
				} else {
					getSalesAchievementList(c.get(Calendar.YEAR), position - 2);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The current month; selecting it sends the first query.
		termType.setSelection(c.get(Calendar.MONTH) + 3);

		useNaturalOrientation = true;
	}

	/**
	 * timeType 2 asks for one month's achievements.
	 */
	private void getSalesAchievementList(int year, int month) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_SALES_ACHIEVEMENT_LIST);
		dto.addAttribute("timeType", 2);
		dto.addAttribute("month", month);
		dto.addAttribute("year", year);
		task.execute(dto);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_SALES_ACHIEVEMENT_LIST) {
			this.queryResult = queryResult;
			salesAchievementList = ((ListQueryResultsDTO) queryResult).getList();
			updateList();
		}
	}

	private void updateList() {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_list_item_1);
		if (salesAchievementList != null) {
			for (ParcelableSalesAchievement achievement : salesAchievementList) {
				StringBuilder sb = new StringBuilder();
				String achieved;
				String target;
				// KPI 1 is points, 2 quantity and 3 amount, as in the sales rank screen.
				switch (achievement.getKpiType()) {
				case 1:
					sb.append(getResources().getString(R.string.sales_kpi_points));
					achieved = "" + achievement.getAchievement();
					target = "" + achievement.getTarget();
					break;
				case 2:
					sb.append(getResources().getString(R.string.sales_kpi_qty));
					achieved = "" + achievement.getAchievement();
					target = "" + achievement.getTarget();
					break;
				default:
					sb.append(getResources().getString(R.string.sales_kpi_amount));
					achieved = StringUtil.getFormattedCurrencyString(app.getCurrencySymbol(),
							achievement.getAchievement(), app.getCurrencyDecimalPrecision());
					target = StringUtil.getFormattedCurrencyString(app.getCurrencySymbol(),
							achievement.getTarget(), app.getCurrencyDecimalPrecision());
					break;
				}
				sb.append(": ").append(achieved).append(" / ").append(target);
				if (achievement.getTarget() > 0) {
					sb.append(" (").append(Math.round(achievement.getAchievement() * 100 / achievement.getTarget())).append("%)");
				}
				adapter.add(new AdapterItem(achievement.getSalesAchievementId(), sb.toString()));
			}
		}
		listView.setAdapter(adapter);
	}
}
