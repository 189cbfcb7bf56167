/*
 * Fills a list or grid with net-banking banks. Each row shows the bank name and a logo loaded from
 * the REST base URL joined with the bank's image path. At most one position is highlighted.
 * selectedPosition starts at -1, which matches no row, so nothing is highlighted until
 * setSelectedPosition is called.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.mellalix.payment.kit.R;

import java.util.ArrayList;

import datamodels.NetBankingChild;
import datamodels.PWEStaticDataModel;
import helper.PWEGeneralHelper;

public class PWENetbankingAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<NetBankingChild> bankList;
    private PWEGeneralHelper generalHelper;
    private int selectedPosition = -1;

    public PWENetbankingAdapter(Context context, ArrayList<NetBankingChild> bankList) {
        this.context = context;
        this.bankList = bankList;
        this.generalHelper = new PWEGeneralHelper(context);
    }

    /**
     * notifyDataSetChanged redraws every row, which clears the old highlight and draws the new
     * one.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bankList.size();
    }

    @Override
    public Object getItem(int position) {
        return bankList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused, so every field below, including the background, is reset for
        // the new position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_netbanking_child, parent, false);
        }
        NetBankingChild bank = bankList.get(position);
        ((TextView) convertView.findViewById(R.id.pwe_text_bank_name)).setText(bank.getName());
        generalHelper.setImageToImageView(PWEStaticDataModel.REST_BASE_URL + "/" + bank.getImage_Path(),
                (ImageView) convertView.findViewById(R.id.pwe_image_bank), 0);
        // The background is set in both branches; without the transparent case a recycled row
        // would keep the highlight colour.
        convertView.setBackgroundColor(position == selectedPosition
                ? ContextCompat.getColor(context, R.color.pwe_selected_bank) : Color.TRANSPARENT);
        return convertView;
    }
}
