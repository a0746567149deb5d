/*
 * Runs JSON and multipart HTTP requests asynchronously through one shared OkHttp client and hands
 * each outcome to a NetworkCallback. Each public do*Request method first checks connectivity and
 * calls onNoNetwork when offline. Otherwise a synchronized generate method sets URL, method and
 * body on the shared request builder, builds the request, and OkHttp enqueues it. The builder
 * keeps the default JSON headers and any added through addHeader, so those headers go out on every
 * later request. Results arrive on OkHttp's background threads, so callers must switch to the main
 * thread before touching views.
 */
package com.garneno.app.util.networking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.JavaNetCookieJar;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetworksUtil {

    /**
     * Used for the default Content-Type and Accept headers and for every body made by
     * getRequestBody.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MULTIPART = MediaType.parse("multipart/form-data");

    /**
     * Set by the first constructor call; getInstance returns it from then on.
     */
    private static NetworksUtil instance = null;

    private HttpLoggingInterceptor httpLoggingInterceptor;

    public OkHttpClient client;
    /**
     * Reused by every generate method, which overwrites URL, method and body each time. Every
     * method that changes it is synchronized, so one request's parts are not mixed with another's.
     */
    private Request.Builder requestBuilder;

    private NetworksUtil() {
        if (instance == null){
            instance = this;
        }
        // Request URLs and bodies carry credentials, so they are not logged
        this.httpLoggingInterceptor = new HttpLoggingInterceptor();
        this.httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.networkInterceptors().add(this.httpLoggingInterceptor);
        // In OkHttp a timeout of zero means no limit, so connect, read and write can each wait
        // indefinitely.
        builder.connectTimeout(0, TimeUnit.SECONDS);
        builder.readTimeout(0, TimeUnit.SECONDS);
        builder.writeTimeout(0, TimeUnit.SECONDS);
        // JavaNetCookieJar adapts a java.net CookieHandler, so cookies set by responses and
        // cookies sent with requests all pass through WebViewCookieHandler.
        client = builder.cookieJar(new JavaNetCookieJar(new WebViewCookieHandler())).build();

        // Headers added here stay on the builder, so every request built from it carries them.
        requestBuilder = new Request.Builder();
        requestBuilder.addHeader("Content-Type", JSON.toString());
        requestBuilder.addHeader("Accept", JSON.toString());
    }

    public static NetworksUtil getInstance() {
        // The first call runs the constructor, which stores itself in instance; later calls get
        // that same object.
        return instance != null ? instance : new NetworksUtil();
    }

    /**
     * Builds a GET for urlStr and enqueues it, so this returns at once and the callback fires
     * later on an OkHttp thread.
     */
    public final void doGetRequest(Context ctx, String urlStr, NetworkCallback callback){
        if (isOnline(ctx)){
            client.newCall(generateGetRequest(urlStr)).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        // Every IOException, not only a timeout, is reported as code 0 with a null
                        // body. Any exception thrown by the callback here is swallowed.
                        e.printStackTrace();
                        callback.onResponse(false, 0, "Connection Timeout", null);
                    } catch (Exception ignored){ }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // string() reads the whole body into memory and closes it. An IOException from
                    // that read or from the callback goes back to OkHttp, and the callback is not
                    // called again.
                    callback.onResponse(response.isSuccessful(), response.code(), response.message(), response.body().string());
                }
            });
        } else {
            // Called synchronously on the caller's thread, before any request is built.
            callback.onNoNetwork();
        }
    }

    /**
     * Same flow as doGetRequest, with jsonStr sent as a JSON POST body.
     */
    public final void doPostRequest(Context ctx, String urlStr, String jsonStr, NetworkCallback callback ){
        if (isOnline(ctx)){
            client.newCall(generatePostRequest(urlStr, jsonStr)).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        callback.onResponse(false, 0, "Connection Timeout", null);
                    } catch (Exception ignored){ }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    callback.onResponse(response.isSuccessful(), response.code(), response.message(), response.body().string());
                }
            });
        } else {
            callback.onNoNetwork();
        }
    }

    /**
     * Same flow as doPostRequest, but uses the PUT method.
     */
    public final void doPutRequest(Context ctx, String urlStr, String jsonStr, NetworkCallback callback ){
        if (isOnline(ctx)){
            client.newCall(generatePutRequest(urlStr, jsonStr)).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        callback.onResponse(false, 0, "Connection Timeout", null);
                    } catch (Exception ignored){ }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    callback.onResponse(response.isSuccessful(), response.code(), response.message(), response.body().string());
                }
            });
        } else {
            callback.onNoNetwork();
        }
    }

    /**
     * Same flow as doPostRequest, but sends a DELETE that carries the JSON body.
     */
    public final void doDeleteRequest(Context ctx, String urlStr, String jsonStr, NetworkCallback callback ){
        if (isOnline(ctx)){
            client.newCall(generateDeleteRequest(urlStr, jsonStr)).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        callback.onResponse(false, 0, "Connection Timeout", null);
                    } catch (Exception ignored){ }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    callback.onResponse(response.isSuccessful(), response.code(), response.message(), response.body().string());
                }
            });
        } else {
            callback.onNoNetwork();
        }
    }

    public final synchronized void addHeader(String key, String value){
        // removeHeader drops every earlier value for key, so the header ends up with a single
        // value. get() also resets the method to GET, which each generate method sets again
        // anyway.
        requestBuilder.get().removeHeader(key);
        requestBuilder.addHeader(key, value);
    }


    /**
     * Synchronized because URL, method and build must run as one step on the shared builder.
     */
    private synchronized Request generateGetRequest(String urlStr){
        return requestBuilder
                .url(urlStr)
                .get()
                .build();
    }

    private synchronized Request generatePostRequest(String urlStr, String jsonStr){
        return requestBuilder
                .url(urlStr)
                .post(getRequestBody(jsonStr))
                .build();
    }

    private synchronized Request generatePutRequest(String urlStr, String jsonStr){
        return requestBuilder
                .url(urlStr)
                .put(getRequestBody(jsonStr))
                .build();
    }

    private synchronized Request generateDeleteRequest(String urlStr, String jsonStr){
        return requestBuilder
                .url(urlStr)
                .delete(getRequestBody(jsonStr))
                .build();
    }

    /**
     * The content is encoded as UTF-8 under the JSON media type; an empty string gives an empty
     * body.
     */
    private RequestBody getRequestBody(String jsonStr){
        return RequestBody.create(JSON, jsonStr);
    }

    private boolean isOnline(Context context) {
        // False when there is no active network or it is neither connected nor connecting.
        NetworkInfo netInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }


    /**
     * Posts the string fields of jsonObject and an optional file as a multipart body, then reports
     * the result exactly as the JSON methods do.
     */
    public final void doMultiPartPostRequest(Context ctx, String urlStr, JSONObject jsonObject, String fieldName, File file, NetworkCallback callback ){
        if (isOnline(ctx)){
            client.newCall(generateMultiPartPostRequest(urlStr, jsonObject, fieldName, file)).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        callback.onResponse(false, 0, "Connection Timeout", null);
                    } catch (Exception ignored){ }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    callback.onResponse(response.isSuccessful(), response.code(), response.message(), response.body().string());
                }
            });
        } else {
            callback.onNoNetwork();
        }
    }



    private synchronized Request generateMultiPartPostRequest(String urlStr, JSONObject jsonObject, String fieldName, File file){
        return requestBuilder
                .url(urlStr)
                .post(getMultipartRequestBody(jsonObject, fieldName, file))
                .build();
    }

    private RequestBody getMultipartRequestBody(JSONObject jsonObject, String fieldName, File file){
        MediaType MEDIA_TYPE = MediaType.parse("image/*");

        MultipartBody.Builder builder = new MultipartBody.Builder();

        if (jsonObject != null) {
            // Each value is cast to String, so jsonObject must hold only string values. The
            // JSONException catch covers get on a key just read from keys().
            Iterator<String> keys = jsonObject.keys();
            while(keys.hasNext()){
                String currentKey = keys.next();
                try {
                    builder.addFormDataPart(currentKey, (String) jsonObject.get(currentKey));
                } catch (JSONException ignore) {}
            }
        }

        // fieldName is only used here; a null or missing file simply leaves the file part out.
        if (file != null && file.exists()){
            builder.addFormDataPart(fieldName, file.getName(),
                    RequestBody.create(MEDIA_TYPE, file));
        }

        // OkHttp's build throws when no part was added, for example when jsonObject is null and
        // the file does not exist.
        return builder.build();
    }

}
