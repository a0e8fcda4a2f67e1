package com.ralmeto.device.common;

import android.util.Log;

import com.ralmeto.device.common.cache.MobiCacheService;
import com.ralmeto.device.common.cache.db.CacheableEntityReadEvent;
import com.ralmeto.device.common.dto.ActivityStatusChangeDTO;
import com.ralmeto.device.common.dto.AddressDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.BaseListDTO;
import com.ralmeto.device.common.dto.ClientSettingsDTO;
import com.ralmeto.device.common.dto.ContactDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.CustomerSearchDTO;
import com.ralmeto.device.common.dto.DeviceEventDTO;
import com.ralmeto.device.common.dto.DeviceEventListDTO;
import com.ralmeto.device.common.dto.EntityReadEventDTO;
import com.ralmeto.device.common.dto.EquipmentSearchDTO;
import com.ralmeto.device.common.dto.GeoTagDTO;
import com.ralmeto.device.common.dto.LocationModeDTO;
import com.ralmeto.device.common.dto.MultiIdDTO;
import com.ralmeto.device.common.dto.ProductSearchDTO;
import com.ralmeto.device.common.dto.StoreSearchDTO;
import com.ralmeto.device.common.dto.UserInventorySearchDTO;
import com.ralmeto.device.common.dto.UserSearchDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.WorkOrderStatusChangeDTO;
import com.ralmeto.device.common.event.backend.response.AddressListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ContactListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CustomerListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.RecipientListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.ralmeto.device.common.event.response.LocationModeResponseEvent;
import com.ralmeto.device.common.location.LocationService;
import com.ralmeto.device.common.location.MobiLocation;
import com.ralmeto.device.common.location.SensorCallbackListener;
import com.ralmeto.device.common.persistence.PersistenceService;
import com.ralmeto.device.common.requestResponse.RequestResponseHandlerFactory;
import com.ralmeto.device.common.ui.FrontEndService;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class MobiController implements FrontEndService, SensorCallbackListener {
    private MobiCacheService mobiCacheService;
    private static final String LOG_TAG;
    private ClientSettingsDTO clientSettings;


    protected void sendRemoteLogging() {
        // Nothing is sent unless a log service exists and has remote logging enabled.
        if (getLogService() != null && getLogService().isRemoteLogging())
            RequestResponseHandlerFactory.getRequestResponseHandler(
                    32, this).processRequestAndResponse(0, null);
    }

    private boolean newNotifications;
    
    public boolean isNewNotifications() {
		return newNotifications;
	}

	public void setNewNotifications(boolean newNotifications) {
		this.newNotifications = newNotifications;
	}

    @Override
    public BackendResponseEvent getLocationMode() {
        // Works on the result of copy(), so the GPS fix flag is set there and not on the stored
        // mode. locationMode must not be null here, unlike in the two getters below.
        LocationModeDTO lm = locationMode.copy();
        lm.setGPSFixAvaiable(locationService.isGPSFixAvailable());
        return new LocationModeResponseEvent(lm);
    }


    public int getLocationTrackingMode() {
        // With no location mode loaded, the tracking mode defaults to 3.
        if (locationMode == null) {
            return 3;
        } else {
            return this.locationMode.getLocationModeType();
        }
    }

    public int getNetworkLocationTrackingMode() {
        // With no location mode loaded, the network tracking mode defaults to 1.
        if (locationMode == null) {
            return 1;
        } else {
            return this.locationMode.getNetworkLocationMode();
        }
    }

    @Override
    public void updateLocationMode(LocationModeDTO lm) {
        // Both settings are persisted as strings before the field changes; the business-hours flag
        // is stored as "true" or "false". lm must not be null.
        persistenceService.persistData("locationMode", lm.getLocationModeType() + "");
        persistenceService.persistData("useBh", lm.isUseBusinessHours() ? "true" : "false");

        this.locationMode = lm;
        // Handler 71 is notified only after the new mode is in place, so it sees the updated
        // field.
        RequestResponseHandlerFactory.getRequestResponseHandler(71, this).processRequestAndResponse(0, this.locationMode);
    }

    public void sendDeviceEvent(DeviceEventDTO deviceEvent) {
        // The event type id is passed as the first argument next to the DTO.
        RequestResponseHandlerFactory.getRequestResponseHandler(72, this).processRequestAndResponse(deviceEvent.getDeviceEventTypeId(), deviceEvent);
    }

    @Override
    public void sendDeviceEvent(int deviceEvent) {
        DeviceEventDTO dde = new DeviceEventDTO(deviceEvent);
        RequestResponseHandlerFactory.getRequestResponseHandler(72, this).processRequestAndResponse(deviceEvent, dde);
    }

    @Override
    public void sendDeviceEventList(DeviceEventListDTO events) {
        RequestResponseHandlerFactory.getRequestResponseHandler(90, this).processRequestAndResponse(0, events);
    }

    @Override
    public void sendEntityReadEvent(int entityType, long entityId) {
        EntityReadEventDTO readEvent = new EntityReadEventDTO();
        readEvent.setEntityId(entityId);
        readEvent.setEntityType(entityType);
        readEvent.setTime(System.currentTimeMillis());

        CacheableEntityReadEvent cee = new CacheableEntityReadEvent();
        cee.setReadEvent(readEvent);

        try {
            // The new event is stored first. Then every stored event is read back, removed from
            // storage and sent as one list. Any failure here is swallowed and the caller is not
            // told.
            persistenceService.addEntityReadEvent(cee);
            Vector evnetVector = persistenceService.getEntityReadEvents();
            if (evnetVector != null && evnetVector.size() > 0) {
                persistenceService.removeAllEntityReadEvents();
                sendEntityReadEventList(new DeviceEventListDTO(evnetVector));
            }

        } catch (Exception exception) {
        }
    }

    @Override
    public void sendEntityReadEventList(DeviceEventListDTO events) {
        RequestResponseHandlerFactory.getRequestResponseHandler(153, this).processRequestAndResponse(0, events);
    }

    public void sendWorkOrderStatusChangeEventList() {
        List list = null;

        try {

            // Unlike the activity list, work order status changes are not removed from the cache
            // here.
            list = mobiCacheService.getWorkOrderStatusChangeEventList();

        } catch (Exception e) {
            Log.e(LOG_TAG, "Error in getSyncItems getWorkOrderStatusChangeEventList ");
        }

        if (list != null && list.size() > 0) {
            Vector vector = new Vector();
            for (Iterator i = list.iterator(); i.hasNext(); ) {
                WorkOrderStatusChangeDTO workOrderStatusChangeEvent = (WorkOrderStatusChangeDTO) i.next();
                vector.add(workOrderStatusChangeEvent);

            }
            BaseListDTO baseListDTO = new BaseListDTO(vector);

            RequestResponseHandlerFactory.getRequestResponseHandler(135, this).processRequestAndResponse(0, baseListDTO);
        }
    }

    public void sendActivityStatusChangeEventList() {
        // Activity changes are sent only when getNetworkMode() is 1; otherwise they stay in the
        // cache.
        if (getNetworkMode() == 1) {
            List list = null;

            try {

                list = mobiCacheService.getActivityStatusChangeEventList();

            } catch (Exception e) {
                Log.e(LOG_TAG, "Error in getSyncItems getActivityStatusChangeEventList ");
            }

            if (list != null && list.size() > 0) {
                Vector vector = new Vector();
                for (Iterator i = list.iterator(); i.hasNext(); ) {
                    ActivityStatusChangeDTO activityStatusChange = (ActivityStatusChangeDTO) i.next();
                    vector.add(activityStatusChange);

                    try {
                        // Each change is removed from the cache as it joins the batch, before the
                        // batch is sent. If a removal fails, that change stays cached and goes out
                        // again on the next call.
                        mobiCacheService.removeActivityStatusChange(activityStatusChange);
                    } catch (Exception e) {

                    }
                }
                BaseListDTO baseListDTO = new BaseListDTO(vector);

                RequestResponseHandlerFactory.getRequestResponseHandler(140, this).processRequestAndResponse(0, baseListDTO);
            }
        }
    }

    protected PersistenceService persistenceService;
    protected LocationService locationService;
    private String tokenId = null;
    private volatile boolean inGetCustomerFilledForms = false;
    private volatile boolean inGetWorkOrderFilledForms = false;
    private volatile boolean inGetWorkOrderPlanograms = false;
    protected MobiLocation lastGpsLocation;
    protected LocationModeDTO locationMode;

    public MobiLocation getEmptyLocation() {
        MobiLocation MobiLocation = locationService.getEmptyLocation();
        MobiLocation.setInBusinessHours(isBusinessHours());
        // The user flag is the inverse of manual tracking. Accelerometer data is always reported
        // as off and not moving.
        MobiLocation.setTunredOffByUser(!isManualLocationTracking());
        MobiLocation.setTurnedOffByClient(isTurnedOffByClient());
        MobiLocation.setAccelrometerStatusMoving(false);
        MobiLocation.setAccelerometerOn(false);
        return MobiLocation;
    }

    public void updateLocationWithAccelemeroterStatus(MobiLocation loc) {
        loc.setAccelrometerStatusMoving(false);
        loc.setAccelerometerOn(false);
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
        // The "tokenId" entry is always written as an empty string; the token itself is kept only
        // in this field.
        if (persistenceService != null)
            persistenceService.persistData("tokenId", "");
    }

    private String serverIp = "platform.example";
    private int serverPort = 80;

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }


    @Override
    public CustomerListBackendResponseEvent getCustomerList(CustomerSearchDTO customerSearchDTO) {
        CustomerListBackendResponseEvent cre = ((CustomerListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                73, this).processRequestAndResponse(0, customerSearchDTO));

        // Filled forms are fetched only for a successful (status 1) response that did not come
        // from the cache and has at least one customer.
        if (cre != null && cre.getStatus() == 1 && !cre.isFromCache()) {
            if (cre.getList() != null && cre.getList().size() > 0) {
                getFilledFormsForCustomerList(cre.getList());
            }


        }
        return cre;
    }


    public void getFilledFormsForCustomerList(final Vector customerList) {
        if (customerList != null && customerList.size() > 0) {
            final Vector ids = new Vector();
            // Caching defaults to on when no client settings are loaded. With caching off, the
            // list is neither cached nor used to fetch forms.
            boolean cacheCustomer = clientSettings == null ? true : clientSettings.isCacheCustomer();
            if (cacheCustomer) {
                try {
                    mobiCacheService.setCustomerList(customerList);
                } catch (Exception e) {
                }
                // The flag is set here and cleared only by the worker thread after the last batch
                // is sent. A call that arrives meanwhile still caches its list but fetches no
                // forms for it.
                if (!inGetCustomerFilledForms) {
                    inGetCustomerFilledForms = true;
                    for (int i = 0; i < customerList.size(); i++) {
                        CustomerDTO c = (CustomerDTO) customerList.elementAt(i);
                        // Only customers that report a filled form are queued for fetching.
                        if (c.hasFilledForm())
                            ids.add(new Long(((CustomerDTO) customerList.elementAt(i)).getCustomerId()));
                    }

                    // Ids go out in batches of 20, one request per batch. groupsCount + 1 batches
                    // are made, so 45 ids give 3 batches holding 20, 20 and 5.
                    final int groupsCount = ids.size() / 20;

                    final Vector groups = new Vector();
                    for (int i = 0; i <= groupsCount; i++) {
                        groups.addElement(new MultiIdDTO());
                    }

                    for (int i = 0; i < ids.size(); i++) {

                        int currentGroup = i / 20;

                        if (currentGroup >= groups.size()) currentGroup = groups.size() - 1;

                        MultiIdDTO mi = (MultiIdDTO) groups.elementAt(currentGroup);
                        mi.addId(((Long) ids.elementAt(i)) + "");
                    }

                    Thread thread = new Thread() {
                        public void run() {


                            for (int i = 0; i < groups.size(); i++) {


                                MultiIdDTO mi = (MultiIdDTO) groups.elementAt(i);

                                RequestResponseHandlerFactory.getRequestResponseHandler(108, MobiController.this).processRequestAndResponse(0, mi);


                            }
                            inGetCustomerFilledForms = false;

                        }
                    };
                    thread.start();
                }
            }
        }
    }


    public void getFilledFormsForWorkOrderList(final Vector workOrderList) {
        if (workOrderList != null && workOrderList.size() > 0) {
            final Vector ids = new Vector();
            if (!inGetWorkOrderFilledForms) {
                inGetWorkOrderFilledForms = true;
                for (int i = 0; i < workOrderList.size(); i++) {
                    ids.add(new Long(((WorkOrderDTO) workOrderList.elementAt(i)).getWorkOrderId()));
                }

                // Work order ids go in batches of 50, so 120 ids give 3 batches of 50, 50 and 20.
                final int groupsCount = ids.size() / 50;

                final Vector groups = new Vector();
                for (int i = 0; i <= groupsCount; i++) {
                    groups.addElement(new MultiIdDTO());
                }

                for (int i = 0; i < ids.size(); i++) {

                    int currentGroup = i / 50;

                    if (currentGroup >= groups.size()) currentGroup = groups.size() - 1;

                    MultiIdDTO mi = (MultiIdDTO) groups.elementAt(currentGroup);
                    mi.addId(((Long) ids.elementAt(i)) + "");
                }

                Thread thread = new Thread() {
                    public void run() {


                        for (int i = 0; i < groups.size(); i++) {


                            MultiIdDTO mi = (MultiIdDTO) groups.elementAt(i);

                            RequestResponseHandlerFactory.getRequestResponseHandler(146, MobiController.this).processRequestAndResponse(0, mi);


                        }
                        inGetWorkOrderFilledForms = false;

                    }
                };
                thread.start();


            }
        }
    }

    public void getCustomerListForWorkOrderList(final Vector workOrderList) {
        if (workOrderList != null && workOrderList.size() > 0) {
            final Vector ids = new Vector();
            if (!inGetWorkOrderPlanograms) {
                // inGetWorkOrderPlanograms is shared with getPlanogramListForWorkOrderList. While
                // either worker runs, a call to the other returns without doing anything.
                inGetWorkOrderPlanograms = true;
                for (int i = 0; i < workOrderList.size(); i++) {
                    // Every work order must carry a customer; a null one stops the loop before the
                    // worker starts.
                    ids.add(new Long(((WorkOrderDTO) workOrderList.elementAt(i)).getCustomer().getCustomerId()));
                }

                Thread thread = new Thread() {
                    public void run() {
                        // Throwable is caught inside the loop's try, so the flag below is cleared
                        // even when a lookup fails.
                        try {
                            if (ids != null) {
                                for (int i = 0; i < ids.size(); i++) {
                                    long customerId = ((Long) ids.get(i)).longValue();

                                    // fetch only customers missing from the cache
                                    if (mobiCacheService.getCustomer(customerId) == null) {
                                        getCustomer(customerId, false);
                                    }
                                }

                            }

                        } catch (Throwable exception) {

                        }
                        inGetWorkOrderPlanograms = false;

                    }
                };
                thread.start();
            }
        }
    }

    public void getPlanogramListForWorkOrderList(final Vector workOrderList) {
        if (workOrderList != null && workOrderList.size() > 0) {
            final Vector ids = new Vector();
            // Shares its busy flag with getCustomerListForWorkOrderList, so only one of the two
            // runs at a time.
            if (!inGetWorkOrderPlanograms) {
                inGetWorkOrderPlanograms = true;
                for (int i = 0; i < workOrderList.size(); i++) {
                    ids.add(new Long(((WorkOrderDTO) workOrderList.elementAt(i)).getWorkOrderId()));
                }

                final int groupsCount = ids.size() / 50;

                final Vector groups = new Vector();
                for (int i = 0; i <= groupsCount; i++) {
                    groups.addElement(new MultiIdDTO());
                }

                for (int i = 0; i < ids.size(); i++) {

                    int currentGroup = i / 50;

                    if (currentGroup >= groups.size()) currentGroup = groups.size() - 1;

                    MultiIdDTO mi = (MultiIdDTO) groups.elementAt(currentGroup);
                    mi.addId(((Long) ids.elementAt(i)) + "");
                }

                Thread thread = new Thread() {
                    public void run() {


                        for (int i = 0; i < groups.size(); i++) {


                            MultiIdDTO mi = (MultiIdDTO) groups.elementAt(i);

                            RequestResponseHandlerFactory.getRequestResponseHandler(249, MobiController.this).processRequestAndResponse(0, mi);


                        }
                        inGetWorkOrderPlanograms = false;

                    }
                };
                thread.start();


            }
        }
    }


    @Override
    public ProductListBackendResponseEvent getProductList() {
        return ((ProductListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                74, this).processRequestAndResponse(0, null));
    }

    @Override
    public ProductListBackendResponseEvent searchProductList(ProductSearchDTO searchDTO) {
        return ((ProductListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                105, this).processRequestAndResponse(0, searchDTO));
    }

    public ProductListBackendResponseEvent searchStoreProductList(ProductSearchDTO searchDTO) {
        return ((ProductListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                141, this).processRequestAndResponse(0, searchDTO));
    }

    @Override
    public ProductListBackendResponseEvent searchOnlineCatalogProductList(ProductSearchDTO searchDTO) {
        return ((ProductListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                134, this).processRequestAndResponse(0, searchDTO));
    }


    @Override
    public ProductListBackendResponseEvent getUserProductList(UserInventorySearchDTO userInventorySearchDTO) {
        ProductSearchDTO productSearchDTO = new ProductSearchDTO();
        // Builds its own fixed search and sends it through handler 105, the same one
        // searchProductList uses.
        productSearchDTO.setInventoryType(2);
        productSearchDTO.setProductType(1);

        return ((ProductListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                105, this).processRequestAndResponse(0, productSearchDTO));
    }


    @Override
    public AddressListBackendResponseEvent getCustomerAddressList(long customerId) {
        // The customer id travels as the request's first argument and no DTO is sent.
        return ((AddressListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                76, this).processRequestAndResponse(customerId, null));
    }

    public ContactListBackendResponseEvent getCustomerContactList(long customerId) {
        return ((ContactListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                207, this).processRequestAndResponse(customerId, null));
    }

    public ContactListBackendResponseEvent addCustomerContact(long customerId, ContactDTO contactDTO) {
        return ((ContactListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                302, this).processRequestAndResponse(customerId, contactDTO));
    }

    @Override
    public ListBackendResponseEvent searchEquipmentList(EquipmentSearchDTO equipmentSearchDTO) {
        return ((ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                148, this).processRequestAndResponse(0, equipmentSearchDTO));
    }

    public ListBackendResponseEvent searchDeliveryItemList(EquipmentSearchDTO equipmentSearchDTO) {
        return ((ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                342, this).processRequestAndResponse(0, equipmentSearchDTO));
    }


    public RecipientListBackendResponseEvent searchUserList(UserSearchDTO userSearchDTO) {
        return ((RecipientListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                208, this).processRequestAndResponse(0, userSearchDTO));
    }

    public ListBackendResponseEvent searchStoretList(StoreSearchDTO storeSearchDTO) {
        return ((ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                189, this).processRequestAndResponse(0, storeSearchDTO));
    }

    public ListBackendResponseEvent getAllProductList(ProductSearchDTO searchDTO) {
        return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                147, this).processRequestAndResponse(0, searchDTO);
    }

    public ListBackendResponseEvent getPriceLists() {
        return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                279, this).processRequestAndResponse(0, null);
    }

    public void getAllProductList(int s) {
        ProductSearchDTO pdto = new ProductSearchDTO();
        pdto.setStart(s);
        pdto.setCount(500);
        boolean remoteSuspended = false;
        // Pages through the catalogue 500 items at a time on the calling thread. A page of 499 or
        // more counts as full and asks for the next one. A failed response or a shorter page ends
        // the loop.
        while (!remoteSuspended) {
            pdto.setStart(s);
            ProductListBackendResponseEvent pe = (ProductListBackendResponseEvent) getAllProductList(pdto);
            if (pe != null && pe.getStatus() == 1) {
                if (pe.getList() != null && pe.getList().size() >= 499) {
                    // busy-wait one second before requesting the next page
                    long time = System.currentTimeMillis();
                    long time1 = time + 1000;
                    do {
                        time = System.currentTimeMillis();
                    } while (time < time1);
                    s += 500;
                } else {
                    remoteSuspended = true;

                }
            } else {
                remoteSuspended = true;
            }
            // Hard stop on the offset. Starting from 0, the last page requested begins at 120000,
            // which makes at most 241 requests.
            if (s > 120000) {
                remoteSuspended = true;
            }
        }


    }


    @Override
    public WorkOrderBackendResponseEvent addWorkOrder(WorkOrderDTO workOrder) {

        checkIfWeNeedGeoTag(workOrder, 1, 0);
        return ((WorkOrderBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                77, this).processRequestAndResponse(0, workOrder));
    }

    public void checkIfWeNeedGeoTag(BaseDTO baseDTO, int type, long id) {
        GeoTagDTO geoTagDTO = getGeoTag(type, id);
        // When baseDTO is null but a tag exists, a local BaseDTO receives the tag. An invalid tag
        // still starts the location request with this controller as the callback.
        if (baseDTO == null && geoTagDTO != null) {
            baseDTO = new BaseDTO();
        }
        if (baseDTO != null && geoTagDTO != null) {
            baseDTO.setGeoTag(geoTagDTO);
            if (geoTagDTO != null) {
                if (!geoTagDTO.isValid()) {
                    locationService.getGeoTagLocation(geoTagDTO, this);
                }
            }

        }
    }

    @Override
    public CustomerBackendResponseEvent addCustomer(CustomerDTO customer) {

        // The geo tag is checked before the address, so customer must not be null.
        checkIfWeNeedGeoTag(customer, 4, 0);

        AddressDTO addressDTO = customer.getAddress();
        // Coordinates are overwritten only for a current-location address when the last GPS fix is
        // valid. Otherwise the address goes out as given.
        if (addressDTO != null && customer.getAddress().isCurrentLocation()) {
            if (lastGpsLocation != null && lastGpsLocation.isValid()) {
                addressDTO.setLatitude(lastGpsLocation.getLatitude());
                addressDTO.setLongitude(lastGpsLocation.getLongitude());
            }
        }

        return ((CustomerBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(
                78, this).processRequestAndResponse(0, customer));
    }
}
