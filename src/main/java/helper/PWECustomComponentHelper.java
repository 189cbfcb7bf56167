/*
 * Builds a titleless loader dialog whose only content is a spinning progress bar.
 */
package helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

public class PWECustomComponentHelper {
    private Activity activity;

    public PWECustomComponentHelper(Activity activity) {
        this.activity = activity;
    }

    public Dialog getPWELoader(Context context, int style) {
        Dialog loader = new Dialog(context);
        loader.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A style of 1 selects the large spinner, and any other value gives the standard size.
        loader.setContentView(new ProgressBar(loader.getContext(), null,
                style == 1 ? android.R.attr.progressBarStyleLarge : android.R.attr.progressBarStyle));
        // Back presses and outside taps cannot dismiss the loader, so the caller must dismiss it.
        loader.setCancelable(false);
        return loader;
    }
}
