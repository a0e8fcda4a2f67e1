/*
 * Fetches a list of custom statuses, or for some type codes a category or vendor list, from the
 * backend, and serves it from the mobile cache when a non-empty cached list exists. The integer
 * customStatusType fixed at construction drives all the branching: buildSubRequest uses it to
 * choose the URL and extra XML fields, getRequestElementName uses it to choose the request
 * element, and the cache lookups and updateCache use it to choose the cache getter or setter.
 * Responses are parsed from a "cslist" element whose "cstatus" children become CustomStatusDTO
 * objects. When the root element is missing or misnamed, the handler falls back to cached data
 * before returning an error event.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomStatusDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomStatusListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;

import java.util.Vector;

import org.kxml.kdom.Element;

public class GetCustomStatusListRequestResponseHandler extends BackendRequestResponseHandler {
	private static final String LOG_TAG = GetCustomStatusListRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/customer/status/list.html";

	/**
	 * The default of 1 is always overwritten by the constructor; any value with no matching
	 * branch, including 1, falls through to the customer status element, URL and cache.
	 */
	private int customStatusType = 1;
	/**
	 * When true, buildSubRequest appends an allStatusList flag of Y to the request fragment.
	 */
	private boolean allStatus = false;

	public GetCustomStatusListRequestResponseHandler(int customStatusType, boolean allStatus) {
		super();
		this.customStatusType = customStatusType;
		this.allStatus = allStatus;
	}
	@Override
	protected String getRequestElementName() {
		String xmlRequestElementName;
		// Types 2 and 12 share one element name even though buildSubRequest sends them to
		// different URLs. Entity-based types such as 13 or 24 have no branch here, so they send
		// customerStatusList while still going to the entity URL.
		if (this.customStatusType == 2 || this.customStatusType == 12) {
			xmlRequestElementName = "workOrderStatusList";
		} else if (this.customStatusType == 3) {
			xmlRequestElementName = "salesOrderStatusList";
		} else if (this.customStatusType == 16){
			xmlRequestElementName = "projectStatusList";
		} else if (this.customStatusType == 4) {
			xmlRequestElementName = "deliveryItemStatusList";
		} else {
			xmlRequestElementName = "customerStatusList";
		}
		return xmlRequestElementName;
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
		// The fragment stays empty unless an entity-type branch or the allStatus flag adds to it.
		// For example, type 13 with id 7 and allStatus true yields an entityTypeId element holding
		// GENERIC_ENTITY's id, then "<optionId>7</optionId><allStatusList>Y</allStatusList>".
		StringBuilder subRequestBuffer = new StringBuilder();
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		if (this.customStatusType == 2) {
			requestContext.setUrl(getUrl("/api/device/workOrder/status/list.html"));
		} else if (this.customStatusType == 12) {
			requestContext.setUrl(getUrl("/api/device/serviceConnection/workOrder/status/list.html"));
		} else if (this.customStatusType == 3) {
			requestContext.setUrl(getUrl("/api/device/salesOrder/status/list.html"));
		} else if (this.customStatusType == 4) {
			requestContext.setUrl(getUrl("/api/device/deliveryItem/status/list.html"));
		} else if (this.customStatusType == 16) {
			requestContext.setUrl(getUrl("/api/device/project/status/list.html"));
		} else if (this.customStatusType == 13) {
			subRequestBuffer.append("<entityTypeId>").append(EntityType.GENERIC_ENTITY.getId()).append("</entityTypeId>");
			// Type 13 is the only branch that sends the caller's id, here as optionId.
			subRequestBuffer.append("<optionId>").append(id).append("</optionId>");
			requestContext.setUrl(getUrl("/api/device/entity/status/list.html"));
		} else if (this.customStatusType == 14) {
			subRequestBuffer.append("<entityTypeId>").append(EntityType.INSTALLED_PRODUCT.getId()).append("</entityTypeId>");
			requestContext.setUrl(getUrl("/api/device/entity/status/list.html"));
		} else if (this.customStatusType == 24) {
			subRequestBuffer.append("<entityTypeId>").append(EntityType.PROSPECT.getId()).append("</entityTypeId>");
			requestContext.setUrl(getUrl("/api/device/entity/status/list.html"));
		} else if (this.customStatusType == 17) {
			subRequestBuffer.append("<entityTypeId>").append(EntityType.SALES_ORDER_RETURN.getId()).append("</entityTypeId>");
			requestContext.setUrl(getUrl("/api/device/entity/status/list.html"));
		}  else if (this.customStatusType == 23) {
			subRequestBuffer.append("<entityTypeId>").append(EntityType.SALES_RETURN.getId()).append("</entityTypeId>");
			requestContext.setUrl(getUrl("/api/device/entity/status/list.html"));
		} else if (this.customStatusType == 18) {
			subRequestBuffer.append("<entityTypeId>").append(EntityType.EXPENSE.getId()).append("</entityTypeId>");
			requestContext.setUrl(getUrl("/api/device/entity/status/list.html"));
		}
		else if (this.customStatusType == 20) {
			subRequestBuffer.append("<entityTypeId>").append(EntityType.ESTIMATE.getId()).append("</entityTypeId>");
			requestContext.setUrl(getUrl("/api/device/entity/status/list.html"));
		}
		else if (this.customStatusType == 21) {
			subRequestBuffer.append("<entityTypeId>").append(EntityType.PURCHASE_REQUEST.getId()).append("</entityTypeId>");
			requestContext.setUrl(getUrl("/api/device/entity/status/list.html"));
		}
		else if (this.customStatusType == 26) {
			subRequestBuffer.append("<entityTypeId>").append(EntityType.PURCHASE_ORDER.getId()).append("</entityTypeId>");
			requestContext.setUrl(getUrl("/api/device/entity/status/list.html"));
		} 
		else if (this.customStatusType == 19) {
			// Type 19 sends the same entity type as type 18 but targets the category list URL
			// instead of the status list URL.
			subRequestBuffer.append("<entityTypeId>").append(EntityType.EXPENSE.getId()).append("</entityTypeId>");
			requestContext.setUrl(getUrl("/api/device/entity/category/list.html"));
		}
		else if (this.customStatusType == 25) {
			// Type 25 requests the vendor list and adds no fields of its own.
			requestContext.setUrl(getUrl("/api/device/vendor/list.html"));
		}
		else {
			requestContext.setUrl(getUrl(URL_PATH));
		}
		
		// This is appended after any type-specific fields, so it is always the last element in the
		// fragment.
		if (allStatus) {
			subRequestBuffer.append("<allStatusList>Y</allStatusList>");
		}
		return subRequestBuffer.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
		// getResponseFromCacheOrReturnError casts this result back to
		// CustomStatusListBackendResponseEvent, so this method must keep returning that class.
		return new CustomStatusListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromXml(
			long portalId, BaseDTO dto,
			GlobalXmlBackendResponseProcessor xmlProcessor, 
			Element childElement) {

		Vector customerStatusList = new Vector();
		// A missing root element does not fail at once: the cached list for this type is returned
		// if it is non-empty, and otherwise an event with status 2 and error code 16.
		if (childElement == null) {
			return this.getResponseFromCacheOrReturnError(portalId, dto, 2, 16, "childElement is null");
		}

		/* Validate root element */
		if (!childElement.getName().equals(getChildElementName()))	{
			return this.getResponseFromCacheOrReturnError(portalId, dto, 2, 16, "name is not \"clist\"");
		}

		int rootElementChildCount = childElement.getChildCount();	
		for (int counter = 0; counter < rootElementChildCount; counter++) {
			// Only child nodes of type code 4 are read, and of those only elements named cstatus;
			// everything else is skipped without error.
			if (childElement.getType(counter) != 4) {
				continue;
			}
			Element subElement = (Element) childElement.getChild(counter);
			if (subElement == null || !subElement.getName().equals("cstatus")) {
				continue;
			}
			
			// A missing id is read as 0; name and color are stored exactly as the processor
			// returns them.
			long id = xmlProcessor.getAttributeLongValue(subElement, "id", 0L);
			String name = xmlProcessor.getAttributeValue(subElement, "name");
			String color = xmlProcessor.getAttributeValue(subElement, "color");
			CustomStatusDTO customerStatus = new CustomStatusDTO(id, name);
			customerStatus.setColor(color);
			customerStatusList.addElement(customerStatus);
		}
		
		// This constructor takes only the status, so the type is set separately to match getType.
		CustomStatusListBackendResponseEvent responseEvent = new CustomStatusListBackendResponseEvent(1);
		responseEvent.setType(getType());
		responseEvent.setCustomerStatusList(customerStatusList);

		return responseEvent;
	}

	/**
	 * This is a cache-first lookup: a non-empty cached list for this type skips the network call
	 * and comes back with the current connection status. A null list, an empty list or any
	 * exception from the cache service goes on to the base handler's request path. Types 13, 14,
	 * 17 and 23 pass id to their cache getter.
	 */
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto){
		Vector list=null;
		try{
			if (customStatusType == 2) {
				list = mC.getMobiCacheService().getWorkOrderCustomStatusList();
			} else if (customStatusType == 3) {
				list = mC.getMobiCacheService().getSalesOrderCustomStatusList();
			} else if (customStatusType == 4) {
				list = mC.getMobiCacheService().getDeliveryItemCustomStatusList();
			} else if (customStatusType == 16) {
				list = mC.getMobiCacheService().getProjectCustomStatusList();
            } 
            // child work order admin custom status
            else if (customStatusType == 12) {
                list = mC.getMobiCacheService().getLinkedAccountWorkOrderCustomStatusList();
            } else if(customStatusType == 13) {
            	list = mC.getMobiCacheService().getGenericEntityCustomStatusList(id);
            } else if(customStatusType == 14) {
            	list = mC.getMobiCacheService().getAssetCustomStatusList(id);
            }
            else if(customStatusType == 17) {
            	list = mC.getMobiCacheService().getSalesOrderReturnCustomStatusList(id);
            } 
            else if(customStatusType == 23) {
            	list = mC.getMobiCacheService().getSalesReturnCustomStatusList(id);
            } 
            else if(customStatusType == 18) {
            	list = mC.getMobiCacheService().getJobCostingCustomStatusList();
            } 
            else if(customStatusType == 20) {
            	list = mC.getMobiCacheService().getEstimateCustomStatusList();
            }
            else if(customStatusType == 21) {
            	list = mC.getMobiCacheService().getPurchaseOrderCustomStatusList();
            }
            else if(customStatusType == 19) {
            	list = mC.getMobiCacheService().getJobCostingCategoryList();
            }
            else if(customStatusType == 25) {
                list = mC.getMobiCacheService().getVendorList();
            }
             else if(customStatusType == 26) {
                list = mC.getMobiCacheService().getPOCustomStatusList();
            } 
			else {
				list = mC.getMobiCacheService().getCustomerCustomStatusList();
			}
		}catch (Exception e) {}
		if(list != null && list.size() > 0) {
			CustomStatusListBackendResponseEvent event = new CustomStatusListBackendResponseEvent(1, false);
			event.setCustomerStatusList(list);
			event.setConnectionStatus(mC.getConnectionStatus());
			return event;
		}
		return super.processRequestAndResponse(id, dto);
	}

	@Override
	public String getChildElementName() {
		return "cslist";
	}

	@Override
	protected int getType() {
		return 1616;
	}

	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto,
			int status, int errorCode, String errorMessage) {
		// This performs the same kind of lookup as processRequestAndResponse, but here id is the
		// portalId passed in from getResponseFromXml. Types 20, 21, 23 and 26 have no branch in
		// this method, so for them it reads the customer status cache.
		CustomStatusListBackendResponseEvent event = null;
		Vector list=null;
		try{
			if (customStatusType == 2) {
				list = mC.getMobiCacheService().getWorkOrderCustomStatusList();
			} else if (customStatusType == 3) {
				list = mC.getMobiCacheService().getSalesOrderCustomStatusList();
			} else if (customStatusType == 4) {
				list = mC.getMobiCacheService().getDeliveryItemCustomStatusList();
            } 
            // child work order admin custom status
            else if (customStatusType == 12) {
                list = mC.getMobiCacheService().getLinkedAccountWorkOrderCustomStatusList();
            } else if(customStatusType == 13) {
            	list = mC.getMobiCacheService().getGenericEntityCustomStatusList(id);
            } else if(customStatusType == 14) {
            	list = mC.getMobiCacheService().getAssetCustomStatusList(id);
            }
            else if(customStatusType == 17) {
            	list = mC.getMobiCacheService().getSalesOrderReturnCustomStatusList(id);
            }
            else if(customStatusType == 16) {
            	list = mC.getMobiCacheService().getProjectCustomStatusList();
            }  
            else if(customStatusType == 18) {
            	list = mC.getMobiCacheService().getJobCostingCustomStatusList();
            } 
            else if(customStatusType == 19) {
            	list = mC.getMobiCacheService().getJobCostingCategoryList();
            }
            else if(customStatusType == 25) {
                list = mC.getMobiCacheService().getVendorList();
            }
			else {
				list = mC.getMobiCacheService().getCustomerCustomStatusList();
			}
		}catch (Exception e) {}

		if(list != null && list.size() > 0) {
			event = new CustomStatusListBackendResponseEvent(1, false);
			event.setCustomerStatusList(list);
			event.setConnectionStatus(mC.getConnectionStatus());
		}
		else {
			// The cast depends on getResponseEvent returning a
			// CustomStatusListBackendResponseEvent.
			event = (CustomStatusListBackendResponseEvent) getResponseEvent(status, errorCode, errorMessage);
		}
		return event;
	}

	@Override
	protected void updateCache(long id, BaseDTO dto,
			BackendResponseEvent responseEvent) {
		// Stores the parsed list in the cache slot that matches the type. Types 13, 14 and 17
		// through 21, plus 26, also pass id to the setter. Type 23 has no branch, so it writes the
		// customer status slot. Exceptions are swallowed, so a failed write never changes the
		// returned response.
		CustomStatusListBackendResponseEvent event = (CustomStatusListBackendResponseEvent) responseEvent;
		try{
			if (customStatusType == 2) {
				mC.getMobiCacheService().setWorkOrderCustomStatusList(event.getCustomerStatusList());
			} else if (customStatusType == 3) {
				mC.getMobiCacheService().setSalesOrderCustomStatusList(event.getCustomerStatusList());
			} else if (customStatusType == 4) {
				mC.getMobiCacheService().setDeliveryItemCustomStatusList(event.getCustomerStatusList());
            } 
            // child work order admin custom status
            else if (customStatusType == 12) {
                mC.getMobiCacheService().setLinkedAccountWorkOrderCustomStatusList(event.getCustomerStatusList());
            } else if(customStatusType == 13) {
            	mC.getMobiCacheService().setGenericEntityCustomStatusList(event.getCustomerStatusList(),id);
            } else if(customStatusType == 14) {
            	mC.getMobiCacheService().setAssetCustomStatusList(event.getCustomerStatusList(),id);
            }
            else if(customStatusType == 17) {
            	mC.getMobiCacheService().setSalesOrderReturnCustomStatusList(event.getCustomerStatusList(),id);
            }
            else if(customStatusType == 18) {
            	mC.getMobiCacheService().setJobCostingCustomStatusList(event.getCustomerStatusList(),id);
            }
            else if(customStatusType == 20) {
            	mC.getMobiCacheService().setEstimateCustomStatusList(event.getCustomerStatusList(),id);
            }
            else if(customStatusType == 21) {
            	mC.getMobiCacheService().setPurchaseOrderCustomStatusList(event.getCustomerStatusList(),id);
            }
            else if(customStatusType == 26) {
            	mC.getMobiCacheService().setPOCustomStatusList(event.getCustomerStatusList(),id);
            }
            else if(customStatusType == 19) {
            	mC.getMobiCacheService().setJobCostingCategoryList(event.getCustomerStatusList(),id);
            }
            else if(customStatusType == 25) {
                mC.getMobiCacheService().setVendorList(event.getCustomerStatusList());
            }
			else {
				mC.getMobiCacheService().setCustomerCustomStatusList(event.getCustomerStatusList());
			}
		}catch (Exception e) {}
	}

}
