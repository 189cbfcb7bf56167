/*
 * Robolectric tests of the payment kit's entry, net-banking and payment screens against
 * PaymentGatewayStub, plus CardsAdapter on its own. open starts the chain the way the app does and
 * keeps the entry activity, the net-banking intent, the controller and the activity in fields that
 * the helpers and tests then drive. Results travel back through handBack or receiveResult and are
 * read from the result extra. Calling open a second time in one test builds a fresh chain and
 * replaces every field.
 */
package com.telbebex.sanjivani;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellalix.payment.kit.PWECouponsActivity;
import com.mellalix.payment.kit.PWENetBankingActivity;
import com.mellalix.payment.kit.PWEProcessPaymentActivity;
import com.telbebex.sanjivani.Activities.TakeAppointment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import PWESharedPreferences.MerchentPaymentInfoHandler;
import adapters.CardsAdapter;
import datamodels.CardDataModel;
import listeners.CvvListener;
import standin.PaymentGatewayStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kit, started as TakeAppointment.startPayment starts it (test mode, 1000.14), against the gateway stand-in. */
public class KitTest extends AppTest {

    /**
     * Set by open, read by the helpers; each call to open replaces all four.
     */
    private PWECouponsActivity coupons;
    private Intent toBanking;
    private ActivityController<PWENetBankingActivity> controller;
    private PWENetBankingActivity banking;

    private void open(String payMode, String fee) {
        // Any AsyncTask executed after this is dropped instead of run, for the rest of the test.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        TakeAppointment caller = Robolectric.buildActivity(TakeAppointment.class).setup().get();
        caller.startPayment();
        // Overrides pay_mode on the started intent: "test" shows the test notice and "production"
        // hides it.
        Intent toKit = nextStarted(caller).putExtra("pay_mode", payMode);
        coupons = Robolectric.buildActivity(PWECouponsActivity.class, toKit).setup().get();
        // Assigns the field inside the condition, so the intent is kept as soon as it appears.
        waitUntil(() -> (toBanking = nextStarted(coupons)) != null);
        // Stored before net banking is built, so the fee is in place when that screen sets up;
        // with "15.0" the total becomes 1000.14 + 15.0 = 1015.14.
        if (fee != null) new MerchentPaymentInfoHandler(context()).setConvenienceFee("netbanking", fee);
        controller = Robolectric.buildActivity(PWENetBankingActivity.class, toBanking).setup();
        banking = controller.get();
        // Laid out so the grid, the spinner and the RecyclerView rows exist before tests touch
        // them.
        layOut(banking);
    }

    private String text(int id) {
        return ((TextView) banking.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return banking.findViewById(id).getVisibility();
    }

    /**
     * Returns null when the tap started nothing, as when no bank is chosen.
     */
    private Intent proceed() {
        click(banking, R.id.button_proceed_for_payment);
        return nextStarted(banking);
    }

    /**
     * The result extra of the intent the activity passed to setResult.
     */
    private String result(android.app.Activity activity) {
        return shadowOf(activity).getResultIntent().getStringExtra("result");
    }

    /**
     * A depth-first search that returns the first view of the type, the root included; it is
     * needed because the search dialog's views are created without ids.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Clicks the button, then idles the looper once so the button's handler takes effect.
     */
    private void answer(Dialog dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        waitUntil(() -> true);
    }

    /**
     * Back on net banking gives back_pressed. After handBack, the entry activity finishes with the
     * very same intent object and RESULT_CANCELED.
     */
    @Test
    public void entryInitiatesOpensNetBankingAndHandsItsResultBackUnchanged() {
        open("test", null);
        assertEquals(PWENetBankingActivity.class.getName(), toBanking.getComponent().getClassName());
        banking.onBackPressed();
        assertEquals("back_pressed", result(banking));
        handBack(banking, coupons, toBanking);
        assertTrue(coupons.isFinishing());
        assertSame(shadowOf(banking).getResultIntent(), shadowOf(coupons).getResultIntent());
        assertEquals(AppCompatActivity.RESULT_CANCELED, shadowOf(coupons).getResultCode());
    }

    @Test
    public void banksFillGridAndSearchableListAndProceedCarriesTheChosenBank() {
        open("test", null);
        GridView grid = banking.findViewById(R.id.popular_banks_grid);
        Spinner others = banking.findViewById(R.id.search_spinner);
        assertEquals(4, grid.getCount());
        assertEquals(4, others.getCount());
        assertEquals("Try Other Bank", others.getItemAtPosition(0).toString());

        assertEquals(null, proceed());
        assertEquals("Please select bank.", ShadowToast.getTextOfLatestToast());

        // Opens SearchableSpinner's dialog; the typed query is lower-cased and matched against
        // every item, the placeholder included.
        others.performClick();
        View search = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(search, EditText.class).setText("zeta");
        ListView found = find(search, ListView.class);
        assertEquals(1, found.getCount());
        // Row 0 of the filtered list maps back to the matching item's original index, which
        // becomes the spinner's selection.
        found.performItemClick(null, 0, 0);
        // Lays out and idles so the selection change reaches the screen before proceeding.
        layOut(banking);
        waitUntil(() -> true);
        Intent toPayment = proceed();
        assertEquals("ZTB", toPayment.getStringExtra("bankCode"));

        // After a pause and resume, a grid tap still takes effect and replaces the spinner's bank.
        controller.pause().resume();
        grid.performItemClick(null, 1, 1);
        toPayment = proceed();
        assertEquals("BTB", toPayment.getStringExtra("bankCode"));
        // Delivers a result as if the payment screen had finished with it.
        shadowOf(banking).receiveResult(toPayment, AppCompatActivity.RESULT_OK,
                new Intent().putExtra("result", "invalid_input_data"));
        assertFalse(banking.isFinishing());
        shadowOf(banking).receiveResult(toPayment, AppCompatActivity.RESULT_OK,
                new Intent().putExtra("result", "payment_failed"));
        assertTrue(banking.isFinishing());
        assertEquals("payment_failed", result(banking));
    }

    /**
     * With no fee, the total is the plain amount and the fee line is hidden. With a 15.0 fee in
     * production mode, the total is 1015.14, the fee line is shown, and the test notice is hidden.
     */
    @Test
    public void amountsShowFeeOnlyWhenChargedAndTheTestNoticeOnlyInTestMode() {
        open("test", null);
        assertEquals(" Rs. 1000.14", text(R.id.text_total_payment_amount));
        assertEquals(View.GONE, visibility(R.id.txt_conv_fee));
        assertEquals(View.VISIBLE, visibility(R.id.linear_test_notification_holder));

        open("production", "15.0");
        assertEquals(" Rs. 1015.14", text(R.id.text_total_payment_amount));
        assertEquals(View.VISIBLE, visibility(R.id.txt_conv_fee));
        assertEquals("Rs. 15.0 ( Convenience fee )", text(R.id.txt_conv_fee));
        assertEquals(View.GONE, visibility(R.id.linear_test_notification_holder));
    }

    /**
     * Tapping the forward arrow opens the discount sheet as the latest dialog, whose views are
     * then found by id.
     */
    private View discountSheet() {
        click(banking, R.id.image_apply_discount_forward);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * Types a code, taps apply, and returns whatever the sheet's error text holds afterwards.
     */
    private static String apply(View sheet, String code) {
        ((EditText) sheet.findViewById(R.id.pwe_edit_discount_code)).setText(code);
        sheet.findViewById(R.id.pwe_button_apply_discount).performClick();
        return ((TextView) sheet.findViewById(R.id.pwe_text_discount_error)).getText().toString();
    }

    /**
     * Opening the sheet before a bank is chosen only shows a toast. With a bank chosen, the sheet
     * lists two codes and an empty code is rejected. SAVE10 takes 100.01 off 1000.14, leaving
     * 900.13, and hides the apply row. A second code is refused until the first is removed, and
     * removing it restores 1000.14. FLAT50 then travels with the payment.
     */
    @Test
    public void discountCodesNeedABankApplyOneAtATimeAndGoWithThePayment() throws Exception {
        open("test", null);
        click(banking, R.id.image_apply_discount_forward);
        assertEquals("Please select bank before applying discount code", ShadowToast.getTextOfLatestToast());

        ((GridView) banking.findViewById(R.id.popular_banks_grid)).performItemClick(null, 0, 0);
        View sheet = discountSheet();
        assertEquals(2, ((ViewGroup) sheet.findViewById(R.id.pwe_linear_discount_codes)).getChildCount());
        assertEquals("Please enter valid discount code", apply(sheet, ""));
        apply(sheet, "SAVE10");
        assertEquals("SAVE10 Applied", text(R.id.text_applied_discount_code_n));
        assertEquals("- Rs. 100.01", text(R.id.text_discount_amount));
        assertEquals(" Rs. 900.13", text(R.id.text_total_payment_amount));
        assertEquals(View.GONE, visibility(R.id.linear_apply_discount_holder_n));

        assertEquals("Remove existing discount code", apply(discountSheet(), "FLAT50"));
        click(banking, R.id.btn_reset_applied_discount_code_n);
        assertEquals(" Rs. 1000.14", text(R.id.text_total_payment_amount));
        assertEquals(View.GONE, visibility(R.id.linear_applied_discount_code_holder_n));

        apply(discountSheet(), "FLAT50");
        Activity payment = Robolectric.buildActivity(PWEProcessPaymentActivity.class, proceed()).setup().get();
        waitUntil(payment::isFinishing);
        // The payment response JSON carries the discounted amount as a string: 1000.14 - 50 =
        // 950.14.
        assertEquals("950.14", new JSONObject(shadowOf(payment).getResultIntent().getStringExtra("payment_response")).getString("amount"));
    }

    /**
     * Lays out the screen before indexing so the reason rows exist; the idle lets the selection
     * land.
     */
    private void chooseReason(int position) {
        RecyclerView reasons = banking.findViewById(R.id.rvCancellationReasons);
        layOut(banking);
        reasons.getChildAt(position).performClick();
        waitUntil(() -> true);
    }

    /** Waits for the gateway's answer: the loader shows first, then the dialog with this message. */
    private static Dialog awaitAlert(String message) {
        // Checking the type first means latestDialogText only reads an AlertDialog; the loader
        // shown before the answer fails this test, so waiting continues.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && message.equals(latestDialogText()));
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Cancelling takes two steps: the abort button, then the positive button of its confirmation.
     */
    private void confirmCancel() {
        click(banking, R.id.btn_abort_txn);
        answer(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    /**
     * Cancel swaps the bank view for the reason list, and Continue swaps it back. Confirming with
     * no reason toasts. Reason 2 needs typed text, so confirming without it sets an error on the
     * text field and keeps the screen open. Reason 1 reaches the gateway, and the screen finishes
     * with user_cancelled. The reason appears both in payment_response and as the last reason the
     * stub received.
     */
    @Test
    public void cancelAsksForAReasonAndReachesTheGateway() {
        open("test", null);
        click(banking, R.id.button_cancel_trxn);
        assertEquals(View.VISIBLE, visibility(R.id.linear_cancellation_reason_holder));
        assertEquals(View.GONE, visibility(R.id.linear_nb_view_holder));
        confirmCancel();
        assertEquals("Please select cancellation reason.", ShadowToast.getTextOfLatestToast());
        chooseReason(2);
        confirmCancel();
        assertEquals("Please enter reason", ((EditText) banking.findViewById(R.id.edit_other_reason)).getError().toString());
        assertFalse(banking.isFinishing());

        click(banking, R.id.btn_continue_txn);
        assertEquals(View.VISIBLE, visibility(R.id.linear_nb_view_holder));
        assertEquals(View.GONE, visibility(R.id.linear_cancellation_reason_holder));

        click(banking, R.id.button_cancel_trxn);
        chooseReason(1);
        confirmCancel();
        waitUntil(banking::isFinishing);
        assertEquals("user_cancelled", result(banking));
        assertTrue(shadowOf(banking).getResultIntent().getStringExtra("payment_response").contains("Wrong amount"));
        assertEquals("Wrong amount", PaymentGatewayStub.lastCancelReason());
    }

    /**
     * With the gateway stopped, the first failure offers a retry. The retry fails again with an
     * internet message, and the screen stays open until that dialog's button is pressed. It then
     * finishes with user_cancelled and an error mentioning "dropped".
     */
    @Test
    public void unreachableGatewayOffersOneRetryThenDropsTheTransaction() throws Exception {
        open("test", null);
        // Only the gateway is stopped; the rest of the chain is already built.
        PaymentGatewayStub.stop();
        click(banking, R.id.button_cancel_trxn);
        chooseReason(0);
        confirmCancel();
        answer(awaitAlert("Please retry "), DialogInterface.BUTTON_POSITIVE);
        Dialog failed = awaitAlert("Please check your internet connection !");
        assertFalse(banking.isFinishing());
        answer(failed, DialogInterface.BUTTON_POSITIVE);
        assertEquals("user_cancelled", result(banking));
        String error = new JSONObject(shadowOf(banking).getResultIntent().getStringExtra("payment_response")).getString("error");
        assertTrue(error.contains("dropped"));
    }

    /**
     * Two seconds in, the toolbar timer reads between 09:50 and 09:59. Ten more minutes finish the
     * screen with txn_session_timeout. In a second chain, paused during eleven minutes, the screen
     * stays open and applies the timeout on resume.
     */
    @Test
    public void sessionTimerCountsDownAndExpiresAlsoWhileMinimised() {
        open("test", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String left = ((Toolbar) banking.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_txn_session_time).getTitle().toString();
        assertTrue(left, left.matches(" 09:5\\d "));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertTrue(banking.isFinishing());
        assertEquals("txn_session_timeout", result(banking));

        open("test", null);
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertFalse(banking.isFinishing());
        controller.resume();
        assertEquals("txn_session_timeout", result(banking));
    }

    /**
     * Proceeds to payment, pauses net banking and starts the payment screen. A new net-banking
     * activity built from the same intent then finishes at once with error_noretry.
     */
    @Test
    public void screenRecreatedDuringAPaymentReportsNoRetry() {
        open("test", null);
        ((GridView) banking.findViewById(R.id.popular_banks_grid)).performItemClick(null, 0, 0);
        Intent toPayment = proceed();
        controller.pause();
        Robolectric.buildActivity(PWEProcessPaymentActivity.class, toPayment).setup();
        PWENetBankingActivity recreated = Robolectric.buildActivity(PWENetBankingActivity.class, toBanking).setup().get();
        assertTrue(recreated.isFinishing());
        assertEquals("error_noretry", result(recreated));
    }

    /**
     * CardsAdapter is hosted in a plain activity with two cards and a recording listener. The
     * exact call list shows three calls. One select is for the first card before any tap, one is
     * for the tapped second card, and one is the delete. The rebind after notifyDataSetChanged
     * adds no select.
     */
    @Test
    public void cardsAdapterShowsCardsAndReportsSelectionAndRemovalAndARebindKeepsTheChoice() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<CardDataModel> cards = new ArrayList<>();
        for (String[] card : new String[][]{{"XXXX XXXX XXXX 1111", "VISA"}, {"XXXX XXXX XXXX 2222", "MASTER"}}) {
            CardDataModel model = new CardDataModel();
            model.card_str = card[0];
            model.card_type = card[1];
            cards.add(model);
        }
        List<String> calls = new ArrayList<>();
        CardsAdapter adapter = new CardsAdapter(cards, host, host);
        adapter.setSelectedCvvListener(new CvvListener() {
            @Override
            public void selectCard(CardDataModel card, int position) {
                calls.add("select " + card.card_str + " " + position);
            }

            @Override
            public void deleteCard(CardDataModel card, int position) {
                calls.add("delete " + card.card_str + " " + position);
            }
        });
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        layOut(host);
        // Row 1 is the second card, bound by the first layout.
        View second = list.getChildAt(1);
        assertEquals("XXXX XXXX XXXX 2222", ((TextView) second.findViewById(R.id.text_saved_card_no)).getText().toString());
        second.findViewById(R.id.cardviewCard).performClick();
        // Rebinds every row after the selection; the exact call list below shows that this reports
        // nothing new.
        adapter.notifyDataSetChanged();
        layOut(host);
        list.getChildAt(1).findViewById(R.id.ib_remove_card).performClick();
        assertEquals(Arrays.asList("select XXXX XXXX XXXX 1111 0", "select XXXX XXXX XXXX 2222 1",
                "delete XXXX XXXX XXXX 2222 1"), calls);
        // The card-type image of the bound row was given a drawable for the card's type.
        assertNotNull(((android.widget.ImageView) second.findViewById(R.id.img_card_type)).getDrawable());
    }
}
