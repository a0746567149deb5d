/*
 * Methods exposed to JavaScript in a WebView, which the platform calls on a background thread.
 * returnControlToApp parses the page's login JSON into a LoginResponse. On status "1" it stores
 * the session in Preference, moves to the next screen, finishes the hosting activity and reports
 * the push token to the server. appOpenExternalPage hands a URL to whatever app the system picks
 * to view it.
 */
package com.garneno.app.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garneno.app.activity.HomeActivity;
import com.garneno.app.activity.MyAccountActivity;
import com.garneno.app.activity.WebActivity;
import com.garneno.app.firebase_service.FirebaseIDService;
import com.garneno.app.models.LoginResponse;
import com.garneno.app.util.networking.NetworkCallback;
import com.garneno.app.util.networking.NetworksUtil;
import com.garneno.app.util.networking.UrlUtil;

import java.io.IOException;

public class WebAppInterface {
    /**
     * returnControlToApp casts this to AppCompatActivity, so it must be an activity for the login
     * path to work.
     */
    Context mContext;

    /** Instantiate the interface and set the context */
    public WebAppInterface(Context c) {
        mContext = c;
    }

    /** Called by the web page with a login response; stores the session and opens the next screen */
    @JavascriptInterface
    public void returnControlToApp(String json) {

        try {
            Log.i("webresponse",json);
            // Malformed JSON, or a missing status_code, ends in the outer catch and shows the
            // critical-error toast.
            LoginResponse loginResponse = Utilities.getGson().fromJson(json, LoginResponse.class);
            // Only the string "1" counts as success. Any other status shows the general error
            // toast.
            if(loginResponse.getStatus_code().equals("1")){
                Preference.getInstance(mContext).setLoggedIn();
                Preference.getInstance(mContext).setUserID(loginResponse.getUser_id());
                // getUser_type stores "lawyer" as "expert". If user_type is absent, this throws
                // after the login flag and user id are already committed.
                Preference.getInstance(mContext).setUserType(loginResponse.getUser_type());
                Preference.getInstance(mContext).setIsAdEnabled(loginResponse.getIs_ad_enabled());
                // A missing country is stored as an empty string.
                Preference.getInstance(mContext).setUserRegisteredCountry(loginResponse.getCountry()!=null? loginResponse.getCountry() :"");
                // If a HomeActivity already exists, only its menu page is updated with the URL.
                // Otherwise HomeActivity is started, with a second screen opened on top.
                if(HomeActivity.getInstance()!=null){
                    HomeActivity.getInstance().updateMenuWeb(loginResponse.getUrl());
                }else{
                    ((AppCompatActivity)mContext).startActivity(new Intent(mContext, HomeActivity.class));
                    // A non-empty URL opens WebActivity. A null or empty one opens the account
                    // screen.
                    if(loginResponse.getUrl()!=null && loginResponse.getUrl().length()!=0) {
                        Intent i = new Intent(mContext, WebActivity.class);
                        i.putExtra("URL", loginResponse.getUrl());
                        ((AppCompatActivity) mContext).startActivity(i);
                    }else{
                        ((AppCompatActivity)mContext).startActivity(new Intent(mContext, MyAccountActivity.class));
                    }
                }
                ((AppCompatActivity)mContext).finish();
                // This uses the user id from the response rather than from Preference. The token
                // may still be "" or null if no fetch has completed yet.
                try {
                    NetworksUtil.getInstance().doGetRequest(mContext, UrlUtil.getTokenUpdateURL(loginResponse.getUser_id(), FirebaseIDService.getToken()), new NetworkCallback() {
                        public void onNoNetwork() {


                        }

                        @Override
                        public void onResponse(boolean success, int code, String message, String response) throws IOException {

                            Log.i("okhttp", response);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                Toast.makeText(mContext,"Oops some error occurred, Please try again later.",Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(mContext,"Oops some critical error occurred, Please try again later.",Toast.LENGTH_LONG).show();
        }

    }

    @JavascriptInterface
    public void appOpenExternalPage(String url) {
        Log.i("webresponse",url);
        try{
            // Any scheme is accepted. If no app can handle it, the thrown exception is caught and
            // printed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            mContext.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
