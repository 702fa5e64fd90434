/*
 * Holds two static xUtils database configurations, one for the search-provider database and one
 * for history. Both are built once when the class loads, and every getter call returns the same
 * object.
 */
package com.soldevex.search.db;

import org.xutils.DbManager;

/**
 * 数据库助手
 */

public class SQLHelper {
    private static DbManager.DaoConfig searchProviderConfig;
    private static DbManager.DaoConfig historyConfig;

    /**
     * Both configurations take this version number, so changing it changes the version of both
     * databases.
     */
    public final static int VER = 0;

    static {
        // SearchProvider数据库配置信息
        searchProviderConfig = new DbManager.DaoConfig()
                .setDbName("sp.db")// 数据库名字
                .setDbVersion(VER);

        // 历史记录数据库配置
        historyConfig = new DbManager.DaoConfig()
                .setDbName("history1.db")
                .setDbVersion(VER);
    }

    public static DbManager.DaoConfig getSearchProviderConfig(){
        return searchProviderConfig;
    }

    public static DbManager.DaoConfig getHistoryConfig(){
        return historyConfig;
    }
}
