/*
 * Sends a blocking HTTP GET or POST and returns the whole response body as text, or null on
 * failure. Each public overload first stores its URL, headers and body in the instance fields,
 * then calls the private get or post, which reads those fields. One instance therefore keeps state
 * between calls and should serve one request at a time. Both paths copy the headers onto the
 * connection, read the body line by line and end each line with a newline.
 */
package com.gallenia.core.http;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class HttpRequest {

    /**
     * Connect timeout in milliseconds, so 20 seconds; no read timeout is set, so a slow body can
     * still block the reading loop.
     */
    private static final int TIMEOUT = 20000;

    private String request;
    private String data;
    private List<HttpHeader> headers;

    /**
     * Instances come only from instance(), which returns a fresh object with empty fields each
     * time.
     */
    private HttpRequest() {
    }

    public static HttpRequest instance() {
        return new HttpRequest();
    }

    public String get(String request, List<HttpHeader> headers) {
        this.request = request;
        this.headers = headers;
        return get();
    }

    public String get(String request) {
        this.request = request;
        // Cleared so headers from an earlier call on this instance are not sent again.
        this.headers = null;
        return get();
    }

    public String post(String request, String data, List<HttpHeader> headers) {
        this.request = request;
        this.headers = headers;
        this.data = data;
        return post();
    }

    public String post(String request, List<HttpHeader> headers) {
        this.request = request;
        this.headers = headers;
        this.data = "";
        return post();
    }

    public String post(String request) {
        this.request = request;
        this.headers = null;
        this.data = "";
        return post();
    }

    /**
     * Ends every line with "\n", so "a\r\nb" comes back as "a\nb\n" and an empty body as an empty
     * string. Returns null when request is null or when any exception is caught, including the
     * IOException that getInputStream throws for an error status.
     */
    private String get() {
        if (request != null) {
            try {
                URL url = new URL(request);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(TIMEOUT);

                if (headers != null) {
                    for (HttpHeader header : headers) {
                        urlConnection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }

                // Opening the input stream is what sends the request; the reader decodes with the
                // platform default charset.
                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader inputReader = new BufferedReader(inputStreamReader);

                StringBuilder result = new StringBuilder();
                String newLine;

                while ((newLine = inputReader.readLine()) != null) {
                    result.append(newLine + "\n");
                }
                inputReader.close();

                return result.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Uses the same reading and error handling as get, after writing data as the request body;
     * redirects are not followed.
     */
    private String post() {
        if (request != null) {
            try {
                URL url = new URL(request);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(TIMEOUT);
                urlConnection.setDoOutput(true);
                urlConnection.setInstanceFollowRedirects(false);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);

                if (headers != null) {
                    for (HttpHeader header : headers) {
                        urlConnection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }

                // setRequestProperty throws once the connection is open, so headers must be set
                // before the output stream is requested; a null data sends no body bytes.
                DataOutputStream dataOutputStream = new DataOutputStream(urlConnection.getOutputStream());
                if (data != null) {
                    // getBytes uses the platform default charset, the same encoding MWServiceTask
                    // counts for Content-Length.
                    dataOutputStream.write(data.getBytes());
                }
                dataOutputStream.close();

                InputStream inputStream = new BufferedInputStream(urlConnection.getInputStream());
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader inputReader = new BufferedReader(inputStreamReader);

                StringBuilder result = new StringBuilder();
                String newLine;

                while ((newLine = inputReader.readLine()) != null) {
                    result.append(newLine + "\n");
                }
                inputReader.close();

                return result.toString();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
