/*
 * Carries one prospect record so it can be passed between Android components in a Parcel and
 * mapped to and from a ProspectDTO. The record is a base-entity part plus prospect contact,
 * assignment, status and timing fields. The DTO constructor and convertToDTO both delegate the
 * shared fields to ParcelableBaseEntity before handling their own. writeToParcel and the Parcel
 * constructor likewise start with the base class, then process this class's fields in one fixed
 * sequence. CREATOR rebuilds instances from a Parcel, while the public no-arg constructor plus
 * setters builds one by hand.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.ProspectDTO;

/**
 * This is the Business Object class for Prospects Entity
 */
public class ParcelableProspect extends ParcelableBaseEntity {
    // Prospect's Entity ID
    private long entityId;

    // Assigned To User's ID
    private long assignedTo;

    // Category ID
    private long categoryId;

    // Client's ID
    private long clientId;

    // Country ID
    private long countryId;

    // Email Address of Prospect
    private String email;

    // Entity Type
    private long entityType;

    // Expected Close Date
    private long expectedCloseDate;

    // Prospect's First Name
    private String firstName;

    // Prospect's Last Name
    private String lastName;

    // Prospect's Name
    private String name;

    // Prospect's Operation Type
    private long operationType;

    // Percentage
    private long percentage;

    // Prospect's Phone Number
    private String phone;

    // Prospect's Id
    private long prospectId;

    /**
     * createdAt, priority, assignedToName and uploadStatus are copied by the DTO constructor,
     * convertToDTO and both parcel methods alongside the fields above. In the parcel, uploadStatus
     * is written after priority and assignedToName rather than next to the other longs.
     */
    private long createdAt;

    private long priority;
    private String assignedToName;

    private long uploadStatus;

    /**
     * Overrides the base-class accessor, so the value comes from this class's own entityId field,
     * which the DTO constructor fills from getDiEntityId.
     */
    @Override
    public long getEntityId() {
        return entityId;
    }

    @Override
    public void setEntityId(long entityId) {
        this.entityId = entityId;
    }

    public long getPriority() {
        return priority;
    }

    public String getAssignedToName() {
        return assignedToName;
    }

    public void setAssignedToName(String assignedToName) {
        this.assignedToName = assignedToName;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    public long getAssignedTo() {
        return assignedTo;
    }

    public void setAssignedTo(long assignedTo) {
        this.assignedTo = assignedTo;
    }

    /**
     * Overrides the base-class accessor; the category id lives in this class's own field.
     */
    @Override
    public long getCategoryId() {
        return categoryId;
    }

    @Override
    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    public long getClientId() {
        return clientId;
    }

    public void setClientId(long clientId) {
        this.clientId = clientId;
    }

    public long getCountryId() {
        return countryId;
    }

    public void setCountryId(long countryId) {
        this.countryId = countryId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getEntityType() {
        return entityType;
    }

    public void setEntityType(long entityType) {
        this.entityType = entityType;
    }

    public long getExpectedCloseDate() {
        return expectedCloseDate;
    }

    public void setExpectedCloseDate(long expectedCloseDate) {
        this.expectedCloseDate = expectedCloseDate;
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

    /**
     * Overrides the base-class accessor. name is separate from firstName and lastName and is
     * copied on its own, never built from them.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    public long getOperationType() {
        return operationType;
    }

    public void setOperationType(long operationType) {
        this.operationType = operationType;
    }

    public long getPercentage() {
        return percentage;
    }

    public void setPercentage(long percentage) {
        this.percentage = percentage;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getProspectId() {
        return prospectId;
    }

    public void setProspectId(long prospectId) {
        this.prospectId = prospectId;
    }

    public long getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(long uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * Leaves every field of this class at its Java default, 0 or null, for filling through
     * setters.
     */
    public ParcelableProspect() {

    }

    /**
     * Calls the base constructor first so the shared fields are taken from the same DTO, then
     * copies each prospect field one to one; the DTO must not be null.
     */
    public ParcelableProspect(ProspectDTO propectDTO) {
        super(propectDTO);
        entityId = propectDTO.getDiEntityId();
        entityType = propectDTO.getEntityType();
        assignedTo = propectDTO.getAssignedTo();
        categoryId = propectDTO.getCategoryId();
        clientId = propectDTO.getClientId();
        countryId = propectDTO.getCountryId();
        email = propectDTO.getEmail();
        entityType = propectDTO.getEntityType();
        expectedCloseDate = propectDTO.getExpectedCloseDate();
        firstName = propectDTO.getFirstName();
        lastName = propectDTO.getLastName();
        name = propectDTO.getName();
        operationType = propectDTO.getOperationType();
        percentage = propectDTO.getPercentage();
        phone = propectDTO.getPhone();
        prospectId = propectDTO.getProspectId();
        uploadStatus = propectDTO.getUploadStatus();
        createdAt = propectDTO.getCreatedAt();
        priority = propectDTO.getPriority();
        assignedToName = propectDTO.getAssignedToName();
    }

    @Override
    public int describeContents() {
        // The flattened data holds no file descriptors, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class must write first because the Parcel constructor calls super(in) before
        // reading anything here; both sides consume the same byte stream in sequence.
        super.writeToParcel(dest, flags);
        dest.writeLong(entityId);
        dest.writeLong(assignedTo);
        dest.writeLong(categoryId);
        dest.writeLong(clientId);
        dest.writeLong(countryId);
        dest.writeString(email);
        dest.writeLong(entityType);
        dest.writeLong(expectedCloseDate);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(name);
        dest.writeLong(operationType);
        dest.writeLong(percentage);
        dest.writeString(phone);
        dest.writeLong(prospectId);
        dest.writeLong(createdAt);

        // A mismatch in this tail against the reading constructor would shift values, for example
        // reading the assignedToName string where a long was written.
        dest.writeLong(priority);
        dest.writeString(assignedToName);
        dest.writeLong(uploadStatus);
    }

    /**
     * Android finds this public static field by name when unparcelling. createFromParcel defers to
     * the private Parcel constructor, and newArray only allocates an empty array of the requested
     * size.
     */
    public static final Parcelable.Creator<ParcelableProspect> CREATOR
            = new Parcelable.Creator<ParcelableProspect>() {
        @Override
        public ParcelableProspect createFromParcel(Parcel in) {
            return new ParcelableProspect(in);
        }

        @Override
        public ParcelableProspect[] newArray(int size) {
            return new ParcelableProspect[size];
        }
    };

    /**
     * Mirrors writeToParcel field by field: base class, then the long and string fields in written
     * order, then priority, assignedToName and uploadStatus last.
     */
    private ParcelableProspect(Parcel in) {
        // super(in) consumes the base-class portion first, leaving the parcel positioned at
        // entityId.
        super(in);
        entityId = in.readLong();
        assignedTo = in.readLong();
        categoryId = in.readLong();
        clientId = in.readLong();
        countryId = in.readLong();
        email = in.readString();
        entityType = in.readLong();
        expectedCloseDate = in.readLong();
        firstName = in.readString();
        lastName = in.readString();
        name = in.readString();
        operationType = in.readLong();
        percentage = in.readLong();
        phone = in.readString();
        prospectId = in.readLong();
        // createdAt is read before the three tail values, matching its position right after
        // prospectId in writeToParcel.
        createdAt = in.readLong();

        priority = in.readLong();
        assignedToName = in.readString();
        uploadStatus = in.readLong();
    }

    @Override
    public ProspectDTO convertToDTO() {

        ProspectDTO prospectDTO
                = new ProspectDTO();

        // Fills the base-class part into the same DTO before the prospect fields are set, so one
        // object carries both.
        super.convertToDTO(prospectDTO);

        // entityId goes back through setDiEntityId, the reverse of the DTO constructor's mapping.
        prospectDTO.setDiEntityId(entityId);

        prospectDTO.setAssignedTo(assignedTo);

        prospectDTO.setCategoryId(categoryId);

        prospectDTO.setClientId(clientId);

        prospectDTO.setCountryId(countryId);

        prospectDTO.setEmail(email);

        prospectDTO.setEntityType(entityType);

        prospectDTO.setExpectedCloseDate(expectedCloseDate);

        prospectDTO.setFirstName(firstName);

        prospectDTO.setLastName(lastName);

        prospectDTO.setName(name);

        prospectDTO.setOperationType(operationType);

        prospectDTO.setPercentage(percentage);

        prospectDTO.setPhone(phone);

        prospectDTO.setProspectId(prospectId);

        prospectDTO.setUploadStatus(uploadStatus);

        prospectDTO.setCreatedAt(createdAt);

        prospectDTO.setPriority(priority);

        prospectDTO.setAssignedToName(assignedToName);

        return prospectDTO;
    }

}
