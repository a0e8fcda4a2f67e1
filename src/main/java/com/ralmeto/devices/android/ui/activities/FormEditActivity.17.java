package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.core.app.NotificationCompat;
import com.ralmeto.device.common.util.DevicePrintingTemplateUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormEditActivity extends BaseActivity {

	private ParcelableActionItem actionItem;
	private ParcelableWorkOrder workOrder;
	private boolean assetFormFlag = false;
	ParcelableInstalledProduct asset;
	private long entityActionId;

	/**
	 * Click index 0 means edit and 1 means delete, matching the order items are added in
	 * showMenuDialog. The Cancel button arrives as a negative button code and so does nothing.
	 */
	private class ShowMenuDialogButtonClickHandler implements DialogInterface.OnClickListener {
		private View.OnClickListener editListener;
		private View.OnClickListener deleteListener;
		private View view;

		public ShowMenuDialogButtonClickHandler(View.OnClickListener editListener, View.OnClickListener deleteListener, View view) {
			this.editListener = editListener;
			this.deleteListener = deleteListener;
			this.view = view;
		}

		@Override
		public void onClick(DialogInterface dialog, int clicked) {
			if (clicked == 0) {
				if (editListener != null) {
					editListener.onClick(view);
				}
			} else if (clicked == 1) {
				if (deleteListener != null) {
					deleteListener.onClick(view);
				}
			}
		}
	}

	/**
	 * Click indexes 0, 1 and 2 map to view, edit and delete in the order showImageMenuDialog adds
	 * them. Only the position matters, not the number passed to AdapterItem.
	 */
	private class ShowImageMenuDialogButtonClickHandler implements DialogInterface.OnClickListener {
		private View.OnClickListener viewListener;
		private View.OnClickListener editListener;
		private View.OnClickListener deleteListener;
		private View view;

		public ShowImageMenuDialogButtonClickHandler(View.OnClickListener viewListener, View.OnClickListener editListener, View.OnClickListener deleteListener, View view) {
			this.viewListener = viewListener;
			this.editListener = editListener;
			this.deleteListener = deleteListener;
			this.view = view;
		}

		@Override
		public void onClick(DialogInterface dialog, int clicked) {
			if (clicked == 0) {
				if (viewListener != null) {
					viewListener.onClick(view);
				}
			} else if (clicked == 1) {
				if (editListener != null) {
					editListener.onClick(view);
				}
			} else if (clicked == 2) {
				if (deleteListener != null) {
					deleteListener.onClick(view);
				}
			}
		}
	}

	// Puts the chosen list value into the edit text
	private class DialogButtonClickHandler implements DialogInterface.OnClickListener {
		private final List<String> valueList;
		private EditText editText;

		public DialogButtonClickHandler(List<String> valueList, EditText editText) {
			this.valueList = valueList;
			this.editText = editText;
		}

		@Override
		public void onClick(DialogInterface dialog, int clicked) {
			// Negative values are dialog button codes, not list positions. The index is assumed to
			// come from a list built from this same valueList.
			if (clicked >= 0) {
				if (valueList != null && valueList.size() > 0) {
					String value = valueList.get(clicked);
					// A null entry leaves the current text unchanged.
					if (value != null) {
						editText.setText(value);
					}
				}
			}
		}
	}

	public void updateActionItem(ParcelableActionItem actionItem, ParcelableActionItemResult actionItemResult) {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM);
		dto.addAttribute("actionItem", actionItem);
		// The asset id is written into the caller's result object itself, and only for asset forms
		// with an asset set.
		if (assetFormFlag && asset != null) {
			actionItemResult.setAssetId(asset.getInstalledProductId());
		}
		dto.addAttribute("actionItemResult", actionItemResult);
		task.execute(new BaseQueryRequestDTO[] { dto });
	}

	public void updateAssetEntityAction() {
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION);
		// Nothing is sent unless the entity action id is positive and an asset is present.
		if (entityActionId > 0 && asset != null) {
			dto.addAttribute("entityActionId", entityActionId);
			dto.addAttribute("assetId", asset.getInstalledProductId());
			task.execute(new BaseQueryRequestDTO[]{dto});
		}
	}

	protected void showImageMenuDialog(View.OnClickListener viewListener, View.OnClickListener editListener, View.OnClickListener deleteListener, View view, String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(msg);
		ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		arrayAdapter.add(new AdapterItem(3, getResources().getString(R.string.view)));
		arrayAdapter.add(new AdapterItem(2, getResources().getString(R.string.sales_order_item_edit)));
		arrayAdapter.add(new AdapterItem(1, getResources().getString(R.string.sales_order_item_delete)));

		final ShowImageMenuDialogButtonClickHandler handler = new ShowImageMenuDialogButtonClickHandler(viewListener, editListener, deleteListener, view);
		builder.setAdapter(arrayAdapter, handler).setPositiveButton(getResources().getString(R.string.general_cancel), handler).create();
		builder.show();
	}

	protected void showMenuDialog(View.OnClickListener editListener, View.OnClickListener deleteListener, View view, String msg) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(msg);
		ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		arrayAdapter.add(new AdapterItem(2, getResources().getString(R.string.sales_order_item_edit)));
		arrayAdapter.add(new AdapterItem(1, getResources().getString(R.string.sales_order_item_delete)));

		final ShowMenuDialogButtonClickHandler handler = new ShowMenuDialogButtonClickHandler(editListener, deleteListener, view);
		builder.setAdapter(arrayAdapter, handler).setPositiveButton(getResources().getString(R.string.general_cancel), handler).create();
		builder.show();
	}

	public void getGenericEntity(final long genericEntityId) {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_GENERIC_ENTITY);
		dto.addAttribute("genericEntityId", genericEntityId);
		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setProcessError(false);
		task.execute(new BaseQueryRequestDTO[] { dto });
	}

	/**
	 * Returns 0 when the expression is null or has no variable list. Variables whose source is
	 * null are left out of the map; an id-name value contributes its name, anything else its
	 * string form, so a source of 5 becomes "5".
	 */
	public double evaluateExpression(String preFillSourceString) {
		double calcVal = 0;
		if (preFillSourceString != null) {
			Map<String, Object> mobiFieldValuesMap = new HashMap<String, Object>();
			List<String> variables = DevicePrintingTemplateUtil.getVariables(preFillSourceString);
			if (variables != null) {
				for (String variable : variables) {
					Object obj=getPreFillSource(variable);
					if (obj!=null) {
						if (obj instanceof ParcelableIdName) {
							mobiFieldValuesMap.put(variable, ((ParcelableIdName) obj).getName());
						} else {
							mobiFieldValuesMap.put(variable, obj+"");
						}
					}
				}
				String valueToSave = DevicePrintingTemplateUtil.substituteVariables(preFillSourceString, mobiFieldValuesMap);
				Log.e("MobiDebug","eval this  "+valueToSave);
				calcVal = DevicePrintingTemplateUtil.eval(valueToSave);
				Log.e("MobiDebug","eval this calcVal "+calcVal);
			}
		}
		return calcVal;
	}

	/**
	 * Builds a high-priority alarm-sound notification that reopens the delivery items screen for
	 * the current work order and action item.
	 */
	public void playWrong() {
		String title = getResources().getString(R.string.delivery_item_not_found);
		String message = getResources().getString(R.string.delivery_item_not_found);
		Intent intent;

		intent = new Intent(this, DeliverDeliveryItemsEventActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		setWorkOrderIntent(intent, workOrder);
		intent.putExtra("actionItem", actionItem);

		int icon = R.drawable.mobi_icon_80x80;

		int requestId = 0;
		// With request code 0 and FLAG_ONE_SHOT, the pending intent can be sent only once.
		int flags = PendingIntent.FLAG_ONE_SHOT;
		PendingIntent pendingIntent = PendingIntent.getActivity(this, requestId, intent, flags);

		Uri defaultSoundUri = android.provider.Settings.System.DEFAULT_ALARM_ALERT_URI;

		final String channelId = "ralmeto";
		final int importance = NotificationManager.IMPORTANCE_HIGH;
		CharSequence channelName = "RalmeTo Scan";

		NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId)
				.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(message)
				.setSound(defaultSoundUri, AudioManager.STREAM_NOTIFICATION)
				.setAutoCancel(true)
				.setColor(getResources().getColor(R.color.IndianRed))
				.setPriority(Notification.PRIORITY_HIGH)
				.setContentIntent(pendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels are required from API 26. Re-creating an existing channel does not change its
		// sound or importance, so changes to those only reach fresh installs or a new channel id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ) {

			NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
			AudioAttributes mAudioAttributes = new AudioAttributes.Builder()
					.setUsage(AudioAttributes.USAGE_NOTIFICATION)
					.setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
			// On API 26 and later the channel's sound is used; the builder's sound applies only
			// below that.
			notificationChannel.setSound(defaultSoundUri, mAudioAttributes);

			if (notificationManager != null) {

				notificationManager.createNotificationChannel(notificationChannel);
			}
		}
		if (notificationManager != null) {
			// Notification id 0 makes each call replace the previous notification rather than
			// stack.
			notificationManager.notify(0, notificationBuilder.build());
		}

	}

	/**
	 * Returns null for a null uri. The bitmap is held only weakly, so callers must check get() for
	 * null before use.
	 */
	public WeakReference<Bitmap> getBitmap(final ContentResolver cr, final Uri url) {
		WeakReference<Bitmap> bitmap = null;

		if (url == null) {
			return null;
		}

		InputStream in = null;
		try {

			// Only API 28 and above take this branch, which is also the level where ImageDecoder
			// became available, so the fallback below can rely on it.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
				final String[] filePathColumn = { MediaStore.MediaColumns.DATA };

				Cursor cursor = getContentResolver().query(url,
						filePathColumn, null, null, null);
				if (null != cursor) {
					// The path comes from the first row's DATA column only.
					cursor.moveToFirst();
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					String picturePath = cursor.getString(columnIndex);
					Log.e("MobiDebug", "ImageCapture Image path in getBitmap() " + picturePath);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					// RGB_565 takes 2 bytes per pixel instead of 4, so a 4000x3000 photo needs
					// about 24 MB rather than 48 MB, at the cost of the alpha channel.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inDither = true;
					bitmap = new WeakReference<Bitmap>(BitmapFactory.decodeFile(picturePath, options));

					cursor.close();

				} else {
					ImageDecoder.Source source = ImageDecoder.createSource(cr, url);
					bitmap = new WeakReference<Bitmap>(ImageDecoder.decodeBitmap(source));
				}

			} else {
				in = cr.openInputStream(url);
				if (in != null) {
					bitmap = new WeakReference<Bitmap>(BitmapFactory.decodeStream(in));
					in.close();
				}
			}
			
		} catch (Throwable e) {
			Log.e("MobiDebug", "ImageCapture Error in getting bitmap in getBitmap ", e);
		}

		return bitmap;
	}

}
