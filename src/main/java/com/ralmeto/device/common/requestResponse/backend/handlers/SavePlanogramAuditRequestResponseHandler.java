/*
 * Sends one planogram audit to the backend and turns the reply into a
 * PlanogramAuditBackendResponseEvent. buildSubRequest serializes the DTO to XML and points the
 * request at a URL built from its store and planogram IDs. getResponseFromXml parses the returned
 * planogramAudit element back into a DTO. When the call fails with a network error,
 * getResponseFromCacheOrReturnError queues the audit with the sync service, caches it locally and
 * replies with a status-1 event marked as coming from cache and sync. Each event is stamped with
 * type 2043 through getType.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.PlanogramAuditDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PlanogramAuditBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.requestResponse.backend.XmlRequestUtil;
import com.ralmeto.device.common.sync.SyncablePlanogramAudit;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SavePlanogramAuditRequestResponseHandler extends BackendRequestResponseHandler
    {
    private static final String LOG_TAG = SavePlanogramAuditRequestResponseHandler.class.getName();

    private static final String URL_PATH = "/api/device/planogram/audit/save.html";

    /**
     * Returns the audit XML as the request body and sets the request URL as a side effect. For
     * example, store 7 and planogram 12 give "/api/device/store/7/planogram/12/audit.html", passed
     * through getUrl.
     */
    @Override
    protected String buildSubRequest( RequestContext requestContext, String tokenId, BaseDTO dto, long id )
	{
	mC.getLogService().debug( LOG_TAG , "-> buildRequest" );
	PlanogramAuditDTO planogramAuditDTO = (PlanogramAuditDTO) dto;
	final String planogramAuditXml = XmlRequestUtil.getSyncPlanogramAuditXml( planogramAuditDTO );
	final String urlPath = "/api/device/store/"	+ planogramAuditDTO.getStoreId() + "/planogram/"
	    + planogramAuditDTO.getPlanogramId() + "/audit.html";
	requestContext.setUrl( getUrl( urlPath ) );
	return planogramAuditXml;
	}

    @Override
    protected String getRequestElementName()
	{
	return "planogramAudit";
	}

    @Override
    protected int getType()
	{
	return 2043;
	}

    @Override
    protected BackendResponseEvent getResponseEvent( int status, int errorCode, String errorMessage )
	{
	return new PlanogramAuditBackendResponseEvent( getType(), status, errorCode, errorMessage, false );
	}

    @Override
    public String getChildElementName()
	{
	return "planogramAudit";
	}

    /**
     * Two checks come before any parsing: a missing child, or one not named planogramAudit, yields
     * an event with status 2 and error code 16. Otherwise the parsed DTO is returned in a status-1
     * event stamped with this handler's type.
     */
    @Override
    protected BackendResponseEvent getResponseFromXml( long id, BaseDTO dto,
	GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement )
	{
	Vector list = new Vector();
	if ( childElement == null )
	    return new PlanogramAuditBackendResponseEvent( getType(), 2,
		16, "childElement is null", false );
	String name = childElement.getName();
	if ( !name.equals( "planogramAudit" ) )
	    return new PlanogramAuditBackendResponseEvent( getType(), 2,
		16, "name is not \"actionItem\"", false );
	PlanogramAuditDTO planogramAuditDto = XmlParsingUtil.parsePlanogramAuditXml( childElement, xmlProcessor );

	PlanogramAuditBackendResponseEvent event = new PlanogramAuditBackendResponseEvent(
	    1 );
	event.setType( getType() );
	event.setPlanogramAuditDTO( planogramAuditDto );

	return event;
	}

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError( long id, BaseDTO dto,
	int status, int errorCode, String errorMessage )
	{
	PlanogramAuditBackendResponseEvent reply = null;

	// Only a network error on a non-success status is queued offline. Every other failure falls
	// through to a plain error event.
	if ( status != 1 && isNetworkError( errorCode ) )
	    {
	    SyncablePlanogramAudit syncablePlanogramAudit = new SyncablePlanogramAudit();
	    PlanogramAuditDTO planogramAuditDTO = (PlanogramAuditDTO) dto;

	    // The fallback key is Long.MAX_VALUE minus the magnitude of the hash, so it is always
	    // positive and never below Long.MAX_VALUE - 2^31. Hash 100 and hash -100 both give
	    // 9223372036854775707, and hash 0 gives Long.MAX_VALUE. The key only replaces an audit ID
	    // that is zero or negative.
	    int hashCode = planogramAuditDTO.getHashCodeForId();
	    final long key = hashCode > 0 ? ( Long.MAX_VALUE - hashCode ) : ( Long.MAX_VALUE + hashCode );
	    if ( planogramAuditDTO.getPlanogramAuditId() <= 0 )
		planogramAuditDTO.setPlanogramAuditId(key);

	    // The audit ID must be settled before this line so that the syncable item, the cached DTO
	    // and the geo tag all share one key.
	    syncablePlanogramAudit.setSyncableObjId( planogramAuditDTO.getPlanogramAuditId() );
	    syncablePlanogramAudit.setCreatedTime( System.currentTimeMillis() );

	    // Error code 31 queues the item with attempt count 0 and the failed flag cleared. Any
	    // other network error records one failed attempt with the flag set. Both branches stamp
	    // the current time.
	    if ( errorCode != 31 )
		{
		syncablePlanogramAudit.setAttemptCount( 1 );
		syncablePlanogramAudit.setFailedToUpdate( System.currentTimeMillis() );
		syncablePlanogramAudit.setFailedToSyncFlag( 1 );
		}
	    else
		{
		syncablePlanogramAudit.setAttemptCount( 0 );
		syncablePlanogramAudit.setFailedToUpdate( System.currentTimeMillis() );
		syncablePlanogramAudit.setFailedToSyncFlag( 0 );
		}
	    syncablePlanogramAudit.setPlanogramAuditDTO( planogramAuditDTO );
	    try
		{
		// The item is queued before it is cached. If either step throws, reply is still null,
		// because it is assigned only as this block's last step, so the catch returns the plain
		// error event.
		mC.getMobiSyncService().addSyncableItem( syncablePlanogramAudit );

		Vector planogramAuditList = new Vector();

		planogramAuditList.addElement( planogramAuditDTO );

		// The cache receives a one-element list that holds just this audit, keyed by its store and
		// planogram.
		mC.getMobiCacheService().setStorePlanogramAuditList( 
		    planogramAuditDTO.getStoreId(), planogramAuditDTO.getPlanogramId(),
		    planogramAuditList );

		// The geo tag is stored under the syncable object ID, which is the audit ID settled above.
		if ( planogramAuditDTO.getGeoTag() != null )
		    mC.getMobiCacheService().setGeoTag( syncablePlanogramAudit.getSyncableObjId(),
			planogramAuditDTO.getGeoTag() );

		reply = new PlanogramAuditBackendResponseEvent( 1 );
		}
	    catch ( Exception e )
		{
		return reply == null ? (PlanogramAuditBackendResponseEvent) getResponseEvent( status, errorCode,
		    errorMessage ) : reply;
		}
	    // By this point reply is non-null. Any failure while filling it is ignored, so the caller
	    // still gets the status-1 reply even if some fields were left unset.
	    try
		{
		reply.setPlanogramAuditDTO( planogramAuditDTO );
		reply.setFromCache( true );
		reply.setFromSync( true );
		}
	    catch ( Exception e )
		{
		}
	    }
	return reply == null ? (PlanogramAuditBackendResponseEvent) getResponseEvent( status, errorCode,
	    errorMessage ) : reply;
	}

    }
