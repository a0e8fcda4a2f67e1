/*
 * Lists the filled instances of one form and lets the user filter them, switching between a list
 * panel and a search panel in the same layout. createUI works out formId, the candidate forms and
 * the title from intent extras or application state, then refresh sends a default search through
 * BaseAsyncTask. updateFields branches on each result's query type: filled-form results are cached
 * and bound to the list, recipient results fill the created-by spinner, and every result rebuilds
 * the action menu. Opening or adding a form starts FormEditActivity, and coming back from it
 * reruns the default search.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFormSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiField;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormSearchActivity extends BaseActivity {

	/**
	 * Request code for every FormEditActivity launch; onActivityResult reloads the list whenever
	 * this code returns, whatever the result code.
	 */
	private static final int BACKTO_REQUEST_CODE = 1313;

	/**
	 * Bundle key under which the ListView's scroll state is saved and restored.
	 */
	private static final String LIST_STATE = "listState";

	private LinearLayout searchPanel;
	private LinearLayout listPanel;

	private Button searchButton;
	private Button cancelButton;
	private Spinner createdBySpinner;
	private EditText dateText;
	private EditText nameText;
	private Spinner rowCount;

	private Button addNewButton;
	private Button cancelListButton;

	/**
	 * Set by refresh to the default query; the date picker writes its chosen time into this
	 * object, while the search button builds a separate one.
	 */
	protected ParcelableFormSearch search = null;

	private ListView listView = null;

	List<ParcelableFilledForm> filledFormList = null;

	/**
	 * Scroll state waiting to be applied: set by onRestoreInstanceState, then applied once and
	 * cleared in showFormListPanel after the adapter is bound.
	 */
	private Parcelable listState = null;

	private List<ParcelableMobiForm> workOrderForms = null;
	private List<ParcelableRecipient> recipientList;
	private ParcelableMobiForm mobiForm;
	/**
	 * Stays 0 when no "formId" extra is given; it selects the form in workOrderForms and is sent
	 * with every search and edit launch.
	 */
	private long formId = 0;

	@Override
	public void createUI() {

		layoutId = R.layout.form_search;
		title = getResources().getString( R.string.form_search_title );

		Bundle extras = getIntent().getExtras();
		RalmeToAndroidApplication mApp = ( RalmeToAndroidApplication ) getApplication();
		if ( extras != null ) {
			// An explicit "workOrderForms" extra wins; otherwise the application's form list is
			// used, but only if it is non-empty.
			if ( extras.containsKey( "workOrderForms" ) ) {
				workOrderForms = extras.getParcelableArrayList( "workOrderForms" );
			} else if ( mApp.getFormList() != null && mApp.getFormList().size() > 0 ) {
				workOrderForms = mApp.getFormList();
			}
			if ( extras.containsKey( "formId" ) ) {
				formId = extras.getLong( "formId" );
			}
			// The single form, from the extra or the application, becomes the title and seeds
			// workOrderForms only when no list was found above.
			if ( extras.containsKey( "form" ) ) {
				mobiForm = ( ParcelableMobiForm ) extras.getParcelable( "form" );
				if ( workOrderForms == null || workOrderForms.isEmpty() ) {
					workOrderForms = new ArrayList<ParcelableMobiForm>();
					workOrderForms.add( mobiForm );
				}
			} else if ( mApp.getMobiForm() != null ) {
				mobiForm = mApp.getMobiForm();
				if ( workOrderForms == null || workOrderForms.isEmpty() ) {
					workOrderForms = new ArrayList<ParcelableMobiForm>();
					workOrderForms.add( mobiForm );
				}
			}

		}

		if ( mobiForm != null )
			title = mobiForm.getName();
		setTitle( title );

		setContentView( layoutId );
		// Starts the default search (10 rows, no creator, no date) before the menu and panels are
		// set up below.
		refresh();

		updateFields( queryResult );
	}

	private void searchFilledFormList( ParcelableFormSearch search ) {
		// Results of this request come back through updateFields under
		// QUERY_SEARCH_FILLED_FORM_LIST.
		BaseAsyncTask asyncTask = new BaseAsyncTask( this );
		BaseQueryRequestDTO request = new BaseQueryRequestDTO( QueryTypeEnum.QUERY_SEARCH_FILLED_FORM_LIST );
		request.addAttribute( "formSearch", search );
		asyncTask.execute( request );
	}

	public void updateFields( BaseQueryResultsDTO baseqr ) {

		if ( baseqr.getQueryType() == QueryTypeEnum.QUERY_SEARCH_FILLED_FORM_LIST ) {
			// Keeping this result in queryResult gives later code the last filled-form list.
			queryResult = baseqr;
			filledFormList = ( ( ListQueryResultsDTO ) baseqr ).getList();

			showFormListPanel();

		} else if ( baseqr.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS ) {

			// Recipients fill the created-by spinner right away, so a search panel that is already
			// open picks them up.
			recipientList = ( ( ListQueryResultsDTO ) baseqr ).getList();
			updateUser();
		}

		RalmeToAndroidApplication mApp = ( RalmeToAndroidApplication ) getApplication();

		// The menu is rebuilt from scratch on every result, including recipient results.
		actionMenuItems = new ActionMenuItem[5];
		actionMenuItems[0] = new ActionMenuItem(
				getDrawableId( "add", R.drawable.add ), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add, new View.OnClickListener() {
					@Override
					public void onClick( View arg0 ) {
						addNewForm();
					}
				} );
		actionMenuItems[1] = new ActionMenuItem(
				getDrawableId( "refresh", R.drawable.refresh ), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh, new View.OnClickListener() {
					@Override
					public void onClick( View arg0 ) {
						refresh();
					}
				} );
		actionMenuItems[2] = new ActionMenuItem(
				getDrawableId( "search", R.drawable.search ), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search, new View.OnClickListener() {
					@Override
					public void onClick( View arg0 ) {
						showFormSearchPanel();
						// Recipients are fetched lazily on the first open of the search panel;
						// later opens reuse recipientList.
						if ( recipientList == null )
							getUserList();
					}
				} );

		// The panels are looked up after showFormListPanel has run, so on the first result its
		// null checks skip the visibility switch.
		searchPanel = ( LinearLayout ) findViewById( R.id.ff_search_panel );
		listPanel = ( LinearLayout ) findViewById( R.id.ff_list_panel );
		createActionMenu();

	}
	
	private void addNewForm(){
		
		RalmeToAndroidApplication mApp = ( RalmeToAndroidApplication ) getApplication();
		Intent addFormIntent = new Intent( this, FormEditActivity.class );
		addFormIntent.putExtra( "formId", formId );
		// The form list is handed over through the application, and cleared filled forms ensure
		// the editor starts empty.
		mApp.setFormList( workOrderForms );
		mApp.removeAllFilledForms();
		startActivityForResult( addFormIntent, BACKTO_REQUEST_CODE );
	}

	public void showFormListPanel() {

		if ( listPanel != null ) {
			listPanel.setVisibility( View.VISIBLE );
		}
		if ( searchPanel != null ) {
			searchPanel.setVisibility( View.GONE );
		}
		listView = ( ListView ) findViewById( R.id.filled_form_list );
		addNewButton = ( Button ) findViewById( R.id.ff_add_new_button );
		cancelListButton = ( Button ) findViewById( R.id.ff_button_cancel );

		final RalmeToAndroidApplication mApp = ( RalmeToAndroidApplication ) getApplication();
		addNewButton.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View arg0 ) {
				addNewForm();
			}
		} );

		cancelListButton.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View arg0 ) {
				FormSearchActivity.this.finish();
			}
		} );

		// Field definitions keyed by form field id for the form whose id equals formId; if several
		// forms match, the last one wins, and with no match the map stays empty.
		Map<Long, ParcelableMobiField> fieldMap = new HashMap<Long, ParcelableMobiField>();
		ParcelableMobiForm form = null;
		if ( workOrderForms != null ) {
			for ( ParcelableMobiForm mf : workOrderForms ) {
				if ( mf != null && mf.getId() == formId ) {
					form = mf;
				}
			}
		}
		if ( form != null && form.getFieldList() != null ) {
			for ( ParcelableMobiField field : form.getFieldList() ) {
				fieldMap.put( field.getFormFieldId(), field );
			}
		}
		// With no results yet, the list keeps whatever adapter it had.
		if ( filledFormList != null && listView != null ) {
			final ListAdapter adapter = new FilledFormListAdapter( filledFormList, this, fieldMap );

			listView.setAdapter( adapter );

			listView.setTextFilterEnabled( true );
			listView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick( AdapterView<?> arg0, View arg1, int pos, long arg3 ) {
					// Tapping a row opens that filled form in the editor, with the same formId and
					// form list as adding a new one.
					ParcelableFilledForm filledForm = ( ParcelableFilledForm ) adapter.getItem( pos );
					Intent formIntent = new Intent( FormSearchActivity.this, FormEditActivity.class );
					if ( filledForm != null ) {
						formIntent.putExtra( "filledForm", filledForm );
					}
					formIntent.putExtra( "formId", formId );
					mApp.setFormList( workOrderForms );
					startActivityForResult( formIntent, BACKTO_REQUEST_CODE );
				}
			} );
			registerForContextMenu( listView );

			// Restoring after the adapter is set lets the saved scroll position land on real rows.
			if ( null != listState ) {
				listView.onRestoreInstanceState( listState );
				listState = null;
			}
		}

	}

	private void getUserList() {
		new BaseAsyncTask( this ).execute( new BaseQueryRequestDTO( QueryTypeEnum.QUERY_GET_RECIPIENTS ) );
	}

	private void showFormSearchPanel() {

		searchPanel = ( LinearLayout ) findViewById( R.id.ff_search_panel );

		if ( listPanel != null ) {
			listPanel.setVisibility( View.GONE );
		}
		if ( searchPanel != null ) {
			searchPanel.setVisibility( View.VISIBLE );
		}

		nameText = ( EditText ) findViewById( R.id.ff_search_name );
		dateText = ( EditText ) findViewById( R.id.ff_search_date );
		createdBySpinner = ( Spinner ) findViewById( R.id.ff_search_createdby );
		searchButton = ( Button ) findViewById( R.id.ff_search_button );
		cancelButton = ( Button ) findViewById( R.id.ff_search_cancel_button );
		rowCount = ( Spinner ) findViewById( R.id.ff_search_rowcount );

		// Row-count choices are 10, 20, 50, and -1 for all; the chosen id is cast to int for
		// setRowCount.
		ArrayAdapter<AdapterItem> dataAdapter = new ArrayAdapter<AdapterItem>( this, android.R.layout.simple_spinner_item );
		dataAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		dataAdapter.add( new AdapterItem( 10, getResources().getString( R.string.ten ) ) );
		dataAdapter.add( new AdapterItem( 20, getResources().getString( R.string.twenty ) ) );
		dataAdapter.add( new AdapterItem( 50, getResources().getString( R.string.fifty ) ) );
		dataAdapter.add( new AdapterItem( -1, getResources().getString( R.string.all ) ) );
		rowCount.setAdapter( dataAdapter );
		// Fills the created-by spinner from whatever recipients are loaded; until the recipient
		// query returns it holds only the n/a entry.
		updateUser();

		Calendar c = Calendar.getInstance();
		String dateString = "" + SimpleDateUtil.formatShortDate( this, c.getTimeInMillis() );

		// Seeding the picker fields with today makes the date dialog open on the current day even
		// though the text field starts empty.
		dYear = c.get( Calendar.YEAR );
		dMonth = c.get( Calendar.MONTH );
		dDay = c.get( Calendar.DAY_OF_MONTH );

		dateText.setText( "" );
		dateText.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View arg0 ) {
				// Clearing first means a cancelled picker leaves the field empty, and an empty
				// field sends no date filter.
				dateText.setText( "" );
				showDialog( DATE_DIALOG_ID );
			}
		} );

		cancelButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View arg0 ) {
				showFormListPanel();
			}
		} );
		searchButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View arg0 ) {
				ParcelableFormSearch search = new ParcelableFormSearch();
				AdapterItem selectedItem = ( AdapterItem ) rowCount.getSelectedItem();
				if ( selectedItem != null )
					search.setRowCount( ( int ) selectedItem.getId() );
				// The n/a entry has id -1, so choosing it sends -1 as createdBy.
				search.setCreatedBy( ( ( AdapterItem ) createdBySpinner.getSelectedItem() ).getId() );
				search.setFormId( formId );

				StringBuilder sb = new StringBuilder();
				String dateString = dateText.getText().toString();
				if ( dateString != null && dateString.length() > 0 ) {
					// Calendar months start at 0, hence the +1: dMonth 0 and dDay 9 give a string
					// beginning "1/9/".
					sb.append( dMonth + 1 ).append( "/" ).append( dDay ).append( "/" ).append( dYear );
					search.setDate( sb.toString() );
				}

				searchFilledFormList( search );
			}
		} );
	}

	/**
	 * Rebuilds the created-by spinner: n/a at position 0, then only recipients of type 1,
	 * preselecting the logged-in user.
	 */
	private void updateUser() {
		RalmeToAndroidApplication mApp = ( ( RalmeToAndroidApplication ) getApplication() );

		ArrayAdapter<AdapterItem> dataAdapter = new ArrayAdapter<AdapterItem>( this, android.R.layout.simple_spinner_item );
		dataAdapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		dataAdapter.add( new AdapterItem( -1, getResources().getString( R.string.general_na ) ) );

		// Position 0 holds the "n/a" entry, so recipients start at position 1
		long selPos = 0;
		if ( recipientList != null && recipientList.size() > 0 ) {
			int pos = 0;
			int count = 0;
			for ( ParcelableRecipient recipient : recipientList ) {
				if ( recipient.getType() == 1 ) {
					// Positions count only added recipients; with types [1, 2, 1] and the
					// logged-in user third, that user lands at position 2.
					pos = ++count;
					dataAdapter.add( new AdapterItem( recipient.getId(), recipient.getName() ) );
					if ( recipient.getId() == mApp.getLoggedInUserId() ) {
						selPos = pos;
					}
				}
			}
		}

		createdBySpinner.setAdapter( dataAdapter );
		createdBySpinner.setSelection( ( int ) selPos );
	}

	private void refresh() {

		// Each refresh replaces search, discarding any date the picker wrote into the previous
		// object.
		search = new ParcelableFormSearch();
		search.setRowCount( 10 );
		search.setCreatedBy( 0L );
		search.setCreatedDate( 0 );
		search.setFormId( formId );
		searchFilledFormList( search );
	}

	/**
	 * Id passed to showDialog; onCreateDialog maps it to the date picker, seeded from dYear,
	 * dMonth and dDay.
	 */
	static final int DATE_DIALOG_ID = 3;
	int dYear;
	int dMonth;
	int dDay;

	@Override
	protected Dialog onCreateDialog( int id ) {
		switch ( id ) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog( this, dateSetListener, dYear, dMonth, dDay );
		}
		return super.onCreateDialog( id );
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet( DatePicker view, int year, int monthOfYear, int dayOfMonth ) {

			dYear = year;
			dMonth = monthOfYear;
			dDay = dayOfMonth;

			Calendar c = Calendar.getInstance();
			// set changes only year, month and day, so the current time of day stays in the stored
			// millis.
			c.set( dYear, dMonth, dDay );

			if ( search != null ) {
				search.setCreatedDate( c.getTimeInMillis() );
			}
			dateText.setText( SimpleDateUtil.formatShortDate( FormSearchActivity.this, c.getTimeInMillis() ) );

		}
	};

	public void onCreateContextMenu( ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo ) {
		super.onCreateContextMenu( menu, v, menuInfo );
		MenuInflater inflater = getMenuInflater();
		inflater.inflate( R.menu.wo_context_menu, menu );
	}

	public void onSaveInstanceState( Bundle outState ) {
		super.onSaveInstanceState( outState );
		if ( listView != null ) {
			// Saving the scroll state here lets onRestoreInstanceState hand it back to
			// showFormListPanel after a restart.
			listState = listView.onSaveInstanceState();
			outState.putParcelable( LIST_STATE, listState );
		}
	}

	public void onRestoreInstanceState( Bundle inState ) {
		super.onRestoreInstanceState( inState );
		listState = ( Parcelable ) inState.getParcelable( LIST_STATE );
	}

	public void onActivityResult( int requestCode, int resultCode, Intent data ) {

		if ( requestCode == BACKTO_REQUEST_CODE ) {
			// Any filter the user applied is dropped; the list returns to the default 10-row
			// search.
			refresh();
		}
	}
}
