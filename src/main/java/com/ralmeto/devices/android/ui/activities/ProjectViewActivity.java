/*
 * Shows one project's details screen: name, status, category, contact, address and notes, the
 * project's custom forms, and an action menu that opens related screens. createUI shows the
 * project passed in the intent at once and then queries a fresh copy by id. Results of the query
 * types started here are handled in updateFields(BaseQueryResultsDTO), which branches on query
 * type. A project result redraws the fields, the default forms and the footer, and a forms result
 * redraws the form rows. The shared project and workOrderForms fields drive every redraw, and
 * onActivityResult feeds a new note or an updated project back in.
 */
package com.ralmeto.devices.android.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.controls.ScreenControl;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterUtil;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;

/**
 * Relies on FormViewBaseActivity for workOrderForms, queryResult, customPropertiesTableLayout,
 * actionMenuItems, drawableManager, the form and field maps and BACKTO_REQUEST_CODE, none of which
 * are declared in this class.
 */
public class ProjectViewActivity extends FormViewBaseActivity {
	/**
	 * Current project. It is replaced by each successful QUERY_GET_PROJECT result and by a
	 * non-null project returned from the entity-action screen. Click handlers read this field when
	 * clicked, not when the menu is built, so they pass the copy held at click time.
	 */
	private ParcelableProject project;
	private TextView selectedNameField, selectedCategoryField, selectedStatusField, selectedPhoneField, selectedAddressField;
	private TableRow customStatusRow;
	private TableRow addressRow;
	private TableRow categoryRow;
	private TableRow contactPhoneRow;
	private TableLayout notesTable;
	private TextView notesText;
	/**
	 * Forms table, kept so onDestroy can release its drawables; it stays null until updateForms or
	 * removeForms looks it up.
	 */
	private TableLayout tableLayout = null;
	/**
	 * Request codes must stay distinct from each other and from BACKTO_REQUEST_CODE, which the form editor uses.
	 */
	public static final int ADD_NOTE_REQUEST = 56;
	/**
	 * Answered in onActivityResult by adopting the project that the entity-action screen returns.
	 */
	public static final int ADD_ENTITY_ACTION = 57;
	/**
	 * Singular label the application gives the project entity type; set in createUI and used to
	 * word the crew menu entry.
	 */
	String projectName;

	@Override
	public void createUI() {
		layoutId = R.layout.project_view;
		setContentView(layoutId);

		Bundle bundle = getIntent().getExtras();

		// Only a "project" extra fills the field; without it project stays null and this method
		// neither draws nor fetches anything.
		if (bundle.containsKey("project")) {
			project = (ParcelableProject) bundle.getParcelable("project");
		}
		projectName = ((RalmeToAndroidApplication) getApplication())
				.getEntitySingular(RalmeToEntityType.PROJECT.getId());
		// The passed copy is drawn first so the screen is filled while the fresh copy is fetched
		// by id.
		if (project != null) {
			updateFields();
			getProject(project.getProjectId());
		}
	}

	/**
	 * Sends a client-settings query with no progress dialog and error processing off.
	 * updateFields(BaseQueryResultsDTO) has no branch for this type, so such a result falls to its
	 * final else and only redraws the fields.
	 */
	public void getClientSettings() {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(queryRequestDTO);
	}

	/**
	 * Sends QUERY_GET_PROJECT for the given id with error processing off; the non-success branch
	 * in updateFields(BaseQueryResultsDTO) deals with failures itself.
	 */
	public void getProject(final long projectId) {
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PROJECT);
		queryRequestDTO.addAttribute("projectId", projectId);

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(queryRequestDTO);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult) {
		ObjectQueryResultsDTO result;
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_PROJECT) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				result = (ObjectQueryResultsDTO) queryResult;
				project = (ParcelableProject) result.getObj();
				this.queryResult = queryResult;
				updateFields();
				// Default forms are redrawn here because they are built from the project's filled
				// forms, which this result has just replaced.
				updateDefaultForms();
				// Init footer
				FooterUtil.setVisibility(this, 1, View.VISIBLE);
			} else {
				// Error code 26 shows the sync-in-progress message and closes the screen. Any
				// other failure keeps the screen open but clears the form rows and hides footer
				// item 1.
				if(queryResult.getErrorCode() == 26){
					showToast(1, this.getResources().getString(R.string.get_customer_sync_in_progress));
					finish();
				}else{
					showToast(1, this.getResources().getString(R.string.get_generic_entity_failed));
					removeForms();
					FooterUtil.setVisibility(this, 1, View.GONE);
				}
			}
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_EXECUTE_ENTITY_ACTION) {
			// The entity-action result object is read as an id/name pair whose id is a work order
			// id.
			ObjectQueryResultsDTO results = (ObjectQueryResultsDTO) queryResult;
			if (results != null && results.getObj() != null) {
				ParcelableIdName resultEntity = (ParcelableIdName) results
						.getObj();
				long workOrderId = resultEntity.getId();
				// executed entity action created a new work order
				if(workOrderId>0){
					// WorkOrderActivity gets the id twice, as a plain extra and inside a work
					// order parcel holding only that id, plus the current project. For example, id
					// 42 opens work order 42, while an id of 0 or less opens nothing.
					ParcelableWorkOrder pWorkOrder = new ParcelableWorkOrder();
					Intent intent = new Intent(this,WorkOrderActivity.class);
					pWorkOrder.setWorkOrderId(workOrderId);
					intent.putExtra("workOrderId", workOrderId);
					intent.putExtra("workOrder", pWorkOrder);
					intent.putExtra("project", project);
					startActivity(intent);
				}
			}
 		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {
			if (queryResult.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) queryResult;
				// Unchecked cast; the list is taken to hold ParcelableMobiForm entries.
				workOrderForms = (ArrayList<ParcelableMobiForm>) listQueryResultsDTO
						.getList();
				// A null list also sets workOrderForms to null, so the next updateFields() call
				// asks for the forms again.
				if (workOrderForms != null) {
					updateForms();
					updateDefaultForms();
				}
			} else {
				showToast(0,this.getResources().getString(R.string.get_customer_forms_failed));
 			}
		} else {
			// Any other query type only redraws from the current project.
			updateFields();
		}
	}

	// General Updates
	public void updateFields() {
		// Views are looked up again on every call rather than cached. With a null project the
		// error state is shown, but the action menu is still rebuilt at the end.
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) this
				.getApplication();

		selectedNameField = (TextView) this
				.findViewById(R.id.generic_entity_name);
		selectedStatusField = (TextView) this
				.findViewById(R.id.generic_entity_status);
		selectedCategoryField = (TextView) this
				.findViewById(R.id.generic_entity_category);
		selectedPhoneField = (TextView) this
				.findViewById(R.id.generic_entity_contact);
		selectedAddressField = (TextView) this
				.findViewById(R.id.generic_entity_address);
		customStatusRow = (TableRow) this
				.findViewById(R.id.generic_entity_status_row);
		categoryRow = (TableRow) this
				.findViewById(R.id.generic_entity_category_row);
		contactPhoneRow = (TableRow) this
				.findViewById(R.id.generic_entity_contact_row);
		addressRow = (TableRow) this
				.findViewById(R.id.generic_entity_address_row);

		notesTable = (TableLayout) findViewById(R.id.generic_entity_notes_table);
		notesText = (TextView) findViewById(R.id.generic_entity_view_notes);

		if (project != null) {
			selectedNameField.setText(project.getName());
			// A null or empty status hides its row instead of showing a blank value; category
			// follows the same rule.
			if (project.getCustomStatus() != null
					&& !project.getCustomStatus().isEmpty()) {
				selectedStatusField.setText(project.getCustomStatus());
				customStatusRow.setVisibility(View.VISIBLE);
			} else {
				customStatusRow.setVisibility(View.GONE);
			}
			if (project.getCategoryName() != null
					&& !project.getCategoryName().isEmpty()) {
				selectedCategoryField.setText(project.getCategoryName());
				categoryRow.setVisibility(View.VISIBLE);
			} else {
				categoryRow.setVisibility(View.GONE);
			}
			// The contact row is shown whenever a contact object exists, even if its text comes
			// out empty.
			if (project.getContact() != null) {
				selectedPhoneField.setText(getProjectContact(false));
				contactPhoneRow.setVisibility(View.VISIBLE);
			} else {
				contactPhoneRow.setVisibility(View.GONE);
			}

			if (project.getAddress() != null) {
				selectedAddressField.setText(getGenericEntityAddress());
				addressRow.setVisibility(View.VISIBLE);
			} else {
				addressRow.setVisibility(View.GONE);
			}
			// Notes are joined one per line. For example, "Gate code" and "Call first" become
			// "Gate code\nCall first". A newline is added only once the builder holds text, so
			// empty notes add no blank lines.
			StringBuilder notes = new StringBuilder();
			if(project.getNoteList() != null && project.getNoteList().size() > 0){
				for(ParcelableNote note: project.getNoteList()){
					if(notes.toString().length()>0){
						notes.append("\n");
					}
					notes.append(note.getNote());
				}
				if(notes.toString().length()>0){
					notesText.setText(notes.toString());
					notesTable.setVisibility(View.VISIBLE);
				}
			}else{
				notesTable.setVisibility(View.GONE);
			}

			// Fetch the forms only if they have not been loaded yet.
			if (workOrderForms == null) {
				getWorkOrderForms();
			} else {
				updateForms();
			}
		} else {
			showError();
		}
		// The menu is rebuilt after every redraw so project-dependent items, directions and entity
		// actions follow the latest data.
		createActionMenu();
	}

	@Override
	public void createActionMenu() {
		// Fifteen slots are made. At most twelve are filled below, so the slots after the last
		// granted item stay null when the base class takes over.
		int elements = 15;
		actionMenuItems = new ActionMenuItem[elements];
		// i is the next free slot. Each granted item takes it in turn, so the order of these
		// checks is the menu order.
		int i = 0;

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		if (application.hasAccessTo(ActionTypeBO.ADD_WORKORDER)) {
			actionMenuItems[i++] = new ActionMenuItem(
					getDrawableId("add_over", R.drawable.add),
					PrivateLabelConstantsBO.ADD.getName(),
					R.string.icon_text_add_workorder,
					new OnClickListener() {
						public void onClick(View v) {
							Intent workOrder = new Intent(
									ProjectViewActivity.this,
									WorkOrderAddActivity.class);
							workOrder.putExtra("project", project);
							startActivity(workOrder);
						}
					});
		}
		if (application.hasAccessTo(ActionTypeBO.ADD_PURCHASE_REQUEST)) {
			actionMenuItems[i++] = new ActionMenuItem(
					getDrawableId("add_over", R.drawable.add),
					PrivateLabelConstantsBO.ADD.getName(),
					R.string.icon_text_add_purchase_order,
					new OnClickListener() {
						public void onClick(View v) {
							Intent request = new Intent(
									ProjectViewActivity.this,
									AddPurchaseRequestActivity.class);
							request.putExtra("project", project);
							startActivity(request);
						}
					});
		}

		if (application.hasAccessTo(ActionTypeBO.ADD_EXPENSE)) {
			actionMenuItems[i++] = new ActionMenuItem(
					getDrawableId("doc_generic_over", R.drawable.nav_expenses),
					PrivateLabelConstantsBO.MAIN_EXPENSES.getName(),
					R.string.icon_text_add_expense, new OnClickListener() {
						public void onClick(View v) {
							Intent request = new Intent(
									ProjectViewActivity.this,
									AddExpenseActivity.class);
							request.putExtra("project", project);
							startActivity(request);
						}
					});
		}
		if (application.hasAccessTo(ActionTypeBO.VIEW_PROJECT_DOCUMENTS)) {
			actionMenuItems[i++] = new ActionMenuItem(
					getDrawableId("doc_generic_over", R.drawable.documents),
					PrivateLabelConstantsBO.DOCUMENTS.getName(),
					R.string.icon_text_documents, new OnClickListener() {
						public void onClick(View v) {
							Intent request = new Intent(
									ProjectViewActivity.this,
									DocumentListActivity.class);
							request.putExtra("project", project);
							startActivity(request);
						}
					});
		}
		if (application.hasAccessTo(ActionTypeBO.ADD_PROJECT_DOCUMENT)) {
			actionMenuItems[i++] = new ActionMenuItem(
					getDrawableId("doc_image_over", R.drawable.image),
					PrivateLabelConstantsBO.IMAGE.getName(),
					R.string.icon_text_add_image, new OnClickListener() {
						public void onClick(View v) {
							Intent request = new Intent(
									ProjectViewActivity.this,
									ImageCaptureActivity.class);
							request.putExtra("project", project);
							startActivity(request);
						}
					});
		}
		// The note and reminder entries are both gated by ADD_PROJECT_NOTES.
		if (application.hasAccessTo(ActionTypeBO.ADD_PROJECT_NOTES)) {
			actionMenuItems[i++] = new ActionMenuItem(
					getDrawableId("add", R.drawable.add),
					PrivateLabelConstantsBO.ADD.getName(),
					R.string.icon_text_add_note, new OnClickListener() {
						public void onClick(View v) {
							Intent request = new Intent(
									ProjectViewActivity.this,
									AddNoteActivity.class);
							request.putExtra("project", project);
							// Started for a result so onActivityResult can add the new note to the
							// project without a refetch.
							startActivityForResult(request, ADD_NOTE_REQUEST);
						}
					});
		}
		if (application.hasAccessTo(ActionTypeBO.ADD_PROJECT_NOTES)) {
			actionMenuItems[i++] = new ActionMenuItem(
					getDrawableId("add", R.drawable.add),
					PrivateLabelConstantsBO.ADD.getName(),
					R.string.icon_text_add_reminder, new OnClickListener() {
						public void onClick(View v) {
							Intent request = new Intent(
									ProjectViewActivity.this,
									AddReminderActivity.class);
							// The reminder screen gets only the project id and entity type id, not
							// the project parcel.
							request.putExtra("entityId", project.getProjectId());
							request.putExtra("entityTypeId", EntityType.PROJECT.getId());
							startActivity(request);
						}
					});
		}
		// Directions depend on the project having an address, not on any access right.
		if (project != null && project.getAddress() != null) {
			actionMenuItems[i++] = new ActionMenuItem(
					getDrawableId("location", R.drawable.location),
					PrivateLabelConstantsBO.DIRECTIONS.getName(),
					R.string.icon_text_directions, new OnClickListener() {
						public void onClick(View v) {
							String uri = null;
							if (project.getAddress() != null) {
								// A latitude and longitude of exactly 0 are read as no
								// coordinates, so the encoded address text is used as the
								// destination instead.
								if (project.getAddress().getLatitude() == 0
										&& project.getAddress().getLongitude() == 0) {
									uri = Uri.encode(project.getAddress().getAddress());
								} else {
									uri = project.getAddress().getLatitude()
											+ ","
											+ project.getAddress()
													.getLongitude();
								}
							}
							// For example, latitude 12.5 and longitude -3.25 give a daddr value of
							// "12.5,-3.25". If the address was dropped after the menu was built,
							// uri stays null and "null" is appended.
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri
									.parse("http://maps.google.com/maps?daddr="
											+ uri));
							startActivity(intent);
						}
					});
		}
		if (application.hasAccessTo(ActionTypeBO.ADD_PROJECT_TIMETRACKING)) {
			actionMenuItems[i++] = new ActionMenuItem(
					getDrawableId("nav_timetracking", R.drawable.nav_timetracking),
					PrivateLabelConstantsBO.NAV_TIMETRACKING.getName(),
					R.string.project_time_tracking, new OnClickListener() {
						public void onClick(View v) {

							Intent request = new Intent(
									ProjectViewActivity.this,
									NewProjectTimeTrackingActivity.class);
							request.putExtra("project", project);
							startActivity(request);
						}
					});
		}
		if (application.hasAccessTo(ActionTypeBO.ADD_PROJECT_CREW)) {
			
			// The crew entry's extra text is the crew string formatted with the project label. It
			// stays null when the application has no label for projects.
			String not_any_more = null;
			if (projectName != null && projectName.length() > 0) {
				not_any_more = String.format(getResources().getString(
						R.string.projectCrewSingular), projectName);
			}
			actionMenuItems[i++] = new ActionMenuItem(
					getDrawableId("user_over", R.drawable.nav_users),
					PrivateLabelConstantsBO.NAV_USERS.getName(),
					R.string.project_crew,not_any_more, new OnClickListener() {
						public void onClick(View v) {

							Intent request = new Intent(
									ProjectViewActivity.this,
									ProjectCrewActivity.class);
							request.putExtra("project", project);
							startActivity(request);
						}
					
			});
		}
		// The expense dashboard entry is gated by ADD_PROJECT_CREW. Its extra text is set only
		// when a project label exists, though that text does not use the label.
		if (application.hasAccessTo(ActionTypeBO.ADD_PROJECT_CREW)) {
			String not_any_more2 = null;
			if (projectName != null && projectName.length() > 0) {
				not_any_more2 = getResources().getString(R.string.project_expenses);
			}
			actionMenuItems[i++] = new ActionMenuItem(
					getDrawableId("expenses_over", R.drawable.nav_users),
					PrivateLabelConstantsBO.NAV_EXPENSES.getName(),
					R.string.project_expenses,not_any_more2, new OnClickListener() {
						public void onClick(View v) {

							Intent request = new Intent(
									ProjectViewActivity.this,
									ExpenseDashboardActivity.class);
							request.putExtra("project", project);
							startActivity(request);
						}
					
			});
		}
		if (application.hasAccessTo(ActionTypeBO.ADD_PROJECT_ENTITY_ACTION)) {
			actionMenuItems[i++] = new ActionMenuItem(
					getDrawableId("user_pver", R.drawable.nav_action_item),
					PrivateLabelConstantsBO.NAV_ACTION_ITEMS.getName(),
					R.string.project_add_entity_action,
					new OnClickListener() {
						public void onClick(View v) {
							Intent request = new Intent(
									ProjectViewActivity.this,
									AddEntityActionActivity.class);
							request.putExtra("project", project);
							// Started for a result so onActivityResult can take the project
							// returned by that screen.
							startActivityForResult(request, ADD_ENTITY_ACTION);
						}
					});
		}
		// Called after the slots are filled so the base class sees this screen's items.
		super.createActionMenu();

		// Update entity actions menu
		LinearLayout eaLayout = (LinearLayout) findViewById(R.id.entity_menu_list);
		// Cleared first so repeated rebuilds do not stack duplicate entity-action entries.
		eaLayout.removeAllViews();
		if (project != null && project.getEntityActionList() != null
				&& project.getEntityActionList().size() > 0) {
			// Each entity action of the project gets an entry whose click runs
			// executeEntityAction; the loop variable is final so each listener keeps its own
			// action.
			for (final ParcelableEntityAction entityAction : project.getEntityActionList()) {
				EntityMenuItemListViewUtil.createEntityMenuItem(entityAction.getName(), eaLayout, this, new OnClickListener() {
					public void onClick(View v) {
						executeEntityAction(entityAction);
					}
				}, "");
			}
		}
	}

	/**
	 * With singleLine false, as this class always calls it, the contact string is followed by the
	 * email on its own line when an email is present.
	 */
	private String getProjectContact(boolean singleLine) {
		StringBuilder sb = new StringBuilder();
		if (project.getContact() != null) {
			sb.append(project.getContact().getContactString(true, singleLine));
			if (!singleLine) {
				if (project.getContact().getEmail() != null
						&& project.getContact().getEmail().length() > 0) {
					sb.append("\n" + project.getContact().getEmail());
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the address text, or an empty string when the project has no address.
	 */
	private String getGenericEntityAddress() {
		StringBuilder sb = new StringBuilder();
		if (project.getAddress() != null) {
			sb.append(project.getAddress().getAddress());
		}
		return sb.toString();
	}

	// Custom Forms
	private void createForm(final ParcelableMobiForm mobiForm, TableLayout tl) {
		// A null form adds no row.
		if (mobiForm != null) {
			// Now populate with UI
			TableRow tr = new TableRow(this);
			TableLayout.LayoutParams tableLayoutParams = new TableLayout.LayoutParams(
					TableLayout.LayoutParams.FILL_PARENT,
					TableLayout.LayoutParams.WRAP_CONTENT);

			// Margins are in pixels: 15 left and right, 10 top and bottom.
			tableLayoutParams.setMargins(15, 10, 15, 10);
			tr.setLayoutParams(tableLayoutParams);

			// The weight sum of 1 with zero widths lets the weights split each row 80/20 between
			// the name and the edit icon.
			tr.setWeightSum(1f);

			TextView name = new TextView(this);
			name.setGravity(Gravity.CENTER_VERTICAL);
			TableRow.LayoutParams tableLayoutParams2 = new TableRow.LayoutParams(
					0, TableRow.LayoutParams.WRAP_CONTENT, 0.8f);
			name.setLayoutParams(tableLayoutParams2);
			name.setText(mobiForm.getName());
			name.setTextAppearance(this, R.style.propertyHeaderAppearance);
			tr.addView(name);

			ImageView imageIcon = new ImageView(this);
			imageIcon.setImageDrawable(getResources().getDrawable(
					getDrawableId("edit_selector", R.drawable.edit_selector)));
			TableRow.LayoutParams params;
			// The icon is 70 pixels tall on large screens and 40 on all others.
			if (ScreenControl.getScreenSize(this) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				params = new TableRow.LayoutParams(0, 70, 0.2f);
			} else {
				params = new TableRow.LayoutParams(0, 40, 0.2f);
			}
			imageIcon.setLayoutParams(params);

			imageIcon.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent request = new Intent(ProjectViewActivity.this,
							FormEditActivity.class);
					// The edit screen gets the whole form list and the project as well as the form
					// id; BACKTO_REQUEST_CODE is the request code checked in onActivityResult.
					request.putExtra("formId", mobiForm.getId());
					request.putParcelableArrayListExtra("workOrderForms",
							(ArrayList<? extends Parcelable>) workOrderForms);
					if (project != null) {
						request.putExtra("project", project);
					}
					startActivityForResult(request, BACKTO_REQUEST_CODE);
				}
			});
			tr.addView(imageIcon);

			tl.addView(tr);

		}
	}

	/**
	 * Asks for the forms with formHolderType 20, without a progress dialog. The answer goes to the
	 * QUERY_GET_WORKORDER_FORMS branch, which draws both form tables.
	 */
	public void getWorkOrderForms() {
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
		baseQueryRequestDTO.addAttribute("formHolderType", 20);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}

	/**
	 * updateFields(BaseQueryResultsDTO) has no branch for this query type, so its result only
	 * redraws the fields.
	 */
	public void getWorkOrderFilledForms() {
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);
		baseQueryRequestDTO.addAttribute("formHolderType", 20);
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.setProcessError(false);
		baseAsyncTask.execute(baseQueryRequestDTO);
	}
	
	public void executeEntityAction(ParcelableEntityAction entityAction){
		BaseQueryRequestDTO queryRequestDTO = new BaseQueryRequestDTO(
				QueryTypeEnum.QUERY_EXECUTE_ENTITY_ACTION);
		// Sets the entity type on the passed action object itself before sending it with the
		// current project's id. This task keeps its default progress and error settings.
		entityAction.setEntityTypeId(EntityType.PROJECT.getId());
		queryRequestDTO.addAttribute("entityAction", entityAction);
		queryRequestDTO.addAttribute("entityId", project.getProjectId());
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.execute(queryRequestDTO);
	}

	public void removeForms() {
		// Looked up again so a later onDestroy releases the table that was cleared.
		tableLayout = (TableLayout) findViewById(R.id.customer_forms_table);
		if (tableLayout != null) {
			tableLayout.removeAllViews();
		}
	}

	public void updateForms() {
		tableLayout = (TableLayout) findViewById(R.id.customer_forms_table);
		if (tableLayout != null) {
			tableLayout.removeAllViews();
			// The base class's form and field maps are rebuilt from workOrderForms before rows are
			// drawn.
			generateFormAndFieldMaps();
			if (workOrderForms != null) {
				for (ParcelableMobiForm mobiForm : workOrderForms) {
					// Only non-default forms get edit rows; default forms are drawn by
					// updateDefaultForms from the project's filled forms.
					if (!mobiForm.isDefaultFlag()) {
						createForm(mobiForm, tableLayout);
					}
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (requestCode == BACKTO_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				data.getBooleanExtra("BACKTO_RESULT", false);
			}
		} else if (requestCode == ADD_NOTE_REQUEST) {
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("note")) {
					ParcelableNote note = (ParcelableNote) data
							.getParcelableExtra("note");
					project.addNote(note);
					updateFields();
				}
			}
		} else if (requestCode == ADD_ENTITY_ACTION) {
			if (resultCode == RESULT_OK) {
				if (data.hasExtra("project")) {
					// A null returned project keeps the current one, but the fields are redrawn
					// either way.
					ParcelableProject project = (ParcelableProject) data.getParcelableExtra("project");
					if (project != null) {
						this.project = project;
					}
					updateFields();
				}
			}
		}
	}

	public void updateDefaultForms() {
		// Default forms go into the custom-properties table, which is cleared first so redraws do
		// not duplicate them.
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);

		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();
			generateFormAndFieldMaps();

			// for each default form add its filled form into our table
			if (workOrderForms != null) {
				for (ParcelableMobiForm mobiForm : workOrderForms) {
					if (mobiForm.isDefaultFlag()) {
						// get the filled out form
						if (project.getDefaultFilledFormList() != null) {
							for (ParcelableFilledForm filledForm : project
									.getDefaultFilledFormList()) {
								// Only the first filled form with a matching form id is drawn. A
								// default form with no filled form shows nothing.
								if (filledForm.getFormId() == mobiForm.getId()) {
									createDefaultForm(filledForm, customPropertiesTableLayout);
									break;
								}
							}
						}
					}
				}
			}

		}
	}

	@Override
	public void onDestroy() {
		// After the base teardown, drawables are unbound from both form tables and the root view,
		// and the tables are emptied.
		super.onDestroy();

		// Release all TableLayouts
		if (tableLayout != null) {
			unbindDrawables(tableLayout);
			tableLayout.removeAllViews();
		}
		if (customPropertiesTableLayout != null) {
			unbindDrawables(customPropertiesTableLayout);
			customPropertiesTableLayout.removeAllViews();
		}
		unbindDrawables(findViewById(R.id.customer_view_root));

		// Clean up the drawableManager
		if (drawableManager != null) {
			// Dropping the reference lets the drawable manager be collected along with the
			// activity.
			drawableManager = null;
		}
	}
}
