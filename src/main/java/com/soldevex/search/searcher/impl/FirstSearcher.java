package com.soldevex.search.searcher.impl;

import android.content.Context;

import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.preference.AppPreferences;
import com.soldevex.search.searcher.FirstSuggestionFinder;
import com.soldevex.search.searcher.SearchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * differ {@link AppSearcherV2} and {@link ContactSearcherV2} etc, {@link FirstSearcher} skips all database search
 */
@Deprecated
public class FirstSearcher extends FirstSuggestionFinder {
    private Context context;

    /**
     * Instances come only from newInstance.
     */
    private FirstSearcher(Context context) {
        this.context = context;
    }

    @Override
    public SuggestionGroup createGroup(String query) {
        // Search reaches here only with an empty query, so the order stays shortcuts then
        // weather. Callers passing text get the order reversed.
        boolean first = query.equals("");
        List<Suggestion> list = new ArrayList<>();
        if (AppPreferences.getInstance(context).isShowShortcut()) {
            list.add(new Suggestion(query, Suggestion.TYPE_SHORT_CUT_TAB));
        }
        if (AppPreferences.getInstance(context).isShowWeather()) {
            list.add(new Suggestion(query, Suggestion.TYPE_WEATHER_TAB));
        }
        if (!first) {
            Collections.reverse(list);
        }
        return new SuggestionGroup(Suggestion.TYPE_FIRST, list);
    }

    @Override
    public String getPreferenceKey() {
        return null;
    }

    @Override
    public void searchAll(String query, SearchListener searchListener) {
    }

    @Override
    public int getLimit() {
        return -1;
    }

    public static FirstSearcher newInstance(Context context) {
        return new FirstSearcher(context);
    }
}
