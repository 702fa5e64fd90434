/*
 * ButterKnife binding for ShowNoMorePresenter. The constructor looks up the required indicator,
 * checks that it is an ImageView and assigns it to the target; unbind drops both the target and
 * the field.
 */
package com.soldevex.search.components.search.presenter.item.impl.display;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;

public class ShowNoMorePresenter_ViewBinding<T extends ShowNoMorePresenter> implements Unbinder {
    protected T target;

    public ShowNoMorePresenter_ViewBinding(T target, View source) {
        this.target = target;

        target.ivIndicator = Utils.findRequiredViewAsType(source, R.id.iv_indicator, "field 'ivIndicator'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A repeated unbind fails at once with IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIndicator = null;
    }
}
