/*
 * Starts sign-in and sign-up requests to the account service, each as a GET whose query carries
 * the credentials. The reply reaches the given processor on the main thread once the MWServiceTask
 * finishes. Both methods return at once; the processor is the only place the result arrives.
 */
package com.gallenia.core.utils;

import android.util.Base64;

import com.gallenia.core.common.EncryptDecryptMd5;
import com.gallenia.core.common.NetworkUtils;
import com.gallenia.core.http.HttpMethod;
import com.gallenia.core.http.MWHttpRequestData;
import com.gallenia.core.tasks.MWServiceResultProcessorInterface;
import com.gallenia.core.tasks.MWServiceTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AccountUtils {

    // password is EncryptDecryptMd5.encrypt of the user's password, the form the app saves.
    public static void signIn(String email, String password, MWServiceResultProcessorInterface processor) {
        MWHttpRequestData requestData = new MWHttpRequestData();

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://api.example:8080/mwaccounts/release/signin.jsp?");
        urlBuilder.append("email=").append(encodeParam(email));
        urlBuilder.append("&password=").append(password);
        // The client address integer becomes decimal text, then Base64 with the DEFAULT flag,
        // which ends in a line break. It is then URL-encoded, so that break and any '+' or '='
        // become %0A, %2B and %3D.
        urlBuilder.append("&clientIp=").append(encodeParam(Base64.encodeToString(Integer.toString(NetworkUtils.getIPv4AddressAsInt()).getBytes(), Base64.DEFAULT)));
        requestData.setUrl(urlBuilder.toString());
        requestData.setContentType("application/json");
        requestData.setMethod(HttpMethod.get);
        MWServiceTask serviceTask = new MWServiceTask();
        serviceTask.setServiceResultProcessor(processor);
        serviceTask.execute(requestData);
    }

    public static void signUp(String email, String password, MWServiceResultProcessorInterface processor) {
        MWHttpRequestData requestData = new MWHttpRequestData();

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://api.example:8080/mwaccounts/release/signup.jsp?");
        urlBuilder.append("email=").append(encodeParam(email));
        // Unlike signIn, this method receives the plain password and passes it through
        // EncryptDecryptMd5.encrypt before adding it.
        urlBuilder.append("&password=").append(EncryptDecryptMd5.encrypt(password));
        requestData.setUrl(urlBuilder.toString());
        requestData.setContentType("application/json");
        requestData.setMethod(HttpMethod.get);
        MWServiceTask serviceTask = new MWServiceTask();
        serviceTask.setServiceResultProcessor(processor);
        serviceTask.execute(requestData);
    }

    // Escapes a query parameter value so characters like '&' or '+' can't alter the query.
    private static String encodeParam(String value) {
        // A null value stays null and then appears in the query as the text "null", because
        // StringBuilder.append writes null that way.
        if (value == null) {
            return null;
        }
        try {
            // For example, "a b&c+d" becomes "a+b%26c%2Bd"; the fallback runs only if UTF-8 is
            // unsupported, and Java platforms are required to support it.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
