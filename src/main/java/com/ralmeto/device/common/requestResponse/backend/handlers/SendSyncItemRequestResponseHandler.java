/*
 * Turns one queued offline item into an XML sync request, picks the endpoint URL from the item's
 * numeric syncable type, and then settles the sync queue and local cache from the outcome.
 * buildSubRequest casts the DTO to SyncableItem, puts any cached geo tag first, writes the
 * elements for that type and sets the URL on the RequestContext. For several types it also stores
 * the expected response child element name in a field that getChildElementName reads back.
 * getResponseFromXml drops the geo tag and handles customer and customer-held form results, while
 * getResponseFromCacheOrReturnError and updateCache re-queue, remove or cache the item depending
 * on status and network error.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.ActionItemDTO;
import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CheckListItemDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.DeliveryItemDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.GeoTagDTO;
import com.ralmeto.device.common.dto.InvoiceDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.dto.PlanogramAuditDTO;
import com.ralmeto.device.common.dto.SignatureDTO;
import com.ralmeto.device.common.dto.StoreAuditDTO;
import com.ralmeto.device.common.dto.TimeTrackingTransactionDTO;
import com.ralmeto.device.common.dto.billing.PaymentDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.ralmeto.device.common.event.ui.SyncErrorNotifyEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.requestResponse.backend.XmlRequestUtil;
import com.ralmeto.device.common.sync.SyncableActionItem;
import com.ralmeto.device.common.sync.SyncableCheckListItem;
import com.ralmeto.device.common.sync.SyncableCustomerItem;
import com.ralmeto.device.common.sync.SyncableDeliveryItem;
import com.ralmeto.device.common.sync.SyncableFilledFormItem;
import com.ralmeto.device.common.sync.SyncableImageItem;
import com.ralmeto.device.common.sync.SyncableInvoiceItem;
import com.ralmeto.device.common.sync.SyncableItem;
import com.ralmeto.device.common.sync.SyncablePaymentItem;
import com.ralmeto.device.common.sync.SyncablePlanogramAudit;
import com.ralmeto.device.common.sync.SyncableSignatureItem;
import com.ralmeto.device.common.sync.SyncableStoreAudit;
import com.ralmeto.device.common.sync.SyncableTimeTracking;

import org.kxml.kdom.Element;

/**
 * Every response event this handler builds carries getType(), which is 0, and the handler treats
 * status 1 as the only success value.
 */
public class SendSyncItemRequestResponseHandler extends	BackendRequestResponseHandler {

	private static final String LOG_TAG = "com.ralmeto.device.common.requestResponse.backend.handlers.SendSyncItemRequestResponseHandler";

	/**
	 * Instance state shared between calls: buildSubRequest sets it for types 3, 4, 5, 9, 13, 14,
	 * 15 and 16, and getChildElementName returns whatever it was last set to, so it is only
	 * meaningful after a build.
	 */
	String childElementName =null;

	/**
	 * Returns the response element name chosen by the last buildSubRequest that assigned one, or
	 * null if none has yet.
	 */
	@Override
	public String getChildElementName() {
		return childElementName;
	}	

	/**
	 * Builds only the inner XML of the request and, as a side effect, sets the URL on
	 * requestContext and possibly childElementName. The tokenId and id arguments are not used
	 * here.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer sb = new StringBuffer();

		// The cast assumes every DTO routed to this handler is a SyncableItem; any other DTO fails
		// here with ClassCastException.
		SyncableItem syncItem = (SyncableItem)dto;

		// The geo tag is looked up by syncable object id and written ahead of the type-specific
		// elements. It is removed from the cache only in getResponseFromXml, so a failed send
		// includes it again on the next attempt.
		GeoTagDTO geoTag = mC.getMobiCacheService().getGeoTag(syncItem.getSyncableObjId());
		if(geoTag != null)
			sb.append(createGeoTagRequest(geoTag));

		// Type 1 is a filled form. This branch returns early, so childElementName is left
		// untouched.
		if(syncItem.getSyncableType() == 1) {
			FilledFormDTO filledForm = ((SyncableFilledFormItem)syncItem).getFilledFormDTO();
			sb.append("<filledFormId>");
			sb.append(filledForm.getFilledFormId());
			sb.append("</filledFormId>");
			// The form's sync id goes out as deviceTransactionId, so the server can tie the
			// request to this device-side transaction.
			long syncId = filledForm.getSyncId();
			sb.append("<deviceTransactionId>");
			sb.append(syncId);
			sb.append("</deviceTransactionId>");			
			Log.e("MobiDebug"," filledFormId " + filledForm.getFilledFormId() + " syncId " + syncId);			
			sb.append("<formHolderTypeId>");
			sb.append(filledForm.getFormHolderType());
			sb.append("</formHolderTypeId>");
			sb.append("<formId>");
			sb.append(filledForm.getFormId());
			sb.append("</formId>");
			
			sb.append("<filledDuration>");
			sb.append(filledForm.getTimeTookToFill());
			sb.append("</filledDuration>");
			
			sb.append("<filledDate>");
			sb.append(filledForm.getFilledDate());
			sb.append("</filledDate>");
			
			sb.append("<relatedWorkOrderId>");
			sb.append(filledForm.getRelatedWorkOrderId());
			sb.append("</relatedWorkOrderId>");

			// Only the updated fields are sent, each as an empty field element. Both name and
			// value are XML-encoded because they become attribute values. A null list writes no
			// field elements.
			if(filledForm.getUpdatedFieldList() != null) {
				for(int i = 0; i< filledForm.getUpdatedFieldList().size() ; i++)
				{

					NameValueDTO nameValue = (NameValueDTO)filledForm.getUpdatedFieldList().elementAt(i);
					sb.append("<field name=\"");
					sb.append(xmlEncodeString(nameValue.getName()));
					sb.append("\" value=\"");
					sb.append(xmlEncodeString(nameValue.getValue()));
					sb.append("\"/>");
				}
			}
			// The URL embeds the form's refId and formId, for example refId 42 and formId 7 give
			// /api/device/workOrder/42/form/7/edit.html.
			requestContext.setUrl(getUrl("/api/device/workOrder/"+filledForm.getRefId()+"/form/"+filledForm.getFormId()+"/edit.html"));
			return sb.toString();
		}
		else if (syncItem.getSyncableType() == 3)
		{
			// Type 3 is a customer, and the response is expected under a customer element, which
			// getResponseFromXml checks.
			CustomerDTO customer = ((SyncableCustomerItem)syncItem).getCustomerDTO();
			childElementName = "customer";
			boolean newCustomer = customer.isNewCustomer();

			// An existing customer is identified by customerId, plus contactId only when it is
			// positive. A new customer sends its local id as extId instead, and the flag also
			// selects add.html or edit.html further down.
			if(newCustomer == false)
			{
				sb.append("<customerId>");
				sb.append(customer.getCustomerId());
				sb.append("</customerId>");
				// getContact() is dereferenced here and again for the name and phone fields, so a
				// customer must carry a contact.
				if(customer.getContact().getContactId()>0)
				{
					sb.append("<contactId>");
					sb.append(customer.getContact().getContactId());
					sb.append("</contactId>");
				}
			}
			else
			{
				sb.append("<extId>");
				sb.append(customer.getCustomerId());
				sb.append("</extId>");
			}
			sb.append("<fName>");
			sb.append(xmlEncodeString(customer.getContact().getFirstName()));
			sb.append("</fName>");
			sb.append("<lName>");
			sb.append(xmlEncodeString(customer.getContact().getLastName()));
			sb.append("</lName>");
			sb.append("<phone>");
			sb.append(xmlEncodeString(customer.getContact().getPhoneNumber()));
			sb.append("</phone>");
			sb.append("<email>");
			sb.append(xmlEncodeString(customer.getContact().getEmail()));
			sb.append("</email>");

			sb.append("<cName>");
			sb.append(xmlEncodeString(customer.getCompanyName()));
			sb.append("</cName>");

			sb.append("<sType>");
			sb.append(customer.getCustomerStatusTypeId());
			sb.append("</sType>");

			// The address becomes a single loc element whose values are all attributes. Text
			// values are XML-encoded, while numeric ids and coordinates are written as is.
			AddressDTO address  = customer.getAddress();
			if(address!=null)
			{
				sb.append("<loc");
				// The id attribute is written only for a positive address id, so an address that
				// has no server id yet is sent without one.
				if(address.getAddressId()>0)
				{
					sb.append(" id=\"");
					sb.append(address.getAddressId());
					sb.append("\" ");
				}

				sb.append(" add1=\"");
				sb.append(xmlEncodeString(address.getAddress1()));
				sb.append("\" ");

				sb.append(" add2=\"");
				sb.append(xmlEncodeString(address.getAddress2()));
				sb.append("\" ");

				sb.append(" city=\"");
				sb.append(xmlEncodeString(address.getCity()));
				sb.append("\" ");

				sb.append(" st=\"");
				sb.append(xmlEncodeString(address.getState()));
				sb.append("\" ");

				sb.append(" zip=\"");
				sb.append(xmlEncodeString(address.getZipCode()));
				sb.append("\" ");

				sb.append(" cnId=\"");
				sb.append(address.getCountryId());
				sb.append("\" ");

				sb.append(" nm=\"");
				sb.append(xmlEncodeString(address.getName()));
				sb.append("\" ");

				sb.append(" lt=\"");
				// Concatenating with an empty string turns the latitude number into its default
				// Java text form. Longitude is handled the same way below.
				sb.append(""+address.getLatitude());
				sb.append("\" ");

				sb.append(" ln=\"");
				sb.append(""+address.getLongitude());
				sb.append("\"");

				sb.append(" />");
			}
			// Each default filled form is wrapped in its own DefaultFilledForm element, with the
			// same filledFormId, holder type, form id and field layout as a type 1 request but
			// without deviceTransactionId or dates.
			if(customer.getDefaultFilledFormList() != null && customer.getDefaultFilledFormList().size() > 0)
			{
				for(int count = 0; count < customer.getDefaultFilledFormList().size(); count++)
				{
					FilledFormDTO defaultFilledForm = (FilledFormDTO)customer.getDefaultFilledFormList().get(count);

					sb.append("<DefaultFilledForm>");

					sb.append("<filledFormId>");
					sb.append(defaultFilledForm.getFilledFormId());
					sb.append("</filledFormId>");

					sb.append("<formHolderTypeId>");
					sb.append(defaultFilledForm.getFormHolderType());
					sb.append("</formHolderTypeId>");

					sb.append("<formId>");
					sb.append(defaultFilledForm.getFormId());
					sb.append("</formId>");

					if(defaultFilledForm.getUpdatedFieldList() != null) {
						for(int i = 0; i< defaultFilledForm.getUpdatedFieldList().size() ; i++)
						{

							NameValueDTO nameValue = (NameValueDTO)defaultFilledForm.getUpdatedFieldList().elementAt(i);
							sb.append("<field name=\"");
							sb.append(xmlEncodeString(nameValue.getName()));
							sb.append("\" value=\"");
							sb.append(xmlEncodeString(nameValue.getValue()));
							sb.append("\"/>");
						}
					}
					sb.append("</DefaultFilledForm>");

				}
			}
			// With isNewCustomer true the request goes to add.html, otherwise to edit.html,
			// matching the extId or customerId choice above.
			if(newCustomer){
				requestContext.setUrl(getUrl("/api/device/customer/add.html"));
			}else{
				requestContext.setUrl(getUrl("/api/device/customer/edit.html"));
			}			
			return sb.toString();
		}
		else if (syncItem.getSyncableType() == 4 )
		{
			// Type 4 is a document or image. A null document produces an empty body plus any geo
			// tag.
			DocumentDTO document = ((SyncableImageItem)syncItem).getDocumentDTO();
			childElementName = "document";
			if(document != null)
			{
				sb.append("<content>");
				sb.append(document.getDocumentContent());
				sb.append("</content>");
				sb.append("<name>");
				sb.append(xmlEncodeString(document.getName()));
				sb.append("</name>");
				sb.append("<type>");
				sb.append(document.getDocumentType());
				sb.append("</type>");
				sb.append("<note>");
				sb.append(xmlEncodeString(document.getNote()));
				sb.append("</note>");				
				// The target is chosen in a fixed order: form field id, then work order id, then
				// entity id, using the first one that is positive. When none is positive, only
				// content, name, type, note and ext are written and no URL is set in this branch.
				if(document.getFormFieldId() > 0)
				{					
					requestContext.setUrl(getUrl("/api/device/form/"+document.getFormFieldId()+"/image/add.html"));
					sb.append("<formFieldId>");
					sb.append(document.getFormFieldId());
					sb.append("</formFieldId>");					
					sb.append("<syncRefId>");
					sb.append(document.getUniqueId());
					sb.append("</syncRefId>");		
				}
				else if(document.getWorkOrderId() > 0)
				{
					// A work order document gets no syncRefId, unlike the form-field case above.
					sb.append("<workOrderId>");
					sb.append(document.getWorkOrderId());
					sb.append("</workOrderId>");
					requestContext.setUrl(getUrl("/api/device/workOrder/"+document.getWorkOrderId()+"/document/add.html"));
				}
				else if(document.getEntityId()>0)
				{

					sb.append("<entityId>");
					sb.append(document.getEntityId());
					sb.append("</entityId>");
					sb.append("<entityTypeId>");
					sb.append(document.getEntityTypeId());
					sb.append("</entityTypeId>");
					requestContext.setUrl(getUrl("/api/device/entity/"+document.getEntityTypeId()+"/"+document.getEntityId()+"/image/add.html"));
				}

				// The extension is written last for every non-null document, whichever target
				// branch was taken.
				sb.append("<ext>");
				sb.append(document.getExtension());
				sb.append("</ext>");
			}

		}
		else if (syncItem.getSyncableType() == 7 )
		{
			// Type 7 is an action item. The update URL below is set even when the DTO is null.
			ActionItemDTO actionItem = ((SyncableActionItem)syncItem).getActionItemDTO();
			if(actionItem != null)
			{
				sb.append("<actionItemId>");
				sb.append(actionItem.getActionItemId());
				sb.append("</actionItemId>");
				sb.append("<typeActionItemTypeId>");
				sb.append(actionItem.getTypeActionItemTypeId());
				sb.append("</typeActionItemTypeId>");
				sb.append("<typeActionItemId>");
				sb.append(actionItem.getTypeActionItemId());
				sb.append("</typeActionItemId>");
				sb.append("<actionItemStatusId>");
				sb.append(actionItem.getActionItemStatusId());
				sb.append("</actionItemStatusId>");
				// Result elements are added only when the item has a current result, so a
				// status-only change sends just the ids and status.
				if(actionItem.getCurrentActionItemResult() != null)
				{
					sb.append("<actionItemResultId>");
					sb.append(actionItem.getCurrentActionItemResult().getActionItemResultId());
					sb.append("</actionItemResultId>");
					sb.append("<actionItemResultDate>");
					sb.append(actionItem.getCurrentActionItemResult().getTimestamp());
					sb.append("</actionItemResultDate>");
					sb.append("<actionItemResultEntityId>");
					sb.append(actionItem.getCurrentActionItemResult().getEntityId());
					sb.append("</actionItemResultEntityId>");
					sb.append("<actionItemResultString>");
					sb.append(xmlEncodeString(actionItem.getCurrentActionItemResult().getActionItemResultString()));
					sb.append("</actionItemResultString>");
				}
			}
			requestContext.setUrl(getUrl("/api/device/actionItem/update.html"));
		}
		else if (syncItem.getSyncableType() == 11 ) 
		{
			// Type 11 is a checklist item. It follows the same pattern as type 7, with the
			// optional result carrying both an entity id and an entity type id.
			CheckListItemDTO checkListItem = ((SyncableCheckListItem)syncItem).getCheckListItemDTO();
			if(checkListItem != null)
			{
				sb.append("<checkListItemId>");
				sb.append(checkListItem.getCheckListItemId());
				sb.append("</checkListItemId>");

				sb.append("<checkListItemTypeId>");
				sb.append(checkListItem.getCheckListItemTypeId());
				sb.append("</checkListItemTypeId>");

				if(checkListItem.getCurrentCheckListResult() != null)
				{
					sb.append("<checkListItemResultId>");
					sb.append(checkListItem.getCurrentCheckListResult().getCheckListItemResultId());
					sb.append("</checkListItemResultId>");
					sb.append("<checkListItemResultDate>");
					sb.append(checkListItem.getCurrentCheckListResult().getTimestamp());
					sb.append("</checkListItemResultDate>");
					sb.append("<checkItemResultEntityId>");
					sb.append(checkListItem.getCurrentCheckListResult().getResultEntityId());
					sb.append("</checkItemResultEntityId>");
					sb.append("<checkItemResultEntityTypeId>");
					sb.append(checkListItem.getCurrentCheckListResult().getResultEntityTypeId());
					sb.append("</checkItemResultEntityTypeId>");
					sb.append("<checkItemResultString>");
					sb.append(xmlEncodeString(checkListItem.getCurrentCheckListResult().getResultString()));
					sb.append("</checkItemResultString>");
				}
			}
			// Set unconditionally, like the action item URL, so a null checklist DTO still gets a
			// URL.
			requestContext.setUrl(getUrl("/api/device/checkListItem/update.html"));

		}
		else if(syncItem.getSyncableType() == 12)
		{
			// Type 12 is a delivery item. Unlike types 7 and 11, the URL is set only inside the
			// null check because it needs the work order id.
			DeliveryItemDTO deliveryItem = ((SyncableDeliveryItem)syncItem).getDeliveryItemDTO();
			if(deliveryItem != null)
			{
				sb.append("<woId>");
				sb.append(deliveryItem.getWorkOrderId());
				sb.append("</woId>");

				sb.append("<deliveryItemId>");
				sb.append(deliveryItem.getDeliveryItemId());
				sb.append("</deliveryItemId>");

				sb.append("<qtyDelivered>");
				sb.append(deliveryItem.getQuantityDelivered());
				sb.append("</qtyDelivered>");

				sb.append("<snDelivered>");
				sb.append(xmlEncodeString(deliveryItem.getSerialNumbersDelivered()));
				sb.append("</snDelivered>");

				sb.append("<statusId>");
				sb.append(deliveryItem.getStatusId());
				sb.append("</statusId>");
				requestContext.setUrl(getUrl("/api/device/workOrder/"+deliveryItem.getWorkOrderId()+"/deliveryItem/edit.html"));
			}							
		}
		else if (syncItem.getSyncableType() == 5 )
		{
			// Type 5 is a signature, and its response is expected under a signature element.
			SignatureDTO signature = ((SyncableSignatureItem)syncItem).getSignatureDTO();
			childElementName = "signature";
			if(signature != null)
			{
				sb.append("<content>");
				sb.append(signature.getContent());
				sb.append("</content>");	
				sb.append("<formId>");
				sb.append(signature.getFormId());
				sb.append("</formId>");
				sb.append("<property>");
				sb.append(xmlEncodeString(signature.getPropertyName()));
				sb.append("</property>");				
				sb.append("<workOrderId>");
				sb.append(signature.getSignatureId());
				sb.append("</workOrderId>");
				sb.append("<formFieldId>");
				sb.append(signature.getFormFieldId());
				sb.append("</formFieldId>");					
				sb.append("<syncRefId>");
				sb.append(signature.getUniqueId());
				sb.append("</syncRefId>");


			}
			// All signatures go to one fixed endpoint, whether or not the DTO was null.
			requestContext.setUrl(getUrl("/api/device/signature/add.html"));

		}
		else if (syncItem.getSyncableType() == 9 )
		{
			// Types 9, 13, 15, 16 and 14 hand their body to XmlRequestUtil and build the URL from
			// ids on the DTO. A null DTO leaves both the body and the URL unset.
			PlanogramAuditDTO planogramAudit = ((SyncablePlanogramAudit)syncItem).getPlanogramAuditDTO();
			childElementName = "planogramAudit";
			if(planogramAudit != null)
			{
				// Store id and planogram id together form the audit URL, for example store 5 and
				// planogram 9 give /api/device/store/5/planogram/9/audit.html.
				sb.append(XmlRequestUtil.getSyncPlanogramAuditXml(planogramAudit));
				requestContext.setUrl(getUrl("/api/device/store/"+planogramAudit.getStoreId()+"/planogram/"+planogramAudit.getPlanogramId()+"/audit.html"));
			}
		}
		else if (syncItem.getSyncableType() == 13 )
		{
			// Type 13 is a store audit, keyed only by store id in the URL.
			StoreAuditDTO StoreAudit = ((SyncableStoreAudit)syncItem).getStoreAuditDTO();
			childElementName = "storeAudit";
			if(StoreAudit != null)
			{
				sb.append(XmlRequestUtil.getSyncStoreAuditXml(StoreAudit));
				requestContext.setUrl(getUrl("/api/device/store/"+StoreAudit.getStoreId()+"/audit.html"));
			}
		}
		else if (syncItem.getSyncableType() == 15 )
		{
			// Type 15 is an invoice, posted under its work order.
			InvoiceDTO invoice = ((SyncableInvoiceItem)syncItem).getInvoiceDTO();
			childElementName = "invoice";
			if(invoice != null)
			{
				sb.append(XmlRequestUtil.getSyncInvoiceXml(invoice));
				requestContext.setUrl(getUrl("/api/device/workOrder/"+invoice.getWorkOrderId()+"/invoice/add.html"));
			}
		}
		else if (syncItem.getSyncableType() == 16 )
		{
			// Type 16 is a payment, posted to the work order's retainer payment endpoint.
			PaymentDTO payment = ((SyncablePaymentItem)syncItem).getPaymentDTO();
			childElementName = "payment";
			if(payment != null)
			{
				sb.append(XmlRequestUtil.getSyncPaymentXml(payment));
				requestContext.setUrl(getUrl("/api/device/workOrder/"+payment.getWorkOrderId()+"/retainer/payment/add.html"));
			}
		}
		else if(syncItem.getSyncableType() == 14)
		{			
			// Type 14 is a time tracking transaction, updated under its entity id.
			TimeTrackingTransactionDTO timeTracking = ((SyncableTimeTracking)syncItem).getTimeTrackingDTO();	
			childElementName = "timeTracking";
			if(timeTracking!= null)
			{
				sb.append(XmlRequestUtil.getSyncTimeTrackingXml(timeTracking));
				requestContext.setUrl(getUrl("/api/device/entity/"+timeTracking.getEntityId()+"/timeTracking/update.html"));
			}
		}

		// Every type other than 1 and 3 ends here. Unknown types return only the geo tag, if any,
		// and leave the URL and childElementName unchanged.
		return sb.toString();
	}

	/**
	 * The zero type value is stamped into every response event created in this class.
	 */
	@Override
	protected int getType() {
		return 0;
	}

	/**
	 * Name of the element that wraps the sub-request built above.
	 */
	@Override
	protected String getRequestElementName() {
		return "syncItem";
	}

	/**
	 * Runs a pre-send step before delegating the whole request and response cycle to the
	 * superclass.
	 */
	@Override
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
		SyncableItem syncItem = (SyncableItem) dto;
		// A new customer is removed from the cache before sending, and updateCache later caches
		// the server's version after a successful sync. Any exception from the removal is ignored,
		// so the send still proceeds.
		if(syncItem.getSyncableType() == 3){
			CustomerDTO c = ((SyncableCustomerItem)syncItem).getCustomerDTO();
			if(c != null && c.isNewCustomer()){
				try {
					mC.getMobiCacheService().removeCustomer(c);
				} catch (Exception e) {

				}
			}
		}
		Log.d("OFFLINE","in processRequestAndResponse for "+ " syncitem send " + syncItem.getSyncableObjId() + " type "+ syncItem.getSyncableType()+ " key "+syncItem.getUniqueKey() + " created "+ syncItem.getCreatedTime());

		// The result comes from the superclass, and this handler's overrides shape the event it
		// returns.
		return super.processRequestAndResponse(id, dto);
	}	

	/**
	 * Builds a plain failure or status event with no customer payload, always tagged with
	 * getType().
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode,	String errorMessage) {
		return new BackendResponseEvent(getType(), status, errorCode,errorMessage, false);
	}

	/**
	 * Called with a parsed child element. The geo tag is removed first, for every type, so it is
	 * not resent once the server has answered.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,	GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
		BackendResponseEvent responseEvent = null;

		SyncableItem syncItem = (SyncableItem) dto;
		Log.d("OFFLINE","in getResponseFromXml "+ " syncitem " + syncItem.getSyncableObjId() + " type "+ syncItem.getSyncableType()+ " key "+syncItem.getUniqueKey() + " created "+ syncItem.getCreatedTime());
		mC.getMobiCacheService().removeGeoTag(syncItem.getSyncableObjId());
		if (syncItem.getSyncableType() == 3) 
		{
			// A customer sync must answer with a customer element. Anything else becomes a status
			// 2 event with error code 16 instead of being parsed.
			if(!childElement.getName().equals("customer"))
			{
				responseEvent = new CustomerBackendResponseEvent(getType(), 2, 16, "name is not \"customer\"", false);
			}
			else
			{
				// The parsed customer rides on the event so that updateCache can swap the locally
				// created customer for it.
				CustomerDTO customer = XmlParsingUtil.parseCustomerXml(xmlProcessor, childElement);
				CustomerBackendResponseEvent customerResponseEvent = new CustomerBackendResponseEvent(1);
				customerResponseEvent.setType(getType());
				customerResponseEvent.setCustomer(customer);
				responseEvent = customerResponseEvent;
			}
		}
		else if (syncItem.getSyncableType() == 1)
		{
			// A type 1 response with no element check is treated as success, but first the cached
			// copy of the form may need its reference moved to the real customer.
			FilledFormDTO ff = ((SyncableFilledFormItem) syncItem).getFilledFormDTO();
			// customer-held form whose refId may still be a local sync id; remap it to the real customer id
			if(ff!=null && ff.getFormHolderType()== 2 && ff.getRefId() > -9223372034707292161L)
			{
				// The lookup returns the server customer id recorded when the customer synced in
				// updateCache. Only a positive result is applied, so unmapped ids are left as they
				// are.
				long realCustomerId = mC.getMobiCacheService().getRealCustomerId(ff.getRefId());
				if(realCustomerId > 0)
				{
					try{
						// This updates the cached form, found by its current ids, rather than the
						// DTO inside the sync item. updateCache does the DTO side after success,
						// and any failure here is ignored.
						FilledFormDTO mff = mC.getMobiCacheService().getFilledForm(ff.getFilledFormId(),ff.getRefId(), ff.getFormId(), ff.getFormHolderType());
						if(mff!=null){
							mff.setRefId(realCustomerId);
							mC.getMobiCacheService().setFilledForm(mff);
						}								
					}catch (Exception e) {
					}
				}
			}
			// Both this branch and the default branch report status 1 with no error, whatever the
			// element contains.
			responseEvent = new BackendResponseEvent(getType(), 1, 0 , null, false);
		}
		else 
		{
			responseEvent = new BackendResponseEvent(getType(), 1,0, null, false);
		}
		return responseEvent;
	}

	/**
	 * Builds an event from the given status and either re-queues the item on a network failure or,
	 * when status is 1, passes it to updateCache.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode,	String errorMessage){
        Log.e("OFFLINE"," in getResponseFromCacheOrReturnError ");
		// The event is created before the checks, so isNetworkError() reflects whatever
		// BackendResponseEvent derives from these status and code values.
		BackendResponseEvent responseEvent = new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
        SyncableItem syncItem = (SyncableItem)dto;
		// A non-network failure is only logged here. The item is neither re-queued nor removed in
		// this method.
		if(responseEvent.getStatus() != 1)
		{
            Log.d("OFFLINE","sendSyncItem failed to send "+ syncItem.getSyncableObjId() + " type "+ syncItem.getSyncableType()+ " key "+syncItem.getUniqueKey() + " created "+ syncItem.getCreatedTime());
            if(responseEvent.isNetworkError())
            {
                Log.d("OFFLINE","sendSyncItem failed due to network error to send adding backe to syncService" + syncItem.getSyncableObjId() + " type "+ syncItem.getSyncableType()+ " key "+syncItem.getUniqueKey() + " created "+ syncItem.getCreatedTime());
                try
                {
                    // The failed flag is set on every network failure, even when the retry limit
                    // has already been reached.
                    syncItem.setFailedToSyncFlag(1);
                    int attempts = syncItem.getAttemptCount();
                    // Allows three retries. An item at attempts 2 is bumped to 3 and re-added,
                    // while an item already at 3 is not re-added but still triggers the
                    // notification below.
                    if(attempts<3)
                    {
                        syncItem.setAttemptCount(attempts+1);
                        syncItem.setSyncFailErrorMessage(errorMessage);
                        syncItem.setSyncFailErrorCode(errorCode);
                        syncItem.setFailedToUpdate(System.currentTimeMillis());
                        mC.getMobiSyncService().addSyncableItem(syncItem);
					}
                    // The UI error event is posted after every network failure, whether or not the
                    // item was re-queued.
                    SyncErrorNotifyEvent errEvent = new SyncErrorNotifyEvent(syncItem);
                    Log.e("OFFLINE"," adding SyncErrorNotifyEvent in getResponseFromCacheOrReturnError " );
					mC.addUIEvent(errEvent);
                }
                catch(Exception e)
                {
                    Log.e("OFFLINE","Error in MobiSyncService add item back to list", e);
                }
            }
		}
		else{
            // Status 1 here means success without a parsed response, so the queue and cache are
            // settled in the same way as after a normal reply.
            updateCache(id, dto, responseEvent);
		}

		return responseEvent;
	}

	/**
	 * Settles one sync item after a response: it clears its in-progress marker, then removes or
	 * re-queues it, and on success reconciles customer and form data in the cache.
	 */
	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
        SyncableItem syncItem = (SyncableItem) dto;
        Log.d("OFFLINE","in updateCache "+ " syncitem  "+ syncItem.getSyncableObjId() + " type "+ syncItem.getSyncableType()+ " key "+syncItem.getUniqueKey() + " created "+ syncItem.getCreatedTime());
        // The in-progress marker is cleared first, by unique key, whatever the outcome, so the
        // item can be picked up again if it is re-queued.
        mC.getMobiCacheService().removeFromInSyncProcess(syncItem.getUniqueKey());
        // Failure path. A network error may retry, and any other error drops the item from the
        // queue.
        if(responseEvent.getStatus() != 1)
            {
                Log.e("OFFLINE","sendSyncItem failed to send "+ syncItem.getSyncableObjId() + " type "+ syncItem.getSyncableType()+ " key "+syncItem.getUniqueKey() + " created "+ syncItem.getCreatedTime());
                // Same retry limit as getResponseFromCacheOrReturnError, but here the stored
                // message is the fixed text "Failed to update" with code 0, not the server's
                // error.
                if(responseEvent.isNetworkError())
                {
                    Log.e("OFFLINE","sendSyncItem failed due to network error to send adding backe to syncService" + syncItem.getSyncableObjId() + " type "+ syncItem.getSyncableType()+ " key "+syncItem.getUniqueKey() + " created "+ syncItem.getCreatedTime());
                    try
                    {
                        syncItem.setFailedToSyncFlag(1);
                        int attempts = syncItem.getAttemptCount();
                        if(attempts<3)
                        {
                            syncItem.setAttemptCount(attempts+1);
                            syncItem.setSyncFailErrorMessage("Failed to update");
                            syncItem.setSyncFailErrorCode(0);
                            syncItem.setFailedToUpdate(System.currentTimeMillis());
                            mC.getMobiSyncService().addSyncableItem(syncItem);
                        }
                        else
                        {
                            // At three attempts the item is dropped from the sync queue rather
                            // than retried again.
                            mC.getMobiSyncService().removeSyncableItem(syncItem);
                        }

                    }
                    catch(Exception e)
                    {
                        Log.e("SYNC","Error in MobiSyncService add item back to list", e);
                    }
                }
                else
                {
                    try
                    {
                        // A failure that is not a network error will not succeed on a retry with
                        // the same data, so the item is removed.
                        mC.getMobiSyncService().removeSyncableItem(syncItem);
                    }
                    catch(Throwable t)
                    {
                        Log.e("OFFLINE","removeSyncItem failed to error  " + responseEvent.getErrorCode() + " : "+ responseEvent.getErrorDetails() +" for syncitem " + syncItem.getSyncableObjId() + " type "+ syncItem.getSyncableType()+ " key "+syncItem.getUniqueKey() + " created "+ syncItem.getCreatedTime(),t);
                    }
                }
            }
            else
            {
                try
                {
                    // On success the item leaves the queue before any cache reconciliation, so a
                    // failure in the steps below does not cause a resend.
                    mC.getMobiSyncService().removeSyncableItem(syncItem);
                }
                catch(Throwable t)
                {
                    Log.e("OFFLINE", "removeSyncItem failed to error  " + responseEvent.getErrorCode() + " : " + responseEvent.getErrorDetails() + " for syncitem " + syncItem.getSyncableObjId() + " type " + syncItem.getSyncableType() + " key " + syncItem.getUniqueKey() + " created " + syncItem.getCreatedTime(), t);

                }

                // Reconciliation happens only for customers, type 3, and filled forms, type 1.
                // Every other type is done once it has been removed.
                if(syncItem.getSyncableType() == 3)
                {
                    if(responseEvent.getStatus() == 1)
                    {
                        if(responseEvent instanceof  CustomerBackendResponseEvent)
                        {
                            
                            CustomerDTO savedCustomer =((SyncableCustomerItem) syncItem).getCustomerDTO();
                            CustomerDTO realCustomer = ((CustomerBackendResponseEvent)responseEvent).getCustomer();
                            if(savedCustomer!=null && realCustomer!= null)
                            {
                                try
                                {
                                    // Only a customer created on the device needs swapping. Its
                                    // local id is mapped to the server id first, which is what
                                    // getRealCustomerId later returns for forms that still
                                    // reference the local id.
                                    if(savedCustomer.isNewCustomer()){
                                        mC.getMobiCacheService().putSyncIdRealCustomerId(savedCustomer.getCustomerId(),realCustomer.getCustomerId());
                                        mC.getMobiCacheService().removeCustomer(savedCustomer);
                                        mC.getMobiCacheService().setCustomer(realCustomer);
                                    }                                    
                                }
                                catch(Exception e)
                                {
                                    Log.e("SYNC", "process failed after customer sync",e);
                                }
                            }
                        }
                    }
                    else{
                        if(responseEvent instanceof  CustomerBackendResponseEvent) {
                            
                            CustomerDTO savedCustomer =((SyncableCustomerItem) syncItem).getCustomerDTO();
                            try {
                                mC.getMobiCacheService().setCustomer(savedCustomer);
                            }
                            catch(Exception e)
                            {
                                Log.e("SYNC", "process failed after customer sync",e);
                            }
                        }
                    }
                }
                else if(syncItem.getSyncableType() == 1)
                {
                    if(responseEvent.getStatus() == 1)
                    {
                        // The same remap as in getResponseFromXml, but applied to the form DTO
                        // held by the sync item and then written back to the cache.
                        FilledFormDTO ff = ((SyncableFilledFormItem) syncItem).getFilledFormDTO();
                        if(ff!=null && ff.getFormHolderType()== 2 && ff.getRefId() > -9223372034707292161L)
                        {
                            long realCustomerId = mC.getMobiCacheService().getRealCustomerId(ff.getRefId());
                            if(realCustomerId > 0)
                            {
                                // The DTO is changed in place before caching, so the sync item's
                                // own form now points at the real customer id.
                                ff.setRefId(realCustomerId);
                                try
                                {
                                    mC.getMobiCacheService().setFilledForm(ff);
                                }catch(Exception e) {
                                        Log.e("SYNC", "process failed after customer sync",e);
                                    }
                            }
                        }
                    }
                }
            }

	}

}
