/*
 * Shared base for the app's screens: it wires the lifecycle, a custom title bar with a home icon
 * and a status icon, a left slide menu of features and a right action slide menu, error and
 * progress dialogs, barcode scan dispatch, and helpers that map feature ids to the screens they
 * open. onCreate registers a logout receiver and binds the background service. It then has the
 * subclass build its views through createUI, finds the menus and title views, and calls
 * createTitle; onResume repeats that call through refreshConnectionStatus. Most choices read
 * settings and session state from the RalmeToAndroidApplication object, such as the feature order
 * string, network mode, scan type and private label. Subclasses supply footerItems or
 * actionMenuItems, receive backend results in updateFields, and may override isRalmeToApp to turn
 * off feature navigation.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.ralmeto.device.common.dto.EntityTypeDTO;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.DeviceFeatureType;
import com.ralmeto.devices.android.services.model.bo.MainScreenDeviceActionType;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCountry;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntityOption;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableUIStorage;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.UpdateMobiImageAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.UpdatePrivateLabelImageAsyncTask;
import com.ralmeto.devices.android.ui.controls.MenuControl;
import com.ralmeto.devices.android.ui.controls.ScreenControl;
import com.ralmeto.devices.android.ui.controls.TitleControl;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterUtil;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.services.RemoteBackgroundServiceInterface;
import com.ralmeto.devices.android.widget.ActionSlideMenu;
import com.ralmeto.devices.android.widget.ActionSlideMenuInterface;
import com.ralmeto.devices.android.widget.SlideMenu;
import com.ralmeto.devices.android.widget.SlideMenuInterface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Subclasses must implement createUI, which builds the content view during onCreate, and
 * updateFields, which receives query results. The class also handles slide and action menu clicks,
 * and once onCreate has run it is the default handler for uncaught exceptions on every thread.
 */
public abstract class BaseActivity extends Activity implements
		SlideMenuInterface.OnSlideMenuItemClickListener,
		ActionSlideMenuInterface.OnActionSlideMenuItemClickListener, Thread.UncaughtExceptionHandler {

	/**
	 * Id passed to showDialog by showError(BaseQueryResultsDTO); onCreateDialog and
	 * onPrepareDialog build and fill the error dialog only for this id.
	 */
	protected static final int ERROR_DIALOG_ID = 1;
	protected static final int MENU_DIALOG_ID = 93;
	protected static final int ACTION_MENU_DIALOG_ID = 94;
	/**
	 * Request code matched in onRequestPermissionsResult; answers to any other code are ignored
	 * there.
	 */
	protected static final int RALMETO_PERMISSION_REQUEST_CODE = 99;
	/**
	 * Shared by all instances; used to log dialog and view-cleanup errors that are caught rather
	 * than thrown.
	 */
	protected static final LogService logService = AndroidLogFactory.getLogService();
	
	protected int layoutId;

	// ////////////////////////////////////////////////////////
	// CLASS VARIABLES
	// ////////////////////////////////////////////////////////
	private String LOG_TAG = BaseActivity.class.getName();
	/**
	 * Passed to TitleControl.setTitleContent on each home icon refresh, so a subclass must set it
	 * before onCreate builds the title.
	 */
	protected String title = "";
	/**
	 * Replaced in onCreate by the application's server value when that value is non-null and
	 * non-empty.
	 */
	protected String serverIp = "platform.ralmeto.com";
	/**
	 * Copied from the application's isSecureCall in onCreate.
	 */
	protected boolean ssl = false;
	protected boolean loginScreen = false;
	/**
	 * When true, onCreate locks the screen to whichever orientation it has at creation time,
	 * through setDefaultOrientation.
	 */
	protected boolean useNaturalOrientation = false;

	// ////////////////////////////////////////////////////////
	// UI objects
	// ////////////////////////////////////////////////////////
	// helper classes
	MenuControl menuControl = new MenuControl();
	/**
	 * Fills the title area from the title, stored UI settings and connection status each time
	 * updateHomeIcon runs.
	 */
	TitleControl titleControl = new TitleControl();
	// UI fields
	protected TextView titleView;
	/**
	 * Found by id icon_status in onCreate; stays null when the layout has no such view, and
	 * clearTitle then skips it.
	 */
	protected ImageView statusIcon;
	/**
	 * Kept from onCreateDialog so onPause can tell whether the error dialog is on screen.
	 */
	private Dialog errorDialog = null;
	/**
	 * Queue of shown progress dialogs: showProgressDialog appends and closeProgressDialog
	 * dismisses and removes the head, so each close matches the oldest open dialog.
	 */
	protected List<ProgressDialog> progressDialogList = new ArrayList<ProgressDialog>();

	/**
	 * Left feature menu; null when the layout has no slideMenu view, and callers such as onKeyUp,
	 * createTitle and clearMenu check for that.
	 */
	protected SlideMenu slidemenu;
	/**
	 * Right action menu filled from actionMenuItems; createActionMenu looks it up again if it is
	 * still null.
	 */
	protected ActionSlideMenu actionSlidingMenu;

	// Resources
	protected int[] footerIconArray;
	protected int[] footerIconTextArray;
	/**
	 * Set by a subclass before createActionMenuWithFooterItems, createFooter or createButtons;
	 * each item supplies a label, or a label string id, and a click listener.
	 */
	protected FooterItem[] footerItems;
	private int naturalOrientation;

	// ////////////////////////////////////////////////////////
	// boolean fields
	// ////////////////////////////////////////////////////////
	protected boolean loginRequested = false;
	/**
	 * Read in onCreate before the window feature is requested, so it has to be set before
	 * super.onCreate runs, for example in a field initializer.
	 */
	protected boolean noTitle = false;
	/**
	 * True only while the local service connection is delivered; onStop unbinds only when it is
	 * set.
	 */
	protected boolean boundService = false;
	protected boolean executeLocalService = false;
	/**
	 * Guards uncaughtException so a second exception raised during crash handling returns at once.
	 */
	private boolean crashing = false;

	// ////////////////////////////////////////////////////////
	// Handlers
	// ////////////////////////////////////////////////////////
	final Handler handler = new Handler();

	/**
	 * Any message posted here refreshes the title and home icon on the thread that created the
	 * activity.
	 */
	Handler updateTitleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateHomeIcon();
		}
	};

	/**
	 * Registered in onCreate and unregistered in onDestroy.
	 */
	protected BroadcastReceiver broadcastReceiver;

	// ////////////////////////////////////////////////////////
	// Status fields (used internally)
	// ////////////////////////////////////////////////////////

	// saved status (user and device status)
	protected int backendResultStatus = 0;
	/**
	 * Starts as an empty QUERY_NONE result so onRequestPermissionsResult has a result to pass to
	 * updateFields even before any query has run.
	 */
	protected BaseQueryResultsDTO queryResult = new BaseQueryResultsDTO(
			QueryTypeEnum.QUERY_NONE);
	/**
	 * Last error handed to showError(BaseQueryResultsDTO); prepareErrorDialog and its button
	 * listeners read it at click time, so each new error replaces what the dialog shows and does.
	 */
	protected BaseQueryResultsDTO errorResult = null;
	/**
	 * True until the first onPause.
	 */
	protected boolean inCreationState = true;
	/**
	 * True from onStart until onPause.
	 */
	protected boolean showing = false;
	/**
	 * Built from footerItems or set by a subclass. createActionMenu and onActionSlideMenuItemClick
	 * both number its non-null entries from 1, so click ids match menu items only while the array
	 * is unchanged between the two calls.
	 */
	protected ActionMenuItem[] actionMenuItems;
	/**
	 * Id of a subclass view whose drawables onDestroy releases; 0 means none.
	 */
	protected int rootViewId;
	
	/**
	 * Created in onCreate, so unbindFromBackgroundService does nothing before then.
	 */
	private RemoteBackgroundServiceInterface service;
	/**
	 * Set by onServiceConnected; null until the bind started in onCreate or onRestart delivers the
	 * binder.
	 */
	protected RalmeToBackgroundService localService;


	/**
	 * Returns the locally bound service, not a remote proxy; null until the connection arrives.
	 */
	public RalmeToBackgroundService getRemoteInterface() {
		return localService;
	}

	/**
	 * Delegates to the remote interface; this is separate from the local binding that onStop
	 * releases.
	 */
	public void unbindFromBackgroundService(){
		if(service!=null){
			service.unbindFromBackgroundService();
		}
	}

	@Override
	public void onStart() {
		Log.d(LOG_TAG, "Entry onStart() ");

		super.onStart();
		showing = true;
		Log.d(LOG_TAG, "Exit onStart() ");
	}

	@Override
	public void onStop() {
		Log.d(LOG_TAG, "Entry onStop() ");

		// unbindService throws IllegalArgumentException when the connection is not registered;
		// that is caught and logged, and boundService then stays true.
		if (boundService) {
			try{
				unbindService(mConnection);				
				boundService = false;
			}catch(IllegalArgumentException ex){
				Log.e("MobiDebug", "Error in unbindService as it is not registered ");
			}
			
		}
		// Dismisses only the oldest open progress dialog; any others remain open and queued.
		closeProgressDialog();
		super.onStop();
		Log.d(LOG_TAG, "Exit onStop() ");

	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * Order matters: the window feature must be requested before createUI sets the content view,
	 * and setFeatureInt for the custom title, the view lookups and createTitle must follow it,
	 * because they need the content and title views in place.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		
		// finish this activity when a logout broadcast is received
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralmeto.devices.android.ACTION_LOGOUT");
		// Every live activity built on this class finishes when the logout action is broadcast, so
		// one broadcast closes all of them.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				BaseActivity.this.finish();
			}
		};
		registerReceiver(broadcastReceiver, intentFilter);
		
		// Uses the runtime subclass name so log lines show which screen wrote them.
		LOG_TAG = this.getClass().getName();
		
		Log.d(LOG_TAG, "Entry onCreate()");
		super.onCreate(savedInstanceState);
		// Installs this activity as the process-wide default handler, so the most recently created
		// activity replaces earlier ones.
		Thread.setDefaultUncaughtExceptionHandler(this);
		service = new RemoteBackgroundServiceInterface(this);
		ScreenControl.applyScreenTheme(this);

		if (noTitle) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		} else {
			requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		}

		// retrieve information from the application
		RalmeToAndroidApplication mwo = (RalmeToAndroidApplication) getApplication();
		// Keeps the default server value when the application has none or an empty one.
		if (mwo.getServerIp() != null && !mwo.getServerIp().isEmpty()) {
			this.serverIp = mwo.getServerIp();
		}
		this.ssl = mwo.isSecureCall();

		final Intent intent = new Intent();
        // BIND_AUTO_CREATE starts the service if needed; localService and boundService are set
        // later, in onServiceConnected, not when this call returns.
        bindService(new Intent(this, RalmeToBackgroundService.class), mConnection,Context.BIND_AUTO_CREATE);  
      
		// create the UI - delegated to extending classes
		createUI();

		// The menu built here is replaced by the layout's slideMenu view on the next line; when
		// the layout has none, slidemenu ends up null and every slide menu feature that checks for
		// null is skipped.
		slidemenu = new SlideMenu(this, R.menu.slide, this, 333);
		slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
		if (slidemenu != null) {
			// Sets up the inflated menu with the slide menu resource and this activity as the
			// click listener.
			slidemenu.init(this, R.menu.slide, this, 333);
		}

		actionSlidingMenu = new ActionSlideMenu(this, R.menu.action_slide, this,
				333);
		// Same pattern as the slide menu: the layout's actionSlideMenu view, or null.
		actionSlidingMenu = (ActionSlideMenu) findViewById(R.id.actionSlideMenu);
		if (actionSlidingMenu != null) {
			actionSlidingMenu.init(this, R.menu.action_slide, this, 333);
		}

		// setFeatureInt is valid only when FEATURE_CUSTOM_TITLE was requested above, hence the
		// same noTitle test.
		if (!noTitle)
			getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
					R.layout.ralmeto_title);

		// The title views come from the custom title layout, so they are looked up only after that
		// layout is installed.
		View view = findViewById(R.id.ralmetoTitle);
		if (view != null) {
			titleView = (TextView) view;
		}
		view = findViewById(R.id.icon_status);
		if (view != null) {
			statusIcon = (ImageView) view;
		}

		// put title and actions on top of the menu
		createTitle();

		// use natural orientation. don't use portrait only
		if (useNaturalOrientation)
			setDefaultOrientation();
		Log.d(LOG_TAG, "Exit onCreate()");
	}

	/**
	 * boundService becomes true only once the connection is delivered, and onStop unbinds only in
	 * that case, setting it back to false; onRestart binds again.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		// The cast holds only when the service hands back its own LocalBinder, which requires the
		// service to run in this process.
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			RalmeToBackgroundService.LocalBinder binder = (RalmeToBackgroundService.LocalBinder) service;
			localService = binder.getService();
			boundService = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Called when the service's process ends unexpectedly; localService keeps its last
			// value.
			boundService = false;
		}
	};

	/**
	 * Called from onCreate after the window feature request and before any view lookup;
	 * implementations set the content view here and may fill footerItems or actionMenuItems.
	 */
	protected abstract void createUI();

	@Override
	protected void onDestroy() {
		Log.d(LOG_TAG, "Entry Destroy()");
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskList = am
				.getRunningTasks(30);

		if (taskList != null) {
			int size = taskList.size();

		}
		// Unregistered before super.onDestroy; onCreate always registers it, so it is non-null
		// here unless a subclass cleared it.
		if (broadcastReceiver != null)
			unregisterReceiver(broadcastReceiver);
		super.onDestroy();

		// Only one footer variant is released: footer_slider is tried only when the layout has no
		// footer view.
		View view = findViewById(R.id.footer);
		if (view != null) {
			unbindDrawables(view);
		} else {
			view = findViewById(R.id.footer_slider);

			if (view != null) {
				unbindDrawables(view);
			}

		}

		clearMenu();
		clearActionMenu();
		// rootViewId stays 0 unless a subclass sets it, so by default only the footer and the two
		// menus are released.
		if (rootViewId != 0) {
			view = findViewById(rootViewId);
			if (view != null) {
				unbindDrawables(view);
			}
		}

		Log.d(LOG_TAG, "HeapAllocatedSize:" + Debug.getNativeHeapAllocatedSize());
		Log.d(LOG_TAG, "HeapMaxSize:" + Runtime.getRuntime().maxMemory());
		Log.d(LOG_TAG, "Exit Destroy()");
	}

	/**
	 * Receives backend results; onRequestPermissionsResult also calls it with queryResult.
	 */
	public abstract void updateFields(
			BaseQueryResultsDTO result);

	/**
	 * Hook for subclasses; the base does nothing.
	 */
	public void saveActivityData() {
		// do nothing by default
	}

	public void setFromConnectionStatusInTitle(BaseQueryResultsDTO baseQueryResultsDTO) {

	}

	public void setFromCacheInTitle() {

	}

	/**
	 * Method to refreshConnectionStatus and Sync status, updating respective
	 * icons
	 * 
	 */
	public void refreshConnectionStatus() {
		// Rebuilds the home icon, the slide menu and the action menu; onResume calls it each time
		// the screen comes back.
		createTitle();
	}

	// ////////////////////////////////////////////////////////////////////
	// Title Creation methods
	// ////////////////////////////////////////////////////////////////////

	/**
	 * Method to refresh the title
	 * 
	 * @param newTitle
	 */
	public void updateTitle(String newTitle) {
		// Null or empty titles are ignored and the current text is kept.
		if (newTitle != null && newTitle.length() > 0) {
			if (titleView != null) {
				titleView.setText(newTitle);
			}
		}
	}

	/**
	 * override superclass version
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// use the menu key to show the menu
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// The menu key only opens the slide menu; a second press does not close it.
			if (slidemenu != null && !slidemenu.isMenuIsShown()) {
				slidemenu.show();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open slide menu, then an open action menu, and only when
			// neither is open falls through to the default back handling.
			if (slidemenu != null && slidemenu.isMenuIsShown()) {
				slidemenu.hide();
			} else if (actionSlidingMenu != null
					&& actionSlidingMenu.isMenuIsShown()) {
				actionSlidingMenu.hide();
			} else
				super.onKeyUp(keyCode, event);
		} else {
			super.onKeyUp(keyCode, event);
		}
		// Returns true for every key, so the event counts as consumed whichever branch ran.
		return true;
	}

	public void updateStatus(ParcelableStatus status) {
		// A null status leaves the application's stored status as it was.
		if (status != null) {
			RalmeToAndroidApplication mawa = (RalmeToAndroidApplication) this
					.getApplication();
			mawa.setStatus(status);
		}
	}

	public void clearTitle() {

		// Releases the home and status icon drawables and listeners; the views themselves stay in
		// the layout.
		ImageView view = (ImageView) findViewById(R.id.icon_home);

		if (view != null) {

			unbindDrawables(view);
		}

		if (statusIcon != null) {

			unbindDrawables(statusIcon);
		}
	}

	/**
	 * Order: title and home icon first, then the slide menu only when present, then the action
	 * menu from actionMenuItems.
	 */
	public void createTitle() {
		updateHomeIcon();
		if (slidemenu != null) {
			prepareSlidingMenu();
		}
		createActionMenu();
	}

	public void updateHomeIconForProgress(){
		RalmeToAndroidApplication mawa = (RalmeToAndroidApplication) getApplication();
		// Shows the home icon and picks its image from the network mode: mode 2 gets the offline
		// image, any other mode the transparent one. With no status stored in the application the
		// icon is made visible but its image is left unchanged.
		final ImageView iconHome = (ImageView) findViewById(R.id.icon_home);
		if (iconHome != null) {
			iconHome.setVisibility(View.VISIBLE);
			if (iconHome != null && mawa.getStatus() != null) {
				// network mode 2 is offline
				if (mawa.getNetworkMode() == 2) {

					iconHome.setImageDrawable(getResources().getDrawable(
							R.drawable.nav_offline_tbg));
				} else {
					iconHome.setImageDrawable(getResources().getDrawable(
							R.drawable.list_transparent_background));
					mawa.isSyncInProgress();
				}
			}
		}
	}
	public void updateTitleText(String title) {
		// Looks the title view up on each call instead of using the cached titleView.
		TextView titleTV = (TextView) findViewById(R.id.ralmetoTitle);
		if (titleTV != null) {
		titleTV.setText(title);
		}
	}
	public void updateHomeIcon() {
		RalmeToAndroidApplication mawa = (RalmeToAndroidApplication) getApplication();
		ParcelableUIStorage uiStorage = mawa.getUiStorage();
		int connectionStatus = mawa.getConnectionStatus();
		
		// TitleControl fills the title area before the icon is updated.
		titleControl.setTitleContent(this, title, uiStorage, connectionStatus);

			ImageView iconHome = (ImageView) findViewById(R.id.icon_home);
			if (iconHome != null) {
				
				// The icon image is chosen before its click listener is attached.
				updateHomeIconForProgress();
				// Tapping the home icon opens the slide menu; with no slide menu it does nothing.
				iconHome.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (slidemenu != null) {
							slidemenu.show();
						}

					}
				});
			}
		}

	/**
	 * Each click starts the same Intent object; when the id is not in the layout nothing is bound.
	 */
	protected void addButtonHandler(int id, final Intent intent) {

		Button button = (Button) findViewById(id);

		if (button != null) {
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(intent);
				}
			});
		}

	}

	/**
	 * Same as addButtonHandler but for a view of any type.
	 */
	protected void addViewHandler(int id, final Intent intent) {

		View view = (View) findViewById(id);

		if (view != null) {

			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(intent);
				}
			});
		}
	}

	protected void addBackButtonHandler() {

		// The back button finishes the activity without setting a result; a layout without it gets
		// no handler.
		Button button = (Button) findViewById(R.id.button_back);

		if (button != null) {
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					finish();
				}
			});
		}
	}

	public void showError() {
		// Uses the general failure text when no specific message id is given.
		if(!isFinishing())
			showError(R.string.failedDialog_general_text);
	}

	public void showError(int statusMessageID) {
		if(!isFinishing()){
			try{
				// Plain alert with one close button that only dismisses it; it cannot be cancelled
				// with back.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getResources().getString(statusMessageID))
						.setCancelable(false)
						.setPositiveButton(
								getResources().getString(
										R.string.failedDialog_close),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										// do nothing
									}
								});
				AlertDialog alert = builder.create();
				// show throws BadTokenException when the activity's window token is no longer
				// valid; that case is dropped silently.
				alert.show();
			}catch(WindowManager.BadTokenException ex){

			}
			
	}
	}
	public void showError(BaseQueryResultsDTO baseQueryResultsDTO) {

		if(!isFinishing()){
			try{
				if (baseQueryResultsDTO != null) {
					// Stored before showDialog so onCreateDialog and onPrepareDialog fill the
					// dialog from this result; a null result falls back to the plain general error
					// alert.
					errorResult = baseQueryResultsDTO;
					showDialog(ERROR_DIALOG_ID);
				} else {
					showError();
				}				
			}catch(WindowManager.BadTokenException ex){
				logService.error(LOG_TAG, "Error in show dialog as this activity might not be in front", ex);
			}

		}

	}

	public void showProgressDialog() {

		if(!isFinishing()){
			try{
				// Uses the general progress text; a BadTokenException from showing is logged
				// instead of thrown.
				showProgressDialog(R.string.progressDlg_general_text);		
			}catch(WindowManager.BadTokenException ex){
				logService.error(LOG_TAG, "Error in show progress dialog this activity might not be in front", ex);

			}
		}

	}

	protected void showProgressDialog(int statusMessageID) {

		if(!isFinishing()){
			// Indeterminate dialog centered on screen; it joins the list only after show returns,
			// so a failed show leaves the list unchanged.
			ProgressDialog progressDialog = new ProgressDialog(this,
					R.style.customProgressBar);

			progressDialog
					.setMessage(getResources().getString(
							statusMessageID));
			progressDialog.getWindow().setGravity(Gravity.CENTER);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			synchronized (progressDialogList) {
				progressDialogList.add(progressDialog);
			}
		}

	}

	public void closeProgressDialog() {

		synchronized (progressDialogList) {
			// With an empty list nothing happens.
			if (progressDialogList != null && progressDialogList.size() > 0) {
				// Head first: with dialogs A then B shown, the first close dismisses A and leaves
				// [B], the second dismisses B and leaves an empty list.
				ProgressDialog progressDialog = progressDialogList.get(0);
				if (progressDialog != null && progressDialog.isShowing()) {
					try{
						// Any failure while dismissing is logged, and the dialog is still removed
						// from the list.
						progressDialog.dismiss();
					}catch(Throwable ex){
						Log.e("MobiDebug", "Error in dismissing the progress dialog");

					}
				}
				// A one-element list is replaced by a new empty list; a longer list becomes the
				// view of everything after its head.
				if (progressDialogList.size() > 1) {
					progressDialogList = progressDialogList.subList(1, progressDialogList.size());
				} else
					progressDialogList = new ArrayList<ProgressDialog>();
			}
		}

	}

	public void processLogin() {
		// CLEAR_TOP closes the activities above an existing LoginActivity in the task instead of
		// stacking a new one on top.
		Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * The base implementation does nothing and opens no screen.
	 */
	public void goToBraintreePayment(String brainTreeClientToken, String description, double amount, String buttonText, int requestCode) {

	}

	public void goToRennoniaPayment(String brainTreeClientToken, String description, double amount, String buttonText, int requestCode) {
		// Opens the payment screen for a result under requestCode; the token, description, amount
		// and button text are not passed to it.
		Intent intent = new Intent(this, AddRennoniaPaymentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityForResult(intent, requestCode);
	}

	/**
	 * The base returns null for every result.
	 */
	public String getBraintreePaymentResult(int resultCode, Intent data) {
		return null;
	}

	public void goToRfidReader(int requestCode) {
		// The base only shows a not-implemented toast; requestCode is not used.
		showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.rfid_not_implemented));
	}

	// scan types: 2 custom, 3 Motorola, 4 Unitech, 5 Honeywell, 6 Alien
	public void scan(int requestCode) {
		// Dispatches on the application's scan type; every branch returns its result through
		// onActivityResult under requestCode. Any type without a branch uses the zxing
		// IntentIntegrator scan in the mode from getScanMode.
		RalmeToAndroidApplication mawa = (RalmeToAndroidApplication) getApplication();
		// Type 2 sends a scan intent straight to the zxing package; if no activity handles it, a
		// toast says the customized scanner is unavailable and the standard IntentIntegrator scan
		// runs instead.
		if (mawa.getScanType() == 2) {
			Intent intent = new Intent(
					"com.sdgsystems.zxing.client.SCAN");
			intent.setPackage("com.google.zxing.client.android");
			try {
				startActivityForResult(intent, requestCode);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.customized_barcode_scan_not_available),
						Toast.LENGTH_SHORT).show();
				IntentIntegrator.initiateScan(this, requestCode, getScanMode());
			}
		} else if (mawa.getScanType() == 3) {
			// Types 3, 6, 4 and 5 each start a scanner activity of this app.
			startActivityForResult(new Intent(this, MotorolaScanActivity.class),
					requestCode);
		}else if (mawa.getScanType() == 6) {
			startActivityForResult(new Intent(this, AlienBarcodeReaderActivity.class),
					requestCode);
		} else if (mawa.getScanType() == 4) {
			startActivityForResult(new Intent(this, UnitechScanActivity.class),
					requestCode);
		} else if (mawa.getScanType() == 5) {
			startActivityForResult(new Intent(this, HoneyWellMainActivity.class),
					requestCode);
		} else {
			IntentIntegrator.initiateScan(this, requestCode, getScanMode());
		}
	}

	public void scanMultiple(int requestCode) {
		// Same dispatch as scan, except that type 3 adds the multipleScan extra and type 6 has no
		// branch, so it falls through to the IntentIntegrator scan.
		RalmeToAndroidApplication mawa = (RalmeToAndroidApplication) getApplication();
		if (mawa.getScanType() == 2) {
			Intent intent = new Intent(
					"com.sdgsystems.zxing.client.SCAN");
			intent.setPackage("com.google.zxing.client.android");
			try {
				startActivityForResult(intent, requestCode);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.customized_barcode_scan_not_available),
						Toast.LENGTH_SHORT).show();
				IntentIntegrator.initiateScan(this, requestCode, getScanMode());
			}
		} else if (mawa.getScanType() == 3) {
			Intent intent = new Intent(this, MotorolaScanActivity.class);
			intent.putExtra("multipleScan", true);
			startActivityForResult(intent, requestCode);
		} else if (mawa.getScanType() == 4) {
			startActivityForResult(new Intent(this, UnitechScanActivity.class),
					requestCode);
		} else if (mawa.getScanType() == 5) {
			startActivityForResult(new Intent(this, HoneyWellMainActivity.class),
					requestCode);
		} else {
			IntentIntegrator.initiateScan(this, requestCode, getScanMode());
		}
	}

	/**
	 * The method to return scanner mode.
	 */
	public String getScanMode() {
		// Maps the application's scan mode to a zxing mode string: 2 gives PDF417_MODE, 3
		// AZTEC_MODE, 4 DATA_MATRIX_MODE, and any other value all code types.
		RalmeToAndroidApplication mawa = (RalmeToAndroidApplication) getApplication();
		if(mawa.getScanMode() == 2){
			return "PDF417_MODE";
		}else if(mawa.getScanMode() == 3){
			return "AZTEC_MODE";
		}else if(mawa.getScanMode() == 4){
			return "DATA_MATRIX_MODE";
		}
		return IntentIntegrator.ALL_CODE_TYPES;

	}
	

	public void linkifyPhone(TextView view) {
		// With the auto-link mask off, later setText calls do not re-link by that mask; addLinks
		// then adds email and phone links to the current text only.
		view.setAutoLinkMask(0);
		Linkify.addLinks(view, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
	}

	public void prepareErrorDialog(final Dialog dialog) {
		// Fills the error dialog from errorResult. The whole body runs only when the layout has
		// the details text view, which starts hidden each time.
		TextView errorText = (TextView) dialog
				.findViewById(R.id.error_dlg_text);
		final TextView detailsText = (TextView) dialog
				.findViewById(R.id.error_dlg_details_text);

		String[] errorTitles = getResources().getStringArray(
				R.array.error_title_list);
		String[] errorTexts = getResources().getStringArray(
				R.array.error_text_list);

		if (detailsText != null) {
			detailsText.setVisibility(View.GONE);

			if (errorResult != null) {
				// The error code indexes both resource arrays, so it is used only when both arrays
				// are longer than it. Example: code 3 with details Timeout gives title
				// errorTitles[3] and text Timeout; details of 300 or more characters give
				// errorTexts[3] as text and show the full details only behind the details button.
				// Code 17 always takes the array text.
				if (errorTitles.length > errorResult.getErrorCode()
						&& errorTexts.length > errorResult.getErrorCode()) {
					dialog.setTitle(errorTitles[errorResult.getErrorCode()]);
					boolean errorDetailsAvailable = false;
					if (errorResult.getErrorDetails() != null
							&& errorResult.getErrorDetails().length() < 300) {
						errorText.setText(errorResult.getErrorDetails());
						errorDetailsAvailable = true;
					}
					// error code 17: token expired
					if (errorResult.getErrorCode() == 17
							|| !errorDetailsAvailable)
						errorText.setText(errorTexts[errorResult.getErrorCode()]);
				} else {
					// Codes beyond either array get the generic unknown-error title and message.
					dialog.setTitle(getResources().getString(R.string.unknown_error));
					errorText.setText(getResources().getString(
							R.string.unknown_error_message));
				}
			}

			final Button button_close = (Button) dialog
					.findViewById(R.id.error_dlg_close);
			final Button button_details = (Button) dialog
					.findViewById(R.id.error_dlg_details);

			// The details button is shown for every error, but it changes its label only when
			// details exist.
			button_details.setVisibility(View.VISIBLE);
			final String hide = getResources().getString(R.string.error_dlg_hide);
			final String details = getResources().getString(
					R.string.error_dlg_details);
			button_details.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// isShown is false while the view is GONE, so the first tap reveals the
					// details and the next one hides them.
					if (!detailsText.isShown()) {
						detailsText.setVisibility(View.VISIBLE);
						if ((errorResult != null)
								&& errorResult.getErrorDetails() != null) {
							detailsText.setText(errorResult.getErrorDetails());
							button_details.setText(hide);
						}
					} else {
						detailsText.setVisibility(View.GONE);
						if ((errorResult != null)
								&& errorResult.getErrorDetails() != null)
							button_details.setText(details);
					}
				}
			});

			button_close.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					// Closing on code 17 goes to login with the logout extra, clearing the
					// activities above it; any other code collapses the details first so the next
					// showing starts collapsed.
					if(errorResult != null && errorResult.getErrorCode() == 17){
						dialog.dismiss();
						Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
						intent.putExtra("logout", 1);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}else{
						detailsText.setVisibility(View.GONE);
						button_details.setText(details);
						dialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * The framework calls this before every showing, so a reused error dialog is refilled from the
	 * current errorResult.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case ERROR_DIALOG_ID:
			prepareErrorDialog(dialog);
			break;
		default:
			super.onPrepareDialog(id, dialog);
			break;
		}
	}

	/**
	 * With managed dialogs the framework calls this only on the first showDialog for an id and
	 * reuses the dialog afterwards, so the size and errorDialog are set once.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case ERROR_DIALOG_ID:
			dialog = new Dialog(this, R.style.errorDlgTheme);
			dialog.setContentView(R.layout.error_dialog);

			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display d = wm.getDefaultDisplay();
			int width = d.getWidth();
			int height = d.getHeight();
			// Six sevenths of the display width and three fifths of its height; on a 1080 by 1920
			// display, integer division gives 925 by 1152 pixels.
			dialog.getWindow().setLayout(6 * width / 7, 3 * height / 5);
			errorDialog = dialog;
			prepareErrorDialog(dialog);
			break;

		// Any other id returns null.
		default:
			break;
		}
		return dialog;
	}

	public void addBlankSlidingMenuItem() {
		// Spacer with id 0, no icon and an empty label; slidemenu must be non-null before calling.
		SlideMenu.SlideMenuItem menuItemBlank = new SlideMenu.SlideMenuItem();
		menuItemBlank.id = 0;
		menuItemBlank.icon = null;
		menuItemBlank.label = "";
		menuItemBlank.iconName = null;
		slidemenu.addMenuItem(menuItemBlank);
	}

	/**
	 * Generic slide menu item add
	 */
	public void addSlidingMenuItem(int menuId, int iconId,
			String label, String iconName) {
		// getDrawable throws Resources.NotFoundException for an invalid iconId. The item id is the
		// feature id that onSlideMenuItemClick maps back with findByID.
		SlideMenu.SlideMenuItem menuItem = new SlideMenu.SlideMenuItem();
		menuItem.id = menuId;
		menuItem.icon = getResources().getDrawable(iconId);
		menuItem.label = label;
		menuItem.iconName = iconName;
		slidemenu.addMenuItem(menuItem);
	}

	/**
	 * Generic entity slide menu item add
	 */
	public void addGenericEntitySlidingMenuItem(int menuId, int iconId,
			String label, String iconName, long optionId) {
		// Adds the option id that onSlideGenericMenuItemClick passes on to the generic entity list
		// screen.
		SlideMenu.SlideMenuItem menuItem = new SlideMenu.SlideMenuItem();
		menuItem.id = menuId;
		menuItem.icon = getResources().getDrawable(iconId);
		menuItem.label = label;
		menuItem.iconName = iconName;
		menuItem.genericEntityOptionId = optionId;
		slidemenu.addMenuItem(menuItem);
	}


	/**
	 * Asset type slide menu item add
	 */
	public void addAssetTypeSlidingMenuItem(int menuId, int iconId,
			String label, String iconName, long typeId, String typeNameSingular) {
		// The type id and singular name reach onSlideTypeMenuItemClick, which opens the matching
		// list filtered by that type.
		SlideMenu.SlideMenuItem menuItem = new SlideMenu.SlideMenuItem();
		menuItem.id = menuId;
		menuItem.icon = getResources().getDrawable(iconId);
		menuItem.label = label;
		menuItem.iconName = iconName;
		menuItem.typeId = typeId;
		menuItem.typeNameSingular = typeNameSingular;
		slidemenu.addMenuItem(menuItem);
	}

	/**
	 * User type slide menu item add
	 */
	public void addUserTypeSlidingMenuItem(int menuId, int iconId,
			String label, String iconName, long typeId, String typeNameSingular) {
		SlideMenu.SlideMenuItem menuItem = new SlideMenu.SlideMenuItem();
		menuItem.id = menuId;
		menuItem.icon = getResources().getDrawable(iconId);
		menuItem.label = label;
		menuItem.iconName = iconName;
		menuItem.typeId = typeId;
		menuItem.typeNameSingular = typeNameSingular;
		slidemenu.addMenuItem(menuItem);
	}

	public boolean hasDeviceFeature(int deviceFeatureId) {
		// Exact match on the comma-separated ids of the active order: with order 0,11,12, feature
		// 1 gives false and feature 11 gives true. This class's getDeviceFeatureOrder always
		// starts from a default, so the string is not null.
		String idString = getDeviceFeatureOrder();

		List<String> ids = new ArrayList<String>();
		String[] deviceFeatureIds = idString.split(",");
		if (deviceFeatureIds != null) {
			for (String deviceFeatureIdString : deviceFeatureIds) {
				if(deviceFeatureIdString.equals(""+deviceFeatureId))
					return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds the slide menu: STATUS first, then generic entity options up front when allowed,
	 * then one item per id in the feature order, with per-type and per-option items following
	 * ASSETS, GENERIC_ENTITY and USERS. Drawables of the old items are released before the items
	 * are cleared.
	 */
	protected void prepareSlidingMenu() {
		RalmeToAndroidApplication mawa = (RalmeToAndroidApplication) getApplication();
		int deviceFeatureId = 0;
		// create menu items according to deviceFeatureOrder
		String idString = getDeviceFeatureOrder();

		int label = 0;
		String privateLabelIconName = null;

		String devicePrivateLabel = mawa.getDevicePrivateLabel();
		String[] deviceFeatureIds = null;
		boolean hasOptions = false;
		if (idString != null) {
			deviceFeatureIds = idString.split(",");
			// When the order string contains 40 anywhere, the up-front option items below are
			// skipped.
			if (idString.contains("40")) {
				hasOptions = true;
			}
		}

		if (slidemenu != null) {
			unbindDrawables(slidemenu);
			slidemenu.clearMenuItems();
			addSlidingMenuItem(DeviceFeatureType.STATUS.getId(), R.drawable.list_transparent_background, getResources().getString(R.string.menu_mw_status), null);

				// Contractors and orders containing 40 get no up-front options, and each remaining
				// option needs list-view access. The icon name is nav_ plus the option's icon,
				// with .png added under a private label, so icon truck gives nav_truck or
				// nav_truck.png; options without an icon use the generic entity icon name.
				if (!mawa.isContractor() && !hasOptions) {
					List<ParcelableGenericEntityOption> parcelableGenericEntityOptionList = mawa.getGenericEntityOptionList();
					if (parcelableGenericEntityOptionList != null) {
						for (ParcelableGenericEntityOption parcelableGenericEntityOption : parcelableGenericEntityOptionList) {
							if (parcelableGenericEntityOption != null) {

								if(mawa.hasAccessToGenericEntity(ActionTypeBO.VIEW_GENERIC_ENTITY_LIST, parcelableGenericEntityOption.getGenericEntityOptionId())){
									privateLabelIconName = PrivateLabelConstantsBO.NAV_GENERIC_ENTITY.getName();
									if(parcelableGenericEntityOption.getIconName() != null && !parcelableGenericEntityOption.getIconName().isEmpty()){
										privateLabelIconName = "nav_"+parcelableGenericEntityOption.getIconName();
										if(mawa.needsPrivateLabel()){
											privateLabelIconName +=".png";
										}
									}
									addGenericEntitySlidingMenuItem(DeviceFeatureType.GENERIC_ENTITY.getId(), R.drawable.nav_generic_entity_tbg,
											parcelableGenericEntityOption.getTextPlural(), privateLabelIconName, parcelableGenericEntityOption.getGenericEntityOptionId());
								}

							}
						}
					}
				}

				if (deviceFeatureIds != null) {
					int deviceFeatureIdsLength = deviceFeatureIds.length;

					for (int i = 0; i < deviceFeatureIdsLength; i++) {
						// Non-numeric ids parse to 0; ids with no feature type, or beyond the
						// label array, add nothing.
						int idInt = StringUtil.getIntValue(deviceFeatureIds[i], 0);
						privateLabelIconName = null;
						DeviceFeatureType deviceFeatureType = DeviceFeatureType.findByID(idInt);
						if(deviceFeatureType != null){
							if (MenuListViewUtil.deviceFeatureStringArray.length > deviceFeatureType
									.getId()) {

								deviceFeatureId = deviceFeatureType.getId();
								// The label and the transparent icon come from parallel arrays
								// indexed by feature id.
								label = MenuListViewUtil.deviceFeatureStringArray[deviceFeatureId];
								int iconId = MenuListViewUtil.deviceFeatureTransparentIamgeArray[deviceFeatureId];
	
								// The offline entry works as a toggle: while network mode is 2 it
								// shows as the online entry with the online icon, otherwise as
								// offline.
								if (label == R.string.menu_mw_offline) {
									// network mode 2 is offline
									if (mawa.getNetworkMode() == 2) {
										label = R.string.menu_mw_online;
										privateLabelIconName = PrivateLabelConstantsBO.NAV_ONLINE.getName();
										iconId=R.drawable.nav_online_tbg;
									} else {
										label = R.string.menu_mw_offline;
										privateLabelIconName = PrivateLabelConstantsBO.NAV_OFFLINE.getName();
									}
								}
	
								String entityPlural = getResources().getString(label);
								// A non-blank plural configured in the application for this
								// feature's entity type replaces the resource label.
								String staticEntityPlural = mawa.getEntityPlural(RalmeToEntityType
										.getTypeByDeviceFeature(deviceFeatureType));
	
								if (staticEntityPlural != null
										&& staticEntityPlural.trim().length() > 0) {
									entityPlural = staticEntityPlural;
								}
	
								
								// Private label branch: the icon name comes from the private label
								// image array unless the toggle already chose one, and the
								// GENERIC_ENTITY item itself is not added, only its options
								// further down. This branch has none of the access checks of the
								// other branch.
								if (mawa.needsPrivateLabel()
										&& MenuListViewUtil.privateLabelIntcomexIamgeStringArray.length > deviceFeatureType
												.getId()) {
									if (privateLabelIconName == null) {
										privateLabelIconName = MenuListViewUtil.privateLabelIntcomexIamgeStringArray[deviceFeatureType
												.getId()];
									}
									if (deviceFeatureType != DeviceFeatureType.GENERIC_ENTITY) {
										addSlidingMenuItem(deviceFeatureId,
												iconId, entityPlural,
												privateLabelIconName);
	
									}
								} else {
									// Without a private label, estimates, expenses and purchase
									// orders need their view rights; other features are added as
									// they are, with no icon name.
									boolean addItemToMenu = true;
	
									if (deviceFeatureType != DeviceFeatureType.GENERIC_ENTITY) {
										if (deviceFeatureType.getId() == DeviceFeatureType.ESTIMATES.getId()) {
											if (!mawa.hasAccessTo(ActionTypeBO.VIEW_QUOTE)) {
												addItemToMenu = false;
											}
										}
	
										if (deviceFeatureType.getId() == DeviceFeatureType.EXPENSE.getId()) {
											if (!mawa.hasAccessTo(ActionTypeBO.VIEW_EXPENSE)) {
												addItemToMenu = false;
											}
										}
	
										if (deviceFeatureType.getId() == DeviceFeatureType.PURCHASE_ORDERS.getId()) {
											if (!mawa.hasAccessTo(ActionTypeBO.VIEW_PURCHASE_REQUEST)) {
												addItemToMenu = false;
											}
										}
	
										if(addItemToMenu){
											// add all but private label
											addSlidingMenuItem(deviceFeatureType.getId(), iconId,
													entityPlural, null);
										}
									}
	
								}
	
								// After the assets item comes one item per asset type marked for
								// the menu, reusing the assets icon and the icon name left from
								// this pass.
								if (deviceFeatureType.getId() == DeviceFeatureType.ASSETS.getId()) {
	
									List<EntityTypeDTO> assetTypeList = mawa.getAssetTypeList();
	
									// create search equipment menu
									if (assetTypeList != null && assetTypeList.size() > 0) {
										for (int assetTypeIndex = 0; assetTypeIndex < assetTypeList
												.size(); assetTypeIndex++) {
											EntityTypeDTO typeDto = assetTypeList
													.get(assetTypeIndex);
											if (typeDto != null && typeDto.isShowInMenu()) {
												addAssetTypeSlidingMenuItem(deviceFeatureType.getId(), iconId,
														typeDto.getPluralText(), privateLabelIconName, typeDto.getId(), typeDto.getName());
											}
										}
									}
								}
							
	
								// Expands into one item per option with list-view access. The icon
								// name is nav_ plus the option's icon, with .png under a private
								// label; without an option icon it is the generic entity icon
								// name.
								if (deviceFeatureType.getId() == DeviceFeatureType.GENERIC_ENTITY.getId()) {
	
									List<ParcelableGenericEntityOption> parcelableGenericEntityOptionList = mawa.getGenericEntityOptionList();
									if (parcelableGenericEntityOptionList != null) {
	
										for (ParcelableGenericEntityOption parcelableGenericEntityOption : parcelableGenericEntityOptionList) {
											if (parcelableGenericEntityOption != null) {
	
												if(mawa.hasAccessToGenericEntity(ActionTypeBO.VIEW_GENERIC_ENTITY_LIST, parcelableGenericEntityOption.getGenericEntityOptionId())){
	
													if (!mawa.needsPrivateLabel()) {
														privateLabelIconName=PrivateLabelConstantsBO.NAV_GENERIC_ENTITY.getName();
													}
													if(parcelableGenericEntityOption.getIconName() != null && !parcelableGenericEntityOption.getIconName().isEmpty()){
														privateLabelIconName = "nav_"+parcelableGenericEntityOption.getIconName();
														if(mawa.needsPrivateLabel()){
															
															privateLabelIconName +=".png";
														}
													}else{
														privateLabelIconName = PrivateLabelConstantsBO.NAV_GENERIC_ENTITY.getName();
													}

													addGenericEntitySlidingMenuItem(DeviceFeatureType.GENERIC_ENTITY.getId(),
															R.drawable.nav_generic_entity_tbg,
															parcelableGenericEntityOption.getTextPlural(), 
															privateLabelIconName,
															parcelableGenericEntityOption.getGenericEntityOptionId());
												}
											}

										}
									}
								}
	
								// Same as the assets expansion, for user types.
								if (deviceFeatureType.getId() == DeviceFeatureType.USERS.getId()) {
									List<EntityTypeDTO> userTypeList = mawa.getUserTypeList();
	
									// create user tool menu
									if (userTypeList != null && userTypeList.size() > 0) {
										for (int userTypeIndex = 0; userTypeIndex < userTypeList.size(); userTypeIndex++) {
	
											EntityTypeDTO typeDto = userTypeList.get(userTypeIndex);
											if (typeDto != null && typeDto.isShowInMenu()) {
												addUserTypeSlidingMenuItem(deviceFeatureType.getId(), iconId,
														typeDto.getPluralText(), privateLabelIconName, typeDto.getId(), typeDto.getName());
	
											}
										}
									}
								}
							}
						}
					}

					// Counts ids in the order, not items added: an order of nine ids gets the
					// blank spacer even when some of them were filtered out.
					if (deviceFeatureIdsLength > 8) {
						// add a spacer item when the menu overflows
						addBlankSlidingMenuItem();
					}
				}
		}

	}


	public String getEntityPluralName(DeviceFeatureType deviceFeatureType) {
		// Null for a null type; otherwise the application's configured plural, which may itself be
		// null.
		RalmeToAndroidApplication mawa = (RalmeToAndroidApplication) getApplication();

		String entityPlural = null;
		if (deviceFeatureType != null) {
			entityPlural= mawa.getEntityPlural(RalmeToEntityType
					.getTypeByDeviceFeature(deviceFeatureType));
		}

		return entityPlural;
	}
	

	public String getEntitySingularName(DeviceFeatureType deviceFeatureType) {
		RalmeToAndroidApplication mawa = (RalmeToAndroidApplication) getApplication();

		String entitySingular = null;
		if (deviceFeatureType != null) {
			entitySingular= mawa.getEntitySingular(RalmeToEntityType
					.getTypeByDeviceFeature(deviceFeatureType));
		}

		return entitySingular;
	}
	
	
	public String getDeviceFeatureOrder() {
		// Chooses the feature order. Product type 1 uses the client order or its own default;
		// contractors get fixed orders, one for client 747 and one for the rest, whatever the
		// client order is; linked accounts get id 21 inserted before id 1; everyone else uses the
		// client order or this first default.
		String deviceFeatureSetting = "0,1,3,2,5,7,4,9,8,10,17,13,14,15";

		RalmeToAndroidApplication ralmeToAndroidApplication = (RalmeToAndroidApplication) getApplication();

		String clientDeviceFeatureOrder = ralmeToAndroidApplication
				.getDeviceFeatureOrder();

		// Tested first, so product type 1 takes precedence over the contractor and linked-account
		// cases.
		if (ralmeToAndroidApplication.getProductType() == 1) {
			deviceFeatureSetting = "0,11,12,8,10,19,16,13,14,15";
			if (clientDeviceFeatureOrder != null
					&& clientDeviceFeatureOrder.length() > 0) {
				deviceFeatureSetting = clientDeviceFeatureOrder;
			}
		} else if (ralmeToAndroidApplication.isContractor()) {
					
			if(ralmeToAndroidApplication.getClientId() == 747){
				deviceFeatureSetting = "0,21,1,3,19,26,27,9,8,13,14,15";
			}else{
				deviceFeatureSetting = "0,28,19,10,14,1,26,27,13,15";
			}
			
		} else if (ralmeToAndroidApplication.isServiceConnectionLinkedAccount()) {
			if (clientDeviceFeatureOrder != null
					&& clientDeviceFeatureOrder.length() > 0) {
				// 21 is inserted in front of the id 1: ",1," in the order with a comma added at each
				// end starts where that id starts in the order, so "11" or a last "1" is no problem.
				// Example: "0,1,3" splits at index 2 into "0," and "1,3", giving "0,21,1,3"; "0,3,1"
				// gives "0,3,21,1". A client order without id 1 is kept as it is.
				int insertIndex = ("," + clientDeviceFeatureOrder + ",").indexOf(",1,");

				if (insertIndex != -1) {
					String firstPart = clientDeviceFeatureOrder.substring(0,
							insertIndex);
					String secondPart = clientDeviceFeatureOrder
							.substring(insertIndex);
					firstPart += "21,";

					deviceFeatureSetting = firstPart + secondPart;
				} else {
					deviceFeatureSetting = clientDeviceFeatureOrder;
				}

			} else {
				// Linked accounts with no client order use this fixed order.
				deviceFeatureSetting = "0,1,21,3,2,5,7,4,9,8,10,17,13,14,15";
			}
		} else {
			if (clientDeviceFeatureOrder != null
					&& clientDeviceFeatureOrder.length() > 0) {
				deviceFeatureSetting = clientDeviceFeatureOrder;
			}
		}

		return deviceFeatureSetting;
	}

	/**
	 * Passes the application's main action list through unchanged.
	 */
	public String getDeviceMainActionTypeOrder() {
		RalmeToAndroidApplication ralmeToAndroidApplication = (RalmeToAndroidApplication) getApplication();

		return ralmeToAndroidApplication.getDeviceMainActionList();
	}

	public Intent getWorkOrderListIntent(){

		// The custom list screen when the application asks for it, otherwise the standard work
		// order list.
		RalmeToAndroidApplication mawa = (RalmeToAndroidApplication) getApplication();
		Intent worOrderListIntent = null;
		if(mawa.isUseCustomWoList()){
			worOrderListIntent = new Intent(this, CustomWorkOrderListActivity.class);
		}else{
			worOrderListIntent = new Intent(this, WorkOrderListActivity.class);
		}		

		return worOrderListIntent;
	}
	
	/**
	 * Both navigation switches call this, so an override changes where HOME leads from either.
	 */
	public Intent getHomeIntent() {
		return new Intent(this, MainActivity.class);

	}
	
	/**
	 * Returns null when isRalmeToApp is false, for a null or unmapped feature, and for generic
	 * entities when the first option is missing or not viewable.
	 */
	public Intent getIntentByFeature(DeviceFeatureType deviceFeatureType){
		// Same mapping as onSlideMenuItemClick, but it returns the intent without flags for the
		// caller to start. LOGOUT here builds the login intent directly with no confirmation, and
		// OFFLINE, STATUS and PROSPECTS are not mapped.
		Intent intent = null; 
		
		if(!isRalmeToApp()){
			return null;
		}

		RalmeToAndroidApplication mawa = (RalmeToAndroidApplication) getApplication();
		if (deviceFeatureType != null) {
			switch (deviceFeatureType) {
			case HOME:
				intent = getHomeIntent();
				break;
			case WORKORDERS:
				intent = getWorkOrderListIntent();
				break;
			case STORES:
				intent = new Intent(this, StoreListActivity.class);
				break;
			case CUSTOMERS:
				intent = new Intent(this, AlphabeticalCustomerListActivity.class);
				break;
			case USERS:
				intent = new Intent(this, UserListActivity.class);
				break;
			case INVOICES:
				intent = new Intent(this, InvoiceListActivity.class);
				break;
			case PROJECTS:
				intent = new Intent(this, ProjectListActivity.class);
				break;
			// Trace: client id 21500, 18500 or 17216 gets the calendar activity, while 17000 or
			// 18000 gets the schedule list.
			case SCHEDULE:
				// these clients use the Flutter calendar
				if(mawa.getClientId() > 21495){
					intent = new Intent(this, FlutterCalendarActivity.class);
				} else if(mawa.getClientId() > 18000 || 
						mawa.getClientId() == 17216
						){
					intent = new Intent(this, FlutterCalendarActivity.class);
				}else{
					intent = new Intent(this, ScheduleListActivity.class);
				}
				break;
			case FORMS:
				intent = getFormListIntent();
				break;
			case TASKS:
				intent = new Intent(this, TaskListActivity.class);
				break;
			case TIME_TRACKING:
				intent = getTimeTrackingIntent();
				break;
			case CREW_TIME_TRACKING:
				intent = new Intent(this, NewProjectTimeTrackingActivity.class);
				intent.putExtra("crewTimeTrackingFlag", true);
				// crewId is added only for a positive crew id; the crew flag is always set.
				if(mawa.getMyCrewId() > 0){
					intent.putExtra("crewId", mawa.getMyCrewId());
				}
				break;
			case SALES_ORDERS:
				intent = getSalesIntent();
				break;
			case SALES_ORDER_RETURNS:
				intent = new Intent(this, SalesOrderReturnListActivity.class);
				break;
			case SALES_RETURNS:
				intent = new Intent(this, SalesReturnListActivity.class);
				break;
			case EXPENSE:
				intent = new Intent(this, ExpenseListActivity.class);
				break;
			case ESTIMATES:
				intent = new Intent(this, EstimateListActivity.class);
				break;
			case PURCHASE_ORDERS:
				intent = new Intent(this, PurchaseOrderListActivity.class);
				break;
			case NOTIFICATIONS:
				intent = new Intent(this, NotificationListActivity.class);
				break;
			case NOTIFICATION_CENTER:
				intent = new Intent(this, NotificationCenterActivity.class);
				break;
			case ACTION_ITEMS:
				intent = new Intent(this, ActionItemListActivity.class);
				break;
			case ASSETS:

				intent = getAssetListIntent();
				break;
			case ASSET_DASHBOARD:
				intent = new Intent(this, AssetListActivity.class);
				break;
			case SETTINGS:
				intent = new Intent(this, SettingsActivity.class);
				break;
			case TIMESHEET:
				intent = new Intent(this, TimesheetListActivity.class);
				break;
			case POI:
				intent = new Intent(this, PoiListActivity.class);
				break;
			case EMERGENCY:
				intent = new Intent(this, EmergencyActivity.class);
				break;
			case WATCHDOG:
				intent = new Intent(this, EmergencyTabActivity.class);
				break;
			case SHUTDOWN:
				intent = new Intent(this, ShutdownActivity.class);
				break;
			case LOGOUT:
				intent = new Intent(this, LoginActivity.class);
				intent.putExtra("logout", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				break;
			case ABOUT:
					intent = new Intent(this, AboutRalmetoActivity.class);
				break;
			case LAST_KNOWN_LOCATION:
				intent = new Intent(this, LKLMapActivity.class);
				break;
			case PRODUCTS:
				intent = getProductIntent();
				break;
			case MESSAGES:
				intent = new Intent(this, MessageListActivity.class);
				break;

			case REMINDERS:
				intent = new Intent(this, ReminderListActivity.class);
				break;
			case CHECK_LIST:
				intent = new Intent(this, CheckListActivity.class);
				break;
			case AVAILABLE_WORKORDERS:
				intent = new Intent(this, AvailableWorkOrderListActivity.class);
				break;
			case ACCEPT_WORKORDERS:
				intent = new Intent(this, AcceptWorkOrderListActivity.class);
				break;
			case ASSIGN_WORKORDERS:
				intent = new Intent(this, AssignWorkOrderListActivity.class);
				break;
			case WORKORDER_MENU:
				intent = new Intent(this, WorkOrderMenuActivity.class);
				break;


			case GENERIC_ENTITY:

				List<ParcelableGenericEntityOption> localParcelableGenericEntityOptionList = mawa.getGenericEntityOptionList();
				// Only the first option is opened, and only with list-view access; otherwise the
				// result stays null.
				if (localParcelableGenericEntityOptionList != null && localParcelableGenericEntityOptionList.size() > 0) {

					// get first option
					ParcelableGenericEntityOption parcelableGenericEntityOption = localParcelableGenericEntityOptionList
							.get(0);
					if (parcelableGenericEntityOption != null) {
						if(mawa.hasAccessToGenericEntity(ActionTypeBO.VIEW_GENERIC_ENTITY_LIST, parcelableGenericEntityOption.getGenericEntityOptionId())){
							intent = new Intent(this, GenericEntityListActivity.class);
							intent.putExtra("genericEntityOptionId",
									parcelableGenericEntityOption.getGenericEntityOptionId());					
						}
					}
				}
			
				break;

			default:
				break;
			}
		}
		
		return intent;
	}
	

	protected void updateNetworkMode(){
		// Asks the backend to switch network mode in the background with neither a progress dialog
		// nor error processing; the slide menu's OFFLINE entry triggers it.
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_NETWORK_MODE);
		BaseAsyncTask backendServiceMethodTask = new BaseAsyncTask(this);
		
        backendServiceMethodTask.setProcessError(false);
		backendServiceMethodTask.setShowProgressDialog(false);
		backendServiceMethodTask.execute(queryRequest);

	
	}
	
	public Intent getAssetListIntent(){
		
		return new Intent(this, SearchEquipmentActivity.class);
		
	}
	
	/**
	 * New or old time tracking screen, chosen by the application setting.
	 */
	public Intent getTimeTrackingIntent(){
		RalmeToAndroidApplication mawa = (RalmeToAndroidApplication) getApplication();
		Intent intent = null;
		if(mawa.isUseNewTimeTracking()){
			intent = new Intent(this, UserTimeTrackingActivity.class);
		}else{
			intent = new Intent(this, TimeTrackingActivity.class);
		}

		return intent;
	}
	
	/**
	 * Category list or plain form list, chosen by the application setting.
	 */
	public Intent getFormListIntent(){
		RalmeToAndroidApplication mawa = (RalmeToAndroidApplication) getApplication();
		Intent intent = null;
		if(mawa.isShowFormCategoryList()){
			intent = new Intent(this, FormCategoryListActivity.class);
		}else{
			intent = new Intent(this, StandAloneFormListActivity.class);
		}

		return intent;

	}
	
	/**
	 * Store-inventory mode opens the sales order menu; otherwise the plain sales order list opens.
	 */
	public Intent getSalesIntent(){
		RalmeToAndroidApplication mawa = (RalmeToAndroidApplication) getApplication();
		Intent intent = null;
		if(mawa.isSalesOrderStoreInventory()){
			intent = new Intent(this, SalesOrderMenuActivity.class);
		}else{
			intent = new Intent(this, SalesOrderListActivity.class);
		}

		return intent;

	}
	
	public Intent getProductIntent(){
		
		return new Intent(this, ProductMenuActivity.class);	
	}
	
	
	public Intent getDeviceMainActionIntent(MainScreenDeviceActionType mainScreenDeviceActionType) {
		// Null for a null or unlisted action type.
		Intent intent = null;
		RalmeToAndroidApplication mawa = (RalmeToAndroidApplication) getApplication();
		if (mainScreenDeviceActionType != null) {
			switch (mainScreenDeviceActionType) {
			case ADD_SALES_ORDER:
				// In store-inventory mode a new sales order is prefilled with the assigned
				// customer id, the store name as company name and type id 3, and opened directly;
				// otherwise the customer list opens in sales-order mode so a customer is picked
				// first.
				if(mawa.isSalesOrderStoreInventory()){
					ParcelableSalesOrder salesOrder = new ParcelableSalesOrder();
					ParcelableCustomer parcelableCustomer = new ParcelableCustomer();
					parcelableCustomer.setCustomerId(mawa.getAssignedCustomerId());
					parcelableCustomer.setCompanyName(mawa.getStoreName());
					salesOrder.setCustomer(parcelableCustomer);
					salesOrder.setTypeId(3);
					salesOrder.setTypeName("");
					
					intent = new Intent(this, SalesOrderActivity.class);
					intent.putExtra("salesOrder", salesOrder);
				}else{
					intent = new Intent(this, AlphabeticalCustomerListActivity.class);
					intent.putExtra("salesOrderFlag", true);
				}
				break;
			case ADD_TASK:
				intent = new Intent(this, TaskActivity.class);
				break;
			case ADD_WORK_ORDER:
				intent = new Intent(this, WorkOrderAddActivity.class);
				intent.putExtra("addWorkOrderFlag", true);
				break;
			default:
				intent = null;
				break;
			}
		}
		return intent;

	}
	
	// common code to define buttons and FooterItems when a listener is needed/void function
		// footerItems should be created in child class create ui call
		protected void createActionMenuWithFooterItems(){
			// Sized to footerItems.length; null footer items leave trailing null slots, which the
			// menu builders skip. Example: items [A, null, B] give [A, B, null] as action items.
			int actionMenuitemCount = 0;
			if (footerItems != null) {
				actionMenuItems = new ActionMenuItem[footerItems.length];
				for (FooterItem item : footerItems) {

					if (item != null) {
						actionMenuItems[actionMenuitemCount] = new ActionMenuItem(item);
						actionMenuitemCount++;
					}
				}
				// Runs only when footerItems is set; otherwise actionMenuItems keeps its previous
				// value and the menu is not rebuilt.
				createActionMenu();
			}
		}

		// standard onclick listener handling create ui call
			protected void createFooter() {
				addInlineActionItems();
			}

			protected void createButtons() {
				addButtons();
			}

			protected void setVisibiltyForFooterIcon(int footerIconIndex, int visibility){

				FooterUtil.setVisibility(this, footerIconIndex, visibility);

			}

			
			@Override
			protected void onResume() {
				Log.d(LOG_TAG, "Entry onResume() ");
				super.onResume();
				// Runs on every resume, so feature settings or a network mode changed on another
				// screen show up in the menus.
				refreshConnectionStatus();

			}

			// close a showing error or progress dialog and finish the activity
			@Override
			protected void onPause() {
				// Only the error dialog and the head of the progress list are checked; a dismissed
				// progress dialog stays in progressDialogList.
				inCreationState = false;
				Log.d(LOG_TAG, "Entry onPause() ");
				super.onPause();
				showing = false;
				if(errorDialog != null && errorDialog.isShowing()){
					errorDialog.dismiss();
					this.finish();
				}else if(progressDialogList != null && progressDialogList.size() > 0){
					ProgressDialog progressDialog = progressDialogList.get(0);
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						this.finish();
					}
				}
				super.onPause();

			}

			public void createErrorDialog(int statusMessageID) {
				// Unlike showError, this has no isFinishing check and catches nothing, so it must
				// be called while the activity window is valid.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getResources().getString(statusMessageID))
						.setCancelable(false)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}

			// GETTER/SETTER
			
			public boolean isShowing() {
				return showing;
			}

			public void setShowing(boolean showing) {
				this.showing = showing;
			}

			/**
			 * Depth first: children are released before their parent, and the parent's children
			 * are removed only after the loop, which reads them by index.
			 */
			protected void unbindDrawables(View view) {
				if (view == null) {
					return;
				}
				if (view instanceof ViewGroup) {
					for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
						unbindDrawables(((ViewGroup) view).getChildAt(i));
					}
					// AdapterView does not support removeAllViews
					if (!(view instanceof AdapterView)) {
						// Other failures during removal are logged and cleanup goes on.
						try {
							((ViewGroup) view).removeAllViews();
						} catch (Throwable ex) {
							logService.error(LOG_TAG, "error in deallocating drwables", ex);
						}
					}
				}
				// Runs for every view, groups included, after its children.
				nullViewDrawable(view);
			}

			private void nullViewDrawable(View view) {
				// Detaching the background's callback drops the drawable's reference back to the
				// view; the click listener and background are cleared as well. Failures are
				// ignored so cleanup continues.
				try {
					if (view.getBackground() != null) {
						view.getBackground().setCallback(null);
					}
					view.setOnClickListener(null);
					view.setBackgroundDrawable(null);
				} catch (Exception ex) {
				}
				// Image views also lose their foreground image.
				if (view instanceof ImageView) {
					try {
						ImageView imageView = (ImageView) view;
						imageView.setImageDrawable(null);
						imageView.setBackgroundDrawable(null);
					} catch (Exception ex) {
					}
				}
			}

			protected void showToast(int toastLength, String message) {
				// Inflates the custom toast layout and shows it centered vertically for the given
				// length constant.
				View layout = getLayoutInflater().inflate(R.layout.toast_layout,
						(ViewGroup) findViewById(R.id.toast_layout_root));
				TextView text = (TextView) layout.findViewById(R.id.toast_text);
				text.setText(message);
				Toast toast = new Toast(getApplicationContext());
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(toastLength);
				toast.setView(layout);
				toast.show();
			}

			public boolean isLoginScreen() {
				return loginScreen;
			}

			public void setLoginScreen(boolean loginScreen) {
				this.loginScreen = loginScreen;
			}

			public Drawable getDrawable(String name) {
				// Delegates with the device private label.
				return getDrawable(name, ((RalmeToAndroidApplication) getApplication()).getDevicePrivateLabel());
			}

			public String getStringResource(String name, String privateLabel) {
				// Reads the resource id from R.string by field name through reflection; with label
				// x, name title becomes title_x. Any lookup failure prints the trace and returns
				// null, with no fallback to the unlabeled name.
				String resourceName = name;
				if (privateLabel != null && privateLabel.length() > 0) {
					resourceName = name + "_" + privateLabel;
				}
				try {
					Field field = R.string.class.getField(resourceName);
					try {
						int resourceId = field.getInt(null);
						return getResources().getString(resourceId);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						return null;
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						return null;
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
				return null;
			}

			public Drawable getDrawable(String name, String privateLabel) {
				// Looks up name as given on R.drawable by reflection; privateLabel is not part of
				// the lookup, and a missing field gives null.
				try {
					Field field = R.drawable.class.getField(name);
					try {
						int resourceId = field.getInt(null);
						return getResources().getDrawable(resourceId);
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
						return null;
					} catch (IllegalAccessException e) {
						e.printStackTrace();
						return null;
					}
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
				return null;
			}

			/**
			 * Same suffixing as getStringResource, but returns defaultId when the field is missing
			 * or resolves to 0. Example: name save, label x and default 7 give the id of save_x
			 * when it exists, otherwise 7.
			 */
			public int getStringId(String name, String privateLabel, int defaultId) {
				if (privateLabel != null && privateLabel.length() > 0) {
					name = name + "_" + privateLabel;
				}
				int resourceId = 0;
				if (name != null && name.length() > 0) {
					try {
						Field field = R.string.class.getField(name);
						try {
							resourceId = field.getInt(null);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
				}
				return resourceId != 0 ? resourceId : defaultId;
			}

			/**
			 * Drawable counterpart of getStringId with the same suffixing and fallback.
			 */
			public int getDrawableId(String name, String privateLabel, int defaultId) {
				if (privateLabel != null && privateLabel.length() > 0) {
					name = name + "_" + privateLabel;
				}
				int resourceId = 0;
				if (name != null && name.length() > 0) {
					try {
						Field field = R.drawable.class.getField(name);
						try {
							resourceId = field.getInt(null);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
					}
				}
				return resourceId != 0 ? resourceId : defaultId;
			}

			/**
			 * The base returns defaultId unchanged and does not use name.
			 */
			public int getDrawableId(String name, int defaultId) {
				return defaultId;
			}

			@Override
			public void onSlideGenericMenuItemClick(int itemId, long genericEntityOptionsId) {
				// itemId is not used; the option id alone picks the list. CLEAR_TOP reuses a list
				// activity already in the task by closing those above it.
				Intent intent = new Intent(this, GenericEntityListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("genericEntityOptionId", genericEntityOptionsId);
				startActivity(intent);
			}

			@Override
			public void onSlideTypeMenuItemClick(int itemId, long typeId, String typePluralName, String typeSingularName) {
				// Opens the work order, user or asset list filtered by the type id, under a
				// different extra key for each (woTypeId, userTypeId, assetTypeId) and with both
				// type names; other feature ids do nothing.
				DeviceFeatureType deviceFeatureType = DeviceFeatureType.findByID(itemId);
				Intent intent = null;
				if (deviceFeatureType != null) {
					switch (deviceFeatureType) {
					case WORKORDERS:
						intent = new Intent(this, WorkOrderListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("woTypeId", typeId);
						intent.putExtra("typeSingular", typeSingularName);
						intent.putExtra("typePlural", typePluralName);
						startActivity(intent);
						break;
					case USERS:
						intent = new Intent(this, UserListActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("userTypeId", typeId);
						intent.putExtra("typeSingular", typeSingularName);
						intent.putExtra("typePlural", typePluralName);
						startActivity(intent);
						break;
					case ASSETS:
						intent = new Intent(this, SearchEquipmentActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("assetTypeId", typeId);
						intent.putExtra("typeSingular", typeSingularName);
						intent.putExtra("typePlural", typePluralName);
						startActivity(intent);
						break;
					default:
						break;
					}
				}
			}

			
			@Override
			public void onSlideMenuItemClick(int itemId) {
				// Overriding isRalmeToApp to return false turns off all slide menu navigation
				// here.
				if(!isRalmeToApp()){
					return;
				}
				// The chosen intent is started at the end with CLEAR_TOP added; branches that
				// leave intent null start nothing.
				RalmeToAndroidApplication mawa = (RalmeToAndroidApplication) getApplication();
				Intent intent = null;
				DeviceFeatureType deviceFeatureType = DeviceFeatureType.findByID(itemId);
				if (deviceFeatureType != null) {
					switch (deviceFeatureType) {
					case HOME:
						intent = getHomeIntent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						break;
					case WORKORDERS:
						intent = getWorkOrderListIntent();
						break;
					case STORES:
						intent = new Intent(this, StoreListActivity.class);
						break;
					case CUSTOMERS:
						intent = new Intent(this, AlphabeticalCustomerListActivity.class);
						break;
					case USERS:
						intent = new Intent(this, UserListActivity.class);
						break;
					case INVOICES:
						intent = new Intent(this, InvoiceListActivity.class);
						break;
					case PROJECTS:
						intent = new Intent(this, ProjectListActivity.class);
						break;
					case FORMS:
						intent = getFormListIntent();
						break;
					case TASKS:
						intent = new Intent(this, TaskListActivity.class);
						break;
					case SCHEDULE:
						// these clients use the Flutter calendar
						if(mawa.getClientId() > 21495){
							intent = new Intent(this, FlutterCalendarActivity.class);
						} else if(mawa.getClientId() > 18000 || 
								mawa.getClientId() == 17216
								){
							intent = new Intent(this, FlutterCalendarActivity.class);
						}else{
							intent = new Intent(this, ScheduleListActivity.class);
						}
						break;
					case TIME_TRACKING:
						intent = getTimeTrackingIntent();

						break;
					case CREW_TIME_TRACKING:
						intent = new Intent(this, NewProjectTimeTrackingActivity.class);
						intent.putExtra("crewTimeTrackingFlag", true);
						if(mawa.getMyCrewId() > 0){
							intent.putExtra("crewId", mawa.getMyCrewId());
						}
						break;
					case SALES_ORDERS:
						intent = getSalesIntent();
						break;
					case SALES_ORDER_RETURNS:
						intent = new Intent(this, SalesOrderReturnListActivity.class);
						break;
					case SALES_RETURNS:
						intent = new Intent(this, SalesReturnListActivity.class);
						break;
					case EXPENSE:
						intent = new Intent(this, ExpenseListActivity.class);
						break;
					case ESTIMATES:
						intent = new Intent(this, EstimateListActivity.class);
						break;
					case PURCHASE_ORDERS:
						intent = new Intent(this, PurchaseOrderListActivity.class);
						break;
					case NOTIFICATIONS:
						intent = new Intent(this, NotificationListActivity.class);
						break;
					case NOTIFICATION_CENTER:
						intent = new Intent(this, NotificationCenterActivity.class);
						break;
					case ACTION_ITEMS:
						intent = new Intent(this, ActionItemListActivity.class);
						break;
					case ASSETS:
							intent = getAssetListIntent();
						break;
					case ASSET_DASHBOARD:
						intent = new Intent(this, AssetListActivity.class);
						break;
					case SETTINGS:
						intent = new Intent(this, SettingsActivity.class);
						break;
					case TIMESHEET:
						intent = new Intent(this, TimesheetListActivity.class);
						break;
					case POI:
						intent = new Intent(this, PoiListActivity.class);
						break;
					case EMERGENCY:
						intent = new Intent(this, EmergencyActivity.class);
						break;
					case WATCHDOG:
						intent = new Intent(this, EmergencyTabActivity.class);
						break;
					case SHUTDOWN:
						
						intent = new Intent(this, ShutdownActivity.class);
						break;
					case LOGOUT:


						// LOGOUT asks first; only Yes starts login with the logout extra and
						// CLEAR_TOP, and NO_HISTORY finishes that login screen once the user
						// leaves it.
						int width = getResources().getDisplayMetrics().widthPixels;
						AlertDialog dialog = new AlertDialog.Builder(this)
						        .setIcon(android.R.drawable.ic_dialog_alert)
						        .setTitle(R.string.confirm_logout)
						        .setMessage(R.string.confirm_logout_message)
						        .setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
						            @Override
						            public void onClick(DialogInterface dialog, int which) {
										 Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
											intent.putExtra("logout", 1);
											intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
											intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
											startActivity(intent);
						            }

						        })
						        .setNegativeButton(R.string.general_no, null)
						        .show();

						Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
						Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);

						// On displays wider than 1000 pixels both buttons get a fixed width of 500
						// pixels with equal weight, centered.
						if(width > 1000){
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(500,  LinearLayout.LayoutParams.MATCH_PARENT);
					        layoutParams.weight = 1;
					        layoutParams.gravity = Gravity.CENTER;
							positiveButton.setLayoutParams(layoutParams);
							negativeButton.setLayoutParams(layoutParams);
						}
						break;
					case ABOUT:
							intent = new Intent(this, AboutRalmetoActivity.class);
						
						break;
					case LAST_KNOWN_LOCATION:
						intent = new Intent(this, LKLMapActivity.class);
						break;
					case PRODUCTS:
						intent = getProductIntent();					
						break;
					case MESSAGES:
						intent = new Intent(this, MessageListActivity.class);
						break;
					case REMINDERS:
						intent = new Intent(this, ReminderListActivity.class);
						break;
					case CHECK_LIST:
						intent = new Intent(this, CheckListActivity.class);
						break;
					case AVAILABLE_WORKORDERS:
						intent = new Intent(this, AvailableWorkOrderListActivity.class);
						break;
					case ACCEPT_WORKORDERS:
						intent = new Intent(this, AcceptWorkOrderListActivity.class);
						break;
				
						case ASSIGN_WORKORDERS:
							intent = new Intent(this, AssignWorkOrderListActivity.class);
							break;
						case WORKORDER_MENU:
							intent = new Intent(this, WorkOrderMenuActivity.class);
							break;
						// Starts the background network mode switch; no screen opens.
						case OFFLINE:
							// action
							updateNetworkMode(); 
							break;
							
							case STATUS:	
								intent = new Intent(this, StatusActivity.class);
							break;

							case PROSPECTS:	
								intent = new Intent(this, ProspectsListActivity.class);
							break;
					default:
						break;
					}
				}

				// CLEAR_TOP: when the target is already in the task, the activities above it are
				// closed.
				if (intent != null) {
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}


	

	/**
	 * Binds up to three non-null footer items to button1, button2 and button3 in order and hides
	 * the unused buttons; items beyond three are counted but not bound. The layout must have a
	 * footer view when footerItems is non-empty. Example: [A, null, B] binds A and B and hides
	 * button3.
	 */
	protected void addInlineActionItems() {
		if (footerItems != null) {
			Button[] footerButtons = new Button[3];
			LinearLayout footerLayout = (LinearLayout) findViewById(R.id.footer);
			footerButtons[0] = (Button)findViewById(R.id.button1);
			footerButtons[1] = (Button)findViewById(R.id.button2);
			footerButtons[2] = (Button)findViewById(R.id.button3);
			int buttonCount = 0;

			if (footerItems.length > 0){ 
				footerLayout.setVisibility(View.VISIBLE);
				String footerText = null;
				
				
				for (FooterItem item : footerItems) {

					if (item != null) {
						if(item.getIconText() != null){

							footerText = item.getIconText();

						}else{

							footerText = getResources().getString(item.getIconTextId());
						}
						if (buttonCount < 3) {
							if (footerButtons[buttonCount] != null) {
								footerButtons[buttonCount].setText(footerText);
								footerButtons[buttonCount]
										.setOnClickListener(item.getOnClickListener());
							}
						}
						buttonCount++;						
					}
				}
				if (buttonCount < 3) {
					for (int i = buttonCount; i < 3; i++) {
						if (footerButtons[i] != null) {
							footerButtons[i].setVisibility(View.GONE);
						}
					}
				}

			}	
		}
	}
		
	/**
	 * Same as addInlineActionItems for buttonOne to buttonThree inside the buttons layout,
	 * returning early when that layout is missing. Each non-null item takes the next button by
	 * index with no bounds check, so at most three non-null items are allowed and all three
	 * buttons must exist.
	 */
	protected void addButtons() {


		// texts are created here if they are not initialized yet
		if (footerItems != null) {

			Button[] footerButtons = new Button[3];
			LinearLayout footerLayout = (LinearLayout) findViewById(R.id.buttons);
			if (footerLayout == null) {
				return;
			}
			footerButtons[0] = (Button)findViewById(R.id.buttonOne);
			footerButtons[1] = (Button)findViewById(R.id.buttonTwo);
			footerButtons[2] = (Button)findViewById(R.id.buttonThree);
			int buttonCount = 0;

			if (footerItems.length > 0){
				footerLayout.setVisibility(View.VISIBLE);
				String footerText = null;

				for (FooterItem item : footerItems) {

					if (item != null) {
					
						footerButtons[buttonCount].setVisibility(View.VISIBLE);

						if(item.getIconText() != null){
							footerText = item.getIconText();
								
						}else{
							footerText = getResources().getString(item.getIconTextId());
						}
						
						footerButtons[buttonCount].setText(footerText);
						footerButtons[buttonCount].setOnClickListener(item.getOnClickListener());
						buttonCount++;						
					}
				}

				if (buttonCount < 3) {
					for (int i = buttonCount; i < 3; i++) {
						footerButtons[i].setVisibility(View.GONE);
					}
				}

			}	
		}
	}

	/**
	 * which 0, 1 or 2 picks button1, button2 or button3; any other value changes nothing.
	 */
	public void resetActionItem(int which, String text, View.OnClickListener clickListener){
		Button button = null;
		switch(which){
		case 0:
			button =  (Button) findViewById(R.id.button1);
			break;
		case 1:
			button =  (Button) findViewById(R.id.button2);
			break;
		case 2:
			button =  (Button) findViewById(R.id.button3);
			break;


		}


		if(button != null){
			button.setText(text);
			button.setOnClickListener(clickListener);
		}

	}

	

	/**
	 * Same index mapping as resetActionItem, applied to visibility.
	 */
	public void resetVisibilityForActionItem(int which, int visibility) {
	
		Button button = null;
		switch (which) {
		case 0:
			button = (Button) findViewById(R.id.button1);
			break;
		case 1:
			button = (Button) findViewById(R.id.button2);
			break;
		case 2:
			button = (Button) findViewById(R.id.button3);
			break;
		}
		if (button != null) {
			button.setVisibility(visibility);
		}
	}

	/**
	 * Maps 0 to 3 onto buttonOne to buttonFour; any other value changes nothing.
	 */
	public void resetVisibilityFoButtonItem(int which, int visibility) {

		Button button = null;
		switch (which) {
		case 0:
			button = (Button) findViewById(R.id.buttonOne);
			break;
		case 1:
			button = (Button) findViewById(R.id.buttonTwo);
			break;
		case 2:
			button = (Button) findViewById(R.id.buttonThree);
			break;
		case 3:
			button = (Button) findViewById(R.id.buttonFour);
			break;
		}
		if (button != null) {
			button.setVisibility(visibility);
		}
	}
	

	/**
	 * Releases drawables before clearing, as prepareSlidingMenu does; onDestroy calls it.
	 */
	public void clearMenu() {
		// clearMenuItems
		if (slidemenu != null) {
			unbindDrawables(slidemenu);
			slidemenu.clearMenuItems();
		}
	}

	public void clearActionMenu() {
		if (actionSlidingMenu != null) {
			unbindDrawables(actionSlidingMenu);
			actionSlidingMenu.clearMenuItems();
		}
	}



	public void createActionMenu(){
		// Builds the action menu only when the layout has the status icon and there is at least
		// one action item; otherwise the status icon keeps its visibility and gets no listener.
		ImageView statusIconImageView = (ImageView) findViewById(R.id.icon_status);
		if(statusIconImageView != null){
			if(actionMenuItems != null && actionMenuItems.length > 0){
				statusIconImageView.setVisibility(View.VISIBLE);
				if (actionSlidingMenu == null) {
					actionSlidingMenu = (ActionSlideMenu) findViewById(R.id.actionSlideMenu);
					if (actionSlidingMenu != null) {
						actionSlidingMenu.init(this, R.menu.action_slide, this, 333);
					}
				}
				if(actionSlidingMenu != null){
					int actionMenuItemId = 0;
					actionSlidingMenu.clearMenuItems();
					// Items are numbered from 1 in the order of the non-null entries; a non-blank
					// icon text is the label, otherwise the string from the text id.
					for (ActionMenuItem item : actionMenuItems) {
						if (item != null) {
							if(item.getIconText() != null && item.getIconText().trim().length() > 0){
								actionMenuItemId++;
								addActionSlidingMenuItem(actionMenuItemId, item.getIconDrwableId(),
										item.getIconText(),
										item.getIconName());
							}else{
								actionMenuItemId++;
								addActionSlidingMenuItem(actionMenuItemId, item.getIconDrwableId(),
										item.getIconTextId(),
										item.getIconName());

							}

						}
					}

					// More than eight items add a blank spacer with id 0, which matches no item on
					// click.
					if (actionMenuItemId > 8) {
						addBlankActionMenuItem();
					}
				}

				// Tapping the status icon toggles the action menu.
				statusIconImageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (actionSlidingMenu != null) {
							if (actionSlidingMenu.isShown()) {
								actionSlidingMenu.hide();
							} else {
								actionSlidingMenu.show();
							}
						}
					}
				});
			}
		}

	}

	/**
	 * actionSlidingMenu must be non-null before calling.
	 */
	public void addBlankActionMenuItem() {
		ActionSlideMenu.ActionSlideMenuItem menuItemBlank = new ActionSlideMenu.ActionSlideMenuItem();
		menuItemBlank.id = 0;
		menuItemBlank.icon = null;
		menuItemBlank.label = "";
		menuItemBlank.iconName = null;
		actionSlidingMenu.addMenuItem(menuItemBlank);
	}

	public void addActionSlidingMenuItem(int menuId, int iconId,
			int labelStringId, String iconName) {
		// Resolves the label from its string id and delegates.
		addActionSlidingMenuItem(menuId, iconId, getResources().getString(labelStringId), iconName);
	}

	public void addActionSlidingMenuItem(int menuId, int iconId,
			String label, String iconName) {
		ActionSlideMenu.ActionSlideMenuItem menuItem = new ActionSlideMenu.ActionSlideMenuItem();
		menuItem.id = menuId;
		menuItem.icon = getResources().getDrawable(iconId);
		menuItem.label = label;
		menuItem.iconName = iconName;
		actionSlidingMenu.addMenuItem(menuItem);
	}

	/**
	 * Finds the item carrying the same 1-based number createActionMenu gave it and runs its
	 * listener with a null view, so listeners must not use the view argument. The spacer's id 0
	 * never matches, and actionMenuItems must be non-null.
	 */
	@Override
	public void onActionSlideMenuItemClick(int itemId) {
		int actionMenuItemId = 0;
		for (ActionMenuItem item : actionMenuItems) {
			if (item != null) {
				actionMenuItemId++;

				if(actionMenuItemId == itemId){
					if(item.getOnClickListener() != null){
						item.getOnClickListener().onClick(null);
					}
					
					break;
				}

			}
		}

	}
	
	protected void setDefaultOrientation() {
		// Locks to the orientation class in effect now: landscape stays landscape, anything else
		// becomes portrait.
		int currentOrientation = getResources().getConfiguration().orientation;
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(LOG_TAG, "in onRestart()");
		// onStop unbound the service: bind again, and onServiceConnected delivers it anew.
		bindService(new Intent(this, RalmeToBackgroundService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	public void updatePrivateLabelImageOrId(ImageView imageView, String imageName, int id) {
		
		// Blank names do nothing. A name with no dot gets .png, so logo becomes logo.png. With a
		// private label, UpdatePrivateLabelImageAsyncTask fetches the image using the files
		// directory and the label; without one the drawable id is set at once.
		if(imageName==null || imageName.trim().length()<1){
			return;
		}
		if(imageName.indexOf(".") == -1){
			imageName+=".png";
		}
		String devicePrivateLabel = ((RalmeToAndroidApplication) (BaseActivity.this.getApplication())).getDevicePrivateLabel();
		
		if (devicePrivateLabel != null && devicePrivateLabel.trim().length() > 0) {
			String filePath = BaseActivity.this.getFilesDir().getAbsolutePath();
			
			UpdatePrivateLabelImageAsyncTask backendServiceMethodTask = new UpdatePrivateLabelImageAsyncTask(imageView,BaseActivity.this);
		
			backendServiceMethodTask.execute(new String[]{imageName,filePath,devicePrivateLabel});
		}else{
			imageView.setImageDrawable(getResources().getDrawable(id));
		}
	

	}
	
	/**
	 * Same as updatePrivateLabelImageOrId, except that without a private label nothing happens and
	 * the view keeps its image.
	 */
	public void updatePrivateLabelImage(ImageView imageView, String imageName) {
		
		if(imageName==null || imageName.trim().length()<1){
			return;
		}
		if(imageName.indexOf(".") == -1){
			imageName+=".png";
		}
		String devicePrivateLabel = ((RalmeToAndroidApplication) (BaseActivity.this.getApplication())).getDevicePrivateLabel();
		
		if (devicePrivateLabel != null && devicePrivateLabel.trim().length() > 0) {
			String filePath = BaseActivity.this.getFilesDir().getAbsolutePath();
			
			UpdatePrivateLabelImageAsyncTask backendServiceMethodTask = new UpdatePrivateLabelImageAsyncTask(imageView,BaseActivity.this);
		
			backendServiceMethodTask.execute(new String[]{imageName,filePath,devicePrivateLabel});
		}
	

	}

	
	public void updateMobiImage(ImageView imageView, String imageName) {
		
		// Requires a non-blank token id; the task receives the name with .png added, the files
		// directory, the token and the original name, in that order.
		if(imageName==null || imageName.trim().length()<1){
			return;
		}
		
		String fileName = imageName;
		if(fileName.indexOf(".") == -1){
			fileName+=".png";
		}
		
		String tokenId = ((RalmeToAndroidApplication) (BaseActivity.this.getApplication())).getTokenId();

		if (tokenId != null && tokenId.trim().length() > 0) {
			String filePath = BaseActivity.this.getFilesDir().getAbsolutePath();
			
			UpdateMobiImageAsyncTask backendServiceMethodTask = new UpdateMobiImageAsyncTask(imageView,BaseActivity.this);
		
			backendServiceMethodTask.execute(new String[]{fileName,filePath,tokenId,imageName});
		}
	}

	
	public void updatePrivateLabelImageInUIThread(ImageView imageView, String imageName) {

		// Decodes from the files directory on the calling thread, with no .png added; a missing or
		// unreadable file leaves the view unchanged.
		if(imageName==null || imageName.trim().length()<1 || imageView==null ){
			return;
		}
		
		String filePath = BaseActivity.this.getFilesDir().getAbsolutePath();

		Bitmap bitmapImage = BitmapFactory.decodeFile(filePath+"/"+imageName);
		if(bitmapImage!=null)
			imageView.setImageBitmap(bitmapImage);

	
	}
	
	
	public String getMonthString(int monthNumber){
		
		// Numbers 1 to 12 map to the month strings; any other number gives an empty string.
		String monthString = "";
		switch (monthNumber) {
		case 1:
			monthString = getResources().getString(R.string.sales_term_month_1);
			break;
		case 2:
			monthString = getResources().getString(R.string.sales_term_month_2);
			break;
		case 3:
			monthString = getResources().getString(R.string.sales_term_month_3);
			break;
		case 4:
			monthString = getResources().getString(R.string.sales_term_month_4);
			break;
		case 5:
			monthString = getResources().getString(R.string.sales_term_month_5);
			break;
		case 6:
			monthString = getResources().getString(R.string.sales_term_month_6);
			break;
		case 7:
			monthString = getResources().getString(R.string.sales_term_month_7);
			break;
		case 8:
			monthString = getResources().getString(R.string.sales_term_month_8);
			break;
		case 9:
			monthString = getResources().getString(R.string.sales_term_month_9);
			break;
		case 10:
			monthString = getResources().getString(R.string.sales_term_month_10);
			break;
		case 11:
			monthString = getResources().getString(R.string.sales_term_month_11);
			break;
		case 12:
			monthString = getResources().getString(R.string.sales_term_month_12);
			break;

		default:
			break;
		}
		return monthString;
	} 
	
	
	public void setMonthAdapterItems(ArrayAdapter<AdapterItem> adapter, int year, int existingMonth){

		// Adds the last three months of the previous year with ids -3, -2 and -1, then months 1 to
		// 12 of year. A positive existingMonth adds a prorated entry for the following month just
		// before it: existingMonth 3 gives ids 1, 2, 3, a prorated 4, then 4 with the year;
		// existingMonth 12 adds none.
		int currentYear = year-1;

		adapter.add(new AdapterItem(-3, getMonthString(10)+" "+currentYear));
		adapter.add(new AdapterItem(-2, getMonthString(11)+" "+currentYear));
		adapter.add(new AdapterItem(-1, getMonthString(12)+" "+currentYear));

		for (int i = 1; i < 13; i++) {
			if(existingMonth > 0){
				if(i == existingMonth+1){
					adapter.add(new AdapterItem(i, getMonthString(i)+" ("+getResources().getString(R.string.prorated)+")"));
				}
			}
			adapter.add(new AdapterItem(i, getMonthString(i)+" "+year));

		}

	}

	public void onReceiveScan(Context context, Intent intent) 

	{

		// Handles the scan data broadcast: the scanned text goes into this activity's own launch
		// intent as SCAN_RESULT, which becomes the RESULT_OK result before the activity finishes.
		// Other actions, and broadcasts without extras, are ignored.
		if("unitech.scanservice.data".equals(intent.getAction()))

		{

			System.out.println("unitech.scanservice.data!");

			Bundle bundle = intent.getExtras();

			if(bundle != null)

			{
				String text = bundle.getString("text");
				Intent resultIntent = getIntent();
				resultIntent.putExtra("SCAN_RESULT", text);
				setResult(RESULT_OK, resultIntent);
				finish();
			}

		}
	}
	
	public List<ParcelableCountry> getCountryList(){
		// Ids are assigned 1, 2, 3 in the resource array's order before the case-insensitive sort
		// by name, so after sorting the ids follow the array order, not the list position.
		List<ParcelableCountry> countryList = new ArrayList<ParcelableCountry>();
		
		int countryListId = 0;
		String[] countryNameList = getResources().getStringArray(R.array.country_list);

		ParcelableCountry country = null;
		for(int i = 0; i < countryNameList.length; i++){
			country = new ParcelableCountry();
			country.setCountryId(++countryListId);
			country.setName(countryNameList[i]);
			countryList.add(country);
		}
		
		Collections.sort(countryList, new Comparator<ParcelableCountry>() {
			public int compare(ParcelableCountry country1,
					ParcelableCountry country2) {
				// ascending
				return country1.getName().compareToIgnoreCase(country2.getName());
			}

		});

		return countryList;
	}
	

	public void updateCountryListSpinner(Spinner countryListSpinner, long countryId, List<ParcelableCountry> countryList){
		// Fills the spinner with one item per country and selects the one whose id equals
		// countryId. Position 0 is never set explicitly, since the spinner starts there; with a
		// null list the position stays 0, so the size call is never reached.
		int counter = 0, position = 0;
		ArrayAdapter<AdapterItem> countryListAdapter = new ArrayAdapter<AdapterItem>(this,
				android.R.layout.simple_spinner_item);
		countryListAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
		if (countryList != null) {
			for (ParcelableCountry parcelableCountry : countryList) {

				countryListAdapter.add(new AdapterItem(parcelableCountry
						.getCountryId(), parcelableCountry.getName()));
				if (countryId == parcelableCountry.getCountryId()) {
					position = counter;
				}
				++counter;
			}
		}

		countryListSpinner.setAdapter(countryListAdapter);

		if (position > 0 && position < countryList.size()) {
			countryListSpinner.setSelection(position);
		}
	
	}
	
	/**
	 * Below API level 23 permissions are granted at install, so this returns true; from level 23
	 * on it checks the runtime grant.
	 */
	public boolean hasPermission(String permission){
		 return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
	

	@Override
	public void onRequestPermissionsResult(int requestCode,
	                                       String permissions[], int[] grantResults) {
		// For the app's request code, updateFields receives queryResult whether or not the first
		// permission was granted.
		boolean hasPerm = false;
	    switch (requestCode) {
	    	case RALMETO_PERMISSION_REQUEST_CODE: {
		        // If request is cancelled, the result arrays are empty.
		        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		            hasPerm = true;
		        } 
		       
		        
		        if(hasPerm){
		        	updateFields(queryResult);	
		        }else{
		        	updateFields(queryResult);
		        }
	    	}
	    }
	}

	public int getStringId(String label, int defaultId, String privateLabelExtension){
		// Uses the suffixed lookup only for a non-blank extension; otherwise it returns defaultId
		// without looking anything up.
		if(privateLabelExtension != null && privateLabelExtension.trim().length() > 0){
			return getStringId(label, privateLabelExtension, defaultId);
		}else{
			return defaultId;
		}
	}

	public String getHttpProtocol() {
		return "https://";
	}
	
	@Override
	public void uncaughtException(Thread t, Throwable e) {
		 // Installed as the default handler in onCreate. The first uncaught exception is logged
		 // and the process exits with status 10; the crashing flag makes a reentrant call return,
		 // and the finally block exits even when logging fails.
		 try {
		        if (crashing) return;
		        crashing = true;
		            Log.e("MobiDebug", "*** FATAL EXCEPTION IN SYSTEM PROCESS: " + t.getName(), e);
		        // Try everything to make sure this process goes away.
		        System.exit(10);
		    } catch (Throwable t2) {
		        try {
		            Log.e("MobiDebug", "Error reporting crash", t2);
		        } catch (Throwable t3) {
		            // Even Log.e() fails
		        }
		    } finally {
		        // Try everything to make sure this process goes away.
		        System.exit(10);
		    }
		
	}

	public void setWorkOrderIntent(Intent intent, ParcelableWorkOrder workOrder){

		//Assumes ParcelableWorkOrder updated with values correctly
		RalmeToAndroidApplication mawa = (RalmeToAndroidApplication) getApplication();
		// Puts only the work order id in the intent and keeps the full object in the application;
		// getWorkOrderFromExtras on the receiving screen pairs the two by id. A null work order
		// changes nothing.
		long workOrderId = 0;
		if(workOrder != null){
			workOrderId = workOrder.getWorkOrderId();
			intent.putExtra("workOrderId", workOrderId);
			mawa.setWorkOrder(workOrder);
		}
	}
	public ParcelableWorkOrder getWorkOrderFromExtras(Bundle extras){
		// A parcelled workOrder extra takes precedence and is returned even when null. Otherwise
		// the application's stored work order is returned only when its id equals a positive
		// workOrderId extra: extra 42 with stored id 42 returns it, while stored id 7 returns
		// null.
		if(extras != null){
			ParcelableWorkOrder workOrder = null;
			RalmeToAndroidApplication mawa = (RalmeToAndroidApplication) getApplication();
			long workOrderId = 0;
			if(extras.containsKey("workOrderId")){
				workOrderId = extras.getLong("workOrderId");
			}
			if(extras.containsKey("workOrder")){
				workOrder = extras.getParcelable("workOrder");
				if(workOrder != null){
					workOrderId = workOrder.getWorkOrderId();
				}
				return workOrder;
			}else if(mawa.getWorkOrder() != null && workOrderId > 0){
				if(mawa.getWorkOrder().getWorkOrderId() == workOrderId){
					return mawa.getWorkOrder();
				}
			}			
		}
		
		return null;
		
	}
	
	/**
	 * Same lookup and precedence as getWorkOrderFromExtras.
	 */
	public ParcelableWorkOrder getWorkOrderFromExtrasNoDefault(Bundle extras){
		if(extras != null){
			ParcelableWorkOrder workOrder = null;
			RalmeToAndroidApplication mawa = (RalmeToAndroidApplication) getApplication();
			long workOrderId = 0;
			if(extras.containsKey("workOrderId")){
				workOrderId = extras.getLong("workOrderId");
			}
			if(extras.containsKey("workOrder")){
				workOrder = extras.getParcelable("workOrder");
				if(workOrder != null){
					workOrderId = workOrder.getWorkOrderId();
				}
				return workOrder;
			}else if(mawa.getWorkOrder() != null && workOrderId > 0){
				if(mawa.getWorkOrder().getWorkOrderId() == workOrderId){
					return mawa.getWorkOrder();
				}
			}			
		}
		return null;
	}
	
	public void writeToSharedPreferences(String key, String value) {
		  // getPreferences uses a file private to this activity class, so a value written on one
		  // screen is not visible through another screen's readFromSharedPreferences. apply writes
		  // to disk in the background.
		  SharedPreferences mPrefs = getPreferences(MODE_PRIVATE);  
		  SharedPreferences.Editor ed = mPrefs.edit();
		  ed.putString(key, value);  
		  ed.apply();
	}

	/**
	 * Null when the key was never written for this activity class.
	 */
	public String readFromSharedPreferences(String key){
		 SharedPreferences mPrefs = getPreferences(MODE_PRIVATE);  
		 String result = mPrefs.getString(key, null);
		 return result;

	}

	/**
	 * The base returns true; an override returning false makes getIntentByFeature return null and
	 * onSlideMenuItemClick do nothing.
	 */
	public boolean isRalmeToApp() {
		return true;
	}
	

}
