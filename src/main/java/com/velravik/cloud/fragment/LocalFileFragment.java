/*
 * Builds a list of the signed-in user's local pictures and videos, grouped by the day each file
 * was last modified, and tracks which files the user selects. initData scans five directories
 * through findSnapShot, which buckets each file into a ListItemEntity keyed by a "yyyy-MM-dd"
 * string, then sorts the buckets newest day first. Each list row shows its day and a
 * NoScrollGridView of thumbnails driven by MyGridAdapter. Tapping a thumbnail flips that
 * GridItemEntity's select flag, adds it to or removes it from mSelectedDatas, and reports the new
 * count through the callback set with setOnItemChangeCallback.
 */
package com.velravik.cloud.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.cloud.R;
import com.velravik.cloud.utils.DateTimeUtils;
import com.velravik.cloud.utils.DnavRecordFileUtil;
import com.velravik.cloud.utils.FileUtils;
import com.velravik.cloud.utils.LogUtil;
import com.velravik.cloud.view.NoScrollGridView;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalFileFragment extends Fragment {
    /**
     * Selected entities in tap order; the grid listener adds an entity when it becomes selected
     * and removes that same instance when it is deselected, so no entity appears twice.
     */
    private List<GridItemEntity> mSelectedDatas = new ArrayList<>();

    /**
     * Hands back the fragment's own list object, so callers see later taps and the reset done by
     * initData.
     */
    public List<GridItemEntity> getSelectedDatas() {
        return mSelectedDatas;
    }

    public LocalFileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView view;
        // The layout's root must be a ListView for this cast to succeed; it is inflated without a
        // parent.
        view = (ListView) inflater.inflate(R.layout.velravik_cloud_fragment_local_file, null);
        initData(view);
        return view;
    }

    /**
     * Runs on every onCreateView, so the file list is rebuilt from disk each time the view is
     * recreated.
     */
    private void initData(ListView view) {
        // Clears selections left over from an earlier view, because the entities are recreated
        // below and old references would no longer match any grid cell.
        mSelectedDatas.clear();
        List<ListItemEntity> mListData = new ArrayList<>();
        File snapshotDir = FileUtils.getSnapshotDir(VelravikCloud.getVelravikCloud().getUserName());
        File recordDir = FileUtils.getRecordDir(VelravikCloud.getVelravikCloud().getUserName());
        File headDir = FileUtils.getPersonPortrait(VelravikCloud.getVelravikCloud().getUserName());
        File localSnapshotDir = FileUtils.getLocalDirSnapshot();
        File localVideoDir = FileUtils.getLocalDirVideo();
        // Files from all five directories merge into the same day buckets; within a day, entries
        // keep the order in which directories are scanned here and files are listed.
        findSnapShot(mListData, snapshotDir);
        findSnapShot(mListData, recordDir);
        findSnapShot(mListData, headDir);
        findSnapShot(mListData, localSnapshotDir);
        findSnapShot(mListData, localVideoDir);
        //对我们的list进行排序
        sortList(mListData);
        // The activity is the adapter's context, so it must be attached when the view is created.
        MyListAdapter adapter = new MyListAdapter(mListData, getActivity());
        view.setAdapter(adapter);
    }

    /**
     * 按照时间降序排列
     * @param mListData
     */
    private void sortList(List<ListItemEntity> mListData) {
        // Sorts the day buckets in place with SortCompare; the grid items inside each bucket are
        // not reordered.
        Collections.sort(mListData,new SortCompare());
    }

    /**
     * 找到本地的所有文件
     * @param mListData
     * @param snapshotDir
     */
    private void findSnapShot(List<ListItemEntity> mListData, File snapshotDir) {
        // Each guard just logs and returns, leaving the list as it was, so one missing directory
        // does not stop the scan of the others.
        if (mListData == null) {
            LogUtil.i("mListData null");
            return;
        }
        if (snapshotDir == null) {
            LogUtil.i("snapshotDir null");
            return;
        }
        // File.listFiles returns null when the path is not a directory or cannot be read, which is
        // the case this check skips.
        if (snapshotDir.listFiles() == null) {
            LogUtil.i("snapshotDir listFiles null");
            return;
        }
        for (File file : snapshotDir.listFiles()) {
            int fileType;
            LogUtil.i(file.getAbsolutePath());
            LogUtil.i(FileUtils.getFileSuffix(file.getName()));
            // Files matching neither extension list are skipped.
            if (FileUtils.judgeFileType(file.getName(), new String[]{"jpg", "png", "bmp", "gif"})) {
                fileType = GridItemEntity.FILE_IMAGE;
            } else if (FileUtils.judgeFileType(file.getName(), new String[]{"mp4", "avi", "rmvb", "dnav"})) {
                fileType = GridItemEntity.FILE_VIDEO;
            } else {
                continue;
            }
            String dayTime;
            // The day string is both the display label and the grouping key, so two files modified
            // on the same calendar day land in one row.
            dayTime = DateTimeUtils.getDateTime(file.lastModified(), "yyyy-MM-dd");
            GridItemEntity entity = new GridItemEntity(file.getAbsolutePath(), file.getName(), FileUtils.getFileSuffix(file.getName()), fileType, false, FileUtils.getFileSize(file));
            // Appends to the existing bucket for that day or creates a new one at the end of the
            // list; the order is fixed later by sortList.
            int index = findListData(mListData, dayTime);
            if (index != -1) {
                ListItemEntity listItemEntity = mListData.get(index);
                listItemEntity.getContents().add(entity);
            } else {
                List<GridItemEntity> mGridData = new ArrayList<>();
                mGridData.add(entity);
                ListItemEntity listItemEntity = new ListItemEntity(dayTime, mGridData);
                mListData.add(listItemEntity);
            }
        }
    }


    /**
     * Linear search for the first bucket whose day string equals dayTime; returns -1 when none
     * matches, which tells findSnapShot to create one.
     */
    private int findListData(List<ListItemEntity> mListData, String dayTime) {
        for (int i = 0; i < mListData.size(); i++) {
            if (mListData.get(i).getTime().equals(dayTime)) {
                return i;
            }
        }
        return -1;
    }

    /*
     * 这是整个listview的adapter呀
     */
    class MyListAdapter extends BaseAdapter {
        private Context context;
        private List<ListItemEntity> mListData;

        public MyListAdapter(List<ListItemEntity> mListData, Context context) {
            super();
            this.mListData = mListData;
            this.context = context;
        }

        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard holder reuse: a recycled row keeps its child views in the tag, so only the
            // text and grid contents are rebound.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.velravik_cloud_localfile_list_item, null);
                holder = new ViewHolder();
                holder.mTime = (TextView) convertView.findViewById(R.id.velravik_cloud_fileupload_listview_item_text_time);
                holder.mGridView = (NoScrollGridView) convertView.findViewById(R.id.velravik_cloud_fileupload_listview_item_gridview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTime.setText(mListData.get(position).getTime());
            // A new grid adapter and click listener are made on every bind, so a recycled row
            // always shows and toggles the entities of the day now at this position.
            MyGridAdapter adapter = new MyGridAdapter(mListData.get(position).getContents(), context);
            holder.mGridView.setAdapter(adapter);
            holder.mGridView.setOnItemClickListener(new MyGridItemListener(mListData.get(position).getContents()));
            return convertView;
        }

        /*
        这里就是选中 和不选中的时候
         */
        class MyGridItemListener implements AdapterView.OnItemClickListener {
            private List<GridItemEntity> data = null;

            public MyGridItemListener(List<GridItemEntity> data) {
                this.data = data;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener shares the day's entity list with the grid adapter, so flipping the
                // flag here is what the adapter reads when it redraws the cell.
                boolean isSelect = data.get(position).isSelect();


                // Updates the tapped cell's check mark directly, since the grid is not asked to
                // redraw.
                ImageView imageView = (ImageView) view.findViewById(R.id.velravik_cloud_file_upload_list_gridview_item_select);
                isSelect = isSelect ? false : true;
                data.get(position).setSelect(isSelect);
                if (isSelect) {
                    imageView.setVisibility(View.VISIBLE);
                    // After each change the callback receives the total across all days, not just
                    // this row's count.
                    mSelectedDatas.add(data.get(position));
                    mItemNumberChangeCallback.numberChanged(mSelectedDatas.size());
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                    // Removal matches by equals; the same entity instance that was added is passed
                    // here.
                    mSelectedDatas.remove(data.get(position));
                    mItemNumberChangeCallback.numberChanged(mSelectedDatas.size());
                }

            }
        }

        class ViewHolder {
            TextView mTime;
            NoScrollGridView mGridView;
        }
    }

    /*
    这个是listview下边的gridview
     */
    class MyGridAdapter extends BaseAdapter {

        private Context context;
        private List<GridItemEntity> mGridData;
        ViewHolder holder = null;
        int imageHeight;

        public MyGridAdapter(List<GridItemEntity> mGridData, Context context) {
            super();
            this.mGridData = mGridData;
            this.context = context;
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(mDisplayMetrics);
            // Cell height is one fifth of the screen width; on a 1080-pixel-wide display each
            // thumbnail is 216 pixels tall.
            imageHeight = mDisplayMetrics.widthPixels / 5;
        }

        @Override
        public int getCount() {
            return mGridData.size();
        }

        @Override
        public Object getItem(int position) {
            return mGridData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private void loadVedioThumPic(ViewHolder holder, String url) {
            url = "file://" + url + ".png";

                Glide.with(context).load(url)
                        .error(R.drawable.velravik_cloud_pic_video)
                        .placeholder(R.drawable.velravik_cloud_pic_video)
                        .into(holder.mImage);
            // The play overlay marks the cell as a video; the image branch in getView hides it
            // again on reuse.
            holder.mPlayer.setVisibility(View.VISIBLE);
        }



        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.velravik_cloud_file_upload_list_gridview_item, null);
                holder = new ViewHolder();
                holder.mImage = (ImageView) convertView.findViewById(R.id.velravik_cloud_file_upload_list_gridview_item_image);
                holder.mPlayer = (ImageView) convertView.findViewById(R.id.velravik_cloud_file_upload_list_gridview_item_player);
                holder.mSelect = (ImageView) convertView.findViewById(R.id.velravik_cloud_file_upload_list_gridview_item_select);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            LogUtil.i(mGridData.get(position).getUrl());
            if (holder.mImage == null) {
                LogUtil.e("holder.mImage==null");

            } else {
                LogUtil.i("holder.mImage not null" + holder.mImage);
            }
            // Forces every thumbnail to the height computed in the constructor; the width comes
            // from the layout.
            ViewGroup.LayoutParams params = holder.mImage.getLayoutParams();
            params.height = imageHeight;
            holder.mImage.setLayoutParams(params);
            if (mGridData.get(position).getFile_type() == GridItemEntity.FILE_VIDEO) {
                String path;
                // For names containing ".dnav" the thumbnail base path comes from
                // DnavRecordFileUtil for the current user; other videos use their own path, and in
                // both cases loadVedioThumPic then appends ".png".
                if (mGridData.get(position).getFile_name().contains(".dnav")) {
                    path = DnavRecordFileUtil.getRecordFileThumbPath(VelravikCloud.getVelravikCloud().getUserName(), mGridData.get(position).getUrl());
                }else{
                    path  = mGridData.get(position).getUrl();
                }
                loadVedioThumPic(holder,path);
            } else {
                // Images load the file itself; GONE rather than INVISIBLE removes the play icon
                // from layout for a recycled video cell.
                holder.mPlayer.setVisibility(View.GONE);
                String url = "file://" + mGridData.get(position).getUrl();
                    Glide.with(context).load(url)
                            .error(R.drawable.velravik_cloud_loading_image)
                            .placeholder(R.drawable.velravik_cloud_loading_image)
                            .into(holder.mImage);
            }
            // Restores the check mark from the entity so a recycled cell does not keep the
            // previous item's selection state.
            if (mGridData.get(position).isSelect()) {
                holder.mSelect.setVisibility(View.VISIBLE);
            } else {
                holder.mSelect.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * On message code 6 it resets the image of the holder most recently bound in getView to
         * the loading drawable; other codes are ignored.
         */
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 6:
                        holder.mImage.setImageResource(R.drawable.velravik_cloud_loading_image);
                        break;
                }
            }
        };


        class ViewHolder {
            ImageView mImage;
            ImageView mPlayer;
            ImageView mSelect;
        }

    }


    /*
    这是每一个gridview的item单位
     */
    public static class GridItemEntity {
        public static final int FILE_IMAGE = 0;
        public static final int FILE_VIDEO = 1;
        public static final int FILE_UNKNOWN = 2;

        /**
         * 选中状态
         */
        public static final boolean ITEM_SELECTED = true;
        public static final boolean ITEM_UNSELECTED = false;

        private String url;
        private String file_name;
        private String suffix;
        private int file_type;
        private boolean select;
        private long file_size;

        public GridItemEntity() {
        }

        public long getFile_size() {
            return file_size;
        }

        public void setFile_size(long file_size) {
            this.file_size = file_size;
        }

        /**
         * findSnapShot always creates entities unselected with the type chosen from the extension
         * lists.
         */
        public GridItemEntity(String url, String file_name, String suffix, int file_type, boolean select, long file_size) {
            this.url    = url;

            this.file_name  = file_name;
            this.suffix     = suffix;
            this.file_type  = file_type;
            this.select     = select;
            this.file_size     = file_size;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getFile_name() {
            return file_name;
        }

        public void setFile_name(String file_name) {
            this.file_name = file_name;
        }

        public String getSuffix() {
            return suffix;
        }

        public void setSuffix(String suffix) {
            this.suffix = suffix;
        }

        public int getFile_type() {
            return file_type;
        }

        public void setFile_type(int file_type) {
            this.file_type = file_type;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }

    }

    /**
     * 是listview中每一个item的
     */
    class ListItemEntity {
        /**
         * The "yyyy-MM-dd" day string produced by findSnapShot, used for grouping, sorting and
         * display.
         */
        private String time;
        /**
         * Mutable list that findSnapShot appends to and the row's grid adapter and click listener
         * share.
         */
        private List<GridItemEntity> contents;

        public ListItemEntity(String time, List<GridItemEntity> contents) {
            super();
            this.time = time;
            this.contents = contents;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public List<GridItemEntity> getContents() {
            return contents;
        }

        public void setContents(List<GridItemEntity> contents) {
            this.contents = contents;
        }

    }

    /**
     * Receives the total number of selected files after every tap that selects or deselects one.
     */
    public interface OnItemNumberChangeCallback {
        public void numberChanged(int count);
    }

    /**
     * Set through setOnItemChangeCallback; the grid click listener calls it on each toggle.
     */
    private OnItemNumberChangeCallback mItemNumberChangeCallback;

    public void setOnItemChangeCallback(OnItemNumberChangeCallback callback) {
        this.mItemNumberChangeCallback = callback;
    }
    class SortCompare implements Comparator<ListItemEntity>{
        @Override
        public int compare(ListItemEntity lhs, ListItemEntity rhs) {
            // Arguments are swapped to give descending order; zero-padded year-month-day strings
            // compare character by character in the same order as the days, so the most recent day
            // comes first.
            return (rhs.getTime().compareToIgnoreCase(lhs.getTime()));
        }
    }
}
