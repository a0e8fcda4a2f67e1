/*
 * Shows the documents attached to one business record, grouped by folder. createUI reads whichever
 * record arrives in the intent extras, builds the title and calls getDocuments, which sends one
 * asynchronous query; the answer returns through updateFields, which stores the documents and
 * calls updateList. updateList either shows folders, taken from a folder query or derived from the
 * documents, or hands all documents to DocumentListActivity and closes itself when there are none.
 * The record fields set in createUI are read again by the query builder, the action menu and
 * setEntityToIntent, and each of these picks one record by its own fixed priority.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDocumentFolder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableExpense;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTask;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DocumentFolderListActivity extends BaseActivity {

// ==============================
// Fields
// ==============================

    private ArrayList<ParcelableDocument> documents = null;
    /**
     * Looked up in updateList each time document results arrive; updateDocumentFolderList calls
     * setAdapter on it, so it must be found before that method runs.
     */
    private ListView listView = null;
    /**
     * createUI may fill several of these record fields when several extras are present, but
     * getDocuments and setEntityToIntent each act only on the first non-null one in their own
     * order.
     */
    private ParcelableWorkOrder workOrder = null;
    private ParcelableTask task = null;
    private ParcelableCustomer customer = null;
    private ParcelableSalesOrder salesOrder = null;
    private ParcelableGenericEntity genericEntity = null;
    private ParcelableInstalledProduct installedProduct = null;
    private ParcelableProduct product = null;
    private ParcelableProject project = null;
    /**
     * Filled from either the salesReturn or the salesOrderReturn extra; both keys share this one
     * field.
     */
    private ParcelableSalesReturn salesOrderReturn = null;
    private ParcelableExpense expense = null;
    /**
     * Any other record type, used together with entityTypeId, which is read from the extras rather
     * than fixed in code.
     */
    private ParcelableBaseEntity entity = null;
    /**
     * Type id of the last matching extra checked in createUI, or 0 when none matched; it is also
     * stamped on the added none folder.
     */
    private int entityTypeId = 0;
    private long entityId = 0L;
    /**
     * Folders returned by the folder query, with the none folder appended; while it is null or
     * empty, updateList derives folders from the documents instead.
     */
    private List<ParcelableDocumentFolder> documentFolderList = null;

// ==============================
// Constructors
// ==============================

    public DocumentFolderListActivity() {
    }

// ==============================
// Methods
// ==============================

    @Override
    public void createUI() {
        // Each extra key is checked in turn, so when several are present each one prefixes the
        // title and the last one decides entityTypeId; for example, with task 12 and a customer
        // present, the title becomes the shortened customer name, then the task label and 12, then
        // the base title, and the type is CUSTOMER.
        layoutId = R.layout.document_folder_list;
        title = getResources().getString(R.string.document_list_title);
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            // The work order is the only record read through a helper, and it is the only one
            // typed with RalmeToEntityType rather than EntityType.
            workOrder = getWorkOrderFromExtrasNoDefault(extras);
            if (workOrder != null) {
                title = getResources().getString(R.string.work_order_short_title) + " " + workOrder.getDisplayNumber() + ":" + title;
                entityTypeId = RalmeToEntityType.WORKORDER.getId();
            }
            if (extras.containsKey("task")) {
                task = extras.getParcelable("task");
                title = getResources().getString(R.string.task_short_title) + " " + task.getTaskId() + ":" + title;
                entityTypeId = EntityType.TASK.getId();
            }
            if (extras.containsKey("customer")) {
                customer = extras.getParcelable("customer");
                // Free-text names are passed through shortenString with a limit of 15 so the
                // prefix stays short, while numeric ids are used in full.
                title = StringUtil.shortenString(customer.getCustomerName(), 15) + ":" + title;
                entityTypeId = EntityType.CUSTOMER.getId();
            }
            if (extras.containsKey("salesOrder")) {
                salesOrder = extras.getParcelable("salesOrder");
                title = salesOrder.getSalesOrderId() + ":" + title;
                entityTypeId = EntityType.SALES_ORDER.getId();
            }
            // The salesReturn and salesOrderReturn keys load the same field but record different
            // type ids.
            if (extras.containsKey("salesReturn")) {
                salesOrderReturn = extras.getParcelable("salesReturn");
                title = String.valueOf(salesOrderReturn.getSalesOrderReturnId()) + ":" + title;
                entityTypeId = EntityType.SALES_RETURN.getId();
            }
            if (extras.containsKey("salesOrderReturn")) {
                salesOrderReturn = extras.getParcelable("salesOrderReturn");
                title = String.valueOf(salesOrderReturn.getSalesOrderReturnId()) + ":" + title;
                entityTypeId = EntityType.SALES_ORDER_RETURN.getId();
            }
            if (extras.containsKey("genericEntity")) {
                genericEntity = extras.getParcelable("genericEntity");
                title = String.valueOf(genericEntity.getGenericEntityId()) + ":" + title;
                entityTypeId = EntityType.GENERIC_ENTITY.getId();
            }
            if (extras.containsKey("installedProduct")) {
                installedProduct = extras.getParcelable("installedProduct");
                title = String.valueOf(installedProduct.getInstalledProductId()) + ":" + title;
                entityTypeId = EntityType.INSTALLED_PRODUCT.getId();
            }
            if (extras.containsKey("product")) {
                product = extras.getParcelable("product");
                title = StringUtil.shortenString(product.getName(), 15) + ":" + title;
                entityTypeId = EntityType.PRODUCT.getId();
            }
            if (extras.containsKey("project")) {
                project = extras.getParcelable("project");
                // Unlike the other records, the project name is appended after the title with no
                // separator.
                title = title + project.getName();
                entityTypeId = EntityType.PROJECT.getId();
            }
            if (extras.containsKey("expense")) {
                expense = extras.getParcelable("expense");
                title = StringUtil.shortenString(expense.getDescription(), 15) + ":" + title;
                entityTypeId = EntityType.EXPENSE.getId();
            }
            if(extras.containsKey("entity")) {
                entity = extras.getParcelable("entity");
                // The type id comes from the extras; Bundle.getInt yields 0 when the key is
                // absent.
                entityTypeId = extras.getInt("entityTypeId");
                title = StringUtil.shortenString(entity.getName(), 15) + ":" + title;
            }
        }
        // The layout is set before the query starts so that updateList, reached when results
        // return, can find R.id.document_list in it.
        setContentView(layoutId);
        getDocuments();
    }

    /**
     * Asks for the folder definitions of the record's entity type; the answer arrives in
     * updateFields as QUERY_GET_DOCUMENT_FOLDERS. A work order sends the WORKORDER id, and every
     * other record sends entityTypeId as set in createUI.
     */
    private void getDocumentFolders() {
        Log.e("MobiDebug", "Get Document Folders");
        BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_DOCUMENT_FOLDERS);
        if (workOrder != null) {
            queryRequestDTO.addAttribute("entityTypeId", RalmeToEntityType.WORKORDER.getId());
        } else {
            queryRequestDTO.addAttribute("entityTypeId", entityTypeId);
        }
        new BaseAsyncTask(this).execute(queryRequestDTO);
    }

    /**
     * Builds one documents query for the first non-null record in this order: work order, task,
     * customer, sales order, generic entity, project, installed product, return, product, expense,
     * entity. The first four use dedicated query types keyed by their own id; the rest use the
     * entity query with entityId and entityTypeId. Called from createUI and from the refresh
     * action.
     */
    private void getDocuments() {
        //always get all the documents
        BaseQueryRequestDTO queryRequestDTO = null;
        if (workOrder != null) {
            queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_DOCUMENTS);
            queryRequestDTO.addAttribute("workOrderId", workOrder.getWorkOrderId());
        } else if(task != null) {
            queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TASK_DOCUMENTS);
            queryRequestDTO.addAttribute("taskId", task.getTaskId());
        } else if(customer != null) {
            queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_DOCUMENTS);
            queryRequestDTO.addAttribute("customerId", customer.getCustomerId());
        } else if(salesOrder != null) {
            queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALESORDER_DOCUMENTS);
            queryRequestDTO.addAttribute("salesOrderId", salesOrder.getSalesOrderId());
        } else if(genericEntity != null){
            queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS);
            queryRequestDTO.addAttribute("entityId", genericEntity.getGenericEntityId());
            queryRequestDTO.addAttribute("entityTypeId", EntityType.GENERIC_ENTITY.getId());
        } else if(project != null){
            queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS);
            queryRequestDTO.addAttribute("entityId", project.getProjectId());
            queryRequestDTO.addAttribute("entityTypeId", EntityType.PROJECT.getId());
        } else if(installedProduct != null) {
            queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS);
            queryRequestDTO.addAttribute("entityId", installedProduct.getInstalledProductId());
            queryRequestDTO.addAttribute("entityTypeId", EntityType.INSTALLED_PRODUCT.getId());
        } else if(salesOrderReturn != null) {
            queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS);
            queryRequestDTO.addAttribute("entityId", salesOrderReturn.getSalesOrderReturnId());
            // A return linked to a sales order (id above 0) is queried as SALES_ORDER_RETURN and
            // otherwise as SALES_RETURN; the record decides this, not the extra key that carried
            // it.
            if(salesOrderReturn.getSalesOrderId() > 0L) {
                queryRequestDTO.addAttribute("entityTypeId", EntityType.SALES_ORDER_RETURN.getId());
            } else {
                queryRequestDTO.addAttribute("entityTypeId", EntityType.SALES_RETURN.getId());
            }
        } else if(product != null) {
            queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS);
            queryRequestDTO.addAttribute("entityId", product.getProductId());
            queryRequestDTO.addAttribute("entityTypeId", EntityType.PRODUCT.getId());
        } else if(expense != null) {
            queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS);
            queryRequestDTO.addAttribute("entityId", expense.getExpenseId());
            queryRequestDTO.addAttribute("entityTypeId", EntityType.EXPENSE.getId());
        } else if(entity != null) {
            queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS);
            queryRequestDTO.addAttribute("entityId", entity.getEntityId());
            queryRequestDTO.addAttribute("entityTypeId", entityTypeId);
        }
        // With no record in the extras no query is sent, so updateFields and updateList are not
        // reached from here.
        if(queryRequestDTO != null) {
            new BaseAsyncTask(this).execute(queryRequestDTO);
        }
    }

    /**
     * Derives folders from the documents: one folder per distinct positive folder id, named and
     * typed after the first document seen with that id, in first-seen order. Documents with folder
     * id 0 or less add no folder. For example, folder ids 5, 5, 0, 7 give folders 5 and 7 plus the
     * none folder. A null or empty list, or one with no positive ids, gives an empty list, which
     * callers treat as having no folders.
     */
    public List<ParcelableDocumentFolder> getDocumentFolderList(List<ParcelableDocument> documentList) {
        List<ParcelableDocumentFolder> parcelableDocumntFolderList = new ArrayList<ParcelableDocumentFolder>();
        // Holds folder ids, not document ids; it keeps a second document in the same folder from
        // adding a duplicate entry.
        Set<Long> documentIdSet = new HashSet<Long>();
        boolean foundFolder = false;

        if (documentList != null) {
            for (ParcelableDocument document : documentList) {
                if(document.getFolderId() > 0L && !documentIdSet.contains(document.getFolderId())) {
                    ParcelableDocumentFolder documentFolder = new ParcelableDocumentFolder();
                    documentFolder.setFolderName(document.getFolderName());
                    documentFolder.setEntityTypeId(document.getEntityTypeId());
                    documentFolder.setDocumentFolderId(document.getFolderId());
                    parcelableDocumntFolderList.add(documentFolder);
                    documentIdSet.add(document.getFolderId());
                    foundFolder = true;
                }
            }
        }
        // once any folder exists, add a "none" folder for the documents without one
        if(foundFolder) {
            // The none folder takes the activity's entityTypeId, and its folder id is left at
            // whatever ParcelableDocumentFolder defaults to.
            ParcelableDocumentFolder documentFolder = new ParcelableDocumentFolder();
            documentFolder.setFolderName(getResources().getString(R.string.none));
            documentFolder.setEntityTypeId(entityTypeId);
            parcelableDocumntFolderList.add(documentFolder);
        }
        return parcelableDocumntFolderList;
    }

    /**
     * A null or empty list skips this screen: the record and all documents go to
     * DocumentListActivity and this activity finishes, so back navigation does not return here.
     * Otherwise the folders are shown, and a tap opens DocumentListActivity with the chosen folder
     * and the full document list, leaving this screen on the stack.
     */
    public void updateDocumentFolderList(List<ParcelableDocumentFolder> parcelableDocumntFolderList) {
        Log.e("MobiDebug", "in updateDocumentFolderList()");
        if (parcelableDocumntFolderList == null || parcelableDocumntFolderList.isEmpty()){
            Intent intent = new Intent(getApplicationContext(), DocumentListActivity.class);
            setEntityToIntent(intent);
            intent.putParcelableArrayListExtra("documents", documents);
            startActivity(intent);
            finish();
        } else {
            Log.e("MobiDebug", "in updateDocumentFolderList() size " + parcelableDocumntFolderList.size());
            // Declared final so the click listener can read the tapped folder from the same
            // adapter the list shows.
            final DocumentFolderListAdapter adapter = new DocumentFolderListAdapter(parcelableDocumntFolderList, this);
            listView.setAdapter(adapter);
            listView.setTextFilterEnabled(true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() { // list item
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    ParcelableDocumentFolder documentFolder = (ParcelableDocumentFolder) adapter.getItem(index);
                    if(documentFolder != null) {
                        Intent intent = new Intent(getApplicationContext(), DocumentListActivity.class);
                        intent.putExtra("documentFolder", documentFolder);
                        intent.putParcelableArrayListExtra("documents", documents);
                        setEntityToIntent(intent);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Runs after document results arrive. A non-empty folder list from the folder query takes
     * precedence; otherwise folders are derived from the current documents.
     */
    public void updateList() {
        listView = ((ListView) findViewById(R.id.document_list));
        if (documentFolderList != null && !documentFolderList.isEmpty()) {
            updateDocumentFolderList(documentFolderList);
        } else {
            List<ParcelableDocumentFolder> parcelableDocumntFolderList = getDocumentFolderList(documents);
            // Same forwarding as updateDocumentFolderList makes for an empty list, done here
            // directly.
            if(parcelableDocumntFolderList == null || parcelableDocumntFolderList.isEmpty()) {
                Intent intent = new Intent(getApplicationContext(), DocumentListActivity.class);
                setEntityToIntent(intent);
                intent.putParcelableArrayListExtra("documents", documents);
                startActivity(intent);
                finish();
            } else {
            updateDocumentFolderList(parcelableDocumntFolderList);
            }
        }
    }

    @Override
    public void updateFields(BaseQueryResultsDTO result) {
        // Any of the five document query types replaces documents with a new list, so a refresh
        // never adds to old results; a null result list leaves it empty, and updateList then
        // forwards straight to DocumentListActivity.
        if(result.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_DOCUMENTS ||
                result.getQueryType() == QueryTypeEnum.QUERY_GET_TASK_DOCUMENTS ||
                result.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_DOCUMENTS ||
                result.getQueryType() == QueryTypeEnum.QUERY_GET_SALESORDER_DOCUMENTS ||
                result.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS) {
        this.queryResult = result;
        ListQueryResultsDTO bQueryResultsDTO = (ListQueryResultsDTO) result;
        documents = new ArrayList<ParcelableDocument>();
        if(bQueryResultsDTO.getList() != null) {
                documents.addAll(bQueryResultsDTO.getList());
        }
                updateList();
        } else if (result.getQueryType() == QueryTypeEnum.QUERY_GET_DOCUMENT_FOLDERS) {
            this.queryResult = result;
            ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) result;
            if (listQueryResultsDTO.getList() != null) {
                documentFolderList = listQueryResultsDTO.getList();
                // Folder results count only when non-empty: a none folder with id 0 and the
                // current entity type is appended to the returned list so that documents without a
                // folder stay reachable. An empty or null answer changes nothing on screen.
                if(documentFolderList != null && documentFolderList.size() > 0) {
                    ParcelableDocumentFolder documentFolder = new ParcelableDocumentFolder();
                    documentFolder.setDocumentFolderId(0L);
                    documentFolder.setEntityTypeId(entityTypeId);
                    documentFolder.setFolderName(getResources().getString(R.string.none));
                    documentFolderList.add(documentFolder);
                    updateDocumentFolderList(documentFolderList);
                }
            }
        }
        // The action menu is rebuilt after every result, whatever its query type.
        createActionMenu();
    }

    @Override
    public void createActionMenu() {
        // Three slots: refresh at 0, then camera and microphone actions fill from index 1 in that
        // order, so without a camera the audio action takes slot 1. Slots not filled stay null.
        actionMenuItems = new ActionMenuItem[3];
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
            public void onClick(View v) {
                getDocuments();
            }
        });
        boolean canEditCustomer = true;
        // A customer with a positive status type id can receive documents only when the
        // application allows editing that status; any other case counts as editable.
        if(customer != null && customer.getCustomerStatusTypeId() > 0L) {
            canEditCustomer = application.canEditCustomerWithStatus(customer.getCustomerStatusTypeId());
        }
        // adding documents requires the add-document permission of the work order or customer
        if(canEditCustomer && ((workOrder == null) || (application.hasAccessTo(ActionTypeBO.ADD_WORKORDER_DOCUMENT))) &&
                ((customer == null) || (application.hasAccessTo(ActionTypeBO.ADD_CUSTOMER_DOCUMENT)))) {
            PackageManager packageManager = getPackageManager();
            int index = 1;
            boolean hasCamera = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
            if(hasCamera) {
                actionMenuItems[index] = new ActionMenuItem(getDrawableId("image_over", R.drawable.image),
                        PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_image, new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(DocumentFolderListActivity.this, ImageCaptureActivity.class);
                        setEntityToIntent(intent);
                        startActivity(intent);
                    }
                });
                // Advancing only after a camera item is what lets the audio item take slot 1 or 2.
                index += 1;
            }
            boolean hasMicrophone = (packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE));
            if (hasMicrophone) {
                actionMenuItems[index] = new ActionMenuItem(getDrawableId("doc_audio_over", R.drawable.doc_video),
                        PrivateLabelConstantsBO.AUDIO.getName(), R.string.icon_text_audio, new View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(DocumentFolderListActivity.this, AudioCaptureActivity.class);
                        setEntityToIntent(intent);
                        startActivity(intent);
                    }
                });
            }
        }
        // Called after the items are set so the base class works with the filled array.
        super.createActionMenu();
    }

    /**
     * Forwards one record, the first non-null in this order: work order, task, customer, sales
     * order, generic entity, installed product, return, product, project, expense, entity. Project
     * comes after installed product, return and product here, unlike in getDocuments. A return
     * always travels under the salesOrderReturn key, whichever key brought it in, and an entity
     * brings its entityTypeId with it.
     */
    private void setEntityToIntent(Intent intent) {
        if(workOrder != null) {
            setWorkOrderIntent(intent, workOrder);
        } else if(task != null) {
            intent.putExtra("task", task);
        } else if(customer != null) {
            intent.putExtra("customer", customer);
        } else if(salesOrder != null) {
            intent.putExtra("salesOrder", salesOrder);
        } else if(genericEntity != null){
            intent.putExtra("genericEntity", genericEntity);
        } else if(installedProduct != null) {
            intent.putExtra("installedProduct", installedProduct);
        } else if(salesOrderReturn != null) {
            intent.putExtra("salesOrderReturn", salesOrderReturn);
        } else if(product != null) {
            intent.putExtra("product", product);
        } else if(project != null){
            intent.putExtra("project", project);
        } else if(expense != null) {
            intent.putExtra("expense", expense);
        } else if(entity != null) {
            intent.putExtra("entity", entity);
            intent.putExtra("entityTypeId", entityTypeId);
        }
    }

    /**
     * Only the work order id goes into the intent; the full work order object is stored on the
     * application object instead.
     */
    @Override
    public void setWorkOrderIntent(Intent intent, ParcelableWorkOrder workOrder) {
        RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
        intent.putExtra("workOrderId", workOrder.getWorkOrderId());
        application.setWorkOrder(workOrder);
    }
}
