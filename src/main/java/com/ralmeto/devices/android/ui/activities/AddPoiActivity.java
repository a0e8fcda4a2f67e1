package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAddress;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePoi;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a point of interest, or edits the one in the "poi" extra. The saved point is then shown on
 * the map.
 */
public class AddPoiActivity extends BaseActivity {
	private ParcelablePoi poi;
	private EditText nameText;
	private Spinner categorySpinner;
	private EditText radiusText;
	private CheckBox currentLocationBox;
	private EditText address1Text;
	private EditText cityText;
	private EditText stateText;
	private EditText zipText;
	private List<ParcelableIdName> poiCategoryList = new ArrayList<ParcelableIdName>();

	@Override
	public void createUI() {
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("poi")) {
			poi = (ParcelablePoi) extras.getParcelable("poi");
		}
		title = getResources().getString(poi == null ? R.string.add_poi_title : R.string.update_poi);
		layoutId = R.layout.add_poi;
		setContentView(layoutId);
		nameText = (EditText) findViewById(R.id.add_poi_name);
		categorySpinner = (Spinner) findViewById(R.id.add_poi_category);
		radiusText = (EditText) findViewById(R.id.add_poi_radius);
		currentLocationBox = (CheckBox) findViewById(R.id.add_poi_current_location);
		address1Text = (EditText) findViewById(R.id.add_poi_address1);
		cityText = (EditText) findViewById(R.id.add_poi_city);
		stateText = (EditText) findViewById(R.id.add_poi_state);
		zipText = (EditText) findViewById(R.id.add_poi_zip);
		if (poi != null) {
			// a point read from the server keeps its name in its address
			nameText.setText(StringUtil.isEmpty(poi.getName()) && poi.getAddress() != null ? poi.getAddress().getName() : poi.getName());
			radiusText.setText("" + poi.getRadius());
			ParcelableAddress address = poi.getAddress();
			if (address != null) {
				address1Text.setText(address.getAddress1());
				cityText.setText(address.getCity());
				stateText.setText(address.getState());
				zipText.setText(address.getZipCode());
			}
		}

		footerItems = new FooterItem[2];
		footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
		footerItems[1] = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				savePoi();
			}
		});
		createFooter();

		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_POI_CATEGORY_LIST);
		new BaseAsyncTask(this).execute(queryRequest);
	}

	private void savePoi() {
		String name = nameText.getText().toString().trim();
		if (name.length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.add_poi_no_name), Toast.LENGTH_SHORT).show();
			return;
		}
		boolean useCurrentLocation = currentLocationBox.isChecked();
		if (!useCurrentLocation && address1Text.getText().toString().trim().length() == 0) {
			Toast.makeText(this, getResources().getString(R.string.add_poi_no_address), Toast.LENGTH_SHORT).show();
			return;
		}
		ParcelablePoi newPoi = poi != null ? poi : new ParcelablePoi();
		newPoi.setName(name);
		newPoi.setRadius(StringUtil.getDoubleValue(radiusText.getText().toString(), 0));
		int position = categorySpinner.getSelectedItemPosition();
		if (position >= 0 && position < poiCategoryList.size()) {
			newPoi.setCategoryId(poiCategoryList.get(position).getId());
			newPoi.setCategoryName(poiCategoryList.get(position).getName());
		}
		ParcelableAddress address = newPoi.getAddress() != null ? newPoi.getAddress() : new ParcelableAddress();
		address.setName(name);
		address.setAddress1(address1Text.getText().toString());
		address.setCity(cityText.getText().toString());
		address.setState(stateText.getText().toString());
		address.setZipCode(zipText.getText().toString());
		address.setUseCurrentLocation(useCurrentLocation);
		newPoi.setAddress(address);

		BaseQueryRequestDTO request = new BaseQueryRequestDTO(poi != null ? QueryTypeEnum.QUERY_EDIT_POI : QueryTypeEnum.QUERY_ADD_POI);
		request.addAttribute("poi", newPoi);
		new BaseAsyncTask(this).execute(request);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_POI_CATEGORY_LIST) {
			List<ParcelableIdName> list = ((ListQueryResultsDTO<ParcelableIdName>) queryResult).getList();
			if (list != null) {
				poiCategoryList = list;
			}
			List<String> names = new ArrayList<String>();
			int selected = 0;
			for (int i = 0; i < poiCategoryList.size(); i++) {
				names.add(poiCategoryList.get(i).getName());
				if (poi != null && poiCategoryList.get(i).getId() == poi.getCategoryId()) {
					selected = i;
				}
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			categorySpinner.setAdapter(adapter);
			categorySpinner.setSelection(selected);
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_POI || queryResult.getQueryType() == QueryTypeEnum.QUERY_EDIT_POI) {
			ParcelablePoi savedPoi = (ParcelablePoi) ((ObjectQueryResultsDTO) queryResult).getObj();
			Intent intent = new Intent(this, PoiMapActivity.class);
			intent.putExtra("poi", savedPoi);
			startActivity(intent);
			finish();
		}
	}
}
