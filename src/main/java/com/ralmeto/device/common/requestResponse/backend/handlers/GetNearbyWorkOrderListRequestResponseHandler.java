/*
 * Searches for work orders near an address or a latitude/longitude pair and returns them as a
 * Vector of WorkOrderDTO objects inside a WorkOrderListBackendResponseEvent. buildSubRequest
 * serialises the WorkOrderSearchDTO into address, lat, lon, radius and row-count elements.
 * getResponseFromXml walks each "wo" entry of a "wolist" root. For each entry it reads the order's
 * attributes, decodes a comma-separated service list, and reads the nested "appt", "loc" and
 * "cust" children. No cache is consulted: a missing or misnamed root returns an error event
 * directly, and getResponseFromCacheOrReturnError only wraps its arguments in an error event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ContactDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.WorkOrderSearchDTO;
import com.ralmeto.device.common.dto.WorkOrderServiceTypeDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.util.StringUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetNearbyWorkOrderListRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = GetNearbyWorkOrderListRequestResponseHandler.class
            .getName();

    /**
     * Relative path passed through getUrl when the request is built.
     */
    private static final String URL_TAG = "/api/device/workOrder/nearby/list.html";

    protected boolean cache = true;

    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {

        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        StringBuffer sb = new StringBuffer();

        // dto must be a WorkOrderSearchDTO: any other type throws ClassCastException, and null
        // fails with NullPointerException at the first getter.
        WorkOrderSearchDTO workOrderSearchDTO = (WorkOrderSearchDTO) dto;

        // Only the free-text address goes through xmlEncodeString; the coordinates are appended as
        // StringBuffer renders them, e.g. 12.5 and -3.25 give "<lat>12.5</lat><lon>-3.25</lon>".
        sb.append("<addressString>").append(xmlEncodeString(workOrderSearchDTO.getAddress()))
                .append("</addressString>").append("<lat>").append(
                        workOrderSearchDTO.getLatitude()).append("</lat>").append("<lon>").append(
                        workOrderSearchDTO.getLongitude()).append("</lon>");

        // Radius and row count are sent unchanged; no range check is made here.
        sb.append("<radius>").append(workOrderSearchDTO.getRadius()).append("</radius>");

        sb.append("<rc>").append(workOrderSearchDTO.getRowCount()).append("</rc>");

        requestContext.setUrl(getUrl(URL_TAG));

        return sb.toString();
    }

    @Override
    public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {

        // Delegates to the superclass and returns its event unchanged, so the behaviour is the
        // same as the inherited method's.
        MobiEvent backendResponseEvent = super.processRequestAndResponse(id, dto);

        return backendResponseEvent;
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode,
            String errorMessage) {
        return new WorkOrderListBackendResponseEvent(getType(), status, errorCode,
                errorMessage, false);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto,
            GlobalXmlBackendResponseProcessor xmlProcessor, Element element) {

        Vector workOrderList = new Vector();

        if (element == null) {

            // Unlike the message handlers, a bad root returns status 2 and code 16 directly
            // instead of looking in any cache.
            return new WorkOrderListBackendResponseEvent(getType(), 2, 16, "childElement is null",
                    false);

        } else if (!element.getName().equals("wolist")) {

            return new WorkOrderListBackendResponseEvent(getType(), 2, 16, "name is not \"wolist\"",
                    false);

        } else {

            for (int i = 0, count = element.getChildCount(); i < count; i++) {

                // only element nodes
                if (element.getType(i) == 4) {

                    Element childElement = (Element) element.getChild(i);

                    if (childElement != null) {

                        if (childElement.getName().equals("wo")) {

                            WorkOrderDTO workOrderDTO = new WorkOrderDTO();
                            // The DTO is added before its fields are filled; the list holds the
                            // same reference, so the later setters still show up in the result.
                            workOrderList.addElement(workOrderDTO);

                            // Defaults for missing attributes: id 0, creation date the current
                            // time, status 1, custom status id 0, type id 0.
                            workOrderDTO.setWorkOrderId(xmlProcessor.getAttributeLongValue(childElement,
                                    "id", 0));

                            workOrderDTO.setCreationDate(xmlProcessor.getAttributeLongValue(childElement,
                                    "date", System.currentTimeMillis()));

                            workOrderDTO.setWorkOrderNumber(xmlProcessor.getAttributeValue(childElement,
                                    "number"));

                            workOrderDTO.setStatus(xmlProcessor.getAttributeIntValue(childElement,
                                    "status", 1));

                            workOrderDTO.setCustomStatusTypeId(xmlProcessor.getAttributeIntValue(
                                    childElement, "csId", 0));

                            workOrderDTO.setCustomStatusName(xmlProcessor.getAttributeValue(childElement,
                                    "csName"));

                            workOrderDTO.setTitle(xmlProcessor.getAttributeValue(childElement, "title"));

                            // Read now but decoded only after the type fields are set.
                            String serviceList = xmlProcessor.getAttributeValue(childElement, "sList");

                            workOrderDTO.setWorkOrderTypeId(xmlProcessor.getAttributeLongValue(
                                    childElement, "typeId", 0));

                            workOrderDTO.setWorkOrderTypeName(xmlProcessor.getAttributeValue(childElement,
                                    "typeName"));

                            // A missing or blank "sList" leaves the service list unset, rather
                            // than set to an empty Vector.
                            if (serviceList != null && serviceList.trim().length() > 0) {

                                Vector serviceTypes = new Vector();
                                Vector services = StringUtil.getCommaSeparatedValues(serviceList);

                                if (services != null && services.size() > 0) {

                                    for (int k = 0; k < services.size(); k++) {

                                        // each entry is "id:name"
                                        String serviceString = (String) services.elementAt(k);
                                        // Each entry must split into exactly two parts:
                                        // "3:Repair,7:Install" gives ids 3 and 7 with those names,
                                        // while "5" or "5:a:b" is silently dropped.
                                        Vector serviceVector = StringUtil.split(serviceString, ":");

                                        if (serviceVector != null && serviceVector.size() == 2) {

                                            WorkOrderServiceTypeDTO serviceType = new WorkOrderServiceTypeDTO();

                                            // A non-numeric id part is passed to getLongValue with
                                            // 0 as the fallback value.
                                            serviceType.setId(StringUtil.getLongValue(
                                                    (String) serviceVector.elementAt(0), 0));
                                            serviceType.setName((String) serviceVector.elementAt(1));

                                            serviceTypes.addElement(serviceType);
                                        }
                                    }
                                }

                                // Set even when every entry was dropped, in which case the list is
                                // an empty Vector.
                                workOrderDTO.setServiceList(serviceTypes);
                            }

                            for (int j = 0, cCount = childElement.getChildCount(); j < cCount; j++) {

                                if (childElement.getType(j) == 4) {

                                    Element child = (Element) childElement.getChild(j);

                                    if (child != null) {

                                        if (child.getName().equals("appt")) {

                                            long startDate = xmlProcessor.getAttributeLongValue(child, "st",
                                                    0);
                                            long endDate = xmlProcessor.getAttributeLongValue(child, "et",
                                                    0);

                                            // Both times must be non-zero; with st="1000" and "et"
                                            // missing (read as 0), neither time is set.
                                            if (startDate != 0 && endDate != 0) {

                                                workOrderDTO.setApptStartTime(startDate);
                                                workOrderDTO.setApptEndTime(endDate);
                                            }

                                        } else if (child.getName().equals("loc")) {

                                            // If a "wo" has several "loc" children, each
                                            // overwrites the previous address; the same holds for
                                            // "cust" and for "appt" pairs.
                                            AddressDTO addressDTO = new AddressDTO();

                                            addressDTO.setAddress1(xmlProcessor.getAttributeValue(child,
                                                    "add1"));
                                            addressDTO.setAddress2(xmlProcessor.getAttributeValue(child,
                                                    "add2"));
                                            addressDTO.setCity(xmlProcessor.getAttributeValue(child,
                                                    "city"));
                                            // Here "st" is the state attribute of "loc", not the
                                            // appointment start time read from "appt".
                                            addressDTO.setState(xmlProcessor.getAttributeValue(child, "st"));
                                            addressDTO.setCountryName(xmlProcessor.getAttributeValue(child,
                                                    "cn"));
                                            addressDTO.setZipCode(xmlProcessor.getAttributeValue(child,
                                                    "zip"));
                                            addressDTO.setName(xmlProcessor.getAttributeValue(child, "nm"));

                                            workOrderDTO.setAddress(addressDTO);

                                        } else if (child.getName().equals("cust")) {

                                            // The customer gets only a company name and a contact
                                            // with first and last names; other fields stay at
                                            // their defaults.
                                            CustomerDTO customer = new CustomerDTO();
                                            customer.setCompanyName(xmlProcessor.getAttributeValue(child,
                                                    "cn"));

                                            ContactDTO contact = new ContactDTO();
                                            contact.setFirstName(xmlProcessor.getAttributeValue(child,
                                                    "fn"));
                                            contact.setLastName(xmlProcessor.getAttributeValue(child, "ln"));

                                            customer.setContact(contact);

                                            workOrderDTO.setCustomer(customer);
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }

            // Status 1; the type is set separately because this constructor is given only the
            // status.
            WorkOrderListBackendResponseEvent response = new WorkOrderListBackendResponseEvent(1);
            response.setType(getType());

            response.setList(workOrderList);

            return response;
        }
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status,
            int errorCode, String errorMessage) {

        // id and dto are ignored; the result is always the error event built from the arguments.
        return (WorkOrderListBackendResponseEvent) getResponseEvent(status, errorCode,
                errorMessage);
    }

    @Override
    public String getChildElementName() {
        // The same name is used for the expected response root and the request element.
        return "wolist";
    }

    @Override
    protected String getRequestElementName() {
        return "wolist";
    }

    @Override
    protected int getType() {
        // Stamped on both the parsed and the error events.
        return 1152;
    }
}
