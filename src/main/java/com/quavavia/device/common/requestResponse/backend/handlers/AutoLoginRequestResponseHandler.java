/*
 * Builds the device's automatic login request and turns the server's reply into a login result.
 * The header step stamps the request with the uptime since service start. buildSubRequest adds the
 * device identifiers and picks the URL from the redirect flag. getResponseFromXml reads the
 * returned token element and its attributes into an AutoLoginBackendResponseEvent, and
 * postProcessing forwards a successful result as a token update event and then clears the cache.
 * The error fallback here reads no cache; it only wraps the status and code in a new event.
 * loginRedirect has to be called before the request body is built for the no-token URL to be
 * chosen.
 */
package com.quavavia.device.common.requestResponse.backend.handlers;

import com.quavavia.device.common.dto.AutoLoginDTO;
import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.event.backend.request.UpdateTokenBackendRequestEvent;
import com.quavavia.device.common.event.backend.response.AutoLoginBackendResponseEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.requestResponse.backend.BackendRequestResponseHandler;
import com.quavavia.device.common.requestResponse.backend.GlobalXmlBackendResponseProcessor;
import com.quavavia.device.common.util.StringUtil;

import org.kxml.kdom.Element;

public class AutoLoginRequestResponseHandler extends BackendRequestResponseHandler
{
    /**
     * Starts false. loginRedirect sets it and nothing shown here clears it, so once it is set,
     * every later request from this instance goes to the no-token URL.
     */
    private boolean redirect = false;

    /**
     * Copied into each successful response event, and from there into the token update event in
     * postProcessing.
     */
    private String loginId;

    private static final String URL_PATH = "/api/device/user/auto/login.html";
    private static final String LOG_TAG = AutoLoginRequestResponseHandler.class.getName();

    @Override
    protected String buildXmlHeader(String requestElementName)
    {
        // Sets the inherited ignoreOffline flag as a side effect of building the header, so it is
        // already in place when the body is built.
        ignoreOffline = true;
        long serviceStartResponse = mC.getServiceStartTime().getResponse();

        // Milliseconds since the service start response time. For example, a start time of 2000
        // and a current time of 5000 give an uptime of 3000.
        long uptime = System.currentTimeMillis() - serviceStartResponse;

        StringBuffer buffer = new StringBuffer();

        buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        // Writes only the opening autoLogin tag with its version and uptime attributes; this
        // method adds no closing tag.
        buffer.append("<autoLogin").append(" version=\"").append("10.0.1").append("\" uptime=\"").append(uptime).append("\">");

        return buffer.toString();
    }

    @Override
    protected String buildSubRequest(RequestContext requestContext, String requestElementName, BaseDTO baseDTO, long productId)
    {
        mC.getLogService().debug(LOG_TAG, "-> buildRequest");
        AutoLoginDTO autoLogin = (AutoLoginDTO) baseDTO;

        String imei = autoLogin.getImei();
        String iccid = autoLogin.getIccid();
        String token = autoLogin.getToken();

        StringBuffer buffer = new StringBuffer();

        // The three identifiers pass through getStringValue, while autoLoginType is appended
        // exactly as the DTO returns it.
        buffer.append("<imei>").append(getStringValue(imei)).append("</imei>")
                .append("<iccid>").append(getStringValue(iccid)).append("</iccid>")
                .append("<token>").append(getStringValue(token)).append("</token>")
                .append("<autoLoginType>").append(autoLogin.getAutoLoginType()).append("</autoLoginType>");

        // The normal path uses the login URL; after loginRedirect the URL is built without a
        // token.
        if (!redirect)
            requestContext.setUrl(getLoginUrl(URL_PATH));
        else requestContext.setUrl(getUrlNoToken(URL_PATH));

        // SSL is turned on for both URL choices.
        requestContext.setSsl(true);

        return buffer.toString();
    }

    @Override
    protected BackendResponseEvent getResponseEvent(int status, int code, String message)
    {
        return new AutoLoginBackendResponseEvent(status, code, message);
    }

    @Override
    protected BackendResponseEvent getResponseFromXml(long pid, BaseDTO baseDTO, GlobalXmlBackendResponseProcessor responseProcessor, Element childElement)
    {
        // A missing child and a wrong element name both end as status 2, code 16, through the
        // override below, which never reads a cache.
        if (childElement == null)
            return getResponseFromCacheOrReturnError(pid, baseDTO, 2,
                    16, "childElement is null");
        String name = childElement.getName();
        if (!name.equals("tkn"))
            return getResponseFromCacheOrReturnError(pid, baseDTO, 2, 16, "name is not \"tkn\"");
        String token = childElement.getText();
        AutoLoginBackendResponseEvent backendEvent;

        // A null or empty token counts as a failure; any other text is a successful login with
        // status 1.
        if (token != null && token.length() != 0)
        {
            backendEvent = new AutoLoginBackendResponseEvent(1);
            backendEvent.setToken(token);
            backendEvent.setLoginId(loginId);
            // For each attribute read, the last argument is the fallback value handed to the
            // processor.
            backendEvent.setProductType(responseProcessor.getAttributeIntValue(childElement, "prd", 2));
            backendEvent.setContractor(responseProcessor.getAttributeBooleanValue(childElement, "contractor", false));

            String featureOrder = responseProcessor.getAttributeValue(childElement, "featureOrder");

            backendEvent.setDeviceFeatureOrder(featureOrder);
            String loginTypeStr = responseProcessor.getAttributeValue(childElement, "loginMatchType");
            // loginMatchType is read as text and converted with a fallback of 0.
            int loginType = StringUtil.getIntValue(loginTypeStr, 0);
            backendEvent.setLoginType(loginType);
            backendEvent.setDeviceFeatureOrder(featureOrder);
            backendEvent.setPrivateLabel(responseProcessor.getAttributeValue(childElement, "privateLabel"));
            backendEvent.setRedirectIp( responseProcessor.getAttributeValue(childElement, "redirectIp") );
            backendEvent.setRedirectPort( responseProcessor.getAttributeValue(childElement, "redirectPort") );
            backendEvent.setUseSsl(responseProcessor.getAttributeBooleanValue(childElement, "useSsl", false));
            backendEvent.setUseCustomWoList(responseProcessor.getAttributeBooleanValue(childElement, "useCustomWo", false));
            backendEvent.setCaptureNetworkLoc(responseProcessor.getAttributeBooleanValue(childElement, "captureNetworkLoc", false));
            backendEvent.setTaskTimeTracking(responseProcessor.getAttributeBooleanValue(childElement, "taskTimeTracking", false));
            backendEvent.setUseTimeTrackingShifts(responseProcessor.getAttributeBooleanValue(childElement, "shiftTimeTracking", false));
            backendEvent.setUseStoreInventoryForSales(responseProcessor.getAttributeBooleanValue(childElement, "useStoreInventoryForSales", false));
        }
        else
        {
            // The cast holds because getResponseEvent in this class returns an
            // AutoLoginBackendResponseEvent.
            backendEvent = (AutoLoginBackendResponseEvent) getResponseEvent(2,
                    16, "tkn is empty");

        }

        return backendEvent;
    }

    @Override
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long pid, BaseDTO baseDTO, int status, int errorCode, String errorText)
    {
        // Auto login has no cache fallback: the status, code and text go straight into a new error
        // event.
        return getResponseEvent(status, errorCode, errorText);
    }

    @Override
    protected void postProcessing(long pid, BaseDTO baseDTO, BackendResponseEvent backendResponseEvent)
    {
        // Base processing runs first, before the token update below.
        super.postProcessing(pid, baseDTO, backendResponseEvent);

        // The cast holds for every event this class creates, since both getResponseEvent and
        // getResponseFromXml produce an AutoLoginBackendResponseEvent.
        AutoLoginBackendResponseEvent autoLoginEvent = (AutoLoginBackendResponseEvent) backendResponseEvent;

        // Only a status 1 login produces a token update event.
        if (autoLoginEvent.getStatus() == 1)
        {
            // Carries the values parsed in getResponseFromXml over to the update event, including
            // the login id kept on this handler.
            UpdateTokenBackendRequestEvent utEvent = new UpdateTokenBackendRequestEvent(autoLoginEvent.getStatus());
            utEvent.setLoginId(autoLoginEvent.getLoginId());
            utEvent.setToken(autoLoginEvent.getToken());
            utEvent.setProductType(autoLoginEvent.getProductType());
            utEvent.setContractor(autoLoginEvent.isContractor());
            utEvent.setDeviceFeatureOrder(autoLoginEvent.getDeviceFeatureOrder());
            utEvent.setPrivateLabel(autoLoginEvent.getPrivateLabel());
            utEvent.setUseSsl(autoLoginEvent.isUseSsl());
            utEvent.setUseCustomWoList( autoLoginEvent.isUseCustomWoList() );
            utEvent.setCaptureNetworkLoc( autoLoginEvent.isCaptureNetworkLoc() );
            utEvent.setTaskTimeTracking( autoLoginEvent.isTaskTimeTracking()  );
            utEvent.setUseTimeTrackingShifts( autoLoginEvent.isUseTimeTrackingShifts() );
            utEvent.setUseStoreInventoryForSales( autoLoginEvent.isUseStoreInventoryForSales()  );
            utEvent.setLoginType( autoLoginEvent.getLoginType() );
            // The update event is processed before the cache is cleared.
            mC.processEvent(utEvent);
            mC.clearCache();
        }
    }

    @Override
    public void loginRedirect()
    {
        redirect = true;
    }

    @Override
    public String getChildElementName()
    {
        // Must match the element name checked in getResponseFromXml.
        return "tkn";
    }

    @Override
    protected String getRequestElementName()
    {
        return "autoLogin";
    }

    @Override
    protected int getType()
    {
        return 1550;
    }
}
