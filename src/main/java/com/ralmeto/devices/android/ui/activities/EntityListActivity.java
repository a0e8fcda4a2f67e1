/*
 * Shows a list of entities of one type, loaded by an async search query, and lets the user narrow
 * the search by time range, open an entity or add a new one. createUI reads entityTypeId from the
 * intent, looks up the type's display names, sets up a default search form with time type 1 and
 * sends it. updateFields(BaseQueryResultsDTO) picks what to do from the result's query type,
 * stores the list, rebinds the ListView and rebuilds the action menu. The list panel and the
 * search panel live in one layout and are switched by visibility. Picked dates are kept in the
 * fYear/fMonth/fDay and tYear/tMonth/tDay fields, which the search button turns into
 * month/day/year strings on a new form.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import android.widget.TableRow;

import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.ActionTypeBO;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.Calendar;
import java.util.List;

public class EntityListActivity extends BaseListActivity
{   
  /**
   * Latest list from a QUERY_SEARCH_ENTITY result; getListAdapter wraps it and updateFields binds
   * it only when it is non-null.
   */
  protected List<ParcelableBaseEntity> entityList;
  
  /**
   * Display names for the current entityTypeId from the application; they replace the title and
   * menu labels only when non-empty.
   */
  protected String entitySingularName;
  protected String entityPluralName;
  
  /**
   * Filled from a QUERY_GET_RECIPIENTS result, which getUserList requests.
   */
  protected List<ParcelableRecipient> recipientList;
  protected ListAdapter listAdapter;
  
  /**
   * Shared search form read by every query method. The search button and the dialog's default
   * choice replace it; listOpenSearch and processListScanResult change it in place.
   */
  protected ParcelableEntitySearchForm search = null;
  
  /**
   * searchLayout and listLayout are switched together, so only one of them is visible at a time.
   */
  protected LinearLayout searchLayout = null;
  protected LinearLayout listLayout = null;
  
  protected ListView listView;
  
  protected Button addButton;
  protected Button searchButton;
  protected Button closeButton;
  
  protected Spinner rowCount;
  
  protected Spinner timeTypeSpinner;
  protected TableRow fromDateRow;
  protected TableRow toDateRow;
  
  protected View fromDateView;
  protected View toDateView;
  
  protected EditText fromDateText;
  protected EditText toDateText;
  
  /**
   * Stays 0 when the intent carries no "entityTypeId" extra, and that 0 is then used for the name
   * lookup and the query.
   */
  protected int entityTypeId = 0;
  protected int mobiFormHolderTypeId = 0;

  /**
   * Dialog ids passed to showDialog and matched in onCreateDialog to pick the from-date or to-date
   * picker.
   */
  static final int DATE_DIALOG_ID = 13;
  static final int TODATE_DIALOG_ID = 14;
  
  /**
   * From-date parts in Calendar form, so the month is zero-based (0 is January); the date picker
   * and the search string both read them.
   */
  int fYear;
  int fMonth;
  int fDay;
  
  /**
   * To-date parts, kept the same way as the from-date fields.
   */
  int tYear;
  int tMonth;
  int tDay;
  
  /**
   * createUI calls this before any findViewById, so the entity_list layout must be set here or
   * every later lookup finds nothing.
   */
  public void createEntityUI(){
    title = getResources().getString(R.string.entity_list_title);
    layoutId = R.layout.entity_list;
    setContentView(layoutId);
  }
  
  
  
  /**
   * Handles clicks from showSearchDialog. List rows arrive as indexes 0 and 1, while the Cancel
   * (positive) button arrives as DialogInterface.BUTTON_POSITIVE, which is -1, so the clicked >= 0
   * check makes Cancel do nothing.
   */
  private class SearchDialogButtonClickHandler implements Dialog.OnClickListener
  {
    public SearchDialogButtonClickHandler()
    {
      super();
    }
    
    public void onClick(DialogInterface dialog, int clicked)
    {
      
      RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
      
        if (clicked >= 0)
        {
            // Row 0 resets the form to the same default as createUI (time type 1) and searches
            // again; row 1 opens the advanced search panel.
            if (clicked == 0) {
                search = new ParcelableEntitySearchForm();
                search.setTimeType(1);
                searchEntity();
            } else if (clicked == 1) {
              updateSearchLayout();
            } 
        }
    }
  }

  /**
   * Sends the current search form and entityTypeId as a QUERY_SEARCH_ENTITY request on a new
   * BaseAsyncTask. It uses whatever form is in search at the time, so the refresh button and
   * onRestart repeat the last filters.
   */
  protected void searchEntity() {
    BaseAsyncTask task = new BaseAsyncTask(this);
    BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_ENTITY);
    queryRequest.addAttribute("entitySearchForm", this.search);
    queryRequest.addAttribute("entityTypeId", entityTypeId);
    task.execute(queryRequest);
  }
  
  /**
   * Hook that sets which activity the add button and the add menu item start.
   */
  protected Class getAddEntityActivityClass() {
    return AddEntityActivity.class;
  }
  
  /**
   * Hook that sets which activity opens when a list row is tapped.
   */
  protected Class getEntityViewActivityClass() {
    return EntityViewActivity.class;
  }
  
  @Override
  public void createUI()
  {
    // entityTypeId must be set before the name lookups and the first query below, since both use
    // it.
    Bundle extras = this.getIntent().getExtras();
    if (extras != null) {
      if (extras.containsKey("entityTypeId")) {
        entityTypeId = extras.getInt("entityTypeId");
      }
    }
    createEntityUI();
    
    createListUI();
    
    RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
    // Maps the numeric id to an EntityType, then to a RalmeToEntityType, to get the singular and
    // plural labels.
    entitySingularName = app.getEntitySingular(RalmeToEntityType.getTypeByEntityType(EntityType.findByID(entityTypeId)));
    entityPluralName = app.getEntityPlural(RalmeToEntityType.getTypeByEntityType(EntityType.findByID(entityTypeId)));
    
    if (entityPluralName != null && !entityPluralName.isEmpty()) {
      title = entityPluralName;
    }
    
    this.searchLayout = (LinearLayout)findViewById(R.id.entity_search_layout);
    this.listLayout = (LinearLayout)findViewById(R.id.entity_list_layout);
    
    addButton = (Button)findViewById(R.id.ff_add_new_button);
    
    // Default form with time type 1, the same default the search dialog uses.
    search = new ParcelableEntitySearchForm();
    search.setTimeType(1);
    
    searchEntity();
    
    this.useNaturalOrientation = true;
    // Draws from the inherited queryResult and builds the action menu right away, before this new
    // query's results are handled.
    updateFields(queryResult);
  }
  
    
  /********* Inherited methods **********/
  
  public void updateFields(BaseQueryResultsDTO result)
  {
    // Looked up again on every call, so updateFields() can bind even when this method runs first.
    listView = (ListView) this.findViewById(R.id.entity_list);
    
    RalmeToAndroidApplication app = (RalmeToAndroidApplication)getApplication();
    
    // Only the two known query types change state; any other result still rebuilds the action menu
    // below.
    if(result.getQueryType() == QueryTypeEnum.QUERY_SEARCH_ENTITY) {
      queryResult = result;
      // Assumes search results come as a ListQueryResultsDTO; the list replaces entityList and is
      // then bound by updateFields().
      entityList = ((ListQueryResultsDTO)result).getList();
      updateFields();
    } else if(result.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
      queryResult = result;
      recipientList = ((ListQueryResultsDTO)result).getList();
      updateAssignedUser();
    }
    
    // Seven slots. Slots 0 and 1 are always filled; slot 2 is filled only when hasAddEntityAccess
    // returns true; slots 3 to 6 are not filled here.
    actionMenuItems = new ActionMenuItem[7];
    
    String todayTextString = getResources().getString(R.string.entity_list_today);
    
    // With a plural name, the refresh label comes from formatting that name into
    // entity_today_plural; otherwise the plain entity_list_today text is used.
    if(entityPluralName != null && entityPluralName.length() > 0) {
      todayTextString = String.format(getResources().getString(R.string.entity_today_plural), entityPluralName);
    }
    
    // Refresh reruns searchEntity with the current form, so any advanced filters or open-search
    // text stay in place.
    actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh_tbg), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_entity_today, todayTextString, new View.OnClickListener() {
      public void onClick(View v) {
        searchEntity();
      }
    });
    
    actionMenuItems[1] = new ActionMenuItem(getDrawableId("search", R.drawable.search_new_tbg), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search, new View.OnClickListener() {  
      public void onClick(View v) { updateSearchLayout(); } 
    });

    // Both the menu item and the on-screen add button are wired only here, so without access the
    // add button gets no listener from this method.
    if(hasAddEntityAccess()) {
      String addTextString = getResources().getString(R.string.icon_text_add_entity);
      
      if(entitySingularName != null && entitySingularName.length() > 0) {
        addTextString = String.format(getResources().getString(R.string.icon_text_add_entity_singular), entitySingularName);
      }
     
      actionMenuItems[2] = new ActionMenuItem(getDrawableId("add", R.drawable.add_tbg), PrivateLabelConstantsBO.ADD.getName(), R.string.icon_text_add_entity, addTextString, new View.OnClickListener() {
        public void onClick(View v) {
          Intent intent = new Intent(EntityListActivity.this, getAddEntityActivityClass());
          startActivity(intent);
        }
      });
      
      addButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          Intent intent = new Intent(EntityListActivity.this, getAddEntityActivityClass());
          startActivity(intent);
        }
      });
    }
    
    // Must run after the array is filled so the menu uses the items set above.
    createActionMenu();
  }
  
  /**
   * Hook for subclasses to hide adding; always true here.
   */
  protected boolean hasAddEntityAccess() {
    return true;
  }
  
  /**
   * Sets the text on the existing form, keeping its time type and dates. The text stays on the
   * form, so later refreshes and onRestart send it again until a new form replaces it.
   */
  public void listOpenSearch(String searchString) {
    
    BaseAsyncTask task = new BaseAsyncTask(this);
    BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_ENTITY);
    
    search.setOpenSearchString(searchString);
    
    queryRequest.addAttribute("entitySearchForm", this.search);
    queryRequest.addAttribute("entityTypeId", entityTypeId);
    
    task.execute(queryRequest);
  }
  
  /**
   * Works like listOpenSearch but takes the scanned string as the open-search text.
   */
  public void processListScanResult(String scanString) {
    
    BaseAsyncTask task = new BaseAsyncTask(this);
    BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SEARCH_ENTITY);
    
    search.setOpenSearchString(scanString);
    queryRequest.addAttribute("entitySearchForm", this.search);
    queryRequest.addAttribute("entityTypeId", entityTypeId);
    task.execute(queryRequest);
    
  }

  /**
   * Makes a new adapter over the current entityList on each call, so every rebind shows the newest
   * results with the app's currency symbol.
   */
  protected ListAdapter getListAdapter() {
    RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

    boolean hideEstimatePrice = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
    EntityListAdapter adapter = new EntityListAdapter(entityList, this, application.getCurrencySymbol());
    
    return adapter;
  }
  
  protected void updateFields()
  {
    // Shows the list panel and hides the search panel; the close button on the search panel comes
    // back here without running a new query.
    listLayout.setVisibility(View.VISIBLE);
    searchLayout.setVisibility(View.GONE);
    
    super.updateFields(null);
    
    RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();

    boolean hideEstimatePrice = !application.hasAccessTo(ActionTypeBO.CANNOT_VIEW_SALES_ORDER_PRODUCT_PRICE);
    String currencySymbol = application.getCurrencySymbol();
    

    // If either is null no adapter is set, and the view keeps whatever it showed before.
    if(entityList != null && listView != null) {
      listAdapter = getListAdapter();
      
      listView.setAdapter(listAdapter);
      listView.setTextFilterEnabled(true);
      
      listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
  
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          // Reads the row from listAdapter, not from entityList, so it matches what is on screen;
          // the entity goes in as a parcelable extra together with the type id.
          ParcelableBaseEntity selectedItem = (ParcelableBaseEntity)listAdapter.getItem(position);
              
          Intent intent = new Intent(EntityListActivity.this, getEntityViewActivityClass());
          
          intent.putExtra("entity", selectedItem);
          intent.putExtra("entityTypeId", entityTypeId);
          
          startActivity(intent);
        }
      });
      
      registerForContextMenu(listView);
    }
  }
  
  /**
   * Its result, once passed to updateFields, is stored in recipientList and then handed to
   * updateAssignedUser.
   */
  protected void getUserList() {
    BaseAsyncTask task = new BaseAsyncTask(this);
    
    BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
    task.execute(queryRequest);
  }

  /**
   * Rebuilds the search panel on every opening, so the spinners and both dates go back to their
   * defaults (today) each time.
   */
  protected void updateSearchLayout()
  {
    listLayout.setVisibility(View.GONE);
    searchLayout.setVisibility(View.VISIBLE);
    
    timeTypeSpinner = (Spinner)findViewById(R.id.so_search_timeType);
    rowCount = (Spinner)findViewById(R.id.search_row_count);
    
    fromDateRow = (TableRow)findViewById(R.id.so_search_fromDateRow);
    toDateRow = (TableRow)findViewById(R.id.so_search_toDateRow);
    
    fromDateView = (View)findViewById(R.id.so_search_fromDateTextView);
    toDateView = (View)findViewById(R.id.so_search_toDateTextView);
    
    // The from-date and to-date views are assumed to be EditTexts in the layout.
    fromDateText = (EditText)fromDateView;
    toDateText = (EditText)toDateView;
    
    // Ids are -1 (not applicable), 0 (custom), then 1 to 6 for preset ranges. Each id sits at
    // adapter position id + 1, so position 1 holds id 0.
    ArrayAdapter<AdapterItem> spinTime = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
    spinTime.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinTime.add(new AdapterItem((long)-1, getResources().getString(R.string.not_applicable)));
    spinTime.add(new AdapterItem((long) 0, getResources().getString(R.string.timeType_custom)));
    spinTime.add(new AdapterItem((long) 1, getResources().getString(R.string.timeType_1)));
    spinTime.add(new AdapterItem((long) 2, getResources().getString(R.string.timeType_2)));
    spinTime.add(new AdapterItem((long) 3, getResources().getString(R.string.timeType_3)));
    spinTime.add(new AdapterItem((long) 4, getResources().getString(R.string.timeType_4)));
    spinTime.add(new AdapterItem((long) 5, getResources().getString(R.string.timeType_5)));
    spinTime.add(new AdapterItem((long) 6, getResources().getString(R.string.timeType_6)));
    timeTypeSpinner.setAdapter(spinTime);

    timeTypeSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
      public void onItemSelected(AdapterView<?> adapter, View v, int i, long lng) {
        // Position 1 is the custom type (id 0), the only choice whose dates the search button
        // reads, so only it shows the date rows.
        if(i == 1) {
          fromDateRow.setVisibility(View.VISIBLE);
          toDateRow.setVisibility(View.VISIBLE);
        } else {
          fromDateRow.setVisibility(View.GONE);
          toDateRow.setVisibility(View.GONE);
        }
      }

      public void onNothingSelected(AdapterView<?> adapterView) { return; } 
    });
    
    // Both dates start at today. The field values are set so the picker opens on the same day the
    // text shows.
    Calendar c = Calendar.getInstance();
    String fromDateString = SimpleDateUtil.formatShortDate(this, c.getTimeInMillis());
    
    fYear = c.get(Calendar.YEAR);
    fMonth = c.get(Calendar.MONTH);
    fDay = c.get(Calendar.DAY_OF_MONTH);
    
    fromDateText.setText("" + fromDateString);
    
    fromDateText.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // The text is cleared before the picker opens. If the user cancels the picker, the field
        // stays empty and the search button leaves that date off the form.
        fromDateText.setText("");
  
        showDialog(DATE_DIALOG_ID);
      }
    });
    
    String toDateString = SimpleDateUtil.formatShortDate(this, c.getTimeInMillis());
    
    tYear = c.get(Calendar.YEAR);
    tMonth = c.get(Calendar.MONTH);
    tDay = c.get(Calendar.DAY_OF_MONTH);
    
    toDateText.setText("" + toDateString);
    
    toDateText.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        toDateText.setText("");
  
        showDialog(TODATE_DIALOG_ID);
      }
    });
    
    // Row-count choices: id 50, or -1 for all.
    ArrayAdapter<AdapterItem> spinRows = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
    spinRows.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    spinRows.add(new AdapterItem((long) 50, getResources().getString(R.string.fifty)));
    spinRows.add(new AdapterItem((long) -1, getResources().getString(R.string.all)));

    rowCount.setAdapter(spinRows);
    
    closeButton = (Button)findViewById(R.id.search_cancel);
    searchButton = (Button)findViewById(R.id.search_search);

    closeButton.setOnClickListener(new android.view.View.OnClickListener() {
      public void onClick(View v) {
        updateFields();
      }
    });
    
    searchButton.setOnClickListener(new android.view.View.OnClickListener() {
      public void onClick(View v) {
        // A fresh form each time, so open-search text from earlier searches is dropped.
        search = new ParcelableEntitySearchForm();
        
        AdapterItem timeTypeSpinnerSelected = (AdapterItem)timeTypeSpinner.getSelectedItem();
        
        // If nothing is selected, timeType stays 0 and the custom-date path below runs, but
        // setTimeType is not called.
        int timeType = 0;
        
        if(timeTypeSpinnerSelected != null) {
          timeType = (int)timeTypeSpinnerSelected.getId();
        
          search.setTimeType(timeType);
        }
        
        // Only the custom type (id 0) adds dates; preset types send the time type alone.
        if(timeType == 0) {
          StringBuilder dateStringBuilder = new StringBuilder();
          String dateString = fromDateText.getText().toString();
          
          if(dateString != null && dateString.length() > 0) {
            // Adds 1 because Calendar months are zero-based, with no zero padding. For example,
            // fMonth 0 and fDay 5 give "1/5/" followed by the year.
            dateStringBuilder.append(fMonth + 1).append("/").append(fDay).append("/").append(fYear);
            
            search.setFromDateStr(dateStringBuilder.toString());
          }
          
          StringBuilder toDateStringBuilder = new StringBuilder();
          
          String toDateString = toDateText.getText().toString();
          
          if(toDateString != null && toDateString.length() > 0) {
            toDateStringBuilder.append(tMonth + 1).append("/").append(tDay).append("/").append(tYear);
            
            search.setToDateStr(toDateStringBuilder.toString());
          }
        }
          // Runs for every time type, including -1 (not applicable).
          searchEntity();
      }
    });
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean eventHandled = true;

    // Back first closes the slide menu when it is showing, and leaves the screen only when it is
    // not.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
        if(slidemenu != null && slidemenu.isMenuIsShown()) {
          slidemenu.hide();
        } else {
          eventHandled = super.onKeyUp(keyCode, event);
        }
    } else {
        eventHandled = super.onKeyUp(keyCode, event);
    }

    return true;
  }
  
  /**
   * Hook called after recipients load; does nothing here.
   */
  public void updateAssignedUser() { return; };
  
  private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

    // Stores the picked from-date and shows it again in the app's short date format.
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        fYear = year;
        fMonth = monthOfYear;
        fDay = dayOfMonth;
        
        Calendar c = Calendar.getInstance();
        // Changes only the date part; the time of day stays the current one, and only the date is
        // formatted.
        c.set(fYear, fMonth, fDay);
     
		   	String dateString = SimpleDateUtil.formatShortDate(EntityListActivity.this, c.getTimeInMillis());
        
        fromDateText.setText(dateString);
    }
  };
  
  private DatePickerDialog.OnDateSetListener toDateSetListener = new DatePickerDialog.OnDateSetListener() {

    // Same as the from-date listener, but for the to-date fields.
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        tYear = year;
        tMonth = monthOfYear;
        tDay = dayOfMonth;
        
        Calendar c = Calendar.getInstance();
        c.set(tYear, tMonth, tDay);
     
		   	String dateString = SimpleDateUtil.formatShortDate(EntityListActivity.this, c.getTimeInMillis());
        toDateText.setText(dateString);
    }
  };
  
  /**
   * Activity's managed dialogs call this only the first time an id is shown. Later showDialog
   * calls reuse that dialog, so the picker keeps its own last date and does not read the fields
   * again.
   */
  protected Dialog onCreateDialog(int id) {
    switch (id) {
        case DATE_DIALOG_ID:
            // create a new DatePickerDialog with values you want to show 
            return new DatePickerDialog(this, dateSetListener, fYear, fMonth, fDay);
        case TODATE_DIALOG_ID:
          // create a new DatePickerDialog with values you want to show 
          return new DatePickerDialog(this, toDateSetListener, tYear, tMonth, tDay);
    }
    // Unknown ids go to the base class.
    return super.onCreateDialog(id);    
  }
  
  /**
   * Runs the current search again when the user comes back, for example from the add or view
   * screens, so changes made there appear in the list.
   */
  public void onRestart() {
    super.onRestart();
    searchEntity();
  }
  
  /**
   * Offers two search choices: 0 for the default search and 1 for the advanced panel. Cancel goes
   * through the same handler, which ignores it.
   */
  public void showSearchDialog()
  {
    AlertDialog.Builder b = new AlertDialog.Builder(this);

    b.setTitle(getResources().getString(R.string.select_search_method));
    
    ArrayAdapter<AdapterItem> arrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.select_dialog_item);
    arrayAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);

    RalmeToAndroidApplication application = (RalmeToAndroidApplication) getApplication();
    
    arrayAdapter.add(new AdapterItem((long) 0, getResources().getString(R.string.icon_text_default)));
    arrayAdapter.add(new AdapterItem((long) 1, getResources().getString(R.string.icon_text_adv_search)));

    b.setAdapter(arrayAdapter, new SearchDialogButtonClickHandler()).
    setPositiveButton(getResources().getString(R.string.general_cancel), new SearchDialogButtonClickHandler()).create();
    
    b.show();
  }
}
