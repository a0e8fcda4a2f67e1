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

/**
 * Handler for the location-based customer search. Nothing is cached, so any failure is returned as
 * an error event.
 */
public class NearByCustomerRequestResponseHandler extends
		BackendRequestResponseHandler {

	private static final String LOG_TAG = NearByCustomerRequestResponseHandler.class
			.getName();

	private static final String URL_TAG = "/api/device/customer/search/location.html";

	@Override
	protected String buildSubRequest(RequestContext requestParameters,
			String userName, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer payLoad = new StringBuffer();
		NearByCustomerSearchDTO NearByCustomerSearchDTO = (NearByCustomerSearchDTO) dto;
		// Only the address is XML-encoded. Latitude, longitude, radius and row count are appended
		// in their plain string form.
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
		requestParameters.setUrl(getUrl(URL_TAG));
		return payLoad.toString();
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(long id,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlBackendProcessor,
			Element responseChildElement) {
		Vector<CustomerDTO> customerList = new Vector<CustomerDTO>();
		if (responseChildElement == null) {
			return new CustomerListBackendResponseEvent(getType(),
					2,
					16,
					"childElement is null", false);
		} else if (!responseChildElement.getName().equals("cusList")) {
			return new CustomerListBackendResponseEvent(getType(),
					2,
					16, "name is not \"wolist\"",
					false);
		} else {
			int n = responseChildElement.getChildCount();
			// Only element children named "customer" become entries. Any other child of "cusList"
			// is ignored.
			for (int i = 0; i < n; i++) {
				// 4 marks an element child node
				if (responseChildElement.getType(i) == 4) {
					Element ce = (Element) responseChildElement.getChild(i);
					if (ce != null && ce.getName().equals("customer")) {
						CustomerDTO customerDTO = new CustomerDTO();
						// The DTO is added to the list before its fields are set. This is fine
						// because the list holds the same object, so later setters show up in it.
						customerList.addElement(customerDTO);
						// When an attribute is missing, id, status and distance default to 0 and
						// customer type defaults to 1.
						customerDTO
								.setCustomerId(xmlBackendProcessor
										.getAttributeLongValue(ce, "id", 0L));
						customerDTO.setCompanyName(xmlBackendProcessor
								.getAttributeValue(ce, "name"));
						customerDTO.setCustomerTypeId(xmlBackendProcessor
								.getAttributeIntValue(ce, "type", 1));
						customerDTO.setCustomerStatusTypeId(xmlBackendProcessor
								.getAttributeLongValue(ce, "sType", 0L));
						customerDTO.setCustomerStatusName(xmlBackendProcessor
								.getAttributeValue(ce, "sName"));
						customerDTO.setDistance(xmlBackendProcessor
								.getAttributeDoubleValue(ce, "dist", 0));
						int m = ce.getChildCount();
						// A customer may carry a "loc" child (address) and a "ct" child (contact).
						// If either appears more than once, the last one wins because each setter
						// overwrites the previous value. If one is absent, that field stays unset
						// on the DTO.
						for (int j = 0; j < m; j++) {
							if (ce.getType(j) == 4) {
								Element ce1 = (Element) ce.getChild(j);
								if (ce1 != null) {
									if (ce1.getName().equals("loc")) {
										AddressDTO addressDTO = new AddressDTO();
										addressDTO.setAddress1(xmlBackendProcessor
												.getAttributeValue(ce1, "add1"));
										addressDTO.setAddress2(xmlBackendProcessor
												.getAttributeValue(ce1, "add2"));
										addressDTO.setCity(xmlBackendProcessor
												.getAttributeValue(ce1, "city"));
										addressDTO.setState(xmlBackendProcessor
												.getAttributeValue(ce1, "st"));
										addressDTO
												.setCountryName(xmlBackendProcessor
														.getAttributeValue(ce1,
																"cn"));
										addressDTO
												.setCountryId(xmlBackendProcessor
														.getAttributeLongValue(
																ce1, "cid", 0L));
										addressDTO
												.setZipCode(xmlBackendProcessor
														.getAttributeValue(ce1,
																"zip"));
										addressDTO.setName(xmlBackendProcessor
												.getAttributeValue(ce1, "nm"));
										// Under "loc", "lt" and "ln" are latitude and longitude.
										// Under "ct", "ln" means last name, so the same attribute
										// name is read differently depending on the element.
										addressDTO
												.setLatitude(xmlBackendProcessor
														.getAttributeDoubleValue(
																ce1, "lt", 0));
										addressDTO
												.setLongitude(xmlBackendProcessor
														.getAttributeDoubleValue(
																ce1, "ln", 0));
										addressDTO
												.setAddressId(xmlBackendProcessor
														.getAttributeIntValue(
																ce1, "id", 0));
										// The address is attached only after all its attributes
										// are read.
										customerDTO.setAddress(addressDTO);
									} else if (ce1.getName().equals("ct")) {
										ContactDTO contactDTO = new ContactDTO();
										contactDTO
												.setFirstName(xmlBackendProcessor
														.getAttributeValue(ce1,
																"fn"));
										contactDTO
												.setLastName(xmlBackendProcessor
														.getAttributeValue(ce1,
																"ln"));
										contactDTO
												.setEmail(xmlBackendProcessor
														.getAttributeValue(ce1,
																"email"));
										contactDTO
												.setPhoneNumber(xmlBackendProcessor
														.getAttributeValue(ce1,
																"ph"));
										contactDTO
												.setPhoneExt(xmlBackendProcessor
														.getAttributeValue(ce1,
																"phExt"));
										contactDTO
												.setContactId(xmlBackendProcessor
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
			// An empty "cusList" still produces a success event, just with an empty list.
			CustomerListBackendResponseEvent event = new CustomerListBackendResponseEvent(
					1);
			event.setType(getType());
			event.setList(customerList);
			return event;
		}
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long id, BaseDTO dto, int processStatus,
			int errorCode, String errorDetail) {
		// There is no cache fallback, so this always returns the error event built from the given
		// status and code.
		CustomerListBackendResponseEvent customerListBackendResponseEvent = (CustomerListBackendResponseEvent) getResponseEvent(
				processStatus, errorCode, errorDetail);
		return customerListBackendResponseEvent;
	}

	/**
	 * Left empty on purpose: nearby-customer results are never cached.
	 */
	protected void updateCache(long id, BaseDTO dto,
			BackendResponseEvent responseEvent) {
	}

	protected BackendResponseEvent getResponseEvent(int processStatus,
			int errorCode, String errorDetail) {
		return new CustomerListBackendResponseEvent(getType(), processStatus,
				errorCode, errorDetail, false);
	}

	@Override
	protected String getRequestElementName() {
		return "nearByCus";
	}

	public String getChildElementName() {
		return "cusList";
	}

	protected int getType() {
		return 1610;
	}

}
