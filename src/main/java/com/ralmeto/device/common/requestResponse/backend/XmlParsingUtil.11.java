package com.ralmeto.device.common.requestResponse.backend;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EntityExpenseDTO;
import com.ralmeto.device.common.dto.EntityPermitDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.ExpenseDTO;
import com.ralmeto.device.common.dto.PermitDTO;
import com.ralmeto.device.common.dto.PlanogramAuditCellDTO;
import com.ralmeto.device.common.dto.PlanogramAuditDTO;
import com.ralmeto.device.common.dto.StockAuditDTO;
import com.ralmeto.device.common.dto.StockAuditItemDTO;
import com.ralmeto.device.common.dto.StockReceivalDTO;
import com.ralmeto.device.common.dto.StockTransferDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Static helpers that turn kXML kdom Element trees from backend responses into DTOs. Attribute
 * reads go through the processor x, and the numeric and boolean reads take the default passed with
 * each call.
 */
public class XmlParsingUtil {

	/**
	 * Returns null unless baseElement is non-null and named "planogramAudit". Absent numeric
	 * attributes become 0. The cell list is always set, and it is empty when no
	 * "planogramAuditCell" children exist.
	 */
	public static PlanogramAuditDTO parsePlanogramAuditXml(Element baseElement,GlobalXmlBackendResponseProcessor x)
	{
		PlanogramAuditDTO planogramAudit = null;
		if(baseElement!=null&&baseElement.getName().equals("planogramAudit"))
		{
			planogramAudit = new PlanogramAuditDTO();
			long id = x.getAttributeLongValue(baseElement, "id",0L);
			long planogramId = x.getAttributeLongValue(baseElement, "planogramId",0L);
			x.getAttributeValue(baseElement, "name");
			x.getAttributeValue(baseElement, "desc");
			double totalPoints = x.getAttributeDoubleValue(baseElement, "totalPoints",0);
			double compliance = x.getAttributeDoubleValue(baseElement, "compliancePercent",0);
			double facing = x.getAttributeDoubleValue(baseElement, "facingPercent",0);
			double basePoints = x.getAttributeDoubleValue(baseElement, "basePoints",0);
			double baseFacing = x.getAttributeDoubleValue(baseElement, "baseFacing",0);
			long createdByUserId = x.getAttributeLongValue(baseElement, "userId",0L);
			long createdDate = x.getAttributeLongValue(baseElement, "auditDate",0L);
			String createdByName = x.getAttributeValue(baseElement, "auditByName");
			long storeId = x.getAttributeLongValue(baseElement, "storeId",0L);
			String storeName = x.getAttributeValue(baseElement, "storeName");
			
			planogramAudit.setCreatedByName(createdByName);
			planogramAudit.setCreatedBy(createdByUserId);
			planogramAudit.setCreatedDate(createdDate);
			planogramAudit.setPlanogramId(planogramId);
			planogramAudit.setPlanogramAuditId(id);
			planogramAudit.setTotalPoints(totalPoints);
			
			planogramAudit.setStoreName(storeName);
			planogramAudit.setStoreId(storeId);
			planogramAudit.setBaseFacing(baseFacing);
			planogramAudit.setBasePoints(basePoints);
			planogramAudit.setFacingPercent(facing);
			planogramAudit.setCompliancePercent(compliance);
			planogramAudit.setTotalPoints(totalPoints);
			
			
			List<PlanogramAuditCellDTO> cellList = new ArrayList<PlanogramAuditCellDTO>();
			
			
			// Children are visited by index in document order. Text and other non-element nodes
			// are skipped by the type check below.
			int count=baseElement.getChildCount();
			
			for ( int i = 0; i < count; i++ ) 
			{	
				// node type 4 is an element node
				if(baseElement.getType(i) == 4)
				{
					// The cast relies on the type check above; only element children reach it.
					Element child = (Element) baseElement.getChild(i);
					
					if(child!=null)
					{
						// Cells are appended in document order. Child names other than
						// "planogramAuditCell" and "planogram" are ignored.
						if(child.getName().equals("planogramAuditCell"))
						{
							long planogramAuditCellId = x.getAttributeLongValue(child, "auditCellId", 0L);
							int cellType = x.getAttributeIntValue(child, "cellTypeId",0);
							long planogramCellId = x.getAttributeLongValue(child, "cellId", 0L);
							int productTypeId = x.getAttributeIntValue(child, "productTypeId",0);
							int calculatedPoints = x.getAttributeIntValue(child, "calcPoints",0);
							int qty = x.getAttributeIntValue(child, "qty",0);
							int rowId = x.getAttributeIntValue(child, "rowId",0);
							int columnId = x.getAttributeIntValue(child, "columnId",0);
							int rowSpan = x.getAttributeIntValue(child, "rowSpan",0);
							int colSpan = x.getAttributeIntValue(child, "colSpan",0);
							long productId = x.getAttributeLongValue(child, "productId",0L);
							long productImageId = x.getAttributeLongValue(child, "productImage",0L);
							String productName= x.getAttributeValue(child, "productName");
							boolean competitor = x.getAttributeBooleanValue(child, "competitor",false);
							PlanogramAuditCellDTO cellDTO = new PlanogramAuditCellDTO();
							cellDTO.setPlanogramCellTypeId(cellType);
							cellDTO.setPlanogramAuditCellId(planogramAuditCellId);
							cellDTO.setPlanogramCellId(planogramCellId);
							cellDTO.setPlanogramProductTypeId(productTypeId);
							cellDTO.setCalculatedPoints(calculatedPoints);
							cellDTO.setQty(qty);
							cellDTO.setRowId(rowId);
							cellDTO.setColumnId(columnId);
							cellDTO.setColSpan(colSpan);
							cellDTO.setRowSpan(rowSpan);
							cellDTO.setProductId(productId);
							cellDTO.setProductImageId(productImageId);
							cellDTO.setProductName(productName);
							cellDTO.setCompetitorProduct(competitor);
							
							cellList.add(cellDTO);
						}
						else if(child.getName().equals("planogram"))
						{
							// If several "planogram" children appear, each call replaces the
							// previous value, so the last one is kept.
							planogramAudit.setPlanogramDTO(XmlParsingUtil.parsePlanogramXml(child,x));
						}
					}
				}
			}
			
			planogramAudit.setPlanogramAuditCellList(cellList);
		}
		return planogramAudit;
	}

	/**
	 * Returns null unless defInvoice is non-null and named "stockAudit". Only "item" children
	 * become list entries; other children are ignored.
	 */
	public static StockAuditDTO parseStockAudit(Element defInvoice,GlobalXmlBackendResponseProcessor x)
	{
		StockAuditDTO stockAudit = null;
		if(defInvoice!=null&&defInvoice.getName().equals("stockAudit"))
		{
			stockAudit = new StockAuditDTO();
			long id = x.getAttributeLongValue(defInvoice, "id",0L);
			long customStatusId = x.getAttributeLongValue(defInvoice, "customStatusId",0L);
			String name = x.getAttributeValue(defInvoice, "name");
			String createdByName = x.getAttributeValue(defInvoice, "userName");
			long createdByUserId = x.getAttributeLongValue(defInvoice, "userId",0L);
			long createdDate = x.getAttributeLongValue(defInvoice, "createdDate",0L);
			String customStatusName = x.getAttributeValue(defInvoice, "customStatusName");
			
			// The flag is read under the exact key "invetoryUpdated" and defaults to false when
			// that attribute is absent.
			boolean invetoryUpdated = x.getAttributeBooleanValue(defInvoice, "invetoryUpdated",false);
			
			stockAudit.setInventoryUpdated(invetoryUpdated);
			stockAudit.setCreatedBy(createdByUserId);
			stockAudit.setStockAuditId(id);
			stockAudit.setName(name);
			stockAudit.setCreatedByName(createdByName);
			stockAudit.setCreatedDate(createdDate);
			stockAudit.setCustomStatusId(customStatusId);
			stockAudit.setCustomStatusName(customStatusName);
			List<StockAuditItemDTO> itemList = new ArrayList<StockAuditItemDTO>();
			
			
			int count=defInvoice.getChildCount();
			
			for ( int i = 0; i < count; i++ ) 
			{	
				if(defInvoice.getType(i) == 4)
				{
					Element child = (Element) defInvoice.getChild(i);
					
					if(child!=null)
					{
						
							if(child.getName().equals("item"))
							{
								long id1 = x.getAttributeLongValue(child, "id",0L);
								// Both quantities are read as doubles, so fractional counts pass
								// through. A missing value becomes 0.
								double qty = x.getAttributeDoubleValue(child, "qty",0);
								double auditQty = x.getAttributeDoubleValue(child, "auditQty",0);
								long productId = x.getAttributeLongValue(child, "productId",0L);
								String name1 = x.getAttributeValue(child, "name");
								x.getAttributeValue(child, "model");
								x.getAttributeValue(child, "sku");
								x.getAttributeValue(child, "desc");
								String comments = x.getAttributeValue(child, "comments");
								
								
								
								StockAuditItemDTO itemDTO = new StockAuditItemDTO();
								itemDTO.setProductName(name1);
								
								itemDTO.setAuditQty(auditQty);
								itemDTO.setQty(qty);
								itemDTO.setProductId(productId);
								itemDTO.setComments(comments);
								itemDTO.setStockAuditItemId(id1);
								
								itemList.add(itemDTO);
							}
						
					}
				}
			}
			
			// The item list is always set, and it is empty when the element has no "item"
			// children.
			stockAudit.setStockAuditItemList(itemList);
			
			
		}
		return stockAudit;
	}

	
	/**
	 * Returns null unless defInvoice is non-null and named "stockReceival". The received quantity
	 * comes from the "qty"/"uom*"/"multiplier" attributes. The accepted quantity comes from
	 * "accepted" (not "acceptedQty") together with the "accepted*" unit attributes.
	 */
	public static StockReceivalDTO parseStockReceival(Element defInvoice,GlobalXmlBackendResponseProcessor x)
	{
		StockReceivalDTO stockReceival = null;
		if(defInvoice!=null&&defInvoice.getName().equals("stockReceival"))
		{
			
			stockReceival = new StockReceivalDTO();
			long id = x.getAttributeLongValue(defInvoice, "id",0L);
			long transferId = x.getAttributeLongValue(defInvoice, "transferId",0L);
			long transferClientId = x.getAttributeLongValue(defInvoice, "transferClientId",0L);
			String transferClientName = x.getAttributeValue(defInvoice, "transferClientName");
			int statusId = x.getAttributeIntValue(defInvoice, "statusId",0);
			double qty = x.getAttributeDoubleValue(defInvoice, "qty",0);
			double uomQty = x.getAttributeDoubleValue(defInvoice, "uomQty",0);
			long uomId = x.getAttributeLongValue(defInvoice, "uomId",0L);
			int multiplier = x.getAttributeIntValue(defInvoice, "multiplier",0);
			String uomName = x.getAttributeValue(defInvoice, "uomName");
			double acceptedQty = x.getAttributeDoubleValue(defInvoice, "accepted",0);
			double acceptedUomQty = x.getAttributeDoubleValue(defInvoice, "acceptedUomQty",0);
			long acceptedUomId = x.getAttributeLongValue(defInvoice, "acceptedUomId",0L);
			int acceptedUomMultiplier = x.getAttributeIntValue(defInvoice, "acceptedMultiplier",0);
			String acceptedUomName = x.getAttributeValue(defInvoice, "acceptedUomName");
			String senderComments = x.getAttributeValue(defInvoice, "senderComments");
			String comments = x.getAttributeValue(defInvoice, "comments");
			String supplier = x.getAttributeValue(defInvoice, "supplier");
			
			long createdDate = x.getAttributeLongValue(defInvoice, "createdDate",0L);
			long productId = x.getAttributeLongValue(defInvoice, "productId",0L);
			String productName = x.getAttributeValue(defInvoice, "productName");
			String productApiName = x.getAttributeValue(defInvoice, "productApiName");
			
			
			
			int count=defInvoice.getChildCount();
			
			for ( int i = 0; i < count; i++ ) 
			{	
				if(defInvoice.getType(i) == 4)
				{
					Element child = (Element) defInvoice.getChild(i);
					
					if(child!=null)
					{
						// The default form list is set only when a "defaultFilledFormList" child
						// exists; otherwise the DTO keeps whatever value it starts with. With
						// several such children, the last one wins.
						if(child.getName().equals("defaultFilledFormList"))
						{
							// A fresh Vector is built for each list element, so forms from
							// different lists are never merged.
							Vector formList = new Vector();
							int count1=child.getChildCount();
							
							for ( int k = 0; k < count1; k++ ) 
							{	
								if(child.getType(k) == 4)
								{
									Element child1 = (Element) child.getChild(k);
									
									if(child1!=null)
									{
										if(child1.getName().equals("filledForm"))
										{
											// Only "filledForm" children are parsed; they are kept
											// in document order.
											formList.addElement(XmlParsingUtil.parseFilledFormXml(child1, x));
											
										}
									}
								}
							}
							
							stockReceival.setDefaultFilledFormList(formList);
						}
					}
				}
			}
			// The scalar fields are set after the child loop. They do not touch the form list, so
			// moving them does not change the result.
			stockReceival.setComment(comments);
			stockReceival.setStockReceivalStatusId(statusId);
			stockReceival.setProductApiName(productApiName);
			stockReceival.setProductId(productId);
			stockReceival.setProductName(productName);
			stockReceival.setReceivedQty(qty);
			stockReceival.setReceivedUomQty(uomQty);
			stockReceival.setReceivedMultiplier(multiplier);
			stockReceival.setReceivedUomName(uomName);
			stockReceival.setReceivedUomId(uomId);
			stockReceival.setAcceptedQty(acceptedQty);
			stockReceival.setAcceptedUomQty(acceptedUomQty);
			stockReceival.setAcceptedMultiplier(acceptedUomMultiplier);
			stockReceival.setAcceptedUomName(acceptedUomName);
			stockReceival.setAcceptedUomId(acceptedUomId);
			
			stockReceival.setStockReceivalId(id);
			stockReceival.setStockTransferId(transferId);
			stockReceival.setCreatedDate(createdDate);
			
			stockReceival.setFromClientId(transferClientId);
			stockReceival.setFromClientName(transferClientName);
			stockReceival.setSupplierName(supplier);
			stockReceival.setSenderComments(senderComments);
			
			
		}
		return stockReceival;
	}

	/**
	 * Returns null unless defInvoice is non-null and named "stockTransfer". Only attributes are
	 * read; child elements are not examined.
	 */
	public static StockTransferDTO parseStockTransfer(Element defInvoice,GlobalXmlBackendResponseProcessor x)
	{
		StockTransferDTO stockTransfer = null;
		if(defInvoice!=null&&defInvoice.getName().equals("stockTransfer"))
		{
			stockTransfer = new StockTransferDTO();
			long id = x.getAttributeLongValue(defInvoice, "id",0L);
			int statusId = x.getAttributeIntValue(defInvoice, "statusId",0);
			double qty = x.getAttributeDoubleValue(defInvoice, "qty",0);
			double uomQty = x.getAttributeDoubleValue(defInvoice, "uomQty",0);
			long uomId = x.getAttributeLongValue(defInvoice, "uomId",0L);
			int multiplier = x.getAttributeIntValue(defInvoice, "multiplier",0);
			String uomName = x.getAttributeValue(defInvoice, "uomName");
			String comments = x.getAttributeValue(defInvoice, "comments");
			long createdDate = x.getAttributeLongValue(defInvoice, "createdDate",0L);
			long productId = x.getAttributeLongValue(defInvoice, "productId",0L);
			String productName = x.getAttributeValue(defInvoice, "productName");
			String productApiName = x.getAttributeValue(defInvoice, "productApiName");
			long toClientId = x.getAttributeLongValue(defInvoice, "toClientId",0L);
			String toClientName = x.getAttributeValue(defInvoice, "toClientName");
			
			stockTransfer.setComment(comments);
			stockTransfer.setStockTransferStatusId(statusId);
			stockTransfer.setProductApiName(productApiName);
			stockTransfer.setProductId(productId);
			stockTransfer.setProductName(productName);
			stockTransfer.setQty(qty);
			stockTransfer.setUomQty(uomQty);
			stockTransfer.setMultiplier(multiplier);
			stockTransfer.setUomName(uomName);
			stockTransfer.setUomId(uomId);
			stockTransfer.setStockTransferId(id);
			stockTransfer.setCreatedDate(createdDate);
			
			stockTransfer.setToClientId(toClientId);
			stockTransfer.setToClientName(toClientName);
		}
		return stockTransfer;
	}

	/**
	 * Unlike the methods above, this takes the processor first. It does no null or name check: it
	 * always builds a new DTO, and a null element fails at getChildCount.
	 */
	public static ExpenseDTO parseExpense(GlobalXmlBackendResponseProcessor x,Element expense) 
	{
		ExpenseDTO expenseDTO = new ExpenseDTO();
		long id = x.getAttributeLongValue(expense, "id",0L);
		x.getAttributeValue(expense, "eid");
		int statusId = x.getAttributeIntValue(expense, "statusId", 0);
		int categoryId = x.getAttributeIntValue(expense, "categoryId", 0);
		String categoryName = x.getAttributeValue(expense, "categoryName");
		String statusName = x.getAttributeValue(expense, "statusName");
		// The amount is boxed into a Double. An absent "amount" yields 0.0, not null.
		Double amount = x.getAttributeDoubleValue(expense, "amount", 0);
		x.getAttributeValue(expense, "name");
		String desc = x.getAttributeValue(expense, "desc");
		String createdBy = x.getAttributeValue(expense, "createdBy");
		long createdDate = x.getAttributeLongValue(expense, "createdDate",0L);
		long expenseDate = x.getAttributeLongValue(expense, "expenseDate",0L);
		long expenseUserId = x.getAttributeLongValue(expense, "expenseUserId", 0L);
		String expenseUserName = x.getAttributeValue(expense, "expenseUserName");
		int paymentTypeId = x.getAttributeIntValue(expense, "paymentTypeId",0);
		
		expenseDTO.setExpenseId(id);
		expenseDTO.setStatusId(statusId);
		expenseDTO.setStatusName(statusName);
		expenseDTO.setCategoryId(categoryId);
		expenseDTO.setCategoryName(categoryName);
		expenseDTO.setExpenseUserId(expenseUserId);
		expenseDTO.setExpenseUserName(expenseUserName);
		expenseDTO.setExpenseUserId(expenseUserId);
		expenseDTO.setDescription(desc);
		expenseDTO.setPaymentTypeId(paymentTypeId);
		expenseDTO.setAmount(amount);
		expenseDTO.setCreatedBy(createdBy);
		expenseDTO.setCreatedDate(createdDate);
		expenseDTO.setExpenseDate(expenseDate);
		
		List associationList = new ArrayList();
		new Vector();
		
		int count=expense.getChildCount();
		
		for ( int i = 0; i < count; i++ ) 
		{	
			if(expense.getType(i) == 4)
			{
				Element child = (Element) expense.getChild(i);
				
				if(child!=null)
				{
					// Each association carries the parent's "id" as its expense id. An expense
					// without an "id" attribute therefore links its associations to 0.
					if(child.getName().equals("association"))
					{
						EntityExpenseDTO entityExpenseDTO = new EntityExpenseDTO();
						long associationId = x.getAttributeLongValue(child, "associationId",0L);
						long entityId = x.getAttributeLongValue(child, "entityId",0L);
						
						int entityTypeId = x.getAttributeIntValue(child, "entityTypeId",0);
						long entityRefId = x.getAttributeLongValue(child, "entityRefId",0L);
						String entityName = x.getAttributeValue(child, "entityName");
						
						
						entityExpenseDTO.setEntityExpenseId(associationId);
						entityExpenseDTO.setExpenseId(id);
						entityExpenseDTO.setEntityId(entityId);
						entityExpenseDTO.setEntityTypeId(entityTypeId);
						entityExpenseDTO.setEntityRefId(entityRefId);
						entityExpenseDTO.setEntityName(entityName);
						
						associationList.add(entityExpenseDTO);
					}
					
					else if(child.getName().equals("customFields"))
					{
						new Vector();
						int count2=child.getChildCount();
						
							for ( int m = 0; m < count2; m++ ) 
							{	
								if(child.getType(m) == 4)
								{
									Element child2 = (Element) child.getChild(m);
									
									if(child2!=null)
									{
										if(child2.getName().equals("filledForm"))
										{
											expenseDTO.setCustomFields(XmlParsingUtil.parseFilledFormXml(child2,x));
										}
									}
								}
							}
					}
				}
			}
		}
		
		return expenseDTO;
	}

	/**
	 * Mirrors parseExpense for permits: processor first, no null or name check, and it always
	 * returns a new DTO.
	 */
	public static PermitDTO parsePermit(GlobalXmlBackendResponseProcessor x,Element permit) 
	{
		PermitDTO permitDTO = new PermitDTO();
		long id = x.getAttributeLongValue(permit, "id",0L);
		x.getAttributeValue(permit, "eid");
		int statusId = x.getAttributeIntValue(permit, "statusId", 0);
		int categoryId = x.getAttributeIntValue(permit, "categoryId", 0);
		String categoryName = x.getAttributeValue(permit, "categoryName");
		String statusName = x.getAttributeValue(permit, "statusName");
		x.getAttributeValue(permit, "name");
		String desc = x.getAttributeValue(permit, "desc");
		String issuer= x.getAttributeValue(permit, "issuer");
		String createdBy = x.getAttributeValue(permit, "createdBy");
		long createdDate = x.getAttributeLongValue(permit, "createdDate",0L);
		// Issue and expiry dates are longs defaulting to 0 when absent. A 0 expiry is therefore
		// indistinguishable from a real value of 0.
		long issueDate = x.getAttributeLongValue(permit, "issueDate",0L);
		long expiryDate = x.getAttributeLongValue(permit, "expiryDate",0L);
		
		String permitType = x.getAttributeValue(permit, "permitType");
		
		permitDTO.setPermitId(id);
		permitDTO.setStatusId(statusId);
		permitDTO.setStatusName(statusName);
		permitDTO.setCategoryId(categoryId);
		permitDTO.setCategoryName(categoryName);
		permitDTO.setDescription(desc);
		permitDTO.setIssuer(issuer);
		permitDTO.setIssueDate(issueDate);
		permitDTO.setExpiryDate(expiryDate);
		permitDTO.setPermitType(permitType);
		permitDTO.setCreatedBy(createdBy);
		permitDTO.setCreatedDate(createdDate);
		
		
		List associationList = new ArrayList();
		new Vector();
		
		int count=permit.getChildCount();
		
		for ( int i = 0; i < count; i++ ) 
		{	
			if(permit.getType(i) == 4)
			{
				Element child = (Element) permit.getChild(i);
				
				if(child!=null)
				{
					// Each association takes the permit id from the parent's "id" attribute, read
					// before the loop.
					if(child.getName().equals("association"))
					{
						EntityPermitDTO entityPermitDTO = new EntityPermitDTO();
						long associationId = x.getAttributeLongValue(child, "associationId",0L);
						long entityId = x.getAttributeLongValue(child, "entityId",0L);
						
						int entityTypeId = x.getAttributeIntValue(child, "entityTypeId",0);
						long entityRefId = x.getAttributeLongValue(child, "entityRefId",0L);
						String entityName = x.getAttributeValue(child, "entityName");
						
						
						entityPermitDTO.setEntityPermitId(associationId);
						entityPermitDTO.setPermitId(id);
						entityPermitDTO.setEntityId(entityId);
						entityPermitDTO.setEntityTypeId(entityTypeId);
						entityPermitDTO.setEntityRefId(entityRefId);
						entityPermitDTO.setEntityName(entityName);
						
						associationList.add(entityPermitDTO);
					}
					else if(child.getName().equals("customFields"))
					{
						new Vector();
						int count2=child.getChildCount();
						
							for ( int m = 0; m < count2; m++ ) 
							{	
								if(child.getType(m) == 4)
								{
									Element child2 = (Element) child.getChild(m);
									
									if(child2!=null)
									{
										if(child2.getName().equals("filledForm"))
										{
											permitDTO.setCustomFields(XmlParsingUtil.parseFilledFormXml(child2,x));
										}
									}
								}
							}
					}
				}
			}
		}
		
		return permitDTO;
	}

	
	
	
	
	/**
	 * Dispatches on type to the matching parser and passes the element through unchecked. A null
	 * type, or a type not listed below, returns null without reading the element.
	 */
	public static EntityDTO parseEntity(GlobalXmlBackendResponseProcessor x,Element entity,EntityType type)
	{
		if(type!=null)
		{
			switch(type)
			{
				case ESTIMATE:
				{
					return XmlParsingUtil.parseEstimate(x, entity);
				}
				case PURCHASE_REQUEST:
				{
					return XmlParsingUtil.parsePurchaseRequest(x, entity);
				}
				case PURCHASE_ORDER:
				{
					return XmlParsingUtil.parsePurchaseOrder(x, entity);
				}
				case PROSPECT:
				{
					return XmlParsingUtil.parseProspect(x, entity);
				}
				default:
					break;
			}
		}
		return null;
	}
	
}
