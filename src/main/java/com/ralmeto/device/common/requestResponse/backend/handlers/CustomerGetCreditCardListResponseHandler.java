/*
 * Requests a customer's stored credit cards from the backend and turns the XML reply into a list
 * event. buildSubRequest writes the customer id as the request body and sets the list URL on the
 * request context. getResponseFromXml then walks the children of the returned creditCardList
 * element and collects one parsed card per creditCard child. The value from getType is stamped on
 * every event getResponseFromXml returns, whether it is an error event or the list event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ContactListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SetExpressCheckoutBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class CustomerGetCreditCardListResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = ConfirmExpressCheckoutRequestResponseHandler.class.getName();

    /**
     * dto is cast to CustomerDTO with no null check, so it must be a non-null CustomerDTO; tokenId
     * and id are not used. The body is a single element, e.g. customer id 42 gives
     * <customerId>42</customerId>, and the URL is set on requestContext as a side effect.
     */
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        StringBuffer sb = new StringBuffer();

        CustomerDTO customer = (CustomerDTO) dto;

        sb.append("<customerId>").append(customer.getCustomerId()).append("</customerId>");

        requestContext.setUrl(getUrl("/api/device/customer/creditcard/list.html"));
        return sb.toString();
    }

    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new SetExpressCheckoutBackendResponseEvent(status, errorCode, errorMessage, false);
    }

    /**
     * A null element, or one not named creditCardList, yields an error event with status 2 and
     * code 16 instead of an exception. Otherwise the result holds only parsed creditCard children,
     * so an empty creditCardList gives an empty list rather than an error.
     */
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        Vector cards = new Vector();
        if (childElement == null) {
            return new ContactListBackendResponseEvent(this.getType(), 2, 16, "childElement is null", false);
        }
        if (!(childElement.getName().equals("creditCardList"))) {
            return new ContactListBackendResponseEvent(this.getType(), 2, 16, "name is not \"wolist\"", false);
        }

        for (int decisionNodeInx = 0, c = childElement.getChildCount(); decisionNodeInx < c; decisionNodeInx++) {
            // 4 is the element node type
            if (childElement.getType(decisionNodeInx) == 4) {
                Element decisionNode = (Element) childElement.getChild(decisionNodeInx);
                // Children with other names are skipped without notice, so a list mixing
                // creditCard and other elements yields only the cards, kept in document order.
                if (decisionNode != null && decisionNode.getName().equals("creditCard")) {
                    cards.addElement(XmlParsingUtil.parseCustomerCreditCard(xmlProcessor, decisionNode));
                }
            }
        }

        // The event carries the cards Vector, which may be empty, and its type is set from
        // getType() so it matches the error events above.
        ListBackendResponseEvent listBackendResponseEvent = new ListBackendResponseEvent(1669, 1, false);
        listBackendResponseEvent.setType(getType());
        listBackendResponseEvent.setList(cards);

        return listBackendResponseEvent;
    }

    /**
     * This must stay equal to the name getResponseFromXml checks, so the two have to change
     * together.
     */
    public String getChildElementName() {
        return "creditCardList";
    }

    protected String getRequestElementName() {
        return "customerCreditCardList";
    }

    protected int getType() {
        return 2064;
    }
}
