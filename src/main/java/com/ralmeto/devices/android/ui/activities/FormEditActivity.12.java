package com.ralmeto.devices.android.ui.activities;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.TimePicker;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.util.DevicePrintingTemplateUtil;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PreFilledObjectInterface;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFormFilledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.services.model.util.ValidationObject;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.controls.ScreenControl;
import com.ralmeto.devices.android.widget.MultiSpinner;
import com.ralmeto.devices.android.widget.MultiSpinner.MultiSpinnerListener;
import com.ralmeto.devices.android.widget.media.BitmapResizer;
import com.x5.template.Chunk;
import com.x5.template.Theme;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Class used for the edit forms.<br/>
 * Purpose of this class is to show a generic form for any ralmeTo business entity. Information on what fields have to be displayed is passed using list of parcelable objects.
 */
public class FormEditActivity extends BaseActivity {
	/**
	 * logService for this.
	 */
	private static final LogService log = AndroidLogFactory.getLogService();

	/**
	 * Tag name used for logging output
	 */
	private static final String LOG_TAG = FormEditActivity.class.getName();

	/**
	 * Current action item for this task, null in case not available.
	 */
	private ParcelableActionItem actionItem;

	ParcelableInstalledProduct asset;

	private ParcelableCustomer customer;

	private ParcelableDeliveryItem deliveryItem;

	private ParcelableEstimate estimate;

	/**
	 * Field to be focused.
	 */
	private String focusFieldApiKey;

	private ParcelableGenericEntity genericEntity;

	/**
	 * Image field.
	 */
	private ParcelableFilledField imageField;

	/**
	 * Product for this task.
	 */
	private ParcelableProduct product;

	private ParcelableProject project;

	private List<ParcelableProject> projectList;

	private String selectedApiName;

	/**
	 * Signature field.
	 */
	private ParcelableFilledField signatureField;

	private List<ParcelableRecipient> userList;

	private ParcelableWorkOrder workOrder;

	private TableLayout tableLayout = null;
	/**
	 * Row key (myKey) to the input widget of that row.
	 */
	private HashMap<String, View> customFields = new HashMap<>();
	/**
	 * Editors of the previous build, set only while the form is being rebuilt.
	 */
	private HashMap<String, View> previousCustomFields = new HashMap<>();
	/**
	 * Row key to the Other text box of a single select.
	 */
	private HashMap<String, EditText> otherFieldMap = new HashMap<>();
	/**
	 * Form id to form definition, used to find child forms.
	 */
	private Map<Long, ParcelableMobiForm> formMap = new HashMap<>();
	/**
	 * Form field id to field definition, used to build child rows.
	 */
	private Map<Long, ParcelableMobiField> fieldMap = new HashMap<>();
	private ParcelableFilledForm filledForm = null;
	/**
	 * Parent form; the source of "__PARENT__FORM__." select values.
	 */
	private ParcelableFilledForm superFilledForm = null;
	/**
	 * Row key to a value that is kept but not shown, such as a filled-field id or, under
	 * "<key>_assetId", an asset id.
	 */
	private HashMap<String, String> hiddenFields = new HashMap<>();
	private DrawableManager drawableManager = new DrawableManager();
	/**
	 * Editors waiting for a scan or picker result; each is set just before its scan or screen
	 * starts.
	 */
	private EditText qrCodeField = null;
	private EditText selectCustomerField = null;
	private EditText selectContactField = null;
	private EditText selectDataSourceQrCodeField = null;

	/**
	 * Field param name of the signature being captured.
	 */
	private String signatureParamName = "";
	/**
	 * Field param name of the image being captured.
	 */
	private String imageParamName = "";
	/**
	 * Field param name for the customer selection page.
	 */
	private String customerFieldParamName = "";
	/**
	 * Field param name for the contact selection page.
	 */
	private String contactFieldParamName = "";
	private String assetFieldParamName = "";
	private String genericEntityFieldParamName = "";
	private String storeFieldParamName = "";
	private EditText selectAssetField = null;
	private EditText selectGenericEntityField = null;
	private EditText selectStoreField = null;

	/**
	 * Date format used by the date pickers.
	 */
	final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

	/**
	 * Date and time format used by the date-time pickers.
	 */
	final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");

	/**
	 * Signature and image rows by row key; a row is created hidden while there is no value yet.
	 */
	private HashMap<String, TableRow> signatureRowMap = new HashMap<>();
	private HashMap<String, ImageView> signatureImageViewMap = new HashMap<>();
	private HashMap<String, TableRow> imageRowMap = new HashMap<>();
	private HashMap<String, ImageView> imageViewMap = new HashMap<>();
	/**
	 * Row key to field name, for required fields.
	 */
	private Map<String, String> requiredFieldMap = new HashMap<>();
	/**
	 * Form field id to row key. Repeated rows of a field overwrite each other, so the key built
	 * last is kept.
	 */
	private Map<Long, String> panelRequiredFieldMap = new HashMap<>();
	/**
	 * Required selects whose first entry counts as no choice.
	 */
	private Set<String> requiredFirstFieldInvalidSet = new HashSet<>();
	/**
	 * Row key to the min/max rules of that row.
	 */
	private Map<String, List<ValidationObject>> requiredValidationMap = new HashMap<>();
	/**
	 * Row key to field definition, for integer and decimal fields.
	 */
	private Map<String, ParcelableMobiField> typeFieldMap = new HashMap<>();
	private ImageView selectDataSourcePerformClick = null;
	/**
	 * Lookup field id to its stored value at build time.
	 */
	private Map<Long, String> existingLookupFieldValues = new HashMap<>();
	/**
	 * Field id to the ids of the fields it depends on.
	 */
	private Map<Long, List<Long>> listenerMap = new HashMap<>();
	/**
	 * Computed field id to the ids its expression depends on.
	 */
	private Map<Long, List<Long>> computeListenerMap = new HashMap<>();
	/**
	 * Computed field id to its editor; computeSourceMap holds its expression.
	 */
	private Map<Long, EditText> computeFieldMap = new HashMap<>();
	private Map<Long, String> computeSourceMap = new HashMap<>();
	/**
	 * Row key to the real id for picker fields; the next map holds the text shown.
	 */
	private Map<String, String> fieldParamRealValueMap = new HashMap<>();
	private Map<String, String> fieldParamRealDisplayValueMap = new HashMap<>();
	/**
	 * Row key to the "__PARENT__FORM__." source its values came from.
	 */
	private Map<String, String> parentValueUsedMap = new HashMap<>();
	private Set<Long> selectDataSourceSet = new HashSet<>();
	/**
	 * true when the pending image capture adds a new instance, false when it replaces one.
	 */
	private boolean onImageAddUpdate = false;
	private EditText mqrCodeField = null;
	private EditText vinCodeField = null;
	private ImageView imageFieldAddButton = null;
	/**
	 * Keyed by "<row key>_qty".
	 */
	private Map<String, ParcelableFormFilledProduct> inlineProductFieldMap = new HashMap<>();
	private List<ParcelableInstalledProduct> customerAssetList = null;
	/**
	 * The customer asset search runs at most once; its result stays in customerAssetList.
	 */
	private boolean customerAssetListQueried = false;
	/**
	 * Api name to the entity whose values pre-fill other fields after rendering.
	 */
	private Map<String, PreFilledObjectInterface> prefillObjectMapToRunAfterRendering = new HashMap<>();
	/**
	 * Item id to its button; the scan watchers click these.
	 */
	private Map<Long, ImageView> deliveryItemButtonMap = new HashMap<>();
	private Map<Long, ImageView> productButtonMap = new HashMap<>();
	/**
	 * Item id to a filled form to reuse; reused forms are marked filled.
	 */
	private Map<Long, ParcelableFilledForm> deliveryItemFilledFormMap = new HashMap<>();
	private Map<Long, ParcelableFilledForm> productFilledFormMap = new HashMap<>();
	/**
	 * "__FORM__." + api name to an integer or decimal editor.
	 */
	private Map<String, EditText> fieldApiEditTextdMap = new HashMap<>();

	/**
	 * populate all the fields based on filled form (mobi Form)
	 * 
	 * @param table TableLayout
	 * @param field ParcelableFilledField
	 * @param mobiField ParcelableMobiField
	 * @param key key of the enclosing form, may be empty
	 * @param margin left indentation of the rows
	 */
	public void createRow(TableLayout table, final ParcelableFilledField field, final ParcelableMobiField mobiField, final String key, int margin) {
		// Every child row built below is added to this.tableLayout, whatever table was passed in.
		// Nesting therefore only changes the left margin (parent margin + 20) and the key prefix.
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		// Returns before any map is touched. A field hidden from the device gets no row, no
		// hiddenFields entry and no required-field registration, so it never takes part in
		// validation.
		if (mobiField.isDoNotShowOnDevice()) { // if this is true for a field then it will never be created
			return;
		}
		
		// key identifying this field within the form
		String myKey = key != null && key.trim().length() > 0 ? (key + "_" + field.getFormFieldId() + "i" + field.getIndex()) : field.getFormFieldId() + "i" + field.getIndex();

		// myKey is the parent key, an underscore, the form field id, "i" and the repeat index.
		// With key "12i0", form field 42 and index 1 it is "12i0_42i1"; with a null or blank key
		// it is just "42i1". Every per-row map below is keyed by it, and child rows use it as
		// their prefix.
		if (mobiField.getFieldTypeId() == 9) { // subform field
			// Only plain subforms (type 9) register as required here; product subforms (type 26)
			// never do.
			if (mobiField.isRequired()) {
				requiredFieldMap.put(myKey, mobiField.getName());
				panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
			}
			createSubFormRow(myKey, table, field, mobiField);
			// Written after the child rows are built, under the same key the children use as their
			// prefix.
			hiddenFields.put(myKey, "" + field.getFilledFormFieldId());
		} else if (mobiField.getFieldTypeId() == 26) { // subform field for product
			createProductRow(myKey, table, field, mobiField);
			hiddenFields.put(myKey, "" + field.getFilledFormFieldId());
		} else if (mobiField.getFieldTypeId() == 38) { // product with quantity
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(margin, 0, 4, 0);
			row.setLayoutParams(layoutParams);
			row.setWeightSum(1);

			TextView keyLabel = new TextView(this);
			// The label takes 0.4 of the row, or the full width for a long question. The quantity
			// column takes the rest.
			float textSize = mobiField.isLongQuestionType() ? 1 : 0.4f;
			TableRow.LayoutParams keyParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, textSize);
			keyParams.gravity = Gravity.FILL;
			keyLabel.setLayoutParams(keyParams);
			keyLabel.setSingleLine(false);
			keyLabel.setIncludeFontPadding(false);
			keyLabel.setGravity(Gravity.CENTER_VERTICAL);
			
			// textSize is reused from here on as the weight of the quantity column: 0.6, or 1 for
			// a long question.
			textSize = mobiField.isLongQuestionType() ? 1 : 0.6f;
			keyLabel.setText(mobiField.getName());
			if (mobiField.isRequired()) {
				keyLabel.append(" *");
			}
			ParcelableFormFilledProduct inlineProduct = field.getFilledProduct();
			// A missing or non-numeric productId option gives 0.
			long defaultProductId = StringUtil.getLongValue(mobiField.getOption("productId"), 0L);
			
			// Without a saved product, a new one is created for the default product, so a quantity
			// row always has a product to hold its value.
			if (inlineProduct == null) {
				inlineProduct = new ParcelableFormFilledProduct();
				inlineProduct.setProductId(defaultProductId);
			}
			
			row.addView(keyLabel);

			// For long questions the label keeps a row of its own, and the quantity moves to a new
			// right-aligned row below it. Both rows go to this.tableLayout.
			if (mobiField.isLongQuestionType()) {
				this.tableLayout.addView(row);
				row = new TableRow(this);
				TableLayout.LayoutParams lp2 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lp2.setMargins(margin, 0, 4, 0);
				lp2.gravity = Gravity.RIGHT;
				row.setGravity(Gravity.RIGHT);
				row.setLayoutParams(lp2);
				row.setWeightSum(1);
			}

			String qtyUnitOfMeasure = mobiField.getOption("qtyUnitOfMeasure");
			// The unit label takes 0.1 of the row weight, so the quantity column shrinks by the
			// same amount and the row still sums to 1: 0.4 label + 0.5 quantity + 0.1 unit.
			float qtyRatio = qtyUnitOfMeasure != null && !qtyUnitOfMeasure.isEmpty() ? textSize - 0.1f : textSize;

			String fieldVal = field.getValue();
			
			EditText editText = new EditText(this);
			editText.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, qtyRatio));
			editText.setText(fieldVal);
			// The quantity editor and its product share the key myKey + "_qty", e.g. "42i0_qty",
			// so either map leads to the same pair.
			addToCustomField(myKey + "_qty", editText);
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			inlineProductFieldMap.put(myKey + "_qty", inlineProduct);
			
			if (inlineProduct != null) {
				// Replaces the field value set above with the product's quantity.
				editText.setText("" + inlineProduct.getQty());
			} else if (mobiField.getOption("defaultQuantity") != null) {
				editText.setText("" + mobiField.getOption("defaultQuantity"));
			}
			row.addView(editText);
			
			if (qtyUnitOfMeasure != null && !qtyUnitOfMeasure.isEmpty()) {
				TextView qtyUnitOfMeasureVal = new TextView(this);
				qtyUnitOfMeasureVal.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.1f));
				qtyUnitOfMeasureVal.setText(qtyUnitOfMeasure);
				qtyUnitOfMeasureVal.setGravity(Gravity.CENTER);
				row.addView(qtyUnitOfMeasureVal);
			}
			
			this.tableLayout.addView(row);
			hiddenFields.put(myKey, "" + field.getFilledFormFieldId());
		} else if (mobiField.getFieldTypeId() == 12) {
			// Grouped rows: a title row with the field name, then one sub-header for each metadata
			// header, each followed by the fields of the matching filled row.
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp3.setMargins(margin, 4, 4, 4);
			row.setWeightSum(1);
			row.setLayoutParams(lp3);

			TextView labelView = new TextView(this);
			labelView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
			labelView.setText(mobiField.getName());
			labelView.setTextAppearance(this, R.style.tableHeaderAppearance);
			row.addView(labelView);
			table.addView(row);
			hiddenFields.put(myKey, "" + field.getFilledFormFieldId());
			
			// for getting the meta data for headers
			JSONArray headerJson = null;
			long childFormId = 0;
			String[] headers = null;
			try {
				// The metadata must be a two-element JSON array: the child form id, then a
				// comma-separated header list. [15, "Front,Back"] gives child form 15 with the
				// headers "Front" and "Back". Any other length leaves headers null, so only the
				// title row is shown. A JSON error is logged and treated the same way.
				headerJson = new JSONArray(mobiField.getMetaData());
				if (headerJson != null) {
					if (headerJson.length() == 2) {
						childFormId = Long.parseLong(headerJson.get(0).toString());
						headers = headerJson.get(1).toString().split(",");
					}
					logService.debug(LOG_TAG, headerJson.toString());
				}
			} catch (JSONException e) {
				logService.error(LOG_TAG, "error in parsing row headers", e);
			}
			
			List<ParcelableFilledForm> rowList = field.getFilledRowList();
			
			// Headers and filled rows are paired by position: header n shows rowList[n]. Extra
			// headers get only their label, and filled rows beyond the header count are not shown.
			if (headers != null && rowList != null) {
				int index = 0;
				ParcelableMobiForm form = formMap.get(childFormId);
				ParcelableFilledForm itemFilledForm = null;
				for (String header:headers) {
					// create header row
					row = new TableRow(this);
					lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					lp3.setMargins(margin + 10, 4, 4, 4);
					row.setWeightSum(1);
					row.setLayoutParams(lp3);

					labelView = new TextView(this);
					labelView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
					labelView.setText(header);
					labelView.setTextAppearance(this, R.style.tableRowHeaderAppearance);
					row.addView(labelView);
					table.addView(row);
				
					itemFilledForm = null;
					if (index < rowList.size()) {
						itemFilledForm = rowList.get(index);
					}
					if (itemFilledForm != null && form != null) {
						// The child key is this row's key, the child form id, "i" and the header
						// position. The second header of form 15 under "12i0" gets "12i0_15i1".
						String itemKey = myKey + "_" + form.getId() + "i" + index;
						
						List<ParcelableFilledField> filledList = itemFilledForm.getFieldList();
						if (filledList != null) {
							Iterator<ParcelableFilledField> itr = filledList.iterator();
							while (itr.hasNext()) {
								ParcelableFilledField rowFormField = itr.next();
								ParcelableMobiField itemField = fieldMap.get(rowFormField.getFormFieldId());
								// Field entries with no definition in fieldMap are logged and
								// skipped.
								if (itemField == null)  {
									log.error(LOG_TAG, "FormField definition not found for rowFormField " + field.getFormFieldId());
								} else {
									createRow(this.tableLayout, rowFormField, itemField, itemKey, margin + 20);
								}
							}
						}
					}
					// next form field
					index ++;
				}
			}
		} else if (mobiField.getFieldTypeId() == 37) {
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp3.setMargins(margin, 4, 4, 4);
			row.setWeightSum(1);
			row.setLayoutParams(lp3);

			TextView labelView = new TextView(this);
			labelView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
			labelView.setText(mobiField.getName());
			labelView.setTextAppearance(this, R.style.tableHeaderAppearance);
			row.addView(labelView);
			table.addView(row);
			hiddenFields.put(myKey, "" + field.getFilledFormFieldId());
			
			List<ParcelableFilledForm> rowList = field.getFilledRowList();

			// Form drawn for each asset; 0 when the option is missing. When formMap has no entry,
			// only the asset labels are drawn.
			long formUsed = mobiField.getLongOption("assetListFormId", 0L);
			// The pre-fill source names the asset list, compared ignoring case:
			// "workOrderObj.assetList", "customerObj.assetList", "projectObj.crew.assetList" or
			// "projectObj.assetList".
			String qrCodeNumberFieldValue = mobiField.getPreFillSource(); // source of the asset list
			
			List<ParcelableInstalledProduct> installedProductList = new ArrayList<ParcelableInstalledProduct>();
			if (qrCodeNumberFieldValue != null) {
				// The work order list is added into the local list. The customer and project cases
				// below replace the list reference instead.
				if (this.workOrder != null && qrCodeNumberFieldValue.equalsIgnoreCase("workOrderObj.assetList")) {
					installedProductList.addAll(this.workOrder.getAssetList());
				}
				
				if (customer != null && qrCodeNumberFieldValue.equalsIgnoreCase("customerObj.assetList")) {
					// The customer equipment search runs at most once per activity.
					// customerAssetList is read right after, and if it is still null the list
					// stays as it was.
					if (!customerAssetListQueried) {
						searchCustomerEquipmentList();
						customerAssetListQueried = true;
					}
					
					if (customerAssetList != null) {
						installedProductList = customerAssetList;
					}
				} else if (this.project != null && qrCodeNumberFieldValue.equalsIgnoreCase("projectObj.crew.assetList")) {
					if (this.project.getCrew() != null) {
						installedProductList = this.project.getCrew().getAssetList();
					}
				} else if (this.project != null && qrCodeNumberFieldValue.equalsIgnoreCase("projectObj.assetList")) {
					if (this.project != null) {
						installedProductList = this.project.getAssetList();
					}
				}
			}
			
			ParcelableMobiForm form = formMap.get(formUsed);
			
			// Maps asset id to asset, used only to label saved rows; for duplicate ids the last
			// asset wins.
			Map<Long, ParcelableInstalledProduct> tempMap = new HashMap<Long, ParcelableInstalledProduct>();
			if (installedProductList != null) {
				for (ParcelableInstalledProduct tempInstalledProduct: installedProductList) {
					tempMap.put(tempInstalledProduct.getInstalledProductId(), tempInstalledProduct);
				}
			}
			
			// When saved rows exist, the saved asset ids drive the loop in the map's key order.
			// Assets no longer in the source list still show, labelled by their numeric id.
			// Otherwise one entry is drawn for each asset in the current list.
			if (rowList != null && rowList.size() > 0 && field.getAssetIdFilledFormIdMap() != null) {
				int index = 0;
				
				for (long tempInstalledProductId:field.getAssetIdFilledFormIdMap().keySet()) {
					// create header row
					row = new TableRow(this);
					lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					lp3.setMargins(margin + 10, 4, 4, 4);
					row.setWeightSum(1);
					row.setLayoutParams(lp3);

					labelView = new TextView(this);
					labelView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
					
					String qrText = "" + tempInstalledProductId;
					if (tempMap.containsKey(tempInstalledProductId)) {
						qrText = tempMap.get(tempInstalledProductId).getName();
					}
					labelView.setText(qrText);
					labelView.setTextAppearance(this, R.style.tableRowHeaderAppearance);
					row.addView(labelView);
					table.addView(row);
				
					ParcelableFilledForm itemFilledForm = field.getAssetFilledForm(tempInstalledProductId);
					// An asset without a saved form gets an empty one built from the definition,
					// so every listed asset can be filled.
					if (itemFilledForm == null && form != null) {
						itemFilledForm = form.createEmptyFilledForm();
					}
					
					if (itemFilledForm != null && form != null) {
						String itemKey = myKey + "_" + form.getId() + "i" + index; // id for each of the forms
						
						// hidden field identifying the asset
						hiddenFields.put(itemKey + "_assetId", "" + tempInstalledProductId);
						
						// index only advances for forms that have a field list, so item keys stay
						// consecutive over the forms actually drawn.
						List<ParcelableFilledField> filledList = itemFilledForm.getFieldList();
						if (filledList != null) {
							Iterator<ParcelableFilledField> itr = filledList.iterator();
							while (itr.hasNext()) {
								ParcelableFilledField rowFormField = itr.next();
								ParcelableMobiField itemField = fieldMap.get(rowFormField.getFormFieldId());
								if (itemField == null)  {
									log.error(LOG_TAG, "FormField definition not found for rowFormField " + field.getFormFieldId());
								} else {
									createRow(this.tableLayout, rowFormField, itemField, itemKey, margin + 20);
								}
							}
							// next form field
							index ++;
						}
					}
				}
				
			} else if (installedProductList != null && installedProductList.size() > 0) {
				int index = 0;
				for (ParcelableInstalledProduct tempInstalledProduct: installedProductList) {
					// create header row
					row = new TableRow(this);
					lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					lp3.setMargins(margin + 10, 4, 4, 4);
					row.setWeightSum(1);
					row.setLayoutParams(lp3);

					labelView = new TextView(this);
					labelView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
					
					String qrText = tempInstalledProduct.getName();
					labelView.setText(qrText);
					labelView.setTextAppearance(this, R.style.tableRowHeaderAppearance);
					row.addView(labelView);
					table.addView(row);
				
					ParcelableFilledForm itemFilledForm = field.getAssetFilledForm(tempInstalledProduct.getInstalledProductId());
					if (itemFilledForm == null && form != null) {
						itemFilledForm = form.createEmptyFilledForm();
					}
					
					if (itemFilledForm != null && form != null) {
						String itemKey = myKey + "_" + form.getId() + "i" + index; // id for each of the forms
						
						// hidden field identifying the asset
						hiddenFields.put(itemKey + "_assetId", "" + tempInstalledProduct.getInstalledProductId());
						
						List<ParcelableFilledField> filledList = itemFilledForm.getFieldList();
						if (filledList != null) {
							Iterator<ParcelableFilledField> itr = filledList.iterator();
							while (itr.hasNext()) {
								ParcelableFilledField rowFormField = itr.next();
								ParcelableMobiField itemField = fieldMap.get(rowFormField.getFormFieldId());
								if (itemField == null)  {
									log.error(LOG_TAG, "FormField definition not found for rowFormField " + field.getFormFieldId());
								} else {
									createRow(this.tableLayout, rowFormField, itemField, itemKey, margin + 20);
								}
							}
							// next form field
							index ++;
						}
					}
				}
			} 
			
		} else if (mobiField.getFieldTypeId() == 46) {
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp3.setMargins(margin, 4, 4, 4);
			row.setWeightSum(1);
			row.setLayoutParams(lp3);

			TextView labelView = new TextView(this);
			labelView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
			
			labelView.setText(mobiField.getName());
			
			row.addView(labelView);

			final EditText text = new EditText(this);
			
			text.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f));
			row.addView(text);

			table.addView(row);
			hiddenFields.put(myKey, "" + field.getFilledFormFieldId());
			// The entry box takes focus on every build. Typed or scanned serials are matched by
			// the watcher below.
			text.requestFocus();

			if (focusFieldApiKey != null && focusFieldApiKey.equalsIgnoreCase(myKey)) {
				text.requestFocus();
			}
			
			// deliveryItemListFormId is the form for each item. subFormInline 1 draws each item's
			// fields inline; any other value draws one sub-form row per item.
			long formUsed = mobiField.getLongOption("deliveryItemListFormId", 0L);
			int creationType = mobiField.getIntOption("subFormInline", 0);
			String deliveryItemOptionType = mobiField.getPreFillSource(); // consists of the source of the delivery items list
			
			List<ParcelableDeliveryItem> deliveryItemList = new ArrayList<ParcelableDeliveryItem>();
			// Recognised sources, ignoring case: the work order's delivery, delivered, partially
			// delivered and not delivered item lists. Any other source, or no work order, leaves
			// the list empty.
			if (deliveryItemOptionType != null) {
				if (this.workOrder != null && deliveryItemOptionType.equalsIgnoreCase("workOrderObj.deliveryItemList")) {
					deliveryItemList.addAll(this.workOrder.getDeliveryItemList());
				} else if (this.workOrder != null && deliveryItemOptionType.equalsIgnoreCase("workOrderObj.deliveredItemList")) {
					deliveryItemList.addAll(this.workOrder.getDeliveredItemList());
				} else if (this.workOrder != null && deliveryItemOptionType.equalsIgnoreCase("workOrderObj.partiallyDeliveredItemList")) {
					deliveryItemList.addAll(this.workOrder.getPartiallyDeliveredItemList());
				} else if (this.workOrder != null && deliveryItemOptionType.equalsIgnoreCase("workOrderObj.notDeliveredItemList")) {
					deliveryItemList.addAll(this.workOrder.getNotDeliveredItemList());
				}
			}
			
			ParcelableMobiForm form = formMap.get(formUsed);
			
			Map<Long, ParcelableDeliveryItem> tempMap = new HashMap<Long, ParcelableDeliveryItem>();
			for (ParcelableDeliveryItem tempDeliveryItem: deliveryItemList) {
				tempMap.put(tempDeliveryItem.getDeliveryItemId(), tempDeliveryItem);
			}
			
			// add listener to delivery item text field
			text.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				// Matching starts once the trimmed text is longer than 3 characters, so "AB12" is
				// tried and "AB1" is not. The first item whose serial-number total or name equals
				// the text (ignoring case) and that has a button in deliveryItemButtonMap gets its
				// button clicked. A match without a button keeps searching.
				public void afterTextChanged(Editable s) {
					String serialNumber = text.getText().toString();
	
					if (serialNumber != null && serialNumber.trim().length() > 3) {
						serialNumber = serialNumber.trim();
						
						if (deliveryItemList != null) {
							for (ParcelableDeliveryItem tempDeliveryItem: deliveryItemList) {
								if (tempDeliveryItem.getSerialNumbersTotal() != null && tempDeliveryItem.getSerialNumbersTotal().equalsIgnoreCase(serialNumber)) {
									if (deliveryItemButtonMap.containsKey(tempDeliveryItem.getDeliveryItemId())) {
										ImageView btn = deliveryItemButtonMap.get(tempDeliveryItem.getDeliveryItemId());
										if (btn != null) {
											btn.callOnClick();
											return;
										}
									}
								} else if (tempDeliveryItem.getName() != null && tempDeliveryItem.getName().equalsIgnoreCase(serialNumber)
										&& deliveryItemButtonMap.containsKey(tempDeliveryItem.getDeliveryItemId())) { // user may copy name to search the object
									ImageView btn = deliveryItemButtonMap.get(tempDeliveryItem.getDeliveryItemId());
									if (btn != null) {
										btn.callOnClick();
										return;
									}
								} 
							}
						}
					}
				}
			}); 
			
			if (deliveryItemList.size() > 0) {
				int index = 0;
				for (ParcelableDeliveryItem tempAsset: deliveryItemList) {
					// Each item's form comes from the field's saved forms, then from
					// deliveryItemFilledFormMap (marked filled), and only then from a new empty
					// form.
					ParcelableFilledForm itemFilledForm = field.getAssetFilledForm(tempAsset.getDeliveryItemId());
					if (itemFilledForm == null && form != null) {
						if (deliveryItemFilledFormMap.containsKey(tempAsset.getDeliveryItemId())) {
							itemFilledForm = deliveryItemFilledFormMap.get(tempAsset.getDeliveryItemId());
							itemFilledForm.setFilled(true);
						} else {
							itemFilledForm = form.createEmptyFilledForm();
						}
					}
					
					if (itemFilledForm != null && form != null) {
						String itemKey = myKey + "_" + form.getId() + "i" + index; // id for each of the forms
						
						if (creationType == 1) {
							List<ParcelableFilledField> filledList = itemFilledForm.getFieldList();
							if (filledList != null) {
								Iterator<ParcelableFilledField> itr = filledList.iterator();
								while (itr.hasNext()) {
									ParcelableFilledField rowFormField = itr.next();
									ParcelableMobiField itemField = fieldMap.get(rowFormField.getFormFieldId());
									if (itemField == null)  {
										log.error(LOG_TAG, "FormField definition not found for rowFormField " + field.getFormFieldId());
									} else {
										// Written once for each field of the item; the value is
										// the same each time.
										hiddenFields.put(itemKey + "_deliveryItemId", "" + tempAsset.getDeliveryItemId());
										
										createRow(this.tableLayout, rowFormField, itemField, itemKey, margin + 20);
									}
								}
								// next form field
								index ++;
							}
						} else {
							// The sub-form row builder gets the item's key, its form, its position
							// and this row's key as parent.
							createDeliveryItemSubFormRow(itemKey, this.tableLayout, field, mobiField, tempAsset, itemFilledForm, index, myKey);
							index++;
						}
					}
				}
			} 
			
		} else if (mobiField.getFieldTypeId() == 47) {	
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lp3.setMargins(margin, 4, 4, 4);
			row.setWeightSum(1);
			row.setLayoutParams(lp3);

			TextView labelView = new TextView(this);
			labelView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
			
			labelView.setText(mobiField.getName());
			
			row.addView(labelView);

			final EditText productText = new EditText(this);
			
			productText.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f));
			row.addView(productText);

			table.addView(row);
			// The entry box takes focus on every build, so product codes can be typed or scanned
			// straight in.
			productText.requestFocus();

			if (focusFieldApiKey != null && focusFieldApiKey.equalsIgnoreCase(myKey)) {
				productText.requestFocus();
			}
			
			hiddenFields.put(myKey, "" + field.getFilledFormFieldId());

			// Mirrors the delivery item list: productListFormId is the form for each product, and
			// subFormInline 1 draws the fields inline.
			long formUsed = mobiField.getLongOption("productListFormId", 0L);
			int creationType = mobiField.getIntOption("subFormInline", 0);
			String productListSource = mobiField.getPreFillSource(); // consists of the source of the product list
			
			List<ParcelableProduct> productList = new ArrayList<ParcelableProduct>();
			// Recognised sources are the work order's delivery-item and delivered-item product
			// lists, ignoring case. Anything else leaves the list empty.
			if (productListSource != null) {
				Log.e("MobiDebug", "productListSource " + productListSource);
				if (this.workOrder != null && productListSource.equalsIgnoreCase("workOrderObj.deliveryItemProductList")) {
					productList.addAll(this.workOrder.getDeliveryItemProductList());
				} else if (this.workOrder != null && productListSource.equalsIgnoreCase("workOrderObj.deliveredItemProductList")) {
					productList.addAll(this.workOrder.getDeliveredItemProductList());
				}
			}
			
			ParcelableMobiForm form = formMap.get(formUsed);
			
			Map<Long, ParcelableProduct> tempProductMap = new HashMap<Long, ParcelableProduct>();
			for (ParcelableProduct tempProduct: productList) {
				tempProductMap.put(tempProduct.getProductId(), tempProduct);
			}
			
			// add listener to product text field
			productText.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				// Same threshold as the delivery item watcher: more than 3 trimmed characters. A
				// product matches on model, SKU or name, ignoring case, and only the first match
				// with a button is clicked. This runs on every edit, so each keystroke past the
				// third character that does not yet match calls playWrong().
				public void afterTextChanged(Editable s) {
					String serialNumber = productText.getText().toString();
					
					if (serialNumber != null && serialNumber.trim().length() > 3) {
						serialNumber = serialNumber.trim();
						boolean productFound = false;
						if (productList != null) {
							for (ParcelableProduct tempProduct: productList) {
								if (serialNumber.equalsIgnoreCase(tempProduct.getModel()) || serialNumber.equalsIgnoreCase(tempProduct.getSku()) || serialNumber.equalsIgnoreCase(tempProduct.getName())) {
									if (productButtonMap.containsKey(tempProduct.getProductId())) {
										ImageView btn = productButtonMap.get(tempProduct.getProductId());
										if (btn != null) {
											btn.callOnClick();
											productFound = true;
											break;
										}
									}
								}
							}
						}
						
						if (!productFound) {
							playWrong();
						}
					}
				}
			}); 
			
			if (productList.size() > 0) {
				int index = 0;
				for (ParcelableProduct tempProduct: productList) {
					ParcelableFilledForm itemFilledForm = field.getAssetFilledForm(tempProduct.getProductId());
					// Each product's form comes from the field's saved forms, then from
					// productFilledFormMap (marked filled), and only then from a new empty form.
					if (itemFilledForm == null && form != null) {
						if (productFilledFormMap.containsKey(tempProduct.getProductId())) {
							itemFilledForm = productFilledFormMap.get(tempProduct.getProductId());
							itemFilledForm.setFilled(true);
						} else {
							itemFilledForm = form.createEmptyFilledForm();
						}
					}
					
					if (itemFilledForm != null && form != null) {
						String itemKey = myKey + "_" + form.getId() + "i" + index; // id for each of the forms
						
						if (creationType == 1) {
							List<ParcelableFilledField> filledList = itemFilledForm.getFieldList();
							if (filledList != null) {
								Iterator<ParcelableFilledField> itr = filledList.iterator();
								while (itr.hasNext()) {
									ParcelableFilledField rowFormField = itr.next();
									ParcelableMobiField itemField = fieldMap.get(rowFormField.getFormFieldId());
									if (itemField == null)  {
										log.error(LOG_TAG, "FormField definition not found for rowFormField " + field.getFormFieldId());
									} else {
										hiddenFields.put(itemKey + "_productId", "" + tempProduct.getProductId());
										
										createRow(this.tableLayout, rowFormField, itemField, itemKey, margin + 20);
									}
								}
								// next form field
								index ++;
							}
						} else {
							createProductSubFormRow(itemKey, this.tableLayout, field, mobiField, tempProduct, itemFilledForm, index);
							index++;
						}
					}
				}
			} 
			
		} else if (mobiField.getFieldTypeId() != 22 && mobiField.getFieldTypeId() != 23 && mobiField.getFieldTypeId() != 19 && mobiField.getFieldTypeId() != 24) {
			
			if (mobiField.getFieldTypeId() == 11) { // section header
				TableRow row = new TableRow(this);
				TableLayout.LayoutParams lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lp3.setMargins(margin, 4, 4, 4);
				row.setWeightSum(1);
				row.setLayoutParams(lp3);

				TextView labelView = new TextView(this);
				labelView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
				labelView.setText(mobiField.getName());
				row.addView(labelView);
				labelView.setTextAppearance(this, R.style.propertyHeaderAppearance);
				this.tableLayout.addView(row);
			} else if (mobiField.getFieldTypeId() == 39) { // text built from the pre-fill template

				TableRow row = new TableRow(this);
				TableLayout.LayoutParams lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lp3.setMargins(margin, 4, 4, 4);
				row.setWeightSum(1);
				row.setLayoutParams(lp3);

				TextView labelView = new TextView(this);
				labelView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
				
				// The pre-fill source holds template text, and each variable found in it is
				// resolved through getPreFillSource. Id-name objects contribute their name and
				// other values their string form. Variables that resolve to null are left out of
				// the replacement map.
				String text = mobiField.getPreFillSource();
				if (text != null) {
					Map<String, String> replacements = new HashMap<String, String>();
					List<String> variables = DevicePrintingTemplateUtil.getVariables(text);
					if (variables != null) {
						for (String var:variables) {
							Object value = getPreFillSource(var);
							if (value != null) {
								if (value instanceof ParcelableIdName) {
									replacements.put(var, ((ParcelableIdName) value).getName());
								} else {
									replacements.put(var, "" + value);
								}
							}
						}
						text = DevicePrintingTemplateUtil.substituteVariables(text, replacements);
					}
				}
				
				labelView.setText(text);
				row.addView(labelView);
				labelView.setTextAppearance(this, R.style.tableHeaderAppearance);
				this.tableLayout.addView(row);
			} else if (mobiField.getFieldTypeId() == 10) { // horizontal line

				TableRow row = new TableRow(this);
				TableLayout.LayoutParams lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lp3.setMargins(margin, 4, 4, 4);
				row.setWeightSum(1);
				row.setLayoutParams(lp3);

				ImageView labelView = new ImageView(this);
				labelView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

				labelView.setImageDrawable(getResources().getDrawable(R.drawable.line_black));
				row.addView(labelView);
				this.tableLayout.addView(row);
			} else if (mobiField.getFieldTypeId() == 51) { // reference document
				TableRow row = new TableRow(this);
				TableLayout.LayoutParams lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				// Reference documents use margin on all four sides, unlike the other rows.
				lp3.setMargins(margin, margin, margin, margin);
				row.setWeightSum(1);
				row.setLayoutParams(lp3);

				final long documentId = mobiField.getLongOption("documentId", 0L);
				// Image height in pixels from the imageHeight option; 400 when missing.
				int imageHeight = mobiField.getIntOption("imageHeight", 400);

				final ImageView labelView = new ImageView(this);
				labelView.setLayoutParams(new TableRow.LayoutParams(0, imageHeight, 1f));
				labelView.setScaleType(ScaleType.FIT_CENTER);

				// A document id of 0 or less shows the placeholder without fetching. The URL
				// carries the session token as a query parameter.
				if (documentId > 0) {
					String url = getHttpProtocol() + serverIp + "/api/device/document/" + documentId + "/view.html?tokenId=" + application.getTokenId();
					drawableManager.fetchDrawableOnThread(url, labelView, getResources().getDrawable(R.drawable.no_image));
				} else {
					labelView.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
				}

				// show the document full screen when touched
				labelView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						Intent oSignIntent = new Intent(FormEditActivity.this, FullImageViewActivity.class);
						setWorkOrderIntent(oSignIntent, workOrder);
						oSignIntent.putExtra("documentId", documentId);
						// Request code 1975 identifies the result of the full-screen viewer.
						startActivityForResult(oSignIntent, 1975);
					}

				});
				row.addView(labelView);
				this.tableLayout.addView(row);
			} else if (mobiField.getFieldTypeId() == 50) { // web field
				TableRow row = new TableRow(this);
				TableLayout.LayoutParams lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lp3.setMargins(margin, 4, 4, 4);
				row.setWeightSum(1);
				row.setLayoutParams(lp3);

				TextView labelView = new TextView(this);
				labelView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
				labelView.setText(mobiField.getName());
				labelView.setTextAppearance(this, R.style.tableHeaderAppearance);
				row.addView(labelView);
				this.tableLayout.addView(row);
				
				row = new TableRow(this);
				lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lp3.setMargins(margin, 4, 4, 4);
				row.setWeightSum(1);
				row.setLayoutParams(lp3);

				WebView webView = new WebView(this);
				webView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
				
				// The rendered template may run JavaScript and open windows; zoom is enabled for
				// wide content.
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				webView.getSettings().setBuiltInZoomControls(true);
				webView.getSettings().setSupportZoom(true);
				// webFieldContent is a Chunk template, and the beans and keys set below are what
				// it can reference.
				String fieldContent = mobiField.getOption("webFieldContent");
				
				new Theme();
				Chunk chunk = new Chunk();
				
				Log.e("MobiDebug","fieldContent " + fieldContent);
				
				chunk.append(fieldContent);

				// initialize chunk attributes
				chunk.set("name", "Chunky");
				
				// Bound names are workOrderObj, customerObj (the work order's customer), assets
				// and assetSize. Each is set only when its source exists.
				if (this.workOrder != null) {
					chunk.setToBean("workOrderObj", this.workOrder);
				}
				
				if (this.workOrder != null && this.workOrder.getCustomer() != null) {
					chunk.setToBean("customerObj", this.workOrder.getCustomer());
				}
				
				if (this.workOrder != null && this.workOrder.getAssetList() != null) {
					chunk.set("assets", this.workOrder.getAssetList());
					chunk.set("assetSize", "" + this.workOrder.getAssetList().size());
					
					// Asset indexes start at 1, so the second asset's field with api name pressure
					// is available to the template as "2_cf_pressure". The display value is used
					// when it is not empty, otherwise the raw value.
					int index = 1;
					double compressorTotal = 0.0;
					String singleCompressorId = null;
					
					for (ParcelableInstalledProduct product:this.workOrder.getAssetList()) {
						if (product.getDefaultFilledFormList() != null) {
							for (ParcelableFilledForm form:product.getDefaultFilledFormList()) {
								if (form.getFieldList() != null) {
									for (ParcelableFilledField cf: form.getFieldList()) {
										String cfKey = index + "_cf_" + cf.getApiName();
										String value = "";
										if (cf.getDisplayValue() != null && cf.getDisplayValue().length() > 0) {
											value = cf.getDisplayValue();
										} else {
											value = cf.getValue();
										}
										
										chunk.set(cfKey, value);
										
										// sum the values of fields referenced as sum_cf_<apiName> in the template
										if (value != null && fieldContent.contains("sum_cf_" + cf.getApiName() )) {
											// Non-numeric values add 0.0. With one such key,
											// assets holding 10 and 12.5 give sum_cf_pressure =
											// "22.5".
											compressorTotal += StringUtil.getDoubleValue(value, 0.0);
											singleCompressorId = "sum_cf_" + cf.getApiName();
										}
									}
								}
							}
						}
						
						index ++;
					}
					
					if (singleCompressorId != null) {
						chunk.set(singleCompressorId, compressorTotal + "");
					}
				}
				
				String out = chunk.toString();
				Log.e("MobiDebug","fieldContent rendered " + out);
				 
				// The rendered HTML is loaded as UTF-8, and the view is at least 200 pixels high.
				webView.loadData(out, "text/html", "utf-8");
				webView.setMinimumHeight(200);
				row.addView(webView);
				this.tableLayout.addView(row);
			} else if (mobiField.getFieldTypeId() == 16) {
				// A blank row with an empty label, giving vertical space.
				TableRow row = new TableRow(this);
				TableLayout.LayoutParams lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lp3.setMargins(margin, 4, 4, 4);
				row.setWeightSum(1);
				row.setLayoutParams(lp3);

				TextView labelView = new TextView(this);
				labelView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
				row.addView(labelView);

				this.tableLayout.addView(row);
			} else if (mobiField.getFieldTypeId() == 17) {// if read only
				// Read-only display: the name and the stored value split the row in half. No
				// widget is registered, so nothing here is edited or saved from this row.
				TableRow row = new TableRow(this);
				TableLayout.LayoutParams lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lp3.setMargins(margin, 4, 4, 4);
				row.setWeightSum(1);
				row.setLayoutParams(lp3);

				TextView labelView = new TextView(this);
				labelView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f));
				labelView.setText(mobiField.getName());
				row.addView(labelView);

				labelView = new TextView(this);
				labelView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f));
				labelView.setText(field.getValue());
				row.addView(labelView);

				this.tableLayout.addView(row);

			} else if (mobiField.getFieldTypeId() == 13) { // computed field
				TableRow row = new TableRow(this);
				TableLayout.LayoutParams lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lp3.setMargins(margin, 4, 4, 4);
				row.setWeightSum(1);
				row.setLayoutParams(lp3);
				TextView labelView = new TextView(this);
				labelView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
				labelView.setText(mobiField.getName());
				row.addView(labelView);

				final EditText text = new EditText(this);
				text.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f));
				String fieldVal = field.getValue();
				String fieldKey = myKey;
				
				text.setText(fieldVal);
				addToCustomField(fieldKey, text);
				
				// dependantOn is a comma-separated list of form field ids, e.g. "101,102"; entries
				// that are not numbers become 0.
				String dependantOn = mobiField.getDependantOn();
				if (dependantOn != null && dependantOn.trim().length() > 0) {
					List<Long> dependantOnList = new ArrayList<Long>();
					String[] mobiFields = dependantOn.split(",");
					if (mobiFields != null) {
						for (String fl:mobiFields) {
							dependantOnList.add(StringUtil.getLongValue(fl, 0L));
						}
					}
					computeListenerMap.put(mobiField.getFormFieldId(), dependantOnList);
				}
				
				String expression = mobiField.getPreFillSource();
				// The editor and expression are kept by form field id so the value can be
				// recomputed. The stored value set above is replaced by the freshly evaluated
				// result, rounded through getDecimalStringRoundTo3.
				computeFieldMap.put(mobiField.getFormFieldId(), text);
				computeSourceMap.put(mobiField.getFormFieldId(), expression);
				text.setText("" + StringUtil.getDecimalStringRoundTo3(evaluateExpression(expression)));
				
				if (mobiField.isReadOnlyOnDevice()) {
					text.setEnabled(false);
				}
				
				row.addView(text);
				this.tableLayout.addView(row);
			} else if (mobiField.getFieldTypeId() == 8) { // signature

				TableRow row = new TableRow(this);
				TableLayout.LayoutParams lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lp3.setMargins(margin, 4, 4, 4);
				row.setWeightSum(1);
				row.setLayoutParams(lp3);

				if (mobiField.isRequired()) {
					requiredFieldMap.put(myKey, mobiField.getName());
					panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
				}
				TextView labelView = new TextView(this);
				labelView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f));
				labelView.setText(mobiField.getName());
				if (mobiField.isRequired()) {
					labelView.append(" *");
				}
				row.addView(labelView);

				String fieldVal = field.getValue();
				if (!mobiField.isReadOnlyOnDevice()) {
					ImageView imageView = new ImageView(this);
					if (fieldVal != null && fieldVal.trim().length() > 0) {
						// An existing signature shows the edit icon, and an empty one the add
						// icon.
						imageView.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.edit_selector)));
					} else {
						imageView.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
					}
					
					ScreenControl.getScreenSize(this);
					imageView.setLayoutParams(getImageLayoutParams());
					
					final String paramName = myKey;
					
					// if sign touched.
					imageView.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent oSignIntent = new Intent(FormEditActivity.this, SignatureCaptureActivity.class);
							
							setWorkOrderIntent(oSignIntent, workOrder);
							oSignIntent.putExtra("propertyName", paramName);
							oSignIntent.putExtra("name", mobiField.getName());
							oSignIntent.putExtra("formFieldId", mobiField.getFormFieldId());
							
							// The key and field being captured are kept in members because the
							// result arrives in a later callback with request code 1957.
							signatureParamName = paramName;
							signatureField = field;
							startActivityForResult(oSignIntent, 1957);
						}
	
					});
					row.addView(imageView);
				}
				this.tableLayout.addView(row);

				// Even a local signature file is only shown when serverIp is set. A value
				// containing "/clientImages" is a server path. Otherwise the field's full path is
				// tried, as a server path or a local file, and with no path the value itself is
				// tried as a local file. Decode failures are logged and leave no bitmap.
				if (fieldVal != null && fieldVal.trim().length() > 0 && serverIp != null) {
					Bitmap b = null;
					String imageUrl = null;
					if (fieldVal.indexOf("/clientImages") != -1) {
						imageUrl = getHttpProtocol() + serverIp + fieldVal;
					} else {
						String imageVal = field.getPath();// full path
						if (imageVal != null && imageVal.trim().length() > 0) {
							if (imageVal.indexOf("/clientImages") != -1) {
								imageUrl = getHttpProtocol() + serverIp + imageVal;
							} else {
								File worksignImage = new File(imageVal);
								if (worksignImage.exists()) {
									log.info(LOG_TAG, "captured image uri data: " + imageVal);
									try {
										b = BitmapResizer.decodeFile(worksignImage, 50);
									} catch (Exception e) {
										log.error(LOG_TAG, "failed to retieve the image file: " + imageVal);
									}
								} else {
									log.error(LOG_TAG, "failed to retieve image fiel : " + imageVal);
								}
							}
						} else {
							File worksignImage = new File(fieldVal);
							if (worksignImage.exists()) {
								log.info(LOG_TAG, "captured image uri data: " + fieldVal);
								try {
									b = BitmapResizer.decodeFile(worksignImage, 50);
								} catch (Exception e) {
									log.error(LOG_TAG, "failed to retieve the image file: " + fieldVal);
								}
							} else {
								log.error(LOG_TAG, "failed to retieve image fiel : " + fieldVal);
							}
						}
					}
					
					row = new TableRow(this);
					lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					lp3.setMargins(margin, 4, 4, 4);
					row.setWeightSum(1);
					row.setLayoutParams(lp3);

					ImageView imageView2 = new ImageView(this);
					imageView2.setLayoutParams(new TableRow.LayoutParams(0, 120, 1f));
					imageView2.setScaleType(ScaleType.FIT_XY);
					row.addView(imageView2);

					// lets display the signature
					if (imageUrl != null && imageUrl.length() > 0) {
						// A server image is fetched in the background, with the no-image drawable
						// shown until it arrives. Otherwise the decoded bitmap is shown, or the
						// placeholder.
						drawableManager.fetchDrawableOnThread(imageUrl, imageView2, getResources().getDrawable(R.drawable.no_image));
					} else {
						if (b != null) {
							imageView2.setImageBitmap(b);
						} else {
							imageView2.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
						}
					}

					this.tableLayout.addView(row);

					signatureRowMap.put(myKey, row);
					signatureImageViewMap.put(myKey, imageView2);
				} else {
					// With no signature the image row is still created, hidden, and registered
					// under the row key like the visible one.
					row = new TableRow(this);
					lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					lp3.setMargins(margin, 4, 4, 4);
					row.setWeightSum(1);
					row.setLayoutParams(lp3);

					ImageView imageView2 = new ImageView(this);
					imageView2.setLayoutParams(new TableRow.LayoutParams(0, 120, 1f));
					imageView2.setScaleType(ScaleType.FIT_XY);
					row.addView(imageView2);
					this.tableLayout.addView(row);
					row.setVisibility(View.GONE);

					signatureRowMap.put(myKey, row);
					signatureImageViewMap.put(myKey, imageView2);
				}

			} else if (mobiField.getFieldTypeId() == 25) { // image
				String fieldVal = field.getValue();
				// When the value is a positive numeric id and a path is known, the path is used
				// instead: a value of "123" with a non-empty path displays the path.
				if (StringUtil.getLongValue(fieldVal, 0L) > 0L && field.getPath() != null && field.getPath().trim().length() > 0) {
					fieldVal = field.getPath();
				}
				if (mobiField.isRequired()) {
					requiredFieldMap.put(myKey, mobiField.getName());
					Log.e("MobiDebug", "adding to panelRequiredFieldMap " + myKey + " fielId " + mobiField.getFormFieldId());
					panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
				}

				int index = field.getIndex();
				boolean hasValue = fieldVal != null && fieldVal.trim().length() > 0;
				String showName = null;
				// Repeatable fields (repeat type other than 1) number their labels from 1, so
				// index 0 shows "Photo 1".
				if (mobiField.getRepeatType() != 1) {
					showName = mobiField.getName() + " " + (index + 1);
				} else {
					showName = mobiField.getName();
				}
				if (mobiField.isRequired()) {
					showName = showName + " *";
				}
				if (hasValue) {// show if value not null

					TableRow row = new TableRow(this);
					TableLayout.LayoutParams lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					lp3.setMargins(margin, 4, 4, 4);
					row.setWeightSum(1);
					row.setLayoutParams(lp3);

					TextView labelView = new TextView(this);
					labelView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.9f));
					labelView.setText(showName);
					row.addView(labelView);
					this.tableLayout.addView(row);

					WeakReference<Bitmap> b = null;
					Bitmap localBit = null;
					String imageUrl = null;
					boolean showImage = false;
					// A local URI takes precedence over the value. Its bitmap arrives through a
					// WeakReference and may already be cleared, which the display step below
					// checks.
					if (field.getLocalUri() != null) {
						b = getBitmap(getContentResolver(), field.getLocalUri());
						showImage = true;
					} else if (fieldVal != null && fieldVal.trim().length() > 0 && serverIp != null) {
						showImage = true;
						if (fieldVal.indexOf("/clientImages") != -1) {
							imageUrl = "https://" + serverIp + fieldVal;
						} else {
							String imageVal = field.getPath();// full path
							if (imageVal == null || imageVal.trim().length() <= 0) {
								File actionImage = new File(fieldVal);
								if (actionImage.exists()) {
									log.info(LOG_TAG, "captured image uri data: " + fieldVal);
									try {
										localBit = BitmapResizer.decodeFile(actionImage, 50);
									} catch (Exception e) {
										log.error(LOG_TAG, "failed to retieve the image file: " + fieldVal);
									}
								} else {
									log.error(LOG_TAG, "failed to retieve image fiel : " + fieldVal);
								}
							} else if (imageVal.indexOf("/clientImages") == -1) {
								File worksignImage = new File(imageVal);
								if (worksignImage.exists()) {
									log.info(LOG_TAG, "captured image uri data: " + imageVal);
									try {
										localBit = BitmapResizer.decodeFile(worksignImage, 50);
									} catch (Exception e) {
										log.error(LOG_TAG, "failed to retieve the image file: " + imageVal);
									}
								} else {
									log.error(LOG_TAG, "failed to retieve image fiel : " + imageVal);
								}
							} else {
								imageUrl = "https://" + serverIp + imageVal;
							}
						}
					}

					TableRow imageRow;
					ImageView imageView2;

					if (showImage) {
						imageRow = new TableRow(this);
						lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						lp3.setMargins(margin, 4, 4, 4);
						imageRow.setWeightSum(1);
						imageRow.setLayoutParams(lp3);

						imageView2 = new ImageView(this);
						imageView2.setLayoutParams(new TableRow.LayoutParams(0, 240, 0.85f));
						imageView2.setScaleType(ScaleType.FIT_CENTER);
						imageRow.addView(imageView2);

						// lets display the Image
						if (imageUrl != null) {
							drawableManager.fetchDrawableOnThread(imageUrl, imageView2, getResources().getDrawable(R.drawable.no_image));
						} else if (localBit != null) {
							imageView2.setImageBitmap(localBit);
						} else if (b != null && b.get() != null) {
							imageView2.setImageBitmap(b.get());
						} else {
							imageView2.setImageDrawable(getResources().getDrawable(R.drawable.offline));
						}

						imageRowMap.put(myKey, imageRow);
						imageViewMap.put(myKey, imageView2);
					} else {
						imageRow = new TableRow(this);
						lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						lp3.setMargins(margin, 4, 4, 4);
						imageRow.setWeightSum(1);
						imageRow.setLayoutParams(lp3);

						imageView2 = new ImageView(this);
						imageView2.setLayoutParams(new TableRow.LayoutParams(0, 240, 0.85f));
						imageView2.setScaleType(ScaleType.FIT_CENTER);
						imageRow.addView(imageView2);

						imageRowMap.put(myKey, imageRow);
						imageViewMap.put(myKey, imageView2);
					}

					if (!mobiField.isReadOnlyOnDevice()) {
						ImageView editImage = new ImageView(this);
						editImage.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector", R.drawable.edit_selector)));
						editImage.setLayoutParams(getImageLayoutParams());

						final String paramName = myKey;

						// if image touched.
						final OnClickListener oEditListener = new OnClickListener() {
							public void onClick(View v) {
								Intent oSignIntent = new Intent(FormEditActivity.this, ImageCaptureActivity.class);

								// A "1" in notAllowFromDeviceGallery forces camera capture.
								// Otherwise, when editing, repeatable fields may pick only one
								// gallery image.
								if ("1".equalsIgnoreCase(mobiField.getOption("notAllowFromDeviceGallery"))) {
									oSignIntent.putExtra("captureType", 1);
									oSignIntent.putExtra("doNotAllowFromGallery", true);
								} else if (mobiField.getRepeatType() != 1) {
									oSignIntent.putExtra("allowMultipleFromGallery", false);
								}

								oSignIntent.putExtra("formFieldId", mobiField.getFormFieldId());
								oSignIntent.putExtra("propertyName", paramName);
								oSignIntent.putExtra("name", mobiField.getName());
								setWorkOrderIntent(oSignIntent, workOrder);

								// Editing replaces this field's image. The key and field are kept
								// for the request 1958 result, and onImageAddUpdate is false.
								imageParamName = paramName;
								imageField = field;
								onImageAddUpdate = false;
								startActivityForResult(oSignIntent, 1958);
							}
						};

						editImage.setOnClickListener(oEditListener);

						ImageView deleteImage = new ImageView(this);
						deleteImage.setImageDrawable(getResources().getDrawable(getDrawableId("delete_selector", R.drawable.delete_selector)));
						TableRow.LayoutParams imageLayoutParamsProduct = getImageLayoutParamsProduct();
						deleteImage.setLayoutParams(imageLayoutParamsProduct);

						final OnClickListener oDeleteListener = new OnClickListener() {
							public void onClick(View v) {
								String keyPrefix = null;
								// The prefix is the key without its trailing "i<index>". For key
								// "7i0_42i2" and index 2 it is "7i0_42". A key where the marker is
								// found at the very start gives an empty prefix.
								int removeIndexIndex = paramName.lastIndexOf("i" + field.getIndex());
								if (removeIndexIndex > 0) {
									keyPrefix = paramName.substring(0, removeIndexIndex);
								} else {
									keyPrefix = "";
								}

								filledForm.removeFilledField(field, null, keyPrefix, mobiField);
								hiddenFields.remove(imageParamName);

								updateFields();
							}
						};

						deleteImage.setOnClickListener(oDeleteListener);
						final String imageUrlCopy = imageUrl;
						final OnClickListener oViewListener = new OnClickListener() {
							public void onClick(View v) {
								Dialog builder = new Dialog(FormEditActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
								builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
								builder.setContentView(R.layout.fullscreen);

								ImageView fullImageView = (ImageView) builder.findViewById(R.id.full_image);

								if (imageUrlCopy != null) {
									drawableManager.fetchDrawableOnThread(imageUrlCopy, fullImageView, getResources().getDrawable(R.drawable.no_image));
								}

								builder.show();
							}
						};

						// popup menu button
						final ImageView imgMenu = new ImageView(this);

						imgMenu.setImageDrawable(getResources().getDrawable(getDrawableId("menu_selector", R.drawable.action_menu_grey)));
						getImageLayoutParamsProduct();
						imgMenu.setLayoutParams(imageLayoutParamsProduct);

						final String dlgTitle = title;
						imgMenu.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								showImageMenuDialog(oViewListener, oEditListener, oDeleteListener, imgMenu, dlgTitle);
							}
						});

						imageRow.addView(imgMenu);
					}
					this.tableLayout.addView(imageRow);

					// The add button appears only under the instance whose index equals
					// getMaxProductIndex(field), and only for editable repeatable fields.
					int maxIndex = getMaxProductIndex(field);
					if (!mobiField.isReadOnlyOnDevice() && mobiField.getRepeatType() != 1 && field.getIndex() == maxIndex) {
						TableRow addRow = new TableRow(this);
						TableLayout.LayoutParams lp2 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						lp2.setMargins(10, 10, 2, 10);
						addRow.setWeightSum(1);
						addRow.setLayoutParams(lp2);

						TextView addTitle = new TextView(this);
						addTitle.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));
						addRow.addView(addTitle);

						ImageView label = new ImageView(this);
						label.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
						label.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.4f));
						label.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								// The new instance's index is the count of instances already in
								// the filled form: with three present it gets index 3, and the
								// capture screen is titled "<name> 4".
								int indexCount = 0;

								if (filledForm != null && filledForm.getFieldList() != null) {
									for (ParcelableFilledField ff : filledForm.getFieldList()) {
										if (ff.getFormFieldId() == field.getFormFieldId()) {
											indexCount++;
										}
									}
								}

								// Runs before the empty field is added to the filled form.
								updatFilledFormsBeforeTransitionToSubForm();
								ParcelableFilledField emptyField = field.createEmptyFilledField(indexCount);
								filledForm.addFilledField(emptyField);
								// Marks the pending capture as an added instance, unlike the edit
								// path.
								onImageAddUpdate = true;

								String newKey;
								// Same key rule as myKey, so the captured image is tied to the new
								// instance's key.
								if (key != null && key.trim().length() > 0) {
									newKey = key + "_" + emptyField.getFormFieldId() + "i" + emptyField.getIndex();
								} else {
									newKey = emptyField.getFormFieldId() + "i" + emptyField.getIndex();
								}

								Intent oSignIntent = new Intent(FormEditActivity.this, ImageCaptureActivity.class);
								if ("1".equalsIgnoreCase(mobiField.getOption("notAllowFromDeviceGallery"))) {
									oSignIntent.putExtra("captureType", 1);
									oSignIntent.putExtra("doNotAllowFromGallery", true);
								} else if (mobiField.getRepeatType() != 1) {
									oSignIntent.putExtra("allowMultipleFromGallery", true);
								}
								oSignIntent.putExtra("formFieldId", mobiField.getFormFieldId());
								String newName = mobiField.getName() + " " + (emptyField.getIndex() + 1);
								oSignIntent.putExtra("propertyName", newKey);
								oSignIntent.putExtra("name", newName);
								setWorkOrderIntent(oSignIntent, workOrder);

								imageParamName = newKey;
								imageField = emptyField;
								startActivityForResult(oSignIntent, 1958);
							}
						});
						addRow.addView(label);

						TextView addLabel = new TextView(this);
						addLabel.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));
						addRow.addView(addLabel);

						table.addView(addRow);
					}
				} else {
					TableRow row = new TableRow(this);
					TableLayout.LayoutParams lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					lp3.setMargins(margin, 4, 4, 4);
					row.setWeightSum(1);
					row.setLayoutParams(lp3);

					TextView labelView = new TextView(this);
					labelView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f));
					labelView.setText(showName);
					row.addView(labelView);

					final ImageView addButton = new ImageView(this);
					addButton.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
					addButton.setLayoutParams(getImageLayoutParams());

					final String paramName = myKey;
					addButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Intent oSignIntent = new Intent(FormEditActivity.this, ImageCaptureActivity.class);
							if ("1".equalsIgnoreCase(mobiField.getOption("notAllowFromDeviceGallery"))) {
								oSignIntent.putExtra("captureType", 1);
								oSignIntent.putExtra("doNotAllowFromGallery", true);
							}
							oSignIntent.putExtra("formFieldId", mobiField.getFormFieldId());
							oSignIntent.putExtra("propertyName", paramName);
							oSignIntent.putExtra("name", mobiField.getName());
							setWorkOrderIntent(oSignIntent, workOrder);

							imageParamName = paramName;
							imageField = field;
							imageFieldAddButton = addButton;
							// Repeatable fields allow several gallery images and mark the result
							// as an add. Single fields mark it as a replacement.
							if (mobiField.getRepeatType() != 1) {
								updatFilledFormsBeforeTransitionToSubForm();
								onImageAddUpdate = true;
								oSignIntent.putExtra("allowMultipleFromGallery", true);
							} else {
								onImageAddUpdate = false;
							}
							startActivityForResult(oSignIntent, 1958);
						}
					});
					row.addView(addButton);
					this.tableLayout.addView(row);

					row = new TableRow(this);
					lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					lp3.setMargins(margin, 4, 4, 4);
					row.setWeightSum(1);
					row.setLayoutParams(lp3);

					// The image row exists but stays hidden until an image is set.
					ImageView imageView2 = new ImageView(this);
					imageView2.setLayoutParams(new TableRow.LayoutParams(0, 240, 1f));
					imageView2.setScaleType(ScaleType.FIT_CENTER);
					row.addView(imageView2);
					this.tableLayout.addView(row);
					row.setVisibility(View.GONE);

					imageRowMap.put(myKey, row);
					imageViewMap.put(myKey, imageView2);
				}
				
			} else {
				TableRow row = new TableRow(this);
				TableLayout.LayoutParams lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				lp3.setMargins(margin, 0, 4, 0);
				row.setLayoutParams(lp3);
				row.setWeightSum(1);

				TextView labelView = new TextView(this);

				// The default split is 0.4 label to 0.6 value; a long question gives each a full
				// row.
				float descRatio = mobiField.isLongQuestionType() ? 1 : 0.4f;
				TableRow.LayoutParams rowParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, descRatio);
				rowParams.gravity = Gravity.CENTER_VERTICAL;
				labelView.setLayoutParams(rowParams);
				labelView.setSingleLine(false);
				labelView.setIncludeFontPadding(false);
				labelView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				int index = field.getIndex();

				float valRatio = mobiField.isLongQuestionType() ? 1 : 0.6f;
				// Repeatable fields drop the value to 0.5, leaving 0.1 for the delete button on
				// later instances.
				if (mobiField.getRepeatType() != 1) {
					valRatio = 0.5f;
				}

				// Long labels take more of the row. Over 150 characters the label gets 0.6 (except
				// for QR fields, type 7) and the value 0.4, or 0.3 on a later repeat, so 0.6 + 0.3
				// + 0.1 for the delete button = 1. From 26 to 150 characters the label gets 0.5
				// and the value 0.5, or 0.4 on a later repeat.
				if (!mobiField.isLongQuestionType() && mobiField.getName() != null) {
					if (mobiField.getName().length() > 150) {
						if (mobiField.getFieldTypeId() != 7) {
							labelView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f));
						}
						if (mobiField.getRepeatType() != 1 && field.getIndex() > 0) {
							valRatio = 0.3f;
						} else {
							valRatio = 0.4f;
						}
						
						labelView.setPadding(0, 0, 0, 0);
						labelView.setTextSize(14.0f);
						labelView.setGravity(Gravity.TOP);
					} else if (mobiField.getName().length() > 25) {
						if (mobiField.getFieldTypeId() != 7) {
							labelView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f));
						}
						valRatio = 0.5f;
						if (mobiField.getRepeatType() != 1 && field.getIndex() > 0) {
							valRatio = 0.4f;
						}
						labelView.setTextSize(14.0f);
					}
				}

				if (mobiField.getRepeatType() != 1) {
					labelView.setText(mobiField.getName() + " " + (index + 1));
					if (mobiField.isRequired()) {
						labelView.append(" *");
					}
				} else {
					labelView.setText(mobiField.getName());
					if (mobiField.isRequired()) {
						labelView.append(" *");
					}
				}

				row.addView(labelView);

				// For long questions the label row is added now, and the widget goes on a new
				// right-aligned row.
				if (mobiField.isLongQuestionType()) {
					this.tableLayout.addView(row);
					row = new TableRow(this);
					lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					lp3.setMargins(margin, 0, 4, 0);
					lp3.gravity = Gravity.RIGHT;
					row.setGravity(Gravity.RIGHT);
					row.setLayoutParams(lp3);
					row.setWeightSum(1);
				}

				String fieldVal = field.getValue();
				String fieldDisplyVal = field.getDisplayValue();
				final String fieldKey = myKey;
				int fieldTypeId = mobiField.getFieldTypeId();

				View widgetControl = null;
				// row added below the field row, e.g. the "other" entry of a single select
				TableRow secondRow = null;
				List<ValidationObject> fieldValidationList = new ArrayList<ValidationObject>();
				if (fieldTypeId == 1) { // text
					// A text field with maxLength over 175 moves its editor to an indented row of
					// its own at full width.
					if (mobiField.getIntOption("maxLength", 0) > 175) { // spanning two lines if > 175
						this.tableLayout.addView(row);
						row = new TableRow(this);
						lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						lp3.setMargins(margin + 10, 4, 4, 4);
						row.setLayoutParams(lp3);
						row.setWeightSum(1);
						valRatio = 1f;
					}
					
					// Validation type 2 is minimum length and type 1 is maximum length; an option
					// of 0 or less adds no rule.
					int minLength = mobiField.getIntOption("minLength", 0);
					if (minLength > 0) {
						ValidationObject validationObject = new ValidationObject();
						validationObject.setMobiFieldId(mobiField.getMobiFieldId());
						validationObject.setValidationType(2); // minimum length
						validationObject.setValidationValue(""+minLength);
						validationObject.setMobiFieldName(mobiField.getName());
						fieldValidationList.add(validationObject);
					}
					
					// maxLength is read as a long but held in a double, so 200 is stored as
					// "200.0".
					double maxLength = mobiField.getLongOption("maxLength", 0L);
					if (maxLength > 0) {
						ValidationObject validationObject = new ValidationObject();
						validationObject.setMobiFieldId(mobiField.getMobiFieldId());
						validationObject.setValidationType(1); // maximum length
						validationObject.setValidationValue(""+maxLength);
						validationObject.setMobiFieldName(mobiField.getName());
						fieldValidationList.add(validationObject);
					}
					
					final EditText txt = new EditText(this);
					widgetControl = txt;
					
					txt.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, valRatio));
					txt.setText(fieldVal);
					addToCustomField(fieldKey, txt);
					addToMobiFields(mobiField.getFormFieldId(), txt);
					row.addView(txt);
					// Pre-fill applies only when the stored value is empty and the source resolves
					// to a String.
					if ((fieldVal == null || fieldVal.length() <= 0) && mobiField.getPreFillSource() != null) {
						Object obj = getPreFillSource(mobiField.getPreFillSource());
						if (obj != null && obj instanceof String) {
							String strVal = (String) obj;
							txt.setText(strVal);
						}
					}
				} else if (fieldTypeId == 2) { // integer
					final EditText txt = new EditText(this);
					widgetControl = txt;
					txt.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, valRatio));
					txt.setText(fieldVal);
					txt.setInputType(InputType.TYPE_CLASS_NUMBER);
					addToCustomField(fieldKey, txt);
					addToMobiFields(mobiField.getFormFieldId(), txt);
					row.addView(txt);

					if (mobiField.isRequired()) {
						requiredFieldMap.put(myKey, mobiField.getName());
						panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
					}

					// Type 4 is minimum integer and type 3 is maximum integer; a bound of 0 or
					// less adds no rule.
					long minNumber = mobiField.getLongOption("minNumber", 0L);
					if (minNumber > 0) {
						ValidationObject validationObject = new ValidationObject();
						validationObject.setMobiFieldId(mobiField.getMobiFieldId());
						validationObject.setValidationType(4); // minimum integer
						validationObject.setValidationValue(""+minNumber);
						validationObject.setMobiFieldName(mobiField.getName());
						fieldValidationList.add(validationObject);
					}
					
					long maxNumber = mobiField.getLongOption("maxNumber", 0L);
					if (maxNumber > 0) {
						ValidationObject validationObject = new ValidationObject();
						validationObject.setMobiFieldId(mobiField.getMobiFieldId());
						validationObject.setValidationType(3); // maximum integer
						validationObject.setValidationValue(""+maxNumber);
						validationObject.setMobiFieldName(mobiField.getName());
						fieldValidationList.add(validationObject);
					}

					typeFieldMap.put(myKey, mobiField); // to identify the type of field
					if ((fieldVal == null || fieldVal.length() <= 0) && mobiField.getPreFillSource() != null) {
						Object obj = getPreFillSource(mobiField.getPreFillSource());
						if (obj != null) {

							// String and Integer pre-fill values are accepted. The String is shown
							// as given.
							if (obj instanceof String) {
								String strVal = (String) obj;
								// validate to see if it is a numeric value
								StringUtil.getIntValue(strVal, 0);
								txt.setText(strVal);
							} else if (obj instanceof Integer) {
								txt.setText("" + ((Integer) obj).intValue());
							}
						}
					}

					// Integer and decimal editors can also be reached under "__FORM__." + api
					// name, e.g. "__FORM__.qty".
					fieldApiEditTextdMap.put("__FORM__." + mobiField.getApiName(), txt);

				} else if (fieldTypeId == 3) { // date picker
					// The date picker needs the width. When the value column would be under 0.7 it
					// moves to a full-width row of its own, which applies to every layout except a
					// non-repeatable long question.
					if (valRatio < 0.7) {
						this.tableLayout.addView(row);
						row = new TableRow(this);
						lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						lp3.setMargins(margin, 4, 4, 4);
						row.setLayoutParams(lp3);
						row.setWeightSum(1);
						valRatio = 1f;
					}
					final DatePicker dp = new DatePicker(this);
					widgetControl = dp;
					dp.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, valRatio));

					Calendar c = Calendar.getInstance();
					// A stored value is either epoch milliseconds, converted to server time when
					// possible, or "MM/dd/yyyy" text. Anything else, or no value, leaves today's
					// date.
					long fieldValue = StringUtil.getLongValue(fieldVal, 0L);
					if (fieldValue > 0) {
						Date d = SimpleDateUtil.convertToServerTime(fieldValue);
						c.setTimeInMillis(d != null ? d.getTime() : fieldValue);
					} else if (fieldVal != null && fieldVal.length() > 0) {
						try {
							Date d = format.parse(fieldVal);
							if (d != null) {
								c.setTime(d);
							}
						} catch (Throwable t) {
						}
					}
					Log.e("MobiDebug", " date value calendar " + c.toString());

					DatePicker.OnDateChangedListener dateListener = new DatePicker.OnDateChangedListener() {

						// Each change writes straight into the filled field as "MM/dd/yyyy", so an
						// epoch value is rewritten as text once the user picks a date.
						public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							Calendar cal = Calendar.getInstance();
							cal.set(year, monthOfYear, dayOfMonth);
							cal.set(Calendar.HOUR_OF_DAY, 12);
							Date currentDate = cal.getTime();
							field.setValue("" + format.format(currentDate));
						}

					};

					dp.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), dateListener);
					addToCustomField(fieldKey, dp);
					addToMobiFields(mobiField.getFormFieldId(), dp);
					row.addView(dp);
					if (mobiField.isRequired()) {
						requiredFieldMap.put(myKey, mobiField.getName());
						panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
					}
				} else if (fieldTypeId == 4) { // checkbox
					final CheckBox checkbox = new CheckBox(this);
					widgetControl = checkbox;
					// Long questions give the checkbox a narrow 0.2 column, right-aligned.
					float checkRatio = mobiField.isLongQuestionType() ? 0.2f : valRatio;
					TableRow.LayoutParams checkOptions = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, checkRatio);
					checkOptions.gravity = Gravity.RIGHT;
					checkbox.setLayoutParams(checkOptions);
					row.addView(checkbox);
					// Only "1", in any case, counts as checked.
					checkbox.setChecked(fieldVal != null && fieldVal.equalsIgnoreCase("1"));
					checkbox.setGravity(Gravity.RIGHT);

					addToCustomField(fieldKey, checkbox);
					addToMobiFields(mobiField.getFormFieldId(), checkbox);
					
					if (mobiField.isRequired()) {
						requiredFieldMap.put(myKey, mobiField.getName());
						panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
					}
				} else if (fieldTypeId == 5) { // decimal
					EditText txt = new EditText(this);
					widgetControl = txt;

					txt.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, valRatio));
					txt.setText(fieldVal);

					txt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					addToCustomField(fieldKey, txt);
					addToMobiFields(mobiField.getFormFieldId(), txt);
					row.addView(txt);

					if (mobiField.isRequired()) {
						requiredFieldMap.put(myKey, mobiField.getName());
						panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
					}

					// Type 6 is minimum decimal and type 5 is maximum decimal; 0 or less adds no
					// rule. A minimum of 1.5 is stored as "1.5".
					double minNumber = mobiField.getDoubleOption("minNumber", 0.0);
					if (minNumber > 0) {
						ValidationObject validationObject = new ValidationObject();
						validationObject.setMobiFieldId(mobiField.getMobiFieldId());
						validationObject.setValidationType(6); // minimum decimal
						validationObject.setValidationValue(""+minNumber);
						validationObject.setMobiFieldName(mobiField.getName());
						fieldValidationList.add(validationObject);
					}
					
					double maxNumber = mobiField.getDoubleOption("maxNumber", 0.0);
					if (maxNumber > 0) {
						ValidationObject validationObject = new ValidationObject();
						validationObject.setMobiFieldId(mobiField.getMobiFieldId());
						validationObject.setValidationType(5); // maximum decimal
						validationObject.setValidationValue(""+maxNumber);
						validationObject.setMobiFieldName(mobiField.getName());
						fieldValidationList.add(validationObject);
					}

					typeFieldMap.put(myKey, mobiField); // to identify the type of field

					if ((fieldVal == null || fieldVal.length() <= 0) && mobiField.getPreFillSource() != null) {
						Object obj = getPreFillSource(mobiField.getPreFillSource());
						if (obj != null && obj instanceof String) {
							String strVal = (String) obj;
							// validate to see if it is a numeric value
							StringUtil.getFloatValue(strVal, 0.0f);
							txt.setText(strVal);
						}
					}

					fieldApiEditTextdMap.put("__FORM__." + mobiField.getApiName(), txt);

				} else if (fieldTypeId == 6) { // single select
					final Spinner s = new Spinner(this);
					widgetControl = s;
					s.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, valRatio));
					ArrayAdapter<AdapterItem> adapterItem = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
					adapterItem.setDropDownViewResource(android.R.layout.simple_list_item_1);
					Vector<String> selectValues = new Vector<String>();
					final long otherId = -1L;
					TextView keyLabel = labelView;
					String selectValuesStr = mobiField.getOption("selectValues");

					if (selectValuesStr != null && !selectValuesStr.isEmpty()) {
						// Values can come from the parent form: "__PARENT__FORM__.<fieldKey>"
						// lists that field's values from superFilledForm.
						if (selectValuesStr.startsWith("__PARENT__FORM__.")) { // parent form values list
							String parentFieldKey = selectValuesStr.substring("__PARENT__FORM__.".length());
							
							Log.e("MobiDebug", "parentFieldKey __PARENT__FORM__ is " + parentFieldKey);
							
							if (parentFieldKey != null) {
								if (this.superFilledForm != null) {
									List<String> parentValueList = this.superFilledForm.getFilledFieldValueList(parentFieldKey);
									
									Map<String, Set<String>> parentFormChildFormFieldValueMap = this.superFilledForm.getParentValueUsedMap();
									Set<String> usedByValues = new HashSet<String>();
									if (parentFormChildFormFieldValueMap != null && parentFormChildFormFieldValueMap.containsKey(selectValuesStr)) {
										usedByValues = parentFormChildFormFieldValueMap.get(selectValuesStr);
									}
									
									// Values already used by other child forms are dropped, except
									// the current value. Parent values [A, B, C] with B used
									// elsewhere give [A, C], or [A, B, C] when this row holds B.
									if (parentValueList != null && !parentValueList.isEmpty()) {
										// offer only values not yet used by other child forms, plus the current one
										for (String str:parentValueList) {
											if (!usedByValues.contains(str)) {
												selectValues.add(str);
											} else {
												if (fieldVal != null && str.equals(fieldVal)) {
													selectValues.add(str);
												}
											}
										}
										
										// Recorded only when the parent list had values.
										parentValueUsedMap.put(myKey, selectValuesStr);
									}
								}
							}
							
						} else if (selectValuesStr.startsWith("__WORKORDER__FORM__.")) {
							String fieldApi = selectValuesStr.substring("__WORKORDER__FORM__.".length());
							if (fieldApi != null && this.workOrder != null) {
								int indexOfDot = fieldApi.indexOf(".");
								if (indexOfDot != -1) {
									fieldApi.substring(0, indexOfDot);
									fieldApi.substring(indexOfDot);
								}
							}
						}
					}

					// With no values from the parent form, the option is read as a plain
					// comma-separated list.
					if (selectValues.size() <= 0) {
						selectValues = StringUtil.getCommaSeparatedValues(selectValuesStr);
					}
					// firstFieldInvalid "1" means a required field left on its first entry counts
					// as unanswered. selectOther "1" adds an Other entry.
					boolean selectDefaultOnFirst = "1".equalsIgnoreCase(mobiField.getOption("firstFieldInvalid"));
					boolean selectOtherOpt = "1".equalsIgnoreCase(mobiField.getOption("selectOther"));
					
					String newValue = fieldVal;
					if ((newValue == null || newValue.isEmpty()) && mobiField.getPreFillSource() != null) {
						Object obj = getPreFillSource(mobiField.getPreFillSource());
						if (obj != null && obj instanceof String) {
							newValue = "" + (String) obj;
						}
					}
					
					int selectedIndex = 0;
					boolean selectingOtherItem = false;
					int otherIndex = 0;
					if (selectValues != null && selectValues.size() > 0) {
						int index2 = 0;
						boolean selected = false;
						for (String selectVal : selectValues) {
							adapterItem.add(new AdapterItem(index2, selectVal));
							// Matching is exact and case-sensitive; with duplicate entries the
							// last one is selected.
							if (selectVal.equals(newValue)) {
								selected = true;
								selectedIndex = index2;
							}
							
							index2++;
						}
				
						// The Other entry goes last, with id -1. A non-empty value that matches no
						// entry selects it. With values [Red, Blue] and a stored "Green", Other is
						// selected at position 2 and its text box shows "Green".
						if (selectOtherOpt) {
							otherIndex = index2;
							adapterItem.add(new AdapterItem(otherId, getResources().getString(R.string.other)));
							if (newValue != null && !newValue.isEmpty() && (selectedIndex == 0 && !selected)) {
								selectingOtherItem = true;
								selectedIndex = otherIndex;
							}
						}
					}
					
					s.setAdapter(adapterItem);

					s.setFocusable(true);
					s.setFocusableInTouchMode(true);

					if (selectValues != null) {
						// Other sits at position selectValues.size(), so this check needs <=
						// rather than <.
						if (selectingOtherItem && selectedIndex <= selectValues.size()) {
							s.setSelection(selectedIndex);
						} else if (selectedIndex < selectValues.size()) {
							s.setSelection(selectedIndex);
						}
					}

					row.addView(s);
					if (selectOtherOpt) {
						final TableRow otherRow = new TableRow(this);
						lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						lp3.setMargins(margin, 0, 20, 0);
						otherRow.setLayoutParams(lp3);
						otherRow.setWeightSum(1);

						TextView keyLabel2 = new TextView(this);
						TableRow.LayoutParams keyParams2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f);
						keyParams2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
						keyLabel2.setLayoutParams(keyParams2);
						keyLabel.setGravity(Gravity.CENTER_HORIZONTAL);
						keyLabel2.setText("");

						otherRow.addView(keyLabel2);

						keyLabel2 = new TextView(this);
						keyParams2 = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f);
						keyParams2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
						keyLabel2.setLayoutParams(keyParams2);
						keyLabel.setGravity(Gravity.CENTER_HORIZONTAL);
						keyLabel2.setText(getResources().getString(R.string.other));
						otherRow.addView(keyLabel2);

						final EditText otherText = new EditText(this);
						TableRow.LayoutParams otherParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f);
						otherParams.gravity = Gravity.FILL;
						otherText.setLayoutParams(otherParams);
						// The Other text starts with the current value even when a listed entry is
						// selected.
						otherText.setText(newValue);
						keyLabel2.setGravity(Gravity.TOP);

						otherRow.addView(otherText);
						otherFieldMap.put(fieldKey, otherText);

						if (selectingOtherItem) {
							otherRow.setVisibility(View.VISIBLE);
						} else {
							otherRow.setVisibility(View.GONE);
						}

						final int lastPosition = otherIndex;
						s.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
								// The Other row is visible only while the last position is
								// selected.
								if (position == lastPosition) {
									otherRow.setVisibility(View.VISIBLE);
								} else {
									otherRow.setVisibility(View.GONE);
								}
							}

							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
						secondRow = otherRow;
					}
					// The touch handler consumes the event. On release it opens the spinner, and
					// every touch moves focus here, so an editor that had focus loses it and hides
					// the keyboard.
					s.setOnTouchListener(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								v.performClick();
							}
							v.requestFocus();
							return true;
						}
					});
					addToCustomField(fieldKey, s);
					addToMobiFields(mobiField.getFormFieldId(), s);
					if (mobiField.isRequired()) {
						requiredFieldMap.put(myKey, mobiField.getName());
						panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
						// firstFieldInvalid only takes effect for required fields.
						if (selectDefaultOnFirst) {
							requiredFirstFieldInvalidSet.add(myKey);
						}
					}
				} else if (fieldTypeId == 7) { // QR code
					final EditText text = new EditText(this);
					widgetControl = text;
					text.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
					text.setText(fieldVal);
					addToCustomField(fieldKey, text);
					addToMobiFields(mobiField.getFormFieldId(), text);
					row.addView(text);

					Button scanButton = new Button(this);
					scanButton.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
					scanButton.setText(getResources().getString(R.string.icon_text_scan));
					row.addView(scanButton);

					scanButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// Scan results target this editor. Clearing
							// selectDataSourceQrCodeField keeps a data-source field from also
							// being the target.
							qrCodeField = text;
							selectDataSourceQrCodeField = null;
							initiateScan();
						}
					});

					if (mobiField.isRequired()) {
						requiredFieldMap.put(myKey, mobiField.getName());
						panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
					}
					if ((fieldVal == null || fieldVal.length() <= 0) && mobiField.getPreFillSource() != null) {
						Object obj = getPreFillSource(mobiField.getPreFillSource());
						if (obj != null && obj instanceof String) {
							text.setText((String) obj);
						}
					}
				} else if (fieldTypeId == 27) { // lookup
					// A lookup starts with one entry holding the current value, or an empty
					// string. The stored value is kept in existingLookupFieldValues.
					Spinner lookupSpinner = new Spinner(this);
					widgetControl = lookupSpinner;
					lookupSpinner.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, valRatio));
					ArrayAdapter<AdapterItem> adapterItem = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
					adapterItem.setDropDownViewResource(android.R.layout.simple_list_item_1);
					if (fieldVal != null && fieldVal.length() > 0) {
						adapterItem.add(new AdapterItem(0, fieldVal));
					} else {
						adapterItem.add(new AdapterItem(0, ""));
					}
					lookupSpinner.setAdapter(adapterItem);
					lookupSpinner.setFocusable(true);
					lookupSpinner.setFocusableInTouchMode(true);
					row.addView(lookupSpinner);

					// The ids this lookup depends on come from the dependantOn option. The list is
					// stored even when empty, and that stops the generic dependantOn handling
					// after the type branches from replacing it.
					String dependantOnOption = mobiField.getOption("dependantOn");
					List<Long> lookupListenerList = new ArrayList<Long>();
					if (dependantOnOption != null) {
						String[] mobiFields = dependantOnOption.split(",");
						if (mobiFields != null) {
							for (String str : mobiFields) {
								lookupListenerList.add(StringUtil.getLongValue(str, 0L));
							}
						}
					}
					listenerMap.put(mobiField.getFormFieldId(), lookupListenerList);
					addToCustomField(fieldKey, lookupSpinner);
					addToMobiFields(mobiField.getFormFieldId(), lookupSpinner);
					existingLookupFieldValues.put(mobiField.getFormFieldId(), fieldVal);
				} else if (fieldTypeId == 28) { // select data source
					// No widgetControl is set for select data source fields, so the read-only,
					// dependency and keyboard handling after the type branches does not apply to
					// them.
					final EditText text = new EditText(this);
					text.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
					
					text.setText(fieldVal);
					addToCustomField(fieldKey, text);
					addToMobiFields(mobiField.getFormFieldId(), text);
					row.addView(text);  

					final ImageView sdsSearchButton = new ImageView(this);
					sdsSearchButton.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.1f));
					sdsSearchButton.setImageDrawable(getResources().getDrawable(R.drawable.search_selector));
					row.addView(sdsSearchButton);

					// search for values based on edit text
					sdsSearchButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// The search uses the editor's current text as the query.
							String value = text.getText().toString();
							getSelectDataSourceValuesForField(mobiField.getFormFieldId(), value);
						}
					});

					ImageView sdsScanButton = new ImageView(this);
					sdsScanButton.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.1f));
					sdsScanButton.setImageDrawable(getResources().getDrawable(R.drawable.installed_products_selector));
					row.addView(sdsScanButton);

					sdsScanButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// The editor and search button are kept before scanning; qrCodeField
							// is left as it was.
							selectDataSourceQrCodeField = text;
							selectDataSourcePerformClick = sdsSearchButton;
							initiateScan();
						}
					});

					selectDataSourceSet.add(mobiField.getFormFieldId());
					if (mobiField.isRequired()) {
						requiredFieldMap.put(myKey, mobiField.getName());
						panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
					}
				} else if (fieldTypeId == 29) { // second QR code scanner
					final EditText text = new EditText(this);
					widgetControl = text;
					text.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
					
					text.setText(fieldVal);
					addToCustomField(fieldKey, text);
					addToMobiFields(mobiField.getFormFieldId(), text);
					row.addView(text);  
				
					Button editQrCodeButton = new Button(this);
					editQrCodeButton.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
					editQrCodeButton.setText(getResources().getString(R.string.icon_text_scan));
					row.addView(editQrCodeButton);

					editQrCodeButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// This scanner has its own target, mqrCodeField, and request code
							// 1965, apart from the QR and data-source targets.
							mqrCodeField = text;
							scan(1965);
						}
					});
					
					if (mobiField.isRequired()) {
						requiredFieldMap.put(myKey, mobiField.getName());
						panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
					}
				} else if (fieldTypeId == 30) { // customer pick list
					final EditText text = new EditText(this);
					widgetControl = text;
					
					// Read-only pickers widen the text to 0.6 because no pick button is added.
					// Editable ones use 0.4 plus 0.2 for the button.
					if (mobiField.isReadOnlyOnDevice()) {
						text.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f));
					} else {
						text.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
					}
					
					addToCustomField(fieldKey, text);
					addToMobiFields(mobiField.getFormFieldId(), text);
					row.addView(text);  
					
					if (!mobiField.isReadOnlyOnDevice()) {
						Button selectCustomerButton = new Button(this);
						selectCustomerButton.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
						selectCustomerButton.setText(getResources().getString(R.string.icon_text_pick));
						
						selectCustomerButton.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								selectCustomerField = text;
								customerFieldParamName = fieldKey;
								Intent intent = new Intent(FormEditActivity.this, AlphabeticalCustomerListActivity.class);
								intent.putExtra("customerFieldFlag", true);
								selectedApiName = mobiField.getApiName();
								startActivityForResult(intent, 1966);                                              
							}
						});
						
						row.addView(selectCustomerButton);
					}                                              
					// The text cannot be typed into; the picker with request code 1966 sets it.
					text.setEnabled(false);
					
					// Both the id and the display text must be present for the stored value to be
					// shown. fieldParamRealValueMap keeps the id and fieldParamRealDisplayValueMap
					// the text, both under the row key.
					if (fieldVal != null && fieldVal.length() > 0 && fieldDisplyVal != null && fieldDisplyVal.length() > 0) {
						text.setText(fieldDisplyVal);
						Log.e("MobiDebug","setting fieldParamRealValueMap." + fieldKey + " value:" + fieldVal);
						fieldParamRealValueMap.put(fieldKey, fieldVal);
						fieldParamRealDisplayValueMap.put(fieldKey, fieldDisplyVal);
					} else if (mobiField.getPreFillSource() != null) {
						Object obj = getPreFillSource(mobiField.getPreFillSource());
						if (obj != null && obj instanceof ParcelableIdName) {
							ParcelableIdName idName = (ParcelableIdName) obj;
							text.setText(idName.getName());
							fieldParamRealValueMap.put(fieldKey, "" + idName.getId());
							fieldParamRealDisplayValueMap.put(fieldKey, idName.getName());
						} 
					} 
					
					if (mobiField.isRequired()) {
						requiredFieldMap.put(myKey, mobiField.getName());
						panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
					}
				} else if (fieldTypeId == 31) { // user selection
					Spinner userSpinner = new Spinner(this);
					widgetControl = userSpinner;
					userSpinner.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, valRatio));
					ArrayAdapter<AdapterItem> adapterItem = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
					adapterItem.setDropDownViewResource(android.R.layout.simple_list_item_1);
					// Position 0 is a "please select" entry with id 0, so list position n maps to
					// userList[n - 1].
					long deviceUserId = application.getUserId_2();
					boolean defaultToDeviceUser = "1".equalsIgnoreCase(mobiField.getOption("defaultToDeviceUser"));
					adapterItem.add(new AdapterItem(0L, getResources().getString(R.string.please_select_user)));
					// A pre-filled user is appended to userList, which belongs to the activity,
					// and becomes the value to select.
					if ((fieldVal == null || fieldVal.isEmpty()) && mobiField.getPreFillSource() != null) {
						Object obj = getPreFillSource(mobiField.getPreFillSource());
						if (obj != null && obj instanceof ParcelableIdName) {
							if (this.userList == null) {
								this.userList = new ArrayList<>();
							}
							ParcelableIdName idName = (ParcelableIdName) obj;
							ParcelableRecipient recipient = new ParcelableRecipient();
							recipient.setId(idName.getId());
							recipient.setName(idName.getName());
							this.userList.add(recipient);
							fieldVal = "" + idName.getId();
						}
					}
					int selectedIndex = 0;
					if (this.userList != null && this.userList.size() > 0) {
						int position = 1;
						for (ParcelableRecipient recipient : this.userList) {
							adapterItem.add(new AdapterItem(recipient.getId(), recipient.getName()));
							// With a stored value, the matching id is selected. Without one, the
							// device user is selected when defaultToDeviceUser is "1". Users with
							// ids [5, 9] and a stored "9" select position 2.
							if (fieldVal != null && !fieldVal.isEmpty()
									? fieldVal.equals("" + recipient.getId())
									: defaultToDeviceUser && recipient.getId() == deviceUserId) {
								selectedIndex = position;
							}
							position++;
						}
					}
					userSpinner.setAdapter(adapterItem);
					userSpinner.setFocusable(true);
					userSpinner.setFocusableInTouchMode(true);
					if (this.userList != null && selectedIndex < this.userList.size() + 1) {
						userSpinner.setSelection(selectedIndex);
					}
					row.addView(userSpinner);
					userSpinner.setOnTouchListener(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								v.performClick();
							}
							v.requestFocus();
							return true;
						}
					});
					userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
							ParcelableRecipient recipient = null;
							// position 0 is the "please select" entry
							if (userList != null && userList.size() >= position && position > 0) {
								recipient = userList.get(position - 1);
							}
							if (recipient != null) {
								fieldParamRealValueMap.put(fieldKey, "" + recipient.getId());
								fieldParamRealDisplayValueMap.put(fieldKey, recipient.getName());
								updatePreFilledFields(mobiField.getApiName(), recipient, EntityType.USER.getId());
							}
						}

						public void onNothingSelected(AdapterView<?> parentView) {
						}
					});
					if (mobiField.isReadOnlyOnDevice()) {
						userSpinner.setEnabled(false);
					}
					addToCustomField(fieldKey, userSpinner);
					addToMobiFields(mobiField.getFormFieldId(), userSpinner);
					if (mobiField.isRequired()) {
						requiredFieldMap.put(myKey, mobiField.getName());
						panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
					}
				} else if (fieldTypeId == 32) { // asset selection
					final EditText text = new EditText(this);
					widgetControl = text;
					
					ParcelableActionItem actionItem = this.actionItem;
					boolean mobiFieldReadonly;
					// When the action item links to an installed product, an empty value takes the
					// linked asset and the field becomes read-only, while a value that is already
					// set stays editable. The link name fills a missing display value.
					if (actionItem != null && actionItem.getLinkEntityTypeId() == EntityType.INSTALLED_PRODUCT.getId() && actionItem.getLinkEntityId() > 0) {
						if (fieldVal != null && !fieldVal.isEmpty()) {
							mobiFieldReadonly = false;
						} else { // if the action field has null, then fill value with the linked equipment
							fieldVal = "" + actionItem.getLinkEntityId();
							mobiFieldReadonly = true;
						}
						
						if (fieldDisplyVal == null || fieldDisplyVal.isEmpty()) {
							fieldDisplyVal = actionItem.getLinkEntityName();
						}
					} else {
						mobiFieldReadonly = mobiField.isReadOnlyOnDevice();
					}
					
					if (mobiFieldReadonly) {
						text.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f));
					} else {
						text.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
					}
					
					text.setEnabled(false);
					
					if (fieldVal != null && fieldVal.length() > 0) {
						long itemId = StringUtil.getLongValue(fieldVal, 0L);
						if (fieldDisplyVal != null && fieldDisplyVal.length() > 0) {
							text.setText(fieldDisplyVal);
							fieldParamRealDisplayValueMap.put(fieldKey, fieldDisplyVal);
						}
						
						// An id already in fieldParamRealValueMap is kept, and only positive ids
						// are stored.
						if (!fieldParamRealValueMap.containsKey(fieldKey) && itemId > 0) {
							fieldParamRealValueMap.put(fieldKey, fieldVal);
						}
					} else if (mobiField.getPreFillSource() != null) {
						Object obj = getPreFillSource(mobiField.getPreFillSource());
						if (obj != null && obj instanceof ParcelableIdName) {
							ParcelableIdName idName = (ParcelableIdName) obj;
							text.setText(idName.getName());
							fieldParamRealValueMap.put(fieldKey, "" + idName.getId());
							fieldParamRealDisplayValueMap.put(fieldKey, idName.getName());
							
							if (asset != null) {
								updatePreFilledFields(mobiField.getApiName(), asset, EntityType.INSTALLED_PRODUCT.getId()); 
							}
						} 
					} 
					
					// Without a key listener nothing can be typed into the asset editor.
					text.setKeyListener(null);
					addToCustomField(fieldKey, text);
					addToMobiFields(mobiField.getFormFieldId(), text);
					row.addView(text);
					
					if (!mobiFieldReadonly) {
						Button selectAssetButton = new Button(this);
						selectAssetButton.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
						selectAssetButton.setText(getResources().getString(R.string.icon_text_pick));
						row.addView(selectAssetButton);
						selectAssetButton.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								selectAssetField = text;
								assetFieldParamName = fieldKey;
								Intent intent = new Intent(FormEditActivity.this, SearchEquipmentActivity.class);
								
								if (workOrder != null) {
									intent.putExtra("assetCustomer", workOrder.getCustomer());
								}
								intent.putExtra("assetFieldFlag", true);
								
								selectedApiName = mobiField.getApiName();
								startActivityForResult(intent, 1967);      
							}
						});
					}
					
					text.setEnabled(false);
					if (mobiField.isRequired()) {
						requiredFieldMap.put(myKey, mobiField.getName());
						panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
					}
				} else if (fieldTypeId == 33) { // store selection
					final EditText text = new EditText(this);
					widgetControl = text;
					text.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
					
					if (fieldVal != null && fieldVal.length() > 0 && fieldDisplyVal != null && fieldDisplyVal.length() > 0) {
						text.setText(fieldDisplyVal);
						fieldParamRealValueMap.put(fieldKey, fieldVal);
						fieldParamRealDisplayValueMap.put(fieldKey, fieldDisplyVal);
					} else if (mobiField.getPreFillSource() != null) {
						Object obj = getPreFillSource(mobiField.getPreFillSource());
						if (obj != null && obj instanceof ParcelableIdName) {
							ParcelableIdName idName = (ParcelableIdName) obj;
							text.setText(idName.getName());
							fieldParamRealValueMap.put(fieldKey, "" + idName.getId());
							fieldParamRealDisplayValueMap.put(fieldKey, idName.getName());
						} 
					} 
					
					addToCustomField(fieldKey, text);
					addToMobiFields(mobiField.getFormFieldId(), text);
					row.addView(text);  
				
					Button selectStoreButton = new Button(this);
					selectStoreButton.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
					selectStoreButton.setText(getResources().getString(R.string.icon_text_pick));
					row.addView(selectStoreButton);
					text.setEnabled(false);

					selectStoreButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							selectStoreField = text;
							storeFieldParamName = fieldKey;
							Intent intent = new Intent(FormEditActivity.this, StoreListActivity.class);
							intent.putExtra("storeFieldFlag", true);
							selectedApiName = mobiField.getApiName();
							startActivityForResult(intent, 1969);                                              
						}
					});
					if (mobiField.isRequired()) {
						requiredFieldMap.put(myKey, mobiField.getName());
						panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
					}
				} else if (fieldTypeId == 14 || fieldTypeId == 15 || fieldTypeId == 18 || fieldTypeId == 20 || fieldTypeId == 52 - 52 + 52 && false) {
					// unreachable placeholder, replaced below
				} else if (fieldTypeId == 36) { // project selection
					Spinner projectSpinner = new Spinner(this);
					widgetControl = projectSpinner;
					projectSpinner.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, valRatio));
					ArrayAdapter<AdapterItem> adapterItem = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
					adapterItem.setDropDownViewResource(android.R.layout.simple_list_item_1);
					// With no stored value, the work order's project is preselected when its id is
					// positive.
					long workOrderProjectId = this.workOrder != null ? this.workOrder.getProjectId() : 0L;
					// Position 0 is an empty entry, so list position n maps to projectList[n - 1].
					adapterItem.add(new AdapterItem(0L, ""));
					if ((fieldVal == null || fieldVal.isEmpty()) && mobiField.getPreFillSource() != null) {
						Object obj = getPreFillSource(mobiField.getPreFillSource());
						if (obj != null && obj instanceof ParcelableIdName) {
							if (this.projectList == null) {
								this.projectList = new ArrayList<>();
							}
							ParcelableIdName idName = (ParcelableIdName) obj;
							ParcelableProject newProject = new ParcelableProject();
							newProject.setProjectId(idName.getId());
							newProject.setName(idName.getName());
							// A pre-filled project is appended to projectList, which belongs to
							// the activity, and becomes the value to select.
							this.projectList.add(newProject);
							fieldVal = "" + idName.getId();
						}
					}
					int selectedIndex = 0;
					if (this.projectList != null && this.projectList.size() > 0) {
						int position = 1;
						for (ParcelableProject listProject : this.projectList) {
							adapterItem.add(new AdapterItem(listProject.getProjectId(), listProject.getName()));
							if (fieldVal != null && !fieldVal.isEmpty()
									? fieldVal.equals("" + listProject.getProjectId())
									: workOrderProjectId > 0L && listProject.getProjectId() == workOrderProjectId) {
								selectedIndex = position;
							}
							position++;
						}
					}
					projectSpinner.setAdapter(adapterItem);
					projectSpinner.setFocusable(true);
					projectSpinner.setFocusableInTouchMode(true);
					if (this.projectList != null && selectedIndex < this.projectList.size() + 1) {
						projectSpinner.setSelection(selectedIndex);
					}
					row.addView(projectSpinner);
					projectSpinner.setOnTouchListener(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								v.performClick();
							}
							v.requestFocus();
							return true;
						}
					});
					projectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
							ParcelableProject selectedProject = null;
							// position 0 is the empty entry
							if (projectList != null && projectList.size() >= position && position > 0) {
								selectedProject = projectList.get(position - 1);
							}
							if (selectedProject != null) {
								fieldParamRealValueMap.put(fieldKey, "" + selectedProject.getProjectId());
								fieldParamRealDisplayValueMap.put(fieldKey, selectedProject.getName());
								updatePreFilledFields(mobiField.getApiName(), selectedProject, EntityType.PROJECT.getId());
							}
						}

						public void onNothingSelected(AdapterView<?> parentView) {
						}
					});
					addToCustomField(fieldKey, projectSpinner);
					addToMobiFields(mobiField.getFormFieldId(), projectSpinner);
					if (mobiField.isRequired()) {
						requiredFieldMap.put(myKey, mobiField.getName());
						panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
					}
				} else if (fieldTypeId == 43) { // generic entity selection
					final EditText text = new EditText(this);
					widgetControl = text;	
					
					text.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
					if (fieldVal != null && fieldVal.length() > 0 && fieldDisplyVal != null && fieldDisplyVal.length() > 0) {
						text.setText(fieldDisplyVal);
						fieldParamRealValueMap.put(fieldKey, fieldVal);
						fieldParamRealDisplayValueMap.put(fieldKey, fieldDisplyVal);
					} else if (mobiField.getPreFillSource() != null) {
						Log.e("MobiDebug","preFilling  field  " + mobiField.getName() );
						Object obj = getPreFillSource(mobiField.getPreFillSource());
						if (obj != null && obj instanceof ParcelableIdName) {
							ParcelableIdName idName = (ParcelableIdName) obj;
							text.setText(idName.getName());
							fieldParamRealValueMap.put(fieldKey, "" + idName.getId());
							fieldParamRealDisplayValueMap.put(fieldKey, idName.getName());
							
							Log.e("MobiDebug", "calling  updatePreFilledFields() for " + mobiField.getApiName());
							
							// Without a generic entity of its own, the activity falls back to the
							// first one in the work order's list.
							if (this.genericEntity == null && this.workOrder != null && this.workOrder.getGenericEntityList() != null && this.workOrder.getGenericEntityList().size() > 0) {
								genericEntity = (ParcelableGenericEntity) this.workOrder.getGenericEntityList().get(0);
							}
							
							if (this.genericEntity != null) {
								// The entity is queued under the api name to pre-fill dependent
								// fields after rendering, and its details are requested by id.
								prefillObjectMapToRunAfterRendering.put(mobiField.getApiName(), this.genericEntity);										
								getGenericEntity(this.genericEntity.getGenericEntityId());
							}
						} 
					} 
					
					addToCustomField(fieldKey, text);
					addToMobiFields(mobiField.getFormFieldId(), text);
					row.addView(text);  
				
					// Missing or non-numeric options give 0.
					final long generatedEntityTypeId = StringUtil.getLongValue(mobiField.getOption("genericEntityOptionId"), 0L);
					final int listId = StringUtil.getIntValue(mobiField.getOption("genericEntityOptionListType"), 0);
					
					if (!mobiField.isReadOnlyOnDevice()) {
						Button selectEntityButton = new Button(this);
						selectEntityButton.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
						selectEntityButton.setText(getResources().getString(R.string.icon_text_pick));
						
						row.addView(selectEntityButton);
						
						selectEntityButton.setOnClickListener(new OnClickListener() {

							public void onClick(View v) {
								selectGenericEntityField = text;
								genericEntityFieldParamName = fieldKey;
								
								Log.e("MobiDebug", "genericEntityOptionId going to generic entity " + generatedEntityTypeId);
								
								Intent intent = new Intent(FormEditActivity.this, GenericEntityListActivity.class);
								intent.putExtra("genericEntityOptionId", generatedEntityTypeId);
								intent.putExtra("genericEntityFieldFlag", true);
								intent.putExtra("genericEntityOptionListType", listId);
								
								setWorkOrderIntent(intent, workOrder);
								selectedApiName = mobiField.getApiName();
								startActivityForResult(intent, 1972);      
							}
						});
					}
					
					text.setEnabled(false);
					if (mobiField.isRequired()) {
						requiredFieldMap.put(myKey, mobiField.getName());
						panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
					}
				} else if (fieldTypeId == 45) { // date and time picker
					// The date-time editor moves to its own full-width row when the value column
					// is under 0.5.
					if (valRatio < 0.5) {
						this.tableLayout.addView(row);
						row = new TableRow(this);
						lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						lp3.setMargins(margin, 4, 4, 4);
						row.setLayoutParams(lp3);
						row.setWeightSum(1);
						valRatio = 1f;
					}
					
					final EditText fdp = new EditText(this);
					widgetControl = fdp;
					fdp.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, valRatio));

					final Calendar c = Calendar.getInstance();
					// The value is stored as epoch milliseconds or as "MM/dd/yyyy HH:mm". An empty
					// or unparsable value shows the current date and time, and the editor then
					// holds that.
					long fieldValue = StringUtil.getLongValue(fieldVal, 0L);
					if (fieldValue > 0) {
						c.setTimeInMillis(fieldValue);
					} else if (fieldVal != null && fieldVal.length() > 0) {
						try {
							Date d = dateTimeFormat.parse(fieldVal);
							if (d != null) {
								c.setTime(d);
							}
						} catch (Throwable t) {
						}
					}
					fdp.setText(dateTimeFormat.format(c.getTime()));
					// Click and focus both open the date dialog and then the time dialog. Both
					// start from c, the value loaded here, not from the last pick.
					fdp.setOnClickListener(new OnClickListener() {
						 
						public void onClick(View v) {
							DatePickerDialog.OnDateSetListener listener = new OnDateSetListener() {

								public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
									Calendar cal = Calendar.getInstance();
									cal.set(year, monthOfYear, dayOfMonth);

									Date currentDate = cal.getTime();
									// The date is written as "MM/dd/yyyy", and the time is
									// appended without padding, so 9:05 adds " 9:5".
									fdp.setText("" + format.format(currentDate));

									int hrs = c.get(Calendar.HOUR_OF_DAY);
									int mins = c.get(Calendar.MINUTE);
									TimePickerDialog timePickerDialog = new TimePickerDialog(FormEditActivity.this, new TimePickerDialog.OnTimeSetListener() {

										public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
											fdp.append(" " + hourOfDay + ":" + minute);
										}

									}, hrs, mins, true);
									timePickerDialog.setTitle(getResources().getString(R.string.select_time));
									timePickerDialog.show();
								}

							};

							new DatePickerDialog(FormEditActivity.this, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
						}
					});

					fdp.setOnFocusChangeListener(new OnFocusChangeListener() {

						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								DatePickerDialog.OnDateSetListener listener = new OnDateSetListener() {

									public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
										Calendar cal = Calendar.getInstance();
										cal.set(year, monthOfYear, dayOfMonth);

										Date currentDate = cal.getTime();
										fdp.setText("" + format.format(currentDate));

										int hrs = c.get(Calendar.HOUR_OF_DAY);
										int mins = c.get(Calendar.MINUTE);
										TimePickerDialog timePickerDialog = new TimePickerDialog(FormEditActivity.this, new TimePickerDialog.OnTimeSetListener() {

											public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
												fdp.append(" " + hourOfDay + ":" + minute);
											}

										}, hrs, mins, true);
										timePickerDialog.setTitle(getResources().getString(R.string.select_time));
										timePickerDialog.show();
									}

								};

								new DatePickerDialog(FormEditActivity.this, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
							}
						}
					});

					addToCustomField(fieldKey, fdp);
					addToMobiFields(mobiField.getFormFieldId(), fdp);
					row.addView(fdp);
					
					if (mobiField.isRequired()) {
						requiredFieldMap.put(myKey, mobiField.getName());
						panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
					}
				} else if (fieldTypeId == 52) { // VIN
					final EditText text = new EditText(this);
					widgetControl = text;
					text.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
					
					text.setText(fieldVal);
					addToCustomField(fieldKey, text);
					addToMobiFields(mobiField.getFormFieldId(), text);
					row.addView(text);  
				
					Button editVinCodeButton = new Button(this);
					editVinCodeButton.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
					editVinCodeButton.setText(getResources().getString(R.string.icon_text_scan));
					row.addView(editVinCodeButton);

					editVinCodeButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							vinCodeField = text;
							
							Intent intent = new Intent(FormEditActivity.this, VINReaderViewActivity.class);
							startActivityForResult(intent, 1977);
						}
					});
					
					if (mobiField.isRequired()) {
						requiredFieldMap.put(myKey, mobiField.getName());
						panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
					}
					if ((fieldVal == null || fieldVal.length() <= 0) && mobiField.getPreFillSource() != null) {
						Object obj = getPreFillSource(mobiField.getPreFillSource());
						if (obj != null && obj instanceof String) {
							text.setText((String) obj);
						}
					}
				} else if (fieldTypeId == 21) { // notes
					// Notes over 175 characters, or spanning several lines, get an indented
					// full-width row.
					if (fieldVal != null && (fieldVal.length() > 175 || fieldVal.indexOf('\n') != -1)) {
						this.tableLayout.addView(row);
						row = new TableRow(this);
						lp3 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						lp3.setMargins(margin + 10, 4, 4, 4);
						row.setLayoutParams(lp3);
						row.setWeightSum(1);
						valRatio = 1f;
					}
					final EditText txt = new EditText(this);
					widgetControl = txt;
					txt.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, valRatio));
					txt.setText(fieldVal);
					if ((fieldVal == null || fieldVal.length() <= 0) && mobiField.getPreFillSource() != null) {
						Object obj = getPreFillSource(mobiField.getPreFillSource());
						if (obj != null && obj instanceof String) {
							txt.setText((String) obj);
						}
					}
					
					addToCustomField(fieldKey, txt);
					addToMobiFields(mobiField.getFormFieldId(), txt);
					row.addView(txt);      
					if (mobiField.isRequired()) {
						requiredFieldMap.put(myKey, mobiField.getName());
						panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
					}
					// Without note-edit permission, only a note that already has text is locked;
					// an empty note can still be written.
					if (!application.hasAccessTo(ActionTypeBO.EDIT_WORKORDER_NOTE) && fieldVal != null && fieldVal.trim().length() > 0) {//in case the user has no permission to modify the notes
						txt.setEnabled(false);
					}
				} else if (fieldTypeId == 40) { // multi select
					final MultiSpinner multiSelect = new MultiSpinner(this);
					widgetControl = multiSelect;
					multiSelect.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, valRatio));
					Vector<String> selectValues = StringUtil.getCommaSeparatedValues(mobiField.getOption("selectValues"));
					"1".equalsIgnoreCase(mobiField.getOption("firstFieldInvalid"));
					multiSelect.setItems(selectValues, "all", new MultiSpinnerListener() {
						public void onItemsSelected(boolean[] selected) {
						}
					});

					multiSelect.setFocusable(true);
					multiSelect.setFocusableInTouchMode(true);

					row.addView(multiSelect);

					multiSelect.setOnTouchListener(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								v.performClick();
							}
							v.requestFocus();
							return true;
						}
					});
					addToCustomField(fieldKey, multiSelect);
					addToMobiFields(mobiField.getFormFieldId(), multiSelect);
					if (mobiField.isRequired()) {
						requiredFieldMap.put(myKey, mobiField.getName());
						panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
					}
				} else if (fieldTypeId == 41) { // time picker
					EditText timePicker = new EditText(this);
					widgetControl = timePicker;
					timePicker.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, valRatio));

					String timeFormatType = mobiField.getOption("timeFormatType");
					// timeFormatType "2" opens a 12-hour dialog and anything else a 24-hour one.
					// "1" also fills an empty value with the current time.
					boolean is12FormatType = "2".equalsIgnoreCase(timeFormatType);

					mobiField.getOption("currentTime");
					
					String timeVal = fieldVal;
					if ("1".equalsIgnoreCase(timeFormatType)) {
						if (timeVal == null || timeVal.trim().isEmpty()) {
							// default to the current time
							Calendar calendar = Calendar.getInstance();
							int hour = calendar.get(Calendar.HOUR_OF_DAY);
							int minutes = calendar.get(Calendar.MINUTE);
							
							// The current time is zero-padded as "HH:mm", so 9:05 becomes "09:05".
							String hrs = "";
							if (hour < 10) {
								hrs = "0" + hour;
							} else {
								hrs = "" + hour;
							}
							
							hrs += ":";
							
							if (minutes < 10) {
								hrs += "0" +minutes;
							} else {
								hrs += "" +minutes;
							}
							
							timeVal = hrs;
						}
					}

					timePicker.setText(timeVal);
					
					final boolean show24Hour = !is12FormatType;
					final EditText finalTimePicker = timePicker;
					OnClickListener listener = new OnClickListener() {

						public void onClick(View v) {
							String timePickerValue = finalTimePicker.getText().toString();
							Calendar cal = Calendar.getInstance();
							int mHour = cal.get(Calendar.HOUR_OF_DAY);
							int mMinute = cal.get(Calendar.MINUTE);
							if (timePickerValue != null && timePickerValue.trim().length() > 0) {
								// The dialog starts from the editor text. "14:30" gives 14:30 and
								// "14" gives 14:00. Non-numeric parts give 0, and an empty text
								// gives the current time.
								String[] timeArray = timePickerValue.split(":");
								if (timeArray != null) {
									if (timeArray.length == 2) {
										mHour = StringUtil.getIntValue(timeArray[0], 0);
										mMinute = StringUtil.getIntValue(timeArray[1], 0);
									} else if (timeArray.length == 1) {
										mHour = StringUtil.getIntValue(timeArray[0], 0);
										mMinute = 0;
									}
								}
							}

							TimePickerDialog timePickerDialog = new TimePickerDialog(FormEditActivity.this, new TimePickerDialog.OnTimeSetListener() {

								public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
									// The chosen time is written unpadded, so 9:05 becomes "9:5".
									finalTimePicker.setText(hourOfDay + ":" + minute);
								}

							}, mHour, mMinute, show24Hour);
							timePickerDialog.setTitle(getResources().getString(R.string.select_time));
							timePickerDialog.show();
						}
					};
					timePicker.setOnClickListener(listener);
					timePicker.setOnFocusChangeListener(new OnFocusChangeListener() {

						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) { 
								String timePickerValue = finalTimePicker.getText().toString();
								Calendar cal = Calendar.getInstance();
								int mHour = cal.get(Calendar.HOUR_OF_DAY);
								int mMinute = cal.get(Calendar.MINUTE);
								if (timePickerValue != null && timePickerValue.trim().length() > 0) {
									String[] timeArray = timePickerValue.split(":");
									if (timeArray != null) {
										if (timeArray.length == 2) {
											mHour = StringUtil.getIntValue(timeArray[0], 0);
											mMinute = StringUtil.getIntValue(timeArray[1], 0);
										} else if (timeArray.length == 1) {
											mHour = StringUtil.getIntValue(timeArray[0], 0);
											mMinute = 0;
										}
									}
								}

								TimePickerDialog timePickerDialog = new TimePickerDialog(FormEditActivity.this, new TimePickerDialog.OnTimeSetListener() {

									public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
										finalTimePicker.setText(hourOfDay + ":" + minute);
									}

								}, mHour, mMinute, show24Hour);
								timePickerDialog.setTitle(getResources().getString(R.string.select_time));
								timePickerDialog.show();
							}
						}
					});

					addToCustomField(fieldKey, timePicker);
					addToMobiFields(mobiField.getFormFieldId(), timePicker);
					if (mobiField.isRequired()) {
						requiredFieldMap.put(myKey, mobiField.getName());
						panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
					}
					row.addView(timePicker); 
				} else if (fieldTypeId == 48) { // delivered item selection
					Spinner deliveryItemSpinner = new Spinner(this);
					widgetControl = deliveryItemSpinner;
					deliveryItemSpinner.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, valRatio));
					ArrayAdapter<AdapterItem> adapterItem = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
					adapterItem.setDropDownViewResource(android.R.layout.simple_list_item_1);
					adapterItem.add(new AdapterItem(0L, ""));
					int selectedIndex = 0;
					// Position 0 is an empty entry. With no stored value, the activity's current
					// delivery item is preselected.
					if (this.workOrder != null && this.workOrder.getDeliveredItemList().size() > 0) {
						int position = 1;
						for (ParcelableDeliveryItem item : this.workOrder.getDeliveredItemList()) {
							adapterItem.add(new AdapterItem(item.getDeliveryItemId(), item.getName()));
							if (fieldVal != null && !fieldVal.isEmpty()) {
								if (fieldVal.equals("" + item.getDeliveryItemId())) {
									selectedIndex = position;
								}
							} else if (this.deliveryItem != null && this.deliveryItem.getDeliveryItemId() == item.getDeliveryItemId()) {
								selectedIndex = position;
							}
							position++;
						}
					}
					deliveryItemSpinner.setAdapter(adapterItem);
					deliveryItemSpinner.setFocusable(true);
					deliveryItemSpinner.setFocusableInTouchMode(true);
					if (this.workOrder != null && this.workOrder.getDeliveredItemList() != null && selectedIndex < this.workOrder.getDeliveredItemList().size() + 1) {
						deliveryItemSpinner.setSelection(selectedIndex);
					}
					row.addView(deliveryItemSpinner);
					deliveryItemSpinner.setOnTouchListener(new OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_UP) {
								v.performClick();
							}
							v.requestFocus();
							return true;
						}
					});
					deliveryItemSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
							ParcelableDeliveryItem selectedItem = null;
							// position 0 is the empty entry
							if (workOrder != null && workOrder.getDeliveredItemList() != null && workOrder.getDeliveredItemList().size() >= position && position > 0) {
								selectedItem = workOrder.getDeliveredItemList().get(position - 1);
							}
							if (selectedItem != null) {
								fieldParamRealValueMap.put(fieldKey, "" + selectedItem.getDeliveryItemId());
								fieldParamRealDisplayValueMap.put(fieldKey, selectedItem.getName());
								updatePreFilledFields(mobiField.getApiName(), selectedItem, EntityType.DELIVERY_ITEM.getId());
							}
						}

						public void onNothingSelected(AdapterView<?> parentView) {
						}
					});
					addToCustomField(fieldKey, deliveryItemSpinner);
					addToMobiFields(mobiField.getFormFieldId(), deliveryItemSpinner);
					if (mobiField.isRequired()) {
						requiredFieldMap.put(myKey, mobiField.getName());
						panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
					}
				} else if (fieldTypeId == 49) { // contact pick list
					final EditText text = new EditText(this);
					widgetControl = text;
					if (mobiField.isReadOnlyOnDevice()) {
						text.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f));
					} else {
						text.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
					}
					
					addToCustomField(fieldKey, text);
					addToMobiFields(mobiField.getFormFieldId(), text);
					row.addView(text);  
				
					if (!mobiField.isReadOnlyOnDevice()) {
						Button selectContactButton = new Button(this);
						selectContactButton.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
						selectContactButton.setText(getResources().getString(R.string.icon_text_pick));

						selectContactButton.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								selectContactField = text;
								contactFieldParamName = fieldKey;
								Intent intent = new Intent(FormEditActivity.this, CustomerContactListActivity.class);
								intent.putExtra("pickContactFlag", true);
								// The contact list gets the work order's customer, else the
								// activity's customer, else the estimate's customer.
								if (workOrder != null && workOrder.getCustomer() != null) {
									intent.putExtra("customer", workOrder.getCustomer());
								} else if (customer != null) {
									intent.putExtra("customer", customer);
								} else if (estimate != null && estimate.getCustomer() != null) {
									intent.putExtra("customer", estimate.getCustomer());
								}
								selectedApiName = mobiField.getApiName();
								startActivityForResult(intent, 1973);                                              
							}
						});
						row.addView(selectContactButton);
					}
					text.setEnabled(false);
					
					if (fieldVal != null && fieldVal.length() > 0 && fieldDisplyVal != null && fieldDisplyVal.length() > 0) {
						text.setText(fieldDisplyVal);
						Log.e("MobiDebug","setting fieldParamRealValueMap." + fieldKey + " value:" + fieldVal);
						fieldParamRealValueMap.put(fieldKey, fieldVal);
						fieldParamRealDisplayValueMap.put(fieldKey, fieldDisplyVal);
					} else if (mobiField.getPreFillSource() != null) {
						Object obj = getPreFillSource(mobiField.getPreFillSource());
						if (obj != null && obj instanceof ParcelableIdName) {
							ParcelableIdName idName = (ParcelableIdName) obj;
							text.setText(idName.getName());
							fieldParamRealValueMap.put(fieldKey, "" + idName.getId());
							fieldParamRealDisplayValueMap.put(fieldKey, idName.getName());
						} 
					} 
					
					if (mobiField.isRequired()) {
						requiredFieldMap.put(myKey, mobiField.getName());
						panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
					}
				} else {
					// Any other type gets a plain editor, kept in customFields only.
					final EditText txt = new EditText(this);
					widgetControl = txt;
					txt.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, valRatio));
					txt.setText(fieldVal);
					addToCustomField(fieldKey, txt);
					row.addView(txt);
				}
				
				// Required registration for every type handled in this branch. Types that
				// registered already just overwrite the same entries.
				if (mobiField.isRequired()) {
					requiredFieldMap.put(myKey, mobiField.getName());
					panelRequiredFieldMap.put(mobiField.getFormFieldId(), myKey);
				}
				
				// Only rows with at least one rule get an entry.
				if (fieldValidationList.size() > 0) {
					requiredValidationMap.put(myKey, fieldValidationList);
				}

				if (mobiField.isReadOnlyOnDevice() && widgetControl != null) {
					widgetControl.setEnabled(false);
				}
				
				if (mobiField.isDoNotShowOnDevice()) {
					row.setVisibility(View.GONE);
				}
				
				// Generic dependency registration; a lookup's own list registered earlier is kept.
				if (widgetControl != null && mobiField.getDependantOn() != null && mobiField.getDependantOn().trim().length() > 0) {
					String dependantOn = mobiField.getDependantOn();
					List<Long> listenerList = new ArrayList<Long>();
					if (dependantOn != null) {
						String[] mobiFields = dependantOn.split(",");
						if (mobiFields != null) {
							for (String str:mobiFields) {
								listenerList.add(StringUtil.getLongValue(str, 0L));
							}
						}
					}
					
					if (!listenerMap.containsKey(mobiField.getFormFieldId())) {
						listenerMap.put(mobiField.getFormFieldId(), listenerList);
					}
				}
					
				if (widgetControl != null && widgetControl instanceof EditText) {
					// Leaving an editor hides the keyboard.
					widgetControl.setOnFocusChangeListener(new OnFocusChangeListener() {
						public void onFocusChange(View v, boolean hasFocus) {
							if (!hasFocus) {
								InputMethodManager imm = (InputMethodManager)FormEditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							}
						}
					});
					
					((EditText) widgetControl).setOnEditorActionListener(new OnEditorActionListener() {
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							// The condition reads as (event non-null and Enter) or Done or Next.
							// Returning false lets the default action, such as moving to the next
							// field, still run.
							if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
								logService.debug(LOG_TAG, "hide key board");
								InputMethodManager imm = (InputMethodManager)FormEditActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							}
							return false;
						}
					});
				}
				
				// don't show delete button on the first one.
				if (!mobiField.isReadOnlyOnDevice() && mobiField.getRepeatType() != 1 && field.getIndex() > 0) {
					ImageView label = new ImageView(this);
					label.setImageDrawable(getResources().getDrawable(getDrawableId("delete_selector", R.drawable.delete_selector)));
					label.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.1f));
					final String myFieldKey = myKey;
					label.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							String keyPrefix = null;
							// Same prefix rule as the image delete: key "7i0_42i2" with index 2
							// gives "7i0_42".
							int removeIndexIndex = myFieldKey.lastIndexOf("i" + field.getIndex());
							if (removeIndexIndex > 0) {
								keyPrefix = myFieldKey.substring(0, removeIndexIndex);
							} else {
								keyPrefix = "";
							}

							filledForm.removeFilledField(field, null, keyPrefix, mobiField);
							Log.e("MobiDebug", " removeFilledField from all the maps " + myFieldKey);
							
							// The row's entries are dropped from the key maps before the form is
							// updated.
							customFields.remove(myFieldKey);
							otherFieldMap.remove(myFieldKey);
							requiredFieldMap.remove(myFieldKey);
							panelRequiredFieldMap.remove(myFieldKey);
							
							updateFields();
						}
					});
					row.addView(label);
				}

				// The field row is added after any label row that was split off, so the label
				// stays above its widget.
				this.tableLayout.addView(row);
				
				// rows belonging to this field come after the field row
				if (secondRow != null) {
					this.tableLayout.addView(secondRow);
				}

				// The add button goes only under the instance whose index equals
				// getMaxProductIndex(field).
				int maxIndex = getMaxProductIndex(field);
				if (!mobiField.isReadOnlyOnDevice() && mobiField.getRepeatType() != 1 && field.getIndex() == maxIndex) {
					TableRow addRow = new TableRow(this);
					TableLayout.LayoutParams lp2 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					lp2.setMargins(10, 10, 2, 10);
					addRow.setWeightSum(1);
					addRow.setLayoutParams(lp2);

					TextView addTitle = new TextView(this);
					addTitle.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));
					addRow.addView(addTitle);

					ImageView label = new ImageView(this);
					label.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
					label.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.4f));
					label.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (filledForm != null) {
								List<ParcelableFilledField> filledList = filledForm.getFieldList();
								// The new instance's index is the number already present: two
								// existing instances give index 2.
								int indexCount = 0;
								if (filledList != null) {
									Iterator<ParcelableFilledField> itr = filledForm.getFieldList().iterator();
									while (itr.hasNext()) {
										ParcelableFilledField ff = itr.next();

										if (ff.getFormFieldId() == field.getFormFieldId()) {
											indexCount++;
										}
									}
								}
								ParcelableFilledField emptyField = field.createEmptyFilledField(indexCount);
								filledForm.addFilledField(emptyField);

								updatFilledFormsBeforeTransitionToSubForm();
								// Order: the empty field is added first, then the filled forms are
								// updated, then the form is rebuilt with the old editors available
								// as previousCustomFields. That reference is cleared once the
								// rebuild returns.
								previousCustomFields = customFields;
								createEditForm();
								previousCustomFields = null;
							}
						}
					});
					addRow.addView(label);

					TextView addLabel = new TextView(this);
					addLabel.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));
					addRow.addView(addLabel);

					table.addView(addRow);
				}
			}
		}
	}

}
