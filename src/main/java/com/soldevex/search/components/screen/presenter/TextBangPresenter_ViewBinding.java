/*
 * Fills the presenter's package-private view fields from a root view and clears them again on
 * unbind, following ButterKnife's Unbinder contract.
 */
package com.soldevex.search.components.screen.presenter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;
import com.wefika.flowlayout.FlowLayout;

public class TextBangPresenter_ViewBinding<T extends TextBangPresenter> implements Unbinder {
    protected T target;

    /**
     * Each lookup is by id under source and is required. The quoted field name goes into the error
     * raised when a view is missing or has the wrong type. progressBar keeps the plain View type,
     * so no cast is made.
     */
    public TextBangPresenter_ViewBinding(T target, View source) {
        this.target = target;
        target.flowLayout = Utils.findRequiredViewAsType(source, R.id.flow, "field 'flowLayout'", FlowLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ScrollView.class);
        target.progressBar = Utils.findRequiredView(source, R.id.progress, "field 'progressBar'");
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'",
            RelativeLayout.class);
        target.err = Utils.findRequiredViewAsType(source, R.id.err, "field 'err'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second call finds target null and does nothing.
        if (target == null) {
            return;
        }
        target.flowLayout = null;
        target.scrollView = null;
        target.progressBar = null;
        target.container = null;
        target.err = null;
        target = null;
    }
}
