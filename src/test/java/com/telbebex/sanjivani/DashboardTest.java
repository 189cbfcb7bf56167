/*
 * Robolectric tests of the launcher Dashboard, its bottom tabs and home entries, the notifications
 * screen, and the drawer-based HomeActivity. Helpers read the fragment in fragmentContainer, the
 * toolbar title and the WebView's last loaded URL. Most steps end with waitUntil(() -> true),
 * which idles the main looper once, so fragment swaps and posted work finish before a check. Tests
 * that need a user store one with logIn, then drive screens through clicks, tab selection, back
 * presses and dialog buttons, and read started activities with nextStarted.
 */
package com.telbebex.sanjivani;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.content.Intent;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.telbebex.sanjivani.Activities.AppointmentListActivity;
import com.telbebex.sanjivani.Activities.Dashboard;
import com.telbebex.sanjivani.Activities.HomeActivity;
import com.telbebex.sanjivani.Activities.LoginActivity;
import com.telbebex.sanjivani.Activities.NotificationsActivity;
import com.telbebex.sanjivani.Activities.TakeAppointment;
import com.telbebex.sanjivani.Fragments.FragHome;
import com.telbebex.sanjivani.Fragments.FragMe;
import com.telbebex.sanjivani.Fragments.FragWeb;
import com.telbebex.sanjivani.utils.Constants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DashboardTest extends AppTest {

    /**
     * An always-true condition means exactly one idle of the main looper, so pending fragment
     * transactions commit before the lookup.
     */
    private static Fragment shown(Dashboard dashboard) {
        waitUntil(() -> true);
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private static String title(Dashboard dashboard) {
        return ((TextView) dashboard.findViewById(R.id.txtToolbarName)).getText().toString();
    }

    /**
     * Expects the shown fragment's root view to be the WebView; the URL is the last one the shadow
     * recorded being loaded.
     */
    private static String webUrl(Dashboard dashboard) {
        WebView web = (WebView) shown(dashboard).getView();
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Selecting an item in code triggers the navigation listener the same way a tap does; the idle
     * lets the resulting fragment swap run.
     */
    private static void tab(Dashboard dashboard, int item) {
        ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).setSelectedItemId(item);
        waitUntil(() -> true);
    }

    /**
     * The latest dialog must be an androidx AlertDialog, or the cast throws; the idle lets the
     * button's handler take effect.
     */
    private static void answerLatestDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        waitUntil(() -> true);
    }

    /** Lets the drawer's slide run: it moves a step on each drawn frame. */
    private static void slide(HomeActivity home) {
        // An offscreen target of the same 480x800 size that layOut uses, so draw calls have
        // somewhere to render.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        // Thirty rounds of 20 ms, 600 ms of looper time in all, each advancing the clock and then
        // laying out and drawing once.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            layOut(home);
            home.getWindow().getDecorView().draw(canvas);
        }
    }

    /**
     * No logIn call here, so the test starts with no stored login. The header icon then shows the
     * login drawable and opens LoginActivity.
     */
    @Test
    public void launcherShowsHomeWithLoginIconWhenLoggedOut() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        assertEquals("Dashboard", title(dashboard));
        assertTrue(shown(dashboard) instanceof FragHome);
        ImageView icon = dashboard.findViewById(R.id.ic_logout);
        assertEquals(R.drawable.ic_login, drawableOf(icon));
        icon.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(dashboard).getComponent().getClassName());
    }

    /**
     * The Me tab shows the profile, and Branches and About Us load URLs joined from Constants. The
     * first back press returns to the home tab without finishing; the second asks to close and
     * finishes on the positive button.
     */
    @Test
    public void tabsShowProfileAndWebPagesAndBackLeadsHomeThenExit() {
        logIn("101", "Asha Rao", "9876543210", "asha@example.com");
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();

        tab(dashboard, R.id.navigation_me);
        assertEquals("Profile", title(dashboard));
        FragMe me = (FragMe) shown(dashboard);
        TextView name = me.getView().findViewById(R.id.txtName);
        // The profile fields fill in after a load, so the name is polled until it is non-empty.
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("Asha Rao", name.getText().toString());
        assertEquals("9876543210", ((TextView) me.getView().findViewById(R.id.txtMobile)).getText().toString());
        // Only checks that the email text looks like an address.
        assertTrue(((TextView) me.getView().findViewById(R.id.txtEmail)).getText().toString().contains("@"));

        tab(dashboard, R.id.navigation_branches);
        assertEquals("Branches", title(dashboard));
        assertEquals(Constants.WEBVIEW_URL + Constants.BRANCHES, webUrl(dashboard));
        tab(dashboard, R.id.navigation_aboutus);
        assertEquals("About Us", title(dashboard));
        assertEquals(Constants.WEBVIEW_URL + Constants.ABOUT, webUrl(dashboard));

        // From a tab other than home, back restores the home fragment, its title and the selected
        // tab, and must not finish.
        dashboard.onBackPressed();
        waitUntil(() -> true);
        assertTrue(shown(dashboard) instanceof FragHome);
        assertEquals("Dashboard", title(dashboard));
        assertEquals(R.id.navigation_home, ((BottomNavigationView) dashboard.findViewById(R.id.navigation)).getSelectedItemId());
        assertFalse(dashboard.isFinishing());

        // On the home tab, back shows the exit dialog instead of finishing directly.
        dashboard.onBackPressed();
        assertEquals("Do you want to close the app?", latestDialogText());
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(dashboard.isFinishing());
    }

    /**
     * The banner pager gets its adapter only after loading, so the test waits for it and then
     * expects three banners. Take Appointment and My Appointments start activities, while About Us
     * swaps in the web fragment on this screen.
     */
    @Test
    public void homeShowsBannersAndOpensItsEntries() {
        logIn("101", "Asha Rao", "9876543210", "asha@example.com");
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        ViewPager pager = shown(dashboard).getView().findViewById(R.id.viewPager);
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(3, pager.getAdapter().getCount());

        // click idles the looper after performClick, so the started intent is already recorded.
        click(dashboard, R.id.txtTakeAppointment);
        assertEquals(TakeAppointment.class.getName(), nextStarted(dashboard).getComponent().getClassName());
        click(dashboard, R.id.txtMyAppointments);
        assertEquals(AppointmentListActivity.class.getName(), nextStarted(dashboard).getComponent().getClassName());
        click(dashboard, R.id.txtAboutUs);
        assertTrue(shown(dashboard) instanceof FragWeb);
        assertEquals(Constants.WEBVIEW_URL + Constants.ABOUT, webUrl(dashboard));
    }

    /**
     * getBooleanExtra defaults to true here, so assertFalse proves the bell set the extra
     * explicitly to false. With false, back just finishes and starts nothing. Opened with the
     * extra true, back starts the Dashboard.
     */
    @Test
    public void bellListsNotificationsAndBackFollowsTheExtra() {
        logIn("101", "Asha Rao", "9876543210", "asha@example.com");
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        click(dashboard, R.id.ic_notification);
        Intent intent = nextStarted(dashboard);
        assertFalse(intent.getBooleanExtra("isFromNotification", true));

        NotificationsActivity notifications = Robolectric.buildActivity(NotificationsActivity.class, intent).setup().get();
        RecyclerView list = notifications.findViewById(R.id.rvNotification);
        waitUntil(() -> list.getAdapter() != null);
        // Laid out after the adapter appears, so rows bind and getChildAt(0) exists.
        layOut(notifications);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView title = list.getChildAt(0).findViewById(R.id.txtTitle);
        assertTrue(title.getText().length() > 0);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.txtDesc)).getText().length() > 0);
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.txtDate)).getText().length() > 0);
        notifications.onBackPressed();
        assertTrue(notifications.isFinishing());
        assertEquals(null, nextStarted(notifications));

        // A bare intent with the extra set to true, as a screen opened from a notification would
        // receive.
        NotificationsActivity fromPush = Robolectric.buildActivity(NotificationsActivity.class,
                new Intent(context(), NotificationsActivity.class).putExtra("isFromNotification", true)).setup().get();
        fromPush.onBackPressed();
        assertEquals(Dashboard.class.getName(), nextStarted(fromPush).getComponent().getClassName());
    }

    /**
     * HomeActivity is built without a login. Its drawer icon toggles the drawer, and picking the
     * home item closes it. Back asks to close with its own message and finishes on the positive
     * button.
     */
    @Test
    public void drawerHomeTogglesDrawerAndAsksBeforeClosing() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Gives the drawer measured bounds before it is first opened.
        layOut(home);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        click(home, R.id.icDrawer);
        // Each toggle is followed by slide so the drawer finishes moving before its state is
        // checked.
        slide(home);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        click(home, R.id.icDrawer);
        slide(home);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        click(home, R.id.icDrawer);
        slide(home);
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Invokes the menu item as a tap on it would, which reaches the navigation item listener.
        nav.getMenu().performIdentifierAction(R.id.nav_home, 0);
        slide(home);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        home.onBackPressed();
        assertEquals("Are you sure you want to close the app?", latestDialogText());
        answerLatestDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }
}
