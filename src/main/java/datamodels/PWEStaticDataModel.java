/*
 * Process-wide mutable settings for the payment screens. It holds the live and test REST base
 * URLs, several int settings starting at 0, and default icon resources. The base URLs can be
 * overridden through system properties.
 */
package datamodels;

import com.mellalix.payment.kit.R;

public class PWEStaticDataModel {
    public static String REST_BASE_URL = System.getProperty("pwe.rest_base_url", "https://pay.mellalix.example");
    public static String REST_BASE_URL_TEST = System.getProperty("pwe.rest_base_url_test", "https://testpay.mellalix.example");
    public static int PWE_LOADER_STYLE = 0;
    public static int IS_APP_MINIMIZE = 0;
    public static int TXN_SESSION_UPDATED_MINUTES = 0;
    public static int TXN_SESSION_UPDATED_SECONDS = 0;
    /**
     * The icon fields start as the kit's own drawables and may be reassigned at run time to use
     * other resources.
     */
    public static int PWEDefaultCloseIcon = R.drawable.pwe_ic_close;
    public static int PWEDefaultForwardIcon = R.drawable.pwe_ic_forward;
    public static int PWEDefaultDiscountIcon = R.drawable.pwe_ic_discount;
    public static int PWEDefaultSelectedIcon = R.drawable.pwe_ic_selected;
    public static int PWEDefaultCardTypeIcon = R.drawable.pwe_ic_card_type;
}
