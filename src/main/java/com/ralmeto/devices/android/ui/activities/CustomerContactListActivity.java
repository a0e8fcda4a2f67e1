/*
 * Shows a customer's contacts as a list of inflated rows and lets the user add or edit a contact,
 * or pick one to hand back to the caller. The list panel and the add/edit form share one layout;
 * showContactListView and showAddContact switch between them by toggling visibility. createUI
 * reads the customer, work order and pick flag from the extras. It requests the contact list only
 * when the customer has none cached. Both the fetch and the add queries return the full list,
 * which updateFields stores on the customer before redrawing. The currentContact field links a
 * row's edit icon to the form: null means a new contact, otherwise the form is prefilled and the
 * contact's id is kept.
 */
package com.ralmeto.devices.android.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmeto.devices.android.RalmeToAndroidApplication;
import com.ralmeto.devices.android.R;
import com.ralmeto.devices.android.services.model.bo.PrivateLabelConstantsBO;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableContact;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.ui.asyncTasks.BaseAsyncTask;
import com.ralmeto.devices.android.ui.dto.footer.ActionMenuItem;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.request.QueryTypeEnum;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;

import java.util.List;

public class CustomerContactListActivity extends BaseActivity{
	
	/**
	 * Holds the cached contact list that rows are drawn from. The fetch and add requests read its
	 * customer id.
	 */
	private ParcelableCustomer customer = null;
	private List<ParcelableContact> contactList = null;
	/**
	 * Used only to tag saved contacts with the work order id.
	 */
	private ParcelableWorkOrder workOrder = null;
	private RelativeLayout contactListLayout = null;
	private LinearLayout addContactLayout = null;
	private LinearLayout listView = null;
	/**
	 * Set by a row's edit icon and cleared by Add New. It decides whether the form is prefilled
	 * and whether the saved contact keeps an existing contact id.
	 */
	private ParcelableContact currentContact = null;
	/**
	 * When true, a row's edit icon returns that contact to the caller instead of opening the form.
	 */
	private boolean pickContactFlag = false;
	private static final int SEARCH_EQUIPMENT_REQUESTCODE = 2123;

	@Override
	public void createUI() {
		layoutId = R.layout.customer_contact_list;
		setContentView(layoutId);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if(bundle.containsKey("customer")){
				this.customer = (ParcelableCustomer) bundle.getParcelable("customer");
			}
			this.workOrder = this.getWorkOrderFromExtras(bundle);
			if (bundle.containsKey("pickContactFlag")){
				this.pickContactFlag = bundle.getBoolean("pickContactFlag");
			}
		}
		title = getResources().getString(R.string.contact_list_title);
		useNaturalOrientation = true;
		// Requests the list only when the cached one is null or empty. For example, a customer
		// passed in with three contacts is drawn straight from the cache with no request.
		if (this.customer != null && (this.customer.getContactList() == null || this.customer.getContactList().isEmpty())){
			this.getCustomerContactList();
		} 

		updateFields(queryResult);
	}

	/**
	 * Also called by the refresh action in createActionMenu.
	 */
	protected void getCustomerContactList() {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_GET_CUSTOMER_CONTACT_LIST);
		queryDTO.addAttribute("customerId", customer.getCustomerId());
		BaseAsyncTask asyncTask = new BaseAsyncTask (CustomerContactListActivity.this);
		asyncTask.execute(queryDTO);
	}

	@Override
	public void updateFields(BaseQueryResultsDTO queryResult){
		RalmeToAndroidApplication app = (RalmeToAndroidApplication)this.getApplication();
		contactListLayout = (RelativeLayout) findViewById(R.id.contact_list_layout);
		addContactLayout = (LinearLayout) findViewById(R.id.customer_contact_add_layout);
		if (queryResult.getQueryType() == QueryTypeEnum.QUERY_GET_CUSTOMER_CONTACT_LIST){
			this.contactList = ((ListQueryResultsDTO)queryResult).getList();
			this.customer.setContactList(contactList);
			this.queryResult = queryResult;
			showContactListView();
		} else if (queryResult.getQueryType() == QueryTypeEnum.QUERY_ADD_CUSTOMER_CONTACT){
			this.contactList = ((ListQueryResultsDTO)queryResult).getList();
			this.customer.setContactList(contactList);			
			this.queryResult = queryResult;
			showContactListView();
		} else {
			showContactListView();
			
		}
		createActionMenu();
	}

	/**
	 * Switches to the list panel and, when contacts exist, clears and re-inflates every row. This
	 * keeps repeated calls from duplicating rows.
	 */
	public void showContactListView(){
		listView = (LinearLayout) this.findViewById(R.id.customer_contact_list_view);
		Button addNewButton = (Button) this.findViewById(R.id.add_new_button);
		contactListLayout.setVisibility(View.VISIBLE);
		addContactLayout.setVisibility(View.GONE);
		LayoutInflater inflater   = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (this.customer != null && this.customer.getContactList() != null && this.customer.getContactList().size() > 0){
			this.listView.removeAllViews();
			int count = 0;
			for( final ParcelableContact contact : this.customer.getContactList()){
				
				View minimalView = inflater.inflate(R.layout.customer_contact_list_item, listView, false);
				TextView contactTitleText = (TextView)minimalView.findViewById(R.id.contact_title);
				TextView contactNameText = (TextView)minimalView.findViewById(R.id.contact_name);
				TextView contactEmailText = (TextView)minimalView.findViewById(R.id.contact_email);
				TextView contactPhoneText = (TextView)minimalView.findViewById(R.id.contact_phone);
				
				ImageView editIcon = (ImageView) minimalView.findViewById(R.id.edit_contact);
				
				// Rows alternate colors by index: rows 0, 2 and 4 get action_item_background, and
				// rows 1 and 3 get white.
				if ((count%2) == 0){
					minimalView.setBackgroundColor(this.getResources().getColor(R.color.action_item_background));
				} else {
					minimalView.setBackgroundColor(this.getResources().getColor(R.color.white));
				}
				if (contact.getTitle() != null && contact.getTitle().length() > 0){
					contactTitleText.setText(contact.getTitle());
				} else {
					contactTitleText.setVisibility(View.GONE);
				}
				// Each name part present adds a leading space. First "Ann" and last "Lee" give "
				// Ann Lee"; with both missing the text is empty.
				StringBuilder contactName = new StringBuilder();
				if (contact.getFirstName() != null && contact.getFirstName().length() > 0){
					contactName.append(" ");
					contactName.append(contact.getFirstName());
				}
				if (contact.getLastName() != null && contact.getLastName().length() > 0){
					contactName.append(" ");
					contactName.append(contact.getLastName());
				}
				contactNameText.setText(contactName.toString());
				
				if (contact.getEmail() != null && !contact.getEmail().isEmpty()){
					contactEmailText.setVisibility(View.VISIBLE);
					contactEmailText.setText(contact.getEmail());
					// The override below links both email addresses and phone numbers in this
					// view.
					this.linkifyPhone(contactEmailText);
				} else {
					contactEmailText.setVisibility(View.GONE);
				}
				
				if (contact.getPhoneNumber() != null && !contact.getPhoneNumber().isEmpty()){
					contactPhoneText.setVisibility(View.VISIBLE);
					contactPhoneText.setText(contact.getPhoneNumber()); 
					// Phone text is linked with the tel: scheme and Linkify's phone match and
					// transform filters. The LinkMovementMethod makes those links respond to taps.
					Linkify.addLinks(contactPhoneText, Patterns.PHONE, "tel:", Linkify.sPhoneNumberMatchFilter,Linkify.sPhoneNumberTransformFilter );
			        contactPhoneText.setMovementMethod(LinkMovementMethod.getInstance());
				} else {
					contactPhoneText.setVisibility(View.GONE);
				}
				editIcon.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						currentContact = contact;
						// In pick mode, the contact goes back as RESULT_OK with its id and name as
						// strings, plus the whole parcelable, and the activity closes.
						if (pickContactFlag){
							Intent intent = new Intent();
							intent.putExtra("CONTACT_ID", currentContact.getContactId()+"");
							intent.putExtra("CONTACT_NAME", currentContact.getName()+ "");			
							intent.putExtra("contact", currentContact);
							CustomerContactListActivity.this.setResult(Activity.RESULT_OK, intent);
							finish();
						} else {
							showAddContact();
						}
					}
				});
				Log.e("MobiDebug", " adding contact to view " + contact.convertToDTO().toString());
				listView.addView(minimalView);
				count++;
			}
		}
		
		addNewButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing currentContact makes the form save a new contact with no contact id.
				currentContact = null;
				showAddContact();

			}
		});
	}
	
	@Override  
	public void linkifyPhone(TextView view){
		view.setAutoLinkMask(0);
		
        Linkify.addLinks(view, Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
	}
	
	/**
	 * Swaps to the form panel. Fields are filled from currentContact only when it is set, and a
	 * null field is skipped. Cancel returns to the list without sending anything.
	 */
	public void showAddContact() {
		contactListLayout.setVisibility(View.GONE);
		addContactLayout.setVisibility(View.VISIBLE);
		final EditText fNameText = (EditText) this.findViewById(R.id.add_customer_fname);
		final EditText lNameText = (EditText) this.findViewById(R.id.add_customer_lname);
		final EditText phoneText = (EditText) this.findViewById(R.id.add_customer_phone);
		final EditText altPhoneText = (EditText) this.findViewById(R.id.add_customer_alt_phone);
		final EditText emailText = (EditText) this.findViewById(R.id.add_customer_email);
		Button addContactButton = (Button) this.findViewById(R.id.add_contact);
		Button cancelAddContactButton = (Button) this.findViewById(R.id.cancel_add_contact);
		cancelAddContactButton.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				showContactListView();
			}
		});
		
		if (this.currentContact != null){
			if (this.currentContact.getFirstName() != null){
				fNameText.setText(this.currentContact.getFirstName());
			}
			if (this.currentContact.getLastName() != null){
				lNameText.setText(this.currentContact.getLastName());
			}			
			if (this.currentContact.getPhoneNumber() != null){
				phoneText.setText(this.currentContact.getPhoneNumber());
			}
			if (this.currentContact.getAltPhoneNumber() != null){
				altPhoneText.setText(this.currentContact.getAltPhoneNumber());
			}
			if (this.currentContact.getEmail() != null){
				emailText.setText(this.currentContact.getEmail());
			}			
		}

		addContactButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a fresh contact from the form text. The customer's id replaces the one
				// copied from currentContact, and the work order id is added only when the
				// activity was opened with a work order.
				ParcelableContact contact = new ParcelableContact();
				if (currentContact != null){
					contact.setContactId(currentContact.getContactId());
					contact.setCustomerId(currentContact.getCustomerId());
				}				
				contact.setFirstName(fNameText.getText().toString());
				contact.setLastName(lNameText.getText().toString());
				contact.setPhoneNumber(phoneText.getText().toString());
				contact.setAltPhoneNumber(altPhoneText.getText().toString());
				contact.setEmail(emailText.getText().toString()); 
				if (currentContact != null){
					contact.setContactId(currentContact.getContactId());
				}
				if (customer != null){
					contact.setCustomerId(customer.getCustomerId());
				}
				if (workOrder != null){
					contact.setWorkOrderId(workOrder.getWorkOrderId());
				}
				addCustomerContact(contact);
			}
		});

	}
	
	/**
	 * The result comes back through updateFields as the customer's full updated list, which then
	 * shows the list panel again.
	 */
	protected void addCustomerContact(ParcelableContact contact) {
		BaseQueryRequestDTO queryDTO = new BaseQueryRequestDTO(QueryTypeEnum.QUERY_ADD_CUSTOMER_CONTACT);
		queryDTO.addAttribute("contact", contact);
		queryDTO.addAttribute("customerId", customer.getCustomerId());
		BaseAsyncTask asyncTask = new BaseAsyncTask (CustomerContactListActivity.this);
		asyncTask.execute(queryDTO);
	}
	
	@Override
	public void createActionMenu(){
		actionMenuItems = new ActionMenuItem[3];
		actionMenuItems[0] = new ActionMenuItem(getDrawableId("refresh",R.drawable.refresh),PrivateLabelConstantsBO.REFRESH.getName(), R.string.icon_text_refresh,
				new View.OnClickListener(){
					public void onClick(View v) {
						if (customer != null){
							getCustomerContactList();
						}
					}
		});
		super.createActionMenu();
	}

	@Override
	public void onActivityResult(int requestCode,
			int resultCode, Intent intent) {}
	
	
}
