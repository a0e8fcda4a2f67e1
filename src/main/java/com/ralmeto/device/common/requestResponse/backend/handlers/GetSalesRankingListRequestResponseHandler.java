/*
 * Requests a sales ranking list from the server, filtered by the time type, KPI type, month and
 * year of a SearchSalesAchievementDTO. The reply's salesRankingList element is scanned for
 * salesRanking children, each parsed by XmlParsingUtil.parseSalesRank into a Vector that is set on
 * a SalesRankingListBackendResponseEvent. processRequestAndResponse is inherited unchanged, and
 * getResponseFromCacheOrReturnError only builds an error event, so no cached data is ever
 * returned.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SearchSalesAchievementDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesRankingListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetSalesRankingListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetSalesRankingListRequestResponseHandler.class.getName();
    private static final String URL_TAG = "/api/device/sales/ranking/list.html";
    protected boolean cache = true;

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer buf = new StringBuffer();
        // A null dto sends an empty body; a non-null dto must be a SearchSalesAchievementDTO, or
        // the cast throws ClassCastException.
        if (dto != null) {
            SearchSalesAchievementDTO searchDto = (SearchSalesAchievementDTO) dto;
            // The four values are appended unescaped in a fixed order: timeType, kpiType, month,
            // year. For example, month 3 is written as <month>3</month>.
            buf.append("<timeType>");
            buf.append(searchDto.getTimeType());
            buf.append("</timeType>");

            buf.append("<kpiType>");
            buf.append(searchDto.getKpiType());
            buf.append("</kpiType>");

            buf.append("<month>");
            buf.append(searchDto.getMonth());
            buf.append("</month>");

            buf.append("<year>");
            buf.append(searchDto.getYear());
            buf.append("</year>");
        }

        String requestTag = URL_TAG;
        String url = getUrl(requestTag);
        requestContext.setUrl(url);

        return buf.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new SalesRankingListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

        Vector salesRankingList = new Vector();
        if (childElement == null) {
            // Error cases here build the event directly rather than through
            // getResponseFromCacheOrReturnError; the result is the same because that method only
            // calls getResponseEvent.
            return new SalesRankingListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
        }
        if (!childElement.getName().equals("salesRankingList")) {
            return new SalesRankingListBackendResponseEvent(getType(), 2, 16, "name is not \"sales achievement list\"", false);
        }
        int childs = childElement.getChildCount();

        Vector items = new Vector();

        for (int i = 0; i < childs; i++) {
            // 4 is the element node type
            if (childElement.getType(i) == 4) {
                Element childElt = (Element) childElement.getChild(i);
                if (childElt != null && childElt.getName().equals("salesRanking")) {
                    // One item is added per salesRanking element; other children are skipped, so
                    // zero matches gives an empty list with status 1.
                    items.add(XmlParsingUtil.parseSalesRank(childElt, xmlProcessor));
                }
            }
        }

        SalesRankingListBackendResponseEvent resp = new SalesRankingListBackendResponseEvent(1);
        resp.setType(getType());
        resp.setSalesRankingList(items);

        return resp;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
        return (SalesRankingListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
    }

    @Override
    public String getChildElementName() {
        return "salesRankingList";
    }

    @Override
    protected String getRequestElementName() {
        // The request element name, salesRanking, differs from the response child element name,
        // salesRankingList.
        return "salesRanking";
    }

    @Override
    protected int getType() {
        return 1640;
    }

}
