/*
 * Immutable discount code entry. The discount stays a string until PWEDiscountCodeHelper applies
 * it: type "percent" takes that share of the amount, and any other type is a fixed amount.
 */
package datamodels;

public class DiscountCodeDataModel {
    private String code, type, discount, description;

    public DiscountCodeDataModel(String code, String type, String discount, String description) {
        this.code = code;
        this.type = type;
        this.discount = discount;
        this.description = description;
    }

    public String getCode() {
        return code;
    }

    public String getType() {
        return type;
    }

    public String getDiscount() {
        return discount;
    }

    public String getDescription() {
        return description;
    }
}
