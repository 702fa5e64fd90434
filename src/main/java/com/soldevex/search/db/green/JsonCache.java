/*
 * Caches one response body per URL together with its fetch time. getJsonString loads the row and
 * returns it only while it is younger than the caller's window. update writes a row with
 * insertOrReplace. Both open a new DaoMaster session on GreenDbManger's writable database. Both
 * create the table with IF NOT EXISTS when an operation throws.
 */
package com.soldevex.search.db.green;

import com.soldevex.search.db.GreenDbManger;

/**
 * Cached response body of one URL, with the time it was fetched. HttpUtils.fetchCached reads it
 * through getJsonString and writes it through update.
 */
public class JsonCache {

    /**
     * Primary key; a second update for the same URL overwrites the first.
     */
    private String url;

    private String json;

    /**
     * Milliseconds as given by System.currentTimeMillis, compared against the current time in
     * getJsonString.
     */
    private Long lastUpdated;

    public JsonCache(String url, String json, Long lastUpdated) {
        this.url = url;
        this.json = json;
        this.lastUpdated = lastUpdated;
    }

    public JsonCache() {
    }

    private static JsonCacheDao getDao() {
        return new DaoMaster(GreenDbManger.getInstance().getWritableDatabase()).newSession()
                .getJsonCacheDao();
    }

    /**
     * The cached JSON of the URL when it was stored less than cacheMillis ago, otherwise null.
     * Any failure creates the table if missing and returns null.
     */
    public static String getJsonString(String url, long cacheMillis) {
        if (url == null) {
            return null;
        }
        JsonCache record;
        try {
            record = getDao().load(url);
        } catch (Exception e) {
            // The table creation opens yet another session, because the failed load's session is
            // not kept.
            JsonCacheDao.createTable(getDao().getDatabase(), true);
            return null;
        }
        if (record == null || record.getLastUpdated() == null) {
            return null;
        }
        // For example, stored at 1000 and read at 4000 gives an age of 3000: it is returned with
        // cacheMillis 5000 and gives null with 2000.
        long age = System.currentTimeMillis() - record.getLastUpdated();
        // An age equal to cacheMillis still counts as fresh. A negative age, meaning a stored time
        // later than now, counts as stale.
        if (age < 0 || age > cacheMillis) {
            return null;
        }
        return record.getJson();
    }

    /**
     * Stores this record, replacing any earlier one for the same URL. On any exception the table
     * is created if missing, and this row is not written.
     */
    public void update() {
        // The DAO is kept outside the try so the catch can reach its database.
        JsonCacheDao dao = getDao();
        try {
            dao.insertOrReplace(this);
        } catch (Exception ignored) {
            JsonCacheDao.createTable(dao.getDatabase(), true);
        }
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getJson() {
        return this.json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public Long getLastUpdated() {
        return this.lastUpdated;
    }

    public void setLastUpdated(Long lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
