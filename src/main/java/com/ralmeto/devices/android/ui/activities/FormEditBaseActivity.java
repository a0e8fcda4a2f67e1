/*
 * Builds editable form screens row by row from form definitions and filled-field values, then
 * reads the widgets back into the filled forms. generateFormAndFieldMaps indexes definitions by
 * id. createForm and createRow turn each filled field into table rows and register its input
 * widget in customFields under a key made of form key, field id and repeat index. saveForms,
 * saveForm and getUpdatedFieldValues later read those widgets, merged with hiddenFields and picked
 * ids, back into values. Pickers, scanners and capture screens run as child activities whose
 * results onActivityResult writes into the field remembered at launch; server queries return
 * through updateFields.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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
import android.widget.TimePicker;
import android.widget.Toast;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.util.DevicePrintingTemplateUtil;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PreFilledObjectInterface;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFieldLookup;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFormFilledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNameValue;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.services.model.util.ValidationObject;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.controls.ScreenControl;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.ralmeto.devices.android.widget.media.BitmapResizer;

import java.io.File;
import java.lang.reflect.Method;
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

public abstract class FormEditBaseActivity extends BaseActivity {
    private final static LogService log = AndroidLogFactory.getLogService();
    private final static String LOG_TAG = FormEditBaseActivity.class.getName();
    /**
     * Request codes passed to startActivityForResult or scan. onActivityResult tells the returning
     * activity apart only by these values, so each must stay distinct from the others, including
     * BACKTO_REQUEST_CODE further down.
     */
    protected static final int QR_CODE_REQUESTCODE = 1956;
    protected static final int SIGNATURE_REQUESTCODE = 1957;
    protected static final int IMAGE_REQUESTCODE = 1958;
    protected static final int PRODUCT_REQUESTCODE = 1959;
    private static final int SELECT_CUSTOMER_REQUESTCODE = 1966;
    private static final int SELECT_ASSET_REQUESTCODE = 1967;
    private static final int SELECT_USER_REQUESTCODE = 1968;
    private static final int SELECT_STORE_REQUESTCODE = 1969;
    private static final int SELECT_GENERIC_ENTITY_REQUESTCODE = 1999;
    private static final int MQR_CODE_REQUESTCODE=1965;
    protected boolean busyScrolling;

    public boolean isBusyScrolling() {
        return busyScrolling;
    }
    public void setBusyScrolling(boolean busyScrolling) {
        this.busyScrolling = busyScrolling;
    }
    /**
     * Form definitions to index. generateFormAndFieldMaps walks this list, and a null list leaves
     * both definition maps empty, so every filled field would then be logged as missing its
     * definition and skipped.
     */
    protected List<ParcelableMobiForm> workOrderForms = null;
    /**
     * Loads server image URLs into the preview views of signature and image rows, given the
     * no_image drawable as a fallback.
     */
    protected DrawableManager drawableManager = new DrawableManager();
    /**
     * Definitions by form id and by form field id, including those of nested sub forms.
     * createForm, updateFilledForm and updatePreFilledFields resolve filled data through these
     * maps, so they must be filled before any of them runs.
     */
    protected Map<Long,ParcelableMobiForm> formMap = new HashMap<Long,ParcelableMobiForm>();
    protected Map<Long,ParcelableMobiField> fieldMap = new HashMap<Long,ParcelableMobiField>();
    /**
     * Target of the plain scan button. onActivityResult writes a QR result here only when
     * selectDataSourceQrCodeField is null, which that button ensures by clearing it before
     * scanning.
     */
    protected EditText qrCodeField = null;
    /**
     * Each selectXField and xFieldParamName pair remembers which widget and property key opened a
     * picker activity. The matching onActivityResult branch writes the returned name into that
     * widget and the returned id into fieldParamRealValueMap under that key.
     */
    private EditText selectCustomerField=null;
    /**
     * Property keys of the signature or image row whose capture activity is open. The result is
     * stored in hiddenFields under this key and shown in the row and view found under it in
     * signatureRowMap, signatureImageViewMap, imageRowMap or imageViewMap.
     */
    protected String signatureParamName="";
    protected String imageParamName="";
    private String customerFieldParamName="";
    private String assetFieldParamName="";
    private String genericEntityFieldParamName="";
    private String storeFieldParamName="";
    private EditText selectAssetField=null;
    private EditText selectUserField=null;
    private EditText selectStoreField=null;
    private EditText selectGenericEntityField=null;
    
    
    /**
     * Preview rows and image views keyed by property key. createRow may add them hidden (GONE) so
     * that a later capture result can make them visible and fill them.
     */
    protected HashMap<String,TableRow> signatureRowMap = new HashMap<String,TableRow>();
    protected HashMap<String,ImageView> signatureImageViewMap = new HashMap<String,ImageView>();
    protected HashMap<String,TableRow> imageRowMap = new HashMap<String,TableRow>();
    protected HashMap<String,ImageView> imageViewMap = new HashMap<String,ImageView>();

    /**
     * Property key to field label for each required field. The save methods look keys up here and
     * use the label in the error text they build.
     */
    protected Map<String,String> requiredFieldMap = new HashMap<String,String>();
    /**
     * Keys of required lists whose first option counts as no answer: when the selected item has id
     * 0 the field is reported missing.
     */
    private Set<String> requiredFirstFieldInvalidSet = new HashSet<String>();
    /**
     * Free-text boxes shown under choice lists that offer an other item. Their text is saved
     * instead of the item name when the selected item has id -1.
     */
    private Map<String,EditText> otherFieldMap=new HashMap<String,EditText>();
    /**
     * Formats dates for lookup requests and for the date part that the date-time dialogs write.
     */
    final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
    private Map<String,List<ValidationObject>> requiredValidationMap = new HashMap<String,List<ValidationObject>>();
    /**
     * When false the form is being filled for the first time, and createRow skips fields flagged
     * doNotShowOnAdd; when true those fields are shown.
     */
    protected boolean editMode=false;
    /**
     * Input view per form field id, used by lookups, dependencies, computed fields and query
     * results. A repeated field keeps only the view of the last instance built, since put replaces
     * the earlier one.
     */
    protected Map<Long,View> mobiFormFields = new HashMap<Long,View>();
    /**
     * The value each lookup field had when built, used to reselect it when server results replace
     * the list's items.
     */
    protected Map<Long,String> existingLookupFieldValues = new HashMap<Long,String>();
    /**
     * For a lookup field, the ids of the fields it depends on. createForm attaches to the last of
     * these the listeners that rerun the lookup.
     */
    protected Map<Long,List<Long>> listenerMap = new HashMap<Long,List<Long>>();
    /**
     * Input widget per property key; this is the map the save methods read. previousCustomFields
     * is set only while a rebuild runs, so addToCustomField can copy entered values into the new
     * widgets.
     */
    protected HashMap<String,View> customFields = new HashMap<String,View>();
    protected HashMap<String,View> previousCustomFields = new HashMap<String,View>();
    
    /**
     * Values with no input widget holding them, such as signatures, images and product data, keyed
     * like customFields. The save methods merge these over widget values.
     */
    protected HashMap<String,String> hiddenFields = new HashMap<String,String>();
    
    /**
     * dateFormat writes DatePicker values on save; dateTimeFormat parses stored date-time text and
     * shows date-time fields.
     */
    protected SimpleDateFormat dateFormat=new SimpleDateFormat("MM/dd/yyyy");
    protected SimpleDateFormat dateTimeFormat=new SimpleDateFormat("MM/dd/yyyy HH:mm");

    protected static final int BACKTO_REQUEST_CODE = 1313;
    /**
     * Set by the scan button of a search field: after the scan the result goes into
     * selectDataSourceQrCodeField and this search button is clicked, which runs the search for the
     * scanned text.
     */
    private ImageView selectDataSourcePerformClick = null;
    /**
     * Ids of fields rendered as searchable choice fields (type 28).
     */
    private Set<Long> selectDataSourceSet = new HashSet<Long>();
    private EditText selectDataSourceQrCodeField = null;
    /**
     * When true, a returning single-image result rebuilds the form so that a newly added repeated
     * image instance appears.
     */
    private boolean onImageAddUpdate = false;
    /**
     * Extra product values merged by updatFilledFormsBeforeTransitionToSubForm when no required
     * field is missing.
     */
    private HashMap<String, String> productHiddenFields = new HashMap<String,String>();
    /**
     * Number and decimal field definitions by property key.
     */
    private Map<String,ParcelableMobiField> typeFieldMap = new HashMap<String,ParcelableMobiField>();
    /**
     * Form whose filled values answer __FORM__. references in getPreFillSource; multi-image
     * results also add their extra image instances to it.
     */
    protected ParcelableFilledForm defaultFilledForm;
    /**
     * Table that a single-image result rebuilds into when onImageAddUpdate is set.
     */
    protected TableLayout customPropertiesTableLayout;
    protected Activity parent;
    /**
     * Stored values, such as ids, for picker and user fields whose widgets show display names.
     * getUpdatedFieldValues merges this map last, so the stored id wins over the shown text.
     */
    private Map<String,String> fieldParamRealValueMap = new HashMap<String,String>();
    private EditText mqrCodeField=null;
    /**
     * Filled field that an open image capture updates with its result; set just before the capture
     * starts.
     */
    private ParcelableFilledField imageField;
    /**
     * Form and form key of the last createForm call; updatePreFilledFields and the image-result
     * rebuild work on these.
     */
    private ParcelableFilledForm customFieldsForm;
    private String customFieldsFormKey;
    
    /**
     * Layout weights of the label and value cells out of each row's weight sum of 1.0, so by
     * default the label takes 30% and the value 70%.
     */
    protected float formFieldLabelWidth=0.3f;
    protected float formFieldValueWidth=0.7f;
    /**
     * Display names matching the entries of fieldParamRealValueMap.
     */
    private Map<String,String> fieldParamRealDisplayValueMap = new HashMap<String, String>();
    /**
     * Computed fields: the field ids each expression depends on, the EditText showing the result
     * and the expression itself, all keyed by the computed field's form field id.
     */
    private Map<Long,List<Long>> computeListenerMap = new HashMap<Long,List<Long>>();
    private Map<Long,EditText> computeFieldMap = new HashMap<Long,EditText>();
    private Map<Long,String> computeSourceMap = new HashMap<Long,String>();
    /**
     * API name of the field whose picker is open; onActivityResult passes it to
     * updatePreFilledFields so dependent fields can copy properties of the pick.
     */
    private String selectedApiName;
    
    /**
     * Number and decimal edit texts keyed by "__FORM__." plus API name; getPreFillSource reads
     * their live text when defaultFilledForm is not set.
     */
    private Map<String,EditText> fieldApiEditTextdMap=new HashMap<String,EditText>();
    /**
     * Product field state; a product result in onActivityResult attaches the chosen product to
     * filledProductField.
     */
    protected ParcelableMobiField productField;
    protected ParcelableFilledField filledProductField;
    /**
     * Users shown by user lookup fields; filled by the QUERY_GET_RECIPIENTS result in
     * updateFields.
     */
    protected List<ParcelableRecipient> customFieldUserList;
    /**
     * Filled field that an open signature capture updates with the returned path.
     */
    private ParcelableFilledField signatureField;
    
    /**
     * Rebuilds both definition maps from workOrderForms. It must run before createForm, since rows
     * whose definition is missing from fieldMap are logged and skipped.
     */
    protected void generateFormAndFieldMaps() {
        formMap.clear();
        fieldMap.clear();

        if (workOrderForms != null) {
            for (ParcelableMobiForm form : workOrderForms) {
                addFormAndFieldsToMap(form);
            }
        }
    }

    /**
     * Requests the recipient list without a progress dialog and without error processing. The
     * result arrives in updateFields as QUERY_GET_RECIPIENTS, which fills customFieldUserList.
     */
    public void getCustomFieldsUserList(){
        BaseQueryRequestDTO createReq = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.setShowProgressDialog(false);
        baseAsyncTask.execute(createReq);
        
    }
    /**
     * Adds the form and all its field definitions, recursing into sub form definitions. A later
     * form or field with the same id replaces the earlier entry.
     */
    protected void addFormAndFieldsToMap(ParcelableMobiForm form) {

        formMap.put(form.getId(), form);
        if (form.getFieldList() != null) {
            for (ParcelableMobiField field : form.getFieldList()) {
                fieldMap.put(field.getFormFieldId(), field);
                // sub form fields carry their own form definition
                if (field.getFieldTypeId() == 9) {
                    if (field.getSubForm() != null) {
                        addFormAndFieldsToMap(field.getSubForm());
                    }
                }
            }
        }
    }

    /**
     * Clears the table first so the rows of an earlier build don't stay above the new ones; used
     * for rebuilds after adding a repeat instance or an image.
     */
    protected void createEditForm(ParcelableFilledForm filledForm, TableLayout tableLayout, String formKey, final Activity context) {
        tableLayout.removeAllViews();
        createForm(filledForm, tableLayout, formKey, context);
    }
    /**
     * Renders every shown field of the filled form into the table, then wires dependency
     * listeners. Fields without a definition are logged and skipped, fields flagged
     * doNotShowOnDevice are left out. computeListenerMap is cleared first because createRow
     * refills it for the computed fields of this form, and updateComputed runs last so its
     * listeners see the complete map.
     */
    protected void createForm(ParcelableFilledForm filledForm, TableLayout tableLayout, String formKey, final Activity context) {
        ParcelableMobiForm form = formMap.get(filledForm.getFormId());
        
        
        TableRow tableRow = new TableRow(this);
        TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        tableLayoutParams.setMargins(2, 10, 10, 10);
        tableRow.setWeightSum(1.0f);
        tableRow.setLayoutParams(tableLayoutParams);
        
        // create name cell

        TextView nameTextView = new TextView(this);
        nameTextView.setLayoutParams(new TableRow.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
        nameTextView.setText((form != null) ? form.getName() : "");
        nameTextView.setTextAppearance(this, R.style.edit_name_text);
        nameTextView.setTextAppearance(this, R.style.formHeaderAppearance);
        tableRow.addView(nameTextView);
        if(computeListenerMap!=null)
        {
            computeListenerMap.clear();
        }
        
        // Remembered for updatePreFilledFields and for the rebuild after an image result.
        this.customFieldsForm=filledForm;
        this.customFieldsFormKey=formKey;
        
        List<ParcelableFilledField> filledFieldList = filledForm.getFieldList();
        if (filledFieldList != null) {
            for (ParcelableFilledField filledField : filledFieldList) {
                ParcelableMobiField mobiField = fieldMap.get(filledField.getFormFieldId());
                if (mobiField == null) {
                    log.error(LOG_TAG, "FormField definition not found for " + filledField.getFormFieldId());
                } else {
                    boolean doNotShowOnDevice = mobiField.isDoNotShowOnDevice();
                    if (!doNotShowOnDevice) {
                        // Indentation 2 becomes the left margin of each top-level row.
                        createRow(tableLayout, filledField, mobiField, formKey, 2, context, filledForm);
                    }
                }
            }
        }
        
        // Only the last field in each dependency list triggers the lookup. For a lookup field
        // depending on "12,15", field 15 alone gets listeners, and they call
        // getLookupValuesForField with both ids. Dependencies that are checkboxes or date pickers
        // get no listener here.
        if (listenerMap != null) {
            for (final Long fieldId : listenerMap.keySet()) {
                final List<Long> dependantFieldIdList = listenerMap.get(fieldId);
                int idex = 0;
                for (Long dependantFieldId : dependantFieldIdList) {
                    View view = mobiFormFields.get(dependantFieldId);
                    if (view != null) {
                        if (idex == (dependantFieldIdList.size() - 1)) {
                            if (view instanceof EditText) {
                                EditText editText = (EditText) view;
                                // setOnEditorActionListener and setOnFocusChangeListener keep a
                                // single listener each, so these replace the keyboard-hiding
                                // listeners createRow set on this field, and updateComputed may
                                // replace them again if the field also feeds a computed value.
                                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                                    @Override
                                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                                            getLookupValuesForField(fieldId, dependantFieldIdList);
                                            return true;
                                        }
                                        return false;
                                    }
                                });
                                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        // Runs on both gaining and losing focus, so the lookup is
                                        // sent each time focus moves in or out.
                                        getLookupValuesForField(fieldId, dependantFieldIdList);

                                    }
                                });
                            } else if (view instanceof CheckBox) {
                                CheckBox checkBox = (CheckBox) view;
                            } else if (view instanceof DatePicker) {
                                DatePicker datePicker = (DatePicker) view;
                            } else if (view instanceof Spinner) {
                                Spinner spinner = (Spinner) view;
                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                        getLookupValuesForField(fieldId, dependantFieldIdList);

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> arg0) {
                                    }
                                });
                            }
                        }
                    }
                    idex++;
                }
            }
        }

        // Must come after all rows exist, since it finds dependency views in mobiFormFields.
        updateComputed();
    }

    /**
     * Appends the rows for one filled field and registers its widgets. The property key built
     * first identifies the value along the whole save path; the field type picks the layout. Most
     * types get a label cell and a value cell, some push the value onto a row of its own, and
     * repeated fields get an add-more row under their last instance. Fills customFields,
     * mobiFormFields, requiredFieldMap and the other lookup maps as it goes.
     */
    public void createRow(final TableLayout tableLayout, final ParcelableFilledField filledField, final ParcelableMobiField mobiField,
            final String formKey, int indentation, final Activity context, final ParcelableFilledForm filledForm) {
        RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
        // Key tying widgets to values: with formKey "wo", form field 42 and index 0 it is
        // "wo_42i0"; with an empty or blank formKey it is "42i0". updateForm and
        // updatePreFilledFields build the same key, so its format must stay in step with theirs.
        final String propertyName = (formKey!=null && formKey.trim().length()>0)? formKey+"_"+filledField.getFormFieldId()+"i"+filledField.getIndex():filledField.getFormFieldId()+"i"+filledField.getIndex();
        long fieldTypeId=mobiField.getFieldTypeId();
        // Types 9, 26, 12, 22, 23, 19 and 24 get no row from this method. In add mode (editMode
        // false) fields flagged doNotShowOnAdd are skipped; in edit mode they are shown.
        if ((fieldTypeId != 9)
                && (fieldTypeId != 26)
                && (fieldTypeId != 12)
                && (fieldTypeId != 22)
                && (fieldTypeId != 23)
                && (fieldTypeId != 19)
                && (fieldTypeId != 24)
                && ( (editMode)||
                   ( (!editMode) &&
                     (!mobiField.isDoNotShowOnAdd()) ))){
            // Type 11 is a header row showing the field name; http or https text in it becomes a
            // tappable link.
            if (fieldTypeId == 11) {
                TableRow headerRow = new TableRow(this);
                TableLayout.LayoutParams headerRowParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
                headerRowParams.setMargins(indentation, 4, 4, 4);
                headerRow.setWeightSum(1.0f);
                headerRow.setLayoutParams(headerRowParams);
                TextView view = new TextView(this);
                view.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                        1.0f));
                view.setText(mobiField.getName());
                if (mobiField.getName().contains("http://") || mobiField.getName().contains("https://")) {
                    Linkify.addLinks(view, Linkify.WEB_URLS);
                }
                headerRow.addView(view);
                view.setTextAppearance(this, R.style.tableHeaderAppearance);
                tableLayout.addView(headerRow);
            } else if (fieldTypeId == 10) {
                TableRow lineRow = new TableRow(this);
                TableLayout.LayoutParams lineRowParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
                lineRowParams.setMargins(indentation, 4, 4, 4);
                lineRow.setWeightSum(1.0f);
                lineRow.setLayoutParams(lineRowParams);
                ImageView imgView = new ImageView(this);
                imgView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                        1.0f));
                imgView.setImageDrawable(getResources().getDrawable(R.drawable.line_black));
                lineRow.addView(imgView);
                tableLayout.addView(lineRow);
            } else if (fieldTypeId == 16) {
                TableRow lineRow = new TableRow(this);
                TableLayout.LayoutParams lineRowParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
                lineRowParams.setMargins(indentation, 4, 4, 4);
                lineRow.setWeightSum(1.0f);
                lineRow.setLayoutParams(lineRowParams);
                TextView view = new TextView(this);
                view.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                        1.0f));
                lineRow.addView(view);
                tableLayout.addView(lineRow);
            } else if (fieldTypeId == 13) {
                TableRow expressionRow = new TableRow(this);
                TableLayout.LayoutParams expressionRowParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
                expressionRowParams.setMargins(indentation, 4, 4, 4);
                expressionRow.setWeightSum(1.0f);
                expressionRow.setLayoutParams(expressionRowParams);

                TextView view = new TextView(this);
                view.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                        0.4f));
                view.setText(mobiField.getName());
                expressionRow.addView(view);

                EditText editText = new EditText(this);
                editText.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                        0.6f));
                editText.setText(filledField.getValue());

                // Registering it in customFields means the computed value is read and saved like
                // any other text field.
                addToCustomField(propertyName, editText);

                // dependantOn is a comma list of form field ids, each parsed with 0 for text that
                // doesn't parse: "12,15" gives [12, 15], "12,x" gives [12, 0].
                if (mobiField.getDependantOn() != null && mobiField.getDependantOn().trim().length()>0) {
                    String value = mobiField.getDependantOn();
                    List<Long> dependantFieldIdList = new ArrayList<Long>();
                    if (value != null) {
                        String[] values = value.split(",");
                        if (values != null) {
                            for (String singleValue : values) {
                                dependantFieldIdList.add(StringUtil.getLongValue(singleValue, 0L));
                            }
                        }
                    }

                    computeListenerMap.put(mobiField.getFormFieldId() , dependantFieldIdList);
                }
                String exp = mobiField.getPreFillSource();
                computeFieldMap.put(mobiField.getFormFieldId(), editText);
                computeSourceMap.put(mobiField.getFormFieldId(), exp);
                // The stored value set above is overwritten by the expression result, rounded to
                // three decimals by StringUtil.
                double calcVal = evaluateExpression(exp);
                editText.setText("" + StringUtil.getDecimalStringRoundTo3(calcVal));     
                if(mobiField.isReadOnlyOnDevice()){
                    editText.setEnabled(false);
                }

                expressionRow.addView(editText);
                tableLayout.addView(expressionRow);
            } else if (fieldTypeId == 17) {
                TableRow autoPopulateTableRow = new TableRow(this);
                TableLayout.LayoutParams autoPopulateRowParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
                autoPopulateRowParams.setMargins(indentation, 4, 4, 4);
                autoPopulateTableRow.setWeightSum(1.0f);
                autoPopulateTableRow.setLayoutParams(autoPopulateRowParams);

                TextView view = new TextView(this);
                view.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f));
                view.setText(mobiField.getName());
                autoPopulateTableRow.addView(view);

                TextView dataView = new TextView(this);
                dataView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f));
                dataView.setText(filledField.getValue());
                autoPopulateTableRow.addView(dataView);

                tableLayout.addView(autoPopulateTableRow);

            } else if (fieldTypeId == 8) {

                TableRow formRow = new TableRow(this);
                TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
                rowParams.setMargins(indentation, 4, 4, 4);
                formRow.setWeightSum(1.0f);
                formRow.setLayoutParams(rowParams);
                if(mobiField.isRequired()){
                    requiredFieldMap.put(propertyName, mobiField.getName());  
                }

                TextView view = new TextView(this);
                view.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f));
                view.setText(mobiField.getName());
                if(mobiField.isRequired()){
                    view.append(" *");
                }
                formRow.addView(view);

                String signature = filledField.getValue();
                if(!mobiField.isReadOnlyOnDevice()){
                    ImageView selectSign = new ImageView(this);
                    // An existing signature shows the edit icon, an empty one the add icon, each
                    // through getDrawableId with the named fallback drawable.
                    if (signature != null && signature.trim().length()>0) {
                        selectSign.setImageDrawable(this.getResources().getDrawable(
                                getDrawableId("add_selector", R.drawable.edit_selector)));
                    } else {
                        selectSign.setImageDrawable(this.getResources().getDrawable(
                                getDrawableId("add_selector", R.drawable.add_selector)));
                    }
                    ScreenControl.getScreenSize(this);
                    selectSign.setLayoutParams(getImageLayoutParams());
                    // Remembers the key and the filled field before launching, so the
                    // SIGNATURE_REQUESTCODE branch of onActivityResult knows where the result
                    // belongs.
                    selectSign.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(context, SignatureCaptureActivity.class);
                            intent.putExtra("propertyName", propertyName);
                            intent.putExtra("name", mobiField.getName());
                            intent.putExtra("formFieldId", mobiField.getFormFieldId());
                            signatureParamName=propertyName;
                            signatureField=filledField;
                            startActivityForResult(intent, SIGNATURE_REQUESTCODE);
                        }
                    });
                    formRow.addView(selectSign);
                }

                tableLayout.addView(formRow);
                // show signature image, if signature not null/empty
                if (signature != null && signature.trim().length() > 0 && serverIp!=null) {
                    Bitmap bitmap = null;
                    String imgUrl= null;
                    if (signature.indexOf("/clientImages")!=-1) {
                        imgUrl = getHttpProtocol()+ serverIp + signature;
                    } else {
                        // this is locally generated image
                        String path = filledField.getPath();
                        if (path != null && path.trim().length()>0) {
                            if (path.indexOf("/clientImages")!=-1) {
                                imgUrl = getHttpProtocol()+ serverIp + path;
                            } else {
                                File file = new File(path);
                                if (file.exists()) {
                                    log.info(LOG_TAG, "captured image uri data: " + path);
                                    try {
                                        bitmap = BitmapResizer.decodeFile(file, 50);
                                    } catch (Exception e) {
                                        log.error(LOG_TAG, "failed to retieve the image file: " + path);
                                    }
                                } else {
                                    log.error(LOG_TAG, "failed to retieve image fiel : " + path);
                                }
                            }
                        } else {
                            File file = new File(signature);
                            if (file.exists()) {
                                log.info(LOG_TAG, "captured image uri data: " + signature);
                                try {
                                    bitmap = BitmapResizer.decodeFile(file, 50);
                                } catch (Exception e) {
                                    log.error(LOG_TAG, "failed to retieve the image file: " + signature);
                                }
                            } else {
                                log.error(LOG_TAG, "failed to retieve image fiel : " + signature);
                            }
                        }
                    }
                    
                    // The preview goes in a full-width row 120 pixels high. A URL is loaded by
                    // drawableManager, a decoded bitmap is set directly, and no_image shows when
                    // neither is available.
                    formRow = new TableRow(this);
                    rowParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(indentation, 4, 4, 4);
                    formRow.setWeightSum(1.0f);
                    formRow.setLayoutParams(rowParams);
                    ImageView imgView = new ImageView(this);
                    imgView.setLayoutParams(new TableRow.LayoutParams(0, 120, 1.0f));
                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                    formRow.addView(imgView);
                    if (imgUrl != null && imgUrl.length() > 0) {
                        drawableManager.fetchDrawableOnThread(imgUrl, imgView, getResources().getDrawable(
                                R.drawable.no_image));
                    } else if (bitmap != null) {
                        imgView.setImageBitmap(bitmap);
                    } else {
                        imgView.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
                    }
                    tableLayout.addView(formRow);
                    // Registered so a new capture result can replace the shown image.
                    signatureRowMap.put(propertyName, formRow);
                    signatureImageViewMap.put(propertyName, imgView);
                } else {
                    // Without a preview a hidden row is still made and registered, so a later
                    // capture result can reveal it.
                    formRow = new TableRow(this);
                    rowParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(indentation, 4, 4, 4);
                    formRow.setWeightSum(1.0f);
                    formRow.setLayoutParams(rowParams);
                    ImageView imgView = new ImageView(this);
                    imgView.setLayoutParams(new TableRow.LayoutParams(0, 120, 1.0f));
                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                    formRow.addView(imgView);
                    tableLayout.addView(formRow);
                    formRow.setVisibility(View.GONE);
                    signatureRowMap.put(propertyName, formRow);
                    signatureImageViewMap.put(propertyName, imgView);
                }
            } else if (fieldTypeId == 25) {

                String imgPath = filledField.getValue();
                if (StringUtil.getLongValue(imgPath, 0) > 0 && filledField.getPath() != null
                        && filledField.getPath().trim().length() > 0) {
                    imgPath = filledField.getPath();
                }
                if(mobiField.isRequired()){
                    requiredFieldMap.put(propertyName, mobiField.getName());  
                }

                String imgLabel = null;
                int idx = filledField.getIndex();
                
                // Repeated image fields number their label from 1, so index 2 reads as the name
                // plus " 3"; single fields show the bare name; required ones get " *" appended.
                boolean imagePresent = (imgPath != null && imgPath.trim().length() > 0) ? true : false;
                if (mobiField.getRepeatType() != 1) {
                    // there may be multiple label instances
                    imgLabel = mobiField.getName() + " " + (idx + 1);
                } else {
                    imgLabel = mobiField.getName();
                }
                if(mobiField.isRequired()){
                    imgLabel += " *";
                }
                
                // With an image: a label row with an edit button, a preview row and, under the
                // last repeat, an add-more row. Without one: the label, a hidden preview row and a
                // row with an add button.
                if (imagePresent) {

                    TableRow formRow = new TableRow(this);
                    TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(indentation, 4, 4, 4);
                    formRow.setWeightSum(1.0f);
                    formRow.setLayoutParams(rowParams);
                    
                    
                    TextView view = new TextView(this);
                    view.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f));
                    view.setText(imgLabel);
                    formRow.addView(view);
                    
                    if(!mobiField.isReadOnlyOnDevice()){
                        ImageView selectImage = new ImageView(this);
                        selectImage.setImageDrawable(this.getResources().getDrawable(
                                getDrawableId("edit_selector", R.drawable.edit_selector)));
                        selectImage.setLayoutParams(getImageLayoutParams());
                        // Gallery choice follows the options: notAllowFromDeviceGallery "1" forces
                        // capture only, single fields (repeat type 1) pass no gallery flag,
                        // repeated fields may pick several images at once. The add and add-more
                        // buttons below use the same rule.
                        selectImage.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                Intent intent = new Intent(context, ImageCaptureActivity.class);
                                if ("1".equalsIgnoreCase(mobiField.getOption("notAllowFromDeviceGallery"))) {
                                    intent.putExtra("captureType", 1);
                                    intent.putExtra("doNotAllowFromGallery", true);
                                } else if (mobiField.getRepeatType() == 1) {
                                    // there is no gallery option
                                } else {
                                    intent.putExtra("allowMultipleFromGallery", true);
                                }
                                intent.putExtra("formFieldId", mobiField.getFormFieldId());
                                intent.putExtra("propertyName", propertyName);
                                intent.putExtra("name", mobiField.getName());
                                imageField=filledField;
                                imageParamName=propertyName;
                                onImageAddUpdate=false;
                                startActivityForResult(intent, IMAGE_REQUESTCODE);
                            }
                        });
                        formRow.addView(selectImage);
                    }
                    // The current image value is kept in hiddenFields so that saving writes it
                    // back even though no input widget holds it.
                    hiddenFields.put(propertyName, filledField.getValue());                    
                    tableLayout.addView(formRow);

                    Bitmap bitmap = null;
                    String imgUrl = null;
                    boolean showImage = false;
                    // Chooses between a server URL and a local bitmap. A path containing '/' that
                    // is not an existing local file is taken as a server path; an existing local
                    // file is decoded. Without serverIp showImage stays false and a hidden row is
                    // made instead.
                    if ((imgPath != null && imgPath.trim().length() > 0) && serverIp!=null) {
                        // a /clientImages path is a server image
                        if (imgPath.indexOf("/clientImages")!=-1) {
                            imgUrl = getHttpProtocol()+ serverIp + imgPath;
                            showImage = true;
                        } else {
                            // this is locally generated image
                            String path = filledField.getPath();

                            if ((path != null && path.trim().length()>0)) {
                                // path should be either from the server retrieval or our local storage
                                if (path.indexOf('/')!=-1 && !new File(path).exists()) {
                                    // assume it's server path
                                    imgUrl = getHttpProtocol()+ serverIp + path;
                                    showImage = true;
                                } else {
                                    // local file path
                                    File file = new File(path);
                                    if (file.exists()) {
                                        log.info(LOG_TAG, "captured image uri data: " + path);
                                        try {
                                            bitmap = BitmapResizer.decodeFile(file, 50);
                                        } catch (Exception e) {
                                            log.error(LOG_TAG, "failed to retieve the image file: " + path);
                                        }
                                    } else {
                                        log.error(LOG_TAG, "failed to retieve image fiel : " + path);
                                    }
                                    showImage = true;
                                }
                            } else {
                                File file = new File(imgPath);
                                if (file.exists()) {
                                    log.info(LOG_TAG, "captured image uri data: " + imgPath);
                                    try {
                                        bitmap = BitmapResizer.decodeFile(file, 50);
                                    } catch (Exception e) {
                                        log.error(LOG_TAG, "failed to retieve the image file: " + imgPath);
                                    }
                                } else {
                                    log.error(LOG_TAG, "failed to retieve image fiel : " + imgPath);
                                }
                                showImage = true;
                            }
                        }
                    }
                    if (showImage) {

                        formRow = new TableRow(this);
                        rowParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                        rowParams.setMargins(indentation, 4, 4, 4);
                        formRow.setWeightSum(1.0f);
                        formRow.setLayoutParams(rowParams);
                        ImageView imgView = new ImageView(this);
                        imgView.setLayoutParams(new TableRow.LayoutParams(0, 240, 1.0f));
                        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        formRow.addView(imgView);
                        if (imgUrl != null) {
                            drawableManager.fetchDrawableOnThread(imgUrl, imgView, getResources().getDrawable(
                                    R.drawable.no_image));
                        } else if (bitmap != null) {
                            imgView.setImageBitmap(bitmap);
                        } else {
                            imgView.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
                        }
                        tableLayout.addView(formRow);
                        imageRowMap.put(propertyName, formRow);
                        imageViewMap.put(propertyName, imgView);
                    } else {
                        // no server to load the image from, keep a hidden row for later results
                        formRow = new TableRow(this);
                        rowParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                        rowParams.setMargins(indentation, 4, 4, 4);
                        formRow.setWeightSum(1.0f);
                        formRow.setLayoutParams(rowParams);
                        ImageView imgView = new ImageView(this);
                        imgView.setLayoutParams(new TableRow.LayoutParams(0, 240, 1.0f));
                        imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        formRow.addView(imgView);
                        tableLayout.addView(formRow);
                        formRow.setVisibility(View.GONE);
                        imageRowMap.put(propertyName, formRow);
                        imageViewMap.put(propertyName, imgView);
                    }
                    // The add-more row appears only under the highest index of this field: for
                    // instances 0, 1 and 2 it follows index 2.
                    int maxProductIdx = getMaxProductIndex(filledForm, filledField);
                    if (!mobiField.isReadOnlyOnDevice() && mobiField.getRepeatType() != 1 
                            && filledField.getIndex() == maxProductIdx) {
                        TableRow rowAddMore = new TableRow(this);
                        TableLayout.LayoutParams rowAddMoreParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        rowAddMoreParams.setMargins(10, 10, 2, 10);
                        rowAddMore.setWeightSum(1.0f);
                        rowAddMore.setLayoutParams(rowAddMoreParams);

                        TextView dummy = new TextView(this);
                        dummy.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f));

                        rowAddMore.addView(dummy);
                        ImageView selectImage = new ImageView(this);
                        selectImage.setImageDrawable(this.getResources().getDrawable(
                                getDrawableId("add_selector", R.drawable.add_selector)));
                        selectImage.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.2f));
                        selectImage.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                // The new index is the count of existing instances of this field,
                                // so indices 0, 1 and 2 give 3; this relies on indices running
                                // from 0 without gaps.
                                int idx = 0;

                                if (filledForm != null && filledForm.getFieldList() != null) {
                                    for (ParcelableFilledField nestedField : filledForm.getFieldList()) {
                                        if (nestedField.getFormFieldId() == filledField.getFormFieldId()) {
                                            idx++;
                                        }
                                    }
                                }
                                // Values entered so far are written into filledForm before the
                                // capture starts, and onImageAddUpdate makes the returning result
                                // rebuild the form so the new instance shows.
                                ParcelableFilledField newField = filledField.createEmptyFilledField(idx);
                                if (filledForm != null) {
                                    filledForm.addFilledField(newField);
                                    updatFilledFormsBeforeTransitionToSubForm(filledForm);
                                }
                                onImageAddUpdate= true;
                                // Same key format as propertyName, built for the new instance's
                                // index.
                                String newPropName=(formKey!=null && formKey.trim().length()>0)? formKey+"_"+newField.getFormFieldId()+"i"+newField.getIndex():newField.getFormFieldId()+"i"+newField.getIndex();
                                Intent intent = new Intent(context, ImageCaptureActivity.class);
                                if ("1".equalsIgnoreCase(mobiField.getOption("notAllowFromDeviceGallery"))) {
                                    intent.putExtra("captureType", 1);
                                    intent.putExtra("doNotAllowFromGallery", true);
                                } else if (mobiField.getRepeatType() == 1) {
                                    // there is no gallery option
                                } else {
                                    intent.putExtra("allowMultipleFromGallery", true);
                                }
                                intent.putExtra("formFieldId", mobiField.getFormFieldId());
                                String newImgLabel = mobiField.getName() + " " + (newField.getIndex() + 1);
                                intent.putExtra("propertyName", newPropName);
                                intent.putExtra("name", newImgLabel);
                                imageField=newField;
                                imageParamName=newPropName;
                                startActivityForResult(intent, IMAGE_REQUESTCODE);
                                
                            }

                        });
                        rowAddMore.addView(selectImage);
                        tableLayout.addView(rowAddMore);

                    }
                } else {
                    
                    // No image yet: a label row, a hidden preview row registered for the capture
                    // result, and a row holding the add button.
                    TableRow formRow = new TableRow(this);
                    TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(indentation, 4, 4, 4);
                    formRow.setWeightSum(1.0f);
                    formRow.setLayoutParams(rowParams);
                    
                    
                    TextView view = new TextView(this);
                    view.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f));
                    view.setText(mobiField.getName());
                    formRow.addView(view);
                    
                    tableLayout.addView(formRow);
                    
                    formRow = new TableRow(this);
                    rowParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(indentation, 4, 4, 4);
                    formRow.setWeightSum(1.0f);
                    formRow.setLayoutParams(rowParams);
                    ImageView imgView = new ImageView(this);
                    imgView.setLayoutParams(new TableRow.LayoutParams(0, 240, 1.0f));
                    imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    formRow.addView(imgView);
                    tableLayout.addView(formRow);
                    formRow.setVisibility(View.GONE);
                    imageRowMap.put(propertyName, formRow);
                    imageViewMap.put(propertyName, imgView);
                    
                    
                    formRow = new TableRow(this);
                    rowParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    rowParams.setMargins(10, 10, 2, 10);
                    formRow.setWeightSum(1.0f);
                    formRow.setLayoutParams(rowParams);

                    view = new TextView(this);
                    view.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.8f));
                    formRow.addView(view);
                    if(mobiField.isRequired()){
                        requiredFieldMap.put(propertyName, mobiField.getName());  
                    }

                    if(!mobiField.isReadOnlyOnDevice()){
                        ImageView selectImage = new ImageView(this);
                        selectImage.setImageDrawable(this.getResources().getDrawable(
                                getDrawableId("add_selector", R.drawable.add_selector)));
                        selectImage.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.2f));
                        selectImage.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                        
                                Intent intent = new Intent(context, ImageCaptureActivity.class);
                                if ("1".equalsIgnoreCase(mobiField.getOption("notAllowFromDeviceGallery"))) {
                                    intent.putExtra("captureType", 1);
                                    intent.putExtra("doNotAllowFromGallery", true);
                                } else if (mobiField.getRepeatType() == 1) {
                                    // there is no gallery option
                                } else {
                                    intent.putExtra("allowMultipleFromGallery", true);
                                }
                                intent.putExtra("formFieldId", mobiField.getFormFieldId());
                                intent.putExtra("propertyName", propertyName);
                                intent.putExtra("name", mobiField.getName());
                                imageField=filledField;
                                imageParamName=propertyName;
                                // For repeated fields the entered values are written into the form
                                // first and the result rebuilds the form; a single field only
                                // updates its preview.
                                if (mobiField.getRepeatType() != 1) {
                                    // there may be multiple label instances
                                    updatFilledFormsBeforeTransitionToSubForm(filledForm);
                                    onImageAddUpdate=true;

                                } else {
                                    onImageAddUpdate=false;
                                }
                                startActivityForResult(intent, IMAGE_REQUESTCODE);
                            }
                        });
                        formRow.addView(selectImage);
                    }
                    tableLayout.addView(formRow);

                } // end if imagePresent

            } else {
                // All remaining types: a label cell sized by formFieldLabelWidth and a value cell
                // chosen by the switch below.
                TableRow tableRow = new TableRow(this);
                TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
                tableLayoutParams.setMargins(indentation, 4, 4, 4);
                tableRow.setLayoutParams(tableLayoutParams);
                tableRow.setWeightSum(1.0f);

                // create name cell
                TextView view = new TextView(this);
                view.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,formFieldLabelWidth));
                view.setSingleLine(false);
                int idx = filledField.getIndex();

                // Names over 25 characters get a smaller text size so the label wraps less.
                if (mobiField.getName() != null && mobiField.getName().length()>25) {
                    view.setTextSize(14.0f);
                }
                
                float fieldValueWidth = formFieldValueWidth;
                
                if (mobiField.getRepeatType() != 1) {
                    // there may be multiple label instances
                    view.setText(mobiField.getName() + " " + (idx + 1));
                    if(mobiField.isRequired()){
                        view.append(" *");
                    }
                } else {
                    view.setText(mobiField.getName());
                    if(mobiField.isRequired()){
                        view.append(" *");
                    }
                }

                tableRow.addView(view);
                // create value cell
                String value = filledField.getValue();
                String displayValue = filledField.getDisplayValue();
                long formFieldId = filledField.getFormFieldId();
                int dataType = mobiField.getFieldTypeId();
                View genericView = null;
                TableRow otherRow = null;
                // genericView is the input widget that the shared steps after the switch
                // (dependencies, read-only, keyboard handling) apply to; cases leaving it null
                // skip them. otherRow is an extra row added after the main one.
                switch (dataType) {
                case 1:
                case 14:
                case 15:
                case 18:
                case 20:
                    // Long type 18 values (over 175 characters or with a line break) move the
                    // value to a full-width row: the label row is added now and a new row,
                    // indented 10 more, gets the edit text with weight 1.0.
                    if (dataType == 18 && value != null && (value.length()>175|| (value.indexOf('\n')!=-1))){
                        tableLayout.addView(tableRow);
                        tableRow = new TableRow(this);
                        tableLayoutParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                        tableLayoutParams.setMargins(indentation + 10, 4, 4, 4);
                        tableRow.setLayoutParams(tableLayoutParams);
                        tableRow.setWeightSum(1.0f);
                        fieldValueWidth=1.0f;
                    }
                    EditText textView = new EditText(this);
                    genericView = textView;
                    textView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                            fieldValueWidth));
                    textView.setText(value);
                    addToCustomField(propertyName, textView);
                    addToMobiFields(mobiField.getFormFieldId(), textView);
                    tableRow.addView(textView);
                    if(mobiField.isRequired()){
                        requiredFieldMap.put(propertyName, mobiField.getName());  
                    }
                    break;
                case 21:
                    
                    EditText textView1 = new EditText(this);
                    genericView = textView1;
                    // Type 21 uses the same long-value layout as type 18.
                    if (value != null && (value.length()>175|| (value.indexOf('\n')!=-1))){
                        tableLayout.addView(tableRow);
                        tableRow = new TableRow(this);
                        tableLayoutParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                        tableLayoutParams.setMargins(indentation + 10, 4, 4, 4);
                        tableRow.setLayoutParams(tableLayoutParams);
                        tableRow.setWeightSum(1.0f);
                        fieldValueWidth=1.0f;
                        
                    }
                    textView1.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                            fieldValueWidth));
                    textView1.setText(value);
                    addToCustomField(propertyName, textView1);
                    addToMobiFields(mobiField.getFormFieldId(), textView1);
                    tableRow.addView(textView1);
                    if(mobiField.isRequired()){
                        requiredFieldMap.put(propertyName, mobiField.getName());  
                    }
                    
                    // Without the EDIT_WORKORDER_NOTE permission an existing note becomes
                    // read-only; a blank one stays editable.
                    if(!application.hasAccessTo(ActionTypeBO.EDIT_WORKORDER_NOTE)){
                        if(value==null || value.trim().length()==0){
                            // still allow editing user notes if it's blank
                        }else {
                            textView1.setEnabled(false);
                        }
                        
                    }
                    
                    
                    break;
                // Number fields are also indexed by "__FORM__." plus API name, so expressions in
                // computed fields can read their current text.
                case 2:
                    EditText numberTextView = new EditText(this);
                    genericView = numberTextView;
                    numberTextView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                            fieldValueWidth));
                    numberTextView.setText(value);
                    numberTextView.setInputType(InputType.TYPE_CLASS_NUMBER);
                    addToCustomField(propertyName, numberTextView);
                    addToMobiFields(mobiField.getFormFieldId(), numberTextView);
                    tableRow.addView(numberTextView);
                    if(mobiField.isRequired()){
                        requiredFieldMap.put(propertyName, mobiField.getName());  
                    }
                    typeFieldMap.put(propertyName, mobiField);
                    fieldApiEditTextdMap.put("__FORM__."+mobiField.getApiName(), numberTextView);
                    break;
                case 5:
                    EditText decimalTextView = new EditText(this);
                    genericView = decimalTextView;
                    decimalTextView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                            fieldValueWidth));
                    decimalTextView.setText(value);
                    decimalTextView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    addToCustomField(propertyName, decimalTextView);
                    addToMobiFields(mobiField.getFormFieldId(), decimalTextView);
                    tableRow.addView(decimalTextView);
                    if(mobiField.isRequired()){
                        requiredFieldMap.put(propertyName, mobiField.getName());  
                    }
                    typeFieldMap.put(propertyName, mobiField);
                    fieldApiEditTextdMap.put("__FORM__."+mobiField.getApiName(), decimalTextView);
                    break;
                case 4:
                    // Checked exactly when the stored value is "1"; saving writes "1" or "0".
                    CheckBox checkbox = new CheckBox(this);
                    genericView = checkbox;
                    checkbox.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                            fieldValueWidth));
                    tableRow.addView(checkbox);
                    checkbox.setChecked((value != null && value.equalsIgnoreCase("1")) ? true : false);
                    addToCustomField(propertyName, checkbox);
                    addToMobiFields(mobiField.getFormFieldId(), checkbox);

                    break;
                // Type 6 is a choice list built from the comma-separated selectValues option.
                // Items get ids 0 to n-1 in order, and with selectOther an other item with id -1
                // follows at position n. A stored value matching no option then selects other and
                // fills its text box.
                case 6:

                    Spinner spinner = new Spinner(this);
                    genericView = spinner;
                    spinner.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                            fieldValueWidth));
                    ArrayAdapter<AdapterItem> spinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this,
                            R.layout.spinner_layout);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    String selectValuesStr = mobiField.getOption("selectValues");
                    Vector<String> selectValues = StringUtil.getCommaSeparatedValues(selectValuesStr);
                    int selectedIndex = 0;
                    int selectedOtherIndex = -1;
                    boolean foundMatch = false;
                    // firstFieldInvalid "1" makes the first option count as no answer for a
                    // required field.
                    boolean requiredFirstFieldInvalid = ("1".equalsIgnoreCase(mobiField
                            .getOption("firstFieldInvalid"))) ? true : false;
                    boolean selectOtherOption =("1".equalsIgnoreCase(mobiField
                            .getOption("selectOther"))) ? true : false;
                    
                    int index = 0;
                    if (selectValues != null && selectValues.size() > 0) {
                        for (String selectValue : selectValues) {
                            AdapterItem item = new AdapterItem(index, selectValue);
                            spinnerArrayAdapter.add(item);
                            // Only an exact, case-sensitive match selects an option; with no match
                            // the first option stays selected unless other takes over below.
                            if (selectValue.equals(value)) {
                                selectedIndex = index;
                                foundMatch = true;
                            }
                            index++;
                        }
                        
                        if(selectOtherOption){
                            spinnerArrayAdapter.add(new AdapterItem(-1, getResources().getString(R.string.other)));
                            // For options Red and Blue with stored value Green: Red and Blue sit
                            // at 0 and 1, other at 2, so selectedIndex and selectedOtherIndex both
                            // become 2.
                            if(value!=null && !value.isEmpty() && selectedIndex == 0 && !foundMatch){
                                selectedIndex = index;   
                                selectedOtherIndex = index;
                            }   
                        }
                        
                    }
                    spinner.setAdapter(spinnerArrayAdapter);
                    spinner.setFocusable(true);
                    spinner.setFocusableInTouchMode(true);
                    if(selectValues != null){
                        // The other item sits at position selectValues.size(), which the <= test
                        // admits; otherwise the index must fall within the options.
                        if (selectedOtherIndex > -1 && selectedIndex <= selectValues.size()) {
                            spinner.setSelection(selectedIndex);
                        } else {
                            if (selectedIndex < selectValues.size()) {
                                spinner.setSelection(selectedIndex);
                            }
                        }    
                    }
                    
                    tableRow.addView(spinner);
                    if(selectOtherOption){
                        final TableRow visibleRow =new TableRow(this);
                        tableLayoutParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
                        tableLayoutParams.setMargins(indentation, 0, 20, 0);
                        visibleRow.setLayoutParams(tableLayoutParams);
                        visibleRow.setWeightSum(1.0f);
                        
                        TextView textView2 =new TextView(this);
                        TableRow.LayoutParams paramTextView=new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f);
                        paramTextView.gravity=Gravity.FILL;
                        textView2.setLayoutParams(paramTextView);
                        textView2.setSingleLine(false);
                        textView2.setGravity(Gravity.RIGHT);
                        textView2.setText(getResources().getString(R.string.other));
                        visibleRow.addView(textView2);
                        
                        EditText otherEditText=new EditText(this);
                        TableRow.LayoutParams paramEditText=new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.6f);
                        paramEditText.gravity=Gravity.FILL;
                        otherEditText.setLayoutParams(paramEditText);
                        // The box starts with the stored value, so a previously typed other answer
                        // reappears; the row shows only when other was preselected.
                        otherEditText.setText(value);
                        textView2.setGravity(Gravity.TOP);
                        visibleRow.addView(otherEditText);
                        otherFieldMap.put(propertyName,otherEditText);
                    
                        if(selectedOtherIndex != -1){
                            visibleRow.setVisibility(View.VISIBLE);
                        }
                        else {
                            visibleRow.setVisibility(View.GONE);
                        }
                        // the "other" item follows the configured values
                        final int lastPosition = index;
                        // Shows the other box exactly when the item at the other position is
                        // chosen, and hides it again for any other pick.
                        spinner.setOnItemSelectedListener(  new AdapterView.OnItemSelectedListener() { 
                            @Override 
                            public void onItemSelected( AdapterView<?> parent, View view, int pos, long id) 
                            { 
                                if (pos == lastPosition) 
                                { 
                                    visibleRow.setVisibility(View.VISIBLE);
                                } 
                                else 
                                { 
                                    visibleRow.setVisibility(View.GONE);
                                } 
                            } 

                            @Override 
                            public void onNothingSelected(AdapterView<?> arg0) { } 
                        }); 
                        otherRow = visibleRow;
                    }
                    // Handles taps itself: opens the list on finger up and takes focus on every
                    // event, consuming all of them.
                    spinner.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View arg0, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP)
                                arg0.performClick();
                            arg0.requestFocus();
                            return true;
                        }
                    });
                    addToCustomField(propertyName, spinner);
                    addToMobiFields(mobiField.getFormFieldId(), spinner);
                    
                    // With firstFieldInvalid a required list still on its first option is reported
                    // missing on save.
                    if(mobiField.isRequired()){
                        requiredFieldMap.put(propertyName, mobiField.getName());
                        if(requiredFirstFieldInvalid){
                            requiredFirstFieldInvalidSet.add(propertyName);
                        }
                    }
                    break;
                // Type 3 puts a DatePicker on a row of its own after the label row, with weight
                // fieldValueWidth + 0.4, which is 1.1 with the default 0.7.
                case 3:
                    tableLayout.addView(tableRow);
                    tableRow = new TableRow(this);
                    tableLayoutParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    tableLayoutParams.setMargins(indentation, 4, 4, 4);
                    tableRow.setLayoutParams(tableLayoutParams);
                    tableRow.setWeightSum(1.0f);
                    DatePicker datePicker = new DatePicker(this);
                    genericView = datePicker;
                    datePicker.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                            fieldValueWidth+0.4f));
                    Calendar calendar = Calendar.getInstance();
                    // The stored value is epoch milliseconds, shifted through
                    // SimpleDateUtil.convertToServerTime when that gives a date; zero, empty or
                    // non-numeric values leave today's date. Saving writes the picked date as
                    // MM/dd/yyyy.
                    long millisValue = StringUtil.getLongValue(value, 0);
                    if(millisValue>0){
                        Date serverDate = SimpleDateUtil.convertToServerTime(millisValue);
                        calendar.setTimeInMillis(serverDate != null ? serverDate.getTime() : millisValue);
                    }
                    datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH), null);
                    addToCustomField(propertyName, datePicker);
                    addToMobiFields(mobiField.getFormFieldId(), datePicker);
                    tableRow.addView(datePicker);
                    break;
                // Type 45 is a date-time text field. When the value cell would take under half the
                // row, it moves to a row of its own at full width.
                case 45:
                    if (fieldValueWidth < 0.5) {
                        tableLayout.addView(tableRow);
                        tableRow = new TableRow(this);
                        tableLayoutParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                                LayoutParams.WRAP_CONTENT);
                        tableLayoutParams.setMargins(indentation, 4, 4, 4);
                        tableRow.setLayoutParams(tableLayoutParams);
                        tableRow.setWeightSum(1.0f);
                        fieldValueWidth = 1.0f;
                    }
                    final EditText dateTimeDatePicker = new EditText(this);
                    genericView = dateTimeDatePicker;
                    dateTimeDatePicker.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                            fieldValueWidth));
                    final Calendar calendarDateTime = Calendar.getInstance();
                    // Accepts epoch milliseconds or text in dateTimeFormat; anything else shows
                    // the current time.
                    millisValue = StringUtil.getLongValue(value, 0);
                    if(millisValue>0){
                        calendarDateTime.setTimeInMillis(millisValue);
                    }else if(value !=null && value.length()>0){
                        try{
                            Date oldDate = dateTimeFormat.parse(value);
                            if(oldDate!=null){
                                calendarDateTime.setTime(oldDate);
                            }
                        }catch (Throwable e) {
                            // an unparseable value keeps the current time
                        }
                    }
                    dateTimeDatePicker.setText(dateTimeFormat.format(calendarDateTime.getTime()));
                    // Tapping opens a date dialog and then a time dialog. The date is written with
                    // format, the chosen hour and minute are appended after a space, and the time
                    // dialog starts from the time the field was built with.
                    dateTimeDatePicker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                                
                                @Override
                                public void onDateSet(DatePicker arg0, int year, int month, int day) {
                                    Calendar energizeTime = Calendar.getInstance();
                                    energizeTime.set(year, month, day);
                                    Date date = energizeTime.getTime();
                                    dateTimeDatePicker.setText("" + format.format(date));
                                    int hour = calendarDateTime.get(Calendar.HOUR_OF_DAY);
                                    int min = calendarDateTime.get(Calendar.MINUTE);
                                    TimePickerDialog timePickerdialog = new TimePickerDialog(FormEditBaseActivity.this, 
                                            new TimePickerDialog.OnTimeSetListener() {
                                                @Override
                                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                    dateTimeDatePicker.append(" "+ hourOfDay + ":" + minute);
                                                }
                                            }, hour, min, true);
                                    timePickerdialog.setTitle(getResources().getString(R.string.select_time));
                                    timePickerdialog.show();
                                }
                            };
                            DatePickerDialog datePickerDialog = new DatePickerDialog(FormEditBaseActivity.this,
                                    listener, calendarDateTime.get(Calendar.YEAR), calendarDateTime.get(Calendar.MONTH),
                                    calendarDateTime.get(Calendar.DAY_OF_MONTH));
                            datePickerDialog.show();
                        }
                    });
                    // Same dialogs as the click handler, shown when the field gains focus.
                    dateTimeDatePicker.setOnFocusChangeListener(
                            new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View arg0, boolean isFocused) {
                                    if (isFocused ) {
                                        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                                            
                                            @Override
                                            public void onDateSet(DatePicker arg0, int year, int month, int day) {
                                                Calendar energizeTime = Calendar.getInstance();
                                                energizeTime.set(year, month, day);
                                                Date date = energizeTime.getTime();
                                                dateTimeDatePicker.setText("" + format.format(date));
                                                int hour = calendarDateTime.get(Calendar.HOUR_OF_DAY);
                                                int min = calendarDateTime.get(Calendar.MINUTE);
                                                TimePickerDialog timePickerdialog = new TimePickerDialog(FormEditBaseActivity.this, 
                                                        new TimePickerDialog.OnTimeSetListener() {
                                                            @Override
                                                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                                                dateTimeDatePicker.append(" "+ hourOfDay + ":" + minute);
                                                            }
                                                        }, hour, min, true);
                                                timePickerdialog.setTitle(getResources().getString(R.string.select_time));
                                                timePickerdialog.show();
                                            }
                                        };
                                        DatePickerDialog datePickerDialog = new DatePickerDialog(FormEditBaseActivity.this,
                                                listener, calendarDateTime.get(Calendar.YEAR), calendarDateTime.get(Calendar.MONTH),
                                                calendarDateTime.get(Calendar.DAY_OF_MONTH));
                                        datePickerDialog.show();
                                    }
                                }
                            }
                    );
                    addToCustomField(propertyName, dateTimeDatePicker);
                    addToMobiFields(mobiField.getFormFieldId(), dateTimeDatePicker);
                    tableRow.addView(dateTimeDatePicker);
                    if(mobiField.isRequired()){
                        requiredFieldMap.put(propertyName, mobiField.getName());  
                    }
                    break;
                // Type 41 is a time text field on its own row that opens a TimePickerDialog on tap
                // or focus.
                case 41:
                    tableLayout.addView(tableRow);
                    tableRow = new TableRow(this);
                    tableLayoutParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    tableLayoutParams.setMargins(indentation, 4, 4, 4);
                    tableRow.setLayoutParams(tableLayoutParams);
                    tableRow.setWeightSum(1.0f);
                    final EditText timePicker = new EditText(this);
                    genericView = timePicker;
                    timePicker.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                            fieldValueWidth+0.4f));
                    String timeFormatTypeStr = mobiField.getOption("timeFormatType");
                    // type "2" is the 12 hour clock
                    final boolean is24Hr = !"2".equalsIgnoreCase(timeFormatTypeStr);
                    // With timeFormatType "1" an empty value is prefilled with the current time,
                    // zero-padded: 9:05 becomes "09:05", 14:30 stays "14:30".
                    String currentTimeOpt = mobiField.getOption("currentTime");
                    if("1".equalsIgnoreCase(timeFormatTypeStr) && (value==null || value.trim().isEmpty())) {
                        Calendar cal = Calendar.getInstance();
                        int hour = cal.get(Calendar.HOUR_OF_DAY);
                        int min = cal.get(Calendar.MINUTE);
                        value="";
                        if(hour<10){
                            value +="0"+hour+":";
                        }else {
                            value +=hour+":";
                        }
                        
                        if(min<10){
                            value +="0"+min;
                        }else {
                            value +=""+min;
                        }
                    }
                    
                    timePicker.setText(value);
                    // The dialog starts from the field text read as "H:M", or "H" with minute 0,
                    // where unparseable parts give 0; an empty field starts at the current time.
                    // The chosen time is written as hour:minute.
                    timePicker.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            String selectedTime = timePicker.getText().toString();
                            Calendar mcurrentTime = Calendar.getInstance();
                            int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                            int minute = mcurrentTime.get(Calendar.MINUTE);
                            if(selectedTime!=null && selectedTime.trim().length()>0){
                                String timeValutSeq[] = selectedTime.split(":");
                                if(timeValutSeq!=null){
                                    if(timeValutSeq.length==2){
                                        hour= StringUtil.getIntValue(timeValutSeq[0], 0);
                                        minute=StringUtil.getIntValue(timeValutSeq[1], 0);
                                    }else if(timeValutSeq.length==1){
                                        hour= StringUtil.getIntValue(timeValutSeq[0], 0);
                                        minute=0;
                                    }
                                }
                                
                            }
                            TimePickerDialog timePickerdialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    timePicker.setText( hourOfDay + ":" + minute);
                                }
                            }, hour, minute, is24Hr);
                            timePickerdialog.setTitle(getResources().getString(R.string.select_time));
                            timePickerdialog.show();
                        }
                    });
                    // Same dialog, shown when the field gains focus.
                    timePicker.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View arg0, boolean isFocused) {
                            if ( isFocused) {
                                String selectedTime = timePicker.getText().toString();
                                Calendar mcurrentTime = Calendar.getInstance();
                                int hour = mcurrentTime.get(Calendar.HOUR_OF_DAY);
                                int minute = mcurrentTime.get(Calendar.MINUTE);
                                if(selectedTime!=null && selectedTime.trim().length()>0){
                                    String timeValutSeq[] = selectedTime.split(":");
                                    if(timeValutSeq!=null){
                                        if(timeValutSeq.length==2){
                                            hour= StringUtil.getIntValue(timeValutSeq[0], 0);
                                            minute=StringUtil.getIntValue(timeValutSeq[1], 0);
                                        }else if(timeValutSeq.length==1){
                                            hour= StringUtil.getIntValue(timeValutSeq[0], 0);
                                            minute=0;
                                        }
                                    }
                                    
                                }
                                TimePickerDialog timePickerdialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                                    @Override
                                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                        timePicker.setText( hourOfDay + ":" + minute);
                                    }
                                }, hour, minute, is24Hr);
                                timePickerdialog.setTitle(getResources().getString(R.string.select_time));
                                timePickerdialog.show();
                            }
                        }
                    });
                    addToCustomField(propertyName, timePicker);
                    addToMobiFields(mobiField.getFormFieldId(), timePicker);
                    tableRow.addView(timePicker);
                    break;

                // Type 7 is text plus a scan button; the button sets qrCodeField and clears
                // selectDataSourceQrCodeField so the QR result comes back to this field.
                case 7:

                    EditText qrTextView = new EditText(this);
                    genericView = qrTextView;
                    qrTextView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
                    qrTextView.setText(value);
                    addToCustomField(propertyName, qrTextView);
                    addToMobiFields(mobiField.getFormFieldId(), qrTextView);
                    tableRow.addView(qrTextView);
                    Button qrButton = new Button(this);
                    qrButton.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
                    qrButton.setText(getResources().getString(R.string.icon_text_scan));
                    final EditText finalQrTextView = qrTextView;
                    tableRow.addView(qrButton);
                    qrButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            qrCodeField = finalQrTextView;
                            selectDataSourceQrCodeField = null;
                            scan(QR_CODE_REQUESTCODE);

                        }
                    });
                    if(mobiField.isRequired()){
                        requiredFieldMap.put(propertyName, mobiField.getName());  
                    }
                    break;
                // Type 27 is a lookup list refilled from the server when its dependencies change.
                // Until results arrive it holds one item: the stored value, or an empty entry.
                case 27:
                    Spinner lookupSpinner = new Spinner(this);
                    genericView = lookupSpinner;
                    lookupSpinner.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                            fieldValueWidth));
                    ArrayAdapter<AdapterItem> lookupspinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this,
                            R.layout.spinner_layout);
                    lookupspinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    if (value != null && value.length() >0) {
                        AdapterItem item = new AdapterItem(0, value);
                        lookupspinnerArrayAdapter.add(item);
                    } else {
                        AdapterItem item = new AdapterItem(0, "");
                        lookupspinnerArrayAdapter.add(item);
                        
                    }

                    lookupSpinner.setAdapter(lookupspinnerArrayAdapter);
                    lookupSpinner.setFocusable(true);
                    lookupSpinner.setFocusableInTouchMode(true);
                    tableRow.addView(lookupSpinner);
                    // Dependencies come from the dependantOn option here; if getDependantOn is
                    // also set, the step after the switch replaces this listenerMap entry.
                    // createForm attaches the triggering listeners from listenerMap.
                    String dependantOn = mobiField.getOption("dependantOn");
                    List<Long> dependantFieldIdList = new ArrayList<Long>();
                    if (dependantOn != null) {
                        String[] values = dependantOn.split(",");
                        if (values != null) {
                            for (String singleValue : values) {
                                dependantFieldIdList.add(StringUtil.getLongValue(singleValue, 0L));
                            }
                        }
                    }
                    listenerMap.put(mobiField.getFormFieldId(), dependantFieldIdList);
                    addToCustomField(propertyName, lookupSpinner);
                    addToMobiFields(mobiField.getFormFieldId(), lookupSpinner);
                    // Kept so updateFields can reselect this value among the returned items.
                    existingLookupFieldValues.put(mobiField.getFormFieldId(), value);
                    break;
                // Type 28 is a searchable field: text, a search button querying values that match
                // the text, and a scan button that fills the text and presses search. genericView
                // stays null, so the read-only, dependency and keyboard steps after the switch
                // skip it.
                case 28:
                    // edit text
                    EditText selectDataSourceEditText = new EditText(this);
                    selectDataSourceEditText.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                            0.4f));
                    selectDataSourceEditText.setText(value);
                    addToCustomField(propertyName, selectDataSourceEditText);
                    addToMobiFields(mobiField.getFormFieldId(), selectDataSourceEditText);
                    tableRow.addView(selectDataSourceEditText);
                    // search button
                    ImageView selectDataSourceSearchButton = new ImageView(this);
                    selectDataSourceSearchButton.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.1f));
                    selectDataSourceSearchButton.setImageDrawable(this.getResources().getDrawable(
                            R.drawable.search_selector));
                    tableRow.addView(selectDataSourceSearchButton);
                    final EditText finalSelectDataSourceEditText = selectDataSourceEditText;
                    final ImageView finalSelectDataSourceSearchButton = selectDataSourceSearchButton;
                    selectDataSourceSearchButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {

                            String value = finalSelectDataSourceEditText.getText().toString();
                            getSelectDataSourceValuesForField(mobiField.getFormFieldId(), value);

                        }
                    });
                    // qr code button
                    ImageView selectDataSourcePickButton = new ImageView(this);
                    selectDataSourcePickButton.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.1f));
                    selectDataSourcePickButton.setImageDrawable(this.getResources().getDrawable(
                            R.drawable.installed_products_selector));
                    tableRow.addView(selectDataSourcePickButton);
                    // onActivityResult uses these two fields to place the scan result and click
                    // search.
                    selectDataSourcePickButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            selectDataSourceQrCodeField = finalSelectDataSourceEditText;
                            selectDataSourcePerformClick = finalSelectDataSourceSearchButton;
                            scan(QR_CODE_REQUESTCODE);

                        }
                    });
                    selectDataSourceSet.add(mobiField.getFormFieldId());
                    if(mobiField.isRequired()){
                        requiredFieldMap.put(propertyName, mobiField.getName());  
                    }
                    break;
                    
                // Type 30 is a customer picker: the disabled text shows the display name while
                // fieldParamRealValueMap holds the stored id, which is what gets saved.
                case 30:
                    Log.e("MobiDebug", " customerField "+mobiField.getPreFillSource());
                    EditText customerEditText = new EditText(this);
                    genericView = customerEditText;
                    customerEditText.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
                    customerEditText.setText(displayValue);
                    fieldParamRealValueMap.put(propertyName, value);
                    fieldParamRealDisplayValueMap.put(propertyName, displayValue);
                    addToCustomField(propertyName, customerEditText);
                    addToMobiFields(mobiField.getFormFieldId(), customerEditText);
                    tableRow.addView(customerEditText);
                    Button customerButton = new Button(this);
                    customerButton.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
                    customerButton.setText(getResources().getString(R.string.icon_text_pick));
                    final EditText finalCustomerEditText = customerEditText;
                    tableRow.addView(customerButton);
                    final  String finalPropertyName = propertyName;
                    customerEditText.setEnabled(false);
                    customerButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Remembers the widget and key for the SELECT_CUSTOMER_REQUESTCODE
                            // branch of onActivityResult.
                            selectCustomerField = finalCustomerEditText;
                            customerFieldParamName=finalPropertyName;
                            Intent selectIntent = new Intent(FormEditBaseActivity.this, AlphabeticalCustomerListActivity.class);
                            selectIntent.putExtra("customerFieldFlag", true);
                            startActivityForResult(selectIntent, SELECT_CUSTOMER_REQUESTCODE);

                        }
                    });
                    // With both id and name stored they are kept. Otherwise the preFillSource is
                    // resolved and used only when it yields a ParcelableIdName, whose id and name
                    // become the field's value and text.
                    if(value!=null && value.length()>0 && displayValue!=null && displayValue.length()>0) {
                        customerEditText.setText(displayValue);
                        Log.e("MobiDebug", "setting fieldParamRealValueMap."+propertyName+" value:"+value);
                        fieldParamRealValueMap.put(propertyName, value);
                        fieldParamRealDisplayValueMap.put(propertyName, displayValue);
                    } else {
                        Log.e("MobiDebug", " mobiField preFillSource "+mobiField.getPreFillSource());
                        if(mobiField.getPreFillSource()!=null) {
                            Object obj = getPreFillSource(mobiField.getPreFillSource());
                            if(obj!=null) {
                                if(obj instanceof ParcelableIdName) {
                                    ParcelableIdName customer = (ParcelableIdName)obj;
                                    customerEditText.setText(customer.getName());
                                    fieldParamRealValueMap.put(propertyName, ""+customer.getId());
                                    fieldParamRealDisplayValueMap.put(propertyName, customer.getName());
                                }
                            }
                        }
                    }
                    if(mobiField.isRequired()){
                        requiredFieldMap.put(propertyName, mobiField.getName());  
                    }
                    break;
                // Type 43 picks a generic entity from GenericEntityListActivity, passing the
                // genericEntityOptionId option, which is 0 when missing or not a number.
                case 43:
                        EditText geEditText = new EditText(this);
                        genericView = geEditText;
                        geEditText.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
                        // Name and id are kept only when both are stored; otherwise the field
                        // starts empty.
                        if(value!=null && value.length()>0 && displayValue!=null && displayValue.length()>0) {
                            geEditText.setText(displayValue);
                            fieldParamRealValueMap.put(propertyName, value);
                            fieldParamRealDisplayValueMap.put(propertyName, displayValue);
                        }
                        addToCustomField(propertyName, geEditText);
                        addToMobiFields(mobiField.getFormFieldId(), geEditText);
                        tableRow.addView(geEditText);
                        final String propertyName1=propertyName;
                        final long geOptionId= StringUtil.getLongValue(mobiField.getOption("genericEntityOptionId") , 0);
                        Button geButton = new Button(this);
                        geButton.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
                        geButton.setText(getResources().getString(R.string.icon_text_pick));
                        final EditText finalGeEditText = geEditText;
                        tableRow.addView(geButton);
                        geButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                selectGenericEntityField = finalGeEditText;
                                genericEntityFieldParamName=propertyName1;
                                Log.e("MobiDebug","genericEntityOptionId going to generic entity "+geOptionId);
                                Intent selectIntent = new Intent(FormEditBaseActivity.this, GenericEntityListActivity.class);
                                selectIntent.putExtra("genericEntityOptionId", geOptionId);
                                selectIntent.putExtra("genericEntityFieldFlag", true);
                                selectedApiName= mobiField.getApiName();
                                startActivityForResult(selectIntent, SELECT_GENERIC_ENTITY_REQUESTCODE);

                            }
                        });
                        
                        geEditText.setEnabled(false);
                    if(mobiField.isRequired()){
                        requiredFieldMap.put(propertyName, mobiField.getName());  
                    }
                    break;
                    
                // Type 31 is a user list. Position 0 is a please-select item with id 0, followed
                // by customFieldUserList in order.
                case 31:

                    Spinner userLookupSpinner = new Spinner(this);
                    genericView = userLookupSpinner;
                    userLookupSpinner.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                            fieldValueWidth));
                    final ArrayAdapter<AdapterItem> userLookupspinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this,
                            R.layout.spinner_layout);
                    userLookupspinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    
                    long userId=application.getLoggedInUserId();
                    boolean defaultToDeviceUser=("1".equalsIgnoreCase(mobiField.getOption("defaultToDeviceUser")))? true : false;
                    
                    
                    AdapterItem itemp = new AdapterItem(0, getResources().getString(R.string.please_select_user));
                    userLookupspinnerArrayAdapter.add(itemp);
                    
                    int i=0;
                    
                    if (customFieldUserList!=null && customFieldUserList.size()>0) {
                    // position 0 is the "please select" item
                    int userPosition = 1;
                    for (ParcelableRecipient user : customFieldUserList) {
                        AdapterItem item = new AdapterItem( user.getId(),user.getName());
                        userLookupspinnerArrayAdapter.add(item);
                        // Preselects the user whose id equals the stored value or, with
                        // defaultToDeviceUser, the logged-in user; the last match in the list
                        // wins. For users with ids 5 and 7 and value "7", i becomes 2.
                        if((value != null && value.equals(""+user.getId())) || (defaultToDeviceUser && user.getId()==userId)){
                            i = userPosition;
                        }
                        userPosition++;
                    }
                    }else {
                        // With no users loaded they are requested; the result calls updateFields
                        // so a subclass can rebuild with the list.
                        getCustomFieldsUserList();
                        }

                    userLookupSpinner.setAdapter(userLookupspinnerArrayAdapter);
                    userLookupSpinner.setFocusable(true);
                    userLookupSpinner.setFocusableInTouchMode(true);
                    tableRow.addView(userLookupSpinner);
                    userLookupSpinner.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View arg0, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_UP)
                                arg0.performClick();
                            arg0.requestFocus();
                            return true;
                        }
                    });
                    // Each selection stores the item id and name as the field's real value, so
                    // saving writes the id, and updates dependent fields from the matching user.
                    // Choosing the please-select item stores "0" and updates nothing.
                    userLookupSpinner.setOnItemSelectedListener(  new AdapterView.OnItemSelectedListener() { 
                           @Override 
                           public void onItemSelected( AdapterView<?> parentView, View selectedItemView, int position, long id) 
                           { 
                               AdapterItem item = userLookupspinnerArrayAdapter.getItem(position);
                               fieldParamRealValueMap.put(propertyName, ""+item.getId());
                               fieldParamRealDisplayValueMap.put(propertyName, item.getName());
                               
                               ParcelableRecipient userI = null;
                               if ((customFieldUserList!=null && customFieldUserList.size()>0)) {
                                   for (ParcelableRecipient user : customFieldUserList) {
                                       if(user.getId() == item.getId()) {
                                           userI=user;
                                           break;
                                       }
                                   }
                               }
                               if(userI!=null) {
                                   updatePreFilledFields(mobiField.getApiName(), userI, EntityType.USER.getId());
                               }
                           } 

                           @Override 
                       public void onNothingSelected(AdapterView<?> parentView) 
                           { 
                           } 
                    }); 
                    
                    // The bound admits the please-select item plus every user.
                    if(customFieldUserList!=null && i<(customFieldUserList.size()+1)) {
                        userLookupSpinner.setSelection(i);
                    }
                    addToCustomField(propertyName, userLookupSpinner);
                    addToMobiFields(mobiField.getFormFieldId(), userLookupSpinner);
                    if(mobiField.isRequired()){
                        requiredFieldMap.put(propertyName, mobiField.getName());  
                    }
                    break;

                // Type 32 picks an asset from SearchEquipmentActivity; the result sets the name,
                // stores the id and updates dependent fields.
                case 32:
                    EditText assetEditText = new EditText(this);
                    genericView = assetEditText;
                    assetEditText.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
                    assetEditText.setText(displayValue);
                    fieldParamRealValueMap.put(propertyName, value);
                    fieldParamRealDisplayValueMap.put(propertyName, displayValue);
                    
                    addToCustomField(propertyName, assetEditText);
                    addToMobiFields(mobiField.getFormFieldId(), assetEditText);
                    tableRow.addView(assetEditText);
                    Button assetButton = new Button(this);
                    assetButton.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
                    assetButton.setText(getResources().getString(R.string.icon_text_pick));
                    final EditText finalAssetEditText = assetEditText;
                    tableRow.addView(assetButton);
                    final  String assetPropertyName = propertyName;
                    assetEditText.setEnabled(false);
                    assetButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            selectAssetField = finalAssetEditText;
                            assetFieldParamName=assetPropertyName;
                            Intent selectIntent = new Intent(FormEditBaseActivity.this, SearchEquipmentActivity.class);
                            selectIntent.putExtra("assetFieldFlag", true);
                            selectedApiName= mobiField.getApiName();
                            startActivityForResult(selectIntent, SELECT_ASSET_REQUESTCODE);

                        }
                    });
                    if(mobiField.isRequired()){
                        requiredFieldMap.put(propertyName, mobiField.getName());  
                    }
                    break;
                    
                // Type 33 picks a store the same way through StoreListActivity.
                case 33:
                    EditText storeEditText = new EditText(this);
                    genericView = storeEditText;
                    storeEditText.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
                    storeEditText.setText(displayValue);
                    fieldParamRealValueMap.put(propertyName, value);
                    fieldParamRealDisplayValueMap.put(propertyName, displayValue);
                    addToCustomField(propertyName, storeEditText);
                    addToMobiFields(mobiField.getFormFieldId(), storeEditText);
                    tableRow.addView(storeEditText);
                    Button storeButton = new Button(this);
                    storeButton.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
                    storeButton.setText(getResources().getString(R.string.icon_text_pick));
                    final EditText finalStoreEditText = storeEditText;
                    tableRow.addView(storeButton);
                    final  String storePropertyName = propertyName;
                    storeEditText.setEnabled(false);
                    storeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            selectStoreField = finalStoreEditText;
                            storeFieldParamName=storePropertyName;
                            Intent selectIntent = new Intent(FormEditBaseActivity.this, StoreListActivity.class);
                            selectIntent.putExtra("storeFieldFlag", true);
                            selectedApiName= mobiField.getApiName();
                            startActivityForResult(selectIntent, SELECT_STORE_REQUESTCODE);

                        }
                    });
                    if(mobiField.isRequired()){
                        requiredFieldMap.put(propertyName, mobiField.getName());  
                    }
                    break;
                    // Type 29 collects several codes: each scan result is appended after a comma
                    // and the scanner reopens until a scan is cancelled.
                    case 29:

                    EditText mqrTextView = new EditText(this);
                    genericView = mqrTextView;
                    mqrTextView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
                    mqrTextView.setText(value);
                    addToCustomField(propertyName, mqrTextView);
                    addToMobiFields(mobiField.getFormFieldId(), mqrTextView);
                    tableRow.addView(mqrTextView);
                    Button mqrButton = new Button(this);
                    mqrButton.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.2f));
                    mqrButton.setText(getResources().getString(R.string.icon_text_scan));
                    final EditText finalMQrTextView = mqrTextView;
                    tableRow.addView(mqrButton);
                    mqrButton.setOnClickListener(new View.OnClickListener() {
                @Override
                        public void onClick(View arg0) {
                            mqrCodeField = finalMQrTextView;
                            scan(MQR_CODE_REQUESTCODE);

                        }
                    });
                    if(mobiField.isRequired()){
                        requiredFieldMap.put(propertyName, mobiField.getName());  
                    }
                    break;

                // Any other type becomes a plain edit text. It is not put in mobiFormFields, so
                // lookups, computed fields and dependencies can't reach it.
                default:
                    EditText defaultTextView = new EditText(this);
                    genericView = defaultTextView;
                    defaultTextView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT,
                            fieldValueWidth));
                    defaultTextView.setText(value);
                    addToCustomField(propertyName, defaultTextView);
                    tableRow.addView(defaultTextView);
                    break;
                }

                // A field with getDependantOn gets a listenerMap entry, replacing any entry the
                // switch made.
                String dependantOn = mobiField.getDependantOn();
                if(genericView != null && dependantOn !=null && dependantOn.trim().length()>0) {
                    List<Long> dependantFieldIdList = new ArrayList<Long>();
                    if (dependantOn != null) {
                        String[] values = dependantOn.split(",");
                        if (values != null) {
                            for (String singleValue : values) {
                                dependantFieldIdList.add(StringUtil.getLongValue(singleValue, 0L));
                            }
                        }
                    }
                    listenerMap.put(mobiField.getFormFieldId(), dependantFieldIdList);
                }
                
                // Read-only fields have their input widget disabled.
                if(mobiField.isReadOnlyOnDevice() && genericView != null){
                    genericView.setEnabled(false);
                }

                if(genericView!=null && genericView instanceof EditText) {
                    // The soft keyboard is hidden when an edit text loses focus, or on Enter, Done
                    // or Next.
                    genericView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (!hasFocus) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                        }
                    });
                    EditText editText = (EditText) genericView;
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                            // && binds tighter than ||, so the test reads: an Enter key event, or
                            // Done, or Next. Returning false lets the normal action, such as
                            // moving to the next field, still happen.
                            if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                                logService.debug(LOG_TAG, "hide key board");
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                            }
                            return false;
                        }
                    });
                }
                // The value row goes in, followed by the other-text row of a choice list if there
                // is one.
                tableLayout.addView(tableRow);
                if(otherRow!=null)
                {
                    tableLayout.addView(otherRow);
                }
                
                
                // Repeated non-image fields get an add-more button under their last instance.
                int maxProductIdx = getMaxProductIndex(filledForm, filledField);
                if (!mobiField.isReadOnlyOnDevice() && mobiField.getRepeatType() != 1 
                        && filledField.getIndex() == maxProductIdx) {
                    TableRow rowAddMore = new TableRow(this);
                    TableLayout.LayoutParams rowAddMoreParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    rowAddMoreParams.setMargins(10, 10, 2, 10);
                    rowAddMore.setWeightSum(1.0f);
                    rowAddMore.setLayoutParams(rowAddMoreParams);

                    TextView dummy = new TextView(this);
                    dummy.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));

                    rowAddMore.addView(dummy);
                    ImageView selectImage = new ImageView(this);
                    selectImage.setImageDrawable(this.getResources().getDrawable(
                            getDrawableId("add_selector", R.drawable.add_selector)));
                    selectImage.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.4f));
                    // Adds one instance and redraws the table: values typed so far are written
                    // into filledForm, previousCustomFields points at the current widgets so
                    // addToCustomField copies their text and check state into the rebuilt ones,
                    // and it is reset to null afterwards so later builds copy nothing.
                    selectImage.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            if (filledForm != null) {

                                int idx = 0;

                                List<ParcelableFilledField> fieldList = filledForm.getFieldList();
                                if (fieldList != null) {
                                    for (ParcelableFilledField ff : fieldList) {
                                        if (ff.getFormFieldId() == filledField.getFormFieldId()) {
                                            idx++;
                                        }
                                    }
                                }

                                // For a field with instances 0 and 1, idx is 2 and the new empty
                                // instance gets index 2.
                                ParcelableFilledField newField = filledField.createEmptyFilledField(idx);
                                filledForm.addFilledField(newField);
                                updatFilledFormsBeforeTransitionToSubForm(filledForm);
                                previousCustomFields = customFields;
                                // rebuild the rows in the same table layout
                                createEditForm(filledForm, tableLayout, formKey, context);
                                previousCustomFields = null;

                            }
                        }

                    });
                    rowAddMore.addView(selectImage);
                    TextView pad = new TextView(this);
                    pad.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));

                    rowAddMore.addView(pad);
                    tableLayout.addView(rowAddMore);

                }
            }

        }
    }

    /**
     * Attaches recompute listeners for each computed field to the edit texts it depends on. Each
     * listener recomputes on Done, on any focus change and on every text change, writing the
     * result rounded to three decimals. Dependencies that are not edit texts, or not found in
     * mobiFormFields, get no listener.
     */
    public void updateComputed() {
        if (computeListenerMap != null) {
            for (final Long fieldId : computeListenerMap.keySet()) {
                final List<Long> dependantFieldIdList = computeListenerMap.get(fieldId);

                for (Long dependantFieldId : dependantFieldIdList) {
                    Log.e("MobiDebug","tryin to find  addListener found for dependantFieldId "+dependantFieldId);
                    View view = mobiFormFields.get(dependantFieldId);
                    if (view != null) {
                        if (view instanceof EditText) {
                            Log.e("MobiDebug","editText to addListener found for dependantFieldId "+dependantFieldId);
                            EditText editText = (EditText) view;
                            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                                @Override
                                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                                        if(computeSourceMap.containsKey(fieldId)) {
                                            String exp = computeSourceMap.get(fieldId);
                                            double calcVal = evaluateExpression(exp);
                                            if (computeFieldMap.containsKey(fieldId)) {
                                                EditText editText = computeFieldMap.get(fieldId);
                                                editText.setText("" + StringUtil.getDecimalStringRoundTo3(calcVal));     
                                            }    
                                        }
                                        return true;
                                    }
                                    return false;
                                }
                            });
                            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                                @Override
                                public void onFocusChange(View v, boolean hasFocus) {
                                    if(computeSourceMap.containsKey(fieldId)) {
                                        String exp = computeSourceMap.get(fieldId);
                                        double calcVal = evaluateExpression(exp);
                                        if (computeFieldMap.containsKey(fieldId)) {
                                            EditText editText = computeFieldMap.get(fieldId);
                                            editText.setText("" + StringUtil.getDecimalStringRoundTo3(calcVal));     
                                        }    
                                    }

                                }
                            });
                            // Text watchers add up rather than replace, so this one works
                            // alongside any editor and focus listeners set by other features.
                            editText.addTextChangedListener(new TextWatcher() {

                                @Override
                                public void afterTextChanged(Editable arg0) {

                                }

                                @Override
                                public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                                }

                                @Override
                                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                                    if(computeSourceMap.containsKey(fieldId)) {
                                        String exp = computeSourceMap.get(fieldId);
                                        double calcVal = evaluateExpression(exp);
                                        if (computeFieldMap.containsKey(fieldId)) {
                                            EditText editText = computeFieldMap.get(fieldId);
                                            editText.setText("" + StringUtil.getDecimalStringRoundTo3(calcVal));     
                                        } 
                                    }
                                }
                            });
                        } 
                    } 
                }
            }
        }
    }
    
    /**
     * Computes a numeric expression whose variables are prefill references. Each variable is
     * resolved through getPreFillSource (a ParcelableIdName gives its name, anything else its
     * string form), substituted into the text and evaluated by DevicePrintingTemplateUtil.
     * Unresolved variables are left out of the value map. A null expression gives 0.0.
     */
    public double evaluateExpression(String preFillSourceData){
        if(preFillSourceData!=null){
            Map<String,String> valueMap = new HashMap<String,String>();
            List<String> variableList = DevicePrintingTemplateUtil.getVariables(preFillSourceData);
            Log.e("MobiDebug", "print variableList size "+variableList.size());
            if(variableList!=null){
                for(String variable:variableList ){
                    Object obj = getPreFillSource(variable);
                    if(obj!=null) {
                        if(obj instanceof ParcelableIdName) {
                            valueMap.put(variable, ((ParcelableIdName)obj).getName());
                        }
                        else {
                            valueMap.put(variable, "" + obj);
                        }
                    }
                }
                String eval=DevicePrintingTemplateUtil.substituteVariables(preFillSourceData, valueMap);
                Log.e("MobiDebug", "eval this  "+eval);
                double calcVal = DevicePrintingTemplateUtil.eval(eval);
                Log.e("MobiDebug", "eval this calcVal "+calcVal);
                return calcVal;
            }
        }
        
        return 0.0d;
    }

    /**
     * Refreshes fields that copy a property of a picked entity. It scans the current form for type
     * 34 fields with metadata whose dependantFieldName option equals, ignoring case, the API name
     * of the changed picker, and writes the matching value into their text or clears it. Type 34
     * reaches the default branch of createRow, so its widget is an EditText.
     */
    public void updatePreFilledFields(String fieldApiName, Object object, int entityTypeId){
        if(customFieldsForm!=null && fieldApiName!=null){
            String formKey=customFieldsFormKey;
            List<ParcelableFilledField> fieldList = customFieldsForm.getFieldList();
            for(ParcelableFilledField field:fieldList){
                ParcelableMobiField mobiField = fieldMap.get(field.getFormFieldId());
                if(mobiField!=null && mobiField.getFieldTypeId()==34 && mobiField.getMetaData()!=null){
                    String dependantFieldName= mobiField.getOption("dependantFieldName");
                    String dependentPropName=mobiField.getOption("dependantPropertyName");
                    if(dependantFieldName!=null && fieldApiName.equalsIgnoreCase(dependantFieldName)){
                        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
                        // Same key format as createRow, built from the form key of the last
                        // createForm call.
                        final String keyName = (formKey!=null && formKey.trim().length()>0)? formKey+"_"+mobiField.getFormFieldId()+"i"+field.getIndex():mobiField.getFormFieldId()+"i"+field.getIndex();
                        if(customFields.containsKey(keyName)){
                            if(dependentPropName!=null) {
                                EditText textView = (EditText) customFields.get(keyName);
                                String value=null;
                                String entityObjName="";
                                // The entity type picks the prefix expected in
                                // dependantPropertyName; for a type not listed, such as a store,
                                // the prefix stays empty, and the whole name is then taken as the
                                // object field.
                                if(entityTypeId==EntityType.USER.getId()) {
                                    entityObjName = "userObj.";
                                }else if(entityTypeId==EntityType.CUSTOMER.getId()) {
                                    entityObjName = "customerObj.";
                                }else if(entityTypeId==EntityType.INSTALLED_PRODUCT.getId()) {
                                    entityObjName = "assetObj.";
                                }else if(entityTypeId==EntityType.GENERIC_ENTITY.getId()) {
                                    entityObjName = "genericEntityObj.";
                                }
                                String customFieldName=null;
                                String objectFieldName=null;
                                // "customFields.code" reads custom field code; with a customer
                                // picked, "customerObj.code" reads object field code. Values come
                                // only from objects implementing PreFilledObjectInterface;
                                // otherwise the field is cleared.
                                if(dependentPropName.startsWith("customFields.")){
                                    customFieldName = dependentPropName.substring("customFields.".length());
                                }else if(dependentPropName.startsWith(entityObjName)) {
                                    objectFieldName = dependentPropName.substring(entityObjName.length());
                                }
                                if(object instanceof PreFilledObjectInterface) {
                                    PreFilledObjectInterface preFilledObject = (PreFilledObjectInterface) object;
                                    if(objectFieldName!=null && objectFieldName.length()>0) {
                                        value = preFilledObject.getObjectFieldValue(objectFieldName);
                                    }else if(customFieldName!=null && customFieldName.length()>0) {
                                        value = preFilledObject.getCustomFieldsFieldValue(customFieldName);
                                    }
                                }
                                
                                if(value!=null){
                                    textView.setText(value);
                                }else {
                                    textView.setText("");
                                }
                            }
                        }
                    }                     
                }
            }
        }
    }
    
    /**
     * Resolves a reference string to a value. "__FORM__.name" reads field name of
     * defaultFilledForm when that form is set, or otherwise the live text of the matching number
     * or decimal field; workOrderObj., assetObj., customerObj. and userObj. start from that object
     * and resolve the rest by reflection in getObjectFieldValue. Other prefixes, an empty string
     * or null give null.
     */
    public Object getPreFillSource(String preFillSourceString){
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        Object propValue=null;
        boolean firstLevel=true;
        String varName=null;
        if(preFillSourceString!=null && preFillSourceString.length()>0) {
            Log.e("MobiDebug", "preFillSourceString "+preFillSourceString);
            // A form field value is used only when non-empty; firstLevel stays true, so no
            // reflection follows.
            if(defaultFilledForm!=null && preFillSourceString.startsWith("__FORM__.")){
                String fieldName=  preFillSourceString.substring("__FORM__.".length());
                Log.e("MobiDebug", "fieldName "+fieldName);
                ParcelableFilledField filledField = defaultFilledForm.getFilledField(fieldName);
                if(filledField !=null && filledField.getValue() !=null && !filledField.getValue().isEmpty()) {
                    propValue= filledField.getValue();
                }
                varName="__FORM__.";
            }else if(!preFillSourceString.startsWith("__FORM__.")) {
                if(preFillSourceString.startsWith("workOrderObj.")){
                    propValue = getWorkOrder();
                    varName="workOrderObj.";
                    firstLevel=false;
                }else if(preFillSourceString.startsWith("assetObj.")){
                    propValue = getAsset();
                    ParcelableWorkOrder wo = getWorkOrder();
                    if(propValue ==null ) {
                        if(wo!=null && wo.getAssetList()!=null && wo.getAssetList().size()>0) {
                            propValue = (ParcelableInstalledProduct)wo.getAssetList().get(0);
                        }
                    }
                    varName="assetObj.";
                    firstLevel=false;
                }else if(preFillSourceString.startsWith("customerObj.")){
                    propValue = getCustomer();
                    ParcelableWorkOrder wo = getWorkOrder();
                    // A customer without a default filled form list is replaced by the work
                    // order's customer, or by null without a work order.
                    if(propValue ==null || ((ParcelableCustomer)propValue).getDefaultFilledFormList()==null) {
                        if(wo!=null) {
                            propValue = wo.getCustomer();
                        } else {
                            propValue = null;
                        }
                    }
                    varName="customerObj.";
                    firstLevel=false;
                }else if(preFillSourceString.startsWith("userObj.")){
                    // The user object carries only the logged-in user's name and id. varName is
                    // empty, so the whole string, prefix included, is resolved against it.
                    propValue = new ParcelableRecipient();
                    ((ParcelableRecipient)propValue).setFirstName(application.getUserName());
                    ((ParcelableRecipient)propValue).setId(application.getLoggedInUserId());
                    varName="";
                    firstLevel=false;
                }
                
            } else {
                // form field of the form currently shown
                Log.e("MobiDebug", "fieldName "+preFillSourceString.substring("__FORM__.".length()));
                EditText formEditText = fieldApiEditTextdMap.get(preFillSourceString);
                if(formEditText!=null) {
                    propValue = formEditText.getText().toString();
                }
                varName="__FORM__.";
            }
        // For object references the text after the prefix is the property path: "customerObj.name"
        // resolves "name" on the customer. Numbers come back as strings, so Long 42 gives "42" and
        // Double 1.5 gives "1.5".
        if(varName!=null && !firstLevel) {
            propValue = getObjectFieldValue(preFillSourceString.substring(varName.length()), propValue);
            if (propValue != null) {
                if (propValue instanceof Double) {
                    propValue = new String("" + ((Double) propValue).doubleValue());
                } else if (propValue instanceof Long) {
                    propValue = new String("" + ((Long) propValue).longValue());
                } else if (propValue instanceof Float) {
                    propValue = new String("" + ((Float) propValue).floatValue());
                } else if (propValue instanceof Integer) {
                    propValue = new String("" + ((Integer) propValue).intValue());
                }
            }
        }
        
        }
        return propValue;
    }
    /**
     * Registers the widget under its property key. During a rebuild it first copies the checked
     * state or text of the old widget with the same key, which is cast to the new widget's kind.
     * The get comes before put because the add-more rebuild passes customFields itself as
     * previousCustomFields, so put would otherwise replace the old view first.
     */
    public void addToCustomField(String propertyName, View textView) {
        
        if(previousCustomFields !=null){
            View oldView = previousCustomFields.get(propertyName);
            if (oldView != null) {
                if(oldView instanceof CheckBox){
                    boolean isChecked=((CheckBox)oldView).isChecked();
                    ((CheckBox)textView).setChecked(isChecked);
                }else if(oldView instanceof EditText){
                    String value = ((EditText)oldView).getText().toString();
                    ((EditText)textView).setText(value);
                }
            }
        }
        customFields.put(propertyName, textView);
    }

    /**
     * Hooks for subclasses: the customer, asset and work order that prefill references start from.
     * The base class has none, so those references give null unless overridden.
     */
    public ParcelableCustomer getCustomer() {
        return null;
    }

    public ParcelableInstalledProduct getAsset() {
        return null;
    }

    public ParcelableWorkOrder getWorkOrder() {
        return null;
    }
    
    /**
     * Walks a dotted property path by reflection. The first segment is camel-cased by StringUtil
     * and called as a no-argument get or, failing that, is method, and the rest of the path is
     * resolved on the result; a customFields segment reads a custom field through
     * PreFilledObjectInterface instead. Any failure or null along the way gives null.
     */
    public Object getObjectFieldValue(String propertyName, Object object) {
        if(object!=null && propertyName!=null) {
            int indexDot=propertyName.indexOf(".");
            if(indexDot !=-1){
                String attributeName = propertyName.substring(0, indexDot);
                String remainingName = propertyName.substring(indexDot+1);
                String resourceName = StringUtil.toCamelCaseFirstLetter(attributeName);
                if(resourceName.equalsIgnoreCase("CustomFields") ){
                    if(object instanceof PreFilledObjectInterface){
                        PreFilledObjectInterface dto=(PreFilledObjectInterface)object;
                        if (dto != null && remainingName != null && remainingName.length()>0) {
                            String value = dto.getCustomFieldsFieldValue(remainingName);
                            if(value==null){
                                return null;
                            }
                            // Custom field values may hold ",displayValue:" followed by a name;
                            // only the part before it is returned, so "12,displayValue:Acme" gives
                            // "12".
                            int indexOfDisplay=value.indexOf(",displayValue:");
                            if(indexOfDisplay!=-1) {
                                return value.substring(0, indexOfDisplay);   
                            }else {
                                return value;    
                            }
                        }
                            
                        
                    }
                    return null;
                }else {
                    Object result=null;
                    Method method=null;
                    String methonName="get"+resourceName;
                    // A missing getter throws and is caught, leaving method null, so the is form
                    // is tried next.
                    try{
                        method= object.getClass().getMethod(methonName, null);
                    }catch (Throwable e) {
                        Log.e("MobiDebug","Exception in getObjectFieldValue ", e);
                    }
                    if(method==null){
                        try{
                            methonName="is"+resourceName;
                            method= object.getClass().getMethod(methonName, null);
                        }catch (Throwable e) {
                            Log.e("MobiDebug","Exception in getObjectFieldValue ", e);
                        } 
                    }
                    if(method !=null){
                        try {
                            result = method.invoke(object, null);
                        }catch (Throwable e) {
                            Log.e("MobiDebug","Exception in getObjectFieldValue ", e);
                        }
                    }
                    if(result!=null) {
                        return getObjectFieldValue(remainingName, result);
                    }
                }
            }else {
                String resourceName=null;
                String paramName=null;
                // The last segment may carry a String argument after '#': "option#color" calls the
                // get method that takes one String with "color".
                int paramIndex=propertyName.indexOf("#");
                if(paramIndex!=-1){
                    resourceName = propertyName.substring(0, paramIndex);
                    paramName=propertyName.substring(paramIndex+1);
                    resourceName=StringUtil.toCamelCaseFirstLetter(resourceName);
                }else{
                    resourceName = StringUtil.toCamelCaseFirstLetter(propertyName);
                }
                String methonName="get"+resourceName;
                String methodName2="is"+resourceName;
                Method method=null;
                Object result=null;
                
                try{
                    
                if(paramName!=null && !paramName.isEmpty()){
                    Class[] paramClass=new Class[]{String.class};
                    Log.e("MobiDebug"," Executing  paramName, methodName "+methonName+"("+paramName+")");
                    method= object.getClass().getMethod(methonName, paramClass);
                    if(method==null){
                        method=object.getClass().getMethod(methodName2, paramClass);
                    }
                    result =null;
                    if(method !=null){
                        result =method.invoke(object, paramName); 
                    }
                }else{
                    Log.e("MobiDebug"," Executing methodName "+methonName);
                    method= object.getClass().getMethod(methonName, null);
                    if(method==null){
                        method=object.getClass().getMethod(methodName2, null);
                    }
                    result =null;
                    if(method !=null){
                        result =method.invoke(object, null);
                    }
                }
                if(result == null){
                    return null;
                }
                
                return result;
                }catch (Throwable e) {
                    Log.e("MobiDebug"," method invocation error  ",e);
                }
            }
        }
        
        return null;
    }
    /**
     * Writes values entered so far into filledForm before a rebuild or a capture starts. Widgets
     * are read as in getUpdatedFieldValues and empty required edit texts get an error mark; hidden
     * values, product values and picked ids are merged only when no required field is missing.
     * updateForm is called with a null form key, so it matches keys like "42i0".
     */
    private void updatFilledFormsBeforeTransitionToSubForm(ParcelableFilledForm filledForm) {
        HashMap<String, String> updatedFieldValues = new HashMap<String,String>();
        
        Log.e("MobiDebug", "in updatFilledFormsBeforeTransitionToSubForm()");
        boolean foundErrorInputField = false;
        if (customFields != null) {
            for (String key : customFields.keySet()) {
                
                ParcelableNameValue nameValue = new ParcelableNameValue();
                nameValue.setName(key);
                View view = customFields.get(key);
                
                if (view instanceof EditText) {
                    EditText textView = (EditText) view;
                    String value = textView.getText().toString();
                    updatedFieldValues.put(key, value);
                    if(requiredFieldMap.containsKey(key) && ((value==null) || (value.trim().length()==0))){
                        String errorMessage = getResources().getString(R.string.required_field)+":"+
                                requiredFieldMap.get(key)+" "+
                                getResources().getString(R.string.required_field_missing);
                        textView.setError(errorMessage);
                        foundErrorInputField = true;
                    }
                } else if (view instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) view;
                    String isChecked = (checkBox.isChecked()) ? "1" : "0";
                    updatedFieldValues.put(key, isChecked);
                } else if (view instanceof DatePicker) {
                    DatePicker datePicker = (DatePicker) view;
                    Calendar cal = Calendar.getInstance();
                    cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    Date date = cal.getTime();
                    updatedFieldValues.put(key, dateFormat.format(date));
                    continue;
                }else if (view instanceof Spinner) {
                    Spinner spinner = (Spinner) view;
                    AdapterItem item = (AdapterItem)spinner.getSelectedItem();
                    Log.e("MobiDebug","in updatFilledFormsBeforeTransitionToSubForm() checking key "+key);
                    if(item!=null) {
                        if (!requiredFieldMap.containsKey(key) ) {
                            Log.e("MobiDebug"," updatFilledFormsBeforeTransitionToSubForm Spinner key  "+key+" item "+item.getId()+" name "+item.getName());
                            // A non-required list stores the item name, or for the other item the
                            // typed text.
                            if(item.getId()>=0) {
                                updatedFieldValues.put(key, "" + item.getName());
                            }
                            else{
                                if(otherFieldMap.containsKey(key)) {
                                    updatedFieldValues.put(key, otherFieldMap.get(key).getText().toString()); 
                                }
                            }
                        }else{
                            Log.e("MobiDebug","updatFilledFormsBeforeTransitionToSubForm Checking mobiField key required "+key+" "+requiredFieldMap.get(key));
                            // A required list on its first option with firstFieldInvalid stores an
                            // empty value and counts as missing.
                            if (item.getId() == 0 && requiredFirstFieldInvalidSet.contains(key)) {
                                updatedFieldValues.put(key, "");
                                String errorMessage=getResources().getString(R.string.required_field)+":"+ requiredFieldMap.get(key) + " " + getResources().getString(R.string.required_field_missing); 
                                Log.e("MobiDebug", " updatFilledFormsBeforeTransitionToSubForm mobiField key required "+errorMessage);
                                foundErrorInputField = true;
                            }else{
                                if(item.getId()==-1){
                                    if(otherFieldMap.containsKey(key))
                                    {
                                        updatedFieldValues.put(key, otherFieldMap.get(key).getText().toString());
                                    } 
                                }
                                else{
                                    updatedFieldValues.put(key, "" + item.getName());    
                                }
                                
                            } 
                        }
                    }
                    else {
                        Log.e("MobiDebug","updatFilledFormsBeforeTransitionToSubForm Checking mobiField key required "+key+" "+requiredFieldMap.get(key));
                        // A list with no selected item stores an empty value and counts as missing
                        // when required.
                        updatedFieldValues.put(key, "");
                        if (requiredFieldMap.containsKey(key)) {
                            String errorMessage=getResources().getString(R.string.required_field)+":"+ requiredFieldMap.get(key) + " " + getResources().getString(R.string.required_field_missing); 
                            foundErrorInputField = true;
                        }
                    }
                }
            }
        } 
        // Merge order matters: hidden values, then product values, then picked ids, each replacing
        // widget text with the same key.
        if(!foundErrorInputField){
            if (hiddenFields != null) {
                for (String key : hiddenFields.keySet()) {
                    updatedFieldValues.put(key, hiddenFields.get(key));
                }
            }
            if (productHiddenFields != null) {
                for (String key : productHiddenFields.keySet()) {
                    updatedFieldValues.put(key, productHiddenFields.get(key));
                }
            }
            if (fieldParamRealValueMap != null) {
                for (String key : fieldParamRealValueMap.keySet()) {
                    updatedFieldValues.put(key, fieldParamRealValueMap.get(key));
                }
            }    
        }
        
        updateForm(updatedFieldValues, filledForm, null);
        

    }
    
    /**
     * Copies values into the filled fields by key. A present key sets the value; otherwise a field
     * with a filled product takes its id, price, rebate, rebate percent, quantity, serial numbers
     * and product id from the entries with those suffixes (key_id, key_price and so on), but only
     * when key_productId parses to a positive number.
     */
    private void updateForm(Map<String, String> updatedFieldValues, ParcelableFilledForm filledForm, String formKey) {

        if (filledForm != null) {
            List<ParcelableFilledField> filledFieldList = filledForm.getFieldList();
            if(filledFieldList!=null) {
                for (ParcelableFilledField filledField : filledFieldList) {
                    String key = (formKey!=null && formKey.trim().length()>0)? formKey+"_"+filledField.getFormFieldId()+"i"+filledField.getIndex():filledField.getFormFieldId()+"i"+filledField.getIndex();
                    
                    if (updatedFieldValues.containsKey(key)) {
                        filledField.setValue(updatedFieldValues.get(key));
                    }
                    else if(filledField.getFilledProduct()!=null){
                        filledField.setFilledProduct(filledField.getFilledProduct());
                        if(StringUtil.getLongValue((updatedFieldValues.get(key+"_productId")),0)>0) {
                        filledField.getFilledProduct().setId(StringUtil.getLongValue((updatedFieldValues.get(key+"_id")),0));
                        filledField.getFilledProduct().setPrice(StringUtil.getDoubleValue((updatedFieldValues.get(key+"_price")),0));
                        filledField.getFilledProduct().setRebate(StringUtil.getDoubleValue((updatedFieldValues.get(key+"_rebate")),0));
                        filledField.getFilledProduct().setRebatePercent(StringUtil.getDoubleValue((updatedFieldValues.get(key+"_rebatePercent")),0));
                        filledField.getFilledProduct().setQty(StringUtil.getDoubleValue((updatedFieldValues.get(key+"_qty")),0));
                        filledField.getFilledProduct().setSerialNumbers(updatedFieldValues.get(key+"_sn"));
                        filledField.getFilledProduct().setProductId(StringUtil.getLongValue((updatedFieldValues.get(key+"_productId")),0));
                        }
                    }
                }    
            }
        }
    }
    public void addToMobiFields(Long mobiFormFieldId, View view) {
        mobiFormFields.put(mobiFormFieldId, view);
    }
    /**
     * Checks the required fields and writes the entered values into the given filled forms.
     * 
     * @return the error text, or null when nothing required is missing
     */

    protected String saveForms(List<ParcelableFilledForm> filledFormList) {
        // Errors are gathered into one text, one line per missing field, instead of stopping at
        // the first.
        HashMap<String, String> updatedFieldValues = getUpdatedFieldValues();
        StringBuilder errorMessageBuffer = new StringBuilder();
        boolean foundErrorInputField = false;
        if (customFields != null) {
            for (String key : customFields.keySet()) {
                View view = customFields.get(key);
                if (view instanceof EditText) {
                    EditText textView = (EditText) view;
                    String value = textView.getText().toString();
                    if(requiredFieldMap.containsKey(key) && ((value==null) || (value.trim().length()==0))){
                        String errorMessage = getResources().getString(R.string.required_field)+":"+
                        requiredFieldMap.get(key)+" "+
                        getResources().getString(R.string.required_field_missing);
                        
                        textView.setError(errorMessage);
                        
                        errorMessageBuffer.append(" ").append(errorMessage).append("\n");    
                        foundErrorInputField = true;
                    }
                }else if (view instanceof Spinner) {
                    Spinner spinner = (Spinner) view;
                    AdapterItem item = (AdapterItem)spinner.getSelectedItem();
                    Log.e("MobiDebug","in updatFilledFormsBeforeTransitionToSubForm() checking key "+key );
                    if(item!=null) {
                        // A list counts as missing only when required with firstFieldInvalid on
                        // its first option, or when nothing is selected.
                        if (requiredFieldMap.containsKey(key) && item.getId() == 0 && requiredFirstFieldInvalidSet.contains(key)) {
                            String errorMessage=getResources().getString(R.string.required_field)+":"+ requiredFieldMap.get(key) + " " + getResources().getString(R.string.required_field_missing); 
                            errorMessageBuffer.append(" ").append(errorMessage).append("\n");
                            foundErrorInputField = true;
                        }
                    }
                    else {
                        if(requiredFieldMap.containsKey(key)){
                            String errorMessage=getResources().getString(R.string.required_field)+":"+ requiredFieldMap.get(key) + " " + getResources().getString(R.string.required_field_missing); 
                            errorMessageBuffer.append(" ").append(errorMessage).append("\n");
                            foundErrorInputField = true;
                        }
                    }
                }
            }
        }
        // Required keys without a widget, such as picked ids and hidden values, are checked on the
        // merged values instead.
        if(requiredFieldMap!=null && updatedFieldValues!=null){
            for(String key: requiredFieldMap.keySet()){
                String fieldName=requiredFieldMap.get(key);
                if(updatedFieldValues.containsKey(key) && !customFields.containsKey(key)){
                    String value = updatedFieldValues.get(key);
                    if((value==null) || (value.trim().length()==0)){
                        String errorMessage = getResources().getString(R.string.required_field)+":"+
                                requiredFieldMap.get(key)+" "+
                                getResources().getString(R.string.required_field_missing);
                        errorMessageBuffer.append(" ").append(errorMessage).append("\n");
                        foundErrorInputField = true;
                    }
                }
            }
        }
        // getUpdatedFieldValues returns null only for missing fields that the loop over
        // customFields also records, so forms are updated only when nothing is missing.
        if(foundErrorInputField){
            return errorMessageBuffer.toString();
        }
        else {
            if (updatedFieldValues != null) {
                for (ParcelableFilledForm filledForm : filledFormList) {
                    updateFilledForm(filledForm, updatedFieldValues);
                }
            }    
        }
        return null;
    }

    /**
     * Writes current values without reporting missing fields; when any required field is empty,
     * getUpdatedFieldValues gives null and the form is left unchanged.
     */
    protected void saveForm(ParcelableFilledForm filledForm) {
        HashMap<String, String> updatedFieldValues = getUpdatedFieldValues();

        if (updatedFieldValues != null) {
            updateFilledForm(filledForm, updatedFieldValues);
        }

    }

    /**
     * Sets each filled field whose key (form field id, "i", index, with no form key prefix) has a
     * value, and records the changed pairs as the form's updated field list. Fields without a
     * definition or a value are skipped, and the list is replaced even when empty.
     */
    protected void updateFilledForm(ParcelableFilledForm filledForm, HashMap<String, String> updatedFieldValues) {
        if (filledForm != null) {
            ParcelableNameValue nameValue = null;
            List<ParcelableNameValue> updatedFieldList = new ArrayList<ParcelableNameValue>();

            List<ParcelableFilledField> fieldList = filledForm.getFieldList();
            if (fieldList != null) {
                for (ParcelableFilledField filledField : fieldList) {
                    ParcelableMobiField mobiField = fieldMap.get(filledField.getFormFieldId());
                    if (mobiField == null) {
                        log.error(LOG_TAG, "FormField definition not found for " + filledField.getFormFieldId());
                    } else {
                        if (mobiField != null) {
                            String key = filledField.getFormFieldId() + "i" + filledField.getIndex();
                            if (!updatedFieldValues.containsKey(key)) {
                                continue;
                            }
                            String value = updatedFieldValues.get(key);
                            filledField.setValue(value);
                            nameValue = new ParcelableNameValue();
                            nameValue.setName(key);
                            nameValue.setValue(value);

                            updatedFieldList.add(nameValue);
                        }
                    }
                }
            }
            filledForm.setUpdatedFieldList(updatedFieldList);
        }
    }

    /**
     * Reads every registered widget into a key to value map: text for edit texts, "1" or "0" for
     * checkboxes, MM/dd/yyyy for date pickers, item name or other text for lists. hiddenFields and
     * then fieldParamRealValueMap are merged over these, so a picker showing "Acme" with stored id
     * 1234 saves "1234". Returns null when a required field is missing.
     */
    protected HashMap<String, String> getUpdatedFieldValues() {
        HashMap<String, String> updatedFieldValues = new HashMap<String, String>();
        boolean foundErrorInputField = false;
        if (customFields != null) {
            for (String key : customFields.keySet()) {
                ParcelableNameValue nameValue = new ParcelableNameValue();
                nameValue.setName(key);
                View view = customFields.get(key);
                if (view instanceof EditText) {
                    EditText textView = (EditText) view;
                    String value = textView.getText().toString();
                    updatedFieldValues.put(key, value);
                    if(requiredFieldMap.containsKey(key) && ((value==null) || (value.trim().length()==0))){
                        String errorMessage = getResources().getString(R.string.required_field)+":"+
                        requiredFieldMap.get(key)+" "+
                        getResources().getString(R.string.required_field_missing);
                        
                        textView.setError(errorMessage);
                        foundErrorInputField = true;
                    }
                } else if (view instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) view;
                    String isChecked = (checkBox.isChecked()) ? "1" : "0";
                    updatedFieldValues.put(key, isChecked);
                } else if (view instanceof DatePicker) {
                    DatePicker datePicker = (DatePicker) view;
                    Calendar cal = Calendar.getInstance();
                    cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    Date date = cal.getTime();
                    updatedFieldValues.put(key, dateFormat.format(date));
                }else if (view instanceof Spinner) {
                    Spinner spinner = (Spinner) view;
                    AdapterItem item = (AdapterItem)spinner.getSelectedItem();
                    if(item!=null) {
                        if (!requiredFieldMap.containsKey(key) ) {
                            if(item.getId()>=0) {
                                updatedFieldValues.put(key, "" + item.getName());
                            }
                            else{
                                if(otherFieldMap.containsKey(key))
                                {
                                    updatedFieldValues.put(key, otherFieldMap.get(key).getText().toString());
                                }
                                
                            }
                        }else{
                            // A required list on its first option with firstFieldInvalid stores an
                            // empty value and counts as missing.
                            if (item.getId() == 0 && requiredFirstFieldInvalidSet.contains(key)) {
                                updatedFieldValues.put(key, "");
                                String errorMessage = getResources().getString(R.string.required_field)+":"+
                                requiredFieldMap.get(key)+" "+
                                getResources().getString(R.string.required_field_missing);
                                foundErrorInputField = true;
                            }
                            else{
                                if(item.getId()==-1){
                                    if(otherFieldMap.containsKey(key))
                                    {
                                        updatedFieldValues.put(key, otherFieldMap.get(key).getText().toString());
                                    } 
                                }
                                else{
                                    updatedFieldValues.put(key, "" + item.getName());    
                                }
                            }
                        }
                    }
                    else {
                        updatedFieldValues.put(key, "");
                        if(requiredFieldMap.containsKey(key)){
                            String errorMessage = getResources().getString(R.string.required_field)+":"+
                            requiredFieldMap.get(key)+" "+
                            getResources().getString(R.string.required_field_missing);
                            foundErrorInputField = true;
                        }
                    }
                }
            }
        }
        if (hiddenFields != null) {
            for (String key : hiddenFields.keySet()) {
                updatedFieldValues.put(key, hiddenFields.get(key));
            }
        }
        if (fieldParamRealValueMap != null) {
            for (String key : fieldParamRealValueMap.keySet()) {
                updatedFieldValues.put(key, fieldParamRealValueMap.get(key));
            }
        }
        if(foundErrorInputField){
            return null;
        }
        return updatedFieldValues ;
    }

    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(requestCode == QR_CODE_REQUESTCODE){
            if (resultCode == RESULT_OK) {
                String resultData = intent.getStringExtra("SCAN_RESULT");
                String resultType = intent.getStringExtra("SCAN_RESULT_FORMAT");
                // A scan started from a search field fills it and presses its search button.
                // Otherwise the result goes to the plain scan field; moving focus onto and off it
                // fires its focus listeners, so dependent lookups and computed values update.
                if (selectDataSourceQrCodeField != null) {
                    selectDataSourceQrCodeField.setText(resultData);
                    if (selectDataSourcePerformClick != null) {
                        selectDataSourcePerformClick.performClick();
                    }

                } else {
                    qrCodeField.requestFocus();
                    qrCodeField.setText(resultData);
                    qrCodeField.clearFocus();
                }
            }
        }else if (requestCode == SELECT_CUSTOMER_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                String customerId = intent.getStringExtra("CUSTOMER_ID");
                String customerName = intent.getStringExtra("CUSTOMER_NAME");
                // The full customer, when sent, lets dependent fields copy its properties.
                ParcelableCustomer customer= (ParcelableCustomer) intent.getParcelableExtra("customer");
                if (selectCustomerField != null) {
                    selectCustomerField.requestFocus();
                    selectCustomerField.setText(customerName);
                    selectCustomerField.clearFocus();
                    fieldParamRealValueMap.put(customerFieldParamName, customerId);
                    fieldParamRealDisplayValueMap.put(customerFieldParamName, customerName);
                    updatePreFilledFields(selectedApiName, customer, EntityType.CUSTOMER.getId());
                }
            }
        }else if(requestCode == MQR_CODE_REQUESTCODE){
            // Appends after a comma, so "A1" followed by a scan of "B2" gives "A1,B2"; the scanner
            // reopens until a scan is cancelled.
            if (resultCode == RESULT_OK) {
                String resultData = intent.getStringExtra("SCAN_RESULT");
                String resultType = intent.getStringExtra("SCAN_RESULT_FORMAT");
                mqrCodeField.requestFocus();
                String oldVal = mqrCodeField.getText().toString();
                if(oldVal!=null && oldVal.trim().length()>0) {
                    mqrCodeField.append(",");                    
                }
                mqrCodeField.append(resultData);
                mqrCodeField.clearFocus();
                scan(MQR_CODE_REQUESTCODE);
            }
        }else if (requestCode == SIGNATURE_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                // The signature value is saved through hiddenFields under the key of the row that
                // launched the capture, and that row is shown. A server path is loaded by URL;
                // otherwise SIGNATURE_LOCAL_PATH is decoded and shown. Whichever path is used is
                // stored on signatureField.
                String signature = intent.getStringExtra("SIGNATURE_RESULT");
                String imgPath = intent.getStringExtra("SIGNATURE_PATH");
                hiddenFields.put(signatureParamName, signature);
                TableRow formRow = signatureRowMap.get(signatureParamName);
                ImageView imgView = signatureImageViewMap.get(signatureParamName);
                logService.debug("sig path returned", imgPath);
                if(formRow!=null) {
                    formRow.setVisibility(View.VISIBLE);
                }
                if (imgView != null && imgPath !=null && imgPath.trim().length()>0) {
                    String imgUrl= null;
                    imgUrl = getHttpProtocol()+ serverIp + imgPath;
                    drawableManager.fetchDrawableOnThread(imgUrl, imgView, getResources().getDrawable(R.drawable.no_image));
                    signatureField.setPath(imgPath);

                } else{
                    String path = intent.getStringExtra("SIGNATURE_LOCAL_PATH");
                    if (path != null && path.trim().length() > 0) {
                        signatureField.setPath(path);
                        Bitmap bitmap = null;
                        File file = new File(path);
                        if (file.exists()) {
                            log.info(LOG_TAG, "captured image uri data: " + path);
                            try {
                                bitmap = BitmapResizer.decodeFile(file, 50);
                                if(bitmap!=null && imgView !=null) {
                                    imgView.setImageBitmap(bitmap);        
                                }
                                
                            } catch (Exception e) {
                                log.error(LOG_TAG, "failed to retieve the signature file: " + path);
                            }
                        } else {
                            log.error(LOG_TAG, "failed to retieve signature fiel : " + path);
                        }
                    } 
                }
            }
        } else if (requestCode == IMAGE_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                String imgPath = null;
                String imgMultiPath = null;
                // Several images come as value@path entries separated by commas; entries that
                // don't split into exactly two parts on '@' are dropped.
                if(intent.hasExtra("MULTI_IMAGE_RESULT")) {
                    imgMultiPath = intent.getStringExtra("MULTI_IMAGE_RESULT");
                }
                
                Map<String,String> imgUrlValImgPathMap = new HashMap<String,String>();
                
                // entries are "value@path" separated by commas
                if(imgMultiPath!=null && !imgMultiPath.isEmpty()) {
                    String [] vals = imgMultiPath.split(",");
                    if(vals!=null && vals.length>0) {
                        for(String val:vals) {
                            if(val!=null) {
                                String[] urlVal = val.split("@");
                                if(urlVal!=null && urlVal.length==2) {
                                    String imgUrlVal=urlVal[0];
                                    String imgPathF=urlVal[1];
                                    imgUrlValImgPathMap.put(imgUrlVal, imgPathF);
                                    Log.e("MobiDebug","image list add "+imgUrlVal+" "+imgPathF);
                                }
                            }
                        }
                    }
                    
                }
                
                if(imgUrlValImgPathMap.size()>0) {
                    List<Uri>  listOfLocalUri =new  ArrayList<Uri>();
                    if(intent.hasExtra("MULTI_IMAGE_LOCAL_URI") ) {
                        Log.e("MobiDebug"," multi image local uri found ");
                        listOfLocalUri = intent.getParcelableArrayListExtra("MULTI_IMAGE_LOCAL_URI");
                    }
                
                    // The first image fills imageField; each further one becomes a new instance
                    // with index imageField's index plus its position, added to defaultFilledForm.
                    // For index 2 and three images the new instances get 3 and 4. Local URIs are
                    // matched by position when sent, and updateFields lets a subclass redraw.
                    if(imageField!=null){
                        int idx = imageField.getIndex();
                        
                        int listIdx=0;
                        ParcelableFilledField addImageField=imageField;
                        for(String imgUrlVal:imgUrlValImgPathMap.keySet()) {
                            String localLoc = imgUrlValImgPathMap.get(imgUrlVal);
                            if(listIdx==0) {
                                imageField.setValue(imgUrlVal);
                                imageField.setPath(localLoc);
                                if(listOfLocalUri.size()>listIdx) {
                                    Uri imgUri= (Uri)listOfLocalUri.get(listIdx);
                                    if (imgUri != null) {
                                        Log.e("MobiDebug", "image adding local uri  " + imgUri.getPath());
                                        imageField.setLocalUri(imgUri);
                                    }
                                }
                            }else{
                                addImageField = addImageField.createEmptyFilledField(idx+listIdx);
                                defaultFilledForm.addFilledField(addImageField);
                                addImageField.setValue(imgUrlVal);
                                addImageField.setPath(localLoc);
                                if(listOfLocalUri.size()>listIdx) {
                                    Uri imgUri= (Uri)listOfLocalUri.get(listIdx);
                                    if (imgUri != null) {
                                        Log.e("MobiDebug", "image adding local uri  " + imgUri.getPath());
                                        addImageField.setLocalUri(imgUri);
                                    }
                                }
                                Log.e("MobiDebug", "image adding new field  " + addImageField.getIndex());
                            }
                            listIdx++;
                        }
                        updateFields();
                    
                    }
                }else {
                    
                    // A single image: IMAGE_RESULT is kept in hiddenFields; a server IMAGE_PATH is
                    // loaded by URL, otherwise IMAGE_LOCAL_PATH is decoded and shown.
                    String imgUrlValImg = intent.getStringExtra("IMAGE_RESULT");
                    imgPath = intent.getStringExtra("IMAGE_PATH");
                    hiddenFields.put(imageParamName, imgUrlValImg);
                    log.debug(LOG_TAG, "IMAGE_RESULT"+imgUrlValImg + " for "+imageParamName);
                    TableRow formRow = imageRowMap.get(imageParamName);
                    ImageView imgView = imageViewMap.get(imageParamName);
                    logService.debug("img path returned", imgPath);
                    String localPath = null;
                    if (imgView != null && imgPath !=null && imgPath.trim().length()>0) {
                        if(formRow!=null) {
                            formRow.setVisibility(View.VISIBLE);
                            String imgUrl= null;
                            imgUrl = getHttpProtocol()+ serverIp + imgPath;
                            drawableManager.fetchDrawableOnThread(imgUrl, imgView, getResources().getDrawable(R.drawable.no_image));    
                        }
                    }else{
                        localPath = intent.getStringExtra("IMAGE_LOCAL_PATH");
                        if (localPath != null && localPath.trim().length()>0) {
                            File file = new File(localPath);
                            if (file.exists()) {
                                log.info(LOG_TAG, "captured image uri data: " + localPath);
                                try {
                                    Bitmap bitmap = BitmapResizer.decodeFile(file, 50);
                                    if (imgView != null && bitmap !=null) {
                                        formRow.setVisibility(View.VISIBLE);
                                        imgView.setImageBitmap(bitmap);    
                                    }
                                    
                                } catch (Exception e) {
                                    log.error(LOG_TAG, "failed to retieve the image file: " + localPath);
                                }
                            } else {
                                log.error(LOG_TAG, "failed to retieve image fiel : " + localPath);
                            }
                        }
                    }
                    if (imageField != null) {
                        // imageField gets the server path, else the local path, else the raw
                        // result. With onImageAddUpdate the form is rebuilt into
                        // customPropertiesTableLayout with an empty form key and the flag reset.
                        if(imgPath!=null && imgPath.length()>0) {
                            imageField.setValue(imgPath);
                            imageField.setPath(imgPath);    
                        }else{
                            if(localPath!=null && localPath.trim().length()>0) {
                                imageField.setValue(localPath);
                                imageField.setPath(localPath);
                            }else{
                                imageField.setValue(imgUrlValImg);    
                            }
                        }
                        if(this.onImageAddUpdate) {
                            createEditForm(customFieldsForm, customPropertiesTableLayout, "", this);
                            this.onImageAddUpdate=false;
                        }
                    }
                }
            }
        } else if(requestCode == SELECT_ASSET_REQUESTCODE){
            // Asset result: name into the field, id into fieldParamRealValueMap, then dependent
            // fields copy from the asset.
            if (resultCode == RESULT_OK) {
                String assetId = intent.getStringExtra("ASSET_ID");
                String assetName = intent.getStringExtra("ASSET_NAME");
                ParcelableInstalledProduct asset= (ParcelableInstalledProduct) intent.getParcelableExtra("asset");
                if (selectAssetField != null) {
                    selectAssetField.requestFocus();
                    selectAssetField.setText(assetName);
                    selectAssetField.clearFocus();
                    fieldParamRealValueMap.put(assetFieldParamName, assetId);
                    fieldParamRealDisplayValueMap.put(assetFieldParamName, assetName);
                    updatePreFilledFields(selectedApiName, asset, EntityType.INSTALLED_PRODUCT.getId());
                }
            }
        }else if(requestCode == SELECT_STORE_REQUESTCODE){
            // Store result, handled the same way as an asset.
            if (resultCode == RESULT_OK) {
                String storeId = intent.getStringExtra("STORE_ID");
                String storeName = intent.getStringExtra("STORE_NAME");
                ParcelableStore store= (ParcelableStore) intent.getParcelableExtra("store");
                if (selectStoreField != null) {
                    selectStoreField.requestFocus();
                    selectStoreField.setText(storeName);
                    selectStoreField.clearFocus();
                    fieldParamRealValueMap.put(storeFieldParamName, storeId);
                    fieldParamRealDisplayValueMap.put(storeFieldParamName, storeName);
                    updatePreFilledFields(selectedApiName, store, EntityType.STORE.getId());
                }
            }
        } else if(requestCode == PRODUCT_REQUESTCODE){
            // A chosen product goes into hiddenFields under suffixed keys and onto
            // filledProductField. A cancel with a field id and an index above 0 removes that
            // instance, so index 0 is never removed.
            if (resultCode == RESULT_OK) {
                boolean cancelled=intent.getBooleanExtra("cancelled", false);
                if(!cancelled) {
                    String filledProductFormFieldKey = intent.getStringExtra("fieldKey");
                    ParcelableFilledForm productPricingFilledForm=null;
                    ParcelableFormFilledProduct filledProduct = (ParcelableFormFilledProduct)intent.getParcelableExtra("filledProduct");
                    if(intent.hasExtra("filledProductFilledForm")) {
                        productPricingFilledForm = (ParcelableFilledForm)intent.getParcelableExtra("filledProductFilledForm");    
                    }
                    if(filledProduct!=null) {
                        addFilledProductFieldToHiddenFields(filledProduct,filledProductFormFieldKey,productPricingFilledForm);
                        if(filledProductField!=null) {
                            filledProductField.setFilledProduct(filledProduct);
                            updateFields();
                        }
                    }
                }else{
                    int fIndex = intent.getIntExtra("fIndex", -1);
                    long filledFormFieldId=intent.getLongExtra("filledFormFieldId", 0);
                    if(filledFormFieldId>0 && fIndex>0){
                        removeFieldFromFilledForm(filledFormFieldId, fIndex);    
                    }
                }
            }
        }
    }

    private void removeFieldFromFilledForm(long filledFormFieldId, int fIndex) {
        
    }

    /**
     * Stores the product's properties under the field key with suffixes _id, _price, _rebate,
     * _rebatePercent, _qty, _sn and _productId, the names updateForm reads. The plain key is set
     * to "0" only when absent, so an existing value is kept.
     */
    private void addFilledProductFieldToHiddenFields(
            ParcelableFormFilledProduct filledProduct, String filledProductFormFieldKey, ParcelableFilledForm productPricingFilledForm) {
        if(filledProduct!=null) {
            if(!hiddenFields.containsKey(filledProductFormFieldKey)){
                hiddenFields.put(filledProductFormFieldKey, "0");
            }
            hiddenFields.put(filledProductFormFieldKey+"_id", ""+filledProduct.getId());
            hiddenFields.put(filledProductFormFieldKey+"_price", ""+filledProduct.getPrice());
            hiddenFields.put(filledProductFormFieldKey+"_rebate", ""+filledProduct.getRebate());
            hiddenFields.put(filledProductFormFieldKey+"_rebatePercent", ""+filledProduct.getRebatePercent());
            hiddenFields.put(filledProductFormFieldKey+"_qty", ""+filledProduct.getQty());
            hiddenFields.put(filledProductFormFieldKey+"_sn", ""+filledProduct.getSerialNumbers());
            hiddenFields.put(filledProductFormFieldKey+"_productId", ""+filledProduct.getProductId());
            if(productPricingFilledForm!=null) {
                Map<String,String> productFieldIndexValueMap= productPricingFilledForm.getFieldIndexValueMap();
                if(productFieldIndexValueMap!=null) {
                    for(String key:productFieldIndexValueMap.keySet()) {
                        hiddenFields.put(filledProductFormFieldKey+"_key", ""+productFieldIndexValueMap.get(key));     
                    }
                }
            }
        }
    }

    /**
     * Searches the field's choice list for the text with a progress dialog shown; the result
     * arrives in updateFields as QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST.
     */
    protected void getSelectDataSourceValuesForField(long mobiFormFieldId, String value) {
        BaseQueryRequestDTO createReq = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST);
        createReq.addAttribute("mobiFormFieldId", mobiFormFieldId);
        createReq.addAttribute("searchString", value);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setShowProgressDialog(true);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.execute(createReq);

    }

    @Override
    public void updateFields(BaseQueryResultsDTO resultsDTO) {
        if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST) {
            if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                ParcelableFieldLookup lookup = (ParcelableFieldLookup) ((ObjectQueryResultsDTO) resultsDTO).getObj();
                if (lookup != null) {
                    long mobiFormFieldId = lookup.getMobiFormFieldId();
                    EditText selectDataSoutceEditText = (EditText) mobiFormFields.get(mobiFormFieldId);
                    List<String> existingSelectDataSourceValues = lookup.getDisplayValues();
                    // Several matches open a list dialog that writes the chosen value into the
                    // field; one match is written directly with a notice; none shows a notice.
                    if (existingSelectDataSourceValues != null && existingSelectDataSourceValues.size() > 0) {
                        if (existingSelectDataSourceValues.size() > 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(this);
                            builder.setTitle(getResources().getString(R.string.search_results));
                            ArrayAdapter<AdapterItem> spinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this,
                                    R.layout.spinner_layout);
                            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                            int index = 0;
                            if (existingSelectDataSourceValues.size() > 0) {
                                for (String value : existingSelectDataSourceValues) {
                                    AdapterItem item = new AdapterItem(index, value);
                                    spinnerArrayAdapter.add(item);
                                    index++;
                                }
                            }
                            builder.setAdapter(spinnerArrayAdapter,
                                    new DialogButtonClickHandler(existingSelectDataSourceValues, selectDataSoutceEditText))
                                    .setPositiveButton(getResources().getString(R.string.general_cancel),
                                            new DialogButtonClickHandler(existingSelectDataSourceValues, selectDataSoutceEditText)).create();
                            builder.show();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.search_results_single), Toast.LENGTH_SHORT).show();
                            selectDataSoutceEditText.setText(existingSelectDataSourceValues.get(0));
                        }
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.search_results_empty), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else if (resultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
            // Stores the users and calls the updateFields hook so a subclass can redraw user
            // lists.
            customFieldUserList=((ListQueryResultsDTO)resultsDTO).getList();
            if (customFieldUserList != null) {
                updateFields();    
            }
          }else if(resultsDTO.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
              if (resultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                  ParcelableFieldLookup lookup = (ParcelableFieldLookup) ((ObjectQueryResultsDTO) resultsDTO).getObj();
                  if (lookup != null) {
                      long mobiFormFieldId = lookup.getMobiFormFieldId();
                      View view = mobiFormFields.get(mobiFormFieldId);
                      if(view!=null) {
                          if(view instanceof Spinner) {
                              Spinner spinner=(Spinner)view;
                              ArrayAdapter<AdapterItem> spinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this,
                                      R.layout.spinner_layout);
                              spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                              
                              // Rebuilds the lookup list from the returned values and reselects
                              // the value the field was built with, or else the current item's
                              // name. Matching is exact; without a match the first value is
                              // selected.
                              String existingValue = existingLookupFieldValues.get(mobiFormFieldId);
                              AdapterItem eItem =(AdapterItem)spinner.getSelectedItem();
                              if(existingValue==null || existingValue.trim().length()<=0) {
                                  if(eItem !=null) {
                                      existingValue=eItem.getName();   
                                  }
                              }
                              
                              int selectedIndex=0;
                              
                              List<String> displayValues = lookup.getDisplayValues();
                              if(displayValues!=null && displayValues.size()>0) {
                                  int idx=0;
                                  for(String value :displayValues){
                                      AdapterItem item =new  AdapterItem(idx,value);
                                      spinnerArrayAdapter.add(item);
                                      if(value.equals(existingValue)) {
                                          selectedIndex=idx;
                                      }
                                      idx++;
                                  }
                              }
                              spinner.setAdapter(spinnerArrayAdapter);
                              if(displayValues!=null && selectedIndex<displayValues.size()) {
                                  spinner.setSelection(selectedIndex);
                              }
                              
                          }else if(view instanceof CheckBox) {
                              CheckBox checkBox = (CheckBox)view;
                              String singleValue = lookup.getSingleValue();
                              if(singleValue !=null){
                                  // Checked only for "true", ignoring case, as
                                  // Boolean.parseBoolean reads it.
                                  checkBox.setChecked(Boolean.parseBoolean(singleValue));
                              }
                          }else if(view instanceof DatePicker) {
                              DatePicker datePicker = (DatePicker)view;
                          }else if(view instanceof EditText) {
                              // An empty result clears the text.
                              String singleValue = lookup.getSingleValue();
                              if(singleValue!=null && singleValue.trim().length()>0) {
                                  ((EditText)view).setText(singleValue);
                              } else{
                                  ((EditText)view).setText("");
                              }
                          }
                      }
                  }
              }
          }
        
    }

    /**
     * Writes the clicked list value into the target edit text. List items pass their position as
     * which, while dialog buttons pass a negative value, so the cancel button changes nothing.
     */
    protected class DialogButtonClickHandler implements DialogInterface.OnClickListener {
        private final List<String> valueList;
        private EditText editText;

        public DialogButtonClickHandler(List<String> valueList, EditText editText) {
            super();
            this.valueList = valueList;
            this.editText = editText;
        }

        @Override
        public void onClick(DialogInterface arg0, int arg1) {
            if (arg1 >= 0) {
                // a list item has been clicked
                if (valueList != null && valueList.size() > 0) {
                    String value = valueList.get(arg1);
                    if (value != null) {
                        editText.setText(value);
                    }
                }
            }

        }

    }

    /**
     * Highest index among instances of the same form field in the form, 0 when only index 0
     * exists; decides which instance gets the add-more row.
     */
    private int getMaxProductIndex(ParcelableFilledForm filledForm,ParcelableFilledField productField) {
        int maxProductSet = 0;
        
        List<ParcelableFilledField> fieldList = filledForm.getFieldList();
        if(fieldList!=null){
            for(ParcelableFilledField field :filledForm.getFieldList()) {
                if(field.getFormFieldId()==productField.getFormFieldId()){
                    if(field.getIndex()>maxProductSet) {
                        maxProductSet=field.getIndex();
                    }
                }
            }
            
        }
        return maxProductSet;
    }

    /**
     * Asks the server for a lookup field's values given its dependencies. Values are joined with a
     * trailing comma, such as "NY,Brooklyn,"; checkboxes give "true" or "false" and date pickers
     * MM/dd/yyyy. If any found dependency is empty no request is sent; missing views are skipped.
     */
    protected void getLookupValuesForField(long mobiFormFieldId, List<Long> dependantFieldIdList) {
        
        StringBuilder value=new StringBuilder();
        
        for (Long dependantFieldId : dependantFieldIdList) {
            View view = mobiFormFields.get(dependantFieldId);
            if (view != null) {
                String dVal=null;
                if (view instanceof EditText) {
                    EditText editText = (EditText) view;
                    dVal=editText.getText().toString();
                } else if (view instanceof CheckBox) {
                    CheckBox checkBox = (CheckBox) view;
                    dVal=Boolean.toString(checkBox.isChecked());
                } else if (view instanceof DatePicker) {
                    DatePicker datePicker = (DatePicker) view;
                    Calendar cal = Calendar.getInstance();
                    cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    Date date = cal.getTime();
                    dVal=format.format(date);
                }else if (view instanceof Spinner) {
                    Spinner spinner = (Spinner) view;
                    AdapterItem item = (AdapterItem)spinner.getSelectedItem();
                    if(item!=null) {
                        dVal=item.getName();    
                    }
                }
                if(dVal !=null && dVal.trim().length()>0) {
                    value.append(dVal);
                    value.append(",");
                }else {
                    return;
                }
            }
        }

        // The target list is emptied to one blank item before the request, and updateFields
        // refills it when results arrive.
        View view = mobiFormFields.get(mobiFormFieldId);
        if (view != null) {
            if (view instanceof Spinner) {
                Spinner lookupSpinner=(Spinner)view;
                ArrayAdapter<AdapterItem> lookupspinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this,
                        R.layout.spinner_layout); 
                lookupspinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                AdapterItem item = new AdapterItem(0, "");
                lookupspinnerArrayAdapter.add(item);                
                lookupSpinner.setAdapter(lookupspinnerArrayAdapter);
            }
        }
            
        BaseQueryRequestDTO createReq = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_FIELD_LOOKUP);
        createReq.addAttribute("mobiFormFieldId", mobiFormFieldId);
        createReq.addAttribute("lookupString", value.toString());
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setShowProgressDialog(true);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.execute(createReq);

    }

    /**
     * Button size by screen class: height 70 on large screens, 55 on normal ones, 40 otherwise,
     * always with weight 0.2.
     */
    private TableRow.LayoutParams getImageLayoutParams() {
        int screenSize = ScreenControl.getScreenSize(this);
        if(screenSize == ScreenControl.LARGE_SCREEN){
            return new TableRow.LayoutParams(0, 70, 0.2f);
        }
        else if(screenSize == ScreenControl.NORMAL_SCREEN){
            return new TableRow.LayoutParams(0, 55, 0.2f);
        }
        else {
            return new TableRow.LayoutParams(0, 40, 0.2f);
        }
     }
    
    /**
     * Hook called after users, several images or a product arrive; the base class does nothing, so
     * subclasses redraw here.
     */
    public void updateFields(){
        
        
    }
    
}
