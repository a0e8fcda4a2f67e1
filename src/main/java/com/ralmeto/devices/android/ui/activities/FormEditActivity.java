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
        user.setId(application.getUserId_2());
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
        getUser_2();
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
    public void getUser_2() {
        BaseQueryRequestDTO bqr = new BaseQueryRequestDTO(
                QueryTypeEnum.QUERY_GET_USER);
        // From createUI, user is always non-null here. The application user id is used only when
        // this method is called before user is assigned.
        if (user != null) {
            bqr.addAttribute("userId", user.getId());
        } else {
            bqr.addAttribute("userId", ((RalmeToAndroidApplication) getApplication()).getUserId_2());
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

   	
}
