/*
 * Fills an app suggestion row with three things: the app label run through TextHighlighter with
 * the search key, the icon loaded through the application's package manager, and a leading label
 * that depends on whether the app is frozen. Suggestions of any other type leave the row
 * untouched.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.common.MyApp;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.view.SearchView;
import com.soldevex.search.util.TextHighlighter;

public class AppPresenter extends SuggestionItemPresenter {
    private TextView tvText;
    private ImageView ivAppIcon;
    private TextView tvPreText;

    public AppPresenter(View view, SearchView searchView) {
        super(view, searchView);
        tvText = view.findViewById(R.id.tv_text);
        ivAppIcon = view.findViewById(R.id.iv_app_icon);
        tvPreText = view.findViewById(R.id.pre_text);

    }

    @Override
    public void bindContent(Suggestion suggestion, View view) {
        if (suggestion.getType() == Suggestion.TYPE_APP) {

            tvText.setText(TextHighlighter.highlightHtml(suggestion.getKey(), suggestion.getAppInfo().getLabel()));
            ivAppIcon.setImageDrawable(suggestion.getAppInfo().loadIcon(MyApp.getInstance().getPackageManager()));
            // Frozen apps get the un_froze label and all others get the exec label, so a reused
            // row always shows the label for the app it now holds.
            if (suggestion.getAppInfo().isFrozen()) {
                tvPreText.setText(R.string.un_froze);
            } else {
                tvPreText.setText(R.string.exec);
            }
        }
    }
}
