/*
 * Runs a global action item search on the backend and returns the matches as an
 * ActionItemListBackendResponseEvent with type 2042. buildSubRequest turns the search DTO into
 * three XML elements sent to a fixed URL. getResponseFromXml collects every actionItem child of
 * the globalActionItemList element into a list. This handler has no offline path: any failure is
 * reported directly as an error event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.ActionItemSearchDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.event.backend.response.ActionItemListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchActionItemListRequestResponseHandler extends BackendRequestResponseHandler
    {
    private static final String LOG_TAG = SearchActionItemListRequestResponseHandler.class.getName();

    private static final String URL_TAG = "/api/device/actionItem/global/list.html";

    /**
     * Neither tokenId nor id is used. The body is description, fromDate and toDate, each passed
     * through xmlEncodeString, for example
     * "<description>x</description><fromDate>a</fromDate><toDate>b</toDate>".
     */
    @Override
    protected String buildSubRequest( RequestContext requestContext, String tokenId, BaseDTO dto, long id )
	{
	mC.getLogService().debug( LOG_TAG , "-> buildRequest" );
	requestContext.setUrl( getUrl( URL_TAG ) );
	ActionItemSearchDTO actionItemSearchDto = (ActionItemSearchDTO) dto;
	StringBuffer sb = new StringBuffer();

	sb.append( "<description>" ).append( xmlEncodeString( actionItemSearchDto.getDescription() ) ).append( "</description>" );
	sb.append( "<fromDate>" ).append( xmlEncodeString( actionItemSearchDto.getFromDate() ) ).append( "</fromDate>" );
	sb.append( "<toDate>" ).append( xmlEncodeString( actionItemSearchDto.getToDate() ) ).append( "</toDate>" );
	
	return sb.toString();
	}

    @Override
    protected String getRequestElementName()
	{
	return "actionItemSearch";
	}

    @Override
    protected int getType()
	{
	return 2042;
	}

    @Override
    protected BackendResponseEvent getResponseEvent( int status, int errorCode, String errorMessage )
	{
	return new ActionItemListBackendResponseEvent( getType(), status, errorCode, errorMessage, false );
	}

    @Override
    public String getChildElementName()
	{
	return "globalActionItemList";
	}

    /**
     * A null child, or one with a different name, returns status 2 and code 16 before the loop
     * runs.
     */
    @Override
    protected BackendResponseEvent getResponseFromXml( long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement )
	{
	Vector list = new Vector();
	if ( childElement == null )
	    return new ActionItemListBackendResponseEvent( getType(), 2, 16, "childElement is null", false );
	String name = childElement.getName();
	if ( !name.equals( "globalActionItemList" ) )
	    return new ActionItemListBackendResponseEvent( getType(), 2, 16, "name is not \"productList\"", false );
	int childCount = childElement.getChildCount();
	for ( int i = 0; i < childCount; i++ )
	    {
	    // Only children with type code 4 are cast to Element, and of those only ones named
	    // actionItem are parsed. Other nodes are skipped silently, so a reply with no matches
	    // still yields a status-1 event with an empty list.
	    if ( childElement.getType( i ) == 4 )
		{
		Element element = (Element) childElement.getChild( i );
		if ( element != null && element.getName().equals( "actionItem" ) )
		    {
		    list.addElement( XmlParsingUtil.parseActionItem( xmlProcessor, element ) );
		    }
		}
	    }

	ActionItemListBackendResponseEvent event = new ActionItemListBackendResponseEvent( 1 );
	event.setType( getType() );
	event.setList( list );
	
	return event;
	}

    /**
     * No cache is consulted. The caller's status, error code and message pass straight into the
     * error event.
     */
    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError( long id, BaseDTO dto, int status, int errorCode, String errorMessage )
	{
	return (ActionItemListBackendResponseEvent) getResponseEvent( status, errorCode, errorMessage );
	}

    }
