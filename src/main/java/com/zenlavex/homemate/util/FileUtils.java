/*
 * Reads and writes files on external storage. Every path is built the same way: the storage root
 * from getSDPath, which ends in a separator, then dir, a separator and fileName. The write methods
 * first check that storage is mounted and that the data is smaller than the free space. They then
 * create the directory before the file, because createNewFile fails when the parent is missing.
 * Failures are logged and turned into false or null rather than thrown. The class also hashes a
 * file to an MD5 hex string and, in the inner FileScan, walks a directory tree to build a map from
 * file name to path.
 */
package com.zenlavex.homemate.util;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;

/**
 * 该类用于读取 SD 卡文件与将文件写入到 SD 卡中
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

	/**
	 * 在SD卡上创建文件
	 * @param dir 文件目录
	 * @param fileName 文件名称
	 */
	public static File createFileInSDCard(String dir,String fileName) throws IOException {
		// If the file already exists, createNewFile leaves it alone and the same File is returned.
		// If the parent directory is missing, it throws IOException, which is why the write
		// methods call creatSDDir first.
		File file = new File(getSDPath()+dir+File.separator+fileName);
		file.createNewFile();
		return file;
	}

	/**
	 * 在SD卡上创建目录
	 * @param dir 目录名称
	 */
	public static File creatSDDir(String dir) {
	    File dirFile = null;
		// When storage is not mounted this returns null and creates nothing.
		if( getSDPath() != null ){
		    dirFile = new File(getSDPath() + dir + File.separator);
			if (!dirFile.exists()) {
			    // mkdirs also creates any missing parent directories. Its boolean result is
			    // ignored, so callers learn of a failure only when file creation throws later.
			    dirFile.mkdirs();
			}
        }
        return dirFile;
	}

	/**
	 * 获取SD卡的完整路径
	 */
	public static String getSDPath(){
		String path = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (sdCardExist)
		{
			// The trailing separator lets callers append dir directly, as every method here does.
			path = Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator;
		}
		return path;
	}

	/**
	 * 判断文件是否存在
	 */
	public boolean isFileExist(String dir,String fileName){
		File file = new File(getSDPath()+dir+File.separator+fileName);
		return file.exists();
	}

	/**
	 * 获取文件的完整路径
	 * @param dir  文件目录
	 * @param fileName 文件名称
	 * @return
	 */
	public static String getFilePath(String dir,String fileName){
		return getSDPath()+dir+File.separator+fileName;
	}

	/**
	 * 获取SD卡的剩余空间
	 */
	public static long getSDAvailableSize()
	{
		long nAvailaBlock;
		long nBlocSize;
		// Free space is reported as 0 when storage is not mounted, so any size check against it
		// fails.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File pathFile = Environment.getExternalStorageDirectory();
			StatFs statfs = new StatFs(pathFile.getPath());

			nBlocSize = statfs.getBlockSize();
			nAvailaBlock = statfs.getAvailableBlocks();
		} else{
			nAvailaBlock = 0;
			nBlocSize = 0;
		}
		// Bytes free equal block size times available blocks. For example, 4096 × 1000 =
		// 4,096,000.
		return nAvailaBlock*nBlocSize;
	}

	/**
	 * 将字节数组写入到文件中
	 * @param dir  文件目录
	 * @param fileName 文件名称
	 * @param buffer  byte[]数组
	 * @return
	 */
	public static boolean write2SD(String dir, String fileName, byte[] buffer) {
		boolean result = false;
		if(buffer != null){
			OutputStream output = null;
			try {
				// Writes only when the buffer is strictly smaller than the free space. An empty
				// buffer still creates a zero-length file when any space is free.
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
						buffer.length < getSDAvailableSize()) {

					/* Create the dirs on SD card */
					creatSDDir(dir);
                    /* Create the files on SD card dir */
                    File file = createFileInSDCard(dir, fileName);
                    // FileOutputStream truncates an existing file, so earlier contents are
                    // replaced, not appended to.
                    output = new BufferedOutputStream(new FileOutputStream(file));
                    output.write(buffer);
                    output.flush();
                    result = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Runs whether the write succeeded or threw. A failing close is only logged, so a
				// write that already flushed still returns true.
				if (output != null) {
					try {
						output.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 从SD卡读取数据
	 * @param dir  文件目录
	 * @param fileName 文件名称
	 */
	public static byte[] readFromSD(String dir,String fileName){
		byte[] buffer = null;
		File file = new File(getSDPath() + dir + File.separator  + fileName);
		// A missing file yields null, the same value returned after a read error.
		if (!file.exists()) {
			LogUtil.d(TAG,"readFromSD() - 文件不存在");
			return buffer;
		}

		InputStream input = null;
		try {
			input = new BufferedInputStream(new FileInputStream(file));
			buffer = new byte[input.available()];
			input.read(buffer);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			buffer = null;
		} catch (IOException e) {
			e.printStackTrace();
			buffer = null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buffer;
	}
	
	/**
	 * 将输入流写入到SD卡中
	 * @param dir  文件目录
	 * @param fileName 文件名称
	 * @param input  输入流
	 * @return
	 */
	public File write2SDFromInput(String dir, String fileName, InputStream input) {
		File file = null;
		OutputStream output = null;
		try {

			/* 判断SD卡是否挂载且剩余空间足够，然后将输入流写入到SD卡中 */
			int bufferLen = input.available();
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) &&
					bufferLen < getSDAvailableSize()) {
				creatSDDir(dir);
				file = createFileInSDCard(dir, fileName);
				output = new BufferedOutputStream(new FileOutputStream(file));
				byte[] buffer = new byte[1024*4];
				int temp = 0;
				// Copies in 4 KB chunks until read returns -1, writing only the temp bytes
				// actually filled in each chunk.
				while ((temp = input.read(buffer)) != -1) {
					output.write(buffer,0,temp);
				}
				output.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// null is returned both on an IOException and when storage is unmounted or too full,
			// because file is only set on the write path.
			file = null;
		} finally {
			try {
				if(output!=null) {
					output.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}

    public static String getFileMD5(File file) {
        String value=null;
        // A directory or a missing path returns null without trying to open it.
        if (file.isFile()) {
            byte[] buffer = new byte[1024];
            int len;
            MessageDigest digest;
            //用来获取文件数据，计算MD5值
            FileInputStream in = null;
            try {
                digest = MessageDigest.getInstance("MD5");
                in = new FileInputStream(file);

                while ((len = in.read(buffer, 0, 1024)) != -1) {
                    digest.update(buffer, 0, len);
                }
                //计算MD5值
                BigInteger bi = new BigInteger(1, digest.digest());
                value = String.format("%032x", bi).toLowerCase();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return value;
    }

    /**
     * 扫描目录用
     */
    public class FileScan {
        private static final String TAG="FileScan";
        /**
         * Returns every regular file under the given root, keyed by its bare name and mapped to
         * its absolute path. Because the map is keyed by name, two files with the same name in
         * different folders keep only the one visited last.
         */
        public HashMap<String, String> getMusicListOnSys(File file){
            Log.i(TAG,file.getPath());
            HashMap<String, String> fileList = new HashMap<String, String>();
            getFileList(file,fileList);
            return fileList;
        }
        private void getFileList(File path,HashMap<String, String> fileList){
            if(path.isDirectory()){
                File [] files=path.listFiles();
                // listFiles returns null for a directory that cannot be read, and that directory
                // is then skipped.
                if (files!=null) {
                    for(int i=0;i<files.length;i++){
                        getFileList(files[i],fileList);
                    }
                }
            }else{
                Log.i(TAG,path.getAbsolutePath());
                String filePath=path.getAbsolutePath();
                // Takes the text after the last "/". For example, "/sdcard/a/b.mp3" gives the key
                // "b.mp3".
                String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
                fileList.put(fileName,filePath);

            }
        }
    }
}
