package com.ralmeto.device.common;

import android.util.Log;
import com.ralmeto.device.common.dto.LocationModeDTO;
import com.ralmeto.device.common.dto.UserAccessDTO;
import com.ralmeto.device.common.location.LocationService;
import com.ralmeto.device.common.location.SensorCallbackListener;
import com.ralmeto.device.common.logging.LogService;
import com.ralmeto.device.common.network.NetworkService;
import com.ralmeto.device.common.persistence.PersistenceService;
import com.ralmeto.device.common.system.DeviceInfoService;
import com.ralmeto.device.common.ui.FrontEndService;
import com.ralmeto.device.common.util.StringUtil;
import java.util.Vector;

/**
 * Holds the session's server routing, feature flags and service handles. Host and port getters
 * resolve the redirect values before the defaults.
 */
public class MobiController implements FrontEndService, SensorCallbackListener {

    private String tokenId = null;
    private int connectionStatus = 1;
    /**
     * Default host. getServerIp returns it only when redirectDomain is blank, and
     * setOnpremiseRedirectDomain may replace it.
     */
    private String serverIp = "platform.service.example";
    private String redirectDomain = null;
    private String redirectServerPort = null;
    /**
     * Used only while redirectServerPort is null or blank.
     */
    private int serverPort = 80;
    private boolean manualLocationTracking = true;


    private Vector entityActionList;
    private BusinessHoursDTO businessHours;
    private boolean contractor = false;
    private int maxLineItems = 0;
    private boolean serviceConnectionLinkedAccount;
    private boolean canBid;
    private UserAccessDTO serviceConnectionAccess;
    private String onpremiseRedirectDomain;
    private String onpremiseRedirectIp;
    protected LocationModeDTO locationMode;
    private boolean doNotShowClosedWorkOrders;
    private boolean printInvoiceOptionAfterCheckout;
    private boolean showInvoicePdfOptionAfterCheckout;
    private boolean captureInvoiceSignatureOptionAfterCheckout;
    private int currencyDecimalPrecision;
    private boolean pickWarehouseForLoadUnload;
    private boolean loadInitializationAllWarehouse;
    private boolean shiftTimeTracking;

    public void setCaptureEstimateSignatureOptionAfterCheckout(boolean captureEstimateSignatureOptionAfterCheckout) {
        this.captureEstimateSignatureOptionAfterCheckout = captureEstimateSignatureOptionAfterCheckout;
    }

    private boolean captureEstimateSignatureOptionAfterCheckout;

    public Vector getEntityActionList() {
        return entityActionList;
    }

    public void setEntityActionList(Vector entityActionList) {
        this.entityActionList = entityActionList;
    }

    public void setDoNotShowClosedWorkOrders(boolean doNotShowClosedWorkOrders) {
        this.doNotShowClosedWorkOrders = doNotShowClosedWorkOrders;
    }

    public boolean isPrintInvoiceOptionAfterCheckout() {
        return printInvoiceOptionAfterCheckout;
    }

    public void setPrintInvoiceOptionAfterCheckout(boolean printInvoiceOptionAfterCheckout) {
        this.printInvoiceOptionAfterCheckout = printInvoiceOptionAfterCheckout;
    }

    public boolean isShowInvoicePdfOptionAfterCheckout() {
        return showInvoicePdfOptionAfterCheckout;
    }

    public void setShowInvoicePdfOptionAfterCheckout(boolean showInvoicePdfOptionAfterCheckout) {
        this.showInvoicePdfOptionAfterCheckout = showInvoicePdfOptionAfterCheckout;
    }

    public boolean isCaptureInvoiceSignatureOptionAfterCheckout() {
        return captureInvoiceSignatureOptionAfterCheckout;
    }

    public void setCaptureInvoiceSignatureOptionAfterCheckout(boolean captureInvoiceSignatureOptionAfterCheckout) {
        this.captureInvoiceSignatureOptionAfterCheckout = captureInvoiceSignatureOptionAfterCheckout;
    }

    public int getCurrencyDecimalPrecision() {
        return currencyDecimalPrecision;
    }

    public void setCurrencyDecimalPrecision(int currencyDecimalPrecision) {
        this.currencyDecimalPrecision = currencyDecimalPrecision;
    }

    public boolean isPickWarehouseForLoadUnload() {
        return pickWarehouseForLoadUnload;
    }

    public void setPickWarehouseForLoadUnload(boolean pickWarehouseForLoadUnload) {
        this.pickWarehouseForLoadUnload = pickWarehouseForLoadUnload;
    }

    public boolean isLoadInitializationAllWarehouse() {
        return loadInitializationAllWarehouse;
    }

    public void setLoadInitializationAllWarehouse(boolean loadInitializationAllWarehouse) {
        this.loadInitializationAllWarehouse = loadInitializationAllWarehouse;
    }

    public boolean isShiftTimeTracking() {
        return shiftTimeTracking;
    }

    public void setShiftTimeTracking(boolean shiftTimeTracking) {
        this.shiftTimeTracking = shiftTimeTracking;
    }

    protected LocationService locationService;
    private NetworkService networkService;
    protected PersistenceService persistenceService;
    private DeviceInfoService deviceInfoService;
    private LogService logService;

    public boolean isManualLocationTracking() {
        return manualLocationTracking;
    }

    // Location mode type 3 with network location mode 1 means tracking was turned off by the client.
    public boolean isTurnedOffByClient() {
        // A null locationMode counts as not turned off, so this returns false before any mode is
        // read.
        return this.locationMode != null &&
                this.locationMode.getLocationModeType() == 3 &&
                this.locationMode.getNetworkLocationMode() == 1;
    }

    public boolean isContractor() {
        return contractor;
    }

    public void setContractor(boolean contractor) {
        this.contractor = contractor;
    }

    public BusinessHoursDTO getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(BusinessHoursDTO businessHours) {
        // The argument is dereferenced for logging, so a null argument throws here and the field
        // keeps its previous value.
        Log.e("MobiDebug", "in MobiController businessHours " + businessHours.toString());
        this.businessHours = businessHours;
    }

    public boolean isServiceConnectionLinkedAccount() {
        return serviceConnectionLinkedAccount;
    }

    public boolean isCanBid() {
        return canBid;
    }

    public UserAccessDTO getServiceConnectionAccess() {
        return serviceConnectionAccess;
    }

    public void setServiceConnectionLinkedAccount(boolean serviceConnectionLinkedAccount) {
        this.serviceConnectionLinkedAccount = serviceConnectionLinkedAccount;
    }

    public void setCanBid(boolean canBid) {
        this.canBid = canBid;
    }

    public void setServiceConnectionAccess(UserAccessDTO serviceConnectionAccess) {
        this.serviceConnectionAccess = serviceConnectionAccess;
    }

    public String getOnpremiseRedirectDomain() {
        return onpremiseRedirectDomain;
    }

    public void setOnpremiseRedirectDomain(String onpremiseRedirectDomain) {
        this.onpremiseRedirectDomain = onpremiseRedirectDomain;
        // With no persistence service, only the field is updated. Both the stored copy and the
        // serverIp override are skipped, so getServerIp keeps returning the previous host.
        if (persistenceService != null) {
            persistenceService.persistData("onpremiseRedirectDomain", onpremiseRedirectDomain);
            // This replaces the default host, but a non-blank redirectDomain still takes
            // precedence in getServerIp.
            serverIp = onpremiseRedirectDomain;
        }

    }

    public String getOnpremiseRedirectIp() {
        return onpremiseRedirectIp;
    }

    public void setOnpremiseRedirectIp(String onpremiseRedirectIp) {
        this.onpremiseRedirectIp = onpremiseRedirectIp;
        // Unlike the domain setter, this never changes serverIp; the value is only kept and
        // persisted.
        if (persistenceService != null) {
            persistenceService.persistData("onpremiseRedirectIp", onpremiseRedirectIp);
        }
    }


    public int getServerPort() {
        // A whitespace-only port counts as absent. For example, " " falls back to serverPort (80),
        // while "8080" is parsed instead.
        if (redirectServerPort != null &&
                redirectServerPort.trim().length() > 0) {
            return StringUtil.getIntValue(redirectServerPort, 0);

        } else {
            return serverPort;
        }
    }


    public LocationService getLocationService() {
        return locationService;
    }

    public NetworkService getNetworkService() {
        return networkService;
    }

    public PersistenceService getPersistenceService() {
        return persistenceService;
    }

    public DeviceInfoService getDeviceInfoService() {
        return deviceInfoService;
    }


    public LogService getLogService() {
        return logService;
    }

    public String getTokenId() {
        return tokenId;
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    /**
     * The field is set even when persistence is unavailable, so the redirect applies for this
     * session in either case.
     */
    public void setRedirectDomain(String redirectDomainTemp) {
        this.redirectDomain = redirectDomainTemp;
        if (persistenceService != null) {
            // The key is "redirectServerIp", not a domain-named key. Code that reads the persisted
            // value must use this exact key.
            persistenceService.persistData("redirectServerIp", redirectDomainTemp);
        }
    }

    public String getServerIp() {
        // The redirect domain overrides serverIp only when it has non-whitespace content. For
        // example, "" or "  " both fall back to serverIp.
        if (redirectDomain != null &&
                redirectDomain.trim().length() > 0) {
            return redirectDomain;
        } else {
            return serverIp;
        }
    }

    public int getMaxLineItems() {
        return maxLineItems;
    }

    public void setMaxLineItems(int maxLineItems) {
        this.maxLineItems = maxLineItems;
    }

}
