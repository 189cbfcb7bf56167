package com.telbebex.sanjivani;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.mellalix.payment.kit.PWECouponsActivity;
import com.mellalix.payment.kit.PWENetBankingActivity;
import com.mellalix.payment.kit.PWEProcessPaymentActivity;
import com.telbebex.sanjivani.utils.SharedPreferenceManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;
import java.util.function.BooleanSupplier;

import standin.ClinicApiStub;
import standin.PaymentGatewayStub;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs every test against fresh stand-ins, on the ports the build's settings give. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    private static boolean retrofitAsOnAPhone;

    /**
     * On a phone Retrofit hands its callbacks to the main thread; it picks that platform only where
     * java.vm.name is "Dalvik", so it is shown that name while it sets itself up (OkHttp first, as is).
     */
    @Before
    public void startStandIns() throws ClassNotFoundException {
        if (!retrofitAsOnAPhone) {
            okhttp3.internal.platform.Platform.get();
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                Class.forName("retrofit2.Platform");
            } finally {
                System.setProperty("java.vm.name", vm);
            }
            retrofitAsOnAPhone = true;
        }
        ClinicApiStub.start(URI.create(System.getProperty("sanjivani.base_url")).getPort());
        ClinicApiStub.reset();
        PaymentGatewayStub.start(URI.create(System.getProperty("pwe.rest_base_url")).getPort());
        PaymentGatewayStub.reset();
    }

    /** Stores a login the way VerifyOTPActivity does. */
    protected static void logIn(String loginId, String name, String mobile, String email) {
        SharedPreferenceManager prefs = new SharedPreferenceManager(RuntimeEnvironment.getApplication());
        prefs.connectDB();
        prefs.setBoolean("isLogin", true);
        prefs.setString("login_id", loginId);
        prefs.setString("login_name", name);
        prefs.setString("mobile_no", mobile);
        prefs.setString("email_id", email);
        prefs.closeDB();
    }

    /** Idles the main looper until the condition holds: AsyncTasks and HTTP calls run on real threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The message of the latest dialog (CommonMethod.showAlert, exitDialog). */
    protected static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Measures and lays out the screen so that lists bind their rows. */
    protected static void layOut(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
    }

    /** The started activity's result, handed back to its caller as Android does. */
    protected static void handBack(Activity done, Activity caller, Intent request) {
        shadowOf(caller).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    /** Runs the kit as the app opens it: initiate, net banking with a grid bank, payment, results back. */
    protected static void payThroughKit(Activity caller, Intent toKit) {
        PWECouponsActivity coupons = Robolectric.buildActivity(PWECouponsActivity.class, toKit).setup().get();
        Intent[] toBanking = new Intent[1];
        waitUntil(() -> (toBanking[0] = nextStarted(coupons)) != null);
        PWENetBankingActivity banking = Robolectric.buildActivity(PWENetBankingActivity.class, toBanking[0]).setup().get();
        ((GridView) banking.findViewById(R.id.popular_banks_grid)).performItemClick(null, 0, 0);
        click(banking, R.id.button_proceed_for_payment);
        Intent toPayment = nextStarted(banking);
        PWEProcessPaymentActivity payment = Robolectric.buildActivity(PWEProcessPaymentActivity.class, toPayment).setup().get();
        waitUntil(payment::isFinishing);
        handBack(payment, banking, toPayment);
        handBack(banking, coupons, toBanking[0]);
        handBack(coupons, caller, toKit);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }
}
