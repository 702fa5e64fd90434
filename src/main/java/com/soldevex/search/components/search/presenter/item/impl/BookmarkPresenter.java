/*
 * Fills a suggestion row with a bookmark's name and URL, each with the suggestion's key
 * highlighted. The constructor looks up the two text views once, and bindContent reuses them on
 * every bind.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.view.View;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.view.SearchView;
import com.soldevex.search.util.TextHighlighter;

public class BookmarkPresenter extends SuggestionItemPresenter {

    private TextView titleView;
    private TextView textView;

    public BookmarkPresenter(View itemView, SearchView searchView) {
        super(itemView, searchView);

        titleView = itemView.findViewById(R.id.tv_title);
        textView = itemView.findViewById(R.id.tv_text);
    }

    /**
     * Only bookmark-type suggestions are written; any other type leaves both views with the text
     * they showed before.
     */
    @Override
    public void bindContent(Suggestion suggestion, View itemView) {
        // bookmark suggestion
        if (suggestion.getType() == Suggestion.TYPE_VIA_BOOKMARK) {
            // The key goes first so highlightHtml marks its matches inside the bookmark's name,
            // and then inside the URL below.
            titleView.setText(TextHighlighter.highlightHtml(suggestion.getKey(), suggestion.getViaBookMark().getName()));
            textView.setText(TextHighlighter.highlightHtml(suggestion.getKey(), suggestion.getViaBookMark().getUrl()));
        }
    }

}
