/*
 * Shows a swipeable pager of the images passed to the activity as a JSON array in the IMAGES
 * extra, with a dot indicator bound to it.
 */
package com.calrario.calrario.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.calrario.calrario.R;
import com.calrario.calrario.adapters.PhotoAdapter;
import com.calrario.calrario.models.Image;
import com.calrario.calrario.utiles.Constants;
import com.calrario.calrario.utiles.HackyViewPager;
import com.lorvotor.framework.data.AbstractBaseModel;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.Arrays;

public class ViewPagerActivity extends CalrarioSubmenuActivity{

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // The view with id view_pager must be a HackyViewPager, or this cast throws
        // ClassCastException.
        ViewPager mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        String imagesJsonString = getIntent().getStringExtra(Constants.IMAGES);
        // If the IMAGES extra is missing or empty, the pager gets no adapter and the indicator
        // is never bound.
        if(imagesJsonString != null && !TextUtils.isEmpty(imagesJsonString)){
            // Parses the whole JSON array into Image objects; Arrays.asList wraps that array in a
            // fixed-size list.
            Image[] images = AbstractBaseModel.getInstanceFromJsonStringWithType(imagesJsonString, Image[].class);
            mViewPager.setAdapter(new PhotoAdapter(Arrays.asList(images)));
            // The indicator is bound only after the adapter is set, because
            // CirclePageIndicator.setViewPager throws when the pager has no adapter.
            CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
            indicator.setViewPager(mViewPager);
        }
    }

    @Override
    public int getMainLayoutID(){
        return R.layout.activity_view_pager;
    }
}
