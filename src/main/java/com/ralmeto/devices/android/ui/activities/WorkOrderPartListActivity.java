/*
 * Shows the parts of a list of work orders, grouped under each work order. The user can step the
 * list by date, search with their own criteria, record picked-up quantities by hand or by barcode
 * scan, and mark parts loaded or unloaded in bulk. Every data request goes through BaseAsyncTask
 * with a query type, and each reply comes back to updateFields, which branches on that type to
 * store the result and redraw the list or the search panel before rebuilding the action menu. The
 * field search holds the criteria for the next request; workOrders holds the last fetched list
 * that updateList, the scan handler and the bulk buttons all read. The part editor dialog reads
 * currentPart and currentWorkOrder, which a part's click handler sets just before showing it.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRecipient;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderPart;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.controls.WorkOrderContextMenuControl;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WorkOrderPartListActivity extends BaseActivity {

	/**
	 * Criteria for the next list request. The date buttons, the Search button and the saved-search
	 * reply each replace this object, so listeners read the field when they run instead of keeping
	 * a reference to an older search.
	 */
	protected ParcelableWorkOrderSearch search = null;

	private static final int SEARCH_WORKORDER_DIALOG_ID = 2;
	/**
	 * Dialog id passed to showDialog and removeDialog for the part editor; it must stay distinct
	 * from DATE_DIALOG_ID so onCreateDialog builds the right dialog.
	 */
	private static final int EDIT_PART_DIALOG_ID = 1956;
	private static final int WORKORDER_LIST_DETAILS = 1942;
	/**
	 * Request code for the barcode scan; onActivityResult reads the scan extras only when this
	 * code comes back.
	 */
	private static final int SCAN_DELIVERY_ITEMS_REQUESTCODE = 1957;

	private WorkOrderContextMenuControl workOrderContextMenuControl = new WorkOrderContextMenuControl();
	private EditText assignedDateText = null;

	List<ParcelableWorkOrder> workOrders = null;

	/**
	 * Millisecond timestamp of the day being shown. The previous and next buttons shift it by
	 * DAY_IN_MILLIS and the today button resets it to now, so the steps are relative to whatever
	 * was shown last.
	 */
	private long currentDate = System.currentTimeMillis();
	/**
	 * Writes the search date as month/day/year, the same pattern updateSearchLayout uses to parse
	 * search.getDate() back into the picker.
	 */
	private SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
	private Dialog workOrderSearchDialog = null;
	private LinearLayout workOrderPartListLayout = null;
	private ListAdapter adapter = null;
	private LinearLayout searchLayout = null;
	private List<CheckBox> serialNumberCheckBoxList = new ArrayList<CheckBox>();
	private CheckBox allSerialNmbersChecked;
	/**
	 * Serial numbers ticked in the checkbox rows; the part editor's save handler joins them into
	 * the part's serial number string.
	 */
	private Set<String>selectedSerialNumbers = new HashSet<String>();
	private ParcelableWorkOrderPart currentPart;
	private ParcelableWorkOrder currentWorkOrder;
	private List<ParcelableRecipient> recipientList;
	/**
	 * True after a scan matched a part and sent its update, so the update reply in updateFields
	 * reopens the scanner for the next item. An unmatched, empty or cancelled scan clears it,
	 * which ends the scanning loop.
	 */
	private boolean scanMode = false;
	/**
	 * Base title; the date buttons and the Search button append a formatted date or a search label
	 * to it in titleView.
	 */
	private String workOrdersTitle;
	
	@Override
	public void createUI() {

		layoutId = R.layout.workorder_part_list;
		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		title = workOrdersTitle = getResources().getString(R.string.work_order_part_list_title);

		setContentView(layoutId);
		
		// The list request below is sent with this default search of 10 rows; a saved-search reply
		// only replaces the search field in updateFields, where the search panel and later
		// requests pick it up.
		this.search = new ParcelableWorkOrderSearch();
		search.setRowCount(10);
		this.search.setDefault(true);
		workOrderPartListLayout = (LinearLayout) findViewById(R.id.workorder_part_list_layout);
		searchLayout = (LinearLayout) findViewById(R.id.work_orders_search_layout);

		// Asks for the saved search with error processing and the progress dialog turned off; its
		// reply arrives in updateFields as QUERY_SAVED_WORKORDER_SEARCH.
		this.getSavedWorkOrderSearch();
		// Marked non-local here; onActivityResult sets the flag to true when it asks for the list
		// again after the work order details result.
		search.setLocalSearch(false);
		this.getWorkOrderList(search);
		useNaturalOrientation = true;
	}

	private void getSavedWorkOrderSearch() {
		
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(WorkOrderPartListActivity.this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH);

		baseAsyncTask.setProcessError(false);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(queryRequest);
	}
	
	private void getWorkOrderList(ParcelableWorkOrderSearch search) {
		
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(WorkOrderPartListActivity.this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST);

		// The search travels under the attribute key workOrderSearch; the list comes back to
		// updateFields as QUERY_GET_WORK_ORDER_LIST and replaces workOrders.
		queryRequest.addAttribute("workOrderSearch", search);

		baseAsyncTask.execute(queryRequest);
	}

	@SuppressWarnings("unchecked")
	@Override
	/**
	 * Update the UI based on the returned object
	 */
	public void updateFields(BaseQueryResultsDTO baseQueryResultDTO) {

		final RalmeToAndroidApplication mApp = (RalmeToAndroidApplication) getApplication();
		int navItemIndex = 0;
		// Branches on the reply type. List replies replace workOrders. Part updates redraw using
		// scanMode. A successful work order edit redraws, and a failed one shows a toast.
		// Recipient replies open the search panel. Saved-search replies replace search. Any other
		// type just redraws the list.
		if (baseQueryResultDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST) {

			this.queryResult = baseQueryResultDTO;
			workOrders = ((ListQueryResultsDTO) baseQueryResultDTO).getList();
			updateList(false);

		} else if(baseQueryResultDTO.getQueryType() == QueryTypeEnum.QUERY_UPDATE_WORKORDER_PART) {
			
			this.queryResult = baseQueryResultDTO;
			// Passing scanMode relaunches the scanner once the redraw finishes, but only when the
			// last scan matched and updated a part.
			updateList(scanMode);
		
		} else if(baseQueryResultDTO.getQueryType() == QueryTypeEnum.QUERY_EDIT_WORK_ORDER) {
			
			if(baseQueryResultDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				
				updateList(false);
			} else {
				
				this.showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.edit_workorder_failed));
			}
			
		} else if(baseQueryResultDTO.getQueryType() == QueryTypeEnum.QUERY_GET_RECIPIENTS) {
			
			recipientList = (List<ParcelableRecipient>)((ListQueryResultsDTO) baseQueryResultDTO).getList();
			this.updateSearchLayout();
		} else if(baseQueryResultDTO.getQueryType() == QueryTypeEnum.QUERY_SAVED_WORKORDER_SEARCH) {
			
			// Only the criteria change here; the list already shown is not fetched again.
			this.search = (ParcelableWorkOrderSearch)((ObjectQueryResultsDTO)baseQueryResultDTO).getObj();
		} else {
			
			updateList(false);
		}

		// The menu is rebuilt after every reply. The scan item is present only while workOrders
		// has entries, giving eight items with it and seven without, so the last slots of the
		// ten-element array stay null.
		actionMenuItems = new ActionMenuItem[10];
		if(workOrders != null && workOrders.size()>0 ) {
			actionMenuItems[navItemIndex] = new ActionMenuItem(getDrawableId("scan_for_delivery", R.drawable.installed_products),
					PrivateLabelConstantsBO.INSTALLED_PRODUCTS.getName(), R.string.icon_text_scan_delivery_items_pickup,
					new View.OnClickListener() {

						public void onClick(View v) {
							scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
						}
					});	
			navItemIndex++;
		}

		actionMenuItems[navItemIndex] = new ActionMenuItem(getDrawableId("back", R.drawable.refresh), PrivateLabelConstantsBO.NAV_LOAD.getName(), R.string.icon_text_load_parts,
						new View.OnClickListener() {

							public void onClick(View v) {

								// Collects the id of every listed work order into a set, so
								// repeated ids are sent once. Load sends part status 2, and the
								// unload button below sends 4 in the same way; with no list the
								// set is sent empty.
								Set<Long>workOrderIdList = new HashSet<Long>();
								if(workOrders != null)
								for(int i = workOrders.size()-1;i>=0;i--) {
									workOrderIdList.add(workOrders.get(i).getWorkOrderId());
								}
								
								updateWorkOrderParts(workOrderIdList, 2);
							}
						});
		navItemIndex++;
		actionMenuItems[navItemIndex] = new ActionMenuItem(getDrawableId("back",R.drawable.refresh), PrivateLabelConstantsBO.NAV_UNLOAD.getName(), R.string.icon_text_unload_parts,
				new View.OnClickListener() {

					public void onClick(View v) {

						Set<Long>workOrderIdList = new HashSet<Long>();
						if(workOrders != null)
						for(int i = workOrders.size()-1;i>=0;i--) {
							workOrderIdList.add(workOrders.get(i).getWorkOrderId());
						}
						
						updateWorkOrderParts(workOrderIdList, 4);
					}
				});
		navItemIndex++;
		actionMenuItems[navItemIndex] = new ActionMenuItem(getDrawableId("refresh",R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_today,
						new View.OnClickListener() {

							public void onClick(View v) {

								// Builds a fresh search for the logged-in user with status -1 and
								// today's date. Resetting currentDate here makes the next previous
								// or next step count from today again.
								search = new ParcelableWorkOrderSearch();
								search.setRowCount(10);
								search.setAssignedForToday(true);
								currentDate = System.currentTimeMillis();
								search.setDate(df.format(new Date(currentDate)));
								search.setAssignedDate(currentDate);
								search.setAssignedToId(mApp.getLoggedInUserId());
								search.setStatusId(-1);
								search.setDefault(true);
								titleView.setText(workOrdersTitle + " " + SimpleDateUtil.formatShortDate(WorkOrderPartListActivity.this, currentDate));
								getWorkOrderList(search);
							}
						});
		navItemIndex++;

		actionMenuItems[navItemIndex] = new ActionMenuItem(getDrawableId( "back", R.drawable.back), PrivateLabelConstantsBO.PREVIOUS.getName(), R.string.icon_text_prev_day,

				new View.OnClickListener() {

					public void onClick(View view) {

						search = new ParcelableWorkOrderSearch();
						search.setRowCount(10);
						// Steps back one fixed day of 86,400,000 ms from the shown timestamp; for
						// example, a currentDate at noon moves to noon the day before, and both
						// the title and the search date are formatted from the new value.
						currentDate = currentDate - DAY_IN_MILLIS;

						titleView.setText(workOrdersTitle + " " + SimpleDateUtil.formatShortDate(WorkOrderPartListActivity.this, currentDate));
						search.setDate(df.format(new Date(currentDate)));

						search.setAssignedDate(currentDate);
						search.setAssignedToId(mApp.getLoggedInUserId());
						search.setAssignedForToday(false);

						search.setStatusId(-1);
						search.setDefault(true);
						getWorkOrderList(search);
					}
				});
		navItemIndex++;
		actionMenuItems[navItemIndex] = new ActionMenuItem(getDrawableId("next", R.drawable.next), PrivateLabelConstantsBO.NEXT.getName(), R.string.icon_text_next_day,
				new View.OnClickListener() {

					public void onClick(View view) {

						search = new ParcelableWorkOrderSearch();
						search.setRowCount(10);

						// Same as the previous-day button but adds one day; the search is rebuilt
						// from scratch, so no criteria from a user search carry over.
						currentDate = currentDate + DAY_IN_MILLIS;

						titleView.setText(workOrdersTitle + " " + SimpleDateUtil.formatShortDate(WorkOrderPartListActivity.this, currentDate));
						search.setDate(df.format(new Date(currentDate)));

						search.setAssignedDate(currentDate);
						search.setAssignedForToday(false);

						search.setStatusId(-1);
						search.setAssignedToId(mApp.getLoggedInUserId());
						search.setDefault(true);

						getWorkOrderList(search);
					}
				});
		navItemIndex++;
		actionMenuItems[navItemIndex] = new ActionMenuItem(getDrawableId("search", R.drawable.search), PrivateLabelConstantsBO.SEARCH.getName(), R.string.icon_text_search,
				new View.OnClickListener() {

					public void onClick(View view) {
						
						// Recipients are fetched only once. After that, taps reuse the cached list
						// and open the panel directly, while the first tap opens it from the
						// QUERY_GET_RECIPIENTS reply in updateFields.
						if(recipientList != null) {
							
							updateSearchLayout();
						} else {
							
							getUserList();
						}
					}
				});
		
		navItemIndex++;
		actionMenuItems[navItemIndex] = new ActionMenuItem(getDrawableId("location", R.drawable.location), PrivateLabelConstantsBO.NEARBY.getName(), R.string.icon_text_nearby,
				new View.OnClickListener() {

					public void onClick(View view) {
						Intent intent = new Intent(WorkOrderPartListActivity.this, NearByWorkOrderListActivity.class);
						startActivity(intent);
					}
				});
		
		createActionMenu();
	}
	
	public void updateList(boolean scanMode) {
		// Rebuilds the list from scratch: the list is shown, the search panel hidden, all earlier
		// rows removed, then workOrders is walked from last to first. When workOrders is null
		// nothing changes, and the scanner is not relaunched either.
		if (workOrders != null) {
			
			workOrderPartListLayout.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
			workOrderPartListLayout.removeAllViews();
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			boolean barCodeAdded = false;

			for (int workOrderIndex = workOrders.size()-1;workOrderIndex >= 0;workOrderIndex--) {

				// The scan icon row is added once, at the top, before the first work order; an
				// empty list never enters the loop, so no icon appears.
				if (!barCodeAdded) {
					
					View inflateView = inflater.inflate(R.layout.delivery_list_scan_icon, workOrderPartListLayout, false);
					ImageView scanView = (ImageView)inflateView.findViewById(R.id.delivery_list_scan_pickup);
					
					scanView.setOnClickListener(new View.OnClickListener(){
						
						@Override
						public void onClick(View v) {
							scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
							
						}
					});

					workOrderPartListLayout.addView(inflateView);
					barCodeAdded = true;
				}
				final ParcelableWorkOrder workOrder = workOrders.get(workOrderIndex);
				// Work orders whose part list is null or empty get neither a header row nor part
				// rows.
				if(workOrder.getWorkOrderPartList() != null && workOrder.getWorkOrderPartList().size()>0) {
					View inflateView = inflater.inflate(R.layout.part_list_work_order_name, workOrderPartListLayout, false);
					TextView workOrderNameView = (TextView)inflateView.findViewById(R.id.part_wo_name_view);
					workOrderNameView.setText(getResources().getString(R.string.wo_short_abbrev) +" " +workOrder.getDisplayNumber());
					
					inflateView.setClickable(true);
					inflateView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(WorkOrderPartListActivity.this, WorkOrderActivity.class);							
							intent.putExtra("workOrder", workOrder);
							
							startActivity(intent);
						}
					});
					workOrderPartListLayout.addView(inflateView);

					View.OnClickListener listener = null;
					int index = 0;

					// Each part gets its own listener holding that part and its work order. index
					// counts parts within one work order and restarts at zero under the next
					// header.
					for (final ParcelableWorkOrderPart part : workOrder.getWorkOrderPartList()) {

						listener = new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								currentPart = part;
								currentWorkOrder = workOrder;
								// Removing the dialog first makes onCreateDialog run again and
								// bind the newly chosen currentPart, instead of reusing the dialog
								// built for an earlier part.
								removeEditPartDialog();
								showDialog(EDIT_PART_DIALOG_ID);								
							}
						};
						
						WorkOrderPartListViewUtil.createPartView(part, workOrderPartListLayout, WorkOrderPartListActivity.this, listener, true, index++);
					}
				}

			}
			
			// Reopening the scanner after the redraw lets the user scan item after item without
			// returning to the menu.
			if(scanMode) {
				this.scan(SCAN_DELIVERY_ITEMS_REQUESTCODE);
			}
		}
	}
		
	private void getUserList() {
		
		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(WorkOrderPartListActivity.this);
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_RECIPIENTS);
		baseAsyncTask.execute(queryRequest);
	}

	/**
	 * Updates and launches the search panel
	 */
	protected void updateSearchLayout() {
		// Swaps the list for the search panel and fills its fields from the current search; the
		// Search button then builds a new search from these fields and fetches the list.
		workOrderPartListLayout.setVisibility(View.GONE);
		searchLayout.setVisibility(View.VISIBLE);

		final EditText cNameText = (EditText) findViewById(R.id.wo_search_cname);
		Spinner status = (Spinner) findViewById(R.id.wo_search_status);
		final EditText workOrderIdText = (EditText) findViewById(R.id.wo_search_woid);

		Spinner rowCount = (Spinner) findViewById(R.id.search_row_count);
		assignedDateText = (EditText) findViewById(R.id.wo_search_assignedDateTextView);

		final Spinner assignedTo = (Spinner) findViewById(R.id.wo_search_assignedTo);
		ArrayAdapter<AdapterItem> wadapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);

		final CheckBox saveThisSearch = (CheckBox) findViewById(R.id.wo_search_save_this_search);

		wadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Status items carry ids 0 to 3 in spinner order, so the position equals the id; a stored
		// status of 0 or -1 leaves the first item, All, selected.
		wadapter.add(new AdapterItem(0, getResources().getString(R.string.wo_status_all)));
		wadapter.add(new AdapterItem(1, getResources().getString(R.string.wo_status_new)));
		wadapter.add(new AdapterItem(2, getResources().getString(R.string.wo_status_assigned)));
		wadapter.add(new AdapterItem(3, getResources().getString(R.string.wo_status_closed)));		
		status.setAdapter(wadapter);
		
		if (this.search != null) {
            if (this.search.getStatusId() > 0 && search.getStatusId() < 4) {
                status.setSelection(this.search.getStatusId());
            }
            cNameText.setText(this.search.getCustomerName());
            if (this.search.getWorkOrderId() != null) {
                workOrderIdText.setText(this.search.getWorkOrderId());
            }
            if(search.isSaveThisSearch()) {
            	saveThisSearch.setChecked(true);
            }
		}
		
		Date defaultDate = null;
		// The stored date is parsed with the same pattern df writes. A missing, empty or
		// unparsable date leaves defaultDate null, and the calendar below falls back to the
		// current day.
		if (search != null && search.getDate() != null && search.getDate().length() > 0) {
			SimpleDateFormat shortDateFormat = new SimpleDateFormat("MM/dd/yyyy");
			try {
				defaultDate = shortDateFormat.parse(search.getDate());
			} catch (ParseException e) {
			}
		}

		Calendar cal = Calendar.getInstance();
		if (defaultDate != null) {
			cal.setTimeInMillis(defaultDate.getTime());
		}
		String date = SimpleDateUtil.formatShortDate(this, cal.getTimeInMillis());
		// These fields seed the date picker and are what the Search button writes back. dMonth is
		// zero-based as Calendar returns it, so the third month is held as 2 and written as 3.
		dYear = cal.get(Calendar.YEAR);
		dMonth = cal.get(Calendar.MONTH);
		dDay = cal.get(Calendar.DATE);
		assignedDateText.setText("" + date);
		assignedDateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Tapping clears the text before the picker opens; if the picker is dismissed
				// without a choice, the field stays empty and the Search button leaves the search
				// date unset.
				assignedDateText.setText("");
				showDialog(DATE_DIALOG_ID);
			}
		});

		ArrayAdapter<AdapterItem> naadapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		naadapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The N/A entry has id -1 and sits at position 0, so the spinner is never empty.
		naadapter.add(new AdapterItem(-1, getResources().getString(R.string.general_na)));
		long assignedToId = 0;
		if(this.search != null && search.getAssignedToId() > 0) {
			assignedToId = this.search.getAssignedToId();
		}
		
		int currentPos = 0;
		int index = 0;
		// Only recipients of type 1 are listed. index counts just those, offset by one for the N/A
		// entry, so currentPos becomes the spinner position of the saved assignee, or 0 when no
		// listed recipient matches.
		if (this.recipientList != null && this.recipientList.size() > 0) {
			for (ParcelableRecipient u : this.recipientList) {
				if (u.getType() == 1) {
					index++;
					naadapter.add(new AdapterItem(u.getId(), u.getName()));
					if (assignedToId == u.getId()) {
						currentPos = index;
					}
				}
			}
		}

		assignedTo.setAdapter(naadapter);
		assignedTo.setSelection(currentPos);

		if(search != null) {
			
			if(search.getAssignedToId() == 10) {
				rowCount.setSelection(0);
				
			} else if(search.getRowCount() == 20) {
				rowCount.setSelection(1);
				
			} else if(search.getRowCount() == 50) {
				rowCount.setSelection(2);
				
			} else {
				rowCount.setSelection(3);
				
			}
		}
		
		ArrayAdapter<AdapterItem> spinnerArrayAdapter = new ArrayAdapter<AdapterItem>(this, android.R.layout.simple_spinner_item);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinnerArrayAdapter.add(new AdapterItem(10, getResources().getString(R.string.ten)));
		spinnerArrayAdapter.add(new AdapterItem(20, getResources().getString(R.string.twenty)));
		spinnerArrayAdapter.add(new AdapterItem(50, getResources().getString(R.string.fifty)));
		spinnerArrayAdapter.add(new AdapterItem(-1, getResources().getString(R.string.all)));

		rowCount.setAdapter(spinnerArrayAdapter);
		
		// Row counts 10, 20 and 50 select positions 0 to 2; any other value, including -1 for all,
		// selects the last item.
		if(search != null) {
			
			if(search.getRowCount() == 10) {
				rowCount.setSelection(0);
				
			} else if(search.getRowCount() == 20) {
				rowCount.setSelection(1);
				
			} else if(search.getRowCount() == 50) {
				rowCount.setSelection(2);
				
			} else {
				rowCount.setSelection(3);
				
			}
		}

		Button cancelButton = (Button) findViewById(R.id.search_cancel);
		
		Button saveButton = (Button) findViewById(R.id.search_search);
		saveButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				
				// A new search is built on every tap, so anything not set from the panel keeps the
				// values a new ParcelableWorkOrderSearch starts with.
				search = new ParcelableWorkOrderSearch();
				search.setSaveThisSearch(saveThisSearch.isChecked());
				search.setCustomerName(cNameText.getText().toString());
				

				String text = workOrderIdText.getText().toString();
				if (text != null && text.length() > 0) {
					search.setWorkOrderId(text);
				}
				AdapterItem row_count = (AdapterItem) rowCount.getSelectedItem();

                if (row_count != null) {
                    search.setRowCount((int) row_count.getId());
                }
		
				AdapterItem assignedToObj = (AdapterItem) assignedTo.getSelectedItem();
				// The assignee id is sent as chosen, so picking N/A sends -1.
				long assignedTo_ = assignedToObj.getId();
		
				search.setAssignedToId(assignedTo_);
		
				StringBuilder sb = new StringBuilder();
		
				String d = assignedDateText.getText().toString();
				if (d != null && d.length() > 0) {
		
					// The date is rebuilt from the picker fields, not from the displayed text, as
					// month/day/year without zero padding; the first day of the third month
					// becomes 3/1/ followed by the year.
					sb.append(dMonth + 1).append("/").append(dDay).append("/").append(dYear);
		
					search.setDate(sb.toString());
				}
		
				AdapterItem statusO = (AdapterItem) status.getSelectedItem();
				
				if (statusO != null) {

                    long statusTypeId = statusO.getId();
                    search.setStatusId((int) statusTypeId);
                }
		
				// Both flags are cleared so this search is told apart from the searches built by
				// the today and day-step buttons.
				search.setAssignedForToday(false);
				search.setDefault(false);
		
				titleView.setText(workOrdersTitle + " " + getResources().getString(R.string.wo_search_title));
				getWorkOrderList(search);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Cancel redraws the last fetched list, which also hides the panel again.
				updateList(false);
			}
		});
	}

	
	@Override
	protected Dialog onCreateDialog(int id) {
		RalmeToAndroidApplication androidApplication = (RalmeToAndroidApplication) getApplication();
		androidApplication.getIsoCurrencyCode();
		Dialog dialog = null;
		TextView name;
		TextView qty;
		EditText qtyPickedText;
		switch (id) {
		case DATE_DIALOG_ID:

			// Opens on the day held in dYear, dMonth and dDay; the chosen day is handled by
			// dateSetListener.
			dialog = new DatePickerDialog(this, dateSetListener, dYear, dMonth, dDay);
			
			break;

		case EDIT_PART_DIALOG_ID:

			dialog = new Dialog(this, R.style.addProductDlgTheme);
			dialog.setContentView(R.layout.part_edit_dialog);

			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();

			// The editor covers six sevenths of the display width and two thirds of its height; a
			// 700 by 1200 display gives a 600 by 800 dialog.
			dialog.getWindow().setLayout(width * 6 / 7, height * 4 / 6);

			name = (TextView) dialog.findViewById(R.id.part_name);
			TextView desc = (TextView) dialog.findViewById(R.id.part_desc);
			EditText usedQty = (EditText) dialog.findViewById(R.id.part_used_qty);
			TableRow partUsedQty = (TableRow) dialog.findViewById(R.id.part_qty_header_row);
			
			qty = (TextView) dialog.findViewById(R.id.part_recommended_qty);
			qtyPickedText = (EditText) dialog.findViewById(R.id.part_picked_qty);
			
			// The used-quantity header row is hidden, so only the recommended and picked-up
			// quantities appear.
			partUsedQty.setVisibility(View.GONE);
				
			// Fields are filled and buttons wired only when a part was chosen; with currentPart
			// null the dialog shows its layout defaults and has no handlers.
			if(this.currentPart != null){
				if(this.currentPart.getName() != null) {
					name.setText(this.currentPart.getName());
				}
				
				qty.setText(""+this.currentPart.getQuantityRecomended());
				qtyPickedText.setText(""+this.currentPart.getQuantityPickedUp());
				
				Button cancel = (Button) dialog.findViewById(R.id.delivery_item_cancel);
	            Button save = (Button) dialog.findViewById(R.id.delivery_item_save);

	            save.setOnClickListener(new View.OnClickListener() {

	                @Override
	                public void onClick(View v) {
	                
	                	ParcelableWorkOrderPart part = currentPart;
	                
	                	StringBuilder serialNumbersBuilder = new StringBuilder();
	                	
                		// Every selected serial number is followed by a comma, so two numbers give
                		// a string ending in a comma and no selection gives an empty string;
                		// HashSet order decides the order of the listed numbers.
                		if(selectedSerialNumbers != null) {
                			String []numbers = selectedSerialNumbers.toArray( new String[0] );
	                		for(String sn : numbers) {
	                			
	                			serialNumbersBuilder.append(sn);
	                			serialNumbersBuilder.append(",");
	                		}
	                	}
                		
                		part.setSerialNumbers(serialNumbersBuilder.toString());
                	
                		// The text is read with 0 as the fallback value. Only a quantity above
                		// zero is saved; anything else shows the pickup toast and keeps the dialog
                		// open.
                		double pickedUpQty = StringUtil.getDoubleValue(qtyPickedText.getText().toString(),0);
                		
                		if(pickedUpQty > 0) {
                			part.setQuantityPickedUp(pickedUpQty);
                			// The part status becomes 2 and the dialog is removed before the
                			// update is sent, so the next tap builds a fresh editor; the reply
                			// redraws the list through updateFields.
                			part.setWorkOrderPartStatusTypeId(2);
                			removeEditPartDialog();
                			updateWorkOrderPart(part.copy(), currentWorkOrder);
                			
                		} else {
                			
                			Toast.makeText(WorkOrderPartListActivity.this,getResources().getString(R.string.pickup_qty_empty),
                    				Toast.LENGTH_SHORT).show();
                		}
	                }
	            });

	            cancel.setOnClickListener(new View.OnClickListener() {

	                @Override
	                public void onClick(View v) {
	                	removeEditPartDialog();
	                }
	            });
			}
			break;

		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}
	

	protected void updateWorkOrderParts(Set<Long>workOrderIdList, int status) {

		// Bulk update by work order ids and a numeric part status. It shares
		// QUERY_UPDATE_WORKORDER_PART with updateWorkOrderPart, so both replies take the same path
		// in updateFields and redraw using scanMode.
		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORKORDER_PART);

		queryRequest.addAttribute("workOrderIdList", workOrderIdList);
		queryRequest.addAttribute("partStatus", status);

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(queryRequest);
	}

	protected void updateWorkOrderPart(ParcelableWorkOrderPart part, ParcelableWorkOrder workOrder) {

		BaseQueryRequestDTO queryRequest = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORKORDER_PART);

		// One part is sent together with the work order it belongs to, under the keys workOrder
		// and workOrderPart, without a progress dialog.
		queryRequest.addAttribute("workOrder", workOrder);

		queryRequest.addAttribute("workOrderPart", part);

		BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
		baseAsyncTask.setShowProgressDialog(false);
		baseAsyncTask.execute(queryRequest);
	}


	public void removeEditPartDialog() {
		// Discards the stored editor dialog, so the next showDialog with this id calls
		// onCreateDialog again.
		removeDialog(EDIT_PART_DIALOG_ID);
	}
	
	private void addHeaderRow(String valueStr, TableLayout tableLayout, Context context) {
		// Adds a table row with a single text cell that takes the whole row weight, styled as a
		// property header, with margins of 2, 2, 10 and 2.
		TableRow workOrderRow = new TableRow(context);

		TableLayout.LayoutParams tableRowParams =
		        new TableLayout.LayoutParams
		        (TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);

		tableRowParams.setMargins(2, 2, 10, 2);
		workOrderRow.setLayoutParams(tableRowParams);

		TextView name = new TextView(context);
		TableRow.LayoutParams lparams = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,1);

		name.setLayoutParams(lparams);
		name.setText(valueStr);
		name.setTextAppearance(context, R.style.propertyHeaderAppearance);

		workOrderRow.addView(name);
		tableLayout.addView(workOrderRow);
	}
	
	private void addSelectAllRow(String valueStr, TableLayout tableLayout, Context context) {
		TableRow workOrderRow = new TableRow(context);

		TableLayout.LayoutParams tableRowParams =
		        new TableLayout.LayoutParams
		        (TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);

		tableRowParams.setMargins(2, 2, 10, 2);
		workOrderRow.setLayoutParams(tableRowParams);
		// A checkbox and a label share the row at weights 0.2 and 0.8. The checkbox is kept in
		// allSerialNmbersChecked, and no listener is attached to it here.
		CheckBox cb = new CheckBox(context);
		TableRow.LayoutParams cbParams = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.2f);
		cb.setLayoutParams(cbParams);
		workOrderRow.addView(cb);
		
		allSerialNmbersChecked = cb;

		TextView name = new TextView(context);
		TableRow.LayoutParams lparams = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.8f);

		name.setLayoutParams(lparams);
		name.setText(valueStr);
		
		workOrderRow.addView(name);

		tableLayout.addView(workOrderRow);
	}
	
	private void addSerialNumberCheckRow(final String serialNumber, TableLayout tableLayout, Context context, String serialNumbersDelivered) {
		
		TableRow workOrderRow = new TableRow(context);

		TableLayout.LayoutParams tableRowParams =
		        new TableLayout.LayoutParams
		        (TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);

		tableRowParams.setMargins(2, 2, 10, 2);
		workOrderRow.setLayoutParams(tableRowParams);

		CheckBox cb = new CheckBox(context);
		TableRow.LayoutParams cbParams = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.2f);
		cb.setLayoutParams(cbParams);
		
		workOrderRow.addView(cb);
		
		// The listener is attached before setChecked below, so pre-checking a delivered serial
		// also adds it to selectedSerialNumbers; unchecking removes it again.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					selectedSerialNumbers.add(serialNumber);
				} else {
					if(selectedSerialNumbers.contains(serialNumber)) {
						selectedSerialNumbers.remove(serialNumber);
					}
				}				
			}
		});
		
		// The match is a substring test on the delivered string, so a serial that appears inside a
		// longer delivered number is also pre-checked.
		if(serialNumbersDelivered.contains(serialNumber)){
			cb.setChecked(true);
		}
		
		serialNumberCheckBoxList.add(cb);
		TextView name = new TextView(context);
		TableRow.LayoutParams lparams = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,0.8f);

		name.setLayoutParams(lparams);
		name.setText(serialNumber);

		workOrderRow.addView(name);

		tableLayout.addView(workOrderRow);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Returning from the work order details asks for the list again with the current search
		// marked local.
		if (requestCode == WORKORDER_LIST_DETAILS) {

			search.setLocalSearch(true);
			this.getWorkOrderList(search);
			
		} else if(requestCode == SCAN_DELIVERY_ITEMS_REQUESTCODE) {
			// A scan is matched against the listed work orders from last to first. The first part
			// that matches and still has quantity left gets one more picked up and is sent for
			// update, which sets scanMode so the scanner reopens after the reply.
			if (resultCode == android.app.Activity.RESULT_OK) {
				String scannedBarcode = intent.getStringExtra("SCAN_RESULT");
				intent.getStringExtra("SCAN_RESULT_FORMAT");
				Log.d("MobiDebug", scannedBarcode);
				ParcelableWorkOrderPart foundDeliveryItem = null;

				if (scannedBarcode != null && scannedBarcode.trim().length()>0) {
					if (this.workOrders != null) {
					
						for(int wIndex = this.workOrders.size()-1; wIndex >= 0; wIndex--) {
							
							ParcelableWorkOrder workOrder = workOrders.get(wIndex);
							if(workOrder.getWorkOrderPartList() != null && workOrder.getWorkOrderPartList().size()>0) {

								Log.d("MobiDebug", " find scanned item workOrder delivery item list " +workOrder.getWorkOrderPartList().size());
								// A work order with exactly one part matches when its external id
								// contains the scanned text, and that single part is then the one
								// counted.
								if(workOrder.getWorkOrderPartList().size()==1) {
									
									if(workOrder.getExternalId() !=null && workOrder.getExternalId().contains(scannedBarcode)) {
										
										//Scan code  is for the work order
										foundDeliveryItem = workOrder.getWorkOrderPartList().get(0);
									}
								}
								
								if(foundDeliveryItem == null) {
									for (ParcelableWorkOrderPart o : workOrder.getWorkOrderPartList()) {
										
										Log.d("MobiDebug", "comparing serialNumbersTotal "+ o.getSerialNumbers() + " with "+scannedBarcode);
										if(foundDeliveryItem != null && !foundDeliveryItem.getSerialNumbers().contains(scannedBarcode)) {
											
											StringBuilder serialNumbersTotal = new StringBuilder();
											
											if(foundDeliveryItem.getSerialNumbers() != null) {
			
												serialNumbersTotal.append(foundDeliveryItem.getSerialNumbers());
											}
											if(!serialNumbersTotal.toString().endsWith(",")) {
					
												serialNumbersTotal.append(",");
											}
											serialNumbersTotal.append(scannedBarcode);
											o.setSerialNumbers(serialNumbersTotal.toString());
										
										} else if((o.getModel() != null && scannedBarcode.equalsIgnoreCase(o.getModel()) 
												  || o.getSku() != null && scannedBarcode.equalsIgnoreCase(o.getSku())
												  || (o.getName() != null && o.getName().contains(scannedBarcode)))) {
											
											//part scanned
											foundDeliveryItem = o;
											break;
										}
									}
								}
								if(foundDeliveryItem != null) {
									//found item; go on to update quantity disposed and mark status
									double qtyDisposed = foundDeliveryItem.getQuantityPickedUp();
									// Counting stops at the recommended quantity. With 3
									// recommended, 1 picked up becomes 2 and the status is
									// unchanged, while 2 becomes 3 and the status is set to 2. A
									// part already at its recommended quantity is not sent, and
									// because foundDeliveryItem stays set, no not-found toast
									// appears.
									if(qtyDisposed < foundDeliveryItem.getQuantityRecomended()) {
										
										foundDeliveryItem.setQuantityPickedUp(qtyDisposed + 1);
										if(foundDeliveryItem.getQuantityPickedUp() == foundDeliveryItem.getQuantityRecomended()) {
											foundDeliveryItem.setWorkOrderPartStatusTypeId(2);
										}
										updateWorkOrderPart(foundDeliveryItem.copy(), workOrder );
										scanMode = true;
										break;
									}
								}
							}
						}
						// Nothing matched in any work order: scanMode is cleared, which ends the
						// scanning loop, and a toast shows the scanned text.
						if(foundDeliveryItem == null) {
							
							scanMode = false;
							//no part found - show a toast
							Toast.makeText(this,getResources().getString(R.string.workorder_part_not_found)+" : "+scannedBarcode,
							Toast.LENGTH_SHORT).show();
						}
					}
					
				} else {
					
					// An empty or blank scan is treated like an unmatched one.
					scanMode = false;
					//no part found - show a toast
					Toast.makeText(this,getResources().getString(R.string.workorder_part_not_found)+" : "+scannedBarcode,
					Toast.LENGTH_SHORT).show();
				}
			}else {
				// Any result other than RESULT_OK, such as a cancelled scan, ends the scanning
				// loop without a message.
				scanMode = false;
			}
		}
	}
	
	/**
	 * Id for the date picker dialog, handled in onCreateDialog beside EDIT_PART_DIALOG_ID.
	 */
	static final int DATE_DIALOG_ID = 3;


    // the callback received when the user "sets" the date in the dialog
	int dYear;
	/**
	 * Zero-based month, as Calendar and DatePicker use it.
	 */
	int dMonth;
	int dDay;
	/**
	 * Stores the chosen day for the Search button, sets it as the assigned date on the current
	 * search, and shows it in the date field.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    dYear = year;
    dMonth = monthOfYear;
    dDay = dayOfMonth;


    Calendar cal = Calendar.getInstance();

    // Calendar.set with three fields keeps the current time of day, so the assigned date holds
    // today's hour and minute on the chosen day.
    cal.set(dYear, dMonth, dDay);
    if(search!=null) {
            search.setAssignedDate(cal.getTimeInMillis());
        }
        assignedDateText.setText(SimpleDateUtil.formatShortDate(WorkOrderPartListActivity.this, cal.getTimeInMillis()));
    	} 	
	};

	/**
	 * One day as 24 × 60 × 60 × 1000 = 86,400,000 ms, used by the previous and next day buttons.
	 */
	private static final long DAY_IN_MILLIS = 86400000;
}
