/*
 * Holds one customer's record and converts it to and from JSON text, including nested contact,
 * address, note, activity and geo-tag objects and three lists of nested records. toJson builds the
 * text by hand, field by field, and delegates each nested object to that object's own toJson.
 * fromJson(String) parses the text and hands the result to fromJson(JSONObject), which calls each
 * nested type's fromJson. A Hashtable from form id to filled-form id is shared by addFormFilledId,
 * isEmptyFilledForm, hasFilledForm and both JSON directions, and a filled id of 0 marks a form
 * that has no filled copy.
 */
package com.ralmeto.device.common.dto;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDTO extends BaseDTO {

	public static final int RESIDENTIAL = 1;
	public static final int BUSINESS = 2;

	public static final int STATUS_TYPE_CUSTOMER = 1;
	public static final int STATUS_TYPE_PROSPECT = 2;

	protected long customerId;
	protected String companyName;
	protected String customerStatusName;
	protected String assingedUser;
	protected String specialNotes;
	protected long clientId;
	protected int customerTypeId;
	protected boolean enabled;
	protected double distance;
	protected Date createdDate;
	/**
	 * Starts at 0 and is written by toJson even when never set, so readers of the JSON see 0
	 * rather than a missing key.
	 */
	private long customerStatusTypeId = 0;
	protected double salesTax;

	protected boolean prospect;
	protected long storeId;
	protected long priceListId;

	protected String externalId;
	protected boolean signup = false;

	protected Vector filledFormList;
	/**
	 * Maps Long form id to Long filled-form id and is created up front so addFormFilledId works on
	 * a new object. If the setter replaces it with null, the form-map methods do nothing or return
	 * false, but toJson needs a non-null map.
	 */
	protected Hashtable formFilledIdMap = new Hashtable();

	protected ContactDTO contact;
	protected AddressDTO address;
	protected NotesDTO activeNote;
	protected ActivityDTO activeActivity;
	protected ActivityDTO previousActivity;
	protected Vector addressList;
	protected Vector contactList;
	protected double maxCreditLimit;
	protected double creditBalance;

	protected long signupClientId = 0;

	protected Vector defaultFilledFormList;
	
	public Vector getContactList() {
		return contactList;
	}

	public void setContactList(Vector contactList) {
		this.contactList = contactList;
	}

	public boolean isSignup() {
		return signup;
	}

	public void setSignup(boolean signup) {
		this.signup = signup;
	}

	public long getSignupClientId() {
		return signupClientId;
	}

	public void setSignupClientId(long signupClientId) {
		this.signupClientId = signupClientId;
	}

	public Vector getAddressList() {
		return addressList;
	}

	public void setAddressList(Vector addressList) {
		this.addressList = addressList;
	}

	public Hashtable getFormFilledIdMap() {
		return formFilledIdMap;
	}

	public void setFormFilledIdMap(Hashtable formFilledIdMap) {
		this.formFilledIdMap = formFilledIdMap;
	}

	public Vector getFilledFormList() {
		return filledFormList;
	}

	public void setFilledFormList(Vector filledFormList) {
		this.filledFormList = filledFormList;
	}

	public ActivityDTO getActiveActivity() {
		return activeActivity;
	}

	public void setActiveActivity(ActivityDTO activeActivity) {
		this.activeActivity = activeActivity;
	}

	public NotesDTO getActiveNote() {
		return activeNote;
	}

	public void setActiveNote(NotesDTO activeNote) {
		this.activeNote = activeNote;
	}

	public String getAssingedUser() {
		return assingedUser;
	}

	public void setAssingedUser(String assingedUser) {
		this.assingedUser = assingedUser;
	}

	public String getCustomerStatusName() {
		return customerStatusName;
	}

	public void setCustomerStatusName(String customerStatusName) {
		this.customerStatusName = customerStatusName;
	}

	public boolean isProspect() {
		return prospect;
	}

	public void setProspect(boolean prospect) {
		this.prospect = prospect;
	}

	public String getSpecialNotes() {
		return specialNotes;
	}

	public void setSpecialNotes(String specialNotes) {
		this.specialNotes = specialNotes;
	}

	/**
	 * Prefers the company name whenever isValidString accepts it; otherwise joins the contact's
	 * first and last names. For example, a first name "Ana" with no valid last name gives "Ana "
	 * with a trailing space, a last name "Lee" alone gives "Lee", and a missing contact gives an
	 * empty string.
	 */
	public String getName() {
		if(isValidString(companyName)) {
			return companyName;
		}else {
			StringBuffer buff = new StringBuffer();
			if(contact != null) {
				if(isValidString(contact.getFirstName())) {
					buff.append(contact.getFirstName()).append(" ");
				}
				if(isValidString(contact.getLastName())) {
					buff.append(contact.getLastName());
				}
			}
			return buff.toString();
		}
	}

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public long getClientId() {
		return clientId;
	}

	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

	public int getCustomerTypeId() {
		return customerTypeId;
	}

	public void setCustomerTypeId(int customerTypeId) {
		this.customerTypeId = customerTypeId;
	}

	public ContactDTO getContact() {
		return contact;
	}

	public void setContact(ContactDTO contact) {
		this.contact = contact;
	}

	public AddressDTO getAddress() {
		return address;
	}

	public void setAddress(AddressDTO address) {
		this.address = address;
	}

	public long getCustomerStatusTypeId() {
		return customerStatusTypeId;
	}

	public void setCustomerStatusTypeId(long customerStatusTypeId) {
		this.customerStatusTypeId = customerStatusTypeId;
	}

	public double getSalesTax() {
		return salesTax;
	}

	public void setSalesTax(double salesTax) {
		this.salesTax = salesTax;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	/**
	 * Folds the current time in milliseconds into an int by XOR of its high and low 32 bits, then
	 * adds 5, 3 and 7 times the hash codes of the company name, first name and last name when
	 * present. Int arithmetic wraps on overflow. Because the clock is part of the value, repeated
	 * calls for the same customer usually return different numbers.
	 */
	public int getHashCodeForId() {
		long tstmp = System.currentTimeMillis();
		int hashCode = (int)(tstmp ^ (tstmp >>> 32));
		if(companyName != null) {
			hashCode = hashCode + 5*companyName.hashCode();
		}
		if(contact != null) {
			if(contact.getFirstName() != null) {
				hashCode = hashCode + 3*contact.getFirstName().hashCode();
			}
			if(contact.getLastName() != null) {
				hashCode = hashCode + 7*contact.getLastName().hashCode();
			}
		}
		return hashCode;
	}

	/**
	 * Form ids of zero or below are ignored. A repeated form id replaces the earlier filled id,
	 * and a filled id of 0 records the form as present but empty.
	 */
	public void addFormFilledId(long formId, long filledId){
		if(formId > 0){
			if(formFilledIdMap != null){
				formFilledIdMap.put(new Long(formId), new Long(filledId));
			}
		}
	}

	/**
	 * Returns true only when the form id is in the map with filled id 0. A form that was never
	 * added returns false, just as one with a positive filled id does.
	 */
	public boolean isEmptyFilledForm(long formId){
		if(formFilledIdMap != null){
			Long formIdObj = new Long(formId);
			Long homeFilledIdObj = (Long)formFilledIdMap.get(formIdObj);
			if((homeFilledIdObj != null) && (homeFilledIdObj.longValue() == 0)){
				return(true);
			}
		}
		return(false);
	}

	public boolean isNewCustomer() {
		// A customer counts as new when its id is zero or negative, or when it is at or above this
		// fixed upper bound.
		return((getCustomerId() <= 0) || (getCustomerId() >= 9223372034707292160L));
	}

	/**
	 * Returns true as soon as any entry has a filled id above 0. An empty map, or one holding only
	 * zero or negative values, returns false.
	 */
	public boolean hasFilledForm(){
		if(formFilledIdMap != null){
			Enumeration enu = formFilledIdMap.keys();
			if(enu != null){
				while(enu.hasMoreElements()){
					Long formId = (Long)enu.nextElement();
					Long filledId = (Long)formFilledIdMap.get(formId);
					if(filledId > 0){
						return(true);
					}
				}
			}
		}
		return(false);
	}

	/**
	 * Fields that have a default are always written: the id, type, status type, credit figures,
	 * store, price list and sales tax. String fields and nested objects are written only when
	 * non-null, and strings go through JSONObject.quote so that quotes and control characters are
	 * escaped.
	 */
	public String toJson(){
		StringBuffer buffer = new StringBuffer();
		if(customerId == 0){
			buffer.append("");
		}
		String openBrace = "{";
		String separator = ",";
		buffer.append(openBrace);
		buffer.append("\"customerId\":").append(customerId);

		if(companyName != null){
			buffer.append(separator).append("\"companyName\":").append(JSONObject.quote(companyName));
		}
		buffer.append(separator).append("\"customerTypeId\":").append(customerTypeId);
		buffer.append(separator).append("\"customerStatusTypeId\":").append(customerStatusTypeId);
		buffer.append(separator).append("\"maxCreditLimit\":").append(maxCreditLimit);
		buffer.append(separator).append("\"creditBalance\":").append(creditBalance);
		buffer.append(separator).append("\"storeId\":").append(storeId);
		buffer.append(separator).append("\"priceListId\":").append(priceListId);
		buffer.append(separator).append("\"salesTax\":").append(salesTax);

		if(specialNotes != null){
			buffer.append(separator).append("\"specialNotes\":").append(JSONObject.quote(specialNotes));
		}
		if(customerStatusName != null){
			buffer.append(separator).append("\"customerStatusName\":").append(JSONObject.quote(customerStatusName));
		}
		if(assingedUser != null){
			buffer.append(separator).append("\"assingedUser\":").append(JSONObject.quote(assingedUser));
		}

		if(contact != null){
			buffer.append(separator).append("\"contact\":").append(contact.toJson());
		}
		if(address != null){
			buffer.append(separator).append("\"address\":").append(address.toJson());
		}
		if(activeNote != null){
			buffer.append(separator).append("\"activeNote\":").append(activeNote.toJson());
		}
		if(activeActivity != null){
			buffer.append(separator).append("\"activeActivity\":").append(activeActivity.toJson());
		}
		if(previousActivity != null){
			buffer.append(separator).append("\"previousActivity\":").append(previousActivity.toJson());
		}
		if(geoTag != null){
			buffer.append(separator).append("\"geoTag\":").append(geoTag.toJson());
		}
		// The map is written as an array of key/value pairs, because JSON object keys must be
		// strings. For example, {5→12, 7→0} becomes [{"key":5,"value":12},{"key":7,"value":0}],
		// with the pairs in whatever order the Hashtable enumerates them.
		buffer.append(separator).append("\"formFilledIdMap\":[");
		Enumeration enu = formFilledIdMap.keys();
		int sz = formFilledIdMap.size();
		int nmap = 0;
		if(enu != null){
			while(enu.hasMoreElements()){
				Long formId = (Long)enu.nextElement();
				Long filledId = (Long)formFilledIdMap.get(formId);
				buffer.append("{\"key\":").append(formId);
				buffer.append(separator).append("\"value\":").append(filledId);
				buffer.append("}");
				// A separator is added after every element except the last. For three entries,
				// nmap takes the values 0, 1 and 2, and only 0 and 1 satisfy nmap < 2.
				if(nmap < sz-1){
					buffer.append(separator);
				}
				nmap++;
			}
		}
		buffer.append("]");
		buffer.append(separator).append("\"defaultFilledFormList\":[");
		// A null list is still written as an empty array, so the key is always present for
		// fromJson.
		if(defaultFilledFormList != null){
			nmap = 0;
			sz = defaultFilledFormList.size();
			for(int i=0; i<sz; i++){
				FilledFormDTO filledFormDTO = (FilledFormDTO)defaultFilledFormList.elementAt(i);
				buffer.append(filledFormDTO.toJson());
				if(nmap < sz-1){
					buffer.append(separator);
				}
				nmap++;
			}
		}
		buffer.append("]");
		buffer.append(separator).append("\"addressList\":[");
		if(addressList != null){
			nmap = 0;
			sz = addressList.size();
			for(int i=0; i<sz; i++){
				AddressDTO addressDTO = (AddressDTO)addressList.elementAt(i);
				buffer.append(addressDTO.toJson());
				if(nmap < sz-1){
					buffer.append(separator);
				}
				nmap++;
			}
		}
		buffer.append("]");
		buffer.append(separator).append("\"contactList\":[");
		if(contactList != null){
			nmap = 0;
			sz = contactList.size();
			for(int i=0; i<sz; i++){
				ContactDTO contactDTO = (ContactDTO)contactList.elementAt(i);
				buffer.append(contactDTO.toJson());
				if(nmap < sz-1){
					buffer.append(separator);
				}
				nmap++;
			}
		}

		buffer.append("]");
		buffer.append("}");
		return(buffer.toString());
	}

	/**
	 * Null or empty text is ignored. Text that cannot be parsed is dropped silently, so the object
	 * keeps the field values it had before the call.
	 */
	public void fromJson(String jsonStr) {
		if(jsonStr != null && jsonStr.length() > 0){
			try{
				JSONObject jobj = new JSONObject(jsonStr);
				fromJson(jobj);
			}catch (JSONException e) {

			}
		}
	}

	@Override
	public void fromJson(JSONObject obj) {
		try{
			if(obj != null){
				if(!obj.isNull("customerId")){
					setCustomerId(obj.getLong("customerId"));
				}
				if(!obj.isNull("companyName")){
					setCompanyName(obj.getString("companyName"));
				}
				if(!obj.isNull("customerTypeId")){
					setCustomerTypeId(obj.getInt("customerTypeId"));
				}
				if(!obj.isNull("customerStatusTypeId")){
					setCustomerStatusTypeId(obj.getLong("customerStatusTypeId"));
				}
				if(!obj.isNull("customerStatusName")){
					setCustomerStatusName(obj.getString("customerStatusName"));
				}
				if(!obj.isNull("assingedUser")){
					setAssingedUser(obj.getString("assingedUser"));
				}
				if(!obj.isNull("creditBalance")){
					creditBalance = obj.getDouble("creditBalance");
				}

				if(!obj.isNull("salesTax")){
					salesTax = obj.getDouble("salesTax");
				}
				if(!obj.isNull("maxCreditLimit")){
					maxCreditLimit = obj.getDouble("maxCreditLimit");
				}
				if(!obj.isNull("storeId")){
					storeId = obj.getLong("storeId");
				}
				if(!obj.isNull("externalId")){
					externalId = obj.getString("externalId");
				}
				if(!obj.isNull("priceListId")){
					priceListId = obj.getLong("priceListId");
				}

				if(!obj.isNull("prospect")){
					prospect = obj.getBoolean("prospect");
				}
				if(!obj.isNull("specialNotes")){
					specialNotes = obj.getString("specialNotes");
				}

				// Each nested object is built new and replaces the previous one only when the key
				// holds an object. An absent key keeps the old reference.
				if(!obj.isNull("contact")){
					ContactDTO contactDTO = new ContactDTO();
					JSONObject subObj = obj.getJSONObject("contact");
					if(subObj != null){
						contactDTO.fromJson(subObj);
						setContact(contactDTO);
					}
				}

				if(!obj.isNull("address")){
					AddressDTO addressDTO = new AddressDTO();
					JSONObject subObj = obj.getJSONObject("address");
					if(subObj != null){
						addressDTO.fromJson(subObj);
						setAddress(addressDTO);
					}
				}
				if(!obj.isNull("activeNote")){
					NotesDTO notesDTO = new NotesDTO();
					JSONObject subObj = obj.getJSONObject("activeNote");
					if(subObj != null){
						notesDTO.fromJson(subObj);
						setActiveNote(notesDTO);
					}
				}
				// geoTag is inherited, and it is replaced by a new instance before its sub-object
				// is read.
				if(!obj.isNull("geoTag")){
					geoTag = new GeoTagDTO();
					JSONObject subObj = obj.getJSONObject("geoTag");
					if(subObj != null){
						geoTag.fromJson(subObj);
					}
				}
				if(!obj.isNull("activeActivity")){
					ActivityDTO activityDTO = new ActivityDTO();
					JSONObject subObj = obj.getJSONObject("activeActivity");
					if(subObj != null){
						activityDTO.fromJson(subObj);
						setActiveActivity(activityDTO);
					}
				}

				if(!obj.isNull("previousActivity")){
					ActivityDTO activityDTO = new ActivityDTO();
					JSONObject subObj = obj.getJSONObject("previousActivity");
					if(subObj != null){
						activityDTO.fromJson(subObj);
						setPreviousActivity(activityDTO);
					}
				}

				Vector formIdList = new Vector();
				if(!obj.isNull("formFilledIdMap")){
					JSONArray formIdListAr = obj.getJSONArray("formFilledIdMap");
					if(formIdListAr != null){
						for(int i=0; i<formIdListAr.length(); i++){
							JSONObject fidObj = formIdListAr.getJSONObject(i);
							if(fidObj != null){
								long key = 0L;
								if(!fidObj.isNull("key")){
									key = fidObj.getLong("key");
								}
								long value = 0L;
								if(!fidObj.isNull("value")){
									value = fidObj.getLong("value");
								}
								// Entries are merged into the existing map through addFormFilledId
								// rather than replacing it. Keys of zero or below, including a
								// pair with no "key", are therefore dropped, and a pair with no
								// "value" is stored as an empty form.
								addFormFilledId(key, value);
							}
						}
					}
				}
				// Unlike the scalar fields, the three lists are always replaced by new Vectors
				// when a non-null object is parsed. An absent key therefore clears the list
				// instead of keeping the old one.
				defaultFilledFormList = new Vector();
				if(!obj.isNull("defaultFilledFormList")){
					JSONArray filledFormListAr = obj.getJSONArray("defaultFilledFormList");
					if(filledFormListAr != null){
						for(int i=0; i<filledFormListAr.length(); i++){
							JSONObject filledFormObj = filledFormListAr.getJSONObject(i);
							if(filledFormObj != null){
								FilledFormDTO filledFormDTO = new FilledFormDTO();
								filledFormDTO.fromJson(filledFormObj);
								defaultFilledFormList.add(filledFormDTO);
							}
						}
					}
				}

				addressList = new Vector();
				if(!obj.isNull("addressList")){
					JSONArray addressListAr = obj.getJSONArray("addressList");
					if(addressListAr != null){
						for(int i=0; i<addressListAr.length(); i++){
							JSONObject addressListObj = addressListAr.getJSONObject(i);
							if(addressListObj != null){
								AddressDTO addressDTO = new AddressDTO();
								addressDTO.fromJson(addressListObj);
								addressList.add(addressDTO);
							}
						}
					}
				}

				contactList = new Vector();
				if(!obj.isNull("contactList")){
					JSONArray contactListAr = obj.getJSONArray("contactList");
					if(contactListAr != null){
						for(int i=0; i<contactListAr.length(); i++){
							JSONObject contactListObj = contactListAr.getJSONObject(i);
							if(contactListObj != null){
								ContactDTO contactDTO = new ContactDTO();
								contactDTO.fromJson(contactListObj);
								contactList.add(contactDTO);
							}
						}
					}
				}
			}
		}catch(JSONException e){

		}
	}

	public Vector getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	public void setDefaultFilledFormList(Vector defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}

	public ActivityDTO getPreviousActivity() {
		return previousActivity;
	}

	public void setPreviousActivity(ActivityDTO previousActivity) {
		this.previousActivity = previousActivity;
	}

	public double getMaxCreditLimit() {
		return maxCreditLimit;
	}

	public void setMaxCreditLimit(double maxCreditLimit) {
		this.maxCreditLimit = maxCreditLimit;
	}

	public double getCreditBalance() {
		return creditBalance;
	}

	public void setCreditBalance(double creditBalance) {
		this.creditBalance = creditBalance;
	}

	public long getStoreId() {
		return storeId;
	}

	public void setStoreId(long storeId) {
		this.storeId = storeId;
	}

	public long getPriceListId() {
		return priceListId;
	}

	public void setPriceListId(long priceListId) {
		this.priceListId = priceListId;
	}

	public String getExternalId() {
		return externalId;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}
}
