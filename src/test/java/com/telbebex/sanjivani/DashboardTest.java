package com.telbebex.sanjivani;

import android.widget.ImageView;
import android.widget.TextView;

import com.telbebex.sanjivani.Activities.Dashboard;
import com.telbebex.sanjivani.Activities.LoginActivity;
import com.telbebex.sanjivani.Fragments.FragHome;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DashboardTest extends AppTest {

    @Test
    public void launcherShowsHomeWithLoginIconWhenLoggedOut() {
        Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
        waitUntil(() -> true);
        assertEquals("Dashboard", ((TextView) dashboard.findViewById(R.id.txtToolbarName)).getText().toString());
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FragHome);
        ImageView icon = dashboard.findViewById(R.id.ic_logout);
        assertEquals(R.drawable.ic_login, drawableOf(icon));
        icon.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(dashboard).getComponent().getClassName());
    }
}
