/*
 * Records microphone audio to a fixed file on external storage, plays it back, and uploads it as a
 * Base64 document attached to a work order, task or customer passed in the intent extras. createUI
 * reads the extras and calls updateFields, which builds a three-slot footer with start, stop and
 * save. Stopping rebinds the first two slots to playback and cancel. Save opens a dialog for name
 * and comment, then sendAudioToServer builds a request and runs it on a BaseAsyncTask.
 * updateFields treats the three document-add query types as completion and closes the activity.
 * The audioCaptured flag gates playback and upload, and onPause releases the recorder and player.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.services.model.util.Base64;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterUtil;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioCaptureActivity extends BaseActivity {

	private static final LogService log = AndroidLogFactory.getLogService();
	private static final String LOG_TAG = AudioCaptureActivity.class.getName();
	private static final int DOC_SAVE_DIALOG_ID = 8;
	/**
	 * True only after a stop succeeds. It is reset whenever updateFields rebuilds the initial
	 * footer. playBack and sendAudioToServer both check it.
	 */
	public boolean audioCaptured = false;

	private MediaRecorder recorder;

	/**
	 * Set in startRecording to the output file. sendAudioToServer reads the upload bytes from its
	 * path.
	 */
	private Uri uri = null;

	private ParcelableWorkOrder workOrder = null;
	private ParcelableTask task  = null;
	private ParcelableCustomer customer = null;
	
	private TextView audioTextView;

	private MediaPlayer mp;

	@Override
	protected void createUI() {
		layoutId = R.layout.audio_cap_test;
		setContentView(layoutId);
		// Runs before the extras are read and calls getQueryType on queryResult, so the base class
		// must have set queryResult by now. This call builds the initial footer.
		updateFields(queryResult);

		recorder = new MediaRecorder();

		Bundle bundle = getIntent().getExtras();
		// Extras are checked in the order workOrder, task, customer, so when several are present
		// the last one's title wins. sendAudioToServer instead prefers the work order, then the
		// task, then the customer.
		if (bundle != null) {
			if (bundle.containsKey("workOrder")) {
				workOrder = bundle.getParcelable("workOrder");
				title = getResources().getString(R.string.work_order_short_title) + " " 
				+ workOrder.getDisplayNumber() + ":"
				+ getResources().getString(R.string.audio_capture_title);
			}
			if (bundle.containsKey("task")) {
				task = bundle.getParcelable("task");
				title = getResources().getString(R.string.task_short_title) + " " 
				+ task.getTaskId() + ":"
				+ getResources().getString(R.string.audio_capture_title);
			}
			if (bundle.containsKey("customer")) {
				customer = bundle.getParcelable("customer");
				title = StringUtil.shortenString(customer.getCustomerName(), 15) + ":"
				+ getResources().getString(R.string.image_capture_title);
			}			
		}
		useNaturalOrientation = true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Sizes the array from file.length() and loops because one read may return fewer bytes than
	 * asked. For example, a 10000-byte file read as 4096, 4096 and 1808 moves offset to 10000 and
	 * the loop ends. If the stream ends early, an IOException is thrown. The stream is closed in
	 * finally on every path.
	 */
	public byte[] getBytesFromFile(final File file) throws IOException {
		InputStream is = null;
		int offset = 0;
		try{
			is = new FileInputStream(file);

			// Get the size of the file
			long length = file.length();

			// The array length has to be an int
			final int fileLength = (int) length;

			// Create the byte array to hold the data
			final byte[] bytes = new byte[fileLength];

			// Read in the bytes
			int numRead = 0;
			// offset < fileLength is tested first, so no read is issued once the array is full. An
			// empty file returns a zero-length array without reading.
			while ((offset < fileLength) && ((numRead = is.read(bytes, offset, fileLength - offset)) >= 0)) {
				offset += numRead;
			}

			// Ensure all the bytes have been read in
			if (offset < fileLength) {
				throw new IOException("Could not completely read file "
						+ file.getName());
			}

			return bytes;
		} finally {
			// Close the input stream
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * content stays null when nothing was captured or reading or encoding failed, and then no
	 * request is sent. If no work order, task or customer was supplied, queryDTO stays null and
	 * nothing is sent either.
	 */
	private void sendAudioToServer(final String name, final String comment) {
		String content = null;
		if (this.audioCaptured) {
			try {
				content = Base64.encodeBytes(getBytesFromFile(new File(this.uri.getPath())));
			} catch (final IOException e) {
				log.error(LOG_TAG, "Error in encoding audio content", e);
			}
		}
		if (content != null) {
			ParcelableDocument doc = new ParcelableDocument();
			doc.setDocumentContent(content);
			// Document type 5 with extension "mp3", hidden from the customer. The name and note
			// come from the save dialog.
			doc.setDocumentType(5);
			doc.setExtension("mp3");
			doc.setName(name);
			doc.setNote(comment);
			doc.setVisibleByCustomer(false);
			BaseQueryRequestDTO queryDTO = null;
			if (workOrder != null) {
				queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_WORKORDER_DOCUMENT);
				queryDTO.addAttribute("workOrderId", workOrder.getWorkOrderId());
			} else if (task != null) {
				queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_TASK_DOCUMENT);
				queryDTO.addAttribute("taskId", task.getTaskId());
			} else if (customer != null) {
				queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CUSTOMER_DOCUMENT);
				queryDTO.addAttribute("customerId", customer.getCustomerId());
			}
			if (queryDTO != null) {
				queryDTO.addAttribute("document", doc);
				new BaseAsyncTask(this).execute(queryDTO);
			}
		}
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO result) {
		
		if (result.getQueryType() == QueryTypeEnum.QUERY_ADD_WORKORDER_DOCUMENT) {
			Toast.makeText(getBaseContext(), 
					getResources().getString(R.string.workOrder_audio_added),
					Toast.LENGTH_SHORT).show();
			finish();
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_ADD_TASK_DOCUMENT) {
			Toast.makeText(getBaseContext(), 
					getResources().getString(R.string.task_audio_added),
					Toast.LENGTH_SHORT).show();
			finish();
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_ADD_CUSTOMER_DOCUMENT) {
			Toast.makeText(getBaseContext(), 
					getResources().getString(R.string.customer_audio_added),
					Toast.LENGTH_SHORT).show();
			finish();
		} else {
			this.audioCaptured = false;
			audioTextView = ((TextView) findViewById(R.id.audio_cap_test_text));
			audioTextView.setText("");
			
			//initialize footer
			footerItems = new FooterItem[3];
			// Footer slots 0, 1 and 2 are the indices passed to setVisibiltyForFooterIcon. Start
			// shows only stop, so save stays hidden while recording.
			footerItems[0] = new FooterItem(getDrawableId("start_selector", R.drawable.start_selector), R.string.icon_text_start, new View.OnClickListener() {
				public void onClick(View v) {
					startRecording();
					audioTextView.setText(getResources().getString(R.string.audio_in_progress));
					setVisibiltyForFooterIcon(0, View.GONE);
					setVisibiltyForFooterIcon(1, View.VISIBLE);		
					setVisibiltyForFooterIcon(2, View.GONE);		
				}
			});
	
			footerItems[1] = new FooterItem(getDrawableId("stop_selector", R.drawable.stop_selector), R.string.icon_text_stop, new View.OnClickListener() {
				public void onClick(View v) {
					stopRecording();
					audioTextView.setText(getResources().getString(R.string.audio_completed));
					// After stopping, slot 0 becomes playback and slot 1 becomes cancel. Cancel
					// calls updateFields(queryResult) to restore the initial footer and clear
					// audioCaptured. Save becomes visible at this point.
					FooterUtil.resetFooter(AudioCaptureActivity.this, 0, 
							getDrawableId("start_selector", R.drawable.start_selector), R.string.icon_text_playback, new View.OnClickListener() {
								public void onClick(View v) {
									playBack();				
								}
							});
					setVisibiltyForFooterIcon(0, View.VISIBLE);
					FooterUtil.resetFooter(AudioCaptureActivity.this, 1, 
							getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, new View.OnClickListener() {
								public void onClick(View v) {
									updateFields(queryResult);
								}
							});
					setVisibiltyForFooterIcon(1, View.VISIBLE);		
					setVisibiltyForFooterIcon(2, View.VISIBLE);		
				}
			});
	
			footerItems[2] = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, new View.OnClickListener() {
				public void onClick(View v) {
					showDialog(DOC_SAVE_DIALOG_ID);
				}
			});
			
			createFooter();
			// Initially only the start slot is visible.
			setVisibiltyForFooterIcon(1, View.GONE);		
			setVisibiltyForFooterIcon(2, View.GONE);		
		}
	}


	public void playBack() {
		// Needs a finished capture and a uri. Any earlier player is stopped if playing and
		// released before a new one is created. The new player reads the same external-storage
		// path that startRecording writes.
		if (this.audioCaptured && uri != null) {
			if (mp != null) {
				try {
					if (mp.isPlaying()) {
						mp.stop();
					}
				} catch (Throwable t) {
					// do nothing here
				}
				mp.release();
			}
			String fName = Environment.getExternalStorageDirectory() + "/audio_cap_test.mp3";
			File audioFile = new File(fName);
			mp = new MediaPlayer();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(audioFile);
				mp.setDataSource(fis.getFD());
				mp.prepare();	
				mp.start();
			} catch (Throwable t) {
				log.error(LOG_TAG, "Exception in playback");
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Throwable t) {
						// do nothing here
					}
				}
			}
		}
	}

	public void startRecording() {
		// A new recorder is built on each start. The setters run in the order MediaRecorder
		// requires: source, output format, encoder, output file, then prepare before start. The
		// output is an MPEG-4 container with AMR-NB audio, written to a path ending in ".mp3".
		recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		String fName = Environment.getExternalStorageDirectory() + "/audio_cap_test.mp3";
		File savedFile = new File(fName);
		uri = Uri.fromFile(savedFile);

		recorder.setOutputFile(savedFile.getAbsolutePath());
		try {
			recorder.prepare();
		} catch (IllegalStateException e) {
			log.error(LOG_TAG, "error in recording audio");
			// When prepare fails, start is skipped. A later stopRecording then catches the failing
			// stop and leaves audioCaptured false.
			return;
		} catch (IOException e) {
			log.error(LOG_TAG, "error in recording audio");
			return;
		}

		recorder.start(); 
	}

	public void stopRecording() {
		if (recorder != null) {
			// The captured flag is set once stop succeeds, so later playback and upload read the
			// recorded file.
			try {
				recorder.stop();
				this.audioCaptured = true;
			} catch (RuntimeException e) {
				log.error(LOG_TAG, "error in stopping audio recording");
			}
			// The recorder is released and cleared whether stop succeeded or not, so the next
			// recording needs a new instance from startRecording.
			recorder.release();
			recorder = null;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case DOC_SAVE_DIALOG_ID:
			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.doc_save_dialog);
			// get the current window dimensions
			DisplayMetrics metrics = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

			WindowManager.LayoutParams lparams = getWindow().getAttributes();


			lparams.height = (int)(metrics.heightPixels * 0.0f);
			lparams.width  = (int)(metrics.widthPixels * 0);


			final EditText nameText = (EditText) dialog.findViewById(R.id.doc_save_name);
			final EditText commentText = (EditText) dialog.findViewById(R.id.doc_save_comment);
			final Dialog dialog1 = dialog;
			final Button cancelButton = (Button) dialog.findViewById(R.id.doc_save_cancel);
			final Button saveButton =    (Button) dialog.findViewById(R.id.doc_save_save);
			saveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String name = nameText.getText().toString();
					String comment = commentText.getText().toString();
					// An empty name or comment is replaced by the default text from string
					// resources before upload.
					if (name == null || name.length() <= 0) {
						name = getResources().getString(R.string.audio_capture_name);
					}
					if (comment == null || comment.length() <= 0) {
						comment = getResources().getString(R.string.audio_capture_comment);						
					}
					sendAudioToServer(name, comment);

					// The dialog is dismissed right after the upload is started, without waiting
					// for its result.
					dialog1.dismiss();
				}
			});
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog1.dismiss();
				}
			});
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Releases the recorder without calling stop. Stopping the player is guarded because
		// isPlaying or stop can throw in some player states.
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		if (mp != null) {
			try {
				if (mp.isPlaying()) {
					mp.stop();
				}
			} catch (Exception e) {
				log.error(LOG_TAG, "Error in mediaPlayer state");
			}
			mp.release();
		}
	}
}
