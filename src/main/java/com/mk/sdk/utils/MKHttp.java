/*
 * Sends a POST with loopj's AsyncHttpClient and maps every outcome onto a two-method callback. A
 * JSON-object body goes to httpSucceed; every other outcome ends in httpFailed with the HTTP
 * status code and an error body that is null unless the server sent a JSON object. A new client is
 * built for each call and returned to the caller.
 */
package com.mk.sdk.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MKHttp {
    public interface IMKHttpCallback {
        public void httpSucceed(JSONObject responseInfo);

        public void httpFailed(int errorType, JSONObject responseInfo);
    }

    //本接口是post
    public static AsyncHttpClient asyncHttpPost(String requestUrl, RequestParams params, IMKHttpCallback httpCallback) {

        // The method name is taken from the params string only to label the response log.
        final String methodName = MkUtil.getPostParamMethodName(params.toString());

        // Ports 80 and 443 are used for plain and TLS requests.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The setting mksdk.api.url, when set, points every request at another server.
        client.post(System.getProperty("mksdk.api.url", requestUrl), params, new JsonHttpResponseHandler() {
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                printResponseLog(methodName, response.toString());
                httpCallback.httpSucceed(response);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                printResponseLog(methodName, throwable.toString());
                // errorResponse can be null here, so IMKHttpCallback implementations must accept a
                // null responseInfo.
                httpCallback.httpFailed(statusCode, errorResponse);
            }

            // A body that is not a JSON object (an HTML error page, a JSON array) fails the same way.
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The cast picks the JSONObject overload; a bare null would be ambiguous between
                // the JSONObject and JSONArray versions.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }

            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                // The status code passed on here is a success code, so httpFailed can receive a
                // 2xx value together with a null body.
                onFailure(statusCode, headers, new JSONException("not a JSON object: " + response), (JSONObject) null);
            }
        });
        return client;
    }


    private static void printResponseLog(String methodName, String response) {
    }
}
