/*
 * Base handler for backend transactions that sends an XML request and turns the XML reply into a
 * BackendResponseEvent. processRequestAndResponse first checks for a token and then builds the
 * request: a header, an optional geo tag, the body from buildSubRequest and a footer.
 * processResponse then applies the offline and bad-connection checks, sends the request and maps
 * network failures, token errors, redirects and server errors to events through
 * getResponseFromCacheOrReturnError. A successful reply has its events dispatched, is converted by
 * getResponseFromXml, is cached on a background thread and passes through postProcessing, which
 * sets the connection status. The token, redirect targets and connection status are read and
 * written through mC, so a lost token or a stored redirect changes later requests and URLs.
 */
package com.ralmeto.device.common.requestResponse.backend;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.GeoTagDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.network.ResponseContext;
import com.ralmeto.device.common.requestResponse.RequestResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;

import org.kxml.kdom.Document;
import org.kxml.kdom.Element;
import org.kxml.parser.XmlParser;

public abstract class BackendRequestResponseHandler extends RequestResponseHandler {
    
    /**
     * One minute in milliseconds (60000); the bad-connection window below uses five of these,
     * 300000 ms.
     */
    protected static final long MINUTE = 1000L * 60;

    private static final String LOG_TAG = BackendRequestResponseHandler.class.getName();
    
    /**
     * When true, both the offline-mode check and the five-minute bad-connection window are
     * skipped, so the request is always sent.
     */
    protected boolean ignoreOffline = false;

    /**
     * Set once the IP fallback retry has been tried; nothing shown resets it, so the fallback
     * happens at most once for the life of this handler instance.
     */
    protected boolean attemptedDnsIpBackup = false;
    
    /**
     * Lets processRequestAndResponse send a request while no token is held.
     */
    protected boolean isLogin = false;
    
    /**
     * Subclasses need to implement this method in order to build an XML body for the request 
     * 
     * 
     * @param dto
     * 
     * @return
     */
    protected abstract String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id);

    /**
     * Build the request specific for this transaction 
     * 
     */
    protected void buildRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {

        // Parts are concatenated in a fixed order: the header opens the root element, the geo tag
        // and sub request go inside it, and the footer closes it. buildRequest never sets a URL
        // itself, so buildSubRequest must set it on requestContext, because the caller rejects an
        // empty URL right after this.
        StringBuffer sb = new StringBuffer(); 
        
        // The header contains authentication information. It needs to be built
        // for every transaction.
        sb.append(buildXmlHeader(tokenId));
        
        // Populate the request body and create a GeoTagRequest if the requestDTO contains a GeoTagDTO
        if ((dto != null) && (dto.getGeoTag() != null)) {
            sb.append(createGeoTagRequest(dto.getGeoTag()));
        }

        // Set before buildSubRequest runs, so the sub request already sees the SSL flag on the
        // context.
        if (mC.isSsl()) {
            requestContext.setSsl(true);
        }

        // Build the request specific for this transaction
        sb.append(buildSubRequest(requestContext, tokenId, dto, id));
        
        // The footer closes the request tag; it needs to be built
        // for every transaction
        sb.append(buildXmlFooter());

        // Update the request context with the request data
        requestContext.setData(sb.toString());
    }

    /**
     * Get the element name for the TXN in the XML DOM
     * 
     * @return
     */
    protected abstract String getRequestElementName();
    
    /**
     * Create the XML data representing the input GeoTagRequestDTO
     * 
     * @param geoTag
     * @return
     */
    protected String createGeoTagRequest(GeoTagDTO geoTag) {
        // Builds a self-closing element whose rid, type and uid attributes are always written;
        // values are appended as they are, with no escaping.
        StringBuffer sb = new StringBuffer();
        
        sb.append("<geoTag ");
        
        sb.append(" rid=\"").append(geoTag.getRefId()).append("\"");
        sb.append(" type=\"").append(geoTag.getGeoTagType()).append("\"");
        sb.append(" uid=\"").append(geoTag.getUniqueId()).append("\"");
        
        // Without a location the element carries only rid, type and uid; with one, pt is always
        // written as 1 and valid as "1" or "0".
        if(geoTag.getLocation() != null) {
             sb.append(" la=\"").append(geoTag.getLocation().getLatitude()).append("\"");
             sb.append(" lo=\"").append(geoTag.getLocation().getLongitude()).append("\"");
             sb.append(" dt=\"").append(geoTag.getLocation().getTimestamp()).append("\"");
             sb.append(" adt=\"").append(geoTag.getActionTime()).append("\"");
             sb.append(" pt=\"").append(1).append("\"");
             sb.append(" valid=\"").append(geoTag.isValid() ? "1" : "0").append("\"");
        }

        sb.append("/>");

        return sb.toString();
    }
    
    /**
     * Create an XML header that contains the token id (if required). The token id is used by the server
     * to authenticate the data exchange.
     * 
     * @param tokenId
     * 
     * @return
     */
    protected String buildXmlHeader(String tokenId) {
        StringBuffer sb = new StringBuffer(); 

        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");

        // Start the element tag: <Message>
        sb.append("<").append(getRequestElementName());
        
        // Opens the root element with a fixed version attribute; buildXmlFooter closes it using
        // the same getRequestElementName, so that method must return the same name on both calls.
        sb.append(" version=\"").append("10.0.256").append("\">");

        // A null, empty or whitespace-only token writes neither id nor ofs, so the header is just
        // the declaration and the opening tag.
        if ((tokenId != null) && (tokenId.trim().length() > 0)) {
            sb.append("<id>").append(tokenId).append("</id>");

            // ofs is the default time zone's offset from UTC in milliseconds for the current date;
            // a zone one hour ahead of UTC gives 3600000.
            Calendar todayCal =  Calendar.getInstance();
            TimeZone tz = TimeZone.getDefault();
            int todayYear = todayCal.get(Calendar.YEAR);
            int todayMonth = todayCal.get(Calendar.MONTH);
            int todayDay = todayCal.get(Calendar.DATE);
            int todayDayOfWeek = todayCal.get(Calendar.DAY_OF_WEEK);
            int todayMillis = todayCal.get(Calendar.MILLISECOND);
            int offsetMillis = tz.getOffset(GregorianCalendar.AD, todayYear, todayMonth, todayDay, todayDayOfWeek, todayMillis);
                    
            sb.append("<ofs>").append(offsetMillis).append("</ofs>");
        }
        
        return sb.toString();
    }
    
    /**
     * Create an XML footer tag
     * 
     * @return
     */
    protected String buildXmlFooter() {
        // Only the closing root tag; it pairs with the opening tag written by buildXmlHeader.
        StringBuffer sb = new StringBuffer(); 

        // Close the element tag: </Message>
        sb.append("</").append(getRequestElementName()).append(">");
        
        return sb.toString();
    }

    /**
     * Get the name of the Child Document Tag. By default, this is the element
     * type of this request/response jiblet. However, for certain transactions,
     * a derived classes may return a different tag.
     * 
     * @return
     */
    public String getChildElementName() {
        // Empty by default; the value is passed to parseGenericElements to pick the child element
        // handed to getResponseFromXml.
        return "";
    }

    @Override
    public MobiEvent processRequestAndResponse(final long id, final BaseDTO dto) {
    	
        // A fresh context is made on every call, including the calls that restart the flow after a
        // redirect, so no URL or data carries over from an earlier attempt.
        RequestContext requestContext = new RequestContext();
        requestContext.setMethod(2);
        
        // if no tokenId, handle not logged in situation
        if (mC.getTokenId() == null && !isLogin) {
            String errorMsg = "You forgot to setup the URL in the buildRequest() call";
            return getResponseFromCacheOrReturnError(id, dto, 2, 18, errorMsg);            
        }
        
        buildRequest(requestContext, mC.getTokenId(), dto, id);

        // buildRequest leaves the URL to buildSubRequest, so a null or empty URL here means the
        // sub request did not set one, and nothing is sent.
        if (requestContext.getUrl() == null || requestContext.getUrl().length() == 0) {
            String errorMsg = "You forgot to setup the URL in the buildRequest() call";
            return getResponseFromCacheOrReturnError(id, dto, 2, 18, errorMsg);            
        }
        
        // All checks before sending and all reply handling happen in processResponse.
        return processResponse(id, dto, requestContext);
    }
    
    /**
     * Make the actual call to the backend and handle the response. This common processing is the same for online and offline. The only 
     * variance is after our processing, which is done in postProcessing().
     */
    public MobiEvent processResponse(final long id, final BaseDTO dto, RequestContext requestContext) {

        // The response event returned to the caller
        BackendResponseEvent backendResponseEvent = null;

        // Any Throwable from here to the end of the block, such as a parse failure, becomes an
        // error event with code 4 whose message holds the stack trace; postProcessing still runs
        // for that event.
        try {
        	Log.e("MobiDebug", "processResponse for requestContext method " + requestContext.getMethod());
            // We only want to send the server request if we are online OR this request came from a backend transaction that needs to
            // be forwarded to the backend
            if ((!ignoreOffline) && (dto == null || !dto.isAutoSync())) {
                // 2 = offline network mode
                if (mC.getNetworkMode() == 2) {
                    // Offline mode stops the request with code 31 before the network is touched;
                    // this check is skipped for auto-sync DTOs and when ignoreOffline is set.
                    String errorMsg = "Network mode off line please change the setting to run this query";
                    return getResponseFromCacheOrReturnError(id, dto, 2, 31, errorMsg);
                }
            }

            // Treat the network as offline for five minutes after a bad connection was detected
            if (!ignoreOffline && mC.isNetworkConnectionBad()
                    && (System.currentTimeMillis() - mC.getBadConnectionMillis() < (MINUTE * 5))) {
                // Example: a bad connection recorded 120000 ms ago is within the 300000 ms window,
                // so the request is refused with code 31; after 300000 ms it is sent again.
                String errorMsg = "Network mode off line please change the setting to run this query";
                return getResponseFromCacheOrReturnError(id, dto, 2, 31, errorMsg);
            }

            // Make the server call to retrieve the response XML
            ResponseContext responseContext = mC.getNetworkService().sendRequest(requestContext);
            
            // initially just handle the network offline error
            
            if (responseContext.getStatus() == 2) {
                
                // Status 2 from the network service: the error event is returned from this block
                // directly, so postProcessing is skipped and the connection status stored through
                // mC here is kept.
                int errorCode = responseContext.getErrorCode();

                // resolve a cached response, or return this error
                backendResponseEvent = getResponseFromCacheOrReturnError(id, dto, responseContext.getStatus(), errorCode,
                        responseContext.getErrorText());
                
                // connection-level failures
                if (errorCode == 14
                        || errorCode == 13 
                        || errorCode == 8) {
                    // Mark the connection as lost
                    backendResponseEvent.setConnectionStatus(2);
                    
                    // Codes 14, 13 and 8 mark the connection as lost, both on the event and
                    // through mC.
                    mC.setConnectionStatus(2);
                    
                    // try the on-premise redirect info if failing to connect with the domain
                    if (mC.getOnpremiseRedirectDomain() != null && mC.getOnpremiseRedirectDomain().trim().length() > 0 &&
                            requestContext.getUrl() != null && requestContext.getUrl().contains(mC.getOnpremiseRedirectDomain()) &&
                            !attemptedDnsIpBackup && 
                            mC.getOnpremiseRedirectIp() != null && mC.getOnpremiseRedirectIp().trim().length() > 0 ) {
                        
                        // just try this once
                        attemptedDnsIpBackup = true;
                        
                        // substitute the IP Address for the DNS name and retry
                        String url2 = requestContext.getUrl().replaceFirst(mC.getOnpremiseRedirectDomain(), mC.getOnpremiseRedirectIp());
                        // The first occurrence of the redirect domain in the URL is swapped for
                        // the redirect IP, and the same context and DTO are sent again; the
                        // retry's result is returned as it stands.
                        requestContext.setUrl(url2);
                        return processResponse(id, dto, requestContext);
                    }
                } else {
                    // Other network errors leave the connection status as it was and only copy it
                    // onto the event.
                    backendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
                }

                return backendResponseEvent;
            }

            // A missing or empty body is reported as code 15 and is never parsed.
            if (responseContext.getData() == null || responseContext.getData().length() == 0) {
                String errorMsg = "No data in the response body";
                backendResponseEvent = getResponseFromCacheOrReturnError(id, dto, 2, 15,
                        errorMsg);
                backendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
                return backendResponseEvent;
            }

            String responseString = responseContext.getData();
            
            Log.d("MobiDebug", responseString);
            
            // Encoding to UTF-16BE bytes and decoding with the same charset gives the kxml parser
            // a Reader over the same characters, with none altered.
            byte begin[] = responseString.getBytes("UTF-16BE");
            
            ByteArrayInputStream bais = new ByteArrayInputStream(begin);
            
            InputStreamReader isr = new InputStreamReader(bais,"UTF-16BE");
            
            XmlParser xmlParser = new XmlParser(isr);
            
            Document response = new Document();
            // The whole reply is parsed into a DOM here; malformed XML throws and ends in the code
            // 4 handler below.
            response.parse(xmlParser);

            // Parse the response. The response "status" code will come back from the processor class
            GlobalXmlBackendResponseProcessor baseBackendResponseProcessor = new GlobalXmlBackendResponseProcessor();
            // The processor keeps the status, error and redirect fields it reads here, and the
            // checks below query them in order.
            Element subDoc = baseBackendResponseProcessor.parseGenericElements(response, getChildElementName());
            
            // check for invalid token, clear the tokenId and return an error of 'need to login'
            if (baseBackendResponseProcessor.getStatus() == 2 || baseBackendResponseProcessor.getStatus() == 3) {
                // Status 2 or 3 clears the token and returns straight from getResponseEvent, with
                // no cache lookup, no postProcessing and no connection status on the event.
                mC.setTokenId(null);
                
                Log.e("MobiDebug", " Invalid token please login ");

                return getResponseEvent(2, 17,
                        "Possible Reasons:\n - A new session with the same credentials has been started on a different mobile device\n- Your current session has expired ");
            }
            
            // account disabled
            if (baseBackendResponseProcessor.getStatus() == 12) {
                // Status 12 is handled like 2 and 3, clearing the token and skipping the same
                // steps; only the message differs.
                mC.setTokenId(null);
                
                Log.e("MobiDebug", " Invalid token please login ");

                return getResponseEvent(2, 17,
                        "Account Disabled Please contact your administrator.");
            }
            
            // Status 10 with a non-blank redirect domain stores it and restarts the whole flow,
            // returning that result; with a blank domain it falls through to the status 4 check
            // and normal processing.
            if (baseBackendResponseProcessor.getStatus() == 10) {
                if (baseBackendResponseProcessor.getRedirectDomain() != null && baseBackendResponseProcessor.getRedirectDomain().trim().length() > 0) {
                    mC.setRedirectDomain(baseBackendResponseProcessor.getRedirectDomain());

                    // redirect detected, re-issue the original request using the new domain
                    return processRequestAndResponse(id, dto);
                }                
            } else if (baseBackendResponseProcessor.getStatus() == 11) {
                // Each of domain, IP and port is stored only when non-blank, so earlier values
                // survive; getLoginUrl and getUrlToken build hosts from the stored domain and
                // port.
                if (baseBackendResponseProcessor.getOnpremiseRedirectDomain() != null && baseBackendResponseProcessor.getOnpremiseRedirectDomain().trim().length() > 0) {
                    mC.setOnpremiseRedirectDomain(baseBackendResponseProcessor.getOnpremiseRedirectDomain());
                }
                if (baseBackendResponseProcessor.getOnpremiseRedirectIp() != null && baseBackendResponseProcessor.getOnpremiseRedirectIp().trim().length() > 0) {
                    mC.setOnpremiseRedirectIp(baseBackendResponseProcessor.getOnpremiseRedirectIp());
                }
                if (baseBackendResponseProcessor.getOnpremiseRedirectPort() != null && baseBackendResponseProcessor.getOnpremiseRedirectPort().trim().length() > 0) {
                    mC.setOnpremiseRedirectPort(baseBackendResponseProcessor.getOnpremiseRedirectPort());
                }

                // now attempt to re-issue the original request
                return processRequestAndResponse(id, dto);
            }
            
            // Error in response, resolve a cached response, or return this error
            if (baseBackendResponseProcessor.getStatus() == 4) {
                // Status 4 is a server-side error; its code and message go through the
                // cache-or-error path, and no events are dispatched.
                backendResponseEvent = getResponseFromCacheOrReturnError(id, dto, 2,
                        baseBackendResponseProcessor.getErrorCode(), baseBackendResponseProcessor.getErrorMessage());
                backendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
                return backendResponseEvent;
            }

            // Events from the reply are passed to mC.processEvent in vector order before the
            // response is built; a null vector dispatches nothing.
            Vector eventVector = baseBackendResponseProcessor.createEvents();
            // Add the events into the event handler
            if (eventVector != null) {
                for (int i = 0; i < eventVector.size(); i++) {
                    mC.processEvent((MobiEvent) eventVector.elementAt(i));
                }
            }

            // now assemble a response (cacheable if we have made it to here...)
            backendResponseEvent = getResponseFromXml(id, dto, baseBackendResponseProcessor, subDoc);

            // If it is successful and not retrieved from cache, then update the
            // cache

            if ((backendResponseEvent.getStatus() == 1) && (!backendResponseEvent.isFromCache())) {
                // The cache is updated only for a successful (status 1) reply that did not itself
                // come from the cache. The update runs on its own thread, so the caller does not
                // wait; its failures are only logged and never change the event returned, and it
                // may still be running when postProcessing starts.
                final BackendResponseEvent rEvent = backendResponseEvent;
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            updateCache(id, dto, rEvent);

                        } catch (Throwable t) {
                            String message = "Exception occured in processRequestAndResponse(), message is:  "
                                + t.getMessage() + " " + getExceptionStackTrace(t);
                            mC.getLogService().error(LOG_TAG, message, t);
                        }
                    }
                };
                thread.start();
            }

            backendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
        } catch (Throwable t) {
            String message = "Exception occured in processRequestAndResponse(), message is:  " + t.getMessage() + " "
                + getExceptionStackTrace(t);
            mC.getLogService().error(LOG_TAG, message, t);
            // The thrown error is turned into an event with status 2 and code 4 through the same
            // cache-or-error path.
            backendResponseEvent = getResponseFromCacheOrReturnError(id, dto, 2, 4,
                    message);
        }

        // Caveat: After creating the backendResponseEvent of the processed, run any processing
        // that has to be done just before returning processRequestAndResponse()
        try {
            // Reached only by falling out of the try or the catch; the early returns above skip
            // it. Failures here are logged and the event is still returned.
            postProcessing(id, dto, backendResponseEvent);
        } catch (Throwable t) {
            String message = "Exception occured in postProcessing, message is:  " + t.getMessage() + " "
                + getExceptionStackTrace(t);
            mC.getLogService().error(LOG_TAG, message);
        }
        // Copies onto the event the status that postProcessing has just stored through mC.
        backendResponseEvent.setConnectionStatus(mC.getConnectionStatus());
        return backendResponseEvent;
    }

    /**
     * Codes 14, 13 and 8 are the connection failures handled in processResponse, and 31 is the
     * code it uses for offline mode and the bad-connection window.
     */
    public boolean isNetworkError(int errorCode) {
        if (errorCode == 14
                || errorCode == 13 || errorCode == 8
                || errorCode == 31 || errorCode == 37) {
            return true;
        }

        return false;
    }
    
    /**
     * Renders the full stack trace into a string so it can be embedded in log messages.
     */
    public String getExceptionStackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        t.printStackTrace(printWriter);
        
        return writer.toString();
    }

    public void addDebugEvent(String errorMessage) {
    }

    /**
     * Return the type of this Jiblet
     * 
     */
    protected abstract int getType();

    /**
     * We need to construct the appropriate response event. Since we don't know
     * if the calling client is a sync or async client, we will pass along
     * everything so that it can determine (based on status) which artifacts
     * were successfully processed
     * 
     * @param status
     * @param errorCode
     * @param errorMessage
     * 
     * @return
     */
    protected abstract BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage);

    /**
     * The purpose of the postProcessing routine is to have the ability to perform certain common
     * logic by the type of the jiblet just before the responseEvent is issued
     * 
     * @param id
     * @param dto
     * @param responseEvent
     */
    protected void postProcessing(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
        // 1 = synchronized, 2 = network lost
        int connectionStatus = 1;

        // Only a failed reply that also timed out reports 2; a success, or a failure without a
        // timeout, stores 1.
        if (responseEvent.getStatus() != 1 && responseEvent.isTimeout()) {
            connectionStatus = 2;
        }
       
        mC.setConnectionStatus(connectionStatus);
    }

    /**
     * Internal method that retrieves a response object from the XMl document
     * 
     * @param id
     * @param dto
     * @param xmlProcessor
     * @param childElement
     * 
     * @return
     */
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
            GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        // By default the processor and element are ignored, and a status 1 event with code 0 and a
        // null message is returned, so the reply counts as a success and triggers updateCache.
        return getResponseEvent(1, 0, null);
    }

    public void loginRedirect() {
    }

    /**
     * By default nothing is cached, so the background update thread does no work.
     */
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) throws Exception {
    }
    
    /**
     * By default no cache is consulted; every failure becomes a plain error event from
     * getResponseEvent.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
        return getResponseEvent(status, errorCode, errorMessage);
    }
    
    protected String getLoginUrl(String loginUrl)   {
    	
        StringBuffer sb = new StringBuffer();
        
        // A non-blank on-premise domain replaces the default host, and its port is added only if
        // non-blank; the default host gets the server port unless that port is 80.
        if (mC.getOnpremiseRedirectDomain() != null && mC.getOnpremiseRedirectDomain().trim().length() > 0) {
            sb.append("http://");
            sb.append(mC.getOnpremiseRedirectDomain());
            
            if (mC.getOnpremiseRedirectPort() != null && mC.getOnpremiseRedirectPort().trim().length() > 0) {
                sb.append(":").append(mC.getOnpremiseRedirectPort());
            }
        } else {
            sb.append("http://");
            sb.append("platform.example");
            
        	if (mC.getServerPort() != 80)   {
        		sb.append(":").append(mC.getServerPort());
        	}
        }

        // A slash is inserted only when the path does not already start with one, so "login" and
        // "/login" give the same URL.
        if (loginUrl != null && !loginUrl.startsWith("/")) {
            sb.append("/");
        }
        
        sb.append(loginUrl);

        return sb.toString();
    }
    
    protected String getUrlToken(String urlToken, String tokenId)   {
    	
        StringBuffer sb = new StringBuffer();
        
        // Picks the host in the same way as getLoginUrl, except that the server IP is used when no
        // on-premise domain is set.
        if (mC.getOnpremiseRedirectDomain() != null && mC.getOnpremiseRedirectDomain().trim().length() > 0) {
            sb.append("http://");
            sb.append(mC.getOnpremiseRedirectDomain());
            
            if (mC.getOnpremiseRedirectPort() != null && mC.getOnpremiseRedirectPort().trim().length() > 0) {
                sb.append(":").append(mC.getOnpremiseRedirectPort());
            }
        } else {
            sb.append("http://");
            sb.append(mC.getServerIp());
            
        	if (mC.getServerPort() != 80)   {
        		sb.append(":").append(mC.getServerPort());
        	}
        }

        if (urlToken != null && !urlToken.startsWith("/")) {
            sb.append("/");
        }
        
        boolean urlContainsToken = false;
        
        // attempt to put the tokenId in the URL
        if ((tokenId != null) && (tokenId.length() > 0) && (urlToken != null) && urlToken.indexOf(tokenId) == -1) {
            String oldPrefix = "/api/device/";
            String newPrefix = "/api/device/" + tokenId + "/";
            sb.append(urlToken.replace(oldPrefix, newPrefix));
            
            urlContainsToken = true;
        }
        
        // if couldn't be put in the URL, simply append as a normal URL
        if (!urlContainsToken) {
        	sb.append(urlToken);
        }

        return sb.toString();
    }

    protected String getUrl(String urlToken)   {
        // Inserts the currently held token into the path; with no token the path is used as it is.
        return getUrlToken(urlToken, mC.getTokenId());
    }

    protected String getUrlNoToken(String urlToken)   {
        // Passing a null token skips the insertion, so the path is appended unchanged.
        return getUrlToken(urlToken, null);
    }

}
