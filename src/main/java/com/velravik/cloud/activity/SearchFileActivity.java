/*
 * Runs the cloud-file search screen: a search box with a drop-down of recent search terms, a
 * server search over every file, and actions on each result. Recent terms live in
 * `listViewAdapterData`, newest first, capped at five. They are stored per user name in
 * SharedPreferences as one joined string, and every change is written back at once. A search fills
 * `entityList` through `DBService.insertSearchFileList`, and the result adapter shows that list.
 * Tapping a result opens it or returns it to the caller, and the adapter's menu calls back into
 * `onChildSelected` to download, move, rename or delete the file.
 */
package com.velravik.cloud.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.adapter.CloudFileAdapter;
import com.velravik.cloud.adapter.CloudFileAdapter.OnChildSelectedListener;
import com.velravik.cloud.adapter.SearchResultAdapter;
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.database.DBCloudTransportEntity;
import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.dialog.VelravikAlertDialog;
import com.velravik.cloud.dialog.VelravikAlertDialog.OnHandListener;
import com.velravik.cloud.dialog.ReNameDialog;
import com.velravik.cloud.dialog.ReNameDialog.OnReNameListener;
import com.velravik.cloud.domain.DownEntity;
import com.velravik.cloud.service.DownService;
import com.velravik.cloud.utils.FileUtils;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.cloud.utils.IntentUtils;
import com.velravik.cloud.utils.OSSUtil;
import com.velravik.cloud.utils.ParseErrorCodeUtil;
import com.velravik.cloud.utils.StringUtils;
import com.velravik.cloud.utils.ToastUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectReqType;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectSortMethod;
import com.velravik.video.sdk.cloud.storage.constant.ModifyState;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.result.GetObjectsListResult;
import com.velravik.video.sdk.cloud.storage.result.ObjectModifyResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 搜索文件界面
 */
public class SearchFileActivity extends BaseActivity implements
		OnClickListener, OnChildSelectedListener {
	/**
	 * Upper bound on stored history terms; `addSearchRecord` trims the list back to this size
	 * after each insert.
	 */
	private static final int RECORD_MAX_AMOUNT = 5;
	private Context mContext;
	private VelravikCloud mVelravikCloud;
	private ImageView headerBackImg;
	private EditText headerSearchEdit;
	private TextView headerCancelOrSearch;
	private PopupWindow popupWindow;
	private View popupWindowView;
	private ListView popupWindowListView;
	private View popupWindowListViewFooter;
	/**
	 * In-memory history, newest first. `HistoryRecordAdapter` reads it directly,
	 * `resolvePrefsToList` refills it in place, and typing filters it in place, so it can briefly
	 * hold only the terms that match the input.
	 */
	private List<String> listViewAdapterData = new ArrayList<String>(
			RECORD_MAX_AMOUNT);
	private HistoryRecordAdapter listViewAdapter;
	private ListView searchResultListView;
	private SearchResultAdapter searchResultAdapter;
	/**
	 * True while the drop-down shows the full history, which brings the clear-all footer and the
	 * per-row icons; false while it shows terms filtered by the current input.
	 */
	private boolean showCompletePop = true;
	/**
	 * Results of the last successful search, indexed by row position in `searchResultListView`;
	 * the click, delete and image-viewer paths all read it by that position.
	 */
	private List<DBCloudFileEntity> entityList;
	private View headerDivider;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.velravik_cloud_search_file_activity);
		init();
	}

	/**
	 * `initData` must run first: it sets `mContext` and `mVelravikCloud`, which the view setup and
	 * `resolvePrefsToList` use to inflate layouts and to name the preferences file.
	 */
	private void init() {

		initData();
		intView();
		setListener();

	}

	private void intView() {
		initHeaderView();
		initFooterView();
		initPopupWindowView();
	}

	private void initHeaderView() {
		headerBackImg = (ImageView) findViewById(R.id.header_back_img);
		headerSearchEdit = (EditText) findViewById(R.id.velravik_cloud_clear_et);
		headerCancelOrSearch = (TextView) findViewById(R.id.header_cancel_or_search_tv);
		headerDivider = findViewById(R.id.header_divider);
		searchResultListView = (ListView) findViewById(R.id.search_result_lv);
	}

	/**
	 * The footer is inflated once and kept, so `setPopupWindowFooter` can add or remove the same
	 * view as the drop-down switches between full and filtered history.
	 */
	private void initFooterView() {
		// 创建脚布局
		popupWindowListViewFooter = View.inflate(mContext,
				R.layout.velravik_cloud_search_del_history_reco_footer, null);

	}

	private void initPopupWindowView() {
		// create PopupWindow
		popupWindowView = View.inflate(mContext,
				R.layout.velravik_cloud_show_history_record_popupwin, null);
		popupWindowListView = (ListView) popupWindowView
				.findViewById(R.id.show_history_reco_lv);

		// 适配器
		if (listViewAdapterData.size() == 0) {
			setPopupWindowFooter(false);
		} else {
			setPopupWindowFooter(true);
		}
		listViewAdapter = new HistoryRecordAdapter();
		popupWindowListView.setAdapter(listViewAdapter);

		popupWindow = new PopupWindow(popupWindowView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// A non-focusable popup leaves keyboard focus in the search box, so the user can keep
		// typing while the drop-down is open.
		popupWindow.setFocusable(false);// 使popup不与EditText抢焦点
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set, even one with no bitmap, so that with outside-touchable
		// enabled a tap outside the popup dismisses it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(),
				(Bitmap) null));
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// The drop-down opens as soon as the screen is built. `showPopupWindow` posts the show, so
		// the anchor is laid out first.
		showPopupWindow();

	}

	private void initData() {
		mContext = SearchFileActivity.this;
		mVelravikCloud = VelravikCloud.getVelravikCloud();
		resolvePrefsToList();
	}

	/**
	 * `getFooterViewsCount` guards both directions, so the footer is never added twice and never
	 * removed when it is absent, however often the mode flips.
	 */
	private void setPopupWindowFooter(boolean is) {
		// 显示或隐藏清除历史记录的脚布局
		this.showCompletePop = is;

		if (showCompletePop) {
			if (popupWindowListView.getFooterViewsCount() == 0) {
				popupWindowListView.addFooterView(popupWindowListViewFooter);
			}
		} else {
			if (popupWindowListView.getFooterViewsCount() > 0) {
				popupWindowListView.removeFooterView(popupWindowListViewFooter);
			}
		}
	}

	// 监听器
	@Override
	public void onClick(View v) {
		// Three clickable views share this handler. The back image and the cancel label both
		// return to `MainActivity`, the search box opens the drop-down, and the label starts a
		// search when it reads anything other than the cancel text.
		if (v == headerBackImg) {// 返回键
			Intent intent = new Intent(mContext, MainActivity.class);
			startActivity(intent);
			finish();
		} else if (v == headerSearchEdit) {// 输入框
			// With no history the drop-down is not shown at all, and an empty popup never appears
			// under the box.
			if (listViewAdapterData.size() == 0) { // 没有历史记录时不弹出下拉框
				return;
			}
			if (popupWindow != null) {
				popupWindow.setFocusable(false);
			}
			// 输入框为空时显示完整的历史记录
			if (headerSearchEdit.getText().toString().trim().length() == 0
					&& listViewAdapterData.size() != 0) {
				setPopupWindowFooter(true);
			} else {
				setPopupWindowFooter(false);
			}
			listViewAdapter.notifyDataSetChanged();
			popupWindow.showAsDropDown(headerDivider);
			popupWindow.update();
		} else if (v == headerCancelOrSearch) {
			// The label's text is the state flag: `onTextChanged` sets it to the cancel string
			// when the box is empty and to the search string otherwise, and `doSearch` changes it
			// to the searching text while a request runs.
			if (headerCancelOrSearch.getText().toString()
					.equals(getResources().getString(R.string.velravik_cloud_cancel))) {
				Intent intent = new Intent(mContext, MainActivity.class);
				startActivity(intent);
				finish();
			} else {
				// The trimmed input is saved as a history term before the request starts, so it is
				// stored even when the search fails.
				String record = headerSearchEdit.getText().toString().trim();
				addSearchRecord(record);
				doSearch(record);
			}
		}
	}

	private void setListener() {
		headerBackImg.setOnClickListener(this);
		headerSearchEdit.setOnClickListener(this);
		headerSearchEdit.addTextChangedListener(new EditTextChangedListener());
		headerCancelOrSearch.setOnClickListener(this);
		popupWindowListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A history tap fills the box with the term and puts the cursor at its
						// end. It also moves the term to the front of the history, searches at
						// once and closes the drop-down.
						String record = listViewAdapterData.get(position);
						headerSearchEdit.setText(record);
						headerSearchEdit.setSelection(record.length());
						addSearchRecord(record);
						doSearch(record);
						popupWindow.dismiss();
					}
				});

		searchResultListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						DBCloudFileEntity mCurFileEntity = entityList
								.get(position);
						int file_type = mCurFileEntity.getFile_type();
						// Only types 1 and 2 go back to the caller: the entity's real id is
						// returned under `search_return` and this screen closes. Every other type
						// is handled as a file and opened by its name.
						if (file_type == 1 || file_type == 2) {
							Intent intent = new Intent();
							// 把返回数据存入Intent
							intent.putExtra("search_return", mCurFileEntity.getReal_id());
							// 设置返回数据
							SearchFileActivity.this
									.setResult(MainActivity.RESULT_OK, intent);
							SearchFileActivity.this.finish();
						} else {// 文件
							if (StringUtils.isPhotoRes(mCurFileEntity
									.getCloud_file_name())) {
								// 跳转到查看图片界面
								ArrayList<DBCloudFileEntity> picTypeDbFiles = HandlerUtils
										.getPicTypeDbFile(entityList);
								ImageDetailActivity.startActivity(
										SearchFileActivity.this,
										mCurFileEntity, picTypeDbFiles);
							} else if (StringUtils.isVideoRes(mCurFileEntity
									.getCloud_file_name())) {
								// 跳转到播放界面
                                //点击播放时，先判断本地有没有相应地址
                                DBCloudTransportEntity transportEntity = DBService.getTranportEntityByLocalID(mCurFileEntity.getLocal_id());
                                // A video plays locally only when a transport record exists for
                                // it, that record has a non-empty path, and the file is still on
                                // disk. Otherwise it streams from the URL that `OSSUtil` builds
                                // from the cloud file name.
                                if(transportEntity!=null && (!TextUtils.isEmpty(transportEntity.getLocal_path()))){
                                    String url = transportEntity.getLocal_path();
                                    File file = new File(url);
                                    if (file.exists()) {
                                        //本地播放
                                        IntentUtils.playLocalVideo(SearchFileActivity.this, url);
                                    } else {
                                        //网络播放
                                        url = OSSUtil.getVideoUrl(mCurFileEntity.getCloud_file_name());
                                        IntentUtils.playNetVideo(SearchFileActivity.this, url);
                                    }
                                } else {
                                    //网络播放
                                    String url = OSSUtil.getVideoUrl(mCurFileEntity.getCloud_file_name());
                                    IntentUtils.playNetVideo(SearchFileActivity.this, url);
                                }
							} else {
								// 其它文件暂不支持打开
								ToastUtil
										.showToast(R.string.velravik_cloud_not_support_open_file);
							}
						}
					}
				});

		// footer监听器实现
		popupWindowListViewFooter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing asks for confirmation first. On confirm the in-memory list is emptied,
				// the empty list is stored (an empty string), and the drop-down closes.
				AlertDialog.Builder builder = new Builder(mContext);
				builder.setTitle(R.string.velravik_cloud_warning);
				builder.setMessage(R.string.velravik_cloud_sure_to_clear_history_records);
				// 确定按钮
				builder.setPositiveButton(
						R.string.velravik_cloud_sure_to_clear,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 清空历史记录
								listViewAdapterData.clear();
								// 通知适配器
								listViewAdapter.notifyDataSetChanged();
								// 存数据
								storeDataToPrefs(listViewAdapterData);
								// 关闭下拉框
								popupWindow.dismiss();
							}
						});
				// 取消按钮
				builder.setNegativeButton(R.string.velravik_cloud_cancel, null);
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});
	}

	/**
	 * Searches every object type from directory id `"0"`, starting at page 1 with a page size of
	 * 65535, filtered by `record`. While the request runs, the action label shows the searching
	 * text and is disabled; each callback path enables it again.
	 */
	private void doSearch(String record) {
		headerCancelOrSearch.setText(R.string.searching);
		headerCancelOrSearch.setEnabled(false);

		final VelravikCloud cloud = VelravikCloud.getVelravikCloud();
		final int requestID = 623;
		final FileObjectReqType TYPE = FileObjectReqType.ALL;
		final FileObjectSortMethod sortMethod = FileObjectSortMethod.SORT_BY_SYS;// 排序方式
		final String parentID = 0 + "";// 父目录ID 根目录为0

		// 从第一页开始
		int from = 1;
		int amount = 65535;// 每页文件个数

		String filterWord = record;// 查找关键字；

		cloud.getObjectsList(requestID, parentID, TYPE, sortMethod,
				filterWord, from, amount, new PlatformResultHandler() {

					@Override
					public void onSuccess(PlatformResult result) {
						// Results are taken only when the result's request id equals the one sent.
						// A result carrying another id is dropped, and the label then stays
						// disabled.
						if (requestID == result.getRequestId()) {
							String userName = VelravikCloud.getVelravikCloud()
									.getUserName();

							GetObjectsListResult infoList = (GetObjectsListResult) result;
							List<FileObject> objectList = infoList
									.getFileObjectList();
							// 插入数据库数据
							entityList = com.velravik.cloud.database.util.DBService
									.insertSearchFileList(objectList, userName);

							// No matches: a notice is shown, the result list is hidden and the
							// label goes back to cancel. Matches: a new adapter is built over
							// `entityList`, and this activity is registered for its per-row
							// actions.
							if (entityList.size() == 0) {
								AlertDialog.Builder builder = new Builder(mContext);
								builder.setTitle(R.string.velravik_cloud_warning);
								builder.setMessage(R.string.velravik_cloud_search_result_null);
								builder.setPositiveButton(
										R.string.velravik_cloud_sure, null);
								builder.create().show();
								searchResultListView.setVisibility(View.GONE);
								headerCancelOrSearch.setText(R.string.velravik_cloud_cancel);
								headerCancelOrSearch.setEnabled(true);
							} else {
								searchResultListView.setVisibility(View.VISIBLE);
								searchResultAdapter = new SearchResultAdapter(
										mContext, entityList,
										searchResultListView);
								searchResultAdapter
										.setOnChildSelectedListener(SearchFileActivity.this);
								searchResultListView
										.setAdapter(searchResultAdapter);
								resetSearchTextState();
							}
						}
					}

					@Override
					public void onOtherFailure(PlatformResult result,
							HttpException exception) {
						resetSearchTextState();
						// Network-level failures show the mapped network-error text. Command
						// failures look up the server's error code in the same map and fall back
						// to `"unknown error"`.
						ToastUtil.showToast(ParseErrorCodeUtil
								.getErrorCodeMap(SearchFileActivity.this).get(
										ParseErrorCodeUtil.NETWORK_ERROR));
					}

					@Override
					public void onCommandExecFailure(PlatformResult result,
							int errorCode) {
						resetSearchTextState();
						ToastUtil
								.showToast(ParseErrorCodeUtil
										.getErrorCodeMap(SearchFileActivity.this)
										.get(errorCode, "unknown error"));
					}

				});
	}

	/**
	 * Enables the action label again and shows the go-search text, so a new tap on it searches
	 * again.
	 */
	private void resetSearchTextState() {
		headerCancelOrSearch.setText(R.string.velravik_cloud_go_search);
		headerCancelOrSearch.setEnabled(true);
	}

	/**
	 * Reloads from storage first, so any in-place filtering from typing is dropped. Example:
	 * history `[a,b,c,d,e]` plus `c` gives `[c,a,b,d,e]`, which fits the limit. History
	 * `[a,b,c,d,e]` plus `f` gives `[f,a,b,c,d,e]`, and index 5 (`e`) is removed.
	 */
	private void addSearchRecord(String newRecord) {
		// 从SharedPreferences里读取数据
		listViewAdapterData = resolvePrefsToList();
		// 判断是否存在相同记录
		if (listViewAdapterData.contains(newRecord)) {
			// `remove(Object)` drops only the first equal entry. Since every insert goes through
			// here, a term is stored at most once.
			listViewAdapterData.remove(newRecord);
		}
		// 增加新纪录
		listViewAdapterData.add(0, newRecord);

		// 判断长度
		if (listViewAdapterData.size() > RECORD_MAX_AMOUNT) { // 超过长度
			listViewAdapterData.remove(RECORD_MAX_AMOUNT);
		}

		// 保存数据
		storeDataToPrefs(listViewAdapterData);
	}

	/**
	 * Refills the shared list in place and returns that same list. If the stored string is empty,
	 * the list is left as it is and not cleared.
	 */
	private List<String> resolvePrefsToList() {
		// 从SharedPreferences里读取数据
		String fileName = mVelravikCloud.getUserName();
		SharedPreferences sharedPrefs = getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		String recordChain = sharedPrefs.getString("history_record_key", "");

		if (!recordChain.equals("")) {
			listViewAdapterData.clear();
			// Each stored term carries a three-character `%&^` prefix. For `"%&^ab%&^cd"`,
			// `substring(3)` leaves `"ab%&^cd"`, which splits into `ab` and `cd`. The `^` is
			// escaped because `split` takes a regular expression.
			String[] records = recordChain.substring(3).split("%&\\^");
			for (String record : records) {
				listViewAdapterData.add(record);
			}
		}
		return listViewAdapterData;
	}

	private void storeDataToPrefs(List<String> data) {
		// 循环拼接字符串
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.size(); i++) {
			sb.append("%&^").append(data.get(i));
		}
		// 存储到SharedPreferences里
		String fileName = mVelravikCloud.getUserName();
		SharedPreferences sharedPrefs = getSharedPreferences(fileName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("history_record_key", sb.toString());
		// `commit` writes synchronously, so the next `resolvePrefsToList` reads the new value.
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a popup that is still showing, so it is not left attached once the activity's
		// window goes away.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		super.onDestroy();
	}

	private void showPopupWindow() {
		// `post` puts the show behind the pending layout pass, so `showAsDropDown` runs after
		// `headerDivider` has been measured and placed.
		headerDivider.post(new Runnable() {
			@Override
			public void run() {
				if (popupWindow != null) {
					popupWindow.showAsDropDown(headerDivider);
					popupWindow.update();
				}
			}
		});
	}

	// 历史记录的适配器
	class HistoryRecordAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return listViewAdapterData.size();
		}

		@Override
		public Object getItem(int position) {
			return listViewAdapterData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through a view holder stored as the view's tag. Every bind sets each
		 * row's icons and delete listener again, because a recycled view may come from the other
		 * mode.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final int currentPosition = position;
			HistoryRecordViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.velravik_cloud_search_history_listview_item,
						parent, false);
				viewHolder = new HistoryRecordViewHolder();
				viewHolder.itemHistoryImg = (ImageView) convertView
						.findViewById(R.id.item_history_img);
				viewHolder.itemText = (TextView) convertView
						.findViewById(R.id.item_text);
				viewHolder.itemDelRecordImg = (ImageView) convertView
						.findViewById(R.id.item_delrecord_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (HistoryRecordViewHolder) convertView.getTag();
			}
			// 显示不显示X号
			if (!showCompletePop) {
				viewHolder.itemHistoryImg.setVisibility(View.GONE);
				viewHolder.itemDelRecordImg.setVisibility(View.GONE);
			} else {
				viewHolder.itemHistoryImg.setVisibility(View.VISIBLE);
				viewHolder.itemDelRecordImg.setVisibility(View.VISIBLE);

				// X号的监听器
				viewHolder.itemDelRecordImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// 对数据进行操作
						listViewAdapterData.remove(currentPosition);
						storeDataToPrefs(listViewAdapterData);// 更新存储的数据
						notifyDataSetChanged();// 更新界面
						if (listViewAdapterData.size() == 0) {// 历史记录为空则关闭popupWindow
							popupWindow.dismiss();
						}
					}

				});
			}
			viewHolder.itemText.setText(listViewAdapterData.get(position));
			return convertView;
		}

		class HistoryRecordViewHolder {
			ImageView itemHistoryImg;
			TextView itemText;
			ImageView itemDelRecordImg;
		}
	}

	// 历史记录编辑框监听
	class EditTextChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		/**
		 * On every edit, non-empty input reloads the history and keeps only the terms that contain
		 * the input and start with its first character. For input `ab`, `abc` stays, while `cab`
		 * (starts with `c`) and `xyz` go. Empty input hides the results and restores the full
		 * history. Either path ends with `performClick` on the box, which runs the box's branch of
		 * `onClick` to reshow the drop-down in the matching mode.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 动态判断,并根据输入内容实时改变历史记录
			int currentTextLen = s.toString().trim().length();
			if (currentTextLen != 0) { // 输入框有内容
				headerCancelOrSearch.setText(R.string.velravik_cloud_go_search);

				String content = s.toString().trim();

				// 重新读取历史记录
				resolvePrefsToList();
				// 判断数据长度
				if (listViewAdapterData.size() == 0) {
					return;
				}
				// 临时list
				List<String> tempList = new ArrayList<String>(
						listViewAdapterData);
				for (String record : tempList) {
					// 判断关键字是否存在
					if (record.contains(content)
							&& record.charAt(0) == content.charAt(0)) {
					} else {
						listViewAdapterData.remove(record);
					}
				}
				// The drop-down closes when nothing matches. The `performClick` that follows then
				// returns early, because the list is empty.
				if (listViewAdapterData.size() == 0) {
					popupWindow.dismiss();
				}
			} // 没有内容时，显示全部历史记录
			else {
				searchResultListView.setVisibility(View.GONE);// 隐藏搜索结果的ListView
				headerCancelOrSearch.setText(R.string.velravik_cloud_cancel);
				resolvePrefsToList();
			}
			// 显示下拉框
			headerSearchEdit.performClick();
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	@Override
	public void onChildSelected(DBCloudFileEntity fileEntity,
			CloudFileAdapter.HandlerType type) {
		// Dispatches the action picked on a result row; handler types other than these four are
		// ignored.
		if (CloudFileAdapter.HandlerType.DOWNLOAD == type) {
			doDownload(fileEntity);
		} else if (CloudFileAdapter.HandlerType.MOVE == type) {
			doMove(fileEntity);
		} else if (CloudFileAdapter.HandlerType.DELETE == type) {
			doDelFile(fileEntity);
		} else if (CloudFileAdapter.HandlerType.RENAME == type) {
			doReName(fileEntity);
		}
	}

	private void doMove(DBCloudFileEntity fileEntity) {
		// The move screen gets the file's real id as a one-element JSON list under `json` and mode
		// 110 under `intent_key`. The entity's directory id is sent under the `real_id` key.
		String id = fileEntity.getDir_id();
		String userNameString = fileEntity.getUser_name();
		Intent intent = new Intent(mContext,
				FileUploadDirChooseActivity.class);
		Gson gson = new Gson();
		List<String> idList = new ArrayList<String>();
		idList.add(fileEntity.getReal_id());
		Type listType = new TypeToken<List<String>>() {
		}.getType();
		String jsonString = gson.toJson(idList, listType);
		intent.putExtra("intent_key", 110);
		intent.putExtra("json", jsonString);
		intent.putExtra("user_name", userNameString);
		intent.putExtra("real_id", id);
		startActivity(intent);
	}

	private void doDownload(DBCloudFileEntity fileEntity) {
		// 判断传输表中是否已有此文件的任务
		if((com.velravik.cloud.database.util.DBService.getTranportEntityByLocalID(fileEntity.getLocal_id())) != null){
			DBCloudTransportEntity dbCloudTransportEntity = com.velravik.cloud.database.util.DBService.getTranportEntityByLocalID(fileEntity.getLocal_id());

			// An existing transport record decides whether a new download starts. Type 0 and type
			// 1 with state 3 go to `handleConfict`. Type 1 with states 0–2 shows the
			// already-running toast and stops. Any other type or state falls through to a new
			// download.
			int trans_type = dbCloudTransportEntity.getTransport_type();
			switch (trans_type) {
				case 0:
					dbCloudTransportEntity.getTransport_state();
					if (handleConfict(dbCloudTransportEntity)) {
						return;
					}
					break;

				case 1:
					int state = dbCloudTransportEntity.getTransport_state();
					switch (state) {
						case 0:
						case 1:
						case 2:
							ToastUtil
									.showToast(R.string.velravik_cloud_download_task_already_running);
							return;
						case 3:
							if (handleConfict(dbCloudTransportEntity)) {
								return;
							}
							break;
					}
					break;
			}
		}

		// 发送给DownService进行任务的创建以及Service的创建
		Intent intent = new Intent(mContext, DownService.class);
		Gson gson = new Gson();
		DownEntity entity = new DownEntity();
		entity.setCloud_file_name(fileEntity.getCloud_file_name());
		entity.setFile_name(fileEntity.getFile_name());
		entity.setFile_size(fileEntity.getFile_size());
		entity.setFile_type(DownEntity.getFileType(fileEntity.getFile_name()));
		if (fileEntity.getFile_type() == 0) {
			entity.setFolder(false);
		} else {
			entity.setFolder(true);
		}
		entity.setLocal_id((int) fileEntity.getLocal_id());
		entity.setLocal_path(FileUtils.getDownloadFilePath(VelravikCloud
				.getVelravikCloud().getUserName(), entity.getFile_name()));
		entity.setReal_id(fileEntity.getReal_id());
		entity.setSelected(false);
		entity.setThumbUrl(OSSUtil.getPhotoUrl(
				fileEntity.getCloud_file_name(), true));
		entity.setTransfer_size(0);
		entity.setSpeed(0);
		List<DownEntity> downList = new ArrayList<DownEntity>();
		downList.add(entity);
		Type jsonType = new TypeToken<List<DownEntity>>() {
		}.getType();
		String json = gson.toJson(downList, jsonType);
		intent.putExtra("JSON_LIST_OF_DONWENTITY_KEY",
				json);
		intent.setAction("TRANSPORTATION_DOWNLOAD_LIST_ACTION");
		startService(intent);
	}

	/**
	 * 处理已存在传输任务的情况
	 */
	private boolean handleConfict(
			DBCloudTransportEntity dbCloudTransportEntity) {
		// When the recorded local file is gone, the stale transport row is deleted and false lets
		// the caller start a fresh download. When the file exists, the choice dialog opens.
		String local_path = dbCloudTransportEntity.getLocal_path();
		File file = new File(local_path);
		if (!file.exists()) { // 本地没有文件
			// 移除此任务的数据库记录
			com.velravik.cloud.database.util.DBService
					.deleteTransport(dbCloudTransportEntity.getLocal_id());
			return false;
		} else { // 本地有
			MyDialog mDialog = new MyDialog(mContext, dbCloudTransportEntity);
			Log.i("handleConfict ", mDialog.getReturnFlag() + "");
			// True means the caller must not start a download. The dialog does not block, so its
			// buttons open the local copy, start the redownload themselves, or cancel.
			return true;
		}
	}

	/**
	 * The choice dialog shows itself in its constructor. `mReturn` is set only inside button
	 * clicks, so it reflects the user's choice only after a button has been pressed.
	 */
	class MyDialog extends Dialog implements OnClickListener {
		private DBCloudTransportEntity mTransFileEntity;
		private boolean mReturn;

		public MyDialog(Context context,
                        DBCloudTransportEntity dbCloudTransportEntity) {
			super(context, R.style.velravik_cloud_dialog);
			setContentView(R.layout.velravik_cloud_dialog);
			mTransFileEntity = dbCloudTransportEntity;
			mOpenLocalFileTV = (TextView) findViewById(R.id.velravik_cloud_dialog_open_local_file);
			mReDownTV = (TextView) findViewById(R.id.velravik_cloud_dialog_redownload_file);
			mCancelTV = (TextView) findViewById(R.id.velravik_cloud_dialog_cancel);
			mOpenLocalFileTV.setOnClickListener(this);
			mReDownTV.setOnClickListener(this);
			mCancelTV.setOnClickListener(this);
			show();
			this.setCancelable(true);
			this.setCanceledOnTouchOutside(true);
		}

		public boolean getReturnFlag() {
			return mReturn;
		}

		TextView mOpenLocalFileTV;
		TextView mReDownTV;
		TextView mCancelTV;

		@Override
		public void onClick(View v) {
			// Opens the local copy with `ACTION_VIEW`, using a file URI and the MIME type from
			// `FileUtils`.
			if (v == mOpenLocalFileTV) { // 打开本地文件
				String local_path = mTransFileEntity.getLocal_path();
				File file = new File(local_path);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file),
						FileUtils.getMIMEType(file));
				startActivity(intent);
				mReturn = true;
				cancel();
			} else if (v == mReDownTV) { // 重新下载
				// 删除transport表中的记录
				DBCloudFileEntity fileEntity = com.velravik.cloud.database.util.DBService
						.getFileByLocalID(mTransFileEntity.getLocal_id());
				// The file row is read by local id before the transport row is deleted. The
				// re-download then builds its request from that row through `sendDownServcie`.
				com.velravik.cloud.database.util.DBService
						.deleteTransport(mTransFileEntity.getLocal_id());
				mReturn = false;
				sendDownServcie(fileEntity);
				cancel();
			} else if (v == mCancelTV) { // 取消
				mReturn = true;
				cancel();
			}
		}
	}

	/**
	 * Builds the same one-item `DownService` payload as `doDownload`, but without the
	 * existing-task checks. It is used only after the old transport row has been removed.
	 */
	private void sendDownServcie(DBCloudFileEntity fileEntity) {
		Intent intent = new Intent(mContext, DownService.class);
		Gson gson = new Gson();
		DownEntity entity = new DownEntity();
		entity.setCloud_file_name(fileEntity.getCloud_file_name());
		entity.setFile_name(fileEntity.getFile_name());
		entity.setFile_size(fileEntity.getFile_size());
		entity.setFile_type(DownEntity.getFileType(fileEntity.getFile_name()));
		if (fileEntity.getFile_type() == 0) {
			entity.setFolder(false);
		} else {
			entity.setFolder(true);
		}
		entity.setLocal_id((int) fileEntity.getLocal_id());
		entity.setLocal_path(FileUtils.getDownloadFilePath(VelravikCloud
				.getVelravikCloud().getUserName(), entity.getFile_name()));
		entity.setReal_id(fileEntity.getReal_id());
		entity.setSelected(false);
		entity.setThumbUrl(OSSUtil.getPhotoUrl(
				fileEntity.getCloud_file_name(), true));
		entity.setTransfer_size(0);
		entity.setSpeed(0);
		List<DownEntity> downList = new ArrayList<DownEntity>();
		downList.add(entity);
		Type jsonType = new TypeToken<List<DownEntity>>() {
		}.getType();
		String json = gson.toJson(downList, jsonType);
		intent.putExtra("JSON_LIST_OF_DONWENTITY_KEY",
				json);
		intent.setAction("TRANSPORTATION_DOWNLOAD_LIST_ACTION");
		startService(intent);
	}

	/**
	 * The rename dialog's confirm builds `FileObject`s from the entity, the new name and the
	 * entity's directory id, then sends them to `requestObjectModify`; cancel just closes it.
	 */
	private void doReName(final DBCloudFileEntity fileEntity) {
		ReNameDialog dialog = new ReNameDialog(mContext,
				R.style.velravik_cloud_dialog);
		dialog.setDBCloudEntity(fileEntity);
		dialog.setOnReNameListener(new OnReNameListener() {
			@Override
			public void onConfirm(ReNameDialog dialog, String folderName) {
				dialog.dismiss();
				List<FileObject> fileObjectList = HandlerUtils
						.parseFileEntity2FileObjects(fileEntity, folderName,
								fileEntity.getDir_id());
				requestObjectModify(fileEntity, fileObjectList);
			}

			@Override
			public void onCancel(ReNameDialog dialog) {
				dialog.dismiss();
			}

		});
		dialog.show();
	}

	private void requestObjectModify(final DBCloudFileEntity fileEntity,
			final List<FileObject> fileObjectList) {
		// Nothing is sent unless `checkNetState` returns true. Otherwise a progress dialog stays
		// up until one of the three callbacks dismisses it.
		if (checkNetState()) {
			showProgDialog(getString(R.string.velravik_cloud_waiting));
			mVelravikCloud.objectModify(2,
					fileObjectList, 1, Integer.MAX_VALUE,
					new PlatformResultHandler() {
						@Override
						public void onSuccess(PlatformResult result) {
							dismissProgDialog();
							Map<String, ModifyState> resultMap = ((ObjectModifyResult) result)
									.getModifyStateMap();
							// Success is read from the modify-state map under the first object's
							// id. Only then are the database and the in-memory entity name
							// updated. The adapter is refreshed on both branches.
							if (resultMap.get(fileObjectList.get(0).getId()) == ModifyState.MODIFY_SUCCESS) {
								changeDB(fileObjectList);
								fileEntity.setFile_name(fileObjectList.get(0)
										.getFileName());
							} else {
								ToastUtil.showToast(fileObjectList.get(0)
										.getFileName()
										+ " "
										+ getString(R.string.velravik_cloud_rename_failed));
							}
							// 更新UI
							searchResultAdapter.notifyDataSetChanged();
						}

						private void changeDB(List<FileObject> fileObjList) {
							DBService.updateObjectModify(fileObjList);
						}

						@Override
						public void onOtherFailure(PlatformResult result,
								HttpException ex) {
							dismissProgDialog();
							ToastUtil.showToast(ParseErrorCodeUtil
									.getErrorCodeMap(SearchFileActivity.this)
									.get(ParseErrorCodeUtil.NETWORK_ERROR));
						}

						@Override
						public void onCommandExecFailure(PlatformResult result,
								int errorCode) {
							dismissProgDialog();
							ToastUtil
									.showToast(ParseErrorCodeUtil
											.getErrorCodeMap(SearchFileActivity.this)
											.get(errorCode, "unknown error"));
						}
					});
		}
	}

	/**
	 * Deletion happens only after the user confirms in `VelravikAlertDialog`; cancel just closes
	 * the dialog.
	 */
	private void doDelFile(DBCloudFileEntity fileEntity) {
		final DBCloudFileEntity fileEntiyToDel = fileEntity;
		VelravikAlertDialog dialog = new VelravikAlertDialog(mContext,
				R.style.velravik_cloud_dialog);
		dialog.setMsg(getString(R.string.velravik_cloud_delete_this_files));
		dialog.setPositionMsg(getString(R.string.velravik_cloud_confirm));
		dialog.setCancelMsg(getString(R.string.velravik_cloud_cancel));
		dialog.setOnHandListener(new OnHandListener() {

			@Override
			public void onConfirm(VelravikAlertDialog dialog) {
				dialog.dismiss();
				requestDelFile(fileEntiyToDel);
			}

			@Override
			public void onCancel(VelravikAlertDialog dialog) {
				dialog.dismiss();
			}

		});
		dialog.show();
	}

	private void requestDelFile(final DBCloudFileEntity fileEntity) {
		if (checkNetState()) {
			showProgDialog(getString(R.string.velravik_cloud_waiting));
			// The single real id is wrapped in a list, and the same list is used for the server
			// delete and for the local database delete on success.
			final List<String> objIds = Arrays.asList(fileEntity.getReal_id());
			mVelravikCloud.objectDel(1,
					objIds, new PlatformResultHandler() {
						@Override
						public void onSuccess(PlatformResult result) {
							// 本地数据库更新
							DBService.deleteFileByRealId(objIds);
							// 视图更新
							dismissProgDialog();
							// The entity is removed from `entityList`, and the adapter is notified
							// so the deleted row disappears.
							entityList.remove(fileEntity);
							searchResultAdapter.notifyDataSetChanged();
						}

						@Override
						public void onOtherFailure(PlatformResult result,
								HttpException ex) {
							dismissProgDialog();
							ToastUtil.showToast(ParseErrorCodeUtil
									.getErrorCodeMap(SearchFileActivity.this)
									.get(ParseErrorCodeUtil.NETWORK_ERROR));
						}

						@Override
						public void onCommandExecFailure(PlatformResult result,
								int errorCode) {
							dismissProgDialog();
							ToastUtil
									.showToast(ParseErrorCodeUtil
											.getErrorCodeMap(SearchFileActivity.this)
											.get(errorCode, "unknown error"));
						}
					});
		}
	}
}
