/*
 * Application class that, in the app's main process only, publishes its context through static
 * fields and initializes app tools, report singletons, the log helper, the image loader and the
 * HTTP client. The static context set in onCreate is what other classes read through
 * getAppContext, getContext or getInstance, so those return null until onCreate has run in that
 * process. Static helpers build Universal Image Loader configuration and display options for
 * plain, rounded and circular images. Two instance flags record whether manage mode is on and
 * whether the app is active.
 */
package com.zenlavex.homemate.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.zenlavex.homemate.logcat.LogcatHelper;
import com.zenlavex.homemate.model.OOReport;
import com.zenlavex.homemate.model.PropertyReport;
import com.zenlavex.homemate.util.AppTool;
import com.yolanda.nohttp.NoHttp;

import java.io.File;

/**
 * @Description: application基类
 */
public class ViHomeApplication extends MultiDexApplication {
    private static final String TAG = ViHomeApplication.class
            .getSimpleName();

    /**
     * Set only in onCreate and only in the main process; public and mutable, and returned by
     * getContext and getAppContext.
     */
    public static Context context = null;
    /**
     * Set in onCreate, or lazily by initInstance from the static context.
     */
    private static ViHomeApplication sVihomeApplication;

    private boolean isManage = false;// 是否已进入管理编辑模式
    private boolean isActive = false;// 是否激活

    public static ViHomeApplication getInstance() {
        // Lazy path for callers that run before sVihomeApplication is assigned; the result stays
        // null when context is also still null.
        if (sVihomeApplication == null) {
            initInstance();
        }

        return sVihomeApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Delegating to MultiDexApplication keeps its multidex installation in this step; dropping
        // the super call would stop secondary dex files from loading.
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 如果应用的新进程名不是指定进程，则不初始化程序
        if (isHomeMateProcess()) {
        // Assigned first because the initializers below receive it and the static getters depend
        // on it.
        context = getApplicationContext();
        sVihomeApplication = this;
        AppTool.initApp(context);
        OOReport.getInstance(context).ressetContext(context);
        PropertyReport.getInstance(context);
            LogcatHelper.getInstance(context).init(context);
            // Runs after LogcatHelper is initialized because the image cache directory is derived
            // from LogcatHelper's directory.
            setImageCacheConfig(this);
            NoHttp.initialize(this);

        }
    }

    /**
     * 初始化
     */
    private static synchronized void initInstance() {
        // Synchronized with a second null check so concurrent first calls assign only once;
        // casting a null context yields null rather than throwing.
        if (sVihomeApplication == null) {
            sVihomeApplication = (ViHomeApplication) context;
        }
    }

    /**
     * 返回app context
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 是否是Homemate进程
     */
    protected boolean isHomeMateProcess() {
        // Returns false when the process name is null or empty, treating an unknown process as not
        // the main one.
        String process = AppTool.getProcessName();
        if (!TextUtils.isEmpty(process) && process.equals(getPackageName())) {
            return true;
        }
        return false;
    }

    /**
     * 配置图片缓存
     */
    public static void setImageCacheConfig(Context context) {
        // The disk cache lives in a "cache" subfolder of the directory LogcatHelper reports.
        File cacheDir = new File(LogcatHelper.getInstance(context).getDir(context)
                + File.separator + "cache");
        // Decoded images kept in memory are capped at 720 by 1280; thread priority is
        // NORM_PRIORITY - 2, that is 5 - 2 = 3; the frequency-limited memory cache gets 2 * 1024 *
        // 1024 = 2,097,152 bytes; the disk size limit is 50 * 1024 * 1024 = 52,428,800 bytes;
        // queued tasks run first in, first out.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context)
                .memoryCacheExtraOptions(720, 1280)
                        // 内存缓存文件的最大长宽
                .threadPoolSize(3)
                        // 线程池内加载的数量
                .threadPriority(Thread.NORM_PRIORITY - 2)
                        // 设置当前线程的优先级
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(8 * 1024 * 1024)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                        // 使用MD5对缓存文件命名
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .diskCacheFileCount(100)
                        // 可以缓存的文件数量
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(
                        new BaseImageDownloader(context, 5 * 1000, 30 * 1000))
                        // connectTimeout (5 s), readTimeout (30 s)超时时间
                .build();

        // ImageLoader.getInstance is a process-wide singleton, so this configuration must be
        // applied before any image is displayed.
        ImageLoader.getInstance().init(config);// 全局初始化此配置
    }

    public static DisplayImageOptions getImageOptions() {
        // RGB_565 stores 2 bytes per pixel instead of 4, halving bitmap memory at the cost of
        // transparency.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return options;
    }

    public static DisplayImageOptions getImageOptionsHasRoundAngle(
            int defaultPic, int radus) {
        // defaultPic is a drawable resource shown for an empty URI and on load failure; radus is
        // the corner radius handed to RoundedBitmapDisplayer.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(defaultPic).showImageOnFail(defaultPic)
                .displayer(new RoundedBitmapDisplayer(radus))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return options;
    }

    public static DisplayImageOptions getCircleImageOptions(int defaultPic) {
        // NONE_SAFE leaves images at their own size unless they are too large to draw, and
        // CircleBitmapDisplayer then crops the result to a circle.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(defaultPic).showImageOnFail(defaultPic)
                .displayer(new CircleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE_SAFE).build();
        return options;
    }

    /**
     * Plain per-instance flags with no synchronization; nothing shown here resets them.
     */
    public boolean isManage() {
        return isManage;
    }

    public void setIsManage(boolean isManage) {
        this.isManage = isManage;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
    /**
     * Returns the same static field as getContext; both return null outside the main process or
     * before onCreate.
     */
    public static Context getAppContext(){
        return context;
    }
}
