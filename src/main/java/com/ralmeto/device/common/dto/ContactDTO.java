package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A customer or entity contact with its phone numbers. toJson writes the fields through Gson under
 * their Java names, as the DTOs that hold a contact do, and fromJson reads those names back.
 */
public class ContactDTO extends BaseDTO {

	private long contactId;
	private String firstName;
	private String lastName;
	private String title;
	private String email;
	private String phoneNumber;
	private String phoneExt;
	private String altPhoneNumber;
	private String altPhoneExt;
	private String workPhone;
	private String workPhoneExt;
	private String pin;
	private boolean enabled;
	private Date createdDate;

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getPhoneExt() {
		return phoneExt;
	}

	public void setPhoneExt(String phoneExt) {
		this.phoneExt = phoneExt;
	}

	public String getAltPhoneNumber() {
		return altPhoneNumber;
	}

	public void setAltPhoneNumber(String altPhoneNumber) {
		this.altPhoneNumber = altPhoneNumber;
	}

	public String getAltPhoneExt() {
		return altPhoneExt;
	}

	public void setAltPhoneExt(String altPhoneExt) {
		this.altPhoneExt = altPhoneExt;
	}

	public String getWorkPhone() {
		return workPhone;
	}

	public void setWorkPhone(String workPhone) {
		this.workPhone = workPhone;
	}

	public String getWorkPhoneExt() {
		return workPhoneExt;
	}

	public void setWorkPhoneExt(String workPhoneExt) {
		this.workPhoneExt = workPhoneExt;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	/**
	 * Missing or null keys keep their fields. createdDate is read in the form Gson writes a Date.
	 * A JSONException stops the remaining reads.
	 */
	@Override
	public void fromJson(JSONObject json) {
		if (json != null) {
			try {
				if (!json.isNull("contactId"))
					contactId = json.getLong("contactId");
				if (!json.isNull("firstName"))
					firstName = json.getString("firstName");
				if (!json.isNull("lastName"))
					lastName = json.getString("lastName");
				if (!json.isNull("title"))
					title = json.getString("title");
				if (!json.isNull("email"))
					email = json.getString("email");
				if (!json.isNull("phoneNumber"))
					phoneNumber = json.getString("phoneNumber");
				if (!json.isNull("phoneExt"))
					phoneExt = json.getString("phoneExt");
				if (!json.isNull("altPhoneNumber"))
					altPhoneNumber = json.getString("altPhoneNumber");
				if (!json.isNull("altPhoneExt"))
					altPhoneExt = json.getString("altPhoneExt");
				if (!json.isNull("workPhone"))
					workPhone = json.getString("workPhone");
				if (!json.isNull("workPhoneExt"))
					workPhoneExt = json.getString("workPhoneExt");
				if (!json.isNull("pin"))
					pin = json.getString("pin");
				if (!json.isNull("enabled"))
					enabled = json.getBoolean("enabled");
				if (!json.isNull("createdDate"))
					createdDate = new Gson().fromJson(JSONObject.quote(json.getString("createdDate")), Date.class);
			} catch (JSONException e) {
			}
		}
	}
}
