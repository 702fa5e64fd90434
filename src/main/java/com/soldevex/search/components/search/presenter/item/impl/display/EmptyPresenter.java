/*
 * On each bind, shows a progress bar for one second and then swaps it for a text view. ButterKnife
 * fills both views from the item layout when the presenter is built.
 */
package com.soldevex.search.components.search.presenter.item.impl.display;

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
        // This must run before bindContent, since both fields stay null until the binding fills
        // them.
        ButterKnife.bind(this, itemView);

    }

    @Override
    public void bindContent(Suggestion suggestion, View itemView) {

        text.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);

        // A Handler made with no arguments uses the calling thread's looper, so the swap runs on
        // that thread 1000 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progress.setVisibility(View.GONE);
                text.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

}
