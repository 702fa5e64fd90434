/*
 * Stores search history, one row per distinct text, and each row remembers when that text was last
 * searched. Every static helper and save opens a new DaoMaster session on GreenDbManger's writable
 * database. No entity cache is kept between calls. When a call throws, the table is created with
 * IF NOT EXISTS and the call falls back to doing nothing or returning an empty list, so a missing
 * table is created lazily on its first failure.
 */
package com.soldevex.search.db.green;

import com.soldevex.search.db.GreenDbManger;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * One searched text of history, keyed by the text itself, so searching a text again only moves it
 * to the front.
 */
public class History {

    /**
     * Primary key of the row; save never stores it null or blank.
     */
    private String text;

    /**
     * The only field used for ordering: findHistoryByText sorts on it, newest first.
     */
    private Long time;

    public History(String text, Long time) {
        this.text = text;
        this.time = time;
    }

    public History() {
    }

    /**
     * A new session per call, so objects returned by different calls are never the same instance.
     */
    private static HistoryDao getDao() {
        return new DaoMaster(GreenDbManger.getInstance().getWritableDatabase()).newSession()
                .getHistoryDao();
    }

    /**
     * insertOrReplace keyed on the text. A null or blank text is not stored. On any exception the
     * table is created if missing, and this row is not written.
     */
    public void save() {
        // For example, text "  " trims to length 0 and is not saved.
        if (text == null || text.trim().length() == 0) {
            return;
        }
        HistoryDao dao = getDao();
        try {
            dao.insertOrReplace(this);
        } catch (Exception ignored) {
            HistoryDao.createTable(dao.getDatabase(), true);
        }
    }

    /**
     * Texts containing the given text, newest first. A limit of -1 means no limit. The text is
     * bound as a LIKE parameter, so any % or _ in it acts as a wildcard. Any failure creates the
     * table if missing and returns an empty list.
     */
    public static List<History> findHistoryByText(String text, int limit) {
        List<History> historyList;
        try {
            QueryBuilder<History> builder = getDao().queryBuilder()
                    .where(HistoryDao.Properties.Text.like("%" + text + "%"))
                    .orderDesc(HistoryDao.Properties.Time);
            // For example, limit 5 returns at most the 5 newest matches, while -1 skips the limit
            // clause entirely.
            if (limit != -1) {
                builder.limit(limit);
            }
            historyList = builder.list();
        } catch (Exception e) {
            // getDao opens another session here, because the one used by the failed query is not
            // kept.
            HistoryDao.createTable(getDao().getDatabase(), true);
            historyList = new ArrayList<>();
        }
        return historyList;
    }

    /**
     * Clears every row. On failure the table is created if missing.
     */
    public static void deleteAll() {
        HistoryDao dao = getDao();
        try {
            dao.deleteAll();
        } catch (Exception ignored) {
            HistoryDao.createTable(dao.getDatabase(), true);
        }
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Long getTime() {
        return this.time;
    }

    public void setTime(Long time) {
        this.time = time;
    }
}
