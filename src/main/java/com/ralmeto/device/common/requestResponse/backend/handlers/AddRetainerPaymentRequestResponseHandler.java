/*
 * Builds the request that posts a retainer payment against a work order and, when the server
 * cannot be reached, queues the payment for later sync. buildSubRequest copies the work order id
 * argument into the DTO, writes the payment fields and forms the URL from that stored id. On a
 * network error, getResponseFromCacheOrReturnError wraps the payment in a SyncablePaymentItem,
 * replaces any earlier queued item and adds the new one to the sync service. For an invoiced
 * payment it also attaches the payment to the cached work order's invoice and answers from the
 * cache.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.InvoiceDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.billing.PaymentDTO;
import com.ralmeto.device.common.dto.billing.RetainerPaymentDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PaymentDetailsBackendResponseEvent;
import com.ralmeto.device.common.event.ui.SyncErrorNotifyEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.sync.SyncablePaymentItem;

import java.util.Vector;

public class AddRetainerPaymentRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = AddRetainerPaymentRequestResponseHandler.class.getName();

	@Override
	protected int getType() {
		return 1161;
	}

	@Override
	protected String getRequestElementName() {
		return "Payment";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long workOrderId) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer requestBody = new StringBuffer();		
		RetainerPaymentDTO retainerPayment = (RetainerPaymentDTO) dto;				
		// The id is stored on the DTO first because the URL below is built from the DTO's value,
		// not from the argument.
		retainerPayment.setWorkOrderId(workOrderId);
		
		requestBody.append("<postDate>");
		requestBody.append(retainerPayment.getDate());
		requestBody.append("</postDate>");
		
		requestBody.append("<paymentTypeId>");
		requestBody.append(retainerPayment.getPaymentTypeId());
		requestBody.append("</paymentTypeId>");
		
		// Retainer and customer ids are sent only when a retainer is attached; every other field
		// is always written.
		if(retainerPayment.getRetainer()!=null)
		{
			requestBody.append("<retainerId>");
			requestBody.append(retainerPayment.getRetainer().getRetainerId());
			requestBody.append("</retainerId>");
			
			requestBody.append("<custId>");
			requestBody.append(retainerPayment.getRetainer().getCustomerId());
			requestBody.append("</custId>");
		}
		requestBody.append("<checkNum>");
		// Check number, bank name and token are escaped as text; the date, ids and amount are
		// appended in their default string form.
		requestBody.append(xmlEncodeString(retainerPayment.getCheckNumber()));
		requestBody.append("</checkNum>");					
		
		requestBody.append("<bankName>");
		requestBody.append(xmlEncodeString(retainerPayment.getBankName()));
		requestBody.append("</bankName>");
		
		requestBody.append("<invoiceId>");
		requestBody.append(retainerPayment.getInvoiceId());
		requestBody.append("</invoiceId>");
		
		requestBody.append("<estimateId>");
		requestBody.append(retainerPayment.getEstimateId());
		requestBody.append("</estimateId>");
		
		requestBody.append("<amount>");
		requestBody.append(retainerPayment.getAmount());
		requestBody.append("</amount>");
		
		requestBody.append("<simplifyTokenId>");
		requestBody.append(xmlEncodeString(retainerPayment.getSimplifyTokenId()));
		requestBody.append("</simplifyTokenId>");
		
		requestContext.setUrl(getUrl("/api/device/workOrder/" + retainerPayment.getWorkOrderId() + "/retainer/payment/add.html"));
		return requestBody.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long workOrderId, BaseDTO dto, int status, int errorCode, String errorMessage) {
		PaymentDetailsBackendResponseEvent response = null;
		// Queueing happens only for a non-success status and an error accepted by isNetworkError;
		// otherwise a plain error event is returned.
		if (status != 1 && isNetworkError(errorCode)) {
			PaymentDTO paymentDTO = (PaymentDTO) dto;
			
			SyncablePaymentItem paymentItem = new SyncablePaymentItem();

			// A saved payment is keyed by its payment id. An unsaved one (id 0 or below) falls
			// back to its sync id, which is also recorded as the DTO's syncable item id.
			long syncableItemId = 0;
			if (paymentDTO.getPaymentId() > 0)
				syncableItemId = paymentDTO.getPaymentId();
			else {
				syncableItemId = paymentDTO.getSyncId();
				Log.e("MobiDebug", "syncId in getResponseFromCacheOrReturnError()" + syncableItemId);
				paymentDTO.setSyncableItemId(syncableItemId);
			}
			
			paymentItem.setSyncableObjId(syncableItemId);
			paymentItem.setPaymentDTO((PaymentDTO) dto);
			paymentItem.setFailedToSyncFlag(1);
			paymentItem.setSyncFailErrorMessage(errorMessage);
			paymentItem.setSyncFailErrorCode(errorCode);
			paymentItem.setFailedToUpdate(System.currentTimeMillis());
			paymentItem.setCreatedTime(System.currentTimeMillis());

			if (!isNetworkError(errorCode)) {
				SyncErrorNotifyEvent cboEvent = new SyncErrorNotifyEvent(paymentItem);
				Log.e("OFFLINE", " adding SyncErrorNotifyEvent in getResponseFromCacheOrReturnError ");
				mC.addUIEvent(cboEvent);
			}

			try {
				// Any item already queued under the DTO's syncable item id is removed first, so
				// the payment appears once in the queue; lookup errors are ignored and the new
				// item is still added.
				if (paymentDTO.getSyncableItemId() != 0) {
					try {
						SyncablePaymentItem existingPaymentItem = (SyncablePaymentItem) mC.getMobiSyncService().getSyncableItem(paymentDTO.getSyncableItemId(), 16);
						if (existingPaymentItem != null) {
							mC.getMobiSyncService().removeSyncableItem(existingPaymentItem);
						}
					}
					catch (Throwable throwable) {
					}
				}

				// Error code 31 is queued without an attempt and without the failed flag
				if (errorCode != 31) {
					paymentItem.setAttemptCount(1);
					paymentItem.setFailedToUpdate(System.currentTimeMillis());
					paymentItem.setFailedToSyncFlag(1);
				}
				else {
					paymentItem.setAttemptCount(0);
					paymentItem.setFailedToUpdate(System.currentTimeMillis());
					paymentItem.setFailedToSyncFlag(0);
				}

				Log.e("OFFLINE", " adding form syncId in getResponseFromCacheOrReturnError " + paymentDTO.getSyncId());
				mC.getMobiSyncService().addSyncableItem(paymentItem);

				// Only a payment linked to an invoice gets a cached response; without an invoice
				// id the item is still queued, but the caller receives the plain error event.
				if (paymentDTO.getInvoiceId() > 0) {
					if (paymentDTO.getWorkOrderId() > 0) {
						WorkOrderDTO workOrderDTO = mC.getMobiCacheService().getWorkOrder(paymentDTO.getWorkOrderId());
						if (workOrderDTO != null) {
							Vector invoiceList = workOrderDTO.getInvoiceList();
							if (invoiceList != null) {
								// Every invoice in the cached work order with a matching id
								// receives the payment, and the whole work order is written back
								// even if none matched.
								for (int i = 0; i < invoiceList.size(); i++) {
									InvoiceDTO invoiceDTO = (InvoiceDTO) invoiceList.get(i);
									if (invoiceDTO != null && invoiceDTO.getInvoiceId() == paymentDTO.getInvoiceId()) {
										invoiceDTO.addPayment(paymentDTO);
									}
								}
							}
							mC.getMobiCacheService().setWorkOrder(workOrderDTO);
						}
					}

					// fromCache and fromSync mark this success as a local answer rather than a
					// server reply.
					response = new PaymentDetailsBackendResponseEvent(1);
					response.setFromCache(true);
					response.setFromSync(true);
					response.setPayment(paymentDTO);
				}
			}
			catch (Exception ex) {
				// A failure after queueing still discards the cached response, so the caller sees
				// the error event even though the item may already be in the sync queue.
				Log.e("MobiDebug", "Error in saving form offline ", ex);
				response = null;
			}
		}

		if (response == null) {
			return getResponseEvent(status, errorCode, errorMessage);
		}

		return response;
	}
}
