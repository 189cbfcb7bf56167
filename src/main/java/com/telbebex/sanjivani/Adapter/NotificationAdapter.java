/*
 * Binds the notification_list inside a NotificationParser reply to row_notification rows, each
 * showing a title, description and date. The item count and every bind read the list through
 * notificationParser.data. Both data and notification_list must therefore be non-null before the
 * adapter is attached.
 */
package com.telbebex.sanjivani.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telbebex.sanjivani.R;
import com.telbebex.sanjivani.parser.NotificationParser;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyOwnHolder> {

    private Context ctx;
    private NotificationParser notificationParser;

    public NotificationAdapter(Context ctx, NotificationParser notificationParser) {
        this.ctx = ctx;
        this.notificationParser = notificationParser;
    }

    @NonNull
    @Override
    public MyOwnHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(ctx).inflate(R.layout.row_notification, parent, false);
        return new MyOwnHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyOwnHolder holder, int i) {

        // i ranges from 0 to size()-1, as set by getItemCount, and each text comes from the same
        // list entry.
        holder.txtTitle.setText(notificationParser.data.notification_list.get(i).title);
        holder.txtDesc.setText(notificationParser.data.notification_list.get(i).description);
        holder.txtDate.setText(notificationParser.data.notification_list.get(i).date);

    }

    @Override
    public int getItemCount() {
        return notificationParser.data.notification_list.size();
    }

    /**
     * Finds the three text views once per inflated row, so later binds only set their text.
     */
    public class MyOwnHolder extends RecyclerView.ViewHolder {

        TextView txtTitle, txtDesc, txtDate;

        public MyOwnHolder(@NonNull View iv) {
            super(iv);

            txtTitle = (TextView) iv.findViewById(R.id.txtTitle);
            txtDesc = (TextView) iv.findViewById(R.id.txtDesc);
            txtDate = (TextView) iv.findViewById(R.id.txtDate);

        }
    }
}
