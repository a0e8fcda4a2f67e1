package com.ralmeto.devices.android.services;
import android.os.RemoteException;

import com.ralmeto.device.common.MobiController;
import com.ralmeto.device.common.MobiEventListener;
import com.ralmeto.device.common.dto.CustomerCreditCardDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.dto.SignatureDTO;
import com.ralmeto.device.common.dto.billing.CreditCardDTO;
import com.ralmeto.device.common.dto.billing.RetainerPaymentDTO;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CrewBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DocumentListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SignatureBackendResponseEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCreditCard;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCrew;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomer;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableCustomerCreditCard;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableDocument;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEntityAction;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableEvent;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableInstalledProduct;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableProject;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableRetainerPayment;
import com.ralmeto.devices.android.services.model.bo.parcelableobj.ParcelableSignature;
import java.util.ArrayList;
import java.util.List;

/**
 * Bridges parcelable arguments to the MobiController and wraps each backend reply in a
 * ParcelableEvent. Every method follows one shape: convert the argument, call the controller, and
 * return getNoMobicontrollerEvent() when the controller is null. Status 1 is the success value.
 * Only on success is a converted payload attached.
 */
public class RalmeToBackgroundService extends BaseBackgroundService implements MobiEventListener {
    /**
     * May be null. Every method checks it before use, so a caller always gets an event back, never
     * null, even when no controller is present.
     */
    private MobiController mobiController;

    public ParcelableEvent addCustomerCreditCard(ParcelableCustomerCreditCard parcelableCustomerCreditCard) throws RemoteException {
        ParcelableEvent parcelableEvent = null;

        // This conversion runs before the controller check. A null card therefore throws
        // NullPointerException even when the controller is null.
        CustomerCreditCardDTO customerCreditCardDTO = parcelableCustomerCreditCard.convertToDTO();
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addCustomerCreditCard(customerCreditCardDTO);
            // Both branches wrap the bare event, so the caller gets the status and no payload
            // whatever the outcome.
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent getCustomerCreditCardList(ParcelableCustomer customer) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        CustomerDTO customerDTO = customer.convertToCustomerDTO();
        if (mobiController != null) {
            ListBackendResponseEvent event = mobiController.getCustomerCreditCardList(customerDTO);
            // Any status other than 1 returns the backend event without a list, so callers must
            // check the status before reading a payload.
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                // Parcelable copies are built here so the list can cross the process boundary as
                // ParcelableCustomerCreditCard items.
                List<ParcelableCustomerCreditCard> list = new ArrayList<ParcelableCustomerCreditCard>();
                // A null backend list becomes an empty payload list, so on success the caller
                // never sees a null list.
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        // Every element is assumed to be a CustomerCreditCardDTO. Any other
                        // element type throws ClassCastException here.
                        CustomerCreditCardDTO service = (CustomerCreditCardDTO) event.getList().get(i);
                        ParcelableCustomerCreditCard parcelableService = new ParcelableCustomerCreditCard(service);
                        list.add(parcelableService);
                    }
                }
                parcelableEvent = new ParcelableEvent<>(ParcelableCustomerCreditCard.class, list, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent getCrew(long crewId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            CrewBackendResponseEvent event = mobiController.getCrew(crewId);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                // On success the crew from the event is wrapped as is. The payload type passed to
                // ParcelableEvent must match the object given, or the caller will read it as the
                // wrong class.
                ParcelableCrew parcelableCrew = new ParcelableCrew(event.getCrew());
                parcelableEvent = new ParcelableEvent<>(ParcelableCrew.class, parcelableCrew, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent getProject(long projectId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            ProjectBackendResponseEvent event = mobiController.getProject(projectId);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                ParcelableProject parcelableProject = new ParcelableProject(event.getProject());
                parcelableEvent = new ParcelableEvent<>(ParcelableProject.class, parcelableProject, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * Returns the same project payload type as getProject, but looked up by work order id rather
     * than project id.
     */
    public ParcelableEvent getWorkOrderProject(long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            ProjectBackendResponseEvent event = mobiController.getWorkOrderProject(workOrderId);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                ParcelableProject parcelableProject = new ParcelableProject(event.getProject());
                parcelableEvent = new ParcelableEvent<>(ParcelableProject.class, parcelableProject, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent addProjectAction(long projectId, ParcelableEntityAction parcelableProjectAction) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            // Unlike addCustomerCreditCard, the conversion happens inside the controller check. A
            // null action therefore fails only when a controller is present.
            EntityActionDTO dto = parcelableProjectAction.convertToDTO();
            ProjectBackendResponseEvent event = mobiController.addProjectAction(projectId, dto);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                ParcelableProject parcelableProject = new ParcelableProject(event.getProject());
                parcelableEvent = new ParcelableEvent<>(ParcelableProject.class, parcelableProject, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent assignAssetToUser(ParcelableInstalledProduct parcelableInstalledProduct) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        if (mobiController != null) {
            InstalledProductDTO dto = parcelableInstalledProduct.convertToDTO();
            // On success the payload is the installed product returned by the backend, not the one
            // passed in.
            InstalledProductBackendResponseEvent event = mobiController.assignAssetToUser(dto);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                ParcelableInstalledProduct parcelableProject = new ParcelableInstalledProduct(event.getInstalledProduct());
                parcelableEvent = new ParcelableEvent<>(ParcelableInstalledProduct.class, parcelableProject, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * Only the document id is sent to the backend, and every other field of the argument is
     * ignored. On success the payload is the document list the backend returns for the task.
     */
    public ParcelableEvent deleteCustomerDocument(ParcelableDocument parcelableDocument, long taskId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        DocumentDTO documentDTO = new DocumentDTO();
        // A null document is rejected with RemoteException before the controller is checked. The
        // caller gets an exception rather than the no-controller event.
        if (parcelableDocument == null) throw new RemoteException();
        documentDTO.setDocumentId(parcelableDocument.getDocumentId());

        if (mobiController != null) {
            DocumentListBackendResponseEvent event = mobiController.deleteCustomerDocument(documentDTO, taskId);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        // Every element is assumed to be a DocumentDTO. Any other element type
                        // throws ClassCastException.
                        DocumentDTO documentDto = (DocumentDTO) event.getList().get(i);
                        ParcelableDocument parcelableDoc = new ParcelableDocument(documentDto);
                        list.add(parcelableDoc);
                    }
                }
                parcelableEvent = new ParcelableEvent<>(ParcelableDocument.class, list, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * Same as deleteCustomerDocument, but the delete is sent through deleteTaskDocument and scoped
     * by task id.
     */
    public ParcelableEvent deleteTaskDocument(ParcelableDocument parcelableDocument, long taskId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        DocumentDTO documentDTO = new DocumentDTO();
        if (parcelableDocument == null) throw new RemoteException();
        documentDTO.setDocumentId(parcelableDocument.getDocumentId());

        if (mobiController != null) {
            DocumentListBackendResponseEvent event = mobiController.deleteTaskDocument(documentDTO, taskId);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        DocumentDTO documentDto = (DocumentDTO) event.getList().get(i);
                        ParcelableDocument parcelableDoc = new ParcelableDocument(documentDto);
                        list.add(parcelableDoc);
                    }
                }
                parcelableEvent = new ParcelableEvent<>(ParcelableDocument.class, list, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * Same shape as the other document deletes, scoped by work order id. Only the document id is
     * sent.
     */
    public ParcelableEvent deleteWorkOrderDocument(ParcelableDocument parcelableDocument, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        DocumentDTO documentDTO = new DocumentDTO();
        if (parcelableDocument == null) throw new RemoteException();
        documentDTO.setDocumentId(parcelableDocument.getDocumentId());

        if (mobiController != null) {
            DocumentListBackendResponseEvent event = mobiController.deleteWorkOrderDocument(documentDTO, workOrderId);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        DocumentDTO documentDto = (DocumentDTO) event.getList().get(i);
                        ParcelableDocument parcelableDoc = new ParcelableDocument(documentDto);
                        list.add(parcelableDoc);
                    }
                }
                parcelableEvent = new ParcelableEvent<>(ParcelableDocument.class, list, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * Same shape as the other document deletes, scoped by sales order id. Only the document id is
     * sent.
     */
    public ParcelableEvent deleteSalesOrderDocument(ParcelableDocument parcelableDocument, long salesOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        DocumentDTO documentDTO = new DocumentDTO();
        if (parcelableDocument == null) throw new RemoteException();
        documentDTO.setDocumentId(parcelableDocument.getDocumentId());

        if (mobiController != null) {
            DocumentListBackendResponseEvent event = mobiController.deleteSalesOrderDocument(documentDTO, salesOrderId);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        DocumentDTO documentDto = (DocumentDTO) event.getList().get(i);
                        ParcelableDocument parcelableDoc = new ParcelableDocument(documentDto);
                        list.add(parcelableDoc);
                    }
                }
                parcelableEvent = new ParcelableEvent<>(ParcelableDocument.class, list, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * Both entityId and entityTypeId are passed through, and the backend uses the pair to find the
     * owner of the document. Only the document id is taken from the argument.
     */
    public ParcelableEvent deleteEntityDocument(ParcelableDocument parcelableDocument, long entityId, int entityTypeId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        DocumentDTO documentDTO = new DocumentDTO();
        if (parcelableDocument == null) throw new RemoteException();
        documentDTO.setDocumentId(parcelableDocument.getDocumentId());

        if (mobiController != null) {
            DocumentListBackendResponseEvent event = mobiController.deleteEntityDocument(documentDTO, entityId, entityTypeId);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                List<ParcelableDocument> list = new ArrayList<ParcelableDocument>();
                if (event.getList() != null) {
                    for (int i = 0; i < event.getList().size(); i++) {
                        DocumentDTO documentDto = (DocumentDTO) event.getList().get(i);
                        ParcelableDocument parcelableDoc = new ParcelableDocument(documentDto);
                        list.add(parcelableDoc);
                    }
                }
                parcelableEvent = new ParcelableEvent<>(ParcelableDocument.class, list, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * The backend call is addWorkOrderFormSignature, so the signature is attached under the given
     * work order. On success the payload is the signature the backend returns.
     */
    public ParcelableEvent addFormSignature(long workOrderId, ParcelableSignature parcelableSignature) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        // Fields are copied one by one instead of through a converter. Any field added to
        // ParcelableSignature must also be copied here, or it will not reach the backend.
        SignatureDTO signatureDTO = new SignatureDTO();
        // A null signature throws RemoteException before any field is read, whether or not a
        // controller is present.
        if (parcelableSignature == null) throw new RemoteException();
        signatureDTO.setContent(parcelableSignature.getContent());
        signatureDTO.setFormId(parcelableSignature.getFormId());
        signatureDTO.setPropertyName(parcelableSignature.getPropertyName());
        signatureDTO.setFormFieldId(parcelableSignature.getFormFieldId());
        signatureDTO.setUniqueId(parcelableSignature.getUniqueId());
        signatureDTO.setPath(parcelableSignature.getPath());
        signatureDTO.setUrl(parcelableSignature.getUrl());
        signatureDTO.setFilename(parcelableSignature.getFilename());
        signatureDTO.setServiceConnection(parcelableSignature.isServiceConnection());
        signatureDTO.setInvoiceId(parcelableSignature.getInvoiceId());
        signatureDTO.setEntityTypeId(parcelableSignature.getEntityTypeId());
        signatureDTO.setEntityId(parcelableSignature.getEntityId());

        if (mobiController != null) {
            SignatureBackendResponseEvent event = mobiController.addWorkOrderFormSignature(workOrderId, signatureDTO);
            if (event.getStatus() != 1) {
                parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
            } else {
                ParcelableSignature parcSignatureDTO = new ParcelableSignature(event.getSignature());
                parcelableEvent = new ParcelableEvent<>(ParcelableSignature.class, parcSignatureDTO, event);
            }
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * There is no null check on the card, so a null argument throws NullPointerException at the
     * first getter.
     */
    public ParcelableEvent addCreditCardPayment(ParcelableCreditCard parcelableCreditCard, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        // Fields are copied one by one. A card field not listed below is not sent with the
        // payment.
        CreditCardDTO creditCardDTO = new CreditCardDTO();
        creditCardDTO.setAmount(parcelableCreditCard.getAmount());
        creditCardDTO.setCardType(parcelableCreditCard.getCardType());
        creditCardDTO.setCID(parcelableCreditCard.getCID());
        creditCardDTO.setCreditCardNumber(parcelableCreditCard.getCreditCardNumber());
        creditCardDTO.setCustomerId(parcelableCreditCard.getCustomerId());
        creditCardDTO.setDate(parcelableCreditCard.getDate());
        creditCardDTO.setExpDate(parcelableCreditCard.getExpDate());
        creditCardDTO.setInvoiceId(parcelableCreditCard.getInvoiceId());
        creditCardDTO.setPaymentTypeId(parcelableCreditCard.getPaymentTypeId());
        creditCardDTO.setFirstName(parcelableCreditCard.getFirstName());
        creditCardDTO.setLastName(parcelableCreditCard.getLastName());
        creditCardDTO.setAddress1(parcelableCreditCard.getAddress1());
        creditCardDTO.setAddress2(parcelableCreditCard.getAddress2());
        creditCardDTO.setCity(parcelableCreditCard.getCity());
        creditCardDTO.setCountryId(parcelableCreditCard.getCountryId());
        creditCardDTO.setState(parcelableCreditCard.getState());
        creditCardDTO.setCustomerId(parcelableCreditCard.getCustomerId());
        creditCardDTO.setZipCode(parcelableCreditCard.getZipCode());

        // The payment methods always return the bare event with no payload, whatever its status.
        // Callers must check the status themselves.
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addCreditCardPayment(workOrderId, creditCardDTO);
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * Retainer, cash, EFT, wire transfer, no-process card, voucher, check and Simplify card
     * payments all share this shape. Each differs only in the controller method called.
     */
    public ParcelableEvent addRetainerPayment(ParcelableRetainerPayment parcelablePayment, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        // The conversion runs before the controller check. A null payment throws
        // NullPointerException even without a controller.
        RetainerPaymentDTO retainerPaymentDTO = parcelablePayment.convertToDTO();
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addRetainerPayment(workOrderId, retainerPaymentDTO);
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent addCashPayment(ParcelableRetainerPayment parcelablePayment, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        RetainerPaymentDTO retainerPaymentDTO = parcelablePayment.convertToDTO();
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addCashPayment(workOrderId, retainerPaymentDTO);
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent addEftPayment(ParcelableRetainerPayment parcelablePayment, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        RetainerPaymentDTO retainerPaymentDTO = parcelablePayment.convertToDTO();
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addEftPayment(workOrderId, retainerPaymentDTO);
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent addWireTransferPayment(ParcelableRetainerPayment parcelablePayment, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        RetainerPaymentDTO retainerPaymentDTO = parcelablePayment.convertToDTO();
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addWireTransferPayment(workOrderId, retainerPaymentDTO);
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    /**
     * Unlike the other payment methods, this one does not use convertToDTO. It copies only amount,
     * customer id, date, invoice id and payment type id, so any other field of the payment is not
     * sent.
     */
    public ParcelableEvent addCustomerCreditPayment(ParcelableRetainerPayment parcelablePayment, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        // Fields of RetainerPaymentDTO left unset here keep whatever values the DTO constructor
        // gives them.
        RetainerPaymentDTO retainerPaymentDTO = new RetainerPaymentDTO();
        retainerPaymentDTO.setAmount(parcelablePayment.getAmount());
        retainerPaymentDTO.setCustomerId(parcelablePayment.getCustomerId());
        retainerPaymentDTO.setDate(parcelablePayment.getDate());
        retainerPaymentDTO.setInvoiceId(parcelablePayment.getInvoiceId());
        retainerPaymentDTO.setPaymentTypeId(parcelablePayment.getPaymentTypeId());
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addCustomerCreditPayment(workOrderId, retainerPaymentDTO);
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent addCreditCardNoProcessPayment(ParcelableRetainerPayment parcelablePayment, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        RetainerPaymentDTO retainerPaymentDTO = parcelablePayment.convertToDTO();
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addCreditCardNoProcessPayment(workOrderId, retainerPaymentDTO);
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent addVoucherPayment(ParcelableRetainerPayment parcelablePayment, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        RetainerPaymentDTO retainerPaymentDTO = parcelablePayment.convertToDTO();
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addVoucherPayment(workOrderId, retainerPaymentDTO);
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent addCheckPayment(ParcelableRetainerPayment parcelablePayment, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        RetainerPaymentDTO retainerPaymentDTO = parcelablePayment.convertToDTO();
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addCheckPayment(workOrderId, retainerPaymentDTO);
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }

    public ParcelableEvent addSimplifyCreditCardPayment(ParcelableRetainerPayment parcelablePayment, long workOrderId) throws RemoteException {
        ParcelableEvent parcelableEvent = null;
        RetainerPaymentDTO retainerPaymentDTO = parcelablePayment.convertToDTO();
        if (mobiController != null) {
            BackendResponseEvent event = mobiController.addSimplifyCreditCardPayment(workOrderId, retainerPaymentDTO);
            parcelableEvent = new ParcelableEvent<>(ParcelableEvent.class, event);
        }
        return parcelableEvent == null ? getNoMobicontrollerEvent() : parcelableEvent;
    }
}
