/*
 * Checks a one-time code typed by the user and, when it matches, registers the user and routes to
 * the next screen. The expected code and the registration details (phone, name, email, ccd, token)
 * arrive as intent extras. verifyOTP compares the input with the expected code, tryLogin sends the
 * details to the register URL, and loginCallBack stores the returned profile in Preference and
 * chooses where to go next. Backing out marks the user logged out and returns to the phone number
 * screen.
 */
package com.garneno.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.garneno.app.R;
import com.garneno.app.models.LoginResponse;
import com.garneno.app.util.Preference;
import com.garneno.app.util.Utilities;
import com.garneno.app.util.networking.NetworkCallback;
import com.garneno.app.util.networking.NetworksUtil;
import com.garneno.app.util.networking.UrlUtil;

import java.io.IOException;

public final class OTPActivity extends AppCompatActivity {

    private EditText edt_otp;
    private String org_otp;
    private String phone;
    private String name;
    private String email;
    private String ccd;
    private String token;
    private Dialog loaderDialog;
    private LoginResponse loginResponse;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null once this screen has
     * been destroyed.
     */
    private static OTPActivity activity;

    public static OTPActivity getInstance() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);

        activity = this;

        // Expected code, compared as a string with what the user types.
        org_otp = getIntent().getStringExtra("otp");
        phone = getIntent().getStringExtra("phone");
        name = getIntent().getStringExtra("name");
        email = getIntent().getStringExtra("email");
        ccd = getIntent().getStringExtra("ccd");
        token = getIntent().getStringExtra("token");

        edt_otp = findViewById(R.id.edt_otp);
        TextView txt_close = findViewById(R.id.txt_close);
        Button btnVerify = findViewById(R.id.btnVerify);

        initLoaderDialog();

        txt_close.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                }
        );

        btnVerify.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String otp = Utilities.getTrimText(edt_otp);
                        // Input must be exactly four characters after trimming, or the field shows
                        // an error and no check is made. For example, "1234 " trims to four
                        // characters and is checked, while "123" is rejected.
                        if (otp.length() == 4) {
                            edt_otp.setError(null);
                            verifyOTP(otp);
                        } else {
                            edt_otp.setError("OTP entered is not valid");
                            edt_otp.requestFocus();
                        }
                    }
                }
        );
    }

    private void initLoaderDialog() {
        loaderDialog = Utilities.getLoaderDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activity = null;
    }

    /**
     * Leaving this screen clears the logged-in state and restarts MobileNumberActivity as the only
     * activity in a new task, passing the phone number back to it.
     */
    @Override
    public void onBackPressed() {
        Preference
                .getInstance(this)
                .setLoggedOut();

        Intent intent = new Intent(this, MobileNumberActivity.class);
        intent.putExtra("phone", phone);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The typed code is compared with the one from the intent; a null expected code never matches.
     */
    private void verifyOTP(String textOTP) {
        if (org_otp != null &&  org_otp.equals(textOTP)) {
            edt_otp.setError(null);
            tryLogin(name, email, phone, token, ccd);
        } else {
            Toast.makeText(OTPActivity.this, "OTP not matching", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the loader, creating it first if needed, and sends the registration details through a
     * GET request built by UrlUtil. If the request cannot be started, the loader is closed and the
     * exception is logged.
     */
    private void tryLogin(String name, String email, String mobile, String token, String ccd) {
        if (loaderDialog != null) {
            loaderDialog.show();
        } else {
            initLoaderDialog();
            loaderDialog.show();
        }
        try {
            NetworksUtil
                    .getInstance()
                    .doGetRequest(
                            OTPActivity.this,
                            UrlUtil.getRegisterURL(name, email, mobile, token, ccd),
                            loginCallBack
                    );
        } catch (Exception e) {
            if (loaderDialog.isShowing()) {
                loaderDialog.dismiss();
            }
            e.printStackTrace();
        }
    }

    /**
     * Handles the register reply. A status_code of "1" means success: the login flag, user ID,
     * type, ad flag, country and state are stored, with a null country or state saved as an empty
     * string. Any other status shows the server message and restarts at LoginActivity in a new
     * task.
     */
    NetworkCallback loginCallBack = new NetworkCallback() {
        @Override
        public void onResponse(boolean isSuccess, int statusCode, String networkMessage,
                               String response) throws IOException {
            if (loaderDialog.isShowing()) {
                loaderDialog.dismiss();
            }
            if (isSuccess) {
                Log.i("Okhttp", response);
                loginResponse =
                        Utilities
                                .getGson()
                                .fromJson(response, LoginResponse.class);
                if (loginResponse
                        .getStatus_code()
                        .equals("1")) {
                    Preference
                            .getInstance(OTPActivity.this)
                            .setLoggedIn();
                    Preference.getInstance(OTPActivity.this).setUserID(loginResponse.getUser_id());
                    Preference.getInstance(OTPActivity.this).setUserType(loginResponse.getUser_type());
                    Preference.getInstance(OTPActivity.this).setIsAdEnabled(loginResponse.getIs_ad_enabled());
                    Preference
                            .getInstance(OTPActivity.this)
                            .setUserRegisteredCountry(loginResponse.getCountry() != null
                                    ? loginResponse.getCountry() : "");
                    Preference
                            .getInstance(OTPActivity.this)
                            .setUserStateCode(loginResponse.getState() != null
                                    ? loginResponse.getState()
                                    : "");

                    // When HomeActivity.getInstance returns an instance, only its menu is
                    // refreshed and this screen finishes. Otherwise a non-empty stored country
                    // leads to HomeActivity, and an empty one to CountryActivity.
                    if(HomeActivity.getInstance() != null) {
                        HomeActivity.getInstance().updateMenu();
                    } else {
                        if (Preference
                                .getInstance(OTPActivity.this)
                                .getUserCountry().length() > 0) {
                            Intent intent = new Intent(OTPActivity.this, HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The 150 ms delay lets HomeActivity be started first, so the
                                    // account screen is launched after it.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startActivity(new Intent(OTPActivity.this, MyAccountActivity.class));
                                        }
                                    }, 150);
                                }
                            });
                        } else {
                            startActivity(new Intent(OTPActivity.this, CountryActivity.class));
                        }

                    }
                    // Finishing here, after the next screen has been started, takes the code
                    // screen off the back stack in every success path.
                    finish();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(OTPActivity.this, loginResponse.getMessage(),
                                    Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(OTPActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                }
            }
        }

        // With no network the loader is closed and a toast is shown, and the user stays on this
        // screen to try again.
        @Override
        public void onNoNetwork() {
            if (loaderDialog.isShowing()) {
                loaderDialog.dismiss();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(OTPActivity.this, "Please check your internet connection",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

}
