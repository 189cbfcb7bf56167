/*
 * Callback for saved-card rows: one method for choosing a card and one for deleting it, each with
 * the row position.
 */
package listeners;

import datamodels.CardDataModel;

public interface CvvListener {
    void selectCard(CardDataModel cardDataModel, int position);

    void deleteCard(CardDataModel cardDataModel, int position);
}
