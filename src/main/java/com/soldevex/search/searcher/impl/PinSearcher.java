/*
 * Shows the saved pins when the query is empty, implementing SuggestionFindable directly instead
 * of going through SuggestionFinder. search loads every pin on an RxJava io thread and maps the
 * pins to suggestions, folding app pins into one grouped entry. It then hands a non-empty list to
 * the listener on the Android main thread as a TYPE_GROUP_PIN group. A non-empty query gets an
 * immediate null result instead.
 */
package com.soldevex.search.searcher.impl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import android.content.Context;
import android.text.TextUtils;

import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.db.green.Pin;
import com.soldevex.search.searcher.SearchListener;
import com.soldevex.search.searcher.SuggestionFindable;

import java.util.ArrayList;
import java.util.List;

public class PinSearcher implements SuggestionFindable {

  public static PinSearcher newInstance(Context context) {
    return new PinSearcher();
  }

  @Override
  public void search(final String query, final SearchListener listener) {
    if (isEmptyQuery(query)) {

      Observable.just(query).subscribeOn(io.reactivex.schedulers.Schedulers.io())
          .map(new Function<String, List<Pin>>() {
            @Override
            public List<Pin> apply(String s) {
              // This runs on the io scheduler because subscribeOn moves the whole chain, including
              // this database read, off the calling thread.
              return Pin.list();
            }
          }).map(new Function<List<Pin>, List<Suggestion>>() {
        @Override
        public List<Suggestion> apply(List<Pin> pins) {
          List<Suggestion> ret = new ArrayList<Suggestion>();
          List<Suggestion> apps = new ArrayList<Suggestion>();
          // app pins are collected into one group placed where the first app pin was, among the
          // rows kept so far
          int groupIdx = -1;
          for (int i = 0; i < pins.size(); i++) {
            Pin pin = pins.get(i);
            if (pin.getType().intValue() == Suggestion.TYPE_APP) {
              if (groupIdx == -1) {
                groupIdx = ret.size();
              }
              apps.add(pin.genSuggestion());
            } else {
              Suggestion sug = pin.genSuggestion();
              if (sug != null) {
                ret.add(sug);
              }
            }
          }
          if (groupIdx != -1) {
            Suggestion sug = new Suggestion("", Suggestion.TYPE_GROUPED_APPS);
            sug.setAppSugs(apps);
            // Trace: pins [web, app, note, app] leave ret as [web, note] with groupIdx 1, so the
            // grouped entry lands between them as [web, apps(2), note]. The index was captured
            // before later non-app pins were appended, which keeps that position.
            ret.add(groupIdx, sug);
          }
          return ret;
        }
      }).observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Consumer<List<Suggestion>>() {
            @Override
            public void accept(List<Suggestion> list) {
              // An empty pin table yields an empty list, and then the listener is not called at
              // all.
              if (list != null && list.size() > 0) {
                SuggestionGroup group = new SuggestionGroup(false, list);
                group.setType(Suggestion.TYPE_GROUP_PIN);
                listener.onResult(group);
              }
            }
          }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
            }
          });
    } else {
      // Non-empty queries are answered synchronously, on the caller's thread, with null.
      listener.onResult(null);
    }
  }

  @Override
  public void searchAll(String query, SearchListener pSearchListener) {

  }

  public boolean isEmptyQuery(String query) {
    return TextUtils.isEmpty(query) && query.length() == 0;
  }

  @Override
  public String getPreferenceKey() {
    return null;
  }

  @Override
  public int getLimit() {
    return -1;
  }
}
