/*
 * Base for long-running Android services: on creation it gets the system NotificationManager and,
 * on Android 8.0 and later, moves the service into the foreground with an ongoing, silent
 * notification. Subclasses then call the notify methods to post status-bar entries for alarms,
 * messages, sync results, disabled GPS, incoming calls and local text. Most of those methods
 * follow one pattern: use default settings when none are given, stop if the notification panel is
 * switched off, build a target Intent wrapped in an immutable PendingIntent, let the static
 * notification() builder assemble the entry on the "default" channel, then add sound, vibration
 * and light defaults as the settings allow and post it. The id passed to notify decides the slot,
 * so reusing an id replaces the earlier entry while random ids make entries stack.
 */
package com.ralmeto.devices.android.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.ralmeto.device.common.dto.AlarmDTO;
import com.ralmeto.device.common.dto.MessageDTO;
import com.ralmeto.device.common.dto.NotificationDTO;
import com.ralmeto.device.common.dto.NotificationSettingsDTO;
import com.ralmeto.device.common.dto.OpenTokCallDTO;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.sync.SyncableItem;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAlarm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMessage;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSyncItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.activities.AlarmActivity;
import com.ralmeto.devices.android.ui.activities.DxTxContactMenuActivity;
import com.ralmeto.devices.android.ui.activities.InitActivity;
import com.ralmeto.devices.android.ui.activities.MainActivity;
import com.ralmeto.devices.android.ui.activities.MessageActivity;
import com.ralmeto.devices.android.ui.activities.StatusActivity;
import com.ralmeto.devices.android.ui.activities.SyncErrorsActivity;
import com.ralmeto.devices.android.ui.activities.TaskViewActivity;
import com.ralmeto.devices.android.ui.activities.WorkOrderActivity;

import java.util.Random;

/**
 * Abstract so concrete services supply the real work; start and stop are empty hooks they may
 * override.
 */
public abstract class BaseBackgroundService extends Service {

	private static final LogService logService = AndroidLogFactory.getLogService();
    private static final String LOG_TAG = BaseBackgroundService.class.getName();

	/**
	 * Set in onCreate and read by every notify method, so none of them may run before onCreate has
	 * completed.
	 */
	protected NotificationManager notificationManager;
	
	/**
	 * Foreground notification id for the startForeground call in the inner else branch of
	 * onCreate; startMyOwnForeground uses 2 instead.
	 */
	static final int id = 112387124;
	
	/**
	 * Supplies notification ids and PendingIntent request codes for the methods whose entries must
	 * not replace earlier ones.
	 */
	private Random rand = new Random();
	
	@Override
	public void onCreate() {
		logService.info(LOG_TAG, "onCreate()");
		
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


		// On Android 8.0+ a service started through startForegroundService has to call
		// startForeground promptly; below 8.0 nothing more happens here and the service runs
		// without a foreground notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startMyOwnForeground();
			}else{
				PendingIntent pendingIntent;
				Intent notificationIntent;
				notificationIntent = new Intent(this, InitActivity.class);
				pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

				String tickerText = getResources().getString(R.string.ralmeto_started);
				String name = getResources().getString(R.string.notification_title);
				String text = getResources().getString(R.string.ralmeto_started);
				Notification n = notification(this, tickerText, R.drawable.notifications_30x28_over, System.currentTimeMillis(), pendingIntent, name,
					text, Notification.FLAG_ONGOING_EVENT);

				startForeground(id, n);
			}
		}

	}


	/**
	 * Registers a channel with IMPORTANCE_NONE so the ongoing foreground entry makes no sound and
	 * shows no heads-up, then posts it under id 2 as a service-category notification. Creating a
	 * channel that already exists with the same values changes nothing, so repeated service
	 * creation is harmless.
	 */
	private void startMyOwnForeground(){
		String NOTIFICATION_CHANNEL_ID = "com.ralmeto.devices.android";
		String channelName = "My Background Service";
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		NotificationChannel chan = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
			chan.setDescription("Channel description");
			manager.createNotificationChannel(chan);
		}

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
		Notification notification = notificationBuilder
				.setOngoing(true)
				.setSmallIcon(R.drawable.notifications_30x28_over)
				.setContentTitle(getResources().getString(R.string.ralmeto_started))
				.setPriority(NotificationCompat.PRIORITY_HIGH)
				.setCategory(Notification.CATEGORY_SERVICE)
				.build();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			Log.e("MobiDebug", "Starting in foreground ");
			startForeground(2, notification);
		} else {
			Log.e("MobiDebug", "Starting in foreground ");
			startForeground(2, notification);

		}
	}
	

    
    @Override
    public void onDestroy() {    	
    	logService.info(LOG_TAG, "onDestroy()");
    }
    
    protected void start() {}
    protected void stop() {}
    
    /**
     * Posts one entry for an alarm, a message or, for any other type, a login request. The alarm
     * or message id serves as both notification id and request code, so a repeated alarm or
     * message replaces its own entry while different ones stack; all other types share 1956.
     * isLast lets a caller posting a batch make only the final entry alert.
     */
    public void notifyStatusBar(NotificationDTO notification, boolean isLast, NotificationSettingsDTO notificationSettings){

	    	// Scratch Notification that only carries the icon, ticker text and time stamp into
	    	// notification().
	    	Notification tickPos = new Notification();
	    	
	    	tickPos.icon = R.drawable.notifications_30x28_over;
	    	
	    	if(notificationSettings == null){
	    		// no settings present -> use defaults
	    		notificationSettings = new NotificationSettingsDTO();
	    	}
	    	
	    	RalmeToAndroidApplication ralmetoApplication = (RalmeToAndroidApplication) this.getApplication();
	    	
    		if (notificationSettings.isNotificationPanel()){
    			
    			String tickerText;
    			Intent notificationIntent = null;
    			String contentMessageSubject = "";
    	    	int pIntentId = 1956;
    	    	
    			// An alarm opens the linked work order or task when linkTypeId names one, passing
    			// the alarm id along; any other link type opens the alarm itself.
    			if (notification.getType() == NotificationDTO.ALARM){
    				AlarmDTO alarm =(AlarmDTO)notification.getNotification();
    				tickerText = getResources().getString(R.string.new_alarm);
    				contentMessageSubject = StringUtil.shortenString(alarm.getAlarmMessage(), 75);
    				// Narrowing the long id to int keeps only its low 32 bits, e.g. 4294967297
    				// becomes 1.
    				pIntentId = (int) alarm.getAlarmId();
    				if(alarm.getLinkTypeId() == AlarmDTO.WORKORDER){
    					notificationIntent = new Intent(this, WorkOrderActivity.class);
    					ParcelableWorkOrder workOrder = new ParcelableWorkOrder();
    					// Only the id is set, so the activity receives a bare ParcelableWorkOrder
    					// holding the linked id.
    					workOrder.setWorkOrderId(alarm.getLinkId());
    	    	    	notificationIntent.putExtra("workOrder", workOrder);
    	    	    	// need to flag the work order as dirty so it will be loaded.
    	    	    	notificationIntent.putExtra("workOrderDirty", true);
    	    	    	notificationIntent.putExtra("alarmId", alarm.getAlarmId());
    				} else if (alarm.getLinkTypeId() == AlarmDTO.TASK) {
    					notificationIntent = new Intent(this, TaskViewActivity.class);
    					
    					ParcelableTask task = new ParcelableTask();
    					task.setTaskId(alarm.getLinkId());
    	    	    	notificationIntent.putExtra("task", task);
    	    	    	notificationIntent.putExtra("alarmId", alarm.getAlarmId());
    				} else {
    					notificationIntent = new Intent(this, AlarmActivity.class);
    	    			notificationIntent.putExtra("alarm", new ParcelableAlarm(alarm));
    				}
    			}else if(notification.getType() == NotificationDTO.MESSAGE){
    				MessageDTO message = (MessageDTO) notification.getNotification();
    				tickerText = getResources().getString(R.string.new_message);
    				contentMessageSubject = StringUtil.shortenString(message.getSubject(), 75);
    				pIntentId = (int) message.getMessageId();
    				notificationIntent = new Intent(getApplicationContext(),MessageActivity.class);
    				notificationIntent.putExtra("message", new ParcelableMessage(message));
    			}else{
    				// default to the main screen.
    				tickerText = getResources().getString(R.string.login_requested_message);
    				notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
    				// FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing
    				// MainActivity in its task instead of stacking a second copy.
    				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    				contentMessageSubject = tickerText;
    			}
    			
    			tickPos.tickerText = tickerText;    	        

				tickPos.when = System.currentTimeMillis();

				// A distinct request code per alarm or message keeps their PendingIntents apart;
				// extras alone do not make two otherwise equal Intents distinct, so a shared code
				// would reuse the first PendingIntent and its extras.
				PendingIntent pendingIntent = PendingIntent.getActivity(this, pIntentId, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

				String from = getResources().getString(R.string.notification_title);

				Notification newNotification = notification(this, tickerText, tickPos.icon, tickPos.when, pendingIntent, from,
						contentMessageSubject, Notification.FLAG_ONGOING_EVENT);

				// notification() overwrote flags with FLAG_ONGOING_EVENT, dropping the builder's
				// auto-cancel bit, so it is set again here to let a tap dismiss the entry.
				newNotification.flags |= Notification.FLAG_AUTO_CANCEL;

				// only the last notification of a batch alerts the user
				if(isLast){
					if (notificationSettings.isNotificationSound()){
						newNotification.defaults |= Notification.DEFAULT_SOUND;
					}

					if (notificationSettings.isNotificationVibrate()){
						newNotification.defaults |= Notification.DEFAULT_VIBRATE;
					}

					if (notificationSettings.isNotificationLights()){
						newNotification.defaults |= Notification.DEFAULT_LIGHTS;
					}
				}

				notificationManager.notify(pIntentId, newNotification);
    		}
    	
    }

	/**
	 * Ensures the "default" channel that notification(), notifyVibrate and
	 * notifyAccelerationStatusBar post to exists; returns at once below Android 8.0, where
	 * channels do not exist. Creating an existing channel again with the same values changes
	 * nothing, so calling this before every post is harmless.
	 */
	public static void initChannels(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager) 
					context.getSystemService(NOTIFICATION_SERVICE);

			NotificationChannel channel = new NotificationChannel("default", "Channel name", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription("Channel description");
			notificationManager.createNotificationChannel(channel);
		}
	}

	/**
	 * Builds, without posting, an entry on the "default" channel: text appears as content text and
	 * as expanded big text, with the large app icon, red accent and red lights, the default
	 * notification sound and vibration, and pIntent fired on tap. The returned flags are exactly
	 * flag, replacing every flag the builder set, so callers must OR in any further bits they
	 * need.
	 */
	public static Notification notification(Context ctx, String tickerText, int icon, long when, PendingIntent pIntent
			, String name, String text, int flag) {

		Bitmap bitmapIcon = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.mobi_icon_80x80);

		initChannels(ctx);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ctx, "default");
		NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
		// No title is set for either the collapsed or the expanded form, so only the text is
		// shown.
		notiStyle.setBigContentTitle(null);
		notiStyle.bigText(text);

		mBuilder.setStyle(notiStyle);

		mBuilder.setContentTitle(null);
		mBuilder.setContentText(text);

		Notification notification = mBuilder.setAutoCancel(true)
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setContentIntent(pIntent)
				.setLargeIcon(bitmapIcon)
				.setColor(Color.RED)
				.setLights(Color.RED, 1000, 300)
				.setDefaults(Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.notifications_30x28_over)
				.build();
		notification.flags = flag;

		return notification;
	}

    /**
     * Sends the user to the system location settings. Unlike notifyStatusBar there is no batch
     * flag, so sound, vibration and lights are added whenever the settings allow; the random
     * notify id adds a new entry on each call.
     */
    public void notifyGpsLocationDisabled(NotificationSettingsDTO notificationSettings) {
	    	
	    	String contentMessage;
			
	    	Notification tickPos = new Notification();
	    	tickPos.icon = R.drawable.notifications_30x28_over;
	    	contentMessage = getResources().getString(R.string.enable_gps_network_dialog_text);

	    	int requestId = rand.nextInt();
	    	
	    	if(notificationSettings == null){
	    		// no settings present -> use defaults
	    		notificationSettings = new NotificationSettingsDTO();
	    	}
	    	
    		if (notificationSettings.isNotificationPanel()){
    			
    			// ACTION_LOCATION_SOURCE_SETTINGS opens the system screen where location providers
    			// are switched on.
    			Intent notificationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    			
    			String tickerText = getResources().getString(R.string.enable_gps_network_dialog_title);
    			tickPos.tickerText = tickerText;    	        
				tickPos.when = System.currentTimeMillis();
				// FLAG_ONE_SHOT lets this PendingIntent be sent only once.
				PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

				String from = getResources().getString(R.string.notification_title);

				Notification newNotification = notification(this, tickerText, tickPos.icon, tickPos.when, pendingIntent, from,
						contentMessage, Notification.FLAG_ONGOING_EVENT);

				newNotification.flags |= Notification.FLAG_AUTO_CANCEL;

				if (notificationSettings.isNotificationSound()){
					newNotification.defaults |= Notification.DEFAULT_SOUND;
				}

				if (notificationSettings.isNotificationVibrate()){
					newNotification.defaults |= Notification.DEFAULT_VIBRATE;
				}

				if (notificationSettings.isNotificationLights()){
					newNotification.defaults |= Notification.DEFAULT_LIGHTS;
				}

				notificationManager.notify(requestId, newNotification);
    		}
    	
    }
    
    /**
     * Posts a sync-failure entry that opens SyncErrorsActivity. A random value serves as both
     * notification id and request code, so each failure keeps its own entry and its own syncType
     * extra. With a null syncableItem the text is only the failure string and no syncType extra is
     * added.
     */
    public void notifySyncError(SyncableItem syncableItem, NotificationSettingsDTO notificationSettings) {
			
    	Notification tickPos = new Notification();
    	tickPos.icon = R.drawable.notifications_30x28_over;

    	int requestId = rand.nextInt();
    	
    	if(notificationSettings == null){
    		// no settings present -> use defaults
    		notificationSettings = new NotificationSettingsDTO();
    	}
    	
		if (notificationSettings.isNotificationPanel()){
			
			Intent notificationIntent = new Intent(this, SyncErrorsActivity.class);
			
			String tickerText = getResources().getString(R.string.sync_failed);
			String contentMessage = getResources().getString(R.string.sync_failed);
			
			ParcelableSyncItem item = null;
    		if(syncableItem != null){
    			item =  new ParcelableSyncItem(syncableItem);
    		}
    		// item is non-null exactly when syncableItem was.
    		if(item != null){
    			item.getErrorCode();
    			
    			if(item.getFilledForm() != null){
    				// Example: form "Inspection", error code 42 and message "Timeout" give
    				// <sync_failed> + " Inspection " + " : (42 ) - Timeout".
    				contentMessage += ( " " + item.getFilledForm().getFormName()+ " " );
    			}
    			
    			notificationIntent.putExtra("syncType", item.getSyncType());
    			
				contentMessage +=  ( " : (" + item.getErrorCode() + " ) - " + item.getErrorMessage());
    		}
			tickPos.tickerText = tickerText;    	        
			tickPos.when = System.currentTimeMillis();
			PendingIntent pendingIntent = PendingIntent.getActivity(this, requestId, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

			String from = getResources().getString(R.string.notification_title);

			Notification newNotification = notification(this, tickerText, tickPos.icon, tickPos.when, pendingIntent, from,
					contentMessage, Notification.FLAG_ONGOING_EVENT);

			newNotification.flags |= Notification.FLAG_AUTO_CANCEL;

			if (notificationSettings.isNotificationSound()){
				newNotification.defaults |= Notification.DEFAULT_SOUND;
			}

			if (notificationSettings.isNotificationVibrate()){
				newNotification.defaults |= Notification.DEFAULT_VIBRATE;
			}

			if (notificationSettings.isNotificationLights()){
				newNotification.defaults |= Notification.DEFAULT_LIGHTS;
			}

			notificationManager.notify(requestId, newNotification);
    		}
    	
    
    }
    
    /**
     * Summarises pending offline items and errors and opens StatusActivity. Request code 0 is
     * enough because the Intent carries no extras, while the random notify id keeps each summary
     * separate.
     */
    public void notifySyncItemList(int syncItemCount, int errorCount, NotificationSettingsDTO notificationSettings) {
			
    	Notification tickPos = new Notification();
    	tickPos.icon = R.drawable.notifications_30x28_over;
    	
    	int requestId = rand.nextInt();
    	if(notificationSettings == null){
    		// no settings present -> use defaults
    		notificationSettings = new NotificationSettingsDTO();
    	}
    	
		if (notificationSettings.isNotificationPanel()){
			
			Intent notificationIntent = new Intent(this, StatusActivity.class);
			
			String tickerText = getResources().getString(R.string.offline_content);
			String contentMessage = "";
    			
			// Example: 3 items and 2 errors give " 3 <offline_items> <offline_items_and> 2
			// <offline_errors> <offline_items_found>"; 0 items and 2 errors skip the "and" part;
			// with both counts zero the text stays empty yet the entry is still posted.
			if(syncItemCount > 0){
			    contentMessage += ( " " + syncItemCount + " " + getResources().getString(R.string.offline_items) );
			}
    			
			if(errorCount > 0 ){
				if(syncItemCount > 0 ){
					contentMessage += ( " " + getResources().getString(R.string.offline_items_and) ); 	
				}
				contentMessage += ( " " + errorCount + " " +  getResources().getString(R.string.offline_errors) );
			}
			
    		if(syncItemCount > 0 || errorCount > 0){
    			contentMessage += ( " " + getResources().getString(R.string.offline_items_found) );	
    		}
			
			tickPos.tickerText = tickerText;    	        
			tickPos.when = System.currentTimeMillis();
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

			String from = getResources().getString(R.string.notification_title);


			Notification newNotification = notification(this, tickerText, tickPos.icon, tickPos.when, pendingIntent, from,
					contentMessage, Notification.FLAG_ONGOING_EVENT);

			newNotification.flags |= Notification.FLAG_AUTO_CANCEL;

			if (notificationSettings.isNotificationSound()){
				newNotification.defaults |= Notification.DEFAULT_SOUND;
			}

			if (notificationSettings.isNotificationVibrate()){
				newNotification.defaults |= Notification.DEFAULT_VIBRATE;
			}

			if (notificationSettings.isNotificationLights()){
				newNotification.defaults |= Notification.DEFAULT_LIGHTS;
			}

			notificationManager.notify(requestId, newNotification);
    		}
    	
    
    }
    
    /**
     * Announces an incoming call and opens DxTxContactMenuActivity with caller id, caller name and
     * call id as extras. openTokCall must not be null, since its caller name is read before the
     * settings are checked. The random request code keeps each call's extras apart.
     */
    public void notifyOpenTokCall(OpenTokCallDTO openTokCall, NotificationSettingsDTO notificationSettings) {
    	
    	String contentMessage;
		
    	Notification tickPos = new Notification();
    	
    	tickPos.icon = R.drawable.notifications_30x28_over;
    	
    	contentMessage = getResources().getString(R.string.open_tok_call_message) + " " + openTokCall.getCallerName();

    	int requestId = rand.nextInt();
    	
    	if(notificationSettings == null){
    		// no settings present -> use defaults
    		notificationSettings = new NotificationSettingsDTO();
    	}
    	
		if (notificationSettings.isNotificationPanel()){
			
			Intent notificationIntent = new Intent(this, DxTxContactMenuActivity.class);
			notificationIntent.putExtra("callerId", openTokCall.getCallerId());
			notificationIntent.putExtra("callerName", openTokCall.getCallerName());
			notificationIntent.putExtra("callId", openTokCall.getCallId());
			
			String tickerText = getResources().getString(R.string.open_tok_call_title) + " " + openTokCall.getCallerName();

			tickPos.tickerText = tickerText;    	        
			tickPos.when = System.currentTimeMillis();
			PendingIntent pendingIntent = PendingIntent.getActivity(this, requestId, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

			String from = getResources().getString(R.string.notification_title);


			Notification newNotification = notification(this, tickerText, tickPos.icon, tickPos.when, pendingIntent, from,
					contentMessage, Notification.FLAG_ONGOING_EVENT);
			newNotification.flags |= Notification.FLAG_AUTO_CANCEL;

			if (notificationSettings.isNotificationSound()){
				newNotification.defaults |= Notification.DEFAULT_SOUND;
			}

			if (notificationSettings.isNotificationVibrate()){
				newNotification.defaults |= Notification.DEFAULT_VIBRATE;
			}

			if (notificationSettings.isNotificationLights()){
				newNotification.defaults |= Notification.DEFAULT_LIGHTS;
			}

			notificationManager.notify(requestId, newNotification);
    		}
    	
    }
    
    /**
     * Shows the given text as both ticker and content and opens InitActivity; request code 0 suits
     * an Intent without extras.
     */
    public void notifyLocalMessage(NotificationSettingsDTO notificationSettings, String message){
    	
    	String contentMessage;
			
    	Notification tickPos = new Notification();
	    tickPos.icon = R.drawable.notifications_30x28_over;
    	contentMessage = message;

    	int requestId = rand.nextInt();
    	
    	if(notificationSettings == null){
    		// no settings present -> use defaults
    		notificationSettings = new NotificationSettingsDTO();
    	}
    	
		if (notificationSettings.isNotificationPanel()){
			
			Intent notificationIntent = new Intent(this, InitActivity.class);
			
			String tickerText = message;
			tickPos.tickerText = tickerText;    	        
			tickPos.when = System.currentTimeMillis();
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

			String from = getResources().getString(R.string.notification_title);

			Notification newNotification = notification(this, tickerText, tickPos.icon, tickPos.when, pendingIntent, from,
					contentMessage, Notification.FLAG_ONGOING_EVENT);
			newNotification.flags |= Notification.FLAG_AUTO_CANCEL;

			if (notificationSettings.isNotificationSound()){
				newNotification.defaults |= Notification.DEFAULT_SOUND;
			}

			if (notificationSettings.isNotificationVibrate()){
				newNotification.defaults |= Notification.DEFAULT_VIBRATE;
			}

			if (notificationSettings.isNotificationLights()){
				newNotification.defaults |= Notification.DEFAULT_LIGHTS;
			}

			notificationManager.notify(requestId, newNotification);
    		}
    	
    }
    /**
     * Vibrate the phone.
     * 
     */
    public void notifyVibrate(){
    	initChannels(this);
    	// Minimal entry whose only purpose is the vibration pattern; the fixed id 4098 makes
    	// repeated calls replace one another rather than pile up.
    	Notification msg = new NotificationCompat.Builder(this, "default").setSmallIcon(R.drawable.notifications_30x28_over).build();
		msg.when = System.currentTimeMillis();
		// Values alternate between off and on times in milliseconds, starting with a delay: wait
		// 200, vibrate 200, pause 600, vibrate 600.
		msg.vibrate = new long[] {200, 200, 600, 600};
		notificationManager.notify(4098,msg);

    }
    
    /**
     * Posts under the fixed id 1957, so each call replaces the last; a speed of 12.5f gives the
     * ticker "Moving at speed 12.5". There is no settings parameter, so sound, vibration and
     * lights are always requested.
     */
    public void notifyAccelerationStatusBar(float speed){
		initChannels(this);
		Notification newNotification = new NotificationCompat.Builder(this, "default").setSmallIcon(R.drawable.notifications_30x28_over).build();
		newNotification.icon = R.drawable.notifications_30x28_over;

		newNotification.tickerText = "Moving at speed " + speed;
		newNotification.when = System.currentTimeMillis();
		newNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		// Set the default sound, vibrate, and light notifications.
		newNotification.defaults |= Notification.DEFAULT_SOUND;
		newNotification.defaults |= Notification.DEFAULT_VIBRATE;
		newNotification.defaults |= Notification.DEFAULT_LIGHTS;
    	notificationManager.notify(1957,newNotification);


    }
}
