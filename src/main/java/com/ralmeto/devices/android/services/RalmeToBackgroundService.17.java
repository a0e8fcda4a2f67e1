package com.ralmeto.devices.android.services;
import android.os.RemoteException;
import android.util.Log;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.MobiEventListener;
import com.ralmeto.device.common.dto.CheckListItemDTO;
import com.ralmeto.device.common.dto.EntityDTO;
import com.ralmeto.device.common.dto.EntityType;
import com.ralmeto.device.common.dto.EstimateDTO;
import com.ralmeto.device.common.dto.ProspectDTO;
import com.ralmeto.device.common.dto.PurchaseOrderDTO;
import com.ralmeto.device.common.dto.PurchaseRequestDTO;
import com.ralmeto.device.common.dto.SalesOrderReturnDTO;
import com.ralmeto.device.common.dto.SearchEntityDTO;
import com.ralmeto.device.common.event.backend.response.EntityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EstimateBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EstimateListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProductInventoryBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SalesOrderReturnBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableBaseEntity;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntitySearchForm;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEstimate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProductInventorySummary;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProspect;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelablePurchaseRequest;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSalesReturn;
import java.util.ArrayList;
import java.util.List;

/**
 * Background service that wraps calls to the device controller for sales returns, estimates,
 * purchase requests, purchase orders, product inventory and check lists, and turns each backend
 * response into a parcelable event.
 */
@SuppressWarnings("rawtypes")
public class RalmeToBackgroundService extends BaseBackgroundService implements MobiEventListener {

	/**
	 * Every public method checks this field first. While it is null, no backend call is made and
	 * the method returns getNoMobicontrollerEvent() instead.
	 */
	private MobiController mobiController = null;
	

	/**
	 * Asks the controller to add the product to the given sales return. The return is converted
	 * before the controller check, so a null currentSalesReturn throws even when no controller is
	 * set.
	 */
	public ParcelableEvent addSalesReturnItem(ParcelableSalesReturn currentSalesReturn, long productID)
			throws RemoteException {

		SalesOrderReturnDTO salesOrderReturnDTO = currentSalesReturn.convertToSalesOrderReturnDTO();

		ParcelableEvent<ParcelableSalesReturn> parcelableSalesOrderReturn = null;

		if (mobiController != null) {

			SalesOrderReturnBackendResponseEvent event = mobiController.addSalesReturnItem(salesOrderReturnDTO, productID);
			// Status 1 is the only success value. Any other status is passed back with the
			// response alone and ParcelableEvent.class as the type, so no sales return payload is
			// built.
			if (event.getStatus() != 1) {
				parcelableSalesOrderReturn = new ParcelableEvent<ParcelableSalesReturn>(ParcelableEvent.class, event);
			} else {
				
				// The payload is the sales return the backend sent back, not the one passed in.
				ParcelableSalesReturn parcelableSalesReturn = new ParcelableSalesReturn(event.getSalesOrderReturn());
				parcelableSalesOrderReturn = new ParcelableEvent<ParcelableSalesReturn>(ParcelableSalesReturn.class,
																						parcelableSalesReturn,
																						event);
				 
			}

		}

		// Both branches above assign the event, so this fallback is reached only when
		// mobiController is null.
		return (parcelableSalesOrderReturn != null ? parcelableSalesOrderReturn : getNoMobicontrollerEvent());
	}

	/**
	 * Asks the controller to remove the product from the sales return. It follows the same status
	 * and null-controller rules as addSalesReturnItem.
	 */
	public ParcelableEvent deleteSalesReturnItem(ParcelableSalesReturn currentSalesReturn, long productID)
			throws RemoteException {

		SalesOrderReturnDTO salesOrderReturnDTO = currentSalesReturn.convertToSalesOrderReturnDTO();

		ParcelableEvent<ParcelableSalesReturn> parcelableSalesOrderReturn = null;

		if (mobiController != null) {

			SalesOrderReturnBackendResponseEvent event = mobiController.deleteSalesReturnItem(salesOrderReturnDTO, productID);

			if (event.getStatus() != 1) {
				parcelableSalesOrderReturn = new ParcelableEvent<ParcelableSalesReturn>(ParcelableEvent.class, event);
			} else {
				ParcelableSalesReturn parcelableSalesReturn = new ParcelableSalesReturn(event.getSalesOrderReturn());
				parcelableSalesOrderReturn = new ParcelableEvent<ParcelableSalesReturn>(ParcelableSalesReturn.class,
																						parcelableSalesReturn,
																						event);
			}
			
		}

		return (parcelableSalesOrderReturn != null ? parcelableSalesOrderReturn : getNoMobicontrollerEvent());
	}

	/**
	 * Asks the controller to edit the product line of the sales return. It follows the same status
	 * and null-controller rules as addSalesReturnItem.
	 */
	public ParcelableEvent editSalesReturnItem(ParcelableSalesReturn currentSalesReturn, long productID)
			throws RemoteException {

		SalesOrderReturnDTO salesOrderReturnDTO = currentSalesReturn.convertToSalesOrderReturnDTO();

		ParcelableEvent<ParcelableSalesReturn> parcelableSalesOrderReturn = null;

		if (mobiController != null) {
			SalesOrderReturnBackendResponseEvent event = mobiController.editSalesReturnItem(salesOrderReturnDTO, productID);

			if (event.getStatus() != 1) {
				parcelableSalesOrderReturn = new ParcelableEvent<ParcelableSalesReturn>(ParcelableEvent.class, event);
			} else {
				ParcelableSalesReturn parcelableSalesReturn = new ParcelableSalesReturn(event.getSalesOrderReturn());
				parcelableSalesOrderReturn = new ParcelableEvent<ParcelableSalesReturn>(ParcelableSalesReturn.class,
																						parcelableSalesReturn,
																						event);
			}
			
		}

		return (parcelableSalesOrderReturn != null ? parcelableSalesOrderReturn : getNoMobicontrollerEvent());
	}

	/**
	 * Checks out the estimate. The backend answers with a generic entity event, so the entity has
	 * to be cast back to an estimate.
	 */
	public ParcelableEvent checkoutEstimate(ParcelableEstimate currentEstimate) throws RemoteException {
		EstimateDTO estimateDTO = currentEstimate.convertToDTO();

		ParcelableEvent<ParcelableEstimate> parcelableEstimateEvent = null;

		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.checkoutEstimate(estimateDTO);

			if (response.getStatus() != 1) {
				parcelableEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEvent.class, response);
			} else {
				// On success the entity must be an EstimateDTO. Any other type throws
				// ClassCastException to the caller, because nothing here catches it.
				EstimateDTO estimate = (EstimateDTO) response.getEntity();
				ParcelableEstimate parcelableEstimate = new ParcelableEstimate(estimate);
				parcelableEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEstimate.class, parcelableEstimate, response);
			}
		}

		return (parcelableEstimateEvent != null ? parcelableEstimateEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Deletes the estimate. The response carries its estimate directly, so no cast is needed.
	 */
	public ParcelableEvent deleteEstimate(ParcelableEstimate currentEstimate) throws RemoteException {
		EstimateDTO estimateDTO = currentEstimate.convertToDTO();

		ParcelableEvent<ParcelableEstimate> parcelableDeleteEstimateEvent = null;

		if (mobiController != null) {
			EstimateBackendResponseEvent event = mobiController.deleteEstimate(estimateDTO);

			if (event.getStatus() != 1) {
				parcelableDeleteEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEvent.class, event);
			} else {
				ParcelableEstimate parcelableEstimate = new ParcelableEstimate(event.getEstimate());
				parcelableDeleteEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEstimate.class, parcelableEstimate, event);
			}
			
		}
		return (parcelableDeleteEstimateEvent != null ? parcelableDeleteEstimateEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Adds the estimate. A null currentEstimate throws before the controller check.
	 */
	public ParcelableEvent addEstimate(ParcelableEstimate currentEstimate) throws RemoteException {
		EstimateDTO estimateDTO = currentEstimate.convertToDTO();

		ParcelableEvent<ParcelableEstimate> parcelableAddEstimateEvent = null;

		if (mobiController != null) {
			EstimateBackendResponseEvent response = mobiController.addEstimate(estimateDTO);

			if (response.getStatus() != 1) {
				parcelableAddEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEvent.class, response);
			} else {
				ParcelableEstimate parcelableEstimate = new ParcelableEstimate(response.getEstimate());
				parcelableAddEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEstimate.class, parcelableEstimate, response);
			}
		}
		return (parcelableAddEstimateEvent != null ? parcelableAddEstimateEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Edits the estimate. A null currentEstimate throws before the controller check.
	 */
	public ParcelableEvent editEstimate(ParcelableEstimate currentEstimate) throws RemoteException {

		EstimateDTO estimateDTO = currentEstimate.convertToDTO();

		ParcelableEvent<ParcelableEstimate> parcelableUpdateEstimateEvent = null;

		if (mobiController != null) {
			EstimateBackendResponseEvent response = mobiController.editEstimate(estimateDTO);

			if (response.getStatus() != 1) {
				parcelableUpdateEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEvent.class, response);
			} else {
				ParcelableEstimate parcelableEstimate = new ParcelableEstimate(response.getEstimate());
				parcelableUpdateEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEstimate.class, parcelableEstimate, response);
			}
		}
		return (parcelableUpdateEstimateEvent != null ? parcelableUpdateEstimateEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Lists estimates. The estimateSearchForm argument is not read and may be null.
	 */
	public ParcelableEvent searchEstimate(ParcelableEntitySearchForm estimateSearchForm) throws RemoteException {

		ParcelableEvent<ParcelableEstimate> parcelableSearchEstimateEvent = null;

		if (mobiController != null) {
			// The search form is not passed on; the controller is queried without criteria.
			EstimateListBackendResponseEvent response = mobiController.searchEstimate(null);

			if (response.getStatus() != 1) {
				parcelableSearchEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEvent.class, response);
			} else {
				List<ParcelableEstimate> estimates = new ArrayList<ParcelableEstimate>();
				// A success with no list still yields an event with an empty list, never a null
				// list.
				if (response.getList() != null) {
					for (int i = 0; i < response.getList().size(); i++) {
						// Every element must be an EstimateDTO, or the cast throws to the caller.
						EstimateDTO estimateDTO = (EstimateDTO) response.getList().get(i);
						estimates.add(new ParcelableEstimate(estimateDTO));
					}
				}
				parcelableSearchEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEstimate.class, estimates, response);
			}
		}

		return (parcelableSearchEstimateEvent != null ? parcelableSearchEstimateEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Adds the product to the estimate. On success the returned entity is cast to EstimateDTO.
	 */
	public ParcelableEvent addEstimateItem(ParcelableEstimate currentEstimate, long productID) throws RemoteException {

		EstimateDTO estimateDTO = currentEstimate.convertToDTO();

		ParcelableEvent<ParcelableEstimate> parcelableEstimateEvent = null;
		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.addEstimateItem(estimateDTO, productID);

			if (response.getStatus() != 1) {
				parcelableEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEvent.class, response);
			} else {
				EstimateDTO estimate = (EstimateDTO) response.getEntity();
				ParcelableEstimate parcelableEstimate = new ParcelableEstimate(estimate);
				parcelableEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEstimate.class, parcelableEstimate, response);
			}
		}
		return (parcelableEstimateEvent != null ? parcelableEstimateEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Removes the product from the estimate. On success the returned entity is cast to
	 * EstimateDTO.
	 */
	public ParcelableEvent deleteEstimateItem(ParcelableEstimate currentEstimate, long productID) throws RemoteException {
		EstimateDTO estimateDTO = currentEstimate.convertToDTO();

		ParcelableEvent<ParcelableEstimate> parcelableEstimateEvent = null;

		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.deleteEstimateItem(estimateDTO, productID);

			if (response.getStatus() != 1) {
				parcelableEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEvent.class, response);
			} else {
				EstimateDTO estimate = (EstimateDTO) response.getEntity();
				ParcelableEstimate parcelableEstimate = new ParcelableEstimate(estimate);
				parcelableEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEstimate.class, parcelableEstimate, response);
			}
		}
		return (parcelableEstimateEvent != null ? parcelableEstimateEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Edits the product line of the estimate. On success the returned entity is cast to
	 * EstimateDTO.
	 */
	public ParcelableEvent editEstimateItem(ParcelableEstimate currentEstimate, long productID) throws RemoteException {
		EstimateDTO estimateDTO = currentEstimate.convertToDTO();

		ParcelableEvent<ParcelableEstimate> parcelableEstimateEvent = null;

		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.editEstimateItem(estimateDTO, productID);

			if (response.getStatus() != 1) {
				parcelableEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEvent.class, response);
			} else {
				EstimateDTO estimate = (EstimateDTO) response.getEntity();
				ParcelableEstimate parcelableEstimate = new ParcelableEstimate(estimate);
				parcelableEstimateEvent = new ParcelableEvent<ParcelableEstimate>(ParcelableEstimate.class, parcelableEstimate, response);
			}
		}
		return (parcelableEstimateEvent != null ? parcelableEstimateEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Looks up inventory for one product. The id is forwarded as given, with no parcelable to
	 * convert.
	 */
	public ParcelableEvent getProductInventory(long productID) throws RemoteException {
		ParcelableEvent<ParcelableProductInventorySummary> parcelableProductInventoryEvent = null;
		
		if (mobiController != null) {
			ProductInventoryBackendResponseEvent response = mobiController.getProductInventory(productID);

			if (response.getStatus() != 1) {
				parcelableProductInventoryEvent = new ParcelableEvent<ParcelableProductInventorySummary>(ParcelableEvent.class, response);
			} else {
				ParcelableProductInventorySummary parcelableProductInventorySummary = new ParcelableProductInventorySummary(
																																response.getProductInventory());
				parcelableProductInventoryEvent = new ParcelableEvent<ParcelableProductInventorySummary>(ParcelableProductInventorySummary.class,
																										parcelableProductInventorySummary,
																										response);
			}
		}
		return (parcelableProductInventoryEvent != null ? parcelableProductInventoryEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Fetches one entity by type id and entity id.
	 */
	public ParcelableEvent getEntity(int entityType, long id) throws RemoteException {
		ParcelableEvent<ParcelableBaseEntity> parcelableEntityEvent = null;
		EntityBackendResponseEvent response = null;
		if (mobiController != null) {
			response = mobiController.getEntity(entityType, id);

			if (response.getStatus() != 1) {
				parcelableEntityEvent = new ParcelableEvent<ParcelableBaseEntity>(ParcelableEvent.class, response);
			} else {
				// This can be null for an unsupported type or a failed conversion, and the event
				// is still built as a success.
				ParcelableBaseEntity parcelableEntity = getParcelableEntity(entityType, response.getEntity());
				parcelableEntityEvent = new ParcelableEvent<ParcelableBaseEntity>(ParcelableBaseEntity.class, parcelableEntity, response);
			}
		}
		
		return (parcelableEntityEvent != null ? parcelableEntityEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Adds an entity of the given type. Only the four parcelable classes below are converted.
	 */
	public ParcelableEvent addEntity(int entityType, ParcelableBaseEntity parcelableBaseEntity) throws RemoteException {
		ParcelableEvent<ParcelableBaseEntity> parcelableAddEntityEvent = null;

		/* Convert parcelableBaseEntity to EntityDTO */
		EntityDTO entity = null;
		// For any other parcelable class, or a null argument, entity stays null and null is passed
		// to the controller.
		if (parcelableBaseEntity instanceof ParcelableEstimate) {
			entity = ((ParcelableEstimate) parcelableBaseEntity).convertToDTO();
		} else if (parcelableBaseEntity instanceof ParcelablePurchaseRequest) {
			entity = ((ParcelablePurchaseRequest) parcelableBaseEntity).convertToDTO();
		} else if (parcelableBaseEntity instanceof ParcelableProspect) {
			entity = ((ParcelableProspect) parcelableBaseEntity).convertToDTO();
		} else if (parcelableBaseEntity instanceof ParcelablePurchaseOrder) {
			entity = ((ParcelablePurchaseOrder) parcelableBaseEntity).convertToDTO();
		}

		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.addEntity(entityType, entity);

			if (response.getStatus() != 1) {
				parcelableAddEntityEvent = new ParcelableEvent<ParcelableBaseEntity>(ParcelableEvent.class, response);
			} else {
				ParcelableBaseEntity entityEntity = getParcelableEntity(entityType, response.getEntity());
				parcelableAddEntityEvent = new ParcelableEvent<ParcelableBaseEntity>(ParcelableBaseEntity.class, entityEntity, response);
			}
		}
		return (parcelableAddEntityEvent != null ? parcelableAddEntityEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Deletes an entity of the given type.
	 */
	public ParcelableEvent deleteEntity(int entityType, ParcelableBaseEntity parcelableBaseEntity) throws RemoteException {
		ParcelableEvent<ParcelableBaseEntity> parcelableDeleteEntityEvent = null;

		/* Only estimates are converted to a DTO; other entities are passed on as null */
		EstimateDTO estimate = null;

		if (parcelableBaseEntity instanceof ParcelableEstimate) {
			estimate = ((ParcelableEstimate) parcelableBaseEntity).convertToDTO();
		}
		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.deleteEntity(entityType, estimate);

			if (response.getStatus() != 1) {
				parcelableDeleteEntityEvent = new ParcelableEvent<ParcelableBaseEntity>(ParcelableEvent.class, response);
			} else {
				ParcelableBaseEntity entityEntity = getParcelableEntity(entityType, response.getEntity());
				parcelableDeleteEntityEvent = new ParcelableEvent<ParcelableBaseEntity>(ParcelableBaseEntity.class, entityEntity, response);
			}
		}
		return (parcelableDeleteEntityEvent != null ? parcelableDeleteEntityEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Converts the EntityDTO object, based on the entity type, to its respective parcelable model object.
	 * Returns null for unknown types, a non-positive type id, a null DTO or a failed conversion.
	 */
	private ParcelableBaseEntity getParcelableEntity(int entityType, EntityDTO entityDTO) {
		ParcelableBaseEntity entity = null;

		// A non-positive type id or a null DTO returns null without calling findByID. The null
		// check also keeps the toJson call in the catch block from failing.
		if (entityType > 0 && entityDTO != null) {
			try {
				// If findByID returns null, the switch below throws NullPointerException, which
				// the catch turns into a null result.
				EntityType entityTypeResp = EntityType.findByID(entityType);

				Log.e("MobiDebug", "EntityType " + entityTypeResp);
				
				// Only these four types are mapped. Any other type leaves entity null.
				switch (entityTypeResp) {
					case ESTIMATE:
						// A DTO whose class does not match entityType throws ClassCastException
						// here, and the catch handles it.
						EstimateDTO estimateDTO = (EstimateDTO) entityDTO;
						entity = new ParcelableEstimate(estimateDTO);
						break;

					case PROSPECT:
						ProspectDTO prospectDTO = (ProspectDTO) entityDTO;
						entity = new ParcelableProspect(prospectDTO);
						break;

					case PURCHASE_ORDER:
						PurchaseOrderDTO purchaseOrderDTO = (PurchaseOrderDTO) entityDTO;
						entity = new ParcelablePurchaseOrder(purchaseOrderDTO);
						break;

					case PURCHASE_REQUEST:
						PurchaseRequestDTO purchaseRequestDTO = (PurchaseRequestDTO) entityDTO;
						entity = new ParcelablePurchaseRequest(purchaseRequestDTO);
						break;

					default:
						break;
				}
			} catch (Throwable th) {
				// Every failure, including casts and constructors, is logged and swallowed, so
				// callers only see a null entity.
				Log.e("MobiDebug", "Error in entity reading " + entityType + " " + entityDTO.toJson(), th);
			}
		}
		return entity;
	}

	/**
	 * Searches entities of the given type with the criteria from the form.
	 */
	public ParcelableEvent searchEntity(int entityType, ParcelableEntitySearchForm entitySearchForm)
			throws RemoteException {

		ParcelableEvent<ParcelableBaseEntity> parcelableEntitiesEvent = null;
		EntityListBackendResponseEvent response = null;
		// The form is converted only inside this branch, so a null entitySearchForm throws only
		// when a controller is set.
		if (mobiController != null) {
			/*Convert parcelableEntitySearchForm to SearchEntityDTO */
			SearchEntityDTO searchEntityDTO = entitySearchForm.convertToDTO();
			response = mobiController.searchEntity(entityType, searchEntityDTO);

			if (response.getStatus() != 1) {
				parcelableEntitiesEvent = new ParcelableEvent<ParcelableBaseEntity>(ParcelableEvent.class, response);
			} else {

				List<ParcelableBaseEntity> entities = new ArrayList<ParcelableBaseEntity>();
				List<EntityDTO> entityList = response.getList();
				// A success with no list still yields an event with an empty list.
				if (response.getList() != null) {
					// Only estimates, purchase requests and prospects are converted. Any other
					// type, purchase orders included, gives an empty list on success.
					if (entityType == EntityType.ESTIMATE.getId()) {
						for (int i = 0; i < entityList.size(); i++) {
							EstimateDTO estimateDTO = (EstimateDTO) entityList.get(i);
							entities.add(new ParcelableEstimate(estimateDTO));
						}
					} else if (entityType == EntityType.PURCHASE_REQUEST.getId()) {
						for (int i = 0; i < entityList.size(); i++) {
							PurchaseRequestDTO purchaseRequestDTO = (PurchaseRequestDTO) entityList.get(i);
							entities.add(new ParcelablePurchaseRequest(purchaseRequestDTO));
						}
					} else if (entityType == EntityType.PROSPECT.getId()) {
						for (int i = 0; i < entityList.size(); i++) {
							ProspectDTO prospectDTO = (ProspectDTO) entityList.get(i);
							entities.add(new ParcelableProspect(prospectDTO));
						}
					}
				}
				parcelableEntitiesEvent = new ParcelableEvent<ParcelableBaseEntity>(ParcelableBaseEntity.class, entities, response);
			}
		}
		return (parcelableEntitiesEvent != null ? parcelableEntitiesEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Adds the product to a purchase order held as a purchase request. Both the argument and the
	 * payload use the purchase request types.
	 */
	public ParcelableEvent addPurchaseOrderItem(ParcelablePurchaseRequest currentPurchaseOrder, long productID)
			throws RemoteException {

		PurchaseRequestDTO purchaseRequestDTO = currentPurchaseOrder.convertToDTO();

		ParcelableEvent<ParcelablePurchaseRequest> parcelablePurchaseOrderEvent = null;

		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.addPurchaseOrderItem(purchaseRequestDTO, productID);

			if (response.getStatus() != 1) {
				parcelablePurchaseOrderEvent = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelableEvent.class, response);
			} else {
				
				// The response entity must be a PurchaseRequestDTO, or the cast throws to the
				// caller.
				ParcelablePurchaseRequest parcelablePurchaseRequest = new ParcelablePurchaseRequest((PurchaseRequestDTO) response.getEntity());
				parcelablePurchaseOrderEvent = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelablePurchaseRequest.class,
																								parcelablePurchaseRequest,
																								response);
				 
			}

		}

		return (parcelablePurchaseOrderEvent != null ? parcelablePurchaseOrderEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Removes the product from the purchase order held as a purchase request. The response entity
	 * is cast to PurchaseRequestDTO.
	 */
	public ParcelableEvent deletePurchaseOrderItem(ParcelablePurchaseRequest currentPurchaseOrder, long productID)
			throws RemoteException {

		PurchaseRequestDTO purchaseRequestDTO = currentPurchaseOrder.convertToDTO();

		ParcelableEvent<ParcelablePurchaseRequest> parcelablePurchaseOrderEvent = null;

		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.deletePurchaseOrderItem(purchaseRequestDTO, productID);

			if (response.getStatus() != 1) {
				parcelablePurchaseOrderEvent = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelableEvent.class, response);
			} else {
				ParcelablePurchaseRequest parcelablePurchaseRequest = new ParcelablePurchaseRequest((PurchaseRequestDTO) response.getEntity());
				parcelablePurchaseOrderEvent = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelablePurchaseRequest.class,
																								parcelablePurchaseRequest,
																								response);
				
			}
			
		}

		return (parcelablePurchaseOrderEvent != null ? parcelablePurchaseOrderEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Checks out the purchase request. The response entity is cast to PurchaseRequestDTO.
	 */
	public ParcelableEvent checkoutPurchaseRequest(ParcelablePurchaseRequest currentPurchaseRequest) throws RemoteException {

		PurchaseRequestDTO purchaseRequestDTO = currentPurchaseRequest.convertToDTO();

		ParcelableEvent<ParcelablePurchaseRequest> parcelableCheckoutPurchaseRequestEvent = null;

		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.checkoutPurchaseRequest(purchaseRequestDTO);

			if (response.getStatus() != 1) {
				parcelableCheckoutPurchaseRequestEvent = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelableEvent.class, response);
			} else {
				
				ParcelablePurchaseRequest parcelablePurchaseRequest = new ParcelablePurchaseRequest((PurchaseRequestDTO) response.getEntity());
				parcelableCheckoutPurchaseRequestEvent = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelablePurchaseRequest.class,
																										parcelablePurchaseRequest,
																										response);
			}

		}

		return (parcelableCheckoutPurchaseRequestEvent != null ? parcelableCheckoutPurchaseRequestEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Checks out the purchase order. Unlike the item methods, this one uses the purchase order
	 * types throughout.
	 */
	public ParcelableEvent checkoutPurchaseOrder(ParcelablePurchaseOrder currentPurchaseOrder) throws RemoteException {

		PurchaseOrderDTO purchaseRequestDTO = currentPurchaseOrder.convertToDTO();

		ParcelableEvent<ParcelablePurchaseOrder> parcelableCheckoutPurchaseOrderEvent = null;

		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.checkoutPurchaseOrder(purchaseRequestDTO);

			if (response.getStatus() != 1) {
				parcelableCheckoutPurchaseOrderEvent = new ParcelableEvent<ParcelablePurchaseOrder>(ParcelableEvent.class, response);
			} else {

				// The response entity must be a PurchaseOrderDTO, or the cast throws to the
				// caller.
				ParcelablePurchaseOrder parcelablePurchaseOrder = new ParcelablePurchaseOrder((PurchaseOrderDTO) response.getEntity());
				parcelableCheckoutPurchaseOrderEvent = new ParcelableEvent<ParcelablePurchaseOrder>(ParcelablePurchaseOrder.class,
																									parcelablePurchaseOrder,
																									response);
			}

		}

		return (parcelableCheckoutPurchaseOrderEvent != null ? parcelableCheckoutPurchaseOrderEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Edits the product line of the purchase order held as a purchase request. The response entity
	 * is cast to PurchaseRequestDTO.
	 */
	public ParcelableEvent editPurchaseOrderItem(ParcelablePurchaseRequest currentPurchaseOrder, long productID)
			throws RemoteException {
		PurchaseRequestDTO purchaseRequestDTO = currentPurchaseOrder.convertToDTO();

		ParcelableEvent<ParcelablePurchaseRequest> parcelablePurchaseOrderEvent = null;

		if (mobiController != null) {
			EntityBackendResponseEvent response = mobiController.editPurchaseOrderItem(purchaseRequestDTO, productID);

			if (response.getStatus() != 1) {
				parcelablePurchaseOrderEvent = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelableEvent.class, response);
			} else {
				
				ParcelablePurchaseRequest parcelablePurchaseRequest = new ParcelablePurchaseRequest((PurchaseRequestDTO) response.getEntity());
				parcelablePurchaseOrderEvent = new ParcelableEvent<ParcelablePurchaseRequest>(ParcelablePurchaseRequest.class,
																								parcelablePurchaseRequest,
																								response);
				
			}

		}

		return (parcelablePurchaseOrderEvent != null ? parcelablePurchaseOrderEvent : getNoMobicontrollerEvent());
	}

	/**
	 * Fetches the check list. A success with no list gives an empty list.
	 */
	public ParcelableEvent getCheckList() throws RemoteException {
		ParcelableEvent<ParcelableCheckListItem> parcelableCheckListEvent = null;

		if (mobiController != null) {
			ListBackendResponseEvent response = mobiController.getCheckList();

			if (response.getStatus() != 1) {
				parcelableCheckListEvent = new ParcelableEvent<ParcelableCheckListItem>(ParcelableEvent.class, response);
			} else {
				List<ParcelableCheckListItem> checkList = new ArrayList<ParcelableCheckListItem>();
				if (response.getList() != null) {
					for (int i = 0; i < response.getList().size(); i++) {
						// Every element must be a CheckListItemDTO, or the cast throws to the
						// caller.
						CheckListItemDTO checkListItemDTO = (CheckListItemDTO) response.getList().get(i);
						checkList.add(new ParcelableCheckListItem(checkListItemDTO));
					}
				}
				parcelableCheckListEvent = new ParcelableEvent<ParcelableCheckListItem>(ParcelableCheckListItem.class, checkList, response);

			}

		}

		return (parcelableCheckListEvent != null ? parcelableCheckListEvent : getNoMobicontrollerEvent());
	}
}
