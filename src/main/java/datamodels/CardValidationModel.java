/*
 * Immutable holder for the image path of a card type.
 */
package datamodels;

public class CardValidationModel {
    private String card_type_image;

    public CardValidationModel(String card_type_image) {
        this.card_type_image = card_type_image;
    }

    public String getCard_type_image() {
        return card_type_image;
    }
}
