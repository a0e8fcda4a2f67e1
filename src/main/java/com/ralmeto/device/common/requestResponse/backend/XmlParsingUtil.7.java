package com.ralmeto.device.common.requestResponse.backend;

import android.util.Log;
import com.ralmeto.device.common.dto.DeliveryItemDTO;
import com.ralmeto.device.common.dto.GenericEntityDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.dto.WorkOrderAssetActionItemResultDTO;
import com.ralmeto.device.common.dto.WorkOrderAssetProductTypeDTO;
import com.ralmeto.device.common.dto.WorkOrderAssetServicedDTO;
import com.ralmeto.device.common.dto.WorkOrderGenericEntityActionItemResultDTO;
import com.ralmeto.device.common.dto.WorkOrderGenericEntityServicedDTO;
import com.ralmeto.device.common.dto.WorkOrderPartDTO;
import java.util.Vector;

import org.kxml.kdom.Element;

// Parsers that turn XML elements into delivery item, work order product, part, asset and generic entity DTOs.
public class XmlParsingUtil {

	/**
	 * Builds a DeliveryItemDTO from the attributes of one delivery item element, then attaches
	 * custom fields from a filledForm child. Numeric and boolean reads pass 0 or false as the last
	 * argument, which is the value used when nothing usable is read.
	 */
	public static DeliveryItemDTO parseDeliveryItem(GlobalXmlBackendResponseProcessor x, Element deliveryItemElement)  {
		DeliveryItemDTO deliveryItem = new DeliveryItemDTO();

		long deliveryItemId = x.getAttributeLongValue(deliveryItemElement,
				"id", 0);
		String eid = x.getAttributeValue(deliveryItemElement,
				"eid");
		int entityTypeId = x.getAttributeIntValue(deliveryItemElement,
				"entityTypeId", 0);
		long entityId = x.getAttributeLongValue(deliveryItemElement,
				"entityId", 0);
		double quantity = x.getAttributeDoubleValue(deliveryItemElement,
				"qty", 0);
		double qtyDelivered = x.getAttributeDoubleValue(deliveryItemElement,
				"qtyDelivered", 0);
		double qtyPickedUp = x.getAttributeDoubleValue(deliveryItemElement,
				"qtyPickedUp", 0);
		double qtyRejected = x.getAttributeDoubleValue(deliveryItemElement,
				"qtyRejected", 0);
		double qtySrinkage = x.getAttributeDoubleValue(deliveryItemElement,
				"qtyShrinkage", 0);
		double unitPrice = x.getAttributeDoubleValue(deliveryItemElement,
				"unitPrice", 0);
		double totalPrice = x.getAttributeDoubleValue(deliveryItemElement,
				"totalPrice", 0);
		String pickup = x.getAttributeValue(deliveryItemElement,
				"pickup");
		long workOrderId = x.getAttributeLongValue(deliveryItemElement,
				"workOrderId", 0);
		int statusId = x.getAttributeIntValue(deliveryItemElement,
				"statusId", 0);
		int pickupStatusId = x.getAttributeIntValue(deliveryItemElement,
				"pickupStatusId", 0);
		String serialNumbersTotal = x.getAttributeValue(deliveryItemElement,
				"serialNumbersTotal");
		String serialNumbersDelivered = x.getAttributeValue(
				deliveryItemElement, "serialNumbersDelivered");
		String serialNumbersPickedUp = x.getAttributeValue(deliveryItemElement,
				"serialNumbersPickedUp");

		String diName = x.getAttributeValue(deliveryItemElement,
				"name");
		String desc = x.getAttributeValue(deliveryItemElement,
				"desc");
		String volume = x.getAttributeValue(deliveryItemElement,
				"volume");
		String weight = x.getAttributeValue(deliveryItemElement,
				"weight");
		String category = x.getAttributeValue(deliveryItemElement,
				"category");
		String subCategory = x.getAttributeValue(deliveryItemElement,
				"subCategory");
		String model = x.getAttributeValue(deliveryItemElement,
				"model");
		String sku = x.getAttributeValue(deliveryItemElement,
				"sku");
		String productName = x.getAttributeValue(
				deliveryItemElement, "productName");
		String geName = x.getAttributeValue(
				deliveryItemElement, "geName");
		
		String geStatus = x.getAttributeValue(		
				deliveryItemElement, "geStatus");
		String geCategoryName = x.getAttributeValue(		
				deliveryItemElement, "geCategoryName");
		long geId = x.getAttributeLongValue(deliveryItemElement,
				"geId", 0);
		long geOptionId = x.getAttributeLongValue(
				deliveryItemElement, "geOptionId", 0);
		
		String longText =  x.getAttributeValue(deliveryItemElement,
		"longText");
		
		String shortTest =  x.getAttributeValue(deliveryItemElement,
		"shortText");
		
		long uomId =  x.getAttributeLongValue(deliveryItemElement,
				"uomId",0);
		
		String uomName =  x.getAttributeValue(deliveryItemElement,
				"uomName");
		
		String packageName =  x.getAttributeValue(deliveryItemElement,
		"packageName");
		
		long packageId =  x.getAttributeLongValue(deliveryItemElement,
		"packageId", 0);

		long packageTypeId =  x.getAttributeLongValue(deliveryItemElement,
		"packageTypeId", 0);
		
		boolean canPartiallyDeliver = x.getAttributeBooleanValue(deliveryItemElement, "canPartiallyDeliver", false);
		
		String curDeliveryItemCustomStatus="";
		long curDeliveryItemCustomStatusId=0;

		curDeliveryItemCustomStatus = x.getAttributeValue(deliveryItemElement,"customStatus");
		curDeliveryItemCustomStatusId = x.getAttributeLongValue(deliveryItemElement, "customStatusId", 0);			
		int deliveryItemTypeId=x.getAttributeIntValue(deliveryItemElement, "deliveryItemTypeId", 0);
		deliveryItem.setDeliveryItemId(deliveryItemId);
		deliveryItem.setProductName(productName);
		deliveryItem.setDesc(desc);
		deliveryItem.setDiEntityId(entityId);
		deliveryItem.setDiEntityTypeId(entityTypeId);
		deliveryItem.setExternalId(eid);
		deliveryItem.setName(diName);
		deliveryItem.setQuantity(quantity);
		deliveryItem.setQuantityDelivered(qtyDelivered);
		deliveryItem.setQuantityPickedUp(qtyPickedUp);
		deliveryItem.setSerialNumbersTotal(serialNumbersTotal);
		deliveryItem.setSerialNumbersDelivered(serialNumbersDelivered);
		deliveryItem.setSerialNumbersPickedUp(serialNumbersPickedUp);
		deliveryItem.setStatusId(statusId);
		deliveryItem.setPickupStatusId(pickupStatusId);
		deliveryItem.setCategory(category);
		deliveryItem.setSubCategory(subCategory);
		deliveryItem.setModel(model);
		deliveryItem.setSku(sku);
		deliveryItem.setVolume(volume);
		deliveryItem.setWeight(weight);
		deliveryItem.setGeName(geName);
		deliveryItem.setWorkOrderId(workOrderId);
		deliveryItem.setQuantityRejected(qtyRejected);
		deliveryItem.setQuantityShrinkage(qtySrinkage);
		deliveryItem.setUnitPrice(unitPrice);
		deliveryItem.setTotalPrice(totalPrice);
		deliveryItem.setUomName(uomName);
		deliveryItem.setUomId(uomId);
		// The pickup flag is only set when the attribute is present; any casing of "Y" gives true
		// and any other value gives false. When the attribute is absent the DTO keeps its own
		// default.
		if (pickup!=null) deliveryItem.setPickup(pickup.equalsIgnoreCase("Y")?true:false);
		deliveryItem.setLongText(longText);
		deliveryItem.setShortText(shortTest);
		deliveryItem.setGeOptionId(geOptionId);
		deliveryItem.setGeId(geId);
		deliveryItem.setCategory(geCategoryName);
		deliveryItem.setGeStatus(geStatus);
		deliveryItem.setPackageName(packageName);
		deliveryItem.setPackageId(packageId);
		deliveryItem.setPackageTypeId(packageTypeId);
		deliveryItem.setCanPartiallyDeliver(canPartiallyDeliver);
		deliveryItem.setCustomStatus(curDeliveryItemCustomStatus);
		deliveryItem.setCustomStatusId(curDeliveryItemCustomStatusId);
		deliveryItem.setDeliveryItemTypeId(deliveryItemTypeId);
		
		// This runs before the children are scanned, so the logged JSON never contains the custom
		// fields from filledForm.
		Log.e("MobiDebug","unitPrice for delivery item in  parse "+deliveryItem.toJson());
		Vector<DeliveryItemDTO> deliveryItemsVector = new Vector<DeliveryItemDTO>();
		int childCount = deliveryItemElement.getChildCount();
		// Only element children named filledForm are used. Text nodes and elements with other
		// names are skipped.
		for (int i = 0; i < childCount; i++) {
			int childType = deliveryItemElement.getType(i);
			// 4 is the node type of a child element
			if (childType == 4) {
				Element childElement = (Element) deliveryItemElement.getChild(i);
				// The cast result is checked before its name is read, so a null child is skipped
				// instead of failing.
				if (childElement != null) {
					if (childElement.getName().equals(
							"filledForm")) {
						// setCustomFields replaces any earlier value, so with several filledForm
						// children only the last one is kept.
						deliveryItem.setCustomFields(parseFilledFormXml(childElement, x));
					} 
				}
			}
		}
		// Logged after the child loop, so this output includes any custom fields attached above.
		Log.e("MobiDebug","deliveryItem "+deliveryItem.toJson());
		
		return deliveryItem;
	}

	/**
	 * Reads a work order asset product type. Its ids use the short attribute names pid and wid
	 * instead of productId and workOrderId.
	 */
	public static WorkOrderAssetProductTypeDTO parseWorkOrderAssetProductType(
			GlobalXmlBackendResponseProcessor x, Element workOrderPartEle) {
		WorkOrderAssetProductTypeDTO workOrderAssetProductType = new WorkOrderAssetProductTypeDTO();

		long woapid = x.getAttributeLongValue(workOrderPartEle,
				"id", 0);
		long productId = x.getAttributeLongValue(workOrderPartEle,
				"pid", 0);
		long workOrderId = x.getAttributeLongValue(workOrderPartEle,
				"wid", 0);
		String name = x.getAttributeValue(workOrderPartEle,
				"name");
		String model = x.getAttributeValue(workOrderPartEle,
				"model");
		String sku = x.getAttributeValue(workOrderPartEle,
				"sku");
		double qty = x.getAttributeDoubleValue(workOrderPartEle,
				"qty", 0);
		Log.e("MobiDebug"," assetProductType in xmlparse "+productId+" for wid "+workOrderId);
		workOrderAssetProductType.setWorkOrderAssetProductTypeId(woapid);
		workOrderAssetProductType.setWorkOrderId(workOrderId);
		workOrderAssetProductType.setName(name);
		workOrderAssetProductType.setProductId(productId);
		workOrderAssetProductType.setModel(model);
		workOrderAssetProductType.setSku(sku);
		workOrderAssetProductType.setQty(qty);
		return workOrderAssetProductType;
	}

	/**
	 * Reads one work order part. The product and work order ids come from the short attributes pid
	 * and wid, and quantities are doubles, so fractional amounts survive.
	 */
	public static WorkOrderPartDTO parseWorkOrderPart(
			GlobalXmlBackendResponseProcessor x, Element workOrderPartEle) {
		WorkOrderPartDTO workOrderPart = new WorkOrderPartDTO();
		long workOrderPartId = x.getAttributeLongValue(workOrderPartEle,
				"id", 0);
		long productId = x.getAttributeLongValue(workOrderPartEle,
				"pid", 0);
		long workOrderId = x.getAttributeLongValue(workOrderPartEle,
				"wid", 0);
		String name = x.getAttributeValue(workOrderPartEle,
				"name");
		
		String pName = x.getAttributeValue(workOrderPartEle,
		"pName");
		String category = x.getAttributeValue(workOrderPartEle,
		"category");
		String model = x.getAttributeValue(workOrderPartEle,
		"model");
		String sku = x.getAttributeValue(workOrderPartEle,
		"sku");
		double qtyRecomended = x.getAttributeDoubleValue(workOrderPartEle,
				"qtyRecomended", 0);
		double qtyPickedUp = x.getAttributeDoubleValue(workOrderPartEle,
				"qtyPickedUp", 0);
		double qtyReturned = x.getAttributeDoubleValue(workOrderPartEle,
				"qtyReturned", 0);
		double price = x.getAttributeDoubleValue(workOrderPartEle,
				"price", 0);
		
		double cost = x.getAttributeDoubleValue(workOrderPartEle,
		"cost", 0);
		double qtyUsed = x.getAttributeDoubleValue(workOrderPartEle,
				"qtyUsed", 0);
		long createdBy = x.getAttributeLongValue(workOrderPartEle,
				"createdBy", 0);
		long createdDate = x.getAttributeLongValue(
				workOrderPartEle, "createdDate", 0);
		long modifiedBy = x.getAttributeLongValue(
				workOrderPartEle, "modifiedBy", 0);
		long modifiedDate = x.getAttributeLongValue(
				workOrderPartEle, "modifiedDate", 0);
		// The status attribute is statusId on the element but is stored as the part status type
		// id.
		int wopstid = x.getAttributeIntValue(workOrderPartEle,
				"statusId", 0);
		String serialNumbers = x.getAttributeValue(
				workOrderPartEle, "serialNumbers");
		String scanCode = x.getAttributeValue(workOrderPartEle,
				"scanCode");
		// The returned value is dereferenced directly, so a part element has to yield a non-null
		// value for addToInvoice, genericPart and nonInventory. Only "Y", ignoring case, makes a
		// flag true.
		boolean addToInvoice = x.getAttributeValue(
				workOrderPartEle, "addToInvoice").equalsIgnoreCase("Y") ? true : false;
		
		int productType = x.getAttributeIntValue(workOrderPartEle,
				"productTypeId", 0);
		
		long categoryId = x.getAttributeLongValue(workOrderPartEle,
				"categoryId", 0);
		
		boolean  genericPart =  x.getAttributeValue(
				workOrderPartEle, "genericPart").equalsIgnoreCase("Y") ? true : false;	
		
				boolean  nonInventory =  x.getAttributeValue(
				workOrderPartEle, "nonInventory").equalsIgnoreCase("Y") ? true : false;
				
		workOrderPart.setWorkOrderPartId(workOrderPartId);
		workOrderPart.setWorkOrderId(workOrderId);
		workOrderPart.setName(pName);
		workOrderPart.setProductId(productId);
		workOrderPart.setWorkOrderPartStatusTypeId(wopstid);
		workOrderPart.setQuantityPickedUp(qtyPickedUp);
		workOrderPart.setQuantityRecomended(qtyRecomended);
		workOrderPart.setQuantityUsed(qtyUsed);
		workOrderPart.setQuantityPickedUp(qtyPickedUp);
		workOrderPart.setCreatedBy(createdBy);
		workOrderPart.setCreatedDate(createdDate);
		workOrderPart.setModifiedBy(modifiedBy);
		workOrderPart.setModifiedDate(modifiedDate);
		workOrderPart.setSerialNumbers(serialNumbers);
		workOrderPart.setScanCode(scanCode);
		workOrderPart.setAddToInvoiceOnUsage(addToInvoice);
		workOrderPart.setProductName(pName);
		workOrderPart.setCategoryName(category);
		workOrderPart.setModel(model);
		workOrderPart.setSku(sku);
		workOrderPart.setProductTypeId(productType);
		workOrderPart.setCategoryId(categoryId);
		workOrderPart.setGenericPart(genericPart);
		workOrderPart.setNonInventory(nonInventory);
		workOrderPart.setPrice(price);
		workOrderPart.setCost(cost);
		return workOrderPart;
	}
	
	/**
	 * Builds a serviced-asset record. Its children can be workOrderAssetActionItemResult elements,
	 * which are collected into a list, and an installedProduct element, which becomes the asset.
	 * Children with other names are ignored.
	 */
	public static WorkOrderAssetServicedDTO parseWorkOrderAssetServicedDTO(
			GlobalXmlBackendResponseProcessor x, Element workOrderPartEle) {
		WorkOrderAssetServicedDTO workOrderAssetServiced = new WorkOrderAssetServicedDTO();
		long id = x.getAttributeLongValue(workOrderPartEle,
				"id", 0);
		long assetId = x.getAttributeLongValue(workOrderPartEle,
				"assetId", 0);
		long workOrderId = x.getAttributeLongValue(workOrderPartEle,
				"wid", 0);
		long createdBy = x.getAttributeLongValue(workOrderPartEle,
				"createdBy", 0);
		long createdDate = x.getAttributeLongValue(
				workOrderPartEle, "createdDate", 0);
		long modifiedBy = x.getAttributeLongValue(
				workOrderPartEle, "modifiedBy", 0);
		long modifiedDate = x.getAttributeLongValue(
				workOrderPartEle, "modifiedDate", 0);
		String serialNumbers = x.getAttributeValue(
				workOrderPartEle, "serialNumbers");
		
		String geoTagLatLng = x.getAttributeValue(workOrderPartEle,
		"geoTagLatLng");
		
		workOrderAssetServiced.setAssetId(assetId);
		workOrderAssetServiced.setWorkOrderAssetServiceId(id);
		workOrderAssetServiced.setWorkOrderId(workOrderId);
		workOrderAssetServiced.setCreatedBy(createdBy);
		workOrderAssetServiced.setCreatedDate(createdDate); 	
		
		workOrderAssetServiced.setGeoTagLatLng(geoTagLatLng);
		
		Vector<WorkOrderAssetActionItemResultDTO> woaairVector = new Vector<WorkOrderAssetActionItemResultDTO>();
		int childCount = workOrderPartEle.getChildCount();
		// Children are visited in document order, so the action item results keep the order they
		// have in the XML.
		for (int i = 0; i < childCount; i++) {
			int childType = workOrderPartEle.getType(i);
			// 4 is the node type of a child element
			if (childType == 4) {
				Element childElement = (Element) workOrderPartEle.getChild(i);
				if (childElement != null) {
					if (childElement.getName().equals(
							"workOrderAssetActionItemResult")) {
						// The result takes assetId and workOrderId from the enclosing serviced
						// element's attributes, so every result in the list shares the parent's
						// ids.
						WorkOrderAssetActionItemResultDTO woaair = parseWorkOrderAssetActionItemResult(
								x, childElement,assetId,workOrderId);
						Log.e("MobiDebug","assetServiced adding actiunItemResult ");
						woaairVector.add(woaair);
					} else if (childElement.getName().equals(
							"installedProduct")) {
						InstalledProductDTO asset = parseInstalledProduct(x, childElement);
						Log.e("MobiDebug","assetServiced adding installedProduct ");
						// setAsset replaces any earlier value, so if several installedProduct
						// children appear, the last one wins.
						workOrderAssetServiced.setAsset(asset);
					} 
				}
			}
		}
		// The list is set even when no action item results were found, so callers get an empty
		// Vector rather than null.
		workOrderAssetServiced.setActionItemResultList(woaairVector);

		return workOrderAssetServiced;
	}
	
	
	/**
	 * Same layout as the asset version, keyed by genericEntityId.
	 * workOrderGenericEntityActionItemResult children are collected, and a genericEntity child is
	 * parsed into the entity.
	 */
	public static WorkOrderGenericEntityServicedDTO parseWorkOrderGenericEntityServicedDTO(
			GlobalXmlBackendResponseProcessor x, Element workOrderPartEle) {
		
		WorkOrderGenericEntityServicedDTO workOrderGenericEntityServiced = new WorkOrderGenericEntityServicedDTO();
		long id = x.getAttributeLongValue(workOrderPartEle,
				"id", 0);
		long genericEntityId = x.getAttributeLongValue(workOrderPartEle,
				"genericEntityId", 0);
		long workOrderId = x.getAttributeLongValue(workOrderPartEle,
				"wid", 0);
		long createdBy = x.getAttributeLongValue(workOrderPartEle,
				"createdBy", 0);
		long createdDate = x.getAttributeLongValue(
				workOrderPartEle, "createdDate", 0);
		long modifiedBy = x.getAttributeLongValue(
				workOrderPartEle, "modifiedBy", 0);
		long modifiedDate = x.getAttributeLongValue(
				workOrderPartEle, "modifiedDate", 0);
		String serialNumbers = x.getAttributeValue(
				workOrderPartEle, "serialNumbers");
		
		String geoTagLatLng = x.getAttributeValue(workOrderPartEle,
		"geoTagLatLng");
		
		
		workOrderGenericEntityServiced.setGenericEntityId(genericEntityId);
		workOrderGenericEntityServiced.setWorkOrderGenericEntityServiceId(id);
		workOrderGenericEntityServiced.setWorkOrderId(workOrderId);
		workOrderGenericEntityServiced.setCreatedBy(createdBy);
		workOrderGenericEntityServiced.setCreatedDate(createdDate); 	
		workOrderGenericEntityServiced.setGeoTagLatLng(geoTagLatLng);
		
		Vector<WorkOrderGenericEntityActionItemResultDTO> woaairVector = new Vector<WorkOrderGenericEntityActionItemResultDTO>();
		int childCount = workOrderPartEle.getChildCount();
		// Children are visited in document order, so the result list follows the order of the XML.
		for (int i = 0; i < childCount; i++) {
			int childType = workOrderPartEle.getType(i);
			// 4 is the node type of a child element
			if (childType == 4) {
				Element childElement = (Element) workOrderPartEle.getChild(i);
				if (childElement != null) {
					if (childElement.getName().equals(
							"workOrderGenericEntityActionItemResult")) {
						// genericEntityId and workOrderId come from the enclosing element, so all
						// results under one serviced entity carry the same pair.
						WorkOrderGenericEntityActionItemResultDTO woaair = parseWorkOrderGenericEntityActionItemResult(
								x, childElement,genericEntityId,workOrderId);
						Log.e("MobiDebug","assetServiced adding actiunItemResult ");
						woaairVector.add(woaair);
					} else if (childElement.getName().equals(
							"genericEntity")) {
						GenericEntityDTO genericEntity = parseGenericEntityXml(x, childElement);
						Log.e("MobiDebug","assetServiced adding installedProduct ");
						// setGenericEntity replaces any earlier value, so the last genericEntity
						// child wins.
						workOrderGenericEntityServiced.setGenericEntity(genericEntity);
					} 
				}
			}
		}
		// Set even when empty, so the result list is never null after parsing.
		workOrderGenericEntityServiced.setActionItemResultList(woaairVector);

		return workOrderGenericEntityServiced;
	}	
	
	
	
	/**
	 * Reads one action item result for a generic entity. The entity and work order ids come from
	 * the caller rather than from this element's attributes.
	 */
	public static WorkOrderGenericEntityActionItemResultDTO parseWorkOrderGenericEntityActionItemResult(
			GlobalXmlBackendResponseProcessor x, Element itemElement,long genericEntityId, long workOrderId) {
		WorkOrderGenericEntityActionItemResultDTO wairDm = new WorkOrderGenericEntityActionItemResultDTO();
		
		long woaairId = x.getAttributeLongValue(itemElement,
				"id", 0);
		// This id is read as an int, while the other ids in this method are longs.
		int workOrderActionItemId = x.getAttributeIntValue(itemElement,
				"workOrderActionItemId", 0);
		
		long userId = x.getAttributeLongValue(itemElement,
				"userId", 0);
		
		// The result's timestamp is taken from the createdDate attribute.
		long timestamp = x.getAttributeLongValue(itemElement,
				"createdDate", 0);		
		
		String resultString = x.getAttributeValue(itemElement,
				"resultString");	

		// actionItemResultId is separate from the row's own id above. Both default to 0 when not
		// read.
		long actionItemResultId = x.getAttributeLongValue(itemElement,
				"actionItemResultId", 0);	
		
		String geoTagLatLng = x.getAttributeValue(itemElement,
		"geoTagLatLng");
		
		wairDm.setWorkOrderGenericEntityActionItemResultId(woaairId);
		wairDm.setActionItemResultId(actionItemResultId);
		wairDm.setWorkOrderActionItemId(workOrderActionItemId);
		wairDm.setGenericEntityId(genericEntityId);
		wairDm.setWorkOrderId(workOrderId);
		wairDm.setActionItemResultString(resultString);
		wairDm.setUserId(userId);
		wairDm.setTimestamp(timestamp);
		wairDm.setGeoTagLatLng(geoTagLatLng);

		return wairDm;
	}
	
}
