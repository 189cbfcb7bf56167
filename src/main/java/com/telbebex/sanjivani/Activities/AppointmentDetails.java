/*
 * Shows one appointment passed in through Intent extras, loads its prescription and bill from the
 * server, and runs the payment for an unpaid bill. Each onResume starts PrescriptionSync, whose
 * result fills the shared fields presId, txnId, amount and payStatus, and shows the pay button
 * unless the bill is paid. A pay tap either fetches the missing profile with ProfileSync or checks
 * the delivery address; both paths lead to startPayment, which launches the payment kit with
 * request code 100. onActivityResult then hands the kit's result to TransactionSync, which posts
 * it and, on a 200 status, opens PaymentDetails.
 */
package com.telbebex.sanjivani.Activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellalix.payment.kit.PWECouponsActivity;
import com.google.gson.Gson;
import com.telbebex.sanjivani.PaymentDetails;
import com.telbebex.sanjivani.R;
import com.telbebex.sanjivani.parser.PrescriptionParser;
import com.telbebex.sanjivani.parser.ProfileParser;
import com.telbebex.sanjivani.parser.TransactionParser;
import com.telbebex.sanjivani.utils.Constants;
import com.telbebex.sanjivani.utils.HttpUtility;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

public class AppointmentDetails extends BaseActivity {
    private ImageView ivBack;
    private TextView txtDate, txtBranch, txtMethod, txtPresId, txtTxnId, txtComplaint, txtDelivery, txtAmt, txtPayStatus,txtPatient;
    private TextView txtStatus;
    private EditText txtDeliveryAddress;
    private LinearLayout llyt_prescription;
    /**
     * Each background task has its own dialog, so one task's hide call never dismisses another
     * task's spinner.
     */
    private ProgressDialog pDialog, pDialogTrans, pDialogProfile;
    private PrescriptionParser prescriptionParser;
    /**
     * presId, txnId, complaint, delivery and deliveryAddress are filled only by PrescriptionSync;
     * startPayment and TransactionSync read them later, so they are meaningful only after a
     * successful prescription load.
     */
    private String appointmentId, login_id, mResponse, branchname, dateTime, consulting, status, presId, complaint, delivery, deliveryAddress,patientName;
    private String amount, payStatus, txnId, payment_result, payment_response;
    /**
     * The key is sent to the kit as the "key" extra and also appears twice in the hashed string,
     * at its start and its end.
     */
    private static final String ebKey = "YOUR_MELLALIX_KEY";
    private static final String salt = "YOUR_MELLALIX_SALT";
    private static final String payMode = "production";
    private Button pay;
    /**
     * Holds the kit's own payment id parsed from payment_response; it stays empty until a payment
     * result arrives.
     */
    private String easepayid = "";
    private TransactionParser transactionParser;
    private ProfileParser profileParser;
    private String userName, userEmail, userPhone;
    /**
     * Turns a digest into lowercase hex, two characters per byte, so a SHA-512 digest of 64 bytes
     * becomes 128 characters.
     */
    private static String bytesToHexString(byte[] bytes) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a signed byte into 0..255, so byte -16 becomes 240 and then
            // "f0" instead of a negative value.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // Integer.toHexString drops leading zeros, so byte 5 gives "5"; padding it to "05"
            // keeps every byte at exactly two characters.
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_details);
        getSupportActionBar().hide();

        appointmentId = getIntent().getStringExtra("appointmentId");
        branchname = getIntent().getStringExtra("branchname");
        dateTime = getIntent().getStringExtra("dateTime");
        consulting = getIntent().getStringExtra("consulting");
        status = getIntent().getStringExtra("status");
        patientName= getIntent().getStringExtra("patientName");

        // Profile values are read once here, with the reads bracketed by connectDB and closeDB,
        // the same pattern ProfileSync uses when it writes them back.
        prefManager.connectDB();
        login_id = prefManager.getString("login_id");
        userName = prefManager.getString("login_name");
        userEmail = prefManager.getString("email_id");
        userPhone = prefManager.getString("mobile_no");
        prefManager.closeDB();

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // getIds must run before the pay listener below, because that is where the pay field is
        // assigned.
        getIds();

        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any empty profile value sends the user through a server profile fetch, which
                // calls startPayment itself once it succeeds.
                if(userEmail.isEmpty() || userName.isEmpty() || userPhone.isEmpty()){
                    new ProfileSync().execute();
                }else {
                    // On this path payment starts only once the delivery address field holds some
                    // text.
                    if(txtDeliveryAddress.getText().toString().equals("")){
                        Toast.makeText(AppointmentDetails.this, "Enter delivery address.", Toast.LENGTH_SHORT).show();
                    }else {
                        startPayment();
                    }
                }
            }
        });
    }

    /**
     * Binds the views and fills the header rows straight from the Intent extras; the prescription
     * rows stay empty until setPrescriptionDetails runs.
     */
    private void getIds() {

        llyt_prescription = (LinearLayout) findViewById(R.id.llyt_prescription);

        txtBranch = (TextView) findViewById(R.id.txtBranch);
        txtBranch.setText(branchname);

        txtDate = (TextView) findViewById(R.id.txtDate);
        txtDate.setText(dateTime);

        txtMethod = (TextView) findViewById(R.id.txtMethod);
        txtMethod.setText("Method: " + consulting);

        txtStatus = (TextView) findViewById(R.id.txtStatus);
        txtDeliveryAddress = (EditText) findViewById(R.id.txtDeliveryAddress);

        txtPatient = (TextView) findViewById(R.id.txtPatient);
        txtPatient.setText(patientName);

        txtStatus.setText(status);
        if (!status.equalsIgnoreCase("Confirmed")) {
            Drawable img1 = getResources().getDrawable( R.drawable.ic_confirm );
            txtStatus.setCompoundDrawablesWithIntrinsicBounds( img1, null, null, null);
        }else {
            Drawable img1 = getResources().getDrawable( R.drawable.ic_confirm );
            txtStatus.setCompoundDrawablesWithIntrinsicBounds( img1, null, null, null);
        }


        txtPresId = (TextView) findViewById(R.id.txtPresId);

        txtTxnId = (TextView) findViewById(R.id.txtTxnId);

        txtComplaint = (TextView) findViewById(R.id.txtComplaint);

        txtDelivery = (TextView) findViewById(R.id.txtDelivery);

        txtAmt = (TextView) findViewById(R.id.txtAmt);

        txtPayStatus = (TextView) findViewById(R.id.txtPayStatus);

        pay = (Button) findViewById(R.id.btnPay);
    }

    /**
     * Called only from PrescriptionSync after a valid response; string concatenation renders a
     * null field as the text "null".
     */
    private void setPrescriptionDetails() {
        llyt_prescription.setVisibility(View.VISIBLE);

        txtPresId.setText(" " + presId);
        txtTxnId.setText(" " + txnId);
        txtComplaint.setText(" " + complaint);
        txtDelivery.setText(" " + delivery);
        txtAmt.setText(" " + amount);
        txtPayStatus.setText(" " + payStatus);
        txtDeliveryAddress.setText( ""+deliveryAddress);
    }

    private void showProgressDialog() {
        // The indeterminate dialog's content is replaced by a custom layout, and its window
        // background is made transparent so only that layout shows.
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    private void showProgressDialogTrans() {
        pDialogTrans = ProgressDialog.show(this, null, null, true);
        pDialogTrans.setContentView(R.layout.progress_dialog);
        pDialogTrans.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialogTrans() {
        if (pDialogTrans != null) {
            pDialogTrans.dismiss();
        }
    }

    private void showProgressDialogProfile() {
        pDialogProfile = ProgressDialog.show(this, null, null, true);
        pDialogProfile.setContentView(R.layout.progress_dialog);
        pDialogProfile.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialogProfile() {
        if (pDialogProfile != null) {
            pDialogProfile.dismiss();
        }
    }

    /**
     * Needs amount and txnId from a prior prescription load, and amount must parse as a double.
     */
    public void startPayment() {
        String hash =  null;
        StringBuilder stringBuilder=new StringBuilder();
        long transaction_id = Calendar.getInstance().getTimeInMillis();
        // SHA-512 request hash expected by the payment kit
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");
            // The hashed string is key|txnid|amount|productinfo|firstname|email, then eleven
            // separators for the empty optional fields, then salt|key. The amount is appended as a
            // parsed double, so "500" becomes "500.0", the same value that is sent as the amount
            // extra.
            messageDigest.update((stringBuilder.append(ebKey ).append("|" ).
                    append(txnId ).append("|").append(Double.parseDouble(amount)).append("|").
                    append(consulting).append("|").append(userName).append("|").append(userEmail).
                    append("|||||||||||").append(salt).append("|").append(ebKey).toString()).getBytes());
            byte[] mdbytes = messageDigest.digest();
            hash = bytesToHexString(mdbytes);
        } catch (Exception e) {
            e.printStackTrace();
            hash = null;
        }
        System.out.println(hash);
        Intent intent=new Intent(AppointmentDetails.this, PWECouponsActivity.class);
        // Brings an existing instance of the kit activity to the front instead of stacking another
        // copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("txnid", txnId);
        intent.putExtra("amount", Double.parseDouble(amount));
        intent.putExtra("productinfo", consulting);
        intent.putExtra("firstname", userName);
        intent.putExtra("email", userEmail);
        intent.putExtra("phone", userPhone);
        intent.putExtra("key", ebKey);
        intent.putExtra("udf1", "");
        intent.putExtra("udf2", "");
        intent.putExtra("udf3", "");
        intent.putExtra("udf4", "");
        intent.putExtra("udf5", "");
        intent.putExtra("address1","");
        intent.putExtra("address2","");
        intent.putExtra("city","");
        intent.putExtra("state","");
        intent.putExtra("country","");
        intent.putExtra("zipcode","");
        intent.putExtra("hash", hash);
        intent.putExtra("unique_id",login_id);
        intent.putExtra("pay_mode",payMode);

        // Request code 100 is the value onActivityResult checks before it reads the kit's result.
        startActivityForResult(intent,100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that carry no data, or that come from another request code, are ignored.
        if(data != null && requestCode == 100){
            try {
                payment_result = data.getStringExtra("result");
                payment_response = data.getStringExtra("payment_response");
                // A null or malformed payment_response, or one lacking easepayid, throws here; the
                // catch then skips TransactionSync, so nothing is posted.
                easepayid = new JSONObject(payment_response).getString("easepayid");
                Log.e("Response",easepayid+" "+payment_result+payment_response);
                new TransactionSync().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the payment kit or from PaymentDetails,
        // so the payment status and the pay button are refreshed each time.
        new PrescriptionSync().execute();
    }

    private class PrescriptionSync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... strings) {
            return getPrescription();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog();
            Gson gson = new Gson();
            // Gson returns null for a null string, so a failed request ends here as a null parser,
            // and nothing is shown.
            prescriptionParser = gson.fromJson(result, PrescriptionParser.class);
            // The rows are filled only when the status is "200" (any case) and a prescription id
            // is present; otherwise the fields keep their earlier values.
            if (prescriptionParser != null && prescriptionParser.status.equalsIgnoreCase("200") && prescriptionParser.data != null && prescriptionParser.data.prescription_id != null) {
                presId = prescriptionParser.data.prescription_id;
                complaint = prescriptionParser.data.present_complaint;
                delivery = prescriptionParser.data.medicine_delivery_method;
                txnId = prescriptionParser.data.transaction_id;
                amount = prescriptionParser.data.amount;
                payStatus = prescriptionParser.data.payment_status;
                deliveryAddress = prescriptionParser.data.medicine_delivery_address;

                // Any payment status other than "paid", compared without case, leaves the pay
                // button visible.
                if(!prescriptionParser.data.payment_status.equalsIgnoreCase("paid")){
                    pay.setVisibility(View.VISIBLE);
                }else {
                    pay.setVisibility(View.GONE);
                }
                setPrescriptionDetails();
            }
        }

        private String getPrescription() {
            HashMap<String, String> params = new HashMap<>();
            try {
                params.put("login_id", login_id);
                params.put("appointment_id", appointmentId);
                // The ids travel in the query string; the first response line is taken as the
                // whole JSON body.
                HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.appointment_prescription + "?login_id=" + login_id + "&appointment_id=" + appointmentId);
                String[] response = HttpUtility.readMultipleLinesRespone();
                if (response.length > 0) {
                    mResponse = response[0];
                    System.out.println("prescipition_response" + mResponse);
                    return mResponse;
                }
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("gender: " + e.getMessage());
            }
            // This line is reached only on an IOException or an empty response, and null is then
            // returned to onPostExecute.
            HttpUtility.disconnect();
            return null;
        }
    }

    private class TransactionSync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialogTrans();
        }

        @Override
        protected String doInBackground(String... strings) {
            return getTransaction();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialogTrans();
            Gson gson = new Gson();
            // As with the prescription, a null response string yields a null parser, so no screen
            // opens.
            transactionParser = gson.fromJson(result, TransactionParser.class);
            if (transactionParser != null && transactionParser.status.equalsIgnoreCase("200") && transactionParser.data != null ) {
                // PaymentDetails gets presNo and amount from the server's reply, and the address
                // as it is currently typed in the field, not as it was loaded.
                Intent intent = new Intent(AppointmentDetails.this, PaymentDetails.class);
                intent.putExtra("paymentstatus", transactionParser.data.payment_status);
                intent.putExtra("branch",branchname);
                intent.putExtra("datetime",dateTime);
                intent.putExtra("method",consulting);
                intent.putExtra("userName",userName);
                intent.putExtra("address",txtDeliveryAddress.getText().toString());
                intent.putExtra("presNo",transactionParser.data.prescription_id);
                intent.putExtra("amount",transactionParser.data.amount);
                startActivity(intent);
            }
        }

        private String getTransaction() {
            HashMap<String, String> params = new HashMap<>();
            try {
                // Only the exact kit result "payment_successfull", in any case, maps to "success";
                // any other result, such as "payment_failed", is posted as "fail".
                String paymentStatus = payment_result.equalsIgnoreCase("payment_successfull")?"success":"fail";
                params.put("login_id", login_id);
                params.put("appointment_id", appointmentId);
                params.put("prescription_id", presId);
                params.put("transaction_id", txnId);
                params.put("payment_status", paymentStatus);
                params.put("amount", amount);
                // The kit's raw response and its own payment id are posted together with the app's
                // transaction id, so the server gets both sides of the payment.
                params.put("pg_response", payment_response);
                params.put("pg_transaction_id", easepayid);
                // Unlike the other two requests, this one is a POST with the params map as its
                // body.
                HttpUtility.sendPostRequest(Constants.BASE_URL + Constants.payment_transaction, params);
                String[] response = HttpUtility.readMultipleLinesRespone();
                if (response.length > 0) {
                    mResponse = response[0];
                    System.out.println("transaction response" + mResponse);
                    return mResponse;
                }
            } catch (IOException e) {
                e.printStackTrace();
                System.out.println("transaction: " + e.getMessage());
            }
            // The same fallback as in getPrescription: an IOException or an empty response returns
            // null.
            HttpUtility.disconnect();
            return null;
        }
    }

    private class ProfileSync extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... strings) {
            return getProfile();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialogProfile();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            hideProgressDialogProfile();
            Gson gson = new Gson();
            profileParser = gson.fromJson(s, ProfileParser.class);
            // Nothing happens on a failed or non-200 reply, and the user must tap pay again.
            if (profileParser != null && profileParser.status.equalsIgnoreCase("200") && profileParser.data != null) {
                // A missing email is replaced by a fixed default before it is saved, so the
                // payment that follows always has an email to hash and send.
                if(profileParser.data.profile_dtl.email_id == null || profileParser.data.profile_dtl.email_id.equals("")){
                    profileParser.data.profile_dtl.email_id = "payment@mail.example";
                }
                prefManager.connectDB();
                prefManager.setString("login_name",profileParser.data.profile_dtl.name);
                prefManager.setString("mobile_no",profileParser.data.profile_dtl.mobile_no);
                prefManager.setString("email_id",profileParser.data.profile_dtl.email_id);
                // The fields are reloaded from the values just stored, so startPayment hashes
                // exactly what was saved.
                userName = prefManager.getString("login_name");
                userEmail = prefManager.getString("email_id");
                userPhone = prefManager.getString("mobile_no");
                prefManager.closeDB();
                // This path starts payment without the delivery-address check made by the pay
                // button.
                startPayment();
            }
        }

        private String getProfile() {
            HashMap<String, String> params = new HashMap<>();
            prefManager.connectDB();
            // This local login_id hides the activity field and is read fresh from preferences on
            // the background thread.
            String login_id = prefManager.getString("login_id");
            prefManager.closeDB();
            try {
                HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.get_profile_detail + "?login_id=" + login_id);
                String[] response = HttpUtility.readMultipleLinesRespone();
                if (response.length > 0) {
                    mResponse = response[0];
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
}
