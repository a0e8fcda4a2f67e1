package com.ralmeto.device.common.requestResponse.backend;

import android.util.Log;
import com.ralmeto.device.common.dto.AssetMaintenanceDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.dto.InvoiceDTO;
import com.ralmeto.device.common.dto.InvoiceDiscountDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.InvoiceMarkupDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.StoreDTO;
import com.ralmeto.device.common.dto.billing.PaymentDTO;
import java.util.Date;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Static helpers that turn kXML DOM elements from a backend response into DTOs. Every attribute
 * read goes through the processor passed in, and each numeric or boolean read passes its own
 * fallback value, so the fallbacks chosen below decide what callers see when the backend leaves an
 * attribute out.
 */
public class XmlParsingUtil {
	
	/**
	 * Builds an InvoiceDTO from one invoice element. Header fields come from attributes. Direct
	 * children named item, note, payment, discount and markup become list entries in document
	 * order. Name matching is case-sensitive, children with other names are ignored, and nested
	 * elements are not searched.
	 */
	public static InvoiceDTO parseInvoice(GlobalXmlBackendResponseProcessor globalXmlBackendResponseProcessor, Element invoiceTag) {
		InvoiceDTO invoiceDTO;
		invoiceDTO = new InvoiceDTO();
		// The invoice id must be read before the child loop, because discount and markup entries
		// copy it from this DTO. Moving this read below the loop would hand them whatever id the
		// DTO held before.
		invoiceDTO.setInvoiceId(globalXmlBackendResponseProcessor.getAttributeLongValue(invoiceTag, "id", 0));
		invoiceDTO.setTax(globalXmlBackendResponseProcessor.getAttributeDoubleValue(invoiceTag, "tax", 0));
		invoiceDTO.setWorkOrderId(globalXmlBackendResponseProcessor.getAttributeLongValue(invoiceTag, "workOrderId", 0));
		invoiceDTO.setCustomerId(globalXmlBackendResponseProcessor.getAttributeLongValue(invoiceTag, "customerId", 0));
		invoiceDTO.setCustomerName(globalXmlBackendResponseProcessor.getAttributeValue(invoiceTag, "customerName"));
		invoiceDTO.setTotalAmount(globalXmlBackendResponseProcessor.getAttributeDoubleValue(invoiceTag, "totalAmt", 0));
		invoiceDTO.setPaidAmount(globalXmlBackendResponseProcessor.getAttributeDoubleValue(invoiceTag, "paidAmt", 0));
		invoiceDTO.setBalance(globalXmlBackendResponseProcessor.getAttributeDoubleValue(invoiceTag, "balance", 0));
		invoiceDTO.setCost(globalXmlBackendResponseProcessor.getAttributeDoubleValue(invoiceTag, "cost", 0));
		invoiceDTO.setInvoiceDate(globalXmlBackendResponseProcessor.getAttributeLongValue(invoiceTag, "invoiceDate", 0));
		invoiceDTO.setTerms(globalXmlBackendResponseProcessor.getAttributeValue(invoiceTag, "terms"));
		invoiceDTO.setDueDate(globalXmlBackendResponseProcessor.getAttributeLongValue(invoiceTag, "dueDate", 0));
		invoiceDTO.setStatusId(globalXmlBackendResponseProcessor.getAttributeIntValue(invoiceTag, "statusId", 0));
		invoiceDTO.setSignatureId(globalXmlBackendResponseProcessor.getAttributeLongValue(invoiceTag, "signatureId", 0));
		invoiceDTO.setSignatureUrl(globalXmlBackendResponseProcessor.getAttributeValue(invoiceTag, "signatureUrl"));
		invoiceDTO.setInvoiceNumber(globalXmlBackendResponseProcessor.getAttributeValue(invoiceTag, "invoiceNumber"));
		// Falls back to -1 rather than 0, so a missing netTerms attribute can be told apart from
		// an explicit zero.
		invoiceDTO.setNetTerms(globalXmlBackendResponseProcessor.getAttributeIntValue(invoiceTag, "netTerms", -1));
		invoiceDTO.setSalesTaxRate(globalXmlBackendResponseProcessor.getAttributeDoubleValue(invoiceTag,"salesTaxRate", 0));
		invoiceDTO.setSalesTaxId(globalXmlBackendResponseProcessor.getAttributeLongValue(invoiceTag, "salesTaxId", 0));
		invoiceDTO.setComments(globalXmlBackendResponseProcessor.getAttributeValue(invoiceTag, "comments"));
		// All five lists are always created and set on the DTO. An invoice with no matching
		// children therefore yields empty Vectors, never null lists.
		Vector invoiceItemList = new Vector();
		Vector paymentList = new Vector();
		Vector noteList = new Vector();
		Vector discountList = new Vector();
		Vector markupList = new Vector();
		int childCount = invoiceTag.getChildCount();

		for (int i=0; i<childCount; i++) {
			int type = invoiceTag.getType(i);
			// 4 = element node
			if (type==4) {
				// This cast relies on the type check above, which limits this branch to element
				// nodes.
				Element kObj = (Element) (invoiceTag.getChild(i));
				if (kObj!=null){
					if (kObj.getName().equals("item")) {
						InvoiceItemDTO invoiceItemDTO = new InvoiceItemDTO();
						// Item type and product type fall back to 1, not 0. Taxable and
						// priceIncludesTax fall back to true, so an item element missing those
						// attributes counts as taxable, with tax included in its price.
						invoiceItemDTO.setInvoiceItemTypeId(globalXmlBackendResponseProcessor.getAttributeIntValue(kObj, "type", 1));
						invoiceItemDTO.setInvoiceItemId(globalXmlBackendResponseProcessor.getAttributeLongValue(kObj, "id", 0));
						invoiceItemDTO.setProductId(globalXmlBackendResponseProcessor.getAttributeLongValue(kObj, "productId", 0));
						invoiceItemDTO.setProductType(globalXmlBackendResponseProcessor.getAttributeIntValue(kObj, "productType", 1));
						invoiceItemDTO.setServiceTypeId(globalXmlBackendResponseProcessor.getAttributeLongValue(kObj, "serviceTypeId", 0));
						invoiceItemDTO.setPrice(globalXmlBackendResponseProcessor.getAttributeDoubleValue(kObj, "price", 0));
						invoiceItemDTO.setCost(globalXmlBackendResponseProcessor.getAttributeDoubleValue(kObj, "cost", 0));
						invoiceItemDTO.setQuantity(globalXmlBackendResponseProcessor.getAttributeDoubleValue(kObj, "qty", 0));
						invoiceItemDTO.setTax(globalXmlBackendResponseProcessor.getAttributeDoubleValue(kObj, "tax", 0));
						invoiceItemDTO.setRebate(globalXmlBackendResponseProcessor.getAttributeDoubleValue(kObj, "rebate", 0));
						invoiceItemDTO.setRebatePercent(globalXmlBackendResponseProcessor.getAttributeDoubleValue(kObj, "rpercent", 0));
						invoiceItemDTO.setDesc(globalXmlBackendResponseProcessor.getAttributeValue(kObj, "desc"));
						invoiceItemDTO.setTotal(globalXmlBackendResponseProcessor.getAttributeDoubleValue(kObj, "total", 0));
						invoiceItemDTO.setSalesPoints(globalXmlBackendResponseProcessor.getAttributeIntValue(kObj, "points", 0));
						invoiceItemDTO.setAuthorizedBy(globalXmlBackendResponseProcessor.getAttributeLongValue(kObj, "authorizedBy", 0));
						invoiceItemDTO.setTaxable(globalXmlBackendResponseProcessor.getAttributeBooleanValue(kObj, "taxable", true));
						invoiceItemDTO.setName(globalXmlBackendResponseProcessor.getAttributeValue(kObj, "name"));
						invoiceItemDTO.setInventorySourceTypeId(globalXmlBackendResponseProcessor.getAttributeIntValue(kObj, "invSourceType", 0));
						invoiceItemDTO.setInventorySourceId(globalXmlBackendResponseProcessor.getAttributeLongValue(kObj, "invSourceId", 0));
						invoiceItemDTO.setInventoryStatus(globalXmlBackendResponseProcessor.getAttributeIntValue(kObj, "invStatus", 0));
						invoiceItemDTO.setPriceIncludesTax(globalXmlBackendResponseProcessor.getAttributeBooleanValue(kObj, "priceIncludesTax", true));
						invoiceItemList.addElement(invoiceItemDTO);
							
					} else if (kObj.getName().equals("note")) {
						NotesDTO notesDTO = new NotesDTO();
						// A note with no date attribute is stamped with the device's current time
						// at the moment of parsing.
						notesDTO.setCreatedDate(new Date(globalXmlBackendResponseProcessor.getAttributeLongValue(kObj, "date", System.currentTimeMillis())));
						// Only the value Y, in either case, sets the customer flag. Any other
						// value gives false, and the internal-note flag two lines below follows
						// the same rule.
						notesDTO.setCustomerNote(globalXmlBackendResponseProcessor.getAttributeValue(kObj, "custNote").equalsIgnoreCase("Y"));
						notesDTO.setDescription(globalXmlBackendResponseProcessor.getAttributeValue(kObj, "desc"));
						notesDTO.setInternalNote(globalXmlBackendResponseProcessor.getAttributeValue(kObj, "intNote").equalsIgnoreCase("Y"));
						notesDTO.setNotesId(globalXmlBackendResponseProcessor.getAttributeLongValue(kObj, "id", 0));
						notesDTO.setUserName(globalXmlBackendResponseProcessor.getAttributeValue(kObj, "uname"));
						noteList.addElement(notesDTO);
					} else if (kObj.getName().equals("payment")) {
						PaymentDTO paymentDTO = new PaymentDTO();
						// A payment element without amt gets an amount of 1, not 0.
						paymentDTO.setAmount(globalXmlBackendResponseProcessor.getAttributeDoubleValue(kObj, "amt", 1));
						paymentDTO.setPaymentId(globalXmlBackendResponseProcessor.getAttributeLongValue(kObj, "id",0));
						paymentDTO.setPaymentTypeId(globalXmlBackendResponseProcessor.getAttributeIntValue(kObj, "tid",0));
						paymentDTO.setBalanceSheetTypeId(globalXmlBackendResponseProcessor.getAttributeIntValue(kObj, "bstid",0));
						paymentDTO.setBankName(globalXmlBackendResponseProcessor.getAttributeValue(kObj, "bname"));
						paymentDTO.setCheckNumber(globalXmlBackendResponseProcessor.getAttributeValue(kObj, "cnum"));
						paymentDTO.setDate(globalXmlBackendResponseProcessor.getAttributeLongValue(kObj, "date",0));
						paymentDTO.setTransactionId(globalXmlBackendResponseProcessor.getAttributeValue(kObj, "transaction"));
						paymentList.addElement(paymentDTO);
						/** Invoice discounts and markups */
					} else if (kObj.getName().equals("discount")) {
						InvoiceDiscountDTO invoiceDiscountDTO = new InvoiceDiscountDTO();
						invoiceDiscountDTO.setDiscount(globalXmlBackendResponseProcessor.getAttributeDoubleValue(kObj, "discount",0));
						invoiceDiscountDTO.setInvoiceDiscountId(globalXmlBackendResponseProcessor.getAttributeLongValue(kObj, "id", 0));
						invoiceDiscountDTO.setDiscountType(globalXmlBackendResponseProcessor.getAttributeIntValue(kObj, "type", 0));
						invoiceDiscountDTO.setDiscountName(globalXmlBackendResponseProcessor.getAttributeValue(kObj, "name"));
						// True only when the attribute is Y or y. Any other value means the
						// discount is not calculated before tax.
						invoiceDiscountDTO.setCalculateBeforeTax(globalXmlBackendResponseProcessor.getAttributeValue(kObj, "calculateBeforeTax").equalsIgnoreCase("Y"));
						// Links the discount to the invoice id that was read before the loop
						// started.
						invoiceDiscountDTO.setInvoiceId(invoiceDTO.getInvoiceId());
						discountList.addElement(invoiceDiscountDTO);
					}
					else if (kObj.getName().equals("markup")) {
						InvoiceMarkupDTO invoiceMarkupDTO = new InvoiceMarkupDTO();
						invoiceMarkupDTO.setMarkup(globalXmlBackendResponseProcessor.getAttributeDoubleValue(kObj, "markup",0));
						invoiceMarkupDTO.setInvoiceMarkupId(globalXmlBackendResponseProcessor.getAttributeLongValue(kObj, "id", 0));
						invoiceMarkupDTO.setMarkupType(globalXmlBackendResponseProcessor.getAttributeIntValue(kObj, "type", 0));
						invoiceMarkupDTO.setMarkupName(globalXmlBackendResponseProcessor.getAttributeValue(kObj, "name"));
						// Same Y-or-y rule as for discounts: any other value means the markup is
						// not calculated before tax.
						invoiceMarkupDTO.setCalculateBeforeTax(globalXmlBackendResponseProcessor.getAttributeValue(kObj, "calculateBeforeTax").equalsIgnoreCase("Y"));
						invoiceMarkupDTO.setInvoiceId(invoiceDTO.getInvoiceId());
						markupList.addElement(invoiceMarkupDTO);
						Log.e("MobiDebug","Adding markup to markupList");
					}
				}
			}
		}
		invoiceDTO.setInvoiceItemList(invoiceItemList);
		invoiceDTO.setPaymentList(paymentList);
		invoiceDTO.setNoteList(noteList);
		invoiceDTO.setDiscountList(discountList);
		invoiceDTO.setMarkupList(markupList);
		return invoiceDTO;
	}
	
	/**
	 * Builds an InstalledProductDTO from one asset element. All attributes are first read into
	 * locals and then copied, so reordering the reads has no effect. Direct children handled are a
	 * notes container, a maintenanceServiceList container, loc, currentLoc and filledForm; other
	 * child names are ignored.
	 */
	public static InstalledProductDTO parseInstalledProduct(GlobalXmlBackendResponseProcessor globalXmlBackendResponseProcessor,Element installedProductTag){
		InstalledProductDTO installedProductDTO = new InstalledProductDTO();
		installedProductDTO.setInstalledProductId(globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag, "id", 0));
		installedProductDTO.setCustomerId(globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag, "customerId", 0));
		installedProductDTO.setAddressId(globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag, "addressId", 0));
		String serialNumber = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag, "sn");
		long subCategoryId = globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag, "subCatgId", 0);
		long categoryId = globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag, "catgId", 0);
		long productTypeId = globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag, "typeId", 0);
		long productStatusId = globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag, "statusId", 0);
		String productType=globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag, "typeName");
		String status = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag, "status");
		String modelNumber = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag, "model");
		String categoryName = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag, "catgName");
		String subCategoryName = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag, "subCatgName");
		String skuNumber = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag, "sku");
		String productName = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag, "name");
		String description = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag, "desc");
		long warrantyStartDate = globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag, "wrntySt", 0);
		long warrantyEndDate = globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag,"wrntyEt",0);
		long actualStartDate = globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag, "asDate", 0);
		long assignedToUserId = globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag, "assignedUserId", 0);
		String assignedToUserName = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag, "assignedUserName");
		String warrantyDescription = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag, "wrntyDesc");
		String customerName=globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag,"customerName");
		long imgId = globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag, "imgId", 0);
		long projectId= globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag, "projectId", 0);
		long projectLeaderId= globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag, "projectLeaderId", 0);
		long projectCrewLeaderId= globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag, "projectCrewLeaderId", 0);
		long projectCrewId= globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag, "projectCrewId", 0);
		String projectName = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag, "projectName");
		String projectLeaderName = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag, "projectLeaderName");
		String projectCrewName = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag, "projectCrewName");
		String projectCrewLeaderName = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag, "projectCrewLeaderName");
		long dueDate = globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag, "dueDate", 0);
		
		String assetTagString = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag,"assetTag");
		String beaconTagString = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag,"beaconTag");
		String barcodeTagString = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag,"barcodeTag");
		String rfidTagString = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag,"rfidTag");
		int woAssetStatusTypeId = globalXmlBackendResponseProcessor.getAttributeIntValue(installedProductTag, "woAssetStatusTypeId", 0);
		
		long assetProductTypeId = globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag, "assetProductTypeId", 0);
		long inventoryEntityId = globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag, "inventoryEntityId", 0);
		int inventoryEntityTypeId = globalXmlBackendResponseProcessor.getAttributeIntValue(installedProductTag, "inventoryEntityTypeId", 0);
		String inventoryEntityName = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag,"inventoryEntityName");
		long inventoryStartDate = globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag, "inventoryStartDate", 0);
		String manufacturer = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag,"manufacturer");
		long woAssignedUserId = globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag, "woAssignedUserId", 0);
		String woAssignedUserName = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag,"woAssignedUserName");
		String parentAssetName = globalXmlBackendResponseProcessor.getAttributeValue(installedProductTag, "parentAssetName" );
		long parentAssetId = globalXmlBackendResponseProcessor.getAttributeLongValue(installedProductTag, "parentAssetId", 0);
		installedProductDTO.setCategoryId(categoryId);
		installedProductDTO.setSubCategoryId(subCategoryId);
		installedProductDTO.setCategoryName(categoryName);
		installedProductDTO.setSubCategoryName(subCategoryName);
		installedProductDTO.setDescription(description);
		installedProductDTO.setSku(skuNumber);
		installedProductDTO.setName(productName);
		installedProductDTO.setStatus(status);
		installedProductDTO.setStatusId(productStatusId);
		installedProductDTO.setTypeId(productTypeId);
		installedProductDTO.setTypeName(productType);
		installedProductDTO.setSerialNumber(serialNumber);
		installedProductDTO.setModelNumber(modelNumber);
		installedProductDTO.setCustomerName(customerName);
		installedProductDTO.setActualStartDate(actualStartDate);
		installedProductDTO.setAssignedToUserId(assignedToUserId);
		installedProductDTO.setAssignedToUserName(assignedToUserName);
		installedProductDTO.setImgId(imgId);
		installedProductDTO.setProjectId(projectId);
		installedProductDTO.setProjectName(projectName);
		installedProductDTO.setProjectCrewLeaderName(projectCrewLeaderName);
		installedProductDTO.setProjectCrewLeaderId(projectCrewLeaderId);
		installedProductDTO.setProjectCrewName(projectCrewName);
		installedProductDTO.setProjectCrewId(projectCrewId);
		installedProductDTO.setProjectLeaderId(projectLeaderId);
		installedProductDTO.setProjectLeaderName(projectLeaderName);
		installedProductDTO.setDueDate(dueDate);
		installedProductDTO.setRfidTag(rfidTagString);
		installedProductDTO.setBarcodeTag(barcodeTagString);
		installedProductDTO.setAssetTag(assetTagString);
		installedProductDTO.setBeaconTag(beaconTagString);
		installedProductDTO.setWorkOrderAssetStatusType(woAssetStatusTypeId);
		installedProductDTO.setAssetProductTypeId(assetProductTypeId);
		installedProductDTO.setInventoryEntityId(inventoryEntityId);
		installedProductDTO.setInventoryEntityTypeId(inventoryEntityTypeId);
		installedProductDTO.setInventoryEntityName(inventoryEntityName);
		installedProductDTO.setInventoryStartDate(inventoryStartDate);
		installedProductDTO.setManufacturer(manufacturer);
		installedProductDTO.setWoAssignedUserId(woAssignedUserId);
		installedProductDTO.setWoAssignedUserName(woAssignedUserName);
		installedProductDTO.setParentAssetId(parentAssetId);
		installedProductDTO.setParentAssetName(parentAssetName);

		// Warranty dates are copied only when greater than zero. A missing or zero value leaves
		// the DTO's warranty field as it was on construction.
		if (warrantyStartDate > 0) {
			installedProductDTO.setWarrantyStartDate(warrantyStartDate);
		}
		if (warrantyEndDate >0){
			installedProductDTO.setWarrantyEndDate(warrantyEndDate);
		}
		installedProductDTO.setWarrantyDescription(warrantyDescription);
		// The filled form list is always set, even when empty, so callers get an empty Vector
		// rather than null when no filledForm children exist.
		Vector defaultFilledFormList = new Vector();
		int childCount = installedProductTag.getChildCount();

		for (int i=0; i<childCount; i++) {
			int type = installedProductTag.getType(i);
			// 4 = element node
			if (type==4) {
				Element kObj = (Element) (installedProductTag.getChild(i));
				if(kObj!=null){
					// Here, notes sit inside a notes container element, whereas in invoices note
					// elements are direct children. The list is set even when the container holds
					// no note elements.
					if (kObj.getName().equals("notes")) {
						Vector notesList = new Vector();

						int wk = kObj.getChildCount();
						for (int j=0; j<wk; j++) {
							int type1 = kObj.getType(j);
							if (type1==4) {
								Element kObj1 = (Element) (kObj.getChild(j));

								// Only note elements count inside the container; other element
								// names are skipped.
								if(kObj1!=null && kObj1.getName().equals("note")) {
									NotesDTO notesDTO = new NotesDTO();
									notesDTO.setCreatedDate(new Date(globalXmlBackendResponseProcessor.getAttributeLongValue(kObj1, "date", System.currentTimeMillis())));
									notesDTO.setCustomerNote(globalXmlBackendResponseProcessor.getAttributeValue(kObj1, "custNote").equalsIgnoreCase("Y"));
									notesDTO.setDescription(globalXmlBackendResponseProcessor.getAttributeValue(kObj1, "desc"));
									notesDTO.setInternalNote(globalXmlBackendResponseProcessor.getAttributeValue(kObj1, "intNote").equalsIgnoreCase("Y"));
									notesDTO.setNotesId(globalXmlBackendResponseProcessor.getAttributeLongValue(kObj1, "id", 0));
									notesDTO.setUserName(globalXmlBackendResponseProcessor.getAttributeValue(kObj1, "uname"));
									notesList.addElement(notesDTO);
								}
							}
						}
						installedProductDTO.setNotes(notesList);
					} 
					else if(kObj.getName().equals("maintenanceServiceList")){
						Log.e("MobiDebug"," Maintenance parsing asset "+installedProductDTO.getInstalledProductId());
						Vector maintServiceList = new Vector();
						int wk = kObj.getChildCount();
						for (int j=0; j<wk; j++) {
							int type1 = kObj.getType(j);
							if (type1==4) {
								Element kObj1 = (Element) (kObj.getChild(j));
								if(kObj1!=null && kObj1.getName().equals("maintenanceService")) {
									AssetMaintenanceDTO asMaintDTO = new AssetMaintenanceDTO();
									// A missing mDate falls back to the device's current time at
									// the moment of parsing.
									asMaintDTO.setLastMaintenanceDate(globalXmlBackendResponseProcessor.getAttributeLongValue(kObj1, "mDate", System.currentTimeMillis()));
									asMaintDTO.setFrequencyTypeId(globalXmlBackendResponseProcessor.getAttributeIntValue(kObj1, "frequencyId", 0));
									asMaintDTO.setMaintenanceServiceTypeId(globalXmlBackendResponseProcessor.getAttributeLongValue(kObj1, "typeId", 0));
									asMaintDTO.setAssetMaintenanceServiceId(globalXmlBackendResponseProcessor.getAttributeLongValue(kObj1, "id", 0));
									asMaintDTO.setIntervalDays(globalXmlBackendResponseProcessor.getAttributeIntValue(kObj1, "iDays", 0));
									asMaintDTO.setWarningDayCount(globalXmlBackendResponseProcessor.getAttributeIntValue(kObj1, "wDays", 0));
									asMaintDTO.setTardyDayCount(globalXmlBackendResponseProcessor.getAttributeIntValue(kObj1, "tDays", 0));
									asMaintDTO.setStatusId(globalXmlBackendResponseProcessor.getAttributeIntValue(kObj1, "statusId", 0));
									asMaintDTO.setWorkOrderTypeId(globalXmlBackendResponseProcessor.getAttributeIntValue(kObj1, "workOrderTypeId", 0));
									asMaintDTO.setRecurrentServiceId(globalXmlBackendResponseProcessor.getAttributeLongValue(kObj1, "recurrentServiceId", 0));
									// The asset id comes from the id attribute read at the top of
									// the method. That read has to stay ahead of the child loop,
									// or every maintenance entry would carry the wrong asset.
									asMaintDTO.setAssetId(installedProductDTO.getInstalledProductId());
									Log.e("MobiDebug","asset Maintenance "+asMaintDTO.toJson());
									maintServiceList.addElement(asMaintDTO);
								}
							}
						}
						// The maintenance list is set only when it holds at least one entry, so an
						// empty container leaves the DTO's list as it was. Notes above behave
						// differently: their list is set even when empty.
						if (maintServiceList.size()>0){
							installedProductDTO.setMaintenanceServiceList(maintServiceList);
						}
					}
					else if (kObj.getName().equals("loc")) {
						// loc fills the asset's address and currentLoc its current address. Both
						// go through the same address parser.
						installedProductDTO.setAddress(parseAddress(globalXmlBackendResponseProcessor, kObj));
					} else if(kObj.getName().equals("currentLoc")) {
						installedProductDTO.setCurrentAddress(parseAddress(globalXmlBackendResponseProcessor, kObj));
					}
					else if (kObj.getName().equals("filledForm")) {
						defaultFilledFormList.addElement(parseFilledFormXml(kObj, globalXmlBackendResponseProcessor));
					}
				}
			}
		} 
		installedProductDTO.setDefaultFilledFormList(defaultFilledFormList);
		return installedProductDTO;
	}

	/**
	 * Builds a StoreDTO from one store element. Ids and names come from attributes. Of the direct
	 * children, loc becomes the address, ct becomes the contact, and note and filledForm children
	 * are also handled; other child names are ignored.
	 */
	public static StoreDTO parseStore(GlobalXmlBackendResponseProcessor globalXmlBackendResponseProcessor, Element storeTag) {
		StoreDTO storeDTO = new StoreDTO();
		
		storeDTO.setStoreId(globalXmlBackendResponseProcessor.getAttributeLongValue(storeTag,"id", 0));
		storeDTO.setName(globalXmlBackendResponseProcessor.getAttributeValue(storeTag,"name"));
		storeDTO.setCustomerId(globalXmlBackendResponseProcessor.getAttributeLongValue(storeTag, "customerId", 0));
		storeDTO.setStoreChainId(globalXmlBackendResponseProcessor.getAttributeLongValue(storeTag, "chainId", 0));
		storeDTO.setStoreClassId(globalXmlBackendResponseProcessor.getAttributeLongValue(storeTag, "classId", 0));
		storeDTO.setStoreRegionId(globalXmlBackendResponseProcessor.getAttributeLongValue(storeTag, "regionId", 0));
		storeDTO.setStoreCategoryId(globalXmlBackendResponseProcessor.getAttributeLongValue(storeTag, "categoryId", 0));
		storeDTO.setStoreChain(globalXmlBackendResponseProcessor.getAttributeValue(storeTag, "chain"));
		storeDTO.setStoreCategory(globalXmlBackendResponseProcessor.getAttributeValue(storeTag, "category"));
		storeDTO.setStoreClass(globalXmlBackendResponseProcessor.getAttributeValue(storeTag, "class"));
		storeDTO.setStoreRegion(globalXmlBackendResponseProcessor.getAttributeValue(storeTag, "region"));
		 
		
		Vector notesList = new Vector();
		int childCount = storeTag.getChildCount();
		
		for (int i=0; i<childCount; i++) {
			int type = storeTag.getType(i);
			// 4 = element node
			if (type==4) {
				Element kObj = (Element) (storeTag.getChild(i));
				if(kObj!=null)	{
					if (kObj.getName().equals("note")) {
						// Store notes read only date, desc, id and uname. The customer and
						// internal flags are not read here, so those fields keep whatever the DTO
						// sets on construction.
						NotesDTO notesDTO = new NotesDTO();
						
						// As with invoice notes, a missing date falls back to the device's current
						// time at the moment of parsing.
						notesDTO.setCreatedDate(new Date(globalXmlBackendResponseProcessor.getAttributeLongValue(kObj, "date", System.currentTimeMillis())));
						notesDTO.setDescription(globalXmlBackendResponseProcessor.getAttributeValue(kObj, "desc"));
						notesDTO.setNotesId(globalXmlBackendResponseProcessor.getAttributeLongValue(kObj, "id", 0));
						notesDTO.setUserName(globalXmlBackendResponseProcessor.getAttributeValue(kObj, "uname"));
						
						notesList.addElement(notesDTO);
						 
					} else if(kObj.getName().equals("loc")) {
						storeDTO.setAddress(parseAddress(globalXmlBackendResponseProcessor, kObj));
						 
					} else if (kObj.getName().equals("ct")) {
						storeDTO.setContact(parseContact(globalXmlBackendResponseProcessor, kObj));
					}
					else if (kObj.getName().equals("filledForm")) {
						Vector defaultFilledFormList = new Vector();
						defaultFilledFormList.addElement(parseFilledFormXml(kObj, globalXmlBackendResponseProcessor));
						storeDTO.setDefaultFilledFormList(defaultFilledFormList);
					}
				}
			}
		}
		
		return storeDTO;
	}
	
	
	
}
