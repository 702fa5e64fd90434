/*
 * Binds a quick-search row by showing the suggestion provider's name and its plain text, without
 * decoration; it requires the suggestion to carry a provider.
 */
package com.soldevex.search.presenter.item;

import android.view.View;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.model.Suggestion;
import com.soldevex.search.view.ISearchView;

public class QuickPresenter extends SuggestionBasePresenter {
    private TextView tvSearchName;
    private TextView tvText;

    public QuickPresenter(View view, ISearchView iSearchView) {
        super(view, iSearchView);
        tvSearchName = (TextView) view.findViewById(R.id.search_name);
        tvText = (TextView) view.findViewById(R.id.tv_text);
    }

    @Override
    public void bind(Suggestion suggestion, View view) {
        tvSearchName.setText(suggestion.getProvider().getName());
        tvText.setText(suggestion.getText());
    }

    @Override
    public void unBind() {

    }
}
