/*
 * Shows each cancellation reason as a radio-button row in a RecyclerView and reports taps to a
 * CancelReasonListener. The checked state comes only from each model's selected flag. A new choice
 * therefore appears only after the models are updated and the adapter is refreshed.
 */
package adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.mellalix.payment.kit.R;

import java.util.List;

import datamodels.CancellationReasonModel;
import listeners.CancelReasonListener;

public class CancellationReasonAdapter extends RecyclerView.Adapter<CancellationReasonAdapter.ReasonViewHolder> {
    private List<CancellationReasonModel> reasonList;
    private Context context;
    private Activity activity;
    private CancelReasonListener cancelReasonListener;

    public CancellationReasonAdapter(List<CancellationReasonModel> reasonList, Context context, Activity activity) {
        this.reasonList = reasonList;
        this.context = context;
        this.activity = activity;
    }

    /**
     * Set this before rows become tappable; the click handler invokes it directly.
     */
    public void setCancelReasonListener(CancelReasonListener cancelReasonListener) {
        this.cancelReasonListener = cancelReasonListener;
    }

    @Override
    public ReasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReasonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pwe_cancel_reason, parent, false));
    }

    @Override
    public void onBindViewHolder(final ReasonViewHolder holder, int position) {
        CancellationReasonModel model = reasonList.get(position);
        holder.radioReason.setText(model.getReason());
        // setChecked runs on every bind so that a recycled row does not keep the previous row's
        // check.
        holder.radioReason.setChecked(model.isSelected_flag());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured from onBindViewHolder,
                // so it matches the current item after rows move. The false argument is passed to
                // the listener as is.
                int pos = holder.getAdapterPosition();
                cancelReasonListener.selectReason(reasonList.get(pos), false, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return reasonList.size();
    }

    public class ReasonViewHolder extends RecyclerView.ViewHolder {
        RadioButton radioReason;

        ReasonViewHolder(View itemView) {
            super(itemView);
            radioReason = (RadioButton) itemView.findViewById(R.id.pwe_radio_reason);
        }
    }
}
