/*
 * Serves product searches for the device, answering either from local caches or from the backend
 * product search endpoint. processRequestAndResponse returns the cached product list straight away
 * when the criteria ask for it and that list is non-empty. Otherwise the base handler runs, with
 * buildSubRequest writing the XML criteria and getResponseFromXml turning a productList reply into
 * product and product-kit objects. When the backend answer cannot be used,
 * getResponseFromCacheOrReturnError rebuilds the result from cached user products or a cache
 * search, then applies the customer's price list. updateCache stores successful, non-cached
 * results of customer searches, keeping user-inventory results and general search results in
 * separate caches.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.cache.CacheableListItem;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.PriceListDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.dto.ProductPriceDTO;
import com.ralmeto.device.common.dto.ProductSearchDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Handler for the Search Product List Backend Request and Response.
 */
public class SearchProductListRequestResponseHandler extends BackendRequestResponseHandler {

	/**
	 * The log tag.
	 */
	private static final String LOG_TAG = SearchProductListRequestResponseHandler.class.getName();

	/**
	 * The specific URL to append to the base URL.
	 */
	private static final String URL_TAG = "/api/device/product/search.html";

	/**
	 * The start time of a search request.
	 */
	private long startTimeInMillis = 0;

	/**
	 * Skips the backend only when the criteria are non-null, ask for a cache read, and the cached
	 * list holds at least one item. A null or empty cache falls through to the normal backend
	 * round trip in the base class.
	 */
	@Override
	public MobiEvent processRequestAndResponse(long id, BaseDTO dto) {
		
		ProductSearchDTO searchCriteria = (ProductSearchDTO) dto;
		if (searchCriteria != null && searchCriteria.isGetFromCache()) {
			CacheableListItem productListCacheItem = mC.getMobiCacheService().getProductListCache();
			if (productListCacheItem != null && productListCacheItem.getList() != null && productListCacheItem.getList().size() > 0) {
				ProductListBackendResponseEvent responseEvent = new ProductListBackendResponseEvent(1);
				responseEvent.setType(getType());
				// Marking the event as from cache makes updateCache skip it, so the list just read
				// is not written back.
				responseEvent.setFromCache(true);
				responseEvent.setList(productListCacheItem.getList());
				return responseEvent;
			}
		}
		return super.processRequestAndResponse(id, dto);
	}
	
	/**
	 * The dto must be a non-null ProductSearchDTO. Text criteria pass through xmlEncodeString,
	 * while ids and type codes are appended as their plain string form. Every element is written
	 * on each call in this fixed order, whatever its value. The URL is set on the request context
	 * before the body is built.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {

		mC.getLogService().debug(LOG_TAG, "-> buildRequest");

		StringBuffer subRequestBuffer = new StringBuffer();
		requestContext.setUrl(getUrl(URL_TAG));

		ProductSearchDTO searchCriteria = (ProductSearchDTO) dto;

		// Overwritten on each call, so the field holds the build time of the most recent request
		// made by this handler instance.
		startTimeInMillis = System.currentTimeMillis();

		subRequestBuffer.append("<searchString>");
		subRequestBuffer.append(xmlEncodeString(searchCriteria.getProductSearchString()));
		subRequestBuffer.append("</searchString>");

		subRequestBuffer.append("<sku>");
		subRequestBuffer.append(xmlEncodeString(searchCriteria.getSku()));
		subRequestBuffer.append("</sku>");

		subRequestBuffer.append("<catgId>");
		subRequestBuffer.append(searchCriteria.getCategoryId());
		subRequestBuffer.append("</catgId>");

		subRequestBuffer.append("<subCatgId>");
		subRequestBuffer.append(searchCriteria.getSubCategoryId());
		subRequestBuffer.append("</subCatgId>");

		
		subRequestBuffer.append("<inventoryType>");
		subRequestBuffer.append(searchCriteria.getInventoryType());
		subRequestBuffer.append("</inventoryType>");

		subRequestBuffer.append("<productType>");
		subRequestBuffer.append(searchCriteria.getProductType());
		subRequestBuffer.append("</productType>");

		subRequestBuffer.append("<storeId>");
		subRequestBuffer.append(searchCriteria.getStoreId());
		subRequestBuffer.append("</storeId>");

		subRequestBuffer.append("<salesOrderId>");
		subRequestBuffer.append(searchCriteria.getSalesOrderId());
		subRequestBuffer.append("</salesOrderId>");
	
		
		subRequestBuffer.append("<customerId>");
		subRequestBuffer.append(searchCriteria.getCustomerId());
		subRequestBuffer.append("</customerId>");

		subRequestBuffer.append("<purchaseRequestId>");
		subRequestBuffer.append(searchCriteria.getPurchaseRequestId());
		subRequestBuffer.append("</purchaseRequestId>");

		
		subRequestBuffer.append("<warehouseId>");
		subRequestBuffer.append(searchCriteria.getWarehouseId());
		subRequestBuffer.append("</warehouseId>");


		return subRequestBuffer.toString();
	}

	/* (non-Javadoc)
	 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler#getResponseEvent(int, int, java.lang.String)
	 */
	protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {

		return new ProductListBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	/* (non-Javadoc)
	 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler#getResponseFromXml(long, com.ralmeto.device.common.dto.BaseDTO, com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor, org.kxml.kdom.Element)
	 */
	@SuppressWarnings("unchecked")
	protected BackendResponseEvent getResponseFromXml(long id, BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {

		// Accepts only a root named productList. Each element child named product or productKit is
		// parsed by XmlParsingUtil in document order, and other children are skipped. A reply with
		// no such children still yields a successful event with an empty list.
		Vector productObjectsVector = new Vector();

		// A missing or misnamed root is reported as an event with status 2 and code 16 rather than
		// thrown.
		if (childElement == null) {

			return new ProductListBackendResponseEvent(getType(), 2, 16, "childElement is null", false);
		}

		if (!childElement.getName().equals("productList")) {

			return new ProductListBackendResponseEvent(getType(), 2, 16,
					"name is not \"productList\"", false);
		}

		int numChildren = childElement.getChildCount();
		for (int i = 0; i < numChildren; i++) {

			// 4 is the element node type
			if (childElement.getType(i) == 4) {

				Element child = (Element) childElement.getChild(i);
				if (child != null) {
					if(child.getName().equals("product")){
						productObjectsVector.addElement(XmlParsingUtil.parseProduct(xmlProcessor, child));
					}else if(child.getName().equals("productKit")){
						productObjectsVector.addElement(XmlParsingUtil.parseProductKit(xmlProcessor, child));
					}
				}
			}
		}

		// Status 1 is the value updateCache checks before it caches this list.
		ProductListBackendResponseEvent responseEvent = new ProductListBackendResponseEvent(1);
		responseEvent.setType(getType());
		responseEvent.setList(productObjectsVector);

		return responseEvent;
	}



	/**
	 * Always builds a successful event from local data and ignores the status, code and message it
	 * is given. Inventory type 2 searches the cached user product list. Other types search the
	 * product cache, except that a positive salesOrderId gives an empty result. The customer's
	 * price list then changes the prices of the matches in place.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
		Vector productObjectsVector = null;

		try {
			ProductSearchDTO request = (ProductSearchDTO) dto;
			Vector searchResult = null;
			if (request.getInventoryType() == 2) {
				// A non-empty search string filters the user products. A null or empty one returns
				// the whole cached user product list as it is.
				if (request.getProductSearchString() != null && request.getProductSearchString().length() > 0) {
					// search user product list
					CacheableListItem userProducts = mC.getMobiCacheService().getUserProductList();
					// Indexes the user's products by productId so that quantities can be copied
					// onto matching search hits. With duplicate ids, the later entry wins.
					Map<Long, ProductDTO> productMap = new HashMap<Long, ProductDTO>();
					Vector<ProductDTO> userProductList = new Vector<ProductDTO>();
					if (userProducts != null && userProducts.getList().size() > 0) {
						for (int ii = 0; ii < userProducts.getList().size(); ii++) {
							ProductDTO userProduct = (ProductDTO) userProducts.getList().get(ii);
							if (userProduct != null) {
								productMap.put(userProduct.getProductId(), userProduct);
							}
						}
					}

					// When the cache search returns a list, each hit takes the user quantity
					// stored for its productId. For example, a hit with productId 7 takes the
					// quantity of user product 7, while a hit with productId 9 and no user entry
					// gets quantity 0 and inventory type 2.
					Vector userSearchProductList = mC.getMobiCacheService().searchProductList(request);
					if (userSearchProductList != null) {
						for (int ii = 0; ii < userSearchProductList.size(); ii++) {
							ProductDTO userProduct = (ProductDTO) userSearchProductList.get(ii);
							if (productMap.containsKey(userProduct.getProductId())) {
								userProduct.setQuantity(productMap.get(userProduct.getProductId()).getQuantity());
							} else {
								userProduct.setQuantity(0);
								userProduct.setInventoryTypeId(2);
							}
						}
						searchResult = userSearchProductList;
					} else {
						// do search on user product list
						Vector userSearchList = new Vector();
						if (userProducts != null && userProducts.getList().size() > 0) {
							for (int ii = 0; ii < userProducts.getList().size(); ii++) {
								ProductDTO userProduct = (ProductDTO) userProducts.getList().get(ii);
								if (userProduct != null) {
									// Falls back to a case-insensitive substring match on name,
									// then model, then sku. The else-if chain adds each product at
									// most once, even when several fields match.
									if (userProduct.getName() != null && userProduct.getName().toUpperCase().contains(request.getProductSearchString().toUpperCase())) {
										userSearchList.add(userProduct);
									}else if (userProduct.getModel() != null && userProduct.getModel().toUpperCase().contains(request.getProductSearchString().toUpperCase())) {
										userSearchList.add(userProduct);
									}else if (userProduct.getSku() != null && userProduct.getSku().toUpperCase().contains(request.getProductSearchString().toUpperCase())) {
										userSearchList.add(userProduct);
									}
								}
							}
						}
						searchResult = userSearchList;
					}

				} else {
					CacheableListItem userProducts = mC.getMobiCacheService().getUserProductList();
					if (userProducts != null) {
						searchResult = userProducts.getList();
					}
				}
			} else {
				mC.getMobiCacheService().getProductCount(false);
				System.currentTimeMillis();

				// A search tied to a sales order skips the product cache and yields an empty list.
				if (((ProductSearchDTO) dto).getSalesOrderId() > 0) {
					searchResult = new Vector();
				}else{
					searchResult = mC.getMobiCacheService().searchProductList((ProductSearchDTO) dto);
				}
				System.currentTimeMillis();
			}

			// get if any special price from price list
			if (searchResult != null && searchResult.size() > 0 && ((ProductSearchDTO) dto).getCustomerId() > 0){ 
				// Repricing needs a non-empty result, a positive customerId, a customer found with
				// a positive priceListId, and that price list found in the cache. If any of these
				// fails, prices stay as found.
				Map<Long, ProductPriceDTO> pricingMap = new HashMap<Long, ProductPriceDTO>();
				CustomerDTO customerDto = mC.getMobiCacheService().getCustomer(((ProductSearchDTO) dto).getCustomerId());
				if(customerDto !=null && customerDto.getPriceListId()>0){
					PriceListDTO priceListDto = mC.getMobiCacheService().getPriceList(customerDto.getPriceListId());
					if(priceListDto!=null){
						List<ProductPriceDTO> productPriceList = priceListDto.getProductPriceList();
						if(productPriceList!=null){
							for (ProductPriceDTO productPrice : productPriceList) {
								// Only products listed in the price list are repriced. For a
								// duplicate productId, the later entry is used.
								pricingMap.put(productPrice.getProductId(), productPrice);
							}
						}
						for (int ii = 0;ii<searchResult.size();ii++) {
							ProductDTO productDTO = (ProductDTO) searchResult.get(ii);
							if(pricingMap.containsKey(productDTO.getProductId())){
								// 1: discount percent, 2: discount amount, 3: custom price
								if(priceListDto.getPriceListPriceType()==1 
										&& priceListDto.getDiscountPercent() > 0 ){
									// The price becomes the price minus the price times the
									// percent over 100, rounded half-up to two decimals. A percent
									// of zero or less leaves the price unchanged.
									productDTO.setPrice(BigDecimal.valueOf(productDTO.getPrice()).subtract(BigDecimal.valueOf(productDTO.getPrice()*(priceListDto.getDiscountPercent() / 100))).setScale(2, RoundingMode.HALF_UP).doubleValue());
								}else if(priceListDto.getPriceListPriceType()==2 
										&& priceListDto.getDiscountAmount() > 0 ){
									// BigDecimal keeps the decimal digits exact. For price 12.345
									// and amount 2, the subtraction gives 10.345, which HALF_UP at
									// scale 2 turns into 10.35. An amount of zero or less leaves
									// the price as is.
									productDTO.setPrice(BigDecimal.valueOf(productDTO.getPrice()).subtract(BigDecimal.valueOf(priceListDto.getDiscountAmount())).setScale(2, RoundingMode.HALF_UP).doubleValue());
								}else if(priceListDto.getPriceListPriceType()==3){
									// The custom price from the product's price-list entry
									// replaces the current price as is, with no rounding.
									productDTO.setPrice(pricingMap.get(productDTO.getProductId()).getPrice());
								}
							}
						}

					}
				}
			}

			productObjectsVector = searchResult;

		} catch (Exception e) {

		}

		// choose which one to pass back
		ProductListBackendResponseEvent responseEventPassed = null;
		// Any exception during lookup or pricing leaves productObjectsVector null. That case still
		// returns a successful event, carrying an empty list instead of null.
		if (productObjectsVector != null) {
			responseEventPassed = new ProductListBackendResponseEvent(1, true);
			responseEventPassed.setList(productObjectsVector);
		} else {
			responseEventPassed = new ProductListBackendResponseEvent(1, true);
			responseEventPassed.setList(new Vector());
		}

		responseEventPassed.setType(getType());
		return responseEventPassed;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void updateCache(long id, BaseDTO dto, BackendResponseEvent responseEvent) {

		// Writes only successful backend results that did not come from the cache, and only for
		// searches with a positive customerId. Inventory type 2 replaces the user product list.
		// Other types store non-empty lists in the search product cache, and a list longer than
		// 1001 items is cut to its first 1000. Any Throwable from the cache writes is discarded,
		// so a failed write does not change the response.
		if (responseEvent != null && responseEvent.getStatus() == 1 && !responseEvent.isFromCache()) {
			ProductSearchDTO request = (ProductSearchDTO) dto;
			ProductListBackendResponseEvent resp = (ProductListBackendResponseEvent) responseEvent;
			if (request.getCustomerId() > 0) {
				int inventoryType = request.getInventoryType();
				try {
					if (inventoryType == 2) {
						mC.getMobiCacheService().setUserProductList(resp.getList());
					} else {
						if( resp.getList() != null && resp.getList().size() > 0){
							if( resp.getList().size() > 1001){
								// only store the first 1k in the cache
								Vector tempList = new Vector();
								tempList.addAll(resp.getList().subList(0, 1000));
								mC.getMobiCacheService().setSearchProductList(tempList);
							}else{
								mC.getMobiCacheService().setSearchProductList(resp.getList());
							}
						}
					}
				} catch (Throwable e) {
					
				}
			}
		}
	}

	/**
	 * Root element name that getResponseFromXml requires in the reply.
	 */
	public String getChildElementName() {

		return "productList";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler#getRequestElementName()
	 */
	protected String getRequestElementName() {

		// Outer element of the request. It is named productSearch, unlike the productList reply
		// root.
		return "productSearch";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ralmeto.device.common.requestResponse.RequestResponseHandler#getType()
	 */
	protected int getType() {

		// Type code set on every event this handler creates, including cached and error events.
		return 1611;
	}
}
