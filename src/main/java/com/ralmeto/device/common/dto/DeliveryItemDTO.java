/*
 * Holds one delivery item's data (quantities delivered, picked up, rejected and lost, serial
 * number strings, status codes, product, package, unit of measure and prices) and moves it to and
 * from JSON. Input enters through fromJson(String), which first passes the text to the superclass
 * parser and then to fromJson(JSONObject). There, each key that is present and not JSON null
 * overwrites its field through the setter, while absent keys leave earlier values in place. toJson
 * goes the other way with Gson, writing each non-static field under its own name, which is the
 * same name fromJson reads.
 */
package com.ralmeto.device.common.dto;

import com.google.gson.Gson;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends EntityDTO, and reads and writes the inherited customFields and externalId fields
 * directly rather than through setters.
 */
public class DeliveryItemDTO extends EntityDTO
{

	public static final int DELIVER_DELIVERY_ITEMS_TYPE_WORK_ORDER = 1;

	public static final int DELIVER_DELIVERY_ITEMS_TYPE_USER_INVENTORY = 2;

	public static final int DELIVER_DELIVERY_ITEMS_TYPE_EMPTY = 0;

	private String category;

	/**
	 * Raw Vector that fromJson fills only with FilledFormDTO objects. Each fromJson(JSONObject)
	 * call that gets this far replaces it with a new Vector, so a list given to the setter before
	 * parsing is dropped.
	 */
	protected Vector defaultFilledFormList;

	private static final long serialVersionUID = 973439987694805821L;

	/**
	 * Status and pickup-status codes; statusId and pickupStatusId are plain ints taken from JSON
	 * without a range check, so a value such as 7 is stored as it is.
	 */
	public static final int DELIVERY_ITEM_STATUS_NOT_DELIVERED = 1;

	public static final int DELIVERY_ITEM_STATUS_DELIVERED = 2;

	public static final int DELIVERY_ITEM_STATUS_PARTIALLY_DELIVERED = 3;

	public static final int DELIVERY_ITEM_PICKUP_STATUS_WAITING_FOR_PICKUP = 1;

	public static final int DELIVERY_ITEM_PICKUP_STATUS_PARTIAL_PICKUP = 2;

	public static final int DELIVERY_ITEM_PICKUP_STATUS_PICKUP_COMPLETED = 3;

	/**
	 * Serial numbers are kept as single strings taken verbatim from JSON; nothing here splits or
	 * counts them against the quantities.
	 */
	private String serialNumbersDelivered;

	private String serialNumbersTotal;

	private String serialNumbersPickedUp;

	private int statusId;

	private String statusName;

	private String desc;

	private long deliveryItemId;

	private int diEntityTypeId;

	private long diEntityId;

	/**
	 * Quantities are doubles, so fractional amounts such as 2.5 are kept. No relation between
	 * quantity, quantityDelivered and quantityPickedUp is enforced: quantity 5 with
	 * quantityDelivered 7 is stored unchanged.
	 */
	private double quantity;

	private double quantityDelivered;

	private double quantityPickedUp;

	/**
	 * Volume and weight are strings, stored as given and never parsed as numbers.
	 */
	private String volume;

	private String weight;

	private String sku;

	private String model;

	private long geId;

	private long deliveredDate;

	private long geOptionId;

	private String geName;

	private long workOrderId;

	private long packageId;

	private String productName;

	private String packageName;

	private long packageTypeId;

	private String geStatus;

	private String geCategoryName;

	private String longText;

	private String shortText;

	private boolean pickup;

	private String uomName;

	private long uomId;

	private int pickupStatusId;

	// record id of filled form associated to a delivery item
	private long filledFormId;

	// used to derive if this delivery item is a string or a product
	private int deliveryItemTypeId;

	/**
	 * Starts false and becomes true only when the JSON carries canPartiallyDeliver set to true.
	 */
	private boolean canPartiallyDeliver = false;

	private double quantityRejected;

	private double quantityShrinkage;

	/**
	 * unitPrice and totalPrice are stored independently; unitPrice 4 with quantity 3 does not
	 * produce a totalPrice of 12 here.
	 */
	private double unitPrice;

	private double totalPrice;

	public String getGeName()
	{
		return geName;
	}

	public void setGeName(String geName)
	{
		this.geName = geName;
	}

	public String getLongText()
	{
		return longText;
	}

	public void setLongText(String longText)
	{
		this.longText = longText;
	}

	public String getShortText()
	{
		return shortText;
	}

	public void setShortText(String shortText)
	{
		this.shortText = shortText;
	}

	/**
	 * Returns the inherited customFields field directly; fromJson in this class never assigns it.
	 */
	@Override
	public FilledFormDTO getCustomFields()
	{
		return customFields;
	}

	@Override
	public void setCustomFields(FilledFormDTO customFields)
	{
		this.customFields = customFields;
	}

	public long getGeOptionId()
	{
		return geOptionId;
	}

	public void setGeOptionId(long geOptionId)
	{
		this.geOptionId = geOptionId;
	}

	public long getGeId()
	{
		return geId;
	}

	public void setGeId(long geId)
	{
		this.geId = geId;
	}

	public String getGeCategoryName()
	{
		return geCategoryName;
	}

	public void setGeCategoryName(String geCategoryName)
	{
		this.geCategoryName = geCategoryName;
	}

	public String getGeStatus()
	{
		return geStatus;
	}

	public void setGeStatus(String geStatus)
	{
		this.geStatus = geStatus;
	}

	public long getDeliveryItemId()
	{
		return deliveryItemId;
	}

	@Override
	public int getDiEntityTypeId()
	{
		return diEntityTypeId;
	}

	@Override
	public long getDiEntityId()
	{
		return diEntityId;
	}

	public double getQuantity()
	{
		return quantity;
	}

	public double getQuantityDelivered()
	{
		return quantityDelivered;
	}

	public String getVolume()
	{
		return volume;
	}

	public String getWeight()
	{
		return weight;
	}

	public int getStatusId()
	{
		return statusId;
	}

	public String getSerialNumbersTotal()
	{
		return serialNumbersTotal;
	}

	public String getSerialNumbersDelivered()
	{
		return serialNumbersDelivered;
	}

	public void setDeliveryItemId(long deliveryItemId)
	{
		this.deliveryItemId = deliveryItemId;
	}

	@Override
	public void setDiEntityTypeId(int diEntityTypeId)
	{
		this.diEntityTypeId = diEntityTypeId;
	}

	@Override
	public void setDiEntityId(long diEntityId)
	{
		this.diEntityId = diEntityId;
	}

	public void setQuantity(double quantity)
	{
		this.quantity = quantity;
	}

	public void setQuantityDelivered(double quantityDelivered)
	{
		this.quantityDelivered = quantityDelivered;
	}

	public void setVolume(String volume)
	{
		this.volume = volume;
	}

	public void setWeight(String weight)
	{
		this.weight = weight;
	}

	public void setStatusId(int statusId)
	{
		this.statusId = statusId;
	}

	public void setSerialNumbersTotal(String serialNumbersTotal)
	{
		this.serialNumbersTotal = serialNumbersTotal;
	}

	public void setSerialNumbersDelivered(String serialNumbersDelivered)
	{
		this.serialNumbersDelivered = serialNumbersDelivered;
	}

	public String getDesc()
	{
		return desc;
	}

	public void setDesc(String desc)
	{
		this.desc = desc;
	}

	public String getStatusName()
	{
		return statusName;
	}

	public void setStatusName(String statusName)
	{
		this.statusName = statusName;
	}

	public String getCategory()
	{
		return category;
	}

	public String getSubCategory()
	{
		return subCategory;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public void setSubCategory(String subCategory)
	{
		this.subCategory = subCategory;
	}

	public String getModel()
	{
		return model;
	}

	public String getSku()
	{
		return sku;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	public void setSku(String sku)
	{
		this.sku = sku;
	}

	public double getQuantityPickedUp()
	{
		return quantityPickedUp;
	}

	public String getSerialNumbersPickedUp()
	{
		return serialNumbersPickedUp;
	}

	public void setQuantityPickedUp(double quantityPickedUp)
	{
		this.quantityPickedUp = quantityPickedUp;
	}

	public void setSerialNumbersPickedUp(String serialNumbersPickedUp)
	{
		this.serialNumbersPickedUp = serialNumbersPickedUp;
	}

	/**
	 * Filled by fromJson from "subCategory", or from "subCatgegory" when the first key is absent
	 * or null.
	 */
	private String subCategory;

	public long getDeliveredDate()
	{
		return deliveredDate;
	}

	public void setDeliveredDate(long deliveredDate)
	{
		this.deliveredDate = deliveredDate;
	}

	public int getPickupStatusId()
	{
		return pickupStatusId;
	}

	public void setPickupStatusId(int pickupStatusId)
	{
		this.pickupStatusId = pickupStatusId;
	}

	public long getWorkOrderId()
	{
		return workOrderId;
	}

	public void setWorkOrderId(long workOrderId)
	{
		this.workOrderId = workOrderId;
	}

	public boolean isPickup()
	{
		return pickup;
	}

	public void setPickup(boolean pickup)
	{
		this.pickup = pickup;
	}

	public String getUomName()
	{
		return uomName;
	}

	public void setUomName(String uomName)
	{
		this.uomName = uomName;
	}

	public long getUomId()
	{
		return uomId;
	}

	public void setUomId(long uomId)
	{
		this.uomId = uomId;
	}

	public String getProductName()
	{
		return productName;
	}

	public void setProductName(String productName)
	{
		this.productName = productName;
	}

	public long getPackageId()
	{
		return packageId;
	}

	public void setPackageId(long packageId)
	{
		this.packageId = packageId;
	}

	public long getPackageTypeId()
	{
		return packageTypeId;
	}

	public void setPackageTypeId(long packageTypeId)
	{
		this.packageTypeId = packageTypeId;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public void setPackageName(String packageName)
	{
		this.packageName = packageName;
	}

	public boolean isCanPartiallyDeliver()
	{
		return canPartiallyDeliver;
	}

	public void setCanPartiallyDeliver(boolean canPartiallyDeliver)
	{
		this.canPartiallyDeliver = canPartiallyDeliver;
	}

	public double getQuantityRejected()
	{
		return quantityRejected;
	}

	public void setQuantityRejected(double quantityRejected)
	{
		this.quantityRejected = quantityRejected;
	}

	public double getQuantityShrinkage()
	{
		return quantityShrinkage;
	}

	public void setQuantityShrinkage(double quanityShrinkage)
	{
		this.quantityShrinkage = quanityShrinkage;
	}

	public double getUnitPrice()
	{
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice)
	{
		this.unitPrice = unitPrice;
	}

	public double getTotalPrice()
	{
		return totalPrice;
	}

	public void setTotalPrice(double totalPrice)
	{
		this.totalPrice = totalPrice;
	}

	public long getFilledFormId()
	{
		return filledFormId;
	}

	public void setFilledFormId(long filledFormId)
	{
		this.filledFormId = filledFormId;
	}

	/**
	 * Nothing here checks deliveryItemTypeId against these two codes; a JSON value such as 5 is
	 * stored as it is.
	 */
	public static final int DELIVERY_ITEM_STRING = 1;

	public static final int DELIVERY_ITEM_PRODUCT = 2;

	public int getDeliveryItemTypeId()
	{
		return deliveryItemTypeId;
	}

	public void setDeliveryItemTypeId(int deliveryItemTypeId)
	{
		this.deliveryItemTypeId = deliveryItemTypeId;
	}

	/**
	 * Returns the live Vector, not a copy, so changes a caller makes show in this object and in
	 * later toJson output.
	 */
	public Vector getDefaultFilledFormList()
	{
		return defaultFilledFormList;
	}

	public void setDefaultFilledFormList(Vector defaultFilledFormList)
	{
		this.defaultFilledFormList = defaultFilledFormList;
	}

	/**
	 * A null or empty string does nothing. The superclass parse runs first, so where both parsers
	 * write the same field, the value from fromJson(JSONObject) wins. Malformed text makes the
	 * JSONObject constructor throw; the exception is caught, and only what super.fromJson did
	 * takes effect.
	 */
	@Override
	public void fromJson(String json)
	{
		if(json != null && json.length() > 0)
		{
			try
			{
				super.fromJson(json);
				JSONObject res = new JSONObject(json);
				// Dispatched virtually, so an override of fromJson(JSONObject) in a subclass runs
				// here.
				this.fromJson(res);
			}
			catch(JSONException e)
			{

			}
		}
	}

	/**
	 * A null object does nothing. isNull is true both for a missing key and for JSON null, so
	 * either case keeps the current field value. A key of the wrong type, such as
	 * "quantity":"abc", throws JSONException, which is caught at the end. Keys read before it stay
	 * set, and every later key, including defaultFilledFormList, is skipped. Numeric strings such
	 * as "2.5" are accepted by getDouble.
	 */
	@Override
	public void fromJson(JSONObject res)
	{
		if(res != null)
		{
			try
			{
				if(res.isNull("deliveryItemId") == false)
				{
					setDeliveryItemId(res.getLong("deliveryItemId"));
				}
				if(res.isNull("desc") == false)
				{
					setDesc(res.getString("desc"));
				}
				if(res.isNull("statusName") == false)
				{
					setStatusName(res.getString("statusName"));
				}
				if(res.isNull("diEntityTypeId") == false)
				{
					setDiEntityTypeId(res.getInt("diEntityTypeId"));
				}
				if(res.isNull("diEntityId") == false)
				{
					setDiEntityId(res.getLong("diEntityId"));
				}
				if(res.isNull("quantity") == false)
				{
					setQuantity(res.getDouble("quantity"));
				}
				if(res.isNull("quantityDelivered") == false)
				{
					setQuantityDelivered(res.getDouble("quantityDelivered"));
				}
				if(res.isNull("quantityPickedUp") == false)
				{
					setQuantityPickedUp(res.getDouble("quantityPickedUp"));
				}
				if(res.isNull("serialNumbersTotal") == false)
				{
					setSerialNumbersTotal(res.getString("serialNumbersTotal"));
				}
				if(res.isNull("serialNumbersDelivered") == false)
				{
					setSerialNumbersDelivered(res.getString("serialNumbersDelivered"));
				}
				if(res.isNull("serialNumbersPickedUp") == false)
				{
					setSerialNumbersPickedUp(res.getString("serialNumbersPickedUp"));
				}
				if(res.isNull("weight") == false)
				{
					setWeight(res.getString("weight"));
				}
				if(res.isNull("volume") == false)
				{
					setVolume(res.getString("volume"));
				}
				if(res.isNull("statusId") == false)
				{
					setStatusId(res.getInt("statusId"));
				}
				if(res.isNull("pickupStatusId") == false)
				{
					setPickupStatusId(res.getInt("pickupStatusId"));
				}
				// Assigned straight to the inherited field, with no setter involved.
				if(res.isNull("externalId") == false)
				{
					externalId = res.getString("externalId");
				}
				// "category" is preferred; "catgegory" is read only when "category" is missing or
				// null. For example, {"category":null,"catgegory":"Tools"} yields category
				// "Tools".
				if(res.isNull("category") == false)
				{
					setCategory(res.getString("category"));
				}
				else if(res.isNull("catgegory") == false)
				{
					setCategory(res.getString("catgegory"));
				}
				// Same fallback order as category: "subCategory" first, then "subCatgegory".
				if(res.isNull("subCategory") == false)
				{
					setSubCategory(res.getString("subCategory"));
				}
				else if(res.isNull("subCatgegory") == false)
				{
					setSubCategory(res.getString("subCatgegory"));
				}
				if(res.isNull("model") == false)
				{
					setModel(res.getString("model"));
				}
				if(res.isNull("sku") == false)
				{
					setSku(res.getString("sku"));
				}
				if(res.isNull("geName") == false)
				{
					setGeName(res.getString("geName"));
				}
				if(res.isNull("geStatus") == false)
				{
					setGeStatus(res.getString("geStatus"));
				}
				if(res.isNull("geCategoryName") == false)
				{
					setGeCategoryName(res.getString("geCategoryName"));
				}
				if(res.isNull("geId") == false)
				{
					setGeId(res.getLong("geId"));
				}
				if(res.isNull("geOptionId") == false)
				{
					setGeOptionId(res.getLong("geOptionId"));
				}
				if(res.isNull("shortText") == false)
				{
					setShortText(res.getString("shortText"));
				}
				if(res.isNull("longText") == false)
				{
					setLongText(res.getString("longText"));
				}
				if(res.isNull("deliveredDate") == false)
				{
					setDeliveredDate(res.getLong("deliveredDate"));
				}
				if(res.isNull("workOrderId") == false)
				{
					setWorkOrderId(res.getLong("workOrderId"));
				}
				if(res.isNull("pickup") == false)
				{
					setPickup(res.getBoolean("pickup"));
				}
				if(res.isNull("uomName") == false)
				{
					setUomName(res.getString("uomName"));
				}
				if(res.isNull("uomId") == false)
				{
					setUomId(res.getLong("uomId"));
				}
				if(res.isNull("productName") == false)
				{
					setProductName(res.getString("productName"));
				}
				if(res.isNull("packageName") == false)
				{
					setPackageName(res.getString("packageName"));
				}
				if(res.isNull("packageTypeId") == false)
				{
					setPackageTypeId(res.getLong("packageTypeId"));
				}
				if(res.isNull("packageId") == false)
				{
					setPackageId(res.getLong("packageId"));
				}
				if(res.isNull("quantityRejected") == false)
				{
					setQuantityRejected(res.getDouble("quantityRejected"));
				}
				if(res.isNull("quantityShrinkage") == false)
				{
					setQuantityShrinkage(res.getDouble("quantityShrinkage"));
				}
				if(res.isNull("unitPrice") == false)
				{
					setUnitPrice(res.getDouble("unitPrice"));
				}
				if(res.isNull("totalPrice") == false)
				{
					setTotalPrice(res.getDouble("totalPrice"));
				}
				if(res.isNull("packageId") == false)
				{
					setPackageId(res.getLong("packageId"));
				}
				if(res.isNull("packageId") == false)
				{
					setPackageId(res.getLong("packageId"));
				}
				if(res.isNull("canPartiallyDeliver") == false)
				{
					setCanPartiallyDeliver(res.getBoolean("canPartiallyDeliver"));
				}
				if(res.isNull("canPartiallyDeliver") == false)
				{
					setCanPartiallyDeliver(res.getBoolean("canPartiallyDeliver"));
				}
				if(res.isNull("filledFormId") == false)
				{
					setFilledFormId(res.getLong("filledFormId"));
				}
				if(res.isNull("deliveryItemTypeId") == false)
				{
					setDeliveryItemTypeId(res.getInt("deliveryItemTypeId"));
				}
				// Reset before the key check, so a JSON object without defaultFilledFormList
				// leaves an empty Vector, not null and not the previous list.
				defaultFilledFormList = new Vector();
				if(res.isNull("defaultFilledFormList") == false)
				{
					JSONArray filledFormDTOVector = res.getJSONArray("defaultFilledFormList");
					if(filledFormDTOVector != null)
					{
						for(int i = 0; i < filledFormDTOVector.length(); i++)
						{
							// getJSONObject throws when an element is not an object, which ends
							// the loop with the items added so far. For [obj, 5, obj], the list
							// holds one FilledFormDTO.
							JSONObject filledDTOJsonObj = filledFormDTOVector.getJSONObject(i);
							if(filledDTOJsonObj != null)
							{
								// Each element gets a fresh FilledFormDTO that is appended in
								// array order, so list positions match array positions up to the
								// first failure.
								FilledFormDTO filledFormDTO = new FilledFormDTO();
								filledFormDTO.fromJson(filledDTOJsonObj);
								defaultFilledFormList.add(filledFormDTO);
							}
						}
					}
				}
			}
			catch(JSONException je)
			{
			}
		}
	}

	/**
	 * A new Gson writes each non-static field, inherited ones included, under its field name;
	 * quantity 3 comes out as "quantity":3.0. Gson leaves out null fields by default, and fromJson
	 * treats a missing key as "keep the current value", so a null string survives a round trip
	 * into a fresh object as null.
	 */
	@Override
	public String toJson()
	{
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * Always returns 1, the value of DELIVERY_ITEM_STRING, whatever any instance holds.
	 */
	public static int getDeliveryItemString()
	{
		return DELIVERY_ITEM_STRING;
	}

}
