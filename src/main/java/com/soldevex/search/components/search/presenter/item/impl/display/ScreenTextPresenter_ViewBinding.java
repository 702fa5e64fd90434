/*
 * ButterKnife binding for ScreenTextPresenter. The constructor finds the four required views in
 * the source and checks that each has the field's widget type before assigning it; unbind sets all
 * four to null once the target is cleared.
 */
package com.soldevex.search.components.search.presenter.item.impl.display;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.soldevex.search.R;

public class ScreenTextPresenter_ViewBinding<T extends ScreenTextPresenter> implements Unbinder {
    protected T target;

    public ScreenTextPresenter_ViewBinding(T target, View source) {
        this.target = target;

        target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
        target.ivBang = Utils.findRequiredViewAsType(source, R.id.iv_bang, "field 'ivBang'", ImageView.class);
        target.ivCopy = Utils.findRequiredViewAsType(source, R.id.iv_copy, "field 'ivCopy'", ImageView.class);
        target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Guards against a double unbind: target is cleared on the first call, so a second call
        // throws instead of quietly repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.text = null;
        target.ivBang = null;
        target.ivCopy = null;
        target.ivClear = null;
    }
}
