/*
 * Shared options-menu handling that activities delegate to: onCreateOptionsMenu inflates the main
 * menu, and onOptionsItemSelected maps each item ID to starting a screen. Home, work orders,
 * forms, settings, about and shutdown start their target with FLAG_ACTIVITY_CLEAR_TOP, so an
 * instance already in the back stack comes forward and the activities above it finish. Schedule
 * and tasks start a plain new instance. Logout asks for confirmation first, and unknown IDs go to
 * the activity's own handler.
 */
package com.ralmeto.devices.android.ui.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.ui.activities.AboutRalmetoActivity;
import com.ralmeto.devices.android.ui.activities.CalendarDayActivity;
import com.ralmeto.devices.android.ui.activities.LoginActivity;
import com.ralmeto.devices.android.ui.activities.MainActivity;
import com.ralmeto.devices.android.ui.activities.NotificationListActivity;
import com.ralmeto.devices.android.ui.activities.SettingsActivity;
import com.ralmeto.devices.android.ui.activities.ShutdownActivity;
import com.ralmeto.devices.android.ui.activities.StandAloneFormListActivity;
import com.ralmeto.devices.android.ui.activities.TaskListActivity;
import com.ralmeto.devices.android.ui.activities.WorkOrderListActivity;

public class MenuControl {

	public boolean onCreateOptionsMenu(Menu menu, Activity activity) {
		activity.getMenuInflater().inflate(R.menu.main_menu, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item, final Activity activity) {
		Intent intent = null;
		switch (item.getItemId()) {
		case R.id.menu_mw_home:
			intent = new Intent(activity, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			break;
		case R.id.menu_mw_workorders:
			intent = new Intent(activity, WorkOrderListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			break;
		case R.id.menu_mw_forms:
			intent = new Intent(activity, StandAloneFormListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			break;
		case R.id.menu_mw_settings:
			intent = new Intent(activity, SettingsActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			break;
		case R.id.menu_mw_notifications:
			intent = new Intent(activity, NotificationListActivity.class);
			activity.startActivity(intent);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			break;			
		case R.id.menu_mw_logout:
			// The dialog does not block: the method returns true at once and LoginActivity starts
			// only if the positive button is pressed, while the negative button has no listener
			// and just dismisses.
			new AlertDialog.Builder(activity)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.confirm_logout)
					.setMessage(R.string.confirm_logout_message)
					.setPositiveButton(R.string.general_yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Intent loginIntent = new Intent(activity,
											LoginActivity.class);
									// Passes a logout marker of 1 to LoginActivity along with the
									// intent.
									loginIntent.putExtra("logout", 1);
									loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									activity.startActivity(loginIntent);
								}
							})

					.setNegativeButton(R.string.general_no, null).show();
			break;
		case R.id.menu_mw_about:
			intent = new Intent(activity, AboutRalmetoActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			break;
		case R.id.menu_mw_shutdown:
			intent = new Intent(activity, ShutdownActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(intent);
			break;
		case R.id.menu_mw_schedule:
			activity.startActivity(new Intent(activity, CalendarDayActivity.class));
			break;
		case R.id.menu_mw_tasks:
			activity.startActivity(new Intent(activity, TaskListActivity.class));
			break;			
		default:
			// For IDs not handled above, the activity's own result is returned instead of true.
			return activity.onOptionsItemSelected(item);
		}
		return true;
	}
}
