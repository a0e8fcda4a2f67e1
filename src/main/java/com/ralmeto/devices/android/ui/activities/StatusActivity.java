/*
 * Shows a two-tab screen with the device's connection, location and offline-cache status, and
 * builds footer actions for refreshing, syncing, private-label icons and resetting mobile data.
 * createUI builds the tabs and starts a status query. updateFields receives each query result,
 * finds the views, branches on the query type, then rebuilds the footer and calls updateStatus.
 * updateStatus fills the views from the shared status field and the application object, and fills
 * the offline table through createHeaderRow and createRow. A cache-removal result also starts a
 * background thread that polls the application's sync progress into a dialog.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DownloadPrivateLabelAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class StatusActivity extends BaseActivity{
	TextView statusText;
	TextView gpsStatusText;
	TextView networkStatusText;
	TextView gpsOffReasonText;
	
	TextView latestNetworkLocationText;
	TextView latestLocationText;
	
	TextView lastCommunicationText;
	TextView syncItemText;
	
	TableLayout syncTable;
	TableRow gpsStatusRow;
	TableRow networkStatusRow;
	TextView networkModeText;
	
	TextView gpsLocationMode;
	TextView networkLocationMode;
	
	/**
	 * Written by the polling thread and read by the runnables it posts to progressBarHandler, so
	 * each dialog update shows whatever value the field holds when that runnable runs.
	 */
	private int progressBarStatus=0; 
	private ProgressDialog syncProgressDialog;
	/**
	 * A no-argument Handler binds to the looper of the thread that creates it, which for an
	 * activity field is the main thread, so posted progress updates run on the UI thread.
	 */
	private Handler progressBarHandler = new Handler();
	TabHost tabs;

	Button sendOfflineButton;
	
	/**
	 * Latest status from a status or send-offline result; it stays null until one arrives, and
	 * updateStatus then fills only the network mode text.
	 */
	ParcelableStatus status;
	/**
	 * Display strings for location modes, indexed directly by the mode numbers the status object
	 * returns.
	 */
	String[] locationModeArray;
	/**
	 * Maps network location modes 0 to 3 to string resources; modes 0 and 1 both map to the
	 * no-location text.
	 */
	int[] networkLocationModeArray;
	/**
	 * Row height in pixels for the offline table; createUI replaces this default with a
	 * density-based value.
	 */
	int heightOfTableRow = 70;
	
	/**
	 * Sets the layout, loads the mode labels, builds two equal-width tabs, sizes table rows, and
	 * ends by starting the first status query, whose result fills the views later through
	 * updateFields.
	 */
	@Override
	public void createUI () {
		title = getResources().getString(R.string.status_title);
		layoutId = R.layout.status;
		setContentView(layoutId);
		this.locationModeArray = getResources().getStringArray(R.array.location_modes);
		this.networkLocationModeArray = new int[4];
		this.networkLocationModeArray[0]=R.string.network_location_no_location;
		this.networkLocationModeArray[1]=R.string.network_location_no_location;
		this.networkLocationModeArray[2]=R.string.network_location_continuous;
		this.networkLocationModeArray[3]=R.string.network_location_on_demand;
		
		setDefaultOrientation();

		tabs = (TabHost)findViewById(R.id.tabhost);
		tabs.setup();
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Each of the two tabs gets half the screen width and a 64dp height, e.g. 1080 px wide at
		// density 2.0 gives 540 x 128 px tabs.
		int tabWidth = metrics.widthPixels / 2;
		int tabHeight = (int)(64 * metrics.density);
		
		// The first tab holds the connection view and the second holds the location view.
		TabHost.TabSpec tabSpec = tabs.newTabSpec(getResources().getString(R.string.connection_tab_title));
		tabSpec.setContent(R.id.connection_tab);
		tabSpec.setIndicator(buildTabIndicator(getResources().getString(R.string.offline_data_tab_title), 
				getResources().getDrawable(R.drawable.tab_schedule_active),
				tabWidth, tabHeight));

		tabs.addTab(tabSpec);

		tabSpec = tabs.newTabSpec(getResources().getString(R.string.device_status_tab_title));
		tabSpec.setContent(R.id.location_tab);
		tabSpec.setIndicator(buildTabIndicator(getResources().getString(R.string.device_status_tab_title),
				getResources().getDrawable(R.drawable.tab_schedule_active),
				tabWidth, tabHeight));
		tabs.addTab(tabSpec);

		// Converts 40dp to pixels for the current screen, e.g. density 2.0 gives 80 px;
		// createHeaderRow and createRow use it as the height of every cell.
		this.heightOfTableRow = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());;

		getStatus();
	}

	/**
	 * Inflates the shared tab indicator layout against the tab widget without attaching it, then
	 * sets its icon, title and a fixed size so both tabs match.
	 */
	private View buildTabIndicator(String description, Drawable icon, int width, int height) {
		View tabView = getLayoutInflater().inflate(R.layout.tab_indicator, tabs.getTabWidget(), false);

		TextView titleView = (TextView) tabView.findViewById(R.id.title);
		ImageView iconView = (ImageView) tabView.findViewById(R.id.icon);

		iconView.setImageDrawable(icon);
		titleView.setText(description);
		tabView.setLayoutParams(new ViewGroup.LayoutParams(width, height));

		return tabView;
	}

	/**
	 * Each of these three methods starts a new BaseAsyncTask for one query type; the type comes
	 * back on the result, and updateFields branches on it.
	 */
	public void getStatus() {
		new BaseAsyncTask(this).execute(new BaseQueryRequestDTO(QueryTypeEnum.QUERY_STATUS));
	}

	public void removeCache() {
		new BaseAsyncTask(this).execute(new BaseQueryRequestDTO(QueryTypeEnum.QUERY_REMOVE_CACHE));
	}

	public void sendOfflineItems() {
		new BaseAsyncTask(this).execute(new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEND_OFFLINE_DATA));
	}
	
	/**
	 * Handles every query result in the same way: it looks up the views, handles the result by its
	 * query type, then rebuilds all footer items and the send-offline listener and calls
	 * createActionMenuWithFooterItems.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResults) {
		queryResult = queryResults;
		
		// Views are looked up again on every result before any branch, because updateStatus writes
		// into all of them.
		this.statusText = (TextView) findViewById(R.id.status_text);
		this.gpsStatusText = (TextView) findViewById(R.id.status_location_gps_status);
		this.networkStatusText = (TextView) findViewById(R.id.status_location_network_status);
		this.gpsOffReasonText = (TextView) findViewById(R.id.gps_off_reason);
		this.latestLocationText = (TextView) findViewById(R.id.last_known_location);
		this.latestNetworkLocationText = (TextView) findViewById(R.id.last_known_network_location);
		this.lastCommunicationText = (TextView) findViewById(R.id.status_communication);
		this.syncItemText = (TextView) findViewById(R.id.status_sync);
		this.syncTable = (TableLayout) findViewById(R.id.sync_table);
		this.gpsStatusRow = (TableRow) findViewById(R.id.status_gps_status_row);
		this.networkStatusRow = (TableRow) findViewById(R.id.status_network_status_row);
		this.networkModeText = (TextView) findViewById(R.id.network_mode_status);
		this.networkLocationMode = (TextView) findViewById(R.id.status_network_location_mode);
		this.gpsLocationMode = (TextView) findViewById(R.id.status_gps_location_mode);
		this.sendOfflineButton = (Button) findViewById(R.id.send_offline_items_btn);
		final RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
		// A status result replaces the stored status and redraws the screen; no toast or dialog is
		// shown.
		if ((queryResults.getQueryType() == QueryTypeEnum.QUERY_STATUS)) {
			final ObjectQueryResultsDTO resObj = (ObjectQueryResultsDTO)queryResults;
			this.status = (ParcelableStatus)resObj.getObj();
			queryResult = resObj;
			updateStatus();
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_REMOVE_CACHE) {
			// Connection status 2 shows only a network-error toast and skips the progress dialog,
			// but the title and status are still refreshed below.
			if (queryResults.getConnectionStatus() == 2) {
				super.showToast(0, getResources().getString(R.string.sync_network_error));
			} else {
				// The dialog runs from 0 to 100 so it can show the application's sync percentage
				// directly, and it can be cancelled.
				syncProgressDialog = new ProgressDialog(StatusActivity.this);
				syncProgressDialog.setCancelable(true);
				syncProgressDialog.setMessage(getResources().getString(R.string.sync_in_progress_text));
				syncProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				syncProgressDialog.setProgress(0);
				syncProgressDialog.setMax(100);
				syncProgressDialog.show();
		        progressBarStatus = 0;
		        // Polls sync progress off the UI thread about once a second until the application
		        // reports that the sync is no longer running.
		        new Thread(new Runnable() {
		            public void run() {
		                // Once isSyncInProgress turns false the value is forced to 100, which ends
		                // the loop even if the percentage never reached 100.
		                while (progressBarStatus < 100) {
		                	if (application.isSyncInProgress()){
		                		progressBarStatus = application.getSyncPercentCompletion();		                		
		                	}else{
		                		progressBarStatus = 100;
		                	}
		                	//wait a second, to let the progress to be shown.
		                	long startTime = System.currentTimeMillis();
		                    long endTime = System.currentTimeMillis();
		                	// Spins for one second so each progress value stays visible before the
		                	// next poll.
		                	while (endTime - startTime < 1000) {
		                		endTime = System.currentTimeMillis();
		                    }
		                    // Update the progress bar
		                    progressBarHandler.post(new Runnable() {
		                        public void run() {
		                        	syncProgressDialog.setProgress(progressBarStatus);
		                        }
		                    });
		                }
		                // Progress bar completed, dismiss dialog
		                if (progressBarStatus >= 100) {
		                	//wait a second, to let the progress to be shown.
		                	long startTime = System.currentTimeMillis();
		                    long endTime = System.currentTimeMillis();
		                	while (endTime - startTime < 1000) {
		                		endTime = System.currentTimeMillis();
		                    }
		                	// Closes the dialog after one more second at 100%, so the finished bar
		                	// can be seen.
		                	syncProgressDialog.dismiss();
		                }
		            }
		        }).start();
			}
			
			// Redraws with the status already stored, because a cache-removal result does not
			// carry a new status object.
			createTitle();
			updateStatus();
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_SEND_OFFLINE_DATA) {
			final ObjectQueryResultsDTO resObj = (ObjectQueryResultsDTO)queryResults;
			this.status = (ParcelableStatus)resObj.getObj();
			queryResult = resObj;
			// A positive error count gives a failure toast with the count, e.g. 3 errors shows the
			// failure text, then 3, then the errors text; otherwise a success toast is shown.
			if(status.getErrorCount()>0){
				Toast.makeText(this, getResources().getText(R.string.offline_sync_failed)+" "+status.getErrorCount()+" "+getResources().getText(R.string.offline_sync_errors), Toast.LENGTH_LONG).show();
			}else{
				String loginStateChange = getResources().getString(R.string.offline_sync_started_successfull);
				Toast.makeText(this, loginStateChange, Toast.LENGTH_LONG).show();
			}
			updateStatus();
		}

        // Five slots are enough for the most items the code below can add: refresh, sync when
        // network mode is 1, the two private-label items, and mobile-data reset.
        footerItems = new FooterItem[5];
        int i = 0;
        // Refresh re-runs the status query; its result comes back through this method and rebuilds
        // the footer again.
        footerItems[i++] = new FooterItem(getDrawableId("refresh",
				R.drawable.refresh_tbg), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
				new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						getStatus();
					}
				});
        // check if this online version of sync
        if (application.getNetworkMode() == 1){
        	// The sync item is added only when the application network mode is 1.
        	footerItems[i++] = new FooterItem(getDrawableId("sync",
    				R.drawable.sync_tbg), PrivateLabelConstantsBO.SYNC.getName(), R.string.icon_text_sync,
    				new Button.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						// Clears the application's work order form list before the
    						// cache-removal query runs.
    						application.setWorkOrderFormList(null);
    						removeCache();
    					}
    				});
        }
        // When the device needs a private label, two items are added: one reloads the label icons
        // and one installs a home-screen shortcut.
        if(application.needsPrivateLabel()){
        	// The label is read when the footer is built, so both click handlers use that value.
        	final String plString = application.getDevicePrivateLabel();
        	footerItems[i++] = new FooterItem(getDrawableId("sync",
    				R.drawable.sync_tbg), PrivateLabelConstantsBO.SYNC.getName(), R.string.icon_text_updateicons,
        				new Button.OnClickListener() {
        					@Override
        					public void onClick(View v) {
        						DownloadPrivateLabelAsyncTask task = new DownloadPrivateLabelAsyncTask(StatusActivity.this);
        						task.execute(new String[]{plString,"true"});
        					}
        				});
        	footerItems[i++] = new FooterItem(getDrawableId("sync",
    				R.drawable.sync_tbg), PrivateLabelConstantsBO.SYNC.getName(), R.string.icon_text_createShortcut,
    				new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						// Runs in the background to fetch the shortcut icon if needed, then
    						// installs the shortcut on the UI thread when a file name is returned.
    						AsyncTask<String, Void, String> selectImageTask = new AsyncTask<String, Void, String>() {
    				    		@Override
    				    		protected String doInBackground(String... params) {
    				    			String imageName = null;
    				    			try {
										// The first parameter is the image file name and the
										// second is the private label used in the download path.
										imageName = params[0];
										File file = new File(getFilesDir().getAbsolutePath() + "/" + imageName);
										// An icon already stored in internal storage is reused,
										// and no download is made.
										if (!file.exists()){
											//image doesn't exist  download it.
											 FileOutputStream fos = null;
											 ByteArrayOutputStream baos = null;
											 try{
												 // The download path joins the protocol, server
												 // address, the label from params[1] and the image
												 // name.
												 String serverAddress = getHttpProtocol()+serverIp+"/img/privateLabel/"+params[1]+"/"+imageName;
												 URL url = new URL(serverAddress);
												 //Open a connection to that URL.
												 HttpURLConnection ucon = (HttpURLConnection) url.openConnection();
												 ucon.setDoInput(true);
												 ucon.connect(); 
												 //Define InputStreams to read from the URLConnection.
												 InputStream is = ucon.getInputStream();
												 // The downloaded stream is decoded into a bitmap and
												 // then written back as a full-quality PNG, so the
												 // stored file is always PNG-encoded.
												 Bitmap bm = BitmapFactory.decodeStream(is);
	
												 // openFileOutput with MODE_PRIVATE writes into the
												 // same internal files directory that getFilesDir
												 // checks above, so later runs find the file.
												 fos = openFileOutput(imageName, Context.MODE_PRIVATE);
												 baos = new ByteArrayOutputStream();
												 bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		
												 byte[] imageBytes = baos.toByteArray();
												 fos.write(imageBytes);
											 }finally {
												if (fos != null){
													fos.close();
												}
												if (baos != null){
													baos.close();
												}
											}
										}
    				    			}catch (Exception e){
    				    				// Any failure while downloading, decoding or writing gives
    				    				// a null result, and onPostExecute then installs no
    				    				// shortcut.
    				    				imageName = null;
    				    			}
    			    				return imageName;
    				    		}
    				
    				    		@Override
    				    		protected void onPostExecute(String result) {
	    				    		if (result != null){																					
	    				    			File file = new File(getFilesDir().getAbsolutePath() + "/" + result);
	    				    			// Decodes the stored icon; if the file is missing or
	    				    			// cannot be decoded, no shortcut is sent.
	    				    			Bitmap icon = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	    				    			if (icon != null){
		    				    			// Broadcasts the launcher's install-shortcut action
		    				    			// with the private label as the name, a 72x72 scaled
		    				    			// icon, and an intent that opens InitActivity;
		    				    			// duplicate is set to false.
		    				    			Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		    				    	   	    addIntent.putExtra("duplicate", false);
		    				    	   	    addIntent.putExtra("android.intent.extra.shortcut.NAME",application.getDevicePrivateLabel());
		    				    	   	    addIntent.putExtra("android.intent.extra.shortcut.ICON",Bitmap.createScaledBitmap(icon, 72, 72, true));
		    				    	   	    addIntent.putExtra("android.intent.extra.shortcut.INTENT", new Intent(StatusActivity.this,InitActivity.class));
		    				    	   	    sendBroadcast(addIntent);
	    				    			}
	    				    		}    				    						
    				    		}    				
		    				};
		    				// Parameters are passed in the order doInBackground reads them:
		    				// shortcut icon file name first, then the device's private label.
		    				selectImageTask.execute(new String[]{PrivateLabelConstantsBO.ICON_SHORTCUT.getName(), application.getDevicePrivateLabel()});
    					}});
        }


		// Reset turns mobile data off and then on again; any Throwable from either call shows the
		// failure toast instead of the finished toast.
		footerItems[i++] = new FooterItem(getDrawableId("refresh",
				R.drawable.refresh_tbg), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_reset_mobile_data,
				new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						try{
							setMobileDataEnabled(StatusActivity.this,false);
							setMobileDataEnabled(StatusActivity.this,true);
							showToast(0, getResources().getString(R.string.reset_mobile_data_connection_finished));
						}catch(Throwable e){
							showToast(0, getResources().getString(R.string.reset_mobile_data_connection_failed));
						}
					}
				});
		
		// The send-offline button starts the send-offline query, whose result shows a toast and
		// redraws the status.
		this.sendOfflineButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				sendOfflineItems();
			}
        });
        createActionMenuWithFooterItems();
	}
	
	/**
	 * Needs the views found in updateFields. It always sets the network mode text, and fills the
	 * connection, location and offline-table views only when a status is stored.
	 */
	private void updateStatus(){
		final RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
		//network status
		if (application.getNetworkMode() == 2){
			networkModeText.setText(getResources().getString(R.string.offline_status_text));
		}else{
			networkModeText.setText(getResources().getString(R.string.online_status_text));
		}
		// Builds a sync summary: the in-progress text with its percentage while a sync runs,
		// otherwise the last completion time when that timestamp is positive.
		StringBuilder cacheStatus = new StringBuilder();
		if (application.isSyncInProgress()){
			cacheStatus.append(getResources().getString(R.string.sync_in_progress_text)).append("\n")
			.append(getResources().getString(R.string.sync_completion_percentage)+":"+application.getSyncPercentCompletion());
		}else{
			long lastSyncTime = application.getLastSyncCompletionTime();
			if ((lastSyncTime) > 0){
				cacheStatus.append(getResources().getString(R.string.last_sync_completed_time)+":")
				.append(SimpleDateUtil.formatMediumDateAndTime(this,application.getLastSyncCompletionTime()));
			}			
		}
		if (this.status != null) {
			// The offline table is emptied first, so rows from the previous status never stay.
			syncTable.removeAllViews();
			// Only connection status 1 counts as connected; any other value shows not connected.
			if ( this.status.getConnectionStatus() == 1) {
				statusText.setText(getResources().getString(R.string.status_connected));
			} else {
				statusText.setText(getResources().getString(R.string.status_not_connected));
			}
			
			// A last-communication time of zero or less leaves the text unchanged; otherwise it
			// shows the formatted date and, on the next line, the elapsed period in brackets.
			if (this.status.getLastCommunicationTime() > 0) {
				String formattedServerDateStr = SimpleDateUtil.formatMediumDateAndTime(this,this.status.getLastCommunicationTime()) + "\n";
	        	String periodStr = SimpleDateUtil.creationDurationString(System.currentTimeMillis(), 
	        			(this.status.getLastCommunicationTime()) ,this, false, false);
	        	lastCommunicationText.setText(formattedServerDateStr + "(" + periodStr + ")");
			}	
			
			// The whole location block is skipped when the status carries no location, which
			// leaves the earlier text in those views.
			ParcelableLocation gpsStatus = this.status.getLocation();
			if (gpsStatus != null) {
				StringBuilder sb = new StringBuilder();
				// Mode numbers index locationModeArray directly, so they must lie within the
				// bounds of that resource array.
				networkLocationMode.setText(this.locationModeArray[this.status.getNetworkLocationMode()]);
				gpsLocationMode.setText(this.locationModeArray[ this.status.getLocationMode()]);
				
				networkStatusRow.setVisibility(View.VISIBLE);
				// Shows on or off, and when on with a positive start time, a second line with the
				// time since it started.
				if (gpsStatus.isNetworkOn()) {
					sb.append(getResources().getString(R.string.general_on));
					//only show the start time if one is set
					if ((gpsStatus.getNetworkStartTime()) > 0) {
						sb.append("\n");
						sb.append(getResources().getString(R.string.general_started_since)).append(" ");
						sb.append(SimpleDateUtil.creationDurationString(System.currentTimeMillis(),
								(gpsStatus.getNetworkStartTime()) ,this, false, true));
					}
				} else {
					sb.append(getResources().getString(R.string.general_off));
				}
				networkStatusText.setText(sb.toString());						
				
				sb = new StringBuilder();
				if (gpsStatus.isNetworkLocationValid()) {
					// The pattern gives at most six decimal places and drops trailing zeros, e.g.
					// 45.1234567 prints as 45.123457 and 12.5 as 12.5.
					DecimalFormat decfmt = new DecimalFormat("#.######"); 
					sb.append( decfmt.format( gpsStatus.getNetworkLatitude()  ) + "," +
							 decfmt.format( gpsStatus.getNetworkLongitude() ) + "\n");
					
					String periodStr = SimpleDateUtil.creationDurationString(System.currentTimeMillis(),
							(gpsStatus.getNetworkTimestamp()) ,this, false, true);
					// An empty or blank period string is replaced with one second, so a very
					// recent fix reads as 1 second ago rather than just ago.
					if (periodStr != null && periodStr.trim().length() > 0) {
						sb.append(periodStr);
					} else {
						sb.append("1 " + getResources().getString(R.string.general_second));
					}
					sb.append(" " + getResources().getString(R.string.general_ago));
				}
				latestNetworkLocationText.setText(sb.toString());
				
				sb = new StringBuilder();
				gpsStatusRow.setVisibility(View.VISIBLE);
				if (gpsStatus.isGpsOn()) {
					sb.append(getResources().getString(R.string.general_on));
					//only show the start time if one is set
					if ((gpsStatus.getGpsStartTime()) > 0) {
						sb.append("\n");
						sb.append(getResources().getString(R.string.general_started_since)).append(" ");
						sb.append(SimpleDateUtil.creationDurationString(System.currentTimeMillis(),
								(gpsStatus.getGpsStartTime()) ,this, false, true));
					}
				} else {
					sb.append(getResources().getString(R.string.general_off));
				}
				gpsStatusText.setText(sb.toString());						
				
				sb = new StringBuilder();
				if (gpsStatus.isGpsLocationValid()) {
					DecimalFormat decfmt = new DecimalFormat("#.######"); 
					sb.append( decfmt.format( gpsStatus.getGpsLatitude()  ) + "," +
							 decfmt.format( gpsStatus.getGpsLongitude() ) + "\n");
					
					String periodStr = SimpleDateUtil.creationDurationString(System.currentTimeMillis(),
							(gpsStatus.getGpsTimestamp()) ,this, false, true);
					if (periodStr != null && periodStr.trim().length() > 0) {
						sb.append(periodStr);
					} else {
						sb.append("1 " + getResources().getString(R.string.general_second));
					}
					sb.append(" " + getResources().getString(R.string.general_ago));
				}
				latestLocationText.setText(sb.toString());
				
				sb = new StringBuilder();
				// Only the first matching reason is shown, in this order: outside business hours,
				// provider disabled, turned off by user, turned off by client; if none match the
				// text is empty.
				if (!gpsStatus.isInBusinessHours()) {
					sb.append(getResources().getString(R.string.out_of_business_hours));
				} else if (!gpsStatus.isGpsProviderEnabled()) {
					sb.append(getResources().getString(R.string.gps_provider_disabled));
				} else if (gpsStatus.isTurnedOffByUser()) {
					sb.append(getResources().getString(R.string.gps_turned_off_by_user));
				} else if (gpsStatus.isTurnedOffByClient()) {
					sb.append(getResources().getString(R.string.gps_turned_off_by_client));
				}
				gpsOffReasonText.setText(sb.toString());
			}
			
			if (this.status.getOfflineData() != null) {
				// The table is emptied again so the header and rows below are built on an empty
				// table.
				syncTable.removeAllViews();
				TableRow row = new TableRow(this);
				TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 2, 0, 2);
				row.setLayoutParams(params);
				ImageView lineDivider = new ImageView(this);
				lineDivider.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
				lineDivider.setImageDrawable(getResources().getDrawable(R.drawable.line_black));
				
				// After the header, each row shows a data type, its cached count and its failed
				// count; the last argument is a sync type, and only types above 0 make the error
				// count clickable.
				createHeaderRow(syncTable);
				//create a total customer row:
				createRow(syncTable, 
						getResources().getString(R.string.customer_offline_data), 
						this.status.getOfflineData().getNumberOfCustomerUpdates(), 
						this.status.getOfflineData().getNumberOfCustomerUpdatesFailedToSync(), 
						3);
				
				createRow(syncTable, 
						getResources().getString(R.string.wo_offline_data), 
						this.status.getOfflineData().getNumberOfWorkOrderUpdates(), 
						this.status.getOfflineData().getNumberOfWorkOrderUpdatesFailedToSync(), 
						2);
				createRow(syncTable, 
						getResources().getString(R.string.form_offline_data), 
						this.status.getOfflineData().getNumberOfFilledFormUpdates(), 
						this.status.getOfflineData().getNumberOfFilledFormUpdatesFailedToSync(), 
						1);
											
				createRow(syncTable, 
						getResources().getString(R.string.sales_offline_data), 
						this.status.getOfflineData().getNumberOfSalesOrderUpdates(),
						this.status.getOfflineData().getNumberOfSalesOrderUpdatesFailedToSync(), 
						0);
				
				createRow(syncTable,
						getResources().getString(R.string.image_offline_data), 
						this.status.getOfflineData().getNumberOfImageUpdates(), 
						this.status.getOfflineData().getNumberOfImageUpdatesFailedToSync(), 
						4);

				createRow(syncTable, 
						getResources().getString(R.string.signature_offline_data), 
						this.status.getOfflineData().getNumberOfSignatureUpdates(), 
						this.status.getOfflineData().getNumberOfSignatureUpdatesFailedToSync(), 
						5);
				
				createRow(syncTable, 
						getResources().getString(R.string.load_inventory_offline_data), 
						this.status.getOfflineData().getNumberOfLoadInventoryUpdates(), 
						this.status.getOfflineData().getNumberOfLoadInventoryUpdatesFailedToSync(), 
						0);
				
				createRow(syncTable, 
						getResources().getString(R.string.location_offline_data), 
						this.status.getOfflineData().getNumberOfLocationUpdates(), 
						this.status.getOfflineData().getNumberOfLocationUpdatesFailedToSync(), 
						0);

			} else {
				// When there is no offline data, the sync item text shows 0 and the table stays
				// empty.
				syncItemText.setText("0");
			}
		}
	}
	
	/**
	 * Reaches the connectivity manager's mService field and calls its setMobileDataEnabled method
	 * by reflection; any Throwable on the way is rethrown as an IllegalArgumentException, which
	 * the reset handler catches.
	 */
	private void setMobileDataEnabled(Context context, boolean enabled) throws Exception {
	    try { 
	        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        Class<?> conmanClass = Class.forName(cm.getClass().getName());
	        // The field and method are made accessible because they are not part of the public
	        // ConnectivityManager interface.
	        Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
	        iConnectivityManagerField.setAccessible(true);
	        Object iConnectivityManager = iConnectivityManagerField.get(cm);
	        Class<?> iConnectivityManagerClass =  Class.forName(iConnectivityManager.getClass().getName());
	        Method setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
	        setMobileDataEnabledMethod.setAccessible(true);
	        setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
	    } catch(Throwable e) {
	        throw new IllegalArgumentException(e);
	    }
	}
	
	/**
	 * Builds the header row with weights 0.6, 0.2 and 0.2 on zero-width cells, so the columns
	 * share the row width in the same proportions as the data rows.
	 */
	private void createHeaderRow(TableLayout table) {
		TableRow row = new TableRow(this);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 2, 10, 2);
		row.setLayoutParams(params);
	    row.setBackgroundResource(R.drawable.asset_cell_shape);
        
	    TextView textString = new TextView(this);
        textString.setLayoutParams(new TableRow.LayoutParams(0, heightOfTableRow, 0.6f));
        textString.setTextColor(Color.BLACK);
        textString.setText(getResources().getString(R.string.offline_cache_type));
        row.addView(textString);

        textString = new TextView(this);
        textString.setLayoutParams(new TableRow.LayoutParams(0, heightOfTableRow, 0.2f));
        textString.setText(getResources().getString(R.string.in_cache));
        row.addView(textString);

        textString = new TextView(this);
        textString.setLayoutParams(new TableRow.LayoutParams(0, heightOfTableRow, 0.2f));
        textString.setText(getResources().getString(R.string.error_cache));
        row.addView(textString);
        
        table.addView(row);
	}

	/**
	 * Adds one data row with the same column weights as the header; col2 is the cached count and
	 * col3 is the failed count.
	 */
	private void createRow(TableLayout table, String col1, int col2,int col3, final int syncType) {
		TableRow row = new TableRow(this);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 2, 10, 2);
		row.setLayoutParams(params);
		TextView textString = new TextView(this);
        textString.setLayoutParams(new TableRow.LayoutParams(0, heightOfTableRow, 0.6f));
        textString.setTextAppearance(this, R.style.normal_text_theme);

        textString.setText(col1);
        row.addView(textString);

        textString = new TextView(this);
        textString.setLayoutParams(new TableRow.LayoutParams(0, heightOfTableRow, 0.2f));
        textString.setTextAppearance(this, R.style.normal_text_theme);
        
        textString.setText("" + col2);
        row.addView(textString);
        
        textString = new TextView(this);
        textString.setLayoutParams(new TableRow.LayoutParams(0, heightOfTableRow, 0.2f));
        textString.setText(""+col3);
		textString.setTextAppearance(this, R.style.normal_text_theme);

        row.addView(textString);
        
        // A positive error count on a row with sync type above 0 is underlined and opens
        // SyncErrorsActivity with that sync type, e.g. 3 work-order errors with type 2 open the
        // errors screen with syncType 2; rows with type 0 never link.
        if (syncType > 0 && col3 > 0){
	        SpannableString content = new SpannableString(""+col3);
	        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
	        textString.setText(content);
	        textString.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent syncErrors = new Intent(StatusActivity.this, SyncErrorsActivity.class);
					syncErrors.putExtra("syncType", syncType);
					startActivity(syncErrors);
				}
			});
        }
        
        table.addView(row);
	}
	
}
