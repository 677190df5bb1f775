/*
 * Feeds a ViewPager from a fixed list of ImageViews. Each page is the view itself: it is added to
 * the container when the pager asks for it and removed when the pager lets it go.
 */
package com.velravik.cloud.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Pages of pictures, one ImageView a page.
 */
public class ClounDesAdapter extends PagerAdapter {
    private final List<ImageView> imageViews;

    public ClounDesAdapter(Context ct, List<ImageView> imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the ImageView itself, so a page matches only its
        // own view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = imageViews.get(position);
        // The same ImageView objects are reused, so destroyItem must remove each one before it can
        // be added again; a View can have only one parent.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
