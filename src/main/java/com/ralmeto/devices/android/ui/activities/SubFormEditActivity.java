/*
 * Edits one filled form, or one nested sub-form of it, as a table of input rows built from form
 * definitions fetched from the server. createUI reads the intent extras and starts async queries.
 * Every result comes back through updateFields(BaseQueryResultsDTO), which stores the definitions
 * and the filled-form tree and then rebuilds the whole table with updateFields(). Each input is
 * registered under a path key made of form field ids and indexes, such as "42i0_57i1". Saving
 * collects the inputs by that key and writes them back into the root tree. Sub-forms, signatures,
 * images, products and scans are edited in activities started for a result, and onActivityResult
 * updates the tree or the hidden values and rebuilds the table.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFieldLookup;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFormFilledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNameValue;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.controls.ScreenControl;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.ralmeto.devices.android.widget.SignatureCaptureView;
import com.ralmeto.devices.android.widget.media.BitmapResizer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Nested sub-forms open another instance of this activity for a result. The child gets the root
 * tree as superFilledForm and returns the updated root under updateFilledForm, which the parent
 * adopts in onActivityResult.
 */
public class SubFormEditActivity extends BaseActivity {

	/**
	 * Left margin for rows of this screen's own fields. Fields inside a table field's row forms
	 * are indented 20 more per level, and the row header labels 10 more.
	 */
	private static final int DEFAULT_INDENTATION = 10;

	/**
	 * Request codes passed to startActivityForResult. onActivityResult tells the results apart
	 * only by these values, so they must stay distinct.
	 */
	private static final int SIGNATURE_REQUESTCODE = 1957;
	private static final int IMAGE_REQUESTCODE = 1958;
	private static final int PRODUCT_REQUESTCODE = 1959;

	// BACK to OTHER FORMS REQUEST_CODE
	private static final int BACKTO_REQUEST_CODE = 1313;

	/**
	 * Both scan buttons use this code. The text field that receives the result is remembered in
	 * qrCodeField.
	 */
	private static final int QR_CODE_REQUESTCODE = 1956;

	private static final LogService log = AndroidLogFactory.getLogService();
	private static final String LOG_TAG = SubFormEditActivity.class.getName();

	/**
	 * Looked up again and emptied on every updateFields() call.
	 */
	private TableLayout tableLayout = null;

	/**
	 * Top-level form definitions. generateFormAndFieldMaps indexes them together with their nested
	 * sub-form definitions.
	 */
	private List<ParcelableMobiForm> workOrderForms = null;

	private ParcelableCustomer customer = null;

	/**
	 * Maps each input's path key, such as "42i0" or "42i0_57i1", to the view holding its value;
	 * saveForm reads values from here. A rebuild replaces the view for each key with put; the map
	 * is not emptied between rebuilds.
	 */
	private HashMap<String, View> customFields = new HashMap<String, View>();
	/**
	 * Points at customFields only while a repeat-field add rebuilds the table, so addToCustomField
	 * can carry entered values into the new views. It starts as an empty map and is null after the
	 * first such rebuild.
	 */
	private HashMap<String, View> previousCustomFields = new HashMap<String, View>();
	/**
	 * Definitions by form id and by form field id, covering every nesting level; both are rebuilt
	 * from workOrderForms before each render.
	 */
	private Map<Long, ParcelableMobiForm> formMap = new HashMap<Long, ParcelableMobiForm>();
	private Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();
	/**
	 * Input views by form field id, used to find lookup spinners and the inputs they depend on.
	 * For a repeated field the row rendered last replaces the earlier entry.
	 */
	private Map<Long, View> mobiFormFields = new HashMap<Long, View>();
	/**
	 * Stored value of each lookup field at render time, used to reselect that value once the
	 * lookup options arrive.
	 */
	private Map<Long, String> existingLookupFieldValues = new HashMap<Long, String>();

	/**
	 * Lookup field id mapped to the ids of the fields its options depend on, in the order given by
	 * its dependantOn option.
	 */
	private Map<Long, List<Long>> listenerMap = new HashMap<Long, List<Long>>();

	/**
	 * filledForm is the node this screen edits, and superFilledForm is the root of the tree it
	 * belongs to. At top level both hold the same object, and that identity decides the footer
	 * buttons and whether saving sends the tree or returns it to a parent.
	 */
	private ParcelableWorkOrder workOrder = null;
	private ParcelableFilledForm filledForm = null;
	private ParcelableFilledForm superFilledForm = null;

	/**
	 * Values sent with the form that are not bound to an input view: filled form field ids,
	 * product details, and signature and image results. saveForm adds them after the visible
	 * inputs, so a hidden value wins over an input with the same key.
	 */
	private HashMap<String, String> hiddenFields = new HashMap<String, String>();

	private String serverIp = null;

	private DrawableManager drawableManager = new DrawableManager();

	/**
	 * Set by a scan button and read when the scan result returns.
	 */
	private EditText qrCodeField = null;

	/**
	 * Path key of the signature or image field whose capture activity is running, so the result
	 * reaches the right hidden value and preview row.
	 */
	private String signatureParamName = "";
	private String imageParamName = "";

	/**
	 * Filled field that the running product capture updates when it returns.
	 */
	private ParcelableFilledField filledProductField;

	/**
	 * Set when the launching intent has the isAdd key, whatever value it holds.
	 */
	private boolean isAdd = false;

	/**
	 * Shared by saveForm, the lookup string and fillAllFields, so date values are written in one
	 * format.
	 */
	final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

	/**
	 * Path key of this screen's form inside the root tree; it is null or empty at top level. Every
	 * key this screen builds starts with it, which keeps keys unique across the whole tree.
	 */
	private String superFieldKey;

	/**
	 * When passed in, replaces the definition name in the form header.
	 */
	private String formName = null;

	/**
	 * finishOnSave: after a save or delete response, true finishes with a result, and false
	 * refreshes and sets it back to true. refresh forces the tree to be fetched again after
	 * definitions arrive; it is cleared when a tree arrives for a screen that already has a form.
	 */
	private boolean finishOnSave = true;
	private boolean refresh = false;

	/**
	 * 3 when a work order is passed, 2 when a customer is passed (the customer wins if both are),
	 * and 1 when there is no customer key and no work order. Sent with every form query.
	 */
	private int formHolderTypeId;

	/**
	 * Sent with the definition and tree queries and passed on to child screens.
	 */
	private long formId = 0;
	/**
	 * Key of the parent screen's form, returned with a saved sub-form.
	 */
	private String parentKey;

	/**
	 * Preview rows and image views of signature fields, by path key. A row starts hidden when no
	 * value is stored and is shown when a capture returns.
	 */
	private HashMap<String, TableRow> signatureRowMap = new HashMap<String, TableRow>();
	private HashMap<String, ImageView> signatureImageViewMap = new HashMap<String, ImageView>();

	/**
	 * Same as the signature maps, for image fields.
	 */
	private HashMap<String, TableRow> imageRowMap = new HashMap<String, TableRow>();
	private HashMap<String, ImageView> imageViewMap = new HashMap<String, ImageView>();

	/**
	 * Path keys of sub-form fields rendered as not filled. saveForm drops every value whose key
	 * starts with one of these keys.
	 */
	private Set<String> removeKeySet = new HashSet<String>();

	/**
	 * Path key to field name for required text inputs; the name goes into the error message.
	 */
	private Map<String, String> requiredFieldMap = new HashMap<String, String>();

	/**
	 * Filled form field id of the sub-form being edited, 0 at top level. updateForm marks a
	 * sub-form as filled only when this is 0.
	 */
	private long filledFormFieldId;

	/**
	 * When a sub-form or product field with no value has this key, its add button is kept in
	 * addButtonPerformClick and clicked at the end of updateFields(). Clicking the sub-form add
	 * button clears both.
	 */
	private String addClickParamName = null;

	private ImageView addButtonPerformClick = null;

	/**
	 * Index and form field id of the field this screen was opened to add. Cancel returns them so
	 * the parent removes that field; the parent removes only when both are positive, so the
	 * defaults -1 and 0 remove nothing.
	 */
	private int fIndex = -1;
	private long formFieldId = 0;

	/**
	 * Reads the intent extras into fields, then starts the queries that lead to the first rebuild.
	 * Expects the intent to carry extras.
	 */
	@Override
	public void createUI() {
		layoutId = R.layout.wo_properties_view;
		setContentView(layoutId);
		// The server address query starts first. Its result can trigger the first rebuild when the
		// definitions and the tree were both passed in.
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_SERVER_IP);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequest);

		Bundle bundle = getIntent().getExtras();

		// A customer key holding null with no work order leaves the holder type at 0.
		if (bundle.containsKey("workOrder")) {
			this.workOrder = bundle.getParcelable("workOrder");
			if (this.workOrder != null) {
				formHolderTypeId = 3;
			}
		}
		if (bundle.containsKey("customer")) {
			this.customer = bundle.getParcelable("customer");
			if (this.customer != null) {
				formHolderTypeId = 2;
			}
		} else if (this.workOrder == null) {
			formHolderTypeId = 1;
		}

		if (bundle.containsKey("workOrderForms")) {
			this.workOrderForms = bundle.getParcelableArrayList("workOrderForms");
		}

		// Only the presence of the key counts.
		if (bundle.containsKey("isAdd")) {
			this.isAdd = true;
		}

		if (bundle.containsKey("filledForm")) {
			this.filledForm = bundle.getParcelable("filledForm");
		}

		if (bundle.containsKey("superFilledForm")) {
			this.superFilledForm = bundle.getParcelable("superFilledForm");
		}

		if (bundle.containsKey("parentKey")) {
			parentKey = bundle.getString("parentKey");
		}
		if (bundle.containsKey("formId")) {
			formId = bundle.getLong("formId");
		}
		if (bundle.containsKey("formName")) {
			formName = bundle.getString("formName");
		}
		if (bundle.containsKey("filledFormFieldId")) {
			filledFormFieldId = bundle.getLong("filledFormFieldId");
		}
		if (bundle.containsKey("formFieldId")) {
			formFieldId = bundle.getLong("formFieldId");
		}
		if (bundle.containsKey("superFieldKey")) {
			superFieldKey = bundle.getString("superFieldKey");
		}
		if (bundle.containsKey("superFieldKey")) {
			superFieldKey = bundle.getString("superFieldKey");
		}
		if (bundle.containsKey("fIndex")) {
			fIndex = bundle.getInt("fIndex");
		}

		// A work order title is the work order label, display number, a colon and the properties
		// title; a customer title uses the customer name. With neither, the title is left
		// unchanged.
		if (workOrder != null) {
			this.title = getResources().getString(R.string.work_order_short_title) + " "
			        + workOrder.getDisplayNumber() + ":"
			        + getResources().getString(R.string.wo_properties_title);
		} else if (customer != null) {
			this.title = customer.getCustomerName() + ":" + getResources().getString(R.string.wo_properties_title);
		}

		// Without definitions, they are fetched first, and their result fetches the tree. With
		// definitions but no tree, the tree is fetched. With both, nothing more is fetched here,
		// and the server address result triggers the rebuild.
		if (workOrderForms == null) {
			getWorkOrderForms();
		} else {
			if (superFilledForm == null) {
				getFilledForm();
			}
		}
	}

	/**
	 * Requests the form definitions for the holder type and form id. The list arrives in
	 * updateFields(BaseQueryResultsDTO), whose definitions branch then fetches the tree or
	 * rebuilds.
	 */
	public void getWorkOrderForms() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_FORM);

		queryRequest.addAttribute("formHolderType", formHolderTypeId);
		queryRequest.addAttribute("formId", formId);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequest);
	}

	/**
	 * Requests the filled form tree. For holder type 2 the customer id is sent under the
	 * workOrderId attribute, and for type 1 no owner id is sent. Types 2 and 3 need customer or
	 * workOrder to be non-null.
	 */
	public void getFilledForm() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_FILLED_FORM);
		queryRequest.addAttribute("formHolderType", formHolderTypeId);
		if (formHolderTypeId == 2) {
			queryRequest.addAttribute("workOrderId", customer.getCustomerId());
		} else if (formHolderTypeId == 3) {
			queryRequest.addAttribute("workOrderId", workOrder.getWorkOrderId());
		}
		queryRequest.addAttribute("formId", formId);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequest);
	}

	/**
	 * Asks the server to delete the filled form field this screen was opened for. The response
	 * takes the same path as a save: it finishes or refreshes.
	 */
	protected void deleteForm() {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_FILLED_FORM);
		queryRequest.addAttribute("filledFormFieldId", filledFormFieldId);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequest);
	}

	/**
	 * Builds a lookup string from the dependency inputs and asks the server for one lookup
	 * spinner's options. Each dependency with a view adds its value and a comma, so text "A" and a
	 * checked box give "A,true,". A dependency with no view adds nothing, not even the comma.
	 * Dates use format, and spinners add their selected item name.
	 */
	protected void getLookupValuesForField(long mobiFormFieldId, List<Long> dependantFieldList) {
		StringBuilder sb = new StringBuilder();
		for (Long fieldId : dependantFieldList) {
			View view = mobiFormFields.get(fieldId);
			if (view != null) {
				if (view instanceof EditText) {
					String value = ((EditText) view).getText().toString();
					sb.append(value);
				} else if (view instanceof CheckBox) {
					boolean b = ((CheckBox) view).isChecked();
					sb.append(Boolean.toString(b));
				} else if (view instanceof DatePicker) {
					DatePicker datePicker = (DatePicker) view;
					Calendar c = Calendar.getInstance();
					c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
					Date d = c.getTime();
					String val = format.format(d);
					sb.append(val);
				} else if (view instanceof Spinner) {
					Spinner lookupSpinner = (Spinner) view;
					AdapterItem item = (AdapterItem) lookupSpinner.getSelectedItem();
					if (item != null) {
						sb.append(item.getName());
					}
				}
				sb.append(",");
			}
		}

		// The target spinner is reset to a single blank item while the query runs, so options
		// chosen for earlier dependency values are not shown meanwhile.
		View fView = mobiFormFields.get(mobiFormFieldId);
		if (fView != null) {
			if (fView instanceof Spinner) {
				Spinner lookupSpinner = (Spinner) fView;
				ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(SubFormEditActivity.this,
				        android.R.layout.select_dialog_item);
				arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
				arrayAdapter.add(new AdapterItem(0l, ""));
				lookupSpinner.setAdapter(arrayAdapter);
			}
		}

		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_FIELD_LOOKUP);
		queryRequest.addAttribute("mobiFormFieldId", mobiFormFieldId);
		queryRequest.addAttribute("lookupString", sb.toString());

		BaseAsyncTask task = new BaseAsyncTask(this);
		// A progress dialog is shown and error processing is switched off for this task.
		task.setShowProgressDialog(true);
		task.setProcessError(false);
		task.execute(queryRequest);
	}

	private void generateFormAndFieldMaps() {
		formMap.clear();
		fieldMap.clear();
		if (workOrderForms != null) {
			for (ParcelableMobiForm form : workOrderForms) {
				addFormAndFieldsToMap(form);
			}
		}
	}

	private void addFormAndFieldsToMap(ParcelableMobiForm form) {
		formMap.put(form.getId(), form);
		if (form.getFieldList() != null) {
			for (ParcelableMobiField mobiField : form.getFieldList()) {
				fieldMap.put(mobiField.getFormFieldId(), mobiField);
				if (mobiField.getFieldTypeId() == 9 || mobiField.getFieldTypeId() == 12) {
					if (mobiField.getSubForm() != null) {
						addFormAndFieldsToMap(mobiField.getSubForm());
					}
				}
			}
		}
	}

	/**
	 * The single callback for every async query of this screen; the branch is chosen by the query
	 * type of the result.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResults) {
		// A rebuild needs both definitions and tree. If the tree was rendered before the address
		// arrived, this second rebuild is the one that adds the previews.
		if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_SERVER_IP) {
			this.serverIp = (String) ((ObjectQueryResultsDTO) queryResults).getObj();
			if (workOrderForms != null && superFilledForm != null) {
				updateFields();
			}
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
			// Only a successful result changes the spinner. Otherwise the blank item set when the
			// query started remains.
			if (queryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ParcelableFieldLookup fieldLookup = (ParcelableFieldLookup) ((ObjectQueryResultsDTO) queryResults)
				        .getObj();
				if (fieldLookup != null) {
					long mobiFormFieldId = fieldLookup.getMobiFormFieldId();
					View fView = mobiFormFields.get(mobiFormFieldId);
					if (fView != null) {
						if (fView instanceof Spinner) {
							Spinner lookupSpinner = (Spinner) fView;
							ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(
							        SubFormEditActivity.this, android.R.layout.select_dialog_item);
							arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
							// Selects the option equal to the stored value, or to the current
							// selection when the stored value is blank. With several equal options
							// the last one wins. With no match the first option is selected, and
							// with an empty or null list no selection is set.
							int seletedIndex = 0;
							String existingValue = existingLookupFieldValues.get(mobiFormFieldId);
							AdapterItem item = (AdapterItem) lookupSpinner.getSelectedItem();
							if ((existingValue == null || existingValue.trim().length() <= 0) && item != null) {
								existingValue = item.getName();
							}
							List<String> displayValues = fieldLookup.getDisplayValues();
							if (displayValues != null && displayValues.size() > 0) {
								int index = 0;
								for (String value : displayValues) {
									// Item ids are positions in the returned list, not server ids.
									arrayAdapter.add(new AdapterItem(index, value));
									if (value.equals(existingValue)) {
										seletedIndex = index;
									}
									index++;
								}
							}
							lookupSpinner.setAdapter(arrayAdapter);
							if (displayValues != null && seletedIndex < displayValues.size()) {
								lookupSpinner.setSelection(seletedIndex);
							}
						}
					}
				}
			}
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORKORDER_FORM
		        || queryResults.getQueryType() == QueryTypeEnum.QUERY_DELETE_FILLED_FORM) {
			if (finishOnSave) {
				// isFromSync chooses between the two saved messages.
				if (queryResults.isFromSync()) {
					showToast(Toast.LENGTH_LONG,
					        getResources().getString(R.string.form_saved_local_msg));
				} else {
					showToast(Toast.LENGTH_LONG, getResources().getString(R.string.form_saved_msg));
				}
				// The result carries BACKTO_RESULT but no updateFilledForm, so the parent's
				// onActivityResult leaves its tree as it is.
				Intent returnIntent = new Intent();
				returnIntent.putExtra("BACKTO_RESULT", true);
				setResult(RESULT_OK, returnIntent);

				finish();
			} else {
				// Reloads the tree instead of finishing, then restores the default so the next
				// save finishes.
				refreshForm();
				finishOnSave = true;
			}
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS
		        || queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_FORM) {
			queryResult = queryResults;

			// The returned list replaces the form definitions. The tree is fetched next unless it
			// is already present and no refresh was asked for.
			this.workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO) queryResults).getList();
			if (superFilledForm == null || refresh) {
				getFilledForm();
			} else {
				updateFields();
			}
		} else if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_FILLED_FORM) {
			this.queryResult = queryResults;
			this.superFilledForm = (ParcelableFilledForm) ((ObjectQueryResultsDTO) queryResults).getObj();
			// At top level the screen edits the root itself.
			if (filledForm == null) {
				filledForm = superFilledForm;
			} else {
				if (filledForm != null) {
					// Keys of sub-forms that are not filled are collected again during the next
					// render.
					removeKeySet.clear();
					// A child screen keeps the node it was given unless that node has a filled
					// form id. In that case the node with the same id in the fresh tree replaces
					// it, and if no node matches, the old one stays.
					if (superFilledForm == filledForm) {
						filledForm = superFilledForm;
					} else {
						if (filledForm.getFilledFormId() > 0) {
							checkAndUpdateFilledForm(superFilledForm);
						}
					}
				}
				refresh = false;
			}

			// Definitions still missing are fetched first, and their branch renders; otherwise the
			// table is rebuilt now.
			if (workOrderForms == null) {
				getWorkOrderForms();
			} else {
				updateFields();
			}
		}
	}

	@SuppressWarnings("unused")
	private long getMaxFilledFormIdForForm(long maxFilledFormId, long formId, ParcelableFilledForm pFilledForm) {
		if (pFilledForm.getFormId() == filledForm.getFormId()) {
			if (pFilledForm.getFilledFormId() > maxFilledFormId) {
				maxFilledFormId = pFilledForm.getFilledFormId();
			}
		}
		if (pFilledForm.getFieldList() != null) {
			for (ParcelableFilledField ff : pFilledForm.getFieldList()) {
				if (ff.getFilledSubForm() != null) {
					maxFilledFormId = getMaxFilledFormIdForForm(maxFilledFormId, formId, ff.getFilledSubForm());
				}
			}
		}
		return maxFilledFormId;
	}

	/**
	 * Finds the sub-form whose field key equals superFieldKey and whose form id matches
	 * filledForm, makes it the edited node and marks it filled. Keys are built as createRow builds
	 * them, so superFieldKey "42i0_57i1" matches field 57 at index 1 inside the sub-form of field
	 * 42 at index 0. onActivityResult uses it for nodes with no filled form id, where
	 * checkAndUpdateFilledForm cannot match by id.
	 */
	private void checkAndUpdateFilledFormWithMax(ParcelableFilledForm pFilledForm, String formKey) {
		if (pFilledForm != null) {
			List<ParcelableFilledField> fieldList = pFilledForm.getFieldList();
			if (fieldList != null) {
				for (ParcelableFilledField ff : fieldList) {
					String paramName = "";
					if (formKey != null && formKey.trim().length() > 0) {
						paramName = formKey + "_" + ff.getFormFieldId() + "i" + ff.getIndex();
					} else {
						paramName = ff.getFormFieldId() + "i" + ff.getIndex();
					}
					if (paramName.equalsIgnoreCase(superFieldKey) && ff.getFilledSubForm() != null
					        && ff.getFilledSubForm().getFormId() == filledForm.getFormId()) {
						filledForm = ff.getFilledSubForm();
						filledForm.setFilled(true);
						return;
					}
					// Table rows are searched only under fields with no sub-form; row 2 of row
					// form 7 under key "42i0" is searched with key "42i0_7i2".
					if (ff.getFilledSubForm() != null) {
						checkAndUpdateFilledFormWithMax(ff.getFilledSubForm(), paramName);
					} else {
						if (ff.getFilledRowList() != null) {
							int rowIndex = 0;
							for (ParcelableFilledForm rowFary : ff.getFilledRowList()) {
								checkAndUpdateFilledFormWithMax(rowFary, paramName + "_" + rowFary.getFormId()
								        + "i" + rowIndex);
								rowIndex++;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Highest index among filledForm's direct fields whose sub-form has the same form id as the
	 * given one, or 0 if none does. For repeats at indexes 0, 1 and 2 it returns 2, and only the
	 * row with index 2 gets the add row.
	 */
	private int getMaxIndex(ParcelableFilledForm thisFilledForm) {
		int maxFilledFormIndex = 0;
		if (filledForm.getFieldList() != null) {
			for (ParcelableFilledField ff : filledForm.getFieldList()) {
				if (ff.getFilledSubForm() != null
				        && ff.getFilledSubForm().getFormId() == thisFilledForm.getFormId()
				        && ff.getIndex() > maxFilledFormIndex) {
					maxFilledFormIndex = ff.getIndex();
				}
			}
		}
		return maxFilledFormIndex;
	}

	/**
	 * Highest index among filledForm's direct fields with the same form field id as the given
	 * product field, or 0 if none; only that row gets the add row.
	 */
	private int getMaxProductIndex(ParcelableFilledField pFilledField) {
		int maxFilledFormIndex = 0;
		if (filledForm.getFieldList() != null) {
			for (ParcelableFilledField ff : filledForm.getFieldList()) {
				if (ff.getFormFieldId() == pFilledField.getFormFieldId()
				        && ff.getIndex() > maxFilledFormIndex) {
					maxFilledFormIndex = ff.getIndex();
				}
			}
		}
		return maxFilledFormIndex;
	}

	/**
	 * Depth-first search for the node whose filled form id equals filledForm's; the first match
	 * replaces filledForm, and true stops the search. Rows are searched only under fields with no
	 * sub-form. Returns false and leaves filledForm unchanged when nothing matches.
	 */
	private boolean checkAndUpdateFilledForm(ParcelableFilledForm pFilledForm) {
		if (pFilledForm.getFilledFormId() == filledForm.getFilledFormId()) {
			filledForm = pFilledForm;
			return true;
		}
		if (pFilledForm.getFieldList() != null) {
			for (ParcelableFilledField pFilledField : pFilledForm.getFieldList()) {
				if (pFilledField.getFilledSubForm() != null) {
					boolean status = checkAndUpdateFilledForm(pFilledField.getFilledSubForm());
					if (status) {
						return true;
					}
				} else {
					if (pFilledField.getFilledRowList() != null) {
						for (ParcelableFilledForm rowFilledForm : pFilledField.getFilledRowList()) {
							boolean status = checkAndUpdateFilledForm(rowFilledForm);
							if (status) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Rebuilds the whole table from the current tree and definitions, then attaches lookup
	 * listeners and the footer. The maps must be regenerated before createEditForm reads fieldMap
	 * and formMap. listenerMap must be cleared before rendering fills it again.
	 */
	public void updateFields() {
		tableLayout = (TableLayout) findViewById(R.id.wo_properties_table);

		tableLayout.removeAllViews();

		generateFormAndFieldMaps();

		if (listenerMap != null) {
			listenerMap.clear();
		}
		if (filledForm != null) {
			createEditForm();
		}
		if (listenerMap != null) {
			// For each lookup field, a selection listener goes on the last field it depends on,
			// and only when that view is a Spinner. Selecting there queries the options again from
			// all dependency values; for dependantOn "12,15" the listener goes on field 15's
			// spinner.
			for (final Long fieldId : listenerMap.keySet()) {
				final List<Long> dependantFieldIdList = listenerMap.get(fieldId);
				int index = 0;
				for (Long dependantFieldId : dependantFieldIdList) {
					View fView = mobiFormFields.get(dependantFieldId);
					if (fView != null) {
						if (index == dependantFieldIdList.size() - 1) {
							if (fView instanceof EditText) {
								final EditText editText = (EditText) fView;
							} else if (fView instanceof CheckBox) {
								CheckBox checkbox = (CheckBox) fView;
							} else if (fView instanceof DatePicker) {
								DatePicker datePicker = (DatePicker) fView;
							} else if (fView instanceof Spinner) {
								Spinner spinner = (Spinner) fView;
								spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

									@Override
									public void onItemSelected(AdapterView<?> arg0, View view, int arg2, long arg3) {
										getLookupValuesForField(fieldId, dependantFieldIdList);
									}

									@Override
									public void onNothingSelected(AdapterView<?> arg0) {

									}
								});
							}
						}
					}
					index++;
				}
			}
		}

		// The first footer button depends on whether this screen is the root: refresh at top
		// level, cancel in a child screen.
		footerItems = new FooterItem[3];

		if (filledForm == superFilledForm) {
			footerItems[0] = new FooterItem(R.drawable.refresh_selector, R.string.icon_text_refresh,
			        new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {
					        manualRefreshForm();
				        }
			        });
		} else {
			// Cancel returns the fIndex and formFieldId this screen was opened with, so the parent
			// can remove a field it added for this screen. No tree is returned.
			footerItems[0] = new FooterItem(R.drawable.back_selector, R.string.icon_text_cancel,
			        new View.OnClickListener() {
				        @Override
				        public void onClick(View v) {
					        if (filledForm == superFilledForm) {
						        finish();
					        } else {
						        Intent returnIntent = new Intent();
						        returnIntent.putExtra("BACKTO_RESULT", true);
						        returnIntent.putExtra("cancelled", true);
						        returnIntent.putExtra("fIndex", fIndex);
						        returnIntent.putExtra("formFieldId", formFieldId);

						        setResult(RESULT_OK, returnIntent);
						        finish();
					        }
				        }
			        });
		}
		footerItems[1] = new FooterItem(R.drawable.save_selector, R.string.icon_text_save, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveForm();
			}
		});

		// createFooter builds the footer from footerItems, so the items must be set first.
		createFooter();

		// Replays a pending add click recorded during rendering, which opens the child screen
		// right after the rebuild.
		if (addButtonPerformClick != null) {
			addButtonPerformClick.performClick();
		}
	}

	/**
	 * Collects every input's value by path key and checks required text inputs. At top level it
	 * then sends the whole root tree. In a child screen it writes the values into the root tree
	 * and returns that tree to the parent.
	 */
	private void saveForm() {
		HashMap<String, String> nameValueMap = new HashMap<String, String>();
		List<ParcelableNameValue> updatedFieldList = new ArrayList<ParcelableNameValue>();

		HashMap<String, String> errorMap = new HashMap<String, String>();
		if (customFields != null) {
			for (String key : customFields.keySet()) {
				ParcelableNameValue fieldValue = new ParcelableNameValue();
				fieldValue.setName(key);
				View view = customFields.get(key);
				// Only text inputs are checked against requiredFieldMap; an empty or blank value
				// sets an error on the field.
				if (view instanceof EditText) {
					EditText editText = (EditText) view;
					String value = editText.getText().toString();
					nameValueMap.put(key, value);
					if (requiredFieldMap.containsKey(key)) {
						if (value == null || value.trim().length() == 0) {
							errorMap.put(key, getResources().getString(R.string.required_field_missing));
							editText.setError(getResources().getString(R.string.required_field) + ":"
							        + requiredFieldMap.get(key) + " "
							        + getResources().getString(R.string.required_field_missing));
						}
					}
				} else if (view instanceof CheckBox) {
					CheckBox checkbox = (CheckBox) view;
					boolean b = checkbox.isChecked();
					// Check boxes save "1" or "0", and createRow checks a box only for "1".
					String value = b ? "1" : "0";
					nameValueMap.put(key, value);
				} else if (view instanceof DatePicker) {
					DatePicker datePicker = (DatePicker) view;
					Calendar c = Calendar.getInstance();
					c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
					Date d = c.getTime();
					String val = format.format(d);

					nameValueMap.put(key, val);
				} else if (view instanceof Spinner) {
					Spinner lookupSpinner = (Spinner) view;
					AdapterItem item = (AdapterItem) lookupSpinner.getSelectedItem();
					if (item != null) {
						nameValueMap.put(key, "" + item.getName());
					} else {
						nameValueMap.put(key, "");
					}
				}
			}
		}

		// If any required value is missing, nothing is written or sent, and the errors stay on the
		// fields.
		if (errorMap.size() > 0) {

		} else {
			if (hiddenFields != null) {
				for (String key : hiddenFields.keySet()) {
					nameValueMap.put(key, hiddenFields.get(key));
				}
			}

			if (filledForm == superFilledForm) {
				// fillAllFields adds the stored value of every tree field whose key is not on
				// screen, so the list covers the whole tree and not only this form.
				if (superFilledForm != null) {
					fillAllFields(nameValueMap, superFilledForm, null);
				}

				// The key of this screen's own sub-form field gets "0" when no value was collected
				// for it.
				if (superFieldKey != null && superFieldKey.trim().length() > 0) {
					if (!nameValueMap.containsKey(superFieldKey)) {
						nameValueMap.put(superFieldKey, (1 - 1) + "");
					}
				}
				// Keys under a removed prefix are left out; with prefix "42i0", the key
				// "42i0_57i0" is dropped.
				for (String key : nameValueMap.keySet()) {
					boolean addToNameValueList = true;
					if (removeKeySet.size() > 0) {
						for (String removeKey : removeKeySet) {
							if (key.startsWith(removeKey)) {
								addToNameValueList = false;
							}
						}
					}

					if (addToNameValueList) {
						ParcelableNameValue fieldValue = new ParcelableNameValue();
						fieldValue.setName(key);
						fieldValue.setValue(nameValueMap.get(key));
						log.debug(LOG_TAG, "FIELD_NAME:" + fieldValue.getName() + " VALUE:" + fieldValue.getValue());

						updatedFieldList.add(fieldValue);
					}
				}
				// The list is set on the root, the values are written into the tree nodes, and the
				// root is sent. The response handler then finishes or refreshes.
				if (filledForm != null) {

					superFilledForm.setUpdatedFieldList(updatedFieldList);

					updateForm(nameValueMap, superFilledForm, null);

					updateWorkOrderForm(superFilledForm);
				}
			} else {
				// In a child screen the keys are full paths, because createForm used superFieldKey
				// as the prefix. Writing from the root with no prefix therefore reaches this
				// screen's node. The parent adopts the returned root in onActivityResult.
				updateForm(nameValueMap, superFilledForm, null);
				Intent returnIntent = new Intent();
				returnIntent.putExtra("BACKTO_RESULT", true);
				returnIntent.putExtra("updateFilledForm", superFilledForm);
				returnIntent.putExtra("parentKey", parentKey);
				setResult(RESULT_OK, returnIntent);
				finish();
			}
		}
	}

	/**
	 * Copies the current inputs into the tree before a child screen starts, so the child gets, and
	 * returns, a tree with this screen's unsaved edits. Missing required values set errors and
	 * leave out the hidden values, but the copy still happens.
	 */
	private void updatFilledFormsBeforeTransitionToSubForm() {
		HashMap<String, String> nameValueMap = new HashMap<String, String>();
		HashMap<String, String> errorMap = new HashMap<String, String>();
		if (customFields != null) {
			for (String key : customFields.keySet()) {
				ParcelableNameValue fieldValue = new ParcelableNameValue();
				fieldValue.setName(key);
				View view = customFields.get(key);
				if (view instanceof EditText) {
					EditText editText = (EditText) view;
					String value = editText.getText().toString();
					nameValueMap.put(key, value);
					if (requiredFieldMap.containsKey(key)) {
						if (value == null || value.trim().length() == 0) {
							errorMap.put(key, getResources().getString(R.string.required_field_missing));
							editText.setError(getResources().getString(R.string.required_field) + ":"
							        + requiredFieldMap.get(key) + " "
							        + getResources().getString(R.string.required_field_missing));
						}
					}
				} else if (view instanceof CheckBox) {
					CheckBox checkbox = (CheckBox) view;
					boolean b = checkbox.isChecked();
					String value = b ? "1" : "0";
					nameValueMap.put(key, value);
				} else if (view instanceof DatePicker) {
					DatePicker datePicker = (DatePicker) view;
					Calendar c = Calendar.getInstance();
					c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
					Date d = c.getTime();
					String val = format.format(d);

					nameValueMap.put(key, val);
				} else if (view instanceof Spinner) {
					Spinner lookupSpinner = (Spinner) view;
					AdapterItem item = (AdapterItem) lookupSpinner.getSelectedItem();
					if (item != null) {
						nameValueMap.put(key, "" + item.getName());
					} else {
						nameValueMap.put(key, "");
					}
				}
			}
		}
		if (errorMap.size() <= 0) {
			if (hiddenFields != null) {
				for (String key : hiddenFields.keySet()) {
					nameValueMap.put(key, hiddenFields.get(key));
				}
			}
		}

		// Writes into the root by full keys. In a child screen it also writes into filledForm with
		// superFieldKey as the prefix, which covers a filledForm held as an object separate from
		// its node in the root.
		updateForm(nameValueMap, superFilledForm, null);
		if (filledForm != superFilledForm) {
			updateForm(nameValueMap, filledForm, superFieldKey);
		}
	}

	/**
	 * Walks a tree, building each field's key as createRow does, and sets the value of each field
	 * whose key was collected; other fields keep their values. With formKey "42i0", field 57 at
	 * index 1 gets key "42i0_57i1".
	 */
	private void updateForm(Map<String, String> nameValueMap, ParcelableFilledForm pFilledForm, String formKey) {
		if (pFilledForm != null) {
			List<ParcelableFilledField> fieldList = pFilledForm.getFieldList();
			if (fieldList != null) {
				for (ParcelableFilledField ff : fieldList) {
					String key = "";
					if (formKey != null && formKey.trim().length() > 0) {
						key = formKey + "_" + ff.getFormFieldId() + "i" + ff.getIndex();
					} else {
						key = ff.getFormFieldId() + "i" + ff.getIndex();
					}
					if (nameValueMap.containsKey(key)) {
						ff.setValue(nameValueMap.get(key));
					}

					// A sub-form of the same form as filledForm is marked filled only when this
					// screen and the field both have filled form field id 0.
					if (ff.getFilledSubForm() != null) {
						if (ff.getFilledSubForm().getFormId() == filledForm.getFormId()) {
							if (filledFormFieldId == 0 && ff.getFilledFormFieldId() == 0) {
								ff.getFilledSubForm().setFilled(true);
							}
						}
						updateForm(nameValueMap, ff.getFilledSubForm(), key);
					} else {
						// Rows are visited only under fields with no sub-form. Each row key adds
						// the row form id and position, for example "42i0_7i1".
						if (ff.getFilledRowList() != null) {
							int i = 0;
							for (ParcelableFilledForm rowff : ff.getFilledRowList()) {
								String rowFF_Key = key + "_" + rowff.getFormId() + "i" + i;
								updateForm(nameValueMap, rowff, rowFF_Key);
								i++;
							}
						}
					}
				}

			}
		}
	}

	/**
	 * Adds the stored value of every tree field whose key is not yet collected, recursing into
	 * both sub-forms and table rows. Collected values are left as they are.
	 */
	private void fillAllFields(Map<String, String> nameValueMap, ParcelableFilledForm pFilledForm, String formKey) {
		if (pFilledForm != null) {
			List<ParcelableFilledField> fieldList = pFilledForm.getFieldList();
			if (fieldList != null) {
				for (ParcelableFilledField ff : fieldList) {
					String key = "";
					if (formKey != null && formKey.trim().length() > 0) {
						key = formKey + "_" + ff.getFormFieldId() + "i" + ff.getIndex();
					} else {
						key = ff.getFormFieldId() + "i" + ff.getIndex();
					}
					if (!nameValueMap.containsKey(key)) {

						ParcelableMobiField mobiField = fieldMap.get(ff.getFormFieldId());
						if (mobiField != null) {
							// For type 3, which createRow renders as a date picker, a stored value
							// is read as epoch milliseconds and formatted with format. A value
							// that does not parse goes in as it is.
							if (mobiField.getFieldTypeId() == 3) {
								if (ff.getValue() != null && ff.getValue().trim().length() > 0) {
									try {
										Date date = new Date(Long.parseLong(ff.getValue()));
										nameValueMap.put(key, format.format(date));
									} catch (Throwable t) {
										nameValueMap.put(key, ff.getValue());
									}
								} else {
									nameValueMap.put(key, ff.getValue());
								}
							} else {
								nameValueMap.put(key, ff.getValue());
							}
						} else {
							nameValueMap.put(key, ff.getValue());
						}
					}

					if (ff.getFilledSubForm() != null) {
						fillAllFields(nameValueMap, ff.getFilledSubForm(), key);
					}

					if (ff.getFilledRowList() != null) {
						int i = 0;
						for (ParcelableFilledForm rowff : ff.getFilledRowList()) {
							String rowFF_Key = key + "_" + rowff.getFormId() + "i" + i;
							fillAllFields(nameValueMap, rowff, rowFF_Key);
							i++;
						}
					}
				}

			}
		}
	}

	/**
	 * Renders only filledForm, prefixing its keys with superFieldKey so they match the node's
	 * position in the root tree.
	 */
	public void createEditForm() {
		tableLayout.removeAllViews();
		createForm(filledForm, tableLayout, superFieldKey);
	}

	/**
	 * Sends a tree with the owner id chosen as in getFilledForm; the reply arrives as
	 * QUERY_UPDATE_WORKORDER_FORM. The parameter hides the field of the same name, and saveForm
	 * passes the root.
	 */
	public void updateWorkOrderForm(final ParcelableFilledForm filledForm) {
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORKORDER_FORM);
		queryRequest.addAttribute("formHolderType", formHolderTypeId);
		if (formHolderTypeId == 2 && customer != null) {
			queryRequest.addAttribute("workOrderId", customer.getCustomerId());
		} else if (formHolderTypeId == 3 && workOrder != null) {
			queryRequest.addAttribute("workOrderId", workOrder.getWorkOrderId());
		}

		queryRequest.addAttribute("filledForm", filledForm);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(queryRequest);
	}

	/**
	 * Adds a row holding a SignatureCaptureView 250 high that takes the row's full weight.
	 */
	public void createSignatureRow(TableLayout tableLayout) {
		TableRow tableRow = new TableRow(this);
		TableLayout.LayoutParams tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
		        LayoutParams.WRAP_CONTENT);
		tableParam.setMargins(2, 4, 4, 2);
		tableRow.setLayoutParams(tableParam);
		tableRow.setWeightSum(1);

		SignatureCaptureView signatureCaptureView = new SignatureCaptureView(this, null);

		TableRow.LayoutParams amtParams = new TableRow.LayoutParams(0, 250, 1);
		signatureCaptureView.setLayoutParams(amtParams);
		tableRow.addView(signatureCaptureView);

		tableLayout.addView(tableRow);
	}

	/**
	 * Summary for a filled sub-form row: the name and value of its first field that has no
	 * sub-form, has a definition, and whose type is not 10, 11, 13, 16, 19 or 24. A first match
	 * named Serial with value 123 gives "Serial : 123"; with no match the result is empty.
	 */
	private String getFirstColumnValueText(ParcelableFilledForm pFilledForm) {
		StringBuilder sb = new StringBuilder();
		if (pFilledForm != null) {
			List<ParcelableFilledField> fieldList = pFilledForm.getFieldList();
			if (fieldList != null && fieldList.size() > 0) {
				for (ParcelableFilledField field : fieldList) {
					if (field.getFilledSubForm() != null) {
						continue;
					}

					ParcelableMobiField mobiField = fieldMap.get(field.getFormFieldId());
					if (mobiField != null
					        && (mobiField.getFieldTypeId() != 13 && mobiField.getFieldTypeId() != 11
					                && mobiField.getFieldTypeId() != 10 && mobiField.getFieldTypeId() != 16
					                && mobiField.getFieldTypeId() != 19 && mobiField.getFieldTypeId() != 24)) {
						sb.append(mobiField.getName());
						sb.append(" : ");
						sb.append(field.getValue());
						break;
					} else {
						continue;
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Product name, a space, then the quantity; empty for null.
	 */
	private String getFilledProductValueText(ParcelableFormFilledProduct filledProduct) {
		StringBuilder sb = new StringBuilder();
		if (filledProduct != null) {
			sb.append(filledProduct.getName());
			sb.append(" ");
			sb.append(filledProduct.getQty());
		}
		return sb.toString();
	}

	/**
	 * Renders one sub-form field. A filled sub-form gets a summary with an edit button; otherwise
	 * the field gets a title with an add button. Both buttons start this activity for the sub-form
	 * with the root tree and the field's path key, after writing the current inputs into the tree.
	 * The field must have a sub-form.
	 */
	public void createSubFormRow(TableLayout tableLayout, final ParcelableFilledField field,
	        final ParcelableMobiField mobiField) {
		TableRow tableRow = new TableRow(this);

		TableLayout.LayoutParams tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
		        LayoutParams.WRAP_CONTENT);
		tableParam.setMargins(10, 10, 2, 10);
		tableRow.setWeightSum(1);

		tableRow.setLayoutParams(tableParam);

		final ParcelableFilledForm thisFilledForm = field.getFilledSubForm();

		TextView headerLabel = new TextView(this);
		final int screenSize = ScreenControl.getScreenSize(this);
		// Decides further down whether this row is the last repeat and gets the add row.
		final int maxFilledFormIndex = getMaxIndex(field.getFilledSubForm());

		if (thisFilledForm.isFilled()) {
			int index = field.getIndex();

			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f);
			headerLabel.setLayoutParams(layoutParams);

			String fieldTitle;
			// Fields with repeat type other than 1 show a 1-based number, so index 0 shows "Name
			// 1".
			if (mobiField.getRepeatType() != 1) {
				fieldTitle = mobiField.getName() + " " + (index + 1);
			} else {
				fieldTitle = mobiField.getName();
			}

			headerLabel.setText(fieldTitle);

			tableRow.addView(headerLabel);
			{
				String text = getFirstColumnValueText(thisFilledForm);
				TextView valueLabel = new TextView(this);
				TableRow.LayoutParams valueParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f);
				valueLabel.setLayoutParams(valueParams);
				valueLabel.setText(StringUtil.shortenString(text, 30));

				tableRow.addView(valueLabel);
			}

			{
				ImageView valueImage = new ImageView(this);
				valueImage.setImageDrawable(getResources().getDrawable(R.drawable.edit_selector));

				TableRow.LayoutParams valueParams = null;
				// When ScreenControl.getScreenSize returns 3 the icon is 70 high; otherwise it is
				// 40.
				if (screenSize == 3) {
					valueParams = new TableRow.LayoutParams(0, 70, 0.2f);
				} else {
					valueParams = new TableRow.LayoutParams(0, 40, 0.2f);
				}
				valueImage.setLayoutParams(valueParams);

				valueImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ParcelableFilledForm filledForm = field.getFilledSubForm();

						Intent subFormPropertyIntent = new Intent(SubFormEditActivity.this, SubFormEditActivity.class);
						subFormPropertyIntent.putExtra("formId", formId);
						subFormPropertyIntent.putParcelableArrayListExtra("workOrderForms",
						        (ArrayList<? extends Parcelable>) workOrderForms);
						subFormPropertyIntent.putExtra("workOrder", workOrder);
						subFormPropertyIntent.putExtra("customer", customer);

						// The child learns its index through the form it receives.
						filledForm.setFilledIndex(field.getIndex());
						subFormPropertyIntent.putExtra("filledForm", filledForm);
						subFormPropertyIntent.putExtra("superFieldKey", getSuperFieldKey(field));
						subFormPropertyIntent.putExtra("formName", fieldTitle);
						subFormPropertyIntent.putExtra("superFilledForm", superFilledForm);
						subFormPropertyIntent.putExtra("filledFormFieldId", field.getFilledFormFieldId());
						subFormPropertyIntent.putExtra("formFieldId", field.getFormFieldId());

						// Inputs must be in the tree before it is put in the intent. The intent
						// was built earlier, but the extras are written when the activity starts,
						// so these edits are included.
						updatFilledFormsBeforeTransitionToSubForm();
						startActivityForResult(subFormPropertyIntent, BACKTO_REQUEST_CODE);
					}
				});
				tableRow.addView(valueImage);
			}

			tableLayout.addView(tableRow);
			// Only repeatable fields get an add row, and only after their highest-index repeat.
			if (mobiField.getRepeatType() != 1) {
				if (field.getIndex() == maxFilledFormIndex) {
					tableRow = new TableRow(this);
					tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					tableParam.setMargins(10, 10, 2, 10);
					tableRow.setWeightSum(1);

					tableRow.setLayoutParams(tableParam);
					{
						TextView emptyLabel = new TextView(this);
						emptyLabel.setTextAppearance(this, R.style.propertyHeaderAppearance);
						layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
						emptyLabel.setLayoutParams(layoutParams);
						tableRow.addView(emptyLabel);
					}
					{
						ImageView addImage = new ImageView(this);
						addImage.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));
						TableRow.LayoutParams valueParams = null;
						valueParams = new TableRow.LayoutParams(0, 70, 0.4f);
						addImage.setLayoutParams(valueParams);

						addImage.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// The new field takes the next index and is added to this screen's
								// node. In a child screen it is also added to the matching node of
								// the root, because the root is what the new screen gets and
								// returns.
								ParcelableFilledField newfilledField = field.createEmptyFilledField(field.getIndex() + 1);
								ParcelableFilledForm newFilledForm = newfilledField.getFilledSubForm();
								newFilledForm.setFilledIndex(newfilledField.getIndex());
								filledForm.addFilledField(newfilledField);

								Intent subFormPropertyIntent = new Intent(SubFormEditActivity.this,
								        SubFormEditActivity.class);
								subFormPropertyIntent.putExtra("formId", formId);
								subFormPropertyIntent.putParcelableArrayListExtra("workOrderForms",
								        (ArrayList<? extends Parcelable>) workOrderForms);
								subFormPropertyIntent.putExtra("workOrder", workOrder);
								subFormPropertyIntent.putExtra("customer", customer);
								subFormPropertyIntent.putExtra("filledForm", newFilledForm);
								subFormPropertyIntent.putExtra("superFieldKey",
								        getSuperFieldKey(newfilledField));

								String addFormName = mobiField.getName() + " " + (newfilledField.getIndex() + 1);
								subFormPropertyIntent.putExtra("fIndex", newfilledField.getIndex());
								subFormPropertyIntent.putExtra("formName", addFormName);
								subFormPropertyIntent.putExtra("formFieldId", newfilledField.getFormFieldId());
								// isAdd and fIndex let the child's cancel return this index so the
								// field can be removed again.
								subFormPropertyIntent.putExtra("isAdd", true);
								updatFilledFormsBeforeTransitionToSubForm();
								if (filledForm != superFilledForm) {
									updateSuperFilledForm(superFilledForm, newfilledField);
								}
								subFormPropertyIntent.putExtra("superFilledForm", superFilledForm);

								startActivityForResult(subFormPropertyIntent, BACKTO_REQUEST_CODE);
							}
						});

						tableRow.addView(addImage);
					}

					{
						TextView emptyLabel1 = new TextView(this);
						emptyLabel1.setTextAppearance(this, R.style.propertyHeaderAppearance);
						layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
						emptyLabel1.setLayoutParams(layoutParams);
						tableRow.addView(emptyLabel1);
					}
					tableLayout.addView(tableRow);
				}
			}

		} else {
			// An unfilled sub-form's values are kept out of the saved list by its key prefix.
			removeKeySet.add(getSuperFieldKey(field));
			TextView valueLabel1 = new TextView(this);
			int index = field.getIndex();

			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			valueLabel1.setLayoutParams(layoutParams);

			String fieldTitle;

			if (mobiField.getRepeatType() != 1) {
				fieldTitle = mobiField.getName() + " " + (index + 1);
			} else {
				fieldTitle = mobiField.getName();
			}
			valueLabel1.setText(fieldTitle);
			tableRow.addView(valueLabel1);

			tableLayout.addView(tableRow);
			
			
			tableRow = new TableRow(this);

			tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			tableParam.setMargins(10, 10, 2, 10);
			tableRow.setWeightSum(1);

			tableRow.setLayoutParams(tableParam);
			{
				TextView emptyLabel = new TextView(this);
				emptyLabel.setTextAppearance(this, R.style.propertyHeaderAppearance);
				layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
				emptyLabel.setLayoutParams(layoutParams);
				tableRow.addView(emptyLabel);
			}
			{
				ImageView addImage = new ImageView(this);
				addImage.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));
				TableRow.LayoutParams valueParams = null;
				valueParams = new TableRow.LayoutParams(0, 70, 0.4f);
				addImage.setLayoutParams(valueParams);

				addImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ParcelableFilledForm thisFilledForm = field.getFilledSubForm();

						Intent subFormPropertyIntent = new Intent(SubFormEditActivity.this, SubFormEditActivity.class);
						subFormPropertyIntent.putExtra("formId", formId);
						subFormPropertyIntent.putParcelableArrayListExtra("workOrderForms",
						        (ArrayList<? extends Parcelable>) workOrderForms);
						subFormPropertyIntent.putExtra("workOrder", workOrder);
						subFormPropertyIntent.putExtra("customer", customer);

						subFormPropertyIntent.putExtra("filledForm", thisFilledForm);
						subFormPropertyIntent.putExtra("superFieldKey", getSuperFieldKey(field));
						subFormPropertyIntent.putExtra("isAdd", true);
						subFormPropertyIntent.putExtra("formName", fieldTitle);
						subFormPropertyIntent.putExtra("superFilledForm", superFilledForm);
						subFormPropertyIntent.putExtra("filledFormFieldId", field.getFilledFormFieldId());
						subFormPropertyIntent.putExtra("formFieldId", field.getFormFieldId());
						// The child returns this key with its saved tree.
						subFormPropertyIntent.putExtra("parentKey", superFieldKey);
						// A pending replay of this button is cleared once it is clicked.
						if (addClickParamName != null && addClickParamName.equals(getSuperFieldKey(field))) {
							addClickParamName = null;
							addButtonPerformClick = null;
						}
						updatFilledFormsBeforeTransitionToSubForm();
						startActivityForResult(subFormPropertyIntent, BACKTO_REQUEST_CODE);
					}
				});
				// Records this button for replay when its key was requested.
				if (addClickParamName != null && addClickParamName.equals(getSuperFieldKey(field))) {
					addButtonPerformClick = addImage;
				}
				tableRow.addView(addImage);
			}

			{
				TextView emptyLabel1 = new TextView(this);
				emptyLabel1.setTextAppearance(this, R.style.propertyHeaderAppearance);
				layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
				emptyLabel1.setLayoutParams(layoutParams);
				tableRow.addView(emptyLabel1);
			}
			tableLayout.addView(tableRow);

		}
	}

	/**
	 * Renders a product field. A filled product gets a summary with an edit button; otherwise the
	 * field gets a title with an add button. Both start CaptureProductActivity for
	 * PRODUCT_REQUESTCODE and remember the target field in filledProductField. The product details
	 * are kept as hidden values under fieldKey.
	 */
	public void createProductRow(final String fieldKey, TableLayout tableLayout, final ParcelableFilledField field,
	        final ParcelableMobiField mobiField) {
		TableRow tableRow = new TableRow(this);

		TableLayout.LayoutParams tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
		        LayoutParams.WRAP_CONTENT);
		tableParam.setMargins(10, 10, 2, 10);
		tableRow.setWeightSum(1);

		tableRow.setLayoutParams(tableParam);

		final ParcelableFormFilledProduct filledProduct = field.getFilledProduct();

		TextView headerLabel = new TextView(this);
		final int screenSize = ScreenControl.getScreenSize(this);
		final int maxFilledFormIndex = getMaxProductIndex(field);

		if (filledProduct != null) {
			int index = field.getIndex();

			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f);
			headerLabel.setLayoutParams(layoutParams);

			String fieldTitle;
			if (mobiField.getRepeatType() != 1) {
				fieldTitle = mobiField.getName() + " " + (index + 1);
			} else {
				fieldTitle = mobiField.getName();
			}
			headerLabel.setText(fieldTitle);

			tableRow.addView(headerLabel);

			// Puts the product details in hidden values at render time, so a save includes them
			// without opening the capture screen.
			addFilledProductFieldToHiddenFields(filledProduct, fieldKey);

			{
				String text = getFilledProductValueText(filledProduct);
				TextView valueLabel = new TextView(this);
				TableRow.LayoutParams valueParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f);
				valueLabel.setLayoutParams(valueParams);
				valueLabel.setText(StringUtil.shortenString(text, 30));

				tableRow.addView(valueLabel);
			}

			{
				ImageView valueImage = new ImageView(this);
				valueImage.setImageDrawable(getResources().getDrawable(R.drawable.edit_selector));

				TableRow.LayoutParams valueParams = null;
				if (screenSize == 3) {
					valueParams = new TableRow.LayoutParams(0, 70, 0.2f);
				} else {
					valueParams = new TableRow.LayoutParams(0, 40, 0.2f);
				}
				valueImage.setLayoutParams(valueParams);

				valueImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent captureIntent = new Intent(SubFormEditActivity.this, CaptureProductActivity.class);
						// This extra holds the definition's form field id. On cancel,
						// onActivityResult reads it back under the same name to remove the field.
						captureIntent.putExtra("filledFormFieldId", mobiField.getFormFieldId());
						captureIntent.putExtra("fieldKey", fieldKey);
						captureIntent.putExtra("name", mobiField.getName());

						captureIntent.putExtra("mobiField", mobiField);
						captureIntent.putExtra("filledProduct", filledProduct);

						// The customer of the work order is preferred over a customer passed in
						// directly.
						if (workOrder != null && workOrder.getCustomer() != null) {
							captureIntent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
						} else if (customer != null) {
							captureIntent.putExtra("customerId", customer.getCustomerId());
						}

						filledProductField = field;
						updatFilledFormsBeforeTransitionToSubForm();
						startActivityForResult(captureIntent, PRODUCT_REQUESTCODE);
					}
				});
				tableRow.addView(valueImage);
			}

			tableLayout.addView(tableRow);
			if (mobiField.getRepeatType() != 1) {
				if (field.getIndex() == maxFilledFormIndex) {
					tableRow = new TableRow(this);
					tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					tableParam.setMargins(10, 10, 2, 10);
					tableRow.setWeightSum(1);

					tableRow.setLayoutParams(tableParam);
					{
						TextView emptyLabel = new TextView(this);
						emptyLabel.setTextAppearance(this, R.style.propertyHeaderAppearance);
						layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
						emptyLabel.setLayoutParams(layoutParams);
						tableRow.addView(emptyLabel);
					}
					{
						ImageView addImage = new ImageView(this);
						addImage.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));
						TableRow.LayoutParams valueParams = null;
						if (screenSize == 3) {
							valueParams = new TableRow.LayoutParams(0, 70, 0.4f);
						} else {
							valueParams = new TableRow.LayoutParams(0, 40, 0.4f);
						}
						addImage.setLayoutParams(valueParams);

						addImage.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// The new field takes the next index, is added to this screen's
								// node and, in a child screen, to the matching node of the root.
								ParcelableFilledField newfilledField = field.createEmptyFilledField(field.getIndex() + 1);

								filledForm.addFilledField(newfilledField);
								if (filledForm != superFilledForm) {
									updateSuperFilledForm(superFilledForm, newfilledField);
								}

								Intent captureIntent = new Intent(SubFormEditActivity.this,
								        CaptureProductActivity.class);
								captureIntent.putExtra("formId", formId);
								captureIntent.putExtra("filledFormFieldId", mobiField.getFormFieldId());

								// the new key replaces the trailing index with the next one
								String newfieldKey = fieldKey;
								// With fieldKey "42i0_57i2" and index 2 the new key is
								// "42i0_57i3".
								if (newfieldKey.endsWith("" + field.getIndex())) {
									String temp = fieldKey.substring(0,
									        (fieldKey.length() - ("" + field.getIndex()).length()));
									newfieldKey = temp + (field.getIndex() + 1);
								}

								captureIntent.putExtra("fieldKey", newfieldKey);

								// The new key gets hidden value "0" straight away.
								hiddenFields.put(newfieldKey, "0");

								captureIntent.putExtra("name", mobiField.getName());

								captureIntent.putExtra("mobiField", mobiField);
								captureIntent.putExtra("fIndex", newfilledField.getIndex());

								filledProductField = newfilledField;
								updatFilledFormsBeforeTransitionToSubForm();

								startActivityForResult(captureIntent, PRODUCT_REQUESTCODE);
							}
						});

						tableRow.addView(addImage);
					}

					{
						TextView emptyLabel1 = new TextView(this);
						emptyLabel1.setTextAppearance(this, R.style.propertyHeaderAppearance);
						layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
						emptyLabel1.setLayoutParams(layoutParams);
						tableRow.addView(emptyLabel1);
					}
					tableLayout.addView(tableRow);
				}
			}

		} else {
			// No product yet: a title row and an add button that opens the capture for this field
			// itself.
			TextView valueLabel1 = new TextView(this);
			int index = field.getIndex();

			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			valueLabel1.setLayoutParams(layoutParams);

			String fieldTitle;

			if (mobiField.getRepeatType() != 1) {
				fieldTitle = mobiField.getName() + " " + (index + 1);
			} else {
				fieldTitle = mobiField.getName();
			}
			valueLabel1.setText(fieldTitle);
			tableRow.addView(valueLabel1);

			tableLayout.addView(tableRow);
			
			
			tableRow = new TableRow(this);

			tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			tableParam.setMargins(10, 10, 2, 10);
			tableRow.setWeightSum(1);

			tableRow.setLayoutParams(tableParam);
			{
				TextView emptyLabel = new TextView(this);
				emptyLabel.setTextAppearance(this, R.style.propertyHeaderAppearance);
				layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
				emptyLabel.setLayoutParams(layoutParams);
				tableRow.addView(emptyLabel);
			}
			{
				ImageView addImage = new ImageView(this);
				addImage.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));
				TableRow.LayoutParams valueParams = null;
				if (screenSize == 3) {
					valueParams = new TableRow.LayoutParams(0, 70, 0.4f);
				} else {
					valueParams = new TableRow.LayoutParams(0, 40, 0.4f);
				}
				addImage.setLayoutParams(valueParams);

				addImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent captureIntent = new Intent(SubFormEditActivity.this, CaptureProductActivity.class);

						captureIntent.putExtra("filledFormFieldId", mobiField.getFormFieldId());
						captureIntent.putExtra("fieldKey", fieldKey);
						captureIntent.putExtra("name", mobiField.getName());
						captureIntent.putExtra("mobiField", mobiField);
						captureIntent.putExtra("filledProduct", filledProduct);

						filledProductField = field;
						captureIntent.putExtra("fIndex", field.getIndex());
						updatFilledFormsBeforeTransitionToSubForm();

						startActivityForResult(captureIntent, PRODUCT_REQUESTCODE);
					}
				});
				// Records this button for replay when its key was requested.
				if (addClickParamName != null && addClickParamName.equals(getSuperFieldKey(field))) {
					addButtonPerformClick = addImage;
				}
				tableRow.addView(addImage);
			}

			{
				TextView emptyLabel1 = new TextView(this);
				emptyLabel1.setTextAppearance(this, R.style.propertyHeaderAppearance);
				layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
				emptyLabel1.setLayoutParams(layoutParams);
				tableRow.addView(emptyLabel1);
			}
			tableLayout.addView(tableRow);
		}
	}

	/**
	 * Finds the root node with the same form id and filled form id as filledForm, other than
	 * filledForm itself, and adds the new field to it. Only sub-forms are searched, depth first,
	 * and the search stops at the first match.
	 */
	private void updateSuperFilledForm(ParcelableFilledForm pFilledForm, ParcelableFilledField newFilledField) {

		List<ParcelableFilledField> fieldList = pFilledForm.getFieldList();
		if (fieldList != null) {
			for (ParcelableFilledField ff : fieldList) {
				if (ff.getFilledSubForm() != null) {
					ParcelableFilledForm rowF = ff.getFilledSubForm();
					if (filledForm != rowF) {
						if (rowF.getFormId() == filledForm.getFormId()
						        && rowF.getFilledFormId() == filledForm.getFilledFormId()) {
							rowF.addFilledField(newFilledField);
							return;
						}
					}
					updateSuperFilledForm(rowF, newFilledField);
				}
			}
		}
	}

	/**
	 * superFieldKey "42i0" with field 57 at index 1 gives "42i0_57i1"; at top level the same field
	 * gives "57i1".
	 */
	private String getSuperFieldKey(ParcelableFilledField field) {
		if (superFieldKey != null && superFieldKey.trim().length() > 0) {
			return superFieldKey + "_" + field.getFormFieldId() + "i" + field.getIndex();
		} else {
			return field.getFormFieldId() + "i" + field.getIndex();
		}
	}

	/**
	 * Adds a header row, then rows for each filled field through createRow; fields with no
	 * definition in fieldMap are logged and skipped.
	 */
	private void createForm(ParcelableFilledForm pFilledForm, TableLayout tableLayout, String formKey) {
		ParcelableMobiForm form = formMap.get(pFilledForm.getFormId());
		TableRow tableRow = new TableRow(this);

		TableLayout.LayoutParams tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
		        LayoutParams.WRAP_CONTENT);
		tableParam.setMargins(2, 10, 10, 10);
		tableRow.setWeightSum(1);

		tableRow.setLayoutParams(tableParam);

		TextView headerLabel = new TextView(this);
		TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,
		        LayoutParams.WRAP_CONTENT, 1);
		headerLabel.setLayoutParams(layoutParams);
		String title = "";

		if (form != null) {
			title = form.getName();
		}

		// The header shows formName when passed, else the definition name, else an empty string.
		headerLabel.setText(this.formName != null ? this.formName : title);
		headerLabel.setTextAppearance(this, R.style.formHeaderAppearance);

		tableRow.addView(headerLabel);

		tableLayout.addView(tableRow);

		List<ParcelableFilledField> fieldList = pFilledForm.getFieldList();
		if (fieldList != null) {
			for (ParcelableFilledField field : fieldList) {
				ParcelableMobiField mobiField = fieldMap.get(field.getFormFieldId());
				if (mobiField != null) {
					createRow(tableLayout, field, mobiField, formKey, DEFAULT_INDENTATION);
				} else {
					log.error(LOG_TAG, "FormField definition not found for " + field.getFormFieldId());
				}
			}
		}
	}

	/**
	 * Renders one field by its definition's type id and registers its inputs and hidden values
	 * under its path key. Types 9 and 26 go to the sub-form and product renderers, and 12 renders
	 * a table of row forms recursively. Types 19, 22, 23 and 24 render nothing, and some types
	 * render static rows. The rest get an input view chosen in the last branch's switch.
	 */
	public void createRow(TableLayout tableLayout, final ParcelableFilledField field,
	        final ParcelableMobiField mobiField, String formKey, final int indentation) {
		String paramName;
		if (formKey != null && formKey.trim().length() > 0) {
			paramName = formKey + "_" + field.getFormFieldId() + "i" + field.getIndex();
		} else {
			paramName = field.getFormFieldId() + "i" + field.getIndex();
		}
		if (mobiField.getFieldTypeId() == 9) {
			createSubFormRow(tableLayout, field, mobiField);
			// The field's filled form field id is kept as a hidden value under its own key.
			hiddenFields.put(paramName, field.getFilledFormFieldId() + "");
		} else if (mobiField.getFieldTypeId() == 26) {
			// The product renderer puts "0" under the key if it is absent; the next line then
			// overwrites it with the filled form field id.
			createProductRow(paramName, tableLayout, field, mobiField);
			hiddenFields.put(paramName, field.getFilledFormFieldId() + "");
		} else if (mobiField.getFieldTypeId() == 12) {
			TableRow tableRow = new TableRow(this);

			TableLayout.LayoutParams tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
			        LayoutParams.WRAP_CONTENT);
			tableParam.setMargins(indentation, 4, 4, 2);
			tableRow.setWeightSum(1);

			tableRow.setLayoutParams(tableParam);

			TextView headerLabel = new TextView(this);
			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			headerLabel.setLayoutParams(layoutParams);
			headerLabel.setText(mobiField.getName());
			headerLabel.setTextAppearance(this, R.style.tableHeaderAppearance);

			tableRow.addView(headerLabel);

			tableLayout.addView(tableRow);

			hiddenFields.put(paramName, field.getFilledFormFieldId() + "");

			// metadata holds [row form id, comma separated row headers]
			JSONArray array;
			try {
				array = new JSONArray(mobiField.getMetaData());
				long formId = 0;
				String[] headerList = null;
				// Only a two-element array is read; [7, "Front,Back"] gives row form 7 with two
				// headers. Any other length leaves headerList null, so only the title row shows.
				if (array.length() == 2) {
					formId = Long.parseLong(array.get(0).toString());
					headerList = array.get(1).toString().split(",");
				}
				logService.debug(LOG_TAG, array.toString());

				List<ParcelableFilledForm> rowFList = field.getFilledRowList();

				if (headerList != null && rowFList != null) {
					ParcelableMobiForm form = formMap.get(formId);

					int i = 0;
					for (String label : headerList) {
						tableRow = new TableRow(this);

						tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						tableParam.setMargins(indentation + 10, 4, 4, 2);
						tableRow.setWeightSum(1);

						tableRow.setLayoutParams(tableParam);

						headerLabel = new TextView(this);
						layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
						headerLabel.setLayoutParams(layoutParams);
						headerLabel.setText(label);
						headerLabel.setTextAppearance(this, R.style.tableRowHeaderAppearance);
						tableRow.addView(headerLabel);
						tableLayout.addView(tableRow);
						ParcelableFilledForm rowFilledForm = null;
						// A header beyond the end of the row list gets its label but no inputs.
						if (i < rowFList.size()) {
							rowFilledForm = rowFList.get(i);
						}
						if (rowFilledForm != null && form != null) {
							// paramName "42i0", form 7 and row 1 give "42i0_7i1", and that row's
							// fields get keys like "42i0_7i1_88i0".
							String rowFormKey = paramName + "_" + form.getId() + "i" + i;
							List<ParcelableFilledField> rowFFieldList = rowFilledForm.getFieldList();
							if (rowFFieldList != null) {
								for (ParcelableFilledField rowFormField : rowFFieldList) {
									ParcelableMobiField mobiRowFormField = fieldMap.get(rowFormField
									        .getFormFieldId());
									if (mobiRowFormField != null) {
										// Row fields are rendered through createRow itself, so a
										// table inside a row form nests its rows the same way.
										createRow(tableLayout, rowFormField, mobiRowFormField, rowFormKey,
										        indentation + 20);
									} else {
										log.error(LOG_TAG, "FormField definition not found for rowFormField "
										        + field.getFormFieldId());
									}
								}
							}

						}
						i++;
					}
				}

			} catch (JSONException e) {
				logService.error(LOG_TAG, "error in parsing row headers", e);
			}

		} else if (mobiField.getFieldTypeId() == 22 || mobiField.getFieldTypeId() == 23
		        || mobiField.getFieldTypeId() == 19 || mobiField.getFieldTypeId() == 24) {

		} else if (mobiField.getFieldTypeId() == 11) {
			// Type 11 shows only the field name as a header.
			TableRow tableRow = new TableRow(this);

			TableLayout.LayoutParams tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
			        LayoutParams.WRAP_CONTENT);
			tableParam.setMargins(indentation, 4, 4, 2);
			tableRow.setWeightSum(1);

			tableRow.setLayoutParams(tableParam);

			TextView headerLabel = new TextView(this);
			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			headerLabel.setLayoutParams(layoutParams);
			headerLabel.setText(mobiField.getName());
			tableRow.addView(headerLabel);
			headerLabel.setTextAppearance(this, R.style.tableHeaderAppearance);

			tableLayout.addView(tableRow);
		} else if (mobiField.getFieldTypeId() == 10 || mobiField.getFieldTypeId() == 16) {
			// Types 10 and 16 show a line image and hold no value.
			TableRow tableRow = new TableRow(this);

			TableLayout.LayoutParams tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
			        LayoutParams.WRAP_CONTENT);
			tableParam.setMargins(indentation, 4, 4, 2);
			tableRow.setWeightSum(1);

			tableRow.setLayoutParams(tableParam);

			ImageView headerLabel = new ImageView(this);
			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			headerLabel.setLayoutParams(layoutParams);
			headerLabel.setImageDrawable(getResources().getDrawable(R.drawable.line_black));
			tableRow.addView(headerLabel);

			tableLayout.addView(tableRow);
		} else if (mobiField.getFieldTypeId() == 13 || mobiField.getFieldTypeId() == 17) {
			// Types 13 and 17 are read-only name and value pairs. They are not in customFields, so
			// a save keeps the stored value: at top level through fillAllFields, and in a child
			// screen because updateForm leaves keys that were not collected unchanged.
			TableRow tableRow = new TableRow(this);

			TableLayout.LayoutParams tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
			        LayoutParams.WRAP_CONTENT);
			tableParam.setMargins(indentation, 4, 4, 2);
			tableRow.setWeightSum(1);

			tableRow.setLayoutParams(tableParam);

			TextView headerLabel = new TextView(this);

			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, .5f);
			headerLabel.setLayoutParams(layoutParams);
			headerLabel.setText(mobiField.getName());
			tableRow.addView(headerLabel);

			TextView valueLabel = new TextView(this);
			String value = field.getValue();

			layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f);
			valueLabel.setLayoutParams(layoutParams);
			valueLabel.setText(value);
			tableRow.addView(valueLabel);

			tableLayout.addView(tableRow);

		} else if (mobiField.getFieldTypeId() == 8) {
			// Type 8 renders a signature field: the name, a capture button, and a preview row
			// below.
			TableRow tableRow = new TableRow(this);

			TableLayout.LayoutParams tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
			        LayoutParams.WRAP_CONTENT);
			tableParam.setMargins(indentation, 4, 4, 2);
			tableRow.setWeightSum(1);

			tableRow.setLayoutParams(tableParam);

			TextView headerLabel = new TextView(this);

			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, .7f);
			headerLabel.setLayoutParams(layoutParams);
			headerLabel.setText(mobiField.getName());
			tableRow.addView(headerLabel);

			ImageView valueImage = new ImageView(this);
			String value = field.getValue();

			// The button shows the edit icon when a value is stored and the add icon otherwise.
			if (value != null && value.trim().length() > 0) {
				valueImage.setImageDrawable(getResources().getDrawable(R.drawable.edit_selector));
			} else {
				valueImage.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));
			}
			TableRow.LayoutParams valueParams = null;
			int screenSize = ScreenControl.getScreenSize(this);
			if (screenSize == 3) {
				valueParams = new TableRow.LayoutParams(0, 70, 0.3f);
			} else {
				valueParams = new TableRow.LayoutParams(0, 40, 0.3f);
			}
			valueImage.setLayoutParams(valueParams);
			valueImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent signatureIntent = new Intent(SubFormEditActivity.this, SignatureCaptureActivity.class);
					signatureIntent.putExtra("workOrder", workOrder);
					signatureIntent.putExtra("propertyName", paramName);
					signatureIntent.putExtra("name", mobiField.getName());
					// The key is remembered because the result comes back in onActivityResult,
					// outside this listener.
					signatureParamName = paramName;

					startActivityForResult(signatureIntent, SIGNATURE_REQUESTCODE);
				}
			});
			tableRow.addView(valueImage);

			tableLayout.addView(tableRow);

			if (value != null && value.trim().length() > 0 && serverIp != null) {
				String valuePath = "http://" + serverIp + value;

				tableRow = new TableRow(this);

				tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				tableParam.setMargins(indentation, 4, 4, 2);
				tableRow.setWeightSum(1);

				tableRow.setLayoutParams(tableParam);

				ImageView pic = new ImageView(this);
				layoutParams = new TableRow.LayoutParams(0, 120, 1);

				pic.setLayoutParams(layoutParams);
				pic.setScaleType(ImageView.ScaleType.FIT_XY);
				tableRow.addView(pic);

				drawableManager.fetchDrawableOnThread(valuePath, pic, this.getResources().getDrawable(R.drawable.no_image));
				tableLayout.addView(tableRow);

				signatureRowMap.put(paramName, tableRow);
				signatureImageViewMap.put(paramName, pic);
			} else {
				// A hidden preview row is still registered, so a capture result can show it
				// without a rebuild.
				tableRow = new TableRow(this);

				tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				tableParam.setMargins(indentation, 4, 4, 2);
				tableRow.setWeightSum(1);

				tableRow.setLayoutParams(tableParam);

				ImageView pic = new ImageView(this);
				layoutParams = new TableRow.LayoutParams(0, 120, 1);

				pic.setLayoutParams(layoutParams);
				pic.setScaleType(ImageView.ScaleType.FIT_XY);
				tableRow.addView(pic);

				tableLayout.addView(tableRow);

				tableRow.setVisibility(View.GONE);
				signatureRowMap.put(paramName, tableRow);
				signatureImageViewMap.put(paramName, pic);
			}

		} else if (mobiField.getFieldTypeId() == 25) {
			// Type 25 renders an image field like a signature field, with a taller preview scaled
			// to fit.
			TableRow tableRow = new TableRow(this);

			TableLayout.LayoutParams tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
			        LayoutParams.WRAP_CONTENT);
			tableParam.setMargins(indentation, 4, 4, 2);
			tableRow.setWeightSum(1);

			tableRow.setLayoutParams(tableParam);

			TextView headerLabel = new TextView(this);

			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, .8f);
			headerLabel.setLayoutParams(layoutParams);
			headerLabel.setText(mobiField.getName());
			tableRow.addView(headerLabel);

			ImageView valueImage = new ImageView(this);
			String value = field.getValue();

			if (value != null && value.trim().length() > 0) {
				valueImage.setImageDrawable(getResources().getDrawable(R.drawable.edit_selector));
			} else {
				valueImage.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));
			}
			TableRow.LayoutParams valueParams = null;
			int screenSize = ScreenControl.getScreenSize(this);
			if (screenSize == 3) {
				valueParams = new TableRow.LayoutParams(0, 70, 0.2f);
			} else {
				valueParams = new TableRow.LayoutParams(0, 40, 0.2f);
			}
			valueImage.setLayoutParams(valueParams);
			valueImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent imageCaptureIntent = new Intent(SubFormEditActivity.this, ImageCaptureActivity.class);
					imageCaptureIntent.putExtra("formFieldId", mobiField.getFormFieldId());
					imageCaptureIntent.putExtra("propertyName", paramName);
					imageCaptureIntent.putExtra("name", mobiField.getName());

					imageParamName = paramName;
					startActivityForResult(imageCaptureIntent, IMAGE_REQUESTCODE);
				}
			});
			tableRow.addView(valueImage);

			tableLayout.addView(tableRow);

			if (value != null && value.trim().length() > 0 && serverIp != null) {
				// A preview is built only when the value contains '/'. A non-empty value without
				// one gets no preview row or map entry, so an image result for that key changes
				// only its hidden value.
				int a = value.indexOf('/');
				if (a != -1) {
					String valuePath = "http://" + serverIp + value;
					tableRow = new TableRow(this);

					tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					tableParam.setMargins(indentation, 4, 4, 2);
					tableRow.setWeightSum(1);

					tableRow.setLayoutParams(tableParam);

					ImageView pic = new ImageView(this);
					layoutParams = new TableRow.LayoutParams(0, 240, 1);

					pic.setLayoutParams(layoutParams);
					pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
					tableRow.addView(pic);

					drawableManager.fetchDrawableOnThread(valuePath, pic, this.getResources().getDrawable(R.drawable.no_image));
					tableLayout.addView(tableRow);

					imageRowMap.put(paramName, tableRow);
					imageViewMap.put(paramName, pic);
				}
			} else {
				// A hidden row is registered for a later capture result to show.
				tableRow = new TableRow(this);

				tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				tableParam.setMargins(indentation, 4, 4, 2);
				tableRow.setWeightSum(1);

				tableRow.setLayoutParams(tableParam);

				ImageView pic = new ImageView(this);
				layoutParams = new TableRow.LayoutParams(0, 240, 1);

				pic.setLayoutParams(layoutParams);
				pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
				tableRow.addView(pic);

				tableLayout.addView(tableRow);

				tableRow.setVisibility(View.GONE);

				imageRowMap.put(paramName, tableRow);
				imageViewMap.put(paramName, pic);
			}
		} else {
			// Types not handled above get a name label and an input view chosen by the switch
			// below.
			TableRow tableRow = new TableRow(this);

			TableLayout.LayoutParams tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
			        LayoutParams.WRAP_CONTENT);
			tableParam.setMargins(indentation, 4, 4, 2);
			tableRow.setLayoutParams(tableParam);
			tableRow.setWeightSum(1);

			TextView headerLabel = new TextView(this);

			TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(0, LayoutParams.FILL_PARENT, .4f);
			headerLabel.setLayoutParams(layoutParams);
			headerLabel.setSingleLine(false);
			int index = field.getIndex();

			// Names longer than 25 characters get text size 14 so they fit the label column.
			if (mobiField.getName() != null && mobiField.getName().length() > 25) {
				headerLabel.setTextSize(14);
			}
			if (mobiField.getRepeatType() != 1) {
				headerLabel.setText(mobiField.getName() + " " + (index + 1));
			} else {
				headerLabel.setText(mobiField.getName());
			}
			tableRow.addView(headerLabel);

			String value = field.getValue();
			switch (mobiField.getFieldTypeId()) {
			// These types get a plain text input, which is checked on save when required.
			case 1:
			case 14:
			case 15:
			case 18:
			case 20:
			case 21: {
				EditText editText = new EditText(this);
				layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, .6f);
				editText.setLayoutParams(layoutParams);
				editText.setText(value);
				addToCustomField(paramName, editText);
				addToMobiFields(mobiField.getFormFieldId(), editText);
				tableRow.addView(editText);
				if (mobiField.isRequired()) {
					requiredFieldMap.put(paramName, mobiField.getName());
				}
				break;
			}
			// The lookup spinner starts with one item holding the stored value, so that value
			// shows until options are loaded through a dependency spinner.
			case 27: {
				Spinner lookupSpinner = new Spinner(this);
				layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, .6f);
				lookupSpinner.setLayoutParams(layoutParams);

				ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(SubFormEditActivity.this,
				        android.R.layout.select_dialog_item);
				arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

				if (value != null && value.length() > 0) {
					arrayAdapter.add(new AdapterItem(0, value));
				} else {
					arrayAdapter.add(new AdapterItem(0, ""));
				}
				lookupSpinner.setAdapter(arrayAdapter);

				tableRow.addView(lookupSpinner);

				String dependantOn = mobiField.getOption("dependantOn");

				List<Long> dependantFieldList = new ArrayList<Long>();
				if (dependantOn != null) {
					// dependantOn is split on commas and each part parsed with default 0, so
					// "12,15" gives [12, 15].
					String[] dependantFieldNames = dependantOn.split(",");
					if (dependantFieldNames != null) {
						for (String dependantFiledName : dependantFieldNames) {
							long fId = StringUtil.getLongValue(dependantFiledName, 0);
							dependantFieldList.add(fId);
						}
					}
				}
				// updateFields() reads this after rendering to attach the listener.
				listenerMap.put(mobiField.getFormFieldId(), dependantFieldList);

				addToCustomField(paramName, lookupSpinner);
				addToMobiFields(mobiField.getFormFieldId(), lookupSpinner);

				// Lets the lookup result reselect the stored value.
				existingLookupFieldValues.put(mobiField.getFormFieldId(), value);
				break;
			}
			// Types 28 and 7 render the same text input with a scan button. The button stores this
			// input in qrCodeField, and the scan result is written into it.
			case 28: {
				final EditText sdsEditText = new EditText(this);
				layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, .4f);
				sdsEditText.setLayoutParams(layoutParams);
				sdsEditText.setText(value);
				addToCustomField(paramName, sdsEditText);
				addToMobiFields(mobiField.getFormFieldId(), sdsEditText);
				tableRow.addView(sdsEditText);

				Button scanButton = new Button(this);
				layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, .2f);
				scanButton.setLayoutParams(layoutParams);
				scanButton.setText(getResources().getString(R.string.icon_text_scan));

				tableRow.addView(scanButton);

				scanButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						qrCodeField = sdsEditText;
						scan(QR_CODE_REQUESTCODE);
					}
				});

				if (mobiField.isRequired()) {
					requiredFieldMap.put(paramName, mobiField.getName());
				}
				break;
			}
			// Same layout as type 28.
			case 7: {
				final EditText qrEditText = new EditText(this);
				layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, .4f);
				qrEditText.setLayoutParams(layoutParams);
				qrEditText.setText(value);
				addToCustomField(paramName, qrEditText);
				addToMobiFields(mobiField.getFormFieldId(), qrEditText);
				tableRow.addView(qrEditText);

				Button scanButton = new Button(this);
				layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, .2f);
				scanButton.setLayoutParams(layoutParams);
				scanButton.setText(getResources().getString(R.string.icon_text_scan));

				tableRow.addView(scanButton);

				scanButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						qrCodeField = qrEditText;
						scan(QR_CODE_REQUESTCODE);
					}
				});

				if (mobiField.isRequired()) {
					requiredFieldMap.put(paramName, mobiField.getName());
				}
				break;
			}
			case 3: {
				// the date picker gets its own row below the label
				tableLayout.addView(tableRow);
				tableRow = new TableRow(this);

				tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				tableParam.setMargins(indentation, 4, 4, 2);
				tableRow.setLayoutParams(tableParam);
				tableRow.setWeightSum(1);

				DatePicker datePicker = new DatePicker(this);
				layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f);
				datePicker.setLayoutParams(layoutParams);
				// The stored value is read as epoch milliseconds. A value that getLongValue reads
				// as 0 or less leaves the picker on the current date.
				Calendar c = Calendar.getInstance();
				long tm = StringUtil.getLongValue(value, 0);
				if (tm > 0) {
					c.setTimeInMillis(tm);
				}
				datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);

				addToCustomField(paramName, datePicker);
				addToMobiFields(mobiField.getFormFieldId(), datePicker);
				tableRow.addView(datePicker);

				break;
			}

			case 4: {

				CheckBox checkbox = new CheckBox(this);
				layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f);
				checkbox.setLayoutParams(layoutParams);
				tableRow.addView(checkbox);

				// Only "1", in any case, checks the box, matching the "1" or "0" saveForm writes.
				checkbox.setChecked(value != null && value.equalsIgnoreCase("1"));

				addToCustomField(paramName, checkbox);
				addToMobiFields(mobiField.getFormFieldId(), checkbox);
				break;
			}

			case 5: {
				EditText editText = new EditText(this);
				layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, .6f);
				editText.setLayoutParams(layoutParams);
				editText.setText(value);
				// Type 5 accepts decimal numbers, and type 2 below accepts whole numbers only.
				editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

				addToCustomField(paramName, editText);
				addToMobiFields(mobiField.getFormFieldId(), editText);
				tableRow.addView(editText);
				if (mobiField.isRequired()) {
					requiredFieldMap.put(paramName, mobiField.getName());
				}
				break;
			}

			case 2: {
				EditText editText = new EditText(this);
				layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, .6f);
				editText.setLayoutParams(layoutParams);
				editText.setText(value);
				editText.setInputType(InputType.TYPE_CLASS_NUMBER);

				addToCustomField(paramName, editText);
				addToMobiFields(mobiField.getFormFieldId(), editText);
				tableRow.addView(editText);
				if (mobiField.isRequired()) {
					requiredFieldMap.put(paramName, mobiField.getName());
				}
				break;
			}

			case 6: {
				Spinner lookupSpinner = new Spinner(this);
				layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, .6f);
				lookupSpinner.setLayoutParams(layoutParams);

				ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(SubFormEditActivity.this,
				        android.R.layout.select_dialog_item);
				arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
				// Options come from the definition's comma-separated metadata. The option equal to
				// the stored value is selected, the last one if several match, and the first when
				// none does.
				Vector<String> options = StringUtil.getCommaSeparatedValues(mobiField.getMetaData());
				int seletedIndex = 0;
				if (options != null && options.size() > 0) {
					int optionIndex = 0;
					for (String option : options) {
						arrayAdapter.add(new AdapterItem(optionIndex, option));
						if (option.equals(value)) {
							seletedIndex = optionIndex;
						}
						optionIndex++;
					}
				}

				lookupSpinner.setAdapter(arrayAdapter);

				if (options != null && seletedIndex < options.size()) {
					lookupSpinner.setSelection(seletedIndex);
				}

				tableRow.addView(lookupSpinner);

				addToCustomField(paramName, lookupSpinner);
				addToMobiFields(mobiField.getFormFieldId(), lookupSpinner);

				break;
			}

			// Any other type gets a plain text input. It is collected on save but is not
			// registered by form field id and is not checked as required.
			default: {
				EditText editText = new EditText(this);
				layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, .6f);
				editText.setLayoutParams(layoutParams);
				editText.setText(value);
				addToCustomField(paramName, editText);
				tableRow.addView(editText);
				break;
			}
			}
			tableLayout.addView(tableRow);
			// Repeatable fields get an add row after the repeat that reports it is the last index.
			if (mobiField.getRepeatType() != 1) {
				if (field.isLastIndex()) {
					tableRow = new TableRow(this);
					tableParam = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					tableParam.setMargins(10, 10, 2, 10);
					tableRow.setWeightSum(1);

					tableRow.setLayoutParams(tableParam);
					{
						TextView emptyLabel = new TextView(this);
						layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
						emptyLabel.setLayoutParams(layoutParams);
						tableRow.addView(emptyLabel);
					}
					{
						ImageView addImage = new ImageView(this);
						addImage.setImageDrawable(getResources().getDrawable(R.drawable.add_selector));
						TableRow.LayoutParams valueParams = null;
						valueParams = new TableRow.LayoutParams(0, 70, 0.4f);
						addImage.setLayoutParams(valueParams);

						addImage.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								if (filledForm != null) {
									List<ParcelableFilledField> fieldList = filledForm.getFieldList();
									// The new index is the number of fields with the same form
									// field id, so with indexes 0 and 1 present the new field gets
									// 2.
									int index = 0;
									if (fieldList != null) {
										for (ParcelableFilledField mf : filledForm.getFieldList()) {
											if (mf.getFormFieldId() == field.getFormFieldId()) {
												index++;
											}
										}
									}
									// The field goes into this screen's node and, in a child
									// screen, into the matching root node, then the inputs are
									// copied into the tree, since the rebuild renders from the
									// tree.
									ParcelableFilledField newfilledField = field.createEmptyFilledField(index);
									filledForm.addFilledField(newfilledField);
									if (filledForm != superFilledForm) {
										updateSuperFilledForm(superFilledForm, newfilledField);
									}
									updatFilledFormsBeforeTransitionToSubForm();
									// keep entered values while the form is rebuilt
									previousCustomFields = customFields;
									// previousCustomFields points at the same map as customFields,
									// so each addToCustomField call finds the old view for a key
									// before putting the new one.
									updateFields();
									previousCustomFields = null;
								}
							}
						});

						tableRow.addView(addImage);
					}

					{
						TextView emptyLabel1 = new TextView(this);
						layoutParams = new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f);
						emptyLabel1.setLayoutParams(layoutParams);
						tableRow.addView(emptyLabel1);
					}
					tableLayout.addView(tableRow);
				}
			}
		}
	}

	/**
	 * Registers an input under its path key. During a repeat-add rebuild it first copies the check
	 * state or text of the view previously under that key. Only check boxes and text fields are
	 * copied, and the new view is cast to the old view's type.
	 */
	public void addToCustomField(String paramName, View view) {
		if (previousCustomFields != null) {
			View pView = previousCustomFields.get(paramName);
			if (pView != null) {
				if (pView instanceof CheckBox) {
					CheckBox pCheckbox = (CheckBox) pView;
					boolean b = pCheckbox.isChecked();
					CheckBox checkBox = (CheckBox) view;
					checkBox.setChecked(b);
					view = checkBox;
				} else if (pView instanceof EditText) {
					String val = ((EditText) pView).getText().toString();
					EditText editText = (EditText) view;
					editText.setText(val);
					view = editText;
				}
			}
		}
		customFields.put(paramName, view);
	}

	/**
	 * For repeated fields a later row replaces the earlier view.
	 */
	public void addToMobiFields(Long formFieldId, View view) {
		mobiFormFields.put(formFieldId, view);
	}

	/**
	 * Fetches the definitions again. The refresh flag makes the definitions branch fetch the tree
	 * again even though one is loaded.
	 */
	public void manualRefreshForm() {
		this.refresh = true;
		getWorkOrderForms();
	}

	/**
	 * Fetches only the tree again; its branch then finds filledForm in the new tree by id.
	 */
	public void refreshForm() {
		refresh = true;
		getFilledForm();
	}

	/**
	 * Handles the results of child screens by request code; a result code other than RESULT_OK
	 * changes nothing for every code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == BACKTO_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				boolean backToResult = intent.getBooleanExtra("BACKTO_RESULT", false);
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					boolean cancelled = intent.getBooleanExtra("cancelled", false);
					if (!cancelled) {
						// When this screen's form has the root's form id, the returned root
						// becomes the edited node. Otherwise the node is found in the new tree by
						// filled form id, or by path key when it has no id yet. The table is then
						// rebuilt.
						if (bundle.containsKey("updateFilledForm")) {
							this.superFilledForm = bundle.getParcelable("updateFilledForm");
							removeKeySet.clear();
							if (superFilledForm.getFormId() == filledForm.getFormId()) {
								filledForm = superFilledForm;
							} else {
								if (filledForm.getFilledFormId() > 0) {
									checkAndUpdateFilledForm(superFilledForm);
								} else {
									checkAndUpdateFilledFormWithMax(superFilledForm, null);
								}
							}
							updateFields();
						}
					} else {
						// Only a positive index and form field id remove a field, so a cancelled
						// add at index 0 keeps its empty field.
						int sfIndex = intent.getIntExtra("fIndex", -1);
						long formFieldId = intent.getLongExtra("formFieldId", 0);
						if (formFieldId > 0 && sfIndex > 0) {
							removeFieldFromFilledForm(formFieldId, sfIndex);
						}
					}
				}
			}
		} else if (requestCode == QR_CODE_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				// Writes the scanned text into the field whose scan button was pressed last.
				String contents = intent.getStringExtra("SCAN_RESULT");
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				qrCodeField.setText(contents);

			}
		} else if (requestCode == SIGNATURE_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				// The signature result becomes the hidden value of the remembered key, the preview
				// row is shown, and the image is loaded from the returned path.
				String signature = intent.getStringExtra("SIGNATURE_RESULT");
				String signPath = intent.getStringExtra("SIGNATURE_PATH");
				hiddenFields.put(signatureParamName, signature);

				TableRow tableRow = signatureRowMap.get(signatureParamName);
				ImageView pic = signatureImageViewMap.get(signatureParamName);

				if (tableRow != null) {
					tableRow.setVisibility(View.VISIBLE);
				}

				if (pic != null && signPath != null && signPath.trim().length() > 0) {
					String valuePath = "http://" + serverIp + signPath;

					drawableManager.fetchDrawableOnThread(valuePath, pic, this.getResources().getDrawable(
					        R.drawable.no_image));
				}
			}
		} else if (requestCode == IMAGE_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String image = intent.getStringExtra("IMAGE_RESULT");
				String imagePath = intent.getStringExtra("IMAGE_PATH");
				// The image result becomes the hidden value of the remembered key, which overrides
				// any text collected under it.
				hiddenFields.put(imageParamName, image);
				log.debug(LOG_TAG, "IMAGE_RESULT" + image + " for " + imageParamName);

				TableRow tableRow = imageRowMap.get(imageParamName);
				ImageView pic = imageViewMap.get(imageParamName);

				logService.debug("img path returned", imagePath);
				// A returned server path loads the preview over the network; otherwise a local
				// file path, if given, is decoded and shown directly.
				if (pic != null && imagePath != null && imagePath.trim().length() > 0) {

					if (tableRow != null) {
						tableRow.setVisibility(View.VISIBLE);
						String valuePath = "http://" + serverIp + imagePath;
						drawableManager.fetchDrawableOnThread(valuePath, pic, this.getResources().getDrawable(R.drawable.no_image));
					}
				} else {
					String uri = intent.getStringExtra("IMAGE_LOCAL_PATH");

					if (uri != null && uri.trim().length() > 0) {
						File imagePathFile = new File(uri);
						if (imagePathFile.exists()) {
							log.info(LOG_TAG, "captured image uri data: " + uri);
							try {
								// The file is decoded through BitmapResizer with 50 as its second
								// argument. A decoding error is logged and the preview stays as it
								// was.
								Bitmap bitmap = BitmapResizer.decodeFile(imagePathFile, 50);
								if (pic != null && bitmap != null) {
									tableRow.setVisibility(View.VISIBLE);
									pic.setImageBitmap(bitmap);
								}
							} catch (Exception e) {
								log.error(LOG_TAG, "failed to retieve the image file: " + uri);
							}
						} else {
							log.error(LOG_TAG, "failed to retieve image fiel : " + uri);
						}
					}
				}
			}
		} else if (requestCode == PRODUCT_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				boolean isCancelled = intent.getBooleanExtra("cancelled", false);
				if (!isCancelled) {

					String fieldKey = intent.getStringExtra("fieldKey");
					// A returned product is stored in hidden values and on the remembered field,
					// then the table is rebuilt so the summary shows it.
					ParcelableFormFilledProduct filledProduct = intent.getParcelableExtra("filledProduct");
					if (filledProduct != null) {
						addFilledProductFieldToHiddenFields(filledProduct, fieldKey);
						if (filledProductField != null) {
							filledProductField.setFilledProduct(filledProduct);
							updateFields();
						}
					}
				} else {
					// The filledFormFieldId extra carries the definition's form field id set when
					// the capture started; positive values with an index above 0 remove the added
					// field.
					int sfIndex = intent.getIntExtra("fIndex", -1);
					long formFieldId = intent.getLongExtra("filledFormFieldId", 0);
					if (formFieldId > 0 && sfIndex > 0) {
						removeFieldFromFilledForm(formFieldId, sfIndex);
					}
				}
			}
		}
	}

	/**
	 * Removes the field only from filledForm, not from any separate node of the root tree.
	 */
	private void removeFieldFromFilledForm(long formFieldId, int sfIndex) {
		filledForm.removeFilledField(formFieldId, sfIndex);
	}

	/**
	 * Stores the product details as hidden values under fieldKey plus a suffix, so fieldKey "57i0"
	 * gives "57i0_id", "57i0_price", "57i0_qty" and so on. The bare key gets "0" only when absent,
	 * so a filled form field id stored there by createRow is kept.
	 */
	private void addFilledProductFieldToHiddenFields(ParcelableFormFilledProduct filledProduct, String fieldKey) {
		String name;
		String value;

		if (filledProduct != null) {
			if (!hiddenFields.containsKey(fieldKey)) {
				name = fieldKey;
				value = "0";
				hiddenFields.put(name, value);

			}

			name = fieldKey + "_id";
			value = filledProduct.getId() + "";
			hiddenFields.put(name, value);

			name = fieldKey + "_price";
			value = filledProduct.getPrice() + "";
			hiddenFields.put(name, value);

			name = fieldKey + "_rebate";
			value = filledProduct.getRebate() + "";
			hiddenFields.put(name, value);

			name = fieldKey + "_rebatePercent";
			value = filledProduct.getRebatePercent() + "";
			hiddenFields.put(name, value);

			name = fieldKey + "_qty";
			value = filledProduct.getQty() + "";
			hiddenFields.put(name, value);

			name = fieldKey + "_sn";
			value = filledProduct.getSerialNumbers() + "";
			hiddenFields.put(name, value);

			name = fieldKey + "_productId";
			value = filledProduct.getProductId() + "";
			hiddenFields.put(name, value);

		}
	}

	/**
	 * Detaches the table's views and unbinds drawables from every view this screen still holds in
	 * its maps, then clears the maps, drops the drawable manager and requests garbage collection.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (tableLayout != null) {
			tableLayout.removeAllViews();
		}

		// Unbinds from the layout root as well as from the views held in the maps below.
		unbindDrawables(findViewById(R.id.form_edit_root));

		if (customFields != null) {
			for (String key : customFields.keySet()) {
				View view = customFields.get(key);
				unbindDrawables(view);
			}
			customFields.clear();
		}

		if (previousCustomFields != null) {
			for (String key : previousCustomFields.keySet()) {
				View view = previousCustomFields.get(key);
				unbindDrawables(view);
			}
			previousCustomFields.clear();
		}

		if (mobiFormFields != null) {
			for (Long key : mobiFormFields.keySet()) {
				View view = mobiFormFields.get(key);
				unbindDrawables(view);
			}
			mobiFormFields.clear();
		}

		if (imageViewMap != null) {
			for (String key : imageViewMap.keySet()) {
				ImageView view = imageViewMap.get(key);
				unbindDrawables(view);
			}
			imageViewMap.clear();
		}

		if (signatureImageViewMap != null) {
			for (String key : signatureImageViewMap.keySet()) {
				ImageView view = signatureImageViewMap.get(key);
				unbindDrawables(view);
			}
			signatureImageViewMap.clear();
		}

		if (imageRowMap != null) {
			for (String key : imageRowMap.keySet()) {
				TableRow row = imageRowMap.get(key);
				unbindDrawables(row);
			}
			imageRowMap.clear();
		}

		if (signatureRowMap != null) {
			for (String key : signatureRowMap.keySet()) {
				TableRow row = signatureRowMap.get(key);
				unbindDrawables(row);
			}
			signatureRowMap.clear();
		}

		if (drawableManager != null) {
			drawableManager = null;
		}

		System.gc();
	}
}
