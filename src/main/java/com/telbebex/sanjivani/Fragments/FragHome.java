/*
 * Home tab that loads promotional banners into a ViewPager and offers three shortcuts: taking an
 * appointment, listing appointments and an about page. A BannerSync task started from onCreateView
 * shows a progress dialog and fetches the banner list through HttpUtility. On a "200" status it
 * hands parallel id and image lists to ImageAdapter. The first banner's link is kept in linkUrl,
 * and the about shortcut passes it to the hosting Dashboard.
 */
package com.telbebex.sanjivani.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.telbebex.sanjivani.Activities.AppointmentListActivity;
import com.telbebex.sanjivani.Activities.Dashboard;
import com.telbebex.sanjivani.Activities.TakeAppointment;
import com.telbebex.sanjivani.Adapter.ImageAdapter;
import com.telbebex.sanjivani.R;
import com.telbebex.sanjivani.parser.BannerParser;
import com.telbebex.sanjivani.utils.Constants;
import com.telbebex.sanjivani.utils.HttpUtility;

import java.io.IOException;
import java.util.ArrayList;

public class FragHome extends Fragment {

    /**
     * Context supplied at construction, used for dialogs, intents and the adapter. The about
     * handler casts it to Dashboard, so this fragment must be created with a Dashboard.
     */
    private Context context;
    private ViewPager viewPager;
    private ProgressDialog pDialog;
    /**
     * Link of the first banner. It stays null until a banner list with at least one entry has
     * loaded, and until then the about click passes null.
     */
    private String linkUrl;

    public FragHome(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_home, container, false);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        TextView txtTakeAppointment = (TextView) view.findViewById(R.id.txtTakeAppointment);
        TextView txtMyAppointments = (TextView) view.findViewById(R.id.txtMyAppointments);
        TextView txtAboutUs = (TextView) view.findViewById(R.id.txtAboutUs);

        txtTakeAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, TakeAppointment.class));
            }
        });
        txtMyAppointments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, AppointmentListActivity.class));
            }
        });
        // Opens the web fragment inside Dashboard with the first banner's link rather than
        // starting a separate activity.
        txtAboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Dashboard) context).loadWebFrag(linkUrl);
            }
        });

        new BannerSync().execute();
        return view;
    }

    private void showProgressDialog() {
        pDialog = ProgressDialog.show(context, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void hideProgressDialog() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    private class BannerSync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... strings) {
            return getBanner();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            hideProgressDialog();
            BannerParser bannerParser = new Gson().fromJson(result, BannerParser.class);
            if (bannerParser != null && bannerParser.status.equalsIgnoreCase("200") && bannerParser.data != null) {
                // Both lists are filled index by index, so position i in each refers to the same
                // banner; three banners give two lists of size 3.
                ArrayList<String> ids = new ArrayList<>();
                ArrayList<String> urls = new ArrayList<>();
                for (int i = 0; i < bannerParser.data.banner_list.size(); i++) {
                    ids.add(bannerParser.data.banner_list.get(i).banner_id);
                    urls.add(bannerParser.data.banner_list.get(i).banner_image);
                }
                // The guard avoids reading index 0 of an empty list; the adapter is still set,
                // with empty lists.
                if (!bannerParser.data.banner_list.isEmpty()) {
                    linkUrl = bannerParser.data.banner_list.get(0).link_url;
                }
                viewPager.setAdapter(new ImageAdapter(context, ids, urls));
            }
        }

        /**
         * Returns the first response line, or null when the body is empty or the request throws.
         */
        private String getBanner() {
            try {
                HttpUtility.sendGetRequest(Constants.BASE_URL + Constants.get_banner_list);
                String[] response = HttpUtility.readMultipleLinesRespone();
                if (response.length > 0) {
                    return response[0];
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            HttpUtility.disconnect();
            return null;
        }
    }
}
