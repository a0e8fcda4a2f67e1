/*
 * Sends an inventory load or unload to the backend. When the network fails, it applies the change
 * to the cached user product list and saves the load for later sync. buildSubRequest writes the
 * load header and one inventoryItem per product line, using the load URL for load type 1 and the
 * unload URL otherwise. getResponseFromCacheOrReturnError maps the cached user products and all
 * cached products by id, adjusts quantities by load type and writes the new user list back. It
 * then marks the DTO updatedLocally, gives it an id if it has none, saves it and reports status 1.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import com.ralmeto.device.common.cache.CacheableListItem;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.InventoryLoadDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.dto.ProductInventoryDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class LoadInventoryRequestResponseHandler extends BackendRequestResponseHandler {
  
	private static final String LOG_TAG = LoadInventoryRequestResponseHandler.class.getName();

	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		return new BackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(
			long id, BaseDTO dto, int statusCode, int errorCode,
			String errorMessage) {
		//on a network error, apply the load to the cached user products and store it for later sync
		if (statusCode != 1 && isNetworkError(errorCode)) {
			InventoryLoadDTO load = ((InventoryLoadDTO)dto);
			 // This guard makes the quantity update happen once per DTO. A later pass with the
			 // same DTO skips straight to assigning an id and saving.
			 if(!load.isUpdatedLocally() ) {
				 Vector prodList = new Vector();
				 // userProdMap holds the user's own products and prodMap the full product list,
				 // both keyed by product id. A failed read of the user's products gives the error
				 // event; a failed read of the full list leaves prodMap empty or partial.
				 Map userProdMap = new HashMap();
				 try {
						CacheableListItem userlist = mC.getMobiCacheService().getUserProductList();
						if (userlist != null) {
							Vector vlist = userlist.getList();
							if (vlist != null) {
								for (int i = 0; i < vlist.size(); i++) {
									ProductDTO p = (ProductDTO) vlist.get(i);
									// Keys are the autoboxed product ids, so a later product with
									// the same id replaces an earlier one.
									userProdMap.put(p.getProductId(), p);
								}
							}
						}
					} catch (Throwable e) {
						return getResponseEvent(statusCode, errorCode, errorMessage);
						
					}
					 
				 Map prodMap = new HashMap();
				 try {
						Vector list = mC.getMobiCacheService().getProductList();
						if (list != null) {
							for (int i = 0; i < list.size(); i++) {
								ProductDTO p = (ProductDTO) list.get(i);
								prodMap.put(p.getProductId(), p);
							}
						} 
					} catch (Throwable e) {
						
					}
				 Set selectedSet = new HashSet();
					 if(((InventoryLoadDTO)dto).getProductInventoryList() != null) {
						// For load type 1, a product the user already holds gains the loaded qty,
						// so 5 held plus 3 loaded gives 8. A product found only in the full list
						// is added with exactly the loaded qty. Ids found in neither map are
						// dropped.
						if(((InventoryLoadDTO)dto).getLoadType() == 1) {
							for(int i=0;i<((InventoryLoadDTO)dto).getProductInventoryList().size();i++) {
								ProductInventoryDTO inv = (ProductInventoryDTO) ((InventoryLoadDTO)dto).getProductInventoryList().get(i);
								if(userProdMap.containsKey(inv.getProductId())) {
									ProductDTO prod = (ProductDTO) userProdMap.get(inv.getProductId());
									prod.setQuantity(prod.getQuantity() + inv.getQty());
									selectedSet.add(prod.getProductId());
									prodList.add(prod);
								} else if(prodMap.containsKey(inv.getProductId())) {
									ProductDTO prod = (ProductDTO) prodMap.get(inv.getProductId());
									prod.setQuantity(inv.getQty());
									selectedSet.add(prod.getProductId());
									prodList.add(prod);
								}
							}
						} else if(((InventoryLoadDTO)dto).getLoadType() == 2) {
							// For load type 2, only products the user holds are reduced. 5 held
							// minus 3 gives 2 and stays in the list, while 5 minus 5 gives 0 and
							// is left out. Either way the id goes into selectedSet, so the
							// carry-over pass below does not add it back.
							for(int i=0;i<((InventoryLoadDTO)dto).getProductInventoryList().size();i++) {
								ProductInventoryDTO inv = (ProductInventoryDTO) ((InventoryLoadDTO)dto).getProductInventoryList().get(i);
								if(userProdMap.containsKey(inv.getProductId())) {
									ProductDTO prod = (ProductDTO) userProdMap.get(inv.getProductId());
									prod.setQuantity(prod.getQuantity() - inv.getQty());
									selectedSet.add(prod.getProductId());
									if (prod.getQuantity() > 0) {
										// only add the final amounts where there is something left
										prodList.add(prod);
									}
								}
							}
						}
					}
					// User products this load did not mention are carried over unchanged, placed
					// after the adjusted ones.
					Iterator it = userProdMap.values().iterator();
					while(it.hasNext()) {
						ProductDTO prod = (ProductDTO) it.next();
						if(!selectedSet.contains(prod.getProductId())) {
							prodList.add(prod);
						}
					}
					try {
						// A failed write is ignored, and the DTO is still marked as updated
						// locally.
						mC.getMobiCacheService().setUserProductList(prodList);
					} catch (Throwable e) {
					}
				 load.setUpdatedLocally(true);
			 }
			
			// A load without a positive id gets the current time in milliseconds as its id before
			// it is saved.
			if(load.getInventoryLoadId() <= 0) {
				load.setInventoryLoadId(System.currentTimeMillis());
			}
			try {
				mC.getMobiCacheService().saveLoadInventory(load);
			} catch (Exception e) {
				// If saving fails, the original failure is returned, although the cached user
				// products may already have been changed above.
				return getResponseEvent(statusCode, errorCode, errorMessage);
				
			}
			// The load is now stored for later sync, so the network failure is reported as
			// success.
			statusCode = 1;
		}

		return getResponseEvent(statusCode, errorCode, errorMessage);
	}

	@Override
	protected int getType() {
		return 1629;
	}

	@Override
	protected String getRequestElementName() {
		return "loadInventory";
	}

	@Override
	protected String buildSubRequest(RequestContext requestContext,
			String tokenId, BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		StringBuffer subRequest = new StringBuffer();
		// The caller must pass an InventoryLoadDTO.
		InventoryLoadDTO loadEvent = (InventoryLoadDTO)dto;
		subRequest.append("<inventoryTypeId>");
		subRequest.append(loadEvent.getInventoryTypeId());
		subRequest.append("</inventoryTypeId>");
		subRequest.append("<loadTypeId>");
		subRequest.append(loadEvent.getLoadType());
		subRequest.append("</loadTypeId>");
		subRequest.append("<loadDate>");
		subRequest.append(loadEvent.getLoadDate());
		subRequest.append("</loadDate>");
		subRequest.append("<storeId>");
		subRequest.append(loadEvent.getStoreId());
		subRequest.append("</storeId>");
		subRequest.append("<refId>");
		// The device-side load id is sent as refId.
		subRequest.append(loadEvent.getDeviceInventoryLoadId());
		subRequest.append("</refId>");
		subRequest.append("<inventoryItemList>");
		Vector itemList = loadEvent.getProductInventoryList();
		if (itemList != null) {
			for (int i = 0; i < itemList.size(); i++) {
				ProductInventoryDTO item = (ProductInventoryDTO) itemList.elementAt(i);
						// Every item is sent with type 2. Supplier name and purchase ref pass
						// through String.valueOf before encoding, so a null becomes the text null.
						subRequest.append("<inventoryItem type=\"");
						subRequest.append(2);
						subRequest.append("\" ");
						subRequest.append(" productId=\"");
						subRequest.append(item.getProductId());
						subRequest.append("\" ");
						subRequest.append(" supplierId=\"");
						subRequest.append(item.getSupplierId());
						subRequest.append("\" ");
						subRequest.append(" supplierName=\"");
						subRequest.append(xmlEncodeString(String.valueOf(item.getSupplierName())));
						subRequest.append("\" ");
						subRequest.append(" purchaseRef=\"");
						subRequest.append(xmlEncodeString(String.valueOf(item.getPurchaseRef())));
						subRequest.append("\" ");
						subRequest.append(" qty=\"");
						subRequest.append(item.getQty());
						subRequest.append("\" />");
			}
		}
		subRequest.append("</inventoryItemList>");
		if(loadEvent.getLoadType() == 1) {
			requestContext.setUrl(getUrl("/api/device/product/inventory/load.html"));
		} else {
			requestContext.setUrl(getUrl("/api/device/product/inventory/unload.html"));
		}
		return subRequest.toString();
	}
}
