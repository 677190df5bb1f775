/*
 * Records property-control commands sent to devices so that later property reports or error acks
 * can be matched back to them. Each recorded action is stored by its serial, and processed
 * controls are also given a "what" number under a composite key built from the action's identity
 * and values. setControlAction writes this state, and getWhats, getDeviceWhats and getControlWhat
 * read it back as lists of whats or a single what. Apart from the what counter, every collection
 * is read and written while holding LOCK, so the maps and the plain HashSet stay consistent with
 * each other across threads.
 */
package com.zenlavex.homemate.model.control;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 控制属性统计类
 */
public class ControlStatistics {

    private static final String TAG = ControlStatistics.class.getSimpleName();
    private static final String LOCK = "controlLock";
    /**
     * Serial of the sent command mapped to the Action that was sent with it.
     */
    private ConcurrentHashMap<Integer, Action> mActions;
    /**
     * Action key mapped to the what assigned when a processed control was recorded.
     */
    private ConcurrentHashMap<String, Integer> mProcessWhats;
    /**
     * Action key mapped to a what borrowed from an already processed control with the same key,
     * recorded for noProcess controls.
     */
    private ConcurrentHashMap<String, Integer> mNoProcessWhats;
    /**
     * A plain HashSet rather than a concurrent one, so it is only touched inside LOCK.
     */
    private Set<Integer> mNoProcessSerials;
    /**
     * Pre-incremented by getWhat, so the first what handed out is 2; reset does not rewind it.
     */
    private volatile int mWhat = 1;

    public ControlStatistics() {
        mActions = new ConcurrentHashMap<>();
        mProcessWhats = new ConcurrentHashMap<>();
        mNoProcessWhats = new ConcurrentHashMap<>();
        mNoProcessSerials = new HashSet<>();
    }

    /**
     * A null action or a command that DeviceUtil.isProperty rejects is ignored. A processed
     * control first drops any old entry for the same serial and the same key, so a repeated key
     * gets a fresh what. A noProcess control keeps existing entries and only reuses the what
     * already stored for its key.
     */
    public void setControlAction(Action action, int serial,boolean noProcess) {
        if ((action != null) && DeviceUtil.isProperty(action.getCommand())) {
            String actionKey = getActionKey(action);
            if (!noProcess) {
                remove(serial);
                remove(actionKey);
            }
            synchronized (LOCK) {
                mActions.put(serial, action);
            }
            if (noProcess) {
                setNoProcessSerial(serial);
                // Works only if a processed control with this key was recorded earlier; otherwise
                // getActionWhat returns -1 and nothing is stored in mNoProcessWhats.
                int what = getActionWhat(actionKey);
                if (what != -1) {
                    synchronized (LOCK) {
                        mNoProcessWhats.put(actionKey, what);
                    }
                }
            } else {
                synchronized (LOCK) {
                    mProcessWhats.put(actionKey, getWhat());
                }
            }
        }
    }

    private void setNoProcessSerial(int serial) {
        synchronized (LOCK) {
            mNoProcessSerials.add(serial);
        }
    }

    /**
     * Clears all four collections under one lock, so no reader sees a partly cleared state.
     */
    public void reset() {
        synchronized (LOCK) {
            mActions.clear();
            mProcessWhats.clear();
            mNoProcessSerials.clear();
            mNoProcessWhats.clear();
        }
    }

    /**
     * Removes the key from both what maps, so a later noProcess control with this key finds no
     * what to reuse.
     */
    public void remove(String key) {
        synchronized (LOCK) {
            mProcessWhats.remove(key);
            mNoProcessWhats.remove(key);
        }
    }

    public void remove(int serial) {
        synchronized (LOCK) {
            mActions.remove(serial);
            mNoProcessSerials.remove(serial);
        }
    }

    public boolean isNoProcess(int serial) {
        synchronized (LOCK) {
            return mNoProcessSerials.contains(serial);
        }
    }

    public String getActionKeyByAction(Action action) {
        return getActionKey(action);
    }

    public Action getActionBySerial(int serial){
        synchronized (LOCK){
         return   mActions.get(serial);
        }
    }

    /**
     * Returns -1 for an empty key, an unknown key or a null value; the whats handed out start at
     * 2, so -1 cannot be confused with a real what.
     */
    public int getActionWhat(String key) {
        synchronized (LOCK) {
            if (!StringUtil.isEmpty(key) && mProcessWhats.containsKey(key)) {
                Integer what = mProcessWhats.get(key);
                if (what != null) {
                    return what;
                }
            }
        }
        return -1;
    }
    public List<Integer> getDeviceWhats(Action action){
        // Collects the whats of every processed key that starts with "uid_deviceId_", so it returns
        // all controls on that device whatever their values. The list is empty when nothing
        // matches.
        List<Integer> whats = new ArrayList<>();
        if (action != null) {
            synchronized (LOCK) {
                if (mProcessWhats != null && !mProcessWhats.isEmpty()) {
                    // The "_" appended below stops prefix clashes: for uid "u" and deviceId "d1"
                    // the prefix is "u_d1_", which does not match a key that starts with "u_d10_".
                    String key = getUidAndDeviceIdKey(action.getUid(),action.getDeviceId());
                    for (Map.Entry<String, Integer> entry : mProcessWhats.entrySet()) {
                        if (entry.getKey().indexOf(key + "_") == 0) {
                            whats.add(entry.getValue());
                        }
                    }
                }
            }
        }
        return whats;
    }
    /**
     * 属性上报或异常ack返回的event.whats集合
     *
     * @param action
     * @return
     */
    public List<Integer> getWhats(Action action) {
        List<Integer> whats = new ArrayList<>();
        if (action != null) {
            String key = getActionKey(action);
            LogUtil.d(TAG, "getWhats()-mProcessWhats:" + mProcessWhats + ",key:" + key);
            synchronized (LOCK) {
                if (mProcessWhats != null && !mProcessWhats.isEmpty()) {
                    if (mProcessWhats.containsKey(key)) {
                        int what = getProcessWhatInt(key);
                        if (what != -1) {
                            whats.add(what);
                        }
                    } else {
                        if (mActions != null && !mActions.isEmpty() && action.getValue1() == 0) {//VALUE1等于0属于上报或操作面板
                            for (Map.Entry<Integer, Action> entry : mActions.entrySet()) {
                                Action ctrlAction = entry.getValue();
                                if (isSameAction(ctrlAction, action)) {//根据id判断
                                    String ctrlActionKey = getActionKey(ctrlAction);
                                    int what = getProcessWhatInt(ctrlActionKey);
                                    if (what != -1) {
                                        whats.add(what);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return whats;
    }

    /**
     * The device matches when the uids are equal and the deviceIds are equal, with two nulls
     * counting as equal. Then an "on" command matches any level, while "move to level" matches
     * only when value2 equals the report's value2; every other command returns false.
     */
    private boolean isSameAction(Action ctrlAction, Action propertyReportAction) {
        int level = propertyReportAction.getValue2();
        if (ctrlAction == null || !ctrlAction.getUid().equals(propertyReportAction.getUid())
                || !(ctrlAction.getDeviceId() == null ? propertyReportAction.getDeviceId() == null
                : ctrlAction.getDeviceId().equals(propertyReportAction.getDeviceId()))) {
            return false;
        } else {
            String command = ctrlAction.getCommand();
            if ("on".equals(command) || ("move to level".equals(command) && ctrlAction.getValue2() == level)) {//如果当前是move to Level命令，并且levelValue相等，
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Takes no lock itself; its shown caller, getWhats, already holds LOCK when it calls it.
     */
    private int getProcessWhatInt(String actionKey) {
        Integer what = mProcessWhats.get(actionKey);
        return (what != null) ? what : -1;
    }

    /**
     * Resolves serial to its action, then the action to its key, then the key to its what; -1 if
     * the serial or the key is unknown.
     */
    public int getControlWhat(int serial) {
        synchronized (LOCK) {
            Action action = mActions.get(serial);
            if (action != null) {
                Integer what = mProcessWhats.get(getActionKey(action));
                return (what != null) ? what : -1;
            }
        }
        return -1;
    }

    /**
     * True as soon as any recorded action has this uid and deviceId (a null deviceId matches
     * null), whatever its command or values.
     */
    public boolean isContainDevice(String uid, String deviceId) {
        synchronized (LOCK) {
            if (mActions != null && !mActions.isEmpty()) {
                for (Map.Entry<Integer, Action> entry : mActions.entrySet()) {
                    Action action = entry.getValue();
                    if (action.getUid().equals(uid) && (action.getDeviceId() == null ? deviceId == null
                            : action.getDeviceId().equals(deviceId)))
                        return true;
                }
            }
        }
        return false;
    }
    /**
     * 判断级属性上报控制完的回调
     */
    public boolean isCallbackControlResultOnPropertyReport(Action action) {
        return isContainDevice(action.getUid(), action.getDeviceId());
    }

    public String getUidAndDeviceIdKey(String uid,String deviceId){
        return uid + "_" + deviceId;
    }
    /**
     * Joins seven fields with "_" but leaves out the command, so uid "u", deviceId "d", values 1,
     * 50, 0, 0 and alarmType 0 give "u_d_1_50_0_0_0". That key starts with the "u_d_" prefix that
     * getDeviceWhats looks for.
     */
    public String getActionKey(Action action) {
        return action.getUid() + "_" + action.getDeviceId() + "_" + action.getValue1() + "_" + action.getValue2() + "_" + action.getValue3() + "_" + action.getValue4() + "_" + action.getAlarmType();
    }

    /**
     * Synchronizes on this, not on LOCK; setControlAction calls it while holding LOCK.
     */
    private int getWhat() {
        synchronized (this) {
            return ++mWhat;
        }
    }
}
