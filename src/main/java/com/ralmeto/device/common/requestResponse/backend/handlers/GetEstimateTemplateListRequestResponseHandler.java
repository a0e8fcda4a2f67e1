/*
 * Supplies the list of estimate templates, answering from the cache when it holds any and
 * otherwise running the base class's network round trip. The request has an empty body sent to a
 * fixed URL. Each entity child of the reply becomes one parsed template in a
 * ListBackendResponseEvent. Fresh, non-empty lists are stored back through
 * setEstimateTemplateList. The failure path does no cache lookup, because the cache is checked
 * before the network.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetEstimateTemplateListRequestResponseHandler extends BackendRequestResponseHandler
{
    private static final String LOG_TAG = GetEstimateTemplateListRequestResponseHandler.class.getName();
    private static final String URL_TAG = "/api/device/estimate/template/list.html";
    
    protected boolean cache = true;

    @Override
    protected String getRequestElementName()
    {
        return "estimateTemplatelist";
    }

    @Override
    protected int getType()
    {
        return 1630;
    }

    /**
     * Templates take no parameters, so dto and id do not affect the request. The body is empty and
     * only the URL is set on requestContext.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id)
    {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer xmlBody = new StringBuffer();
        requestContext.setUrl(getUrl(URL_TAG));
        return xmlBody.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
    {
        // Builds the error event with the given status, code and message, with the from-cache flag
        // false.
        return new SalesOrderListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    /**
     * The cache is checked before any network work, and a non-empty cached list returns at once
     * with status 1. A null result, an empty result, or an exception all fall through to
     * super.processRequestAndResponse, so the network request runs only on a cache miss.
     */
    @Override
    public MobiEvent processRequestAndResponse(long id, BaseDTO dto)
    {
        // serve from cache when templates are already stored
        try
        {
            Vector salesOrderList = mC.getMobiCacheService().getEstimateTemplateList();
            if (salesOrderList != null && salesOrderList.size() > 0)
            {
                ListBackendResponseEvent evt = new ListBackendResponseEvent(getType(),1);
                evt.setType(getType());
                evt.setList(salesOrderList);
                return evt;
            }
        }
        catch (Exception e)
        {
        }
        return super.processRequestAndResponse(id, dto);
    }

    /**
     * A missing or misnamed root returns an error event directly, without calling
     * getResponseFromCacheOrReturnError. Non-element nodes and elements not named entity are
     * skipped, so a reply with none yields an empty success list. Parse exceptions are not caught
     * here.
     */
    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
    {
        Vector celList = new Vector();

        if (childElement == null)
        {
        	return new ListBackendResponseEvent(getType(), 2, 16, "childElement is null",false);
        }

        if (!childElement.getName().equals("estimateTemplateList"))
        {
        	return new ListBackendResponseEvent(getType(), 2, 16, "name is not \"wolist\"",false);
        }

        int noOfChildElements = childElement.getChildCount();

        for (int i = 0; i < noOfChildElements; i++)
        {
            // type 4 is an element node
            if (childElement.getType(i) == 4)
            {
                Element estimateElement = (Element) childElement.getChild(i);
                if (estimateElement != null && estimateElement.getName().equals("entity"))
                {
                    celList.addElement(XmlParsingUtil.parseEstimateTemplate(xmlProcessor, estimateElement));
                }
            }
        }
        ListBackendResponseEvent evt = new ListBackendResponseEvent(getType(), 1);
        evt.setType(getType());
        evt.setList(celList);
        return evt;
    }

    /**
     * This method never reads the cache. It builds a status 2 list event and copies the caller's
     * error code and message onto it through setters.
     */
    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage)
    {
    	ListBackendResponseEvent event;
		event = new ListBackendResponseEvent(getType(), 2);
		event.setType(getType());
		event.setErrorCode(errorCode);
		event.setErrorDetails(errorMessage);
        return event;
    }

    /**
     * Cache-sourced events are skipped, and only non-empty lists are stored. An empty reply
     * therefore leaves the cache unchanged, and the next call goes to the network again.
     */
    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent)
    {
        ListBackendResponseEvent entityEvent = (ListBackendResponseEvent) responseEvent;
        if (!entityEvent.isFromCache())
        {
            try
            {
                if (entityEvent.getList() != null && entityEvent.getList().size() > 0)
                {
                    mC.getMobiCacheService().setEstimateTemplateList(entityEvent.getList());
                }
            }
            catch (Exception e)
            {
            }
        }
    }
    
    @Override
    public String getChildElementName()
    {
        // This is the same root name that getResponseFromXml requires before it parses any child.
        return "estimateTemplateList";
    }
}
