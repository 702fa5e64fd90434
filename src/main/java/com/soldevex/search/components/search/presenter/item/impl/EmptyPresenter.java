/*
 * Placeholder row that shows a progress bar for one second and then replaces it with a text view;
 * it performs no action for its suggestion.
 */
package com.soldevex.search.components.search.presenter.item.impl;

import android.os.Handler;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.soldevex.search.R;
import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.search.presenter.item.UnpinnableItemPresenter;
import com.soldevex.search.components.search.view.SearchView;

public class EmptyPresenter extends UnpinnableItemPresenter {

    @BindView(R.id.progressBar)
    View progress;
    @BindView(R.id.text)
    View text;

    public EmptyPresenter(View itemView, SearchView searchView) {
        super(itemView, searchView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected boolean performAction(Suggestion suggestion, SearchView searchView) {
        return false;
    }

    @Override
    public void bindContent(Suggestion suggestion, View itemView) {
        // Resets to the loading state on every bind, because a reused row may still be showing the
        // text.
        text.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        // The Handler uses the binding thread's looper, so the swap runs on that thread 1000 ms
        // later; each bind posts its own delayed swap.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }
}
