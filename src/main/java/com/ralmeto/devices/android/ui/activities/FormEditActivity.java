package com.ralmeto.devices.android.ui.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PreFilledObjectInterface;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFormFilledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiFormPanel;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProjectSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.logging.AndroidLogFactory;
import com.ralmeto.devices.android.services.model.util.ValidationObject;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Toast;
import com.ralmeto.device.common.dto.DevicePrinterTemplateDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFieldLookup;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.TextView;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNameValue;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMap;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductInventory;
import com.ralmeto.devices.android.widget.SignatureCaptureView;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import com.ralmeto.devices.android.ui.controls.ScreenControl;
import android.app.Activity;
import android.view.Gravity;
import com.ralmeto.device.common.MobiConstants;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStore;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import java.util.Collections;
import java.util.Comparator;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiPanelField;
import com.ralmeto.devices.android.services.model.bo.MobiConditionalBO;
import com.ralmeto.devices.android.services.model.bo.MobiConditionalJoinOperatorTypeBO;
import com.ralmeto.devices.android.services.model.bo.MobiConditionalOperatorTypeBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEquipmentSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiPanelAction;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView.ScaleType;
import android.widget.TextView.OnEditorActionListener;
import android.widget.TimePicker;
import com.ralmeto.device.common.util.DevicePrintingTemplateUtil;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.widget.MultiSpinner;
import com.ralmeto.devices.android.widget.MultiSpinner.MultiSpinnerListener;
import com.ralmeto.devices.android.widget.media.BitmapResizer;
import com.x5.template.Chunk;
import com.x5.template.Theme;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONException;
import java.lang.reflect.Method;
import android.net.Uri;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import android.text.util.Linkify;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.Build;
import android.provider.MediaStore;
import androidx.core.app.NotificationCompat;
import java.io.InputStream;

/**
 * Edits one filled form attached to a holder: a work order (type 3), customer (2), generic entity
 * (18), estimate (14), or none (1). The holder and every related object arrive as intent extras,
 * and forms, the filled form and users are requested through BaseAsyncTask.
 */
public class FormEditActivity extends BaseActivity {


	private static final LogService log = AndroidLogFactory.getLogService();
	private static final String LOG_TAG = FormEditActivity.class.getName();
	
	/**
	 * Dialog keys
	 */
	private static final int CONFIRM_LEAVE_DIALOG_ID = 1970;

	/**
	 * Request codes.
	 */
	private static final int BACKTO_REQUEST_CODE = 1313;
	/**
	 * Request codes must stay distinct from one another, including FULL_IMAGE_VIEW, so each
	 * returning activity result can be matched to the request that started it.
	 */
	private static final int FORM_PRINT = 1971;
	private static final int IMAGE_REQUESTCODE = 1958;
	private static final int MQR_CODE_REQUESTCODE = 1965;
	private static final int PRODUCT_REQUESTCODE = 1959;
	private static final int QR_CODE_REQUESTCODE = 1956;
	private static final int SELECT_ASSET_REQUESTCODE = 1967;
	private static final int SELECT_CONTACT_REQUESTCODE = 1973;
	private static final int SELECT_CUSTOMER_REQUESTCODE = 1966;
	private static final int SELECT_GENERIC_ENTITY_REQUESTCODE = 1972;
	private static final int SELECT_STORE_REQUESTCODE = 1969;
	private static final int SELECT_USER_REQUESTCODE = 1968;
	private static final int SIGNATURE_REQUESTCODE = 1957;
	private static final int VIEW_PDF = 1976;
	private static final int VIN_CODE_REQUESTCODE = 1977;

	private static final int DEFAULT_INDENTATION = 10;
	private static final int FULL_IMAGE_VIEW = 1975;
	
	/**
	 * The label and value shares add up to 1.0 (0.4 + 0.6).
	 */
	protected float formFieldLabelWidth = 0.4f;
	protected float formFieldValueWidth = 0.6f;
	protected boolean calledWorkOrderForms = false;
	
	ParcelableInstalledProduct asset;
	ParcelableRecipient user;

	private ParcelableActionItem actionItem;
	private ParcelableActionItemResult actionItemResult;
	private ParcelableCheckListItem checkListItem;
	private ParcelableCheckListItemResult checkListItemResult;
	private ParcelableCustomer customer;
	private ParcelableDeliveryItem deliveryItem;
	private ParcelableEntityActionUpdate entityActionUpdate;
	private ParcelableEstimate estimate;
	private long filledFormFieldId;
	private ParcelableGenericEntity genericEntity;
	private ParcelableFilledField imageField;
	private int orientationComingIn;
	private ParcelableProduct product;
	private ParcelableMobiField productField;
	private ParcelableProject project;
	private ParcelableFilledField signatureField;
	private String superFieldKey;
	private List<ParcelableRecipient> userList;
	private ParcelableWorkOrder workOrder;

	/**
	 * The linear layout that holds all of the fields.
	 */
	private TableLayout tableLayout = null;

	/**
	 * A list of all of the forms for the workorder.
	 */
	private List<ParcelableMobiForm> workOrderForms = null;
	private String selectedApiName;
	private boolean gotoPdfAfterSave = false;

	private String focusFieldApiKey;
	
	private String tokenId;
	
	private List<ParcelableProject> projectList;

	private HashMap<String, View> customFields = new HashMap<>();
	private HashMap<String, View> panelCustomFields = new HashMap<>();
	private HashMap<String, View> previousCustomFields = new HashMap<>();
	private HashMap<String, EditText> otherFieldMap = new HashMap<>();
	private Map<Long, ParcelableMobiForm> formMap = new HashMap<>();
	private Map<Long, ParcelableMobiField> fieldMap = new HashMap<>();
	private ParcelableFilledForm filledForm = null;
	private HashMap<String, String> hiddenFields = new HashMap<>();
	private HashMap<String, String> productHiddenFields = new HashMap<>();
	private DrawableManager drawableManager = new DrawableManager();
	private EditText qrCodeField = null;
	private EditText selectCustomerField = null;
	private EditText selectContactField = null;
	private EditText selectDataSourceQrCodeField = null;
	private String signatureParamName = "";
	private String imageParamName = "";
	private String customerFieldParamName = "";
	private String contactFieldParamName = "";
	private String assetFieldParamName = "";
	private String genericEntityFieldParamName = "";
	private String storeFieldParamName = "";
	private EditText selectAssetField = null;
	private EditText selectGenericEntityField = null;
	private EditText selectUserField = null;
	private EditText selectStoreField = null;
	private boolean isAdd = false;
	/**
	 * Patterns are month/day/year, plus 24-hour time for dateTimeFormat. SimpleDateFormat is not
	 * thread-safe, so these instances belong to this activity's thread.
	 */
	final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
	final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm");
	private String formName = null;
	private boolean finishOnSave = true;

	private boolean refresh = false;
	private long formId = 0;

	private HashMap<String, TableRow> signatureRowMap = new HashMap<>();
	private HashMap<String, ImageView> signatureImageViewMap = new HashMap<>();
	private HashMap<String, TableRow> imageRowMap = new HashMap<>();
	private HashMap<String, ImageView> imageViewMap = new HashMap<>();
	private boolean showAll = false;

	private boolean addedNewField = false;

	private Set<String> removeKeySet = new HashSet<>();
	private Map<String, String> requiredFieldMap = new HashMap<>();
	private Map<Long, String> panelRequiredFieldMap = new HashMap<>();
	private Set<String> requiredFirstFieldInvalidSet = new HashSet<>();
	private Map<String, List<ValidationObject>> requiredValidationMap = new HashMap<>();
	private Map<String, ParcelableMobiField> typeFieldMap = new HashMap<>();
	private String addClickParamName = null;
	private ImageView addButtonPerformClick = null;
	private ImageView selectDataSourcePerformClick = null;
	private Map<Long, View> mobiFormFields = new HashMap<>();
	private Map<Long, String> existingLookupFieldValues = new HashMap<>();
	private Map<Long, List<Long>> listenerMap = new HashMap<>();
	private Map<Long, List<Long>> computeListenerMap = new HashMap<>();
	private Map<Long, EditText> computeFieldMap = new HashMap<>();
	private Map<Long, String> computeSourceMap = new HashMap<>();
	private Map<String, String> fieldParamRealValueMap = new HashMap<>();
	private Map<String, String> fieldParamRealDisplayValueMap = new HashMap<>();
	private Map<String, String> parentValueUsedMap = new HashMap<>();
	private Set<Long> selectDataSourceSet = new HashSet<>();
	private int fIndex = 0;
	private long formFieldId = 0;
	private boolean onImageAddUpdate = false;
	private EditText mqrCodeField = null;
	private EditText vinCodeField = null;
	private EditText selectDataSourceMQrCodeField = null;
	private Stack<Long> panelStack = new Stack<>();
	private long filledFormId = 0;
	private Map<Long, String> requiredSubFormIdList = new HashMap<>();
	private ImageView imageFieldAddButton = null;
	private Map<String, ParcelableFormFilledProduct> inlineProductFieldMap = new HashMap<>();
	private List<ParcelableInstalledProduct> customerAssetList = null;
	private boolean customerAssetListQueried = false;
	private boolean inGetWorkOrderProject = false;
	private boolean loadEventFormFlag = false;
	private Map<String, PreFilledObjectInterface> prefillObjectMapToRunAfterRendering = new HashMap<>();
	private boolean inlineSubform = false;
	private Map<Long, ImageView> deliveryItemButtonMap = new HashMap<>();
	private Map<Long, ImageView> productButtonMap = new HashMap<>();
	private Map<Long, ParcelableFilledForm> deliveryItemFilledFormMap = new HashMap<>();
	private Map<Long, ParcelableFilledForm> productFilledFormMap = new HashMap<>();
	private Map<String, EditText> fieldApiEditTextdMap = new HashMap<>();
	private boolean assetFormFlag = false;
	private String productListFieldKey = null;
	
	private int formHolderTypeId;
	private long entityActionId;


    private ScrollView formScrollView;
	private long startTime;
	ParcelableMobiFormPanel currentPanel = null;

	private ParcelableFilledForm superFilledForm = null;
	private String superFilledFormAppKey;

	private long superFormId = 0;

	private String parentKey;
	private ParcelableFilledField filledProductField;

    @Override
    public void createUI() {

        layoutId = R.layout.wo_properties_view;

        setContentView(layoutId);
        RalmeToAndroidApplication application;

        Bundle extras = this.getIntent().getExtras();

        application = (RalmeToAndroidApplication) getApplication();
        startTime = System.currentTimeMillis();
        tokenId = application.getTokenId();
        serverIp = application.getServerIp();

        if (extras != null) {

            workOrder = getWorkOrderFromExtras(extras);
            if (workOrder != null) {

                formHolderTypeId = 3;

                if (extras.containsKey("project")) {
                    project = (ParcelableProject) extras.getParcelable("project");
                }

                if (extras.containsKey("formWorkOrderId")) {

                    // Holder type 3 is changed to 1 only when "formWorkOrderId" is present and
                    // true; the work order stays loaded, but getFilledForm then sends no
                    // "workOrderId" for it.
                    if (extras.getBoolean("formWorkOrderId") == true) {

                        Log.e("MobiDebug", "This is a standalone form ");
                        formHolderTypeId = 1;

                    }

                }

            } else if (extras.containsKey("customer")) {
                customer = (ParcelableCustomer) extras.getParcelable("customer");

				// If the "customer" key is present but its value is null, formHolderTypeId is left
				// at 0 rather than falling back to 1; the same applies to "genericEntity" and
				// "viewEstimate". With no extras at all it also stays 0.
				if (customer != null)
					formHolderTypeId = 2;

			} else if (extras.containsKey("genericEntity")) {
				genericEntity = (ParcelableGenericEntity) extras.getParcelable("genericEntity");
				if (genericEntity != null)
					formHolderTypeId = 18;
			} else if (extras.containsKey("viewEstimate")) {
				estimate = (ParcelableEstimate) extras.getParcelable("viewEstimate");
				if (estimate != null)
					formHolderTypeId = 14;
			} else
				formHolderTypeId = 1;

			if (extras.containsKey("asset"))
				asset = (ParcelableInstalledProduct) extras.getParcelable("asset");
			if (extras.containsKey("assetFormFlag")) {
				assetFormFlag = extras.getBoolean("assetFormFlag");
			}
			
			if (extras.containsKey("entityActionId")) {
                entityActionId = extras.getLong("entityActionId");
            }
			
			if (extras.containsKey("loadEventFormFlag")) {
                loadEventFormFlag = extras.getBoolean("loadEventFormFlag");
            }
			
			if (extras.containsKey("workOrderForms")) {
                workOrderForms = extras.getParcelableArrayList("workOrderForms");
			} else {
				workOrderForms = application.getFormList();
			}
			
			if (extras.containsKey("actionItem")) {
                actionItem = (ParcelableActionItem) extras.getParcelable("actionItem");
            }
			
			if (extras.containsKey("actionItemResult")) {
                actionItemResult = (ParcelableActionItemResult) extras.getParcelable("actionItemResult");
            }
			
			if (extras.containsKey("checkListItem")) {
				checkListItem = (ParcelableCheckListItem) extras.getParcelable("checkListItem");
            }
			
			if (extras.containsKey("checkListItemResult")) {
				checkListItemResult = (ParcelableCheckListItemResult) extras.getParcelable("checkListItemResult");
            }
			
			if (extras.containsKey("filledFormId")) {
				filledFormId = extras.getLong("filledFormId");
            }
			
			if (extras.containsKey("formId")) {
				formId = extras.getLong("formId");
				// This makes superFormId default to formId. It must run before the "superFormId"
				// extra is read below, so that an explicit superFormId still overrides it.
				if (superFormId <= 0) {
					superFormId = formId;
				}
            }

			
			if (extras.containsKey("entityActionUpdate")) {
				entityActionUpdate = (ParcelableEntityActionUpdate) extras.getParcelable("entityActionUpdate");
            }
			
			if (extras.containsKey("superFilledFormAppKey")) {
				superFilledFormAppKey = extras.getString("superFilledFormAppKey");
            }
			// Only the presence of "isAdd" counts; its value is never read, so passing false still
			// sets isAdd to true.
			if (extras.containsKey("isAdd")) {
                isAdd = true;
			}
			if (extras.containsKey("addedNewField")) {
                addedNewField = extras.getBoolean("addedNewField");
			}
			if (extras.containsKey("deliveryItem")) {
                deliveryItem = (ParcelableDeliveryItem) extras.getParcelable("deliveryItem");
            }
			if (extras.containsKey("product")) {
                product = (ParcelableProduct) extras.getParcelable("product");
            }
			
			if (extras.containsKey("inlineSubform")) {
				inlineSubform = extras.getBoolean("inlineSubform");
            }
			if (extras.containsKey("filledForm")) {
				filledForm = (ParcelableFilledForm) extras.getParcelable("filledForm");
            }
			if (extras.containsKey("superFilledForm")) {
				superFilledForm = (ParcelableFilledForm) extras.getParcelable("superFilledForm");
            }
			
			if (extras.containsKey("parentKey")) {
				parentKey = extras.getString("parentKey");
            }
			if (extras.containsKey("superFormId")) {
				superFormId = extras.getLong("superFormId");
            }
			if (extras.containsKey("formName")) {
				formName = extras.getString("formName");
            }
			
			if (extras.containsKey("filledFormFieldId")) {
				filledFormFieldId = extras.getLong("filledFormFieldId");
            }
			
			if (extras.containsKey("formFieldId")) {
				formFieldId = extras.getLong("formFieldId");
            }
			
			if (extras.containsKey("superFieldKey")) {
				superFieldKey = extras.getString("superFieldKey");
            }
			
			if (extras.containsKey("fIndex")) {
                fIndex = extras.getInt("fIndex");
            }
			
			if (extras.containsKey("focusFieldApiKey")) {
                focusFieldApiKey = extras.getString("focusFieldApiKey");
            }

        }

        user = new ParcelableRecipient();
        user.setName(application.getUserName());
        user.setId(application.getLoggedInUserId());
        user.setReportsTo(application.getSupervisorId());
        user.setReportsToName(application.getSupervisorName());
        
        // Resolves the top-level filled form: from the extras first, then from the application's
        // store under superFilledFormAppKey. A null or empty key is replaced by
        // getApplicationFilledFormMapKey() before the lookup.
        if(superFilledForm == null) {
	        if (superFilledFormAppKey == null || superFilledFormAppKey.isEmpty()) {
	            superFilledFormAppKey = getApplicationFilledFormMapKey();
	        }
	        superFilledForm = application.getFilledForm(superFilledFormAppKey);
        }
        
        // When no top-level form exists yet but a filledForm was passed in, that form is stored
        // under getApplicationFilledFormMapKey() and becomes its own top-level form. When only the
        // top-level form exists, it is the one edited. When both exist, both are kept as given.
        if(superFilledForm == null && filledForm != null) {
        	application.setFilledForm(getApplicationFilledFormMapKey(), filledForm);
        	this.superFilledForm = filledForm;
        } else if(superFilledForm != null && filledForm == null) {
        	filledForm = superFilledForm;
        }

        RalmeToAndroidApplication clientApplication = (RalmeToAndroidApplication)getApplication();
        
        
        if (workOrder != null) {
            // The title is built as "<short work order title> <display number>:<properties
            // title>", with no spaces around the colon. If there is neither a work order nor a
            // customer, the title is not set here.
            title = getResources().getString(R.string.work_order_short_title)
                    + " " + workOrder.getDisplayNumber()
                    + ":"
                    + getResources().getString(R.string.wo_properties_title);
        } else if (customer != null) {
            title = customer.getCustomerName()
                    + ":"
                    + getResources().getString(R.string.wo_properties_title);
        }

        // Forms are fetched from the server only when neither the extras nor the application
        // supplied a non-empty list. This runs after formHolderTypeId and formId are settled,
        // because getWorkOrderForms sends both.
        if (workOrderForms == null || workOrderForms.size() <= 0) {
            getWorkOrderForms();
        }

        // Empties the hidden-field map before the fields are built from a cached form or fetched
        // from the server.
        hiddenFields.clear();

        // With no top-level filled form available, it is loaded asynchronously. Otherwise the
        // fields are built at once from the form already in memory.
        if (superFilledForm == null) {
            getFilledForm();
        } else {
            updateFields();
        }
        useNaturalOrientation = true;
        // Landscape on entry is recorded as ROTATION_0, and any other orientation as ROTATION_90.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            orientationComingIn = Surface.ROTATION_0;
        else
            orientationComingIn = Surface.ROTATION_90;

        // Get the user and list of all users.
        getUserDetails();
        getUserList();

        // For this client, also get the list of projects
        // to populate the project dropdown.
        if (clientApplication.getClientId() == 7209L) {
        	getProjectList();
        }
    }
    
    /**
     * Fetches the customer from the API.
     */
    public void getCachedCustomer(long customerId) {

        // Asks for the customer with "cache" set to true. Errors are not processed for this
        // request.
        BaseQueryRequestDTO bqr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER);
        bqr.addAttribute("customerId", customerId);
        bqr.addAttribute("cache", true);

        BaseAsyncTask bat = new BaseAsyncTask(FormEditActivity.this);
        bat.setProcessError(false);
        bat.execute(bqr);
    }

    /**
     * Fetches the form list this work order.
     */
    public void getWorkOrderForms() {
        BaseQueryRequestDTO bqr = null;
        
        // Sends the current formHolderTypeId and formId. formId is 0 when no "formId" extra was
        // given.
        bqr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_FORM);
        bqr.addAttribute("formHolderType", formHolderTypeId);
        bqr.addAttribute("formId", formId);

        // Set before the request is executed, so the flag is already true while the task runs.
        calledWorkOrderForms = true;


        BaseAsyncTask bat = new BaseAsyncTask(FormEditActivity.this);
        bat.execute(bqr);
    }

    /**
     * Fetches the list of users from the API.
     */
    public void getUserList() {
        BaseQueryRequestDTO bqr = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_RECIPIENTS);

        BaseAsyncTask bat = new BaseAsyncTask(FormEditActivity.this);
        // Both user queries run silently, with no error processing and no progress dialog.
        bat.setProcessError(false);
        bat.setShowProgressDialog(false);
        bat.execute(bqr);
    }

    /**
     * Fetches the current user from the API.
     */
    public void getUserDetails() {
        BaseQueryRequestDTO bqr = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_USER);
        // From createUI, user is always non-null here. The application user id is used only when
        // this method is called before user is assigned.
        if (user != null) {
            bqr.addAttribute("userId", user.getId());
        } else {
            bqr.addAttribute("userId", ((RalmeToAndroidApplication) getApplication()).getLoggedInUserId());
        }
        BaseAsyncTask bat = new BaseAsyncTask(FormEditActivity.this);
        bat.setProcessError(false);
        bat.setShowProgressDialog(false);
        bat.execute(bqr);
    }
    
    /**
     * Sends a search query for project list.
     */
    public void searchProjectList() {
        BaseQueryRequestDTO bqr = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_SEARCH_PROJECT);
        
        ParcelableProjectSearch search = new ParcelableProjectSearch();
        search.setDefaultSearch(true);
        bqr.addAttribute("projectSearch", search);
        
        BaseAsyncTask bat = new BaseAsyncTask(FormEditActivity.this);
        bat.setProcessError(false);
        bat.setShowProgressDialog(false);
        bat.execute(bqr);
    }

    /**
     * Fetches the current filled form from the API.
     */
    public void getFilledForm() {
    	Log.e("MobiDebug", "in getFilledForm() " + filledFormId);
        BaseQueryRequestDTO bqr = null;
        
        // A positive filledFormId loads that exact filled form. Otherwise the filled form is
        // looked up by holder type and formId.
        if (filledFormId > 0) {
        	bqr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_FILLED_FORM_BY_ID);
        	bqr.addAttribute("filledFormId", filledFormId);
        } else {
        	bqr = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_FILLED_FORM);
        }

        bqr.addAttribute("formHolderType", formHolderTypeId);
        // Whatever the holder, its id goes under the "workOrderId" key: the customer id, the work
        // order id, the generic entity id or the estimate's entity id. Each type is only set in
        // createUI when its object is non-null. Types 1 and 0 send no holder id.
        if (formHolderTypeId == 2) {
            bqr.addAttribute("workOrderId", customer.getCustomerId());
        } else if (formHolderTypeId == 3) {
            bqr.addAttribute("workOrderId", workOrder.getWorkOrderId());
        } else if (formHolderTypeId == 18) {
            bqr.addAttribute("workOrderId", genericEntity.getGenericEntityId());
        } else if (formHolderTypeId == 14) {
            bqr.addAttribute("workOrderId", estimate.getEntityId());
        }

        bqr.addAttribute("formId", formId);

        BaseAsyncTask bat = new BaseAsyncTask(FormEditActivity.this);
        bat.execute(bqr);
    }

	
	/**
	 * Serves both the list items and the dialog's button. Item clicks pass a position of 0 or
	 * more. Dialog buttons pass negative constants, so the button closes the dialog without
	 * touching the field.
	 */
	private class DialogButtonClickHandler implements DialogInterface.OnClickListener {
        private final List<String> valueList;
        private EditText editText;

        public DialogButtonClickHandler(List<String> valueList, EditText editText) {
                super();
                this.valueList = valueList;
                this.editText = editText;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
                if (which >= 0) {
                        // Select option action
                        if (valueList != null && valueList.size() > 0) {
                                final String value = valueList.get(which);
                                if (value != null)
                                        editText.setText(value);
                        }
                }
        }
	}
	
	/**
	 * Its result goes through the same branch as a save, so the saved toast is shown.
	 */
	protected void deleteForm() {
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_DELETE_FILLED_FORM);
		
		dto.addAttribute("filledFormFieldId", filledFormFieldId);
		
		BaseAsyncTask task = new BaseAsyncTask(this);
		
		task.execute(dto);
		
	}
	
	/**
	 * The result arrives as QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST and fills the text field
	 * registered under this id.
	 */
	protected void getSelectDataSourceValuesForField(long mobiFormFieldId, String searchString) {
		View view = mobiFormFields.get(new Long(mobiFormFieldId));

		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST);
		dto.addAttribute("mobiFormFieldId", mobiFormFieldId);
		dto.addAttribute("searchString", searchString);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(true);
		task.setProcessError(false);
		task.execute(dto);
		
	}
	
	/**
	 * Joins the dependant fields' current values in list order, each followed by a comma. For
	 * example, a text field holding ABC and a ticked checkbox give "ABC,true,". Dependant fields
	 * with no view are skipped. One blank dependant value stops the method before the request is
	 * sent and before the target spinner is reset.
	 */
	protected void getLookupValuesForField(long mobiFormFieldId, List<Long> dependantFieldList) {
		String lookupString = "";
		StringBuilder sb = new StringBuilder();
		for (Long dependantFieldId : dependantFieldList) {
			View view = mobiFormFields.get(dependantFieldId);
			if (view == null)
				continue;
			String value = null;
			if (view instanceof EditText) {
				value = ((EditText) view).getText().toString();
			} 
			else if (view instanceof CheckBox) {
				boolean b = ((CheckBox) view).isChecked();
				value = Boolean.toString(b);
			}
			else if (view instanceof DatePicker) {
				DatePicker dp = (DatePicker)view;
				
				Calendar calendar = Calendar.getInstance();
				// DatePicker months start at 0, the same as Calendar, so no adjustment is needed.
				calendar.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
				calendar.set(Calendar.HOUR_OF_DAY, 12);
				Date date = calendar.getTime();
				// Only the date reaches the lookup string, as two-digit month and day and a
				// four-digit year.
				value = format.format(date);
			}
			else if (view instanceof Spinner) {
				AdapterItem item = (AdapterItem)((Spinner)view).getSelectedItem();
				if (item != null)
					value = item.getName();
			}
						
			// A dependant field without a value means no lookup can be made
			if (value == null || value.trim().length() <= 0) {
				return;
			}
			sb.append(value);
			sb.append(",");
		}
		
		// Empties the target spinner down to one blank entry, so old choices are not offered while
		// the new lookup runs.
		View view = mobiFormFields.get(mobiFormFieldId);
		if (view != null && view instanceof Spinner) {
			Spinner control = (Spinner)view;
			ArrayAdapter<AdapterItem> spinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
			spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerArrayAdapter.add(new AdapterItem(0, ""));
			control.setAdapter(spinnerArrayAdapter);
		}

		lookupString = sb.toString();
		BaseQueryRequestDTO dto = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_FIELD_LOOKUP);
		dto.addAttribute("mobiFormFieldId", mobiFormFieldId);
		dto.addAttribute("lookupString", lookupString);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.setShowProgressDialog(true);
		task.setProcessError(false);
		task.execute(dto);
	}
	
	/**
	 * Rebuilt from empty each time. With no forms loaded, both maps stay empty.
	 */
	private void generateFormAndFieldMaps() {
		formMap.clear();
		fieldMap.clear();
		
		if (workOrderForms == null)
			return;
		
		for (ParcelableMobiForm form : workOrderForms) {
			addFormAndFieldsToMap(form);								
		}
	}
	
	/**
	 * Walks nested sub-forms recursively. All forms and fields land in two flat maps. A form or
	 * field id seen again replaces the earlier entry.
	 */
	private void addFormAndFieldsToMap(ParcelableMobiForm form) {
		formMap.put(new Long(form.getId()), form);
		if (form.getFieldList() == null) 
			return;
		
		for (ParcelableMobiField field : form.getFieldList()) {
			fieldMap.put(new Long(field.getFormFieldId()), field);
			
			// Sub-forms are followed only for these field type ids. Fields of other types are
			// mapped, but their sub-forms are not.
			if (field.getFieldTypeId() == 9 || 
				field.getFieldTypeId() == 12 || 
				field.getFieldTypeId() == 37 || 
				field.getFieldTypeId() == 46 || 
				field.getFieldTypeId() == 47) {
				
				if (field.getSubForm() != null) {
					addFormAndFieldsToMap(field.getSubForm());
				}

			}
		}				
	}
	
	/**
	 * Results come back in no fixed order. Several branches only store their data and redraw once
	 * both the forms and the super filled form are present.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO resultAdapter) {
		
		final RalmeToAndroidApplication myApp = (RalmeToAndroidApplication) getApplication();
		
		if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_UPDATE_USER_INVENTORY) {
			return;
		} 
		else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			final List<ParcelableRecipient> userList = ((ListQueryResultsDTO)resultAdapter).getList();
			this.userList = userList;
			if (userList != null && this.workOrderForms != null && this.superFilledForm != null)
				updateFields();
		}
		else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_GET_USER) {
			ParcelableRecipient obj = (ParcelableRecipient)((ObjectQueryResultsDTO<?>)resultAdapter).getObj();
			user = obj;
			// Unlike the list results, the user result always triggers a redraw.
			updateFields();
		}
		else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST) {
			
			queryResult = resultAdapter;
			
			final List<ParcelableInstalledProduct> customerAssetList = ((ListQueryResultsDTO) resultAdapter).getList();
			this.customerAssetList = customerAssetList;
			// An empty asset list is stored but causes no redraw.
			if (customerAssetList != null && customerAssetList.size() > 0 && this.workOrderForms != null && this.superFilledForm != null) {
				updateFields();
			}
		}
		else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_SEARCH_PROJECT) {
			final List<ParcelableProject> projectList = ((ListQueryResultsDTO)resultAdapter).getList();
			this.projectList = projectList;
			if (projectList != null && projectList.size() > 0 && this.workOrderForms != null && this.superFilledForm != null) 
				updateFields();
		}
		else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_GET_GENERIC_ENTITY) {
			if (resultAdapter.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO<?> obj = (ObjectQueryResultsDTO<?>)resultAdapter;
				// The entity is replaced only when one is already held. Otherwise the result is
				// dropped. Prefill entries holding a generic entity are then filled from the new
				// one.
				if (this.genericEntity != null) {
					this.genericEntity = (ParcelableGenericEntity)obj.getObj();
					if (this.prefillObjectMapToRunAfterRendering != null && !this.prefillObjectMapToRunAfterRendering.keySet().isEmpty()) {
						//Prefill Generic Entity
						for (String fieldApiName : this.prefillObjectMapToRunAfterRendering.keySet()) {
							PreFilledObjectInterface prefillObject = this.prefillObjectMapToRunAfterRendering.get(fieldApiName);
							if (prefillObject != null && prefillObject instanceof ParcelableGenericEntity)
								updatePreFilledFields(fieldApiName, this.genericEntity, EntityType.GENERIC_ENTITY.getId());
						}
					}
				}
			}
		}
		else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_FIELD_LOOKUP) {
			if (resultAdapter.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO<?> obj = (ObjectQueryResultsDTO<?>)resultAdapter;
				ParcelableFieldLookup fieldLookup = (ParcelableFieldLookup)obj.getObj();
				if (fieldLookup != null) {
					
					final long mobiFormFieldId = fieldLookup.getMobiFormFieldId();
					
					View view = mobiFormFields.get(new Long(mobiFormFieldId));
					if (view != null) {
						if (view instanceof Spinner) {
							Spinner control = (Spinner)view;
							ArrayAdapter<AdapterItem> spinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
							spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
							
							// The stored value for this field is preferred. If it is blank, the
							// current selection is used. When a lookup is running, that selection
							// is the blank entry set above.
							String value = this.existingLookupFieldValues.get(new Long(mobiFormFieldId));
							AdapterItem selectedItem = (AdapterItem)control.getSelectedItem();
							if ((value == null || value.trim().length() <= 0) && selectedItem != null) {
								value = selectedItem.getName();
							}
							
							List<String> values = fieldLookup.getDisplayValues();							
							// Stays 0 when nothing matches, so the first returned value gets
							// selected. If a value appears twice, the last match wins.
							int selectedIndex = 0;
							if (values != null && values.size() > 0) {
								int i = 0;
								for (String s : values) {
									// Item ids are list positions, not ids from the lookup.
									spinnerArrayAdapter.add(new AdapterItem(i, s));
									if (s.equals(value)) {
										selectedIndex = i;
									}
									i++;
								}
							}
							
							control.setAdapter(spinnerArrayAdapter);
							if (values != null && selectedIndex < values.size()) {
								control.setSelection(selectedIndex);
							}
						}
						else if (view instanceof CheckBox) {
							CheckBox control = (CheckBox)view;
							
							String value = fieldLookup.getSingleValue();
							// Any text other than "true" (ignoring case) unticks the box.
							if (value != null)
								control.setChecked(Boolean.parseBoolean(value));
						}
						else if (view instanceof DatePicker) {
							// Date pickers are left unchanged by a lookup
						}
						else if (view instanceof EditText) {
							String value = fieldLookup.getSingleValue();
							// A null or blank lookup result clears the text field.
							if (value != null && value.trim().length() > 0)
								((EditText)view).setText(value);
							else
								((EditText)view).setText("");
						}
						
					}	
					
				}
			}
		}
		else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER) {
			if (resultAdapter.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO<?> obj = (ObjectQueryResultsDTO<?>)resultAdapter;
				if (obj.getObj() != null)
					this.customer = (ParcelableCustomer)obj.getObj();
			}
		}
		else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FIELD_MULTIPLE_CHOICE_LIST) {
			if (resultAdapter.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ObjectQueryResultsDTO<?> obj = (ObjectQueryResultsDTO<?>)resultAdapter;
				
				ParcelableFieldLookup fieldLookup = (ParcelableFieldLookup)obj.getObj();
				if (fieldLookup != null) {
					
					final long mobiFormFieldId = fieldLookup.getMobiFormFieldId();
					// Assumes this field's view is an EditText.
					EditText editText = (EditText)mobiFormFields.get(new Long(mobiFormFieldId));

					final List<String> values = fieldLookup.getDisplayValues();

					if (values != null && values.size() > 0) {
                        // Two or more values open a pick list. Exactly one value is written
                        // straight into the field. An empty result only shows a toast.
                        if (values.size() > 1) {
                                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setTitle(getResources().getString(R.string.search_results));

                                final ArrayAdapter<AdapterItem> spinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
                                spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

                                int i = 0;
                                if (values.size() > 0) {
                                        for (String s : values) {
                                                spinnerArrayAdapter.add(new AdapterItem(i, s));
                                                i++;
                                        }
                                }

                                // The "cancel" text sits on the positive button and reuses this
                                // handler. Its negative index means the field keeps its current
                                // text.
                                builder.setAdapter(spinnerArrayAdapter, new DialogButtonClickHandler(values, editText))
                                                .setPositiveButton(getResources().getString(R.string.general_cancel), new DialogButtonClickHandler(values, editText))
                                                .create();
                                builder.show();
                        } else {
                                Toast.makeText(this, getResources().getString(R.string.search_results_single), Toast.LENGTH_SHORT).show();
                                editText.setText(values.get(0));
                        }
                    }else {
                    	Toast.makeText(this, getResources().getString(R.string.search_results_empty), Toast.LENGTH_SHORT).show();
                    }
					
					
				}
			}
		}
		else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORKORDER_FORM ||
				 resultAdapter.getQueryType() == QueryTypeEnum.QUERY_DELETE_FILLED_FORM) {
			// When finishOnSave is false, save and delete results are ignored here.
			if (this.finishOnSave) {
				if (resultAdapter.isFromSync())
					showToast(1, getResources().getString(R.string.form_saved_msg_offline));
				else
					showToast(1, getResources().getString(R.string.form_saved_msg));
				
				ParcelableFilledForm resultFilledForm = null;
				
				// Only an update returns a form. After a delete, resultFilledForm stays null, so
				// no PDF, print prompt or finish follows from this method.
				if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORKORDER_FORM) {
					final ObjectQueryResultsDTO<ParcelableFilledForm> filledFormAdapter = (ObjectQueryResultsDTO<ParcelableFilledForm>)resultAdapter;
					resultFilledForm = filledFormAdapter.getObj();
					superFilledForm = resultFilledForm;
					this.filledForm = resultFilledForm;
	            	updateFields();
				}
				
                // Looked up from this.filledForm. After an update, that is the form just returned.
                // After a delete, it is the form still held, so it must not be null.
                final DevicePrinterTemplateDTO template = myApp.getFormDevicePrinterTemplate(filledForm.getFormId());                
                
				if (resultFilledForm != null) {
					if (gotoPdfAfterSave) {
						// Cleared first so that a later save does not open the PDF again.
						gotoPdfAfterSave = false;
						showPdf();
					}
					else {
                        if (template != null) {
                            new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.form_print)
                            .setMessage(R.string.form_print_dlg_message)
                            .setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
            						// Prints the saved form together with its form definition from
            						// formMap. The result returns under request code FORM_PRINT.
            						Intent printIntent = new Intent(FormEditActivity.this, DOPrintMainActivity.class);
            						printIntent.putExtra("filledForm", superFilledForm);
            						printIntent.putExtra("mobiForm", formMap.get(Long.valueOf(superFilledForm.getFormId())));
            						startActivityForResult(printIntent, FORM_PRINT);
                                }
                            })
                            .setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
                            	
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                	finishOnSave(superFilledForm);
                                }
                            })
                            .show();
                        }
                        else {
                        	// With no print template, the activity goes straight to finishing with
                        	// the saved form.
                        	finishOnSave(resultFilledForm);
                        }
					}
				}
			}
					
		}
        else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ACTION_ITEM) {
        	
			Intent output = new Intent();
			output.putExtra("BACKTO_RESULT", true);
			int activityResult = RESULT_OK;
			setResult(activityResult, output);
			
			output.putExtra("actionItem", actionItem);
			output.putExtra("actionItemResult", actionItemResult);
			output.putExtra("actionItemUpdated", true);
			finish();
		}
        else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_UPDATE_ASSET_ENTITY_ACTION) {
			ObjectQueryResultsDTO<?> iResultAdapter = (ObjectQueryResultsDTO<?>)resultAdapter;
			Parcelable asset = (Parcelable) iResultAdapter.getObj();
			Intent output = new Intent();
			output.putExtra("BACKTO_RESULT", true);
			int activityResult = RESULT_OK;
			setResult(activityResult, output);
			
			output.putExtra("asset", asset);
			output.putExtra("entityActionId", entityActionId);
			output.putExtra("entityActionUpdate", true);
			finish();
		}
        else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_PROJECT) {
            final ObjectQueryResultsDTO<ParcelableProject> projectAdapter = (ObjectQueryResultsDTO<ParcelableProject>)resultAdapter;
            // Cleared so that another project request can be made.
            this.inGetWorkOrderProject = false;
            final ParcelableProject project = projectAdapter.getObj();
            this.project = project;
            updateFields();
        }
        else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS ||
        		 resultAdapter.getQueryType() == QueryTypeEnum.QUERY_GET_FORM) {
        	
    		queryResult = resultAdapter;
    		
            final List<ParcelableMobiForm> workOrderForms = ((ListQueryResultsDTO<ParcelableMobiForm>) resultAdapter).getList();
            // The cast requires the result list to be an ArrayList.
            this.workOrderForms = (ArrayList<ParcelableMobiForm>) workOrderForms;
            // If the filled form is not loaded yet, it is fetched first. Its result then redraws,
            // because the forms are already held.
            if (this.superFilledForm != null && this.filledForm != null) {
            	updateFields();
            }
            else {
            	getFilledForm();
            }
        }
        else if (resultAdapter.getQueryType() == QueryTypeEnum.QUERY_GET_FILLED_FORM ||
        		 resultAdapter.getQueryType() == QueryTypeEnum.QUERY_GET_FILLED_FORM_BY_ID) {
        	
    		queryResult = resultAdapter;
        	
    		// The fetched form becomes the reference copy and is shared through the application
    		// under this activity's key.
    		this.superFilledForm = ((ObjectQueryResultsDTO<ParcelableFilledForm>) resultAdapter).getObj();

    		//###################### MAP SUPER FILLED FORM TO APPLICATION ######################################
    		if (superFilledForm != null) {
    			myApp.setFilledForm(getApplicationFilledFormMapKey(), this.superFilledForm);
    		}
        	//###################### END MAP SUPER FILLED FORM TO APPLICATION #################################

			if (this.filledForm == null) {
				// On first load, the fetched form also becomes the working copy.
				this.filledForm = this.superFilledForm;
			}
			else if (this.filledForm != null) {
				removeKeySet.clear();
				
				// If the result is the very object already held, the working copy stays as it is.
				if (superFilledForm == filledForm) {
					this.filledForm = this.superFilledForm;
				}
				else if (filledForm.getFilledFormId() > 0) {
					checkAndUpdateFilledForm(this.superFilledForm);
				}
				
				refresh = false;
			}
            
            // If the forms are missing, they are fetched, and their result redraws. This works
            // because both filled forms are set by now.
            if (this.workOrderForms == null)
            	getWorkOrderForms();
            else {
            	updateFields();
            }

        }

	}



    /**
     * Clears every filled form and the sub filled form held by the application before finishing,
     * so the caller must read results from the intent. Extras put on the same Intent after
     * setResult still travel, since the result is delivered on finish. Only the first set of
     * action item, checklist item, entity action id or event-form flag adds its extras.
     */
    private void finishOnSave(ParcelableFilledForm resultFilledForm) {
        RalmeToAndroidApplication application = ((RalmeToAndroidApplication) getApplication());
        application.removeAllFilledForms();
        Intent intent = new Intent();
        intent.putExtra("BACKTO_RESULT", true);
        setResult(RESULT_OK, intent);
        if (actionItem != null) {
            intent.putExtra("actionItem", actionItem);
            actionItem.setActionItemStatusId(3);
            // A new result is created only when none was passed in; its timestamp is the save
            // time.
            if (actionItemResult == null) {
                actionItemResult = new ParcelableActionItemResult();
                actionItemResult.setTimestamp(System.currentTimeMillis());
                actionItemResult.setTypeActionItemId(actionItem.getTypeActionItemId());
                actionItemResult.setTypeActionItemTypeId(actionItem.getTypeActionItemTypeId());
            }
            if (resultFilledForm != null) {
                actionItemResult.setEntityId(resultFilledForm.getFilledFormId());
                actionItemResult.setEntityTypeId(actionItem.getEntityTypeId());
                actionItem.setActionItemStatusId(3);
            }
            if (assetFormFlag && asset != null)
                actionItemResult.setAssetId(asset.getInstalledProductId());
            intent.putExtra("actionItemResult", actionItemResult);
        } else if (checkListItem != null) {
            intent.putExtra("checkListItem", checkListItem);
            // The checklist result goes back only when a form was saved and a result object was
            // supplied; otherwise only the item is returned.
            if (resultFilledForm != null && checkListItemResult != null) {

                checkListItemResult.setResultEntityId(resultFilledForm.getFilledFormId());
                checkListItemResult.setResultEntityTypeId(EntityType.FORMS.getId());
                intent.putExtra("checkListItemResult", checkListItemResult);
            }
        } else if (entityActionId > 0) {

            intent.putExtra("entityActionId", entityActionId);
            if (resultFilledForm != null)
                intent.putExtra("filledFormId", resultFilledForm.getFilledFormId());

        } else if (loadEventFormFlag) {
            if (resultFilledForm != null) {
                intent.putExtra("filledFormId", resultFilledForm.getFilledFormId());
            }
        }
        application.setSubFilledForm(null);

        this.finish();
    }

    /**
     * Returns the larger of currentMax and every filled-form id in this tree whose form id equals
     * this.filledForm's form id. It descends through subforms only, not row lists. Example:
     * currentMax 5 with matching ids 3 and 8 below gives 8.
     */
    private long getMaxFilledFormIdForForm(long currentMax, long formId, ParcelableFilledForm currentFilledForm) {
        long maxFilledFormId = currentMax;
        if (currentFilledForm.getFormId() == (filledForm.getFormId()) && currentFilledForm.getFilledFormId() > maxFilledFormId) {
            maxFilledFormId = currentFilledForm.getFilledFormId();
        }
        if (currentFilledForm.getFieldList() != null) {
            for (ParcelableFilledField parcelableFilledField : currentFilledForm.getFieldList()) {
                if (parcelableFilledField.getFilledSubForm() != null) {
                    maxFilledFormId = getMaxFilledFormIdForForm(maxFilledFormId, formId, parcelableFilledField.getFilledSubForm());
                }
            }
        }

        return maxFilledFormId;
    }

    /**
     * Rebuilds the path key of every filled field. At the field matching superFieldKey whose
     * subform has this.filledForm's form id, it marks that subform filled and makes it
     * this.filledForm. A key is formFieldId + "i" + index, joined to the parent key with "_"; a
     * row adds rowFormId + "i" + rowIndex. Example: field 12 index 0 gives "12i0"; its row 2 of
     * form 40 gives "12i0_40i2"; field 5 index 0 in that row gives "12i0_40i2_5i0".
     */
    private void checkAndUpdateFilledFormWithMax(ParcelableFilledForm currentFilledForm, String fieldKey) {

        if (currentFilledForm != null) {
            List<ParcelableFilledField> filledFieldList = currentFilledForm.getFieldList();
            if (filledFieldList != null) {
                for (ParcelableFilledField parcelableFilledField : filledFieldList) {

                    String currentFieldKey = null;
                    if (fieldKey != null && fieldKey.trim().length() > 0) {
                        currentFieldKey = fieldKey + "_" + parcelableFilledField.getFormFieldId() + "i" + parcelableFilledField.getIndex();
                    } else {
                        currentFieldKey = parcelableFilledField.getFormFieldId() + "i" + parcelableFilledField.getIndex();
                    }
                    if (currentFieldKey.equalsIgnoreCase(superFieldKey)
                            && parcelableFilledField.getFilledSubForm() != null
                            && parcelableFilledField.getFilledSubForm().getFormId() == this.filledForm.getFormId()) {
                        // Only time we update super form filledForm
                        parcelableFilledField.getFilledSubForm().setFilled(true);
                        this.filledForm = parcelableFilledField.getFilledSubForm();
                        // This return ends only the current level of recursion; enclosing calls
                        // keep scanning their remaining fields.
                        return;
                    }
                    if (parcelableFilledField.getFilledSubForm() != null) {
                        checkAndUpdateFilledFormWithMax(parcelableFilledField.getFilledSubForm(), currentFieldKey);
                    } // check and update subfields of each filledField
                    else if (parcelableFilledField.getFilledRowList() != null) {
                        int rowIndex = 0;
                        for (ParcelableFilledForm rowFilledForm : parcelableFilledField.getFilledRowList()) {
                            checkAndUpdateFilledFormWithMax(rowFilledForm, currentFieldKey + "_" + rowFilledForm.getFormId() + "i" + rowIndex);
                            rowIndex++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks only at the top-level fields of this.filledForm; subFilledForm serves only as a null
     * check. Returns the highest index among fields with this form field id that hold a subform,
     * or 0, so one entry at index 0 and no entries give the same result. Example: indices 0, 1, 3
     * give 3.
     */
    private int getMaxIndex(ParcelableFilledForm subFilledForm, long mobiFormFieldId) {
        List<ParcelableFilledField> filledFields = filledForm.getFieldList();
        int maxIndex = 0;
        if (filledFields != null && subFilledForm != null) {
            for (ParcelableFilledField filledField : filledForm.getFieldList()) {
                if (filledField.getFilledSubForm() != null && filledField.getFormFieldId() == mobiFormFieldId) {
                    if (filledField.getIndex() > maxIndex) {
                        maxIndex = filledField.getIndex();
                    }
                }
            }
        }

        return maxIndex;
    }

    /**
     * Like getMaxIndex, but counts every top-level field with the same form field id, with or
     * without a subform. Returns 0 when the field list is null.
     */
    private int getMaxProductIndex(ParcelableFilledField filledField) {
        List<ParcelableFilledField> filledFields = filledForm.getFieldList();
        int maxIndex = 0;
        if (filledFields != null) {
            for (ParcelableFilledField filledField1 : filledForm.getFieldList()) {
                if (filledField1.getFormFieldId() == filledField.getFormFieldId()) {
                    if (filledField1.getIndex() > maxIndex) {
                        maxIndex = filledField1.getIndex();
                    }
                }
            }
        }

        return maxIndex;
    }

    /**
     * Depth-first search, through subforms and row forms, for the node with this.filledForm's
     * filled-form id. The first match becomes this.filledForm, so edits land in the tree's own
     * object, and the search stops there. Requires this.filledForm to be non-null.
     */
    private boolean checkAndUpdateFilledForm(ParcelableFilledForm currentFilledForm) {
        if (currentFilledForm == null) {
            return false;
        } else if (currentFilledForm.getFilledFormId() == this.filledForm.getFilledFormId()) {
            this.filledForm = currentFilledForm;

            return true;
        }

        if (currentFilledForm.getFieldList() != null) {

            for (ParcelableFilledField parcelableFilledField : currentFilledForm.getFieldList()) {
                if (parcelableFilledField.getFilledSubForm() != null) {
                    if (checkAndUpdateFilledForm(parcelableFilledField.getFilledSubForm())) {

                        return true;
                    }
                } else if (parcelableFilledField.getFilledRowList() != null) {
                    for (ParcelableFilledForm rowFilledForm : parcelableFilledField.getFilledRowList()) {
                        if (checkAndUpdateFilledForm(rowFilledForm)) {

                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * A work order with a project yields a one-entry list built from the work order, with no
     * search. Otherwise the search runs when there is no filled form or when the form has a field
     * of type 36. fieldMap is regenerated first so that check can resolve field types.
     */
    public void getProjectList() {
        boolean showProjectFormList = false;
        if (workOrder != null && workOrder.getProjectId() > 0) {
            // This local shadows the project field, which this method leaves unchanged.
            ParcelableProject project = new ParcelableProject();
            project.setProjectId(workOrder.getProjectId());
            project.setName(workOrder.getProjectName());
            projectList = new ArrayList<>();
            projectList.add(project);

        } else {
            if (filledForm != null) {
                // Check whether the form has a select project field (field type 36)
                generateFormAndFieldMaps();
                List<ParcelableFilledField> parcelableFilledFields = filledForm.getFieldList();
                if (parcelableFilledFields != null && parcelableFilledFields.size() > 0) {
                    for (ParcelableFilledField field : parcelableFilledFields) {
                        ParcelableMobiField formField = fieldMap.get(field.getFormFieldId());
                        if (formField != null && formField.getFieldTypeId() == 36) {
                            showProjectFormList = true;
                            break;
                        }
                    }
                }
            } else {
                showProjectFormList = true;
            }
        }

        if (showProjectFormList) {
            searchProjectList();
        }
    }


    /**
     * Field maps are regenerated, and the listener maps and selectDataSourceSet emptied, before
     * createEditForm refills them. Listeners are attached only afterwards.
     */
    public void updateFields() {
        formScrollView = (ScrollView) this
                .findViewById(R.id.form_scroll_view);
        tableLayout = (TableLayout) findViewById(R.id.wo_properties_table);
        tableLayout.removeAllViews();
        generateFormAndFieldMaps();
        if (listenerMap != null) {
            listenerMap.clear();
        }
        if (computeListenerMap != null) {
            computeListenerMap.clear();
        }
        if (selectDataSourceSet != null) {
            selectDataSourceSet.clear();
        }

        // Build the edit form from the filledForm
        if (filledForm != null) {
            createEditForm();
        }
        if (selectDataSourceSet != null) {
            // Only EditText views get the lookup; other view types in the set are skipped.
            for (final Long fieldId : selectDataSourceSet) {
                // Get view for fieldId and add listener to it
                View view = mobiFormFields.get(fieldId);
                if (view != null && view instanceof EditText) {
                    final EditText editText = (EditText) view;
                    // A TextView holds only one editor-action listener, so this one is replaced if
                    // updateListeners or updateComputed later set one on the same EditText.
                    editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v,
                                                      int actionId, KeyEvent event) {
                            if (actionId == EditorInfo.IME_ACTION_DONE) {
                                String s = editText.getText().toString();
                                // Fetch the data source values matching the entered text
                                getSelectDataSourceValuesForField(fieldId, s);
                                return true; // consume.
                            }
                            return false; // pass on to other listeners.
                        }
                    });

                }
            }
        }
        // Runs after createEditForm so mobiFormFields holds the new views. updateComputed runs
        // last, so its editor and focus listeners win over these on shared fields.
        updateListeners();
        updateComputed();
        Log.e("MOBITRACK", "exit updateFields()");

    }

    /**
     * For each field, listeners go only on the last dependant in its list. The counter advances
     * even when a view is missing, so if the last dependant has no view, that field gets no
     * trigger.
     */
    public void updateListeners() {
        if (listenerMap != null) {
            for (final Long fieldId : listenerMap.keySet()) {
                final List<Long> dependantFieldIdList = listenerMap.get(fieldId);
                int i = 0;
                for (Long dependantFieldId : dependantFieldIdList) {

                    // Get view for dependantFieldId and add listener to it

                    final View view = mobiFormFields.get(dependantFieldId);
                    if (view != null) {
                        // Add a change listener only on the last dependant field - else we will get too many triggers
                        if (i == (dependantFieldIdList.size() - 1)) {
                            if (view instanceof EditText) {
                                final EditText editText = (EditText) view;
                                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                    @Override
                                    public boolean onEditorAction(TextView v,
                                                                  int actionId, KeyEvent event) {
                                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                                            // Look up values for the field
                                            getLookupValuesForField(fieldId, dependantFieldIdList);
                                            return true; // consume.
                                        }
                                        return false; // pass on to other listeners.
                                    }
                                });
                                // hasFocus is ignored, so the lookup runs both when the field
                                // gains focus and when it loses it.
                                editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                    @Override
                                    public void onFocusChange(View v, boolean hasFocus) {
                                        // Look up values for the field
                                        getLookupValuesForField(fieldId, dependantFieldIdList);
                                    }
                                });
                            }
                            // TODO add for other types of Views
                            else if (view instanceof CheckBox) {
                                CheckBox checkBox = (CheckBox) view;
                            } else if (view instanceof DatePicker) {
                                DatePicker datePicker = (DatePicker) view;
                            } else if (view instanceof Spinner) {
                                Spinner spinner = (Spinner) view;
                                // Spinners commonly report their initial selection once laid out,
                                // so this lookup can run without user action.
                                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, final View view, int pos, long id) {
                                        getLookupValuesForField(fieldId, dependantFieldIdList);
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                    }
                                });
                            }
                        }
                    }
                    i++;
                }
            }


        }
    }

    /**
     * Each EditText dependant of a computed field gets three triggers: Done, any focus change and
     * every text change, so the expression is re-evaluated on each keystroke. A view holds only
     * one editor-action and one focus listener, so when a dependant feeds several computed fields
     * only the last in HashMap iteration order keeps those two, while TextWatchers add up and
     * serve all of them.
     */
    public void updateComputed() {
        if (computeListenerMap != null) {
            for (final Long fieldId : computeListenerMap.keySet()) {
                // Add listeners to each dependant field so the computed field is re-evaluated
                List<Long> dependantFieldIdList = computeListenerMap.get(fieldId);

                for (Long dependantFieldId : dependantFieldIdList) {

                    // Get view for dependantFieldId and add listener to it
                    Log.e("MobiDebug", "tryin to find  addListener found for dependantFieldId " + dependantFieldId);
                    View view = mobiFormFields.get(dependantFieldId);
                    if (view != null && view instanceof EditText) {
                        Log.e("MobiDebug", "editText to addListener found for dependantFieldId " + dependantFieldId);
                        final EditText editText = (EditText) view;
                        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v,
                                                          int actionId, KeyEvent event) {
                                if (actionId == EditorInfo.IME_ACTION_DONE) {
                                    // Recompute the computed field
                                    if (computeSourceMap.containsKey(fieldId)) {
                                        String expression = computeSourceMap.get(fieldId);
                                        double value = evaluateExpression(expression);
                                        if (computeFieldMap.containsKey(fieldId)) {
                                            EditText thisField = computeFieldMap.get(fieldId);
                                            thisField.setText("" + StringUtil.getDecimalStringRoundTo3(value));
                                        }
                                    }
                                    return true; // consume.
                                }
                                return false; // pass on to other listeners.
                            }
                        });
                        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View v, boolean hasFocus) {
                                // Recompute the computed field
                                if (computeSourceMap.containsKey(fieldId)) {
                                    String expression = computeSourceMap.get(fieldId);
                                    double value = evaluateExpression(expression);
                                    if (computeFieldMap.containsKey(fieldId)) {
                                        EditText thisField = computeFieldMap.get(fieldId);
                                        thisField.setText("" + StringUtil.getDecimalStringRoundTo3(value));
                                    }
                                }
                            }
                        });

                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                                if (computeSourceMap.containsKey(fieldId)) {
                                    String expression = computeSourceMap.get(fieldId);
                                    double value = evaluateExpression(expression);
                                    if (computeFieldMap.containsKey(fieldId)) {
                                        EditText thisField = computeFieldMap.get(fieldId);
                                        // setText fires the TextWatchers on the computed field
                                        // itself, so a computed field that is also a dependant of
                                        // another one updates that one in turn.
                                        thisField.setText("" + StringUtil.getDecimalStringRoundTo3(value));
                                    }
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });

                    }
                }

            }


        }
    }


	/**
	 * Reads the values entered in the panel's views, checks them against the required
	 * and validation rules and returns the collected error messages (empty if none).
	 */
	private String validatePanel(Set<Long> currentPanelFieldList) {
		HashMap<String, String> nameValueMap = new HashMap<String, String>();
		List<ParcelableNameValue> updatedFieldList = new ArrayList<ParcelableNameValue>();

		boolean isError = false;
		StringBuilder stringBuilder = new StringBuilder();

		if (panelCustomFields != null) {
			for (String key : panelCustomFields.keySet()) {
				ParcelableNameValue nameValueObj = new ParcelableNameValue();
				nameValueObj.setName(key);

				View cView = panelCustomFields.get(key);

				if (cView instanceof EditText) {
					EditText editText = (EditText) cView;
					String value = editText.getText().toString();
					nameValueMap.put(key, value);
					if (requiredFieldMap.containsKey(key)) {
						if (value == null || value.trim().length() == 0) {
							String fieldRequired = getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(key) + " " + getResources().getString(R.string.required_field_missing);
							stringBuilder.append("\n" + fieldRequired);
							isError = true;
						}
					}
					
					// Only keys containing "_qty" qualify, and the last four characters are cut
					// off to get the field key, e.g. "123_qty" gives "123". An empty or
					// unparseable quantity is stored as 0.0.
					if( inlineProductFieldMap.containsKey(key) && key.contains("_qty")){
						String fieldKey= key.substring(0,key.length()-4);
						double qty = StringUtil.getDoubleValue(value,0.0);
						ParcelableFormFilledProduct filledProduct = inlineProductFieldMap.get(key);
						filledProduct.setQty(qty);
						addFilledProductFieldToHiddenFields(filledProduct, fieldKey, null);
					}
					
					// Rules apply only to non-empty values. Empty required fields were already
					// reported above.
					if (value != null && value.trim().length() > 0) {
						if (requiredValidationMap.containsKey(key)) {
							List<ValidationObject> vObjList = requiredValidationMap.get(key);
							for (ValidationObject v_obj : vObjList) {
								if (v_obj != null) {
									// 1: max length, 2: min length, 3: max long, 4: min long, 5: max double, 6: min double
									if (v_obj.getValidationType() == 1) {
										int maxLength = v_obj.getIntValue(0);
										if (value.length() > maxLength) {
											// A maximum length of 0 or less turns this rule off.
											if (maxLength > 0) {
												String maxLengthMsg = v_obj.getMobiFieldName() + " " + getResources().getString(R.string.validation_max_length) + " " + maxLength;
												stringBuilder.append("\n" + maxLengthMsg);
												isError = true;
											}
										}
									} else if (v_obj.getValidationType() == 2) {
										int minLength = v_obj.getIntValue(0);
										if (value.length() < minLength) {
											// A minimum length of 0 or less turns this rule off.
											if (minLength > 0) {
												String minLengthMsg = v_obj.getMobiFieldName() + " " + getResources().getString(R.string.validation_min_length) + " " + minLength;
												stringBuilder.append("\n" + minLengthMsg);
												isError = true;
											}
										}
									} else if (v_obj.getValidationType() == 3) {
										long maxLength = v_obj.getLongValue(0);
										// The text is parsed with 0 as the default, so a
										// non-numeric value is compared as 0.
										long longValue = StringUtil.getLongValue(value, 0);
										if (longValue > maxLength) {
											String maxLengthMsg = v_obj.getMobiFieldName() + " " + getResources().getString(R.string.validation_max_number) + " " + maxLength;
											stringBuilder.append("\n" + maxLengthMsg);
											isError = true;
										}
									} else if (v_obj.getValidationType() == 4) {
										long minLength = v_obj.getLongValue(0);
										long longValue = StringUtil.getLongValue(value, 0);
										if (longValue < minLength) {
											String minLengthMsg = v_obj.getMobiFieldName() + " " + getResources().getString(R.string.validation_min_number) + " " + minLength;
											stringBuilder.append("\n" + minLengthMsg);
											isError = true;
										}
									} else if (v_obj.getValidationType() == 5) {
										double maxLength = v_obj.getDoubleValue(0.0);
										// As with the long rules, a non-numeric value is compared
										// as 0.0.
										double longValue = StringUtil.getDoubleValue(value, 0.0);
										if (longValue > maxLength) {
											String maxLengthMsg = v_obj.getMobiFieldName() + " " + getResources().getString(R.string.validation_max_number) + " " + maxLength;
											stringBuilder.append("\n" + maxLengthMsg);
											isError = true;
										}
									} else if (v_obj.getValidationType() == 6) {
										double minLength = v_obj.getDoubleValue(0.0);
										double longValue = StringUtil.getDoubleValue(value, 0.0);
										if (longValue < minLength) {
											String minLengthMsg = v_obj.getMobiFieldName() + " " + getResources().getString(R.string.validation_min_number) + " " + minLength;
											stringBuilder.append("\n" + minLengthMsg);
											isError = true;
										}
									}

								}
							}
						}
					}

				} else if (cView instanceof CheckBox) {
					CheckBox checkBox = (CheckBox) cView;
					boolean value = checkBox.isChecked();
					// Checkbox state is stored as "1" or "0".
					nameValueMap.put(key, value ? "1" : "0");
				} else if (cView instanceof DatePicker) {
					DatePicker datePicker = (DatePicker) cView;
					Calendar calendar = Calendar.getInstance();
					// DatePicker months are zero-based like Calendar's, so they pass through
					// unchanged. The hour is set to noon, but minutes and seconds keep the current
					// time; only the MM/dd/yyyy part reaches the string.
					calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
					calendar.set(Calendar.HOUR_OF_DAY, 12);
					Date date = calendar.getTime();
					String dateRequired = format.format(date);
					nameValueMap.put(key, dateRequired);

				} else if (cView instanceof Spinner) {
					Spinner spinner = (Spinner) cView;
					AdapterItem item = (AdapterItem) spinner.getSelectedItem();
					if (item != null) {
						if (!requiredFieldMap.containsKey(key)) {
							nameValueMap.put(key, "" + item.getName());
						} else {
							// For a required spinner, a selected item with id 0 counts as "nothing
							// chosen" only if the key is in requiredFirstFieldInvalidSet.
							// Otherwise it is accepted like any other item.
							if (item.getId() != 0 || !requiredFirstFieldInvalidSet.contains(key)) {
								nameValueMap.put(key, "" + item.getName());
							} else {
								nameValueMap.put(key, "");
								String fieldRequired = getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(key) + " "
										+ getResources().getString(R.string.required_field_missing);
								stringBuilder.append("\n" + fieldRequired);
								isError = true;
							}
						}
					} else {
						// With no selection the field is stored as empty, and it is an error only
						// when it is required.
						nameValueMap.put(key, "");
						if (requiredFieldMap.containsKey(key)) {
							String fieldRequired = getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(key) + " "
									+ getResources().getString(R.string.required_field_missing);
							stringBuilder.append("\n" + fieldRequired);
							isError = true;
						}
					}
				}
			}

		}

		// Hidden values are merged only when no field failed. They are merged in order: hidden
		// fields, then product hidden fields, then real parameter values. A later map overwrites
		// earlier entries and the values typed in for the same key.
		if (!isError) {

			if (hiddenFields != null) {
				Set<String> keySet = hiddenFields.keySet();
				for (String key : keySet) {
					nameValueMap.put(key, hiddenFields.get(key));
				}
			}

			if (productHiddenFields != null) {
				Set<String> keySet = productHiddenFields.keySet();
				for (String key : keySet) {
					nameValueMap.put(key, productHiddenFields.get(key));
				}
			}
			
			if (fieldParamRealValueMap != null) {
				Set<String> keySet = fieldParamRealValueMap.keySet();
				for (String key : keySet) {
					Log.e("MobiDebug", "setting fieldKey " + key + " in nameValueMap with value " + fieldParamRealValueMap.get(key));
					nameValueMap.put(key, fieldParamRealValueMap.get(key));
				}
			}
			
			// The collected values are written to the super form only when it is the form being edited.
			if (filledForm == superFilledForm) {

				if (superFilledForm != null) {
					fillAllFields(nameValueMap, superFilledForm, null);
				}

				// A non-blank super field key is always written, defaulting to "0" when no value
				// was collected for it.
				if (superFieldKey != null && superFieldKey.trim().length() > 0) {
					if (!nameValueMap.containsKey(superFieldKey)) {
						nameValueMap.put(superFieldKey, "0");
					}
				}

				Set<String> keys = nameValueMap.keySet();
				for (String key : keys) {
					boolean canPut = true;

					// A key is left out of the update list if it starts with any prefix in
					// removeKeySet.
					if (removeKeySet.size() > 0) {
						canPut = true;
						for (String removeKey : removeKeySet) {
							if (key.startsWith(removeKey)) {
								canPut = false;
							}
						}
					}

					if (canPut) {
						ParcelableNameValue nameValue = new ParcelableNameValue();
						nameValue.setName(key);
						nameValue.setValue(nameValueMap.get(key));
						updatedFieldList.add(nameValue);
					}
				}

				// Order matters: the updated list is set and the update call runs before
				// getFieldUpdateValueMap is read. The panel-required and type checks below depend
				// on that map.
				superFilledForm.setUpdatedFieldList(updatedFieldList);
				updatFilledFormsBeforeTransitionToSubForm();
				Map<String, String> updatedObjectMap = superFilledForm.getFieldUpdateValueMap();
				
				if (panelRequiredFieldMap != null) {
					Set<Long> panelKeys = panelRequiredFieldMap.keySet();
					for (Long key : panelKeys) {
						if (currentPanelFieldList.contains(key)) {
							// Only fields in the current panel are checked. A key missing from the
							// update map is not reported; only a present but empty value is.
							if (updatedObjectMap.containsKey(panelRequiredFieldMap.get(key))) {
								String value = updatedObjectMap.get(panelRequiredFieldMap.get(key));
								if (value == null || value.length() <= 0) {
									String fieldRequired = getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(panelRequiredFieldMap.get(key)) + " "
											+ getResources().getString(R.string.required_field_missing_panel);
									stringBuilder.append("\n" + fieldRequired);
									isError = true;
								}
							}
						}
					}
				}

				// Every required sub-form id in the current panel is reported as missing, whatever
				// its value.
				if (!requiredSubFormIdList.isEmpty()) {
					for (long key : requiredSubFormIdList.keySet()) {
						if (currentPanelFieldList.contains(key)) {
							String fieldRequired = getResources().getString(R.string.required_field) + ":" + requiredSubFormIdList.get(key) + " "
									+ getResources().getString(R.string.required_field_missing);
							stringBuilder.append("\n" + fieldRequired);
							isError = true;
						}
					}
				}
				
				// Type checks run only when no other error was found. A parse failure here adds a
				// message but leaves isError unset, so callers see it only as a non-empty return
				// value.
				if (!isError) {
					if (typeFieldMap != null) {
						Set<String> typeKeys = typeFieldMap.keySet();
						for (String key : typeKeys) {
							// Keys are field ids as text, parsed to match the panel's ids. A
							// non-numeric key becomes 0.
							long fieldId = StringUtil.getLongValue(key, 0);
							if (currentPanelFieldList.contains(fieldId)) {
								if (updatedObjectMap.containsKey(key)) {
									String value = updatedObjectMap.get(key);
									if (value != null && value.trim().length() > 0) {
										ParcelableMobiField mobField = typeFieldMap.get(key);
										if (mobField != null) {
											// Fields of type 2 must parse as a long and fields of
											// type 5 as a double. Other types are not checked.
											if (mobField.getFieldTypeId() == 2) {
												try {
													Long llValue = Long.parseLong(value);
												} catch (Throwable t) {
													String fieldRequired = getResources().getString(R.string.required_field) + ":" + mobField.getName() + " "
															+ getResources().getString(R.string.invalid_data_value);
													stringBuilder.append("\n" + fieldRequired);
												}
											} else if (mobField.getFieldTypeId() == 5) {
												try {
													Double llValue = Double.parseDouble(value);
												} catch (Throwable t) {
													String fieldRequired = getResources().getString(R.string.required_field) + ":" + mobField.getName() + " "
															+ getResources().getString(R.string.invalid_data_value);
													stringBuilder.append("\n" + fieldRequired);
												}
											}
										}
									}
								}
							}
						}
					}
				}
				
				

			}
		}

		return stringBuilder.toString();
	}


    /**
     * Collects values from all field views, validates them, and then either saves the form or
     * returns to the parent. Errors are gathered into sb and shown together in one message.
     */
    private void saveForm() {
      	Log.e("MobiDebug"," in saveForm() ");
        HashMap<String, String> existedValue = new HashMap<String, String>();
        List<ParcelableNameValue> fieldList = new ArrayList<ParcelableNameValue>();
        boolean isInvaidInput = false;
        boolean isShowpopup=false; //true when the form has panels (popup form)

        //Check if superFilledForm is formPopup type
        if(filledForm== superFilledForm){
            // Only a top-level form, where both references point to the same object, can set
            // isShowpopup. A non-empty panel list makes it a popup form, and every error check
            // below then lets the save proceed.
            ParcelableMobiForm curForm=formMap.get(filledForm.getFormId());
            if(curForm!=null) {
                filledForm.setFormName(curForm.getName());
                if (curForm.getPanelList() != null && curForm.getPanelList().size() > 0) {
                    isShowpopup = true;
                }
            }
        }

        StringBuilder sb=new StringBuilder();	// collected error messages

        // read field which entered from customer
        if (this.customFields != null) {
            for (String fieldName : this.customFields.keySet()) {
                ParcelableNameValue fieldValue = new ParcelableNameValue();
                fieldValue.setName(fieldName);
                View view = this.customFields.get(fieldName);

                if (view instanceof EditText) {
                    EditText etext = (EditText) view;
                    String value = etext.getText().toString();
                    existedValue.put(fieldName, value);

                    if (this.requiredFieldMap.containsKey(fieldName)) {
                        if ((value == null) || (value.trim().length() == 0)) {
                            isInvaidInput = true;
                            String error_not_allow_empty=getResources().getString(R.string.required_field)+":"+this.requiredFieldMap.get(fieldName)+" "+getResources().getString(R.string.required_field_missing);
                            sb.append("\n"+error_not_allow_empty);
                        }
                    }
                    //we use to update these products which are in filledform
                    //process fields which are "sub_product_qty"
                    if(this.inlineProductFieldMap.containsKey(fieldName)&&fieldName.contains("_qty")){
                        // Drops the last four characters, the "_qty" suffix: "sub_product_qty"
                        // becomes "sub_product".
                        String productFieldKey=fieldName.substring(0,fieldName.length()-4);//_qty
                        // Text that does not parse as a number is read with the 0.0 fallback, so
                        // it sets the quantity to 0.
                        double qty=StringUtil.getDoubleValue(value,0.0);
                        ParcelableFormFilledProduct pfiledProduct=this.inlineProductFieldMap.get(fieldName);
                        pfiledProduct.setQty(qty);
                        this.addFilledProductFieldToHiddenFields(pfiledProduct,productFieldKey,null);
                    }

                  // add the max length, min length, max, min validate
                    if (value.trim().length() > 0) {
                        if (this.requiredValidationMap.containsKey(fieldName)) {
                            List<ValidationObject> validationList = this.requiredValidationMap.get(fieldName);
                            for (ValidationObject validationObject : validationList) {
                                if (validationObject != null) {
                                    if (validationObject.getValidationType() == 1) {  //check the max length
                                        int maxLength = validationObject.getIntValue(0);
                                        // A limit of 0 or less turns the length check off. The
                                        // length is taken on the untrimmed text, so surrounding
                                        // spaces count.
                                        if (value.length() > maxLength && maxLength > 0) {
                                            isInvaidInput = true;
                                            String error_msg=validationObject.getMobiFieldName()+" "+getResources().getString(R.string.validation_max_length)+" "+maxLength;
                                            sb.append("\n"+error_msg);
                                        }
                                    } else if (validationObject.getValidationType() == 2) {  //check the min length
                                        int minLength = validationObject.getIntValue(0);
                                        if (value.length() < minLength && minLength > 0) {
                                            isInvaidInput = true;
                                            String error_msg=validationObject.getMobiFieldName()+" "+getResources().getString(R.string.validation_min_length)+" "+minLength;
                                            sb.append("\n"+error_msg);
                                        }
                                    } else if (validationObject.getValidationType() == 3) { //read max number
                                        long maxValue = validationObject.getLongValue(0L);
                                        long fieldValueNum = StringUtil.getLongValue(value, 0L);
                                        // Text that does not parse falls back to 0L. For example,
                                        // "abc" passes a max of 10 but fails a min of 5.
                                        if (fieldValueNum > maxValue) {
                                            isInvaidInput = true;
                                            String error_msg=validationObject.getMobiFieldName()+" "+getResources().getString(R.string.validation_max_number)+" "+maxValue;
                                            sb.append("\n"+error_msg);
                                        }
                                    } else if (validationObject.getValidationType() == 4) { //read min number
                                        long minValue = validationObject.getLongValue(0L);
                                        long fieldValueNum = StringUtil.getLongValue(value, 0L);
                                        if (fieldValueNum < minValue) {
                                            isInvaidInput = true;
                                            String error_msg=validationObject.getMobiFieldName()+" "+getResources().getString(R.string.validation_min_number)+" "+minValue;
                                            sb.append("\n"+error_msg);
                                        }
                                    }else if (validationObject.getValidationType() == 5) { //read max double
                                        double maxValue = validationObject.getDoubleValue(0.0);
                                        double fieldValueNum = StringUtil.getDoubleValue(value, 0.0);
                                        if (fieldValueNum > maxValue) {
                                            isInvaidInput = true;
                                            String error_msg=validationObject.getMobiFieldName()+" "+getResources().getString(R.string.validation_max_number)+" "+maxValue;
                                            sb.append("\n"+error_msg);
                                        }
                                    } else if (validationObject.getValidationType() == 6) { //read min double
                                        double minValue = validationObject.getDoubleValue(0.0);
                                        double fieldValueNum = StringUtil.getDoubleValue(value, 0.0);
                                        if (fieldValueNum < minValue) {
                                            isInvaidInput = true;
                                            String error_msg=validationObject.getMobiFieldName()+" "+getResources().getString(R.string.validation_min_number)+" "+minValue;
                                            sb.append("\n"+error_msg);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (view instanceof CheckBox) {
                    CheckBox ckBox = (CheckBox) view;
                    // Check boxes are stored as "1" or "0".
                    existedValue.put(fieldName, ckBox.isChecked() ? "1" : "0");
                } else if (view instanceof DatePicker) {

                    DatePicker datePicker = (DatePicker) view;
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                    // Only the date reaches the stored string, because format writes MM/dd/yyyy
                    // and drops the hour. DatePicker months are 0-based like Calendar months, so
                    // the month needs no adjustment.
                    calendar.set(Calendar.HOUR_OF_DAY, 12);
                    Date date = calendar.getTime();
                    existedValue.put(fieldName, format.format(date));
                } else if (view instanceof Spinner) {
                    //	 Validation for required Fields
                    Spinner spinner = (Spinner) view;
                    AdapterItem item = (AdapterItem) spinner.getSelectedItem();
                    Log.e("MobiDebug"," Spinner key  "+fieldName);
                    if (item != null) {
                        if (this.requiredFieldMap.containsKey(fieldName)) {
                            // Id 0 is an error only for a required spinner listed in
                            // requiredFirstFieldInvalidSet. Otherwise the first entry's name is
                            // saved like any other choice. Id -1 takes its value from the
                            // companion text box in otherFieldMap, and nothing is stored if there
                            // is none.
                            if (item.getId() == 0 && this.requiredFirstFieldInvalidSet.contains(fieldName)) {
                                existedValue.put(fieldName, "");
                                String error_not_allow_first_value=getResources().getString(R.string.required_field)+":"+this.requiredFieldMap.get(fieldName)+" "+getResources().getString(R.string.required_field_missing);
                                sb.append("\n"+error_not_allow_first_value);
                                isInvaidInput = true;
                            } else if (item.getId() == -1) {
                                if (this.otherFieldMap.containsKey(fieldName)) {
                                    existedValue.put(fieldName, otherFieldMap.get(fieldName).getText().toString());
                                }
                            } else {
                                existedValue.put(fieldName, item.getName()+"");
                            }
                        } else {
                        	Log.e("MobiDebug"," Spinner key  "+fieldName+" item "+item.getId()+" name "+item.getName());
                            // For optional spinners every id from 0 up, including the first entry,
                            // stores the item name. Negative ids fall back to the companion text
                            // box.
                            if (item.getId() >= 0) {
                                existedValue.put(fieldName, item.getName()+"");
                            } else if (this.otherFieldMap.containsKey(fieldName)) {
                                existedValue.put(fieldName, otherFieldMap.get(fieldName).getText().toString());
                            }
                        }

                        //update parentValueUsedMap of superFilledform
                        if(this.superFilledForm!=null&&this.superFilledForm!=this.filledForm){
                            if(this.parentValueUsedMap.containsKey(fieldName)){
                                String selectValue = existedValue.get(fieldName);
                                String parentField=this.parentValueUsedMap.get(fieldName);
                                Map<String,Set<String>> tmpPvalueMap=this.superFilledForm.getParentValueUsedMap();
                                if(tmpPvalueMap==null){
                                    tmpPvalueMap=new HashMap<String, Set<String>>();
                                }
                                Set<String> pvset=tmpPvalueMap.containsKey(parentField)?tmpPvalueMap.get(parentField):new HashSet<String>();
                                pvset.add(selectValue);
                                tmpPvalueMap.put(parentField,pvset);
                                this.superFilledForm.setParentValueUsedMap(tmpPvalueMap);
                            }
                        }
                    } else {
                        // No selection stores an empty string. It is reported only when the field
                        // is required.
                        existedValue.put(fieldName, "");
                        if (this.requiredFieldMap.containsKey(fieldName)) {
                            isInvaidInput = true;
                            String error_not_allow_first_value=getResources().getString(R.string.required_field)+":"+this.requiredFieldMap.get(fieldName)+" "+getResources().getString(R.string.required_field_missing);
                            sb.append("\n"+error_not_allow_first_value);
                        }
                    }
                }
            }
        }

        //Put error message to popup view
        if (isInvaidInput&&!isShowpopup) {
            if(!isFinishing()) {
                BaseQueryResultsDTO result = new BaseQueryResultsDTO();
                result.setErrorCode(24);
                result.setErrorDetails(sb.toString());
                showError(result);
            }
        } else {
            // Hidden, product-hidden and real-value maps are merged after the view values, in this
            // order. A later map overwrites an earlier one, and all of them overwrite a value
            // typed into a view with the same key.
            if (this.hiddenFields != null) {
                for (String fieldName : this.hiddenFields.keySet()) {
                    existedValue.put(fieldName, this.hiddenFields.get(fieldName));
                }
            }

            if (this.productHiddenFields != null) {
                for (String fieldName : this.productHiddenFields.keySet()) {
                    existedValue.put(fieldName, this.productHiddenFields.get(fieldName));
                }
            }

            if (this.fieldParamRealValueMap != null) {
                for (String fieldName : this.fieldParamRealValueMap.keySet()) {
                    existedValue.put(fieldName, this.fieldParamRealValueMap.get(fieldName));
                }
            }

            //use the current filled form as super form when both belong to the same form
            if (this.filledForm != this.superFilledForm) {
                if (this.filledForm != null && this.superFilledForm != null) {
                    if (this.filledForm.getFormId() == this.superFilledForm.getFormId()) {
                        this.superFilledForm = this.filledForm;
                    }
                }
            }

            //in case of one filledform and no second filledforms(follow-up filledform)
            if (this.filledForm == this.superFilledForm) {
                if (this.superFilledForm != null) {
                    fillAllFields(existedValue, this.superFilledForm, null);
                }

                // Applied again after fillAllFields so these values are the last written for their
                // keys.
                if (this.fieldParamRealValueMap != null) {
                	Log.e("MobiDebug","in saveForm() the size of fieldParamRealValueMap "+fieldParamRealValueMap.size());
                    for (String fKey : this.fieldParamRealValueMap.keySet()) {
                        existedValue.put(fKey, this.fieldParamRealValueMap.get(fKey));
                        Log.e("MobiDebug"," fieldParamRealValueMap field key "+fKey+" value "+ this.fieldParamRealValueMap.get(fKey));
                    }
                }
                //add field must has value
                if (this.superFieldKey != null && this.superFieldKey.trim().length() > 0 && !existedValue.containsKey(this.superFieldKey)) {
                    existedValue.put(this.superFieldKey, "0");
                }

                Set<String> set = existedValue.keySet();

                // removeKeySet holds prefixes, not whole keys. For example, "abc" also drops
                // "abc_1" from the update list.
                for (String key : set) {
                    boolean isProcess = true;
                    if (this.removeKeySet.size() > 0) {
                        for (String removeKey : this.removeKeySet) {
                            if (key.startsWith(removeKey)) {
                                isProcess = false;
                            }
                        }
                    }
                    if (isProcess) {
                        ParcelableNameValue obj = new ParcelableNameValue();
                        obj.setName(key);
                        obj.setValue(existedValue.get(key));
                        fieldList.add(obj);
                    }
                }
                this.superFilledForm.setUpdatedFieldList(fieldList);

                //update filledform before transiting to subform page
                updatFilledFormsBeforeTransitionToSubForm();

                //before update, check required field list.
                Map<String, String> fUMap = superFilledForm.getFieldUpdateValueMap();
                if (this.requiredFieldMap != null) {
                    for (String rfkey : this.requiredFieldMap.keySet()) {
                        if (fUMap.containsKey(rfkey)) {
                            String rvalue = fUMap.get(rfkey);
                            if (rvalue == null || rvalue.length() <= 0) {
                                isInvaidInput = true;
                                String error_not_allow_null=getResources().getString(R.string.required_field)+":"+this.requiredFieldMap.get(rfkey)+" "+getResources().getString(R.string.required_field_missing);
                                sb.append("\n"+error_not_allow_null);
                            }
                        }
                    }
                }

                //verify the field type validation
                if(!isInvaidInput||isShowpopup) //check error
                if(this.typeFieldMap!=null){
                    for(String tfKey:this.typeFieldMap.keySet()){
                        if(fUMap.containsKey(tfKey)){
                            String tfValue=fUMap.get(tfKey);
                            if(tfValue==null||tfValue.trim().length()<=0) continue;
                            ParcelableMobiField mfield=this.typeFieldMap.get(tfKey);
                            if(mfield!=null){
                                if(mfield.getFieldTypeId()== 2) {
                                    try {
                                        Long lv=Long.parseLong(tfValue);    // check if the value is long, if not go to catch
                                    } catch (Throwable t) {
                                        isInvaidInput = true;
                                        String error_type_validation=getResources().getString(R.string.required_field)+":"+mfield.getName()+" "+getResources().getString(R.string.invalid_data_value);
                                        sb.append("\n"+error_type_validation);
                                    }
                                }else if(mfield.getFieldTypeId()== 5){
                                    try {
                                        Double dv=Double.parseDouble(tfValue);
                                    } catch (Throwable t) {
                                        isInvaidInput = true;
                                        String error_type_validation=getResources().getString(R.string.required_field)+":"+mfield.getName()+" "+getResources().getString(R.string.invalid_data_value);
                                        sb.append("\n"+error_type_validation);
                                    }
                                }
                            }
                        }
                    }
                }


                //start check require second level formid
                if ((!isInvaidInput||isShowpopup)&&!this.requiredSubFormIdList.isEmpty()) {
                    for(Long reqId:this.requiredSubFormIdList.keySet()){
                        isInvaidInput=true;
                        String error_required_subform=getResources().getString(R.string.required_field)+":"+this.requiredSubFormIdList.get(reqId)+" "+getResources().getString(R.string.required_field_missing);
                        sb.append("\n"+error_required_subform);
                    }
                }

                // A popup form is saved and stored in the application even when errors were
                // collected.
                if (isInvaidInput && !isShowpopup) {
                    if(!isFinishing()) {
                        //displays error details
                        BaseQueryResultsDTO result = new BaseQueryResultsDTO();
                        result.setErrorCode(24);
                        result.setErrorDetails(sb.toString());
                        showError(result);
                    }
                } else {
                	Log.e("MobiDebug"," syncId before sending it to backend"+this.superFilledForm.getSyncId());
                    updateWorkOrderForm(this.superFilledForm);
                    ((RalmeToAndroidApplication) FormEditActivity.this.getApplication()).setFilledForm(getApplicationFilledFormMapKey(), this.superFilledForm);
                }

            } else {                    //some inline subformfilledform be found

                //start check require second level formid
                if ((!isInvaidInput||isShowpopup)&&!this.requiredSubFormIdList.isEmpty()) {
                    for(Long reqId:this.requiredSubFormIdList.keySet()){
                        isInvaidInput=true;
                        String error_required_subform=getResources().getString(R.string.required_field)+":"+this.requiredSubFormIdList.get(reqId)+" "+getResources().getString(R.string.required_field_missing);
                        sb.append("\n"+error_required_subform);
                    }

                }
                // Child form branch: the values are handed back to the parent activity instead of
                // being sent from here.
                Log.e("MobiDebug", "update form with subform details " + fIndex);
                if (isInvaidInput&&!isShowpopup) {
                    BaseQueryResultsDTO result = new BaseQueryResultsDTO();
                    result.setErrorCode(24);
                    result.setErrorDetails(sb.toString());
                    showError(result);
                } else {    //return to parent filledform

                    this.updateForm(existedValue, this.superFilledForm, null);
                    Intent intent = new Intent();
                    intent.putExtra("BACKTO_RESULT", true);
                    intent.putExtra("parentKey", this.parentKey);
                    intent.putExtra("productHiddenFields", new ParcelableMap(this.productHiddenFields));
                    // setResult keeps this same Intent object, so extras added after this call and
                    // before finish() still reach the caller.
                    this.setResult(RESULT_OK, intent);
                    intent.putExtra("inlineSubformFields", new ParcelableMap(existedValue));
                    // When both deliveryItem and product are set, the update runs twice and
                    // inlineFilledForm is put twice with the same form.
                    if (this.deliveryItem != null) {
                        intent.putExtra("deliveryItem", this.deliveryItem);
                        this.updatFilledFormsBeforeTransitionToSubForm();
                        intent.putExtra("inlineFilledForm", this.filledForm);
                    }
                    if (this.product != null) {
                        intent.putExtra("product", this.product);
                        this.updatFilledFormsBeforeTransitionToSubForm();
                        intent.putExtra("inlineFilledForm", this.filledForm);
                    }
                    RalmeToAndroidApplication app = (RalmeToAndroidApplication) this.getApplication();

                    // Falls back to this activity's own key when no parent key was passed in.
                    if (this.superFilledFormAppKey == null || this.superFilledFormAppKey.isEmpty()) {
                        this.superFilledFormAppKey = this.getApplicationFilledFormMapKey();
                    }
                    app.setFilledForm(this.superFilledFormAppKey, this.superFilledForm);
                    // The sub filled form is cleared once the parent form has been stored.
                    app.setSubFilledForm(null);
                    if (this.focusFieldApiKey != null && !this.focusFieldApiKey.isEmpty()) {
                        intent.putExtra("focusFieldApiKey", this.focusFieldApiKey);
                    }
                    finish();
                }

            }
        }
    }


    /**
     * Reads every input view into one map keyed by field key and flags empty required text fields.
     * It then writes that map into the super form and, if it is a different object, into the form
     * being edited. A validation error does not stop the write-back: visible values are still
     * stored, but the hidden and real-value maps are left out.
     */
    private void updatFilledFormsBeforeTransitionToSubForm() {

        Map<String, String> nameValueMap = new HashMap<>();

        boolean hasError = false;
        if (customFields != null) {
            for (String fieldKey : customFields.keySet()) {

                ParcelableNameValue nv = new ParcelableNameValue();
                nv.setName(fieldKey);
                View v = customFields.get(fieldKey);

                if (v instanceof EditText) {
                    EditText et = (EditText) v;
                    String fieldValue = et.getText().toString();
                    nameValueMap.put(fieldKey, fieldValue);

                    if (requiredFieldMap.containsKey(fieldKey)) {

                        if (fieldValue == null || fieldValue.trim().length() == 0) {
                            String requiredField = getResources().getString(R.string.required_field) + ":" + requiredFieldMap.get(fieldKey) + " " + getResources().getString(R.string.required_field_missing);
                            et.setError(requiredField);
                            hasError = true;
                        }

                    }

                    if (inlineProductFieldMap.containsKey(fieldKey)) {
                        // Only the quantity box of an inline product updates the product. Other
                        // keys in this map pass through as plain values.
                        if (fieldKey.contains("_qty")) {
                            // strip the "_qty" suffix to get the product field key
                            String pfKey = fieldKey.substring(0, fieldKey.length() - 4);
                            // Text that is not a number falls back to the 0.0 passed here.
                            double qty = StringUtil.getDoubleValue(fieldValue, 0.0);
                            ParcelableFormFilledProduct ep = inlineProductFieldMap.get(fieldKey);
                            ep.setQty(qty);

                            addFilledProductFieldToHiddenFields(ep, pfKey, null);
                        }

                    }
                } else if (v instanceof CheckBox) {
                    CheckBox cb = (CheckBox) v;
                    // Checkboxes are stored as "1" or "0", not as true or false.
                    String fieldValue = cb.isChecked() ? "1" : "0";
                    nameValueMap.put(fieldKey, fieldValue);

                } else if (v instanceof DatePicker) {
                    DatePicker dp = (DatePicker) v;
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
                    // Without this, the time of day is inherited from the current clock. Pinning
                    // it to noon makes the Date depend only on the picked day.
                    calendar.set(Calendar.HOUR_OF_DAY, 12);
                    Date date = calendar.getTime();
                    nameValueMap.put(fieldKey, format.format(date));
                } else if (v instanceof Spinner) {
                    Spinner spinner = (Spinner) v;
                    AdapterItem item = (AdapterItem) spinner.getSelectedItem();
                    if (item != null) {
                        // A negative id marks the "other" choice, whose text comes from the
                        // companion box in otherFieldMap. If no box is registered, no value is
                        // put, so the stored field keeps its old value.
                        if (item.getId() >= 0) {
                            nameValueMap.put(fieldKey, item.getName() + "");

                        } else {
                            if (otherFieldMap.containsKey(fieldKey)) {
                                EditText et = otherFieldMap.get(fieldKey);
                                String fieldValue = et.getText().toString();
                                nameValueMap.put(fieldKey, fieldValue);
                            }
                        }
                        // Records each value chosen here under the parent field it draws from.
                        // This happens only while editing a sub form that is a separate object
                        // from the super form. The local map shadows the field of the same name.
                        if (superFilledForm != null && superFilledForm != filledForm && parentValueUsedMap.containsKey(fieldKey)) {
                            String fieldValue = nameValueMap.get(fieldKey);
                            String parentFieldKey = parentValueUsedMap.get(fieldKey);
                            Map<String, Set<String>> parentValueUsedMap = superFilledForm.getParentValueUsedMap();
                            if (parentValueUsedMap == null) {
                                parentValueUsedMap = new HashMap<>();
                            }

                            Set<String> set;
                            if (parentValueUsedMap.containsKey(parentFieldKey)) {
                                set = parentValueUsedMap.get(parentFieldKey);
                            } else {
                                set = new HashSet<>();
                            }
                            set.add(fieldValue);
                            parentValueUsedMap.put(parentFieldKey, set);
                            superFilledForm.setParentValueUsedMap(parentValueUsedMap);
                        }
                    } else {
                        // No selection is stored as an empty string, so the field is cleared
                        // rather than kept.
                        nameValueMap.put(fieldKey, "");
                    }
                }
            }
        }

        if (!hasError) {
            // Put order sets precedence on shared keys. View values are overwritten by hidden
            // fields, then by product hidden fields, then by real parameter values.
            if (hiddenFields != null) {
                for (String fieldKey : hiddenFields.keySet()) {
                    nameValueMap.put(fieldKey, hiddenFields.get(fieldKey));
                }
            }

            if (productHiddenFields != null) {
                for (String fieldKey : productHiddenFields.keySet()) {
                    nameValueMap.put(fieldKey, productHiddenFields.get(fieldKey));
                }
            }

            if (fieldParamRealValueMap != null) {
                for (String fieldKey : fieldParamRealValueMap.keySet()) {
                    Log.e("MobiDebug", "fieldKey " + fieldKey + " realValueMap " + fieldParamRealValueMap.get(fieldKey));
                    nameValueMap.put(fieldKey, fieldParamRealValueMap.get(fieldKey));
                }
            }

        }

        // The super form is matched with bare keys, while the edited form is matched under
        // superFieldKey. The second pass is skipped when both are the same object, to avoid
        // updating it twice.
        updateForm(nameValueMap, superFilledForm, null);
        if (filledForm != superFilledForm) {
            updateForm(nameValueMap, filledForm, superFieldKey);
        }

    }


    /**
     * Writes map values back into the form tree. Keys are "<formFieldId>i<index>" at the top and
     * "<parent>_<formFieldId>i<index>" below. Rows add "_<formId>i<position in list>". For
     * example, field 42 index 0 under "7i1" is "7i1_42i0", and its third row of form 5 is
     * "7i1_42i0_5i2".
     */
    private void updateForm(Map<String, String> nameValueMap, ParcelableFilledForm pForm, String parentKey) {

        if (pForm != null) {
            List<ParcelableFilledField> list = pForm.getFieldList();
            if (list != null) {
                for (ParcelableFilledField pff : list) {

                    String fieldKey = null;
                    if (parentKey != null && parentKey.trim().length() > 0) {
                        fieldKey = parentKey + "_" + pff.getFormFieldId() + "i" + pff.getIndex();
                    } else {
                        fieldKey = "" + pff.getFormFieldId() + "i" + pff.getIndex();
                    }

                    if (nameValueMap.containsKey(fieldKey)) {
                        pff.setValue(nameValueMap.get(fieldKey));

                        // A display value is replaced only together with a value.
                        if (fieldParamRealDisplayValueMap.containsKey(fieldKey)) {
                            pff.setDisplayValue(fieldParamRealDisplayValueMap.get(fieldKey));
                        }
                    }

                    if (pff.getFilledSubForm() != null) {
                        boolean ignoreFillSubform = false;
                        // Finds the sub form slot being edited: same form id, no filled form field
                        // id on either side, matching formFieldId and matching fIndex. The edited
                        // form object is put into that slot and marked filled. That flag is what
                        // later lets its products count toward user inventory.
                        if (pff.getFilledSubForm().getFormId() == filledForm.getFormId() && filledFormFieldId == 0l && pff.getFilledFormFieldId() == 0l && formFieldId == pff.getFormFieldId() && pff.getIndex() == fIndex) {
                            // When a parent key is set, a slot whose key does not contain it is a
                            // same-shaped slot elsewhere in the tree and is left alone. This is a
                            // substring test, not a prefix test.
                            if (fieldKey == null || this.parentKey == null || fieldKey.contains(this.parentKey)) {
                            } else {
                                ignoreFillSubform = true;
                            }

                            Log.e("MobiDebug", "Filling formFieldId " + formFieldId + " fIndex " + fIndex + " field key " + fieldKey + " parentKey " + this.parentKey + " ignoreFillSubform " + ignoreFillSubform);
                            if (!ignoreFillSubform) {
                                pff.setFilledSubForm(filledForm);
                                pff.getFilledSubForm().setFilled(true);
                            }
                        }
                        // Recursion continues into the slot's current sub form, which may be the
                        // one just placed there.
                        updateForm(nameValueMap, pff.getFilledSubForm(), fieldKey);
                    } else if (pff.getFilledRowList() != null) {
                        int i = 0;
                        for (ParcelableFilledForm f : pff.getFilledRowList()) {
                            updateForm(nameValueMap, f, fieldKey + "_" + f.getFormId() + "i" + i);
                            i++;
                        }
                    } else if (pff.getFilledProduct() != null) {

                        pff.setFilledProduct(pff.getFilledProduct());
                        // Product values are written back only when a positive product id is
                        // present. Otherwise the existing product is left untouched. The suffixes
                        // match those produced by fillAllFields.
                        if (StringUtil.getLongValue(nameValueMap.get(fieldKey + "_productId"), 0L) > 0L) {
                            pff.getFilledProduct().setId(StringUtil.getLongValue(nameValueMap.get(fieldKey + "_id"), 0L));
                            pff.getFilledProduct().setPrice(StringUtil.getDoubleValue(nameValueMap.get(fieldKey + "_price"), 0.0));
                            pff.getFilledProduct().setRebate(StringUtil.getDoubleValue(nameValueMap.get(fieldKey + "_rebate"), 0.0));
                            pff.getFilledProduct().setRebatePercent(StringUtil.getDoubleValue(nameValueMap.get(fieldKey + "_rebatePercent"), 0.0));
                            pff.getFilledProduct().setQty(StringUtil.getDoubleValue(nameValueMap.get(fieldKey + "_qty"), 0.0));
                            pff.getFilledProduct().setSerialNumbers(nameValueMap.get(fieldKey + "_sn"));
                            pff.getFilledProduct().setProductId(StringUtil.getLongValue(nameValueMap.get(fieldKey + "_productId"), 0L));
                        }

                    }
                }
            }
        }

    }


    /**
     * The reverse of updateForm: flattens the form tree into the map with the same key scheme.
     * Existing keys are never overwritten, so values put in beforehand win. Product suffix keys
     * are the exception and are always overwritten.
     */
    private void fillAllFields(Map<String, String> nameValueMap, ParcelableFilledForm pForm, String parentKey) {
        if (pForm != null) {
            List<ParcelableFilledField> list = pForm.getFieldList();
            if (list != null) {
                for (ParcelableFilledField pff : list) {

                    String fieldKey = null;
                    if (parentKey != null && parentKey.trim().length() > 0) {
                        fieldKey = parentKey + "_" + pff.getFormFieldId() + "i" + pff.getIndex();
                    } else {
                        fieldKey = "" + pff.getFormFieldId() + "i" + pff.getIndex();
                    }

                    if (!nameValueMap.containsKey(fieldKey)) {
                        ParcelableMobiField pmf = fieldMap.get(pff.getFormFieldId());
                        // field type 3 stores its value as epoch milliseconds
                        if (pmf != null && pmf.getFieldTypeId() == 3) {
                            if (pff.getValue() != null && pff.getValue().trim().length() > 0) {
                                try {
                                    Date date = new Date(Long.parseLong(pff.getValue()));
                                    nameValueMap.put(fieldKey, format.format(date));
                                } catch (Throwable th) {
                                    nameValueMap.put(fieldKey, pff.getValue());
                                }
                            } else {
                                nameValueMap.put(fieldKey, pff.getValue());
                            }
                        } else {
                            nameValueMap.put(fieldKey, pff.getValue());
                        }
                    }

                    // Unlike updateForm, a field here can contribute through its sub form, its
                    // rows and its product all at once.
                    if (pff.getFilledSubForm() != null) {
                        fillAllFields(nameValueMap, pff.getFilledSubForm(), fieldKey);
                    }

                    if (pff.getFilledRowList() != null) {
                        int i = 0;
                        for (ParcelableFilledForm f : pff.getFilledRowList()) {
                            fillAllFields(nameValueMap, f, fieldKey + "_" + f.getFormId() + "i" + i);
                            i++;
                        }
                    }

                    if (pff.getFilledProduct() != null) {
                        nameValueMap.put(fieldKey + "_id", "" + pff.getFilledProduct().getId());
                        nameValueMap.put(fieldKey + "_price", "" + pff.getFilledProduct().getPrice());
                        nameValueMap.put(fieldKey + "_rebate", "" + pff.getFilledProduct().getRebate());
                        nameValueMap.put(fieldKey + "_rebatePercent", "" + pff.getFilledProduct().getRebatePercent());
                        nameValueMap.put(fieldKey + "_qty", "" + pff.getFilledProduct().getQty());
                        nameValueMap.put(fieldKey + "_sn", "" + pff.getFilledProduct().getSerialNumbers());
                        nameValueMap.put(fieldKey + "_productId", "" + pff.getFilledProduct().getProductId());
                    }
                }
            }
        }
    }


    /**
     * Clears the table first so rebuilding does not append a second copy of the form.
     */
    public void createEditForm() {
        tableLayout.removeAllViews();

        createForm(filledForm, tableLayout, superFieldKey);


    }


    /**
     * Saves the filled form. Fill time and filled date are set only when not already positive, so
     * a later save keeps the first measurement.
     */
    public void updateWorkOrderForm(final ParcelableFilledForm filledForm) {

        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORKORDER_FORM);
        requestDTO.addAttribute("formHolderType", formHolderTypeId);
        long timeTook = System.currentTimeMillis() - startTime;
        if (filledForm.getTimeTookToFill() <= 0l) {
            filledForm.setTimeTookToFill(timeTook);
        }

        if (filledForm.getFilledDate() <= 0l) {
            filledForm.setFilledDate(startTime);
        }

        if (filledForm.getFormName() == null || filledForm.getFormName().isEmpty()) {
            ParcelableMobiForm form = formMap.get(filledForm.getFormId());
            if (form != null) {
                filledForm.setFormName(form.getName());
            }
        }

        // Holder types 2, 3, 18 and 14 each send their entity id under the same "workOrderId"
        // attribute. Any other type sends no id.
        if (formHolderTypeId == 2 && customer != null) {
            requestDTO.addAttribute("workOrderId", customer.getCustomerId());
        } else if (formHolderTypeId == 3 && workOrder != null) {
            requestDTO.addAttribute("workOrderId", workOrder.getWorkOrderId());
        } else if (formHolderTypeId == 18 && genericEntity != null) {
            requestDTO.addAttribute("workOrderId", genericEntity.getGenericEntityId());
        } else if (formHolderTypeId == 14 && estimate != null) {
            requestDTO.addAttribute("workOrderId", estimate.getEntityId());
        }

        // Set whenever a work order is present, whatever the holder type.
        if (workOrder != null) {
            Log.e("MobiDebug", "in FormEditActivity setting filledForm.setRefId( " + workOrder.getWorkOrderId() + ")");
            filledForm.setRelatedWorkOrderId(workOrder.getWorkOrderId());
        }

        requestDTO.addAttribute("filledForm", filledForm);


        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        // a closed work order (status 3) may only be edited with the matching permission
        boolean cannotEdit = false;
        if ((formHolderTypeId == 3) && workOrder != null && workOrder.getWorkOrderStatus() == 3 && !application.hasAccessTo(ActionTypeBO.EDIT_CLOSED_WORKORDER)) {
            cannotEdit = true;
        }

        if (!cannotEdit) {
            BaseAsyncTask task = new BaseAsyncTask(FormEditActivity.this);
            task.execute(requestDTO);
            // The inventory update is started right after the form request, not after it finishes.
            // When editing is refused, neither is sent.
            updateUserInventory(filledForm);
        } else {
            Toast.makeText(FormEditActivity.this, getString(R.string.cannot_edit_closed_workorder), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the user's inventory products from this form without a progress dialog. A request is
     * sent even when no product qualifies, with no product list set.
     */
    public void updateUserInventory(final ParcelableFilledForm filledForm) {
        BaseQueryRequestDTO requestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_USER_INVENTORY);
        ParcelableProductInventory productInventory = new ParcelableProductInventory();
        List<ParcelableProduct> products = getUserInventoryProductList(filledForm);
        if (products != null && products.size() > 0) {
            productInventory.setProductList(products);
        }
        requestDTO.addAttribute("userInventory", productInventory);
        BaseAsyncTask task = new BaseAsyncTask(FormEditActivity.this);
        task.setProcessError(false);
        task.setShowProgressDialog(false);
        task.execute(requestDTO);
    }

    public List<ParcelableProduct> getUserInventoryProductList(ParcelableFilledForm filledForm) {
        List<ParcelableProduct> invList = new ArrayList<>();
        List<ParcelableFilledField> filledFields = filledForm.getFieldList();
        for (ParcelableFilledField filledField : filledFields) {
            invList.addAll(getUserInventoryProductList(filledField));
        }
        return invList;
    }

    /**
     * A product field (type 26) counts only when its inventoryType option is "2". Its quantity is
     * cast to int, so 2.7 becomes 2. A sub form field (type 9) counts only if its sub form is
     * marked filled. Row lists are not walked.
     */
    public List<ParcelableProduct> getUserInventoryProductList(ParcelableFilledField filledField) {
        List<ParcelableProduct> invList = new ArrayList<>();
        ParcelableMobiField mobiField = fieldMap.get(filledField.getFormFieldId());
        if (mobiField != null) {
            if (mobiField.getFieldTypeId() == 26) {
                if ("2".equalsIgnoreCase(mobiField.getOption("inventoryType")) && filledField.getFilledProduct() != null) {
                    ParcelableProduct prod = new ParcelableProduct();
                    prod.setProductId(filledField.getFilledProduct().getProductId());
                    prod.setQty((int) filledField.getFilledProduct().getQty());
                    invList.add(prod);
                }
            } else if (mobiField.getFieldTypeId() == 9) {
                if (filledField.getFilledSubForm() != null && filledField.getFilledSubForm().isFilled()) {
                    invList.addAll(getUserInventoryProductList(filledField.getFilledSubForm()));
                }
            }
        }
        return invList;
    }

    public void createSignatureRow(TableLayout table) {
        // -1 and -2 are the Android MATCH_PARENT and WRAP_CONTENT constants.
        int rowWidth = -1;
        int rowHeight = -2;
        TableRow row = new TableRow(FormEditActivity.this);
        TableLayout.LayoutParams tableRowParams =
                new TableLayout.LayoutParams
                        (rowWidth, rowHeight);

        int leftMargin = 2;
        int topMargin = 4;
        int rightMargin = 4;
        int bottomMargin = 2;

        tableRowParams.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

        row.setLayoutParams(tableRowParams);
        row.setWeightSum(1f);

        SignatureCaptureView sv = new SignatureCaptureView(FormEditActivity.this, null);
        // Width 0 with weight 1 of a weight sum of 1 gives the view the full row width. The height
        // is 250 pixels.
        sv.setLayoutParams(new TableRow.LayoutParams(0, 250, 1f));
        row.addView(sv);
        table.addView(row);
    }

    /**
     * Builds "name : value" from the first field that can be shown as text. Sub form fields and
     * the listed types are skipped. A type 12 field adds its first row's text and does not stop
     * the loop, so a later plain field can still be appended.
     */
    private String getFirstColumnValueText(ParcelableFilledForm pf) {
        StringBuilder stringBuilder = new StringBuilder();
        if (pf != null) {
            List<ParcelableFilledField> fields = pf.getFieldList();

            if (fields != null && fields.size() > 0) {
                for (ParcelableFilledField field : fields) {
                    if (field.getFilledSubForm() != null) {

                    } else {
                        ParcelableMobiField mf = fieldMap.get(field.getFormFieldId());
                        if (mf != null && mf.getFieldTypeId() == 12) {
                            // only the first row is used
                            if (field.getFilledRowList() != null) {
                                for (ParcelableFilledForm fillForm : field.getFilledRowList()) {
                                    stringBuilder.append(getFirstColumnValueText(fillForm));
                                    break;
                                }
                            }
                        } else if (mf != null && mf.getFieldTypeId() != 13 && mf.getFieldTypeId() != 39 && mf.getFieldTypeId() != 11 && mf.getFieldTypeId() != 10 && mf.getFieldTypeId() != 16 && mf.getFieldTypeId() != 19 && mf.getFieldTypeId() != 24) {
                            stringBuilder.append(mf.getName());
                            stringBuilder.append(" : ");
                            stringBuilder.append(field.getStringValue(mf.getFieldTypeId(), FormEditActivity.this));
                            break;
                        }
                    }
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Name and quantity separated by a space. Because the quantity is a double, 3 is appended as
     * "3.0".
     */
    private String getFilledProductValueText(ParcelableFormFilledProduct pProduct) {
        StringBuilder stringBuilder = new StringBuilder();
        if (pProduct != null) {
            stringBuilder.append(pProduct.getName());
            stringBuilder.append(" ");
            stringBuilder.append(pProduct.getQty());
        }
        return stringBuilder.toString();
    }



    /**
     * Builds the table rows for one sub-form field. An unfilled sub-form gets a title row and an
     * add-button row. A filled one gets a title, value and menu row, plus an add row after the
     * last repeating entry. Every button opens a nested FormEditActivity with request code BACKTO_REQUEST_CODE.
     */
    public void createSubFormRow(final String fieldKey, TableLayout table, final ParcelableFilledField field,
                                 final ParcelableMobiField mobiField) {

        TableRow row = new TableRow(this);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 10, 2, 10);
        row.setWeightSum(1f);
        row.setLayoutParams(layoutParams);

        // Nothing to build without a field
        if (field == null) {
            // Returning here adds nothing to the table, and the row built above is dropped.
            Log.e("MOBITRACK", "subform row field is null ");
            return;
        }

        if (field != null && field.getFilledSubForm() == null) {
            Log.e("MOBITRACK", "subform row field.getFileldSubForm() is null");
        }

        ParcelableFilledForm subForm = null;
        if (field != null)
            subForm = field.getFilledSubForm();

        TextView textView = new TextView(this);
        int maxIndex = 0;
        if (field != null)
            maxIndex = getMaxIndex(field.getFilledSubForm(), field.getFormFieldId());

        // Field has not been filled yet.  Make a form entry for it.
        if (subForm == null || !subForm.isFilled()) {
            // A required sub-form with no filled entry is recorded by its form field id. Any
            // filled entry with the same id clears it in the other branch, so there is one entry
            // per field id, not per instance.
            if (mobiField.isRequired()) {
                requiredSubFormIdList.put(mobiField.getFormFieldId(), mobiField.getName());
            }
            // An unfilled sub-form puts its key into removeKeySet.
            removeKeySet.add(getSuperFieldKey(field));
            textView = new TextView(this);
            final int index = field.getIndex();
            textView.setLayoutParams(new TableRow.LayoutParams(
                    0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
            final String fieldTitle;
            // Repeat type 1 is shown without a number. Otherwise the 0-based index becomes a
            // 1-based suffix, for example index 2 gives "Name 3".
            if (mobiField.getRepeatType() != 1) {
                fieldTitle = mobiField.getName() + " " + (index + 1);
            } else {
                fieldTitle = mobiField.getName();
            }
            textView.setText(fieldTitle);
            row.addView(textView);
            tableLayout.addView(row);

            // A view can belong to only one parent, so the title row is finished and a fresh row
            // is built for the button line. Reusing the old row would throw when it is added a
            // second time.
            row = new TableRow(this);
            layoutParams = new TableLayout.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 10, 2, 10);
            row.setWeightSum(1f);
            row.setLayoutParams(layoutParams);

            // Empty text views with weights 0.3, 0.4 and 0.3 around the button fill the weight sum
            // of 1 and centre the button.
            textView = new TextView(this);
            textView.setTextAppearance(this, R.style.propertyHeaderAppearance);
            textView.setLayoutParams(new TableRow.LayoutParams(
                    0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
            row.addView(textView);

            if (!mobiField.isReadOnlyOnDevice()) {
                ImageView button = new ImageView(this);
                button.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
                // Width 0 lets the 0.4 weight decide the width. The height is fixed at 70 pixels.
                button.setLayoutParams(new TableRow.LayoutParams(
                        0, 70, 0.4f));
                button.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        ParcelableFilledForm subForm = field.getFilledSubForm();

                        Intent intent = new Intent(FormEditActivity.this, FormEditActivity.class);
                        intent.putExtra("formId", formId);
                        // superFilledForm is read when the button is clicked and must be set by
                        // then.
                        intent.putExtra("superFormId", superFilledForm.getFormId());
                        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
                        app.setFormList(workOrderForms);
                        setWorkOrderIntent(intent, workOrder);
                        intent.putExtra("customer", customer);
                        intent.putExtra("filledForm", subForm);
                        intent.putExtra("addedNewField", false);
                        intent.putExtra("superFieldKey", getSuperFieldKey(field));
                        intent.putExtra("isAdd", true);
                        intent.putExtra("formName", fieldTitle);
                        intent.putExtra("filledFormFieldId", field.getFilledFormFieldId());
                        intent.putExtra("formFieldId", field.getFormFieldId());
                        intent.putExtra("parentKey", superFieldKey);
                        intent.putExtra("fIndex", field.getIndex());
                        // The pending click for this sub-form is handled now
                        if (addClickParamName != null && addClickParamName.equals(getSuperFieldKey(field))) {
                            addClickParamName = null;
                            addButtonPerformClick = null;
                        }
                        // Order matters here: the filled forms are brought up to date first, then
                        // superFilledForm is stored under the same key passed in
                        // superFilledFormAppKey, and only then is the child started. The child
                        // finds the parent form through that key.
                        updatFilledFormsBeforeTransitionToSubForm();
                        intent.putExtra("superFilledFormAppKey", getApplicationFilledFormMapKey());
                        String key = getApplicationFilledFormMapKey();
                        Log.e("MobiDebug", " setting super filledForm with key " + key);
                        app.setFilledForm(key, superFilledForm);
                        startActivityForResult(intent, BACKTO_REQUEST_CODE);
                    }
                });
                // Remember the button whose sub-form key matches the pending click, so it can be
                // clicked later without the user.
                if (addClickParamName != null && addClickParamName.equals(getSuperFieldKey(field))) {
                    addButtonPerformClick = button;
                }
                row.addView(button);
            }
            textView = new TextView(this);
            textView.setTextAppearance(this, R.style.propertyHeaderAppearance);
            textView.setLayoutParams(new TableRow.LayoutParams(
                    0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
            row.addView(textView);

            table.addView(row);
        } else {
            final int index = field.getIndex();
            // A filled entry clears the pending-required mark for this field id, even if other
            // instances of the same field are still empty.
            requiredSubFormIdList.remove(Long.valueOf(mobiField.getFormFieldId()));
            textView.setLayoutParams(new TableRow.LayoutParams(
                    0, TableRow.LayoutParams.WRAP_CONTENT, 0.4f));
            final String fieldTitle;
            if (mobiField.getRepeatType() != 1)
                fieldTitle = mobiField.getName() + " " + (index + 1);
            else
                fieldTitle = mobiField.getName();
            textView.setText(fieldTitle);
            row.addView(textView);

            String text = getFirstColumnValueText(subForm);
            textView = new TextView(this);
            textView.setLayoutParams(new TableRow.LayoutParams(
                    0, TableRow.LayoutParams.WRAP_CONTENT, 0.4f));
            // The first column value is cut to at most 30 characters.
            textView.setText(StringUtil.shortenString(text, 30));
            row.addView(textView);

            // Build up the edit button
            final ImageView button = new ImageView(this);
            button.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector", R.drawable.edit_selector)));
            button.setLayoutParams(getImageLayoutParamsProduct());
            final View.OnClickListener editListener = new View.OnClickListener() {
                public void onClick(View view) {
                    RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
                    ParcelableFilledForm subForm = field.getFilledSubForm();

                    Intent intent = new Intent(FormEditActivity.this, FormEditActivity.class);
                    intent.putExtra("formId", formId);
                    intent.putExtra("superFormId", superFilledForm.getFormId());
                    app.setFormList(workOrderForms);
                    if (workOrder != null) {
                        app.setWorkOrder(workOrder);
                        intent.putExtra("workOrderId", workOrder.getWorkOrderId());
                    }
                    intent.putExtra("customer", customer);
                    // The index is set on the sub-form before it is parceled into the intent, so
                    // the child receives it.
                    subForm.setFilledIndex(field.getIndex());
                    intent.putExtra("superFieldKey", getSuperFieldKey(field));
                    intent.putExtra("formName", fieldTitle);
                    intent.putExtra("fIndex", field.getIndex());
                    intent.putExtra("filledForm", subForm);

                    intent.putExtra("addedNewField", false);
                    updatFilledFormsBeforeTransitionToSubForm();
                    intent.putExtra("superFilledFormAppKey", getApplicationFilledFormMapKey());
                    String key = getApplicationFilledFormMapKey();
                    Log.e("MobiDebug", " setting super filledForm with key " + key);
                    app.setFilledForm(key, superFilledForm);
                    intent.putExtra("filledFormFieldId", field.getFilledFormFieldId());
                    intent.putExtra("formFieldId", field.getFormFieldId());
                    startActivityForResult(intent, BACKTO_REQUEST_CODE);
                }
            };
            button.setOnClickListener(editListener);
            // Build up the delete button
            final ImageView deleteButton = new ImageView(this);
            deleteButton.setImageDrawable(getResources().getDrawable(getDrawableId("delete_selector", R.drawable.delete_selector)));
            TableRow.LayoutParams imageLayoutParams = getImageLayoutParamsProduct();
            deleteButton.setLayoutParams(imageLayoutParams);
            final View.OnClickListener deleteListener = new View.OnClickListener() {
                public void onClick(View view) {
                    // Parent key is fieldKey cut before its last "i<index>". For example, "ai0bi2"
                    // with index 2 gives lastIndex 4 and parentKey "ai0b". If the marker is
                    // missing or at position 0, parentKey stays "".
                    int lastIndex = fieldKey.lastIndexOf("i" + field.getIndex());
                    String parentKey = "";
                    if (lastIndex > 0) {
                        parentKey = fieldKey.substring(0, lastIndex);
                    }
                    filledForm.removeFilledField(field, productHiddenFields, parentKey, mobiField);
                    // The table is rebuilt after the field is removed from filledForm.
                    updateFields();
                }
            };
            deleteButton.setOnClickListener(deleteListener);

            // Build up the menu button
            final ImageView menuButton = new ImageView(this);
            menuButton.setImageDrawable(getResources().getDrawable(getDrawableId("menu_selector", R.drawable.action_menu_grey)));
            getImageLayoutParamsProduct();
            menuButton.setLayoutParams(imageLayoutParams);
            menuButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Popup dialog allowing editing and deleting
                    showMenuDialog(editListener, deleteListener, menuButton, fieldTitle);
                }
            });
            // Only the menu button goes into the row. Edit and delete are reached through the menu
            // dialog.
            row.addView(menuButton);

            tableLayout.addView(row);

            // Add button after the last entry when the repeat type is not 1
            if (!mobiField.isReadOnlyOnDevice()
                    && mobiField.getRepeatType() != 1
                    && field.getIndex() == maxIndex) {
                row = new TableRow(this);
                layoutParams = new TableLayout.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 10, 2, 10);
                row.setWeightSum(1f);
                row.setLayoutParams(layoutParams);

                textView = new TextView(this);
                textView.setTextAppearance(this, R.style.propertyHeaderAppearance);
                textView.setLayoutParams(new TableRow.LayoutParams(
                        0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
                row.addView(textView);

                final ImageView addButton = new ImageView(this);
                addButton.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
                addButton.setLayoutParams(new TableRow.LayoutParams(
                        0, 70, 0.4f));
                addButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();

                        // The new field takes index + 1. This is only reached from the last entry,
                        // so it is appended after the existing ones. It is added to filledForm
                        // before the child starts, and the child is told addedNewField is true.
                        ParcelableFilledField fld = field.createEmptyFilledField(field.getIndex() + 1);
                        ParcelableFilledForm dependentForm = fld.getFilledSubForm();
                        dependentForm.setFilledIndex(fld.getIndex());
                        filledForm.addFilledField(fld, superFieldKey);

                        Intent intent = new Intent(FormEditActivity.this, FormEditActivity.class);
                        intent.putExtra("formId", formId);
                        intent.putExtra("superFormId", superFilledForm.getFormId());
                        app.setFormList(workOrderForms);
                        setWorkOrderIntent(intent, workOrder);
                        intent.putExtra("customer", customer);
                        intent.putExtra("addedNewField", true);
                        intent.putExtra("filledForm", dependentForm);
                        intent.putExtra("superFilledFormAppKey", getApplicationFilledFormMapKey());
                        String parentKey = getSuperFieldKey(fld);
                        intent.putExtra("superFieldKey", parentKey);
                        // The name always carries a number here, because this row exists only when
                        // the repeat type is not 1.
                        String formName = mobiField.getName()
                                + " " + (fld.getIndex() + 1);
                        intent.putExtra("fIndex", fld.getIndex());
                        intent.putExtra("formName", formName);
                        intent.putExtra("formFieldId", fld.getFormFieldId());
                        intent.putExtra("isAdd", true);
                        intent.putExtra("parentKey", parentKey);
                        updatFilledFormsBeforeTransitionToSubForm();
                        String key = getApplicationFilledFormMapKey();
                        Log.e("MobiDebug", " setting super filledForm with key " + key);
                        app.setFilledForm(key, superFilledForm);
                        startActivityForResult(intent, BACKTO_REQUEST_CODE);
                    }
                });
                row.addView(addButton);

                textView = new TextView(this);
                textView.setTextAppearance(this, R.style.propertyHeaderAppearance);
                textView.setLayoutParams(new TableRow.LayoutParams(
                        0, TableRow.LayoutParams.WRAP_CONTENT, 0.3f));
                row.addView(textView);

                table.addView(row);
            }
        }

    }


    /**
     * Builds one row for a delivery item: the name, with the serial numbers on a second line when
     * present, the quantity, and a checkbox-style button whose image shows whether the sub-form is
     * filled.
     */
    public void createDeliveryItemSubFormRow(final String fieldKey, TableLayout table, final ParcelableFilledField field,
                                             final ParcelableMobiField mobiField, final ParcelableDeliveryItem deliveryItem, final ParcelableFilledForm filledSubForm,
                                             final int index, final String focusFieldApiKey) {
        TableRow row = new TableRow(this);
        TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 10, 2, 10);
        row.setWeightSum(1f);
        row.setLayoutParams(layoutParams);

        // Nothing to build without a field
        if (field == null) {
            return;
        }

        if (field != null)
            field.getFilledSubForm();

        TextView textView = new TextView(this);
        boolean subFormFilled = filledSubForm != null && filledSubForm.isFilled();

        // Delivery item rows always clear the pending-required mark for their field, whether the
        // sub-form is filled or not.
        requiredSubFormIdList.remove(Long.valueOf(mobiField.getFormFieldId()));

        textView.setLayoutParams(new TableRow.LayoutParams(
                0, TableRow.LayoutParams.WRAP_CONTENT, 0.4f));
        final String fieldTitle = deliveryItem.getName();
        textView.setText(fieldTitle);
        if (deliveryItem.getSerialNumbersTotal() != null && !deliveryItem.getSerialNumbersTotal().isEmpty()) {
            textView.append("\n" + deliveryItem.getSerialNumbersTotal());
        }
        row.addView(textView);

        String text = "" + deliveryItem.getQuantity();
        textView = new TextView(this);
        textView.setLayoutParams(new TableRow.LayoutParams(
                0, TableRow.LayoutParams.WRAP_CONTENT, 0.4f));
        textView.setText(StringUtil.shortenString(text, 30));
        row.addView(textView);

        final ImageView editButton = new ImageView(this);

        if (subFormFilled) {
            editButton.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector", R.drawable.checkbox_checked_mobi)));

        } else {
            editButton.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.checkbox_checked_gry)));
        }

        editButton.setLayoutParams(getImageLayoutParamsProduct());
        if (!deliveryItem.isCanPartiallyDeliver()) {
            // A disabled button ignores clicks, so a delivery item that cannot be partially
            // delivered cannot open its sub-form.
            editButton.setEnabled(false);
        }


        final View.OnClickListener editListener = new View.OnClickListener() {
            public void onClick(View view) {
                RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
                Intent intent = new Intent(FormEditActivity.this, FormEditActivity.class);
                // The delivery item id is stored in hiddenFields under fieldKey +
                // "_deliveryItemId" before the sub-form opens.
                hiddenFields.put(fieldKey + "_deliveryItemId", deliveryItem.getDeliveryItemId() + "");
                intent.putExtra("formId", formId);
                intent.putExtra("superFormId", superFilledForm.getFormId());
                app.setFormList(workOrderForms);
                setWorkOrderIntent(intent, workOrder);
                intent.putExtra("customer", customer);
                intent.putExtra("deliveryItem", deliveryItem);
                // filledSubForm is dereferenced on click, so it must not be null for this row.
                filledSubForm.setFilledIndex(index);
                getSuperFieldKey(field);
                // Unlike the other sub-form rows, the key passed on is fieldKey itself.
                intent.putExtra("superFieldKey", fieldKey);
                intent.putExtra("formName", fieldTitle);
                intent.putExtra("fIndex", index);
                intent.putExtra("filledForm", filledSubForm);

                intent.putExtra("addedNewField", false);
                updatFilledFormsBeforeTransitionToSubForm();
                intent.putExtra("superFilledFormAppKey", getApplicationFilledFormMapKey());
                app.setFilledForm(getApplicationFilledFormMapKey(), superFilledForm);
                intent.putExtra("filledFormFieldId", field.getFilledFormFieldId());
                intent.putExtra("formFieldId", field.getFormFieldId());
                // Marks the child as an inline sub-form and passes the field it should focus.
                intent.putExtra("inlineSubform", true);
                intent.putExtra("focusFieldApiKey", focusFieldApiKey);
                startActivityForResult(intent, BACKTO_REQUEST_CODE);
            }
        };
        editButton.setOnClickListener(editListener);

        // Buttons are stored by delivery item id. A later row with the same id replaces the stored
        // button.
        deliveryItemButtonMap.put(deliveryItem.getDeliveryItemId(), editButton);
        row.addView(editButton);

        tableLayout.addView(row);
    }


    /**
     * Adds one row per product: name, SKU and a status button. Weights are 0.4 + 0.4 + 0.15 = 0.95
     * of the row's sum of 1. Tapping the button edits the product's sub-form in a nested instance
     * of this activity.
     */
    public void createProductSubFormRow(final String fieldKey, TableLayout TL, final ParcelableFilledField field,
            final ParcelableMobiField mobiField, final ParcelableProduct product,
            final ParcelableFilledForm filledSubForm, final int index) {
        TableRow row = new TableRow(this);
        TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowLayoutParams.setMargins(10, 10, 2, 10);
        row.setWeightSum(1f);
        row.setLayoutParams(rowLayoutParams);
        // The row is already built, but with a null field nothing is added to the table.
        if (field == null) {
            Log.e("MOBITRACK", "subform row field is null ");
            return;
        }
        if (field.getFilledSubForm() == null) {
            Log.e("MOBITRACK", "subform row field.getFileldSubForm() is null");
        }
        TextView editTextTitle = new TextView(this);
        boolean isFilled = filledSubForm != null && filledSubForm.isFilled();
        // Any product that gets a row no longer counts as missing, whether or not its sub-form is
        // filled.
        requiredSubFormIdList.remove(mobiField.getFormFieldId());
        editTextTitle.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
        final String fieldTitle = product.getName();
        editTextTitle.setText(fieldTitle);
        row.addView(editTextTitle);
        String skuText = "" + product.getSku();
        TextView textView = new TextView(this);
        textView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.4f));
        textView.setText(StringUtil.shortenString(skuText, 30));
        row.addView(textView);
        final ImageView editButton = new ImageView(this);
        if (isFilled) {
            editButton.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector", R.drawable.checkbox_checked_mobi)));
        } else {
            editButton.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.checkbox_checked_gry)));
        }
        editButton.setLayoutParams(getImageLayoutParamsProduct());
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
                Intent intent = new Intent(FormEditActivity.this, FormEditActivity.class);
                intent.putExtra("formId", formId);
                intent.putExtra("superFormId", superFilledForm.getFormId());
                application.setFormList(workOrderForms);
                hiddenFields.put(fieldKey + "_productId", "" + product.getProductId());
                setWorkOrderIntent(intent, workOrder);
                intent.putExtra("customer", customer);
                intent.putExtra("product", product);
                Log.e("MobiDebug", "delivery rejected " + product.getQuantityRejected());
                // The index must be on the sub-form before it is handed to the intent, so the
                // nested screen knows which repeat it edits.
                filledSubForm.setFilledIndex(index);
                getSuperFieldKey(field);
                intent.putExtra("superFieldKey", fieldKey);
                intent.putExtra("formName", fieldTitle);
                intent.putExtra("fIndex", index);
                intent.putExtra("filledForm", filledSubForm);
                intent.putExtra("addedNewField", false);
                // Filled forms are brought up to date first, so the parent form stored below
                // carries the current values.
                updatFilledFormsBeforeTransitionToSubForm();
                // The same key goes into the intent and into the application map, so the nested
                // screen can look up the parent form.
                intent.putExtra("superFilledFormAppKey", getApplicationFilledFormMapKey());
                String superFilledFormKey = getApplicationFilledFormMapKey();
                Log.e("MobiDebug", " setting super filledForm with key " + superFilledFormKey);
                application.setFilledForm(superFilledFormKey, superFilledForm);
                intent.putExtra("filledFormFieldId", field.getFilledFormFieldId());
                intent.putExtra("formFieldId", field.getFormFieldId());
                intent.putExtra("inlineSubform", true);
                // BACKTO_REQUEST_CODE marks the return from a nested sub-form; product capture uses PRODUCT_REQUESTCODE.
                startActivityForResult(intent, BACKTO_REQUEST_CODE);
            }
        });
        productButtonMap.put(product.getProductId(), editButton);
        row.addView(editButton);
        tableLayout.addView(row);
    }

    /**
     * Button height by screen size bucket: 3 gives 70, 2 gives 55, any other value gives 40. Width
     * 0 with weight 0.15 lets the row weights share the width.
     */
    private TableRow.LayoutParams getImageLayoutParamsProduct() {
        final int screenSize = ScreenControl.getScreenSize(this);
        TableRow.LayoutParams imageLayoutParams;
        switch (screenSize) {
            case ScreenControl.LARGE_SCREEN:
                imageLayoutParams = new TableRow.LayoutParams(0, 70, 0.15f);
                break;
            case ScreenControl.NORMAL_SCREEN:
                imageLayoutParams = new TableRow.LayoutParams(0, 55, 0.15f);
                break;
            default:
                imageLayoutParams = new TableRow.LayoutParams(0, 40, 0.15f);
                break;
        }
        return imageLayoutParams;
    }

    /**
     * Same buckets as the product variant, but taller (80/65/50) and with weight 0.2.
     */
    private TableRow.LayoutParams getImageLayoutParams() {
        final int screenSize = ScreenControl.getScreenSize(this);
        TableRow.LayoutParams imageLayoutParams;
        switch (screenSize) {
            case ScreenControl.LARGE_SCREEN:
                imageLayoutParams = new TableRow.LayoutParams(0, 80, 0.2f);
                break;
            case ScreenControl.NORMAL_SCREEN:
                imageLayoutParams = new TableRow.LayoutParams(0, 65, 0.2f);
                break;
            default:
                imageLayoutParams = new TableRow.LayoutParams(0, 50, 0.2f);
                break;
        }
        return imageLayoutParams;
    }

    /**
     * Draws a product field. With a filled product it shows title, value and a menu button, plus a
     * + row after the last repeat. Without one it shows the title and, when adding is allowed, a +
     * row.
     */
    public void createProductRow(final String fieldKey, TableLayout TL,  final ParcelableFilledField field,  final ParcelableMobiField mobiField) {
        TableRow row = null;
        TextView editTextTitle = null;
        row = new TableRow(this);
        TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        rowLayoutParams.setMargins(10, 10, 2, 10);
        row.setWeightSum(1f);
        row.setLayoutParams(rowLayoutParams);
        final ParcelableFormFilledProduct filledFormProductPArcelable = field.getFilledProduct();
        editTextTitle = new TextView(this);
        // Only "1", in any case, blocks adding. A missing option leaves adding allowed.
        boolean cannotAddOnDevice = "1".equalsIgnoreCase(mobiField.getOption("cannotAddOnDevice"));
        // Computed once so the + row appears only under the repeat whose index equals the highest
        // index.
        final int maxIndex = getMaxProductIndex(field);
        if (filledFormProductPArcelable != null) {
            int index = field.getIndex();
            editTextTitle.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.35f));
            // Repeat type 1 shows the bare name. Otherwise the 0-based index is shown 1-based, so
            // index 0 gives "Name 1".
            String productTitle = mobiField.getRepeatType() == 1 ? mobiField.getName() : mobiField.getName() + " " + (index + 1);
            editTextTitle.setText(productTitle);
            row.addView(editTextTitle);
            requiredSubFormIdList.remove(mobiField.getFormFieldId());
            //we add the quantity and product id to hidden fields here
            addFilledProductFieldToHiddenFields(filledFormProductPArcelable, fieldKey, field.getFilledSubForm());

            String filledFormValue = getFilledProductValueText(filledFormProductPArcelable);
            TextView textView = new TextView(this);
            textView.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.5f));
            String shortenSubFormText = StringUtil.shortenString(filledFormValue, 30);
            textView.setText(shortenSubFormText);
            row.addView(textView);
            final ImageView editButton = new ImageView(this);
            editButton.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector", R.drawable.edit_selector)));
            editButton.setLayoutParams(getImageLayoutParamsProduct());
            final android.view.View.OnClickListener editClickListener = new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent(FormEditActivity.this, CaptureProductActivity.class);
                    intent.putExtra("filledFormFieldId", mobiField.getFormFieldId());
                    intent.putExtra("fieldKey",  fieldKey);
                    intent.putExtra("name", mobiField.getName());
                    intent.putExtra("mobiField", mobiField);
                    // The work order's customer wins over this screen's customer. With neither, no
                    // customerId extra is sent.
                    if (workOrder != null && workOrder.getCustomer() != null) {
                        intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
                    } else if (customer != null) {
                        intent.putExtra("customerId", customer.getCustomerId());
                    }
                    intent.putExtra("filledProduct", filledFormProductPArcelable);
                    ParcelableFilledForm filledSubForm = field.getFilledSubForm();
                    // An empty sub-form is made from the field definition so the capture screen
                    // gets a form. This stays null only if the field has no sub-form definition.
                    if (filledSubForm == null && mobiField.getSubForm() != null) {
                        filledSubForm = mobiField.getSubForm().createEmptyFilledForm();
                    }
                    intent.putExtra("filledProductFilledForm", filledSubForm);
                    // Remembers which field the PRODUCT_REQUESTCODE result belongs to. It must be set before the
                    // launch.
                    filledProductField = field;
                    updatFilledFormsBeforeTransitionToSubForm();
                    startActivityForResult(intent, PRODUCT_REQUESTCODE);
                }
            };
            editButton.setOnClickListener(editClickListener);

            final ImageView deleteButton = new ImageView(this);
            deleteButton.setImageDrawable(getResources().getDrawable(getDrawableId("delete_selector", R.drawable.delete_selector)));
            final TableRow.LayoutParams imageLayoutParamsProduct = getImageLayoutParamsProduct();
            deleteButton.setLayoutParams(imageLayoutParamsProduct);
            final OnClickListener deleteClickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Strips the trailing "i<index>" to get the parent key. For example,
                    // "12i0_34i2" with index 2 gives "12i0_34". A match at position 0, or no
                    // match, leaves the key empty.
                    int index = fieldKey.lastIndexOf("i" +field.getIndex());
                    String superFieldKey = "";
                    if (index > 0)  {
                        superFieldKey = fieldKey.substring(0, index);
                    }
                   filledForm.removeFilledField(field, productHiddenFields, superFieldKey, mobiField);
                   // Redraws the form so the removed product's rows disappear.
                   updateFields();
                }
            };
            deleteButton.setOnClickListener(deleteClickListener);
            // Only this menu button is put in the row, so the weights are 0.35 + 0.5 + 0.15 = 1.0.
            // Edit and delete are reached through the listeners passed to showMenuDialog.
            final ImageView showContextMenuButton = new ImageView(this);
            showContextMenuButton.setImageDrawable(getResources().getDrawable(getDrawableId("menu_selector", R.drawable.action_menu_grey)));
            //show menu for editing or deleting the field
            final OnClickListener showMenuDialogButtonListener = new OnClickListener() {
                public void onClick(View v) {
                    showMenuDialog(editClickListener, deleteClickListener, showContextMenuButton, productTitle);
                }
            };
            final TableRow.LayoutParams imageLayoutParamsProduct2 = getImageLayoutParamsProduct();
            showContextMenuButton.setLayoutParams(imageLayoutParamsProduct);
            showContextMenuButton.setOnClickListener(showMenuDialogButtonListener);
            row.addView(showContextMenuButton);
            tableLayout.addView(row);
            //if it is editable and repeatable, and this is the last product, offer a + button to add another one
            if (!cannotAddOnDevice && !mobiField.isReadOnlyOnDevice() &&  mobiField.getRepeatType() != 1 && field.getIndex() == maxIndex) {
                row = new TableRow(this);
                TableLayout.LayoutParams rowLayoutParams3 = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rowLayoutParams3.setMargins(10, 10, 2, 10);
                row.setWeightSum(1f);
                row.setLayoutParams(rowLayoutParams3);
                TextView emptyLayout = new TextView(this);
                emptyLayout.setTextAppearance(this, R.style.propertyHeaderAppearance);
                emptyLayout.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));
                row.addView(emptyLayout);
                final ImageView addButton = new ImageView(this);
                addButton.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
                // Fixed height 70 and weight 0.4 between two 0.3 spacers, so 0.3 + 0.4 + 0.3 = 1.0
                // centres the button.
                addButton.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.4f));
                addButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new repeat gets index + 1 and is added to the form before capture
                        // starts, so it exists when the PRODUCT_REQUESTCODE result comes back.
                        ParcelableFilledField createdField = field.createEmptyFilledField(field.getIndex()+1);
                        filledForm.addFilledField(createdField);
                        Intent intent = new Intent(FormEditActivity.this, CaptureProductActivity.class);
                        intent.putExtra("formId", formId);
                        intent.putExtra("filledFormFieldId", mobiField.getFormFieldId());
                        String newFieldKey = fieldKey;

                        // Replaces the trailing index with index + 1. For example, "34i2" becomes
                        // "34i3", and "34i9" becomes "34i10". A key that does not end in the index
                        // is reused unchanged.
                        if (fieldKey.endsWith(""+field.getIndex())) {
                            newFieldKey = fieldKey.substring(0, fieldKey.length() - ("" + field.getIndex()).length());
                            newFieldKey = newFieldKey + (field.getIndex()+1);
                        }
                        if (workOrder != null && workOrder.getCustomer() != null) {
                            intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
                        } else if (customer != null) {
                            intent.putExtra("customerId", customer.getCustomerId());
                        }
                        intent.putExtra("fieldKey", newFieldKey);
                        // Seeds the hidden value for the new key with "0" until a product is
                        // captured.
                        hiddenFields.put(newFieldKey, "0");
                        intent.putExtra("name", mobiField.getName());
                        intent.putExtra("mobiField", mobiField);
                        intent.putExtra("fIndex", createdField.getIndex());
                        ParcelableFilledForm filledSubForm = field.getFilledSubForm();
                        if (filledSubForm == null && mobiField.getSubForm() != null) {
                            filledSubForm = mobiField.getSubForm().createEmptyFilledForm();
                        }
                        intent.putExtra("filledProductFilledForm", filledSubForm);
                        filledProductField = createdField;
                        updatFilledFormsBeforeTransitionToSubForm();
                        startActivityForResult(intent, PRODUCT_REQUESTCODE);
                    }
                });
                row.addView(addButton);
                emptyLayout = new TextView(this);
                emptyLayout.setTextAppearance(this, R.style.propertyHeaderAppearance);
                emptyLayout.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));
                row.addView(emptyLayout);
                // The product row went to tableLayout, but this + row goes to TL. They land in the
                // same table only when the caller passes tableLayout.
                TL.addView(row);
            }
        } else {
            //no product filled yet: show the field title and, when adding is allowed, a + button
            if (mobiField.isRequired()) {
                // An empty required field is registered as missing by its form field id.
                requiredSubFormIdList.put(mobiField.getFormFieldId(), mobiField.getName());
            }
            TextView text = new TextView(this);
            int index = field.getIndex();
            // Weight 1.0 lets the title take the whole row, since this row has no other views.
            text.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

            String productTitle = mobiField.getRepeatType() == 1 ? mobiField.getName() : mobiField.getName() + " " + (index + 1);
            text.setText(productTitle);
            row.addView(text);
            tableLayout.addView(row);
            //if it is not read only and can be added on the device, display a + button to add
            if (!cannotAddOnDevice && !mobiField.isReadOnlyOnDevice()) {
                row = new TableRow(this);
                TableLayout.LayoutParams rowLayoutParams3 = new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rowLayoutParams3.setMargins(10, 10, 2, 10);
                row.setWeightSum(1f);
                row.setLayoutParams(rowLayoutParams3);
                TextView emptyLayout = new TextView(this);
                emptyLayout.setTextAppearance(this, R.style.propertyHeaderAppearance);
                emptyLayout.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));
                row.addView(emptyLayout);
                final ImageView addButton = new ImageView(this);
                addButton.setImageDrawable(getResources().getDrawable(getDrawableId("add_selector", R.drawable.add_selector)));
                addButton.setLayoutParams(new TableRow.LayoutParams(0, 70, 0.4f));
                addButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FormEditActivity.this, CaptureProductActivity.class);
                        intent.putExtra("filledFormFieldId", mobiField.getFormFieldId());
                        intent.putExtra("fieldKey", fieldKey);
                        intent.putExtra("name", mobiField.getName());
                        intent.putExtra("mobiField", mobiField);
                        // In this branch the filled product is always null, so the extra carries
                        // null.
                        intent.putExtra("filledProduct", filledFormProductPArcelable);
                        if (workOrder != null && workOrder.getCustomer() != null) {
                            intent.putExtra("customerId", workOrder.getCustomer().getCustomerId());
                        } else if (customer != null) {
                            intent.putExtra("customerId", customer.getCustomerId());
                        }
                        filledProductField = field;
                        intent.putExtra("fIndex", field.getIndex());
                        ParcelableFilledForm filledSubForm = field.getFilledSubForm();
                        if (filledSubForm == null && mobiField.getSubForm() != null) {
                            filledSubForm = mobiField.getSubForm().createEmptyFilledForm();
                        }
                        intent.putExtra("filledProductFilledForm", filledSubForm);
                        updatFilledFormsBeforeTransitionToSubForm();
                        Log.e("MobiDebug", " before product view the size of fieldParamRealValueMap "+ fieldParamRealValueMap.values());
                        startActivityForResult(intent, PRODUCT_REQUESTCODE);
                    }
                });
                // The key compared here has the form superFieldKey_formFieldId i index. It must
                // match addClickParamName for this + button to be kept.
                if (addClickParamName != null && addClickParamName.equals(getSuperFieldKey(field))) {
                    this.addButtonPerformClick = addButton ;
                }
                row.addView(addButton);
                emptyLayout = new TextView(this);
                emptyLayout.setTextAppearance(this, R.style.propertyHeaderAppearance);
                emptyLayout.setLayoutParams(new TableRow.LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));
                row.addView(emptyLayout);
                TL.addView(row);
            }
        }
    }

    //adds the new field to the sub form (at any depth) that matches the currently edited filled form
    private void updateSuperFilledForm(ParcelableFilledForm form, ParcelableFilledField newField, String parentKey) {
        // The match is by form id and filled form id, but never the edited form object itself, so
        // a copy of it inside the tree receives the field.
        List<ParcelableFilledField> fieldList = form.getFieldList();
        if (fieldList == null) {
            return;
        }
        // Depth-first search. The return ends only the current level, so the callers still search
        // sibling branches after a match deeper down.
        for (ParcelableFilledField field : fieldList) {
            if (field.getFilledSubForm() != null) {
                ParcelableFilledForm filledSubForm = field.getFilledSubForm();
                if (filledForm != filledSubForm && filledSubForm.getFormId() == filledForm.getFormId()
                    && filledSubForm.getFilledFormId() == filledForm.getFilledFormId()) {
                    filledSubForm.addFilledField(newField, parentKey);
                    return;
                }
                updateSuperFilledForm(filledSubForm, newField, parentKey);
            }
        }
    }

    /**
     * With superFieldKey "12i0", form field 34 and index 2, this gives "12i0_34i2". A null or
     * blank superFieldKey gives "34i2".
     */
    private String getSuperFieldKey(ParcelableFilledField field) {
        if (superFieldKey != null && superFieldKey.trim().length() > 0) {
            return superFieldKey + "_" + field.getFormFieldId() + "i" + field.getIndex();
        }
        return field.getFormFieldId() + "i" + field.getIndex();
    }


    /******************************************
     *
     * END : Member Variables and Namespace declarations
     *
     ******************************************/



    private void createForm(final ParcelableFilledForm form, TableLayout tableLayout, String FormKey) {
        Log.e("MOBITRACK", "entry createForm()");
        // Drops prefill entries left over from an earlier render of this activity.
        prefillObjectMapToRunAfterRendering.clear();
        final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        ParcelableMobiForm mobiForm = formMap.get(form.getFormId());
        if (mobiForm != null) {
            updateTitle(mobiForm.getName());
            RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();

            boolean canEditFilledFormIfAccessGranted = !mApp.hasAccessTo(ActionTypeBO.CANNOT_EDIT_FILLED_FORMS);
            // Editing is blocked only when the parent form is already filled and the user holds
            // the CANNOT_EDIT_FILLED_FORMS action; in every other case editStatus is true.
            // superFilledForm must be non-null before this line.
            boolean editStatus = superFilledForm.isFilled() && !canEditFilledFormIfAccessGranted ? false : true;

            if (mobiForm.getPanelList() != null && mobiForm.getPanelList().size() > 0) {


                // Sorting happens only on the first render. Later renders reuse the panel already
                // chosen, so the user stays on the current panel.
                if (currentPanel == null) {

                    // Sorts the form's own panel list in place, ascending by list order. Any null
                    // entry compares as equal to everything else.
                    Collections.sort(mobiForm.getPanelList(), new Comparator<ParcelableMobiFormPanel>() {
                        @Override
                        public int compare(ParcelableMobiFormPanel lhs,
                                           ParcelableMobiFormPanel rhs) {
                            if (lhs != null && rhs != null) {
                                if (lhs.getListOrder() > rhs.getListOrder())
                                    return 1;
                                else if (lhs.getListOrder() < rhs.getListOrder())
                                    return -1;
                            }
                            return 0;
                        }
                    });

                    // After sorting, the first panel is the one with the lowest list order.
                    currentPanel = mobiForm.getPanelList().get(0);
                    createPanel(currentPanel, form, tableLayout, FormKey);
                } else {
                    createPanel(currentPanel, form, tableLayout, FormKey);
                }

            } else {
                // When the form has no panels, every field is rendered in one table under a header
                // row with empty text.
                TableRow tr = new TableRow(this);
                TableLayout.LayoutParams trParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,
                        TableLayout.LayoutParams.WRAP_CONTENT);
                trParams.setMargins(2, 10, 10, 10);
                tr.setWeightSum(1.0f);
                tr.setLayoutParams(trParams);
                TextView headerTitle = new TextView(this);
                TableRow.LayoutParams hdrTvParams = new TableRow.LayoutParams(
                        TableRow.LayoutParams.FILL_PARENT,
                        TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
                headerTitle.setLayoutParams(hdrTvParams);
                String formNameToDisplay  = null;
                if (mobiForm != null) {
                    formNameToDisplay = mobiForm.getName();
                }
                // A formName passed to the activity takes precedence over the definition's name.
                // The title text is updated only in that case.
                if(formName != null){
                    formNameToDisplay = formName;
                    updateTitleText(formNameToDisplay);
                }
                headerTitle.setText("");
                headerTitle.setTextAppearance(this, R.style.formHeaderAppearance);
                tr.addView(headerTitle);
                headerTitle.setGravity(Gravity.CENTER);
                tr.setGravity(Gravity.CENTER);
                tableLayout.addView(tr);

                List<ParcelableFilledField> fieldList = form.getFieldList();
                if (fieldList != null && fieldList.size() > 0) {

                    // A field whose definition is missing from fieldMap is logged and left out of
                    // the layout rather than rendered.
                    for (ParcelableFilledField ff : fieldList) {
                        ParcelableMobiField mobiField = fieldMap.get(ff.getFormFieldId());
                        if (mobiField != null) {
                            createRow(tableLayout, ff, mobiField, FormKey, DEFAULT_INDENTATION);
                        } else {
                            log.error(LOG_TAG, "FormField definition not found for " + ff.getFormFieldId());
                        }
                    }


                } else {
                    Log.e("MOBITRACK", "field list is null ");
                }


                // Both arrays hold five slots. The action menu fills at most four: save only when
                // editable, then cancel, PDF and, optionally, print. The footer fills only slots 0
                // and 1, so the remaining slots stay null.
                footerItems = new FooterItem[5];
                actionMenuItems = new ActionMenuItem[5];

                OnClickListener refreshClickListener = new OnClickListener() {
                    public void onClick(View v) {
                        manualRefreshForm();
                    }
                };

                //Lets not add refresh as of now

                OnClickListener back_listener = new OnClickListener() {
                    public void onClick(View v) {

                        // Reference identity marks the top-level form: when the form being edited
                        // is the parent itself, cancel drops every filled form held by the
                        // application and closes. A sub-form instead returns a result to the
                        // caller with its index, field id and whether a new field should be
                        // removed.
                        if (filledForm == superFilledForm) {
                            application.removeAllFilledForms();
                            finish();
                        } else {
                            Intent mIntent = new Intent();
                            // BACKTO_RESULT and cancelled tell the caller that this sub-form
                            // closed without saving.
                            mIntent.putExtra("BACKTO_RESULT", true);
                            mIntent.putExtra("cancelled", true);
                            mIntent.putExtra("fIndex", fIndex);
                            mIntent.putExtra("formFieldId", formFieldId);
                            // True when the sub-form was opened for a freshly added field, so that
                            // the caller can remove that field again.
                            mIntent.putExtra("removeField", addedNewField);
                            setResult(Activity.RESULT_OK, mIntent);
                            ((RalmeToAndroidApplication) getApplication()).setSubFilledForm(null);
                            finish();
                        }
                    }
                };


                // i is the next free action-menu slot. Because save is added only when editable,
                // the positions of the later items shift by one.
                int i = 0;
                if (editStatus) {
                    actionMenuItems[i++] = new ActionMenuItem(getDrawableId("save_selector", R.drawable.save),
                            PrivateLabelConstantsBO.SAVE.getName(), R.string.icon_text_save, new OnClickListener() {
                        public void onClick(View v) {
                            // Clears any earlier PDF request so that a plain save does not open
                            // the PDF viewer.
                            gotoPdfAfterSave = false;
                            saveForm();
                        }
                    });
                }
                actionMenuItems[i++] = new ActionMenuItem(getDrawableId("back_selector", R.drawable.back),
                        PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, back_listener);
                actionMenuItems[i++] = new ActionMenuItem(getDrawableId("pdf_selector", R.drawable.doc_pdf),
                        PrivateLabelConstantsBO.NAV_FORMS.getName(), R.string.icon_text_view_pdf, new OnClickListener() {
                    public void onClick(View v) {
                        // A filledFormId above 0 means the form has already been saved and a PDF
                        // can be shown at once. Otherwise the form is saved first, and
                        // gotoPdfAfterSave tells the save path to open the PDF afterwards.
                        if (superFilledForm != null && superFilledForm.getFilledFormId() > 0) {
                            showPdf();
                        } else {
                            //lets save it first before coming to pdf
                            gotoPdfAfterSave = true;
                            saveForm();
                        }
                    }
                });
                //ActionMenu creation ends
                //Footer Creation begins
                FooterItem fitem = new FooterItem(getDrawableId("back_selector", R.drawable.back), R.string.icon_text_cancel, back_listener);
                footerItems[0] = fitem;
                //add DO Print Option, if template exists
                if (filledForm == superFilledForm
                        && mApp.getFormDevicePrinterTemplate(filledForm.getFormId()) != null) {
                    OnClickListener print_listener = new OnClickListener() {
                        public void onClick(View v) {

                            Intent intent = new Intent(FormEditActivity.this, DOPrintMainActivity.class);
                            intent.putExtra("filledForm", superFilledForm);
                            intent.putExtra("mobiForm", formMap.get(superFilledForm.getFormId()));
                            startActivity(intent);
                        }
                    };
                    actionMenuItems[i++] = new ActionMenuItem(getDrawableId("print_selector", R.drawable.documents),
                            PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_print, print_listener);
                }
                if (editStatus) {
                    fitem = new FooterItem(getDrawableId("save_selector", R.drawable.save), R.string.icon_text_save, new OnClickListener() {
                        public void onClick(View v) {

                            // Only clients for which MobiConstants.isMTClient returns true get a
                            // confirmation dialog before saving. Other clients save at once.
                            if (MobiConstants.isMTClient(mApp.getClientId())) {
                                AlertDialog.Builder confirmationBuilder = new AlertDialog.Builder(FormEditActivity.this)
                                        .setTitle(getResources().getString(R.string.confirm_form_save_title))
                                        .setIcon(R.drawable.mobi_icon_80x80)
                                        .setMessage(getResources().getString(R.string.confirm_form_save_title_message))
                                        .setNegativeButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                saveForm();
                                            }
                                        })
                                        .setPositiveButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        });
                                confirmationBuilder.show();
                            } else {
                                saveForm();
                            }
                        }
                    });
                } else {
                    // A read-only form still shows a save footer button, but it only shows a toast
                    // and never saves.
                    fitem = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, new OnClickListener() {
                        public void onClick(View v) {
                            Toast.makeText(FormEditActivity.this, getResources().getString(R.string.cannot_save_edit_form_not_allowed), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                footerItems[1] = fitem;


                // Simulates a tap on the stored add button once the rows and listeners are in
                // place.
                if(addButtonPerformClick != null) {
                    addButtonPerformClick.performClick();
                }

                createButtons();
                createActionMenu();
            }

            //Pre-Filled Object Interface Prefill should run after rendering
            if(prefillObjectMapToRunAfterRendering != null && !prefillObjectMapToRunAfterRendering.isEmpty()) {
                Set<String> fieldApiNameList = prefillObjectMapToRunAfterRendering.keySet();
                for(String fieldApiName : fieldApiNameList) {
                    PreFilledObjectInterface pfObj = prefillObjectMapToRunAfterRendering.get(fieldApiName);
                    if(pfObj != null) {
                        if(pfObj instanceof ParcelableGenericEntity) {
                            updatePreFilledFields(fieldApiName, (ParcelableGenericEntity)pfObj, EntityType.GENERIC_ENTITY.getId());
                        } else
                        if(pfObj instanceof ParcelableStore) {
                            updatePreFilledFields(fieldApiName, (ParcelableStore)pfObj, EntityType.STORE.getId());
                        } else
                        if(pfObj instanceof ParcelableInstalledProduct) {
                            updatePreFilledFields(fieldApiName, (ParcelableInstalledProduct)pfObj, EntityType.INSTALLED_PRODUCT.getId());
                        } else
                        if(pfObj instanceof ParcelableProject) {
                            updatePreFilledFields(fieldApiName, (ParcelableProject)pfObj, EntityType.PROJECT.getId());
                        } else
                        if(pfObj instanceof ParcelableCustomer) {
                            updatePreFilledFields(fieldApiName, (ParcelableCustomer)pfObj, EntityType.CUSTOMER.getId());
                        } else
                        if(pfObj instanceof ParcelableWorkOrder) {
                            updatePreFilledFields(fieldApiName, (ParcelableWorkOrder)pfObj, EntityType.WORKORDER.getId());
                        } else
                        if(pfObj instanceof ParcelableProduct) {
                            updatePreFilledFields(fieldApiName, (ParcelableProduct)pfObj, EntityType.PRODUCT.getId());
                        } else
                        if(pfObj instanceof ParcelableDeliveryItem) {
                            updatePreFilledFields(fieldApiName, (ParcelableDeliveryItem)pfObj, EntityType.DELIVERY_ITEM.getId());
                        }
                    }
                }
            }
        } else {
            // Form details not found: load the work order forms
            if (!calledWorkOrderForms) {
                getWorkOrderForms();
            }

        }
    }

    // Renders into the activity's table layout, not into the given layout
    private void createPanelWithId(long mobiFormPanelId, ParcelableFilledForm form, TableLayout layout, String FormKey) {
        // The form's definition must already be in formMap, or reading its panel list fails. If
        // several panels share the id, the last one in the list is used.
        ParcelableMobiForm mobiForm = formMap.get(form.getFormId());
        ParcelableMobiFormPanel panelToFill = null;
        if (mobiForm.getPanelList() != null && mobiForm.getPanelList().size() > 0) {
            for (ParcelableMobiFormPanel panel : mobiForm.getPanelList()) {
                if (panel.getMobiFormPanelId() == mobiFormPanelId) {
                    panelToFill = panel;
                }
            }
        }
        if (panelToFill != null) {
            createPanel(panelToFill, form, tableLayout, FormKey);
            // Switching panels resets the scroll to the top and shows the panel's name as the
            // title.
            if (formScrollView != null) {
                formScrollView.scrollTo(0, 0);
            }
            updateTitleText(panelToFill.getName());

        }
    }


    /**
     * Returns the first panel with the given id, or null if there is none or the form has no
     * panels. The form's definition must be present in formMap.
     */
    private ParcelableMobiFormPanel getPanel(long mobiFormPanelId, ParcelableFilledForm form) {
        ParcelableMobiForm mobiForm = formMap.get(form.getFormId());
        ParcelableMobiFormPanel panelToFill = null;
        if (mobiForm.getPanelList() != null && mobiForm.getPanelList().size() > 0) {
            for (ParcelableMobiFormPanel panel : mobiForm.getPanelList()) {
                if (panel.getMobiFormPanelId() == mobiFormPanelId) {
                    panelToFill = panel;
                    return panelToFill;
                }
            }
        }
        return null;
    }


    /**
     * Returns the first filled field with the given form field id. Returns null when the field
     * list is null or nothing matches.
     */
    private ParcelableFilledField getFilledField(final ParcelableFilledForm form, long formFieldId) {
        List<ParcelableFilledField> fieldList = form.getFieldList();
        if (fieldList != null) {
            for (ParcelableFilledField ff : fieldList) {
                if (ff.getFormFieldId() == formFieldId) {
                    return ff;
                }
            }
        }
        return null;
    }

		
		/**
		 * Rebuilds tableLayout as a read-only review of every panel on panelStack, then sets up
		 * the footer. saveForm picks Save or Next.
		 */
		private void reviewForm(final boolean saveForm, final long nextActionPanelId,  final ParcelableFilledForm form, final TableLayout tableLayout, final String formKey) {
			tableLayout.removeAllViews();
			
			final ParcelableMobiForm mobiForm = formMap.get(form.getFormId());
			Log.e("MobiDebug", "in reviewForm saveForm, nextActionPanelId "+saveForm+","+nextActionPanelId);	
			//Create title
			TableRow headerRow = new TableRow(this);
			TableLayout.LayoutParams rowLayoutParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			rowLayoutParams.setMargins(2, 10, 10, 10);
			headerRow.setWeightSum(1);
			headerRow.setLayoutParams(rowLayoutParams);		
			TextView labelTxtView = new TextView(this);
			labelTxtView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT, 1f));
			labelTxtView.setText(getResources().getString(R.string.panel_review_title)+" "+mobiForm.getName());
			labelTxtView.setTextAppearance(this, R.style.formHeaderAppearance);	
			labelTxtView.setGravity(Gravity.CENTER);
			labelTxtView.setTextSize(18);
			headerRow.addView(labelTxtView);
			tableLayout.addView(headerRow);
			
			// Fresh maps on every render, so entries from an earlier panel view do not carry over.
			panelCustomFields = new HashMap<String, View>();
			panelRequiredFieldMap = new HashMap<Long, String>();
			
			Stack<Long> pStack= null;
			if(this.panelStack != null){
				// Clone the stack so that popping below does not empty the real panelStack, which
				// the Previous button and prevExists still read.
				pStack = (Stack<Long>) this.panelStack.clone();
			}
			List <Long> panelIds = new ArrayList<Long>();
			
			
			
			if (pStack != null) {
				while (!pStack.empty()) {
					panelIds.add((long) pStack.pop());
				}
			}
			
			
			List<ParcelableFilledField> fields = form.getFieldList();
			
			if (panelIds.size()>0)
			{
				// pStack was popped top-first, so walking panelIds backwards lists panels from the
				// bottom of the stack up, in the order they were pushed.
				for (int ii=panelIds.size()-1; ii>=0; ii--) {
				Long panelId = panelIds.get(ii);
				
				ParcelableMobiFormPanel panel = getPanel(panelId,  form);
			
				
				Set<Long> panelFieldsSet = new HashSet<Long>();
				// If a panel is missing or has no field list, its set stays empty, so it shows
				// neither a header nor any rows.
				if (panel != null && panel.getPanelFieldList() != null) {
					for (ParcelableMobiPanelField field : panel.getPanelFieldList()) {
						panelFieldsSet.add(field.getFormFieldId());
					}
					//Create title
					headerRow = new TableRow(this);
					rowLayoutParams = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
					rowLayoutParams.setMargins(2, 10, 10, 10);
					headerRow.setWeightSum(1);
					headerRow.setLayoutParams(rowLayoutParams);		
					labelTxtView = new TextView(this);
					labelTxtView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT, 1f));
					labelTxtView.setText(panel.getName());
					labelTxtView.setTextAppearance(this, R.style.formHeaderAppearance);	
					labelTxtView.setGravity(Gravity.CENTER);
					labelTxtView.setTextSize(18);
					headerRow.addView(labelTxtView);
					tableLayout.addView(headerRow);
				}
				
				
				if (fields != null) {
					for (ParcelableFilledField field : fields) {
		
						// Rows follow the order of the form's field list, not the panel's order. A
						// field found in several visited panels gets a row under each one.
						if( panelFieldsSet.contains(field.getFormFieldId())){
							
							ParcelableMobiField mobiField = fieldMap.get(field.getFormFieldId());
							if (mobiField != null) {
								createReviewRow(tableLayout, field, mobiField, formKey, DEFAULT_INDENTATION);
							}else{
								// A field with no definition is logged and skipped, and the rest
								// of the review still renders.
								log.error(LOG_TAG, "FormField definition not found for "+field.getFormFieldId());
							}
						
							
						}
					}
				}
			}
			}
			
			// There are three slots. The footer gets Cancel, an optional Previous, then Save or
			// Next, so it never overflows. Slots left unfilled stay null.
			footerItems = new FooterItem[3];
			actionMenuItems = new ActionMenuItem[3];
			
			//Refresh button
			final RalmeToAndroidApplication ralmeToApplication = (RalmeToAndroidApplication) this.getApplication();	
			OnClickListener onClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					manualRefreshForm();
				}
			};				
			final OnClickListener cancelOnCancelEdit = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This is a reference comparison: the same object means the top-level form is
					// being edited, and a different one means a subform. Only a subform cancel
					// tells the parent cancelled, fIndex and formFieldId.
					if(filledForm == superFilledForm){
						Intent returnIntent = new Intent();
						//Set the resultCode based on what user did on the form
						returnIntent.putExtra("BACKTO_RESULT", true); 
						
						setResult(Activity.RESULT_OK, returnIntent); 
						
						ralmeToApplication.setSubFilledForm(null); //On return nullify global var.. it is required by parent form..
						finish();
					}else{
						Intent returnIntent = new Intent();
						//Set the resultCode based on what user did on the form
						returnIntent.putExtra("BACKTO_RESULT", true); 
						returnIntent.putExtra("cancelled", true); //Whenever Cancel is pressed, then set this flag to indicate to the parent form to Null out the variable.
						returnIntent.putExtra("fIndex", fIndex); 
						
						returnIntent.putExtra("formFieldId", formFieldId); 
						Log.e("MobiDebug", "cancelled in subForm "+true+" "+filledForm.getFilledFormId()+" formFieldId "+formFieldId+"i"+fIndex);
						setResult(Activity.RESULT_OK, returnIntent); 
						ralmeToApplication.setSubFilledForm(null); //On return nullify global var.. it is required by parent form..
						finish();
					}
				}
			};
			
			boolean prevExists = false;
			// Previous is offered only when there is a panel below the current one on the stack.
			if(panelStack.size()>1){
				prevExists = true;
			}
			
			//Previous Button  
			OnClickListener onPreviousButton = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(panelStack.size()>1){
						long topPanelId = panelStack.peek();
						
						
						// Pop only when the top of the stack is the panel on screen, so the panel
						// below it is shown. Otherwise the top is shown again and stays on the
						// stack.
						if(topPanelId == currentPanel.getMobiFormPanelId() && panelStack.size()>0){
							topPanelId = panelStack.pop();
						}
						createPanelWithId(topPanelId, form, tableLayout, formKey);
					}
				}
			};	
			Set<Long> currentPanelFieldList = new HashSet<Long>();
			// currentPanel is used here without a null check, so it must be set before reviewForm
			// runs.
			if (currentPanel.getPanelFieldList() != null) {
				for (ParcelableMobiPanelField field : currentPanel.getPanelFieldList()) {
					currentPanelFieldList.add(field.getFormFieldId());
				}
			}
			//Next Button  
			final Set<Long> currentPanelFieldList1 = currentPanelFieldList;
			final OnClickListener onClickListener1 = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the current panel's fields are validated, not every panel listed in the
					// review.
					String returnMsg = validatePanel(currentPanelFieldList1);
					gotoPdfAfterSave = false;
					if (returnMsg != null && !returnMsg.isEmpty()) {
						BaseQueryResultsDTO results = new BaseQueryResultsDTO();
						results.setErrorCode(24);
						results.setErrorDetails(returnMsg.toString());
						showError(results);
					} else {
						
						mobiForm.getApiNameFieldMap();
						form.getFormFieldIdFilledFieldMap();
						updatFilledFormsBeforeTransitionToSubForm();
						// When saveForm is false, a nextActionPanelId of zero or less means there
						// is no next panel, so the form is saved instead.
						if(saveForm){
							saveForm();
						}else{
							if(nextActionPanelId>0){
								createPanelWithId(nextActionPanelId, form, tableLayout, formKey);
							}else{
								saveForm();
							}
						}
					}
				}
			};
	
			//Check for permission
			boolean allowEdit = true;
			
			RalmeToAndroidApplication application = (RalmeToAndroidApplication)getApplication();
			if (application.hasAccessTo(ActionTypeBO.CANNOT_EDIT_FILLED_FORMS)) {
				allowEdit = false;
			}
			// Refresh and print appear only for the top-level form. Print also needs a printer
			// template for that form's id.
			if(filledForm == superFilledForm){
				actionMenuItems[0] = new ActionMenuItem(this.getDrawableId("refresh_selector", R.drawable.refresh_selector), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, onClickListener);	 			
				 if (filledForm == superFilledForm && application.getFormDevicePrinterTemplate(filledForm.getFormId())!= null) {
					 onClickListener = new OnClickListener() {
							@Override
							public void onClick(View v) {
								//Go to the appropriate View
								Intent intent = new Intent(FormEditActivity.this,DOPrintMainActivity.class);
								intent.putExtra("filledForm", superFilledForm);
								// This looks up the top-level form's id and shadows the outer
								// mobiForm.
								ParcelableMobiForm mobiForm = formMap.get((superFilledForm.getFormId()));
								intent.putExtra("mobiForm", mobiForm);
								startActivity(intent);
							}
						};
					 actionMenuItems[1] = new ActionMenuItem(this.getDrawableId("print_selector", R.drawable.image), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_print, onClickListener);
				}
			}
			
			
			footerItems[0] = new FooterItem(this.getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_cancel, cancelOnCancelEdit);
			int menuCtr = 1;
			if(prevExists){
				footerItems[menuCtr++] = new FooterItem(this.getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_previous, onPreviousButton);
			}
			//Save or Next button
			if(saveForm){
				// Saving is blocked only for a form that is already filled when the user lacks
				// edit access. An unfilled form can still be saved.
				if(superFilledForm.isFilled() && !allowEdit){
					footerItems[menuCtr++] = new FooterItem(this.getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, new OnClickListener() {
						@Override
						public void onClick(View v) {
							Toast.makeText(FormEditActivity.this, getResources().getString(R.string.cannot_save_edit_form_not_allowed), Toast.LENGTH_SHORT).show();
						}
					});
				}else{
					footerItems[menuCtr++] = new FooterItem(this.getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, onClickListener1);
				}
			}else{
				footerItems[menuCtr++] = new FooterItem(this.getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_next, onClickListener1);
			}
			if (addButtonPerformClick != null) {
				addButtonPerformClick.performClick();
			}
			createButtons();
			createActionMenu();
			
		}

	
    /**
     * Only a saved filled form (id > 0) has a PDF. tokenId is concatenated as is, so a null token
     * becomes the text "null" in the path.
     */
    public void showPdf()
    {
        // if we don't have a valid filled form bail early
        if (superFilledForm == null || superFilledForm.getFilledFormId() <= 0)
        {
            return;
        }
        
        String url = getHttpProtocol() + serverIp + "/api/device/" +
                tokenId + "/filledForm/" + superFilledForm.getFilledFormId() +
                "/pdfView.html";
        Intent i = new Intent(this, WorkOrderPdfActivity.class);
        i.putExtra("url", url);
        this.startActivityForResult(i, VIEW_PDF);
    }	
	
    @SuppressWarnings("unchecked")
	private void createPanel(final ParcelableMobiFormPanel panel, final ParcelableFilledForm form, final TableLayout tableLayout, final String formKey)
    {
        // remove all the dynamic ui fields from the panel, because if going back a panel
        // we'll recreate them dynamically for that panel
        tableLayout.removeAllViews();
            
        final ParcelableMobiForm myFormX = formMap.get(form.getFormId());
		TableRow tr = new TableRow(this);
		// row margins
	    TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
	            TableLayout.LayoutParams.FILL_PARENT,
	            TableLayout.LayoutParams.WRAP_CONTENT);
	    layoutParams.setMargins(2, 10, 10, 10);
		tr.setWeightSum(1);
		tr.setLayoutParams(layoutParams);
        TextView tv1 = new TextView(this);
        tv1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1));
        tv1.setText((panel != null) ? panel.getName() : "");
        tv1.setTextAppearance(this, R.style.formHeaderAppearance);
        tv1.setGravity(Gravity.CENTER);
        tv1.setTextSize(18.0f);
        tr.addView(tv1);
        tableLayout.addView(tr);

		// Fresh maps for every panel, so entries from the previously shown panel don't carry over
		// into this one.
		panelCustomFields = new HashMap<String, View>();
		panelRequiredFieldMap = new HashMap<Long, String>();
		
		this.currentPanel = panel;

		// Push only when the top differs, so rebuilding the same panel does not stack it twice.
		// Example: [5, 8] stays [5, 8] when panel 8 is rebuilt, and becomes [5, 8, 9] when panel 9
		// opens.
		if (panelStack != null && (panelStack.isEmpty() || panelStack.peek().longValue() != currentPanel.getMobiFormPanelId()))
		{
			// make sure we don't have duplicates
			panelStack.push(currentPanel.getMobiFormPanelId());
		}
		
        // create a map of fields that belong to the panel
		final Set<Long> currentPanelFieldList = new HashSet<Long>();
        if (currentPanel.getPanelFieldList() != null)
        {
        	for (ParcelableMobiPanelField field : (List<ParcelableMobiPanelField>) currentPanel.getPanelFieldList())
    		{
        		currentPanelFieldList.add(field.getFormFieldId());
    		}
        }
                       
        // Rows follow the order of the filled form's field list, not the panel's field list.
        // Fields not on this panel are skipped.
        if (form.getFieldList() != null)
        {
    		for (ParcelableFilledField f1 : (List<ParcelableFilledField>) form.getFieldList())
    	    {
        		if (currentPanelFieldList.contains(f1.getFormFieldId()))
        		{
        	    	ParcelableMobiField f2 = fieldMap.get(f1.getFormFieldId());
        		    
        	    	if (f2 != null)
        			{
                        createRow(tableLayout, f1, f2, formKey, DEFAULT_INDENTATION);
        			}
        			else
        			{
        				// A filled field without a definition gets no row, but the remaining
        				// fields are still shown.
        				log.error(LOG_TAG, "FormField definition not found for " + f1.getFormFieldId());
        			}
        		}
    	    }
        }
                
        // Three slots each. The footer holds cancel, an optional previous and save/next. The menu
        // holds pdf, refresh and print. Unused slots stay null.
        footerItems = new FooterItem[3];
        actionMenuItems = new ActionMenuItem[3];

        final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        // add the listeners
		OnClickListener refreshListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
				manualRefreshForm();
            }
        };
        
        View.OnClickListener cancelListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// This is an identity comparison. The same object means a top-level form, so
				// cancelling just closes. For a sub form, the caller gets fIndex and formFieldId
				// so it can match the cancel to its field.
				if (filledForm == superFilledForm)
				{
				    application.setSubFilledForm(null);
				    finish();
				}
				else
				{
					// we need to set the parcelable value to our sub filled form
					// back to the first activity so that it can be set in the
					// filled form field
					Intent returnIntent = new Intent();
					returnIntent.putExtra("BACKTO_RESULT", true);
					returnIntent.putExtra("cancelled", true);
					returnIntent.putExtra("fIndex", fIndex);
					returnIntent.putExtra("formFieldId", formFieldId);
					setResult(Activity.RESULT_OK, returnIntent);  
					application.setSubFilledForm(null);
					finish();
				}
			}
		};
		
		// Previous is offered only when another panel lies under the current one on the stack.
		boolean addPreviousButton = (panelStack.size() > 1);
		
		View.OnClickListener previousPanelListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (panelStack.size() > 1)
				{
					// Pops the current panel and then the one below it. Example: [5, 8, 9] on
					// panel 9 leaves [5] before panel 8 is opened.
					long panelId = panelStack.pop();
					if (panelId == currentPanel.getMobiFormPanelId() && panelStack.size() > 0)
					{
						panelId = panelStack.pop(); // go to the previous panel, if it is the current panel
					}
					createPanelWithId(panelId, form, tableLayout, formKey);
				}
			}
		};
		
		// The button reads Save only when the panel has exactly one action and it is of type 2.
		// Otherwise it reads Next. Both use the same listener.
		boolean saveAction = false;
		
		// check if we can just show the save (single action of type 2)
		if (panel.getPanelActionList() != null && panel.getPanelActionList().size() == 1 && ((ParcelableMobiPanelAction) panel.getPanelActionList().get(0)).getMobiPanelNextActionTypeId() == 2)
		{
			saveAction = true;
		}
		
		OnClickListener saveActionListener = new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	// Only the fields of this panel are validated.
            	String validateMsg = validatePanel(currentPanelFieldList);
            	
            	// Cleared so a save from the footer does not open the PDF that the menu action
            	// asked for.
            	gotoPdfAfterSave = false;
            	if (validateMsg != null && !validateMsg.isEmpty())
            	{
        			BaseQueryResultsDTO errSvcResponse = new BaseQueryResultsDTO();
        			errSvcResponse.setErrorCode(24);
        			errSvcResponse.setErrorDetails(validateMsg.toString());
        			showError(errSvcResponse);
            	}
            	else
            	{
            		Map<String, ParcelableMobiField> apiNameFieldMap = myFormX.getApiNameFieldMap();
            		// we need to check the conditional to see what the next action and
    				// the next panel should be
                    Map<Long, ParcelableFilledField> formFieldIdFilledFieldMap = form.getFormFieldIdFilledFieldMap(); // fill-in values for current form

                    // if we are transitioning to a new panel that is a sub filled form, make sure
                    // the data from the current panel is saved
                    updatFilledFormsBeforeTransitionToSubForm();                
                    
                    if (panel.getPanelActionList() != null && panel.getPanelActionList().size() > 0)
    				{
                        // Actions are tried in list order, and the first one that moves on ends
                        // the click. A type 1 action without a next panel, or a type 3 action
                        // whose condition fails, falls through to the next action. If none
                        // applies, the user stays on this panel.
                        for (ParcelableMobiPanelAction panelAction : (List<ParcelableMobiPanelAction>) panel.getPanelActionList())
    					{                        	
    						Log.e("MobiDebug", " next action type id "+panelAction.toString());
    						if (panelAction.getMobiPanelNextActionTypeId() == 2)
    						{
    							// save the form
    							saveForm();
    							return; // we return because there could be multiple tasks in the list, but only the first one is handled
    						}
    						else if (panelAction.getMobiPanelNextActionTypeId() == 6)
    						{
    							// review the whole form before saving
    							reviewForm(true, 0, form, tableLayout, formKey);
    							return;
    						}
    						else if (panelAction.getMobiPanelNextActionTypeId() == 7)
    						{
    							// review the form, then continue with the next panel
    							reviewForm(false, panelAction.getNextMobiFormPanelId(), form, tableLayout, formKey);
    							return;
    						}
    						else if (panelAction.getMobiPanelNextActionTypeId() == 1)
    						{
    							if (panelAction.getNextMobiFormPanelId() > 0)
    							{
    								// do reverse lookup from next panel ID to next panel value
    								createPanelWithId(panelAction.getNextMobiFormPanelId(), form, tableLayout, formKey);
    								return;
    							}
    						}
    						else if (panelAction.getMobiPanelNextActionTypeId() == 3)
    						{    
    			                // go to the next panel only if the conditional expression holds
    			                boolean validConditional = false;
    							List<MobiConditionalBO> conditionList = null; 
			                	// An empty or unparsable expression leaves validConditional false,
			                	// so the action is skipped.
			                	if (panelAction.getMobiConditionalExpression() != null && panelAction.getMobiConditionalExpression().length() > 0 && (conditionList = MobiConditionalBO.getConditionalArrayListFromJson(panelAction.getMobiConditionalExpression())) != null)
                                {
			                		for (MobiConditionalBO condition : conditionList)
			                		{
			                			if (condition != null)
			                			{
		                        			// A null operand or an unknown operator leaves this
		                        			// condition false.
		                        			boolean conditionCheck = false;
			                				// get the operand results
									        String lhsValue = MobiConditionalBO.getExpressionResult(condition.getLhs(), apiNameFieldMap, formFieldIdFilledFieldMap);
				                			String rhsValue = MobiConditionalBO.getExpressionResult(condition.getRhs(), apiNameFieldMap, formFieldIdFilledFieldMap);
				                			
				                			Log.e("MobiDebug"," lhsValue "+lhsValue+" rhsValue "+rhsValue);
				                			
				                			if (lhsValue != null && rhsValue != null)
				                			{			                			
					                			MobiConditionalOperatorTypeBO operator = MobiConditionalOperatorTypeBO.findByID(condition.getOperatorType());
					                			if (operator != null)
					                			{
						                			switch (operator)
						                			{
						                				case EQUAL:
						                					// Case-insensitive. Two empty values do not count as
						                					// equal, while NOT_EQUAL below treats two empty
						                					// values as equal and so yields false.
						                					if (lhsValue.isEmpty() == false && rhsValue.isEmpty() == false && lhsValue.equalsIgnoreCase(rhsValue))
						                					{
						                						conditionCheck = true;
						                					}
						                					break;
						                				case NOT_EQUAL:
						                					if (lhsValue.equalsIgnoreCase(rhsValue) == false)
						                					{
						                						conditionCheck = true;
						                					}
						                					break;
						                				case GREATER_THAN:
						                					// Compared as doubles, with 0.0 passed to
						                					// getDoubleValue as the fallback.
						                					double lhsGtVal = StringUtil.getDoubleValue(lhsValue, 0.0);
						                					double rhsGtVal = StringUtil.getDoubleValue(rhsValue, 0.0);
						                					if (lhsGtVal > rhsGtVal)
						                					{
						                						conditionCheck = true;
						                					}
						                					break;
						                				case GREATER_THAN_OR_EQUAL_TO:
						                					double lhsGteVal = StringUtil.getDoubleValue(lhsValue, 0.0);
						                					double rhsGteVal = StringUtil.getDoubleValue(rhsValue, 0.0);
						                					if (lhsGteVal >= rhsGteVal)
						                					{
						                						conditionCheck = true;
						                					}
						                					break;
						                				case LESS_THAN:
						                					double lhsLtVal = StringUtil.getDoubleValue(lhsValue, 0.0);
						                					double rhsLtVal = StringUtil.getDoubleValue(rhsValue, 0.0);
						                					if (lhsLtVal < rhsLtVal)
						                					{
						                						conditionCheck = true;
						                					}
						                					break;
						                				case LESS_THAN_OR_EQUAL_TO:
						                					double lhsLteVal = StringUtil.getDoubleValue(lhsValue, 0.0);
						                					double rhsLteVal = StringUtil.getDoubleValue(rhsValue, 0.0);
						                					if (lhsLteVal <= rhsLteVal)
						                					{
						                						conditionCheck = true;
						                					}
						                					break;
					                					
					                                }
					                			}
				                			}
				                			
		            			            // Conditions fold left to right with no precedence,
		            			            // each join combining this result with the running
		            			            // one. Example: true, then false with OR, then false
		            			            // with AND gives (true OR false) AND false = false. A
		            			            // null join discards everything before it. If the
		            			            // first condition has AND, the result is false.
		            			            MobiConditionalJoinOperatorTypeBO joinOperator = MobiConditionalJoinOperatorTypeBO.findByID(condition.getJoinOperatorType());
		            			            if (joinOperator == null)
		            			            {
		            			            	validConditional = conditionCheck;
		            			            }
		            			            else
		            			            {
		            			            	switch (joinOperator)
		            			                {
		            				                case AND:
		            				                	if (conditionCheck && validConditional)
		            				                	{
		            				                		validConditional = true;
		            				                	}
		            				                	else
		            				                	{
		            				                		validConditional = false;
		            				                	}
		            				                	break;
		            				                case OR:
		            				                	// OR never resets a true result to false.
		            				                	if (conditionCheck || validConditional)
		            				                	{
		            				                		validConditional = true;
		            				                	}
		            				                	break;
		            			                }
		            			            }
			                			}
			                		}
                                }
			        			// A failed condition falls through to the next action in the list.
			        			if (validConditional == true && panelAction.getNextMobiFormPanelId() > 0)
			        			{
			        				createPanelWithId(panelAction.getNextMobiFormPanelId(), form, tableLayout, formKey);
			        				return;
			        			}
    						}
    					}
    				}                                                
            	}
            }
    	};
    	
		final RalmeToAndroidApplication accessApplication = (RalmeToAndroidApplication) getApplication();
		
        boolean enabled = true;
        // With this access, an already filled form can be viewed but not saved again.
        if (accessApplication.hasAccessTo(ActionTypeBO.CANNOT_EDIT_FILLED_FORMS))
        {
            enabled = false;
        }
        
        
        // PDF
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("pdf_selector", R.drawable.doc_pdf), PrivateLabelConstantsBO.NAV_FORMS.getName(),
                R.string.icon_text_view_pdf, new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    	// if we don't have a filled form id, then we should save the form
                    	if (superFilledForm != null && superFilledForm.getFilledFormId() > 0)
    					{
                    		// show the pdf
                    		showPdf();
    					}
                    	else
                    	{
                    		// save the form and show the pdf afterwards
                    		gotoPdfAfterSave = true;
                    		saveForm();
                    	}
                    }
                });
        // Refresh and print are offered only for the top-level form, not inside a sub form.
        if (filledForm == superFilledForm)
        {
            // Refresh
            actionMenuItems[1] = new ActionMenuItem(getDrawableId("refresh_selector", R.drawable.refresh_selector), 
            		PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, refreshListener);  
                        
            {
	            // Print appears only when a printer template exists for this form. Otherwise slot
	            // 2 stays null.
	            if (accessApplication.getFormDevicePrinterTemplate(filledForm.getFormId()) != null)
	            {
	            	OnClickListener listener = new OnClickListener()
	                {
	                    @Override
	                    public void onClick(View v)
	                    {            
	                    	Intent i = new Intent(FormEditActivity.this, DOPrintMainActivity.class);
            	            i.putExtra("filledForm", superFilledForm);
            	            i.putExtra("mobiForm", formMap.get(superFilledForm.getFormId()));
            	            startActivity(i);
	                    }
	                };                
                    
		            // Print
		            actionMenuItems[2] = new ActionMenuItem(getDrawableId("print_selector", R.drawable.image), PrivateLabelConstantsBO.IMAGE.getName(),
		                    R.string.icon_text_print, listener);
	            }
            }
        }
        // CANCEL
        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector),R.string.icon_text_cancel, cancelListener);
        
        
        // Save/next moves to slot 1 when there is no previous button, leaving slot 2 null.
        int buttonIndx = 1;
        
        if (addPreviousButton)
        {
        	// BACK
            footerItems[buttonIndx] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), R.string.icon_text_previous, previousPanelListener);
            buttonIndx++;
        }
        
        
        if (saveAction)
        {
        	// superFilledForm must be set here. A filled form that the user may not edit gets a
        	// save button that only shows a message.
        	if (superFilledForm.isFilled() && !enabled)
    		{
    			footerItems[buttonIndx] = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, new View.OnClickListener()
    		    {
    	            @Override
    	            public void onClick(View v)
    	            {
    	            	Toast.makeText(FormEditActivity.this, getResources().getString(R.string.cannot_save_edit_form_not_allowed), Toast.LENGTH_SHORT).show();
    	            }
    	    	});  
    		}
    		else // SAVE
        	{
    			footerItems[buttonIndx] = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_save, saveActionListener);
        	}
        }
        else
        {
        	// NEXT
            footerItems[buttonIndx] = new FooterItem(getDrawableId("save_selector", R.drawable.save_selector), R.string.icon_text_next, saveActionListener);        	
        }

        // update the action menu
        createActionMenu();
        
        // Runs only after the rows, footer and menu for this panel exist.
        if (addButtonPerformClick != null)
        {
        	addButtonPerformClick.performClick();
        }
        
		createButtons();
        createActionMenu();
        
        updateListeners();
    }
    
	/**
	 * The search runs even without a customer. In that case it carries no searchEquipment
	 * attribute.
	 */
	private void searchCustomerEquipmentList()
	{
		BaseAsyncTask task = new BaseAsyncTask(this);
		BaseQueryRequestDTO search = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_EQUIPMENT_LIST);
		ParcelableEquipmentSearch eqSearch = new ParcelableEquipmentSearch();

		// A directly set customer wins over the work order's customer. An id of 0 or less means no
		// customer.
		long customerId = 0;
		if (customer != null)
		{
			customerId = customer.getCustomerId();
		}
		else if (workOrder != null && workOrder.getCustomer() != null)
		{
			customerId = workOrder.getCustomer().getCustomerId();
		}

		if (customerId > 0)
		{
			eqSearch.setCustomerId(customerId);
			search.addAttribute("searchEquipment", eqSearch);
		}
		task.execute(search);
	}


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
						// Request code FULL_IMAGE_VIEW identifies the result of the full-screen viewer.
						startActivityForResult(oSignIntent, FULL_IMAGE_VIEW);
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
							// result arrives in a later callback with request code SIGNATURE_REQUESTCODE.
							signatureParamName = paramName;
							signatureField = field;
							startActivityForResult(oSignIntent, SIGNATURE_REQUESTCODE);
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
								// for the request IMAGE_REQUESTCODE result, and onImageAddUpdate is false.
								imageParamName = paramName;
								imageField = field;
								onImageAddUpdate = false;
								startActivityForResult(oSignIntent, IMAGE_REQUESTCODE);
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
								startActivityForResult(oSignIntent, IMAGE_REQUESTCODE);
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
							startActivityForResult(oSignIntent, IMAGE_REQUESTCODE);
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
							// MQR_CODE_REQUESTCODE, apart from the QR and data-source targets.
							mqrCodeField = text;
							scan(MQR_CODE_REQUESTCODE);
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
								startActivityForResult(intent, SELECT_CUSTOMER_REQUESTCODE);                                              
							}
						});
						
						row.addView(selectCustomerButton);
					}                                              
					// The text cannot be typed into; the picker with request code SELECT_CUSTOMER_REQUESTCODE sets it.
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
					long deviceUserId = application.getLoggedInUserId();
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
								startActivityForResult(intent, SELECT_ASSET_REQUESTCODE);      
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
							startActivityForResult(intent, SELECT_STORE_REQUESTCODE);                                              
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
								startActivityForResult(intent, SELECT_GENERIC_ENTITY_REQUESTCODE);      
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
							startActivityForResult(intent, VIN_CODE_REQUESTCODE);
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
								startActivityForResult(intent, SELECT_CONTACT_REQUESTCODE);                                              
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

    
    /**
     * Resolves a dotted path against obj one segment at a time. For "customer.name", the getter
     * for "customer" is called and the rest, "name", is resolved on its result. Any lookup or
     * invoke failure is logged and yields null, as does a null obj or fieldName.
     */
    public Object getObjectFieldValue(String fieldName, Object obj) {
		Object value = null;
		if (obj != null && fieldName != null) {
			int index = fieldName.indexOf(".");
			String methodName;
			if (index != -1) {
				String fieldValue = fieldName.substring(0, index);
				String innerFieldName = fieldName.substring(index + 1);
				methodName = StringUtil.toCamelCaseFirstLetter(fieldValue);
				
				// a "customFields" segment is looked up in the object's custom
				// fields, any other segment through its getter.
				if (!methodName.equalsIgnoreCase("CustomFields")) {
					Method method = null;
					// Get the public getter for the Class
					try {
						method = (obj.getClass().getMethod("get" + methodName));
					} catch (Throwable tr) {
						Log.e("MobiDebug",
								"Exception in getObjectFieldValue ", tr);
					}
                    // The "is" getter is tried only when no "get" getter was found.
                    if(method == null){
                        try {
                            method = (obj.getClass().getMethod("is" + methodName));
                        } catch (Throwable tr) {
                            Log.e("MobiDebug",
                                    "Exception in getObjectFieldValue ", tr);
                        }
                    }

					Object value1 = null;

					try {
						if (method != null) {
							value1 = method.invoke(obj);
						}
					} catch (Throwable tr) {
						Log.e("MobiDebug",
								"Exception in getObjectFieldValue ", tr);
					}

					// A null intermediate value stops the walk, so the whole path yields null.
					if (value1 != null) {
						value = getObjectFieldValue(innerFieldName, value1);
					}
				} else {
					if (obj instanceof PreFilledObjectInterface) {
						PreFilledObjectInterface preFilledObj = (PreFilledObjectInterface) obj;
						if(preFilledObj != null){
							if(innerFieldName != null && innerFieldName.length()>0){
								Object fieldVal = preFilledObj.getCustomFieldsFieldValue(innerFieldName);
								if(fieldVal != null){
									String customFieldValue = (String)fieldVal;
									if(customFieldValue != null){
										String displayString = ",displayValue:";
										int displayValIndex = customFieldValue.indexOf(displayString);
										// "12,displayValue:Foo" returns "12" and the display part
										// is dropped.
										if(displayValIndex != -1){
											 
											value = customFieldValue.substring(0,displayValIndex);
											String displmayValue = customFieldValue.substring(displayValIndex+displayString.length());
										} else {
											value = customFieldValue;
										}
									}
								}
							}
						}
					}
				}
			} else {
				String name;
				String paramName = null;
				// "label#code" calls the getter for "label" with the String argument "code".
				int paramIndex = fieldName.indexOf("#");
				if (paramIndex != -1) {
					String fieldValue = fieldName.substring(0, paramIndex);
					paramName = fieldName.substring(paramIndex + 1);
					methodName = StringUtil.toCamelCaseFirstLetter(fieldValue);
					name = "get" + methodName;
				} else {
					methodName = StringUtil.toCamelCaseFirstLetter(fieldName);
					name = "get" + methodName;
				}
				String altName = "is" +  methodName;
				try {
					if (paramName == null || paramName.isEmpty()) {
						Log.e("MobiDebug", " Executing methodName " + name);
						Method method = obj.getClass().getMethod(name, (Class<?>[])null);
						if(method == null){
                            method = obj.getClass().getMethod(altName, (Class<?>[])null);
						}
						if (method != null) {
							value = method.invoke(obj, (Object[])null);
						}
					} else {
						Class<?>[] paramTypes = new Class<?>[1];
						paramTypes[0] = String.class;
						Log.e("MobiDebug", " Executing  paramName, methodName " + name
								+ "(" + paramName + ")");
						Method method = obj.getClass().getMethod(name,
								paramTypes);
	                    if(method == null){
	                        method = obj.getClass().getMethod(altName, paramTypes);
	                     }
						if (method != null) {
							value = method.invoke(obj, paramName);
						}
					}
				} catch (Throwable tr) {
					Log.e("MobiDebug", " method invocation error  ", tr);
				}
			}
		}
		return value;
	}

	/**
	 * Returns null when there is no filled form or the source string is empty. Form sources yield
	 * a String or null. Object sources yield whatever the getter path returns, with boxed numbers
	 * turned into text.
	 */
	public Object getPreFillSource(String preFillSourceString) {
		Object value = null;
        String fieldValue = null;
		Object source = null;
		RalmeToAndroidApplication ralmeToApplication = (RalmeToAndroidApplication)getApplication();
		if (filledForm != null && preFillSourceString != null && preFillSourceString.length() > 0) {
			Log.e("MobiDebug", "preFillSourceString "+ preFillSourceString);
			boolean prefixOnly = true;
			String prefix = null;
			// The current form's own value wins. When it is empty, the text of an edit field
			// registered under the full source string, prefix included, is used.
			if (preFillSourceString.startsWith("__FORM__.")) {
				prefix = "__FORM__.";
				String fieldName = preFillSourceString.substring(prefix.length());
				Log.e("MobiDebug", "fieldName "+ fieldName);
				ParcelableFilledField fillField = filledForm.getFilledField(fieldName);
				if(fillField != null && fillField.getValue() != null && !fillField.getValue().isEmpty()){
					fieldValue = fillField.getValue();
				} else if(fieldApiEditTextdMap.containsKey(preFillSourceString)){
					EditText edText = fieldApiEditTextdMap.get(preFillSourceString);
					if(edText != null){
						fieldValue =  edText.getText().toString();
					}
				}
			} else if (superFilledForm != null
					&& preFillSourceString
							.startsWith("__PARENT__FORM__.")) {
				prefix = "__PARENT__FORM__.";
				String fieldName = preFillSourceString.substring(prefix.length());
				ParcelableFilledField fillField = superFilledForm.getFilledField(fieldName);
				if(fillField != null){
					fieldValue =  fillField.getValue();
				}
			} else if (preFillSourceString.startsWith("workOrderObj.")) {
				prefix = "workOrderObj.";
				source = workOrder;
				prefixOnly = false;
			} else if (preFillSourceString.startsWith("actionItemObj.")) {
				prefix = "actionItemObj.";
				source = actionItem;
				prefixOnly = false;
			} else if (preFillSourceString.startsWith("assetObj.")) {
				prefix = "assetObj.";
				// assume it is Asset list, currently we only support a single
				// asset.
				if(asset == null){
					if(workOrder != null && workOrder.getAssetList() != null && workOrder.getAssetList().size() > 0){
						asset = workOrder.getAssetList().get(0);
						source = asset;
					}
				} else {
					source = asset;
				}
				
				prefixOnly = false;
			} else if (preFillSourceString.startsWith("deliveryItemObj.")) {
				prefix = "deliveryItemObj.";
				
				if(deliveryItem != null)
				{
					source = deliveryItem;
				} 
				prefixOnly = false;
			} else if (preFillSourceString.startsWith("productObj.")) {
				prefix = "productObj.";
				if(product != null)
				{
					source = product;
				} 
				prefixOnly = false;
			} else if (preFillSourceString.startsWith("customerObj.")) {
				prefix = "customerObj.";
				
				// The customer field is used only when it has a default form list. Otherwise the
				// work order's customer is used, which may itself be null.
				if(customer != null &&   customer.getDefaultFilledFormList() != null ){
					source = customer;
				} else if (workOrder != null) {
					source = workOrder.getCustomer();
				}

				prefixOnly = false;
			} else if (preFillSourceString.startsWith("projectObj.")) {
				prefix = "projectObj.";
				// the project is loaded asynchronously when it is missing
				if(project == null && workOrder != null){
					getWorkOrderProject(workOrder.getWorkOrderId());
				}
				source = project;
				prefixOnly = false;
			} else if (preFillSourceString.startsWith("userObj.")) {
				prefix = "userObj.";
				source = user;
				if(source == null){
	                source = new ParcelableRecipient();
	                ((ParcelableRecipient)source).setFirstName(ralmeToApplication.getUserName());
	                ((ParcelableRecipient)source).setId( ralmeToApplication.getLoggedInUserId());
				}
				prefixOnly = false;
			} else if (preFillSourceString.startsWith("genericEntityObj.")) {
				prefix = "genericEntityObj.";
				// only the first generic entity of the work order is used
				if(genericEntity == null && workOrder != null){
					if(workOrder !=null && workOrder.getGenericEntityList() != null && workOrder.getGenericEntityList().size() > 0){
						genericEntity = workOrder.getGenericEntityList().get(0);
					}
				}
				source = genericEntity;
				prefixOnly = false;
			} 
			
			if(prefix != null && prefixOnly == false){
				String fieldName = preFillSourceString.substring(prefix.length());
				// we are now ready to fill in the value.
				value = getObjectFieldValue(fieldName, source);
				// Numbers become text here: Long 5 gives "5", Double 5 gives "5.0". Other types
				// are returned unchanged.
				if(value instanceof Double){
					String strValue = "" + ((Double)value).doubleValue();
					value = new String(strValue);
				} else if(value instanceof Long){
					String strValue = "" + ((Long)value).longValue();
					value = new String(strValue);
				} else if(value instanceof Float){
					String strValue = "" + ((Float)value).floatValue();
					value = new String(strValue);
				} else if(value instanceof Integer){
					String strValue = "" + ((Integer)value).intValue();
					value = new String(strValue);
				}
				
			} else {
				value = fieldValue;
			}
		} 
		return value;

	}
	
    /**
     * Needs workOrder to be non-null. The flag is set before execute, so repeated prefill lookups
     * start no second query while it stays set.
     */
    public void getWorkOrderProject(long vprojectId) {
    	BaseQueryRequestDTO rqDTO = new BaseQueryRequestDTO(
    			QueryTypeEnum.QUERY_GET_WORKORDER_PROJECT);
        rqDTO.addAttribute("workOrderId", workOrder.getWorkOrderId());
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        if (!inGetWorkOrderProject) {
            inGetWorkOrderProject = true;
            task.execute(rqDTO);
        }
    }

    /**
     * Copies values from prefillObj into every type-34 field whose "dependantFieldName" option
     * matches vAPIName, ignoring case. Does nothing without a filled form or an API name.
     */
    public void updatePreFilledFields(String vAPIName,Object prefillObj, int entityTypeId) {

		ParcelableFilledForm filledForm = this.filledForm;
		if (filledForm != null && vAPIName != null) {
			String superFieldKey = this.superFieldKey;
			List<ParcelableFilledField> fillFldList = filledForm.getFieldList();
			for (ParcelableFilledField fillFld : fillFldList) {
				long formFieldId = fillFld.getFormFieldId();
				// Fields with no entry in fieldMap are skipped.
				ParcelableMobiField mField = fieldMap.get(formFieldId);
				
				// Only fields of type 34 are updated here
				if(mField != null && mField.getFieldTypeId() == 34 ){
					if (mField.getMetaData() != null) {
						String dependantFieldName = mField.getOption("dependantFieldName");
						String dependantPropertyName = mField.getOption("dependantPropertyName");
						Log.e("MobiDebug",
								" in updatePreFilledFields for "
										+ dependantFieldName + " "
										+ dependantPropertyName
										+ " fieldApiName = " + vAPIName);
						if (dependantFieldName != null && vAPIName.equalsIgnoreCase(dependantFieldName) ) {
							RalmeToAndroidApplication ralmeToApplication = (RalmeToAndroidApplication)getApplication();
							String key;
							if (superFieldKey != null && superFieldKey.trim().length() > 0) {
								// The key is the form field id, then "i", then the row index, with
								// the parent key and "_" in front when set. For example, parent
								// key "7", id 42 and index 0 give "7_42i0", and without a parent
								// key "42i0". Views must be registered in addToCustomField under
								// this same form or they are never found here.
								key = superFieldKey + "_" + mField.getFormFieldId() + "i"	+ fillFld.getIndex();
							} else {
								key = mField.getFormFieldId() + "i"	+ fillFld.getIndex();
							}
							Log.e("MobiDebug",
									" in updatePreFilledFields for " + key);

							if (dependantPropertyName != null) {
								String dependantFieldValue = null;
								String prefix = null;
	
								if( entityTypeId == EntityType.USER.getId() )
								{
									prefix = "userObj.";
								}
								else if( entityTypeId == EntityType.CUSTOMER.getId() )
								{
									prefix = "customerObj.";
								}
								else if( entityTypeId == EntityType.INSTALLED_PRODUCT.getId() )
								{
									prefix = "assetObj.";
								}
								else if( entityTypeId == EntityType.PROJECT.getId() )
								{
									prefix = "projectObj.";
								}
								else if( entityTypeId == EntityType.GENERIC_ENTITY.getId() )
								{
									prefix = "genericEntityObj.";
								}
								else if( entityTypeId == EntityType.PRODUCT.getId() )
								{
									prefix = "productObj.";
								}
								else if( entityTypeId == EntityType.DELIVERY_ITEM.getId() )
								{
									prefix = "deliveryItemObj.";
								}
								else
								{
									// An unknown entity type gives an empty prefix, which every
									// name starts with, so the whole property name is passed to
									// getObjectFieldValue.
									prefix = "";
								}
									
								// This test comes before the prefix test so "customFields." names
								// are always read as custom fields, even when the prefix is empty.
								// 13 is the length of "customFields.".
								if (dependantPropertyName.startsWith("customFields.")) {
									String customField = dependantPropertyName.substring(13);
	                                Log.e("MobiDebug", " in updatePreFilledFields for get value " + null + " " + customField);
									if (prefillObj != null) {
										if (prefillObj instanceof PreFilledObjectInterface) {
											PreFilledObjectInterface preFilledObj = (PreFilledObjectInterface) prefillObj;
											if (customField != null && customField.length() > 0) {
												Object value = preFilledObj.getCustomFieldsFieldValue(customField);
												if (value != null) {
													String customFieldValue = (String) value;
													dependantFieldValue = customFieldValue;
		
													String displayString = ",displayValue:";
													int displayValIndex = customFieldValue.indexOf(displayString);
													String fName;
													// Stored custom values may carry a display part, so
													// "12,displayValue:Foo" yields "12".
													if (displayValIndex != -1) {
														String val = customFieldValue.substring(0,displayValIndex);
														fName = customFieldValue.substring(displayValIndex
																+ displayString.length());
														Log.e("MobiDebug",
																"in updatePreFilledFields Custom field value "
																		+ val + " for "
																		+ customField);
														dependantFieldValue = val;
													}
												}
											} 
											
										}
									} else {
	                                    Log.e("MobiDebug", "in updatePreFilledFields Prefill object from is null ");
									}
								} else if (dependantPropertyName.startsWith(prefix)) {
									String fName = dependantPropertyName.substring(prefix.length());
                                    Log.e("MobiDebug", " in updatePreFilledFields for get value " + fName + " " + null);
									if (prefillObj != null) {
										if (prefillObj instanceof PreFilledObjectInterface) {
											PreFilledObjectInterface preFilledObj = (PreFilledObjectInterface) prefillObj;
											if (fName != null && fName.length() > 0) {
												dependantFieldValue = preFilledObj.getObjectFieldValue(fName);
											} 
										}
									} else {
	                                    Log.e("MobiDebug", "in updatePreFilledFields Prefill object from is null ");
									}
								}
	
								if (dependantFieldValue != null) {
									// A field with a view on screen is always overwritten. A field
									// without a view is filled only when it is still empty, and
									// its display value is set to the same text.
									if (customFields.containsKey(key)) {
										EditText editText = (EditText) customFields.get(key);
										if (editText != null) {
											editText.setText(dependantFieldValue);
										}
									} else if(fillFld.getValue() == null || fillFld.getValue().isEmpty()){
										//only if the valus is not set. we will fill in the value.
										fillFld.setValue(dependantFieldValue);
										fillFld.setDisplayValue(dependantFieldValue);
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A view replacing one with the same key takes over its checked state or text, so rebuilding
	 * the panel keeps what was entered. The new view must be of the same kind as the old one for
	 * the cast to hold.
	 */
	public void addToCustomField(String key, View editTextField) {
		 if(previousCustomFields != null){
			 View field = previousCustomFields.get(key);
			 if(field != null){
				 
				if(field instanceof CheckBox) {
					boolean val = ((CheckBox)field).isChecked();
					((CheckBox)editTextField).setChecked(val);
				} else if (field instanceof EditText) {
					String val = ((EditText)field).getText().toString();
					((EditText)editTextField).setText(val);
				}
			}
		 }
		customFields.put(key, editTextField);
		panelCustomFields.put(key, editTextField);
	}

	public void addToMobiFields(Long formFieldId, View editTextField) {
		mobiFormFields.put(formFieldId, editTextField);
	}

	/**
	 * The flag is set before reloading so it is already set while the forms are fetched.
	 */
	public void manualRefreshForm() {
		refresh = true;
		getWorkOrderForms();
	}

	public void refreshForm() {
		refresh = true;
		getFilledForm();
	}

	

	/**
	 * Restores the orientation and clears the application's work order on every result, whatever
	 * the request code, before dispatching on the code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		
		//restore the original orientation
				if (orientationComingIn > 0) {
					setRequestedOrientation(orientationComingIn);
				}
				

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();		
		// reset the workorder
		application.setWorkOrder(null);			
		
		// request codes FULL_IMAGE_VIEW and VIEW_PDF need no handling here
		if (requestCode == QR_CODE_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
				
				
				// A pending data source scan takes the result first, so qrCodeField and
				// mqrCodeField get nothing while selectDataSourceQrCodeField is set.
				if (selectDataSourceQrCodeField != null) {				
					selectDataSourceQrCodeField.setText(contents);
					if (selectDataSourcePerformClick != null) {					
						// Simulates a tap on the stored view so its click handler runs with the
						// scanned text already in place.
						selectDataSourcePerformClick.performClick();						
					}
				}else if (this.qrCodeField != null) {					
					// Focus is taken before and dropped after setting the text, so any focus-loss
					// handling on the field runs with the new value.
					qrCodeField.requestFocus();
					qrCodeField.setText(contents);
					qrCodeField.clearFocus();
				} else if (this.mqrCodeField != null) {
					
					mqrCodeField.requestFocus();
					mqrCodeField.setText(contents);
					mqrCodeField.clearFocus();
				}
			}
		}else if (requestCode == VIN_CODE_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String vinNumber = intent.getStringExtra("vinNumber");
				if (vinCodeField != null) {
					vinCodeField.requestFocus();
					vinCodeField.setText(vinNumber);	
					vinCodeField.clearFocus();
				}
			}
		}else if (requestCode == SELECT_CUSTOMER_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String id = intent.getStringExtra("CUSTOMER_ID");
				String name = intent.getStringExtra("CUSTOMER_NAME");
				
				ParcelableCustomer parcelableCustomer = intent.getParcelableExtra("customer");

				if (selectCustomerField != null) {
					selectCustomerField.requestFocus();
					selectCustomerField.setText(name);
					selectCustomerField.clearFocus();	
					
					// preserve value and display value of selected item in the field param maps
					
					fieldParamRealValueMap.put(customerFieldParamName, id);
					Log.e("MobiDebug", "setting fieldParamRealValueMap." + customerFieldParamName + " value:" + id);
					fieldParamRealDisplayValueMap.put(customerFieldParamName, name);
					// Fills other fields from the picked customer; contact selection below does
					// not do this.
					updatePreFilledFields(selectedApiName , parcelableCustomer, EntityType.CUSTOMER.getId());
						
				}
			}
		}else if (requestCode == SELECT_CONTACT_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String id = intent.getStringExtra("CONTACT_ID");
				String name = intent.getStringExtra("CONTACT_NAME");
				ParcelableContact parcelableContact = intent.getParcelableExtra("contact");

				if (selectContactField != null) {
					selectContactField.requestFocus();
					selectContactField.setText(name);
					selectContactField.clearFocus();	
					
					// preserve value and display value of selected item in the field param maps
					Log.e("MobiDebug", " contactSelection " + contactFieldParamName + " " + id + " " + name);
					fieldParamRealValueMap.put(contactFieldParamName, id);
					Log.e("MobiDebug", "setting fieldParamRealValueMap." + contactFieldParamName + " value:" + id);
					fieldParamRealDisplayValueMap.put(contactFieldParamName, name);	
				}
			}			
		}else if (requestCode == SELECT_ASSET_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String id = intent.getStringExtra("ASSET_ID");
				String name = intent.getStringExtra("ASSET_NAME");
				ParcelableInstalledProduct parcelableProduct = intent.getParcelableExtra("asset");
				
				if (selectAssetField != null) {
					selectAssetField.requestFocus();
					selectAssetField.setText(name);
					selectAssetField.clearFocus();	
					
					// preserve value and display value of selected item in the field param maps
					
					fieldParamRealValueMap.put(assetFieldParamName, id);
					fieldParamRealDisplayValueMap.put(assetFieldParamName, name);					
							updatePreFilledFields(selectedApiName , parcelableProduct, EntityType.INSTALLED_PRODUCT.getId());
				}
			}			
		}else if (requestCode == SELECT_GENERIC_ENTITY_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String id = intent.getStringExtra("GENERIC_ENTITY_ID");
				String name = intent.getStringExtra("GENERIC_ENTITY_NAME");				
				ParcelableGenericEntity parcelableGenericEntity = intent.getParcelableExtra("genericEntity");
				
				if (selectGenericEntityField != null) {
					selectGenericEntityField.requestFocus();
					selectGenericEntityField.setText(name);
					selectGenericEntityField.clearFocus();	
					
					// preserve value and display value of selected item in the field param maps
					
					Log.e("MobiDebug", " genericEntitySelection " + genericEntityFieldParamName + " " + id + " " + name);
					fieldParamRealValueMap.put(genericEntityFieldParamName, id);	
					fieldParamRealDisplayValueMap.put(genericEntityFieldParamName, name);
					
					updatePreFilledFields(selectedApiName , parcelableGenericEntity, EntityType.GENERIC_ENTITY.getId());
					
				}
			}			
		}else if (requestCode == SELECT_STORE_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String id = intent.getStringExtra("STORE_ID");
				String name = intent.getStringExtra("STORE_NAME");
				ParcelableStore parcelableStore = intent.getParcelableExtra("store");
				if (selectStoreField != null) {
					selectStoreField.requestFocus();
					selectStoreField.setText(name);
					selectStoreField.clearFocus();
					
					// preserve value and display value of selected item in the field param maps
					
					fieldParamRealValueMap.put(storeFieldParamName, id);                        
					fieldParamRealDisplayValueMap.put(storeFieldParamName, name);
					updatePreFilledFields(selectedApiName , parcelableStore, EntityType.STORE.getId());
					
				}
			}			
		}else if (requestCode == MQR_CODE_REQUESTCODE) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				String formatName = intent.getStringExtra("SCAN_RESULT_FORMAT");
				// Each scan appends to the field, e.g. "A" then a scan of "B" gives "A,B"; the
				// comma is added only when the field already holds non-blank text.
				mqrCodeField.requestFocus();
				
				// check if different  values are separated by ' , '					
				String oldContents = mqrCodeField.getText().toString(); 
				if (oldContents != null && oldContents.trim().length() > 0) {
					mqrCodeField.append(",");
				}
				
				mqrCodeField.append(contents);
				mqrCodeField.clearFocus();
				// Starts the next scan at once, so codes keep accumulating until a scan returns
				// without RESULT_OK.
				initiateScan();	
			}
		}else if (requestCode == FORM_PRINT) {
			
			// The form is finished on return from FORM_PRINT whatever the result code.
			finishOnSave(superFilledForm);
		}else if (requestCode == BACKTO_REQUEST_CODE) {
			if (resultCode == RESULT_OK) { 
				boolean result = intent.getBooleanExtra("BACKTO_RESULT", false);
				boolean cancelled = intent.getBooleanExtra("cancelled", false); 
				
				int index = -1;
				long formFieldId = 0;
				
				Bundle extras = intent.getExtras();								
				if (extras != null) {		
					if (cancelled) {
						index = intent.getIntExtra("fIndex", -1);
						formFieldId = intent.getLongExtra("formFieldId", 0);
						boolean removeField = intent.getBooleanExtra("removeField", false);
						// A field is removed only when the sub form was cancelled with removeField
						// set, a positive formFieldId and an index of 0 or more.
						if (formFieldId > 0 && index > -1 && removeField) {
							removeFieldFromFilledForm(formFieldId, index);
						}
					} else { // fetch data not cancelled					
						// The sub form leaves the updated parent form in the application under
						// this key, so it is read from there rather than from the intent.
						String key = this.getApplicationFilledFormMapKey();
						this.superFilledForm = application.getFilledForm(key);
						Log.e("MobiDebug", " getting super filledForm with key " + key);
						ParcelableMap productHiddenFieldMap = (ParcelableMap) intent.getExtras().getParcelable("productHiddenFields");
						
						if (productHiddenFieldMap != null) {
							this.productHiddenFields.putAll(productHiddenFieldMap.getMap());	
						}					
						
						if (extras.containsKey("inlineSubformFields")) {
							ParcelableMap subFormFields = (ParcelableMap) intent.getExtras().getParcelable("inlineSubformFields");						
							if (subFormFields != null) {
								log.error("MobiDebug", "subFormFields getMap " + subFormFields.toString());
								for (String k : subFormFields.getMap().keySet()) {
									String val = subFormFields.getMap().get(k);
									log.error("MobiDebug", "subFormFields key " + k + val);
									this.hiddenFields.put(k, val);
								}		
								if (productHiddenFieldMap != null) {
									// Product hidden fields are written after the sub form fields,
									// so they win when both use the same key.
									this.hiddenFields.putAll(productHiddenFieldMap.getMap());
								}
							}
							
							ParcelableFilledForm subFilledForm = null;
							if (extras.containsKey("inlineFilledForm")) {
								subFilledForm = extras.getParcelable("inlineFilledForm");								
							}
							
							// add it to the inline filled form map
							if (subFilledForm != null) { 
							// One returned sub form can be stored under a delivery item id and a
							// product id at the same time.
							if (extras.containsKey("deliveryItem")) {
								ParcelableDeliveryItem deliveryItem = (ParcelableDeliveryItem) extras.getParcelable("deliveryItem");
								deliveryItemFilledFormMap.put(deliveryItem.getDeliveryItemId(), subFilledForm);
								}
							if (extras.containsKey("product")) {
								ParcelableProduct product = (ParcelableProduct) extras.getParcelable("product");
								productFilledFormMap.put(product.getProductId(), subFilledForm);
								}
							}
													
							if (extras.containsKey("focusFieldApiKey")) {
								focusFieldApiKey = extras.getString("focusFieldApiKey");
							}
							
						}
						
						// Cleared before the form is replaced or merged and the fields are
						// rebuilt.
						removeKeySet.clear();
						
						// For the same form the returned copy replaces the local one; for a
						// different form a saved form (id above 0) is merged with
						// checkAndUpdateFilledForm, an unsaved one with
						// checkAndUpdateFilledFormWithMax.
						if (superFilledForm.getFormId() == filledForm.getFormId()) { // load latest form configuration
							filledForm = superFilledForm;
						}else if (filledForm.getFilledFormId() > 0) {
							checkAndUpdateFilledForm(superFilledForm);
						} else {
							checkAndUpdateFilledFormWithMax(superFilledForm,null); 
						}
						updateFields();
					}	
				}						
			}
			
		}else if (requestCode == PRODUCT_REQUESTCODE && resultCode == RESULT_OK) {
			boolean cancelled = intent.getBooleanExtra("cancelled", false);
			Log.e("MobiDebug", " the size of fieldParamRealValueMap " + fieldParamRealValueMap.size());
			if (!cancelled) {	
				
				// fieldKey - key  of the hidden value
				String fieldKey = intent.getStringExtra("fieldKey");
				ParcelableFormFilledProduct selectedFilledProduct = (ParcelableFormFilledProduct) intent.getParcelableExtra("filledProduct");				
				ParcelableFilledForm filledProductFilledForm = null;				
				if (intent.hasExtra("filledProductFilledForm")) {
					filledProductFilledForm = (ParcelableFilledForm) intent.getParcelableExtra("filledProductFilledForm");
				}
				
				if (selectedFilledProduct != null) {
					// set the values in the hidden fields
					addFilledProductFieldToHiddenFields(selectedFilledProduct, fieldKey, filledProductFilledForm);
					if (filledProductField!= null ) {
						filledProductField.setFilledProduct(selectedFilledProduct);						
						updateFields();
					}
				}				
								
			}else {
					// Unlike BACKTO_REQUEST_CODE, the id is read from "filledFormFieldId", and removal needs a
					// positive id and an index above 0, so the field at index 0 is kept.
					int index = intent.getIntExtra("fIndex", -1);
					long formFieldId = intent.getLongExtra("filledFormFieldId", 0);									
					
					if (formFieldId > 0 && index > 0) {
						removeFieldFromFilledForm(formFieldId, index);
					}
			}
			
		} else if (requestCode == IMAGE_REQUESTCODE) { // image selection result
			// get image result and path
			// create a row if the value exists
			if (resultCode == RESULT_OK) {

				String value = null;
				if (intent.hasExtra("MULTI_IMAGE_RESULT")) {
					value = intent.getStringExtra("MULTI_IMAGE_RESULT");
				}
				
				// parse the multi image list
				Map<String, String> multiImageMap = new HashMap<String, String>();
				if (value != null && !value.isEmpty()) {
					String[] imageArr = value.split(",");
					if (imageArr != null && imageArr.length > 0 ) {
						for (String imgStr : imageArr) {
							if (imgStr != null) {
								String [] imgStrArr = imgStr.split("@");
								if (imgStrArr != null) {
									if (imgStrArr.length == 2) {
										String key = imgStrArr[0];
										String path = imgStrArr[1];
										multiImageMap.put(key, path);
										Log.e("MobiDebug", "image list add " + key + " " + path);
									}
								}
							}
						}
					}					
				}
				
				if (multiImageMap.size() > 0) {
					//get local uri list if it has been passed
					ArrayList<Uri> localUriList = new ArrayList<Uri>(); 
					if (intent.hasExtra("MULTI_IMAGE_LOCAL_URI")) {
						Log.e("MobiDebug", " multi image local uri found ");
						localUriList =  intent.getParcelableArrayListExtra("MULTI_IMAGE_LOCAL_URI");						
					}
					
					//set values against the image field
					if (imageField != null) {
						int fIndex = imageField.getIndex();						
						ParcelableFilledField pff = this.imageField;
						int count = 0;
						// Keys come in HashMap order, not the order of the result string, and the
						// count-th local uri is paired with the count-th key in this order.
						Set<String> keySet = multiImageMap.keySet();						
						for (String key : keySet) {
							// The first image fills the existing image field; each further image
							// gets a new field at fIndex + count, e.g. fIndex 3 with three images
							// gives fields at 3, 4 and 5.
							if (count == 0) { 
								imageField.setValue(key);
								imageField.setPath(multiImageMap.get(key));
								// When fewer local uris than images come back, the remaining
								// images get no local uri.
								if (localUriList.size() > count) {									
									Uri localUri = localUriList.get(count);
									if (localUri != null)	 {
										Log.e("MobiDebug", "image adding local uri  " + localUri.getPath());
										imageField.setLocalUri(localUri);
									}
								}
							} else { // create a new filled field and set the values as image field
								pff = pff.createEmptyFilledField(fIndex + count);
								filledForm.addFilledField(pff);

								pff.setValue(key);
								pff.setPath(multiImageMap.get(key));	
								if (localUriList.size() > count) {									
									Uri localUri = localUriList.get(count);
									if (localUri != null)	 {
										Log.e("MobiDebug", "image adding local uri  " + localUri.getPath());
										pff.setLocalUri(localUri);
									}
								}
								Log.e("MobiDebug", "image adding new field  " + pff.getIndex());
							}							 
							count++;
						}		
						updateFields();
					}
				} else {  // it does not have multi selection value
					// A single image: its value goes into hiddenFields under imageParamName, and
					// its row and view are looked up under the same name.
					String result = intent.getStringExtra("IMAGE_RESULT");
					String relativePath = intent.getStringExtra("IMAGE_PATH");
					this.hiddenFields.put(imageParamName, result);
					TableRow tr = this.imageRowMap.get(imageParamName);
					ImageView iv = this.imageViewMap.get(imageParamName);
									
									
					String sPath = null;
					if (intent.hasExtra("")) {
						if (intent.hasExtra("IMAGE_LOCAL_PATH")) {
						sPath = intent.getStringExtra("IMAGE_LOCAL_PATH");
						}
					}						
					
					Uri localUri = null;
					if (intent.hasExtra("IMAGE_LOCAL_URI")) {
						localUri = intent.getParcelableExtra("IMAGE_LOCAL_URI");
					}
					
					Log.e("MobiDebug", " path returned " + relativePath + " localPath " + sPath);
					
					// Display order: a non-blank server path is fetched over HTTP first, then a
					// returned local uri, then a local file path.
					if (iv != null && relativePath != null && relativePath.trim().length() > 0) {
						
						if (tr != null) {
							tr.setVisibility(View.VISIBLE);
							String imageUrl = getHttpProtocol() + serverIp + relativePath;						
							drawableManager.fetchDrawableOnThread(imageUrl, iv, getResources().getDrawable(R.drawable.no_image));				
						}	

					} else if (localUri != null) {  // local image returned as uri
						try {
							WeakReference<Bitmap> weakReferenceBmp = getBitmap(getContentResolver(), localUri);
							if (weakReferenceBmp != null && weakReferenceBmp.get() != null) {
								iv.setImageBitmap(weakReferenceBmp.get());
							}
						} catch (Throwable th) {
							Log.e("MobiDebug", "Error in processing local image " + th);
						}
						
					} else if (sPath != null && !sPath.isEmpty() ) {
						
						File imgFile = new File(sPath);
						if (imgFile.exists()) {
							log.info(LOG_TAG, "captured image uri data: " + sPath);
							try {
								Bitmap myBitmap = BitmapResizer.decodeFile( imgFile, 50);
								if (myBitmap != null) {
									tr.setVisibility(View.VISIBLE);
									if (iv != null) {
										iv.setImageBitmap(myBitmap);
									}
								}
							} catch (Exception e) {
								log.error(LOG_TAG, "failed to retieve the image file: " + sPath);	
							}	
						} else {
							log.error(LOG_TAG, "failed to retieve image fiel : " + sPath);
						}
					}
					
					// The value starts as IMAGE_RESULT and is replaced by the relative path when
					// one is present; a non-blank local path then takes over the path and sets the
					// display value.
					if (imageField != null) {
						imageField.setValue(result);
						if (relativePath != null && relativePath.length() > 0 ) {
							imageField.setValue(relativePath);
							imageField.setPath(relativePath);
						}
						
						if (sPath != null && sPath.trim().length() > 0) {
							imageField.setDisplayValue(sPath);
							imageField.setPath(sPath);
						}
												
						// One-shot flag; it is reset here so later image results do not rebuild
						// the fields again.
						if (onImageAddUpdate) { // refresh the fields once after an image was added
							updateFields();
							onImageAddUpdate = false;
						}

						if (imageFieldAddButton != null) { 
							imageFieldAddButton.setImageDrawable(getResources().getDrawable(R.drawable.edit_selector));		}	
						
						
					}			
				}
			
				
				
			}
			// Cleared after every IMAGE_REQUESTCODE result, including cancelled ones, so the next image pick
			// sets its own add button.
			imageFieldAddButton = null;
		}
		else if (requestCode == SIGNATURE_REQUESTCODE) {
			if (resultCode == RESULT_OK && intent != null) {
				try {					
					String value = null;
					if (intent.hasExtra("SIGNATURE_RESULT")) {
						value = intent.getStringExtra("SIGNATURE_RESULT");
					}
					String relativePath = null;
					if (intent.hasExtra("SIGNATURE_PATH")) {
						relativePath = intent.getStringExtra("SIGNATURE_PATH");
					}
					if (hiddenFields != null) {
						// Stored even when SIGNATURE_RESULT is absent, so the hidden field then
						// maps to null.
						hiddenFields.put(signatureParamName, value);
					}
					TableRow tr = null;
					ImageView iv = null;
					// display the image in the signature view
					
					if (this.signatureParamName != null && this.signatureRowMap != null) {
						tr = this.signatureRowMap.get(signatureParamName);
					}
					if (this.signatureParamName != null && this.signatureImageViewMap != null) {
						iv = this.signatureImageViewMap.get(signatureParamName);
					}
						
				
					logService.debug("sig path returned",relativePath);
					if (tr != null)
						tr.setVisibility(View.VISIBLE);
					
					// The signature field is updated only when an image view is registered for
					// signatureParamName; a server path is used over SIGNATURE_LOCAL_PATH.
					if (iv != null) {    
						signatureField.setValue(value);
					if (relativePath != null && relativePath.trim().length() > 0) {
						String imageUrl = getHttpProtocol() + serverIp + relativePath;						
						drawableManager.fetchDrawableOnThread(imageUrl, iv, getResources().getDrawable(R.drawable.no_image));
						signatureField.setPath(relativePath);	
						signatureField.setDisplayValue(relativePath);
					} else {
						String sPath = null;
					if (intent.hasExtra("SIGNATURE_LOCAL_PATH")) {
						sPath = intent.getStringExtra("SIGNATURE_LOCAL_PATH");
					}
					
					if (sPath != null && sPath.trim().length() > 0) {
						signatureField.setPath(sPath);
						signatureField.setDisplayValue(sPath);
						
						File imgFile = new File(sPath);
						if (imgFile.exists()) {
							log.info(LOG_TAG, "captured image uri data: " + sPath);
							try {
								Bitmap myBitmap = BitmapResizer.decodeFile( imgFile, 50);
								if (myBitmap != null) {
									iv.setImageBitmap(myBitmap);
								}
							} catch (Throwable e) {
								log.error(LOG_TAG, "failed to retieve the signature file: " + sPath);	
							}	
						} else {
							log.error(LOG_TAG, "failed to retieve signature fiel : " + sPath);
						}
					}
					
					}
					}
				} catch (Throwable th) {
					// errors while showing the signature are ignored
				}
			}
		}
	}


	/**
	 * To get filled form object from application object by (customerId or
	 * workOrderId) + assetId + superFormId
	 */
	private String getApplicationFilledFormMapKey() {
		// Key is (customerId, else workOrderId) + assetId + form id, each followed by "_ " with a
		// space. E.g. customer 12, asset 7, superFormId 3 gives "12_ 7_ 3". With nothing set it is
		// "".
		String key = "";
		if (customer != null) {
			key += customer.getCustomerId() + "_ ";
		} else if (workOrder != null) {
			key += workOrder.getWorkOrderId() + "_ ";
		}
		if (asset != null) {
			key += asset.getInstalledProductId() + "_ ";
		}
		// A positive superFormId wins over superFilledForm's form id.
		if (superFormId > 0) {
			key += superFormId;
		} else if (superFilledForm != null) {
			key += superFilledForm.getFormId();
		}
		return key;
	}

	/**
	 * Needs filledForm to be set; a null filledForm throws here.
	 */
	private void removeFieldFromFilledForm(long filledFormFieldId, int lineId) {
		filledForm.removeFilledField(filledFormFieldId, lineId);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)) {

			AlertDialog.Builder alert = new AlertDialog.Builder(this);

			alert.setTitle(getResources().getString(R.string.form_not_completed_confirm_title)).setIcon(
					R.drawable.mobi_icon_80x80).setMessage(
					getResources().getString(R.string.form_not_completed_confirm_message)).setNegativeButton(
					getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							
							dialog.cancel();
						}
					}).setPositiveButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// Only on OK is the original back/menu event passed to the default
							// handling. keyCode and event are captured here, so they must stay
							// unassigned.
							FormEditActivity.super.onKeyUp(keyCode, event);
						}
					}).show();

			((RalmeToAndroidApplication) getApplication()).removeFilledForm(getApplicationFilledFormMapKey());

			// Consumes back/menu so the default handling does not run before the user answers.
			return true;
		}
		// Other keys get default handling, but the event is always reported as consumed.
		super.onKeyUp(keyCode, event);
		return true;
	}
	
	public void initiateScan() {
		scan(QR_CODE_REQUESTCODE);
	}

	/**
	 * Does nothing for a null product. Values go under key plus a suffix, e.g. key "p1" gives
	 * "p1_id" and "p1_qty". The parameter filledForm shadows the field.
	 */
	private void addFilledProductFieldToHiddenFields(ParcelableFormFilledProduct filledProduct, String key,
			ParcelableFilledForm filledForm) {
		if (filledProduct != null) {
			// The base key is set to "0" only once; later calls keep its existing value.
			if (!productHiddenFields.containsKey(key))
				productHiddenFields.put(key, "0");
			productHiddenFields.put(key + "_id", "" + filledProduct.getId());
			productHiddenFields.put(key + "_price", "" + filledProduct.getPrice());
			productHiddenFields.put(key + "_rebate", "" + filledProduct.getRebate());
			productHiddenFields.put(key + "_rebatePercent", "" + filledProduct.getRebatePercent());
			productHiddenFields.put(key + "_qty", "" + filledProduct.getQty());
			productHiddenFields.put(key + "_sn", "" + filledProduct.getSerialNumbers());
			productHiddenFields.put(key + "_productId", filledProduct.getProductId() + "");
			if (filledForm != null) {
				List<ParcelableNameValue> updatedFieldList = filledForm.getUpdatedFieldList();
				if (updatedFieldList != null) {
					for (ParcelableNameValue nameValue : updatedFieldList) {
						// Updated field names share the key + "_" namespace, so a field named
						// "price" overwrites "_price".
						productHiddenFields.put(key + "_" + nameValue.getName(), nameValue.getValue());
					}
				}
			}
		}

	}
	
	
	@Override
	public void onDestroy() {
		// The base class is destroyed first; the views below are only unbound and released
		// afterwards.
		super.onDestroy();
		
		if (tableLayout != null) {
			unbindDrawables(tableLayout);
			tableLayout.removeAllViews();
		}
		unbindDrawables(findViewById(R.id.form_edit_root));
		

		if(customFields != null){
			for (String key : customFields.keySet()) {
				unbindDrawables(customFields.get(key));
			}
			// Clearing drops the map's references so the views can be collected.
			customFields.clear();
		}
			
		if(previousCustomFields != null){
			for (String key : previousCustomFields.keySet()) {
				unbindDrawables(previousCustomFields.get(key));
			}
			previousCustomFields.clear();
		}
		
		if(mobiFormFields != null){
			for (Long key : mobiFormFields.keySet()) {
				unbindDrawables(mobiFormFields.get(key));
			}
			mobiFormFields.clear();
		}
		
		if(imageViewMap != null){
			for (String key : imageViewMap.keySet()) {
				unbindDrawables(imageViewMap.get(key));
			}
			imageViewMap.clear();
		}
			
		if(signatureImageViewMap != null){
			for (String key : signatureImageViewMap.keySet()) {
				unbindDrawables(signatureImageViewMap.get(key));
			}
			signatureImageViewMap.clear();
		}

		if(imageRowMap != null){
			for (String key : imageRowMap.keySet()) {
				unbindDrawables(imageRowMap.get(key));
			}
			imageRowMap.clear();
		}
		
		if(signatureRowMap != null){
			for (String key : signatureRowMap.keySet()) {
				unbindDrawables(signatureRowMap.get(key));
			}	
			signatureRowMap.clear();
		}
		
		if(drawableManager != null){
			drawableManager = null;
		}
		
		
		System.gc();

	}


	/**
	 * Adds the review rows for one filled field to the given table, recursing into
	 * sub forms, product lists and delivery item lists.
	 */
	public void createReviewRow(TableLayout parentLayout, com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField filledField, com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField field, String formKey, int marginLeft) {
		// The field type id selects the layout. Any id not handled below falls through to the
		// two-column label and value row.
		int fieldTypeId = field.getFieldTypeId();
		
		if(fieldTypeId == 9) {
			
			com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm filledSubForm = filledField.getFilledSubForm();
			
			TextView label = new TextView(this);
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(marginLeft, 4, 4, 4);
			// Every row uses weightSum 1.0 with zero-width cells, so the cell weights alone decide
			// the column widths.
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			
			TextView header = new TextView(this);
			header.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
			header.setText(field.getName());
			header.setGravity(Gravity.CENTER);
			row.setGravity(Gravity.CENTER);
			row.addView(header);
			
			//add first row.
			header.setTextAppearance(this, R.style.subFormHeaderAppearance);
			parentLayout.addView(row);

			// The sub form header is always added, but its fields are listed only when the sub
			// form exists and is marked filled.
			if(filledSubForm != null && filledSubForm.isFilled()) {
				List<com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField> filledfields = filledSubForm.getFieldList();
				if(filledfields != null) {
					for(com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField filledfield : filledfields) {
						
						com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField mobiField = fieldMap.get(filledfield.getFormFieldId());
						if(mobiField != null) {
							// Nested rows always use a margin of DEFAULT_INDENTATION, whatever marginLeft was
							// passed, so deeper nesting does not indent further.
							createReviewRow(parentLayout, filledfield, mobiField, formKey, DEFAULT_INDENTATION);
						} else {
							// A filled field without a definition in fieldMap is logged and
							// skipped, and the remaining fields are still shown.
							log.error(LOG_TAG, "FormField definition not found for "+filledfield.getFormFieldId());
						}
					}
				}
			}
		} else if(fieldTypeId == 47) {
			
			filledField.getAssetIdFilledFormIdMap();
			
			filledField.getFilledRowList();
			filledField.getFilledRowList();
			// With no productListFormId option, 0 is used as the form id.
			long productListFormId = field.getLongOption("productListFormId", 0L);
			field.getIntOption("subFormInline", 0);
			
			String productListSource = field.getPreFillSource();
			List<com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct> allProductList = new ArrayList<com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct>();
			if(productListSource != null) {
				Log.e("MobiDebug", "productListSource "+productListSource);
				// Source names are matched case-insensitively. A null workOrder or an unmatched
				// source leaves the list empty, so no rows are added.
				if(workOrder != null && productListSource.equalsIgnoreCase("workOrderObj.deliveryItemProductList")) {
					for (com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct product : workOrder.getDeliveryItemProductList()) {
						allProductList.add(product);
					}
				} else if(workOrder != null && productListSource.equalsIgnoreCase("workOrderObj.deliveredItemProductList")) {
					for (com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct product : workOrder.getDeliveredItemProductList()) {
						allProductList.add(product);
					}
				}
			}
			
			com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm productListForm = formMap.get(productListFormId);
			
			Map<Long, com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct> productListProductMap = new HashMap<Long, com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct>();
			
			for(com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct product : allProductList) {
				productListProductMap.put(product.getProductId(), product);
			}
			
			// Each product gets a name row, followed by the review rows of its filled fields in
			// list order.
			if(allProductList.size() > 0) {
				for(com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct product : allProductList) {
					TableRow row = new TableRow(this);
					TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(marginLeft, 4, 4, 4);
					row.setWeightSum(1.0f);
					row.setLayoutParams(params);
					TextView prodNameHeader = new TextView(this);
					prodNameHeader.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
					prodNameHeader.setText(product.getName());
					row.addView(prodNameHeader);
					parentLayout.addView(row);
					Log.e("MOBITRACK", "creating row for product "+product.getProductId());
					
					// The filled form is looked up first on the field by product id, then in
					// productFilledFormMap. A product with neither still gets its name row but no
					// field rows.
					com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm filledForm = filledField.getAssetFilledForm(product.getProductId());
							
					if(filledForm == null) {
						filledForm = productFilledFormMap.get(product.getProductId());
					}
					//now iterate over filled mobi form and create row of cells for each field
					if(filledForm != null ) {
						List<com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField> filledfields = filledForm.getFieldList();
						if(filledfields != null) {
							for(com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField filledfield : filledfields) {
								
								com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField mobiField = fieldMap.get(filledfield.getFormFieldId());
								// Fields without a definition are skipped here without logging.
								if(mobiField != null) {
									Log.e("MOBITRACK", "creating row "+field.getName());
									createReviewRow(parentLayout, filledfield, mobiField,formKey, DEFAULT_INDENTATION);
								}
							}
						}
					} else {
						Log.e("MOBITRACK", "filledForm not found  for row product "+product.getProductId());
					}
				}
			}
		} else if(fieldTypeId == 46) {
			
			filledField.getAssetIdFilledFormIdMap();
			
			filledField.getFilledRowList();
			filledField.getFilledRowList();
			long deliveryItemListFormId = field.getLongOption("deliveryItemListFormId", 0L);
			field.getIntOption("subFormInline", 0);
			
			String deliveryItemListSource = field.getPreFillSource();
			List<com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem> allDeliveryItemList = new ArrayList<com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem>();
			if(deliveryItemListSource != null) {
				
				// Only these four source names fill the list. Any other source yields no rows.
				if(workOrder != null && deliveryItemListSource.equalsIgnoreCase("workOrderObj.deliveryItemList")) {
					for (com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem deliveryItem : workOrder.getDeliveryItemList()) {
						allDeliveryItemList.add(deliveryItem);
					}
				} else if(workOrder != null && deliveryItemListSource.equalsIgnoreCase("workOrderObj.deliveredItemList")) {
					for (com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem deliveryItem : workOrder.getDeliveredItemList()) {
						allDeliveryItemList.add(deliveryItem);
					}
				} else if(workOrder != null && deliveryItemListSource.equalsIgnoreCase("workOrderObj.partiallyDeliveredItemList")) {
					for (com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem deliveryItem : workOrder.getPartiallyDeliveredItemList()) {
						allDeliveryItemList.add(deliveryItem);
					}
				} else if(workOrder != null && deliveryItemListSource.equalsIgnoreCase("workOrderObj.notDeliveredItemList")) {
					for (com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem deliveryItem : workOrder.getNotDeliveredItemList()) {
						allDeliveryItemList.add(deliveryItem);
					}
				}
			}
			
			com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm deliveryItemListForm = formMap.get(deliveryItemListFormId);
			
			Map<Long, com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem> deliveryItemListProductMap = new HashMap<Long, com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem>();
			
			for(com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem deliveryItem : allDeliveryItemList) {
				deliveryItemListProductMap.put(deliveryItem.getDeliveryItemId(), deliveryItem);
			}
			
			if(allDeliveryItemList.size() > 0) {
				for(com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDeliveryItem deliveryItem : allDeliveryItemList) {
					TableRow row = new TableRow(this);
					TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(marginLeft, 4, 4, 4);
					row.setWeightSum(1.0f);
					row.setLayoutParams(params);
					TextView prodNameHeader = new TextView(this);
					prodNameHeader.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
					prodNameHeader.setText(deliveryItem.getName());
					row.addView(prodNameHeader);
					parentLayout.addView(row);
					
					// Delivery items are looked up by delivery item id on the field only, with no
					// fallback map.
					com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm filledForm = filledField.getAssetFilledForm(deliveryItem.getDeliveryItemId());
					
					//now iterate over filled mobi form and create row of cells for each field
					if(filledForm != null ) {
						List<com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField> filledfields = filledForm.getFieldList();
						if(filledfields != null) {
							for(com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledField filledfield : filledfields) {
								
								com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField mobiField = fieldMap.get(filledfield.getFormFieldId());
								if(mobiField != null) {
									createReviewRow(parentLayout, filledfield, mobiField,formKey, DEFAULT_INDENTATION);
								}
							}
						}
					}
				}
			}
		} else if(fieldTypeId == 38) {
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			
			params.setMargins(marginLeft, 4, 4, 4);
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			
			TextView prodNameLabel = new TextView(this);
			prodNameLabel.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
			String prodNamelabelStr = "";
			prodNamelabelStr = getResources().getString(R.string.product_field_name);
			
			prodNameLabel.setText(prodNamelabelStr);
			row.addView(prodNameLabel);
			
			TextView prodNameValue = new TextView(this);
			prodNameValue.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
			if(filledField.getFilledProduct() != null) {
				prodNameValue.setText(filledField.getFilledProduct().getName()+" "+field.getOption("qtyUnitOfMeasure"));
			} else {
				prodNameValue.setText("");
			}
		} else if(fieldTypeId == 26) {
			
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(marginLeft, 4, 4, 4);
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			
			TextView header = new TextView(this);
			header.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
			header.setText(field.getName());
			row.addView(header);
			
			//add first row.
			header.setTextAppearance(this, R.style.productHeaderAppearance);
			parentLayout.addView(row);
			
			// marginLeft is a parameter, so this extra indent is local to the product's detail
			// rows. A header at 10 puts its details at 14.
			if(filledField.getFilledProduct() != null) {
				TableRow prodNameRow = new TableRow(this);
				TableLayout.LayoutParams prodNameRowparams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				
				marginLeft += 4;
				prodNameRowparams.setMargins(marginLeft, 4, 4, 4);
				prodNameRow.setWeightSum(1.0f);
				prodNameRow.setLayoutParams(prodNameRowparams);
				
				TextView prodNameLabel = new TextView(this);
				prodNameLabel.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
				String prodNamelabelStr = "";
				prodNamelabelStr = getResources().getString(R.string.product_field_name);
				
				prodNameLabel.setText(prodNamelabelStr);
				prodNameRow.addView(prodNameLabel);
				
				TextView prodNameValue = new TextView(this);
				prodNameValue.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
				prodNameValue.setText(filledField.getFilledProduct().getName());
				prodNameRow.addView(prodNameValue);
				parentLayout.addView(prodNameRow);
				
				// A quantity row appears only when the editQuantity option equals "1". A missing
				// option compares false.
				if ("1".equalsIgnoreCase(field.getOption("editQuantity"))) {
					TableRow prodQtyRow = new TableRow(this);
					TableLayout.LayoutParams prodQtyRowparams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
					
					prodQtyRowparams.setMargins(marginLeft, 4, 4, 4);
					prodQtyRow.setWeightSum(1.0f);
					prodQtyRow.setLayoutParams(prodQtyRowparams);
					
					TextView prodQtyLabel = new TextView(this);
					prodQtyLabel.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
					String prodQtyLabelStr = "";
					prodQtyLabelStr = getResources().getString(R.string.product_field_qty);
					
					prodQtyLabel.setText(prodQtyLabelStr);
					prodQtyRow.addView(prodQtyLabel);
					
					TextView prodQtyValue = new TextView(this);
					prodQtyValue.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
					prodQtyValue.setText(""+filledField.getFilledProduct().getQty());
					
					prodQtyRow.addView(prodQtyValue);
					parentLayout.addView(prodQtyRow);
				}
				
				// A price row appears only when the editPrice option equals "1", following the
				// same rule as quantity.
				if ("1".equalsIgnoreCase(field.getOption("editPrice"))) {
					TableRow prodPriceRow = new TableRow(this);
					TableLayout.LayoutParams prodPriceRowparams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
					
					prodPriceRowparams.setMargins(marginLeft, 4, 4, 4);
					prodPriceRow.setWeightSum(1.0f);
					prodPriceRow.setLayoutParams(prodPriceRowparams);
					
					TextView prodPriceLabel = new TextView(this);
					prodPriceLabel.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
					String prodPriceLabelStr = "";
					prodPriceLabelStr = getResources().getString(R.string.product_field_price);
					
					prodPriceLabel.setText(prodPriceLabelStr);
					prodPriceRow.addView(prodPriceLabel);
					
					TextView prodPriceValue = new TextView(this);
					prodPriceValue.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
					prodPriceValue.setText(""+filledField.getFilledProduct().getPrice());

					prodPriceRow.addView(prodPriceValue);
					parentLayout.addView(prodPriceRow);
				}
			}
		} else if(fieldTypeId == 12 || fieldTypeId == 22
				|| fieldTypeId == 23 || fieldTypeId == 19
				|| fieldTypeId == 24) {
			// these field types are not shown in the review
		} else if(fieldTypeId == 11) {
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			
			params.setMargins(marginLeft, 4, 4, 4);
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			
			TextView label = new TextView(this);
			label.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
			
			label.setText(field.getName());
			row.addView(label);
			// Type 11 is a full-width heading with no value.
			label.setTextAppearance(this, R.style.tableHeaderAppearance);
			parentLayout.addView(row);
		} else if(fieldTypeId == 10) {
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			
			params.setMargins(marginLeft, 4, 4, 4);
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			
			ImageView lineImg = new ImageView(this);			
			lineImg.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
			// Type 10 draws a separator line across the whole row.
			lineImg.setImageDrawable(getResources().getDrawable(R.drawable.line_black));
			
			row.addView(lineImg);
			
			parentLayout.addView(row);
		} else if(fieldTypeId == 16) {
			
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			
			params.setMargins(marginLeft, 4, 4, 4);
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			
			TextView label = new TextView(this);
			label.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
			
			// Type 16 adds an empty full-width row as spacing.
			row.addView(label);
			parentLayout.addView(row);
		} else if (fieldTypeId == 13 || fieldTypeId == 17) {
			
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(marginLeft, 4, 4, 4);
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			
			TextView label = new TextView(this);
			label.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
			label.setText(field.getName());
			row.addView(label);
			
			TextView valueText = new TextView(this);
			valueText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.5f));
			// Types 13 and 17 show the raw stored value next to the name in equal halves.
			valueText.setText(filledField.getValue());
			row.addView(valueText);
			parentLayout.addView(row);
		} else if (fieldTypeId == 25 || fieldTypeId == 8) {
			
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(marginLeft, 4, 4, 4);
			row.setWeightSum(1.0f);
			row.setLayoutParams(params);
			
			TextView nameValueText = new TextView(this);
			// The name takes 0.9 of the row, and the image goes into its own full-width row below.
			nameValueText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 0.9f));
			nameValueText.setText(field.getName());
			row.addView(nameValueText);
			
			ImageView imageView = new ImageView(this);
			parentLayout.addView(row);
			
			String value = filledField.getValue();
			// a stored image id with a known path is shown from that path
			if (StringUtil.getLongValue(value, 0L) > 0L && filledField.getPath() != null
					&& filledField.getPath().trim().length() > 0) {
				value = filledField.getPath();
			}
			
			String imageUrl = null;
			String localImagePath = null;
			boolean showImage;
			Bitmap bitmap = null;
			// An image row is added only when the value is non-blank and serverIp is non-null.
			// This holds even for images stored on the device, so with a null serverIp no image
			// row appears at all.
			if (value != null && value.trim().length() > 0 && serverIp != null) {
				showImage = true;
				// A value or path containing "/clientImages" is fetched from the server by
				// prefixing protocol and serverIp. Any other non-blank path, or the value itself
				// when no path is set, is read as a local file name.
				if (value.indexOf("/clientImages") == -1) {
					String path = filledField.getPath();
					if (path != null && path.trim().length() > 0) {
						if (path.indexOf("/clientImages") != -1) {
							imageUrl = getHttpProtocol() + serverIp + path;
						} else {
							localImagePath = path;
						}
					} else {
						localImagePath = value;
					}
				} else {
					imageUrl = getHttpProtocol() + serverIp + value;
				}
			} else {
				showImage = false;
			}
			
			// images captured on the device are read from the local file
			if (localImagePath != null) {
				File imageFile = new File(localImagePath);
				if (imageFile.exists()) {
					log.info(LOG_TAG, "captured image uri data: " + localImagePath);
					try {
						bitmap = BitmapResizer.decodeFile(imageFile, 50);
					} catch (Exception e) {
						// Any decode exception leaves bitmap null, so the placeholder is shown
						// instead of failing the whole review.
						log.error(LOG_TAG, "failed to retieve the image file: " + localImagePath);
						bitmap = null;
					}
				} else {
					log.error(LOG_TAG, "failed to retieve image fiel : " + localImagePath);
					bitmap = null;
				}
			}
			
			if (showImage) {
				TableRow imageRow = new TableRow(this);
				TableLayout.LayoutParams imageRowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
				imageRowParams.setMargins(marginLeft, 4, 4, 4);
				imageRow.setWeightSum(1.0f);
				imageRow.setLayoutParams(imageRowParams);
				
				ImageView image = new ImageView(this);
				// The image row has a fixed height of 240 and takes its width from the full 1.0
				// weight. FIT_CENTER keeps the aspect ratio inside that box.
				image.setLayoutParams(new TableRow.LayoutParams(0, 240, 1.0f));
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageRow.addView(image);
				// The remote URL wins over a decoded bitmap, and the no_image drawable covers both
				// a failed decode and a missing file. The same drawable is passed as the fallback
				// for the threaded fetch.
				if (imageUrl != null) {
					drawableManager.fetchDrawableOnThread(imageUrl, image,
							getResources().getDrawable(R.drawable.no_image));
				} else if (bitmap != null) {
					image.setImageBitmap(bitmap);
				} else {
					image.setImageDrawable(getResources().getDrawable(R.drawable.no_image));
				}
				parentLayout.addView(imageRow);
			}

		} else {
			//this is text box.
			//come here it means it is text type, text area type, date type, numbe type, etc.
			//create a row with two columns.
			TableRow row = new TableRow(this);
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(marginLeft, 4, 4, 4);
			row.setLayoutParams(params);
			row.setWeightSum(1.0f);
			TextView label = new TextView(this);
			label.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, formFieldLabelWidth));
			label.setSingleLine(false);
			
			int index = filledField.getIndex();
			
			// Names longer than 25 characters get a smaller 14-size font so the label column wraps
			// less.
			if (field.getName() != null && field.getName().length() > 25) {
				label.setTextSize(14.0f);
			}
			// This is a local copy, so widening the value for long text affects only this row and
			// not later calls.
			float formFieldValueWidth = this.formFieldValueWidth;
			
			// Repeating fields get a 1-based index after the name, so index 0 shows as "Name 1".
			// Only repeat type 1 shows the bare name.
			if(field.getRepeatType() != 1){
				label.setText(field.getName() + " " + (index + 1));
			}
			else{
				label.setText(field.getName());
				
			}
			row.addView(label);
			
			String value = filledField.getValue();
			
			switch (fieldTypeId) {
			
			case 4:
				String boolString = null;
				// Only "1", compared case-insensitively, shows the true string. Null, empty or any
				// other value shows false.
				if(value != null && value.equalsIgnoreCase("1")) {
					boolString = getResources().getString(R.string.field_value_boolean_true);
				} else {
					boolString = getResources().getString(R.string.field_value_boolean_false);
				}
				value = boolString;
				break;
			case 3:
				Calendar cal = Calendar.getInstance();
				// The value is read as epoch millis. Zero or an unparseable value leaves the
				// stored text unchanged.
				long dateTimeMillis = StringUtil.getLongValue(value, 0l);
				if (dateTimeMillis > 0) {
					value = SimpleDateUtil.formatShortDate(this, dateTimeMillis);
				}
				break;
			case 18:
			case 21:
				// long or multi-line text gets its own full-width row below the label
				if(value != null && (value.length() > 175 || value.indexOf('\n') != -1)) {
					parentLayout.addView(row);
					
					row = new TableRow(this);
					
					label.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1f));
					formFieldValueWidth = 1f;
					
					params.setMargins(marginLeft+10, 4, 4, 4);
					row.setLayoutParams(params);
					row.setWeightSum(1.0f);
				}
				break;
			case 30:
			case 31:
			case 32:
			case 33:
			case 43:
				// These types show the filled field's display value rather than the raw stored
				// value.
				value = filledField.getDisplayValue();
				break;
			}
			
			TextView nameValueText = new TextView(this);
			nameValueText.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, formFieldValueWidth));
			nameValueText.setText(value);
			// The small left padding keeps the value from touching the label column.
			nameValueText.setPadding(2, 0, 0, 0);
			row.addView(nameValueText);
			
			// Types 14 and 20 get phone links and type 1 gets web links. These are added after
			// setText so they apply to the final value.
			if(fieldTypeId == 14 || fieldTypeId == 20) {
				linkifyPhone(nameValueText);
				
			} else if(fieldTypeId == 1) {
				Linkify.addLinks(nameValueText, Linkify.WEB_URLS);
			}
			
			parentLayout.addView(row);
		}
	}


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
