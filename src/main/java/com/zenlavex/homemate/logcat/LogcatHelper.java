/*
 * Captures this process's logcat output into timestamped text files. getInstance returns a single
 * shared helper. start resolves the log folder into the static PATH_LOGCAT, creates it, and prunes
 * old files through FileTool. It then replaces any running LogDumper thread with a new one that
 * writes to a fresh file. stop only raises a flag, which the thread checks between lines.
 */
package com.zenlavex.homemate.logcat;

import android.content.Context;

import com.zenlavex.homemate.util.MyLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogcatHelper {
	private static final String TAG = "LogcatHelper";
	/**
	 * Single shared instance created lazily by getInstance.
	 */
	private static LogcatHelper INSTANCE = null;
	/**
	 * Set by getDir and read by createDirs and by the LogDumper constructor, so getDir must run
	 * before either. start ensures this by calling init first.
	 */
	private static String PATH_LOGCAT;
	private Context mContext;
	public static final String DIRECTORY_NAME = "Leishi";
	private LogDumper mLogDumper = null;
	/**
	 * Process id whose string form the dumper looks for in each logcat line.
	 */
	private int mPId;

	private LogcatHelper(Context context) {
		this.mContext = context;
		mPId = android.os.Process.myPid();
	}

	/**
	 * Resolves the folder, creates it if needed, and then trims old log files in it.
	 */
	public void init(Context context) {
		getDir(context);
		MyLogger.commLog().d("init()-PATH_LOGCAT[" + PATH_LOGCAT + "]");
		File file = createDirs();
        // isDirectory is false when mkdirs failed, and in that case pruning is skipped.
        if (file.isDirectory()) {
			File[] files = file.listFiles();
			FileTool.deleteOldFiles(files);
		}
	}

	private File createDirs() {
		File file = new File(PATH_LOGCAT);
		if (!file.exists()) {
			boolean createDirOk = file.mkdirs();
			if (!createDirOk) {
				MyLogger.commLog().e("createDirs()-Could not create dir to " + PATH_LOGCAT);
			}
		}
		return file;
	}

	public String getDir(Context context) {
		if (FileTool.isSDCardMounted()) {
			PATH_LOGCAT = FileTool.getSDCardBaseDir() + File.separator + DIRECTORY_NAME;
		} else {
			PATH_LOGCAT = context.getFilesDir().getAbsolutePath() + File.separator + DIRECTORY_NAME;
		}
		return PATH_LOGCAT;
	}

	/**
	 * Only the context from the first call is stored, and later calls return the same instance
	 * whatever context they pass.
	 */
	public static LogcatHelper getInstance(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new LogcatHelper(context);
		}
		return INSTANCE;

	}

	/**
	 * Each call opens a new log file. A previous dumper is only flagged to stop, so it can briefly
	 * overlap with the new one until its blocking read returns.
	 */
	public void start() {
		MyLogger.commLog().e("start()-Start to collection app logs,the logs only use for debug issues.");
		init(mContext);
		try {
			if (mLogDumper != null) {
				mLogDumper.stopLogs();
			}
			mLogDumper = new LogDumper(String.valueOf(mPId), PATH_LOGCAT);
			mLogDumper.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clearing the reference lets a later start create a fresh dumper; the old thread exits after
	 * its next line is read.
	 */
	public void stop() {
        MyLogger.commLog().d("stop()-Stop to collection app logs.");
		try {
			if (mLogDumper != null) {
				mLogDumper.stopLogs();

				mLogDumper = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stamp such as "MM-dd HH:mm:ss.SSS" that is put before each saved log line. An empty string
	 * is returned if formatting throws.
	 */
	public static String getDateEN() {
		String date = "";
		try {
			SimpleDateFormat format1 = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
			date = format1.format(new Date(System.currentTimeMillis()));
		} catch (Exception e) {

		}
		return date;
	}

	/**
	 * 18-character stamp, 14 digits for year through second, a dot, then 3 digits of milliseconds.
	 * It is used in export and log file names and is empty if formatting throws.
	 */
	public static String getFileNameTime() {
		String date = "";
		try {
			SimpleDateFormat format1 = new SimpleDateFormat("yyyyMMddHHmmss.SSS");
			date = format1.format(new Date(System.currentTimeMillis()));
		} catch (Exception e) {

		}
		return date;
	}

	/**
	 * Thread that runs the logcat command and appends matching lines to a single output file
	 * opened in its constructor.
	 */
	private class LogDumper extends Thread {

		private Process logcatProc;
		private BufferedReader mReader = null;
		/**
		 * volatile because stopLogs is called from another thread while run reads the flag in its
		 * loop.
		 */
		private volatile boolean mRunning = true;
		String cmds = null;
		private String mPID;
		private FileOutputStream out = null;


		public LogDumper(String pid, String dir) {
			mPID = pid;
			setStream(PATH_LOGCAT);
			cmds = "logcat  | grep \"(" + mPID + ")\"";
		}

		public void setStream(String dir){
			// The name starts with FILANAME and ends in .txt, which matches what deleteOldFiles
			// later treats as a log file.
			String fName = FileTool.FILANAME+"_"+LogcatHelper.getFileNameTime()+".txt";
			MyLogger.commLog().d("setStream()-Save log to " + dir + "/" + fName);
			try {
				// On failure out stays null, and run then reads lines but writes none.
				out = new FileOutputStream(new File(dir, fName));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		public void stopLogs() {
			mRunning = false;
		}

		@Override
		public void run() {
			MyLogger.kLog().w("Start to save homemate log");
			try {
				logcatProc = Runtime.getRuntime().exec(cmds);
				mReader = new BufferedReader(new InputStreamReader(logcatProc.getInputStream()), 1024);
				String line = null;
				// The flag is checked before each blocking readLine and again after it, so a stop
				// that arrives during the wait drops that line.
				while (mRunning && (line = mReader.readLine()) != null) {
					if (!mRunning) {
						break;
					}

					if (line.length() == 0) {
						continue;
					}

					// Only non-empty lines that contain the pid string are kept, each prefixed
					// with getDateEN and two spaces.
					if (out != null && line.contains(mPID)) {
						String v = LogcatHelper.getDateEN() + "  " + line + "\n";
						out.write(v.getBytes());
					}

				}
				MyLogger.commLog().e("run()-LogcatHelper has been stoped.");
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
                // The process, reader and file are released whether the loop ended by flag, end of
                // stream or IOException.
                MyLogger.commLog().w("run()-LogcatHelper is out of work.");
				if (logcatProc != null) {
					try {
						logcatProc.destroy();
					} catch (Exception e) {
						
					}
					logcatProc = null;
				}
				if (mReader != null) {
					try {
						mReader.close();
						mReader = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					out = null;
				}

			}
		}

	}

}
