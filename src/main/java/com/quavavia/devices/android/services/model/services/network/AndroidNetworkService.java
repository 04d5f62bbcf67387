/*
 * Sends a request body as an HTTP POST and records the outcome in a ResponseContext. On success
 * the context gets status 1 and the response text; on failure it gets status 2 with an error code,
 * error text and sometimes the bad-connection or domain-resolve flags. sendRequest accepts only
 * requests whose method is 2 and that carry both a url and data, forces the https scheme, and
 * hands the work to doPostUsingOkHttp with firstTry set. The three posting routines (OkHttp,
 * HttpsURLConnection and HttpURLConnection) classify results the same way, with small differences
 * noted at each. A first attempt that ends in an EOFException, an unexpected Throwable, a status
 * of -1 or one of a few transient HTTP statuses makes one recursive retry with firstTry false,
 * unless 60000 ms have already passed. Both attempts write into the same ResponseContext, so the
 * second attempt's values overwrite the first's.
 */
package com.quavavia.devices.android.services.model.services.network;

import android.os.Build;
import android.util.Log;

import com.quavavia.device.common.dto.SettingsDTO;
import com.quavavia.device.common.logging.LogService;
import com.quavavia.device.common.network.NetworkService;
import com.quavavia.device.common.network.RequestContext;
import com.quavavia.device.common.network.ResponseContext;
import com.quavavia.devices.android.services.model.services.logging.AndroidLogFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Implementation of the networking services for Android.
 */
public class AndroidNetworkService implements NetworkService {

    /**
     * Tag passed to every logService and Log call, built from the fully qualified class name.
     */
    private static final String LOG_TAG = AndroidNetworkService.class.getName();
    /**
     * Static, so a single log service is shared by all instances and by every recursive retry.
     */
    private static final LogService logService = AndroidLogFactory.getLogService();
    /**
     * Used twice: as the number of chars taken per read when draining a URLConnection response,
     * and as the starting capacity of the StringWriter that collects them.
     */
    private static final int BUFFER_SIZE = 8192;
    /**
     * Used twice: as the connect timeout on URLConnection requests, and as the elapsed-time limit
     * that turns a would-be retry into a final "Network timeout" result with error code 13 and the
     * bad-connection flag.
     */
    private static final int SOCKET_CONNECTION_TIMEOUT = 60000;// 60 sec
    /**
     * Read timeout applied only to the two URLConnection routines. The OkHttp client sets its own
     * timeouts of 60 seconds.
     */
    private static final int SOCKET_DATA_TIMEOUT = 90000;// 90 sec

    /**
     * Passed in request information.
     *
     * @param pRequestContext - populated request context
     * @return a ResponseContext with response information
     */
    @Override
    public ResponseContext sendRequest(RequestContext pRequestContext) {

        logService.debug(LOG_TAG, "Entry sendRequest()");
        // Created before the method check, so a request that is skipped still gets a
        // ResponseContext back, with only the values its constructor set.
        ResponseContext vResponseContext = new ResponseContext();

        // only POST requests (method 2) with a url and data are sent
        if ((pRequestContext.getMethod() == 2)
                && pRequestContext.getUrl() != null && pRequestContext.getData() != null) {
            String url = pRequestContext.getUrl();
            // requests are always sent over https
            url = url != null && url.contains("http://") ? url.replace("http://", "https://") : url;
            // firstTry is true, which allows doPostUsingOkHttp at most one recursive retry. The
            // result arrives through vResponseContext, not through a return value.
            doPostUsingOkHttp(url,pRequestContext.getData(),vResponseContext,true);
        }
        logService.debug(LOG_TAG, "Exit sendRequest()");
        return vResponseContext;
    }

    /**
     * Build.VERSION.SDK is a String, so it is parsed before the comparison. On API levels below
     * Froyo this sets the process-wide http.keepAlive property to false, which affects every later
     * URLConnection in the process.
     */
    private void disableConnectionReuseIfNecessary() {
        // disable HTTP connection reuse before Froyo
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }
    /**
     * Posts jsonData over HttpsURLConnection and fills pResponseContext. When firstTry is true,
     * the result may come from a second recursive call that runs inside the finally block. Unlike
     * the other two routines, this one also treats 502 as a transient status, flags
     * host-resolution failures, and does not check elapsed time again before retrying.
     */
    private void doPostUsingSecureURLConnection(String url,
                                                String jsonData,ResponseContext pResponseContext,boolean firstTry) {
        // http.keepAlive is a JVM-wide system property. The net effect is that a first attempt
        // runs with keep-alive off and the retry runs with it on, and other connections opened in
        // the process at the same moment see the same value.
        System.setProperty("http.keepAlive", "true");
        if (firstTry)
        {
            System.setProperty("http.keepAlive", "false");
        }
        // Every elapsed-time check below measures from this instant, so a retry's own call starts
        // a new clock.
        long connectStartTime = System.currentTimeMillis();
        boolean doRetry = false;
        HttpsURLConnection conn = null;
        try {


            if (url.contains("http://"))
            {
                url = url.replace("http://","https://");
            }
            Log.d("MobiDebug","Attempting secure http url " + url);
            URL endpoint = new URL(url);
            // The cast needs an https URL, which the rewrite above gives for http inputs.
            conn = (HttpsURLConnection)endpoint.openConnection();
            // The body is encoded to UTF-8 first so the fixed length counts bytes, not chars. For
            // example, "é" is one char but two bytes, and declaring the char count would cut the
            // body short.
            byte[] postData = jsonData.getBytes("UTF-8");
            conn.setDoOutput(true);
            // Fixed-length streaming sends a Content-Length header and streams the body without
            // buffering it in memory. Writing more or fewer bytes than postData.length makes the
            // write fail.
            conn.setFixedLengthStreamingMode(postData.length);
            conn.setInstanceFollowRedirects(true);

            // Both timeouts are in milliseconds: 90000 ms for waiting on data and 60000 ms for
            // connecting.
            conn.setReadTimeout(SOCKET_DATA_TIMEOUT /* milliseconds */);
            conn.setConnectTimeout(SOCKET_CONNECTION_TIMEOUT /* milliseconds */);
            conn.setRequestMethod("POST");
            // The body is sent with the XML media type even though the parameter is named
            // jsonData.
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            conn.setRequestProperty("Content-Encoding", "UTF-8");
            conn.setUseCaches(false);
            // Closing the output stream finishes the request body, and this must happen before
            // getResponseCode reads the reply.
            OutputStream outputStream = new BufferedOutputStream(conn.getOutputStream());
            outputStream.write( postData );

            outputStream.close();

            if (jsonData != null) {
                Log.d(LOG_TAG, "Request xml:"+jsonData);
            }

            // -1 is the value getResponseCode returns when the reply is not valid HTTP, and it is
            // also kept below as the marker for "no usable status, retry".
            int statusCode = -1;
            try {
                // getResponseCode sends the request if needed and blocks until the status line
                // arrives, up to the read timeout.
                statusCode = conn.getResponseCode();
            }  catch (IOException e1) {
                logService.error(LOG_TAG,
                        "error in getting response code ", e1);
                // Only an EOFException on the first attempt is handled here. Every other
                // IOException, and an EOFException on the retry, is rethrown to the outer catches.
                if (e1 instanceof EOFException && firstTry) {
                    // to fake timeout for EOFException
                    long connectDuration = System
                            .currentTimeMillis()
                            - connectStartTime;
                    // Example: an EOFException at 4500 ms is under 60000, so doRetry is set; the
                    // same failure at 61000 ms gives error code 13, "Network timeout" and the
                    // bad-connection flag, and no retry.
                    if (connectDuration >= SOCKET_CONNECTION_TIMEOUT) {
                        doRetry = false;
                        pResponseContext.setStatus(2);
                        pResponseContext
                                .setErrorCode(13);
                        pResponseContext
                                .setErrorText("Network timeout");
                        pResponseContext.setBadConnection(true);
                    } else {
                        statusCode = -1;
                        doRetry = true;
                        logService.error(LOG_TAG,
                                "httpResponse status code is -1, retrying");
                    }
                } else {
                    // Rethrown out of this try; it is caught by the outer SocketTimeoutException
                    // or IOException handler, which ends the call without a retry.
                    throw e1;
                }

            } catch (Throwable t) {
                logService.error(LOG_TAG,
                        pResponseContext.getErrorText(), t);
                if (firstTry) {
                    long connectDuration = System
                            .currentTimeMillis()
                            - connectStartTime;
                    if (connectDuration >= SOCKET_CONNECTION_TIMEOUT) {
                        doRetry = false;
                        pResponseContext.setStatus(2);
                        pResponseContext
                                .setErrorCode(13);
                        pResponseContext
                                .setErrorText("Network timeout");
                        pResponseContext.setBadConnection(true);
                    } else {
                        statusCode = -1;
                        doRetry = true;
                        logService.error(LOG_TAG,
                                "httpResponse status code is -1, retrying");
                    }
                } else {
                    throw t;
                }
            }

            // When a retry has already been chosen, reading the body is skipped and the finally
            // block makes the second call.
            if (!doRetry) {
                logService.error(LOG_TAG,
                        "httpResponse status code is " + statusCode);
                if (statusCode == 200) {
                    // The body is read only for status 200. For other statuses only the response
                    // message is used.
                    InputStream inputStream = new BufferedInputStream(conn.getInputStream());
                    char[] buffer = new char[BUFFER_SIZE];
                    Writer output = new StringWriter(BUFFER_SIZE);

                    // The body is decoded as UTF-8 whatever charset the server declares.
                    Reader br = new BufferedReader(new InputStreamReader(
                            inputStream, "UTF-8"));
                    // bytesRead counts chars, not bytes, since it adds the values returned by a
                    // Reader. For example, a 10000-char body might arrive as reads of 8192 and
                    // 1808 chars, giving 10000.
                    int tmp = br.read(buffer);
                    int bytesRead = 0;
                    while (tmp != -1) {
                        output.write(buffer, 0, tmp);
                        bytesRead = bytesRead + tmp;
                        tmp = br.read(buffer);
                    }

                    String xmlResponse = output.toString();
                    // A 200 reply with an empty body is a failure, error code 12, rather than a
                    // success with empty data.
                    if (xmlResponse != null && xmlResponse.length()!=0)
                    {
                        inputStream.close();

                        // Status 1 with error code 0 is the only success result this class
                        // produces.
                        pResponseContext.setStatus(1);
                        pResponseContext.setErrorCode(0);
                        pResponseContext.setData(xmlResponse);
                        logService.debug(LOG_TAG,
                                "Exit doPostUsingHttpClient(), url: " + url
                                        + ", xml response no of chars: "
                                        + bytesRead);
                        Log.d(LOG_TAG,
                                "Exit doPostUsingHttpClient(), url: " + url
                                        + ", xml response: "
                                        + pResponseContext.getData());
                    }
                    else
                    {
                        pResponseContext.setStatus(2);
                        pResponseContext
                                .setErrorCode(12);
                        pResponseContext
                                .setErrorText("xml response is null or empty");
                        logService.error(LOG_TAG, pResponseContext.getErrorText());
                    }

                } else if (statusCode == -1) {

                    // A -1 status that got this far without an exception gets one retry within the
                    // 60000 ms limit. On the second attempt it becomes error code 10.
                    if (firstTry) {
                        long connectDuration = System
                                .currentTimeMillis()
                                - connectStartTime;
                        if (connectDuration >= SOCKET_CONNECTION_TIMEOUT) {
                            doRetry = false;
                            pResponseContext.setStatus(2);
                            pResponseContext
                                    .setErrorCode(13);
                            pResponseContext
                                    .setErrorText("Network timeout");
                            pResponseContext.setBadConnection(true);
                        } else {
                            doRetry = true;
                            logService.error(LOG_TAG,
                                    "httpResponse status code is -1, retrying");
                        }
                    } else {
                        StringBuffer error = new StringBuffer();
                        error
                                .append("httpResponse status code is NOT 200, the value is: "
                                        + statusCode);
                        // getResponseMessage gives the reason phrase from the status line, which
                        // may be null. It is appended only when present.
                        if (conn.getResponseMessage() != null) {
                            error.append(", reason phrase: " + conn.getResponseMessage());
                        }
                        pResponseContext.setStatus(2);
                        pResponseContext
                                .setErrorCode(10);
                        pResponseContext.setErrorText(error.toString());
                        logService.error(LOG_TAG, pResponseContext.getErrorText());
                    }
                } else {

                    // 400, 404, 408, 502 and 503 are treated as transient and retried once. Any
                    // other status other than 200 fails at once with error code 10.
                    if (statusCode == 400 || statusCode == 408
                            || statusCode == 404 || statusCode == 503 || statusCode == 502) {
                        // A transient status seen again on the retry is reported with error code
                        // 13 (the timeout code), not 10. For example, 503 twice gives code 13 with
                        // the text "httpResponse status code is NOT 200, the value is: 503" plus
                        // the reason phrase.
                        if (!firstTry) {
                            StringBuffer error = new StringBuffer();

                            error
                                    .append("httpResponse status code is NOT 200, the value is: "
                                            + statusCode);
                            if (conn.getResponseMessage() != null) {
                                error
                                        .append(", reason phrase: "
                                                + conn.getResponseMessage());
                            }
                            pResponseContext.setStatus(2);
                            pResponseContext
                                    .setErrorCode(13);
                            pResponseContext.setErrorText(error.toString());
                            logService.error(LOG_TAG, pResponseContext.getErrorText());

                        } else {
                            // On the first attempt a transient status is retried unless 60000 ms
                            // have passed, which gives "Network timeout" instead.
                            long connectDuration = System
                                    .currentTimeMillis()
                                    - connectStartTime;
                            if (connectDuration >= SOCKET_CONNECTION_TIMEOUT) {
                                doRetry = false;
                                pResponseContext
                                        .setStatus(2);
                                pResponseContext
                                        .setErrorCode(13);
                                pResponseContext
                                        .setErrorText("Network timeout");
                                pResponseContext.setBadConnection(true);
                            } else {
                                doRetry = true;
                                logService.error(LOG_TAG,
                                        "httpResponse status code is -1, retrying");
                            }
                        }

                    } else {
                        // For example, 500 or 401 fails on the first attempt with error code 10
                        // and no retry.
                        StringBuffer error = new StringBuffer();
                        error
                                .append("httpResponse status code is NOT 200, the value is: "
                                        + statusCode);
                        if (conn.getResponseMessage() != null) {
                            error.append(", reason phrase: " + conn.getResponseMessage());
                        }
                        pResponseContext.setStatus(2);
                        pResponseContext
                                .setErrorCode(10);
                        pResponseContext.setErrorText(error.toString());
                        logService.error(LOG_TAG, pResponseContext.getErrorText());
                    }
                }
            }
        } catch (SocketTimeoutException e) {
            // This handler must come before the IOException one, because SocketTimeoutException is
            // a subclass and would otherwise be caught there as error code 14.
            doRetry = false;
            pResponseContext.setStatus(2);
            pResponseContext.setErrorCode(13);
            StringBuffer error = new StringBuffer();

            error.append("TimeOutException occured ");
            if (e.getMessage() != null && e.getMessage().length() != 0) {
                // The full details, message plus stack trace, go into the error text. The
                // domain-resolve flag is set only when that text starts with the message prefix
                // "Unable to resolve host ".
                String details = getExceptionDetails(e);
                error.append(", message is: " + details);
                if (details.startsWith(("Unable to resolve host ")))
                {
                    pResponseContext.setDomainResolveIssue(true);
                }
            }
            pResponseContext.setErrorText(error.toString());
            logService.error(LOG_TAG, "Http TimeoutException ", e);
        } catch (IOException ioe) {
            doRetry = false;
            pResponseContext.setStatus(2);
            // Error code 14 covers I/O failures other than timeouts. This includes those rethrown
            // from the status read above.
            pResponseContext.setErrorCode(14);
            StringBuffer error = new StringBuffer();

            error.append("IOException occured ");
            if (ioe.getMessage() != null && ioe.getMessage().length() != 0) {
                String details = getExceptionDetails(ioe);
                error.append(", message is: " + details);
                if (details.startsWith(("Unable to resolve host ")))
                {
                    pResponseContext.setDomainResolveIssue(true);
                }
            }
            pResponseContext.setErrorText(error.toString());
            logService.error(LOG_TAG, "Http IOException ", ioe);
        } catch (Throwable t) {
            doRetry = false;
            pResponseContext.setStatus(2);
            // Error code 4 covers everything that is not an IOException. On the retry this
            // includes the Throwable rethrown from the status-read handler.
            pResponseContext.setErrorCode(4);
            StringBuffer error = new StringBuffer();
            error.append("Exception occured ");
            if (t.getMessage() != null && t.getMessage().length() != 0) {
                error.append(", message is: " + getExceptionDetails(t));
            }
            pResponseContext.setErrorText(error.toString());
            logService.error(LOG_TAG, "Http Exception ", t);
        } finally {
            if (conn != null) {
                // The connection is released before any retry, so the second attempt opens a fresh
                // one.
                conn.disconnect();
            }

            if (doRetry) {
                // The retry runs inside finally with the same url and context. firstTry is false,
                // so this nested call cannot retry again.
                doPostUsingSecureURLConnection(url,jsonData,pResponseContext,false);


            }
        }





    }

    /**
     * Posts jsonData over a plain HttpURLConnection using the url exactly as given, with no scheme
     * rewrite. It follows the same retry and error-code rules as the https routine, except that
     * 502 is not retried, host-resolution failures are not flagged, and elapsed time is checked
     * again both before retrying and at the end.
     */
    private void doPostUsingURLConnection(String url,
                                          String jsonData,ResponseContext pResponseContext,boolean firstTry) {
        // The same keep-alive toggling as the https routine: off for the first attempt, on for the
        // retry, set process-wide.
        System.setProperty("http.keepAlive", "true");
        if (firstTry)
        {
            System.setProperty("http.keepAlive", "false");
        }
        int statusCode = -1;
        long connectStartTime = System.currentTimeMillis();
        boolean doRetry = false;
        HttpURLConnection conn = null;
        try {


            URL endpoint = null;


            Log.d("MobiDebug","Attempting http url " + url);
            // new URL throws MalformedURLException, an IOException, for a bad url, and that ends
            // as error code 14.
            endpoint = new URL(url);
            conn = (HttpURLConnection)endpoint.openConnection();
            // The byte count declared below must match this UTF-8 encoding, not jsonData.length().
            byte[] postData = jsonData.getBytes("UTF-8");
            conn.setDoOutput(true);
            conn.setFixedLengthStreamingMode(postData.length);
            conn.setInstanceFollowRedirects(true);

            conn.setReadTimeout(SOCKET_DATA_TIMEOUT /* milliseconds */);
            conn.setConnectTimeout(SOCKET_CONNECTION_TIMEOUT /* milliseconds */);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            conn.setRequestProperty("Content-Encoding", "UTF-8");
            conn.setUseCaches(false);
            OutputStream outputStream = new BufferedOutputStream(conn.getOutputStream());
            outputStream.write( postData );

            outputStream.close();

            if (jsonData != null) {
                Log.d(LOG_TAG, "Request xml:"+jsonData);
            }


            try {
                // The status read happens only after the body stream is closed. An EOFException
                // here on the first attempt is the main path into a retry.
                statusCode = conn.getResponseCode();
            } catch (IOException e1) {
                logService.error(LOG_TAG,
                        "error in getting response code "+ e1.getLocalizedMessage());
                // Any IOException other than EOF, or EOF on the retry, is passed on to the outer
                // handlers, which set codes 13 or 14 without retrying.
                if (e1 instanceof EOFException && firstTry) {
                    // to fake timeout for EOFException
                    long connectDuration = System
                            .currentTimeMillis()
                            - connectStartTime;
                    if (connectDuration >= SOCKET_CONNECTION_TIMEOUT) {
                        doRetry = false;
                        pResponseContext.setStatus(2);
                        pResponseContext
                                .setErrorCode(13);
                        pResponseContext
                                .setErrorText("Network timeout");
                        pResponseContext.setBadConnection(true);
                    } else {
                        statusCode = -1;
                        doRetry = true;
                        logService.error(LOG_TAG,
                                "httpResponse status code is -1, retrying");
                    }
                } else {
                    throw e1;
                }

            } catch (Throwable t) {
                // A non-IO failure gets one retry on the first attempt while under 60000 ms. On
                // the retry it is rethrown and becomes error code 4.
                logService.error(LOG_TAG,
                        pResponseContext.getErrorText(), t);
                if (firstTry) {
                    long connectDuration = System
                            .currentTimeMillis()
                            - connectStartTime;
                    if (connectDuration >= SOCKET_CONNECTION_TIMEOUT) {
                        doRetry = false;
                        pResponseContext.setStatus(2);
                        pResponseContext
                                .setErrorCode(13);
                        pResponseContext
                                .setErrorText("Network timeout");
                        pResponseContext.setBadConnection(true);
                    } else {
                        statusCode = -1;
                        doRetry = true;
                        logService.error(LOG_TAG,
                                "httpResponse status code is -1, retrying");
                    }
                } else {
                    throw t;
                }
            }

            if (!doRetry) {
                // The body is read only for status 200, decoded as UTF-8 in BUFFER_SIZE-char
                // chunks.
                if (statusCode == 200) {
                    InputStream inputStream = new BufferedInputStream(conn.getInputStream());
                    char[] buffer = new char[BUFFER_SIZE];
                    Writer output = new StringWriter(BUFFER_SIZE);

                    Reader br = new BufferedReader(new InputStreamReader(
                            inputStream, "UTF-8"));
                    int tmp = br.read(buffer);
                    int bytesRead = 0;
                    while (tmp != -1) {
                        output.write(buffer, 0, tmp);
                        bytesRead = bytesRead + tmp;
                        tmp = br.read(buffer);
                    }

                    String xmlResponse = output.toString();
                    // Only a non-empty body becomes a success. An empty one becomes error code 12.
                    if (xmlResponse != null && xmlResponse.length()!=0)
                    {
                        inputStream.close();



                    pResponseContext.setStatus(1);
                    pResponseContext.setErrorCode(0);
                    pResponseContext.setData(xmlResponse);
                    logService.debug(LOG_TAG,
                            "Exit doPostUsingHttpClient(), url: " + url
                                    + ", xml response no of chars: "
                                    + bytesRead);
                    Log.d(LOG_TAG,
                            "Exit doPostUsingHttpClient(), url: " + url
                                    + ", xml response: "
                                    + pResponseContext.getData());
                    }
                    else
                    {
                        pResponseContext.setStatus(2);
                        pResponseContext
                                .setErrorCode(12);
                        pResponseContext
                                .setErrorText("xml response is null or empty");
                        logService.error(LOG_TAG, pResponseContext.getErrorText());
                    }

                } else if (statusCode == -1) {

                    // A -1 status on the first attempt is retried within the time limit. On the
                    // retry it becomes error code 10 with the reason phrase when there is one.
                    if (firstTry) {
                        long connectDuration = System
                                .currentTimeMillis()
                                - connectStartTime;
                        if (connectDuration >= SOCKET_CONNECTION_TIMEOUT) {
                            doRetry = false;
                            pResponseContext.setStatus(2);
                            pResponseContext
                                    .setErrorCode(13);
                            pResponseContext
                                    .setErrorText("Network timeout");
                            pResponseContext.setBadConnection(true);
                        } else {
                            doRetry = true;
                            logService.error(LOG_TAG,
                                    "httpResponse status code is -1, retrying");
                        }
                    } else {
                        StringBuffer error = new StringBuffer();
                        error
                                .append("httpResponse status code is NOT 200, the value is: "
                                        + statusCode);
                        if (conn.getResponseMessage() != null) {
                            error.append(", reason phrase: " + conn.getResponseMessage());
                        }
                        pResponseContext.setStatus(2);
                        pResponseContext
                                .setErrorCode(10);
                        pResponseContext.setErrorText(error.toString());
                        logService.error(LOG_TAG, pResponseContext.getErrorText());
                    }
                } else {

                    // This transient set has no 502, so a 502 here fails at once with error code
                    // 10.
                    if (statusCode == 400 || statusCode == 408
                            || statusCode == 404 || statusCode == 503) {
                        // A transient status repeated on the retry is reported with error code 13
                        // and the status and reason phrase in the text.
                        if (!firstTry) {
                            StringBuffer error = new StringBuffer();

                            error
                                    .append("httpResponse status code is NOT 200, the value is: "
                                            + statusCode);
                            if (conn.getResponseMessage() != null) {
                                error
                                        .append(", reason phrase: "
                                                + conn.getResponseMessage());
                            }
                            pResponseContext.setStatus(2);
                            pResponseContext
                                    .setErrorCode(13);
                            pResponseContext.setErrorText(error.toString());
                            logService.error(LOG_TAG, pResponseContext.getErrorText());

                        } else {
                            // For example, a 404 at 3000 ms sets doRetry; a 404 at 65000 ms gives
                            // "Network timeout" and the bad-connection flag.
                            long connectDuration = System
                                    .currentTimeMillis()
                                    - connectStartTime;
                            if (connectDuration >= SOCKET_CONNECTION_TIMEOUT) {
                                doRetry = false;
                                pResponseContext
                                        .setStatus(2);
                                pResponseContext
                                        .setErrorCode(13);
                                pResponseContext
                                        .setErrorText("Network timeout");
                                pResponseContext.setBadConnection(true);
                            } else {
                                doRetry = true;
                                logService.error(LOG_TAG,
                                        "httpResponse status code is -1, retrying");
                            }
                        }

                    } else {
                        // Every other status other than 200 is final on either attempt, with error
                        // code 10.
                        StringBuffer error = new StringBuffer();
                        error
                                .append("httpResponse status code is NOT 200, the value is: "
                                        + statusCode);
                        if (conn.getResponseMessage() != null) {
                            error.append(", reason phrase: " + conn.getResponseMessage());
                        }
                        pResponseContext.setStatus(2);
                        pResponseContext
                                .setErrorCode(10);
                        pResponseContext.setErrorText(error.toString());
                        logService.error(LOG_TAG, pResponseContext.getErrorText());
                    }
                }
            }
        } catch (SocketTimeoutException e) {
            // Caught ahead of IOException because it is a subclass. A timeout is final, error code
            // 13, and never retried.
            doRetry = false;
            pResponseContext.setStatus(2);
            pResponseContext.setErrorCode(13);
            StringBuffer error = new StringBuffer();

            error.append("TimeOutException occured ");
            if (e.getMessage() != null && e.getMessage().length() != 0) {
                error.append(", message is: " + getExceptionDetails(e));
            }
            pResponseContext.setErrorText(error.toString());
            logService.error(LOG_TAG, "Http TimeoutException ", e);
        } catch (IOException ioe) {
            // Error code 14 is final, with the exception details in the error text when its
            // message is non-empty.
            doRetry = false;
            pResponseContext.setStatus(2);
            pResponseContext.setErrorCode(14);
            StringBuffer error = new StringBuffer();

            error.append("IOException occured ");
            if (ioe.getMessage() != null && ioe.getMessage().length() != 0) {
                error.append(", message is: " + getExceptionDetails(ioe));
            }
            pResponseContext.setErrorText(error.toString());
            logService.error(LOG_TAG, "Http IOException ", ioe);
        } catch (Throwable t) {
            // Any other Throwable ends the attempt with error code 4 and no retry.
            doRetry = false;
            pResponseContext.setStatus(2);
            pResponseContext.setErrorCode(4);
            StringBuffer error = new StringBuffer();
            error.append("Exception occured ");
            if (t.getMessage() != null && t.getMessage().length() != 0) {
                error.append(", message is: " + getExceptionDetails(t));
            }
            pResponseContext.setErrorText(error.toString());
            logService.error(LOG_TAG, "Http Exception ", t);
        } finally {
            if (conn != null) {
                // The connection is disconnected before the retry decision, so the nested call
                // opens its own connection.
                conn.disconnect();
            }

            if (doRetry) {
                // The time limit is checked again here because the retry would start after further
                // delay. A retry due at 60000 ms or later becomes "Network timeout", error code 13
                // and the bad-connection flag.
                if ((System.currentTimeMillis() - connectStartTime) >= SOCKET_CONNECTION_TIMEOUT ) {
                    pResponseContext.setStatus(2);
                    pResponseContext.setErrorCode(13);
                    pResponseContext
                            .setErrorText("Network timeout");
                    pResponseContext.setBadConnection(true);
                }
                else {
                    // The nested call fills the same context, and its result replaces whatever
                    // this attempt set.
                    doPostUsingURLConnection(url, jsonData, pResponseContext, false);
                }
            }

        }


        // a failure that took too long is reported as a bad connection
        if (pResponseContext.getStatus() ==  2)
        {
            // In the outer call connectStartTime comes before both attempts, so the flag reflects
            // their combined time. For example, a status-2 result at 70000 ms total sets
            // badConnection and keeps whatever error code was already set.
            if ((System.currentTimeMillis() - connectStartTime) >= SOCKET_CONNECTION_TIMEOUT ) {
                pResponseContext.setStatus(2);

                pResponseContext.setBadConnection(true);
            }
        }

    }

    /**
     * Posts jsonData with OkHttp and fills pResponseContext; this is the routine sendRequest
     * calls. The status and body come from one execute call, and the rest follows the same retry
     * and error-code rules as the plain URLConnection routine.
     */
    private void doPostUsingOkHttp(String url,
                                   String jsonData,ResponseContext pResponseContext,boolean firstTry) {
        // This start time drives both the first-attempt retry checks and the final bad-connection
        // check, measured in ms against SOCKET_CONNECTION_TIMEOUT.
        long connectStartTime = System.currentTimeMillis();
        boolean doRetry = false;

        try {
            Log.d("MobiDebug","Attempting okhttp3 http url " + url);
            // A new client is built on every call, with 60-second connect, read and write
            // timeouts. Its own connection-failure retry is turned off, so the firstTry recursion
            // here is the only retry.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60,TimeUnit.SECONDS)
                    .writeTimeout(60,TimeUnit.SECONDS)
                    .retryOnConnectionFailure(false)
                    .followRedirects(true)
                    .build();

            // These defaults stand for "no response yet". statusCode stays -1 and xmlResponse
            // stays null unless execute returns a response.
            String strStatusLine = "";
            String xmlResponse = null;
            int statusCode = -1;
            Log.d("MobiDebug","okhttp the request data " + jsonData);
            try {
                // The charset in the media type tells OkHttp to encode jsonData as UTF-8.
                RequestBody body = RequestBody.create(MediaType.parse("text/xml; charset=utf-8"), jsonData);
                Request request = new Request.Builder()
                        .url(url)
                        .post(body)
                        .build();
                // execute blocks until the headers arrive or a timeout or I/O error is thrown, and
                // those errors land in the catches below.
                Response response = client.newCall(request).execute();
                if (response != null)
                {

                    // The whole body is read into a String before the status is checked, so it is
                    // read for error statuses too. Only a 200 reply uses it.
                    xmlResponse = response.body().string();
                    statusCode = response.code();
                    strStatusLine = response.message();

                }

            } catch (IOException e1) {
                // Timeouts and other I/O failures from execute or the body read come here first.
                // Only an EOFException on the first attempt is kept here; the rest go to the outer
                // handlers.
                logService.error(LOG_TAG,
                        "error in getting response code "+ e1.getLocalizedMessage());
                if (e1 instanceof EOFException && firstTry) {
                    // to fake timeout for EOFException
                    long connectDuration = System
                            .currentTimeMillis()
                            - connectStartTime;
                    if (connectDuration >= SOCKET_CONNECTION_TIMEOUT) {
                        doRetry = false;
                        pResponseContext.setStatus(2);
                        pResponseContext
                                .setErrorCode(13);
                        pResponseContext
                                .setErrorText("Network timeout");
                        pResponseContext.setBadConnection(true);
                    } else {
                        statusCode = -1;
                        doRetry = true;
                        logService.error(LOG_TAG,
                                "httpResponse status code is -1, retrying");
                    }
                } else {
                    // A SocketTimeoutException rethrown here reaches the outer timeout handler and
                    // becomes error code 13 with no retry.
                    throw e1;
                }

            } catch (Throwable t) {
                // A non-IO failure, for example an unchecked exception from building the request,
                // is retried once on the first attempt within the time limit.
                logService.error(LOG_TAG,
                        pResponseContext.getErrorText(), t);
                if (firstTry) {
                    long connectDuration = System
                            .currentTimeMillis()
                            - connectStartTime;
                    if (connectDuration >= SOCKET_CONNECTION_TIMEOUT) {
                        doRetry = false;
                        pResponseContext.setStatus(2);
                        pResponseContext
                                .setErrorCode(13);
                        pResponseContext
                                .setErrorText("Network timeout");
                        pResponseContext.setBadConnection(true);
                    } else {
                        statusCode = -1;
                        doRetry = true;
                        logService.error(LOG_TAG,
                                "httpResponse status code is -1, retrying");
                    }
                } else {
                    throw t;
                }
            }

            // When a retry is pending, the status and body are not examined and the finally block
            // makes the second call.
            if (!doRetry) {
                if (statusCode == 200) {

                    // Success needs both status 200 and a non-empty body. An empty 200 body gives
                    // error code 12.
                    if (xmlResponse != null && xmlResponse.length()!=0)
                    {
                        pResponseContext.setStatus(1);
                        pResponseContext.setErrorCode(0);
                        pResponseContext.setData(xmlResponse);
                        logService.debug(LOG_TAG,
                                "Exit doPostUsingHttpClient(), url: " + url
                                        + ", xml response no of chars: "
                                        );
                        Log.d(LOG_TAG,
                                "Exit doPostUsingHttpClient() okhttp , url: " + url
                                        + ", xml response: "
                                        + pResponseContext.getData());
                    }
                    else
                    {
                        pResponseContext.setStatus(2);
                        pResponseContext
                                .setErrorCode(12);
                        pResponseContext
                                .setErrorText("xml response is null or empty");
                        logService.error(LOG_TAG, pResponseContext.getErrorText());
                    }

                } else if (statusCode == -1) {

                    // statusCode stays -1 only when no response was assigned above. The first
                    // attempt then retries within the limit, and the retry reports error code 10.
                    if (firstTry) {
                        long connectDuration = System
                                .currentTimeMillis()
                                - connectStartTime;
                        if (connectDuration >= SOCKET_CONNECTION_TIMEOUT) {
                            doRetry = false;
                            pResponseContext.setStatus(2);
                            pResponseContext
                                    .setErrorCode(13);
                            pResponseContext
                                    .setErrorText("Network timeout");
                            pResponseContext.setBadConnection(true);
                        } else {
                            doRetry = true;
                            logService.error(LOG_TAG,
                                    "httpResponse status code is -1, retrying");
                        }
                    } else {
                        StringBuffer error = new StringBuffer();
                        error
                                .append("httpResponse status code is NOT 200, the value is: "
                                        + statusCode);
                        // strStatusLine starts as "" rather than null, so ", reason phrase: " is
                        // appended even when no response set it.
                        if (strStatusLine != null) {
                            error.append(", reason phrase: " + strStatusLine);
                        }
                        pResponseContext.setStatus(2);
                        pResponseContext
                                .setErrorCode(10);
                        pResponseContext.setErrorText(error.toString());
                        logService.error(LOG_TAG, pResponseContext.getErrorText());
                    }
                } else {

                    // The transient set is 400, 404, 408 and 503, the same as the plain
                    // URLConnection routine.
                    if (statusCode == 400 || statusCode == 408
                            || statusCode == 404 || statusCode == 503) {
                        // The same transient status on the retry ends with error code 13 and the
                        // status and reason phrase in the error text.
                        if (!firstTry) {
                            StringBuffer error = new StringBuffer();

                            error
                                    .append("httpResponse status code is NOT 200, the value is: "
                                            + statusCode);
                            if (strStatusLine != null) {
                                error
                                        .append(", reason phrase: "
                                                + strStatusLine);
                            }
                            pResponseContext.setStatus(2);
                            pResponseContext
                                    .setErrorCode(13);
                            pResponseContext.setErrorText(error.toString());
                            logService.error(LOG_TAG, pResponseContext.getErrorText());

                        } else {
                            // On the first attempt a transient status retries only while under
                            // 60000 ms. After that it is reported as "Network timeout" with the
                            // bad-connection flag.
                            long connectDuration = System
                                    .currentTimeMillis()
                                    - connectStartTime;
                            if (connectDuration >= SOCKET_CONNECTION_TIMEOUT) {
                                doRetry = false;
                                pResponseContext
                                        .setStatus(2);
                                pResponseContext
                                        .setErrorCode(13);
                                pResponseContext
                                        .setErrorText("Network timeout");
                                pResponseContext.setBadConnection(true);
                            } else {
                                doRetry = true;
                                logService.error(LOG_TAG,
                                        "httpResponse status code is -1, retrying");
                            }
                        }

                    } else {
                        // Any status not handled above, such as 500, fails at once with error code
                        // 10.
                        StringBuffer error = new StringBuffer();
                        error
                                .append("httpResponse status code is NOT 200, the value is: "
                                        + statusCode);
                        if (strStatusLine != null) {
                            error.append(", reason phrase: " + strStatusLine);
                        }
                        pResponseContext.setStatus(2);
                        pResponseContext
                                .setErrorCode(10);
                        pResponseContext.setErrorText(error.toString());
                        logService.error(LOG_TAG, pResponseContext.getErrorText());
                    }
                }
            }
        } catch (SocketTimeoutException e) {
            // Reached when the inner IOException handler passes on a read, write or connect
            // timeout. Timeouts are never retried.
            doRetry = false;
            pResponseContext.setStatus(2);
            pResponseContext.setErrorCode(13);
            StringBuffer error = new StringBuffer();

            error.append("TimeOutException occured ");
            if (e.getMessage() != null && e.getMessage().length() != 0) {
                error.append(", message is: " + getExceptionDetails(e));
            }
            pResponseContext.setErrorText(error.toString());
            logService.error(LOG_TAG, "Http TimeoutException ", e);
        } catch (IOException ioe) {
            // Covers I/O failures such as connection refused or host lookup failures that the
            // inner handler passed on.
            doRetry = false;
            pResponseContext.setStatus(2);
            pResponseContext.setErrorCode(14);
            StringBuffer error = new StringBuffer();

            error.append("IOException occured ");
            if (ioe.getMessage() != null && ioe.getMessage().length() != 0) {
                error.append(", message is: " + getExceptionDetails(ioe));
            }
            pResponseContext.setErrorText(error.toString());
            logService.error(LOG_TAG, "Http IOException ", ioe);
        } catch (Throwable t) {
            // Covers non-IO failures rethrown on the retry attempt, with error code 4.
            doRetry = false;
            pResponseContext.setStatus(2);
            pResponseContext.setErrorCode(4);
            StringBuffer error = new StringBuffer();
            error.append("Exception occured ");
            if (t.getMessage() != null && t.getMessage().length() != 0) {
                error.append(", message is: " + getExceptionDetails(t));
            }
            pResponseContext.setErrorText(error.toString());
            logService.error(LOG_TAG, "Http Exception ", t);
        } finally {


            if (doRetry) {
                // The limit is checked again before recursing, so a retry due at 60000 ms or later
                // becomes "Network timeout" instead.
                if ((System.currentTimeMillis() - connectStartTime) >= SOCKET_CONNECTION_TIMEOUT ) {
                    pResponseContext.setStatus(2);
                    pResponseContext.setErrorCode(13);
                    pResponseContext
                            .setErrorText("Network timeout");
                    pResponseContext.setBadConnection(true);
                }
                else {
                    // The nested call receives firstTry false, so it cannot recurse again, and it
                    // overwrites this context with its own result.
                    doPostUsingOkHttp(url, jsonData, pResponseContext, false);
                }
            }

        }


        // a failure that took too long is reported as a bad connection
        if (pResponseContext.getStatus() ==  2)
        {
            // This measures from the start of this call. For the outer call that includes the
            // retry, so a failed pair of attempts totalling 60000 ms or more also gets the
            // bad-connection flag.
            if ((System.currentTimeMillis() - connectStartTime) >= SOCKET_CONNECTION_TIMEOUT ) {
                pResponseContext.setStatus(2);
                pResponseContext.setBadConnection(true);
            }
        }
    }

    /**
     * Get details of an exception.
     *
     * @param throwable - Throwable
     * @return String
     */
    public String getExceptionDetails(Throwable throwable) {
        // Builds the error detail text as the localized message followed by "\nStackTrace:" and
        // the full printed stack trace. String concatenation turns a null message into the text
        // "null", though the callers here pass only throwables whose message is non-empty.
        String retStr = throwable.getLocalizedMessage();

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // printStackTrace writes the trace and its cause chain into the StringWriter, which is
        // then read back as a String.
        throwable.printStackTrace(pw);
        retStr += "\nStackTrace:" + sw.getBuffer().toString();

        return retStr;
    }

    /**
     * Get the current settings.
     *
     * @return Current settings.
     */
    @Override
    public SettingsDTO getSettings() {
        // Returns no settings object, so callers get null.
        return null;
    }

    /**
     * Set the settings for the networking service.
     *
     * @param pSettings settings
     */
    @Override
    public void setSettings(SettingsDTO pSettings) {
        // not supported
    }

    /**
     * Send a SMS message.
     *
     * @param pId SMS message Id
     * @param pSMSToSend SMS to send
     */
    @Override
    public void sendSMS(String pId, String pSMSToSend) {

    }
}
