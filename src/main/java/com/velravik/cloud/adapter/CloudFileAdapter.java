/*
 * Binds a list of DBCloudFileEntity rows to a RefreshListView. Each row shows the name, size,
 * modify time and a thumbnail, plus a collapsible action view whose download, share, move, delete
 * and rename taps go to OnChildSelectedListener. Open and selected state is kept on the entities
 * (isChildOpen, isSelected), so it survives view recycling, and every change is drawn through
 * notifyDataSetChanged. Edit mode swaps the shown list for a subset without type-2 entries, shows
 * checkboxes, collects checked entities in delFileEntitys and reports counts through
 * OnSelectAllChanagedListener. Scroll callbacks record the visible range and the idle state, which
 * decide whether a row's height change is animated.
 */
package com.velravik.cloud.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.R;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.DBCloudTransportEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.domain.SiteUrlInfo;
import com.velravik.cloud.ui.widget.RefreshListView;
import com.velravik.cloud.utils.DateTimeUtils;
import com.velravik.cloud.utils.OSSUtil;
import com.velravik.cloud.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudFileAdapter extends BaseAdapter implements RefreshListView.OnAdapterScrollStateChangedListener {

    /**
     * Small ids given to the five action layouts on each bind, so one OnInnerClickListener class
     * can tell them apart by switching on v.getId().
     */
    private static final int DOWN_LOAD_RL_ID = 1;
    private static final int SHARE_RL_ID = 2;
    private static final int MOVE_RL_ID = 3;
    private static final int DEL_RL_ID = 4;
    private static final int RENAME_RL_ID = 5;

    private Context ct;
    /**
     * The list getView draws: allFileEntitys normally, norFileEntitys in edit mode.
     */
    private List<DBCloudFileEntity> fileEntitys;
    private OnSelectAllChanagedListener selectListener;
    private OnChildSelectedListener listener;
    private boolean isEditType = false;
    private boolean isSelectAll = false;
    /**
     * Full height of the open action view, read from a dimension resource; closed rows use 0.
     */
    private int mChildViewHeigh;// 子View的高度
    /**
     * Set to false for the whole of getView, so setChecked on a recycled checkbox does not change
     * any selection, because that checkbox still holds the previous row's listener until it is
     * replaced.
     */
    private boolean isCan = true;
    /**
     * Number of entries that are not type 2, the most that can be checked; reaching it reports
     * select-all.
     */
    private int canSelectItemCount = 0;
    /**
     * Entities checked in edit mode, in the order they were checked; getDelFileEntity hands out
     * this same list.
     */
    private List<DBCloudFileEntity> delFileEntitys = new ArrayList<>();
    /**
     * Edit-mode subset without type-2 entries, rebuilt by sortEntity.
     */
    private List<DBCloudFileEntity> norFileEntitys = new ArrayList<>();
    /**
     * Full list as last given by the constructor or setData.
     */
    private List<DBCloudFileEntity> allFileEntitys = new ArrayList<>();
    private SiteUrlInfo siteUrlInfo;
    private RefreshListView fileObjLv;
    /**
     * Visible adapter positions after the shift in onScroll; getView animates only rows inside
     * this range.
     */
    int firstVisiblePosition;
    int lastVisiblePosition;

    public CloudFileAdapter(Context ct, List<DBCloudFileEntity> fileEntitys,
                            RefreshListView fileObjLv) {
        this.ct = ct;
        this.allFileEntitys = fileEntitys;
        // fileEntitys must be set before sortCount, which counts it; the adapter then registers
        // itself for this list's scroll callbacks.
        this.fileEntitys = allFileEntitys;
        this.fileObjLv = fileObjLv;
        this.siteUrlInfo = VelravikCloudModule.getInstance().getSiteUrlInfo();
        sortCount();
        mChildViewHeigh = (int) ct.getResources().getDimension(R.dimen.velravik_cloud_dp84);
        fileObjLv.setOnAdapterScrollStateChangedListener(this);
    }

    /**
     * Counts the selectable entries of the current list. The constructor and setData call it.
     */
    private void sortCount() {
        // Example: five entries of which two are type 2 give 5 - 2 = 3.
        canSelectItemCount = fileEntitys.size();
        for (DBCloudFileEntity entity : fileEntitys) {
            if (entity.getFile_type() == 2) {
                canSelectItemCount--;
            }
        }
    }

    @Override
    public int getCount() {
        return fileEntitys.size();
    }

    @Override
    public Object getItem(int position) {
        return fileEntitys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        isCan = false;
        ViewHolder holder;
        // New rows inflate and look up their child views once; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            convertView = View.inflate(ct,
                    R.layout.velravik_cloud_group_item, null);
            holder = new ViewHolder();
            holder.mRbSelect = (CheckBox) convertView
                    .findViewById(R.id.velravik_cloud_file_select_cb);
            holder.mFileIv = (ImageView) convertView
                    .findViewById(R.id.velravik_cloud_file_iv);
            holder.mFileMaskIv = (ImageView) convertView.findViewById(R.id.velravik_cloud_file_mask_iv);
            holder.mNameTv = (TextView) convertView
                    .findViewById(R.id.velravik_cloud_file_name_tv);
            holder.mSizeTv = (TextView) convertView
                    .findViewById(R.id.velravik_cloud_file_expire_size_tv);
            holder.mExprieTv = (TextView) convertView
                    .findViewById(R.id.velravik_cloud_file_expire_time_tv);
            holder.mArrowIv = (ImageView) convertView
                    .findViewById(R.id.velravik_cloud_arrow_iv);

            holder.mChildView = convertView
                    .findViewById(R.id.velravik_cloud_child_item_view);

            holder.mDownLoadRl = (RelativeLayout) convertView
                    .findViewById(R.id.velravik_cloud_file_download_rl);
            holder.mShareRl = (RelativeLayout) convertView
                    .findViewById(R.id.velravik_cloud_file_share_rl);
            holder.mMoveRl = (RelativeLayout) convertView
                    .findViewById(R.id.velravik_cloud_file_share_move_rl);
            holder.mDelRl = (RelativeLayout) convertView
                    .findViewById(R.id.velravik_cloud_file_del_rl);
            holder.mRenameRl = (RelativeLayout) convertView
                    .findViewById(R.id.velravik_cloud_file_rename_rl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DBCloudFileEntity fileEntity = fileEntitys.get(position);

        holder.mNameTv.setText(fileEntity.getFile_name());
        // Hidden by default because a recycled row may still show it; only video thumbnails turn
        // it back on.
        holder.mFileMaskIv.setVisibility(View.INVISIBLE);
        // 文件大小
        if (fileEntity.getFile_type() == 0) {
            holder.mSizeTv.setVisibility(View.VISIBLE);
            holder.mSizeTv.setText(new StringBuilder().append(StringUtils.formatFileSize(fileEntity.getFile_size())).toString());
        }

        // Types 1 and 2 hide the size that a recycled type-0 row may have shown.
        if (fileEntity.getFile_type() == 2
                || fileEntity.getFile_type() == 1
                ) {
            holder.mSizeTv.setVisibility(View.INVISIBLE);
        }

        // 修改时间

        holder.mExprieTv.setText(DateTimeUtils.getDateTime(
                fileEntity.getLast_modify_time(), "yyyy-MM-dd HH:mm:ss"));

        // A recycled row may still be running the height animation of the entry it showed before;
        // cancelling it stops that animation from resizing this row's action view.
        if (holder.heightAnim != null) {
            holder.heightAnim.cancel();
            holder.heightAnim = null;
        }

        // 文件夹， 显示默认的图片，隐藏三角框
        if (fileEntity.getFile_type() == 2) {

            // Type-2 rows get no action view, checkbox or arrow, so no listeners are set for them.
            holder.mChildView.setVisibility(View.GONE);
            holder.mRbSelect.setVisibility(View.GONE);
            holder.mArrowIv.setVisibility(View.GONE);
            // Placeholder and error are the same drawable, so that drawable shows either way;
            // loading through Glide also replaces any request still pending on this recycled
            // ImageView.
            if ("BellVideo".equals(fileEntity.getFile_name())) {
                Glide.with(ct).load("file://BellVideo").error(R.drawable.velravik_cloud_doorbell_folder).placeholder(R.drawable.velravik_cloud_doorbell_folder).into(holder.mFileIv);
            } else if ("CloudVideo"
                    .equals(fileEntity.getFile_name())) {
                Glide.with(ct).load("file://CloudVideo").error(R.drawable.velravik_cloud_video_folder).placeholder(R.drawable.velravik_cloud_video_folder).into(holder.mFileIv);

            } else {
                Glide.with(ct).load("file://CloudSystemFile").error(R.drawable.velravik_cloud_syetem_file).placeholder(R.drawable.velravik_cloud_syetem_file).into(holder.mFileIv);

            }
        } else {
            // 文件
            if (fileEntity.getFile_type() == 0) {
                String fileName = fileEntity.getFile_name();

                // Photo thumbnails load from the URL OSSUtil builds from the cloud file name, with
                // fixed drawables while loading and on failure.
                if (StringUtils.isPhotoRes(fileName)) {
                    // 加载图片的缩略图
                    String photoUrl = OSSUtil.getPhotoUrl(
                            fileEntity.getCloud_file_name(), true);
                    Glide.with(ct).load(photoUrl).error(R.drawable.velravik_cloud_load_pic_fail).placeholder(R.drawable.velravik_cloud_loading_image).into(holder.mFileIv);
                } else if (StringUtils.isVideoRes(fileName)) {
                    // 加载视频文件的缩略图的步骤
                    // 1、根据localId去local_path 找到相应的视频文件的缩略图
                    // 2、如果找到就显示，没找到显示一个默认的图片
                    loadVedioThumPic(holder, fileEntity);
                } else {
                    Glide.with(ct).load("file://CustomFile").error(R.drawable.velravik_cloud_96).placeholder(R.drawable.velravik_cloud_96).into(holder.mFileIv);
                }
            } else if (fileEntity.getFile_type() == 1) {
                Glide.with(ct).load("file://CustomFolder").error(R.drawable.velravik_cloud_folder).placeholder(R.drawable.velravik_cloud_folder).into(holder.mFileIv);

            }
            // 显示三角形
            holder.mArrowIv.setVisibility(View.VISIBLE);
            // 设置ID
            holder.mDownLoadRl.setId(DOWN_LOAD_RL_ID);
            holder.mShareRl.setId(SHARE_RL_ID);
            holder.mMoveRl.setId(MOVE_RL_ID);
            holder.mDelRl.setId(DEL_RL_ID);
            holder.mRenameRl.setId(RENAME_RL_ID);

            holder.mDownLoadRl.setOnClickListener(new OnInnerClickListener(
                    fileEntity));
            holder.mShareRl.setOnClickListener(new OnInnerClickListener(
                    fileEntity));
            holder.mMoveRl.setOnClickListener(new OnInnerClickListener(
                    fileEntity));
            holder.mDelRl.setOnClickListener(new OnInnerClickListener(
                    fileEntity));
            holder.mRenameRl.setOnClickListener(new OnInnerClickListener(
                    fileEntity));

            // For these rows the action view stays in the layout; its height, 0 when closed,
            // decides whether it shows.
            holder.mChildView.setVisibility(View.VISIBLE);


            // 获取子View的属性
            if (fileEntity.isChildOpen) {
                ViewGroup.LayoutParams params = holder.mChildView.getLayoutParams();
                if (position >= firstVisiblePosition && position <= lastVisiblePosition && isCanAnim) {
                    animChildView(holder, params.height, mChildViewHeigh, position);
                } else {
                    params.height = mChildViewHeigh;
                    holder.mChildView.setLayoutParams(params);
                }
                holder.mArrowIv.setImageResource(R.drawable.velravik_cloud_turn_down);
            } else {
                ViewGroup.LayoutParams params = holder.mChildView.getLayoutParams();
                if (position >= firstVisiblePosition && position <= lastVisiblePosition && isCanAnim) {
                    animChildView(holder, params.height, 0, position);
                } else {
                    params.height = 0;
                    holder.mChildView.setLayoutParams(params);
                }
                holder.mArrowIv.setImageResource(R.drawable.velravik_cloud_turn_right);
            }
            // A new arrow listener on each bind so the arrow toggles this entity.
            holder.mArrowIv.setOnClickListener(new OnInnerIvClickListener(fileEntity, holder));

        }

        // In edit mode only non-type-2 rows show a checkbox, set from the entity's isSelected;
        // setChecked runs before the listener is swapped, which is why isCan is false here.
        if (isEditType && fileEntity.getFile_type() != 2) {
            // 如果是编辑类型
            holder.mArrowIv.setVisibility(View.GONE);
            holder.mRbSelect.setVisibility(View.VISIBLE);
            holder.mRbSelect.setChecked(fileEntity.isSelected);
            holder.mRbSelect
                    .setOnCheckedChangeListener(new OnInnerCheckedChangeListener(
                            fileEntity));
        } else if ((!isEditType || fileEntity.getFile_type() != 2) && !isEditType && fileEntity.getFile_type() != 2) {
            // 不是编辑类型
            holder.mArrowIv.setVisibility(View.VISIBLE);
            holder.mRbSelect.setVisibility(View.GONE);
        }
        // Checkbox callbacks count again once the row is fully bound.
        isCan = true;
        return convertView;
    }

    /**
     * Looks up the transport record by local id and, when it has a local path, loads that path
     * plus ".png" as a file URL; otherwise the URL stays null. Placeholder and error are the same
     * drawable, so the default video picture shows in the null and failure cases. The mask view is
     * shown over every video row.
     */
    private void loadVedioThumPic(ViewHolder holder, DBCloudFileEntity fileEntity) {
        String vedioUrl = null;
        DBCloudTransportEntity transEntity = DBService.getTranportEntityByLocalID(fileEntity.getLocal_id());
        if (transEntity != null && !TextUtils.isEmpty(transEntity.getLocal_path())) {
            vedioUrl = "file://" + transEntity.getLocal_path() + ".png";
        }
        Glide.with(ct).load(vedioUrl).error(R.drawable.velravik_cloud_pic_video).placeholder(R.drawable.velravik_cloud_pic_video).into(holder.mFileIv);
        holder.mFileMaskIv.setVisibility(View.VISIBLE);

    }


    /**
     * Animates the action view's height from startHeigh to endHeigh over 300 ms by setting its
     * layout height on each frame. The animator is stored on the holder so a later bind of the
     * same view can cancel it.
     */
    private void animChildView(final ViewHolder holder, int startHeigh,
                               int endHeigh, int position) {
        // 加载动画
        ValueAnimator anim = ValueAnimator.ofInt(startHeigh, endHeigh);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curHeigh = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = holder.mChildView.getLayoutParams();
                params.height = curHeigh;
                holder.mChildView.setLayoutParams(params);
            }
        });
        holder.heightAnim = anim;
        anim.setDuration(300);
        anim.start();
    }

    /**
     * 处理全选
     *
     * @param selected
     */
    private void hanlderSelectAll(boolean selected) {

        // Rebuilds the selection from scratch over the shown list. Selecting marks and adds every
        // non-type-2 entity, so the list size then equals canSelectItemCount. Deselecting only
        // clears the flags and leaves the list empty. Type-2 entities are never touched, and no
        // select listener is called here.
        delFileEntitys.clear();
        for (DBCloudFileEntity entity : fileEntitys) {
            if (selected) {
                if (entity.getFile_type() != 2) {
                    entity.isSelected = true;
                    delFileEntitys.add(entity);
                }
            } else {
                if (entity.getFile_type() != 2) {
                    entity.isSelected = false;
                }
            }
        }
    }

    /**
     * Holds one row's child views in the view tag, plus the height animator currently running on
     * that row.
     */
    class ViewHolder {
        public TextView mNameTv;// fileObjNameTV
        public ImageView mArrowIv;// fileObjRl Img
        public View mChildView;// 子控件View
        public ImageView mFileIv;// fileObj
        public ImageView mFileMaskIv;//file video mask
        public TextView mExprieTv;// fileObj expireTv
        public TextView mSizeTv;// fileObj SizeTv
        public RelativeLayout mDownLoadRl;// download RL
        public RelativeLayout mShareRl;// share RL
        public RelativeLayout mMoveRl;// move RL
        public RelativeLayout mDelRl;// del RL
        public RelativeLayout mRenameRl;// rename RL
        public CheckBox mRbSelect;// 是不是针对当前的项进行编辑
        public ValueAnimator heightAnim;
    }

    public void setOnSelectAllChanagedListener(
            OnSelectAllChanagedListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * 子控件的监听类onClickListener
     *
     */
    private class OnInnerClickListener implements View.OnClickListener {

        /**
         * The entity the row showed when this listener was made; the id set in getView on each
         * button picks the action.
         */
        private DBCloudFileEntity fileEntity;

        public OnInnerClickListener(DBCloudFileEntity fileEntity) {
            this.fileEntity = fileEntity;
        }

        @Override
        public void onClick(View v) {
            // Each id maps to one HandlerType; taps do nothing while no OnChildSelectedListener is
            // set.
            switch (v.getId()) {
                case DOWN_LOAD_RL_ID:
                    if (listener != null) {
                        listener.onChildSelected(fileEntity,
                                HandlerType.DOWNLOAD);
                    }

                    break;

                case SHARE_RL_ID:
                    if (listener != null) {
                        listener.onChildSelected(fileEntity, HandlerType.SHARE);
                    }
                    break;

                case MOVE_RL_ID:
                    if (listener != null) {
                        listener.onChildSelected(fileEntity, HandlerType.MOVE);
                    }
                    break;

                case DEL_RL_ID:
                    if (listener != null) {
                        listener.onChildSelected(fileEntity,
                                HandlerType.DELETE);
                    }
                    break;

                case RENAME_RL_ID:
                    if (listener != null) {
                        listener.onChildSelected(fileEntity,
                                HandlerType.RENAME);
                    }
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * CheckBox onCheckedChanged
     */
    private class OnInnerCheckedChangeListener implements
            CompoundButton.OnCheckedChangeListener {

        private DBCloudFileEntity fileEntity;

        public OnInnerCheckedChangeListener(DBCloudFileEntity fileEntity) {

            this.fileEntity = fileEntity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            // Ignored while getView is rebinding, so only user taps change the selection.
            if (isCan) {
                if (isChecked) {
                    fileEntity.isSelected = isChecked;
                    delFileEntitys.add(fileEntity);

                    // Example: with canSelectItemCount 3, checking the third row makes the size 3,
                    // so onSelectAll(true) fires, then onSelect(3).
                    if (delFileEntitys.size() == canSelectItemCount) {

                        if (selectListener != null) {
                            selectListener.onSelectAll(true);
                        }
                    }

                    if (selectListener != null) {
                        selectListener.onSelect(delFileEntitys.size());
                    }
                } else {
                    fileEntity.isSelected = isChecked;

                    // Unchecking always reports that not all are selected, then reports the new
                    // count.
                    delFileEntitys.remove(fileEntity);

                    if (selectListener != null) {
                        selectListener.onSelectAll(false);
                        selectListener.onSelect(delFileEntitys.size());
                    }
                }

            }

        }

    }

    /**
     * ImageView onClick Listener
     *
     */
    private class OnInnerIvClickListener implements View.OnClickListener {

        private DBCloudFileEntity entity;
        private ViewHolder holder;

        public OnInnerIvClickListener(DBCloudFileEntity entity,
                                      ViewHolder holder) {
            this.entity = entity;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Opening one row closes every other row of the shown list, so at most one action view
            // is open after a tap; other entities are compared with equals. notifyDataSetChanged
            // then rebinds the rows, and getView animates the change.
            if (entity.isChildOpen) {
                entity.isChildOpen = false;

            } else {
                entity.isChildOpen = true;
                for (DBCloudFileEntity fEntity : fileEntitys) {
                    if (!fEntity.equals(entity)) {
                        fEntity.isChildOpen = false;
                    }
                }
            }
            notifyDataSetChanged();
        }

    }

    /**
     * Told when the checked count reaches or leaves the selectable total, and given the count
     * after each checkbox change.
     */
    public interface OnSelectAllChanagedListener {
        public void onSelectAll(boolean isSelectAll);

        public void onSelect(int selectCount);

    }

    /**
     * childView onClickListener
     *
     */
    public interface OnChildSelectedListener {
        public void onChildSelected(DBCloudFileEntity fileEntity,
                                    HandlerType handlerType);

    }

    /**
     * Action picked in a row's action view and passed to onChildSelected.
     */
    public enum HandlerType {
        DOWNLOAD, SHARE, MOVE, DELETE, RENAME
    }

    public void setOnChildSelectedListener(OnChildSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Points both the full and displayed lists at the new list and drops the edit-mode subset. It
     * recounts canSelectItemCount but does not notify or reapply the edit-mode filter.
     */
    public void setData(List<DBCloudFileEntity> fileEntitys) {
        this.fileEntitys = fileEntitys;
        this.allFileEntitys = fileEntitys;
        sortCount();

        this.norFileEntitys.clear();
    }

    public void setEditType(boolean isEditType) {


        // Entering edit mode hides the list header and turns off push refresh; leaving turns push
        // refresh back on.
        if (isEditType) {
            fileObjLv.hideHeader();
            fileObjLv.setIncludePushRefresh(false);
        } else {
            fileObjLv.setIncludePushRefresh(true);

        }

        this.isEditType = isEditType;

        isSelectAll = false;

        // Order matters: sortEntity first switches which list is shown, initEntity then clears
        // isSelected on that list (the full list when leaving), and the old selection is dropped
        // before the redraw.
        sortEntity(isEditType);

        initEntity();
        delFileEntitys.clear();

        notifyDataSetChanged();
    }

    private void initEntity() {
        for (DBCloudFileEntity entity : fileEntitys) {
            if (entity.getFile_type() != 2) {
                entity.isSelected = false;
            }
        }

    }

    private void sortEntity(boolean inSelectType) {

        // The subset skips type-2 entries and closes each kept row, so no action view is open in
        // edit mode; leaving points back at the full list.
        if (inSelectType) {
            norFileEntitys.clear();
            for (DBCloudFileEntity entity : fileEntitys) {
                if (entity.getFile_type() != 2) {
                    norFileEntitys.add(entity);
                    entity.isChildOpen = false;
                }
            }

            fileEntitys = norFileEntitys;
        } else {
            fileEntitys = allFileEntitys;

        }
    }

    /**
     * Marks or clears every selectable entity and redraws; the checkbox callbacks during that
     * redraw are ignored through isCan, so delFileEntitys is not filled twice.
     */
    public void setIsSelectAll(boolean isSelectAll) {
        this.isSelectAll = isSelectAll;
        // 处理全选
        hanlderSelectAll(isSelectAll);
        notifyDataSetChanged();

    }

    public boolean isEditType() {
        return isEditType;
    }

    /**
     * Returns the adapter's own selection list, so it changes as rows are checked and is emptied
     * by setEditType.
     */
    public List<DBCloudFileEntity> getDelFileEntity() {
        return delFileEntitys;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Animation is allowed only while the list is idle; during a drag or fling, rows change
        // height at once.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            isCanAnim = true;
        } else {
            isCanAnim = false;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Reads the range from the view and shifts it down by one before getView compares it with
        // adapter positions. Examples: first 3, last 8, 20 items give 2..7; first 0, last 8 give
        // 0..7; first 3, last 19, 20 items give 2..17.
        firstVisiblePosition = view.getFirstVisiblePosition();
        lastVisiblePosition = view.getLastVisiblePosition();

        if (lastVisiblePosition == totalItemCount - 1) {
            lastVisiblePosition--;
        }
        if (firstVisiblePosition == 0) {
            lastVisiblePosition--;
        } else {
            firstVisiblePosition--;
            lastVisiblePosition--;
        }
    }

    /**
     * Starts true, so rows animate before any scroll state has been reported.
     */
    boolean isCanAnim = true;

}
