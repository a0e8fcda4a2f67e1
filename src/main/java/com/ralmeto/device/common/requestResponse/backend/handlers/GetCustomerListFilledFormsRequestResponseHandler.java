/*
 * Fetches filled forms for several customers at once and stores them through the cache service.
 * buildSubRequest reads the id list from a MultiIdDTO and ignores the long id. getResponseFromXml
 * walks four levels: cusFormList, then customer, then filledFormList, then filledForm. Each form
 * is stamped with holder type 2 and the id attribute of its enclosing customer. The collected
 * forms go to setFilledFormList, and the returned event carries the type and status 1 but has no
 * list set on it.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.FilledFormDTO;
import com.ralmeto.device.common.dto.MultiIdDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetCustomerListFilledFormsRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = 
        GetCustomerListFilledFormsRequestResponseHandler.class.getName();
	/**
	 * Fixed path, since the ids travel in the request body.
	 */
	private static final String URL_PATH = "/api/device/customer/filledForm/list.html";

	@Override
	protected int getType() {
		return 1614;
	}

	@Override
	public String getChildElementName() {
		return "cusFormList";
	}

	@Override
	protected String getRequestElementName() {
		return "cusFormList";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		// Supplies the ListBackendResponseEvent used for failures, carrying getType() and false as
		// the last flag.
		return new ListBackendResponseEvent(getType(), status,
				errorCode, errorMessage, false);
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer toSend = new StringBuffer();
		// dto must be a MultiIdDTO or this cast throws ClassCastException. id is not used by
		// this handler.
		MultiIdDTO multiDTO = (MultiIdDTO) dto;

		toSend.append("<customerIdList>");
		// The string from getCommaSeparatedIdList is inserted between the tags as returned,
		// without any escaping.
		toSend.append(multiDTO.getCommaSeparatedIdList());
		toSend.append("</customerIdList>");

		requestContext.setUrl(getUrl(URL_PATH));
      
		return toSend.toString();
	}

	@Override
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
		MobiEvent eventRes = null;

		// Call superclass for request
		eventRes = super.processRequestAndResponse(id, dto);

		return eventRes;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {

		// These checks use getResponseFromCacheOrReturnError, which this class does not override,
		// so the superclass version decides the result.
		if (childElement == null) {
			return getResponseFromCacheOrReturnError(id,
					dto,
					2,
					16,
					"childElement is null");
		}

		if (!childElement.getName().equals("cusFormList")) {
			return getResponseFromCacheOrReturnError(id,
					dto,
					2,
					16,
					"name is not \"wo\"");
		}

		Vector workOrders = new Vector();

		int numberOfCustomers = childElement.getChildCount();

		for (int i = 0; i < numberOfCustomers; i++) {
			// keep only elements of kind 'element'
			if (childElement.getType(i) != 4) {
				continue;
			}

			Element customer = (Element) childElement.getChild(i);

			// Skips non-element nodes and elements not named customer, at each of the three nested
			// levels.
			if ((customer == null) || (!customer.getName().equals("customer"))) {
				continue;
			}

			// Falls back to 0 when the customer element has no usable id, so its forms are then
			// given refId 0.
			long customerId = xmlProcessor.getAttributeLongValue(customer, "id", 0);
            
            int numberOfFilledForms = customer.getChildCount();
            for(int k = 0; k < numberOfFilledForms; k++){
                // keep only elements of kind 'element'
                if (customer.getType(k) != 4) {
                    continue;
                }
                
                Element filledFormList = (Element) customer.getChild(k);
                // A customer may hold more than one filledFormList element. Forms from all of them
                // are collected.
                if ((filledFormList == null) || (!filledFormList.getName().equals("filledFormList"))) {
                    continue;
                }
                
                int numberOfForms = filledFormList.getChildCount();
                for (int l = 0; l < numberOfForms; l++) {
                    // keep only elements of kind 'element'
                    if (filledFormList.getType(l) != 4) {
                        continue;
                    }
                    
                    Element filledForm = (Element) filledFormList.getChild(l);
                    if ((filledForm == null) || (!filledForm.getName().equals("filledForm"))) {
                        continue;
                    }
                    
                    // The arguments here come in the order element, then processor, which is the
                    // reverse of the other XmlParsingUtil calls.
                    FilledFormDTO filledFormDto = XmlParsingUtil.parseFilledFormXml(filledForm, xmlProcessor); 
                    // forms held by a customer
                    filledFormDto.setFormHolderType(2);
        			// The form is tied to the customer found one level up, not to the id
        			// parameter. For example, forms under customer id 12 get refId 12.
        			filledFormDto.setRefId(customerId);

                    workOrders.addElement(filledFormDto);
                }
            }
		}

		ListBackendResponseEvent responseEvent = new ListBackendResponseEvent(
		        getType(), 1);
        
        // With no forms found, the cache is not written, so whatever it already held is left in
        // place.
        if(workOrders.size() > 0)
        {
            // An exception from the cache write is caught and dropped, and the status-1 event is
            // returned anyway.
            try
            {
                // store in cache
                mC.getMobiCacheService().setFilledFormList(workOrders);
            }
            catch(Exception e)
            {
            }
        }
         
		return responseEvent;
	}

}
