/*
 * Searches for work orders on the backend and answers from the local cache when it can.
 * processRequestAndResponse first decides whether cached data may answer: local searches use it,
 * and default searches use it while the cached default list is younger than the data retention
 * interval. Otherwise the inherited request flow builds the XML body in buildSubRequest and parses
 * the reply in getResponseFromXml. A missing or wrongly named reply element leads to
 * getResponseFromCacheOrReturnError, which filters the cached list instead. updateCache writes a
 * received list to the cache service only when the event is not marked as coming from the cache.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.WorkOrderSearchDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.util.DateUtils;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * The request response handler for searching for Work Order.
 */
public class SearchWorkOrderListRequestResponseHandler extends BackendRequestResponseHandler
{
    private static final String LOG_TAG = SearchWorkOrderListRequestResponseHandler.class.getName();

    /**
     * Relative path; getUrl turns it into the full URL that buildSubRequest sets on the request
     * context.
     */
    private static final String URL_TAG = "/api/device/workOrder/search.html";

    protected boolean cache = true;

    @Override
    protected int getType()
    {
        // The same type value goes into error events from getResponseEvent and is set on events
        // parsed by getResponseFromXml.
        return 1152;
    }

    @Override
    protected String getRequestElementName()
    {
        // Must match the name getResponseFromXml checks on the reply's child element, or every
        // reply goes down the cache fallback path.
        return "wolist";
    }

    public String getChildElementName()
    {
        return "wolist";
    }

    /**
     * Builds the inner XML of the search request and sets the request URL on the context as a side
     * effect. Callers must pass a WorkOrderSearchDTO, because the cast fails for any other type.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id)
    {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        WorkOrderSearchDTO woSearchDTO = (WorkOrderSearchDTO)dto;

        // A default search is replaced by the search stored in the cache service, if one exists.
        // All fields below are then read from that stored search.
        if(woSearchDTO.isDefault())
        {
            WorkOrderSearchDTO item = mC.getMobiCacheService().getWorkOrderSearch();
            if(item != null)
            {
                woSearchDTO = item;
            }
        }
        // This runs after the substitution, so when the stored search has the save flag it is
        // stored again unchanged.
        if(woSearchDTO.isSaveThisSearch())
        {
            mC.getMobiCacheService().setWorkOrderSearchItem(woSearchDTO);
        }


        StringBuffer request = new StringBuffer();
        // The work order id is sent only when it is non-empty. Every other field is always
        // written. Numeric ids, status and row count are appended as plain numbers without
        // encoding.
        if(woSearchDTO.getWorkOrderId() != null && woSearchDTO.getWorkOrderId().length() > 0 )
        {
            request.append("<woId>").append(xmlEncodeString(woSearchDTO.getWorkOrderId())).append("</woId>");
        }
        request.append("<cName>").append(xmlEncodeString(woSearchDTO.getCustomerName())).append("</cName>").
                append("<address>").append(xmlEncodeString(woSearchDTO.getAddress())).append("</address>").
                append("<city>").append(xmlEncodeString(woSearchDTO.getCity())).append("</city>").
                append("<zip>").append(xmlEncodeString(woSearchDTO.getZip())).append("</zip>").
                append("<status>").append(woSearchDTO.getStatusId()).append("</status>").
                append("<rc>").append(woSearchDTO.getRowCount()).append("</rc>").
                append("<assignedForToday>").append(woSearchDTO.isAssignedForToday()?"Y":"N").append("</assignedForToday>").
                append("<date>").append(xmlEncodeString(woSearchDTO.getDate())).append("</date>").
                append("<assignedTo>").append(woSearchDTO.getAssignedToId()).append("</assignedTo>").
                append("<customerId>").append(woSearchDTO.getCustomerId()).append("</customerId>").
                append("<addressId>").append(woSearchDTO.getAddressId()).append("</addressId>").
                append("<customStatusId>").append(woSearchDTO.getCustomStatusId()).append("</customStatusId>");

        // The URL is set here rather than by the caller, so each request made through this handler
        // goes to the search endpoint.
        requestContext.setUrl(getUrl(URL_TAG));
        return request.toString();
    }


    /**
     * Returns a list event built from cached work orders when the cache may answer, and otherwise
     * delegates to the inherited network flow. The DTO must be a WorkOrderSearchDTO.
     */
    public MobiEvent processRequestAndResponse(long id, BaseDTO dto)
    {
        WorkOrderSearchDTO woSearchDTO = (WorkOrderSearchDTO)dto;

        // answer from the cache for local searches or while the default list is still fresh
        boolean updateCache = woSearchDTO.isLocalSearch();
        if(!updateCache)
        {
            if(woSearchDTO.isDefault())
            {
                long now = System.currentTimeMillis();
                long lastUpdate = mC.getMobiCacheService().getDefaultWorkOrderListUpdateTime();
                // The retention interval is multiplied by 60000, so it is treated as minutes. For
                // example, an interval of 5 gives 300000 ms, and a default list updated 120000 ms
                // ago is still served from the cache.
                if((now - lastUpdate) < mC.getDataRetentionInterval() * 60000L )
                {
                    updateCache =  true;
                }

            }
        }
        if(updateCache)
        {
            try{
                Vector tempWorkOrdersVector = new Vector();
                Vector woList =  mC.getMobiCacheService().getWorkOrderList();
                // With an id list, only cached orders whose id is in the set are kept. The HashSet
                // makes each lookup constant time and collapses duplicate ids.
                if(woSearchDTO.getWoIdList() != null && woSearchDTO.getWoIdList().size() > 0 )
                {
                    Set woIds = new HashSet();
                    woIds.addAll(woSearchDTO.getWoIdList());
                    if(woList != null && woList.size() > 0 )
                    {
                        for(int i = 0 ; i < woList.size(); i++)
                        {
                            WorkOrderDTO workOrderDTO = (WorkOrderDTO)woList.get(i);
                            if(woIds.contains(workOrderDTO.getWorkOrderId()))
                            {
                                tempWorkOrdersVector.add(workOrderDTO);
                            }
                        }
                    }
                }else
                {
                    // Without an id list, an order is kept when its active activity belongs to the
                    // current user. Orders with no active activity are skipped.
                    if(woList != null && woList.size() > 0 )
                    {
                        for(int i = 0 ; i < woList.size(); i++)
                        {
                            WorkOrderDTO workOrderDTO = (WorkOrderDTO)woList.get(i);
                            ActivityDTO activityDTO = workOrderDTO.getActiveActivity();
                            if(activityDTO != null && activityDTO.getUserId() == mC.getUserId() ){
                                tempWorkOrdersVector.add(workOrderDTO);
                            }
                        }
                    }

                    // When the assigned list is shown, the separately cached assigned orders are
                    // appended after the user's own orders.
                    if(mC.isShowAssignedWorkOrderList())
                    {
                        Vector assignedWorkOrderList =  mC.getMobiCacheService().getWorkOrderListAssigned();
                        if(assignedWorkOrderList != null && assignedWorkOrderList.size() > 0 )
                        {
                            tempWorkOrdersVector.addAll(assignedWorkOrderList);
                        }
                    }

                }
                WorkOrderListBackendResponseEvent e = new WorkOrderListBackendResponseEvent(1,true);
                e.setList(tempWorkOrdersVector);
                // Marking the event as coming from the cache makes updateCache skip writing this
                // list back.
                e.setFromCache(true);
                return e;
            }catch (Exception ex)
            {

            }
        }


        // Reached when the cache may not answer, or when any exception was thrown while reading
        // the cache, because the empty catch falls through to here.
        MobiEvent ret = super.processRequestAndResponse(id, dto);

        return ret;

    }


    /**
     * Builds the error event with this handler's type and the given status, code and message.
     */
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
    {
        return new WorkOrderListBackendResponseEvent(getType(), status, errorCode, errorMessage,false);


    }

    /**
     * Turns the reply's child element into a list event. A null element, or one not named wolist,
     * goes to the cache fallback with status 2 and error code 16.
     */
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
    {
        WorkOrderSearchDTO woSearchDTO = (WorkOrderSearchDTO)dto;


        if(childElement == null)
        {
            return getResponseFromCacheOrReturnError(id, dto, 2, 16, "childElement is null");

        }

        if(!childElement.getName().equals("wolist"))
        {
            return getResponseFromCacheOrReturnError(id, dto, 2, 16, "name is not \"wo\"");

        }

        Vector workOrderList = new Vector();
        Vector customerList = new Vector();
        WorkOrderDTO wo = null;
        Element contElem;

        int count = childElement.getChildCount();
        for(int i =0;i<count;i++)
        {
            // 4 is the element node type
            if(childElement.getType(i) == 4 )
            {
                contElem = (Element)childElement.getChild(i) ;
                // Only children named wo are parsed. Other elements are skipped, and so are wo
                // elements that XmlParsingUtil cannot turn into a work order.
                if(contElem!=null && contElem.getName().equals("wo"))
                {
                    wo = XmlParsingUtil.parseWorkOrder(contElem,xmlProcessor);
                    if( wo != null )
                        workOrderList.addElement(wo);
                }


            }    // end of if
        }//end for for work orders

        // A reply with no wo children still gives a success event, with an empty list.
        WorkOrderListBackendResponseEvent e = new WorkOrderListBackendResponseEvent(1);
        e.setType(getType());
        e.setList(workOrderList);
        return e;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage)
    {
        WorkOrderSearchDTO theDTO = (WorkOrderSearchDTO)dto;

        long sTime = System.currentTimeMillis();

        Log.e("MobiDebug", "Error for searchDto.isAssignedForToday " + theDTO.isAssignedForToday() + " userId " + mC.getUserId());

        Vector tempWorkOrdersVector = null;

        try{

            // Holds null if the cache service returns null. It also stays null when this call
            // throws, because the empty catch below swallows the exception.
            tempWorkOrdersVector =  mC.getMobiCacheService().getWorkOrderList();


            Vector filteredList = new Vector();
            if(theDTO.getWoIdList() != null && theDTO.getWoIdList().size() > 0 )
            {
                Set woIds = new HashSet();
                woIds.addAll(theDTO.getWoIdList());
                if(tempWorkOrdersVector != null && tempWorkOrdersVector.size() > 0 )
                {
                    for(int i = 0 ; i < tempWorkOrdersVector.size(); i++)
                    {
                        WorkOrderDTO workOrderDTO = (WorkOrderDTO)tempWorkOrdersVector.get(i);
                        if(woIds.contains(workOrderDTO.getWorkOrderId()))
                        {
                            filteredList.add(workOrderDTO);
                        }
                    }
                }
                // Replacing the list even when nothing matched gives an empty success list rather
                // than an error.
                tempWorkOrdersVector = filteredList;
            }else if(theDTO.isAssignedForToday()){

                    long now = System.currentTimeMillis();

                    Date today = new Date(now);

                    // sDate and eDate bound the current day as DateUtils computes it. An activity
                    // starting exactly at either bound still counts as today.
                    Date sDate = DateUtils.getStart(today);
                    Date eDate = DateUtils.getEnd(today);

                    Log.e("MobiDebug", " sDate " + sDate + " eDate " + eDate);
                    // For client id 9689 the today filter is skipped, and the unfiltered cached
                    // list is returned.
                    if(mC.getClientId() != 9689) {
                        if (tempWorkOrdersVector != null && tempWorkOrdersVector.size() > 0) {
                            Log.e("MobiDebug", " workOrder list cached " + tempWorkOrdersVector.size() + " ");
                            for (int i = 0; i < tempWorkOrdersVector.size(); i++) {
                                WorkOrderDTO workOrderDTO = (WorkOrderDTO) tempWorkOrdersVector.get(i);
                                // The activity is looked up for this user and day, and its user id
                                // is checked again before the start time is compared.
                                ActivityDTO activityDTO = workOrderDTO.getActiveActivityForUser(sDate,mC.getUserId());
                                if (activityDTO != null && activityDTO.getUserId() == mC.getUserId()) {
                                    if (activityDTO.getStartTime() >= sDate.getTime() && activityDTO.getStartTime() <= eDate.getTime()) {
                                        filteredList.add(workOrderDTO);
                                    } else {
                                        Log.e("MobiDebug", "Work Order For not for TODAY" + activityDTO.toJson());
                                    }
                                }
                            }
                        }
                        // The filtered list replaces the cached one even when it is empty.
                        tempWorkOrdersVector = filteredList;
                    }
        }

        }catch (Exception e)
        {
        }
        Log.e("MobiDebug", "Work Order databse search took  " + (System.currentTimeMillis() - sTime));

        // A null list is possible only when the cache gave null and no filter replaced it, or when
        // the cache call threw. Only in that case is a real error event returned.
        if(tempWorkOrdersVector != null)
        {
            // Cache hits are reported as success events, even though the request itself failed.
            WorkOrderListBackendResponseEvent e = new WorkOrderListBackendResponseEvent(1,true);
            e.setList(tempWorkOrdersVector);

            return e;
        }
        else
            return (WorkOrderListBackendResponseEvent)getResponseEvent(status, errorCode, errorMessage);

    }
    /**
     * Stores a received list in the cache service. Events flagged as from the cache are ignored,
     * and any exception is swallowed.
     */
    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent)
    {
        WorkOrderListBackendResponseEvent e = (WorkOrderListBackendResponseEvent) responseEvent;
        try{
            WorkOrderSearchDTO woSearchDTO = (WorkOrderSearchDTO)dto;

            // The default flag is passed through, so the cache service is told whether this list
            // is the default list.
            boolean updateDefaultList = woSearchDTO.isDefault();
            if(!e.isFromCache())
            {
                Log.e("MobiDebug"," updateCache workOrderList for work orders getResponseFromCacheOrReturnError()");
                mC.getMobiCacheService().setWorkOrderList(e.getList(), true,updateDefaultList);
            }
        }catch (Exception ee)
        {

        }



    }


}
