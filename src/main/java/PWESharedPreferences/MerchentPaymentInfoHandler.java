/*
 * Stores the merchant's payment session in a private SharedPreferences file, so separate screens
 * can read values written earlier in the flow. Strings go through get and put: get reads with an
 * empty-string default and put writes with apply. Flags use boolean entries that default to false,
 * and the cancel-reason setting uses an int entry that defaults to 0. Merchant fields are written
 * by name under a "merchant_" prefix and read back through fixed-key getters, so a getter only
 * finds a value if a setter used the matching name, such as "txnid", "amount" or "pay_mode".
 */
package PWESharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class MerchentPaymentInfoHandler {
    private SharedPreferences prefs;

    public MerchentPaymentInfoHandler(Context context) {
        prefs = context.getSharedPreferences("pwe_merchant_payment_info", Context.MODE_PRIVATE);
    }

    /**
     * Absent keys read as the empty string, never null, so callers can call equals on the result
     * directly.
     */
    private String get(String key) {
        return prefs.getString(key, "");
    }

    private void put(String key, String value) {
        // apply writes to disk in the background, but a read on this same preferences object right
        // after it already sees the new value.
        prefs.edit().putString(key, value).apply();
    }

    private void putBool(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    /**
     * The name is prefixed, so setMerchantValue("txnid", "T1") stores key "merchant_txnid", which
     * getMerchantTxnId then returns.
     */
    public void setMerchantValue(String name, String value) {
        put("merchant_" + name, value);
    }

    public String getMerchantTxnId() {
        return get("merchant_txnid");
    }

    public String getMerchantAmount() {
        return get("merchant_amount");
    }

    public String getPaymentMode() {
        return get("merchant_pay_mode");
    }

    public void setMerchantAccessKey(String key) {
        put("access_key", key);
    }

    public String getMerchantAccessKey() {
        return get("access_key");
    }

    /**
     * Each payment mode gets its own entry: setConvenienceFee("netbanking", "10") stores
     * "fee_netbanking". A mode that was never set reads back as empty.
     */
    public void setConvenienceFee(String mode, String fee) {
        put("fee_" + mode, fee);
    }

    public String getConvenienceFee(String mode) {
        return get("fee_" + mode);
    }

    public void setPaymentOptionMode(String mode) {
        put("payment_option_mode", mode);
    }

    public String getPaymentOptionMode() {
        return get("payment_option_mode");
    }

    public void setIsDiscountCouponEnabled(boolean enabled) {
        putBool("discount_enabled", enabled);
    }

    public boolean getIsDiscountCouponEnabled() {
        return prefs.getBoolean("discount_enabled", false);
    }

    public void setDiscountCodes(String codes) {
        put("discount_codes", codes);
    }

    public String getDiscountCodes() {
        return get("discount_codes");
    }

    public void setCancelReasons(String reasons) {
        put("cancel_reasons", reasons);
    }

    public String getCancelReasons() {
        return get("cancel_reasons");
    }

    /**
     * Stored as an int rather than a boolean; the getter returns 0 when nothing was stored.
     */
    public void setIsCReasonEabled(int enabled) {
        prefs.edit().putInt("cancel_reason_enabled", enabled).apply();
    }

    public int getIsCReasonEabled() {
        return prefs.getInt("cancel_reason_enabled", 0);
    }

    public void setIsDiscountCouponApplied(boolean applied) {
        putBool("discount_applied", applied);
    }

    public boolean getIsDiscountCouponApplied() {
        return prefs.getBoolean("discount_applied", false);
    }

    public void setAppliedDiscountCouponCode(String code) {
        put("applied_code", code);
    }

    public String getAppliedDiscountCouponCode() {
        return get("applied_code");
    }

    public void setAppliedDiscountType(String type) {
        put("applied_type", type);
    }

    public String getAppliedDiscountType() {
        return get("applied_type");
    }

    public void setAppliedDiscountAmount(String amount) {
        put("applied_amount", amount);
    }

    public String getAppliedDiscountAmount() {
        return get("applied_amount");
    }

    public void setNBInitializedFlag(boolean flag) {
        putBool("nb_initialized", flag);
    }

    public boolean getNBInitializedFlag() {
        return prefs.getBoolean("nb_initialized", false);
    }

    public void setPweLastTransactionStatus(String status) {
        put("last_txn_status", status);
    }

    public String getPweLastTransactionStatus() {
        return get("last_txn_status");
    }

    public void setAppSwipeFlag(boolean flag) {
        putBool("app_swipe", flag);
    }
}
