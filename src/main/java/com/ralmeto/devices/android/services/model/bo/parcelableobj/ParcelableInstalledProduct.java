/*
 * Holds one asset record for an Android app and moves it between three forms: an
 * InstalledProductDTO, an Android Parcel, and this object itself. One constructor copies a DTO in,
 * and convertToDTO copies it back out. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, with each of the three child lists written as a count followed by
 * its items. Once built, the object answers lookups by field name, by custom-field API name, or by
 * maintenance status. Its setters, including the two enum-driven ones, change it in place, and
 * copy makes an independent instance by converting to a DTO and back.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralmeto.device.common.dto.AssetEntityFieldTypeBO;
import com.ralmeto.device.common.dto.AssetMaintenanceDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.devices.android.services.model.bo.PreFilledObjectInterface;
import com.ralmeto.devices.android.ui.activities.AdapterItem;
import com.x5.util.DataCapsule;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class ParcelableInstalledProduct implements Parcelable, PreFilledObjectInterface, DataCapsule {
	/**
	 * Scalar ids and text are kept flat here. In the Parcel and DTO paths they are copied one by
	 * one, so any new field needs matching changes in writeToParcel, the Parcel constructor, the
	 * DTO constructor and convertToDTO.
	 */
	protected long installedProductId;
    protected String serialNumber;
    protected long customerId;
    protected long addressId;
    /**
     * Starts as an empty list so the Parcel and DTO constructors can append to it straight away.
     * setNoteList may later replace it with null, and writeToParcel and addNote both handle that.
     */
    private List<ParcelableNote> noteList = new ArrayList<ParcelableNote>();
	private long categoryId;
	private long subCategoryId;
	private String modelNumber;
	private String sku;
	private String description;
	private long warrantyStartDate;
	private long warrantyEndDate;
	private String warrantyDescription;
	private String categoryName;
	private String subCategoryName;
	private String name;
	private long actualStartDate;
	private long createdBy;
	private String customerName;
	private String createdByName;
	/**
	 * Left null unless the source DTO or Parcel carries an address. getObjectFieldValue only
	 * follows "address." paths when this is non-null.
	 */
	private ParcelableAddress address; 
	/**
	 * Searched by getCustomFieldsFieldValue and rebuilt into a Vector by convertToDTO. Like
	 * noteList, it starts empty so the constructors can append to it.
	 */
	private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();
    /**
     * The source for isTardy, isWarning, getMaintenanceStatus and getMaintenanceStatusMap. All of
     * them treat a null or empty list as "no problems", which yields status 1.
     */
    private List<ParcelableAssetMaintenance> assetMaintenanceList = new ArrayList<ParcelableAssetMaintenance>();
    private long typeId;
    private String type;
    private long statusId;
    private String status;
	private long assignedToUserId;
	private String assignedToUserName;
    private String customStatusColor;
    private long imgId;
	private long projectId;
	private String projectName;
	private long projectLeaderId;
	private String projectLeaderName;
	private long projectCrewId;
	private String projectCrewName;
    private long projectCrewLeaderId;
    private String projectCrewLeaderName;
    private long dueDate;
    private String barcodeTag;
    private String rfidTag;
    private String assetTag;
    private String beaconTag;
    /**
     * Stored as an int, unlike most ids here. It goes through writeInt/readInt, so the Parcel type
     * must stay int on both sides.
     */
    private int workOrderAssetStatusTypeId;
    private long assetProductTypeId;
    private long inventoryEntityId;
    private int inventoryEntityTypeId;
    private String inventoryEntityName;
    private long inventoryStartDate;
    private ParcelableAddress currentAddress;
    private ParcelableBeacon beaconTagObj;
    private long relatedGenericEntityId;
    private String manufacturer;
    private long woAssignedUserId;
    private String woAssignedUserName;
	private long parentAssetId;
	private String parentAssetName;

	/**
	 * Leaves all three lists empty and every other field at its Java default of 0 or null.
	 */
	public ParcelableInstalledProduct() {
		super();
		
	}

	/**
	 * Android looks up this public static CREATOR field to rebuild instances from a Parcel.
	 * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
	 * of the given size.
	 */
	public static final Creator<ParcelableInstalledProduct> CREATOR
	= new Creator<ParcelableInstalledProduct>() {
		public ParcelableInstalledProduct createFromParcel(Parcel in) {
			return new ParcelableInstalledProduct(in);
		}

		public ParcelableInstalledProduct[] newArray(int size) {
			return new ParcelableInstalledProduct[size];
		}
	};
	
	/**
	 * Reads values back in exactly the order writeToParcel wrote them. A single field out of place
	 * shifts every later read, which silently swaps values or fails on the nested Parcelables.
	 */
	public ParcelableInstalledProduct(Parcel in) {
		super();
		this.installedProductId = in.readLong();
		this.serialNumber = in.readString();
		this.customerId = in.readLong();
		this.addressId = in.readLong();
		this.categoryId = in.readLong();
		this.subCategoryId = in.readLong();
		this.modelNumber = in.readString();
		this.sku = in.readString();
		this.description = in.readString();
		this.warrantyStartDate = in.readLong();
		this.warrantyEndDate = in.readLong();
		this.warrantyDescription = in.readString();
		this.categoryName = in.readString();
		this.subCategoryName = in.readString();
		this.name = in.readString();
		this.actualStartDate = in.readLong();
		this.createdBy = in.readLong();
		this.customerName = in.readString();
		this.createdByName = in.readString();
		// readParcelable needs the class loader of the nested type to create it. When a null was
		// written, a null comes back, so address stays null.
		this.address = (ParcelableAddress) in.readParcelable(ParcelableAddress.class.getClassLoader()); 
		
		this.typeId = in.readLong();
		this.type = in.readString();
		this.statusId = in.readLong();
		this.status = in.readString();
		this.assignedToUserId = in.readLong();
		this.assignedToUserName = in.readString();
        this.customStatusColor = in.readString();
		this.imgId = in.readLong();
		this.projectId = in.readLong();
		this.projectName = in.readString();
		this.projectLeaderId = in.readLong();
		this.projectLeaderName = in.readString();
		this.projectCrewId = in.readLong();
		this.projectCrewName = in.readString();
		this.projectCrewLeaderId = in.readLong();
		this.projectCrewLeaderName = in.readString();
		this.dueDate = in.readLong();
        this.barcodeTag = in.readString();
		this.rfidTag = in.readString();
		this.assetTag  = in.readString();
		this.beaconTag  = in.readString();
		// Read as an int to match writeInt in writeToParcel. Reading a long here would take eight
		// bytes and misalign everything after it.
		this.workOrderAssetStatusTypeId = in.readInt();
		this.assetProductTypeId = in.readLong();
        this.inventoryEntityId = in.readLong();
        this.inventoryEntityTypeId = in.readInt();
        this.inventoryEntityName = in.readString();
        this.inventoryStartDate = in.readLong();
        // currentAddress and beaconTagObj follow the same pattern as address: a null on the
        // writing side comes back as null.
        this.currentAddress = (ParcelableAddress) in.readParcelable(ParcelableAddress.class.getClassLoader());
		this.beaconTagObj = (ParcelableBeacon) in.readParcelable(ParcelableBeacon.class.getClassLoader());
		this.relatedGenericEntityId  = in.readLong();
		this.manufacturer = in.readString();
		this.woAssignedUserId = in.readLong();
		this.woAssignedUserName = in.readString();
		this.parentAssetId = in.readLong();
		this.parentAssetName = in.readString();

		// Each list is prefixed by its count: notes first, then filled forms, then maintenance
		// entries. A count of 0, which writeToParcel also emits for a null list, reads no items
		// and leaves the initial empty list in place.
		int notesCount = in.readInt();
		if(notesCount>0){
			for (int i = 0; i < notesCount; i++) {
				this.noteList.add((ParcelableNote) in.readParcelable(ParcelableNote.class.getClassLoader()));
			} 
		}

		int filledFormCount = in.readInt();
		if(filledFormCount>0){
			for (int i = 0; i < filledFormCount; i++) {
				this.defaultFilledFormList.add((ParcelableFilledForm) in.readParcelable(ParcelableFilledForm.class.getClassLoader()));
			} 
		}

		int assetMaintenanceCount = in.readInt();
		if(assetMaintenanceCount>0){
			for (int i = 0; i < assetMaintenanceCount; i++) {
				this.assetMaintenanceList.add((ParcelableAssetMaintenance) in.readParcelable(ParcelableAssetMaintenance.class.getClassLoader()));
			} 
		}
	}

    /**
     * Copies every scalar straight from the DTO and wraps each child DTO in its Parcelable
     * counterpart. Nested objects are created only when the DTO has them, so a DTO without an
     * address gives a null address rather than an empty one.
     */
    public ParcelableInstalledProduct(InstalledProductDTO installedProductDTO) {
        super();
        this.installedProductId = installedProductDTO.getInstalledProductId();
        this.serialNumber = installedProductDTO.getSerialNumber();
        this.customerId = installedProductDTO.getCustomerId();
        this.addressId = installedProductDTO.getAddressId();
		// A null or empty note list on the DTO leaves noteList as the empty list from the field
		// initializer.
		if(installedProductDTO.getNotes()!=null && installedProductDTO.getNotes().size()>0){
			for (int i = 0; i < installedProductDTO.getNotes().size(); i++) {
				NotesDTO note = (NotesDTO) installedProductDTO.getNotes().get(i);
				this.noteList.add(new ParcelableNote(note));
			}
		}

        this.categoryId = installedProductDTO.getCategoryId();
        this.subCategoryId = installedProductDTO.getSubCategoryId();
        this.modelNumber = installedProductDTO.getModelNumber();
        this.sku = installedProductDTO.getSku();
        this.description = installedProductDTO.getDescription();
        this.warrantyStartDate = installedProductDTO.getWarrantyStartDate();
        this.warrantyEndDate = installedProductDTO.getWarrantyEndDate();
        this.warrantyDescription = installedProductDTO.getWarrantyDescription();
        this.categoryName = installedProductDTO.getCategoryName();
        this.subCategoryName = installedProductDTO.getSubCategoryName();
        this.name = installedProductDTO.getName();
        this.actualStartDate = installedProductDTO.getActualStartDate();
        this.createdBy = installedProductDTO.getCreatedBy();
        this.customerName = installedProductDTO.getCustomerName();
        this.createdByName = installedProductDTO.getCreatedByName();
        this.typeId = installedProductDTO.getTypeId();
        // The DTO's type name goes into the field called type. convertToDTO reverses this with
        // setTypeName.
        this.type = installedProductDTO.getTypeName();
        this.statusId= installedProductDTO.getStatusId();
        this.status = installedProductDTO.getStatus();
		this.assignedToUserId = installedProductDTO.getAssignedToUserId();
		this.assignedToUserName = installedProductDTO.getAssignedToUserName();
		this.projectId = installedProductDTO.getProjectId();
		this.projectName = installedProductDTO.getProjectName();
		this.projectCrewLeaderId = installedProductDTO.getProjectCrewLeaderId();
		this.projectCrewLeaderName = installedProductDTO.getProjectCrewLeaderName();
		this.projectCrewId = installedProductDTO.getProjectCrewId();
		this.projectCrewName = installedProductDTO.getProjectCrewName();
		this.projectLeaderId = installedProductDTO.getProjectLeaderId();
		this.projectLeaderName = installedProductDTO.getProjectLeaderName();
        this.imgId = installedProductDTO.getImgId();
        this.dueDate = installedProductDTO.getDueDate();
        this.barcodeTag = installedProductDTO.getBarcodeTag();
		this.rfidTag = installedProductDTO.getRfidTag();
		this.assetTag = installedProductDTO.getAssetTag();
        this.beaconTag = installedProductDTO.getBeaconTag();
        this.workOrderAssetStatusTypeId = installedProductDTO.getWorkOrderAssetStatusType();
        this.assetProductTypeId = installedProductDTO.getAssetProductTypeId();
        this.inventoryEntityId = installedProductDTO.getInventoryEntityId();
        this.inventoryEntityName = installedProductDTO.getInventoryEntityName();
        this.inventoryEntityTypeId = installedProductDTO.getInventoryEntityTypeId();
        this.inventoryStartDate = installedProductDTO.getInventoryStartDate();
        this.relatedGenericEntityId = installedProductDTO.getRelatedGenericEntityId();
        this.manufacturer = installedProductDTO.getManufacturer();
        this.woAssignedUserId = installedProductDTO.getWoAssignedUserId();
        this.woAssignedUserName = installedProductDTO.getWoAssignedUserName();
		this.parentAssetId = installedProductDTO.getParentAssetId();
		this.parentAssetName = installedProductDTO.getParentAssetName();
        // currentAddress is wrapped only when present. Otherwise it keeps its default null, as it
        // does on the Parcel path when a null was written.
        if(installedProductDTO.getCurrentAddress()!=null)
        {
            this.currentAddress= new ParcelableAddress(installedProductDTO.getCurrentAddress());
        }

		// Each filled form is wrapped in order, so getCustomFieldsFieldValue later searches the
		// forms in the same order the DTO listed them.
		Vector<FilledFormDTO> filledFormList= installedProductDTO.getDefaultFilledFormList();
		if(filledFormList!=null && filledFormList.size()>0){
			for (int i = 0; i < filledFormList.size(); i++) {
				FilledFormDTO form = (FilledFormDTO) filledFormList.get(i);
				this.defaultFilledFormList.add(new ParcelableFilledForm(form));
			}
		}

		// Maintenance entries are wrapped in order. The log lines only report the list size and
		// each addition and have no effect on the result.
		Vector<AssetMaintenanceDTO> assetMaintenanceServiceList= installedProductDTO.getMaintenanceServiceList();
		if(assetMaintenanceServiceList!=null && assetMaintenanceServiceList.size()>0){
			Log.e("MobiDebug", " Asset Maintenance list  asset size "+assetMaintenanceServiceList.size());
			for (int i = 0; i < assetMaintenanceServiceList.size(); i++) {
                AssetMaintenanceDTO assetMaintenanceDTO = (AssetMaintenanceDTO) assetMaintenanceServiceList.get(i);
                assetMaintenanceList.add(new ParcelableAssetMaintenance(assetMaintenanceDTO));
                Log.e("MobiDebug", "Adding Asset Maintenance to asset ");
			}
		}else{
			Log.e("MobiDebug", "No Asset Maintenance list found in asset ");
		}

		// The address is wrapped last, and only when the DTO has one.
		if(installedProductDTO.getAddress()!=null){
			this.address = new ParcelableAddress(installedProductDTO.getAddress());
		}
		
	}

	public List<ParcelableAssetMaintenance> getAssetMaintenanceList() {
		return assetMaintenanceList;
	}

	/**
	 * Replaces the list reference itself, so later changes the caller makes to the passed list
	 * show up here. Null is allowed, and every reader of this list checks for it.
	 */
	public void setAssetMaintenanceList(List<ParcelableAssetMaintenance> assetMaintenanceList) {
		this.assetMaintenanceList = assetMaintenanceList;
	}

	public List<ParcelableFilledForm> getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	/**
	 * Replaces the form list by reference. getCustomFieldsFieldValue and convertToDTO both accept
	 * null here.
	 */
	public void setDefaultFilledFormList(List<ParcelableFilledForm> defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}

    public List<ParcelableNote> getNoteList() {
		return noteList;
	}

	/**
	 * Replaces the note list by reference. addNote recreates it if it is set to null.
	 */
	public void setNoteList(List<ParcelableNote> noteList) {
		this.noteList = noteList;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.installedProductId);
		dest.writeString(this.serialNumber);
		dest.writeLong(this.customerId);
		dest.writeLong(this.addressId);

        dest.writeLong(this.categoryId);
        dest.writeLong(this.subCategoryId);
        dest.writeString(this.modelNumber);
        dest.writeString(this.sku);
        dest.writeString(this.description);
        dest.writeLong(this.warrantyStartDate);
        dest.writeLong(this.warrantyEndDate);
        dest.writeString(this.warrantyDescription);
        dest.writeString(this.categoryName);
        dest.writeString(this.subCategoryName);
        dest.writeString(this.name);
        dest.writeLong(this.actualStartDate);
        dest.writeLong(this.createdBy);
        dest.writeString(this.customerName);
        dest.writeString(this.createdByName);
        dest.writeParcelable(this.address, flags);
        
        dest.writeLong(this.typeId);
        dest.writeString(this.type);
        dest.writeLong(this.statusId);
        dest.writeString(this.status);
		dest.writeLong(this.assignedToUserId);
		dest.writeString(this.assignedToUserName);
        dest.writeString(customStatusColor);
		dest.writeLong(this.imgId);
		dest.writeLong(this.projectId);
		dest.writeString(this.projectName);
		dest.writeLong(this.projectLeaderId);
		dest.writeString(this.projectLeaderName);
		dest.writeLong(this.projectCrewId);
		dest.writeString(this.projectCrewName);
		dest.writeLong(this.projectCrewLeaderId);
		dest.writeString(this.projectCrewLeaderName);
        dest.writeLong(this.dueDate);
        dest.writeString(this.barcodeTag);
        dest.writeString(this.rfidTag);
        dest.writeString(this.assetTag);
        dest.writeString(this.beaconTag);
        dest.writeInt(this.workOrderAssetStatusTypeId);
        dest.writeLong(this.assetProductTypeId);
        dest.writeLong(this.inventoryEntityId);
        dest.writeInt(this.inventoryEntityTypeId);
        dest.writeString(this.inventoryEntityName);
        dest.writeLong(this.inventoryStartDate);
        dest.writeParcelable(this.currentAddress, flags);
		dest.writeParcelable(this.beaconTagObj, flags);
		dest.writeLong(this.relatedGenericEntityId);
		dest.writeString(this.manufacturer);
		dest.writeLong(this.woAssignedUserId);
		dest.writeString(this.woAssignedUserName);
		dest.writeLong(this.parentAssetId);
		dest.writeString(this.parentAssetName);

		// A null or empty list writes a single 0 and no items. Otherwise the size comes first,
		// then each item, so a list of 2 notes writes 2 followed by two Parcelables.
		if(noteList!=null && noteList.size()>0){
			dest.writeInt(noteList.size());
			for (ParcelableNote note : noteList) {
				dest.writeParcelable(note, flags);
			}
		}else{
			dest.writeInt(0);
		}

		// Filled forms use the same count-then-items scheme and must come after the notes, because
		// that is the order the reader expects.
		if(defaultFilledFormList!=null && defaultFilledFormList.size()>0){
			dest.writeInt(defaultFilledFormList.size());
			for (ParcelableFilledForm filledForm : defaultFilledFormList) {
				dest.writeParcelable(filledForm, flags);
			}
		}else{
			dest.writeInt(0);
		}

		// Maintenance entries are written last, matching the last block read by the Parcel
		// constructor.
		if(assetMaintenanceList!=null && assetMaintenanceList.size()>0){
			dest.writeInt(assetMaintenanceList.size());
			for (ParcelableAssetMaintenance assetMaintenance : assetMaintenanceList) {
				dest.writeParcelable(assetMaintenance, flags);
			}
		}else{
			dest.writeInt(0);
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	public long getAssetProductTypeId() {
		return assetProductTypeId;
	}

	public void setAssetProductTypeId(long assetProductTypeId) {
		this.assetProductTypeId = assetProductTypeId;
	}

	public long getInstalledProductId() {
		return installedProductId;
	}

    public String getSerialNumber() {
		return serialNumber;
	}

    public long getCustomerId() {
		return customerId;
	}

    public long getAddressId() {
		return addressId;
	}

	public void setInstalledProductId(long installedProductId) {
		this.installedProductId = installedProductId;
	}

	public long getAssignedToUserId() {
		return assignedToUserId;
	}

	public void setAssignedToUserId(long assignedToUserId) {
		this.assignedToUserId = assignedToUserId;
	}

	public String getAssignedToUserName() {
		return assignedToUserName;
	}

	public void setAssignedToUserName(String assignedToUserName) {
		this.assignedToUserName = assignedToUserName;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public void setAddressId(long addressId) {
		this.addressId = addressId;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public long getSubCategoryId() {
		return subCategoryId;
	}

	public void setSubCategoryId(long subCategoryId) {
		this.subCategoryId = subCategoryId;
	}

	public String getModelNumber() {
		return modelNumber;
	}

	public void setModelNumber(String modelNumber) {
		this.modelNumber = modelNumber;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getWarrantyStartDate() {
		return warrantyStartDate;
	}

	public void setWarrantyStartDate(long warrantyStartDate) {
		this.warrantyStartDate = warrantyStartDate;
	}

	public long getWarrantyEndDate() {
		return warrantyEndDate;
	}

	public void setWarrantyEndDate(long warrantyEndDate) {
		this.warrantyEndDate = warrantyEndDate;
	}

	public String getWarrantyDescription() {
		return warrantyDescription;
	}

	public void setWarrantyDescription(String warrantyDescription) {
		this.warrantyDescription = warrantyDescription;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getSubCategoryName() {
		return subCategoryName;
	}

	public void setSubCategoryName(String subCategoryName) {
		this.subCategoryName = subCategoryName;
	}

	public String getName() {
		return name;
	}

	public ParcelableAddress getAddress() {
		return address;
	}

	public void setAddress(ParcelableAddress address) {
		this.address = address;
	}

	public void setName(String name) {
		this.name = name;
	}

    public long getDueDate() {
        return dueDate;
    }

    public void setDueDate(long dueDate) {
        this.dueDate = dueDate;
    }

	public ParcelableBeacon getBeaconTagObj() {
		return beaconTagObj;
	}

	public void setBeaconTagObj(ParcelableBeacon beaconTagObj) {
		this.beaconTagObj = beaconTagObj;
	}

	public long getRelatedGenericEntityId() {
		return relatedGenericEntityId;
	}

	public void setRelatedGenericEntityId(long relatedGenericEntityId) {
		this.relatedGenericEntityId = relatedGenericEntityId;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public long getWoAssignedUserId() {
		return woAssignedUserId;
	}

	public void setWoAssignedUserId(long woAssignedUserId) {
		this.woAssignedUserId = woAssignedUserId;
	}

	public String getWoAssignedUserName() {
		return woAssignedUserName;
	}

	public void setWoAssignedUserName(String woAssignedUserName) {
		this.woAssignedUserName = woAssignedUserName;
	}

	public long getParentAssetId() {
		return parentAssetId;
	}

	public void setParentAssetId(long parentAssetId) {
		this.parentAssetId = parentAssetId;
	}

	public String getParentAssetName() {
		return parentAssetName;
	}

	public void setParentAssetName(String parentAssetName) {
		this.parentAssetName = parentAssetName;
	}

	/**
	 * Builds a fresh DTO from the scalar fields, the two addresses when present, and the form and
	 * maintenance lists. copy relies on this being the inverse of the DTO constructor for the
	 * fields it sets.
	 */
	public InstalledProductDTO convertToDTO() {
		InstalledProductDTO installedProductDTO = new InstalledProductDTO();

		installedProductDTO.setInstalledProductId(this.installedProductId);
		installedProductDTO.setSerialNumber(this.serialNumber);
		installedProductDTO.setCustomerId(this.customerId);
		installedProductDTO.setAddressId(this.addressId);
		installedProductDTO.setCategoryId(this.categoryId);
		installedProductDTO.setSubCategoryId(this.subCategoryId);
		installedProductDTO.setModelNumber(this.modelNumber);
		installedProductDTO.setSku(this.sku);
		installedProductDTO.setDescription(this.description);
		installedProductDTO.setWarrantyStartDate(this.warrantyStartDate);
		installedProductDTO.setWarrantyEndDate(this.warrantyEndDate);
		installedProductDTO.setWarrantyDescription(this.warrantyDescription);
		installedProductDTO.setCategoryName(this.categoryName);
		installedProductDTO.setSubCategoryName(this.subCategoryName);
		installedProductDTO.setActualStartDate(this.actualStartDate);
		installedProductDTO.setCreatedBy(this.createdBy);
		installedProductDTO.setCreatedByName(this.createdByName);
		installedProductDTO.setCustomerName(this.customerName);
		installedProductDTO.setName(this.name);
		installedProductDTO.setTypeId(this.typeId);
		installedProductDTO.setTypeName(this.type);
		installedProductDTO.setStatusId(this.statusId);
		installedProductDTO.setStatus(this.status);
		installedProductDTO.setAssignedToUserId(this.assignedToUserId);
		installedProductDTO.setAssignedToUserName(this.assignedToUserName);
		installedProductDTO.setImgId(this.imgId);
		installedProductDTO.setProjectId(this.projectId);
		installedProductDTO.setProjectName(this.projectName);
		installedProductDTO.setProjectLeaderId(this.projectLeaderId);
		installedProductDTO.setProjectLeaderName(this.projectLeaderName);
		installedProductDTO.setProjectCrewId(this.projectCrewId);
		installedProductDTO.setProjectCrewName(this.projectCrewName);
		installedProductDTO.setProjectCrewLeaderId(this.projectCrewLeaderId);
		installedProductDTO.setProjectCrewLeaderName(this.projectCrewLeaderName);
		installedProductDTO.setDueDate(this.dueDate);
		installedProductDTO.setBeaconTag(this.beaconTag);
		installedProductDTO.setAssetTag(this.assetTag);
		installedProductDTO.setBarcodeTag(this.barcodeTag);
		installedProductDTO.setRfidTag(this.rfidTag);
		installedProductDTO.setWorkOrderAssetStatusType(this.workOrderAssetStatusTypeId);
		installedProductDTO.setAssetProductTypeId(this.assetProductTypeId);
        installedProductDTO.setInventoryEntityId(this.inventoryEntityId);
        installedProductDTO.setInventoryEntityTypeId(this.inventoryEntityTypeId);
        installedProductDTO.setInventoryEntityName(this.inventoryEntityName);
        installedProductDTO.setInventoryStartDate(this.inventoryStartDate);
		installedProductDTO.setRelatedGenericEntityId(this.relatedGenericEntityId);
		installedProductDTO.setManufacturer(this.manufacturer);
		installedProductDTO.setWoAssignedUserId(this.woAssignedUserId);
		installedProductDTO.setWoAssignedUserName(this.woAssignedUserName);
        installedProductDTO.setImgId(this.imgId);
		installedProductDTO.setParentAssetId(this.parentAssetId);
		installedProductDTO.setParentAssetName(this.parentAssetName);

		// Each address is converted only when non-null, so a missing address leaves that DTO
		// property as the DTO itself initialises it.
		if(this.currentAddress!=null){
			installedProductDTO.setCurrentAddress(this.currentAddress.convertToDTO());
		}

		if(this.address!=null){
			installedProductDTO.setAddress(this.address.convertToDTO());
		}

		// The DTO always receives a non-null Vector, even when the form list here is null, in
		// which case the Vector is empty.
		List<ParcelableFilledForm> defaultFilledFormList = getDefaultFilledFormList();
		Vector<FilledFormDTO> filledFormDTOList = new Vector<FilledFormDTO>();
		if(defaultFilledFormList!=null){
			for (ParcelableFilledForm filledFrom : defaultFilledFormList) {
				FilledFormDTO filledFormDTO = filledFrom.convertToFilledFormDTO();
				filledFormDTOList.add(filledFormDTO);
			}
		}
		installedProductDTO.setDefaultFilledFormList(filledFormDTOList);

		// The maintenance list gets the same treatment: an empty Vector is set when this object's
		// list is null or empty.
		Vector<AssetMaintenanceDTO> assetMaintenanceDTOList= new Vector<AssetMaintenanceDTO>();
		if(this.assetMaintenanceList!=null){
			for (ParcelableAssetMaintenance assetMaintenace : this.assetMaintenanceList) {
				AssetMaintenanceDTO assetMaintenanceDTO = assetMaintenace.convertToDTO();
				assetMaintenanceDTOList.add(assetMaintenanceDTO);
			}
		}
		installedProductDTO.setMaintenanceServiceList(assetMaintenanceDTOList);

		return installedProductDTO;
	}

	public long getActualStartDate() {
		return actualStartDate;
	}

	public void setActualStartDate(long actualStartDate) {
		this.actualStartDate = actualStartDate;
	}

	public long getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(long createdBy) {
		this.createdBy = createdBy;
	}

	public String getCreatedByName() {
		return createdByName;
	}

	public void setCreatedByName(String createdByName) {
		this.createdByName = createdByName;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getTypeId() {
		return typeId;
	}

	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	public long getStatusId() {
		return statusId;
	}

	public void setStatusId(long statusId) {
		this.statusId = statusId;
	}

    public String getCustomStatusColor() {
        return customStatusColor;
    }

    public void setCustomStatusColor(String customStatusColor) {
        this.customStatusColor = customStatusColor;
    }

    public long getImgId() {
        return imgId;
    }

    public void setImgId(long imgId) {
        this.imgId = imgId;
    }

	public long getProjectId() {
		return projectId;
	}

	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}

    public ParcelableAddress getCurrentAddress() {
        return currentAddress;
    }

    public void setCurrentAddress(ParcelableAddress currentAddress) {
        this.currentAddress = currentAddress;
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

    public long getInventoryEntityId() {
        return inventoryEntityId;
    }

    public void setInventoryEntityId(long inventoryEntityId) {
        this.inventoryEntityId = inventoryEntityId;
    }

    public int getInventoryEntityTypeId() {
        return inventoryEntityTypeId;
    }

    public void setInventoryEntityTypeId(int inventoryEntityTypeId) {
        this.inventoryEntityTypeId = inventoryEntityTypeId;
    }

    public String getInventoryEntityName() {
        return inventoryEntityName;
    }

    public void setInventoryEntityName(String inventoryEntityName) {
        this.inventoryEntityName = inventoryEntityName;
    }

    public long getInventoryStartDate() {
        return inventoryStartDate;
    }

    public void setInventoryStartDate(long inventoryStartDate) {
        this.inventoryStartDate = inventoryStartDate;
    }

    /**
     * Recreates the list if setNoteList left it null, so adding a note never fails on a null list.
     */
    public void addNote(ParcelableNote note) {
		if(noteList==null)
			noteList = new ArrayList<ParcelableNote>();
		noteList.add(note);
	}

    public String getAssetTag() {
        return assetTag;
    }

    public void setAssetTag(String assetTag) {
        this.assetTag = assetTag;
    }

    public String getBeaconTag() {
        return beaconTag;
    }

    public void setBeaconTag(String beaconTag) {
        this.beaconTag = beaconTag;
    }

    public String getRfidTag() {
        return rfidTag;
    }

    public void setRfidTag(String rfidTag) {
        this.rfidTag = rfidTag;
    }

    public String getBarcodeTag() {
        return barcodeTag;
    }

    public void setBarcodeTag(String barcodeTag) {
        this.barcodeTag = barcodeTag;
    }

    public int getWorkOrderAssetStatusTypeId() {
        return workOrderAssetStatusTypeId;
    }

    public void setWorkOrderAssetStatusTypeId(int workOrderAssetStatusTypeId) {
        this.workOrderAssetStatusTypeId = workOrderAssetStatusTypeId;
    }

    @Override
    public String getObjectFieldValue(String field) {
        String fieldValue = null;
        try {
            Object valueObj = null;

            // A leading dot gives an empty reference. That matches no branch, so the method
            // returns null.
            int ind = field.indexOf(".");
            if (ind != -1) {
                String reference = field.substring(0, ind);
                String sourceField = field.substring(ind + 1);
                if (reference != null && reference.length() > 0) {
                    if ("address".equalsIgnoreCase(reference) && this.address!=null) {//ASSET.ADDRESS
                        Object objVal = this.address.getObjectFieldValue(sourceField);
                        fieldValue = objVal!=null?objVal.toString():null;
                    }
                }
            } else {
                // field value of this asset, looked up by field name
                Field fieldObj = this.getClass().getDeclaredField(field);
                if (fieldObj != null) {
                    valueObj = fieldObj.get(this);
                }
                // A null value, such as an unset String field, returns null rather than the text
                // "null".
                if (valueObj != null) {
                    fieldValue = valueObj.toString();
                }
            }

            return fieldValue;

        } catch (Throwable t) {
            Log.e("MobiDebug", "Exception in getObjectFieldValue ",t);
        }
        return null;
    }

    @Override
    public String getCustomFieldsFieldValue(String field) {
        Log.e("MobiDebug", " in getCustomFieldsFieldValue  " + field);
        if (field != null) {
            if (defaultFilledFormList != null) {
                for (ParcelableFilledForm filledForm : defaultFilledFormList) {
                    if (filledForm.getFieldList() != null) {
                        for (ParcelableFilledField filledField : filledForm.getFieldList()) {
                            if (field.equalsIgnoreCase(filledField.getApiName())) {
                                Log.e("MobiDebug", " found getCustomFieldsFieldValue  " + filledField.getValue());
                                return filledField.getValue();
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public boolean isTardy() {
        // True if at least one maintenance entry reports itself tardy.
        return isTardy(this.assetMaintenanceList);
    }

    /**
     * Shared by isTardy and getMaintenanceStatusMap so that the whole list and each per-type group
     * follow the same rule. It stops at the first tardy entry, and a null or empty list gives
     * false.
     */
    private boolean isTardy(List<ParcelableAssetMaintenance> maintenanceList) {
        if (maintenanceList != null && maintenanceList.size() != 0) {
            for (ParcelableAssetMaintenance assetMaintenance : maintenanceList) {
                if (assetMaintenance.isTardy()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isWarning() {
        return isWarning(this.assetMaintenanceList);
    }

    /**
     * Same scan as the private isTardy, but it asks each entry for isWarning and stops at the
     * first true.
     */
    private boolean isWarning(List<ParcelableAssetMaintenance> maintenanceList) {
        if (maintenanceList != null && maintenanceList.size() != 0) {
            for (ParcelableAssetMaintenance assetMaintenance : maintenanceList) {
                if (assetMaintenance.isWarning()) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getMaintenanceStatus() {
        // Maps the list to a single level, with tardiness taking priority over warnings. Any tardy
        // entry gives 3. Otherwise any warning entry gives 2, and all other cases give 1,
        // including an empty list. With one entry that is both tardy and warning plus one that is
        // neither, the result is 3.
        if (isTardy())
            return 3;
        if (isWarning())
            return 2;
        else
            return 1;
    }

    public Map<Long, Integer> getMaintenanceStatusMap() {
        // Groups the maintenance entries by getMaintenanceServiceTypeId and gives each group the
        // same 3/2/1 rule as getMaintenanceStatus. For example, entries of type 5 (tardy), type 5
        // (neither) and type 7 (warning only) give {5=3, 7=2}. A null list gives an empty map.
        Map<Long, Integer> assetMaintenanceStatusMap = new HashMap<>();
        Map<Long, List<ParcelableAssetMaintenance>> assetMaintenanceMap = new HashMap<>();
        if (this.assetMaintenanceList != null) {
            for (ParcelableAssetMaintenance assetMaintenance : assetMaintenanceList) {
                long assetMaintenanceId = assetMaintenance.getMaintenanceServiceTypeId();
                List<ParcelableAssetMaintenance> maintenanceList = null;
                // The first entry of a service type creates its group. Later entries with the same
                // id join that group, so duplicate ids merge rather than overwrite.
                if (assetMaintenanceMap.containsKey(assetMaintenanceId)) {
                    maintenanceList = assetMaintenanceMap.get(assetMaintenanceId);
                } else {
                    maintenanceList = new ArrayList<>();
                    assetMaintenanceMap.put(assetMaintenanceId, maintenanceList);
                }
                maintenanceList.add(assetMaintenance);
            }
            Set<Long> assetMaintenanceIdSet = assetMaintenanceMap.keySet();
            for (Long assetMaintenanceId : assetMaintenanceIdSet) {
                List<ParcelableAssetMaintenance> maintenanceList = assetMaintenanceMap.get(assetMaintenanceId);
                if (isTardy(maintenanceList)) {
                    assetMaintenanceStatusMap.put(assetMaintenanceId, 3);
                } else if (isWarning(maintenanceList)) {
                    assetMaintenanceStatusMap.put(assetMaintenanceId, 2);
                } else {
                    assetMaintenanceStatusMap.put(assetMaintenanceId, 1);
                }
            }
        }
        return assetMaintenanceStatusMap;
    }

    public ParcelableIdName getIdName() {
        // Pairs installedProductId with name in a new ParcelableIdName. A null name is passed
        // through unchanged.
        ParcelableIdName idName = new ParcelableIdName();
        idName.setId(this.installedProductId);
        idName.setName(this.name);
        return idName;
    }

    public String getId() {
        // Returns the id as decimal text through string concatenation, so an id of 42 gives "42"
        // and an unset id gives "0".
        return "" + this.installedProductId;
    }

    @Override
    public String getExportPrefix() {
        return "asset";
    }

    @Override
    public String[] getExports() {
        // Each entry is the name of a public no-argument getter on this class. Renaming one of
        // those getters without updating this array breaks the export.
        return new String[]{"getName", "getId", "getSerialNumber", "getAssetTag"};
    }

    public ParcelableInstalledProduct copy() {
        // Makes the copy by round-tripping through a DTO, so the copy gets new lists and new
        // wrapper objects for its children. It carries only the values that convertToDTO sets and
        // the DTO constructor reads back.
        InstalledProductDTO installedProductDTO=convertToDTO();
        ParcelableInstalledProduct installedProduct=new ParcelableInstalledProduct(installedProductDTO);
        return installedProduct;
    }

    public void setFieldSpinnerValue(AssetEntityFieldTypeBO fieldType, AdapterItem adapterItem) {
        // Sets a matching id and display name from a picked list item. Only the custom status,
        // category and type field types are handled. Any other type, or a null argument, leaves
        // the object unchanged.
        if (fieldType != null && adapterItem != null) {
            switch (fieldType) {
                case CUSTOM_STATUS:
                    setStatusId(adapterItem.getId());
                    setStatus(adapterItem.getName());
                    break;
                case CATEGORY:
                    setCategoryId(adapterItem.getId());
                    setCategoryName(adapterItem.getName());
                    break;
                case TYPE:
                    setTypeId(adapterItem.getId());
                    setType(adapterItem.getName());
                    break;
            }
        }
    }

    public void setFieldValue(AssetEntityFieldTypeBO fieldType, String value) {
        // Sends a text value to the setter for the given field type, for example TAG to
        // setAssetTag. The value is stored as given, null included. Field types not listed here,
        // and a null field type, change nothing.
        if (fieldType != null) {
            switch (fieldType) {
                case NAME:
                    setName(value);
                    break;
                case TAG:
                    setAssetTag(value);
                    break;
                case DESCRIPTION:
                    setDescription(value);
                    break;
                case SKU:
                    setSku(value);
                    break;
                case MODEL_NUMBER:
                    setModelNumber(value);
                    break;
                case MANUFACTURER:
                    setManufacturer(value);
                    break;
                case BARCODE_TAG:
                    setBarcodeTag(value);
                    break;
                case RFID_TAG:
                    setRfidTag(value);
                    break;
                case BEACON_TAG:
                    setBeaconTag(value);
                    break;
                case SERIAL_NUMBER:
                    setSerialNumber(value);
                    break;
            }
        }
    }
}
