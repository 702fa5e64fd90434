/*
 * Clipboard finder that offers the current clipboard text as a single TYPE_CLIP suggestion. It
 * only answers when the query is non-empty but made solely of whitespace. sanitize is overridden
 * to keep that whitespace, and searchWithLimit is overridden so the clipboard is read on the
 * Android main thread. It has no preference key, so no setting can switch it off.
 */
package com.soldevex.search.searcher.impl;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;

import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.searcher.Result;
import com.soldevex.search.searcher.SearchListener;
import com.soldevex.search.searcher.SuggestionFinder;
import com.soldevex.search.util.ClipboardUtils;

import java.util.ArrayList;
import java.util.List;

public class ClipBoardSearcher extends SuggestionFinder<String> {
    @Override
    public String getPreferenceKey() {
        return null;
    }

    @Override
    public Result<String> query2(String query, int limit) {
        String text = ClipboardUtils.getClipboardText(MyApp.getInstance());
        // An empty clipboard yields null, which RxJava's map turns into an error. The listener
        // then receives null.
        return (text != null) ? new Result<>(query, text) : null;
    }

    @Override
    protected void searchWithLimit(String query, int limit, final SearchListener searchListener) {
        // The subscribeOn nearest the source wins, so just, both maps and the listener all run on
        // the main thread. The later subscribeOn(io) only moves the subscription call itself.
        post(Observable.just(query).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).map(new Function<String, Result<String>>() {
            @Override
            public Result<String> apply(String query) {
                // Always uses getLimit (1) rather than the limit argument. The limit is unused by
                // query2 anyway.
                return ClipBoardSearcher.this.query2(query, getLimit());
            }
        }).subscribeOn(Schedulers.io()).map(new Function<Result<String>, SuggestionGroup>() {
            @Override
            public SuggestionGroup apply(Result<String> r) {
                return ClipBoardSearcher.this.toGroup(r);
            }
        }).subscribe(new Consumer<SuggestionGroup>() {
            @Override
            public void accept(SuggestionGroup data) {
                searchListener.onResult(data);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                searchListener.onResult(null);
                throwable.printStackTrace();
            }
        }));
    }

    @Override
    protected SuggestionGroup toGroup(Result<String> result) {
        Suggestion suggestion = new Suggestion(result.getKey(), Suggestion.TYPE_CLIP);
        // Result's single-item constructor guarantees exactly one element here.
        suggestion.setText(result.getItems().get(0));
        List<Suggestion> list = new ArrayList<>();
        list.add(suggestion);
        return new SuggestionGroup(list);
    }

    @Override
    public boolean accepts(String query) {
        // Accepts only a whitespace-only query. For example, " " and "\t" pass, while "" and " a"
        // fail.
        return query.length() != 0 && query.trim().length() == 0;
    }

    @Override
    protected String sanitize(String query) {
        // Returns the query unchanged because the base version would trim " " to "", and accepts
        // would then reject it.
        return query;
    }

    @Override
    public int getLimit() {
        return 1;
    }

    public static ClipBoardSearcher newInstance(Context context) {
        return new ClipBoardSearcher();
    }
}
