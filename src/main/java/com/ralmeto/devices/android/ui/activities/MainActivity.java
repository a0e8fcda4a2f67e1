/*
 * Builds the app's home screen, which has four large shortcut buttons, a logo and a shared title.
 * createUI inflates the layout, may start the private-label download, and calls updateFields.
 * updateFields sizes the buttons from the display, takes four feature ids from the configured
 * order string and gives each button its handlers, icon and label. The pressed flags, imageArray
 * and textArray are shared across these calls, and pressImage keeps them and the title in step.
 * updateIconShortCut fetches a private-label icon in the background and asks the launcher for a
 * home-screen shortcut once per install.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.DeviceFeatureType;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntityOption;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DownloadPrivateLabelAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.util.FlutterEngineGroupSingleton;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

	private final static String LOG_TAG = MainActivity.class.getName();

	/**
	 * One flag per main button, indexed like imageArray. Index 0 starts pressed, and pressImage
	 * always leaves exactly one flag true, so onRestart can tell which button to show as selected.
	 */
	boolean[] pressed = new boolean[] { true, false, false, false };

	

	LinearLayout woITLayout;
	LinearLayout taskITLayout;
	LinearLayout customerITLayout;
	LinearLayout scheduleITLayout;

	ImageView logo;

	RelativeLayout layout;
	/**
	 * Four slots indexed by on-screen position (0 to 3). They are filled by updateFields, and
	 * pressImage, the click listeners and the touch handlers all address buttons through these
	 * indexes.
	 */
	ImageView[] imageArray = new ImageView[4];
	TextView[] textArray = new TextView[4];
	PendingIntent pendingIntent;
	NfcAdapter nfcAdapter;
	
	/**
	 * Label resources indexed by DeviceFeatureType.getId(). updateFields checks the length before
	 * each lookup, so a feature id past the end keeps the label the layout already has.
	 */
	private static int[] deviceFeatureStringArray = { R.string.menu_mw_home,
		R.string.menu_mw_workorders,  R.string.menu_mw_customers,
		R.string.menu_mw_schedule,  R.string.menu_mw_forms,
		R.string.menu_mw_tasks,  R.string.menu_mw_sales_order,
		R.string.menu_mw_timetracking,  R.string.menu_mw_settings,
		R.string.menu_mw_notifications,  R.string.menu_mw_emergency,
		R.string.menu_mw_timesheet,  R.string.menu_mw_pois,
		R.string.menu_mw_shutdown,  R.string.menu_mw_logout,
		R.string.menu_mw_about,  R.string.menu_mw_lastknownlocation,
		R.string.menu_mw_products,  R.string.menu_mw_offline,
		R.string.menu_mw_messages,  R.string.menu_mw_store,
		R.string.menu_mw_available_workorders, R.string.menu_mw_reminders,R.string.menu_mw_notification_center, R.string.main_mw_action_items, R.string.main_mw_assets,
		R.string.main_mw_accept_workorders, R.string.main_mw_assign_workorders, R.string.main_mw_workorder_menu, R.string.main_mw_watchdog, 
		R.string.main_mw_users, R.string.main_mw_projects, R.string.main_mw_sales_returns, R.string.main_mw_assets_dashboard, R.string.main_mw_expenses, 
		R.string.main_mw_estimates, R.string.main_mw_purchase_orders, R.string.main_mw_check_list, R.string.menu_mw_crew_timetracking,
		R.string.main_mw_sales_returns, R.string.main_mw_ge,R.string.main_mw_projects, R.string.main_mw_invoices};
	
	/**
	 * Selector drawables used for buttons 1 to 3, indexed by feature id. Button 0 takes its icon
	 * from deviceFeatureIamgeOrangeArray instead.
	 */
	private static int[] deviceFeatureIamgeArray = { R.drawable.main_work_orders_selector,
		R.drawable.main_work_orders_selector,  R.drawable.main_customers_selector,
		R.drawable.main_schedule_selector,  R.drawable.main_forms_selector,
		R.drawable.main_tasks_selector,  R.drawable.main_shopping_cart_selector,
		R.drawable.main_timetracking_selector,  R.drawable.main_settings_selector,
		R.drawable.main_notifications_selector,  R.drawable.main_emergency_selector,
		R.drawable.main_timesheet_selector,  R.drawable.main_poi_selector,
		R.drawable.main_shutdown_selector,  R.drawable.main_logout_selector,
		R.drawable.main_about_selector,  R.drawable.main_last_known_selector,
		R.drawable.main_products_selector,  R.drawable.main_offline_selector,
		R.drawable.main_messages_selector,  R.drawable.main_stores_selector,
		R.drawable.main_bids_selector, R.drawable.main_reminders_selector, R.drawable.main_notification_center_selector, R.drawable.main_action_items_selector, 
		R.drawable.main_assets_selector, R.drawable.main_work_orders_selector, R.drawable.main_work_orders_selector, R.drawable.main_work_orders_selector,
		R.drawable.main_watchdog_grey, R.drawable.main_users_selector, R.drawable.main_project_selector, R.drawable.main_shopping_cart_selector,
		R.drawable.main_assets_dashboard_selector, R.drawable.main_expenses_selector, R.drawable.main_estimates_selector, 
		R.drawable.main_purchase_orders_selector, R.drawable.main_check_list_selector, R.drawable.main_crew_timetracking_selector, 
		R.drawable.main_shopping_cart_selector, R.drawable.main_generic_entity_selector, R.drawable.main_project_selector, R.drawable.main_invoice_grey};
	
	/**
	 * In the shown code only this array's length is read, as one half of the bounds check done
	 * before an icon is chosen in updateFields.
	 */
	private static String[] deviceFeatureIamgeStringArray = { "main_work_orders_selector",
		"main_work_orders_selector",  "main_customers_selector",
		"main_schedule_selector",  "main_forms_selector",
		"main_tasks_selector",  "main_shopping_cart_selector",
		"main_timetracking_selector",  "main_settings_selector",
		"main_notifications_selector",  "main_emergency_selector",
		"main_timesheet_selector",  "main_poi_selector",
		"main_shutdown_selector",  "main_logout_selector",
		"main_about_selector",  "main_timesheet_selector",
		 "main_product_selector",  "main_offline",
		"main_messages_selector",  "main_store_selector",
		"main_bids_selector", "main_reminders_selector", "main_notifications_center_selector", "main_action_items_selector", 
		"main_assets_selector", "main_work_orders_selector", "main_work_orders_selector", "main_work_orders_selector",
		"main_watchdog_selector", "main_users_selector", "main_projects_selector", "main_shopping_cart_selector",
		"main_assets_dahsboard_selector", "main_expenses_selctor", "main_estimates_selctor", 
		"main_purchase_orders_selctor", "main_check_list_selector", "main_crew_timetracking_selector", 
		"main_shopping_cart_selector", "main_generic_entity", "main_prospects", "main_invoices"};
	
	/**
	 * Private-label image names indexed by feature id. updateFields passes the matching entry to
	 * updatePrivateLabelImage for the first button only.
	 */
	private static String[] privateLabelFeatureIamgeStringArray = { PrivateLabelConstantsBO.MAIN_WORK_ORDERS.getName(),
		PrivateLabelConstantsBO.MAIN_WORK_ORDERS.getName(), PrivateLabelConstantsBO.MAIN_CUSTOMERS.getName(),
		PrivateLabelConstantsBO.MAIN_SCHEDULE.getName(), PrivateLabelConstantsBO.MAIN_FORMS.getName(),
		PrivateLabelConstantsBO.MAIN_TASKS.getName(), PrivateLabelConstantsBO.MAIN_SHOPPING_CART.getName(), PrivateLabelConstantsBO.MAIN_TIMETRACKING.getName(), 
		PrivateLabelConstantsBO.MAIN_SETTINGS.getName(), PrivateLabelConstantsBO.MAIN_NOTIFICATIONS.getName(),
		PrivateLabelConstantsBO.MAIN_EMERGENCY.getName(), PrivateLabelConstantsBO.MAIN_TIMESHEET.getName(),
		PrivateLabelConstantsBO.MAIN_POI.getName(), PrivateLabelConstantsBO.MAIN_SHUTDOWN.getName(),
		PrivateLabelConstantsBO.MAIN_LOGOUT.getName(), PrivateLabelConstantsBO.MAIN_ABOUT.getName(),
		PrivateLabelConstantsBO.MAIN_TIMESHEET.getName(), PrivateLabelConstantsBO.MAIN_PRODUCTS.getName(),
		PrivateLabelConstantsBO.MAIN_OFFLINE.getName(), PrivateLabelConstantsBO.MAIN_MESSAGES.getName(),
		PrivateLabelConstantsBO.MAIN_STORE.getName(), PrivateLabelConstantsBO.MAIN_BIDS.getName(),
		PrivateLabelConstantsBO.MAIN_REMINDERS.getName(), PrivateLabelConstantsBO.MAIN_NOTIFICATION_CENTER.getName(),
		PrivateLabelConstantsBO.MAIN_ACTION_ITEMS.getName(), PrivateLabelConstantsBO.MAIN_ASSETS.getName(),
		PrivateLabelConstantsBO.MAIN_ACCEPT_WORKORDERS.getName(), PrivateLabelConstantsBO.MAIN_ASSIGN_WORKORDERS.getName(), 
		PrivateLabelConstantsBO.MAIN_WORKORDER_MENU.getName(), PrivateLabelConstantsBO.MAIN_WATCHDOG.getName(), 
		PrivateLabelConstantsBO.MAIN_USERS.getName(), PrivateLabelConstantsBO.MAIN_PROJECTS.getName(), 
		PrivateLabelConstantsBO.MAIN_RETURNS.getName(), PrivateLabelConstantsBO.MAIN_ASSETS_DASHBOARD.getName(), 
		PrivateLabelConstantsBO.MAIN_EXPENSES.getName(), PrivateLabelConstantsBO.MAIN_ESTIMATES.getName(), 
		PrivateLabelConstantsBO.MAIN_PURCHASE_ORDERS.getName(), PrivateLabelConstantsBO.MAIN_CHECK_LIST.getName(), 
		PrivateLabelConstantsBO.MAIN_CREW_TIMETRACKING.getName(), PrivateLabelConstantsBO.MAIN_SHOPPING_CART.getName(),
		PrivateLabelConstantsBO.MAIN_GENERIC_ENTITY.getName(), PrivateLabelConstantsBO.MAIN_BIDS.getName(),
		PrivateLabelConstantsBO.MAIN_BIDS.getName()};	
	
	/**
	 * Drawables for the first button (position 0), indexed by feature id. They are set before any
	 * private-label image that may replace them.
	 */
	private static int[] deviceFeatureIamgeOrangeArray = { R.drawable.main_work_orders,
		R.drawable.main_work_orders,  R.drawable.main_customers,
		R.drawable.main_schedule,  R.drawable.main_forms,
		R.drawable.main_tasks,  R.drawable.main_shopping_cart,
		R.drawable.main_timetracking,  R.drawable.main_settings,
		R.drawable.main_notifications,  R.drawable.main_emergency,
		R.drawable.main_timesheet,  R.drawable.main_poi,
		R.drawable.main_shutdown,  R.drawable.main_logout,
		R.drawable.main_about,  R.drawable.main_last_known,
		R.drawable.main_products,  R.drawable.main_offline,
		R.drawable.main_messages,  R.drawable.main_stores,
		R.drawable.main_bids, R.drawable.main_reminders, R.drawable.main_notification_center, R.drawable.main_checklist,
		R.drawable.main_assets, R.drawable.main_work_orders, R.drawable.main_work_orders, R.drawable.main_work_orders,
		R.drawable.main_watchdog, R.drawable.main_assets, R.drawable.main_work_orders, R.drawable.main_shopping_cart,
		R.drawable.main_assets, R.drawable.main_expenses, R.drawable.main_estimates, 
		R.drawable.main_purchase_orders, R.drawable.main_checklist, R.drawable.main_crew_timetracking, 
		R.drawable.main_shopping_cart, R.drawable.main_generic_entity, R.drawable.main_bids,
		R.drawable.main_invoice
	};
	

	/**
	 * Runs the screen's setup. It records the layout ids in the base-class fields before
	 * inflating, then starts at most one private-label download per app process. After that
	 * updateFields fills the buttons, and the Flutter engine group singleton is obtained for its
	 * side effect, with its return value discarded.
	 */
	@Override
	public void createUI() {

		logService.debug(LOG_TAG, "Entry createUI()");
		layoutId = R.layout.main;
		rootViewId = R.id.main_root;
		setContentView(layoutId);
		boolean fromLogin = false;
		// When the intent has no extras, or no "fromLogin" key, fromLogin stays false.
		// updateFields then skips the contractor redirect.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			fromLogin = b.getBoolean("fromLogin");
		}
		RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
		String privateLabel = mApp.getDevicePrivateLabel();
		// The flag is set before execute, so a later createUI in the same process starts no second
		// download, even if this one fails.
		if (mApp.needsPrivateLabel() && !mApp.isGotPrivateLabel()) {
			DownloadPrivateLabelAsyncTask downloadTask = new DownloadPrivateLabelAsyncTask(this);
			mApp.setGotPrivateLabel(true);
			downloadTask.execute(new String[] { privateLabel});
		}
		updateFields(fromLogin);
		FlutterEngineGroupSingleton.getInstance(this);
		logService.debug(LOG_TAG, "Exit createUI()");
	}

	/**
	 * Marks only the given button as pressed and copies its label into the title. For example,
	 * pressImage(2) leaves pressed = {false, false, true, false}. imageArray is created with four
	 * slots, so the length check passes at once, and updateFields must already have filled the
	 * entries.
	 */
	private void pressImage(int index) {
		if (imageArray != null && imageArray.length > 0) {
			for (int i = 0; i < pressed.length; i++) {
				if (i == index) {
					pressed[i] = true;
					imageArray[i].setPressed(true);
				} else {
					pressed[i] = false;
					imageArray[i].setPressed(false);
				}
			}
			titleView.setText(textArray[index].getText());
		}
	}

	/**
	 * The pressed look of a button is not kept while the activity is stopped. It is applied again
	 * from the first true flag, and if no flag is set the method falls back to button 0.
	 */
	@Override
	public void onRestart() {

		logService.debug(LOG_TAG, "Entry onRestart()");
		boolean pressedValue = false;
		for (int i = 0; i < pressed.length; i++) {
			if (pressed[i]) {
				pressImage(i);
				pressedValue = true;
				break;
			}
		}
		if (!pressedValue) {
			pressImage(0);
		}
		super.onRestart();
	}

	private int getScreenOrientation() {

		return getResources().getConfiguration().orientation;
	}

	/**
	 * Rebuilds the four main buttons. The order of steps matters: first the logo, then the
	 * optional contractor redirect, then the sizes, then the feature list, and finally each
	 * button's handlers, icon and label. Later steps overwrite earlier ones, so a generic-entity
	 * or offline label replaces the plain feature label.
	 */
	public void updateFields(boolean fromLogin) {

		layout = (RelativeLayout) findViewById(R.id.main_layout);
		woITLayout = (LinearLayout) findViewById(R.id.wo_main_layout);
		taskITLayout = (LinearLayout) findViewById(R.id.task_main_layout);
		scheduleITLayout = (LinearLayout) findViewById(R.id.schedule_main_layout);
		customerITLayout = (LinearLayout) findViewById(R.id.customer_main_layout);
		logo = (ImageView) findViewById(R.id.main_logo);
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
		String privateLabel = mApp.getDevicePrivateLabel();
		// A private label is used only when the name isn't blank and the app says one is needed.
		// In that case the logo and shortcut icon are fetched only until the main logo counts as
		// downloaded.
		if (privateLabel != null && privateLabel.trim().length() > 0 && mApp.needsPrivateLabel()) {
			if (!mApp.isDownloadedPrivateLabelMainLogo()) {
				updatePrivateLabelImage(logo, PrivateLabelConstantsBO.MAIN_LOGO.getName());
				updateIconShortCut();
			}
		} else {
			// Without a private label, the logo is resolved by name, with R.drawable.main_logo as
			// the fallback id.
			int logoId = getDrawableId("main_logo", R.drawable.main_logo);
			logo.setImageDrawable(getResources().getDrawable(logoId));
		}

		// A contractor arriving straight from login is sent on to the accept-work-order list, with
		// this screen left underneath it.
		if (fromLogin && mApp.isContractor()) {
			Intent intent = new Intent(this, AcceptWorkOrderListActivity.class);
			startActivity(intent);
		}
		// The order of the text views is wo, schedule, customers, tasks. Position i in textArray
		// is paired with position i in imageArray.
		TextView text1 = (TextView) findViewById(R.id.main_text_wo);
		TextView text2 = (TextView) findViewById(R.id.main_text_schedule);
		TextView text3 = (TextView) findViewById(R.id.main_text_customers);
		TextView text4 = (TextView) findViewById(R.id.main_text_tasks);
		textArray[0] = text1;
		textArray[1] = text2;
		textArray[2] = text3;
		textArray[3] = text4;
		int height = 0;
		int width = 0;
		int newHeight = 0;
		int newWidth = 0;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		height = metrics.heightPixels;
		width = metrics.widthPixels;
		int titleHeight = 40;
		// The screen is split into a 3 x 3 grid after 40 pixels are taken off the height. On a
		// 1080 x 1920 portrait display, newHeight = (1920 - 40) / 3 = 626 and newWidth = 360.
		newHeight = (height - titleHeight) / 3;
		newWidth = width / 3;
		int imageHeight = 0;
		// Landscape takes a third off the cell height and portrait takes a quarter. Portrait 626
		// gives 626 - 156 = 470. Landscape 1920 x 1080 gives newHeight 346, so 346 - 115 = 231.
		if (getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
			// In Landscape mode
			imageHeight = newHeight - newHeight / 3;
		} else {
			// In portrait mode
			imageHeight = newHeight - newHeight / 4;
		}

		// The width is one cell plus a sixth of it, using integer division. A cell of 360 gives
		// 360 + 60 = 420, and a cell of 640 gives 640 + 106 = 746.
		int imageWidth = (newWidth) + (newWidth / 6);

		// Each button is resized only when the view and its LayoutParams exist. Otherwise it keeps
		// the sizes from the layout XML.
		ImageView tempImageView = (ImageView) findViewById(R.id.button_work_orders);
		if (tempImageView != null && tempImageView.getLayoutParams() != null) {
			tempImageView.getLayoutParams().height = imageHeight;
			tempImageView.getLayoutParams().width = imageWidth;
		}

		ImageView tempImageSmartTrackView = (ImageView) findViewById(R.id.button_messages);
		if (tempImageSmartTrackView != null && tempImageSmartTrackView.getLayoutParams() != null) {
			tempImageSmartTrackView.getLayoutParams().height = imageHeight;
			tempImageSmartTrackView.getLayoutParams().width = imageWidth;
		}

		ImageView tempImageStyleTraxView = (ImageView) findViewById(R.id.button_alarms);
		if (tempImageStyleTraxView != null && tempImageStyleTraxView.getLayoutParams() != null) {
			tempImageStyleTraxView.getLayoutParams().height = imageHeight;
			tempImageStyleTraxView.getLayoutParams().width = imageWidth;
		}
		ImageView tempTasksImageStyleTraxView = (ImageView) findViewById(R.id.button_tasks);
		if (tempTasksImageStyleTraxView != null && tempTasksImageStyleTraxView.getLayoutParams() != null) {
			tempTasksImageStyleTraxView.getLayoutParams().height = imageHeight;
			tempTasksImageStyleTraxView.getLayoutParams().width = imageWidth;
		}
		// The button order is work orders, messages, alarms, tasks. Every listener and icon below
		// is set through this index.
		imageArray[0] = tempImageView;
		imageArray[1] = tempImageSmartTrackView;
		imageArray[2] = tempImageStyleTraxView;
		imageArray[3] = tempTasksImageStyleTraxView;
		if(logo!=null){
			logo.getLayoutParams().height = imageHeight;
		}

		// Changing LayoutParams fields directly does not lay the views out again, so each changed
		// view asks for a new layout.
		layout.requestLayout();

		tempImageView.requestLayout();
		tempImageSmartTrackView.requestLayout();

		tempImageStyleTraxView.requestLayout();
		tempTasksImageStyleTraxView.requestLayout();
		woITLayout.requestLayout();
		taskITLayout.requestLayout();
		customerITLayout.requestLayout();
		scheduleITLayout.requestLayout();
		logo.requestLayout();
		// getDeviceFeatureOrder returns a comma-separated list of feature ids. Element 0 is
		// skipped. For example "0,3,5,7,9,11" yields ids 3, 5, 7 and 9.
		String deviceFeatureOrder =  getDeviceFeatureOrder();
		List<DeviceFeatureType> deviceFeatureList = new ArrayList<DeviceFeatureType>();

		String[] deviceFeatureOrderArray = deviceFeatureOrder.split(",");
		if (deviceFeatureOrderArray != null) {
			int k=0;
			for (String orderString : deviceFeatureOrderArray) {
				// only the entries at positions 1..4 are shown on the main screen
				if (k>0 && k<5) {
					// An entry that is not a number becomes 0, the default passed to getIntValue.
					// An id that findByID doesn't know is dropped, so the list can hold fewer than
					// four features, and the buttons beyond it keep their layout defaults.
					int id = StringUtil.getIntValue(orderString, 0);
					DeviceFeatureType deviceFeatureType = DeviceFeatureType.findByID(id);

					if (deviceFeatureType != null) {
						deviceFeatureList.add(deviceFeatureType);
					}
				}
				k++;
			}

		}

		int menuItemIndex = 0;
		int totalDeviceFeatureSize = deviceFeatureList.size();
		// menuItemIndex is the button position. It goes up once per feature in list order, so the
		// first valid id fills button 0.
		for (DeviceFeatureType deviceFeatureType : deviceFeatureList) {
			// getIntentByFeature supplies the screen for the feature. MainButtonClickHandler
			// launches it, and a null intent makes the click do nothing.
			Intent intent = getIntentByFeature(deviceFeatureType);
			if (menuItemIndex < 4) {
				View.OnClickListener listener = new MainButtonClickHandler(intent);
				// Logout does not start the intent. It asks for confirmation first, and "No" only
				// dismisses the dialog.
				if (deviceFeatureType == DeviceFeatureType.LOGOUT) {
					listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							new AlertDialog.Builder(MainActivity.this).setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.confirm_logout).setMessage(R.string.confirm_logout_message)
							.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
								// do the logout
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The logout request is passed on to LoginActivity through
									// this extra.
									Intent logoutintent = new Intent(MainActivity.this, LoginActivity.class);
									logoutintent.putExtra("logout", 1); // 1 flags logout
									startActivity(logoutintent);
								}
							}).setNegativeButton(R.string.general_no, null).show();
						}
					};
				} else if (deviceFeatureType == DeviceFeatureType.OFFLINE) {
					
					// The position is copied into a final local so the listener keeps this
					// button's index and not the loop counter's later value.
					final int myIndex = menuItemIndex;
					listener = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.e("MobiDebug", " offline onclick view " + v.toString());
							// The label is chosen from the network mode read before
							// updateNetworkMode runs. Mode 2 shows the offline text and any other
							// mode shows the online text.
							if (mApp.getNetworkMode() == 2) {
								textArray[myIndex].setText(getResources().getString(R.string.menu_mw_offline));
							} else {
								textArray[myIndex].setText(getResources().getString(R.string.menu_mw_online));
							}
							updateNetworkMode();
						}
					};
				}
				//setting the event handlers
				imageArray[menuItemIndex].setOnClickListener(listener);
				// An icon is set only when the feature id fits both the selector array and the
				// name array. Otherwise the button keeps the image from the layout.
				if (deviceFeatureIamgeStringArray.length > deviceFeatureType.getId()
						&& deviceFeatureIamgeArray.length > deviceFeatureType.getId()) {
					//setting icon for the first item based on private label
					if (menuItemIndex == 0) {
						int iconId = deviceFeatureIamgeOrangeArray[deviceFeatureType.getId()];
						imageArray[menuItemIndex].setImageDrawable(getResources().getDrawable(iconId));
						// The private-label image replaces the default only when the app needs a
						// private label, the name array has an entry for this id, and the
						// client-id test passes.
						if (mApp.needsPrivateLabel() && privateLabelFeatureIamgeStringArray.length > deviceFeatureType.getId()
								&& (mApp.getClientId() < 14290 || (mApp.getClientId() > 14290 && menuItemIndex < 1) )) {
							updatePrivateLabelImage(imageArray[menuItemIndex], privateLabelFeatureIamgeStringArray[deviceFeatureType.getId()]);
						}
					} else {
						// Buttons 1 to 3 always take the selector drawable for their feature id.
						int iconId = deviceFeatureIamgeArray[deviceFeatureType.getId()];
						imageArray[menuItemIndex].setImageDrawable(getResources().getDrawable(iconId));
					}
				}
				// This gives the base label. A non-empty entity plural from the application then
				// overrides it.
				if (deviceFeatureStringArray.length > deviceFeatureType.getId()) {
					textArray[menuItemIndex].setText(getResources().getString(deviceFeatureStringArray[deviceFeatureType.getId()]));
				}
				int mwEntityType = RalmeToEntityType.getTypeByDeviceFeature(deviceFeatureType);
				String plural = mApp.getEntityPlural(mwEntityType);
				if (plural != null && !plural.isEmpty()){
					textArray[menuItemIndex].setText(plural);
				}
				// For the generic-entity feature, the first configured option supplies the label
				// and icon, but only if the user may view that option's list. A missing list, a
				// null first entry or a missing permission is logged and leaves the earlier label
				// and icon in place.
				if(deviceFeatureType.getId()==DeviceFeatureType.GENERIC_ENTITY.getId()){
					// for generic entity option
					Log.e("MobiDebug", "generic entity feature " + deviceFeatureType.getId());
					List<ParcelableGenericEntityOption> genericEntityOptionList = mApp.getGenericEntityOptionList();
					if (genericEntityOptionList != null && genericEntityOptionList.size() > 0) {
						ParcelableGenericEntityOption genericEntityOption = genericEntityOptionList.get(0);
						if (genericEntityOption != null) {
							if (mApp.hasAccessToGenericEntity(ActionTypeBO.VIEW_GENERIC_ENTITY_LIST, genericEntityOption.getGenericEntityOptionId())) {
								String iconNamegeneric = PrivateLabelConstantsBO.MAIN_GENERIC_ENTITY.getName();
								if (!mApp.needsPrivateLabel()) {
									iconNamegeneric = PrivateLabelConstantsBO.MAIN_GENERIC_ENTITY.getName();
								}
								// With an option icon "trucks", the name is "main_trucks.png" when
								// a private label is needed and "main_trucks_grey" when it is not.
								if (genericEntityOption.getIconName() != null && !genericEntityOption.getIconName().isEmpty()) {
									iconNamegeneric = "main_" + genericEntityOption.getIconName();
									if (mApp.needsPrivateLabel()) {
										iconNamegeneric += ".png";
									}
									else {
										iconNamegeneric += "_grey";
									}
								}
								textArray[menuItemIndex].setText(genericEntityOption.getTextPlural());
								Log.e("MobiDebug", "generic entity option text set value " + genericEntityOption.getTextPlural());
								// getIdentifier returns 0 when no drawable has that name. The
								// check below then keeps the current icon.
								int iconId = this.getResources().getIdentifier(iconNamegeneric, "drawable", this.getPackageName());
								Log.e("MobiDebug", " generic entity setting the text and icon " + iconNamegeneric + " resourceId " + iconId);
								if (iconId > 0) {
									imageArray[menuItemIndex].setImageDrawable(getResources().getDrawable(iconId));
								}
							}
							else {
								Log.e("MobiDebug", " generic entity VIEW_GENERIC_ENTITY_LIST permission not available ");
							}
						}
						else {
							Log.e("MobiDebug", " generic entity 0 is null ");
						}
					}
					else {
						Log.e("MobiDebug", "generic entity option list null ");
					}
				} 
				// The offline button shows the current state when the screen is built. Mode 2
				// gives the offline text and icon, and any other mode gives the online text and
				// the grey online icon.
				if (deviceFeatureType.getId() == DeviceFeatureType.OFFLINE.getId()) {
					if (mApp.getNetworkMode() == 2) {
						textArray[menuItemIndex].setText(getResources().getString(R.string.menu_mw_offline));
						imageArray[menuItemIndex].setImageDrawable(getResources().getDrawable(R.drawable.main_offline));
					} else {
						textArray[menuItemIndex].setText(getResources().getString(R.string.menu_mw_online));
						imageArray[menuItemIndex].setImageDrawable(getResources().getDrawable(R.drawable.main_online_grey));
					}
				}
			}

			// This is attached to every listed button. It updates the selection and the title on
			// touch.
			final int index = menuItemIndex;
			imageArray[menuItemIndex].setOnTouchListener(new MainButtonTouchHandler(index));

			menuItemIndex++;

		}
	}

	/**
	 * The query results are ignored and the screen is rebuilt. Passing false means a refresh never
	 * repeats the contractor redirect.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO results) {

		updateFields(false);
	}

	/**
	 * Fetches the private-label shortcut icon into the app's files directory if it isn't cached
	 * there. It then asks the launcher to install a shortcut to InitActivity, named after the
	 * private label.
	 */
	public void updateIconShortCut() {
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication)getApplication();
		final String privateLabel = mApp.getDevicePrivateLabel();
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>(){

			@Override
			protected String doInBackground(String... params) {
				// params[0] is the file name and params[1] is the private label. The file name is
				// returned when the file was already cached or was just written. Null is returned
				// after any exception, which is logged.
				try {
					String filename = params[0];
					File privateLabelFile = new File(getFilesDir().getAbsolutePath() + "/" + filename);
					if (!privateLabelFile.exists()) {
						// The download URL joins the application's protocol, serverIp, the fixed
						// /img/privateLabel/ path, the label and the file name.
						String file_path = mApp.getHttpProtocol() + serverIp + "/img/privateLabel/" + params[1] + "/" + filename;
						URL wUrl = new URL(file_path);
						HttpURLConnection connection = (HttpURLConnection) wUrl.openConnection();
						connection.setDoInput(true);
						connection.connect();
						
						InputStream inputStream = connection.getInputStream();
				        // The image is decoded and written back out as PNG at quality 100. If
				        // decoding gives null, compress throws, and the catch below turns that
				        // into a null result.
				        Bitmap mImage = BitmapFactory.decodeStream(inputStream);
				        FileOutputStream fileos = null;
				        ByteArrayOutputStream baos = null;
						try {
							fileos = openFileOutput(filename, Context.MODE_PRIVATE);
				            baos = new ByteArrayOutputStream();
				            mImage.compress(Bitmap.CompressFormat.PNG, 100, baos); 
				            byte[] fileByte = baos.toByteArray();
				            fileos.write(fileByte);
						} finally {
							if (fileos != null) {
								fileos.close();
							}
							if (baos != null) {
								baos.close();
							}
						}						
					}
					return filename;
				} catch (Exception e) { 
					Log.e("MobiDebug", params[0], e);
				} 
				return null;
			}

			@Override
			protected void onPostExecute(String filename) {
				if (filename != null) {
					File iconShortCutFile = new File(getFilesDir().getAbsolutePath() + "/" + filename); 
					if (iconShortCutFile.exists()) {
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
						// The preference flag limits the install request to once per install. It
						// is set only after a broadcast is sent, so a file that fails to decode is
						// tried again on the next call.
						boolean isShortCutInstalled = prefs.getBoolean("isShortCutInstalled", false);
						if (!isShortCutInstalled) {
                            Intent shortcutintent = new Intent(getApplicationContext(), InitActivity.class);
					        shortcutintent.setAction(Intent.ACTION_MAIN);

							Intent intent = new Intent();
		      				intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutintent);
		      				intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, privateLabel);
		      					      				
		      				Bitmap bitmap = BitmapFactory.decodeFile(iconShortCutFile.getAbsolutePath());
		      				if (bitmap != null) {
			      				// The icon is scaled to 80 x 80 pixels with filtering before it is
			      				// placed in the broadcast.
			      				Bitmap mScaledBitmap = Bitmap.createScaledBitmap(bitmap, 80, 80, true);
			    	            intent.putExtra(Intent.EXTRA_SHORTCUT_ICON, mScaledBitmap );
			      				intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			      				getApplicationContext().sendBroadcast(intent);
			      				// commit writes the flag synchronously.
			      				SharedPreferences.Editor editor = prefs.edit();
			      				editor.putBoolean("isShortCutInstalled", true);
			      				editor.commit();
		      				}
						}
					}
				}
			}
			
		};
		
		// Passes the shortcut file name and the label in the order doInBackground reads them.
		task.execute(PrivateLabelConstantsBO.ICON_SHORTCUT.getName(), privateLabel);
	}
	
	/**
	 * Sets up the title bar and the sliding menu, then selects button 0. This sets the title to
	 * the first button's label.
	 */
	@Override
	public void createTitle() {
		updateHomeIcon();
		prepareSlidingMenu();
		pressImage(0);
	}
	


	/**
	 * Asks for the connection status in the background without a progress dialog and without error
	 * processing.
	 */
	@Override
	public void refreshConnectionStatus() {

		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CONNECTION_STATUS);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}

	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	/**
	 * Maps positions 0 to 3 to the POI list, calendar timesheet, emergency and settings screens.
	 * Any other index starts nothing.
	 */
	public class SmartTrackButtonClickHandler implements View.OnClickListener {
		private final int index;

		SmartTrackButtonClickHandler(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (this.index) {
			case 0:
				intent = new Intent(MainActivity.this, PoiListActivity.class);
				break;

			case 1:
				intent = new Intent(MainActivity.this, CalendarTimesheetActivity.class);
				break;
			case 2:
				intent = new Intent(MainActivity.this, EmergencyTabActivity.class);
				break;
			case 3:
				intent = new Intent(MainActivity.this, SettingsActivity.class);
				break;
			default:
				break;
			}
			
			if (intent != null) {
				startActivity(intent);
			}
		}

	}

	/**
	 * Holds the intent chosen for one button and launches it with request code 1. A null intent
	 * makes the click do nothing.
	 */
	public class MainButtonClickHandler implements View.OnClickListener {

		private final Intent intent;

		MainButtonClickHandler(Intent intent) {
			this.intent = intent;
		}

		@Override
		public void onClick(View v) {

			if (this.intent != null) {
				startActivityForResult(intent,1);
			}
		}

	}

	// This handler changes the title view according to the image view which is pressed.
	public class MainButtonTouchHandler implements View.OnTouchListener {

		private final int index;

		MainButtonTouchHandler(int index) {
			this.index = index;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Returning false leaves the event unconsumed, so the click listener on the same view
			// still fires after the title has been updated.
			pressImage(index);
			return false;
		}

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}
