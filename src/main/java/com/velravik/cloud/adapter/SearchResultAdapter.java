/*
 * Binds cloud-file search results to a ListView. Each row shows an icon, a name, a modification
 * time, an arrow and a collapsible panel holding four action buttons. The constructor registers
 * the adapter as the list's scroll listener, and the fields updated by that listener decide
 * whether a panel's height change is animated or applied at once. A click on the arrow flips the
 * entity's isChildOpen flag and refreshes the list, and getView then opens or closes the panel
 * from that flag. A click on an action button passes the bound entity and a HandlerType to the
 * listener set through setOnChildSelectedListener.
 */
package com.velravik.cloud.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velravik.cloud.R;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.DBCloudTransportEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.utils.DateTimeUtils;
import com.velravik.cloud.utils.OSSUtil;
import com.velravik.cloud.utils.StringUtils;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter implements AbsListView.OnScrollListener{

	private Context context;
	private List<DBCloudFileEntity> entityList;
	private CloudFileAdapter.OnChildSelectedListener listener;
	
	/**
	 * Each action view gets one of these ids in getView, and OnChildItemClickListener tells the
	 * buttons apart by switching on them, so the four values must stay distinct.
	 */
	private static final int DOWN_LOAD_RL_ID = 1;
	private static final int MOVE_RL_ID = 3;
	private static final int DEL_RL_ID = 4;
	private static final int RENAME_RL_ID = 5;
	
	/**
	 * Height of the expanded panel in pixels, read once from a dimension resource.
	 */
	private int mChildViewHeigh;
	private ListView listView;
	
	// 可视子项的起始位置和结束位置
	int firstVisiblePosition;
	/**
	 * Both positions start at 0, so until onScroll runs, only position 0 passes the visibility
	 * test in getView.
	 */
	int lastVisiblePosition;
	
	boolean isCanAnim = true; // 闲时才能够安排动画，快速拖动或惯性滑动时不安排动画
	
	public SearchResultAdapter(Context context,List<DBCloudFileEntity> entityList,ListView listView){
		this.entityList = entityList;
		this.context = context;
		this.listView = listView;
		mChildViewHeigh = (int) context.getResources().getDimension(R.dimen.velravik_cloud_dp84);
		// A ListView holds one scroll listener, so this call replaces any listener set on it
		// before.
		listView.setOnScrollListener(this);
	}
	
	@Override
	public int getCount() {
		return entityList.size();
	}

	@Override
	public Object getItem(int position) {
		return entityList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SearchResultViewHolder viewHolder = null;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.velravik_cloud_search_result_listview_item, null);
			viewHolder = new SearchResultViewHolder();
			viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.velravik_cloud_search_result_item_img);
			viewHolder.itemMaskImg = (ImageView) convertView.findViewById(R.id.velravik_cloud_search_result_item_mask_img);
			viewHolder.fileName = (TextView) convertView.findViewById(R.id.velravik_cloud_search_result_item_name);
			viewHolder.lastModifyTime = (TextView) convertView.findViewById(R.id.velravik_cloud_search_result_item_time);
			viewHolder.arrowImg = (ImageView) convertView.findViewById(R.id.velravik_cloud_search_result_item_arrow);
			viewHolder.childView = convertView.findViewById(R.id.velravik_cloud_search_result_child_item_view);
			viewHolder.download = (RelativeLayout) convertView.findViewById(R.id.velravik_cloud_file_download_rl);
			viewHolder.move = (RelativeLayout) convertView.findViewById(R.id.velravik_cloud_file_share_move_rl);
			viewHolder.delete = (RelativeLayout) convertView.findViewById(R.id.velravik_cloud_file_del_rl);
			viewHolder.rename = (RelativeLayout) convertView.findViewById(R.id.velravik_cloud_file_rename_rl);
			convertView.setTag(viewHolder);
		}else{
			// A recycled row reuses its stored holder, which may still refer to an animator
			// started for a different position.
			viewHolder = (SearchResultViewHolder) convertView.getTag();
		}
		
		// 默认隐藏视频标记
		viewHolder.itemMaskImg.setVisibility(View.INVISIBLE);
		
		final DBCloudFileEntity fileEntity = entityList.get(position);
		String fileName = fileEntity.getFile_name();
		viewHolder.fileName.setText(fileName);
		viewHolder.lastModifyTime.setText(DateTimeUtils.getDateTime(fileEntity.getLast_modify_time(), "yyyy-MM-dd HH:mm:ss"));
		
		// 更新c view显示或者隐藏（动画）
		if(viewHolder.heightAnim != null){
			// Cancelling first stops an animation from an earlier binding of this recycled row
			// from going on writing the panel height.
			viewHolder.heightAnim.cancel();
			viewHolder.heightAnim = null;
		}
		// Opening animates from the panel's current height to mChildViewHeigh, for example from 0
		// up to the full dp84 height in pixels over 300 ms. A row that is already open animates
		// from that height to the same height, so nothing moves.
		if(fileEntity.isChildOpen){
			viewHolder.arrowImg.setImageResource(R.drawable.velravik_cloud_turn_down);
			
			// 设置展开动画
			ViewGroup.LayoutParams params = viewHolder.childView.getLayoutParams();
			// 不可见或者不闲的时候不安排动画
			if(position >= firstVisiblePosition && position <= lastVisiblePosition && isCanAnim)
				animChildView(viewHolder, params.height ,mChildViewHeigh,position);
			else{
				// For rows that are off screen, or while the list is scrolling, the final height
				// is set directly with no animation.
				params.height = mChildViewHeigh;
				viewHolder.childView.setLayoutParams(params);
			}
		}else{
			viewHolder.arrowImg.setImageResource(R.drawable.velravik_cloud_turn_right);
			
			// 收缩动画
			ViewGroup.LayoutParams params = viewHolder.childView.getLayoutParams();
			// 不可见或者不闲的时候不安排动画
			if(position >= firstVisiblePosition && position <= lastVisiblePosition && isCanAnim)
				animChildView(viewHolder, params.height ,0,position);
			else{
				params.height = 0;
				viewHolder.childView.setLayoutParams(params);
			}
		}
		
		// A new listener is made on each binding, so the arrow of a recycled row acts on the
		// entity bound now.
		OnArrowClickListener onArrowClickListener = new OnArrowClickListener(fileEntity, viewHolder);
		viewHolder.arrowImg.setOnClickListener(onArrowClickListener);
		
		// A file_type of 2 picks its icon by file name, 0 picks one by file extension and 1 uses
		// the folder icon. Any other value leaves the icon and arrow visibility from the row's
		// previous binding.
		if(fileEntity.getFile_type()==2){
				if("BellVideo".equals(fileName)){			
					// The same drawable is set as both placeholder and error image, so that
					// drawable is what appears while the fixed string loads and if the load fails.
					Glide.with(context)
						.load("file://BellVideo")
						.error(R.drawable.velravik_cloud_doorbell_folder)
						.placeholder(R.drawable.velravik_cloud_doorbell_folder)
						.into(viewHolder.itemImg);
				}
				else if("CloudVideo".equals(fileName)){
					Glide.with(context).load("file://CloudVideo")
					.error(R.drawable.velravik_cloud_video_folder)
					.placeholder(R.drawable.velravik_cloud_video_folder)
					.into(viewHolder.itemImg);
				}else{
					Glide.with(context)
						.load("file://CloudSystemFile")
						.error(R.drawable.velravik_cloud_syetem_file)
						.placeholder(R.drawable.velravik_cloud_syetem_file)
						.into(viewHolder.itemImg);
				}
			
			// 隐藏arrow
			viewHolder.arrowImg.setVisibility(View.GONE);
		}else if(fileEntity.getFile_type() == 0){
			if(StringUtils.isPhotoRes(fileName)){
				// The photo thumbnail URL is built from the entity's cloud file name.
				String url = OSSUtil.getPhotoUrl(fileEntity.getCloud_file_name(), true);
				Glide.with(context)
					.load(url)
					.error(R.drawable.velravik_cloud_load_pic_fail)
					.placeholder(R.drawable.velravik_cloud_loading_image)
					.into(viewHolder.itemImg);
			}else if(StringUtils.isVideoRes(fileName)){
				loadVedioThumPic(viewHolder, fileEntity);
			}else{
				Glide.with(context)
					 .load("file://CustomFile")
					 .error(R.drawable.velravik_cloud_96)
					 .placeholder(R.drawable.velravik_cloud_96)
					 .into(viewHolder.itemImg);
			}
			
			// 显示arrow
			viewHolder.arrowImg.setVisibility(View.VISIBLE);
		}else if(fileEntity.getFile_type()==1){
			Glide.with(context)
			 	 .load("file://CustomFolder")
			 	 .error(R.drawable.velravik_cloud_folder)
			 	 .placeholder(R.drawable.velravik_cloud_folder)
			 	 .into(viewHolder.itemImg);
			viewHolder.arrowImg.setVisibility(View.VISIBLE);
		}
		
		// 子项按钮的点击事件
		viewHolder.download.setId(DOWN_LOAD_RL_ID);
		// The ids are set again on every binding, replacing whatever ids the layout gave these
		// views.
		viewHolder.move.setId(MOVE_RL_ID);
		viewHolder.delete.setId(DEL_RL_ID);
		viewHolder.rename.setId(RENAME_RL_ID);
		
		// Each button gets a listener that holds the entity bound now, so clicks on a recycled row
		// reach the right file.
		viewHolder.download.setOnClickListener(new OnChildItemClickListener(fileEntity));
		viewHolder.move.setOnClickListener(new OnChildItemClickListener(fileEntity));
		viewHolder.delete.setOnClickListener(new OnChildItemClickListener(fileEntity));
		viewHolder.rename.setOnClickListener(new OnChildItemClickListener(fileEntity));
		
		return convertView;
	}
	
	/**
	 * 动画更新c view的高度
	 * @param holder
	 * @param startHeight
	 * @param futureHeight
	 * @param position
	 */
	private void animChildView(final SearchResultViewHolder holder,int startHeight,int futureHeight, int position) {
		// On each frame, the animated value is written to the panel's layout params, and
		// setLayoutParams then makes the view lay itself out again.
		ValueAnimator anim = ValueAnimator.ofInt(startHeight,futureHeight);
		anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				ViewGroup.LayoutParams params = holder.childView.getLayoutParams();
				params.height = value;
				holder.childView.setLayoutParams(params);
			}
		});
		
		// The animator is kept in the holder so that the next getView on this row can cancel it.
		holder.heightAnim = anim;
		anim.setDuration(300).start();
	}

	/**
	 * 一个控制arrow显示item子项的监听器
	 */
	private class OnArrowClickListener implements View.OnClickListener {
		private DBCloudFileEntity entity;
		private SearchResultViewHolder holder;
		
		public OnArrowClickListener(DBCloudFileEntity entity,SearchResultViewHolder holder){
			this.entity = entity;
			this.holder = holder;
		}
		
		@Override
		public void onClick(View v) {
			if(entity.isChildOpen)
				entity.isChildOpen = false;
			else{
				// 设置其他项选择关闭
				entity.isChildOpen = true;
				// After an open, this entity is the only one in entityList with its panel open, as
				// long as equals tells the entities apart.
				for (DBCloudFileEntity fEntity : entityList) {
					if(!fEntity.equals(entity))
						fEntity.isChildOpen = false;
				}
			}
			// The refresh calls getView again, and getView animates the panel toward its new
			// state.
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 加载视频缩略图
	 * @param holder
	 * @param entity
	 */
	private void loadVedioThumPic(SearchResultViewHolder holder,DBCloudFileEntity entity){
		DBCloudTransportEntity transEntity = DBService.getTranportEntityByLocalID(entity.getLocal_id());
		String imgFilePath = null;
		if(transEntity != null && !TextUtils.isEmpty(transEntity.getLocal_path())){
			String path = transEntity.getLocal_path() + ".png";
			imgFilePath = "file://"+path;
		}
		
		Glide.with(context)
			 .load(imgFilePath)
			 .error(R.drawable.velravik_cloud_pic_video)
			 .placeholder(R.drawable.velravik_cloud_pic_video)
			 .into(holder.itemImg);
		
		// 打上展示视频云文件的标记
		holder.itemMaskImg.setVisibility(View.VISIBLE);
	}
	
	class SearchResultViewHolder{
		ImageView itemImg;
		ImageView itemMaskImg;
		TextView fileName;
		TextView lastModifyTime;
		ImageView arrowImg;
		View childView;
		ValueAnimator heightAnim;
		
		// 扩展item中
		RelativeLayout download;
		RelativeLayout move;
		RelativeLayout delete;
		RelativeLayout rename;
	}
	
	/**
	 * While the listener is null, clicks on the action buttons do nothing.
	 */
	public void setOnChildSelectedListener(CloudFileAdapter.OnChildSelectedListener listener){
		this.listener = listener;
	}
	
	/**
	 * 子项的点击事件
	 */
	class OnChildItemClickListener implements View.OnClickListener{
		private DBCloudFileEntity fileEntity;
		
		public OnChildItemClickListener(DBCloudFileEntity fileEntity){
			this.fileEntity = fileEntity;
		}

		@Override
		public void onClick(View v) {
			// The switch works only because getView gives each action view one of the id
			// constants.
			switch (v.getId()) {
			case DOWN_LOAD_RL_ID:
				if(listener != null){
					listener.onChildSelected(fileEntity, CloudFileAdapter.HandlerType.DOWNLOAD);
				}
				break;
			case MOVE_RL_ID:
				if(listener != null){
					listener.onChildSelected(fileEntity, CloudFileAdapter.HandlerType.MOVE);
				}
				break;
			case DEL_RL_ID:
				if(listener != null){
					listener.onChildSelected(fileEntity, CloudFileAdapter.HandlerType.DELETE);
				}
				break;
			case RENAME_RL_ID:
				if(listener != null){
					listener.onChildSelected(fileEntity, CloudFileAdapter.HandlerType.RENAME);
				}
				break;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Animations may run only when the list is idle. Touch scrolling and flinging both turn
		// them off.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			isCanAnim = true;
		}else{
			isCanAnim = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Both values come from the view instead of the callback arguments, and getView uses them
		// as an inclusive range to decide whether a row may animate.
		firstVisiblePosition = view.getFirstVisiblePosition();
		lastVisiblePosition = view.getLastVisiblePosition();
	}
}
