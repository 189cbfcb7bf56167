/*
 * Plain holder pairing a card string with its card type.
 */
package datamodels;

public class CardDataModel {
    public String card_str;
    public String card_type;
}
