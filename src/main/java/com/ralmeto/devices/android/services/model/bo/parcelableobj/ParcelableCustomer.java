/*
 * Holds a customer record on the Android side. It is built from a CustomerDTO or rebuilt from a
 * Parcel, and turned back into a CustomerDTO by convertToCustomerDTO. The nested contact, address,
 * activity and note objects and the three lists are wrapped in their own Parcelable types as they
 * are copied. writeToParcel and the private Parcel constructor must keep one field order: scalars,
 * five nested Parcelables, more scalars, then three counted lists. getObjectFieldValue resolves a
 * field path by reflection and hands dotted paths to nested objects, while
 * getCustomFieldsFieldValue looks up custom form fields by API name.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.ContactDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.devices.android.services.model.bo.PreFilledObjectInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelableCustomer
        implements Parcelable, PreFilledObjectInterface {

    protected long customerId;
    /**
     * Starts at construction time. The DTO constructor replaces it only when the DTO date is
     * non-null, and the Parcel constructor always overwrites it.
     */
    protected long createdDate = System.currentTimeMillis();
    protected String companyName;
    protected boolean enabled;
    protected long clientId;
    protected int customerTypeId;
    protected ParcelableContact contact;
    protected ParcelableAddress address;
    protected String assignedUserName;
    protected String customerStatusName;
    protected ParcelableActivity activeActivity;
    protected ParcelableActivity previousActivity;
    protected ParcelableNote activeNote;
    protected double distance;
    protected boolean signup = false;
    protected long signupClientId = 0;
    protected double maxCreditLimit;
    protected double creditBalance;
    protected double salesTax = 0;
    protected boolean prospect = false;
    protected String specialNotes;

    /**
     * The three lists start as empty ArrayLists, so both constructors can append to them without
     * creating them first.
     */
    private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<>();
    protected List<ParcelableAddress> addressList = new ArrayList<>();
    protected List<ParcelableContact> contactList = new ArrayList<>();

    private long customerStatusTypeId;

    private long storeId;
    protected String externalId;

    /**
     * Returns the field itself, not a copy, so a caller who edits the list changes what is later
     * parceled and converted.
     */
    public List<ParcelableFilledForm> getDefaultFilledFormList() {
        return defaultFilledFormList;
    }

    public void setDefaultFilledFormList(List<ParcelableFilledForm> defaultFilledFormList) {
        this.defaultFilledFormList = defaultFilledFormList;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getCustomerStatusName() {
        return customerStatusName;
    }

    public void setCustomerStatusName(String customerStatusName) {
        this.customerStatusName = customerStatusName;
    }

    public long getSignupClientId() {
        return signupClientId;
    }

    public void setSignupClientId(long signupClientId) {
        this.signupClientId = signupClientId;
    }

    public boolean isSignup() {
        return signup;
    }

    public void setSignup(boolean signup) {
        this.signup = signup;
    }

    public ParcelableCustomer() {
    }

    /**
     * A null DTO leaves every field at its default. Each nested DTO is wrapped only when present,
     * so absent ones stay null here.
     */
    public ParcelableCustomer(CustomerDTO customer) {
        if (customer != null) {
            this.customerId = customer.getCustomerId();
            if (customer.getCreatedDate() != null) {
                createdDate = customer.getCreatedDate().getTime();
            }
            this.companyName = customer.getCompanyName();
            this.enabled = customer.isEnabled();
            this.clientId = customer.getClientId();
            this.customerTypeId = customer.getCustomerTypeId();
            this.customerStatusTypeId = customer.getCustomerStatusTypeId();
            this.customerStatusName = customer.getCustomerStatusName();
            this.maxCreditLimit = customer.getMaxCreditLimit();
            this.creditBalance = customer.getCreditBalance();
            this.storeId = customer.getStoreId();
            distance = customer.getDistance();
            this.externalId = customer.getExternalId();
            this.salesTax = customer.getSalesTax();
            this.prospect = customer.isProspect();
            this.specialNotes = customer.getSpecialNotes();

            if (customer.getContact() != null) {
                this.contact = new ParcelableContact(customer.getContact());
            }

            if (customer.getAddress() != null) {
                this.address = new ParcelableAddress(customer.getAddress());
            }

            this.assignedUserName = customer.getAssingedUser();
            if (customer.getActiveActivity() != null) {
                this.activeActivity = new ParcelableActivity(customer.getActiveActivity());
            }

            if (customer.getPreviousActivity() != null) {
                this.previousActivity = new ParcelableActivity(customer.getPreviousActivity());
            }

            if (customer.getActiveNote() != null) {
                this.activeNote = new ParcelableNote(customer.getActiveNote());
            }

            // Each Vector element is cast to the matching DTO type before it is wrapped, so the
            // lists must hold only that type. The same holds for the address and contact lists
            // below.
            Vector defaultFilledFormList = customer.getDefaultFilledFormList();

            if (defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
                for (int i = 0; i < defaultFilledFormList.size(); i++) {
                    FilledFormDTO filledFormDTO = (FilledFormDTO) defaultFilledFormList.get(i);
                    this.defaultFilledFormList.add(new ParcelableFilledForm(filledFormDTO));
                }
            }

            Vector addressList = customer.getAddressList();

            if (addressList != null && addressList.size() > 0) {
                for (int i = 0; i < addressList.size(); i++) {
                    AddressDTO addressDTO = (AddressDTO) addressList.get(i);

                    this.addressList.add(new ParcelableAddress(addressDTO));
                }
            }

            Vector contactList = customer.getContactList();

            if (contactList != null && contactList.size() > 0) {
                for (int i = 0; i < contactList.size(); i++) {
                    ContactDTO contactDTO = (ContactDTO) contactList.get(i);

                    this.contactList.add(new ParcelableContact(contactDTO));
                }
            }
        }
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format. The Parcel constructor reads them back in
        // the same sequence, so any field added here must be read at the matching point there.
        dest.writeLong(this.customerId);
        dest.writeLong(createdDate);
        dest.writeString(companyName);
        // Booleans travel as ints: 1 for true and 0 for false. They are read back as readInt() ==
        // 1.
        dest.writeInt(enabled ? 1 : 0);
        dest.writeLong(clientId);
        dest.writeInt(customerTypeId);
        dest.writeLong(customerStatusTypeId);
        dest.writeString(customerStatusName);
        dest.writeString(assignedUserName);
        // writeParcelable also accepts a null reference, and readParcelable then returns null, so
        // absent nested objects survive the round trip.
        dest.writeParcelable(activeActivity, flags);
        dest.writeParcelable(previousActivity, flags);
        dest.writeParcelable(activeNote, flags);
        dest.writeParcelable(contact, flags);
        dest.writeParcelable(address, flags);

        dest.writeDouble(distance);

        dest.writeInt(signup ? 1 : 0);
        dest.writeLong(signupClientId);
        dest.writeDouble(maxCreditLimit);
        dest.writeDouble(creditBalance);
        dest.writeLong(storeId);
        dest.writeString(externalId);
        dest.writeDouble(salesTax);
        dest.writeInt(prospect ? 1 : 0);
        dest.writeString(specialNotes);

        // Each list is written as a count followed by that many elements. A null list and an empty
        // one both write 0, so both come back as an empty ArrayList from the field initializer.
        if (defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
            dest.writeInt(defaultFilledFormList.size());

            for (ParcelableFilledForm parcelableFilledForm: defaultFilledFormList) {
                dest.writeParcelable(parcelableFilledForm, flags);
            }
        } else {
            dest.writeInt(0);
        }

        if (addressList != null && addressList.size() > 0) {
            dest.writeInt(addressList.size());

            for (ParcelableAddress parcelableAddress: addressList) {
                dest.writeParcelable(parcelableAddress, flags);
            }
        } else {
            dest.writeInt(0);
        }

        if (contactList != null && contactList.size() > 0) {
            dest.writeInt(contactList.size());

            for (ParcelableContact parcelableContact: contactList) {
                dest.writeParcelable(parcelableContact, flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<ParcelableCustomer> CREATOR =
            new Parcelable.Creator<ParcelableCustomer>() {
                public ParcelableCustomer createFromParcel(Parcel parcel) {
                    return new ParcelableCustomer(parcel);
                }

                public ParcelableCustomer[] newArray(int size) {
                    return new ParcelableCustomer[size];
                }
            };

    /**
     * Mirrors writeToParcel step by step. Each nested read passes its type's class loader so the
     * stored class can be resolved.
     */
    private ParcelableCustomer(Parcel parcel) {
        customerId = parcel.readLong();
        createdDate = parcel.readLong();
        companyName = parcel.readString();
        enabled = parcel.readInt() == 1;
        clientId = parcel.readLong();
        customerTypeId = parcel.readInt();
        customerStatusTypeId = parcel.readLong();
        customerStatusName = parcel.readString();
        assignedUserName = parcel.readString();
        this.activeActivity = parcel.readParcelable(ParcelableActivity.class.getClassLoader());
        this.previousActivity = parcel.readParcelable(ParcelableActivity.class.getClassLoader());
        this.activeNote = parcel.readParcelable(ParcelableNote.class.getClassLoader());
        this.contact = parcel.readParcelable(ParcelableContact.class.getClassLoader());
        this.address = parcel.readParcelable(ParcelableAddress.class.getClassLoader());
        distance = parcel.readDouble();
        signup = parcel.readInt() == 1;
        signupClientId = parcel.readLong();
        maxCreditLimit = parcel.readDouble();
        creditBalance = parcel.readDouble();
        storeId = parcel.readLong();
        externalId = parcel.readString();
        salesTax = parcel.readDouble();
        prospect = parcel.readInt() == 1;
        specialNotes = parcel.readString();

        // A count of 0 reads no elements. A count of 2 reads exactly two ParcelableFilledForm
        // entries before the address count is read.
        int size = parcel.readInt();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                defaultFilledFormList.add((ParcelableFilledForm) parcel.readParcelable(ParcelableFilledForm.class.getClassLoader()));
            }
        }

        size = parcel.readInt();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.addressList.add(
                        (ParcelableAddress) parcel.readParcelable(ParcelableAddress.class.getClassLoader())
                );
            }
        }

        size = parcel.readInt();

        if (size > 0) {
            for (int i = 0; i < size; i++) {
                this.contactList.add(
                        (ParcelableContact) parcel.readParcelable(ParcelableContact.class.getClassLoader())
                );
            }
        }
    }

    public long getCustomerId() {
        return customerId;
    }

    public void setCustomerId(long customerId) {
        this.customerId = customerId;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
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

    public ParcelableContact getContact() {
        return contact;
    }

    public void setContact(ParcelableContact contact) {
        this.contact = contact;
    }

    public ParcelableAddress getAddress() {
        return address;
    }

    public void setAddress(ParcelableAddress address) {
        this.address = address;
    }

    public double getSalesTax() {
        return salesTax;
    }

    public void setSalesTax(double salesTax) {
        this.salesTax = salesTax;
    }

	/**
	 * Uses first-name-first order.
	 */
	public String getCustomerName() {
		return getCustomerName(false);
	}

    public String getSpecialNotes() {
        return specialNotes;
    }

    public void setSpecialNotes(String specialNotes) {
        this.specialNotes = specialNotes;
    }

    /**
     * Picks the display name by customerTypeId. For type 2, a company name that is not blank after
     * trimming wins. For type 0, a non-empty company name comes first, then the contact. For any
     * other type, and for type 2 without a company name, the contact comes first, then the
     * company. For contact Ann Lee, custLastFirst gives "Lee,Ann", otherwise "Ann Lee". An empty
     * string is returned when no source applies.
     */
    public String getCustomerName(boolean custLastFirst) {
		StringBuilder stringBuilder = new StringBuilder();

		if (getCustomerTypeId() == 2) {
			if (getCompanyName() != null && getCompanyName().trim().length() > 0) {
				stringBuilder.append(getCompanyName());
			}
		}

		// An empty builder here means either the type is not 2 or its company name was blank.
		if (stringBuilder.toString().length() <= 0) {
			if (customerTypeId == 0) {
				if (companyName != null && companyName.length() > 0) {
					stringBuilder.append(companyName);
				} else {
					if (getContact() != null) {
						if (custLastFirst) {
							stringBuilder.append(getContact().getLastName());

							// The comma and first name are added only for a non-empty first name,
							// so "Lee" stands alone when the first name is missing.
							if (getContact().getFirstName() != null && getContact().getFirstName().length() > 0) {
								stringBuilder.append(",");
								stringBuilder.append(getContact().getFirstName());
							}
						} else {
							stringBuilder.append(getContact().getFirstName());
							stringBuilder.append(" ");
							stringBuilder.append(getContact().getLastName());
						}
					}
				}
			} else {
				if (getContact() != null) {
					if (custLastFirst) {
						stringBuilder.append(getContact().getLastName());

						if (getContact().getFirstName() != null && getContact().getFirstName().length() > 0) {
							stringBuilder.append(",");
							stringBuilder.append(getContact().getFirstName());
						}
					} else {
						stringBuilder.append(getContact().getFirstName());
						stringBuilder.append(" ");
						stringBuilder.append(getContact().getLastName());
					}
				} else {
					// These checks do not trim. A whitespace-only company name that failed the
					// type 2 test can therefore still be used here when there is no contact.
					if (companyName != null && companyName.length() > 0) {
						stringBuilder.append(companyName);
					}
				}
			}
		}

		return stringBuilder.toString();
	}

    public long getCustomerStatusTypeId() {
        return customerStatusTypeId;
    }

    public String getAssignedUserName() {
        return assignedUserName;
    }

    public ParcelableNote getActiveNote() {
        return activeNote;
    }

    public ParcelableActivity getActiveActivity() {
        return activeActivity;
    }


    public void setAssignedUserName(String assignedUserName) {
        this.assignedUserName = assignedUserName;
    }

    public void setActiveNote(ParcelableNote activeNote) {
        this.activeNote = activeNote;
    }

    public void setActiveActivity(ParcelableActivity activeActivity) {
        this.activeActivity = activeActivity;
    }


    public void setCustomerStatusTypeId(long customerStatusTypeId) {
        this.customerStatusTypeId = customerStatusTypeId;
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

    public List<ParcelableAddress> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<ParcelableAddress> addressList) {
        this.addressList = addressList;
    }

    public boolean isProspect() {
        return prospect;
    }

    public void setProspect(boolean prospect) {
        this.prospect = prospect;
    }

    /**
     * Builds a new CustomerDTO on each call. It copies ids, company name, store, external id, tax,
     * prospect, notes, signup and credit values, the primary contact and address, and all three
     * lists.
     */
    public CustomerDTO convertToCustomerDTO() {
        CustomerDTO customerDTO = new CustomerDTO();

        customerDTO.setCustomerId(customerId);
        customerDTO.setCompanyName(getCompanyName());
        customerDTO.setCustomerStatusTypeId(getCustomerStatusTypeId());
        customerDTO.setCustomerTypeId(getCustomerTypeId());
        customerDTO.setStoreId(storeId);
        customerDTO.setExternalId(externalId);
        customerDTO.setSalesTax(salesTax);
        customerDTO.setProspect(prospect);
        customerDTO.setSpecialNotes(specialNotes);

        // The contact is copied into a new ContactDTO through its first name, last name, phone and
        // email only.
        if (getContact() != null) {
            ParcelableContact parcelableContact = getContact();

            ContactDTO contactDTO = new ContactDTO();
            contactDTO.setFirstName(parcelableContact.getFirstName());
            contactDTO.setLastName(parcelableContact.getLastName());
            contactDTO.setPhoneNumber(parcelableContact.getPhoneNumber());
            contactDTO.setEmail(parcelableContact.getEmail());

            customerDTO.setContact(contactDTO);
        }

        ParcelableAddress parcelableAddress = getAddress();

        if (parcelableAddress != null) {
            customerDTO.setAddress(parcelableAddress.convertToDTO());
        }

        List<ParcelableFilledForm> parcelableFilledForms = getDefaultFilledFormList();

        // The DTO always gets a Vector, which is empty when there are no forms, so callers of the
        // DTO never see a null form list.
        Vector defaultFilledFormList = new Vector();

        if (parcelableFilledForms != null) {
            for (ParcelableFilledForm parcelableFilledForm : parcelableFilledForms) {
                defaultFilledFormList.add(parcelableFilledForm.convertToFilledFormDTO());
            }
        }

        customerDTO.setDefaultFilledFormList(defaultFilledFormList);

        Vector addresses = new Vector();

        if (addressList != null) {
            for (ParcelableAddress parcelableAddressL : addressList) {
                addresses.add(parcelableAddressL.convertToDTO());
            }
        }

        customerDTO.setAddressList(addresses);

        Vector contacts = new Vector();

        for (ParcelableContact parcelableContactL : contactList) {
            contacts.add(parcelableContactL.convertToDTO());
        }

        customerDTO.setContactList(contacts);
        customerDTO.setSignup(signup);
        customerDTO.setSignupClientId(signupClientId);
        customerDTO.setCreditBalance(creditBalance);
        customerDTO.setMaxCreditLimit(maxCreditLimit);

        return customerDTO;
    }

    /**
     * "contact.firstName" splits at the first dot into "contact" and "firstName", and the child
     * object answers the rest of the path. A path without a dot is read from a declared field, or
     * else from a public get method. Any exception, including a null or empty path, is logged and
     * yields null.
     */
    @Override
    public String getObjectFieldValue(String objectPath) {
        String fieldValue = null;

        try {
            int firstIndex = objectPath.indexOf(".");

            if (firstIndex != -1) {
                String objectName = objectPath.substring(0, firstIndex);
                String childObjectPath = objectPath.substring(firstIndex + 1);

                if (objectName != null && objectName.length() > 0) {
                    // Contact and address are matched case-insensitively. When either is null, the
                    // code falls through to the reflective lookup of the same name.
                    if ("contact".equalsIgnoreCase(objectName)) {
                        if (contact != null) {
                            return contact.getObjectFieldValue(childObjectPath);
                        }
                    }

                    if ("address".equalsIgnoreCase(objectName)) {
                        if (address != null) {
                            return address.getObjectFieldValue(childObjectPath);
                        }
                    }

                    // getDeclaredField searches only the runtime class's own fields. An unknown
                    // name throws and ends in the catch below with a null result.
                    Field field = getClass().getDeclaredField(objectName);

                    if (field != null) {
                        Object object = field.get(this);

                        // Only nested objects implementing PreFilledObjectInterface can resolve
                        // the rest of the path. Any other field value gives null.
                        if (object != null && object instanceof PreFilledObjectInterface) {
                            PreFilledObjectInterface preFilledObjectInterface = (PreFilledObjectInterface) object;

                            return preFilledObjectInterface.getObjectFieldValue(childObjectPath);
                        }
                    }
                }
            } else {
                Field field = null;

                try {
                    // A missing field is not an error here. The getter lookup in the else branch
                    // then handles the path.
                    field = getClass().getDeclaredField(objectPath);
                } catch (NoSuchFieldException e) {
                    // No such field: the getter lookup below is used instead.
                }

                if (field != null) {

                    Object object = field.get(this);

                    if (object != null && object instanceof Parcelable) {

                    }

                    // Any non-null field value is turned into text by string concatenation. For
                    // example, customerId 42 gives "42" and enabled gives "true".
                    if (object != null) {
                        fieldValue = "" + object;
                    }
                } else {
                    // For example, "availableCredit" becomes "getAvailableCredit". getMethod finds
                    // only public methods, and an unknown name throws and is logged.
                    String capitalizedField = objectPath.substring(0, 1).toUpperCase() + objectPath.substring(1, objectPath.length());

                    String getMethodName = "get" + capitalizedField;

                    Method getMethod = getClass().getMethod(getMethodName, (Class[]) null);

                    if (getMethod != null) {
                        Object object = getMethod.invoke(this, null);

                        // Only String and boxed Integer, Float, Double and Long results become
                        // text. For example, getIdName returns a ParcelableIdName and yields null.
                        if (object != null) {
                            if (object instanceof String) {
                                fieldValue = ((String) object).toString();
                            } else if (object instanceof Integer) {
                                fieldValue = "" + ((Integer) object).intValue();
                            } else if (object instanceof Float) {
                                fieldValue = "" + ((Float) object).floatValue();
                            } else if (object instanceof Double) {
                                fieldValue = "" + ((Double) object).doubleValue();
                            } else if (object instanceof Long) {
                                fieldValue = "" + ((Long) object).longValue();
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Every failure on any branch ends here and returns null instead of propagating.
            Log.e("MobiDebug", "Exception in getObjectFieldValue ", t);
        }

        return fieldValue;
    }

    /**
     * Scans forms in list order and their fields in order, comparing API names without case. The
     * first match wins, so a later duplicate is never returned. A null name or no match gives
     * null.
     */
    @Override
    public String getCustomFieldsFieldValue(String apiName) {
        if (apiName != null && defaultFilledFormList != null) {
            for (ParcelableFilledForm parcelableFilledForm : defaultFilledFormList) {
                if (parcelableFilledForm.getFieldList() != null) {
                    for (ParcelableFilledField parcelableFilledField : parcelableFilledForm.getFieldList()) {
                        if (apiName.equalsIgnoreCase(parcelableFilledField.getApiName())) {
                            return parcelableFilledField.getValue();
                        }
                    }
                }
            }
        }

        return null;
    }

    public ParcelableActivity getPreviousActivity() {
        return previousActivity;
    }

    public void setPreviousActivity(ParcelableActivity previousActivity) {
        this.previousActivity = previousActivity;
    }

    public List<ParcelableContact> getContactList() {
        return contactList;
    }

    public void setContactList(List<ParcelableContact> contactList) {
        this.contactList = contactList;
    }

    /**
     * For example, a limit of 500.0 and a balance of 120.0 give 380.0. The result goes negative
     * when the balance exceeds the limit.
     */
    public double getAvailableCredit() {
        return maxCreditLimit - creditBalance;
    }

    /**
     * Uses the raw companyName rather than getCustomerName, so the name is null for a customer
     * without a company name.
     */
    public ParcelableIdName getIdName() {
        ParcelableIdName idName = new ParcelableIdName();
        idName.setId(customerId);
        idName.setName(companyName);

        return idName;
    }

    public long getStoreId() {
        return storeId;
    }

    public void setStoreId(long storeId) {
        this.storeId = storeId;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }
}
