/*
 * Shows the saved payment cards in a RecyclerView. Each card gets one inflated row with its card
 * text, a card-type image and a remove button. Row events go out through a CvvListener that must
 * be set before the first bind: a row tap calls selectCard, the remove button calls deleteCard,
 * and row 0 is reported as selected once per data set. The caller removes cards by passing the new
 * list to removeCard, which replaces the data and rebinds every row.
 */
package adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mellalix.payment.kit.R;

import datamodels.CardDataModel;
import datamodels.CardValidationModel;
import datamodels.PWEStaticDataModel;

import helper.PWEGeneralHelper;

import java.util.ArrayList;
import java.util.List;

import listeners.CvvListener;

public class CardsAdapter extends RecyclerView.Adapter<CardsAdapter.CardsViewHolder> {

    private int is_filter_flag = 0;
    /**
     * Guards the one-time automatic selection of row 0, and is cleared again whenever the list is
     * replaced.
     */
    private boolean is_first_card_reported = false;
    private List<CardDataModel> cardDataList;
    public Context context;
    public AppCompatActivity activity;
    /**
     * Gets the select and delete events. It must be set before the adapter is first bound, because
     * binding row 0 calls it straight away.
     */
    private CvvListener selectedCvvListener;
    /**
     * Loaded once from the static selected-icon resource when the adapter is built.
     */
    public Drawable isSelectedDrawable;
    private PWEGeneralHelper generalHelper;

    public void setSelectedCvvListener(CvvListener selectedCvvListener) {
        this.selectedCvvListener = selectedCvvListener;
    }


    public CardsAdapter(List<CardDataModel> cardDataList, Context context, AppCompatActivity activity) {
        this.cardDataList = cardDataList;
        this.generalHelper = new PWEGeneralHelper(context);
        this.context = context;
        this.activity = activity;
        is_filter_flag = 0;
        isSelectedDrawable = ContextCompat.getDrawable(context, PWEStaticDataModel.PWEDefaultSelectedIcon);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public CardsViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View cardItemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_saved_card, parent, false);


        return new CardsViewHolder(cardItemView);
    }

    @Override
    public void onBindViewHolder(CardsViewHolder holder, final int position) {
        holder.textview_card.setText(cardDataList.get(position).card_str);
        // The CVV field is hidden on every bind, so a recycled row does not keep a previous card's
        // CVV field visible.
        holder.edit_cvv.setVisibility(View.INVISIBLE);

        // The first card is reported as selected on its first bind only, so scrolling back or a
        // rebind does not override a card the user chose.
        if (position == 0 && !is_first_card_reported) {
            is_first_card_reported = true;
            selectedCvvListener.selectCard(cardDataList.get(position), position);
        }


        // The handler captures the position from this bind and passes that card and index to
        // deleteCard.
        holder.cBtnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedCvvListener.deleteCard(cardDataList.get(position), position);

            }
        });

        // Looks up the card-type details from the card's type string. It then builds the image URL
        // by appending that type's image path to the REST base URL, and hands the default
        // card-type icon to the helper along with it.
        CardValidationModel cardValidationModel = generalHelper.getCardTypeObject(cardDataList.get(position).card_type);
        String imageURL = PWEStaticDataModel.REST_BASE_URL + cardValidationModel.getCard_type_image();
        generalHelper.setImageToImageView(imageURL, holder.image_card_type, PWEStaticDataModel.PWEDefaultCardTypeIcon);

        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedCvvListener.selectCard(cardDataList.get(position), position);

            }
        });

    }

    public void removeCard(ArrayList<CardDataModel> list) {
        // Fills a fresh list from the argument, so later changes to the caller's list do not reach
        // the adapter until the next call.
        cardDataList = new ArrayList<>();
        cardDataList.addAll(list);
        // A full rebind. The removed card may have been the chosen one, so row 0 is reported again.
        is_first_card_reported = false;
        this.notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return cardDataList.size();
    }


    //inner class cardview holder, looks up the views of the item layout

    public class CardsViewHolder extends RecyclerView.ViewHolder {
        private CardView cv;
        private TextView textview_card;
        private EditText edit_cvv;
        private CheckBox check_is_cvv;
        transient ImageButton cBtnRemove;
        private ImageView image_card_type;
        transient LinearLayout linearMainLayout;


        /**
         * Finds every row view once when the holder is created, so each bind only sets text,
         * images and listeners.
         */
        CardsViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cardviewCard);
            textview_card = itemView.findViewById(R.id.text_saved_card_no);
            check_is_cvv = itemView.findViewById(R.id.check_dont_have_cvv);
            edit_cvv = itemView.findViewById(R.id.edit_cvv_number);
            cBtnRemove = itemView.findViewById(R.id.ib_remove_card);
            linearMainLayout = itemView.findViewById(R.id.linear_main_layout);
            image_card_type = itemView.findViewById(R.id.img_card_type);

        }
    }
}
