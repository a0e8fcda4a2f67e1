/*
 * Carries one sync record across Android parcels. It is built from a SyncableItem and turned back
 * into one by convertToSyncableItem. The SyncableItem constructor copies the shared sync metadata.
 * It then uses the syncable type to cast the item to its subtype, derive a display text and, for
 * some types, wrap the DTO in a nested parcelable. writeToParcel and the private Parcel
 * constructor must use the same field order, and CREATOR links them so the platform can rebuild
 * instances on the receiving side.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.DeliveryItemDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.PlanogramAuditDTO;
import com.ralmeto.device.common.dto.SignatureDTO;
import com.ralmeto.device.common.dto.StoreAuditDTO;
import com.ralmeto.device.common.sync.SyncableCustomerItem;
import com.ralmeto.device.common.sync.SyncableDeliveryItem;
import com.ralmeto.device.common.sync.SyncableFilledFormItem;
import com.ralmeto.device.common.sync.SyncableImageItem;
import com.ralmeto.device.common.sync.SyncableItem;
import com.ralmeto.device.common.sync.SyncablePlanogramAudit;
import com.ralmeto.device.common.sync.SyncableSignatureItem;
import com.ralmeto.device.common.sync.SyncableStoreAudit;

public class ParcelableSyncItem implements Parcelable {

    /**
     * Copied from getSyncableObjId and restored with setSyncableObjId, unlike syncDbId, which
     * comes from getPersistenceId.
     */
    private long syncItemId;
    private int syncType;
    private long syncDbId;
    private long date;
    /**
     * Display label taken from the subtype's DTO: the customer name for type 3, or the string form
     * of an id for the other handled types. It stays null when the type is not handled or the DTO
     * is null.
     */
    private String text;
    private int errorCode;
    private String errorMessage;
    /**
     * Held as a boolean here, while SyncableItem keeps the flag as an int.
     */
    private boolean failedToSync = false;
    private long syncTime;
    /**
     * The constructor fills at most one of these nested parcelables, chosen by the syncable type.
     * The others stay null.
     */
    private ParcelableCustomer customer = null;
    private ParcelableFilledForm filledForm = null;
    private ParcelablePlanogramAudit planogramAudit = null;
    private ParcelableDeliveryItem deliveryItem = null;
    private ParcelableStoreAudit storeAudit = null;

    /**
     * Reads back in exactly the order writeToParcel writes. Adding, removing or reordering a field
     * on one side only shifts every later read onto the wrong bytes.
     */
    private ParcelableSyncItem(Parcel parcel) {
        syncItemId = parcel.readLong();
        syncType = parcel.readInt();
        syncDbId = parcel.readLong();
        date = parcel.readLong();
        text = parcel.readString();
        errorCode = parcel.readInt();
        errorMessage = parcel.readString();
        // The flag was written as 1 or 0, so only 1 restores true.
        failedToSync = parcel.readInt() == 1;
        syncTime = parcel.readLong();
        // Each nested object is read with its own class loader so the platform can find its
        // CREATOR. A null written by writeParcelable comes back as null.
        customer = parcel.readParcelable(ParcelableCustomer.class.getClassLoader());
        filledForm = parcel.readParcelable(ParcelableFilledForm.class.getClassLoader());
    }

    /**
     * Copies the common sync fields, then picks one subtype branch by getSyncableType. Each branch
     * casts syncItem, so the runtime class must match the type code or a ClassCastException is
     * thrown.
     */
    public ParcelableSyncItem(SyncableItem syncItem) {
        // A null item leaves every field at its default: 0, null or false.
        if (syncItem != null) {
            syncItemId = syncItem.getSyncableObjId();
            syncType = syncItem.getSyncableType();
            syncDbId = syncItem.getPersistenceId();
            date = syncItem.getCreatedTime();
            errorCode = syncItem.getSyncFailErrorCode();
            errorMessage = syncItem.getSyncFailErrorMessage();
            // Only a flag value of exactly 1 counts as failed. For example, 0 or 2 both give
            // false.
            failedToSync = syncItem.isFailedToSyncFlag() == 1;
            syncTime = syncItem.getSyncTime();
            // Types 3, 9, 13, 12 and 1 also wrap their DTO in a nested parcelable. Types 4 and 5
            // only set text, and any other type sets neither.
            if (syncItem.getSyncableType() == 3) {
                CustomerDTO customerDTO = ((SyncableCustomerItem) syncItem).getCustomerDTO();
                if (customerDTO != null) {
                    text = customerDTO.getName();
                    customer = new ParcelableCustomer(customerDTO);
                }
            } else if (syncItem.getSyncableType() == 9) {
                PlanogramAuditDTO planogramAuditDTO = ((SyncablePlanogramAudit) syncItem).getPlanogramAuditDTO();
                if (planogramAuditDTO != null) {
                    // Concatenating with an empty string turns the id into its decimal text. For
                    // example, an id of 42 gives "42".
                    text = planogramAuditDTO.getPlanogramAuditId() + "";
                    planogramAudit = new ParcelablePlanogramAudit(planogramAuditDTO);
                }
            } else if (syncItem.getSyncableType() == 13) {
                StoreAuditDTO storeAuditDTO = ((SyncableStoreAudit) syncItem).getStoreAuditDTO();
                if (storeAuditDTO != null) {
                    text = storeAuditDTO.getStoreAuditId() + "";
                    storeAudit = new ParcelableStoreAudit(storeAuditDTO);
                }
            } else if (syncItem.getSyncableType() == 12) {
                DeliveryItemDTO deliveryItemDTO = ((SyncableDeliveryItem) syncItem).getDeliveryItemDTO();
                if (deliveryItemDTO != null) {
                    text = deliveryItemDTO.getDeliveryItemId() + "";
                    deliveryItem = new ParcelableDeliveryItem(deliveryItemDTO);
                }
            } else if (syncItem.getSyncableType() == 1) {
                FilledFormDTO filledFormDTO = ((SyncableFilledFormItem) syncItem).getFilledFormDTO();
                if (filledFormDTO != null) {
                    text = filledFormDTO.getFormId() + "";
                    filledForm = new ParcelableFilledForm(filledFormDTO);
                }
            } else if (syncItem.getSyncableType() == 4) {
                // Image and signature items keep no nested parcelable, only the form field id as
                // text.
                DocumentDTO documentDTO = ((SyncableImageItem) syncItem).getDocumentDTO();
                if (documentDTO != null) {
                    text = documentDTO.getFormFieldId() + "";
                }
            } else if (syncItem.getSyncableType() == 5) {
                SignatureDTO signatureDTO = ((SyncableSignatureItem) syncItem).getSignatureDTO();
                if (signatureDTO != null) {
                    text = signatureDTO.getFormFieldId() + "";
                }
            }
        }
    }

    /**
     * Writes scalar fields first and the nested parcelables last. The private Parcel constructor
     * reads them in this same order.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(syncItemId);
        parcel.writeInt(syncType);
        parcel.writeLong(syncDbId);
        parcel.writeLong(date);
        parcel.writeString(text);
        parcel.writeInt(errorCode);
        parcel.writeString(errorMessage);
        // Parcel has no boolean writer here, so the flag travels as 1 for true and 0 for false.
        parcel.writeInt(failedToSync ? 1 : 0);
        parcel.writeLong(syncTime);
        parcel.writeParcelable(customer, flags);
        parcel.writeParcelable(filledForm, flags);
    }

    /**
     * The platform uses this static field to rebuild instances and arrays from a Parcel. It must
     * stay public, static and named CREATOR.
     */
    public static final Creator<ParcelableSyncItem> CREATOR = new Creator<ParcelableSyncItem>() {
        public ParcelableSyncItem createFromParcel(Parcel parcel) {
            return new ParcelableSyncItem(parcel);
        }

        public ParcelableSyncItem[] newArray(int size) {
            return new ParcelableSyncItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Creates the subtype that matches syncType, then copies the shared metadata onto it. For type
     * 3 and type 1, the nested parcelable is converted back to its DTO when it is present.
     */
    public SyncableItem convertToSyncableItem() {
        SyncableItem syncItem = null;
        if (syncType == 3) {
            syncItem = new SyncableCustomerItem();
            if (customer != null) {
                ((SyncableCustomerItem) syncItem).setCustomerDTO(customer.convertToCustomerDTO());
            }
        } else if (syncType == 9) {
            syncItem = new SyncablePlanogramAudit();
        } else if (syncType == 12) {
            syncItem = new SyncableDeliveryItem();

        } else if (syncType == 13) {
            syncItem = new SyncableStoreAudit();

        } else if (syncType == 5) {
            syncItem = new SyncableSignatureItem();
        } else if (syncType == 4) {
            syncItem = new SyncableImageItem();

        } else if (syncType == 1) {
            syncItem = new SyncableFilledFormItem();

            if (filledForm != null) {
                ((SyncableFilledFormItem) syncItem).setFilledFormDTO(filledForm.convertToFilledFormDTO());
            }
        }
        // Any syncType outside the listed codes leaves syncItem null, so the method returns null
        // and callers must check for it.
        if (syncItem != null) {
            syncItem.setSyncableObjId(syncItemId);
            syncItem.setSyncableType(syncType);
            syncItem.setSyncFailErrorCode(errorCode);
            syncItem.setSyncFailErrorMessage(errorMessage);
            // Converts the boolean back to the int form that SyncableItem uses, 1 or 0.
            syncItem.setFailedToSyncFlag(failedToSync ? 1 : 0);
            syncItem.setSyncTime(syncTime);
            syncItem.setCreatedTime(date);
        }
        return syncItem;
    }

    public long getSyncItemId() {
        return syncItemId;
    }

    public int getSyncType() {
        return syncType;
    }

    public long getSyncDbId() {
        return syncDbId;
    }

    public long getDate() {
        return date;
    }

    public void setSyncItemId(long syncItemId) {
        this.syncItemId = syncItemId;
    }

    public void setSyncType(int syncType) {
        this.syncType = syncType;
    }

    public void setSyncDbId(long syncDbId) {
        this.syncDbId = syncDbId;
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * Null when the source item or its DTO was null, or when the type had no branch in the
     * constructor.
     */
    public String getText() {
        return text;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isFailedToSync() {
        return failedToSync;
    }

    public void setFailedToSync(boolean failedToSync) {
        this.failedToSync = failedToSync;
    }

    public ParcelableCustomer getCustomer() {
        return customer;
    }

    public void setCustomer(ParcelableCustomer customer) {
        this.customer = customer;
    }

    public ParcelableFilledForm getFilledForm() {
        return filledForm;
    }

    public void setFilledForm(ParcelableFilledForm filledForm) {
        this.filledForm = filledForm;
    }

    public ParcelablePlanogramAudit getPlanogramAudit() {
        return planogramAudit;
    }

    public void setPlanogramAudit(ParcelablePlanogramAudit planogramAudit) {
        this.planogramAudit = planogramAudit;
    }

    public ParcelableDeliveryItem getDeliveryItem() {
        return deliveryItem;
    }

    public void setDeliveryItem(ParcelableDeliveryItem deliveryItem) {
        this.deliveryItem = deliveryItem;
    }

    public ParcelableStoreAudit getStoreAudit() {
        return storeAudit;
    }

    public void setStoreAudit(ParcelableStoreAudit storeAudit) {
        this.storeAudit = storeAudit;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

}
