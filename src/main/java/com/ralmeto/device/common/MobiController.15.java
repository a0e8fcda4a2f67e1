package com.ralmeto.device.common;

import android.util.Log;
import com.ralmeto.device.common.dto.AssetMaintenanceDTO;
import com.ralmeto.device.common.dto.DeliveryItemDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.dto.EstimateSearchDTO;
import com.ralmeto.device.common.dto.ExpenseDTO;
import com.ralmeto.device.common.dto.ExpenseSearchDTO;
import com.ralmeto.device.common.dto.InvoiceSearchDTO;
import com.ralmeto.device.common.dto.PermitDTO;
import com.ralmeto.device.common.dto.PermitSearchDTO;
import com.ralmeto.device.common.dto.PurchaseOrderDTO;
import com.ralmeto.device.common.dto.PurchaseRequestDTO;
import com.ralmeto.device.common.dto.SearchEntityDTO;
import com.ralmeto.device.common.dto.StockAdjustmentDTO;
import com.ralmeto.device.common.dto.StockAuditDTO;
import com.ralmeto.device.common.dto.StockAuditSearchDTO;
import com.ralmeto.device.common.dto.StockReceivalDTO;
import com.ralmeto.device.common.dto.StockReceivalSearchDTO;
import com.ralmeto.device.common.dto.StockTransferDTO;
import com.ralmeto.device.common.dto.UserShiftDTO;
import com.ralmeto.device.common.dto.WarehouseDTO;
import com.ralmeto.device.common.event.backend.response.EntityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EstimateBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EstimateListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.JobCostingBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.JobCostingListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PlanogramAuditBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PlanogramBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductInventoryBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockAuditBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockAuditListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockReceivalBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockTransferBackendResponseEvent;
import com.ralmeto.device.common.location.SensorCallbackListener;
import com.ralmeto.device.common.requestResponse.RequestResponseHandlerFactory;
import com.ralmeto.device.common.ui.FrontEndService;

/**
 * Front-end facade in which every call is the same one-line hop: choose a request handler by its
 * numeric code, hand it this controller, and pass a long key plus an optional DTO. Nothing is
 * cached or checked here, so each call blocks for as long as the handler's
 * processRequestAndResponse does, and its exceptions reach the caller.
 */
public class MobiController implements FrontEndService, SensorCallbackListener {
    
    /**
     * Each method's code must pair with the handler whose response type matches the cast; a wrong
     * code compiles but throws ClassCastException at run time. The codes in this class are all
     * distinct.
     */
    @Override
    public StockAuditListBackendResponseEvent searchStockAuditList(StockAuditSearchDTO salesSearch) {
        // When the DTO carries the whole request, the long key is 0L.
        return (StockAuditListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(238, this).processRequestAndResponse(0L,salesSearch);        
    }
    
    @Override
    public StockAuditBackendResponseEvent updateStockAudit(StockAuditDTO stockAuditDTO) {
    	return (StockAuditBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(239, this).processRequestAndResponse(0L,stockAuditDTO);        
    }
    
    @Override
    public ProductBackendResponseEvent adjustStock(StockAdjustmentDTO stockAdjustmentDTO) {
    	return (ProductBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(240, this).processRequestAndResponse(0L,stockAdjustmentDTO);        
    }
    
    @Override
    public ListBackendResponseEvent getStockReceivalList(StockReceivalSearchDTO salesSearch) {
    	return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(242, this).processRequestAndResponse(0L,salesSearch);        
    }
    
    @Override
    public StockReceivalBackendResponseEvent updateStockReceival(StockReceivalDTO stockReceivalDTO) {
    	return (StockReceivalBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(244, this).processRequestAndResponse(0L,stockReceivalDTO);        
    }
    
    @Override
    public StockReceivalBackendResponseEvent addStockReceival(StockReceivalDTO stockReceivalDTO) {
    	return (StockReceivalBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(243, this).processRequestAndResponse(0L,stockReceivalDTO);        
    }
    
    @Override
    public StockTransferBackendResponseEvent transferStock(StockTransferDTO stockTransferDTO) {
    	return (StockTransferBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(241, this).processRequestAndResponse(0L,stockTransferDTO);        
    }
    
    /**
     * For id-only lookups the id travels as the long key and the payload is null, so the handler
     * must not need a DTO here.
     */
    @Override
    public PlanogramBackendResponseEvent getPlanogram(long planogramId) {
    	return (PlanogramBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(245, this).processRequestAndResponse(planogramId,null);        
    }
    
    @Override
    public PlanogramAuditBackendResponseEvent getPlanogramAudit(long planogramAuditId) {
    	return (PlanogramAuditBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(246, this).processRequestAndResponse(planogramAuditId,null);        
    }
    
    /**
     * Permit codes are not in call order (search is 362, delete 363); keep each code paired with
     * its method, not with its neighbour.
     */
    @Override
	public ObjectBackendResponseEvent getPermit(long id) {
    	return (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(359, this).processRequestAndResponse(id,null);        
    }

    @Override
	public ObjectBackendResponseEvent addPermit(PermitDTO permit) {
    	return (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(360, this).processRequestAndResponse(0L,permit);        
    }

    @Override
	public ObjectBackendResponseEvent editPermit(PermitDTO permit) {
    	return (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(361, this).processRequestAndResponse(0L,permit);        
    }

    @Override
	public ObjectBackendResponseEvent deletePermit(PermitDTO permit) {
    	return (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(363, this).processRequestAndResponse(0L,permit);        
    }

    @Override
	public ListBackendResponseEvent searchPermitList(PermitSearchDTO permitSearch) {
    	return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(362, this).processRequestAndResponse(0L,permitSearch);        
    }

    @Override
	public JobCostingBackendResponseEvent getJobCosting(long jobCostingId) {
       	return (JobCostingBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(250, this).processRequestAndResponse(jobCostingId,null);        
     }

    /**
     * Job costing reuses ExpenseDTO and ExpenseSearchDTO for its payloads, while the responses use
     * the job costing event types.
     */
    @Override
	public JobCostingBackendResponseEvent addJobCosting(ExpenseDTO jobCosting) {
        return (JobCostingBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(251, this).processRequestAndResponse(0L,jobCosting);        
    }

    @Override
	public JobCostingBackendResponseEvent editJobCosting(ExpenseDTO jobCosting) {
        return (JobCostingBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(252, this).processRequestAndResponse(0L,jobCosting);        
    }

    @Override
	public JobCostingBackendResponseEvent deleteJobCosting(ExpenseDTO jobCosting) {
        return (JobCostingBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(253, this).processRequestAndResponse(0L,jobCosting);        
    }

    @Override
	public JobCostingListBackendResponseEvent searchJobCostingList(ExpenseSearchDTO jobCostingSearch) {
        return (JobCostingListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(254, this).processRequestAndResponse(0L,jobCostingSearch);        
    }
    
    /**
     * The entity id is sent twice: once as the long key and once inside a new EntityDTO that also
     * carries the type id. Both must stay in step if either is changed.
     */
    @Override
	public EntityBackendResponseEvent getEntity(int entityTypeId,long entityId) {
    	EntityDTO requestDto = new EntityDTO();
    	requestDto.setDiEntityId(entityId);
    	requestDto.setDiEntityTypeId(entityTypeId);
    	Log.e("MobiDebug", "EntityTypeId "+entityTypeId+" entityId "+entityId);
        return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(267, this).processRequestAndResponse(entityId,requestDto);        
    }
    
    /**
     * Stamps entityTypeId onto the caller's own DTO, replacing any type id already set on it. This
     * mutation stays visible to the caller after the call. A null entity throws
     * NullPointerException before any request is made.
     */
    @Override
	public EntityBackendResponseEvent addEntity(int entityTypeId,EntityDTO entity) {
        entity.setDiEntityTypeId(entityTypeId);
        return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(271, this).processRequestAndResponse(0L,entity);
    }

    /**
     * Same rule as addEntity: the caller's DTO takes the given type id before it is sent, and a
     * null entity fails before the handler runs.
     */
    @Override
	public EntityBackendResponseEvent deleteEntity(int entityTypeId,EntityDTO entity) {
        entity.setDiEntityTypeId(entityTypeId);
        return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(270, this).processRequestAndResponse(0L,entity);
    }

    /**
     * Writes the type id into the caller's search DTO, so a search object reused for another type
     * must be passed with the new type id.
     */
    @Override
	public EntityListBackendResponseEvent searchEntity(int entityTypeId,SearchEntityDTO entitySearch) {
        entitySearch.setEntityTypeId(entityTypeId);
        return (EntityListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(268, this).processRequestAndResponse(0L,entitySearch);
    }
    
    /**
     * For item-level edits the product id is the long key and the whole estimate is the payload.
     * For example, adding product 42 to an estimate sends (42, estimate) to handler 261.
     */
    public EntityBackendResponseEvent addEstimateItem(EstimateDTO estimate,long productId){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(261, this).processRequestAndResponse(productId,estimate);
    }
    
    /**
     * Checkout sends only the estimate, with key 0L; the handler code (326) lies apart from the
     * estimate item range.
     */
    public EntityBackendResponseEvent checkoutEstimate(EstimateDTO estimate){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(326, this).processRequestAndResponse(0L,estimate);
    }
    
    public EntityBackendResponseEvent editEstimateItem(EstimateDTO estimate,long productId){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(262, this).processRequestAndResponse(productId,estimate);
    }
    
    /**
     * Only the product id is sent; the payload is null.
     */
    public ProductInventoryBackendResponseEvent getProductInventory(long productId){
    	return (ProductInventoryBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(344, this).processRequestAndResponse(productId,null);
    }
    
    public EntityBackendResponseEvent deleteEstimateItem(EstimateDTO estimate,long productId){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(263, this).processRequestAndResponse(productId,estimate);
    }
    
    /**
     * These three item methods take a PurchaseRequestDTO even though they are named for purchase
     * orders. The "Po" methods below take a PurchaseOrderDTO instead, so pick by DTO type, not by
     * name.
     */
    public EntityBackendResponseEvent addPurchaseOrderItem(PurchaseRequestDTO purchaseOrderDTO,long productId){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(274, this).processRequestAndResponse(productId,purchaseOrderDTO);
    }
    
    public EntityBackendResponseEvent editPurchaseOrderItem(PurchaseRequestDTO purchaseOrderDTO,long productId){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(275, this).processRequestAndResponse(productId,purchaseOrderDTO);
    }
    
    public EntityBackendResponseEvent deletePurchaseOrderItem(PurchaseRequestDTO purchaseOrderDTO,long productId){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(276, this).processRequestAndResponse(productId,purchaseOrderDTO);
    }
    /**
     * Same (productId, document) shape as the item methods above, but with a PurchaseOrderDTO and
     * handler codes 334 to 336.
     */
    public EntityBackendResponseEvent addPoItem(PurchaseOrderDTO purchaseOrderDTO,long productId){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(334, this).processRequestAndResponse(productId,purchaseOrderDTO);
    }
    
    public EntityBackendResponseEvent editPoItem(PurchaseOrderDTO purchaseOrderDTO,long productId){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(335, this).processRequestAndResponse(productId,purchaseOrderDTO);
    }
    
    public EntityBackendResponseEvent deletePoItem(PurchaseOrderDTO purchaseOrderDTO,long productId){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(336, this).processRequestAndResponse(productId,purchaseOrderDTO);
    }
    
    public EntityBackendResponseEvent checkoutPurchaseRequest(PurchaseRequestDTO purchaseOrderDTO){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(298, this).processRequestAndResponse(0L,purchaseOrderDTO);
    }
    
    public EntityBackendResponseEvent checkoutPurchaseOrder(PurchaseOrderDTO purchaseOrderDTO){
    	return (EntityBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(337, this).processRequestAndResponse(0L,purchaseOrderDTO);
    }

    /**
     * Whole-estimate operations return EstimateBackendResponseEvent, while item and checkout calls
     * return EntityBackendResponseEvent. The cast follows that split.
     */
    public EstimateBackendResponseEvent deleteEstimate(EstimateDTO estimate){
    	return (EstimateBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(264, this).processRequestAndResponse(0L,estimate);
    }
	
    public EstimateBackendResponseEvent addEstimate(EstimateDTO estimate){
    	return (EstimateBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(259, this).processRequestAndResponse(0L,estimate);
    }
    
    public EstimateBackendResponseEvent editEstimate(EstimateDTO estimate){
    	return (EstimateBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(260, this).processRequestAndResponse(0L,estimate);
    }
	
	public EstimateListBackendResponseEvent searchEstimate(EstimateSearchDTO salesSearch){
		return (EstimateListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(265, this).processRequestAndResponse(0L,salesSearch);        
	}

	/**
	 * Neither a key nor a payload is sent; the handler must work from 0L and null alone.
	 */
	@Override
	public ListBackendResponseEvent getWarehouseList() {
		return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(296, this).processRequestAndResponse(0L,null);
	}
	
	/**
	 * An update returns a ListBackendResponseEvent, so the cast has to stay in line with what
	 * handler 297 returns.
	 */
	@Override
	public ListBackendResponseEvent updateWarehouse(WarehouseDTO warehouse) {
		return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(297, this).processRequestAndResponse(0L,warehouse);
	}
	
	/**
	 * The customer id travels as the long key with no payload, unlike searchInvoiceList, which
	 * puts its criteria in a DTO and sends 0L.
	 */
	@Override
	public ListBackendResponseEvent getCustomerInvoiceList(long customerId) {
		return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(319, this).processRequestAndResponse(customerId,null);
	}
	@Override
	public ListBackendResponseEvent searchInvoiceList(InvoiceSearchDTO searchDto){		
		return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(364, this).processRequestAndResponse(0L,searchDto);
	}
	@Override
	public ObjectBackendResponseEvent addAssetMaintenance(AssetMaintenanceDTO dto) {
		return (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(327, this).processRequestAndResponse(0L,dto);
	}
	
	@Override
	public ObjectBackendResponseEvent addDeliveryItem(DeliveryItemDTO dto) {
		return (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(332, this).processRequestAndResponse(0L,dto);
	}
	
	@Override
	public ObjectBackendResponseEvent updateUserShift(UserShiftDTO dto) {
		return (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(331, this).processRequestAndResponse(0L,dto);
	}
	
	/**
	 * A list call that still returns ObjectBackendResponseEvent, unlike getWarehouseList, which
	 * returns ListBackendResponseEvent.
	 */
	@Override
	public ObjectBackendResponseEvent getVendorList() {
		return (ObjectBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(333, this).processRequestAndResponse(0L,null);
	}
    
}
