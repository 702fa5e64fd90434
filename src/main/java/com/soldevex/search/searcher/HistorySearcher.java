/*
 * Looks up stored past searches that contain the key and returns up to three of them as history
 * suggestions, using xUtils for the database. The query runs on a new thread, which also calls the
 * callback. A null result or a database error is reported as failure, and no matches give an empty
 * list.
 */
package com.soldevex.search.searcher;

import android.util.Log;

import com.soldevex.search.db.SQLHelper;
import com.soldevex.search.model.History;
import com.soldevex.search.model.Suggestion;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class HistorySearcher implements SuggestionHandler{


    @Override
    public void search(final String key, final SearchCallback listener) {
        Log.d("search", "search history ->" + key);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // isKeyReaches always returns true, so the query runs for every key.
                if (isKeyReaches(key)) {
                    DbManager dbManager = x.getDb(SQLHelper.getHistoryConfig());
                    try {
                        // Rows must contain the trimmed key in column t but differ from the key
                        // exactly as typed. With key "cat", a stored "cats" is kept and "cat"
                        // itself is left out. The limit is 3, and the true flag orders the rows by
                        // time descending.
                        List<History> list = dbManager.selector(History.class)
                                .where(
                                        WhereBuilder.b()
                                                .and("t", "like", "%" + key.trim() + "%")
                                                .and("t", "<>", key)
                                )
                                .limit(3)
                                .orderBy("time", true)
                                .findAll();
                        List<Suggestion> suggestions = new ArrayList<>();
                        if (list == null) {
                            listener.onFailed();
                        } else {
                            for (History h : list) {
                                Suggestion suggestion = new Suggestion(key, Suggestion.TYPE_HISTORY);
                                suggestion.setText(h.getText());
                                suggestions.add(suggestion);
                            }
                            Log.d("search", "search history result size ->" + suggestions.size());
                            listener.onSearch(suggestions);
                        }
                    } catch (DbException e) {
                        e.printStackTrace();
                        listener.onFailed();
                    }

                }
            }
        }).start();
    }

    @Override
    public boolean isKeyReaches(String key) {
        return true;
    }
}
