/*
 * Drives the login flow through Robolectric-built activities backed by ClinicApiStub. A mobile
 * number typed on LoginActivity goes to the server, and that server's login answer carries the
 * OTP. The tests read that OTP back with ClinicApiStub.lastOtp and type it into VerifyOTPActivity.
 * The Intent taken from each screen is passed by hand to the next buildActivity call. Login state
 * is checked through the "isLogin" preference, which the tests expect to be set by a matching OTP
 * and cleared by the dashboard's logout icon.
 */
package com.telbebex.sanjivani;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbebex.sanjivani.Activities.Dashboard;
import com.telbebex.sanjivani.Activities.LoginActivity;
import com.telbebex.sanjivani.Activities.Register;
import com.telbebex.sanjivani.Activities.VerifyOTPActivity;
import com.telbebex.sanjivani.utils.SharedPreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.ClinicApiStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /** Dashboard's login icon -> LoginActivity -> server OTP -> VerifyOTPActivity. */
    private VerifyOTPActivity requestOtp(String mobile) {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        // Clicking this icon is expected to start LoginActivity, and nextStarted hands that Intent
        // on to the next build.
        click(dashboard, R.id.ic_logout);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted(dashboard)).setup().get();
        type(login, R.id.edtMobile, mobile);
        click(login, R.id.btnLogin);
        // The one-element array lets the lambda below store the Intent it finds, because a lambda
        // can capture only effectively final locals.
        Intent[] started = new Intent[1];
        // The OTP screen starts only after the server's login answer arrives, so this condition
        // both waits for the first non-null Intent and keeps it.
        waitUntil(() -> (started[0] = nextStarted(login)) != null);
        return Robolectric.buildActivity(VerifyOTPActivity.class, started[0]).setup().get();
    }

    private static boolean isLoggedIn() {
        // A fresh manager over the test context reads the flag as it is stored now, after whatever
        // the last screen wrote.
        SharedPreferenceManager prefs = new SharedPreferenceManager(context());
        return prefs.getBoolean("isLogin");
    }

    @Test
    public void knownUserLogsInByOtpAndLogsOut() {
        // The test expects this number to lead to Dashboard, not Register, so it must belong to a
        // user with a name. ClinicApiStub.login answers 200 only in that case.
        VerifyOTPActivity verify = requestOtp("9876543210");
        // The screen is expected to show the number with "+91 " put in front of the ten digits.
        assertEquals("+91 9876543210", ((TextView) verify.findViewById(R.id.txtdisplay)).getText().toString());
        // lastOtp returns the six-digit code that ClinicApiStub.login last stored for this mobile,
        // which is the code sent in the reply.
        type(verify, R.id.edtverifyCode, ClinicApiStub.lastOtp("9876543210"));
        click(verify, R.id.btnDone);
        assertTrue(isLoggedIn());
        // nextStarted is read straight after the click, with no wait, so the Dashboard must be
        // started without any further request once the OTP matches.
        assertEquals(Dashboard.class.getName(), nextStarted(verify).getComponent().getClassName());

        // The dashboard is built after login so that it reads the stored login state; the same
        // ic_logout view served as the login entry in requestOtp.
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        ImageView icon = dashboard.findViewById(R.id.ic_logout);
        assertEquals(R.drawable.ic_logout, drawableOf(icon));
        click(dashboard, R.id.ic_logout);
        assertFalse(isLoggedIn());
        assertEquals(LoginActivity.class.getName(), nextStarted(dashboard).getComponent().getClassName());
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void loginRefusesEmptyAndShortNumbers() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With the field empty, the check fails before any request is made, so the dialog text can
        // be read at once.
        click(login, R.id.btnLogin);
        assertEquals("Please enter mobile number", latestDialogText());
        // Five digits, short of the ten used elsewhere, is expected to give the second, different
        // message.
        type(login, R.id.edtMobile, "98765");
        click(login, R.id.btnLogin);
        assertEquals("Please enter valid mobile number", latestDialogText());
    }

    @Test
    public void otpChecksAndResend() {
        VerifyOTPActivity verify = requestOtp("9876543210");
        String first = ClinicApiStub.lastOtp("9876543210");
        // The test tries an empty code, then a five-digit code, then a wrong six-digit code. Only
        // the last of these reaches the comparison, which reports by toast instead of by dialog.
        click(verify, R.id.btnDone);
        assertEquals("Please enter OTP", latestDialogText());
        type(verify, R.id.edtverifyCode, "12345");
        click(verify, R.id.btnDone);
        assertEquals("Please enter Valid OTP", latestDialogText());
        // Any six-digit code that differs from the issued one makes the comparison fail.
        type(verify, R.id.edtverifyCode, first.equals("000000") ? "111111" : "000000");
        click(verify, R.id.btnDone);
        assertEquals("OTP not match.", ShadowToast.getTextOfLatestToast());
        assertFalse(isLoggedIn());

        TextView resend = verify.findViewById(R.id.txtresend);
        // Moving the paused main looper on by 31 seconds runs the delayed tasks of the resend
        // timer, which the test expects to have ended by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.VISIBLE, resend.getVisibility());
        assertEquals("Resend", resend.getText().toString());
        resend.performClick();
        // Resending is a network request, so the test waits for its toast before it reads the new
        // code.
        waitUntil(() -> "OTP Sent successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // ClinicApiStub.login overwrites the stored code on each call, so this is the code sent by
        // the resend.
        String second = ClinicApiStub.lastOtp("9876543210");
        assertNotEquals(first, second);
        type(verify, R.id.edtverifyCode, second);
        click(verify, R.id.btnDone);
        assertTrue(isLoggedIn());
    }

    @Test
    public void failedResendKeepsTheCodeAlreadySent() {
        VerifyOTPActivity verify = requestOtp("9876543210");
        String first = ClinicApiStub.lastOtp("9876543210");
        // stop only drops the server, so the resend cannot connect. The map behind lastOtp keeps
        // the first code.
        ClinicApiStub.stop();
        verify.findViewById(R.id.txtresend).performClick();
        // The resend's progress dialog closes once the failed request ends, so the old code is
        // typed only after the failure has been handled.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(verify, R.id.edtverifyCode, first);
        click(verify, R.id.btnDone);
        // Login still succeeding shows that a failed resend must leave intact the code the screen
        // compares against.
        assertTrue(isLoggedIn());
    }

    @Test
    public void loginThatCannotReachTheServerAfterOneThatDidReportsAFault() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtMobile, "9876543210");
        click(login, R.id.btnLogin);
        // The first click reaches the server, and its Intent is taken here so that the null
        // expected at the end refers only to the second click.
        waitUntil(() -> nextStarted(login) != null);
        ClinicApiStub.stop();
        click(login, R.id.btnLogin);
        waitUntil(() -> "Something went wrong.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted(login));
    }

    @Test
    public void newNumberRegistersThenLogsIn() {
        // ClinicApiStub.login creates a user with a new login_id and no name for a number it does
        // not find, and it answers 201.
        VerifyOTPActivity verify = requestOtp("9000000001");
        type(verify, R.id.edtverifyCode, ClinicApiStub.lastOtp("9000000001"));
        click(verify, R.id.btnDone);
        // After a 201 login, the OTP screen is expected to lead to Register with the login_id as
        // an extra, and not yet mark the user as logged in.
        Intent toRegister = nextStarted(verify);
        assertEquals(Register.class.getName(), toRegister.getComponent().getClassName());
        assertFalse(isLoggedIn());

        Register register = Robolectric.buildActivity(Register.class, toRegister).setup().get();
        // The gender spinner fills from get_gender_list, so Register is clicked only after three
        // entries have arrived.
        waitUntil(() -> ((android.widget.Spinner) register.findViewById(R.id.spnGender)).getCount() == 3);
        click(register, R.id.btnRegister);
        assertEquals("Please enter name", latestDialogText());
        type(register, R.id.edtName, "Meera Nair");
        type(register, R.id.edtEmail, "meera@example.com");
        click(register, R.id.btnRegister);
        // Registering is a request, so the screen finishing marks its answer; after that,
        // preferences hold the name, the number and the login_id.
        waitUntil(() -> register.isFinishing());
        assertEquals(Dashboard.class.getName(), nextStarted(register).getComponent().getClassName());
        assertTrue(isLoggedIn());
        SharedPreferenceManager prefs = new SharedPreferenceManager(context());
        assertEquals("Meera Nair", prefs.getString("login_name"));
        assertEquals("9000000001", prefs.getString("mobile_no"));
        assertEquals(toRegister.getStringExtra("login_id"), prefs.getString("login_id"));
    }
}
