package com.zenlavex.homemate.core.load;

/**
 * Progress of a MultiLoad, called on the main thread.
 */
public interface OnMultiLoadListener {

    void onTableLoadFinish(String uid, String tableName);

    void onImportantTablesLoadFinish(String uid);

    void onMultiLoadFinish(String uid, int result, boolean noneUpdate);
}
