/*
 * ButterKnife binding for EmptyPresenter. The constructor looks up both required views in the
 * source view and writes them into the target's fields; unbind clears them so the presenter stops
 * holding the views.
 */
package com.soldevex.search.components.search.presenter.item.impl.display;

import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;

public class EmptyPresenter_ViewBinding<T extends EmptyPresenter> implements Unbinder {
    protected T target;

    public EmptyPresenter_ViewBinding(T target, View source) {
        this.target = target;

        target.progress = Utils.findRequiredView(source, R.id.progressBar, "field 'progress'");
        target.text= Utils.findRequiredView(source, R.id.text, "field 'text'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progress = null;
        target.text = null;
    }
}
