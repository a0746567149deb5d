/*
 * Checks a one-time code typed by the user, or pushed in through checkReceivedCode, against the
 * code handed over in the launching intent. On a match it sends a login GET request. A successful
 * reply's user details are saved to Preference before the user is sent on to the home, account or
 * country screen. A static field holds the live instance from onCreate until onDestroy so other
 * code can reach it. Going back logs the user out and returns to phone-number entry.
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
import com.garneno.app.firebase_service.FirebaseIDService;
import com.garneno.app.models.LoginResponse;
import com.garneno.app.models.OtpResponse;
import com.garneno.app.util.Preference;
import com.garneno.app.util.Utilities;
import com.garneno.app.util.networking.NetworkCallback;
import com.garneno.app.util.networking.NetworksUtil;
import com.garneno.app.util.networking.UrlUtil;

import java.io.IOException;

public class OtpVerification extends AppCompatActivity {
  /**
   * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no instance is
   * alive and callers must check for that.
   */
  private static OtpVerification activity;
  private EditText edt_otp;
  /**
   * org_otp is the expected code from the "OTP" extra; phone and ccp are forwarded to the login
   * request; each is null if the launching intent omitted it.
   */
  private String org_otp, phone, ccp;
  private LoginResponse loginResponse;
  private Dialog loaderDialog;

  public static OtpVerification getInstance() {
    return activity;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_otp);
    activity = this;
    org_otp = getIntent().getStringExtra("OTP");
    phone = getIntent().getStringExtra("PHONE");
    ccp = getIntent().getStringExtra("CCP");
    OtpResponse otpResponse = Utilities.getGson().fromJson(getIntent().getStringExtra("RESPONSE"), OtpResponse.class);
    edt_otp = findViewById(R.id.edt_otp);
    TextView txt_close = findViewById(R.id.txt_close);
    Button btnVerify = findViewById(R.id.btnVerify);


    // Built once here; tryLogin rebuilds it if it is somehow null before showing it.
    initLoaderDialog();

    txt_close.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    btnVerify.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        String entered_otp = Utilities.getTrimText(edt_otp);

        // Only the length is checked at this point, e.g. "12345" is rejected here while "1234"
        // goes on to verifyOTP for the real comparison.
        if (entered_otp.length() == 4) {
          edt_otp.setError(null);
          verifyOTP(entered_otp);

        } else {
          edt_otp.setError("OTP entered is not valid");
          edt_otp.requestFocus();
        }

      }
    });

  }

  @Override
  public void onBackPressed() {
    // Clears login state first, then restarts phone entry with the number under the "phone" extra;
    // the three flags clear the task so this screen and those before it leave the back stack.
    Preference.getInstance(this).setLoggedOut();
    Intent intent = new Intent(OtpVerification.this, MobileNumberActivity.class);
    intent.putExtra("phone", phone);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    finish();
  }

  private void initLoaderDialog() {
    loaderDialog = Utilities.getLoaderDialog(OtpVerification.this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    activity = null;
  }

  /**
   * Posts to the UI thread because the EditText may only be changed there; the code then goes
   * straight to verifyOTP without the 4-character length check.
   */
  public void checkReceivedCode(final String otp) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {

        edt_otp.setText(otp);
        verifyOTP(otp);

      }
    });


  }

  private void verifyOTP(String entered_otp) {
    // A missing "OTP" extra leaves org_otp null, so every entry then shows the mismatch error and
    // tryLogin is never reached.
    if (org_otp != null) {
      if (org_otp.equals(entered_otp)) {
        edt_otp.setError(null);
        tryLogin(ccp, phone, FirebaseIDService.getToken());
      } else {
        edt_otp.setError("OTP not matching");
      }
    } else {
      edt_otp.setError("OTP not matching");
    }
  }

  private void tryLogin(final String ccp, final String phone, String token) {

    // Shown before the request and dismissed at the start of every callback and in the catch
    // block.
    if (loaderDialog != null) {
      loaderDialog.show();
    } else {
      initLoaderDialog();
      loaderDialog.show();
    }
    try {
      NetworksUtil.getInstance(). doGetRequest(OtpVerification.this, UrlUtil.getOTPLoginURL
              (phone, token, "5.0.1", ccp), new NetworkCallback() {
        @Override
        public void onResponse(boolean isSuccess, int respCode, String message, String response) throws IOException {

          if (loaderDialog.isShowing())
            loaderDialog.dismiss();

          // When isSuccess is false, dismissing the loader is the only effect.
          if (isSuccess) {
            Log.i("OTP", response);
            loginResponse = Utilities.getGson().fromJson(response, LoginResponse.class);
            // Status "1" means success; any other status shows the server message and moves to
            // LoginActivity.
            if (loginResponse.getStatus_code().equals("1")) {
              Preference.getInstance(OtpVerification.this).setLoggedIn();
              Preference.getInstance(OtpVerification.this).setUserID(loginResponse.getUser_id());
              Preference.getInstance(OtpVerification.this).setUserType(loginResponse.getUser_type());
              Preference.getInstance(OtpVerification.this).setIsAdEnabled(loginResponse.getIs_ad_enabled());
              // A null country or state is stored as "" so later length checks on these values do
              // not meet null.
              Preference.getInstance(OtpVerification.this).setUserRegisteredCountry((loginResponse.getCountry() != null) ? loginResponse.getCountry() : "");
              Preference.getInstance(OtpVerification.this).setUserStateCode((loginResponse.getState() != null) ? loginResponse.getState() : "");


              // If a HomeActivity instance is alive, only its menu is refreshed and this screen
              // finishes, returning the user to it.
              if (HomeActivity.getInstance() != null) {
                HomeActivity.getInstance().updateMenu();
              } else {

                // An empty stored user country sends the user to CountryActivity; otherwise
                // HomeActivity starts in a cleared task.
                if (Preference.getInstance(OtpVerification.this).getUserCountry().length() > 0) {
                  Intent intent = new Intent(OtpVerification.this, HomeActivity.class);
                  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  startActivity(intent);


                  runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      // The Handler is created inside runOnUiThread, so it posts to the main
                      // thread; the 150 ms delay lets HomeActivity start first so
                      // MyAccountActivity opens above it.
                      new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                          startActivity(new Intent(OtpVerification.this, MyAccountActivity.class));
                        }
                      }, 150);
                    }
                  });

                } else {
                  startActivity(new Intent(OtpVerification.this, CountryActivity.class));
                }

              }

              // Reached on every status "1" path, so this screen never stays behind the next one.
              finish();

            } else {
              runOnUiThread(new Runnable() {
                @Override
                public void run() {

                  Toast.makeText(OtpVerification.this, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                  startActivity(new Intent(OtpVerification.this, LoginActivity.class));
                  finish();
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
              Toast.makeText(OtpVerification.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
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
