package com.ralmeto.device.common.requestResponse.backend;

import android.util.Log;
import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.EntityAssetTrackingDTO;
import com.ralmeto.device.common.dto.EntityTimeTrackingDTO;
import com.ralmeto.device.common.dto.LastKnownLocationDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.PoiLocationDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.dto.TimeTrackingExceptionDTO;
import com.ralmeto.device.common.dto.TimeTrackingSubmissionDTO;
import com.ralmeto.device.common.dto.billing.PaymentDTO;
import com.ralmeto.device.common.dto.billing.UnitOfMeasureDTO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Static helpers that turn kXML kdom elements from a backend response into DTOs. Every attribute
 * read goes through the given processor, and the trailing argument of each getAttribute*Value call
 * is the fallback it is given. Child elements are matched by exact, case-sensitive name, and
 * unknown children are skipped.
 */
public class XmlParsingUtil {

	/**
	 * Builds a POI from its attributes and from at most one "loc" child. The address is set only
	 * when a "loc" child exists, and a later "loc" replaces an earlier one.
	 */
	public static PoiLocationDTO parsePOI(
			GlobalXmlBackendResponseProcessor xmlProcessor,
			Element POIElements) {
		PoiLocationDTO poiLocaiontDTO = new PoiLocationDTO();

		poiLocaiontDTO.setLocationId(xmlProcessor.getAttributeLongValue(
				POIElements, "id", 0));
		poiLocaiontDTO.setCategoryId(xmlProcessor.getAttributeLongValue(
				POIElements, "cId", 0));
		poiLocaiontDTO.setCategoryTypeId(xmlProcessor.getAttributeIntValue(
				POIElements, "cTypeId", 0));
		poiLocaiontDTO.setCategory(xmlProcessor.getAttributeValue(POIElements,
				"cName"));
		poiLocaiontDTO.setRadius(xmlProcessor.getAttributeDoubleValue(
				POIElements, "radius", 0));
		poiLocaiontDTO.setDistance(xmlProcessor.getAttributeDoubleValue(
				POIElements, "distance", 0));
		poiLocaiontDTO.setUserId(xmlProcessor.getAttributeLongValue(
				POIElements, "uId", 0));

		// child node type 4 is an element node
		for (int i = 0; i < POIElements.getChildCount(); i++) {
			if (POIElements.getType(i) == 4) {
				Element POIChild = (Element) POIElements.getChild(i);
				if (POIChild.getName().equals("loc")) {
					poiLocaiontDTO.setAddress(parseAddress(xmlProcessor,
							POIChild));
				}

			}
		}
		return poiLocaiontDTO;
	}

	/**
	 * Maps the attributes of one payment element. Ids and the date fall back to 0, and string
	 * fields are passed through as the processor returns them.
	 */
	public static PaymentDTO parsePayment(
			GlobalXmlBackendResponseProcessor xmlProcessor,
			Element payChildElement) {
		PaymentDTO payDto = new PaymentDTO();
		payDto.setAmount(xmlProcessor.getAttributeDoubleValue(payChildElement,
				"amount", 0));
		payDto.setCustomerId(xmlProcessor.getAttributeLongValue(
				payChildElement, "custId", 0));
		payDto.setWorkOrderId(xmlProcessor.getAttributeLongValue(
				payChildElement, "woId", 0));
		payDto.setSalesOrderId(xmlProcessor.getAttributeLongValue(
				payChildElement, "salesOrderId", 0));
		payDto.setCheckNumber(xmlProcessor.getAttributeValue(payChildElement,
				"checkNumber"));
		payDto.setBankName(xmlProcessor.getAttributeValue(payChildElement,
				"bankName"));
		payDto.setInvoiceId(xmlProcessor.getAttributeLongValue(payChildElement,
				"invoiceId", 0));
		payDto.setPaymentId(xmlProcessor.getAttributeLongValue(payChildElement,
				"paymentId", 0));
		payDto.setPaymentTypeId(xmlProcessor.getAttributeIntValue(
				payChildElement, "typeId", 0));
		payDto.setDate(xmlProcessor.getAttributeLongValue(payChildElement,
				"date", 0));
		payDto.setTransactionId(xmlProcessor.getAttributeValue(payChildElement,
				"transId"));
		return payDto;
	}

	/**
	 * The "valid" fields are read from their own attributes ("validLat", "validLon" and so on) and
	 * are not derived from the plain lat/lon fields. Note that the user id attribute here is
	 * "uid", not the "uId" used by POIs and activities.
	 */
	public static LastKnownLocationDTO parseLkl(
			GlobalXmlBackendResponseProcessor xmlProcessor,
			Element lklChildElement) {

		LastKnownLocationDTO lkl = new LastKnownLocationDTO();
		lkl.setLatitude(xmlProcessor.getAttributeDoubleValue(lklChildElement,
				"lat", 0));

		lkl.setLongitude(xmlProcessor.getAttributeDoubleValue(lklChildElement,
				"lon", 0));

		lkl.setTimestamp(xmlProcessor.getAttributeLongValue(lklChildElement,
				"timestamp", 0));

		lkl.setNetworkLocation(xmlProcessor.getAttributeBooleanValue(lklChildElement,
				"networkLocation", false));

		lkl.setProvider(xmlProcessor.getAttributeIntValue(lklChildElement,
				"provider",0));

		lkl.setValidLatitude(xmlProcessor.getAttributeDoubleValue(lklChildElement,
				"validLat", 0));

		lkl.setValidLongitude(xmlProcessor.getAttributeDoubleValue(lklChildElement,
				"validLon", 0));

		lkl.setValidTimestamp(xmlProcessor.getAttributeLongValue(lklChildElement,
				"validTimestamp", 0));
		lkl.setValidNetworkLocation(xmlProcessor.getAttributeBooleanValue(lklChildElement,
				"validNetworkLocation", false));

		lkl.setValidProvider(xmlProcessor.getAttributeIntValue(lklChildElement,
				"validProvider",0));
		lkl.setUserId(xmlProcessor.getAttributeLongValue(lklChildElement,
				"uid",0));
		lkl.setUserName(xmlProcessor.getAttributeValue(lklChildElement, "name"));
		return lkl;
	}

	/**
	 * Reads the product attributes, then the optional "defaultFilledFormList" and
	 * "unitOfMeasureList" children. A list is set on the DTO only when its wrapper element is
	 * present, so a product without the wrapper keeps whatever list the DTO starts with.
	 */
	public static ProductDTO parseProduct(
			GlobalXmlBackendResponseProcessor xmlProcessor, Element parent) {
		ProductDTO productDTO = new ProductDTO();
		productDTO.setProductId(xmlProcessor.getAttributeLongValue(parent,
				"id", 0));
		productDTO.setName(xmlProcessor.getAttributeValue(parent, "name"));
		productDTO.setSku(xmlProcessor.getAttributeValue(parent, "sku"));
		productDTO.setModel(xmlProcessor.getAttributeValue(parent, "model"));
		productDTO.setQuantity(xmlProcessor.getAttributeDoubleValue(parent,
				"dQty", 0));
		productDTO.setPrice(xmlProcessor.getAttributeDoubleValue(parent,
				"price", 0));
		productDTO.setCategoryId(xmlProcessor.getAttributeLongValue(parent,
				"catId", 0));
		productDTO.setCategoryName(xmlProcessor.getAttributeValue(parent,
				"catName"));
		productDTO.setSubCategoryId(xmlProcessor.getAttributeLongValue(parent,
				"subCatId", 0));
		productDTO.setSubCategoryName(xmlProcessor.getAttributeValue(parent,
				"subCatName"));
		productDTO.setDesc(xmlProcessor.getAttributeValue(parent, "desc"));
		productDTO.setType(xmlProcessor.getAttributeIntValue(parent, "type", 0));
		productDTO.setProductType(xmlProcessor.getAttributeIntValue(parent
				, "productType", 0));
		productDTO.setMaxDiscountPercent(xmlProcessor.getAttributeDoubleValue(
				parent, "maxDiscountPercent", 0));
		productDTO.setPreferredStock(xmlProcessor.getAttributeIntValue(parent,
				"pQty", 0));
		productDTO.setSalesPoints(xmlProcessor.getAttributeIntValue(parent,
				"points", 0));
		// Taxable and price-includes-tax fall back to true, while the other boolean flags on a
		// product fall back to false.
		productDTO.setTaxable(xmlProcessor.getAttributeBooleanValue(parent,
				"taxable", true));
		productDTO.setGenericPart(xmlProcessor.getAttributeBooleanValue(parent,
				"genericPart", false));
		productDTO.setTaxIncludedInPrice(xmlProcessor.getAttributeBooleanValue(
				parent, "priceIncludesTax", true));
		productDTO.setCanConvertIntoAsset(xmlProcessor
				.getAttributeBooleanValue(parent, "canConvertIntoAsset", false));
		productDTO.setCompetitorProduct(xmlProcessor
				.getAttributeBooleanValue(parent, "competitor", false));
		productDTO.setImageUrl(xmlProcessor.getAttributeValue(parent, "imageId"));
		productDTO.setExternalId(xmlProcessor.getAttributeValue(parent,
				"externalId"));
		productDTO.setNonInventory(xmlProcessor.getAttributeBooleanValue(parent,
				"nonInventory", false));
		productDTO.setWarehouseLocation(xmlProcessor.getAttributeValue(parent,
				"warehouseLoc"));
		productDTO.setQtyAvailable(xmlProcessor.getAttributeDoubleValue(parent,
				"qtyAvailable", 0));
		productDTO.setUserQtyAvailable(xmlProcessor.getAttributeDoubleValue(
				parent, "userQtyAvailable", 0));
		int prodchildnodecount = parent.getChildCount();

		for (int i = 0; i < prodchildnodecount; i++) {
			// The type check comes before the cast, so text and other non-element nodes are never
			// cast to Element.
			if (parent.getType(i) == 4) {
				Element elementProduct = (Element) parent.getChild(i);
				if (elementProduct != null) {
					if (elementProduct.getName().equals(
							"defaultFilledFormList")) {
						// Only "filledForm" children are parsed, in document order. An empty
						// wrapper still sets an empty vector.
						Vector filledForms = new Vector();
						int countForm = elementProduct.getChildCount();
						for (int j = 0; j < countForm; j++) {
							if (elementProduct.getType(j) == 4) {
								Element filledFormElements = (Element) elementProduct
										.getChild(j);
								if (filledFormElements != null) {
									if (filledFormElements
											.getName()
											.equals("filledForm")) {
										filledForms
												.addElement(parseFilledFormXml(
														filledFormElements,
														xmlProcessor));
									}
								}
							}
						}
						productDTO.setDefaultFilledFormList(filledForms);
					} else if (elementProduct.getName().equals(
							"unitOfMeasureList")) {
						// Set the unit of measure list
						Vector unitOfMeasureList = new Vector();
						int unitOfMeasureChildCount = elementProduct.getChildCount();
						for (int j = 0; j < unitOfMeasureChildCount; j++) {
							if (elementProduct.getType(j) == 4) {
								Element childElement = (Element) elementProduct
										.getChild(j);
								if (childElement != null) {
									if (childElement.getName().equals(
											"unitOfMeasure")) {
										UnitOfMeasureDTO unitOfMeasureDTO = new UnitOfMeasureDTO();
										unitOfMeasureDTO
												.setName(xmlProcessor.getAttributeValue(childElement,
														"name"));
										unitOfMeasureDTO
												.setApiName(xmlProcessor.getAttributeValue(childElement,
														"apiName"));
										unitOfMeasureDTO
												.setMultiplier(xmlProcessor.getAttributeIntValue(childElement,
														"multiplier", 0));
										unitOfMeasureDTO
												.setUnitOfMeasureId(xmlProcessor.getAttributeLongValue(childElement,
														"id", 0));
										// The default flag falls back to true. Every unit that
										// lacks the "default" attribute is marked as the default,
										// so one product can end up with several default units.
										unitOfMeasureDTO
												.setDefaultFlag(xmlProcessor.getAttributeBooleanValue(childElement,
														"default", true));
										unitOfMeasureList.add(unitOfMeasureDTO);
									}
								}
							}

						}
						productDTO.setUnitOfMeasureList(unitOfMeasureList);
					}
				}
			}
		}

		return productDTO;
	}

	public static ActivityDTO parseActivity(
			GlobalXmlBackendResponseProcessor xmlProcessor, Element actElement) {
		ActivityDTO actDTO = new ActivityDTO();
		actDTO.setActivityId(xmlProcessor.getAttributeLongValue(actElement,
				"id", 0));

		// The start time falls back to the current clock, while the end and actual times fall back
		// to 0. So an activity without "st" looks as if it starts at the moment of parsing, not at
		// the epoch.
		long startTime = xmlProcessor.getAttributeLongValue(actElement, "st",
				System.currentTimeMillis());
		long endTime = xmlProcessor.getAttributeLongValue(actElement, "et", 0);
		long actualStartTime = xmlProcessor.getAttributeLongValue(actElement,
				"ast", 0);
		long actualEndTime = xmlProcessor.getAttributeLongValue(actElement,
				"aet", 0);

		actDTO.setUserId(xmlProcessor.getAttributeLongValue(actElement, "uId",
				0));
		actDTO.setActivityTypeId(xmlProcessor.getAttributeIntValue(actElement,
				"atId", 0));
		actDTO.setWorkOrderId(xmlProcessor.getAttributeLongValue(actElement,
				"wId", 0));
		actDTO.setWorkOrderNumber(xmlProcessor.getAttributeValue(actElement,
				"wNumber"));
		actDTO.setTaskId(xmlProcessor.getAttributeLongValue(actElement, "tId",
				0));
		actDTO.setStartTime(startTime);
		actDTO.setEndTime(endTime);
		actDTO.setActualStartTime(actualStartTime);
		actDTO.setActualEndTime(actualEndTime);
		actDTO.setCustomActivityTypeId(xmlProcessor.getAttributeLongValue(
				actElement, "catId", 0));
		// Only "Y" in any letter case turns these three flags on. Any other text, such as "yes" or
		// "1", leaves them false.
		actDTO.setCurrentActivityFlag(xmlProcessor.getAttributeValue(actElement,
				"caFlag").equalsIgnoreCase("Y"));
		actDTO.setAppointment(xmlProcessor.getAttributeValue(actElement, "appt")
				.equalsIgnoreCase("Y"));
		actDTO.setPlanned(xmlProcessor.getAttributeValue(actElement, "planned")
				.equalsIgnoreCase("Y"));

		for (int i = 0; i < actElement.getChildCount(); i++) {
			if (actElement.getType(i) == 4) {
				// Each matching child overwrites the earlier value. If the activity has two "loc"
				// or two "noteList" children, only the last one is kept.
				Element element1 = (Element) actElement.getChild(i);
				String elementName = element1.getName();
				if (elementName.equals("catName"))
					actDTO.setCustomActivityTypeName(element1.getText());
				else if (elementName.equals("title"))
					actDTO.setTitle(element1.getText());
				else if (elementName.equals("customer"))
					actDTO.setCustomer(element1.getText());
				else if (elementName.equals("loc")) {
					AddressDTO address = new AddressDTO();
					address.setAddress1(xmlProcessor.getAttributeValue(element1,
							"add1"));
					address.setAddress2(xmlProcessor.getAttributeValue(element1,
							"add2"));
					address.setCity(xmlProcessor.getAttributeValue(element1,
							"city"));
					// Inside "loc", "st" is the state. On the activity element itself, "st" is the
					// start time.
					address.setState(xmlProcessor.getAttributeValue(element1,
							"st"));
					address.setCountryName(xmlProcessor.getAttributeValue(
							element1, "cn"));
					address.setCountryId(xmlProcessor.getAttributeLongValue(
							element1, "cid", 0));
					address.setZipCode(xmlProcessor.getAttributeValue(element1,
							"zip"));
					address.setName(xmlProcessor.getAttributeValue(element1,
							"nm"));
					address.setLatitude(xmlProcessor.getAttributeDoubleValue(
							element1, "lt", 0));
					address.setLongitude(xmlProcessor.getAttributeDoubleValue(
							element1, "ln", 0));
					address.setAddressId(xmlProcessor.getAttributeIntValue(
							element1, "id", 0));
					actDTO.setAddress(address);
				} else if (elementName.equals("noteList")) {
					int count = element1.getChildCount();
					Vector notelist = new Vector();
					for (int j = 0; j < count; j++) {
						if (element1.getType(j) == 4) {
							Element noteElement = (Element) element1.getChild(j);
							if (noteElement != null) {
								if (noteElement.getName().equals("note")) {
									NotesDTO note = new NotesDTO();
									// The value is passed to Date as epoch milliseconds. A note
									// without "date" is stamped with the current time, unlike most
									// numeric fields here, which fall back to 0.
									note.setCreatedDate(new Date(xmlProcessor.getAttributeLongValue(noteElement,
											"date", System.currentTimeMillis())));
									note.setDescription(xmlProcessor.getAttributeValue(noteElement,
											"desc"));
									note.setNotesId(xmlProcessor.getAttributeLongValue(noteElement,
											"id", 0));
									note.setUserName(xmlProcessor.getAttributeValue(noteElement,
											"uname"));
									notelist.addElement(note);
								}
							}
						}
					}
					actDTO.setNoteList(notelist);
				}
			}
		}

		return actDTO;
	}
	
	/**
	 * The two lists are always set, empty when the element has no "timeTrackingList" or
	 * "assetTrackingList" child. Entries from repeated wrapper elements are appended into the same
	 * list in document order.
	 */
	public static TimeTrackingSubmissionDTO parseTimeTrackingSubmission(GlobalXmlBackendResponseProcessor xmlProcessor, Element actElement) {
		
		TimeTrackingSubmissionDTO timeTrackingSubmissionDTO = new TimeTrackingSubmissionDTO();
		timeTrackingSubmissionDTO.setTimeTrackingSubmissionId(xmlProcessor.getAttributeLongValue(actElement, "id", 0));
		timeTrackingSubmissionDTO.setEntityTypeId(xmlProcessor.getAttributeIntValue(actElement,
				"entityTypeId", 0));
		timeTrackingSubmissionDTO.setEntityId(xmlProcessor.getAttributeLongValue(actElement, "entityId", 0));
		timeTrackingSubmissionDTO.setSubmittedBy(xmlProcessor.getAttributeLongValue(actElement,
				"submittedBy", 0));
		timeTrackingSubmissionDTO.setSubmittedByName(xmlProcessor.getAttributeValue(actElement,
				"submittedByName"));
		timeTrackingSubmissionDTO.setSubmittedDate(xmlProcessor.getAttributeLongValue(actElement,
				"submittedDate", 0));
		timeTrackingSubmissionDTO.setApprovedBy(xmlProcessor.getAttributeLongValue(actElement,
				"approvedBy", 0));
		timeTrackingSubmissionDTO.setApprovedByName(xmlProcessor.getAttributeValue(actElement,
				"approvedByName"));
		timeTrackingSubmissionDTO.setApprovedDate(xmlProcessor.getAttributeLongValue(actElement,
				"approvedDate", 0));
		timeTrackingSubmissionDTO.setCustomStatusId(xmlProcessor.getAttributeLongValue(actElement,
				"customStatusId", 0));
		timeTrackingSubmissionDTO.setCustomStatusName(xmlProcessor.getAttributeValue(actElement,
				"customStatusName"));

		List<EntityTimeTrackingDTO> timeTrackingDtoList = new ArrayList<EntityTimeTrackingDTO>();
		List<EntityAssetTrackingDTO> assetTrackingDtoList = new ArrayList<EntityAssetTrackingDTO>();
		int actChields = actElement.getChildCount();
		for (int i = 0; i < actChields; i++) {
			if (actElement.getType(i) == 4) {
				Element elementChild = (Element) actElement.getChild(i);
				if(elementChild!=null){
					if (elementChild.getName().equals("timeTrackingList")) { // parse time tracking list
						int count = elementChild.getChildCount();
						for (int j = 0; j < count; j++) {
							if (elementChild.getType(j) == 4) {
								Element elementChild1 = (Element) elementChild.getChild(j);
								if(elementChild1!= null){
									// Logs the name of every element child of "timeTrackingList",
									// including those that are then skipped.
									Log.e("MobiDebug", "elementChild1.getName() "+elementChild1.getName());
									if (elementChild1.getName().equals("timeTracking")){
										Log.e("MobiDebug", "parseTimeTracking ");
										timeTrackingDtoList
												.add(parseTimeTracking(xmlProcessor, elementChild1));
									}
								}else{
									Log.e("MobiDebug", "elementChild1 is null ");
								}
							}
						}
					} else if (elementChild.getName().equals("assetTrackingList")) { // parse asset tracking list
						int count = elementChild.getChildCount();
						for (int j = 0; j < count; j++) {
							if (elementChild.getType(j) == 4) {
								Element elementChild1 = (Element) elementChild.getChild(j);
								if(elementChild1!= null){
									if (elementChild1.getName().equals("assetTracking")){
										assetTrackingDtoList.add(parseAssetTracking(xmlProcessor, elementChild1));
									}
								}		
							}
		
						}
					}
				}	
			}
	
		}
	
				timeTrackingSubmissionDTO.setTimeTrackingList(timeTrackingDtoList);
				timeTrackingSubmissionDTO.setAssetTrackingList(assetTrackingDtoList);
		return timeTrackingSubmissionDTO;
	}

	/**
	 * Reads one "timeTracking" element and its "exception" children. The "exception" attribute (an
	 * int flag) and the "exception" child elements are read separately, and neither is checked
	 * against the other.
	 */
	public static EntityTimeTrackingDTO parseTimeTracking(GlobalXmlBackendResponseProcessor xmlProcessor, Element actElement) {
		EntityTimeTrackingDTO  timeTrackingDTO = new EntityTimeTrackingDTO();
		timeTrackingDTO.setEntityTimeTrackingId(xmlProcessor.getAttributeLongValue(actElement,
				"id", 0));

		timeTrackingDTO.setCustomActivityTypeId(xmlProcessor.getAttributeLongValue(actElement, "typeId", 0));
		timeTrackingDTO.setEntityTypeId(xmlProcessor.getAttributeIntValue(actElement,
				"entityTypeId", 0));
		timeTrackingDTO.setEntityId(xmlProcessor.getAttributeLongValue(actElement, "entityId", 0));
		timeTrackingDTO.setCustomActivityTypeName(xmlProcessor.getAttributeValue(actElement,
				"typeName"));
		timeTrackingDTO.setCustomActivityTypeApiName(xmlProcessor.getAttributeValue(actElement,
				"typeApiName"));
		timeTrackingDTO.setBillable(xmlProcessor.getAttributeBooleanValue(actElement, "billable", false));
		timeTrackingDTO.setOvertime(xmlProcessor.getAttributeBooleanValue(actElement, "overtime", false));
		timeTrackingDTO.setNonPayroll(xmlProcessor.getAttributeBooleanValue(actElement, "nonPayroll", false));

		long startTime = xmlProcessor.getAttributeLongValue(actElement, "startTime", 0);
		long endTime = xmlProcessor.getAttributeLongValue(actElement, "endTime", 0);

		timeTrackingDTO.setStartTime(startTime);
		timeTrackingDTO.setEndTime(endTime);
		timeTrackingDTO.setUserId(xmlProcessor.getAttributeLongValue(actElement, "userId", 0));
		timeTrackingDTO.setUserName(xmlProcessor.getAttributeValue(actElement, "userName"));
		timeTrackingDTO.setNotes(xmlProcessor.getAttributeValue(actElement, "notes"));
		timeTrackingDTO.setExceptionDataFlag(xmlProcessor.getAttributeIntValue(actElement, "exception", 0));
		timeTrackingDTO.setStatusId(xmlProcessor.getAttributeLongValue(actElement, "statusId", 0));
		timeTrackingDTO.setStatus(xmlProcessor.getAttributeValue(actElement, "status"));
		
		// The exception list is always set, empty when there are no "exception" children.
		List<TimeTrackingExceptionDTO> timeTrackingExceptionDTOList = new ArrayList<TimeTrackingExceptionDTO>(); 
		
		int actChields = actElement.getChildCount();
		for (int i = 0; i < actChields; i++) {
			if (actElement.getType(i) == 4) {
				Element elementChild = (Element) actElement.getChild(i);
				// The null check comes first in the condition, so getName is never called on a
				// null child.
				if (elementChild != null && elementChild.getName().equals("exception")) {
						TimeTrackingExceptionDTO timeTrackingExceptionDTO = new TimeTrackingExceptionDTO();
						timeTrackingExceptionDTO.setExceptionTypeId(xmlProcessor.getAttributeIntValue(elementChild,"type",0));
						timeTrackingExceptionDTO.setDescription(xmlProcessor.getAttributeValue(elementChild,
								"desc"));
						timeTrackingExceptionDTOList.add(timeTrackingExceptionDTO);
				}		
			}
	
		}
		timeTrackingDTO.setTimeTrackingExceptionList(timeTrackingExceptionDTOList);
	
		return timeTrackingDTO;
	}
	
	/**
	 * Mirrors parseTimeTracking for asset rows, but reads "notWorking" instead of the overtime and
	 * payroll flags and has no exception children.
	 */
	public static EntityAssetTrackingDTO parseAssetTracking(GlobalXmlBackendResponseProcessor xmlProcessor, Element actElement) {
		EntityAssetTrackingDTO assetTrackingDTO = new EntityAssetTrackingDTO();
		assetTrackingDTO.setEntityAssetTrackingId(xmlProcessor.getAttributeLongValue(actElement, "id", 0));
		assetTrackingDTO.setTrackingTypeId(xmlProcessor.getAttributeLongValue(actElement, "typeId", 0));
		assetTrackingDTO.setEntityTypeId(xmlProcessor.getAttributeIntValue(actElement,
				"entityTypeId", 0));
		assetTrackingDTO.setEntityId(xmlProcessor.getAttributeLongValue(actElement, "entityId", 0));
		assetTrackingDTO.setTrackingTypeName(xmlProcessor.getAttributeValue(actElement,
				"typeName"));
		assetTrackingDTO.setTrackingTypeApiName(xmlProcessor.getAttributeValue(actElement,
				"typeApiName"));
		assetTrackingDTO.setBillable(xmlProcessor.getAttributeBooleanValue(actElement, "billable", false));
		assetTrackingDTO.setNotWorking(xmlProcessor.getAttributeBooleanValue(actElement, "notWorking", false));
		
		long startTime = xmlProcessor.getAttributeLongValue(actElement, "startTime", 0);
		long endTime = xmlProcessor.getAttributeLongValue(actElement, "endTime", 0);

		assetTrackingDTO.setStartTime(startTime);
		assetTrackingDTO.setEndTime(endTime);
		assetTrackingDTO.setAssetId(xmlProcessor.getAttributeLongValue(actElement, "assetId", 0));
		assetTrackingDTO.setAssetName(xmlProcessor.getAttributeValue(actElement, "assetName"));
		assetTrackingDTO.setNotes(xmlProcessor.getAttributeValue(actElement, "notes"));
		
		return assetTrackingDTO;
	}

}
