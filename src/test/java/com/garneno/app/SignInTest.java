package com.garneno.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.garneno.app.activity.CountryActivity;
import com.garneno.app.activity.HomeActivity;
import com.garneno.app.activity.LoginActivity;
import com.garneno.app.activity.MobileNumberActivity;
import com.garneno.app.activity.MyAccountActivity;
import com.garneno.app.activity.OTPActivity;
import com.garneno.app.activity.OtpVerification;
import com.garneno.app.activity.SignUpActivity;
import com.hbb20.CountryCodePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import okhttp3.HttpUrl;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends PortalTestBase {

    private static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    private static String wrongCode(String code) {
        return code.equals("1111") ? "2222" : "1111";
    }

    /** From the login screen to the code screen, for the given number in Nepal. */
    private static OtpVerification codeScreenFor(String number) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_otp).performClick();
        MobileNumberActivity mobile = start(nextStarted());
        ((CountryCodePicker) mobile.findViewById(R.id.ccp)).setCountryForNameCode("NP");
        type(mobile, R.id.edt_mob, number);
        mobile.findViewById(R.id.btnNext).performClick();
        waitFor("the code", () -> shadowOfApp().peekNextStartedActivity() != null);
        return start(nextStarted());
    }

    private static ShadowApplication shadowOfApp() {
        return shadowOf(app());
    }

    @Test
    public void emailLoginSavesTheSessionAndOpensMyAccount() {
        HomeActivity home = start(launchIntent());
        ListView drawer = home.findViewById(R.id.list_view);
        drawer.performItemClick(null, 8, 0);
        LoginActivity login = start(nextStarted());
        login.findViewById(R.id.txt_forgot).performClick();
        assertEquals("http://app.counsel.example/forgot_password.php", nextStarted().getStringExtra("URL"));

        type(login, R.id.edt_email, "sita@example.com");
        type(login, R.id.edt_password, "sita1234");
        login.findViewById(R.id.btnLogin).performClick();
        waitForSignIn();
        assertEquals("101", preference().getUserID());
        assertEquals("user", preference().getUserType());
        assertEquals("1", preference().getIsAdEnable());
        assertStarted(MyAccountActivity.class, nextStarted());
        assertEquals(10, drawer.getAdapter().getCount());
    }

    @Test
    public void loginAnswersDecideTheSession() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_email, "sita@example.com");
        type(login, R.id.edt_password, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor("the refusal", () -> "Invalid e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(preference().isLoggedIn());

        signIn("ram@example.com", "ram12345");
        assertEquals("expert", preference().getUserType());
    }

    @Test
    public void loginSendsTheValuesAsTyped() throws IOException {
        answerWith("/my/loginapi.php", 200, "{\"status_code\":\"0\",\"message\":\"Invalid e-mail or password\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_email, "sita+law@example.com");
        type(login, R.id.edt_password, "a&b#c d+1");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor("the refusal", () -> "Invalid e-mail or password".equals(ShadowToast.getTextOfLatestToast()));
        String requestLine = answered.stream().filter(r -> r.contains("/my/loginapi.php")).findFirst().get();
        HttpUrl sent = HttpUrl.parse(requestLine.split(" ")[1]);
        assertEquals("sita+law@example.com", sent.queryParameter("email"));
        assertEquals("a&b#c d+1", sent.queryParameter("password"));
    }

    @Test
    public void formsRefuseHarmlessMistakes() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter a valid email address", error(login, R.id.edt_email));
        type(login, R.id.edt_email, "sita@");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter a valid email address", error(login, R.id.edt_email));
        type(login, R.id.edt_email, "sita@example.com");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please fill this field", error(login, R.id.edt_password));

        MobileNumberActivity mobile = Robolectric.buildActivity(MobileNumberActivity.class).setup().get();
        type(mobile, R.id.edt_mob, "98410");
        mobile.findViewById(R.id.btnNext).performClick();
        assertEquals("Please provide a valid mobile number", error(mobile, R.id.edt_mob));

        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.edt_name, "Ab");
        type(signUp, R.id.edt_email, "asha@example.com");
        type(signUp, R.id.edt_phone, "9841000099");
        signUp.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please fill this field", error(signUp, R.id.edt_name));
        type(signUp, R.id.edt_name, "Asha Rai");
        type(signUp, R.id.edt_email, "asha.example.com");
        signUp.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter a valid email address", error(signUp, R.id.edt_email));
        type(signUp, R.id.edt_email, "asha@example.com");
        type(signUp, R.id.edt_phone, "984100009");
        signUp.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter a valid phone number", error(signUp, R.id.edt_phone));

        waitFor("nothing sent", () -> true);
        assertTrue(portal.requests().stream().noneMatch(r -> r.startsWith("/my/loginapi.php")
                || r.startsWith("/my/otploginapi.php") || r.startsWith("/register/")));
    }

    @Test
    public void mobileLoginComparesTheCodeAndSignsIn() {
        OtpVerification otp = codeScreenFor("9841000001");
        String code = otp.getIntent().getStringExtra("OTP");
        assertEquals("+977", otp.getIntent().getStringExtra("CCP"));
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> String.valueOf(log.msg).contains("\"" + code + "\"")));

        type(otp, R.id.edt_otp, "123");
        otp.findViewById(R.id.btnVerify).performClick();
        assertEquals("OTP entered is not valid", error(otp, R.id.edt_otp));
        type(otp, R.id.edt_otp, wrongCode(code));
        otp.findViewById(R.id.btnVerify).performClick();
        assertEquals("OTP not matching", error(otp, R.id.edt_otp));

        otp.findViewById(R.id.txt_close).performClick();
        Intent back = nextStarted();
        assertStarted(MobileNumberActivity.class, back);
        assertEquals("9841000001", ((EditText) start(back).findViewById(R.id.edt_mob)).getText().toString());

        type(otp, R.id.edt_otp, code);
        otp.findViewById(R.id.btnVerify).performClick();
        waitForSignIn();
        assertEquals("101", preference().getUserID());
        assertStarted(CountryActivity.class, nextStarted());
    }

    @Test
    public void unregisteredNumberGetsNoCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_otp).performClick();
        MobileNumberActivity mobile = start(nextStarted());
        ((CountryCodePicker) mobile.findViewById(R.id.ccp)).setCountryForNameCode("NP");
        type(mobile, R.id.edt_mob, "9841999999");
        mobile.findViewById(R.id.btnNext).performClick();
        waitFor("the refusal", () -> "This mobile number is not registered".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(portal.requests().stream().noneMatch(r -> r.startsWith("/my/send_otp.php")));
    }

    @Test
    public void receivedCodeFillsAndVerifies() {
        codeScreenFor("9841000001");
        String code = OtpVerification.getInstance().getIntent().getStringExtra("OTP");
        OtpVerification.getInstance().checkReceivedCode(code);
        waitForSignIn();
        assertEquals(code, ((EditText) OtpVerification.getInstance().findViewById(R.id.edt_otp)).getText().toString());
    }

    @Test
    public void signUpRegistersComparesTheCodeAndSignsIn() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.edt_name, "Asha Rai");
        type(signUp, R.id.edt_email, "asha@example.com");
        ((CountryCodePicker) signUp.findViewById(R.id.ccp)).setCountryForNameCode("NP");
        type(signUp, R.id.edt_phone, "9841000099");
        signUp.findViewById(R.id.btnLogin).performClick();
        waitFor("the code screen", () -> shadowOfApp().peekNextStartedActivity() != null);
        OTPActivity otp = start(nextStarted());
        assertFalse(preference().isLoggedIn());
        String code = otp.getIntent().getStringExtra("otp");

        type(otp, R.id.edt_otp, wrongCode(code));
        otp.findViewById(R.id.btnVerify).performClick();
        assertEquals("OTP not matching", ShadowToast.getTextOfLatestToast());
        assertFalse(preference().isLoggedIn());

        type(otp, R.id.edt_otp, code);
        otp.findViewById(R.id.btnVerify).performClick();
        waitForSignIn();
        assertEquals("103", preference().getUserID());
        assertStarted(CountryActivity.class, nextStarted());
        assertEquals(2, portal.requests().stream().filter(r -> r.startsWith("/register/registerapi.php")).count());
    }

    @Test
    public void signUpWithARegisteredEmailGoesToLogin() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        type(signUp, R.id.edt_name, "Sita Sharma");
        type(signUp, R.id.edt_email, "sita@example.com");
        type(signUp, R.id.edt_phone, "9841000099");
        signUp.findViewById(R.id.btnLogin).performClick();
        waitFor("the login screen", () -> shadowOfApp().peekNextStartedActivity() != null);
        assertStarted(LoginActivity.class, nextStarted());
        assertEquals("Error : Email Id already registered ! Login using your Email Id", ShadowToast.getTextOfLatestToast());
        assertNull(OTPActivity.getInstance());
    }
}
