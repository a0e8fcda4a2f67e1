/*
 * Holds one project's data as a mutable bean and moves it to and from JSON. fromJson(String)
 * parses the text and hands the object to fromJson(JSONObject). That method copies scalar keys
 * into fields and rebuilds each nested list by creating a child DTO per array element, which then
 * parses its own object. toJson goes the other way through Gson reflection over the fields.
 * Getters and setters share the same object references with callers, and getHashCodeForId derives
 * a number from name and externalId only.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDTO extends BaseDTO {
    /**
     * customerId and customerName change only through their setters; fromJson reads no key for
     * them, so parsing leaves them as they were.
     */
    private long customerId;
    private String customerName;
    private long projectId;
    private String name;
    private String externalId;
    private String customStatus;
    private long customStatusId;
    private long categoryId;
    private String categoryName;
    /**
     * primaryAddressId and address, like primaryContactId and contact, are filled independently:
     * fromJson reads each id from its own key and builds the object from a nested one, and nothing
     * here checks that the two agree.
     */
    private long primaryAddressId;
    private AddressDTO address;
    private long primaryContactId;
    private ContactDTO contact;
    /**
     * Raw Vector: fromJson fills it with NotesDTO objects, but setNoteList accepts a Vector
     * holding any element type.
     */
    private Vector noteList;
    private long createdBy;
    /**
     * Unlike createdBy, createdDate is not read by fromJson, so it only changes through
     * setCreatedDate.
     */
    private long createdDate;
    /**
     * fromJson rebuilds these three as vectors of FilledFormDTO, EntityActionDTO and
     * ProjectCrewDTO respectively; being protected, they can also be reached directly by
     * subclasses and by classes in this package.
     */
    protected Vector defaultFilledFormList;
    protected Vector entityActionList;
    protected Vector crewList;
    private long projectLeaderId;
    private String projectLeaderName;
    private String projectCrewName;
    private long projectCrewId;
    private String projectCrewLeaderName;
    private long projectCrewLeaderId;

    /**
     * serviceManagerList, unassignedUserList and unassignedAssetList all receive IdNameDTO
     * elements when parsed.
     */
    protected Vector serviceManagerList;

    protected Vector unassignedUserList;
    protected Vector unassignedAssetList;

    // GETTERS

    public String getName() {
        return name;
    }

    public String getExternalId() {
        return externalId;
    }

    public String getCustomStatus() {
        return customStatus;
    }

    public long getCustomStatusId() {
        return customStatusId;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public long getPrimaryAddressId() {
        return primaryAddressId;
    }

    public AddressDTO getAddress() {
        return address;
    }

    public ContactDTO getContact() {
        return contact;
    }

    // SETTERS

    public void setName(String name) {
        this.name = name;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }

    public void setCustomStatus(String customStatus) {
        this.customStatus = customStatus;
    }

    public void setCustomStatusId(long customStatusId) {
        this.customStatusId = customStatusId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setPrimaryAddressId(long primaryAddressId) {
        this.primaryAddressId = primaryAddressId;
    }

    public void setAddress(AddressDTO address) {
        this.address = address;
    }

    public void setContact(ContactDTO contact) {
        this.contact = contact;
    }

    public long getPrimaryContactId() {
        return primaryContactId;
    }

    /**
     * Returns the stored Vector itself, so changes a caller makes to it show up in this DTO and in
     * a later toJson.
     */
    public Vector getNoteList() {
        return noteList;
    }

    public Vector getDefaultFilledFormList() {
        return defaultFilledFormList;
    }

    public void setPrimaryContactId(long primaryContactId) {
        this.primaryContactId = primaryContactId;
    }

    public void setNoteList(Vector noteList) {
        this.noteList = noteList;
    }

    public void setDefaultFilledFormList(Vector defaultFilledFormList) {
        this.defaultFilledFormList = defaultFilledFormList;
    }

    public Vector getEntityActionList() {
        return entityActionList;
    }

    public void setEntityActionList(Vector entityActionList) {
        this.entityActionList = entityActionList;
    }

    public long getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(long createdBy) {
        this.createdBy = createdBy;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public Vector getCrewList() {
        return crewList;
    }

    public void setCrewList(Vector crewList) {
        this.crewList = crewList;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public Vector getUnassignedUserList() {
        return unassignedUserList;
    }

    public void setUnassignedUserList(Vector unassignedUserList) {
        this.unassignedUserList = unassignedUserList;
    }

    public Vector getUnassignedAssetList() {
        return unassignedAssetList;
    }

    public void setUnassignedAssetList(Vector unassignedAssetList) {
        this.unassignedAssetList = unassignedAssetList;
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

    public String getProjectCrewName() {
        return projectCrewName;
    }

    public void setProjectCrewName(String projectCrewName) {
        this.projectCrewName = projectCrewName;
    }

    public long getProjectCrewId() {
        return projectCrewId;
    }

    public void setProjectCrewId(long projectCrewId) {
        this.projectCrewId = projectCrewId;
    }

    public String getProjectCrewLeaderName() {
        return projectCrewLeaderName;
    }

    public void setProjectCrewLeaderName(String projectCrewLeaderName) {
        this.projectCrewLeaderName = projectCrewLeaderName;
    }

    public long getProjectCrewLeaderId() {
        return projectCrewLeaderId;
    }

    public void setProjectCrewLeaderId(long projectCrewLeaderId) {
        this.projectCrewLeaderId = projectCrewLeaderId;
    }

    public Vector getServiceManagerList() {
        return serviceManagerList;
    }

    public void setServiceManagerList(Vector serviceManagerList) {
        this.serviceManagerList = serviceManagerList;
    }

    public ProjectDTO copy(){
        ProjectDTO copy = new ProjectDTO();
        return copy;
    }

    /**
     * Gson serializes by reflection over the fields of this class and of BaseDTO, writing each
     * under its field name; fields that are null, such as an unset address, are left out by Gson's
     * default settings.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public void fromJson(JSONObject res) {
        // A null object is ignored and every field keeps its value.
        if (res == null) {
            return;
        }
        // If any getter throws a JSONException, for example when a key holds text where a number
        // is expected, parsing stops at that key. Fields assigned earlier keep their new values,
        // later ones keep their old values, and the exception goes no further.
        try {
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // leaves the current value in place rather than resetting it to zero or null.
            if (!res.isNull("projectId")) {
                projectId = res.getLong("projectId");
            }
            if (!res.isNull("name")) {
                name = res.getString("name");
            }
            if (!res.isNull("externalId")) {
                externalId = res.getString("externalId");
            }
            if (!res.isNull("customStatus")) {
                customStatus = res.getString("customStatus");
            }
            if (!res.isNull("customStatusId")) {
                customStatusId = res.getLong("customStatusId");
            }
            if (!res.isNull("categoryName")) {
                categoryName = res.getString("categoryName");
            }
            if (!res.isNull("categoryId")) {
                categoryId = res.getLong("categoryId");
            }
            if (!res.isNull("primaryAddressId")) {
                primaryAddressId = res.getLong("primaryAddressId");
            }
            if (!res.isNull("primaryContactId")) {
                primaryContactId = res.getLong("primaryContactId");
            }
            if (!res.isNull("createdBy")) {
                createdBy = res.getLong("createdBy");
            }
            if (!res.isNull("projectLeaderId")) {
                projectLeaderId = res.getLong("projectLeaderId");
            }
            if (!res.isNull("projectLeaderName")) {
                projectLeaderName = res.getString("projectLeaderName");
            }
            if (!res.isNull("projectCrewLeaderName")) {
                projectCrewLeaderName = res.getString("projectCrewLeaderName");
            }
            if (!res.isNull("projectCrewLeaderId")) {
                projectCrewLeaderId = res.getLong("projectCrewLeaderId");
            }
            if (!res.isNull("projectCrewId")) {
                projectCrewId = res.getLong("projectCrewId");
            }
            if (!res.isNull("projectCrewName")) {
                projectCrewName = res.getString("projectCrewName"); 
            }
            // A present address always replaces the old AddressDTO with a fresh one; a missing or
            // null key keeps the previous address object.
            if (!res.isNull("address")) {
                JSONObject addObj = res.getJSONObject("address");
                if (addObj != null) {
                    address = new AddressDTO();
                    address.fromJson(addObj);
                }
            }
            // The ContactDTO is built before the nested object is read, but setContact runs only
            // after that object has been parsed into it.
            if (!res.isNull("contact")) {
                ContactDTO dto = new ContactDTO();
                JSONObject contactObj = res.getJSONObject("contact");
                if (contactObj != null) {
                    dto.fromJson(contactObj);
                    setContact(dto);
                }
            }
            // Unlike the scalar fields, each list is replaced with a new empty Vector before its
            // key is checked, so a response without noteList clears earlier notes. Example: a DTO
            // holding three notes parsed against {"name":"x"} ends with name "x" and a noteList of
            // size 0.
            noteList = new Vector();
            if (!res.isNull("noteList")) {
                JSONArray ja = res.getJSONArray("noteList");
                if (ja != null) {
                    int len = ja.length();
                    // Elements are appended in array order, one DTO per element.
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObj = ja.getJSONObject(i);
                        if (jsonObj != null) {
                            NotesDTO note = new NotesDTO();
                            note.fromJson(jsonObj);
                            noteList.add(note);
                        }
                    }
                }
            }
            // The same pattern applies here, with each crewList element becoming a ProjectCrewDTO.
            crewList = new Vector();
            if (!res.isNull("crewList")) {
                JSONArray ja = res.getJSONArray("crewList");
                if (ja != null) {
                    int len = ja.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObj = ja.getJSONObject(i);
                        if (jsonObj != null) {
                            ProjectCrewDTO dto = new ProjectCrewDTO();
                            dto.fromJson(jsonObj);
                            crewList.add(dto);
                        }
                    }
                }
            }
            // The three IdNameDTO lists that follow are parsed the same way and differ only in
            // their key and target field.
            unassignedUserList = new Vector();
            if (!res.isNull("unassignedUserList")) {
                JSONArray ja = res.getJSONArray("unassignedUserList");
                if (ja != null) {
                    int len = ja.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObj = ja.getJSONObject(i);
                        if (jsonObj != null) {
                            IdNameDTO dto = new IdNameDTO();
                            dto.fromJson(jsonObj);
                            unassignedUserList.add(dto);
                        }
                    }
                }
            }
            serviceManagerList = new Vector();
            if (!res.isNull("serviceManagerList")) {
                JSONArray ja = res.getJSONArray("serviceManagerList");
                if (ja != null) {
                    int len = ja.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObj = ja.getJSONObject(i);
                        if (jsonObj != null) {
                            IdNameDTO dto = new IdNameDTO();
                            dto.fromJson(jsonObj);
                            serviceManagerList.add(dto);
                        }
                    }
                }
            }
            unassignedAssetList = new Vector();
            if (!res.isNull("unassignedAssetList")) {
                JSONArray ja = res.getJSONArray("unassignedAssetList");
                if (ja != null) {
                    int len = ja.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObj = ja.getJSONObject(i);
                        if (jsonObj != null) {
                            IdNameDTO dto = new IdNameDTO();
                            dto.fromJson(jsonObj);
                            unassignedAssetList.add(dto);
                        }
                    }
                }
            }
            entityActionList = new Vector();
            if (!res.isNull("entityActionList")) {
                JSONArray ja = res.getJSONArray("entityActionList");
                if (ja != null) {
                    int len = ja.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObj = ja.getJSONObject(i);
                        if (jsonObj != null) {
                            EntityActionDTO obj = new EntityActionDTO();
                            obj.fromJson(jsonObj);
                            entityActionList.add(obj);
                        }
                    }
                }
            }
            // This list is handled last, so an exception in any earlier step leaves it with its
            // previous contents, because it has not yet been reset.
            defaultFilledFormList = new Vector();
            if (!res.isNull("defaultFilledFormList")) {
                JSONArray ja = res.getJSONArray("defaultFilledFormList");
                if (ja != null) {
                    int len = ja.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject jsonObj = ja.getJSONObject(i);
                        if (jsonObj != null) {
                            FilledFormDTO obj = new FilledFormDTO();
                            obj.fromJson(jsonObj);
                            defaultFilledFormList.add(obj);
                        }
                    }
                }
            }
        } catch (JSONException jsone) {
        }
    }

    /**
     * Parses the text into a JSONObject and delegates. Null or empty text returns at once, and
     * text that is not a valid JSON object is dropped before any field changes.
     */
    public void fromJson(String response) {
        if (response == null || response.length() <= 0) {
            return;
        }
        try {
            JSONObject res = new JSONObject(response);
            fromJson(res);
        } catch (JSONException jsone) {
        }
    }

    /**
     * Adds the hashes of name and externalId with weights 5 and 7, skipping a null part, so
     * projects with equal name and externalId get the same number whatever their projectId.
     * Example: name "a" (hash 97) and externalId "b" (hash 98) give 485 + 686 = 1171; with both
     * null the result is 0. Int overflow wraps without error.
     */
    public int getHashCodeForId(){
        int result = 0;
        if (name != null) {
            result += name.hashCode()*5;
        }
        if (externalId != null) {
            result += externalId.hashCode()*7;
        }
        return result;
    }
}
