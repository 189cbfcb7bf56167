/*
 * Supplies pages for a ViewPager slider, one center-cropped ImageView per page, with its image
 * loaded by Glide from sliderUrls. getCount takes the page count from sliderIds, so sliderUrls
 * needs at least as many entries, in matching order. An empty sliderIds gives a pager with no
 * pages.
 */
package com.telbebex.sanjivani.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.telbebex.sanjivani.R;
import com.telbebex.sanjivani.utils.SharedPreferenceManager;

import java.util.ArrayList;

public class ImageAdapter extends PagerAdapter {

    private ProgressDialog pDialog;
    Context mContext;
    public SharedPreferenceManager preferenceManager;

    private int[] sliderImageId = new int[]{

            R.drawable.diet,
            R.drawable.yoga,
            R.drawable.homoeopathy

    };

    private ArrayList<String> sliderIds, sliderUrls;

    private String[] sliderImageUrl = new String[]{
            "https://www.clinic-site.example/uploads/slider/473891508773862.jpg",
            "https://www.clinic-site.example/uploads/slider/3d9d41508773203.jpg",
            "https://www.clinic-site.example/uploads/slider/006d01551785993.jpg"
    };

    public ImageAdapter(Context context, ArrayList<String> sliderIds, ArrayList<String> sliderUrls){
        mContext = context;
        this.sliderIds = sliderIds;
        this.sliderUrls = sliderUrls;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView mImageView;
        // Position indexes sliderUrls directly, within 0 to getCount()-1.
        if (!sliderIds.isEmpty()) {
            mImageView = new ImageView(mContext);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(mContext).load(sliderUrls.get(position)).into(mImageView);
            // The view is added at index 0 and also returned as the page key, which is why
            // isViewFromObject compares by identity and destroyItem removes it directly.
            container.addView(mImageView, 0);
            return mImageView;
        } else {
            // This branch is not added to the container; getCount returns 0 in the same case.
            mImageView = new ImageView(mContext);
            return  mImageView;
        }


    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((ImageView) object);
    }

    @Override
    public int getCount() {
        if (!sliderIds.isEmpty()) {
            return sliderIds.size();
        }else {
            return 0;
        }
    }
}
