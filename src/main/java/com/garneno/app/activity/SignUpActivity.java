/*
 * Collects a name, email and phone number, validates them, and registers the user through a GET
 * request. When registration succeeds, a second request asks for a one-time code, and OTPActivity
 * opens with that code and the user's details. tryRegister calls sendOTP from its success
 * callback, and both share one loader dialog. Parsed replies are kept in fields so Runnables
 * posted to the UI thread can read their messages. The country picker defaults to the network's
 * country when the device reports one.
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

public final class SignUpActivity extends AppCompatActivity {
  private EditText edt_email, edt_name, edt_phone;
  /**
   * Supplies the "+<code>" prefix used by both the register and the OTP requests.
   */
  private CountryCodePicker ccp;
  /**
   * Each field holds the most recent parsed reply, read later by UI-thread Runnables for the toast
   * text.
   */
  private LoginResponse loginResponse;
  private OtpResponse otpResponse;
  private Dialog loaderDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sign_up);
    Button btnLogin = findViewById(R.id.btnLogin);
    edt_email = findViewById(R.id.edt_email);
    edt_name = findViewById(R.id.edt_name);
    edt_phone = findViewById(R.id.edt_phone);
    ccp = findViewById(R.id.ccp);

    TextView txt_close = findViewById(R.id.txt_close);

    // The network country ISO is a two-letter lowercase code, so it is upper-cased for the picker,
    // e.g. "gb" becomes "GB"; a null or empty value leaves the picker's own default.
    TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
    if (tm != null)
      if (tm.getNetworkCountryIso() != null)
        if (tm.getNetworkCountryIso().length() > 0) {
          ccp.setDefaultCountryUsingNameCode(tm.getNetworkCountryIso().toUpperCase());
        }

    txt_close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    btnLogin.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        String email = Utilities.getTrimText(edt_email);
        String name = Utilities.getTrimText(edt_name);
        String phone = Utilities.getTrimText(edt_phone);

        // Name must be longer than 3 characters, so "Ann" fails and "Anna" passes; the checks are
        // nested, so only the first failing field gets an error and focus.
        if (name.length() > 3) {
          edt_name.setError(null);

          if (email.length() > 0 && Utilities.isValidEmail(email)) {
            edt_email.setError(null);

            // Needs at least 10 characters and a pass from isValidPhone; a 9-character entry fails
            // on length alone.
            if (phone.length() > 9 && Utilities.isValidPhone(phone)) {
              edt_phone.setError(null);

              // register the user, then start the OTP verification flow
              String token = FirebaseIDService.getToken();
              // The phone goes to the request without its country code; the picker's "+<code>" is
              // passed separately.
              tryRegister(name, email, phone, token, ccp.getSelectedCountryCodeWithPlus());

            } else {
              edt_phone.setError("Please enter a valid phone number");
              edt_phone.requestFocus();
            }

          } else {
            edt_email.setError("Please enter a valid email address");
            edt_email.requestFocus();
          }

        } else {
          edt_name.setError("Please fill this field");
          edt_name.requestFocus();
        }
      }
    });

  }

  /**
   * ccd is only forwarded as an extra; the request builds its number from the current picker
   * selection plus phone, e.g. "+44" + "7700900123".
   */
  private void sendOTP(String ccd, final String name, final String email, final String phone, String token) {

    if (loaderDialog != null)
      loaderDialog.show();
    else {
      initLoaderDialog();
      loaderDialog.show();
    }

    try {
      NetworksUtil.getInstance(). doGetRequest(SignUpActivity.this,
              UrlUtil.getSendOtpURL(ccp.getSelectedCountryCodeWithPlus() + phone,
                      token, ccp.getSelectedCountryCodeWithPlus()), new NetworkCallback() {
                @Override
                public void onResponse(boolean isSuccess, int respCode, String message, String response) throws IOException {
                  if (loaderDialog.isShowing())
                    loaderDialog.dismiss();
                  if (isSuccess) {

                    Log.e("OTP", "OTP response received");
                    otpResponse = Utilities.getGson().fromJson(response, OtpResponse.class);
                    // Only a message exactly equal to "Success" opens OTPActivity; any other
                    // message is shown as a toast and the user stays here.
                    if (otpResponse.getMessage().equals("Success")) {
                      // This screen is not finished, so going back from the code screen returns
                      // here with the fields still filled.
                      Intent i = new Intent(SignUpActivity.this, OTPActivity.class);
                      i.putExtra("otp", otpResponse.getOtp());
                      i.putExtra("phone", phone);
                      i.putExtra("name", name);
                      i.putExtra("email", email);
                      i.putExtra("token", token);
                      i.putExtra("ccd", ccd);
                      // The reply is serialized back to JSON because an Intent extra carries a
                      // string, not the parsed object.
                      i.putExtra("response", Utilities.getGson().toJson(otpResponse, OtpResponse.class));
                      startActivity(i);
                    } else {
                      runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                          Toast.makeText(SignUpActivity.this, otpResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                      });
                    }
                  }

                }

                @Override
                public void onNoNetwork() {
                  if (loaderDialog.isShowing())
                    loaderDialog.dismiss();

                  runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      Toast.makeText(SignUpActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                  });

                }
              });
    } catch (Exception e) {
      if (loaderDialog.isShowing())
        loaderDialog.dismiss();
      e.printStackTrace();
    }
  }

  private void initLoaderDialog() {
    loaderDialog = Utilities.getLoaderDialog(SignUpActivity.this);
  }

  /**
   * Shows the loader, sends the registration request, and on status "1" chains into sendOTP.
   */
  private void tryRegister(final String name, final String email, final String phone, String token, String countryCode) {

    if (loaderDialog != null)
      loaderDialog.show();
    else {
      initLoaderDialog();
      loaderDialog.show();
    }
    try {
      NetworksUtil.getInstance(). doGetRequest(SignUpActivity.this,
              UrlUtil.getRegisterURL(name, email, phone, token, countryCode), new NetworkCallback() {
                @Override
                public void onResponse(boolean isSuccess, int respCode, String message, String response) throws IOException {
                  if (loaderDialog.isShowing())
                    loaderDialog.dismiss();
                  if (isSuccess) {

                    Log.i("Okhttp", response);
                    loginResponse = Utilities.getGson().fromJson(response, LoginResponse.class);
                    // Status "1" fetches a fresh token, which shadows the parameter, and requests
                    // the code with the picker's current "+<code>".
                    if (loginResponse.getStatus_code().equals("1")) {
                      // send the one-time code, then verify it in OTPActivity
                      String token = FirebaseIDService.getToken();
                      sendOTP(ccp.getSelectedCountryCodeWithPlus(), name, email, phone, token);
                    } else if (loginResponse.getStatus_code().equals("0") &&
                            loginResponse.getMessage().equals("Error : Email Id already registered ! Login using your Email Id")) {
                      runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                          Toast.makeText(SignUpActivity.this, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                          startActivity(new Intent(SignUpActivity.this, LoginActivity.class));
                          finish();
                        }
                      });
                    } else {
                      runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                          Toast.makeText(SignUpActivity.this, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                      });
                    }
                  }
                }

                @Override
                public void onNoNetwork() {
                  // The loader is hidden first so the connection toast is not covered by it.
                  if (loaderDialog.isShowing())
                    loaderDialog.dismiss();

                  runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      Toast.makeText(SignUpActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                    }
                  });

                }
              });
    } catch (Exception e) {
      // A failure while building or sending the request only hides the loader and logs the trace;
      // the user sees no message.
      if (loaderDialog.isShowing())
        loaderDialog.dismiss();
      e.printStackTrace();
    }
  }
}
