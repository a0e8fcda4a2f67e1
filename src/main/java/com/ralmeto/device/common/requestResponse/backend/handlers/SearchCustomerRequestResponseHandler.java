/*
 * Customer search that reuses the customer-list handler's response handling while changing how the
 * request is built. A default search is answered from the cached customer list when that list is
 * non-empty, without any network call. Any other search, or a default search with nothing cached,
 * goes through the parent's request flow with a body built from the search fields, sent to a fixed
 * search URL with type 1610.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomerSearchDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.CustomerListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;

import java.util.Vector;

public class SearchCustomerRequestResponseHandler  extends GetCustomerListRequestResponseHandler
    {
    private static final String LOG_TAG = SearchCustomerRequestResponseHandler.class.getName();

    private static final String URL_TAG = "/api/device/customer/search.html";

    /**
     * A null DTO, a non-default search, or a cache read that throws, returns null or returns an
     * empty list all fall through to the network request. A cache hit is returned as a status-1
     * event carrying the current connection status.
     */
    @Override
    public MobiEvent processRequestAndResponse( long id, BaseDTO dto )
	{
	CustomerSearchDTO searchObj = (CustomerSearchDTO)dto;
	if(searchObj!=null && searchObj.isDefaultSearch())
	    {
	    Vector list = null; 
	  
	    try
		{
		list = mC.getMobiCacheService().getCustomerList();
		}
	    catch ( Exception e )
		{
		}
	    
	    if ( list != null && list.size() > 0 )
		{
		CustomerListBackendResponseEvent event = new CustomerListBackendResponseEvent( 1, true );
		event.setList( list );
		event.setConnectionStatus( mC.getConnectionStatus() );
		return event;
		}
	    }
	return super.processRequestAndResponse( id, dto );
	}
    

    /**
     * The inherited cache field is cleared whenever a customer ID, name or status ID narrows the
     * search. Category, zipcode and row count leave it unchanged, and this method never sets it
     * back to true.
     */
    @Override
    protected String buildSubRequest( RequestContext requestContext, String tokenId, BaseDTO dto, long id )
	{
	mC.getLogService().debug( LOG_TAG , "-> buildRequest" );

	CustomerSearchDTO searchDto = (CustomerSearchDTO) dto;
	StringBuffer sb = new StringBuffer();
	if ( searchDto.getCustomerId() > 0 )
	    cache = false;
	sb.append( "<cid>" ).append( searchDto.getCustomerId() ).append( "</cid>" );
	if ( searchDto.getCustomerName() != null )
	    cache = false;
	sb.append( "<name>" ).append( xmlEncodeString( searchDto.getCustomerName() ) ).append( "</name>" );
	if ( searchDto.getCustomerStatusId() > 0 )
	    cache = false;
	sb.append( "<csId>" ).append( searchDto.getCustomerStatusId() ).append( "</csId>" );
	sb.append( "<categoryId>" ).append( searchDto.getCategoryId() ).append( "</categoryId>" );
	sb.append( "<zipcode>" ).append( xmlEncodeString( searchDto.getZipcode() ) ).append( "</zipcode>" );
	sb.append( "<rc>" ).append( searchDto.getRowCount() ).append( "</rc>" );
	// filledForms is always sent as 0, whatever the DTO holds.
	sb.append( "<filledForms>" ).append( 0 ).append( "</filledForms>" );
	requestContext.setUrl( getUrl( URL_TAG ) );
	return sb.toString();
	}

    @Override
    protected int getType()
	{
	return 1610;
	}
    
    @Override
    protected String getRequestElementName()
	{
	return "searchCus";
	}

    }
