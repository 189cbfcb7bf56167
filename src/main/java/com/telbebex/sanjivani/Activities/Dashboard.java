/*
 * Hosts the main screen, where a bottom navigation bar swaps fragments in one container and sets
 * the toolbar title to match. The login flag read in onCreate decides whether the top-right icon
 * logs out by clearing the flag or just opens LoginActivity; either way this screen finishes.
 * Every fragment switch, whether from the bar, from back navigation or from loadWebFrag, builds a
 * new fragment, replaces the container contents and adds the transaction to the back stack. The
 * home fragment is loaded on creation, and back presses return to it before exitDialog is reached.
 */
package com.telbebex.sanjivani.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.telbebex.sanjivani.Fragments.FragHome;
import com.telbebex.sanjivani.Fragments.FragMe;
import com.telbebex.sanjivani.Fragments.FragWeb;
import com.telbebex.sanjivani.R;
import com.telbebex.sanjivani.utils.BottomNavigationViewHelper;
import com.telbebex.sanjivani.utils.Constants;

public class Dashboard extends BaseActivity {

    private BottomNavigationView bottomNavigationView;
    private ImageView logout, ic_notification;
    private TextView txtToolbarName;

    /**
     * Read once in onCreate, so the icon and its action stay fixed until the activity is
     * recreated.
     */
    private boolean isLogin;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        getSupportActionBar().hide();

        bottomNavigationView = findViewById(R.id.navigation);
        logout = findViewById(R.id.ic_logout);
        ic_notification = findViewById(R.id.ic_notification);
        txtToolbarName = findViewById(R.id.txtToolbarName);


        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        prefManager.connectDB();
        // Preference access is wrapped in connectDB and closeDB, here and in the logout handler.
        isLogin = prefManager.getBoolean("isLogin");
        prefManager.closeDB();

        if (isLogin){
            logout.setImageResource(R.drawable.ic_logout);

            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    prefManager.connectDB();
                    // The flag is cleared before LoginActivity starts, and finish removes this
                    // screen, so a later Dashboard reads the user as logged out.
                    prefManager.setBoolean("isLogin", false);
                    prefManager.closeDB();
                    startActivity(new Intent(Dashboard.this, LoginActivity.class));
                    finish();
                }
            });

        }else {
            logout.setImageResource(R.drawable.ic_login);

            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Dashboard.this, LoginActivity.class));
                    finish();
                }
            });
        }

        ic_notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Dashboard.this, NotificationsActivity.class);
                // Tells NotificationsActivity that it was opened from the bell icon rather than
                // from a notification.
                i.putExtra("isFromNotification", false);
                startActivity(i);
            }
        });

        // Initial content; the toolbar title below is set to match the home item.
        FragHome fragment = new FragHome(this);
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, fragment);
        // A null name makes each transaction an unnamed back-stack entry.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        txtToolbarName.setText("Dashboard");

    }

    @Override
    public void onBackPressed() {

        // From home, back goes to exitDialog; from any other tab it first selects home and reloads
        // FragHome, so reaching the dialog from another tab takes two back presses.
        if(bottomNavigationView.getSelectedItemId() == R.id.navigation_home){
            exitDialog();
        }
        else {
            // Selecting home keeps the bar highlight in step with the fragment placed below.
            bottomNavigationView.setSelectedItemId(R.id.navigation_home);
            FragHome fragment = new FragHome(this);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragmentContainer, fragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }
    /**
     * Each case builds a new fragment instance rather than reusing one, so each tab's content is
     * rebuilt whenever that tab is chosen.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            FragmentManager fragmentManager;
            FragmentTransaction fragmentTransaction;

            // Returning true marks the tapped item as selected; an id not handled here returns
            // false and leaves the selection unchanged.
            switch (item.getItemId()) {

                case R.id.navigation_home:
                    FragHome fragmentHome = new FragHome(Dashboard.this);
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction  = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragmentContainer, fragmentHome);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    txtToolbarName.setText("Dashboard");
                    return true;

                case R.id.navigation_me:
                    FragMe fragmentMe = new FragMe(Dashboard.this);
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction  = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragmentContainer, fragmentMe);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    txtToolbarName.setText("Profile");
                    return true;

                case R.id.navigation_branches:
                    // The web tabs share FragWeb and differ only in the page path appended to
                    // WEBVIEW_URL.
                    FragWeb fragmentWebBranches = new FragWeb(Dashboard.this, Constants.WEBVIEW_URL+ Constants.BRANCHES);
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction  = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragmentContainer, fragmentWebBranches);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    txtToolbarName.setText("Branches");
                    return true;

                case R.id.navigation_aboutus:

                    FragWeb fragmentWebAbout = new FragWeb(Dashboard.this, Constants.WEBVIEW_URL+ Constants.ABOUT);
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction  = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragmentContainer, fragmentWebAbout);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                    txtToolbarName.setText("About Us");
                    return true;

            }
            return false;
        }

    };
    /**
     * Shows a FragWeb in the container through the same replace-and-back-stack steps as the tabs,
     * without changing the toolbar title or the selected bar item.
     */
    public  void loadWebFrag(String url){
        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;

        FragWeb fragmentWebAbout = new FragWeb(Dashboard.this, "https://www.sample-clinic.example/aboutus.html");
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction  = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, fragmentWebAbout);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

    }
}
