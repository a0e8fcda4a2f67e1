package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.MobiFormHolderTypeDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Fetches the form list for one form holder type. formListType picks both the holder type sent to
 * the server and the cache bucket read or written. The 3/2/1/7/5/6/18 dispatch is repeated in
 * three methods and must stay the same in each.
 */
public class GetWorkOrderFormListRequestResponseHandler extends BackendRequestResponseHandler {

	private static final String URL_TAG = "/api/device/workOrder/form/list.html";
	private static final String LOG_TAG = GetWorkOrderFormListRequestResponseHandler.class.getName();
	
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long formListType) {

		StringBuffer sb = new StringBuffer();

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		requestContext.setUrl(getUrl(URL_TAG));

		// referenceId is sent only for a MobiFormHolderTypeDTO. Any other request, or none, sends
		// just the holder type.
		if (dto != null && dto instanceof MobiFormHolderTypeDTO)
		{
			MobiFormHolderTypeDTO mfhtDTO = (MobiFormHolderTypeDTO) dto;

			sb.append("<referenceId>").append(mfhtDTO.getReferenceId()).append("</referenceId>");
		}

		// Always sent, taken straight from formListType rather than from the request object.
		sb.append("<formHolderTypeId>").append(formListType).append("</formHolderTypeId>");

		return sb.toString();
	}

	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		ListBackendResponseEvent event = new ListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
		return event;
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long formListType, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		int count;
		Vector formList = new Vector();
		Element formElement;		

		// A missing or misnamed child element falls back to the cached list. The error status 2 /
		// error 16 is returned only when that cache yields null.
		if (childElement == null)
		{
			return getResponseFromCacheOrReturnError(formListType, dto, 2, 16, "childElement is null");
		}

		if (!childElement.getName().equals("formList"))
		{
			return getResponseFromCacheOrReturnError(formListType, dto, 2, 16, "name is not \"formList\"");
		}

		// Only element children named "form" are parsed. An empty formList still gives a success
		// event with an empty list.
		count = childElement.getChildCount();

		for (int i = 0; i < count; i++) {

			// 4 is the element node type
			if (childElement.getType(i) == 4) {
				formElement = (Element) childElement.getChild(i);

				if (formElement != null && formElement.getName().equals("form")) 
				{
					formList.addElement(XmlParsingUtil.parseFormXml(formElement, xmlProcessor));
				}
			}
		}

		ListBackendResponseEvent event = new ListBackendResponseEvent(getType(), 1);
		event.setList(formList);

		return event;
	}

	@Override
	public MobiEvent processRequestAndResponse(long formListType, BaseDTO dto) {

		Vector formList = null;
		int type;

		// The cache is consulted only when the request asks for it. Any throwable from the cache
		// is swallowed, so formList stays null and the request goes to the network.
		if (dto != null && dto.isGetFromCache())
		{
			try {

				// Narrowing cast keeps only the low 32 bits. It matters only for the fallback
				// getMobiFormList branch.
				type = (int) formListType;

				if (formListType == 3L)
				{
					//Get list of work order forms
					formList = mC.getMobiCacheService().getWorkOrderFormsCache();
				}
				else if (formListType == 2L)
				{
					//Get list of customer Forms
					formList = mC.getMobiCacheService().getCustomerFormsCache();
				}
				else if (formListType == 1L)
				{
					//Get list of standalone forms
					formList = mC.getMobiCacheService().getStandAloneFormsCache();
				}
				else if (formListType == 7L)
				{
					//Get list of sales order forms
					formList = mC.getMobiCacheService().getSalesOrderFormsCache();
				}
				else if (formListType == 5L)
				{
					//Get list of product forms
					formList = mC.getMobiCacheService().getProductFormsCache();
				}
				else if (formListType == 6L)
				{
					//Get list of Equipment forms
					formList = mC.getMobiCacheService().getEquipmentFormsCache();
				}
				else if (formListType == 18L)
				{
					//Get list of generic entity forms
					formList = mC.getMobiCacheService().getGenericEntityFormsCache();
				}
				else
				{
					//Get list of forms for any other holder type
					formList = mC.getMobiCacheService().getMobiFormList(type);
				}
			}
			catch (Throwable ex) {

			}
		}

		// An empty cached list counts as a miss and triggers a backend fetch.
		if (formList != null && formList.size() > 0)
		{
			ListBackendResponseEvent event = new ListBackendResponseEvent(getType(), 1);
			event.setList(formList);
			event.setConnectionStatus(mC.getConnectionStatus());
			return event;
		}
		else
		{
			return super.processRequestAndResponse(formListType, dto);
		}		
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long formListType, BaseDTO dto, int status, int errorCode, String errorMessage) {

		ListBackendResponseEvent ev ;
		Vector list = null;

		int type = (int) formListType;

		try {
			if (formListType == 3L)
			{
				//Get list of work order forms
				list = mC.getMobiCacheService().getWorkOrderFormsCache();
			}
			else if (formListType == 2L)
			{
				//Get list of customer Forms
				list = mC.getMobiCacheService().getCustomerFormsCache();
			}
			else if (formListType == 1L)
			{
				//Get list of standalone forms
				list = mC.getMobiCacheService().getStandAloneFormsCache();
			}		
			else if (formListType == 7L)
			{
				//Get list of sales order forms
				list = mC.getMobiCacheService().getSalesOrderFormsCache();
			}
			else if (formListType == 5L)
			{
				//Get list of product forms
				list = mC.getMobiCacheService().getProductFormsCache();
			}
			else if (formListType == 6L)
			{
				//Get list of Equipment forms
				list = mC.getMobiCacheService().getEquipmentFormsCache();
			}
			else if (formListType == 18L)
			{
				//Get list of generic entity forms
				list = mC.getMobiCacheService().getGenericEntityFormsCache();
			}
			else
			{
				//Get list of forms for any other holder type
				list = mC.getMobiCacheService().getMobiFormList(type);
			}
					
		} catch ( Exception e ) {}
	
		// Unlike processRequestAndResponse, an empty but non-null cached list is returned here as
		// a success.
		if ( list != null ) {
			ev = new ListBackendResponseEvent(getType(), 1);
			ev.setList( list );
			ev.setConnectionStatus(mC.getConnectionStatus());
		} else {
			// The cast holds because getResponseEvent in this class always builds a
			// ListBackendResponseEvent.
			ev = (ListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}
	
		return ev;
	}

	@Override
	protected void updateCache(long formListType, BaseDTO dto, BackendResponseEvent responseEvent) {
		
		// This cast is outside the try, so a response of another event type throws. Exceptions
		// while writing the cache are ignored.
		ListBackendResponseEvent ev = (ListBackendResponseEvent) responseEvent;

		int type = (int) formListType;

		try {
			if (formListType == 3L)
			{
				//set list of work order forms
				mC.getMobiCacheService().setWorkOrderFormsCache(ev.getList());
			}
			else if (formListType == 2L)
			{
				//set list of customer Forms
				mC.getMobiCacheService().setCustomerFormsCache(ev.getList());
			}
			else if (formListType == 1L)
			{
				//set list of standalone forms
				mC.getMobiCacheService().setStandAloneFormsCache(ev.getList());
			}
			else if (formListType == 7L)
			{
				//set list of sales order forms
				mC.getMobiCacheService().setSalesOrderFormsCache(ev.getList());
			}
			else if (formListType == 5L)
			{
				//set list of product forms
				mC.getMobiCacheService().setProductFormsCache(ev.getList());
			}
			else if (formListType == 6L)
			{
				//set list of Equipment forms
				mC.getMobiCacheService().setEquipmentFormsCache(ev.getList());
			}
			else if (formListType == 18L)
			{
				//set list of generic entity forms
				mC.getMobiCacheService().setGenericEntityFormsCache(ev.getList());
			}
			else
			{
				//set list of forms for any other holder type
				mC.getMobiCacheService().setMobiFormList(ev.getList(),type);
			}
		} 
		catch (Exception e) {}
		
	}

	@Override
	public String getChildElementName() {

		return "formList";
	}

	@Override
	protected int getType() {
		// Event type stamped on every event this handler creates.
		return 1153;
	}

	@Override
	protected String getRequestElementName() {

		return "formList";
	}
}
