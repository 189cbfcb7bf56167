/*
 * Shows a list of AppointmentObject entries in a RecyclerView, one row_appointment row each, with
 * branch, date and time slot, consulting method, status and patient name. A tap on a row is
 * reported through onClickSelf with the row position and a second argument of 0, so the host
 * decides what follows. The constructor reads login_id from SharedPreferenceManager once. The list
 * is kept by reference, not copied, so the caller's changes appear after a RecyclerView notify
 * call.
 */
package com.telbebex.sanjivani.Adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telbebex.sanjivani.Activities.BaseActivity;
import com.telbebex.sanjivani.R;
import com.telbebex.sanjivani.parser.AppointmentObject;
import com.telbebex.sanjivani.parser.PrescriptionParser;
import com.telbebex.sanjivani.utils.OnClickSelf;
import com.telbebex.sanjivani.utils.SharedPreferenceManager;

import java.util.ArrayList;

public class AppointmentsListAdapter extends RecyclerView.Adapter<AppointmentsListAdapter.ViewHolder> {

    private BaseActivity context;
    private ArrayList<AppointmentObject> listAppointment;
    /**
     * Overwritten on every bind with that row's id, so it holds the id of the most recently bound
     * row.
     */
    private String appointment_id;
    private boolean isPresReady = false;
    private PrescriptionParser prescriptionParser;
    private String mResponse;
    OnClickSelf onClickSelf;
    private String login_id;
    private SharedPreferenceManager preferenceManager;


    public AppointmentsListAdapter(BaseActivity context, ArrayList<AppointmentObject> listAppointment, OnClickSelf onClickSelf) {
        this.context = context;
        this.listAppointment = listAppointment;
        this.onClickSelf=onClickSelf;

        // Preferences are opened and closed around a single read of login_id.
        preferenceManager = new SharedPreferenceManager(context);
        preferenceManager.connectDB();
        this.login_id = preferenceManager.getString("login_id");
        preferenceManager.closeDB();

    }

    /**
     * Looks up the row's views once per inflated row, so rebinding only sets text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView txtBranch, txtDate, txtMethod, txtStatus, txtPatient,txtPay;

        public ViewHolder(View itemView) {
            super(itemView);

            layout = (RelativeLayout) itemView.findViewById(R.id.rlyt_appt);
            txtBranch = (TextView) itemView.findViewById(R.id.txtBranch);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtMethod = (TextView) itemView.findViewById(R.id.txtMethod);
            txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
            txtPay = (TextView) itemView.findViewById(R.id.txtPay);
            txtPatient = (TextView) itemView.findViewById(R.id.txtPatient);
        }
    }

    @NonNull
    @Override
    public AppointmentsListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(context).inflate(R.layout.row_appointment, parent, false);
        return new AppointmentsListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull AppointmentsListAdapter.ViewHolder holder, int position) {

        appointment_id = listAppointment.get(position).appointment_id;
       holder.txtBranch.setText(listAppointment.get(position).branch_name);
        // The date and time slot are joined by four spaces on one line.
        holder.txtDate.setText(listAppointment.get(position).appointment_date+ "    "+listAppointment.get(position).time_slot);
        holder.txtMethod.setText("Method: "+listAppointment.get(position).consulting_method);
        holder.txtStatus.setText(listAppointment.get(position).status);
        holder.txtPatient.setText(listAppointment.get(position).p_name);

        // A new listener is set on each bind and captures the position bound at that moment.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second argument is always 0 in this adapter.
                onClickSelf.OnclickSelf(position,0);
            }
        });

        // "Confirmed" is matched ignoring case, and status must be non-null; both branches place
        // ic_confirm at the left of the status text.
        if(listAppointment.get(position).status.equalsIgnoreCase("Confirmed")){
            Drawable drawable =context.getResources().getDrawable(R.drawable.ic_confirm);
            holder.txtStatus.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        }else {
            Drawable drawable =context.getResources().getDrawable(R.drawable.ic_confirm);
            holder.txtStatus.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return listAppointment.size();
    }

}
