/*
 * Records a short clip from the camera preview into a temporary mp4 file on external storage,
 * plays it back, and uploads it Base64-encoded as a document on a work order or task. createUI
 * wires the screen through updateFields, and the SurfaceHolder callbacks open the camera and keep
 * its preview running. The Start, Stop and Save footer buttons then drive startRecording,
 * stopRecording with playBack, and the save dialog, which calls sendAudioToServer. The upload's
 * result comes back through updateFields as a toast. The camera, recorder, sampleFile and
 * audioCaptured fields are shared across these steps, so recording needs the camera opened by
 * surfaceCreated first.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Dialog;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.services.model.util.Base64;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class VideoCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	private static final int DOC_SAVE_DIALOG_ID = 8;

	private static final LogService log = AndroidLogFactory.getLogService();
	private static final String LOG_TAG = VideoCaptureActivity.class.getName();

	/**
	 * Set only when a recorder stop succeeds; playBack and sendAudioToServer do nothing while it
	 * is false.
	 */
	public boolean audioCaptured = false;

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;

	private Camera camera;
	private boolean previewRunning;

	private TextView audioTextView;

	private MediaRecorder recorder;
	/**
	 * Created lazily on the first recording and reused afterwards, so each new recording
	 * overwrites the previous one.
	 */
	private File sampleFile = null;

	/**
	 * Caps a clip at 20000 ms, that is 20 seconds, or at 500000 bytes, whichever the recorder
	 * reaches first.
	 */
	private final int maxDurationInMs = 20000;
	private final long maxFileSizeInBytes = 500000;
	private final int videoFramesPerSecond = 15;
	private ParcelableWorkOrder workOrder = null;
	private ParcelableTask task = null;

	@Override
	protected void createUI() {
		layoutId = R.layout.video_cap;
		setContentView(layoutId);
		updateFields(queryResult);
		// Replaced with a fresh instance on each startRecording call.
		recorder = new MediaRecorder();

		// A work order, if passed, takes precedence over a task when the document is sent.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.containsKey("workOrder")) {
				workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");
			}

			if (extras.containsKey("task")) {
				task = (ParcelableTask) extras.getParcelable("task");
			}
		}
	}

	/**
	 * Reads the whole file into one array sized from file.length().
	 */
	public byte[] getBytesFromFile(File file) throws IOException {
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);
			int size = (int) file.length();
			int bytesRead = 0;
			int n = 0;
			byte[] bytes = new byte[size];

			// read may return fewer bytes than asked, so the loop keeps filling from the current
			// offset; for a 500000-byte file read as 300000 then 200000 bytes, bytesRead ends at
			// 500000, and a -1 end-of-stream stops it early.
			while (bytesRead < size && (n = inputStream.read(bytes, bytesRead, size - bytesRead)) >= 0) {
				bytesRead += n;
			}
			// A stream that ended before the expected length is reported rather than returning a
			// partly zero array.
			if (bytesRead < size) {
				throw new IOException("Could not completely read file " + file.getName());
			}
			return bytes;
		} finally {
			if (inputStream != null) {
				inputStream.close();
			}
		}
	}

	/**
	 * Sends nothing unless a recording finished and encoding succeeded; a read failure is logged
	 * and leaves encoded_audio null.
	 */
	private void sendAudioToServer(String fileName, String notes) {
		byte[] audio = null;
		String encoded_audio = null;

		if (audioCaptured) {
			try {
				audio = getBytesFromFile(sampleFile);
				encoded_audio = Base64.encodeBytes(audio);
			} catch (IOException e) {
				log.error(LOG_TAG, "Error in encoding audio content", e);
			}
		}

		if (encoded_audio != null) {
			ParcelableDocument audioDoc = new ParcelableDocument();
			audioDoc.setDocumentContent(encoded_audio);
			audioDoc.setDocumentType(6);
			audioDoc.setExtension("mp4");
			audioDoc.setName(fileName);
			audioDoc.setNote(notes);
			audioDoc.setVisibleByCustomer(false);

			BaseQueryRequestDTO q = null;
			// The query type and id attribute come from the work order when present, otherwise
			// from the task; with neither, no request is made.
			if (workOrder != null) {
				q = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_WORKORDER_DOCUMENT);
				q.addAttribute("workOrderId", workOrder.getWorkOrderId());
			} else if (task != null) {
				q = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_TASK_DOCUMENT);
				q.addAttribute("taskId", task.getTaskId());
			}

			if (q != null) {
				q.addAttribute("document", audioDoc);

				// The async task delivers its result back to updateFields, which shows the
				// matching toast.
				new BaseAsyncTask(this).execute(q);
			}
		}
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
		// A document-added result only shows a toast; any other result type builds the camera
		// surface and footer.
		if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_WORKORDER_DOCUMENT) {
			Toast.makeText(getBaseContext(), getResources().getString(R.string.workOrder_image_added), Toast.LENGTH_SHORT).show();
		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_ADD_TASK_DOCUMENT) {
			Toast.makeText(getBaseContext(), getResources().getString(R.string.task_image_added), Toast.LENGTH_SHORT).show();
		} else {
			audioTextView = (TextView) findViewById(R.id.video_cap_text);
			surfaceView = (SurfaceView) findViewById(R.id.video_cap_surface);
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(this);
			// Push buffers let the camera and recorder write frames directly to this surface.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			footerItems = new FooterItem[3];

			footerItems[0] = new FooterItem(R.drawable.start_selector, PrivateLabelConstantsBO.START.getName(), R.string.icon_text_start,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The button ignores startRecording's boolean result and sets the
							// progress text either way.
							startRecording();
							audioTextView.setText("Video record in progress");
						}
					});

			footerItems[1] = new FooterItem(R.drawable.stop_selector, PrivateLabelConstantsBO.STOP.getName(), R.string.icon_text_stop,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							stopRecording();
							audioTextView.setText("Video record completed");
							playBack();
						}
					});

			footerItems[2] = new FooterItem(R.drawable.save_selector, PrivateLabelConstantsBO.SAVE.getName(), R.string.icon_text_save,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showDialog(DOC_SAVE_DIALOG_ID);
						}
					});

			createActionMenuWithFooterItems();
		}
	}

	public void playBack() {
		if (audioCaptured) {
			MediaPlayer.create(this, Uri.fromFile(sampleFile)).start();
		}
	}

	/**
	 * Returns false, leaving the recorder unstarted, when storage is not mounted, the temp file
	 * cannot be created, or the recorder setup throws.
	 */
	public boolean startRecording() {
		String sd_card_state = Environment.getExternalStorageState();

		if (!sd_card_state.equals(Environment.MEDIA_MOUNTED)) {
			log.error(LOG_TAG, "SD card is not mounted. It is " + sd_card_state + ".");
			return false;
		}

		if (sampleFile == null) {
			File sampleDir = Environment.getExternalStorageDirectory();
			try {
				sampleFile = File.createTempFile("video_cap", ".mp4", sampleDir);
			} catch (IOException e) {
				log.error(LOG_TAG, "sdcard access error in recording video");
				return false;
			}
		}

		try {
			// Unlocking hands the camera, already opened by surfaceCreated, to the media recorder;
			// stopRecording locks it again.
			camera.unlock();
			recorder = new MediaRecorder();
			// MediaRecorder requires this order: sources before the output format, encoders and
			// sizes after it, then prepare before start.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
			recorder.setMaxDuration(maxDurationInMs);
			recorder.setVideoFrameRate(videoFramesPerSecond);

			recorder.setOutputFile(sampleFile.getAbsolutePath());
			recorder.setVideoSize(176, 144);
			recorder.setPreviewDisplay(surfaceHolder.getSurface());
			recorder.setMaxFileSize(maxFileSizeInBytes);

			recorder.prepare();
			recorder.start();
		} catch (IllegalStateException e) {
			log.error(LOG_TAG, "Error in video recording" + e.getMessage(), e);
			return false;
		} catch (IOException e) {
			log.error(LOG_TAG, "Error in video recording" + e.getMessage(), e);
			return false;
		}
		return true;
	}

	public void stopRecording() {
		try {
			// stop throws a RuntimeException when no usable data was recorded, which leaves
			// audioCaptured unchanged.
			recorder.stop();
			audioCaptured = true;
		} catch (RuntimeException e) {
			log.error(LOG_TAG, "Error in stopping video recording" + e.getMessage(), e);
		}
		// Locking returns the camera to this activity for the preview after the recorder is done
		// with it.
		camera.lock();
	}

	@Override
	protected Dialog onCreateDialog(int dialogId) {

		Dialog dialog = null;
		// The activity calls this only the first time a dialog id is shown and reuses that dialog
		// afterwards, so typed text stays between saves.
		switch (dialogId) {
		case DOC_SAVE_DIALOG_ID:
			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.doc_save_dialog);

			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.height = 0 * displayMetrics.heightPixels;
			layoutParams.width = 0 * displayMetrics.widthPixels;

			final Dialog dialogRef = dialog;
			final EditText nameText = (EditText) dialog.findViewById(R.id.doc_save_name);
			final EditText commentText = (EditText) dialog.findViewById(R.id.doc_save_comment);
			Button cancelButton = (Button) dialog.findViewById(R.id.doc_save_cancel);
			Button saveButton = (Button) dialog.findViewById(R.id.doc_save_save);

			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String name = nameText.getText().toString();
					String comment = commentText.getText().toString();

					// The entered name and comment become the uploaded document's name and note.
					sendAudioToServer(name, comment);
					dialogRef.dismiss();
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialogRef.dismiss();
				}
			});
			break;

		default:
			dialog = super.onCreateDialog(dialogId);
		}
		return dialog;
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		// Opens the default camera; a null result means none is available, and the activity
		// closes.
		camera = Camera.open();

		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
			if (sizes != null && sizes.size() > 0) {
				// The first supported preview size is used whenever the list is non-empty.
				parameters.setPreviewSize(sizes.get(0).width, sizes.get(0).height);
			}
			camera.setParameters(parameters);

			try {
				camera.setPreviewDisplay(surfaceHolder);
				camera.startPreview();
				previewRunning = true;
			} catch (IOException ex) {
				log.error(LOG_TAG, ex.getMessage());
			}
		} else {
			Toast.makeText(getApplicationContext(), "Camera not available!", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera == null) {
			return;
		}
		// The preview is stopped before its parameters change and restarted on the new holder.
		if (previewRunning) {
			camera.stopPreview();
		}
		Camera.Parameters p = camera.getParameters();
		List<Camera.Size> sizes = p.getSupportedPreviewSizes();
		if (sizes != null && sizes.size() > 0) {
			p.setPreviewSize(sizes.get(0).width, sizes.get(0).height);
		}
		camera.setParameters(p);
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			previewRunning = true;
		} catch (IOException e) {
			log.error(LOG_TAG, e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		// Releasing the camera here frees it whenever the surface goes away.
		camera.stopPreview();
		previewRunning = false;
		camera.release();
	}
}
