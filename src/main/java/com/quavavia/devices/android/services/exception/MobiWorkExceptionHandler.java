/*
 * Handles uncaught exceptions by first turning the stack trace into text. That text is then
 * optionally written to a file under a local directory and optionally posted as a URL-encoded form
 * to a server. Finally it is passed to the handler that was the default when this object was
 * constructed. Passing null for the path or the URL turns the matching step off. The previous
 * default is read once, in the constructor, not at crash time.
 */
package com.quavavia.devices.android.services.exception;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Exception Handler with 2 levels of handling.
 * First writes the stacktrace to a file in the given local directory.
 * Second can post the stacktrace in an HTTP POST request.
 */
public class MobiWorkExceptionHandler implements Thread.UncaughtExceptionHandler {

    private String localPath;
    private String requestURL;
    private String token;
    /**
     * The default handler as it was at construction; every crash with a non-null thread is passed
     * on to it.
     */
    private Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler;

    // CONSTRUCTOR

    public MobiWorkExceptionHandler(String localPath, String url, String userToken) {
        this.localPath = localPath;
        requestURL = url;
        token = userToken;
        // Get default Handler
        defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        String stacktrace = result.toString();
        printWriter.close();
        // For example, token "abc" at 1234 ms gives "abc_1234.stacktrace". A null token becomes
        // the text "null" through string concatenation.
        String filename = token + "_" + System.currentTimeMillis() + ".stacktrace";

        // Write the Stacktrace File to device
        if (localPath != null) {
            writeToFile(stacktrace, filename);
        }

        // Post the Stacktrace to the Server
        if (requestURL != null) {
            sendToServer(stacktrace, filename);
        }

        // Handle the Stacktrace as usual (Generate error dialog etc...)
        if (t != null) {
            defaultUncaughtExceptionHandler.uncaughtException(t, e);
        }

        // Logging happens last, after the previous handler has returned.
        Log.e("EXCEPTION", "uncaughtException", e);
    }

    // WRITE TO LOCAL FILE ////////////////////////////////////////////////////////////////////////

    private void writeToFile(String stacktrace, String filename) {
        BufferedWriter bos = null;
        try {
            // The path is built as localPath + "/" + filename. Any write error is logged and
            // swallowed, so a failed write does not stop the post or hand-off steps.
            bos = new BufferedWriter(new FileWriter(localPath + "/"
                    + filename));
            bos.write(stacktrace);
            bos.flush();
        } catch (Exception ex) {
            Log.e("MobiDebug", "Error in writeToFile ", ex);
        } finally {
            if (bos != null) {
                try {
                    // A failure while closing is ignored, because the write has already been
                    // attempted.
                    bos.close();
                } catch (Throwable t) {
                }
            }
        }
    }

    // POST TO SERVER ///////////////////////////////////////////////////////////////////////////

    private void sendToServer(String stacktrace, String filename) {
        try {
            URL url = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // These 15 second read and connect timeouts cap how long the crashing thread can block
            // on the network.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            HashMap<String, String> postDataParams = new HashMap<String, String>();
            postDataParams.put("tokenId", token);
            postDataParams.put("filename", filename);
            postDataParams.put("stacktrace", stacktrace);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(getPostDataString(postDataParams));
            writer.flush();
            writer.close();
            os.close();
            // Reading the response code makes HttpURLConnection actually send the request and wait
            // for the reply. Errors, including an encoding failure on a null token, are printed
            // and never rethrown.
            conn.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // BUILD URL-ENCODED POST BODY ////////////////////////////////////////////////////////////////

    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // Pairs come out in HashMap iteration order, not insertion order. For example, the body
        // might read "filename=a.stacktrace&tokenId=abc&stacktrace=..." with spaces encoded as
        // "+".
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

}
