/*
 * Binds a web suggestion row for any suggestion type: the text is decorated around the typed key,
 * and the up arrow copies the suggestion into the search bar.
 */
package com.soldevex.search.presenter.item;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.common.TextUtil;
import com.soldevex.search.model.Suggestion;
import com.soldevex.search.view.ISearchView;

public class NetPresenter extends SuggestionBasePresenter {
    private	TextView textView;
    private ImageView ivUp;

    public NetPresenter(View view, ISearchView iSearchView) {
        super(view, iSearchView);
        textView = (TextView) view.findViewById(R.id.tv_text);
        ivUp = (ImageView)view.findViewById(R.id.iv_up);
    }

    @Override
    public void bind(final Suggestion suggestion,View view) {
        ivUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getISearchView().setBarText(suggestion.getText());
            }
        });

        // When either the key or the text is null, the text view is left unchanged, so a reused
        // row keeps whatever it showed before.
        if (suggestion.getKey() != null && suggestion.getText() != null) {
            textView.setText(Html.fromHtml(TextUtil.getDecoratedText(suggestion.getKey(), suggestion.getText())));
        }
    }

    @Override
    public void unBind() {

    }
}
