/*
 * Keeps the device's push-messaging token in a static field and reports it to the app's server for
 * the logged-in user. The token reaches the field in three ways: through onTokenRefresh, through
 * the asynchronous refreshToken fetch, or through setToken from the messaging service.
 * refreshTokenToServer then sends a GET request whose URL is built from the stored user ID and the
 * value from getToken(), so the field must be set before that call.
 */
package com.garneno.app.firebase_service;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.garneno.app.application.MyApplication;
import com.garneno.app.util.Preference;
import com.garneno.app.util.networking.NetworkCallback;
import com.garneno.app.util.networking.NetworksUtil;
import com.garneno.app.util.networking.UrlUtil;

import java.io.IOException;

public class FirebaseIDService extends FirebaseInstanceIdService {

    private static final String TAG = "token";
    /**
     * Starts empty and becomes null after a failed refreshToken fetch.
     */
    private static String token = "";

    @Override
    public void onTokenRefresh() {


        token = FirebaseInstanceId.getInstance().getToken();
        // The field is assigned first because the request reads the token back through getToken().
        refreshTokenToServer(token);
    }

    public static void refreshTokenToServer(String refreshToken) {
        try {

            // Nothing is sent when no user is logged in. Any exception in building or sending the
            // request is printed and not rethrown.
            if (Preference.getInstance(MyApplication.getInstance()).isLoggedIn()) {
                NetworksUtil.getInstance().doGetRequest(MyApplication.getInstance(), UrlUtil.getTokenUpdateURL(Preference.getInstance(MyApplication.getInstance()).getUserID(), getToken()), new NetworkCallback() {
                    public void onNoNetwork() {


                    }

                    @Override
                    public void onResponse(boolean success, int code, String message, String response) throws IOException {

                        Log.i("okhttp", response);
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getToken() {
        return token;
    }

    public static void refreshToken() {
        // The fetch is asynchronous, so the field changes only when the completion callback runs.
        // Code that reads getToken() straight after this call may still see the old value.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // A failed fetch replaces any earlier token with null instead of keeping
                        // it.
                        if (!task.isSuccessful()) {
                            token = null;
                            return;
                        }

        // A successful task with a null result leaves the previous token in place.
        if (null != task.getResult()) {
            token = task.getResult();

        }
                    }
                });
    }

    public static void setToken(String refreshToken) {
        token=refreshToken;
    }
}
