/*
 * Saves a store audit to the backend and wraps the outcome in a StoreAuditBackendResponseEvent,
 * following the same request, parse and offline-queue flow as the planogram audit handler. The
 * request posts the audit XML to a URL built from the store ID. A storeAudit element in the reply
 * is parsed back into a DTO. On a network error the audit gets a local ID if it lacks one, is
 * queued for sync and cached under its store, and the caller receives a status-1 event flagged as
 * from cache and sync.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.StoreAuditDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StoreAuditBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.requestResponse.backend.XmlRequestUtil;
import com.ralmeto.device.common.sync.SyncableStoreAudit;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SaveStoreAuditRequestResponseHandler extends BackendRequestResponseHandler
    {
    private static final String LOG_TAG = SaveStoreAuditRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/store/audit/save.html";

    /**
     * Returns the audit XML as the body and sets the URL as a side effect. For example, store 7
     * gives "/api/device/store/7/audit.html" resolved through getUrl.
     */
    @Override
    protected String buildSubRequest( RequestContext requestContext, String tokenId, BaseDTO dto, long id )
	{
	mC.getLogService().debug( LOG_TAG , "-> buildRequest" );
	StoreAuditDTO storeAuditDTO = (StoreAuditDTO) dto;
	final String storeAuditXml = XmlRequestUtil.getSyncStoreAuditXml( storeAuditDTO );
	final String urlPath = "/api/device/store/" + storeAuditDTO.getStoreId() + "/audit.html";
	requestContext.setUrl( getUrl( urlPath ) );

	return storeAuditXml;
	}

    @Override
    protected String getRequestElementName()
	{
	return "storeAudit";
	}

    @Override
    protected int getType()
	{
	return 2043;
	}

    @Override
    protected BackendResponseEvent getResponseEvent( int status, int errorCode, String errorMessage )
	{
	return new StoreAuditBackendResponseEvent( getType(), status, errorCode, errorMessage, false );
	}

    @Override
    public String getChildElementName()
	{
	return "storeAudit";
	}

    /**
     * A null child, or a child not named storeAudit, returns status 2 with error code 16 without
     * parsing. Otherwise the parsed DTO travels in a status-1 event.
     */
    @Override
    protected BackendResponseEvent getResponseFromXml( long id, BaseDTO dto,
	GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement )
	{
	Vector list = new Vector();
	if ( childElement == null )
	    return new StoreAuditBackendResponseEvent( getType(), 2,
		16, "childElement is null", false );
	String name = childElement.getName();
	if ( !name.equals( "storeAudit" ) )
	    return new StoreAuditBackendResponseEvent( getType(), 2,
		16, "name is not \"actionItem\"", false );
	    
	StoreAuditDTO storeAuditDTO = XmlParsingUtil.parseStoreAuditXml( childElement, xmlProcessor );

	StoreAuditBackendResponseEvent event = new StoreAuditBackendResponseEvent(	1 );
	event.setType( getType() );
	event.setStoreAuditDTO( storeAuditDTO );

	return event;
	}

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError( long id, BaseDTO dto,
	int status, int errorCode, String errorMessage )
	{
	StoreAuditBackendResponseEvent reply = null;

	// Only network errors on a non-success status are queued. Any other failure returns the
	// error event.
	if ( status != 1 && isNetworkError( errorCode ) )
	    {
	    SyncableStoreAudit syncableStoreAudit = new SyncableStoreAudit();
	    StoreAuditDTO storeAuditDTO = (StoreAuditDTO) dto;
	    
	    // An existing positive ID is kept. A zero or negative one is replaced by Long.MAX_VALUE
	    // minus the magnitude of the DTO's hash; for example, hash -5 gives 9223372036854775802.
	    // The DTO itself is changed, so the caller's object carries the new ID afterwards.
	    if ( storeAuditDTO.getStoreAuditId() <= 0L )
		{
		int hashCode = storeAuditDTO.getHashCodeForId();
		final long key = hashCode > 0 ? (Long.MAX_VALUE - hashCode) : (Long.MAX_VALUE + hashCode);
		storeAuditDTO.setStoreAuditId( key );
		}
	    // The syncable item and the geo tag below use the same ID as the DTO, so a sync pass can
	    // match them up.
	    syncableStoreAudit.setSyncableObjId( storeAuditDTO.getStoreAuditId() );
	    syncableStoreAudit.setCreatedTime( System.currentTimeMillis() );

	    // Error code 31 is queued as not yet attempted, with count 0 and flag 0. Every other
	    // network error counts as one failed attempt with the flag set.
	    if ( errorCode != 31 )
		{
		syncableStoreAudit.setAttemptCount( 1 );
		syncableStoreAudit.setFailedToUpdate( System.currentTimeMillis() );
		syncableStoreAudit.setFailedToSyncFlag( 1 );
		}
	    else
		{
		syncableStoreAudit.setAttemptCount( 0 );
		syncableStoreAudit.setFailedToUpdate( System.currentTimeMillis() );
		syncableStoreAudit.setFailedToSyncFlag( 0 );
		}
	    syncableStoreAudit.setStoreAuditDTO( storeAuditDTO );
	    try
		{
		// reply is assigned only after both sync and cache succeed. A throw from either leaves it
		// null, so the catch always returns the error event.
		mC.getMobiSyncService().addSyncableItem( syncableStoreAudit );

		Vector storeAuditList = new Vector();

		storeAuditList.addElement( storeAuditDTO );

		// The store's cached audit list is given a single-element list that contains only this
		// audit.
		mC.getMobiCacheService().setStoreAuditList( storeAuditDTO.getStoreId(), storeAuditList );

		// The geo tag is written only when the DTO has one, keyed by the store audit ID.
		if ( storeAuditDTO.getGeoTag() != null )
		    mC.getMobiCacheService().setGeoTag( syncableStoreAudit.getSyncableObjId(), storeAuditDTO.getGeoTag() );

		reply = new StoreAuditBackendResponseEvent( 1 );
		}
	    catch ( Exception e )
		{
		return reply == null ? (StoreAuditBackendResponseEvent) getResponseEvent( status, errorCode, errorMessage ) : reply;
		}
	    // Errors while filling the already-built reply are swallowed, so a status-1 event is still
	    // returned.
	    try
		{
		reply.setStoreAuditDTO( storeAuditDTO );
		reply.setFromCache( true );
		reply.setFromSync( true );
		}
	    catch ( Exception e )
		{
		}
	    }
	return reply == null ? (StoreAuditBackendResponseEvent) getResponseEvent( status, errorCode, errorMessage ) : reply;
	}

    }
