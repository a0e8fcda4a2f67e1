/*
 * Shows the alarm list: createUI sets the layout and title and starts a background alarm query,
 * and the BaseAsyncTask hands its result back through updateFields. updateFields sorts the alarms
 * with ParcelableAlarmComparator and binds them through AlarmListAdapter. It also makes a row tap
 * open AlarmActivity with the chosen alarm as the "alarm" extra. The refresh action reruns the
 * same query, so each refresh rebuilds the adapter from the new result.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAlarmComparator;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.Collections;
import java.util.List;

public class AlarmListActivity extends BaseActivity
{
	private List<ParcelableAlarm> alarms = null;
	private ListView listView = null;

	@Override
	public void createUI()
	{
		layoutId = R.layout.alarms;
		title = getResources().getString( R.string.alarms_title );
		setContentView( layoutId );
		getAlarmList();
	}

	/**
	 * Runs asynchronously; nothing is shown until the task calls updateFields with a
	 * QUERY_GET_ALARM_LIST result.
	 */
	public void getAlarmList()
	{
		BaseAsyncTask bat = new BaseAsyncTask( this );
		bat.execute( new BaseQueryRequestDTO( QueryTypeEnum.QUERY_GET_ALARM_LIST ) );
	}

	@Override
	public void updateFields( BaseQueryResultsDTO result )
	{
		// Results of other query types leave alarms as it was, so the list below is rebuilt from
		// the last alarm result, or skipped if none has arrived yet.
		if ( result.getQueryType() == QueryTypeEnum.QUERY_GET_ALARM_LIST )
		{
			queryResult = result;
			alarms = ( (ListQueryResultsDTO) result ).getList();

			// Sort the alarms
			Collections.sort( alarms, new ParcelableAlarmComparator() );
		}

		listView = (ListView) findViewById( R.id.alarms_list );

		if ( alarms != null )
		{
			final ListAdapter adapter = new AlarmListAdapter( alarms, this );
			listView.setAdapter( adapter );
			listView.setTextFilterEnabled( true );

			listView.setOnItemClickListener( new AdapterView.OnItemClickListener()
			{
				public void onItemClick( AdapterView<?> parent, View view, int position, long id )
				{
					// The alarm is read from the adapter by position, so it follows the sorted
					// order on screen.
					ParcelableAlarm alarm = (ParcelableAlarm) adapter.getItem( position );
					Intent alarmIntent = new Intent( getApplicationContext(), AlarmActivity.class );
					alarmIntent.putExtra( "alarm", alarm );
					startActivity( alarmIntent );
				}
			} );
			registerForContextMenu( listView );
		}
		createActionMenu();
	}

	@Override
	public void createActionMenu()
	{
		// Only slot 0 is filled here, with a refresh action that reloads the alarms, before
		// super.createActionMenu is called.
		actionMenuItems = new ActionMenuItem[3];
		actionMenuItems[0] = new ActionMenuItem( getDrawableId( "refresh", R.drawable.refresh ), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener()
		{
			@Override
			public void onClick( View view )
			{
				getAlarmList();
			}
		} );
		super.createActionMenu();
	}

}
