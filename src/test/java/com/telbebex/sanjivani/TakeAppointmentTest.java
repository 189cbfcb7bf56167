/*
 * Tests the appointment booking screen with its network calls held back. Every AsyncTask is queued
 * into the network list instead of running. answer() releases the queued tasks one at a time,
 * idling the main looper and laying the screen out after each one, so that results and spinner
 * selections settle before the next request runs. Each test logs in a fixed user, opens
 * TakeAppointment, and then drives spinners, pickers and the book button through helpers that all
 * end in answer(). The default time zone is shifted so the local hour is 15 during a test, and it
 * is restored afterwards.
 */
package com.telbebex.sanjivani;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telbebex.sanjivani.Activities.AppointmentListActivity;
import com.telbebex.sanjivani.Activities.Dashboard;
import com.telbebex.sanjivani.Activities.TakeAppointment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import standin.ClinicApiStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screen's requests run one at a time, as a phone's network does, unless a test lets several answer together. */
public class TakeAppointmentTest extends AppTest {

    /**
     * Holds the runnables that the screen's AsyncTasks hand to the executor, in the order they
     * were submitted. None of them runs until answer() or a test removes and runs it.
     */
    private final List<Runnable> network = new ArrayList<>();
    /**
     * This is captured by the field initializer, which runs before openScreen changes the default,
     * so restoreZone can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private TakeAppointment screen;

    /** The screen opens in an afternoon, where the field's 12-hour clock and the hour of day differ. */
    @Before
    public void openScreen() {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset makes the local hour 15 now. With UTC hour 9 the offset is +6 hours, with UTC
        // hour 22 it is -7 hours, and both 9+6 and 22-7 give 15.
        TimeZone.setDefault(new SimpleTimeZone((15 - utcHour) * 3600000, "Afternoon"));
        // From here on, AsyncTask work is added to network and is not run on a background thread.
        ShadowPausedAsyncTask.overrideExecutor(network::add);
        // ClinicApiStub.answer replies 404 to list requests for an unknown login_id, so a login is
        // stored before the screen is built.
        logIn("101", "Asha Rao", "9876543210", "asha@example.com");
        screen = Robolectric.buildActivity(TakeAppointment.class).setup().get();
        // This runs the requests queued during setup, so each test starts with the spinners
        // already filled.
        answer();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private void answer() {
        // The loop runs until the queue is empty, because running one task can queue another.
        while (!network.isEmpty()) {
            network.remove(0).run();
            // A task's result is posted to the main looper, so idling is what delivers it to the
            // screen.
            shadowOf(Looper.getMainLooper()).idle();
            // Android fires a spinner's selection listener during layout. The second idle delivers
            // whatever that listener posts.
            layOut(screen);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void choose(Spinner spinner, int position) {
        // setSelection does not call the listener until the spinner lays out, so layOut comes
        // before answer.
        spinner.setSelection(position);
        layOut(screen);
        answer();
    }

    private void book() {
        click(screen, R.id.btn_appointment);
        answer();
    }

    /** A spinner's late selection callback may open a progress dialog over the picker. */
    private static <T extends Dialog> T latest(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The loop walks from the newest shown dialog back. It has no lower bound, so a type that
        // was never shown ends in an IndexOutOfBoundsException at index -1.
        for (int i = shown.size() - 1; ; i--) {
            if (type.isInstance(shown.get(i))) return type.cast(shown.get(i));
        }
    }

    private void pickDateAndTime(int daysAhead, int hour, int minute) {
        Calendar day = Calendar.getInstance();
        // The day is counted in the shifted default zone, so daysAhead starts from the local
        // afternoon's date.
        day.add(Calendar.DATE, daysAhead);
        click(screen, R.id.edtDOB);
        DatePickerDialog date = latest(DatePickerDialog.class);
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button delivers the updated fields to the screen's listener, as a
        // user's choice would.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answer();
        click(screen, R.id.edtTime);
        TimePickerDialog time = latest(TimePickerDialog.class);
        // The hour is in 24-hour form, so 10 means 10 in the morning.
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answer();
    }

    private String slotAnswer() {
        // The slot check's message is expected to appear in this view.
        return ((TextView) screen.findViewById(R.id.timeslotresponse)).getText().toString();
    }

    @Test
    public void spinnersFillFromTheServer() {
        Spinner branch = screen.findViewById(R.id.take_spnr_branch);
        Spinner patient = screen.findViewById(R.id.spPatient);
        Spinner consult = screen.findViewById(R.id.spnr_consulting);
        // The branch spinner is expected to hold the "Select Branch" prompt plus three entries.
        // The consulting spinner starts directly with a method and has no prompt.
        assertEquals(4, branch.getCount());
        assertEquals("Select Branch", branch.getItemAtPosition(0));
        assertEquals("Central Branch", branch.getItemAtPosition(1));
        assertEquals(3, patient.getCount());
        assertEquals("Select Patient", patient.getItemAtPosition(0));
        assertEquals("Ravi Rao", patient.getItemAtPosition(2));
        assertEquals(2, consult.getCount());
        assertEquals("Clinic Visit", consult.getItemAtPosition(0));
    }

    @Test
    public void listsFillWhenTheirAnswersArriveTogether() {
        // A second screen queues its own requests. All of them run before a single idle, so every
        // answer reaches the main thread together.
        TakeAppointment again = Robolectric.buildActivity(TakeAppointment.class).setup().get();
        while (!network.isEmpty()) network.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Central Branch", ((Spinner) again.findViewById(R.id.take_spnr_branch)).getItemAtPosition(1));
        assertEquals("Clinic Visit", ((Spinner) again.findViewById(R.id.spnr_consulting)).getItemAtPosition(0));
    }

    @Test
    public void bookingNeedsPatientAndBranchAndDateNeedsBranch() {
        // With nothing chosen, the patient check fails first. Choosing a patient then brings out
        // the branch check.
        book();
        assertEquals("Please select a patient", ShadowToast.getTextOfLatestToast());
        choose(screen.findViewById(R.id.spPatient), 1);
        book();
        assertEquals("Please select a branch", ShadowToast.getTextOfLatestToast());
        // Clearing the toast ensures the next assertion cannot pass on an older message.
        ShadowToast.reset();
        click(screen, R.id.edtDOB);
        // The date and time fields are expected to refuse to open while no branch is chosen, with
        // a toast worded differently from the booking one.
        assertEquals("Please select Branch", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(screen, R.id.edtTime);
        assertEquals("Please select Branch", ShadowToast.getTextOfLatestToast());
    }

    private RecyclerView myAppointments() {
        // The list screen's appointment_get_list request runs through answer(), and layOut creates
        // the RecyclerView's children. The tests read child 1, the second row.
        AppointmentListActivity list = Robolectric.buildActivity(AppointmentListActivity.class).setup().get();
        answer();
        layOut(list);
        return list.findViewById(R.id.rvCmt);
    }

    @Test
    public void bookingWithoutPickingATimeTakesTheShownTime() {
        choose(screen.findViewById(R.id.spPatient), 1);
        choose(screen.findViewById(R.id.take_spnr_branch), 2);
        // No date or time is picked, so the booking sends the values already shown in the fields.
        // The listed time ending in digits:digits shows that one was sent.
        book();
        assertEquals("Appointment added successfully", ShadowToast.getTextOfLatestToast());
        TextView date = myAppointments().getChildAt(1).findViewById(R.id.txtDate);
        assertTrue(date.getText().toString().matches(".*\\d+:\\d+"));
    }

    @Test
    public void bookingThatCannotReachTheServerReportsNoSuccess() {
        choose(screen.findViewById(R.id.spPatient), 1);
        choose(screen.findViewById(R.id.take_spnr_branch), 2);
        // The slot check is answered while the server runs. After stop, the add_appointment
        // request cannot connect.
        assertEquals("TimeSlot Available!", slotAnswer());
        ClinicApiStub.stop();
        ShadowToast.reset();
        book();
        // The test expects no toast at all and no move to Dashboard when the booking request
        // fails.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(screen));
    }

    @Test
    public void acceptingTheOfferedTimeBooksTheHourTheFieldShows() {
        choose(screen.findViewById(R.id.spPatient), 1);
        choose(screen.findViewById(R.id.take_spnr_branch), 3);
        // The first two characters are expected to be the 12-hour hour, and characters 3 and 4 the
        // minutes.
        String shown = ((TextView) screen.findViewById(R.id.edtTime)).getText().toString();
        click(screen, R.id.edtTime);
        // Accepting the picker unchanged should book exactly the time the field showed.
        latest(TimePickerDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answer();
        book();
        // Since the local time is afternoon, the field's hour becomes hour%12+12. So "03:07" gives
        // 3%12+12 = 15 and " 15:7", and "12:40" gives 0+12 = 12 and " 12:40". Parsing the minutes
        // drops a leading zero.
        String booked = " " + (Integer.parseInt(shown.substring(0, 2)) % 12 + 12) + ":" + Integer.parseInt(shown.substring(3, 5));
        TextView date = myAppointments().getChildAt(1).findViewById(R.id.txtDate);
        assertTrue(shown + " booked as " + date.getText(), date.getText().toString().endsWith(booked));
    }

    @Test
    public void bookedSlotIsStoredListedAndThenTaken() {
        // Position 2 is the second patient under the prompt. The listed row checks the same name
        // below.
        choose(screen.findViewById(R.id.spPatient), 2);
        choose(screen.findViewById(R.id.take_spnr_branch), 1);
        assertEquals("TimeSlot Available!", slotAnswer());
        // After three days ahead at 10:30 is picked, the slot check runs again and is expected to
        // report the slot as free.
        pickDateAndTime(3, 10, 30);
        assertEquals("TimeSlot Available!", slotAnswer());
        book();
        assertEquals("Appointment added successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(Dashboard.class.getName(), nextStarted(screen).getComponent().getClassName());

        // The same branch, day and time are picked again. ClinicApiStub.answer finds an
        // appointment with an equal start_datetime and branch_id and replies 406 with this
        // message, so both the check and the booking are refused.
        pickDateAndTime(3, 10, 30);
        assertEquals("Selected TimeSlot Not Available", slotAnswer());
        book();
        assertEquals("Selected TimeSlot Not Available", ShadowToast.getTextOfLatestToast());

        RecyclerView rows = myAppointments();
        // Only one booking succeeded, and the list is expected to hold two rows, with the new
        // booking in the second row.
        assertEquals(2, rows.getAdapter().getItemCount());
        TextView method = rows.getChildAt(1).findViewById(R.id.txtMethod);
        // The consulting method was never chosen, so its first entry is what was booked.
        assertEquals("Method: Clinic Visit", method.getText().toString());
        assertEquals("Ravi Rao", ((TextView) rows.getChildAt(1).findViewById(R.id.txtPatient)).getText().toString());
        assertTrue(((TextView) rows.getChildAt(1).findViewById(R.id.txtDate)).getText().toString().endsWith("10:30"));
    }
}
