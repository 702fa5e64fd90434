/*
 * Sizes the two header rows by their type. The large header gets a top padding of a third of the
 * screen height and closes the host activity when tapped; the small header gets a 2 dp top
 * padding.
 */
package com.soldevex.search.components.tab.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.soldevex.search.components.search.model.Suggestion;
import com.soldevex.search.components.tab.presenter.BasePresenter;
import com.soldevex.search.util.DensityUtils;

public class HeaderPresenter extends BasePresenter{
    public HeaderPresenter(View view, Context context) {
        super(view, context);
    }

    @Override
    protected void bindView(Suggestion suggestion, View view) {
        switch (suggestion.getType()){
            // large header: a third of the screen, tapping it closes the activity
            case -1:
                // On a 1920-pixel-tall display this gives 640 px of top padding; integer division
                // drops any remainder.
                view.setPadding(0, getContext().getResources().getDisplayMetrics().heightPixels/3,0,0);
                // Set after BasePresenter.bind has set its own listener, so this one wins. The
                // cast requires the context to be an Activity.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity ) getContext()).finish();
                    }
                });
                break;
            // small header
            case -2:
                // The small header keeps the default click listener that bind set.
                view.setPadding(0, DensityUtils.dpToPx(getContext(),2),0,0);
        }
    }

}
