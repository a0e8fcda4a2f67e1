/*
 * Builds the XML body for adding a payment and turns the server's reply into a payment event. A
 * reply that is null or lacks a "payment" element goes through the same fallback as a failed
 * request, getResponseFromCacheOrReturnError. On a network error, that fallback queues the payment
 * as a SyncablePaymentItem. When the payment names an invoice, the fallback also attaches it to
 * the matching invoice of the cached work order and answers with a cached success event instead of
 * an error. Failures that are not network errors, or invoiceless payments, end in a plain error
 * event from getResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.InvoiceDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.billing.PaymentDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PaymentDetailsBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderBackendResponseEvent;
import com.ralmeto.device.common.event.ui.SyncErrorNotifyEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.sync.SyncablePaymentItem;

import java.util.Vector;

import org.kxml.kdom.Element;

public class AddPaymentRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String LOG_TAG = AddPaymentRequestResponseHandler.class.getName();

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer sb = new StringBuffer();
		PaymentDTO pdto = (PaymentDTO) dto;

		// All ten values are appended as sibling elements with no wrapper. Only the free-text
		// checkNumber and bankName pass through xmlEncodeString; ids and the amount go in as their
		// plain string form, and the amount is sent under the name paidAmount.
		sb.append("<salesOrderId>").append(pdto.getSalesOrderId()).append("</salesOrderId>").append("<invoiceId>").append(pdto.getInvoiceId()).append("</invoiceId>").append("<workOrderId>").append(pdto.getWorkOrderId()).append("</workOrderId>").append("<estimateId>").append(pdto.getEstimateId()).append("</estimateId>").append("<customerId>").append(pdto.getCustomerId()).append("</customerId>").append("<paymentId>").append(pdto.getPaymentId()).append("</paymentId>").append("<paymentTypeId>").append(pdto.getPaymentTypeId()).append("</paymentTypeId>").append("<paidAmount>").append(pdto.getAmount()).append("</paidAmount>").append("<checkNumber>").append(xmlEncodeString(pdto.getCheckNumber())).append("</checkNumber>").append("<bankName>").append(xmlEncodeString(pdto.getBankName())).append("</bankName>");

		// The endpoint is set on the request context while the body is built, so the context
		// carries both the URL and the returned body.
		requestContext.setUrl(getUrl("/api/device/payment/add.html"));

		return sb.toString();
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		if (childElement == null) {
			// Both bad-reply cases pass status 2 and code 16 into the fallback, so whether they
			// get queued offline depends on what isNetworkError returns for 16.
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");
		}

		if (!childElement.getName().equals("payment")) {
			return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"wo\"");
		}

		PaymentDTO payment = XmlParsingUtil.parsePayment(xmlProcessor, childElement);
		// A success event is built with status 1 and getType() (1629), carrying the payment parsed
		// from the reply rather than the one that was sent.
		PaymentDetailsBackendResponseEvent ev = new PaymentDetailsBackendResponseEvent(1);
		ev.setType(getType());
		ev.setPayment(payment);
		return ev;
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		// Failure events use SalesOrderBackendResponseEvent rather than the payment event class,
		// with the last flag false.
		return new SalesOrderBackendResponseEvent(status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		PaymentDetailsBackendResponseEvent response = null;
		// The offline path runs only when the request did not succeed and the error code counts as
		// a network error; any other failure drops to the plain error event at the end.
		if (status != 1 && isNetworkError(errorCode)) {
			PaymentDTO pdto = (PaymentDTO) dto;
			SyncablePaymentItem item = new SyncablePaymentItem();

			// The queued item's id is the server payment id when positive. Otherwise it is the
			// DTO's syncId, which is also stored as syncableItemId so the removal below finds an
			// earlier queued copy. For example, paymentId 0 and syncId 42 give item id 42 and
			// syncableItemId 42.
			if (pdto.getPaymentId() > 0) {
				item.setSyncableObjId(pdto.getPaymentId());
			} else {
				long syncId = pdto.getSyncId();
				Log.e("MobiDebug", "syncId in getResponseFromCacheOrReturnError()" + syncId);
				item.setSyncableObjId(syncId);

				pdto.setSyncableItemId(syncId);
			}

			item.setPaymentDTO(pdto);
			item.setFailedToSyncFlag(1);
			item.setSyncFailErrorMessage(errorMessage);
			item.setSyncFailErrorCode(errorCode);
			item.setFailedToUpdate(System.currentTimeMillis());
			item.setCreatedTime(System.currentTimeMillis());
			if (!isNetworkError(errorCode)) {
				SyncErrorNotifyEvent event = new SyncErrorNotifyEvent(item);
				Log.e("OFFLINE", " adding SyncErrorNotifyEvent in getResponseFromCacheOrReturnError ");
				mC.addUIEvent(event);
			}
			try {
				// Before queueing, any item already queued under this syncable id (looked up with
				// kind 16) is removed so a retried payment is not held twice; errors in the lookup
				// or removal are swallowed.
				if (pdto.getSyncableItemId() != 0) {
					try {
						SyncablePaymentItem spdto = (SyncablePaymentItem) mC.getMobiSyncService().getSyncableItem(pdto.getSyncableItemId(), 16);
						if (spdto != null) {
							mC.getMobiSyncService().removeSyncableItem(spdto);
						}
					} catch (Throwable e) {

					}

				}
				// 31: queue for a fresh attempt instead of marking the sync as failed
				if (errorCode != 31) {
					// Any code other than 31 leaves the item marked as failed with one attempt
					// counted.
					item.setAttemptCount(1);
					item.setFailedToUpdate(System.currentTimeMillis());
					item.setFailedToSyncFlag(1);
				} else {
					item.setAttemptCount(0);
					item.setFailedToUpdate(System.currentTimeMillis());
					item.setFailedToSyncFlag(0);
				}

				Log.e("OFFLINE", " adding form syncId in getResponseFromCacheOrReturnError " + pdto.getSyncId());
				mC.getMobiSyncService().addSyncableItem(item);

				// Only payments tied to an invoice get a cached success event. With invoiceId 0
				// the item is still queued, but response stays null and the caller receives the
				// error event.
				if (pdto.getInvoiceId() > 0) {
					if (pdto.getWorkOrderId() > 0) {
						// When the payment also names a work order, it is added to every invoice
						// in the cached work order whose id matches. The work order is then
						// written back so the cached view shows the payment.
						WorkOrderDTO wo = mC.getMobiCacheService().getWorkOrder(pdto.getWorkOrderId());
						if (wo != null) {
							Vector InvoiceVector = wo.getInvoiceList();
							if (InvoiceVector != null) {
								for (int i = 0; i < InvoiceVector.size(); i++) {
									InvoiceDTO invoiceDTO = (InvoiceDTO) InvoiceVector.get(i);
									if (invoiceDTO != null) {
										if (invoiceDTO.getInvoiceId() == pdto.getInvoiceId()) {
											invoiceDTO.addPayment(pdto);
										}
									}
								}
							}
							mC.getMobiCacheService().setWorkOrder(wo);
						}
					}
					// The cached success has status 1, is flagged both fromCache and fromSync, and
					// carries the request's own DTO.
					response = new PaymentDetailsBackendResponseEvent(1);
					response.setFromCache(true);
					response.setFromSync(true);
					response.setPayment(pdto);

				}

			} catch (Exception e) {
				// An exception anywhere in queueing or cache updates is only logged. Because
				// response is assigned last in the try block, the caller then gets the plain error
				// event.
				Log.e("MobiDebug", "Error in saving form offline ", e);
			}
		}
		if (response == null) {
			return getResponseEvent(status, errorCode, errorMessage);
		}

		return response;
	}

	@Override
	protected String getRequestElementName() {
		// The request element and the expected reply element are both named "payment".
		return "payment";
	}

	@Override
	public String getChildElementName() {
		return "payment";
	}

	@Override
	protected int getType() {
		return 1629;
	}
}
