/*
 * Shows one generic entity: its name, status, category, contact, address, contractor-visible notes
 * and attached forms, plus an asset list for options flagged as tours, and a footer of actions.
 * createUI reads the entity and its option from the launching intent, looking the option up in the
 * application by id when only an id is present. It draws at once from that data, then asks the
 * server for a fresh copy. Every async query reports back to updateFields(BaseQueryResultsDTO),
 * which dispatches on query type to redraw, fetch again or open another screen. updateFields() is
 * the shared redraw: it finds the views again, fills them from the genericEntity and
 * genericEntityOption fields, fetches forms while none are held, and ends by rebuilding the action
 * menu. Returning activities change the held entity in place and call updateFields() again.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.EntityActionTypeBO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntityOption;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableNote;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.asyncTasks.DrawableManager;
import com.ralmeto.devices.android.ui.controls.ScreenControl;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterUtil;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Relies on inherited FormViewBaseActivity state such as layoutId, title, ssl, serverIp,
 * queryResult, workOrderForms, actionMenuItems, customPropertiesTableLayout and
 * BACKTO_REQUEST_CODE, all used here without being declared.
 */
public class GenericEntityViewActivity extends FormViewBaseActivity {

	private TextView nameView;
	private TextView nameLableView;
	private TextView customStatusTypeView;
	private TextView categoryView;
	private TextView primaryContactView;
	private TextView primaryAddressView;
	private TextView notesText;

	/**
	 * Shown or hidden on each redraw depending on whether the entity has a value for that row.
	 */
	private TableRow customStatusRow;
	private TableRow categoryRow;
	private TableRow contactRow;
	private TableRow addressRow;
	
	private TableLayout notesTable;
	private LinearLayout woNotesTable;

	private Button addAssetButton;

	/**
	 * Form table, found again by updateForms and removeForms; onDestroy unbinds its drawables when
	 * it is non-null.
	 */
	private TableLayout tableLayout = null;
	/**
	 * Configured in createUI with the server settings and session token, then handed to every
	 * asset view built in createActionMenu.
	 */
	private DrawableManager drawableManager;

	private ImageView addNoteImage;

	private LinearLayout addAssetLayout;
	private TableLayout formsHeaderLayout;
	private LinearLayout assetListLayout;
	public LinearLayout actionListLayout;
	public TextView actionListHeader;

	/**
	 * Request codes matched in onActivityResult; VIEW_EQUIPMENT_REQUESTCODE also serves the edit
	 * entry of the asset dialog, so an OK result from either only triggers a redraw.
	 */
	public static final int ADD_NOTE_REQUEST = 56;
	public static final int VIEW_EQUIPMENT_REQUESTCODE = 57;
	public static final int ADD_ASSET_REQUESTCODE = 58;

	/**
	 * Zero until an option is resolved. It is sent as the referenceId of the forms query, and
	 * updateForms and updateDefaultForms keep only forms whose holderRefId equals it.
	 */
	private long genericEntityOptionId;

	/**
	 * Entity on screen. A successful fetch replaces it, and notes, assets and association fields
	 * are changed on it in place.
	 */
	private ParcelableGenericEntity genericEntity;

	private ParcelableGenericEntityOption genericEntityOption;

	/**
	 * Resolves the option in priority order: a parcelled option extra, then an id extra looked up
	 * in the application, then the option id carried by the entity. For example, an intent with
	 * only an entity whose option id is 7 ends with application.getGenericEntityOption(7). The
	 * title is the option's singular text, or the entity name when that is null or empty.
	 */
	@Override
	public void createUI() {

		layoutId = R.layout.generic_entity_view;
		setContentView(layoutId);

		// Expects the launching intent to carry extras, since the bundle is read without a null
		// check.
		Bundle bundle = getIntent().getExtras();

		if (bundle.containsKey("genericEntity")) {
			genericEntity = (ParcelableGenericEntity) bundle.getParcelable("genericEntity");
		}
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		if (bundle.containsKey("genericEntityOption")) {
			genericEntityOption = (ParcelableGenericEntityOption) bundle.getParcelable("genericEntityOption");
			if (genericEntityOption != null) {
				genericEntityOptionId = genericEntityOption.getGenericEntityOptionId();
				if (genericEntityOption != null) {
					title = genericEntityOption.getTextSingular();
				}
			}
		} else if (bundle.containsKey("genericEntityOptionId")) {
			genericEntityOptionId = bundle.getLong("genericEntityOptionId");
			if (genericEntityOptionId > 0) {
				genericEntityOption = application.getGenericEntityOption(genericEntityOptionId);
				if (genericEntityOption != null) {
					title = genericEntityOption.getTextSingular();
				}
			}
		}

		// Runs only when neither extra gave a positive option id, so an option passed explicitly
		// is never replaced by the entity's own.
		if (genericEntityOptionId <= 0 && genericEntity != null) {
			genericEntityOptionId = genericEntity.getGenericEntityOptionId();
			if (genericEntityOptionId > 0) {
				genericEntityOption = application.getGenericEntityOption(genericEntityOptionId);
				if (genericEntityOption != null) {
					title = genericEntityOption.getTextSingular();
				}
			}
		}

		// Must be set up before updateFields, because createActionMenu passes drawableManager into
		// each asset view it builds.
		drawableManager = new DrawableManager();
		drawableManager.setSsl(ssl);
		drawableManager.setServerIp(serverIp);
		drawableManager.setTokenId(application.getTokenId());

		if (genericEntity != null) {
			// Draws from the intent's copy first so the screen has content while the fetch runs;
			// the fetch result replaces genericEntity and redraws.
			updateFields();

			getGenericEntity(genericEntity.getGenericEntityId());
			if (title == null || title.isEmpty()) {
				title = genericEntity.getName();
			}
		}

	}

	/**
	 * Turns off both the progress dialog and error processing. Its result type has no branch in
	 * the dispatcher, so it ends in a plain redraw.
	 */
	public void getClientSettings() {

		BaseQueryRequestDTO queryRequestObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CLIENT_SETTINGS);

		BaseAsyncTask assyncTask = new BaseAsyncTask(this);
		assyncTask.setProcessError(false);
		assyncTask.setShowProgressDialog(false);
		assyncTask.execute(queryRequestObj);

	}

	/**
	 * Leaves the progress dialog at the task default, unlike the other fetches here, and turns off
	 * error processing. The result arrives as QUERY_GET_GENERIC_ENTITY in
	 * updateFields(BaseQueryResultsDTO).
	 */
	public void getGenericEntity(long genericEntityId) {

		BaseQueryRequestDTO queryRequestObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_GENERIC_ENTITY);

		queryRequestObj.addAttribute("genericEntityId", genericEntityId);

		BaseAsyncTask assyncTask = new BaseAsyncTask(this);
		assyncTask.setProcessError(false);
		assyncTask.execute(queryRequestObj);

	}

	/**
	 * Single dispatch point for every async result of this screen, keyed by query type. A
	 * successful asset association delete fetches the entity again. Any other type not listed,
	 * such as client settings or adding an asset association, falls through to a plain redraw
	 * from the current state.
	 */
	@Override
	public void updateFields(BaseQueryResultsDTO baseQueryResults) {

		if (baseQueryResults.getQueryType() == QueryTypeEnum.QUERY_GET_GENERIC_ENTITY) {

			if (baseQueryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {

				ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) baseQueryResults;
				// The fetch result replaces the held entity only when one is already held;
				// createUI only sends this fetch when an entity was passed in.
				if (genericEntity != null) {
					genericEntity = (ParcelableGenericEntity) objectQueryResultsDTO.getObj();
				}

				// Keeps the raw result in the inherited queryResult before redrawing.
				// updateDefaultForms runs after updateFields, so it reads the default filled forms
				// of the fresh entity.
				queryResult = baseQueryResults;
				updateFields();
				updateDefaultForms();
				// Footer slot 1 is shown on success and hidden on any failure other than code 26.
				FooterUtil.setVisibility(this, 1, View.VISIBLE);
			} else {
				// Error code 26 shows its own message and closes the screen. Any other failure
				// keeps the screen open but clears the form table.
				if (baseQueryResults.getErrorCode() == 26) {

					showToast(Toast.LENGTH_LONG, getResources().getString(R.string.get_customer_sync_in_progress));

					finish();
				} else {
					showToast(Toast.LENGTH_LONG, getResources().getString(R.string.get_generic_entity_failed));
					removeForms();
					FooterUtil.setVisibility(this, 1, View.GONE);
				}
			}
		} else if (baseQueryResults.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS) {

			if (baseQueryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				ListQueryResultsDTO listQueryResultsDTO = (ListQueryResultsDTO) baseQueryResults;
				// A null list skips both redraws and leaves workOrderForms null, so the next
				// updateFields() sends the forms query again.
				workOrderForms = (ArrayList<ParcelableMobiForm>) listQueryResultsDTO.getList();

				if (workOrderForms != null) {
					updateForms();
					updateDefaultForms();

				}
			} else {
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.get_customer_forms_failed));
			}
		} else if (baseQueryResults.getQueryType() == QueryTypeEnum.QUERY_EXECUTE_WO_ENTITY_ACTION) {
			if (baseQueryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.entity_wo_action_success));
				ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) baseQueryResults;
				if (objectQueryResultsDTO != null && objectQueryResultsDTO.getObj() != null) {
					Log.e("MobiDebug", " entity action workOrderId " + ((ParcelableIdName) objectQueryResultsDTO.getObj()).getId());
					// The result carries a ParcelableIdName. Only a positive id opens
					// WorkOrderActivity, with a work order object on which only that id is set.
					long workOrderId = ((ParcelableIdName) objectQueryResultsDTO.getObj()).getId();
					if (workOrderId > 0) {
						ParcelableWorkOrder parcelWorkOrderObj = new ParcelableWorkOrder();
						Intent intent = new Intent(this, WorkOrderActivity.class);
						parcelWorkOrderObj.setWorkOrderId(workOrderId);
						setWorkOrderIntent(intent, parcelWorkOrderObj);
						startActivity(intent);
					}
				}

			} else {
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.entity_action_failed));
			}
		} else if (baseQueryResults.getQueryType() == QueryTypeEnum.QUERY_EXECUTE_ENTITY_ACTION) {
			if (baseQueryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.entity_action_success));
				// A successful plain action fetches the entity again, so the fields and menus show
				// the server's state after the action.
				getGenericEntity(genericEntity.getGenericEntityId());
			} else {
				showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.entity_action_failed));
			}

		} else if (baseQueryResults.getQueryType() == QueryTypeEnum.QUERY_DELETE_GENERIC_ENTITY_ASSOCIATION && baseQueryResults.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
			getGenericEntity(genericEntity.getGenericEntityId());
		} else {
			updateFields();
		}

	}

	/**
	 * Looks up every view on each call, so it can run from createUI, from any async result or
	 * after a returned activity. Without an option the contact and address rows are hidden. The
	 * action menu is
	 * rebuilt at the end even when there is no entity.
	 */
	public void updateFields() {
		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		nameView = (TextView) findViewById(R.id.generic_entity_name);
		nameLableView = (TextView) findViewById(R.id.generic_entity_name_lable);

		customStatusTypeView = (TextView) findViewById(R.id.generic_entity_status);

		categoryView = (TextView) findViewById(R.id.generic_entity_category);
		primaryContactView = (TextView) findViewById(R.id.generic_entity_contact);
		primaryAddressView = (TextView) findViewById(R.id.generic_entity_address);

		customStatusRow = (TableRow) findViewById(R.id.generic_entity_status_row);

		categoryRow = (TableRow) findViewById(R.id.generic_entity_category_row);
		contactRow = (TableRow) findViewById(R.id.generic_entity_contact_row);
		addressRow = (TableRow) findViewById(R.id.generic_entity_address_row);

		notesTable = (TableLayout) findViewById(R.id.generic_entity_notes_table);
		notesText = (TextView) findViewById(R.id.generic_entity_view_notes);

		addAssetLayout = (LinearLayout) findViewById(R.id.add_asset_layout);
		addAssetButton = (Button) findViewById(R.id.add_new_asset_button);

		formsHeaderLayout = (TableLayout) findViewById(R.id.generic_entity_forms_header_table);
		addNoteImage = (ImageView) findViewById(R.id.add_note_image);

		actionListLayout = (LinearLayout) findViewById(R.id.action_list_layout);
		actionListHeader = (TextView) findViewById(R.id.action_list_header);
		woNotesTable = (LinearLayout) findViewById(R.id.wo_notes_table);

		// For options not flagged as tours the name label is replaced with the generic title
		// string; for tour options it stays as the layout sets it.
		if (genericEntityOption != null && !genericEntityOption.isAssetsAsTourFlag()) {
			nameLableView.setText(getResources().getString(R.string.title));
		}

		assetListLayout = (LinearLayout) findViewById(R.id.asset_list_layout);
		if (genericEntity != null) {

			nameView.setText(genericEntity.getName());

			if (genericEntity.getCustomStatus() != null && !genericEntity.getCustomStatus().isEmpty()) {
				customStatusTypeView.setText(genericEntity.getCustomStatus());
				customStatusRow.setVisibility(View.VISIBLE);
			} else {
				customStatusRow.setVisibility(View.GONE);
			}

			if (genericEntity.getCategoryName() != null && !genericEntity.getCategoryName().isEmpty()) {
				categoryView.setText(genericEntity.getCategoryName());
				categoryRow.setVisibility(View.VISIBLE);
			} else {
				categoryRow.setVisibility(View.GONE);
			}

			// The contact row needs an option with contactType above zero and a non-empty contact.
			// Its text comes from getGenericEntityContact(false), so a stored email appears on a
			// second line.
			if (genericEntityOption != null && genericEntityOption.getContactType() > 0 && genericEntity.getContact() != null && !genericEntity.getContact().isEmpty()) {
				primaryContactView.setText(getGenericEntityContact(false));
				contactRow.setVisibility(View.VISIBLE);
			} else {
				contactRow.setVisibility(View.GONE);
			}

			// The address row needs an option with locationType above zero and an address object
			// on the entity.
			if (genericEntityOption != null && genericEntityOption.getLocationType() > 0 && genericEntity.getAddress() != null) {
				primaryAddressView.setText(getGenericEntityAddress());
				addressRow.setVisibility(View.VISIBLE);
			} else {
				addressRow.setVisibility(View.GONE);
			}

			// The new note returns through ADD_NOTE_REQUEST and is added locally in
			// onActivityResult.
			addNoteImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent intent = new Intent(GenericEntityViewActivity.this, AddNoteActivity.class);
					intent.putExtra("genericEntity", genericEntity);
					startActivityForResult(intent, ADD_NOTE_REQUEST);

				}
			});

			// Counts only rendered notes and is pre-incremented, so the first shown note gets 1;
			// renderNotes uses it to alternate row shading.
			int i = 0;
			if (genericEntity.getNoteList() != null && genericEntity.getNoteList().size() > 0) {
				woNotesTable.removeAllViews();
				boolean woNotePresent = false;
				for (ParcelableNote woNote : genericEntity.getNoteList()) {
					// Notes not visible to contractors are skipped; when none pass, the notes
					// table is hidden.
					if (woNote.isVisibleByContractor()) {
						renderNotes(woNotesTable, woNote, ++i);
						woNotePresent = true;
					}
				}

				if (woNotePresent) {
					woNotesTable.setVisibility(View.VISIBLE);
				} else {
					woNotesTable.setVisibility(View.GONE);
				}
			} else {
				woNotesTable.setVisibility(View.GONE);
			}

			// Forms are fetched only while workOrderForms is null. The result handler fills the
			// list and draws it, so later redraws reuse it; a failed fetch leaves it null and the
			// next redraw asks again.
			if (workOrderForms == null) {
				getWorkOrderForms();
			} else {
				updateForms();

			}

		} else {
			showError();
		}

		// Runs even without an entity, so the footer and entity action list are rebuilt on every
		// redraw.
		createActionMenu();

	}

	public void renderNotes(final ViewGroup rowList, ParcelableNote note, int i) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View rowView = inflater.inflate(R.layout.notes_list_item, rowList, false);

		TextView dateView = (TextView) rowView.findViewById(R.id.notes_item_date);
		TextView noteView = (TextView) rowView.findViewById(R.id.notes_item_text);
		TextView userView = (TextView) rowView.findViewById(R.id.notes_item_user);

		// Odd indexes get the action item background and even ones white, so with i starting at 1
		// the first note is shaded and the second plain. createEntityActionItem uses the reverse
		// mapping.
		if (i % 2 == 0) {
			rowView.setBackgroundColor(getResources().getColor(R.color.white));
		} else {
			rowView.setBackgroundColor(getResources().getColor(R.color.action_item_background));
		}
		String note1 = note.getNote();
		if (note1 != null && !note1.isEmpty()) {
			// On API 24 and above the note is parsed as HTML and reduced to its text, which also
			// turns character entities into the characters they stand for.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				note1 = Html.fromHtml(note1, Html.FROM_HTML_MODE_LEGACY).toString();
			} else {
				// Non-greedy match removes each tag on its own, so "<b>x</b>" becomes "x";
				// character entities such as &amp; are left as written.
				note1 = note1.replaceAll("\\<.*?>", "");
			}
		}
		noteView.setText(note1);
		dateView.setText(SimpleDateUtil.formatShorterDate(this, note.getDate()));
		userView.setText(StringUtil.shortenString(note.getUserName(), 200));

		rowList.addView(rowView);
	}

	/**
	 * Runs the action straight away instead of waiting for a tap. Only actions whose entity type
	 * is GENERIC_ENTITY do anything: the work-order-creation type goes to executeWOEntityAction,
	 * every other type to executeEntityAction.
	 */
	public void createEntityActionItem(final EntityActionDTO entityActionObj, final ViewGroup rowList, int i) {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View rowView = inflater.inflate(R.layout.action_item_list_item, rowList, false);

		if (i % 2 == 0) {
			rowView.setBackgroundColor(getResources().getColor(R.color.action_item_background));
		} else {
			rowView.setBackgroundColor(getResources().getColor(R.color.white));
		}

		TextView itemIndex = (TextView) rowView.findViewById(R.id.action_item_index);
		TextView descView = (TextView) rowView.findViewById(R.id.action_item_desc_view);
		ImageView indImage = (ImageView) rowView.findViewById(R.id.action_item_status_img);

		if (entityActionObj != null && entityActionObj.getEntityTypeId() == RalmeToEntityType.GENERIC_ENTITY.getId()) {

			Map<String, String> options = new HashMap<String, String>();
			// The options JSON is parsed into a string map only when it is non-empty; otherwise
			// the empty map stays.
			if (entityActionObj.getOptions() != null && entityActionObj.getOptions().length() > 0) {
				Type type2 = new TypeToken<HashMap<String, String>>() {
				}.getType();
				options = new Gson().fromJson(entityActionObj.getOptions(), type2);

			}
			if (entityActionObj.getEntityActionTypeId() == EntityActionTypeBO.ADD_GENERIC_ENTITY_WORKORDER.getId()) {
				long woTypeId = EntityActionDTO.getLongOption(options, "WO_TYPE_ID", -1L);

				ParcelableEntityAction parcelableEntityAction = new ParcelableEntityAction(entityActionObj);
				executeWOEntityAction(parcelableEntityAction);
			} else {

				ParcelableEntityAction parcelableEntityAction = new ParcelableEntityAction(entityActionObj);

				executeEntityAction(parcelableEntityAction);
			}

		}

	}

	@Override
	public void createActionMenu() {

		// Holds 15 slots. This method fills at most six (edit, documents, image, note, reminder,
		// directions), so the rest stay null when super.createActionMenu runs.
		actionMenuItems = new ActionMenuItem[15];

		int i = 0;

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		// Each item needs its own access check for this option. i advances only when an item is
		// added, so items pack from slot 0; with only documents and note access, documents takes
		// slot 0 and note slot 1.
		if (genericEntityOption != null) {

			if (application.hasAccessToGenericEntity(ActionTypeBO.EDIT_GENERIC_ENTITY, genericEntityOption.getGenericEntityOptionId())) {
				actionMenuItems[i] = new ActionMenuItem(getDrawableId("edit", R.drawable.edit), PrivateLabelConstantsBO.EDIT.getName(), R.string.icon_text_customer_edit, new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(GenericEntityViewActivity.this, AddGenericEntityActivity.class);
						intent.putExtra("genericEntity", genericEntity);
						intent.putExtra("genericEntityOption", genericEntityOption);

						if (workOrderForms != null && workOrderForms.size() > 0) {
							intent.putExtra("genericEntityForms", (ArrayList<ParcelableMobiForm>) workOrderForms);
						}
						startActivity(intent);
					}
				});
				i++;
			}

			if (application.hasAccessToGenericEntity(ActionTypeBO.VIEW_GENERIC_ENTITY_DOCUMENTS, genericEntityOption.getGenericEntityOptionId())) {
				actionMenuItems[i] = new ActionMenuItem(getDrawableId("doc_generic_over", R.drawable.documents), PrivateLabelConstantsBO.DOCUMENTS.getName(), R.string.icon_text_documents, new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(GenericEntityViewActivity.this, DocumentListActivity.class);
						intent.putExtra("genericEntity", genericEntity);
						startActivity(intent);
					}
				});
				i++;
			}

			if (application.hasAccessToGenericEntity(ActionTypeBO.ADD_GENERIC_ENTITY_DOCUMENT, genericEntityOption.getGenericEntityOptionId())) {
				actionMenuItems[i] = new ActionMenuItem(getDrawableId("doc_image_over", R.drawable.image), PrivateLabelConstantsBO.IMAGE.getName(), R.string.icon_text_add_image, new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(GenericEntityViewActivity.this, ImageCaptureActivity.class);
						intent.putExtra("genericEntity", genericEntity);
						startActivity(intent);
					}
				});
				i++;
			}

			if (application.hasAccessToGenericEntity(ActionTypeBO.ADD_GENERIC_ENTITY_NOTES, genericEntityOption.getGenericEntityOptionId())) {
				actionMenuItems[i] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_note, new View.OnClickListener() {

					public void onClick(View v) {

						Intent intent = new Intent(GenericEntityViewActivity.this, AddNoteActivity.class);
						intent.putExtra("genericEntity", genericEntity);
						startActivityForResult(intent, ADD_NOTE_REQUEST);
					}
				});
				i++;
			}

			// The reminder item uses the same ADD_GENERIC_ENTITY_NOTES check as the note item, so
			// the two always appear together or not at all.
			if (application.hasAccessToGenericEntity(ActionTypeBO.ADD_GENERIC_ENTITY_NOTES, genericEntityOption.getGenericEntityOptionId())) {
				actionMenuItems[i] = new ActionMenuItem(getDrawableId("add", R.drawable.add), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_reminder, new View.OnClickListener() {

					public void onClick(View v) {

						Intent intent = new Intent(GenericEntityViewActivity.this, AddReminderActivity.class);
						intent.putExtra("entityId", genericEntity.getGenericEntityId());
						intent.putExtra("entityTypeId", EntityType.GENERIC_ENTITY.getId());

						startActivity(intent);
					}
				});
				i++;
			}

		}

		// Written at slot i without incrementing, as the last item this method adds. It needs an
		// address object on the entity.
		if (genericEntity != null && genericEntity.getAddress() != null) {

			actionMenuItems[i] = new ActionMenuItem(getDrawableId("location", R.drawable.location), PrivateLabelConstantsBO.DIRECTIONS.getName(), R.string.icon_text_directions, new View.OnClickListener() {

				public void onClick(View v) {
					String addressStr = null;
					if (genericEntity.getAddress() != null) {
						// Coordinates that are both exactly 0 count as missing, and the
						// URI-encoded address text is used instead, with spaces becoming %20.
						// Otherwise the destination is "lat,lng": latitude 1.5 and longitude 2.25
						// give "1.5,2.25".
						if (genericEntity.getAddress().getLatitude() == 0 && genericEntity.getAddress().getLongitude() == 0) {
							addressStr = Uri.encode(genericEntity.getAddress().getAddress());

						} else {
							addressStr = genericEntity.getAddress().getLatitude() + "," + genericEntity.getAddress().getLongitude();

						}
					}

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?daddr=" + addressStr));
					startActivity(intent);

				}
			});

		}
		super.createActionMenu();

		// The entity action list is cleared first, so repeated redraws do not duplicate rows.
		LinearLayout menuItemList = (LinearLayout) findViewById(R.id.entity_menu_list);
		menuItemList.removeAllViews();

		Vector<EntityActionDTO> entityActionList = application.getEntityActionList();

		if (entityActionList != null) {
			for (int j = 0; j < entityActionList.size(); j++) {

				final EntityActionDTO entityActionObj = entityActionList.get(j);
				// Only actions with entity type id 9 are listed. Each row's ParcelableEntityAction
				// is built once here, so repeated taps send the same object, which the execute
				// methods change before sending.
				if (entityActionObj != null && entityActionObj.getEntityTypeId() == 9) {

					final ParcelableEntityAction parcelableEntityAction = new ParcelableEntityAction(entityActionObj);

					EntityMenuItemListViewUtil.createEntityActionItem(entityActionObj.getName(), menuItemList, this, new View.OnClickListener() {
						public void onClick(View v) {
							if (parcelableEntityAction.getEntityActionTypeId() == EntityActionTypeBO.ADD_GENERIC_ENTITY_WORKORDER.getId()) {
								executeWOEntityAction(parcelableEntityAction);
							} else {
								executeEntityAction(parcelableEntityAction);
							}

						}

					}, "");
				}
			}
		}

		// Both asset containers are cleared and the add button row hidden on every call; they
		// return only for options flagged as tours.
		TableLayout assetListTable = (TableLayout) findViewById(R.id.asset_list_table);
		assetListTable.removeAllViews();
		assetListLayout.removeAllViews();

		addAssetLayout.setVisibility(View.GONE);

		if (genericEntityOption != null && genericEntityOption.isAssetsAsTourFlag()) {

			TableRow row = new TableRow(this);
			// A header row spanning the table; its single cell's weight of 1.0 against a weight
			// sum of 1 makes it fill the row.
			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(2, 10, 15, 10);
			row.setLayoutParams(params);
			row.setWeightSum(1);

			TextView name = new TextView(this);
			name.setGravity(Gravity.CENTER);

			name.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0F));
			name.setText(getResources().getString(R.string.checkpoints));
			name.setTextAppearance(this, R.style.propertyHeaderAppearance);

			row.addView(name);

			assetListTable.addView(row);

			addAssetLayout.setVisibility(View.VISIBLE);
			addAssetButton.setText(getResources().getString(R.string.add_checkpoint));
			// The new asset returns through ADD_ASSET_REQUESTCODE and is added to the entity
			// locally in onActivityResult.
			addAssetButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent intent = new Intent(GenericEntityViewActivity.this, AddAssetActivity.class);
					intent.putExtra("genericEntity", genericEntity);
					startActivityForResult(intent, ADD_ASSET_REQUESTCODE);

				}
			});

			// Each asset gets a tap that views it, a long press that opens the menu dialog and a
			// delete action. The loop variable is final, so each listener keeps its own asset. The
			// index starts at 0 and goes up by one per asset.
			if (genericEntity.getAssetList() != null && !genericEntity.getAssetList().isEmpty()) {
				addAssetLayout.setVisibility(View.VISIBLE);

				int assetIndex = 0;
				for (final ParcelableInstalledProduct asset : genericEntity.getAssetList()) {
					View.OnClickListener deleteListener = new View.OnClickListener() {
						public void onClick(View v) {
							deleteGenericEntityAsset(genericEntity, asset);
						}
					};

					View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {

							showMenuDialog(asset);

							return true;
						}
					};

					View.OnClickListener onClickListener = new View.OnClickListener() {
						public void onClick(View v) {

							Intent intent = new Intent(GenericEntityViewActivity.this, InstalledProductActivity.class);
							intent.putExtra("installedProduct", asset);
							intent.putExtra("genericEntity", genericEntity);
							startActivityForResult(intent, VIEW_EQUIPMENT_REQUESTCODE);
						}
					};

					LoadItemViewUtil.createGenericEntityAssetView(asset, assetListLayout, this, onLongClickListener, onClickListener, deleteListener, assetIndex++, drawableManager);

				}

			}

		}

	}

	/**
	 * List positions 0, 1 and 2 map to view, edit and delete in AssetDialogButtonClickHandler, in
	 * the order the items are added. The AdapterItem ids themselves are not read by the handler.
	 */
	protected void showMenuDialog(ParcelableInstalledProduct asset) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(asset.getName());

		ArrayAdapter<AdapterItem> adapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

		RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

		adapter.add(new AdapterItem(0L, getResources().getString(R.string.view)));

		adapter.add(new AdapterItem(1L, getResources().getString(R.string.edit)));
		adapter.add(new AdapterItem(2L, getResources().getString(R.string.delete)));

		builder.setAdapter(adapter, new AssetDialogButtonClickHandler(asset)).setPositiveButton(getResources().getString(R.string.general_cancel), new AssetDialogButtonClickHandler(asset)).create();

		builder.show();
	}

	/**
	 * Shared by the list items and the cancel button, and bound to one asset. A list tap passes
	 * the item position. Cancel passes DialogInterface.BUTTON_POSITIVE (-1), which matches no
	 * branch, so the dialog just closes.
	 */
	private class AssetDialogButtonClickHandler implements DialogInterface.OnClickListener {

		private ParcelableInstalledProduct asset;

		public AssetDialogButtonClickHandler(ParcelableInstalledProduct asset) {
			this.asset = asset;
		}

		@Override
		public void onClick(DialogInterface dialog, int button) {
			if (button == 0) {
				Intent intent = new Intent(GenericEntityViewActivity.this, InstalledProductActivity.class);
				intent.putExtra("installedProduct", asset);
				intent.putExtra("genericEntity", genericEntity);
				startActivityForResult(intent, VIEW_EQUIPMENT_REQUESTCODE);
			} else if (button == 1) {

				// Edit reuses VIEW_EQUIPMENT_REQUESTCODE, so an OK result from AddAssetActivity
				// here only redraws and does not add the asset again.
				Intent intent = new Intent(GenericEntityViewActivity.this, AddAssetActivity.class);
				intent.putExtra("installedProduct", asset);
				intent.putExtra("genericEntity", genericEntity);
				startActivityForResult(intent, VIEW_EQUIPMENT_REQUESTCODE);

			} else if (button == 2) {
				deleteGenericEntityAsset(genericEntity, asset);
			}
		}
	}

	/**
	 * Returns an empty string when there is no contact. nameOnly is passed to getContactString;
	 * when it is false, a non-empty email is added after a newline.
	 */
	private String getGenericEntityContact(boolean nameOnly) {

		StringBuilder strBuilder = new StringBuilder();

		if (genericEntity.getContact() != null) {
			strBuilder.append(genericEntity.getContact().getContactString(true, nameOnly));
			if (!nameOnly && genericEntity.getContact().getEmail() != null && genericEntity.getContact().getEmail().length() > 0) {
				strBuilder.append("\n" + genericEntity.getContact().getEmail());
			}
		}

		return strBuilder.toString();

	}

	/**
	 * Returns an empty string when the entity has no address object.
	 */
	private String getGenericEntityAddress() {
		StringBuilder strBuilder = new StringBuilder();

		if (genericEntity.getAddress() != null) {
			strBuilder.append(genericEntity.getAddress().getAddress());
		}

		return strBuilder.toString();

	}

	/**
	 * Adds one row per form with an 80/20 split between name and edit icon. The icon is 60 high on
	 * large screens and 30 otherwise, in pixels as TableRow.LayoutParams takes them. Results come
	 * back under request code BACKTO_REQUEST_CODE.
	 */
	private void createForm(final ParcelableMobiForm mobiForm, TableLayout tableLayout) {

		if (mobiForm != null) {

			TableRow row = new TableRow(this);

			TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(2, 10, 5, 10);
			row.setLayoutParams(params);
			row.setWeightSum(1);

			TextView name = new TextView(this);
			name.setGravity(Gravity.CENTER_VERTICAL);

			name.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, (float) 0.80));
			name.setText(mobiForm.getName());

			row.addView(name);

			ImageView icon = new ImageView(this);
			icon.setImageDrawable(getResources().getDrawable(getDrawableId("edit_selector", R.drawable.edit_selector)));

			if (ScreenControl.getScreenSize(this) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				icon.setLayoutParams(new TableRow.LayoutParams(0, 60, (float) 0.2));
			} else {
				icon.setLayoutParams(new TableRow.LayoutParams(0, 30, (float) 0.2));
			}

			icon.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {						
					Intent intent = new Intent(GenericEntityViewActivity.this, FormEditActivity.class);
					intent.putExtra("formId", mobiForm.getId());
					// The whole form list travels with the chosen formId, so FormEditActivity
					// receives every form of this option.
					intent.putParcelableArrayListExtra("workOrderForms", (ArrayList<? extends Parcelable>) workOrderForms);

					if (genericEntity != null) {
						intent.putExtra("genericEntity", genericEntity);
					}

					if (genericEntityOption != null) {
						intent.putExtra("genericEntityOption", genericEntityOption);
					}

					startActivityForResult(intent, BACKTO_REQUEST_CODE);
				}
			});

			row.addView(icon);

			tableLayout.addView(row);
		}
	}

	/**
	 * Forms are requested with the option id as referenceId. The success branch of the dispatcher
	 * stores them in workOrderForms and calls updateForms and updateDefaultForms.
	 */
	public void getWorkOrderForms() {

		BaseQueryRequestDTO queryObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);

		queryObj.addAttribute("formHolderType", 18);
		queryObj.addAttribute("referenceId", genericEntityOptionId);

		BaseAsyncTask assyncTask = new BaseAsyncTask(this);
		assyncTask.setShowProgressDialog(false);
		assyncTask.setProcessError(false);
		assyncTask.execute(queryObj);
	}

	/**
	 * Writes the asset id and asset type into the entity's association fields before sending;
	 * addGenericEntityAsset uses the same fields. The local asset list is not changed here; a
	 * successful result fetches the entity again.
	 */
	public void deleteGenericEntityAsset(ParcelableGenericEntity genericEntity, ParcelableInstalledProduct asset) {

		BaseQueryRequestDTO queryObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_DELETE_GENERIC_ENTITY_ASSOCIATION);

		genericEntity.setNewAssociationEntityId(asset.getInstalledProductId());
		genericEntity.setNewAssociationEntityTypeId(RalmeToEntityType.ASSET.getId());

		queryObj.addAttribute("genericEntity", genericEntity);

		BaseAsyncTask assyncTask = new BaseAsyncTask(this);
		assyncTask.setShowProgressDialog(false);
		assyncTask.setProcessError(false);
		assyncTask.execute(queryObj);
	}

	/**
	 * Writes the same association fields as deleteGenericEntityAsset, so whichever request is
	 * built last decides what the entity carries. Its result type has no branch in the dispatcher
	 * and ends in a plain redraw.
	 */
	public void addGenericEntityAsset(ParcelableGenericEntity genericEntity, ParcelableInstalledProduct asset) {

		BaseQueryRequestDTO queryObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_GENERIC_ENTITY_ASSOCIATION);

		genericEntity.setNewAssociationEntityId(asset.getInstalledProductId());
		genericEntity.setNewAssociationEntityTypeId(RalmeToEntityType.ASSET.getId());

		queryObj.addAttribute("genericEntity", genericEntity);

		BaseAsyncTask assyncTask = new BaseAsyncTask(this);
		assyncTask.setShowProgressDialog(false);
		assyncTask.setProcessError(false);
		assyncTask.execute(queryObj);
	}

	public void getWorkOrderFilledForms() {

		BaseQueryRequestDTO queryObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FILLED_FORMS);

		queryObj.addAttribute("formHolderType", 18);
		// The entity id is sent under the "workOrderId" attribute. This query type has no branch
		// in the dispatcher, so its result also ends in a plain redraw.
		queryObj.addAttribute("workOrderId", genericEntity.getGenericEntityId());

		BaseAsyncTask assyncTask = new BaseAsyncTask(this);
		assyncTask.setShowProgressDialog(false);
		assyncTask.setProcessError(false);
		assyncTask.execute(queryObj);
	}

	/**
	 * Sets entityRefId to the option id, while the entity's own id travels separately as
	 * "entityId". Both execute methods leave the progress dialog and error processing at the task
	 * defaults; a success opens the created work order.
	 */
	public void executeWOEntityAction(ParcelableEntityAction entityAction) {

		BaseQueryRequestDTO tokenQueryObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EXECUTE_WO_ENTITY_ACTION);
		entityAction.setEntityRefId(genericEntity.getGenericEntityOptionId());
		entityAction.setEntityTypeId(RalmeToEntityType.GENERIC_ENTITY.getId());

		tokenQueryObj.addAttribute("entityAction", entityAction);
		tokenQueryObj.addAttribute("entityId", genericEntity.getGenericEntityId());

		BaseAsyncTask assyncTask = new BaseAsyncTask(this);
		assyncTask.execute(tokenQueryObj);
	}

	public void executeEntityAction(ParcelableEntityAction entityAction) {

		BaseQueryRequestDTO tokenQueryObj = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_EXECUTE_ENTITY_ACTION);
		entityAction.setEntityRefId(genericEntity.getGenericEntityOptionId());
		entityAction.setEntityTypeId(RalmeToEntityType.GENERIC_ENTITY.getId());

		tokenQueryObj.addAttribute("entityAction", entityAction);
		tokenQueryObj.addAttribute("entityId", genericEntity.getGenericEntityId());

		BaseAsyncTask assyncTask = new BaseAsyncTask(this);
		assyncTask.execute(tokenQueryObj);
	}

	/**
	 * Used after a failed entity fetch; it keeps the found table in tableLayout for onDestroy.
	 */
	public void removeForms() {
		tableLayout = (TableLayout) findViewById(R.id.customer_forms_table);
		if (tableLayout != null) {
			tableLayout.removeAllViews();
		}
	}

	public void updateForms() {
		tableLayout = (TableLayout) findViewById(R.id.customer_forms_table);

		// The header is hidden first and shown only once a row is added. For example, forms
		// [default A, non-default B for this option, non-default C for another option] yield one
		// row for B and a visible header.
		formsHeaderLayout.setVisibility(View.GONE);

		if (tableLayout != null) {
			tableLayout.removeAllViews();

			generateFormAndFieldMaps();

			if (workOrderForms != null) {

				for (ParcelableMobiForm mobiForm : workOrderForms) {
					if (!mobiForm.isDefaultFlag() && mobiForm.getHolderRefId() == genericEntityOptionId) {
						createForm(mobiForm, tableLayout);
						formsHeaderLayout.setVisibility(View.VISIBLE);
					}
				}

			}

		}
	}

	/**
	 * Note and asset results change the held entity and redraw without asking the server again.
	 * BACKTO results change nothing here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == BACKTO_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				intent.getBooleanExtra("BACKTO_RESULT", false);
			}
		} else if (requestCode == ADD_NOTE_REQUEST) {
			// Requires RESULT_OK and a "note" extra; anything else leaves the screen as it is.
			if (resultCode == RESULT_OK && intent.hasExtra("note")) {

				ParcelableNote note = intent.getParcelableExtra("note");
				genericEntity.addNote(note);

				updateFields();
			}
		} else if (requestCode == ADD_ASSET_REQUESTCODE) {
			if (resultCode == RESULT_OK && intent.hasExtra("asset")) {

				ParcelableInstalledProduct asset = intent.getParcelableExtra("asset");
				genericEntity.addAsset(asset);

				updateFields();
			}
		} else if (requestCode == VIEW_EQUIPMENT_REQUESTCODE) {

			if (resultCode == RESULT_OK) {

				updateFields();
			}

		}
	}

	/**
	 * Renders default forms into the custom properties table. For each default form of this
	 * option, the first filled form with the same formId on the entity is drawn, and the loop
	 * stops there. A default form with no matching filled form draws nothing.
	 */
	public void updateDefaultForms() {
		customPropertiesTableLayout = (TableLayout) findViewById(R.id.wo_custom_properties_table);

		if (customPropertiesTableLayout != null) {
			customPropertiesTableLayout.removeAllViews();
			generateFormAndFieldMaps();
			if (workOrderForms != null) {

				for (ParcelableMobiForm mobiForm : workOrderForms) {
					// Example: default form 5 for this option and filled forms with formIds 3 and
					// 5 draw only the filled form with id 5, once.
					if (mobiForm.getHolderRefId() == genericEntityOptionId && mobiForm.isDefaultFlag()) {
						if (genericEntity.getDefaultFilledFormList() != null) {
							for (ParcelableFilledForm filledForm : genericEntity.getDefaultFilledFormList()) {
								if (filledForm.getFormId() == mobiForm.getId()) {
									createDefaultForm(filledForm, customPropertiesTableLayout);
									break;
								}

							}
						} else {
							Log.e("MobiDebug", "no defaultFilledFormList found for this genericEntity ");
						}
					}
				}
			}
		}

	}

	/**
	 * Unbinds drawables from the two form tables when they were found and from the root view, then
	 * clears the drawable manager reference.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if (tableLayout != null) {
			unbindDrawables(tableLayout);
			tableLayout.removeAllViews();
		}

		if (customPropertiesTableLayout != null) {
			unbindDrawables(customPropertiesTableLayout);
			customPropertiesTableLayout.removeAllViews();
		}

		unbindDrawables(findViewById(R.id.customer_view_root));

		if (drawableManager != null) {
			drawableManager = null;
		}
	}

}
