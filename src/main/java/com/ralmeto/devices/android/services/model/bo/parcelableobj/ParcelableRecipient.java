/*
 * Carries a user or group recipient across Android Parcel boundaries and answers field lookups for
 * prefilling through PreFilledObjectInterface. It is built from a UserDTO, which copies the scalar
 * fields, filled forms, maintenance entries and address. It can also be built from a GroupDTO,
 * which copies only id and name. The private Parcel constructor, reached through CREATOR, rebuilds
 * it from what writeToParcel produced. Both parcel methods share one fixed sequence: the scalars,
 * then two count-prefixed lists, then the address, so a new field must go into both at the same
 * position.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.EntityMaintenanceDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.GroupDTO;
import com.ralmeto.device.common.dto.UserDTO;
import com.ralmeto.devices.android.services.model.bo.PreFilledObjectInterface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ParcelableRecipient implements Parcelable, PreFilledObjectInterface {

    private long id;
    private String name;
    private int type;
    /**
     * Defaults to true, so a recipient from the no-argument constructor counts as assignable; the
     * GroupDTO constructor clears it and the UserDTO constructor takes the DTO's value.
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
    private long reportsTo;
    private String reportsToName;
    private String jobTitle;
    private long projectId;
    private String projectName;
    private long userTypeId;
    private String userTypeName;
    private long projectLeaderId;
    private String projectLeaderName;
    private long projectCrewId;
    private String projectCrewName;
    private long projectCrewLeaderId;
    private String projectCrewLeaderName;

    private ParcelableAddress address;

    /**
     * Values stored in type: the UserDTO constructor sets 1 and the GroupDTO constructor sets 2,
     * while setType accepts any int.
     */
    public static final int RECIPIENT_TYPE_USER = 1;
    public static final int RECIPIENT_TYPE_GROUP = 2;
    /**
     * Required by the Parcelable contract; Android finds it by this exact name and calls
     * createFromParcel to rebuild an instance through the private constructor.
     */
    public static final Parcelable.Creator<ParcelableRecipient> CREATOR = new Parcelable.Creator<ParcelableRecipient>() {

        public ParcelableRecipient createFromParcel(Parcel in) {
            return new ParcelableRecipient(in);
        }

        public ParcelableRecipient[] newArray(int size) {
            return new ParcelableRecipient[size];
        }
    };

    /**
     * Initialised empty so the parcel and UserDTO constructors can append straight away;
     * setDefaultFilledFormList can replace it with null, which writeToParcel and
     * getCustomFieldsFieldValue both tolerate.
     */
    protected List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
    /**
     * Follows the same pattern as the form list: it starts empty, is filled by the constructors,
     * and is written as a count followed by the entries.
     */
    private List<ParcelableEntityMaintenance> entityMaintenanceList = new ArrayList<ParcelableEntityMaintenance>();

    /**
     * Leaves every field at its Java default except assignable, which is true, and the two lists,
     * which are empty; callers fill it through setters.
     */
    public ParcelableRecipient() {

    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; a mismatch in order or type
     * shifts every later read and corrupts the object. Booleans come back true only when the
     * stored int is 1.
     */
    private ParcelableRecipient(Parcel in) {
        id = in.readLong();
        name = in.readString();
        type = in.readInt();
        assignable = in.readInt() == 1;
        email = in.readString();
        lastName = in.readString();
        firstName = in.readString();
        phoneNumber = in.readString();
        contractor = in.readInt() == 1;
        companyName = in.readString();
        comments = in.readString();
        externalId = in.readString();
        userProfileImageId = in.readLong();
        reportsTo = in.readLong();
        reportsToName = in.readString();
        jobTitle = in.readString();
        projectId = in.readLong();
        projectName = in.readString();
        userTypeId = in.readLong();
        userTypeName = in.readString();
        projectLeaderId = in.readLong();
        projectLeaderName = in.readString();
        projectCrewId = in.readLong();
        projectCrewName = in.readString();
        projectCrewLeaderId = in.readLong();
        projectCrewLeaderName = in.readString();
        // This is the count written by writeToParcel, where 0 stands for both an empty and a null
        // list, so a list that was null on the sending side arrives empty.
        int filledFormSize = in.readInt();

        if (filledFormSize > 0) {
            for (int i = 0; i < filledFormSize; i++) {
                // Each entry was written with writeParcelable, which records its class name, so
                // the matching class loader is passed to resolve it.
                defaultFilledFormList.add(
                        (ParcelableFilledForm) in.readParcelable(ParcelableFilledForm.class.getClassLoader()));
            }
        }

        // The same variable is reused for the maintenance list count, which follows the forms in
        // the parcel.
        filledFormSize = in.readInt();

        if (filledFormSize > 0) {
            for (int i = 0; i < filledFormSize; i++) {
                entityMaintenanceList.add(
                        (ParcelableEntityMaintenance) in.readParcelable(ParcelableEntityMaintenance.class.getClassLoader()));
            }
        }

        // Null when the sender had no address, since a null written with writeParcelable is read
        // back as null.
        address = (ParcelableAddress) in.readParcelable(ParcelableAddress.class.getClassLoader());
    }

    /**
     * Group recipients copy only id and name; every user-only field keeps its default (0, null or
     * false) and assignable is forced to false.
     */
    public ParcelableRecipient(GroupDTO groupDTO) {
        this.id = groupDTO.getId();
        this.name = groupDTO.getName();
        type = RECIPIENT_TYPE_GROUP;
        this.assignable = false;
    }

    /**
     * Copies every scalar field, then wraps each list element and the address in its Parcelable
     * counterpart; type is fixed to RECIPIENT_TYPE_USER.
     */
    public ParcelableRecipient(UserDTO dto) {

        this.id = dto.getId();
        this.name = dto.getName();
        type = RECIPIENT_TYPE_USER;
        this.assignable = dto.isAssignable();
        this.email = dto.getEmail();
        this.lastName = dto.getLastName();
        this.firstName = dto.getFirstName();
        this.phoneNumber = dto.getPhoneNumber();
        this.contractor = dto.isContractor();
        this.companyName = dto.getCompanyName();
        this.comments = dto.getComments();
        this.externalId = dto.getExternalId();
        this.userProfileImageId = dto.getUserProfileImageId();
        this.jobTitle = dto.getJobTitle();
        this.reportsTo = dto.getReportsTo();
        this.reportsToName = dto.getReportsToName();
        this.projectId = dto.getProjectId();
        this.projectName = dto.getProjectName();
        this.userTypeId = dto.getUserTypeId();
        this.userTypeName = dto.getUserTypeName();
        this.projectCrewLeaderId = dto.getProjectCrewLeaderId();
        this.projectCrewLeaderName = dto.getProjectCrewLeaderName();
        this.projectCrewId = dto.getProjectCrewId();
        this.projectCrewName = dto.getProjectCrewName();
        this.projectLeaderId = dto.getProjectLeaderId();
        this.projectLeaderName = dto.getProjectLeaderName();


        // A null or empty DTO list leaves this list empty; each element is cast to FilledFormDTO,
        // so an element of another type throws ClassCastException here.
        if (dto.getDefaultFilledFormList() != null && dto.getDefaultFilledFormList().size() > 0) {
            for (int i = 0; i < dto.getDefaultFilledFormList().size(); i++) {
                FilledFormDTO filledFormDTO = (FilledFormDTO) dto.getDefaultFilledFormList().get(i);
                defaultFilledFormList.add(new ParcelableFilledForm(filledFormDTO));
            }
        }

        // Maintenance entries come from getMaintenanceServiceList and are wrapped one to one,
        // keeping the DTO order.
        if (dto.getMaintenanceServiceList() != null && dto.getMaintenanceServiceList().size() > 0) {
            for (int i = 0; i < dto.getMaintenanceServiceList().size(); i++) {
                EntityMaintenanceDTO maintenanceDTO = (EntityMaintenanceDTO) dto.getMaintenanceServiceList().get(i);
                entityMaintenanceList.add(new ParcelableEntityMaintenance(maintenanceDTO));
            }
        }
        // When the DTO has no address the field stays null, which writeToParcel still writes as a
        // null marker.
        if( dto.getAddress() != null ){
            address = new ParcelableAddress(dto.getAddress());
        }
    }

    public ParcelableAddress getAddress() {
        return address;
    }

    public void setAddress(ParcelableAddress address) {
        this.address = address;
    }

    /**
     * Returns the live list, so changes the caller makes are what writeToParcel later sends.
     */
    public List<ParcelableEntityMaintenance> getEntityMaintenanceList() {
        return entityMaintenanceList;
    }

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

    public void setEntityMaintenanceList(List<ParcelableEntityMaintenance> entityMaintenanceList) {
        this.entityMaintenanceList = entityMaintenanceList;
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
     * Field order here is the wire format read back by the private constructor. For example, a
     * user with two filled forms and no maintenance entries writes the scalars, then 2 and two
     * form parcelables, then 0, then the address or a null marker.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(type);
        // Booleans go out as 1 or 0 because the Parcel constructor compares the int with 1.
        dest.writeInt(assignable ? 1 : 0);
        dest.writeString(email);
        dest.writeString(lastName);
        dest.writeString(firstName);
        dest.writeString(phoneNumber);
        dest.writeInt(contractor ? 1 : 0);
        dest.writeString(companyName);
        dest.writeString(comments);
        dest.writeString(externalId);
        dest.writeLong(userProfileImageId);
        dest.writeLong(reportsTo);
        dest.writeString(reportsToName);
        dest.writeString(jobTitle);
        dest.writeLong(projectId);
        dest.writeString(projectName);
        dest.writeLong(userTypeId);
        dest.writeString(userTypeName);
        dest.writeLong(projectLeaderId);
        dest.writeString(projectLeaderName);
        dest.writeLong(projectCrewId);
        dest.writeString(projectCrewName);
        dest.writeLong(projectCrewLeaderId);
        dest.writeString(projectCrewLeaderName);

        // The count is written before the entries so the reader knows how many readParcelable
        // calls to make; a null list is written as 0, the same as an empty one.
        if (defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
            dest.writeInt(defaultFilledFormList.size());
            for (ParcelableFilledForm form : defaultFilledFormList) {
                dest.writeParcelable(form, flags);
            }
        } else {
            dest.writeInt(0);
        }

        if (entityMaintenanceList != null && entityMaintenanceList.size() > 0) {
            dest.writeInt(entityMaintenanceList.size());
            for (ParcelableEntityMaintenance maintenance : entityMaintenanceList) {
                dest.writeParcelable(maintenance, flags);
            }
        } else {
            dest.writeInt(0);
        }

        dest.writeParcelable(address, flags);
    }

    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAssignable() {
        return assignable;
    }

    public void setAssignable(boolean assignable) {
        this.assignable = assignable;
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

    public long getReportsTo() {
        return reportsTo;
    }

    public void setReportsTo(long reportsTo) {
        this.reportsTo = reportsTo;
    }

    public String getReportsToName() {
        return reportsToName;
    }

    public void setReportsToName(String reportsToName) {
        this.reportsToName = reportsToName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public List<ParcelableFilledForm> getDefaultFilledFormList() {
        return defaultFilledFormList;
    }

    public void setDefaultFilledFormList(List<ParcelableFilledForm> defaultFilledFormList) {
        this.defaultFilledFormList = defaultFilledFormList;
    }

    /**
     * Reads a field of the runtime class by its exact Java name through reflection and returns it
     * as text. Primitives are boxed and turned into strings by concatenation, so an id of 42 gives
     * "42" and assignable gives "true" or "false". A null field value, an unknown name or any
     * exception thrown during the lookup all yield null.
     */
    @Override
    public String getObjectFieldValue(String fieldName) {
        String fieldValue = null;
        try {
            Field field = this.getClass().getDeclaredField(fieldName);
            if (field != null) {
                Object value = field.get(this);
                if (value != null) {
                    fieldValue = value + "";
                }
            }
        } catch (Throwable t) {
        }
        return fieldValue;
    }

    /**
     * Searches the default filled forms in list order, and each form's fields in order, for the
     * first field whose API name equals fieldName ignoring case. When both value and display value
     * are present it joins them, so value "7" and display value "Seven" give
     * "7,displayValue:Seven". Otherwise it returns the value alone, which may be null. A null
     * name, a null list or no match returns null.
     */
    @Override
    public String getCustomFieldsFieldValue(String fieldName) {
        if (fieldName != null && defaultFilledFormList != null) {
            for (ParcelableFilledForm filledForm : defaultFilledFormList) {
                if (filledForm.getFieldList() != null) {
                    for (ParcelableFilledField filledField : filledForm.getFieldList()) {
                        if (fieldName.equalsIgnoreCase(filledField.getApiName())) {
                            if (filledField.getValue() != null && filledField.getDisplayValue() != null) {
                                return filledField.getValue() + ",displayValue:" + filledField.getDisplayValue();
                            } else {
                                return filledField.getValue();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Each of these helpers returns a new ParcelableIdName that pairs one stored id with its name;
     * for a group recipient only this one carries data and the others give 0 and null.
     */
    public ParcelableIdName getUserIdName() {
        ParcelableIdName parcelableIdName = new ParcelableIdName();
        parcelableIdName.setId(this.id);
        parcelableIdName.setName(this.name);
        return parcelableIdName;
    }

    /**
     * Pairs the reportsTo id with reportsToName.
     */
    public ParcelableIdName getSupervisorIdName() {
        ParcelableIdName parcelableIdName = new ParcelableIdName();
        parcelableIdName.setId(this.reportsTo);
        parcelableIdName.setName(this.reportsToName);
        return parcelableIdName;
    }

    public ParcelableIdName getProjectIdName() {
        ParcelableIdName parcelableIdName = new ParcelableIdName();
        parcelableIdName.setId(this.projectId);
        parcelableIdName.setName(this.projectName);
        return parcelableIdName;
    }

    public ParcelableIdName getProjectCrewIdName() {
        ParcelableIdName parcelableIdName = new ParcelableIdName();
        parcelableIdName.setId(this.projectCrewId);
        parcelableIdName.setName(this.projectCrewName);
        return parcelableIdName;
    }

    public ParcelableIdName getProjectCrewLeaderIdName() {
        ParcelableIdName parcelableIdName = new ParcelableIdName();
        parcelableIdName.setId(this.projectCrewLeaderId);
        parcelableIdName.setName(this.projectCrewLeaderName);
        return parcelableIdName;
    }

    public ParcelableIdName getProjectLeaderIdName() {
        ParcelableIdName parcelableIdName = new ParcelableIdName();
        parcelableIdName.setId(this.projectLeaderId);
        parcelableIdName.setName(this.projectLeaderName);
        return parcelableIdName;
    }
}
