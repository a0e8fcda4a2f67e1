/*
 * Shows one work order that is open for bidding and lets the user place, accept or reject a bid,
 * ask a question about it, and see its default custom forms. createUI reads the work order from
 * the intent extras, fills the views through a QUERY_NONE result and requests the work order
 * forms. Each request is sent with a BaseAsyncTask built on this activity, and
 * updateFields(BaseQueryResultsDTO) dispatches results by query type: a work order result rebuilds
 * the fields, title, action menu, footer buttons and forms, and a forms result keeps only the
 * default forms and redraws them. The workOrder field is shared state that the click handlers and
 * dialogs read when they run, so they act on whatever the latest successful result stored there.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralmeto.device.common.dto.RalmeToEntityType;
import com.ralmeto.device.common.util.StringUtil;
import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableAvailableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableFilledForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.footer.FooterItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.QueryResultStatusType;

import java.util.ArrayList;
import java.util.List;

public class AvailableWorkOrderActivity extends FormViewBaseActivity {

	/**
	 * Null until the intent extra or a successful query sets it; createActionMenu, the dialogs and
	 * the bid requests read it directly, so they rely on it having been set first.
	 */
	protected ParcelableWorkOrder workOrder = null;
	private ParcelableCustomer customer;

	/**
	 * Ids passed to showDialog; onCreateDialog switches on them to build either the bid dialog or
	 * the ask-question dialog, and removeBidDialog uses the first to drop the cached bid dialog.
	 */
	private static final int BID_DIALOG_ID = 1956;
	private static final int ASK_QUESTION_DIALOG_ID = 1957;

	private TextView woTitleView;
	private TextView woCustomerNameView;
	private TextView woStatusView;
	private TextView woCustomerView;
	private TextView woLocationView;
	private TextView woServiceTypeView;
	private TextView woCustomerPrice;
	private TextView woContractorBid;

	private TextView woPoiCategoryName;
	private TextView woPoiLocationView;
	private TableRow woPoiRow;

	private TableLayout tableLayout = null;

	/**
	 * Only workOrderId is put on the request. Its result takes the first branch of updateFields,
	 * which on success replaces workOrder and rebuilds the screen.
	 */
	protected void getAvailableWorkOrder(final long workOrderId, final boolean getFromCache) {
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_AVAILABLE_WORK_ORDER);
		baseQueryRequestDTO.addAttribute("workOrderId", workOrderId);
		BaseAsyncTask queryFormFieldsAsyncTask = new BaseAsyncTask(this);
		queryFormFieldsAsyncTask.setProcessError(false);
		queryFormFieldsAsyncTask.execute(baseQueryRequestDTO);
	}

	// Creates the UI from the work order passed in the intent
	@Override
	public void createUI() {
		layoutId = R.layout.available_wo_view;
		setContentView(layoutId);

		Bundle extras = getIntent().getExtras();

		// Label and value widths as fractions that add up to 1, set before any form is drawn on
		// this screen.
		formFieldLabelWidth = 0.6f;
		formFieldValueWidth = 0.4f;
		// Without a workOrder extra the field stays null, and updateFields then calls showError
		// instead of filling the views.
		if (extras.containsKey("workOrder")) {
			workOrder = (ParcelableWorkOrder) extras.getParcelable("workOrder");
		}
		// A QUERY_NONE result falls to the last branch of updateFields, which fills the views at
		// once from the intent copy and also requests a fresh copy, so the screen shows data
		// before the query returns.
		BaseQueryResultsDTO baseQueryResultsDTO = new BaseQueryResultsDTO(QueryTypeEnum.QUERY_NONE);
		updateFields(baseQueryResultsDTO);

		boolean getFromCache = true;
		if (this.workOrder != null) {
		    // Forms are requested only when a work order exists; their result is handled in the
		    // forms branch of updateFields.
		    getWorkOrderForms(getFromCache);
		    title = this.getResources().getString(R.string.work_order_title) + " " + workOrder.getDisplayNumber();
		}
		useNaturalOrientation = true;
	}			

	@Override
	public void updateFields(final BaseQueryResultsDTO queryResultsDTO) {
		// Tell the activity that the response has been received by
		// setting the queryResult reference and then do the rest
		// of the work separately.

		if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_AVAILABLE_WORK_ORDER
				|| queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_WORK_ORDER_CHANGE_BID_STATUS) {
			// On success the result is kept in queryResult and its object replaces workOrder; a
			// success with a null object leaves the screen as it was. On failure only a toast is
			// shown and the previous workOrder stays.
			if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				queryResult = queryResultsDTO;
				// A bid status change answers with the same object result as a fetch, so both
				// query types share this path and redraw the screen from the returned work order.
				ObjectQueryResultsDTO objectQueryResultsDTO = (ObjectQueryResultsDTO) queryResultsDTO;
				if (objectQueryResultsDTO != null && objectQueryResultsDTO.getObj() != null) {
					this.workOrder = (ParcelableWorkOrder) objectQueryResultsDTO.getObj();
					updateFields();
					title = this.getResources().getString(R.string.work_order_title) + " " + workOrder.getDisplayNumber();
					updateTitle(title);
	                // Forms are redrawn after the fields so they use the filled forms of the newly
	                // stored workOrder.
	                updateDefaultForms();
				}
			} else {
				showToast(0, getResources().getString(R.string.get_workorder_failed));
			}
		} else if (queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_WORKORDER_FORMS || queryResultsDTO.getQueryType() == QueryTypeEnum.QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS) {
			Log.e("MobiDebug", "GET_WORKORDER_FORMS");
			if (queryResultsDTO.getStatus() == QueryResultStatusType.STATUS_SUCCESS) {
				@SuppressWarnings("unchecked") 
				List<ParcelableMobiForm> array = (ArrayList<ParcelableMobiForm>)((ListQueryResultsDTO)queryResultsDTO).getList();
				if (array != null) {
					// workOrderForms is rebuilt from scratch with default forms only; for example
					// three forms of which one is default give a list of one. A null list leaves
					// the previous workOrderForms and skips the redraw.
					workOrderForms = new ArrayList<ParcelableMobiForm>();
					for (ParcelableMobiForm mobiForm : array) {
						if (mobiForm.isDefaultFlag()) {
							workOrderForms.add(mobiForm);
						}						
					}
					Log.e("MobiDebug", "update Custom fields in availableWorkOrder");
					updateDefaultForms();
				}
			} else {
				showToast(0, this.getResources().getString(R.string.get_workorder_forms_failed));
			}
		} else {
			// Any other query type, such as the QUERY_NONE result built in createUI, lands here:
			// it refetches the work order, redraws from the current copy and redraws forms only if
			// they were already loaded. The refetch answers with QUERY_GET_AVAILABLE_WORK_ORDER,
			// which takes the first branch, so this does not repeat.
			if (workOrder != null) {
				this.getAvailableWorkOrder(workOrder.getWorkOrderId(), true);
                updateFields();
				if (workOrderForms != null) {
				    updateDefaultForms();				    
				}
			}
		}
	}

	/**
	 * Looks the views up again on each call and fills them from workOrder, ending with a rebuilt
	 * action menu and footer; with no work order it calls showError and touches nothing else.
	 */
	public void updateFields() {
		final RalmeToAndroidApplication ralmeToAndroidApplication = (RalmeToAndroidApplication) getApplication();
		woTitleView = (TextView) findViewById(R.id.wo_view_title);
		woStatusView = (TextView) findViewById(R.id.wo_view_status);
		woCustomerNameView = (TextView) findViewById(R.id.wo_view_customer_title);
		woCustomerView = (TextView) findViewById(R.id.wo_view_customer);
		woLocationView = (TextView) findViewById(R.id.wo_view_location);
		woServiceTypeView = (TextView) findViewById(R.id.wo_view_service_type);
		woCustomerPrice = (TextView) findViewById(R.id.customer_price);
		woContractorBid = (TextView) findViewById(R.id.contractor_bid);

		woPoiRow = (TableRow) findViewById(R.id.wo_poi_row);
		woPoiCategoryName = (TextView) findViewById(R.id.wo_poi_category_name);
		woPoiLocationView = (TextView) findViewById(R.id.wo_poi_location_view);

		// When the entity singular is non-empty it labels the customer row and also becomes title;
		// createUI and the success branch of updateFields both set title again after this call, so
		// there the work order title wins.
		String singular = ralmeToAndroidApplication.getEntitySingular(RalmeToEntityType.CUSTOMER.getId());
		if (singular != null && singular.length() > 0) {
			woCustomerNameView.setText(singular);
			title = singular;
		}

		if (workOrder != null) {

			addBackButtonHandler();
			Intent workOrderEditIntent = new Intent(this, WorkOrderEditActivity.class);
			workOrderEditIntent.putExtra("workOrder", workOrder);

			woTitleView.setText(workOrder.getTitle());
			// Bid status text is written only when bid information exists; otherwise the view
			// keeps its previous text.
			if (workOrder.getAvailableWorkOrder() != null) {
				woStatusView.setText(workOrder.getWorkOrderBidStatusText(this));
			}

			StringBuilder builder = new StringBuilder();
			ParcelableContact contact = null;
			// The contact shown is the last one in the contact list, falling back to the
			// customer's own contact when the list is null or empty; only its first name is
			// written before linkifyPhone runs on the view. For contacts [A, B] the view shows B's
			// first name.
			if (workOrder.getCustomer() != null) {
				
				if (workOrder.getContactList() != null)
				{
	                for (ParcelableContact c : workOrder.getContactList()) {
	                    contact = c;  // we just care about the last one
	                }
				}
                if (contact == null && workOrder.getCustomer()!= null)
                {
			        contact = workOrder.getCustomer().getContact();
                }
                
                if (workOrder.getCustomer() != null && contact != null)
                {
				    builder.append(contact.getFirstName());
                }
				woCustomerView.setText(builder.toString());
				linkifyPhone(woCustomerView);
			}

			woServiceTypeView.setText(workOrder.getWorkOrderServiceTypeListString());

			// Location text is written only when the work order has an address.
			if (workOrder.getAddress() != null) {
				woLocationView.setText(workOrder.getBidWorkOrderLocation(this));
			}

			// Only positive amounts are formatted and written; a bid or offer of zero or less
			// leaves the view as it was.
			if (workOrder.getAvailableWorkOrder() != null) {

				if (workOrder.getAvailableWorkOrder().getContractorBid() > 0) {
					woContractorBid.setText("" + ralmeToAndroidApplication.getFormattedCurrencyString(workOrder.getAvailableWorkOrder().getContractorBid()));
				}

				if (workOrder.getAvailableWorkOrder().getCustomerOfferPrice() > 0) {
					woCustomerPrice.setText("" + ralmeToAndroidApplication.getFormattedCurrencyString(workOrder.getAvailableWorkOrder().getCustomerOfferPrice()));
				}
			}

			// The POI row is shown only when a POI location exists. Its category falls back to the
			// wo_poi_title string when the name is null or only whitespace, and name and address
			// are joined by a newline and underlined as one span, e.g. "Depot" and "1 Main St"
			// give "Depot\n1 Main St".
			if (workOrder.getPoiLocation() != null) {
				woPoiRow.setVisibility(View.VISIBLE);
				
				if (workOrder.getPoiLocation().getCategoryName() != null && workOrder.getPoiLocation().getCategoryName().trim().length() > 0)
				{
				    woPoiCategoryName.setText(workOrder.getPoiLocation().getCategoryName());
				}
				else
				{
				    woPoiCategoryName.setText(this.getResources().getString(R.string.wo_poi_title));
				}
				
				StringBuilder poiBuilder = new StringBuilder();
				if (workOrder.getPoiLocation().getName() != null) {
					poiBuilder.append(workOrder.getPoiLocation().getName());	
				}
				if (workOrder.getPoiLocation().getAddress() != null) {
					poiBuilder.append("\n");	
					poiBuilder.append(workOrder.getPoiLocation().getAddress().getAddress());	
				}
				SpannableString poiText = new SpannableString(poiBuilder);
				poiText.setSpan(new UnderlineSpan(), 0, poiText.length(), 0);
				woPoiLocationView.setText(poiText);
			} else {
				woPoiRow.setVisibility(View.GONE);
			}

			// Rebuilt on every refresh because the offered bid actions depend on the current bid
			// status and offer price.
			createActionMenu();
		} else {
			showError();
		}
	}

	/**
	 * The caller sets the new bid status and bid on availableWorkOrder before calling; the whole
	 * object is sent with workOrderId, and the result takes the first branch of updateFields like
	 * a fetch.
	 */
	public void changeWorkOrderBidStatus(ParcelableAvailableWorkOrder availableWorkOrder) {
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_WORK_ORDER_CHANGE_BID_STATUS);
		baseQueryRequestDTO.addAttribute("availableWorkOrder", availableWorkOrder);
		baseQueryRequestDTO.addAttribute("workOrderId", workOrder.getWorkOrderId());
		BaseAsyncTask queryFormFieldsAsyncTask = new BaseAsyncTask(this);
		queryFormFieldsAsyncTask.execute(baseQueryRequestDTO);
	}

	/**
	 * Sends the question text with workOrderId and changes no local state; a
	 * QUERY_ASK_BID_QUESTION result falls to the last branch of updateFields, which refetches the
	 * work order.
	 */
	public void askBidQuestion(String notes) {
		BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ASK_BID_QUESTION);
		baseQueryRequestDTO.addAttribute("note", notes);
		baseQueryRequestDTO.addAttribute("workOrderId", workOrder.getWorkOrderId());
		BaseAsyncTask queryFormFieldsAsyncTask = new BaseAsyncTask(this);
		queryFormFieldsAsyncTask.execute(baseQueryRequestDTO);
	}

	@Override
	public void createActionMenu() {
		// Slots 0 and 1 always hold refresh and ask; bid, accept and reject then fill slots from 2
		// in that order, at most three, so trailing menu slots and any unused footer slots stay
		// null.
		actionMenuItems = new ActionMenuItem[6];
		footerItems = new FooterItem[3];

		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh", R.drawable.refresh), PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Refetch by id; its result redraws the screen and the action menu.
						getAvailableWorkOrder(workOrder.getWorkOrderId(),true);
					}
				});

		actionMenuItems[1] = new ActionMenuItem(getDrawableId("notes", R.drawable.notes), PrivateLabelConstantsBO.NOTES.getName(), R.string.icon_text_ask, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(ASK_QUESTION_DIALOG_ID);
			}
		});

		ParcelableAvailableWorkOrder availableWorkOrder = workOrder.getAvailableWorkOrder();

		if (availableWorkOrder != null) {
			// An offer counts as set only when the customer offer price is above zero; it decides
			// whether accept is offered for several statuses.
			boolean offerPriceSet = false;
			if (availableWorkOrder.getCustomerOfferPrice() > 0) {
				offerPriceSet = true;
			}

			// Which buttons are offered depends on the current bid status type id
			boolean showBidButton = false;
			boolean showAcceptButton = false;
			boolean showCancelButton = false;
			// Status 1 or 6 offers bid and reject, plus accept with an offer; 11 or 3 offers
			// reject, plus accept with an offer; 4 offers all three; 5 offers accept and reject; 8
			// offers reject only; 9 offers bid, plus accept with an offer; any other id offers
			// none.
			if (availableWorkOrder.getBidStatusTypeId() == 1) {
				showBidButton = true;
				showCancelButton = true;

				if (offerPriceSet) {
					showAcceptButton = true;
				}
			} else if (availableWorkOrder.getBidStatusTypeId() == 11 || availableWorkOrder.getBidStatusTypeId() == 3) {
				showCancelButton = true;
				if (offerPriceSet) {
					showAcceptButton = true;
				}
			} else if (availableWorkOrder.getBidStatusTypeId() == 4) {
				showBidButton = true;
				showAcceptButton = true;
				showCancelButton = true;
			} else if (availableWorkOrder.getBidStatusTypeId() == 5) {
				showAcceptButton = true;
				showCancelButton = true;
			} else if (availableWorkOrder.getBidStatusTypeId() == 6) {
				showBidButton = true;
				showCancelButton = true;
				if (offerPriceSet) {
					showAcceptButton = true;
				}
			} else if (availableWorkOrder.getBidStatusTypeId() == 8) {
				showCancelButton = true;
			} else if (availableWorkOrder.getBidStatusTypeId() == 9) {
				showBidButton = true;
				if (offerPriceSet) {
					showAcceptButton = true;
				}
			}

			// Menu slots start at 2 after the two fixed items and footer slots at 0. For status 5,
			// accept goes to menu 2 and footer 0, reject to menu 3 and footer 1, and footer 2
			// stays null.
			int itemNumber = 2;
			int itemNumberForFooter = 0;
			if (showBidButton) {
				actionMenuItems[itemNumber] = new ActionMenuItem(getDrawableId("nav_bids", R.drawable.nav_bids), PrivateLabelConstantsBO.NAV_BIDS.getName(), R.string.icon_text_place_bid, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(BID_DIALOG_ID);
					}
				});
				itemNumber++;

				footerItems[itemNumberForFooter] = new FooterItem(getDrawableId("nav_bids", R.drawable.nav_bids), R.string.icon_text_place_bid, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(BID_DIALOG_ID);
					}
				});
				itemNumberForFooter++;
			}

			if (showAcceptButton) {
				// Accept sets status 8 and clears the contractor bid on the stored
				// availableWorkOrder object itself before sending, so the local copy changes
				// before the server answers. The footer button below repeats the same action.
				actionMenuItems[itemNumber] = new ActionMenuItem(getDrawableId("ok", R.drawable.ok), PrivateLabelConstantsBO.OK.getName(), R.string.icon_text_accept_bid, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ParcelableAvailableWorkOrder availableWorkOrder = workOrder.getAvailableWorkOrder();
						availableWorkOrder.setBidStatusTypeId(8);
						availableWorkOrder.setContractorBid(0);
						changeWorkOrderBidStatus(availableWorkOrder);
					}
				});
				itemNumber++;

				footerItems[itemNumberForFooter] = new FooterItem(getDrawableId("ok", R.drawable.ok), R.string.icon_text_accept_bid, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ParcelableAvailableWorkOrder availableWorkOrder = workOrder.getAvailableWorkOrder();
						availableWorkOrder.setBidStatusTypeId(8);
						availableWorkOrder.setContractorBid(0);
						changeWorkOrderBidStatus(availableWorkOrder);
					}
				});
				itemNumberForFooter++;
			}

			// Reject sets status 9 and clears the bid the same way; as the last possible item, it
			// leaves the counters as they are.
			if (showCancelButton) {
				actionMenuItems[itemNumber] = new ActionMenuItem(getDrawableId("cancel", R.drawable.cancel), PrivateLabelConstantsBO.CANCEL.getName(), R.string.icon_text_reject_bid, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ParcelableAvailableWorkOrder availableWorkOrder = workOrder.getAvailableWorkOrder();
						availableWorkOrder.setBidStatusTypeId(9);
						availableWorkOrder.setContractorBid(0);
						changeWorkOrderBidStatus(availableWorkOrder);
					}
				});

				footerItems[itemNumberForFooter] = new FooterItem(getDrawableId("cancel", R.drawable.cancel), R.string.icon_text_reject_bid, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ParcelableAvailableWorkOrder availableWorkOrder = workOrder.getAvailableWorkOrder();
						availableWorkOrder.setBidStatusTypeId(9);
						availableWorkOrder.setContractorBid(0);
						changeWorkOrderBidStatus(availableWorkOrder);
					}
				});
			}
		}

		// addButtons reads footerItems, so it must run after the footer slots above are filled.
		super.createActionMenu();
		addButtons();
	}

	// Requests the work order forms, from the linked account when connected to one
	public void getWorkOrderForms(boolean getFromCache) {
        final RalmeToAndroidApplication ralmeToAndroidApplication = (RalmeToAndroidApplication) getApplication();
	    // The linked-account query type goes through its own method, but both query types share
	    // the forms branch of updateFields.
	    if (ralmeToAndroidApplication.isServiceConnectionLinkedAccount())
	    {
	        getLinkedAccountWorkOrderForms(getFromCache);
	    }
	    else
	    {
            BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_WORKORDER_FORMS);
            baseQueryRequestDTO.addAttribute("formHolderType", 3);
            // getFromCache is forwarded to the request here, along with a fixed formHolderType of
            // 3.
            baseQueryRequestDTO.addAttribute("getFromCache", getFromCache);
            BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
            baseAsyncTask.setProcessError(false);
            baseAsyncTask.execute(baseQueryRequestDTO);
	    }
	}
	
   /**
    * Same request as the non-linked case but with QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS as the
    * query type.
    */
   public void getLinkedAccountWorkOrderForms(boolean getFromCache) {
        BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_LINKED_ACCOUNT_WORKORDER_FORMS);
        baseQueryRequestDTO.addAttribute("formHolderType", 3);
        baseQueryRequestDTO.addAttribute("getFromCache", getFromCache);
        BaseAsyncTask baseAsyncTask = new BaseAsyncTask(this);
        baseAsyncTask.setProcessError(false);
        baseAsyncTask.execute(baseQueryRequestDTO);

    }

    /**
     * Clears the custom properties table and draws, for each default form in workOrderForms, the
     * first filled form on workOrder with the same form id; forms with no matching filled form are
     * not drawn. For default forms 5 and 7 with a filled form only for 7, one form is drawn. Does
     * nothing when the layout has no such table.
     */
    public void updateDefaultForms() {
        Log.e("Bid", "in updateDefaultForms() ");
        customPropertiesTableLayout = (TableLayout)findViewById(R.id.wo_custom_properties_table);
        if (customPropertiesTableLayout != null ) {
            customPropertiesTableLayout.removeAllViews();
            // Form and field maps are regenerated before each redraw so the drawn forms match the
            // current workOrderForms.
            generateFormAndFieldMaps();
            if (workOrderForms != null) {
                for (ParcelableMobiForm mobiForm : workOrderForms) {
                    if (mobiForm.isDefaultFlag()) { // add only default forms
                        List<ParcelableFilledForm> filledForms = workOrder.getDefaultFilledFormList();
                        for (final ParcelableFilledForm filledForm : filledForms) {
                            Log.e("Bid", "filledForms for default " + workOrder.getDefaultFilledFormList().size());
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
  

	@Override
	protected void addButtons() {
		if (footerItems != null) {
			Button[] buttons = new Button[3];

			LinearLayout layout = (LinearLayout) findViewById(R.id.buttons);
			Button buttonOne = (Button) findViewById(R.id.buttonOne);
			Button buttonTwo = (Button) findViewById(R.id.buttonTwo);
			Button buttonThree = (Button) findViewById(R.id.buttonThree);

			buttons[0] = buttonOne;
			buttons[1] = buttonTwo;
			buttons[2] = buttonThree;

			if (footerItems.length > 0) {
				layout.setVisibility(View.VISIBLE);
				int i = 0;
				String iconText = null;
				for (FooterItem item : footerItems) {
					if (item != null) {
						if (item.getIconText() != null) {
							iconText = item.getIconText();
						} else {
							iconText = this.getResources().getString(item.getIconTextId());
						}
						buttons[i].setText(iconText);
						buttons[i].setOnClickListener(item.getOnClickListener());
						buttons[i].setVisibility(View.VISIBLE);
						i++;
					}
				}

				if (i < 3) {
					for (int n = i; n < 3; n++) {
						buttons[n].setVisibility(View.GONE);
					}

				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// BACKTO_REQUEST_CODE refetches only on RESULT_OK; BACKTO_REFRESH_CODE refetches whatever the result.
		case BACKTO_REQUEST_CODE:
			if (resultCode == Activity.RESULT_OK) {
				if (workOrder != null) {
					boolean getFromCache = true;
					getAvailableWorkOrder(workOrder.getWorkOrderId(),getFromCache);
				}
			}
			break;
		case BACKTO_REFRESH_CODE:
			if (workOrder != null) {
				boolean getFromCache = true;
				getAvailableWorkOrder(workOrder.getWorkOrderId(),getFromCache);
			}

			break;
		}
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (slidemenu != null && slidemenu.isMenuIsShown()) {
				slidemenu.hide();
			} else {
				finish();
			}
			break;
		default:
			super.onKeyUp(keyCode, event);
		}
		return true;
	}

	/**
	 * Discarding the cached dialog makes the next showDialog(BID_DIALOG_ID) build it again through
	 * onCreateDialog, which refills it from the current workOrder.
	 */
	public void removeBidDialog() {
		removeDialog(BID_DIALOG_ID);
	}

	/**
	 * Runs only when onCreateDialog builds the dialog, so the status and offer texts reflect
	 * workOrder at that moment rather than at each later showing.
	 */
	public void prepareBidDialog(final Dialog dialog) {
		TextView bidStatusView = (TextView) dialog.findViewById(R.id.bid_status_view);
		TextView customerPriceView = (TextView) dialog.findViewById(R.id.customer_price_view);
		final EditText bidPriceView = (EditText) dialog.findViewById(R.id.bid_price);

		final RalmeToAndroidApplication ralmeToAndroidApplication = (RalmeToAndroidApplication) getApplication();
		ParcelableAvailableWorkOrder availableWorkOrder = workOrder.getAvailableWorkOrder();

		if (availableWorkOrder != null) {
			bidStatusView.setText(workOrder.getWorkOrderBidStatusText(this));

			if (availableWorkOrder.getCustomerOfferPrice() > 0) {
				customerPriceView.setText("" + ralmeToAndroidApplication.getFormattedCurrencyString(availableWorkOrder.getCustomerOfferPrice()));
			}
		}

		Button buttonCancel = (Button) dialog.findViewById(R.id.bid_cancel);
		Button buttonOk = (Button) dialog.findViewById(R.id.send_bid);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				ParcelableAvailableWorkOrder updatedWorkOrder = workOrder.getAvailableWorkOrder();
				// Status 11 is set on the stored object before the amount is checked. A bid of 0
				// or less keeps the dialog open with an error on the field; a bid such as 25.5 is
				// stored, the dialog closes and the status change is sent.
				updatedWorkOrder.setBidStatusTypeId(11);
				double contractorBid = StringUtil.getDoubleValue(bidPriceView.getText().toString(), 0);
				if (contractorBid <= 0) {
					bidPriceView.setError(AvailableWorkOrderActivity.this.getResources().getString(R.string.bid_price_cannot_be_zero));
				} else {
					updatedWorkOrder.setContractorBid(contractorBid);
					dialog.dismiss();
					changeWorkOrderBidStatus(updatedWorkOrder);
				}
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The note is sent exactly as typed, including an empty one, and the dialog closes right after
	 * the request starts.
	 */
	public void prepareAskQuestionDialog(final Dialog dialog) {
		final EditText noteDescView = (EditText) dialog.findViewById(R.id.note_desc);

		Button buttonCancel = (Button) dialog.findViewById(R.id.ask_cancel);
		Button buttonOk = (Button) dialog.findViewById(R.id.ask_question);
		buttonOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String notes = noteDescView.getText().toString();
				askBidQuestion(notes);
				dialog.dismiss();
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case BID_DIALOG_ID:
			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.bid_dialog);
			Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int width = display.getWidth();
			int height = display.getHeight();
			dialog.getWindow().setLayout(6 * width / 7, 3 * height / 5);
			prepareBidDialog(dialog);
			break;
		case ASK_QUESTION_DIALOG_ID:
			dialog = new Dialog(this, R.style.searchDlgTheme);
			dialog.setContentView(R.layout.ask_bid_dialog);
			Display display1 = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			int width1 = display1.getWidth();
			int height1 = display1.getHeight();
			dialog.getWindow().setLayout(6 * width1 / 7, 3 * height1 / 5);
			prepareAskQuestionDialog(dialog);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	/**
	 * Maps a list click to a custom status: the clicked index picks an entry of customStatusList,
	 * whose id and name are written onto workOrder before the whole work order is sent with
	 * QUERY_UPDATE_WORK_ORDER_STATUS and the dialog is dismissed.
	 */
	private class DialogButtonClickHandler implements DialogInterface.OnClickListener {

		private final List<ParcelableIdName> customStatusList;

		public DialogButtonClickHandler(List<ParcelableIdName> customStatusList) {
			this.customStatusList = customStatusList;
		}

		public void onClick(DialogInterface dialog, int clicked) {
			// Negative values, which the platform uses for the dialog's buttons rather than list
			// items, are ignored, as are null or empty lists and null entries.
			if (clicked >= 0 && customStatusList != null && customStatusList.size() > 0) {
				ParcelableIdName idName = customStatusList.get(clicked);
				if (idName != null) {
					long customStatusTypeId = idName.getId();
					String customStatusTypeName = idName.getName();
					workOrder.setCustomStatusTypeId(customStatusTypeId);
					workOrder.setCustomStatusName(customStatusTypeName);
					BaseQueryRequestDTO baseQueryRequestDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_UPDATE_WORK_ORDER_STATUS);
					baseQueryRequestDTO.addAttribute("workOrder", workOrder);
					BaseAsyncTask queryFormFieldsAsyncTask = new BaseAsyncTask(AvailableWorkOrderActivity.this);
					queryFormFieldsAsyncTask.execute(baseQueryRequestDTO);
					dialog.dismiss();
				}
			}
		}
	}

}
