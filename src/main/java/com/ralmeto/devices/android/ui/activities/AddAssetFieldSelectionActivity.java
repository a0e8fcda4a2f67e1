/*
 * Builds the add or edit screen for an asset (an installed product) as a table of fields in the
 * order the application stores for the asset entity type, then sends the values the user enters as
 * an add query. createEntityUI reads the intent extras and requests the asset type list. Each
 * query result is handled in updateFields(BaseQueryResultsDTO), which switches on the query type,
 * stores the returned list and always ends by rebuilding the whole table with updateFields(). The
 * footer's add button collects every view registered in fieldViewMap into a
 * ParcelableInstalledProduct and sends it either for a customer or for a work order. NFC
 * foreground dispatch is turned on in onResume and off in onPause, so tags reach onNewIntent only
 * while the screen is in front.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.AssetEntityFieldTypeBO;
import com.ralmeto.device.common.dto.EntityFieldDataTypeBO;
import com.ralmeto.device.common.dto.EntityFieldSelectionDTO;
import com.ralmeto.device.common.dto.EntityFieldTypeInterface;
import com.ralmeto.device.common.dto.EntityFieldTypeInterfaceFactory;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBeacon;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCountry;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductSubCategory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.AddInstalledProductQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;
import com.ralmeto.devices.android.ui.listeners.OnClickListenerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fills in the hooks of AddEntityFieldSelectionActivity for the asset entity type: the UI setup,
 * the field table, the category and type spinners and the default forms.
 */
public class AddAssetFieldSelectionActivity extends AddEntityFieldSelectionActivity {

    /**
     * Reloaded from getCountryList() at the start of every updateFields() rebuild.
     */
    private List<ParcelableCountry> countryList = new ArrayList<ParcelableCountry>();

    private Spinner countryText;

    private EditText addressNameText;

    private EditText address1Text;

    private EditText address2Text;

    private EditText cityText;

    private EditText stateText;

    private EditText zipText;

    private EditText geoCodeText;

    private EditText modelText;

    /**
     * Row for the sub-category spinner, created next to the category row. Its visibility follows
     * the category selected in updateSubCategory.
     */
    protected TableRow subCategoryRow;

    private Spinner subCategorySpinner;

    private List<ParcelableProductCategory> productCategoryList;
    /**
     * Filled forms shown below the field table. updateDefaultForms clears and refills this list,
     * and the add button saves into it and attaches it to the product it sends.
     */
    private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();


    private ParcelableWorkOrder workOrder;


    /**
     * Set only when the caller passes an asset to edit. When present, the spinners preselect its
     * type, category and sub-category, and the add button starts from a copy of it.
     */
    private ParcelableInstalledProduct installedProduct;

    /**
     * Filled by the QUERY_ADD_INSTALLED_PRODUCT_DATA result.
     */
    private List<ParcelableInstalledProduct> installedProductList;

    private TableRow geoCodeRow;

    private Spinner geoCodeSpinner;

    private TableLayout geoCodeTable;

    private TableLayout locationSpinnerTable;

    private TableLayout newAddressTable;

    private Spinner addressSpinner;

    private boolean editAssetInWorkOrder = false;

    private boolean addNewAssetInDelivery = false;


    /**
     * A value above 0 fixes the asset type: the type row stays hidden and updateDefaultForms uses
     * this id in place of a spinner selection.
     */
    private long assetTypeId;

    private String typePluralName;
    private String typeSingularName;

    /**
     * Id and name pairs from QUERY_GET_ASSET_TYPE_LIST. They fill typeSpinner only when
     * assetTypeId is 0 or less.
     */
    private List<ParcelableIdName> typeList;

    private Spinner typeSpinner;
    private TableRow typeRow;

    private ParcelableBeacon beaconTag;

    /**
     * When set, the new asset gets this entity's id as its related generic entity, and a
     * successful add returns the asset to the caller instead of opening it.
     */
    private ParcelableGenericEntity genericEntity;

    /**
     * Used as the target of the add when no workOrderId extra was passed, and as the source of
     * customerId for getAddInstalledProductData.
     */
    private ParcelableCustomer customer;

    private String assetTagToAdd = null;

    private boolean addNewAssetInService = false;

    private NfcAdapter nfcAdapter;

    private String nfcTag;

    private PendingIntent pendingIntent;

    public static int SCAN_SERIAL_NUMBER = 1981;
    public static int SCAN_SKU = 1982;
    public static int SCAN_SN = 1983;

    /**
     * Stays 0 unless the intent carries a workOrderId extra. The add button uses 0 to choose the
     * customer path.
     */
    long workOrderId = 0l;

    @Override
    public void createEntityUI() {
        // The title is set in stages, and each later step overwrites the earlier one: the default
        // add title, then the add text formatted with the asset's singular name, then the edit
        // title when an installedProduct extra is present, and last the add text formatted with
        // typeSingular. So an edit screen that also receives typeSingular shows the add wording.
        title = getResources().getString(R.string.add_installed_product_title);
        entityTypeId = RalmeToEntityType.ASSET.getId();
        // These ids tell the shared base screen which form holder and custom status type belong to
        // assets. They match the values sent by getEquipmentForms and getAssetStatusList.
        mobiFormHolderTypeId = 6;
        customStatusTypeId = 14;
        String assetSingular = ((RalmeToAndroidApplication) getApplication()).getEntitySingular(RalmeToEntityType.ASSET.getId());
        if (assetSingular != null && !assetSingular.isEmpty()) {
            title = String.format(getResources().getString(R.string.icon_text_add_entity_singular), assetSingular);
        }
        layoutId = R.layout.add_asset_fs;
        // A failure to inflate the layout is only logged. The rest of the setup still runs.
        try {
            setContentView(layoutId);
        } catch (Throwable t) {
            Log.e("MobiDebug", " Error in creating activity ", t);
        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getWorkOrderFromExtras belongs to the base screen. workOrderId is read separately
            // below.
            workOrder = getWorkOrderFromExtras(extras);

            if (extras.containsKey("workOrderId")) {
                workOrderId = extras.getLong("workOrderId");
            }

            if (extras.containsKey("genericEntity")) {
                genericEntity = (ParcelableGenericEntity) extras.getParcelable("genericEntity");
            }

            if (extras.containsKey("customer")) {
                customer = (ParcelableCustomer) extras.getParcelable("customer");
            }

            if (extras.containsKey("installedProduct")) {
                installedProduct = (ParcelableInstalledProduct) extras.getParcelable("installedProduct");
                title = getResources().getString(R.string.edit_installed_product_title);

                if (assetSingular != null && !assetSingular.isEmpty()) {
                    title = String.format(getResources().getString(R.string.icon_text_edit_entity_singular), assetSingular);
                }
            }
            if (extras.containsKey("beaconTag")) {
                beaconTag = (ParcelableBeacon) extras.getParcelable("beaconTag");
            }
            if (extras.containsKey("nfcTag")) {
                nfcTag = extras.getString("nfcTag");
            }
            if (extras.containsKey("assetTypeId")) {
                assetTypeId = extras.getLong("assetTypeId");
            }

            if (extras.containsKey("typeSingular")) {
                typeSingularName = extras.getString("typeSingular");
                if (typeSingularName != null) {
                    title = String.format(getResources().getString(R.string.icon_text_add_entity_singular), typeSingularName);
                }
            }
            if (extras.containsKey("editAssetInWorkOrder")) {
                editAssetInWorkOrder = extras.getBoolean("editAssetInWorkOrder");
            }
            if (extras.containsKey("typePlural")) {
                typePluralName = extras.getString("typePlural");
            }
            if (extras.containsKey("addNewAssetInDelivery")) {
                addNewAssetInDelivery = extras.getBoolean("addNewAssetInDelivery");
            }
            if (extras.containsKey("addNewAssetInService")) {
                addNewAssetInService = extras.getBoolean("addNewAssetInService");
            }
            if (extras.containsKey("assetTagToAdd")) {
                assetTagToAdd = extras.getString("assetTagToAdd");
            }
        }
        // Only the asset type list is requested here. Its result reaches
        // updateFields(BaseQueryResultsDTO), which fills the type spinner.
        getAssetTypeList();
    }


    @Override
    public ParcelableWorkOrder getWorkOrder() {
        return workOrder;
    }

    @Override
    public ParcelableInstalledProduct getAsset() {
        return installedProduct;
    }

    @Override
    public void getCategoryList() {
        // Errors are not processed by the task and no progress dialog is shown. A failed result is
        // dropped, because the category branch acts only on STATUS_SUCCESS.
        BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ASSET_CATEGORY_LIST);
        BaseAsyncTask task = new BaseAsyncTask(this);

        task.setProcessError(false);
        task.setShowProgressDialog(false);
        task.execute(query);
    }

    /**
     * Requests the form definitions for form holder type 6. On success they are stored in
     * workOrderForms and drive updateDefaultForms. On failure a toast is shown.
     */
    public void getEquipmentForms() {
        BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
        query.addAttribute("formHolderType", 6);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setShowProgressDialog(false);
        task.setProcessError(false);
        task.execute(query);
    }


    /**
     * Asks for the asset types without a progress dialog. A failed result leaves typeList
     * unchanged.
     */
    public void getAssetTypeList() {
        BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ASSET_TYPE_LIST);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        task.setShowProgressDialog(false);
        task.execute(query);
    }

    /**
     * Requests the custom statuses of type 14, the same id stored in customStatusTypeId. The
     * result falls through to the base screen's updateFields.
     */
    public void getAssetStatusList() {
        BaseQueryRequestDTO query = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
        query.addAttribute("customStatusType", 14);
        BaseAsyncTask task = new BaseAsyncTask(this);
        task.setProcessError(false);
        task.setShowProgressDialog(false);
        task.execute(query);
    }


    /**
     * The customer id comes from the work order's customer first and from the customer extra
     * second. When neither is present, no query is sent. This task keeps BaseAsyncTask's default
     * error and progress settings.
     */
    private void getAddInstalledProductData() {
        BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_INSTALLED_PRODUCT_DATA);
        if (workOrder != null) {
            dto.addAttribute("customerId", workOrder.getCustomer().getCustomerId());
            BaseAsyncTask getAddressListTask = new BaseAsyncTask(this);
            getAddressListTask.execute(dto);
        } else if (customer != null) {
            dto.addAttribute("customerId", customer.getCustomerId());
            BaseAsyncTask getAddressListTask = new BaseAsyncTask(this);
            getAddressListTask.execute(dto);

        }
    }

    /**
     * Changes the product passed in: with a generic entity, its id is stored as the related entity
     * before the product is sent with the work order id, which may be 0.
     */
    private void addInstalledProduct(ParcelableInstalledProduct installedProduct, long workOrderId) {
        BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_INSTALLED_PRODUCT);

        if (genericEntity != null) {
            installedProduct.setRelatedGenericEntityId(genericEntity.getGenericEntityId());
        }
        dto.addAttribute("installedProduct", installedProduct);
        dto.addAttribute("workOrderId", workOrderId);

        BaseAsyncTask addInstalledProductTask = new BaseAsyncTask(this);
        addInstalledProductTask.execute(dto);
    }

    /**
     * Sends the product to be linked to a customer rather than a work order. The result is handled
     * in the same branch as QUERY_ADD_INSTALLED_PRODUCT.
     */
    private void addCustomerInstalledProduct(ParcelableInstalledProduct installedProduct, long customerId) {
        BaseQueryRequestDTO dto = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CUSTOMER_INSTALLED_PRODUCT);
        dto.addAttribute("installedProduct", installedProduct);
        dto.addAttribute("customerId", customerId);

        BaseAsyncTask addInstalledProductTask = new BaseAsyncTask(this);
        addInstalledProductTask.execute(dto);
    }

    /**
     * Rebuilds the field table from the current lists. The stored query data is left as it is.
     */
    private void clearForm() {
        updateFields();
    }


    /**
     * Dispatches on the query type of each result. Whatever the branch, the field table is rebuilt
     * at the end, so every result refreshes the whole form.
     */
    @Override
    public void updateFields(BaseQueryResultsDTO queryResult) {
        if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_INSTALLED_PRODUCT || queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_CUSTOMER_INSTALLED_PRODUCT) {
            // A null object in the result means the add failed and gives the toast below.
            ParcelableInstalledProduct installedProduct = (ParcelableInstalledProduct) ((ObjectQueryResultsDTO) queryResult).getObj();
            if (installedProduct != null) {

                // In the delivery flow, the generic entity flow and the service flow, the saved
                // asset goes back to the caller as the "asset" extra with RESULT_OK and this
                // screen finishes. Otherwise the asset opens in InstalledProductActivity and this
                // screen stays on the back stack.
                if (addNewAssetInDelivery) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("asset", installedProduct);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else if (genericEntity != null) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("asset", installedProduct);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else if (addNewAssetInService) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("asset", installedProduct);
                    setResult(RESULT_OK, returnIntent);
                    finish();
                } else {
                    Intent intent = new Intent(this, InstalledProductActivity.class);
                    intent.putExtra("installedProduct", installedProduct);

                    startActivity(intent);
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.add_installed_product_failed), Toast.LENGTH_LONG).show();
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_INSTALLED_PRODUCT_DATA) {
            // queryResult is stored only after the rebuild.
            installedProductList = ((AddInstalledProductQueryResultsDTO) queryResult).getInstalledProductList();

            updateFields();

            this.queryResult = queryResult;
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
            List customList = ((ListQueryResultsDTO) queryResult).getList();

            // customFieldUserList is a base screen field. The default forms are redrawn only when
            // the recipient list is not null.
            this.customFieldUserList = customList;
            if (customFieldUserList != null) {
                updateDefaultForms();
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ASSET_CATEGORY_LIST) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                List<ParcelableProductCategory> assetCategoryList = ((ListQueryResultsDTO) queryResult).getList();

                // updateSubCategory(0) hides the sub-category row until the user picks a real
                // category.
                productCategoryList = assetCategoryList;
                Log.e("MobiDebug", " category found ");
                updateCategory();
                updateSubCategory(0);
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ASSET_TYPE_LIST) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                List<ParcelableIdName> typeList = ((ListQueryResultsDTO) queryResult).getList();
                this.typeList = typeList;
                // An empty or missing list leaves the spinner untouched. The rebuild at the end of
                // this method still calls updateAssetType, which then hides the row.
                if (typeList != null && typeList.size() > 0) {
                    updateAssetType();
                }
            }
        } else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
            if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
                // The cast assumes the result list is an ArrayList.
                workOrderForms = (ArrayList<ParcelableMobiForm>) ((ListQueryResultsDTO) queryResult).getList();
                if (workOrderForms != null) {
                    updateDefaultForms();
                }
            } else {
                showToast(0, getResources().getString(R.string.get_customer_forms_failed));
            }
        } else {
            super.updateFields(queryResult);
        }
        updateFields();
    }

    /**
     * Rebuilds the whole form: it clears fieldListTable, creates a new fieldViewMap and adds one
     * row per field id in the device add order. Views from the previous build are dropped, so
     * entered values are lost on each rebuild. It also recreates the two footer buttons.
     */
    @Override
    public void updateFields() {
        countryList = getCountryList();
        fieldListTable = (TableLayout) findViewById(R.id.field_list_table);

        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        // Without a stored add order for this entity type, the table stays empty and only the
        // footer is built.
        EntityFieldSelectionDTO addOrderDto = application.getEntityFieldSeleciton(entityTypeId);
        long countryId = 0;
        if (application.getDefaultCountryId() > 0) {
            countryId = application.getDefaultCountryId();
        }

        this.fieldListTable.removeAllViews();

        this.fieldViewMap = new HashMap<Integer, View>();
        if (addOrderDto != null && addOrderDto.getDeviceAddOrder() != null && !addOrderDto.getDeviceAddOrder().isEmpty()) {
            List<Integer> fieldList = getFieldIdList(addOrderDto.getDeviceAddOrder());
            for (Integer id : fieldList) {

                // The factory can return null or a field type of another entity. Those ids are
                // skipped.
                EntityFieldTypeInterface obj = EntityFieldTypeInterfaceFactory.createEntityFieldTypeInterface(this.entityTypeId, 0, id);

                if (obj != null && (obj instanceof AssetEntityFieldTypeBO)) {
                    AssetEntityFieldTypeBO field = (AssetEntityFieldTypeBO) obj;

                    // Custom fields get a row only for id 9. Other custom ids add nothing to the
                    // table or to fieldViewMap.
                    if (field.getDataType() == EntityFieldDataTypeBO.CUSTOM) {
                        // custom field 9 is the asset type selector
                        if (field.getId() == 9) {

                            // This row is built by hand because the spinner must be kept in
                            // typeSpinner and typeRow so that updateAssetType can fill it or hide
                            // it later.
                            TableRow row = new TableRow(this);
                            TableLayout.LayoutParams rowParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                            rowParams.setMargins(4, 4, 4, 4);
                            row.setLayoutParams(rowParams);
                            row.setWeightSum(1.0f);

                            TextView txt = new TextView(this);
                            txt.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, fieldLabelWidth));
                            txt.setSingleLine(false);
                            txt.setTextSize(14f);
                            txt.setText(getResources().getString(field.getResourceId()));
                            row.addView(txt);

                            typeSpinner = new Spinner(this);
                            typeSpinner.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, fieldEditWidth));
                            row.addView(typeSpinner);
                            this.typeRow = row;
                            // Called before the row is added to the table. If typeList is still
                            // empty, the row is hidden and the default forms are redrawn from
                            // assetTypeId.
                            updateAssetType();
                            this.fieldViewMap.put(field.getId(), typeSpinner);

                            this.fieldListTable.addView(row);
                        }
                    } else {
                        // A category field adds two rows: the category spinner, which is
                        // registered in fieldViewMap, and a sub-category spinner, which is not
                        // registered and is read separately by the add button.
                        if (field.getDataType() == EntityFieldDataTypeBO.CATEGORY) {
                            TableRow row = createRow();
                            addFieldLabel(field, row);

                            this.categoryRow = row;
                            this.categorySpinner = new Spinner(this);
                            this.categorySpinner.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, fieldEditWidth));
                            row.addView(this.categorySpinner);
                            this.fieldViewMap.put(field.getId(), this.categorySpinner);
                            fieldListTable.addView(row);

                            this.subCategoryRow = createRow();
                            addFieldLabel(getResources().getString(R.string.add_ip_sub_category), this.subCategoryRow);

                            this.subCategorySpinner = new Spinner(this);
                            this.subCategorySpinner.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, fieldEditWidth));
                            this.subCategoryRow.addView(this.subCategorySpinner);
                            fieldListTable.addView(this.subCategoryRow);

                            updateCategory();
                        } else {
                            // addField from the base screen builds the label and editor for any
                            // other data type.
                            TableRow row = addField(field);
                            fieldListTable.addView(row);
                        }
                    }
                }
            }
        }

        // Slot 0 is the cancel button and slot 1 the save button. The save label shows edit when
        // an existing asset is being edited.
        footerItems = new FooterItem[2];
        int addResId = R.string.icon_text_add;
        if (this.installedProduct != null) {
            addResId = R.string.icon_text_edit;
        }
        footerItems[0] = new FooterItem(getDrawableId("back_selector", R.drawable.back_selector), PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_cancel, OnClickListenerUtil.createBackViewOnClickListener(this));
        footerItems[1] = new FooterItem(getDrawableId("add_selector", R.drawable.add_selector), PrivateLabelConstantsBO.ADD.getName(), addResId, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When editing, a copy of the original asset is filled in so that values not shown
                // on screen are kept. Otherwise an empty product is used.
                ParcelableInstalledProduct installedProduct = new ParcelableInstalledProduct();
                if (AddAssetFieldSelectionActivity.this.installedProduct != null) {
                    installedProduct = AddAssetFieldSelectionActivity.this.installedProduct.copy();
                }
                if (fieldViewMap != null) {
                    // Only views registered in fieldViewMap are read. An EditText gives its text.
                    // A Spinner gives its selected AdapterItem, and a spinner with no selection
                    // leaves that field unchanged.
                    for (int fieldId : fieldViewMap.keySet()) {
                        View view = fieldViewMap.get(fieldId);

                        AssetEntityFieldTypeBO field = AssetEntityFieldTypeBO.findByID(fieldId);
                        if (view != null) {

                            if (view instanceof EditText) {
                                installedProduct.setFieldValue(field, ((EditText) view).getText().toString());
                            } else if (view instanceof Spinner) {
                                AdapterItem item = (AdapterItem) ((Spinner) view).getSelectedItem();

                                if (item != null) {
                                    installedProduct.setFieldSpinnerValue(field, item);
                                }
                            }
                        }
                    }
                }

                // The sub-category is not in fieldViewMap, so its selected id and name are copied
                // here. Selecting "none" stores id 0.
                if (subCategorySpinner != null) {
                    AdapterItem item = (AdapterItem) subCategorySpinner.getSelectedItem();
                    if (item != null) {
                        installedProduct.setSubCategoryId(item.getId());
                        installedProduct.setSubCategoryName(item.getName());
                    }
                }

                if (entityImageId != null && !entityImageId.isEmpty()) {
                    // A non-numeric image id is stored as 0 by the default of getLongValue.
                    installedProduct.setImgId(StringUtil.getLongValue(entityImageId, 0l));
                }

                // The forms are saved into defaultFilledFormList before the list is attached, so
                // the product carries the values entered in them.
                saveForms(defaultFilledFormList);
                installedProduct.setDefaultFilledFormList(defaultFilledFormList);
                // workOrderId is 0 when the caller passed no workOrderId extra. In that case a
                // customer extra links the asset to that customer.
                if (workOrderId == 0l && customer != null) {
                    addCustomerInstalledProduct(installedProduct, customer.getCustomerId());
                } else {
                    addInstalledProduct(installedProduct, workOrderId);
                }
            }
        });
        createFooter();
    }


    /**
     * Shows the type row only when types were loaded and no type was fixed by assetTypeId.
     * Otherwise it hides the row and redraws the default forms from assetTypeId. Does nothing
     * before updateFields has created typeRow.
     */
    public void updateAssetType() {
        if (this.typeRow != null) {
            if (this.typeList != null && this.typeList.size() > 0 && assetTypeId <= 0) {
                this.typeRow.setVisibility(View.VISIBLE);
            } else {
                this.typeRow.setVisibility(View.GONE);
                updateDefaultForms();
            }
            if (this.typeList != null && this.typeList.size() > 0 && assetTypeId <= 0) {
                ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, R.layout.spinner_layout);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                // Preselects the edited asset's type. For example, with type ids [3, 7, 9] and an
                // asset of type 7, position becomes 1. With no asset, or no matching id, position
                // stays 0.
                long typeId = 0;
                int position = 0;
                int i = 0;

                if (this.installedProduct != null) {
                    typeId = this.installedProduct.getTypeId();
                }
                for (ParcelableIdName type : this.typeList) {
                    adapter.add(new AdapterItem(type.getId(), type.getName()));
                    if (type.getId() == typeId) {
                        position = i;
                    }
                    i++;
                }

                typeSpinner.setAdapter(adapter);
                typeSpinner.setSelection(position);
                // Each type selection redraws the default forms, because which forms apply depends
                // on the selected type id.
                typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        updateDefaultForms();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null on devices without NFC. Then no dispatch is set up.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (nfcAdapter != null) {
            // FLAG_ACTIVITY_SINGLE_TOP sends the tag intent to onNewIntent of this running
            // instance instead of starting a new one. With null filters and tech lists, every tag
            // arrives as ACTION_TAG_DISCOVERED.
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_IMMUTABLE);
            Log.d("MobiDebug", "enabling the nfcAdapter.foregroundDispatch");
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Foreground dispatch must be turned off before the activity leaves the foreground. The
        // Android NFC API requires this call in onPause.
        if (nfcAdapter != null) {
            Log.d("MobiDebug", "disabling the nfcAdapter.foregroundDispatch");
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only tag-discovered intents are handled, which matches the wildcard dispatch set up in
        // onResume.
        if (intent != null && NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
            Tag nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (nfcTag != null) {
                // Ndef.get returns null for tags that have no NDEF support. Any exception while
                // connecting, reading the id or closing ends in the catch below, and the tag is
                // ignored.
                Ndef ndef = Ndef.get(nfcTag);
                try {
                    ndef.connect();
                    // The raw tag id bytes are turned into a hex string.
                    String tagId = StringUtil.bin2hex(nfcTag.getId());
                    if (tagId != null && tagId.length() > 0) {
                    }
                    ndef.close();
                } catch (Throwable t) {
                }
            }
        }
    }

    /**
     * Rebuilds the default forms for the current asset type. It clears defaultFilledFormList and
     * the custom properties table, then adds every default form whose holder ref id is 0 (any
     * type) or equal to the type id. If the layout lacks that table, the list is left empty.
     */
    @Override
    public void updateDefaultForms() {
        defaultFilledFormList.clear();
        customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_edit_custom_properties_table);
        if (customPropertiesTableLayout != null) {
            customPropertiesTableLayout.removeAllViews();
            generateFormAndFieldMaps();


            // The type id comes from assetTypeId, but a selection in a loaded type spinner
            // replaces it.
            long typeId = assetTypeId;
            if (this.typeList != null && this.typeList.size() > 0 && typeSpinner != null) {
                AdapterItem item = (AdapterItem) typeSpinner.getSelectedItem();
                if (item != null) {
                    typeId = item.getId();
                }
            }
            if (workOrderForms != null) {
                Set<Long> formSet = new HashSet<Long>();
                for (ParcelableMobiForm form : workOrderForms) {
                    Log.e("MobiDebug", "form id found for default forms " + form.getId() + " " + form.isDefaultFlag() + " " + form.getHolderRefId());
                    // Example: default forms with holder refs 0, 7 and 3 and a type id of 7 give
                    // the first two. formSet makes sure a form id that repeats in workOrderForms
                    // is rendered only once.
                    if (form.isDefaultFlag() && (form.getHolderRefId() == 0l || form.getHolderRefId() == typeId) && !formSet.contains(form.getId())) {
                        ParcelableFilledForm filledForm = form.createEmptyFilledForm();
                        // When editing, the asset's saved filled form with the same form id
                        // replaces the empty one, so earlier answers show again. If there are
                        // several matches, the last one wins.
                        if (installedProduct != null && installedProduct.getDefaultFilledFormList() != null) {
                            for (ParcelableFilledForm fForm : installedProduct.getDefaultFilledFormList()) {
                                if (fForm.getFormId() == form.getId()) {
                                    filledForm = fForm;
                                }
                            }
                        }

                        defaultFilledFormList.add(filledForm);
                        formSet.add(form.getId());
                        createForm(filledForm, customPropertiesTableLayout, "", this);
                    }
                }
            }
        }
    }

    /**
     * Hides both category rows when no categories are loaded. Otherwise it shows the category row,
     * keeps the sub-category row hidden until a selection, and fills the spinner with a "none"
     * entry followed by the categories.
     */
    @Override
    public void updateCategory() {
        Log.e("MobiDebug", " in updateCategory ");
        if (this.categoryRow != null) {
            if (this.productCategoryList != null && this.productCategoryList.size() > 0) {
                this.categoryRow.setVisibility(View.VISIBLE);
                this.subCategoryRow.setVisibility(View.GONE);
            } else {
                this.categoryRow.setVisibility(View.GONE);
                this.subCategoryRow.setVisibility(View.GONE);
                return;
            }
            Log.e("MobiDebug", " in updateCategory " + this.productCategoryList.size());
            // The adapter is replaced on every call, so the list and the selection always match
            // the current productCategoryList.
            if (this.categorySpinner != null) {
                final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
                statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                statusTypeAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_category_none)));
                this.categorySpinner.setAdapter(statusTypeAdapter);

                if (this.productCategoryList != null && this.productCategoryList.size() > 0) {
                    // position 0 holds the "none" entry
                    int index = 1;
                    // i stays 0 ("none") unless the edited asset's category is found. For example,
                    // with category ids [10, 20] and an asset in category 20, i becomes 2.
                    int i = 0;
                    long categoryId = 0;
                    if (installedProduct != null) {
                        categoryId = installedProduct.getCategoryId();
                    }
                    for (ParcelableProductCategory category : this.productCategoryList) {
                        statusTypeAdapter.add(new AdapterItem(category.getProductCategoryId(), category.getName()));
                        if (category.getProductCategoryId() == categoryId) {
                            i = index;
                        }
                        index++;
                    }
                    this.categorySpinner.setSelection(i);
                }

                this.categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The item's id is 0 for "none", which hides the sub-category row, or a
                        // category id, which fills that row.
                        AdapterItem item = (AdapterItem) statusTypeAdapter.getItem(position);

                        updateSubCategory(item.getId());
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
            }
        }
    }

    /**
     * A positive id shows the sub-category row with a "none" entry plus that category's
     * sub-categories. An id of 0 hides the row. An id of -1 shows the row but leaves its current
     * adapter as it is.
     */
    private void updateSubCategory(long categoryId) {
        // Returns null when the id matches no category. The row is then shown with only the "none"
        // entry.
        final List<ParcelableProductSubCategory> subCategoryList = getSubCategories(categoryId);
        if (this.subCategorySpinner != null) {
            if (categoryId > 0) {
                this.subCategoryRow.setVisibility(View.VISIBLE);
                final ArrayAdapter<AdapterItem> statusTypeAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
                statusTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                statusTypeAdapter.add(new AdapterItem(0, getResources().getString(R.string.product_sub_category_none)));
                this.subCategorySpinner.setAdapter(statusTypeAdapter);

                if (subCategoryList != null && subCategoryList.size() > 0) {
                    // position 0 holds the "none" entry
                    int index = 1;
                    // Preselects the edited asset's sub-category using the same offset by one as
                    // updateCategory. With no match, position 0 ("none") is selected.
                    int i = 0;
                    long subCategoryId = 0;
                    if (installedProduct != null) {
                        subCategoryId = installedProduct.getSubCategoryId();

                    }
                    for (ParcelableProductSubCategory category : subCategoryList) {
                        statusTypeAdapter.add(new AdapterItem(category.getProductSubCategoryId(), category.getName()));
                        if (category.getProductSubCategoryId() == subCategoryId) {
                            i = index;
                        }
                        index++;
                    }
                    this.subCategorySpinner.setSelection(i);
                }

                this.subCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        AdapterItem item = (AdapterItem) statusTypeAdapter.getItem(position);
                        long updatedSubCategoryId = 0;
                        if (item != null) {
                            updatedSubCategoryId = item.getId();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }

                });
            } else if (categoryId == 0) {
                this.subCategoryRow.setVisibility(View.GONE);
            } else if (categoryId == -1) {
                this.subCategoryRow.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Returns the sub-category list of the first category whose id matches, or null when
     * categories are not loaded or none match. The list is returned as the category holds it,
     * without a copy.
     */
    private List<ParcelableProductSubCategory> getSubCategories(long categoryId) {
        if (this.productCategoryList != null && this.productCategoryList.size() > 0) {
            for (ParcelableProductCategory category : this.productCategoryList) {
                if (category.getProductCategoryId() == categoryId) {
                    return category.getSubCategoryList();
                }
            }
        }
        return null;
    }


}
