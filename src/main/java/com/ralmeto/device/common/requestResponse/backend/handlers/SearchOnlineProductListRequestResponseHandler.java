/*
 * Searches the online product catalogue and keeps the last successful result as a fallback.
 * buildSubRequest sets the catalogue search URL and writes search string, SKU, category,
 * sub-category, customer and sales-order fields from a ProductSearchDTO. getResponseFromXml parses
 * product and productKit children of a productList reply into one vector. updateCache stores that
 * vector through setProductList. getResponseFromCacheOrReturnError reads
 * getProductListCache().getList() and returns it as a status-1 event when it is non-null, or
 * otherwise an error event from getResponseEvent.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ProductSearchDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.Vector;

import org.kxml.kdom.Element;

public class SearchOnlineProductListRequestResponseHandler extends BackendRequestResponseHandler {
	
	private static final String LOG_TAG = SearchOnlineProductListRequestResponseHandler.class.getName();
	
	private static final String URL_TAG = "/api/device/product/onlineCatalog/search.html";

	@Override
	public String getChildElementName() {
		return "productList";
	}
	
	@Override
	protected String getRequestElementName() {
		return "productSearch";	
	}
	@Override
	protected int getType() {
		return 1611;
	}
	/**
	 * The URL is set before the cast, so a null or wrongly typed dto throws NullPointerException
	 * or ClassCastException with the URL already on the context.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO requestDto, long id)
	{
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        requestContext.setUrl(getUrl(URL_TAG));
        
		StringBuffer request = new StringBuffer();
		
        ProductSearchDTO dto=(ProductSearchDTO)requestDto;
        request.append("<searchString>").append(xmlEncodeString(dto.getProductSearchString())).append("</searchString>");
        
        // Only the search string and SKU are passed through xmlEncodeString. The id fields are
        // appended with StringBuffer.append as they are.
        request.append("<sku>").append (xmlEncodeString(dto.getSku())).append("</sku>");
        request.append("<catgId>").append (dto.getCategoryId ()).append("</catgId>");
        request.append("<subCatgId>").append (dto.getSubCategoryId ()).append("</subCatgId>");
        request.append("<customerId>").append (dto.getCustomerId ()).append("</customerId>");
        request.append("<salesOrderId>").append (dto.getSalesOrderId ()).append("</salesOrderId>");
        request.append("<purchaseRequestId>").append (dto.getSalesOrderId ()).append("</purchaseRequestId>");
        
		return request.toString();
	}

	@Override
	protected BackendResponseEvent getResponseEvent(int status,int errorCode, String errorMessage) {
		return new ProductListBackendResponseEvent(getType(),status,errorCode,errorMessage, false);
	}
	@Override
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement)
	{
		Vector v = new Vector();
		
		// Malformed replies are answered directly with status 2 and code 16 and do not reach the
		// cache fallback in getResponseFromCacheOrReturnError.
		if ( childElement == null) {
			return (new ProductListBackendResponseEvent(getType(), 2, 16, "childElement is null", false));	
		}
		if ( !childElement.getName().equals("productList") )
		{
			return (new ProductListBackendResponseEvent(getType(), 2, 16, "name is not \"productList\"", false));	
		}
		int cc = childElement.getChildCount();
		for (int i = 0; i < cc; i++) 
		{
			int childType = childElement.getType(i);
			// 4 is the kXML element node type
			if (childType == 4) 
			{
				Element child = (Element) childElement.getChild(i);
				if (child != null)
				{
					// Products and kits go into the same vector in document order, so the list can
					// mix the objects returned by parseProduct and parseProductKit. Elements with
					// any other name are dropped.
					if (child.getName().equals("product"))
					{
						v.addElement(XmlParsingUtil.parseProduct(xmlProcessor, child));
					} 
					else if (child.getName().equals("productKit"))
					{
						v.addElement(XmlParsingUtil.parseProductKit(xmlProcessor, child));
					}
				}
			}
		}
		// Status 1 event; setType supplies the handler type because this constructor takes none.
		ProductListBackendResponseEvent lbre = new ProductListBackendResponseEvent(1); 
		lbre.setType(getType());
		lbre.setList(v);
		
		return lbre;
	}
	
	/**
	 * Any non-null cached list counts as a hit, even an empty one. In that case the caller gets a
	 * status-1 event with no products, and the given status, code and message are discarded.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long id, BaseDTO dto, int status, int errorCode,
			String errorMessage) {
		
		BackendResponseEvent evt;
		
		Vector productList = mC.getMobiCacheService().getProductListCache().getList();

		if (productList != null) {
			evt = new ProductListBackendResponseEvent(1, true);
			((ProductListBackendResponseEvent)evt).setList(productList);
		} else {
			evt = getResponseEvent(status, errorCode, errorMessage);
		}
		return (ProductListBackendResponseEvent)evt;
		
	}
	 
	/**
	 * The cast requires responseEvent to be a ProductListBackendResponseEvent. The cached list is replaced
	 * by the event's list, not merged with it.
	 */
	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
		// Update cache
		mC.getMobiCacheService().setProductList(((ProductListBackendResponseEvent)responseEvent).getList());;
	}

}
