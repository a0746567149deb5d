/*
 * Signs a user in with an email and password, and also links to skipping to sign-up, a
 * forgot-password web page, mobile-number login and closing the screen. The login button checks
 * the input, then tryLogin shows a loader dialog and sends a GET request built by
 * UrlUtil.getLoginURL through NetworksUtil, with loginCallBack handling the reply. When the
 * reply's status_code is "1", the user data is stored in Preference. The code then either
 * refreshes an existing HomeActivity menu or starts a new HomeActivity task followed by
 * MyAccountActivity, and this screen finishes. The loader dialog is the shared state: it is
 * created the first time it is needed and dismissed on each callback path and when the request
 * call throws.
 */
package com.garneno.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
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
import com.garneno.app.util.Preference;
import com.garneno.app.util.Utilities;
import com.garneno.app.util.networking.NetworkCallback;
import com.garneno.app.util.networking.NetworksUtil;
import com.garneno.app.util.networking.UrlUtil;

import java.io.IOException;

public final class LoginActivity extends AppCompatActivity {
    private Button btnLogin;
    private EditText edt_email;
    private EditText edt_password;
    /**
     * Stays null until the first tryLogin call creates it; loginCallBack dereferences it without a
     * check, so it relies on tryLogin having shown it before any request is sent.
     */
    private Dialog loaderDialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_login);
        this.btnLogin = findViewById(R.id.btnLogin);
        this.edt_email = findViewById(R.id.edt_email);
        this.edt_password = findViewById(R.id.edt_password);
        TextView txtClose = findViewById(R.id.txt_close);
        TextView txtForgot = findViewById(R.id.txt_forgot);
        TextView txtOtp = findViewById(R.id.txt_otp);
        TextView txtSkip = findViewById(R.id.txt_skip);
        // Skip becomes visible only when the launching intent carries FROM_HOME set to true;
        // otherwise it keeps the visibility set by the layout.
        if (getIntent().getBooleanExtra("FROM_HOME", false)) {
            txtSkip.setVisibility(View.VISIBLE);
        }
        txtSkip.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Sign-up is started without finishing this activity, so pressing back returns to
                // the login form.
                LoginActivity.this.startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
            }
        });
        // Underline the link-style texts
        txtForgot.setPaintFlags(txtForgot.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The OTP link is forced visible whatever the layout says, and it is underlined like the
        // forgot link.
        txtOtp.setVisibility(View.VISIBLE);
        txtOtp.setPaintFlags(txtOtp.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtForgot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LoginActivity.this.loadForgotPassword();
            }
        });
        txtOtp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LoginActivity.this.startActivity(new Intent(LoginActivity.this, MobileNumberActivity.class));
            }
        });
        txtClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                LoginActivity.this.finish();
            }
        });
        this.btnLogin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Email is checked before password, so only one error shows at a time. An empty or
                // invalid email stops here. With a valid email, a password that trims to "" (for
                // example "   ") gets the field error. Any non-empty password sends the request
                // along with the token from FirebaseIDService.
                String email = Utilities.getTrimText(LoginActivity.this.edt_email);
                String password = Utilities.getTrimText(LoginActivity.this.edt_password);
                if (email.length() <= 0 || !Utilities.isValidEmail(email)) {
                    LoginActivity.this.edt_email.setError("Please enter a valid email address");
                    LoginActivity.this.edt_email.requestFocus();
                } else if (password.length() > 0) {
                    LoginActivity.this.tryLogin(email, password, FirebaseIDService.getToken());
                } else {
                    LoginActivity.this.edt_password.setError("Please fill this field");
                    LoginActivity.this.edt_password.requestFocus();
                }
            }
        });
    }

    /**
     * Opens the forgot-password URL from the string resources inside WebActivity; loadUrl passes
     * it as the "URL" extra.
     */
    public void loadForgotPassword() {
        loadUrl(getResources().getString(R.string.forgot_password_url));
    }

    private void loadUrl(String url) {
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("URL", url);
        startActivity(intent);
    }

    private void initLoaderDialog() {
        this.loaderDialog = Utilities.getLoaderDialog(this);
    }

    /**
     * The request runs asynchronously and loginCallBack dismisses the loader. The catch handles
     * only exceptions thrown while building or starting the request, dismissing the dialog so the
     * screen is not left blocked.
     */
    private void tryLogin(String email, String password, String token) {
        if (this.loaderDialog != null) {
            this.loaderDialog.show();
        } else {
            initLoaderDialog();
            this.loaderDialog.show();
        }
        try {
            NetworksUtil.getInstance().doGetRequest(this, UrlUtil.getLoginURL(email, password, token), this.loginCallBack);
        } catch (Exception e) {
            if (this.loaderDialog.isShowing()) {
                this.loaderDialog.dismiss();
            }
            e.printStackTrace();
        }
    }

    /**
     * Created together with the activity and reused for every login attempt. Toasts are posted
     * through runOnUiThread so they reach the main thread whichever thread delivers the callback.
     */
    NetworkCallback loginCallBack = new NetworkCallback() {
        public void onResponse(boolean isSuccess, int statusCode, String message, String response) throws IOException {
            // The dialog is dismissed first so that every outcome below, success or failure,
            // releases the loader.
            if (LoginActivity.this.loaderDialog.isShowing()) {
                LoginActivity.this.loaderDialog.dismiss();
            }
            if (isSuccess) {
                Log.i("Okhttp", response);
                final LoginResponse loginResponse = Utilities.getGson().fromJson(response, LoginResponse.class);
                // The status is compared as the string "1". Any other value skips the session
                // setup and falls through to a toast showing the server's message.
                if (loginResponse.getStatus_code().equals("1")) {
                    Preference.getInstance(LoginActivity.this).setLoggedIn();
                    Preference.getInstance(LoginActivity.this).setUserID(loginResponse.getUser_id());
                    Preference.getInstance(LoginActivity.this).setUserType(loginResponse.getUser_type());
                    Preference.getInstance(LoginActivity.this).setIsAdEnabled(loginResponse.getIs_ad_enabled());
                    // A null country or state is stored as an empty string, so Preference always
                    // receives a non-null value.
                    Preference.getInstance(LoginActivity.this).setUserRegisteredCountry(loginResponse.getCountry() != null ? loginResponse.getCountry() : "");
                    Preference.getInstance(LoginActivity.this).setUserStateCode(loginResponse.getState() != null ? loginResponse.getState() : "");
                    // A non-null HomeActivity instance means a home screen already exists
                    // underneath. Only its menu is refreshed, and the finish below returns the
                    // user to it.
                    if (HomeActivity.getInstance() != null) {
                        HomeActivity.getInstance().updateMenu();
                    } else {
                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        // Used together with FLAG_ACTIVITY_NEW_TASK, CLEAR_TASK removes the
                        // current task so the new HomeActivity becomes its root.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        LoginActivity.this.startActivity(intent);
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // MyAccountActivity is started 150 ms later from a Handler created
                                // on the main thread, so it opens on top of the freshly started
                                // HomeActivity.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        LoginActivity.this.startActivity(new Intent(LoginActivity.this, MyAccountActivity.class));
                                    }
                                }, 150);
                            }
                        });
                    }
                    // Both success branches finish this screen; the return skips the error toast
                    // below.
                    LoginActivity.this.finish();
                    return;
                }
                LoginActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(LoginActivity.this, loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                // A failed request shows the message supplied by the network layer rather than
                // parsing the body.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        public void onNoNetwork() {
            if (LoginActivity.this.loaderDialog.isShowing()) {
                LoginActivity.this.loaderDialog.dismiss();
            }
            LoginActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(LoginActivity.this, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
            });
        }
    };
}
