package com.ralmeto.device.common.requestResponse.backend;

import android.util.Log;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.InvoiceDiscountDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.InvoiceMarkupDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.ProspectDTO;
import com.ralmeto.device.common.dto.PurchaseOrderDTO;
import com.ralmeto.device.common.dto.PurchaseRequestDTO;
import com.ralmeto.device.common.dto.RelatedEntityDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Static helpers that turn kDOM elements from a backend response into DTOs. Absent numeric
 * attributes fall back to the default given at each call, mostly 0, and absent booleans fall back
 * to false. Child nodes are only examined when their type is 4, and child names not listed are
 * ignored.
 */
public class XmlParsingUtil {

	/**
	 * Fills the fields shared by all entities into the given entity, which is changed in place.
	 * Callers then set their own fields over these, so this must be called first.
	 */
	public static void parseBaseEntity(GlobalXmlBackendResponseProcessor x, Element entityElement, EntityDTO entity){
		
		long diEntityId = x.getAttributeLongValue(entityElement, "id", 0);
		int customStatusId = x.getAttributeIntValue(entityElement, "statusId", 0);
		int categoryId = x.getAttributeIntValue(entityElement, "categoryId", 0);
		String categoryName = x.getAttributeValue(entityElement, "categoryName");
		String customStatus = x.getAttributeValue(entityElement, "statusName");
		String name = x.getAttributeValue(entityElement, "name");
		String createdBy = x.getAttributeValue(entityElement, "createdBy");
		long createdDate = x.getAttributeLongValue(entityElement, "createdDate", 0);
		
		entity.setDiEntityId(diEntityId);
		entity.setCustomStatusId(customStatusId);
		entity.setCustomStatus(customStatus);
		entity.setCategoryId(categoryId);
		entity.setCategoryName(categoryName);
		entity.setName(name);
		entity.setCreatedBy(createdBy);
		entity.setCreatedDate(createdDate);
		
		// Children are matched by name, so their order does not matter. When an element name
		// repeats, the last one's setter wins.
		int count = entityElement.getChildCount();
		for (int i = 0; i < count; i++) {
			// node type 4 marks an element child
			if (entityElement.getType(i) == 4) {
				Element entityChildElement = (Element) entityElement.getChild(i);
				if (null != entityChildElement) {
					String entityChildElementName = entityChildElement.getName();
					if (entityChildElementName.equals("defaultFilledFormList")) {
						Vector enityFilledFormList = new Vector();
						int filledFormCount = entityChildElement.getChildCount();
						Element customFieldsElement = null;
						for (int j = 0; j < filledFormCount; j++) {
							if (entityChildElement.getType(j) == 4) {
								customFieldsElement = (Element) entityChildElement.getChild(j);
								if (customFieldsElement != null && customFieldsElement.getName().equals("filledForm")) {
									enityFilledFormList.addElement(parseFilledFormXml(customFieldsElement, x));
								}
							}
						}
						if (enityFilledFormList.size() > 0) {
							// Every filledForm child is parsed, but only the first becomes the
							// entity's custom fields. A list with no filledForm leaves any earlier
							// custom fields untouched.
							FilledFormDTO customFieldsFilledFormDTO = (FilledFormDTO)enityFilledFormList.get(0);
							entity.setCustomFields(customFieldsFilledFormDTO);
						}
					} else if (entityChildElementName.equals("noteList")) {
						Vector noteList = new Vector();
						int noteCount = entityChildElement.getChildCount();
						Element noteElement = null;
						for (int j = 0; j < noteCount; j++) {
							if (entityChildElement.getType(j) == 4) {
								noteElement = (Element) entityChildElement.getChild(j);
								if (noteElement != null && noteElement.getName().equals("note")) {
									NotesDTO notesDTO = new NotesDTO();
									// A note with no date attribute gets the current time at
									// parse, not zero.
									notesDTO.setCreatedDate(new Date(x.getAttributeLongValue(noteElement, "date", System.currentTimeMillis())));
									// Only "Y", in any case, counts as true; any other value gives
									// false. The same rule applies to intNote and
									// visibleByContractor below.
									notesDTO.setCustomerNote(x.getAttributeValue(noteElement, "custNote").equalsIgnoreCase("Y") ? true : false);
									notesDTO.setDescription(x.getAttributeValue(noteElement, "desc"));
									notesDTO.setInternalNote(x.getAttributeValue(noteElement, "intNote").equalsIgnoreCase("Y") ? true : false);
									notesDTO.setVisibleByContractor(x.getAttributeValue(noteElement, "visibleByContractor").equalsIgnoreCase("Y") ? true : false);
									notesDTO.setNotesId(x.getAttributeLongValue(noteElement, "id", 0));
									notesDTO.setUserName(x.getAttributeValue(noteElement, "uname"));
									noteList.addElement(notesDTO);
								}
							}
						}
						// This is set even when the list is empty, so a later noteList element
						// replaces an earlier one completely.
						entity.setNoteList(noteList);
					} 
				}
			}
		}
	}
	
	/**
	 * Builds a ProspectDTO. The base fields come from parseBaseEntity, and the prospect attributes
	 * are then laid over them.
	 */
	public static ProspectDTO parseProspect(GlobalXmlBackendResponseProcessor x,Element prospectEntityElement) {
		ProspectDTO prospectDTO = new ProspectDTO();
		
		// This must run before the prospect fields are set. The prospect setters below write
		// categoryId, name and the status id again as longs, and those later values are the ones
		// that stay.
		parseBaseEntity(x, prospectEntityElement, prospectDTO);
		
		long assignedTo =  x.getAttributeLongValue(prospectEntityElement, "assignedTo", 0);
		long categoryId =  x.getAttributeLongValue(prospectEntityElement, "categoryId", 0);
		long clientId =  x.getAttributeLongValue(prospectEntityElement, "clientId", 0);
		long countryId =  x.getAttributeLongValue(prospectEntityElement, "countryId", 0);
		long createdAt =  x.getAttributeLongValue(prospectEntityElement, "createdAt", 0);
		String email =  x.getAttributeValue(prospectEntityElement, "email");
		String firstName =  x.getAttributeValue(prospectEntityElement, "firstName");
		String lastName =  x.getAttributeValue(prospectEntityElement, "lastName");
		String name =  x.getAttributeValue(prospectEntityElement, "name");
		String assignedToName =  x.getAttributeValue(prospectEntityElement, "assignedToName");
		String phone =  x.getAttributeValue(prospectEntityElement, "phone");
		long percentage =  x.getAttributeLongValue(prospectEntityElement, "percentage", 0);
		long operationType =  x.getAttributeLongValue(prospectEntityElement, "operationType", 0);
		long prospectId =  x.getAttributeLongValue(prospectEntityElement, "id", 0);
		long priorityId =  x.getAttributeLongValue(prospectEntityElement, "priorityId", 0);
		long statusId =  x.getAttributeLongValue(prospectEntityElement, "statusId", 0);
		
		
		prospectDTO.setAssignedTo(assignedTo);
		prospectDTO.setCategoryId(categoryId);
		prospectDTO.setClientId(clientId);
		prospectDTO.setCountryId(countryId);
		prospectDTO.setCreatedAt(createdAt);
		prospectDTO.setEmail(email);
		prospectDTO.setFirstName(firstName);
		prospectDTO.setLastName(lastName);
		prospectDTO.setName(name);
		prospectDTO.setPhone(phone);
		prospectDTO.setPercentage(percentage);
		prospectDTO.setOperationType(operationType);
		prospectDTO.setProspectId(prospectId);
		prospectDTO.setCustomStatusId(statusId);
		prospectDTO.setPriority(priorityId);
		prospectDTO.setAssignedToName(assignedToName);
		
		return prospectDTO;
		
	}
	
	/**
	 * Builds a PurchaseOrderDTO: base fields first, then order attributes, then loc and item
	 * children.
	 */
	public static PurchaseOrderDTO parsePurchaseOrder(GlobalXmlBackendResponseProcessor x,Element poEntityElement) {
		PurchaseOrderDTO purchaseOrderDTO = new PurchaseOrderDTO();
		
		parseBaseEntity(x, poEntityElement, purchaseOrderDTO);
		
		long approvedDate =  x.getAttributeLongValue(poEntityElement, "approvedDate", 0);
		long deniedDate =  x.getAttributeLongValue(poEntityElement, "deniedDate", 0);
		long fulfilledDate =  x.getAttributeLongValue(poEntityElement, "fulfilledDate", 0);
		long neededByDate =  x.getAttributeLongValue(poEntityElement, "neededByDate", 0);
		long approvedBy =  x.getAttributeLongValue(poEntityElement, "approvedBy", 0);
		long deniedBy =  x.getAttributeLongValue(poEntityElement, "deniedBy", 0);
		int shipTypeId =  x.getAttributeIntValue(poEntityElement, "shipTypeId", 0);
		// The value is read through the int getter and widened to long, so it can only hold what
		// an int holds. invoiceId is read the same way here and in the estimate.
		long shipTypeRefId =  x.getAttributeIntValue(poEntityElement, "shipTypeRefId", 0);
		String shipTypeRefName =  x.getAttributeValue(poEntityElement, "shipTypeRefName");
		int invoiceId =  x.getAttributeIntValue(poEntityElement, "invoiceId", 0);
		// Absent checkoutFlag means false.
		purchaseOrderDTO.setCheckoutFlag(x.getAttributeBooleanValue(poEntityElement, "checkoutFlag", false));
		long checkOutDate =  x.getAttributeLongValue(poEntityElement, "checkoutDate", 0);	
		long relatedWorkOrderId =  x.getAttributeLongValue(poEntityElement, "relatedWorkOrderId", 0);
		long vendorId =  x.getAttributeLongValue(poEntityElement, "vendorId", 0);
		String vendorName =  x.getAttributeValue(poEntityElement, "vendorName");
		
		purchaseOrderDTO.setApprovedBy(approvedBy);
		purchaseOrderDTO.setNeededByDate(neededByDate);
		purchaseOrderDTO.setFulfilledDate(fulfilledDate);
		purchaseOrderDTO.setApprovedDate(approvedDate);
		purchaseOrderDTO.setDeniedBy(deniedBy);
		purchaseOrderDTO.setDeniedDate(deniedDate);
		purchaseOrderDTO.setInvoiceId(invoiceId);
		purchaseOrderDTO.setCheckoutDate(checkOutDate);
		purchaseOrderDTO.setShipTypeId(shipTypeId);
		purchaseOrderDTO.setShipTypeRefId(shipTypeRefId);
		purchaseOrderDTO.setShipTypeRefName(shipTypeRefName);
		purchaseOrderDTO.setRelatedWorkOrderId(relatedWorkOrderId);
		purchaseOrderDTO.setVendorId(vendorId);
		purchaseOrderDTO.setVendorName(vendorName);
		
		List<InvoiceItemDTO> invoiceItemDTOList = new ArrayList<InvoiceItemDTO>();
		
		int purchaseOrderChildCount = poEntityElement.getChildCount();
		Element purchaseOrderChildElement = null;
		for (int k = 0; k < purchaseOrderChildCount; k++) {
			if (poEntityElement.getType(k) == 4) {
				purchaseOrderChildElement = (Element) poEntityElement.getChild(k);
				if (null != purchaseOrderChildElement) {
					String purchaseOrderChildElementName = purchaseOrderChildElement.getName();
					// Only one address is kept; a second loc child overwrites the first.
					if (purchaseOrderChildElementName.equals("loc")) {
						purchaseOrderDTO.setAddress(parseAddress(x, purchaseOrderChildElement));
					} else if(purchaseOrderChildElementName.equals("item")){
						InvoiceItemDTO invoiceItemDTO = parseInvoiceItem(purchaseOrderChildElement, x);
						invoiceItemDTOList.add(invoiceItemDTO);
					}
				}
			}
		}
		// The item list is always set, empty when the order has no item children.
		purchaseOrderDTO.setInvoiceItemList(invoiceItemDTOList);
		return purchaseOrderDTO;
	}
	
	
	/**
	 * Same shape as parsePurchaseOrder, but without vendor attributes.
	 */
	public static PurchaseRequestDTO parsePurchaseRequest(GlobalXmlBackendResponseProcessor x,Element prEntityElement) {
		PurchaseRequestDTO purchaseRequestDTO = new PurchaseRequestDTO();
		
		parseBaseEntity(x, prEntityElement, purchaseRequestDTO);
		
		long approvedDate =  x.getAttributeLongValue(prEntityElement, "approvedDate", 0);
		long deniedDate =  x.getAttributeLongValue(prEntityElement, "deniedDate", 0);
		long fulfilledDate =  x.getAttributeLongValue(prEntityElement, "fulfilledDate", 0);
		long neededByDate =  x.getAttributeLongValue(prEntityElement, "neededByDate", 0);
		long approvedBy =  x.getAttributeLongValue(prEntityElement, "approvedBy", 0);
		long deniedBy =  x.getAttributeLongValue(prEntityElement, "deniedBy", 0);
		int shipTypeId =  x.getAttributeIntValue(prEntityElement, "shipTypeId", 0);
		// Read as an int and widened, as in parsePurchaseOrder.
		long shipTypeRefId =  x.getAttributeIntValue(prEntityElement, "shipTypeRefId", 0);
		String shipTypeRefName =  x.getAttributeValue(prEntityElement, "shipTypeRefName");
		int invoiceId =  x.getAttributeIntValue(prEntityElement, "invoiceId", 0);
		purchaseRequestDTO.setCheckoutFlag(x.getAttributeBooleanValue(prEntityElement, "checkoutFlag", false));
		long checkOutDate =  x.getAttributeLongValue(prEntityElement, "checkoutDate", 0);	
		long relatedWorkOrderId =  x.getAttributeLongValue(prEntityElement, "relatedWorkOrderId", 0);
		
		purchaseRequestDTO.setApprovedBy(approvedBy);
		purchaseRequestDTO.setNeededByDate(neededByDate);
		purchaseRequestDTO.setFulfilledDate(fulfilledDate);
		purchaseRequestDTO.setApprovedDate(approvedDate);
		purchaseRequestDTO.setDeniedBy(deniedBy);
		purchaseRequestDTO.setDeniedDate(deniedDate);
		purchaseRequestDTO.setInvoiceId(invoiceId);
		purchaseRequestDTO.setCheckoutDate(checkOutDate);
		purchaseRequestDTO.setShipTypeId(shipTypeId);
		purchaseRequestDTO.setShipTypeRefId(shipTypeRefId);
		purchaseRequestDTO.setShipTypeRefName(shipTypeRefName);
		purchaseRequestDTO.setRelatedWorkOrderId(relatedWorkOrderId);
		
		List<InvoiceItemDTO> invoiceItemDTOList = new ArrayList<InvoiceItemDTO>();
		
		int purchaseRequestChildCount = prEntityElement.getChildCount();
		Element purchaseRequestChildElement = null;
		for (int k = 0; k < purchaseRequestChildCount; k++) {
			if (prEntityElement.getType(k) == 4) {
				purchaseRequestChildElement = (Element) prEntityElement.getChild(k);
				if (null != purchaseRequestChildElement) {
					String purchaseRequestChildElementName = purchaseRequestChildElement.getName();
					// As with orders, the last loc child sets the address.
					if (purchaseRequestChildElementName.equals("loc")) {
						purchaseRequestDTO.setAddress(parseAddress(x, purchaseRequestChildElement));
					}else if(purchaseRequestChildElementName.equals("item")){
						InvoiceItemDTO invoiceItemDTO = parseInvoiceItem(purchaseRequestChildElement, x);
						invoiceItemDTOList.add(invoiceItemDTO);
					}
				}
			}
		}
		// Always set, empty when there are no items.
		purchaseRequestDTO.setInvoiceItemList(invoiceItemDTOList);
		return purchaseRequestDTO;
	}
	
	
	/**
	 * Builds an EstimateDTO from its element. It reads the shared entity attributes itself instead
	 * of calling parseBaseEntity, so a change to base parsing has to be made here as well. Item,
	 * discount and markup children are kept in document order; any other child name is skipped.
	 */
	public static EstimateDTO parseEstimate(GlobalXmlBackendResponseProcessor x,Element estimateEntityElement) {
		EstimateDTO estimate = new EstimateDTO();
		
		long diEntityId = x.getAttributeLongValue(estimateEntityElement, "id", 0);
		int customStatusId = x.getAttributeIntValue(estimateEntityElement, "statusId", 0);
		int categoryId = x.getAttributeIntValue(estimateEntityElement, "categoryId", 0);
		String categoryName = x.getAttributeValue(estimateEntityElement, "categoryName");
		String customStatus = x.getAttributeValue(estimateEntityElement, "statusName");
		Double totalAmount = x.getAttributeDoubleValue(estimateEntityElement, "totalAmount", 0);
		String name = x.getAttributeValue(estimateEntityElement, "name");
		String createdBy = x.getAttributeValue(estimateEntityElement, "createdBy");
		long createdDate = x.getAttributeLongValue(estimateEntityElement, "createdDate", 0);
		long acceptedDate = x.getAttributeLongValue(estimateEntityElement, "acceptedDate", 0);
		long rejectedDate = x.getAttributeLongValue(estimateEntityElement, "rejectedDate", 0);
		long dueDate = x.getAttributeLongValue(estimateEntityElement, "dueDate", 0);
		// Read with the int getter even though it is stored as a long.
		long invoiceId = x.getAttributeIntValue(estimateEntityElement, "invoiceId", 0);
		double total = x.getAttributeDoubleValue(estimateEntityElement, "total", 0);
		double tax = x.getAttributeDoubleValue(estimateEntityElement, "tax", 0);
		boolean checkout = x.getAttributeBooleanValue(estimateEntityElement, "checkout", false);
		double salesTaxRate = x.getAttributeDoubleValue(estimateEntityElement, "salesTaxRate", 0);
		long salesTaxId = x.getAttributeLongValue(estimateEntityElement, "salesTaxId", 0);
		boolean depositRequired = x.getAttributeBooleanValue(estimateEntityElement, "depositRequired", false);
		double depositAmount = x.getAttributeDoubleValue(estimateEntityElement, "depositAmount", 0);
		double depositCollected = x.getAttributeDoubleValue(estimateEntityElement, "depositCollected", 0);
		double depositRequiredAmount = x.getAttributeDoubleValue(estimateEntityElement, "depositRequiredAmount", 0);
		int depositType = x.getAttributeIntValue(estimateEntityElement, "depositType", 0);
		String termsAndConditions = x.getAttributeValue(estimateEntityElement, "terms");
		
		estimate.setDiEntityId(diEntityId);
		estimate.setCustomStatusId(customStatusId);
		estimate.setCustomStatus(customStatus);
		estimate.setCategoryId(categoryId);
		estimate.setCategoryName(categoryName);
		estimate.setTotalAmount(totalAmount);
		estimate.setCheckout(checkout);
		estimate.setName(name);
		estimate.setCreatedBy(createdBy);
		estimate.setCreatedDate(createdDate);
		estimate.setAcceptedDate(acceptedDate);
		estimate.setRejectedDate(rejectedDate);
		estimate.setDueDate(dueDate);
		estimate.setInvoiceId(invoiceId);
		// This replaces the value set from "totalAmount" above, so "total" is what the estimate
		// keeps; moving either setter changes which attribute wins.
		estimate.setTotalAmount(total);
		estimate.setTax(tax);
		estimate.setDepositType(depositType);
		estimate.setDepositRequired(depositRequired);
		estimate.setDepositAmount(depositAmount);
		estimate.setDepositCollected(depositCollected);
		estimate.setDepositRequiredAmount(depositRequiredAmount);
		estimate.setTermsAndConditions(termsAndConditions);
		estimate.setSalesTaxRate(salesTaxRate);
		estimate.setSalesTaxId(salesTaxId);
		List<InvoiceItemDTO> invoiceItemDTOList = new ArrayList<InvoiceItemDTO>();
		List<RelatedEntityDTO> relatedEntityDTOList = new ArrayList<RelatedEntityDTO>();
		Vector discountList = new Vector();
		Vector markupList = new Vector();
		
		int estimateChildCount = estimateEntityElement.getChildCount();
		for (int i = 0; i < estimateChildCount; i++) {
			if (estimateEntityElement.getType(i) == 4) {
				Element estimateChildElement = (Element) estimateEntityElement.getChild(i);
				if (null != estimateChildElement) {
					String estimateChildElementName = estimateChildElement.getName();
					// The customer is built whole from this child and its ct and loc children. A
					// second cust element replaces the first.
					if (estimateChildElementName.equals("cust")) {
						CustomerDTO customerDTO = new CustomerDTO();
						customerDTO.setCompanyName(x.getAttributeValue(estimateChildElement, "cn"));
						customerDTO.setCustomerId(x.getAttributeLongValue(estimateChildElement, "id", 0));
						// A missing customer date defaults to the current time, as it does for
						// notes.
						customerDTO.setCreatedDate(new Date(x.getAttributeLongValue(estimateChildElement, "date", System.currentTimeMillis())));
						// Enabled only when the attribute is "Y", ignoring case.
						customerDTO.setEnabled(x.getAttributeValue(estimateChildElement, "en").equalsIgnoreCase("Y") ? true : false);
						// A customer with no type attribute defaults to 2, unlike the 0 defaults
						// used elsewhere in this class.
						customerDTO.setCustomerTypeId(x.getAttributeIntValue(estimateChildElement, "type", 2));
						customerDTO.setStoreId(x.getAttributeLongValue(estimateChildElement, "storeId", 0));

						int quoteCustomerChildCount = estimateChildElement.getChildCount();
						for (int y = 0; y < quoteCustomerChildCount; y++) {
							if (estimateChildElement.getType(y) == 4) {
								Element quoteCustomerChildElement = (Element) estimateChildElement.getChild(y);
								if (null != quoteCustomerChildElement) {
									// Only ct and loc children are read from the customer; a
									// repeated one keeps the last value.
									if (quoteCustomerChildElement.getName().equals("ct")) {
										customerDTO.setContact(parseContact(x, quoteCustomerChildElement));
									} else if (quoteCustomerChildElement.getName().equals("loc")) {
										customerDTO.setAddress(parseAddress(x, quoteCustomerChildElement));
									}
								}
							}
						}
						estimate.setCustomer(customerDTO);
					} else if (estimateChildElementName.equals("defaultFilledFormList")) {
						Vector enityFilledFormList = new Vector();
						int filledFormCount = estimateChildElement.getChildCount();
						Element customFieldsElement = null;
						for (int j = 0; j < filledFormCount; j++) {
							if (estimateChildElement.getType(j) == 4) {
								customFieldsElement = (Element) estimateChildElement.getChild(j);
								if (customFieldsElement != null && customFieldsElement.getName().equals("filledForm")) {
									enityFilledFormList.addElement(parseFilledFormXml(customFieldsElement, x));
								}
							}
						}
						// As in parseBaseEntity, only the first filledForm becomes the custom
						// fields.
						if (enityFilledFormList.size() > 0) {
							FilledFormDTO customFieldsFilledFormDTO = (FilledFormDTO)enityFilledFormList.get(0);
							estimate.setCustomFields(customFieldsFilledFormDTO);
						}
					} else if (estimateChildElementName.equals("noteList")) {
						Vector noteList = new Vector();
						int noteCount = estimateChildElement.getChildCount();
						Element noteElement = null;
						for (int j = 0; j < noteCount; j++) {
							if (estimateChildElement.getType(j) == 4) {
								noteElement = (Element) estimateChildElement.getChild(j);
								if (noteElement != null && noteElement.getName().equals("note")) {
									NotesDTO notesDTO = new NotesDTO();
									notesDTO.setCreatedDate(new Date(x.getAttributeLongValue(noteElement, "date", System.currentTimeMillis())));
									notesDTO.setCustomerNote(x.getAttributeValue(noteElement, "custNote").equalsIgnoreCase("Y") ? true : false);
									notesDTO.setDescription(x.getAttributeValue(noteElement, "desc"));
									notesDTO.setInternalNote(x.getAttributeValue(noteElement, "intNote").equalsIgnoreCase("Y") ? true : false);
									notesDTO.setVisibleByContractor(x.getAttributeValue(noteElement, "visibleByContractor").equalsIgnoreCase("Y") ? true : false);
									notesDTO.setNotesId(x.getAttributeLongValue(noteElement, "id", 0));
									notesDTO.setUserName(x.getAttributeValue(noteElement, "uname"));
									noteList.addElement(notesDTO);
								}
							}
						}
						// Replaces the whole note list, even with an empty one.
						estimate.setNoteList(noteList);
					} else if (estimateChildElementName.equals("relatedEntityList")) {
						Vector relatedEntities = new Vector();
						int childCount = estimateChildElement.getChildCount();
						Element relatedEntityElement = null;
						for (int j = 0; j < childCount; j++) {
							if (estimateChildElement.getType(j) == 4) {
								relatedEntityElement = (Element) estimateChildElement.getChild(j);
								if (relatedEntityElement != null && relatedEntityElement.getName().equals("relatedEntity")) {
									
									RelatedEntityDTO relatedEntityDTO = new RelatedEntityDTO();
									relatedEntityDTO.setId(x.getAttributeLongValue(relatedEntityElement, "id", 0));
									relatedEntityDTO.setEntityId(x.getAttributeLongValue(relatedEntityElement, "entityId", 0));
									relatedEntityDTO.setEntityTypeId(x.getAttributeIntValue(relatedEntityElement, "entityTypeId", 0));
									
									relatedEntityDTOList.add(relatedEntityDTO);
								}
							}
						}
						// Unlike noteList, this list is created once per estimate. Several
						// relatedEntityList elements therefore add to one list rather than
						// replacing it. If no such element appears, the setter is never called.
						estimate.setRelatedEntityDTOList(relatedEntityDTOList);
					} else if (estimateChildElementName.equals("item")) {
						InvoiceItemDTO invoiceItemDTO = parseInvoiceItem(estimateChildElement, x);
						invoiceItemDTOList.add(invoiceItemDTO);
					}else if(estimateChildElementName.equals("discount")){
						InvoiceDiscountDTO discountDTO = new InvoiceDiscountDTO();
						
						discountDTO.setDiscount(x.getAttributeDoubleValue(estimateChildElement, "discount", 0));
						discountDTO.setInvoiceDiscountId(x.getAttributeLongValue(estimateChildElement, "id", 0));
						discountDTO.setDiscountType(x.getAttributeIntValue(estimateChildElement, "type", 0));
						discountDTO.setDiscountName(x.getAttributeValue(estimateChildElement, "name"));
						// This depends on setInvoiceId having run before the child loop. Parsing
						// children before the header attributes would leave each discount with the
						// default id.
						discountDTO.setInvoiceId(estimate.getInvoiceId());
						
						discountList.addElement(discountDTO);
						
						Log.e("MobiDebug", "Adding discount to estimate DTO");
						
					}else if(estimateChildElementName.equals("markup")){
						InvoiceMarkupDTO markupDTO = new InvoiceMarkupDTO();
						
						markupDTO.setMarkup(x.getAttributeDoubleValue(estimateChildElement, "markup", 0));
						markupDTO.setInvoiceMarkupId(x.getAttributeLongValue(estimateChildElement, "id", 0));
						markupDTO.setMarkupType(x.getAttributeIntValue(estimateChildElement, "type", 0));
						markupDTO.setMarkupName(x.getAttributeValue(estimateChildElement, "name"));
						// Same ordering rule as for discounts: the markup takes the estimate's
						// invoice id, so that id must be set before the loop.
						markupDTO.setInvoiceId(estimate.getInvoiceId());
						
						markupList.addElement(markupDTO);
						
						Log.e("MobiDebug", "Adding discount to estimate DTO");
						
					}
				}
			}
		}
		// Items, discounts and markups are always set, empty when no matching children exist.
		estimate.setInvoiceItemList(invoiceItemDTOList);
		estimate.setDiscountList(discountList);
		estimate.setMarkupList(markupList);
		return estimate;
	}
}
