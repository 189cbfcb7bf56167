/*
 * Robolectric tests of the appointment list, an appointment's details, and paying its prescription
 * through the payment kit. Before each test, the base class restarts and resets ClinicApiStub and
 * PaymentGatewayStub. Each test stores a login, builds a screen, and uses waitUntil so that loads
 * on background threads finish before views are read. Intents a screen starts are read with
 * nextStarted and fed by hand into the next activity. The payment tests then check the transaction
 * ClinicApiStub recorded and what PaymentDetails shows from the receipt intent.
 */
package com.telbebex.sanjivani;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellalix.payment.kit.PWECouponsActivity;
import com.telbebex.sanjivani.Activities.AppointmentDetails;
import com.telbebex.sanjivani.Activities.AppointmentListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.ClinicApiStub;
import standin.PaymentGatewayStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AppointmentsTest extends AppTest {

    /**
     * Reads the text of the TextView with this id under parent; the overload below passes the
     * activity's decor view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Waits for either outcome of the load, rows or the empty text, then lays out the screen so
     * the RecyclerView binds rows and getChildAt(0) is non-null.
     */
    private static AppointmentListActivity myAppointments() {
        AppointmentListActivity list = Robolectric.buildActivity(AppointmentListActivity.class).setup().get();
        waitUntil(() -> list.findViewById(R.id.rvCmt).getVisibility() == View.VISIBLE
                || list.findViewById(R.id.txtNoAppt).getVisibility() == View.VISIBLE);
        layOut(list);
        return list;
    }

    /** Opens the seeded appointment from My Appointments and waits for its prescription. */
    private static ActivityController<AppointmentDetails> openSeededAppointment() {
        AppointmentListActivity list = myAppointments();
        ((RecyclerView) list.findViewById(R.id.rvCmt)).getChildAt(0).performClick();
        // Built from the intent the row click started, so the details screen gets exactly the
        // extras the list put in.
        ActivityController<AppointmentDetails> details = Robolectric.buildActivity(AppointmentDetails.class, nextStarted(list)).setup();
        // The prescription block becoming visible is the sign that the details load has finished.
        waitUntil(() -> details.get().findViewById(R.id.llyt_prescription).getVisibility() == View.VISIBLE);
        return details;
    }

    /**
     * Taps pay and passes the started intent to payThroughKit, which runs the kit and hands each
     * result back up to this screen. It then waits for the details screen to start its receipt
     * activity and returns that intent.
     */
    private static Intent payAndGetReceipt(AppointmentDetails details) {
        click(details, R.id.btnPay);
        Intent toKit = nextStarted(details);
        payThroughKit(details, toKit);
        Intent[] receipt = new Intent[1];
        waitUntil(() -> (receipt[0] = nextStarted(details)) != null);
        return receipt[0];
    }

    /**
     * One login has a seeded appointment whose row text and click extras are checked. The row
     * shows the date and time apart, while the extra joins them with one space. A second login has
     * none, so the list is hidden and the empty text shown.
     */
    @Test
    public void listShowsAppointmentsAndOpensDetailsOfTheRow() {
        logIn("101", "Asha Rao", "9876543210", "asha.rao@mail.example");
        AppointmentListActivity list = myAppointments();
        View row = ((RecyclerView) list.findViewById(R.id.rvCmt)).getChildAt(0);
        assertEquals("Central Branch", text(row, R.id.txtBranch));
        assertEquals("2025-07-10    10:30", text(row, R.id.txtDate));
        assertEquals("Method: Clinic Visit", text(row, R.id.txtMethod));
        assertEquals("Confirmed", text(row, R.id.txtStatus));
        assertEquals("Ravi Rao", text(row, R.id.txtPatient));
        row.performClick();
        Intent intent = nextStarted(list);
        assertEquals("501", intent.getStringExtra("appointmentId"));
        assertEquals("2025-07-10 10:30", intent.getStringExtra("dateTime"));
        assertEquals("Ravi Rao", intent.getStringExtra("patientName"));

        // Overwrites the stored login; the list built after it must show the empty state.
        logIn("102", "Vikram Shah", "9123456780", "vikram.shah@mail.example");
        AppointmentListActivity empty = myAppointments();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.txtNoAppt).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.rvCmt).getVisibility());
    }

    /**
     * Every detail label except the address starts with a space. The pay button shows because the
     * status is unpaid.
     */
    @Test
    public void detailsShowThePrescriptionAndPayNeedsAnAddress() {
        logIn("101", "Asha Rao", "9876543210", "asha.rao@mail.example");
        AppointmentDetails details = openSeededAppointment().get();
        assertEquals(" 601", text(details, R.id.txtPresId));
        assertEquals(" TXN1001", text(details, R.id.txtTxnId));
        assertEquals(" Seasonal allergy", text(details, R.id.txtComplaint));
        assertEquals(" Home Delivery", text(details, R.id.txtDelivery));
        assertEquals(" 500.0", text(details, R.id.txtAmt));
        assertEquals(" unpaid", text(details, R.id.txtPayStatus));
        assertEquals("12 Lake Road, Pune", text(details, R.id.txtDeliveryAddress));
        assertEquals(View.VISIBLE, details.findViewById(R.id.btnPay).getVisibility());

        // With the address cleared, tapping pay only shows a toast, and nextStarted confirms that
        // no activity started.
        type(details, R.id.txtDeliveryAddress, "");
        click(details, R.id.btnPay);
        assertEquals("Enter delivery address.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted(details));
    }

    /**
     * The login has no name, mobile or email. The first pay tap, made while ClinicApiStub is down,
     * starts nothing. After a restart, the kit intent carries the name and phone that were blank
     * in the login, so they came from a fetch.
     */
    @Test
    public void missingProfileIsFetchedBeforePaying() throws ClassNotFoundException {
        logIn("101", "", "", "");
        AppointmentDetails details = openSeededAppointment().get();
        // Makes every request to ClinicApiStub fail from here on.
        ClinicApiStub.stop();
        click(details, R.id.btnPay);
        // Waits until the latest dialog has closed, which marks the end of the failed attempt,
        // before checking that nothing started.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted(details));
        // Calls the @Before method again, which restarts both stubs on the ports from the system
        // properties and resets them.
        startStandIns();
        click(details, R.id.btnPay);
        Intent[] toKit = new Intent[1];
        waitUntil(() -> (toKit[0] = nextStarted(details)) != null);
        assertEquals(PWECouponsActivity.class.getName(), toKit[0].getComponent().getClassName());
        assertEquals("Asha Rao", toKit[0].getStringExtra("firstname"));
        assertEquals("9876543210", toKit[0].getStringExtra("phone"));
        // Sent as a double extra; the delta of 0 demands an exact 500.0.
        assertEquals(500.0, toKit[0].getDoubleExtra("amount", 0), 0);
    }

    /**
     * Without setPaid(true), the gateway answer is unpaid. The recorded transaction is then "fail"
     * yet still has a non-empty gateway transaction id, and the receipt reports failure.
     */
    @Test
    public void unpaidGatewayAnswerIsRecordedAsFailed() {
        logIn("101", "Asha Rao", "9876543210", "asha.rao@mail.example");
        AppointmentDetails details = openSeededAppointment().get();
        Intent receipt = payAndGetReceipt(details);
        // The first transaction the app posted since the reset in startStandIns.
        Map<String, String> transaction = ClinicApiStub.transactions().get(0);
        assertEquals("fail", transaction.get("payment_status"));
        assertTrue(transaction.get("pg_transaction_id").length() > 0);

        PaymentDetails shown = Robolectric.buildActivity(PaymentDetails.class, receipt).setup().get();
        String status = text(shown, R.id.txtPaymentStatus);
        // Passing status as the message shows the actual text if the check fails.
        assertTrue(status, status.contains("Prescription No 601 Rs 500.0 Payment failed."));
    }

    @Test
    public void paidGatewayAnswerMarksThePrescriptionPaid() {
        // Set before the kit runs, so its gateway call gets a paid answer.
        PaymentGatewayStub.setPaid(true);
        logIn("101", "Asha Rao", "9876543210", "asha.rao@mail.example");
        ActivityController<AppointmentDetails> details = openSeededAppointment();
        Intent receipt = payAndGetReceipt(details.get());
        assertEquals("success", ClinicApiStub.transactions().get(0).get("payment_status"));

        PaymentDetails shown = Robolectric.buildActivity(PaymentDetails.class, receipt).setup().get();
        assertTrue(text(shown, R.id.txtPaymentStatus).contains("Prescription No 601 Rs 500.0 received"));
        assertEquals("12 Lake Road, Pune", text(shown, R.id.txtDeliveryAddress));

        // Pausing and resuming the same controller runs onResume again. The status must then
        // refresh to paid, which hides the pay button.
        details.pause().resume();
        waitUntil(() -> text(details.get(), R.id.txtPayStatus).equals(" paid"));
        assertEquals(View.GONE, details.get().findViewById(R.id.btnPay).getVisibility());
    }
}
