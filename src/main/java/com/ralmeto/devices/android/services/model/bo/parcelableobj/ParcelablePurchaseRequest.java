/*
 * Wraps a purchase request and its invoice line items so they can travel in an Android Parcel, and
 * converts them to and from the shared PurchaseRequestDTO. Instances come from the no-argument
 * constructor, from a DTO, or from a Parcel through CREATOR. writeToParcel and the private Parcel
 * constructor must handle fields in the same order, starting with the base class fields.
 * convertToDTO maps the data back to a DTO, turning each line item, the address and the new line
 * item into their DTO forms. deleteInvoiceItemIndex swaps in a new list rather than editing the
 * current one in place.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.PurchaseRequestDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Holds scalar request data plus nested Parcelable objects: a list of invoice items, an optional
 * address and an optional pending new line item.
 */
public class ParcelablePurchaseRequest extends ParcelableBaseEntity {
	private long invoiceId;
	private ParcelableAddress address;
	private long neededByDate;
	private long approvedDate;
	private long deniedDate;
	private long fulfilledDate;
	private long approvedBy;
	private long deniedBy;
	private String purchaseOrderNumber;
	private long projectId;
	private String projectName;
	private long projectCrewId;
	private String projectCrewName;
	private boolean checkoutFlag;
	private long checkoutDate;
	private int shipTypeId;
	private long shipTypeRefId;
	private String shipTypeRefName;
	private long relatedWorkOrderId;
	private boolean createPurchaseRequest;
	private long actionItemId;

	/**
	 * Starts empty so the constructors can append items. The setter can still replace it with
	 * null, and writeToParcel and convertToDTO both allow for that.
	 */
	private List<ParcelableInvoiceItem> invoiceItemList = new ArrayList<ParcelableInvoiceItem>();
	private ParcelableInvoiceItem newLineItem;

	/**
	 * Defaults for a new request: it is flagged for creation and has no linked action item, where
	 * 0 stands for none.
	 */
	public ParcelablePurchaseRequest() {
		createPurchaseRequest = true;
		actionItemId = 0;
	}

	/**
	 * Reads fields in exactly the order writeToParcel wrote them, because a Parcel has no field
	 * names; a mismatch in order or type shifts every later value. super(in) must run first
	 * because the base class wrote its data first.
	 */
	private ParcelablePurchaseRequest(Parcel in) {
		super(in);
		// Defaults here match the public constructors, but the values read further down replace
		// both of them.
		createPurchaseRequest = true;
		actionItemId = 0;
		this.invoiceId = in.readLong();
		this.neededByDate = in.readLong();
		this.approvedDate = in.readLong();
		this.deniedDate = in.readLong();
		this.fulfilledDate = in.readLong();
		this.approvedBy = in.readLong();
		this.deniedBy = in.readLong();
		this.purchaseOrderNumber = in.readString();
		this.projectId = in.readLong();
		this.projectCrewId = in.readLong();
		this.projectName = in.readString();
		this.projectCrewName = in.readString();
		// Booleans are stored as ints, and only 1 reads back as true.
		this.checkoutFlag = in.readInt() == 1 ? true : false;
		this.checkoutDate = in.readLong();
		this.shipTypeId = in.readInt();
		this.shipTypeRefId = in.readLong();
		this.shipTypeRefName = in.readString();
		this.relatedWorkOrderId = in.readLong();
		this.createPurchaseRequest =  in
				.readInt() != 1 ? false : true;
		this.actionItemId =  in.readLong();
		
		// The count comes first, then that many items. writeToParcel writes 0 when the list is
		// null, so a null list comes back as an empty list.
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			invoiceItemList.add((ParcelableInvoiceItem) in.readParcelable(ParcelableInvoiceItem.class.getClassLoader()));
		}
		
		// writeParcelable accepts null, so address and newLineItem can read back as null.
		this.address = in.readParcelable(ParcelableAddress.class.getClassLoader());
		this.newLineItem = in.readParcelable(ParcelableInvoiceItem.class.getClassLoader());
	}

	/**
	 * Copies every field from the DTO. The address, each list item and the new line item are
	 * wrapped in new Parcelable objects, so a null address or new line item stays null and a null
	 * item list leaves this list empty.
	 */
	public ParcelablePurchaseRequest(PurchaseRequestDTO prAtts) {
		super(prAtts);
		createPurchaseRequest = true;
		actionItemId = 0;
		this.invoiceId = prAtts.getInvoiceId();
		if (prAtts.getAddress() != null) {
			this.address = new ParcelableAddress(prAtts.getAddress());
		}

		List<InvoiceItemDTO> invoiceItemDTOList = prAtts.getInvoiceItemList();
		if (invoiceItemDTOList != null) {
			for (int index = 0; index < invoiceItemDTOList.size(); index++) {
				ParcelableInvoiceItem pinvItem = new ParcelableInvoiceItem(invoiceItemDTOList.get(index));
				invoiceItemList.add(pinvItem);
			}
		}

		// The needed-by value is filled from the DTO's created date.
		this.neededByDate = prAtts.getCreatedDate();
		this.approvedDate = prAtts.getApprovedDate();
		this.deniedDate = prAtts.getDeniedDate();
		this.fulfilledDate = prAtts.getFulfilledDate();
		this.approvedBy = prAtts.getApprovedBy();
		this.deniedBy = prAtts.getDeniedBy();
		this.purchaseOrderNumber = prAtts.getPurchaseOrderNumber();
		this.projectId = prAtts.getProjectId();
		this.projectCrewId = prAtts.getProjectCrewId();
		this.projectName = prAtts.getProjectName();
		this.projectCrewName = prAtts.getProjectCrewName();
		this.checkoutFlag = prAtts.isCheckoutFlag();
		this.checkoutDate = prAtts.getCheckoutDate();
		this.shipTypeId = prAtts.getShipTypeId();
		this.shipTypeRefId = prAtts.getShipTypeRefId();
		this.shipTypeRefName = prAtts.getShipTypeRefName();
		this.relatedWorkOrderId = prAtts.getRelatedWorkOrderId();
		// These two assignments replace the defaults set at the top of this constructor.
		this.createPurchaseRequest = prAtts.isCreatePurchaseRequest();		
		this.actionItemId = prAtts.getActionItemId();
		
		if (prAtts.getNewLineItem() != null) {
			this.newLineItem = new ParcelableInvoiceItem(prAtts.getNewLineItem());
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The base class fields go first, and the Parcel constructor reads them first through
		// super(in).
		super.writeToParcel(dest, flags);
		dest.writeLong(this.invoiceId);
		dest.writeLong(this.neededByDate);
		dest.writeLong(this.approvedDate);
		dest.writeLong(this.deniedDate);
		dest.writeLong(this.fulfilledDate);
		dest.writeLong(this.approvedBy);
		dest.writeLong(this.deniedBy);
		dest.writeString(this.purchaseOrderNumber);
		dest.writeLong(this.projectId);
		dest.writeLong(this.projectCrewId);
		dest.writeString(this.projectName);
		dest.writeString(this.projectCrewName);
		dest.writeInt(this.checkoutFlag ? 1 : 0);
		dest.writeLong(this.checkoutDate);
		dest.writeInt(this.shipTypeId);
		dest.writeLong(this.shipTypeRefId);
		dest.writeString(this.shipTypeRefName);
		dest.writeLong(this.relatedWorkOrderId);
		// Uses the same 1/0 encoding as checkoutFlag, and the reader checks for 1 in the same way.
		dest.writeInt(this.createPurchaseRequest ? 1 : 0);
		dest.writeLong(this.actionItemId);

		// Writes the item count and then the items themselves, so the reader knows how many
		// readParcelable calls to make. For example, two items write 2 followed by two
		// parcelables.
		if (this.invoiceItemList != null) {
			dest.writeInt(this.invoiceItemList.size());
			Iterator<ParcelableInvoiceItem> iter = invoiceItemList.iterator();
			while (iter.hasNext()) {
				dest.writeParcelable(iter.next(), flags);
			}
		} else {
			// Writing 0 for a null list keeps the reader in step, because it then reads no items.
			dest.writeInt(0);
		}
		
		dest.writeParcelable(this.address, flags);
		dest.writeParcelable(this.newLineItem, flags);
	}

	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel. newArray only
	 * allocates an array, with every slot null.
	 */
	public static final Parcelable.Creator<ParcelablePurchaseRequest> CREATOR = new Creator<ParcelablePurchaseRequest>() {
		@Override
		public ParcelablePurchaseRequest createFromParcel(Parcel source) {
			return new ParcelablePurchaseRequest(source);
		}

		@Override
		public ParcelablePurchaseRequest[] newArray(int size) {
			return new ParcelablePurchaseRequest[size];
		}
	};

	public ParcelableAddress getAddress() {
		return address;
	}

	public void setAddress(ParcelableAddress address) {
		this.address = address;
	}

	/**
	 * Returns the live list, so changes made by callers show up in later parcels and DTOs.
	 */
	public List<ParcelableInvoiceItem> getInvoiceItemList() {
		return invoiceItemList;
	}

	public void setInvoiceItemList(List<ParcelableInvoiceItem> invoiceItemList) {
		this.invoiceItemList = invoiceItemList;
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

	public boolean isCreatePurchaseRequest() {
		return createPurchaseRequest;
	}

	public void setCreatePurchaseRequest(boolean createPurchaseRequest) {
		this.createPurchaseRequest = createPurchaseRequest;
	}

	public long getActionItemId() {
		return actionItemId;
	}

	public void setActionItemId(long actionItemId) {
		this.actionItemId = actionItemId;
	}

	@Override
	public PurchaseRequestDTO convertToDTO() {
		PurchaseRequestDTO purchaseRequestDTO = new PurchaseRequestDTO();
		super.convertToDTO(purchaseRequestDTO);
		
		purchaseRequestDTO.setInvoiceId(this.invoiceId);
		purchaseRequestDTO.setNeededByDate(this.neededByDate);
		purchaseRequestDTO.setApprovedDate(this.approvedDate);
		purchaseRequestDTO.setDeniedDate(this.deniedDate);
		purchaseRequestDTO.setFulfilledDate(this.fulfilledDate);
		purchaseRequestDTO.setApprovedBy(this.approvedBy);
		purchaseRequestDTO.setDeniedBy(this.deniedBy);
		purchaseRequestDTO.setProjectId(this.projectId);
		purchaseRequestDTO.setProjectCrewId(this.projectCrewId);
		purchaseRequestDTO.setProjectName(this.projectName);
		purchaseRequestDTO.setProjectCrewName(this.projectCrewName);
		purchaseRequestDTO.setCheckoutFlag(this.checkoutFlag);
		purchaseRequestDTO.setCheckoutDate(this.checkoutDate);
		purchaseRequestDTO.setShipTypeId(this.shipTypeId);
		purchaseRequestDTO.setShipTypeRefId(this.shipTypeRefId);
		purchaseRequestDTO.setShipTypeRefName(this.shipTypeRefName);
		purchaseRequestDTO.setRelatedWorkOrderId(this.relatedWorkOrderId);
		purchaseRequestDTO.setCreatePurchaseRequest(this.createPurchaseRequest);
		purchaseRequestDTO.setActionItemId(this.actionItemId);
		
		// A fresh Vector is always set, so the DTO gets an empty list rather than null when there
		// are no items.
		Vector<InvoiceItemDTO> invoiceItemDTOVec = new Vector<InvoiceItemDTO>();
		if (getInvoiceItemList() != null) {
			for (ParcelableInvoiceItem pcInvoiceItem : getInvoiceItemList()) {
				invoiceItemDTOVec.add(pcInvoiceItem.convertToInvoiceItemDTO());
			}
		}

		purchaseRequestDTO.setInvoiceItemList(invoiceItemDTOVec);
		// Address and new line item are only set when present, so the DTO keeps its own defaults
		// otherwise.
		if (this.address != null) {
		    purchaseRequestDTO.setAddress(this.address.convertToDTO());
		}
		
		if (this.newLineItem != null) {
			purchaseRequestDTO.setNewLineItem(this.newLineItem.convertToInvoiceItemDTO());
		}

		return purchaseRequestDTO;
	}

	/**
	 * Builds a new list that holds every item except the one at the given position, then replaces
	 * the field. For example, with [A, B, C] and index 1 the result is [A, C]. An index outside
	 * the range copies every item. The list must not be null here, because the loop iterates over
	 * it directly. References to the old list held elsewhere do not see the removal.
	 */
	public void deleteInvoiceItemIndex(int index) {
		List<ParcelableInvoiceItem> invoiceItemArray = new ArrayList<ParcelableInvoiceItem>();
		int position = 0;
		for (ParcelableInvoiceItem invoiceItem : getInvoiceItemList()) {
			if (position != index) {
				invoiceItemArray.add(invoiceItem);
			}
			// The counter goes up for every item, including the one that is skipped, so positions
			// line up with the original indexes.
			position++;
		}

		// Replaces the list reference instead of removing in place, so code iterating over the old
		// list is not disturbed.
		setInvoiceItemList(invoiceItemArray);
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
}
