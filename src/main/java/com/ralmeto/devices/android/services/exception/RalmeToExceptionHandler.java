/*
 * Captures an uncaught throwable's stack trace as text and reports it in two ways, each only when
 * its location was given: it writes a file under a local directory and it posts a URL-encoded form
 * request to a server. Both reports use the same file name, built from the token and the current
 * time. The constructor keeps whichever handler is the default at that moment, and
 * uncaughtException passes the crash on to it after reporting.
 */
package com.ralmeto.devices.android.services.exception;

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
import java.util.Iterator;
import java.util.Map;

public class RalmeToExceptionHandler implements Thread.UncaughtExceptionHandler {

    /**
     * The default handler captured at construction, to which each crash is passed after reporting.
     */
    private Thread.UncaughtExceptionHandler defaultUEH;
    /**
     * Either may be null, which turns off file output or network posting.
     */
    private String localPath, requestURL;
    /**
     * The prefix of each report file name, also sent as the tokenId parameter.
     */
    private String token;

    public RalmeToExceptionHandler(String localPath, String requestURL,
            String token) {
        this.localPath = localPath;
        this.requestURL = requestURL;
        this.token = token;
        this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // The trace is rendered into memory once, so the same text feeds both the file and the
        // request.
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);
        e.printStackTrace(printWriter);
        String stacktrace = result.toString();
        printWriter.close();
        // For example, token abc at time 42 gives abc_42.stacktrace, and a null token gives the
        // prefix null_ through string concatenation.
        String filename = token + "_" + System.currentTimeMillis()
                + ".stacktrace";

        if (this.localPath != null) {
            writeToFile(stacktrace, filename);
        }
        if (this.requestURL != null) {
            // The platform refuses network use on the main thread, so the report is sent from its
            // own thread, which the crashing thread waits for.
            Thread sender = new Thread() {
                public void run() {
                    sendToServer(stacktrace, filename);
                }
            };
            sender.start();
            try {
                sender.join();
            } catch (InterruptedException ie) {
                // Restores the interrupt flag, and the crash path goes on without waiting further
                // for the sender.
                Thread.currentThread().interrupt();
            }
        }
        // Reporting finishes before the default handler is called. The default handler is
        // skipped when no thread is given.
        if (t != null)
            defaultUEH.uncaughtException(t, e);
        // Logged only after delegation, so it runs only if the default handler returns.
        Log.e("EXCEPTION", "uncaughtException", e);
    }

    /**
     * Writes the trace to localPath/filename, replacing any existing file; failures are logged
     * rather than thrown, so reporting goes on to the network step.
     */
    private void writeToFile(String stacktrace, String filename) {
        BufferedWriter bos = null;
        try {
            bos = new BufferedWriter(new FileWriter(localPath + "/" + filename));
            bos.write(stacktrace);
            bos.flush();
        } catch (Exception e) {
            Log.e("MobiDebug", "Error in writeToFile ", e);
        } finally {
            // Close failures are discarded so they cannot replace the original crash.
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (Throwable t) {
                // ignored
            }

        }
    }

    /**
     * Posts tokenId, filename and stacktrace as a UTF-8 form body with 15-second connect and read
     * timeouts; any failure is printed and swallowed.
     */
    private void sendToServer(String stacktrace, String filename) {
        try {
            URL url = new URL(requestURL);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            HashMap<String, String> params = new HashMap<String, String>();
            params.put("tokenId", token);
            params.put("filename", filename);
            params.put("stacktrace", stacktrace);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                    os, "UTF-8"));

            writer.write(getPostDataString(params));
            writer.flush();
            writer.close();
            os.close();
            // Reading the response code makes the request complete; the status itself is ignored.
            conn.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the entries as key=value pairs with & between them, both parts URL-encoded in UTF-8,
     * so a value of 1 2 becomes 1+2; the order follows HashMap iteration and is not fixed.
     */
    private String getPostDataString(HashMap<String, String> params)
            throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        Iterator<Map.Entry<String, String>> itr = params.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, String> entry = itr.next();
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
