/*
 * Shows a suggestion's text in the tv_text view, which the constructor looks up once; bind only
 * sets that text and unBind does nothing, so the view keeps whatever was bound last.
 */
package com.soldevex.search.presenter.item;

import android.view.View;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.model.Suggestion;
import com.soldevex.search.view.ISearchView;

public class URLPresenter extends SuggestionBasePresenter {
    private TextView textView;

    public URLPresenter(View v, ISearchView iSearchView) {
        super(v, iSearchView);
        textView = (TextView) v.findViewById(R.id.tv_text);
    }

    @Override
    public void bind(Suggestion suggestion, View v) {
        textView.setText(suggestion.getText());
    }

    @Override
    public void unBind() {

    }
}
