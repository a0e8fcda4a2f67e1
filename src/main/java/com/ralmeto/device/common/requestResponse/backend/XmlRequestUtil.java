/*
 * Builds XML request fragments from the app's data objects by joining strings: filled forms,
 * customers, images, action items, audits, payments, invoices, time and asset tracking,
 * deliveries, signatures, generic entities and entity searches. Each builder writes child elements
 * or attributes in a fixed order. Free text goes through xmlEncodeString, which escapes the five
 * markup characters through replaceAll and turns null into an empty string through getStringValue;
 * numeric and other non-text values are appended as they are. The getComplete... methods wrap the
 * matching getSync... fragment in one root element, and buildEntityRequest writes the shared
 * entity fields from buildEntityCommonRequest followed by a part chosen by the entity type. The
 * class keeps no state, so its methods can be called in any order and from any thread.
 */
package com.ralmeto.device.common.requestResponse.backend;

import com.ralmeto.device.common.dto.ActionItemDTO;
import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.AssetTrackingTransactionDTO;
import com.ralmeto.device.common.dto.ContactDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.DeliveryItemDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.IdNameDTO;
import com.ralmeto.device.common.dto.InvoiceDTO;
import com.ralmeto.device.common.dto.InvoiceDiscountDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.PlanogramAuditCellDTO;
import com.ralmeto.device.common.dto.PlanogramAuditDTO;
import com.ralmeto.device.common.dto.ProspectDTO;
import com.ralmeto.device.common.dto.PurchaseOrderDTO;
import com.ralmeto.device.common.dto.PurchaseRequestDTO;
import com.ralmeto.device.common.dto.SearchEntityDTO;
import com.ralmeto.device.common.dto.SignatureDTO;
import com.ralmeto.device.common.dto.StockAuditItemDTO;
import com.ralmeto.device.common.dto.StoreAuditDTO;
import com.ralmeto.device.common.dto.TimeTrackingTransactionDTO;
import com.ralmeto.device.common.dto.billing.PaymentDTO;
import com.ralmeto.device.common.dto.billing.RetainerPaymentDTO;

import java.util.List;
import java.util.Vector;

/**
 * Every member is static and there are no fields. Each method builds its own buffer and returns
 * the finished string, so nothing is shared between calls.
 */
public class XmlRequestUtil {
	/**
	 * Escapes the five XML special characters so free text can go inside element bodies and inside
	 * attributes quoted with either kind of quote. For example, a "b" <c> becomes a &quot;b&quot;
	 * &lt;c&gt;.
	 */
	public static String xmlEncodeString(String string) {
		// A null input skips all replacements and falls through to getStringValue, which returns
		// the empty string. An empty input passes through each replaceAll unchanged.
		if (string != null) {
			// The ampersand must be replaced first. If it ran after the others, the '&' inside
			// "&lt;", "&gt;" and the rest would be escaped again, so "<" would come out as
			// "&amp;lt;".
			string = replaceAll(string, "&", "&amp;");
			// The remaining four replacements can run in any order among themselves, because none
			// of the entities they insert contains '<', '>', an apostrophe or a double quote.
			string = replaceAll(string, "<", "&lt;");
			string = replaceAll(string, ">", "&gt;");
			string = replaceAll(string, "'", "&apos;");
			string = replaceAll(string, "\"", "&quot;");
		}
		// Routing the result through getStringValue means the result is never null, so callers
		// append it directly without their own null check.
		return getStringValue(string);
	}

	/**
	 * Replaces every non-overlapping occurrence, scanning left to right. If str or initial is
	 * null, str is returned unchanged, and a null str stays null. For example, replaceAll("a&b&",
	 * "&", "&amp;") gives "a&amp;b&amp;".
	 */
	public static String replaceAll(String str, String initial, String replaceWith) {

		if (str != null && initial != null) {
			// temp collects the output piece by piece. str is only read while the loop runs and is
			// reassigned once at the end.
			StringBuffer temp = new StringBuffer();
			int start = 0;
			int first = str.indexOf(initial);
			while (first != -1) { // more instances
				// Each pass copies the text between the end of the previous match and the start of
				// this one, then the replacement. Tracing "a&b&" with "&": first=1 appends "a" and
				// "&amp;" and sets start=2; first=3 appends "b" and "&amp;" and sets start=4;
				// indexOf then returns -1.
				temp.append(str.substring(start, first)).append(replaceWith);
				// The scan resumes after the matched text, not after the replacement. Text that
				// was just inserted is never searched again, so "&amp;" does not cascade when "&"
				// is replaced.
				start = first + initial.length();
				first = str.indexOf(initial, start);
			}
			// The tail after the last match is appended, which is empty in the "a&b&" example
			// because start is 4. If there was no match at all, the whole string is copied and the
			// result is equal to the input.
			str = temp.append(str.substring(start)).toString();
		}

		return str;

	}

	/**
	 * Wraps the fragment from getSyncFilledFormXml in a filledForm root element. dto must not be
	 * null, because the inner method reads it without a check.
	 */
	public static String getCompleteSyncFilledFormXml(FilledFormDTO dto) {
		StringBuilder builder = new StringBuilder();
		builder.append("<filledForm>");
		builder.append(getSyncFilledFormXml(dto));
		builder.append("</filledForm>");
		return builder.toString();
	}

	/**
	 * Writes the form's ids, fill duration and fill date as child elements, then one self-closing
	 * field element per updated name/value pair. dto must not be null. The field list is read with
	 * elementAt and each entry is cast to NameValueDTO. A null list writes no field elements.
	 */
	public static String getSyncFilledFormXml(FilledFormDTO dto) {
		StringBuilder builder = new StringBuilder();
		builder.append("<filledFormId>");
		builder.append(dto.getFilledFormId());
		builder.append("</filledFormId>");
		builder.append("<formHolderTypeId>");
		builder.append(dto.getFormHolderType());
		builder.append("</formHolderTypeId>");
		builder.append("<formId>");
		builder.append(dto.getFormId());
		builder.append("</formId>");
		builder.append("<filledDuration>");
		builder.append(dto.getTimeTookToFill());
		builder.append("</filledDuration>");
		builder.append("<filledDate>");
		builder.append(dto.getFilledDate());
		builder.append("</filledDate>");
		if (dto.getUpdatedFieldList() != null) {
			for (int j = 0; j < dto.getUpdatedFieldList().size(); j++) {
				NameValueDTO nameValueDto = (NameValueDTO) dto.getUpdatedFieldList().elementAt(j);
				// Names and values go into double-quoted attributes, so they are escaped. Without
				// escaping, a raw quote in a value would end the attribute early and break the
				// document.
				builder.append("<field name=\"");
				builder.append(XmlRequestUtil.xmlEncodeString(nameValueDto.getName()));
				builder.append("\" value=\"");
				builder.append(XmlRequestUtil.xmlEncodeString(nameValueDto.getValue()));
				builder.append("\"/>");
			}
		}
		return builder.toString();
	}

	/**
	 * Wraps the getSyncCustomerXml fragment in a customer root element; dto must not be null.
	 */
	public static String getCompleteSyncCustomerXml(CustomerDTO dto) {
		StringBuilder builder = new StringBuilder();
		builder.append("<customer>");
		builder.append(getSyncCustomerXml(dto));
		builder.append("</customer>");
		return builder.toString();
	}

	/**
	 * An existing customer (isNewCustomer false) is identified by customerId, plus contactId when
	 * that id is positive. A new customer sends the same getCustomerId value under extId instead.
	 * getContact() is read without a null check here and again for the name fields, so a contact
	 * must always be present.
	 */
	public static String getSyncCustomerXml(CustomerDTO dto) {
		StringBuilder builder = new StringBuilder();
		if (!dto.isNewCustomer()) {
			builder.append("<customerId>");
			builder.append(dto.getCustomerId());
			builder.append("</customerId>");
			// A contact id of 0 or less writes no contactId element at all, rather than an element
			// holding 0.
			if (dto.getContact().getContactId() > 0) {
				builder.append("<contactId>");
				builder.append(dto.getContact().getContactId());
				builder.append("</contactId>");
			}
		} else {
			builder.append("<extId>");
			builder.append(dto.getCustomerId());
			builder.append("</extId>");
		}
		// The name, phone, email and company elements are always written. A null value comes out
		// as an empty element, for example <fName></fName>.
		builder.append("<fName>");
		builder.append(XmlRequestUtil.xmlEncodeString(dto.getContact().getFirstName()));
		builder.append("</fName>");
		builder.append("<lName>");
		builder.append(XmlRequestUtil.xmlEncodeString(dto.getContact().getLastName()));
		builder.append("</lName>");
		builder.append("<phone>");
		builder.append(XmlRequestUtil.xmlEncodeString(dto.getContact().getPhoneNumber()));
		builder.append("</phone>");
		builder.append("<email>");
		builder.append(XmlRequestUtil.xmlEncodeString(dto.getContact().getEmail()));
		builder.append("</email>");
		builder.append("<cName>");
		builder.append(XmlRequestUtil.xmlEncodeString(dto.getCompanyName()));
		builder.append("</cName>");
		builder.append("<sType>");
		// The status type id is appended without escaping.
		builder.append(dto.getCustomerStatusTypeId());
		builder.append("</sType>");
		AddressDTO addressDto = dto.getAddress();
		// loc is written only when an address exists. Its id attribute is added only for a
		// positive address id, but the text and coordinate attributes are always sent as well. The
		// estimate and purchase builders differ: there a positive id sends the id alone.
		if (addressDto != null) {
			builder.append("<loc");
			if (addressDto.getAddressId() > 0) {
				builder.append(" id=\"");
				builder.append(addressDto.getAddressId());
				// This trailing space plus the leading space of the next attribute leave two
				// spaces between attributes. XML allows any whitespace between attributes, so this
				// spacing has no effect on the parsed result.
				builder.append("\" ");
			}
			builder.append(" add1=\"");
			builder.append(XmlRequestUtil.xmlEncodeString(addressDto.getAddress1()));
			builder.append("\" ");
			builder.append(" add2=\"");
			builder.append(XmlRequestUtil.xmlEncodeString(addressDto.getAddress2()));
			builder.append("\" ");
			builder.append(" city=\"");
			builder.append(XmlRequestUtil.xmlEncodeString(addressDto.getCity()));
			builder.append("\" ");
			builder.append(" st=\"");
			builder.append(XmlRequestUtil.xmlEncodeString(addressDto.getState()));
			builder.append("\" ");
			builder.append(" zip=\"");
			builder.append(XmlRequestUtil.xmlEncodeString(addressDto.getZipCode()));
			builder.append("\" ");
			builder.append(" cnId=\"");
			builder.append(addressDto.getCountryId());
			builder.append("\" ");
			builder.append(" nm=\"");
			builder.append(XmlRequestUtil.xmlEncodeString(addressDto.getName()));
			builder.append("\" ");
			builder.append(" lt=\"");
			// Concatenating with "" applies Java's usual string conversion to the coordinate, and
			// that text becomes the attribute value.
			builder.append("" + addressDto.getLatitude());
			builder.append("\" ");
			builder.append(" ln=\"");
			builder.append("" + addressDto.getLongitude());
			builder.append("\" />");
		}
		// Each default filled form is written as a DefaultFilledForm element with the same ids and
		// field layout as getSyncFilledFormXml, but without the duration and date. The list is
		// read with get and each entry is cast to FilledFormDTO. A null or empty list writes
		// nothing.
		if (dto.getDefaultFilledFormList() != null && dto.getDefaultFilledFormList().size() > 0) {
			for (int i = 0; i < dto.getDefaultFilledFormList().size(); i++) {
				FilledFormDTO filledFormDto = (FilledFormDTO) dto.getDefaultFilledFormList().get(i);
				builder.append("<DefaultFilledForm>");
				builder.append("<filledFormId>");
				builder.append(filledFormDto.getFilledFormId());
				builder.append("</filledFormId>");
				builder.append("<formHolderTypeId>");
				builder.append(filledFormDto.getFormHolderType());
				builder.append("</formHolderTypeId>");
				builder.append("<formId>");
				builder.append(filledFormDto.getFormId());
				builder.append("</formId>");
				if (filledFormDto.getUpdatedFieldList() != null) {
					for (int j = 0; j < filledFormDto.getUpdatedFieldList().size(); j++) {
						NameValueDTO nameValueDto = (NameValueDTO) filledFormDto.getUpdatedFieldList().elementAt(j);
						builder.append("<field name=\"");
						builder.append(XmlRequestUtil.xmlEncodeString(nameValueDto.getName()));
						builder.append("\" value=\"");
						builder.append(XmlRequestUtil.xmlEncodeString(nameValueDto.getValue()));
						builder.append("\"/>");
					}
				}
				builder.append("</DefaultFilledForm>");
			}
		}
		return builder.toString();
	}

	/**
	 * Wraps the getSyncImageXml fragment in an image root element. A null dto gives an image
	 * element with no children.
	 */
	public static String getCompleteSyncImageXml(DocumentDTO dto) {
		StringBuilder builder = new StringBuilder();
		builder.append("<image>");
		builder.append(getSyncImageXml(dto));
		builder.append("</image>");
		return builder.toString();
	}

	/**
	 * A null dto gives an empty string instead of throwing.
	 */
	public static String getSyncImageXml(DocumentDTO dto) {
		StringBuilder builder = new StringBuilder();
		if (dto != null) {
			builder.append("<content>");
			// Document content, type and extension are appended without escaping, so they must
			// already be text that is legal inside an element body. Only the name and note are
			// escaped.
			builder.append(dto.getDocumentContent());
			builder.append("</content>");
			builder.append("<name>");
			builder.append(XmlRequestUtil.xmlEncodeString(dto.getName()));
			builder.append("</name>");
			builder.append("<type>");
			builder.append(dto.getDocumentType());
			builder.append("</type>");
			builder.append("<note>");
			builder.append(XmlRequestUtil.xmlEncodeString(dto.getNote()));
			builder.append("</note>");
			// formFieldId decides which parent the image is linked to. A positive id, say 12,
			// sends formFieldId and the syncRefId taken from getUniqueId. Zero or less sends
			// workOrderId instead. Exactly one of the two link sets appears.
			if (dto.getFormFieldId() > 0) {
				builder.append("<formFieldId>");
				builder.append(dto.getFormFieldId());
				builder.append("</formFieldId>");
				builder.append("<syncRefId>");
				builder.append(dto.getUniqueId());
				builder.append("</syncRefId>");
			} else {
				builder.append("<workOrderId>");
				builder.append(dto.getWorkOrderId());
				builder.append("</workOrderId>");
			}
			builder.append("<ext>");
			builder.append(dto.getExtension());
			builder.append("</ext>");
		}

		return builder.toString();
	}

	/**
	 * Wraps the getSyncActionItemXml fragment in an actionItem root element.
	 */
	public static String getCompleteSyncActionItemXml(ActionItemDTO dto) {
		StringBuilder builder = new StringBuilder();
		builder.append("<actionItem>");
		builder.append(getSyncActionItemXml(dto));
		builder.append("</actionItem>");
		return builder.toString();
	}

	/**
	 * Writes the action item's ids and status. A null dto gives an empty string.
	 */
	public static String getSyncActionItemXml(ActionItemDTO dto) {
		StringBuilder builder = new StringBuilder();
		if (dto != null) {
			builder.append("<actionItemId>");
			builder.append(dto.getActionItemId());
			builder.append("</actionItemId>");
			builder.append("<typeActionItemTypeId>");
			builder.append(dto.getTypeActionItemTypeId());
			builder.append("</typeActionItemTypeId>");
			builder.append("<typeActionItemId>");
			builder.append(dto.getTypeActionItemId());
			builder.append("</typeActionItemId>");
			builder.append("<actionItemStatusId>");
			builder.append(dto.getActionItemStatusId());
			builder.append("</actionItemStatusId>");
			// The result block is all or nothing. With no current result, none of the four result
			// elements is written. With one, its result string is escaped, and its id, timestamp
			// and entity id are appended as they are.
			if (dto.getCurrentActionItemResult() != null) {
				builder.append("<actionItemResultId>");
				builder.append(dto.getCurrentActionItemResult().getActionItemResultId());
				builder.append("</actionItemResultId>");
				builder.append("<actionItemResultDate>");
				builder.append(dto.getCurrentActionItemResult().getTimestamp());
				builder.append("</actionItemResultDate>");
				builder.append("<actionItemResultEntityId>");
				builder.append(dto.getCurrentActionItemResult().getEntityId());
				builder.append("</actionItemResultEntityId>");
				builder.append("<actionItemResultString>");
				builder.append(XmlRequestUtil.xmlEncodeString(dto.getCurrentActionItemResult().getActionItemResultString()));
				builder.append("</actionItemResultString>");
			}
		}
		return builder.toString();
	}

	/**
	 * Writes the planogram audit header as elements, then one auditCell element per cell. A null
	 * dto gives an empty string.
	 */
	public static String getSyncPlanogramAuditXml(PlanogramAuditDTO dto) {
		StringBuilder builder = new StringBuilder();
		if (dto != null) {
			builder.append("<planogramId>");
			builder.append(dto.getPlanogramId());
			builder.append("</planogramId>");
			builder.append("<planogramAuditId>");
			builder.append(dto.getPlanogramAuditId());
			builder.append("</planogramAuditId>");
			builder.append("<auditDate>");
			builder.append(dto.getCreatedDate());
			builder.append("</auditDate>");
			builder.append("<auditBy>");
			builder.append(dto.getCreatedBy());
			builder.append("</auditBy>");
			builder.append("<storeId>");
			builder.append(dto.getStoreId());
			builder.append("</storeId>");
			if (dto.getPlanogramAuditCellList() != null) {
				// A null or empty cell list writes no cells. Each cell carries its values as
				// attributes, and none of them goes through xmlEncodeString. The element is closed
				// with an explicit end tag and has no body.
				for (PlanogramAuditCellDTO auditCellDTO : dto.getPlanogramAuditCellList()) {
					builder.append("<auditCell ");
					builder.append(" auditCellId=\"");
					builder.append(auditCellDTO.getPlanogramAuditCellId());
					builder.append("\"");
					builder.append(" cellId=\"");
					builder.append(auditCellDTO.getPlanogramCellId());
					builder.append("\"");
					builder.append(" qty=\"");
					builder.append(auditCellDTO.getQty());
					builder.append("\"");
					builder.append(" columnId=\"");
					builder.append(auditCellDTO.getColumnId());
					builder.append("\"");
					builder.append(" rowId=\"");
					builder.append(auditCellDTO.getRowId());
					builder.append("\"");
					builder.append(" rowSpan=\"");
					builder.append(auditCellDTO.getRowSpan());
					builder.append("\"");
					builder.append(" colSpan=\"");
					builder.append(auditCellDTO.getColSpan());
					builder.append("\"");
					builder.append(" cellTypeId=\"");
					builder.append(auditCellDTO.getPlanogramCellTypeId());
					builder.append("\"");
					builder.append(" productTypeId=\"");
					builder.append(auditCellDTO.getPlanogramProductTypeId());
					builder.append("\"");
					builder.append(" productId=\"");
					builder.append(auditCellDTO.getProductId());
					builder.append("\" ");
					builder.append(" >");
					builder.append("</auditCell>");

				}
			}

		}
		return builder.toString();
	}

	/**
	 * Builds the whole payment fragment in one concatenated expression, so dto must not be null.
	 * Only the check number and bank name are escaped, and a null for either gives an empty
	 * element.
	 */
	public static String getSyncPaymentXml(PaymentDTO dto) {

		String xmlRequest = "<salesOrderId>" + dto.getSalesOrderId() + "</salesOrderId>" + "<invoiceId>" + dto.getInvoiceId() + "</invoiceId>" + "<workOrderId>"
					+ dto.getWorkOrderId() + "</workOrderId>" + "<customerId>" + dto.getCustomerId() + "</customerId>" + "<paymentId>" + dto.getPaymentId()
					+ "</paymentId>" + "<paymentTypeId>" + dto.getPaymentTypeId() + "</paymentTypeId>"

					+ "<paidAmount>" + dto.getAmount() + "</paidAmount>" + "<checkNumber>" + XmlRequestUtil.xmlEncodeString(dto.getCheckNumber()) + "</checkNumber>"
					+ "<bankName>" + XmlRequestUtil.xmlEncodeString(dto.getBankName()) + "</bankName>"

		;

		return xmlRequest;
	}

	/**
	 * Writes the invoice header, then an itemList wrapper, then payments, then discounts, in that
	 * order. dto must not be null.
	 */
	public static String getSyncInvoiceXml(InvoiceDTO dto) {
		StringBuffer requestXml = new StringBuffer();
		// ids outside this range are sent as 0
		if (dto.getInvoiceId() >= 0 && dto.getInvoiceId() < 9223372034707292160L) {
			requestXml.append("<invoiceId>").append(dto.getInvoiceId()).append("</invoiceId>");
		} else {
			requestXml.append("<invoiceId>").append(0).append("</invoiceId>");
		}
		// Of the header values, only the terms and comments are escaped; ids, dates and tax values
		// are appended as they are.
		requestXml.append("<workOrderId>").append(dto.getWorkOrderId()).append("</workOrderId>")
				.append("<invoiceDate>").append(dto.getInvoiceDate()).append("</invoiceDate>")
				.append("<dueDate>").append(dto.getDueDate()).append("</dueDate>")
				.append("<terms>").append(XmlRequestUtil.xmlEncodeString(dto.getTerms())).append("</terms>")
				.append("<comments>").append(XmlRequestUtil.xmlEncodeString(dto.getComments())).append("</comments>")
				.append("<statusId>").append(dto.getStatusId()).append("</statusId>")
				.append("<salesTaxId>").append(dto.getSalesTaxId()).append("</salesTaxId>")
				.append("<salesTaxRate>").append(dto.getSalesTaxRate()).append("</salesTaxRate>").append("<itemList>");
		// Items are read by index from the Vector, and each becomes a self-closing item element. A
		// null list still leaves an empty itemList element, because the opening and closing tags
		// are written outside the null check.
		Vector<InvoiceItemDTO> itemList = dto.getInvoiceItemList();
		if (itemList != null) {
			for (int i = 0; i < itemList.size(); i++) {
				InvoiceItemDTO itemDto = itemList.elementAt(i);
				// convertToAsset is sent as Y or N. The description, part number, manufacturer and
				// serial numbers are escaped, and every other attribute is appended as it is.
				requestXml.append("<item type=\"").append(itemDto.getInvoiceItemTypeId()).append("\" ")
						.append(" invoiceItemId=\"").append(itemDto.getInvoiceItemId()).append("\" ")
						.append(" productId=\"").append(itemDto.getProductId()).append("\" ")
						.append(" serviceTypeId=\"").append(itemDto.getServiceTypeId()).append("\" ")
						.append(" price=\"").append(itemDto.getPrice()).append("\" ")
						.append(" cost=\"").append(itemDto.getCost()).append("\" ")
						.append(" tax=\"").append(itemDto.getTax()).append("\" ")
						.append(" rebate=\"").append(itemDto.getRebate()).append("\" ")
						.append(" rpercent=\"").append(itemDto.getRebatePercent()).append("\" ")
						.append(" desc=\"").append(XmlRequestUtil.xmlEncodeString(itemDto.getDesc())).append("\" ")
						.append(" partNumber=\"").append(XmlRequestUtil.xmlEncodeString(itemDto.getPartNumber())).append("\" ")
						.append(" manufacturer=\"").append(XmlRequestUtil.xmlEncodeString(itemDto.getManufacturer())).append("\" ")
						.append(" convertToAsset=\"").append((itemDto.isConvertToAsset() ? "Y" : "N")).append("\" ")
						.append(" serialNumbers=\"").append(XmlRequestUtil.xmlEncodeString(itemDto.getSerialNumbers())).append("\" ")
						.append(" removeFromLocalInventory=\"").append(itemDto.getRemovedFromLocalInventory()).append("\" ")
						.append(" qty=\"").append(itemDto.getQuantity()).append("\" ")
						.append("/>");
			}
		}
		requestXml.append("</itemList>");
		// Payments are written directly after itemList, without a wrapping list element.
		Vector<PaymentDTO> paymentList = dto.getPaymentList();
		if (paymentList != null) {
			for (int i = 0; i < paymentList.size(); i++) {
				PaymentDTO paymentDto = paymentList.get(i);
				// Only retainer payments whose id is zero or negative are written. Any other
				// payment type, and any payment with a positive id, is skipped. A null entry also
				// fails the instanceof test and is skipped.
				if (paymentDto != null && paymentDto instanceof RetainerPaymentDTO && paymentDto.getPaymentId() <= 0) {
					requestXml.append("<payment>");
					// Element i is read again, which gives the same object as paymentDto, now cast
					// so that the retainer fields can be reached.
					RetainerPaymentDTO payment = (RetainerPaymentDTO) paymentList.get(i);
					requestXml.append("<postDate>").append(payment.getDate()).append("</postDate>");
					requestXml.append("<paymentTypeId>").append(payment.getPaymentTypeId()).append("</paymentTypeId>");
					// retainerId and custId are written only when a retainer is attached;
					// otherwise both elements are left out.
					if (payment.getRetainer() != null) {
						requestXml.append("<retainerId>").append(payment.getRetainer().getRetainerId()).append("</retainerId>");
						requestXml.append("<custId>").append(payment.getRetainer().getCustomerId()).append("</custId>");
					}
					requestXml.append("<checkNum>").append(XmlRequestUtil.xmlEncodeString(payment.getCheckNumber())).append("</checkNum>");
					requestXml.append("<bankName>").append(XmlRequestUtil.xmlEncodeString(payment.getBankName())).append("</bankName>");
					requestXml.append("<invoiceId>").append(payment.getInvoiceId()).append("</invoiceId>");
					requestXml.append("<amount>").append(payment.getAmount()).append("</amount>");
					requestXml.append("<simplifyTokenId>").append(XmlRequestUtil.xmlEncodeString(payment.getSimplifyTokenId())).append("</simplifyTokenId>");
					requestXml.append("</payment>");
				}
			}
		}
		// Each discount is written as an element whose values are attributes, closed with an
		// explicit end tag. Only the discount name is escaped. A null list writes no discount
		// elements.
		Vector<InvoiceDiscountDTO> discountList = dto.getDiscountList();
		if (discountList != null) {
			for (int i = 0; i < discountList.size(); i++) {
				InvoiceDiscountDTO discountDto = discountList.get(i);
				requestXml.append("<discount id=\"").append(discountDto.getInvoiceDiscountId()).append("\" ");
				requestXml.append(" name=\"").append(XmlRequestUtil.xmlEncodeString(discountDto.getDiscountName())).append("\" ");
				requestXml.append(" discount=\"").append(discountDto.getDiscount()).append("\" ");
				requestXml.append(" type=\"").append(discountDto.getDiscountType()).append("\" ");
				requestXml.append(" >");
				requestXml.append("</discount>");
			}
		}
		return requestXml.toString();
	}

	/**
	 * Writes the store audit header as elements, then one auditItem per stock audit item. A null
	 * audit gives an empty string.
	 */
	public static String getSyncStoreAuditXml(StoreAuditDTO storeAuditDTO) {
		StringBuilder builder = new StringBuilder();
		if (storeAuditDTO != null) {
			builder.append("<storeAuditId>");
			builder.append(storeAuditDTO.getStoreAuditId());
			builder.append("</storeAuditId>");
			builder.append("<auditDate>");
			builder.append(storeAuditDTO.getAuditedDate());
			builder.append("</auditDate>");
			builder.append("<auditedBy>");
			builder.append(storeAuditDTO.getAuditedBy());
			builder.append("</auditedBy>");
			builder.append("<storeId>");
			builder.append(storeAuditDTO.getStoreId());
			builder.append("</storeId>");
			builder.append("<workOrderId>");
			builder.append(storeAuditDTO.getWorkOrderId());
			builder.append("</workOrderId>");
			builder.append("<customerId>");
			builder.append(storeAuditDTO.getCustomerId());
			builder.append("</customerId>");
			builder.append("<productCategoryId>");
			builder.append(storeAuditDTO.getProductCategoryId());
			builder.append("</productCategoryId>");
			builder.append("<filledFormId>");
			builder.append(storeAuditDTO.getFilledFormId());
			builder.append("</filledFormId>");
			if (storeAuditDTO.getAuditItemList() != null) {
				// A null item list writes no auditItem elements. outOfStock is sent as Y or N, and
				// the other item attributes are appended without escaping.
				for (StockAuditItemDTO auditItemDTO : storeAuditDTO.getAuditItemList()) {
					builder.append("<auditItem ");
					builder.append(" auditItemId=\"");
					builder.append(auditItemDTO.getStockAuditItemId());
					builder.append("\"");
					builder.append(" qty=\"");
					builder.append(auditItemDTO.getQty());
					builder.append("\"");
					builder.append(" price=\"");
					builder.append(auditItemDTO.getPrice());
					builder.append("\"");
					builder.append(" outOfStock=\"");
					builder.append(auditItemDTO.isOutOfStock() ? "Y" : "N");
					builder.append("\"");
					builder.append(" productId=\"");
					builder.append(auditItemDTO.getProductId());
					builder.append("\" ");
					builder.append(" >");
					builder.append("</auditItem>");

				}
			}

		}
		return builder.toString();
	}

	/**
	 * Writes the time-tracking transaction fields, then comma-separated user and job role lists.
	 * dto must not be null. Only the note is escaped, and overtime is sent as Y or N.
	 */
	public static String getSyncTimeTrackingXml(TimeTrackingTransactionDTO dto) {

		StringBuffer requestXml = new StringBuffer();
		requestXml.append("<entityId>").append(dto.getEntityId())
				.append("</entityId>").append("<entityTypeId>")
				.append(dto.getEntityTypeId()).append("</entityTypeId>")
				.append("<transactionType>")
				.append(dto.getTimeTransactionType())
				.append("</transactionType>").append("<customActivityTypeId>").append(dto.getCustomActivityTypeId()).append("</customActivityTypeId>").append("<startTime>")
				.append(dto.getStartTime())
				.append("</startTime>")
				.append("<stopTime>")
				.append(dto.getStopTime())
				.append("</stopTime>")
				.append("<transactionTime>")
				.append(dto.getTimeStamp())
				.append("</transactionTime>")
				.append("<timeTrackingId>").append(dto.getTimeTrackingId()).append("</timeTrackingId>")
				.append("<filledFormId>").append(dto.getFilledFormId()).append("</filledFormId>")
				.append("<note>").append(XmlRequestUtil.xmlEncodeString(dto.getNotes())).append("</note>")
				.append("<overtime>").append(dto.isOvertime() ? "Y" : "N").append("</overtime>");
		// Both lists are built in one pass over the user entries. Each entry's id goes into
		// userIds, and its color value, when non-empty, goes into jobRoleIds.
		StringBuilder userIds = new StringBuilder();
		StringBuilder jobRoleIds = new StringBuilder();
		if (dto.getUserIdList() != null) {
			for (int i = 0; i < dto.getUserIdList().size(); i++) {
				// Each entry is cast to IdNameDTO.
				IdNameDTO idNameDto = (IdNameDTO) dto.getUserIdList().get(i);
				userIds.append(idNameDto.getId());
				if (idNameDto.getColor() != null && !idNameDto.getColor().isEmpty()) {
					jobRoleIds.append(idNameDto.getColor());
				}
				// Separators are written only between entries, so the ids 1, 2 and 3 give "1,2,3"
				// with no trailing comma.
				if (i < dto.getUserIdList().size() - 1) {
					userIds.append(",");
					// A job role comma is added only once that list already holds text. Empty
					// colors before the first non-empty one therefore leave no slot, but later
					// empty colors do. For four users with colors "", "a", "", "c", the list
					// becomes "a,,c".
					if (!jobRoleIds.toString().isEmpty()) {
						jobRoleIds.append(",");
					}
				}
			}
		}
		// Both lists are escaped like free text. With a null or empty user list, both elements are
		// written empty.
		requestXml.append("<userIdList>")
				.append(XmlRequestUtil.xmlEncodeString(userIds.toString()))
				.append("</userIdList>")
				.append("<jobRoleIdList>")
				.append(XmlRequestUtil.xmlEncodeString(jobRoleIds.toString()))
				.append("</jobRoleIdList>");

		return requestXml.toString();
	}

	/**
	 * Writes an asset-tracking transaction in the same layout as getSyncTimeTrackingXml, but with
	 * a tracking type, no overtime flag and a single id list. dto must not be null, and only the
	 * note is escaped.
	 */
	public static String getSyncAssetTrackingXml(AssetTrackingTransactionDTO dto) {

		StringBuffer requestXml = new StringBuffer();
		requestXml.append("<entityId>").append(dto.getEntityId())
				.append("</entityId>").append("<entityTypeId>")
				.append(dto.getEntityTypeId()).append("</entityTypeId>")
				.append("<transactionType>")
				.append(dto.getAssetTransactionType())
				.append("</transactionType>").append("<trackingTypeId>").append(dto.getTrackingTypeId()).append("</trackingTypeId>").append("<startTime>")
				.append(dto.getStartTime())
				.append("</startTime>")
				.append("<stopTime>")
				.append(dto.getStopTime())
				.append("</stopTime>")
				.append("<transactionTime>")
				.append(dto.getTimeStamp())
				.append("</transactionTime>")
				.append("<assetTrackingId>").append(dto.getAssetTrackingId()).append("</assetTrackingId>")
				.append("<filledFormId>").append(dto.getFilledFormId()).append("</filledFormId>")
				.append("<note>").append(XmlRequestUtil.xmlEncodeString(dto.getNotes())).append("</note>");
		// Asset ids are joined with commas between entries, so the assets 4, 7 and 9 give "4,7,9".
		// A null list gives an empty assetIdList element.
		StringBuilder assetIds = new StringBuilder();
		if (dto.getAssetIdList() != null) {
			for (int i = 0; i < dto.getAssetIdList().size(); i++) {
				IdNameDTO idNameDto = (IdNameDTO) dto.getAssetIdList().get(i);
				assetIds.append(idNameDto.getId());

				if (i < dto.getAssetIdList().size() - 1) {
					assetIds.append(",");

				}
			}
		}
		requestXml.append("<assetIdList>")
				.append(XmlRequestUtil.xmlEncodeString(assetIds.toString()))
				.append("</assetIdList>");

		return requestXml.toString();
	}

	/**
	 * Writes the delivered quantity and status for one delivery item. A null dto gives an empty
	 * string, and only the delivered serial numbers are escaped.
	 */
	public static String getSyncDeliveryItemXml(DeliveryItemDTO pdeliveryItemDTO) {
		StringBuilder builder = new StringBuilder();
		if (pdeliveryItemDTO != null) {
			builder.append("<woId>");
			builder.append(pdeliveryItemDTO.getWorkOrderId());
			builder.append("</woId>");
			builder.append("<deliveryItemId>");
			builder.append(pdeliveryItemDTO.getDeliveryItemId());
			builder.append("</deliveryItemId>");
			builder.append("<qtyDelivered>");
			builder.append(pdeliveryItemDTO.getQuantityDelivered());
			builder.append("</qtyDelivered>");
			builder.append("<snDelivered>");
			builder.append(XmlRequestUtil.xmlEncodeString(pdeliveryItemDTO.getSerialNumbersDelivered()));
			builder.append("</snDelivered>");
			builder.append("<statusId>");
			builder.append(pdeliveryItemDTO.getStatusId());
			builder.append("</statusId>");
		}
		return builder.toString();
	}

	/**
	 * Wraps the getSyncSignatureXml fragment in a signature root element. A null dto gives a
	 * signature element with no children.
	 */
	public static String getCompleteSyncSignatureXml(SignatureDTO pSignatureDTO) {

		StringBuilder builder = new StringBuilder();
		builder.append("<signature>");
		builder.append(getSyncSignatureXml(pSignatureDTO));
		builder.append("</signature>");
		return builder.toString();

	}

	/**
	 * A null dto gives an empty string. Of the signature fields, only the property name is
	 * escaped. Content is appended as it is, after all the ids.
	 */
	public static String getSyncSignatureXml(SignatureDTO pSignatureDTO) {

		StringBuilder builder = new StringBuilder();
		if (pSignatureDTO != null) {
			builder.append("<syncRefId>");
			builder.append(pSignatureDTO.getUniqueId());
			builder.append("</syncRefId>");

			builder.append("<formId>");
			builder.append(pSignatureDTO.getFormId());
			builder.append("</formId>");

			builder.append("<property>");
			builder.append(XmlRequestUtil.xmlEncodeString(pSignatureDTO.getPropertyName()));
			builder.append("</property>");

			builder.append("<formFieldId>");
			builder.append(pSignatureDTO.getFormFieldId());
			builder.append("</formFieldId>");

			builder.append("<invoiceId>");
			builder.append(pSignatureDTO.getInvoiceId());
			builder.append("</invoiceId>");

			builder.append("<entityId>");
			builder.append(pSignatureDTO.getEntityId());
			builder.append("</entityId>");

			builder.append("<entityTypeId>");
			builder.append(pSignatureDTO.getEntityTypeId());
			builder.append("</entityTypeId>");

			builder.append("<content>");
			builder.append(pSignatureDTO.getContent());
			builder.append("</content>");

		}

		return builder.toString();
	}

	/**
	 * Writes the fields that every entity request starts with; dto must not be null. The
	 * created-by and name values are escaped, while the ids and the created date are appended as
	 * they are.
	 */
	public static String buildEntityCommonRequest(EntityDTO dto) {
		StringBuilder requestXml = new StringBuilder();
		requestXml.append("<entityTypeId>").append(dto.getDiEntityTypeId()).append("</entityTypeId>")
				.append("<entityId>").append(dto.getDiEntityId()).append("</entityId>")
				.append("<cStatusId>").append(dto.getCustomStatusId()).append("</cStatusId>").append("<categoryId>").append(dto.getCategoryId()).append("</categoryId>")
				.append("<createdDate>").append(dto.getCreatedDate()).append("</createdDate>")
				.append("<createdBy>").append(XmlRequestUtil.xmlEncodeString(dto.getCreatedBy())).append("</createdBy>")
				.append("<name>").append(XmlRequestUtil.xmlEncodeString(dto.getName())).append("</name>");

		// Custom fields use the same DefaultFilledForm layout as the customer builder: ids, then
		// one field element per updated name/value pair. When there are no custom fields, nothing
		// more is written.
		if (dto.getCustomFields() != null) {
			FilledFormDTO filledFormDto = dto.getCustomFields();
			requestXml.append("<DefaultFilledForm>");
			requestXml.append("<filledFormId>");
			requestXml.append(filledFormDto.getFilledFormId());
			requestXml.append("</filledFormId>");
			requestXml.append("<formHolderTypeId>");
			requestXml.append(filledFormDto.getFormHolderType());
			requestXml.append("</formHolderTypeId>");
			requestXml.append("<formId>");
			requestXml.append(filledFormDto.getFormId());
			requestXml.append("</formId>");
			if (filledFormDto.getUpdatedFieldList() != null) {
				for (int j = 0; j < filledFormDto.getUpdatedFieldList().size(); j++) {
					NameValueDTO nameValueDto = (NameValueDTO) filledFormDto.getUpdatedFieldList().elementAt(j);
					requestXml.append("<field name=\"");
					requestXml.append(XmlRequestUtil.xmlEncodeString(nameValueDto.getName()));
					requestXml.append("\" value=\"");
					requestXml.append(XmlRequestUtil.xmlEncodeString(nameValueDto.getValue()));
					requestXml.append("\"/>");
				}
			}
			requestXml.append("</DefaultFilledForm>");
		}

		return requestXml.toString();

	}

	/**
	 * Writes the estimate-specific part. buildEntityRequest writes this after the common part, so
	 * it does not repeat the entity id or name.
	 */
	public static String buildEstimateRequest(EstimateDTO dto) {

		StringBuilder requestXml = new StringBuilder();

		AddressDTO add = dto.getAddress();
		CustomerDTO customer = dto.getCustomer();

		requestXml.append("<dueDate>").append(dto.getDueDate()).append("</dueDate>");
		// customerId is written only when a customer is set. dto itself must not be null.
		if (customer != null) {
			requestXml.append("<customerId>").append(customer.getCustomerId()).append("</customerId>");
		}
		requestXml.append("<workOrderId>").append(dto.getWorkOrderId()).append("</workOrderId>");
		requestXml.append("<templateId>").append(dto.getTemplateId()).append("</templateId>");
		// This element is written only when checkout is true, so it always holds Y. A false
		// checkout leaves the element out instead of sending N.
		if (dto.isCheckout()) {
			requestXml.append("<checkoutFlag>").append(dto.isCheckout() ? "Y" : "N").append("</checkoutFlag>");
		}

		// The three deposit elements are written together only when a deposit is required, so
		// depositRequired always holds Y when it appears.
		if (dto.isDepositRequired()) {
			requestXml.append("<depositRequired>").append(dto.isDepositRequired() ? "Y" : "N").append("</depositRequired>")
					.append("<depositType>").append(dto.getDepositType()).append("</depositType>")
					.append("<depositAmount>").append(dto.getDepositAmount()).append("</depositAmount>");
		}
		// Terms are written only when non-null and non-empty. An empty string is treated the same
		// as null here, unlike the always-written text elements elsewhere.
		if (dto.getTermsAndConditions() != null && !dto.getTermsAndConditions().isEmpty()) {
			requestXml.append("<terms>").append(XmlRequestUtil.xmlEncodeString(dto.getTermsAndConditions())).append("</terms>");
		}

		// An address with a positive id, for example 15, is sent as <loc id="15" /> with nothing
		// else. An id of 0 or less sends the full address and coordinates, with no id attribute.
		if (add != null) {

			requestXml.append("<loc");
			if (add.getAddressId() > 0) {
				requestXml.append(" id=\"").append(add.getAddressId()).append("\" />");
			} else {
				requestXml.append(" add1=\"")
						.append(XmlRequestUtil.xmlEncodeString(add.getAddress1()))
						.append("\" ")
						.append(" add2=\"").append(XmlRequestUtil.xmlEncodeString(add.getAddress2())).append("\" ")
						.append(" city=\"").append(XmlRequestUtil.xmlEncodeString(add.getCity())).append("\" ")
						.append(" st=\"").append(XmlRequestUtil.xmlEncodeString(add.getState())).append("\" ")
						.append(" zip=\"").append(XmlRequestUtil.xmlEncodeString(add.getZipCode()))
						.append("\" ")
						.append(" cnId=\"").append(add.getCountryId()).append("\" ")
						.append(" nm=\"").append(XmlRequestUtil.xmlEncodeString(add.getName()))
						.append("\" ")
						.append(" lt=\"").append("" + add.getLatitude()).append("\" ")
						.append(" ln=\"").append("" + add.getLongitude()).append("\" />");
			}
		}
		ContactDTO contactDTO = dto.getContact();
		// The contact follows the same rule as the address: a positive id sends the id alone, and
		// otherwise the phone, names, email and alternate phone are sent escaped.
		if (contactDTO != null) {
			requestXml.append("<contact");
			if (contactDTO.getContactId() > 0) {
				requestXml.append(" id=\"").append(contactDTO.getContactId()).append("\" />");
			} else {
				requestXml.append(" phone=\"")
						.append(XmlRequestUtil.xmlEncodeString(contactDTO.getPhoneNumber()))
						.append("\" ")
						.append(" fname=\"").append(XmlRequestUtil.xmlEncodeString(contactDTO.getFirstName())).append("\" ")
						.append(" lname=\"").append(XmlRequestUtil.xmlEncodeString(contactDTO.getLastName())).append("\" ")
						.append(" email=\"").append(XmlRequestUtil.xmlEncodeString(contactDTO.getEmail())).append("\" ")
						.append(" altPhone=\"").append(XmlRequestUtil.xmlEncodeString(contactDTO.getAltPhoneNumber()))
						.append("\" />");
			}
		}
		// the item list is sent only for non-positive ids or ids above this bound
		if (dto.getEstimateId() <= 0 || dto.getEstimateId() > 9223372034707292160L) {
			// For example, an estimate id of 0 writes the itemList, while an id of 35 writes no
			// item list at all.
			requestXml.append("<itemList>");
			List<InvoiceItemDTO> itemList = dto.getInvoiceItemList();
			if (itemList != null) {
				for (int i = 0; i < itemList.size(); i++) {
					InvoiceItemDTO itemDto = itemList.get(i);
					// Estimate items carry unit-of-measure, pricing, rebate and cost attributes,
					// but no item type or tax. The serial numbers, description (sent as comments),
					// unit name, part number and manufacturer are escaped.
					requestXml.append("<item ")
							.append(" productId=\"").append((itemDto.getProductId())).append("\" ")
							.append(" serialNumbers=\"").append(XmlRequestUtil.xmlEncodeString(itemDto.getSerialNumbers())).append("\" ")
							.append(" comments=\"").append(XmlRequestUtil.xmlEncodeString(itemDto.getDesc())).append("\" ")
							.append(" invoiceItemId=\"").append(itemDto.getInvoiceItemId()).append("\" ").append(" umQty=\"")
							.append(itemDto.getUmQty()).append("\" ")
							.append(" multiplier=\"").append(itemDto.getMultiplier()).append("\" ")
							.append(" umName=\"").append(XmlRequestUtil.xmlEncodeString(itemDto.getUnitOfMeasure())).append("\" ")
							.append(" umId=\"").append(itemDto.getUmId()).append("\" ")

							.append(" price=\"").append(itemDto.getPrice()).append("\" ")
							.append(" rebate=\"").append(itemDto.getRebate()).append("\" ")
							.append(" rebatePercent=\"").append(itemDto.getRebatePercent()).append("\" ")
							.append(" cost=\"").append(itemDto.getCost()).append("\" ")
							.append(" partNumber=\"").append(XmlRequestUtil.xmlEncodeString(itemDto.getPartNumber())).append("\" ")
							.append(" manufacturer=\"").append(XmlRequestUtil.xmlEncodeString(itemDto.getManufacturer())).append("\" ")
							.append(" qty=\"").append(itemDto.getQuantity()).append("\" ")
							.append("/>");
				}
			}
			requestXml.append("</itemList>");
		}

		return requestXml.toString();
	}

	/**
	 * Builds the prospect part in one expression; dto must not be null. Text fields are escaped,
	 * and expectedCloseDate is converted with String.valueOf. Changing any tag name, cateagoryId
	 * included, changes the XML the receiver gets. The prospect id repeats the entity id that the
	 * common part already wrote.
	 */
	public static String buildProspectRequest(ProspectDTO dto) {
		return "<firstName>" + XmlRequestUtil.xmlEncodeString(dto.getFirstName()) + "</firstName>"
				+ "<lastName>" + XmlRequestUtil.xmlEncodeString(dto.getLastName()) + "</lastName>"
				+ "<companyName>" + XmlRequestUtil.xmlEncodeString(dto.getName()) + "</companyName>"
				+ "<phoneNumber>" + XmlRequestUtil.xmlEncodeString(dto.getPhone()) + "</phoneNumber>"
				+ "<email>" + XmlRequestUtil.xmlEncodeString(dto.getEmail()) + "</email>"
				+ "<expectedCloseDate>" + String.valueOf(dto.getExpectedCloseDate()) + "</expectedCloseDate>"
				+ "<countryId>" + dto.getCountryId() + "</countryId>"
				+ "<assignedTo>" + dto.getAssignedTo() + "</assignedTo>"
				+ "<statusId>" + dto.getCustomStatusId() + "</statusId>"
				+ "<cateagoryId>" + dto.getCategoryId() + "</cateagoryId>"
				+ "<percentage>" + dto.getPercentage() + "</percentage>"
				+ "<priorityId>" + dto.getPriority() + "</priorityId>"
				+ "<prospectId>" + dto.getDiEntityId() + "</prospectId>";

	}

	/**
	 * Writes the purchase-request part. The ship type ids and actionItemId are always written. The
	 * project, crew and related work order ids are written only when positive, so an id of 0
	 * leaves its element out.
	 */
	public static String buildPurchaseRequestRequest(PurchaseRequestDTO dto) {
		StringBuilder requestXml = new StringBuilder();
		requestXml.append("<neededByDate>").append(dto.getNeededByDate()).append("</neededByDate>");

		requestXml.append("<shipTypeId>").append(dto.getShipTypeId()).append("</shipTypeId>");
		requestXml.append("<shipTypeRefId>").append(dto.getShipTypeRefId()).append("</shipTypeRefId>");

		if (dto.getProjectId() > 0) {
			requestXml.append("<projectId>").append(dto.getProjectId()).append("</projectId>");
		}
		if (dto.getProjectCrewId() > 0) {
			requestXml.append("<projectCrewId>").append(dto.getProjectCrewId()).append("</projectCrewId>");
		}
		if (dto.getRelatedWorkOrderId() > 0) {
			requestXml.append("<relatedWorkOrderId>").append(dto.getRelatedWorkOrderId()).append("</relatedWorkOrderId>");
		}

		// The flag is written only when isCreatePurchaseRequest is false, and then it holds "No".
		// When the flag is true, the element is absent.
		if (!dto.isCreatePurchaseRequest()) {
			requestXml.append("<createPurchaseRequestFlag>").append("No").append("</createPurchaseRequestFlag>");
		}
		requestXml.append("<actionItemId>").append(dto.getActionItemId()).append("</actionItemId>");
		AddressDTO add = dto.getAddress();

		// Same address rule as in the estimate builder: a positive id sends only the id, and
		// otherwise the full address is sent.
		if (add != null) {
			requestXml.append("<loc");
			if (add.getAddressId() > 0) {
				requestXml.append(" id=\"").append(add.getAddressId()).append("\" />");
			} else {
				requestXml.append(" add1=\"")
						.append(XmlRequestUtil.xmlEncodeString(add.getAddress1()))
						.append("\" ")
						.append(" add2=\"").append(XmlRequestUtil.xmlEncodeString(add.getAddress2())).append("\" ")
						.append(" city=\"").append(XmlRequestUtil.xmlEncodeString(add.getCity())).append("\" ")
						.append(" st=\"").append(XmlRequestUtil.xmlEncodeString(add.getState())).append("\" ")
						.append(" zip=\"").append(XmlRequestUtil.xmlEncodeString(add.getZipCode()))
						.append("\" ")
						.append(" cnId=\"").append(add.getCountryId()).append("\" ")
						.append(" nm=\"").append(XmlRequestUtil.xmlEncodeString(add.getName()))
						.append("\" ")
						.append(" lt=\"").append("" + add.getLatitude()).append("\" ")
						.append(" ln=\"").append("" + add.getLongitude()).append("\" />");
			}
		}

		// the item list is sent only for non-positive ids or ids above this bound
		if (dto.getPurchaseOrderId() <= 0 || dto.getPurchaseOrderId() > 9223372034707292160L) {
			requestXml.append("<itemList>");
			List<InvoiceItemDTO> itemList = dto.getInvoiceItemList();
			if (itemList != null) {
				for (int i = 0; i < itemList.size(); i++) {
					InvoiceItemDTO itemDto = itemList.get(i);
					// Purchase request items carry the unit-of-measure attributes and an
					// addToInvoice Y/N flag, but no price, rebate, cost, part number or
					// manufacturer.
					requestXml.append("<item ")
							.append(" productId=\"").append((itemDto.getProductId())).append("\" ")
							.append(" serialNumbers=\"").append(XmlRequestUtil.xmlEncodeString(itemDto.getSerialNumbers())).append("\" ")
							.append(" comments=\"").append(XmlRequestUtil.xmlEncodeString(itemDto.getDesc())).append("\" ")
							.append(" invoiceItemId=\"").append(itemDto.getInvoiceItemId()).append("\" ").append(" umQty=\"")
							.append(itemDto.getUmQty()).append("\" ")
							.append(" multiplier=\"").append(itemDto.getMultiplier()).append("\" ")
							.append(" umName=\"").append(XmlRequestUtil.xmlEncodeString(itemDto.getUnitOfMeasure())).append("\" ")
							.append(" umId=\"").append(itemDto.getUmId()).append("\" ").append(" addToInvoice=\"")
							.append(itemDto.isAddToInvoice() ? "Y" : "N").append("\" ").append(" qty=\"").append(itemDto.getQuantity()).append("\" ")
							.append("/>");
				}
			}
			requestXml.append("</itemList>");
		}

		return requestXml.toString();
	}

	/**
	 * Writes the purchase-order part. The optional ids are written only when positive. Unlike the
	 * purchase request part, it adds the vendor and has no create flag or action item id.
	 */
	public static String buildPurchaseOrderRequest(PurchaseOrderDTO dto) {
		StringBuilder requestXml = new StringBuilder();
		requestXml.append("<neededByDate>").append(dto.getNeededByDate()).append("</neededByDate>");

		requestXml.append("<shipTypeId>").append(dto.getShipTypeId()).append("</shipTypeId>");
		requestXml.append("<shipTypeRefId>").append(dto.getShipTypeRefId()).append("</shipTypeRefId>");

		if (dto.getProjectId() > 0) {
			requestXml.append("<projectId>").append(dto.getProjectId()).append("</projectId>");
		}
		if (dto.getProjectCrewId() > 0) {
			requestXml.append("<projectCrewId>").append(dto.getProjectCrewId()).append("</projectCrewId>");
		}
		if (dto.getRelatedWorkOrderId() > 0) {
			requestXml.append("<relatedWorkOrderId>").append(dto.getRelatedWorkOrderId()).append("</relatedWorkOrderId>");
		}
		if (dto.getVendorId() > 0) {
			requestXml.append("<vendorId>").append(dto.getVendorId()).append("</vendorId>");
		}
		// The vendor name is written whenever it is non-null, including when it is empty, in which
		// case an empty element is sent.
		if (dto.getVendorName() != null) {
			requestXml.append("<vendorName>").append(XmlRequestUtil.xmlEncodeString(dto.getVendorName())).append("</vendorName>");
		}

		AddressDTO add = dto.getAddress();

		if (add != null) {
			requestXml.append("<loc");
			if (add.getAddressId() > 0) {
				requestXml.append(" id=\"").append(add.getAddressId()).append("\" />");
			} else {
				requestXml.append(" add1=\"")
						.append(XmlRequestUtil.xmlEncodeString(add.getAddress1()))
						.append("\" ")
						.append(" add2=\"").append(XmlRequestUtil.xmlEncodeString(add.getAddress2())).append("\" ")
						.append(" city=\"").append(XmlRequestUtil.xmlEncodeString(add.getCity())).append("\" ")
						.append(" st=\"").append(XmlRequestUtil.xmlEncodeString(add.getState())).append("\" ")
						.append(" zip=\"").append(XmlRequestUtil.xmlEncodeString(add.getZipCode()))
						.append("\" ")
						.append(" cnId=\"").append(add.getCountryId()).append("\" ")
						.append(" nm=\"").append(XmlRequestUtil.xmlEncodeString(add.getName()))
						.append("\" ")
						.append(" lt=\"").append("" + add.getLatitude()).append("\" ")
						.append(" ln=\"").append("" + add.getLongitude()).append("\" />");
			}
		}

		// the item list is sent only for non-positive ids or ids above this bound
		if (dto.getPurchaseOrderId() <= 0 || dto.getPurchaseOrderId() > 9223372034707292160L) {
			requestXml.append("<itemList>");
			List<InvoiceItemDTO> itemList = dto.getInvoiceItemList();
			if (itemList != null) {
				for (int i = 0; i < itemList.size(); i++) {
					InvoiceItemDTO itemDto = itemList.get(i);
					// Purchase order items combine the addToInvoice flag of the purchase request
					// items with the price, rebate, cost, part number and manufacturer attributes
					// of the estimate items.
					requestXml.append("<item ")
							.append(" productId=\"").append((itemDto.getProductId())).append("\" ")
							.append(" serialNumbers=\"").append(XmlRequestUtil.xmlEncodeString(itemDto.getSerialNumbers())).append("\" ")
							.append(" comments=\"").append(XmlRequestUtil.xmlEncodeString(itemDto.getDesc())).append("\" ")
							.append(" invoiceItemId=\"").append(itemDto.getInvoiceItemId()).append("\" ").append(" umQty=\"")
							.append(itemDto.getUmQty()).append("\" ")
							.append(" multiplier=\"").append(itemDto.getMultiplier()).append("\" ")
							.append(" umName=\"").append(XmlRequestUtil.xmlEncodeString(itemDto.getUnitOfMeasure())).append("\" ")
							.append(" umId=\"").append(itemDto.getUmId()).append("\" ").append(" addToInvoice=\"")
							.append(itemDto.isAddToInvoice() ? "Y" : "N").append("\" ")

							.append(" price=\"").append(itemDto.getPrice()).append("\" ")
							.append(" rebate=\"").append(itemDto.getRebate()).append("\" ")
							.append(" rebatePercent=\"").append(itemDto.getRebatePercent()).append("\" ")
							.append(" cost=\"").append(itemDto.getCost()).append("\" ")
							.append(" partNumber=\"").append(XmlRequestUtil.xmlEncodeString(itemDto.getPartNumber())).append("\" ")
							.append(" manufacturer=\"").append(XmlRequestUtil.xmlEncodeString(itemDto.getManufacturer())).append("\" ")
							.append(" qty=\"").append(itemDto.getQuantity()).append("\" ")
							.append("/>");
				}
			}
			requestXml.append("</itemList>");
		}

		return requestXml.toString();
	}

	/**
	 * Writes the common entity fields, then a part chosen by comparing the entity type id with the
	 * EntityType ids. dto must be an instance of the class that matches its type id, or the cast
	 * throws ClassCastException. Any other type id gets only the common part, and a null dto gives
	 * an empty string.
	 */
	public static String buildEntityRequest(EntityDTO dto) {

		StringBuffer requestXml = new StringBuffer();

		if (dto != null) {
			requestXml.append(buildEntityCommonRequest(dto));
			if (dto.getDiEntityTypeId() == EntityType.ESTIMATE.getId()) {
				requestXml.append(buildEstimateRequest((EstimateDTO) dto));

			} else if (dto.getDiEntityTypeId() == EntityType.PURCHASE_REQUEST.getId()) {

				requestXml.append(buildPurchaseRequestRequest((PurchaseRequestDTO) dto));
			} else if (dto.getDiEntityTypeId() == EntityType.PURCHASE_ORDER.getId()) {

				requestXml.append(buildPurchaseOrderRequest((PurchaseOrderDTO) dto));
			} else if (dto.getDiEntityTypeId() == EntityType.PROSPECT.getId()) {
				requestXml.append(buildProspectRequest((ProspectDTO) dto));
			}
		}
		return requestXml.toString();

	}

	/**
	 * Writes the search criteria as a flat list of elements; entity must not be null. Only the
	 * open search string and the two date strings are escaped, and a null for any of them gives an
	 * empty element.
	 */
	public static String buildEntitySearchCommonRequest(SearchEntityDTO entity) {

		return "<entityTypeId>" + entity.getEntityTypeId() + "</entityTypeId>"
				+ "<openSearchStr>" + XmlRequestUtil.xmlEncodeString(entity.getOpenSearchString()) + "</openSearchStr>"
				+ "<statusId>" + entity.getStatusId() + "</statusId>"
				+ "<categoryId>" + entity.getCategoryId() + "</categoryId>"
				+ "<timeType>" + entity.getTimeType() + "</timeType>"
				+ "<fromDate>" + XmlRequestUtil.xmlEncodeString(entity.getFromDate()) + "</fromDate>"
				+ "<toDate>" + XmlRequestUtil.xmlEncodeString(entity.getToDate()) + "</toDate>"
				+ "<assignedTo>" + entity.getAssignedTo() + "</assignedTo>"
				+ "<relatedEntityId>" + entity.getRelatedEntityId() + "</relatedEntityId>"
				+ "<relatedEntityTypeId>" + entity.getRelatedEntityTypeId() + "</relatedEntityTypeId>";
	}

	/**
	 * A null search object gives an empty string instead of throwing.
	 */
	public static String buildEntitySearchRequest(SearchEntityDTO entity) {

		StringBuffer requestXml = new StringBuffer();
		if (entity != null) {
			requestXml.append(buildEntitySearchCommonRequest(entity));
		}
		return requestXml.toString();
	}

	/**
	 * Maps null to the empty string and returns any other value unchanged. xmlEncodeString relies
	 * on this so that it never returns null.
	 */
	public static String getStringValue(String str) {
		if (str == null) {
			return "";
		}
		return str;
	}

}
