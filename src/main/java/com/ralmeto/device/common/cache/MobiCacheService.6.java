package com.ralmeto.device.common.cache;

import android.util.Log;
import com.ralmeto.device.common.cache.db.CacheableDbItem;
import com.ralmeto.device.common.cache.db.CacheableDbLoadEvent;
import com.ralmeto.device.common.cache.db.CacheableDbOrderNow;
import com.ralmeto.device.common.cache.db.CacheableDbOrderOnline;
import com.ralmeto.device.common.cache.db.CacheableDbSalesReturn;
import com.ralmeto.device.common.cache.db.CacheableDbUserProduct;
import com.ralmeto.device.common.dto.InvoiceItemDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.dto.ReturnItemDTO;
import com.ralmeto.device.common.dto.SalesOrderDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.persistence.PersistenceService;
import com.ralmeto.device.common.util.DateUtils;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Wraps PersistenceService for typed cache rows: products (type 8), pending orders (9), online
 * orders (11), sales returns (39) and load events (51). It also keeps the current sales order and
 * return in memory.
 */
public class MobiCacheService {
	private static final String LOG_TAG;
	private PersistenceService persistenceService;
	private CacheableItem currentSalesOrder=null;
	private CacheableItem currentSalesOrderReturn=null;

	/**
	 * Drops only the in-memory reference. Any stored type 39 row for the return stays in the
	 * cache.
	 */
	public void removeCurrentSalesOrderReturn(){
		currentSalesOrderReturn=null;
	}
	
	public void setUserProductList( Vector itemList) throws Exception{
		// The clear runs before the null and empty check, so a null or empty list still wipes
		// every cached product.
		persistenceService.removeCacheableItemListByType(8);
    	if(itemList!=null&&itemList.size()>0){	
    		Log.e("MobiDebug","setting user products in cache " + itemList.size());
    		Vector dbProductList=new Vector();
    		for(int i=0;i<itemList.size();i++){
    			ProductDTO productDTO=(ProductDTO)itemList.elementAt(i);
    			if(productDTO!=null){
    				CacheableDbUserProduct cacheableDbProduct=new CacheableDbUserProduct();
    				cacheableDbProduct.setProduct(productDTO);
    				cacheableDbProduct.setCachedDate(System.currentTimeMillis());
    				dbProductList.addElement(cacheableDbProduct);
    			}
    		}
    		if(dbProductList.size()>0){
    			long t1=System.currentTimeMillis();
    			persistenceService.addCacheableItemListToDB(dbProductList,8);
    			long t2=System.currentTimeMillis();
    		}
    	}
	}
	
	/**
	 * Unlike setUserProductList, this merges instead of replacing. Rows whose product id appears
	 * in the list are deleted and re-added, and all other cached products stay. A null or empty
	 * list changes nothing.
	 */
	public void setSearchUserProductList( Vector itemList) throws Exception{
    	if(itemList!=null&&itemList.size()>0){	
    		Vector dbProductList=new Vector();
    		Vector productIds=new Vector();
    		for(int i=0;i<itemList.size();i++){
    			ProductDTO productDTO=(ProductDTO)itemList.elementAt(i);
    			if(productDTO!=null){
    				CacheableDbUserProduct cacheableDbProduct=new CacheableDbUserProduct();
    				cacheableDbProduct.setProduct(productDTO);
    				cacheableDbProduct.setCachedDate(System.currentTimeMillis());
    				dbProductList.addElement(cacheableDbProduct);
    				productIds.addElement(productDTO.getProductId());
    			}
    		}
    		// Deleting by id first stops a product from the search result being stored twice next
    		// to its older copy.
    		if(productIds.size()>0){
				persistenceService.removeCacheaableItemListByIdAndType(productIds,8);
    		}
    		if(dbProductList.size()>0){
    			long t1=System.currentTimeMillis();
    			persistenceService.addCacheableItemListToDB(dbProductList,8);
    			long t2=System.currentTimeMillis();
    		}
    	}
	}
	
	/**
	 * Never returns null. An empty or missing cache gives a CacheableListItem over null.
	 */
	public CacheableListItem getUserProductList() throws Exception{
		CacheableListItem cacheableListItem=null;
		long t1=System.currentTimeMillis();
		Vector dbItemList=(Vector)persistenceService.getCacheableItemListByType(8);
		long t2=System.currentTimeMillis();
		if(dbItemList!=null&&dbItemList.size()>0){
			Vector productList=new Vector();
			long lastUpdateTime=0;
			for(int i=0;i<dbItemList.size();i++){
				CacheableDbUserProduct cacheableDbProduct=(CacheableDbUserProduct)dbItemList.elementAt(i);
				// The update time ends up as the cached date of the last row read, not the newest
				// or the oldest.
				lastUpdateTime=cacheableDbProduct.getCachedDate();
				ProductDTO productDTO=cacheableDbProduct.getProduct();
				productList.addElement(productDTO);
			}
			cacheableListItem=new CacheableListItem(productList);
			// A zero cached date leaves the item's default update time in place.
			if(lastUpdateTime>0){
				cacheableListItem.setUpdateTime(lastUpdateTime);
			}
		}else{
			cacheableListItem=new CacheableListItem(null);
		}
		return cacheableListItem;
	}
	
	
		
	
	/**
	 * Returns every type 9 row's order as stored, without filtering. A row holding no order adds a
	 * null element.
	 */
	public Vector getUserPendingOrderList() throws Exception{
		Vector pendingOrderList=new Vector();
		long t1=System.currentTimeMillis();
		Vector dbItemList=(Vector)persistenceService.getCacheableItemListByType(9);
		long t2=System.currentTimeMillis();
		if(dbItemList!=null){
			for(int i=0;i<dbItemList.size();i++){
				CacheableDbOrderNow cachableOrderNow=(CacheableDbOrderNow)dbItemList.elementAt(i);
				pendingOrderList.addElement(cachableOrderNow.getSalesOrder());
			}
		}
		return pendingOrderList;
	}
	
	/**
	 * Only returns with needToSync set are returned. Nothing is removed here, so repeated calls
	 * return the same returns until they are saved or removed elsewhere.
	 */
	public Vector getPendingSalesOrderReturnList() throws Exception {
		Vector returnList = new Vector();
		long t1 = System.currentTimeMillis();
		Vector dbItemList = (Vector) persistenceService
				.getCacheableItemListByType(39);
		long t2 = System.currentTimeMillis();
		if (dbItemList != null) {
			for (int i = 0; i < dbItemList.size(); i++) {
				CacheableDbSalesReturn cacheableDbSalesReturn = (CacheableDbSalesReturn) dbItemList
						.elementAt(i);
				SalesOrderReturnDTO returnDTO = cacheableDbSalesReturn
						.getSalesOrderReturn();
				if (returnDTO != null && returnDTO.isNeedToSync()) {
					returnList.addElement(cacheableDbSalesReturn
							.getSalesOrderReturn());
				}

			}
		}
		return returnList;
	}
	
	public Vector getUserPendingOrderListForCustomer(long customerId) throws Exception{
		Vector pendingOrderList=new Vector();
		long t1=System.currentTimeMillis();
		Vector dbItemList=(Vector)persistenceService.getCacheableItemListByType(9);
		long t2=System.currentTimeMillis();
		if(dbItemList!=null){
			for(int i=0;i<dbItemList.size();i++){
				CacheableDbOrderNow cachableOrderNow=(CacheableDbOrderNow)dbItemList.elementAt(i);
				if(cachableOrderNow!=null&&cachableOrderNow.getSalesOrder()!=null&&cachableOrderNow.getSalesOrder().getCustomer()!=null&&cachableOrderNow.getSalesOrder().getCustomer().getCustomerId()==customerId){
					pendingOrderList.addElement(cachableOrderNow.getSalesOrder());
				}
			}
		}
		return pendingOrderList;
	}
	
	/**
	 * This read also prunes. Orders created before today are deleted from the cache during the
	 * read. Orders with no created date (0 or less) are neither returned nor deleted.
	 */
	public Vector getUserPendingOrderListForToday() throws Exception{
		Vector pendingOrderList=new Vector();
		long t1=System.currentTimeMillis();
		Vector orderIdsForRemoval=new Vector();
		Vector dbItemList=(Vector)persistenceService.getCacheableItemListByType(9);
		long t2=System.currentTimeMillis();
		if(dbItemList!=null){
			for(int i=0;i<dbItemList.size();i++){
				CacheableDbOrderNow cachableOrderNow=(CacheableDbOrderNow)dbItemList.elementAt(i);
				if(cachableOrderNow!=null&&cachableOrderNow.getSalesOrder()!=null&&cachableOrderNow.getSalesOrder().getCreatedDate()>0){
					if(DateUtils.isToday(new Date(cachableOrderNow.getSalesOrder().getCreatedDate()))){
						pendingOrderList.addElement(cachableOrderNow.getSalesOrder());
					}else{
						// Removal goes by key, with the sales order id as a string.
						orderIdsForRemoval.addElement(""+cachableOrderNow.getSalesOrder().getSalesOrderId());
					}
				}
			}
		}
		if(orderIdsForRemoval.size()>0){
			persistenceService.removeCacheaableItemListByKeyAndType(orderIdsForRemoval, 9);
		}
		return pendingOrderList;
	}
	
	
	
	
	/**
	 * Works the same way as getUserPendingOrderListForToday, but over the online orders (type 11).
	 */
	public Vector getUserOnlineOrderListForToday() throws Exception{
		Vector pendingOrderList=new Vector();
		long t1=System.currentTimeMillis();
		Vector orderIdsForRemoval=new Vector();
		Vector dbItemList=(Vector)persistenceService.getCacheableItemListByType(11);
		long t2=System.currentTimeMillis();
		if(dbItemList!=null){
			Log.d("MobiDebug","The offline sales order list size is "+dbItemList.size());
			for(int i=0;i<dbItemList.size();i++){
				CacheableDbOrderOnline cachableOrderOnline=(CacheableDbOrderOnline)dbItemList.elementAt(i);
				if(cachableOrderOnline!=null&&cachableOrderOnline.getSalesOrder()!=null&&cachableOrderOnline.getSalesOrder().getCreatedDate()>0){
					if(DateUtils.isToday(new Date(cachableOrderOnline.getSalesOrder().getCreatedDate()))){
						pendingOrderList.addElement(cachableOrderOnline.getSalesOrder());
					}else{
						orderIdsForRemoval.addElement(""+cachableOrderOnline.getSalesOrder().getSalesOrderId());
					}
				}
			}
		}
		if(orderIdsForRemoval.size()>0){
			persistenceService.removeCacheaableItemListByKeyAndType(orderIdsForRemoval, 11);
		}
		return pendingOrderList;
	}
	
		
	/**
	 * With remove set, every order returned is also deleted from the cache. After the call the
	 * returned vector is the only copy of those orders. Orders without needToSync are never
	 * removed here.
	 */
	public Vector getPendingOnlineOrderList(boolean remove) throws Exception{
		Vector pendingOrderList=new Vector();
		long t1=System.currentTimeMillis();
		Vector orderIdsForRemoval=new Vector();
		Vector dbItemList=(Vector)persistenceService.getCacheableItemListByType(11);
		long t2=System.currentTimeMillis();
		if(dbItemList!=null){
			for(int i=0;i<dbItemList.size();i++){
				CacheableDbOrderOnline cachableOrderOnline=(CacheableDbOrderOnline)dbItemList.elementAt(i);
				if(cachableOrderOnline!=null&&cachableOrderOnline.getSalesOrder()!=null&&cachableOrderOnline.getSalesOrder().isNeedToSync()){
					pendingOrderList.addElement(cachableOrderOnline.getSalesOrder());
					orderIdsForRemoval.addElement(""+cachableOrderOnline.getSalesOrder().getSalesOrderId());
				}
			}
		}
		if(remove&&orderIdsForRemoval.size()>0){
			persistenceService.removeCacheaableItemListByKeyAndType(orderIdsForRemoval, 11);
		}
		return pendingOrderList;
	}
		
	
	
	/**
	 * Only events with needToSync are returned. With remove set and at least one such event, the
	 * whole type 51 group is cleared, not just the cache ids collected below.
	 */
	public Vector getPendingLoadEventList(boolean remove) throws Exception{
		Vector pendingEventList=new Vector();
		long t1=System.currentTimeMillis();
		Vector cacheIdsForRemoval=new Vector();
		Vector dbItemList=(Vector)persistenceService.getCacheableItemListByType(51);
		long t2=System.currentTimeMillis();
		Log.e("MobiDebug","in getPendingLoadEventList " );
		if(dbItemList!=null){
			Log.e("MobiDebug","found getPendingLoadEventList size " + dbItemList.size());	
			for(int i=0;i<dbItemList.size();i++){
				CacheableDbLoadEvent cachableLoadEvent=(CacheableDbLoadEvent)dbItemList.elementAt(i);
				if(cachableLoadEvent!=null&&cachableLoadEvent.getLoadEvent()!=null
						&&cachableLoadEvent.getLoadEvent().isNeedToSync()){
					pendingEventList.addElement(cachableLoadEvent.getLoadEvent());
					cacheIdsForRemoval.addElement(""+cachableLoadEvent.getCacheId());
					Log.e("MobiDebug","getPendingLoadEventList removing loadEventId " + cachableLoadEvent.getLoadEvent().getLoadEventId());
					
				}
			}
		}
		if(remove&&cacheIdsForRemoval.size()>0){
			Log.e("MobiDebug","removing getPendingLoadEventList size " + cacheIdsForRemoval.size());
			 persistenceService.removeCacheableItemListByType(51);
		}
		Log.e("MobiDebug","returning getPendingLoadEventList size " + pendingEventList.size());
		return pendingEventList;
	}
	
	/**
	 * Upsert keyed by the sales order id, falling back to the device-local id while the order has
	 * no server id (0).
	 */
	public void setPendingSalesOrder(SalesOrderDTO salesOrder) throws Exception{
		if(salesOrder!=null){
			long id=salesOrder.getSalesOrderId();
			if(id==0){
				id=salesOrder.getDeviceLocalId();
			}
			Log.d(LOG_TAG,"saving sales order to db "+id);
			CacheableDbItem cacheableDbItem=persistenceService.getCacheableItemByTypeId(id,9);
			if(cacheableDbItem!=null){
				CacheableDbOrderNow cacheableDbOrderNow=(CacheableDbOrderNow)cacheableDbItem;
				if(cacheableDbOrderNow!=null){
					cacheableDbOrderNow.setSalesOrder(salesOrder);
				}
				cacheableDbOrderNow.setCachedDate(System.currentTimeMillis());
				persistenceService.updateCacheableItem(cacheableDbOrderNow);
			}else{
				CacheableDbOrderNow cacheableDbOrderNow=new CacheableDbOrderNow();
				cacheableDbOrderNow.setSalesOrder(salesOrder);
				cacheableDbOrderNow.setCachedDate(System.currentTimeMillis());
				persistenceService.addCacheableItem(cacheableDbOrderNow);
			}
		}
		// The in-memory current order is replaced on every call, even when salesOrder is null.
		currentSalesOrder=new CacheableSalesOrderItem(salesOrder);
	}
	
	
	/**
	 * Upsert into the online orders. The key is the sales order id with no device-local fallback,
	 * so an order with id 0 is stored under 0.
	 */
	public void saveSalesOrder(SalesOrderDTO salesOrder) throws Exception{
		if(salesOrder!=null){
			long id=salesOrder.getSalesOrderId();
			CacheableDbItem cacheableDbItem=persistenceService.getCacheableItemByTypeId(id,11);
			if(cacheableDbItem!=null){
				CacheableDbOrderOnline cacheableDbOrderOnline=(CacheableDbOrderOnline)cacheableDbItem;
				cacheableDbOrderOnline.setCachedDate(System.currentTimeMillis());
				cacheableDbOrderOnline.setSalesOrder(salesOrder);
				persistenceService.updateCacheableItem(cacheableDbOrderOnline);
			}else{
				CacheableDbOrderOnline cacheableDbOrderOnline=new CacheableDbOrderOnline();
				cacheableDbOrderOnline.setCachedDate(System.currentTimeMillis());
				cacheableDbOrderOnline.setSalesOrder(salesOrder);
				persistenceService.addCacheableItem(cacheableDbOrderOnline);
			}
		}
	}

	/**
	 * An id of 0 or less returns null without touching the store.
	 */
	public SalesOrderReturnDTO getSalesReturn(long id) throws Exception {
		SalesOrderReturnDTO salesOrderReturnDTO = null;
		if (id > 0) {
			CacheableDbItem cacheableDbItem = persistenceService
					.getCacheableItemByTypeId(id,
							39);
			if (cacheableDbItem != null) {
				CacheableDbSalesReturn cacheableDbSalesReturn = (CacheableDbSalesReturn) cacheableDbItem;
				if (cacheableDbSalesReturn != null) {
					salesOrderReturnDTO = cacheableDbSalesReturn
							.getSalesOrderReturn();
				}
			}
		}
		return salesOrderReturnDTO;
	}

	
	/**
	 * Uses the same id fallback as setPendingSalesOrder so it finds the row that method wrote.
	 * With update set, the quantities come from the cached copy of the order, not the one passed
	 * in, and are added back to local stock.
	 */
	public void removeSalesOrder(SalesOrderDTO salesOrder, boolean update) throws Exception{
		if(salesOrder!=null){
			long id=salesOrder.getSalesOrderId();
			if(id==0){
				id=salesOrder.getDeviceLocalId();
			}
			CacheableDbItem cacheableDbItem=persistenceService.getCacheableItemByTypeId(id,9);
			if(cacheableDbItem!=null){
				CacheableDbOrderNow cacheableDbOrderNow= (CacheableDbOrderNow)cacheableDbItem;
				persistenceService.removeCacheableItem(cacheableDbOrderNow);
				if(update){
					Vector invoiceItemList=cacheableDbOrderNow.getSalesOrder().getInvoiceItemList();
					if(invoiceItemList!=null){
						for(int i=0;i<invoiceItemList.size();i++){
							InvoiceItemDTO invoiceItem=(InvoiceItemDTO)invoiceItemList.get(i);
							// Lines with zero or negative quantity are skipped, so stock is never
							// reduced through this path.
							if(invoiceItem.getQuantity()>0){
								updateLocalInventory(invoiceItem.getProductId(),invoiceItem.getQuantity() ,invoiceItem.getSerialNumbers(),false);
							}
						}
					}
				}
			}
		}
	}
	
	
	
	public void saveSalesOrderReturn(SalesOrderReturnDTO salesOrderReturn) throws Exception {
		if (salesOrderReturn != null) {
			long id = salesOrderReturn.getSalesOrderReturnId();
			CacheableDbItem cacheableDbItem = persistenceService
					.getCacheableItemByTypeId(id,
							39);
			if (cacheableDbItem != null) {
				CacheableDbSalesReturn cacheableDbSalesReturn = (CacheableDbSalesReturn) cacheableDbItem;
				cacheableDbSalesReturn.setCachedDate(System
						.currentTimeMillis());
				cacheableDbSalesReturn.setSalesOrderReturn(salesOrderReturn);
				persistenceService.updateCacheableItem(cacheableDbSalesReturn);
			} else {
				CacheableDbSalesReturn cacheableDbOrderOnline = new CacheableDbSalesReturn();
				cacheableDbOrderOnline.setCachedDate(System.currentTimeMillis());
				cacheableDbOrderOnline.setSalesOrderReturn(salesOrderReturn);
				persistenceService.addCacheableItem(cacheableDbOrderOnline);
			}
		}
	}
	
	
	
	
	/**
	 * The mirror of removeSalesOrder. With update set, returned quantities and serials are
	 * subtracted from local stock (remove = true).
	 */
	public void removeSalesOrderReturn(SalesOrderReturnDTO salesReturn,
			boolean update) throws Exception {
		if (salesReturn != null) {
			long id = salesReturn.getSalesOrderReturnId();
			if (id == 0) {
				id = salesReturn.getDeviceLocalId();
			}
			CacheableDbItem cacheableDbItem = persistenceService
					.getCacheableItemByTypeId(id,
							39);
			if (cacheableDbItem != null) {
				CacheableDbSalesReturn cacheableDbSalesReturn = (CacheableDbSalesReturn) cacheableDbItem;
				persistenceService.removeCacheableItem(cacheableDbSalesReturn);
				if (update) {
					Vector returnItemList = cacheableDbSalesReturn
							.getSalesOrderReturn().getReturnItemList();
					if (returnItemList != null) {
						for (int i = 0; i < returnItemList.size(); i++) {
							ReturnItemDTO returnItem = (ReturnItemDTO) returnItemList
									.get(i);
							if (returnItem.getQuantity() > 0) {
								updateLocalInventory(
										returnItem.getProductId(),
										returnItem.getQuantity(),
										returnItem.getSerialNumbers(), true);
							}
						}
					}
				}
			}
		}
	}

	
	
	/**
	 * Deletes only the cache row. Local inventory is not adjusted here.
	 */
	public void removeOnlineSalesOrder(SalesOrderDTO salesOrder, boolean update) throws Exception{
		if(salesOrder!=null){
			long id=salesOrder.getSalesOrderId();
			if(id==0){
				id=salesOrder.getDeviceLocalId();
			}
			CacheableDbItem cacheableDbItem=persistenceService.getCacheableItemByTypeId(id,11);
			if(cacheableDbItem!=null){
				CacheableDbOrderOnline cacheableDbOrderOnline= (CacheableDbOrderOnline)cacheableDbItem;
				persistenceService.removeCacheableItem(cacheableDbOrderOnline);
			}
		}
	}
	
	
	/**
	 * Adjusts one cached product in place. If the product is not in the type 8 cache, nothing
	 * happens. With remove set, quantity is subtracted, otherwise added. Example: stock 10 and
	 * quantity 3 gives 7 or 13. No lower bound is applied, so the result can go negative.
	 */
	public void updateLocalInventory(long productId,double quantity,String serialNumbers,boolean remove) throws Exception{
		long t1=System.currentTimeMillis();
		CacheableDbItem cacheableDbItem=persistenceService.getCacheableItemByTypeId(productId,8);
		if(cacheableDbItem!=null){
			CacheableDbUserProduct cacheableDbUserProduct=(CacheableDbUserProduct)cacheableDbItem;
			ProductDTO productDTO=cacheableDbUserProduct.getProduct();
			double oldQuantity=productDTO.getQuantity();
			if(remove){
				productDTO.setQuantity(oldQuantity-quantity);	
			}else{
				productDTO.setQuantity(oldQuantity+quantity);
			}
			String productSerials=productDTO.getSerialNumbers();
			// Serials change only when both lists are non-blank. Otherwise just the quantity is
			// updated.
			if(productSerials!=null&&productSerials.trim().length()>0&&serialNumbers!=null&&serialNumbers.trim().length()>0){
				StringBuilder sb=new StringBuilder();
				// Removal keeps product serials that are not in the given list, comparing trimmed
				// values. Example: "A, B,C" minus "B" gives "A,C".
				if(remove){
					String[] productSerialArray=productSerials.split(",");
					String[] inventorySerialArray=serialNumbers.split(",");
					Set set = new HashSet();
					for(String inventorySerial:inventorySerialArray){
						set.add(inventorySerial.trim());
					}
					for(int i=0;i<productSerialArray.length;i++){
						String serial=productSerialArray[i];
						if(!set.contains(serial.trim())){
							sb.append(serial.trim()).append(",");
						}
					}
				}else{
					// Adding first drops one trailing comma so the join does not produce ",,".
					// Example: "A,B," plus "C, D" gives "A,B,C,D". Serials are appended without
					// checking for duplicates.
					if(productSerials!=null&&productSerials.endsWith(",")){
						productSerials=productSerials.substring(0,productSerials.length()-1);
					}
					sb.append(productSerials);
					for(String serial:serialNumbers.split(",")){
						sb.append(",").append(serial.trim());
					}
				}
				String updatedSerials=sb.toString();
				// Both branches can leave one trailing comma, which is cut here.
				if(updatedSerials!=null&&updatedSerials.endsWith(",")){
					updatedSerials=updatedSerials.substring(0,updatedSerials.length()-1);
				}
				productSerials=updatedSerials;
				productDTO.setSerialNumbers(productSerials);
			}
			// The whole product row is written back, so quantity and serial changes are saved
			// together.
			persistenceService.updateCacheableItem(cacheableDbUserProduct);
		}
	}
	
	
	public void setLocationList(Vector itemList) throws Exception{
		long t1=System.currentTimeMillis();
		int pageSize=50;
    	if(itemList!=null){	
    		Vector dbLocationList=new Vector();
    		Vector locationIds=new Vector();
			locationIds.addElement(new Long(0));
    		for(int i=0;i<itemList.size();i++){
    			MobiLocation mobiLocation=(MobiLocation)itemList.elementAt(i);
    			long locationId=mobiLocation.getTimestamp();
    			locationIds.addElement(new Long(locationId));
    		}
    		int size=locationIds.size();
    		int totPages=size/pageSize;
    		Vector locationIdsList=new Vector();
    		for(int i=0;i<=totPages;i++){
    			Vector currentPageIdList=new Vector();
    			locationIdsList.addElement(currentPageIdList);
    		}
    		for(int j=0;j<locationIds.size();j++){
    			int pageNo=j/pageSize;
    			if(pageNo>=locationIdsList.size()){
    				pageNo=locationIdsList.size()-1;
    			}
    			Vector currentPageIdList=(Vector)locationIdsList.elementAt(pageNo);
    			Long id=(Long)locationIds.elementAt(j);
    			currentPageIdList.addElement(id);
    		}
    		
    		for(int k=0;k<itemList.size();k++){
    			MobiLocation mobiLocation=(MobiLocation)itemList.elementAt(k);
    			if(mobiLocation!=null){
					dbLocationList.addElement(mobiLocation);
    			}
    		}
    		// All non-null locations go to the store in a single call. An empty result makes no
    		// call.
    		if(dbLocationList.size()>0){
    			long t4=System.currentTimeMillis();    			
    			persistenceService.addLocationListToDB(dbLocationList);
    			long t5=System.currentTimeMillis();
    		}
    	}
		long t2=System.currentTimeMillis();
	}
	public Vector getlocationList() throws Exception{
		Vector pendingLocationList=new Vector();
		long t1=System.currentTimeMillis();
		pendingLocationList=(Vector)persistenceService.getLocationList(500);		
		return pendingLocationList;
	}
	public int getLocationCount() throws Exception{		
		int locationCount =persistenceService.getLocationCount();		
		return locationCount;
	}
	
	public void addLocatinToDB(MobiLocation mobiLocation) throws Exception{
		// The exception is rethrown unchanged, so callers see the store's own failure.
		try{
			persistenceService.addLocationToDB(mobiLocation);
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * Same flow as setLocationList, but the batch goes to the network-location table.
	 */
	public void setNetworkLocationList(Vector itemList) throws Exception{
		long t1=System.currentTimeMillis();
		int pageSize=50;
    	if(itemList!=null){	
    		Vector dbLocationList=new Vector();
    		Vector locationIds=new Vector();
			locationIds.addElement(new Long(0));
    		for(int i=0;i<itemList.size();i++){
    			MobiLocation mobiLocation=(MobiLocation)itemList.elementAt(i);
    			long locationId=mobiLocation.getTimestamp();
    			locationIds.addElement(new Long(locationId));
    		}
    		int size=locationIds.size();
    		int totPages=size/pageSize;
    		Vector locationIdsList=new Vector();
    		for(int i=0;i<=totPages;i++){
    			Vector currentPageIdList=new Vector();
    			locationIdsList.addElement(currentPageIdList);
    		}
    		for(int j=0;j<locationIds.size();j++){
    			int pageNo=j/pageSize;
    			if(pageNo>=locationIdsList.size()){
    				pageNo=locationIdsList.size()-1;
    			}
    			Vector currentPageIdList=(Vector)locationIdsList.elementAt(pageNo);
    			Long id=(Long)locationIds.elementAt(j);
    			currentPageIdList.addElement(id);
    		}
    		
    		for(int k=0;k<itemList.size();k++){
    			MobiLocation mobiLocation=(MobiLocation)itemList.elementAt(k);
    			if(mobiLocation!=null){
					dbLocationList.addElement(mobiLocation);
    			}
    		}
    		if(dbLocationList.size()>0){
    			long t4=System.currentTimeMillis();    			
    			persistenceService.addNetworkLocationListToDB(dbLocationList);
    			long t5=System.currentTimeMillis();
    		}
    	}
		long t2=System.currentTimeMillis();
	}
	
}
