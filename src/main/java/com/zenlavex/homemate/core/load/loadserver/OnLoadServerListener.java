package com.zenlavex.homemate.core.load.loadserver;

import java.util.List;

/**
 * Result of a LoadServer run: the tables it loaded and the result code.
 */
public interface OnLoadServerListener {

    void onLoadServerFinish(List<String> tableNames, int result);
}
