/*
 * Immutable result of a paged table query. The constructor hands cmd, serial and result to
 * BaseEvent and keeps the rest here: the uid, table name, page position, data type and four JSON
 * arrays. Callers then read them through the getters. There are no setters, so every value is
 * fixed at construction, but the arrays are stored by reference and stay shared with whoever built
 * them.
 */
package com.zenlavex.homemate.event;

import org.json.JSONArray;

/**
 * 查询数据
 */
public class QueryDataEvent extends BaseEvent {

    private String uid;
    private String tableName;//表名
    private int pageIndex;//index页
    private int tPage;//总共多少页
    private String dataType;
    private JSONArray allJsonArray;
    private JSONArray addJsonArray;
    private JSONArray modifyJsonArray;
    private JSONArray deleteJsonArray;

    public QueryDataEvent(String uid, String tableName, int pageIndex, int tPage, int cmd, int serial, int result,
                          String dataType, JSONArray allJsonArray, JSONArray addJsonArray, JSONArray
                                  modifyJsonArray, JSONArray deleteJsonArray) {
        // BaseEvent receives only cmd, serial and result; the uid stays in this class and is
        // returned by the overriding getUid instead.
        super(cmd, serial, result);
        this.uid = uid;
        this.tableName = tableName;
        this.pageIndex = pageIndex;
        this.tPage = tPage;
        this.dataType = dataType;
        this.allJsonArray = allJsonArray;
        this.addJsonArray = addJsonArray;
        this.modifyJsonArray = modifyJsonArray;
        this.deleteJsonArray = deleteJsonArray;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public String getTableName() {
        return tableName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int gettPage() {
        return tPage;
    }

    public JSONArray getAllJsonArray() {
        return allJsonArray;
    }

    public JSONArray getAddJsonArray() {
        return addJsonArray;
    }

    public JSONArray getModifyJsonArray() {
        return modifyJsonArray;
    }

    public JSONArray getDeleteJsonArray() {
        return deleteJsonArray;
    }

    public String getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        // Lists only this class's fields and does not append super.toString(), so cmd, serial and
        // result are missing from the printed text.
        return "QueryDataEvent{" +
                "uid='" + uid + '\'' +
                ", tableName='" + tableName + '\'' +
                ", pageIndex=" + pageIndex +
                ", tPage=" + tPage +
                ", dataType='" + dataType + '\'' +
                ", allJsonArray=" + allJsonArray +
                ", addJsonArray=" + addJsonArray +
                ", modifyJsonArray=" + modifyJsonArray +
                ", deleteJsonArray=" + deleteJsonArray +
                '}';
    }
}
