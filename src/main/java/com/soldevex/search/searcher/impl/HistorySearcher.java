/*
 * History finder that looks up stored History entries by text and turns each into a TYPE_HISTORY
 * suggestion carrying the entry and its text. Normal searches return at most 3. It overrides
 * sanitize to turn apostrophes into spaces without trimming, and query2 trims just before the
 * lookup.
 */
package com.soldevex.search.searcher.impl;

import android.content.Context;

import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.model.SuggestionGroup;
import com.soldevex.search.db.green.History;
import com.soldevex.search.searcher.Result;
import com.soldevex.search.searcher.SuggestionFinder;

import java.util.ArrayList;
import java.util.List;

public class HistorySearcher extends SuggestionFinder<History> {

    @Override
    protected SuggestionGroup toGroup(Result<History> result) {
        List<Suggestion> suggestions = new ArrayList<>();
        for (History history : result.getItems()) {
            Suggestion sug = new Suggestion(result.getKey(), Suggestion.TYPE_HISTORY);
            sug.setText(history.getText());
            sug.setHistory(history);
            suggestions.add(sug);
        }
        // The flag is true when at least 3 entries came back, which is the limit.
        return new SuggestionGroup(result.getItems().size() >= getLimit(), suggestions);
    }

    @Override
    protected Result<History> query2(String query, int limit) {
        // Trimming happens here rather than in sanitize. So "it's " reaches accepts as "it s " and
        // is looked up as "it s".
        List<History> historyRecords = History.findHistoryByText(query.trim(), limit);

        return new Result<>(query, historyRecords);
    }

    @Override
    public int getLimit() {
        return 3;
    }

    @Override
    protected String sanitize(String query) {
        // Unlike the base version, apostrophes become spaces and nothing is trimmed. A query of
        // only spaces therefore passes accepts and is looked up as "".
        return query.replaceAll("\'", " ");
    }

    @Override
    public String getPreferenceKey() {
        return "history_suggestion";
    }

    @Override
    public boolean accepts(String query) {
        // Any non-empty string passes, including whitespace only, because sanitize no longer
        // trims.
        return query.length() != 0;
    }

    public static HistorySearcher newInstance(Context context) {
        return new HistorySearcher();
    }
}
