/*
 * Fills in an activity's shared title bar: the title text, and a home icon that goes back to
 * MainActivity. Each helper finds its view by ID and does nothing when the layout lacks it.
 */
package com.ralmeto.devices.android.ui.controls;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableUIStorage;
import com.ralmeto.devices.android.ui.activities.MainActivity;

public class TitleControl {

	public void setTitleContent(final Activity activity, String activityTitle, ParcelableUIStorage uiStorage, int connectionStatus) {
		TextView titleView = (TextView) activity.findViewById(R.id.ralmetoTitle);
		
		// Activities may not contain title view.
		if (titleView != null)
			titleView.setText(activityTitle);
		
	}

	public void setHomeIcon(final Activity activity) {
		ImageView home = (ImageView) activity.findViewById(R.id.icon_home);

		// Activities may not contain home icon.
		if (home != null) {
			home.setVisibility(View.VISIBLE);
			
			home.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(activity.getApplicationContext(), MainActivity.class);
					// setFlags replaces any other flags; CLEAR_TOP finishes activities above an
					// existing MainActivity, so home goes back to it instead of stacking a new
					// copy.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					activity.startActivity(i);
				}
			});
		}
	}	
	
	public void setNoTitle() {
	}
}
