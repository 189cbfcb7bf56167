// The start: runs both stand-ins, launches the launcher activity under Robolectric and prints the texts its screen shows.
package standin;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telbebex.sanjivani.Activities.Dashboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URI;

import static org.robolectric.Shadows.shadowOf;

/**
 * Takes the server ports from the sanjivani.base_url and pwe.rest_base_url properties and idles
 * the main looper twenty times, 100 ms apart, so replies can arrive. It then lays the window out
 * at 480 by 800 and prints visible non-empty texts, with a bottom navigation bar printed as one
 * line of titles.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ClinicApiStub.start(URI.create(System.getProperty("sanjivani.base_url")).getPort());
        PaymentGatewayStub.start(URI.create(System.getProperty("pwe.rest_base_url")).getPort());
        Activity activity = Robolectric.buildActivity(Dashboard.class).setup().get();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(decor);
        ClinicApiStub.stop();
        PaymentGatewayStub.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof BottomNavigationView) {
            Menu menu = ((BottomNavigationView) view).getMenu();
            StringBuilder labels = new StringBuilder("Bottom navigation:");
            for (int i = 0; i < menu.size(); i++) labels.append(i == 0 ? " " : " | ").append(menu.getItem(i).getTitle());
            System.out.println(labels);
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
