package com.ralmeto.device.common.requestResponse.backend;

import android.util.Log;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.InvoiceDiscountDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.ReminderDTO;
import com.ralmeto.device.common.dto.ReturnItemDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.dto.billing.PaymentDTO;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Static helpers that turn XML elements into reminder, sales order and sales order return DTOs.
 */
public class XmlParsingUtil {

	/**
	 * Parse a reminder from XML
	 */
	public static ReminderDTO parseReminder(final GlobalXmlBackendResponseProcessor x, final Element reminderElement) {
		// Numeric attributes that are missing fall back to 0. The description is taken as returned
		// by getAttributeValue.
		final ReminderDTO reminderDTO = new ReminderDTO();
		reminderDTO.setReminderId(x.getAttributeLongValue(reminderElement, "id", 0));
		reminderDTO.setEntityId(x.getAttributeLongValue(reminderElement, "entityId", 0));
		reminderDTO.setEntityTypeId(x.getAttributeIntValue(reminderElement, "entityTypeId", 0));
		reminderDTO.setCategoryId(x.getAttributeLongValue(reminderElement, "categoryId", 0));
		reminderDTO.setDescription(x.getAttributeValue(reminderElement, "desc"));
		reminderDTO.setReminderTime(x.getAttributeLongValue(reminderElement, "reminderDate", 0));

		reminderDTO.setCreatedDate(x.getAttributeLongValue(reminderElement, "createdDate", 0));

		return reminderDTO;
	}

	/**
	 * Parses one sales order: top-level attributes, then its item, payment, discount, customer and
	 * customFields children. Arguments come element first, then processor, the reverse of
	 * parseReminder.
	 */
	public static SalesOrderDTO parseSalesOrder(final Element salesOrderElement,
			final GlobalXmlBackendResponseProcessor x) {
		final SalesOrderDTO salesOrderDTO = new SalesOrderDTO();

		salesOrderDTO.setSalesOrderId(x.getAttributeLongValue(salesOrderElement, "id", 0));
		// Without a "date" attribute the order gets the time of parsing, so parsing the same
		// element twice can give different created dates.
		salesOrderDTO.setCreatedDate(x.getAttributeLongValue(salesOrderElement, "date", System.currentTimeMillis()));
		// Status and custom status ids fall back to 1 when absent, while the return's custom
		// status id falls back to 0.
		salesOrderDTO.setStatusId(x.getAttributeIntValue(salesOrderElement, "statusId", 1));
		salesOrderDTO.setCustomStatus(x.getAttributeValue(salesOrderElement, "cStatus"));
		salesOrderDTO.setCustomStatusId(x.getAttributeIntValue(salesOrderElement, "cStatusId", 1));

		salesOrderDTO.setTypeName(x.getAttributeValue(salesOrderElement, "typeName"));
		salesOrderDTO.setTypeId(x.getAttributeIntValue(salesOrderElement, "typeId", 0));
		salesOrderDTO.setSignatureId(x.getAttributeLongValue(salesOrderElement, "signatureId", 0));
		salesOrderDTO.setTax(x.getAttributeDoubleValue(salesOrderElement, "tax", 0));
		salesOrderDTO.setTotalAmount(x.getAttributeDoubleValue(salesOrderElement, "totalAmt", 0));
		salesOrderDTO.setPaidAmount(x.getAttributeDoubleValue(salesOrderElement, "paidAmt", 0));
		salesOrderDTO.setBalance(x.getAttributeDoubleValue(salesOrderElement, "balance", 0));
		salesOrderDTO.setPaymentTypeId(x.getAttributeIntValue(salesOrderElement, "paymentMethod", 0));
		salesOrderDTO.setCheckNumber(x.getAttributeValue(salesOrderElement, "checkNumber"));
		salesOrderDTO.setBankName(x.getAttributeValue(salesOrderElement, "bankName"));
		salesOrderDTO.setInvoiceId(x.getAttributeLongValue(salesOrderElement, "invoiceId", 0));
		salesOrderDTO.setSalesTaxRate(x.getAttributeDoubleValue(salesOrderElement, "salesTaxRate", 0));
		salesOrderDTO.setSalesTaxId(x.getAttributeLongValue(salesOrderElement, "salesTaxId", 0));
		salesOrderDTO.setWorkOrderId(x.getAttributeLongValue(salesOrderElement, "relatedWorkOrderId", 0));
		salesOrderDTO.setProjectId(x.getAttributeLongValue(salesOrderElement, "relatedProjectId", 0));
		salesOrderDTO.setComments(x.getAttributeValue(salesOrderElement, "comments"));

		Vector invoiceItems = new Vector();
		Vector payments = new Vector();
		Vector discounts = new Vector();

		final int size = salesOrderElement.getChildCount();
		for (int i = 0; i < size; i++) {
			// node type 4: element
			if (salesOrderElement.getType(i) == 4) {
				final Element salesOrderChildElement = (Element) salesOrderElement.getChild(i);
				if (salesOrderChildElement == null)
					continue;

				// Children other than item, payment, discount, customer and customFields are
				// skipped without error.
				if (salesOrderChildElement.getName().equals("item")) {
					final InvoiceItemDTO invoiceItem = new InvoiceItemDTO();
					invoiceItem.setInvoiceItemTypeId(x.getAttributeIntValue(salesOrderChildElement, "type", 1));
					invoiceItem.setInvoiceItemId(x.getAttributeLongValue(salesOrderChildElement, "id", 0));
					invoiceItem.setProductId(x.getAttributeLongValue(salesOrderChildElement, "productId", 0));
					invoiceItem.setServiceTypeId(x.getAttributeLongValue(salesOrderChildElement, "serviceTypeId", 0));
					invoiceItem.setInvoiceItemTypeId(x.getAttributeIntValue(salesOrderChildElement,
							"invoiceItemTypeId", 0));
					invoiceItem.setPrice(x.getAttributeDoubleValue(salesOrderChildElement, "price", 0));
					// The quantity is read as a double but stored as an int, so the fraction is
					// cut toward zero. For example, "2.9" becomes 2 and "-1.5" becomes -1.
					invoiceItem.setQuantity(new Double(x.getAttributeDoubleValue(salesOrderChildElement, "qty", 0))
							.intValue());
					invoiceItem.setTax(x.getAttributeDoubleValue(salesOrderChildElement, "tax", 0));
					invoiceItem.setRebate(x.getAttributeDoubleValue(salesOrderChildElement, "rebate", 0));
					invoiceItem.setRebatePercent(x.getAttributeDoubleValue(salesOrderChildElement, "rpercent", 0));
					invoiceItem.setAuthorizedBy(x.getAttributeLongValue(salesOrderChildElement, "authorizedBy", 0));
					invoiceItem.setSalesPoints(x.getAttributeIntValue(salesOrderChildElement, "points", 0));
					invoiceItem.setTotal(x.getAttributeDoubleValue(salesOrderChildElement, "total", 0));

					invoiceItem.setName(x.getAttributeValue(salesOrderChildElement, "name"));
					invoiceItem.setDesc(x.getAttributeValue(salesOrderChildElement, "desc"));
					invoiceItem.setBrand(x.getAttributeValue(salesOrderChildElement, "brand"));

					invoiceItem.setCategory(x.getAttributeValue(salesOrderChildElement, "catg"));
					invoiceItem.setSku(x.getAttributeValue(salesOrderChildElement, "sku"));
					invoiceItem.setPartNumber(x.getAttributeValue(salesOrderChildElement, "partNumber"));
					// Item flags have different defaults: "taxable" and "priceIncludesTax" are
					// true when absent, while "processed" is false.
					invoiceItem.setTaxable(x.getAttributeBooleanValue(salesOrderChildElement, "taxable", true));
					invoiceItem.setMultiplier(x.getAttributeIntValue(salesOrderChildElement, "multiplier", 0));

					invoiceItem.setUmQty(x.getAttributeDoubleValue(salesOrderChildElement, "umQty", 0));
					invoiceItem.setUmId(x.getAttributeLongValue(salesOrderChildElement, "umId", 0));
					invoiceItem.setUnitOfMeasure(x.getAttributeValue(salesOrderChildElement, "umName"));

					invoiceItem.setInventoryStatus(x.getAttributeIntValue(salesOrderChildElement, "invStatus", 0));
					invoiceItem.setInventorySourceTypeId(x.getAttributeIntValue(salesOrderChildElement,
							"invSourceType", 0));
					invoiceItem.setInventorySourceId(x.getAttributeLongValue(salesOrderChildElement, "invSourceId", 0));
					invoiceItem.setPriceIncludesTax(x.getAttributeBooleanValue(salesOrderChildElement,
							"priceIncludesTax", true));
					invoiceItem.setFulfillmentProcessed(x.getAttributeBooleanValue(salesOrderChildElement, "processed",
							false));

					Log.e("MobiDebug", x.getAttributeValue(salesOrderChildElement, "desc") + " parses into item "
							+ invoiceItem.getInvoiceItemTypeId() + " desc " + invoiceItem.getDesc());

					invoiceItems.addElement(invoiceItem);
				} else if (salesOrderChildElement.getName().equals("payment")) {
					final PaymentDTO payment = new PaymentDTO();
					// A payment without "typeId" gets type 1; its other numbers fall back to 0.
					payment.setPaymentTypeId(x.getAttributeIntValue(salesOrderChildElement, "typeId", 1));
					payment.setPaymentId(x.getAttributeLongValue(salesOrderChildElement, "id", 0));
					payment.setAmount(x.getAttributeDoubleValue(salesOrderChildElement, "amount", 0));
					payment.setDate(x.getAttributeLongValue(salesOrderChildElement, "date", 0));
					payments.addElement(payment);
				} else if (salesOrderChildElement.getName().equals("discount")) {
					final InvoiceDiscountDTO discount = new InvoiceDiscountDTO();
					discount.setDiscount(x.getAttributeDoubleValue(salesOrderChildElement, "discount", 0));
					discount.setInvoiceDiscountId(x.getAttributeLongValue(salesOrderChildElement, "id", 0));
					discount.setDiscountType(x.getAttributeIntValue(salesOrderChildElement, "type", 0));
					discount.setDiscountName(x.getAttributeValue(salesOrderChildElement, "name"));
					// The invoice id comes from the order's own "invoiceId" attribute, which is
					// read before this loop. If that read moved after the loop, every discount
					// would get the unset value.
					discount.setInvoiceId(salesOrderDTO.getInvoiceId());
					discounts.addElement(discount);
				} else if (salesOrderChildElement.getName().equals("customer")) {
					final CustomerDTO customerDTO = new CustomerDTO();

					// A non-empty "cName" wins over "name" as the company name. An empty "cName"
					// counts as absent.
					final String cName = x.getAttributeValue(salesOrderChildElement, "cName");
					if (cName != null && cName.length() > 0) {
						customerDTO.setCompanyName(cName);
					} else {
						customerDTO.setCompanyName(x.getAttributeValue(salesOrderChildElement, "name"));
					}
					customerDTO.setCustomerId(x.getAttributeLongValue(salesOrderChildElement, "id", 0));
					customerDTO.setCustomerStatusTypeId(x.getAttributeLongValue(salesOrderChildElement, "sType", 0));
					customerDTO.setCustomerStatusName(x.getAttributeValue(salesOrderChildElement, "sName"));
					// Customer type falls back to 2 when "type" is missing; the return parser uses
					// the same default.
					customerDTO.setCustomerTypeId(x.getAttributeIntValue(salesOrderChildElement, "type", 2));

					final int salesOrderChildCount = salesOrderChildElement.getChildCount();
					for (int j = 0; j < salesOrderChildCount; j++) {
						if (salesOrderChildElement.getType(j) == 4) {
							final Element customerChildElement = (Element) salesOrderChildElement.getChild(j);
							if (customerChildElement == null)
								continue;

							if (customerChildElement.getName().equals("ct")) {
								customerDTO.setContact(XmlParsingUtil.parseContact(x, customerChildElement));
							} else if (customerChildElement.getName().equals("loc")) {
								customerDTO.setAddress(XmlParsingUtil.parseAddress(x, customerChildElement));
							}
						}
					}
					// Each "customer" child replaces the customer set by an earlier one, so with
					// several only the last is kept. Inside it, the last "ct" and the last "loc"
					// child likewise win.
					salesOrderDTO.setCustomer(customerDTO);
				} else if (salesOrderChildElement.getName().equals("customFields")) {
					Vector customFields = new Vector();
					final int salesOrderChildCount = salesOrderChildElement.getChildCount();
					for (int j = 0; j < salesOrderChildCount; j++) {
						if (salesOrderChildElement.getType(j) == 4) {
							final Element customFieldsChild = (Element) salesOrderChildElement.getChild(j);
							if (customFieldsChild == null)
								continue;

							if (customFieldsChild.getName().equals("filledForm")) {
								// Only "filledForm" children are read, and each one replaces the
								// previous result. The order keeps the last filledForm under the
								// last customFields element.
								salesOrderDTO.setCustomFields(XmlParsingUtil
										.parseFilledFormXml(customFieldsChild, x));
							}
						}
					}
				}
			}
		}
		// The three lists are always set, in document order, so each is an empty vector when the
		// element had no such children.
		salesOrderDTO.setInvoiceItemList(invoiceItems);
		salesOrderDTO.setPaymentList(payments);
		salesOrderDTO.setDiscountList(discounts);

		return salesOrderDTO;
	}

	/**
	 * Parses one sales order return: top-level attributes, its "item" children as ReturnItemDTOs,
	 * and an optional customer and custom fields block. Arguments come element first, then
	 * processor, as in parseSalesOrder.
	 */
	public static SalesOrderReturnDTO parseSalesOrderReturn(final Element salesOrderReturnElement,
			final GlobalXmlBackendResponseProcessor x) {
		final SalesOrderReturnDTO salesOrderReturnDTO = new SalesOrderReturnDTO();
		salesOrderReturnDTO.setSalesOrderReturnId(x.getAttributeLongValue(salesOrderReturnElement, "id", 0));
		salesOrderReturnDTO.setSalesOrderId(x.getAttributeLongValue(salesOrderReturnElement, "salesOrderId", 0));
		// As with the sales order date, a missing "createdDate" becomes the current time at parse,
		// not 0.
		salesOrderReturnDTO.setCreatedDate(x.getAttributeLongValue(salesOrderReturnElement, "createdDate",
				System.currentTimeMillis()));
		salesOrderReturnDTO.setCustomStatusId(x.getAttributeIntValue(salesOrderReturnElement, "customStatusId", 0));
		salesOrderReturnDTO.setCustomStatus(x.getAttributeValue(salesOrderReturnElement, "customStatusName"));
		salesOrderReturnDTO.setCategoryId(x.getAttributeIntValue(salesOrderReturnElement, "categoryId", 0));
		salesOrderReturnDTO.setCategoryName(x.getAttributeValue(salesOrderReturnElement, "categoryName"));
		salesOrderReturnDTO.setUserId(x.getAttributeLongValue(salesOrderReturnElement, "userId", 0));
		salesOrderReturnDTO.setUserName(x.getAttributeValue(salesOrderReturnElement, "userName"));
		salesOrderReturnDTO.setTotalAmount(x.getAttributeDoubleValue(salesOrderReturnElement, "totalAmt", 0));
		salesOrderReturnDTO.setCheckout(x.getAttributeBooleanValue(salesOrderReturnElement, "checkout", false));

		// Return items are collected in document order. Children other than item, customer and
		// customFields are ignored, and the list is set even when empty.
		Vector returnItems = new Vector();
		final int size = salesOrderReturnElement.getChildCount();
		for (int i = 0; i < size; i++) {
			// node type 4: element
			if (salesOrderReturnElement.getType(i) == 4) {
				final Element srChildElement = (Element) salesOrderReturnElement.getChild(i);
				if (srChildElement == null)
					continue;

				if (srChildElement.getName().equals("item")) {
					final ReturnItemDTO item = new ReturnItemDTO();
					item.setReturnItemId(x.getAttributeLongValue(srChildElement, "id", 0));
					item.setProductId(x.getAttributeLongValue(srChildElement, "productId", 0));
					item.setQuantity(x.getAttributeDoubleValue(srChildElement, "qty", 0));
					item.setStatusId(x.getAttributeIntValue(srChildElement, "statusId", 0));
					item.setSerialNumbers(x.getAttributeValue(srChildElement, "serialNumbers"));
					item.setUpdateStock(x.getAttributeBooleanValue(srChildElement, "updateStock", false));

					item.setProductName(x.getAttributeValue(srChildElement, "name"));
					item.setModel(x.getAttributeValue(srChildElement, "model"));
					item.setSku(x.getAttributeValue(srChildElement, "sku"));
					item.setDesc(x.getAttributeValue(srChildElement, "desc"));
					item.setComments(x.getAttributeValue(srChildElement, "comments"));

					item.setInvItemTax(x.getAttributeDoubleValue(srChildElement, "tax", 0));
					item.setInvItemRebate(x.getAttributeDoubleValue(srChildElement, "rebate", 0));
					item.setInvItemRebatePercent(x.getAttributeDoubleValue(srChildElement, "rpercent", 0));
					item.setInvoiceItemId(x.getAttributeLongValue(srChildElement, "invoiceItemId", 0));
					item.setInvItemPrice(x.getAttributeDoubleValue(srChildElement, "invoiceItemPrice", 0));
					item.setInvItemQty(x.getAttributeDoubleValue(srChildElement, "invoiceItemQty", 0));
					// For return items a missing "priceIncludesTax" means false, unlike invoice
					// items in parseSalesOrder, where it defaults to true.
					item.setInvItemPriceIncludesTax(x.getAttributeBooleanValue(srChildElement, "priceIncludesTax",
							false));

					item.setBrand(x.getAttributeValue(srChildElement, "brand"));
					item.setCategory(x.getAttributeValue(srChildElement, "catg"));
					item.setSku(x.getAttributeValue(srChildElement, "sku"));

					item.setMultiplier(x.getAttributeIntValue(srChildElement, "multiplier", 0));
					item.setUmQty(x.getAttributeDoubleValue(srChildElement, "umQty", 0));
					item.setUmId(x.getAttributeLongValue(srChildElement, "umId", 0));
					item.setUnitOfMeasure(x.getAttributeValue(srChildElement, "umName"));

					returnItems.addElement(item);
				} else if (srChildElement.getName().equals("customer")) {
					final CustomerDTO customerDTO = new CustomerDTO();
					final String cName = x.getAttributeValue(srChildElement, "cName");
					if (cName != null && cName.length() > 0) {
						customerDTO.setCompanyName(cName);
					} else {
						customerDTO.setCompanyName(x.getAttributeValue(srChildElement, "name"));
					}
					customerDTO.setCustomerId(x.getAttributeLongValue(srChildElement, "id", 0));
					customerDTO.setCustomerStatusTypeId(x.getAttributeLongValue(srChildElement, "sType", 0));
					customerDTO.setCustomerStatusName(x.getAttributeValue(srChildElement, "sName"));
					customerDTO.setCustomerTypeId(x.getAttributeIntValue(srChildElement, "type", 2));
					final int srChildCount = srChildElement.getChildCount();
					for (int j = 0; j < srChildCount; j++) {
						if (srChildElement.getType(j) == 4) {
							final Element customerChildElement = (Element) srChildElement.getChild(j);
							if (customerChildElement == null)
								continue;

							if (customerChildElement.getName().equals("ct")) {
								customerDTO.setContact(XmlParsingUtil.parseContact(x, customerChildElement));
							} else if (customerChildElement.getName().equals("loc")) {
								customerDTO.setAddress(XmlParsingUtil.parseAddress(x, customerChildElement));
							}
						}
					}
					salesOrderReturnDTO.setCustomer(customerDTO);
				} else if (srChildElement.getName().equals("customFields")) {
					Vector customFields = new Vector();
					final int salesOrderChildCount = srChildElement.getChildCount();
					for (int j = 0; j < salesOrderChildCount; j++) {
						if (srChildElement.getType(j) == 4) {
							final Element customFieldsChild = (Element) srChildElement.getChild(j);
							if (customFieldsChild == null)
								continue;

							if (customFieldsChild.getName().equals("filledForm")) {
								salesOrderReturnDTO.setCustomFields(XmlParsingUtil.parseFilledFormXml(
										customFieldsChild, x));
							}
						}
					}
				}
			}
		}
		salesOrderReturnDTO.setReturnItemList(returnItems);

		return salesOrderReturnDTO;
	}

}
