/*
 * App-name finder that looks up stored Application records by name and wraps each one as an
 * AppInfo app suggestion. The results are folded into one grouped suggestion when there are more
 * than three. It relies on SuggestionFinder for threading and validation, and its limit of -1
 * means the lookup is never capped.
 */
package com.soldevex.search.searcher.impl;

import android.content.Context;

import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.db.green.Application;
import com.soldevex.search.model.AppInfo;
import com.soldevex.search.searcher.Result;
import com.soldevex.search.searcher.SuggestionFinder;

import java.util.ArrayList;
import java.util.List;

public class AppSearcherV2 extends SuggestionFinder<Application> {

    @Override
    protected SuggestionGroup toGroup(Result<Application> result) {
        List<Suggestion> appSugs = new ArrayList<>();
        for (Application record : result.getItems()) {
            Suggestion sug = new Suggestion(result.getKey(), Suggestion.TYPE_APP);
            AppInfo appInfo = new AppInfo(record);
            sug.setAppInfo(appInfo);
            appSugs.add(sug);
        }
        // With zero to three matches, each app gets its own suggestion. With four or more, all of
        // them are nested under one TYPE_GROUPED_APPS suggestion. For example, 5 matches give a
        // group holding one suggestion that carries 5.
        if (appSugs.size() <= 3) {
            return new SuggestionGroup(false, appSugs);
        } else {
            // more than three apps are folded into a single suggestion
            Suggestion appSug = new Suggestion(result.getKey(), Suggestion.TYPE_GROUPED_APPS);
            appSug.setAppSugs(appSugs);
            return new SuggestionGroup(false, new Suggestion[]{appSug});
        }
    }

    @Override
    protected Result<Application> query2(String query, int limit) {
        // The limit is -1 for both search and searchAll, since getLimit returns -1.
        List<Application> records = Application.findListByName(query, limit);
        // Result throws if findListByName returns null, which sends the search to the
        // null-reporting error path.
        return new Result<>(query, records);
    }

    @Override
    public String getPreferenceKey() {
        return "app_suggestion";
    }

    @Override
    public boolean accepts(String query) {
        // The base sanitize has already trimmed the query, so this rejects only the empty string
        // here.
        return query.trim().length() != 0;
    }

    @Override
    public int getLimit() {
        return -1;
    }

    public static AppSearcherV2 newInstance(Context context) {
        return new AppSearcherV2();
    }
}
