package com.ralmeto.device.common.requestResponse.backend;

import android.util.Log;
import com.ralmeto.device.common.dto.ClientDiscountDTO;
import com.ralmeto.device.common.dto.ClientMarkupDTO;
import com.ralmeto.device.common.dto.InvoiceDiscountDTO;
import com.ralmeto.device.common.dto.InvoiceMarkupDTO;
import com.ralmeto.device.common.dto.InvoiceTaxDTO;
import com.ralmeto.device.common.dto.JobRoleDTO;
import com.ralmeto.device.common.dto.LoadEventItemDTO;
import com.ralmeto.device.common.dto.NonAvailabilityDTO;
import com.ralmeto.device.common.dto.PriceListDTO;
import com.ralmeto.device.common.dto.ProductPriceDTO;
import com.ralmeto.device.common.dto.SalesTaxDTO;
import com.ralmeto.device.common.dto.StockAuditItemDTO;
import com.ralmeto.device.common.dto.StoreAuditDTO;
import com.ralmeto.device.common.dto.WarehouseDTO;
import com.ralmeto.device.common.dto.billing.LoadEventDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.kxml.kdom.Element;

/*
 * Turns XML elements into DTOs for job roles, discounts, markups, taxes, price lists,
 * load events, non-availability, warehouses and store audits.
 */
public class XmlParsingUtil {

	/**
	 * Builds a job role from the element's attributes. A missing numeric attribute yields 0.
	 */
	public static JobRoleDTO parseJobRole(GlobalXmlBackendResponseProcessor x, Element jobRoleElement) {
		long jobRoleId = x.getAttributeLongValue(jobRoleElement, "id",0);
		long serviceId = x.getAttributeLongValue(jobRoleElement, "serviceId",0);
		String jobRoleName = x.getAttributeValue(jobRoleElement, "name");	
		
		JobRoleDTO jobRoleDTO = new JobRoleDTO();
		jobRoleDTO.setJobRoleId(jobRoleId);
		jobRoleDTO.setJobRoleName(jobRoleName);
		// Only the service id is read from the element. The name is set blank so it is never left
		// null by this method.
		jobRoleDTO.setServiceName("");
		jobRoleDTO.setServiceId(serviceId);
		return jobRoleDTO;
	}
	
	/**
	 * Builds a client discount. A missing id, amount or type defaults to 0, and a missing
	 * before-tax flag defaults to false.
	 */
	public static ClientDiscountDTO parseClientDiscount(GlobalXmlBackendResponseProcessor x, Element clientDiscountElement) {
		long clientDiscountId = x.getAttributeLongValue(clientDiscountElement, "id",0);
		double discount = x.getAttributeDoubleValue(clientDiscountElement, "discount",0);
		int discountType = x.getAttributeIntValue(clientDiscountElement, "type",0);
		String discountName = x.getAttributeValue(clientDiscountElement, "name");	
		
		boolean calculateBeforeTax = x.getAttributeBooleanValue(clientDiscountElement, "calculateBeforeTax", false);
		
		ClientDiscountDTO discountDTO = new ClientDiscountDTO();
		discountDTO.setClientDiscountId(clientDiscountId);
		discountDTO.setDiscount(discount);
		discountDTO.setDiscountName(discountName);
		discountDTO.setDiscountType(discountType);
		discountDTO.setCalculateBeforeTax(calculateBeforeTax);
		
		Log.e("MobiDebug", "SEtting clientDiscount entity iconname "+discountName);
		return discountDTO;
	}
	
	/**
	 * Builds a client markup. A missing id, amount or type defaults to 0, and a missing before-tax
	 * flag defaults to false.
	 */
	public static ClientMarkupDTO parseClientMarkup(GlobalXmlBackendResponseProcessor x, Element clientMarkupElement) {
		long clientMarkupId = x.getAttributeLongValue(clientMarkupElement, "id",0);
		double markup = x.getAttributeDoubleValue(clientMarkupElement, "markup",0);
		int markupType = x.getAttributeIntValue(clientMarkupElement, "type",0);
		String markupName = x.getAttributeValue(clientMarkupElement, "name");	
		
		boolean calculateBeforeTax = x.getAttributeBooleanValue(clientMarkupElement, "calculateBeforeTax", false);
		
		ClientMarkupDTO markupDTO = new ClientMarkupDTO();
		markupDTO.setClientMarkupId(clientMarkupId);
		markupDTO.setMarkup(markup);
		markupDTO.setMarkupName(markupName);
		markupDTO.setMarkupType(markupType);
		markupDTO.setCalculateBeforeTax(calculateBeforeTax);
		
		Log.e("MobiDebug", "SEtting generic entity iconname "+markupName);
		return markupDTO;
	}
	
	/**
	 * Builds a sales tax. A missing "default" attribute means the tax is not the default, and a
	 * missing rate gives 0.
	 */
	public static SalesTaxDTO parseSalesTax(GlobalXmlBackendResponseProcessor x, Element salesTaxElement) {
		long salesTaxId = x.getAttributeLongValue(salesTaxElement, "id",0);
		double rate = x.getAttributeDoubleValue(salesTaxElement, "rate",0);
		boolean defaultTax = x.getAttributeBooleanValue(salesTaxElement, "default", false);		
		String salesTaxName = x.getAttributeValue(salesTaxElement, "name");	
		
		SalesTaxDTO salesTaxDTO = new SalesTaxDTO();
		salesTaxDTO.setSalesTaxId(salesTaxId);
		salesTaxDTO.setSalesTaxName(salesTaxName);
		salesTaxDTO.setRate(rate);
		salesTaxDTO.setDefaultTax(defaultTax);
		return salesTaxDTO;
	}
	
	/**
	 * Builds a discount tied to an invoice entity through entityId and entityTypeId, both 0 when
	 * absent.
	 */
	public static InvoiceDiscountDTO parseInvoiceDiscount(GlobalXmlBackendResponseProcessor x, Element clientDiscountElement) {
		long clientDiscountId = x.getAttributeLongValue(clientDiscountElement, "id",0);
		double discount = x.getAttributeDoubleValue(clientDiscountElement, "discount",0);
		int discountType = x.getAttributeIntValue(clientDiscountElement, "type",0);
		String discountName = x.getAttributeValue(clientDiscountElement, "name");
		x.getAttributeLongValue(clientDiscountElement, "invoiceId",0);
		long entityId = x.getAttributeLongValue(clientDiscountElement, "entityId",0);
		int entityTypeId = x.getAttributeIntValue(clientDiscountElement, "entityTypeId",0);
		// The invoice-level flag is read from "beforeTaxFlag", while parseClientDiscount reads
		// "calculateBeforeTax". Each element type keeps its own attribute name.
		boolean calculateBeforeTax = x.getAttributeBooleanValue(clientDiscountElement, "beforeTaxFlag", false);
		
		InvoiceDiscountDTO InvoiceDiscountDTO = new InvoiceDiscountDTO();
		InvoiceDiscountDTO.setInvoiceDiscountId(clientDiscountId);
		InvoiceDiscountDTO.setDiscount(discount);
		InvoiceDiscountDTO.setDiscountName(discountName);
		InvoiceDiscountDTO.setDiscountType(discountType);
		InvoiceDiscountDTO.setEntityTypeId(entityTypeId);
		InvoiceDiscountDTO.setEntityId(entityId);
		InvoiceDiscountDTO.setCalculateBeforeTax(calculateBeforeTax);
		Log.e("MobiDebug", "SEtting generic entity iconname "+discountName);
		return InvoiceDiscountDTO;
	}
	
	/**
	 * Builds a markup tied to an invoice entity through entityId and entityTypeId, both 0 when
	 * absent.
	 */
	public static InvoiceMarkupDTO parseInvoiceMarkup(GlobalXmlBackendResponseProcessor x, Element clientMarkupElement) {
		long clientMarkupId = x.getAttributeLongValue(clientMarkupElement, "id",0);
		double markup = x.getAttributeDoubleValue(clientMarkupElement, "markup",0);
		int markupType = x.getAttributeIntValue(clientMarkupElement, "type",0);
		String markupName = x.getAttributeValue(clientMarkupElement, "name");
		x.getAttributeLongValue(clientMarkupElement, "invoiceId",0);
		long entityId = x.getAttributeLongValue(clientMarkupElement, "entityId",0);
		int entityTypeId = x.getAttributeIntValue(clientMarkupElement, "entityTypeId",0);
		// The invoice-level flag comes from "beforeTaxFlag", unlike the "calculateBeforeTax"
		// attribute used for client markups.
		boolean calculateBeforeTax = x.getAttributeBooleanValue(clientMarkupElement, "beforeTaxFlag", false);
		
		InvoiceMarkupDTO InvoiceMarkupDTO = new InvoiceMarkupDTO();
		InvoiceMarkupDTO.setInvoiceMarkupId(clientMarkupId);
		InvoiceMarkupDTO.setMarkup(markup);
		InvoiceMarkupDTO.setMarkupName(markupName);
		InvoiceMarkupDTO.setMarkupType(markupType);
		InvoiceMarkupDTO.setEntityTypeId(entityTypeId);
		InvoiceMarkupDTO.setEntityId(entityId);
		InvoiceMarkupDTO.setCalculateBeforeTax(calculateBeforeTax);
		Log.e("MobiDebug", "SEtting generic entity iconname "+markupName);
		return InvoiceMarkupDTO;
	}
	
	/**
	 * Builds a tax line tied to an invoice entity. The rate defaults to 0 when absent.
	 */
	public static InvoiceTaxDTO parseInvoiceTax(GlobalXmlBackendResponseProcessor x, Element salesTaxElement) {
		// The tax id comes from "salesTaxId" here, not from "id" as in parseSalesTax.
		long salesTaxId = x.getAttributeLongValue(salesTaxElement, "salesTaxId",0);
		double rate = x.getAttributeDoubleValue(salesTaxElement, "rate",0);		
		String salesTaxName = x.getAttributeValue(salesTaxElement, "name");	
		x.getAttributeLongValue(salesTaxElement, "invoiceId",0);
		long entityId = x.getAttributeLongValue(salesTaxElement, "entityId",0);
		int entityTypeId = x.getAttributeIntValue(salesTaxElement, "entityTypeId",0);
		
		InvoiceTaxDTO invoiceTaxDTO = new InvoiceTaxDTO();
		invoiceTaxDTO.setSalesTaxId(salesTaxId);
		invoiceTaxDTO.setSalesTaxName(salesTaxName);
		invoiceTaxDTO.setRate(rate);
		invoiceTaxDTO.setEntityId(entityId);
		invoiceTaxDTO.setEntityTypeId(entityTypeId);
		return invoiceTaxDTO;
	}
	
	/**
	 * Builds a price list from its attributes plus its productPrice, productCategory,
	 * customerCategory and customer children.
	 */
	public static PriceListDTO parsePriceList(GlobalXmlBackendResponseProcessor x, Element eventElement) {
		
		PriceListDTO newPL = new PriceListDTO(); 
		long plId = x.getAttributeLongValue(eventElement, "priceListId",0);
		int plPriceType = x.getAttributeIntValue(eventElement, "priceListPriceType",0);
		int plProductType = x.getAttributeIntValue(eventElement, "priceListProductType", 0);
		int plCustomerType = x.getAttributeIntValue(eventElement, "priceListCustomerType", 0);
		String name = x.getAttributeValue(eventElement, "name");
		double discountAmount = x.getAttributeDoubleValue(eventElement, "discountAmount", 0);
		double discountPercent = x.getAttributeDoubleValue(eventElement, "discountPercent", 0);
		x.getAttributeDoubleValue(eventElement, "markupAmount", 0);
		x.getAttributeDoubleValue(eventElement, "markuptPercent", 0);
		
		newPL.setPriceListId(plId);
		newPL.setDiscountAmount(discountAmount);
		newPL.setDiscountPercent(discountPercent);
		newPL.setPriceListPriceType(plPriceType);
		newPL.setPriceListProductType(plProductType);
		newPL.setPriceListCustomerType(plCustomerType);
		newPL.setName(name);
		
		Log.e("MobiDebug", " parsing pricelist "+plId);
		
		List<ProductPriceDTO> productList = new ArrayList<ProductPriceDTO>();
		List<Long> productCategoryIdList = new ArrayList<Long>();
		List<Long> customerCategoryIdList =  new ArrayList<Long>();
		List<Long> customerIdList =  new ArrayList<Long>();
		
		// Children are sorted by element name into four lists, in document order. Unrecognised
		// names are skipped and duplicates are kept. For example, two productPrice children and
		// one customer child give a product list of size 2, a customer id list of size 1, and two
		// empty lists.
		int count = eventElement.getChildCount();
		Element tempElement;
		for(int i=0; i<count; i++) {
			// type 4 is an element node
			if(eventElement.getType(i) == 4) {
				tempElement = ((Element)eventElement.getChild(i));
				
				if(tempElement ==null){
					continue;
				}
				if(tempElement.getName().equals("productPrice")) {
					ProductPriceDTO product = new ProductPriceDTO();
					long productId = x.getAttributeLongValue(tempElement, "productId",0);
					double price = x.getAttributeDoubleValue(tempElement, "price", 0);
					product.setProductId(productId);
					product.setPrice(price);
					
					Log.e("MobiDebug", " product "+productId+" pricelist price "+price);
					productList.add(product);
					
				}else if(tempElement.getName().equals("productCategory")){
					long productCategoryId = x.getAttributeLongValue(tempElement, "productCategoryId",0);
					productCategoryIdList.add(productCategoryId);
					
				}else if(tempElement.getName().equals("customerCategory")){
					long customerCategoryId = x.getAttributeLongValue(tempElement, "customerCategoryId",0);
					customerCategoryIdList.add(customerCategoryId);
					
				}else if(tempElement.getName().equals("customer")){
					long customerId = x.getAttributeLongValue(tempElement, "customerId",0);
					customerIdList.add(customerId);
				}
			}
		}
		
		// All four lists are always set, and a list is empty rather than null when no child of
		// that kind appears.
		newPL.setProductPriceList(productList);
		newPL.setProductCategoryIdList(productCategoryIdList);
		newPL.setCustomerCategoryIdList(customerCategoryIdList);
		newPL.setCustomerIdList(customerIdList);
		
		return newPL;
	}
	
	public static LoadEventItemDTO parseLoadEventItem(Element loadEventItemElement, GlobalXmlBackendResponseProcessor x) {
		// Returns null for a null element or for any other element name, so callers must check for
		// null before using the result.
		if(loadEventItemElement==null||!loadEventItemElement.getName().equals("loadEventItem"))return null;
		LoadEventItemDTO loadEventItemDTO = new LoadEventItemDTO();
		
		int entityTypeId = x.getAttributeIntValue(loadEventItemElement,"entityTypeId",0);
		long entityId = x.getAttributeLongValue(loadEventItemElement,"entityId",0L);
		// The quantity is kept as a double, so fractional amounts such as 2.5 pass through
		// unchanged.
		double qty = (double)x.getAttributeDoubleValue(loadEventItemElement,"qty",0);
		int partStatus = x.getAttributeIntValue(loadEventItemElement,"partStatus",0);
		int invStatus = x.getAttributeIntValue(loadEventItemElement, "invStatus", 0);
		int invSourceType = x.getAttributeIntValue(loadEventItemElement,"invSourceType",0);
		// The source id is read from "invSourceId", and its meaning comes from "invSourceType"
		// read just above.
		long invSourceWarehouseId = x.getAttributeLongValue(loadEventItemElement,"invSourceId",0);
		String serialNumbers = x.getAttributeValue(loadEventItemElement, "serialNumbers");
		
		loadEventItemDTO.setEntityTypeId(entityTypeId);
		loadEventItemDTO.setEntityId(entityId);
		loadEventItemDTO.setSerialNumbers(serialNumbers);
		loadEventItemDTO.setQty(qty);
		loadEventItemDTO.setPartStatus(partStatus);
		loadEventItemDTO.setInventoryStatus(invStatus);
		loadEventItemDTO.setInventorySourceId(invSourceWarehouseId);
		loadEventItemDTO.setInventorySourceType(invSourceType);
		
		int count = loadEventItemElement.getChildCount();
		Element tempElement;
		for(int i=0; i<count; i++) {
			// Only element nodes are cast, as in parsePriceList. Any other child kind would fail
			// the cast to Element.
			if(loadEventItemElement.getType(i) == 4) {
				tempElement = ((Element)loadEventItemElement.getChild(i));
				
				if(tempElement ==null){
					continue;
				}
				
				// These three checks are separate ifs, each calling a setter. If a child name
				// repeats, the later element overwrites the earlier one, so only the last
				// installedProduct, product or deliveryItem survives.
				if(tempElement.getName().equals("installedProduct")) {
					loadEventItemDTO.setAsset(parseInstalledProduct(x, tempElement));
				}
				
				if(tempElement.getName().equals("product")) {
					loadEventItemDTO.setProduct(parseProduct(x, tempElement));
				}
				
				if(tempElement.getName().equals("deliveryItem")) {
					loadEventItemDTO.setDeliveryItem(parseDeliveryItem(x, tempElement));
				}
								
			}
		}
		
		return loadEventItemDTO;
	}
		
	/**
	 * Builds a load event and one item per "loadEventItem" child, in document order.
	 */
	public static LoadEventDTO parseLoadEvent(Element loadEventsElement, GlobalXmlBackendResponseProcessor x) {
		// Returns null for a null element or for any other element name. No partial event is built
		// in that case.
		if(loadEventsElement==null||!loadEventsElement.getName().equals("loadEvent"))return null;
		LoadEventDTO loadEventDTO = new LoadEventDTO();
		
		long id = x.getAttributeLongValue(loadEventsElement,"loadEventId",0L);
		long loadEventdate = x.getAttributeLongValue(loadEventsElement,"loadEventDate",0L);		
		long loadEventUserId = x.getAttributeLongValue(loadEventsElement,"loadEventUserId",0L);
		int loadEventType = x.getAttributeIntValue(loadEventsElement,"loadEventType",0);
		
		loadEventDTO.setLoadEventId(id);
		loadEventDTO.setLoadEventDate(loadEventdate);
		loadEventDTO.setLoadEventType(loadEventType);
		loadEventDTO.setLoadEventUserId(loadEventUserId);
		
		// Items are collected in a Vector because that is the type setLoadEventItemList receives
		// here.
		Vector<LoadEventItemDTO> loadEventItems = new Vector<LoadEventItemDTO>();
		
		int count = loadEventsElement.getChildCount();
		Element tempElement;
		for(int i=0; i<count; i++) {
			// Only element nodes are cast, as in parsePriceList. Any other child kind would fail
			// the cast to Element.
			if(loadEventsElement.getType(i) == 4) {
				tempElement = ((Element)loadEventsElement.getChild(i));
				
				if(tempElement ==null){
					continue;
				}
				if(tempElement.getName().equals("loadEventItem")) {
					// parseLoadEventItem returns null only for a null element or one not named
					// "loadEventItem". Both cases are excluded just above, so this call never adds
					// a null entry to the vector.
					loadEventItems.add(XmlParsingUtil.parseLoadEventItem(tempElement, x));
				}				
			}
		}
		
		loadEventDTO.setLoadEventItemList(loadEventItems);

		return loadEventDTO;
		
	}
	
	/**
	 * Builds a non-availability period. The dates are stored as the raw longs from the element,
	 * with no check that fromDate is at most toDate.
	 */
	public static NonAvailabilityDTO parseNonAvailability(GlobalXmlBackendResponseProcessor x,Element eventElement) {
		NonAvailabilityDTO nonAvailabilityDTO = new NonAvailabilityDTO();
		long id = x.getAttributeLongValue(eventElement, "id", 0L);
		nonAvailabilityDTO.setId(id);
		
		long fromDate = x.getAttributeLongValue(eventElement, "fromDate", 0L);
		long toDate = x.getAttributeLongValue(eventElement, "toDate", 0L);
		long userId = x.getAttributeLongValue(eventElement, "userId", 0L);
		String noteStr = x.getAttributeValue(eventElement, "note");
		
		nonAvailabilityDTO.setFromDate(fromDate);
		nonAvailabilityDTO.setToDate(toDate);
		nonAvailabilityDTO.setNote(noteStr);
		nonAvailabilityDTO.setUserId(userId);
		
		return nonAvailabilityDTO;
	}
	
	/**
	 * Builds a warehouse record. Ids and type default to 0, and both flags default to false.
	 */
	public static WarehouseDTO parseWarehouse(GlobalXmlBackendResponseProcessor x,Element eventElement) {
		WarehouseDTO warehouseDTO = new WarehouseDTO();
		
		long warehouseId = x.getAttributeLongValue(eventElement, "id", 0L);
		warehouseDTO.setWarehouseId(warehouseId);
		
		String name =  x.getAttributeValue(eventElement, "name");
		warehouseDTO.setName(name);
		
		int whTypeId =  x.getAttributeIntValue(eventElement, "type", 0);
		warehouseDTO.setWarehouseTypeId(whTypeId);
		
		// The entity id comes from the "typeEntityId" attribute and goes with the type read above.
		long userAllocatedWHEntityId =  x.getAttributeLongValue(eventElement, "typeEntityId", 0L);
		warehouseDTO.setWarehouseEntityId(userAllocatedWHEntityId);
		
		// The "userAssigned" attribute sets the user default flag, separately from the general
		// "defaultWarehouse" flag below.
		boolean userDefaultWarehouse =  x.getAttributeBooleanValue(eventElement, "userAssigned", false);
		warehouseDTO.setUserDefaultWarehouse(userDefaultWarehouse);
		
		boolean defaultWarehouse = x.getAttributeBooleanValue(eventElement, "defaultWarehouse", false);
		warehouseDTO.setDefaultWarehouse(defaultWarehouse);	
		
		String warehouseEntityName =  x.getAttributeValue(eventElement, "warehouseEntityName");		
		warehouseDTO.setWarehouseEntityName(warehouseEntityName);
		
		return warehouseDTO;
	}
	
	public static StoreAuditDTO parseStoreAuditXml(Element tempElement,
			GlobalXmlBackendResponseProcessor x) {

		// Returns null unless the element is a "storeAudit". Callers must handle null.
		if(tempElement==null||!tempElement.getName().equals("storeAudit"))return null;
		
		StoreAuditDTO storeAuditDTO = new StoreAuditDTO();
		long id = x.getAttributeLongValue(tempElement,"id",0);
		String name = x.getAttributeValue(tempElement,"name");
		long auditedBy = x.getAttributeLongValue(tempElement,"auditedBy",0);
		// The date comes from "auditDate" and the auditor name from "auditByName". These attribute
		// names differ from the DTO field names.
		long auditedDate = x.getAttributeLongValue(tempElement,"auditDate",0);
		String auditedByName = x.getAttributeValue(tempElement,"auditByName");
		long storeId = x.getAttributeLongValue(tempElement,"storeId",0);
		String storeName = x.getAttributeValue(tempElement,"storeName");
		long productCategoryId = x.getAttributeLongValue(tempElement,"productCategoryId",0);
		String productCategoryName =  x.getAttributeValue(tempElement,"productCategoryName");
		long workOrderId = x.getAttributeLongValue(tempElement,"workOrderId",0);
		long customerId = x.getAttributeLongValue(tempElement,"customerId",0);
		long filledFormId = x.getAttributeLongValue(tempElement,"filledFormId",0);
		boolean inventoryUpdated = x.getAttributeBooleanValue(tempElement, "inventoryUpdated", false);
		
		
		
		storeAuditDTO.setStoreAuditId(id);		
		storeAuditDTO.setAuditedByName(auditedByName);
		storeAuditDTO.setAuditedBy(auditedBy);
		storeAuditDTO.setAuditedDate(auditedDate);
		storeAuditDTO.setProductCategoryId(productCategoryId);
		storeAuditDTO.setProductCategoryName(productCategoryName);
		storeAuditDTO.setStoreName(storeName);
		storeAuditDTO.setStoreId(storeId);
		storeAuditDTO.setName(name);
		storeAuditDTO.setWorkOrderId(workOrderId);
		storeAuditDTO.setCustomerId(customerId);
		storeAuditDTO.setFilledFormId(filledFormId);
		storeAuditDTO.setInventoryUpdated(inventoryUpdated);
		
		// The item list is always set, and it is empty rather than null when there are no
		// auditItem children.
		ArrayList<StockAuditItemDTO> itemList = new ArrayList<StockAuditItemDTO>();
		
		int count = tempElement.getChildCount();
		Element auditItemElement;
		for(int i=0; i<count; i++) {
			// Only element nodes are cast, as in parsePriceList. Any other child kind would fail
			// the cast to Element.
			if(tempElement.getType(i) == 4) {
				auditItemElement = ((Element)tempElement.getChild(i));
				if(auditItemElement ==null){
					continue;
				}
				// Only "auditItem" children become items, and other element names are ignored.
				// Each match adds one item, so duplicates are kept in document order.
				if(auditItemElement.getName().equals("auditItem")) {
					x.getAttributeLongValue(auditItemElement,"auditItemId",0);
					long productId = x.getAttributeLongValue(auditItemElement,"productId",0);
					// The image id is read from the "productImage" attribute.
					long productImageId = x.getAttributeLongValue(auditItemElement,"productImage",0);
					String productName = x.getAttributeValue(auditItemElement,"productName");
					x.getAttributeBooleanValue(auditItemElement,"competitor",false);
					double price = x.getAttributeDoubleValue(auditItemElement,"price",0);	
					double qty = x.getAttributeDoubleValue(auditItemElement,"qty",0);
					boolean outOfStock = x.getAttributeBooleanValue(auditItemElement,"outOfStock",false);
					
					StockAuditItemDTO item = new StockAuditItemDTO();
					item.setPrice(price);
					item.setOutOfStock(outOfStock);
					item.setProductId(productId);
					item.setQty(qty);
					item.setProductName(productName);
					item.setProductId(productId);
					item.setProductImageId(productImageId);
					
					itemList.add(item);
				}
			}
		}
		storeAuditDTO.setAuditItemList(itemList);
		
		return storeAuditDTO;
	}

}
