/*
 * Shows the result of a medicine-fee payment using string extras from the launching Intent.
 * onCreate inflates the layout, hides the action bar, looks up the views, and then fills them.
 * getIDs must run before setData, because setData writes into the fields that getIDs assigns. The
 * back arrow only finishes the activity.
 */
package com.telbebex.sanjivani;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class PaymentDetails extends AppCompatActivity {

    private TextView txtPaymentStatus,txtBranch,txtDate,txtMethod,txtDeliveryAddress,txtAddress;
    private ImageView imgStatus,ivBack;
    private String method,paymentstatus,datetime,branch,userName,address,presNo,amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_sucess);
        getSupportActionBar().hide();
        getIDs();
        setData();


        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setData() {
        // All eight values are Intent extras, and each one is null when its key was not sent.
        method = getIntent().getStringExtra("method");
        paymentstatus = getIntent().getStringExtra("paymentstatus");
        branch = getIntent().getStringExtra("branch");
        datetime = getIntent().getStringExtra("datetime");
        userName = getIntent().getStringExtra("userName");
        address = getIntent().getStringExtra("address");
        presNo = getIntent().getStringExtra("presNo");
        amount = getIntent().getStringExtra("amount");

        txtBranch.setText(branch);
        txtDate.setText(datetime);
        txtMethod.setText(method);

        // The comparison ignores case, so "success" and "SUCCESS" both take this branch. Any other
        // value shows the failure message, and that branch does not set the delivery address view.
        if(paymentstatus.equalsIgnoreCase("success"))
        {
            imgStatus.setImageDrawable(getDrawable(R.drawable.ic_confirm));
            // The message is built by concatenation: for example, presNo "12" and amount "500"
            // give "Fees against Prescription No 12 Rs 500 received", followed by the address.
            txtPaymentStatus.setText("Dear "+userName+", \n\nFees against Prescription No "+presNo+" Rs "+amount+" received, \n\nYour medicines will be delivered you on the given address below.\n\nDelivery Address: \n\n"+address+"\n\nThank you \nTeam Sanjivani");
            txtDeliveryAddress.setText(address);
        }
        else
        {
            imgStatus.setImageDrawable(getDrawable(R.drawable.ic_close));
            txtPaymentStatus.setText("Payment failed for your appointment.");

            // This call comes after the shorter text, so this fuller message, with the name,
            // prescription number and amount, is the one displayed.
            txtPaymentStatus.setText("Dear "+userName+", \n\nFees against Prescription No "+presNo+" Rs "+amount+" Payment failed.\n\nWhen you complete a payment you will receive your medicines. \n\nThank you \nTeam Sanjivani");
        }

    }

    /**
     * Must run after setContentView, since findViewById only searches the layout that is already
     * inflated.
     */
    private void getIDs() {
        txtPaymentStatus = (TextView)findViewById(R.id.txtPaymentStatus);
        txtBranch = (TextView)findViewById(R.id.txtBranch);
        txtDate = (TextView)findViewById(R.id.txtDate);
        txtMethod = (TextView)findViewById(R.id.txtMethod);
        imgStatus = (ImageView) findViewById(R.id.imgStatus);
        txtDeliveryAddress = (TextView)findViewById(R.id.txtDeliveryAddress);
        txtAddress = (TextView)findViewById(R.id.txtAddress);
        ivBack =(ImageView) findViewById(R.id.ivBack);
    }
}
