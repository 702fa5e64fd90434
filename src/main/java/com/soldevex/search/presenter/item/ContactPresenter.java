/*
 * Binds a contact suggestion row: the contact's name is decorated around the typed key, and the
 * phone number is shown only when it is not blank. Both text views are looked up from the passed
 * row view on each bind rather than in the constructor.
 */
package com.soldevex.search.presenter.item;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.common.TextUtil;
import com.soldevex.search.model.Suggestion;
import com.soldevex.search.view.ISearchView;

public class ContactPresenter extends SuggestionBasePresenter {
    private TextView textView;
    private TextView tvTitle;

    public ContactPresenter(View view, ISearchView iSearchView) {
        super(view, iSearchView);
    }

    @Override
    public void bind(Suggestion suggestion, View view) {
        switch (suggestion.getType()) {
            case Suggestion.TYPE_CONTACT:
                textView = (TextView) view.findViewById(R.id.tv_text);
                String num = suggestion.getContactInfo().getNum();
                // A number that is empty after trimming, such as "  ", hides the line. Visibility
                // is set back to VISIBLE explicitly because a reused row may have hidden it for an
                // earlier contact.
                if (num.trim().length() > 0) {
                    textView.setText(num);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }

                tvTitle = (TextView) view.findViewById(R.id.tv_title);
                String name = suggestion.getContactInfo().getName();
                tvTitle.setText(Html.fromHtml(TextUtil.getDecoratedText(suggestion.getKey(), name)));
                break;
        }
    }

    @Override
    public void unBind() {

    }
}
