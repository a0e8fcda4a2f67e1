/*
 * Shows the documents attached to one selected record, such as a work order, task, customer, sales
 * order, return, product, project, expense or generic entity, and lets the user open a document or
 * capture a new image or audio document for that record. createUI reads the selected record and
 * any preloaded document list from the launching Intent's extras. With a preloaded list it draws
 * at once; otherwise getDocuments builds a query for the first non-null record and runs it in a
 * BaseAsyncTask. updateFields accepts results of the document query types, stores them in
 * documents and calls updateList, which derives the folder list, filters by the selected folder
 * and wires the list and the add button. The selected record is forwarded the same way to
 * ImageViewActivity, ImageCaptureActivity and AudioCaptureActivity, and work orders are passed as
 * an id plus application state.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralmeto.device.common.dto.EntityType;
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

/**
 * Activity for the Document list screen.
 */
public class DocumentListActivity extends BaseActivity {

	/**
	 * The list of documents.
	 */
	private List<ParcelableDocument> documents = null;

	/**
	 * The ListView of documents.
	 */
	private ListView listView = null;

	/**
	 * The add icon button.
	 */
	private Button addButton;

	/**
	 * The workOrder that is currently selected
	 */
	private ParcelableWorkOrder workOrder = null;

	/**
	 * The task that is currently selected
	 */
	private ParcelableTask task = null;

	/**
	 * The customer that is currently selected
	 */
	private ParcelableCustomer customer = null;

	/**
	 * Sales Order that is currently selected
	 */
	private ParcelableSalesOrder salesOrder = null;

	/**
	 * Generic Entity that is currently selected
	 */
	private ParcelableGenericEntity genericEntity = null;
	
	/**
	 * Installed Product that is currently selected
	 */
	private ParcelableInstalledProduct installedProduct = null;
	
	/**
	 * Product that is currently selected.
	 */
	private ParcelableProduct product = null;
	
	/**
	 * Project that is currently selected.
	 */
	private ParcelableProject project = null;
	
	/**
	 * SalesReturn that is currently selected.
	 */
	private ParcelableSalesReturn salesOrderReturn = null;

	/**
	 * Selected expense. Like the other record fields, it stays null unless its key is in the
	 * extras. When several are set, the first non-null field in each if/else chain decides the
	 * query and the extras passed on.
	 */
	private ParcelableExpense expense = null;
	/**
	 * Record of any type, paired with entityTypeId. It is checked last in every chain, so it is
	 * used only when no typed record field is set.
	 */
	private ParcelableBaseEntity entity = null;
	/**
	 * Type id that goes with entity. It is read only when the "entity" key is present, so
	 * otherwise it keeps its default of 0.
	 */
	private int entityTypeId = 0;

	
	/**
	 * The document folder that is selected
	 */
	private ParcelableDocumentFolder documentFolder;
	
	/**
	 * Document Folder List
	 */
	private ArrayList<ParcelableDocumentFolder> documentFolderList = null;

	/**
	 * {@inheritDoc}
	 */
	public void createUI() {
		// set the layout ID so the parent activity knows what to create
		layoutId = R.layout.document_list;

		// set the actionbar title appropriately
		title = getResources().getString(R.string.document_list_title);

		// get the selected entities passed in from the Intent
		Bundle bundle = getIntent().getExtras();

		// With no extras, every record field and documents stay null, so getDocuments finds no
		// case to match and sends no query.
		if (bundle != null) {
			// The work order comes through a BaseActivity helper instead of a direct key lookup
			// like the other records.
			workOrder = getWorkOrderFromExtrasNoDefault(bundle);
			if (bundle.containsKey("task")) {
				this.task = bundle.getParcelable("task");
			}
			if (bundle.containsKey("customer")) {
				this.customer = bundle.getParcelable("customer");
			}
			if (bundle.containsKey("documentFolder")) {
				this.documentFolder = bundle.getParcelable("documentFolder");
			}
			if (bundle.containsKey("salesOrder")) {
				this.salesOrder = bundle.getParcelable("salesOrder");
			}
			// Both "salesReturn" and "salesOrderReturn" fill salesOrderReturn. When both keys are
			// present, the later read ("salesOrderReturn") is the one kept.
			if (bundle.containsKey("salesReturn")) {
				this.salesOrderReturn = bundle.getParcelable("salesReturn");
			}
			if (bundle.containsKey("salesOrderReturn")) {
			   salesOrderReturn = bundle.getParcelable("salesOrderReturn");
			}
			if (bundle.containsKey("genericEntity")) {
				this.genericEntity = bundle.getParcelable("genericEntity");

			}
			if (bundle.containsKey("installedProduct")) {
				this.installedProduct = bundle.getParcelable("installedProduct");
			}
			if (bundle.containsKey("product")) {
				this.product = bundle.getParcelable("product");
			}
			if (bundle.containsKey("project")) {
			   project = bundle.getParcelable("project");
			}
			if (bundle.containsKey("expense")) {
			   expense = bundle.getParcelable("expense");
			}
			// The entity and its type id travel as a pair under two keys, so the id is read only
			// alongside the entity.
			if (bundle.containsKey("entity")) {
			   entity = bundle.getParcelable("entity");
			   entityTypeId = bundle.getInt("entityTypeId");
			}
			if(bundle.containsKey("documents")) {
			   // When the key holds null, documents stays null and createUI falls back to running
			   // the query.
			   ArrayList<ParcelableDocument> docs = bundle.getParcelableArrayList("documents");
			   if(docs!=null) {
			      // The documents are copied into an ArrayList this activity holds, so later
			      // assignments from query results simply replace it.
			      documents = new ArrayList<ParcelableDocument>();
			      documents.addAll(docs);
			   }
			}
		}

		// The layout must be in place before updateList runs, because updateList looks up the list
		// view and the add button by id.
		setContentView(layoutId);

		// A preloaded list skips the first query. The refresh button and later resumes still call
		// getDocuments and replace it.
		if (documents != null) {
			updateList();
			
		} else {
			getDocuments();
		}
	}

	/**
	 * Builds a document query for the selected record and starts it in the background. Work
	 * orders, tasks, customers and sales orders each have their own query type with a single id
	 * attribute. Every other record uses QUERY_GET_ENTITY_DOCUMENTS with an entityId and an
	 * entityTypeId. The order of the checks sets precedence when more than one record is set.
	 */
	private void getDocuments() {

		BaseQueryRequestDTO queryRequestDTO = null;
		if (workOrder != null) {
			queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_DOCUMENTS);
			queryRequestDTO.addAttribute("workOrderId", workOrder.getWorkOrderId());
		} else if(task != null){
			queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TASK_DOCUMENTS);
			queryRequestDTO.addAttribute("taskId", task.getTaskId());
		} else if(customer != null){
			queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_DOCUMENTS);
			queryRequestDTO.addAttribute("customerId", customer.getCustomerId());
		} else if(salesOrder != null){
			queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_SALESORDER_DOCUMENTS);
			queryRequestDTO.addAttribute("salesOrderId", salesOrder.getSalesOrderId());
		} else if(genericEntity != null) {
			// Generic query: entityId names the record and entityTypeId tells which kind it is,
			// taken from the EntityType enum.
			queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS);
			queryRequestDTO.addAttribute("entityId", genericEntity.getGenericEntityId());
			queryRequestDTO.addAttribute("entityTypeId", EntityType.GENERIC_ENTITY.getId());
		} else if (project != null) {
		   queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS);
         queryRequestDTO.addAttribute("entityId", project.getProjectId());
         queryRequestDTO.addAttribute("entityTypeId", EntityType.PROJECT.getId());
		} else if(installedProduct != null) {
			queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS);
         queryRequestDTO.addAttribute("entityId", installedProduct.getInstalledProductId());
         queryRequestDTO.addAttribute("entityTypeId", EntityType.INSTALLED_PRODUCT.getId());
		} else if (salesOrderReturn != null) {
		   queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS);
		   queryRequestDTO.addAttribute("entityId", salesOrderReturn.getSalesOrderReturnId());
		   // The entity type depends on whether the return is linked to a sales order. For
		   // example, a salesOrderId of 12 sends SALES_ORDER_RETURN's id, while a salesOrderId of
		   // 0 sends SALES_RETURN's id. The entityId is the return's own id in both cases.
		   if(salesOrderReturn.getSalesOrderId() > 0)
		      queryRequestDTO.addAttribute("entityTypeId", EntityType.SALES_ORDER_RETURN.getId());
		   else
		      queryRequestDTO.addAttribute("entityTypeId", EntityType.SALES_RETURN.getId());
		} else if (product != null) {
		   queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS);
		   queryRequestDTO.addAttribute("entityId", product.getProductId());
		   queryRequestDTO.addAttribute("entityTypeId", EntityType.PRODUCT.getId());
		} else if(expense != null) {
		   queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS);
		   queryRequestDTO.addAttribute("entityId", expense.getExpenseId());
		   queryRequestDTO.addAttribute("entityTypeId", EntityType.EXPENSE.getId());
		} else if(entity != null) {
		   // For a record of any type, the type id comes from the extras instead of the EntityType
		   // enum.
		   queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS);
		   queryRequestDTO.addAttribute("entityId", entity.getEntityId());
		   queryRequestDTO.addAttribute("entityTypeId", entityTypeId);
		}

		// Instantiate our task and call execute to populate our list in the
		// background
		if (queryRequestDTO != null) {
			// Sends nothing when no record matched. In that case the list keeps whatever it last
			// showed.
			BaseAsyncTask asyncTask = new BaseAsyncTask((BaseActivity) this);
			asyncTask.execute(queryRequestDTO);
		}
	}
	
	/**
	 * Derives one folder per distinct positive folder id found in the documents, in order of first
	 * appearance. Each folder's name and entity type come from the first document carrying that
	 * id. For example, documents with folder ids 5, 0, 5, 7 give two folders, 5 and 7. A null list
	 * gives an empty list rather than null.
	 */
	public ArrayList<ParcelableDocumentFolder> getDocumentFolderList(List<ParcelableDocument> documents) {
	   ArrayList<ParcelableDocumentFolder> list = new ArrayList<ParcelableDocumentFolder>();
	   Set<Long> documentFolderIdSet = new HashSet<Long>();
	   if(documents != null) {
   	   for(ParcelableDocument document: documents) {
   	      // A folder id of 0 or less counts as no folder. The id set keeps a folder from being
   	      // added twice when several documents share it.
   	      if(document.getFolderId() > 0 && !documentFolderIdSet.contains(document.getFolderId())) {
   	         ParcelableDocumentFolder folder = new ParcelableDocumentFolder();
   	         folder.setFolderName(document.getFolderName());
   	         folder.setDocumentFolderId(document.getFolderId());
   	         folder.setEntityTypeId(document.getEntityTypeId());
   	         list.add(folder);
   	         documentFolderIdSet.add(document.getFolderId());
   	      }
   	   }
	   }
	   return list;
	}

	/**
	 * Shows the list of documents, limited to the selected document folder if
	 * there is one.
	 */
	@SuppressWarnings("unchecked")
	public void updateList() {
		// The views are looked up on every call, so this runs only after setContentView in
		// createUI.
		listView = (ListView) findViewById(R.id.document_list);
		addButton = (Button) findViewById(R.id.add_new_button);

		if (documents != null) {
		   
		   // The folder list is rebuilt from the full document list, not the filtered one. The
		   // capture screens therefore see every known folder.
		   documentFolderList = getDocumentFolderList(documents);
		   List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
		   // With a selected folder, only documents whose folder id equals that folder's id are
		   // shown. For example, folder 7 with documents in folders 5, 7 and 7 shows the last two.
		   // With no selected folder, every document is shown.
		   if(this.documentFolder != null) {
		      for(ParcelableDocument document: this.documents) {
		         Log.e("MobiDebug"," document folder id "+document.getFolderId()+" "+ this.documentFolder.getDocumentFolderId());
		         if(document.getFolderId() == this.documentFolder.getDocumentFolderId()) {
		            list.add(document);
		         }
		      }
		   } else {
		      list.addAll(this.documents);
		   }
			// The adapter is built on the filtered list. The click handler therefore reads items
			// from the adapter by position, not from documents.
			final ListAdapter adapter = new DocumentListAdapter(list, (BaseActivity) this);
			// set the adapter to the list
			listView.setAdapter(adapter);
			// Turn on text filtering for displaying the document to filter
			// through
			listView.setTextFilterEnabled(true);

			// Opens ImageViewActivity for the tapped document. It passes along the same selected
			// record, chosen by the first non-null field in the chain below.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// get the document for this item in the list
					final ParcelableDocument document = (ParcelableDocument) adapter.getItem(position);

					if (document != null) {
						// create the ImageViewActivity to show the document
						Intent createTaskDetailIntent = new Intent(getApplicationContext(), ImageViewActivity.class);
						// pass in the document so the detail activity can use it
						createTaskDetailIntent.putExtra("document", document);
						// A work order goes as its id, with the object stored on the application,
						// through setWorkOrderIntent.
						if (DocumentListActivity.this.workOrder != null) {
							setWorkOrderIntent(createTaskDetailIntent,DocumentListActivity.this.workOrder );
						} else if(DocumentListActivity.this.task != null) {
							createTaskDetailIntent.putExtra("task", DocumentListActivity.this.task);
						} else if (DocumentListActivity.this.customer != null) {
							createTaskDetailIntent.putExtra("customer", DocumentListActivity.this.customer);
						} else if (DocumentListActivity.this.salesOrder != null) {
							createTaskDetailIntent.putExtra("salesOrder", DocumentListActivity.this.salesOrder);
						} else if (DocumentListActivity.this.genericEntity != null) {
							createTaskDetailIntent.putExtra("genericEntity", DocumentListActivity.this.genericEntity);
						} else if(DocumentListActivity.this.installedProduct != null) {
							createTaskDetailIntent.putExtra("installedProduct", DocumentListActivity.this.installedProduct);
						} else if (DocumentListActivity.this.project != null) {
						   createTaskDetailIntent.putExtra("project", DocumentListActivity.this.project);
						} else if (DocumentListActivity.this.salesOrderReturn != null) {
						   createTaskDetailIntent.putExtra("salesOrderReturn", DocumentListActivity.this.salesOrderReturn);
						} else if(DocumentListActivity.this.product != null) {
						   createTaskDetailIntent.putExtra("product", DocumentListActivity.this.product);
						} else if(DocumentListActivity.this.expense != null) {
						   createTaskDetailIntent.putExtra("expense", DocumentListActivity.this.expense);
						} else if(DocumentListActivity.this.entity != null) {
						   createTaskDetailIntent.putExtra("entity", DocumentListActivity.this.entity);
						   createTaskDetailIntent.putExtra("entityTypeId", DocumentListActivity.this.entityTypeId);
						}
						DocumentListActivity.this.startActivity(createTaskDetailIntent);
					}
				}
			});
			// The list is registered for a context menu only when there are documents to show.
			this.registerForContextMenu(listView);
		}

		// The add button is wired even when documents is null, so capture works on an empty
		// screen. It opens ImageCaptureActivity with the selected record, the selected folder and
		// the derived folder list.
		addButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent imageCaptureActivityIntent = new Intent(DocumentListActivity.this, ImageCaptureActivity.class);
	            if (DocumentListActivity.this.workOrder != null) {
	               setWorkOrderIntent(imageCaptureActivityIntent,DocumentListActivity.this.workOrder );
	            } else if(DocumentListActivity.this.task != null) {
	            	imageCaptureActivityIntent.putExtra("task", DocumentListActivity.this.task);
					} else if (DocumentListActivity.this.customer != null) {
						imageCaptureActivityIntent.putExtra("customer", DocumentListActivity.this.customer);
					} else if (DocumentListActivity.this.salesOrder != null) {
						imageCaptureActivityIntent.putExtra("salesOrder", DocumentListActivity.this.salesOrder);
					} else if (DocumentListActivity.this.genericEntity != null) {
						imageCaptureActivityIntent.putExtra("genericEntity", DocumentListActivity.this.genericEntity);
					} else if (DocumentListActivity.this.installedProduct != null) {
						imageCaptureActivityIntent.putExtra("installedProduct", DocumentListActivity.this.installedProduct);
					} else if (DocumentListActivity.this.salesOrderReturn != null) {
					   imageCaptureActivityIntent.putExtra("salesOrderReturn", DocumentListActivity.this.salesOrderReturn);
					} else if(DocumentListActivity.this.product != null) {
					   imageCaptureActivityIntent.putExtra("product", DocumentListActivity.this.product);
					} else if(DocumentListActivity.this.project != null) {
					   imageCaptureActivityIntent.putExtra("project", DocumentListActivity.this.project);
					} else if(DocumentListActivity.this.expense != null) {
					   imageCaptureActivityIntent.putExtra("expense", DocumentListActivity.this.expense);
					} else if(DocumentListActivity.this.entity != null) {
					   imageCaptureActivityIntent.putExtra("entity", DocumentListActivity.this.entity);
					   imageCaptureActivityIntent.putExtra("entityTypeId", DocumentListActivity.this.entityTypeId);
					}
					if (DocumentListActivity.this.documentFolder != null) {
						imageCaptureActivityIntent.putExtra("documentFolder",DocumentListActivity.this.documentFolder);
					}
					// The folder list is sent only when it has at least one folder. An empty list
					// leaves the extra out altogether.
					if (DocumentListActivity.this.documentFolderList != null) {
                  if(!DocumentListActivity.this.documentFolderList.isEmpty()) {
                     imageCaptureActivityIntent.putParcelableArrayListExtra("documentFolderList",DocumentListActivity.this.documentFolderList);
                  }
               }
	            startActivity(imageCaptureActivityIntent);
			}
		});
	}

	/**
	 * @see BaseActivity.updateFields
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO queryResults) {
		// Only the five document query types reach the list. Results of any other type leave
		// documents as it was, but the action menu is still rebuilt below.
		if (queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_DOCUMENTS || queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_TASK_DOCUMENTS
				|| queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_DOCUMENTS || queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_SALESORDER_DOCUMENTS
				|| queryResults.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_DOCUMENTS) {
			this.queryResult = queryResults;
			// A document query result is read as a list result. Its list replaces documents before
			// the screen is redrawn.
			documents = ((ListQueryResultsDTO<ParcelableDocument>) queryResults).getList();
			updateList();
		}
		
		// The folder list is recomputed here as well, so it stays current even after a result of
		// another query type.
		if(documents != null) {
		   documentFolderList = getDocumentFolderList(documents);
		}

		// ////////////////////////////////
		// create the actionMenu items
		createActionMenu();
	}

	/**
	 * @see BaseActivity.createActionMenu
	 */
	public void createActionMenu() {
		// ////////////////////////////////
		// create the actionMenu items
		actionMenuItems = new ActionMenuItem[3];

		// get application instance and use it in the proper contexts to
		// determine access
		final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		// refresh
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh_tbg), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
				new View.OnClickListener() {
					// Refresh re-runs getDocuments for the same record. The new results come back
					// through updateFields.
					public void onClick(View v) {
						// refresh our list
						getDocuments();
					}
				});

		// Customer editing is allowed by default. The application's status rule is checked only
		// when a customer is selected and its status type id is positive.
		boolean canEditCustomer = true;
		if (this.customer != null && this.customer.getCustomerStatusTypeId() > 0) {
			canEditCustomer = application.canEditCustomerWithStatus(this.customer.getCustomerStatusTypeId());
		}

		// The capture actions appear only if the customer is editable. Each access right is
		// required only when its record is present: the work order right when a work order is
		// selected, the customer right when a customer is selected.
		if (canEditCustomer && (this.workOrder == null || application.hasAccessTo(ActionTypeBO.ADD_WORKORDER_DOCUMENT)) && (this.customer == null || application.hasAccessTo(ActionTypeBO.ADD_CUSTOMER_DOCUMENT))) {
		
			// check to see if device has a camera
			PackageManager packageManager = getPackageManager();
			// Slot 0 always holds refresh, so the capture actions fill the slots from 1 upward.
			int currentActionMenuItemIndex = 1;
	
			// The image action is added only on devices with a camera. Slots that stay unfilled
			// remain null in the three-slot array.
			if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
	
				// image
				actionMenuItems[currentActionMenuItemIndex] = new ActionMenuItem(getDrawableId("image_over", R.drawable.image_tbg), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_image,
						new View.OnClickListener() {
							public void onClick(View v) {
	
								// instantiate the start intent for the image capture page
								Intent imageCaptureActivityIntent = new Intent(DocumentListActivity.this, ImageCaptureActivity.class);
	
								// pass the selected entity into the intent bundle
								// since the new activity will need it
								if (DocumentListActivity.this.workOrder != null) {
		               setWorkOrderIntent(imageCaptureActivityIntent,DocumentListActivity.this.workOrder );
	
								} else if(DocumentListActivity.this.task != null) {
									imageCaptureActivityIntent.putExtra("task", DocumentListActivity.this.task);
								} else if (DocumentListActivity.this.customer != null) {
									imageCaptureActivityIntent.putExtra("customer", DocumentListActivity.this.customer);
								} else if (DocumentListActivity.this.salesOrder != null) {
									imageCaptureActivityIntent.putExtra("salesOrder", DocumentListActivity.this.salesOrder);
								} else if (DocumentListActivity.this.genericEntity != null) {
									imageCaptureActivityIntent.putExtra("genericEntity", DocumentListActivity.this.genericEntity);
								} else if (DocumentListActivity.this.installedProduct != null) {
									imageCaptureActivityIntent.putExtra("installedProduct", DocumentListActivity.this.installedProduct);
								} else if (DocumentListActivity.this.salesOrderReturn != null) {
								   imageCaptureActivityIntent.putExtra("salesOrderReturn", DocumentListActivity.this.salesOrderReturn);
								} else if(DocumentListActivity.this.product != null) {
								   imageCaptureActivityIntent.putExtra("product", DocumentListActivity.this.product);
								} else if (DocumentListActivity.this.project != null) {
								   imageCaptureActivityIntent.putExtra("project", DocumentListActivity.this.project);
								} else if(DocumentListActivity.this.expense != null) {
								   imageCaptureActivityIntent.putExtra("expense", DocumentListActivity.this.expense);
								} else if(DocumentListActivity.this.entity != null) {
								   imageCaptureActivityIntent.putExtra("entity", DocumentListActivity.this.entity);
								   imageCaptureActivityIntent.putExtra("entityTypeId", DocumentListActivity.this.entityTypeId);
								}
	
								// pass the selected folder and the known folders
								if (DocumentListActivity.this.documentFolder != null) {
									imageCaptureActivityIntent.putExtra("documentFolder",DocumentListActivity.this.documentFolder);
								}
								if (DocumentListActivity.this.documentFolderList != null) {
			                  if(!DocumentListActivity.this.documentFolderList.isEmpty()) {
			                     imageCaptureActivityIntent.putParcelableArrayListExtra("documentFolderList",DocumentListActivity.this.documentFolderList);
			                  }
			               }
								 
								startActivity(imageCaptureActivityIntent);
							}
						});
				// Moving the index lets the audio action take slot 1 when there is no camera, or
				// slot 2 when there is.
				currentActionMenuItemIndex++;
			}
	
			// check to see if device has a microphone
			if (packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)) {
	
				// audio
				actionMenuItems[currentActionMenuItemIndex] = new ActionMenuItem(getDrawableId("doc_audio_over", R.drawable.audio_tbg), PrivateLabelConstantsBO.AUDIO.getName(),
						R.string.icon_text_audio, new View.OnClickListener() {
							public void onClick(View v) {
	
								// instantiate the start intent for the audio
								// capture page
								Intent audioCaptureActivityIntent = new Intent(DocumentListActivity.this, AudioCaptureActivity.class);
	
								// pass the selected entity into the intent bundle
								// since the new activity will need it
								if (DocumentListActivity.this.workOrder != null) {
		               setWorkOrderIntent(audioCaptureActivityIntent,DocumentListActivity.this.workOrder );
								} else if(DocumentListActivity.this.task != null) {
									audioCaptureActivityIntent.putExtra("task", DocumentListActivity.this.task);
								} else if (DocumentListActivity.this.customer != null) {
									audioCaptureActivityIntent.putExtra("customer", DocumentListActivity.this.customer);
								} else if (DocumentListActivity.this.salesOrder != null) {
									audioCaptureActivityIntent.putExtra("salesOrder", DocumentListActivity.this.salesOrder);
								} else if (DocumentListActivity.this.genericEntity != null) {
									audioCaptureActivityIntent.putExtra("genericEntity", DocumentListActivity.this.genericEntity);
								} else if (DocumentListActivity.this.installedProduct != null) {
									audioCaptureActivityIntent.putExtra("installedProduct", DocumentListActivity.this.installedProduct);
								} else if (DocumentListActivity.this.salesOrderReturn != null) {
								   audioCaptureActivityIntent.putExtra("salesOrderReturn", DocumentListActivity.this.salesOrderReturn);
								} else if(DocumentListActivity.this.product != null) {
								   audioCaptureActivityIntent.putExtra("product", DocumentListActivity.this.product);
								} else if (DocumentListActivity.this.project != null) {
								   audioCaptureActivityIntent.putExtra("project", DocumentListActivity.this.project);
								} else if(DocumentListActivity.this.expense != null) {
								   audioCaptureActivityIntent.putExtra("expense", DocumentListActivity.this.expense);
								} else if(DocumentListActivity.this.entity != null) {
								   audioCaptureActivityIntent.putExtra("entity", DocumentListActivity.this.entity);
								   audioCaptureActivityIntent.putExtra("entityTypeId", DocumentListActivity.this.entityTypeId);
								}
	
								startActivity(audioCaptureActivityIntent);
							}
						});
			}
		}
		// The base class runs after the action menu array has been filled.
		super.createActionMenu();
	}


	/**
	 * On the first resume after creation nothing is done, because createUI has already loaded the
	 * list. Every later resume, such as returning from a capture or viewer screen, runs the query
	 * again.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// see if we need to refresh data (if this is not the initial create)
		if (!inCreationState) {
			// refresh
			getDocuments();
		}
	}

	/**
	 * Puts only the work order id into the intent and stores the full work order on the
	 * application. The next screen therefore gets the object from shared application state rather
	 * than from the intent.
	 */
	public void setWorkOrderIntent(Intent intent, ParcelableWorkOrder workOrder) {
      final RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
		intent.putExtra("workOrderId", workOrder.getWorkOrderId());
		application.setWorkOrder(workOrder);
	}
}
