/*
 * Runs one service request off the main thread and hands the reply to a processor on the main
 * thread. doInBackground turns the request data into headers and a GET or POST through
 * HttpRequest. onPostExecute passes the resulting text, or null, to the processor, which must be
 * set before the task finishes to receive it.
 */
package com.gallenia.core.tasks;

import android.os.AsyncTask;

import com.gallenia.core.http.HttpHeader;
import com.gallenia.core.http.HttpRequest;
import com.gallenia.core.http.MWHttpRequestData;

import java.util.ArrayList;
import java.util.List;

public class MWServiceTask extends AsyncTask<MWHttpRequestData, Integer, String> {

    private MWServiceResultProcessorInterface processor;

    public MWServiceTask() {
    }

    public void setServiceResultProcessor(MWServiceResultProcessorInterface processor) {
        this.processor = processor;
    }

    /**
     * Elements of method run on background thread, doesn't allow interaction with UI.
     */
    @Override
    protected String doInBackground(MWHttpRequestData... params) {
        // Only the first request is used; with no params or an empty URL the result is null, and
        // the processor is still called with null.
        if (params.length > 0) {
            HttpRequest httpRequest = HttpRequest.instance();
            MWHttpRequestData httpRequestData = params[0];
            if (httpRequestData.getUrl() != null  && !httpRequestData.getUrl().isEmpty()) {
                // A header is added only when its value is non-empty, so a missing language sends
                // no Content-Language header.
                List<HttpHeader> httpHeaders = new ArrayList<>();
                if (httpRequestData.getAuthorization() != null  && !httpRequestData.getAuthorization().isEmpty()) {
                    httpHeaders.add(new HttpHeader("Authorization", httpRequestData.getAuthorization()));
                }
                if (httpRequestData.getLang() != null  && !httpRequestData.getLang().isEmpty()) {
                    httpHeaders.add(new HttpHeader("Content-Language", httpRequestData.getLang()));
                }
                if (httpRequestData.getContentType() != null  && !httpRequestData.getContentType().isEmpty()) {
                    httpHeaders.add(new HttpHeader("Content-Type", httpRequestData.getContentType()));
                }
                // put and delete have no case here and fall to default, so they are sent as GET.
                switch (httpRequestData.getMethod()) {
                    case post:
                        if (httpRequestData.getData() != null) {
                            // Byte length from the same default-charset encoding HttpRequest
                            // writes; for data "a=1" the header value is "3".
                            httpHeaders.add(new HttpHeader("Content-Length", Integer.toString(httpRequestData.getData().getBytes().length)));
                        }
                        return httpRequest.post(httpRequestData.getUrl(), httpRequestData.getData(), httpHeaders);
                    case get:
                    default:
                        return httpRequest.get(httpRequestData.getUrl(), httpHeaders);
                }
            }
        }
        return null;
    }

    /**
     * Called after doInBackground finished on main UI thread.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (processor != null) {
            processor.processResult(result);
        }
    }
}
