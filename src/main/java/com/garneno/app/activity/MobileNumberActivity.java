/*
 * Logs a user in by mobile number through a two-step exchange. tryLogin asks the server whether
 * the number, together with the code chosen in CountryCodePicker (preset from the mobile network's
 * country), can log in. Only when that reply has status_code "1" does its callback call sendOTP.
 * On a "Success" reply, sendOTP hands the OTP, the country code, the phone number and the full
 * reply to OtpVerification, then finishes this screen. A single loader dialog, created in
 * onCreate, is shown before each request and dismissed in that request's callbacks or catch block.
 * loginResponse holds the most recent parsed login reply.
 */
package com.garneno.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.hbb20.CountryCodePicker;
import com.garneno.app.R;
import com.garneno.app.firebase_service.FirebaseIDService;
import com.garneno.app.models.LoginResponse;
import com.garneno.app.models.OtpResponse;
import com.garneno.app.util.Utilities;
import com.garneno.app.util.networking.NetworkCallback;
import com.garneno.app.util.networking.NetworksUtil;
import com.garneno.app.util.networking.UrlUtil;

import java.io.IOException;

public final class MobileNumberActivity extends AppCompatActivity {
    private Dialog loaderDialog;
    /**
     * Set inside tryLogin's callback on the main thread and read there to choose between sendOTP
     * and an error toast.
     */
    private LoginResponse loginResponse;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mobile_num);
        TextView txtClose = findViewById(R.id.txt_close);
        Button btnNext = findViewById(R.id.btnNext);
        final EditText edtMob = findViewById(R.id.edt_mob);
        final CountryCodePicker countryCodePicker = findViewById(R.id.ccp);
        // The dialog is created up front so the callbacks can dereference it; sendOTP and tryLogin
        // still recreate it if it is null.
        initLoaderDialog();
        // Preselect the country of the current mobile network
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The preset is applied only when a TelephonyManager exists and reports a non-empty
        // country ISO code. The code is upper-cased (for example "us" becomes "US") before it is
        // passed to the picker as a name code.
        if (!(telephonyManager == null || telephonyManager.getNetworkCountryIso() == null || telephonyManager.getNetworkCountryIso().length() <= 0)) {
            countryCodePicker.setDefaultCountryUsingNameCode(telephonyManager.getNetworkCountryIso().toUpperCase());
        }
        txtClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                MobileNumberActivity.this.finish();
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String mobile = Utilities.getTrimText(edtMob);
                // The length check alone already rejects empty input. For example, "1234567" has 7
                // characters and is rejected before isValidPhone runs, while an 8-character string
                // still has to pass isValidPhone.
                if (mobile.length() <= 0 || mobile.length() < 8 || !Utilities.isValidPhone(mobile)) {
                    edtMob.setError("Please provide a valid mobile number");
                    edtMob.requestFocus();
                    return;
                }
                // Clears any error left by an earlier failed attempt before the request starts.
                edtMob.setError(null);
                // The country code goes with its plus sign (for example "+1") and separately from
                // the number, which tryLogin and sendOTP both rely on.
                MobileNumberActivity.this.tryLogin(countryCodePicker.getSelectedCountryCodeWithPlus(), mobile, FirebaseIDService.getToken());
            }
        });
        // A non-empty "phone" extra pre-fills the field; the user still has to press Next.
        if (getIntent().getStringExtra("phone") != null && getIntent().getStringExtra("phone").length() > 0) {
            edtMob.setText(getIntent().getStringExtra("phone"));
        }
    }

    /**
     * The number sent is the country code joined directly to the phone number (for example "+1"
     * and "5551234567" give "+15551234567"), and the country code is also passed on its own.
     */
    private void sendOTP(final String countryCode, final String phone, String token) {
        if (this.loaderDialog != null) {
            this.loaderDialog.show();
        } else {
            initLoaderDialog();
            this.loaderDialog.show();
        }
        try {
            NetworksUtil.getInstance().doGetRequest(this, UrlUtil.getSendOtpURL(countryCode + phone, token, countryCode), new NetworkCallback() {
                public void onResponse(boolean isSuccess, int statusCode, String message, String response) throws IOException {
                    if (MobileNumberActivity.this.loaderDialog.isShowing()) {
                        MobileNumberActivity.this.loaderDialog.dismiss();
                    }
                    if (isSuccess) {
                        // Unlike tryLogin's callback, this callback runs outside runOnUiThread, so
                        // only the toast is posted to the main thread. When isSuccess is false,
                        // the loader is dismissed and nothing is shown.
                        Log.e("OTP", "OTP response received");
                        final OtpResponse otpResponse = Utilities.getGson().fromJson(response, OtpResponse.class);
                        // The message must equal "Success" exactly. The whole reply is
                        // re-serialised to JSON for OtpVerification, and this screen finishes so
                        // that back does not return to it. Any other message shows the reply's
                        // data field instead.
                        if (otpResponse.getMessage().equals("Success")) {
                            Intent intent = new Intent(MobileNumberActivity.this, OtpVerification.class);
                            intent.putExtra("OTP", otpResponse.getOtp());
                            intent.putExtra("CCP", countryCode);
                            intent.putExtra("PHONE", phone);
                            intent.putExtra("RESPONSE", Utilities.getGson().toJson(otpResponse, OtpResponse.class));
                            MobileNumberActivity.this.startActivity(intent);
                            MobileNumberActivity.this.finish();
                            return;
                        }
                        MobileNumberActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(MobileNumberActivity.this, otpResponse.getData(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }

                public void onNoNetwork() {
                    if (MobileNumberActivity.this.loaderDialog.isShowing()) {
                        MobileNumberActivity.this.loaderDialog.dismiss();
                    }
                    MobileNumberActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MobileNumberActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            if (this.loaderDialog.isShowing()) {
                this.loaderDialog.dismiss();
            }
            e.printStackTrace();
        }
    }

    private void initLoaderDialog() {
        this.loaderDialog = Utilities.getLoaderDialog(this);
    }

    /**
     * The whole response is handled inside runOnUiThread, so the dialog, the toast and the
     * follow-up sendOTP call all run on the main thread. A reply with isSuccess false only
     * dismisses the loader.
     */
    private void tryLogin(final String countryCode, final String phone, final String token) {
        if (this.loaderDialog != null) {
            this.loaderDialog.show();
        } else {
            initLoaderDialog();
            this.loaderDialog.show();
        }
        try {
            NetworksUtil.getInstance().doGetRequest(this, UrlUtil.getOTPLoginURL(phone, token, "5.0.1", countryCode), new NetworkCallback() {
                public void onResponse(boolean isSuccess, int statusCode, String message, final String response) throws IOException {
                    MobileNumberActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            if (MobileNumberActivity.this.loaderDialog.isShowing()) {
                                MobileNumberActivity.this.loaderDialog.dismiss();
                            }
                            if (isSuccess) {
                                Log.i("OTP", response);
                                MobileNumberActivity.this.loginResponse = Utilities.getGson().fromJson(response, LoginResponse.class);
                                Log.e("response", "response" + MobileNumberActivity.this.loginResponse.getMessage());
                                // Status "1" chains straight into sendOTP with the same country
                                // code, phone number and token, which shows the loader again. Any
                                // other status shows the server's message.
                                if (MobileNumberActivity.this.loginResponse.getStatus_code().equals("1")) {
                                    MobileNumberActivity.this.sendOTP(countryCode, phone, token);
                                } else {
                                    Toast.makeText(MobileNumberActivity.this, MobileNumberActivity.this.loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                }

                public void onNoNetwork() {
                    MobileNumberActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            if (MobileNumberActivity.this.loaderDialog.isShowing()) {
                                MobileNumberActivity.this.loaderDialog.dismiss();
                            }
                            Toast.makeText(MobileNumberActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            // Reached only when building or starting the request throws; the loader is dismissed
            // so the screen is not left blocked.
            if (this.loaderDialog.isShowing()) {
                this.loaderDialog.dismiss();
            }
            e.printStackTrace();
        }
    }
}
