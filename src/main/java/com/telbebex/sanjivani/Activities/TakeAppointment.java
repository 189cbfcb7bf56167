/*
 * Lets a signed-in user book an appointment by choosing a patient, branch, consulting method, date
 * and time, then posting them to the server. onCreate starts three background loads that fill the
 * branch, consulting and patient spinners from JSON parsed with Gson. Selections in those spinners
 * and in the date and time pickers write into shared fields such as branchid, consultId,
 * patientId, apptDate and selectedTime. Each change of branch, date or time reruns a slot check
 * that updates a status label, and the book button validates the spinners before posting the same
 * fields. A separate payment path builds a SHA-512 hash, hands it to a payment activity and reads
 * its reply in onActivityResult.
 */
package com.telbebex.sanjivani.Activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.mellalix.payment.kit.PWECouponsActivity;
import com.google.gson.Gson;
import com.telbebex.sanjivani.R;
import com.telbebex.sanjivani.parser.AddApointmentParser;
import com.telbebex.sanjivani.parser.BranchParser;
import com.telbebex.sanjivani.parser.ConsultingMethodObject;
import com.telbebex.sanjivani.parser.ConsultingParser;
import com.telbebex.sanjivani.parser.PatientParser;
import com.telbebex.sanjivani.parser.TimeSlotParser;
import com.telbebex.sanjivani.utils.CommonMethod;
import com.telbebex.sanjivani.utils.Constants;
import com.telbebex.sanjivani.utils.HttpUtility;

import java.io.IOException;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Screen state lives in fields shared by the UI callbacks and the AsyncTask inner classes. The
 * tasks read these fields on a background thread in doInBackground and write parsed results back
 * in onPostExecute on the main thread.
 */
public class TakeAppointment extends BaseActivity implements View.OnClickListener {

    private EditText edtDOB, edtTime, edtPresent;
    private Button btn_appointment;
    private Calendar dateCalendar,fromCalendar;
    private DatePickerDialog dateDialog;
    /**
     * branchid, apptDate, consultId and login_id are sent with both the slot check and the
     * booking. mResponse holds the last raw reply and is written by several tasks.
     */
    private String mResponse, branchid, apptDate, consultId, login_id;
    private SimpleDateFormat dateFormatter;
    /**
     * Each list backs a spinner. branchList and patientList start with a placeholder at index 0,
     * so spinner position p maps to entry p-1 of the parsed list; consultingList has no
     * placeholder.
     */
    private ArrayList<String> branchList, consultingList, timeSlotList, patientList;
    private BranchParser branchParser;
    private ConsultingParser consultingParser;
    private AddApointmentParser addApointmentParser;
    private TimeSlotParser timeSlotParser;
    private PatientParser patientParser;
    /**
     * pDialog is shared by BranchSync and AddAppointmentSync, and each other dialog belongs to one
     * task. Each hide method dismisses only the dialog most recently stored in its field.
     */
    private ProgressDialog pDialog, pDialogConsulting, pDialogTimeSlot, pDialogPatient;
    private TextView timeslotresponse;
    public Spinner spnBranch,spnConsult,spPatient;
    private ImageView ivBack;
    /**
     * patientResponse is filled by PatientAsync in the background and parsed later in
     * onPostExecute, because that task returns null instead of passing the body through its
     * result.
     */
    private String FromDate,timeSlotId,patientId,patientResponse;
    /**
     * Holds the picked time as an unpadded 24-hour "H:m" string, so 14:05 becomes "14:5". It is
     * appended after apptDate and a space to form start_datetime.
     */
    String selectedTime;
    TimePickerDialog picker;
    /**
     * These are captured once in onCreate and used as the time picker's starting position. The
     * picker therefore always opens at the screen's creation time rather than at the last pick.
     */
    int hour,minutes,ampm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_appointment);
        // getIds must run before the listeners below are attached. It binds the spinners and edit
        // texts they use and reads the login_id that every task sends.
        getIds();
        getSupportActionBar().hide();

        // Offline, none of the three loads runs, so the spinners never receive server data and the
        // parser fields stay null.
        if (CommonMethod.isOnline(TakeAppointment.this)) {
            // The three loads are independent, and each one fills its own parser field and spinner
            // when it finishes.
            new BranchSync().execute();
            new ConsultingSync().execute();
            new PatientAsync().execute();

        } else {
            Toast.makeText(this, "No internet connection.", Toast.LENGTH_SHORT).show();
        }


        spnBranch.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // branchParser is null until BranchSync finishes, so selection events that arrive
                // earlier are ignored.
                if (branchParser != null) {
                    // Position 0 is the "Select Branch" placeholder. For example, position 3 picks
                    // index 2 of the parsed branch list; its id becomes branchid before the slot
                    // check runs.
                    if (position != 0) {
                        System.out.println("clicked " + position + " " + branchParser.data.getBranch_list().get(position - 1).getBranch_name());
                        branchid = branchParser.data.getBranch_list().get(position - 1).getBranch_id();
                        getTimeSlot();
                    } else {
                        // Choosing the placeholder again resets the slot list to a single message
                        // entry.
                        timeSlotList = new ArrayList<>();
                        timeSlotList.clear();
                        timeSlotList.add("No time slot available");
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(TakeAppointment.this, R.layout.spinner, timeSlotList);
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                System.out.print("clicked no");
            }
        });

        spPatient.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Patient position p maps to patient_list entry p-1. Choosing the placeholder
                // leaves patientId at whatever value it held before.
                if (patientParser != null) {
                    if (position != 0) {
                        System.out.println("clicked " + position + " " + patientParser.data.patient_list.get(position-1).name);
                        patientId = patientParser.data.patient_list.get(position - 1).patient_id;

                    }
                }



            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                System.out.print("clicked no");
            }


        });

        spnConsult.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(consultingParser!=null){
                    // The spinner lists the default method first, so the id is found by the shown name.
                    for (ConsultingMethodObject method : consultingParser.data.getConsulting_method_list()) {
                        // Matching is by display name, so if two methods share a name, the later
                        // one in the list sets consultId. consultId stays null until the list
                        // arrives and a selection fires.
                        if (method.getName().equals(parent.getItemAtPosition(position))) {
                            consultId = method.getConsulting_method_id();
                        }
                    }
                    System.out.println("Consult id "+consultId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // for storing time in variable
        final Calendar calendar =Calendar.getInstance();
        hour=calendar.get(Calendar.HOUR_OF_DAY);
        minutes=calendar.get(Calendar.MINUTE);
        ampm=calendar.get(Calendar.AM_PM);

// for showing time in edtText
        edtTime.setText(DateFormat.format("hh:mm aaa",calendar));
        // selectedTime uses the 24-hour field while the box shows a 12-hour clock. At 14:05 the
        // box reads "02:05 PM" and selectedTime is "14:5".
        selectedTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" + minutes;
        edtTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens only once a real branch is chosen, because the slot check it
                // triggers needs branchid. The check compares the visible item text against
                // "loading" and "Select Branch", ignoring case.
                if(!spnBranch.getSelectedItem().toString().equalsIgnoreCase("loading") && !spnBranch.getSelectedItem().toString().equalsIgnoreCase("Select Branch")) {
                    // The final false argument asks for a 12-hour picker view. Its result is still
                    // stored in 24-hour form.
                    picker = new TimePickerDialog(TakeAppointment.this, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                             selectedTime = hourOfDay + ":" + minute;

                            Calendar cal = Calendar.getInstance();
                            // Only the hour and minute matter here, since the format prints just
                            // the time. The date fields are set to zero.
                            cal.set(0, 0, 0, hourOfDay, minute);
                            edtTime.setText(DateFormat.format("hh:mm aaa", cal));
                            // Each confirmed time starts a new slot check with the updated
                            // selectedTime.
                            getTimeSlot();
                        }
                    }, hour, minutes, false);
                    picker.show();
                } else
                    {
                    Toast.makeText(TakeAppointment.this, "Please select Branch", Toast.LENGTH_LONG).show();
                }

            }
        });

    }

    /**
     * Binds the views, sets default values for the date fields and reads login_id. onCreate calls
     * it before any task starts.
     */
    public void getIds() {
        edtDOB = (EditText) findViewById(R.id.edtDOB);
        edtTime = (EditText) findViewById(R.id.edtTime);
        edtPresent=(EditText)findViewById(R.id.edtPresent);
        btn_appointment = (Button) findViewById(R.id.btn_appointment);
        spnBranch = (Spinner) findViewById(R.id.take_spnr_branch);
        spPatient=(Spinner)findViewById(R.id.spPatient);
        ivBack = (ImageView) findViewById(R.id.ivBackTakeAppt);
        spnConsult=(Spinner)findViewById(R.id.spnr_consulting);

        // The date and time boxes take input only from pickers, so the soft keyboard and typing
        // are turned off.
        edtDOB.setShowSoftInputOnFocus(false);
        edtDOB.setInputType(InputType.TYPE_NULL);
        edtTime.setShowSoftInputOnFocus(false);
        edtTime.setInputType(InputType.TYPE_NULL);

        timeslotresponse=(TextView)findViewById(R.id.timeslotresponse);

        // FromDate starts five years before today in dd-MM-yyyy form. The date handlers later
        // overwrite it with a yyyy-MM-dd value.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy");
        fromCalendar = Calendar.getInstance();
        fromCalendar.add(Calendar.YEAR, -5);
        FromDate = dateFormatter.format(fromCalendar.getTime());

        dateCalendar = Calendar.getInstance();
        // The date defaults to today in yyyy-MM-dd form, so a booking made without opening the
        // picker uses today's date.
        edtDOB.setText(getDate(String.valueOf(dateCalendar.getTimeInMillis())));
        apptDate=getDate(String.valueOf(dateCalendar.getTimeInMillis()));

        edtDOB.setOnClickListener(this);
        btn_appointment.setOnClickListener(this);



        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // login_id is read between connectDB and closeDB on the prefManager inherited from
        // BaseActivity.
        prefManager.connectDB();
        login_id = prefManager.getString("login_id");
        prefManager.closeDB();
    }

    /**
     * Handles the two views that use the activity itself as listener. The back arrow and the time
     * box have their own listeners.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.edtDOB:
                // Opening the date picker is blocked until a real branch is shown, because the
                // picked date triggers a slot check that needs branchid.
                if(!spnBranch.getSelectedItem().toString().equalsIgnoreCase("loading") && !spnBranch.getSelectedItem().toString().equalsIgnoreCase("Select Branch")) {
                    dateDialog = new DatePickerDialog(TakeAppointment.this, dateSetListener,
                            dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH), dateCalendar.get(Calendar.DAY_OF_MONTH));

                    Calendar fromCalendar = Calendar.getInstance();

                    // The minimum date is the current instant, so past days can't be picked. This
                    // local fromCalendar hides the field of the same name.
                    dateDialog.getDatePicker().setMinDate(fromCalendar.getTimeInMillis());
                    dateDialog.show();
                    // show does not block, so these lines run immediately with the date already in
                    // dateCalendar. The newly picked date arrives later through dateSetListener.
                    edtDOB.setText(getDate(String.valueOf(dateCalendar.getTimeInMillis())));
                    FromDate = getDate(String.valueOf(dateCalendar.getTimeInMillis()));
                    apptDate = getDate(String.valueOf(dateCalendar.getTimeInMillis()));
                } else
                    {
                    Toast.makeText(this, "Please select Branch",Toast.LENGTH_LONG).show();
                }

                break;



            case R.id.btn_appointment:
                // bookAppt checks only the spinner texts. The post itself runs in the background
                // through AddAppointmentSync.
                if (bookAppt()) {
                    new AddAppointmentSync().execute();
                }

                break;
        }
    }



    /**
     * Each call starts a fresh TimeSlotSync. Rapid changes can leave several checks running, each
     * storing its progress dialog in the same field.
     */
    private void getTimeSlot(){
        new TimeSlotSync().execute();
    }

    /**
     * Copies the picked day into dateCalendar while keeping its time of day, then refreshes the
     * shown date, the request dates and the slot check. Months are zero-based in both DatePicker
     * and Calendar, so monthOfYear passes straight through.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            dateCalendar.set(Calendar.YEAR, year);
            dateCalendar.set(Calendar.MONTH, monthOfYear);
            dateCalendar.set(Calendar.DATE, dayOfMonth);
            // The box shows dd-MM-yyyy, while apptDate and FromDate use the yyyy-MM-dd form that
            // goes into the request.
            edtDOB.setText(getDateShow(String.valueOf(dateCalendar.getTimeInMillis())));
            FromDate=getDate(String.valueOf(dateCalendar.getTimeInMillis()));
            apptDate=getDate(String.valueOf(dateCalendar.getTimeInMillis()));
            getTimeSlot();

        }
    };

    /**
     * Opens a 24-hour picker that writes "H:m" into the time box but leaves selectedTime
     * unchanged. The slot check at the end starts as soon as the dialog shows, before any time is
     * chosen.
     */
    private void timePicker() {
        final Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        TimePickerDialog timepicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                edtTime.setText(selectedHour + ":" + selectedMinute);
            }
        }, hour, minute, true);// 24 hour time
        timepicker.setTitle("Select Time");
        timepicker.show();
        getTimeSlot();

    }

    /**
     * Takes epoch milliseconds as a decimal string, such as the value of getTimeInMillis, and
     * formats them as dd-MM-yyyy in the default time zone. Long.parseLong throws
     * NumberFormatException on text that is not a number.
     */
    public static String getDateShow(String time) {
        String date;
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Date netDate;
        netDate = new Date(Long.parseLong(time));
        date = sdf.format(netDate);
        return date;
    }

    /**
     * Performs the same conversion as getDateShow but yields yyyy-MM-dd, which becomes the date
     * part of start_datetime.
     */
    public static String getDate(String time) {
        String date;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date netDate;
        netDate = new Date(Long.parseLong(time));
        date = sdf.format(netDate);
        return date;
    }

    /**
     * Returns false at the first failing check after showing a toast, checking patient, then
     * branch, then consulting. Only the spinner texts are compared; the time and complaint fields
     * are not examined here.
     */
    public boolean bookAppt() {


        if (spPatient.getSelectedItem().toString().equalsIgnoreCase("loading")) {
            Toast.makeText(TakeAppointment.this, "Please wait loading patient", Toast.LENGTH_SHORT).show();
            return false;
        } else if (spPatient.getSelectedItem().toString().equalsIgnoreCase("Select Patient")) {
            Toast.makeText(TakeAppointment.this, "Please select a patient", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (spnBranch.getSelectedItem().toString().equalsIgnoreCase("loading")) {
            Toast.makeText(TakeAppointment.this, "Please wait loading branch", Toast.LENGTH_SHORT).show();
            return false;
        } else if (spnBranch.getSelectedItem().toString().equalsIgnoreCase("Select Branch")) {
            Toast.makeText(TakeAppointment.this, "Please select a branch", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (spnConsult.getSelectedItem().toString().equalsIgnoreCase("loading")) {
            Toast.makeText(TakeAppointment.this, "Please wait loading consulting", Toast.LENGTH_SHORT).show();
            return false;
        }


        return true;
    }

    /**
     * Shows an indeterminate dialog whose content is replaced by a custom layout on a transparent
     * window. The four show and hide pairs differ only in the field they use.
     */
    private void showProgressDialog() {
        pDialog = ProgressDialog.show(TakeAppointment.this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog() {
        if (pDialog != null) pDialog.dismiss();
    }

    private void showProgressDialogConsulting() {
        pDialogConsulting = ProgressDialog.show(TakeAppointment.this, null, null, true);
        pDialogConsulting.setContentView(R.layout.progress_dialog);
        pDialogConsulting.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialogConsulting() {
        if (pDialogConsulting != null) pDialogConsulting.dismiss();
    }

    private void showProgressDialogTimeSlot() {
        pDialogTimeSlot = ProgressDialog.show(TakeAppointment.this, null, null, true);
        pDialogTimeSlot.setContentView(R.layout.progress_dialog);
        pDialogTimeSlot.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialogTimeSlot() {
        if (pDialogTimeSlot != null) pDialogTimeSlot.dismiss();
    }

    private void showProgressDialogPatient() {
        pDialogPatient = ProgressDialog.show(TakeAppointment.this, null, null, true);
        pDialogPatient.setContentView(R.layout.progress_dialog);
        pDialogPatient.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialogPatient() {
        if (pDialogPatient != null) pDialogPatient.dismiss();
    }













    /**
     * Posts the booking built from the shared fields and reacts to the server status on the main
     * thread.
     */
    private class AddAppointmentSync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            return addAppointment();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown on the main thread before the background post begins and is
            // hidden first thing in onPostExecute.
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog();
            Gson gson = new Gson();
            // Gson returns null for a null body, which is what addAppointment gives on failure. A
            // network error therefore ends here with the dialog hidden and no message.
            addApointmentParser = gson.fromJson(result, AddApointmentParser.class);
            if (addApointmentParser != null) {
                // Status is compared as a string. "200" with data shows success and opens
                // Dashboard; "406" reports the slot as taken; any other status shows nothing. This
                // activity is not finished, so it stays under Dashboard in the back stack.
                if (addApointmentParser.status.equalsIgnoreCase("200")) {
                    if (addApointmentParser.data != null) {
                        Toast.makeText(TakeAppointment.this, "Appointment added successfully", Toast.LENGTH_LONG).show();
                        startActivity(new Intent(TakeAppointment.this, Dashboard.class));
                    }
                }
                  else if (addApointmentParser.status.equalsIgnoreCase("406"))  {
                    Toast.makeText(TakeAppointment.this, "Selected TimeSlot Not Available", Toast.LENGTH_LONG).show();

                }

            }
        }

        /**
         * Builds form fields from the current state; start_datetime joins the yyyy-MM-dd date and
         * the "H:m" time with a space. The first response line is returned as the JSON body. An
         * empty reply or an IOException falls through to disconnect and returns null.
         */
        private String addAppointment() {
            HashMap<String, String> params = new HashMap<>();
            params.put("login_id", login_id);
            params.put("branch_id", branchid);
            params.put("start_datetime", apptDate+" "+selectedTime);
            params.put("consulting_method_id", consultId);
            params.put("present_complaint", edtPresent.getText().toString());
            params.put("patient_id", patientId);

            System.out.println("params_add" + params);
            try {
                HttpUtility.sendPostRequest(Constants.BASE_URL + Constants.add_appointment, params);

                String[] responses = HttpUtility.readMultipleLinesRespone();
                if (responses.length > 0) {
                    mResponse = responses[0];
                    System.out.println("addAppointment_response" + mResponse);
                    return mResponse;
                }

            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("branch: " + e.getMessage());
            }
            HttpUtility.disconnect();
            return null;
        }

    }

    /**
     * Asks the server whether the chosen branch, date and time are free, then sets the label text
     * and colour. "200" and "406" each get their own message and colour; any other status leaves
     * the label as it was.
     */
    private class TimeSlotSync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // This calls the inner getTimeSlot, which does the network request, not the activity
            // method of the same name that starts this task.
            return getTimeSlot();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialogTimeSlot();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialogTimeSlot();
            Gson gson = new Gson();
            timeSlotParser = gson.fromJson(result, TimeSlotParser.class);
            System.out.println("timeslotparser response: "+result);
            if (timeSlotParser != null) {
                if (timeSlotParser.status.equalsIgnoreCase("200")) {
                    timeslotresponse.setText("TimeSlot Available!");
                    timeslotresponse.setTextColor(Color.parseColor("#2F9468"));
                } else if (timeSlotParser.status.equalsIgnoreCase("406")) {
                    timeslotresponse.setText("Selected TimeSlot Not Available");
                    timeslotresponse.setTextColor(Color.parseColor("#D32F2F"));
                }

            }


        }

        private String getTimeSlot() {
            HashMap<String, String> params = new HashMap<>();
            params.put("login_id", login_id);
            params.put("branch_id", branchid);
            // Sends the 24-hour selectedTime, while the log line below prints the 12-hour box
            // text. At 14:05 the request carries "14:5" but the log shows "02:05 PM".
            params.put("start_datetime", apptDate+" "+selectedTime);

            System.out.println("start_datetime is: " + apptDate+" "+edtTime.getText().toString());

            try {
                HttpUtility.sendPostRequest(Constants.BASE_URL + Constants.check_slot_available, params);

                String[] responses = HttpUtility.readMultipleLinesRespone();
                if (responses.length > 0) {
                    mResponse = responses[0];
                    System.out.println("timeslot_response" + mResponse);
                    return mResponse;
                }

            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("branch: " + e.getMessage());
            }
            HttpUtility.disconnect();
            return null;
        }

    }

    /**
     * Loads the consulting methods and orders them so a method flagged as default comes first,
     * making it the spinner's initial choice.
     */
    private class ConsultingSync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return getConsulting();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialogConsulting();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialogConsulting();
            Gson gson = new Gson();
            consultingParser = gson.fromJson(result, ConsultingParser.class);

            if (consultingParser != null) {
                if (consultingParser.status.equalsIgnoreCase("200")) {

                    if (consultingParser.data != null) {
                        consultingList = new ArrayList<String>();
                        for (int i = 0; i < consultingParser.data.getConsulting_method_list().size(); i++) {

                            Log.e("Sync", "onPostExecute: " + consultingParser.data.getConsulting_method_list().get(i).getName());
                            // Each default is inserted at index 0, so with several defaults the
                            // last one in the list ends up first. For example, A, B(default), C
                            // becomes [A], then [B, A], then [B, A, C].
                            if(consultingParser.data.getConsulting_method_list().get(i).getis_default())
                            {
                                consultingList.add(0, consultingParser.data.getConsulting_method_list().get(i).getName());
                            }
                            else
                            {
                                consultingList.add(consultingParser.data.getConsulting_method_list().get(i).getName());
                            }

                        }
                        Log.e("Sync", "onPostExecute: " + String.valueOf(consultingList));
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(TakeAppointment.this, R.layout.spinner, consultingList);
                        // Setting the adapter selects item 0 and normally fires the listener
                        // above, which then sets consultId from the first name.
                        spnConsult.setAdapter(adapter);
                    }

                }

            }
        }

        /**
         * Sends a GET request with login_id in the query string. It returns the first line of the
         * reply, or null on an empty reply or an IOException.
         */
        private String getConsulting() {
            HashMap<String, String> params = new HashMap<>();
            try {
                HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.get_consulting_method_list + "?login_id=" + login_id);
                String[] responses = HttpUtility.readMultipleLinesRespone();
                if (responses.length > 0) {
                    mResponse = responses[0];
                    System.out.println("branch_response" + mResponse);
                    return mResponse;
                }

            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("branch: " + e.getMessage());
            }
            HttpUtility.disconnect();
            return null;
        }


    }

    /**
     * Unlike the other tasks, this one passes the body through the patientResponse field rather
     * than the result parameter, so onPostExecute reads the field and ignores result.
     */
    private class PatientAsync extends AsyncTask<String,Void,String>{
        @Override
        protected String doInBackground(String... strings) {
            getPatient();
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialogPatient();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialogPatient();
            Gson gson=new Gson();
            patientParser=gson.fromJson(patientResponse,PatientParser.class);
            System.out.println("Patient Response: "+patientResponse);
            if(patientParser != null){
                // Status is read as a number here, while the other parsers compare it as a string.
                if(patientParser.status==200){
                    if(patientParser.data!=null){
                        patientList=new ArrayList<>();
                        // bookAppt checks for this placeholder at index 0, and it is why the
                        // patient listener subtracts one from the position.
                        patientList.add("Select Patient");
                        for(int i=0;i< patientParser.data.patient_list.size();i++){
                            Log.e("Sync", "onPostExecute: "+ patientParser.data.patient_list.get(i).name);
                            patientList.add(patientParser.data.patient_list.get(i).name);
                        }
                        Log.e("Sync", "onPostExecute: "+String.valueOf(patientList));
                        ArrayAdapter<String> adapter=new ArrayAdapter<String>(TakeAppointment.this, R.layout.spinner,patientList);
                        spPatient.setAdapter(adapter);
                    }
                }
            }
        }

        private String getPatient(){

            try {
                HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.get_family_patient_list + "?login_id=" + login_id);
                String[] responses = HttpUtility.readMultipleLinesRespone();
                if (responses.length > 0) {
                    patientResponse = responses[0];
                    System.out.println("patient_response" + patientResponse);
                    return patientResponse;
                }

            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("patient_exception: " + e.getMessage());
            }
            HttpUtility.disconnect();
            // Returns patientResponse on failure too, so the result is whatever earlier reply the
            // field holds, or null.
            return patientResponse;
        }

    }

    /***************************BRANCH ASYNC**********************************/
    private class BranchSync extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return getBranch();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog();
            Gson gson = new Gson();
            // Fills the branch spinner after a "Select Branch" placeholder. Branch ids stay in
            // branchParser and are looked up by position minus one when a branch is chosen.
            branchParser = gson.fromJson(result, BranchParser.class);

            if (branchParser != null) {
                if (branchParser.status.equalsIgnoreCase("200")) {

                    if (branchParser.data != null) {
                        branchList = new ArrayList<String>();
                        branchList.add("Select Branch");
                        for (int i = 0; i < branchParser.data.getBranch_list().size(); i++) {

                            Log.e("Sync", "onPostExecute: " + branchParser.data.getBranch_list().get(i).getBranch_name());
                            branchList.add(branchParser.data.getBranch_list().get(i).getBranch_name());
                        }
                        Log.e("Sync", "onPostExecute: " + String.valueOf(branchList));
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(TakeAppointment.this, R.layout.spinner, branchList);
                        spnBranch.setAdapter(adapter);
                    }

                }

            }
        }

        /**
         * Sends a GET request with login_id in the query string and returns the first reply line,
         * or null on an empty reply or an IOException.
         */
        private String getBranch() {
            HashMap<String, String> params = new HashMap<>();
            try {
                HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.get_branch_list + "?login_id=" + login_id);
                String[] responses = HttpUtility.readMultipleLinesRespone();
                if (responses.length > 0) {
                    mResponse = responses[0];
                    System.out.println("branch_response" + mResponse);
                    return mResponse;
                }

            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("branch: " + e.getMessage());
            }
            HttpUtility.disconnect();
            return null;
        }


    }

    /**
     * Builds a payment request from fixed values and starts the payment kit's activity, expecting
     * its reply under request code 100 in onActivityResult.
     */
    public void startPayment()
    {
        // The transaction id is the current time in milliseconds, so calls made at different
        // milliseconds get different ids.
        final String txnid = String.valueOf(Calendar.getInstance().getTimeInMillis());
        final String amount = "1000.14";
        final String phone = "5550100000";
        final String productinfo = "Test prod";
        final String firstname = "testuser";
        final String email="testuser@example.com";

        final String key = "YOUR_MERCHANT_KEY";
        final String surl = "YOUR_MERCHANT_KEY";

        final String salt="YOUR_MERCHANT_SALT";

        String hash=null;
        // The hash input joins key, txnid, amount, product info, first name and email with "|".
        // Eleven "|" in a row follow, leaving ten empty fields, then salt and surl.
        String hashString=new StringBuilder()
                .append(key).append("|")
                .append(txnid).append("|")
                .append(amount).append("|")
                .append(productinfo).append("|")
                .append(firstname).append("|")
                .append(email).append("|")
                .append("||||||||||")
                .append(salt).append("|")
                .append(surl)
                .toString();


        try {
            MessageDigest messageDigest=MessageDigest.getInstance("SHA-512");
            // getBytes uses the platform default charset. The 64-byte SHA-512 digest becomes a
            // 128-character hex string.
            messageDigest.update(hashString.getBytes());
            byte[]mdbytes=messageDigest.digest();
            hash=bytesToHexString(mdbytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println(hash);
        Intent intent = new Intent(this,PWECouponsActivity.class);

        // REORDER_TO_FRONT brings an existing instance of the payment activity forward instead of
        // starting another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("txnid", txnid);
        // The amount is sent as a double, while the hash used the string "1000.14".
        intent.putExtra("amount", 1000.14);
        intent.putExtra("productinfo", productinfo);
        intent.putExtra("firstname", firstname);
        intent.putExtra("email", email);
        intent.putExtra("phone", phone);
        intent.putExtra("key", key);
        intent.putExtra("udf1", "");
        intent.putExtra("udf2", "");
        intent.putExtra("udf3", "");
        intent.putExtra("udf4", "");
        intent.putExtra("udf5", "");
        intent.putExtra("address1", "");
        intent.putExtra("address2", "");
        intent.putExtra("city", "");
        intent.putExtra("state", "");
        intent.putExtra("country", "");
        intent.putExtra("zipcode", "");
        intent.putExtra("hash",hash);
        intent.putExtra("unique_id","testuser7");
        intent.putExtra("pay_mode","test");
        startActivityForResult(intent,100);
    }

    /**
     * Handles the payment reply. A null intent returns early, and for request code 100 the result
     * and payment_response extras are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        if (requestCode == 100) {

            String result = data.getStringExtra("result");
            String payment_response = data.getStringExtra("payment_response");
            try {
                Log.e("Response", result + payment_response);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * Masks each byte with 0xFF to get a value from 0 to 255, then pads one-digit values. Byte -1
     * gives "ff", and byte 10 gives "a", padded to "0a". The output is twice the input length.
     */
    private static String bytesToHexString(byte[] bytes)
    {
        StringBuffer sb=new StringBuffer();
        for(int i=0;i<bytes.length;i++)
        {
            String hex= Integer.toHexString(0xFF&bytes[i]);
            if(hex.length()==1)
            {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
