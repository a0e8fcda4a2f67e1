package com.ralmeto.device.common.requestResponse.backend;

import android.util.Log;
import com.ralmeto.device.common.dto.CheckListItemDTO;
import com.ralmeto.device.common.dto.CheckListItemResultDTO;
import com.ralmeto.device.common.dto.EstimateTemplateDTO;
import com.ralmeto.device.common.dto.ExpenseDashboardDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.GenericEntityOptionDTO;
import com.ralmeto.device.common.dto.InvoiceDiscountDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.InvoiceMarkupDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.ProductDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Static helpers that convert XML elements into product, estimate, invoice item,
 * checklist, expense dashboard and generic entity option DTOs.
 */
public class XmlParsingUtil {

	/**
	 * Builds a kit product from a product element. Its "item" children become invoice items in
	 * document order, and a defaultFilledFormList child becomes the default filled forms. Other
	 * child elements are ignored.
	 */
	public static ProductDTO parseProductKit(GlobalXmlBackendResponseProcessor x, Element element) {
		ProductDTO product = new ProductDTO();
		product.setProductId(x.getAttributeLongValue(element, "id", 0));
		product.setName(x.getAttributeValue(element, "name"));
		product.setSku(x.getAttributeValue(element, "sku"));
		product.setQuantity(x.getAttributeDoubleValue(element, "dQty", 0));
		double price = x.getAttributeDoubleValue(element, "price", 0);
		double cost = x.getAttributeDoubleValue(element, "cost", 0);
		product.setPrice(price);
		product.setCost(cost);
		product.setCategoryId(x.getAttributeLongValue(element, "catId", 0));
		product.setCategoryName(x.getAttributeValue(element, "catName"));
		product.setDesc(x.getAttributeValue(element, "desc"));
		// Everything parsed here is marked as a kit, whatever the element carries.
		product.setKit(true);
		// The kit type defaults to 1 when the attribute is absent, not 0 like the other numeric
		// fields.
		product.setProductKitTypeId(x.getAttributeIntValue(element, "productKitTypeId", 1));
		product.setImageUrl(x.getAttributeValue(element, "imageId"));
		product.setExternalId(x.getAttributeValue(element, "externalId"));
		
		double totalPrice = x.getAttributeDoubleValue(element, "totalPrice", 0);
		double totalCost = x.getAttributeDoubleValue(element, "totalCost", 0);
		// The kit total replaces the unit price only when "price" is exactly 0 and "totalPrice" is
		// positive, and then "totalCost" replaces cost too, even when "cost" was non-zero. For
		// example, price 0, cost 5, totalPrice 40 and totalCost 25 give price 40 and cost 25. A
		// negative or zero totalPrice leaves both values as read.
		if (price == 0 && totalPrice > 0) {
			product.setPrice(totalPrice);
			product.setCost(totalCost);
		}

		List<InvoiceItemDTO> items = new ArrayList<InvoiceItemDTO>();
		int count = element.getChildCount();
		// Children are visited by index so that each child's node type can be checked before the
		// cast to Element.
		for (int i = 0; i < count; i++) {
			// node type 4 is an element
			if (element.getType(i) == 4) {
				Element child = null;
				child = (Element) element.getChild(i);
				if (child != null) {
					if (child.getName().equals("defaultFilledFormList")) {
						Vector<FilledFormDTO> defaultFilledFormList = new Vector<FilledFormDTO>();
						int formCount = child.getChildCount();
						for (int j = 0; j < formCount; j++) {
							if (child.getType(j) == 4) {
								Element formElement = (Element) child.getChild(j);
								if (formElement != null && formElement.getName().equals("filledForm")) {
									FilledFormDTO formDto = parseFilledFormXml(formElement, x);
									defaultFilledFormList.addElement(formDto);
								}
							}
						}
						// Each defaultFilledFormList child replaces the list set by an earlier
						// one, so only the last occurrence survives. A child with no filledForm
						// elements still sets an empty list.
						product.setDefaultFilledFormList(defaultFilledFormList);
					} else if (child.getName().equals("item")) {
						InvoiceItemDTO dto = parseInvoiceItem(child, x);
						items.add(dto);
					}
				}
			}
		}

		// The invoice item list is always set, and is empty when the element has no "item"
		// children.
		product.setInvoiceItemList(items);
		return product;
	}

	/**
	 * Builds an estimate template from its root element. Filled forms, notes, items and discounts
	 * come from child elements, in document order, and unrecognised children are ignored.
	 */
	public static EstimateTemplateDTO parseEstimateTemplate(GlobalXmlBackendResponseProcessor x, Element rootElement) {
		EstimateTemplateDTO estimateTemplateDTO = new EstimateTemplateDTO();

		long diEntityId = x.getAttributeLongValue(rootElement, "id", 0);
		int categoryId = x.getAttributeIntValue(rootElement, "categoryId", 0);
		String categotyName = x.getAttributeValue(rootElement, "categoryName");
		// The double result is boxed into a Double here.
		Double totalAmount = x.getAttributeDoubleValue(rootElement, "totalAmount", 0);
		String name = x.getAttributeValue(rootElement, "name");
		String createdby = x.getAttributeValue(rootElement, "createdBy");
		long createdDate = x.getAttributeLongValue(rootElement, "createdDate", 0);
		// The invoice id is read through the int accessor and widened to long.
		long invoiceId = x.getAttributeIntValue(rootElement, "invoiceId", 0);
		double total = x.getAttributeDoubleValue(rootElement, "total", 0);
		double tax = x.getAttributeDoubleValue(rootElement, "tax", 0);
		estimateTemplateDTO.setSalesTaxRate(x.getAttributeDoubleValue(rootElement, "salesTaxRate", 0));
		estimateTemplateDTO.setSalesTaxId(x.getAttributeLongValue(rootElement, "salesTaxId", 0));
		Log.e("MobiDebug", " In estimate template parsing " + diEntityId + " name " + name);
		estimateTemplateDTO.setDiEntityId(diEntityId);
		estimateTemplateDTO.setCategoryId(categoryId);
		estimateTemplateDTO.setCategoryName(categotyName);
		estimateTemplateDTO.setTotalAmount(totalAmount);
		estimateTemplateDTO.setName(name);
		estimateTemplateDTO.setCreatedBy(createdby);
		estimateTemplateDTO.setCreatedDate(createdDate);
		estimateTemplateDTO.setInvoiceId(invoiceId);
		estimateTemplateDTO.setTotalAmount(total);
		estimateTemplateDTO.setTax(tax);
		List<InvoiceItemDTO> invoiceItems = new ArrayList<InvoiceItemDTO>();
		List<FilledFormDTO> filledForms = new ArrayList<FilledFormDTO>();
		Vector<InvoiceDiscountDTO> discounts = new Vector<InvoiceDiscountDTO>();
		Vector<InvoiceMarkupDTO> markups = new Vector<InvoiceMarkupDTO>();
		int len = rootElement.getChildCount();

		for (int i = 0; i < len; i++) {
			if (rootElement.getType(i) == 4) {
				Element currentElement = null;
				currentElement = (Element) rootElement.getChild(i);
				if (currentElement != null) {
					String currentKey = currentElement.getName();

					if (currentKey.equals("defaultFilledFormList")) {
						Vector<FilledFormDTO> defaultFilledFormList = new Vector<FilledFormDTO>();
						int formCount = currentElement.getChildCount();
						for (int j = 0; j < formCount; j++) {
							if (currentElement.getType(j) == 4) {
								Element formElement = (Element) currentElement.getChild(j);
								if (formElement != null && formElement.getName().equals("filledForm")) {
									FilledFormDTO formDto = parseFilledFormXml(formElement, x);
									defaultFilledFormList.addElement(formDto);
								}
							}
						}
						// Only the first parsed filled form becomes the template's custom fields,
						// and any later forms are dropped. An empty list leaves custom fields
						// untouched. If several defaultFilledFormList children appear, the last
						// non-empty one wins.
						if (defaultFilledFormList.size() > 0)
							estimateTemplateDTO.setCustomFields((FilledFormDTO) defaultFilledFormList.get(0));
					} else if (currentKey.equals("noteList")) {
						Vector<NotesDTO> notesList = new Vector<NotesDTO>();
						int noteCount = currentElement.getChildCount();

						for (int j = 0; j < noteCount; j++) {
							if (currentElement.getType(j) == 4) {
								Element noteListChild = (Element) currentElement.getChild(j);
								if (noteListChild != null && noteListChild.getName().equals("note")) {
									NotesDTO ndto = new NotesDTO();
									// A note without a "date" attribute is stamped with the device
									// clock at parse time, so parsing the same note twice can give
									// different dates.
									ndto.setCreatedDate(new Date(x.getAttributeLongValue(noteListChild, "date", System.currentTimeMillis())));
									// A flag is true only for "Y" in either case, and any other
									// value gives false. The same rule applies to the intNote,
									// visibleByContractor, genericPart and nonInventory flags.
									ndto.setCustomerNote(x.getAttributeValue(noteListChild, "custNote").equalsIgnoreCase("Y") ? true : false);
									ndto.setDescription(x.getAttributeValue(noteListChild, "desc"));
									ndto.setInternalNote(x.getAttributeValue(noteListChild, "intNote").equalsIgnoreCase("Y") ? true : false);
									ndto.setVisibleByContractor(x.getAttributeValue(noteListChild, "visibleByContractor").equalsIgnoreCase("Y") ? true : false);
									ndto.setNotesId(x.getAttributeLongValue(noteListChild, "id", 0));
									ndto.setUserName(x.getAttributeValue(noteListChild, "uname"));
									notesList.addElement(ndto);
								}
							}
						}
						// Each noteList child replaces the notes set by an earlier one, so only
						// the last noteList is kept.
						estimateTemplateDTO.setNoteList(notesList);

					} else if (currentKey.equals("item")) {
						InvoiceItemDTO dto = parseInvoiceItem(currentElement, x);
						invoiceItems.add(dto);
					} else if (currentKey.equals("discount")) {
						InvoiceDiscountDTO invoiceDiscountDTO = new InvoiceDiscountDTO();
						invoiceDiscountDTO.setDiscount(x.getAttributeDoubleValue(currentElement, "discount", 0));
						invoiceDiscountDTO.setInvoiceDiscountId(x.getAttributeLongValue(currentElement, "id", 0));
						invoiceDiscountDTO.setDiscountType(x.getAttributeIntValue(currentElement, "type", 0));
						invoiceDiscountDTO.setDiscountName(x.getAttributeValue(currentElement, "name"));
						// The discount's invoice id comes from the template DTO, so setInvoiceId
						// above must run before this loop. Otherwise every discount would carry
						// the default id instead of the template's "invoiceId".
						invoiceDiscountDTO.setInvoiceId(estimateTemplateDTO.getInvoiceId());
						discounts.addElement(invoiceDiscountDTO);
						Log.e("MobiDebug", "Adding discount to estimate DTO");
					} else if (currentKey.equals("markup")) {
						InvoiceMarkupDTO invoiceMarkupDTO = new InvoiceMarkupDTO();
						invoiceMarkupDTO.setMarkup(x.getAttributeDoubleValue(currentElement, "markup", 0));
						invoiceMarkupDTO.setInvoiceMarkupId(x.getAttributeLongValue(currentElement, "id", 0));
						invoiceMarkupDTO.setMarkupType(x.getAttributeIntValue(currentElement, "type", 0));
						invoiceMarkupDTO.setMarkupName(x.getAttributeValue(currentElement, "name"));
						invoiceMarkupDTO.setInvoiceId(estimateTemplateDTO.getInvoiceId());
						markups.addElement(invoiceMarkupDTO);
						Log.e("MobiDebug", "Adding discount to estimate DTO");
					}
				}
			}
		}
		// The item and discount lists are always set, even when empty.
		estimateTemplateDTO.setInvoiceItemList(invoiceItems);
		estimateTemplateDTO.setDiscountList(discounts);
		return estimateTemplateDTO;
	}

	public static InvoiceItemDTO parseInvoiceItem(Element iElement, GlobalXmlBackendResponseProcessor x) {
		// This returns null unless the element is present and named "item". The callers in this
		// class only pass children already matched on "item", so they never receive null from
		// here.
		if (iElement != null && iElement.getName().equals("item")) {
			InvoiceItemDTO i = new InvoiceItemDTO();
			// The item type and product type default to 1 rather than 0 when absent. Taxable and
			// priceIncludesTax default to true, so an item without these attributes counts as
			// taxable with tax included in its price.
			i.setInvoiceItemTypeId(x.getAttributeIntValue(iElement, "type", 1));
			i.setInvoiceItemId(x.getAttributeLongValue(iElement, "id", 0));
			i.setProductId(x.getAttributeLongValue(iElement, "productId", 0));
			i.setProductType(x.getAttributeIntValue(iElement, "productType", 1));
			i.setServiceTypeId(x.getAttributeLongValue(iElement, "serviceTypeId", 0));
			i.setPrice(x.getAttributeDoubleValue(iElement, "price", 0));
			i.setCost(x.getAttributeDoubleValue(iElement, "cost", 0));
			i.setQuantity(x.getAttributeDoubleValue(iElement, "qty", 0));
			i.setTax(x.getAttributeDoubleValue(iElement, "tax", 0));
			i.setRebate(x.getAttributeDoubleValue(iElement, "rebate", 0));
			i.setRebatePercent(x.getAttributeDoubleValue(iElement, "rpercent", 0));
			i.setDesc(x.getAttributeValue(iElement, "desc"));
			i.setTotal(x.getAttributeDoubleValue(iElement, "total", 0));
			i.setSalesPoints(x.getAttributeIntValue(iElement, "points", 0));
			i.setAuthorizedBy(x.getAttributeLongValue(iElement, "authorizedBy", 0));
			i.setTaxable(x.getAttributeBooleanValue(iElement, "taxable", true));
			i.setName(x.getAttributeValue(iElement, "name"));
			i.setPriceIncludesTax(x.getAttributeBooleanValue(iElement, "priceIncludesTax", true));
			i.setUmQty(x.getAttributeDoubleValue(iElement, "umQty", 0));
			i.setUnitOfMeasure(x.getAttributeValue(iElement, "umName"));
			i.setUmId(x.getAttributeLongValue(iElement, "umId", 0));
			i.setMultiplier(x.getAttributeIntValue(iElement, "multiplier", 0));
			i.setPartNumber(x.getAttributeValue(iElement, "partNumber"));
			i.setManufacturer(x.getAttributeValue(iElement, "manufacturer"));
			i.setGenericPart(x.getAttributeValue(iElement, "genericPart").equalsIgnoreCase("Y") ? true : false);
			i.setNonInventory(x.getAttributeValue(iElement, "nonInventory").equalsIgnoreCase("Y") ? true : false);
			i.setInventoryStatus(x.getAttributeIntValue(iElement, "invStatus", 0));
			i.setInventorySourceTypeId(x.getAttributeIntValue(iElement, "invSourceType", 0));
			i.setInventorySourceId(x.getAttributeLongValue(iElement, "invSourceId", 0));
			return i;
		}
		return null;
	}
	/**
	 * Builds a checklist item from attributes, then collects its checkListItemResult children in
	 * document order. Other children are ignored. Flags default to false and constraint values to
	 * 0 when absent.
	 */
	public static CheckListItemDTO parseCheckListItem(GlobalXmlBackendResponseProcessor x, Element itemElement) {
		CheckListItemDTO result = new CheckListItemDTO();

		long checklistItemId = x.getAttributeLongValue(itemElement, "checkListItemId", 0);
		int checkListItemTypeId = x.getAttributeIntValue(itemElement, "checkListItemTypeId", 0);
		int checkListSectionTypeId = x.getAttributeIntValue(itemElement, "checkListSectionTypeId", 0);
		String name = x.getAttributeValue(itemElement, "name");
		int orderIndex = x.getAttributeIntValue(itemElement, "orderIndex", 0);
		double latitude = x.getAttributeDoubleValue(itemElement, "latitude", 0);
		double longitude = x.getAttributeDoubleValue(itemElement, "longitude", 0);
		String optionData = x.getAttributeValue(itemElement, "optionData");
		boolean launchMultipleTimesFlag = x.getAttributeBooleanValue(itemElement, "launchMultipleTimesFlag", false);
		boolean optionalFlag = x.getAttributeBooleanValue(itemElement, "optional", false);
		boolean completeAllBeforeFlag = x.getAttributeBooleanValue(itemElement, "completeAllBeforeFlag", false);
		boolean completePreviousOneBeforeFlag = x.getAttributeBooleanValue(itemElement, "completePreviousOneBeforeFlag", false);

		boolean locConstraint = x.getAttributeBooleanValue(itemElement, "locConstraint", false);
		boolean timeConstraint = x.getAttributeBooleanValue(itemElement, "timeConstraint", false);
		// Hour and minute pairs are stored exactly as read, with no range check. An absent time
		// constraint therefore gives a 00:00 start and end.
		int timeConstraintStartHour = x.getAttributeIntValue(itemElement, "timeConstraintStartHour", 0);
		int timeConstraintStartMinute = x.getAttributeIntValue(itemElement, "timeConstraintStartMinute", 0);
		int timeConstraintEndHour = x.getAttributeIntValue(itemElement, "timeConstraintEndHour", 0);
		int timeConstraintEndMinute = x.getAttributeIntValue(itemElement, "timeConstraintEndMinute", 0);
		double locConstraintRadius = x.getAttributeDoubleValue(itemElement, "locConstraintRadius", 0);

		result.setCheckListItemId(checklistItemId);
		result.setOptional(optionalFlag);
		result.setCheckListItemTypeId(checkListItemTypeId);
		result.setCheckListSectionTypeId(checkListSectionTypeId);
		result.setName(name);
		result.setLaunchMultipleTimesFlag(launchMultipleTimesFlag);
		result.setOrderIndex(orderIndex);
		result.setCompleteAllBeforeFlag(completeAllBeforeFlag);
		result.setCompletePreviousOneBeforeFlag(completePreviousOneBeforeFlag);
		result.setLatitude(latitude);
		result.setLongitude(longitude);
		result.setOptionData(optionData);
		result.setLocationConstraint(locConstraint);
		result.setLocationConstraintRadius(locConstraintRadius);
		result.setTimeConstraint(timeConstraint);
		result.setTimeConstraintStartHour(timeConstraintStartHour);
		result.setTimeConstraintStartMinute(timeConstraintStartMinute);
		result.setTimeConstraintEndHour(timeConstraintEndHour);
		result.setTimeConstraintEndMinute(timeConstraintEndMinute);

		Vector<CheckListItemResultDTO> checkList = new Vector<CheckListItemResultDTO>();

		int count = itemElement.getChildCount();
		for (int i = 0; i < count; i++) {
			if (itemElement.getType(i) == 4) {
				Element entityChild = (Element) itemElement.getChild(i);
				if (entityChild != null && entityChild.getName().equals("checkListItemResult")) {
					CheckListItemResultDTO checkListItem = parseCheckListItemResult(x, entityChild);
					checkList.add(checkListItem);
				}
			}
		}

		result.setCheckListResultList(checkList);
		return result;
	}

	/**
	 * Reads a single checklist result from attributes only. Child elements are not examined, and
	 * absent numeric values default to 0.
	 */
	public static CheckListItemResultDTO parseCheckListItemResult(GlobalXmlBackendResponseProcessor x, Element itemElement) {
		CheckListItemResultDTO result = new CheckListItemResultDTO();

		long checkListItemResultId = x.getAttributeLongValue(itemElement, "id", 0);
		int resultEntityTypeId = x.getAttributeIntValue(itemElement, "resultEntityTypeId", 0);
		long resultEntityId = x.getAttributeLongValue(itemElement, "resultEntityId", 0);
		long userId = x.getAttributeLongValue(itemElement, "userId", 0);
		long timestamp = x.getAttributeLongValue(itemElement, "timestamp", 0);
		String resultString = x.getAttributeValue(itemElement, "resultString");

		result.setCheckListItemResultId(checkListItemResultId);
		result.setResultEntityId(resultEntityId);
		result.setResultEntityTypeId(resultEntityTypeId);
		result.setUserId(userId);
		result.setTimestamp(timestamp);
		result.setResultString(resultString);
		return result;
	}



	/**
	 * Reads one expense dashboard row from attributes only. The amounts default to 0.0 and the
	 * tolerances to 0. reverseTolerance is false unless present and true.
	 */
	public static ExpenseDashboardDTO parseExpenseDashboard(GlobalXmlBackendResponseProcessor x, Element itemElement) {
		ExpenseDashboardDTO result = new ExpenseDashboardDTO();

		long entityId = x.getAttributeLongValue(itemElement, "entityId", 0);
		int entityTypeId = x.getAttributeIntValue(itemElement, "entityTypeId", 0);
		long entityRefId = x.getAttributeLongValue(itemElement, "entityRefId", 0);
		long categoryId = x.getAttributeLongValue(itemElement, "categoryId", 0);
		String entityName = x.getAttributeValue(itemElement, "entityName");
		String entityRefName = x.getAttributeValue(itemElement, "entityRefName");
		String categoryName = x.getAttributeValue(itemElement, "categoryName");
		double budgetAmount = x.getAttributeDoubleValue(itemElement, "budgetAmount", 0);
		double expenseAmount = x.getAttributeDoubleValue(itemElement, "expenseAmount", 0);
		double warningAmount = x.getAttributeDoubleValue(itemElement, "warningAmount", 0);
		int warningTolerance = x.getAttributeIntValue(itemElement, "warningTolerance", 0);
		int criticalTolerance = x.getAttributeIntValue(itemElement, "criticalTolerance", 0);
		boolean reverseTolerance = x.getAttributeBooleanValue(itemElement, "reverseTolerance", false);

		result.setCategoryId(categoryId);
		result.setAssociateEntityId(entityId);
		result.setAssociateRefId(entityRefId);
		result.setAssociateEntityName(entityName);
		result.setAssociateEntityTypeId(entityTypeId);
		result.setAssociateRefName(entityRefName);
		result.setCategoryName(categoryName);
		result.setWarningAmount(warningAmount);
		result.setBudgetAmount(budgetAmount);
		result.setExpenseAmount(expenseAmount);
		result.setWarningTolerance(warningTolerance);
		result.setCriticalTolerance(criticalTolerance);
		result.setReverseTolerance(reverseTolerance);
		return result;
	}

	/**
	 * Reads generic entity display options from attributes only. Every type value defaults to 0
	 * and both flags default to false when absent.
	 */
	public static GenericEntityOptionDTO parseGenericEntityOption(GlobalXmlBackendResponseProcessor x, Element entityChild) {
		long typeId = x.getAttributeLongValue(entityChild, "typeId", 0);
		int contactType = x.getAttributeIntValue(entityChild, "contactType", 0);
		int locationType = x.getAttributeIntValue(entityChild, "locationType", 0);
		int imageType = x.getAttributeIntValue(entityChild, "imageType", 0);
		int customerType = x.getAttributeIntValue(entityChild, "customerType", 0);
		int workOrderType = x.getAttributeIntValue(entityChild, "workOrderType", 0);
		int assetType = x.getAttributeIntValue(entityChild, "assetType", 0);
		int userType = x.getAttributeIntValue(entityChild, "userType", 0);
		int productType = x.getAttributeIntValue(entityChild, "productType", 0);
		int deviceOnclickaction = x.getAttributeIntValue(entityChild, "deviceOnClickActionType", 0);
		String singular = x.getAttributeValue(entityChild, "singular");
		String plural = x.getAttributeValue(entityChild, "plural");
		String iconName = x.getAttributeValue(entityChild, "iconName");
		boolean assetsAsTourFlag = x.getAttributeBooleanValue(entityChild, "assetsAsTourFlag", false);
		boolean locationGeoTag = x.getAttributeBooleanValue(entityChild, "locationGeoTag", false);

		GenericEntityOptionDTO dto = new GenericEntityOptionDTO();
		dto.setTypeId(typeId);
		dto.setSingular(singular);
		dto.setContactType(contactType);
		dto.setLocationType(locationType);
		dto.setWorkOrderType(workOrderType);
		dto.setCustomerType(customerType);
		dto.setUserType(userType);
		dto.setProductType(productType);
		dto.setAssetType(assetType);
		dto.setPlural(plural);
		dto.setImageType(imageType);
		dto.setIconName(iconName);
		dto.setAssetsAsTourFlag(assetsAsTourFlag);
		dto.setLocationGeoTag(locationGeoTag);
		Log.e("MobiDebug", "SEtting generic entity iconname " + iconName);
		dto.setDeviceOnClickActionType(deviceOnclickaction);
		return dto;
	}

}
