/*
 * Shows one document passed in the launching intent's extras as an image, an audio stream or PDF
 * buttons, chosen by the document's type. createUI reads the document and its owning entity from
 * the bundle, then only requests an API token. When updateFields receives the token result, it
 * binds the views, builds the download URL from the returned server address and the document path,
 * and builds the action menu. A delete request is built for whichever owner is set, and its result
 * closes the activity. onStop releases the audio streamer and onRestart creates it again.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.ServerData;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.widget.media.StreamingMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Implements MediaPlayer.OnErrorListener so it can be passed as an error listener; onError only
 * logs.
 */
public class ImageViewActivity extends BaseActivity implements MediaPlayer.OnErrorListener{
	
	private static final String LOG_TAG = ImageViewActivity.class.getName();
	
	private ParcelableDocument document = null;

	/**
	 * Request codes passed to startActivityForResult when opening the downloaded PDF in the
	 * external reader and in the annotation viewer.
	 */
	private static final int OPEN_XODO_FILE = 1956;
	private static final int OPEN_PSPDF= 1957;

	private String serverIp = null;
	
	private Bitmap bitmap;
	
	private DrawableManager drawableManager = new DrawableManager();
	
	/**
	 * These view fields stay null until updateFields handles the token result, so anything
	 * touching them earlier would fail.
	 */
	private TextView commentView = null;
	
	private TextView nameView =  null;
	
	private ImageView imgView =  null;
	
	private LinearLayout audioView =  null;
	
	/**
	 * Owner entities read from the extras; deleteDocument uses the first non-null one in its own
	 * order, so only one is expected to be set.
	 */
	private ParcelableWorkOrder workOrder  = null;
	
	private ParcelableCustomer customer  = null;
	
	private ParcelableGenericEntity genericEntity  = null;
	
	private ParcelableInstalledProduct installedProduct  = null;
	
	private ParcelableProduct product  = null;
	
	private ParcelableSalesReturn salesReturn = null;
	
	private ParcelableTask task  = null;
	
	private TextView errorView  = null;
	
	private TextView audioText  = null;
	
	private ImageView audioPlay  = null;
	
	private LinearLayout pdfView  = null;
	
	private Button openPdf  = null;
	
	private Button openAnnotationsPdf  = null;
	
	private String apiToken;
	
	/**
	 * Created by startStreaming for audio documents, and cleared and set to null in onStop.
	 */
	private StreamingMediaPlayer audioStreamer;
	
	private SeekBar audioStreamingProgressBar;
	
	MediaPlayer player = null;
	
	@Override
	protected void createUI() {
		layoutId = R.layout.doc_img_view;
		setContentView(layoutId);
		Bundle bundle = getIntent().getExtras();        
        if (bundle != null) {
			if (bundle.containsKey("document")) {
				document = (ParcelableDocument)bundle.getParcelable("document");
			}		
			// The work order comes from an inherited helper rather than a direct key lookup like
			// the other extras.
			workOrder = getWorkOrderFromExtras(bundle);
			if (bundle.containsKey("task")) {
				task = (ParcelableTask)bundle.getParcelable("task");
			}
			if (bundle.containsKey("customer")) {
				customer = (ParcelableCustomer)bundle.getParcelable("customer");
			}
			if (bundle.containsKey("genericEntity")) {
				genericEntity = (ParcelableGenericEntity)bundle.getParcelable("genericEntity");
			}
			if (bundle.containsKey("installedProduct")) {
				installedProduct = (ParcelableInstalledProduct)bundle.getParcelable("installedProduct");
			}
			if (bundle.containsKey("product")) {
				product = (ParcelableProduct)bundle.getParcelable("product");
			}
			if (bundle.containsKey("salesReturn")) {
				salesReturn = (ParcelableSalesReturn)bundle.getParcelable("salesReturn");
			}
			// Both keys fill the same field; if both are present, salesOrderReturn wins because it
			// is read second.
			if (bundle.containsKey("salesOrderReturn")) {
				salesReturn = (ParcelableSalesReturn)bundle.getParcelable("salesOrderReturn");
			}
		}	
        // Only starts the token request; binding views and choosing the display wait for its
        // result in updateFields.
        getApiToken();
	}	
	
	/**
	 * Checks owners in the order work order, task, customer, installed product, product, sales
	 * return, and the first one set decides the query type and ID attributes. The generic entity
	 * is never used here. Nothing is sent if no owner matches or the document is null. A
	 * successful result reaches updateFields, which finishes the activity.
	 */
	private void deleteDocument() {
		BaseQueryRequestDTO request = null;
		if (workOrder != null) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_WORKORDER_DOCUMENT);
			request.addAttribute("workOrderId", workOrder.getWorkOrderId());
		} else if (task != null) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_TASK_DOCUMENT);
			request.addAttribute("taskId", task.getTaskId());
		} else if (customer != null) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_CUSTOMER_DOCUMENT);
			request.addAttribute("customerId", customer.getCustomerId());
		} else if (installedProduct != null) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_ENTITY_DOCUMENT);
			request.addAttribute("entityTypeId", EntityType.INSTALLED_PRODUCT.getId());
			request.addAttribute("entityId", installedProduct.getInstalledProductId());
		} else if (product != null) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_ENTITY_DOCUMENT);
			request.addAttribute("entityTypeId", EntityType.PRODUCT.getId());
			request.addAttribute("entityId", product.getProductId());
		} else if (salesReturn != null) {
			request = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_ENTITY_DOCUMENT);
			// A positive sales order ID files the document under the sales order return entity
			// type, otherwise under plain sales return; both use the sales order return ID as
			// entityId.
			if (salesReturn.getSalesOrderId()>0) {
				request.addAttribute("entityTypeId", EntityType.SALES_ORDER_RETURN.getId());				
			} else {
				request.addAttribute("entityTypeId", EntityType.SALES_RETURN.getId());
			}				
			request.addAttribute("entityId", salesReturn.getSalesOrderReturnId());	
		}
		if (request != null && document!=null) {
			request.addAttribute("document", document);
			BaseAsyncTask asyncTask = new BaseAsyncTask(this);
			asyncTask.execute(request);
		}			
	}
	
	protected void getApiToken() {		
		BaseQueryRequestDTO entity = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_API_TOKEN);
		BaseAsyncTask asyncTask = new BaseAsyncTask(this);
		asyncTask.execute(entity);		
	}
	
	@Override
	public void updateFields(BaseQueryResultsDTO result) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
		// All four delete query types share one outcome: the activity closes once the server has
		// handled the delete.
		if (result.getQueryType() == QueryTypeEnum.QUERY_DELETE_WORKORDER_DOCUMENT||
				result.getQueryType() == QueryTypeEnum.QUERY_DELETE_TASK_DOCUMENT||
				result.getQueryType() == QueryTypeEnum.QUERY_DELETE_CUSTOMER_DOCUMENT||
				result.getQueryType() == QueryTypeEnum.QUERY_DELETE_ENTITY_DOCUMENT) {
			finish();
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_API_TOKEN) {
			// Assumes the token result is an ObjectQueryResultsDTO wrapping ServerData; the server
			// address stored here is what getUrl needs.
			ServerData serverData = (ServerData)((ObjectQueryResultsDTO)result).getObj();
			apiToken = serverData.getApiToken();
			serverIp = serverData.getServerIp();
			nameView = (TextView)findViewById(R.id.doc_img_view_name);
			commentView = (TextView)findViewById(R.id.doc_img_view_comment);
			imgView = (ImageView)findViewById(R.id.doc_img_view_img);
			Display display = getWindowManager().getDefaultDisplay();			
			// The image fills the width and is fixed to the display height in pixels, so tall
			// images get the whole screen height to scale into.
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, display.getHeight());
			imgView.setLayoutParams(param);
			errorView = (TextView)findViewById(R.id.doc_img_view_error);
			audioView = (LinearLayout)findViewById(R.id.doc_img_audio_view);
			audioText = (TextView)findViewById(R.id.doc_img_audio_text);
			audioPlay = (ImageView)findViewById(R.id.doc_img_audio_play);
			pdfView = (LinearLayout)findViewById(R.id.doc_pdf_view);
			openPdf = (Button)findViewById(R.id.button_open_pdf);
			openAnnotationsPdf = (Button)findViewById(R.id.button_open_pspdf);
			
			audioStreamingProgressBar = (SeekBar)findViewById(R.id.doc_img_audio_progress_bar);
			// The play button starts disabled; the same button is handed to the streamer created
			// in startStreaming.
			audioPlay.setEnabled(false);
			audioPlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					playAudio();
				}				
			});
			
			if (document != null) {
				nameView.setText(document.getName());
				commentView.setText(document.getNote());
			}			
			queryResult = result;
			String downloadUrl = getUrl();
			// Type 1 fetches the image in the background with no_image as fallback. Type 5 starts
			// audio streaming. Type 2 shows the PDF button, plus the annotation button when the
			// application enables annotations. Any other type shows only the plain viewer button.
			if (document.getDocumentType() == 1) {

				imgView.setVisibility(ImageView.VISIBLE);
				
				Toast.makeText(this, getResources().getString(R.string.fetch_image_wait), Toast.LENGTH_SHORT).show();
				drawableManager.fetchDrawableOnThread(downloadUrl, imgView, 500, getResources().getDrawable(R.drawable.no_image));
				audioView.setVisibility(LinearLayout.GONE);
				pdfView.setVisibility(LinearLayout.GONE);
			} else if (document.getDocumentType() == 5) {
				startStreaming();
				audioView.setVisibility(LinearLayout.VISIBLE);				
			} else if (document.getDocumentType() == 2) {
				pdfView.setVisibility(LinearLayout.VISIBLE);
				openPdf.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showPdf();
					}
				});
				
				if (application.isPspdfAnnotations()) {
					openAnnotationsPdf.setVisibility(Button.VISIBLE);
					openAnnotationsPdf.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showPdfAnnotations();
						}
					});
				} else {
					openAnnotationsPdf.setVisibility(Button.GONE);
				}
				audioView.setVisibility(LinearLayout.GONE);
				imgView.setVisibility(ImageView.GONE);
			} else {
				pdfView.setVisibility(LinearLayout.VISIBLE);
				openPdf.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showPdf();
					}
				});
				openAnnotationsPdf.setVisibility(Button.GONE);
				audioView.setVisibility(LinearLayout.GONE);
				imgView.setVisibility(ImageView.GONE);
			}
			// The menu is built only here, after the document is known, because createActionMenu
			// reads its type.
			createActionMenu();
		}
	}

	@Override
	public void createActionMenu() {
		// Three slots, at most two filled; unused slots stay null when the superclass builds the
		// menu.
		actionMenuItems = new ActionMenuItem[3];
		RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
		int index = 0;
		// Only documents that are neither image (1) nor audio (5) get an info entry. Its click
		// opens the viewer only for type 2, so for type 3, say, the entry appears but does
		// nothing.
		if (document.getDocumentType() != 5 && document.getDocumentType() != 1) {
			
			actionMenuItems[index++] = new ActionMenuItem(getDrawableId("info", R.drawable.info), PrivateLabelConstantsBO.INFO.getName(), 
					R.string.icon_text_view,
		            new View.OnClickListener()  {
		                public void onClick(View v) {
		                	if (document.getDocumentType() == 2) {
		                		showPdf();
		                	}
		                }
		            });
		}	
		// Delete is offered only for work order or customer documents and only with the matching
		// permission, though deleteDocument can build requests for more owners.
		if ((workOrder != null && application.hasAccessTo(ActionTypeBO.DELETE_WORKORDER_DOCUMENT)) || 
				(customer != null && application.hasAccessTo(ActionTypeBO.DELETE_CUSTOMER_DOCUMENT))) {			
			actionMenuItems[index++] = new ActionMenuItem(getDrawableId("delete", R.drawable.delete), PrivateLabelConstantsBO.DELETE.getName(), 
					R.string.icon_text_delete,
		            new View.OnClickListener()  {
		                public void onClick(View v) {
		                	deleteDocument();
		                }
		            });
		}			
		super.createActionMenu();
	}	

	public String getUrl() {
		String downloadUrl = document.getPath();
    	int nameStart = downloadUrl.lastIndexOf("/")+ 1;
    	String newDownloadUrl = downloadUrl.substring(0, nameStart);
    	String fileName = downloadUrl.substring(nameStart);
    	String urlEncodedFileName = StringUtil.urlEncode(fileName);
    	newDownloadUrl = newDownloadUrl + urlEncodedFileName;
    	downloadUrl = "https://" + serverIp + newDownloadUrl;
    	return downloadUrl;
	}
	
	/**
	 * Uses the same split as getUrl but returns only the encoded file name.
	 */
	public String getName() {
		String downloadUrl = document.getPath();
    	int nameStart = downloadUrl.lastIndexOf("/")+ 1;
    	String fileName = downloadUrl.substring(nameStart);
    	String urlEncodedFileName = StringUtil.urlEncode(fileName);
    	return urlEncodedFileName;
	}
	
	/**
	 * Each call creates a new streamer bound to the audio text, play button and seek bar. An
	 * IOException is logged and leaves the streamer in place without streaming.
	 */
	public void startStreaming() {	
		String downloadUrl = getUrl();
        audioStreamer = new StreamingMediaPlayer(this, audioText, audioPlay, audioStreamingProgressBar);
        try {
			audioStreamer.startStreaming(downloadUrl);
		} catch (IOException e) {
			logService.error(LOG_TAG, "error in streaming",e);
		}        
    }
	
	/**
	 * Toggles playback. While playing, it pauses and shows the start icon. Otherwise it starts the
	 * player, sets a completion listener that restores the start icon, starts progress updates and
	 * shows the stop icon. Any exception shows the error text instead.
	 */
	public void playAudio() {
		try {
			if (audioStreamer.getMediaPlayer().isPlaying()) {
				audioStreamer.getMediaPlayer().pause();
				audioPlay.setImageResource(R.drawable.start);
			} else {
				audioStreamer.getMediaPlayer().start();
				audioStreamer.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						audioPlay.setImageResource(R.drawable.start);					
						audioStreamer.startPlayProgressUpdater();
					}
		        });		
				audioStreamer.startPlayProgressUpdater();
				audioPlay.setImageResource(R.drawable.stop);
			}
		} catch (Exception e) {
			errorView.setText("Failed to play the auido");
			errorView.setVisibility(TextView.VISIBLE);
		}
	}
	
	public void openInXodo() {
		try {
    		// Adding the current time in milliseconds gives each download a new file name.
    		getPdfFileContent(document.getName()+System.currentTimeMillis()+".pdf");    		
		} catch(ActivityNotFoundException e){
            Toast.makeText(this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
            showPdf();
		}
	}
	
	public void showPdfAnnotations() {	
		
		// Hands the whole document to the annotation viewer rather than a URL; the result returns
		// under OPEN_PSPDF.
		Intent intent = new Intent(this, PsPdfViewActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.putExtra("document", document);
        startActivityForResult(intent, OPEN_PSPDF);
	}
	
	/**
	 * The first fallback for viewing a document; if no app handles the viewer link, showWeb tries
	 * the raw URL.
	 */
	public void showPdf() {		
		String downloadUrl = "";
		try {
			downloadUrl = getUrl();
			String encodedUrl = null;
			try {
				// Encodes the entire download URL so its ':', '/' and '?' travel as one url
				// parameter of the Google Docs viewer, with embedded=true appended.
				encodedUrl = "https://docs.google.com/viewer?url=" + URLEncoder.encode(downloadUrl, "UTF-8")+"&embedded=true";
			} catch (Exception e) {
				e.printStackTrace();
			}
	        Uri path = Uri.parse(encodedUrl);
	        Intent pdfIntent = new Intent(Intent.ACTION_VIEW, path); 
	        startActivity(pdfIntent);
		} catch(ActivityNotFoundException e){
            Toast.makeText(this, "No Application Available to View PDF", Toast.LENGTH_SHORT).show();
            showWeb();
		}
    }
	
	/**
	 * The last fallback: opens the raw document URL, and only shows a toast if no app can take it.
	 */
	public void showWeb() {		
		String downloadUrl = getUrl();
		Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
		try { startActivity(launchBrowser); }
			catch (ActivityNotFoundException e) {
				Toast.makeText(this, "No Application Available to View Document", Toast.LENGTH_SHORT).show();
		}
    }
	
    /**
     * Releases the streamer whenever the activity stops being visible. It is created again in
     * onRestart.
     */
    @Override
    public void onStop() {
        super.onStop();
        // The streamer exists only for audio documents after the token result, hence the null
        // check.
        if (audioStreamer != null) {
            audioStreamer.clear();
            audioStreamer = null;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Recreates the streamer only when none exists, the views are bound (audioText set by
        // updateFields) and the document is audio, so stopping before the token arrives does not
        // start streaming early. The icon is reset because the new streamer is not playing.
        if (audioStreamer == null && audioText != null && document != null && document.getDocumentType() == 5) {
            audioPlay.setImageResource(R.drawable.start);
            startStreaming();
        }
    }

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		logService.error(LOG_TAG, "mediaPlayer error");
		return false;
	}	
	
	/**
	 * In the background, deletes any same-named file at the external storage root, downloads
	 * getUrl into an app-private file of that name and returns the name, or null on any exception.
	 * On the UI thread afterwards, if a file of that name exists at the external storage root, it
	 * is sent as application/pdf to the reader package named in the intent. If that package is
	 * missing, it falls back to showPdf.
	 */
	public void getPdfFileContent(String pdfFileName) { 
		new AsyncTask<String, Void, String>() {
			@Override
		    protected String doInBackground (String... filename) {
				try {
		            Log.e("MobiDebug","In pdf file creation ");
					String parentFileName = filename[0];
		            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/" + parentFileName);
					  if (file.exists()) {
					       file.delete();
					  }
		            String downloadUrl = getUrl();
		            Log.e("MobiDebug","Getting the file content for "+getUrl());
		            URL url = new URL(downloadUrl);        
		            HttpURLConnection connection = (HttpURLConnection)  url.openConnection();
		            connection.setDoInput(true);
		            connection.connect();
		            InputStream input = connection.getInputStream();            
		            FileOutputStream fos = null;	    		
		    		try {		    	
		    			fos = openFileOutput(parentFileName, Context.MODE_PRIVATE);
		    			// Reads in 1 KB chunks and writes only bytesRead bytes, since the last
		    			// read is usually short.
		    			byte[] buffer = new byte[1024];
		    			int bytesRead = 0;            			    		
		    	        while ((bytesRead = input.read(buffer)) != -1) {
		    	        	fos.write(buffer, 0, bytesRead);
		    	        }	    	        
		    	        connection.disconnect();
			            Log.e("MobiDebug", "creating the file " + parentFileName);
			            return parentFileName;
		    		} finally {
		    			// Closes the output file even when the copy throws; the exception then
		    			// reaches the outer catch and the task returns null.
		    			if(fos!=null) fos.close();
		    		}
	             } catch (Exception ex) {
	            	 Log.e("MobiDebug", filename[0], ex);
	             }
	             return null;
		    }		

		    protected void onPostExecute (String result) {            	
		    	if (result != null) {
		    		Log.e("MobiDebug", "in onPostExecute() for pdf document "+ Environment.getExternalStorageDirectory().getAbsolutePath()+"/" + result);
		    		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/" + result);
	                if(file.exists()){                    
	                    try{
	                    Intent intent = new Intent();
	                    intent.setPackage("com.xodo.pdf.reader");
	                    Uri uri = Uri.fromFile(file);
	                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
	                    Log.e("MobiDebug", "url for pdf document "+ file.getAbsolutePath()+"/"+ file.getName());
	                    intent.setDataAndType(uri, "application/pdf");
	                    startActivityForResult(intent, OPEN_XODO_FILE);
	                    }catch(ActivityNotFoundException e){
	            			Log.e("MobiDebug", " error in xodo opening pdf document "+ file.getAbsolutePath()+"/"+ file.getName());
	                        showPdf();
	            		}
	                }
		    		
		    	}
		    }
		}.execute(pdfFileName);	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
	}
}
