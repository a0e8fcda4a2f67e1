package com.ralmeto.device.common.cache;

import android.util.Log;

import com.ralmeto.device.common.cache.db.CacheableActivityStatusChangeItem;
import com.ralmeto.device.common.cache.db.CacheableDbActivity;
import com.ralmeto.device.common.cache.db.CacheableDbAvailableWorkOrder;
import com.ralmeto.device.common.cache.db.CacheableDbFilledForm;
import com.ralmeto.device.common.cache.db.CacheableDbItem;
import com.ralmeto.device.common.cache.db.CacheableDbJobRole;
import com.ralmeto.device.common.cache.db.CacheableDbProduct;
import com.ralmeto.device.common.dto.ActivityDTO;
import com.ralmeto.device.common.dto.ActivityStatusChangeDTO;
import com.ralmeto.device.common.dto.JobRoleDTO;
import com.ralmeto.device.common.dto.ProductDTO;
import com.ralmeto.device.common.dto.ProductSearchDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.persistence.PersistenceService;
import com.ralmeto.device.common.util.DateUtils;
import java.util.Date;
import java.util.Vector;

/**
 * Cache service that reads, writes and updates cached activities, status change events,
 * products, filled forms, available work orders and job roles through the persistence layer.
 */
public class MobiCacheService {
	
	/**
	 * Every method that reads or writes the cache goes through this field, so it has to be set
	 * before any of them is called.
	 */
	private PersistenceService	persistenceService	= null;
//@NetworkLocation	
	
	public Vector getNetworklocationList() throws Exception {
		Vector db_locationList = new  Vector();
		long currentTime = System.currentTimeMillis();
		db_locationList = persistenceService.getNetworkLocationList(500) ;

		return db_locationList;
	}

	public void addNetworkLocatinToDB(MobiLocation mobiLocation) throws Exception {
		try {
			persistenceService.addNetworkLocationToDB(mobiLocation);
		} catch (Exception e) {
			// The exception is rethrown unchanged, so callers see the persistence failure itself.
			throw e;
		}
	}

	// @DefaultWorkOrderList
	private long	defaultWorkOrderListUpdateTime	= 0;

	/**
	 * The value lives only in this instance and is 0 until set. It is not written through the
	 * persistence layer.
	 */
	public long getDefaultWorkOrderListUpdateTime() {
		return defaultWorkOrderListUpdateTime;
	}

	public void setDefaultWorkOrderListUpdateTime(long defaultWorkOrderListUpdateTime) {
		this.defaultWorkOrderListUpdateTime = defaultWorkOrderListUpdateTime;
	}

	// @AllActivityList
	public void setAllActivityList(Vector woList) throws Exception {
		long t1 = System.currentTimeMillis();
		if (woList != null && woList.size() > 0) {
			Vector activityItemList = new Vector();
			// The old activities are cleared only when the incoming list is non-empty, so a null
			// or empty list keeps the current cache. A non-empty list whose entries are all null
			// or have ids of 0 or less still empties the cache and adds nothing.
			persistenceService.removeAllActivity();
			for (int i = 0; i < woList.size(); ++i) {
				ActivityDTO activityDTO = (ActivityDTO) woList.elementAt(i);
				if (activityDTO != null) {
					// Only activities with a positive id are cached. Others are dropped without a
					// log entry.
					if (activityDTO.getActivityId() > 0) {

						CacheableDbActivity activityItem = new CacheableDbActivity();
						activityItem.setActivity(activityDTO);
						activityItem.setActivityDate(activityDTO.getStartTime());
						activityItem.setActivityId(activityDTO.getActivityId());
						activityItem.setCreatedDate(System.currentTimeMillis());
						activityItem.setUpdatedDate(System.currentTimeMillis());
						activityItemList.addElement(activityItem);
					}
				}
			}

			if (activityItemList.size() > 0) {
				t1 = System.currentTimeMillis();
				persistenceService.addActivityList(activityItemList);
				long t2 = System.currentTimeMillis();
			}

		}

		long t2 = System.currentTimeMillis();

	}

	public Vector getActivityList(long date) throws Exception {
		Vector activityList = new Vector();

		long t1 = System.currentTimeMillis();
		// A date of zero or less means today. The window runs from the DateUtils start to the end
		// of that day, and either bound falls to 0 when DateUtils returns null.
		if (date <= 0) {
			date = System.currentTimeMillis();
		}

		long endDate = 0, startDate = 0;
		if (date > 0) {
			Date d = new Date(date);
			Date start = DateUtils.getStart(d);
			startDate = start != null ? start.getTime() : 0;
			Date end = DateUtils.getEnd(d);
			endDate = end != null ? end.getTime() : 0;
		}

		Vector cachedActivityList = persistenceService.getActivityListByDate(startDate, endDate);

		long t2 = System.currentTimeMillis();

		if (cachedActivityList != null) {

			for (int i = 0; i < cachedActivityList.size(); i++) {
				CacheableDbActivity cachedActivity = (CacheableDbActivity) cachedActivityList
						.elementAt(i);
				// Cached rows without an activity, or whose activity has an id of 0 or less, are
				// left out of the result.
				if (cachedActivity != null && cachedActivity.getActivity() != null
						&& cachedActivity.getActivity().getActivityId() > 0) {
					activityList.addElement(cachedActivity.getActivity());
				}
			}

		}

		return activityList;

	}

	public Vector getScheduledActivityList(long date) throws Exception {

		// Activities with an actual start time of 0 or less count as scheduled. Started ones are
		// left out.
		Vector allActivityList = getActivityList(date);
		Vector scheduledActivity = new Vector();
		if (allActivityList != null) {
			for (int i = 0; i < allActivityList.size(); i++) {
				ActivityDTO activity = (ActivityDTO) allActivityList.get(i);
				if (activity.getActualStartTime() > 0) {
					// ----- This means activity started already.
				} else {
					activity.getActivityId();
					scheduledActivity.addElement(activity);
				}
			}
		}
		return scheduledActivity;

	}

	public Vector getTimeTrackingActivityList(long date) throws Exception {

		// Only activities with a positive actual start time, that is, already started ones, are
		// returned.
		Vector allActivityList = getActivityList(date);
		Vector scheduledActivity = new Vector();
		if (allActivityList != null) {
			for (int i = 0; i < allActivityList.size(); i++) {
				ActivityDTO activity = (ActivityDTO) allActivityList.get(i);
				if (activity.getActualStartTime() > 0) {
					// ----- This means activity started already.
					activity.getActivityId();
					scheduledActivity.addElement(activity);

				}
			}
		}
		return scheduledActivity;

	}

	public Vector getActivityList() throws Exception {
		Vector activityList = new Vector();

		long t1 = System.currentTimeMillis();

		// All cached activities are read regardless of date, with the same row filter as the dated
		// lookup.
		Vector cachedActivityList = persistenceService.getActivityList();

		long t2 = System.currentTimeMillis();

		if (cachedActivityList != null) {

			for (int i = 0; i < cachedActivityList.size(); i++) {
				CacheableDbActivity cachedActivity = (CacheableDbActivity) cachedActivityList
						.elementAt(i);
				if (cachedActivity != null && cachedActivity.getActivity() != null
						&& cachedActivity.getActivity().getActivityId() > 0) {
					activityList.addElement(cachedActivity.getActivity());
				}
			}

		}

		return activityList;
	}

	// @ActivityStatusChangeEvent

	public void setActivityStatusChangeEvnentList(Vector woList) throws Exception {
		long t1, t2;
		t1 = System.currentTimeMillis();
		if (woList != null && woList.size() > 0) {
			Vector activityStatusChangeItemList = new Vector();
			for (int i = 0; i < woList.size(); ++i) {
				ActivityStatusChangeDTO activityStatusChangeDTO = (ActivityStatusChangeDTO) woList
						.elementAt(i);
				if (activityStatusChangeDTO != null) {

					// Events without a positive status time are skipped, since that time is their
					// lookup key.
					if (activityStatusChangeDTO.getStatusTime() > 0) {

						CacheableActivityStatusChangeItem activityStatusChange = new CacheableActivityStatusChangeItem();
						activityStatusChange.setActivityStatusChangeDTO(activityStatusChangeDTO);
						activityStatusChange.setCachedDate(System.currentTimeMillis());
						activityStatusChangeItemList.addElement(activityStatusChange);
					}

					else {
						Log.e(MobiCacheService.class.getSimpleName(),
								"error in add customer no customerId ");
					}

				}
			}

			if (activityStatusChangeItemList.size() > 0) {
				t1 = System.currentTimeMillis();
				persistenceService.addCacheableItemListToDB(activityStatusChangeItemList, 20);
				t2 = System.currentTimeMillis();
			}
		}
		t2 = System.currentTimeMillis();
	}

	public Vector getActivityStatusChangeEventList() throws Exception {
		Vector activityStatusChangeDTOList = new Vector();
		long t1 = System.currentTimeMillis();
		// Type 20 marks status change events in the generic cacheable item store. The same type is
		// used for every lookup, add and removal of these events.
		Vector cachedActivityStatusChange = persistenceService.getCacheableItemListByType(20);
		long t2 = System.currentTimeMillis();

		if (cachedActivityStatusChange != null) {
			for (int i = 0; i < cachedActivityStatusChange.size(); i++) {
				CacheableActivityStatusChangeItem cachedActivityStatusChangeObj = (CacheableActivityStatusChangeItem) cachedActivityStatusChange
						.elementAt(i);
				if (cachedActivityStatusChangeObj != null
						&& cachedActivityStatusChangeObj.getActivityStatusChangeDTO() != null) {
					activityStatusChangeDTOList.addElement(cachedActivityStatusChangeObj
							.getActivityStatusChangeDTO());
				}
			}
		}

		return activityStatusChangeDTOList;
	}

	public void removeActivityStatusChange(ActivityStatusChangeDTO activityStatusChange)
			throws Exception {
		if (activityStatusChange != null) {
			CacheableActivityStatusChangeItem cachedActivityStatusChange = (CacheableActivityStatusChangeItem) persistenceService
					.getCacheableItemByTypeId(activityStatusChange.getStatusTime(), 20);
			if (cachedActivityStatusChange != null) {
				if (cachedActivityStatusChange != null) {
					cachedActivityStatusChange.setActivityStatusChangeDTO(activityStatusChange);
				}
				cachedActivityStatusChange.setCachedDate(System.currentTimeMillis());
				persistenceService.removeCacheableItem(cachedActivityStatusChange);
			}

		}
	}

	public void addActivityStatusChange(ActivityStatusChangeDTO activityStatusChange)
			throws Exception {
		// Unlike setActivityStatusChange, this adds without checking the status time or looking
		// for an existing entry.
		if (activityStatusChange != null) {
			CacheableActivityStatusChangeItem cachedActivityStatusChange = new CacheableActivityStatusChangeItem();
			cachedActivityStatusChange.setActivityStatusChangeDTO(activityStatusChange);
			cachedActivityStatusChange.setCachedDate(System.currentTimeMillis());
			persistenceService.addCacheableItem(cachedActivityStatusChange);
		}
	}

	public void setActivityStatusChange(ActivityStatusChangeDTO activityStatusChange)
			throws Exception {
		CacheableDbItem cachedActivityStatusChangeObj = null;
		if (activityStatusChange != null) {
			// This is an upsert keyed by status time: an existing type 20 item is overwritten,
			// otherwise a new one is added. A status time of 0 or less cannot serve as a key, so
			// that event is only logged.
			if (activityStatusChange.getStatusTime() > 0) {
				cachedActivityStatusChangeObj = persistenceService.getCacheableItemByTypeId(
						activityStatusChange.getStatusTime(), 20);
				if (cachedActivityStatusChangeObj != null) {
					CacheableActivityStatusChangeItem cachedActivityStatusChange = (CacheableActivityStatusChangeItem) cachedActivityStatusChangeObj;
					if (cachedActivityStatusChange != null) {
						cachedActivityStatusChange.setActivityStatusChangeDTO(activityStatusChange);
					}
					cachedActivityStatusChange.setCachedDate(System.currentTimeMillis());
					persistenceService.updateCacheableItem(cachedActivityStatusChange);
				} else {
					CacheableActivityStatusChangeItem cachedActivityStatusChange = new CacheableActivityStatusChangeItem();
					cachedActivityStatusChange.setActivityStatusChangeDTO(activityStatusChange);
					cachedActivityStatusChange.setCachedDate(System.currentTimeMillis());
					persistenceService.addCacheableItem(cachedActivityStatusChange);
				}
			} else {
				Log.e(MobiCacheService.class.getSimpleName(),
						"error in adding work order status change event , no customer Id");

			}

		}
	}

	private CacheableListItem	productListCache	= null;

	public void setStoreProductList(Vector woList) throws Exception {
		long t1 = System.currentTimeMillis();
		if (woList != null && woList.size() > 0) {
			Vector productItemList = new Vector();

			// This replaces all store products, but only for a non-empty list. Null or empty input
			// keeps the current store products.
			persistenceService.removeAllStoreProduct();

			for (int i = 0; i < woList.size(); ++i) {
				ProductDTO productDTO = (ProductDTO) woList.elementAt(i);
				if (productDTO != null) {
					if (productDTO.getProductId() > 0) {

						CacheableDbProduct productItem = new CacheableDbProduct();
						productItem.setProduct(productDTO);
						productItem.setProductId(productDTO.getProductId());
						productItem.setCreatedDate(System.currentTimeMillis());

						productItemList.addElement(productItem);

					}

					else {
						Log.e(MobiCacheService.class.getSimpleName(),
								"error in add customer no customerId ");
					}

				}
			}

			if (productItemList.size() > 0) {
				t1 = System.currentTimeMillis();
				persistenceService.addStoreProductList(productItemList);
				long t2 = System.currentTimeMillis();
			}
		}
		long t2 = System.currentTimeMillis();
	}

	public Vector getStoreProductList() throws Exception {
		Vector productDTOList = new Vector();
		long t1 = System.currentTimeMillis();
		Vector cachedProductList = persistenceService.getStoreProductList();
		long t2 = System.currentTimeMillis();

		if (cachedProductList != null) {
			for (int i = 0; i < cachedProductList.size(); i++) {
				CacheableDbProduct cachedProductObj = (CacheableDbProduct) cachedProductList
						.elementAt(i);
				if (cachedProductObj != null && cachedProductObj.getProduct() != null
						&& cachedProductObj.getProduct().getProductId() > 0) {
					productDTOList.addElement(cachedProductObj.getProduct());
				}
			}
		}
		return productDTOList;
	}

	public Vector searchStoreProductList(ProductSearchDTO search) throws Exception {
		Vector productDTOList = new Vector();
		long t1 = System.currentTimeMillis();
		Vector cachedProductList = persistenceService.searchStoreProductList(search);
		long t2 = System.currentTimeMillis();

		if (cachedProductList != null) {
			for (int i = 0; i < cachedProductList.size(); i++) {
				CacheableDbProduct cachedProductObj = (CacheableDbProduct) cachedProductList
						.elementAt(i);
				if (cachedProductObj != null && cachedProductObj.getProduct() != null
						&& cachedProductObj.getProduct().getProductId() > 0) {
					productDTOList.addElement(cachedProductObj.getProduct());
				}
			}
		}
		return productDTOList;
	}

	public void setAllProductList(Vector woList) throws Exception {

		long t1 = System.currentTimeMillis();
		if (woList != null && woList.size() > 0) {
			Vector productItemList = new Vector();

			// This follows the same replace rule as the store products: the product table is
			// cleared only when the incoming list is non-empty.
			persistenceService.removeAllProduct();
			for (int i = 0; i < woList.size(); ++i) {
				ProductDTO productDTO = (ProductDTO) woList.elementAt(i);
				if (productDTO != null) {
					if (productDTO.getProductId() > 0) {

						CacheableDbProduct productItem = new CacheableDbProduct();
						productItem.setProduct(productDTO);
						productItem.setProductId(productDTO.getProductId());
						productItem.setCreatedDate(System.currentTimeMillis());
						productItemList.addElement(productItem);

					}

					else {
						Log.e(MobiCacheService.class.getSimpleName(),
								"error in add customer no customerId ");
					}

				}
			}

			if (productItemList.size() > 0) {
				t1 = System.currentTimeMillis();
				persistenceService.addProductList(productItemList);
				long t2 = System.currentTimeMillis();
			}
		}
		long t2 = System.currentTimeMillis();
	}

	public void setSearchProductList(Vector woList) throws Exception {
		if (woList != null && woList.size() > 0) {
			Vector productItemList = new Vector();
			for (int i = 0; i < woList.size(); ++i) {
				ProductDTO productDTO = (ProductDTO) woList.elementAt(i);
				if (productDTO != null) {
					if (productDTO.getProductId() > 0) {

						CacheableDbProduct productItem = new CacheableDbProduct();
						productItem.setProduct(productDTO);
						productItem.setProductId(productDTO.getProductId());
						productItem.setCreatedDate(System.currentTimeMillis());
						productItemList.addElement(productItem);
						// Each product is deleted by id before the batch insert, which makes the
						// insert an upsert. Products not in the list stay cached.
						persistenceService.removeProductByID(productDTO.getProductId());
					} else {
						Log.e(MobiCacheService.class.getSimpleName(),
								"error in add customer no customerId ");
					}
				}
			}
			if (productItemList.size() > 0) {
				persistenceService.addProductList(productItemList);
			}
			if (productListCache != null) {
				// The in-memory list gets the raw input, including entries skipped above for being
				// null or having no positive product id.
				productListCache.setList(woList);
			}
		}
	}

	public void addAllProductList(Vector woList) throws Exception {
		if (woList != null && woList.size() > 0) {
			Vector productItemList = new Vector();
			for (int i = 0; i < woList.size(); ++i) {
				ProductDTO productDTO = (ProductDTO) woList.elementAt(i);
				if (productDTO != null) {
					if (productDTO.getProductId() > 0) {

						CacheableDbProduct productItem = new CacheableDbProduct();
						productItem.setProduct(productDTO);
						productItem.setProductId(productDTO.getProductId());
						productItem.setCreatedDate(System.currentTimeMillis());
						productItemList.addElement(productItem);
						// The per-id delete before the insert makes this an upsert. Unlike
						// setSearchProductList, the in-memory product list is not touched.
						persistenceService.removeProductByID(productDTO.getProductId());
					} else {
						Log.e(MobiCacheService.class.getSimpleName(),
								"error in add customer no customerId ");
					}
				}
			}
			if (productItemList.size() > 0) {
				persistenceService.addProductList(productItemList);
			}

		}

	}

	public void addStoreProductList(Vector woList) throws Exception {
		long t1 = System.currentTimeMillis();
		if (woList != null && woList.size() > 0) {
			// Unlike setStoreProductList, nothing is removed first. The valid products are added
			// to the store products already cached.
			Vector productItemList = new Vector();
			for (int i = 0; i < woList.size(); ++i) {
				ProductDTO productDTO = (ProductDTO) woList.elementAt(i);
				if (productDTO != null) {
					if (productDTO.getProductId() > 0) {

						CacheableDbProduct productItem = new CacheableDbProduct();
						productItem.setProduct(productDTO);
						productItem.setProductId(productDTO.getProductId());
						productItem.setCreatedDate(System.currentTimeMillis());
						productItemList.addElement(productItem);

					}

					else {
						Log.e(MobiCacheService.class.getSimpleName(),
								"error in add customer no customerId ");
					}

				}
			}

			if (productItemList.size() > 0) {
				t1 = System.currentTimeMillis();
				persistenceService.addStoreProductList(productItemList);
				long t2 = System.currentTimeMillis();
			}
		}
		long t2 = System.currentTimeMillis();
	}

	public void addStoreProduct(ProductDTO product) throws Exception {
		if (product != null) {
			if (product.getProductId() > 0) {

				CacheableDbProduct cachedProduct = new CacheableDbProduct();
				cachedProduct.setProduct(product);

				cachedProduct.setProductId(product.getProductId());
				cachedProduct.setCreatedDate(System.currentTimeMillis());
				persistenceService.addStoreProduct(cachedProduct);

			} else {
				Log.e(MobiCacheService.class.getSimpleName(),
						"error in add product to store no productId");
			}
		}
	}

	public Vector getProductList() throws Exception {

		Vector productDTOList = new Vector();

		long t1 = System.currentTimeMillis();
		Vector cachedProductList = persistenceService.getProductList();
		long t2 = System.currentTimeMillis();
		if (cachedProductList != null) {
			for (int i = 0; i < cachedProductList.size(); i++) {
				CacheableDbProduct cachedProductObj = (CacheableDbProduct) cachedProductList
						.elementAt(i);
				if (cachedProductObj != null && cachedProductObj.getProduct() != null
						&& cachedProductObj.getProduct().getProductId() > 0) {
					productDTOList.addElement(cachedProductObj.getProduct());
				}

			}
		}
		return productDTOList;
	}

	public Vector searchProductList(ProductSearchDTO search) throws Exception {

		Vector productDTOList = new Vector();

		long t1 = System.currentTimeMillis();
		Vector cachedProductList = persistenceService.searchProductList(search);
		long t2 = System.currentTimeMillis();
		if (cachedProductList != null) {
			for (int i = 0; i < cachedProductList.size(); i++) {
				CacheableDbProduct cachedProductObj = (CacheableDbProduct) cachedProductList
						.elementAt(i);
				if (cachedProductObj != null && cachedProductObj.getProduct() != null
						&& cachedProductObj.getProduct().getProductId() > 0) {
					productDTOList.addElement(cachedProductObj.getProduct());
				}

			}
		}
		return productDTOList;
	}

	public ProductDTO getProductById(long productId) throws Exception {
		ProductDTO product = null;
		CacheableDbProduct cachedProductObj = persistenceService.getProductByID(productId);
		// Null is returned when no product is cached for the id, or when the cached one has no
		// positive id.
		if (cachedProductObj != null && cachedProductObj.getProduct() != null
				&& cachedProductObj.getProduct().getProductId() > 0) {
			product = cachedProductObj.getProduct();
		}
		return product;
	}

	public void saveProduct(ProductDTO product) throws Exception {
		if (product != null) {
			// This is an upsert keyed by the product's id, and the id is not checked for being
			// positive here.
			CacheableDbProduct cachedProduct = persistenceService.getProductByID(product
					.getProductId());
			if (cachedProduct != null) {
				cachedProduct.setProduct(product);
				persistenceService.updateProduct(cachedProduct);
			} else {

				cachedProduct = new CacheableDbProduct();
				cachedProduct.setProduct(product);
				cachedProduct.setCreatedDate(System.currentTimeMillis());
				persistenceService.addProduct(cachedProduct);
			}

		}
	}

	public int getProductCount(boolean unSynchedItems) throws Exception {
		return persistenceService.getProductCount(unSynchedItems);
	}

	public void updateProductQty(long productId, int qty) throws Exception {
		CacheableDbProduct cachedProduct = persistenceService.getProductByID(productId);
		if (cachedProduct != null && cachedProduct.getProduct() != null
				&& cachedProduct.getProduct().getProductId() > 0) {
			ProductDTO product = cachedProduct.getProduct();
			if (qty > 0) {
				// Either sign lowers the stock by the size of qty. With a quantity of 10, qty 3
				// gives 7 and qty -3 also gives 7. A qty of 0 leaves the quantity as it is, but
				// the record is still written back.
				product.setQuantity(product.getQuantity() - qty);
			} else if (qty < 0) {
				product.setQuantity(product.getQuantity() + qty);
			}
			persistenceService.updateProduct(cachedProduct);
		}

	}

	public Vector getFilledFormList(long activityId) throws Exception {
		Vector filledFormList = new Vector();

		Vector cachedFilledFormList = persistenceService.searchFilledFormList(activityId, 1, 0L);
		if (cachedFilledFormList != null) {

			// Rows without a filled form are skipped. An empty vector comes back when nothing
			// matches.
			for (int i = 0; i < cachedFilledFormList.size(); i++) {
				CacheableDbFilledForm cachedFilledFormObj = (CacheableDbFilledForm) cachedFilledFormList
						.elementAt(i);
				if (cachedFilledFormObj != null && cachedFilledFormObj.getFilledForm() != null) {

					filledFormList.add(cachedFilledFormObj.getFilledForm());
				}
			}

		}

		return filledFormList;
	}

	
	public int getAllFilledFormListCount() throws Exception {

		Vector filledFormList = new Vector();
		int count = persistenceService.getAllFilledFormListCount();
		return count;

	}

	public WorkOrderDTO getAvailableWorkOrder(long workOrderId) throws Exception {
		WorkOrderDTO workOrderDTO = null;

		// A non-positive id is only logged, and null is returned.
		if (workOrderId > 0) {
			CacheableDbAvailableWorkOrder cachedWorkOrderItem = (CacheableDbAvailableWorkOrder) persistenceService
					.getCacheableItemByTypeId(workOrderId, 24);

			if (cachedWorkOrderItem != null) {
				workOrderDTO = cachedWorkOrderItem.getWorkOrder();

			}
		} else {
			Log.e(LOG_TAG, "error in get available workorder , no workorder Id");

		}

		return workOrderDTO;
	}

	public void updateAvailableWorkOrder(WorkOrderDTO workOrderDTO) throws Exception {
		if (workOrderDTO != null) {
			if (workOrderDTO.getWorkOrderId() > 0) {
				CacheableDbAvailableWorkOrder cachedWorkOrderItem = null;

				CacheableDbItem cachedWorkOrderObj = persistenceService.getCacheableItemByTypeId(
						workOrderDTO.getWorkOrderId(), 24);
				// Only a work order that is already cached is updated. One that is not cached is
				// not added.
				if (cachedWorkOrderObj != null) {
					cachedWorkOrderItem = (CacheableDbAvailableWorkOrder) cachedWorkOrderObj;
					cachedWorkOrderItem.setWorkOrder(workOrderDTO);
					persistenceService.updateCacheableItem(cachedWorkOrderItem);
				}

			}

			else {
				Log.e(LOG_TAG, "error in adding workorder , no workorder Id");
			}
		}

	}

	private static final String	LOG_TAG;

	// @JobRoleList
	public void saveJobRoleList(Vector jobRoleList) {

		long t1 = System.currentTimeMillis();
		if (jobRoleList != null && jobRoleList.size() > 0) {
			try {
				// Errors from both the removal and the save are swallowed. Callers never learn
				// whether the job roles were stored, and the save still runs after a failed
				// removal.
				persistenceService.removeJobRoleList();
			} catch (Exception e) {
			
			}
			Vector jobRoleItemList = new Vector();
			for (int i = 0; i < jobRoleList.size(); ++i) {
				JobRoleDTO jobRoleDTO = (JobRoleDTO) jobRoleList.elementAt(i);

				// Job roles get no id check, unlike activities and products.
				if (jobRoleDTO != null) {

					CacheableDbJobRole jobRoleItem = new CacheableDbJobRole();
					jobRoleItem.setJobRoleDTO(jobRoleDTO);
					jobRoleItem.setJobRoleId(jobRoleDTO.getJobRoleId());
					jobRoleItemList.addElement(jobRoleItem);

				}
			}

			if (jobRoleItemList.size() > 0) {
				t1 = System.currentTimeMillis();
				try {
					persistenceService.saveJobRoleList(jobRoleItemList);
				} catch (Exception e) {

				}
				long t2 = System.currentTimeMillis();
			}
		}
		long t2 = System.currentTimeMillis();

	}

	public Vector getJobRoleList() throws Exception {

		Vector jobRoleDTOList = new Vector();

		long t1 = System.currentTimeMillis();
		Vector cachedJobRoleList = persistenceService.getJobRoleList();
		long t2 = System.currentTimeMillis();

		// The persistence result is returned as is, without unwrapping, filtering or a null check,
		// unlike the other getters.
		return cachedJobRoleList;
	}

}
