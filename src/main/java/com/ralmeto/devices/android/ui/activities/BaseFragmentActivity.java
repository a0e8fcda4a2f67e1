/*
 * Serves as the shared base for the app's fragment screens: it binds to the background service,
 * builds the custom title bar, the slide navigation menu and the action slide menu, and routes
 * menu, footer and dialog events to other activities. onCreate binds the service, calls the
 * subclass's createUI, then finds the menu and title views and fills them through createTitle,
 * which onResume repeats via refreshConnectionStatus. Query results reach subclasses through
 * updateFields, which is called again after a handled configuration change or a granted
 * permission. Progress dialogs are kept in a shared list and closed oldest first, and error
 * details travel through errorResult into the managed error dialog. Private-label text and images
 * are found by building resource names at runtime and reading them from the generated resource
 * classes by reflection.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.model.bo.DeviceFeatureType;
import com.ralmeto.devices.android.services.model.bo.MainScreenDeviceActionType;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntityOption;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableUIStorage;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.asyncTasks.BaseFragmentAsyncTask;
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
import java.util.List;

public abstract class BaseFragmentActivity extends FragmentActivity implements SlideMenuInterface.OnSlideMenuItemClickListener, ActionSlideMenuInterface.OnActionSlideMenuItemClickListener {
	/**
	 * Starts as the base class name; onCreate replaces it with the concrete subclass name so log
	 * entries identify the actual screen.
	 */
	private String LOG_TAG = BaseFragmentActivity.class.getName();

	/**
	 * Created in onCreate; unbindFromBackgroundService delegates to it and does nothing if
	 * onCreate has not run yet.
	 */
	private RemoteBackgroundServiceInterface service;

	/**
	 * Filled only by mConnection.onServiceConnected, which arrives asynchronously after
	 * bindService, so it is null before the first connection and callers of getRemoteInterface
	 * must allow for that.
	 */
	protected RalmeToBackgroundService localService;

	public RalmeToBackgroundService getRemoteInterface() {
		return localService;
	}

	/**
	 * Separate from the local binding held through mConnection, which onStop releases on its own.
	 */
	public void unbindFromBackgroundService() {
		if (service != null) {
			service.unbindFromBackgroundService();
		}
	}

	@Override
	public void onStart() {
		Log.d(LOG_TAG, "Entry onStart() ");
		super.onStart();
		// Paired with onPause, which sets it back to false, so isShowing reports whether the
		// screen is between onStart and onPause.
		showing = true;
		Log.d(LOG_TAG, "Exit onStart() ");
	}

	@Override
	public void onStop() {
		Log.d(LOG_TAG, "Entry onStop() ");
		// Unbinds only after onServiceConnected has set boundService; if the platform rejects the
		// unbind with IllegalArgumentException, the error is logged and boundService stays true.
		if (boundService) {
			try {
				unbindService(mConnection);
				boundService = false;
			} catch (IllegalArgumentException e) {
				Log.e("MobiDebug", "Error in unbindService as it is not registered ");
			}
		}
		// Dismisses just the oldest open progress dialog; any others remain in progressDialogList.
		closeProgressDialog();
		super.onStop();

		Log.d(LOG_TAG, "Exit onStop() ");
	}

	/**
	 * Request code matched in onRequestPermissionsResult; results for any other code fall through
	 * to the superclass.
	 */
	protected static final int RALMETO_PERMISSION_REQUEST_CODE = 99;
	/**
	 * Static, so one log service serves every screen built on this class.
	 */
	protected static final LogService logService = AndroidLogFactory.getLogService();

	private int naturalOrientation;

	/**
	 * action slide menu
	 */

	private ActionSlideMenu actionSlidingMenu;

	protected static final int MENU_DIALOG_ID = 93;

	/**
	 * action menu
	 */
	protected static final int ACTION_MENU_DIALOG_ID = 94;

	/**
	 * Source for createActionMenuWithFooterItems, addInlineActionItems and addButtons; null
	 * entries are allowed and each of them skips them.
	 */
	protected FooterItem[] footerItems;

	/**
	 * slide menu
	 */
	protected SlideMenu slidemenu;

	MenuControl menuControl = new MenuControl();

	/**
	 * Fills the custom title bar in updateHomeIcon from the title field, the stored UI state and
	 * the connection status.
	 */
	TitleControl titleControl = new TitleControl();

	/**
	 * Appended by showProgressDialog and trimmed from the front by closeProgressDialog, so dialogs
	 * close in the order they were opened: with A then B open, the first close dismisses A and the
	 * second B.
	 */
	protected List<ProgressDialog> progressDialogList = new ArrayList<ProgressDialog>();

	/**
	 * Passed to the title control by updateHomeIcon; after changing it, createTitle or
	 * updateHomeIcon has to run again before the bar shows the new text.
	 */
	protected String title = "";

	protected boolean loginRequested = false;

	protected int backendResultStatus = 0;

	/**
	 * Created while the activity is constructed, which happens on the main thread, so work posted
	 * to it runs there; exposed through getHandler.
	 */
	final Handler handler = new Handler();

	/**
	 * Starts as a QUERY_NONE result rather than null, so onConfigurationChanged and
	 * onRequestPermissionsResult hand subclasses a non-null result until a real one is stored.
	 */
	protected BaseQueryResultsDTO queryResult = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);

	/**
	 * Set by showError(BaseQueryResultsDTO) just before the managed error dialog is shown, and
	 * read by prepareErrorDialog and its details button listener.
	 */
	protected BaseQueryResultsDTO errorResult = null;

	/**
	 * True until the first onPause; nothing in this class sets it back to true.
	 */
	protected boolean inCreationState = true;

	/**
	 * Layout re-applied by onConfigurationChanged, so it must hold the screen's layout id before a
	 * handled configuration change arrives.
	 */
	protected int layoutId;

	/**
	 * Zero means onDestroy has no root view to strip; any other value is looked up and passed to
	 * unbindDrawables.
	 */
	protected int rootViewId;

	protected boolean showing = false;

	protected boolean loginScreen = false;

	/**
	 * Read once near the end of onCreate; when true the screen is locked to the orientation it was
	 * created in.
	 */
	protected boolean useNaturalOrientation = false;

	protected final static int ERROR_DIALOG_ID = 1;

	/**
	 * Kept so onPause can tell whether the error dialog is up; assigned when onCreateDialog builds
	 * it.
	 */
	private Dialog errorDialog = null;

	protected int[] footerIconArray;

	protected int[] footerIconTextArray;

	protected ActionMenuItem[] actionMenuItems;

	/**
	 * True only between onServiceConnected and either onServiceDisconnected or a successful unbind
	 * in onStop.
	 */
	protected boolean boundService = false;

	protected boolean executeLocalService = false;

	/**
	 * Shared by the bindService calls in onCreate and onRestart and the unbindService call in
	 * onStop; unbinding needs the same connection object that was bound, or the platform throws
	 * IllegalArgumentException.
	 */
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// We've bound to LocalService, cast the IBinder and get LocalService instance
			RalmeToBackgroundService.LocalBinder binder = (RalmeToBackgroundService.LocalBinder) service;
			localService = binder.getService();
			boundService = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			// Only the flag is cleared; localService keeps its last reference.
			boundService = false;

		}
	};

	/**
	 * Any message sent here, whatever its contents, refreshes the title and home icon; it is
	 * created during construction, so the refresh runs on the main thread.
	 */
	Handler updateTitleHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateHomeIcon();
		}
	};

	public Handler getHandler() {
		return handler;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LOG_TAG = getClass().getName();
		logService.debug(LOG_TAG, "Entry onCreate() ");
		super.onCreate(savedInstanceState);
		service = new RemoteBackgroundServiceInterface(this);
		ScreenControl.applyScreenTheme(this);

		// Must come before any content view is set, which is why it precedes createUI; the
		// platform throws if a window feature is requested after content is added.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		Intent intent = new Intent();
		// Binding is asynchronous: the returned flag only says the request was accepted, and
		// localService stays null until onServiceConnected runs.
		boolean binded = bindService(new Intent(this, RalmeToBackgroundService.class), mConnection, BIND_AUTO_CREATE);
		Log.e("MobiDebug", "result of binding to local service " + binded);
		// The subclass sets its layout here; the lookups below only find the menus, title and
		// status icon if that layout contains them.
		createUI();

		slidemenu = new SlideMenu(this, R.menu.slide, this, 333);
		// The view found in the layout replaces the instance built on the line above, and init
		// wires it to this activity as both menu owner and click listener.
		slidemenu = (SlideMenu) findViewById(R.id.slideMenu);
		if (slidemenu != null) {
			slidemenu.init(this, R.menu.slide, this, 333);
		}

		actionSlidingMenu = new ActionSlideMenu(this, R.menu.action_slide, this, 333);
		actionSlidingMenu = (ActionSlideMenu) findViewById(R.id.actionSlideMenu);
		if (actionSlidingMenu != null) {
			actionSlidingMenu.init(this, R.menu.action_slide, this, 333);
		}

		// register title
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.ralmeto_title);
		// Looked up after setFeatureInt has installed the title layout; updateTitle and
		// setFromCacheInTitle use this view without a null check, so they need it to have been
		// found.
		View titleView = findViewById(R.id.ralmetoTitle);
		if (titleView != null) {
			this.titleView = (TextView) titleView;
		}

		View statusIconView = findViewById(R.id.icon_status);
		if (statusIconView != null) {
			statusIcon = (ImageView) statusIconView;
			// With a private label, the navigation icon is replaced asynchronously by
			// UpdatePrivateLabelImageAsyncTask; otherwise the stock drawable is used, since
			// getDrawableId(String, int) returns its default.
			if (((RalmeToAndroidApplication) getApplication()).needsPrivateLabel()) {
				updatePrivateLabelImage(statusIcon, PrivateLabelConstantsBO.NAV_MENU.getName());

			} else {
				statusIcon.setImageDrawable(getResources().getDrawable(getDrawableId("action_menu_icon", R.drawable.action_menu_icon)));
			}
		}
		

		// Fills the title bar and both menus now that their views have been found; onResume
		// repeats this through refreshConnectionStatus.
		createTitle();
		if (useNaturalOrientation) {
			setDefaultOrientation();
		}
		logService.debug(LOG_TAG, "Exit onCreate()");

	}

	@Override
	protected void onDestroy() {
		logService.debug(LOG_TAG, "Entry Destroy()");
		super.onDestroy();
		// Only one footer container is stripped: footer_slider is tried only when no footer view
		// exists.
		View footer = findViewById(R.id.footer);
		if (footer != null) {
			unbindDrawables(footer);
		} else {
			View footer_slider = findViewById(R.id.footer_slider);
			if (footer_slider != null) {
				unbindDrawables(footer_slider);
			}
		}

		// Empties both slide menus after stripping their views of drawables and listeners.
		clearMenu();
		clearActionMenu();
		if (rootViewId != 0) {
			View mainView = findViewById(rootViewId);
			if (mainView != null) {
				unbindDrawables(mainView);
			}
		}
		// The heap figures are only logged; nothing acts on them.
		logService.debug(LOG_TAG,"HeapAllocatedSize:" + Debug.getNativeHeapAllocatedSize());
		logService.debug(LOG_TAG,"HeapMaxSize:" + Runtime.getRuntime().maxMemory());
		logService.debug(LOG_TAG, "Exit Destroy()");
	}

	/**
	 * Called from onCreate between the title-feature request and the view lookups; it must set the
	 * content view holding any menu, title or footer views this class looks for.
	 */
	protected abstract void createUI();

	/**
	 * Called with the stored queryResult after a handled configuration change and after the
	 * permission request is granted, so it must accept whatever result was stored last.
	 */
	public abstract void updateFields(BaseQueryResultsDTO theQueryResults);

	/**
	 * Rebuilds the title and both menus, so connection or network-mode changes show on the next
	 * call; onResume calls it each time the screen returns.
	 */
	public void refreshConnectionStatus() {
		createTitle();
	}

	public void updateTitle(String titleString) {
		// Null or empty text leaves the current title untouched.
		if (titleString != null && titleString.length() > 0) {
			titleView.setText(titleString);
		}
	}

	public void setFromCacheInTitle() {
		String cacheTitleString = getResources().getString(R.string.general_from_cache);
		// The contains check keeps the cache marker from being appended twice when results come
		// from the cache repeatedly.
		if (!titleView.getText().toString().contains(cacheTitleString)) {
			titleView.append(" " + getResources().getString(R.string.general_from_cache));
		}
	}

	/**
	 * Has no body here, so calling it has no effect unless a subclass overrides it.
	 */
	public void setFromConnectionStatusInTitle(BaseQueryResultsDTO queryResult) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Runs before the new layout replaces the views, so a subclass can copy state out of them
		// first; the base version does nothing.
		saveActivityData();
		super.onConfigurationChanged(newConfig);
		// The platform calls this only for changes the activity declares it handles, so the
		// activity is not recreated and the layout is re-inflated here; updateFields then refills
		// the new views from the last result.
		setContentView(layoutId);
		if (queryResult != null) {
			updateFields(queryResult);
		}
		// Menus that were open before the change are hidden over the fresh layout.
		if (slidemenu != null) {
			if (slidemenu.isMenuIsShown()) {
				slidemenu.hide();
			}
		}
		if (actionSlidingMenu != null) {
			if (actionSlidingMenu.isMenuIsShown()) {
				actionSlidingMenu.hide();
			}
		}
	}

	/**
	 * Always returns true, so every key-up is reported as handled whichever branch ran. Back first
	 * closes the slide menu, then the action menu, and only when neither is open reaches the
	 * default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			if (slidemenu != null && !slidemenu.isMenuIsShown()) {
				slidemenu.show();
			}

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (slidemenu != null && slidemenu.isMenuIsShown()) {
				slidemenu.hide();
			} else if (actionSlidingMenu != null && actionSlidingMenu.isMenuIsShown()) {
				actionSlidingMenu.hide();
			} else {
				super.onKeyUp(keyCode, event);
			}
		} else {
			super.onKeyUp(keyCode, event);
		}
		return true;
	}

	protected TextView titleView;

	protected ImageView statusIcon;

	/**
	 * A null status is ignored, so the application keeps its last status.
	 */
	public void updateStatus(ParcelableStatus statusDTO) {
		if (statusDTO != null) {
			((RalmeToAndroidApplication) getApplication()).setStatus(statusDTO);
		}
	}

	/**
	 * Clears images and listeners from the home and status icons through unbindDrawables; the
	 * views themselves stay in the layout.
	 */
	public void clearTitle() {
		ImageView iconHome = (ImageView) findViewById(R.id.icon_home);
		if (iconHome != null) {
			unbindDrawables(iconHome);
		}
		if (statusIcon != null) {
			unbindDrawables(statusIcon);
		}
	}

	/**
	 * Calling it again rebuilds rather than appends: prepareSlidingMenu and createActionMenu each
	 * clear their menu before adding items.
	 */
	public void createTitle() {
		updateHomeIcon();

		// creating sliding menu.
		if (slidemenu != null) {
			prepareSlidingMenu();
		}
		createActionMenu();
	}

	/**
	 * Shows the home icon and, when a status exists and network mode is 2, swaps in the offline
	 * drawable; without a status the icon image is left as it is.
	 */
	public void updateHomeIconForProgress() {

		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

		ImageView iconView = (ImageView) findViewById(R.id.icon_home);
		if (iconView != null) {
			iconView.setVisibility(View.VISIBLE);

			if (iconView != null && app.getStatus() != null) {

				// network mode 2 is offline
				if (app.getNetworkMode() == 2) {
					iconView.setImageDrawable(getResources().getDrawable(R.drawable.nav_offline_tbg));
				} else if (app.isSyncInProgress()) {
					iconView.setImageDrawable(getResources().getDrawable(R.drawable.list_transparent_background));
				} else {
					iconView.setImageDrawable(getResources().getDrawable(R.drawable.list_transparent_background));

				}
			}
		}

	}

	/**
	 * Unlike updateTitle, it looks the view up on each call and writes any text, including an
	 * empty string.
	 */
	public void updateTitleText(String titleStr) {
		TextView titleViewLocal = (TextView) findViewById(R.id.ralmetoTitle);
		if (titleViewLocal != null) {
			titleViewLocal.setText(titleStr);
		}
	}

	/**
	 * Pushes the title, stored UI state and connection status into the title bar, then makes the
	 * home icon visible and opens the slide menu when it is tapped.
	 */
	public void updateHomeIcon() {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

		ParcelableUIStorage uiStorage = app.getUiStorage();
		int connectionStatus = app.getConnectionStatus();

		titleControl.setTitleContent(this, title, uiStorage, connectionStatus);

		ImageView iconView = (ImageView) findViewById(R.id.icon_home);
		if (iconView != null) {
			iconView.setVisibility(View.VISIBLE);
			if (iconView != null && app.getStatus() != null && app.getNetworkMode() != 2) {
				app.isSyncInProgress();
			}
			iconView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// show sliding menu.
					if (slidemenu != null) {
						slidemenu.show();
					}
				}
			});
		}
	}

	/**
	 * The intent is captured once, so every tap starts the same intent object; a layout without
	 * the button gets no handler.
	 */
	protected void addButtonHandler(int buttonId, final Intent intent) {
		Button button = ((Button) findViewById(buttonId));
		if (button != null) {
			button.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					startActivity(intent);
				}
			});
		}
	}

	protected void addViewHandler(int id, final Intent intent) {
		View vw = (View) findViewById(id);
		if (vw != null) {
			vw.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * Closes this screen on tap; a layout without button_back gets no handler.
	 */
	protected void addBackButtonHandler() {
		Button button = ((Button) findViewById(R.id.button_back));
		if (button != null) {
			button.setOnClickListener(new Button.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * Shows the general failure text unless the activity is already finishing.
	 */
	public void showError() {
		if (!this.isFinishing()) {
			showError(R.string.failedDialog_general_text);
		}
	}

	/**
	 * Builds a non-cancelable alert whose close button relies on the default dismissal;
	 * BadTokenException, thrown when the window is no longer valid, is swallowed without logging.
	 */
	public void showError(int messageId) {
		if (!this.isFinishing()) {
			try {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getResources().getString(messageId)).setCancelable(false).setPositiveButton(getResources().getString(R.string.failedDialog_close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			} catch (WindowManager.BadTokenException e) {
			}
		}
	}

	/**
	 * A non-null result goes through the managed error dialog so its code and details can be
	 * shown; a null one falls back to the plain general error alert.
	 */
	public void showError(BaseQueryResultsDTO queryResult) {
		if (!this.isFinishing()) {
			try {
				if (queryResult != null) {
					this.errorResult = queryResult;
					showDialog(ERROR_DIALOG_ID);
				} else {
					showError();
				}
			} catch (WindowManager.BadTokenException e) {
				logService.error(LOG_TAG, "Error in show dialog as this activity might not be in front", e);
			}
		}
	}

	public void showProgressDialog() {
		if (!this.isFinishing()) {
			try {
				showProgressDialog(R.string.progressDlg_general_text);
			} catch (WindowManager.BadTokenException e) {
				logService.error(LOG_TAG, "Error in show progress dialog this activity might not be in front", e);
			}
		}
	}

	/**
	 * Each call opens a new dialog and adds it to progressDialogList, so two calls need two
	 * closeProgressDialog calls to clear the screen.
	 */
	protected void showProgressDialog(int messageId) {
		if (!this.isFinishing()) {
			ProgressDialog progress = new ProgressDialog(BaseFragmentActivity.this, R.style.customProgressBar);
			progress.setMessage(this.getResources().getString(messageId));
			progress.setIndeterminate(true);
			progress.show();
			synchronized (progressDialogList) {
				this.progressDialogList.add(progress);
			}
		}
	}

	public void closeProgressDialog() {
		synchronized (progressDialogList) {
			// Takes the oldest dialog, dismisses it if still visible and drops it from the list;
			// when it was the last one the list is replaced by a new empty one. With A, B and C
			// open, one call dismisses A and leaves B and C.
			if (progressDialogList != null && progressDialogList.size() > 0) {
				ProgressDialog progress = progressDialogList.get(0);
				if (progress != null && progress.isShowing()) {
					progress.dismiss();
				}
				if (progressDialogList.size() > 1) {
					progressDialogList = progressDialogList.subList(1, progressDialogList.size());
				} else {					
					progressDialogList = new ArrayList<ProgressDialog>();
				}
			}
		}
	}

	/**
	 * Starts the login screen on top of this one; this screen is not finished.
	 */
	public void processLogin() {
		Intent loginIntent = new Intent(this.getApplicationContext(), LoginActivity.class);
		startActivity(loginIntent);
	}

	/**
	 * The scanner result comes back through onActivityResult with the given requestCode, whichever
	 * path below is taken.
	 */
	public void scan(int requestCode) {
		int scanType = ((RalmeToAndroidApplication) getApplication()).getScanType();
		// Type 2 first targets a specific scan action inside the ZXing package; if no activity
		// handles it, a toast says so and the standard ZXing integration is used instead.
		if (scanType == 2) {
			Intent intent = new Intent("com.sdgsystems.zxing.client.SCAN");
			intent.setPackage("com.google.zxing.client.android");
			try {
				startActivityForResult(intent, requestCode);
			} catch (ActivityNotFoundException anfe) {
				// fall back to the standard scanner
				Toast.makeText(this, getResources().getString(R.string.customized_barcode_scan_not_available), Toast.LENGTH_SHORT).show();
				IntentIntegrator.initiateScan(this, requestCode, getScanMode());
			}
		} else if (scanType == 3) {
			// Type 3 uses an in-app scanning activity; any other type uses the standard ZXing
			// integration directly.
			Intent intent = new Intent(this, MotorolaScanActivity.class);
			startActivityForResult(intent, requestCode);
		} else {
			IntentIntegrator.initiateScan(this, requestCode, getScanMode());
		}
	}

	/**
	 * Maps the application scan mode to the mode string passed to the integration: 2 gives PDF417,
	 * 3 Aztec, 4 Data Matrix, and any other value all code types.
	 */
	public String getScanMode() {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		if (app.getScanMode() == 2) {
			return "PDF417_MODE";
		} else if (app.getScanMode() == 3) {
			return "AZTEC_MODE";
		} else if (app.getScanMode() == 4) {
			return "DATA_MATRIX_MODE";
		} else {
			return IntentIntegrator.ALL_CODE_TYPES;
		}
	}

	/**
	 * Clears the view's own auto-link mask, then links only email addresses and phone numbers in
	 * its current text; text set later is not linked again.
	 */
	public void linkifyPhone(TextView textView) {
		textView.setAutoLinkMask(0);
		Linkify.addLinks(textView, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
	}

	// error dialog
	public void prepareErrorDialog(final Dialog errorDialog) {
		// Called from both onCreateDialog and onPrepareDialog, so the first showing prepares the
		// dialog twice; each call re-reads errorResult and resets the details view to hidden.
		TextView errorTextView = (TextView) errorDialog.findViewById(R.id.error_dlg_text);
		final TextView detailTextView = (TextView) errorDialog.findViewById(R.id.error_dlg_details_text);
		String[] errorTitleDlgArray = getResources().getStringArray(R.array.error_title_list);
		String[] errorTextDlgArray = getResources().getStringArray(R.array.error_text_list);
		Log.e("MOBIDEBUG", " detail " + detailTextView);
		// Everything below, including the button wiring, is skipped when the layout lacks the
		// details text view.
		if (detailTextView != null) {
			detailTextView.setVisibility(View.GONE);
			if (this.errorResult != null) {
				// The error code indexes both string arrays; a code beyond either array gives the
				// unknown-error title and text instead.
				if (errorTitleDlgArray.length > errorResult.getErrorCode() && errorTextDlgArray.length > errorResult.getErrorCode()) {
					errorDialog.setTitle(errorTitleDlgArray[errorResult.getErrorCode()]);
					boolean errorShown = false;
					// Server details replace the stock text only when shorter than 300 characters:
					// 120 characters of details are shown directly, while 300 or more fall back to
					// the array text and stay reachable through the details button.
					if (errorResult.getErrorDetails() != null && errorResult.getErrorDetails().length() < 300) {
						errorTextView.setText(errorResult.getErrorDetails());
						errorShown = true;
					}
					if (!errorShown) {
						errorTextView.setText(errorTextDlgArray[errorResult.getErrorCode()]);
					}

				} else {
					errorDialog.setTitle(getResources().getString(R.string.unknown_error));
					errorTextView.setText(getResources().getString(R.string.unknown_error_message));
				}
			}
			final Button okBtn = (Button) errorDialog.findViewById(R.id.error_dlg_close);
			final Button detailBtn = (Button) errorDialog.findViewById(R.id.error_dlg_details);
			// Made visible on every preparation; when there are no details, a tap only toggles the
			// details area and the button label is not changed.
			detailBtn.setVisibility(View.VISIBLE);
			final String hideText = getResources().getString(R.string.error_dlg_hide);
			final String detailsText = getResources().getString(R.string.error_dlg_details);
			detailBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Toggles on the view's visibility: revealing shows the details and relabels
					// the button to hide, hiding restores the details label.
					if (!detailTextView.isShown()) {
						detailTextView.setVisibility(View.VISIBLE);
						if (errorResult != null && errorResult.getErrorDetails() != null) {
							detailTextView.setText(errorResult.getErrorDetails());
							detailBtn.setText(hideText);
						}
					} else {
						detailTextView.setVisibility(View.GONE);
						if (errorResult != null && errorResult.getErrorDetails() != null) {
							detailBtn.setText(detailsText);
						}
					}
				}
			});
			// Close also resets the details view and button label, so the cached dialog opens in
			// its initial state next time.
			okBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					detailTextView.setVisibility(View.GONE);
					detailBtn.setText(detailsText);
					errorDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Runs before every showing of a managed dialog, so a reused error dialog picks up the
	 * errorResult stored by the latest showError call.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case ERROR_DIALOG_ID:
			prepareErrorDialog(dialog);
			break;
		default:
			super.onPrepareDialog(id, dialog);
		}
	}

	/**
	 * Called only the first time an id is shown; the activity then caches the dialog and refreshes
	 * it through onPrepareDialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case ERROR_DIALOG_ID:
			dialog = new Dialog(this, R.style.errorDlgTheme);
			dialog.setContentView(R.layout.error_dialog);

			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			int w = display.getWidth();
			int h = display.getHeight();
			Window window = dialog.getWindow();
			// Sizes the window to fixed fractions of the display, multiplying before integer
			// division: a 1080 by 1920 display gives 1080*6/7 = 925 wide and 1920*3/5 = 1152 high.
			window.setLayout(w * 6 / 7, h * 3 / 5);
			this.errorDialog = dialog;
			prepareErrorDialog(dialog);
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	/**
	 * Requires slidemenu to be non-null; prepareSlidingMenu checks this before calling it.
	 */
	public void addSlidingMenuItem(int id, int imageId, String label, String iconName) {
		SlideMenu.SlideMenuItem item = new SlideMenu.SlideMenuItem();
		item.id = id;
		item.icon = getResources().getDrawable(imageId);
		item.label = label;
		item.iconName = iconName;
		slidemenu.addMenuItem(item);
	}

	/**
	 * Same as addSlidingMenuItem, but also records the generic entity option id on the item.
	 */
	public void addGenericEntitySlidingMenuItem(int id, int imageId, String label, String iconName, long genericEntityOptionId) {
		SlideMenu.SlideMenuItem item = new SlideMenu.SlideMenuItem();
		item.id = id;
		item.icon = getResources().getDrawable(imageId);
		item.label = label;
		item.iconName = iconName;
		item.genericEntityOptionId = genericEntityOptionId;
		slidemenu.addMenuItem(item);
	}

	/**
	 * Rebuilds the slide menu in a fixed order: the status item, one item per generic entity
	 * option, then one item per id in the feature order string. Nothing changes while the
	 * application has no status.
	 */
	protected void prepareSlidingMenu() {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		String deviceFeatureOrder = getDeviceFeatureOrder();
		app.getDevicePrivateLabel();
		// The order string holds comma-separated feature ids; "0,1,3", for example, yields three
		// candidate items in that order.
		String[] orderArray = deviceFeatureOrder.split(",");
		if (app.getStatus() != null && slidemenu != null) {
			unbindDrawables(slidemenu);
			slidemenu.clearMenuItems();

			addSlidingMenuItem(DeviceFeatureType.STATUS.getId(), R.drawable.list_transparent_background, getResources().getString(R.string.menu_mw_status), null);
			List<ParcelableGenericEntityOption> genericEntityOptionList = app.getGenericEntityOptionList();
			if (genericEntityOptionList != null) {
				for (ParcelableGenericEntityOption option : genericEntityOptionList) {
					addGenericEntitySlidingMenuItem(DeviceFeatureType.GENERIC_ENTITY.getId(), R.drawable.nav_generic_entity_tbg, option.getTextPlural(), PrivateLabelConstantsBO.NAV_GENERIC_ENTITY.getName(), option.getGenericEntityOptionId());
				}
			}

			if (orderArray != null) {
				for (String orderStr : orderArray) {
					// Tokens are parsed with 0 as the fallback value; ids that findByID does not
					// recognise, or that lie beyond the menu string array, add nothing.
					int order = StringUtil.getIntValue(orderStr, 0);
					DeviceFeatureType deviceFeatureType = DeviceFeatureType.findByID(order);
					if (deviceFeatureType != null && MenuListViewUtil.deviceFeatureStringArray.length > deviceFeatureType.getId()) {
						int menuItem = MenuListViewUtil.deviceFeatureStringArray[deviceFeatureType.getId()];
						int imageIcon = MenuListViewUtil.deviceFeatureTransparentIamgeArray[deviceFeatureType.getId()];
						String iconName = null;

						// The offline entry works as a toggle: in network mode 2 it gets the
						// online label and offline icon, otherwise it keeps its offline label and
						// gets the offline icon name.
						if (menuItem == R.string.menu_mw_offline) {
							// network mode 2 is offline, so the item switches back to online
							if (app.getNetworkMode() == 2) {
								menuItem = R.string.menu_mw_online;
								imageIcon = R.drawable.nav_offline_tbg;
								iconName = PrivateLabelConstantsBO.NAV_ONLINE.getName();
							} else {
								iconName = PrivateLabelConstantsBO.NAV_OFFLINE.getName();
							}
						}
						String menuLabel = getResources().getString(menuItem);
						// A non-blank custom plural configured for the matching entity type
						// replaces the stock label.
						String customLabel = app.getEntityPlural(RalmeToEntityType.getTypeByDeviceFeature(deviceFeatureType));
						if (customLabel != null && customLabel.trim().length() > 0) {
							menuLabel = customLabel;
						}
						// With a private label, the icon name comes from the private-label name
						// array unless the offline toggle already set one; without a private label
						// the item gets no icon name.
						if (app.needsPrivateLabel() && MenuListViewUtil.privateLabelIntcomexIamgeStringArray.length > deviceFeatureType.getId()) {
							if (iconName == null)
								iconName = MenuListViewUtil.privateLabelIntcomexIamgeStringArray[deviceFeatureType.getId()];
							addSlidingMenuItem(deviceFeatureType.getId(), imageIcon, menuLabel, iconName);
						} else {
							addSlidingMenuItem(deviceFeatureType.getId(), imageIcon, menuLabel, null);
						}
					}
				}
			}
		}
	}

	/**
	 * Chooses the order string by product and account kind: product type 1 uses the stored order
	 * or a default, contractors always use a fixed list, linked service-connection accounts get
	 * feature 21 inserted before feature 1 or a default with it, and all others use the stored
	 * order or a default.
	 */
	public String getDeviceFeatureOrder() {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		String deviceFeatureOrder = app.getDeviceFeatureOrder();
		if (app.getProductType() == 1) {
			if (deviceFeatureOrder == null || deviceFeatureOrder.length() <= 0) {
				deviceFeatureOrder = "0,11,12,8,10,19,16,13,14,15";
			}
		} else if (app.isContractor()) {
			deviceFeatureOrder = "0,28,19,10,14,1,26,27,13,15";
		} else if (app.isServiceConnectionLinkedAccount()) {
			if (deviceFeatureOrder != null && deviceFeatureOrder.length() > 0) {
				// insert feature 21 in front of feature 1, found as ",1," with a comma added at each end,
				// so that a last 1 or an 11 is no problem; an order without feature 1 is kept
				int index = ("," + deviceFeatureOrder + ",").indexOf(",1,");
				if (index != -1) {
					// Example: stored order "0,1,3" is padded to ",0,1,3,", where ",1," starts at
					// 2, which is also where the 1 sits in the unpadded string; the prefix "0,"
					// plus "21," and the rest "1,3" give "0,21,1,3". An order that begins with 1,
					// such as "1,5", gives "21,1,5".
					String prefix = deviceFeatureOrder.substring(0, index) + "21,";
					deviceFeatureOrder = prefix + deviceFeatureOrder.substring(index);
				} else {
					deviceFeatureOrder = app.getDeviceFeatureOrder();
				}
			} else {
				deviceFeatureOrder = "0,1,21,3,2,5,7,4,9,8,10,17,13,14,15";
			}
		} else {
			if (deviceFeatureOrder == null || deviceFeatureOrder.length() <= 0) {
				deviceFeatureOrder = "0,1,3,2,5,7,4,9,8,10,17,13,14,15";
			}
		}
		return deviceFeatureOrder;
	}

	public String getDeviceMainActionTypeOrder() {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		String deviceMainActionOrder = app.getDeviceMainActionList();
		return deviceMainActionOrder;
	}

	public Intent getWorkOrderListIntent() {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		if (app.isUseCustomWoList()) {
			return new Intent(this, CustomWorkOrderListActivity.class);
		} else {
			return new Intent(this, WorkOrderListActivity.class);
		}
	}

	public Intent getHomeIntent() {
		return new Intent(this, MainActivity.class);
	}

	/**
	 * Returns true here, so getIntentByFeature and onSlideMenuItemClick act; a subclass returning
	 * false turns both into no-ops.
	 */
	public boolean isRalmeToApp() {
		return true;
	}

	/**
	 * Returns null when isRalmeToApp is false, when the type is null, and for types with no case,
	 * such as STATUS. OFFLINE starts the network mode update and also returns null.
	 */
	public Intent getIntentByFeature(DeviceFeatureType deviceFeatureType) {
		boolean isRalmeToApp = isRalmeToApp();
		if (!isRalmeToApp) {
			return null;
		}
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		// Only builds the intent: unlike onSlideMenuItemClick, no flags are added and nothing is
		// started.
		Intent intent = null;
		if (deviceFeatureType != null) {
			switch (deviceFeatureType) {
			case HOME:
				intent = getHomeIntent();
				break;
			case WORKORDERS:
				intent = getWorkOrderListIntent();
				break;
			case CUSTOMERS:
				intent = new Intent(this, AlphabeticalCustomerListActivity.class);
				break;
			case SCHEDULE:
				// This client id test picks a different calendar activity here than
				// onSlideMenuItemClick picks for the same feature.
				if ((app.getClientId() > 19000 || app.getClientId() == 17216)) {
					intent = new Intent(this, FlutterCalendarActivity.class);
				} else {
					intent = new Intent(this, ScheduleListActivity.class);
				}
				break;
			case FORMS:
				intent = getFormListIntent();
				break;
			case TASKS:
				intent = new Intent(this, TaskListActivity.class);
				break;
			case STORES:
				// Stores open the product menu here, while the slide menu opens the store list.
				intent = new Intent(this, ProductMenuActivity.class);
				break;
			case TIME_TRACKING:
				intent = new Intent(this, TimeTrackingActivity.class);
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
				intent = new Intent(this, EmergencyTabActivity.class);
				break;
			case SHUTDOWN:
				intent = new Intent(this, ShutdownActivity.class);
				break;
			case LOGOUT:
				// Logout is returned as a plain login intent, without the confirmation dialog and
				// logout extra used by the slide menu.
				intent = new Intent(this, LoginActivity.class);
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
			case OFFLINE: {
				updateNetworkMode();
			}
			}
		}
		return intent;
	}

	/**
	 * Fire-and-forget: the task shows no progress dialog and skips its error handling, so a failed
	 * mode change is not reported here.
	 */
	protected void updateNetworkMode() {
		BaseQueryRequestDTO request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_NETWORK_MODE);
		BaseFragmentAsyncTask task = new BaseFragmentAsyncTask(this);
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(request);
	}

	public Intent getFormListIntent() {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		if (app.isShowFormCategoryList()) {
			return new Intent(this, FormCategoryListActivity.class);

		} else {
			return new Intent(this, StandAloneFormListActivity.class);
		}
	}

	public Intent getSalesIntent() {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		if (!app.isSalesOrderStoreInventory()) {
			return new Intent(this, SalesOrderListActivity.class);
		} else {
			return new Intent(this, SalesOrderMenuActivity.class);
		}
	}

	public Intent getProductIntent() {
		return new Intent(this, ProductMenuActivity.class);
	}

	/**
	 * Returns null for a null type and for any action type without a case below.
	 */
	public Intent getDeviceMainActionIntent(MainScreenDeviceActionType mainScreenDeviceActionType) {
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		if (mainScreenDeviceActionType != null) {
			Intent intent;
			switch (mainScreenDeviceActionType) {
			case ADD_SALES_ORDER:
				if (app.isSalesOrderStoreInventory()) {
					// For store-inventory sales the order is prefilled with the assigned customer
					// id and store name and opened directly; otherwise the customer list opens
					// with salesOrderFlag set.
					ParcelableSalesOrder poSalesOrder = new ParcelableSalesOrder();
					ParcelableCustomer poSalesOrderCustomer = new ParcelableCustomer();
					poSalesOrderCustomer.setCustomerId(app.getAssignedCustomerId());
					poSalesOrderCustomer.setCompanyName(app.getStoreName());
					poSalesOrder.setCustomer(poSalesOrderCustomer);
					poSalesOrder.setTypeId(3);
					poSalesOrder.setTypeName("");
					intent = new Intent(this, SalesOrderActivity.class);
					intent.putExtra("salesOrder", poSalesOrder);
				} else {
					intent = new Intent(this, AlphabeticalCustomerListActivity.class);
					intent.putExtra("salesOrderFlag", true);
				}
				return intent;
			case ADD_WORK_ORDER:
				intent = new Intent(this, AlphabeticalCustomerListActivity.class);
				intent.putExtra("addWorkOrderFlag", true);
				return intent;
			case ADD_TASK:
				intent = new Intent(this, TaskActivity.class);
				return intent;		
			}
		}
		return null;
	}

	/**
	 * Copies non-null footer items to the front of an array of the same length, leaving trailing
	 * slots null: footer items A, null, B give action items A, B, null. createActionMenu and
	 * onActionSlideMenuItemClick skip the null slots.
	 */
	protected void createActionMenuWithFooterItems() {
		if (footerItems != null) {
			int index = 0;
			actionMenuItems = new ActionMenuItem[footerItems.length];
			for (FooterItem footerItem : footerItems) {
				if (footerItem != null) {
					actionMenuItems[index] = new ActionMenuItem(footerItem);
					index++;
				}
			}

			createActionMenu();
		}
	}

	protected void createFooter() {
		addInlineActionItems();
	}

	protected void createButtons() {
		addButtons();
	}

	protected void setVisibiltyForFooterIcon(int index, int visibility) {
		FooterUtil.setVisibility(this, index, visibility);
	}

	/**
	 * Hook run at the start of onConfigurationChanged; the base version does nothing.
	 */
	public void saveActivityData() {

	}

	@Override
	protected void onResume() {
		logService.debug(LOG_TAG, "Entry onResume() ");
		// Rebuilds the title and menus on every resume, so state changed on other screens shows
		// when this one returns.
		super.onResume();
		refreshConnectionStatus();
	}

	@Override
	protected void onPause() {
		// The first pause ends the creation state for good.
		inCreationState = false;
		logService.debug(LOG_TAG, "Entry onPause() ");
		super.onPause();

		showing = false;
		// Leaving the screen while the error dialog is visible, or while the first dialog in
		// progressDialogList is visible, dismisses that dialog and finishes this activity; later
		// progress dialogs are not checked.
		if (errorDialog != null && errorDialog.isShowing()) {
			errorDialog.dismiss();
			finish();
		} else if (progressDialogList != null && progressDialogList.size() > 0) {
			ProgressDialog progress = progressDialogList.get(0);
			if (progress != null && progress.isShowing()) {
				progress.dismiss();
				finish();
			}
		}
		super.onPause();
	}

	/**
	 * Shows immediately, with the literal OK as the button label, and cannot be dismissed with
	 * back.
	 */
	public void createErrorDialog(int errorMessageId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getResources().getString(errorMessageId)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	public boolean isShowing() {
		return showing;
	}

	public void setShowing(boolean showing) {
		this.showing = showing;
	}

	/**
	 * Walks the tree depth-first, clearing children before their parent; AdapterView subclasses
	 * keep their children because their removeAllViews throws UnsupportedOperationException.
	 */
	protected void unbindDrawables(View view) {
		if (view != null) {
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				if (!(view instanceof AdapterView<?>)) {
					try {
						((ViewGroup) view).removeAllViews();
					} catch (Throwable ex) {
						logService.error(LOG_TAG, "error in deallocating drwables", ex);
					}
				}
			}
			nullViewDrawable(view);
		}
	}

	/**
	 * Drops the background callback, click listener and background, plus the image for ImageViews;
	 * exceptions are ignored so teardown carries on with the next view.
	 */
	private void nullViewDrawable(View view) {
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
			}
			view.setOnClickListener(null);

			view.setBackgroundDrawable(null);
		} catch (Exception ex) {

		}
		if (view instanceof ImageView) {
			try {
				ImageView imageView = (ImageView) view;
				imageView.setImageDrawable(null);
				imageView.setBackgroundDrawable(null);
			} catch (Exception ex) {

			}
		}
	}

	/**
	 * Inflates the custom toast layout and centers it vertically; duration goes straight to the
	 * toast, so Toast.LENGTH_SHORT or Toast.LENGTH_LONG are the expected values.
	 */
	protected void showToast(int duration, String message) {
		View view = getLayoutInflater().inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
		TextView text = (TextView) view.findViewById(R.id.toast_text);
		text.setText(message);

		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		toast.setDuration(duration);
		toast.setView(view);
		toast.show();
		
	}

	public boolean isLoginScreen() {
		return loginScreen;
	}

	public void setLoginScreen(boolean loginScreen) {
		this.loginScreen = loginScreen;
	}

	/**
	 * Passes the device private label as the second argument of getDrawable(String, String).
	 */
	public Drawable getDrawable(String resourcename) {
		String privateLabel = ((RalmeToAndroidApplication) getApplication()).getDevicePrivateLabel();
		return getDrawable(resourcename, privateLabel);
	}
	
	/**
	 * A blank label returns the default without any reflection; otherwise it defers to the
	 * overload that takes the label before the default id.
	 */
	public int getStringId(String resourceName, int defaultResourceId, String privateLabel) {
		if (privateLabel != null && privateLabel.trim().length() > 0) {
			return getStringId(resourceName, privateLabel, defaultResourceId);
		} else {
			return defaultResourceId;
		}

	}
	
	
	/**
	 * Appends the label to the name, so "title" with label "x" looks up R.string.title_x by
	 * reflection; a missing or unreadable field is printed and null is returned.
	 */
	public String getStringResource(String resourceName, String privateLabel) {
		if (privateLabel != null && privateLabel.length() > 0) {
			resourceName = resourceName + "_" + privateLabel;
		}

		Field field;
		try {
			field = R.string.class.getField(resourceName);
			try {
				int resourceId = field.getInt(null);
				return getResources().getString(resourceId);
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
		return null;  
	}

	/**
	 * Looks up a drawable field by the given name through reflection on R.drawable and returns
	 * null on any reflection failure.
	 */
	public Drawable getDrawable(String resourceName, String privateLabel) {
		Field field;
		try {
			field = R.drawable.class.getField(resourceName);
			try {
				int resourceId = field.getInt(null);
				return getResources().getDrawable(resourceId);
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
		return null;
	}

	/**
	 * Returns the default id whatever the name, so onCreate's status icon lookup gets the stock
	 * drawable.
	 */
	public int getDrawableId(String resourceName, int defaultResourceId) {
		return defaultResourceId;
	}

	/**
	 * Resource ids are never 0, so a resourceId still at 0 after the lookup means the suffixed
	 * name was not found and the default is returned: name "title", label "x" and no
	 * R.string.title_x field give the default id.
	 */
	public int getStringId(String resourceName, String privateLabel, int defaultResourceId) {
		if (privateLabel != null && privateLabel.length() > 0) {
			resourceName = resourceName + "_" + privateLabel;
		}
		int resourceId = 0;
		Field field;
		if (resourceName != null && resourceName.length() > 0) {
			try {
				field = R.string.class.getField(resourceName);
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
		if (resourceId != 0) {
			return resourceId;
		} else {
			return defaultResourceId;
		}
	}

	/**
	 * Same lookup as getStringId, but against R.drawable: a found name_label field wins, anything
	 * else yields the default.
	 */
	public int getDrawableId(String resourceName, String privateLabel, int defaultResourceId) {
		if (privateLabel != null && privateLabel.length() > 0) {
			resourceName = resourceName + "_" + privateLabel;
		}
		int resourceId = 0;
		Field field;
		if (resourceName != null && resourceName.length() > 0) {
			try {
				field = R.drawable.class.getField(resourceName);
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
		if (resourceId != 0) {
			return resourceId;
		} else {
			return defaultResourceId;
		}
	}

	/**
	 * Maps the clicked id to a feature and starts its screen with FLAG_ACTIVITY_CLEAR_TOP, which
	 * brings an existing instance lower in the stack forward and closes the screens above it. Ids
	 * that findByID does not recognise do nothing.
	 */
	@Override
	public void onSlideMenuItemClick(int id) {
		if (isRalmeToApp()) {
			RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
			Intent intent = null;
			DeviceFeatureType featureType = DeviceFeatureType.findByID(id);
			if (featureType != null) {
				switch (featureType) {
				case HOME:
					intent = getHomeIntent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					break;
				case WORKORDERS:
					intent = getWorkOrderListIntent();
					break;
				case CUSTOMERS:
					intent = new Intent(this, AlphabeticalCustomerListActivity.class);
					break;
				case SCHEDULE:
					if ((app.getClientId() > 19000 || app.getClientId() == 17216)) {
						intent = new Intent(this, WebCalendarActivity.class);
					} else {
						intent = new Intent(this, ScheduleListActivity.class);
					}
					break;
				case FORMS:
					intent = getFormListIntent();
					break;
				case TASKS:
					intent = new Intent(this, TaskListActivity.class);
					break;
				case STORES:
					intent = new Intent(this, StoreListActivity.class);
					break;
				case TIME_TRACKING:
					intent = new Intent(this, TimeTrackingActivity.class);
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
					intent = new Intent(this, EmergencyTabActivity.class);
					break;
				case SHUTDOWN:
					intent = new Intent(this, ShutdownActivity.class);
					break;
				case LOGOUT:
					// Logout proceeds only after confirmation: yes starts the login screen with
					// the logout extra set to 1 and clear-top. The method's own intent stays null
					// here, so nothing else starts.
					new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.confirm_logout).setMessage(R.string.confirm_logout_message).setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Intent intent = new Intent(BaseFragmentActivity.this, LoginActivity.class);
							intent.putExtra("logout", 1);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}).setNegativeButton(R.string.general_no, null).show();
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
				case OFFLINE: {
					// Switching network mode starts no screen; intent stays null.
					updateNetworkMode();
				}
				break;
				case STATUS: {
					intent = new Intent(this, StatusActivity.class);
					break;
				}
				default:
					break;
				}
				if (intent != null) {
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * The id is not used; every generic entry opens the generic entity list with the option id as
	 * an extra.
	 */
	@Override
	public void onSlideGenericMenuItemClick(int id, long genericEntityOptionsId) {
		Intent intent = new Intent(BaseFragmentActivity.this, GenericEntityListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("genericEntityOptionId", genericEntityOptionsId);
		startActivity(intent);
	}

	/**
	 * Only work order and asset types open a screen, each with the type id and both type names as
	 * extras; other features are ignored.
	 */
	@Override
	public void onSlideTypeMenuItemClick(int id, long typeId, String typePlural, String typeSingular) {
		DeviceFeatureType featureType = DeviceFeatureType.findByID(id);
		if (featureType != null) {
			switch (featureType) {
			case WORKORDERS:
				Intent intent = new Intent(BaseFragmentActivity.this, WorkOrderListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("woTypeId", typeId);
				intent.putExtra("typeSingular", typeSingular);
				intent.putExtra("typePlural", typePlural);
				startActivity(intent);
				break;
			case ASSETS:
				intent = new Intent(BaseFragmentActivity.this, SearchEquipmentActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("assetTypeId", typeId);
				intent.putExtra("typeSingular", typeSingular);
				intent.putExtra("typePlural", typePlural);
				startActivity(intent);
				break;
			}
		}

	}

	/**
	 * Fills up to three footer buttons in order with the texts and listeners of the non-null items
	 * and hides the unused buttons. It expects the footer and all three buttons in the layout and
	 * at most three non-null items: with items A, null, B, buttons 1 and 2 get A and B and button
	 * 3 is hidden.
	 */
	protected void addInlineActionItems() {
		if (footerItems != null) {
			Button button[] = new Button[3];
			LinearLayout footer = (LinearLayout) findViewById(R.id.footer);
			button[0] = (Button) findViewById(R.id.button1);
			button[1] = (Button) findViewById(R.id.button2);
			button[2] = (Button) findViewById(R.id.button3);
			int buttonIndex = 0;
			if (footerItems.length > 0) {
				footer.setVisibility(View.VISIBLE);
				for (FooterItem footerItem : footerItems) {
					if (footerItem != null) {
						button[buttonIndex].setText(getResources().getString(footerItem.getIconTextId()));
						button[buttonIndex].setOnClickListener(footerItem.getOnClickListener());
						buttonIndex++;
					}
				}
				if (buttonIndex < button.length) {
					while (buttonIndex < button.length) {
						button[buttonIndex].setVisibility(View.GONE);
						buttonIndex++;
					}
				}
			}
		}
	}

	/**
	 * Same filling as addInlineActionItems on the buttons container, except that used buttons are
	 * also made visible, so a button hidden earlier reappears when refilled.
	 */
	protected void addButtons() {
		if (footerItems != null) {
			Button button[] = new Button[3];
			LinearLayout footer = (LinearLayout) findViewById(R.id.buttons);
			button[0] = (Button) findViewById(R.id.buttonOne);
			button[1] = (Button) findViewById(R.id.buttonTwo);
			button[2] = (Button) findViewById(R.id.buttonThree);
			int buttonIndex = 0;
			if (footerItems.length > 0) {
				footer.setVisibility(View.VISIBLE);
				for (FooterItem footerItem : footerItems) {
					if (footerItem != null) {
						button[buttonIndex].setVisibility(View.VISIBLE);
						button[buttonIndex].setText(getResources().getString(footerItem.getIconTextId()));
						button[buttonIndex].setOnClickListener(footerItem.getOnClickListener());
						buttonIndex++;
					}
				}
				if (buttonIndex < button.length) {
					while (buttonIndex < button.length) {
						button[buttonIndex].setVisibility(View.GONE);
						buttonIndex++;
					}
				}
			}
		}
	}

	/**
	 * Indexes 0 to 2 address the inline footer buttons; any other index changes nothing.
	 */
	public void resetActionItem(int index, String title, View.OnClickListener actionHandler) {
		Button button = null;
		switch (index) {
		case 0:
			button = (Button) findViewById(R.id.button1);
			break;
		case 1:
			button = (Button) findViewById(R.id.button2);
			break;
		case 2:
			button = (Button) findViewById(R.id.button3);
		}
		if (button != null) {
			button.setText(title);
			button.setOnClickListener(actionHandler);
		}
	}

	public void resetVisibilityForActionItem(int index, int viewStatus) {
		Button button = null;
		switch (index) {
		case 0:
			button = (Button) findViewById(R.id.button1);
			break;
		case 1:
			button = (Button) findViewById(R.id.button2);
			break;
		case 2:
			button = (Button) findViewById(R.id.button3);
		}
		if (button != null) {
			button.setVisibility(viewStatus);
		}
	}

	/**
	 * Covers the buttons container, including a fourth button that addButtons never fills.
	 */
	public void resetVisibilityFoButtonItem(int index, int viewStatus) {
		Button button = null;
		switch (index) {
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
			button.setVisibility(viewStatus);
		}
	}

	public void clearMenu() {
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

	/**
	 * Does nothing unless the layout has the status icon and there is at least one action item;
	 * the icon is then shown and the action menu rebuilt from scratch.
	 */
	public void createActionMenu() {
		ImageView iconView = (ImageView) findViewById(R.id.icon_status);
		if (iconView != null && actionMenuItems != null && actionMenuItems.length > 0) {
			iconView.setVisibility(View.VISIBLE);
			// A null menu is looked up again here, so a menu not found during onCreate can still
			// be picked up later.
			if (actionSlidingMenu == null) {
				actionSlidingMenu = (ActionSlideMenu) findViewById(R.id.actionSlideMenu);
				if (actionSlidingMenu != null) {
					actionSlidingMenu.init(this, R.menu.action_slide, this, 333);
				}
			}
			if (actionSlidingMenu != null) {
				actionSlidingMenu.clearMenuItems();
				// Ids are 1-based counts over non-null items only; onActionSlideMenuItemClick
				// repeats the same count to find the item, so both loops must skip the same
				// entries. Items A, null, B get ids 1 and 2.
				int index = 0;
				for (ActionMenuItem actionMenuItem : actionMenuItems) {
					if (actionMenuItem != null) {
						// A non-blank literal text takes precedence over the text resource id.
						if (actionMenuItem.getIconText() != null && actionMenuItem.getIconText().trim().length() > 0) {
							addActionSlidingMenuItem(++index, actionMenuItem.getIconDrwableId(), actionMenuItem.getIconText(), actionMenuItem.getIconName());
						} else {
							addActionSlidingMenuItem(++index, actionMenuItem.getIconDrwableId(), actionMenuItem.getIconTextId(), actionMenuItem.getIconName());
						}
					}
				}
			}

			iconView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// toggle the action sliding menu.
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

	public void addActionSlidingMenuItem(int id, int imageId, int labelId, String iconName) {
		addActionSlidingMenuItem(id, imageId, getResources().getString(labelId), iconName);
	}

	/**
	 * Requires actionSlidingMenu to be non-null; createActionMenu calls it only after checking.
	 */
	public void addActionSlidingMenuItem(int id, int imageId, String label, String iconName) {
		ActionSlideMenu.ActionSlideMenuItem item = new ActionSlideMenu.ActionSlideMenuItem();
		item.id = id;
		item.icon = getResources().getDrawable(imageId);
		item.label = label;
		item.iconName = iconName;
		actionSlidingMenu.addMenuItem(item);
	}

	/**
	 * Finds the clicked item by counting non-null entries up to the id and calls its listener with
	 * a null view, so listeners must not rely on the view argument; id 2 with items A, null, B
	 * runs B.
	 */
	@Override
	public void onActionSlideMenuItemClick(int id) {
		int index = 0;
		for (ActionMenuItem actionMenuItem : actionMenuItems) {
			if (actionMenuItem != null) {
				if (++index == id) {
					if (actionMenuItem.getOnClickListener() != null) {
						actionMenuItem.getOnClickListener().onClick(null);
					}
					break;
				}
			}
		}
	}

	/**
	 * Locks the screen to whichever of landscape or portrait it is in now, so later rotation does
	 * not change it.
	 */
	protected void setDefaultOrientation() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		logService.debug(LOG_TAG, "in onRestart()");
		// onStop unbound the service: bind again, and onServiceConnected delivers it anew.
		bindService(new Intent(this, RalmeToBackgroundService.class), mConnection, BIND_AUTO_CREATE);

	}

	/**
	 * Names without a dot get .png appended, so "nav" becomes "nav.png"; the loading task receives
	 * the name, the app files directory and the label, and nothing happens without a label.
	 */
	public void updatePrivateLabelImage(ImageView imgView, String imageName) {
		if (imageName != null && imageName.trim().length() > 0) {
			int index = imageName.indexOf(".");
			if (index == -1) {
				imageName = imageName + ".png";
			}
			String privateLabel = ((RalmeToAndroidApplication) getApplication()).getDevicePrivateLabel();
			if (privateLabel != null && privateLabel.trim().length() > 0) {
				String appDirectoryPath = getFilesDir().getAbsolutePath();

				UpdatePrivateLabelImageAsyncTask privateLabelTask = new UpdatePrivateLabelImageAsyncTask(imgView, this);
				privateLabelTask.execute(new String[] { imageName, appDirectoryPath, privateLabel });
			}
		}
	}

	/**
	 * Decodes the named file from the app files directory and shows it; a missing or undecodable
	 * file leaves the current image. No extension is added here, unlike updatePrivateLabelImage.
	 */
	public void updatePrivateLabelImageInUIThread(ImageView imgView, String imageName) {
		if (imageName != null && imageName.trim().length() > 0) {
			if (imgView != null) {
				Bitmap imgBitmap = BitmapFactory.decodeFile(getFilesDir().getAbsolutePath() + "/" + imageName);
				if (imgBitmap != null) {
					imgView.setImageBitmap(imgBitmap);
				}

			}
		}
	}

	/**
	 * Returns the localized term month name for 1 to 12 and an empty string for any other value.
	 */
	public String getMonthString(int month) {
		String monthStr = "";
		switch (month) {
		case 1:
			monthStr = getResources().getString(R.string.sales_term_month_1);
			break;
		case 2:
			monthStr = getResources().getString(R.string.sales_term_month_2);
			break;
		case 3:
			monthStr = getResources().getString(R.string.sales_term_month_3);
			break;
		case 4:
			monthStr = getResources().getString(R.string.sales_term_month_4);
			break;
		case 5:
			monthStr = getResources().getString(R.string.sales_term_month_5);
			break;
		case 6:
			monthStr = getResources().getString(R.string.sales_term_month_6);
			break;
		case 7:
			monthStr = getResources().getString(R.string.sales_term_month_7);
			break;
		case 8:
			monthStr = getResources().getString(R.string.sales_term_month_8);
			break;
		case 9:
			monthStr = getResources().getString(R.string.sales_term_month_9);
			break;
		case 10:
			monthStr = getResources().getString(R.string.sales_term_month_10);
			break;
		case 11:
			monthStr = getResources().getString(R.string.sales_term_month_11);
			break;
		case 12:
			monthStr = getResources().getString(R.string.sales_term_month_12);
			break;
		}
		return monthStr;
	}

	/**
	 * Adds the last three months of the previous year with ids -3 to -1, then months 1 to 12 of
	 * currentYear with ids 1 to 12. A prorated entry for the following month goes just before that
	 * month, sharing its id: proratedMonth 3 puts a prorated month 4 entry, id 4, ahead of the
	 * regular month 4; proratedMonth 12 adds none.
	 */
	public void setMonthAdapterItems(ArrayAdapter<AdapterItem> adapterItems, int currentYear, int proratedMonth) {
		adapterItems.add(new AdapterItem(-3L, getMonthString(10) + " " + (currentYear - 1)));
		adapterItems.add(new AdapterItem(-2L, getMonthString(11) + " " + (currentYear - 1)));
		adapterItems.add(new AdapterItem(-1L, getMonthString(12) + " " + (currentYear - 1)));
		for (int i = 1; i < 13; i++) {
			if (proratedMonth > 0 && i == proratedMonth + 1) {
				adapterItems.add(new AdapterItem(i, getMonthString(i) + " (" + getResources().getString(R.string.prorated) + ")"));
			}
			adapterItems.add(new AdapterItem(i, getMonthString(i) + " " + currentYear));
		}
	}

	 /**
	  * Runtime permissions start at API 23; on older versions permissions are granted at install,
	  * so true is returned.
	  */
	 public boolean hasPermission(String permission) {
		 if (android.os.Build.VERSION.SDK_INT >= 23) {
			 return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		 }
		 return true;
	 }

		/**
		 * Only the first result is checked, so a request for several permissions counts as granted
		 * when the first one is; on grant the fields are refreshed from the stored queryResult.
		 */
		@Override
		public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
			switch (requestCode) {
				case RALMETO_PERMISSION_REQUEST_CODE: {
					// an interrupted request delivers empty results
					boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;

					if (granted) {
						this.updateFields(queryResult);
					}
					break;
				}
				default:
					super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}

		}
}
