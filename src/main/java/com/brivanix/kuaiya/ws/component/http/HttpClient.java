/*
 * Opens one HttpURLConnection per call, applies timeouts and headers, reads the whole body as
 * UTF-8 text and returns it with the status code. The finally block disconnects the connection on
 * success and on exception alike.
 */
package com.brivanix.kuaiya.ws.component.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking HTTP calls; run them off the main thread.
 */
public class HttpClient {
    /**
     * Used for both connecting and reading, so one call can wait about 10 s for each phase.
     */
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * GETs the url with the headers. Throws IOException when no answer comes back.
     */
    public static HttpResponse get(String url, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // headers must not be null; an empty map sends no extra headers.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int code = connection.getResponseCode();
            // Codes of 400 and up carry their body on the error stream, which may be null and then
            // gives a null body.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new HttpResponse(code, in == null ? null : readText(in));
        } finally {
            connection.disconnect();
        }
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            // read returns -1 at end of stream, and only the count bytes actually read are copied
            // each time.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
