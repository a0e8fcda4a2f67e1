/*
 * Requests debug information asynchronously with a QUERY_GET_DEBUG_INFO query and, when the list
 * result returns, writes its strings into a single text view, one per line.
 */
package com.ralmeto.devices.android.ui.activities;

import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.List;

public class DebugActivity extends BaseActivity {
	
	TextView debugText;

	@Override
	public void createUI() {
		title = getResources().getString(R.string.debug_title);
		layoutId = R.layout.debug;
		setContentView(layoutId);
		getDebugInfo();
	}
	
	protected void getDebugInfo(){
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_DEBUG_INFO);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(dto);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void updateFields(BaseQueryResultsDTO results){
		
		debugText = (TextView)findViewById(R.id.debug_text);
		// The footer is built on every result callback, after the text view lookup.
		createFooter();
		
		if(results.getQueryType() == QueryTypeEnum.QUERY_GET_DEBUG_INFO){
			queryResult = results;
			
			List<ParcelableString> debugLst = (List<ParcelableString>) ((ListQueryResultsDTO)results).getList();
			StringBuilder str = new StringBuilder();
			
			// A null or empty list leaves the text view unchanged; a list "a", "b" produces
			// "a\nb\n", with a trailing newline.
			if(debugLst != null && debugLst.size() > 0){
				
				for(ParcelableString parcelableString : debugLst){
					str.append(parcelableString.getStr());
					str.append("\n");
				}
				debugText.setText(str.toString());
			}
		}
	}

}
