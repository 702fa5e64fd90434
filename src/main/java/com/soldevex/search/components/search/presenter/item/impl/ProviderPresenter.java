/*
 * Shows a search provider row with the provider's name, and lets the provider load its own icon
 * into the image view. The row is bound the same way for any suggestion type, and each bind calls
 * setPinEnabled(false).
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldevex.search.R;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.SuggestionItemPresenter;
import com.soldevex.search.components.search.view.SearchView;

public class ProviderPresenter extends SuggestionItemPresenter {
    private TextView tvText;
    private ImageView ivProviderIcon;

    public ProviderPresenter(View view, SearchView searchView) {
        super(view, searchView);
        tvText = view.findViewById(R.id.tv_text);
        ivProviderIcon = view.findViewById(R.id.iv_provider_icon);
    }

    @Override
    public void bindContent(final Suggestion suggestion, View view) {
        tvText.setText(suggestion.getProvider().getName());
        suggestion.getProvider().loadIcon(ivProviderIcon);
        setPinEnabled(false);
    }
}
