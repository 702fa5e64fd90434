/*
 * Base for row presenters: it keeps a row's root view and the context. On each bind it sets the
 * root view's click listener, then passes the suggestion and that view to the subclass's bindView.
 */
package com.soldevex.search.components.tab.presenter;

import android.content.Context;
import android.view.View;

import com.soldevex.search.components.search.model.Suggestion;

public abstract class BasePresenter {
    private Context context;
    private View view;
    public BasePresenter(View view,Context context) {
        this.context = context;
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }



    public void bind(Suggestion suggestion) {
        // Runs before bindView, so any listener a subclass sets on the root view replaces this
        // one.
        view.setOnClickListener(clickListener);
        bindView(suggestion,getView());
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    protected abstract void bindView(Suggestion suggestion,View view);
}
