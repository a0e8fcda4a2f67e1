package com.ralmeto.devices.android.ui.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmeto.devices.android.BuildConfig;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

/**
 * About screen: the application name and version; Close returns to the screen below.
 */
public class AboutRalmetoActivity extends BaseActivity {

	@Override
	public void createUI() {
		layoutId = R.layout.doabout;
		title = getResources().getString(R.string.menu_mw_about);
		setContentView(layoutId);

		TextView descriptionView = (TextView) findViewById(R.id.AboutDescription);
		descriptionView.setText(getResources().getString(R.string.about_version, getResources().getString(R.string.app_name),
				BuildConfig.VERSION_NAME, BuildConfig.VERSION_CODE));
		ImageView imageView = (ImageView) findViewById(R.id.AboutImageView);
		imageView.setImageResource(R.drawable.icon);
		Button closeButton = (Button) findViewById(R.id.AboutCloseButton);
		closeButton.setText(R.string.close);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void updateFields(BaseQueryResultsDTO result) {
	}
}
