/*
 * Holds a purchase order so it can travel between Android components in a Parcel and be mapped to
 * and from a PurchaseOrderDTO. The order is a base-entity part plus dates, approvers, project,
 * crew, shipping, vendor, an address, a list of invoice line items and a separate new line item.
 * Nested items and the address are held as their own parcelable wrappers: the DTO constructor
 * wraps each DTO piece, convertToDTO unwraps them, and writeToParcel nests them after the scalar
 * fields. The Parcel constructor reads the base class first, then the same sequence back.
 * deleteInvoiceItemIndex replaces the item list rather than editing it in place.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.PurchaseOrderDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ParcelablePurchaseOrder extends ParcelableBaseEntity {

    private long invoiceId;

    private long neededByDate;

    private long approvedDate;

    private long deniedDate;

    private long fulfilledDate;

    private long approvedBy;

    private long deniedBy;

    private String purchaseOrderNumber;

    private long projectId;

    private long projectCrewId;

    private String projectName;

    private String projectCrewName;

    private boolean checkoutFlag;

    private long checkoutDate;

    private int shipTypeId;

    private long shipTypeRefId;

    private String shipTypeRefName;

    private long relatedWorkOrderId;

    private long vendorId;

    private String vendorName;

    private ParcelableAddress address;

    /**
     * Starts as an empty ArrayList, which the Parcel constructor relies on: field initializers run
     * before its body, so items read from the parcel are added to this list. The setter may
     * replace it with null, which writeToParcel and convertToDTO both tolerate.
     */
    private List<ParcelableInvoiceItem> invoiceItemList = new ArrayList<ParcelableInvoiceItem>();

    /**
     * Kept apart from invoiceItemList; it is parcelled and converted separately and may be null.
     */
    private ParcelableInvoiceItem newLineItem;

    /**
     * Starts with an empty item list and a null address and newLineItem, for filling through
     * setters.
     */
    public ParcelablePurchaseOrder() {
    }

    /**
     * Reads the base class through super(in), then the fields in writeToParcel's order. An item
     * count comes before the items, then address and newLineItem, each of which may come back
     * null.
     */
    private ParcelablePurchaseOrder(Parcel in) {
        super(in);
        invoiceId = in.readLong();
        neededByDate = in.readLong();
        approvedDate = in.readLong();
        deniedDate = in.readLong();
        fulfilledDate = in.readLong();
        approvedBy = in.readLong();
        deniedBy = in.readLong();
        purchaseOrderNumber = in.readString();
        projectId = in.readLong();
        projectCrewId = in.readLong();
        projectName = in.readString();
        projectCrewName = in.readString();
        // The checkout flag is an int in the parcel; only 1 reads as true.
        checkoutFlag = in.readInt() == 1;
        checkoutDate = in.readLong();
        shipTypeId = in.readInt();
        shipTypeRefId = in.readLong();
        shipTypeRefName = in.readString();
        relatedWorkOrderId = in.readLong();
        vendorId = in.readLong();
        vendorName = in.readString();

        // Read Invoice items
        int totalInvoiceItems = in.readInt();
        // Example: a count of 3 makes three readParcelable calls, each supplying the item class's
        // loader so Android can locate its CREATOR; a count of 0 leaves the list empty.
        for (int i = 0; i < totalInvoiceItems; i++) {
            invoiceItemList.add((ParcelableInvoiceItem) in.readParcelable(ParcelableInvoiceItem.class.getClassLoader()));
        }

        // Address and new line item follow the item list, matching the last two writes; a null
        // written by writeParcelable reads back as null.
        address = (ParcelableAddress) in.readParcelable(ParcelableAddress.class.getClassLoader());
        newLineItem = (ParcelableInvoiceItem) in.readParcelable(ParcelableInvoiceItem.class.getClassLoader());
    }

    /**
     * Calls the base constructor with the same DTO, which must not be null. It then wraps the
     * address, each invoice item and the new line item in their parcelable forms. A null address
     * or new line item stays null, and a null item list leaves the list empty.
     */
    public ParcelablePurchaseOrder(PurchaseOrderDTO purchaseOrderDTO) {
        super(purchaseOrderDTO);
        invoiceId = purchaseOrderDTO.getInvoiceId();
        if (purchaseOrderDTO.getAddress() != null) {
            address = new ParcelableAddress(purchaseOrderDTO.getAddress());
        }

        // The local name shadows the field, so the loop adds to this.invoiceItemList explicitly;
        // items keep the DTO list's order.
        List<InvoiceItemDTO> invoiceItemList = purchaseOrderDTO.getInvoiceItemList();
        if (invoiceItemList != null) {
            for (int i = 0; i < invoiceItemList.size(); i++) {
                ParcelableInvoiceItem parcelableInvoiceItem = new ParcelableInvoiceItem(invoiceItemList.get(i));
                this.invoiceItemList.add(parcelableInvoiceItem);
            }
        }

        neededByDate = purchaseOrderDTO.getCreatedDate();
        approvedDate = purchaseOrderDTO.getApprovedDate();
        deniedDate = purchaseOrderDTO.getDeniedDate();
        fulfilledDate = purchaseOrderDTO.getFulfilledDate();
        approvedBy = purchaseOrderDTO.getApprovedBy();
        deniedBy = purchaseOrderDTO.getDeniedBy();
        purchaseOrderNumber = purchaseOrderDTO.getPurchaseOrderNumber();
        projectId = purchaseOrderDTO.getProjectId();
        projectCrewId = purchaseOrderDTO.getProjectCrewId();
        projectName = purchaseOrderDTO.getProjectName();
        projectCrewName = purchaseOrderDTO.getProjectCrewName();
        checkoutFlag = purchaseOrderDTO.isCheckoutFlag();
        checkoutDate = purchaseOrderDTO.getCheckoutDate();
        shipTypeId = purchaseOrderDTO.getShipTypeId();
        shipTypeRefId = purchaseOrderDTO.getShipTypeRefId();
        shipTypeRefName = purchaseOrderDTO.getShipTypeRefName();
        relatedWorkOrderId = purchaseOrderDTO.getRelatedWorkOrderId();
        vendorId = purchaseOrderDTO.getVendorId();
        vendorName = purchaseOrderDTO.getVendorName();
        if (purchaseOrderDTO.getNewLineItem() != null) {
            newLineItem = new ParcelableInvoiceItem(purchaseOrderDTO.getNewLineItem());
        }
    }

    public List<ParcelableInvoiceItem> getInvoiceItemList() {
        return invoiceItemList;
    }

    /**
     * Stores the given reference, not a copy; passing null is accepted by writeToParcel and
     * convertToDTO.
     */
    public void setInvoiceItemList(List<ParcelableInvoiceItem> invoiceItemList) {
        this.invoiceItemList = invoiceItemList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class goes first because the Parcel constructor calls super(in) before reading
        // any field here.
        super.writeToParcel(dest, flags);
        dest.writeLong(invoiceId);
        dest.writeLong(neededByDate);
        dest.writeLong(approvedDate);
        dest.writeLong(deniedDate);
        dest.writeLong(fulfilledDate);
        dest.writeLong(approvedBy);
        dest.writeLong(deniedBy);
        dest.writeString(purchaseOrderNumber);
        dest.writeLong(projectId);
        dest.writeLong(projectCrewId);
        dest.writeString(projectName);
        dest.writeString(projectCrewName);
        // Written as 1 or 0, the form the reading constructor tests against 1.
        dest.writeInt(checkoutFlag ? 1 : 0);
        dest.writeLong(checkoutDate);
        // shipTypeId is an int, so it uses writeInt and readInt while the neighbouring ids are
        // longs.
        dest.writeInt(shipTypeId);
        dest.writeLong(shipTypeRefId);
        dest.writeString(shipTypeRefName);
        dest.writeLong(relatedWorkOrderId);
        dest.writeLong(vendorId);
        dest.writeString(vendorName);

        // A null list is written as a count of 0, so it reads back as an empty list rather than
        // null. Example: two items write 2, then two nested parcelables.
        if (invoiceItemList != null) {
            dest.writeInt(invoiceItemList.size());
            for (ParcelableInvoiceItem evalObj : invoiceItemList) {
                dest.writeParcelable(evalObj, flags);
            }
        } else {
            dest.writeInt(0);
        }

        // Written after the items to match the reading order; writeParcelable accepts null here,
        // recording that no object follows.
        dest.writeParcelable(address, flags);
        dest.writeParcelable(newLineItem, flags);
    }

    /**
     * Android finds this public static field by name; createFromParcel defers to the private
     * Parcel constructor.
     */
    public static final Parcelable.Creator<ParcelablePurchaseOrder> CREATOR = new Parcelable.Creator<ParcelablePurchaseOrder>() {
        @Override
        public ParcelablePurchaseOrder createFromParcel(Parcel in) {
            return new ParcelablePurchaseOrder(in);
        }

        @Override
        public ParcelablePurchaseOrder[] newArray(int size) {
            return new ParcelablePurchaseOrder[size];
        }
    };

    public ParcelableAddress getAddress() {
        return address;
    }

    public void setAddress(ParcelableAddress address) {
        this.address = address;
    }

    public long getNeededByDate() {
        return neededByDate;
    }

    public void setNeededByDate(long neededByDate) {
        this.neededByDate = neededByDate;
    }

    public long getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(long approvedDate) {
        this.approvedDate = approvedDate;
    }

    public long getDeniedDate() {
        return deniedDate;
    }

    public void setDeniedDate(long deniedDate) {
        this.deniedDate = deniedDate;
    }

    public long getFulfilledDate() {
        return fulfilledDate;
    }

    public void setFulfilledDate(long fulfilledDate) {
        this.fulfilledDate = fulfilledDate;
    }

    public long getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(long approvedBy) {
        this.approvedBy = approvedBy;
    }

    public long getDeniedBy() {
        return deniedBy;
    }

    public void setDeniedBy(long deniedBy) {
        this.deniedBy = deniedBy;
    }

    public String getPurchaseOrderNumber() {
        return purchaseOrderNumber;
    }

    public void setPurchaseOrderNumber(String purchaseOrderNumber) {
        this.purchaseOrderNumber = purchaseOrderNumber;
    }

    public long getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public long getProjectCrewId() {
        return projectCrewId;
    }

    public String getProjectCrewName() {
        return projectCrewName;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProjectCrewId(long projectCrewId) {
        this.projectCrewId = projectCrewId;
    }

    public void setProjectCrewName(String projectCrewName) {
        this.projectCrewName = projectCrewName;
    }

    public String getShipTypeRefName() {
        return shipTypeRefName;
    }

    public void setShipTypeRefName(String shipTypeRefName) {
        this.shipTypeRefName = shipTypeRefName;
    }

    public long getVendorId() {
        return vendorId;
    }

    public void setVendorId(long vendorId) {
        this.vendorId = vendorId;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    @Override
    public PurchaseOrderDTO convertToDTO() {
        PurchaseOrderDTO purchaseOrderDTO = new PurchaseOrderDTO();
        // The base-class part is written into the same DTO before the purchase order fields.
        super.convertToDTO(purchaseOrderDTO);

        purchaseOrderDTO.setInvoiceId(invoiceId);
        purchaseOrderDTO.setNeededByDate(neededByDate);
        purchaseOrderDTO.setApprovedDate(approvedDate);
        purchaseOrderDTO.setDeniedDate(deniedDate);
        purchaseOrderDTO.setFulfilledDate(fulfilledDate);
        purchaseOrderDTO.setApprovedBy(approvedBy);
        purchaseOrderDTO.setDeniedBy(deniedBy);
        purchaseOrderDTO.setProjectId(projectId);
        purchaseOrderDTO.setProjectCrewId(projectCrewId);
        purchaseOrderDTO.setProjectName(projectName);
        purchaseOrderDTO.setProjectCrewName(projectCrewName);
        purchaseOrderDTO.setCheckoutFlag(checkoutFlag);
        purchaseOrderDTO.setCheckoutDate(checkoutDate);
        purchaseOrderDTO.setShipTypeId(shipTypeId);
        purchaseOrderDTO.setShipTypeRefId(shipTypeRefId);
        purchaseOrderDTO.setShipTypeRefName(shipTypeRefName);
        purchaseOrderDTO.setRelatedWorkOrderId(relatedWorkOrderId);
        purchaseOrderDTO.setVendorId(vendorId);
        purchaseOrderDTO.setVendorName(vendorName);

        // Items are converted in list order into a Vector; a null list yields an empty Vector,
        // never null.
        Vector<InvoiceItemDTO> invoiceItemDTOs = new Vector<InvoiceItemDTO>();
        if (getInvoiceItemList() != null) {
            for (ParcelableInvoiceItem itemParcel : getInvoiceItemList()) {
                invoiceItemDTOs.add(itemParcel.convertToInvoiceItemDTO());
            }
        }
        purchaseOrderDTO.setInvoiceItemList(invoiceItemDTOs);

        // Address and new line item are set only when present; otherwise the DTO keeps its own
        // values.
        if (address != null) {
            purchaseOrderDTO.setAddress(address.convertToDTO());
        }

        if (newLineItem != null) {
            purchaseOrderDTO.setNewLineItem(newLineItem.convertToInvoiceItemDTO());
        }
        return purchaseOrderDTO;
    }

    /**
     * @param index of ParcelableInvoiceItem to delete
     */
    public void deleteInvoiceItemIndex(int index) {
        // Copies every item except the one at index into a new list and installs it, so lists
        // previously returned by getInvoiceItemList are not changed. Example: [A, B, C] with index
        // 1 becomes [A, C]. An index below 0 or past the end removes nothing but still replaces
        // the list with a copy. The current list must be non-null.
        List<ParcelableInvoiceItem> list = new ArrayList<ParcelableInvoiceItem>();
        int position = 0;
        for (ParcelableInvoiceItem invoiceItem : getInvoiceItemList()) {
            if (position != index) {
                list.add(invoiceItem);
            }
            position++;
        }

        setInvoiceItemList(list);
    }

    public ParcelableInvoiceItem getNewLineItem() {
        return newLineItem;
    }

    public void setNewLineItem(ParcelableInvoiceItem newLineItem) {
        this.newLineItem = newLineItem;
    }

    public long getInvoiceId() {
        return invoiceId;
    }

    public void setInvoiceId(long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public boolean isCheckoutFlag() {
        return checkoutFlag;
    }

    public void setCheckoutFlag(boolean checkoutFlag) {
        this.checkoutFlag = checkoutFlag;
    }

    public long getCheckoutDate() {
        return checkoutDate;
    }

    public void setCheckoutDate(long checkoutDate) {
        this.checkoutDate = checkoutDate;
    }

    public int getShipTypeId() {
        return shipTypeId;
    }

    public void setShipTypeId(int shipTypeId) {
        this.shipTypeId = shipTypeId;
    }

    public long getShipTypeRefId() {
        return shipTypeRefId;
    }

    public void setShipTypeRefId(long shipTypeRefId) {
        this.shipTypeRefId = shipTypeRefId;
    }

    public long getRelatedWorkOrderId() {
        return relatedWorkOrderId;
    }

    public void setRelatedWorkOrderId(long relatedWorkOrderId) {
        this.relatedWorkOrderId = relatedWorkOrderId;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

}
