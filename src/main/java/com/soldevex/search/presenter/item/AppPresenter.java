/*
 * Binds an installed-app suggestion row: the app's label is decorated around the typed key by
 * TextUtil and rendered as HTML.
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

public class AppPresenter extends SuggestionBasePresenter {
    private TextView textView;
    private ImageView ivIcon;

    public AppPresenter(View v, ISearchView iSearchView) {
        super(v, iSearchView);
        textView = (TextView) v.findViewById(R.id.tv_text);
        ivIcon = (ImageView) v.findViewById(R.id.iv_icon);
    }

    @Override
    public void bind(Suggestion suggestion, View view) {
        // Only TYPE_APP suggestions write text; any other type leaves the views as they were.
        switch (suggestion.getType()) {
            case Suggestion.TYPE_APP:
                String label = suggestion.getAppInfo().getLabel();
                textView.setText(Html.fromHtml(TextUtil.getDecoratedText(suggestion.getKey(), label)));
                break;
        }
    }

    @Override
    public void unBind() {
    }
}
