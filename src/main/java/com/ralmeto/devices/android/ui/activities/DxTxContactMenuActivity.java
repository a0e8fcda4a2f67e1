/*
 * Offers three call actions (video, audio and a phone dial), and, when opened with a caller in its
 * extras, asks the user to answer an incoming call. The video and audio buttons set audioOnly,
 * then getOpenSession sends a QUERY_GET_USER_OPEN_TOK_SESSION request through BaseAsyncTask. A
 * result of that type passed to updateFields stores the session, and goToOpenTokSession opens
 * VoiceOnlyCallActivity or OpenTokCallActivity according to that flag. audioOnly must therefore be
 * set before the request is sent. callId, which is filled only from the incoming-call extras,
 * travels with every session request.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableUserOpenTokSession;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

public class DxTxContactMenuActivity extends BaseActivity {
	private static final int PRODUCT_REQUESTCODE = 1959;
	private ParcelableUserOpenTokSession openTokSession;
	private boolean audioOnly = false;

	private long callerId = 0;
	private long callId = 0;
	private String callerName;
	/**
	 * The user id that both in-app call buttons request a session for.
	 */
	private long triageNurseId = 33132;
	private ParcelableStore store;

	@Override
	public void createUI() {
		title = getResources().getString(R.string.contact_menu_title);
		layoutId = R.layout.entity_menu;
		setContentView(layoutId);

		// The presence of "callerId" chooses the mode: with it, the answer/ignore prompt is shown;
		// without it, the button menu is built.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("callerId")) {
				callerId = extras.getLong("callerId");
				callerName = extras.getString("callerName");
				callId = extras.getLong("callId");

				// If callerName is missing, updateScreen falls through to building the menu, just
				// as in the no-caller case.
				updateScreen(true, queryResult);

			} else {
				updateFields(queryResult);
			}
		} else {
			updateFields(queryResult);
		}
	}

	/**
	 * Reads audioOnly as last set by a menu button. After an answered incoming call, no button has
	 * run, so the flag keeps its starting value of false and the video screen opens.
	 */
	public void goToOpenTokSession() {
		Intent intent;
		if (audioOnly) {
			intent = new Intent(this, VoiceOnlyCallActivity.class);
		} else {
			intent = new Intent(this, OpenTokCallActivity.class);
		}
		intent.putExtra("openTokSession", openTokSession);
		startActivity(intent);
	}

	/**
	 * callId stays 0 unless the activity was opened with incoming-call extras, so outgoing
	 * requests carry 0.
	 */
	protected void getOpenSession(long userId) {

		BaseQueryRequestDTO queryDto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_USER_OPEN_TOK_SESSION);
		queryDto.addAttribute("userId", userId);
		queryDto.addAttribute("callId", callId);

		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(queryDto);
	}

	public void updateFields(BaseQueryResultsDTO queryResults) {
		updateScreen(false, queryResults);
	}

	public void updateScreen(boolean start, BaseQueryResultsDTO queryResults) {
		// start alone is not enough: without a caller name, the menu branch below runs instead.
		if (start && callerName != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setMessage(
					getResources().getString(R.string.open_tok_call_message)
							+ " " + callerName)
					.setCancelable(false)
					.setPositiveButton(
							getResources().getString(R.string.answer_call),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									// Answering requests a session for the caller instead of the
									// fixed triageNurseId.
									getOpenSession(callerId);
								}
							})
					.setNegativeButton(
							getResources().getString(R.string.ignore_call),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});

			AlertDialog alert = builder.create();
			alert.show();

		} else {
			LinearLayout entityMenuLayout = (LinearLayout) findViewById(R.id.entity_menu_list);
			// The layout is cleared first so that repeated calls do not stack duplicate menu
			// entries.
			entityMenuLayout.removeAllViews();
			RalmeToAndroidApplication mwApp = (RalmeToAndroidApplication) getApplication();

			// A session result opens the call screen at once, and the menu is still rebuilt
			// underneath it.
			if (queryResults != null
					&& queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_USER_OPEN_TOK_SESSION) {
				openTokSession = (ParcelableUserOpenTokSession) ((ObjectQueryResultsDTO) queryResults)
						.getObj();
				goToOpenTokSession();

			}
			EntityMenuItemListViewUtil.createEntityMenuItem(
					getResources().getString(R.string.icon_text_video_call),
					entityMenuLayout, this, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							audioOnly = false;
							getOpenSession(triageNurseId);
						}

					}, "");
			EntityMenuItemListViewUtil
					.createEntityMenuItem(
							getResources().getString(
									R.string.icon_text_audio_call),
							entityMenuLayout, this, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									audioOnly = true;
									getOpenSession(triageNurseId);
								}

							}, "");

			EntityMenuItemListViewUtil
					.createEntityMenuItem(
							getResources().getString(
									R.string.icon_text_regular_call),
							entityMenuLayout, this, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent i = new Intent(
											DxTxContactMenuActivity.this,
											AcceptWorkOrderListActivity.class);
									String uri = "tel:18005550100";
									
									// ACTION_DIAL only fills in the dialer; the user still has to
									// place the call.
									Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
									startActivity(callIntent);
								}

							}, "");

		}
	}

}
