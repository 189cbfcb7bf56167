/*
 * Contract between a discount-code sheet and its host: validate a typed code, apply a listed code,
 * and refresh the basic payment info.
 */
package listeners;

import datamodels.DiscountCodeDataModel;

import org.json.JSONObject;

public interface DiscountCodeListener {
    JSONObject validateApplyDiscount(String discount_code);

    void applySelectedDiscountCode(DiscountCodeDataModel discountCodeDataModel, int position);

    void setBasicPaymentInfo();
}
