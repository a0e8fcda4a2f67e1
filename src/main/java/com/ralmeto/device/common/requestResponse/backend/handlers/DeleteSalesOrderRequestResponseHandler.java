/*
 * Deletes a sales order from the local cache and, when it already has a server id, on the server
 * too. processRequestAndResponse removes the order from the cache first, using the online-order
 * removal for type 2 and the regular removal for other types, and then runs the base request flow
 * only for a positive sales order id. When the request fails with a network error, the cache
 * removal is repeated. A cache removal that throws is reported as status 1 with no error code.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

public class DeleteSalesOrderRequestResponseHandler extends BackendRequestResponseHandler
{
	private static final String LOG_TAG = DeleteSalesOrderRequestResponseHandler.class.getName();
	private static final String URL_PATH = "/api/device/salesOrder/delete.html";

	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		SalesOrderDTO woDTO = (SalesOrderDTO) dto;
		StringBuffer strBuff;
		// The body holds only the sales order id, and a null DTO would fail here.
		strBuff = new StringBuffer().append("<soId>").append(woDTO.getSalesOrderId()).append("</soId>");
		requestContext.setUrl(this.getUrl(URL_PATH));
		return strBuff.toString();
	}

	@Override
	protected int getType()
	{
		return 1629;
	}

	@Override
	public String getChildElementName()
	{
		return "so";
	}

	@Override
	protected String getRequestElementName()
	{
		return "salesOrder";
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage)
	{
		// Plain BackendResponseEvent tagged with this handler's type, with no entity attached.
		return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}
	
	@Override
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto)
	{
		SalesOrderDTO woDTO = (SalesOrderDTO) dto;
		// type 2 is an online sales order
		if (woDTO.getTypeId() == 2) 
		{
			try {
				mC.getMobiCacheService()
						.removeOnlineSalesOrder((SalesOrderDTO) dto, true);
			}
			catch (Exception e) 
			{
				return (new BackendResponseEvent(getType(), 
						1, 0,
						null, false));
			}
		}
		else
		{
			try {
				mC.getMobiCacheService().removeSalesOrder((SalesOrderDTO) dto, true);
			}
			catch (Exception e) 
			{
				return (new BackendResponseEvent(getType(), 
						1, 0,
						null, false));
			}
		}
		// Example: an order created offline with id 0 is only removed from the cache and is
		// reported as status 1 without any network call.
		if (woDTO.getSalesOrderId() > 0)
		{
			return super.processRequestAndResponse(id, dto);
		}
		else
		{
			return (new BackendResponseEvent(getType(), 
					1, 0,
					null, false));
		}
	}
	
	
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto,
			int status, int errorCode, String errorMessage)
	{
		SalesOrderDTO woDTO = (SalesOrderDTO) dto;
		if (woDTO != null)
		{
			boolean networkError = isNetworkError(errorCode);
			// Only network errors trigger the repeated local removal. Other failures return the
			// error event and leave the cache unchanged.
			if (status != 1 && networkError)
			{
				if (woDTO.getTypeId() == 2) 
				{
					try {
						mC.getMobiCacheService()
								.removeOnlineSalesOrder((SalesOrderDTO) dto, true);
					}
					catch (Exception e) 
					{
						return (new BackendResponseEvent(getType(), 
								1, 0,
								null, false));
					}
				}
				else
				{
					try {
						mC.getMobiCacheService().removeSalesOrder((SalesOrderDTO) dto, true);
					}
					catch (Exception e) 
					{
						return (new BackendResponseEvent(getType(), 
								1, 0,
								null, false));
					}
				}
			}
		}	
		return getResponseEvent(status, errorCode, errorMessage);
	}

	
}
