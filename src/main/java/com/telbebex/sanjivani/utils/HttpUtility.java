/*
 * Minimal HTTP client on HttpURLConnection that keeps the most recent connection in one static
 * field. A caller sends a GET or a form-encoded POST, which replaces that field, and then reads
 * the body with readMultipleLinesRespone. The read and disconnect act on whichever connection was
 * opened last. Because the field is shared, each send-then-read pair must finish before another
 * request starts.
 */
package com.telbebex.sanjivani.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpUtility {

    /**
     * Replaced by every send call and used by the read and disconnect methods.
     */
    public static HttpURLConnection httpConn;

    public static HttpURLConnection sendGetRequest(String requestURL) throws IOException {
        URL url = new URL(requestURL);
        httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoInput(true);
        // GET is HttpURLConnection's default method; the request actually goes out when the input
        // stream is first requested.
        httpConn.setDoOutput(false);
        return httpConn;
    }

    public static HttpURLConnection sendPostRequest(String requestURL, Map<String, String> params) throws IOException {
        URL url = new URL(requestURL);
        httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoInput(true);
        httpConn.setDoOutput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        StringBuilder requestParams = new StringBuilder();
        // Keys and values are UTF-8 URL-encoded and joined with '&'. For example, name "A B" and
        // email "a@b" become name=A+B&email_id=a%40b. Pair order follows the map's iteration
        // order.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (requestParams.length() > 0) {
                requestParams.append("&");
            }
            requestParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            requestParams.append("=");
            requestParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        // getOutputStream opens the connection and sends the headers, so every request property
        // must be set before this line.
        OutputStreamWriter writer = new OutputStreamWriter(httpConn.getOutputStream(), "UTF-8");
        writer.write(requestParams.toString());
        writer.flush();
        writer.close();
        return httpConn;
    }

    public static String[] readMultipleLinesRespone() throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), "UTF-8"));
        List<String> response = new ArrayList<String>();
        String line;
        // Line terminators are dropped, so a multi-line body comes back with one array element per
        // line, and an empty body gives an empty array.
        while ((line = reader.readLine()) != null) {
            response.add(line);
        }
        reader.close();
        return response.toArray(new String[0]);
    }

    public static void disconnect() {
        if (httpConn != null) {
            httpConn.disconnect();
        }
    }
}
