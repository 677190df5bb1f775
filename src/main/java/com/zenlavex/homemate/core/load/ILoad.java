/*
 * Declares per-user loading: start a load, optionally from a last upload time, check overall or
 * per-table completion, cancel, handle a timed-out load key and set a listener.
 */
package com.zenlavex.homemate.core.load;

public interface ILoad {

    void load(String userId);

    void load(String userId, long lastUploadTime);

    boolean isLoading(String userId);

    boolean isLoadFinish(String userId);

    boolean isTableLoadFinish(String userId, String tableName);

    void cancelLoad(String userId);

    void cancel();

    void onLoadTimeout(String loadKey);

    void setOnMultiLoadListener(OnMultiLoadListener onMultiLoadListener);

}
