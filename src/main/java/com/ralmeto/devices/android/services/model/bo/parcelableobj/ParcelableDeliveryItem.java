/*
 * Carries one delivery item's data on the device and moves it between three forms: a
 * DeliveryItemDTO, an Android Parcel, and this in-memory object. The DTO constructor and
 * convertToDTO map the same set of fields in each direction, and each hands the inherited part to
 * the base class first. copy chains those two mappings to build an independent instance.
 * writeToParcel and the private Parcel constructor must handle exactly the same fields in exactly
 * the same order, with the nested filled-form list last as a count followed by that many entries.
 * getObjectFieldValue and getCustomFieldsFieldValue look up a value by name, the first by
 * reflection over this class's own fields and the second in the inherited custom field list.
 */
package com.ralmeto.devices.android.services.model.bo.parcelableobj;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ralmeto.device.common.dto.DeliveryItemDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.devices.android.services.model.bo.PreFilledObjectInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Because this class is a PreFilledObjectInterface, a dotted-name lookup in another object can
 * hand the part after the dot to an instance of it.
 */
public class ParcelableDeliveryItem extends ParcelableBaseEntity implements
		PreFilledObjectInterface {
	private long deliveryItemId;
	private String desc;
	private int diEntityTypeId;
	private long diEntityId;
	private double quantity;
	private double quantityDelivered;
	private double quantityPickedUp;
	private String volume;
	private String weight;
	private int statusId;
	private int pickupStatusId;
	private String serialNumbersTotal;
	private String serialNumbersDelivered;
	private String serialNumbersPickedUp;
	private String externalId;
	private String category;
	private String subCategory;
	private String model;
	private String sku;
	private String geName;
	private String geStatus;
	private String geCategoryName;
	private long geId;
	private long geOptionId;
	private String shortText;
	private String longText;
	private long workOrderId;
	private boolean pickup;
	private String uomName;
	private long uomId;
	private String productName;
	private long packageTypeId;
	private long packageId;
	private String packageName;
	/**
	 * These explicit defaults equal Java's own; the Parcel and DTO constructors overwrite them.
	 */
	private boolean canPartiallyDeliver = false;
	private double quantityRejected;
	private double quantityShrinkage;
	private double unitPrice;
	private double totalPrice;
	private long filledFormId;
	private int deliveryItemTypeId = 0;
	/**
	 * The list is created eagerly so both the Parcel and DTO constructors can append to it without
	 * a null check. Only the setter can make it null, and writeToParcel and convertToDTO both
	 * treat null as an empty list.
	 */
	private List<ParcelableFilledForm> defaultFilledFormList = new ArrayList<ParcelableFilledForm>();

	/**
	 * Returns the live list, not a copy, so a caller's changes show up in later parcels, DTOs and
	 * copies.
	 */
	public List<ParcelableFilledForm> getDefaultFilledFormList() {
		return defaultFilledFormList;
	}

	public void setDefaultFilledFormList(List<ParcelableFilledForm> defaultFilledFormList) {
		this.defaultFilledFormList = defaultFilledFormList;
	}

	/**
	 * The order of writes here is the wire format. Each write must match the read at the same
	 * position in the Parcel constructor, so a new field has to be added in both places at the
	 * same spot, after the base class's own data.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(deliveryItemId);
		dest.writeString(desc);
		dest.writeInt(diEntityTypeId);
		dest.writeLong(diEntityId);
		dest.writeDouble(quantity);
		dest.writeDouble(quantityDelivered);
		dest.writeDouble(quantityPickedUp);
		dest.writeString(volume);
		dest.writeString(weight);
		dest.writeInt(statusId);
		dest.writeInt(pickupStatusId);
		dest.writeString(serialNumbersTotal);
		dest.writeString(serialNumbersDelivered);
		dest.writeString(serialNumbersPickedUp);
		dest.writeString(externalId);
		dest.writeString(category);
		dest.writeString(subCategory);
		dest.writeString(model);
		dest.writeString(sku);
		dest.writeString(geName);
		dest.writeString(geStatus);
		dest.writeString(geCategoryName);
		dest.writeLong(geId);
		dest.writeLong(geOptionId);
		dest.writeString(shortText);
		dest.writeString(longText);
		dest.writeLong(workOrderId);
		// Booleans are stored as the int 1 or 0, and the reader treats only 1 as true.
		dest.writeInt(pickup ? 1 : 0);
		dest.writeString(uomName);
		dest.writeLong(uomId);
		dest.writeString(productName);
		dest.writeLong(packageTypeId);
		dest.writeLong(packageId);
		dest.writeString(packageName);
		dest.writeInt(canPartiallyDeliver ? 1 : 0);
		dest.writeDouble(quantityRejected);
		dest.writeDouble(quantityShrinkage);
		dest.writeDouble(unitPrice);
		dest.writeDouble(totalPrice);
		dest.writeLong(filledFormId);
		dest.writeInt(deliveryItemTypeId);
		// A null list and an empty list both write a count of 0, so after a round trip a null list
		// comes back as an empty one. With two forms the tail of the parcel is 2, form, form.
		if(defaultFilledFormList != null && defaultFilledFormList.size() > 0) {
			dest.writeInt(defaultFilledFormList.size());
			for(ParcelableFilledForm item : defaultFilledFormList) {
				dest.writeParcelable(item, flags);
			}
		} else {
			dest.writeInt(0);
		}
	}

	/**
	 * This constructor is private so it is reached through CREATOR. super(in) must run first
	 * because the base class's data sits ahead of this class's fields in the parcel.
	 */
	private ParcelableDeliveryItem(Parcel in) {
		super(in);
		deliveryItemId = in.readLong();
		desc = in.readString();
		diEntityTypeId = in.readInt();
		diEntityId = in.readLong();
		quantity = in.readDouble();
		quantityDelivered = in.readDouble();
		quantityPickedUp = in.readDouble();
		volume = in.readString();
		weight = in.readString();
		statusId = in.readInt();
		pickupStatusId = in.readInt();
		serialNumbersTotal = in.readString();
		serialNumbersDelivered = in.readString();
		serialNumbersPickedUp = in.readString();
		externalId = in.readString();
		category = in.readString();
		subCategory = in.readString();
		model = in.readString();
		sku = in.readString();
		geName = in.readString();
		geStatus = in.readString();
		geCategoryName = in.readString();
		geId = in.readLong();
		geOptionId = in.readLong();
		shortText = in.readString();
		longText = in.readString();
		workOrderId = in.readLong();
		// Mirrors the 1/0 encoding used by writeToParcel; any other stored int would read as
		// false.
		pickup = in.readInt() == 1;
		uomName = in.readString();
		uomId = in.readLong();
		productName = in.readString();
		packageTypeId = in.readLong();
		packageId = in.readLong();
		packageName = in.readString();
		canPartiallyDeliver = in.readInt() == 1;
		quantityRejected = in.readDouble();
		quantityShrinkage = in.readDouble();
		unitPrice = in.readDouble();
		totalPrice = in.readDouble();
		filledFormId = in.readLong();
		deliveryItemTypeId = in.readInt();
		// The count written last decides how many nested forms follow. A count of zero or less
		// skips the loop and leaves the list empty, as it was initialised.
		int size = in.readInt();
		if(size > 0) {
		for(int i = 0; i < size; i++) {
			// The class loader of ParcelableFilledForm is passed so the parcel can instantiate
			// that type. A null entry written by writeParcelable comes back as null and is added
			// to the list as is.
			ParcelableFilledForm item = (ParcelableFilledForm) in.readParcelable(ParcelableFilledForm.class.getClassLoader());
			defaultFilledFormList.add(item);
		}
		}
	}

	/**
	 * Leaves every field at its default and the filled-form list empty; callers fill the item
	 * through the setters.
	 */
	public ParcelableDeliveryItem() {

	}

	/**
	 * Copies each DTO field one to one. The DTO must not be null, since its getters are called on
	 * it directly.
	 */
	public ParcelableDeliveryItem(DeliveryItemDTO ps) {
		super(ps);
		deliveryItemId = ps.getDeliveryItemId();
		desc = ps.getDesc();
		diEntityTypeId = ps.getDiEntityTypeId();
		diEntityId = ps.getDiEntityId();
		quantity = ps.getQuantity();
		quantityDelivered = ps.getQuantityDelivered();
		quantityPickedUp = ps.getQuantityPickedUp();
		volume = ps.getVolume();
		weight = ps.getWeight();
		statusId = ps.getStatusId();
		pickupStatusId = ps.getPickupStatusId();
		serialNumbersTotal = ps.getSerialNumbersTotal();
		serialNumbersDelivered = ps.getSerialNumbersDelivered();
		serialNumbersPickedUp = ps.getSerialNumbersPickedUp();
		externalId = ps.getExternalId();
		category = ps.getCategory();
		subCategory = ps.getSubCategory();
		model = ps.getModel();
		sku = ps.getSku();
		geName = ps.getGeName();
		geStatus = ps.getGeStatus();
		geCategoryName = ps.getGeCategoryName();
		geId = ps.getGeId();
		geOptionId = ps.getGeOptionId();
		shortText = ps.getShortText();
		longText = ps.getLongText();
		// Unlike the parcel code, the order of assignments here does not matter, because each
		// field is set by name.
		pickup = ps.isPickup();
		workOrderId = ps.getWorkOrderId();
		uomName = ps.getUomName();
		productName = ps.getProductName();
		packageName = ps.getPackageName();
		packageId = ps.getPackageId();
		packageTypeId = ps.getPackageTypeId();
		uomId = ps.getUomId();
		canPartiallyDeliver = ps.isCanPartiallyDeliver();
		quantityRejected = ps.getQuantityRejected();
		quantityShrinkage = ps.getQuantityShrinkage();
		unitPrice = ps.getUnitPrice();
		totalPrice = ps.getTotalPrice();
		filledFormId = ps.getFilledFormId();
		deliveryItemTypeId = ps.getDeliveryItemTypeId();
		// A null or empty vector in the DTO leaves the list empty. Otherwise each FilledFormDTO is
		// wrapped in a new ParcelableFilledForm, in vector order.
		Vector<FilledFormDTO> filledFormsList = ps.getDefaultFilledFormList();
		if(filledFormsList != null && filledFormsList.size() > 0) {
			for(int i = 0; i < filledFormsList.size(); i++) {
				FilledFormDTO d = filledFormsList.get(i);
				ParcelableFilledForm form = new ParcelableFilledForm(d);
				defaultFilledFormList.add(form);				
			}
		}
	}

	public long getDeliveryItemId() {
		return deliveryItemId;
	}

	public int getDiEntityTypeId() {
		return diEntityTypeId;
	}

	public long getDiEntityId() {
		return diEntityId;
	}

	public double getQuantity() {
		return quantity;
	}

	public double getQuantityDelivered() {
		return quantityDelivered;
	}

	public String getVolume() {
		return volume;
	}

	public String getWeight() {
		return weight;
	}

	public int getStatusId() {
		return statusId;
	}

	public String getSerialNumbersTotal() {
		return serialNumbersTotal;
	}

	public String getSerialNumbersDelivered() {
		return serialNumbersDelivered;
	}

	public String getExternalId() {
		return externalId;
	}

	/**
	 * Zero tells Android that the parcel holds no file descriptors or other special objects.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Android looks up this public static field by name to rebuild instances, and createFromParcel
	 * hands off to the private Parcel constructor.
	 */
	public static final Parcelable.Creator<ParcelableDeliveryItem> CREATOR = new Parcelable.Creator<ParcelableDeliveryItem>() {
		public ParcelableDeliveryItem createFromParcel(Parcel in) {
			return new ParcelableDeliveryItem(in);
		}

		public ParcelableDeliveryItem[] newArray(int size) {
			return new ParcelableDeliveryItem[size];
		}
	};

	public static Parcelable.Creator<ParcelableDeliveryItem> getCreator() {
		return CREATOR;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDeliveryItemId(long deliveryItemId) {
		this.deliveryItemId = deliveryItemId;
	}

	/**
	 * Writes the inherited name field, which getIdName later reports.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public void setDiEntityTypeId(int diEntityTypeId) {
		this.diEntityTypeId = diEntityTypeId;
	}

	public void setDiEntityId(long diEntityId) {
		this.diEntityId = diEntityId;
	}

	public void setQuantity(double quantity) {
		this.quantity = quantity;
	}

	public void setQuantityDelivered(double quantityDelivered) {
		this.quantityDelivered = quantityDelivered;
	}

	public void setVolume(String volume) {
		this.volume = volume;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public void setSerialNumbersTotal(String serialNumbersTotal) {
		this.serialNumbersTotal = serialNumbersTotal;
	}

	public void setSerialNumbersDelivered(String serialNumbersDelivered) {
		this.serialNumbersDelivered = serialNumbersDelivered;
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}

	public String getCategory() {
		return category;
	}

	public String getSubCategory() {
		return subCategory;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setSubCategory(String subCategory) {
		this.subCategory = subCategory;
	}

	public String getModel() {
		return model;
	}

	public String getSku() {
		return sku;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public double getQuantityPickedUp() {
		return quantityPickedUp;
	}

	public String getSerialNumbersPickedUp() {
		return serialNumbersPickedUp;
	}

	public void setQuantityPickedUp(double quantityPickedUp) {
		this.quantityPickedUp = quantityPickedUp;
	}

	public void setSerialNumbersPickedUp(String serialNumbersPickedUp) {
		this.serialNumbersPickedUp = serialNumbersPickedUp;
	}

	public int getPickupStatusId() {
		return pickupStatusId;
	}

	public void setPickupStatusId(int pickupStatusId) {
		this.pickupStatusId = pickupStatusId;
	}

	public String getGeName() {
		return geName;
	}

	public void setGeName(String geName) {
		this.geName = geName;
	}

	public String getGeStatus() {
		return geStatus;
	}

	public void setGeStatus(String geStatus) {
		this.geStatus = geStatus;
	}

	public String getGeCategoryName() {
		return geCategoryName;
	}

	public void setGeCategoryName(String geCategoryName) {
		this.geCategoryName = geCategoryName;
	}

	public long getGeId() {
		return geId;
	}

	public void setGeId(long geId) {
		this.geId = geId;
	}

	public long getGeOptionId() {
		return geOptionId;
	}

	public void setGeOptionId(long geOptionId) {
		this.geOptionId = geOptionId;
	}

	/**
	 * Builds a product view only when diEntityTypeId equals 2, using diEntityId as the product id
	 * along with the product name, sku and model. For any other type it returns null, so callers
	 * must check the result. A fresh object is made on each call, so editing it does not change
	 * this item.
	 */
	public ParcelableProduct getProduct() {
		if (diEntityTypeId == 2) {
			ParcelableProduct p = new ParcelableProduct();
			p.setProductId(diEntityId);
			p.setName(getProductName());
			p.setSku(sku);
			p.setModel(model);
			return p;
		}
		return null;
	}

	public String getShortText() {
		return shortText;
	}

	public void setShortText(String shortText) {
		this.shortText = shortText;
	}

	public String getLongText() {
		return longText;
	}

	public void setLongText(String longText) {
		this.longText = longText;
	}

	public long getWorkOrderId() {
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId) {
		this.workOrderId = workOrderId;
	}

	public boolean isPickup() {
		return pickup;
	}

	public void setPickup(boolean pickup) {
		this.pickup = pickup;
	}

	public String getUomName() {
		return uomName;
	}

	public void setUomName(String uomName) {
		this.uomName = uomName;
	}

	public long getUomId() {
		return uomId;
	}

	public void setUomId(long uomId) {
		this.uomId = uomId;
	}

	/**
	 * Mirrors the DTO constructor: the base class first writes its own part through
	 * super.convertToDTO, then every field of this class is copied onto the new DTO.
	 */
	public DeliveryItemDTO convertToDTO() {
		DeliveryItemDTO dto = new DeliveryItemDTO();
		super.convertToDTO(dto);
		dto.setDeliveryItemId(deliveryItemId);
		dto.setDesc(desc);
		dto.setDiEntityTypeId(diEntityTypeId);
		dto.setDiEntityId(diEntityId);
		dto.setQuantity(quantity);
		dto.setQuantityDelivered(quantityDelivered);
		dto.setQuantityPickedUp(quantityPickedUp);
		dto.setVolume(volume);
		dto.setWeight(weight);
		dto.setStatusId(statusId);
		dto.setPickupStatusId(pickupStatusId);
		dto.setSerialNumbersTotal(serialNumbersTotal);
		dto.setSerialNumbersDelivered(serialNumbersDelivered);
		dto.setSerialNumbersPickedUp(serialNumbersPickedUp);
		dto.setExternalId(externalId);
		dto.setCategory(category);
		dto.setSubCategory(subCategory);
		dto.setModel(model);
		dto.setSku(sku);
		dto.setGeName(geName);
		dto.setGeStatus(geStatus);
		dto.setGeCategoryName(geCategoryName);
		dto.setGeId(geId);
		dto.setGeOptionId(geOptionId);
		dto.setShortText(shortText);
		dto.setLongText(longText);
		dto.setWorkOrderId(workOrderId);
		dto.setPickup(pickup);
		dto.setUomName(uomName);
		dto.setUomId(uomId);
		dto.setProductName(productName);
		dto.setPackageTypeId(packageTypeId);
		dto.setPackageId(packageId);
		dto.setPackageName(packageName);
		dto.setCanPartiallyDeliver(canPartiallyDeliver);
		dto.setQuantityRejected(quantityRejected);
		dto.setQuantityShrinkage(quantityShrinkage);
		dto.setUnitPrice(unitPrice);
		dto.setTotalPrice(totalPrice);
		dto.setFilledFormId(filledFormId);
		dto.setDeliveryItemTypeId(deliveryItemTypeId);
		// The DTO always receives a vector, never null; the vector is empty when this list is null
		// or empty. Each form converts itself, in list order.
		List<ParcelableFilledForm> filledFormsList = getDefaultFilledFormList();
		Vector<FilledFormDTO> defaultFilledFormsList = new Vector<FilledFormDTO> ();
		if(filledFormsList != null) {
			for(ParcelableFilledForm item : filledFormsList) {
				FilledFormDTO dtoItem = item.convertToFilledFormDTO();
				defaultFilledFormsList.add(dtoItem);				
			}
		}
		dto.setDefaultFilledFormList(defaultFilledFormsList);
		return dto;
	}

	public long getPackageTypeId() {
		return packageTypeId;
	}

	public void setPackageTypeId(long packageTypeId) {
		this.packageTypeId = packageTypeId;
	}

	public long getPackageId() {
		return packageId;
	}

	public void setPackageId(long packageId) {
		this.packageId = packageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public boolean isCanPartiallyDeliver() {
		return canPartiallyDeliver;
	}

	public void setCanPartiallyDeliver(boolean canPartiallyDeliver) {
		this.canPartiallyDeliver = canPartiallyDeliver;
	}

	public double getQuantityRejected() {
		return quantityRejected;
	}

	public void setQuantityRejected(double quantityRejected) {
		this.quantityRejected = quantityRejected;
	}

	public double getQuantityShrinkage() {
		return quantityShrinkage;
	}

	public void setQuantityShrinkage(double quantityShrinkage) {
		this.quantityShrinkage = quantityShrinkage;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public double getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice) {
		this.totalPrice = totalPrice;
	}

	public long getFilledFormId() {
		return filledFormId;
	}

	public void setFilledFormId(long filledFormId) {
		this.filledFormId = filledFormId;
	}

	public int getDeliveryItemTypeId() {
		return deliveryItemTypeId;
	}

	public void setDeliveryItemTypeId(int deliveryItemTypeId) {
		this.deliveryItemTypeId = deliveryItemTypeId;
	}

	/**
	 * Makes an independent item by converting to a DTO and back, so the copy gets new
	 * ParcelableFilledForm objects rather than sharing the originals. A field added to this class
	 * must be mapped in both convertToDTO and the DTO constructor to survive a copy.
	 */
	public ParcelableDeliveryItem copy() {
		DeliveryItemDTO dto = this.convertToDTO();
		ParcelableDeliveryItem item = new ParcelableDeliveryItem(dto);
		return item;
	}

	/**
	 * Resolves a field name to its value as a string. A name without a dot is read from this
	 * class's own declared fields, not from inherited ones. A name such as x.y reads field x and,
	 * when x is a PreFilledObjectInterface, asks it for y. Any failure during the lookup is logged
	 * and the method returns null.
	 */
	public String getObjectFieldValue(String fieldName) {
		String returnVal = null;
		Log.e("MobiDebug", "find the value for fieldName " + fieldName);
		try {
			// Only the first dot splits the name: for a.b.c the field read here is a, and the
			// nested object receives b.c to split again.
			int index = fieldName.indexOf(".");
			if (index != -1) {
				String objFieldName = fieldName.substring(0, index);
				String objFiedlSubName = fieldName.substring(index + 1);
				// An empty part before the dot, as in .x, skips the lookup and leaves the result
				// null.
				if (objFieldName != null && objFieldName.length() > 0) {
					Field objectField = this.getClass().getDeclaredField(
							objFieldName);
					if (objectField != null) {
						// A null value in the field ends the lookup with null before the interface
						// check is made.
						Object obj = objectField.get(this);
						if (obj == null)
							return returnVal;
						// A field that does not implement the interface yields null, whatever its
						// value.
						if (obj instanceof PreFilledObjectInterface) {
							PreFilledObjectInterface ps = (PreFilledObjectInterface) obj;
							returnVal = ps.getObjectFieldValue(objFiedlSubName);
						}
					}
				}
			} else {
				Field field = this.getClass().getDeclaredField(fieldName);
				if (field != null) {
					Log.e("MobiDebug", "Field found for fieldName "
							+ fieldName);
					// Primitive fields come back boxed, so an int field matches the Integer test
					// below. For a quantity of 2.5 the Double branch gives "2.5". A boolean field
					// matches none of the tests and yields null.
					Object objectValue = field.get(this);
					boolean parcelObj = objectValue instanceof Parcelable;
					if (objectValue == null)
						return returnVal;
					Log.e("MobiDebug",
							"objectValue return value  found " + objectValue);
					if (objectValue instanceof String) {
						return ((String) objectValue).toString();
					}
					if (objectValue instanceof Integer) {
						return "" + ((Integer) objectValue).intValue();
					}
					if (objectValue instanceof Float) {
						return "" + ((Float) objectValue).floatValue();
					}
					// Unlike the other branches, this one does not return at once. It sets
					// returnVal, and the final return hands that value back.
					if (objectValue instanceof Double) {
						returnVal = "" + ((Double) objectValue).doubleValue();
						Log.e("MobiDebug",
								"object return value  found " + returnVal);
					} else if (objectValue instanceof Long) {
						return "" + ((Long) objectValue).longValue();
					}
				} 
				else {
					// Builds the getter name by upper-casing the first letter, so quantity becomes
					// getQuantity. getMethod finds only public methods, including inherited ones,
					// that match the given parameter list, here none.
					String methoddName = "get"
							+ fieldName.substring(0, 1).toUpperCase()
							+ fieldName.substring(1);
					Method method = this.getClass().getMethod(methoddName,
							(Class[]) null);
					if (method == null)
						return returnVal;
					Log.e("MobiDebug", "method found for methoddName "
							+ methoddName);
					// The getter is invoked with no arguments, and its result goes through the
					// same type tests as the field path, with the same null result for other
					// types.
					Object objectValue = method.invoke(this, (Object[]) null);
					if (objectValue == null)
						return returnVal;
					if (objectValue instanceof String) {
						return ((String) objectValue).toString();
					}
					if (objectValue instanceof Integer) {
						return "" + ((Integer) objectValue).intValue();
					}
					if (objectValue instanceof Float) {
						return "" + ((Float) objectValue).floatValue();
					}
					if (objectValue instanceof Double) {
						returnVal = "" + ((Double) objectValue).doubleValue();
						Log.e("MobiDebug",
								"method return value  found " + returnVal);
					} else if (objectValue instanceof Long) {
						return "" + ((Long) objectValue).longValue();
					}
				}
			}
		} catch (Throwable th) {
			// Catching Throwable means reflection errors, and any failure in a nested lookup or an
			// invoked getter, all end as a logged null rather than an exception thrown to the
			// caller.
			Log.e("MobiDebug", "Exception in getObjectFieldValue ", th);
		}

		return returnVal;
	}

	/**
	 * Looks up a custom field by API name, ignoring case, and returns the value of the first match
	 * in list order. Returns null if the name, the inherited custom fields or their field list is
	 * null, or if nothing matches.
	 */
	public String getCustomFieldsFieldValue(String fieldName) {
		if (fieldName == null || customFields == null
				|| customFields.getFieldList() == null)
			return null;
		Iterator<ParcelableFilledField> iter = customFields.getFieldList().iterator();
		while (iter.hasNext()) {
			ParcelableFilledField custField = iter.next();
			if (fieldName.equalsIgnoreCase(custField.getApiName())) {
				return custField.getValue();			
			}
		}
		return null;
	}

	/**
	 * Reduces the item to an id and name pair: the id is deliveryItemId and the name is the
	 * inherited name, set through setName or by the base class. A new pair is built on each call.
	 */
	public ParcelableIdName getIdName() {
		ParcelableIdName entity = new ParcelableIdName();
		entity.setId(this.deliveryItemId);
		entity.setName(this.name);
		return entity;
	}

}
