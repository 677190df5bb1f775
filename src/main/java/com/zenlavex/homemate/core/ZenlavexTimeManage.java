/*
 * Provides a single shared instance through a nested holder class. The JVM creates it on the first
 * getInstance call, and class initialisation makes that creation thread-safe without explicit
 * locks. Timers are identified by string ids.
 */
package com.zenlavex.homemate.core;

import android.content.Context;

/**
 * @Description：定时与写定时管理类
 */
public class ZenlavexTimeManage {

    private ZenlavexTimeManage() {
    }

    public static ZenlavexTimeManage getInstance(Context context) {
        //Android创建单例，静态内部类单例模式
        return ZenlavexTimeManageHolder.sMultiLoad;
    }

    private static class ZenlavexTimeManageHolder {
        /**
         * Built when ZenlavexTimeManageHolder is first loaded, which happens only when getInstance
         * reads this field.
         */
        static ZenlavexTimeManage sMultiLoad = new ZenlavexTimeManage();
    }

    public void onceTime(String id, int delay, Callback callback) {
        //传入延时时间以及执行哪个任务
    }

    public void repeaptTime(String id, int delay, Callback callback) {
        //传入延时时间以及执行哪个任务
    }

    public void cancelTime(String id) {
        //取消哪个任务
    }

    public interface Callback {
        void onTimeUp(String id);//到时传入哪个ID
    }

}
