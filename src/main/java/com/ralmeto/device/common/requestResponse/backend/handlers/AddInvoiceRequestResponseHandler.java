/*
 * Builds the XML body and URL for adding an invoice to a work order, and turns the server's
 * invoice element into an invoice response event. When a call fails with a network error, it
 * queues the invoice for later sync and writes it into the cached work order instead.
 * getResponseFromXml sends a missing or misnamed element to getResponseFromCacheOrReturnError.
 * That method falls back to getResponseEvent when the offline path is not taken or throws before
 * it builds its event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.InvoiceDTO;
import com.ralmeto.device.common.dto.InvoiceDiscountDTO;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.billing.PaymentDTO;
import com.ralmeto.device.common.dto.billing.RetainerPaymentDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InvoiceBackendResponseEvent;
import com.ralmeto.device.common.event.ui.SyncErrorNotifyEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.sync.SyncableInvoiceItem;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Handles InvoiceAdd backend api methods
 * 
 */
public class AddInvoiceRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = AddInvoiceRequestResponseHandler.class.getName();

	/**
	 * The body is written in a fixed order: invoice header elements, then one item element per
	 * invoice item, then unsent retainer payments, then discounts. Text values go through
	 * xmlEncodeString, while ids, dates and amounts are appended in their plain string form. The
	 * workOrderId argument, not any id on the DTO, fills both the workOrderId element and the URL
	 * path. The dto must be an InvoiceDTO or the cast throws ClassCastException.
	 */
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long workOrderId) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer requestBuffer = new StringBuffer();
		InvoiceDTO invoiceDTO = (InvoiceDTO) dto;

		requestBuffer.append("<invoiceId>");
		requestBuffer.append(invoiceDTO.getInvoiceId());
		requestBuffer.append("</invoiceId>");
		requestBuffer.append("<workOrderId>");
		requestBuffer.append(workOrderId);
		requestBuffer.append("</workOrderId>");
		requestBuffer.append("<customerId>");
		requestBuffer.append(invoiceDTO.getCustomerId());
		requestBuffer.append("</customerId>");
		requestBuffer.append("<invoiceDate>");
		requestBuffer.append(invoiceDTO.getInvoiceDate());
		requestBuffer.append("</invoiceDate>");
		requestBuffer.append("<dueDate>");
		requestBuffer.append(invoiceDTO.getDueDate());
		requestBuffer.append("</dueDate>");
		requestBuffer.append("<terms>");
		requestBuffer.append(xmlEncodeString(invoiceDTO.getTerms()));
		requestBuffer.append("</terms>");
		requestBuffer.append("<comments>");
		requestBuffer.append(xmlEncodeString(invoiceDTO.getComments()));
		requestBuffer.append("</comments>");
		requestBuffer.append("<statusId>");
		requestBuffer.append(invoiceDTO.getStatusId());
		requestBuffer.append("</statusId>");
		requestBuffer.append("<salesTaxId>");
		requestBuffer.append(invoiceDTO.getSalesTaxId());
		requestBuffer.append("</salesTaxId>");
		requestBuffer.append("<salesTaxRate>");
		requestBuffer.append(invoiceDTO.getSalesTaxRate());
		requestBuffer.append("</salesTaxRate>");

		// The itemList element is written even when the list is null or empty, so the body always
		// holds an itemList, possibly empty.
		requestBuffer.append("<itemList>");
		int i = 0;
		InvoiceItemDTO invoiceItemDTO;
		Vector invoiceItemList = invoiceDTO.getInvoiceItemList();
		if (invoiceItemList != null) {
			
			for (i = 0; i < invoiceItemList.size(); i++) {

				invoiceItemDTO = (InvoiceItemDTO) invoiceItemList.elementAt(i);

				// Each item is a single element with its fields as attributes. The description is
				// sent twice, as the desc attribute and as a description child element, and
				// convertToAsset becomes Y or N.
				requestBuffer.append("<item type=\"");
				requestBuffer.append(invoiceItemDTO.getInvoiceItemTypeId());
				requestBuffer.append("\" ");
				requestBuffer.append(" invoiceItemId=\"");
				requestBuffer.append(invoiceItemDTO.getInvoiceItemId());
				requestBuffer.append("\" ");
				requestBuffer.append(" productId=\"");
				requestBuffer.append(invoiceItemDTO.getProductId());
				requestBuffer.append("\" ");
				requestBuffer.append(" serviceTypeId=\"");
				requestBuffer.append(invoiceItemDTO.getServiceTypeId());
				requestBuffer.append("\" ");
				requestBuffer.append(" price=\"");
				requestBuffer.append(invoiceItemDTO.getPrice());
				requestBuffer.append("\" ");
				requestBuffer.append(" cost=\"");
				requestBuffer.append(invoiceItemDTO.getCost());
				requestBuffer.append("\" ");
				requestBuffer.append(" tax=\"");
				requestBuffer.append(invoiceItemDTO.getTax());
				requestBuffer.append("\" ");
				requestBuffer.append(" rebate=\"");
				requestBuffer.append(invoiceItemDTO.getRebate());
				requestBuffer.append("\" ");
				requestBuffer.append(" rpercent=\"");
				requestBuffer.append(invoiceItemDTO.getRebatePercent());
				requestBuffer.append("\" ");
				requestBuffer.append(" desc=\"");
				requestBuffer.append(xmlEncodeString((invoiceItemDTO.getDesc())));
				requestBuffer.append("\" ");
				requestBuffer.append(" partNumber=\"");
				requestBuffer.append(xmlEncodeString(invoiceItemDTO.getPartNumber()));
				requestBuffer.append("\" ");
				requestBuffer.append(" invStatus=\"");
				requestBuffer.append(invoiceItemDTO.getInventoryStatus());
				requestBuffer.append("\" ");
				requestBuffer.append(" invSourceType=\"");
				requestBuffer.append(invoiceItemDTO.getInventorySourceTypeId());
				requestBuffer.append("\" ");
				requestBuffer.append(" invSourceId=\"");
				requestBuffer.append(invoiceItemDTO.getInventorySourceId());
				requestBuffer.append("\" ");
				Log.e("MobiDebug", " 3 inventoryStatus is " + invoiceItemDTO.getInventoryStatus() + " inventorySourceId " + invoiceItemDTO.getInventorySourceId()
						+ " inventorySourceTypeId " + invoiceItemDTO.getInventorySourceTypeId());
				requestBuffer.append(" manufacturer=\"");
				requestBuffer.append(xmlEncodeString(invoiceItemDTO.getManufacturer()));
				requestBuffer.append("\" ");
				requestBuffer.append(" convertToAsset=\"");
				requestBuffer.append((invoiceItemDTO.isConvertToAsset() ? "Y" : "N"));
				requestBuffer.append("\" ");
				requestBuffer.append(" serialNumbers=\"");
				requestBuffer.append(xmlEncodeString(invoiceItemDTO.getSerialNumbers()));
				requestBuffer.append("\" ");
				requestBuffer.append(" removeFromLocalInventory=\"");
				requestBuffer.append((invoiceItemDTO.getRemovedFromLocalInventory()));
				requestBuffer.append("\" ");
				requestBuffer.append(" qty=\"");
				requestBuffer.append(invoiceItemDTO.getQuantity());
				requestBuffer.append("\" ");
				requestBuffer.append(">");
				requestBuffer.append("<description>");
				requestBuffer.append(xmlEncodeString(invoiceItemDTO.getDesc()));
				requestBuffer.append("</description>");
				requestBuffer.append("</item>");
			}
		}

		requestBuffer.append("</itemList>");

		// Null entries and payments that are not RetainerPaymentDTO are skipped, so other payment
		// kinds never appear in this request.
		Vector paymentList = invoiceDTO.getPaymentList();
		if (paymentList != null) {
			for (i = 0; i < paymentList.size(); i++) {
				PaymentDTO paymentDTO = (PaymentDTO) paymentList.get(i);
				if (null!=paymentDTO && paymentDTO instanceof RetainerPaymentDTO ){
					// only retainer payments not yet stored on the server are sent
					if (paymentDTO.getPaymentId() <= 0) {
						requestBuffer.append("<payment>");
						RetainerPaymentDTO retainerPaymentDTO = (RetainerPaymentDTO) paymentList.get(i);
						requestBuffer.append("<postDate>");
						requestBuffer.append(retainerPaymentDTO.getDate());
						requestBuffer.append("</postDate>");
						requestBuffer.append("<paymentTypeId>");
						requestBuffer.append(retainerPaymentDTO.getPaymentTypeId());
						requestBuffer.append("</paymentTypeId>");
						// retainerId and custId are omitted when the payment has no retainer;
						// every other payment element is always written.
						if (retainerPaymentDTO.getRetainer() != null) {
							requestBuffer.append("<retainerId>");
							requestBuffer.append(retainerPaymentDTO.getRetainer().getRetainerId());
							requestBuffer.append("</retainerId>");
							requestBuffer.append("<custId>");
							requestBuffer.append(retainerPaymentDTO.getRetainer().getCustomerId());
							requestBuffer.append("</custId>");
						}
						requestBuffer.append("<checkNum>");
						requestBuffer.append(xmlEncodeString(retainerPaymentDTO.getCheckNumber()));
						requestBuffer.append("</checkNum>");
						requestBuffer.append("<bankName>");
						requestBuffer.append(xmlEncodeString(retainerPaymentDTO.getBankName()));
						requestBuffer.append("</bankName>");
						requestBuffer.append("<invoiceId>");
						requestBuffer.append(retainerPaymentDTO.getInvoiceId());
						requestBuffer.append("</invoiceId>");
						requestBuffer.append("<amount>");
						requestBuffer.append(retainerPaymentDTO.getAmount());
						requestBuffer.append("</amount>");
						requestBuffer.append("<simplifyTokenId>");
						requestBuffer.append(xmlEncodeString(retainerPaymentDTO.getSimplifyTokenId()));
						requestBuffer.append("</simplifyTokenId>");
						requestBuffer.append("</payment>");
					}
				}
			}
		}

		// Each discount becomes an empty element carrying its id, name, amount and type as
		// attributes. A null list writes nothing here, unlike itemList.
		Vector discountList = invoiceDTO.getDiscountList();
		if (discountList != null) {
			for (i = 0; i < discountList.size(); i++) {
				InvoiceDiscountDTO invoiceDiscountDTO = (InvoiceDiscountDTO) discountList.get(i);
				requestBuffer.append("<discount id=\"");
				requestBuffer.append(invoiceDiscountDTO.getInvoiceDiscountId());
				requestBuffer.append("\" ");
				requestBuffer.append(" name=\"");
				requestBuffer.append(xmlEncodeString(invoiceDiscountDTO.getDiscountName()));
				requestBuffer.append("\" ");
				requestBuffer.append(" discount=\"");
				requestBuffer.append(invoiceDiscountDTO.getDiscount());
				requestBuffer.append("\" ");
				requestBuffer.append(" type=\"");
				requestBuffer.append(invoiceDiscountDTO.getDiscountType());
				requestBuffer.append("\" ");
				requestBuffer.append(" >");
				
				requestBuffer.append("</discount>");

			}
		}

		// The URL is set on the request context as a side effect, so the returned string holds
		// only the body; for example, workOrderId 42 gives the path
		// /api/device/workOrder/42/invoice/add.html passed through getUrl.
		requestContext.setUrl(getUrl("/api/device/workOrder/" + workOrderId + "/invoice/add.html"));

		return requestBuffer.toString();
	}

	/**
	 * Builds the plain result event used whenever no cached success can be returned; the last
	 * argument is always false here.
	 */
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new InvoiceBackendResponseEvent(status, errorCode, errorMessage, false);
	}

	/**
	 * A missing child element, or one not named invoice, is routed through the offline path with
	 * status 2 and error code 16. Otherwise the element is parsed by XmlParsingUtil and returned
	 * in a status 1 event.
	 */
	protected BackendResponseEvent getResponseFromXml(long workOrderId, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		InvoiceDTO invoiceDTO = new InvoiceDTO();

		if (childElement == null) {
			return getResponseFromCacheOrReturnError(workOrderId, dto, 2, 16, "childElement is null");
		}

		if (!childElement.getName().equals("invoice")) {
			return getResponseFromCacheOrReturnError(workOrderId, dto, 2, 16, "name is not \"invoice\"");
		}

		invoiceDTO = XmlParsingUtil.parseInvoice(xmlProcessor, childElement);

		InvoiceBackendResponseEvent invoiceBackendResponseEvent = new InvoiceBackendResponseEvent(1);
		invoiceBackendResponseEvent.setInvoice(invoiceDTO);

		return invoiceBackendResponseEvent;
	}

	protected int getType() {
		return 1163;
	}

	/**
	 * Matches the name that getResponseFromXml checks before parsing.
	 */
	public String getChildElementName() {
		return "invoice";
	}

	/**
	 * Only a non-success status whose error code counts as a network error takes the offline path;
	 * other failures go straight to getResponseEvent. On the offline path the invoice is stored as
	 * a SyncableInvoiceItem with the sync service and placed in the cached work order. It then
	 * returns a status 1 event marked as from cache and from sync, so callers see success.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long workOrderId, BaseDTO dto, int status, int errorCode, String errorMessage) {

		long syncId;
		InvoiceBackendResponseEvent invoiceBackendResponseEvent = null;
		if (status != 1 && isNetworkError(errorCode)) { 
			InvoiceDTO invoiceDTO = (InvoiceDTO) dto;
			SyncableInvoiceItem syncableInvoiceItem = new SyncableInvoiceItem();
			

			invoiceDTO.setWorkOrderId(workOrderId);
			// An invoice with a positive id keeps that id as the sync key. A new one adopts its
			// syncId as both invoice id and syncable item id, and gets a creation time; for
			// example, invoiceId 0 with syncId 77 ends with invoiceId 77, syncableItemId 77 and
			// key 77.
			if (invoiceDTO.getInvoiceId() > 0) {
				syncId = invoiceDTO.getInvoiceId();
			} else {
				syncId = invoiceDTO.getSyncId();
				Log.e("MobiDebug", "syncId in getResponseFromCacheOrReturnError()"+syncId);
				invoiceDTO.setInvoiceId(syncId);
				invoiceDTO.setSyncableItemId(syncId);
				invoiceDTO.setCreatedDate(System.currentTimeMillis());
			}

			syncableInvoiceItem.setSyncableObjId(syncId);
			syncableInvoiceItem.setInvoiceDTO(invoiceDTO);

			syncableInvoiceItem.setFailedToSyncFlag(1);
			syncableInvoiceItem.setSyncFailErrorMessage(errorMessage);
			syncableInvoiceItem.setSyncFailErrorCode(errorCode);
			syncableInvoiceItem.setFailedToUpdate(System.currentTimeMillis());
			syncableInvoiceItem.setCreatedTime(System.currentTimeMillis());

			if (!isNetworkError(errorCode)) {
				SyncErrorNotifyEvent syncErrorNotifyEvent = new SyncErrorNotifyEvent(syncableInvoiceItem);
				Log.e("OFFLINE", " adding SyncErrorNotifyEvent in getResponseFromCacheOrReturnError ");
				mC.addUIEvent(syncErrorNotifyEvent);
			}

			try {
				// Any earlier queued item of type 15 under the same syncable id is removed first,
				// so a repeated failure replaces the queue entry rather than adding another.
				// Failures in the lookup or removal are ignored.
				if (invoiceDTO.getSyncableItemId() != 0) {
					try {
						SyncableInvoiceItem foundSyncableInvoiceItem = (SyncableInvoiceItem) mC.getMobiSyncService().getSyncableItem(invoiceDTO.getSyncableItemId(),
								15);
						if (foundSyncableInvoiceItem != null) {
							mC.getMobiSyncService().removeSyncableItem(foundSyncableInvoiceItem);
						}
					} catch (Throwable t) {

					}

				}
				// Error code 31 queues the item with attempt count 0 and the failure flag cleared.
				// Every other network error counts as one failed attempt with the flag set, which
				// overrides the flag values set earlier.
				if (errorCode != 31) {
					syncableInvoiceItem.setAttemptCount(1);
					syncableInvoiceItem.setFailedToUpdate(System.currentTimeMillis());
					syncableInvoiceItem.setFailedToSyncFlag(1);
				} else {
					syncableInvoiceItem.setAttemptCount(0);
					syncableInvoiceItem.setFailedToUpdate(System.currentTimeMillis());
					syncableInvoiceItem.setFailedToSyncFlag(0);
				}
				Log.e("OFFLINE", " adding form syncId in getResponseFromCacheOrReturnError " + invoiceDTO.getSyncId());
				// Once added here, the queued item stays even if the cache update below throws; in
				// that case the error event is still returned.
				mC.getMobiSyncService().addSyncableItem(syncableInvoiceItem);

				invoiceDTO.setWorkOrderId(workOrderId);
				// This adds the invoice to the invoice list of the cached work order, replacing any
				// entry with the same invoice id. A work order missing from the cache throws here, and the error event is
				// returned.
				WorkOrderDTO foundWorkOrderDTO = mC.getMobiCacheService().getWorkOrder(workOrderId);
				Vector invoiceList = foundWorkOrderDTO.getInvoiceList();
				if (invoiceList == null) {
					invoiceList = new Vector();
				}
				// Walking backwards lets remove(j) run without skipping the element that shifts
				// into slot j.
				for (int j = invoiceList.size() - 1; j >= 0; j--) {
					if (invoiceList.get(j) instanceof InvoiceDTO && ((InvoiceDTO) invoiceList.get(j)).getInvoiceId() == invoiceDTO.getInvoiceId()) {
						invoiceList.remove(j);
					}
				}
				invoiceList.add(invoiceDTO);
				foundWorkOrderDTO.setInvoiceList(invoiceList);
				mC.getMobiCacheService().setWorkOrder(foundWorkOrderDTO);

				invoiceBackendResponseEvent = new InvoiceBackendResponseEvent(1);
				invoiceBackendResponseEvent.setFromCache(true);
				invoiceBackendResponseEvent.setFromSync(true);
				invoiceBackendResponseEvent.setInvoice(invoiceDTO);

			} catch (Exception e) {
				Log.e("MobiDebug", "Error in saving form offline ", e);
			}
		}
		// Still null when the offline path was not taken or threw before the event was built, so
		// the plain error event is used.
		if (invoiceBackendResponseEvent == null) {
			invoiceBackendResponseEvent = (InvoiceBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}
		return invoiceBackendResponseEvent;
	}

	protected String getRequestElementName() {
		return "Invoice";
	}
}
