/*
 * Shows one entity's details in a table of rows, along with a custom status that can be changed
 * from a dialog, default custom-field forms and an action menu. createUI loads the layout and
 * intent extras, then sends requests through BaseAsyncTask for the entity and the custom status
 * list, plus the default forms when none are held yet. updateFields(BaseQueryResultsDTO) routes
 * each result by its query type into the shared fields customStatusList and workOrderForms, then
 * redraws through updateFields(), which fills each row from entity and hides empty ones. Menu
 * buttons open other activities, and onActivityResult reloads or redraws according to the request
 * code that returns. Protected hooks let subclasses change edit access, the edit activity, the
 * status edit and extra menu items.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.List;

public class EntityViewActivity extends FormViewBaseActivity 
{

	protected TableRow idRow;
	protected TableRow statusRow;
	protected TableRow descRow;
	protected TableRow categoryRow;
	protected TableRow createdDateRow;
	protected TableRow createdByRow;
	protected TextView idView;
	protected TextView statusView;
	protected TextView descView;
	protected TextView categoryView;
	protected TextView createdDateView;
	protected TextView createdByView;
	
	/**
	 * The entity being shown, null until it arrives in the intent extra "entity" or an EDIT_ENTITY
	 * result; the rows, the entity menu items and the default forms all depend on it.
	 */
	protected ParcelableBaseEntity entity;
	
	/**
	 * Fallback id for getEntity, used only while entity is null.
	 */
	protected long entityId;
	/**
	 * Read from the intent extra "entityTypeId"; entityType is resolved from it only when the
	 * value is positive, so 0 leaves entityType null.
	 */
	protected int entityTypeId;
	protected String entityPluralName;
	protected String entitySingularName;
	/**
	 * Sent as the formHolderType attribute of the forms query; it stays 0 unless a subclass
	 * assigns it.
	 */
	protected int mobiFormHolderTypeId;
	protected EntityType entityType;

	/**
	 * Sent as the customStatusType attribute of the status-list query.
	 */
	protected int customStatusTypeId = 0;
	/**
	 * Filled by a successful QUERY_GET_CUSTOM_STATUS_LIST result; while it is null, tapping the
	 * status opens no dialog.
	 */
	protected List<ParcelableIdName> customStatusList;
	

	/**
	 * Gates status editing: when false the status is shown as plain text with no click listener.
	 * It starts false and nothing in this class sets it.
	 */
	boolean hasAccessToCustomStatus = false;

	/**
	 * Request codes for startActivityForResult. onActivityResult dispatches on them, so they must
	 * stay distinct from each other and from BACKTO_REQUEST_CODE.
	 */
	public static final int ADD_NOTE_REQUEST = 56;
	public static final int ADD_ENTITY = 57;
	public static final int ENTITY_IMAGE_REQUEST = 58;
	public static final int EDIT_ENTITY = 59;
	
	
	public void createUI()
	{
		// The layout and intent extras are loaded first, so entity is known before the title and
		// the queries are built.
		createEntityUI();
		if (entity!=null)
		{
			//  Update Header
			if (entitySingularName!=null && !entitySingularName.isEmpty())
			{
				// For example, singular name "Asset" with id 42 gives the title "Asset:42";
				// without a name the title is just "42".
				title = entitySingularName+":"+entity.getEntityId();
			}
			else
			{
				title = ""+entity.getEntityId();
			}
		}
		
		//  Get Entity DTO
		getEntity();
		
		//  Get Custom Status List Data
		getStatusList();
		
		//  Get Forms
		if (workOrderForms==null)
		{
			// Forms are fetched only once; a list that is already held is reused and rendered by
			// updateFields.
			getEntityForms();
		}
		
		// Sends the inherited queryResult through the same type-based dispatch that handles query
		// results.
		updateFields(queryResult);
	}

	public void getEntityForms()
	{
		
		//  Get Default Forms for Entity
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY_FORMS);
		queryDTO.addAttribute("formHolderType", mobiFormHolderTypeId);
		BaseAsyncTask task = new BaseAsyncTask(this);
		// Runs in the background with no progress dialog and with error processing off; a failed
		// result is reported instead by the toast in updateFields.
		task.setShowProgressDialog(false);
		task.setProcessError(false);
		task.execute(queryDTO);
		
	}
	
	protected void getEntity()
	{
		//  Get DTO
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ENTITY);
		
		if (entity!=null)
		{
			// A held entity's own id takes precedence over the entityId field.
			queryDTO.addAttribute("entityId", entity.getEntityId());
		}
		else
		{
			queryDTO.addAttribute("entityId", entityId);
		}
		queryDTO.addAttribute("entityTypeId", entityTypeId);
		
		
		//  Get Data
		BaseAsyncTask task = new BaseAsyncTask(this);
		// Keeps the task's default progress and error settings, unlike the two background queries.
		task.execute(queryDTO);
	}
	
	protected void createEntityUI()
	{
		layoutId =  R.layout.entity_view;
		
	 	setContentView(layoutId);
		
		Intent intent = getIntent();
		if (intent!=null)
		{
			Bundle extras = intent.getExtras();	
			
			// Each extra is optional; a missing key leaves the matching field at its prior value.
			if (extras.containsKey("entity"))
			{
				entity = extras.getParcelable("entity");
			}
			
			if (extras.containsKey("entityTypeId"))
			{
				entityTypeId = extras.getInt("entityTypeId");
				
				if (entityTypeId>0)
				{
					entityType = EntityType.findByID(entityTypeId);
				}
			}
		}
	}
	
	
	

	public void updateFields(BaseQueryResultsDTO queryResult)
	{
		// Results are routed by query type; a QUERY_GET_ENTITY result falls through this method
		// with no change.
		if (queryResult.getQueryType() != QueryTypeEnum.QUERY_GET_ENTITY)
		{
			//  Get Status List
			if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST) 
			{
				if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) 
				{
					// Cast Data DTO
					ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) queryResult;
					
					// The unchecked cast relies on the query type to match the list's element
					// type.
					@SuppressWarnings("unchecked")
					List<ParcelableIdName> list = (List<ParcelableIdName>) listQueryResultsDTO.getList();
					
					customStatusList = list;
					
					// The views are looked up here because updateCustomStatus needs statusRow and
					// statusView, and this branch does not run updateFields().
					statusView = (TextView) findViewById(R.id.entity_status_view);
					statusRow = (TableRow) findViewById(R.id.entity_status_row);
					updateCustomStatus();
					
					Log.d("MobiDebug" ," entity customStatusList " + customStatusList.size());
					
				}
			}
			else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_ENTITY_FORMS) 
			{
				if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) 
				{
					// Cast Data DTO
					ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) queryResult;
					@SuppressWarnings("unchecked")
					List<ParcelableMobiForm> list = (List<ParcelableMobiForm>) listQueryResultsDTO.getList();
					
					// The cast needs getList to hold an ArrayList, or it throws
					// ClassCastException; a null list passes through.
					workOrderForms = (ArrayList<ParcelableMobiForm>) list;
					
					if (workOrderForms!=null)
					{
						// Forms render here and again in updateFields() below when an entity is
						// held; updateDefaultForms clears the table first, so the second pass
						// replaces the first.
						updateDefaultForms();
					}
				}
				else
				{			
					showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_customer_forms_failed) );
				}
				// Runs on success and on failure alike, so the rows are drawn even when the forms
				// query fails.
				updateFields();
			}
			else
			{
				// Update the DTO
				updateFields();
			}
		}
	}
	
	public void getStatusList()
	{
		//  Get DTO
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOM_STATUS_LIST);
		queryDTO.addAttribute("customStatusType", customStatusTypeId);
		
		//  Get Data
		BaseAsyncTask task = new BaseAsyncTask(this);
		// Background query with no progress dialog and no error processing; a failed result leaves
		// customStatusList unchanged.
		task.setProcessError(false);
		task.setShowProgressDialog(false);
		task.execute(queryDTO);
	}
	
	public void updateFields ()
	{
		// Views are looked up on every call, so this method can run at any point after the layout
		// is set.
		idView = (TextView) findViewById(R.id.entity_id_view);
		statusView = (TextView) findViewById(R.id.entity_status_view);
		descView = (TextView) findViewById(R.id.entity_desc_view);
		categoryView = (TextView) findViewById(R.id.entity_category_view);
		createdDateView = (TextView) findViewById(R.id.entity_created_date_view);
		createdByView = (TextView) findViewById(R.id.entity_created_by_view);
		
		statusRow = (TableRow) findViewById(R.id.entity_status_row);
		descRow = (TableRow) findViewById(R.id.entity_desc_row);
		categoryRow = (TableRow) findViewById(R.id.entity_category_row);
		createdDateRow = (TableRow) findViewById(R.id.entity_created_date_row);
		createdByRow = (TableRow) findViewById(R.id.entity_created_by_row);
		idRow = (TableRow) findViewById(R.id.entity_id_row);
		
		// Get Entity
		if (entity!=null)
		{
			//  Create Action Menu
			createActionMenu();
			
			//  Update Fields
			updateRowText(idRow, idView, ""+entity.getEntityId());
			updateRowText(categoryRow, categoryView, entity.getCategoryName());
			//  Update Custom Status
			updateCustomStatus();
			
			
			updateRowText(descRow, descView, entity.getName());
			// A created date of 0 or less skips this row entirely and leaves its visibility as it
			// was, whereas empty text rows are hidden.
			if (entity.getCreatedDate()>0)
			{
				updateRowText(createdDateRow, createdDateView, SimpleDateUtil.formatShortDate(this, entity.getCreatedDate()));
			}
			updateRowText(createdByRow, createdByView, entity.getCreatedBy());
			
			if (workOrderForms!=null)
			{
				updateDefaultForms();
			}
		}
		
	}
	
	public void updateCustomStatus()
	{
		//  Read Application Var
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
		
		//  Can I see Status?
		if (entity!=null && entity.getCustomStatus()!=null && entity.getCustomStatus().length()>0)
		{
			statusRow.setVisibility(View.VISIBLE);
			
			//  Can I edit Status?
			if (hasAccessToCustomStatus)
			{
				statusRow.setVisibility(View.VISIBLE);
				SpannableString content = new SpannableString(entity.getCustomStatus());
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				statusView.setText(content);
				
				// Each run sets a new listener that replaces any earlier one on statusView.
				statusView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) 
					{
						
						//  Create Dialog
						if (customStatusList!=null)
						{
							// Create an alert builder
							AlertDialog.Builder builder = new AlertDialog.Builder(EntityViewActivity.this);
							builder.setTitle(getResources().getString(R.string.change_custom_status_title));
							final ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(EntityViewActivity.this,
									android.R.layout.select_dialog_singlechoice);
				
							arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
							// selectedIndex stays 0 when no entry matches the entity's status id,
							// so the first entry is preselected; with ids 3, 7 and 9 and status id
							// 7, the loop sets it to 1.
							int selectedIndex = 0;
							int index=0;
							// syncList keeps the entries in the adapter's order, so a clicked
							// position maps back to the same ParcelableIdName.
							List<ParcelableIdName> syncList = new ArrayList<ParcelableIdName>();
							// An empty status list shows no dialog at all.
							if (customStatusList.size()>0)
							{
								for (ParcelableIdName parcelableIdName : customStatusList) 
								{
									arrayAdapter.add(new AdapterItem(parcelableIdName.getId(),parcelableIdName.getName()));
									syncList.add(parcelableIdName);
									if (parcelableIdName.getId()==entity.getCustomStatusId())
									{
										selectedIndex = index;
									}
									index++;
								}
				
								
								// Choosing an entry goes to DialogButtonClickHandler, which passes
								// the choice to editCustomStatus.
								builder.setSingleChoiceItems(arrayAdapter, selectedIndex,
										new DialogButtonClickHandler(syncList));
	
								builder.setCancelable(true);
								builder.setPositiveButton(R.string.icon_text_close,
										new DialogInterface.OnClickListener() {
	
										public void onClick(DialogInterface dialog,
													int which) 
										{
											dialog.dismiss();
										}
									});
									builder.show();
								}
							}
						}
	
					});
			}
			else
			{
				//  Set Top Row in View Mode
				statusView.setText(entity.getCustomStatus());
			}
		}
		else
		{
			statusRow.setVisibility(View.GONE);
			
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(requestCode == BACKTO_REQUEST_CODE)
		{
	    	if(resultCode == RESULT_OK)
	    	{
	    		data.getBooleanExtra("BACKTO_RESULT", false);
	    	}
	    }
		else if (requestCode == ADD_NOTE_REQUEST)
		{
			// The entity is reloaded only when the note screen returns a "note" extra.
			if (resultCode==RESULT_OK && data!=null && data.hasExtra("note"))
			{
				getEntity();
			}
		}
		else if (requestCode == ENTITY_IMAGE_REQUEST)
		{
			if (resultCode==RESULT_OK)
			{
				updateFields();
			}
		}
		else if (requestCode == EDIT_ENTITY)
		{
			// The edited entity is drawn at once from the returned parcel, then getEntity requests
			// a fresh copy.
			if (resultCode==RESULT_OK && data!=null && data.hasExtra("entity"))
			{
				//  Update Entity
				entity = data.getParcelableExtra("entity");
				updateFields();
				getEntity();
			}
		}
	}
	
	/**
	 * Maps a dialog position to the status at that index in its own list and passes that status's
	 * id and name to editCustomStatus.
	 */
	private class DialogButtonClickHandler implements DialogInterface.OnClickListener 
	 {
	     private final List<ParcelableIdName> customStatusList;
	     public DialogButtonClickHandler(List<ParcelableIdName> customStatusList2) {
	         customStatusList = customStatusList2;
	     }
	     
	     public void onClick( DialogInterface dialog, int clicked )
	     {

			// Negative values are dialog button ids rather than item positions, so only a
			// non-negative position is looked up.
			if (clicked>=0 && customStatusList!=null && customStatusList.size()>0)
			{
				ParcelableIdName idName = customStatusList.get(clicked);
				if (idName!=null)
				{
					long id = idName.getId();
					String name = idName.getName();
					
					//  Update Name
					editCustomStatus(id, name);
					// The dialog is dismissed only when an entry is found at that position.
					dialog.dismiss();
				}
	        } 
	    } 
    }
	

	
	
	/**
	 * Clears the table before rebuilding, so repeated calls do not stack forms. Each form flagged
	 * as default renders the entity's custom fields when an entity is loaded.
	 */
	public void updateDefaultForms()
	{
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);
		if (customPropertiesTableLayout!=null)
		{
			customPropertiesTableLayout.removeAllViews();
			//  Generate Maps
			generateFormAndFieldMaps();
			
			
			//  Create Iteration of workOrderForms & Custom Fields
			if (workOrderForms!=null)
			{
				
				for (ParcelableMobiForm customForm : workOrderForms) 
				{
					// The form object itself is not passed: each default-flagged form renders the
					// entity's same custom-field list.
					if(customForm.isDefaultFlag() && entity!=null && entity.getCustomFields()!=null)
					{
						//  Create Form
						createDefaultForm(entity.getCustomFields(), customPropertiesTableLayout);
					}
				}
			}
		
		}
	}
	
	/**
	 * Subclasses can override this to send the edit button to another activity.
	 */
	protected Class getEditEntityActivityClass ()
	{
		return AddEntityActivity.class;
	}
	
	/**
	 * Sends the entity and its type id under QUERY_ADD_ENTITY, the same query type used for
	 * adding.
	 */
	protected void editEntity (ParcelableBaseEntity entity )
	{
		//  Edit Entity
		//  Send DTO Request
		BaseQueryRequestDTO entityDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_ENTITY);
		entityDTO.addAttribute("entity", entity);
		entityDTO.addAttribute("entityTypeId", entityTypeId);

		BaseAsyncTask task = new BaseAsyncTask(this);
		task.execute(entityDTO);
	}

	/**
	 * Next free slot in actionMenuItems; items added by createEntitySpecificActionMenu must use it
	 * and advance it so they land after the built-in ones.
	 */
	protected int actionMenuIndex = 0;
	
	public void createActionMenu()
	{
		// 15 slots: this method fills at most 6 (refresh plus five entity items), leaving 9 for
		// createEntitySpecificActionMenu; unused slots stay null.
		actionMenuItems = new ActionMenuItem[15];
		actionMenuIndex = 0;
			
		//  Get Application
		RalmeToAndroidApplication app = (RalmeToAndroidApplication) getApplication();
				
		//  Refresh
		actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(),
								R.string.icon_text_refresh,
								new View.OnClickListener() 
								{
							
									public void onClick(View v) 
									{
										//  Reload Entity
										getEntity();
									}
								});
		// Every item below needs the entity, so without one the menu holds only Refresh.
		if (entity!=null)
		{
			
			//  Edit
			if (hasEditEntityAccess())
			{
				// Added only when hasEditEntityAccess allows it; that method returns true here, so
				// subclasses decide.
				actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("edit_over", R.drawable.documents), PrivateLabelConstantsBO.EDIT.getName(),
						R.string.icon_text_edit,
						new View.OnClickListener() 
						{
					
							public void onClick(View v) 
							{
								
								// The result returns under EDIT_ENTITY so the edited entity
								// is shown and reloaded.
								Intent editIntent = new Intent(EntityViewActivity.this, getEditEntityActivityClass());
								editIntent.putExtra("entity", entity);
								editIntent.putExtra("entityTypeId", entityTypeId);
								startActivityForResult(editIntent, EDIT_ENTITY);
							}
						});
			}
			
			
			//  Documents Button
			actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("doc_generic_over", R.drawable.documents), PrivateLabelConstantsBO.DOCUMENTS.getName(),
								R.string.icon_text_documents,
								new View.OnClickListener() 
								{
							
									public void onClick(View v) 
									{
										
										// Documents and reminders are started without a request
										// code, so returning from them triggers no refresh here.
										Intent documentListIntent = new Intent(EntityViewActivity.this, DocumentListActivity.class);
										documentListIntent.putExtra("entity", entity);
										documentListIntent.putExtra("entityTypeId", entityTypeId);
										startActivity(documentListIntent);
										
									}
								});
			
			//  Images Button
			actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.image), PrivateLabelConstantsBO.IMAGE.getName(),
										R.string.icon_text_add_entity_image,
										new View.OnClickListener() 
										{
													
											public void onClick(View v) 
											{
												//  Launch Image Capture Activity
												Intent imageCaptureIntent = new Intent(EntityViewActivity.this, ImageCaptureActivity.class);
												imageCaptureIntent.putExtra("entity", entity);
												imageCaptureIntent.putExtra("entityTypeId", entityTypeId);
												// Returns under ENTITY_IMAGE_REQUEST; a successful
												// result redraws the fields from the held entity
												// without reloading it.
												startActivityForResult(imageCaptureIntent, ENTITY_IMAGE_REQUEST);
											}
										});
			
			//  Add Note Button
			actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(),
								R.string.icon_text_add_note,
								new View.OnClickListener() 
								{
							
									public void onClick(View v) 
									{
										//  Launch Note Add
										Intent addNoteIntent = new Intent(EntityViewActivity.this, AddNoteActivity.class);
										addNoteIntent.putExtra("entity", entity);
										addNoteIntent.putExtra("entityTypeId", entityTypeId);
										// A result carrying a "note" extra makes onActivityResult
										// reload the entity.
										startActivityForResult(addNoteIntent, ADD_NOTE_REQUEST);
										
									}
								});
			
			//  Add Reminder Button
			actionMenuItems[actionMenuIndex++] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(),
								R.string.icon_text_add_reminder,
								new View.OnClickListener() 
								{
							
									public void onClick(View v) 
									{
										//  Launch Reminder Add
										Intent addReminderIntent = new Intent(EntityViewActivity.this, AddReminderActivity.class);
										// The reminder screen receives only the entity id, not the
										// parcelled entity.
										addReminderIntent.putExtra("entityId", entity.getEntityId());
										addReminderIntent.putExtra("entityTypeId", entityTypeId);
										startActivity(addReminderIntent);
										
									}
								});
			// Runs after the built-in items, so its additions follow them starting at
			// actionMenuIndex.
			createEntitySpecificActionMenu ();
		}//  End Entity!=null
		
        //  Run Super
		super.createActionMenu();
			
	}
	
	/**
	 * Empty hook for subclasses to add menu items.
	 */
	protected void createEntitySpecificActionMenu()
	{
		
		
	}
	
	protected boolean hasEditEntityAccess()
	{
		return true;
	}
	
	/**
	 * Calls the parent's createActionMenu directly and bypasses the items this override builds.
	 */
	public void callSuperActionMenu ()
	{
		super.createActionMenu();
	}
	
	/**
	 * Hides the row for a null or empty value instead of showing a blank cell.
	 */
	public void updateRowText(TableRow row, TextView view, String value)
	{
		if (value==null || value.isEmpty())
		{
			row.setVisibility(View.GONE);
		}
		else
		{
			row.setVisibility(View.VISIBLE);
			view.setText(value);
		}
	}
	
	
	/**
	 * Values of 0 or less hide the row; positive values are formatted with
	 * SimpleDateUtil.formatShortDate.
	 */
	public void updateDateRowText(TableRow row, TextView view, long value)
	{
		if (value>0)
		{
			updateRowText(row, view, ""+SimpleDateUtil.formatShortDate(this, value));
			row.setVisibility(View.VISIBLE);
		}
		else
		{
			row.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Empty here, so choosing a status in the dialog changes nothing unless a subclass overrides
	 * this method.
	 */
	protected void editCustomStatus (long customStatusId, String customStatusName )
	{
	}
	 
}
