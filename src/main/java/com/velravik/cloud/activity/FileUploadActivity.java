/*
 * Lets the user pick local pictures and videos to upload, then hands the selection to
 * FileUploadDirChooseActivity, where the target folder is chosen. LocalFileFragment holds the
 * checked items and reports each change in count through numberChanged, which keeps the "selected"
 * label current. The upload button reads the fragment's selection, refuses to go on when it is
 * empty, and otherwise starts the folder chooser in upload mode with the selection as a JSON
 * string extra.
 */
package com.velravik.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.fragment.LocalFileFragment;
import com.velravik.cloud.ui.widget.VelravikCloudTitleBar;
import com.velravik.cloud.utils.ToastUtil;

/**
 * Picking local pictures and videos to upload (LocalFileFragment); the folder they go to is
 * chosen next, in FileUploadDirChooseActivity.
 */
public class FileUploadActivity extends BaseActivity implements View.OnClickListener,
        VelravikCloudTitleBar.OnTitleViewClickListener, LocalFileFragment.OnItemNumberChangeCallback {
    private LocalFileFragment mLocalFileFragment;
    private TextView mSelectedTv;
    private Button mUploadBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_activity_file_upload);
        ((VelravikCloudTitleBar) findViewById(R.id.velravik_cloud_titlebar)).setOnTitleViewClickListener(this);
        mSelectedTv = (TextView) findViewById(R.id.velravik_cloud_file_upload_selected_tv);
        mUploadBtn = (Button) findViewById(R.id.velravik_cloud_file_upload_btn);
        mUploadBtn.setOnClickListener(this);
        // Sets the label to zero before the fragment exists, because the fragment only reports
        // later changes in count.
        numberChanged(0);
        mLocalFileFragment = new LocalFileFragment();
        mLocalFileFragment.setOnItemChangeCallback(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.velravik_cloud_file_upload_container, mLocalFileFragment).commit();
    }

    @Override
    public void numberChanged(int count) {
        mSelectedTv.setText(getString(R.string.velravik_cloud_file_upload_selected, count));
    }

    @Override
    public void onClick(View v) {
        if (v == mUploadBtn) {
            // Stops here when nothing is checked, so the folder chooser never opens with an empty
            // list.
            if (mLocalFileFragment.getSelectedDatas().isEmpty()) {
                ToastUtil.showToast(R.string.velravik_cloud_select_upload_file);
                return;
            }
            Intent intent = new Intent(this, FileUploadDirChooseActivity.class);
            // Tells the folder chooser it was opened for an upload.
            intent.putExtra(FileUploadDirChooseActivity.INTENT_KEY, FileUploadDirChooseActivity.INTENT_VALUE_UPLOAD);
            // Gson turns the selected items into one string, so the whole list travels as a single
            // extra under the key "json".
            intent.putExtra("json", new Gson().toJson(mLocalFileFragment.getSelectedDatas()));
            startActivity(intent);
        }
    }

    @Override
    public void onTitleBarClick(VelravikCloudTitleBar.TitleBarView view) {
        if (VelravikCloudTitleBar.TitleBarView.LEFT_IMAGE_VIEW.equals(view)) {
            finish();
        }
    }
}
