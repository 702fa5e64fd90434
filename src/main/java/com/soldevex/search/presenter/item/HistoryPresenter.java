/*
 * Binds a search-history row. The text is decorated around the typed key, the up arrow copies the
 * entry into the search bar, and a long press deletes the entry and refreshes the suggestions.
 */
package com.soldevex.search.presenter.item;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.common.TextUtil;
import com.soldevex.search.model.History;
import com.soldevex.search.model.Suggestion;
import com.soldevex.search.view.ISearchView;

public class HistoryPresenter extends SuggestionBasePresenter {
    private static final String TAG = HistoryPresenter.class.getSimpleName();
    private TextView tvText;
    private ImageView ivUp;

    public HistoryPresenter(View view, ISearchView iSearchView) {
        super(view, iSearchView);
        tvText = (TextView) view.findViewById(R.id.tv_text);
        ivUp = (ImageView) view.findViewById(R.id.iv_up);
    }

    @Override
    public void bind(final Suggestion suggestion, View view) {
        switch (suggestion.getType()) {
            case Suggestion.TYPE_HISTORY:
                // The arrow puts the raw history text into the search bar through ISearchView,
                // without running a search.
                ivUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getISearchView().setBarText(suggestion.getText());
                    }
                });

                // The listener is set on the whole row passed to bind, replacing any earlier
                // long-click handler on a reused row.
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // delete is called on a fresh History holding only the entry's text.
                        History history = new History();
                        history.setText(suggestion.getText());
                        history.delete();
                        // Re-running displaySuggestion redraws the list without the deleted entry.
                        getISearchView().displaySuggestion();
                        // Returning true consumes the long press, so the row's normal click, which
                        // starts a search, does not also fire.
                        return true;
                    }
                });

                tvText.setText(Html.fromHtml(TextUtil.getDecoratedText(suggestion.getKey(), suggestion.getText())));
                break;
        }
    }

    @Override
    public void unBind() {
    }
}
