/*
 * Template for asynchronous suggestion finders. search sanitizes the query, checks it with
 * isValidQuery (the subclass's accepts plus the enable preference), normalizes it, and then runs
 * searchWithLimit. searchWithLimit calls query2 and toGroup on an IO thread and hands the group to
 * the listener. searchAll skips the validity check and passes -1 as the limit, which subclasses
 * treat as unlimited. Each subscription is handed to the app-wide disposable container through
 * post.
 */
package com.soldevex.search.searcher;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.preference.AppPreferences;

/**
 * @see com.soldevex.search.searcher.impl.AudioSearcher as a simple example.
 */
public abstract class SuggestionFinder<T> implements SuggestionFindable {

    @Override
    public void search(String query, SearchListener searchListener) {
        // Sanitizing comes before accepts, so a query of only "'" and spaces becomes "" and is
        // rejected.
        query = sanitize(query);
        if (isValidQuery(query)) {
            query = normalize(query);
            searchWithLimit(query, getLimit(), searchListener);
        } else {
            // Invalid or disabled queries still answer the listener, with null, so callers always
            // get a reply.
            searchListener.onResult(null);
        }
    }

    @Override
    public void searchAll(String query, SearchListener searchListener) {
        // No isValidQuery check here, so a disabled finder or one whose accepts refuses the query
        // still runs.
        query = sanitize(query);
        query = normalize(query);
        searchWithLimit(query, -1, searchListener);
    }

    protected String normalize(String query) {
        return query;
    }

    protected String sanitize(String query) {
        // The argument is a regex, so every apostrophe is removed and the result is then trimmed.
        // For example, " it's " becomes "its". A null query would throw here.
        return query.replaceAll("\'", "").trim();
    }

    protected void searchWithLimit(String query, final int limit, final SearchListener searchListener) {
        // subscribeOn(io) runs query2 and toGroup on an IO thread. There is no observeOn, so the
        // listener is also called on that IO thread.
        post(Observable.just(query).subscribeOn(Schedulers.io()).map(new Function<String, Result<T>>() {
            @Override
            public Result<T> apply(String query) {
                return SuggestionFinder.this.query2(query, limit);
            }
        }).map(new Function<Result<T>, SuggestionGroup>() {
            @Override
            public SuggestionGroup apply(Result<T> r) {
                // If query2 returned null, RxJava 2's map rejects the null value. The error
                // consumer then reports null to the listener.
                return SuggestionFinder.this.toGroup(r);
            }
        }).subscribe(new Consumer<SuggestionGroup>() {
            @Override
            public void accept(SuggestionGroup data) {
                searchListener.onResult(data);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // Any exception from query2 or toGroup ends up here and is reported to the
                // listener as null.
                throwable.printStackTrace();
                searchListener.onResult(null);
            }
        }));
    }

    public void post(Disposable disposable) {
        // The disposable is handed to the application's shared container. How long it is kept
        // depends on that container.
        MyApp.getAppComponents().add(disposable);
    }

    public final boolean isValidQuery(String query) {
        String key = getPreferenceKey();
        // A finder with no preference key is always enabled. Otherwise the stored switch under
        // that key decides.
        boolean isEnable = key == null || AppPreferences.getInstance(MyApp.getInstance()).isEnabled(key);
        return (accepts(query) && isEnable);
    }

    /**
     * used to map searched records to suggestion
     *
     * @see SuggestionGroup
     */
    protected abstract SuggestionGroup toGroup(Result<T> result);

    /**
     * query records with database or something else
     *
     * @param limit limit the number of records searched
     * @see Result
     */
    protected abstract Result<T> query2(String query, int limit);

    /**
     * @return whether the query valid or not.
     */
    public abstract boolean accepts(String query);

}
