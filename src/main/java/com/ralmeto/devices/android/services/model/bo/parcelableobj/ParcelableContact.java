/*
 * Holds a contact person as an Android Parcelable: names, title, email, primary, alternate and
 * work phone numbers with extensions, an enabled flag and a creation time in milliseconds. It is
 * built from a ContactDTO and turned back into one by convertToDTO. writeToParcel and the private
 * Parcel constructor move it across processes in one fixed order. It also builds display text
 * (getName, getContactString), tests validity and emptiness, and reads any declared field as text
 * by name through reflection. customerId and workOrderId are set only through setters, and neither
 * the parcel nor the DTO conversion carries them.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;

import com.ralmeto.device.common.dto.ContactDTO;

import java.lang.reflect.Field;

public class ParcelableContact implements Parcelable {

    private long customerId;
    private long workOrderId;
    private long contactId;
    private String firstName;
    private String lastName;
    private String title;
    private String email;
    private String phoneNumber;
    private String altPhoneNumber;
    private String phoneExt;
    private String altPhoneExt;
    private boolean enabled;
    /**
     * Epoch milliseconds, or 0 when the source DTO had no date.
     */
    private long createdDate;
    private String workPhone;
    private String workPhoneExt;


    public ParcelableContact() {
    }


    /**
     * The DTO must be non-null. A null creation date becomes 0; otherwise its getTime() value is
     * kept.
     */
    public ParcelableContact(ContactDTO contactDTO) {
        contactId = contactDTO.getContactId();
        firstName = contactDTO.getFirstName();
        lastName = contactDTO.getLastName();
        title = contactDTO.getTitle();
        email = contactDTO.getEmail();
        phoneNumber = contactDTO.getPhoneNumber();
        phoneExt = contactDTO.getPhoneExt();
        altPhoneNumber = contactDTO.getAltPhoneNumber();
        workPhone = contactDTO.getWorkPhone();
        workPhoneExt = contactDTO.getWorkPhoneExt();
        altPhoneExt = contactDTO.getAltPhoneExt();
        enabled = contactDTO.isEnabled();
        createdDate = contactDTO.getCreatedDate() == null ? 0 : contactDTO.getCreatedDate().getTime();

    }

    public static final Parcelable.Creator<ParcelableContact> CREATOR = new Parcelable.Creator<ParcelableContact>() {

        @Override
        public ParcelableContact createFromParcel(Parcel source) {
            return new ParcelableContact(source);
        }

        @Override
        public ParcelableContact[] newArray(int size) {

            return new ParcelableContact[size];

        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the private Parcel constructor. The alternate number comes before
        // both extensions here, unlike the DTO copy order.
        dest.writeLong(contactId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(title);
        dest.writeString(email);
        dest.writeString(phoneNumber);
        dest.writeString(altPhoneNumber);
        dest.writeString(phoneExt);
        dest.writeString(altPhoneExt);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeLong(createdDate);
        dest.writeString(workPhone);
        dest.writeString(workPhoneExt);
    }

    /**
     * Reads in the order writeToParcel writes; enabled is true only when the stored int is 1.
     */
    private ParcelableContact(Parcel in) {

        contactId = in.readLong();
        firstName = in.readString();
        lastName = in.readString();
        title = in.readString();
        email = in.readString();
        phoneNumber = in.readString();
        altPhoneNumber = in.readString();
        phoneExt = in.readString();
        altPhoneExt = in.readString();
        enabled = in.readInt() == 1;
        createdDate = in.readLong();
        workPhone = in.readString();
        workPhoneExt = in.readString();
    }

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

    public String getAltPhoneNumber() {
        return altPhoneNumber;
    }

    public void setAltPhoneNumber(String altPhoneNumber) {
        this.altPhoneNumber = altPhoneNumber;
    }

    public String getPhoneExt() {
        return phoneExt;
    }

    public void setPhoneExt(String phoneExt) {
        this.phoneExt = phoneExt;
    }

    public String getAltPhoneExt() {
        return altPhoneExt;
    }

    public void setAltPhoneExt(String altPhoneExt) {
        this.altPhoneExt = altPhoneExt;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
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


    /**
     * Names in first-then-last order, with phone lines included.
     */
    public String getContactString() {
        return getContactString(false, false);
    }

    /**
     * The space is always appended. For example, first "Ann" with no last name gives "Ann ", and
     * two empty names give " ".
     */
    public String getName() {
        StringBuilder contantStr = new StringBuilder();
        if (firstName != null && !firstName.isEmpty()) {
            contantStr.append(firstName);
        }
        contantStr.append(" ");
        if (lastName != null && !lastName.isEmpty()) {
            contantStr.append(lastName);
        }
        return contantStr.toString();
    }

    /**
     * Names are not null-checked, so a missing name appears as "null". Example: last-first with
     * "Lee", "Ann", phone 5551234 and extension 12 gives "Lee Ann", a line break, the formatted
     * number and "x12". When forDisplayMap is true, the result is only the names. The primary
     * number is checked for null only, so an empty one still adds a line break. The alternate and
     * work numbers need non-empty text and get " H:" and " W:" prefixes.
     */
    public String getContactString(boolean custNameLastFirst, boolean forDisplayMap) {
        StringBuilder contantStr = new StringBuilder();
        if (custNameLastFirst) {
            contantStr.append(getLastName()).append(" ").append(getFirstName());
        } else {
            contantStr.append(getFirstName()).append(" ").append(getLastName());
        }

        if (!forDisplayMap) {
            if (getPhoneNumber() != null) {
                contantStr.append("\n").append(PhoneNumberUtils.formatNumber(getPhoneNumber()));
                if (getPhoneExt() != null && getPhoneExt().length() > 0) {
                    contantStr.append("x").append(getPhoneExt());
                }
            }

            if (getAltPhoneNumber() != null && getAltPhoneNumber().length() > 0) {
                contantStr.append("\n").append(" H:" + PhoneNumberUtils.formatNumber(getAltPhoneNumber()));
                if (getAltPhoneExt() != null && getAltPhoneExt().length() > 0) {
                    contantStr.append("x").append(getAltPhoneExt());
                }
            }

            if (getWorkPhone() != null && getWorkPhone().length() > 0) {
                contantStr.append("\n").append(" W:" + PhoneNumberUtils.formatNumber(getWorkPhone()));
                if (getWorkPhoneExt() != null && getWorkPhoneExt().length() > 0) {
                    contantStr.append("x").append(getWorkPhoneExt());
                }
            }
        }
        return contantStr.toString();
    }

    /**
     * True when either name is non-empty; phone numbers are not considered.
     */
    public boolean isValid() {
        if ((firstName != null && firstName.length() > 0) || (lastName != null && lastName.length() > 0)) {
            return true;
        }
        return false;
    }

    /**
     * createdDate, customerId and workOrderId are not copied, so they are lost on this conversion.
     */
    public ContactDTO convertToDTO() {
        ContactDTO contantDTO = new ContactDTO();
        contantDTO.setContactId(contactId);
        contantDTO.setFirstName(firstName);
        contantDTO.setLastName(lastName);
        contantDTO.setTitle(title);
        contantDTO.setEmail(email);
        contantDTO.setPhoneNumber(phoneNumber);
        contantDTO.setPhoneExt(phoneExt);
        contantDTO.setAltPhoneNumber(altPhoneNumber);
        contantDTO.setAltPhoneExt(altPhoneExt);
        contantDTO.setEnabled(enabled);
        contantDTO.setWorkPhoneExt(workPhoneExt);
        contantDTO.setWorkPhone(workPhone);
        return contantDTO;
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public long getWorkOrderId() {
        return workOrderId;
    }

    public void setWorkOrderId(long workOrderId) {
        this.workOrderId = workOrderId;
    }

    /**
     * Looks up a field declared directly in the runtime class and converts its value to text by
     * string concatenation. For example, "contactId" holding 42 gives "42", and "enabled" gives
     * "true" or "false". An unknown name, a null value or any thrown error all yield null, because
     * every Throwable is swallowed.
     */
    public String getObjectFieldValue(String fieldName) {
        String value = null;
        try {
            Field field = getClass().getDeclaredField(fieldName);
            if (field != null) {
                Object valueObj = field.get(this);
                if (valueObj != null) {
                    value = valueObj + "";
                }
            }
        } catch (Throwable t) {
        }
        return value;
    }


    /**
     * Also counts the primary phone. A contact with only a phone number is not empty, though
     * isValid still returns false for it.
     */
    public boolean isEmpty() {
        if ((firstName == null || firstName.isEmpty()) && (lastName == null || lastName.isEmpty()) && (phoneNumber == null || phoneNumber.isEmpty())) {
            return true;
        }
        return false;
    }
}
