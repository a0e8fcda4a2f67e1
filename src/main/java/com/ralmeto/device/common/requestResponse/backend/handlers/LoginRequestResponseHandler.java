/*
 * Builds the device login request and turns the server's reply into a token-update event that
 * carries the account's settings. On the way out, buildXmlHeader writes an opening login tag with
 * an uptime attribute. buildSubRequest then adds the email and password elements and picks the
 * login URL or the no-token URL, depending on the redirect flag. On the way back,
 * getResponseFromXml expects a tkn element and copies its many attributes onto an
 * UpdateTokenBackendRequestEvent and a ClientSettingsDTO, then walks tkn's sibling elements for
 * list settings. The loginId field links the two halves: it is stored while the request is built
 * and copied onto the event when the reply is parsed, so the request has to be built first or the
 * event carries null.
 */
package com.ralmeto.device.common.requestResponse.backend.handlers;

import android.util.Log;

import com.ralmeto.device.common.dto.AuthorizedUserDTO;
import com.ralmeto.device.common.dto.BaseDTO;
import com.ralmeto.device.common.dto.ClientDiscountDTO;
import com.ralmeto.device.common.dto.ClientSettingsDTO;
import com.ralmeto.device.common.dto.EntityFieldSelectionDTO;
import com.ralmeto.device.common.dto.EntityPreferenceDTO;
import com.ralmeto.device.common.dto.GenericEntityOptionDTO;
import com.ralmeto.device.common.dto.IdNameDTO;
import com.ralmeto.device.common.dto.LaborPreferenceDTO;
import com.ralmeto.device.common.dto.LoginDTO;
import com.ralmeto.device.common.dto.MasterClientDTO;
import com.ralmeto.device.common.event.backend.request.UpdateTokenBackendRequestEvent;
import com.ralmeto.device.common.event.backend.response.BackendResponseEvent;
import com.ralmeto.device.common.event.backend.response.LoginBackendResponseEvent;
import com.ralmeto.device.common.network.RequestContext;
import com.ralmeto.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.ralmeto.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.ralmeto.device.common.requestResponse.backend.XmlParsingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.kxml.kdom.Element;

/**
 * Most methods override BackendRequestResponseHandler hooks. The instance keeps the redirect
 * choice and the last trimmed login id across a request and its reply, so one instance carries
 * that state between calls.
 */
public class LoginRequestResponseHandler extends BackendRequestResponseHandler {

    private static final String LOG_TAG = LoginRequestResponseHandler.class.getName();

    /**
     * The same path is used in both branches of buildSubRequest; only the inherited URL builder it
     * is passed to changes with the redirect flag.
     */
    private static final String URL_PATH = "/api/device/user/login.html";

    /**
     * False from construction until setRedirect(true) or loginRedirect() is called, and read once
     * per buildSubRequest. Within this class, only setRedirect(false) turns it back off.
     */
    private boolean redirect;

    /**
     * Holds the trimmed login id from the most recently built request, or null if the DTO had
     * none. getResponseFromXml copies it onto the token event, so a reply parsed before any
     * request was built would carry null.
     */
    private String loginId;

    /**
     * Sets the inherited isLogin flag to true at construction, so it holds for every request this
     * instance sends; redirect starts off.
     */
    public LoginRequestResponseHandler() {
        this.redirect = false;
        this.isLogin = true;
    }

    /**
     * Chooses between getLoginUrl and getUrlNoToken for the next buildSubRequest. Passing false
     * undoes an earlier loginRedirect().
     */
    public void setRedirect(boolean redirect) {
        this.redirect = redirect;
    }

    /**
     * Must match the literal that getResponseFromXml compares the child name against; a reply
     * whose child has any other name is turned into an error event.
     */
    @Override
    public String getChildElementName() {
        return "tkn";
    }

    @Override
    protected String getRequestElementName() {
        // Matches the tag name that buildXmlHeader opens.
        return "login";
    }

    @Override
    protected int getType() {
        return 1550;
    }

    /**
     * Writes the XML declaration and opens a login tag with a literal version attribute and a
     * computed uptime attribute; the tag is left open here.
     */
    @Override
    protected String buildXmlHeader(String messageId) {
        // Sets the inherited ignoreOffline flag every time a header is built, before any body is
        // produced.
        ignoreOffline = true;
        long serviceStartTimeResponse = mC.getServiceStartTime().getResponse();
        long currentTime = System.currentTimeMillis();
        // Uptime is System.currentTimeMillis minus the stored service start value. For example, a
        // start value of 1,000,000 and a current time of 1,060,000 give uptime="60000".
        long uptime = (currentTime - serviceStartTimeResponse);
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" + "<login" + " version=\"" + "10.0.256" + "\"" + " uptime=\"" + uptime + "\">";
    }

    /**
     * Returns only the email and password elements; the wrapping login tag comes from
     * buildXmlHeader. It also sets the URL and the SSL flag on requestContext as side effects. The
     * DTO must be a LoginDTO, or the cast throws ClassCastException.
     */
    @Override
    protected String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long id) {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");

        LoginDTO loginDTO = (LoginDTO) dto;

        // This local shadows the field. Trimming happens before the value is stored, so " user1 "
        // is both sent and remembered as "user1".
        String loginId = loginDTO.getLoginId();
        if(loginId != null){
            loginId = loginId.trim();
        }
        // Saved so that the reply, parsed later in getResponseFromXml, can attach the same id to
        // the token event.
        this.loginId = loginId;
        String password = loginDTO.getPassword();

        //trim password
        if (password != null) {
            // Only leading and trailing whitespace is removed and inner spaces are kept, so a
            // password made only of spaces is sent as an empty element.
            password = password.trim();
        }

        StringBuffer sb = new StringBuffer();
        sb.append("<email>");
        // A null id still produces an empty email element, so the body always contains both
        // elements in the same order.
        if (loginId != null) {
            // Both credentials go through the inherited xmlEncodeString rather than being appended
            // raw into the markup.
            sb.append(xmlEncodeString(loginId));
        }

        sb.append("</email>");
        sb.append("<password>");
        if (password != null) {
            sb.append(xmlEncodeString(password));
        }
        sb.append("</password>");

        // Normal login builds the URL with getLoginUrl; after a redirect the same path is built
        // with getUrlNoToken. Both are inherited, so which host each one yields is decided outside
        // this class.
        if (!redirect) {
            requestContext.setUrl(getLoginUrl(URL_PATH));
        } else {
            requestContext.setUrl(getUrlNoToken(URL_PATH));
        }

        // SSL is switched on in both branches, whatever the redirect flag says.
        requestContext.setSsl(true);
        return sb.toString();
    }

    /**
     * Wraps a status, error code and message in a LoginBackendResponseEvent. Every error reply
     * built in this class goes through here, including the empty-token case.
     */
    @Override
    protected BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage) {
        return new LoginBackendResponseEvent(status, errorCode, errorMessage);
    }

    /**
     * A non-empty tkn element becomes a status-1 UpdateTokenBackendRequestEvent. A null child,
     * another element name or an empty token becomes a status-2 event with code 16 and a message
     * naming the cause. Scalar settings come from tkn's attributes, and list settings come from
     * the elements next to tkn under the same parent.
     */
    @Override
    protected BackendResponseEvent getResponseFromXml(long id, BaseDTO requestDTO, GlobalXmlBackendResponseProcessor xmlProcessor, Element childElement) {
        BackendResponseEvent event;
        if (childElement == null) {
            // Returns early through the overridden getResponseFromCacheOrReturnError, which never
            // consults the cache, so a null child always yields a fresh error event.
            return getResponseFromCacheOrReturnError(id, requestDTO, 2, 16, "childElement is null");
        }

        String childElemName = childElement.getName();

        // Compares against the same literal that getChildElementName returns.
        if (childElemName.equals("tkn")) {
            String token = childElement.getText();
            // Both missing text and an empty string count as no token. Text made only of
            // whitespace has a non-zero length and is accepted as a token.
            if (token == null || token.length() == 0) {
                // The cast holds because getResponseEvent always builds a
                // LoginBackendResponseEvent.
                event = (LoginBackendResponseEvent) getResponseEvent(2, 16, "tkn is empty");
            } else {
                // Status 1 is the value postProcessing checks before it acts, and in this class
                // only this branch creates it. The trimmed loginId stored during buildSubRequest
                // is attached to the event next.
                event = new UpdateTokenBackendRequestEvent(1);
                ((UpdateTokenBackendRequestEvent) event).setToken(token);
                ((UpdateTokenBackendRequestEvent) event).setLoginId(this.loginId);

                // Collects the settings that are kept as a DTO. It is attached to the event only
                // after every attribute and every sibling list has been read.
                ClientSettingsDTO clientSettings = new ClientSettingsDTO();


                // From here on, each numeric or boolean getAttribute*Value call passes its default
                // as the last argument: prd gets 2 and the ids get 0. Each attribute is routed
                // either straight onto the event or into clientSettings, and that choice is fixed
                // per attribute.
                int productType = xmlProcessor.getAttributeIntValue(childElement, "prd", 2);
                long clientId = xmlProcessor.getAttributeLongValue(childElement, "cId", 0);
                long projectId = xmlProcessor.getAttributeLongValue(childElement, "projectId", 0);
                long myCrewId = xmlProcessor.getAttributeLongValue(childElement, "crewId", 0);
                long jobRoleId = xmlProcessor.getAttributeLongValue(childElement, "jobRoleId", 0);
                String jobRoleName = xmlProcessor.getAttributeValue(childElement, "jobRoleName");
                long jobRoleServiceId = xmlProcessor.getAttributeLongValue(childElement, "serviceId", 0);
                String jobRoleServiceName = xmlProcessor.getAttributeValue(childElement, "serviceName");
                ((UpdateTokenBackendRequestEvent) event).setProductType(productType);

                clientSettings.setClientId(clientId);
                clientSettings.setProjectId(projectId);
                clientSettings.setMyCrewId(myCrewId);
                clientSettings.setJobRoleId(jobRoleId);
                clientSettings.setJobRoleName(jobRoleName);
                clientSettings.setJobRoleServiceId(jobRoleServiceId);
                clientSettings.setJobRoleServiceName(jobRoleServiceName);

                // Whether the user is a contractor goes straight onto the event, like most of the
                // flags that follow, up to useStoreInventoryForSales.
                boolean isContractor = xmlProcessor.getAttributeBooleanValue(childElement, "contractor", false);
                ((UpdateTokenBackendRequestEvent) event).setContractor(isContractor);

                // String attributes are read with getAttributeValue, which takes no default
                // argument, and are passed on exactly as returned.
                String featureOrder = xmlProcessor.getAttributeValue(childElement, "featureOrder");

                ((UpdateTokenBackendRequestEvent) event).setDeviceFeatureOrder(featureOrder);
                
                String privateLabel = xmlProcessor.getAttributeValue(childElement, "privateLabel");
                ((UpdateTokenBackendRequestEvent) event).setPrivateLabel(privateLabel);

                // The redirect host, port and SSL flag are only copied onto the event here; this
                // class does not act on them itself.
                String redirectIp = xmlProcessor.getAttributeValue(childElement, "redirectIp");
                String redirectPort = xmlProcessor.getAttributeValue(childElement, "redirectPort");
                boolean useSsl = xmlProcessor.getAttributeBooleanValue(childElement, "useSsl", false);
                ((UpdateTokenBackendRequestEvent) event).setRedirectIp(redirectIp);
                ((UpdateTokenBackendRequestEvent) event).setRedirectPort(redirectPort);
                ((UpdateTokenBackendRequestEvent) event).setUseSsl(useSsl);

                boolean useCustomWoList = xmlProcessor.getAttributeBooleanValue(childElement, "useCustomWo", false);
                ((UpdateTokenBackendRequestEvent) event).setUseCustomWoList(useCustomWoList);

                boolean captureLocation4Events = xmlProcessor.getAttributeBooleanValue(childElement, "captureNetworkLoc", false);
                ((UpdateTokenBackendRequestEvent) event).setCaptureNetworkLoc(captureLocation4Events);

                boolean useTaskTimeTracking = xmlProcessor.getAttributeBooleanValue(childElement, "taskTimeTracking", false);
                ((UpdateTokenBackendRequestEvent) event).setTaskTimeTracking(useTaskTimeTracking);

                boolean useTimeTrackingShifts = xmlProcessor.getAttributeBooleanValue(childElement, "shiftTimeTracking", false);
                ((UpdateTokenBackendRequestEvent) event).setUseTimeTrackingShifts(useTimeTrackingShifts);

                boolean scLinkedAccount = xmlProcessor.getAttributeBooleanValue(childElement, "scLinkedAccount", false);
                ((UpdateTokenBackendRequestEvent) event).setScLinkedAccount(scLinkedAccount);

                boolean scCanBid = xmlProcessor.getAttributeBooleanValue(childElement, "scCanBid", false);
                ((UpdateTokenBackendRequestEvent) event).setScCanBid(scCanBid);


                // salesOrderInventoryType and the scanType just below both default to 1.
                int salesOrderInventoryType = xmlProcessor.getAttributeIntValue(childElement, "salesOrderInventoryType", 1);
                ((UpdateTokenBackendRequestEvent) event).setSalesOrderInventoryType(salesOrderInventoryType);

                int scanType = xmlProcessor.getAttributeIntValue(childElement, "scanType", 1);
                ((UpdateTokenBackendRequestEvent) event).setScanType(scanType);

                // The rounding defaults are 5 and 15. Both values are read here but stored on
                // clientSettings much further down, together with timeTrackingSubmitMobiFormId.
                int userTimeTrackingRounding = xmlProcessor.getAttributeIntValue(childElement, "userTimeTrackingRounding", 5);
                int assetTrackingRounding = xmlProcessor.getAttributeIntValue(childElement, "assetTrackingRounding", 15);

                int timeTrackingSubmitMobiFormId = xmlProcessor.getAttributeIntValue(childElement, "timeTrackingSubmitMobiFormId", 0);

                // This is one of five tkn booleans that default to true; the others are
                // displayTabsForSalesAddProduct, workOrderSignatureOption, calendarTimeInMilitary
                // and manageWorkOrderInventory. Every other boolean attribute of tkn defaults to
                // false.
                boolean manageSalesOrderInventory = xmlProcessor.getAttributeBooleanValue(childElement, "manageSalesOrderInventory", true);
                boolean doNotShowClosedWorkOrders = xmlProcessor.getAttributeBooleanValue(childElement, "doNotShowClosedWorkOrders", false);
                ((UpdateTokenBackendRequestEvent) event).setDoNotShowClosedWorkOrders(doNotShowClosedWorkOrders);
                ((UpdateTokenBackendRequestEvent) event).setManageSalesOrderInventory(manageSalesOrderInventory);

                boolean salesOrderCheckoutPrintOption = xmlProcessor.getAttributeBooleanValue(childElement, "salesOrderCheckoutPrintOption", false);

                boolean doNotShowProjectWorkOrders = xmlProcessor.getAttributeBooleanValue(childElement, "doNotShowProjectWorkOrders", false);
                ((UpdateTokenBackendRequestEvent) event).setDoNotShowProjectWorkOrders(doNotShowProjectWorkOrders);
                ((UpdateTokenBackendRequestEvent) event).setSalesOrderCheckoutPrintOption(salesOrderCheckoutPrintOption);

                boolean displayTabsForSalesAddProduct = xmlProcessor.getAttributeBooleanValue(childElement, "displayTabsForSalesAddProduct", true);
                ((UpdateTokenBackendRequestEvent) event).setDisplayTabsForSalesAddProduct(displayTabsForSalesAddProduct);

                boolean workOrderSignatureOption = xmlProcessor.getAttributeBooleanValue(childElement, "workOrderSignatureOption", true);
                ((UpdateTokenBackendRequestEvent) event).setWorkOrderSignatureOption(workOrderSignatureOption);

                // The attribute read is showFormsInDeviceWorkOrderScreen, and its int value is
                // passed unchanged to setHideFromsInWorkOrderScreen.
                int formTabForWorkOrder = xmlProcessor.getAttributeIntValue(childElement, "showFormsInDeviceWorkOrderScreen", 0);
                ((UpdateTokenBackendRequestEvent) event).setHideFromsInWorkOrderScreen(formTabForWorkOrder);

                boolean showProductImagesInDevice = xmlProcessor.getAttributeBooleanValue(childElement, "showProductImagesInDevice", false);
                ((UpdateTokenBackendRequestEvent) event).setShowProductImagesInDevice(showProductImagesInDevice);

                boolean hideWorkOrderStatusIfCustomStatusPresent = xmlProcessor.getAttributeBooleanValue(childElement, "hideWorkOrderStatusIfCustomStatus", false);
                ((UpdateTokenBackendRequestEvent) event).setHideWorkOrderStatusIfCustomStatusPresent(hideWorkOrderStatusIfCustomStatusPresent);


                boolean showFormCategoryList = xmlProcessor.getAttributeBooleanValue(childElement, "showFormCategoryList", false);
                ((UpdateTokenBackendRequestEvent) event).setShowFormCategoryList(showFormCategoryList);

                // Read here but applied to clientSettings only after the estimate options further
                // below.
                boolean useNewTimeTracking = xmlProcessor.getAttributeBooleanValue(childElement, "useNewTimeTracking", false);

                int printerType = xmlProcessor.getAttributeIntValue(childElement, "printerType", 0);
                ((UpdateTokenBackendRequestEvent) event).setPrinterType(printerType);
                String printerName = xmlProcessor.getAttributeValue(childElement, "printerName");
                ((UpdateTokenBackendRequestEvent) event).setPrinterClientName(printerName);
                
                boolean calendarTimeInMilitary = xmlProcessor.getAttributeBooleanValue(childElement, "calendarTimeInMilitary", true);
                ((UpdateTokenBackendRequestEvent) event).setCalendarTimeInMilitary(calendarTimeInMilitary);
                
                // Read here but set on the event only after defaultCountryId and
                // loadInventoryType, together with workOrderInventoryType.
                boolean manageWorkOrderInventory = xmlProcessor.getAttributeBooleanValue(childElement, "manageWorkOrderInventory", true);
                boolean showAssignedWorkOrderList = xmlProcessor.getAttributeBooleanValue(childElement, "showAssignedWorkOrderList", false);
                ((UpdateTokenBackendRequestEvent) event).setShowAssignedWorkOrderList(showAssignedWorkOrderList);
                // Defaults to 3, unlike the sales-order and load inventory types, which default to
                // 1.
                int workOrderInventoryType = xmlProcessor.getAttributeIntValue(childElement, "workOrderInventoryType", 3);

                // Read as a long with a default of 1, the only id in this branch that does not
                // default to 0.
                long defaultCountryId = xmlProcessor.getAttributeLongValue(childElement, "defaultCountryId", 1);
                ((UpdateTokenBackendRequestEvent) event).setDefaultCountryId(defaultCountryId);

                int loadInventoryType = xmlProcessor.getAttributeIntValue(childElement, "loadInventoryType", 1);
                ((UpdateTokenBackendRequestEvent) event).setLoadInventoryType(loadInventoryType);

                ((UpdateTokenBackendRequestEvent) event).setManageWorkOrderInventory(manageWorkOrderInventory);
                ((UpdateTokenBackendRequestEvent) event).setWorkOrderInventoryType(workOrderInventoryType);

                // The sales-order pay option and, below, the work-order invoice pay option both
                // default to 1.
                int salesOrderCheckoutPayOption = xmlProcessor.getAttributeIntValue(childElement, "salesOrderCheckoutPayType", 1);
                ((UpdateTokenBackendRequestEvent) event).setSalesOrderCheckoutPayOption(salesOrderCheckoutPayOption);

                long scanActionItemNotFound = xmlProcessor.getAttributeLongValue(childElement, "scanActionItemNotFoundMobiFormId", 0);

                ((UpdateTokenBackendRequestEvent) event).setScanActionItemNotFoundMobiFormId(scanActionItemNotFound);
                int workOrderInvoiceCheckoutPayOption = xmlProcessor.getAttributeIntValue(childElement, "workOrderInvoiceCheckoutPayType", 1);
                ((UpdateTokenBackendRequestEvent) event).setWorkOrderInvoiceCheckoutPayOption(workOrderInvoiceCheckoutPayOption);
                
                // Defaults to 0 when absent, and the event receives that value as is.
                int offlineAutoSyncIntervalInMin = xmlProcessor.getAttributeIntValue(childElement, "offlineAutoSyncIntervalInMin", 0);
                ((UpdateTokenBackendRequestEvent) event).setOfflineAutoSyncIntervalInMin(offlineAutoSyncIntervalInMin);

                boolean useStoreInventoryForSales = xmlProcessor.getAttributeBooleanValue(childElement, "useStoreInventoryForSales", false);
                ((UpdateTokenBackendRequestEvent) event).setUseStoreInventoryForSales(useStoreInventoryForSales);

                // From here down to the maxLineItems read, values go into clientSettings rather
                // than onto the event. subscriptionPlanType defaults to 5.
                int subscriptionPlanType = xmlProcessor.getAttributeIntValue(childElement, "subscriptionPlanType", 5);
                clientSettings.setSubscriptionPlanTypeId(subscriptionPlanType);
                int noProductCatalogId = xmlProcessor.getAttributeIntValue(childElement, "noProductCatalogId", 0);
                clientSettings.setNoProductCatalogId(noProductCatalogId);

                boolean automatedSalesTax = xmlProcessor.getAttributeBooleanValue(childElement, "automatedSalesTax", false);
                boolean pspdfAnnotations = xmlProcessor.getAttributeBooleanValue(childElement, "pspdfAnnotations", false);
                clientSettings.setPspdfAnnotations(pspdfAnnotations);
                clientSettings.setAutomatedSalesTax(automatedSalesTax);
                
                boolean printInvoiceOptionAfterCheckout = xmlProcessor.getAttributeBooleanValue(childElement, "printInvoiceOptionAfterCheckout", false);
                boolean showInvoicePdfOptionAfterCheckout = xmlProcessor.getAttributeBooleanValue(childElement, "showInvoicePdfOptionAfterCheckout", false);
                boolean captureInvoiceSignatureOptionAfterCheckout = xmlProcessor.getAttributeBooleanValue(childElement, "captureInvoiceSignatureOptionAfterCheckout", false);
                clientSettings.setPrintInvoiceOptionAfterCheckout(printInvoiceOptionAfterCheckout);
                clientSettings.setCaptureInvoiceSignatureOptionAfterCheckout(captureInvoiceSignatureOptionAfterCheckout);
                clientSettings.setShowInvoicePdfOptionAfterCheckout(showInvoicePdfOptionAfterCheckout);

                // Sales Order Flow
                boolean followSalesOrderCheckoutFlow = xmlProcessor.getAttributeBooleanValue(childElement, "followSalesOrderCheckoutFlow", false);
                // The sales-order PDF and signature options default to false, and
                // defaultPOShippingAddress below is an int defaulting to 0.
                boolean showSalesOrderPdfOptionAfterCheckout = xmlProcessor.getAttributeBooleanValue(childElement, "showSalesOrderPdfOptionAfterCheckout", false);
                boolean captureSalesOrderSignatureOptionAfterCheckout = xmlProcessor.getAttributeBooleanValue(childElement, "captureSalesOrderSignatureOptionAfterCheckout", false);
               //default po shipping address
                int defaultPOShippingAddress = xmlProcessor.getAttributeIntValue(childElement, "defaultPOShippingAddress", 0);
                clientSettings.setFollowSalesOrderCheckoutFlow(followSalesOrderCheckoutFlow);
                clientSettings.setCaptureSalesOrderSignatureOptionAfterCheckout(captureSalesOrderSignatureOptionAfterCheckout);
                clientSettings.setShowSalesOrderPdfOptionAfterCheckout(showSalesOrderPdfOptionAfterCheckout);
                clientSettings.setDefaultPOShippingAddress(defaultPOShippingAddress);

                // Estimate option after checkout
                boolean printEstimateOptionAfterCheckout = xmlProcessor.getAttributeBooleanValue(childElement, "printEstimateOptionAfterCheckout", false);
                // The estimate options are read here but set only after the email options and the
                // expiry default.
                boolean showEstimatePdfOptionAfterCheckout = xmlProcessor.getAttributeBooleanValue(childElement, "showEstimatePdfOptionAfterCheckout", false);
                boolean captureEstimateSignatureOptionAfterCheckout = xmlProcessor.getAttributeBooleanValue(childElement, "captureEstimateSignatureOptionAfterCheckout", false);

                // Email options after checkout
                boolean sendEstimateEmailOptionAfterCheckout = xmlProcessor.getAttributeBooleanValue(childElement, "sendEstimateEmailOptionAfterCheckout", false);
                boolean sendSalesOrderEmailOptionAfterCheckout = xmlProcessor.getAttributeBooleanValue(childElement, "sendSalesOrderEmailOptionAfterCheckout", false);
                boolean sendInvoiceEmailOptionAfterCheckout = xmlProcessor.getAttributeBooleanValue(childElement, "sendInvoiceEmailOptionAfterCheckout", false);
                // estimate default expiration
                int estimateExpDefaultValue = xmlProcessor.getAttributeIntValue(childElement, "estimateExpDefaultValue", 14);
                clientSettings.setEstimateExpDefaultValue(estimateExpDefaultValue);
                Log.e("MobiDebug", " sendInvoiceEmailOptionAfterCheckout is " + sendInvoiceEmailOptionAfterCheckout);
                clientSettings.setSendEstimateEmailOptionAfterCheckout(sendEstimateEmailOptionAfterCheckout);
                clientSettings.setSendInvoiceEmailOptionAfterCheckout(sendInvoiceEmailOptionAfterCheckout);
                clientSettings.setSendSalesOrderEmailOptionAfterCheckout(sendSalesOrderEmailOptionAfterCheckout);

                clientSettings.setPrintEstimateOptionAfterCheckout(printEstimateOptionAfterCheckout);
                clientSettings.setCaptureEstimateSignatureOptionAfterCheckout(captureEstimateSignatureOptionAfterCheckout);
                clientSettings.setShowEstimatePdfOptionAfterCheckout(showEstimatePdfOptionAfterCheckout);

                // new time tracking implementation
                clientSettings.setUseNewTimeTracking(useNewTimeTracking);

                // SO Load and Unload mobiform id
                long loadEventFormId = xmlProcessor.getAttributeLongValue(childElement, "loadEventMobiformId", 0);
                // The load and unload form ids and both warehouse ids default to 0; the two
                // warehouse names have no default.
                long unloadEventFormId = xmlProcessor.getAttributeLongValue(childElement, "unloadEventMobiformId", 0);
                long userWarehouseId = xmlProcessor.getAttributeLongValue(childElement, "userWarehouseId", 0);
                long truckWarehouseId = xmlProcessor.getAttributeLongValue(childElement, "truckWarehouseId", 0);
                String userWarehouseName = xmlProcessor.getAttributeValue(childElement, "userWarehouseName");
                String truckWarehouseName = xmlProcessor.getAttributeValue(childElement, "truckWarehouseName");
                // Currency precision defaults to 0 when the attribute is absent.
                int currencyDecimalPrecision = xmlProcessor.getAttributeIntValue(childElement, "currencyDecimalPrecision", 0);

                String productDetailsUrl = xmlProcessor.getAttributeValue(childElement, "productDetailsUrl");
                boolean pickWarehouseForLoadUnload = xmlProcessor.getAttributeBooleanValue(childElement, "pickWarehouseForLoadUnload", false);
                boolean loadInitializationAllWarehouse = xmlProcessor.getAttributeBooleanValue(childElement, "loadInitializationAllWarehouse", false);
                clientSettings.setLoadEventMobiformId(loadEventFormId);
                clientSettings.setUnloadEventMobiformId(unloadEventFormId);
                clientSettings.setCurrencyDecimalPrecision(currencyDecimalPrecision);
                clientSettings.setProductDetailsUrl(productDetailsUrl);
                clientSettings.setTruckWarehouseId(truckWarehouseId);
                clientSettings.setUserWarehouseId(userWarehouseId);
                clientSettings.setUserWarehouseName(userWarehouseName);
                clientSettings.setTruckWarehouseName(truckWarehouseName);
                clientSettings.setPickWarehouseForLoadUnload(pickWarehouseForLoadUnload);
                clientSettings.setLoadInitializationAllWarehouse(loadInitializationAllWarehouse);
                

                // Stores values that were read near the top of the branch. These setters have to
                // stay below the declarations of those variables.
                clientSettings.setTimeTrackingSubmitMobiFormId(timeTrackingSubmitMobiFormId);
                clientSettings.setAssetTrackingRounding(assetTrackingRounding);
                clientSettings.setUserTimeTrackingRounding(userTimeTrackingRounding);

                // maxLineItems and ccProcessorType both default to 0 and go straight onto the
                // event, not into clientSettings.
                int maxLineItems = xmlProcessor.getAttributeIntValue(childElement, "maxLineItems", 0);
                ((UpdateTokenBackendRequestEvent) event).setMaxLineItems(maxLineItems);

                int ccProcessorType = xmlProcessor.getAttributeIntValue(childElement, "ccProcessorType", 0);
                ((UpdateTokenBackendRequestEvent) event).setCcProcessorType(ccProcessorType);
                
                // sibling elements of the token carry further client settings
                Element parent =  childElement.getParentElement();
                Element child;
                // The count includes tkn itself, which matches none of the list names below and so
                // is skipped.
                int childCount = parent.getChildCount();
                if (childCount > 0) {
                    // Each sibling is matched by name and unknown names are ignored. If a list
                    // name appears twice, the later element wins, because each branch calls its
                    // setter with a new collection.
                    for (int i = 0; i < childCount; i++) {
                        // node type 4 is an element
                        if (parent.getType(i) == 4) {
                            // The cast relies on the node-type check just above.
                            child = (Element) parent.getChild(i);
                           if(child.getName().equals("entityPreferences")){
                               Log.d("DEBUG_TAG", "Entity Preferences found");
                               // Each list branch starts a new Vector, so an empty list element
                               // still sets an empty list, while an absent element leaves the
                               // setter uncalled and clientSettings keeps whatever it held.
                               Vector List = new Vector();
                               int childrenCount = child.getChildCount();
                                for (int k = 0; k < childrenCount; k++) {
                                    // Non-element nodes inside a list are dropped by the type
                                    // check, and element children with another name are dropped by
                                    // the name check.
                                    if (child.getType(k) == 4) {
                                        Element subChild = (Element) child.getChild(k);
                                        if (subChild != null && subChild.getName().equals("entityPreference")) {
                                            Log.d("DEBUG_TAG", "Entity Preference found");
                                            // Missing numeric attributes on an entry default to 0,
                                            // and missing strings are stored as getAttributeValue
                                            // returns them.
                                            int type = xmlProcessor.getAttributeIntValue(subChild, "type", 0);
                                            String  singular = xmlProcessor.getAttributeValue(subChild, "singular");
                                            String  plural = xmlProcessor.getAttributeValue(subChild, "plural");
                                            long entityPrefFlag =  xmlProcessor.getAttributeLongValue(subChild, "entityPrefFlag", 0);
                                            EntityPreferenceDTO entityPrefDto = new EntityPreferenceDTO();
                                            entityPrefDto.setType(type);
                                            entityPrefDto.setSingular(singular);
                                            entityPrefDto.setPlural(plural);
                                            entityPrefDto.setEntityPrefencesFlag(entityPrefFlag);
                                            List.add(entityPrefDto);
                                        }
                                    }
                                }
                                clientSettings.setEntityPrefernceList(List);
                           }else if(child.getName().equals("entityFieldSelectionList")){
                               Log.d("DEBUG_TAG", "Entity Preferences found");
                               // Each entry carries a type, a typeRefId stored as refId, and four
                               // add, edit, view and required strings that are copied without
                               // parsing.
                               Vector fieldsList = new Vector();
                               int childrenCount = child.getChildCount();
                                for (int k = 0; k < childrenCount; k++) {
                                    if (child.getType(k) == 4) {
                                        Element subChild = (Element) child.getChild(k);
                                        if (subChild != null && subChild.getName().equals("entityFieldSelection")) {
                                            Log.d("DEBUG_TAG", "Entity Preference found");
                                            int type = xmlProcessor.getAttributeIntValue(subChild, "type", 0);
                                            long  refId = xmlProcessor.getAttributeLongValue(subChild, "typeRefId",0);;
                                            String addField = xmlProcessor.getAttributeValue(subChild, "deviceAddOrder");
                                            String editField = xmlProcessor.getAttributeValue(subChild, "deviceEditOrder");
                                            String viewField = xmlProcessor.getAttributeValue(subChild, "deviceViewOrder");
                                            String requiredField = xmlProcessor.getAttributeValue(subChild, "deviceRequired");
                                            EntityFieldSelectionDTO entityFieldDto = new EntityFieldSelectionDTO();
                                            entityFieldDto.setType(type);
                                            entityFieldDto.setRefId(refId);
                                            entityFieldDto.setDeviceAddOrder(addField);
                                            entityFieldDto.setDeviceEditOrder(editField);
                                            entityFieldDto.setDeviceViewOrder(viewField);
                                            entityFieldDto.setDeviceRequired(requiredField);
                                            fieldsList.add(entityFieldDto);
                                        }
                                    }
                                }
                                clientSettings.setEntityFieldSelectionList(fieldsList);
                           }else if(child.getName().equals("masterClient")){
                               // Unlike the other branches, masterClient keeps its own id and name
                               // as attributes on the element itself and nests subClient entries
                               // inside it.
                               MasterClientDTO  masterClientDto = new MasterClientDTO();
                               long masterClientId = xmlProcessor.getAttributeLongValue(child, "id", 0);
                               masterClientDto.setMasterClientName(xmlProcessor.getAttributeValue(child,"name"));
                               masterClientDto.setMasterClientId(masterClientId);
                               // One list object is shared by every subClient entry of this
                               // masterClient element.
                               List<IdNameDTO>  subClientList = new ArrayList<IdNameDTO>();
                                int childrenCount = child.getChildCount();
                                for (int k = 0; k < childrenCount; k++) {
                                    if (child.getType(k) == 4) {
                                        Element subChild = (Element) child.getChild(k);
                                        if (subChild != null && subChild.getName().equals("subClient")) {
                                            long subClientId = xmlProcessor.getAttributeLongValue(subChild, "id", 0);
                                            String name = xmlProcessor.getAttributeValue(subChild, "name");
                                            IdNameDTO nameDto = new IdNameDTO();
                                            nameDto.setId(subClientId);
                                            nameDto.setName(name);
                                            subClientList.add(nameDto);
                                        }
                                        // Runs for every element child, subClient or not, always
                                        // with the same list, so the DTO ends up holding every
                                        // subClient. A masterClient with no element children never
                                        // has the list set.
                                        masterClientDto.setSubClientList(subClientList);
                                    }
                                }
                                clientSettings.setMasterClient(masterClientDto);
                           }else if(child.getName().equals("genericEntityOptionList")){
                               Log.e("DEBUG_TAG", "Generic Entity Option List");
                               Vector List = new Vector();
                               int childrenCount = child.getChildCount();
                                for (int k = 0; k < childrenCount; k++) {
                                    if (child.getType(k) == 4) {
                                        Element subChild = (Element) child.getChild(k);
                                        if (subChild != null && subChild.getName().equals("genericEntityOption")) {
                                           // Parsing of each option is delegated to
                                           // XmlParsingUtil, and the result is logged and added as
                                           // returned.
                                           GenericEntityOptionDTO entityOption = XmlParsingUtil.parseGenericEntityOption(xmlProcessor, subChild);
                                            Log.e("MobiDebug", " genericEntityOption " + entityOption.toJson());
                                           List.add(entityOption);
                                        }
                                    }
                                }
                                clientSettings.setGenericEntityList(List);
                           }
                            else if(child.getName().equals("laborPreferences")){
                               Log.d("DEBUG_TAG", "Labor Preferences List");
                               Vector List = new Vector();
                               int childrenCount = child.getChildCount();
                                for (int k = 0; k < childrenCount; k++) {
                                    if (child.getType(k) == 4) {
                                        Element subChild = (Element) child.getChild(k);
                                        if (subChild != null && subChild.getName().equals("laborPreference")) {
                                            // Labor preference entries default type and productId
                                            // to 0 and addToInvoice to false; the options string
                                            // is kept unparsed.
                                            int type = xmlProcessor.getAttributeIntValue(subChild, "type", 0);
                                           String name = xmlProcessor.getAttributeValue(subChild, "name");
                                            long productId = xmlProcessor.getAttributeLongValue(subChild, "productId",0);
                                            boolean addToInvoice = xmlProcessor.getAttributeBooleanValue(subChild, "addToInvoice", false);
                                            String options = xmlProcessor.getAttributeValue(subChild, "options");
                                            LaborPreferenceDTO dto = new LaborPreferenceDTO();
                                            dto.setType(type);
                                            dto.setName(name);
                                            dto.setProductId(productId);
                                            dto.setAddToInvoice(addToInvoice);
                                            dto.setOptions(options);
                                            Log.e("DEBUG_TAG", "LaborPreference options " + options);
                                           List.add(dto);
                                        }
                                    }
                                }
                                clientSettings.setLaborPreferenceList(List);
                           }
                           else if(child.getName().equals("clientDiscountList")){
                               Log.d("MobiDebug", "Generic Entity Option List");
                               Vector List = new Vector();
                               int childrenCount = child.getChildCount();
                                for (int k = 0; k < childrenCount; k++) {
                                   if (child.getType(k) == 4) {
                                        Element subChild = (Element) child.getChild(k);
                                        if (subChild != null && subChild.getName().equals("clientDiscount")) {
                                            // Each discount is parsed by XmlParsingUtil and added
                                            // to the list before it is logged.
                                            ClientDiscountDTO discountDTO = XmlParsingUtil.parseClientDiscount(xmlProcessor, subChild);
                                            List.add(discountDTO);
                                            Log.e("MobiDebug", "clientDiscount " + discountDTO.toJson());
                                        }
                                    }
                                }
                                clientSettings.setClientDiscountList(List);
                           }
                           else if(child.getName().equals("jobRoleList")){
                               Vector List = new Vector();
                               int childrenCount = child.getChildCount();
                                for (int k = 0; k < childrenCount; k++) {
                                    if (child.getType(k) == 4) {
                                        Element subChild = (Element) child.getChild(k);
                                        if (subChild != null && subChild.getName().equals("jobRole")) {
                                            // jobRoleList, and likewise clientMarkupList and
                                            // salesTaxList below, add whatever XmlParsingUtil
                                            // returns directly, with no local variable and no
                                            // logging.
                                            List.add(XmlParsingUtil.parseJobRole(xmlProcessor, subChild));
                                        }
                                    }
                                }
                                clientSettings.setJobRoleList(List);
                           }
                           else if(child.getName().equals("clientMarkupList")){
                               Vector List = new Vector();
                               int childrenCount = child.getChildCount();
                                for (int k = 0; k < childrenCount; k++) {
                                    if (child.getType(k) == 4) {
                                        Element subChild = (Element) child.getChild(k);
                                        if (subChild != null && subChild.getName().equals("clientMarkup")) {
                                            List.add(XmlParsingUtil.parseClientMarkup(xmlProcessor, subChild));
                                        }
                                    }
                                }
                                clientSettings.setClientMarkupList(List);
                           }
                           else if(child.getName().equals("salesTaxList")){
                               Vector List = new Vector();
                               int childrenCount = child.getChildCount();
                                for (int k = 0; k < childrenCount; k++) {
                                    if (child.getType(k) == 4) {
                                        Element subChild = (Element) child.getChild(k);
                                        if (subChild != null && subChild.getName().equals("salesTax")) {
                                            List.add(XmlParsingUtil.parseSalesTax(xmlProcessor, subChild));
                                        }
                                    }
                                }
                                clientSettings.setSalesTaxList(List);
                           }
                            else if(child.getName().equals("authorizedUserList")){
                               Log.d("DEBUG_TAG", "Authorized User List");
                               Vector List = new Vector();
                               int childrenCount = child.getChildCount();
                                for (int k = 0; k < childrenCount; k++) {
                                    if (child.getType(k) == 4) {
                                        Element subChild = (Element) child.getChild(k);
                                        if (subChild != null && subChild.getName().equals("authorizedUser")) {
                                            // Each authorized user gets a userId that defaults to
                                            // 0, plus name and code strings as returned.
                                            long userId = xmlProcessor.getAttributeLongValue(subChild, "userId", 0);
                                           String name = xmlProcessor.getAttributeValue(subChild, "name");
                                            String code = xmlProcessor.getAttributeValue(subChild, "code");
                                            AuthorizedUserDTO authorizedUserDto = new AuthorizedUserDTO();
                                            authorizedUserDto.setUserId(userId);
                                            authorizedUserDto.setName(name);
                                            authorizedUserDto.setCode(code);
                                           List.add(authorizedUserDto);
                                        }
                                    }
                                }
                                clientSettings.setAuthorizedUserList(List);
                           }
                               
                        }
                    }
                }

                ((UpdateTokenBackendRequestEvent) event).setClientSettings(clientSettings);
            }
        } else {
            // Any top-level child other than tkn is reported with status 2, code 16 and this fixed
            // message, and its content is not read.
            event = getResponseFromCacheOrReturnError(id, requestDTO, 2, 16, "name is not \"tkn\"");
        }
        // Reached from the token branch, the empty-token branch and the wrong-name branch; only
        // the null-child case returned earlier.
        return event;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long id, BaseDTO dto, int status, int errorCode, String errorMessage) {
        // The cache is not consulted for login: id and dto are ignored, and every
        // failure path (null child, empty token, wrong element name) returns a new error event
        // with the given status and code.
        return getResponseEvent(status, errorCode, errorMessage);
    }

    /**
     * Runs the base post-processing first, then acts only on a status-1
     * UpdateTokenBackendRequestEvent. Error events from getResponseEvent have status 2 and stop
     * after the base call. The cast requires every event passed in here to be a
     * LoginBackendResponseEvent.
     */
    @Override
    protected void postProcessing(long id, BaseDTO dto, BackendResponseEvent responseEvent) {
        super.postProcessing(id, dto, responseEvent);
        LoginBackendResponseEvent backendEvent = (LoginBackendResponseEvent) responseEvent;

        if (backendEvent.getStatus() == 1) {
            if (backendEvent instanceof UpdateTokenBackendRequestEvent) {
                // The event is handed to mC's processEvent before clearCache and sendDeviceInfo
                // are called, and that order is kept here.
                mC.processEvent((UpdateTokenBackendRequestEvent) backendEvent);
                mC.clearCache();
                mC.sendDeviceInfo();
            }
        }
    }

    /**
     * Has the same effect as setRedirect(true): later builds use getUrlNoToken. The flag stays set
     * for every later request from this instance until setRedirect(false) is called.
     */
    @Override
    public void loginRedirect() {
        this.redirect = true;
    }

}
