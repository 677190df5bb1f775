/*
 * Wraps android.util.Log so every message goes out under the single tag HomeMate. Each message is
 * prefixed with a label, the thread name, and the caller's file, line and method, found from the
 * current stack. Five fixed-label loggers are created lazily on first request and then reused.
 * getLogger keeps a per-name table but is private. logFlag and logLevel are constants set to allow
 * every level, so as written none of the methods is filtered by them.
 */
package com.zenlavex.homemate.util;

import android.util.Log;

import java.util.Hashtable;

/**
 * <p>
 * Title:MyLogger
 * </p>
 * 
 * <p>
 * Description: log封装
 * </p>
 * 
 */
public class MyLogger {
	public static final String tag = "HomeMate";
	private static final boolean logFlag = true;
	private String mClassName;
	private static final int logLevel = Log.VERBOSE;
	/**
	 * Cache for getLogger, holding one instance per class name. Hashtable synchronizes its own get
	 * and put.
	 */
	private static Hashtable<String, MyLogger> sLoggerTable = new Hashtable<String, MyLogger>();
	private static MyLogger sComm;
	private static MyLogger jlog;
	private static MyLogger smagretlog;
	private static MyLogger hLog;
	private static MyLogger sKeeuLog;

	private static final String COMM = "comm";
	private static final String BIN = "@bin@ ";
	private static final String SMAGRET = "@smagret@ ";
	private static final String HANK = "Hank";
	private static final String KEEU = "Keeu";

	private MyLogger(String clazz) {
		mClassName = clazz;
	}

	private static MyLogger getLogger(String className) {
		MyLogger classLogger = sLoggerTable.get(className);
		if (classLogger == null) {
			classLogger = new MyLogger(className);
			sLoggerTable.put(className, classLogger);
		}
		return classLogger;
	}

	public static MyLogger commLog() {
		// Created on the first call with no locking; later calls return the same instance. The
		// accessors below follow the same pattern.
		if (sComm == null) {
			sComm = new MyLogger(COMM);
		}
		return sComm;
	}

	public static MyLogger jLog() {
		if (jlog == null) {
			jlog = new MyLogger(BIN);
		}
		return jlog;
	}

	public static MyLogger sLog() {
		if (smagretlog == null) {
			smagretlog = new MyLogger(SMAGRET);
		}
		return smagretlog;
	}

	public static MyLogger hLog() {
		if (hLog == null) {
			hLog = new MyLogger(HANK);
		}
		return hLog;
	}
	
	public static MyLogger kLog() {
		if (sKeeuLog == null) {
			sKeeuLog = new MyLogger(KEEU);
		}
		return sKeeuLog;
	}
	
	private String getFunctionName() {
		// Walks the current stack from the top, skipping native frames, Thread frames such as
		// getStackTrace, and this class's own frames. The first frame left is the code that called
		// the logger.
		StackTraceElement[] sts = Thread.currentThread().getStackTrace();

		if (sts == null) {
			return null;
		}

		for (StackTraceElement st : sts) {
			if (st.isNativeMethod()) {
				continue;
			}

			if (st.getClassName().equals(Thread.class.getName())) {
				continue;
			}

			if (st.getClassName().equals(this.getClass().getName())) {
				continue;
			}

			return mClassName + "[ " + Thread.currentThread().getName()
					+ ": " + st.getFileName() + ":" + st.getLineNumber() + " "
					+ st.getMethodName() + "() ]";
		}
		return null;
	}

	public void i(Object str) {
		if (!logFlag) {
			return;
		}
		String name = getFunctionName();
		if (name != null) {
			Log.i(tag, name + " - " + str);
		} else {
			// Without a caller frame the message is logged bare. toString is then called on str,
			// so str must be non-null on this path.
			Log.i(tag, str.toString());
		}
	}

	public void d(Object str) {
		if (!logFlag) {
			return;
		}
		if (logLevel > Log.VERBOSE) {
			return;
		}
		String name = getFunctionName();
		if (name != null) {
			String message = name + " - " + str;
			Log.d(tag, message);
		} else {
			Log.d(tag, str.toString());
		}
	}

	public void d() {
		if (!logFlag) {
			return;
		}
		if (logLevel > Log.VERBOSE) {
			return;
		}
		String name = getFunctionName();
		if (name != null) {
			Log.d(tag, name + " - ");
		} else {
			Log.d(tag, "");
		}
	}

	public void v(Object str) {
		if (!logFlag) {
			return;
		}
		if (logLevel > Log.VERBOSE) {
			return;
		}
		String name = getFunctionName();
		if (name != null) {
			Log.v(tag, name + " - " + str);
		} else {
			Log.v(tag, str.toString());
		}
	}

	public void w(Object str) {
		if (!logFlag) {
			return;
		}
		String name = getFunctionName();
		if (name != null) {
			Log.w(tag, name + " - " + str);
		} else {
			Log.w(tag, str.toString());
		}
	}

	public void e(Object str) {
		if (!logFlag) {
			return;
		}
		String name = getFunctionName();
		if (name != null) {
			Log.e(tag, name + " - " + str);
		} else {
			Log.e(tag, str.toString());
		}
	}

	public void e(Exception ex) {
		if (!logFlag) {
			return;
		}
		// Logs a fixed error text with the exception's stack trace and no caller location.
		Log.e(tag, "error", ex);
	}

	public void e(String log, Throwable tr) {
		if (!logFlag) {
			return;
		}
		String line = getFunctionName();
		// Puts the thread name in braces and the label and caller location in brackets before the
		// message. Log.e appends the throwable's stack trace.
		Log.e(tag, "{Thread:" + Thread.currentThread().getName() + "}"
				+ "[" + mClassName + line + ":] " + log + "\n", tr);
	}
}
