/*
 * Runs a project search. buildSubRequest sends the ProjectSearchDTO's fields as XML elements, and
 * each project child of a projectList reply is parsed with XmlParsingUtil.parseProjectXml into a
 * list event. A default search is answered from the cached project list when that list is not
 * empty, so no network request is made. After a response, updateCache passes the list and the
 * default-search flag to setProjectList. On failure, getResponseFromCacheOrReturnError returns the
 * cached project list whatever the search was. Exceptions from the cache are caught and ignored in
 * each of these methods, so a cache failure leads to the backend request or to the error event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ProjectSearchDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetProjectListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetProjectListRequestResponseHandler.class.getCanonicalName();

    /**
     * Contructor for GetProjectListRequestResponseHandler
     */
    public GetProjectListRequestResponseHandler() {
    }

    private static final String URL_TAG = "/api/device/project/search.html";

    protected boolean cache = true;

    @Override
    protected int getType() {
        return 2048;
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();

        // dto must be a ProjectSearchDTO; any other type throws ClassCastException here.
        ProjectSearchDTO projectSearch = (ProjectSearchDTO) dto;

        // openSearchStr, name and externalId go through xmlEncodeString before being placed
        // between their tags. customStatus and category are appended directly in their string
        // form.
        sb
          .append("<openSearchStr>")
          .append(xmlEncodeString(projectSearch.getOpenSearchStr()))
          .append("</openSearchStr>")
          .append("<name>")
          .append(xmlEncodeString(projectSearch.getName()))
          .append("</name>")
          .append("<customStatus>")
          .append(projectSearch.getCustomStatus())
          .append("</customStatus>")
          .append("<category>")
          .append(projectSearch.getCategory())
          .append("</category>")
          .append("<externalId>")
          .append(xmlEncodeString(projectSearch.getExternalId()))
          .append("</externalId>");

        // set url
        requestContext.setUrl(getUrl(URL_TAG));

        return sb.toString();
    }

    /*
     * A default search is answered from the cached project list when it is not empty.
     */
    @Override
    public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
        BackendResponseEvent bre = null;
        // A search that is not the default always goes to the backend; only default searches can
        // be served from the cache.
        if (((ProjectSearchDTO) dto).isDefaultSearch()) {
            // Any exception from the cache lookup is ignored and leads to the backend request
            // below.
            try {
                Vector projectlistCache = mC.getMobiCacheService().getProjectList();
                // An empty cached list counts as a miss, so the backend is asked instead of
                // returning no projects.
                if (projectlistCache != null && projectlistCache.size() > 0) {
                    Log.e(LOG_TAG, "ge list from cache :" + projectlistCache.size());
                    bre = new ProjectListBackendResponseEvent(1, true);
                    ((ProjectListBackendResponseEvent)bre).setList(projectlistCache);
                    ((ProjectListBackendResponseEvent)bre).setFromCache(true);
                    return bre;
                }
            } catch (Exception e) {
            }
        }

        return super.processRequestAndResponse(id, dto);
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new ProjectListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        Vector vector = new Vector();
        BackendResponseEvent bre = null;

        if (childElement == null) {
            bre = new ProjectListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        } else {
            String name = childElement.getName();
            if (!name.equals("projectList")) {
                bre = new ProjectListBackendResponseEvent(getType(), 2, 16, "name is not \"projectList\"", false);
            }
        }

        // Only element children named project are parsed and others are skipped, so an empty
        // projectList gives an empty list with status 1.
        if (bre == null) {
            int count = childElement.getChildCount();
            for (int i = 0; i < count; i++) {
                // 4 is the element node type
                if (childElement.getType(i) == 4) {
                    Element e = (Element) childElement.getChild(i);
                    if (e != null) {
                        String elementName = e.getName();

                        if (elementName.equals("project")) {
                            vector.addElement(XmlParsingUtil.parseProjectXml(xmlProcessor, e));
                        }
                    }
                }
            }
        }

        if (bre == null) {
            bre = new ProjectListBackendResponseEvent(1);
            bre.setType(getType());
            ((ProjectListBackendResponseEvent) bre).setList(vector);
        }

        return bre;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
        ProjectListBackendResponseEvent bre = null;

        Vector list = null;
        // If the cast or the lookup throws, list stays null and the error event is returned. The
        // cached list is returned whatever the search criteria in dto are.
        try {
            ProjectSearchDTO ps = (ProjectSearchDTO) dto;
            list = mC.getMobiCacheService().getProjectList();
        } catch (Exception e) {
        }

        // Here an empty cached list still counts as a hit, unlike in processRequestAndResponse.
        if (list != null) {
            bre = new ProjectListBackendResponseEvent(1, true);
            bre.setList(list);
        } else {
            bre = (ProjectListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
        }
        return bre;
    }

    @Override
    public String getChildElementName() {
        return "projectList";
    }

    @Override
    protected String getRequestElementName() {
        return "projectList";
    }

    @Override
    protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
        ProjectListBackendResponseEvent pbre = (ProjectListBackendResponseEvent) responseEvent;
        try {
            // The default-search flag goes to the cache service together with the list. A failing
            // cast or cache call is ignored.
            boolean defaultSearch = ((ProjectSearchDTO) dto).isDefaultSearch();
            mC.getMobiCacheService().setProjectList(pbre.getList(), defaultSearch);
        } catch (Exception e) {
        }
    }
}
