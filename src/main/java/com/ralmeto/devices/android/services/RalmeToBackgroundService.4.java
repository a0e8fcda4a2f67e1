package com.ralmeto.devices.android.services;
import android.os.RemoteException;
import android.util.Log;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.MobiEventListener;
import com.ralmeto.device.common.dto.ActionItemDTO;
import com.ralmeto.device.common.dto.ActionItemResultDTO;
import com.ralmeto.device.common.dto.ActionItemSearchDTO;
import com.ralmeto.device.common.dto.CheckListItemDTO;
import com.ralmeto.device.common.dto.CheckListItemResultDTO;
import com.ralmeto.device.common.dto.EntityActionUpdateDTO;
import com.ralmeto.device.common.dto.ReminderSearchDTO;
import com.ralmeto.device.common.dto.WorkOrderDTO;
import com.ralmeto.device.common.dto.WorkOrderSearchDTO;
import com.ralmeto.device.common.event.backend.response.ActionItemBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ActionItemListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.EntityActionUpdateBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ObjectBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ReminderListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.UserOpenTokTokenBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.WorkOrderListBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableActionItemSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItem;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCheckListItemResult;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityActionUpdate;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableReminder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableReminderSearch;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableString;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableUserOpenTokSession;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrder;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableWorkOrderSearch;
import java.util.ArrayList;
import java.util.List;

/**
 * Bridges parcelable requests to MobiController. Each request method converts its parcelable
 * arguments to DTOs, calls the controller, and wraps the backend response in a ParcelableEvent. On
 * success the event is tagged with the payload's parcelable class. On failure it is tagged with
 * ParcelableString.class and carries only the response. Every method that returns an event returns
 * a non-null one: when mobiController is null, getNoMobicontrollerEvent() is returned instead.
 */
public class RalmeToBackgroundService extends BaseBackgroundService implements MobiEventListener {

    /**
     * Null means no controller is available. Every method checks it before use and falls back to
     * getNoMobicontrollerEvent().
     */
    private MobiController mobiController;

    public void logout() throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        // The lock on this service keeps the heartbeat, the device event and the logout together
        // only against other code that also synchronizes on this instance. The other methods in
        // this class take no lock.
        synchronized(this) {
            if (mobiController != null) {
                // The heartbeat and the device event are sent before mobiController.logout(), so
                // both go out while the controller is still logged in.
                mobiController.sendHeartBeat();
                // report the logout to the backend before logging out
                mobiController.sendDeviceEvent(27);

                // The result of mobiController.logout() is wrapped as an event tagged with
                // ParcelableEvent.class.
                parcelableEvent = new ParcelableEvent(ParcelableEvent.class, mobiController.logout());
            }
        }

        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
          // stopLocal() runs on both paths, so the service stops even when no controller was set.
          stopLocal();
    }

    /**
     * Returns the work orders matching the search, converted to ParcelableWorkOrder in the order
     * the backend returned them.
     */
    public ParcelableEvent<ParcelableWorkOrder> getWorkOrders(ParcelableWorkOrderSearch parcelableWorkOrderSearch) throws RemoteException {
        ParcelableEvent<ParcelableWorkOrder> ParcelableEvent = null;
        if (mobiController != null) {
            // The search argument is dereferenced only when a controller exists. A null argument
            // then throws NullPointerException; without a controller it is never touched.
            WorkOrderSearchDTO workOrderSearchDTO = parcelableWorkOrderSearch.convertToWorkOrderDTO();
            WorkOrderListBackendResponseEvent workOrderListBackendResponseEvent = mobiController.getWorkOrderList(workOrderSearchDTO);
            // status 1 means the backend call succeeded
            if (workOrderListBackendResponseEvent.getStatus() != 1) {
                // On failure nothing is converted. The event is tagged with ParcelableString.class
                // and carries only the backend response.
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderListBackendResponseEvent);
            } else {
                List<ParcelableWorkOrder> list = new ArrayList<ParcelableWorkOrder>();
                // A successful response with a null list still produces an event carrying an empty
                // list. A success never carries a null list.
                if (workOrderListBackendResponseEvent.getList() != null) {
                    for (int i = 0; i < workOrderListBackendResponseEvent.getList().size(); i++) {
                        list.add(new ParcelableWorkOrder(workOrderListBackendResponseEvent.getList().get(i)));
                    }
                }
                ParcelableEvent = new ParcelableEvent(ParcelableWorkOrder.class, list, workOrderListBackendResponseEvent);
            }
        }
        // The event is still null here only when mobiController was null, since both status
        // branches assign it.
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }

    /**
     * Fetch the OpenTok session of the user by id.
     * @param userId
     */

    public ParcelableEvent<ParcelableUserOpenTokSession> getUserOpenTokSession(long userId, long appointmentHistoryId)throws RemoteException  {
        ParcelableEvent<ParcelableUserOpenTokSession> ParcelableEvent = null;

        if (mobiController != null) {

            // Both ids are forwarded to the controller unchanged.
            UserOpenTokTokenBackendResponseEvent  userOpenTokResponseEvent  =  mobiController.getOpenTokSession(userId ,appointmentHistoryId);

            if (userOpenTokResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, userOpenTokResponseEvent);
            } else {

                // On success the session from the response is wrapped and returned together with
                // the response itself.
                ParcelableUserOpenTokSession parcelableUserOpenTokSession =
                        new ParcelableUserOpenTokSession(userOpenTokResponseEvent.getUserOpenTokSession());

                ParcelableEvent = new ParcelableEvent (ParcelableUserOpenTokSession.class, parcelableUserOpenTokSession ,userOpenTokResponseEvent );

            }
        }

        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }

        return ParcelableEvent;


    }

    /**
     * Returns the reminders matching the search, converted to ParcelableReminder in the order the
     * backend returned them.
     */
    public ParcelableEvent<ParcelableReminder> searchReminderList(ParcelableReminderSearch parcelableReminderSearch) throws RemoteException {
        ParcelableEvent<ParcelableReminder> ParcelableEvent = null;
        if (mobiController != null) {
            // The search argument is dereferenced only when a controller exists. A null argument
            // then throws NullPointerException.
            ReminderSearchDTO reminderSearchDTO = parcelableReminderSearch.convertToDto();
            ReminderListBackendResponseEvent reminderListBackendResponseEvent = mobiController.searchReminderList(reminderSearchDTO);
            if (reminderListBackendResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, reminderListBackendResponseEvent);
            } else {
                List<ParcelableReminder> list = new ArrayList<ParcelableReminder>();
                if (reminderListBackendResponseEvent.getList() != null) {
                    for (int i = 0; i < reminderListBackendResponseEvent.getList().size(); i++) {
                        list.add(new ParcelableReminder(reminderListBackendResponseEvent.getList().get(i)));
                    }
                }
                ParcelableEvent = new ParcelableEvent(ParcelableReminder.class, list, reminderListBackendResponseEvent);
            }
        }
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }

    /**
     * Returns action items converted to ParcelableActionItem in the order the backend returned
     * them.
     */
    public ParcelableEvent<ParcelableActionItem> searchActionItemList(ParcelableActionItemSearch parcelableActionItemSearch) throws RemoteException {
        ParcelableEvent<ParcelableActionItem>  ParcelableEvent = null;
        if ( mobiController != null) {
            ActionItemSearchDTO  actionItemSearchDTO = new ActionItemSearchDTO() ;
            ActionItemListBackendResponseEvent actionItemListBackendResponseEvent = mobiController.searchActionItemList(actionItemSearchDTO);
            if (actionItemListBackendResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, actionItemListBackendResponseEvent);
            } else {
                List<ParcelableActionItem> list = new ArrayList<ParcelableActionItem>();
                if (actionItemListBackendResponseEvent.getList() != null) {

                    for (int i = 0; i < actionItemListBackendResponseEvent.getList().size(); i++) {
                        list.add(new ParcelableActionItem(actionItemListBackendResponseEvent.getList().get(i)));
                    }
                }
                ParcelableEvent = new ParcelableEvent(ParcelableActionItem.class, list, actionItemListBackendResponseEvent);
            }
        }
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }

    /**
     * Sends an action item and its optional result to the backend, and returns the action item
     * from the response.
     */
    public ParcelableEvent<ParcelableActionItem> updateActionItem(ParcelableActionItem parcelableActionItem , ParcelableActionItemResult parcelableActionItemResult) throws RemoteException {
        ParcelableEvent<ParcelableActionItem> ParcelableEvent = null;
        if ( mobiController != null) {

            ActionItemDTO actionItemDTO =   parcelableActionItem.convertToDTO() ;

            ActionItemResultDTO  actionItemResultDTO =   null ;
            // The result is optional. When it is absent, null is passed to the controller as the
            // result DTO.
            if(parcelableActionItemResult != null){
                actionItemResultDTO = parcelableActionItemResult.convertToDTO();
                Log.e("MobiDebug", " appointment Id in RalmeToBackgroundService " +actionItemResultDTO.getAppointmentId());}

            ActionItemBackendResponseEvent  actionItemBackendResponseEvent =  mobiController.updateActionItem(actionItemDTO , actionItemResultDTO ) ;
            if (actionItemBackendResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, actionItemBackendResponseEvent);
            } else {
                ParcelableActionItem parcelableActionItemn = null;
                // A successful response without an action item still yields a success event, with
                // a null payload.
                if (actionItemBackendResponseEvent.getActionItem() != null) {
                    parcelableActionItemn = new ParcelableActionItem( actionItemBackendResponseEvent.getActionItem()) ;
                }
                ParcelableEvent = new ParcelableEvent(ParcelableActionItem.class, parcelableActionItemn, actionItemBackendResponseEvent);
            }
        }
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }

    /**
     * Sends a checklist item and its optional result to the backend, and returns the checklist
     * item from the response.
     */
    public ParcelableEvent<ParcelableCheckListItem> updateCheckListItem(ParcelableCheckListItem parcelableCheckListItem,
                                        ParcelableCheckListItemResult parcelableCheckListItemResult) throws RemoteException {
        ParcelableEvent<ParcelableCheckListItem> ParcelableEvent = null;
        if ( mobiController != null) {

            CheckListItemDTO checkListItemDTO =   parcelableCheckListItem.convertToDTO() ;

            CheckListItemResultDTO  checkListItemResultDTO =   null ;
            // The result is optional. When it is absent, null is passed to the controller as the
            // result DTO.
            if(parcelableCheckListItemResult != null){
                checkListItemResultDTO = parcelableCheckListItemResult.convertToDTO();}

            ObjectBackendResponseEvent  checkListItemBackendResponseEvent =  mobiController.updateCheckListItem(checkListItemDTO , checkListItemResultDTO ) ;
            if (checkListItemBackendResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, checkListItemBackendResponseEvent);
            } else {
                ParcelableCheckListItem ParcelableCheckListItemn = null;
                // A successful response without an object still yields a success event, with a
                // null payload.
                if (checkListItemBackendResponseEvent.getObject() != null) {
                    // ObjectBackendResponseEvent carries an untyped object. On success it must be
                    // a CheckListItemDTO, or this cast throws ClassCastException.
                    ParcelableCheckListItemn = new ParcelableCheckListItem( (CheckListItemDTO) checkListItemBackendResponseEvent.getObject()) ;
                }
                ParcelableEvent = new ParcelableEvent(ParcelableCheckListItem.class, ParcelableCheckListItemn, checkListItemBackendResponseEvent);
            }
        }
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }


    /**
     * Sends an entity action update to the backend, and returns the update from the response.
     */
    public ParcelableEvent<ParcelableEntityActionUpdate> updateEntityAction(ParcelableEntityActionUpdate parcelableEntityActionUpdate ) throws RemoteException {
        ParcelableEvent<ParcelableEntityActionUpdate> ParcelableEvent = null;
        if ( mobiController != null) {

            // The argument is dereferenced only when a controller exists. A null argument then
            // throws NullPointerException.
            EntityActionUpdateDTO entityActionUpdateDTO =   parcelableEntityActionUpdate.convertToDTO() ;

            EntityActionUpdateBackendResponseEvent entityActionUpdateBackendResponseEvent =  mobiController.updateEntityAction(entityActionUpdateDTO , 0L) ;
            if (entityActionUpdateBackendResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, entityActionUpdateBackendResponseEvent);
            } else {
                ParcelableEntityActionUpdate parcelableEntityActionUpdateA = null ;
                // A successful response without an update DTO still yields a success event, with a
                // null payload.
                if (entityActionUpdateBackendResponseEvent.getEntityActionUpdateDTO()!= null) {
                    parcelableEntityActionUpdateA = new ParcelableEntityActionUpdate( entityActionUpdateBackendResponseEvent.getEntityActionUpdateDTO()) ;
                }
                ParcelableEvent = new ParcelableEvent(ParcelableEntityActionUpdate.class, parcelableEntityActionUpdateA, entityActionUpdateBackendResponseEvent);
            }
        }
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }

    /**
     * Returns the available work orders, converted to ParcelableWorkOrder in backend order.
     */
    public ParcelableEvent<ParcelableWorkOrder> getAvailableWorkOrderList() throws RemoteException {
        ParcelableEvent<ParcelableWorkOrder> ParcelableEvent = null;
        if (mobiController != null) {
            // This method takes no search argument and passes null to the controller.
            WorkOrderListBackendResponseEvent workOrderListBackendResponseEvent = mobiController.getAvailableWorkOrderList(null);
            if (workOrderListBackendResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderListBackendResponseEvent);
            } else {
                List<ParcelableWorkOrder> list = new ArrayList<ParcelableWorkOrder>();
                if (workOrderListBackendResponseEvent.getList() != null) {
                    for (int i = 0; i < workOrderListBackendResponseEvent.getList().size(); i++) {
                        list.add(new ParcelableWorkOrder(workOrderListBackendResponseEvent.getList().get(i)));
                    }
                }
                ParcelableEvent = new ParcelableEvent(ParcelableWorkOrder.class, list, workOrderListBackendResponseEvent);
            }
        }
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }


    /**
     * Returns the accepted work orders, converted to ParcelableWorkOrder in backend order.
     */
    public ParcelableEvent<ParcelableWorkOrder> getAcceptWorkOrderList() throws RemoteException {
        ParcelableEvent<ParcelableWorkOrder> ParcelableEvent = null;
        if (mobiController != null) {
            // This method takes no search argument and passes null to the controller.
            WorkOrderListBackendResponseEvent workOrderListBackendResponseEvent = mobiController.getAcceptWorkOrderList(null);
            if (workOrderListBackendResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderListBackendResponseEvent);
            } else {
                List<ParcelableWorkOrder> list = new ArrayList<ParcelableWorkOrder>();
                if (workOrderListBackendResponseEvent.getList() != null) {
                    for (int i = 0; i < workOrderListBackendResponseEvent.getList().size(); i++) {
                        list.add(new ParcelableWorkOrder(workOrderListBackendResponseEvent.getList().get(i)));
                    }
                }
                ParcelableEvent = new ParcelableEvent(ParcelableWorkOrder.class, list, workOrderListBackendResponseEvent);
            }
        }
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }


    /**
     * Returns the assigned work orders, converted to ParcelableWorkOrder in backend order.
     */
    public ParcelableEvent<ParcelableWorkOrder> getAssignWorkOrderList() throws RemoteException {
        ParcelableEvent<ParcelableWorkOrder> ParcelableEvent = null;
        if (mobiController != null) {
            // This method takes no search argument and passes null to the controller.
            WorkOrderListBackendResponseEvent workOrderListBackendResponseEvent = mobiController.getAssignWorkOrderList(null);
            if (workOrderListBackendResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderListBackendResponseEvent);
            } else {
                List<ParcelableWorkOrder> list = new ArrayList<ParcelableWorkOrder>();
                if (workOrderListBackendResponseEvent.getList() != null) {
                    for (int i = 0; i < workOrderListBackendResponseEvent.getList().size(); i++) {
                        list.add(new ParcelableWorkOrder(workOrderListBackendResponseEvent.getList().get(i)));
                    }
                }
                ParcelableEvent = new ParcelableEvent(ParcelableWorkOrder.class, list, workOrderListBackendResponseEvent);
            }
        }
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }


    /**
     * Returns the work orders from the custom search, converted to ParcelableWorkOrder in backend
     * order.
     */
    public ParcelableEvent<ParcelableWorkOrder> getCustomWorkOrders(ParcelableWorkOrderSearch parcelableWorkOrderSearch) throws RemoteException {
        ParcelableEvent<ParcelableWorkOrder> ParcelableEvent = null;
        if (mobiController != null) {
            WorkOrderSearchDTO workOrderSearchDTO = parcelableWorkOrderSearch.convertToWorkOrderDTO();
            WorkOrderListBackendResponseEvent workOrderListBackendResponseEvent = mobiController.getCustomWorkOrderList(workOrderSearchDTO);
            if (workOrderListBackendResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderListBackendResponseEvent);
            } else {
                List<ParcelableWorkOrder> list = new ArrayList<ParcelableWorkOrder>();
                if (workOrderListBackendResponseEvent.getList() != null) {
                    for (int i = 0; i < workOrderListBackendResponseEvent.getList().size(); i++) {
                        list.add(new ParcelableWorkOrder(workOrderListBackendResponseEvent.getList().get(i)));
                    }
                }
                ParcelableEvent = new ParcelableEvent(ParcelableWorkOrder.class, list, workOrderListBackendResponseEvent);
            }
        }
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }
    /**
     * Returns the nearby work orders for the search, converted to ParcelableWorkOrder in backend
     * order.
     */
    public ParcelableEvent<ParcelableWorkOrder> getNearbyWorkOrders(ParcelableWorkOrderSearch parcelableWorkOrderSearch) throws RemoteException {
        ParcelableEvent<ParcelableWorkOrder> ParcelableEvent = null;
        if (mobiController != null) {
            WorkOrderSearchDTO workOrderSearchDTO = parcelableWorkOrderSearch.convertToWorkOrderDTO();
            WorkOrderListBackendResponseEvent workOrderListBackendResponseEvent = mobiController.getNearbyWorkOrderList(workOrderSearchDTO);
            if (workOrderListBackendResponseEvent.getStatus() != 1) {
                ParcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderListBackendResponseEvent);
            } else {
                List<ParcelableWorkOrder> list = new ArrayList<ParcelableWorkOrder>();
                if (workOrderListBackendResponseEvent.getList() != null) {
                    for (int i = 0; i < workOrderListBackendResponseEvent.getList().size(); i++) {
                        list.add(new ParcelableWorkOrder(workOrderListBackendResponseEvent.getList().get(i)));
                    }
                }
                ParcelableEvent = new ParcelableEvent(ParcelableWorkOrder.class, list, workOrderListBackendResponseEvent);
            }
        }
        if (ParcelableEvent == null) {
            ParcelableEvent = getNoMobicontrollerEvent();
        }
        return ParcelableEvent;
    }

    /**
     * Fetches one work order by id. The return type is the raw ParcelableEvent, so callers get no
     * compile-time payload type.
     */
    public  ParcelableEvent getWorkOrder (long  id) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {

            WorkOrderBackendResponseEvent workOrderBackendResponseEvent  = mobiController.getWorkOrder(id);
            if (workOrderBackendResponseEvent.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderBackendResponseEvent);
            } else {
                parcelableEvent = new ParcelableEvent (ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()) ,workOrderBackendResponseEvent );
            }

        }

        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return  parcelableEvent;

    }

    /**
     * Fetches one available work order by id. The return type is the raw ParcelableEvent, as in
     * getWorkOrder.
     */
    public  ParcelableEvent getAvailableWorkOrder (long  id) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {

            WorkOrderBackendResponseEvent workOrderBackendResponseEvent  = mobiController.getAvailableWorkOrder(id);
            if (workOrderBackendResponseEvent.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderBackendResponseEvent);
            } else {
                // These null checks guard only the log line. The event below is built whatever
                // getWorkOrder() returns.
                if(workOrderBackendResponseEvent.getWorkOrder() != null && workOrderBackendResponseEvent.getWorkOrder().getDefaultFilledFormList() != null) {
                    Log.e("MobiDebug", "Available work Order " +workOrderBackendResponseEvent.getWorkOrder().getDefaultFilledFormList().size());}
                    parcelableEvent = new ParcelableEvent (ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()) ,workOrderBackendResponseEvent );
            }

        }

        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return  parcelableEvent;

    }


    /**
     * Fetches one accepted work order by id. The return type is the raw ParcelableEvent, as in
     * getWorkOrder.
     */
    public  ParcelableEvent getAcceptWorkOrder (long  id) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {

            WorkOrderBackendResponseEvent workOrderBackendResponseEvent  = mobiController.getAcceptWorkOrder(id);
            if (workOrderBackendResponseEvent.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderBackendResponseEvent);
            } else {
                // These null checks guard only the log line. The event below is built whatever
                // getWorkOrder() returns.
                if(workOrderBackendResponseEvent.getWorkOrder() != null && workOrderBackendResponseEvent.getWorkOrder().getDefaultFilledFormList() != null) {
                    Log.e("MobiDebug", "Available work Order " +workOrderBackendResponseEvent.getWorkOrder().getDefaultFilledFormList().size());}
                parcelableEvent = new ParcelableEvent (ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()) ,workOrderBackendResponseEvent );
            }

        }

        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return  parcelableEvent;

    }

    /**
     * Sends the work order to the backend and returns the updated one. The shape of the result
     * depends on the response type; see the branch below.
     */
    public ParcelableEvent updateWorkOrder(ParcelableWorkOrder parcelableWorkOrder) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            // The work order is dereferenced only when a controller exists. A null argument then
            // throws NullPointerException.
            WorkOrderDTO workOrderDTO = parcelableWorkOrder.convertToDTO();
            BackendResponseEvent backendResponseEvent = mobiController.updateWorkOrder(workOrderDTO);
            // The controller may answer with a response that is not a
            // WorkOrderBackendResponseEvent. Only the WorkOrderBackendResponseEvent branch reads
            // the status and builds a work order payload.
            if (backendResponseEvent instanceof WorkOrderBackendResponseEvent) {
                WorkOrderBackendResponseEvent workOrderBackendResponseEvent = (WorkOrderBackendResponseEvent) backendResponseEvent;
                if (workOrderBackendResponseEvent.getStatus() != 1) {
                    parcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderBackendResponseEvent);
                } else {
                    parcelableEvent = new ParcelableEvent (ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()), workOrderBackendResponseEvent);
                }
            } else {
                // Any other response type is passed back as is, tagged with ParcelableEvent.class,
                // with no status check. Callers must inspect the carried response to tell success
                // from failure.
                parcelableEvent = new ParcelableEvent(ParcelableEvent.class, backendResponseEvent);
            }

        }

        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;

    }

    /**
     * Sends the work order's assignment to the backend. The result is shaped the same way as in
     * updateWorkOrder.
     */
    public ParcelableEvent updateWorkOrderAssignement(ParcelableWorkOrder parcelableWorkOrder) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            WorkOrderDTO workOrderDTO = parcelableWorkOrder.convertToDTO();
            BackendResponseEvent backendResponseEvent = mobiController.updateWorkOrderAssignment(workOrderDTO);
            if (backendResponseEvent instanceof WorkOrderBackendResponseEvent) {
                WorkOrderBackendResponseEvent workOrderBackendResponseEvent = (WorkOrderBackendResponseEvent) backendResponseEvent;
                if (workOrderBackendResponseEvent.getStatus() != 1) {
                    parcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderBackendResponseEvent);
                } else {
                    parcelableEvent = new ParcelableEvent (ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()), workOrderBackendResponseEvent);
                }
            } else {
                parcelableEvent = new ParcelableEvent(ParcelableEvent.class, backendResponseEvent);
            }

        }

        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;

    }


    /**
     * Sends the work order's status to the backend. The result is shaped the same way as in
     * updateWorkOrder.
     */
    public ParcelableEvent updateWorkOrderStatus(ParcelableWorkOrder parcelableWorkOrder) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            WorkOrderDTO workOrderDTO = parcelableWorkOrder.convertToDTO();
            BackendResponseEvent backendResponseEvent = mobiController.updateWorkOrderStatus(workOrderDTO);
            if (backendResponseEvent instanceof WorkOrderBackendResponseEvent) {
                WorkOrderBackendResponseEvent workOrderBackendResponseEvent = (WorkOrderBackendResponseEvent) backendResponseEvent;
                if (workOrderBackendResponseEvent.getStatus() != 1) {
                    parcelableEvent = new ParcelableEvent(ParcelableString.class, workOrderBackendResponseEvent);
                } else {
                    parcelableEvent = new ParcelableEvent (ParcelableWorkOrder.class, new ParcelableWorkOrder(workOrderBackendResponseEvent.getWorkOrder()), workOrderBackendResponseEvent);
                }
            } else {
                parcelableEvent = new ParcelableEvent(ParcelableEvent.class, backendResponseEvent);
            }
        }

        if (parcelableEvent == null) {
            parcelableEvent = getNoMobicontrollerEvent();
        }
        return parcelableEvent;

    }



}
