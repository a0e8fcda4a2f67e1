/*
 * Searches for customers near a location. buildSubRequest sends the address text, latitude,
 * longitude, radius and row count as XML to a fixed location-search URL. getResponseFromXml turns
 * each customer child of the cusList reply into a CustomerDTO, adding an address and a contact
 * when nested loc or ct elements are present. Failures never use the cache:
 * getResponseFromCacheOrReturnError only wraps the error through getResponseEvent, and updateCache
 * stores nothing. Every event built here carries type 1610 from getType.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ContactDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.NearByCustomerSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class NearByCustomerRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = NearByCustomerRequestResponseHandler.class
			.getName();

	private static final String URL_TAG = "/api/device/customer/search/location.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer payLoad = new StringBuffer();
		// The cast requires a NearByCustomerSearchDTO. Only the address goes through
		// xmlEncodeString; the numeric fields are appended as their plain string form.
		NearByCustomerSearchDTO NearByCustomerSearchDTO = (NearByCustomerSearchDTO) dto;
		payLoad.append("<addressString>")
				.append(xmlEncodeString(NearByCustomerSearchDTO.getAddress()))
				.append("</addressString>");
		payLoad.append("<lat>").append(NearByCustomerSearchDTO.getLatitude())
				.append("</lat>");
		payLoad.append("<lon>").append(NearByCustomerSearchDTO.getLongitude())
				.append("</lon>");
		payLoad.append("<radius>").append(NearByCustomerSearchDTO.getRadius())
				.append("</radius>");
		payLoad.append("<rc>").append(NearByCustomerSearchDTO.getRowCount())
				.append("</rc>");
		// The URL is the same for every search; all the search criteria travel in the body.
		requestContext.setUrl(getUrl(URL_TAG));
		return payLoad.toString();
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element childElement) {
		// Stays empty when the reply has no customer children, which gives a status 1 event with
		// an empty list.
		Vector<CustomerDTO> customerList = new Vector<CustomerDTO>();
		// A missing or misnamed root yields a status 2, error 16 event with no list.
		if (childElement == null) {
			return new CustomerListBackendResponseEvent(getType(),
					2,
					16,
					"childElement is null", false);
		} else if (!childElement.getName().equals("cusList")) {
			return new CustomerListBackendResponseEvent(getType(),
					2,
					16, "name is not \"wolist\"",
					false);
		} else {
			int n = childElement.getChildCount();
			for (int i = 0; i < n; i++) {
				// 4 marks an element child node
				if (childElement.getType(i) == 4) {
					Element ce = (Element) childElement.getChild(i);
					if (ce != null && ce.getName().equals("customer")) {
						// The DTO is added to the list before it is filled. The list holds the
						// same object, so the setters below still show in the result.
						CustomerDTO customerDTO = new CustomerDTO();
						customerList.addElement(customerDTO);
						// The last argument of each numeric getter is its fallback. type falls
						// back to 1 and the other numbers to 0, so a customer with only id and
						// name gets type 1 and distance 0.
						customerDTO
								.setCustomerId(xmlProcessor
										.getAttributeLongValue(ce, "id", 0L));
						customerDTO.setCompanyName(xmlProcessor
								.getAttributeValue(ce, "name"));
						customerDTO.setCustomerTypeId(xmlProcessor
								.getAttributeIntValue(ce, "type", 1));
						customerDTO.setCustomerStatusTypeId(xmlProcessor
								.getAttributeLongValue(ce, "sType", 0L));
						customerDTO.setCustomerStatusName(xmlProcessor
								.getAttributeValue(ce, "sName"));
						customerDTO.setDistance(xmlProcessor
								.getAttributeDoubleValue(ce, "dist", 0));
						// Scans the customer's own children for loc and ct elements. If several of
						// one kind appear, each replaces the previous one, so the last one wins.
						int m = ce.getChildCount();
						for (int j = 0; j < m; j++) {
							if (ce.getType(j) == 4) {
								Element ce1 = (Element) ce.getChild(j);
								if (ce1 != null) {
									// In a loc element, lt and ln are read as latitude and
									// longitude. In a ct element below, ln is read as the last
									// name.
									if (ce1.getName().equals("loc")) {
										AddressDTO addressDTO = new AddressDTO();
										addressDTO.setAddress1(xmlProcessor
												.getAttributeValue(ce1, "add1"));
										addressDTO.setAddress2(xmlProcessor
												.getAttributeValue(ce1, "add2"));
										addressDTO.setCity(xmlProcessor
												.getAttributeValue(ce1, "city"));
										addressDTO.setState(xmlProcessor
												.getAttributeValue(ce1, "st"));
										addressDTO
												.setCountryName(xmlProcessor
														.getAttributeValue(ce1,
																"cn"));
										addressDTO
												.setCountryId(xmlProcessor
														.getAttributeLongValue(
																ce1, "cid", 0L));
										addressDTO
												.setZipCode(xmlProcessor
														.getAttributeValue(ce1,
																"zip"));
										addressDTO.setName(xmlProcessor
												.getAttributeValue(ce1, "nm"));
										addressDTO
												.setLatitude(xmlProcessor
														.getAttributeDoubleValue(
																ce1, "lt", 0));
										addressDTO
												.setLongitude(xmlProcessor
														.getAttributeDoubleValue(
																ce1, "ln", 0));
										addressDTO
												.setAddressId(xmlProcessor
														.getAttributeIntValue(
																ce1, "id", 0));
										customerDTO.setAddress(addressDTO);
									} else if (ce1.getName().equals("ct")) {
										ContactDTO contactDTO = new ContactDTO();
										contactDTO
												.setFirstName(xmlProcessor
														.getAttributeValue(ce1,
																"fn"));
										contactDTO
												.setLastName(xmlProcessor
														.getAttributeValue(ce1,
																"ln"));
										contactDTO
												.setEmail(xmlProcessor
														.getAttributeValue(ce1,
																"email"));
										contactDTO
												.setPhoneNumber(xmlProcessor
														.getAttributeValue(ce1,
																"ph"));
										contactDTO
												.setPhoneExt(xmlProcessor
														.getAttributeValue(ce1,
																"phExt"));
										contactDTO
												.setContactId(xmlProcessor
														.getAttributeIntValue(
																ce1, "id", 0));
										customerDTO.setContact(contactDTO);
									}
								}
							}
						}
					}
				}
			}
			// The success event gets status 1 here, and its type is set on the next line.
			CustomerListBackendResponseEvent event = new CustomerListBackendResponseEvent(
					1);
			event.setType(getType());
			event.setList(customerList);
			return event;
		}
	}

	/**
	 * Never consults a cache; every failure goes straight back as an error event built by
	 * getResponseEvent.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long id, BaseDTO dto, int status,
			int errorCode, String errorMessage) {
		CustomerListBackendResponseEvent customerListBackendResponseEvent = (CustomerListBackendResponseEvent) getResponseEvent(
				status, errorCode, errorMessage);
		return customerListBackendResponseEvent;
	}

	/**
	 * Left empty, so search results are never cached and a later failure has nothing to fall back
	 * on.
	 */
	protected void updateCache(long id, BaseDTO dto,
			BackendResponseEvent responseEvent) {
	}

	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		return new CustomerListBackendResponseEvent(getType(), status,
				errorCode, errorMessage, false);
	}

	@Override
	protected String getRequestElementName() {
		return "nearByCus";
	}

	/**
	 * Must match the root name that getResponseFromXml checks, or every reply is rejected.
	 */
	public String getChildElementName() {
		return "cusList";
	}

	protected int getType() {
		return 1610;
	}

}
