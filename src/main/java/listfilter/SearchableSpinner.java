/*
 * A spinner that, when tapped, opens a dialog with a search box over a list instead of the usual
 * dropdown. Each edit rebuilds the list from the spinner's own adapter, keeping only the items
 * whose string form contains the query case-insensitively, together with their original indexes.
 * Tapping a row sets the spinner's selection to that original index and dismisses the dialog.
 */
package listfilter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;

public class SearchableSpinner extends AppCompatSpinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the default dropdown entirely; returning true reports the click as handled.
     */
    @Override
    public boolean performClick() {
        // The adapter in place at the time of the click; each filter pass reads its current count
        // and items.
        final SpinnerAdapter adapter = getAdapter();
        // positions.get(row) is the adapter index of the filtered row; it is cleared and filled in
        // step with names, so the two always have the same length.
        final ArrayList<Integer> positions = new ArrayList<>();
        final ArrayAdapter<String> names = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        EditText search = new EditText(getContext());
        search.setHint("Search bank");
        ListView list = new ListView(getContext());
        list.setAdapter(names);
        content.addView(search);
        content.addView(list);
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).setView(content).create();
        TextWatcher filter = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed and lower-cased before matching; a blank query keeps all items.
                String query = s.toString().trim().toLowerCase();
                positions.clear();
                names.clear();
                for (int i = 0; i < adapter.getCount(); i++) {
                    // String.valueOf turns a null item into the text "null" instead of failing.
                    String name = String.valueOf(adapter.getItem(i));
                    if (name.toLowerCase().contains(query)) {
                        positions.add(i);
                        names.add(name);
                    }
                }
            }
        };
        search.addTextChangedListener(filter);
        // Filters once before the dialog shows, so the list starts full; the watcher itself only
        // fires on later edits.
        filter.afterTextChanged(search.getText());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is an index into the filtered list. For example, with items
                // A, Beta and Zeta and the query "eta", row 1 maps back to index 2.
                setSelection(positions.get(position));
                dialog.dismiss();
            }
        });
        dialog.show();
        return true;
    }
}
