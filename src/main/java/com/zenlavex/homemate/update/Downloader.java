/*
 * Downloads one URL into a local file with several threads, each fetching its own byte range
 * through an HTTP Range header and writing it at the matching file offset. download() first
 * requests the whole resource to learn its length, presizes the file, reports that length to the
 * handler, then splits it into equal parts and starts one thread per part. The threads share
 * doneLength and progress under the Downloader's monitor and post a progress message only when the
 * whole percentage changes. pause() sets a flag that each thread checks after every read, parking
 * it on the DAO object's monitor until resume() notifies. Errors reach the handler as FAIL
 * messages.
 */
package com.zenlavex.homemate.update;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载器
 * 
 *
 */
public class Downloader {

	private static final String TAG = Downloader.class.getSimpleName();
	
	/**
	 * Handler "what" codes: SEND_FILE_LENGTH carries the total size under FILE_LENGTH, and
	 * SEND_DONE_LENGTH carries the cumulative byte count under DONE_LENGTH.
	 */
	public static final int SEND_FILE_LENGTH = 1;
	public static final int SEND_DONE_LENGTH = 2;
	// 下载失败
	public static final int FAIL = 3;
	// 下载成功
	public static final int SUCCESS = 4;
	
	public final static String FILE_LENGTH = "file_length";
	public final static String DONE_LENGTH = "done_length";
	
	/**
	 * Used here only as a shared monitor object for pausing and resuming the download threads.
	 */
	private DownloadInfoDao downloadInfoDao;
	
	private Handler handler;

	/**
	 * Volatile so download threads see a pause set from another thread without taking a lock.
	 */
	private volatile boolean isPause;
	
	/**
	 * Last whole percentage posted; -1 means the first write always posts a progress message.
	 */
	private int progress = -1;
	/**
	 * Both counters are shared by all download threads; doneLength is changed only inside
	 * synchronized (Downloader.this).
	 */
	private int fileLength;
	private int doneLength;

	/**
	 * 下载器
	 * 
	 * @param context
	 */
	public Downloader(Context context, Handler handler) {
		downloadInfoDao = DownloadInfoDao.getInstance(context);
		this.handler = handler;
	}
	
	/**
	 * 下载文件
	 * 
	 * @param url
	 * @param file
	 * @param threadCount
	 * @throws Exception
	 */
	public void download(URL url, File file, int threadCount) throws Exception {
		// 使用指定的URL建立一个新的HttpURLConnection对象
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		// This one message is sent once, either as FAIL or as SEND_FILE_LENGTH.
		Message msg = handler.obtainMessage();
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			msg.what = FAIL;
			handler.sendMessage(msg);
			// The caller gets an exception on top of the FAIL message, and no threads are started.
			throw new IllegalArgumentException("error path: " + url.toString());
		}
		// 获取需要下载文件的长度
		fileLength = conn.getContentLength();
		// getContentLength() returns -1 when the server gives no length, and a non-positive size
		// cannot be split into ranges.
		if (fileLength <= 0) {
			msg.what = FAIL;
			handler.sendMessage(msg);
			throw new IllegalArgumentException("unknown length: " + url.toString());
		}
		// Presizing lets every thread seek to its own offset and write in any order; "rws" writes
		// content and metadata synchronously.
		RandomAccessFile raf = new RandomAccessFile(file, "rws");
		// 设置文件长度
		raf.setLength(fileLength);
		raf.close();
		// Reset so a reused Downloader reports from zero again.
		progress = -1;
		doneLength = 0;
		
		msg.what = SEND_FILE_LENGTH;
		msg.getData().putInt(FILE_LENGTH, fileLength);
		handler.sendMessage(msg);
		
		LogUtil.d(TAG, "download()-fileLength:" + fileLength);

		// 确定每条线程平均下载的文件大小
		int partLen = (fileLength + threadCount - 1) / threadCount;
		// 开启线程下载资源
		for (int i = 0; i < threadCount; i++) {
			// partLen is a ceiling division, e.g. fileLength 10 and threadCount 3 give partLen 4
			// and ranges 0-3, 4-7 and 8-11; HTTP servers clip the last range to byte 9. A
			// threadCount of 0 throws ArithmeticException.
			new DownloadThread(url, file, partLen, i).start();
		}
	}

	/**
	 * 下载线程
	 *
	 */
	private final class DownloadThread extends Thread {
		
		private URL url;
		private File file;
		private int partLen;
		private int id;

		/**
		 * 下载线程构造器
		 * 
		 * @param url 下载链接
		 * @param file 文件
		 * @param partLen 每条线程下载的文件长度
		 * @param threadId 线程号
		 */
		public DownloadThread(URL url, File file, int partLen, int threadId) {
			this.url = url;
			this.file = file;
			this.id = threadId;
			this.partLen = partLen;
		}
		
		/**
		 * Streams this thread's range into the file and adds each chunk to the shared totals.
		 */
		@Override
		public void run() {
			
			// Set only by the thread whose write carries doneLength across fileLength, so only
			// that thread posts SUCCESS.
			boolean completed = false;
			HttpURLConnection conn = null;
			RandomAccessFile raf = null;
			InputStream in = null;
			
			// Inclusive range, e.g. id 2 with partLen 4 gives bytes 8 to 11.
			int start = id * partLen;
			int end = (id + 1) * partLen - 1;
			
			LogUtil.d(TAG, "DownloadThread-threadId:" + id + " partLen:" + partLen
					+ " start:" + start + " end:" + end);
			
			try {
				// 分多线程下载
				conn = (HttpURLConnection) url.openConnection();
				
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				
				// 设置下载的位置,这样就可以实现多线程访问文件的不同位置了
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				// Each thread opens its own RandomAccessFile, so seek positions of different
				// threads do not interfere.
				raf = new RandomAccessFile(file, "rws");
				raf.seek(start);
				
				in = conn.getInputStream();
				byte[] buffer = new byte[20480];
				int len;
				while ((len = in.read(buffer)) != -1) {
					// 是否暂停线程
					if (isPause) {
						// Waiting needs the DAO's monitor; if interrupted, the thread logs it and
						// carries on writing.
						synchronized(downloadInfoDao) {
							try {
								downloadInfoDao.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}
					
					// 写入文件
					raf.write(buffer, 0, len);
					
					// Locking the outer instance makes the increment, the completion test and the
					// progress check one step across threads.
					synchronized (Downloader.this) {
						doneLength += len;
						// True for exactly one write: with fileLength 100, a write moving
						// doneLength from 90 to 110 matches, and any later write has doneLength -
						// len at or above 100.
						if (doneLength >= fileLength && doneLength - len < fileLength) {
							completed = true;
						}

						// The long cast keeps doneLength * 100 from overflowing int for files
						// above about 21 MB; e.g. 50 of 200 bytes gives 25.
						int tempProgress = (int) ((long) doneLength * 100 / fileLength);
						// Limits progress messages to one per percentage change.
						if (tempProgress != progress) {
						
							LogUtil.d(TAG, "DownloadThread-threadId:" + id +
									" doneLength:" + doneLength + " progress:" + tempProgress);
						
							Message msg = handler.obtainMessage();
							msg.what = SEND_DONE_LENGTH;
							msg.getData().putInt(DONE_LENGTH, doneLength);
							handler.sendMessage(msg);
						
							progress = tempProgress;
						}
					}
				}
				in.close();
				raf.close();
				if (completed) {
					Message msg = handler.obtainMessage();
					msg.what = SUCCESS;
					handler.sendMessage(msg);
				}
			} catch (IOException e) {
				// Each failing thread posts its own FAIL, so the handler can get several.
				e.printStackTrace();
				Message msg = handler.obtainMessage();
				msg.what = FAIL;
				handler.sendMessage(msg);
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (raf != null) {
						raf.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Frees this thread's connection whether it finished or failed.
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * 暂停
	 */
	public void pause() {
		// Takes effect at each thread's next read; a chunk already read is still written after the
		// thread wakes.
		isPause = true;
	}

	/**
	 * 继续
	 */
	public void resume() {
		// Clearing the flag first means threads reaching the check later no longer wait; notifyAll
		// wakes every thread parked at once.
		isPause = false;
		synchronized (downloadInfoDao) {
			downloadInfoDao.notifyAll();
		}
	}
}
