/*
 * Fetches the client's settings from the backend and turns the XML reply into one
 * ClientSettingsDTO carried by a ClientSettingsBackendResponseEvent. processRequestAndResponse
 * looks in the cache service first and answers from it whenever settings are already held. Only on
 * a cache miss does it defer to the base handler, with the overrides here supplying the
 * settings-specific request, parsing, error and cache steps. getResponseFromXml reads the root
 * element's flat attributes into locals and copies them into a fresh DTO, then walks the element
 * children to fill the DTO's lists, and finally stores any rules it found through the cache
 * service. Error paths return cached settings when present, and updateCache writes a response's
 * DTO into the cache that later requests read.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.ActionItemDTO;
import com.ralmeto.device.common.dto.AuthorizedUserDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ClientSettingsDTO;
import com.ralmeto.device.common.dto.DevicePrintViewDTO;
import com.ralmeto.device.common.dto.DevicePrinterTemplateDTO;
import com.ralmeto.device.common.dto.EntityFieldSelectionDTO;
import com.ralmeto.device.common.dto.EntityPreferenceDTO;
import com.ralmeto.device.common.dto.LaborPreferenceDTO;
import com.ralmeto.device.common.dto.MaintenanceServiceDTO;
import com.ralmeto.device.common.dto.MobiRuleActionDTO;
import com.ralmeto.device.common.dto.MobiRuleDTO;
import com.ralmeto.device.common.dto.NameValueDTO;
import com.ralmeto.device.common.event.MobiEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.ClientSettingsBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;
import com.ralmeto.device.common.util.StringUtil;

import java.util.Hashtable;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Handler for the client settings request; every method below overrides a hook of
 * BackendRequestResponseHandler, and the cache service reached through getMobiCacheService() is
 * both the first source of answers and the target of updateCache.
 */
public class GetClientSettingsRequestResponseHandler extends
		BackendRequestResponseHandler {
	/**
	 * Relative path handed to getUrl in buildSubRequest; the reply is still parsed as an XML
	 * element tree by getResponseFromXml despite the .html suffix.
	 */
	private static final String URL_TAG = "/api/device/client/settings.html";
	/**
	 * Tag for the debug line in buildSubRequest; the Log calls elsewhere in this class pass their
	 * own literal tags instead.
	 */
	private static final String LOG_TAG = GetClientSettingsRequestResponseHandler.class.getName();

	/**
	 * The request body is always empty; only the URL is put on the request context. tokenId, dto
	 * and id are not used.
	 */
	@Override
	protected String buildSubRequest(RequestContext requestContext, String tokenId, 
			BaseDTO dto, long id) {
		mC.getLogService().debug(LOG_TAG, "-> buildRequest");
		// Setting the URL on the passed context is the only effect of this method besides the
		// debug log, since the returned body is empty.
		requestContext.setUrl(getUrl(URL_TAG));
		return "";
	}

	/**
	 * Builds the error event used when no cached settings exist; it carries getType(), the given
	 * status, error code and message, and a final false. getResponseFromCacheOrReturnError calls
	 * it only after the cache lookup returned null.
	 */
	@Override
	protected BackendResponseEvent getResponseEvent(int status,
			int errorCode, String errorMessage) {
		return new ClientSettingsBackendResponseEvent(getType(), status, errorCode, errorMessage, false);
	}

	/**
	 * Fixed type code for this handler, passed into the error events built by getResponseEvent;
	 * the success and cache-hit events below are built without it.
	 */
	@Override
	protected int getType() {
		return 1604;
	}

	/**
	 * Cache-first entry point: when the cache service already holds client settings they are
	 * returned in a new event and no backend call is made, with id and dto ignored. A cached DTO
	 * therefore keeps being served until the cache holds something else or nothing, and the XML
	 * parsing below runs only on a miss.
	 */
	@Override
	public MobiEvent processRequestAndResponse(
			long id, BaseDTO dto ) {
		ClientSettingsDTO clientSettingsDTOCached = mC.getMobiCacheService().getClientSettings();
		
		if (clientSettingsDTOCached != null) {
			// Status 1 and false are the same arguments getResponseFromCacheOrReturnError passes
			// on its own cache hit, so both cached paths produce alike events.
			ClientSettingsBackendResponseEvent r = new ClientSettingsBackendResponseEvent(
					1, false);
			r.setClientSettingsDTO(clientSettingsDTOCached);
			return r;
		}
		
		// Reached only on a cache miss; id and dto go to the base method unchanged.
		return super.processRequestAndResponse(id, dto);
	}

	/**
	 * Turns the reply's root element into a ClientSettingsDTO. Only the two checks at the top
	 * reject a reply, both through getResponseFromCacheOrReturnError with status 2 and error code
	 * 16, so a malformed reply still yields the cached settings if any exist. Each numeric and
	 * boolean read passes an explicit fallback for when the attribute is absent, and the string
	 * reads pass none.
	 */
	@Override
	protected BackendResponseEvent getResponseFromXml(long uniqueCbIdForType,
			BaseDTO dto, GlobalXmlBackendResponseProcessor xmlProcessor,
			Element rootElement) {
		
		// A null root becomes either the cached settings or an error event rather than an
		// exception.
		if (rootElement == null) {
			return getResponseFromCacheOrReturnError(uniqueCbIdForType, dto, 2, 
					16,
					"childElement is null");
		}

		final String name = rootElement.getName();
		if (!name.equals(getRequestElementName())) {
			// The expected name is embedded in the message, so with getRequestElementName()
			// returning "clientSettings" the text reads: name is not "clientSettings". The
			// comparison is case-sensitive, so a root named ClientSettings is rejected too.
			return getResponseFromCacheOrReturnError(uniqueCbIdForType, dto, 2, 
					16, "name is not \"" + getRequestElementName() + "\"");
		}
		
		// The identity attributes fall back to 0, so a reply lacking cId, projectId or uId still
		// yields a DTO, with those ids set to 0.
		final long cId = xmlProcessor.getAttributeLongValue(rootElement,
				"cId", 0);
		final long pId = xmlProcessor.getAttributeLongValue(rootElement,
				"projectId", 0);
		final long uId = xmlProcessor.getAttributeLongValue(rootElement,
				"uId", 0);
		// String reads take no fallback argument, so what an absent uName or supervisorName
		// becomes is decided by xmlProcessor.getAttributeValue.
		final String uName = xmlProcessor.getAttributeValue(rootElement,
				"uName");
		final long supervisorId = xmlProcessor.getAttributeLongValue(rootElement,
				"supervisorId", 0);
		final String supervisorName = xmlProcessor.getAttributeValue(rootElement,
				"supervisorName");
		
		// Several wire names are short forms that differ from the local and setter names (sId to
		// setAssignedStoreId, custId to setAssignedCustomerId, cType to setDefaultCustomerTypeId);
		// renaming a variable does not change which attribute is read, only the quoted string
		// does.
		final long assignedStoreId = xmlProcessor.getAttributeLongValue(rootElement,
				"sId", 0);
		final long assignedCustomerId = xmlProcessor.getAttributeLongValue(rootElement,
				"custId", 0);
		// cType and currencyId fall back to 1 rather than 0, so a reply without them still sets
		// type and currency id 1 on the DTO.
		final int defaultCustomerTypeId = xmlProcessor.getAttributeIntValue(rootElement,
				"cType",
				1);
		final int currencyId = xmlProcessor.getAttributeIntValue(rootElement,
				"currencyId", 1);
		
		final boolean woEquipment = xmlProcessor.getAttributeBooleanValue(rootElement,
				"woEquipment", false);
		final boolean woContReq = xmlProcessor.getAttributeBooleanValue(rootElement,
				"woContReq", false);
		
		// pCreateWo is stored through setCanPartnerCreateWorkOrder, and dAddWoPanelTyp, with
		// fallback 1, through setDeviceAddWorkOrderPanelTypeId.
		final boolean pCreateWo = xmlProcessor.getAttributeBooleanValue(rootElement,
				"pCreateWo", false);
		final int dAddWoPanelTyp = xmlProcessor.getAttributeIntValue(rootElement,
				"dAddWoPanelTyp",
				1);
		
		// dShowSJPanel goes to setShowStartJobPanel and custLastFirst, read next, to
		// setCustRefLastFirst.
		final boolean dShowSJPanel = xmlProcessor.getAttributeBooleanValue(rootElement,
				"dShowSJPanel", false);
		
		final boolean custLastFirst = xmlProcessor
				.getAttributeBooleanValue(
						rootElement,
						"custLastFirst",
						false);
		
		final boolean woHasTwoLocations = xmlProcessor
				.getAttributeBooleanValue(
						rootElement,
						"woHasTwoLocations",
						false);
		
		// One of four booleans whose fallback is true, with manageWorkOrderInventory,
		// manageSalesOrderInventory and calendarTimeInMilitary; when any of these attributes is
		// absent the DTO gets true, while every other flag here falls back to false.
		final boolean cacheCustomer = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"cacheCustomer", true);
		
		final boolean useCustomWo = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"useCustomWo", false);

		
		final boolean captureNetworkLoc = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"captureNetworkLoc", false);
		
		final boolean taskTimeTracking = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"taskTimeTracking", false);

		final boolean shiftTimeTracking = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"shiftTimeTracking", false);

		final boolean useStoreInventoryForSales  = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"useStoreInventoryForSales",
						false);
		
		xmlProcessor.getAttributeBooleanValue(rootElement,
				"connectToServiceConnection",
				false);
		
		
		final int salesOrderCheckoutPayType = xmlProcessor
				.getAttributeIntValue(
						rootElement,
						"salesOrderCheckoutPayType",
						1);
		
		final int workOrderInvoiceCheckoutPayType = xmlProcessor
				.getAttributeIntValue(
						rootElement,
						"workOrderInvoiceCheckoutPayType",
						1);
		
		// Falls back to 0 and is copied into the DTO without any range check, so whatever integer
		// the server sends, negative included, reaches the DTO unchanged.
		final int offlineAutoSyncIntervalInMin = xmlProcessor
				.getAttributeIntValue(
						rootElement,
						"offlineAutoSyncIntervalInMin",
						0);
		
		final boolean salesOrderCheckoutPrintOption = xmlProcessor
				.getAttributeBooleanValue(
						rootElement,
						"salesOrderCheckoutPrintOption", 
						false);
		
		final boolean manageWorkOrderInventory = xmlProcessor
				.getAttributeBooleanValue(
						rootElement,
						"manageWorkOrderInventory",
						true);
		
		
		final boolean manageSalesOrderInventory = xmlProcessor
				.getAttributeBooleanValue(
						rootElement,
						"manageSalesOrderInventory",
						true);
		final boolean doNotShowClosedWorkOrders = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"doNotShowClosedWorkOrders",
						false);
		final boolean doNotShowProjectWorkOrders = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"doNotShowProjectWorkOrders",
						false);
		final boolean workOrderSignatureOption = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"workOrderSignatureOption",
						false);
		final int showFormsInDeviceWorkOrderScreen = xmlProcessor
				.getAttributeIntValue(
						rootElement,
						"showFormsInDeviceWorkOrderScreen",
						0);
		final boolean showProductImagesInDevice = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"showProductImagesInDevice",
						false);
		final boolean calendarTimeInMilitary = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"calendarTimeInMilitary",
						true);
		final boolean displayTabsForSalesAddProduct = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"displayTabsForSalesAddProduct",
						false);
		xmlProcessor.getAttributeBooleanValue(rootElement,
				"showFormCategoryList",
				false);
		final boolean useNewTimeTracking = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"useNewTimeTracking",
						false);
		xmlProcessor.getAttributeIntValue(rootElement,
				"printerType",
				0);
		final String printerName = xmlProcessor
				.getAttributeValue(rootElement,
						"printerName");
		// Both inventory types fall back to 3, unlike most int settings here, which fall back to 0
		// or 1; other exceptions are estimateExpDefaultValue at 14, subscriptionPlanType at 5,
		// disType at 2 and the two rounding values at 5 and 15.
		final int workOrderInventoryType = xmlProcessor
				.getAttributeIntValue(
						rootElement,
						"workOrderInventoryType",
						3);
		final int salesOrderInventoryType = xmlProcessor
				.getAttributeIntValue(
						rootElement,
						"salesOrderInventoryType",
						3);
		
		final long defaultCountryId =  xmlProcessor.getAttributeLongValue(rootElement,
				"defaultCountryId", 0);
		final int loadInventoryType = xmlProcessor
				.getAttributeIntValue(rootElement,
						"loadInventoryType",
						1);
		// maxLineItems falls back to 0 and is stored as is; nothing in this method turns 0 into
		// another limit.
		final int maxLineItems = xmlProcessor
				.getAttributeIntValue(rootElement,
						"maxLineItems", 0);
		
		final boolean checkGpsOnStartTask = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"checkGpsOnStartTask",
						false);
		final boolean bgCheckGpsEnableNotification = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"bgCheckGpsEnableNotification",
						false);
		
		// The only double read and the only negative fallback: a reply without defaultTaxRate
		// leaves -1 in the DTO, which setDefaultTaxRate receives unchanged, so a stored -1 can
		// come from a missing attribute while 0 comes from the server.
		double defaultTaxRate = xmlProcessor.getAttributeDoubleValue(rootElement,
				"defaultTaxRate",
				-1);
		
		final boolean automatedSalesTax = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"automatedSalesTax",
						false);
		
		final boolean pspdfAnnotations = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"pspdfAnnotations",
						false);
		
		// paymentMethods stays the raw attribute string; unlike the geoTagSettings text below it
		// is not split here.
		final String paymentMethods = xmlProcessor
				.getAttributeValue(rootElement,
						"paymentMethods");
		
		final String rennoniaApiKey = xmlProcessor
				.getAttributeValue(rootElement,
						"rennoniaApiKey");
		
		final String rennoniaPublicKey = xmlProcessor
				.getAttributeValue(rootElement,
						"rennoniaPublicKey");

		final int ccProcessorType = xmlProcessor
				.getAttributeIntValue(rootElement,
						"ccProcessorType",
						0);

		final long scanActionItemNotFoundMobiFormId = xmlProcessor
				.getAttributeIntValue(rootElement,
						"scanActionItemNotFoundMobiFormId",
						0);
        final boolean hideWorkOrderStatusIfCustomStatus = xmlProcessor
                .getAttributeBooleanValue(rootElement,
                        "hideWorkOrderStatusIfCustomStatus", false);

		
		final boolean scLinkedAccount = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"scLinkedAccount",
						false);
		
		final boolean showAssignedWorkOrderList = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"showAssignedWorkOrderList",
						false);
		
		final boolean scCanBid = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"scCanBid",
						false);
		
		// The after-checkout options come in groups for invoices, sales orders and estimates,
		// covering print, PDF, signature and email; each is its own attribute with fallback false
		// and its own setter further down, so adding an option means both a read here and a setter
		// call there.
		final boolean printInvoiceOptionAfterCheckout = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"printInvoiceOptionAfterCheckout",
						false);
		
		
		final boolean showInvoicePdfOptionAfterCheckout = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"showInvoicePdfOptionAfterCheckout",
						false);
       final boolean captureInvoiceSignatureOptionAfterCheckout = xmlProcessor
                .getAttributeBooleanValue(rootElement,
                        "captureInvoiceSignatureOptionAfterCheckout",
                        false);

		final boolean followSalesOrderCheckoutFlow = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"followSalesOrderCheckoutFlow",
						false);
		
		final boolean showSalesOrderPdfOptionAfterCheckout = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"showSalesOrderPdfOptionAfterCheckout",
						false);
		
                final boolean captureSalesOrderSignatureOptionAfterCheckout = xmlProcessor
                .getAttributeBooleanValue(rootElement,
                        "captureSalesOrderSignatureOptionAfterCheckout",
                        false);


		final boolean printEstimateOptionAfterCheckout = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"printEstimateOptionAfterCheckout",
						false);
		
		
		final boolean showEstimatePdfOptionAfterCheckout = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"showEstimatePdfOptionAfterCheckout",
						false);
		
		
        final boolean captureEstimateSignatureOptionAfterCheckout = xmlProcessor
                .getAttributeBooleanValue(rootElement,
                        "captureEstimateSignatureOptionAfterCheckout",
                        false);

		final boolean sendEstimateEmailOptionAfterCheckout = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"sendEstimateEmailOptionAfterCheckout",
						false);
        final boolean sendSalesOrderEmailOptionAfterCheckout = xmlProcessor
                .getAttributeBooleanValue(rootElement,
                        "sendSalesOrderEmailOptionAfterCheckout",
                        false);
		final boolean sendInvoiceEmailOptionAfterCheckout = xmlProcessor
				.getAttributeBooleanValue(rootElement,
						"sendInvoiceEmailOptionAfterCheckout",
						false);
		final int estimateExpDefaultValue = xmlProcessor
				.getAttributeIntValue(rootElement,
						"estimateExpDefaultValue", 14);

		//SubscriptionPlanType
		final int subscriptionPlanType = xmlProcessor
				.getAttributeIntValue(
						rootElement,"subscriptionPlanType",
						5);
		
		final long noProductCatalogId = xmlProcessor
				.getAttributeIntValue(rootElement,
						"noProductCatalogId", 0);
		
	    final int defaultPOShippingAddress = xmlProcessor.getAttributeIntValue(rootElement, 
	    		"defaultPOShippingAddress",
	    		0);
	 	    
	    // Falls back to 0 and is stored without a range check, as is every int here.
	    final int currencyDecimalPrecision = xmlProcessor.getAttributeIntValue(rootElement, 
	    		"currencyDecimalPrecision",
	    		0);
	    // The distance setting travels as the short attribute disType with fallback 2 and is
	    // stored through setDistanceTypeId.
	    final int distanceType =
	    		xmlProcessor.getAttributeIntValue(rootElement, "disType", 
	    				2);
	 	    	   
	    final String productDetailsUrl = xmlProcessor
				.getAttributeValue(rootElement,
						"productDetailsUrl");
		
		// Every value goes into this fresh DTO, and nothing is merged with the cached settings, so
		// a field the reply omits gets its fallback rather than its previously cached value.
		ClientSettingsDTO clientSettingsDTO = new ClientSettingsDTO();
		
		clientSettingsDTO.setClientId(cId);
		clientSettingsDTO.setCurrencyDecimalPrecision(currencyDecimalPrecision);
		clientSettingsDTO.setProductDetailsUrl(productDetailsUrl);

		clientSettingsDTO.setUserId(uId);
		clientSettingsDTO.setProjectId(pId);
		
		final long crewId = xmlProcessor.getAttributeLongValue(rootElement,
				"crewId", 0);
		
		final long jobRoleId = xmlProcessor.getAttributeLongValue(rootElement,
				"jobRoleId", 0);
		clientSettingsDTO.setJobRoleId(jobRoleId);
		
		final String jobRoleName = xmlProcessor.getAttributeValue(rootElement, 
				"jobRoleName");
		clientSettingsDTO.setJobRoleName(jobRoleName);
		
		// The plain serviceId and serviceName attributes land in the job-role service fields, next
		// to jobRoleId and jobRoleName; crewId, read above, is set a few lines later through
		// setMyCrewId.
		final long serviceId = xmlProcessor.getAttributeLongValue(rootElement,
				"serviceId", 0);
		clientSettingsDTO.setJobRoleServiceId(serviceId);
		
		final String serviceName = xmlProcessor.getAttributeValue(rootElement, 
				"serviceName");
		clientSettingsDTO.setJobRoleServiceName(serviceName);
		
		clientSettingsDTO.setMyCrewId(crewId);
		clientSettingsDTO.setSupervisorId(supervisorId);
		//set account plan type
		clientSettingsDTO.setSubscriptionPlanTypeId(subscriptionPlanType);

		clientSettingsDTO.setSupervisorName(supervisorName);
		clientSettingsDTO.setNoProductCatalogId(noProductCatalogId);
		
		clientSettingsDTO.setUserName(uName);
		
		clientSettingsDTO.setCurrencyId(currencyId);
		
		clientSettingsDTO.setCanPartnerCreateWorkOrder(pCreateWo);
		clientSettingsDTO.setWorkOrderContactRequired(woContReq);
		clientSettingsDTO.setWorkOrderHasEquipment(woEquipment);
		clientSettingsDTO.setDefaultCustomerTypeId(defaultCustomerTypeId);
		clientSettingsDTO.setDeviceAddWorkOrderPanelTypeId(dAddWoPanelTyp);
		clientSettingsDTO.setShowStartJobPanel(dShowSJPanel);
		clientSettingsDTO.setCustRefLastFirst(custLastFirst);
		clientSettingsDTO.setWoHasTwoLocations(woHasTwoLocations);
		clientSettingsDTO.setDistanceTypeId(distanceType);
		clientSettingsDTO.setCacheCustomer(cacheCustomer);
		clientSettingsDTO.setUseCustomWo(useCustomWo);
		clientSettingsDTO.setEstimateExpDefaultValue(estimateExpDefaultValue);
		clientSettingsDTO.setCaptureNetworkLoc(captureNetworkLoc);
		clientSettingsDTO.setTaskTimeTracking(taskTimeTracking);
		// Setter names do not always echo the attribute: shiftTimeTracking is stored through
		// setUseTimeTrackingShifts.
		clientSettingsDTO.setUseTimeTrackingShifts(shiftTimeTracking);
		clientSettingsDTO.setUseStoreInventoryForSales(useStoreInventoryForSales);
		clientSettingsDTO.setSalesOrderInventoryType(salesOrderInventoryType);
		
		// The two ...PayType attributes are stored through ...PayOption setters, each falling back
		// to 1.
		clientSettingsDTO.setSalesOrderCheckoutPayOption(salesOrderCheckoutPayType);
		clientSettingsDTO.setSalesOrderCheckoutPrintOption(salesOrderCheckoutPrintOption);
		
		clientSettingsDTO.setWorkOrderInvoiceCheckoutPayOption(workOrderInvoiceCheckoutPayType);
		
		clientSettingsDTO.setAssignedStoreId(assignedStoreId);
		clientSettingsDTO.setAssignedCustomerId(assignedCustomerId);
		
		clientSettingsDTO.setBackgroundCheckGpsEnableNotification(bgCheckGpsEnableNotification);
		// checkGpsOnStartTask is stored through setCheckGpsNetworkProvidersOnStartTask, and
		// bgCheckGpsEnableNotification through setBackgroundCheckGpsEnableNotification.
		clientSettingsDTO.setCheckGpsNetworkProvidersOnStartTask(checkGpsOnStartTask );
	
		clientSettingsDTO.setDefaultTaxRate(defaultTaxRate);
		clientSettingsDTO.setAutomatedSalesTax(automatedSalesTax);
		clientSettingsDTO.setPspdfAnnotations(pspdfAnnotations);
		
		clientSettingsDTO.setMaxLineItems(maxLineItems);
		clientSettingsDTO.setScLinkedAccount(scLinkedAccount);
		clientSettingsDTO.setScCanBid(scCanBid);
		
		clientSettingsDTO.setOfflineAutoSyncIntervalInMin(offlineAutoSyncIntervalInMin);
		
		clientSettingsDTO.setManageWorkOrderInventory(manageWorkOrderInventory);
		clientSettingsDTO.setManageSalesOrderInventory(manageSalesOrderInventory);
		clientSettingsDTO.setWorkOrderInventoryType(workOrderInventoryType);
		
		clientSettingsDTO.setWorkOrderSignatureOption(workOrderSignatureOption);
		clientSettingsDTO.setDisplayTabsForSalesAddProduct(displayTabsForSalesAddProduct);
		clientSettingsDTO.setPaymentMethods(paymentMethods);
		clientSettingsDTO.setRennoniaApiKey(rennoniaApiKey);
		clientSettingsDTO.setRennoniaPublicKey(rennoniaPublicKey);
		clientSettingsDTO.setCcProcessorType(ccProcessorType);

		clientSettingsDTO.setShowAssignedWorkOrderList(showAssignedWorkOrderList);
		clientSettingsDTO.setCalendarTimeInMilitary(calendarTimeInMilitary);
		clientSettingsDTO.setHideFormsInWorkOrderScreen(showFormsInDeviceWorkOrderScreen);
		clientSettingsDTO.setScanActionItemNotFoundMobiFormId(scanActionItemNotFoundMobiFormId);
		clientSettingsDTO.setDoNotShowClosedWorkOrders(doNotShowClosedWorkOrders);	
		clientSettingsDTO.setShowProductImagesInDevice(showProductImagesInDevice);
		clientSettingsDTO.setLoadInventoryType(loadInventoryType);
		// printerName goes into setPrinterClientName.
		clientSettingsDTO.setPrinterClientName(printerName);
		clientSettingsDTO.setDefaultCountryId(defaultCountryId);
		
		// hideWorkOrderStatusIfCustomStatus is stored through a setter whose name ends in Present.
		clientSettingsDTO.setHideWorkOrderStatusIfCustomStatusPresent(hideWorkOrderStatusIfCustomStatus);
		clientSettingsDTO.setDoNotShowProjectWorkOrders(doNotShowProjectWorkOrders);
		
		clientSettingsDTO.setPrintInvoiceOptionAfterCheckout(printInvoiceOptionAfterCheckout);

        clientSettingsDTO.setCaptureInvoiceSignatureOptionAfterCheckout(captureInvoiceSignatureOptionAfterCheckout);

        clientSettingsDTO.setShowInvoicePdfOptionAfterCheckout(showInvoicePdfOptionAfterCheckout);
		
		clientSettingsDTO.setFollowSalesOrderCheckoutFlow(followSalesOrderCheckoutFlow);

        clientSettingsDTO.setCaptureSalesOrderSignatureOptionAfterCheckout(captureSalesOrderSignatureOptionAfterCheckout);

		clientSettingsDTO.setShowSalesOrderPdfOptionAfterCheckout(showSalesOrderPdfOptionAfterCheckout);
		
		clientSettingsDTO.setDefaultPOShippingAddress(defaultPOShippingAddress);
		clientSettingsDTO.setPrintEstimateOptionAfterCheckout(printEstimateOptionAfterCheckout);

        clientSettingsDTO.setCaptureEstimateSignatureOptionAfterCheckout(captureEstimateSignatureOptionAfterCheckout);

        clientSettingsDTO.setShowEstimatePdfOptionAfterCheckout(showEstimatePdfOptionAfterCheckout);
		clientSettingsDTO.setSendEstimateEmailOptionAfterCheckout(sendEstimateEmailOptionAfterCheckout);

        clientSettingsDTO.setSendInvoiceEmailOptionAfterCheckout(sendInvoiceEmailOptionAfterCheckout);

        clientSettingsDTO.setSendSalesOrderEmailOptionAfterCheckout(sendSalesOrderEmailOptionAfterCheckout);

		clientSettingsDTO.setUseNewTimeTracking(useNewTimeTracking);

		Log.e("MobiDebug"," in GetClientSettings");
		
		// A second group of root attributes, read after the DTO is partly filled; each read
		// depends only on rootElement, so the split does not change the result. The form and
		// warehouse ids fall back to 0 and the two flags to false.
		final long loadEventMobiformId = xmlProcessor.getAttributeLongValue(rootElement,
				"loadEventMobiformId", 0);
		final long unloadEventMobiformId = xmlProcessor.getAttributeLongValue(rootElement,
				"unloadEventMobiformId", 0);
		final long userWarehouseId = xmlProcessor.getAttributeLongValue(rootElement,
				"userWarehouseId", 0);
		final long truckWarehouseId = xmlProcessor.getAttributeLongValue(rootElement,
				"truckWarehouseId", 0);
		final String userWarehouseName = xmlProcessor
				.getAttributeValue(rootElement,
						"userWarehouseName");
		final String truckWarehouseName = xmlProcessor
				.getAttributeValue(rootElement,
						"truckWarehouseName");
		final boolean pickWarehouseForLoadUnload = xmlProcessor.getAttributeBooleanValue(rootElement,
				"pickWarehouseForLoadUnload", false);
		final boolean loadInitializationAllWarehouse = xmlProcessor.getAttributeBooleanValue(rootElement,
				"loadInitializationAllWarehouse", false);
		final long timeTrackingSubmitMobiFormId = xmlProcessor.getAttributeLongValue(rootElement,
				"timeTrackingSubmitMobiFormId", 0);
		// User time tracking rounding falls back to 5 and asset tracking rounding to 15; both are
		// stored as read, without checking for 0 or negatives.
		final int userTimeTrackingRounding = xmlProcessor.getAttributeIntValue(rootElement,
				"userTimeTrackingRounding", 5);
		final int assetTrackingRounding = xmlProcessor.getAttributeIntValue(rootElement,
				"assetTrackingRounding", 15);

		clientSettingsDTO.setLoadEventMobiformId(loadEventMobiformId);
		clientSettingsDTO.setUnloadEventMobiformId(unloadEventMobiformId);
		clientSettingsDTO.setTruckWarehouseId(truckWarehouseId);
		clientSettingsDTO.setUserWarehouseId(userWarehouseId);
		clientSettingsDTO.setUserWarehouseName(userWarehouseName);
		clientSettingsDTO.setTruckWarehouseName(truckWarehouseName);
		clientSettingsDTO.setPickWarehouseForLoadUnload(pickWarehouseForLoadUnload);
		clientSettingsDTO.setLoadInitializationAllWarehouse(loadInitializationAllWarehouse);
		clientSettingsDTO.setAssetTrackingRounding(assetTrackingRounding);
		clientSettingsDTO.setUserTimeTrackingRounding(userTimeTrackingRounding);
		clientSettingsDTO.setTimeTrackingSubmitMobiFormId(timeTrackingSubmitMobiFormId);

		Log.e("MobiDebug","setting pickWarehouseForLoadUnload "+pickWarehouseForLoadUnload);
		
		// node type 4 is an element node in kXML
		final int childCount = rootElement.getChildCount();
		// Children are dispatched by name, one branch per known section; an element with an
		// unknown name is skipped, and non-element nodes are skipped by the type check. If one
		// section name appears twice, the later branch run replaces the earlier list, because each
		// run builds a new Vector and calls the setter again.
		if (childCount > 0) {
			for (int j = 0; j < childCount; j++) {
				if (rootElement.getType(j) == 4) {
					// The cast relies on the getType check just above; a text node reaching it
					// would throw ClassCastException.
					Element childElement = (Element) rootElement
							.getChild(j);
					if (childElement
							.getName()
							.equals("geoTagSettings")) {

						// geoTagSettings carries its ids as the element's text, not as attributes,
						// so it is read with getStringValue instead of the attribute readers.
						String geoTagSettingsStr = xmlProcessor.getStringValue(childElement,
								"");
						if (geoTagSettingsStr != null) {
							// For the text "3,0,7" the split yields three pieces; 3 and 7 are
							// added as geo tags and the 0 is dropped by the check below, as is any
							// piece for which getIntValue returns its fallback 0. The loop itself
							// does not remove duplicates, so "3,3" calls addGeoTag twice.
							Vector geoTagSettings = StringUtil.split(
									geoTagSettingsStr, ",");
							for (int k = 0; k < geoTagSettings.size(); ++k) {
								String geoTagSetting = (String) geoTagSettings
										.elementAt(k);
								if (geoTagSetting != null) {
									int geoTagSettingId = StringUtil.getIntValue(
											geoTagSetting, 0);
									if (geoTagSettingId != 0) {
										clientSettingsDTO.addGeoTag(new Integer(
												geoTagSettingId));
									}
								}
							}
						}
					} else if (childElement
							.getName()
							.equals("deviceTemplateViews")) {
						// Each deviceTemplateView child becomes a NameValueDTO whose name is the
						// type number as text and whose value is the text attribute, so type 2
						// with text "Job" gives name "2" and value "Job". The list is set even
						// when empty, so an empty section still gives the DTO an empty list.
						Vector deviceTemplateViewList = new Vector();
						final int deviceTemplateViewCount = childElement
								.getChildCount();
						if (deviceTemplateViewCount > 0) {
							for (int k = 0; k < deviceTemplateViewCount; ++k) {
								if (childElement.getType(k) == 4) {
									Element deviceTemplateViewElement = (Element) childElement
											.getChild(k);
									if (deviceTemplateViewElement != null
											&& deviceTemplateViewElement
													.getName()
													.equals("deviceTemplateView")) {
										int type = xmlProcessor
												.getAttributeIntValue(
														deviceTemplateViewElement,
														"type",
														0);
										String text = xmlProcessor
												.getAttributeValue(
														deviceTemplateViewElement,
														"text");
										NameValueDTO nameValueDTO = new NameValueDTO();
										nameValueDTO.setName(""+type);
										nameValueDTO.setValue(text);										
										deviceTemplateViewList
												.add(nameValueDTO);
									}
								}
							}
						}
						clientSettingsDTO.setDeviceTemplateViewList(deviceTemplateViewList);
					}else if (childElement
							.getName()
							.equals("devicePrintViewList")) {
						// Each devicePrintView child yields a DevicePrintViewDTO with its type,
						// fallback 0, and its header and footer text; children with other names
						// are passed over.
						Vector devicePrintViewList = new Vector();
						final int devicePrintViewCount = childElement
								.getChildCount();
						if (devicePrintViewCount > 0) {
							for (int k = 0; k < devicePrintViewCount; ++k) {
								if (childElement.getType(k) == 4) {
									Element devicePrintViewElement = (Element) childElement
											.getChild(k);
									if (devicePrintViewElement != null
											&& devicePrintViewElement
													.getName()
													.equals("devicePrintView")) {
										int type = xmlProcessor
												.getAttributeIntValue(
														devicePrintViewElement,
														"type",
														0);
										String headerText = xmlProcessor
												.getAttributeValue(
														devicePrintViewElement,
														"headerText");
										String footerText = xmlProcessor
												.getAttributeValue(
														devicePrintViewElement,
														"footerText");
										DevicePrintViewDTO devicePrintViewDTO = new DevicePrintViewDTO();
										devicePrintViewDTO.setType(type);
										devicePrintViewDTO.setHeaderText(headerText);
										devicePrintViewDTO.setFooterText(footerText);
										devicePrintViewList
												.add(devicePrintViewDTO);
									}
								}
							}
						}
						clientSettingsDTO.setDevicePrintViewList(devicePrintViewList);
					}else if (childElement
							.getName()
							.equals("entityPreferences")) {
						// Each entityPreference child yields an EntityPreferenceDTO with type,
						// singular and plural names and the long entityPrefFlag, fallback 0,
						// passed to setEntityPrefencesFlag.
						Vector entityPrefernceList = new Vector();
						final int entityPreferenceCount = childElement
								.getChildCount();
						if (entityPreferenceCount > 0) {
							for (int k = 0; k < entityPreferenceCount; ++k) {
								if (childElement.getType(k) == 4) {
									Element entityPreferenceElement = (Element) childElement
											.getChild(k);
									if (entityPreferenceElement != null
											&& entityPreferenceElement
													.getName()
													.equals("entityPreference")) {
										int type = xmlProcessor
												.getAttributeIntValue(
														entityPreferenceElement,
														"type",
														0);
										String singular = xmlProcessor
												.getAttributeValue(
														entityPreferenceElement,
														"singular");
										String plural = xmlProcessor.getAttributeValue(
												entityPreferenceElement,
												"plural");
										long entityPreferencesFlag = xmlProcessor.getAttributeLongValue(
												entityPreferenceElement,
												"entityPrefFlag", 0);											
										EntityPreferenceDTO entityPreferenceDTO = new EntityPreferenceDTO();
										entityPreferenceDTO.setType(type);
										entityPreferenceDTO
												.setSingular(singular);
										entityPreferenceDTO.setPlural(plural);
										entityPreferenceDTO.setEntityPrefencesFlag(entityPreferencesFlag);
										entityPrefernceList
												.add(entityPreferenceDTO);
									}
								}
							}
						}
						clientSettingsDTO.setEntityPrefernceList(entityPrefernceList);
					} else if (childElement
							.getName()
							.equals("entityFieldSelectionList")) {
						Log.d("DEBUG_TAG","Entity Preferences found");
						// Each entityFieldSelection child yields an EntityFieldSelectionDTO;
						// typeRefId goes to setRefId, and the three order attributes and
						// deviceRequired are kept as raw strings, since nothing here parses or
						// checks their format.
						Vector entityFieldSelectionList = new Vector();
						final int entityFieldSelectionCount = childElement
								.getChildCount();
						if (entityFieldSelectionCount > 0) {
							for (int k = 0; k < entityFieldSelectionCount; ++k) {
								if (childElement.getType(k) == 4) {
									Element entityFieldSelectionElement = (Element) childElement
											.getChild(k);
									if (entityFieldSelectionElement != null
											&& entityFieldSelectionElement
													.getName()
													.equals("entityFieldSelection")) {
										Log.d("DEBUG_TAG","Entity Preference found");
										int type = xmlProcessor
												.getAttributeIntValue(
														entityFieldSelectionElement,
														"type",
														0);
										long entityFieldSelectionRefId = xmlProcessor.getAttributeLongValue(
												entityFieldSelectionElement,
												"typeRefId", 0);	
										String deviceAddOrder = xmlProcessor
												.getAttributeValue(
														entityFieldSelectionElement,
														"deviceAddOrder");
										String deviceEditOrder = xmlProcessor.getAttributeValue(
												entityFieldSelectionElement,
												"deviceEditOrder");
										
										String deviceViewOrder = xmlProcessor.getAttributeValue(
												entityFieldSelectionElement,
												"deviceViewOrder");
										
										String deviceRequired= xmlProcessor.getAttributeValue(
												entityFieldSelectionElement,
												"deviceRequired");
											
										EntityFieldSelectionDTO entityFieldSelectionDTO = new EntityFieldSelectionDTO();
										entityFieldSelectionDTO.setType(type);
										entityFieldSelectionDTO.setRefId(entityFieldSelectionRefId);
										entityFieldSelectionDTO.setDeviceAddOrder(deviceAddOrder);
										entityFieldSelectionDTO.setDeviceEditOrder(deviceEditOrder);
										entityFieldSelectionDTO.setDeviceViewOrder(deviceViewOrder);
										entityFieldSelectionDTO.setDeviceRequired(deviceRequired);										
										
										entityFieldSelectionList.add(entityFieldSelectionDTO);
									}
								}
							}
						}
						clientSettingsDTO.setEntityFieldSelectionList(entityFieldSelectionList);
					} else if (childElement
							.getName()
							.equals("laborPreferences")) {
						Log.d("DEBUG_TAG","Labor Preferences found");
						// Each laborPreference child yields a LaborPreferenceDTO with type, name,
						// productId (fallback 0), addToInvoice (fallback false) and options kept
						// as a raw string.
						Vector laborPreferenceList = new Vector();
						final int laborPreferenceCount = childElement
								.getChildCount();
						if (laborPreferenceCount > 0) {
							for (int k = 0; k < laborPreferenceCount; ++k) {
								if (childElement.getType(k) == 4) {
									Element laborPreferenceElement = (Element) childElement
											.getChild(k);
									if (laborPreferenceElement != null
											&& laborPreferenceElement
													.getName()
													.equals("laborPreference")) {
										int type = xmlProcessor
												.getAttributeIntValue(
														laborPreferenceElement,
														"type",
														0);
										String laborPreferenceName = xmlProcessor
												.getAttributeValue(
														laborPreferenceElement,
														"name");
										long productId = xmlProcessor.getAttributeLongValue(
												laborPreferenceElement,
												"productId", 0);	
										boolean addToInvoice = xmlProcessor.getAttributeBooleanValue(
												laborPreferenceElement,
												"addToInvoice",false);		
										String options = xmlProcessor
												.getAttributeValue(
														laborPreferenceElement,
														"options");
											
										LaborPreferenceDTO laborPreferenceDTO = new LaborPreferenceDTO();
										laborPreferenceDTO.setType(type);
										laborPreferenceDTO
												.setName(laborPreferenceName);
										laborPreferenceDTO.setProductId(productId);
										laborPreferenceDTO.setAddToInvoice(addToInvoice);
										laborPreferenceDTO.setOptions(options);
										Log.e("DEBUG_TAG", 
												"LaborPreference options "+options);
										laborPreferenceList
												.add(laborPreferenceDTO);
									}
								}
							}
						}
						clientSettingsDTO.setLaborPreferenceList(laborPreferenceList);
					} else if (childElement
							.getName()
							.equals("maintenanceServiceList")) {
						// Each maintenanceService child yields a MaintenanceServiceDTO with id,
						// name, short name and work order type; the entity reference and entity
						// type fields are set only in the generic branch below.
						Vector maintenanceServiceList = new Vector();
						final int maintenanceServicesCount = childElement
								.getChildCount();
						if (maintenanceServicesCount > 0) {
							for (int k = 0; k < maintenanceServicesCount; ++k) {
								if (childElement.getType(k) == 4) {
									Element maintenanceElement = (Element) childElement
											.getChild(k);
									if (maintenanceElement != null
											&& maintenanceElement
													.getName()
													.equals("maintenanceService")) {
										long id = xmlProcessor.getAttributeIntValue(maintenanceElement,
												"id", 
												0);
										String maintenanceName = xmlProcessor.getAttributeValue(maintenanceElement,
												"name");
										String shortName = xmlProcessor.getAttributeValue(maintenanceElement,
												"shortName");
										int woTypeId = xmlProcessor.getAttributeIntValue(maintenanceElement,
												"woTypeId", 
												0);
										
										MaintenanceServiceDTO maintenanceServiceDTO = new MaintenanceServiceDTO();
										maintenanceServiceDTO.setMaintenanceName(maintenanceName);
										maintenanceServiceDTO.setWorkOrderTypeId(woTypeId);
										maintenanceServiceDTO.setShortName(shortName);
										maintenanceServiceDTO.setMaintenanceServiceId(id);
										maintenanceServiceList.add(maintenanceServiceDTO);
									}
								}
							}
						}
						clientSettingsDTO.setMaintenanceServiceList(maintenanceServiceList);
					} else if (childElement
							.getName()
							.equals("genericMaintenanceServiceList")) {
						// Builds the same DTO type from genericMaintenanceService children, adding
						// entityReferenceId and entityTypeId, both fallback 0; this list goes to
						// its own setter, so the two maintenance lists never mix.
						Vector genericMaintenanceServiceList = new Vector();
						final int genericMaintenanceServicesCount = childElement
								.getChildCount();
						if (genericMaintenanceServicesCount > 0) {
							for (int k = 0; k < genericMaintenanceServicesCount; ++k) {
								if (childElement.getType(k) == 4) {
									Element maintenanceElement = (Element) childElement
											.getChild(k);
									if (maintenanceElement != null
											&& maintenanceElement
													.getName()
													.equals("genericMaintenanceService")) {
										long id = xmlProcessor.getAttributeIntValue(maintenanceElement,
												"id", 
												0);
										String maintenanceName = xmlProcessor.getAttributeValue(maintenanceElement,
												"name");
										String shortName = xmlProcessor.getAttributeValue(maintenanceElement,
												"shortName");
										int woTypeId = xmlProcessor.getAttributeIntValue(maintenanceElement,
												"woTypeId", 
												0);
										int entityReferenceId = xmlProcessor.getAttributeIntValue(maintenanceElement, 
												"entityReferenceId", 0);
										int entityTypeId = xmlProcessor.getAttributeIntValue(maintenanceElement, 
												"entityTypeId", 0);
										MaintenanceServiceDTO maintenanceServiceDTO = new MaintenanceServiceDTO();
										maintenanceServiceDTO.setMaintenanceName(maintenanceName);
										maintenanceServiceDTO.setShortName(shortName);
										maintenanceServiceDTO.setWorkOrderTypeId(woTypeId);
										maintenanceServiceDTO.setMaintenanceServiceId(id);
										maintenanceServiceDTO.setEntityReferenceId(entityReferenceId);
										maintenanceServiceDTO.setEntityTypeId(entityTypeId);
										genericMaintenanceServiceList.add(maintenanceServiceDTO);
									}
								}
							}
						}
						clientSettingsDTO.setGenericMaintenanceServiceList(genericMaintenanceServiceList);
					} else if (childElement
							.getName()
							.equals("genericEntityOptionList")) {
						// Parsing of each genericEntityOption element is delegated to
						// XmlParsingUtil, and its result is added to the list without a check.
						Vector genericEntityOptionList = new Vector();
						final int genericEntityOptionListCount = childElement
								.getChildCount();
						if (genericEntityOptionListCount > 0) {
							for (int k = 0; k < genericEntityOptionListCount; ++k) {
								if (childElement.getType(k) == 4) {
									Element genericEntityOptionElement = (Element) childElement
											.getChild(k);
									if (genericEntityOptionElement != null
											&& genericEntityOptionElement
													.getName()
													.equals("genericEntityOption")) {
										
										genericEntityOptionList.add(
												XmlParsingUtil.parseGenericEntityOption(xmlProcessor, genericEntityOptionElement));
									}
								}
							}
						}
						clientSettingsDTO.setGenericEntityList(genericEntityOptionList);
					} 
					
					else if (childElement
							.getName()
							.equals("clientDiscountList")) {
						// Same shape as the genericEntityOptionList branch: only the matched child
						// name and the XmlParsingUtil method differ, and the jobRole, clientMarkup
						// and salesTax branches below follow it too.
						Vector clientDiscountList = new Vector();
						final int clientDiscountListCount = childElement
								.getChildCount();
						if (clientDiscountListCount > 0) {
							for (int k = 0; k < clientDiscountListCount; ++k) {
								if (childElement.getType(k) == 4) {
									Element clientDiscountElement = (Element) childElement
											.getChild(k);
									if (clientDiscountElement != null
											&& clientDiscountElement
													.getName()
													.equals("clientDiscount")) {
										
										clientDiscountList.add(
												XmlParsingUtil.parseClientDiscount(xmlProcessor, clientDiscountElement));
									}
								}
							}
						}
						clientSettingsDTO.setClientDiscountList(clientDiscountList);
					} 
					else if (childElement.getName().equals(
							"jobRoleList")) {
						
						// jobRole children are parsed by XmlParsingUtil.parseJobRole; this list is
						// separate from the single job role read from root attributes above.
						Vector jobRoleList = new Vector();
						final int jobRoleListCount = childElement.getChildCount();
						if (jobRoleListCount > 0) {
							for (int k = 0; k < jobRoleListCount; ++k) {
								if (childElement.getType(k) == 4) {
									Element jobRoleElement = (Element) childElement
											.getChild(k);
									if (jobRoleElement != null
											&& jobRoleElement.getName().equals(
													"jobRole")) {

										jobRoleList.add(
											XmlParsingUtil.parseJobRole(xmlProcessor,
												jobRoleElement));
									}
								}
							}
						}
						clientSettingsDTO.setJobRoleList(jobRoleList);
		            } 
					else if (childElement.getName().equals(
							"clientMarkupList")) {
						
						// clientMarkup children go through XmlParsingUtil.parseClientMarkup.
						Vector clientMarkupList = new Vector();
						final int clientMarkupListCount = childElement.getChildCount();
						if (clientMarkupListCount > 0) {
							for (int k = 0; k < clientMarkupListCount; ++k) {
								if (childElement.getType(k) == 4) {
									Element clientMarkupElement = (Element) childElement
											.getChild(k);
									if (clientMarkupElement != null
											&& clientMarkupElement.getName().equals(
													"clientMarkup")) {

										clientMarkupList.add(
											XmlParsingUtil.parseClientMarkup(xmlProcessor,clientMarkupElement));
									}
								}
							}
						}
						clientSettingsDTO.setClientMarkupList(clientMarkupList);
		            } else if (childElement.getName().equals(
							"salesTaxList")) {
						
						// salesTax children go through XmlParsingUtil.parseSalesTax; the DTO keeps
						// this list next to the flat defaultTaxRate and automatedSalesTax values
						// read earlier.
						Vector salesTaxList = new Vector();
						final int salesTaxListCount = childElement.getChildCount();
						if (salesTaxListCount > 0) {
							for (int k = 0; k < salesTaxListCount; ++k) {
								if (childElement.getType(k) == 4) {
									Element salesTaxElement = (Element) childElement
											.getChild(k);
									if (salesTaxElement != null
											&& salesTaxElement.getName().equals(
													"salesTax")) {

										salesTaxList.add(
											XmlParsingUtil.parseSalesTax(xmlProcessor, salesTaxElement));
									}
								}
							}
						}
						clientSettingsDTO.setSalesTaxList(salesTaxList);
		            } 
					else if (childElement.getName().equals(
							"authorizedUserList")) {
						
						Log.d("DEBUG_TAG", "Authorized User List");
						// Each authorizedUser child yields an AuthorizedUserDTO from userId
						// (fallback 0) and the name and code attributes.
						Vector authorizedUserList = new Vector();
						final int authorizedUserListCount = childElement.getChildCount();
						if (authorizedUserListCount > 0) {
							for (int k = 0; k < authorizedUserListCount; ++k) {
								if (childElement.getType(k) == 4) {
									Element authorizedUserElement = (Element) childElement
											.getChild(k);
									if (authorizedUserElement != null
											&& authorizedUserElement.getName().equals(
													"authorizedUser")) {

										final long userId =
											xmlProcessor.getAttributeLongValue(authorizedUserElement, "userId", 0);
										final String userName = 
											xmlProcessor.getAttributeValue(authorizedUserElement, "name");
										final String userCode = 
											xmlProcessor.getAttributeValue(authorizedUserElement, "code");
										
										AuthorizedUserDTO authorizedUser = new AuthorizedUserDTO();
										authorizedUser.setUserId(userId);
										authorizedUser.setName(userName);
										authorizedUser.setCode(userCode);
										
										authorizedUserList.add(authorizedUser);
									}
								}
							}
						}
						clientSettingsDTO.setAuthorizedUserList(authorizedUserList);
		            }else if (childElement.getName().equals("devicePrinterTemplateList")) {

						// Each devicePrinterTemplate child yields a DevicePrinterTemplateDTO: id
						// to setId, referenceId to setReferenceId, content as read, contentOffset
						// to setOffset and printerTypeId to setPrintTypeId, with 0 as the numeric
						// fallback; the list is stored through setFormDevicePrinterFormatList.
						Vector printerFormatList = new Vector();
						final int childCountFormPrinterFormat = childElement.getChildCount();
						if (childCountFormPrinterFormat > 0) {
							for (int y = 0; y < childCountFormPrinterFormat; ++y) {
								if (childElement.getType(y) == 4) {
									Element printerFormatElement = (Element) childElement
											.getChild(y);
									if (printerFormatElement != null  && printerFormatElement
											.getName()
											.equals("devicePrinterTemplate")) {
										long printFormId = xmlProcessor.getAttributeLongValue(
												printerFormatElement, "id", 0);
										long printFormLabelId = xmlProcessor.getAttributeLongValue(
												printerFormatElement, "referenceId", 0);
										String content = xmlProcessor.getAttributeValue(printerFormatElement,
												"content");
										int offset = xmlProcessor.getAttributeIntValue(
												printerFormatElement, "contentOffset", 0);
										int printTypeId=xmlProcessor.getAttributeIntValue(printerFormatElement, "printerTypeId", 0);

										DevicePrinterTemplateDTO printerFormDTO = new DevicePrinterTemplateDTO();
										printerFormDTO.setContent(content);
										printerFormDTO.setOffset(offset);
										printerFormDTO
												.setReferenceId(printFormLabelId);
										printerFormDTO.setId(printFormId);
										printerFormDTO.setPrintTypeId(printTypeId);
										printerFormatList.add(printerFormDTO);
									}
								}
							}
						}
						clientSettingsDTO.setFormDevicePrinterFormatList(printerFormatList);
					}else if (childElement
							.getName()
							.equals("mobiRules")) {
						// Each mobiRule child yields a MobiRuleDTO with id, name and type, then
						// the rule's own element children are scanned for a propertyMap section
						// whose property children become Hashtable entries keyed by name.
						Vector mobiRuleList = new Vector();
						final int mobiRuleCount = childElement
								.getChildCount();
						if (mobiRuleCount > 0) {
							for (int k = 0; k < mobiRuleCount; ++k) {
								if (childElement.getType(k) == 4) {
									Element mobiRuleElement = (Element) childElement
											.getChild(k);
									if (mobiRuleElement != null
											&& mobiRuleElement
													.getName()
													.equals("mobiRule")) {
										int type = xmlProcessor
												.getAttributeIntValue(
														mobiRuleElement,
														"type",
														0);
										long mobiRuleId = xmlProcessor.getAttributeLongValue(
												mobiRuleElement,
												"id", 0);
										String ruleName = xmlProcessor.getAttributeValue(
												mobiRuleElement,
												"name");
										// Rule fields are set before the children are scanned, so
										// a rule with no propertyMap child is still added, with
										// id, name and type only and no property map set.
										MobiRuleDTO mobiRuleDTO = new MobiRuleDTO();
										mobiRuleDTO.setId(mobiRuleId);
										mobiRuleDTO
												.setName(ruleName);
										mobiRuleDTO.setType(type);
										final int mobiRulePropertiesCount = mobiRuleElement.getChildCount();
										if (mobiRulePropertiesCount > 0){
											for (int n = 0; n < mobiRulePropertiesCount; n++){
												if (mobiRuleElement.getType(n) == 4) {
													Element rulePropertyElement = (Element)mobiRuleElement.getChild(n);
													// Only propertyMap is recognized under a mobiRule; a
													// mobiRuleActionList is read only in the
													// deviceActionMobiRules branch below.
													if (rulePropertyElement.getName().equals("propertyMap")){
														// A new Hashtable for each propertyMap, so a rule
														// with two propertyMap children keeps the second;
														// within one map a repeated property name keeps the
														// later value, since Hashtable.put replaces it.
														Hashtable propertyMap = new Hashtable();
														final int propertyCount = rulePropertyElement.getChildCount();
														for(int p1=0; p1<propertyCount; p1++) {
															if(rulePropertyElement.getType(p1) == 4) {
																Element propElement = (Element)rulePropertyElement.getChild(p1);
																if(propElement != null && propElement.getName().equals("property")){
																	String name1 = xmlProcessor.getAttributeValue(propElement, 
																			"name");
																	String value = xmlProcessor.getAttributeValue(propElement, 
																			"value");
																	propertyMap.put(name1, value);
																}
															}
														}
														mobiRuleDTO.setPropertyMap(propertyMap);
													}
												}
											}
										}
											
										mobiRuleList
												.add(mobiRuleDTO);
									}
								}
							}
						}
						clientSettingsDTO.setMobiRuleList(mobiRuleList);
					

					} else if (childElement
							.getName()
							.equals("deviceActionMobiRules")) {
						// Parses deviceActionMobiRule children like the mobiRules branch, and
						// additionally accepts a mobiRuleActionList section whose mobiRuleAction
						// children become MobiRuleActionDTOs on the rule.
						Vector mobiRuleList = new Vector();
						final int mobiRuleCount = childElement
								.getChildCount();
						if (mobiRuleCount > 0) {
							for (int k = 0; k < mobiRuleCount; ++k) {
								if (childElement.getType(k) == 4) {
									Element mobiRuleElement = (Element) childElement
											.getChild(k);
									if (mobiRuleElement != null
											&& mobiRuleElement
													.getName()
													.equals("deviceActionMobiRule")) {
										int type = xmlProcessor
												.getAttributeIntValue(
														mobiRuleElement,
														"type",
														0);
										long mobiRuleId = xmlProcessor.getAttributeLongValue(
												mobiRuleElement,
												"id", 0);
										String ruleName = xmlProcessor.getAttributeValue(
												mobiRuleElement,
												"name");
										MobiRuleDTO mobiRuleDTO = new MobiRuleDTO();
										mobiRuleDTO.setId(mobiRuleId);
										mobiRuleDTO
												.setName(ruleName);
										mobiRuleDTO.setType(type);
										final int mobiRulePropertiesCount = mobiRuleElement.getChildCount();
										if (mobiRulePropertiesCount > 0){
											for (int n = 0; n < mobiRulePropertiesCount; n++){
												if (mobiRuleElement.getType(n) == 4) {
													Element rulePropertyElement = (Element)mobiRuleElement.getChild(n);
													if (rulePropertyElement.getName().equals("propertyMap")){
														Hashtable propertyMap = new Hashtable();
														final int propertyCount = rulePropertyElement.getChildCount();
														for(int p1=0; p1<propertyCount; p1++) {
															if(rulePropertyElement.getType(p1) == 4) {
																Element propElement = (Element)rulePropertyElement.getChild(p1);
																if(propElement != null && propElement.getName().equals("property")){
																	String name1 = xmlProcessor.getAttributeValue(propElement, 
																			"name");
																	String value = xmlProcessor.getAttributeValue(propElement, 
																			"value");
																	propertyMap.put(name1, value);
																}
															}
														}
														mobiRuleDTO.setPropertyMap(propertyMap);
													} else if (rulePropertyElement.getName().equals("mobiRuleActionList")){
														// Each action gets its id and type, both fallback 0,
														// then its actionItem children are parsed; with
														// several actionItem children each non-null result
														// replaces the previous one, so the last non-null
														// item wins.
														Vector actionList = new Vector();
														final int actionCount = rulePropertyElement.getChildCount();
														for(int r=0; r<actionCount; r++) {
															if(rulePropertyElement.getType(r) == 4) {
																Element propElement = (Element)rulePropertyElement.getChild(r);
																if(propElement != null && propElement.getName().equals("mobiRuleAction")){
																	MobiRuleActionDTO actionDTO = new MobiRuleActionDTO();
																	int type1 = 
																		xmlProcessor.getAttributeIntValue(propElement, 
																				"type",
																				0);
																	long id = xmlProcessor.getAttributeLongValue(propElement, 
																			"id", 0);
																	
																	actionDTO.setId(id);
																	actionDTO.setType(type1);

																	final int ruleActionItemCount = propElement.getChildCount();
																	for(int r1=0; r1<ruleActionItemCount; r1++) {
																		if(propElement.getType(r1) == 4) {
																			Element actionItemElement = (Element)propElement.getChild(r1);
																			if(actionItemElement != null && 
																					actionItemElement.getName().equals(
																							"actionItem")){
																				ActionItemDTO actionItemDTO = XmlParsingUtil.parseActionItem(xmlProcessor, actionItemElement);
																				// A null result from parseActionItem leaves any item
																				// already set on the action in place.
																				if (actionItemDTO != null){
																					actionDTO.setActionItem(actionItemDTO);
																				}
																			}
																		}	
																	}
																	// The action is added even when it has no actionItem
																	// child or every parse returned null.
																	actionList.add(actionDTO);
																}
															}
														}
														mobiRuleDTO.setActionList(actionList);
														
													}
												}
											}
										}
											
										mobiRuleList
												.add(mobiRuleDTO);
									}
								}
							}
						}
						clientSettingsDTO.setDeviceActionMobiRuleList(mobiRuleList);
					}	
				}
			}
		}
		
		// Rules from both sections are merged into one Vector, general rules first and device
		// action rules after, and stored through the cache service here, apart from updateCache's
		// storing of the DTO. When both lists are null or empty the call is skipped, so this code
		// does not touch rules stored before.
		Vector mobiRules = new Vector();
		if (clientSettingsDTO.getMobiRuleList() != null &&
				clientSettingsDTO.getMobiRuleList().size() > 0)
			mobiRules.addAll(clientSettingsDTO.getMobiRuleList());
		if (clientSettingsDTO.getDeviceActionMobiRuleList() != null &&
				clientSettingsDTO.getDeviceActionMobiRuleList().size() > 0)
			mobiRules.addAll(clientSettingsDTO.getDeviceActionMobiRuleList());
		if (mobiRules.size() > 0){
			// A failure to store the rules is logged and swallowed, so the settings response is
			// still returned.
			try{
				mC.getMobiCacheService().setMobiRules(mobiRules);
			} catch (Exception e){
				Log.e("MobiRules", "Failed to save mobirules to database ", e);
			}				
		}
		
		// The fresh response uses the one-argument constructor with status 1, unlike the cached
		// paths, which also pass false.
		ClientSettingsBackendResponseEvent r = new ClientSettingsBackendResponseEvent(
				1);
		r.setClientSettingsDTO(clientSettingsDTO);
		
		return r;
	}
	
	/**
	 * Cached settings take priority over the error: with a cached DTO the caller gets the same
	 * kind of event as the cache hit in processRequestAndResponse, and the status, error code and
	 * message are dropped. Only with an empty cache does the error reach the caller through
	 * getResponseEvent; id and dto are not used.
	 */
	@Override
	protected BackendResponseEvent getResponseFromCacheOrReturnError(long id,
			BaseDTO dto, int status,
			int errorCode, String errorMessage) {
		
		ClientSettingsDTO clientSettingsDTOCached = mC.getMobiCacheService().getClientSettings();
		
		BackendResponseEvent response = null;
		
		if (clientSettingsDTOCached != null){
			ClientSettingsBackendResponseEvent r = new ClientSettingsBackendResponseEvent(
					1, false);
			
			r.setClientSettingsDTO(clientSettingsDTOCached);
			
			response = r;
		} else{
			response = getResponseEvent(status, errorCode, errorMessage);
		}

		return response;
	}
	
	/**
	 * Stores the DTO from the event as the cached settings, which processRequestAndResponse and
	 * getResponseFromCacheOrReturnError later return without parsing. The cast expects a
	 * ClientSettingsBackendResponseEvent, as every event built in this class is; any other type
	 * would throw ClassCastException.
	 */
	@Override
	protected void updateCache(long id, BaseDTO dto, 
			BackendResponseEvent responseEvent){
		ClientSettingsBackendResponseEvent clientSettingsBackendResponseEvent = 
			(ClientSettingsBackendResponseEvent)responseEvent;
		
		mC.getMobiCacheService().setClientSettings( 
				clientSettingsBackendResponseEvent.getClientSettingsDTO() );		
	}

	/**
	 * Returns the same name as getRequestElementName below.
	 */
	@Override
	public String getChildElementName() {
		return "clientSettings";
	}

	/**
	 * getResponseFromXml compares the root's name against this value, so changing it alone changes
	 * which replies are accepted and what the mismatch message says.
	 */
	@Override
	protected String getRequestElementName() {
		return "clientSettings";
	}

}
