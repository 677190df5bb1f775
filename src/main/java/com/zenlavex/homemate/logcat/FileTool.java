/*
 * Static file helpers for the log and export folder. Storage checks choose the base directory that
 * LogcatHelper uses for its folder. deleteOldFiles sorts a folder listing newest first and removes
 * older log files past the 20 newest. The two copy methods each run an AsyncTask that copies a
 * database file into the export folder off the main thread and then shows a success or failure
 * toast on the main thread.
 */
package com.zenlavex.homemate.logcat;

import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Comparator;

public class FileTool {
    private static final String TAG = FileTool.class.getSimpleName();
    /**
     * Prefix shared by LogDumper's log file names and the filter in deleteOldFiles, so the two
     * must stay in step.
     */
    public static final String FILANAME = "HomeMate";
    /**
     * SDCard是否存在并且可以读写
     */
    public static boolean isSDCardMounted() {
        // Only the MEDIA_MOUNTED state counts as usable, so a read-only mounted card is treated as
        // absent.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SDCard根目录的路径
     */
    public static String getSDCardBaseDir() {
        if (isSDCardMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * The 20 newest entries are always kept, and non-log files count toward those 20. With 25
     * entries, sorting puts the newest at index 0, indices 20 to 24 are examined, and only the
     * ones among them whose name starts with the prefix and ends in .txt are deleted. Arrays of 20
     * or fewer entries, or null, are left untouched.
     */
    public static void deleteOldFiles(File[] files){
        if (files != null && files.length > 20) {
            //按修改时间从新到旧排序
            sortFiles(files);
            int length = files.length;
            for (int i = 20; i < length; i++) { //从[20]开始，即文件数量多余20个的时候，删除较旧的文件
                File file = files[i];
                String fileName = file.getName();
                // Only the log files (prefix and .txt, as LogDumper names them) are deleted; the
                // camera's HomeMate_ screenshots and recordings in the same folder stay.
                if (!StringUtil.isEmpty(fileName)
                        && fileName.indexOf(FILANAME) == 0 && fileName.endsWith(".txt")) {
                    LogUtil.d(TAG, "deleteOldFiles()-fileName:" + file.getName());
                    file.delete();
                }
            }
        }
    }

    /**
     * Sorts in place by lastModified, newest first. The long difference is mapped to 1, 0 or -1
     * rather than cast to int, so large gaps between timestamps cannot overflow the comparison's
     * sign.
     */
    private static void sortFiles(File[] files){
        if(files != null && files.length > 0){
            Arrays.sort(files, new Comparator<File>(){
                @Override
                public boolean equals(Object obj) {
                    return true;
                }
                @Override
                public int compare(File o1, File o2) {
                    long diff=o1.lastModified()-o2.lastModified();//按修改时间从新到旧
                    if(diff<0)
                        return 1;
                    else if(diff==0)
                        return 0;
                    else
                        return -1;
                }
            });
        }
    }

    /**
     * Closes a channel that may be null, such as when opening a stream threw before the channel
     * was assigned. A close failure is only printed, so cleanup of the other channel still runs.
     */
    private static void closeChannel(FileChannel channel) {
        if (channel != null) {
            try {
                channel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The database is read from the app's own databases folder by file name. flag starts at 1 and
     * is set to 0 only after transferTo returns without an exception, so a missing source file or
     * any I/O error leads to the failure toast.
     */
    public static void copyDB2SDCard(final String name){
        new AsyncTask<Void, Void, Integer>(){

            @Override
            protected Integer doInBackground(Void... params) {
                String packageName = ViHomeApplication.getContext().getPackageName();
                String source="/data/data/"+packageName+"/databases/"+name;

                int flag = 1;
                File sourceFile = new File(source);

                String dirPath;
                // Same choice as LogcatHelper.getDir: the mounted external storage root if
                // present, otherwise the app's internal files directory, each with the same folder
                // name.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            +File.separator+ "Leishi";
                }else{
                    dirPath = ViHomeApplication.getAppContext().getFilesDir().getAbsolutePath()+File.separator+"Leishi";
                }
                new File(dirPath).mkdirs();
                // The export name is "Leishi_", then the 18-character getFileNameTime stamp, then
                // the database name, so repeated exports of one database produce separate files.
                File exportFile = new File(dirPath, "Leishi_"+LogcatHelper.getFileNameTime()+name);
                if (sourceFile.exists()) {
                    FileChannel outF = null;
                    FileChannel inF = null;
                    try {
                        outF = (new FileOutputStream(exportFile)).getChannel();
                        inF = (new FileInputStream(sourceFile)).getChannel();
                        inF.transferTo(0, sourceFile.length(), outF);
                        flag = 0;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // Each channel is closed even if the other was never opened. For example,
                        // if the output opened but the input threw FileNotFoundException, outF is
                        // still closed.
                        closeChannel(inF);
                        closeChannel(outF);
                    }
                }
                return flag;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // Runs on the main thread with the flag from doInBackground: 0 means the copy
                // completed, and anything else shows the failure text.
                if(result == 0 ){
                    Toast.makeText(ViHomeApplication.getAppContext(), "已保存数据库到SDCard", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(ViHomeApplication.getAppContext(), "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }

    /**
     * Like copyDB2SDCard, but reads from the com.zenlavex.vihometv databases folder and stamps the
     * name with getDateEN.
     */
    public static void copyTVDB2SDCard(final String name){
        new AsyncTask<Void, Void, Integer>(){

            @Override
            protected Integer doInBackground(Void... params) {
                // The package folder is fixed here, unlike copyDB2SDCard, which takes it from the
                // running application's context.
                String source="/data/data/"+"com.zenlavex.vihometv"+"/databases/"+name;

                int flag = 1;
                File sourceFile = new File(source);

                String dirPath;
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    dirPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                            +File.separator+ "Leishi";
                }else{
                    dirPath = ViHomeApplication.getAppContext().getFilesDir().getAbsolutePath()+File.separator+"Leishi";
                }
                // Creates the export folder before the copy. If the folder cannot be created,
                // opening the output stream throws and the failure toast is shown.
                new File(dirPath).mkdirs();
                File exportFile = new File(dirPath, "HomeMate_"+LogcatHelper.getDateEN()+name);
                if (sourceFile.exists()) {
                    FileChannel outF = null;
                    FileChannel inF = null;
                    try {
                        outF = (new FileOutputStream(exportFile)).getChannel();
                        inF = (new FileInputStream(sourceFile)).getChannel();
                        inF.transferTo(0, sourceFile.length(), outF);
                        flag = 0;
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        closeChannel(inF);
                        closeChannel(outF);
                    }
                }
                // 0 only when the source existed and transferTo completed; otherwise 1.
                return flag;
            }

            @Override
            protected void onPostExecute(Integer result) {
                if(result == 0 ){
                    Toast.makeText(ViHomeApplication.getAppContext(), "已保存数据库到SDCard", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(ViHomeApplication.getAppContext(), "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
