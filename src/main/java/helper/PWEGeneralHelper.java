/*
 * Context-bound helpers for the payment screens. They set up the action bar and show snackbar and
 * toast messages. They also read cancellation reasons from the stored merchant info, build card
 * type image paths, and load images with Glide using a fallback icon.
 */
package helper;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import PWESharedPreferences.MerchentPaymentInfoHandler;
import datamodels.CancellationReasonModel;
import datamodels.CardValidationModel;

public class PWEGeneralHelper {
    private Context context;

    public PWEGeneralHelper(Context context) {
        this.context = context;
    }

    public void setPWEActionBar(ActionBar actionBar, boolean showHome) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(showHome);
            actionBar.setHomeButtonEnabled(showHome);
        }
    }

    /**
     * Acts only when the context is an AppCompatActivity that has an action bar; otherwise nothing
     * happens. The title is always "Net Banking".
     */
    public void setPWEActionBarTitle() {
        if (context instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) context).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle("Net Banking");
            }
        }
    }

    public void showNotInternetSnack(View view) {
        Snackbar.make(view, "No internet connection", Snackbar.LENGTH_LONG).show();
    }

    /**
     * The stored reasons are read as a JSON array of strings, and each becomes an unselected
     * model. Invalid JSON yields an empty list, or the entries read before the failing element.
     */
    public List<CancellationReasonModel> getCancellationsReasonList() {
        List<CancellationReasonModel> list = new ArrayList<>();
        try {
            JSONArray reasons = new JSONArray(new MerchentPaymentInfoHandler(context).getCancelReasons());
            for (int i = 0; i < reasons.length(); i++) {
                list.add(new CancellationReasonModel(reasons.getString(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void showPweToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The path uses the lower-cased type, so "VISA" gives "/images/cards/visa.png"; type must be
     * non-null.
     */
    public CardValidationModel getCardTypeObject(String type) {
        return new CardValidationModel("/images/cards/" + type.toLowerCase() + ".png");
    }

    public void setImageToImageView(String url, ImageView imageView, int defaultIcon) {
        // The same icon serves as placeholder while loading and as the error image, so the view
        // always shows something even when the URL fails.
        Glide.with(context).load(url).apply(new RequestOptions().placeholder(defaultIcon).error(defaultIcon)).into(imageView);
    }
}
