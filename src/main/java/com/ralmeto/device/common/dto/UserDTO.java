/*
 * Holds one user's profile, reporting line, user type, and current project and crew assignment,
 * along with two lists of nested records: filled forms and maintenance services. Data comes in as
 * JSON text or a JSONObject through fromJson. That method copies each present, non-null key into
 * its field and builds the nested lists by passing each array element to FilledFormDTO or
 * EntityMaintenanceDTO. Data goes out through toJson, which lets Gson serialize the fields by
 * reflection. Identity in equals and hashCode is the id alone, and toString shows the name.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDTO  extends BaseDTO{
	private long id;
	private String name;
	/**
	 * Starts true, so a new user counts as assignable, and it stays so after fromJson unless the
	 * JSON has a non-null assignable key.
	 */
	private boolean assignable = true;
	private String email;
	private String lastName;
	private String firstName;
	private String phoneNumber;
	private boolean contractor;
	private String companyName;
	private String comments;
	private String externalId;
	private long userProfileImageId;
	private long userHeroImageId;
	private AddressDTO address;
	private long userTypeId;
	private String userTypeName;
	
	private long reportsTo;
	private String reportsToName;
	private String jobTitle;
	
	/**
	 * Raw Vector of FilledFormDTO objects built by fromJson; it is protected, so subclasses can
	 * read and replace it directly.
	 */
	protected Vector defaultFilledFormList;
	/**
	 * Raw Vector of EntityMaintenanceDTO objects; it stays null until fromJson gets past the
	 * scalar keys or the setter is called.
	 */
	private Vector maintenanceServiceList;
	

	private long projectId;
	private String projectName;
	private long projectLeaderId;
	private String projectLeaderName;
	private long projectCrewId;
	private long projectCrewLeaderId;
	private String projectCrewName;
	private String projectCrewLeaderName;
	
	
	
	public long getProjectId() {
		return projectId;
	}
	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public long getProjectLeaderId() {
		return projectLeaderId;
	}
	public void setProjectLeaderId(long projectLeaderId) {
		this.projectLeaderId = projectLeaderId;
	}
	public String getProjectLeaderName() {
		return projectLeaderName;
	}
	public void setProjectLeaderName(String projectLeaderName) {
		this.projectLeaderName = projectLeaderName;
	}
	public long getProjectCrewLeaderId() {
		return projectCrewLeaderId;
	}
	public void setProjectCrewLeaderId(long projectCrewLeaderId) {
		this.projectCrewLeaderId = projectCrewLeaderId;
	}
	public String getProjectCrewLeaderName() {
		return projectCrewLeaderName;
	}
	public void setProjectCrewLeaderName(String projectCrewLeaderName) {
		this.projectCrewLeaderName = projectCrewLeaderName;
	}
	public long getProjectCrewId() {
		return projectCrewId;
	}
	public void setProjectCrewId(long projectCrewId) {
		this.projectCrewId = projectCrewId;
	}
	public String getProjectCrewName() {
		return projectCrewName;
	}
	public void setProjectCrewName(String projectCrewName) {
		this.projectCrewName = projectCrewName;
	}
	public AddressDTO getAddress() {
		return address;
	}
	public void setAddress(AddressDTO address) {
		this.address = address;
	}
	public UserDTO() {
		super();
	}
	
	/**
	 * Sets only id and name; every other field keeps its default, so assignable is true and both
	 * lists stay null.
	 */
	public UserDTO(long id, String name) {
		super();
		this.id = id;
		this.name = name;
	}
	public boolean isAssignable() {
		return assignable;
	}

	public void setAssignable(boolean assignable) {
		this.assignable = assignable;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public long getUserTypeId() {
		return userTypeId;
	}
	public void setUserTypeId(long userTypeId) {
		this.userTypeId = userTypeId;
	}
	public String getUserTypeName() {
		return userTypeName;
	}
	public void setUserTypeName(String userTypeName) {
		this.userTypeName = userTypeName;
	}
	/**
	 * Returns just the name, which is null until a name is set.
	 */
	public String toString() {
		return name;
	}
	/**
	 * Two users are equal whenever their ids match, whatever the other fields hold: id 7 named A
	 * equals id 7 named B. Null and objects that are not UserDTO instances are unequal.
	 */
	public boolean equals(Object o) {
		if ( o == null || !(o instanceof UserDTO) )
			return false;
		else {
			UserDTO obj = (UserDTO)o;
			if ( obj.id == id )
				return true;
			else
				return false;
		}
	}
	/**
	 * Narrows the id to int, keeping its low 32 bits, so ids 1 and 4294967297 both hash to 1;
	 * equal ids still give equal hashes, matching equals.
	 */
	public int hashCode() {
		return (int)id;
	}

	/**
	 * Null or empty text returns at once. Text that is not a valid JSON object is caught and
	 * ignored. In both cases every field keeps its value.
	 */
	public void fromJson(String jsonResult) {
		if ( jsonResult == null || jsonResult.length() <= 0 )
			return;
		
		try{			JSONObject res = new JSONObject(jsonResult);
			fromJson(res);
		} catch(JSONException exception){
		}
	}

	/**
	 * Each key is read only if it is present and not JSON null, so missing keys keep the current
	 * value and partial JSON updates the object in place. The first JSONException, such as a
	 * non-numeric id, ends the method: earlier fields are already set, and later ones, lists
	 * included, are untouched. No key here sets userHeroImageId or address.
	 */
	public void fromJson(JSONObject res) {
		if ( res == null )
			return;	
		try{
			if ( !res.isNull("id") )
				this.id = res.getLong("id");
			if ( !res.isNull("name") )
				this.name = res.getString("name");
			if ( !res.isNull("assignable") )
				this.assignable = res.getBoolean("assignable");
			if ( !res.isNull("email") )
				this.email = res.getString("email");
			if ( !res.isNull("lastName") )
				this.lastName = res.getString("lastName");
			if ( !res.isNull("firstName") )
				this.firstName = res.getString("firstName");
			if ( !res.isNull("phoneNumber") )
				this.phoneNumber = res.getString("phoneNumber");
			if ( !res.isNull("contractor") )
				this.contractor = res.getBoolean("contractor");
			if ( !res.isNull("companyName") )
				this.companyName = res.getString("companyName");
			if ( !res.isNull("comments") )
				this.comments = res.getString("comments");
			if ( !res.isNull("externalId") )
				this.externalId = res.getString("externalId");
			if ( !res.isNull("userProfileImageId") )
				this.userProfileImageId = res.getLong("userProfileImageId");
			if ( !res.isNull("reportsTo") )
				this.reportsTo = res.getLong("reportsTo");
			if ( !res.isNull("reportsToName") )
				this.reportsToName = res.getString("reportsToName");
			if ( !res.isNull("jobTitle") )
				this.jobTitle = res.getString("jobTitle");
			if ( !res.isNull("projectId") )
				this.projectId = res.getLong("projectId");
			if ( !res.isNull("projectName") )
				this.projectName = res.getString("projectName");
			if ( !res.isNull("projectLeaderId") )
				this.projectLeaderId = res.getLong("projectLeaderId");
			if ( !res.isNull("projectLeaderName") )
				this.projectLeaderName = res.getString("projectLeaderName");
			if ( !res.isNull("projectCrewId") )
				this.projectCrewId = res.getLong("projectCrewId");
			if ( !res.isNull("projectCrewName") )
				this.projectCrewName = res.getString("projectCrewName");
			if ( !res.isNull("projectCrewLeaderId") )
				this.projectCrewLeaderId = res.getLong("projectCrewLeaderId");
			if ( !res.isNull("projectCrewLeaderName") )
				this.projectCrewLeaderName = res.getString("projectCrewLeaderName");
			
			if ( !res.isNull("userTypeId") )
				this.userTypeId = res.getLong("userTypeId");
			if ( !res.isNull("userTypeName") )
				this.userTypeName = res.getString("userTypeName");

			// Replaced on every call that gets this far, so JSON without defaultFilledFormList
			// leaves an empty Vector rather than the previous entries.
			defaultFilledFormList = new Vector();
			if ( !res.isNull("defaultFilledFormList") ){
				JSONArray jFilledForms = res.getJSONArray("defaultFilledFormList");
				if ( jFilledForms != null ){
					for (int i = 0; i < jFilledForms.length(); i++) {
						// An element that is not a JSON object throws, which ends this loop and
						// the rest of the method. The list keeps the forms added before it, and
						// maintenanceServiceList is not rebuilt.
						JSONObject jFilledForm = jFilledForms.getJSONObject(i);
						if (jFilledForm != null ){
							FilledFormDTO ffDTO = new FilledFormDTO();
							ffDTO.fromJson(jFilledForm);
							defaultFilledFormList.add(ffDTO);
						}
					}
				}
			}

			// Rebuilt the same way, with EntityMaintenanceDTO.fromJson applied to each array
			// element.
			maintenanceServiceList = new Vector();
			if ( !res.isNull("maintenanceServiceList") ){
				JSONArray jMaintenanceDTOs = res.getJSONArray("maintenanceServiceList");
				if ( jMaintenanceDTOs != null ){
					for (int i = 0; i < jMaintenanceDTOs.length(); i++) {
						JSONObject jMaintenanceDTO = jMaintenanceDTOs.getJSONObject(i);
						if (jMaintenanceDTO != null ){
							EntityMaintenanceDTO mDTO = new EntityMaintenanceDTO();
							mDTO.fromJson(jMaintenanceDTO);
							maintenanceServiceList.add(mDTO);
						}
					}
				}
			}
			
		} catch(JSONException exception){
		}
	}
	
	/**
	 * Gson writes every non-static, non-transient field, nested DTOs and Vector contents included,
	 * and leaves null fields out by default. The output can therefore hold values, such as
	 * userHeroImageId, that fromJson does not read back.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}
	
	
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	
	public boolean isContractor() {
		return contractor;
	}
	public void setContractor(boolean contractor) {
		this.contractor = contractor;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getExternalId() {
		return externalId;
	}
	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}
	public long getUserProfileImageId() {
		return userProfileImageId;
	}
	public void setUserProfileImageId(long userProfileImageId) {
		this.userProfileImageId = userProfileImageId;
	}
	public long getUserHeroImageId() {
		return userHeroImageId;
	}
	public void setUserHeroImageId(long userHeroImageId) {
		this.userHeroImageId = userHeroImageId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	/**
	 * Returns the Vector this object holds, not a copy, so adding to it changes the DTO.
	 */
	public Vector getDefaultFilledFormList() {
		return defaultFilledFormList;
	}
	public void setDefaultFilledFormList(Vector defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}
	public String getJobTitle() {
		return jobTitle;
	}
	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}
	public String getReportsToName() {
		return reportsToName;
	}
	public void setReportsToName(String reportsToName) {
		this.reportsToName = reportsToName;
	}
	public long getReportsTo() {
		return reportsTo;
	}
	public void setReportsTo(long reportsTo) {
		this.reportsTo = reportsTo;
	}

	public Vector getMaintenanceServiceList() {
		return maintenanceServiceList;
	}
	public void setMaintenanceServiceList(Vector maintenanceServiceList) {
		this.maintenanceServiceList = maintenanceServiceList;
	}
	
	
}
