/*
 * Sends an expense search and collects the expense elements of the reply into a
 * JobCostingListBackendResponseEvent. buildSubRequest serialises an ExpenseSearchDTO into flat
 * child elements, including entity id, type and reference fields, and sets the URL to the expense
 * search path only after the body is built. getResponseFromXml checks the reply element's name
 * against expenseList and parses each expense child through XmlParsingUtil.parseExpense. Every
 * event built here, on success or error, is a JobCostingListBackendResponseEvent with type 1661.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ExpenseSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.JobCostingListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchJobCostingListRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = SearchJobCostingListRequestResponseHandler.class.getName();
	
	private static final String URL_TAG = "/api/device/expense/search.html";
	
	protected boolean cache = true;
	

	@Override
	public String getChildElementName() {
		return "expenseList";
	}
	
	@Override
	protected String getRequestElementName() {
		return "expenseList";
	}
	@Override
	protected int getType() {
		return 1661;
	}
	/**
	 * With a null requestDto no fields are written, but the URL is still set and an empty string
	 * is returned. A non-null dto of another class throws ClassCastException.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO requestDto, long id)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		
		StringBuffer request = new StringBuffer();
		
		if(requestDto != null)
		{
			ExpenseSearchDTO dto=(ExpenseSearchDTO)requestDto;
			
			if(dto != null)
			{
				// openSearchStr carries the DTO's expense id. Only the expense id and the two date
				// strings go through xmlEncodeString; the id and type fields are appended as they
				// are.
				request.append("<openSearchStr>");
                request.append(xmlEncodeString(dto.getExpenseId()));
                request.append("</openSearchStr>");
                request.append("<statusId>");
                request.append(dto.getStatusId());
                request.append("</statusId>");
                // The DTO's type id is sent under the element name categoryId.
                request.append("<categoryId>");
                request.append(dto.getTypeId());
                request.append("</categoryId>");
                request.append("<timeType>");
                request.append(dto.getTimeType());
                request.append("</timeType>");
                request.append("<fromDate>");
                request.append(xmlEncodeString(dto.getFromDateStr()));
                request.append("</fromDate>");
                request.append("<toDate>");
                request.append(xmlEncodeString(dto.getToDateStr()));
				request.append("</toDate>");
				request.append("<expenseUserId>");
				request.append(dto.getExpenseUserId());
				request.append("</expenseUserId>");
				// Entity fields
				request.append("<entityId>");
				request.append(dto.getEntityId());
				request.append("</entityId>");
				request.append("<entityTypeId>");
				request.append(dto.getEntityTypeId());
				request.append("</entityTypeId>");
				// The entityTypeRefId element takes its value from getEntityRefId.
				request.append("<entityTypeRefId>");
				request.append(dto.getEntityRefId());
				request.append("</entityTypeRefId>");
			}
		}
		
		// URL is set after the request body has been built
        requestContext.setUrl(getUrl(URL_TAG));
		
		return request.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,int errorCode, String errorMessage) {
		return new JobCostingListBackendResponseEvent(getType(),status,errorCode,errorMessage, false);
	}
	/**
	 * The error paths here build the event directly with status 2 and code 16 instead of calling
	 * getResponseFromCacheOrReturnError.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
	{
		Vector v = new Vector();
		
		if ( childElement == null) {
			return (new JobCostingListBackendResponseEvent(getType(), 2, 16, "childElement is null", false));	
		}
		if ( !childElement.getName().equals("expenseList") )
		{
			return (new JobCostingListBackendResponseEvent(getType(), 2, 16, "name is not \"jobCostingList\"", false));	
		}
		int cc = childElement.getChildCount();
		// Non-element children and elements not named expense are skipped. A reply whose
		// expenseList has no expense children therefore yields an empty list with status 1.
		for (int i = 0; i < cc; i++) 
		{
			int childType = childElement.getType(i);
			// 4 is the kXML element node type
			if (childType == 4) 
			{
				Element child = (Element) childElement.getChild(i);
				if (child != null)
				{
					if (child.getName().equals("expense")) 
					{
						v.addElement(XmlParsingUtil.parseExpense(xmlProcessor,child));
					}
				}
			}
		}
		// The success event is built with status 1. This constructor takes no type, so setType
		// supplies it afterwards.
		JobCostingListBackendResponseEvent lbre = new JobCostingListBackendResponseEvent(1); 
		lbre.setType(getType());
		lbre.setList(v);
		
		return lbre;
	}

}
