/*
 * Shows a bottom sheet for choosing and applying a discount code and computes the resulting
 * discount. Codes come from the merchant payment info held by MerchentPaymentInfoHandler, stored
 * as a JSON array. On apply, the registered DiscountCodeListener validates the code first, and a
 * code that passes must also match one of the stored codes. applyCode then computes the amount,
 * the sheet closes and the listener refreshes the payment info. setDiscountCodeListener must be
 * called before the apply button is pressed.
 */
package helper;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mellalix.payment.kit.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import PWESharedPreferences.MerchentPaymentInfoHandler;
import datamodels.DiscountCodeDataModel;
import listeners.DiscountCodeListener;

public class PWEDiscountCodeHelper {
    private Activity activity;
    private String modeForDiscount, mode, bankCode = "";
    private DiscountCodeListener discountCodeListener;
    private MerchentPaymentInfoHandler payinfoHandler;

    public PWEDiscountCodeHelper(Activity activity, String modeForDiscount, String mode) {
        this.activity = activity;
        this.modeForDiscount = modeForDiscount;
        this.mode = mode;
        payinfoHandler = new MerchentPaymentInfoHandler(activity);
    }

    /**
     * Each element needs "code", "type" and "discount"; "description" is optional and becomes "".
     * A missing required key throws JSONException, which ends the loop, so the list keeps the
     * entries parsed before it. Text that is not a JSON array gives an empty list.
     */
    public ArrayList<DiscountCodeDataModel> getDiscountCodeList(String mode) {
        ArrayList<DiscountCodeDataModel> list = new ArrayList<>();
        try {
            JSONArray codes = new JSONArray(payinfoHandler.getDiscountCodes());
            for (int i = 0; i < codes.length(); i++) {
                JSONObject c = codes.getJSONObject(i);
                list.add(new DiscountCodeDataModel(c.getString("code"), c.getString("type"),
                        c.getString("discount"), c.optString("description")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void setDiscountCodeListener(DiscountCodeListener discountCodeListener) {
        this.discountCodeListener = discountCodeListener;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void openBottomSheetApplyCoupon(Activity activity) {
        final BottomSheetDialog sheet = new BottomSheetDialog(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.pwe_bottom_sheet_discount, null);
        final EditText editCode = (EditText) view.findViewById(R.id.pwe_edit_discount_code);
        final TextView textError = (TextView) view.findViewById(R.id.pwe_text_discount_error);
        LinearLayout codesHolder = (LinearLayout) view.findViewById(R.id.pwe_linear_discount_codes);
        final ArrayList<DiscountCodeDataModel> codes = getDiscountCodeList(modeForDiscount);
        // Tapping a row only fills the input with its code; the user must still press apply.
        for (final DiscountCodeDataModel model : codes) {
            TextView row = new TextView(activity);
            row.setPadding(0, 16, 0, 16);
            row.setText(model.getCode() + " - " + model.getDescription());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editCode.setText(model.getCode());
                }
            });
            codesHolder.addView(row);
        }
        Button buttonApply = (Button) view.findViewById(R.id.pwe_button_apply_discount);
        buttonApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = editCode.getText().toString().trim();
                // The listener's object decides through its boolean "status". A missing status
                // counts as false, and a missing error_message is shown as "".
                JSONObject obj = discountCodeListener.validateApplyDiscount(code);
                if (!obj.optBoolean("status")) {
                    showError(textError, obj.optString("error_message"));
                    return;
                }
                // Matching ignores case, so "save10" selects a stored "SAVE10". A code that passed
                // the listener but matches no stored code shows the fixed error below.
                for (DiscountCodeDataModel model : codes) {
                    if (model.getCode().equalsIgnoreCase(code)) {
                        applyCode(model);
                        sheet.dismiss();
                        discountCodeListener.setBasicPaymentInfo();
                        return;
                    }
                }
                showError(textError, "Invalid discount code");
            }
        });
        sheet.setContentView(view);
        sheet.show();
    }

    private void showError(TextView textError, String message) {
        textError.setText(message);
        textError.setVisibility(View.VISIBLE);
    }

    /**
     * For type "percent", the discount is that share of the merchant amount: 10 on 500 gives 50.
     * Other types use the stored discount as a fixed value. Either way the result is capped at the
     * amount, so a fixed 600 on 500 gives 500. The result is recorded through
     * PayAmountHelper.resetAppliedCouponFlag with the code and type.
     */
    private void applyCode(DiscountCodeDataModel model) {
        double amount = PayAmountHelper.toDouble(payinfoHandler.getMerchantAmount());
        double discount = PayAmountHelper.toDouble(model.getDiscount());
        // The comparison is case-sensitive, so only the exact string "percent" takes the
        // percentage path.
        if (model.getType().equals("percent")) {
            discount = amount * discount / 100;
        }
        new PayAmountHelper(activity).resetAppliedCouponFlag(true, model.getCode(), model.getType(),
                PayAmountHelper.str(Math.min(discount, amount)));
    }
}
