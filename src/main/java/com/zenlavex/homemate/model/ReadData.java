/*
 * Reads one page of a table from the server for a LoadTarget and passes the parsed rows to
 * onReadResult. read sends a command and records the data type, table name and load target for its
 * serial. The reply arrives as a QueryDataEvent on a background thread, where those records are
 * removed and the JSON array matching the data type is parsed by ParseTableData. Records are
 * written and removed under READ_LOCK, and a reply is handled only if its records are still
 * present, so each serial yields at most one result. Send failures are posted as command-4 events
 * carrying the recorded table and type, so they also end in onReadResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.core.ParseTableData;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.QueryDataEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.DateUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.RuntimeIoException;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 读取表中的数据
 */
public class ReadData extends BaseRequest {
	private static final String TAG = ReadData.class.getSimpleName();
	/**
	 * 读锁
	 */
	public final String READ_LOCK = "readLock";
	/**
	 * Data type and table name are keyed by the uid_serial string from getKey; mLoadTargets below
	 * is keyed by the bare serial.
	 */
	private ConcurrentHashMap<String, String> mDataTypes = new ConcurrentHashMap<String, String>();
	private ConcurrentHashMap<String, String> mTableNames = new ConcurrentHashMap<String, String>();
	private ConcurrentHashMap<Integer, LoadTarget> mLoadTargets = new ConcurrentHashMap<Integer, LoadTarget>();
	private Context mContext;

	public ReadData(Context context) {
		mContext = context;
	}

	/**
	 * @param loadTarget 决定用户加载哪些数据的标记
	 * @param updateTime
	 *            用户联系服务器后更新到本地数据库中数据表的最新更新数据时间值
	 */
	public final Command read(LoadTarget loadTarget, int pageIndex, String dataType, long updateTime) {
		return read(loadTarget, pageIndex, dataType, updateTime, null);
	}

	public final Command read(LoadTarget loadTarget, int pageIndex, String dataType, long updateTime, RequestConfig requestConfig) {
		MyLogger.hLog().d("read()-"+loadTarget+"的第" + pageIndex + "页的数据,dataType:" + dataType + ",updateTime:" + updateTime+"["+ DateUtil.millisecondToDateString(updateTime*1000L)+"]"+",requestConfig:"+requestConfig);

		final String userName = UserCache.getCurrentUserName(mContext);
		Command cmd = CmdManage.queryDataCmd(mContext, loadTarget, userName, updateTime, pageIndex, dataType, requestConfig);
		// A caller config lacking requestConf takes the one CmdManage built, then replaces the
		// command's config; a null caller config keeps the built one.
		RequestConfig dextRequestConfig = cmd.getRequestConfig();
		if (requestConfig != null) {
			if (requestConfig.requestConf == null) {
				requestConfig.requestConf = dextRequestConfig.requestConf;
			}
			dextRequestConfig = requestConfig;
			cmd.setRequestConfig(dextRequestConfig);
		}

		int serial = cmd.getSerial();
		String key = getKey(loadTarget.uid, serial);
		// The three maps are filled together before sending, so a reply or failure that arrives
		// quickly already finds its records.
		synchronized (READ_LOCK) {
			mDataTypes.put(key, dataType);
			mTableNames.put(key, loadTarget.tableName);
			mLoadTargets.put(serial, loadTarget);

		}

		doRequestAsync(mContext, this, cmd);
		return cmd;
	}

	/**
	 * 取消指定序列读取的命令
	 * 
	 * @param serial
	 *            序列
	 */
	public void cancel(int serial) {
		stopRequest(serial);
		removeEntries(serial);
	}

	/**
	 * 停止读取
	 */
	public void stopRead() {
		unregisterEvent(this);
		stopRequest();
		synchronized (READ_LOCK) {
			mDataTypes.clear();
			mTableNames.clear();
			mLoadTargets.clear();
		}
	}

	private LoadTarget removeEntries(int serial) {
		synchronized (READ_LOCK) {
			// Removing by serial first recovers the uid needed to rebuild the string key. If the
			// serial is unknown, nothing else is touched and null is returned.
			LoadTarget loadTarget = mLoadTargets.remove(serial);
			if (loadTarget != null) {
				String key = getKey(loadTarget.uid, serial);
				mDataTypes.remove(key);
				mTableNames.remove(key);
			}
			return loadTarget;
		}
	}

	/**
	 * onEventAsync runs this handler on a background thread, so JSON parsing stays off the main
	 * thread.
	 */
	public final void onEventAsync(QueryDataEvent event) {
		int reSerial = event.getSerial();
		if (needProcess(reSerial) && event.getCmd() == 4) {
			stopSendTask(reSerial);
			int status = event.getResult();
			String uid = event.getUid();
			String tableName = event.getTableName();
			List<?> list = null;
			String dataType = event.getDataType();
			// Null if this serial was never recorded by read() or its reply was already handled.
			LoadTarget loadTarget = removeEntries(reSerial);
			if (loadTarget == null) {
				MyLogger.hLog().w("onEventAsync()-" + reSerial + " has been handled.");
				return;
			}
			if (status == 0) {
				int pageIndex = event.getPageIndex();
				try {
					// Only the array matching the data type is parsed; for example, dataType
					// "modify" reads getModifyJsonArray. An unrecognised type leaves list null,
					// and onReadResult is still called with it.
					if ("all".equals(dataType)) {
						JSONArray jsonArray = event.getAllJsonArray();
						list = ParseTableData.parseData(mContext, uid, tableName, jsonArray);
					} else if ("add".equals(dataType)) {
						JSONArray jsonArray = event.getAddJsonArray();
						list = ParseTableData.parseData(mContext, uid, tableName, jsonArray);
					} else if ("modify".equals(dataType)) {
						JSONArray jsonArray = event.getModifyJsonArray();
						list = ParseTableData.parseData(mContext, uid, tableName, jsonArray);
					} else if ("delete".equals(dataType)) {
						JSONArray jsonArray = event.getDeleteJsonArray();
						list = ParseTableData.parseData(mContext, uid, tableName, jsonArray);
					}
					onReadResult(loadTarget, dataType, pageIndex, event.gettPage(), list, status);
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse failure ends handling with an unchecked RuntimeIoException instead
					// of a result, and the records for this serial are already gone.
					throw new RuntimeIoException("JSONException Can't parse json.");
				}
			} else {
				// Failed reads report page index and page total as -1, with no rows.
				onReadResult(loadTarget, dataType, -1, -1, null, status);
			}
		} else {
			MyLogger.hLog().e("onEventAsync()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
		}
	}

	/**
	 * @param loadTarget
	 *            加载目标
	 * 
	 * @param dataType
	 *            数据类型,all[第一页的数据],add[新增的数据],modify[更新的数据],delete[删除的数据]
	 * @param pageIndex
	 *            第几页的数据
	 * @param list
	 *            数据。各个表有自己的数据类型
	 * @param result
	 *            加载的结果
	 */
	protected void onReadResult(LoadTarget loadTarget, String dataType, int pageIndex, int tPage, List<?> list,
			int result) {

	}

	/**
	 * 获取读取数据事件指定uid的加载类型事件
	 * 
	 * @param uid
	 *            用户编号,绑定的主机编号
	 * @param serial
	 *            序列值
	 * @return 返回uid_serial的字符串
	 */
	private String getKey(String uid, int serial) {
		// Example: uid "abc" and serial 7 give "abc_7"; an empty uid gives just "7".
		return StringUtil.isEmpty(uid) ? (serial + "") : (uid + "_" + serial);
	}

	/**
	 * 获取指定uid的加载类型事件
	 * 
	 * @param uid
	 *            用户编号,绑定的主机编号
	 * @param tableName
	 *            表名
	 */
	private String getKey(String uid, String tableName) {
		return uid + "_" + tableName;
	}

	@Override
	protected final void onAsyncException(String uid, int serial, int errorCode) {
		MyLogger.hLog().w("onAsyncException()-uid:"+uid+",serial:"+serial+",errorCode:"+errorCode+
				",mTableNames:"+mTableNames+",mDataTypes:"+mDataTypes);
		// The records are looked up here because onEventAsync removes them once it handles the
		// posted event, which carries the same uid and serial back.
		String key = getKey(uid, serial);
		String tableName = mTableNames.get(key);
		String dataType = mDataTypes.get(key);
		if (errorCode == ErrorCode.TIMEOUT) {
			// A timeout is reported as 264; other error codes pass through unchanged.
			errorCode = 264;
		}
		QueryDataEvent queryDataEvent = new QueryDataEvent(uid, tableName, -1, -1, 4, serial, errorCode,
				dataType, null, null, null, null);
		EventBus.getDefault().post(queryDataEvent);
	}
}
