/*
 * Shows one cloud picture full size in a ViewPager, with the other pictures of the same list on
 * neighbouring pages. The caller passes the tapped entity and the whole list as Serializable
 * extras. onCreate builds one ImageView per picture, starts a Glide load into each one, and finds
 * the page of the tapped picture by local_id. It then opens the pager at that page. The title bar
 * always shows the file name of the current page, and the page listener updates it as the user
 * swipes.
 */
package com.velravik.cloud.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.adapter.ClounDesAdapter;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.utils.OSSUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A cloud picture, full size, among the pictures of its list: swiping turns to the others.
 */
public class ImageDetailActivity extends BaseActivity implements VelravikCloudTitleBar.OnTitleViewClickListener {
    private static final String EXTRA_CURRENT = "current", EXTRA_PICTURES = "pictures";
    private VelravikCloudTitleBar mTitleBar;
    private List<DBCloudFileEntity> mPictures;

    /**
     * The list is typed as ArrayList so it can go into the Intent as a Serializable extra.
     */
    public static void startActivity(Context context, DBCloudFileEntity current, ArrayList<DBCloudFileEntity> pictures) {
        Intent intent = new Intent(context, ImageDetailActivity.class);
        intent.putExtra(EXTRA_CURRENT, current);
        intent.putExtra(EXTRA_PICTURES, pictures);
        context.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_activity_image_detail);
        mTitleBar = (VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_titlebar);
        mTitleBar.setOnTitleViewClickListener(this);
        DBCloudFileEntity current = (DBCloudFileEntity) getIntent().getSerializableExtra(EXTRA_CURRENT);
        // The cast is unchecked because the extra comes back as a plain Serializable.
        mPictures = (List<DBCloudFileEntity>) getIntent().getSerializableExtra(EXTRA_PICTURES);
        List<ImageView> imageViews = new ArrayList<>();
        int index = 0;
        // Every page's view is made, and its image load started, up front, so the number of loads
        // equals the list size.
        for (int i = 0; i < mPictures.size(); i++) {
            ImageView imageView = new ImageView(this);
            Glide.with(this).load(OSSUtil.getPhotoUrl(mPictures.get(i).getCloud_file_name(), false))
                    .error(R.drawable.velravik_cloud_load_pic_fail).placeholder(R.drawable.velravik_cloud_loading_image)
                    .into(imageView);
            imageViews.add(imageView);
            // Compares by local_id because the extras are deserialized copies, so the same picture
            // is never the same object. When nothing matches, index stays 0 and the first picture
            // opens.
            if (mPictures.get(i).getLocal_id() == current.getLocal_id()) {
                index = i;
            }
        }
        ViewPager pager = (ViewPager) findViewById(R.id.velravik_cloud_image_detail_vp);
        pager.setAdapter(new ClounDesAdapter(this, imageViews));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mTitleBar.setTitle(mPictures.get(position).getFile_name());
            }
        });
        // Must run after setAdapter, because the pager can only move to a page that its adapter
        // provides.
        pager.setCurrentItem(index);
        // Sets the title directly because, when index is 0, the current item does not change and
        // onPageSelected is not called.
        mTitleBar.setTitle(mPictures.get(index).getFile_name());
    }

    @Override
    public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView view) {
        if (VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(view)) {
            finish();
        }
    }
}
