package com.ralmeto.devices.android.ui.dto.query.handler;

import android.os.RemoteException;
import android.util.Log;
import com.ralmeto.devices.android.services.RalmeToBackgroundService;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableGenericEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableIdName;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableLoadInventory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableMobiForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductInventory;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableStockAuditItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableUserOpenTokSession;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderData;
import com.ralmeto.devices.android.ui.dto.query.request.BaseQueryRequestDTO;
import com.ralmeto.devices.android.ui.dto.query.results.BaseQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ListQueryResultsDTO;
import com.ralmeto.devices.android.ui.dto.query.results.ObjectQueryResultsDTO;

/**
 * Query handlers that call the background service and wrap each returned event
 * in a query results DTO.
 */
public class CommonQueryHandler implements BaseQueryHandler {
    // Log tag
    private static final String LOG_TAG;

    /**
     * delete generic entity association given in the object.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_DeleteGenericEntityAssociation (BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // The "genericEntity" attribute must hold a ParcelableGenericEntity or be null. Any other
        // type fails the cast with ClassCastException before the service is called.
        ParcelableGenericEntity entity = (ParcelableGenericEntity) baseQueryRequestDTO.getAttribute("genericEntity");

        ParcelableEvent event = remoteInterface.deleteGenericEntityAssociation(entity);
        ObjectQueryResultsDTO<ParcelableGenericEntity> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        // A null event still produces a DTO, so callers always get a result object; only its
        // object stays unset.
        if (event != null)
            baseQueryResultsDTO.setObj((ParcelableGenericEntity) event.getObj());

        return baseQueryResultsDTO;
    }

    /** add generic entity association given in the object.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_AddGenericEntityAssociation (BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // Same rule as for delete: "genericEntity" must be a ParcelableGenericEntity or null, or
        // the cast throws.
        ParcelableGenericEntity entity = (ParcelableGenericEntity) baseQueryRequestDTO.getAttribute("genericEntity");

        ParcelableEvent event = remoteInterface.addGenericEntityAssociation(entity);
        ObjectQueryResultsDTO<ParcelableGenericEntity> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        // A null event still yields a DTO with its object unset, matching the delete handler.
        if (event != null)
            baseQueryResultsDTO.setObj((ParcelableGenericEntity) event.getObj());

        return baseQueryResultsDTO;
    }

    /** update entity action given in the object.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_UpdateAssetEntityAction(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // "entityActionUpdate" must hold a ParcelableEntityActionUpdate. The payload that comes
        // back is cast to that same type.
        ParcelableEntityActionUpdate parcelableEntityActionUpdateObject = (ParcelableEntityActionUpdate) baseQueryRequestDTO.getAttribute("entityActionUpdate");

        ParcelableEvent event= remoteInterface.updateEntityAction(parcelableEntityActionUpdateObject);
        ObjectQueryResultsDTO<ParcelableEntityActionUpdate> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        // A null event leaves the object unset but the DTO is still returned.
        if (event != null)
            baseQueryResultsDTO.setObj((ParcelableEntityActionUpdate) event.getObj());

        return baseQueryResultsDTO;
    }

    /** returns Synchronization error list.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_GetSyncErrorList(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // "syncType" must be stored as an Integer; a Long under this key fails the cast.
        Integer syncType = (Integer) baseQueryRequestDTO.getAttribute("syncType");

        ParcelableEvent event = remoteInterface.getSyncErrorList(syncType);
        // This DTO is raw, so the element type of the list set below is not checked at compile
        // time.
        ListQueryResultsDTO queryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        // With a null event the DTO is returned with no list set.
        if (event != null)
            queryResultsDTO.setList(event.getList());

        return queryResultsDTO;
    }

    /** get user openTok session for the given user and call.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_GetUserOpenTokSession(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // Both ids must be stored as Long; an Integer under "userId" or "callId" fails the cast
        // with ClassCastException.
        Long userId = (Long) baseQueryRequestDTO.getAttribute("userId");
        Long callId = (Long) baseQueryRequestDTO.getAttribute("callId");

        ParcelableEvent event = remoteInterface.getUserOpenTokSession(userId, callId);
        ObjectQueryResultsDTO<ParcelableUserOpenTokSession> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        // A null event leaves the session unset on the returned DTO.
        if (event != null)
            baseQueryResultsDTO.setObj((ParcelableUserOpenTokSession) event.getObj());

        return baseQueryResultsDTO;
    }

    /** get available work order with the given id.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQyery_GetAvailableWorkOrder(BaseQueryRequestDTO baseQueryRequestDTO,
                                                                    RalmeToBackgroundService remoteInterface) throws RemoteException {
        // "workOrderId" must be stored as a Long. A value put in as Integer fails the cast.
        Long workOrderId = (Long) baseQueryRequestDTO.getAttribute("workOrderId");

        ParcelableEvent event = remoteInterface.getAvailableWorkOrder(workOrderId);
        ObjectQueryResultsDTO<ParcelableWorkOrder> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        if (event != null)
            baseQueryResultsDTO.setObj((ParcelableWorkOrder) event.getObj());

        return baseQueryResultsDTO;
    }

    /**
     * Same shape as performQyery_GetAvailableWorkOrder, but it calls getAcceptWorkOrder. A null
     * event still yields a DTO whose object is left unset.
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_GetAcceptWorkOrder(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        Long workOrderId = (Long) baseQueryRequestDTO.getAttribute("workOrderId");

        ParcelableEvent event = remoteInterface.getAcceptWorkOrder(workOrderId);
        ObjectQueryResultsDTO<ParcelableWorkOrder> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        if (event != null)
            baseQueryResultsDTO.setObj((ParcelableWorkOrder) event.getObj());

        return baseQueryResultsDTO;
    }

    /** returns work order data: the work order, custom status list and mobi form list.
     * Returns null when the work order could not be loaded.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    public BaseQueryResultsDTO performQuery_GetWorkOrderData(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // Every timing log below subtracts from this one start time, so the figures are
        // cumulative, not per call. If the work order takes 40 ms and the custom status list 25
        // ms, the second log reads 65, not 25.
        long timeStamp = System.currentTimeMillis();
        ParcelableWorkOrderData workOrderData = new ParcelableWorkOrderData();

        // "workOrderId" must be a Long here as well, the same key the other work order handlers
        // read.
        Long workOrderId = (Long) baseQueryRequestDTO.getAttribute("workOrderId");
        ParcelableEvent event = remoteInterface.getWorkOrder(workOrderId);
        // This is logged before the null check, so the fetch time is recorded even when no work
        // order event comes back.
        Log.i(LOG_TAG, "Time took for getting work order " + (System.currentTimeMillis() - timeStamp));
        // This stays null unless the work order event arrives. In that case the method returns
        // null, even though the custom status and form lists are still requested and logged below.
        ObjectQueryResultsDTO<ParcelableWorkOrderData> baseQueryResultsDTO = null;
        if (event != null) {
            // The result DTO is built from the work order event alone, so whatever it takes from
            // an event comes from this call and not from the status or form calls that follow.
            baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);
            workOrderData.setWorkOrder((ParcelableWorkOrder) event.getObj());
        }

        // Performing custom status work
        ParcelableEvent<ParcelableIdName> customStatusEvent = remoteInterface.getCustomStatusList(2, true);
        Log.i(LOG_TAG, "Time took for getting custom status " + (System.currentTimeMillis() - timeStamp));
        // A null status event only leaves the custom status list unset; the work order and the
        // form list are still kept.
        if (customStatusEvent != null)
            workOrderData.setCustomStatusList(customStatusEvent.getList());

        // Getting form list
        ParcelableEvent<ParcelableMobiForm> event1 = remoteInterface.getFormList(3, true, 0L);
        Log.i(LOG_TAG, "Time took for getting forms " + (System.currentTimeMillis() - timeStamp));
        // A null form event only leaves the form list unset; the work order and the status list
        // are unaffected.
        if (event1 != null)
            workOrderData.setMobiFormList(event1.getList());

        // workOrderData is filled whether or not the work order loaded, but it reaches the caller
        // only through this DTO.
        if (baseQueryResultsDTO != null)
            baseQueryResultsDTO.setObj(workOrderData);
        // This is the total over all three service calls, measured from the same start time.
        Log.i(LOG_TAG, "Time took for getting work order data " + (System.currentTimeMillis() - timeStamp));
        return baseQueryResultsDTO;
    }

    /** Update Product Inventory given as object.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_UpdateProductInventory(BaseQueryRequestDTO baseQueryRequestDTO,
                                                                      RalmeToBackgroundService remoteInterface) throws RemoteException {
        // "productInventory" must hold a ParcelableProductInventory, and the payload that comes
        // back is cast to the same type.
        ParcelableProductInventory parcelableProductInventory = (ParcelableProductInventory) baseQueryRequestDTO.getAttribute("productInventory");

        ParcelableEvent event = remoteInterface.updateProductInventory(parcelableProductInventory);
        ObjectQueryResultsDTO<ParcelableProductInventory> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        // From here on the handlers read event.getObj() or event.getList() with no null check, so
        // each one needs the service to return a non-null event.
        baseQueryResultsDTO.setObj((ParcelableProductInventory) event.getObj());

        return baseQueryResultsDTO;
    }

    /** execute given action on given entity.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_ExecuteEntityAction(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // Both attributes are read before the call; "entityId" must be a Long, while
        // "entityAction" may be null and still pass the cast.
        ParcelableEntityAction entityAction = (ParcelableEntityAction) baseQueryRequestDTO.getAttribute("entityAction");
        Long entityId = (Long) baseQueryRequestDTO.getAttribute("entityId");

        ParcelableEvent event = remoteInterface.executeEntityAction(entityAction, entityId);
        ObjectQueryResultsDTO<ParcelableIdName> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        // The payload is cast to ParcelableIdName, not to the entity action that was sent.
        baseQueryResultsDTO.setObj((ParcelableIdName) event.getObj());

        return baseQueryResultsDTO;
    }

    /**
     * Makes the same executeEntityAction call, with the same "entityAction" and "entityId"
     * attributes, as performQuery_ExecuteEntityAction. The DTO takes whichever query type the
     * request carries.
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_ExecuteWoEntityAction(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        ParcelableEntityAction entityAction = (ParcelableEntityAction) baseQueryRequestDTO.getAttribute("entityAction");
        Long entityId = (Long) baseQueryRequestDTO.getAttribute("entityId");

        ParcelableEvent event = remoteInterface.executeEntityAction(entityAction, entityId);
        ObjectQueryResultsDTO<ParcelableIdName> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setObj((ParcelableIdName) event.getObj());

        return baseQueryResultsDTO;
    }

    /** update user inventory given in the object.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_UpdateUserInventory(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // This uses the key "userInventory", not "productInventory", even though both hold a
        // ParcelableProductInventory.
        ParcelableProductInventory parcelableProductInventory = (ParcelableProductInventory) baseQueryRequestDTO.getAttribute("userInventory");

        ParcelableEvent event = remoteInterface.updateUserInventory(parcelableProductInventory);
        ObjectQueryResultsDTO<ParcelableProductInventory> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setObj((ParcelableProductInventory) event.getObj());

        return baseQueryResultsDTO;
    }

    /** updates action item with the given result.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_UpdateActionItem(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        ParcelableActionItem actionItem = (ParcelableActionItem) baseQueryRequestDTO.getAttribute("actionItem");
        // The item and its result are sent together in one call. The payload read back is the
        // action item, not the result.
        ParcelableActionItemResult actionItemResult = (ParcelableActionItemResult) baseQueryRequestDTO.getAttribute("actionItemResult");

        ParcelableEvent event = remoteInterface.updateActionItem(actionItem, actionItemResult);
        ObjectQueryResultsDTO<ParcelableActionItem> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setObj((ParcelableActionItem) event.getObj());

        return baseQueryResultsDTO;
    }

    /** update checklist item with the given result.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_UpdateCheckListItem(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        ParcelableCheckListItem checkListItem = (ParcelableCheckListItem) baseQueryRequestDTO.getAttribute("checkListItem");
        // The item and its result are sent together. The payload read back is the checklist item.
        ParcelableCheckListItemResult checkListItemResult = (ParcelableCheckListItemResult) baseQueryRequestDTO.getAttribute("checkListItemResult");

        ParcelableEvent event = remoteInterface.updateCheckListItem(checkListItem, checkListItemResult);
        ObjectQueryResultsDTO<ParcelableCheckListItem> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setObj((ParcelableCheckListItem) event.getObj());

        return baseQueryResultsDTO;
    }

    /** returns custom status list for the given entity type and option.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_GetEntityCustomStatusList(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        Integer entityTypeId = (Integer) baseQueryRequestDTO.getAttribute("entityTypeId");
        // The "optionId" attribute is passed as the substatus id and must be a Long.
        Long substatusId=(Long) baseQueryRequestDTO.getAttribute("optionId");

        ParcelableEvent event = remoteInterface.getEntityCustomStatusList(entityTypeId,substatusId );
        ListQueryResultsDTO<ParcelableIdName> baseQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setList(event.getList());

        return baseQueryResultsDTO;
    }

    /** returns category list for the given entity type and option.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_GetEntityCategoryList(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        Integer entityTypeId = (Integer) baseQueryRequestDTO.getAttribute("entityTypeId");
        // The same "entityTypeId" and "optionId" keys as the custom status handler. Here the
        // option id is passed under its own name.
        Long optionId=(Long) baseQueryRequestDTO.getAttribute("optionId");
        ParcelableEvent event = remoteInterface.getEntityCategoryList(entityTypeId,optionId);
        ListQueryResultsDTO<ParcelableIdName> baseQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setList(event.getList());

        return baseQueryResultsDTO;
    }

    /** gets form category list.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_GetFormCategoryList(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // No request attributes are read; only the query type is taken from the request.
        ParcelableEvent event = remoteInterface.getFormCategoryList();
        ListQueryResultsDTO<ParcelableIdName> baseQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setList(event.getList());

        return baseQueryResultsDTO;
    }

    /** checkout the given online sales order.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_CheckoutOnlineOrder(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // "salesOrder" must hold a ParcelableSalesOrder, the type also read back from the payload.
        ParcelableSalesOrder salesOrder = (ParcelableSalesOrder) baseQueryRequestDTO.getAttribute("salesOrder");
        ParcelableEvent event = remoteInterface.checkoutOnlineOrder(salesOrder);
        ObjectQueryResultsDTO<ParcelableSalesOrder> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setObj((ParcelableSalesOrder) event.getObj());

        return baseQueryResultsDTO;
    }

    /** add product to the shopping cart of the given sales order.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_AddToShoppingCart(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        ParcelableSalesOrder salesOrder = (ParcelableSalesOrder) baseQueryRequestDTO.getAttribute("salesOrder");
        // The add, delete and update cart handlers all read the same "salesOrder" and "productId"
        // keys; "productId" must be a Long.
        Long productId = (Long) baseQueryRequestDTO.getAttribute("productId");

        ParcelableEvent event = remoteInterface.addToShoppingCart(salesOrder, productId);
        ObjectQueryResultsDTO<ParcelableSalesOrder> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setObj((ParcelableSalesOrder) event.getObj());

        return baseQueryResultsDTO;
    }

    /** ask bid question with the given note on the given work order.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_AskBidQuestion(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        String note = (String) baseQueryRequestDTO.getAttribute("note");
        // "note" may be any String, including null, which passes the cast unchanged.
        Long workOrderId = (Long) baseQueryRequestDTO.getAttribute("workOrderId");

        ParcelableEvent event = remoteInterface.askBidQuestion(note, workOrderId);
        ObjectQueryResultsDTO<ParcelableEvent> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        // The payload is itself cast to ParcelableEvent, so the service must place an event object
        // inside the event it returns.
        baseQueryResultsDTO.setObj((ParcelableEvent) event.getObj());

        return baseQueryResultsDTO;
    }

    /** delete product from the sales order object.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_DeleteFromShoppingCart(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        ParcelableSalesOrder salesOrder = (ParcelableSalesOrder) baseQueryRequestDTO.getAttribute("salesOrder");
        // Same keys and types as the add handler; only the service call differs.
        Long productId = (Long) baseQueryRequestDTO.getAttribute("productId");

        ParcelableEvent event = remoteInterface.deleteFromShoppingCart(salesOrder, productId);
        ObjectQueryResultsDTO<ParcelableSalesOrder> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setObj((ParcelableSalesOrder) event.getObj());

        return baseQueryResultsDTO;
    }

    /**  Updates shopping cart with given product over existing sales order.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_UpdateShoppingCart(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        ParcelableSalesOrder salesOrder = (ParcelableSalesOrder) baseQueryRequestDTO.getAttribute("salesOrder");
        // Same keys and types as the add and delete handlers; the returned payload is the updated
        // sales order.
        Long productId = (Long) baseQueryRequestDTO.getAttribute("productId");

        ParcelableEvent event = remoteInterface.updateShoppingCart(salesOrder, productId);
        ObjectQueryResultsDTO<ParcelableSalesOrder> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setObj((ParcelableSalesOrder) event.getObj());

        return baseQueryResultsDTO;
    }

    /** load the given inventory.
     * Event statuses above 3 are reported as status 1.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    private BaseQueryResultsDTO performQuery_LoadInventory(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // "loadInventory" must hold a ParcelableLoadInventory; the payload is read back as the
        // same type.
        ParcelableLoadInventory loadInventory = (ParcelableLoadInventory) baseQueryRequestDTO.getAttribute("loadInventory");

        ParcelableEvent event = remoteInterface.loadInventory(loadInventory);
        // The status is rewritten on the event before the DTO is built, so the DTO carries the
        // remapped value: 5 becomes 1, while 3 and below pass through unchanged. The event must be
        // non-null, since it is read before any other step.
        if (event.getStatus() > 3) {
            event.setStatus(1);
        }
        ObjectQueryResultsDTO<ParcelableLoadInventory> baseQueryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setObj((ParcelableLoadInventory) event.getObj());

        return baseQueryResultsDTO;
    }

    /** add the given product.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    public BaseQueryResultsDTO performQuery_AddProduct(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // "product" must hold a ParcelableProduct. The add, add inventory and remove inventory
        // handlers all read this key.
        ParcelableProduct parcelableProduct = (ParcelableProduct) baseQueryRequestDTO.getAttribute("product");

        ParcelableEvent event = remoteInterface.addProduct(parcelableProduct);
        ObjectQueryResultsDTO<ParcelableProduct> queryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        queryResultsDTO.setObj((ParcelableProduct) event.getObj());

        return queryResultsDTO;
    }

    /** get product with the given id.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    public BaseQueryResultsDTO performQuery_GetProduct(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // "productId" must be a Long; the returned payload is the full product.
        Long parcelableProductId = (Long) baseQueryRequestDTO.getAttribute("productId");

        ParcelableEvent event = remoteInterface.getProduct(parcelableProductId);
        ObjectQueryResultsDTO<ParcelableProduct> queryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        queryResultsDTO.setObj((ParcelableProduct) event.getObj());

        return queryResultsDTO;
    }

    /** add inventory of the given product.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    public BaseQueryResultsDTO performQuery_AddProductInventory(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        ParcelableProduct parcelableProduct = (ParcelableProduct) baseQueryRequestDTO.getAttribute("product");

        ParcelableEvent event = remoteInterface.addProductInventory(parcelableProduct);
        ObjectQueryResultsDTO<ParcelableProduct> queryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        queryResultsDTO.setObj((ParcelableProduct) event.getObj());

        return queryResultsDTO;
    }

    /** update product warehouse inventory using the given stock audit item.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    public BaseQueryResultsDTO performQuery_UpdateProductWarehouseInventory(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // The request carries a stock audit item under "stockAuditItem", but the payload read back
        // is cast to ParcelableProduct.
        ParcelableStockAuditItem parcelableStockAuditItem = (ParcelableStockAuditItem) baseQueryRequestDTO.getAttribute("stockAuditItem");

        ParcelableEvent event = remoteInterface.updateProductWarehouseInventory(parcelableStockAuditItem);
        ObjectQueryResultsDTO<ParcelableProduct> queryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        queryResultsDTO.setObj((ParcelableProduct) event.getObj());

        return queryResultsDTO;
    }

    /** remove inventory of the given product.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    public BaseQueryResultsDTO performQuery_RemoveProductInventory(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        ParcelableProduct parcelableProduct = (ParcelableProduct) baseQueryRequestDTO.getAttribute("product");

        ParcelableEvent event = remoteInterface.removeProductInventory(parcelableProduct);
        ObjectQueryResultsDTO<ParcelableProduct> queryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        queryResultsDTO.setObj((ParcelableProduct) event.getObj());

        return queryResultsDTO;
    }

    /** remove all inventory of the given type and store.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    public BaseQueryResultsDTO performQuery_RemoveAllInventory(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        Integer inventoryType = (Integer) baseQueryRequestDTO.getAttribute("inventoryType");
        // The "storeId" attribute is passed as the inventory id. It must be a Long, and
        // "inventoryType" must be an Integer.
        Long inventoryId = (Long) baseQueryRequestDTO.getAttribute("storeId");

        ParcelableEvent event = remoteInterface.removeAllInventory(inventoryType, inventoryId);
        ObjectQueryResultsDTO<ParcelableProduct> queryResultsDTO = new ObjectQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        // The payload is cast to ParcelableProduct. A null payload passes the cast and simply
        // leaves the object unset.
        queryResultsDTO.setObj((ParcelableProduct) event.getObj());

        return queryResultsDTO;
    }

    /** get product category list.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    public BaseQueryResultsDTO performQuery_GetProductCategoryList(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // No request attributes are read, and the list is attached as returned by the service.
        ParcelableEvent event = remoteInterface.getProductCategoryList();
        ListQueryResultsDTO<ParcelableIdName> baseQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setList(event.getList());
        return baseQueryResultsDTO;
    }

    /**
     * Returns the asset category list. As with the product category list, the event's list is read
     * directly, so the service must return a non-null event.
     */
    @SuppressWarnings({"ConstantConditions"})
    public BaseQueryResultsDTO performQuery_GetAssetCategoryList(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        ParcelableEvent event = remoteInterface.getAssetCategoryList();
        ListQueryResultsDTO<ParcelableIdName> baseQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setList(event.getList());
        return baseQueryResultsDTO;
    }

    /** get product supplier's list.
     *
     * @param baseQueryRequestDTO BaseQueryRequestDTO
     * @param remoteInterface remote interface for RalmeToBackgroundService.
     * @return BaseQueryResultsDTO
     * @throws RemoteException
     */
    @SuppressWarnings({"ConstantConditions"})
    public BaseQueryResultsDTO performQuery_GetProductSupplierList(BaseQueryRequestDTO baseQueryRequestDTO, RalmeToBackgroundService remoteInterface) throws RemoteException {
        // No request attributes are read; only the query type is copied from the request.
        ParcelableEvent event = remoteInterface.getProductSupplierList();
        ListQueryResultsDTO<ParcelableIdName> baseQueryResultsDTO = new ListQueryResultsDTO<>(baseQueryRequestDTO.getQueryType(), event);

        baseQueryResultsDTO.setList(event.getList());
        return baseQueryResultsDTO;
    }

}
