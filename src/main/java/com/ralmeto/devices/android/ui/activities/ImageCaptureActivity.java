package com.ralmeto.devices.android.ui.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDocumentFolder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableExpense;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePermit;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.services.model.util.Base64;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes a picture with the camera ("captureType" 1) or picks one or more from the gallery
 * ("captureType" 2; both are offered without the extra, the gallery only when
 * "doNotAllowFromGallery" is not set), then uploads them one after the other:
 * <ul>
 * <li>as a form image when "formFieldId" is given, returning IMAGE_RESULT, IMAGE_PATH and
 * IMAGE_LOCAL_PATH (or MULTI_IMAGE_RESULT "value@path,..." and MULTI_IMAGE_LOCAL_URI for several);
 * an upload that fails still returns the local copy;</li>
 * <li>as the entity image when "entityImage" is set, returning IMAGE_RESULT and IMAGE_PATH;</li>
 * <li>otherwise as a document of the work order, task, customer, sales order or entity passed in,
 * like the audio and video captures.</li>
 * </ul>
 */
public class ImageCaptureActivity extends BaseActivity {

	private static final LogService log = AndroidLogFactory.getLogService();
	private static final String LOG_TAG = ImageCaptureActivity.class.getName();
	private static final int CAMERA_REQUEST = 1;
	private static final int GALLERY_REQUEST = 2;

	private int captureType = 0;
	private boolean doNotAllowFromGallery = false;
	private boolean allowMultipleFromGallery = false;
	private boolean entityImage = false;
	private long formFieldId = 0;
	private String imageName;

	private ParcelableWorkOrder workOrder;
	private ParcelableTask task;
	private ParcelableCustomer customer;
	private ParcelableSalesOrder salesOrder;
	private ParcelableDocumentFolder documentFolder;
	/** Entity documents and entity images go to this entity. */
	private long entityId = 0;
	private int entityTypeId = 0;

	private Uri cameraUri;
	private final List<Uri> imageUris = new ArrayList<Uri>();
	private final ArrayList<Uri> localUris = new ArrayList<Uri>();
	private final List<String> localPaths = new ArrayList<String>();
	private final StringBuilder multiImageResult = new StringBuilder();
	private int uploadIndex = 0;
	private String imageResult;
	private String imagePath;

	private ImageView previewView;
	private TextView countView;
	private EditText nameText;
	private EditText commentText;

	@Override
	protected void createUI() {
		layoutId = R.layout.image_capture;
		setContentView(layoutId);
		title = getResources().getString(R.string.image_capture_title);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			captureType = bundle.getInt("captureType", 0);
			doNotAllowFromGallery = bundle.getBoolean("doNotAllowFromGallery", false);
			allowMultipleFromGallery = bundle.getBoolean("allowMultipleFromGallery", false);
			entityImage = bundle.getBoolean("entityImage", false);
			formFieldId = bundle.getLong("formFieldId", 0);
			imageName = bundle.getString("name");
			workOrder = getWorkOrderFromExtras(bundle);
			if (bundle.containsKey("entityTypeId")) {
				entityTypeId = bundle.getInt("entityTypeId");
			}
			if (bundle.containsKey("entityId")) {
				entityId = bundle.getLong("entityId");
			}
			if (bundle.containsKey("documentFolder")) {
				documentFolder = bundle.getParcelable("documentFolder");
			}
			if (bundle.containsKey("task")) {
				task = bundle.getParcelable("task");
			} else if (bundle.containsKey("customer")) {
				customer = bundle.getParcelable("customer");
			} else if (bundle.containsKey("salesOrder")) {
				salesOrder = bundle.getParcelable("salesOrder");
			} else if (bundle.containsKey("genericEntity")) {
				entityId = ((ParcelableGenericEntity) bundle.getParcelable("genericEntity")).getGenericEntityId();
				entityTypeId = EntityType.GENERIC_ENTITY.getId();
			} else if (bundle.containsKey("installedProduct")) {
				entityId = ((ParcelableInstalledProduct) bundle.getParcelable("installedProduct")).getInstalledProductId();
				entityTypeId = EntityType.INSTALLED_PRODUCT.getId();
			} else if (bundle.containsKey("salesOrderReturn") || bundle.containsKey("salesReturn")) {
				ParcelableSalesReturn salesReturn = bundle.getParcelable(bundle.containsKey("salesOrderReturn") ? "salesOrderReturn" : "salesReturn");
				entityId = salesReturn.getSalesOrderReturnId();
				entityTypeId = salesReturn.getSalesOrderId() > 0 ? EntityType.SALES_ORDER_RETURN.getId() : EntityType.SALES_RETURN.getId();
			} else if (bundle.containsKey("product")) {
				entityId = ((ParcelableProduct) bundle.getParcelable("product")).getProductId();
				entityTypeId = EntityType.PRODUCT.getId();
			} else if (bundle.containsKey("project")) {
				entityId = ((ParcelableProject) bundle.getParcelable("project")).getProjectId();
				entityTypeId = EntityType.PROJECT.getId();
			} else if (bundle.containsKey("expense")) {
				entityId = ((ParcelableExpense) bundle.getParcelable("expense")).getExpenseId();
				entityTypeId = EntityType.EXPENSE.getId();
			} else if (bundle.containsKey("permit")) {
				entityId = ((ParcelablePermit) bundle.getParcelable("permit")).getPermitId();
				entityTypeId = EntityType.PERMIT.getId();
			} else if (bundle.containsKey("entity")) {
				entityId = ((ParcelableBaseEntity) bundle.getParcelable("entity")).getEntityId();
			}
		}

		previewView = (ImageView) findViewById(R.id.image_capture_preview);
		countView = (TextView) findViewById(R.id.image_capture_count);
		nameText = (EditText) findViewById(R.id.image_capture_name);
		commentText = (EditText) findViewById(R.id.image_capture_comment);
		if (imageName != null) {
			nameText.setText(imageName);
		}

		footerItems = new FooterItem[3];
		footerItems[0] = new FooterItem(getDrawableId("image", R.drawable.image), R.string.icon_text_image, new View.OnClickListener() {
			public void onClick(View v) {
				takePicture();
			}
		});
		footerItems[1] = new FooterItem(getDrawableId("gallery", R.drawable.gallery), R.string.icon_text_add_image_from_gallery, new View.OnClickListener() {
			public void onClick(View v) {
				pickFromGallery();
			}
		});
		footerItems[2] = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, new View.OnClickListener() {
			public void onClick(View v) {
				saveImages();
			}
		});
		createFooter();
		if (captureType == 2) {
			setVisibiltyForFooterIcon(0, View.GONE);
		}
		if (captureType == 1 || doNotAllowFromGallery) {
			setVisibiltyForFooterIcon(1, View.GONE);
		}
		useNaturalOrientation = true;

		if (captureType == 1) {
			takePicture();
		} else if (captureType == 2 && !doNotAllowFromGallery) {
			pickFromGallery();
		}
	}

	/**
	 * The camera writes the full picture into a new media store entry.
	 */
	private void takePicture() {
		cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(intent, CAMERA_REQUEST);
	}

	private void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultipleFromGallery);
		startActivityForResult(intent, GALLERY_REQUEST);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == CAMERA_REQUEST && cameraUri != null) {
			imageUris.clear();
			imageUris.add(cameraUri);
		} else if (requestCode == GALLERY_REQUEST && data != null) {
			imageUris.clear();
			if (data.getClipData() != null) {
				for (int i = 0; i < data.getClipData().getItemCount(); i++) {
					imageUris.add(data.getClipData().getItemAt(i).getUri());
				}
			} else if (data.getData() != null) {
				imageUris.add(data.getData());
			}
		}
		countView.setText(getResources().getString(R.string.image_capture_count, imageUris.size()));
		if (imageUris.size() > 0) {
			try {
				byte[] bytes = readBytes(imageUris.get(0));
				previewView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
			} catch (IOException e) {
				log.error(LOG_TAG, "Error in reading image content", e);
			}
		}
	}

	private void saveImages() {
		if (imageUris.isEmpty()) {
			Toast.makeText(this, getResources().getString(R.string.image_capture_no_image), Toast.LENGTH_SHORT).show();
			return;
		}
		uploadIndex = 0;
		multiImageResult.setLength(0);
		localUris.clear();
		localPaths.clear();
		uploadNext();
	}

	private byte[] readBytes(Uri uri) throws IOException {
		InputStream is = getContentResolver().openInputStream(uri);
		if (is == null) {
			throw new IOException("Could not open " + uri);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = is.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			is.close();
		}
	}

	/**
	 * Keeps a local copy of the image, so that a form still has it when the upload fails.
	 */
	private String saveLocalCopy(byte[] bytes) throws IOException {
		File file = new File(getFilesDir(), "image_cap_" + System.currentTimeMillis() + "_" + uploadIndex + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
		localUris.add(Uri.fromFile(file));
		return file.getAbsolutePath();
	}

	private void uploadNext() {
		byte[] bytes;
		try {
			bytes = readBytes(imageUris.get(uploadIndex));
			localPaths.add(saveLocalCopy(bytes));
		} catch (IOException e) {
			log.error(LOG_TAG, "Error in reading image content", e);
			showError();
			return;
		}
		String name = nameText.getText().toString();
		if (name.length() == 0) {
			name = getResources().getString(R.string.image_capture_title);
		}
		ParcelableDocument doc = new ParcelableDocument();
		doc.setDocumentContent(Base64.encodeBytes(bytes));
		doc.setDocumentType(1);
		doc.setExtension("jpg");
		doc.setName(imageUris.size() > 1 ? name + " " + (uploadIndex + 1) : name);
		doc.setNote(commentText.getText().toString());
		doc.setVisibleByCustomer(false);
		if (documentFolder != null) {
			doc.setFolderId(documentFolder.getDocumentFolderId());
		}

		BaseQueryRequestDTO queryDTO = null;
		BaseAsyncTask task = new BaseAsyncTask(this);
		if (formFieldId > 0) {
			doc.setFormFieldId(formFieldId);
			queryDTO = new BaseQueryRequestDTO(imageUris.size() > 1 ? QueryTypeEnum.QUERY_ADD_FORM_IMAGE_MULTIPLE : QueryTypeEnum.QUERY_ADD_FORM_IMAGE);
			queryDTO.addAttribute("formId", 0L);
			// A failed upload comes back here so that the local copy is still returned.
			task.setProcessError(false);
		} else if (entityImage) {
			doc.setEntityId(entityId);
			doc.setEntityTypeId(entityTypeId);
			queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ENTITY_IMAGE);
		} else if (workOrder != null) {
			queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_WORKORDER_DOCUMENT);
			queryDTO.addAttribute("workOrderId", workOrder.getWorkOrderId());
		} else if (this.task != null) {
			queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_TASK_DOCUMENT);
			queryDTO.addAttribute("taskId", this.task.getTaskId());
		} else if (customer != null) {
			queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CUSTOMER_DOCUMENT);
			queryDTO.addAttribute("customerId", customer.getCustomerId());
		} else if (salesOrder != null) {
			queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_SALESORDER_DOCUMENT);
			queryDTO.addAttribute("salesOrderId", salesOrder.getSalesOrderId());
		} else if (entityTypeId > 0) {
			queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ENTITY_DOCUMENT);
			queryDTO.addAttribute("entityId", entityId);
			queryDTO.addAttribute("entityTypeId", entityTypeId);
		}
		if (queryDTO != null) {
			queryDTO.addAttribute("document", doc);
			task.execute(queryDTO);
		}
	}

	@Override
	public void updateFields(BaseQueryResultsDTO result) {
		if (result.getQueryType() == QueryTypeEnum.QUERY_ADD_FORM_IMAGE || result.getQueryType() == QueryTypeEnum.QUERY_ADD_FORM_IMAGE_MULTIPLE
				|| result.getQueryType() == QueryTypeEnum.QUERY_ADD_ENTITY_IMAGE) {
			ParcelableDocument doc = null;
			if (result.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				doc = (ParcelableDocument) ((ObjectQueryResultsDTO) result).getObj();
			}
			String localPath = localPaths.get(uploadIndex);
			if (doc != null) {
				imageResult = "" + doc.getDocumentId();
				imagePath = doc.getPath();
				multiImageResult.append(multiImageResult.length() > 0 ? "," : "").append(imageResult).append("@").append(doc.getPath());
			} else {
				imageResult = localPath;
				imagePath = null;
				multiImageResult.append(multiImageResult.length() > 0 ? "," : "").append(localPath).append("@").append(localPath);
			}
		} else if (result.getQueryType() == QueryTypeEnum.QUERY_ADD_WORKORDER_DOCUMENT || result.getQueryType() == QueryTypeEnum.QUERY_ADD_TASK_DOCUMENT
				|| result.getQueryType() == QueryTypeEnum.QUERY_ADD_CUSTOMER_DOCUMENT || result.getQueryType() == QueryTypeEnum.QUERY_ADD_SALESORDER_DOCUMENT
				|| result.getQueryType() == QueryTypeEnum.QUERY_ADD_ENTITY_DOCUMENT) {
			// the document is on the server; nothing comes back to the caller
		} else {
			return;
		}
		uploadIndex++;
		if (uploadIndex < imageUris.size()) {
			uploadNext();
			return;
		}
		Intent returnIntent = new Intent();
		if (formFieldId > 0 || entityImage) {
			returnIntent.putExtra("IMAGE_RESULT", imageResult);
			returnIntent.putExtra("IMAGE_PATH", imagePath);
			returnIntent.putExtra("IMAGE_LOCAL_PATH", localPaths.get(localPaths.size() - 1));
			if (imageUris.size() > 1) {
				returnIntent.putExtra("MULTI_IMAGE_RESULT", multiImageResult.toString());
				returnIntent.putParcelableArrayListExtra("MULTI_IMAGE_LOCAL_URI", localUris);
			}
		} else {
			Toast.makeText(getBaseContext(), getResources().getString(R.string.image_capture_added), Toast.LENGTH_SHORT).show();
		}
		setResult(RESULT_OK, returnIntent);
		finish();
	}
}
