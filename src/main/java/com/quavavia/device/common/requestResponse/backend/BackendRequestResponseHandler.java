/*
 * Builds an XML request around a body supplied by a subclass, sends it through the network service
 * held by mC, and turns the XML reply into a BackendResponseEvent. processRequestAndResponse
 * builds the request (header, optional geo tag, sub-request, footer) and passes it to
 * processResponse. processResponse first checks the offline rules, then sends the request and
 * handles transport errors. It parses the reply with GlobalXmlBackendResponseProcessor and reacts
 * to its login, redirect and failure statuses, retrying the request where needed. Last, it
 * dispatches any events in the reply, builds the result, updates the cache on a background thread
 * and runs postProcessing. Redirect targets and connection status are shared through mC, and two
 * instance flags limit the retries.
 */
package com.quavavia.device.common.requestResponse.backend;

import android.util.Log;

import com.quavavia.device.common.dto.BaseDTO;
import com.quavavia.device.common.dto.GeoTagDTO;
import com.quavavia.device.common.event.MobiEvent;
import com.quavavia.device.common.event.backend.response.BackendResponseEvent;
import com.quavavia.device.common.event.ui.LoginRequestEvent;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.network.ResponseContext;
import com.quavavia.device.common.requestResponse.RequestResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import org.kxml.kdom.Document;
import org.kxml.kdom.Element;
import org.kxml.parser.XmlParser;

/**
 * Used to send Requests to backend to download data.
 */
public abstract class BackendRequestResponseHandler extends RequestResponseHandler {
    private static final String LOG_TAG = BackendRequestResponseHandler.class.getName();
    protected static final long MINUTE = 60000;
    
    protected boolean ignoreOffline = false;
    
    protected boolean attemptedDnsIpBackup = false;
    
    /**
     * True while a request is being resent after a status 11 response, so that it is resent once.
     */
    private boolean attemptedOnpremiseRedirect = false;
    
    public BackendRequestResponseHandler() {
    }
    
    @Override
    public MobiEvent processRequestAndResponse(long type, BaseDTO dto) {

        RequestContext requestContext = new RequestContext();

        requestContext.setMethod(2);
        // buildSubRequest in the subclass is expected to set the URL; the check below catches the
        // case where it doesn't.
        buildRequest(requestContext, mC.getTokenId(), dto, type);

        // A null or empty URL means no network call is made; the cache-or-error hook gets error
        // code 18 instead.
        if (requestContext.getUrl() == null || requestContext.getUrl().length() == 0) {
            return getResponseFromCacheOrReturnError(type, dto, 2, 
                    18, "You forgot to setup the URL in the buildRequest() call");
        }
        
        return processResponse(type, dto, requestContext);
    }

    /**
     * Public so a caller can pass a request context it already built; transport errors, empty
     * bodies, server failures and synchronous login replies return early and skip postProcessing.
     */
    public MobiEvent processResponse(long type, BaseDTO dto,
            RequestContext requestContext) {
        
        BackendResponseEvent rEvent = null;
        try {
            Log.e("MobiDebug", "processResponse for requestContext url "
                    + requestContext.getUrl());

            // network mode 2 is offline
            if (!ignoreOffline && (dto != null && !dto.isAutoSync() || dto == null)
                    && mC.getNetworkMode() == 2) {
                return getResponseFromCacheOrReturnError(type, dto,
                        2,
                        31,
                        "Network mode off line please change the setting to run this query");
            } else if (!ignoreOffline && mC.isNetworkConnectionBad()
                    && System.currentTimeMillis() - mC.getBadConnectionMillis() < 5 * MINUTE) {
                return getResponseFromCacheOrReturnError(type, dto,
                        2,
                        31,
                        "Network mode off line please change the setting to run this query");
            }

            // send request to network
            ResponseContext responseContext = mC.getNetworkService().sendRequest(requestContext);

            if (responseContext.getStatus() == 2) {
                int errorCode = responseContext.getErrorCode();
                rEvent = getResponseFromCacheOrReturnError(type, dto, responseContext.getStatus(),
                        errorCode, responseContext.getErrorText());
                // These three codes are also the first three accepted by isNetworkError; for them
                // the connection status is set to 2 on both the event and mC.
                if (errorCode == 14 || errorCode == 13
                        || errorCode == 8) {
                    
                    rEvent.setConnectionStatus(2);
                    mC.setConnectionStatus(2);
                    
                    // All conditions must hold. replaceFirst treats the stored domain as a regular
                    // expression, and only the first match in the URL is replaced by the IP.
                    if (mC.getOnpremiseRedirectDomain() != null 
                            && mC.getOnpremiseRedirectDomain().trim().length() > 0
                            && requestContext.getUrl() != null
                            && requestContext.getUrl().contains(mC.getOnpremiseRedirectDomain()) 
                            && !attemptedDnsIpBackup
                            && mC.getOnpremiseRedirectIp() != null
                            && mC.getOnpremiseRedirectIp().trim().length() > 0) {
                        
                        // retry once with the onpremise IP instead of the domain
                        attemptedDnsIpBackup = true;
                        requestContext.setUrl(requestContext.getUrl().replaceFirst(
                                mC.getOnpremiseRedirectDomain(), mC.getOnpremiseRedirectIp()));
                        // The nested call's result is returned as is, so postProcessing runs only
                        // inside that call.
                        return processResponse(type, dto, requestContext);
                    }
                } else {
                    rEvent.setConnectionStatus(mC.getConnectionStatus());
                }
                return rEvent;
            }

            // A null or empty body becomes error code 15 without any parsing.
            if (responseContext.getData() == null || responseContext.getData().length() == 0) {

                rEvent = getResponseFromCacheOrReturnError(type, dto, 2,
                        15, "No data in the response body");
                rEvent.setConnectionStatus(mC.getConnectionStatus());
                return rEvent;
            }
            String responseStr = responseContext.getData();
            Log.d("MobiDebug", responseStr);
            // create kxml parser based on the response data
            // the response is re-encoded as UTF-16BE for the reader
            byte[] data = responseStr.getBytes("UTF-16BE");

            // Encoding and decoding with the same charset gives back the original characters, and
            // the parser only needs a Reader over them.
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            InputStreamReader reader = new InputStreamReader(bais, "UTF-16BE");

            XmlParser xmlParser = new XmlParser(reader);

            Document document = new Document();
            document.parse(xmlParser);

            GlobalXmlBackendResponseProcessor globalProcessor = new GlobalXmlBackendResponseProcessor();
            // Reads the parts every reply shares and returns the element named by
            // getChildElementName(), which subclasses override.
            Element mainNode = globalProcessor.parseGenericElements(document, getChildElementName());

            if (globalProcessor.getStatus() == GlobalXmlBackendResponseProcessor.SERVER_RESPONSE_STATUS_LOGIN 
                    || globalProcessor.getStatus() == GlobalXmlBackendResponseProcessor.SERVER_RESPONSE_STATUS_RELOGIN) {

                // A synchronous caller gets a status 3 event at once; otherwise a
                // LoginRequestEvent is dispatched and the rest of this reply is still processed
                // below.
                if (this.isSynchronousRequest()) {
                    return getResponseEvent(
                            3, 0, "You need to login again");
                } else {
                    LoginRequestEvent loginRequestEvent = new LoginRequestEvent();
                    mC.processEvent(loginRequestEvent);
                }
            } else if (globalProcessor.getStatus() == GlobalXmlBackendResponseProcessor.SERVER_RESPONSE_STATUS_REDIRECT) {
                // A blank redirect domain falls through, and the reply is then handled like a
                // normal one.
                if (globalProcessor.getRedirectDomain() != null && globalProcessor.getRedirectDomain().trim().length() > 0) {
                    mC.setRedirectDomain(globalProcessor.getRedirectDomain());
                    // try the request again
                    return processRequestAndResponse(type, dto);
                }
                
                
            } else if (globalProcessor.getStatus() == GlobalXmlBackendResponseProcessor.SERVER_RESPONSE_STATUS_ONPREMISE_REDIRECT) {
                // Only non-blank values overwrite the stored ones. The request is retried once even
                // if none of the three was set.
                if (globalProcessor.getOnpremiseRedirectDomain() != null 
                        && globalProcessor.getOnpremiseRedirectDomain().trim().length() > 0) {
                    mC.setOnpremiseRedirectDomain(globalProcessor.getOnpremiseRedirectDomain());
                }
                if (globalProcessor.getOnpremiseRedirectIp() != null 
                        && globalProcessor.getOnpremiseRedirectIp().trim().length() > 0) {
                    mC.setOnpremiseRedirectIp(globalProcessor.getOnpremiseRedirectIp());
                }
                if (globalProcessor.getOnpremiseRedirectPort() != null
                        && globalProcessor.getOnpremiseRedirectPort().trim().length() > 0) {
                    mC.setOnpremiseRedirectPort(globalProcessor.getOnpremiseRedirectPort());
                }
                // try the request again
                if (!attemptedOnpremiseRedirect) {
                    attemptedOnpremiseRedirect = true;
                    try {
                        return processRequestAndResponse(type, dto);
                    } finally {
                        attemptedOnpremiseRedirect = false;
                    }
                }
                
            }
            
            // A failed status returns the server's own error code and message through the
            // cache-or-error hook.
            if (globalProcessor.getStatus() == GlobalXmlBackendResponseProcessor.SERVER_RESPONSE_STATUS_FAILED) {
                rEvent = getResponseFromCacheOrReturnError(type, dto, 2,
                        globalProcessor.getErrorCode(), globalProcessor.getErrorMessage());
                rEvent.setConnectionStatus(mC.getConnectionStatus());
                return rEvent;
            }

            // create the events
            Vector events = globalProcessor.createEvents();
            if (events != null) {
                for (int i = 0; i < events.size(); i++) {
                    MobiEvent bE = (MobiEvent) events.elementAt(i);
                    mC.processEvent(bE);
                }
            }

            rEvent = getResponseFromXml(type, dto, globalProcessor, mainNode);

            // Only fresh successful results (status 1, not from cache) are cached; rEvent2 is a
            // final copy the thread can capture, and updateCache runs at the same time as the
            // caller uses the event.
            if (rEvent.getStatus() == 1 && !rEvent.isFromCache()) {
                final BackendResponseEvent rEvent2 = rEvent;
                Thread cacheThread = new Thread() {
                    public void run() {
                        updateCache(type, dto, rEvent2);
                    }
                };
                cacheThread.start();
            }
            rEvent.setConnectionStatus(mC.getConnectionStatus());
        } catch (Throwable t) {
            String msg = "Exception occured in processRequestAndResponse(), message is:  " + t.getMessage() +
                        " " + getExceptionStackTrace(t);
            mC.getLogService().error(LOG_TAG, msg, t);
            rEvent = getResponseFromCacheOrReturnError(type, dto, 2,
                    4, msg);
        }
        
        // A failure in postProcessing is logged and swallowed, so the event is still returned.
        try {
            postProcessing(type, dto, rEvent);
        } catch (Throwable t) {
            String msg = "Exception occured in postProcessing, message is:  " + t.getMessage() + 
                        " " + getExceptionStackTrace(t);
            mC.getLogService().error(LOG_TAG, msg);
        }
        rEvent.setConnectionStatus(mC.getConnectionStatus());
        return rEvent;
    }
    
    public void loginRedirect() {
        
    }

    /**
     * Default result is status 1 with no error; subclasses override this to read mainNode.
     */
    protected BackendResponseEvent getResponseFromXml(long type, BaseDTO dto, GlobalXmlBackendResponseProcessor globalProcessor,
            Element mainNode) {
        return getResponseEvent(1, 0, null);
    }
    
    protected void updateCache(long type, BaseDTO dto, BackendResponseEvent rEvent) {
        
    }

    /**
     * Leaves the root element open; buildSubRequest adds the body and buildXmlFooter closes it.
     * The id and ofs elements are written only for a non-blank token.
     */
    protected String buildXmlHeader(String tokenId) {
        StringBuffer sfb = new StringBuffer();
        sfb.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");

        sfb.append("<").append(getRequestElementName());
        sfb.append(" version=\"").append("10.0.1").append("\">");
        if (tokenId != null && tokenId.trim().length() > 0) {
            sfb.append("<id>").append(tokenId).append("</id>");
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
            int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
            // Milliseconds since local midnight; for example, 14:30:05.250 gives
            // ((14*60+30)*60+5)*1000+250 = 52205250.
            int milliseconds = ((c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE)) * 60
                    + c.get(Calendar.SECOND)) * 1000 + c.get(Calendar.MILLISECOND);
            
            // Era 1 is AD for TimeZone.getOffset, which returns the zone's offset in ms for that
            // local date and time, daylight saving included; UTC+2 gives 7200000.
            sfb.append("<ofs>").append(TimeZone.getDefault().getOffset(1, year, 
                    month, dayOfMonth, dayOfWeek, milliseconds)).append("</ofs>");
            
        }
        return sfb.toString();
    }

    /**
     * The order header, geo tag, sub-request, footer builds the XML document; the SSL flag is only
     * ever switched on here, never off.
     */
    protected void buildRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long type) {

        StringBuffer sfb = new StringBuffer();
        sfb.append(buildXmlHeader(tokenId));

        if (dto != null && dto.getGeoTag() != null) {
            sfb.append(createGeoTagRequest(dto.getGeoTag()));
        }
        if (mC.isSsl()) {
            requestContext.setSsl(true);
        }

        sfb.append(buildSubRequest(requestContext, tokenId, dto, type));
        sfb.append(buildXmlFooter());

        requestContext.setData(sfb.toString());
    }

    /**
     * Writes a self-closing geoTag element; the coordinate, time and valid attributes appear only
     * when the tag has a location.
     */
    protected String createGeoTagRequest(GeoTagDTO dto) {
        StringBuffer sfb = new StringBuffer();
        sfb.append("<geoTag ");
        sfb.append(" rid=\"").append(dto.getRefId()).append("\"");

        sfb.append(" type=\"").append(dto.getGeoTagType()).append("\"");
        sfb.append(" uid=\"").append(dto.getUniqueId()).append("\"");
        if (dto.getLocation() != null) {
            sfb.append(" la=\"").append(dto.getLocation().getLatitude()).append("\"");

            sfb.append(" lo=\"").append(dto.getLocation().getLongitude()).append("\"");
            sfb.append(" dt=\"").append(dto.getLocation().getTimestamp()).append("\"");
            sfb.append(" adt=\"").append(dto.getActionTime()).append("\"");

            sfb.append(" pt=\"").append(1).append("\"");
            sfb.append(" valid=\"").append(dto.isValid() ? "1" : "0").append("\"");
        }
        sfb.append("/>");
        return sfb.toString();
    }

    /**
     * Must use the same element name as buildXmlHeader so the root element closes correctly.
     */
    protected String buildXmlFooter() {
        StringBuffer sfb = new StringBuffer();
        sfb.append("</").append(getRequestElementName()).append(">");
        return sfb.toString();
    }

    protected abstract String buildSubRequest(RequestContext requestContext, String tokenId, BaseDTO dto, long type);

    public String getChildElementName() {
        return "";
    }

    protected abstract String getRequestElementName();

    /**
     * The default ignores type and dto and just builds an error event; subclasses can override it
     * to answer from a cache.
     */
    protected BackendResponseEvent getResponseFromCacheOrReturnError(long type, BaseDTO dto, int status, int errorCode,
            String errorMessage) {
        return getResponseEvent(status, errorCode, errorMessage);
    }

    protected abstract BackendResponseEvent getResponseEvent(int status, int errorCode, String errorMessage);

    /**
     * Status 2 is set only for an unsuccessful event flagged as a timeout; a success or any
     * non-timeout error sets 1.
     */
    protected void postProcessing(long type, BaseDTO dto, BackendResponseEvent responseEvent) {
        
        int connectionStatus = (responseEvent.getStatus() != 1
                && responseEvent.isTimeout()) ? 2
                : 1;
        mC.setConnectionStatus(connectionStatus);
    }

    /**
     * Prefers the on-premise domain with its optional port; otherwise it uses the fixed host and
     * adds the server port unless it is 80. A null path is appended by StringBuffer as "null".
     */
    protected String getLoginUrl(String urlPath) {
        StringBuffer sfb = new StringBuffer();
        if (mC.getOnpremiseRedirectDomain() != null && mC.getOnpremiseRedirectDomain().trim().length() > 0) {
            sfb.append("https://").append(mC.getOnpremiseRedirectDomain());
            if (mC.getOnpremiseRedirectPort() != null && mC.getOnpremiseRedirectPort().trim().length() > 0) {
                sfb.append(":").append(mC.getOnpremiseRedirectPort());
            }
        } else {
            sfb.append("https://").append("login.backend.example");
            if (mC.getServerPort() != 80) {
                sfb.append(":").append(mC.getServerPort());
            }
        }
        if (urlPath != null && !urlPath.startsWith("/")) {
            sfb.append("/");
        }
        sfb.append(urlPath);
        return sfb.toString();
    }
    
    /**
     * Uses the same base rules as getLoginUrl, but with the server IP when no on-premise domain is
     * stored.
     */
    protected String getUrlToken(String urlPath, String tokenId) {
        StringBuffer sfb = new StringBuffer();
        if (mC.getOnpremiseRedirectDomain() != null && mC.getOnpremiseRedirectDomain().trim().length() > 0) {
            sfb.append("https://").append(mC.getOnpremiseRedirectDomain());
            if (mC.getOnpremiseRedirectPort() != null && mC.getOnpremiseRedirectPort().trim().length() > 0) {
                sfb.append(":").append(mC.getOnpremiseRedirectPort());
            }
        } else {
            sfb.append("https://").append(mC.getServerIp());
            if (mC.getServerPort() != 80) {
                sfb.append(":").append(mC.getServerPort());
            }
        }
        if (urlPath != null && !urlPath.startsWith("/")) {
            sfb.append("/");
        }

        boolean alreadyAdded = false;
        // Example: path "/api/device/items" with token "abc" becomes "/api/device/abc/items"; a
        // path without "/api/device/" is left unchanged by replace, and a path already containing
        // the token is appended as is.
        if (tokenId != null && tokenId.length() > 0 && urlPath != null
                && urlPath.indexOf(tokenId) == -1) {
            sfb.append(urlPath.replace("/api/device/", "/api/device/" + tokenId + "/"));
            alreadyAdded = true;
        }
        if (!alreadyAdded) {
            sfb.append(urlPath);
        }
        
        return sfb.toString();
    }
    
    protected String getUrl(String urlPath) {
        return getUrlToken(urlPath, mC.getTokenId());
    }
    
    protected String getUrlNoToken(String urlPath) {
        return getUrlToken(urlPath, null);
    }
    
    public String getExceptionStackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        return sw.toString();
    }
    
    public void addDebugEvent(String debugMessage) {
        
    }
    
    public boolean isNetworkError(int errorCode) {
        return (errorCode == 14 
                || errorCode == 13
                || errorCode == 8
                || errorCode == 31
                || errorCode == 37
                );
    }
    
    protected abstract int getType();
}
