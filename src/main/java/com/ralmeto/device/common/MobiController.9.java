package com.ralmeto.device.common;

import android.util.Log;

import com.ralmeto.device.common.cache.MobiCacheService;
import com.ralmeto.device.common.dto.CustomerCreditCardDTO;
import com.ralmeto.device.common.dto.CustomerDTO;
import com.ralmeto.device.common.dto.DocumentDTO;
import com.ralmeto.device.common.dto.EntityActionDTO;
import com.ralmeto.device.common.dto.EntitySearchDTO;
import com.ralmeto.device.common.dto.GenericEntityDTO;
import com.ralmeto.device.common.dto.GenericEntitySearchDTO;
import com.ralmeto.device.common.dto.InstalledProductDTO;
import com.ralmeto.device.common.dto.InvoiceDTO;
import com.ralmeto.device.common.dto.NotesDTO;
import com.ralmeto.device.common.dto.ProjectDTO;
import com.ralmeto.device.common.dto.ProjectSearchDTO;
import com.ralmeto.device.common.dto.SendLocationsDTO;
import com.ralmeto.device.common.dto.SignatureDTO;
import com.ralmeto.device.common.dto.StockAuditDTO;
import com.ralmeto.device.common.dto.StoreAuditDTO;
import com.ralmeto.device.common.dto.billing.ConfirmExpressCheckoutDTO;
import com.ralmeto.device.common.dto.billing.CreditCardDTO;
import com.ralmeto.device.common.dto.billing.PaymentDTO;
import com.ralmeto.device.common.dto.billing.RetainerPaymentDTO;
import com.ralmeto.device.common.dto.billing.SetExpressCheckoutDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.BraintreeClientTokenBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CategoryListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ConfirmExpressCheckoutBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.CrewBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.DocumentListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.GenericEntityBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.GenericEntityListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InstalledProductBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.InvoiceBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PaymentDetailsBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PaypalConfigBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.PermissionsBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ProjectListBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.RetainerBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SetExpressCheckoutBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.SignatureBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StockAuditBackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.StoreAuditBackendResponseEvent;
import com.ralmeto.device.common.location.LocationService;
import com.ralmeto.device.common.location.SensorCallbackListener;
import com.ralmeto.device.common.requestResponse.RequestResponseHandlerFactory;
import com.ralmeto.device.common.ui.FrontEndService;
import com.ralmeto.devices.android.services.exception.RalmeToExceptionHandler;
import java.util.Vector;

/**
 * Front-end facade over the backend. Each call picks a handler from RequestResponseHandlerFactory
 * by an integer id, passes a long (the entity id, or 0 when the request has none) and an optional
 * payload, and casts the returned MobiEvent to the expected response type. If a handler returns a
 * different event type, the cast throws ClassCastException, so a handler id and the cast after it
 * must always change together.
 */
public class MobiController implements FrontEndService, SensorCallbackListener {

	private static final String LOG_TAG;

	protected LocationService locationService;

	/**
	 * Null until assigned, and passed unchanged to each error report.
	 */
	private String tokenId = null;

	/**
	 * Mirrors the last GPS state read in sendGpsProviderEvent, and defaults to true.
	 */
	private boolean gpsEnabled = true;

	/**
	 * Starts at construction time, so the first heartbeat interval is measured from when the
	 * controller was created.
	 */
	private long lastHeartBeatTime = System.currentTimeMillis();

	private MobiCacheService mobiCacheService;


	@Override
	public DocumentListBackendResponseEvent addSalesOrderDocument(
			DocumentDTO document, long salesOrderId) {
		return (DocumentListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						144, this).processRequestAndResponse(salesOrderId, document);
	}

	@Override
	public DocumentListBackendResponseEvent deleteSalesOrderDocument(
			DocumentDTO document, long salesOrderId) {
		return (DocumentListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						145, this).processRequestAndResponse(salesOrderId, document);
	}


	/**
	 * The entity id is sent twice, once as the request id and once inside the search DTO.
	 */
	public DocumentListBackendResponseEvent getEntityDocuments(long entityId, int entityTypeId) {
		EntitySearchDTO entitySearchDTO = new EntitySearchDTO();
		entitySearchDTO.setEntityTypeId(entityTypeId);
		entitySearchDTO.setEntityId(entityId);
		return (DocumentListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						181, this).processRequestAndResponse(entityId, entitySearchDTO);
	}

	/**
	 * Writes entityTypeId into the caller's document before sending, so the document still carries
	 * that type after the call.
	 */
	public DocumentListBackendResponseEvent addEntityDocument(
			DocumentDTO document, long entityId, int entityTypeId) {
		document.setEntityTypeId(entityTypeId);
		return (DocumentListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						182, this).processRequestAndResponse(entityId, document);
	}

	public DocumentListBackendResponseEvent deleteEntityDocument(
			DocumentDTO document, long entityId, int entityTypeId) {
		// Also mutates the caller's document, as addEntityDocument does.
		document.setEntityTypeId(entityTypeId);
		return (DocumentListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						183, this).processRequestAndResponse(entityId, document);
	}

	@Override
	public BraintreeClientTokenBackendResponseEvent getBraintreeClientToken(
			long customerId) {
		// Only the customer id is needed, so the payload is null.
		return (BraintreeClientTokenBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						172, this).processRequestAndResponse(customerId, null);
	}


	/**
	 * The search criteria travel in the DTO, and the request id is 0.
	 */
	public ProjectListBackendResponseEvent searchProjectList(ProjectSearchDTO projectSearchDTO) {
		return (ProjectListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						212, this).processRequestAndResponse(0, projectSearchDTO);
	}


	public ProjectBackendResponseEvent getProject(long projectId) {
		return (ProjectBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						213, this).processRequestAndResponse(projectId, null);
	}


	public CrewBackendResponseEvent getCrew(long crewId) {
		return (CrewBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						349, this).processRequestAndResponse(crewId, null);
	}
	public ProjectBackendResponseEvent getWorkOrderProject(long workOrderId) {
		return (ProjectBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						257, this).processRequestAndResponse(workOrderId, null);
	}


	public ProjectBackendResponseEvent addProjectAction(long projectId, EntityActionDTO entityAction) {
		return (ProjectBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						225, this).processRequestAndResponse(projectId, entityAction);
	}

	/**
	 * No entity id applies here, so 0 is passed and the handler works from the DTO alone.
	 */
	public InstalledProductBackendResponseEvent assignAssetToUser(
			InstalledProductDTO installedProductDTO) {
		return (InstalledProductBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						226, this).processRequestAndResponse(0l, installedProductDTO);
	}

	@Override
	public GenericEntityListBackendResponseEvent searchGenericEntityList(
			GenericEntitySearchDTO genericEntitySearch) {
		return (GenericEntityListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						173, this)
						.processRequestAndResponse(0, genericEntitySearch);
	}


	@Override
	public GenericEntityBackendResponseEvent getGenericEntity(
			long genericEntityId) {
		return (GenericEntityBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						174, this)
						.processRequestAndResponse(genericEntityId, null);
	}


	/**
	 * The request id is read from the DTO, so a null genericEntity throws NullPointerException
	 * before any request is made. The same holds for edit and delete.
	 */
	@Override
	public GenericEntityBackendResponseEvent addGenericEntity(GenericEntityDTO genericEntity) {
		return (GenericEntityBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						175, this)
						.processRequestAndResponse(genericEntity.getGenericEntityId(), genericEntity);
	}


	@Override
	public GenericEntityBackendResponseEvent editGenericEntity(GenericEntityDTO genericEntity) {
		return (GenericEntityBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						176, this)
						.processRequestAndResponse(genericEntity.getGenericEntityId(), genericEntity);
	}
	

	/**
	 * The id comes from the DTO, so a null project fails before any request is made. The same
	 * holds for deleteProject.
	 */
	public ProjectBackendResponseEvent editProject(ProjectDTO project) {
		return (ProjectBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						214, this).processRequestAndResponse(project.getProjectId(), project);
	}


	@Override
	public GenericEntityBackendResponseEvent deleteGenericEntity(GenericEntityDTO genericEntity) {
		return (GenericEntityBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						177, this)
						.processRequestAndResponse(genericEntity.getGenericEntityId(), genericEntity);
	}


	public ProjectBackendResponseEvent deleteProject(ProjectDTO project) {
		return (ProjectBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						215, this).processRequestAndResponse(project.getProjectId(), project);
	}


	@Override
	public DocumentListBackendResponseEvent deleteTaskDocument(
			DocumentDTO document, long taskId) {
		return (DocumentListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						55, this).processRequestAndResponse(taskId, document);
	}


	@Override
	public DocumentListBackendResponseEvent deleteWorkOrderDocument(
			DocumentDTO document, long workOrderId) {
		return (DocumentListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						56, this).processRequestAndResponse(workOrderId, document);
	}

	@Override
	public SignatureBackendResponseEvent addWorkOrderFormSignature(
			long workOrderId, SignatureDTO formSignature) {
		return (SignatureBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						57, this).processRequestAndResponse(workOrderId, formSignature);
	}


	/**
	 * Requests with neither id nor payload send 0 and null. Payment types, countries, POI
	 * categories and PayPal config follow the same pattern.
	 */
	@Override
	public PermissionsBackendResponseEvent getPermissions() {
		return (PermissionsBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						67, this).processRequestAndResponse(0, null);
	}

	@Override
	public ListBackendResponseEvent getWorkOrderBillingHistoryList(
			long workOrderId) {
		return (ListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						64, this).processRequestAndResponse(workOrderId, null);
	}


	@Override
	public InvoiceBackendResponseEvent getInvoiceDetails(long invoiceId) {
		return (InvoiceBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						65, this).processRequestAndResponse(invoiceId, null);
	}


	/**
	 * The payment is identified only by the DTO, and the request id is 0.
	 */
	@Override
	public PaymentDetailsBackendResponseEvent getPaymentDetails(
			PaymentDTO payment) {
		return (PaymentDetailsBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						66, this).processRequestAndResponse(0, payment);
	}


	/**
	 * Both express checkout steps send their DTO with request id 0.
	 */
	@Override
	public SetExpressCheckoutBackendResponseEvent SetExpressCheckout(
			SetExpressCheckoutDTO checkoutDTO) {
		return (SetExpressCheckoutBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						62, this).processRequestAndResponse(0, checkoutDTO);
	}

	@Override
	public ConfirmExpressCheckoutBackendResponseEvent confirmExpressCheckout(
			ConfirmExpressCheckoutDTO checkoutDTO) {
		return (ConfirmExpressCheckoutBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(63, this).processRequestAndResponse(0, checkoutDTO);
	}


	@Override
	public ListBackendResponseEvent getPaymentTypeList() {
		return (ListBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						59, this).processRequestAndResponse(0, null);
	}


	@Override
	public RetainerBackendResponseEvent getRetainer(long customerId) {
		return (RetainerBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						58, this).processRequestAndResponse(customerId, null);
	}


	@Override
	public PaypalConfigBackendResponseEvent getPaypalConfig() {
		return (PaypalConfigBackendResponseEvent) 
				RequestResponseHandlerFactory.getRequestResponseHandler(
						86, this).processRequestAndResponse(0, null);
	}


	// Payment type ids: 1 card, 3 card info only, 4 cash, 5 check, 6 Simplify card,
	// 7 EFT, 8 wire transfer, 9 customer credit, 10 voucher
	@Override
	public BackendResponseEvent addRetainerPayment(long workOrderId,
			RetainerPaymentDTO retainerPayment) {
		// Every add...Payment method below posts through handler 60 and differs only in this type
		// id. The id is written into the caller's DTO, so a DTO reused for another payment type
		// keeps whichever id was set last.
		retainerPayment.setPaymentTypeId(1);
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(
						60, this).processRequestAndResponse(workOrderId, retainerPayment);
	}

	@Override
	public BackendResponseEvent addCashPayment(long workOrderId,
			RetainerPaymentDTO retainerPayment) {
		retainerPayment.setPaymentTypeId(4);
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(60, 
				this).processRequestAndResponse(workOrderId, retainerPayment);
	}

	public BackendResponseEvent addEftPayment(long workOrderId,
			RetainerPaymentDTO retainerPayment) {
		retainerPayment.setPaymentTypeId(7);
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(60, 
				this).processRequestAndResponse(workOrderId, retainerPayment);
	}

	public BackendResponseEvent addWireTransferPayment(long workOrderId, RetainerPaymentDTO retainerPayment) {
		retainerPayment.setPaymentTypeId(8);
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(60, 
				this).processRequestAndResponse(workOrderId, retainerPayment);
	}

	public BackendResponseEvent addCustomerCreditPayment(long workOrderId,
			RetainerPaymentDTO retainerPayment) {
		retainerPayment.setPaymentTypeId(9);
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(60, 
				this).processRequestAndResponse(workOrderId, retainerPayment);
	}

	public BackendResponseEvent addCreditCardNoProcessPayment(long workOrderId,
			RetainerPaymentDTO retainerPayment) {
		retainerPayment.setPaymentTypeId(3);
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(60, 
				this).processRequestAndResponse(workOrderId, retainerPayment);
	}

	public BackendResponseEvent addVoucherPayment(long workOrderId,
			RetainerPaymentDTO retainerPayment) {
		retainerPayment.setPaymentTypeId(10);
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(60, 
				this).processRequestAndResponse(workOrderId, retainerPayment);
	}

	@Override
	public BackendResponseEvent addCheckPayment(long workOrderId,
			RetainerPaymentDTO retainerPayment) {
		retainerPayment.setPaymentTypeId(5);
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(60, 
				this).processRequestAndResponse(workOrderId, retainerPayment);
	}

	public BackendResponseEvent addSimplifyCreditCardPayment(long workOrderId,
			RetainerPaymentDTO retainerPayment) {
		retainerPayment.setPaymentTypeId(6);
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(60, 
				this).processRequestAndResponse(workOrderId, retainerPayment);
	}

	/**
	 * Card payments use handler 61 with a CreditCardDTO, and no payment type id is set here.
	 */
	@Override
	public BackendResponseEvent addCreditCardPayment(long workOrderId,
			CreditCardDTO creditCard) {
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(61, this)
				.processRequestAndResponse(workOrderId, creditCard);
	}


	@Override
	public InvoiceBackendResponseEvent addInvoice(long workOrderId,
			InvoiceDTO invoice) {
		return (InvoiceBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(70, this)
				.processRequestAndResponse(workOrderId, invoice);
	}


	/**
	 * Argument order differs from addInvoice: the note comes first and the invoice id second.
	 */
	@Override
	public InvoiceBackendResponseEvent addInvoiceNote(NotesDTO noteDTO,
			long invoiceId) {
		return (InvoiceBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(166, this)
				.processRequestAndResponse(invoiceId, noteDTO);
	}

	/**
	 * Card storage and card listing send id 0 and rely on the DTO for the customer.
	 */
	public BackendResponseEvent addCustomerCreditCard(
			CustomerCreditCardDTO customerCreditCard) {
		return (BackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(329, 
				this).processRequestAndResponse(0, customerCreditCard);
	}

	public ListBackendResponseEvent getCustomerCreditCardList(
			CustomerDTO customer) {
		return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(330, 
				this).processRequestAndResponse(0, customer);
	}


	@Override
	public InvoiceBackendResponseEvent addSalesInvoice(long customerId,
			InvoiceDTO invoice) {
		return (InvoiceBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(75, this)
				.processRequestAndResponse(customerId, invoice);
	}


	@Override
	public ListBackendResponseEvent getCountryList() {
		return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(68, 
				this).processRequestAndResponse(0, null);
	}

	/**
	 * These list getters return the stored Vector itself, not a copy, and return null until the
	 * matching setter has run.
	 */
	private Vector clientDiscountList;
	public Vector getClientDiscountList() {
		return clientDiscountList;
	}
	public void setClientDiscountList(Vector clientDiscountList) {
		this.clientDiscountList = clientDiscountList;
	}

	private Vector jobRoleList;
	public Vector getJobRoleList() {
		return jobRoleList;
	}
	public void setJobRoleList(Vector jobRoleList) {
		this.jobRoleList = jobRoleList;
	}
	
	private Vector clientMarkupList;
	public Vector getClientMarkupList() {
		return clientMarkupList;
	}
	public void setClientMarkupList(Vector clientMarkupList) {
		this.clientMarkupList = clientMarkupList;
	}
	
	private Vector salesTaxList;
	public Vector getSalesTaxList() {
		return salesTaxList;
	}
	public void setSalesTaxList(Vector salesTaxList) {
		this.salesTaxList = salesTaxList;
	}
	

	/**
	 * The country id selects which states are returned.
	 */
	@Override
	public ListBackendResponseEvent getStateListForCountry(long countryId) {
		return (ListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(69, 
				this).processRequestAndResponse(countryId, null);
	}

	@Override
	public CategoryListBackendResponseEvent getPoiCategoryList() {
		return (CategoryListBackendResponseEvent)RequestResponseHandlerFactory.getRequestResponseHandler(115, 
				this).processRequestAndResponse(0, null);
	}


	// 25 is the geo tag type used for store and stock audit submissions
	public StoreAuditBackendResponseEvent saveStoreAudit(StoreAuditDTO storeAuditDTO) {
		// The geo tag check runs before the request is made, so whatever it sets on the DTO is
		// sent with it. The audit's own id goes to the check, while the request id stays 0 and the
		// DTO identifies the audit.
		checkIfWeNeedGeoTag(storeAuditDTO, 25, storeAuditDTO.getStoreAuditId());
		return (StoreAuditBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(293, this)
				.processRequestAndResponse(0, storeAuditDTO);
	}

	public StoreAuditBackendResponseEvent getStoreAudit(long storeAuditId) {
		return (StoreAuditBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(294, this)
				.processRequestAndResponse(storeAuditId, null);
	}

	public ListBackendResponseEvent getStoreAuditList(long storeId) {
		return (ListBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(295, this)
				.processRequestAndResponse(storeId, null);
	}


	public StockAuditBackendResponseEvent stockAuditUpdateInventory(StockAuditDTO stockAuditDto) {
		// Same geo tag step as the store audit, with the stock audit id.
		checkIfWeNeedGeoTag(stockAuditDto, 25, stockAuditDto.getStockAuditId());
		return (StockAuditBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(321, this)
				.processRequestAndResponse(0, stockAuditDto);
	}


	public StoreAuditBackendResponseEvent storeAuditUpdateInventory(StoreAuditDTO storeAuditDto) {
		checkIfWeNeedGeoTag(storeAuditDto, 25, storeAuditDto.getStoreAuditId());
		return (StoreAuditBackendResponseEvent) RequestResponseHandlerFactory.getRequestResponseHandler(320, this)
				.processRequestAndResponse(0, storeAuditDto);
	}

	/**
	 * Builds a new exception handler for every report, using whatever tokenId holds at call time.
	 * The field starts null. The thread argument is null because the error is passed in directly.
	 */
	public void sendErrorToServer(Throwable e) {
		new RalmeToExceptionHandler(null, "https://serverIp/api/device/crash.html", tokenId).uncaughtException(null, e);		
	}

	/**
	 * Sends the cached GPS and network locations as one heartbeat through handler 10. Each cache
	 * read has its own try block, so a failure in one read is reported and leaves only that list
	 * null. The heartbeat still goes out, with null for any list that could not be read.
	 */
	@Override
	public MobiEvent sendHeartBeat() {
			Vector fmtGpsLocationList = null;
			try {
				fmtGpsLocationList = mobiCacheService.getlocationList();
			} catch (Exception e) {
				sendErrorToServer(e);
			}

			Vector fmtNetworkLocationList = null;
			try {
				fmtNetworkLocationList = mobiCacheService.getNetworklocationList();
			}catch (Exception e) {
				sendErrorToServer(e);
			}

			Log.d(LOG_TAG, "sending heartbeat to server");
			SendLocationsDTO dto = new SendLocationsDTO(fmtGpsLocationList, fmtNetworkLocationList);
			MobiEvent returnValue =  RequestResponseHandlerFactory.getRequestResponseHandler(10, 
					this).processRequestAndResponse(0, dto);
			// Updated only after the request returns, so a call that throws leaves the previous
			// time in place.
			lastHeartBeatTime=System.currentTimeMillis();
			return returnValue;
	}

	/**
	 * Only records the provider state. When locationService is null, nothing happens and
	 * gpsEnabled keeps its last value, which is true until the first reading.
	 */
	@Override
	public void sendGpsProviderEvent() {
		if (locationService!=null) {
			boolean isOn = locationService.isGpsEnabled();
			if (gpsEnabled != isOn) {
				gpsEnabled = isOn;
			}
		}
	}

}
