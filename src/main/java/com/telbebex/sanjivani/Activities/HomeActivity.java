/*
 * Sets up a screen with a left-side navigation drawer. getIDS links the drawer to the toolbar
 * through ActionBarDrawerToggle, sets the header greeting and lets a custom icon open or close the
 * drawer. A back press closes an open drawer first; otherwise it asks for confirmation before
 * finishing. Choosing any drawer item only closes the drawer.
 */
package com.telbebex.sanjivani.Activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.telbebex.sanjivani.R;

public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener{

    private NavigationView navigationView;
    private DrawerLayout drawer;
    private ActionBarDrawerToggle toggle;
    private ImageView imgToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dashboard);
        getIDS();

    }

    private void getIDS() {

         imgToggle = (ImageView) findViewById(R.id.icDrawer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        getSupportActionBar().hide();

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle must be added as a drawer listener and synced so that its indicator matches
        // the drawer's current state.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        toggle.setDrawerIndicatorEnabled(true);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The greeting lives in header view 0, the first header in the NavigationView.
        View headerLayout = navigationView.getHeaderView(0);
        TextView txtWelcomeName = (TextView) headerLayout.findViewById(R.id.txtWelcomeName);
        txtWelcomeName.setText("Welcome to ");

        imgToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works as a toggle: one tap opens a closed drawer, and the next tap closes it.
                if (drawer.isDrawerOpen(Gravity.START))
                    drawer.closeDrawer(Gravity.START);
                else
                    drawer.openDrawer(Gravity.START);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press, so the exit dialog appears only when the drawer is
        // closed.
        if (drawer.isDrawerOpen(Gravity.START))
            drawer.closeDrawer(Gravity.START);
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Close Application");
            builder.setMessage("Are you sure you want to close the app?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            // The No handler is empty; the dialog just dismisses and the app stays open.
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        // Closes the drawer for every item; returning true shows the item as selected.
        drawer.closeDrawer(Gravity.START);
        return true;
    }

}
