/*
 * Classifies and orders table names by comparing them with the lists held in TableName. sortTables
 * puts the names found in TableName.SORT_TABLES first, in that list's order, and keeps the
 * remaining names in their incoming order.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.data.TableName;

import java.util.ArrayList;
import java.util.List;

public class TableUtil {

    /**
     * 判断表名是否只有设备上传,不包括服务器
     *
     * @param tableName 表名
     *
     * @return 目前总是返回true
     */
    public static boolean isOnlyDevice(String tableName) {
        if ("message".equals(tableName)) {
            return true;
        } else if ("messagePush".equals(tableName)) {
            return true;
        }
        return true;
    }

    /**
     * 判断是否为重要表
     *
     * @param tableName
     * @return
     */
    public static boolean isImportantTable(String tableName) {
        if (TableName.IMPORTANT_TABLES.contains(tableName)) {
            return true;
        }
        return false;
    }

    /**
     * 判断tables中是否包含重要表,如果包含重要表,则返回true
     *
     * @param tables 表名数组
     * @return true: 包含重要表, false: 不包含重要表
     */
    public static boolean isContainImportantTable(List<String> tables) {
        // A null or empty list cannot contain an important table, so the method returns false
        // before scanning IMPORTANT_TABLES.
        if (tables == null || tables.isEmpty()) return false;
        for (String importantTable : TableName.IMPORTANT_TABLES) {
            if (tables.contains(importantTable)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 表名,需要先处理的表名放前面,后处理的表名放后面
     *
     * @param tables 表名
     * @return 如果传入tables==null||tables=={},则直接原数据返回.否则:
     * 返回的是TableName.SORT_TABLES列表,以及按原顺序返回前面列表中最后剩余的表名(即SORT_TABLES不存在的表名)
     */
    public static List<String> sortTables(List<String> tables) {
        if (tables != null && !tables.isEmpty()) {
            // 处理顺序的表名,注意,其他表名需要类似原顺序返回,
            List<String> sortTables = new ArrayList<String>();
            // Iterating SORT_TABLES rather than tables fixes the output order of the prioritised
            // names, whatever their order in the input.
            for (String table : TableName.SORT_TABLES) {
                // tables中是否包含需要处理的表名
                if (tables.contains(table)) {
                    sortTables.add(table);
                }
            }
            // 按原顺序返回,已经在TableName.SORT_TABLES列表的不需要在加一遍
            for (String table : tables) {
                // This check also collapses duplicates: for input [x, c, x] with SORT_TABLES [a,
                // c], the result is [c, x].
                if (!sortTables.contains(table)) {
                    sortTables.add(table);
                }
            }
            tables = sortTables;
        }
        // Null or empty input reaches this point unchanged, so it is logged and returned as given.
        MyLogger.kLog().i("tables:" + tables);
        return tables;
    }
}
