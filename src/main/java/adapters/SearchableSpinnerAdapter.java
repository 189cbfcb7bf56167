/*
 * Renders banks for a spinner using a row layout passed in by the caller, which must contain the
 * bank name and image views. A bank with a non-zero image resource id shows that local drawable.
 * Otherwise its logo is loaded from the REST base URL plus its image path. The drop-down rows use
 * the same rendering.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mellalix.payment.kit.R;

import java.util.ArrayList;

import datamodels.NetBankingChild;
import datamodels.PWEStaticDataModel;
import helper.PWEGeneralHelper;

public class SearchableSpinnerAdapter extends ArrayAdapter<NetBankingChild> {
    private int layout;
    private PWEGeneralHelper generalHelper;

    public SearchableSpinnerAdapter(Context context, int layout, ArrayList<NetBankingChild> banks) {
        super(context, layout, banks);
        this.layout = layout;
        this.generalHelper = new PWEGeneralHelper(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        NetBankingChild bank = getItem(position);
        ((TextView) convertView.findViewById(R.id.pwe_text_bank_name)).setText(bank.getName());
        ImageView image = (ImageView) convertView.findViewById(R.id.pwe_image_bank);
        if (bank.getImage() != 0) {
            // Clears any pending Glide load on this recycled ImageView first, so a late remote
            // image cannot overwrite the local resource.
            Glide.with(getContext()).clear(image);
            image.setImageResource(bank.getImage());
        } else {
            generalHelper.setImageToImageView(PWEStaticDataModel.REST_BASE_URL + "/" + bank.getImage_Path(), image, 0);
        }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
