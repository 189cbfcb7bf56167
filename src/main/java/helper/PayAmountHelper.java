package helper;

import android.content.Context;

import PWESharedPreferences.MerchentPaymentInfoHandler;

public class PayAmountHelper {
    private MerchentPaymentInfoHandler payinfoHandler;

    public PayAmountHelper(Context context) {
        payinfoHandler = new MerchentPaymentInfoHandler(context);
    }

    /**
     * Any failure, including a null or non-numeric string, gives 0, so a missing amount, fee or
     * discount drops out of the sums instead of throwing.
     */
    static double toDouble(String value) {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Rounds half up to two places through a long, then prints with String.valueOf, which keeps a
     * single trailing zero: 15 gives "15.0", and 1000.14 + 15.0 gives "1015.14".
     */
    static String str(double value) {
        return String.valueOf(Math.round(value * 100) / 100.0);
    }

    private double amount() {
        return toDouble(payinfoHandler.getMerchantAmount());
    }

    private double fee(String mode) {
        return toDouble(payinfoHandler.getConvenienceFee(mode));
    }

    private double discount() {
        return toDouble(payinfoHandler.getAppliedDiscountAmount());
    }

    public String getPaymentAmountStr(String mode) {
        return str(amount() + fee(mode));
    }

    public String getConvenienceFeeStr(String mode) {
        return str(fee(mode));
    }

    /**
     * The fee mode is the one stored in the handler, not one passed in.
     */
    public String getInitialPaymentAmountStr() {
        return str(amount() + fee(payinfoHandler.getPaymentOptionMode()));
    }

    public String getDiscountAmountStr(String modeForDiscount) {
        return str(discount());
    }

    /**
     * No fee is added here; for example, 1000.14 less 100.01 rounds to 900.13.
     */
    public String getDiscountedAmountPayableStr(String modeForDiscount) {
        return str(amount() - discount());
    }

    public String getDiscountedConvenienceFeeStr(String modeForDiscount) {
        return str(fee(payinfoHandler.getPaymentOptionMode()));
    }

    public String getDiscountedPaymentAmountStr(String modeForDiscount) {
        return str(amount() - discount() + fee(payinfoHandler.getPaymentOptionMode()));
    }

    /**
     * discount() later parses the stored amount, so a non-numeric amount makes every discounted
     * total count no discount.
     */
    public void resetAppliedCouponFlag(boolean applied, String code, String type, String amount) {
        payinfoHandler.setIsDiscountCouponApplied(applied);
        payinfoHandler.setAppliedDiscountCouponCode(code);
        payinfoHandler.setAppliedDiscountType(type);
        payinfoHandler.setAppliedDiscountAmount(amount);
    }
}
