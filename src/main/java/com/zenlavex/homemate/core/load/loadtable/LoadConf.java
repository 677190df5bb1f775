/*
 * Holds the fixed values used while loading table data: how many pages to re-read, how many gap
 * checks to make, and the waits for reading a page, the first and later gap checks, re-requesting
 * one or all pages, and the whole load. As public static final ints they are compile-time
 * constants, so callers inline them.
 */
package com.zenlavex.homemate.core.load.loadtable;

/**
 * 装载表数据用到的常量配置
 */
public class LoadConf {

    /**
     * 读取丢失数据的页数
     */
    public static final int READ_LOSE_PAGE_COUNT = 5;

    /**
     * 读取每个分页的时间
     */
    public static final int TIME_READ_PAGE = 50;

    /**
     * 第一次检查遗漏分页的时间
     */
    public static final int TIME_FIRST_CHECK_READ = 12000;

    /**
     * 检查遗漏分页的时间
     */
    public static final int TIME_CHECK_READ = 6000;

    /**
     * 检查遗漏数据的总次数
     */
    public static final int CHECK_LOSE_TOTAL_COUNT = 4;

    /**
     * 重新请求分页数据的服务器超时时间
     */
    public static final int RELOAD_PAGE_SERVER_TIME = 4000;

    /**
     * 重新请求全部分页数据的服务器超时时间
     */
    public static final int RELOAD_ALL_PAGES_SERVER_TIME = 6000;

    /**
     * 长连接请求装载表数据后设置的超时时间
     */
    public static final int LOAD_SERVER_TIMEOUT = 30000;

    /**
     * 如果超过此时间后仍然没有收齐装载表的数据，就忽略请求装载表的数据,直接请求表的分页数据
     */
    public static final int TIMEOUT_LOAD_TABLE_DATA = 40000;

    public static final int WHAT_LOAD_TABLE_TIMEOUT = 0x02;
}
