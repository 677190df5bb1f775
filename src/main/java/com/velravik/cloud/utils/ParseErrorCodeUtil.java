/*
 * Loads error-code messages from asset text files into one static SparseArray, picking Chinese or
 * English files by the default locale. getErrorCodeMap stores the Context first and then creates
 * the singleton, whose constructor reads the files through that Context. After the first call the
 * map is never rebuilt, so a later locale or Context change does not alter it.
 */
package com.velravik.cloud.utils;

import android.content.Context;
import android.util.SparseArray;

import com.velravik.cloud.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class ParseErrorCodeUtil {

    private static ParseErrorCodeUtil instance = null;
    private static final SparseArray<String> map = new SparseArray<>();
    private static Context context;
    /**
     * unknown error
     */
    public static final String UNKNOWN_ERROR = "unknown error";
    /**
     * 客户端网络异常错误码
     */
    public static final int NETWORK_ERROR = 404;

    private ParseErrorCodeUtil() {
        differRuntimeLanguage();
    }

    private static synchronized ParseErrorCodeUtil getInstance() {
        if(instance == null) {
            instance = new ParseErrorCodeUtil();
        }
        return instance;
    }

    public static SparseArray<String> getErrorCodeMap(Context mContext) {
        // Must be assigned before getInstance runs, since the constructor's asset reads go through
        // this context.
        context = mContext;
        ParseErrorCodeUtil.getInstance();
        return map;
    }

    /**
     * 判断系统当前为中文还是英文，从对应的错误码文件逐行获取并解析
     */
    private void differRuntimeLanguage() {
        String language = Locale.getDefault().getLanguage();
        if (language.equals(Locale.CHINESE.getLanguage())) {
            parseFile("error_code/error_code_apiv3_cn.md", true);
            parseFile("error_code/error_code_danacloud.md", true);
            if (context != null)
                map.put(NETWORK_ERROR, context.getString(R.string.network_error));
        } else {
            parseFile("error_code/error_code_apiv3_en.md", false);
            parseFile("error_code/error_code_danacloud.md", false);
            // Put after both files, so this entry replaces any 404 message they contain; the
            // Chinese branch does the same from a string resource.
            map.put(NETWORK_ERROR, "Network error");
        }
    }

    private void parseFile(String fileName, boolean TwoColumn) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getResources().getAssets()
                    .open(fileName)));
            String line;
            while ((line = reader.readLine()) != null) {
                // Only lines that start with one to four digits followed by more text are parsed.
                // A NumberFormatException from parseLine reaches the catch below and ends reading
                // the rest of this file.
                if (line.trim().matches("^[0-9]{1,4}.+")) {
                    parseLine(line, TwoColumn);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 解析每行记录并存入map
     *
     * @param line 每行记录
     */
    //key:value
    private void parseLine(String line, boolean TwoColumn) {
        // With three fields the message is the third; with four, it is the second when TwoColumn
        // is true and the fourth otherwise, so "7|a|b|c" stores "a" for the Chinese files and "c"
        // for the English ones. Other field counts are ignored, and a repeated code overwrites the
        // earlier message.
        String[] info = line.split("\\|");
        if (info.length == 3) {
            map.put(Integer.parseInt(info[0].trim()), info[2].trim());
        } else if (info.length == 4) {
            if (TwoColumn)
                map.put(Integer.parseInt(info[0].trim()), info[1].trim());
            else
                map.put(Integer.parseInt(info[0].trim()), info[3].trim());
        }
    }
}
