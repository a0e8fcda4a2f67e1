/*
 * Shows a check list split into start-shift, during-shift and stop-shift sections, colours each
 * item by its completion state, and launches the screen or backend request that carries out an
 * item when it is tapped. Each backend request goes through BaseAsyncTask, and each query type
 * issued here has a branch in updateFields(BaseQueryResultsDTO), which stores counters, lists or
 * the status in fields and then calls updateFields() to rebuild every view. Rendering and fetching
 * are interleaved: while drawing an item whose counters are still -1 or whose response flag is
 * false, createCheckListItemView sends the query for it, and that response triggers the next
 * redraw. currentCheckListItem is set before a launch or request so that the later response can
 * record a check list result for that item through updateCheckListItem.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmeto.device.common.dto.CheckListItemTypeBO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActivity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityTimeTracking;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLocation;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStatus;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableTimeTrackingTransaction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableUserShift;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import com.ralmeto.devices.android.services.model.services.util.SimpleDateUtil;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CheckListActivity extends BaseActivity{
	/**
	 * Request code for every startActivityForResult launch here; onActivityResult only acts on
	 * results that carry this code together with RESULT_OK.
	 */
	private static final int LAUNCH_CHECKLIST_ITEM_REQUEST=1956;
	/**
	 * Item whose screen or request is in flight. The QUERY_USER_SHIFT,
	 * QUERY_CHANGE_ACTIVITY_STATUS and QUERY_UPDATE_TIMETRACKING branches build a result for it.
	 * It is not cleared afterwards, so a later response of those types attaches to the same item.
	 */
	protected ParcelableCheckListItem currentCheckListItem=null;
	/**
	 * Every item from the last successful check list query, across all three sections; each
	 * section filters it by section type, and the prerequisite checks in the click handler scan it
	 * whole.
	 */
	List<ParcelableCheckListItem> checkListItemList= new ArrayList<ParcelableCheckListItem>();
	private ParcelableStatus status;
	/**
	 * These counters use -1 for "not fetched since the last check list load".
	 * createCheckListItemView shows the fraction only when a value is 0 or more and otherwise
	 * sends the query. "Started" counts tracked entries and "running" those without an end time.
	 */
	private int totalWorkOrders=-1;
	private int closedWorkOrders=-1;
	private int timeTrackingRunning=-1;
	private int timeTrackingStarted=-1;
	private int projectTimeTrackingRunning=-1;
	private int projectTimeTrackingStarted=-1;
	private int crewTimeTrackingRunning=-1;
	private int crewTimeTrackingStarted=-1;
	/**
	 * Formats today's date as month/day/year for the work order search sent by the work order
	 * item.
	 */
	private SimpleDateFormat df=new SimpleDateFormat("MM/dd/yyyy");
	/**
	 * Set by any work order list or status response and cleared on a new check list load (work
	 * orders also by refresh), so each is fetched once per load once its response arrives.
	 */
	private boolean gotWorkOrderResponse=false;
	private boolean gotOfflineDataResponse=false;
	/**
	 * Last work order list response; it may be null, in which case the work order counters keep
	 * their previous values.
	 */
	private List<ParcelableWorkOrder> workOrderList;
	/**
	 * Requests the check list. Error processing is switched off on this task; the
	 * QUERY_GET_CHECK_LIST branch in updateFields reports a failed status with its own toast.
	 */
	protected void getCheckListItemList(){
		BaseQueryRequestDTO queryDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CHECK_LIST);
		BaseAsyncTask asyncTask=new BaseAsyncTask(this);
		asyncTask.setProcessError(false);
		asyncTask.execute(queryDTO);
	}
	
	@Override
	public void createUI() {
		// The layout is set first because updateFields() looks up check_list_layout in it. The
		// check list request is asynchronous, so the immediate updateFields(queryResult) draws
		// from whatever result the activity already holds, and the list itself arrives later
		// through the QUERY_GET_CHECK_LIST branch.
		layoutId=R.layout.check_list;
		setContentView(layoutId);
		this.getIntent().getExtras();
		title=this.getResources().getString(R.string.check_list_title);
		

		getCheckListItemList();
		updateFields(queryResult);

	}
	 /**
	  * Fetches the status object whose offline data counts colour the offline data item; its
	  * response sets gotOfflineDataResponse so it is requested only once per load.
	  */
	 public void getStatus(){
			BaseAsyncTask task=new BaseAsyncTask(this);
			BaseQueryRequestDTO queryDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_STATUS);
			task.execute(queryDTO);
		}
	@SuppressWarnings("unchecked")
	@Override
	public void updateFields(BaseQueryResultsDTO queryResultsDTO) {
		// Dispatches on the response's query type. Each cast assumes the result class that goes
		// with that type, a list result or an object result. Most branches keep the response as
		// queryResult and end with updateFields(); the activity status and time tracking update
		// branches instead send updateCheckListItem, whose own response does the redraw.
		RalmeToAndroidApplication app=(RalmeToAndroidApplication)getApplication();
			if (queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_GET_CHECK_LIST){
				// A failed check list load leaves the old list, counters and views as they were
				// and only shows a toast.
				if (queryResultsDTO.getStatus()!=QueryResultStatusType.STATUS_SUCCESS){
					showToast(Toast.LENGTH_SHORT,getResources().getString(R.string.get_checklist_failed));
				}else{
					queryResult=queryResultsDTO;
					ListQueryResultsDTO<ParcelableCheckListItem> listQueryResultsDTO=(ListQueryResultsDTO<ParcelableCheckListItem>)queryResultsDTO;
					if (listQueryResultsDTO!=null && listQueryResultsDTO.getList()!=null){
						Log.e("MobiDebug","Checklist from backend "+listQueryResultsDTO.getList().size());
						// A new list resets every counter to -1 and both response flags, so the
						// redraw below queries work orders, time tracking and status again for any
						// items of those types in the fresh list.
						checkListItemList=listQueryResultsDTO.getList();
						totalWorkOrders=-1;
						closedWorkOrders=-1;
						timeTrackingRunning=-1;
						timeTrackingStarted=-1;
						projectTimeTrackingRunning=-1;
						projectTimeTrackingStarted=-1;
						crewTimeTrackingStarted=-1;
						crewTimeTrackingRunning=-1;
						gotWorkOrderResponse=false;
						gotOfflineDataResponse=false;
						updateFields();
					}
				}
			}else if (queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST){
				queryResult=queryResultsDTO;
				ListQueryResultsDTO<ParcelableWorkOrder> listResultDto=(ListQueryResultsDTO<ParcelableWorkOrder>)queryResultsDTO;
				// Any response of this type, even one with a null list, marks work orders as
				// fetched; the counting itself happens in createCheckListItemView on the redraw.
				workOrderList=listResultDto.getList();
				gotWorkOrderResponse=true;
				updateFields();
			}else if (queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_STATUS){
				queryResult=queryResultsDTO;
				ObjectQueryResultsDTO<ParcelableStatus> statusQueryDto=(ObjectQueryResultsDTO<ParcelableStatus>)queryResultsDTO;
				// Whatever the status object is, even null, the offline data item is now treated
				// as fetched; a null status leaves that item green.
				status=statusQueryDto.getObj();
				gotOfflineDataResponse=true;
				updateFields();
			}else if (queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_UPDATE_CHECK_LIST_ITEM){
				queryResult=queryResultsDTO;
				ObjectQueryResultsDTO<ParcelableCheckListItem> objDto=(ObjectQueryResultsDTO<ParcelableCheckListItem>)queryResultsDTO;
				ParcelableCheckListItem checkListItem=objDto.getObj();
				// Copies the returned item into every list entry with the same id through a DTO
				// round trip, so the list keeps its own objects and the redraw shows their new
				// result state. A null item or list leaves the list as is but still redraws.
				if (checkListItem!=null && checkListItemList!=null){
					for (ParcelableCheckListItem checkListItem2:checkListItemList){
						if (checkListItem2.getCheckListItemId()==checkListItem.getCheckListItemId()){
							checkListItem2.convertFromDto(checkListItem.convertToDTO());
						}
					}
				}
				updateFields();
			}else if (queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST){
				queryResult=queryResultsDTO;
				ListQueryResultsDTO<ParcelableEntityTimeTracking> listQueryResultsDTO=(ListQueryResultsDTO<ParcelableEntityTimeTracking>)queryResultsDTO;
				List<ParcelableEntityTimeTracking> timeTrackingList=listQueryResultsDTO.getList();
				// Each entry counts as started and each entry with an end time of 0 or less as
				// running. E.g. 4 entries with one still open give started 4, running 1 and the
				// label (3/4). An empty or null list gives 0 and 0, which shows the item green.
				Set<Long> userIdSet=new HashSet<Long>();
				timeTrackingStarted=0;
				timeTrackingRunning=0;
				if (timeTrackingList!=null && timeTrackingList.size()>0){
					for (ParcelableEntityTimeTracking timeTracking:timeTrackingList){
						timeTrackingStarted++;
						userIdSet.add(timeTracking.getUserId());
						if (timeTracking.getEndTime()<=0){
							timeTrackingRunning++;
						}
					}
				}
				updateFields();
			}
			else if (queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_USER_SHIFT){
				queryResult=queryResultsDTO;
				// Only a successful shift response with a pending item records a result: timestamp
				// now, result entity id 0 and entity type TIME_TRACKING. The update response then
				// redraws once more.
				if (queryResultsDTO.getStatus()==QueryResultStatusType.STATUS_SUCCESS && currentCheckListItem!=null){
					ParcelableCheckListItemResult checkListItemResult=new ParcelableCheckListItemResult();
					checkListItemResult.setCheckListItemId(currentCheckListItem.getCheckListItemId());
					checkListItemResult.setTimestamp(System.currentTimeMillis());
					checkListItemResult.setResultEntityId(0);
					checkListItemResult.setResultEntityTypeId(EntityType.TIME_TRACKING.getId());
					updateCheckListItem(currentCheckListItem,checkListItemResult);
				}
				updateFields();
			}else if (queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_GET_PROJECT_TIMETRACKING_LIST){
				queryResult=queryResultsDTO;
				ListQueryResultsDTO<ParcelableEntityTimeTracking> listQueryResultsDTO=(ListQueryResultsDTO<ParcelableEntityTimeTracking>)queryResultsDTO;
				List<ParcelableEntityTimeTracking> timeTrackingList=listQueryResultsDTO.getList();
				// Same counting as the user time tracking branch, but into the project counters
				// shown by the project time tracking item.
				Set<Long> userIdSet=new HashSet<Long>();
				projectTimeTrackingStarted=0;
				projectTimeTrackingRunning=0;
				if (timeTrackingList!=null && timeTrackingList.size()>0){
					for (ParcelableEntityTimeTracking timeTracking:timeTrackingList){
						projectTimeTrackingStarted++;
						userIdSet.add(timeTracking.getUserId());
						if (timeTracking.getEndTime()<=0){
							projectTimeTrackingRunning++;
						}
					}
				}
				updateFields();
			}
			else if (queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_GET_CREW_TIMETRACKING_LIST){
				queryResult=queryResultsDTO;
				ListQueryResultsDTO<ParcelableEntityTimeTracking> listQueryResultsDTO=(ListQueryResultsDTO<ParcelableEntityTimeTracking>)queryResultsDTO;
				List<ParcelableEntityTimeTracking> timeTrackingList=listQueryResultsDTO.getList();
				// Same counting again, into the crew counters shown by the crew time tracking
				// item.
				Set<Long> userIdSet=new HashSet<Long>();
				crewTimeTrackingStarted=0;
				crewTimeTrackingRunning=0;
				if (timeTrackingList!=null && timeTrackingList.size()>0){
					for (ParcelableEntityTimeTracking timeTracking:timeTrackingList){
						crewTimeTrackingStarted++;
						userIdSet.add(timeTracking.getUserId());
						if (timeTracking.getEndTime()<=0){
							crewTimeTrackingRunning++;
						}
					}
				}
				updateFields();
			}else if (queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS){
				queryResult=queryResultsDTO;
				// Whatever the response status, a pending item gets a result holding only its id
				// and a timestamp, and the redraw waits for that update's response.
				if (currentCheckListItem!=null){
					ParcelableCheckListItemResult checkListItemResult=new ParcelableCheckListItemResult();
					checkListItemResult.setCheckListItemId(currentCheckListItem.getCheckListItemId());
					checkListItemResult.setTimestamp(System.currentTimeMillis());
					updateCheckListItem(currentCheckListItem,checkListItemResult);
				}
			}else if (queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_UPDATE_TIMETRACKING){
				// Here started becomes the number of distinct user ids, not entries, and the last
				// entry without an end time becomes the result's linked entity. E.g. entries for
				// users 7, 7 and 9 with only the second one open give started 2, running 1 and
				// link that open entry. A null list leaves both counters unchanged.
				ListQueryResultsDTO<ParcelableEntityTimeTracking> listQueryResultDto=(ListQueryResultsDTO<ParcelableEntityTimeTracking>)queryResultsDTO;
				List<ParcelableEntityTimeTracking> list=listQueryResultDto.getList();
				ParcelableEntityTimeTracking entityTimeTrackingInActivity=null;
				if (list!=null){
					Set<Long> userIdSet=new HashSet<Long>();
					timeTrackingStarted=0;
					timeTrackingRunning=0;
					if (list.size()>0){						
						for (ParcelableEntityTimeTracking timeTracking:list){
							userIdSet.add(timeTracking.getUserId());
							if (timeTracking.getEndTime()<=0){
								timeTrackingRunning++;
								entityTimeTrackingInActivity=timeTracking;
							}
						}
					}
					timeTrackingStarted=userIdSet.size();
				}

				// If no entry is running, the result is sent without a linked entity id or type.
				if (currentCheckListItem!=null){
					ParcelableCheckListItemResult checkListItemResult=new ParcelableCheckListItemResult();
					checkListItemResult.setCheckListItemId(currentCheckListItem.getCheckListItemId());
					checkListItemResult.setTimestamp(System.currentTimeMillis());
					if (entityTimeTrackingInActivity!=null){
						checkListItemResult.setResultEntityId(entityTimeTrackingInActivity.getEntityTimeTrackingId());
						checkListItemResult.setResultEntityTypeId(EntityType.TIME_TRACKING.getId());
					}
					updateCheckListItem(currentCheckListItem,checkListItemResult);
				}
			}else if (queryResultsDTO.getQueryType()==QueryTypeEnum.QUERY_GET_ALL_ACTIVITY_LIST){
				queryResult=queryResultsDTO;
				// An activity counts as started only with an actual start time above 0, and as
				// running when its actual end time is also 0 or less. E.g. three activities, one
				// never started and one still open, give started 2, running 1 and the label (1/2).
				ListQueryResultsDTO<ParcelableActivity> listQueryResultsDTO=(ListQueryResultsDTO<ParcelableActivity>)queryResultsDTO;
				List<ParcelableActivity> timeTrackingList=listQueryResultsDTO.getList();
				Set<Long> userIdSet=new HashSet<Long>();
				timeTrackingStarted=0;
				timeTrackingRunning=0;
				if (timeTrackingList!=null && timeTrackingList.size()>0){
					for (ParcelableActivity timeTracking:timeTrackingList){
						userIdSet.add(timeTracking.getUserId());
						if (timeTracking.getActualStartTime()>0){
							timeTrackingStarted++;
							if (timeTracking.getActualEndTime()<=0){
								timeTrackingRunning++;
							}
						}
					}
				}
				updateFields();
			}
			else {
				// Other query types, such as QUERY_GET_LOCATION sent by getCurrentLocation, only
				// redraw.
				updateFields();
			}

		
	}
	
	/**
	 * Rebuilds the whole list on each call: it clears check_list_layout and appends sections 1, 2
	 * and 3 in that order, so start-shift items come first. Because rendering can send queries,
	 * each redraw may issue requests for items whose data is still missing.
	 */
	public void updateFields(){
		RalmeToAndroidApplication app=(RalmeToAndroidApplication)getApplication();
		checkListLayout=(LinearLayout)this.findViewById(R.id.check_list_layout);
		checkListLayout.removeAllViews();
        createCheckListItemSection(1);
        createCheckListItemSection(2);
        createCheckListItemSection(3);
	}
	
	/**
	 * Inflates one section without attaching it, so it can be filled first and then added to
	 * checkListLayout, which updateFields() must have set. With an empty or null check list the
	 * item builder is skipped, so the section's header table stays visible with no items.
	 */
	public void createCheckListItemSection(int checkListSectionTypeId){
		LayoutInflater inflater = (LayoutInflater)this.getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
		View checkListSectionView=inflater.inflate(R.layout.check_list_section,
	   		     checkListLayout,
	   		     false);
		LinearLayout checkListItemListLayout=(LinearLayout)checkListSectionView.findViewById(R.id.check_list_item_list_layout);
		TableLayout checkListItemHeaderTable=(TableLayout)checkListSectionView.findViewById(R.id.check_list_item_table);
		TextView headerView=(TextView)checkListSectionView.findViewById(R.id.check_list_item_header);

		checkListItemListLayout.removeAllViews();
		if (checkListItemList!=null && checkListItemList.size()>0){
			Log.e("MobiDebug","creating check list items for "+checkListSectionTypeId);
			createCheckListItemListView(checkListItemList,checkListItemListLayout,checkListSectionTypeId,this,headerView,checkListItemHeaderTable);
		}
		checkListLayout.addView(checkListSectionView);
	}
	
	/**
	 * Walks the full list and renders only the items of this section, numbering them from 0 within
	 * the section; that number drives row shading and is written into the row. The header text is
	 * set once, at the first matching item.
	 */
	public void createCheckListItemListView(final List<ParcelableCheckListItem> itemList,final ViewGroup listView,int checkListSectionTypeId,final Context context,TextView headerView, TableLayout checkListItemHeaderTable){
		if (itemList!=null && itemList.size()>0){
			boolean headerCreated=false;
			int index=0;
			for(final ParcelableCheckListItem checkListItem:itemList){
				// items without a section are shown in the "during shift" section (2)
				if (checkListItem.getCheckListSectionTypeId()==checkListSectionTypeId || (checkListItem.getCheckListSectionTypeId()<=0 && checkListSectionTypeId==2)){
					Log.e("MobiDebug","creating check list item "+index);
					// A new handler is built for each row on each redraw. It reads
					// checkListItemList at tap time, so results merged in since the redraw count
					// towards the prerequisite check.
					View.OnClickListener listener=new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TextView indexView=(TextView)v.findViewById(R.id.action_item_index);
							int index=0;
							if (indexView!=null){
								String indexText=indexView.getText().toString();
								index=StringUtil.getIntValue(indexText, 0);
							}
							if (checkListItem!=null){
								String message="";
								boolean gotErrorIncomplete=false;
								// Any other item in the whole list, in any section, with a lower
								// order index and no result blocks the tap. When several are
								// incomplete the toast names the one that comes last in list
								// order, e.g. tapping order 3 while orders 1 and 2 are empty names
								// whichever of them is later in the list. Items with order index 1
								// or lower are never blocked.
								if (checkListItem.isCompleteAllBeforeFlag()){
									if (checkListItem.getOrderIndex()>1){
										for (ParcelableCheckListItem checkListItemLocal:checkListItemList){
											if (checkListItemLocal.getCheckListItemId()!=checkListItem.getCheckListItemId() && checkListItemLocal.getOrderIndex()<checkListItem.getOrderIndex()){
												if (checkListItemLocal.getCheckListResultList()==null || checkListItemLocal.getCheckListResultList().size()<=0){
													message=getResources().getString(R.string.complete_action_item)+" "+checkListItemLocal.getName();
													gotErrorIncomplete=true;
												}
											}
										}
									}
								}else if (checkListItem.isCompletePreviousOneBeforeFlag()){
									if (checkListItem.getOrderIndex()>1){
										for (ParcelableCheckListItem checkListItemLocal:checkListItemList){
											if (checkListItemLocal.getCheckListItemId()!=checkListItem.getCheckListItemId() && checkListItemLocal.getOrderIndex()<checkListItem.getOrderIndex()){
												if (checkListItemLocal.getCheckListResultList()==null || checkListItemLocal.getCheckListResultList().size()<=0){
													message=getResources().getString(R.string.complete_action_item)+" "+checkListItemLocal.getName();
													gotErrorIncomplete=true;
												}
											}
										}
									}
								}
								if (gotErrorIncomplete){
									Toast.makeText(context, message, Toast.LENGTH_LONG).show();
								}else{
									
									List<ParcelableCheckListItemResult> checkListItemResultList=checkListItem.getCheckListResultList();
									if (checkListItemResultList!=null && checkListItemResultList.size()>0){
										ParcelableCheckListItemResult checkListItemResult=checkListItemResultList.get(0);
										SimpleDateUtil.isDateBeforeToday(checkListItemResult.getTimestamp());
									}
									// Passing no location means a location-constrained item only
									// triggers a location query from this tap and does not run.
									executeCheckListItem(checkListItem, false, null);
								}
							}
						}
					};
					if (!headerCreated){
						String headerText=null;
						// Section ids map to the start-shift, during-shift and stop-shift titles;
						// any other id leaves the header text null.
						switch(checkListSectionTypeId){
							case 1:
								headerText=getResources().getString(R.string.check_list_title_start_shift);
								break;
							case 2:
								headerText=getResources().getString(R.string.check_list_title_during_shift);
								break;
							case 3:
								headerText=getResources().getString(R.string.check_list_title_stop_shift);
								break;
						}
						headerView.setText(headerText);
						headerCreated=true;
					}
					createCheckListItemView(checkListItem,listView,context,listener, false,index);
					index++;					
				}
			}
			// Hiding the header table still leaves the empty section view in the layout.
			if (!headerCreated){
				checkListItemHeaderTable.setVisibility(View.GONE);
			}
		}else{
			checkListItemHeaderTable.setVisibility(View.GONE);
		}
	}
	private void getWorkOrderList(ParcelableWorkOrderSearch workOrderSearch){

		BaseAsyncTask task=new BaseAsyncTask(this);
		BaseQueryRequestDTO queryDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORK_ORDER_LIST);
		queryDTO.addAttribute("workOrderSearch", workOrderSearch);
		task.execute(queryDTO);
	}
	/**
	 * Builds one row: shading by index (even rows use action_item_background, odd rows white), the
	 * name shortened by StringUtil.shortenString with a limit of 80, and a status icon chosen by
	 * item type. Green marks done, red open and required, grey open but optional. Types that
	 * depend on backend data show green and request the data while it is missing, so their icon
	 * can change after that response's redraw.
	 */
	public void createCheckListItemView(final ParcelableCheckListItem checkListItem,final ViewGroup listView,final Context context,final View.OnClickListener listener, boolean alternateFlag,int index){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
			      Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.action_item_list_item,
				     listView,
	   		     false);

		RalmeToAndroidApplication app=(RalmeToAndroidApplication)getApplication();
		long projectId=app.getProjectId();
		if (index %2==0){
			view.setBackgroundColor(context.getResources().getColor(R.color.action_item_background));
		}else{
			view.setBackgroundColor(context.getResources().getColor(R.color.white));

		}
		TextView actionItemIndex=(TextView)view.findViewById(R.id.action_item_index);
		TextView descView=(TextView)view.findViewById(R.id.action_item_desc_view);
		ImageView statusImageView=(ImageView)view.findViewById(R.id.action_item_status_img);
		descView.setText(StringUtil.shortenString(checkListItem.getName(), 80));
		actionItemIndex.setText(index+"");
		// Recounted on every redraw from the stored list. A work order counts as closed when it
		// has the configured WO_CUSTOM_STATUS_ID, or, when none above 0 is set, when its status is
		// 3. E.g. 4 orders with 3 closed append (3/4) and show red, or grey if the item is
		// optional.
		if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.SHOW_WORK_ORDERS_NOT_CLOSED.getId()){
			if (gotWorkOrderResponse){
				if (workOrderList!=null){
					totalWorkOrders=workOrderList.size();
					closedWorkOrders=0;
					for (ParcelableWorkOrder workOrder:workOrderList){
						long customStatusTypeId=checkListItem.getLongOption("WO_CUSTOM_STATUS_ID", 0);
						if (customStatusTypeId>0){
							if (workOrder.getCustomStatusTypeId()==customStatusTypeId){
								closedWorkOrders++;
							}
						}else if (workOrder.getWorkOrderStatus()==3){
							closedWorkOrders++;
						}
					}
				}
				if (closedWorkOrders==totalWorkOrders){
					statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
				}else{
					if (checkListItem.isOptional()){
						statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_grey));
					}else{
						statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_red));
					}
					
				}
				descView.append(" ("+closedWorkOrders+"/"+totalWorkOrders+") ");
			}else{
				// Until a response arrives, the item shows green and asks for today's work orders
				// assigned to the logged-in user, with a row count of 10 and the date sent both as
				// text and as millis. Each redraw before the response, and each item of this type,
				// sends another such request.
				statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
				ParcelableWorkOrderSearch search=new ParcelableWorkOrderSearch();
				search.setRowCount(10);
				search.setAssignedForToday(true);
				long currentTime=System.currentTimeMillis();
				search.setDate(df.format(new Date(currentTime)));
				search.setAssignedDate(currentTime);
				search.setAssignedToId(app.getLoggedInUserId());
				search.setStatusId(-1);
				search.setDefault(true);
				this.getWorkOrderList(search);
			}
			
		}else if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.SHOW_PROJECT_TIME_TRACKING_NOT_STOPPED.getId()){
			// A started count of 0 or more means data is present. The label shows stopped over
			// started, e.g. 5 started with 2 running shows (3/5), red unless the item is optional.
			if (projectTimeTrackingStarted>=0){
				if (projectTimeTrackingRunning>0){
					if (checkListItem.isOptional()){
						statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_grey));
					}else{
						statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_red));
					}
				}else{
					statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
				}
				descView.append(" ("+(projectTimeTrackingStarted-projectTimeTrackingRunning)+"/"+projectTimeTrackingStarted+") ");
				
			}else{
				statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
				// Without a project id there is nothing to query, so the counters are set to 0 at
				// once; the next redraw then shows (0/0) in green instead of showing the toast
				// again.
				if (projectId>0){
					getProjectTimeTrackingList(projectId);
				}else{
					Toast.makeText(this,this.getResources().getString(R.string.no_user_project_found), Toast.LENGTH_SHORT).show();
					projectTimeTrackingStarted=0;
					projectTimeTrackingRunning=0;
				}
			}
			
		}else if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.SHOW_CREW_TIME_TRACKING_NOT_STOPPED.getId()){
			if (crewTimeTrackingStarted>=0){
				if (crewTimeTrackingRunning>0){
					if (checkListItem.isOptional()){
						statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_grey));
					}else{
						statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_red));
					}
				}else{
					statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
				}
				descView.append(" ("+(crewTimeTrackingStarted-crewTimeTrackingRunning)+"/"+crewTimeTrackingStarted+") ");
				
			}else{
				statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
				// Crew data is keyed by the logged-in user, so no project id is needed before
				// querying.
				getCrewTimeTrackingList();
			}
			
		}else if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.SHOW_TIME_TRACKING_NOT_STOPPED.getId()){
			if (timeTrackingStarted>=0){
				if (timeTrackingRunning>0){
					if (checkListItem.isOptional()){
						statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_grey));
					}else{
						statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_red));
					}
				}else{
					statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
				}
				descView.append(" ("+(timeTrackingStarted-timeTrackingRunning)+"/"+timeTrackingStarted+") ");
				
			}else{
				statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
				// The query follows the time tracking mode: the new mode lists entries through
				// QUERY_GET_TIMETRACKING_LIST, the old one lists activities through
				// QUERY_GET_ALL_ACTIVITY_LIST. Both responses fill the same two counters.
				if (app.isUseNewTimeTracking()){
					getNewTimeTrackingList();
				}else{
					getTimeTrackingList();
				}
			}
			
		}
		else if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.SHOW_OFFLINE_DATA.getId()){
			// Green by default. After the status response it turns red, or grey if optional, when
			// any of the seven pending update counts is above 0. No count label is appended.
			statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
			if (gotOfflineDataResponse){
				if (status!=null && status.getOfflineData()!=null &&
						(status.getOfflineData().getNumberOfCustomerUpdates()>0 ||
								status.getOfflineData().getNumberOfFilledFormUpdates()>0 ||
								status.getOfflineData().getNumberOfImageUpdates()>0 ||
								status.getOfflineData().getNumberOfLoadInventoryUpdates()>0 ||
								status.getOfflineData().getNumberOfSalesOrderUpdates()>0 ||
								status.getOfflineData().getNumberOfSignatureUpdates()>0||
								status.getOfflineData().getNumberOfWorkOrderUpdates()>0)){
					if (checkListItem.isOptional()){
						statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_grey));
					}else{
						statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_red));
					}
				}
			}else{
				this.getStatus();
			}
		}else{
			// All other types are judged only by their own recorded results: any result makes the
			// row green.
			if (checkListItem.getCheckListResultList()!=null && checkListItem.getCheckListResultList().size()>0){
				statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_green));
			}else{
				if (checkListItem.isOptional()){
					statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_grey));
				}else{
					statusImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.action_item_red));
				}
			}
		}
		// The prerequisite checks live in the listener, so every row is clickable whatever its
		// colour.
		view.setOnClickListener(listener);
		listView.addView(view);
	}

	@Override
	public void createActionMenu() {

		// Only slot 0 of the five-slot array is filled here. Refresh clears gotWorkOrderResponse
		// and reloads the check list; a successful load then also resets the other counters and
		// flags.
		actionMenuItems=new ActionMenuItem[5];
		RalmeToAndroidApplication app=(RalmeToAndroidApplication)getApplication();
		app.getEntitySingular(RalmeToEntityType.CUSTOMER.getId());
		app.getClientId();
		actionMenuItems[0]=new ActionMenuItem(getDrawableId("refresh",R.drawable.refresh_tbg),PrivateLabelConstantsBO.REFRESH.getName(),R.string.icon_text_refresh,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotWorkOrderResponse=false;
						getCheckListItemList();
					}
				});
		super.createActionMenu();
	}
	@Override
	public void onResume(){
		super.onResume();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Frees drawables below wo_view_root after the superclass cleanup has run.
		unbindDrawables(findViewById(R.id.wo_view_root));
	}
	/**
	 * Adds a one-cell row with 10 px margins. The cell's width of 0 with weight 1 against the
	 * row's weight sum of 1 makes it fill the row.
	 */
	private void createHeaderTableRow(TableLayout statusTable,String val){
		TableRow row=new TableRow(this);
		TableLayout.LayoutParams lp=new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
	
		lp.setMargins(10, 10, 10, 10);
		row.setLayoutParams(lp);
		row.setWeightSum(1f);
		TextView col1=new TextView(this);
		col1.setGravity(Gravity.CENTER_VERTICAL);
		TableRow.LayoutParams trlp = new TableRow.LayoutParams(0,TableRow.LayoutParams.WRAP_CONTENT,1f);
		col1.setLayoutParams(trlp);
		col1.setText(val);
		col1.setTextAppearance(this,R.style.workOrderHeaderAppearance);
		row.addView(col1);
		statusTable.addView(row);
	}
	/**
	 * Posts a location query; executeCheckListItem calls this when a location-constrained item is
	 * run without a location.
	 */
	public void getCurrentLocation(){
		BaseAsyncTask task=new BaseAsyncTask(this);
		BaseQueryRequestDTO queryDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_LOCATION);
		task.execute(queryDTO);
	}
	/**
	 * Sends the item and its new result. The QUERY_UPDATE_CHECK_LIST_ITEM response merges the
	 * returned item into the list and redraws, which is how a finished item turns green.
	 */
	public void updateCheckListItem(ParcelableCheckListItem checkListItem,ParcelableCheckListItemResult checkListItemResult){
		BaseAsyncTask task=new BaseAsyncTask(this);
		BaseQueryRequestDTO queryDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_CHECK_LIST_ITEM);
		queryDTO.addAttribute("checkListItem", checkListItem);
		queryDTO.addAttribute("checkListItemResult", checkListItemResult);
		task.execute(queryDTO);
	}
	/**
	 * Reassigned on each updateFields() call; createCheckListItemSection inflates and adds
	 * sections into it, so it has to be set before any section is built.
	 */
	private LinearLayout checkListLayout;

	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		RalmeToAndroidApplication app=(RalmeToAndroidApplication)getApplication();
		// Cancelled results and other request codes are ignored, so backing out of a launched
		// screen records nothing.
		if (requestCode==LAUNCH_CHECKLIST_ITEM_REQUEST && resultCode==Activity.RESULT_OK){
			if (data!=null && data.getExtras() != null){
				// A result carrying loadEventUserId comes back from the user selection step. The
				// item's type chooses the load or unload screen, which is started with the chosen
				// user and the same request code so that its own result returns here. Other item
				// types carrying this key are dropped.
				if (data.getExtras().containsKey("loadEventUserId")){
					long userId=data.getExtras().getLong("loadEventUserId");
					ParcelableCheckListItem checkListItem=(ParcelableCheckListItem)data.getExtras().getParcelable("checkListItem");
					ParcelableCheckListItemResult checkListItemResult=(ParcelableCheckListItemResult)data.getExtras().getParcelable("checkListItemResult");
					if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.LOAD_EVENT.getId()){
						Intent intent=new Intent(this,LoadEventActivity.class);
						intent.putExtra("checkListItem", checkListItem);
						intent.putExtra("checkListItemResult", checkListItemResult);
						intent.putExtra("loadEventUserId", userId);
						startActivityForResult(intent,CheckListActivity.LAUNCH_CHECKLIST_ITEM_REQUEST);
					}else if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.UNLOAD_EVENT.getId()){
						Intent intent=new Intent(this,UnLoadEventActivity.class);
						intent.putExtra("checkListItem", checkListItem);
						intent.putExtra("checkListItemResult", checkListItemResult);
						intent.putExtra("loadEventUserId", userId);
						startActivityForResult(intent,CheckListActivity.LAUNCH_CHECKLIST_ITEM_REQUEST);
					}
				}else if (data.getExtras().containsKey("checkListItem")){
					ParcelableCheckListItem checkListItem=(ParcelableCheckListItem)data.getExtras().getParcelable("checkListItem");
					ParcelableCheckListItemResult checkListItemResult=(ParcelableCheckListItemResult)data.getExtras().getParcelable("checkListItemResult");
					if (checkListItem!=null && checkListItemResult!=null){
						updateCheckListItem(checkListItem, checkListItemResult);
					}
				}
			}
		}
	}
	/**
	 * Runs one item: first the location and time constraints decide whether to go on, then the
	 * item type picks a screen to launch or a request to send. A null item does nothing.
	 */
	public void executeCheckListItem(ParcelableCheckListItem checkListItem,boolean removeDialog, ParcelableLocation location){
		RalmeToAndroidApplication app=(RalmeToAndroidApplication)getApplication();
		boolean showLocationError=false;
		if (checkListItem!=null){
			boolean executeCheckListFlag=true;
			if (checkListItem.isLocationConstraint()){
				// With no location, a location query is posted and the item does not run in this
				// call.
				if (location==null){
					getCurrentLocation();
					executeCheckListFlag=false;
				}else{
					if (location.isGpsLocationValid() || location.isNetworkLocationValid()){
							long currentTime=System.currentTimeMillis();
							// The distance check needs both stored coordinates non-zero and a fix
							// younger than 300000 ms, with GPS preferred over network; otherwise
							// no distance is measured and the item goes on to the time constraint.
							// The distance from Location.distanceBetween is in metres, e.g. with a
							// radius of 100 a fix 150 m away is refused with a toast and one 80 m
							// away passes.
							if (checkListItem.getLatitude()!=0 && checkListItem.getLongitude()!=0){
								float results[]=new float[1];
								double checkLocationLatitude=0;
								double checkLocationLongitude=0;
								// a location fix is only used if it is younger than 5 minutes
								if (location.isGpsLocationValid() && (currentTime-location.getGpsTimestamp())<300000L){
									checkLocationLatitude=location.getGpsLatitude();
									checkLocationLongitude=location.getGpsLongitude();
								}else if (location.isNetworkLocationValid() && (currentTime-location.getNetworkTimestamp())<300000L){
									checkLocationLatitude=location.getNetworkLatitude();
									checkLocationLongitude=location.getNetworkLongitude();
								}
								if (checkLocationLatitude!=0 && checkLocationLongitude!=0){
									Location.distanceBetween(checkLocationLatitude, checkLocationLongitude, checkListItem.getLatitude(), checkListItem.getLongitude(), results);
									if (results[0]<=checkListItem.getLocationConstraintRadius()){
										executeCheckListFlag=true;
										showLocationError=true;
									}else{
										Toast.makeText(this, this.getResources().getString(R.string.action_item_location_constrained), Toast.LENGTH_SHORT).show();
										executeCheckListFlag=false;
										showLocationError=true;
									}
								}
							}							
					}else{
						showLocationError=true;
						executeCheckListFlag=true;
					}
					if (showLocationError){
						showToast(Toast.LENGTH_SHORT, getResources().getString(R.string.location_constraint_no_location_found));
					}
				}
			}
			// Every item flagged as time constrained stops here with a toast, whatever the current
			// time.
			if (executeCheckListFlag && checkListItem.isTimeConstrained()){
				executeCheckListFlag=false;
				Toast.makeText(this, this.getResources().getString(R.string.action_item_time_constrained), Toast.LENGTH_SHORT).show();
			}
			if (executeCheckListFlag){
				// The screen-launching branches pass the item plus its current result, or a new
				// result stamped now with the item id, and set currentCheckListItem before
				// launching; the screen's result comes back through onActivityResult.
				if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.SHOW_WORK_ORDERS_NOT_CLOSED.getId()){
					Intent intent=new Intent(this,WorkOrderListActivity.class);
					intent.putExtra("checkListItem",checkListItem);
					ParcelableCheckListItemResult checkListItemResult=checkListItem.getCurrentCheckListResult();
					if (checkListItemResult==null){
						checkListItemResult=new ParcelableCheckListItemResult();
						checkListItemResult.setTimestamp(System.currentTimeMillis());
						checkListItemResult.setCheckListItemId(checkListItem.getCheckListItemId());
					}
					intent.putExtra("checkListItemResult",checkListItemResult);
					currentCheckListItem=checkListItem;
					this.startActivityForResult(intent, CheckListActivity.LAUNCH_CHECKLIST_ITEM_REQUEST);
				}else if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.SHOW_PROJECT_TIME_TRACKING_NOT_STOPPED.getId()){					
					app.getProjectId();
					Intent intent=new Intent(this,NewProjectTimeTrackingActivity.class);
					intent.putExtra("projectId",app.getProjectId());
					intent.putExtra("checkListItem",checkListItem);
					ParcelableCheckListItemResult checkListItemResult=checkListItem.getCurrentCheckListResult();
					if (checkListItemResult==null){
						checkListItemResult=new ParcelableCheckListItemResult();
						checkListItemResult.setTimestamp(System.currentTimeMillis());
						checkListItemResult.setCheckListItemId(checkListItem.getCheckListItemId());
					}
					intent.putExtra("checkListItemResult",checkListItemResult);
					currentCheckListItem=checkListItem;
					this.startActivityForResult(intent, CheckListActivity.LAUNCH_CHECKLIST_ITEM_REQUEST);
				}else if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.SHOW_CREW_TIME_TRACKING_NOT_STOPPED.getId()){					
					app.getProjectId();
					Intent intent=new Intent(this,NewProjectTimeTrackingActivity.class);
					intent.putExtra("checkListItem",checkListItem);
					intent.putExtra("crewTimeTrackingFlag",true);
					ParcelableCheckListItemResult checkListItemResult=checkListItem.getCurrentCheckListResult();
					if (checkListItemResult==null){
						checkListItemResult=new ParcelableCheckListItemResult();
						checkListItemResult.setTimestamp(System.currentTimeMillis());
						checkListItemResult.setCheckListItemId(checkListItem.getCheckListItemId());
					}
					intent.putExtra("checkListItemResult",checkListItemResult);
					currentCheckListItem=checkListItem;
					this.startActivityForResult(intent, CheckListActivity.LAUNCH_CHECKLIST_ITEM_REQUEST);
				}else if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.SHOW_TIME_TRACKING_NOT_STOPPED.getId()){					
					Intent intent;
					// The screen follows the app's time tracking mode, matching the query chosen
					// for this item type in createCheckListItemView.
					if (app.isUseNewTimeTracking()){
						intent=new Intent(this,UserTimeTrackingActivity.class);
					}else{
						intent=new Intent(this,TimeTrackingActivity.class);
					}
					intent.putExtra("checkListItem",checkListItem);
					ParcelableCheckListItemResult checkListItemResult=checkListItem.getCurrentCheckListResult();
					if (checkListItemResult==null){
						checkListItemResult=new ParcelableCheckListItemResult();
						checkListItemResult.setTimestamp(System.currentTimeMillis());
						checkListItemResult.setCheckListItemId(checkListItem.getCheckListItemId());
					}
					intent.putExtra("checkListItemResult",checkListItemResult);
					currentCheckListItem=checkListItem;
					this.startActivityForResult(intent, CheckListActivity.LAUNCH_CHECKLIST_ITEM_REQUEST);

				}else if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.VIEW_PDF.getId()){
					// A URL is built only for PDF_TYPE 6, from the protocol, serverIp and the
					// token id, using renderer id 0 when none above 0 is set. PDF_VIEWER 1 sends
					// fileType 0 and any other value sends 1. This branch leaves
					// currentCheckListItem unchanged.
					int pdfType=checkListItem.getIntOption("PDF_TYPE", 0);
					long pdfRendererId=checkListItem.getLongOption("PDF_RENDERER_ID", 0);
					int pdfViewer=checkListItem.getIntOption("PDF_VIEWER", 0);
					String pdfUrl="";
					if (pdfType==6){
						if (pdfRendererId>0){
							pdfUrl=getHttpProtocol()+serverIp+"/api/device/"+app.getTokenId()+"/workOrderList/renderer/"+pdfRendererId+"/pdfView.html";											
						}else{
							pdfUrl=getHttpProtocol()+serverIp+"/api/device/"+app.getTokenId()+"/workOrderList/renderer/"+0+"/pdfView.html";																	
						}
					}
					if (pdfUrl!=null){
						Intent intent=new Intent(this,PdfViewActivity.class);
						intent.putExtra("url", pdfUrl);
						if (pdfViewer==1){
							intent.putExtra("fileType", 0);
						}else{
							intent.putExtra("fileType", 1);
						}
						this.startActivityForResult(intent, CheckListActivity.LAUNCH_CHECKLIST_ITEM_REQUEST);
					}else{
						Toast.makeText(this, this.getString(R.string.no_pdf_found), Toast.LENGTH_LONG).show();
					}
				}else if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.SHOW_OFFLINE_DATA.getId()){
					Intent intent=new Intent(this,StatusActivity.class);
					intent.putExtra("checkListItem",checkListItem);
					ParcelableCheckListItemResult checkListItemResult=checkListItem.getCurrentCheckListResult();
					if (checkListItemResult==null){
						checkListItemResult=new ParcelableCheckListItemResult();
						checkListItemResult.setTimestamp(System.currentTimeMillis());
						checkListItemResult.setCheckListItemId(checkListItem.getCheckListItemId());
					}
					intent.putExtra("checkListItemResult",checkListItemResult);
					currentCheckListItem=checkListItem;
					this.startActivityForResult(intent, CheckListActivity.LAUNCH_CHECKLIST_ITEM_REQUEST);
				}
				else if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.FILLED_FORMS.getId()){
					// Nothing happens without a MOBI_FORM_ID above 0. Unless the item may run
					// several times, an existing first result is reused and its entity id is
					// passed as filledFormId, so the form opens on that filled form; otherwise a
					// new result is made.
					long formId=checkListItem.getLongOption("MOBI_FORM_ID", 0);
					if (formId>0){
						Intent intent=new Intent(this,FormEditActivity.class);
						intent.putExtra("formId",formId);
						intent.putExtra("checkListItem",checkListItem);
						ParcelableCheckListItemResult checkListItemResult=null;
						if (!checkListItem.isLaunchMultipleTimesFlag() && checkListItem.getCheckListResultList()!=null && checkListItem.getCheckListResultList().size()>0){
							checkListItemResult=checkListItem.getCheckListResultList().get(0);
						}
						if (checkListItemResult==null){
							checkListItemResult=new ParcelableCheckListItemResult();
							checkListItemResult.setTimestamp(System.currentTimeMillis());
							checkListItemResult.setCheckListItemId(checkListItem.getCheckListItemId());
						}else{
							intent.putExtra("filledFormId",checkListItemResult.getResultEntityId());
						}
						intent.putExtra("checkListItemResult",checkListItemResult);
						currentCheckListItem=checkListItem;
						this.startActivityForResult(intent, CheckListActivity.LAUNCH_CHECKLIST_ITEM_REQUEST);
					}
				}else if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.LOAD_EVENT.getId()){
					// With SELCT_LOAD_USER_FLAG set, UserListActivity is shown first, and
					// onActivityResult then opens LoadEventActivity with the chosen user; without
					// it the load screen opens directly. An earlier first result is reused unless
					// the item may run several times.
					boolean loadedFlag=checkListItem.getBooleanOption("SELCT_LOAD_USER_FLAG");
					ParcelableCheckListItemResult checkListItemResult=null;
					if (!checkListItem.isLaunchMultipleTimesFlag() && checkListItem.getCheckListResultList()!=null && checkListItem.getCheckListResultList().size()>0){
						checkListItemResult=checkListItem.getCheckListResultList().get(0);
					}
					if (checkListItemResult==null){
						checkListItemResult=new ParcelableCheckListItemResult();
						checkListItemResult.setTimestamp(System.currentTimeMillis());
						checkListItemResult.setCheckListItemId(checkListItem.getCheckListItemId());
					}
					if (loadedFlag){
						Intent intent=new Intent(this,UserListActivity.class);
						intent.putExtra("selectLoadUserFlag", true);
						intent.putExtra("checkListItem",checkListItem);
						intent.putExtra("checkListItemResult",checkListItemResult);
						currentCheckListItem=checkListItem;
						this.startActivityForResult(intent, CheckListActivity.LAUNCH_CHECKLIST_ITEM_REQUEST);
					}else{
						Intent intent=new Intent(this,LoadEventActivity.class);
						intent.putExtra("checkListItem",checkListItem);
						intent.putExtra("checkListItemResult",checkListItemResult);
						currentCheckListItem=checkListItem;
						this.startActivityForResult(intent, CheckListActivity.LAUNCH_CHECKLIST_ITEM_REQUEST);
					}
				}else if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.UNLOAD_EVENT.getId()){
					// Mirrors the load branch, with UnLoadEventActivity as the final screen.
					boolean loadedFlag=checkListItem.getBooleanOption("SELCT_LOAD_USER_FLAG");
					ParcelableCheckListItemResult checkListItemResult=null;
					if (!checkListItem.isLaunchMultipleTimesFlag() && checkListItem.getCheckListResultList()!=null && checkListItem.getCheckListResultList().size()>0){
						checkListItemResult=checkListItem.getCheckListResultList().get(0);
					}
					if (checkListItemResult==null){
						checkListItemResult=new ParcelableCheckListItemResult();
						checkListItemResult.setTimestamp(System.currentTimeMillis());
						checkListItemResult.setCheckListItemId(checkListItem.getCheckListItemId());
					}
					if (loadedFlag){
						Intent intent=new Intent(this,UserListActivity.class);
						intent.putExtra("selectLoadUserFlag", true);
						intent.putExtra("checkListItem",checkListItem);
						intent.putExtra("checkListItemResult",checkListItemResult);
						currentCheckListItem=checkListItem;
						this.startActivityForResult(intent, CheckListActivity.LAUNCH_CHECKLIST_ITEM_REQUEST);
					}else{
						Intent intent=new Intent(this,UnLoadEventActivity.class);
						intent.putExtra("checkListItem",checkListItem);
						intent.putExtra("checkListItemResult",checkListItemResult);
						currentCheckListItem=checkListItem;
						this.startActivityForResult(intent, CheckListActivity.LAUNCH_CHECKLIST_ITEM_REQUEST);
					}
				}else if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.START_TIME_TRACKING.getId()){
					ParcelableCheckListItemResult checkListItemResult=null;
					if (!checkListItem.isLaunchMultipleTimesFlag() && checkListItem.getCheckListResultList()!=null && checkListItem.getCheckListResultList().size()>0){
						checkListItemResult=checkListItem.getCheckListResultList().get(0);
					}
					// In the new mode, a transaction for the logged-in user alone is sent only
					// when the item has no result yet or may run several times; an item already
					// done does nothing. IS_STOP_TIME_TRACKING picks transaction type 2 over 1,
					// and the QUERY_UPDATE_TIMETRACKING response records the result.
					boolean stopTimeTrackingFlag=checkListItem.getBooleanOption("IS_STOP_TIME_TRACKING");
					if (app.isUseNewTimeTracking()){
						if (checkListItemResult==null || checkListItem.isLaunchMultipleTimesFlag()){
							ParcelableTimeTrackingTransaction timeTrackingTransaction=new ParcelableTimeTrackingTransaction();
							long timeTrackingTypeId=checkListItem.getLongOption("TIME_TRACKING_TYPE_ID", 0);
							if (stopTimeTrackingFlag){
								timeTrackingTransaction.setTimeTrackingTransactionType(2);
							}else{
								timeTrackingTransaction.setTimeTrackingTransactionType(1);
							}
							long currentTime=System.currentTimeMillis();
							timeTrackingTransaction.setStartTime(currentTime);
							timeTrackingTransaction.setTimeStamp(currentTime);
							timeTrackingTransaction.setCustomActivityTypeId(timeTrackingTypeId);
							ParcelableIdName idName=new ParcelableIdName();
							idName.setId(app.getLoggedInUserId());
							idName.setName(app.getUserName());
							List<ParcelableIdName> idNameList=new ArrayList<ParcelableIdName>();
							idNameList.add(idName);
							timeTrackingTransaction.setUserIdList(idNameList);
							currentCheckListItem=checkListItem;
							startNewTimeTracking(timeTrackingTransaction);
						}
					}else{
						// In the old mode the request is sent on every tap, with no check of
						// earlier results; the QUERY_CHANGE_ACTIVITY_STATUS response records the
						// result.
						long timeTrackingTypeId=checkListItem.getLongOption("TIME_TRACKING_TYPE_ID", 0);
						currentCheckListItem=checkListItem;
						if (stopTimeTrackingFlag){
							stopTimeTracking(timeTrackingTypeId, null);
						}else{
							startTimeTracking(timeTrackingTypeId,null);
						}
					}
				}else if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.START_SHIFT.getId()){
					ParcelableCheckListItemResult checkListItemResult=null;
					// currentCheckListItem is set before the check so that the QUERY_USER_SHIFT
					// response can record the result. A shift that is already recorded is not
					// started again unless the item may run several times.
					currentCheckListItem=checkListItem;
					if (!checkListItem.isLaunchMultipleTimesFlag() && checkListItem.getCheckListResultList()!=null && checkListItem.getCheckListResultList().size()>0){
						checkListItemResult=checkListItem.getCheckListResultList().get(0);
					}
					if (checkListItemResult==null || checkListItem.isLaunchMultipleTimesFlag()){
						startShift();
					}
				}else if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.STOP_SHIFT.getId()){
					ParcelableCheckListItemResult checkListItemResult=null;
					currentCheckListItem=checkListItem;
					if (!checkListItem.isLaunchMultipleTimesFlag() && checkListItem.getCheckListResultList()!=null && checkListItem.getCheckListResultList().size()>0){
						checkListItemResult=checkListItem.getCheckListResultList().get(0);
					}
					if (checkListItemResult==null || checkListItem.isLaunchMultipleTimesFlag()){
						stopShift();
					}
				}
				else if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.START_CREW_TIME_TRACKING.getId()){
					ParcelableCheckListItemResult checkListItemResult=null;
					if (!checkListItem.isLaunchMultipleTimesFlag() && checkListItem.getCheckListResultList()!=null && checkListItem.getCheckListResultList().size()>0){
						checkListItemResult=checkListItem.getCheckListResultList().get(0);
					}
					// The screen gets the TIME_TRACKING_TYPE_ID option, startTimeTracking as the
					// inverse of IS_STOP_TIME_TRACKING, and crewTimeTrackingFlag set to true.
					checkListItemResult=new ParcelableCheckListItemResult();
					checkListItemResult.setTimestamp(System.currentTimeMillis());
					checkListItemResult.setCheckListItemId(checkListItem.getCheckListItemId());
					Intent intent=new Intent(this,NewProjectTimeTrackingActivity.class);
					boolean stopTimeTrackingFlag=checkListItem.getBooleanOption("IS_STOP_TIME_TRACKING");
					intent.putExtra("timeTrackingTypeId",checkListItem.getLongOption("TIME_TRACKING_TYPE_ID", 0));
					intent.putExtra("startTimeTracking",!stopTimeTrackingFlag);
					intent.putExtra("checkListItem",checkListItem);
					intent.putExtra("crewTimeTrackingFlag",true);
					currentCheckListItem=checkListItem;
					this.startActivityForResult(intent, CheckListActivity.LAUNCH_CHECKLIST_ITEM_REQUEST);
				}
				else if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.START_PROJECT_TIME_TRACKING.getId()){
					ParcelableCheckListItemResult checkListItemResult=null;
					if (!checkListItem.isLaunchMultipleTimesFlag() && checkListItem.getCheckListResultList()!=null && checkListItem.getCheckListResultList().size()>0){
						checkListItemResult=checkListItem.getCheckListResultList().get(0);
					}
					// Like the crew branch, but with the app's project id in place of the crew
					// flag.
					long projectId=app.getProjectId();
					checkListItemResult=new ParcelableCheckListItemResult();
					checkListItemResult.setTimestamp(System.currentTimeMillis());
					checkListItemResult.setCheckListItemId(checkListItem.getCheckListItemId());
					Intent intent=new Intent(this,NewProjectTimeTrackingActivity.class);
					boolean stopTimeTrackingFlag=checkListItem.getBooleanOption("IS_STOP_TIME_TRACKING");
					intent.putExtra("timeTrackingTypeId",checkListItem.getLongOption("TIME_TRACKING_TYPE_ID", 0));
					intent.putExtra("startTimeTracking",!stopTimeTrackingFlag);
					intent.putExtra("projectId",projectId);
					intent.putExtra("checkListItem",checkListItem);
					currentCheckListItem=checkListItem;
					this.startActivityForResult(intent, CheckListActivity.LAUNCH_CHECKLIST_ITEM_REQUEST);
				}
				else if (checkListItem.getCheckListItemTypeId()==CheckListItemTypeBO.VIEW_PROJECTS.getId()){
					// With a project id the project opens directly, otherwise the project list is
					// shown. Both use startActivity, so no result returns to onActivityResult from
					// these screens.
					long projectId=app.getProjectId();
					if (projectId>0){
						Intent intent=new Intent(this,ProjectViewActivity.class);
						ParcelableProject project=new ParcelableProject();
						project.setProjectId(projectId);
						intent.putExtra("project",project);
						intent.putExtra("checkListItem", checkListItem);
						ParcelableCheckListItemResult checkListItemResult=checkListItem.getCurrentCheckListResult();
						if (checkListItemResult==null){
							checkListItemResult=new ParcelableCheckListItemResult();
							checkListItemResult.setTimestamp(System.currentTimeMillis());
							checkListItemResult.setCheckListItemId(checkListItem.getCheckListItemId());
						}
						intent.putExtra("checkListItemResult",checkListItemResult);
						currentCheckListItem=checkListItem;
						this.startActivity(intent);
					}else{
						Intent intent=new Intent(this,ProjectListActivity.class);
						currentCheckListItem=checkListItem;
						this.startActivity(intent);
					}
				}
			}
		}
	}
	@Override
	 public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back closes the slide menu when it is open and otherwise finishes. True is returned for
		// every key, including those passed on to the superclass.
		if ( keyCode == KeyEvent.KEYCODE_BACK ) {
			if (slidemenu!=null && slidemenu.isMenuIsShown()){
				slidemenu.hide();
			}else{
				finish();
			}
		} else {
			super.onKeyUp(keyCode, event);
		}
        return true;
	}
	/**
	 * Asks for time tracking of the PROJECT entity with this id, with a progress dialog; the
	 * response fills the project counters.
	 */
	private void getProjectTimeTrackingList(long projectId){
		BaseQueryRequestDTO queryDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_PROJECT_TIMETRACKING_LIST);
		queryDTO.addAttribute("entityId", projectId);
		queryDTO.addAttribute("entityTypeId", RalmeToEntityType.PROJECT.getId());
		BaseAsyncTask asyncTask=new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(true);
		asyncTask.setProcessError(true);
		asyncTask.execute(queryDTO);
	}
	/**
	 * New-mode query for the logged-in user's time tracking entries; the response fills
	 * timeTrackingStarted and timeTrackingRunning.
	 */
	private void getNewTimeTrackingList(){
		BaseQueryRequestDTO queryDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_TIMETRACKING_LIST);
		RalmeToAndroidApplication app=(RalmeToAndroidApplication)getApplication();
		queryDTO.addAttribute("entityId", app.getLoggedInUserId());
		queryDTO.addAttribute("entityTypeId", 0);
		BaseAsyncTask asyncTask=new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(true);
		asyncTask.setProcessError(true);
		asyncTask.execute(queryDTO);
	}
	/**
	 * Asks for crew time tracking keyed by the logged-in user as a USER entity; the response fills
	 * the crew counters.
	 */
	private void getCrewTimeTrackingList(){
		BaseQueryRequestDTO queryDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CREW_TIMETRACKING_LIST);
		RalmeToAndroidApplication app=(RalmeToAndroidApplication)getApplication();
		queryDTO.addAttribute("entityId", app.getLoggedInUserId());
		queryDTO.addAttribute("entityTypeId", RalmeToEntityType.USER.getId());
		BaseAsyncTask asyncTask=new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(true);
		asyncTask.setProcessError(true);
		asyncTask.execute(queryDTO);
	}
	/**
	 * Old-mode query for all activities, uncached, with the current time in millis sent as the
	 * date string.
	 */
	public void getTimeTrackingList(){
		BaseQueryRequestDTO queryDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_ALL_ACTIVITY_LIST);
		queryDTO.addAttribute("cache", false);
		queryDTO.addAttribute("date", (System.currentTimeMillis()+""));
		BaseAsyncTask asyncTask=new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(true);

		asyncTask.setProcessError(true);
		asyncTask.execute(queryDTO);
	}
	/**
	 * Builds an activity with a planned end one hour after now and an actual start of now, and
	 * posts it with status type 1. stopTimeTracking below differs in setting the actual end and
	 * status type 2.
	 */
	private void startTimeTracking(long timeTrackingTypeId,String stopNote){
		BaseQueryRequestDTO queryDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);
		ParcelableActivity activity=new ParcelableActivity();
		activity.setActivityTypeId(3);
		activity.setCustomActivityTypeId(timeTrackingTypeId);
		activity.setStartTime(System.currentTimeMillis());
		activity.setNoteToBeAdded(stopNote);
		activity.setEndTime(System.currentTimeMillis()+DateUtils.HOUR_IN_MILLIS);
		activity.setActualStartTime(System.currentTimeMillis());
		queryDTO.addAttribute("activity", activity);
		queryDTO.addAttribute("statusType", 1);
		BaseAsyncTask task=new BaseAsyncTask(this);
		task.execute(queryDTO);
	}
	/**
	 * Opens a shift for the logged-in user starting now. stopShift sends the same request type
	 * with the stop flag and an end time, and both responses share the QUERY_USER_SHIFT branch.
	 */
	private void startShift(){
		BaseQueryRequestDTO queryDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_USER_SHIFT);
		ParcelableUserShift shift=new ParcelableUserShift();
		RalmeToAndroidApplication app=(RalmeToAndroidApplication)getApplication();
		shift.setUserId(app.getLoggedInUserId());
		shift.setTransactionStopShift(false);
		shift.setShiftStart(System.currentTimeMillis());
		queryDTO.addAttribute("shift", shift);

		BaseAsyncTask task=new BaseAsyncTask(this);
		task.execute(queryDTO);
	}
	private void stopShift(){
		BaseQueryRequestDTO queryDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_USER_SHIFT);
		ParcelableUserShift shift=new ParcelableUserShift();
		RalmeToAndroidApplication app=(RalmeToAndroidApplication)getApplication();
		shift.setUserId(app.getLoggedInUserId());
		shift.setTransactionStopShift(true);
		shift.setShiftEnd(System.currentTimeMillis());
		queryDTO.addAttribute("shift", shift);

		BaseAsyncTask task=new BaseAsyncTask(this);
		task.execute(queryDTO);
	}
	private void stopTimeTracking(long timeTrackingTypeId, String stopNote){
		BaseQueryRequestDTO queryDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_CHANGE_ACTIVITY_STATUS);
		ParcelableActivity activity=new ParcelableActivity();
		activity.setActivityTypeId(3);
		activity.setCustomActivityTypeId(timeTrackingTypeId);
		activity.setStartTime(System.currentTimeMillis());
		activity.setNoteToBeAdded(stopNote);
		activity.setEndTime(System.currentTimeMillis()+DateUtils.HOUR_IN_MILLIS);
		activity.setActualEndTime(System.currentTimeMillis());
		queryDTO.addAttribute("activity", activity);
		queryDTO.addAttribute("statusType", 2);
		BaseAsyncTask task=new BaseAsyncTask(this);
		task.execute(queryDTO);
	}
	/**
	 * Posts the transaction with a progress dialog; the response's entry list refreshes the user
	 * counters and links the running entry to the pending item's result.
	 */
	private void startNewTimeTracking(ParcelableTimeTrackingTransaction timeTrackingTransaction){
		BaseQueryRequestDTO queryDTO=new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_TIMETRACKING);
		queryDTO.addAttribute("timeTrackingTransaction", timeTrackingTransaction);
		BaseAsyncTask asyncTask=new BaseAsyncTask(this);
		asyncTask.setShowProgressDialog(true);
		asyncTask.setProcessError(true);
		asyncTask.execute(queryDTO);
	}
}
