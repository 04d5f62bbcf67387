package com.quavavia.device.common;

import com.quavavia.device.common.dto.LocationModeDTO;
import com.quavavia.device.common.dto.UserAccessDTO;
import com.quavavia.device.common.location.LocationService;
import com.quavavia.device.common.location.SensorCallbackListener;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.network.NetworkService;
import com.quavavia.device.common.persistence.PersistenceService;
import com.quavavia.device.common.system.DeviceInfoService;
import com.quavavia.device.common.ui.FrontEndService;
import com.quavavia.device.common.util.StringUtil;
import java.util.Vector;

/**
 * Holds per-session settings and the platform service references used by the front end. Host and
 * port lookups go through getServerIp and getServerPort, which prefer redirect values over the
 * defaults.
 */
public class MobiController implements FrontEndService, SensorCallbackListener {

    private String tokenId = null;
    private String serverIp = "supply.service.example";
    private String redirectDomain = null;
    private String redirectServerPort = null;
    private int serverPort = 80;
    private String onpremiseRedirectDomain;
    private String onpremiseRedirectIp;

    private int connectionStatus =  1;
    private boolean contractor = false;
    private int maxLineItems = 0;
    private BusinessHoursDTO businessHours;
    private boolean serviceConnectionLinkedAccount;
    private boolean canBid;
    private UserAccessDTO serviceConnectionAccess;
    private boolean doNotShowClosedWorkOrders;
    private boolean printInvoiceOptionAfterCheckout;
    private boolean showInvoicePdfOptionAfterCheckout;
    private boolean captureInvoiceSignatureOptionAfterCheckout;
    private boolean captureEstimateSignatureOptionAfterCheckout;
    private int  currencyDecimalPrecision;
    private boolean manualLocationTracking = true;

    private Vector entityActionList;

    public void setCaptureEstimateSignatureOptionAfterCheckout(boolean captureEstimateSignatureOptionAfterCheckout) {
        this.captureEstimateSignatureOptionAfterCheckout = captureEstimateSignatureOptionAfterCheckout;
    }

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

    public boolean isManualLocationTracking() {
        return manualLocationTracking;
    }

    protected LocationModeDTO locationMode;
    // Location mode type 3 with network location mode 1 means the client switched tracking off.
    public boolean isTurnedOffByClient(){
        // Returns false while locationMode is still null.
        return (locationMode != null && locationMode.getLocationModeType() == 3 && locationMode.getNetworkLocationMode() == 1);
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

    /**
     * serverIp is replaced only when a persistence service is present. If this is called before
     * the services are wired, only the field is stored and the default host keeps being used.
     */
    public void setOnpremiseRedirectDomain(String onpremiseRedirectDomain) {
        this.onpremiseRedirectDomain = onpremiseRedirectDomain;
        if(persistenceService != null){
            persistenceService.persistData("onpremiseRedirectDomain", onpremiseRedirectDomain);
            this.serverIp = onpremiseRedirectDomain;
        }
    }

    public String getOnpremiseRedirectIp() {
        return onpremiseRedirectIp;
    }

    /**
     * Unlike setOnpremiseRedirectDomain, this never changes serverIp, so getServerIp is unaffected
     * by it.
     */
    public void setOnpremiseRedirectIp(String onpremiseRedirectIp) {
        this.onpremiseRedirectIp = onpremiseRedirectIp;
        if(persistenceService != null){
            persistenceService.persistData("onpremiseRedirectIp", this.onpremiseRedirectIp);
        }
    }

    /**
     * A non-blank redirectServerPort overrides serverPort and is parsed with 0 passed as the
     * fallback value. A value of only whitespace counts as unset, so the default port of 80 is
     * returned.
     */
    public int getServerPort() {
        if(this.redirectServerPort != null && this.redirectServerPort.trim().length() > 0)
            return StringUtil.getIntValue(this.redirectServerPort, 0);
        else
            return this.serverPort;
    }

    protected LocationService locationService;
    private NetworkService networkService;
    protected PersistenceService persistenceService;
    private DeviceInfoService deviceInfoService;
    private LogService logService;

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
     * The value is persisted under the key "redirectServerIp", not "redirectDomain", so code
     * reading it back must use that key. Null is stored as given.
     */
    public void setRedirectDomain(String redirectDomain){
        this.redirectDomain = redirectDomain;
        if(persistenceService != null)
            persistenceService.persistData("redirectServerIp", redirectDomain);
    }

    /**
     * A non-blank redirectDomain takes precedence over serverIp. Clearing it with null or
     * whitespace makes this return serverIp again.
     */
    public String getServerIp() {
         if(this.redirectDomain != null && this.redirectDomain.trim().length() > 0)
            return this.redirectDomain;
        else
            return serverIp;
    }

    public int getMaxLineItems() {
        return maxLineItems;
    }

    public void setMaxLineItems(int maxLineItems) {
        this.maxLineItems = maxLineItems;
    }
}
